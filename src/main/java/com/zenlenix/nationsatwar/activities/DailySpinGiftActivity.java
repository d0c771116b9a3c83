/*
 * Runs a daily spin-the-wheel gift for the first four entries of
 * CoreConstants.DAILY_SPIN_CATEGORIES. A spin button works only if the player's respect points
 * cover that category's required RP. It then scrolls its wheel to a random item. When the scroll
 * ends, a listener records the offer the wheel landed on: wheel 0 as the free item and wheels 1 to
 * 3 as the RP item. It also hides that button, dims the other RP spin buttons and shows the
 * matching claim button. A claim hands the item to AvailOffer. updateAfterAvailDailySpin then dims
 * the claimed buttons and closes the screen after two claims. The spin and claim counters decide
 * whether closing needs a confirmation.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.melviren.roleplayinggame.bo.CategoryOffer;
import com.melviren.roleplayinggame.bo.GFOfferCategory;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.AvailOffer;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.DailySpinGiftArrayAdapter;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class DailySpinGiftActivity extends RPGParentActivity implements View.OnClickListener {

	private ProgressDialog waitDialog;
	private Thread imgThread;
	private boolean isStopped;
	private boolean isPaused;

	/**
	 * Not empty while a claim is in progress; onClick ignores the spin and claim buttons until
	 * updateAfterAvailDailySpin resets it to "".
	 */
	String availingOffer = "";
	
	/**
	 * True from a wheel's scroll start to its finish; during that time onClick ignores every tap,
	 * including close.
	 */
	private boolean wheelScrolled;
	/**
	 * Claim and spin counts for this session; they are compared when closing and when deciding to
	 * auto-close.
	 */
	int claim = 0;
	int spin = 0;
		
	/**
	 * Items per wheel; used both for the adapters and as the range of the random pick, 0 to 4.
	 */
	private final int NO_ITEMS = 5;	
	/**
	 * FREE_ITEM is set when wheel 0 stops. RP_ITEM is set by whichever of wheels 1 to 3 last
	 * stopped.
	 */
	private CategoryOffer FREE_ITEM;
	private CategoryOffer RP_ITEM;
	
	private Handler giftHandler = new Handler();

	/**
	 * Layout Elements
	 */
	WheelView wheel1, wheel2, wheel3, wheel4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "DailyGift.java");
		System.gc();
		try {
			super.onCreate(savedInstanceState);
			setContentView(UIManager.getUserInterface()
					.getDailySpinGiftScreen());
			((android.widget.TextView) findViewById(R.id.rp_value)).setText(CoreConstants.GANG_INFO.getRespectPoints() + "");
			setClickListener();
			if (CoreConstants.DAILY_SPIN_CATEGORIES != null) {
				LoadSpinWheelGiftScreen();
				// Needs at least four categories; with fewer, the remaining buttons keep the
				// layout's labels.
				setButtonsText();
			} else
				finish();
		} catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN DailyGift: " + e.toString());
			finish();
		}
	}

	
	private void setButtonsText() {
		try {
			((Button) findViewById(R.id.button1)).setText("" + CoreConstants.DAILY_SPIN_CATEGORIES.get(0).getDescription());
			((Button) findViewById(R.id.button2)).setText("" + CoreConstants.DAILY_SPIN_CATEGORIES.get(1).getDescription());
			((Button) findViewById(R.id.button3)).setText("" + CoreConstants.DAILY_SPIN_CATEGORIES.get(2).getDescription());
			((Button) findViewById(R.id.button4)).setText("" + CoreConstants.DAILY_SPIN_CATEGORIES.get(3).getDescription());
		} catch (Exception e) {
		}
	}

	private void setClickListener() {
		findViewById(R.id.btnClose).setOnClickListener(this);
		
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.button3).setOnClickListener(this);
		findViewById(R.id.button4).setOnClickListener(this);
		
		// Claim buttons start with no listener; updateStatus attaches one only after the matching
		// wheel has stopped.
		findViewById(R.id.btnFreeClaim).setOnClickListener(null);
		findViewById(R.id.btnFreeClaim).setOnClickListener(null);
		findViewById(R.id.btnFreeClaim).setOnClickListener(null);
	}

	public void onClick(View view) {
		if(wheelScrolled == true) return;
		if (view.getId() == R.id.btnClose) {
			// Example: spin 1 and claim 0 asks for confirmation first, while spin 2 and claim 2
			// closes directly.
			if(claim < spin) showFinishDialog();
			else closeThis();
		}
		if(availingOffer.equalsIgnoreCase(""))
		{
			
			if (view.getId() == R.id.button1) {
				
				// The spin counter goes up before the wheel moves; the gift is claimed later, on a
				// separate tap.
				if(verify(0))
				{
					spin++;
					mixWheel(R.id.wheel1, 0);
				}
				else showDialog("");
				
			} else if (view.getId() == R.id.button2) {
				
				if(verify(1))
				{
					spin++;
					mixWheel(R.id.wheel2, 1);
				}
				else showDialog("");
				
			} else if (view.getId() == R.id.button3) {
				
				if(verify(2))
				{
					spin++;
					mixWheel(R.id.wheel3, 2);
				}
				else showDialog("");
				
			} else if (view.getId() == R.id.button4) {
				
				if(verify(3))
				{
					spin++;
					mixWheel(R.id.wheel4, 3);
				}
				else showDialog("");
				
			} else if (view.getId() == R.id.btnFreeClaim) {
				
				// The claim is counted on the tap, before AvailOffer has finished verifying it.
				claim++;
				availingOffer = Constants.FREE;
				AvailOffer availOffer = new AvailOffer(this, Constants.FREE);
				availOffer.varifyOffer(FREE_ITEM, false, 0);
				
			} else if (view.getId() == R.id.btnRPClaim2 ||
						view.getId() == R.id.btnRPClaim3 ||
							view.getId() == R.id.btnRPClaim4) {
				
				claim++;
				availingOffer = Constants.RP;
				AvailOffer availOffer = new AvailOffer(this, Constants.RP);
				availOffer.varifyOffer(RP_ITEM, false, 0);
			}
		}
	}	

	
	/**
	 * Always shows the fixed not-enough-RP text, whatever argument is passed; OK only dismisses.
	 */
	private void showDialog(String message) {
		AlertDialog.Builder b =  new AlertDialog.Builder(this)
									.setTitle(getString(R.string.dialog_title))
									.setMessage("You don't have enough RP to avail this spin gift.")
									.setPositiveButton("OK",new DialogInterface.OnClickListener(){
	
										@Override
										public void onClick(DialogInterface dialog, int which) {
	
										}});
		b.show();
	}

	/**
	 * Returns true only when the current respect points are at least the category's required RP
	 * (for example, 50 against 60 gives false). Any exception, such as a missing category or null
	 * GANG_INFO, also gives false, so the spin is refused.
	 */
	private boolean verify(int index) {
		boolean flag = false;
		try{
			GFOfferCategory gFOfferCategory = CoreConstants.DAILY_SPIN_CATEGORIES.get(index); 
			if(CoreConstants.GANG_INFO.getRespectPoints() >= gFOfferCategory.getRequiredRP())
			{
				flag = true;
			}
		}catch(Exception e){}
		return flag;
	}


	/**
	 * Button roles are swapped against their labels: the positive "NO" just dismisses, and the
	 * negative "YES" closes the screen.
	 */
	private void showFinishDialog() {
		String message = "You still need to claim your daily gift. Do you want to exit without claiming?";
		AlertDialog.Builder b = new AlertDialog.Builder(this)
									.setTitle(getString(R.string.dialog_title))
									.setMessage(message)
									.setPositiveButton("NO", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
	
										}
									})
									.setNegativeButton("YES", new DialogInterface.OnClickListener() {
	
										@Override
										public void onClick(DialogInterface dialog, int which) {
											closeThis();
										}
									});
		b.show();
		
	}

	private void closeThis() {
		isStopped = true;
		finish();
	}


	/**
	 * The comparison ignores case. After the free claim and an RP claim, claim reaches 2 and the
	 * screen closes itself.
	 */
	@Override
	public void updateAfterAvailDailySpin(String freeOrRP) {
		
		if(freeOrRP.equalsIgnoreCase(Constants.FREE)){
			unclickableAndSetAlpha((Button)findViewById(R.id.btnFreeClaim));
		}
		else if(freeOrRP.equalsIgnoreCase(Constants.RP)){
			unclickableAndSetAlpha((Button)findViewById(R.id.btnRPClaim2));
			unclickableAndSetAlpha((Button)findViewById(R.id.btnRPClaim3));
			unclickableAndSetAlpha((Button)findViewById(R.id.btnRPClaim4));
		}
		availingOffer = "";	
		
		if(claim>=2) closeThis();
	}

	private void hideButton(View v) {
		v.setVisibility(View.INVISIBLE);
	}

	/**
	 * Each call creates a new dialog and replaces the waitDialog reference, so dismissWaitDialog
	 * closes only the latest one.
	 */
	public void showWaitingDialog(String message) {
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(message);
		waitDialog.setIndeterminate(true);
		waitDialog.show();
	}

	public void dismissWaitDialog() {
		try {
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception e) {
		}
	}

	protected void onDestroy() {
		Settings.unbindDrawables(findViewById(R.id.Root_Daily_SpinGiftLayout));
		System.gc();
		super.onDestroy();

		try {
			if (imgThread != null) {
				imgThread.interrupt();
				imgThread = null;
			}
		} catch (Exception e) {
		}
	}

	public void onPause() {
		super.onPause();
		isPaused = true;
		isStopped = true;
	}

	private void reportErr(String packageName) {
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();
	}

	public void onResume() {
		// Same pause-then-resume check as the other gift screens: a non-empty package name opens
		// ReportErr and finishes.
		if (isPaused) {
			String packageName = Settings.checkGameChoori(this);
			if (packageName != null && !packageName.equals("")) {
				reportErr(packageName);
			}
			isPaused = false;
		}
		isStopped = false;
		super.onResume();
	}

	public void onStop() {
		super.onStop();
		isStopped = true;
	}

	protected void onStart() {
		super.onStart();
	}

	public void onRestart() {
		super.onRestart();
		isStopped = false;
	}

	/**
	 * Back is consumed so the screen can only be left through the close button's flow; other keys
	 * go to the parent.
	 */
	public boolean onKeyDown (int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK)return true;
		else return super.onKeyDown(keyCode, event);

	}	

	private void LoadSpinWheelGiftScreen()
	{
		// If anything throws, the remaining wheels are left without an adapter or listener.
		try {
			wheel1 = (WheelView) findViewById(R.id.wheel1);
			wheel1.addScrollingListener(scrolledListener1);
			setWheel(wheel1, 0);
			
			wheel2 = (WheelView) findViewById(R.id.wheel2);
			wheel2.addScrollingListener(scrolledListener2);
			setWheel(wheel2, 1);
	
			wheel3 = (WheelView) findViewById(R.id.wheel3);
			wheel3.addScrollingListener(scrolledListener3);
			setWheel(wheel3, 2);
								
			wheel4 = (WheelView) findViewById(R.id.wheel4);
			wheel4.addScrollingListener(scrolledListener4);
			setWheel(wheel4, 3);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Disabled so the player cannot drag it by hand. Cyclic so the long programmatic scroll in
	 * mixWheel wraps around the five items.
	 */
	private void setWheel(WheelView wheel, int spinNo)
	{
		wheel.setViewAdapter(new DailySpinGiftArrayAdapter(this, spinNo, NO_ITEMS));
		wheel.setEnabled(false);
		wheel.setCyclic(true);
	}
	
	/**
	 * Each listener passes its wheel's category index to updateStatus, and it lowers wheelScrolled
	 * only after that update.
	 */
	OnWheelScrollListener scrolledListener1 = new OnWheelScrollListener() {
	    public void onScrollingStarted(WheelView wheel) {
	    	wheelScrolled = true;
	    }
	    public void onScrollingFinished(WheelView wheel) {
	    	updateStatus(wheel,0);
	        wheelScrolled = false;
	    }
	};
	
	OnWheelScrollListener scrolledListener2 = new OnWheelScrollListener() {
	    public void onScrollingStarted(WheelView wheel) {
	    	wheelScrolled = true;
	    }
	    public void onScrollingFinished(WheelView wheel) {
	    	updateStatus(wheel,1);
	        wheelScrolled = false;
	    }
	};
	OnWheelScrollListener scrolledListener3 = new OnWheelScrollListener() {
	    public void onScrollingStarted(WheelView wheel) {
	        wheelScrolled = true;
	    }
	    public void onScrollingFinished(WheelView wheel) {
	    	updateStatus(wheel,2);
	        wheelScrolled = false;
	    }
	};
	
	OnWheelScrollListener scrolledListener4 = new OnWheelScrollListener() {
	    public void onScrollingStarted(WheelView wheel) {
	        wheelScrolled = true;
	    }
	    public void onScrollingFinished(WheelView wheel) {
	    	updateStatus(wheel,3);
	        wheelScrolled = false;
	    }
	};
	
	/**
	 * getCurrentItem indexes the category's offer list directly, so the list needs at least
	 * NO_ITEMS offers.
	 */
	private void updateStatus(WheelView wheel,int wheelListId) {

		int wheelValueId = wheel.getCurrentItem();
		CategoryOffer item = CoreConstants.DAILY_SPIN_CATEGORIES.get(wheelListId).getCategoryOffers().get(wheelValueId);
		
		switch (wheelListId) 
		{
		// Wheel 0 is the free spin. It touches only its own button and the free claim button.
		case 0:
			FREE_ITEM = item;
			unclickableAndVisibleGone((Button)findViewById(R.id.button1));
			findViewById(R.id.btnFreeClaim).setOnClickListener(this);
			findViewById(R.id.btnFreeClaim).setVisibility(View.VISIBLE);
			break;
		// A stopped RP wheel hides its own button and dims the other two, so only one RP spin
		// happens per session.
		case 1:
			RP_ITEM = item;
			
			unclickableAndVisibleGone((Button)findViewById(R.id.button2));
			unclickableAndSetAlpha((Button)findViewById(R.id.button3));
			unclickableAndSetAlpha((Button)findViewById(R.id.button4));
			
			findViewById(R.id.btnRPClaim2).setOnClickListener(this);
			findViewById(R.id.btnRPClaim2).setVisibility(View.VISIBLE);
			break;
		case 2:
			RP_ITEM = item;
			
			unclickableAndSetAlpha((Button)findViewById(R.id.button2));
			unclickableAndVisibleGone((Button)findViewById(R.id.button3));
			unclickableAndSetAlpha((Button)findViewById(R.id.button4));
			
			findViewById(R.id.btnRPClaim3).setOnClickListener(this);
			findViewById(R.id.btnRPClaim3).setVisibility(View.VISIBLE);
			break;
			
		case 3:
			RP_ITEM = item;
			
			unclickableAndSetAlpha((Button)findViewById(R.id.button2));
			unclickableAndSetAlpha((Button)findViewById(R.id.button3));
			unclickableAndVisibleGone((Button)findViewById(R.id.button4));
			
			findViewById(R.id.btnRPClaim4).setOnClickListener(this);
			findViewById(R.id.btnRPClaim4).setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Removes the listener and takes the button out of the layout; failures such as a missing view
	 * are ignored.
	 */
	private void unclickableAndVisibleGone(Button btn) {
		try
		{
			btn.setOnClickListener(null);
			btn.setVisibility(View.GONE);
		}catch(Exception e){}
		
	}


	/**
	 * Removes the listener but keeps the button visible at 20 percent opacity.
	 */
	private void unclickableAndSetAlpha(Button btn) {
		
		try
		{
			btn.setOnClickListener(null);
			btn.setAlpha(0.2f);
		}catch(Exception e){}
	}


	/**
	 * Picks a random index from 0 to NO_ITEMS - 1. If that index is a jackpot, it re-rolls once
	 * and keeps the second value even if it is also a jackpot.
	 */
	private void mixWheel(int id,int wheelListId) {
		
		WheelView wheel = getWheel(id);
		int wheelValueId = (int) (Math.random() * NO_ITEMS);
		// A jackpot result gets one re-roll
		if(Methods.isJackpot(wheelListId, wheelValueId))
		{
			Log.e("Random initial", "no = " + wheelValueId);
			wheelValueId = (int) (Math.random() * NO_ITEMS);
		}
		Log.e("Random final", "no = " + wheelValueId);
		// Scrolls wheelValueId + 500 items over 10000 ms. Because 500 is a multiple of 5, the
		// wheel ends wheelValueId places past its current item; for example, 3 gives 503 steps,
		// and from index 0 it lands on index 3.
		wheel.scroll(wheelValueId + 100 * NO_ITEMS, 10000);
	}
	
	private WheelView getWheel(int id) {
		
		return (WheelView) findViewById(id);
	}	
}
