/*
 * Keeps a countdown badge for time-based offers in step with the static offer state in
 * CoreConstants. StartOfferTimer starts a background thread that posts updateOfferTimer to the UI
 * thread once per second. onResume starts that thread when dataLoaded is set and onPause stops it,
 * so each activity runs at most one while in the foreground. The badge and its dialogs appear only
 * while RESPECTPOINT_TIMEBASE or TIME_BASED_BUNDLE_OFFER is non-null, and static isInitialized
 * flags on the dialog classes stop a second copy from opening. When the countdown reaches zero,
 * both offers are cleared and the badge is hidden.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gameanalytics.android.GameAnalytics;
import com.melviren.roleplayinggame.bo.CategoryOffer;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.playhaven.android.req.OpenRequest;
import com.zenlenix.nationsatwar.AvailOffer;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.TimeBasedBundleOfferUtil;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;
import com.unity3d.ads.android.UnityAds;

public class RPGParentActivity extends Activity implements View.OnClickListener{
	/**
	 * Bound to the looper of the thread that constructs the activity; showTimeBaseBundleOffer
	 * posts the offer lookup through it.
	 */
	public Handler handlerRPGPActivty=new Handler();
	/**
	 * Raised after a successful offer lookup; showTimebaseBundle consumes it once, resetting it to
	 * false before opening the dialog.
	 */
	private boolean showBundleOfferDialog;
	 /**
	  * Gates StartOfferTimer in onResume; it starts true, so every resume starts the timer unless
	  * the flag has been cleared.
	  */
	 boolean dataLoaded=true;
	final Runnable callTimeBaseBundleOfferDialogDisplayRunnable=new Runnable() {
		
		@Override
		public void run() {			
			callTimeBaseBundleOffer();
		}
	};
	/**
	 * Does nothing unless a bundle offer is loaded. Otherwise it refreshes the dashboard's timer
	 * and badge, and opens the bundle dialog only when no screen has claimed it (SCREEN_BUNDLE of
	 * -1). It then waits three seconds before starting this activity's timer.
	 */
	public final Runnable updateTimeBasedBindleOfferUI=new Runnable() {
		
		@Override
		public void run() {
			try {
				if(CoreConstants.TIME_BASED_BUNDLE_OFFER!=null){
					if(!(Constants.dashBoard==null)){
						Constants.dashBoard.startTimerTimeBaseBundleOffer();	
						 Constants.dashBoard.showHideTimeBaseOffer();
					}
					if (Constants.SCREEN_BUNDLE ==-1) {
					showTimeBaseBundleOfferDialog();
				    }
					showHideTimeBaseOffer();
					try{ Thread.sleep(3000);}catch(Exception e){}	
			        StartOfferTimer();	
				}
			} catch (Exception e) {
			}	
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showHideTimeBaseOffer();
		try{
        // Any failure of the open request is swallowed so that activity creation continues.
        OpenRequest open = new OpenRequest();
        open.send(this);
		}catch(Exception e){}
	}
	/**
	 * Hides the badge when neither offer exists. Otherwise it makes the badge container clickable
	 * (handled in onClick) and starts the scale animation on the inner badge. Any failure, such as
	 * a layout without these views, is swallowed.
	 */
	public void showHideTimeBaseOffer(){
		try{
		if(CoreConstants.RESPECTPOINT_TIMEBASE==null&&CoreConstants.TIME_BASED_BUNDLE_OFFER==null){
			((RelativeLayout)findViewById(R.id.rl_timebasedoffer)).setVisibility(View.INVISIBLE);
		}else{
			this.findViewById(R.id.rl_timebasedoffer).setOnClickListener(this);
			Animation animation=AnimationUtils.loadAnimation(RPGParentActivity.this, R.anim.scapupdown);
			((RelativeLayout)findViewById(R.id.timerbg_badge)).startAnimation(animation);
		}}catch(Exception e){}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		try{GameAnalytics.startSession(this);}catch(Exception e){}
		// When the global finish flag is set, every activity whose class differs from the
		// dashboard's closes itself. A null dashboard throws inside the try, so nothing finishes
		// in that case.
		if(Constants.finish){
			try{
			if(!this.getClass().getName().equalsIgnoreCase(Constants.dashBoard.getClass().getName()))
			finish();
			}catch(Exception e){}
		}
		// StartOfferTimer itself ignores the call while a timer thread exists or no offer is
		// active.
		if(dataLoaded){
		StartOfferTimer();
		}
		try{UnityAds.changeActivity(this);}catch(Exception e){}
		}
	
	@Override
	public void onPause()
	{
		super.onPause();
		try{GameAnalytics.stopSession();}catch(Exception e){}	
		// Stops the per-second UI posts while the activity is hidden; onResume restarts them.
		StopOfferTimer();
		}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
		try{
		// Clearing the static flag lets the bundle dialog open again later.
		LimitedTimeBundleDialog.isInitialized=false;
	}catch(Exception e){}}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		try{
		// Logs two analytics events on every key press before the default handling runs.
		Settings.logEvent(getClass().getSimpleName()+", "+CoreConstants.FlurryEvents.BACK);		
		Settings.logEvent(CoreConstants.FlurryEvents.M_BACK);
		}catch(Exception e){}
	return super.onKeyDown(keyCode, event);
	}
	public void hideTimeBaseBundleOffer(){
		
	}
	/**
	 * Asks the offer util, built against this activity, to fetch the bundle offer. The flag is
	 * raised only if that call does not throw, so showTimebaseBundle can later open the dialog.
	 */
	private void callTimeBaseBundleOffer(){
		try{
			TimeBasedBundleOfferUtil obj=new TimeBasedBundleOfferUtil(RPGParentActivity.this);
		     obj.getTimeBasedBindleOffer(false);
		     showBundleOfferDialog=true;
		}catch(Exception e){}
	}
	 private void printLog(){
		try{
		 Log.e("updateTimeBasedBindleOfferUI", ""+getClass().getName());
		}catch(Exception e){}
	 }
	/**
	 * Requests an offer only when the feature is on, no offer is loaded and no screen holds the
	 * claim (SCREEN_BUNDLE <= 0). The claim is recorded before the lookup is posted. For example,
	 * with SCREEN_BUNDLE at 0 and screenNo 3, it becomes 3 and the lookup is posted; a second call
	 * then sees 3 and returns.
	 */
	public void showTimeBaseBundleOffer(int screenNo){
		try{
		if(CoreConstants.SHOW_TIME_BASE_BUNDLE_OFFER&&CoreConstants.TIME_BASED_BUNDLE_OFFER==null&& Constants.SCREEN_BUNDLE<=0){
			Constants.SCREEN_BUNDLE=screenNo;
			handlerRPGPActivty.post(callTimeBaseBundleOfferDialogDisplayRunnable);
		}
		}catch(Exception e){}
	}
	public void showTimebaseBundle(){
		if(showBundleOfferDialog){
		showBundleOfferDialog=false;
		try { showTimeBaseBundleOfferDialog();} catch (Exception e) {}}
	}
	/**
	 * The static flag is set before show so that a second call cannot open a duplicate. If
	 * construction or show throws, the flag is reset so a later attempt can retry.
	 * onDialogResultForAvailBundleOffer matches request code 557.
	 */
	private void showTimeBaseBundleOfferDialog(){
	if(CoreConstants.TIME_BASED_BUNDLE_OFFER!=null&&!LimitedTimeBundleDialog.isInitialized){
		LimitedTimeBundleDialog.isInitialized=true;
	try{
	LimitedTimeBundleDialog ObjOffer = new LimitedTimeBundleDialog(RPGParentActivity.this,null,557,false);
			ObjOffer.show();
		} catch(Exception e){
			LimitedTimeBundleDialog.isInitialized=false;
		}
	}}
	@Override
	public void onClick(View v) {
		try{
		// When both offers exist, a tap on the badge opens the in-app time-based dialog in
		// preference to the bundle dialog; each dialog's static flag blocks duplicates.
		if (v.getId()==R.id.rl_timebasedoffer) {
			if(CoreConstants.RESPECTPOINT_TIMEBASE!=null&&!InappTimeBaseDialog.isInitialized){
				InappTimeBaseDialog.isInitialized=true;
				InappTimeBaseDialog dialog=new InappTimeBaseDialog(this, 556);
				dialog.show();
			}
			else if(CoreConstants.TIME_BASED_BUNDLE_OFFER!=null&&!LimitedTimeBundleDialog.isInitialized){
				LimitedTimeBundleDialog.isInitialized=true;
			LimitedTimeBundleDialog ObjOffer = new LimitedTimeBundleDialog(RPGParentActivity.this,null,557,false);
					ObjOffer.show();
			}
		}}catch(Exception e){}
		try{
			// Kept in its own try so that a failure while opening a dialog does not skip the
			// back-button logging.
			if(v.getId()==R.id.btnBack){
					Settings.logEvent(getClass().getSimpleName()+CoreConstants.FlurryEvents.TOP_BACK_BUTTON);
					Settings.logEvent(CoreConstants.FlurryEvents.BACK_BUTTON);
				}
		}catch(Exception e){}
	}
	
	/**
	 * After request code 556, every activity other than the dashboard closes; all of them close
	 * when no dashboard is registered.
	 */
	public void onDialogResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==556){
			if(Constants.dashBoard==null||!this.getClass().getName().equalsIgnoreCase(Constants.dashBoard.getClass().getName()))
			finish();
		}
	}
	/**
	 * The null check on offerTimerThread keeps this to one thread per activity; the method does
	 * nothing when neither offer is active.
	 */
	public void StartOfferTimer(){
		try{
		if((CoreConstants.RESPECTPOINT_TIMEBASE!=null||CoreConstants.TIME_BASED_BUNDLE_OFFER!=null)&&offerTimerThread==null){			
			offerTimerThread = new Thread(new offerTimerThreadUI());
			offerTimerThread.start();
		}}catch(Exception e){}
	}
	/**
	 * The interrupt ends the loop in offerTimerThreadUI, and nulling the field lets
	 * StartOfferTimer create a fresh thread later.
	 */
	public void StopOfferTimer(){
		try{
		if(offerTimerThread!=null){
			offerTimerThread.interrupt();
			offerTimerThread=null;
		}}catch(Exception e){}
	}
	// Posts a timer refresh to the UI thread once per second until interrupted
	class offerTimerThreadUI implements Runnable{		
		public void run(){
			while(!Thread.currentThread().isInterrupted()){
				offerTimerViewsHandler.post(updateTimersRunnable);
			// Re-setting the interrupt flag in the catch makes the loop condition false, so an
			// interrupt during sleep also ends the thread.
			try{
				Thread.sleep(1000);}		
			catch(InterruptedException e)
		      {Thread.currentThread().interrupt();}		
		   }
		}		
	}
	/**
	 * Created on the activity's construction thread, so posted updates run where views may be
	 * touched.
	 */
	private final Handler offerTimerViewsHandler = new Handler();
	private Thread offerTimerThread = null;
	final Runnable updateTimersRunnable =
			new Runnable() {
			public void run() {
				updateOfferTimer();
			}
	};
	/**
	 * Shows the remaining time, taking the in-app offer in preference to the bundle offer, and
	 * makes the badge visible. When neither offer has deplete time above zero, it ends both
	 * offers. Only the first category offer of the bundle is read, and any exception, such as from
	 * a missing view, is swallowed.
	 */
	private void updateOfferTimer(){
		try{
			if((CoreConstants.RESPECTPOINT_TIMEBASE!=null&&CoreConstants.RESPECTPOINT_TIMEBASE.getDepleteTime()>0)
					||(CoreConstants.TIME_BASED_BUNDLE_OFFER!=null&&((CategoryOffer)CoreConstants.TIME_BASED_BUNDLE_OFFER.getCategoryOffers().get(0)).getDepleteTime()>0)){
				if(CoreConstants.RESPECTPOINT_TIMEBASE!=null)
					((TextView)findViewById(R.id.txtInappTimeBaseOffer)).setText(""+Methods.formateTimeWithoutBrace((int)CoreConstants.RESPECTPOINT_TIMEBASE.getDepleteTime()));
					else if(CoreConstants.TIME_BASED_BUNDLE_OFFER!=null)
						((TextView)findViewById(R.id.txtInappTimeBaseOffer)).setText(""+Methods.formateTimeWithoutBrace((int)((CategoryOffer)CoreConstants.TIME_BASED_BUNDLE_OFFER.getCategoryOffers().get(0)).getDepleteTime()));	
				if(((RelativeLayout)findViewById(R.id.rl_timebasedoffer)).getVisibility()!=View.VISIBLE)					
					((RelativeLayout)findViewById(R.id.rl_timebasedoffer)).setVisibility(View.VISIBLE);							
			}
			else
				takeActionWhenTimebaseInappDepleteTimeEqualToZero();
			
		}catch(Exception e){}
	}
	/**
	 * Nulling both static offers stops StartOfferTimer and showHideTimeBaseOffer from bringing the
	 * badge back until a new offer is loaded.
	 */
	private void takeActionWhenTimebaseInappDepleteTimeEqualToZero(){
		((RelativeLayout)findViewById(R.id.rl_timebasedoffer)).setVisibility(View.INVISIBLE);
		StopOfferTimer();
		CoreConstants.RESPECTPOINT_TIMEBASE=null;
		CoreConstants.TIME_BASED_BUNDLE_OFFER=null;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the timer thread so it stops posting updates for this activity.
		StopOfferTimer();
		try{LimitedTimeBundleDialog.isInitialized=false;}catch(Exception e){}
	}
	/**
	 * These hooks do nothing in this class.
	 */
	public void loadWarResult() {}
	public void startWarAfterWaiting() {}
	public void hideInappTimeBaseOffer() {}
	/**
	 * Handles request code 557 from the bundle dialog. It clears the flag so the dialog can open
	 * again, and on RESULT_OK with non-null data it verifies the first category offer of
	 * TIME_BASED_BUNDLE_OFFER_TEMP.
	 */
	public void onDialogResultForAvailBundleOffer(int requestCode,int resultCode,Intent data){
		if(requestCode==557){
			try{
				LimitedTimeBundleDialog.isInitialized=false;
				if(resultCode==Activity.RESULT_OK&&data!=null){
			    AvailOffer availOffer=new AvailOffer(RPGParentActivity.this);
			    availOffer.varifyOffer((CategoryOffer)Constants.TIME_BASED_BUNDLE_OFFER_TEMP.getCategoryOffers().get(0), true,0);
			 }}catch(Exception e){}
		}	
    }
	public void updateAfterAvailDailySpin(String freeOrRP) {}
	public void setClickListenerGF() {}
	public void setClickListenersForProfileOption() {}
}
