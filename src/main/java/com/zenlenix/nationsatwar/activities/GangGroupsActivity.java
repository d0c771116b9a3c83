/*
 * Lists gang groups fetched from a server and lets the player switch between four lists, visit a
 * group by code, open their own group or war, or create a new group. Each network call follows the
 * same path: show a wait dialog, run the request on a new thread that writes its result into a
 * field, then post a Runnable to the main-thread handler, which dismisses the dialog and updates
 * views. All player data is read from the shared CoreConstants.GANG_INFO. If it is null, the
 * screen restarts the game instead. A separate ticker thread refreshes the stat timers about once
 * per second while the activity is resumed.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.GangGroup;
import com.melviren.roleplayinggame.bo.GangsGroupResponseInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.GangsListAdapter;
import com.zenlenix.nationsatwar.UI.Views.HelpDialog;
import com.zenlenix.nationsatwar.UI.Views.LayoutUtility;
import com.zenlenix.nationsatwar.UI.Views.RefillDialog;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Screen controller and single click listener. Views in the layout, and rows built by
 * GangsListAdapter, all send their clicks to onClick.
 */
public class GangGroupsActivity extends RPGParentActivity implements
		View.OnClickListener {

	/**
	 * Request code passed to RefillDialog when the player's level is too low to create a group.
	 * onDialogResult acts on the redirect buttons only when this code comes back with RESULT_OK.
	 */
	private final int REDIRECT_DIALOG_CODE = 2201;
	private Timer timer;
	private ProgressBar progressBar;
	/**
	 * Selectors passed to getList. Each value picks one list from the server response. Any other
	 * value gives a null list and the empty-state text.
	 */
	private int NEW = 1, RANDOM = 2, WARSWON = 3, RESPECTED = 4;
	private TextView txtCashTime, txtEnergyTime, txtHealthTime, txtStaminaTime;
	/**
	 * isPaused is set in onPause and read in onResume, so the header is refreshed only after a
	 * real pause and not on the first resume after onCreate. isStopped plays the same role between
	 * onStop and onRestart. createGang blocks a second create dialog.
	 */
	private boolean isPaused = false, isStopped = false, avoidUIUpdation = false,
			createGang;
	String gangName;
	private ProgressDialog waitDialog;
	/**
	 * Result of the last visit or create request. Slot 0 holds the status, compared to "success",
	 * and slot 1 holds a message for a toast. Worker threads write it and the main thread reads it
	 * after the handler post.
	 */
	private String[] responseMsg;
	/**
	 * Layout params for the tutorial overlay. They start centered in onCreate, and onDialogResult
	 * replaces them with a fixed-size, left-aligned box.
	 */
	RelativeLayout.LayoutParams params;
	boolean isGangTutorial = false;
	/**
	 * At most one ticker thread exists. Null means none is running, which lets StartUiThread and
	 * StopUiThread be called repeatedly.
	 */
	private Thread myRefreshThread = null;
	/**
	 * Parsed result of the last getGangGroups request. It is null when the request or the parse
	 * failed, which makes updateUIWithResults offer a retry and getList return null.
	 */
	private GangsGroupResponseInfo gangsGroupResponseInfo;
	/**
	 * This handler is created during construction on the main thread. Posts from the ticker
	 * therefore run updateTimers where views may be touched.
	 */
	private final Handler timerViewsHandler = new Handler();

	/**
	 * Starts the ticker only if none is running. onPause stops it and onResume starts it again.
	 */
	public void StartUiThread() {
		if (myRefreshThread == null) {
			myRefreshThread = new Thread(new updateUI());
			myRefreshThread.start();
		}
	}

	/**
	 * Interrupting ends the ticker loop. Clearing the reference lets a later StartUiThread create
	 * a fresh thread.
	 */
	public void StopUiThread() {
		if (myRefreshThread != null) {
			myRefreshThread.interrupt();
			myRefreshThread = null;
		}
	}

	/**
	 * Ticker body. It never touches views itself and only posts updateTimers to the main thread,
	 * then sleeps about one second.
	 */
	class updateUI implements Runnable {
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				timerViewsHandler.post(updateTimers);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// Catching InterruptedException clears the thread's interrupt status. Setting
					// it again is what makes the while condition end the loop after StopUiThread.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Main-thread handler that receives the results of the worker threads and the toast posts.
	 */
	private final Handler handler = new Handler();

	/**
	 * Runs on the main thread once per tick. It updates the countdown texts and then the current
	 * energy, health and stamina.
	 */
	final Runnable updateTimers = new Runnable() {
		public void run() {
			updateCounters();
			updateTimelyStats();
		}
	};

	/**
	 * Posted by the loadGangsFromServer worker once gangsGroupResponseInfo has been filled or left
	 * null.
	 */
	final Runnable displayUI = new Runnable() {
		public void run() {
			updateUIWithResults();
		}
	};

	/**
	 * Posted by the visit worker after responseMsg has been set.
	 */
	final Runnable displayUIVisitGang = new Runnable() {
		public void run() {
			updateUIAfterVisitGang();
		}
	};
	/**
	 * Posted by the create worker after responseMsg has been set.
	 */
	final Runnable displayUIAfterCreateGang = new Runnable() {
		public void run() {
			updateUIAfterCreateGangResults();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.i("dalvikvm", this.getClass().getName() + "");
		System.gc();
		try {
			setContentView(UIManager.getUserInterface()
					.getGangGroupsActivityScreen());

			super.onCreate(savedInstanceState);
			// Remembers tutorial mode. This later triggers the help dialog after the list loads,
			// and it is forwarded to VisitGangGroupActivity.
			if (CoreConstants.isGangsSTutorialComplete == false) {
				isGangTutorial = true;
				params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			}
			/** enable time based bundle offer */
			showTimeBaseBundleOffer(14);
			findViewById(R.id.BG_Screen_GangGroups).setLayoutParams(
					Settings.SCREEN_RESOLUTION);
			prepareGameScreen();
			setClickListners();
			// Gives responseMsg two empty slots before any request has run.
			responseMsg = new String[2];
			/**
			 * save the current activity reference into Constants class
			 * */
			Constants.GANGGROUPSACTIVITY = this;
			// With no player data there is nothing to show, so the game restarts. Otherwise the
			// ticker, the header and the list fetch start in that order.
			if (CoreConstants.GANG_INFO == null) {
				restartGame();
			} else {
				StartUiThread();
				loadAndDisplayUserData();
				loadGangsFromServer();
			}
		} catch (Exception ex) {
			// Any failure during setup shows a failure dialog instead of crashing the activity.
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN GangGroups: " + ex.toString());
			Settings.showDialog(GangGroupsActivity.this,
					getString(R.string.msg_load_ganggroups_failed));
		}

	}

	/**
	 * Called from onCreate, after a successful group creation, and from the Load button of the
	 * retry dialog. The list and buttons are redrawn in updateUIWithResults.
	 */
	private void loadGangsFromServer() {
		showWaitDialog("Loading...");
		Thread t = new Thread() {
			public void run() {
				loadGangs();
				handler.post(displayUI);
			}
		};
		t.start();
	}

	/**
	 * Goes back to StartGame and finishes both this screen and the dashboard. If
	 * Constants.dashBoard is null, the resulting exception is swallowed.
	 */
	private void restartGame() {
		Intent restart = new Intent(GangGroupsActivity.this, StartGame.class);
		startActivity(restart);
		finish();
		try {
			/** To finish the Dashboard activity completely. */
			Constants.dashBoard.finish();
		} catch (Exception e) {
		}
	}

	/**
	 * To remove the wait dialog and dismiss once data loads updated....
	 * */
	private void updateUIAfterVisitGang() {
		// The dialog is dismissed first, whatever the outcome.
		dismissWaitDialog();
		// visitGang starts with a fresh two-slot array, so a null status means the request or the
		// parse failed. For example, a network error leaves the response as "", the parse is
		// skipped, and the generic toast appears.
		if (responseMsg != null && responseMsg[0] != null) {
			if (responseMsg[0].equals("success")) {
				/** clear cached wars data */
				CoreConstants.GANGGROUP_WARS_HISTORY_INFO = null;
				CoreConstants.GANGGROUP_WARS_INFO = null;
				// The visit by code passes id 0 and the action "visitGangByCode", so
				// VisitGangGroupActivity receives only the action to act on.
				finishAndGotoVisitGang("visitGangByCode", 0);
			} else if (!responseMsg[0].equals("success")) {
				showToast(responseMsg[1], GangGroupsActivity.this);
			}
		} else {
			showToast(getString(R.string.msg_could_not_load_gangs_group),
					GangGroupsActivity.this);
		}
	}

	/**
	 * Caches the four timer TextViews that updateCounters writes every tick, then applies the bold
	 * and regular typefaces to the header views.
	 */
	private void prepareGameScreen() {

		txtCashTime = (TextView) findViewById(R.id.txtCashTime);
		txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
		txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
		txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);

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

	}

	/**
	 * To show dynamic buttons..
	 * */
	private void createMyGangAndWarButtons() {
		// All three controls are hidden first, then exactly one is shown. A group id of 0 shows
		// the create button. A non-zero id with status "1" shows the war panel. Any other status,
		// including null, shows the my-gang button. Exceptions, for example a null GANG_INFO, are
		// ignored and leave all three hidden.
		try {
			((RelativeLayout) findViewById(R.id.ll_mywar))
					.setVisibility(View.GONE);
			((Button) findViewById(R.id.btn_mygang)).setVisibility(View.GONE);
			((Button) findViewById(R.id.btn_creategang))
					.setVisibility(View.GONE);
			if (CoreConstants.GANG_INFO.getGangGroupId() != 0) {
				if (CoreConstants.GANG_INFO.getGangGroupstatus() != null
						&& CoreConstants.GANG_INFO.getGangGroupstatus()
								.equals("1")) {
					((RelativeLayout) findViewById(R.id.ll_mywar))
							.setVisibility(View.VISIBLE);
				} else {
					((Button) findViewById(R.id.btn_mygang))
							.setVisibility(View.VISIBLE);
				}
			} else {
				((Button) findViewById(R.id.btn_creategang))
						.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fills the header from GANG_INFO. The progress bar's max is the level's max experience and
	 * its progress is the current experience. For example, 40 of 100 gives a bar at 40 and the
	 * text "(40/100)". txtLevel is written "0" first and then overwritten with the real level.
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
				progressBar = (ProgressBar) findViewById(R.id.levelProgress);
				progressBar
						.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
				progressBar.setProgress(CoreConstants.GANG_INFO
						.getLevelExperience());
				TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
				txtExpPoints
						.setText("("
								+ CoreConstants.GANG_INFO.getLevelExperience()
								+ "/"
								+ CoreConstants.GANG_INFO
										.getLevelMaxExperience() + ")");

			} catch (Exception e) {
				// A failure partway through leaves the views already set and shows the failure
				// dialog.
				Settings.showDialog(GangGroupsActivity.this,
						getString(R.string.msg_load_ganggroups_failed));
			}
		}
	}

	/*
	 * timer
	 */
	private void updateCounters() {
		try {
			// Methods.updateCounters returns four strings in the order cash, energy, health,
			// stamina. Any failure is ignored and the next tick tries again.
			String[] values = Methods.updateCounters();
			txtCashTime.setText(values[0]);
			txtEnergyTime.setText(values[1]);
			txtHealthTime.setText(values[2]);
			txtStaminaTime.setText(values[3]);
		} catch (Exception ex) {
		}

	}

	/*
	 * timer
	 */
	private void updateTimelyStats() {
		try {
			// Only the current values, at indexes 0 to 2 (energy, health, stamina), change per
			// tick. The max values stay as set by loadAndDisplayUserData.
			int[] stats = Methods.getUpdateTimelyStats();
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(stats[0]
					+ "");
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(stats[1]
					+ "");
			((TextView) findViewById(R.id.txtCurrentStamina)).setText(stats[2]
					+ "");

		} catch (Exception ex) {
		}

	}

	/**
	 * Runs on a worker thread. The result is reset to null before the request, so a failed request
	 * leaves null and never the previous list.
	 */
	private void loadGangs() {
		String response = "";
		responseMsg = new String[2];
		gangsGroupResponseInfo = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("imeiNumber", Constants.DEVICE_IDENTIFIER + "");
			params.put("isganggrouptutorialcomplete", Constants.GANG_TUTORIAL
					+ "");
			response = ConnectionManager.sendRequest("getGangGroups.aspx",
					params);
		} catch (GWException e) {
		}
		// A GWException keeps response at "", so parsing is skipped and the result stays null.
		if (!response.equals("")) {
			try {
				gangsGroupResponseInfo = XMLResponseParser
						.getGangsGroupResponseInfo(response, 0);
			} catch (GWException e) {
			}
		}

	}

	/**
	 * To remove the wait dialog and dismiss once data loads updated....
	 * */
	private void updateUIWithResults() {
		// Runs on the main thread through displayUI. On success it refreshes stats, shows the NEW
		// list, picks the action button, and in tutorial mode opens the help dialog.
		dismissWaitDialog();
		if (gangsGroupResponseInfo != null) {
			updateUserStats();
			// Each successful load resets the view to the NEW tab and highlights it.
			loadAndDisplayUserData(NEW);
			try {
				createMyGangAndWarButtons();
			} catch (Exception e) {
			}
			if (isGangTutorial) {
				showHelpDialog();
			}
			/** enable time based bundle offer */
			showTimebaseBundle();
		} else {
			showLoadGangGroupsDialog(this,
					getString(R.string.msg_could_not_load_gangs_group_net_fail));
		}
	}

	/**
	 * Shows one of the four lists. A new adapter is built on every tab switch, with this activity
	 * as the row click listener. A null or empty list hides the ListView and shows the no-item
	 * text instead.
	 */
	private void loadAndDisplayUserData(int listType) {
		try {
			List<GangGroup> list = getList(listType);
			if (list != null && list.size() > 0) {
				((ListView) findViewById(R.id.ll_list))
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.txt_noitem))
						.setVisibility(View.GONE);
				((ListView) findViewById(R.id.ll_list))
						.setAdapter(new GangsListAdapter(
								GangGroupsActivity.this,
								R.layout.ganggroup_row, list,
								GangGroupsActivity.this));
			} else {
				((ListView) findViewById(R.id.ll_list))
						.setVisibility(View.GONE);
				((TextView) findViewById(R.id.txt_noitem))
						.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}

	/*
	 * set click listners
	 */
	private void setClickListners() {
		// Every control sends its clicks to onClick. If one lookup fails, the swallowed exception
		// leaves the remaining controls without listeners.
		try {
			findViewById(R.id.btnBack).setOnClickListener(this);
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);
			((Button) findViewById(R.id.btn_visit)).setOnClickListener(this);
			((Button) findViewById(R.id.btn_creategang))
					.setOnClickListener(this);
			((Button) findViewById(R.id.btn_mygang)).setOnClickListener(this);
			((RelativeLayout) findViewById(R.id.ll_mywar))
					.setOnClickListener(this);
			((Button) findViewById(R.id.btn_mywar)).setOnClickListener(this);
			((RelativeLayout) findViewById(R.id.btn_new))
					.setOnClickListener(this);
			((RelativeLayout) findViewById(R.id.btn_random))
					.setOnClickListener(this);
			((RelativeLayout) findViewById(R.id.btn_warswon))
					.setOnClickListener(this);
			((RelativeLayout) findViewById(R.id.btn_respected))
					.setOnClickListener(this);
			findViewById(R.id.help).setOnClickListener(this);
		} catch (Exception e) {
		}

	}

	/**
	 * Maps listType to a list and highlights the matching tab. The result is null when there is no
	 * response or the type is unknown, and no tab highlight changes in that case.
	 */
	private List<GangGroup> getList(int listType) {
		List<GangGroup> list = null;
		if (gangsGroupResponseInfo != null) {

			if (listType == NEW) {
				list = gangsGroupResponseInfo.getNewList();
				setBackgroundImage((RelativeLayout) findViewById(R.id.btn_new));
			} else if (listType == RANDOM) {
				list = gangsGroupResponseInfo.getRandomList();
				setBackgroundImage((RelativeLayout) findViewById(R.id.btn_random));
			} else if (listType == WARSWON) {
				list = gangsGroupResponseInfo.getWarWonList();
				setBackgroundImage((RelativeLayout) findViewById(R.id.btn_warswon));
			} else if (listType == RESPECTED) {
				list = gangsGroupResponseInfo.getRespectedList();
				setBackgroundImage((RelativeLayout) findViewById(R.id.btn_respected));
			}
		}
		return list;
	}

	/**
	 * Resets all four tabs to one background color, then gives v a different color, so only the
	 * tab passed in stands out.
	 */
	private void setBackgroundImage(View v) {
		try {
			((RelativeLayout) findViewById(R.id.btn_new))
					.setBackgroundColor(Color.parseColor("#50000000"));
			((RelativeLayout) findViewById(R.id.btn_random))
					.setBackgroundColor(Color.parseColor("#50000000"));
			((RelativeLayout) findViewById(R.id.btn_warswon))
					.setBackgroundColor(Color.parseColor("#50000000"));
			((RelativeLayout) findViewById(R.id.btn_respected))
					.setBackgroundColor(Color.parseColor("#50000000"));
			v.setBackgroundColor(Color.parseColor("#99000000"));
		} catch (Exception e) {
		}
	}

	/**
	 * Writes cash and the current stats from GANG_INFO again after a successful list load.
	 */
	private void updateUserStats() {
		try {
			String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO
					.getCashInHand());
			((TextView) findViewById(R.id.txtCash)).setText(cash);
			((TextView) findViewById(R.id.txtCurrentEnergy))
					.setText(CoreConstants.GANG_INFO.getCurrentEnergy() + "");
			((TextView) findViewById(R.id.txtCurrentHealth))
					.setText(CoreConstants.GANG_INFO.getCurrentHealth() + "");
			((TextView) findViewById(R.id.txtCurrentStamina))
					.setText(CoreConstants.GANG_INFO.getCurrentStamina() + "");
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first, then the click is matched by view id. Most navigation branches
		// finish this screen.
		super.onClick(v);
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.help) {
			showHelpDialog();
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
			Intent gangDialog = new Intent(this, GangInfoDialog.class);
			// The whole GANG_INFO object is passed as the "gang" extra.
			gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
			startActivityForResult(gangDialog, 1901);
			finish();
		} else if (v.getId() == R.id.btn_new) {
			loadAndDisplayUserData(NEW);
		} else if (v.getId() == R.id.btn_random) {
			loadAndDisplayUserData(RANDOM);
		} else if (v.getId() == R.id.btn_warswon) {
			loadAndDisplayUserData(WARSWON);
		} else if (v.getId() == R.id.btn_respected) {
			loadAndDisplayUserData(RESPECTED);
		} else if (v.getId() == R.id.btn_creategang) {
			// Creating a group needs level 25 or higher. For example, a level 24 player gets the
			// RefillDialog instead, and its result comes back through onDialogResult with
			// REDIRECT_DIALOG_CODE.
			if (CoreConstants.GANG_INFO.getLevel() >= 25) {
				creatGangDialog();
			} else {
				RefillDialog dialog = new RefillDialog(
						GangGroupsActivity.this, REDIRECT_DIALOG_CODE,
						Constants.StatsName.LEVEL, -1, 2);
				dialog.show();
			}
		} else if (v.getId() == R.id.btnClose) {
			removeChild();
		} else if (v.getId() == R.id.ll_mywar || v.getId() == R.id.btn_mywar) {
			loadWar();
		} else if (v.getId() == R.id.btn_visit) {
			String gangCode = ((EditText) findViewById(R.id.et_gangcode))
					.getText().toString();
			// A code that is blank after trimming only shows a toast. For example, "  " trims to
			// "" and no request is sent.
			if (gangCode.trim().equalsIgnoreCase("") || gangCode == null) {
				Toast.makeText(GangGroupsActivity.this,
						getString(R.string.msg_enter_gangs_group_code),
						Toast.LENGTH_SHORT).show();
			} else {
				// The cached group is cleared before each visit, by code, own group or row.
				CoreConstants.GANGGROUP = null;
				visitGangFromServer(gangCode, 0);
				try {
					// Analytics call. Any failure is ignored so the visit still proceeds.
					Settings.logDesignEvent("OW: Gangs: visit", 0.0F);
				} catch (Exception e) {
				}
			}
		} else if (v.getId() == R.id.btn_mygang) {
			CoreConstants.GANGGROUP = null;
			// Opens the player's own group by its id from GANG_INFO.
			finishAndGotoVisitGang("myGang",
					CoreConstants.GANG_INFO.getGangGroupId());
		} else {
			try {
				// Any other click is treated as a list row carrying a GangGroup tag. A tag of
				// another type throws and is ignored, and ids of 0 or less are skipped.
				GangGroup gang = (GangGroup) v.getTag();
				if (gang != null && gang.getId() > 0) {
					CoreConstants.GANGGROUP = null;
					finishAndGotoVisitGang("visitGang", (long) gang.getId());
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Removes the view and view its child if child is available.
	 */
	private void removeChild() {
		// Clears the tutorial overlay when it has children. This is used by the btnClose click.
		try {
			if (((RelativeLayout) findViewById(R.id.tutorialLayout))
					.getChildCount() > 0) {
				((RelativeLayout) findViewById(R.id.tutorialLayout))
						.removeAllViews();
			}
		} catch (Exception ex) {
		}
	}

	/** Shows help Dialog */
	private void showHelpDialog() {
		// Request code 2000 is what onDialogResult checks, together with RESULT_OK, to show the
		// next tutorial hint.
		HelpDialog hd = new HelpDialog(this, 2000, 1);
		hd.show();
	}

	/*
	 * 
	 * Finish this Activity and go to visiting gang activity.
	 */
	private void finishAndGotoVisitGang(String action, long id) {
		// Extras are the group id as a long, the action ("visitGangByCode", "myGang" or
		// "visitGang") and the tutorial flag.
		Intent i = new Intent(GangGroupsActivity.this,
				VisitGangGroupActivity.class);
		i.putExtra("gangGroupId", id);
		i.putExtra("action", action);
		i.putExtra("isGangTutorial", isGangTutorial);
		startActivity(i);
		finish();
	}

	/*
	 * 
	 * Finish this Activity and go to War activity.
	 */
	private void loadWar() {
		/** clear cached wars data */
		CoreConstants.GANGGROUP_WARS_HISTORY_INFO = null;
		// Both war caches are cleared before the war screen opens, the same as after a visit by
		// code.
		CoreConstants.GANGGROUP_WARS_INFO = null;
		/** Start activity */
		startActivity(new Intent(GangGroupsActivity.this, WarActivity.class));
		/** finish this activity */
		finish();
	}

	/**
	 * 
	 * Visit a gang group by its code on a background thread
	 */
	private void visitGangFromServer(final String gangGroupCode,
			final long gangGroupId) {
		// Same worker pattern as loadGangsFromServer, but the result lands in responseMsg and is
		// handled by updateUIAfterVisitGang.
		showWaitDialog("Loading...");
		Thread t = new Thread() {
			public void run() {
				visitGang(gangGroupCode, gangGroupId);
				handler.post(displayUIVisitGang);
			}
		};
		t.start();
	}

	/**
	 * 
	 * Request the gang group with the given code from the server
	 */
	private void visitGang(String gangGroupCode, long gangGroupId) {
		// Runs on a worker thread. When the code is null, only gangId is sent. The request sends
		// filterType "0", while the parse uses CoreConstants.FILTERTYPES.GANG_VISIT.
		responseMsg = new String[2];
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			if (gangGroupCode != null) {
				params.put("gangGroupCode", gangGroupCode + "");
				params.put("gangGroupId", gangGroupId + "");
				params.put("filterType", "0");
			}
			response = ConnectionManager.sendRequest("getGangGroup.aspx",
					params);
		} catch (GWException e) {
		}
		if (!response.equals("")) {
			try {
				responseMsg = XMLResponseParser.visitGangGroups(response, CoreConstants.FILTERTYPES.GANG_VISIT);
			} catch (GWException e) {
			}
		}
	}

	private void creatGangDialog() {
		// The flag blocks a second dialog on repeated taps. The Ok and Cancel handlers and Back
		// reset it, so the button works again after any of them.
		if (!createGang) {
			createGang = true;
			try {
				final Dialog dialog_confirmation = new Dialog(
						GangGroupsActivity.this,
						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				// The cost text reads gangsGroupResponseInfo, so the dialog relies on a successful
				// list load.
				dialog_confirmation.setContentView(R.layout.create_ganggroup_dialog);
				((TextView) dialog_confirmation.findViewById(R.id.tv_gangCost))
						.setText("Required RP : "
								+ gangsGroupResponseInfo.getGangCreatingCost());
				((Button) dialog_confirmation.findViewById(R.id.btnOk))
						.setText(getString(R.string.txt_ok));
				((Button) dialog_confirmation.findViewById(R.id.btnOk))
						.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								dialog_confirmation.dismiss();
								createGang = false;
								gangName = ((EditText) dialog_confirmation
										.findViewById(R.id.editGangGroupName))
										.getText().toString();
								if (verifyUserName()) {
									if (gangName.trim().equalsIgnoreCase("")
											|| gangName == null) {
										Toast.makeText(
												GangGroupsActivity.this,
												getString(R.string.msg_creat_gang_text),
												Toast.LENGTH_SHORT).show();
									} else {
										// Respect points are compared with the creation cost. For
										// example, with a cost of 50 and 30 points the in-app
										// screen opens, while 50 or more points send the create
										// request.
										if (CoreConstants.GANG_INFO.getRespectPoints() < gangsGroupResponseInfo
												.getGangCreatingCost()) {
											gotoInappScreen();
										} else {
											createGangCall(gangName.trim());
										}
									}
								}
							}
						});
				((Button) dialog_confirmation.findViewById(R.id.btnCancel))
						.setText(getString(R.string.txt_cancel));
				((Button) dialog_confirmation.findViewById(R.id.btnCancel))
						.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								createGang = false;
								dialog_confirmation.dismiss();
							}
						});
				dialog_confirmation.setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						createGang = false;
					}
				});
				dialog_confirmation.show();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * This screen is not finished, so returning from InAppProducts lands here again.
	 */
	private void gotoInappScreen() {
		Intent intent2 = new Intent(GangGroupsActivity.this, InAppProducts.class);
		intent2.putExtra("inAppFrom", "GangGroupsActivity");
		startActivity(intent2);
	}

	/**
	 * The name is trimmed by the caller. The worker stores its outcome in responseMsg and
	 * updateUIAfterCreateGangResults reports it.
	 */
	private void createGangCall(final String gangName) {
		showWaitDialog("Creating...");
		Thread t = new Thread() {
			public void run() {
				createGang(gangName);
				handler.post(displayUIAfterCreateGang);
			}

		};
		t.start();
	}

	private void updateUIAfterCreateGangResults() {
		dismissWaitDialog();
		// On success any server message is shown and the list is fetched again through
		// loadGangsFromServer. On failure the server message is preferred, and the generic text is
		// used only when that message is null or empty.
		if (responseMsg[0] != null && responseMsg[0].equals("success")) {
			if (responseMsg[1] != null && !responseMsg[1].equals("")) {
				showToast(responseMsg[1], GangGroupsActivity.this);
			}
			loadGangsFromServer();
		} else if (responseMsg[1] != null && !responseMsg[1].equals("")) {
			showToast(responseMsg[1], GangGroupsActivity.this);
		} else {
			showToast(getString(R.string.msg_creat_gang_fail),
					GangGroupsActivity.this);
		}
	}

	/**
	 * 
	 * Create a gang with given name
	 * 
	 * @param gangName
	 *            name of gang to be created
	 */
	private void createGang(String gangName) {
		// Runs on a worker thread. The same "" response check as loadGangs keeps responseMsg empty
		// when the request fails.
		String response = "";
		responseMsg = new String[2];

		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("imeiNumber", Constants.DEVICE_IDENTIFIER + "");
			params.put("gangGroupName", gangName + "");
			response = ConnectionManager.sendRequest("createganggroup.aspx",
					params);

		} catch (GWException e) {
		}
		if (!response.equals("")) {
			try {
				responseMsg = XMLResponseParser.getCreategangGroups(response, 0);

			} catch (GWException e) {
			}
		}
	}

	/**
	 * Posting to the main-thread handler lets this be called from any thread.
	 */
	public void showToast(final String msg, final Context c) {
		try {
			handler.post(new Runnable() {
				public void run() {
					Toast toast = Toast.makeText(c, msg, Toast.LENGTH_LONG);
					toast.show();
				}
			});
		} catch (Exception e) {
		}
	}

	private boolean verifyUserName() {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2001 is handled, and it resets Constants.IS_FIGHTACTION_INITIALIZED.
		if (requestCode == 2001) {
			Constants.IS_FIGHTACTION_INITIALIZED = false;
		}
	}

	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {
		// Tutorial step after the help dialog closes with OK. The overlay is replaced by a 300 by
		// 110 dp hint box, left-aligned with margins of 40 and 30 dp.
		if (isGangTutorial && requestCode == 2000 && resultCode == RESULT_OK) {
			params = null;
			params = new RelativeLayout.LayoutParams(
					Settings.dpToPx(300, this), Settings.dpToPx(110, this));
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			params.leftMargin = Settings.dpToPx(40, this);
			params.topMargin = Settings.dpToPx(30, this);
			try {
				if (((RelativeLayout) findViewById(R.id.tutorialLayout))
						.getChildCount() > 0) {
					((RelativeLayout) findViewById(R.id.tutorialLayout))
							.removeAllViews();
				}
				((RelativeLayout) findViewById(R.id.tutorialLayout))
						.addView(
								LayoutUtility
										.createTutorialDialogView(
												getString(R.string.msg_tab__visit_gangs_group_info),
												this, true, this), params);
			} catch (Exception ex) {
			}
		}

		String status, action;

		// Of the redirect buttons, only "btnGOTOJOBS" and "btnGOTOFIGHT" navigate from here. A
		// null data or action throws and is ignored.
		if (requestCode == REDIRECT_DIALOG_CODE && resultCode == RESULT_OK) {
			try {
				Bundle b = data.getExtras();
				status = b.getString("status");
				action = b.getString("action");

				if (action.equalsIgnoreCase("btnRefillGodfather")
						|| action.equalsIgnoreCase("btnGOTOGF")
						|| action.equalsIgnoreCase("btnGOTOSOCIAL")) {
					// nothing to do for these actions
				} else if (action.equalsIgnoreCase("btnGOTOJOBS")) {
					finishAndGoToJobs();
				} else if (action.equalsIgnoreCase("btnGOTOFIGHT")) {
					finishAndGoToFight();
				} else if (action.equalsIgnoreCase("btnRefillOnlineWar")
						|| action.equalsIgnoreCase("btnRefillBusiness")
						|| action.equalsIgnoreCase("btnRefillRP")
						|| action.equalsIgnoreCase("btnRefillProperties")) {
					// nothing to do for these actions
				} else if (status.equalsIgnoreCase(Constants.StatsName.ENRGY)) {
					action.equalsIgnoreCase("btnRefillPack");
				}
			} catch (Exception ex) {
			}
		}
		// The parent's handler runs for every dialog result, after the local handling.
		super.onDialogResult(requestCode, resultCode, data);
	}

	private void finishAndGoToJobs() {
		// The jobs list is cleared before Jobs starts.
		Settings.ClearJobsList();
		Intent intent = new Intent(GangGroupsActivity.this, Jobs.class);
		startActivity(intent);
		finish();
	}

	private void finishAndGoToFight() {
		Intent intent = new Intent(GangGroupsActivity.this, Fight.class);
		startActivity(intent);
		finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// A null timer throws here and the exception is ignored.
				timer.cancel();
			} catch (Exception ex) {
			}
			timer = null;
			isStopped = true;
			avoidUIUpdation = true;
			// The screen finishes, and super.onKeyDown still receives the key.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops the timer refresh thread
	 */
	@Override
	public void onPause() {
		// Stopping the ticker keeps it from posting while the screen is not visible. isPaused
		// tells onResume to refresh.
		StopUiThread();
		isPaused = true;
		super.onPause();
	}

	private void reportErr(String packageName) {

		// Opens ReportErr with the package name and finishes this screen.
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();
	}

	@Override
	public void onResume() {
		// Only a resume after a pause does work. A non-empty name from Settings.checkGameChoori
		// opens ReportErr. Otherwise the ticker restarts and the header is refreshed.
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
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Marks the stop so that onRestart refreshes the header.
		isStopped = true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/*
	 * onRestart event of activity.
	 */
	@Override
	public void onRestart() {
		// After a stop, the header is refreshed from GANG_INFO before the parent's onRestart runs.
		if (isStopped) {
			loadAndDisplayUserData();
			isStopped = false;
		}
		super.onRestart();
	}

	/*
	 * When activity is destroyed, perform tasks to optimize memory usage.
	 */
	@Override
	protected void onDestroy() {
		// Drawables under the root view are released before destruction.
		Settings.unbindDrawables(findViewById(R.id.Root_GangGroups));
		System.gc();
		super.onDestroy();
	}

	/**
	 * 
	 * @param dialogtxt
	 *            Shows a wait dialog with message
	 */
	public void showWaitDialog(String dialogtxt) {
		// One ProgressDialog is reused. The message is changed only when the dialog is not
		// showing, so a call while it is visible keeps the old text. For example, "Creating..."
		// during a visible "Loading..." is not applied.
		try {
			if (waitDialog == null) {
				waitDialog = new ProgressDialog(GangGroupsActivity.this);
				waitDialog.setMessage(dialogtxt);
				waitDialog.setIndeterminate(true);
				if (!waitDialog.isShowing())
					waitDialog.show();
			} else {
				if (!waitDialog.isShowing()) {
					waitDialog.setMessage(dialogtxt);
					waitDialog.show();
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Dismiss wait dialog
	 */
	public void dismissWaitDialog() {
		try {
			// Safe to call with no dialog yet, and any dismiss failure is ignored.
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception ex) {
		}
	}

	/**
	 * @param context
	 * @param message
	 * 
	 *            Shows the dialog which load data from server again
	 */
	public void showLoadGangGroupsDialog(Context context, String message) {
		try {
			// Retry prompt after a failed list load. "Load" fetches again and "Close" finishes the
			// screen. It cannot be cancelled, so one of the two must be chosen.
			AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(message)
					.setNegativeButton("Load",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									loadGangsFromServer();
								}
							})
					.setPositiveButton("Close",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).setCancelable(false);

			confirmDialog.show();
		} catch (Exception e) {
		}
	}

}
