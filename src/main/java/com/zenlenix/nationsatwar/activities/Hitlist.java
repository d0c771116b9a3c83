/*
 * Shows a hitlist of targets, lets the player attack one, and keeps a header of cash, stats, level
 * and countdowns current. Network calls run on worker threads and hand their results back through
 * Handlers created on the UI thread. Lifecycle flags decide whether a result is drawn at once or
 * held until onResume. An attack runs verifyAndAttack, prepareAndAttack, doAttack and updateStats
 * off the UI thread, then updateUI and openFightResultDialog on it, and onDialogResult reacts when
 * the result dialog closes. Gang state lives in the static CoreConstants.GANG_INFO, which this
 * screen both reads and updates, and a collapsible panel edits power-up settings that are kept
 * only when Save is pressed.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.HitlistItem;
import com.melviren.roleplayinggame.bo.PowerUpPackInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Enums;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.PowerUpFeatureUtility;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.CustomAlertDialogNew;
import com.zenlenix.nationsatwar.UI.Views.HitlistView;
import com.zenlenix.nationsatwar.UI.Views.RefillDialog;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.EventsUtils;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener, so every control registered in setClickListener goes
 * through onClick, and so do attack buttons whose views carry a HitlistItem tag.
 */
public class Hitlist extends RPGParentActivity implements View.OnClickListener {
	/**
	 * One progress dialog reference shared by loading, refreshing, saving and attacking;
	 * prepareAndAttack and savePowerUpChanges replace it with a new instance, and each completion
	 * path dismisses whichever instance it holds at that moment.
	 */
	private ProgressDialog waitDialog;
	/**
	 * Written by loadHitlist on a worker thread and read by updateUIWithResults on the UI thread;
	 * null means no list was ever parsed, while an empty list means the server returned no
	 * targets.
	 */
	private List<HitlistItem> hitlist;
	/**
	 * Parsed reply of the last attack, keyed by field name; doAttack fills it, updateStats may add
	 * a userStatus entry, and updateUI, openFightResultDialog and onDialogResult read it.
	 */
	private HashMap<String, String> attackResults = null;

	/**
	 * Ids of targets the server reported with targetStatus 2 during this activity's life;
	 * verifyAndAttack refuses to attack them again.
	 */
	private List<Long> deadList = new ArrayList<Long>();

	/**
	 * Set by updateStats when the reply carries a different level; onDialogResult consumes it
	 * after the fight result closes and opens UpgradeSP.
	 */
	private boolean levelIncreased = false;
	private TextView txtCashTime;
	private TextView txtEnergyTime;
	private TextView txtHealthTime;
	private TextView txtStaminaTime;

	boolean targetKilled = false;
	/**
	 * isPaused and isStopped mirror the lifecycle; displayUI checks them to turn a finished load
	 * into a pending result that onResume posts again.
	 */
	private boolean isPaused = false;
	private boolean isStopped = false;
	/**
	 * Set only when Back finishes the activity, so the load threads stop posting results to it.
	 */
	private boolean avoidUIUpdation = false;
	private boolean isResponsePending = false;
	/**
	 * True from the start of doAttack until updateUI runs; while it is set, Back, refresh and
	 * further attacks are ignored.
	 */
	private boolean isAttacking = false;
	/**
	 * Set by doAttack when there is no usable reply; updateUI then shows a failure dialog instead
	 * of reading attackResults.
	 */
	private boolean isResponseEmpty;

	/**
	 * Created only by startTimer; onKeyDown and onDialogResult cancel it inside try blocks, which
	 * also absorb the case where it was never created.
	 */
	private Timer timer;
	/**
	 * One-shot timer used by prepareAndAttack when the screen is hidden; it posts updateUIStats
	 * and cancels itself on its first run.
	 */
	private Timer waitTimer;
	private ProgressBar progressBar;
	/**
	 * Inputs to updateUIAfterOfferRefill: the offer reply text, where "success" selects the
	 * success dialog, and the offer id, where 5 resets health and 6 resets stamina.
	 */
	private String responseOfferMsg = "";
	private byte offerId = 0;
	/**
	 * Thread running the inner updateUI loop; the field is null whenever no loop is running.
	 */
	private Thread myRefreshThread = null;
	/**
	 * True while the gang has no bounty kills; it limits setClickListener to Back and the attack
	 * buttons, and updateStats clears it after the first successful attack.
	 */
	private boolean tutorialHitlist;

	/**
	 * Starts the one-second refresh loop only if none is running, so onCreate followed by later
	 * onResume calls never stacks loops.
	 */
	public void StartUiThread() {
		if (myRefreshThread == null) {
			myRefreshThread = new Thread(new updateUI());
			myRefreshThread.start();
		}
	}

	/**
	 * Interrupts the loop, which exits at its next check; clearing the field lets StartUiThread
	 * create a fresh thread later.
	 */
	public void StopUiThread() {
		if (myRefreshThread != null) {
			myRefreshThread.interrupt();
			myRefreshThread = null;
		}
	}

	/**
	 * Builds the screen, then either restarts the game when no gang data is loaded, or shows a
	 * blocking progress dialog and fetches the hitlist in the background. The tutorial check runs
	 * before setClickListener because tutorialHitlist decides which controls get listeners.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(UIManager.getUserInterface().getHitlistScreen());
			super.onCreate(savedInstanceState);
			try {
				// Sizes the root layout to the screen resolution; if that view is missing or is
				// not a LinearLayout, the activity simply closes.
				LinearLayout bgScreen = (LinearLayout) findViewById(R.id.BG_Screen_Hitlist);
				bgScreen.setLayoutParams(Settings.getScreenResolution(this));
			} catch (Exception e) {
				finish();
			}

			getIntent().getExtras();
			showTimeBaseBundleOffer(7);

			prepareGameScreen();
			// A gang with fewer than one bounty kill is treated as being in the tutorial: the
			// tutorial dialog opens and most controls stay inactive.
			if (CoreConstants.GANG_INFO != null && CoreConstants.GANG_INFO.getBountykills() < 1) {
				tutorialHitlist = true;
				openTutorialDialog(
						getString(R.string.txt_hitlist_h).toUpperCase(),
						getString(R.string.msg_tut_hitlist));
			}

			setClickListener();

			// Cached for updateCounters, which writes these four countdown texts every second.
			txtCashTime = (TextView) findViewById(R.id.txtCashTime);
			txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
			txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
			txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);
			StartUiThread();

			if (CoreConstants.GANG_INFO == null)
				restartGame();
			else {
				loadAndDisplayUserData();
				Constants.HITLIST = this;
				waitDialog = new ProgressDialog(this);
				waitDialog.setMessage(getString(R.string.msg_load_hitlist)
						+ "...");
				waitDialog.setIndeterminate(true);
				// Not cancelable, so the dialog stays up until updateUIWithResults dismisses it.
				waitDialog.setCancelable(false);
				waitDialog.show();
				// The hitlist loads off the main thread. The result is posted back through
				// hitlistHandler unless Back was pressed; a pause holds it until onResume.
				Thread t = new Thread() {
					public void run() {
						loadHitlist(true);
						if (!avoidUIUpdation) {
							hitlistHandler.post(displayUI);
						}
					}
				};
				t.start();
			}
		} catch (Exception e) {
			// Any failure during setup is logged and reported in a dialog instead of crashing the
			// activity.
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN Hitlist: " + e.toString());
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			sw.toString();
			Settings.showDialog(this, getString(R.string.msg_load_hitlist_failed));
		}
	}

	/**
	 * Shows a message-only CustomAlertDialogNew; the title, the text and the showMessagAndClose
	 * flag reach it as the extras Bundle of an otherwise unused Intent.
	 */
	private void openTutorialDialog(String title, String msg) {
		Intent customDialog = new Intent();
		customDialog.putExtra("msg", msg);
		customDialog.putExtra("title", title);
		customDialog.putExtra("showMessagAndClose", true);
		CustomAlertDialogNew ObjOffer = new CustomAlertDialogNew(this, 1991,
				customDialog.getExtras());
		ObjOffer.show();
	}

	/**
	 * Called from onCreate and again from updateStats after the tutorial attack, so the second
	 * call adds the listeners the tutorial held back. While in the tutorial, the power-up checkbox
	 * and spinner are made unclickable instead.
	 */
	private void setClickListener() {
		(findViewById(R.id.btnBack)).setOnClickListener(this);
		if (!tutorialHitlist) {
			(findViewById(R.id.btnRefreshHitList))
					.setOnClickListener(this);

			(findViewById(R.id.txtCash)).setOnClickListener(this);
			(findViewById(R.id.EnergyBox)).setOnClickListener(this);
			(findViewById(R.id.StaminaBox)).setOnClickListener(this);
			(findViewById(R.id.HealthBox)).setOnClickListener(this);
			(findViewById(R.id.GangBox)).setOnClickListener(this);
			(findViewById(R.id.ExperienceBox)).setOnClickListener(this);
			(findViewById(R.id.btn_pu_showhide)).setOnClickListener(this);
			(findViewById(R.id.btn_save)).setOnClickListener(this);
		} else {
			((CheckBox) findViewById(R.id.pu_checkbox)).setClickable(false);
			((Spinner) findViewById(R.id.pu_spinner_items)).setClickable(false);
		}
	}

	/**
	 * Used whenever GANG_INFO is missing or the list view cannot be built: opens StartGame and
	 * closes both this screen and the activity held in Constants.dashBoard.
	 */
	private void restartGame() {
		Intent restart = new Intent(this, StartGame.class);
		startActivity(restart);
		finish();
		Constants.dashBoard.finish();
	}

	/**
	 * Applies the shared typefaces to the header: values and the hitlist heading are bold, while
	 * other labels and the countdowns are regular.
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
		((TextView) findViewById(R.id.labelHitlist))
				.setTypeface(CoreConstants.Typefaces.BOLD);

	}

	/**
	 * Calls Methods.updateAllTimers every second, starting at once, on a Timer thread, and posts
	 * updateTimers so the views are written only on the UI thread.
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
	 * Fills the header from GANG_INFO; onCreate, onResume after a pause and onRestart after a stop
	 * call it, so the header is rewritten each time the screen comes back.
	 */
	private void loadAndDisplayUserData() {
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
				((TextView) findViewById(R.id.txtGangSize)).setText(CoreConstants.GANG_INFO
						.getGangSize() + "");
				((TextView) findViewById(R.id.txtLevel)).setText(CoreConstants.GANG_INFO
						.getLevel() + "");
				// The bar's maximum is set before its progress because ProgressBar clamps progress
				// to the current maximum; with max 100, setting progress 150 before raising max to
				// 200 would leave the bar at 100.
				progressBar = (ProgressBar) findViewById(R.id.levelProgress);
				progressBar.setMax(CoreConstants.GANG_INFO
						.getLevelMaxExperience());
				progressBar.setProgress(CoreConstants.GANG_INFO
						.getLevelExperience());
				TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
				// Shows, for example, "(40/100)" for 40 of 100 experience points in the current
				// level.
				txtExpPoints.setText("(" + CoreConstants.GANG_INFO.getLevelExperience()
	        			+ "/" + CoreConstants.GANG_INFO.getLevelMaxExperience() + ")");
			} catch (Exception e) {
				Settings.showDialog(this, getString(R.string.msg_load_failure));
			}
		}
	}

	/**
	 * Created with the activity on the UI thread, so runnables posted to it from the refresh loop
	 * or the timer run on the UI thread.
	 */
	private final Handler timerViewsHandler = new Handler();
	final Runnable updateTimers = new Runnable() {
		public void run() {
			updateCounters();
			updateTimelyStats();
		}
	};

	/**
	 * Writes the four countdown strings from Methods.updateCounters in the order cash, energy,
	 * health, stamina; errors are swallowed, so a failed tick leaves the previous text.
	 */
	private void updateCounters() {
		try {
			String[] values = Methods.updateCounters();
			txtCashTime.setText(values[0]);
			txtEnergyTime.setText(values[1]);
			txtHealthTime.setText(values[2]);
			txtStaminaTime.setText(values[3]);
		} catch (Exception w) {
		}
	}

	/**
	 * Refreshes current energy, health and stamina from indices 0, 1 and 2 of
	 * Methods.getUpdateTimelyStats on every tick.
	 */
	private void updateTimelyStats() {
		try {
			int[] stats = Methods.getUpdateTimelyStats();
			((TextView) findViewById(R.id.txtCurrentEnergy))
					.setText(stats[0] + "");
			((TextView) findViewById(R.id.txtCurrentHealth))
					.setText(stats[1] + "");
			((TextView) findViewById(R.id.txtCurrentStamina))
					.setText(stats[2] + "");
		} catch (Exception w) {
		}
	}

	/**
	 * Runs on a worker thread. A failed request leaves the response empty and a failed parse skips
	 * the assignment, so after a failed first load hitlist stays null, and after a failed refresh
	 * the previous list is drawn again. isUpdateStats goes to the parser: true on the first load,
	 * false on refresh.
	 */
	private void loadHitlist(boolean isUpdateStats) {
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			response = ConnectionManager.sendRequest("getHitlist.aspx", params);
		} catch (GWException e) {
		}

		if (!response.equals("")) {
			try {
				hitlist = XMLResponseParser.getHitlist(response, isUpdateStats);
			} catch (GWException e) {
			}
		}

	}

	private final Handler hitlistHandler = new Handler();
	/**
	 * Bridge from the load threads to the UI: it does nothing once the activity is finishing, and
	 * while paused or stopped it only records a pending result for onResume to post again.
	 */
	final Runnable displayUI = new Runnable() {
		public void run() {
			if (isFinishing())
				return;
			if (isPaused || isStopped) {
				isResponsePending = true;
				return;
			}
			updateUIWithResults();
		}
	};

	/**
	 * Clears the list container and rebuilds it. A null list shows the load-failure text, an empty
	 * list logs an event and shows the empty message, and otherwise one HitlistView holding every
	 * item is added.
	 */
	private void updateUIWithResults() {
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception y) {
		}

		updateUserStats();
		String problem = "";

		((LinearLayout) findViewById(R.id.Hitlist_List)).removeAllViews();
		findViewById(R.id.Hitlist_List).postInvalidate();
		findViewById(R.id.Hitlist_List).refreshDrawableState();

		if (hitlist == null) {
			problem = getString(R.string.msg_load_hitlist_failed);
		} else if (hitlist.size() == 0) {
			Settings.logEvent(CoreConstants.FlurryEvents.HITLIST_EMPTY);
			problem = getString(R.string.msg_hitlist_empty);
			findViewById(R.id.txt_HitlistResult).setVisibility(
					View.VISIBLE);

			sponsoryBanner();
		} else {
			try {
				HitlistView hitlistView;
				hitlistView = new HitlistView(this, hitlist);
				((LinearLayout) findViewById(R.id.Hitlist_List)).addView(hitlistView, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				showTimebaseBundle();
			} catch (Resources.NotFoundException e) {
				restartGame();
				return;
			} catch (ClassNotFoundException e) {
				restartGame();
				return;
			}
		}
		// An empty problem means the list was drawn; the result text is then left as it was, and
		// the refresh button hides it before reloading.
		if (!problem.equals("")) {
			((TextView) findViewById(R.id.txt_HitlistResult)).setText(problem);
			findViewById(R.id.txt_HitlistResult).setVisibility(
					View.VISIBLE);
		}
	}

	void sponsoryBanner() {
		String.valueOf(CoreConstants.GANG_INFO.getId());
	}

	/**
	 * Rewrites cash and current stats from GANG_INFO, then rebuilds the power-up controls; it runs
	 * after every load and every attack, so the header reflects the latest fight.
	 */
	private void updateUserStats() {
		String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
		((TextView) findViewById(R.id.txtCash)).setText(cash);
		((TextView) findViewById(R.id.txtCurrentEnergy))
				.setText(CoreConstants.GANG_INFO.getCurrentEnergy() + "");
		((TextView) findViewById(R.id.txtCurrentHealth))
				.setText(CoreConstants.GANG_INFO.getCurrentHealth() + "");
		((TextView) findViewById(R.id.txtCurrentStamina))
				.setText(CoreConstants.GANG_INFO.getCurrentStamina() + "");
		powerUpUIUpdate();
	}

	/**
	 * Receives the gang id, order and enabled flag in savePowerUpChanges; it is built with this
	 * activity.
	 */
	private PowerUpFeatureUtility puUtility = new PowerUpFeatureUtility(this);

	/**
	 * Rebuilds the spinner from the gang's power-up item names, selects the stored order, and
	 * binds fresh checkbox and spinner listeners. If reading the index fails, it stays 0 and the
	 * first item is selected.
	 */
	private void powerUpUIUpdate() {
		int index = 0;
		try {
			index = CoreConstants.GANG_INFO.getPowerUpItems().indexOf(
					CoreConstants.GANG_INFO.getPowerUpOrder());
		} catch (Exception e) {
		}

		// for populating the drop down
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				CoreConstants.GANG_INFO.getPowerUpItems());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		try {
			((Spinner) findViewById(R.id.pu_spinner_items))
					.setAdapter(adapter);
			((Spinner) findViewById(R.id.pu_spinner_items)).setSelection(index);
		} catch (Exception e) {
		}

		((CheckBox) findViewById(R.id.pu_checkbox)).setChecked(CoreConstants.GANG_INFO.isPowerUpEnable());
		((CheckBox) findViewById(R.id.pu_checkbox))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					// A user toggle enables or disables the spinner and unlocks Save; nothing is
					// stored until savePowerUpChanges runs.
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							Settings.logEvent(CoreConstants.FlurryEvents.FIGHT_ENABLEPOWERUP);
							((Spinner) findViewById(R.id.pu_spinner_items))
									.setEnabled(true);
						} else {
							Settings.logEvent(CoreConstants.FlurryEvents.FIGHT_DISABLEPOWERUP);
							((Spinner) findViewById(R.id.pu_spinner_items))
									.setEnabled(false);
						}
						((Button) findViewById(R.id.btn_save)).setEnabled(true);

						Toast.makeText(Hitlist.this, "Change only effective by pressing the save button", Toast.LENGTH_LONG).show();
					}
				});

		// The checkbox was restored before its listener was attached, so the listener did not fire
		// for that value, and the spinner's enabled state is synced here directly.
		if (((CheckBox) findViewById(R.id.pu_checkbox)).isChecked()) {
			((Spinner) findViewById(R.id.pu_spinner_items)).setEnabled(true);
		} else {
			((Spinner) findViewById(R.id.pu_spinner_items)).setEnabled(false);
		}

		((Button) findViewById(R.id.btn_save)).setEnabled(isUpdateRequired);

		// for detection of spinner click
		((Spinner) findViewById(R.id.pu_spinner_items))
				.setOnItemSelectedListener(onSpinnerclick());
	}

	/**
	 * Only a selection that differs from the stored power-up order is logged and unlocks Save.
	 * Re-selecting the stored item, including the selection made in powerUpUIUpdate, changes
	 * nothing.
	 */
	private AdapterView.OnItemSelectedListener onSpinnerclick() {

		return new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View arg1,
					int position, long id) {
				if (!parent.getSelectedItem().equals(
						CoreConstants.GANG_INFO.getPowerUpOrder())) {
					HashMap<String, String> parameters = new HashMap<String, String>();
					parameters.put("PowerUp Spinner",
							(String) parent.getSelectedItem());
					Settings.logEvent(CoreConstants.FlurryEvents.FIGHT_POWERUPORDER_PARAMS,
							parameters);
					Toast.makeText(Hitlist.this, "Change only effective by pressing the save button", Toast.LENGTH_LONG).show();
					((Button) findViewById(R.id.btn_save)).setEnabled(true);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};
	}

	/**
	 * Dispatches by view id after passing the click to the parent activity. Back is ignored during
	 * an attack, and the stat boxes open their related screens and close this one.
	 */
	public void onClick(View v) {
		super.onClick(v);

			if (v.getId() == R.id.btnBack) {
			if (!isAttacking) {
				finish();
			}
		} else if (v.getId() == (10 * 101)) {
			// attack button of a hitlist entry
			if (tutorialHitlist) {
				// In the tutorial, the attack button is made unclickable after its first press, so
				// the single tutorial attack cannot be repeated.
				try {
					v.setClickable(false);
				} catch (Exception e) {

				}
			}
			if (!isAttacking) {
				try {
					if (tutorialHitlist) {
						Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP6_HITLIST_ATTACK);
					}else{
						Settings.logEvent(CoreConstants.FlurryEvents.HITLIST_ATTACK);
					}
					// Attack buttons carry their HitlistItem as the view tag; a button without one
					// is ignored.
					HitlistItem hl = (HitlistItem) v.getTag();
							if (hl != null) {
								Long targetId = hl.getTargetId();
								verifyAndAttack(targetId);
							}
					} catch (Exception w) {
					}
				}
		} else if (v.getId() == R.id.btnRefreshHitList) {
			findViewById(R.id.txt_HitlistResult).setVisibility(
					View.GONE);
			// A refresh starts only when no progress dialog is showing and no attack is running.
			if (!waitDialog.isShowing() && !isAttacking) {
				refreshHitList();
			}
		} else if (v.getId() == R.id.txtCash) {
			startActivity(new Intent(this, Bank.class));
			finish();
		} else if (v.getId() == R.id.EnergyBox) {
			startActivity(new Intent(this, GodfatherNew.class));
			finish();
		} else if (v.getId() == R.id.StaminaBox) {
			startActivity(new Intent(this, GodfatherNew.class));
			finish();
		} else if (v.getId() == R.id.HealthBox) {
			startActivity(new Intent(this, Doctor.class));
			finish();
		} else if (v.getId() == R.id.GangBox) {
			startActivity(new Intent(this, Recruit.class));
			finish();
		} else if (v.getId() == R.id.ExperienceBox) {
			// The gang dialog receives the whole GANG_INFO object as an extra.
			Intent gangDialog = new Intent(this, GangInfoDialog.class);
			gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
			startActivityForResult(gangDialog, 1901);
			finish();
		} else if (v.getId() == (R.id.btn_pu_showhide)) {
			// Toggles the power-up panel and swaps the arrow drawable to match its new state.
			if (((LinearLayout) findViewById(R.id.ll_powerups))
					.getVisibility() == View.VISIBLE) {
				((LinearLayout) findViewById(R.id.ll_powerups))
						.setVisibility(View.GONE);
				((Button) findViewById(R.id.btn_pu_showhide))
						.setBackgroundResource(R.drawable.button_updown_down);
			} else {
				((LinearLayout) findViewById(R.id.ll_powerups))
						.setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.btn_pu_showhide))
						.setBackgroundResource(R.drawable.button_updown);
			}
		} else if (v.getId() == R.id.btn_save) {
			Settings.logEvent(CoreConstants.FlurryEvents.FIGHT_SAVE);
			savePowerUpChanges();
		}
	}

	/**
	 * On a worker thread, copies the checkbox and spinner state into GANG_INFO, hands it to
	 * puUtility, then dismisses the progress dialog. Save is disabled at once and stays off until
	 * the next change.
	 */
	private void savePowerUpChanges() {
		// to show the loading icon
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("Updating changes ...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		Thread t = new Thread() {
			public void run() {
				if (((CheckBox) findViewById(R.id.pu_checkbox)).isChecked()) {
					CoreConstants.GANG_INFO.setPowerUpEnable(true);
				} else {
					CoreConstants.GANG_INFO.setPowerUpEnable(false);
				}
				// The stored order is the label of the spinner's selected item.
				CoreConstants.GANG_INFO
						.setPowerUpOrder(((Spinner) findViewById(R.id.pu_spinner_items))
								.getSelectedItem().toString());
				puUtility.powerUpChangeCall(CoreConstants.GANG_INFO.getId(),
						CoreConstants.GANG_INFO.getPowerUpOrder(),
						CoreConstants.GANG_INFO.isPowerUpEnable());

				try {
					if (waitDialog != null) {
						waitDialog.dismiss();
					}
				} catch (Exception y) {
				}
			}
		};
		t.start();
		((Button) findViewById(R.id.btn_save)).setEnabled(false);

	}

	/**
	 * Clears the tutorial arrow's animation and hides it, only while tutorialHitlist is set; a
	 * missing arrow view is ignored.
	 */
	private void startAnimationArrow() {
		if (tutorialHitlist) {
			try{
				findViewById(R.id.Arrow).clearAnimation();
				findViewById(R.id.Arrow).setVisibility(View.GONE);
			}catch(Exception e){}
		}
	}

	/**
	 * Reuses the current waitDialog with new text and reloads without updating stats; the result
	 * goes through displayUI like the first load, so a pause still defers it.
	 */
	private void refreshHitList() {
		waitDialog.setMessage(getString(R.string.msg_refresh_hitlist));
		waitDialog.show();
		Thread t = new Thread() {
			public void run() {
				loadHitlist(false);
				if (!avoidUIUpdation) {
					hitlistHandler.post(displayUI);
				}
			}
		};
		t.start();
	}

	/**
	 * Keeps at most one problem, and later checks override earlier ones: zero stamina, then the
	 * text from Settings.healthThreshold, then a target already in deadList. With zero stamina and
	 * a killed target, for example, the killed message wins.
	 */
	private void verifyAndAttack(long targetId) {
		String problem = "";
		if (CoreConstants.GANG_INFO.getCurrentStamina() == 0) {
			problem = getString(R.string.msg_insufficient_stamina_hl);
		}
		String msg = Settings.healthThreshold(this);
		if (msg != null && !msg.equals("")) {
			problem = msg;
		}
		for (int d = 0; d < deadList.size(); d++) {
			if (targetId == deadList.get(d)) {
				problem = getString(R.string.msg_fighter_killed);
				break;
			}
		}

		// Only the health and stamina problems open a refill dialog. The killed-target message
		// is shown in a plain dialog.
		if (!problem.equals("")) {
			// The health refill dialog is chosen only when the problem text equals one of these
			// two strings exactly.
			if (problem.equals(getString(R.string.msg_insufficient_health))
					|| problem.equals(getString(R.string.msg_user_dead))) {
				RefillDialog dialog = new RefillDialog(this, REDIRECT_DIALOG_CODE,
						Constants.StatsName.HEALTH);
				dialog.show();

			} else if (problem.equals(getString(R.string.msg_insufficient_stamina_hl))) {

				RefillDialog dialog = new RefillDialog(this, REDIRECT_DIALOG_CODE,
						Constants.StatsName.STAMINA);
				dialog.show();

			} else
				Settings.showDialogFinish(this, problem);
		} else {
			prepareAndAttack(targetId);
		}
	}

	private final Handler OfferHandler = new Handler();
	final Runnable updateOfferUIStats = new Runnable() {
		public void run() {
			updateUIAfterOfferRefill();
		}
	};

	/**
	 * Posted when an attack finishes, so updateUI runs on the UI thread.
	 */
	final Runnable updateUIStats = new Runnable() {
		public void run() {
			updateUI();
		}
	};

	private boolean isUpdateRequired = false;
	/**
	 * Request code given to RefillDialog; onDialogResult uses it to recognise the refill choice.
	 */
	private final int REDIRECT_DIALOG_CODE = 2201;
	/**
	 * Any reply other than "success" is a failure whose text is shown, with a default when it is
	 * empty. On success, offer 5 zeroes the health timer and offer 6 the stamina timer, each
	 * clearing its matching update flag; any other id shows an empty success message.
	 */
	private void updateUIAfterOfferRefill() {
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception y) {
		}
		if (!responseOfferMsg.equals("success")) {
			if (responseOfferMsg.equals("")) {
				responseOfferMsg = getString(R.string.msg_avail_gf_offer_fail);
			}
			AlertDialog.Builder failureDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(responseOfferMsg)
					.setPositiveButton(getString(R.string.txt_ok), null);
			failureDialog.show();
		} else {
			String successMsg = "";
			if (offerId == 5) {
				CoreConstants.Timers.HEALTH_TIMER.setTimeInSeconds(0);
				CoreConstants.HEALTH_UPDATE_REQUIRED = false;
				successMsg = getString(R.string.msg_avail_gf_offer_health_success);
			} else if (offerId == 6) {
				CoreConstants.Timers.STAMINA_TIMER.setTimeInSeconds(0);
				CoreConstants.STAMINA_UPDATE_REQUIRED = false;
				successMsg = getString(R.string.msg_avail_gf_offer_stamina_success);
			}
			AlertDialog.Builder successDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(successMsg)
					.setPositiveButton(getString(R.string.txt_ok), null);

			successDialog.show();
		}
	}

	/**
	 * Shows a non-cancelable dialog and runs the attack on a worker thread, then posts updateUI,
	 * either at once when the screen is visible or through waitTimer, and finally sets the stamina
	 * and health update flags.
	 */
	private void prepareAndAttack(long targetId) {
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.txt_attacking) + "...");
		waitDialog.setCancelable(false);
		waitDialog.show();

		// Copied to a final local so the anonymous thread can read it.
		final long fTargetId = targetId;
		Thread t = new Thread() {
			public void run() {
				doAttack(fTargetId);
				if (!avoidUIUpdation && !isPaused && !isStopped) {
					hitlistHandler.post(updateUIStats);
				} else {
					// The timer's first run fires at once, posts updateUIStats and cancels the
					// timer, so the 400 ms period never repeats.
					waitTimer = new Timer();
					waitTimer.scheduleAtFixedRate(new TimerTask() {
						@Override
						public void run() {
							hitlistHandler.post(updateUIStats);
							try {
								waitTimer.cancel();
							} catch (Exception e) {
							}
							waitTimer = null;
						}
					}, 0, 400);
				}
				// A stamina timer that reads 0 minutes and 0 seconds gets a one-second pause
				// before its update flag is set; the health timer below is handled the same way.
				if (CoreConstants.Timers.STAMINA_TIMER.getTime(Enums.Time.MINUTES) == 0
						&& CoreConstants.Timers.STAMINA_TIMER.getTime(Enums.Time.SECONDS) == 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
				CoreConstants.STAMINA_UPDATE_REQUIRED = true;
				if (CoreConstants.Timers.HEALTH_TIMER.getTime(Enums.Time.MINUTES) == 0
						&& CoreConstants.Timers.HEALTH_TIMER.getTime(Enums.Time.SECONDS) == 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
				CoreConstants.HEALTH_UPDATE_REQUIRED = true;
			}
		};
		t.start();
	}

	/**
	 * Sends the target, gang id, pending health delta, current stamina and merc suggestion to the
	 * attack endpoint. isAttacking is set first, so Back and refresh stay blocked until updateUI
	 * clears it. Only a reply with status "success" is applied to the gang through updateStats.
	 */
	private void doAttack(long targetId) {
		String response = "";
		isAttacking = true;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("targetId", targetId + "");
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("healthDelta", CoreConstants.SYNCDATA.getHealthDelta()
					+ "");
			params.put("currentStamina",
					CoreConstants.GANG_INFO.getCurrentStamina() + "");
			params.put("mercSuggest", Settings.mercSuggest() + "");
			response = ConnectionManager.sendRequest(
					"attackToHitlist.aspx", params);
		} catch (GWException e) {
		}

		// An empty reply, whether from a failed request or an empty body, marks the attack as
		// having no response.
		if (!response.equals("")) {
			isResponseEmpty = false;
			try {
				attackResults = XMLResponseParser.getFightAttackResultWorldWar(response, false);
				if (attackResults.get("status") != null && attackResults.get("status").equals("success")) {
					updateStats(targetId);
				}
			} catch (GWException e) {
				// A reply that cannot be read shows the failure dialog, not the previous fight.
				isResponseEmpty = true;
			}
		} else {
			isResponseEmpty = true;
		}

	}

	/**
	 * Applies a successful fight to GANG_INFO on the attack's worker thread: the health delta
	 * resets to 0 once sent, gained experience is added, and death, kill and bounty counts are
	 * taken from the reply.
	 */
	private void updateStats(long targetId) {
		if (attackResults != null) {
			if (tutorialHitlist) {
				CoreConstants.GANG_INFO.setBountykills(1);
				tutorialHitlist = false;
				// This runs on the attack's worker thread; the views are changed on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						setClickListener();
					}
				});
			}
			CoreConstants.SYNCDATA.setHealthDelta(0);
			int experienceGained = Integer.parseInt(attackResults.get("experienceGained"));
			CoreConstants.GANG_INFO.setExperiencePoints(CoreConstants.GANG_INFO.getExperiencePoints() + experienceGained);
			// Comparing before overwriting is what detects a death in this fight: an old count of
			// 3 and a reply of 4 add userStatus "death" for the result dialog.
			if (Integer.parseInt(attackResults.get("deathCount")) > CoreConstants.GANG_INFO.getDeathCount())
				attackResults.put("userStatus", "death");
			CoreConstants.GANG_INFO.setDeathCount(Integer.parseInt(attackResults.get("deathCount")));
			CoreConstants.GANG_INFO.setKillCount(Integer.parseInt(attackResults.get("killCount")));
			CoreConstants.GANG_INFO.setBountykills(Integer.parseInt(attackResults.get("bountyStatus")));
			int level = Integer.parseInt(attackResults.get("level"));
			// At the same level, experience is added and capped at the level maximum, so 90 + 25
			// with a maximum of 100 gives 100. At a new level, the server's experience, maximum
			// and skill points replace the local values and levelIncreased is set.
			if (CoreConstants.GANG_INFO.getLevel() == level) {
				int exp = CoreConstants.GANG_INFO.getLevelExperience() + experienceGained;
				if (exp > CoreConstants.GANG_INFO.getLevelMaxExperience()) {
					exp = CoreConstants.GANG_INFO.getLevelMaxExperience();
				}
				CoreConstants.GANG_INFO.setLevelExperience(exp);
			} else {
				int myExp = Integer.parseInt(attackResults.get("myExperience"));
				int maxExp = Integer.parseInt(attackResults.get("maxExperience"));
				int skillPoints = Integer.parseInt(attackResults.get("skillPoints"));
				CoreConstants.GANG_INFO.setLevel(level);
				CoreConstants.GANG_INFO.setLevelExperience(myExp);
				CoreConstants.GANG_INFO.setLevelMaxExperience(maxExp);
				CoreConstants.GANG_INFO.setSkillPoints(skillPoints);

				levelIncreased = true;
			}
			// targetStatus 2 is the case the result dialog reports as a kill, so the id joins
			// deadList.
			if (attackResults.get("targetStatus").equals("2")) {
				deadList.add(targetId);
			}
		}
		Methods.avoidNegativeStats();
	}

	/**
	 * Finishes an attack on the UI thread: it dismisses the dialog, refreshes the header, clears
	 * isAttacking, and then shows a no-response dialog, the fight result or the server's failure
	 * text.
	 */
	private void updateUI() {
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception y) {
		}
		try {
			updateUserStats();
			isAttacking = false;
			EventsUtils.showAchievedCategoryOfferAfterSync(this, false);
			// Checked first because doAttack leaves attackResults unchanged when there was no
			// usable reply.
			if (isResponseEmpty) {
				AlertDialog.Builder failureDialog = new AlertDialog.Builder(
						this).setTitle(getString(R.string.dialog_title))
						.setMessage(getString(R.string.gps_data_settings))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.txt_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										isAttacking = false;
										isResponseEmpty = false;
									}
								});
				failureDialog.show();
			} else {
				// On success, the level, bar and experience text are redrawn before the result
				// dialog, with the maximum set before the progress as in loadAndDisplayUserData.
				if (attackResults.get("status") != null && attackResults.get("status").equals("success")) {
					try {

						((TextView) findViewById(R.id.txtLevel)).setText(CoreConstants.GANG_INFO
	    						.getLevel() + "");
			
		    			progressBar.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
		    			progressBar.setProgress(CoreConstants.GANG_INFO.getLevelExperience());
		    			TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
		    			txtExpPoints.setText("(" + CoreConstants.GANG_INFO.getLevelExperience()
	        				+ "/" + CoreConstants.GANG_INFO.getLevelMaxExperience() + ")");
					} catch (Exception r) {
					}
					openFightResultDialog(attackResults);
				} else {
					// The server's result text replaces the default failure message whenever it is
					// non-empty.
					String message = getString(R.string.msg_action_failure);
					String serverErrorMsg = attackResults.get("result");
					if (!serverErrorMsg.equals("")) {
						message = serverErrorMsg;
					}
					AlertDialog.Builder failureDialog = new AlertDialog.Builder(
							this).setTitle(getString(R.string.dialog_title))
							.setMessage(message)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.txt_ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
					failureDialog.show();
				}

			}
		} catch (Exception w) {
		}
	}

	/**
	 * Copies the attack fields into a new map of display strings for FightResult, passing 1901 as
	 * the code that onDialogResult checks. When updateUI calls it, actionResults is the same map
	 * as attackResults.
	 */
	private void openFightResultDialog(
			HashMap<String, String> actionResults) {
		HashMap<String, String> fightResultData = new HashMap<String, String>();
		int myHealth = Integer.parseInt(attackResults.get("damageToUser"));
		int enemyHealth = Integer.parseInt(attackResults.get("damageToTarget"));
		int experienceGained = Integer.parseInt(attackResults.get("experienceGained"));

		String gangName = attackResults.get("gangName");
		String targetName = attackResults.get("targetName");
		int gangSize = Integer.parseInt(attackResults.get("gangSize"));
		int targetSize = Integer.parseInt(attackResults.get("targetSize"));
		int gangLevel = Integer.parseInt(attackResults.get("gangLevel"));
		int targetLevel = Integer.parseInt(attackResults.get("targetLevel"));
		int gangAttack = Integer.parseInt(attackResults.get("gangAttack"));
		int targetDefense = Integer.parseInt(attackResults.get("targetDefense"));
		int targetArmyId = Integer.parseInt(attackResults.get("targetArmyId"));
		String extraInfo = "";

		String target_status = attackResults.get("targetStatus");
		// targetStatus 1 adds no extra text and 2 adds the kill message; a userStatus of "death"
		// set by updateStats overrides either.
		if (target_status.equals("1")) {
		} else if (target_status.equals("2")) {
			extraInfo = getString(R.string.msg_fight_and_killed);
		}

		if ("death".equals(attackResults.get("userStatus"))) {
			extraInfo = getString(R.string.msg_user_died);
		}

		String bountyStatus;

		if (target_status.equals("2"))
			bountyStatus = getString(R.string.msg_bounty_won);
		else
			bountyStatus = getString(R.string.msg_bounty_msg);

		String powerboostattck = attackResults.get("powerboostattck");
		fightResultData.put("myHealth", myHealth + "");
		fightResultData.put("enemyHealth", enemyHealth + "");
		fightResultData.put("experience", experienceGained + "");
		try {
			// A cashGained value that does not parse records cash as "0" and leaves
			// powerboostattck out of the map.
			long cashGained = Long.parseLong(attackResults.get("cashGained"));
			fightResultData.put("cash", cashGained + "");
			fightResultData.put("powerboostattck", powerboostattck + "");
		} catch (NumberFormatException e) {
			Log.e("cashGained :", e.getMessage());
			fightResultData.put("cash", "0");
		}

		fightResultData.put("result", actionResults.get("result") + "");
		fightResultData.put("extraInfo", extraInfo + "");

		// The power-up fields depend on powerupstatus: "Yes" adds the weapon name, count and image
		// URL, and anything else adds the reason. Any failure in this block also skips
		// bountyStatus, which is its last step.
		try {
			String powerupstatus = attackResults.get("powerupstatus");
			fightResultData.put("powerupstatus", actionResults.get("powerupstatus") + "");

			if (powerupstatus.equalsIgnoreCase("Yes")) {
				fightResultData.put("powerupweaponname", actionResults.get("powerupweaponname") + "");
				fightResultData.put("powerupweaponcount", Integer.parseInt(actionResults.get("powerupweaponcount")) + "");
				fightResultData.put("powerupweaponurl", actionResults.get("powerupweaponurl"));
			} else {
				fightResultData.put("powerupreason", actionResults.get("powerupreason") + "");
			}
			fightResultData.put("bountyStatus", bountyStatus + "");
		}catch (Exception w) {
		}

		fightResultData.put("targetArmyId", targetArmyId + "");
		fightResultData.put("gangName", gangName + "");
		fightResultData.put("gangSize", gangSize + "");
		fightResultData.put("gangLevel", gangLevel + "");
		fightResultData.put("gangAttack", gangAttack + "");
		// The four weapon URLs for each side are copied as they are and are null when the reply
		// lacks them.
		fightResultData.put("gangWeaponUrl0", actionResults.get("gangWeaponUrl0"));
		fightResultData.put("gangWeaponUrl1", actionResults.get("gangWeaponUrl1"));
		fightResultData.put("gangWeaponUrl2", actionResults.get("gangWeaponUrl2"));
		fightResultData.put("gangWeaponUrl3", actionResults.get("gangWeaponUrl3"));
		fightResultData.put("targetName", targetName + "");
		fightResultData.put("targetSize", targetSize + "");
		fightResultData.put("targetLevel", targetLevel + "");
		fightResultData.put("targetDefense", targetDefense + "");
		fightResultData.put("targetWeaponUrl0", actionResults.get("targetWeaponUrl0"));
		fightResultData.put("targetWeaponUrl1", actionResults.get("targetWeaponUrl1"));
		fightResultData.put("targetWeaponUrl2", actionResults.get("targetWeaponUrl2"));
		fightResultData.put("targetWeaponUrl3", actionResults.get("targetWeaponUrl3"));
		FightResult attackResultDialog = new FightResult(this, null,
				fightResultData, 1901);
		attackResultDialog.show();
	}

	/**
	 * Handles two dialogs. Closing the fight result with OK refreshes the list if the target was
	 * killed, then either leaves for UpgradeSP after a level-up or shows a pending merc
	 * suggestion. A refill result routes to the Godfather or Doctor screen, or applies the health
	 * or stamina pack chosen by status.
	 */
	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1901 && resultCode == RESULT_OK) {
			try{
				if (attackResults != null && attackResults.get("targetStatus") != null && attackResults.get("targetStatus").equals("2")) {
					refreshHitList();
				}
			}catch (Exception e) {
				
			}
			try {
				startAnimationArrow();
				if (levelIncreased) {
					levelIncreased = false;
					try {
						timer.cancel();
					} catch (Exception r) {
					}
					isStopped = true;
					finish();
					Intent upgradeSP = new Intent(Hitlist.this, UpgradeSP.class);
					upgradeSP.putExtra("loadFromServer", false);
					startActivity(upgradeSP);
				} else if (CoreConstants.MERC_SUGGESTION_OFFER_TEMP != null) {
					MercRecomendedDialog.isInitialized = true;
					MercRecomendedDialog ObjOffer = new MercRecomendedDialog(
							Hitlist.this, null, 559, CoreConstants.MERC_SUGGESTION_OFFER_TEMP);
					ObjOffer.show();
				}
			} catch (Exception w) {
			}
		}
		else if (requestCode == REDIRECT_DIALOG_CODE && resultCode == RESULT_OK ){
			try{
				Bundle b = data.getExtras();
				String status = b.getString("status");
				String action = b.getString("action");

				// The action is checked first, so Cancel ends handling before status is read; only
				// btnRefillPack looks at status to pick the health or stamina pack.
				if(action.equalsIgnoreCase("btnRefillGodfather")){
					finishAndShowGF();
				}else if(action.equalsIgnoreCase("btnRefillHospital")){
					finishAndShowDoctor();
				}else if(action.equalsIgnoreCase("Cancel")){
					// nothing to do on cancel
				}
				else if(status.equalsIgnoreCase(Constants.StatsName.HEALTH) && action.equalsIgnoreCase("btnRefillPack")){
					PowerUpPackInfo powerUpPackInfo = CoreConstants.POWER_UP_PACKS.get("14"); //get health pack info
					Methods.powerUpPackSyncHealthGW1(powerUpPackInfo);
				}
				else if(status.equalsIgnoreCase(Constants.StatsName.STAMINA) && action.equalsIgnoreCase("btnRefillPack")){
					PowerUpPackInfo powerUpPackInfo = CoreConstants.POWER_UP_PACKS.get("13"); //get stamina pack info
					
					Methods.powerUpPackSyncStaminaGW1(powerUpPackInfo);
				}

			}catch (Exception e) {

			}
		}
		
		// The parent receives every result as well, whichever branch ran.
		super.onDialogResult(requestCode, resultCode, data);
	}
	/**
	 * Leaves for the Godfather screen chosen in the refill dialog and closes this one.
	 */
	private void finishAndShowGF(){
		Intent intent = new Intent(this, GodfatherNew.class);
		this.startActivity(intent);
		finish(); 
		
	}
	/**
	 * Leaves for the Doctor screen chosen in the refill dialog and closes this one.
	 */
	private void finishAndShowDoctor(){
		Intent intent = new Intent(this, Doctor.class);
		this.startActivity(intent);
		finish();
		
	}
	/**
	 * Back during an attack is consumed, so the fight finishes on this screen. Otherwise the timer
	 * is dropped, avoidUIUpdation stops the load threads from posting, and the activity finishes
	 * before the event goes on to the parent.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				timer.cancel();
			} catch (Exception d) {
			}
			if (isAttacking) {
				return true;
			} else {
				try {
					timer.cancel();
				} catch (Exception d) {
				}
				timer = null;
				isStopped = true;
				avoidUIUpdation = true;
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops the refresh loop while hidden; isPaused makes displayUI defer results and tells
	 * onResume to restart the loop.
	 */
	@Override
	public void onPause() {
		StopUiThread();
		isPaused = true;
		super.onPause();
	}

	/**
	 * Hands packageName to the ReportErr screen and closes this one.
	 */
	private void reportErr(String packageName) {
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();
	}

	/**
	 * Acts only when coming back from a pause, not on the first resume after onCreate. A non-empty
	 * result from Settings.checkGameChoori goes to reportErr; otherwise the loop restarts, the
	 * header is reloaded and any deferred hitlist result is posted.
	 */
	@Override
	public void onResume() {
		String packageName;
		if (isPaused) {
			packageName = Settings.checkGameChoori(this);
			if (packageName != null && !packageName.equals("")) {
				reportErr(packageName);
				isStopped = false;
			} else {
				StartUiThread();
				loadAndDisplayUserData();
				if (isResponsePending) {
					isResponsePending = false;
					hitlistHandler.post(displayUI);
				}
			}
			isPaused = false;
		}
		super.onResume();
	}
	/**
	 * Marks the screen stopped, so displayUI defers results and prepareAndAttack posts through
	 * waitTimer.
	 */
	@Override
	public void onStop() {
		isStopped = true;
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Redraws the header from GANG_INFO after a stop and clears the stop flag.
	 */
	@Override
	public void onRestart() {
		if (isStopped) {
			loadAndDisplayUserData();
			isStopped = false;
		}
		super.onRestart();
	}
	/**
	 * Releases the drawables under the root view, then requests garbage collection before the
	 * parent is destroyed.
	 */
	@Override
	protected void onDestroy() {
		Settings.unbindDrawables(findViewById(R.id.Root_Hitlist));
		System.gc();
		super.onDestroy();
	}

	/**
	 * Loop body for myRefreshThread: posts updateTimers once a second until interrupted.
	 * Re-setting the interrupt flag in the catch is what ends the loop, because catching
	 * InterruptedException clears that flag.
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
