/*
 * Shows a dialog-style activity that zooms in, with a title and message taken from intent extras.
 * If any of the isFactories, isGodfather or isTutorialEnd extras is true, a plain OK button just
 * closes it. Otherwise the start button logs a tutorial step, plays a zoom-out animation, sets
 * RESULT_OK, shows the dashboard's wait dialog and closes the activity after 900 ms. In tutorial
 * mode the back key cannot dismiss it.
 */
package com.zenlenix.nationsatwar.activities;

import android.os.Bundle;
import android.util.Log;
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
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

public class CustomAlertDialog extends RPGParentActivity implements
		View.OnClickListener {
	RelativeLayout layout;
	Animation inboxAnimation, outboxAnimation;
	private TextView lblMessage;
	private String message, title;
	/**
	 * All three default to false, and any one being true switches the dialog to the OK button.
	 */
	private boolean isFactories = false, isGodfather = false,isTutorialEnd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(UIManager.getUserInterface()
					.getCustomAlertDialogScreen());
			layout = (RelativeLayout) findViewById(R.id.layout_tutuorial_root);

			// load the zoom_enter animation
			outboxAnimation = AnimationUtils.loadAnimation(this,
					R.anim.zoom_enter);
			// set the animation duration
			outboxAnimation.setDuration(1000);
			// start the animation
			layout.startAnimation(outboxAnimation);

			try {
			// Missing extras throw here and are swallowed, leaving message and title null and all
			// flags false.
			Bundle extra = this.getIntent().getExtras();
				message = extra.getString("msg");
				title = extra.getString("title");
				isFactories = extra.getBoolean("isFactories", false);
				isGodfather = extra.getBoolean("isGodfather", false);
				isTutorialEnd = extra.getBoolean("isTutorialEnd", false);
			} catch (Exception ex) {
			}
			((TextView) findViewById(R.id.txtStartJob)).setText(message);
			((TextView) findViewById(R.id.lblStartJob)).setText(title);
			((Button) findViewById(R.id.btnStartJob))
					.setOnClickListener(this);
			// Hides the start button and shows btn_ok, so only the plain close path is reachable.
			if (isFactories || isGodfather || isTutorialEnd) {
				((Button) findViewById(R.id.btnStartJob))
						.setVisibility(View.GONE);

				((Button) findViewById(R.id.btn_ok))
						.setVisibility(View.VISIBLE);

				((Button) findViewById(R.id.btn_ok))
						.setOnClickListener(this);
			} else {
				((Button) findViewById(R.id.btnStartJob))
						.setOnClickListener(this);
			}

		} catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN CustomDialog: " + e.toString());
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnStartJob) {
			logEvent();
			exitAnimation();
		}
		if (v.getId() == R.id.btn_ok) {
			finish();

		}
	}

	/**
	 * Logs only in tutorial mode with a non-empty title, matching it against seven step headings;
	 * any other title logs nothing.
	 */
	private void logEvent() {
		if (Constants.TUTORIAL_MODE && title != null && !(title.equals(""))) {
			if (title.equals(getString(R.string.txt_jobs_h))) {
				Settings.logEvent(CoreConstants.FlurryEvents.TUTORIAL_SETP1_JOB);

			} else if (title.equals(getString(R.string.txt_weapons_h))) {
				Settings.logEvent(CoreConstants.FlurryEvents.TUTORIAL_SETP2_WEAPONS);

			} else if (title.equals(getString(R.string.txt_properties_h))) {
				Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP3_PROPERTIES);

			} else if (title.equals(getString(R.string.txt_fight_h))) {
				Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP4_FIGHT);

			} else if (title.equals(getString(R.string.txt_recruit_h))) {
				Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP5_RECRUIT);

			} else if (title.equals(getString(R.string.txt_hitlist_h))) {
				Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP6_HITLIST);

			} else if (title.equals(getString(R.string.txt_godfather_h))) {
				Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP7_GODFATHER);
			}
		}

	}

	/**
	 * Sets RESULT_OK before finishing so the caller receives it. The background sleep of 900 ms is
	 * shorter than the 1000 ms animation, so finish is called just before the animation ends.
	 */
	private void exitAnimation() {
		layout = (RelativeLayout) findViewById(R.id.layout_tutuorial_root);
		// load the zoom_exit animation
		inboxAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_exit);
		// set the animation duration
		inboxAnimation.setDuration(1000);
		// start the animation
		layout.startAnimation(inboxAnimation);
		setResult(RESULT_OK);
		Constants.dashBoard.showWaitDialog();
		new Thread() {
			public void run() {
				try {
					Thread.sleep(900);
				} catch (InterruptedException ignored) {
				}

				finish();
			}
		}.start();

		


	}

	/**
	 * In tutorial mode the back key returns false without reaching the superclass, so its default
	 * handling never runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && Constants.TUTORIAL_MODE)
			return false;
		else
			return super.onKeyDown(keyCode, event);
	}
}
