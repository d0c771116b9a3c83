/*
 * Runs a screen where the player writes a shout-out, checks it, and sends it to the server, while
 * a header shows the gang's cash, energy, health, stamina, size and level. A background thread
 * posts a refresh to the main thread once a second, which redraws the countdown timers and current
 * stats. Sending goes through verifyAndPostMessage, prepareAndPostMessage, a worker thread running
 * postMessage, and then updateUI on the main thread. The flags isPaused, isStopped,
 * avoidUIUpdation and pendingResult decide whether that result is shown now, held until resume, or
 * dropped.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PostShoutOut extends RPGParentActivity implements View.OnClickListener {

	/**
	 * Set in onPause and cleared in onResume; while it is true, a finished post is held in
	 * pendingResult instead of being shown.
	 */
	private boolean isPaused = false;

	/**
	 * Set by onStop and by the back key, and cleared in onRestart; it also holds back results and
	 * triggers a data reload on restart.
	 */
	private boolean isStopped = false;

	/**
	 * Set only by the back key; once true, the worker skips posting its result and onResume no
	 * longer delivers a held one.
	 */
	private boolean avoidUIUpdation = false;

	private ProgressBar progressBar;

	/**
	 * Non-null exactly while a refresh thread started here is meant to run, so at most one exists
	 * at a time.
	 */
	private Thread myRefreshThread = null;

	private Timer timer;

	private TextView txtCashTime;

	private TextView txtEnergyTime;

	private TextView txtHealthTime;

	private TextView txtStaminaTime;

	private ProgressDialog waitDialog;

	/**
	 * Written by the worker thread in postMessage and read on the main thread in updateUI; null
	 * means no reply was parsed.
	 */
	private String responseMsg;

	/**
	 * Set when a post finishes while the screen is paused or stopped, so that onResume can show
	 * the result later.
	 */
	private boolean pendingResult = false;

	/**
	 * The null check stops a second refresh thread from starting if the screen resumes while one
	 * is still running.
	 */
	public void StartUiThread() {
		if (myRefreshThread == null) {
			myRefreshThread = new Thread(new updateUI());
			myRefreshThread.start();
		}
	}

	/**
	 * Clearing the reference lets StartUiThread create a fresh thread on the next resume; the old
	 * thread exits when its loop sees the interrupt.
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

			setContentView(getScreen());

			super.onCreate(savedInstanceState);

			try {
				// The background is sized to the screen resolution; if that fails, the activity
				// closes.
				LinearLayout BG_Layout = (LinearLayout) findViewById(R.id.BG_Screen_PostMessage);
				BG_Layout.setLayoutParams(Settings
						.getScreenResolution(PostShoutOut.this));
			} catch (Exception E) {
				finish();
			}

			prepareGameScreen();

			findViewById(R.id.btnBack).setOnClickListener(this);
			findViewById(R.id.btn_ShoutOut).setOnClickListener(this);

			// The stat boxes in the header share onClick, and each one opens a related screen.
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);

			txtCashTime = (TextView) findViewById(R.id.txtCashTime);
			txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
			txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
			txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);

			// Without loaded gang data the header cannot be filled, so the game is restarted from
			// StartGame instead.
			StartUiThread();

			if (CoreConstants.GANG_INFO == null)
				restartGame();
			else
				loadAndDisplayUserData();

		} catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN Jobs: "
					+ e.toString());
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String stack = sw.toString();
			finish();
		}
	}

	/**
	 * Starts StartGame, then closes both this screen and the dashboard activity held in
	 * Constants.dashBoard, so neither stays on the back stack.
	 */
	private void restartGame() {
		Intent restart = new Intent(this, StartGame.class);
		startActivity(restart);

		finish();

		Constants.dashBoard.finish();
	}

	/**
	 * Values use the bold typeface, while labels and countdown timers use the regular one.
	 */
	private void prepareGameScreen() {

		((TextView) findViewById(R.id.txtCash))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtCashTime))
				.setTypeface(CoreConstants.Typefaces.REGULAR);

		((TextView) findViewById(R.id.labelExperience))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtExpPoints))
				.setTypeface(CoreConstants.Typefaces.BOLD);

		((TextView) findViewById(R.id.labelLevel))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtLevel))
				.setTypeface(CoreConstants.Typefaces.BOLD);

		((TextView) findViewById(R.id.txtCurrentEnergy))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtCurrentHealth))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtCurrentStamina))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtGangSize))
				.setTypeface(CoreConstants.Typefaces.BOLD);

		((TextView) findViewById(R.id.txtMaxEnergy))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtMaxHealth))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtMaxStamina))
				.setTypeface(CoreConstants.Typefaces.BOLD);

		((TextView) findViewById(R.id.txtEnergyTime))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtHealthTime))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtStaminaTime))
				.setTypeface(CoreConstants.Typefaces.REGULAR);

		((TextView) findViewById(R.id.labelGang))
				.setTypeface(CoreConstants.Typefaces.REGULAR);

		((TextView) findViewById(R.id.labelShoutOut))
				.setTypeface(CoreConstants.Typefaces.BOLD);

	}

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
	 * Both handlers are created on the activity's main thread, so runnables posted to them from
	 * worker threads run where views can be changed.
	 */
	private final Handler timerViewsHandler = new Handler();

	private final Handler postHandler = new Handler();

	/**
	 * Posted once a second by the refresh thread; it redraws the countdown texts and the current
	 * energy, health and stamina.
	 */
	final Runnable updateTimers = new Runnable() {
		public void run() {
			updateCounters();
			updateTimelyStats();
		}
	};

	/**
	 * Fills the header from CoreConstants.GANG_INFO; it is called on create, on resume after a
	 * pause, and on restart after a stop.
	 */
	private void loadAndDisplayUserData() {

		if (CoreConstants.GANG_INFO == null)
			restartGame();
		else {

			try {

				String Cash = Methods.getFormattedCash(CoreConstants.GANG_INFO
						.getCashInHand());
				((TextView) findViewById(R.id.txtCash)).setText(Cash);

				((TextView) findViewById(R.id.txtLevel))
						.setText("0");
				((TextView) findViewById(R.id.txtCurrentEnergy))
						.setText(CoreConstants.GANG_INFO.getCurrentEnergy() + "");
				((TextView) findViewById(R.id.txtMaxEnergy))
						.setText("/" + CoreConstants.GANG_INFO.getMaxEnergy());
				((TextView) findViewById(R.id.txtCurrentHealth))
						.setText(CoreConstants.GANG_INFO.getCurrentHealth() + "");
				((TextView) findViewById(R.id.txtMaxHealth))
						.setText("/" + CoreConstants.GANG_INFO.getMaxHealth());
				((TextView) findViewById(R.id.txtCurrentStamina))
						.setText(CoreConstants.GANG_INFO.getCurrentStamina() + "");
				((TextView) findViewById(R.id.txtMaxStamina))
						.setText("/" + CoreConstants.GANG_INFO.getMaxStamina());
				((TextView) findViewById(R.id.txtGangSize))
						.setText(CoreConstants.GANG_INFO.getGangSize() + "");
				((TextView) findViewById(R.id.txtLevel))
						.setText(CoreConstants.GANG_INFO.getLevel() + "");

				// The bar's maximum is the experience needed for the level, so a gang with 40 of
				// 100 shows a bar 40% full and the text "(40/100)".
				progressBar = (ProgressBar) findViewById(R.id.levelProgress);
				progressBar.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
				progressBar.setProgress(CoreConstants.GANG_INFO.getLevelExperience());
				TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
				txtExpPoints.setText("("
						+ CoreConstants.GANG_INFO.getLevelExperience() + "/"
						+ CoreConstants.GANG_INFO.getLevelMaxExperience() + ")");

			} catch (Exception e) {
				// Any failure while reading the gang data shows a load-failure dialog, and the
				// screen stays open.
				Settings.showDialog(this,getString(R.string.msg_load_failure));
			}
		}
	}

	// Refreshes the timer views once a second until interrupted
	class updateUI implements Runnable {
		public updateUI() {

		}

		public void run() {
			while (!Thread.currentThread().isInterrupted()) {

				timerViewsHandler.post(updateTimers);

				try {
					// Sleep clears the interrupt flag when it throws, so the flag is set again
					// here; otherwise the while check would never see it and the loop would not
					// end.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Methods.updateCounters gives four texts in the order cash, energy, health, stamina; any
	 * exception skips this tick silently.
	 */
	private void updateCounters() {
		try {
			String[] values = Methods.updateCounters();
			txtCashTime.setText(values[0]);
			txtEnergyTime.setText(values[1]);
			txtHealthTime.setText(values[2]);
			txtStaminaTime.setText(values[3]);
		} catch (Exception E) {

		}
	}

	/**
	 * The three values are the current energy, health and stamina, in that order; a failure leaves
	 * the previous values on screen.
	 */
	private void updateTimelyStats() {

		try {
			int[] values = Methods.getUpdateTimelyStats();
			((TextView) findViewById(R.id.txtCurrentEnergy))
					.setText(values[0] + "");
			((TextView) findViewById(R.id.txtCurrentHealth))
					.setText(values[1] + "");
			((TextView) findViewById(R.id.txtCurrentStamina))
					.setText(values[2] + "");

		} catch (Exception E) {
		}
	}

	/**
	 * Returns every listed character found, each preceded by a space, in array order; "a<b&c"
	 * gives " < &", and a message with none gives "".
	 */
	private String isSpecialChar(String message) {

		String invalidChars = "";
		String[] SpecialCharacters = { ">", "<", "&", "\"", "%", "[", "]" };

		for (String specialChar : SpecialCharacters) {
			if (message.contains(specialChar)) {
				invalidChars = invalidChars + " " + specialChar;
			}
		}

		return invalidChars;
	}

	private void verifyAndPostMessage(String message) {

		String problem = "";
		boolean alreadyPosted = false;

		// Trimming comes first, so a message of only spaces counts as empty.
		String message_body = message.trim();

		String invalidChars = isSpecialChar(message_body);

		// Checks run in order: an empty message first, then forbidden characters, then a repeat of
		// the last message sent.
		if (message_body.equals(""))
			problem = getString(R.string.msg_enter_message);
		else if (!invalidChars.equals(""))
			problem = getString(R.string.msg_invalid_chars)+invalidChars;
		else if (message_body.equals(CoreConstants.ShoutOutMessage)) {
			// Each repeat of the last sent text raises the count; with a limit of 2, the text can
			// be sent twice more, and the third repeat shows the already-posted dialog, whose OK
			// button closes the screen.
			CoreConstants.ShoutOutMessageCount = CoreConstants.ShoutOutMessageCount + 1;
			if (CoreConstants.ShoutOutMessageCount > CoreConstants.ShoutOutMessageLimit) {
				alreadyPosted = true;
				AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(
						getString(R.string.dialog_title)).setMessage(getString(R.string.msg_already_posted)).setPositiveButton(
						getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});

				dialog.show();
			}
		}
		else
		{
			// Any new, different text resets the repeat count.
			CoreConstants.ShoutOutMessageCount = 0;
		}
		

		// Validation problems show a dialog that only dismisses, so the user can edit the text and
		// try again.
		if (!problem.equals("")) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(
					getString(R.string.dialog_title)).setMessage(problem)
					.setPositiveButton(getString(R.string.txt_ok), null);
			dialog.show();
		} else if (!alreadyPosted)
		{
			// The text is recorded as the last message before the network call, so a repeat counts
			// even if this send fails.
			CoreConstants.ShoutOutMessage = message_body;
			prepareAndPostMessage(message_body);
		}

	}

	/**
	 * The network call runs off the main thread behind an indeterminate wait dialog. If the screen
	 * is paused or stopped meanwhile, the result is held until it resumes; it is dropped if the
	 * screen was left with the back key.
	 */
	private void prepareAndPostMessage(String message) {

		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.msg_shouting) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		Thread t = new Thread() {
			public void run() {
				postMessage(message);
				// Checked after the network call, so pressing back while the call runs drops the
				// result.
				if (!avoidUIUpdation) {
					postHandler.post(updateUIStats);
				}
			}
		};
		t.start();
	}

	final Runnable updateUIStats = new Runnable() {
		public void run() {
			// Runs on the main thread; while the screen is hidden, the result waits for onResume.
			if (isPaused || isStopped)
				pendingResult = true;
			else
				updateUI();
		}
	};

	/**
	 * Runs on the worker thread; it leaves either a parsed reply in responseMsg or null.
	 */
	private void postMessage(String txtmessage) {

		String  message = txtmessage.trim();

		try {
			// If UTF-8 encoding throws, the trimmed text is sent without encoding.
			message = URLEncoder.encode(message, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		responseMsg = null;
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId",  CoreConstants.GANG_INFO.getId() + "");
			params.put("imeiNumber", "" + Constants.DEVICE_IDENTIFIER);
			params.put("message",message);
			// A GWException leaves response as "", so the parse below is skipped and responseMsg
			// stays null.
			response = ConnectionManager.sendRequest(getAction(params), params);

		} catch (GWException e) {

		}

		if (!response.equals("")) {
			try {
				responseMsg = XMLResponseParser.sendMessage(response,
						(byte) 1);
			} catch (GWException e) {

			}
		}
	}

	/**
	 * The screen's layout; PostMessage shows its own.
	 */
	protected int getScreen() {
		return UIManager.getUserInterface().getShoutOutMessageScreen();
	}

	/**
	 * The action the message is sent to. PostMessage adds its receiver to params.
	 */
	protected String getAction(HashMap<String, String> params) {
		return "sendShoutOutMessages.aspx";
	}

	/**
	 * A "success" reply shows a success toast and closes the screen; any other non-empty reply is
	 * shown as the toast text, and null or "" shows the generic failure message.
	 */
	private void updateUI() {
		try {
			// Exceptions from dismissing the dialog are ignored so the result toast still appears.
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception e1) {

		}
		try {			
			if (responseMsg!=null && responseMsg.equals("success")) {
				String message = getString(R.string.msg_sent_success);
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				finish();
			} else {
				String errormessage = getString(R.string.msg_sent_failed);
				if(responseMsg!=null && !responseMsg.equals(""))
					errormessage = responseMsg;
				Toast.makeText(this, errormessage, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			String errormessage = getString(R.string.msg_sent_failed);
			Toast.makeText(this, errormessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Setting both flags before finishing makes any post still running drop its result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			try {
				timer.cancel();
			} catch (Exception E) {
			}
			timer = null;

			isStopped = true;
			avoidUIUpdation = true;

			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		// The parent activity gets the click first, then the handlers here.
		super.onClick(v);

		if (v.getId() == R.id.btnBack) {
			finish();

		} else if (v.getId() == R.id.btn_ShoutOut) {

			Settings
					.logEvent(CoreConstants.FlurryEvents.SHOUTOUT_SHOUT_SHOUTOUT);
			
			// The raw text is passed on; trimming and checking happen in verifyAndPostMessage.
			String message_body = ((EditText) findViewById(R.id.Message_ShoutOut))
					.getText().toString();

			verifyAndPostMessage(message_body);

		}
		else if (v.getId() == R.id.txtCash) {
			// Each header box opens its screen and closes this one, so pressing back from there
			// does not return here.
			startActivity(new Intent(this, Bank.class));
			finish();

		}

		else if (v.getId() == R.id.EnergyBox) {
			startActivity(new Intent(this, GodfatherNew.class));
			finish();
		} else if (v.getId() == R.id.StaminaBox) {
			startActivity(new Intent(this, GodfatherNew.class));
			finish();
		}

		else if (v.getId() == R.id.HealthBox) {
			startActivity(new Intent(this, Doctor.class));
			finish();
		}

		else if (v.getId() == R.id.GangBox) {
			startActivity(new Intent(this, Recruit.class));
			finish();
		}

		else if (v.getId() == R.id.ExperienceBox) {

			Intent gangDialog = new Intent(this, GangInfoDialog.class);

			// The gang data goes to the dialog under the "gang" extra.
			gangDialog.putExtra("gang",  CoreConstants.GANG_INFO);
			startActivityForResult(gangDialog, 1901);
			finish();
		}
	}

	@Override
	public void onPause() {
		// Stopping the refresh thread keeps it from posting while the screen is hidden; isPaused
		// makes a finished post wait.
		StopUiThread();

		isPaused = true;

		super.onPause();

	}

	/**
	 * Opens ReportErr with the given package name and closes this screen.
	 */
	private void reportErr(String packageName) {
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName",packageName);
		startActivity(reportErrIntent);

		finish();
	}

	@Override
	public void onResume() {
		if (isPaused == true) {
			// On a resume after a pause, a non-empty name from this check sends the user to
			// ReportErr; otherwise the refresh thread and header data are restarted.
			String packageName = Settings.checkGameChoori(PostShoutOut.this);
			if(packageName !=null && !packageName.equals("")){
				reportErr(packageName);
				isStopped = false;
			}
			else{
				StartUiThread();
				loadAndDisplayUserData();
			}
			isPaused = false;
		}
		// Shows a result that arrived while the screen was hidden, unless the user left with the
		// back key.
		if (pendingResult && !avoidUIUpdation) {
			pendingResult = false;
			updateUI();
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		// Marks the screen as stopped, so results are held and onRestart reloads the header.
		isStopped = true;
		super.onStop();
	}

	@Override
	public void onRestart() {

		// onRestart runs before onResume, so clearing isStopped here lets onResume deliver a held
		// result.
		if (isStopped) {
			loadAndDisplayUserData();

			isStopped = false;
		}

		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Stops the refresh thread, releases drawables under the root view, and asks for a garbage
		// collection before the activity is destroyed.
		StopUiThread();
		Settings.unbindDrawables(findViewById(R.id.Root_PostMessage));
		System.gc();
		super.onDestroy();
	}

}
