/*
 * Shows an Android screen where the player joins a chosen army by entering its secret code. The
 * army comes in as the "Army" intent extra. The header shows gang stats from
 * CoreConstants.GANG_INFO, and a background thread redraws them once a second by posting
 * updateTimers to a handler. On confirm, a code that matches the army's secret code starts a
 * worker thread that sends the join request, then posts serResponse to show the outcome. The
 * isPaused and isStopped flags hold a finished response back until onResume posts it again, and
 * the refresh thread is stopped while paused.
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

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.UnderWorldArmy;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class JoinArmy extends RPGParentActivity implements View.OnClickListener {
	private TextView txtEnergyTime, txtHealthTime, txtStaminaTime, txtCashTime;
	/**
	 * Set in onPause and cleared in onResume; while true, serResponse defers the result instead of
	 * showing dialogs.
	 */
	private boolean isPaused = false;
	private EditText secretCode;
	private ProgressDialog waitDialog;
	private UnderWorldArmy myArmy;
	/**
	 * Written by the join worker thread and read on the main thread in UpdateUIAfterCall; an empty
	 * value means no usable reply arrived.
	 */
	private String responseMsg = "";
	/**
	 * Filled only after the typed code matched locally, so ArmyCall always sends a code that
	 * already matched.
	 */
	private String enteredCode = "";
	private TextView lblArmy;
	private final Handler timerViewsHandler = new Handler();
	/**
	 * Null means no refresh loop is running; StartUiThread and StopUiThread test it so at most one
	 * loop runs at a time.
	 */
	private Thread myRefreshThread = null;
	private ProgressBar progressBar;
	private boolean isStopped = false;

	/**
	 * Does nothing if a loop already runs, so the calls from onCreate and onResume never start a
	 * second thread.
	 */
	public void StartUiThread() {
		if (myRefreshThread == null) {
			myRefreshThread = new Thread(new updateUI());
			myRefreshThread.start();
		}
	}

	/**
	 * Interrupting ends the loop in updateUI: either the while check sees the flag, or sleep
	 * throws and the catch sets the flag again. Clearing the reference lets a later StartUiThread
	 * create a fresh thread.
	 */
	public void StopUiThread() {
		if (myRefreshThread != null) {
			myRefreshThread.interrupt();
			myRefreshThread = null;
		}
	}

	/**
	 * Runs off the main thread, so it never touches views itself; it only posts updateTimers to
	 * timerViewsHandler, which runs it on the thread that created the activity.
	 */
	class updateUI implements Runnable {
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				timerViewsHandler.post(updateTimers);
				try {
					// the thread will sleep for 1 second
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// if there is a problem, exit
					Thread.currentThread().interrupt();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			// The content view must be set before prepareGameScreen and the findViewById calls
			// below, which need the inflated views.
			setContentView(UIManager.getUserInterface().getJoinArmyScreen());
			super.onCreate(savedInstanceState);
			prepareGameScreen();
			txtCashTime=(TextView)findViewById(R.id.txtCashTime);
			txtEnergyTime=(TextView)findViewById(R.id.txtEnergyTime);
			txtHealthTime=(TextView)findViewById(R.id.txtHealthTime);
			txtStaminaTime=(TextView)findViewById(R.id.txtStaminaTime);
			lblArmy=(TextView)findViewById(R.id.lblArmyName);
			secretCode=(EditText)findViewById(R.id.edtArmySecretCode);
			Bundle extras = getIntent().getExtras();
			try{
				// If the extras or the army are missing, the exception is swallowed, myArmy stays
				// null and lblArmy keeps its layout text.
				myArmy=(UnderWorldArmy)extras.get("Army");
				lblArmy.setText(myArmy.getArmyName().toString());
			}catch(Exception ex){

			}
			StartUiThread();
			loadAndDisplayUserData();

			setClickListeners();

		} catch (Exception ex) {
			// Any failure during setup is logged with the exception text and reported through a
			// generic failure dialog instead of crashing.
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN JoinArmy: " + ex.toString());
			StringWriter errors = new StringWriter();
			ex.printStackTrace(new PrintWriter(errors));
			errors.toString();
			Settings.showDialog(this, getString(R.string.msg_action_failure));
		}

	}

	/**
	 * Every header box and both buttons share this activity's onClick.
	 */
	private void setClickListeners() {
		findViewById(R.id.txtCash).setOnClickListener(this);
		findViewById(R.id.EnergyBox).setOnClickListener(this);
		findViewById(R.id.StaminaBox).setOnClickListener(this);
		findViewById(R.id.HealthBox).setOnClickListener(this);
		findViewById(R.id.GangBox).setOnClickListener(this);
		findViewById(R.id.ExperienceBox).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
	}

	private void loadAndDisplayUserData() {

		TextView txtcash;
		try {
			// Does nothing when no gang info is loaded; each view lookup is null-checked, so
			// layouts without a given view are skipped.
			if (CoreConstants.GANG_INFO != null) {
				String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
				txtcash = (TextView) findViewById(R.id.txtCash);
				if (txtcash != null)
					txtcash.setText(cash);
				TextView txtLevel = (TextView) findViewById(R.id.txtLevel);
				if (txtLevel != null)
					txtLevel.setText("0");
				TextView txtCurrenyEnergy = (TextView) findViewById(R.id.txtCurrentEnergy);
				if (txtCurrenyEnergy != null)
					txtCurrenyEnergy.setText(Integer.toString(CoreConstants.GANG_INFO
							.getCurrentEnergy()));
				TextView txtMaxEnergy = (TextView) findViewById(R.id.txtMaxEnergy);
				if (txtMaxEnergy != null)
					txtMaxEnergy.setText("/"
							+ Integer.toString(CoreConstants.GANG_INFO.getMaxEnergy()));
				TextView txtCurrentStamina = (TextView) findViewById(R.id.txtCurrentStamina);
				if (txtCurrentStamina != null)
					txtCurrentStamina.setText(Integer.toString(CoreConstants.GANG_INFO
							.getCurrentStamina()));
				TextView txtMaxStamina = (TextView) findViewById(R.id.txtMaxStamina);
				if (txtMaxStamina != null)
					txtMaxStamina.setText("/"
							+ Integer.toString(CoreConstants.GANG_INFO.getMaxStamina()));
				TextView txtCurrentHealth = (TextView) findViewById(R.id.txtCurrentHealth);
				if (txtCurrentHealth != null)
					txtCurrentHealth.setText(Integer.toString(CoreConstants.GANG_INFO
							.getCurrentHealth()));
				TextView txtMaxHealth = (TextView) findViewById(R.id.txtMaxHealth);
				if (txtMaxHealth != null)
					txtMaxHealth.setText("/"
							+ Integer.toString(CoreConstants.GANG_INFO.getMaxHealth()));

				TextView txtGangSize = (TextView) findViewById(R.id.txtGangSize);
				if (txtGangSize != null)
					txtGangSize.setText(Integer.toString(CoreConstants.GANG_INFO
							.getGangSize()));
				TextView txtGangName = (TextView) findViewById(R.id.txtGangName);
				if (txtGangName != null)
					txtGangName.setText(CoreConstants.GANG_INFO.getName());

				txtLevel = (TextView) findViewById(R.id.txtLevel);
				if (txtLevel != null)
					txtLevel.setText(Integer.toString(CoreConstants.GANG_INFO.getLevel()));
				// The bar's maximum is the experience needed for the level and its progress is the
				// current experience; for example, 40 of 100 fills 40% and shows "(40/100)".
				progressBar = (ProgressBar) findViewById(R.id.levelProgress);
				if (progressBar != null) {
					progressBar
							.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
					progressBar.setProgress(CoreConstants.GANG_INFO.getLevelExperience());

					TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
					txtExpPoints.setText("("
							+ CoreConstants.GANG_INFO.getLevelExperience() + "/"
							+ CoreConstants.GANG_INFO.getLevelMaxExperience() + ")");
				}

			}
		} catch (Exception ex) {
			// Any exception while filling the views shows the load-failure dialog; views already
			// set keep their new values.
			Settings.showDialog(this, getString(R.string.msg_load_failure));

		}
	}

	/**
	 * These casts throw if the layout lacks a view; onCreate's catch then reports the failure.
	 */
	private void prepareGameScreen() {
		// setting fonts
		((TextView) findViewById(R.id.txtCash)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtCashTime)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.labelExperience)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtExpPoints)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.labelLevel)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtLevel)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtCurrentEnergy))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtCurrentHealth)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtCurrentStamina))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtGangSize)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtMaxEnergy)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtMaxHealth)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtMaxStamina)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtEnergyTime))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtHealthTime))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtStaminaTime))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.labelGang)).setTypeface(CoreConstants.Typefaces.REGULAR);

		// Energy, health and stamina boxes each get a quarter of the screen width and a height of
		// 38 pixels. GangBox gets what is left, computed as WIDTH minus (WIDTH/4)*3. For example,
		// WIDTH 481 gives 120 per box and 121 for GangBox, so the integer-division remainder lands
		// there.
		findViewById(R.id.EnergyBox).setLayoutParams(
				new LinearLayout.LayoutParams(Settings.ScreenSize.WIDTH/4, 38));
		findViewById(R.id.HealthBox).setLayoutParams(
				new LinearLayout.LayoutParams(Settings.ScreenSize.WIDTH/4, 38));
		findViewById(R.id.StaminaBox).setLayoutParams(
				new LinearLayout.LayoutParams(Settings.ScreenSize.WIDTH/4, 38));
		findViewById(R.id.GangBox).setLayoutParams(
				new LinearLayout.LayoutParams(Settings.ScreenSize.WIDTH
						- (Settings.ScreenSize.WIDTH/4* 3), 38));
	}

	public void onClick(View src) {

		// The parent activity handles the click first; then the switch below handles this screen's
		// own targets.
		super.onClick(src);
		Intent ii;

		switch (src.getId()) {
		// Most navigation cases close this screen after starting the target, so Back does not
		// return here.
		case R.id.txtCash:
			ii = new Intent(this, Bank.class);
			startActivity(ii);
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
		// Energy and stamina boxes only close this screen without opening anything.
		case R.id.EnergyBox:
			finish();

			break;
		case R.id.HealthBox:
			startActivity(new Intent(this, Doctor.class));
			finish();
			break;
		case R.id.StaminaBox:
			finish();
			break;
		case R.id.GangBox:
			startActivity(new Intent(this, Recruit.class));
			finish();
			break;
		case R.id.btnConfirm:
			// The comparison is local and exact (case-sensitive); only a match reaches the server,
			// while a mismatch just shows the invalid-code dialog.
			String code = secretCode.getText().toString();
			if(code.equals(myArmy.getSecretCode().toString())){
				enteredCode = code;
				JoinArmy();	
			}else{
				LoadDialogBox();	
			}
			
			break;

		default:
			break;
		}
	}

	private void LoadDialogBox(){
		AlertDialog.Builder b1 = new AlertDialog.Builder(this).setTitle(
				R.string.dialog_title);
		b1.setMessage("Invalid secret code for " + myArmy.getArmyName())
		.setPositiveButton("OK", null);
		b1.show();
	}
	
	/**
	 * Shows an indeterminate progress dialog, then runs the request on a new thread so the main
	 * thread never blocks on the network.
	 */
	private void JoinArmy() {
		// Show progress dialog
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("Joining ");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		// Requesting server to join the army
		Thread joinThread = new Thread() {
			@Override
			public void run() {
				ArmyCall();
				// The Back key sets avoidUIUpdation, so a finishing screen gets no result posted
				// to it.
				if (!avoidUIUpdation) {
					joinHandler.post(serResponse);
				}
			}
		};
		joinThread.start();

	}

	/**
	 * Sends gangId, armyId and the entered code to joinArmy.aspx and parses a non-empty reply into
	 * responseMsg. Any exception is swallowed and leaves responseMsg empty.
	 */
	private void ArmyCall() {
		// Request Parameters

		try {
			// Resetting first keeps a message from an earlier attempt from being shown for this
			// one.
			responseMsg = "";
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("gangId",
					new StringBuilder(String.valueOf(CoreConstants.GANG_INFO.getId())).toString());
			parameters.put("armyId",new StringBuilder(String.valueOf(myArmy.getArmyId())).toString());
			parameters.put("secretCode", enteredCode);
			
			String response = ConnectionManager.sendRequest(
					"joinArmy.aspx", parameters);
			if (!response.equals("")) {
				responseMsg = XMLResponseParser.ParseJoinArmyXML(response);
			}
		} catch (Exception e) {
			
		}

	}

	private final Handler joinHandler = new Handler();
	/**
	 * Set when a result arrives while the screen is paused or stopped; onResume clears it and
	 * posts serResponse again.
	 */
	private boolean isResponsePending = false;

	// Runnable to update UI from Thread
	final Runnable serResponse = new Runnable() {
		public void run() {
			// Dialogs are not shown on a hidden screen; the result is kept in responseMsg until
			// the screen is visible again.
			if (isPaused || isStopped) {
				isResponsePending = true;
				return;
			}
			UpdateUIAfterCall();
		}
	};

	// Function to update UI after call
	private void UpdateUIAfterCall() {

		try {
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception ex) {

		}		
		
		// Only the exact text "success" counts as joined; any other reply is shown as the dialog
		// message, and an empty one becomes a generic retry message.
		if (!responseMsg.equals("success")) {
			if(responseMsg.equals(""))
				responseMsg = "Could not join army.try again";
			
			AlertDialog.Builder b1 = new AlertDialog.Builder(this).setTitle(
					R.string.dialog_title).setMessage(responseMsg)
					.setPositiveButton("OK", null);
			b1.show();

		} else {
			// The joined army is stored on the shared gang info before the dialog, so other
			// screens see it even if OK is never pressed.
			CoreConstants.GANG_INFO.setMyArmy(myArmy);
			AlertDialog.Builder b1 = new AlertDialog.Builder(this).setTitle(
					R.string.dialog_title).
					setMessage("you have sucessfully joined " + myArmy.getArmyName() + " army").
					setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							startActivity(new Intent(JoinArmy.this,ArmyShoutOut.class));
							finish();
							
						}
					});
			b1.show();
			
		}
	}

	/**
	 * Posted once a second by updateUI and run on the handler's thread, so it may update views.
	 */
	final Runnable updateTimers = new Runnable() {
		public void run() {
			updateCounters();
			updateTimelyStats();
		}
	};

	private void updateCounters() {
		// calculate the lapse time left
		try {
			// Expects four strings in order: cash, energy, health, stamina. A shorter array
			// throws, is swallowed, and leaves the remaining labels unchanged.
			String[] values = Methods.updateCounters();
			txtCashTime.setText(values[0]);
			txtEnergyTime.setText(values[1]);
			txtHealthTime.setText(values[2]);
			txtStaminaTime.setText(values[3]);
		} catch (Exception ex) {

		}
	}

	private void updateTimelyStats() {

		try {
			// The stats arrive in order: energy, health, stamina; only the current values are
			// redrawn, not the maximums.
			int[] stats = Methods.getUpdateTimelyStats();
			TextView txtStats = (TextView) findViewById(R.id.txtCurrentEnergy);
			txtStats.setText(Integer.toString(((stats[0]))));

			txtStats = (TextView) findViewById(R.id.txtCurrentHealth);
			txtStats.setText(Integer.toString(((stats[1]))));

			txtStats = (TextView) findViewById(R.id.txtCurrentStamina);
			txtStats.setText(Integer.toString(((stats[2]))));
		} catch (Exception ex) {

		}

	}

	// Flag to avoid UI updating from thread
	private boolean avoidUIUpdation = false;

	/**
	 * Back marks the screen stopped and blocks the worker's post before finishing, then still
	 * passes the key to the parent.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isStopped=true;
			avoidUIUpdation = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		isPaused = true;
		// The refresh thread stops while paused; onResume starts a new one.
		StopUiThread();
	}

	private void reportErr(String packageName) {
		Intent intent = new Intent(this, ReportErr.class);
		intent.putExtra("packageName", packageName);
		startActivity(intent);
		finish();
	}

	@Override
	public void onResume() {
		// Acts only after a real pause, so the first resume after onCreate does not start the
		// thread or reload twice.
		if (isPaused) {
			// A non-empty package name sends the player to ReportErr and closes this screen;
			// otherwise the screen resumes normally.
			String packageName = Settings.checkGameChoori(this);
			if (packageName != null && !packageName.equals("")) {

				reportErr(packageName);
				isStopped = false;

			} else {
				StartUiThread();
				loadAndDisplayUserData();
				// Posts any join result that came back while paused, now that dialogs can be
				// shown.
				if (isResponsePending) {
					isResponsePending = false;
					joinHandler.post(serResponse);
				}
			}
			isPaused = false;
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Also defers join results, the same as isPaused.
		isStopped = true;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onRestart() {
		// Reloads the header stats, which may have changed while the screen was stopped.
		if (isStopped) {
			loadAndDisplayUserData();
			isStopped = false;
		}
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Drawables under the root view are unbound before the activity is destroyed.
		Settings.unbindDrawables(findViewById(R.id.Root_JoinArmy));
		System.gc();
		super.onDestroy();

	}

}
