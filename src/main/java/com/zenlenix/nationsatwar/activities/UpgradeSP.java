/*
 * Runs the screen where the player spends skill points on attack, defense, max energy, max health
 * and max stamina, then sends the added amounts to the server. onCreate builds the layout and
 * starts a once-a-second timer thread. If the shared CoreConstants.GANG_INFO exists, it copies the
 * stats into local working fields and calls updateSkillPoints, which syncs pending changes on a
 * background thread and posts updateSP. The plus buttons change only the working fields; Upgrade
 * computes the differences from GANG_INFO, sends them on another thread and posts the updateUI
 * runnable. Both results go through postResult, which holds them while the screen is hidden and
 * drops them after Back; responseMsg carries each outcome from the worker thread to the UI
 * runnable.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.Sync;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.SyncInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.bl.DataReaderWriter;
import com.zenlenix.nationsatwar.bl.OAuthHelp;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.EventsUtils;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Timer;

/**
 * Acts as its own click listener for every button and stat box on the screen.
 */
public class UpgradeSP extends RPGParentActivity implements View.OnClickListener {

	/**
	 * Indeterminate dialog shown during either background call; each call replaces it, and
	 * updateSP or updateUI dismisses it.
	 */
	private ProgressDialog waitDialog;
	/**
	 * True once at least one point has been allocated locally and not yet accepted by the server;
	 * it gates Upgrade, the discard prompt on Back and the choice of out-of-points message.
	 */
	private boolean skillsEnhaunced;
	/**
	 * Working copies: totalSP is the points still unspent, and the others already include local
	 * additions, with health growing by 10 per point.
	 */
	private int totalSP, attackStrength, defenseStrength, maxEnergy,
			maxHealth, maxStamina;
	private String messageToPost;
	/**
	 * Timer labels refreshed every second by updateCounters.
	 */
	private TextView txtCashTime, txtEnergyTime, txtHealthTime, txtStaminaTime;
	/**
	 * Set only when loadSkillPoints actually attempted a sync, so updateSP can tell "nothing to
	 * sync" apart from "sync attempted and failed".
	 */
	private boolean isSyncCallSend;
	/**
	 * Shared between the worker threads and the result runnables: "success" after a successful
	 * sync or upgrade, otherwise empty or the parsed server message; the runnables reset it to
	 * empty after showing it.
	 */
	private String responseMsg = "";
	/**
	 * isPaused and isStopped make postResult hold a result; avoidUIUpdation makes it drop the
	 * result entirely.
	 */
	private boolean isPaused = false;
	private boolean isStopped = false;
	private boolean avoidUIUpdation = false;
	private Timer timer;

	// For progress Bar
	private ProgressBar progressBar;

	// Screen params from intent.
	private boolean loadFromServer = false;
	/**
	 * When this matches the war label, the go-to-war button is made visible.
	 */
	private String fromScreen = "";
	/**
	 * True while loadSkillPoints is syncing; onKeyDown swallows Back for that whole time.
	 */
	private boolean isSyncing = false;

	// For refreshing the timers
	private Thread myRefreshThread = null;
	/**
	 * Created during construction on the main thread, so runnables posted here from the refresh
	 * thread run on the UI thread.
	 */
	private final Handler timerViewsHandler = new Handler();
	/**
	 * Main-thread handler through which postResult brings worker results to the UI.
	 */
	private final Handler upgradeHandler = new Handler();
	/**
	 * Only one held result is kept; a second one arriving while hidden replaces the first.
	 */
	private Runnable pendingResult = null;

	private OAuthHelp oHelper = null;
	private String pin = "";
	private String result = "";

	private String message = ""; // showing message

	/**
	 * The layout is set before super.onCreate, so the parent's onCreate runs with the view
	 * hierarchy already in place.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		try {
			
			setContentView(UIManager.getUserInterface()
					.getUpgradeSkillPointsScreen());
			super.onCreate(savedInstanceState);
			
			try
			{
				// If the background view is missing or cannot be resized, finish() is requested;
				// the rest of onCreate still runs in this pass.
				RelativeLayout bgScreen = (RelativeLayout) findViewById(R.id.BG_Screen_Upgrade_SP);
				bgScreen.setLayoutParams(Settings.getScreenResolution(this));
			}catch(Exception e)
			{
				finish();
			}

			// For get intent data
			Bundle extras = getIntent().getExtras();
			// Extras can be null when the screen is started without them; the catch keeps the
			// defaults, and getString may return null, hence the null check below.
			try {
				loadFromServer = extras.getBoolean("loadFromServer");
				fromScreen = extras.getString("fromScreen");
			} catch (Exception e) {

			}

			if (fromScreen != null
					&& fromScreen.equalsIgnoreCase(getString(R.string.lbl_war))) {
				((Button) UpgradeSP.this.findViewById(R.id.btn_goto_war))
						.setVisibility(View.VISIBLE);
			}

			prepareGameScreen();

			txtCashTime = (TextView) findViewById(R.id.txtCashTime);
			txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
			txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
			txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);

			StartUiThread();

			// Without the shared gang info no stats can be shown, so the game restarts from
			// StartGame; otherwise stats are loaded before the sync starts so they stay visible
			// during it.
			if (CoreConstants.GANG_INFO == null) {
				restartGame();
			} else {
				loadAndDisplayUserData();
				displayUserStats();
				setClickListeners();
				updateSkillPoints();
				findViewById(R.id.btn_goto_war).setOnClickListener(this);
			}
		} catch (Exception e) {
			// Any setup failure is logged under the oncreate tag and reported with a load-failed
			// dialog instead of crashing the activity.
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN UpgradeSP: " + e.toString());
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String exceptionAsString = sw.toString();

			Settings.showDialog(this,
					getString(R.string.msg_load_skills_failed));
		}
	}

	/**
	 * Handle threads
	 */
	public void StartUiThread() {
		// Starts a thread only when none is held, so repeated calls do not stack threads; after
		// StopUiThread a fresh one is created.
		if (myRefreshThread == null) {
			myRefreshThread = new Thread(new updateUI());
			myRefreshThread.start();
		}

	}

	public void StopUiThread() {
		if (myRefreshThread != null) {
			// The interrupt ends the loop in the updateUI thread class, and clearing the field
			// lets StartUiThread start a new one.
			myRefreshThread.interrupt();
			myRefreshThread = null;
		}
	}

	/**
	 * Runs loadSkillPoints off the UI thread because it may do a network sync; also called again
	 * by the Retry button of the sync-fail dialog.
	 */
	private void updateSkillPoints() {
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.msg_load_skillpoints) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		/** Background work **/
		final Thread thread = new Thread() {
			@Override
			public void run() {
				loadSkillPoints();
				// If the screen is paused or stopped, the result waits until it resumes, so no
				// dialog opens on a hidden activity. If the screen is leaving, it is dropped.
				postResult(updateSP);
			}
		};
		thread.start();
	}

	/**
	 * App restart
	 */
	private void restartGame() {
		// Opens StartGame and closes both this screen and the dashboard activity stored in
		// Constants.
		Intent restart = new Intent(this, StartGame.class);
		startActivity(restart);
		finish();
		Constants.dashBoard.finish();
	}

	/**
	 * Design for game play screen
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

		((TextView) findViewById(R.id.labelUpgrade_SP))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.lblAvailable_SP))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtAvailable_SP))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.lblAttack))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtAttack))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.lblDefense))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtDefense))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.lblEnergy))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtEnergy))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.lblHealth))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtHealth))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.lblStamina))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtStamina))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.lbl2SPReq))
				.setTypeface(CoreConstants.Typefaces.REGULAR);

		// Energy, health and stamina boxes each get a quarter of the screen width at 38dp high;
		// the gang box takes the rest, so any rounding loss lands there. Example: width 1081 gives
		// 270 for each of the three and 1081 - 810 = 271 for the gang box.
		findViewById(R.id.EnergyBox).setLayoutParams(
				new LinearLayout.LayoutParams(Settings.ScreenSize.WIDTH / 4,
						Settings.dpToPx(38, this)));
		findViewById(R.id.HealthBox).setLayoutParams(
				new LinearLayout.LayoutParams(Settings.ScreenSize.WIDTH / 4,
						Settings.dpToPx(38, this)));
		findViewById(R.id.StaminaBox).setLayoutParams(
				new LinearLayout.LayoutParams(Settings.ScreenSize.WIDTH / 4,
						Settings.dpToPx(38, this)));
		findViewById(R.id.GangBox)
				.setLayoutParams(
						new LinearLayout.LayoutParams(Settings.ScreenSize.WIDTH
								- (Settings.ScreenSize.WIDTH / 4) * 3,
								Settings.dpToPx(38, this)));
	}

	/**
	 * Get user stats.
	 */
	private void loadAndDisplayUserData() {
		// Overwrites the working fields from GANG_INFO, discarding any unsent local allocations,
		// which is why onResume also resets skillsEnhaunced.
		if (CoreConstants.GANG_INFO == null) {
			restartGame();
		} else {
			try {
				String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO
						.getCashInHand());
				((TextView) findViewById(R.id.txtCash)).setText(cash);
				((TextView) findViewById(R.id.txtLevel)).setText("0");
				((TextView) findViewById(R.id.txtCurrentEnergy))
						.setText(CoreConstants.GANG_INFO.getCurrentEnergy()
								+ "");
				((TextView) findViewById(R.id.txtMaxEnergy)).setText("/"
						+ CoreConstants.GANG_INFO.getMaxEnergy());

				((TextView) findViewById(R.id.txtCurrentHealth))
						.setText(CoreConstants.GANG_INFO.getCurrentHealth()
								+ "");
				((TextView) findViewById(R.id.txtMaxHealth)).setText("/"
						+ CoreConstants.GANG_INFO.getMaxHealth());

				((TextView) findViewById(R.id.txtCurrentStamina))
						.setText(CoreConstants.GANG_INFO.getCurrentStamina()
								+ "");
				((TextView) findViewById(R.id.txtMaxStamina)).setText("/"
						+ CoreConstants.GANG_INFO.getMaxStamina());

				((TextView) findViewById(R.id.txtGangSize))
						.setText(CoreConstants.GANG_INFO.getGangSize() + "");

				((TextView) findViewById(R.id.txtLevel)).setText(CoreConstants.GANG_INFO
						.getLevel() + "");
				// The bar runs from 0 to the level's max experience; the label shows the same
				// pair, such as "(40/100)".
				progressBar = (ProgressBar) findViewById(R.id.levelProgress);
				progressBar.setMax(CoreConstants.GANG_INFO
						.getLevelMaxExperience());
				progressBar.setProgress(CoreConstants.GANG_INFO
						.getLevelExperience());
				TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
				txtExpPoints.setText("("
						+ CoreConstants.GANG_INFO.getLevelExperience() + "/"
						+ CoreConstants.GANG_INFO.getLevelMaxExperience()
						+ ")");

				// Working copies start equal to GANG_INFO, so every difference computed in
				// prepareAndUpgradeSkills starts at zero.
				totalSP = CoreConstants.GANG_INFO.getSkillPoints();
				attackStrength = CoreConstants.GANG_INFO.getAttackStrength();
				defenseStrength = CoreConstants.GANG_INFO.getDefenceStrength();
				maxEnergy = CoreConstants.GANG_INFO.getMaxEnergy();
				maxHealth = CoreConstants.GANG_INFO.getMaxHealth();
				maxStamina = CoreConstants.GANG_INFO.getMaxStamina();

			} catch (Exception e) {
				// On failure a dialog is shown, and the working fields may be only partly copied.
				Settings.showDialog(this, getString(R.string.msg_load_failure));
			}
		}
	}

	/**
	 * Update user information.
	 */
	private void displayUserStats() {
		((TextView) findViewById(R.id.txtAvailable_SP)).setText(totalSP + "");
		((TextView) findViewById(R.id.txtAttack)).setText(attackStrength + "");
		((TextView) findViewById(R.id.txtDefense)).setText(defenseStrength
				+ "");
		((TextView) findViewById(R.id.txtEnergy)).setText(maxEnergy + "");
		((TextView) findViewById(R.id.txtHealth)).setText(maxHealth + "");
		((TextView) findViewById(R.id.txtStamina)).setText(maxStamina + "");
	}

	/**
	 * Update life counter
	 */
	private void updateCounters() {
		// Reads indexes 0 to 3 as the cash, energy, health and stamina timers; any exception,
		// including a shorter array, is swallowed and leaves the previous text until the next
		// tick.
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
	 * updating energy, health and stamina.
	 */
	private void updateTimelyStats() {
		try {
			// Indexes 0 to 2 are current energy, health and stamina; failures are ignored the same
			// way.
			int[] stats = Methods.getUpdateTimelyStats();
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(stats[0]
					+ "");
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(stats[1]
					+ "");
			((TextView) findViewById(R.id.txtCurrentStamina)).setText(stats[2]
					+ "");
		} catch (Exception e) {
		}
	}

	// Captures click on all the buttons in the view
	private void setClickListeners() {
		// Every view registered here routes to onClick; btn_goto_war is registered separately in
		// onCreate.
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnUpgrade).setOnClickListener(this);

		findViewById(R.id.btnAddAttack).setOnClickListener(this);
		findViewById(R.id.btnAddDefense).setOnClickListener(this);
		findViewById(R.id.btnAddEnergy).setOnClickListener(this);
		findViewById(R.id.btnAddHealth).setOnClickListener(this);
		findViewById(R.id.btnAddStamina).setOnClickListener(this);

		findViewById(R.id.txtCash).setOnClickListener(this);

		findViewById(R.id.ExperienceBox).setOnClickListener(this);
		findViewById(R.id.EnergyBox).setOnClickListener(this);
		findViewById(R.id.HealthBox).setOnClickListener(this);
		findViewById(R.id.StaminaBox).setOnClickListener(this);
		findViewById(R.id.GangBox).setOnClickListener(this);

	}

	// Sync pending changes before showing skill points.
	private synchronized void loadSkillPoints() {
		
		// Synchronized on the activity, like updateStats, so a sync and the upgrade's write to
		// GANG_INFO cannot interleave.
		isSyncCallSend = false;
		boolean isChanged = CoreConstants.SYNCDATA.getIsChanged();
		// Only pending changes trigger a sync; with none, nothing is sent and updateSP treats the
		// load as successful.
		if (isChanged) {
			isSyncCallSend = true;
			isSyncing = true;
			// The latest energy, stamina, health, upkeep and income are copied into the delta just
			// before sending, so the server gets current values.
			CoreConstants.SYNCDATA.setCurrentEnergy(CoreConstants.GANG_INFO
					.getCurrentEnergy());
			CoreConstants.SYNCDATA.setCurrentStamina(CoreConstants.GANG_INFO
					.getCurrentStamina());
			CoreConstants.SYNCDATA.setCurrentHealth(CoreConstants.GANG_INFO
					.getCurrentHealth());
			CoreConstants.SYNCDATA.setUpkeep(CoreConstants.GANG_INFO
					.getUpkeep());
			CoreConstants.SYNCDATA.setIncome(CoreConstants.GANG_INFO
					.getIncome());
			
			/** Sync the pending data to the server. **/

			if (Sync.syncDataToServer("gw_syncRequest.aspx",
					Constants.DEVICE_IDENTIFIER)) {

				/**
				 * Set the success string for further process.
				 */

				responseMsg = "success";
				CoreConstants.SYNCDATA = new SyncInfo();
			}
			
			// When a restart is flagged, the delta is cleared and written to file, the dashboard
			// is closed and the game restarts from StartGame; updateSP then skips all UI work.
			if (CoreConstants.restart) {
				CoreConstants.SYNCDATA = new SyncInfo();
				DataReaderWriter.writeDeltaInFile(this,
						CoreConstants.SYNCDATA);
				if (Constants.dashBoard != null) {
					Constants.dashBoard.finish();
				}
				Constants.dashBoard = null;
				startActivity(new Intent(getApplicationContext(),
						StartGame.class));
				finish();
			} else {

				// Cleared only outside the restart branch, so Back stays blocked if a restart is
				// under way.
				isSyncing = false;

			}
		}
	}

	/**
	 * When user clicks a button.
	 */
	public void onClick(View v) {
		// Every click is first passed to the parent activity before this screen handles its own
		// ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnUpgrade:
			prepareAndUpgradeSkills();
			break;

		case R.id.btnBack:
			// With unsent allocations, Back asks for confirmation; Yes clears the cached lists and
			// closes, No keeps the screen and its allocations.
			if (skillsEnhaunced) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(getString(R.string.msg_discared_changes))
						.setPositiveButton(getString(R.string.txt_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										resetAllLists();
										UpgradeSP.this.finish();
									}
								})
						.setNegativeButton(getString(R.string.txt_no), null);
				dialog.show();
			} else {
				resetAllLists();
				finish();
			}
			break;

		// Each navigation case opens its target screen, clears the cached lists so that screen
		// reloads from the server, and closes this one.
		case R.id.txtCash:
			startActivity(new Intent(this, Bank.class));
			resetAllLists();
			finish();
			break;

		case R.id.ExperienceBox: {
			resetAllLists();
			Intent gangDialog = new Intent(this, GangInfoDialog.class);
			// The gang info travels to the dialog as an intent extra.
			gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
			startActivityForResult(gangDialog, 1901);
			finish();
		}
			break;

		case R.id.EnergyBox:
			startActivity(new Intent(this, GodfatherNew.class));
			resetAllLists();
			finish();
			break;

		case R.id.HealthBox:
			startActivity(new Intent(this, Doctor.class));
			resetAllLists();
			finish();
			break;

		case R.id.StaminaBox:
			startActivity(new Intent(this, GodfatherNew.class));
			resetAllLists();
			finish();
			break;

		case R.id.GangBox:
			startActivity(new Intent(this, Recruit.class));
			resetAllLists();
			finish();
			break;

		// Each add button logs the chosen skill as an event parameter, then calls addToSkill with
		// 1 attack, 2 defense, 3 energy, 4 health or 5 stamina.
		case R.id.btnAddAttack: {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("SKillPoints", "Attack");
			Settings.logEvent(
					CoreConstants.FlurryEvents.LEVELUP_UPGRADE_SKILLPOINTS_PARAMS,
					params);
			addToSkill((byte) 1);

		}

			break;
		case R.id.btnAddDefense: {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("SKillPoints", "Defense");
			Settings.logEvent(
					CoreConstants.FlurryEvents.LEVELUP_UPGRADE_SKILLPOINTS_PARAMS,
					params);
			addToSkill((byte) 2);
		}
			break;
		case R.id.btnAddEnergy: {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("SKillPoints", "Energy");
			Settings.logEvent(
					CoreConstants.FlurryEvents.LEVELUP_UPGRADE_SKILLPOINTS_PARAMS,
					params);
			addToSkill((byte) 3);
		}
			break;
		case R.id.btnAddHealth: {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("SKillPoints", "Health");
			Settings.logEvent(
					CoreConstants.FlurryEvents.LEVELUP_UPGRADE_SKILLPOINTS_PARAMS,
					params);
			addToSkill((byte) 4);
		}
			break;
		case R.id.btnAddStamina: {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("SKillPoints", "Stamina");
			Settings.logEvent(
					CoreConstants.FlurryEvents.LEVELUP_UPGRADE_SKILLPOINTS_PARAMS,
					params);
			addToSkill((byte) 5);
		}
			break;
		case R.id.btn_goto_war:
			gotoWar();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the three cached war globals so WarActivity loads them fresh.
	 */
	private void gotoWar() {
		CoreConstants.GANGGROUP = null;
		CoreConstants.GANGGROUP_WARS_INFO = null;
		CoreConstants.GANGGROUP_WARS_HISTORY_INFO = null;
		Intent intent = new Intent(this, WarActivity.class);
		startActivity(intent);
		finish();
	}

	// Remove all list content. used to reload data from server
	private void resetAllLists() {
		// Nulls the cached jobs, properties and weapons, including the copies held in GANG_INFO,
		// which must be non-null here.
		CoreConstants.JOBS = null;
		CoreConstants.PROPERTIES = null;
		CoreConstants.GANG_INFO.setPropertiesList(null);
		CoreConstants.WEAPONS = null;
		CoreConstants.GANG_INFO.setWeaponsList(null);
	}

	/**
	 * Add skill points to all operation.
	 * 
	 * @param skillType
	 */
	private void addToSkill(byte skillType) {
		// Refuses when no points are left, or when stamina, which costs 2, is chosen with only 1
		// left. Example: with 3 points, stamina leaves 1; stamina again is refused; health then
		// adds 10 and leaves 0.
		String problem = "";
		if (totalSP == 0) {
			if (skillsEnhaunced) {
				problem = getString(R.string.msg_nomore_skillpoint);
			} else {
				problem = getString(R.string.msg_no_skillpoint);
			}
		} else if (totalSP == 1 && skillType == 5) {
			problem = getString(R.string.msg_two_skillpoints_required);
		}

		// Show alert
		if (!problem.equals("")) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(problem)
					.setPositiveButton(getString(R.string.txt_ok), null);
			dialog.show();
		} else {
			switch (skillType) {
			case 1:
				attackStrength += 1;
				break;
			case 2:
				defenseStrength += 1;
				break;
			case 3:
				maxEnergy += 1;
				break;
			case 4:
				maxHealth += 10;
				break;
			case 5:
				maxStamina += 1;
				break;
			}
			if (skillType == 5) {
				totalSP -= 2;
			} else {
				totalSP -= 1;
			}
			skillsEnhaunced = true;
			displayUserStats();
		}
	}

	/**
	 * Sends the added points to the server.
	 */
	private void prepareAndUpgradeSkills() {
		// Differences are measured against GANG_INFO; health is divided by 10 to get points back.
		// Example: base 100, two health clicks give 120, so (120 - 100) / 10 = 2.
		if (!skillsEnhaunced) {
			AlertDialog.Builder error = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_update_skillpoints))
					.setPositiveButton(getString(R.string.txt_ok), null);
			error.show();
		} else {
			try {
				final int addedAttack = attackStrength
						- CoreConstants.GANG_INFO.getAttackStrength();
				final int addedDefense = defenseStrength
						- CoreConstants.GANG_INFO.getDefenceStrength();
				final int addedEnergy = maxEnergy
						- CoreConstants.GANG_INFO.getMaxEnergy();
				final int addedHealth = (maxHealth - CoreConstants.GANG_INFO
						.getMaxHealth()) / 10;
				final int addedStamina = maxStamina
						- CoreConstants.GANG_INFO.getMaxStamina();

				// The dialog stays up while upgradeSkills runs on a worker thread; the updateUI
				// passed to postResult is the Runnable field, not the timer thread class of the
				// same name.
				waitDialog = new ProgressDialog(this);
				waitDialog.setMessage(getString(R.string.msg_upgrading_skills)
						+ "...");
				waitDialog.setIndeterminate(true);
				waitDialog.show();

				/** Background work **/
				final Thread thread = new Thread() {
					@Override
					public void run() {
						
						upgradeSkills(addedAttack, addedDefense, addedEnergy,
								addedHealth, addedStamina);
						// Same handling as in updateSkillPoints: a result for a hidden screen
						// waits until it resumes.
						postResult(updateUI);
					}
				};

				thread.start();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The decision runs on the UI thread, where the lifecycle callbacks set the flags: dropped
	 * after Back, held while paused or stopped, otherwise run at once.
	 */
	private void postResult(final Runnable result) {
		upgradeHandler.post(new Runnable() {
			public void run() {
				if (avoidUIUpdation) {
					return;
				}
				if (isPaused || isStopped) {
					pendingResult = result;
				} else {
					result.run();
				}
			}
		});
	}

	/**
	 * Connect to server for upgrade skill points.
	 * @param attack
	 * @param defense
	 * @param energy
	 * @param health
	 * @param stamina
	 */
	private void upgradeSkills(int attack, int defense, int energy, int health,
			int stamina) {
		String url = "consumeSkillPoints.aspx";
		url += "gangId=" + CoreConstants.GANG_INFO.getId();
		url += "&attack=" + attack;
		url += "&defense=" + defense;
		url += "&maxEnergy=" + energy;
		url += "&maxHealth=" + health;
		url += "&maxStamina=" + stamina;
		String response = "";
		try {
			// The values sent are the numbers of points added per skill, not the new totals.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("attack", attack + "");
			params.put("defense", defense + "");
			params.put("maxEnergy", energy + "");
			params.put("maxHealth", health + "");
			params.put("maxStamina", stamina + "");
			// A failed request leaves the response empty, so parsing is skipped and responseMsg
			// keeps its earlier value.
			response = ConnectionManager
					.sendRequest(
							"consumeSkillPoints.aspx",
							params);
		} catch (GWException e) {
		}
		if (!response.equals("")) {
			try {
				responseMsg = XMLResponseParser.consumeSkillPoints(response);
			} catch (GWException e) {
			}
		}
		// Only "success" commits the working values into GANG_INFO.
		if (responseMsg.equals("success")) {
			updateStats();
		}
	}

	/**
	 * Update state info.
	 */
	private synchronized void updateStats() {
		// Runs on the worker thread before updateUI is posted, so updateUI reads the committed
		// maxima and the remaining point count.
		CoreConstants.GANG_INFO.setAttackStrength(attackStrength);
		CoreConstants.GANG_INFO.setDefenceStrength(defenseStrength);
		CoreConstants.GANG_INFO.setMaxEnergy(maxEnergy);
		CoreConstants.GANG_INFO.setMaxHealth(maxHealth);
		CoreConstants.GANG_INFO.setMaxStamina(maxStamina);
		CoreConstants.GANG_INFO.setSkillPoints(totalSP);
	}

	/**
	 * Shows the result of loading the skill points.
	 */
	final Runnable updateSP = new Runnable() {
		public void run() {
			try {
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
			} catch (Exception e) {
			}
			//Show achieved assets
			if(!CoreConstants.restart){
				 
				EventsUtils.showAchievedCategoryOfferAfterSync(UpgradeSP.this,true);
				if (responseMsg.equals("success")) {
					updateUIWithResult();
				} else if (!isSyncCallSend) {
					updateUIWithResult();
				} else if (CoreConstants.IS_SYNC_FAIL) {
					syncFailDialog(); // Call for sync failed dialog.
				} else {
					responseMsg = getString(R.string.msg_load_skills_failed);
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							UpgradeSP.this)
							.setTitle(
									getString(R.string.msg_upgrad_skillpoints_title))
							.setMessage(responseMsg).setPositiveButton(
									getString(R.string.txt_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												UpgradeSP.this.finish();
											} catch (Exception e) {
											}
										}
									});
					dialog.show();
				}
				responseMsg = "";
			}
			

		}
	};

	/**
	 * UI updation after event complete.
	 */
	private void updateUIWithResult() {
		// Refreshes only the point count and cash from GANG_INFO; the other working fields are
		// left as they are.
		totalSP = CoreConstants.GANG_INFO.getSkillPoints();
		((TextView) findViewById(R.id.txtAvailable_SP)).setText(totalSP + "");
		String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO
				.getCashInHand());
		((TextView) findViewById(R.id.txtCash)).setText(cash);
	}

	/**
	 * Show message of failure when server is not responding.
	 */
	private void syncFailDialog() {
		// Retry reruns the whole load and sync; Close writes the pending delta to file so it is
		// kept, clears the fail flag and closes the screen.
		if (CoreConstants.IS_SYNC_FAIL) {
			AlertDialog.Builder syncFailDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_sync_fail))
					.setPositiveButton("Retry",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									updateSkillPoints();
								}
							}).setNegativeButton("Close",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									DataReaderWriter.writeDeltaInFile(UpgradeSP.this, CoreConstants.SYNCDATA);
									CoreConstants.IS_SYNC_FAIL = false;
									closeActivity();
								}
							});
			syncFailDialog.show();
		}
	}

	/**
	 * Close current activity.
	 */
	private void closeActivity() {
		finish();
	}

	/**
	 * Update UI component
	 */
	final Runnable updateUI = new Runnable() {
		// Success clears skillsEnhaunced and refreshes the header maxima from GANG_INFO; an empty
		// response shows a generic failure, and any other text is shown as the server sent it.
		public void run() {
			try {
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
			} catch (Exception e) {
			}
			if (responseMsg.equals("success")) {
				skillsEnhaunced = false;
				responseMsg = getString(R.string.msg_upgrad_skills_success);
				((TextView) findViewById(R.id.txtMaxEnergy)).setText("/"
						+ CoreConstants.GANG_INFO.getMaxEnergy());
				((TextView) findViewById(R.id.txtMaxHealth)).setText("/"
						+ CoreConstants.GANG_INFO.getMaxHealth());
				((TextView) findViewById(R.id.txtMaxStamina)).setText("/"
						+ CoreConstants.GANG_INFO.getMaxStamina());
			} else if (responseMsg.equals("")) {
				responseMsg = getString(R.string.msg_upgrad_skills_failed);
			}

			AlertDialog.Builder dialog = new AlertDialog.Builder(
					UpgradeSP.this).setTitle(
					getString(R.string.msg_upgrad_skillpoints_title))
					.setMessage(responseMsg).setPositiveButton(
							getString(R.string.txt_ok), null);
			dialog.show();
			responseMsg = "";
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while a sync runs; otherwise late results are set to be dropped, the
		// cached lists are cleared, the screen finishes and the key still reaches the parent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isSyncing) {
				try {
					timer.cancel();
				} catch (Exception e) {

				}
				timer = null;
				isStopped = true;
				avoidUIUpdation = true;
				resetAllLists();
				finish();
			} else {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * When this activity is sent to background.
	 */
	@Override
	public void onPause() {
		// Stops the timer thread, and isPaused makes postResult hold any result until resume.
		StopUiThread();
		isPaused = true;
		super.onPause();
	}

	/**
	 * Opens the error report screen.
	 * @param packageName
	 */
	private void reportErr(String packageName) {
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();

	}

	/**
	 * When this activity comes to foreground.
	 */
	@Override
	public void onResume() {
		// Acts only after a pause, not on the first resume after onCreate. A non-empty package
		// name from Settings.checkGameChoori opens the report screen; otherwise timers restart,
		// stats reload and unsent allocations are discarded.
		if (isPaused) {
			String packageName = Settings.checkGameChoori(this);
			if (packageName != null && !packageName.equals("")) {
				reportErr(packageName);
				isStopped = false;
			} else {
				StartUiThread();
				loadAndDisplayUserData();
				displayUserStats();
				skillsEnhaunced = false;
				if (pendingResult != null) {
					// The held result is posted straight to the handler, not through postResult,
					// so it runs without the flags being checked again.
					upgradeHandler.post(pendingResult);
					pendingResult = null;
				}
			}
			isPaused = false;
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		// Makes postResult hold results, and lets onRestart know it must reload the stats.
		isStopped = true;
		super.onStop();
	}

	@Override
	public void onRestart() {
		// Reloads the stats when returning from stopped; onResume reloads them too if the screen
		// was paused.
		if (isStopped) {
			loadAndDisplayUserData();
			isStopped = false;
		}

		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Unbinds drawables from the root view so the images can be freed with the activity.
		Settings.unbindDrawables(this.findViewById(R.id.Root_Upgrade_SP));
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handler used for players life counter
	 */
	final Runnable updateTimers = new Runnable() {
		// Runs on the UI thread once per tick of the refresh thread.
		public void run() {
			updateCounters(); // method to update the timers
			updateTimelyStats();
		}

	};

	/**
	 * Refreshes the timers once a second until interrupted.
	 */
	class updateUI implements Runnable {
		/**
		 * Posts a refresh and sleeps a second on each pass; an interrupt during sleep clears the
		 * flag, so it is set again to let the loop condition end the thread.
		 */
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
