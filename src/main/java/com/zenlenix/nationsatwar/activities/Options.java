/*
 * Runs the options screen: a header of gang stats (cash, level, experience, energy, health,
 * stamina, gang size) above a set of setting controls. A background thread posts a refresh to the
 * UI handler once a second, which redraws the countdowns and current stats. Sound, map, game wake
 * and GPS are saved to the "md_userdata" store as soon as they are toggled, and then mirrored into
 * the static Settings fields. Notification, password and email are only staged in
 * saveNotification, savePassword and saveEid, and they are sent to the server when the player
 * saves. If any of these three settings is blank or "empty" when the screen is created, they are
 * first loaded from the server on a worker thread, and displayUI is then posted to sync the
 * widgets.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.dao.UserData;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.InputController;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One onClick handles every view registered in setClickListeners, and it passes each click on to
 * the parent activity first.
 */
public class Options extends RPGParentActivity implements View.OnClickListener {
	private ProgressBar progressBar;
	/**
	 * These views are cached because updateCounters writes to them on every one-second tick.
	 */
	private TextView txtCashTime, txtEnergyTime, txtHealthTime,
			txtStaminaTime;

	private Timer timer;
	/**
	 * The load flow in onCreate and the save flow in saveOptions share this dialog, and
	 * updateUIWithResults dismisses it.
	 */
	private ProgressDialog waitDialog;
	/**
	 * Set to true only after the initial server load, so that the blank-password prompt in
	 * updateUIWithResults appears once; it is then cleared.
	 */
	private boolean fromOnCreate;
	/**
	 * The staged values start as copies of Settings in onCreate. Toggles and text watchers change
	 * them, isChanged compares them against Settings, and saveOptionsToServer sends them.
	 */
	private String saveNotification = "", savePassword = "";
	/**
	 * Replaced by the array that XMLResponseParser returns. Index 0 is read as the notification
	 * flag, 1 as the password and 2 as the email.
	 */
	private String[] resultSet = new String[2];
	private final int notification = 0, password = 1;
	private boolean isPasswordChk = false;
	private String saveEid = "";
	private final int eid = 2;
	private boolean isEidChk = false;
	/**
	 * Written by saveOptionsToServer on a worker thread and read by updateUIWithResults on the UI
	 * thread. A non-empty value makes the screen show it and finish.
	 */
	private String errMessage = "";
	/**
	 * isPaused and isStopped decide when onResume and onRestart reload the stats. avoidUIUpdation
	 * is set by the back key so that a load thread still running does not post displayUI.
	 */
	private boolean isPaused = false, isStopped = false, avoidUIUpdation = false;
	/**
	 * Holds at most one refresh thread; null means none is running.
	 */
	private Thread myRefreshThread = null;
	/**
	 * Both handlers are built with the activity, on the UI thread, so every runnable posted to
	 * them runs there.
	 */
	private final Handler timerViewsHandler = new Handler(), optionsHandler = new Handler();

	/**
	 * The null check stops onCreate and onResume from starting a second refresh thread.
	 */
	public void StartUiThread() {
		if (myRefreshThread == null) {
			myRefreshThread = new Thread(new updateUI());
			myRefreshThread.start();
		}
	}

	/**
	 * Interrupting ends the updateUI loop. Clearing the field lets a later StartUiThread call
	 * create a new thread.
	 */
	public void StopUiThread() {
		if (myRefreshThread != null) {
			myRefreshThread.interrupt();
			myRefreshThread = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {

			setContentView(UIManager.getUserInterface().getOptionsScreen());
			super.onCreate(savedInstanceState);
			try {
				// If the background root cannot be resized, the activity is told to finish, but
				// the rest of onCreate still runs, because finish does not return early.
				RelativeLayout bgScreen = (RelativeLayout) findViewById(R.id.BG_Screen_Options);
				bgScreen.setLayoutParams(Settings.getScreenResolution(this));
			} catch (Exception e) {
				finish();
			}

			prepareGameScreen();
			// Staged values begin equal to Settings, so isChanged returns false until the player
			// edits something.
			saveNotification = Settings.DISABLE_NOTIFICATION;
			savePassword = Settings.PASSWORD_ENABLED;
			saveEid = Settings.EMAIL_ENABLED;
			txtCashTime = (TextView) findViewById(R.id.txtCashTime);
			txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
			txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
			txtStaminaTime = ((TextView) findViewById(R.id.txtStaminaTime));
			StartUiThread();
			
			// Without gang info the header cannot be filled, so the game restarts from StartGame
			// instead.
			if (CoreConstants.GANG_INFO == null)
				restartGame();
			else {
				loadAndDisplayUserData();
				setClickListeners();
				// When a setting is missing, the current values are fetched off the UI thread
				// behind a progress dialog. Otherwise the stored email and password are shown with
				// their boxes checked.
				if(loadFromServer())
				{
					waitDialog = new ProgressDialog(this);
					waitDialog.setMessage(getString(R.string.txt_load) + "...");
					waitDialog.setIndeterminate(true);
					waitDialog.show();
					Thread t = new Thread()
					{
						@Override
						public void run() 
						{
							loadUserOptions();							
							// Set before displayUI is posted, so updateUIWithResults can tell that
							// it is handling the first load.
							fromOnCreate = true;
							// Skipped once the back key has started closing the screen.
							if(!avoidUIUpdation)
								optionsHandler.post(displayUI);
						}
					};	
					t.start();
				}
				else
				{
					((EditText) findViewById(R.id.txtEmail)).setText(Settings.EMAIL_ENABLED);
					((CheckBox) findViewById(R.id.chkEmail)).setChecked(true);
					((EditText) findViewById(R.id.txtPasssword)).setText(Settings.PASSWORD_ENABLED);
					((CheckBox) findViewById(R.id.chkPassword)).setChecked(true);
				}
				// Row heights are applied last, after every branch above has set up its views.
				setHeightofRow();
			}
		} catch (Exception e) {
			// Any failure during setup shows a failure dialog and the screen stays open.
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN Options: "
					+ e.toString());
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			sw.toString();
			Settings.showDialog(this, getString(R.string.msg_option_fail));
		}
	}

	/**
	 * True if the notification setting is blank, or if the password or email is blank or "empty".
	 * For example, a PASSWORD_ENABLED of "empty" forces a server load even when the other two are
	 * set.
	 */
	private boolean loadFromServer() {
		return (Settings.DISABLE_NOTIFICATION.equals("") || Settings.PASSWORD_ENABLED.equals("") || Settings.PASSWORD_ENABLED.equals("empty") || Settings.EMAIL_ENABLED.equals("") || Settings.EMAIL_ENABLED.equals("empty"));
	}

	public void setHeightofRow()
	{
		// Rows are 65dp high by default, and 80dp when the screen is at least 1024 px wide with
		// density at most 1. For example, a 1024-wide screen at density 1 gets 80dp, which is 80
		// px after dpToPx.
		float d = getResources().getDisplayMetrics().density;
		int heightOfRow = 65;
		if(Settings.ScreenSize.WIDTH >=  1024 && d <= 1)
			heightOfRow = 80;
		Settings.setLinearLayoutParams(this, findViewById(R.id.LinearLayoutSound),LayoutParams.FILL_PARENT, Settings.dpToPx(heightOfRow, this),LayoutParams.FILL_PARENT,Settings.dpToPx(5, this),Settings.dpToPx(5, this),Settings.dpToPx(5, this),Settings.dpToPx(5, this));
		Settings.setLinearLayoutParams(this, findViewById(R.id.LLDisableNotification),LayoutParams.FILL_PARENT, Settings.dpToPx(heightOfRow, this),LayoutParams.FILL_PARENT,Settings.dpToPx(5, this),Settings.dpToPx(5, this),Settings.dpToPx(5, this),Settings.dpToPx(5, this));
		Settings.setLinearLayoutParams(this, findViewById(R.id.LinearLayoutGameWake),LayoutParams.FILL_PARENT, Settings.dpToPx(heightOfRow, this),LayoutParams.FILL_PARENT,Settings.dpToPx(5, this),Settings.dpToPx(5, this),Settings.dpToPx(5, this),Settings.dpToPx(5, this));
		Settings.setLinearLayoutParams(this, findViewById(R.id.LinearLayoutEmail),LayoutParams.FILL_PARENT, Settings.dpToPx(heightOfRow, this),LayoutParams.FILL_PARENT,Settings.dpToPx(5, this),Settings.dpToPx(5, this),Settings.dpToPx(5, this),Settings.dpToPx(5, this));
		Settings.setLinearLayoutParams(this, findViewById(R.id.LinearLayoutPassword),LayoutParams.FILL_PARENT, Settings.dpToPx(heightOfRow, this),LayoutParams.FILL_PARENT,Settings.dpToPx(5, this),Settings.dpToPx(5, this),Settings.dpToPx(5, this),Settings.dpToPx(5, this));
		Settings.setLinearLayoutParams(this, findViewById(R.id.RelativeLayout03), LayoutParams.FILL_PARENT, Settings.dpToPx(heightOfRow, this), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0, 0,0);
		Settings.setLinearLayoutParams(this, findViewById(R.id.RelativeLayout04), LayoutParams.FILL_PARENT, Settings.dpToPx(heightOfRow, this), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0, 0,0);
	}
	/**
	 * Finishes both this screen and the dashboard, so StartGame becomes the only screen the player
	 * can return to.
	 */
	private void restartGame() {

		// Go back to the Start Game activity and close the dashboard.
		Intent restart = new Intent(this, StartGame.class);
		startActivity(restart);
		finish();
		Constants.dashBoard.finish();
	}




	/**
	 * Applies fonts and sets each checkbox from Settings. The notification box is inverted: it is
	 * checked, meaning notifications are disabled, unless the value equals "Enable" ignoring case,
	 * so a blank value shows as checked.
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
		
		((TextView) findViewById(R.id.labelOptions)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.labelGang)).setTypeface(CoreConstants.Typefaces.REGULAR);

		((CheckBox) findViewById(R.id.chkSounds)).setTypeface(CoreConstants.Typefaces.REGULAR);

		if (Settings.SOUNDS_ENABLED) {
			((CheckBox) findViewById(R.id.chkSounds)).setChecked(true);
		} else {
			((CheckBox) findViewById(R.id.chkSounds)).setChecked(false);
		}

		if (Settings.GAME_WAKE_ENABLED) {
			((CheckBox) findViewById(R.id.chkGameWake)).setChecked(true);
		} else {
			((CheckBox) findViewById(R.id.chkGameWake)).setChecked(false);
		}

		if (Settings.DISABLE_NOTIFICATION.equalsIgnoreCase("Enable")) {
			((CheckBox) findViewById(R.id.chkNotification)).setChecked(false);
		} else {
			((CheckBox) findViewById(R.id.chkNotification)).setChecked(true);
		}

		if (Settings.MAP_ENABLED) {
			((CheckBox) findViewById(R.id.chkMap)).setChecked(true);
		} else {
			((CheckBox) findViewById(R.id.chkMap)).setChecked(false);
		}

		if (Settings.IS_GPS_ENABLED) {
			((CheckBox) findViewById(R.id.chkGPS)).setChecked(true);
		} else {
			((CheckBox) findViewById(R.id.chkGPS)).setChecked(false);
		}

		// Energy, health and stamina each take a quarter of the width, and the gang box takes the
		// remainder, so any rounding left over goes to it. For example, a width of 1030 gives
		// three boxes of 257 and a gang box of 259.
		findViewById(R.id.EnergyBox).setLayoutParams(new LinearLayout.LayoutParams(Settings.ScreenSize.WIDTH / 4, Settings.dpToPx(38, this)));
		findViewById(R.id.HealthBox).setLayoutParams( new LinearLayout.LayoutParams(Settings.ScreenSize.WIDTH / 4,Settings.dpToPx(38,this)));
		findViewById(R.id.StaminaBox).setLayoutParams( new LinearLayout.LayoutParams(Settings.ScreenSize.WIDTH / 4,Settings.dpToPx(38,this)));
		findViewById(R.id.GangBox)
		.setLayoutParams(
				new LinearLayout.LayoutParams(
						(Settings.ScreenSize.WIDTH)
								- (Settings.ScreenSize.WIDTH / 4) * 3,
								Settings.dpToPx(38, this)));
	}

	/**
	 * Runs Methods.updateAllTimers on the Timer thread every 1000 ms, starting at once, and posts
	 * the view update to the UI handler.
	 */
	private void startTimer() {
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				Methods.updateAllTimers();
				timerViewsHandler.post(updateTimers);
			}
		}, 0, 1000);
	}
	/**
	 * Fills the header from GANG_INFO. The progress bar's maximum is the experience needed for the
	 * level, and its progress is the experience so far. For example, 40 out of 100 shows
	 * "(40/100)". Any failure shows a load-failure dialog.
	 */
	private void loadAndDisplayUserData() {

		if (CoreConstants.GANG_INFO == null) {

			restartGame();

		} else {

			try {
				final String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
				((TextView) findViewById(R.id.txtCash)).setText(cash);

				((TextView) findViewById(R.id.txtLevel)).setText("0");

				((TextView) findViewById(R.id.txtCurrentEnergy)).setText(""
						+ CoreConstants.GANG_INFO.getCurrentEnergy());
				((TextView) findViewById(R.id.txtMaxEnergy)).setText("/"
						+ CoreConstants.GANG_INFO.getMaxEnergy());

				((TextView) findViewById(R.id.txtCurrentHealth)).setText(""
						+ CoreConstants.GANG_INFO.getCurrentHealth());
				((TextView) findViewById(R.id.txtMaxHealth)).setText("/"
						+ CoreConstants.GANG_INFO.getMaxHealth());

				((TextView) findViewById(R.id.txtCurrentStamina)).setText(""
						+ CoreConstants.GANG_INFO.getCurrentStamina());
				((TextView) findViewById(R.id.txtMaxStamina)).setText("/"
						+ CoreConstants.GANG_INFO.getMaxStamina());

				((TextView) findViewById(R.id.txtGangSize)).setText(""
						+ CoreConstants.GANG_INFO.getGangSize());
				
				((TextView) findViewById(R.id.txtLevel)).setText(""
						+ CoreConstants.GANG_INFO.getLevel());
				// The progress bar is saved in the field as well as filled here.
				progressBar = (ProgressBar) findViewById(R.id.levelProgress);
				progressBar.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
				progressBar.setProgress(CoreConstants.GANG_INFO.getLevelExperience());

				TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
				txtExpPoints.setText("("+CoreConstants.GANG_INFO.getLevelExperience()+"/"+CoreConstants.GANG_INFO.getLevelMaxExperience() + ")");
				
			} catch (Exception e) {
				Settings.showDialog(this,
						getString(R.string.msg_load_failure));
			}

		}

	}

	/**
	 * Expects at least four strings: the cash, energy, health and stamina countdowns. Errors are
	 * ignored, so a failed tick leaves the previous text in place.
	 */
	private void updateCounters() {
		try {
			String[] values = Methods.updateCounters();
			txtCashTime.setText(values[0]);
			txtEnergyTime.setText(values[1]);			
			txtHealthTime.setText(values[2]);
			txtStaminaTime.setText(values[3]);
		} catch (Exception e) {

		}
	}

	/**
	 * Indexes 0 to 2 hold the current energy, health and stamina.
	 */
	private void updateTimelyStats() {
		try {
			int[] stats = Methods.getUpdateTimelyStats();
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(""
					+ stats[0]);
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(""
					+ stats[1]);
			((TextView) findViewById(R.id.txtCurrentStamina)).setText(""
					+ stats[2]);

		} catch (Exception e) {

		}
	}


	/**
	 * Registers this activity as the click handler for the checkboxes, buttons and header boxes,
	 * and adds text watchers to the password and email fields.
	 */
	private void setClickListeners() {
		findViewById(R.id.chkSounds).setOnClickListener(this);
		findViewById(R.id.chkMap).setOnClickListener(this);
		findViewById(R.id.chkGameWake).setOnClickListener(this);
		findViewById(R.id.chkNotification).setOnClickListener(this);
		findViewById(R.id.chkPassword).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
		findViewById(R.id.chkGPS).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.chkEmail).setOnClickListener(this);
		findViewById(R.id.txtCash).setOnClickListener(this);
		findViewById(R.id.EnergyBox).setOnClickListener(this);
		findViewById(R.id.StaminaBox).setOnClickListener(this);
		findViewById(R.id.HealthBox).setOnClickListener(this);
		findViewById(R.id.GangBox).setOnClickListener(this);
		findViewById(R.id.ExperienceBox).setOnClickListener(this);
		
		EditText textMessage = (EditText)findViewById(R.id.txtPasssword);
		// Any edit unchecks the password box and stages the raw text. The player must therefore
		// recheck the box, which runs validation in togglePassword, before verifyAndSaveOptions
		// will accept the save.
		textMessage.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				((CheckBox) findViewById(R.id.chkPassword)).setChecked(false);
				savePassword = ((EditText) findViewById(R.id.txtPasssword)).getText().toString();
			}

			public void afterTextChanged(Editable s) { }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		});	
		EditText textEmail = (EditText)findViewById(R.id.txtEmail);
		// Works the same way as the password watcher: editing the email unchecks its box and
		// stages the text until toggleEmail validates it.
		textEmail.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				((CheckBox) findViewById(R.id.chkEmail)).setChecked(false);
				saveEid = ((EditText) findViewById(R.id.txtEmail)).getText().toString();
			}

			public void afterTextChanged(Editable s) { }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		});	
	}
	
	/**
	 * Runs on a worker thread. A network failure leaves the response empty, so nothing is changed.
	 */
	private void loadUserOptions()
	{
		String response = "";
		try{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId()+"");
			response = ConnectionManager.sendRequest("loadOptNotice.aspx", params);
		}
		catch(GWException e){}
		
		if(!response.equals(""))
		{
			try {
				resultSet = XMLResponseParser.parseUserOptions(response);
					// A flag containing true or True stages "Disable", and one containing false or
					// False stages "Enable"; any other text leaves the notification setting as it
					// was. Each value is stored and also copied into its staged field, so
					// isChanged stays false after the load.
					if(resultSet[0].contains("true") || resultSet[0].contains("True"))
					{
						Settings.DISABLE_NOTIFICATION = "Disable";
						UserData.SaveDisableNotificationSettings(this, "md_userdata", Settings.DISABLE_NOTIFICATION);
						saveNotification = Settings.DISABLE_NOTIFICATION;
					}
					else if(resultSet[0].contains("false") || resultSet[0].contains("False"))
					{
						Settings.DISABLE_NOTIFICATION = "Enable";
						UserData.SaveDisableNotificationSettings(this, "md_userdata", Settings.DISABLE_NOTIFICATION);
						saveNotification = Settings.DISABLE_NOTIFICATION;
					}
					//Password
					Settings.PASSWORD_ENABLED = resultSet[1];
					// The password and email from the reply are taken as they are, then stored and
					// staged.
					UserData.SavePasswordSettings(this, "md_userdata", Settings.PASSWORD_ENABLED);
					savePassword = Settings.PASSWORD_ENABLED;
					//Eid
					Settings.EMAIL_ENABLED = resultSet[2];
					UserData.SaveEmailSettings(this, "md_userdata", Settings.EMAIL_ENABLED);
					saveEid = Settings.EMAIL_ENABLED;
			} catch (GWException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posted once a second by the refresh thread. It updates both the countdowns and the current
	 * stats on the UI thread.
	 */
	final Runnable updateTimers = new Runnable() {
		public void run() {
			updateCounters();
			updateTimelyStats();
		}
	};
	final Runnable displayUI = new Runnable() {
		public void run() {
			updateUIWithResults();
		}
	};
	/**
	 * First dismisses the wait dialog, ignoring failures such as a dialog that is no longer
	 * attached. It then does exactly one of three things: prompt for settings after a first load
	 * that has no password, show a save error and finish, or sync every widget with Settings.
	 */
	private void updateUIWithResults()
	{

		try
		{
			if(waitDialog!=null)
				waitDialog.dismiss();
		}
		catch(Exception e)
		{}
		// This branch applies only right after the first load. The flag is cleared, so later saves
		// go on to the error check or the widget sync.
		if(fromOnCreate && (resultSet[1] == null || resultSet[1].equalsIgnoreCase("")))
		{
			Settings.showDialog(this, getString(R.string.gps_data_settings));
			fromOnCreate = false;
		}
		else if (!errMessage.equals("")) 
			Settings.showDialogFinish(this, errMessage);
		else 
		{
			if (Settings.SOUNDS_ENABLED) {
				((CheckBox) findViewById(R.id.chkSounds)).setChecked(true);
			} else {
				((CheckBox) findViewById(R.id.chkSounds)).setChecked(false);
			}

			if (Settings.MAP_ENABLED) {
				((CheckBox) findViewById(R.id.chkMap)).setChecked(true);
			} else {
				((CheckBox) findViewById(R.id.chkMap)).setChecked(false);
			}

			if (Settings.GAME_WAKE_ENABLED) {
				((CheckBox) findViewById(R.id.chkGameWake)).setChecked(true);
			} else {
				((CheckBox) findViewById(R.id.chkGameWake)).setChecked(false);
			}

			if (Settings.IS_GPS_ENABLED) {
				((CheckBox) findViewById(R.id.chkGPS)).setChecked(true);
			} else {
				((CheckBox) findViewById(R.id.chkGPS)).setChecked(false);
			}
			if (Settings.DISABLE_NOTIFICATION.equals("Disable")) 
				((CheckBox) findViewById(R.id.chkNotification)).setChecked(true);
			else
				((CheckBox) findViewById(R.id.chkNotification)).setChecked(false);

			// The text is set before the box is checked, because the text watcher unchecks the box
			// on every text change.
			if (!Settings.PASSWORD_ENABLED.equals("")) {
				((EditText) findViewById(R.id.txtPasssword)).setText(Settings.PASSWORD_ENABLED);
				((CheckBox) findViewById(R.id.chkPassword)).setChecked(true);

			} else{
				((EditText) findViewById(R.id.txtPasssword)).setText("");
				((CheckBox) findViewById(R.id.chkPassword)).setChecked(false);
			}

			// "alreadytaken" is set by saveOptionsToServer when the server rejects the email, and
			// here it produces a dialog that closes the screen. A blank email produces a prompt to
			// enter one.
			if (!Settings.EMAIL_ENABLED.equals("")) {
				if(!Settings.EMAIL_ENABLED.equals("alreadytaken"))
				{
					((EditText) findViewById(R.id.txtEmail)).setText(Settings.EMAIL_ENABLED);
					((CheckBox) findViewById(R.id.chkEmail)).setChecked(true);
				}
				else
					Settings.showDialogFinish(this, getString(R.string.msg_eid_taken));
			} else {
				((CheckBox) findViewById(R.id.chkEmail)).setChecked(false);
				Settings.showDialogFinish(this, getString(R.string.msg_enter_eid_pw));
			}
		}
	}
	/**
	 * Navigating to another screen is blocked while credentials are missing, and each allowed
	 * navigation finishes this screen. The experience box opens the gang dialog without that
	 * check.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.txtCash:
			if(!credentialsMissing())
			{
				startActivity(new Intent(this, Bank.class));
				finish();
			}
			break;
		case R.id.btnBack:
			// Back asks whether to save if any staged value differs from Settings; otherwise it
			// simply closes.
			if(!credentialsMissing())
			{
			if (isChanged())
				showMessage();
			else {
				finish();
			}
			}
			break;

		case R.id.ExperienceBox:
			Intent gangDialog = new Intent(this, GangInfoDialog.class);
			gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
			startActivityForResult(gangDialog,1901);
			finish();
			break;

		case R.id.EnergyBox:
			if(!credentialsMissing())
			{
			startActivity(new Intent(this, GodfatherNew.class));
			finish();
			}
			break;

		case R.id.HealthBox:
			if(!credentialsMissing())
			{
			startActivity(new Intent(this, Doctor.class));
			finish();
			}
			break;

		case R.id.StaminaBox:
			if(!credentialsMissing())
			{
			startActivity(new Intent(this, GodfatherNew.class));
			finish();
			}
			break;

		case R.id.GangBox:
			if(!credentialsMissing())
			{
			startActivity(new Intent(this, Recruit.class));
			finish();
			}
			break;

		// Records the save event and then checks the inputs before any network call.
		case R.id.btnSave:
			Settings.logEvent(CoreConstants.FlurryEvents.OPTIONS_SAVE);
			verifyAndSaveOptions();
			break;

		// By the time onClick runs, the checkbox has already flipped, so isChecked gives the new
		// state the player chose.
		case R.id.chkSounds:
			HashMap<String,String> parameters = new HashMap<String,String>();
			parameters.put("Options","Sounds");
			Settings.logEvent(CoreConstants.FlurryEvents.OPTIONS_PARAMS,parameters);
			boolean turnOnSound = ((CheckBox) findViewById(R.id.chkSounds))
			.isChecked();
			toggleSound(turnOnSound);
			break;
		case R.id.chkMap:
			HashMap<String,String> parameters1 = new HashMap<String,String>();
			parameters1.put("Options","Map");
			Settings.logEvent(CoreConstants.FlurryEvents.OPTIONS_PARAMS,parameters1);
			boolean turnOnMap = ((CheckBox) findViewById(R.id.chkMap)).isChecked();
			toggleMap(turnOnMap);
			break;

		case R.id.chkNotification:
			HashMap<String,String> parameters11 = new HashMap<String,String>();
			parameters11.put("Options","Disable Notification");
			Settings.logEvent(CoreConstants.FlurryEvents.OPTIONS_PARAMS,parameters11);
			boolean disableNotification = ((CheckBox) findViewById(R.id.chkNotification)).isChecked();
			toggleNotification(disableNotification);
			break;

		case R.id.chkGameWake:
			HashMap<String,String> parameters2 = new HashMap<String,String>();
			parameters2.put("Options","timeout");
			Settings.logEvent(CoreConstants.FlurryEvents.OPTIONS_PARAMS,parameters2);
			boolean turnOnGameWake = ((CheckBox) findViewById(R.id.chkGameWake))
			.isChecked();
			toggleGameWake(turnOnGameWake);
			break;

		// GPS is the only setting toggle that logs no event.
		case R.id.chkGPS:
			boolean turnOnGPS = ((CheckBox) findViewById(R.id.chkGPS))
			.isChecked();
			toggleGPS(turnOnGPS);
			break;
		case R.id.chkEmail:
			HashMap<String,String> parameters13 = new HashMap<String,String>();
			parameters13.put("Options","Email");
			Settings.logEvent(CoreConstants.FlurryEvents.OPTIONS_PARAMS,parameters13);
			boolean enableEmail = ((CheckBox) findViewById(R.id.chkEmail))
			.isChecked();
			toggleEmail(enableEmail);
			break;
		case R.id.chkPassword:
			HashMap<String,String> parameters12 = new HashMap<String,String>();
			parameters12.put("Options","Password");
			Settings.logEvent(CoreConstants.FlurryEvents.OPTIONS_PARAMS,parameters12);
			boolean enablePassword = ((CheckBox) findViewById(R.id.chkPassword))
			.isChecked();
			togglePassword(enablePassword);
			break;

		}

	}
	/**
	 * The button labelled OK runs the checked save, and the one labelled Cancel closes without
	 * saving.
	 */
	private void showMessage()
	{
		AlertDialog.Builder b = new AlertDialog.Builder(this)
		.setTitle(getString(R.string.dialog_title))
		.setMessage(getString(R.string.msg_confirm_save_chages)
		).setNegativeButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				verifyAndSaveOptions();
			}
		}).setPositiveButton(getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		b.show();
	}
	/**
	 * Shows a dialog and returns true when the password or email is blank or "empty". Unlike
	 * loadFromServer, it does not look at the notification setting.
	 */
	private boolean credentialsMissing()
	{ 
		boolean missing = false;
		if (Settings.PASSWORD_ENABLED.equals("") || Settings.PASSWORD_ENABLED.equals("empty") ||  Settings.EMAIL_ENABLED.equals("") || Settings.EMAIL_ENABLED.equals("empty")) 
		{
			AlertDialog.Builder errorDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(getString(R.string.msg_missing_credentials)).setPositiveButton(getString(R.string.txt_ok), null);
			errorDialog.show();
			missing = true;
		}
		return missing;	
	}
	/**
	 * Checks run in a fixed order: password box checked, password non-blank, email box checked,
	 * email non-blank. For example, a checked password "abc123" with the email box unchecked gives
	 * msg_checked_eid. The message here is a local variable, separate from the field.
	 */
	private void verifyAndSaveOptions()
	{
		String errMessage = "";	
		isPasswordChk = ((CheckBox) findViewById(R.id.chkPassword)).isChecked();
		isEidChk = ((CheckBox) findViewById(R.id.chkEmail)).isChecked();
		if(!isPasswordChk)
			errMessage = getString(R.string.msg_checked_pw);
		else
		{
			if(savePassword != null && !savePassword.equals(""))
			{
				if(!isEidChk)
					errMessage = getString(R.string.msg_checked_eid);
				else
				{
					if(saveEid == null || saveEid.equals(""))
						errMessage = getString(R.string.msg_empty_eid);
				}
			}
			else
				errMessage = getString(R.string.msg_empty_pw);
		}
		if(!errMessage.equals(""))
			Settings.showDialogFinish(this, errMessage);
		else
		{
			// Valid input with nothing changed does nothing and leaves the screen open.
			if(isChanged())
				saveOptions();
		}	
	}
	/**
	 * True when any staged value differs from its Settings value.
	 */
	private boolean isChanged()
	{
		return !((Settings.DISABLE_NOTIFICATION.equals(saveNotification)) && (Settings.PASSWORD_ENABLED.equals(savePassword)) && (Settings.EMAIL_ENABLED.equals(saveEid)));  
	}
	/**
	 * The server call runs on a worker thread. displayUI is always posted afterwards, and
	 * updateUIWithResults then shows the error or refreshes the widgets.
	 */
	private void saveOptions()
	{
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.txt_load) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();
		Thread t = new Thread()
		{
			public void run() 
			{
				saveOptionsToServer();
				optionsHandler.post(displayUI);
			}
		};	
		t.start();
	}
	/**
	 * Clears the error message first. optNotice is "true" only when the staged notification is
	 * "Disable".
	 */
	private void saveOptionsToServer()
	{
		errMessage = "";
		String response = "";
		try{
			isPasswordChk = ((CheckBox) findViewById(R.id.chkPassword)).isChecked();
			isEidChk = ((CheckBox) findViewById(R.id.chkEmail)).isChecked();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId()+"");
			if(saveNotification != null && saveNotification.equals("Disable"))
				params.put("optNotice", "true");
			else
				params.put("optNotice", "false");
			params.put("password",savePassword);
			params.put("eid", saveEid);
			response = ConnectionManager.sendRequest("optNotice.aspx", params);
		}
		catch(GWException e){}

		// On "Success" the staged values are committed to Settings and stored. On "alreadytaken"
		// only Settings.EMAIL_ENABLED is set to that marker, without storing it. Any other reply,
		// or an empty one, sets the save error.
		if(!response.equals(""))
		{
			if(response.contains("Success"))
			{
				Settings.DISABLE_NOTIFICATION = saveNotification;
				UserData.SaveDisableNotificationSettings(Options.this, "md_userdata", Settings.DISABLE_NOTIFICATION);
				//Password
				Settings.PASSWORD_ENABLED = savePassword;
				UserData.SavePasswordSettings(Options.this, "md_userdata", Settings.PASSWORD_ENABLED);
				//Eid
				Settings.EMAIL_ENABLED = saveEid;
				UserData.SaveEmailSettings(Options.this, "md_userdata", Settings.EMAIL_ENABLED);
			}
			else if(response.contains("alreadytaken"))
			{
				Settings.EMAIL_ENABLED = "alreadytaken";
			}
			else
				errMessage = getString(R.string.msg_data_save_err);
		}
		else
			errMessage = getString(R.string.msg_data_save_err);
	}

	/**
	 * A valid address is staged. An invalid one shows a dialog and unchecks the box; saveEid still
	 * holds the text from the watcher, but the unchecked box makes verifyAndSaveOptions reject the
	 * save. Unchecking clears saveEid.
	 */
	private void toggleEmail(boolean turnOn)
	{
		if (turnOn) {
			String email = ((EditText) findViewById(R.id.txtEmail)).getText().toString();
			if(InputController.isValidEmailAddress(email))
			{
				saveEid = email;
			}
			else
			{
				AlertDialog.Builder errorDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(getString(R.string.msg_email_error)).setPositiveButton(getString(R.string.txt_ok), null);
				errorDialog.show();
				((CheckBox) findViewById(R.id.chkEmail)).setChecked(false);
			}
		} else {
			saveEid = "";
		}
	}
	/**
	 * The setting is saved first. Settings changes only if the save succeeds; otherwise the
	 * checkbox is reverted so it matches what is stored.
	 */
	private void toggleSound(boolean turnOn) {
		boolean success = UserData.SaveSoundSettings(this, "md_userdata", turnOn);
		if (success) {
			Settings.SOUNDS_ENABLED = turnOn;
		} else {
			((CheckBox) findViewById(R.id.chkSounds)).setChecked(!turnOn);
		}
	}
	private void toggleMap(boolean turnOn) {
		boolean success = UserData.SaveMapSettings(this, "md_userdata", turnOn);
		if (success) {
			Settings.MAP_ENABLED = turnOn;
		} else {
			((CheckBox) findViewById(R.id.chkMap)).setChecked(!turnOn);
		}
	}

	/**
	 * Checking the box releases the shared wake lock and unchecking it acquires the lock. Lock
	 * errors, such as releasing a lock that is not held, are ignored, and the saved setting still
	 * changes.
	 */
	private void toggleGameWake(boolean turnOn) {
		boolean success = UserData.SaveGameWakeSettings(this, "md_userdata",
				turnOn);

		if (success) {
			if (turnOn) {
				try {
					Constants.wakeLock.release();
				} catch (Exception e) {
				}
			} else {
				try {
					Constants.wakeLock.acquire();
				} catch (Exception e) {
				}
			}
			Settings.GAME_WAKE_ENABLED = turnOn;
		} else {
			((CheckBox) findViewById(R.id.chkGameWake)).setChecked(!turnOn);
		}
	}

	/**
	 * Works like toggleSound, but for the location setting.
	 */
	private void toggleGPS(boolean turnOn) {
		boolean success = UserData.saveLocationSettings(this, "md_userdata",
				turnOn);
		if (success) {
			Settings.IS_GPS_ENABLED = turnOn;			
		} else {
			((CheckBox) findViewById(R.id.chkGPS)).setChecked(!turnOn);
		}
	}

	/**
	 * Only stages the value; it is sent and stored when the player saves.
	 */
	private void toggleNotification(boolean turnOn) {
		if (turnOn)
		{
			saveNotification = "Disable";

		} else
		{
			saveNotification = "Enable";	
		}
	}

	/**
	 * A password that passes Methods.validatePassword is staged. A failing one shows a dialog and
	 * unchecks the box, which blocks the save. Unchecking clears the staged password.
	 */
	private void togglePassword(boolean turnOn) {

		if(turnOn)
		{
			String pwd = ((EditText) findViewById(R.id.txtPasssword)).getText().toString();
			if(Methods.validatePassword(pwd))
			{
				savePassword = pwd;
			}
			else
			{
				AlertDialog.Builder errorDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(getString(R.string.msg_password_error)).setPositiveButton(getString(R.string.txt_ok), null);
				errorDialog.show();
				((CheckBox) findViewById(R.id.chkPassword)).setChecked(false);
			}		
		}
		else
		{
			savePassword = "";
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. Changes bring up the save dialog; otherwise the screen
		// closes only if credentials are present. The timer is cancelled inside try because it may
		// be null.
		if (keyCode == KeyEvent.KEYCODE_BACK)  {
			if(isChanged())
				showMessage();
			else
			{
				if(!credentialsMissing())
				{
					try {
						timer.cancel();
					} catch (Exception e) {
					}
					timer = null;
					isStopped = true;
					// Stops a load thread that is still running from posting displayUI after
					// finish.
					avoidUIUpdation = true;
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Stops the refresh thread while the screen is hidden. isPaused makes onResume run its check
	 * and reload.
	 */
	@Override
	public void onPause()
	{
		StopUiThread();
		isPaused  = true;
		super.onPause();

	}

	/**
	 * Passes the detected package name to ReportErr and closes this screen.
	 */
	private void reportErr(String packageName)
	{
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName",packageName);
		startActivity(reportErrIntent);
		finish();
	}

	/**
	 * Does nothing on the first resume after onCreate, since isPaused starts false. After a pause,
	 * a non-empty result from Settings.checkGameChoori redirects to ReportErr; otherwise the
	 * refresh thread restarts and the stats reload.
	 */
	@Override
	public void onResume() 
	{
		if(isPaused)
		{
			String packageName = Settings.checkGameChoori(this);
			if(packageName != null && !packageName.equals(""))
			{                                       
				reportErr(packageName);
				isStopped = false;
			}
			else
			{                                       
				StartUiThread();
				loadAndDisplayUserData();
			}	
			isPaused = false;
		}

		super.onResume();
	} 

	/**
	 * Marks the screen stopped so onRestart reloads the stats.
	 */
	@Override
	public void onStop()
	{
		isStopped = true;
		super.onStop();
	}
	/**
	 * After a stop, the stats reload here and again in the onResume that follows the pause.
	 */
	@Override
	public void onRestart()
	{
		if(isStopped)
		{
			loadAndDisplayUserData();
			isStopped = false;
		}
		super.onRestart();
	}
	/**
	 * Stops the refresh thread, unbinds the drawables under the root view and asks for garbage
	 * collection before the parent tears down.
	 */
	@Override
	protected void onDestroy() 
	{

		StopUiThread();
		Settings.unbindDrawables(findViewById(R.id.Root_Options));
		System.gc();
		super.onDestroy();
	}

	/**
	 * Posts updateTimers every second until interrupted. Thread.sleep clears the interrupt flag
	 * when it throws, so the flag is set again to end the loop.
	 */
	class updateUI implements Runnable{
		public void run() 
		{
			while (!Thread.currentThread().isInterrupted())
			{
				timerViewsHandler.post(updateTimers);
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}

			}
		}
	}
}
