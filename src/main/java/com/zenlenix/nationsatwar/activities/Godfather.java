/*
 * Runs the godfather screen, which shows a stats header with per-second countdowns, respect-point
 * offers and item lists loaded from the server, and a second offers list. onCreate starts a
 * refresher thread and two loader threads; each loader posts a Runnable to a main-thread Handler
 * when it finishes. A click goes through onClick, openItemDialog and verifyUserOffer, which checks
 * stats and respect points and then opens another screen or calls prepareAndAvailOffer, whose
 * worker runs availOffer and updateStats before posting updateUIStats. Worker threads write
 * responseMsg, offerId, offersList and the static CoreConstants game state, and the UI thread
 * reads them. While paused or stopped, posted results are kept as pending flags and replayed in
 * onResume; after the back key, avoidUIUpdation stops them from being posted.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.GodfatherOffer;
import com.melviren.roleplayinggame.bo.OfferInfo;
import com.melviren.roleplayinggame.bo.PromotionalItem;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.dao.UserData;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.DashBoardOffersView;
import com.zenlenix.nationsatwar.UI.Views.ExitGameDialog;
import com.zenlenix.nationsatwar.UI.Views.GodfatherOffersView;
import com.zenlenix.nationsatwar.UI.Views.PromotionsView;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Godfather extends RPGParentActivity implements View.OnClickListener {

	/**
	 * Keyed by strings such as "weapon", "cash" and "energy", which updateStats uses to find each
	 * offer's respect-point cost. loadGodfatherOffers replaces it on a worker thread, and an empty
	 * or null map blocks every click in onClick.
	 */
	private HashMap<String,GodfatherOffer> offersList;
	
	private TextView txtCashTime, txtEnergyTime, txtHealthTime, txtStaminaTime;
	/**
	 * Only startTimer creates it. Every cancel call sits inside a try, so a null timer is
	 * tolerated.
	 */
	private Timer timer;
	private ProgressDialog waitDialog;
	/**
	 * Written by the purchase and rename workers and read by updateUI on the UI thread. "success"
	 * marks an accepted request, and an empty string is replaced there by a generic failure text.
	 */
	private String responseMsg="";
	/**
	 * Set by updateStats to the type of the last offer that succeeded; updateUI uses it to pick
	 * the success message.
	 */
	private int offerId=0;
	private android.graphics.drawable.Drawable weaponImage=null;
	private ProgressBar progressBar ;
	private DashBoardOffersView offers = null;
	/**
	 * Set in onPause and cleared at the end of onResume. Together with isStopped it decides
	 * whether posted results run now or wait as pending.
	 */
	private boolean isPaused=false;
	/**
	 * Set by onStop, the back key and the failure dialog, and cleared in onRestart.
	 */
	private boolean isStopped=false;
	/**
	 * Set only by the back key. Each worker checks it before posting, so results that arrive after
	 * leaving the screen are dropped.
	 */
	private boolean avoidUIUpdation = false;
	/**
	 * The three pending flags record results that arrived while the screen was hidden. onResume
	 * clears each one and posts its Runnable again.
	 */
	private boolean isDisplayPending = false;
	private boolean isResponsePending = false;
	private boolean isOffersPending = false;
	/**
	 * Holds the single refresher thread; StartUiThread does nothing while one is running.
	 */
	private Thread myRefreshThread = null;
	/**
	 * Both handlers are created with the activity on the main thread, so the Runnables posted to
	 * them run on the UI thread even when a worker thread posts them.
	 */
	private final Handler timerViewsHandler = new Handler();
	private final Handler godfatherHandler = new Handler();
	/**
	 * Posted every second by the refresher thread; it refreshes the countdown texts first and then
	 * the current energy, health and stamina.
	 */
	final Runnable updateTimers = new Runnable() {
		public void run() {
			updateCounters();
			updateTimelyStats();
		}
	};
	/**
	 * Posted when the godfather offers have loaded. If the screen is hidden it only sets
	 * isDisplayPending, and exceptions from building the views are swallowed.
	 */
	final Runnable displayUI = new Runnable() {
		public void run() {
			if (isFinishing())
				return;
			if (isPaused || isStopped) {
				isDisplayPending = true;
				return;
			}
			try {
				updateUIWithResults();
			} catch (Exception e) {
				// Do nothing
			}
		}
	};
	final Runnable displayWeaponImage = new Runnable() {
		public void run() {
			displayWeaponImage();
		}
	};
	/**
	 * Posted after a purchase or a rename finishes. It is deferred the same way as displayUI,
	 * through isResponsePending.
	 */
	final Runnable updateUIStats = new Runnable() {
		public void run() {
			if (isFinishing())
				return;
			if (isPaused || isStopped) {
				isResponsePending = true;
				return;
			}
			updateUI();
		}
	};
	
	/**
	 * Called from onCreate and onResume and paired with StopUiThread in onPause, so the countdowns
	 * stop while the screen is hidden.
	 */
	public void StartUiThread()
	{
		if(myRefreshThread == null)
		{	
			myRefreshThread = new Thread(new updateUI());
			myRefreshThread.start();		
		}
	}
	
	public void StopUiThread()
	{	
		if(myRefreshThread != null)
		{
			// The interrupt wakes the thread from sleep; the reference is cleared so the next
			// StartUiThread creates a new thread.
			myRefreshThread.interrupt();
			myRefreshThread = null;	
		}
	}
	
	/**
	 * Posts a timer refresh to the UI once every second
	 * until the thread is interrupted.
	 */
	class updateUI implements Runnable {
		public void run() {
	        // The loop ends only through the interrupt flag; there is no other exit.
	        while (!Thread.currentThread().isInterrupted()) {
	        	 	timerViewsHandler.post(updateTimers);
	                try {
	                    Thread.sleep(1000);
	                } catch (InterruptedException e) {
	                	// Thread.sleep clears the interrupt status when it throws. Setting the
	                	// flag again here is what lets the while condition end the loop instead of
	                	// running forever.
	                	Thread.currentThread().interrupt();
	                }
	        }
		}
	}
	/**
	 * Read from the intent extras in updateUIWithResults; when true, the screen scrolls to the
	 * promotions list after it is built.
	 */
	private boolean isFromPowerUpFeature = false;
	
	/**
	 * Function is used to initaliae the screen
	 * ,send the request to the server and its
	 * response.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Any exception during setup is logged and turned into the load-failure dialog instead of
		// crashing the activity.
		try {
			super.onCreate(savedInstanceState);
			setContentView(UIManager.getUserInterface().getGodfatherScreen());
			
			try 
			{
				// finish() here only schedules the close, so the rest of onCreate still runs after
				// a layout failure.
				LinearLayout bgScreen = (LinearLayout) findViewById(R.id.BG_Screen_Godfather);
				bgScreen.setLayoutParams(Settings.getScreenResolution(this));
				
			} 
			catch (Exception e) 
			{
				this.finish();
			}

			prepareGameScreen();

			// A static reference to this screen, cleared in onDestroy.
			Constants.GODFATHER = this;

			txtCashTime = (TextView) findViewById(R.id.txtCashTime);
			txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
			txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
			txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);
			
			// These static lists are cleared so that updateUIWithResults shows only lists that are
			// set again after this point; a list that stays null gets no view.
			CoreConstants.PROMOTIONS = null;
			CoreConstants.CONSUMABLE_WEAPONS_GODFATHER = null;
			CoreConstants.BLACKMARKET_WEAPONS_GODFATHER = null;
			CoreConstants.GODFATHER_OFFERS = null;
			// The refresher starts before the GANG_INFO check, so it also runs briefly when
			// restartGame is about to close the screen.
			StartUiThread();
			
			// With no gang data nothing on this screen can be filled, so the game restarts from
			// StartGame.
			if(CoreConstants.GANG_INFO == null) {
				
				this.restartGame();
				
			} else {
				
				loadAndDisplayUserData();
				setClickListeners();
				
				// Stays up until updateUIWithResults dismisses it, after the offers request has
				// finished or failed.
				waitDialog = new ProgressDialog(this);
				waitDialog.setMessage(this.getString(R.string.msg_load_godfather_offers)+"...");
				waitDialog.setIndeterminate(true);
				waitDialog.show();

				Thread t = new Thread() {
					public void run() {
						loadGodfatherOffers();
						// The offers are loaded off the UI thread. The result is posted unless the
						// screen was left by the back key; a pause or stop holds it until onResume.
						if (!avoidUIUpdation) {
							godfatherHandler.post(displayUI);
						}
					}
				};
				t.start();
				// Starts a second, independent loader; its view may be added before or after the
				// godfather offers.
				LoadOffers();
				
				// When MARKET_SERVER equals AMAZOM_SERVER the free-points view is hidden, but
				// setClickListeners has already given it a listener.
				if(Constants.MARKET_SERVER == Constants.AMAZOM_SERVER)
				{
					findViewById(R.id.ImageViewGetFreeHonPt).setVisibility(View.INVISIBLE);
				}
				
				if(!Constants.TUTORIAL_MODE) {
					sendPHReques();
				}
			}
		} catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN Godfather: " + e.toString());
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String stacktrace = sw.toString();
			Settings.showDialog(this, getString(R.string.msg_load_godfather_offers_failed));
		}
	}

	private void sendPHReques()
	{
	}
	
	/**
	 * Starts StartGame, then closes this screen and the dashboard held in Constants.dashBoard.
	 * Callers return right after it.
	 */
	private void restartGame() {
		Intent restart = new Intent(this, StartGame.class);
		this.startActivity(restart);
		this.finish();
		Constants.dashBoard.finish();
	}

	/**
	 * Function set the fonts for the
	 * TextView on the screen.
	 */
	private void prepareGameScreen() {
		((TextView) findViewById(R.id.txtCash)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtCashTime)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.labelExperience)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtExpPoints)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.labelLevel)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtLevel)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtCurrentEnergy)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtCurrentHealth)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtCurrentStamina)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtGangSize)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtMaxEnergy)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtMaxHealth)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtMaxStamina)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtEnergyTime)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtHealthTime)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtStaminaTime)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.labelGodfather)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.labelGang)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtRewardPoints)).setTypeface(CoreConstants.Typefaces.BOLD);
	}

	/**
	 * Function is used to initiate the timer.
	 */
	private void startTimer() {
		// A delay of 0 and a period of 1000 ms make the first tick immediate. TimerTask runs on
		// the Timer's own thread, so the views are updated through timerViewsHandler, not
		// directly.
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				Methods.updateAllTimers();
				timerViewsHandler.post(updateTimers);
			}
		}, 0, 1000);
	}

	/**
	 * Function is used to load the users 
	 * data from his gang and show it on the screen.
	 */
	private void loadAndDisplayUserData() {
			
		// Called from onCreate, onResume and onRestart to fill the header again from the static
		// GANG_INFO.
		if(CoreConstants.GANG_INFO == null) {
			
			this.restartGame();
			
		} else {
			
			try {
				
				String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
				
				((TextView) findViewById(R.id.txtCash)).setText(cash);
				((TextView) findViewById(R.id.txtLevel)).setText("0");
				((TextView) findViewById(R.id.txtCurrentEnergy)).setText(String.valueOf(CoreConstants.GANG_INFO.getCurrentEnergy()));
				((TextView) findViewById(R.id.txtMaxEnergy)).setText("/" + String.valueOf(CoreConstants.GANG_INFO.getMaxEnergy()));
				((TextView) findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(CoreConstants.GANG_INFO.getCurrentHealth()));
				((TextView) findViewById(R.id.txtMaxHealth)).setText("/" + String.valueOf(CoreConstants.GANG_INFO.getMaxHealth()));
				((TextView) findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(CoreConstants.GANG_INFO.getCurrentStamina()));
				((TextView) findViewById(R.id.txtMaxStamina)).setText("/" + String.valueOf(CoreConstants.GANG_INFO.getMaxStamina()));
				((TextView) findViewById(R.id.txtGangSize)).setText(String.valueOf(CoreConstants.GANG_INFO.getGangSize()));
				
				((TextView) findViewById(R.id.txtLevel)).setText(String.valueOf(CoreConstants.GANG_INFO.getLevel()));
					
				// The bar's maximum is the experience needed for this level. For example, 50 of
				// 200 points fills a quarter of the bar and shows "(50/200)".
				progressBar = (ProgressBar) findViewById(R.id.levelProgress);
					
				progressBar.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
				progressBar.setProgress(CoreConstants.GANG_INFO.getLevelExperience());
		        TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
		        txtExpPoints.setText("(" + CoreConstants.GANG_INFO.getLevelExperience() + "/" + CoreConstants.GANG_INFO.getLevelMaxExperience() + ")");
		        
			} catch(Exception e) {
				
				// Any exception shows the generic load-failure dialog; views set before the
				// failure keep their new values.
				Settings.showDialog(this,this.getString(R.string.msg_load_failure));
			}
		}
	}

	/**
	 * Function is used to update the in 
	 * game timer .
	 * It is used update following stats : 
	 * 1) cash : time to update the cash in hand of the user 
	 * that came in the form of interest.
	 * 2)H : time to update the users health point.
	 * 3)E : time to update the users energy points.
	 * 4)S : time to update the users stamina points. 
	 */
	private void updateCounters() {
		
		try {
			// The array is read in order: cash, energy, health, stamina. An array with fewer than
			// four entries throws, and the exception is swallowed after the earlier views are set.
			String[] values = Methods.updateCounters();
			// Cash
			txtCashTime.setText(values[0]);
			// Energy
			txtEnergyTime.setText(values[1]);
			// Health
			txtHealthTime.setText(values[2]);
			// Stamina
			txtStaminaTime.setText(values[3]);		
		} catch(Exception e) {
			// Do nothing
		}
	}
	
	/**
	 * Function is used to update the users stats
	 * that are dependent on a given period of time.
	 */
	private void updateTimelyStats() {
		try {			
			// Indexes 0, 1 and 2 hold energy, health and stamina.
			int[] stats = Methods.getUpdateTimelyStats();
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(String.valueOf(stats[0]));
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(stats[1]));
			((TextView) findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(stats[2]));
		} catch(Exception e) {
			// Do nothing
		}
	}
	
	/**
	 * Function is used to load the offer 
	 * list from the server.
	 */
	private void loadGodfatherOffers() {
		
		// Runs on the loader thread. A GWException leaves response empty, which skips parsing
		// below.
		String response="";
		
		try {
			
			HashMap<String, String> urlParams = new HashMap<String, String>();
			// GANG_INFO was checked for null in onCreate before this thread started.
			urlParams.put("gangId", String.valueOf(CoreConstants.GANG_INFO.getId()));
			response = ConnectionManager.sendRequest("godfatherPage.aspx", urlParams);
			
		} catch (GWException e) {
			// Do nothing
		}
		
		// Initialize the offersList
		this.offersList = new HashMap<String, GodfatherOffer>();
		
		// offersList was reset to an empty map just above, so a failed request or parse leaves it
		// empty, not stale, and updateUIWithResults shows the failure dialog.
		if(!response.equals("")) {
			
			try {
				
				// A null result from the parser is handled the same as an empty map.
				offersList = XMLResponseParser.getGodfatherOffers(response);
				
			} catch (GWException e) {
				// Do nothing
			}
		}
	}
	
	/**
	 * Function updates the screen UI once
	 * the offers are obtained.
	 */
	private void updateUIWithResults() {
		
		// Runs on the UI thread through displayUI. The wait dialog is dismissed first, and its
		// errors are ignored.
		try {
			
			if(waitDialog != null) {
				
				waitDialog.dismiss();
			}
			
		} catch(Exception e) {
			
			// Do nothing
		}
		
		this.updateUserStats();
		
		// Offers are required. When none loaded, the only way out of this dialog closes the
		// screen.
		if (offersList == null || offersList.size() == 0) 
		{
			AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(this.getString(R.string.msg_load_godfather_offers_failed))
					.setPositiveButton(this.getString(R.string.txt_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									
									try {
										
										timer.cancel();
										
									} catch(Exception e) {
										// Do nothing
									}
									
									timer = null;
									// Marking the screen stopped sends any result posted later
									// down the pending path, not into a screen that is closing.
									isStopped = true;
									finish();
								}
							});
			b.show();
			
		} else {
			
			// Each static list that is not null gets its own view. A ClassNotFoundException or
			// Resources.NotFoundException restarts the game and returns, which skips the remaining
			// lists, the first-visit notice and the scroll.
			PromotionsView promoItem;
			
			((TextView) findViewById(R.id.txtRewardPoints)).setText(String.valueOf(CoreConstants.GANG_INFO.getRespectPoints()));
			((LinearLayout) findViewById(R.id.LinearLayout03)).setVisibility(View.VISIBLE);
			
			if(CoreConstants.GODFATHER_OFFERS != null)
			{
				try
				{
					
					// The godfather offers view goes into Godfather_List; its offer items are
					// handled by onClick's default branch.
					GodfatherOffersView godfaterOffersItem = new GodfatherOffersView(this, CoreConstants.GODFATHER_OFFERS);
					((LinearLayout) findViewById(R.id.Godfather_List)).addView(godfaterOffersItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));	
				}
				catch(ClassNotFoundException e1) {
					this.restartGame();
					return;
					
				} catch(Resources.NotFoundException e) {
					this.restartGame();
					return;
					
				}
			}
						
			if(CoreConstants.PROMOTIONS != null)
			{

				try
				{
				promoItem = new PromotionsView(this, CoreConstants.PROMOTIONS,"Promotions");
				((LinearLayout) findViewById(R.id.Promotions_List)).addView(promoItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				}
				catch(Resources.NotFoundException e) {
					this.restartGame();
					return;
					
				} catch(ClassNotFoundException e) {
					this.restartGame();
					return;
				}
			}
			
			if(CoreConstants.CONSUMABLE_WEAPONS_GODFATHER != null)
			{
				
				try
				{
				promoItem = new PromotionsView(this, CoreConstants.CONSUMABLE_WEAPONS_GODFATHER,this.getString(R.string.heading_attacker_power_ups));
				((LinearLayout) findViewById(R.id.ConsumableWeapons_List)).addView(promoItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				}
				catch(ClassNotFoundException e) {
					this.restartGame();
					return;				

				} catch(Resources.NotFoundException e) {
					this.restartGame();
					return;
					
				}
			}
			
			// This block also catches any other exception; it logs and returns, so the first-visit
			// notice and the scroll are skipped.
			if(CoreConstants.BLACKMARKET_WEAPONS_GODFATHER != null)
			{
				
				try
				{
				promoItem = new PromotionsView(this, CoreConstants.BLACKMARKET_WEAPONS_GODFATHER,this.getString(R.string.heading_black_market));
				((LinearLayout) findViewById(R.id.BlackMarketWeapons_List)).addView(promoItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				}
				catch(ClassNotFoundException e) {
					this.restartGame();
					return;
				} catch(Resources.NotFoundException e) {
					this.restartGame();					

					return;
					
				}catch(Exception ex)
				{
					Log.e("PromotionsView", "CONSUMABLE_WEAPONS_GODFATHER");
					return;
				}
			}
			// Shown once outside the tutorial. The visit is saved and FIRST_VISIT_GF is read back
			// from storage, so later visits see the saved value.
			if (!Constants.TUTORIAL_MODE && Settings.FIRST_VISIT_GF == false) {
				UserData.saveGFVisit(this, "md_userdata",
						true);
				Settings.FIRST_VISIT_GF = UserData.getGFVisit(this,
						"md_userdata");

				Intent customDialog = new Intent(this,
						CustomAlertDialog.class);
				customDialog.putExtra("msg",
						this.getString(R.string.msg_gf_visit));
				customDialog.putExtra("title",
						this.getString(R.string.msg_godfather_h));
				customDialog.putExtra("isGodfather", true);
				startActivity(customDialog);
			}
			
			
			// The extras bundle is read only to decide whether to scroll to the promotions list.
			Bundle b = getIntent().getExtras();
			if (b.containsKey("isFromPowerUpFeature"))
				this.isFromPowerUpFeature = b.getBoolean("isFromPowerUpFeature");

			if (isFromPowerUpFeature) {

				// The list's top offset is read now. Posting to the ScrollView runs the smooth
				// scroll after the view's work that is already queued.
				final int x = ((LinearLayout) findViewById(R.id.Promotions_List))
						.getTop();
				((ScrollView) findViewById(R.id.MainScroll)).post(new Runnable() {
					public void run() {
						((ScrollView) findViewById(R.id.MainScroll))
								.smoothScrollTo(0, x);
					}
				});

			}
		}
	}
	
	/**
	 * Function updates the user stats present
	 * on the screen UI like cash, energy, health and stamina.
	 */
	private void updateUserStats() {
		
		// Refreshes only cash and the three current stats; maximum values, level and experience
		// stay as loadAndDisplayUserData set them.
		String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
		
		((TextView) findViewById(R.id.txtCash)).setText(cash);
		((TextView) findViewById(R.id.txtCurrentEnergy)).setText(String.valueOf(CoreConstants.GANG_INFO.getCurrentEnergy()));
		((TextView) findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(CoreConstants.GANG_INFO.getCurrentHealth()));
		((TextView) findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(CoreConstants.GANG_INFO.getCurrentStamina()));
		
	}
	
	/**
	 * Function assigns the drawables to 
	 * the respective ImageView in the screen.
	 * Used to disaplay the weapons image.
	 */
	private void displayWeaponImage() {
		((ImageView)findViewById(R.id.imgWeapon)).setBackgroundDrawable(weaponImage);
	}

	/**
	 * Function registers this activity as the click
	 * listener of the screen's buttons, outside tutorial mode.
	 */
	private void setClickListeners() {
		// In tutorial mode none of these listeners is set. The tutorial-end dialog handlers call
		// this again after setting Constants.godfather to false.
		if (!Constants.TUTORIAL_MODE) {
			findViewById(R.id.btnBack).setOnClickListener(this);
			findViewById(R.id.ImageViewGetFreeHonPt).setOnClickListener(this);
			findViewById(R.id.txtRewardPoints).setOnClickListener(this);
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
		}
	}
	
	/**
	 * @param v the view that has been 
	 * clicked to avail the offer
	 */
	@Override
	public void onClick(View v) {
		// Invoking the respective tasks on press of the button
		
		if (Constants.TUTORIAL_MODE && Constants.godfather) {
			// v.findViewById searches only the clicked view and its children, so only an arrow
			// inside the tapped item is hidden.
			v.findViewById(R.id.ArrowGF).clearAnimation();
			v.findViewById(R.id.ArrowGF).setVisibility(View.GONE);
		}
		
		// With no offers loaded every click is ignored, including the back button view.
		if(offersList == null || offersList.size() == 0) { 
			// Couldn't load the offers.So don't allow the user to buy/sell
			return;
			
		} else {
			
			// Most navigation cases close this screen after starting the next one; the
			// reward-points case keeps it open. ImageViewGetFreeHonPt has no case and falls
			// through to default.
			switch (v.getId()) {
			case R.id.txtCash:
				startActivity(new Intent(Godfather.this, Bank.class));
				finish();
				break;
			case R.id.txtRewardPoints:
				Intent intent = new Intent(Godfather.this, InAppProducts.class);
				intent.putExtra("inAppFrom", "Godfather");
				startActivity(intent);
				break;
			case R.id.btnBack:
				finish();
				break;
			case R.id.ExperienceBox:
				Intent gangDialog = new Intent(this,GangInfoDialog.class);
				gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
				startActivityForResult(gangDialog, 1901);
				this.finish();
				break;
			case R.id.HealthBox:
				startActivity(new Intent(this, Doctor.class));
				this.finish();
				break;
			case R.id.GangBox:
				startActivity(new Intent(this, Recruit.class));
				this.finish();
				break;
			default:
				// Offer and item views carry a GodfatherOffer or a PromotionalItem as their tag,
				// and openItemDialog reads that tag.
				try {
					openItemDialog(v);
				} catch (Exception ex) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this)
							.setTitle(this.getString(R.string.dialog_title))
							.setMessage("Could not avail the offer")
							.setPositiveButton(this.getString(R.string.txt_ok),null);
					dialog.show();
				}
			}
		}
	}

	/**
	 * The tag's type chooses the id and the analytics event. This local offerId is separate from
	 * the field, which only updateStats sets.
	 */
	private void openItemDialog(View v) {
		try {

			PromotionalItem promotionalItem = null;
			GodfatherOffer godfatherOfferItem = null;
			int offerId = 0;

			Object object = v.getTag();

			if (object instanceof PromotionalItem) {
				promotionalItem = (PromotionalItem) object;
				offerId = (int) promotionalItem.getItemId();
				// Only item types 12 and 4 log an event with the item name; other item types log
				// nothing.
				if (promotionalItem.getItemType() == 12) {
					HashMap<String, String> parameters = new HashMap<String, String>();

					parameters
							.put("BlackMarket", "" + promotionalItem.getItemName());
					Settings.logEvent(
							CoreConstants.FlurryEvents.GODFATHER_BLACKMARKET_PARAMS,
							parameters);

				} else if (promotionalItem.getItemType() == 4) {
					HashMap<String, String> parameters = new HashMap<String, String>();
					parameters.put("Promos", "" + promotionalItem.getItemName());
					Settings.logEvent(
							CoreConstants.FlurryEvents.GODFATHER_PROMOS_PARAMS,
							parameters);
				}

			} else if (object instanceof GodfatherOffer) {
				
				godfatherOfferItem = (GodfatherOffer) object;
				offerId = (int) godfatherOfferItem.getId();
				if (Constants.TUTORIAL_MODE) {
					Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP7_HEALTH_REFILL);
				} else {
					HashMap<String, String> parameters = new HashMap<String, String>();
					// Offer id 2 is logged under the fixed label "Godfather Cash" instead of its
					// description.
					if (offerId != 2)
						parameters.put("Offers", "" + godfatherOfferItem.getDescription());
					else
						parameters.put("Offers", "Godfather Cash");
					Settings.logEvent(
							CoreConstants.FlurryEvents.GODFATHER_OFFERS_PARAMS,
							parameters);
				}
			}
			// A view with neither tag type arrives here with offerId 0 and both objects null, so
			// verifyUserOffer works with 0 required points.
			verifyUserOffer(offerId, godfatherOfferItem, promotionalItem);
		} catch (Exception ex) {

			AlertDialog.Builder dialog = new AlertDialog.Builder(this)
					.setTitle(this.getString(R.string.dialog_title))
					.setMessage("Could not avail the offer")
					.setPositiveButton(this.getString(R.string.txt_ok), null);
			dialog.show();
		}
	}

	/**
	 * @param offerType type of the offer
	 * used to store the id of the offer,that was
	 * clicked by the user.
	 * @param godfatherOfferItem 
	 */
	private void verifyUserOffer(int offerType, GodfatherOffer godfatherOfferItem, PromotionalItem promotionalItem) {
		// Function used to check that whether the user has enough
		// respectPoints to buy the weapon or not
		
		int myPoints = CoreConstants.GANG_INFO.getRespectPoints();
		// The godfather offer's cost is used first, then the item's; with neither the cost stays
		// 0.
		int reqPoints = 0;
		String problem = "";
	
		if (godfatherOfferItem != null)
			reqPoints = godfatherOfferItem.getRespectPoints();
		else if (promotionalItem != null)
			reqPoints = promotionalItem.getRequiredRespectPoints();
		
		// Types 4, 5 and 6 match the energy, health and stamina refills in updateStats. Each one
		// is refused when the stat is already at its maximum, and the health check is skipped in
		// tutorial mode.
		if (offerType == 4) 
		{
			if ( CoreConstants.GANG_INFO.getCurrentEnergy() == CoreConstants.GANG_INFO.getMaxEnergy()){problem = getString(R.string.msg_energy_maximum);}	
			
		} 
		else if (offerType == 5) 
		{
			if ( CoreConstants.GANG_INFO.getCurrentHealth() == CoreConstants.GANG_INFO.getMaxHealth())
			{
				if(!Constants.TUTORIAL_MODE)//no need to show alert health check in tutorial
				{
					problem = getString(R.string.msg_health_maximum);
				}
			}
		}
		else if (offerType == 6) 
		{
			if ( CoreConstants.GANG_INFO.getCurrentStamina() == CoreConstants.GANG_INFO.getMaxStamina()){problem = getString(R.string.msg_stamina_maximum);}
		} 
		
		// Any stat problem stops the purchase here. In tutorial mode the dialog's OK ends the
		// tutorial through request 1234.
		if(!problem.equals("")) 
		{	
			AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(problem).setPositiveButton(this.getString(R.string.txt_ok),
					  new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int which) {
                        	  if(Constants.TUTORIAL_MODE)
                 			 { 
                        		  Constants.godfather=false;
                        		  setClickListeners();
                 				 Intent customDialog = new Intent(Godfather.this,CustomAlertDialog.class);
                 				 customDialog.putExtra("msg", getString(R.string.tutorial_completed));
                 				 customDialog.putExtra("title",getString(R.string.dialog_title));
                 				 customDialog.putExtra("isTutorialEnd", true);
                 				 startActivityForResult(customDialog,1234); 
                 			 }
                          
                          }});
			dialog.show();
			
		} 
		else 
		{
			// Zero points are checked before the cost, so 0 points blocks even an offer that costs
			// 0. For example, 5 points against a cost of 8 is also blocked. Both cases show the
			// same fixed toast and open InAppProducts.
			if(myPoints  == 0)
			{
				problem = getString(R.string.msg_no_respectpoint);
			} 
			else if (myPoints < reqPoints)
			{
				problem = getString(R.string.msg_insufficient_respectpoints);
			}
			
			
			if(!problem.equals("")) 
			{
				Toast toast = Toast.makeText(this,"You do not have enough respect points to avail this offer. Please buy respect points.", Toast.LENGTH_LONG); 
				toast.show();
				
				Intent intent = new Intent(this, InAppProducts.class);
				intent.putExtra("inAppFrom", "Godfather");
				startActivity(intent);
				
			} 
			else 
			{	if(offerType==9)
			{
				// Type 9 first asks for a new name (request 1701); the server call is made in
				// onActivityResult.
				this.OpenGangNameDialog();
			}
			else if(offerType==10)
			{
				// Type 10 hands off to JoinCountry instead of availOffer.
				this.OpenCreateArmyScreen(reqPoints,offerType);
			}
			else
				this.prepareAndAvailOffer(godfatherOfferItem, offerType,promotionalItem);				
			}
			
		}
	}

	/**
	 * Passes the required points, an "offer" flag and the offer id as a string, then closes this
	 * screen.
	 */
	private void OpenCreateArmyScreen(int points,int offerType) {
		Intent changeArmyScreen = new Intent(this, JoinCountry.class);
		changeArmyScreen.putExtra("reqdRP", points);
		changeArmyScreen.putExtra("offer", "yes");
		changeArmyScreen.putExtra("offerId", ""+offerType);
		this.startActivity(changeArmyScreen);
		this.finish();
		
	}

	/**
	 * Passes the current name so the dialog can show it; the result arrives under request 1701.
	 */
	private void OpenGangNameDialog() {
		Intent gangNameDialog = new Intent(this,GangNameDialog.class);
		gangNameDialog.putExtra("oldName", CoreConstants.GANG_INFO.getName());
		this.startActivityForResult(gangNameDialog, 1701);
	}
	
	// Handles the results of the dialogs and screens started from here
		@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 1234 is the tutorial-end dialog. It starts registration and closes the dashboard
		// and this screen; a missing dashboard is ignored.
		if(requestCode ==1234 && Constants.TUTORIAL_MODE)
		{
			startActivityForResult(new Intent(this, Registration.class),1235);
			try
			{
				Constants.dashBoard.finish();
			 }catch(Exception e)
			 {
				 
			 }
			this.finish();
		}
		else
		{
			// The registration result closes the dashboard and this screen, and each step's
			// exceptions are ignored.
			if(requestCode ==1235)
			{
				try
				 {
				Constants.dashBoard.finish();
				 }
				 catch(Exception e)
				 {} 
				 try
				 {
					 this.finish();
				 }
				 catch(Exception ex)
				 {
					 
				 }
			}
             if(requestCode == 1701) 
         	{
         		if(resultCode == RESULT_OK) 
	     		{
	         		Bundle b = data.getExtras();
	     			
	     			// Action 2 returns at once, and this is the only path that skips
	     			// super.onActivityResult.
	     			if (b.getInt("action") == 2) 
	     			{
	     				return;
	     			} 
	     			else 
	     			{	
	     				final String name = b.getString("newName");
	         				
	     				waitDialog = new ProgressDialog(this);
	     				waitDialog.setMessage(this.getString(R.string.msg_availing_godfather_offers)+"...");
	     				waitDialog.setIndeterminate(true);
	     				waitDialog.show();
	     				
	     				// The rename runs off the UI thread like a purchase, and its result is
	     				// posted through updateUIStats on the same terms.
	     				Thread t = new Thread() {
	     					public void run() {

								changeGangName(name,9);		
	     						if (!avoidUIUpdation) {
	     							godfatherHandler.post(updateUIStats);
	     						}
	     					}
	     				};
	     				t.start();
	     			}
	         	} 
         	} 
             else if(requestCode == 1801)
             {
            	 // The flag is reset whatever the result code is.
            	 ItemDialog.isInitialized = false;
            	 if(resultCode == RESULT_OK) 
 	     		{
            		 int offerId = data.getExtras().getInt("offerId");
            		 
            		 PromotionalItem promotionalItem = null;
            		 
            		 // Finds the consumable item whose offer id matches the returned one; when
            		 // none matches, nothing happens.
            		 for (int i=0; i<CoreConstants.CONSUMABLE_WEAPONS_GODFATHER.size(); i++) {
            			 
            			 if (CoreConstants.CONSUMABLE_WEAPONS_GODFATHER.get(i).getOfferId() == offerId) {
            				
            				 promotionalItem = CoreConstants.CONSUMABLE_WEAPONS_GODFATHER.get(i);
            				 
            				 break;
            			 }
            		 }
            		 
            		 if (promotionalItem != null) {
            			 
            			 // The item goes through the same stat and respect-point checks as a
            			 // tapped item.
            			 verifyUserOffer(offerId , null, promotionalItem);
            		 }
 	     		}
             }
           super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Runs on a worker thread. The cost sent is the "changeGangName" entry in offersList, and the
	 * same entry is deducted later in updateStats.
	 */
	private void changeGangName(String newName,int offerType) {
		
		String response="";
		
		try {
			
			HashMap<String, String> urlParams = new HashMap<String, String>();
			urlParams.put("gangId", String.valueOf(CoreConstants.GANG_INFO.getId()));
			urlParams.put("newName", newName);
			urlParams.put("respectPoints", 
					String.valueOf(offersList.get("changeGangName").getRespectPoints()));
			response = ConnectionManager.sendRequest("changeName.aspx", urlParams);
			
		} catch (GWException e) {
			// Do nothing 
		}
		
		if(!response.equals("")) {
			
			try {
				
				responseMsg = XMLResponseParser.availOfferChangeGangNameResult(response);
				
			} catch (GWException e) {
				// Do nothing
			}
		}
		// The name is stored locally only on "success"; updateStats with type 9 then deducts the
		// points and records offerId 9 for the success message.
		if(responseMsg.equals("success"))
		{
			CoreConstants.GANG_INFO.setName(newName);
			updateStats(offerType,null);
		}
	}

	/**
	 * The purchase request runs on a worker thread. updateUI is posted unless back was pressed;
	 * while the screen is hidden it waits for onResume.
	 */
	private void prepareAndAvailOffer(final GodfatherOffer godfatherOfferItem, final int offerType, final PromotionalItem item) {
		
		// A failure to show the wait dialog is ignored and the purchase still starts.
		try {
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(this.getString(R.string.msg_availing_godfather_offers)+"...");
			waitDialog.setIndeterminate(true);
			waitDialog.show();
			
		} catch(Exception e) {
			// Do nothing
		}
		
		Thread t = new Thread() {
			public void run() {
				availOffer(godfatherOfferItem, offerType, item);
				
				
				if (!avoidUIUpdation) {
					godfatherHandler.post(updateUIStats);
				}
			}
		};
		t.start();
	}

	/**
	 * @param offerType type of the offer
	 * used to store the id of the offer that 
	 * the user started to avail.
	 * @param godfatherOfferItem 
	 */
	private void availOffer(GodfatherOffer godfatherOfferItem, int offerType, final PromotionalItem item) {
		

		// A promotional item goes to availPromotionalItems with the item's fields; otherwise
		// offerType is sent as the godfather offer id.
		if(item != null) {
			
			// Buy promotional item
			
			String response="";
			
			// Wait till the transaction is complete
			try {
				
				HashMap<String, String> urlParams = new HashMap<String, String>();
				urlParams.put("gangId", String.valueOf(CoreConstants.GANG_INFO.getId()));
				urlParams.put("itemId", String.valueOf(item.getItemId()));
				urlParams.put("type", String.valueOf(item.getItemType()));
				urlParams.put("offerid", String.valueOf(item.getOfferId()));
				urlParams.put("respectPoints", String.valueOf(item.getRequiredRespectPoints()));
				response = ConnectionManager.sendRequest("availPromotionalItems.aspx", urlParams);
				
			} catch (GWException e) {
				// Do nothing
			}
			
			if(!response.equals("")) {
				
				try {
					// Parser mode 1 is used for promotional items and mode 0 for godfather offers
					// below.
					responseMsg = XMLResponseParser.availOfferResult(response,1);
					if(this.responseMsg.equals("success") && item.getItemType() == 4)
					{
						
						// A count of 0 is treated as 1 when updating the jobs list. For example,
						// count 0 adds 1 and count 3 adds 3.
						if(item.getItemCount()==0)
							Methods.updateJobsList(item.getItemId(), 1);
						else
							Methods.updateJobsList(item.getItemId(), item.getItemCount());
						
					}				
					
				} catch (GWException e) {
					// Do nothing
				}
				
			}
			else
			{
				// An empty response is logged here as a failed purchase.
				HashMap<String, String> parameter = new HashMap<String, String>();
				parameter.put(CoreConstants.FlurryEvents.ITEM_ID, String.valueOf(item.getItemId()));
				Settings.logEvent(CoreConstants.FlurryEvents.PURCHASE_PAID_ITEM_FAILURE_PARAM,parameter);
				
			}



			// updateStats receives offerType, which for an item is the id its caller passed in.
			// updateStats checks the fixed offer numbers first, so only ids outside them reach the
			// item branch.
			if(this.responseMsg.equals("success"))
			{
				HashMap<String, String> parameter = new HashMap<String, String>();
				parameter.put(CoreConstants.FlurryEvents.ITEM_ID, String.valueOf(item.getItemId()));
				Settings.logEvent(CoreConstants.FlurryEvents.PURCHASE_PAID_ITEM_SUCCESS_PARAM,parameter);
				this.updateStats(offerType,item);
			}
			else
			{
				HashMap<String, String> parameter = new HashMap<String, String>();
				parameter.put(CoreConstants.FlurryEvents.ITEM_ID, String.valueOf(item.getItemId()));
				Settings.logEvent(CoreConstants.FlurryEvents.PURCHASE_PAID_ITEM_FAILURE_PARAM,parameter);
			}
			
		} else {
			// Buy godfather offer
			
			String response="";
			
			// Wait till the transaction is complete
			try {
				
				HashMap<String, String> urlParams = new HashMap<String, String>();
				urlParams.put("gangId", String.valueOf(CoreConstants.GANG_INFO.getId()));
				urlParams.put("offerId", String.valueOf(offerType));
				response = ConnectionManager.sendRequest("availGodfatherOffer.aspx", urlParams);
			
			} catch (GWException e) {
				// Do nothing
			}
			
			if(!response.equals("")) {
				
				try {

					responseMsg = XMLResponseParser.availOfferResult(response,0);
					
					// For energy refills the value in ENERGY_FROM_SERVER is copied into GANG_INFO,
					// and the sentinel -1 is restored so a stale value is not used again.
					if(offerType == 4 && CoreConstants.ENERGY_FROM_SERVER != -1){
						CoreConstants.GANG_INFO.setCurrentEnergy(CoreConstants.ENERGY_FROM_SERVER);
						CoreConstants.ENERGY_FROM_SERVER = -1;
					}
				} catch (GWException e) {				
					// Do nothing
				}
			}
			else
			{
				HashMap<String, String> parameter = new HashMap<String, String>();
				parameter.put(CoreConstants.FlurryEvents.ITEM_ID, String.valueOf(godfatherOfferItem.getDescription()));
				Settings.logEvent(CoreConstants.FlurryEvents.PURCHASE_PAID_ITEM_FAILURE_PARAM,parameter);
				
			}

			if(this.responseMsg.equals("success"))
			{
				// Cash offer 2 is logged under a fixed label, the same as in openItemDialog.
				if(offerType==2)
				{
					HashMap<String, String> parameter = new HashMap<String, String>();
					parameter.put(CoreConstants.FlurryEvents.ITEM_ID, "Godfather Cash");
					Settings.logEvent(CoreConstants.FlurryEvents.PURCHASE_PAID_ITEM_SUCCESS_PARAM,parameter);
					
				}
				else
				{
					HashMap<String, String> parameter = new HashMap<String, String>();
					parameter.put(CoreConstants.FlurryEvents.ITEM_ID, String.valueOf(godfatherOfferItem.getDescription()));
					Settings.logEvent(CoreConstants.FlurryEvents.PURCHASE_PAID_ITEM_SUCCESS_PARAM,parameter);
					
				}
				
				this.updateStats(offerType,item);
			}
			else
			{
				HashMap<String, String> parameter = new HashMap<String, String>();
				parameter.put(CoreConstants.FlurryEvents.ITEM_ID, String.valueOf(godfatherOfferItem.getDescription()));
				Settings.logEvent(CoreConstants.FlurryEvents.PURCHASE_PAID_ITEM_FAILURE_PARAM,parameter);
				
			}
		}
	}


	/**
	 * @param offerType Type of the offer stored as id of the 
	 * offer.
	 * Function is used to decides the subsequent task 
	 * to update the user stats of the user.
	 * e.g. to update gangsters size etc.
	 */
	private void updateStats(int offerType,PromotionalItem item) {
		
		// Runs on the purchase worker thread and changes the static game state. Each fixed offer
		// type subtracts the cost of its keyed entry in offersList; for example, 120 points minus
		// a health cost of 20 leaves 100.
		if (offerType == 1) {
			
			// The bought weapon's count goes up by one in the gang's weapon list if the weapon is
			// already there, and separately in the "special" list of WEAPONS.
			WeaponInfo offeredWeapon = this.offersList.get("weapon").getWeapon();
			 int index = -1;
			// Trying if weapon is already present for the user
			List<WeaponInfo> weaponsList = CoreConstants.GANG_INFO.getWeaponsList();
			
			if(weaponsList != null && weaponsList.size() != 0) {
				// Array list is filled
				
				for(int i = 0;i < weaponsList.size(); i++) {
					// looping th through values
					
					if(weaponsList.get(i).getId() == offeredWeapon.getId()) {
						// Weapon is already present in the list
						
						weaponsList.get(i).addToCount(1);
						
						break;
					}
				}
			}
			
			// WEAPONS may exist without a "special" list (another bought list made it).
			if (CoreConstants.WEAPONS != null && CoreConstants.WEAPONS.get("special") != null) {
				for (int i=0; i<CoreConstants.WEAPONS.get("special").size(); i++) {
					
					if (CoreConstants.WEAPONS.get("special").get(i).getId() == offeredWeapon.getId()) {
						
						index = i;
						break;
					}
				}
			}
			// A weapon not yet in "special" is added with count 1, and the map and list are
			// created when they are missing.
			if (index != -1)
				CoreConstants.WEAPONS.get("special").get(index).addToCount(1);
			else {
				offeredWeapon.setCount(1);
				if (CoreConstants.WEAPONS == null || CoreConstants.WEAPONS.get("special") == null) {
					List<WeaponInfo> list = new ArrayList<WeaponInfo>();
					list.add(offeredWeapon);
					if (CoreConstants.WEAPONS == null)
						CoreConstants.WEAPONS = new HashMap<String, List<WeaponInfo>>();
					CoreConstants.WEAPONS.put("special", list);
				} else
					CoreConstants.WEAPONS.get("special").add(offeredWeapon);
			}
			
			CoreConstants.GANG_INFO.setRespectPoints(CoreConstants.GANG_INFO.getRespectPoints() - this.offersList.get("weapon").getRespectPoints());
			
		} else if (offerType == 2) {
			
			CoreConstants.GANG_INFO.setRespectPoints(CoreConstants.GANG_INFO.getRespectPoints() - this.offersList.get("cash").getRespectPoints());
			
		} else if (offerType == 3) {
			
			CoreConstants.GANG_INFO.setRespectPoints(CoreConstants.GANG_INFO.getRespectPoints() - this.offersList.get("gangsters").getRespectPoints());
			
		} else if (offerType == 4) {
			
			CoreConstants.GANG_INFO.setCurrentEnergy(CoreConstants.GANG_INFO.getCurrentEnergy());
			// The sync record gets the current energy, a zero delta and a changed mark. The energy
			// value itself came from ENERGY_FROM_SERVER in availOffer.
			CoreConstants.SYNCDATA.setCurrentEnergy(CoreConstants.GANG_INFO.getCurrentEnergy());
			CoreConstants.SYNCDATA.setEnergyDelat(0);
			CoreConstants.SYNCDATA.setIsChanged(true);
			CoreConstants.GANG_INFO.setRespectPoints(CoreConstants.GANG_INFO.getRespectPoints() - this.offersList.get("energy").getRespectPoints());
			
		} else if (offerType == 5) {
			
			// Health is set to its maximum and its sync delta is zeroed; stamina below is also set
			// to its maximum.
			CoreConstants.GANG_INFO.setCurrentHealth(CoreConstants.GANG_INFO.getMaxHealth());
			CoreConstants.SYNCDATA.setHealthDelta(0);
			CoreConstants.GANG_INFO.setRespectPoints(CoreConstants.GANG_INFO.getRespectPoints() - this.offersList.get("health").getRespectPoints());
			
		} else if (offerType == 6) {
			
			CoreConstants.GANG_INFO.setCurrentStamina(CoreConstants.GANG_INFO.getMaxStamina());
			CoreConstants.GANG_INFO.setRespectPoints(CoreConstants.GANG_INFO.getRespectPoints() - this.offersList.get("stamina").getRespectPoints());
			
		} else if (offerType == 7) {
			
			CoreConstants.GANG_INFO.setRespectPoints(CoreConstants.GANG_INFO.getRespectPoints() - this.offersList.get("camouflage").getRespectPoints());
			
		} else if (offerType == 8) {
			
			CoreConstants.GANG_INFO.setRespectPoints(CoreConstants.GANG_INFO.getRespectPoints() - this.offersList.get("suicider").getRespectPoints());
			
		} 
		else if (offerType == 9) {
			
			CoreConstants.GANG_INFO.setRespectPoints(CoreConstants.GANG_INFO.getRespectPoints() - this.offersList.get("changeGangName").getRespectPoints());
			
		} 
		else if (offerType == 10) {
			
			CoreConstants.GANG_INFO.setRespectPoints(CoreConstants.GANG_INFO.getRespectPoints() - this.offersList.get("createArmy").getRespectPoints());
			
		} 
		else if (offerType == 174) {
			
			CoreConstants.GANG_INFO.setRespectPoints(CoreConstants.GANG_INFO.getRespectPoints() - this.offersList.get("powerBoostAttackTwo").getRespectPoints());
			
		} 
		else if (offerType == 175) {
			
			CoreConstants.GANG_INFO.setRespectPoints(CoreConstants.GANG_INFO.getRespectPoints() - this.offersList.get("powerBoostAttackFour").getRespectPoints());
			
		} 
		else if (offerType == 176) {
			
			CoreConstants.GANG_INFO.setRespectPoints(CoreConstants.GANG_INFO.getRespectPoints() - this.offersList.get("powerBoostDefenceTwo").getRespectPoints());
			
		} 
		else if (offerType == 177) {
			
			CoreConstants.GANG_INFO.setRespectPoints(CoreConstants.GANG_INFO.getRespectPoints() - this.offersList.get("powerBoostDefenceFour").getRespectPoints());
			
		} 
		else 
		{
			// Any other value means a promotional item. Types 10, 11 and 12 are also added to the
			// weapon lists, and every item subtracts its own required points.
			if (item.getItemType() == 10 || item.getItemType() == 11 || item.getItemType() == 12)
				this.updateWeaponsList(offerType, item);
			
			CoreConstants.GANG_INFO.setRespectPoints(CoreConstants.GANG_INFO.getRespectPoints() - item.getRequiredRespectPoints());
		}
		
		// offerId is recorded last for updateUI, and avoidNegativeStats runs after the deduction.
		this.offerId = offerType;
		Methods.avoidNegativeStats();
	}
	
	/**
	 * Adds the bought consumable or black market item
	 * to the user's weapon lists.
	 * @param offerType
	 * @param item
	 */
	private void updateWeaponsList(int offerType, PromotionalItem item) {
		
		// Copies the item's fields into a new WeaponInfo, including the item's count.
		WeaponInfo offeredWeapon = new WeaponInfo();
		offeredWeapon.setId(item.getItemId());
		offeredWeapon.setName(item.getItemName());
		offeredWeapon.setAttack(item.getAttack());
		offeredWeapon.setDefense(item.getDefence());
		offeredWeapon.setType(item.getItemType());
		offeredWeapon.setImageUrl(item.getImageUrl());
		offeredWeapon.setCount(item.getItemCount());
		offeredWeapon.setActive(item.isActive());
		offeredWeapon.setRequiredRP(item.getRequiredRespectPoints());
		String listName = "";
		
		// Types 10, 11 and 12 each choose one of three list keys in WEAPONS.
		if (offeredWeapon.getType() == 10)
			listName = "consumableAttackers";
		if (offeredWeapon.getType() == 11)
			listName = "consumableDefencers";
		if (offeredWeapon.getType() == 12)
			listName = "BlackMarketWeapons";
		
		 int index = -1;
		// Trying if weapon is already present for the user
		List<WeaponInfo> weaponsList = CoreConstants.GANG_INFO.getWeaponsList();
		
		// An entry already in the gang's list gains the item's count. For example, an existing
		// count of 2 plus a bought count of 3 gives 5.
		if(weaponsList != null && weaponsList.size() != 0) {
			// Array list is filled
			
			for(int i = 0;i < weaponsList.size(); i++) {
				// looping th through values
				
				if(weaponsList.get(i).getId() == offeredWeapon.getId()) {
					// Weapon is already present in the list
					
					weaponsList.get(i).addToCount(offeredWeapon.getCount());
					
					break;
				}
			}
		}
		
		// WEAPONS may exist without a list under listName (another bought list made it).
		if (CoreConstants.WEAPONS != null && CoreConstants.WEAPONS.get(listName) != null) {
			for (int i=0; i<CoreConstants.WEAPONS.get(listName).size(); i++) {
				
				if (CoreConstants.WEAPONS.get(listName).get(i).getId() == offeredWeapon.getId()) {
					
					index = i;
					break;
				}
			}
		}
		// Only an id that is new to the list is appended; an entry already in that WEAPONS list is
		// left unchanged.
		if (index == -1 ) {
			
			if (CoreConstants.WEAPONS == null || CoreConstants.WEAPONS.get(listName) == null) {
				List<WeaponInfo> list = new ArrayList<WeaponInfo>();
				list.add(offeredWeapon);
				if (CoreConstants.WEAPONS == null)
					CoreConstants.WEAPONS = new HashMap<String, List<WeaponInfo>>();
				CoreConstants.WEAPONS.put(listName, list);
				
			} else
				CoreConstants.WEAPONS.get(listName).add(offeredWeapon);
		}
	}

	/**
	 * Function updates the status
	 * to the present screen.
	 */
	private void updateUI() {
		
		// Runs on the UI thread through updateUIStats after a purchase or a rename.
		try {
			
			if(waitDialog != null) {
				
				waitDialog.dismiss();
			}
			
		} catch(Exception e) {
			
			// Do nothing
		}
		
		
		if(!this.responseMsg.equals("success")) {
			
			// An empty message means no usable response, so the generic failure text is shown;
			// otherwise the server's message is shown as it is.
			if( this.responseMsg.equals("")) {
				
				this.responseMsg = this.getString(R.string.msg_avail_gf_offer_fail);
			}
			
			AlertDialog.Builder failureDialog = new AlertDialog.Builder(this)
					.setTitle(this.getString(R.string.dialog_title))
					.setMessage(responseMsg)
					.setPositiveButton(this.getString(R.string.txt_ok), null);
			
			failureDialog.show();
		} else {
			
			String successMsg;
			
			if(this.offerId == 1) {
				
				successMsg = this.getString(R.string.msg_avail_gf_offer_weapon_success);
				
			} else if(this.offerId == 2) {
				
				String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
				
				((TextView) findViewById(R.id.txtCash)).setText(cash);
				
				// After the cash offer, the cash timer's minutes and seconds are set to zero.
				CoreConstants.Timers.CASH_TIMER.set(Calendar.MINUTE,0);
				CoreConstants.Timers.CASH_TIMER.set(Calendar.SECOND,0);
				
				successMsg = this.getString(R.string.msg_avail_gf_offer_cash_success);
				
			} else if(this.offerId == 3) {
				
				((TextView) findViewById(R.id.txtGangSize)).setText(String.valueOf(CoreConstants.GANG_INFO.getGangSize()));
				
				successMsg = this.getString(R.string.msg_avail_gf_offer_newgangsters_success);
				
			} else if(this.offerId == 4) {
				
				((TextView) findViewById(R.id.txtCurrentEnergy)).setText(String.valueOf(CoreConstants.GANG_INFO.getCurrentEnergy()));
				
				// After a refill, the stat's timer is set to zero and its update-required flag is
				// cleared.
				CoreConstants.Timers.ENERGY_TIMER.setTimeInSeconds(0);
				CoreConstants.ENERGY_UPDATE_REQUIRED = false;
				
				successMsg = this.getString(R.string.msg_avail_gf_offer_energy_success);
				
			} else if(this.offerId == 5) {
				
				((TextView) findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(CoreConstants.GANG_INFO.getCurrentHealth()));
				
				CoreConstants.Timers.HEALTH_TIMER.setTimeInSeconds(0);
				CoreConstants.HEALTH_UPDATE_REQUIRED = false;
				
				successMsg = this.getString(R.string.msg_avail_gf_offer_health_success);
				
			} else if(this.offerId == 6) {
				
				((TextView) findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(CoreConstants.GANG_INFO.getCurrentStamina()));
				
				CoreConstants.Timers.STAMINA_TIMER.setTimeInSeconds(0);
				CoreConstants.STAMINA_UPDATE_REQUIRED = false;
				
				successMsg = this.getString(R.string.msg_avail_gf_offer_stamina_success);
				
			} else if(this.offerId == 7) {
			
				successMsg = this.getString(R.string.msg_avail_gf_offer_camouflage_success);
				
			} else if(this.offerId == 8) {
				
				successMsg = this.getString(R.string.msg_avail_gf_offer_sucider_success);
				
			} else if(this.offerId == 9) {
				
				successMsg = this.getString(R.string.msg_avail_gf_offer_changegangname_success);
				
			} else if(this.offerId == 174) {
				
				successMsg = this.getString(R.string.msg_avail_gf_offer_powerboostattcktwo_success);
				
			} else if(this.offerId == 175) {
				
				successMsg = this.getString(R.string.msg_avail_gf_offer_powerboostattackfour_success);
				
			} else if(this.offerId == 176) {
				
				successMsg = this.getString(R.string.msg_avail_gf_offer_powerboostdefencetwo_success);
				
			} else if(this.offerId == 177) {
				
				successMsg = this.getString(R.string.msg_avail_gf_offer_powerboostdefencefour_success);
				
			} else {
				// Every offerId without its own message, including 10 and item ids, gets the
				// promotional-item message.
				successMsg = this.getString(R.string.msg_avail_gf_promotionalItem_success);
			}
			
			((TextView) findViewById(R.id.txtRewardPoints)).setText(String.valueOf(CoreConstants.GANG_INFO.getRespectPoints()));
			
			AlertDialog.Builder successDialog = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.dialog_title))
			.setMessage(successMsg)
			.setPositiveButton(this.getString(R.string.txt_ok),
					  new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int which) {
                        	  if(Constants.TUTORIAL_MODE)
                 			 { 
                        		  Constants.godfather=false;
                        		  setClickListeners();
                 				 Intent customDialog = new Intent(Godfather.this,CustomAlertDialog.class);
                 				 customDialog.putExtra("msg", getString(R.string.tutorial_completed));
                 				 customDialog.putExtra("title",getString(R.string.dialog_title));
                 				 customDialog.putExtra("isTutorialEnd", true);
                 				 startActivityForResult(customDialog,1234); 
                 			 }
                          
                   }});

			// The dialog cannot be cancelled, so its OK handler always runs and ends the tutorial
			// when in tutorial mode.
			successDialog.setCancelable(false);
			successDialog.show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				
				// Outside the tutorial the timer is cancelled; in the tutorial the exit dialog is
				// shown and the key is consumed, so the screen stays open.
				if(!Constants.TUTORIAL_MODE)
				{timer.cancel();
					
				}
				else
				{
					ExitGameDialog mExitGameDialog = new ExitGameDialog(this,10);
					mExitGameDialog.show(); 
					return true;
				}
			} catch(Exception e) {
				// Do nothing
			}
			
			try {
				timer.cancel();
				
			} catch(Exception e) {
				// Do nothing
			}
			
			timer = null;
			isStopped = true;
			// The worker threads check this flag before posting results. Setting it here drops any
			// result that arrives after the back key.
			avoidUIUpdation = true;
			finish();

		
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// Stops the refresher so no countdown updates run while the screen is hidden.
		this.StopUiThread();
		this.isPaused = true;
		
		super.onPause();
	}
	
	private void reportErr(String packageName) {
		
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		this.startActivity(reportErrIntent);
		this.finish();
	}

	@Override
	public void onResume() {
				
		// This runs only when returning from a pause. On the first resume the refresher from
		// onCreate is already running.
		if(this.isPaused) {
			
			// A non-empty package name opens ReportErr, which closes this screen; a null or empty
			// one restarts the refresher and refreshes the header.
			String packageName = Settings.checkGameChoori(this);
			if(packageName!=null)
			{
				if(!packageName.equals(""))
				{
					
					this.reportErr(packageName);
					this.isStopped = false;
					
				}
				else
				{
					this.StartUiThread();
					this.loadAndDisplayUserData();
					
				}
			}
			else
			{
				this.StartUiThread();
				this.loadAndDisplayUserData();
				
			}
			
			// reportErr has finished the screen; otherwise results held during the pause are shown.
			if(!this.isFinishing())
			{
				// The replayed Runnables run after onResume returns, when isPaused has been
				// cleared below and onRestart has already cleared isStopped, so they take their
				// normal path.
				if(isDisplayPending) {
					isDisplayPending = false;
					godfatherHandler.post(displayUI);
				}
				if(isResponsePending) {
					isResponsePending = false;
					godfatherHandler.post(updateUIStats);
				}
				if(isOffersPending) {
					isOffersPending = false;
					offersHandler.post(displayOffers);
				}
			}
			
			this.isPaused = false;
		}
		
		super.onResume();
	}
	
	@Override
	public void onStop() {
		this.isStopped = true;
		
		super.onStop();
	}
	
	@Override
	public void onRestart() {
		
		if(this.isStopped) {
			
			// Returning from a stop refreshes the header before onResume runs.
			this.loadAndDisplayUserData();
			this.isStopped = false;
		}
		super.onRestart();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDestroy() {		
		// Clears the static reference, empties the offers view's lists and unbinds the drawables
		// under the root view.
		Constants.GODFATHER = null;
		
		System.gc();
		
		if(offers != null){
			offers.clearAllLists();
		}
		Settings.unbindDrawables((View)findViewById(R.id.Root_Godfather));
		
		System.gc();
		
		super.onDestroy();
	}
	
	/**
	 * Loads the second offers list on a worker thread and posts displayOffers unless the back key
	 * was pressed.
	 */
	private void LoadOffers() {

		// The offers load off the UI thread. The view is added unless back was pressed; a load
		// that finishes while the screen is hidden is added on resume.
		Thread t = new Thread() {
			public void run() {
				loadOffers();
				if (!avoidUIUpdation) {
					offersHandler.post(displayOffers);
				}
			}
		};
		t.start();
	}
	
	/**
	 * Declared after the code that uses it, but field initializers run before onCreate, so it
	 * exists by the time LoadOffers posts to it.
	 */
	private final Handler offersHandler = new Handler();
	final Runnable displayOffers = new Runnable() {
		public void run() {
			// Unlike the other Runnables, this one does not check isFinishing.
			if (isPaused || isStopped) {
				isOffersPending = true;
				return;
			}
			updateUIWithOffers();
		}
	};

	private List<OfferInfo> gamebossOffers;
	private void loadOffers() {

		String response = "";
		try {
			HashMap<String,String> urlParams = new HashMap<String,String>();
			urlParams.put("phoneId",Constants.DEVICE_IDENTIFIER);
			urlParams.put("applicationID","1");
			// The URL comes from the default shared preferences key "offers_url" and falls back to
			// the string resource. The request sends the device id and application id "1".
			response = ConnectionManager.sendRequest(PreferenceManager.getDefaultSharedPreferences(this)
					.getString("offers_url", getString(R.string.offers_url)), "", urlParams);

		} catch (GWException e) {
		}
		// Request or parse errors leave gamebossOffers null, and no view is added.
		if (!response.equals("")) {
			try {
				this.gamebossOffers = XMLResponseParser.getOffersList(response);
			} catch (GWException e) {
			}
		}
	}

	private void updateUIWithOffers() {

		if (this.gamebossOffers != null) {
			if (this.gamebossOffers.size() != 0) {

				// The view is kept in the offers field so that onDestroy can clear its lists.
				offers = new DashBoardOffersView(this, gamebossOffers);
				((LinearLayout) findViewById(R.id.Offer_List)).addView(offers,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
			}

		}

	}
}
