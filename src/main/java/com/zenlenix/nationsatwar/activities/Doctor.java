/*
 * Runs the hospital screen, where the player can pay to refill health. It fills the stat views
 * from the shared CoreConstants.GANG_INFO, fetches the healing price on a worker thread and posts
 * displayUI to show it. Tapping the enabled refill button checks the bank balance in
 * verifyAndHealUser, then prepareAndHealUser sends the heal request on another worker thread and
 * posts the updateUI Runnable to apply the result. Worker threads hand their replies to the main
 * thread through healthInfo and doctorHandler. While the screen is paused or stopped, a pending
 * flag holds the reply until onResume reposts it. An instance of the inner class updateUI posts
 * updateTimers once a second while the screen is active.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Doctor extends RPGParentActivity implements View.OnClickListener {

	/**
	 * Indeterminate progress dialog shown during each server request. displayUserHealth and
	 * updateUserHealth dismiss it.
	 */
	private ProgressDialog waitDialog;

	private AudioManager audioManager;
	private MediaPlayer mediaPlayer;

	/**
	 * Set in onPause and cleared in onResume. While it is true, displayUI and updateUI defer their
	 * work instead of touching views.
	 */
	private boolean isPaused = false;
	/**
	 * Set by onStop and by the back key, and cleared by onRestart or by the error-report branch of
	 * onResume.
	 */
	private boolean isStopped = false;
	/**
	 * Set only when back is pressed, so worker threads that finish afterwards post nothing.
	 */
	private boolean avoidUIUpdation = false;
	/**
	 * Null whenever no refresh thread is running. StartUiThread checks it so that only one thread
	 * is started.
	 */
	private Thread myRefreshThread = null;
	/**
	 * Marks a hospital-info reply that arrived while the screen was hidden. onResume clears it and
	 * reposts displayUI.
	 */
	private boolean isDisplayPending = false;
	/**
	 * Marks a heal reply that arrived while the screen was hidden. onResume clears it and reposts
	 * updateUI.
	 */
	private boolean isResponsePending = false;

	private TextView txtCashTime;
	private TextView txtEnergyTime;
	private TextView txtHealthTime;
	private TextView txtStaminaTime;

	/**
	 * Parsed server reply, written by worker threads and read on the main thread. Null means the
	 * request or the parse failed.
	 */
	private HashMap<String, String> healthInfo;
	/**
	 * Set from the reply's healingAmount in displayUserHealth. verifyAndHealUser reads it, and
	 * that method is reached only after the button tag becomes "1", which happens after this value
	 * is set.
	 */
	private Long healingAmount;

	private Timer timer;
	private ProgressBar progressBar;

	/**
	 * Both handlers are created while the activity is constructed, so their posts run on the main
	 * thread, where views may be changed.
	 */
	private final Handler timerViewsHandler = new Handler();
	private final Handler doctorHandler = new Handler();

	/**
	 * Starts the once-a-second refresh thread only if none is running. StopUiThread interrupts it
	 * and clears the reference, so the next call starts a fresh thread.
	 */
	public void StartUiThread() {
		if (myRefreshThread == null) {
			myRefreshThread = new Thread(new updateUI());
			myRefreshThread.start();
		}
	}

	public void StopUiThread() {
		if (myRefreshThread != null) {
			myRefreshThread.interrupt();
			myRefreshThread = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(UIManager.getUserInterface().getDoctorScreen());

			super.onCreate(savedInstanceState);
			try {
				// If the background layout cannot be found or sized, the activity finishes, but
				// the rest of onCreate still runs.
				LinearLayout bgScreen = (LinearLayout) findViewById(R.id.BG_Screen_Doctor);
				bgScreen.setLayoutParams(Settings.getScreenResolution(this));
			} catch (Exception e) {
				finish();
			}

			prepareGameScreen();

			txtCashTime = (TextView) findViewById(R.id.txtCashTime);
			txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
			txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
			txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);

			// The refresh thread starts before the gang-info check, so it is also running when
			// restartGame is taken.
			StartUiThread();
			// Without gang info there is nothing to show, so the game starts over.
			if (CoreConstants.GANG_INFO == null)
				restartGame();
			else {
				loadAndDisplayUserData();
				setClickListeners();

				waitDialog = new ProgressDialog(Doctor.this);
				waitDialog.setMessage(getString(R.string.msg_load_doctor) + "...");
				waitDialog.setIndeterminate(true);
				waitDialog.show();

				// The hospital info request runs off the main thread. displayUI is posted unless
				// back was pressed; a reply that arrives after a pause or stop waits for onResume.
				Thread t = new Thread() {
					public void run() {
						loadDoctorInfo();
						if (!avoidUIUpdation)
							doctorHandler.post(displayUI);
					}
				};
				t.start();

			}
		} catch (Exception e) {

			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN Doctor: " + e.toString());
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			String error = errors.toString();
			// A failure anywhere in setup logs the exception and shows a load-failure dialog. The
			// activity stays open.
			Settings.showDialog(this, getString(R.string.msg_load_doctor_failed));

		}
	}

	/**
	 * Opens StartGame, then finishes both this screen and the dashboard activity held in
	 * Constants.dashBoard.
	 */
	private void restartGame() {
		// start Introducing Game
		Intent restart = new Intent(Doctor.this, StartGame.class);
		startActivity(restart);
		finish();
		Constants.dashBoard.finish();
	}

	// Setting fonts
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
		((TextView) findViewById(R.id.labelGang)).setTypeface(CoreConstants.Typefaces.REGULAR);

		((TextView) findViewById(R.id.labelDoctor)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtHealingAmount)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.labelFor)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtDoctorMessage)).setTypeface(CoreConstants.Typefaces.REGULAR);

	}

	/**
	 * The TimerTask runs on the Timer's own thread with no initial delay and a period of 1000 ms.
	 * It advances the timers there, and the view changes go through timerViewsHandler to the main
	 * thread.
	 */
	private void startTimer() {
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				Methods.updateAllTimers();
				timerViewsHandler.post(updateTimers);
			}
		}, 0, 1000);
	}

	/**
	 * Called from onCreate, onResume and onRestart to reload every stat view from GANG_INFO. If a
	 * getter throws partway, the failure dialog is shown and the views not yet reached keep their
	 * old text.
	 */
	private void loadAndDisplayUserData() {

		if (CoreConstants.GANG_INFO == null)
			restartGame();
		else {
			try {
				String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
				((TextView) findViewById(R.id.txtCash)).setText(cash);
				((TextView) findViewById(R.id.txtLevel)).setText("0");
				((TextView) findViewById(R.id.txtCurrentEnergy)).setText(String
						.valueOf(CoreConstants.GANG_INFO.getCurrentEnergy()));
				((TextView) findViewById(R.id.txtMaxEnergy)).setText("/"
						+ CoreConstants.GANG_INFO.getMaxEnergy());
				((TextView) findViewById(R.id.txtCurrentHealth)).setText(String
						.valueOf(CoreConstants.GANG_INFO.getCurrentHealth()));
				((TextView) findViewById(R.id.txtMaxHealth)).setText("/"
						+ CoreConstants.GANG_INFO.getMaxHealth());
				((TextView) findViewById(R.id.txtCurrentStamina)).setText(String
						.valueOf(CoreConstants.GANG_INFO.getCurrentStamina()));
				((TextView) findViewById(R.id.txtMaxStamina)).setText("/"
						+ CoreConstants.GANG_INFO.getMaxStamina());
				((TextView) findViewById(R.id.txtGangSize)).setText(String.valueOf(CoreConstants.GANG_INFO
						.getGangSize()));

				// sets player's level
				((TextView) findViewById(R.id.txtLevel)).setText(String.valueOf(CoreConstants.GANG_INFO
						.getLevel()));

				// Example: with 40 of 100 level experience, the bar fills to 40% and the text
				// reads "(40/100)".
				progressBar = (ProgressBar) findViewById(R.id.levelProgress);
				progressBar.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
				progressBar.setProgress(CoreConstants.GANG_INFO.getLevelExperience());

				TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
				txtExpPoints.setText("(" + CoreConstants.GANG_INFO.getLevelExperience() + "/"
						+ CoreConstants.GANG_INFO.getLevelMaxExperience() + ")");

			} catch (Exception e) {
				Settings.showDialog(Doctor.this, getString(R.string.msg_load_failure));
			}
		}

	}

	/**
	 * Runs on the main thread, posted either by the refresh thread or by the TimerTask.
	 */
	final Runnable updateTimers = new Runnable() {
		public void run() {
			updateCounters();
			updateTimelyStats();
		}
	};

	private void updateCounters() {
		try {
			// The array order is cash, energy, health, stamina. An exception is swallowed, so a
			// bad tick leaves the previous text in place.
			String[] values = Methods.updateCounters();

			txtCashTime.setText(values[0]);
			txtEnergyTime.setText(values[1]);
			txtHealthTime.setText(values[2]);
			txtStaminaTime.setText(values[3]);

		} catch (Exception e) {
		}
	}

	private void updateTimelyStats() {

		try {
			// Index 0 is energy, 1 is health and 2 is stamina.
			int[] stats = Methods.getUpdateTimelyStats();
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(String.valueOf(stats[0]));
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(stats[1]));
			((TextView) findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(stats[2]));
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on a worker thread. If the request fails, response stays empty and parsing is skipped,
	 * so healthInfo keeps its previous value, which is null on first load.
	 */
	private void loadDoctorInfo() {
		String response = "";

		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", String.valueOf(CoreConstants.GANG_INFO.getId()));

			response = ConnectionManager.sendRequest("getHospitalInfo.aspx", params);
		} catch (GWException e) {
		}

		if (!response.equals("")) {
			try {
				healthInfo = XMLResponseParser.getDoctorInfo(response);
			} catch (GWException e) {
			}
		}

	}

	/**
	 * A reply for a finishing activity is dropped. A reply that arrives while the screen is hidden
	 * is marked pending for onResume.
	 */
	final Runnable displayUI = new Runnable() {
		public void run() {
			if (isFinishing())
				return;
			if (isPaused || isStopped) {
				isDisplayPending = true;
				return;
			}
			displayUserHealth();
		}
	};

	/**
	 * On success with a zero amount, only the reason is shown. On success with a non-zero amount,
	 * the price is shown and the button is enabled through tag "1". On failure, a non-empty reason
	 * is shown, and an empty reason brings up a dialog and closes the screen.
	 */
	private void displayUserHealth() {
		try {
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception e) {
		}

		updateUserStats();

		if (healthInfo == null)
			((TextView) findViewById(R.id.txtDoctorMessage)).setText(getString(R.string.msg_load_doctor_failed));
		else {
			String status = healthInfo.get("status");
			String reason = healthInfo.get("reason");
			// The amount is parsed before the status is checked.
			healingAmount = Long.parseLong(healthInfo.get("healingAmount"));

			if (status.equals("success")) {
				if (healingAmount.longValue() == 0)
					((TextView) findViewById(R.id.txtDoctorMessage)).setText(reason);
				else {
					((TextView) findViewById(R.id.txtHealingAmount)).setText(Methods
							.getFormattedCash(healingAmount.longValue()));

					((Button) findViewById(R.id.btnRefillHealth)).setBackgroundResource(R.drawable.refill_health_button);
					((Button) findViewById(R.id.btnRefillHealth)).setTag("1");
				}
			} else {
				if (!reason.equals(""))
					((TextView) findViewById(R.id.txtDoctorMessage)).setText(reason);
				else {
					AlertDialog.Builder b = new AlertDialog.Builder(Doctor.this)
							.setTitle(getString(R.string.dialog_title))
							.setMessage(getString(R.string.msg_stats_load_failed))
							.setPositiveButton(getString(R.string.txt_ok), null);
					b.show();
					finish();
				}
			}
		}

	}

	/**
	 * Refreshes cash and the current energy, health and stamina values. The maximums are not
	 * redrawn.
	 */
	private void updateUserStats() {

		String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
		((TextView) findViewById(R.id.txtCash)).setText(cash);

		((TextView) findViewById(R.id.txtCurrentEnergy)).setText(String.valueOf(CoreConstants.GANG_INFO
				.getCurrentEnergy()));
		((TextView) findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(CoreConstants.GANG_INFO
				.getCurrentHealth()));
		((TextView) findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(CoreConstants.GANG_INFO
				.getCurrentStamina()));

	}

	/**
	 * Checks run in order: a zero balance, a balance below the price, then less than 2000 left
	 * after paying. Example: with a balance of 5000 and a price of 3500, 1500 would remain, below
	 * 2000, so the low-remaining message appears. With a price of 3000, exactly 2000 remains and
	 * the heal goes ahead.
	 */
	private void verifyAndHealUser() {
		String problem = "";

		if (CoreConstants.GANG_INFO.getBankBalance() == 0) {
			problem = getString(R.string.msg_no_balance);
		} else if (CoreConstants.GANG_INFO.getBankBalance() < healingAmount.longValue())
			problem = getString(R.string.msg_low_bank_balance);
		else if ((CoreConstants.GANG_INFO.getBankBalance() - healingAmount.longValue()) < 2000.0) {
			// the bank has to keep a minimum remaining balance after paying
			problem = getString(R.string.msg_low_remaining_balance);
		}

		// An empty problem means every check passed.
		if (!problem.equals("")) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(Doctor.this).setTitle(getString(R.string.dialog_title))
					.setMessage(problem).setPositiveButton(getString(R.string.txt_ok), null);

			dialog.show();
		} else {
			prepareAndHealUser();
		}

	}

	/**
	 * The heal request runs on a worker thread. Its result goes to updateUI unless back was
	 * pressed; while the screen is hidden it waits for onResume.
	 */
	private void prepareAndHealUser() {

		// Replaces the earlier dialog reference with a new one for the heal request.
		waitDialog = new ProgressDialog(Doctor.this);
		waitDialog.setMessage(getString(R.string.txt_healing) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		Thread t = new Thread() {
			public void run() {
				healUser();
				if (!avoidUIUpdation)
					doctorHandler.post(updateUI);
			}
		};
		t.start();

	}

	private void healUser() {

		String response = "";
		// Cleared first so that a failed request leaves null rather than the earlier hospital
		// info, and updateUserHealth then shows the healing-failed message.
		healthInfo = null;

		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", String.valueOf(CoreConstants.GANG_INFO.getId()));

			response = ConnectionManager.sendRequest("healCharacter.aspx", params);
		} catch (GWException e) {
		}

		if (!response.equals("")) {
			try {
				healthInfo = XMLResponseParser.healCharacter(response);
			} catch (GWException e) {
			}
		}

	}

	/**
	 * Same deferral as displayUI, but it sets isResponsePending and applies the heal result.
	 */
	final Runnable updateUI = new Runnable() {
		public void run() {
			if (isFinishing())
				return;
			if (isPaused || isStopped) {
				isResponsePending = true;
				return;
			}
			updateUserHealth();
		}
	};

	private void updateUserHealth() {
		try {
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception e) {
		}

		if (healthInfo == null)
			((TextView) findViewById(R.id.txtDoctorMessage)).setText(getString(R.string.msg_healing_failed));
		else {
			String status = healthInfo.get("status");
			String reason = healthInfo.get("reason");
			double balance = 0;

			try {
				// The reply key is read as spelled, "bankBanlance".
				balance = Double.parseDouble(healthInfo.get("bankBanlance"));
			} catch (Exception e) {
				// keep a zero balance when the value is missing or malformed
			}

			// On success, the health timer, update flag and health delta are reset, the new bank
			// balance is stored, health is shown at its maximum and the button is disabled with
			// tag "0". Further taps then do nothing until the screen reloads.
			if (status.equals("success")) {
				CoreConstants.Timers.HEALTH_TIMER.setTimeInSeconds(0);
				
				CoreConstants.HEALTH_UPDATE_REQUIRED = false;			
				CoreConstants.SYNCDATA.setHealthDelta(0);
				Methods.avoidNegativeStats();
				
				CoreConstants.GANG_INFO.setBankBalance(balance);
				((TextView) findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(CoreConstants.GANG_INFO
						.getMaxHealth()));
				((TextView) findViewById(R.id.txtHealingAmount)).setText("$0");
				((Button) findViewById(R.id.btnRefillHealth)).setBackgroundResource(R.drawable.refill_health_disabled_button);
				((Button) findViewById(R.id.btnRefillHealth)).setTag("0");
			} else {
				AlertDialog.Builder b = new AlertDialog.Builder(Doctor.this)
						.setTitle(getString(R.string.dialog_title)).setMessage(reason)
						.setPositiveButton(getString(R.string.txt_ok), null);
				b.show();
			}
		}
	}

	/**
	 * Every listed view routes to onClick.
	 */
	private void setClickListeners() {
		findViewById(R.id.btnRefillHealth).setOnClickListener(this);
		findViewById(R.id.btnNoThanks).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);

		findViewById(R.id.EnergyBox).setOnClickListener(this);
		findViewById(R.id.StaminaBox).setOnClickListener(this);
		findViewById(R.id.txtCash).setOnClickListener(this);
		findViewById(R.id.GangBox).setOnClickListener(this);
		findViewById(R.id.ExperienceBox).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);

		switch (v.getId()) {
		// Most navigation cases start another screen and then finish this one, so it is not left
		// on the back stack.
		case R.id.txtCash:
			startActivity(new Intent(this, Bank.class));
			finish();
			break;

		case R.id.btnNoThanks:
			Settings.logEvent(CoreConstants.FlurryEvents.DOCTOR_NOTHANKS);
			finish();
			break;

		// The three events are logged on every tap. The heal runs only when the button's tag is
		// "1".
		case R.id.btnRefillHealth:
			Settings.logEvent(CoreConstants.FlurryEvents.DOCTOR_REFILL);
			HashMap<String, String> parameter = new HashMap<String, String>();
			parameter.put(CoreConstants.FlurryEvents.ITEM_CATEGORY, "Doctor");
			parameter.put(CoreConstants.FlurryEvents.ITEM_ID, "Refill Health");
			Settings.logEvent(CoreConstants.FlurryEvents.PURCHASE_ITEM, parameter);
			Button btnRefillHealth = (Button) findViewById(R.id.btnRefillHealth);
			if (btnRefillHealth.getTag().equals("1"))
				verifyAndHealUser();
			break;

		case R.id.btnBack:
			finish();
			break;
		case R.id.ExperienceBox:
			Intent gangDialog = new Intent(this, GangInfoDialog.class);
			gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
			// Passes GANG_INFO as the "gang" extra, with request code 1901, and then finishes this
			// screen.
			startActivityForResult(gangDialog, 1901);

			finish();
			break;

		case R.id.EnergyBox:
			startActivity(new Intent(Doctor.this, GodfatherNew.class));
			finish();
			break;
		case R.id.StaminaBox:
			startActivity(new Intent(Doctor.this, GodfatherNew.class));
			finish();
			break;
		case R.id.GangBox:
			startActivity(new Intent(Doctor.this, Recruit.class));
			finish();
			break;

		}

	}

	/**
	 * Back cancels the Timer if there is one and sets isStopped and avoidUIUpdation, so late
	 * worker threads neither post nor update views. The activity then finishes, and the key still
	 * goes to the parent.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				timer.cancel();
			} catch (Exception e) {
			}
			timer = null;
			isStopped = true;
			avoidUIUpdation = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {

		// Stops the refresh thread. isPaused makes any reply that arrives meanwhile wait.
		StopUiThread();
		isPaused = true;

		super.onPause();
	}

	/**
	 * Opens ReportErr with the given name as the "packageName" extra, then closes this screen.
	 */
	private void reportErr(String packageName) {
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();
	}

	/**
	 * Acts only after a pause, so the first resume after onCreate does nothing here. If
	 * Settings.checkGameChoori returns a non-empty name, the error screen opens. Otherwise the
	 * refresh thread restarts, the stats reload and pending replies are reposted. The posts run
	 * after this method returns, when isPaused is already false, so they do not defer again.
	 */
	@Override
	public void onResume() {

		if (isPaused) {
			String packageName = Settings.checkGameChoori(this);

			if (packageName != null && !packageName.equals("")) {
				reportErr(packageName);
				isStopped = false;
			} else {
				StartUiThread();
				loadAndDisplayUserData();
				if (isDisplayPending) {
					isDisplayPending = false;
					doctorHandler.post(displayUI);
				}
				if (isResponsePending) {
					isResponsePending = false;
					doctorHandler.post(updateUI);
				}
			}
			isPaused = false;
		}

		super.onResume();
	}

	@Override
	public void onStop() {
		isStopped = true;
		super.onStop();
	}

	@Override
	public void onRestart() {
		// onRestart runs before onResume, so isStopped is already false by the time the pending
		// replies are reposted.
		if (isStopped)
		{
			loadAndDisplayUserData();
			isStopped = false;
		}
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Releases drawables under the root view before requesting garbage collection.
		Settings.unbindDrawables(findViewById(R.id.Root_Doctor));
		System.gc();
		super.onDestroy();
	}

	/**
	 * Posts updateTimers every second until the thread is interrupted. An interrupt during sleep
	 * clears the flag, so it is set again here to let the loop condition end the thread.
	 */
	class updateUI implements Runnable {

		public void run() {
			while (!Thread.currentThread().isInterrupted()) {

				timerViewsHandler.post(updateTimers);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}
}
