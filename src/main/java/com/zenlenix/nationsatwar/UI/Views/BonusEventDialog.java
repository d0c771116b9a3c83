/*
 * Shows one bonus event in a dialog with a live countdown, and reports RESULT_OK to the parent
 * activity when the time runs out. onCreate picks the empty panel when there is no event or no
 * time left. Otherwise it fills in the heading, description, image and countdown, and shows a
 * reward layout chosen by event id. updateTimer starts a thread that posts updateTimers to
 * uiHandler once a second. That runnable rewrites the time text and calls closeDialog once the
 * time reaches zero. Two static flags are shared by every instance: isInitialized, set in onCreate
 * and cleared on close, and isDialogClosed, which stops the ticker thread.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.EventInfo;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.activities.RPGParentActivity;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;
import com.zenlenix.nationsatwar.preferences.UrlImageLoader;

public class BonusEventDialog extends RPGDialog implements android.view.View.OnClickListener {

	/**
	 * Static, so it is seen by every instance; onCreate sets it, while dismissDialog and the back
	 * key clear it.
	 */
	public static boolean isInitialized = false;
	private EventInfo eventInfo;
	private int requestCode;
	private UrlImageLoader imageLoader;
	public BonusEventDialog(Context context, int requestCode,EventInfo eventInfo) {
		super(context);
		this.eventInfo = eventInfo;
		this.requestCode = requestCode;
		imageLoader = new UrlImageLoader(context.getApplicationContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "EventDialog.java");
		System.gc();
		try {
			super.onCreate(savedInstanceState);
			// If the flag is still set when this dialog is created, dismiss is called; the setup
			// below runs either way.
			if(isInitialized)
			{
				dismiss();
			}
			isInitialized = true;
			setContentView(UIManager.getUserInterface().getEventDialog());

			// A null event or a remaining time of zero or less selects the empty panel. Only
			// btnOkEmpty gets a listener then, and no ticker is started.
			if (eventInfo == null || eventInfo == null || eventInfo.getRemainingTime()<=0)
			{
				findViewById(R.id.bg).setVisibility(View.INVISIBLE);
				findViewById(R.id.parentBonusLayout).setVisibility(View.INVISIBLE);
				findViewById(R.id.parentEmptyLayout).setVisibility(View.VISIBLE);

				findViewById(R.id.btnOkEmpty).setOnClickListener(this);
			}
			else
			{
				findViewById(R.id.bg).setVisibility(View.VISIBLE);
				findViewById(R.id.parentBonusLayout).setVisibility(View.VISIBLE);
				findViewById(R.id.parentEmptyLayout).setVisibility(View.INVISIBLE);
				findViewById(R.id.btnOk).setOnClickListener(this);
				if(eventInfo.getName() != null)
				{
					TextView txtHeading = (TextView) findViewById(R.id.txtHeading);
					txtHeading.setText(eventInfo.getName());
				}

				if(eventInfo.getDescription() != null)
				{
					TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
					txtDescription.setText(eventInfo.getDescription());
				}
				if( eventInfo.getImageUrl() != null)
				{
					ImageView imgEvent = (ImageView) findViewById(R.id.imgEvent);
					displayImgeLazyLoading(eventInfo.getImageUrl(),imgEvent);
				}

				setTextSizes();
				// This branch already has a positive remaining time, so updateTimer always starts
				// the ticker thread here.
				updateTimer();

				// Ids 1 and 2 both show xpLayout, 3 shows chanceLayout and 4 shows gangLayout; any
				// other id leaves the three layouts as the content view has them.
				if(eventInfo.getId()==1)
				{
					findViewById(R.id.xpLayout).setVisibility(View.VISIBLE);
					findViewById(R.id.gangLayout).setVisibility(View.INVISIBLE);
					findViewById(R.id.chanceLayout).setVisibility(View.INVISIBLE);
				}

				else if(eventInfo.getId() == 2)
				{
					findViewById(R.id.xpLayout).setVisibility(View.VISIBLE);
					findViewById(R.id.gangLayout).setVisibility(View.INVISIBLE);
					findViewById(R.id.chanceLayout).setVisibility(View.INVISIBLE);
				}
				else if(eventInfo.getId()==3)
				{
					findViewById(R.id.xpLayout).setVisibility(View.INVISIBLE);
					findViewById(R.id.gangLayout).setVisibility(View.INVISIBLE);
					findViewById(R.id.chanceLayout).setVisibility(View.VISIBLE);
				}
				else if(eventInfo.getId()==4)
				{
					findViewById(R.id.xpLayout).setVisibility(View.INVISIBLE);
					findViewById(R.id.gangLayout).setVisibility(View.VISIBLE);
					findViewById(R.id.chanceLayout).setVisibility(View.INVISIBLE);
				}
			} 
		} catch (Exception e) {
			
			// A failed setup clears isEventTapped, as dismissDialog does, so the flag is not left
			// set for this dialog.
			Constants.isEventTapped = false;
			Log.e(activityContext.getString(R.string.tag_exception_oncreate),"ERROR IN ItemDialog: " + e.toString());
		}
	}





	/**
	 * Applies fixed sizes through Settings; any exception, such as a missing view, is swallowed so
	 * it cannot abort onCreate.
	 */
	private void setTextSizes() {
		try {
			TextView txtHeading = (TextView) findViewById(R.id.txtHeading);
			TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
			TextView txtTimeLeft = (TextView) findViewById(R.id.txtTimeLeft);
			TextView txtTime = (TextView) findViewById(R.id.txtTime);
			TextView txt2x = (TextView) findViewById(R.id.txt2x);
			Button btnOk = (Button) findViewById(R.id.btnOk);
			
			Settings.setTextSizes(16f, txtHeading);
			Settings.setTextSizes(12f, txtDescription);
			Settings.setTextSizes(12f, txtTimeLeft);
			Settings.setTextSizes(12f, txtTime);
			Settings.setTextSizes(20f, txt2x);
			Settings.setTextSizes(12f, btnOk);
		} catch (Exception e) {
		}
		
	}

	private void displayImgeLazyLoading(String url,ImageView img) {
		try {
			imageLoader.DisplayImage(url,img);
		} catch (Exception e) {
		}
		
	}



	@Override
	public void onClick(View v) {
		// Both OK buttons close without sending a result; only closeDialog calls onDialogResult.
		if (v.getId() == R.id.btnOk || v.getId() == R.id.btnOkEmpty)
		{
			dismissDialog();
		}
	}

	/**
	 * Clearing isInitialized after dismissing lets a later dialog set itself up; isDialogClosed ends
	 * the ticker.
	 */
	private void dismissDialog()
	{
		Constants.isEventTapped = false;
		dismiss();
		isInitialized =false;
		isDialogClosed = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key event is still passed to the superclass after the dialog has been closed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			isInitialized = false;
			dismissDialog();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static and shared by every instance. The ticker thread polls it; closeDialog, dismissDialog and
	 * onStop set it.
	 */
	static boolean isDialogClosed = false;
	/**
	 * isDialogClosed is reset first because it is static: a flag left true by an earlier dialog
	 * would end this ticker on its first check.
	 */
	void updateTimer()
	{
		if(eventInfo.getRemainingTime()>0)
		{
			isDialogClosed = false;
			// Refresh the countdown once a second until the dialog is closed
			Thread t = new Thread() {
	            @Override
	            public void run() {
	                try {
	                    // The casts require activityContext to be an Activity; a
	                    // ClassCastException is caught by the outer catch and ends the thread.
	                    while (!Thread.currentThread().isInterrupted() && !isDialogClosed
	                    		&& !((Activity) activityContext).isFinishing()) {
	                    	
	                    	// The runnable runs on the Looper thread of uiHandler, not on this
	                    	// worker thread, so the views are only touched there.
	                    	uiHandler.post(updateTimers);
	                    	

	                        try {
	                            Thread.sleep(1000); 
	                        } catch (InterruptedException ex) {
	                            // Restoring the interrupt flag makes the loop condition fail on
	                            // its next check, ending the thread.
	                            Thread.currentThread().interrupt();
	                        }
	                    }
	                } catch (Exception e) {
	                 
	                }
	            }
	        };
	        t.start();
		}
	}
	/**
	 * Stops the ticker when the dialog stops, even if no button was pressed.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		isDialogClosed = true;
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the dialog, and
	 * posted refreshes run on that thread.
	 */
	private Handler uiHandler = new Handler();
	Runnable updateTimers = new Runnable() {
		public void run() {
			// Remaining time is read again on every tick; the first tick that finds zero or less
			// calls closeDialog instead of updating the text.
			if(eventInfo.getRemainingTime()>0)
			{
				TextView txtTime = (TextView) findViewById(R.id.txtTime);
				txtTime.setText(Methods.eventTimeFormate((eventInfo.getRemainingTime())));
			}
			else
			{
				closeDialog();
			}
				
		}
	};
	void closeDialog()
	{
		// Several posted refreshes can see zero time. This guard makes sure the result reaches the
		// activity only once, and only from a dialog still on screen.
		if(!isDialogClosed && isShowing())
		{
			isDialogClosed = true;
			dismissDialog();
			((RPGParentActivity) activityContext).onDialogResult(requestCode,Activity.RESULT_OK,null);
		}
	
	}

}
