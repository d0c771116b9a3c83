/*
 * Lets a player request a password reset by e-mail. onCreate lays out the screen, resets the
 * shared sync data and the cached job, property and weapon lists, and wires the buttons. Pressing
 * send logs an event and validates the address. A background thread then posts updateUI, calls
 * forgetPassword.aspx with the address as "eid", and posts continueWithResult, which shows either
 * success or the server's message. isRegistering makes clicks do nothing while a request is in
 * flight, and avoidUIUpdation, set by the back key, stops the thread from posting to the closing
 * screen.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.SyncInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.preferences.InputController;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.HashMap;

public class ForgetPassword extends RPGParentActivity implements View.OnClickListener {
	// to avoid UI updation
	private boolean avoidUIUpdation = false;
	/**
	 * Set when a request starts and cleared only in continueWithResult; while true, onClick
	 * ignores every click, close included.
	 */
	private boolean isRegistering = false;
	/**
	 * Written by sendEmail on the worker thread and read by continueWithResult on the UI thread;
	 * empty means no usable response.
	 */
	private String results = "";
	private String gangEmail;
	/**
	 * Set in onPause so that onResume runs its check only after a real pause, not on first start.
	 */
	private boolean isPaused = false;
	
	/**
	 * Created on the UI thread, so runnables posted to it from the worker thread run where views
	 * may be touched.
	 */
	private final Handler uiHandler = new Handler();

	final Runnable updateUIThread = new Runnable() {
		public void run() {
			updateUI();
		}

	};

	final Runnable updateResults = new Runnable() {
		public void run() {
			continueWithResult();
		}

	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.gc();
		try {
			super.onCreate(savedInstanceState);

			setContentView(UIManager.getUserInterface()
					.getForgetPasswordScreen());
			findViewById(R.id.BG_Screen_forget_password)
					.setLayoutParams(
							Settings.SCREEN_RESOLUTION);
			TextView txtMessage = (TextView) 
					findViewById(R.id.forget_txtRegisterationMessage);
			txtMessage.setTypeface(CoreConstants.Typefaces.BOLD);
			txtMessage.setTextSize(12);
			
			EditText editEmail = (EditText) findViewById(R.id.editEmail_forget);
			editEmail.setTypeface(CoreConstants.Typefaces.REGULAR);
			editEmail.setTextSize(16);
			
			setOnClickListeners();
			resetAllLists();

		} catch (Exception e) {
			Settings.showDialog(this, getString(R.string.msg_action_failure));
		}
	}

	private void setOnClickListeners() {
		findViewById(R.id.forget_txtRegisterationMessage).setOnClickListener(this);
		findViewById(R.id.btn_forget).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
	}
	
	
	private void resetAllLists() {
		// Puts a fresh SyncInfo in place and nulls the cached lists, so later readers of
		// CoreConstants see a reset state.
		CoreConstants.SYNCDATA=new SyncInfo();
		CoreConstants.JOBS=null;
		CoreConstants.PROPERTIES=null;
		CoreConstants.WEAPONS=null;
		}

	public void onClick(View v) {
		if (isRegistering) {
			// in the middle of connecting.
		} else {
			switch (v.getId()) {
			case R.id.btn_close:
				this.finish();
				break;
			case R.id.btn_forget:
				Settings.logEvent(CoreConstants.FlurryEvents.FORGOT_PASSWORDS_SEND_BUTTON);
				verifyEmail();
				break;

			}
		}

	}
	private void verifyEmail() {
		gangEmail = ((TextView) findViewById(R.id.editEmail_forget)).getText()
				.toString();
		String errMsg = "";
		// Check for a valid email address
		if (! InputController.isValidEmailAddress(gangEmail)) {
			errMsg = getString(R.string.msg_email_error);
		}

		if (!errMsg.equals("")) {
			AlertDialog.Builder errorDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(errMsg)
					.setPositiveButton(getString(R.string.txt_ok), null);
			errorDialog.show();
			
		} else { // proceed...
			sendEmailToServer(gangEmail);
		}
	}
	
	private void sendEmailToServer(final String emailId) {
		// Set on the UI thread before the thread starts, so a second tap cannot start another
		// request in between.
		isRegistering = true;
		// Place the Blocking call to server from background thread.
		Thread t = new Thread() {

			public void run() {
				if (!avoidUIUpdation) {
					uiHandler.post(updateUIThread);
				}
				// A blocking network call placed between the two posts, so updateUI shows the
				// progress message before the result handling runs.
				sendEmail(emailId);
				if (!avoidUIUpdation) {
					uiHandler.post(updateResults);
				}

			}
		};
		t.start();
	}

	/**
	 * Shows the progress message and hides the input popup while the request runs;
	 * continueWithResult reverses this on failure.
	 */
	private void updateUI() {
		try {
			findViewById(R.id.forget_txtRegisterationMessage).setVisibility(View.VISIBLE);

			findViewById(R.id.forget_pwd_PopUp).setVisibility(View.INVISIBLE);

		} catch (Exception e) {

		}

	}
	
	/**
	 * The request sends the gangEmail field, not the argument. A transport error leaves the
	 * response empty, and a parse error also gives an empty results value, so both reach
	 * continueWithResult as the generic failure case.
	 */
	private void sendEmail(String friendCode) {
		isRegistering = true;
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("eid", gangEmail + "");
			response = ConnectionManager.sendRequest("forgetPassword.aspx", params);
		} catch (GWException e1) {
			
		}
		if (!response.equals("")) {
			try {
				results = XMLResponseParser.forgetPassword(response);
			} catch (GWException e) {
				results = "";
			}
		}
		else {
			results = "";
		}
	}
	
	private void continueWithResult() {
		isRegistering = false;
		// There are three outcomes. "success" shows a confirmation whose OK closes the screen. Any
		// other text is shown as the error, with the form restored. Empty shows the
		// R.string.gps_data_settings message, with the form restored.
		if (!results.equals("")) {
				if (results.equals("success")) {
					AlertDialog.Builder errorDialog = new AlertDialog.Builder(this)
							.setTitle(getString(R.string.dialog_title))
							.setMessage(getString(R.string.msg_forget_pwd))
							.setPositiveButton(getString(R.string.txt_ok), 
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Close this screen.
										finish();
									}
								});
					errorDialog.show();

				} else {
					findViewById(R.id.forget_txtRegisterationMessage).setVisibility(View.INVISIBLE);

					findViewById(R.id.forget_pwd_PopUp).setVisibility(View.VISIBLE);
					AlertDialog.Builder errorDialog = new AlertDialog.Builder(this)
							.setTitle(getString(R.string.dialog_title))
							.setMessage(results)
							.setPositiveButton(getString(R.string.txt_ok), null);
					errorDialog.show();
				}	
		} else {
			findViewById(R.id.forget_txtRegisterationMessage).setVisibility(
					View.INVISIBLE);
			findViewById(R.id.forget_pwd_PopUp).setVisibility(
					View.VISIBLE);
			AlertDialog.Builder errorDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(getString(R.string.gps_data_settings)).setPositiveButton(getString(R.string.txt_ok), null);
			errorDialog.show();
		}
	}

	/**
	 * Back sets avoidUIUpdation so a pending worker thread posts nothing to this finishing screen,
	 * then finishes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			avoidUIUpdation = true;
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onPause() {
		isPaused = true;
		super.onPause(); 
	}

	private void reportErr(String packageName) {
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();
	}
	
	/**
	 * After a pause, a non-empty package name from Settings.checkGameChoori is passed to ReportErr
	 * through reportErr, which also finishes this screen.
	 */
	public void onResume(){
		if (isPaused) {
			String packageName = Settings.checkGameChoori(this);
			if (packageName != null && !packageName.equals("")) {
				// Problem detected. Take action.
				reportErr(packageName);
			} 
			isPaused = false;
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the drawables under the root view before the activity is destroyed.
		Settings.unbindDrawables(findViewById(R.id.Root_Forget_password));
		System.gc();
		super.onDestroy();
	}
}
