/*
 * Shows the player's watch list of other gangs beside a header of cash, energy, health, stamina,
 * level and experience, all read from CoreConstants.GANG_INFO. Each server call (list page, member
 * detail, delete, add) runs on its own worker thread. It writes its outcome into shared fields
 * such as errorMsg, status, responseMsg and gang, then posts a Runnable to a main-thread Handler
 * that reads those fields and updates the views. The list itself lives in
 * CoreConstants.GANG_MEMBERS: page loads append to it and deletes edit it in place before the list
 * view is rebuilt. A separate thread posts a header refresh every second while the screen is in
 * front, and detail, delete or add results that arrive while paused or stopped are held as pending
 * flags for onResume to replay.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.bo.ListContainer;
import com.melviren.roleplayinggame.bo.PowerUpPackInfo;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.PowerUpFeatureUtility;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.MyGangView;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Clicks on every registered control, and on views carrying the literal ids 2001, 2003 and 14010,
 * all go through the single onClick below.
 */
public class MyGang extends RPGParentActivity implements View.OnClickListener {
	/**
	 * Page sent as pageNumber to getWatchList.aspx; starts at 0, grows by one per click on id 2003
	 * and is never reset while the activity lives.
	 */
	private int pageNo = 0;
	/**
	 * Result of the add parser: "success" redraws the list, any other non-empty text is shown to
	 * the user as the error, and "" means the request or the parse failed.
	 */
	private String status = "";
	/**
	 * Written by worker threads and read by the posted Runnables; every request method first
	 * resets it to "success", and a GWException replaces it with the exception's custom message.
	 */
	private String errorMsg = "success";
	/**
	 * Set in onPause and cleared in onResume or by the PostMessage result; while true, the detail,
	 * delete and add Runnables defer instead of touching the views.
	 */
	private boolean isPaused = false;
	private boolean isStopped = false;
	/**
	 * Set only by the back key; once true, worker threads that finish afterwards post nothing, so
	 * a closing screen gets no dialogs or list rebuilds.
	 */
	private boolean avoidUIUpdation = false;
	/**
	 * Sent as the "page" extra to FightActions, and only for the add-to-hitlist action.
	 */
	private String page = "mygang";
	/**
	 * Army filter sent as armyId with each list page; stays 0 when the launching Intent carries no
	 * extras.
	 */
	private int nationId = 0;
	/**
	 * Request code that onDialogResult acts on; other codes go straight to the parent's handler.
	 */
	private final int REDIRECT_DIALOG_CODE = 2201;

	private TextView txtCashTime, txtEnergyTime, txtHealthTime, txtStaminaTime;

	/**
	 * Handed to FightActions inside a ListContainer with every fight action and replaced from its
	 * RESULT_OK reply, so the fight screen sees what earlier fights from here recorded.
	 */
	private List<Long> hospitalizedList = new ArrayList<Long>();
	private List<Long> deadList = new ArrayList<Long>();
	private ProgressBar progressBar;
	/**
	 * null means no refresh thread is running; StartUiThread and StopUiThread keep that meaning,
	 * so at most one thread is started through them.
	 */
	private Thread myRefreshThread = null;
	private Timer timer;

	/**
	 * Starts the one-second header refresh only when none is running, so the calls from onCreate,
	 * onResume and onActivityResult never stack threads.
	 */
	public void StartUiThread() {
		if (myRefreshThread == null) {
			myRefreshThread = new Thread(new updateUI());
			myRefreshThread.start();
		}
	}

	/**
	 * Body of the refresh thread, distinct from the updateUI method further down: it posts
	 * updateTimers to the main thread, sleeps one second, and repeats until the thread is
	 * interrupted.
	 */
	class updateUI implements Runnable {
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				timerViewsHandler.post(updateTimers);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// Thread.sleep clears the interrupted flag when it throws, so the flag is set
					// again here; without it the while test would stay true and the loop would
					// never end.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Interrupts the thread and forgets it, so the next StartUiThread creates a fresh one; the
	 * interrupted thread ends at its next loop test.
	 */
	public void StopUiThread() {
		if (myRefreshThread != null) {
			myRefreshThread.interrupt();
			myRefreshThread = null;
		}
	}

	/**
	 * One dialog shared by every load; each new action replaces the reference, and each result
	 * handler dismisses whatever dialog is current at that moment.
	 */
	ProgressDialog waitDialog;
	/**
	 * target_gang is the row the user picked, taken from the clicked view's tag, and every
	 * action-panel button acts on it; gang holds the detail fetched by getMemberDetail.
	 */
	private GangInfo target_gang, gang;

	/**
	 * Delete result: index 0 holds the parser's answer and index 1 the deleted member id as text.
	 * Both are set to null before each delete request.
	 */
	private String[] responseMsg;

	/**
	 * A Handler built without a Looper binds to the thread that constructs it, which for an
	 * activity field is the main thread, so every Runnable posted through these three runs on the
	 * UI thread.
	 */
	private final Handler timerViewsHandler = new Handler();
	private final Handler myGangHandler = new Handler();
	private final Handler myGangMemberHandler = new Handler();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets up the layout and header and starts the per-second refresh. It then either sends
		// the player back to StartGame when no gang is loaded, or fetches the first list page on a
		// worker thread behind a progress dialog. Any exception escaping the setup is logged and
		// shown as a load-failure dialog.
		try {

			setContentView(UIManager.getUserInterface().getMyGangScreen());
			super.onCreate(savedInstanceState);

			try {
				LinearLayout bgScreen = (LinearLayout) findViewById(R.id.BG_Screen_MyGang);
				// finish() here only schedules the close; the rest of onCreate still runs against
				// this layout.
				bgScreen.setLayoutParams(Settings.getScreenResolution(this));
			} catch (Exception e) {
				finish();
			}
			Bundle extras = getIntent().getExtras();
			try {
				// getExtras returns null when the Intent has no extras; that throws here and falls
				// back to nationId 0.
				nationId = extras.getInt("nationId");
			} catch (Exception e) {
				nationId = 0;
			}

			prepareGameScreen();

			setClickListeners();
			// Static reference to this screen, cleared again in onDestroy.
			Constants.MYGANG = this;

			this.txtCashTime = (TextView) findViewById(R.id.txtCashTime);
			this.txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
			this.txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
			this.txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);

			// Allocated before any delete can start, since deleteMemberFromWatchList writes both
			// slots.
			responseMsg = new String[2];
			StartUiThread();

			if (CoreConstants.GANG_INFO == null) {
				restartGame();
			} else {
				loadAndDisplayUserData();
				// A new empty list before the first page, because loadGangs appends pages; members
				// left from an earlier visit would otherwise appear twice.
				CoreConstants.GANG_MEMBERS = new ArrayList<GangInfo>();

				waitDialog = new ProgressDialog(MyGang.this);
				waitDialog.setMessage(getString(R.string.msg_load_gm) + "...");
				waitDialog.setIndeterminate(true);
				waitDialog.show();

				// The network request cannot run on the main thread, so the page is fetched here
				// and displayUI draws it through myGangHandler.
				Thread t = new Thread() {
					public void run() {
						loadGangs();
						// Results are posted unless the activity is backing out. Otherwise the
						// fetched members stay in GANG_MEMBERS without being drawn.
						if (!avoidUIUpdation) {
							myGangHandler.post(displayUI);
						}
					}
				};
				t.start();
			}
		} catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN MyGang: " + e.toString());
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			sw.toString();

			Settings.showDialog(this, getString(R.string.msg_load_gm_failed));
		}
	}

	/**
	 * Returns to StartGame and closes both this screen and the dashboard; if Constants.dashBoard
	 * is null or already gone, the exception is only printed.
	 */
	private void restartGame() {
		Intent restart = new Intent(this, StartGame.class);
		startActivity(restart);
		finish();
		try {
			Constants.dashBoard.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Value fields get the bold typeface, and labels and countdown timers the regular one; it must
	 * run after setContentView because it looks the views up.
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

		((TextView) findViewById(R.id.labelMyGang))
				.setTypeface(CoreConstants.Typefaces.BOLD);
	}

	/**
	 * Tutorial mode registers no listeners at all and makes the power-up checkbox and spinner
	 * unclickable, so the screen can only be viewed.
	 */
	private void setClickListeners() {
		if (!Constants.TUTORIAL_MODE) {
			findViewById(R.id.btnBack).setOnClickListener(this);
			findViewById(R.id.btnAddByFC).setOnClickListener(this);
			findViewById(R.id.addViewCloseButton).setOnClickListener(this);
			findViewById(R.id.btnAddToWL).setOnClickListener(this);

			findViewById(R.id.btnFight_WL).setOnClickListener(this);
			findViewById(R.id.btnAddToHitlist_WL).setOnClickListener(this);
			findViewById(R.id.btnPunch_WL).setOnClickListener(this);
			findViewById(R.id.btnMessage_WL).setOnClickListener(this);
			findViewById(R.id.btnRemove_WL).setOnClickListener(this);
			findViewById(R.id.btnclose_actionView).setOnClickListener(this);
			findViewById(R.id.actionViewPanel).setOnClickListener(this);
			findViewById(R.id.btnDetails_WL).setOnClickListener(this);
			findViewById(R.id.btnTransferRespectPoint).setOnClickListener(this);
			findViewById(R.id.btn_suicide).setOnClickListener(this);
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);

			findViewById(R.id.btn_pu_showhide).setOnClickListener(this);
			findViewById(R.id.btn_save).setOnClickListener(this);

		} else {
			((CheckBox) findViewById(R.id.pu_checkbox)).setClickable(false);
			((Spinner) findViewById(R.id.pu_spinner_items)).setClickable(false);
		}
	}

	/**
	 * Fills the header from GANG_INFO, or restarts the game when GANG_INFO is gone. Any failure
	 * while filling shows one load-failure dialog rather than closing the screen.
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

				((TextView) findViewById(R.id.txtGangSize))
						.setText(CoreConstants.GANG_INFO.getGangSize() + "");

				((TextView) findViewById(R.id.txtLevel))
						.setText(CoreConstants.GANG_INFO.getLevel() + "");

				// The bar measures progress inside the current level: with 40 experience toward a
				// level needing 100, it is 40% full and the text below reads "(40/100)".
				progressBar = (ProgressBar) findViewById(R.id.levelProgress);
				progressBar.setMax(CoreConstants.GANG_INFO
						.getLevelMaxExperience());
				progressBar.setProgress(CoreConstants.GANG_INFO
						.getLevelExperience());

				TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
				txtExpPoints.setText("("
						+ CoreConstants.GANG_INFO.getLevelExperience() + "/"
						+ CoreConstants.GANG_INFO.getLevelMaxExperience() + ")");

			} catch (Exception e) {
				Settings.showDialog(this, getString(R.string.msg_load_failure));
			}
		}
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
	 * Runs on the main thread once per tick of the refresh thread, updating the countdown texts
	 * first and then the current stat values.
	 */
	final Runnable updateTimers = new Runnable() {
		public void run() {
			updateCounters();
			updateTimelyStats();
		}
	};

	/**
	 * Expects four strings in the order cash, energy, health, stamina; any exception, such as a
	 * shorter array, just skips this tick.
	 */
	private void updateCounters() {
		try {
			String[] values = Methods.updateCounters();
			this.txtCashTime.setText(values[0]);
			this.txtEnergyTime.setText(values[1]);
			this.txtHealthTime.setText(values[2]);
			this.txtStaminaTime.setText(values[3]);
		} catch (Exception e) {
		}
	}

	/**
	 * Writes the first three values as current energy, health and stamina; the max values set by
	 * loadAndDisplayUserData stay as they are.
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
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on a worker thread. It requests one page of watch-list members for this gang, appends
	 * the parsed members to GANG_MEMBERS and records failures in errorMsg for updateUIWithResults.
	 * A failed request leaves response empty, so parsing is skipped. It also starts a weapons
	 * fetch when the gang has no weapons.
	 */
	private void loadGangs() {
		String response = "";
		errorMsg = "success";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("pageNumber", pageNo + "");
			params.put("armyId", nationId + "");

			response = ConnectionManager.sendRequest("getWatchList.aspx",
					params);

		} catch (GWException e1) {
			errorMsg = e1.getCustomMessage();
		}

		if (!response.equals("")) {
			try {
				List<GangInfo> tempList = new ArrayList<GangInfo>();

				tempList = XMLResponseParser.getMyGangMembers(response);
				// Appending rather than replacing builds the list across pages: page 0 with 10
				// members followed by page 1 with 5 leaves 15.
				for (int i = 0; i < tempList.size(); i++) {
					CoreConstants.GANG_MEMBERS.add(tempList.get(i));
				}
			} catch (GWException e) {
				errorMsg = e.getCustomMessage();
			}
		}

		try {
			List<WeaponInfo> weaponsList = CoreConstants.GANG_INFO
					.getWeaponsList();
			// The weapons fetch runs on its own thread, and the list is drawn without waiting for
			// it; any exception here, such as a null GANG_INFO, is ignored.
			if (weaponsList == null || weaponsList.size() == 0) {
				loadWeaponsFromServer();
			}

		} catch (Exception e) {
		}

	}

	private void loadWeaponsFromServer() {
		Thread t = new Thread() {
			public void run() {
				loadWeapons();
			}
		};
		t.start();
	}

	/**
	 * Requests the weapons list with type "1" and hands the reply to the parser; request and parse
	 * failures are not reported to the user.
	 */
	private void loadWeapons() {
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("type", "1");
			response = ConnectionManager.sendRequest("getWeaponsList.aspx",
					params);

		} catch (GWException e1) {
			getString(R.string.msg_load_weapons_unable);
		}
		if (!response.equals("")) {
			try {
				XMLResponseParser.getWeaponsList(response);

			} catch (GWException e) {
			}
		}
	}

	/**
	 * Called on the main thread after a page load, add or delete. It dismisses the wait dialog and
	 * refreshes the header stats and power-up controls. It then shows the empty-list text,
	 * rebuilds the list view from GANG_MEMBERS, or shows a load-failure dialog when errorMsg is
	 * not "success". With firstTime false, the list container is also invalidated after the
	 * rebuild.
	 */
	private void updateUIWithResults(boolean firstTime) {
		try {
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception e) {
		}

		updateUserStats();

		// Each request resets errorMsg to "success", and a failed request or parse replaces it.
		// The list is only drawn while it still reads "success".
		if (errorMsg.equals("success")) {

			// An empty list shows the info text and leaves any existing rows in place; callers
			// that edit the list clear the container first.
			if (CoreConstants.GANG_MEMBERS != null
					&& CoreConstants.GANG_MEMBERS.size() == 0) {
				findViewById(R.id.txt_WatchListInfo).setVisibility(
						View.VISIBLE);
			} else {

				try {
					try {

						// A new MyGangView replaces the container's whole content on every call,
						// so the rows always reflect GANG_MEMBERS as it is now.
						MyGangView ui = new MyGangView(MyGang.this);
						((LinearLayout) findViewById(R.id.MyGang_List))
								.removeAllViews();

						((LinearLayout) findViewById(R.id.MyGang_List))
								.addView(ui, new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.FILL_PARENT));

						if (!firstTime) {
							findViewById(R.id.MyGang_List).postInvalidate();
							findViewById(R.id.MyGang_List)
									.refreshDrawableState();
						}
					} catch (Resources.NotFoundException e) {
						restartGame();
						return;
					} catch (ClassNotFoundException e) {
						restartGame();
						return;
					}

					// The suicide button is shown only while SUICIDE_ACTIVE is positive; otherwise
					// it is made INVISIBLE, which keeps its space in the layout.
					if (CoreConstants.SUICIDE_ACTIVE > 0) {
						findViewById(R.id.btn_suicide)
								.setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.btn_suicide).setVisibility(
								View.INVISIBLE);
					}

				} catch (Exception e) {
					AlertDialog.Builder b = new AlertDialog.Builder(this)
							.setTitle(getString(R.string.dialog_title))
							.setMessage(getString(R.string.msg_load_gm_failed))
							.setPositiveButton(getString(R.string.txt_ok), null);
					b.show();
				}
			}

		} else {
			AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_load_gm_failed))
					.setPositiveButton(getString(R.string.txt_ok), null);
			b.show();

		}

	}

	/**
	 * Refreshes cash and current stats from GANG_INFO, then rebuilds the power-up controls; max
	 * values and level are not touched.
	 */
	private void updateUserStats() {
		String cash = Methods
				.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
		((TextView) findViewById(R.id.txtCash)).setText(cash);

		((TextView) findViewById(R.id.txtCurrentEnergy))
				.setText(CoreConstants.GANG_INFO.getCurrentEnergy() + "");
		((TextView) findViewById(R.id.txtCurrentHealth))
				.setText(CoreConstants.GANG_INFO.getCurrentHealth() + "");
		((TextView) findViewById(R.id.txtCurrentStamina))
				.setText(CoreConstants.GANG_INFO.getCurrentStamina() + "");

		powerUpUIUpdate();

	}

	private boolean isUpdateRequired = false;

	/**
	 * Rebuilds the power-up spinner from GANG_INFO's items, selects the stored order and sets the
	 * checkbox from the stored enable flag. User changes to either control only enable the save
	 * button; nothing is stored until savePowerUpChanges.
	 */
	private void powerUpUIUpdate() {

		int index = 0;
		// Finds the stored order's position among the items, e.g. items "A","B","C" with order "B"
		// gives 1; a null item list throws and falls back to 0.
		try {
			index = CoreConstants.GANG_INFO.getPowerUpItems().indexOf(
					CoreConstants.GANG_INFO.getPowerUpOrder());
		} catch (Exception e) {
			index = 0;
		}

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
		((CheckBox) findViewById(R.id.pu_checkbox))
				.setChecked(CoreConstants.GANG_INFO.isPowerUpEnable());

		((CheckBox) findViewById(R.id.pu_checkbox))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					// A checkbox change enables or disables the spinner to match and enables save;
					// the stored flag changes only when save is pressed.
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							((Spinner) findViewById(R.id.pu_spinner_items))
									.setEnabled(true);
						} else {
							((Spinner) findViewById(R.id.pu_spinner_items))
									.setEnabled(false);
						}
						((Button) findViewById(R.id.btn_save)).setEnabled(true);
						Toast.makeText(
								MyGang.this,
								"Change only effective by pressing the save button",
								Toast.LENGTH_LONG).show();
					}
				});
		// The listener reacts only to changes, so the spinner's enabled state is also set once
		// here, directly from the checkbox.
		if (((CheckBox) findViewById(R.id.pu_checkbox)).isChecked()) {
			((Spinner) findViewById(R.id.pu_spinner_items)).setEnabled(true);
		} else {
			((Spinner) findViewById(R.id.pu_spinner_items)).setEnabled(false);
		}

		((Spinner) findViewById(R.id.pu_spinner_items))
				.setOnItemSelectedListener(onSpinnerclick());
		((Button) findViewById(R.id.btn_save)).setEnabled(isUpdateRequired);
	}

	private AdapterView.OnItemSelectedListener onSpinnerclick() {
		return new AdapterView.OnItemSelectedListener() {
			// A Spinner reports its initial selection through this callback as well; comparing
			// with the stored order keeps that first call from enabling save, since the selection
			// already equals it.
			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
					int position, long id) {
				if (!parent.getSelectedItem().equals(
						CoreConstants.GANG_INFO.getPowerUpOrder())) {
					Toast.makeText(MyGang.this,
							"Change only effective by pressing the save button",
							Toast.LENGTH_LONG).show();
					((Button) findViewById(R.id.btn_save)).setEnabled(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};
	}

	/**
	 * Loads the next page after pageNo was advanced; GANG_MEMBERS is not reset here, so the new
	 * members are added after those already shown.
	 */
	private void loadNextMembers() {
		waitDialog = new ProgressDialog(MyGang.this);
		waitDialog.setMessage(getString(R.string.msg_load_gm) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		Thread t = new Thread() {
			public void run() {
				loadGangs();
				if (!avoidUIUpdation) {
					myGangHandler.post(displayUI);
				}
			}
		};
		t.start();
	}

	/**
	 * Draws a finished page load; unlike the other result Runnables, it does not defer while
	 * paused and only skips when the activity is finishing.
	 */
	final Runnable displayUI = new Runnable() {
		public void run() {
			if (isFinishing()) return;
			updateUIWithResults(true);
		}
	};

	/**
	 * Set when a result arrives while paused or stopped; onResume posts the matching Runnable
	 * again and clears the flag.
	 */
	private boolean isMemberResponsePending = false;
	private boolean isDeleteResponsePending = false;
	private boolean isAddResponsePending = false;

	/**
	 * Opens the member detail once the screen is in front; otherwise marks it pending for
	 * onResume.
	 */
	final Runnable displayMemberUI = new Runnable() {
		public void run() {
			if (isFinishing()) return;
			if (isPaused || isStopped) {
				isMemberResponsePending = true;
				return;
			}
			updateMemberStatsUI();
		}
	};

	/**
	 * Runs on a worker thread and fetches one member's details. gang is replaced by an empty
	 * GangInfo before the request, so after a failure it is non-null, and only errorMsg tells
	 * success from failure.
	 */
	private void getMemberDetail(long gangMember_id) {
		String response = "";
		errorMsg = "success";
		gang = new GangInfo();
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", gangMember_id + "");

			response = ConnectionManager.sendRequest("getGangDetails.aspx",
					params);

		} catch (GWException e) {
			errorMsg = e.getCustomMessage();
		}

		if (!response.equals("")) {
			try {
				gang = XMLResponseParser.getMyGangMembersDetail(response);

			} catch (GWException e) {
				errorMsg = e.getCustomMessage();
			}
		}
	}

	/**
	 * Shows the fetched detail in GangInfoDialog with request code 1901, or a load-failure dialog
	 * when errorMsg is not "success".
	 */
	private void updateMemberStatsUI() {
		try {
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception e) {
		}
		if (errorMsg.equals("success")) {
			try {
				if (gang != null) {
					Intent gangDialog = new Intent(this, GangInfoDialog.class);
					gangDialog.putExtra("gang", gang);
					startActivityForResult(gangDialog, 1901);
				}

			} catch (Exception e) {
				AlertDialog.Builder b = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(getString(R.string.msg_load_gm_failed))
						.setPositiveButton(getString(R.string.txt_ok), null);
				b.show();
			}
		} else {
			AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_load_gm_failed))
					.setPositiveButton(getString(R.string.txt_ok), null);
			b.show();

		}

	}

	/**
	 * With an empty or null member list, nothing is sent and no dialog appears; otherwise the
	 * delete runs on a worker thread and updateUIStats handles the reply.
	 */
	private void prepareAndDeleteMember(final long memberId) {
		if (CoreConstants.GANG_MEMBERS == null
				|| CoreConstants.GANG_MEMBERS.size() == 0) {

		} else {
			waitDialog = new ProgressDialog(MyGang.this);
			waitDialog.setMessage(getString(R.string.msg_deleting_gangmember)
					+ "...");
			waitDialog.setIndeterminate(true);
			waitDialog.show();
			Thread t = new Thread() {
				public void run() {
					deleteMemberFromWatchList(memberId);
					if (!avoidUIUpdation) {
						myGangMemberHandler.post(updateUIStats);
					}
				}
			};
			t.start();
		}

	}

	/**
	 * Runs on a worker thread. responseMsg[1] is filled only after the reply parses, so on failure
	 * updateUI finds slot 0 null and shows the generic failure text.
	 */
	private void deleteMemberFromWatchList(long gangMember_id) {
		String response = "";
		errorMsg = "success";
		responseMsg[0] = null;
		responseMsg[1] = null;
		gang = new GangInfo();
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("memberId", gangMember_id + "");

			response = ConnectionManager.sendRequest(
					"deleteWatchListMember.aspx", params);

		} catch (GWException e) {
			errorMsg = e.getCustomMessage();
		}

		if (!response.equals("")) {
			try {
				responseMsg[0] = XMLResponseParser.deleteGangMember(response);
				responseMsg[1] = gangMember_id + "";
			} catch (GWException e) {
				errorMsg = e.getCustomMessage();
			}
		}
	}

	/**
	 * Applies a delete result once the screen is in front; otherwise marks it pending for
	 * onResume.
	 */
	final Runnable updateUIStats = new Runnable() {
		public void run() {
			if (isFinishing()) return;
			if (isPaused || isStopped) {
				isDeleteResponsePending = true;
				return;
			}
			updateUI();
		}
	};

	/**
	 * On a "success" reply, it closes the action panel, removes the first member whose id matches
	 * (or empties the list when the id is 0) and redraws; e.g. id "42" removes the row for gang
	 * 42. Any other reply is shown as the message, or the generic failure text when the reply is
	 * null or empty.
	 */
	private void updateUI() {

		try {
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception e) {
		}

		if (responseMsg[0] != null && responseMsg[0].equals("success")) {
			findViewById(R.id.actionViewPanel).setVisibility(View.GONE);
			long memberId = Long.parseLong(responseMsg[1]);
			if (memberId != 0) {
				for (int i = 0; i < CoreConstants.GANG_MEMBERS.size(); i++) {
					if (CoreConstants.GANG_MEMBERS.get(i).getId() == memberId) {
						CoreConstants.GANG_MEMBERS.remove(i);
						break;
					}
				}
			} else {
				CoreConstants.GANG_MEMBERS.clear();
			}
			try {
				((LinearLayout) findViewById(R.id.MyGang_List)).removeAllViews();
				updateUIWithResults(false);
			} catch (Exception e) {
			}
		} else {
			String message = getString(R.string.msg_action_failure);
			String serverErrorMsg = responseMsg[0];
			if (serverErrorMsg != null && !serverErrorMsg.equals("")) {
				message = serverErrorMsg;
			}
			AlertDialog.Builder failureDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(message)
					.setPositiveButton(getString(R.string.txt_ok), null);
			failureDialog.show();
		}
	}

	/**
	 * Checks the typed friend code before sending it. The own-code test ignores case, so "ab12"
	 * matches a code of "AB12". The empty test runs last, so an empty field always gets the
	 * enter-code message.
	 */
	private void verifyAndAddToWatchList() {
		String problem = "";

		String friendCode = ((EditText) findViewById(R.id.edtFriendCode_WL))
				.getText().toString();
		if (friendCode.equalsIgnoreCase(CoreConstants.GANG_INFO
				.getFriendCode())) {
			problem = getString(R.string.msg_own_fricode);
		}
		if (friendCode.equals("")) {
			problem = getString(R.string.msg_enter_fricode_wl);
		}

		if (!problem.equals("")) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(problem)
					.setPositiveButton(getString(R.string.txt_ok), null);
			dialog.show();
		} else {
			prepareAndAddToWatchList(friendCode);
		}
	}

	/**
	 * Shows the wait dialog and sends the add on a worker thread; updateWatchList handles the
	 * reply.
	 */
	private void prepareAndAddToWatchList(final String friendCode) {
		waitDialog = new ProgressDialog(MyGang.this);
		waitDialog.setMessage(getString(R.string.msg_adding) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();
		Thread t = new Thread() {
			public void run() {
				addToWatchList(friendCode);
				if (!avoidUIUpdation) {
					myGangMemberHandler.post(updateWatchList);
				}
			}
		};
		t.start();
	}

	/**
	 * Request failures leave status empty.
	 */
	private void addToWatchList(String friendCode) {
		// status is reset first so that a "success" left by an earlier add cannot be reused;
		// errorMsg is set too, but updateWatchListUI decides from status alone.
		String response = "";
		errorMsg = "success";
		status = "";

		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("friendCode", friendCode + "");

			response = ConnectionManager.sendRequest("addToWatchList.aspx",
					params);

		} catch (GWException ce) {
			errorMsg = ce.getCustomMessage();
		}
		if (!response.equals("")) {
			try {
				status = XMLResponseParser.addToWatchList(response);
			} catch (GWException e) {
				errorMsg = e.getCustomMessage();
			}
		}

	}

	/**
	 * Applies an add result once the screen is in front; otherwise marks it pending for onResume.
	 */
	final Runnable updateWatchList = new Runnable() {

		@Override
		public void run() {
			if (isFinishing()) return;
			if (isPaused || isStopped) {
				isAddResponsePending = true;
				return;
			}
			updateWatchListUI();
		}
	};

	/**
	 * Always closes the add form and shows the list again. On "success", the list is redrawn from
	 * GANG_MEMBERS as it stands, with no new page requested; otherwise the server's text, or the
	 * generic failure text, is shown.
	 */
	private void updateWatchListUI() {
		try {
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception e) {
		}
		findViewById(R.id.AddView).setVisibility(View.GONE);
		findViewById(R.id.scrollMyGang).setVisibility(View.VISIBLE);

		if (status.equals("success")) {

			try {
				findViewById(R.id.txt_WatchListInfo).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.MyGang_List)).removeAllViews();
				updateUIWithResults(false);

			} catch (Exception e) {
			}
		} else {
			String message = getString(R.string.msg_action_failure);
			String serverErrorMsg = status;
			if (!serverErrorMsg.equals("")) {
				message = serverErrorMsg;
			}
			AlertDialog.Builder failureDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(message)
					.setPositiveButton(getString(R.string.txt_ok), null);
			failureDialog.show();
		}
	}

	/**
	 * Request code 2009 is the FightActions reply and 2001 the PostMessage reply. After a fight,
	 * Constants.has_cash sends the player to GodfatherNew and clears the flag, and
	 * IS_FIGHTACTION_INITIALIZED is reset whatever the result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2009) {
			if (Constants.has_cash) {
				Constants.has_cash = false;
				startActivity(new Intent(this, GodfatherNew.class));
				finish();
			}
			Constants.IS_FIGHTACTION_INITIALIZED = false;
		}

		// onActivityResult is delivered before onResume. Clearing isPaused after PostMessage
		// returns means the reload branch in onResume is skipped for that return, so the refresh
		// thread is started here.
		if (requestCode == 2001) {
			isPaused = false;
			StartUiThread();
		}

		else if (resultCode == RESULT_OK && requestCode == 2009) {
			// Reached only for 2009 with RESULT_OK. The returned containers replace the lists, and
			// a missing or wrongly typed extra throws and stops the copy at that point.
			try {
				ListContainer hospitalizedContainer = (ListContainer) data
						.getSerializableExtra("hospitalizedList");
				ListContainer deadContainer = (ListContainer) data
						.getSerializableExtra("deadList");

				hospitalizedList = hospitalizedContainer.getList();
				deadList = deadContainer.getList();
			} catch (Exception e) {
			}
		}
	}

	private boolean isFull() {
		return false;
	}

	/**
	 * Swaps the list for the add-by-friend-code form and hides the action panel and the empty-list
	 * text.
	 */
	private void openAddView() {
		if (!isFull()) {
			findViewById(R.id.AddView).setVisibility(View.VISIBLE);
			findViewById(R.id.scrollMyGang).setVisibility(View.GONE);
			findViewById(R.id.actionViewPanel).setVisibility(View.GONE);
			findViewById(R.id.txt_WatchListInfo).setVisibility(View.GONE);
		} else {
			AlertDialog.Builder failureDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_max_limit))
					.setPositiveButton(getString(R.string.txt_ok), null);
			failureDialog.show();
		}
	}

	/**
	 * Opens the action panel for target_gang with its name and its army's flag. The flag container
	 * is emptied first, so repeated opens show a single flag.
	 */
	private void openActionView() {
		findViewById(R.id.actionViewPanel).setVisibility(View.VISIBLE);
		findViewById(R.id.txt_WatchListInfo).setVisibility(View.GONE);

		((TextView) findViewById(R.id.txtGangName)).setText(target_gang
				.getName() + "");

		ImageView flag = Settings.getFlage(this, target_gang.getMyArmy()
				.getArmyId());

		LinearLayout.LayoutParams flageParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		flageParams.setMargins(0, 0, 5, 0);
		((LinearLayout) findViewById(R.id.LinearLayoutFlag)).removeAllViews();
		((LinearLayout) findViewById(R.id.LinearLayoutFlag)).addView(flag,
				flageParams);
	}

	/**
	 * Dispatches by view id after the parent's own click handling. The action-panel buttons all
	 * act on target_gang, which a click on a view with id 14010 sets from that view's tag. The
	 * cash field and header boxes leave for other screens and close this one.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == 2001) {
			Intent gangDialog = new Intent(this, GangInfoDialog.class);
			gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
			startActivityForResult(gangDialog, 1901);
		} else if (v.getId() == R.id.btnAddToWL) {
			Settings.logEvent(CoreConstants.FlurryEvents.WATCHLIST_ADD);
			openAddView();
		}

		else if (v.getId() == R.id.btnAddByFC) {
			verifyAndAddToWatchList();
		} else if (v.getId() == R.id.addViewCloseButton) {
			findViewById(R.id.AddView).setVisibility(View.GONE);
			findViewById(R.id.scrollMyGang).setVisibility(View.VISIBLE);
			if (CoreConstants.GANG_MEMBERS.size() == 0) {
				findViewById(R.id.txt_WatchListInfo).setVisibility(View.VISIBLE);
			}

		} else if (v.getId() == 2003) {
			// pageNo goes up before the load, so the request carries the new page number.
			pageNo++;

			loadNextMembers();
		} else if (v.getId() == R.id.btnMessage_WL) {
			try {
				Settings.logEvent(CoreConstants.FlurryEvents.WATCHLIST_ACTION_MESSAGE);
				long gangMember_ID = this.target_gang.getId();
				Intent send_Message = new Intent(this, PostMessage.class);
				send_Message.putExtra("GANGMEMBER_ID", gangMember_ID);
				// Request code 2001 lets onActivityResult clear isPaused and restart the refresh
				// on return.
				startActivityForResult(send_Message, 2001);
			} catch (Exception e) {

			}
		} else if (v.getId() == 14010) {
			// A tag that is not a GangInfo throws on the cast after target_gang was already set to
			// an empty GangInfo, so the panel still opens, for a blank gang.
			try {
				target_gang = new GangInfo();
				target_gang = (GangInfo) v.getTag();
			} catch (Exception e) {
			}

			openActionView();
		} else if (v.getId() == R.id.btnclose_actionView) {
			// Closing the panel shows the empty-list text again when no members are left.
			findViewById(R.id.actionViewPanel).setVisibility(View.GONE);
			if (CoreConstants.GANG_MEMBERS.size() == 0) {
				findViewById(R.id.txt_WatchListInfo).setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.btnDetails_WL) {
			try {
				Settings.logEvent(CoreConstants.FlurryEvents.WATCHLIST_ACTION_DETAILS);
				// Details are fetched on a worker thread; displayMemberUI opens the dialog or
				// defers it while paused.
				final long gangMember_ID = this.target_gang.getId();
				waitDialog = new ProgressDialog(this);
				waitDialog.setMessage(getString(R.string.msg_load_gmdetail)
						+ "...");
				waitDialog.setIndeterminate(true);
				waitDialog.show();

				Thread t = new Thread() {
					public void run() {
						getMemberDetail(gangMember_ID);
						if (!avoidUIUpdation) {
							myGangMemberHandler.post(displayMemberUI);
						}
					}
				};
				t.start();
			} catch (Exception e) {
			}

		} else if (v.getId() == R.id.btnRemove_WL) {
			try {
				Settings.logEvent(CoreConstants.FlurryEvents.WATCHLIST_ACTION_REMOVE);
				long gangMember_ID = this.target_gang.getId();
				prepareAndDeleteMember(gangMember_ID);
			} catch (Exception e) {

			}
		} else if (v.getId() == R.id.btnFight_WL
				|| v.getId() == R.id.btnPunch_WL
				|| v.getId() == R.id.btnAddToHitlist_WL
				|| v.getId() == R.id.btn_suicide) {

			// Actions against a gang from the player's own army are refused with a message instead
			// of starting a fight.
			if (target_gang.getMyArmy().getArmyId() == CoreConstants.GANG_INFO
					.getMyArmy().getArmyId()) {

				AlertDialog.Builder b = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(getString(R.string.msg_own_soldier))
						.setPositiveButton(getString(R.string.txt_ok), null);
				b.show();

			} else {
				// getAction maps the button to the code FightActions receives: 1 hitlist, 2 punch,
				// 4 fight, 5 suicide. The switch only logs the matching event before onFight.
				byte action = getAction(v.getId());

				switch (action) {
				case 1:
					Settings.logEvent(CoreConstants.FlurryEvents.WATCHLIST_ACTION_ADD2HL);
					break;
				case 2:
					Settings.logEvent(CoreConstants.FlurryEvents.WATCHLIST_ACTION_PUNCH);
					break;
				case 3:
					Settings.logEvent(CoreConstants.FlurryEvents.WATCHLIST_ACTION_FIGHT);
					break;
				case 4:
					Settings.logEvent(CoreConstants.FlurryEvents.WATCHLIST_ACTION_FIGHT);
					break;
				case 5:
					Settings.logEvent(CoreConstants.FlurryEvents.WATCHLIST_ACTION_SUICIDE);
					break;
				}
				onFight(v);
			}
		}

		else if (v.getId() == R.id.txtCash) {
			// Each of these targets opens its screen and closes this one, so coming back means
			// starting MyGang afresh.
			startActivity(new Intent(this, Bank.class));
			finish();
		}

		else if (v.getId() == R.id.EnergyBox) {
			startActivity(new Intent(this, GodfatherNew.class));
			finish();
		}

		else if (v.getId() == R.id.StaminaBox) {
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
			gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
			startActivityForResult(gangDialog, 1901);
			finish();
		}

		else if (v.getId() == R.id.btnTransferRespectPoint) {
			// The transfer target id is sent as text under "targetId"; a null target_gang throws
			// and is ignored, so nothing opens.
			try {
				Settings.logEvent(CoreConstants.FlurryEvents.WATCHLIST_ACTION_TRANSFERRP);
				Intent respectPointIntent = new Intent(this,
						TransferRespectPoints.class);
				respectPointIntent.putExtra("targetId",
						String.valueOf(target_gang.getId()));
				startActivityForResult(respectPointIntent, 1971);
			} catch (Exception e) {
			}
		} else if (v.getId() == R.id.btn_pu_showhide) {
			// Toggles the power-up panel and swaps the arrow drawable to match its new state.
			if (((LinearLayout) findViewById(R.id.ll_powerups)).getVisibility() == View.VISIBLE) {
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
			savePowerUpChanges();
		}
	}

	/**
	 * For request code 2201 with RESULT_OK, "btnRefillGodfather" leaves for GodfatherNew, and a
	 * stamina status with "btnRefillPack" syncs the power-up pack stored under key "13". Every
	 * result is then passed on to the parent handler.
	 */
	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REDIRECT_DIALOG_CODE && resultCode == RESULT_OK) {
			try {
				Bundle b = data.getExtras();
				String status = b.getString("status");
				String action = b.getString("action");

				if (action.equalsIgnoreCase("btnRefillGodfather")) {
					finishAndShowGF();
				} else if (!action.equalsIgnoreCase("Cancel")) {
					if (status
							.equalsIgnoreCase(Constants.StatsName.STAMINA)) {
						if (action.equalsIgnoreCase("btnRefillPack")) {
							PowerUpPackInfo powerUpPackInfo = CoreConstants.POWER_UP_PACKS
									.get("13");
							Methods.powerUpPackSyncStaminaGW1(powerUpPackInfo);
						}
					}
				}
			} catch (Exception e) {

			}
		}

		try {
			super.onDialogResult(requestCode, resultCode, data);
		} catch (Exception e) {
		}
	}

	private void finishAndShowGF() {
		Intent intent = new Intent(this, GodfatherNew.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Starts FightActions with code 2009 for the chosen action. A suicide attack with no suicide
	 * attackers opens the offer to visit GodfatherNew instead. Only the hitlist action (1) carries
	 * the target's cash as bountyAmount and the page name; the others send 0.
	 */
	private void onFight(View v) {
		long targetId = target_gang.getId();
		String targetName = target_gang.getName();
		byte action = getAction(v.getId());

		if ((action == 5) && (CoreConstants.GANG_INFO.getSuicideAttackers() == 0)) {
			OpenSuiciderDialog();
		} else {
			Intent fightAction = new Intent(this, FightActions.class);
			fightAction.putExtra("targetName", targetName);
			fightAction.putExtra("targetId", targetId);
			fightAction.putExtra("action", action);
			fightAction.putExtra("fightFrom", "MyGang");

			if (action == 1) {
				fightAction.putExtra("bountyAmount", target_gang.getCashInHand());
				fightAction.putExtra("page", page);
			} else {
				fightAction.putExtra("bountyAmount", 0);
			}

			// The lists are wrapped in ListContainer to travel as Serializable extras, and they
			// come back the same way under the same keys.
			ListContainer c1 = new ListContainer();
			c1.setList(hospitalizedList);
			ListContainer c2 = new ListContainer();
			c2.setList(deadList);

			fightAction.putExtra("hospitalizedList", c1);
			fightAction.putExtra("deadList", c2);
			startActivityForResult(fightAction, 2009);
		}

	}

	/**
	 * Created with the activity and reused by every save.
	 */
	PowerUpFeatureUtility puUtility = new PowerUpFeatureUtility(this);

	/**
	 * Copies the checkbox and spinner state into GANG_INFO on a worker thread, sends it through
	 * puUtility, and dismisses the wait dialog when that call returns. The save button is disabled
	 * right away and stays so until the user changes a power-up control again.
	 */
	private void savePowerUpChanges() {
		waitDialog = new ProgressDialog(MyGang.this);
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

				CoreConstants.GANG_INFO.setPowerUpOrder(((Spinner) findViewById(R.id.pu_spinner_items))
						.getSelectedItem().toString());

				puUtility.powerUpChangeCall(CoreConstants.GANG_INFO.getId(),
						CoreConstants.GANG_INFO.getPowerUpOrder(),
						CoreConstants.GANG_INFO.isPowerUpEnable());

				try {
					if (waitDialog != null)
						waitDialog.dismiss();
				} catch (Exception e) {
				}
			}
		};
		t.start();
		((Button) findViewById(R.id.btn_save)).setEnabled(false);
	}

	/**
	 * Non-cancelable confirm: yes opens GodfatherNew and closes this screen, and no just dismisses
	 * the dialog.
	 */
	private void OpenSuiciderDialog() {
		String msg = getString(R.string.no_suicider_exists_text);
		AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_title)).setMessage(msg)
				.setPositiveButton(getString(R.string.txt_yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(new Intent(MyGang.this,
										GodfatherNew.class));
								finish();
							}
						})
				.setNegativeButton(getString(R.string.txt_no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).setCancelable(false);
		confirmDialog.show();
	}

	/**
	 * Returns 0 for any id other than the four action buttons.
	 */
	private byte getAction(int id) {
		byte action = 0;
		if (id == R.id.btnFight_WL) {
			action = 4;
		} else if (id == R.id.btnPunch_WL) {
			action = 2;
		} else if (id == R.id.btnAddToHitlist_WL) {
			action = 1;
		} else if (id == R.id.btn_suicide) {
			action = 5;
		}
		return action;
	}

	/**
	 * The back key cancels any timer (a null timer throws and is ignored) and marks the screen
	 * stopped. It also sets avoidUIUpdation so that finishing workers post nothing, then finishes.
	 * The key is still passed to the parent.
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

	/**
	 * Stops the one-second refresh. isPaused then holds member detail, delete and add results
	 * until onResume; member list loads are still drawn.
	 */
	public void onPause() {
		StopUiThread();
		isPaused = true;

		super.onPause();
	}

	/**
	 * Opens ReportErr with the package name and closes this screen.
	 */
	private void reportErr(String packageName) {
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();
	}

	/**
	 * The first resume after onCreate skips the reload, because isPaused is still false and
	 * onCreate already started the refresh. After a pause, a non-empty name from
	 * Settings.checkGameChoori sends the player to ReportErr; otherwise the refresh restarts and
	 * the header is reloaded. Deferred results are replayed in every case.
	 */
	public void onResume() {
		if (isPaused) {

			String packageName = Settings.checkGameChoori(this);
			if (packageName != null && !packageName.equals("")) {
				reportErr(packageName);
				isStopped = false;
			} else {
				StartUiThread();
				loadAndDisplayUserData();
			}
			isPaused = false;
		}
		// Outside the branch above, which a return from PostMessage skips.
		if (isMemberResponsePending) {
			isMemberResponsePending = false;
			myGangMemberHandler.post(displayMemberUI);
		}
		if (isDeleteResponsePending) {
			isDeleteResponsePending = false;
			myGangMemberHandler.post(updateUIStats);
		}
		if (isAddResponsePending) {
			isAddResponsePending = false;
			myGangMemberHandler.post(updateWatchList);
		}
		super.onResume();
	}

	/**
	 * Marks the screen stopped, so result Runnables defer and onRestart reloads the header.
	 */
	public void onStop() {
		isStopped = true;

		super.onStop();
	}

	/**
	 * Runs before onStart and onResume when coming back after onStop. It reloads the header and
	 * clears isStopped, so deferred results can be drawn when onResume replays them.
	 */
	public void onRestart() {
		if (isStopped) {
			loadAndDisplayUserData();
			isStopped = false;
		}
		super.onRestart();
	}

	/**
	 * Releases drawables under the root view and drops the static reference set in onCreate before
	 * the parent's teardown.
	 */
	@Override
	protected void onDestroy() {
		Settings.unbindDrawables(findViewById(R.id.Root_MyGang));
		Constants.MYGANG = null;
		System.gc();
		super.onDestroy();
	}

}
