package com.zenlenix.nationsatwar.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bl.XMLSyncRequestBuilder;
import com.melviren.roleplayinggame.bo.SyncInfo;
import com.melviren.roleplayinggame.dao.UserData;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.bl.DataReaderWriter;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.HashMap;

/**
 * The launcher. It rebuilds the process-wide state from nothing (every restart of the game comes
 * back here without extras), logs the device's account in on a worker thread, and then opens
 * JoinCountry for a player without an army or DashBoard for everyone else. A logged-out player
 * (saved e-mail "empty") whose account the server refuses gets a login form instead.
 */
public class StartGame extends Activity {

	/** Used when the device reports no id, as under a test host. */
	private static final String NO_DEVICE_ID = "0000000000000000";

	/**
	 * Written by the worker thread and read on the UI thread: {status ("success" or the reason),
	 * welcomeMessage, isUpdateAvailable}, or null when nothing came back.
	 */
	private String[] results = null;

	/** Set when the player leaves the screen, so the login result opens nothing. */
	private boolean avoidUIUpdation = false;

	/** The e-mail and password typed into the login form, or null for the saved ones. */
	private String typedEmail = null;
	private String typedPassword = null;

	/** Set while the login form is the player's next step (it shows again after ForgetPassword). */
	private boolean loginFormOpen = false;

	private final Handler uiHandler = new Handler();

	final Runnable updateResults = new Runnable() {
		public void run() {
			continueWithResult();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UIManager.getUserInterface().getSplashScreen());
		Settings.getScreenResolution(this);
		Constants.DENSITY = getResources().getDisplayMetrics().density;
		setStatics();
		login();
	}

	private void setStatics() {
		// The server setting: a preference of that name, else the resource.
		CoreConstants.SERVER_URL = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("server_url", getString(R.string.server_url));
		// Help and tips are pages of the game's site; left "" they opened an empty link (and Help closed DashBoard).
		CoreConstants.HELP_PAGE_URL = CoreConstants.SERVER_URL + "help.html";
		CoreConstants.TIPS_PAGE_URL = CoreConstants.SERVER_URL + "tips.html";

		String deviceId = android.provider.Settings.Secure.getString(
				getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		if (deviceId == null)
			deviceId = NO_DEVICE_ID;
		Constants.DEVICE_IDENTIFIER = deviceId;
		CoreConstants.DEVICE_IDENTIFIER = deviceId;
		CoreConstants.DEVICE_ID = deviceId;

		CoreConstants.DB_NAME = CoreConstants.GamesNames.WORLD_WAR;
		CoreConstants.USER_SDK_VERSION_RELEASE_CODE = Constants.CURRENT_SDK_VERSION;
		// The keys are the army ids JoinCountry and NationStatus look up.
		CoreConstants.nationsHashList.put("1", "Germany");
		CoreConstants.nationsHashList.put("2", "UK");
		CoreConstants.nationsHashList.put("3", "USA");
		CoreConstants.nationsHashList.put("4", "China");
		CoreConstants.restart = false;
		CoreConstants.Typefaces.REGULAR = Typeface.DEFAULT;
		CoreConstants.Typefaces.BOLD = Typeface.DEFAULT_BOLD;

		// "" while the sealed key asset is absent, which leaves the traffic unfolded.
		CoreConstants.CHABI = DataReaderWriter.readFromFile(this);
		// The progress a crash or a failed sync left behind; the login sends it.
		CoreConstants.SYNCDATA = DataReaderWriter.readDataFromFile(this);

		// "empty" stands for both "never saved" and "logged out".
		Settings.PASSWORD_ENABLED = UserData.getPasswordSettings(this, Settings.SETTINGS_FILE);
		Settings.EMAIL_ENABLED = UserData.getEmailSettings(this, Settings.SETTINGS_FILE);
		Settings.DISABLE_NOTIFICATION = UserData.getDisableNotificationSettings(this, Settings.SETTINGS_FILE);
		Settings.SOUNDS_ENABLED = UserData.getSoundSettings(this, Settings.SETTINGS_FILE);
		Settings.MAP_ENABLED = UserData.getMapSettings(this, Settings.SETTINGS_FILE);
		Settings.GAME_WAKE_ENABLED = UserData.getGameWakeSettings(this, Settings.SETTINGS_FILE);
		Settings.IS_GPS_ENABLED = UserData.getLocationSettings(this, Settings.SETTINGS_FILE);
		Settings.HEALTH_TUTORIAL_DONE = UserData.getHealthTutorial(this, Settings.SETTINGS_FILE);
		Settings.TRAINING_ATTACK_DON = UserData.getAttackDon(this, Settings.SETTINGS_FILE);
		Settings.TRAINING_DEFENSE_DON = UserData.getDefenseDon(this, Settings.SETTINGS_FILE);
	}

	private void login() {
		Thread t = new Thread() {
			public void run() {
				sendLogin();
				if (!avoidUIUpdation)
					uiHandler.post(updateResults);
			}
		};
		t.start();
	}

	/**
	 * Runs on the worker thread. The login carries the pending delta (the login variant of the
	 * sync request), so a returning player's progress reaches the server before anything else.
	 */
	private void sendLogin() {
		results = null;
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("imeiNumber", Constants.DEVICE_IDENTIFIER);
			params.put("eid", typedEmail != null ? typedEmail : Settings.EMAIL_ENABLED);
			params.put("password", typedPassword != null ? typedPassword : Settings.PASSWORD_ENABLED);
			// Already URL-encoded by the builder.
			params.put("syncRequestXML", XMLSyncRequestBuilder.xmlGenerator(true));
			response = ConnectionManager.sendRequest("login.aspx", params);
		} catch (GWException e) {
		}

		if (!response.equals("")) {
			try {
				results = XMLResponseParser.getLoginResponse(response);
				if (results != null && "success".equals(results[0])) {
					Constants.TUTORIAL_MODE = !CoreConstants.GANG_INFO.isTutorilaComplete();
					// The server has the delta now.
					CoreConstants.SYNCDATA = new SyncInfo();
					DataReaderWriter.writeDeltaInFile(this, CoreConstants.SYNCDATA);
				}
			} catch (Exception e) {
				results = null;
			}
		}
	}

	private void continueWithResult() {
		// The server refused the account of a logged-out player: it wants the e-mail and password.
		if (results != null && !"success".equals(results[0]) && "empty".equals(Settings.EMAIL_ENABLED)) {
			showLoginForm();
			return;
		}
		if (results == null || !"success".equals(results[0])) {
			showLoginFailed();
			return;
		}
		if (typedEmail != null) {
			// Saved as Registration saves them, so the next start logs in with them.
			Settings.PASSWORD_ENABLED = typedPassword;
			UserData.SavePasswordSettings(this, "md_userdata", Settings.PASSWORD_ENABLED);
			Settings.EMAIL_ENABLED = typedEmail;
			UserData.SaveEmailSettings(this, "md_userdata", Settings.EMAIL_ENABLED);
		}
		String welcomeMessage = results[1] == null ? "" : results[1];
		boolean isUpdateAvailable = "true".equalsIgnoreCase(results[2]);

		Intent next;
		if (CoreConstants.GANG_INFO.getMyArmy() == null
				|| CoreConstants.GANG_INFO.getMyArmy().getArmyId() == 0) {
			next = new Intent(this, JoinCountry.class);
			next.putExtra("reqdRP", 0);
			next.putExtra("offer", "no");
		} else {
			next = new Intent(this, DashBoard.class);
			next.putExtra("showIntro", false);
		}
		next.putExtra("isUpdateAvailable", isUpdateAvailable);
		next.putExtra("welcomeMessage", welcomeMessage);
		startActivity(next);
		finish();
	}

	/** The dialog of a failed login: the server's reason, else defaultMessage, and Quit. */
	private AlertDialog.Builder loginDialog(int defaultMessage) {
		String message = getString(defaultMessage);
		// On failure the parser puts the server's reason in place of the status.
		if (results != null && results[0] != null && !results[0].equals(""))
			message = results[0];
		return new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_title))
				.setMessage(message)
				.setCancelable(false)
				.setNegativeButton(getString(R.string.txt_quit), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
	}

	private void showLoginFailed() {
		loginDialog(R.string.gps_data_settings)
				.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						login();
					}
				}).show();
	}

	/** E-mail and password fields with Log in, Forgot password (ForgetPassword) and Quit. */
	private void showLoginForm() {
		loginFormOpen = true;
		final EditText email = new EditText(this);
		email.setId(R.id.editEmail);
		email.setHint("E-mail");
		email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		final EditText password = new EditText(this);
		password.setId(R.id.editPassword);
		password.setHint("Password");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout fields = new LinearLayout(this);
		fields.setOrientation(LinearLayout.VERTICAL);
		fields.addView(email);
		fields.addView(password);

		loginDialog(R.string.msg_missing_credentials)
				.setView(fields)
				.setPositiveButton("Log in", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						loginFormOpen = false;
						typedEmail = email.getText().toString().trim();
						typedPassword = password.getText().toString();
						login();
					}
				})
				.setNeutralButton("Forgot password", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(StartGame.this, ForgetPassword.class));
					}
				}).show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from ForgetPassword: the player still has to log in.
		if (loginFormOpen)
			showLoginForm();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			avoidUIUpdation = true;
		return super.onKeyDown(keyCode, event);
	}
}
