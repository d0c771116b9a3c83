/*
 * Presents the current time-limited bundle offer from CoreConstants.TIME_BASED_BUNDLE_OFFER: its
 * discount, the discounted price, the summed actual price, up to six item slots and a countdown.
 * The constructor copies that offer into Constants.TIME_BASED_BUNDLE_OFFER_TEMP for
 * LimitedTimeBundleAvailedDialog to read. onCreate sets the layout and fills it, then starts a
 * refresh thread that posts updateTimer to a Handler once a second. Get-bundle, close (after a 350
 * ms delay) and back all end in returnResult. That method runs only once, stops the refresh
 * thread, dismisses the dialog and reports to RPGParentActivity.
 */
package com.zenlenix.nationsatwar.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.CategoryOffer;
import com.melviren.roleplayinggame.bo.PropertyInfo;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.RPGDialog;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.UrlImageLoader;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LimitedTimeBundleDialog extends RPGDialog implements
View.OnClickListener {

	private int requestCode;
	boolean fromInApp;
	public static boolean isInitialized = false;

	private UrlImageLoader imageLoader;
	Context context;
	private Thread myRefreshThread = null;
	/**
	 * Makes returnResult deliver only once, whichever of the button, back key or delayed close
	 * arrives first.
	 */
	private final AtomicBoolean resultReturned = new AtomicBoolean(false);

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the dialog, so
	 * updateTimers runs there and not on the refresh thread.
	 */
	private final Handler timerViewsHandler = new Handler();
	final Runnable updateTimers = new Runnable() {
		public void run() {
			 updateTimer();
		}
	};
	
	Animation animationIN, animationOUT;

	public LimitedTimeBundleDialog(Context context, RPGDialog pParentDialog,
			int requestCode, boolean fromInApp) {
		super(context, pParentDialog);
		this.requestCode = requestCode;
		this.context = context;
		this.fromInApp = fromInApp;
		
		animationIN = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
		// Both animations run 500 ms whatever duration the anim resources set.
		animationIN.setDuration(500);
		animationOUT = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
		animationOUT.setDuration(500);

		imageLoader = new UrlImageLoader(context.getApplicationContext());
		// Copies the offer reference into Constants.TIME_BASED_BUNDLE_OFFER_TEMP, which
		// LimitedTimeBundleAvailedDialog reads to list the bundle's items.
		Constants.TIME_BASED_BUNDLE_OFFER_TEMP = CoreConstants.TIME_BASED_BUNDLE_OFFER;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.i("dalvikvm", "FightResult.java");

		System.gc();

		try {

			super.onCreate(savedInstanceState);
			setContentView(UIManager.getUserInterface()
					.getLimitedTimeBundleOffer());
			// A missing mainUi view only skips the entry animation.
			try {
				((RelativeLayout) findViewById(R.id.mainUi))
						.setAnimation(animationIN);
			} catch (Exception e) {
			}
			populateData();

			findViewById(R.id.btn_close).setOnClickListener(this);
			findViewById(R.id.btn_getbundle).setOnClickListener(this);
			
			// Started last, after setContentView, because each tick looks up timer_txt in the
			// layout.
			StartUiThread();

		} catch (Exception e) {
			// Any failure while building dismisses the dialog instead of showing it half filled.
			isInitialized = false;
			dismiss();
		}

	}

	/**
	 * Header prices and item slots sit in separate try blocks, so a failure in one still lets the
	 * other fill.
	 */
	private void populateData() {
		try {
			int bundleDiscount = CoreConstants.TIME_BASED_BUNDLE_OFFER.getCategoryOffers().get(0).getDiscount();
			TextView percentOffTxt = (TextView) findViewById(R.id.txt_discount);
			percentOffTxt.setText(bundleDiscount + "% OFF");
			
			TextView discountedPriceTxt = (TextView) findViewById(R.id.txtDiscountPrice);
			// The discounted price is the category's own respectPointsRequired; the actual price
			// below is summed from its items.
			discountedPriceTxt.setText(CoreConstants.TIME_BASED_BUNDLE_OFFER.getCategoryOffers().get(0).getRespectPointsRequired() + " RP");
			
			List<CategoryOffer>  offfer = (List<CategoryOffer>) CoreConstants.TIME_BASED_BUNDLE_OFFER.getCategoryOffers().get(0).getCategoryOffer();
			int actualPrice = getBundleOfferTotalRPRequired(offfer);
			
			TextView actualPriceTxt = (TextView) findViewById(R.id.txtActualPrice);
			actualPriceTxt.setText(actualPrice + " RP");
			
		} catch (Exception e) {
		}
		
		try {
			TextView bundleDescriptionTxt = (TextView) findViewById(R.id.offer_desc);
			CategoryOffer offer;
			bundleDescriptionTxt.setText("Enjoy big Bundle at massive discount");
			
			offer = null;
			try {
				offer = CoreConstants.TIME_BASED_BUNDLE_OFFER.getCategoryOffers()
						.get(0).getCategoryOffer().get(0);
			} catch (Exception e) {
			}
			updateOfferView(
					(RelativeLayout) findViewById(R.id.offer1),
					(ImageView) findViewById(R.id.img_off1),
					(TextView) findViewById(R.id.txt_off1),
					(TextView) findViewById(R.id.price_off1),
					(TextView) findViewById(R.id.count_off1), offer);

			offer = null;
			try {
				offer = CoreConstants.TIME_BASED_BUNDLE_OFFER.getCategoryOffers()
						.get(0).getCategoryOffer().get(1);
			} catch (Exception e) {}
			updateOfferView(
					(RelativeLayout) findViewById(R.id.offer2),
					(ImageView) findViewById(R.id.img_off2),
					(TextView) findViewById(R.id.txt_off2),
					(TextView) findViewById(R.id.price_off2),
					(TextView) findViewById(R.id.count_off2), offer);

			offer = null;
			try {
				offer = CoreConstants.TIME_BASED_BUNDLE_OFFER.getCategoryOffers()
						.get(0).getCategoryOffer().get(2);
			} catch (Exception e) {
			}
			updateOfferView(
					(RelativeLayout) findViewById(R.id.offer3),
					(ImageView) findViewById(R.id.img_off3),
					(TextView) findViewById(R.id.txt_off3),
					(TextView) findViewById(R.id.price_off3),
					(TextView) findViewById(R.id.count_off3), offer);

			offer = null;
			try {
				offer = CoreConstants.TIME_BASED_BUNDLE_OFFER.getCategoryOffers()
						.get(0).getCategoryOffer().get(3);
			} catch (Exception e) {}
			updateOfferView(
					(RelativeLayout) findViewById(R.id.offer4),
					(ImageView) findViewById(R.id.img_off4),
					(TextView) findViewById(R.id.txt_off4),
					(TextView) findViewById(R.id.price_off4),
					(TextView) findViewById(R.id.count_off4), offer);

			offer = null;
			try {
				offer = CoreConstants.TIME_BASED_BUNDLE_OFFER.getCategoryOffers()
						.get(0).getCategoryOffer().get(4);
			} catch (Exception e) {}
			updateOfferView(
					(RelativeLayout) findViewById(R.id.offer5),
					(ImageView) findViewById(R.id.img_off5),
					(TextView) findViewById(R.id.txt_off5),
					(TextView) findViewById(R.id.price_off5),
					(TextView) findViewById(R.id.count_off5), offer);
			
			offer = null;
			try {
				offer = CoreConstants.TIME_BASED_BUNDLE_OFFER.getCategoryOffers()
						.get(0).getCategoryOffer().get(5);
			} catch (Exception e) {}
			updateOfferView(
					(RelativeLayout) findViewById(R.id.offer6),
					(ImageView) findViewById(R.id.img_off6),
					(TextView) findViewById(R.id.txt_off6),
					(TextView) findViewById(R.id.price_off6),
					(TextView) findViewById(R.id.count_off6), offer);

			if (CoreConstants.TIME_BASED_BUNDLE_OFFER == null) {
				exitAnim();
			} 

		} catch (Exception e) {}
		
	}

	/**
	 * Sums, per item, respectPointsRequired cast to int times offerItemCount: items of 100 RP × 2
	 * and 50 RP × 3 give 200 + 150 = 350. Counts always come from offerItemCount, even for items
	 * whose slot shows a weapon or property count. A null list or a failing item returns the sum
	 * reached so far, 0 at worst.
	 */
	private int getBundleOfferTotalRPRequired(List<CategoryOffer> offfer) {
		int actualPrice = 0;
		try {
			for (int i = 0; i < offfer.size(); i++) {
				// Each item's RP is truncated to int before multiplying, whereas updateOfferView
				// casts the whole product.
				int rpReqPerOffer = (int) offfer.get(i).getRespectPointsRequired();
				int offerCount = offfer.get(i).getOfferItemCount();
				int offerTotalRP = rpReqPerOffer * offerCount;
				actualPrice = actualPrice + offerTotalRP;
			}
			
			return actualPrice;
		} catch (Exception e) {
		}
		return actualPrice;
	}

	/**
	 * Image, name and count come from the weapon info, else the property info, else the offer's
	 * own fields. The slot price is that count times respectPointsRequired, cast to int as a
	 * whole. Offer ID 5000 shows its RP amount as the name and hides price and count. A null offer
	 * hides the slot but keeps its space.
	 */
	private void updateOfferView(RelativeLayout parentLayout,
									ImageView offer_img,
				 					TextView offer_name,
				 					TextView offer_price,
				 					TextView offer_itemcount,
				 					CategoryOffer offer)
	{
		try {
			PropertyInfo propertyInfo;
			WeaponInfo info;
			int totalPrice;
			if(offer != null)
			{
					info = offer.getWeaponInfo();
					propertyInfo = offer.getPropertyInfo();
					totalPrice = 0;
					if(info != null)
					{
						imageLoader.DisplayImage(info.getImageUrl(), offer_img);
						offer_name.setText(info.getName() + "");						
						offer_itemcount.setText(info.getCount()+"");
						totalPrice = (int) (info.getCount() * offer.getRespectPointsRequired());
					}
					else if(propertyInfo != null)
					{
						imageLoader.DisplayImage(propertyInfo.getImageUrl(), offer_img);
						offer_name.setText(propertyInfo.getName() + "");
						offer_itemcount.setText(propertyInfo.getCount()+"");		
						totalPrice = (int) (propertyInfo.getCount() * offer.getRespectPointsRequired());
					}
					else
					{
						imageLoader.DisplayImage(offer.getImgURL(), offer_img);
						offer_name.setText(offer.getOfferDescription() + "");
						offer_itemcount.setText(offer.getOfferItemCount()+"");		
						totalPrice = (int) (offer.getOfferItemCount() * offer.getRespectPointsRequired());
					}
					offer_price.setText(totalPrice + " RP");
					
					//Below code for respect Point update
					if(offer.getOfferID() == 5000)
					{
						offer_name.setText(offer.getRespectPointsRequired() + " RespectPoints");
						offer_price.setVisibility(View.INVISIBLE);
						offer_itemcount.setVisibility(View.INVISIBLE);
					}
			}
			else
			{
				parentLayout.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {}
	}

	@Override
	public void onClick(View v) {
		try {
			// Get-bundle reports at once with an empty Intent and no exit animation; close plays
			// the exit animation and reports null after the delay. Both report RESULT_OK.
			if (v.getId() == R.id.btn_getbundle) {
				returnResult(new Intent());			
			}
			if (v.getId() == R.id.btn_close) {
				exitAnim();
			}
		} catch (Exception e) {
		}
	}

	private void returnResult(Intent i) {
		// If close is pressed and back follows within 350 ms, back delivers first and the delayed
		// call returns here.
		if (!resultReturned.compareAndSet(false, true)) {
			return;
		}
		isInitialized = false;
		// stop the timer thread so it does not keep running after the dialog closes
		StopUiThread();
		// The activity hears of the result only after both dismissals, with the caller's Intent:
		// empty for get-bundle, null for close and back.
		dismiss();
		dismissAll();
		((RPGParentActivity) activityContext).onDialogResultForAvailBundleOffer(
				requestCode, RPGParentActivity.RESULT_OK, i);
	}

	/**
	 * Starts the out-animation on mainUi; a worker thread then waits 350 ms and calls returnResult
	 * with null, and an interrupt during the wait skips that call.
	 */
	private void exitAnim() {
		
		((RelativeLayout) findViewById(R.id.mainUi))
		.startAnimation(animationOUT);

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					Thread.sleep(350);
					returnResult(null);

				} catch (InterruptedException e) {
				}

			}
		});
		t.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnResult(null);
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The null check keeps a second call from starting a second thread; StopUiThread interrupts
	 * and clears the reference, so a later start makes a new thread.
	 */
	public void StartUiThread(){
		if (myRefreshThread == null){
			myRefreshThread=new Thread(new updateUI());
			myRefreshThread.start();
		}
	}
	
	public void StopUiThread(){
		if (myRefreshThread != null){
			myRefreshThread.interrupt();
			myRefreshThread=null;
		}
	}
	
	class updateUI implements Runnable {
		@Override
		public void run() {
			// Posts one timer refresh to the handler about once a second until the thread is
			// interrupted.
			while (!Thread.currentThread().isInterrupted()) {
				timerViewsHandler.post(updateTimers);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// Catching InterruptedException clears the interrupt flag, so it is set again
					// here to make the loop condition end the thread.
					Thread.currentThread().interrupt();
				}
			}
		}
	}
	
	/**
	 * Shows the first category's current deplete time; a null offer, a time of 0 or less, or any
	 * exception shows 0 instead.
	 */
	private void updateTimer() {
		try {
			if(CoreConstants.TIME_BASED_BUNDLE_OFFER != null && CoreConstants.TIME_BASED_BUNDLE_OFFER.getCategoryOffers().get(0).getDepleteTime() > 0)
			{
				setTime((int)CoreConstants.TIME_BASED_BUNDLE_OFFER.getCategoryOffers().get(0).getDepleteTime());
				
			} else
			{
				setTime(0);
			}
		} catch (Exception e) {
			setTime(0);
		}
	}
	
	private void setTime(int time) {
		try {
			// The view is looked up on every tick; if it is missing, the update is skipped.
			TextView txtTime = (TextView) findViewById(R.id.timer_txt);
			txtTime.setText(Methods.formateTimeWithoutBrace(time)+"");
		} catch (Exception e) {
		}
	}

}
