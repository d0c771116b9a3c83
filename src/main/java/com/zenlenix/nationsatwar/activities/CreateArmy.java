/*
 * Runs the army creation screen, where the player enters an army name and a four-character secret
 * code, accepts the terms, and submits the request to the server on a background thread. The
 * result comes back through createHandler as runUI, which shows a success or failure dialog. The
 * top of the screen shows the player's stats from CoreConstants.GANG_INFO. A separate ticker
 * thread posts updateTimers every second to refresh the countdowns and current values. The flags
 * isPaused, isStopped, resultPending and avoidUIUpdation coordinate the lifecycle callbacks with
 * the worker thread, so a result that arrives while the screen is hidden is held and shown again
 * in onResume.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;

public class CreateArmy extends RPGParentActivity implements View.OnClickListener {

	/**
	 * Filled each second from Methods.updateCounters, with index 0 for cash, 1 for energy, 2 for
	 * health and 3 for stamina.
	 */
	private TextView txtCashTime, txtEnergyTime, txtHealthTime, txtStaminaTime;
	private CheckBox chkTerms;
	private WebView webView;

	/**
	 * Set by isValid and shown by LoadErrorDialog, so isValid must run before the dialog is built.
	 */
	private String errMessage;

	private EditText armyName, secretCode;

	private ProgressDialog waitDialog;

	/**
	 * Created during construction with no Looper argument, so it binds to the activity's main
	 * thread, and runUI posted from the worker thread runs there.
	 */
	private final Handler createHandler = new Handler();

	private boolean isPaused = false;

	private boolean isStopped = false;

	/**
	 * Set by the back key, so the worker never posts the result and onResume never replays it.
	 */
	private boolean avoidUIUpdation = false;

	/**
	 * Marks a result that arrived while the screen was paused or stopped; onResume clears it and
	 * posts runUI again.
	 */
	private boolean resultPending = false;

	/**
	 * Written by the worker in WriteArmyCall and read on the main thread; "success" means the army
	 * was created, and "" means no usable response.
	 */
	private String resMessage;
	private final Handler timerViewsHandler = new Handler();

	/**
	 * Null whenever no ticker is running, which lets StartUiThread and StopUiThread use it as
	 * their guard.
	 */
	private Thread myRefreshThread = null;
	/**
	 * Read from the "reqdRP" extra and left at 0 if the extra is missing; it is sent to the server
	 * and subtracted from respect points on success.
	 */
	private int requiredRP = 0;
	private ProgressBar progressBar;

	/**
	 * Starts the updateUI ticker only when none is recorded, so calls from both onCreate and
	 * onResume never run two at once.
	 */
	public void StartUiThread() {
		if (myRefreshThread == null) {
			myRefreshThread = new Thread(new updateUI());
			myRefreshThread.start();
		}
	}

	/**
	 * The interrupt ends the ticker loop, and clearing the reference lets the next StartUiThread
	 * create a fresh thread.
	 */
	public void StopUiThread() {
		if (myRefreshThread != null) {
			myRefreshThread.interrupt();
			myRefreshThread = null;
		}
	}

	/**
	 * Runs on the main thread; while the screen is paused or stopped it only sets resultPending,
	 * so no dialog is built for a hidden activity.
	 */
	private Runnable runUI = new Runnable() {
		public void run() {
			if (isPaused || isStopped) {
				resultPending = true;
			} else {
				UpdateUIAfterCall();
			}
		}
	};

	/* Establish our Handler to Update Our TextView For the Timers */
	final Runnable updateTimers = new Runnable() {
		// Posted by the ticker once per second to refresh both the countdown texts and the current
		// stat values.
		public void run() {
			updateCounters();
			updateTimelyStats();
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(UIManager.getUserInterface()
					.getCreateArmyScreen());
			prepareGameScreen();
			txtCashTime = (TextView) findViewById(R.id.txtCashTime);
			txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
			txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
			txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);

			chkTerms = (CheckBox) findViewById(R.id.chkTerms);
			armyName = (EditText) findViewById(R.id.edtArmyName);
			secretCode = (EditText) findViewById(R.id.edtArmySecretCode);

			// The ticker starts before the GANG_INFO check, so it runs even on the path that
			// restarts the game.
			StartUiThread();
			if (CoreConstants.GANG_INFO == null) {
				restartGame();
			} else {
				loadAndDisplayUserData();
				setClickListeners();
				Bundle extra = this.getIntent().getExtras();
				try {
					// A missing extras Bundle throws here and is swallowed, and a missing key
					// returns 0; either way requiredRP stays 0.
					requiredRP = (int) extra.getInt("reqdRP");
				} catch (Exception e) {
				}

			}
		} catch (Exception e) {
			// Any failure while building the screen is logged and the screen is closed.
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN CreateArmy: " + e.toString());
			final Writer result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			String stacktrace = result.toString();
			finish();
		}
	}

	/**
	 * Opens StartGame and closes both this screen and the dashboard activity held in
	 * Constants.dashBoard.
	 */
	private void restartGame() {
		Intent restart = new Intent(this, StartGame.class);
		startActivity(restart);
		finish();
		Constants.dashBoard.finish();
	}

	/**
	 * Sends every stat box and button to onClick, which switches on the view id.
	 */
	private void setClickListeners() {

		findViewById(R.id.txtCash).setOnClickListener(this);
		findViewById(R.id.EnergyBox).setOnClickListener(this);
		findViewById(R.id.StaminaBox).setOnClickListener(this);
		findViewById(R.id.HealthBox).setOnClickListener(this);
		findViewById(R.id.GangBox).setOnClickListener(this);
		findViewById(R.id.ExperienceBox).setOnClickListener(this);

		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnViewArmy).setOnClickListener(this);
		findViewById(R.id.btnCreateArmy).setOnClickListener(this);
		findViewById(R.id.btnCancelArmy).setOnClickListener(this);

	}

	/**
	 * Copies GANG_INFO into the header views, skipping any view the current layout lacks; it runs
	 * from onCreate, onResume and onRestart, and if GANG_INFO is null it restarts the game
	 * instead.
	 */
	private void loadAndDisplayUserData() {
		try {

			if (CoreConstants.GANG_INFO != null) {

				String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());

				TextView txtcash = (TextView) findViewById(R.id.txtCash);
				if (txtcash != null) {
					txtcash.setText(cash);
				}

				TextView txtLevel = (TextView) findViewById(R.id.txtLevel);
				if (txtLevel != null) {
					txtLevel.setText("0");
				}

				TextView txtCurrenyEnergy = (TextView) findViewById(R.id.txtCurrentEnergy);
				if (txtCurrenyEnergy != null) {
					txtCurrenyEnergy.setText(Integer
							.toString(CoreConstants.GANG_INFO.getCurrentEnergy()));
				}

				TextView txtMaxEnergy = (TextView) findViewById(R.id.txtMaxEnergy);
				if (txtMaxEnergy != null) {
					txtMaxEnergy.setText("/"
							+ Integer.toString(CoreConstants.GANG_INFO
									.getMaxEnergy()));
				}

				TextView txtCurrentStamina = (TextView) findViewById(R.id.txtCurrentStamina);
				if (txtCurrentStamina != null) {
					txtCurrentStamina.setText(Integer
							.toString(CoreConstants.GANG_INFO
									.getCurrentStamina()));
				}

				TextView txtMaxStamina = (TextView) findViewById(R.id.txtMaxStamina);
				if (txtMaxStamina != null) {
					txtMaxStamina.setText("/"
							+ Integer.toString(CoreConstants.GANG_INFO
									.getMaxStamina()));

				}

				TextView txtCurrentHealth = (TextView) findViewById(R.id.txtCurrentHealth);
				if (txtCurrentHealth != null) {
					txtCurrentHealth.setText(Integer
							.toString(CoreConstants.GANG_INFO
									.getCurrentHealth()));
				}

				TextView txtMaxHealth = (TextView) findViewById(R.id.txtMaxHealth);
				if (txtMaxHealth != null) {
					txtMaxHealth.setText("/"
							+ Integer.toString(CoreConstants.GANG_INFO
									.getMaxHealth()));
				}

				TextView txtGangSize = (TextView) findViewById(R.id.txtGangSize);
				if (txtGangSize != null) {
					txtGangSize.setText(Integer.toString(CoreConstants.GANG_INFO
							.getGangSize()));
				}

				TextView txtGangName = (TextView) findViewById(R.id.txtGangName);
				if (txtGangName != null) {
					txtGangName.setText(CoreConstants.GANG_INFO.getName());
				}

				TextView txtLevel1 = (TextView) findViewById(R.id.txtLevel);
				if (txtLevel1 != null) {
					txtLevel1.setText(Integer.toString(CoreConstants.GANG_INFO.getLevel()));
				}

				// Uses the level experience range, so 40 of 100 shows the bar at 40 percent and
				// the label "(40/100)".
				progressBar = (ProgressBar) findViewById(R.id.levelProgress);
				if (progressBar != null) {
					progressBar.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
					progressBar.setProgress(CoreConstants.GANG_INFO.getLevelExperience());

					TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
					txtExpPoints.setText("(" + CoreConstants.GANG_INFO.getLevelExperience() + "/"
							+ CoreConstants.GANG_INFO.getLevelMaxExperience() + ")");
				}

			} else {
				restartGame();
			}

		} catch (Exception e) {
			Settings.showDialog(this, this.getString(R.string.msg_load_failure));
		}
	}

	/**
	 * Sets typefaces and sizes the stat boxes; energy, health and stamina each get a quarter of
	 * the screen width, and the gang box takes what is left. For example, a width of 481 gives 120
	 * each and 121 for the gang box, all 38 pixels high.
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

		((TextView) findViewById(R.id.labelGang)).setTypeface(CoreConstants.Typefaces.REGULAR);

		findViewById(R.id.EnergyBox).setLayoutParams(
				new LinearLayout.LayoutParams(Settings.ScreenSize.WIDTH / 4, 38));
		findViewById(R.id.HealthBox).setLayoutParams(
				new LinearLayout.LayoutParams(Settings.ScreenSize.WIDTH / 4, 38));
		findViewById(R.id.StaminaBox).setLayoutParams(
				new LinearLayout.LayoutParams(Settings.ScreenSize.WIDTH / 4, 38));
		findViewById(R.id.GangBox).setLayoutParams(
				new LinearLayout.LayoutParams(Settings.ScreenSize.WIDTH - ((Settings.ScreenSize.WIDTH / 4) * 3), 38));
	}

	/**
	 * Checks run in order and the first failure sets errMessage, so only one message is shown. The
	 * length check uses the untrimmed code, which means "12 4" passes the length check and is then
	 * rejected for its space.
	 */
	private boolean isValid() {
		boolean isCorrectName = false;
		errMessage = "";

		if (!chkTerms.isChecked()) {
			errMessage = "Please accept Terms and Conditions before creating an Army";
		} else if (armyName.getText().toString().trim().equals("")) {
			errMessage = "Please enter Army name";
		} else if (secretCode.getText().toString().trim().equals("")) {
			errMessage = "Please enter Secret Code";
		} else if (secretCode.getText().toString().length() != 4) {
			errMessage = "Secret code should be 4 characters";
		} else if (secretCode.getText().toString().contains(" ")) {
			errMessage = "special characters are not allowed";
		} else if (secretCode.getText().toString().contains("<")) {
			errMessage = "special characters are not allowed";
		} else if (secretCode.getText().toString().contains(">")) {
			errMessage = "special characters are not allowed";
		} else if (secretCode.getText().toString().contains("&")) {
			errMessage = "special characters are not allowed";
		} else if (secretCode.getText().toString().contains("\"")) {
			errMessage = "special characters are not allowed";
		} else {
			isCorrectName = true;
		}
		return isCorrectName;

	}

	/**
	 * Most navigation cases open another activity and close this one, while the back, cancel,
	 * energy and stamina cases only close it.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.txtCash:
			intent = new Intent(this, Bank.class);
			startActivity(intent);
			finish();
			break;

		case R.id.btnViewArmy:
			webViewDialog();
			break;
		case R.id.btnCreateArmy:
			// The request is sent only after validation passes; otherwise the stored errMessage is
			// shown.
			if (isValid()) {
				CreateNewArmy();
			} else {
				LoadErrorDialog();
			}
			break;
		case R.id.btnCancelArmy:
			finish();
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.ExperienceBox:
			Intent gangDialog = new Intent(this, GangInfoDialog.class);
			gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
			startActivityForResult(gangDialog, 1901);
			finish();

			break;
		case R.id.EnergyBox:
			finish();
			break;
		case R.id.HealthBox:
			intent = new Intent(this, Doctor.class);
			startActivity(intent);
			finish();
			break;
		case R.id.StaminaBox:
			finish();
			break;
		case R.id.GangBox:
			intent = new Intent(this, Recruit.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * Shows the terms page in a WebView inside an AlertDialog. The plain WebViewClient keeps link
	 * navigation inside the view, and Ok only dismisses the dialog.
	 */
	private void webViewDialog() {
		LinearLayout layout = new LinearLayout(this);
		layout.setMinimumWidth(200);
		layout.setMinimumHeight(320);

		webView = new WebView(this);
		webView.setMinimumWidth(200);
		webView.setMinimumHeight(380);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("http://203.0.113.10:8082/web/terms.htm");

		layout.addView(webView);

		AlertDialog.Builder webDialog = new AlertDialog.Builder(this);
		webDialog.setView(layout)
				.setTitle("Create Army Terms and Conditions")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Shows an indeterminate progress dialog and runs the network call off the main thread;
	 * UpdateUIAfterCall dismisses the dialog later.
	 */
	private void CreateNewArmy() {
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("Creating army...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		Thread armyThread = new Thread() {
			@Override
			public void run() {
				WriteArmyCall();

				// Skipped after the back key, so no result dialog is built for a screen that is
				// closing.
				if (!avoidUIUpdation) {
					createHandler.post(runUI);
				}
			}
		};
		armyThread.start();

	}

	/**
	 * On success it deducts requiredRP from respect points, for example 50 minus 20 leaves 30, and
	 * OK then closes the screen. On failure it shows the server message, or a fallback when the
	 * message is empty, and leaves the form open for another try.
	 */
	private void UpdateUIAfterCall() {
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}

		} catch (Exception e) {
		}
		if (resMessage.equals("success")) {
			CoreConstants.GANG_INFO.setRespectPoints(CoreConstants.GANG_INFO.getRespectPoints() - requiredRP);

			AlertDialog.Builder successDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_title)
					.setMessage(
							"you have successfully created "
									+ "'"
									+ armyName.getText().toString()
									+ "' army")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			successDialog.show();
		} else {
			if (resMessage.equals("")) {
				resMessage = "Could not create army.try again";
			}
			AlertDialog.Builder failureDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_title)
					.setMessage(resMessage)
					.setPositiveButton("OK", null);
			failureDialog.show();
		}
	}

	/**
	 * Runs on the worker thread. Resetting resMessage first means an exception or an empty
	 * response leaves "", which UpdateUIAfterCall turns into the fallback message.
	 */
	private void WriteArmyCall() {
		resMessage = "";
		try {

			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("gangId", new StringBuilder().append(CoreConstants.GANG_INFO.getId()).toString());
			parameters.put("armyName", armyName.getText().toString().trim());
			// Doubles single quotes after trimming, so "a'bc" is sent as "a''bc".
			parameters.put("secretCode", secretCode.getText().toString().trim().replace("'", "''"));
			parameters.put("requiredRespectPoints", new StringBuilder().append(requiredRP).toString());

			String response = ConnectionManager.sendRequest("createArmy.aspx", parameters);
			if (!response.equals("")) {
				resMessage = XMLResponseParser.ParseCreateArmyXML(response);
			}

		} catch (Exception e) {
		}

	}

	private void LoadErrorDialog() {
		AlertDialog.Builder failure = new AlertDialog.Builder(this)
				.setMessage(errMessage)
				.setTitle(R.string.dialog_title)
				.setPositiveButton("OK", null);
		failure.show();
	}

	/**
	 * Any exception is swallowed, so a failed tick keeps the previous text and the next tick tries
	 * again.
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

	private void updateTimelyStats() {
		try {

			// Index 0 is energy, 1 is health and 2 is stamina.
			int[] stats = Methods.getUpdateTimelyStats();
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(new StringBuilder().append(stats[0])
					.toString());
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(new StringBuilder().append(stats[1])
					.toString());
			((TextView) findViewById(R.id.txtCurrentStamina)).setText(new StringBuilder().append(stats[2])
					.toString());

		} catch (Exception e) {
		}
	}

	/**
	 * Setting both flags before finishing stops a pending create result from being posted or
	 * replayed; the key is still passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isStopped = true;
			avoidUIUpdation = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/* This is called when the Home (or any other activity is brought infront) */
	public void onPause() {
		super.onPause();

		isPaused = true;

		/* Stop the timer thread */
		StopUiThread();
	}

	/**
	 * Opens ReportErr with the given package name and closes this screen.
	 */
	private void reportErr(String packageName) {
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();
	}

	/**
	 * Acts only after a pause, so the first resume after onCreate does nothing extra. It either
	 * reports the package name returned by the settings check or restarts the ticker, reloads the
	 * stats and replays a held result.
	 */
	public void onResume() {
		/* Restart the timer thread */
		if (isPaused) {
			String packageName = Settings.checkGameChoori(this);
			if (packageName != null && !packageName.equals("")) {
				reportErr(packageName);
				isStopped = false;
			} else {
				StartUiThread();
				loadAndDisplayUserData();
				if (resultPending && !avoidUIUpdation) {
					resultPending = false;
					createHandler.post(runUI);
				}
			}
			isPaused = false;
		}
		super.onResume();
	}

	/**
	 * Makes runUI hold any result that arrives from now on until the screen is resumed.
	 */
	public void onStop() {
		super.onStop();
		isStopped = true;
	}

	public void onStart() {
		super.onStart();
	}

	/**
	 * onRestart runs before onResume, so isStopped is cleared and the stats are reloaded before a
	 * held result is replayed.
	 */
	public void onRestart() {
		if (isStopped) {
			loadAndDisplayUserData();
			isStopped = false;
		}
		super.onRestart();
	}

	/**
	 * Loops until interrupted, posting updateTimers to the main thread about once a second;
	 * re-setting the interrupt flag in the catch makes the loop exit after an interrupt during
	 * sleep.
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
	
	/**
	 * Releases the drawables under the root view and requests garbage collection before the
	 * activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		Settings.unbindDrawables(findViewById(R.id.Root_CreateArmy));
		System.gc();
		super.onDestroy();
	}

}
