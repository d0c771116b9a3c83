/*
 * Collects a name, email and password for a new account, checks them when the next button is
 * clicked, and sends them to the server's registerUser.aspx on a background thread. The thread
 * stores the parsed reply in results and posts updateResults to a Handler made on the main thread,
 * so continueWithResult reads results and touches views only there. On success the password and
 * email are saved and JoinCountry is started; on a failure a dialog is shown and the form stays
 * open. isRegistering is set before the thread starts and cleared in continueWithResult, so clicks
 * in between are ignored.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.SyncInfo;
import com.melviren.roleplayinggame.dao.UserData;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.GetDefaulfEmail;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.ExitGameDialog;
import com.zenlenix.nationsatwar.bl.DataReaderWriter;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.InputController;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.HashMap;

public class Registration extends RPGParentActivity implements View.OnClickListener 
{

	/**
	 * Filled from the three text fields by verifyUserNamePasswordEmail, then read by the worker
	 * thread in register and later by continueWithResult on the main thread.
	 */
	private String gangName, gangEmail, gangPassword;
	
	private ProgressDialog waitDialog;	
	/**
	 * Set when back is pressed outside tutorial mode; the worker thread checks it after register
	 * returns and then skips posting the result to a finishing activity.
	 */
	private boolean avoidUIUpdation = false;
	
	/**
	 * Prefilled into the email and name fields; both stay null when the device lookup is skipped
	 * or fails, and the fields then start empty.
	 */
	private String desfaultEmail,defalutUserName;
	
	/*
	 * This boolean prevents multiple clicking of the registration button from spawning multiple threads
	 */
	private boolean isRegistering = false;
	/**
	 * Two-element reply: index 0 is the status compared with success or failure, and index 1 is a
	 * message. It is written by the worker thread, read on the main thread, and stays null if
	 * register throws before assigning it.
	 */
	private String[] results = null;
	/**
	 * Marks that onPause ran, so onResume runs its package check only when coming back from a
	 * pause, not on the first start.
	 */
	private boolean isPaused = false;
	
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on the main thread.
	 */
	private final Handler uiHandler = new Handler();
    final Runnable updateResults = new Runnable() {
        public void run() {
        	continueWithResult();
        	
            }
        };

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(UIManager.getUserInterface().getRegisterationScreen());
				GetDefaulfEmail getemail = null;
				try
				{
					// The device email lookup runs only when the stored SDK release code is above
					// 4. A failure partway is swallowed; an address with no @, for example, makes
					// substring(0, -1) throw, which leaves the email set and the name null.
					if(com.melviren.roleplayinggame.utils.CoreConstants.USER_SDK_VERSION_RELEASE_CODE > 4)
					{
						getemail = new GetDefaulfEmail(Registration.this);
						desfaultEmail = getemail.getDeviceEmail();
						defalutUserName = desfaultEmail.substring(0, desfaultEmail.indexOf("@"));
						
						defalutUserName = defalutUserName.replace(".", " ");
						defalutUserName = defalutUserName.replace("_", " ");
						defalutUserName = defalutUserName.replaceAll("\\s","");
						
					}
				}
				catch(Exception e)
				{
					
				}
			
			
			try {
				// If the background layout cannot be found or resized, finish is called, but the
				// setup below still runs.
				RelativeLayout bgScreen = (RelativeLayout)findViewById(R.id.BG_Screen_Register);				
				bgScreen.setLayoutParams(Settings.getScreenResolution(this));
			}catch (Exception e) {
				finish();
			}
			
			EditText txtGangName = (EditText)findViewById(R.id.editGangName);
			txtGangName.setTypeface(CoreConstants.Typefaces.REGULAR);
			txtGangName.setTextSize(16);
			txtGangName.setText(defalutUserName);
			txtGangName.requestFocus();
			
			EditText editEmail = (EditText)findViewById(R.id.editEmail);
			editEmail.setTypeface(CoreConstants.Typefaces.REGULAR);
			editEmail.setTextSize(16);
			editEmail.setText(desfaultEmail);
			
			EditText editPassword = (EditText)findViewById(R.id.editPassword);
			editPassword.setTypeface(CoreConstants.Typefaces.REGULAR);
			editPassword.setTextSize(16);
			
			setOnClickListeners();
			resetAllLists();
		}
		catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN Registration: "  + e.toString());
			Settings.showDialog(this, getString(R.string.msg_invalid_app_type));
		}
	}

	
	private void setOnClickListeners()
	{
		try
		{
			findViewById(R.id.btnNext).setOnClickListener(this);
			// RegistrationView gets this listener too, but onClick acts only on btnNext, so a
			// click on it does nothing.
			findViewById(R.id.RegistrationView).setOnClickListener(this);
			
		}
		catch (Exception e) {}
	}
	
	
	/**
	 * Resets the shared CoreConstants game caches so data from an earlier account is not reused;
	 * the delta file is rewritten with the new empty SyncInfo.
	 */
	private void resetAllLists() {
		CoreConstants.SYNCDATA = new SyncInfo();
		DataReaderWriter.writeDeltaInFile(this, CoreConstants.SYNCDATA);
		CoreConstants.JOBS = null;
		CoreConstants.PROPERTIES = null;
		CoreConstants.WEAPONS = null;
	}
	
	@Override
	public void onClick(View v)
	{
		// While a request is running every click is ignored, so a second tap cannot start a second
		// thread.
		if (!isRegistering)
		{
			switch (v.getId()) 
			{
				case R.id.btnNext:
				{
					try {
						Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP7_LOGIN);
					}catch (Exception e) {}
					
					this.verifyUserNamePasswordEmail();
				}
				break;
			}
		}
	}
	
	
	/**
	 * Each failing check overwrites errMsg, so the email error wins over the password error, which
	 * wins over the name error, and only one message is shown.
	 */
	private void verifyUserNamePasswordEmail()
	{
		gangName = ((TextView)findViewById(R.id.editGangName)).getText().toString();
		gangEmail = ((TextView)findViewById(R.id.editEmail)).getText().toString();
		gangPassword = ((TextView)findViewById(R.id.editPassword)).getText().toString();
		String errMsg = "";
		
		if(!Methods.validateName(gangName)){
			errMsg = getString(R.string.msg_name_alpha_numeric_error);
		}
		// Each apostrophe in the name is doubled for the request, e.g. O'Neil becomes O''Neil;
		// register turns it back after the request so later messages show the name as typed.
		gangName = gangName.replace("'", "''");
		if(!Methods.validatePassword(gangPassword) ){
			errMsg = getString(R.string.msg_password_error);
		}
		if(!InputController.isValidEmailAddress(gangEmail)){
			errMsg = getString(R.string.msg_email_error);
		}
	
		if(!errMsg.equals(""))
		{
			AlertDialog.Builder errorDialog = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.dialog_title))
			.setMessage(errMsg)
			.setPositiveButton(getString(R.string.txt_ok), null);
			errorDialog.show();
		}
		else
		{		       
			isRegistering = true;
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage("Registration is in progress...");
			waitDialog.setIndeterminate(true);
			waitDialog.show();
			
			// The request runs off the main thread; the result comes back through uiHandler so
			// that dialogs and activity changes happen on the main thread.
			Thread t = new Thread() {
		        public void run() {
		        	register("");
		        	if (!avoidUIUpdation)
		        		uiHandler.post(updateResults);
		        }
			};
			t.start();
		}
	}
	
	
	
	/**
	 * Builds the request parameters from the fields plus fixed app and build type values and
	 * stores the parsed reply in results. An empty response, from a failed request or an empty
	 * reply, and a parse failure both become two empty strings, which continueWithResult shows as
	 * a generic error.
	 */
	private void register(String friendCode)
	{
		try
		{
			String response = "";
			try
			{
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("imeiNumber", Constants.DEVICE_IDENTIFIER); 
				params.put("name", gangName.trim());
				params.put("appType", "5000");
				params.put("buildType", "47");
				params.put("friendCode", friendCode);
				params.put("eid", gangEmail);
				params.put("password", gangPassword);				
				
				// market is added only for the two known server values; any other value sends no
				// market parameter.
				if(Constants.MARKET_SERVER==Constants.GOOGLE_SERVER){
					params.put("market", "google");
				}				
				else if(Constants.MARKET_SERVER==Constants.AMAZOM_SERVER){
					params.put("market", "amazon");
				}				
								
				params.put("Istutorial", "False");
				// If GANG_INFO is null this throws, and the outer catch returns without assigning
				// results.
				params.put("gangId", ""+CoreConstants.GANG_INFO.getId());
				response = ConnectionManager.sendRequest("registerUser.aspx", params);
				gangName = gangName.replace("''", "'");
			}
			catch (GWException e) {}
			
			if(!response.equals(""))
			{
				try 
				{
					results = XMLResponseParser.registration(response);
				}
				catch (GWException e) 
				{
					Settings.logEvent(CoreConstants.FlurryEvents.REGISTRATION_FAILURE);
					results = new String[2];
					results[0] = "";
					results[1] = "";
				}
			}
			else
			{
				results = new String[2];
				results[0] = "";
				results[1] = "";
			}		
		}
		catch (Exception e) {}
	}
	
	/**
	 * Runs on the main thread after register. It dismisses the wait dialog, clears isRegistering,
	 * and branches on results: success, taken email, duplicate name, or any other reply, which
	 * goes to the generic error path along with a null results.
	 */
	private void continueWithResult() 
	{
		try
		{
			if(waitDialog != null) waitDialog.dismiss();
		}
		catch (Exception e) {}
		
		boolean showError = false;
		isRegistering = false;
		
		if(results == null)
		{
			Settings.logEvent(CoreConstants.FlurryEvents.REGISTRATION_FAILURE);
			showError = true;
		}
		else
		{
			if (results[0].equals("success"))
			{				
				Settings.logEvent(CoreConstants.FlurryEvents.REGISTRATION_SUCCESS);
				Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP7_LOGIN_SUCCESS);
				Settings.INTRODUCTION_COUNTER = 5;
				
				// The password and email are kept in Settings and also saved through UserData
				// under the md_userdata name.
				Settings.PASSWORD_ENABLED = gangPassword;
				UserData.SavePasswordSettings(this, "md_userdata", Settings.PASSWORD_ENABLED);
				
				Settings.EMAIL_ENABLED = gangEmail;
				UserData.SaveEmailSettings(this, "md_userdata", Settings.EMAIL_ENABLED);				
				setTutorialMode();
				
				// results[1] from the server is passed on as the welcome message, and finish
				// removes this screen so back from JoinCountry does not return here.
				Intent joinArmyScreen = new Intent(this, JoinCountry.class);
				joinArmyScreen.putExtra("reqdRP", 0);
				joinArmyScreen.putExtra("offer", "no");
				joinArmyScreen.putExtra("isUpdateAvailable", false);
				joinArmyScreen.putExtra("welcomeMessage", results[1]);
				
				
				startActivity(joinArmyScreen);
				
				finish();
			}
			else if(results[0].equals("failure") && results[1].equals("The email is already taken"))
			{
				Settings.logEvent(CoreConstants.FlurryEvents.REGISTRATION_FAILURE);
				try {
				showNameScreen();
				}catch (Exception e) {
				}
				String msg = "The email is already taken";
				AlertDialog.Builder errorDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(msg)
					.setPositiveButton(getString(R.string.txt_ok), null);
				errorDialog.show();
			}
			else if(results[0].equals("failure") && results[1].equals("duplicate_name"))
			{
				Settings.logEvent(CoreConstants.FlurryEvents.REGISTRATION_FAILURE);
				try {
				// After a duplicate name the form is shown again and the message names the
				// rejected name.
				findViewById(R.id.RegistrationView).setVisibility(View.VISIBLE);
				}catch (Exception e) {
				}
				String msg = getString(R.string.msg_already_registered, gangName);
				AlertDialog.Builder errorDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(msg)
					.setPositiveButton(getString(R.string.txt_ok), null);
				errorDialog.show();
			}
			else
			{
				showError = true;
			}
		}
		
		// The message is results[1] when present; if that is empty or results is null, the
		// gps_data_settings string is shown. For example, a failed request leaves results as two
		// empty strings, so the fallback string is used.
		if (showError)
		{
			try
			{
				String errorMsg = "";				
				if(results != null) errorMsg = results[1];
				if(errorMsg.equals("")) errorMsg = getString(R.string.gps_data_settings);
				AlertDialog.Builder errorDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_title))
				.setMessage(errorMsg)
				.setPositiveButton(getString(R.string.txt_ok), null);
				errorDialog.show();
			}
			catch (Exception e) {}
		}
	}

	/**
	 * TUTORIAL_MODE follows the tutorial flag of the cached GANG_INFO; if reading it throws,
	 * TUTORIAL_MODE keeps its previous value.
	 */
	private void setTutorialMode() {
		try
		{
			if(CoreConstants.GANG_INFO.isTutorilaComplete())
			{
				Constants.TUTORIAL_MODE = false;
			}
			else
			{
				Constants.TUTORIAL_MODE = true;
			}
		}
		catch (Exception e) {}
	}
	
	
	
	
	private void showNameScreen()
	{
		findViewById(R.id.btnNext).setVisibility(View.VISIBLE);
		findViewById(R.id.RegistrationView).setVisibility(View.VISIBLE);
	}
	
	/**
	 * In tutorial mode back opens an exit dialog and consumes the key; otherwise the activity
	 * finishes and avoidUIUpdation stops a running request from posting its result. Other keys go
	 * to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = true;
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	if(Constants.TUTORIAL_MODE)
	    	{
	    		ExitGameDialog mExitGameDialog = new ExitGameDialog(this, 9);
	    		mExitGameDialog.show();
	    		return result;
	    	}
	    	this.avoidUIUpdation = true;
	    	this.finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause()
	{
		isPaused = true;
		super.onPause();
	}
	
	
	/**
	 * Opens ReportErr with the package name and closes this screen.
	 */
	private void reportErr(String packageName) 
	{
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();
	}
	
	
	
	@Override
	public void onResume()
	{
		// Only after a pause is Settings.checkGameChoori called; a non-empty package name sends
		// the user to ReportErr, and the flag is cleared either way.
		if(isPaused)
		{
			String packageName = Settings.checkGameChoori(this);
			if(packageName != null && !(packageName.equals("")))
			{
				reportErr(packageName);
			}
			isPaused = false;
		}		
		super.onResume();
		
	}
	
	
	
	@Override
	protected void onDestroy()
	{
		Settings.unbindDrawables(findViewById(R.id.Root_Registration));
		System.gc();
		super.onDestroy();
	}

}
