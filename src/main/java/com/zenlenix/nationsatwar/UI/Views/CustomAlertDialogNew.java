/*
 * Full-screen translucent dialog that shows a title and message read from a Bundle, sliding in and
 * out with push-up animations. Bundle flags decide whether it shows one OK button or the start and
 * skip pair. Start logs the tutorial step whose title matches, plays the exit animation and, after
 * a 300 ms wait on a worker thread, sends RESULT_OK to the parent activity and closes. Skip, and
 * OK at the end of the tutorial, open Registration instead. In tutorial mode the back key does not
 * close the dialog.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.activities.RPGParentActivity;
import com.zenlenix.nationsatwar.activities.Registration;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

public class CustomAlertDialogNew extends RPGDialog implements View.OnClickListener {
    private String title;
	private String message;
	private TextView lblMessage;
	private boolean isFactories = false;
	private boolean isGodfather = false;
	private boolean isTutorialEnd = false;
	private boolean showMessagAndClose;
	RelativeLayout layout;
	int requestCode;
	Bundle bundle;

	public CustomAlertDialogNew(Context context,int requestCode,Bundle b) {
		// A translucent, full-screen theme with no title bar.
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.requestCode = requestCode;
		bundle = b;
		
		// Both animations are loaded in the constructor so that onCreate and exitAnim share them,
		// and each is set to 500 ms.
		animationIN = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
		animationIN.setDuration(500);
		
		animationOUT = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
		animationOUT.setDuration(500);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			setContentView(UIManager.getUserInterface().getCustomAlertDialogScreen());
			try {
				layout = (RelativeLayout) findViewById(R.id.layout);
				// setAnimation attaches the entry animation to the layout; a failure is ignored so
				// the dialog still shows.
				layout.setAnimation(animationIN);
			} catch (Exception e) {}
		

			try {
				// Each key is read only when present, so missing keys keep the field defaults
				// (null or false). A null bundle throws here and is caught, leaving all of them at
				// their defaults.
				if (bundle.getString("msg") != null)
					message = bundle.getString("msg");
				if (bundle.getString("title") != null)
					title = bundle.getString("title");
				if (bundle.get("isFactories") != null) {
					isFactories = bundle.getBoolean("isFactories");
				}
				if (bundle.get("isGodfather") != null) {
					isGodfather = bundle.getBoolean("isGodfather");
				}

				if (bundle.get("isTutorialEnd") != null) {
					isTutorialEnd = bundle.getBoolean("isTutorialEnd");
				}
				
				if(bundle.get("showMessagAndClose")!=null){
					showMessagAndClose=bundle.getBoolean("showMessagAndClose");
				}
			} catch (Exception e) {
			}

			// In tutorial mode the start button pulses to draw the player to it.
			if (Constants.TUTORIAL_MODE) 
			{
				Animation buttonAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.scapupdown);
				((Button) findViewById(R.id.btnStartJob)).startAnimation(buttonAnimation);
			}
			if(isTutorialEnd)
			{
				Animation buttonAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.scapupdown);
				((Button) findViewById(R.id.btn_ok)).startAnimation(buttonAnimation);
			}

			((TextView) findViewById(R.id.txtStartJob)).setText(message);
			((TextView) findViewById(R.id.lblStartJob)).setText(title);

			// If any flag is set, only btn_ok is shown and wired up; start and skip are hidden and
			// get no listeners. Otherwise only start and skip get listeners.
			if (isFactories || isGodfather || isTutorialEnd || showMessagAndClose) {
				((Button) findViewById(R.id.btnStartJob)).setVisibility(View.GONE);
				((Button) findViewById(R.id.btnskipfortutorial)).setVisibility(View.GONE);
				((Button) findViewById(R.id.btn_ok)).setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.btn_ok)).setOnClickListener(this);
			} else {
				((Button) findViewById(R.id.btnStartJob)).setOnClickListener(this);
				((Button) findViewById(R.id.btnskipfortutorial)).setOnClickListener(this);
			}
		}catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) 
	{
		try 
		{
			// Separate checks rather than else-if, but each view id can match at most one of them.
			if(v.getId() == R.id.btnStartJob)
			{
				logEvent();
				exitAnim();
			}
			
			if(v.getId() == R.id.btnskipfortutorial){
				Intent i = new Intent(activityContext, Registration.class);
				((RPGParentActivity) activityContext).startActivity(i);
				dismissAll();
			}
			
			if(v.getId() == R.id.btn_ok)
			{
				// At the end of the tutorial, Registration is opened with CLEAR_TOP, the dialog
				// closes, and the activity held in GODFATHER_NEW is finished.
				if(isTutorialEnd)
				{
					Intent i = new Intent(activityContext, Registration.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					((RPGParentActivity) activityContext).startActivity(i);
					dismissAll();
					Constants.GODFATHER_NEW.finish();
				}
				else
					dismissAll();
			}
		} catch (Exception e) {
		}
	}

	private void logEvent() 
	{
		// Logs only in tutorial mode with a non-empty title, comparing it with the section heading
		// strings; a title that matches none of them logs nothing.
		if (Constants.TUTORIAL_MODE && title != null && !title.equals(""))
		{
			if(title.equals(activityContext.getString(R.string.txt_jobs_h)))
				Settings.logEvent(CoreConstants.FlurryEvents.TUTORIAL_SETP1_JOB);
			else if(title.equals(activityContext.getString(R.string.txt_weapons_h)))
				Settings.logEvent(CoreConstants.FlurryEvents.TUTORIAL_SETP2_WEAPONS);
			else if(title.equals(activityContext.getString(R.string.txt_properties_h)))
				Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP3_PROPERTIES);
			else if(title.equals(activityContext.getString(R.string.txt_fight_h)))
				Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP4_FIGHT);
			else if(title.equals(activityContext.getString(R.string.txt_recruit_h)))
				Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP5_RECRUIT);
			else if(title.equals(activityContext.getString(R.string.txt_hitlist_h)))
				Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP6_HITLIST);
			else if(title.equals(activityContext.getString(R.string.txt_godfather_h)))
				Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP7_GODFATHER);
				
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false in tutorial mode skips the superclass handling of back, so the dialog is
		// not closed by that key.
		if (keyCode == KeyEvent.KEYCODE_BACK&&Constants.TUTORIAL_MODE) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called from the worker thread started in exitAnim; it sends RESULT_OK with an intent to the
	 * activity, then closes everything.
	 */
	private void exitDialog() 
	{
		Intent intent = new Intent();
		intent.putExtra("", "");
		((RPGParentActivity) activityContext).onDialogResult(requestCode,Activity.RESULT_OK,intent);
		dismissAll();
	}
	Animation animationIN, animationOUT;
	/**
	 * layout must have been found in onCreate; if it is null, the exception reaches the catch in
	 * onClick and the dialog stays open.
	 */
	private void exitAnim()
	{
		layout.startAnimation(animationOUT);
		// Let the exit animation play before closing
		Thread t = new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				try 
				{
					// Sleeps 300 ms before closing; any exception, including from exitDialog, is
					// swallowed.
					Thread.sleep(300);
					exitDialog();
				} catch (Exception e) {}
			}
		});
		t.start();
	}
}
