/*
 * Shows one gang group, either the player's own or another, loaded from the game server, with tabs
 * for members, fighters, wall messages, chat messages and war history, plus a top bar of the
 * player's own stats. Worker threads call ConnectionManager.sendRequest, parse the reply with
 * XMLResponseParser into responseMsg or shared game state, then post a Runnable to handler; most
 * actions end in displayUI, which rebuilds the buttons and the current tab from
 * GangGroupResponseBO. postMessageType and SELECTED_TAB decide which tab that rebuild shows. A
 * separate one-second loop refreshes the stat timers. Results of the invitation, role, boss-leave,
 * rename and redirect dialogs come back through onDialogResult, which starts the matching network
 * call.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.GangGroup;
import com.melviren.roleplayinggame.bo.GangGroupWarsHistoryInfo;
import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.bo.GangMessageInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.EditGangMemberRoleDialog;
import com.zenlenix.nationsatwar.UI.Views.GangGroupMembersListAdapter;
import com.zenlenix.nationsatwar.UI.Views.HelpDialog;
import com.zenlenix.nationsatwar.UI.Views.LayoutUtility;
import com.zenlenix.nationsatwar.UI.Views.MessagesListAdapter;
import com.zenlenix.nationsatwar.UI.Views.RefillDialog;
import com.zenlenix.nationsatwar.UI.Views.TextProgressBar;
import com.zenlenix.nationsatwar.UI.Views.WarsListAdapter;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Also serves as the click listener for the header boxes, tab bars, paging and search buttons, and
 * for the row buttons built by the list adapters, which receive this activity as their listener.
 */
public class VisitGangGroupActivity extends RPGParentActivity implements
		View.OnClickListener {

	Animation animation;

	/**
	 * Layout params for the tutorial speech bubble. They are built in onCreate when the tutorial
	 * flag is set, and runAnimation changes their left margin before each bubble is added.
	 */
	RelativeLayout.LayoutParams params;

	/**
	 * Progress within the current reputation step (0 to 100) and the step number, both worked out
	 * in loadGangDataUI; repLevel is shown again in the stats dialog.
	 */
	private int levelRep;
	private int repLevel;
	private boolean createGang;

	/**
	 * Set by leaveGang after a successful leave, so the next updateUIWithResults returns to the
	 * group list.
	 */
	private boolean finishThis;
	private EditText et_search_gang;

	private ProgressDialog waitDialog;
	/**
	 * Two entries, status then message, written by the worker threads and read back on the main
	 * thread by the display callbacks; a status of "success" counts as success.
	 */
	private String[] responseMsg;

	/**
	 * Request codes handed to the dialogs below and matched again in onDialogResult to tell their
	 * results apart.
	 */
	private final int INVITATION_CODE = 2100;
	private final int WAR_HITORY_DIALOG_CODE = 2101;
	private final int REDIRECT_DIALOG_CODE = 2102;
	private final int BOOS_LEAVE_GANG_CODE = 2103;
	private final int CHANGE_GANGGROUP_NAME_CODE = 2104;

	/**
	 * Reply of the rename request, set by availOffer on a worker thread and read by updateUI on
	 * the main thread.
	 */
	private String responseMessage;

	/**
	 * The code also uses 2 for fighters, 3 for wars and -1 for members or no tab;
	 * updateUIWithResults maps it back to a tab, and it is sent as the message type when posting
	 * or refreshing.
	 */
	private int postMessageType = -1;// 0 = wall, 1 = Chat

	/**
	 * Set when a war invitation is accepted, so the next updateUIWithResults opens the war screen.
	 */
	private boolean gotoWar;

	/**
	 * The group on screen, copied from CoreConstants.GANGGROUP after a successful load; the action
	 * methods edit its lists in place so the redraw shows the change without reloading.
	 */
	private GangGroup GangGroupResponseBO;

	private TextView txtEnergyTime, txtHealthTime, txtStaminaTime, txtCashTime;

	private ProgressBar progressBar;
	/**
	 * Keeps the stats dialog from being opened twice; cleared when that dialog is dismissed or
	 * fails to build.
	 */
	private boolean viewStat;

	/**
	 * Cancelled on the back key when set; the cancel is wrapped in a try because it may be null.
	 */
	private Timer timer;

	boolean isVisit = false;

	/**
	 * Tab identifiers used by loadAndDisplayUserData(int) and setHeightOfVisitNeighborhood.
	 * SELECTED_TAB holds a tab to open once a pending fetch finishes, or -1 for none.
	 */
	private int MEMBERS = 1;
	private int FIGHTERS = 2;
	private int WALLMESSAGES = 3;
	private int CHATMESSAGES = 4;
	private int WARS = 5;
	private int SELECTED_TAB = -1;
	/**
	 * Members are paged 20 at a time; chunkNo is the zero-based page that Previous and Next
	 * change.
	 */
	private int CHUNK_SIZE = 20;
	private int chunkNo;
	/**
	 * Sent as offerId with the rename request in availOffer.
	 */
	private int OFFER_ID = 3001;
	/**
	 * True while the members list is filtered by the search text; any edit of the search box turns
	 * it off again.
	 */
	private boolean isSearchByName;
	/**
	 * Member chosen in the role dialog, kept here because the dialog's result arrives later in
	 * onDialogResult.
	 */
	private long memberGangID = -1;
	/**
	 * Lifecycle markers: onResume and onRestart refresh the stats only after a pause or a stop
	 * respectively.
	 */
	private boolean isPaused = false;
	private boolean isStopped = false;
	/**
	 * When true, the next invitation load only updates the count badge instead of opening the
	 * invitations dialog.
	 */
	boolean isAutoInvitationCall = false;
	private Thread myRefreshThread = null;

	/**
	 * Created when the activity is constructed on the main thread, so Runnables posted here run on
	 * the UI thread; worker threads use it for every screen update.
	 */
	private final Handler handler = new Handler();

	/**
	 * Tutorial mode comes from the intent. Each flag records that a tab's tutorial bubble has been
	 * shown, so a second tap on that tab removes the bubble instead.
	 */
	boolean isGangTutorial = false;
	boolean ARMY_DIALOG_TUTORIAL = false;
	boolean FIGHTER_DIALOG_TUTORIAL = false;
	boolean CHAT_DIALOG_TUTORIAL = false;
	boolean WALL_DIALOG_TUTORIAL = false;
	boolean WAR_DIALOG_TUTORIAL = false;
	boolean isAlreadyShow = false;
	/**
	 * Launch action and target group id from the intent; from is cleared once a fetch succeeds.
	 */
	String from = "";
	long gangGroupId = 0;

	/**
	 * Starts the stat refresh loop unless one is already running, so calls from onCreate and
	 * onResume do not stack threads.
	 */
	public void StartUiThread() {
		if (myRefreshThread == null) {
			myRefreshThread = new Thread(new updateUI());
			myRefreshThread.start();
		}
	}

	/**
	 * Loop body of the refresh thread: once a second it posts updateTimers to the main thread
	 * until the thread is interrupted.
	 */
	class updateUI implements Runnable {
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				timerViewsHandler.post(updateTimers);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// Thread.sleep clears the interrupt flag when it throws, so it is set again
					// here to let the while condition end the loop.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Interrupts the loop and drops the reference so a later StartUiThread can start a fresh one.
	 */
	public void StopUiThread() {
		if (myRefreshThread != null) {
			myRefreshThread.interrupt();
			myRefreshThread = null;
		}
	}

	/**
	 * Runs on the main thread each second to redraw the regeneration timers and the current
	 * energy, health and stamina.
	 */
	private final Runnable updateTimers = new Runnable() {
		public void run() {
			updateCounters();
			updateTimelyStats();
		}
	};

	private final Handler timerViewsHandler = new Handler();

	/**
	 * Builds the screen, wires listeners, reads the launch extras, then either restarts the game
	 * when no player data is loaded or starts the refresh loop and loads the group. Any failure
	 * logs and shows the load-failed dialog.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {

		Log.i("dalvikvm", getClass().getName() + "");
		System.gc();
		try {
			setContentView(UIManager.getUserInterface()
					.getVisitGangGroupActivityScreen());
			super.onCreate(savedInstanceState);
			findViewById(R.id.BG_Screen_GangGroups).setLayoutParams(
					Settings.SCREEN_RESOLUTION);

			prepareGameScreen();
			setClickListners();
			editTextNameSearch();
			diableOrEnableButton((Button) findViewById(R.id.btn_search_gang),
					true);
			// Extras are read in their own try: if they are missing the exception is swallowed and
			// from, gangGroupId and the tutorial flag keep their defaults.
			try {

				Bundle bundle = getIntent().getExtras();
				from = bundle.getString("action");
				gangGroupId = bundle.getLong("gangGroupId");

				isGangTutorial = bundle.getBoolean("isGangTutorial");
				if (isGangTutorial) {
					params = new RelativeLayout.LayoutParams(
							Settings.dpToPx(300, this), Settings
									.dpToPx(100, this));
					params.addRule(9, -1);
					params.leftMargin = Settings.dpToPx(20, this);

				}
				params.topMargin = Settings.dpToPx(15, this);
			} catch (Exception e) {
			}
			responseMsg = new String[2];
			// Publishes this instance through a static field in Constants.
			Constants.VISITGANGGROUPACTIVITY = this;

			// Without the player's gang data nothing here can be shown, so the game is restarted.
			if (CoreConstants.GANG_INFO == null) {
				restartGame();
			} else {
				StartUiThread();
				loadAndDisplayUserData();

				// Arriving by group code with the group already loaded skips the request:
				// loadFromServer false only posts the display step, which reads
				// CoreConstants.GANGGROUP directly.
				if (from != null && from.equalsIgnoreCase("visitGangByCode")
						&& CoreConstants.GANGGROUP != null) {
					loadGangFromServer("0", gangGroupId, CoreConstants.FILTERTYPES.GANG_VISIT, false);
				} else {
					loadGangFromServer("0", gangGroupId, CoreConstants.FILTERTYPES.GANG_VISIT, true);
				}

			}
		} catch (Exception e) {
			Log
					.e(getString(R.string.tag_exception_oncreate),
							"ERROR IN GangGroups: " + e.toString());
			Settings.showDialog(this,
					getString(R.string.msg_load_ganggroups_failed));
		}
	}

	/**
	 * Shows the wait dialog, fetches the group on a worker thread when asked, then posts
	 * displayUIAfterLoadVisitGang, whose failure path offers a retry dialog.
	 */
	private void loadGangFromServer(final String gangGroupCode,
			final long gangGroupId, final int filterType,
			final boolean loadFromServer) {

		showWaitDialog("Loading...");
		Thread t = new Thread() {

			public void run() {

				if (loadFromServer) {
					visitGang(gangGroupCode, gangGroupId, filterType);
				}
				handler.post(displayUIAfterLoadVisitGang);
			}
		};
		t.start();

	}

	/**
	 * Same fetch as loadGangFromServer, but finishes with displayUIVisitGang, whose failure path
	 * only shows a toast; tab clicks use it to fetch lists not yet loaded.
	 */
	private void visitGangFromServer(final String gangGroupCode,
			final long gangGroupId, final int filterType,
			final boolean loadFromServer) {
		showWaitDialog("Loading...");
		Thread t = new Thread() {

			public void run() {

				if (loadFromServer) {
					visitGang(gangGroupCode, gangGroupId, filterType);
				}
				handler.post(displayUIVisitGang);
			}
		};
		t.start();
	}

	/**
	 * Runs on a worker thread. A gangGroupId of 0 means the group already in
	 * CoreConstants.GANGGROUP, so with that group's id at 42 the request asks for 42. filterType
	 * picks the part of the group to load.
	 */
	private void visitGang(String gangGroupCode, long gangGroupId,
			int filterType) {
		// Reset before the request so a failed call leaves both entries null, which the display
		// callbacks report as a load failure.
		responseMsg = new String[2];
		String response = "";
		long groupId = 0;
		if (gangGroupId == 0) {
			if (CoreConstants.GANGGROUP != null) {
				groupId = (long) CoreConstants.GANGGROUP.getId();
			}
		} else {
			groupId = gangGroupId;
		}

		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("gangGroupCode", gangGroupCode + "");
			params.put("gangGroupId", groupId + "");
			params.put("filterType", filterType + "");
			response = ConnectionManager.sendRequest("getGangGroup.aspx",
					params);

		} catch (GWException e) {

		}
		// An empty reply means sendRequest failed, since its GWException was swallowed with
		// response still "".
		if (!(response.equals(""))) {
			try {
				responseMsg = XMLResponseParser.visitGangGroups(response,
						filterType);
				if (responseMsg[0].equalsIgnoreCase("success")) {
					// Clearing from stops later display callbacks from taking the visit-by-code
					// shortcut, so they check responseMsg from then on.
					from = "";
				} else {
					// showToast posts through handler, which is why it can be called here on the
					// worker thread.
					showToast(responseMsg[1], this);
				}
			} catch (GWException e) {

			}
		}
	}

	/**
	 * Opens the help dialog at most once per activity. Its request code 2000 is the one
	 * onDialogResult checks to start the tutorial bubbles.
	 */
	private void showHelpDialog() {
		if (!isAlreadyShow) {
			HelpDialog hd = new HelpDialog(VisitGangGroupActivity.this,
					2000, 2);
			hd.show();
			isAlreadyShow = true;
		}
	}

	/**
	 * Main-thread end of loadGangFromServer: applies the result, reveals the header row, and
	 * starts the tutorial help in tutorial mode.
	 */
	private final Runnable displayUIAfterLoadVisitGang = new Runnable() {

		public void run() {

			updateUIAfterLoadVisitGang();
			showHideViews(View.VISIBLE);
			if (isGangTutorial) {
				showHelpDialog();
			}

		}

	};

	/**
	 * Main-thread end of visitGangFromServer.
	 */
	private final Runnable displayUIVisitGang = new Runnable() {

		public void run() {
			updateUIAfterVisitGang();
			showHideViews(View.VISIBLE);
		}

	};

	/**
	 * On success copies the loaded group and queues displayUI. On failure it clears SELECTED_TAB
	 * so the tab that was waiting on this fetch is not opened, and shows a toast.
	 */
	private void updateUIAfterVisitGang() {

		try {
			dismissWaitDialog();
			if (from.equalsIgnoreCase("visitGangByCode")) {
				GangGroupResponseBO = CoreConstants.GANGGROUP;
				handler.post(displayUI);
			} else {

				if (responseMsg != null && responseMsg[0] != null) {
					if (responseMsg[0].equals("success")) {
						GangGroupResponseBO = CoreConstants.GANGGROUP;
						handler.post(displayUI);
					} else if (!responseMsg[0].equals("success")) {

						SELECTED_TAB = -1;
						showToast(responseMsg[1], this);
					}
				} else {
					SELECTED_TAB = -1;
					showToast(
							getString(R.string.msg_could_not_load_gang_group),
							this);
				}

			}

		} catch (Exception e) {

		}

	}

	/**
	 * Like updateUIAfterVisitGang, except a server error shows a dialog and a missing reply shows
	 * showLoadVisitGangGroupDialog, whose retry button calls loadGangFromServer again.
	 */
	private void updateUIAfterLoadVisitGang() {

		try {
			dismissWaitDialog();
			if (from.equalsIgnoreCase("visitGangByCode")) {
				GangGroupResponseBO = CoreConstants.GANGGROUP;
				handler.post(displayUI);
			} else {

				if (responseMsg != null && responseMsg[0] != null) {
					if (responseMsg[0].equals("success")) {
						GangGroupResponseBO = CoreConstants.GANGGROUP;
						handler.post(displayUI);
					} else if (!responseMsg[0].equals("success")) {

						Settings.showDialog(this, responseMsg[1]);
					}
				} else {
					showLoadVisitGangGroupDialog(
							this,
							getString(R.string.msg_could_not_load_gang_group_net_fail));
				}

			}

		} catch (Exception e) {

		}

	}

	/**
	 * Starts StartGame and finishes both this screen and the dashboard kept in Constants; the
	 * dashboard finish is wrapped in a try because that reference can be unset.
	 */
	private void restartGame() {

		Intent restart = new Intent(this, StartGame.class);
		startActivity(restart);
		finish();

		try {
			Constants.dashBoard.finish();
		} catch (Exception e) {

		}

	}

	/**
	 * Runs on the main thread after getInvitations. It copies both invitation lists from
	 * CoreConstants.GANGGROUP, then in automatic mode only sets the badge and in manual mode opens
	 * the dialog or reports that none are pending.
	 */
	private void loadInvitationDialog() {
		try {
			GangGroupResponseBO.setInvitationsGw1(CoreConstants.GANGGROUP
					.getInvitationsGw1());

			GangGroupResponseBO.setFightInvitations(CoreConstants.GANGGROUP
					.getFightInvitations());

			if ((GangGroupResponseBO.getInvitationsGw1() != null && GangGroupResponseBO
					.getInvitationsGw1().size() > 0)
					|| (GangGroupResponseBO.getFightInvitations() != null && GangGroupResponseBO
							.getFightInvitations().size() > 0)) {
				if (isAutoInvitationCall) {
					isAutoInvitationCall = false;
					// Badge count is the sum of both lists, with a null list counted as 0; for
					// example 3 join invitations and 4 war invitations give 7.
					int invitationCount = (GangGroupResponseBO
							.getInvitationsGw1() != null ? GangGroupResponseBO
							.getInvitationsGw1().size() : 0)
							+ (GangGroupResponseBO.getFightInvitations() != null ? GangGroupResponseBO
									.getFightInvitations().size() : 0);

					String count = "";
					// The badge caps its text, so 150 invitations show as "99+".
					if (invitationCount > 99) {
						count = "99+";
					} else {
						count = invitationCount + "";
					}
					try {
						((TextView) findViewById(R.id.txt_invitationCount))
								.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.txt_invitationCount))
								.setText(count + "");
					} catch (Exception e) {
					}

				} else {
					((TextView) findViewById(R.id.txt_invitationCount))
							.setVisibility(View.GONE);
					gotoInvitationDialog();
				}

			} else {
				if (isAutoInvitationCall) {
					isAutoInvitationCall = false;
					((TextView) findViewById(R.id.txt_invitationCount))
							.setVisibility(View.GONE);
				} else {
					showToast(getString(R.string.msg_pending_invitations),
							this);
				}

			}
			dismissWaitDialog();
		} catch (Exception e) {

		}

	}

	/**
	 * The dialog reports the chosen button and target through onDialogResult under
	 * INVITATION_CODE.
	 */
	private void gotoInvitationDialog() {
		try {
			HashMap<String, String> invitationsDialog = new HashMap<String, String>();
			InvitationsDialog ObjInvitationsDialog = new InvitationsDialog(
					VisitGangGroupActivity.this, null, invitationsDialog,
					INVITATION_CODE);
			ObjInvitationsDialog.show();
		} catch (final Exception e) {
		}
	}

	/**
	 * Gives the dialog the member list so another member can be picked; the pick returns under
	 * BOOS_LEAVE_GANG_CODE.
	 */
	private void gotoBossLeaveGangDialog() {
		try {
			BossLeaveDialog dialog = new BossLeaveDialog(
					VisitGangGroupActivity.this, BOOS_LEAVE_GANG_CODE,
					GangGroupResponseBO.getMembersListGw1());
			dialog.show();
		} catch (final Exception e) {
		}
	}

	/**
	 * Opened from a war-history row whose tag carried this entry.
	 */
	private void gotoWarsHistoryDialog(
			GangGroupWarsHistoryInfo gangGroupWarsHistoryInfo) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			WarsHistoryDialog Obj = new WarsHistoryDialog(
					VisitGangGroupActivity.this, null, map,
					WAR_HITORY_DIALOG_CODE, gangGroupWarsHistoryInfo);
			Obj.show();
		} catch (final Exception e) {

		}
	}

	/**
	 * Shows or hides the header row that holds the group details; the view lookup sits in a try so
	 * a missing view is ignored.
	 */
	private void showHideViews(int vis) {
		try {

			((LinearLayout) findViewById(R.id.haddertop)).setVisibility(vis);
		} catch (Exception e) {

		}
	}

	/**
	 * Caches the four timer views used each second by updateCounters, applies fonts, and hides the
	 * header and tab area until a load succeeds.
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

		// The header row is revealed by the display callbacks and the tab area by
		// loadAndDisplayUserData(int), so neither shows before data arrives.
		try {
			showHideViews(View.GONE);
			((RelativeLayout) findViewById(R.id.hadder))
					.setVisibility(View.INVISIBLE);
			((ListView) findViewById(R.id.ll_list))
					.setOnItemSelectedListener(null);
			((ListView) findViewById(R.id.ll_list)).setCacheColorHint(0);
			((ListView) findViewById(R.id.ll_list)).requestFocus(0);
		} catch (Exception e) {

		}

	}

	/**
	 * Fills the player's own stat bar from CoreConstants.GANG_INFO: cash, current and maximum
	 * energy, health and stamina, gang size, level and experience progress. It is called again on
	 * resume and restart.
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

				((TextView) findViewById(R.id.txtGangSize)).setText(String
						.valueOf(CoreConstants.GANG_INFO.getGangSize()));
				((TextView) findViewById(R.id.txtLevel)).setText(String
						.valueOf(CoreConstants.GANG_INFO.getLevel()));

				// Bar maximum is the experience needed for this level and progress the experience
				// gained, matching the "(gained/needed)" text below it.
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

				Settings.showDialog(this,
						getString(R.string.msg_load_ganggroups_failed));
			}

		}

	}

	/**
	 * Methods.updateCounters returns four strings in the order cash, energy, health, stamina;
	 * exceptions are ignored, for example when the array is shorter.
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
	 * Methods.getUpdateTimelyStats returns current energy, health and stamina in that order.
	 */
	private void updateTimelyStats() {
		try {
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

	/**
	 * Shared main-thread callback posted by most network actions to redraw the screen from
	 * GangGroupResponseBO.
	 */
	private final Runnable displayUI = new Runnable() {

		public void run() {
			updateUIWithResults();
		}

	};

	/**
	 * Picks the tab to show and redraws it. postMessageType 0, 1, 2 and 3 keep wall, chat,
	 * fighters or wars. Otherwise the player's own group opens on members and another group opens
	 * on fighters, for example visiting group 42 while in group 7 gives FIGHTERS. A pending
	 * SELECTED_TAB wins over both.
	 */
	private void updateUIWithResults() {

		try {
			dismissWaitDialog();
			adjustMainTabs();
			int listType = MEMBERS;

			if (postMessageType == 0) {
				listType = WALLMESSAGES;
			} else if (postMessageType == 1) {
				listType = CHATMESSAGES;
			} else if (postMessageType == 2) {
				listType = FIGHTERS;
			} else if (postMessageType == 3) {
				listType = WARS;
			} else {
				if (GangGroupResponseBO.getId() == CoreConstants.GANG_INFO
						.getGangGroupId()) {
					listType = MEMBERS;
				} else {
					listType = FIGHTERS;
					// Recorded so that later redraws of another group stay on the fighters tab.
					postMessageType = 2;
				}
			}
			if (SELECTED_TAB != -1) {
				listType = SELECTED_TAB;
				// Consumed here so the pending tab is applied once only.
				SELECTED_TAB = -1;
			}

			loadAndDisplayUserData(listType);

			try {
				focusOnView();
			} catch (Exception e) {

			}
			try {

				((EditText) findViewById(R.id.et_postmsg)).setText("");
			} catch (Exception e) {
			}
			// Both follow-ups close this screen, so they run after the redraw.
			if (gotoWar) {
				loadWar();
			}

			if (finishThis) {
				goBackToGangGroupActivity();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Resets the action buttons to hidden before adjustMainTabs shows the ones that fit this
	 * group.
	 */
	private void hideButtons() {

		try {

			findViewById(R.id.gangs_invitation_ll).setVisibility(View.GONE);
			findViewById(R.id.btn_viewstats_gang).setVisibility(View.GONE);
			findViewById(R.id.btn_join_gang).setVisibility(View.GONE);
			findViewById(R.id.btn_fight_gang).setVisibility(View.GONE);
			findViewById(R.id.btn_add_gang).setVisibility(View.GONE);
			findViewById(R.id.btn_leave_gang).setVisibility(View.GONE);

		} catch (Exception e) {

		}

	}

	/**
	 * Stats stay visible for any group. In the player's own group Leave and Members are shown, and
	 * roles "1" or "2" also get the invitation section plus a silent invitation fetch that fills
	 * the badge. In another group Join is shown, and Fight appears for roles "1" or "2".
	 */
	private void adjustMainTabs() {

		try {
			hideButtons();
			findViewById(R.id.btn_viewstats_gang).setVisibility(View.VISIBLE);

			if (GangGroupResponseBO.getId() == CoreConstants.GANG_INFO
					.getGangGroupId()) {
				findViewById(R.id.btn_leave_gang).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_members).setVisibility(View.VISIBLE);
				if (CoreConstants.GANG_INFO.getGangGroupRole().trim()
						.equalsIgnoreCase("1")
						|| CoreConstants.GANG_INFO.getGangGroupRole().trim()
								.equalsIgnoreCase("2")) {
					findViewById(R.id.gangs_invitation_ll).setVisibility(
							View.VISIBLE);
					findViewById(R.id.txt_invitationCount).setVisibility(
							View.GONE);
					isAutoInvitationCall = true;
					// An empty wait text means no wait dialog, and isAutoInvitationCall set just
					// above makes the result update only the badge.
					getInvitationsCall(CoreConstants.GANG_INFO.getGangGroupId(),
							"");
				}
			} else {
				otherGangGroupView();
				findViewById(R.id.btn_join_gang).setVisibility(View.VISIBLE);
				if (CoreConstants.GANG_INFO.getGangGroupRole().trim()
						.equalsIgnoreCase("1")
						|| CoreConstants.GANG_INFO.getGangGroupRole().trim()
								.equalsIgnoreCase("2")) {
					findViewById(R.id.btn_fight_gang).setVisibility(
							View.VISIBLE);
				}

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Another group's members and chat tabs are removed and four tab slots kept blank but in
	 * place.
	 */
	private void otherGangGroupView() {
		try {
			((RelativeLayout) findViewById(R.id.btn_members))
					.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.btn_chat))
					.setVisibility(View.GONE);

			((RelativeLayout) findViewById(R.id.btn_1))
					.setVisibility(View.INVISIBLE);
			((RelativeLayout) findViewById(R.id.btn_2))
					.setVisibility(View.INVISIBLE);
			((RelativeLayout) findViewById(R.id.btn_3))
					.setVisibility(View.INVISIBLE);
			((RelativeLayout) findViewById(R.id.btn_4))
					.setVisibility(View.INVISIBLE);
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the members page to show. A search with no prefix match shows a toast naming the
	 * search text and falls back to the full list; either way the result goes through
	 * finalListToShow for paging. Exceptions yield null, which the caller shows as an empty tab.
	 */
	@SuppressWarnings("unchecked")
	private List<GangInfo> getArmyList(List<GangInfo> totalList,
			String gangName) {

		try {

			List<GangInfo> byNameList = null;
			if (gangName != null) {
				byNameList = getListByGangName(totalList, gangName);
				if (byNameList == null) {
					showToast(getString(R.string.msg_user_not_found, gangName),
							this);
					isSearchByName = false;
				}
			}

			if (byNameList == null) {
				isSearchByName = false;
				return finalListToShow(totalList, isSearchByName);
			} else {
				isSearchByName = true;
				return finalListToShow(byNameList, isSearchByName);
			}
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Cuts page chunkNo out of the list and sets the paging buttons. With 45 entries and chunkNo
	 * 2, start is 40, end 60 is clamped to 45, Next is disabled and Previous enabled. enableClear
	 * turns on the clear-search button only while a search filter is active.
	 */
	@SuppressWarnings("unchecked")
	private List<GangInfo> finalListToShow(List<GangInfo> totalOrByNameList,
			boolean enableClear) {
		try {
			int totalListSize = totalOrByNameList.size();
			int collectionStartIndex = chunkNo * CHUNK_SIZE;
			int collectionEndIndex = collectionStartIndex + CHUNK_SIZE;

			if (chunkNo <= 0) {
				chunkNo = 0;
				diableOrEnableButton((Button) findViewById(R.id.btn_pre), true);
			} else {
				diableOrEnableButton((Button) findViewById(R.id.btn_pre), false);
			}

			if (totalListSize <= collectionEndIndex) {
				diableOrEnableButton((Button) findViewById(R.id.btn_next), true);
				collectionEndIndex = totalListSize;
			} else {
				diableOrEnableButton((Button) findViewById(R.id.btn_next),
						false);
			}

			diableOrEnableButton(
					(Button) findViewById(R.id.btn_clear_search_gang),
					!enableClear);
			// subList is a view over the full list, so the page is copied into its own ArrayList
			// before it goes to the adapter.
			return new ArrayList<GangInfo>(totalOrByNameList.subList(collectionStartIndex,
					collectionEndIndex));
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Case-insensitive prefix match on the gang name, so "ab" matches "Abbot". Returns null rather
	 * than an empty list when nothing matches, which getArmyList treats as not found.
	 */
	@SuppressWarnings("unchecked")
	private List<GangInfo> getListByGangName(List<GangInfo> totalList,
			String gangName) {
		List<GangInfo> byGangNameList = null;
		try {
			for (int i = 0; i < totalList.size(); i++) {
				if (totalList.get(i).getName().toUpperCase().startsWith(
						gangName.toUpperCase())) {
					if (byGangNameList == null) {
						byGangNameList = new ArrayList<GangInfo>();
					}
					byGangNameList.add(totalList.get(i));
				}
			}
		} catch (Exception e) {
			try {
				Log.w("getListByGangName", "getListByGangName" + e.getMessage());
			} catch (Exception ee) {

			}
		}
		return byGangNameList;
	}

	/**
	 * flag true disables the button and detaches its listener; flag false enables it and routes
	 * clicks to onClick.
	 */
	private void diableOrEnableButton(Button button, boolean flag) {

		if (flag) {
			try {
				button.setOnClickListener(null);
				button.setEnabled(false);
			} catch (Exception e) {

			}
		} else {
			try {
				button.setOnClickListener(this);
				button.setEnabled(true);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Redraws the group details and one tab. Each branch sizes the list, highlights its tab bar,
	 * then sets an adapter or shows the no-item text when the list is null or empty. The
	 * post-message box is shown for wall and chat only and the army header for members only.
	 * postMessageType is reset first, so the members tab leaves it at -1.
	 */
	@SuppressWarnings("unchecked")
	private void loadAndDisplayUserData(int listType) {
		try {

			((RelativeLayout) findViewById(R.id.hadder))
					.setVisibility(View.VISIBLE);
			postMessageType = -1;
			loadGangDataUI();
			if (listType == MEMBERS) {

				// The search text filters members only while isSearchByName is set, so text typed
				// but not yet searched is ignored.
				String name = ((EditText) findViewById(R.id.et_search_gang))
						.getText().toString();
				String gangName = null;
				if (isSearchByName && !name.equals("")) {
					gangName = name;
				}
				List<GangInfo> list = getArmyList(GangGroupResponseBO
						.getMembersListGw1(), gangName);
				setHeightOfVisitNeighborhood(list, listType);
				setBackgroundImage((RelativeLayout) findViewById(R.id.btn_members));
				if (list != null && list.size() > 0) {
					((ListView) findViewById(R.id.ll_list))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txt_noitem))
							.setVisibility(View.GONE);
					// Own-group rows get a different adapter mode; the last argument is true for
					// members and false for fighters.
					boolean isMyGang = false;
					if (GangGroupResponseBO.getId() == CoreConstants.GANG_INFO
							.getGangGroupId()) {
						isMyGang = true;
					}
					((ListView) findViewById(R.id.ll_list)).setAdapter(
							new GangGroupMembersListAdapter(this,
									R.layout.gangmember_row, list, this,
									isMyGang, true));

				} else {
					((ListView) findViewById(R.id.ll_list))
							.setVisibility(View.GONE);
					((TextView) findViewById(R.id.txt_noitem))
							.setVisibility(View.VISIBLE);
				}
				displayPostMessageUI(View.GONE);
				displayHeaderArmyMessageUI(View.VISIBLE);
			} else if (listType == FIGHTERS) {
				postMessageType = 2;
				List<GangInfo> list = GangGroupResponseBO.getFightersListGw1();
				setHeightOfVisitNeighborhood(list, listType);
				setBackgroundImage((RelativeLayout) findViewById(R.id.btn_fighters));
				if (list != null && list.size() > 0) {
					((ListView) findViewById(R.id.ll_list))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txt_noitem))
							.setVisibility(View.GONE);
					boolean isMyGang = false;
					if (GangGroupResponseBO.getId() == CoreConstants.GANG_INFO
							.getGangGroupId()) {
						isMyGang = true;
					}

					((ListView) findViewById(R.id.ll_list)).setAdapter(
							new GangGroupMembersListAdapter(this,
									R.layout.gangmember_row, list, this,
									isMyGang, false));
				} else {
					((ListView) findViewById(R.id.ll_list))
							.setVisibility(View.GONE);
					((TextView) findViewById(R.id.txt_noitem))
							.setVisibility(View.VISIBLE);
				}
				displayPostMessageUI(View.GONE);
				displayHeaderArmyMessageUI(View.GONE);

			} else if (listType == WALLMESSAGES) {
				displayPostMessageUI(View.VISIBLE);
				displayHeaderArmyMessageUI(View.GONE);
				postMessageType = 0;
				List<GangMessageInfo> list = GangGroupResponseBO
						.getMessagesList();
				setHeightOfVisitNeighborhood(list, listType);
				setBackgroundImage((RelativeLayout) findViewById(R.id.btn_wall));
				if (list != null && list.size() > 0) {
					((ListView) findViewById(R.id.ll_list))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txt_noitem))
							.setVisibility(View.GONE);
					((ListView) findViewById(R.id.ll_list))
							.setAdapter(new MessagesListAdapter(this,
									R.layout.message_row, list, this));
				} else {
					((ListView) findViewById(R.id.ll_list))
							.setVisibility(View.GONE);
					((TextView) findViewById(R.id.txt_noitem))
							.setVisibility(View.VISIBLE);
				}

			} else if (listType == CHATMESSAGES) {
				displayPostMessageUI(View.VISIBLE);
				displayHeaderArmyMessageUI(View.GONE);
				postMessageType = 1;
				List<GangMessageInfo> list = GangGroupResponseBO
						.getChatMessagesList();
				setHeightOfVisitNeighborhood(list, listType);
				setBackgroundImage((RelativeLayout) findViewById(R.id.btn_chat));
				if (list != null && list.size() > 0) {
					((ListView) findViewById(R.id.ll_list))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txt_noitem))
							.setVisibility(View.GONE);
					((ListView) findViewById(R.id.ll_list))
							.setAdapter(new MessagesListAdapter(this,
									R.layout.message_row, list, this));
				} else {
					((ListView) findViewById(R.id.ll_list))
							.setVisibility(View.GONE);
					((TextView) findViewById(R.id.txt_noitem))
							.setVisibility(View.VISIBLE);
				}

			} else if (listType == WARS) {
				displayPostMessageUI(View.GONE);
				displayHeaderArmyMessageUI(View.GONE);
				postMessageType = 3;
				List<GangGroupWarsHistoryInfo> list = GangGroupResponseBO
						.getWarHistoryList();
				setHeightOfVisitNeighborhood(list, listType);
				setBackgroundImage((RelativeLayout) findViewById(R.id.btn_wars));
				if (list != null && list.size() > 0) {
					((ListView) findViewById(R.id.ll_list))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.txt_noitem))
							.setVisibility(View.GONE);
					((ListView) findViewById(R.id.ll_list))
							.setAdapter(new WarsListAdapter(this,
									R.layout.ganggroupwar_row, list, this));
				} else {
					((ListView) findViewById(R.id.ll_list))
							.setVisibility(View.GONE);
					((TextView) findViewById(R.id.txt_noitem))
							.setVisibility(View.VISIBLE);
				}

			}
		} catch (Exception e) {

		}
	}

	private void displayPostMessageUI(int visibility) {
		((RelativeLayout) findViewById(R.id.hadder_postmeg)).setVisibility(visibility);
	}

	private void displayHeaderArmyMessageUI(int visibility) {
		((RelativeLayout) findViewById(R.id.hadder_army)).setVisibility(visibility);
	}

	/**
	 * Sets an explicit height on the list: 75 dp per row for members, wall and chat, 80 dp for
	 * fighters and wars. For example 1 fighter gives 2 * dpToPx(80). A null list throws and the
	 * old height stays.
	 */
	@SuppressWarnings("unchecked")
	private void setHeightOfVisitNeighborhood(List list, int listType) {
		try {

			int size = list.size();
			// Any list with fewer than 3 entries, including an empty one, is sized as 2 rows. For
			// example, 5 members give 5 * dpToPx(75) pixels of height.
			if (size < 3) {
				size = 2;
			}

			int heightOfList = 0;
			if (listType == MEMBERS) {
				heightOfList = size * Settings.dpToPx(75, this);
			} else if (listType == FIGHTERS) {
				heightOfList = size * Settings.dpToPx(80, this);
			} else if (listType == CHATMESSAGES) {
				heightOfList = size * Settings.dpToPx(75, this);
			} else if (listType == WALLMESSAGES) {
				heightOfList = size * Settings.dpToPx(75, this);
			} else if (listType == WARS) {
				heightOfList = size * Settings.dpToPx(80, this);
			}

			ListView ll_list = (ListView) findViewById(R.id.ll_list);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, heightOfList);
			params.setMargins(Settings.dpToPx(20, this), 0, Settings
					.dpToPx(20, this), 0);
			ll_list.setLayoutParams(params);
		} catch (Exception e) {

		}
	}

	/**
	 * Switches labels and button rows between the own-group and visiting layouts (the group code
	 * is shown for the own group only), then draws reputation, member count and the upper-case
	 * group name, and clears the message box.
	 */
	private void loadGangDataUI() {
		if (CoreConstants.GANG_INFO.getGangGroupId() == GangGroupResponseBO
				.getId()) {
			((LinearLayout) findViewById(R.id.LinearLayoutCode))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.LLMyGangButtons))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.LLVisitGangButtons))
					.setVisibility(View.GONE);

			((TextView) findViewById(R.id.TextViewGangCodeValue))
					.setText(GangGroupResponseBO.getGangCode() + "");
			((TextView) findViewById(R.id.labelGangGroups))
					.setText(getString(R.string.msg_my_club));
		} else {
			((LinearLayout) findViewById(R.id.LinearLayoutCode))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.LLMyGangButtons))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.LLVisitGangButtons))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.labelGangGroups))
					.setText(getString(R.string.msg_visit_club));
		}

		TextProgressBar textProgressBar;

		// Reputation is shown as steps of 100. For 250 this gives 50 percent of step 3; 200 gives
		// 0 percent of step 3; 100 is not above 100 and stays at 100 percent of step 1.
		if (GangGroupResponseBO.getCurrentReputation() > 100) {

			levelRep = GangGroupResponseBO.getCurrentReputation() % 100;
			repLevel = (GangGroupResponseBO.getCurrentReputation() / 100) + 1;
		} else {
			levelRep = GangGroupResponseBO.getCurrentReputation();
			repLevel = 1;
		}

		textProgressBar = (TextProgressBar) findViewById(R.id.gangRep_levelProgress);
		Log.i("max", "getMaxReputation()" + GangGroupResponseBO
				.getMaxReputation());

		textProgressBar.setMax(100);
		textProgressBar.setProgress(levelRep);
		textProgressBar.setText("");
		((TextView) findViewById(R.id.TextViewGangRespectLevel))
				.setText(repLevel + "");
		((TextView) findViewById(R.id.TextViewGangReputationValue))
				.setText(levelRep + "%");

		((EditText) findViewById(R.id.et_postmsg)).setText("");

		((EditText) findViewById(R.id.et_postmsg)).setHint("Write message");

		((TextView) findViewById(R.id.TextViewGangSizeValue))
				.setText(GangGroupResponseBO.getGangMembersCount() + "");
		((TextView) findViewById(R.id.txt_ganggroupname))
				.setText(GangGroupResponseBO.getName().toUpperCase() + "");

	}

	/**
	 * Main-thread end of getInvitationsCall.
	 */
	private final Runnable displayUIAfterLoadingInvitations = new Runnable() {
		public void run() {
			loadInvitationDialog();
		}
	};

	/**
	 * Accepts a join invitation from SendergangId on a worker thread, then redraws through
	 * displayUI.
	 */
	private void acceptInvitationCall(final double gangGroupId,
			final long SendergangId) {

		showWaitDialog("Accepting...");
		Thread t = new Thread() {

			public void run() {
				acceptInvitation(gangGroupId, SendergangId);
				handler.post(displayUI);
			}
		};
		t.start();
	}

	/**
	 * On success the matching invitation is moved into the member list with role "0" and the
	 * member count goes up by one; on a refusal the invitation is dropped from the list. Either
	 * way the server message is shown.
	 */
	private void acceptInvitation(double gangGroupId, long SendergangId) {

		String response = "";

		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("groupid", gangGroupId + "");
			params.put("sendergangid", SendergangId + "");
			response = ConnectionManager.sendRequest(
					"acceptjoingangGroupRequest.aspx", params);

		} catch (GWException e) {

		}
		if (!(response.equals(""))) {
			try {
				responseMsg = XMLResponseParser.getStatus(response);
				if (responseMsg[0] != null
						&& responseMsg[0].equals("success")) {
					for (int i = 0; i < GangGroupResponseBO
							.getInvitationsGw1().size(); i++) {
						if (GangGroupResponseBO.getInvitationsGw1().get(i)
								.getId() == SendergangId) {
							GangGroupResponseBO.getInvitationsGw1()
									.get(i).setGangGroupRole("0");
							GangGroupResponseBO.getMembersListGw1()
									.add(
											GangGroupResponseBO.getInvitationsGw1()
													.get(i));
							GangGroupResponseBO.getInvitationsGw1()
									.remove(i);
						}
					}

					GangGroupResponseBO
							.setGangMembersCount(GangGroupResponseBO
									.getGangMembersCount() + 1);

					showToast(responseMsg[1], this);

				} else {
					for (int i = 0; i < GangGroupResponseBO
							.getInvitationsGw1().size(); i++) {
						if (GangGroupResponseBO.getInvitationsGw1().get(i)
								.getId() == SendergangId) {
							GangGroupResponseBO.getInvitationsGw1()
									.remove(i);
						}
					}
					showToast(responseMsg[1], this);
				}

			} catch (Exception e) {

			}
		} else {

			showToast(getString(R.string.msg_action_fail), this);

		}

	}

	/**
	 * reject 1 declines a war invitation and reject 0 accepts it; the wait text matches the
	 * choice.
	 */
	private void acceptRejectFightInvitationCall(final double gangGroupId,
			final long SendergangId, final int reject) {

		if (reject == 1) {
			showWaitDialog(getString(R.string.msg_rejecting_war_notification));
		} else {
			showWaitDialog(getString(R.string.msg_initiating_war_notification));
		}

		Thread t = new Thread() {

			public void run() {
				acceptRejectFightInvitation(gangGroupId, SendergangId, reject);
				handler.post(displayUI);
			}
		};
		t.start();

	}

	/**
	 * Leaves this screen for the war screen; reached after an accepted war invitation.
	 */
	private void loadWar() {
		startActivity(new Intent(this, WarActivity.class));
		finish();
	}

	/**
	 * On an accepted war (reject 0) no toast is shown; gotoWar makes the following redraw open the
	 * war screen instead.
	 */
	private void acceptRejectFightInvitation(double gangGroupId,
			long SendergangId, int reject) {

		String response = "";
		responseMsg = new String[2];
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("groupid", gangGroupId + "");
			params.put("requesterGangGroupid", SendergangId + "");
			params.put("isReject", reject + "");
			response = ConnectionManager.sendRequest("acceptWarRequest.aspx",
					params);

		} catch (GWException e) {

		}
		if (!(response.equals(""))) {
			try {
				responseMsg = XMLResponseParser.getAcceptRejectGangGroupWars(
						response, 3);
				if (responseMsg[0] != null
						&& responseMsg[0].equals("success")) {

					if (reject == 0) {
						gotoWar = true;
					}
					if (reject == 1) {

						showToast(responseMsg[1], this);
					}
				} else {

					showToast(responseMsg[1], this);
				}

			} catch (Exception e) {

			}
		} else {

			showToast(getString(R.string.msg_action_fail), this);

		}

	}

	/**
	 * Declines a join invitation on a worker thread, then redraws through displayUI.
	 */
	private void rejectInvitationCall(final double gangGroupId,
			final long SendergangId) {

		showWaitDialog("Rejecting...");
		Thread t = new Thread() {

			public void run() {
				rejectInvitation(gangGroupId, SendergangId);
				handler.post(displayUI);
			}
		};
		t.start();

	}

	/**
	 * On success the matching invitation is removed locally and the shared wars info in
	 * CoreConstants is cleared.
	 */
	private void rejectInvitation(double gangGroupId, long SendergangId) {

		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("GangGroupid", gangGroupId + "");
			params.put("SendergangId", SendergangId + "");
			response = ConnectionManager.sendRequest(
					"rejectGangGroupInvitation.aspx", params);

		} catch (GWException e) {

		}
		if (!(response.equals(""))) {
			try {
				responseMsg = XMLResponseParser.getStatus(response);
				if (responseMsg[0] != null
						&& responseMsg[0].equals("success")) {

					for (int i = 0; i < GangGroupResponseBO
							.getInvitationsGw1().size(); i++) {
						if (GangGroupResponseBO.getInvitationsGw1().get(i)
								.getId() == SendergangId) {
							GangGroupResponseBO.getInvitationsGw1()
									.remove(i);
						}
					}
					CoreConstants.GANGGROUP_WARS_INFO = null;
					showToast(responseMsg[1], this);
				} else {

					showToast(responseMsg[1], this);
				}

			} catch (Exception e) {

			}
		} else {

			showToast(getString(R.string.msg_action_fail), this);

		}

	}

	/**
	 * Posting defers the scroll to a later main-thread message instead of running it inside the
	 * current redraw; it scrolls so the header row sits at the top.
	 */
	private final void focusOnView() {
		new Handler().post(new Runnable() {
			public void run() {

				try {
					((ScrollView) findViewById(R.id.scrollView1))
							.scrollTo(
									0,
									((LinearLayout) findViewById(R.id.haddertop))
											.getTop());
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Routes every header box, button and tab bar to onClick; the try keeps a missing view from
	 * stopping the rest of the setup.
	 */
	private void setClickListners() {

		try {
			findViewById(R.id.btnBack).setOnClickListener(this);
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);

			((Button) findViewById(R.id.btn_viewstats_gang))
					.setOnClickListener(this);

			((Button) findViewById(R.id.btn_join_gang))
					.setOnClickListener(this);
			((Button) findViewById(R.id.btn_leave_gang))
					.setOnClickListener(this);
			((Button) findViewById(R.id.btn_postmsg)).setOnClickListener(this);

			((Button) findViewById(R.id.btn_fight_gang))
					.setOnClickListener(this);
			((Button) findViewById(R.id.btn_add_gang)).setOnClickListener(this);
			((Button) findViewById(R.id.btn_refresh)).setOnClickListener(this);

			((Button) findViewById(R.id.gangs_invitations))
					.setOnClickListener(this);
			((Button) findViewById(R.id.btn_search_gang))
					.setOnClickListener(this);

			((Button) findViewById(R.id.btn_clear_search_gang))
					.setOnClickListener(this);

			((Button) findViewById(R.id.btn_pre)).setOnClickListener(this);
			((Button) findViewById(R.id.btn_next)).setOnClickListener(this);

			((RelativeLayout) findViewById(R.id.btn_members))
					.setOnClickListener(this);
			((RelativeLayout) findViewById(R.id.btn_wall))
					.setOnClickListener(this);
			((RelativeLayout) findViewById(R.id.btn_chat))
					.setOnClickListener(this);
			((RelativeLayout) findViewById(R.id.btn_fighters))
					.setOnClickListener(this);
			((RelativeLayout) findViewById(R.id.btn_wars))
					.setOnClickListener(this);

			findViewById(R.id.help).setOnClickListener(this);
		} catch (Exception e) {

		}
	}

	/**
	 * Gives all five tab bars the same base color, then the chosen one a different color to mark
	 * it.
	 */
	private void setBackgroundImage(View v) {
		try {
			((RelativeLayout) findViewById(R.id.btn_members))
					.setBackgroundColor(Color.parseColor("#50000000"));
			((RelativeLayout) findViewById(R.id.btn_fighters))
					.setBackgroundColor(Color.parseColor("#50000000"));
			((RelativeLayout) findViewById(R.id.btn_chat))
					.setBackgroundColor(Color.parseColor("#50000000"));
			((RelativeLayout) findViewById(R.id.btn_wall))
					.setBackgroundColor(Color.parseColor("#50000000"));
			((RelativeLayout) findViewById(R.id.btn_wars))
					.setBackgroundColor(Color.parseColor("#50000000"));
			v.setBackgroundColor(Color.parseColor("#99000000"));
		} catch (Exception e) {

		}
	}

	/**
	 * Closes this screen and sets Constants.GOTO_GANGGROUP. In tutorial mode it also marks the
	 * gang tutorial done. The shared group is cleared so the next visit does not reuse it.
	 */
	private void goBackToGangGroupActivity() {
		if (isGangTutorial) {
			Constants.GANG_TUTORIAL = 1;
			CoreConstants.isGangsSTutorialComplete = true;			
		}
		Constants.GOTO_GANGGROUP = true;
		CoreConstants.GANGGROUP = null;
		finish();
	}

	/**
	 * Dispatches every click. Header boxes open the bank, recruit, doctor and other screens and
	 * close this one. Tab clicks redraw the matching list and in tutorial mode show that tab's
	 * bubble on the first tap and remove it on the next. Anything unmatched is a list-row button.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btnBack) {
			goBackToGangGroupActivity();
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

			Intent GangInfoDialog = new Intent(this,
					com.zenlenix.nationsatwar.activities.GangInfoDialog.class);

			GangInfoDialog.putExtra("gang", CoreConstants.GANG_INFO);
			startActivityForResult(GangInfoDialog, 1901);
			finish();
		} else if (v.getId() == R.id.btn_members) {
			// The members tab always opens unfiltered on the first page.
			clearSearchBox();

			loadAndDisplayUserData(MEMBERS);
			if (isGangTutorial) {
				if (!ARMY_DIALOG_TUTORIAL) {
					ARMY_DIALOG_TUTORIAL = true;
					runAnimation(getString(R.string.msg_define_army), 20);
				} else {
					removeChild();
				}
			}
		} else if (v.getId() == R.id.btnClose) {

			removeChild();
		} else if (v.getId() == R.id.btn_search_gang) {
			// The search button stays disabled until the text changes again, when
			// editTextNameSearch enables it.
			diableOrEnableButton((Button) findViewById(R.id.btn_search_gang),
					true);
			String name = ((EditText) findViewById(R.id.et_search_gang))
					.getText().toString();
			if (name != null && !name.equals("")) {
				chunkNo = 0;
				isSearchByName = true;
				loadAndDisplayUserData(MEMBERS);
			} else {
				showToast(getString(R.string.msg_search_gang_name), this);
			}

		} else if (v.getId() == R.id.btn_clear_search_gang) {
			clearSearchBox();
			loadAndDisplayUserData(MEMBERS);
		} else if (v.getId() == R.id.btn_pre) {
			// Previous and Next move one page; finalListToShow disables Previous on page 0 and
			// Next on the last page.
			chunkNo--;
			loadAndDisplayUserData(MEMBERS);
		} else if (v.getId() == R.id.btn_next) {
			chunkNo++;
			loadAndDisplayUserData(MEMBERS);
		} else if (v.getId() == R.id.btn_wall) {
			// Wall messages are fetched only when none are cached. SELECTED_TAB is set after the
			// thread starts, but the display callback is posted to the main thread and runs after
			// this handler returns, so it still sees the pending tab.
			if (GangGroupResponseBO.getMessagesList() != null
					&& GangGroupResponseBO.getMessagesList().size() > 0) {
				loadAndDisplayUserData(WALLMESSAGES);
			} else {
				visitGangFromServer("0", gangGroupId, CoreConstants.FILTERTYPES.GANG_MESSAGES, true);
				SELECTED_TAB = WALLMESSAGES;
			}

			if (isGangTutorial) {
				if (!WALL_DIALOG_TUTORIAL) {
					WALL_DIALOG_TUTORIAL = true;
					runAnimation(getString(R.string.msg_define_wall), 80);
				} else {
					removeChild();
				}
			}
		} else if (v.getId() == R.id.btn_chat) {
			// Chat uses the same GANG_MESSAGES fetch as the wall, with CHATMESSAGES as the pending
			// tab.
			if (GangGroupResponseBO.getChatMessagesList() != null
					&& GangGroupResponseBO.getChatMessagesList().size() > 0) {
				loadAndDisplayUserData(CHATMESSAGES);
			} else {
				visitGangFromServer("0", gangGroupId, CoreConstants.FILTERTYPES.GANG_MESSAGES, true);
				SELECTED_TAB = CHATMESSAGES;
			}
			if (isGangTutorial) {
				if (!CHAT_DIALOG_TUTORIAL) {
					CHAT_DIALOG_TUTORIAL = true;
					runAnimation(getString(R.string.msg_define_chat), 60);
				} else {
					removeChild();
				}
			}
		} else if (v.getId() == R.id.btn_fighters) {
			loadAndDisplayUserData(FIGHTERS);

			if (isGangTutorial) {
				if (!FIGHTER_DIALOG_TUTORIAL) {
					FIGHTER_DIALOG_TUTORIAL = true;
					runAnimation(getString(R.string.msg_define_fighters), 40);
				} else {
					removeChild();
				}
			}
		} else if (v.getId() == R.id.btn_wars) {
			// War history uses the GANG_HISTORY filter when nothing is cached.
			if (GangGroupResponseBO.getWarHistoryList() != null
					&& GangGroupResponseBO.getWarHistoryList().size() > 0) {
				loadAndDisplayUserData(WARS);
			} else {
				visitGangFromServer("0", gangGroupId, CoreConstants.FILTERTYPES.GANG_HISTORY, true);
				SELECTED_TAB = WARS;
			}

			if (isGangTutorial) {
				if (!WAR_DIALOG_TUTORIAL) {
					WAR_DIALOG_TUTORIAL = true;
					runAnimation(getString(R.string.msg_wars_history_army),
							100);
				} else {
					removeChild();
				}
			}
		} else if (v.getId() == R.id.btn_postmsg) {

			// Posts to the current tab: postMessageType 0 for wall or 1 for chat, which is sent as
			// the message type.
			String message = ((EditText) findViewById(R.id.et_postmsg))
					.getText().toString();
			if (message != null && !message.equals("")) {
				postMessageCall(GangGroupResponseBO.getId(), message,
						postMessageType);
			} else {
				showToast(getString(R.string.msg_enter_message_post), this);
			}
		} else if (v.getId() == R.id.btn_refresh) {

			// Asks the server to refresh the current message tab, then redraws.
			refreshMessageCall(GangGroupResponseBO.getId(), postMessageType);

		} else if (v.getId() == R.id.btn_fight_gang) {
			// A gang group id of 0 means the player has no group, which is required before
			// declaring war.
			if (CoreConstants.GANG_INFO.getGangGroupId() > 0) {
				RequestWar(CoreConstants.GANG_INFO.getGangGroupId(),
						GangGroupResponseBO.getId());
			} else {
				showToast(getString(R.string.msg_join_gang_fight), this);
			}

		} else if (v.getId() == R.id.gangs_invitations) {

			// Manual mode: the wait dialog shows and, with isAutoInvitationCall false,
			// loadInvitationDialog opens the dialog rather than just updating the badge.
			getInvitationsCall(CoreConstants.GANG_INFO.getGangGroupId(),
					"Loading...");

		} else if (v.getId() == R.id.btn_add_gang) {

			startActivity(new Intent(this, GodfatherNew.class));
			finish();

		} else if (v.getId() == R.id.btn_viewstats_gang) {

			viewGangStatsDialog();

		} else if (v.getId() == R.id.btn_join_gang) {

			// Joining needs level 10 or higher; below that the refill dialog opens and its result
			// under REDIRECT_DIALOG_CODE may send the player to jobs or fights.
			if (CoreConstants.GANG_INFO.getLevel() >= 10) {
				joinGangCall(GangGroupResponseBO.getId());
			} else {
				RefillDialog dialog = new RefillDialog(this,
						REDIRECT_DIALOG_CODE, Constants.StatsName.LEVEL, -1, 1);
				dialog.show();
			}

		} else if (v.getId() == R.id.btn_leave_gang) {
			// Role "1" first picks another member through the boss-leave dialog; other roles leave
			// directly with 0 as the member id.
			if (CoreConstants.GANG_INFO.getGangGroupRole().trim()
					.equalsIgnoreCase("1")) {
				gotoBossLeaveGangDialog();
			} else {
				leaveGangCall(GangGroupResponseBO.getId(), 0);
			}

		} else {
			try {
				// Row buttons carry their data in the view tag. Member rows pick the action by
				// comparing the button text with the assign, remove-from-fighters and
				// add-to-fighters strings; 1 adds and 2 removes. War-history rows open the history
				// dialog.
				Object object = v.getTag();
				if (object instanceof GangInfo) {
					GangInfo info = (GangInfo) object;
					if (info != null) {
						// ganggroup members and its fighters; assign /
						// fighters
						Button btn = (Button) v;
						String btnString = (String) btn.getText();
						if (btnString.equalsIgnoreCase(getString(R.string.msg_assign))) {
							showAssignRoleDialog(info);
						} else if (btnString.equalsIgnoreCase(getString(R.string.msg_remove_from_fighters))) {
							addorRemoveFromFightersCall(info.getId(), 2);
						} else if (btnString.equalsIgnoreCase(getString(R.string.msg_add_to_fighters))) {
							addorRemoveFromFightersCall(info.getId(), 1);
						}
					}
				} else if (object instanceof GangGroupWarsHistoryInfo) {
					GangGroupWarsHistoryInfo info = (GangGroupWarsHistoryInfo) object;
					gotoWarsHistoryDialog(info);
				}
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Any edit of the search box ends search-by-name mode, and the search button is enabled only
	 * while the box holds text.
	 */
	private void editTextNameSearch() {
		try {
			et_search_gang = (EditText) findViewById(R.id.et_search_gang);
			et_search_gang.addTextChangedListener(new TextWatcher() {

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					isSearchByName = false;
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					try {
						if (s != null) {
							String text = s.toString();
							if (text != null && text.length() > 0) {
								diableOrEnableButton(
										(Button) findViewById(R.id.btn_search_gang),
										false);
							} else {
								diableOrEnableButton(
										(Button) findViewById(R.id.btn_search_gang),
										true);
							}
						}
					} catch (Exception e) {

					}
				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Resets the search text, filter and page so the members list starts over at page 0.
	 */
	private void clearSearchBox() {
		try {
			((EditText) findViewById(R.id.et_search_gang)).setText("");
		} catch (Exception e) {
		}
		isSearchByName = false;
		chunkNo = 0;
	}

	/**
	 * Methods.getGangGroupRole turns the member's role into a string; an empty result opens no
	 * dialog. The member id is kept for the result, which comes back under request code 3333.
	 */
	private void showAssignRoleDialog(GangInfo info) {
		String userRole = Methods.getGangGroupRole(info.getGangGroupRole());
		if (!(userRole.equalsIgnoreCase(""))) {
			int role = Integer.parseInt(userRole);
			memberGangID = info.getId();
			EditGangMemberRoleDialog nameChangeDialog = new EditGangMemberRoleDialog(
					this, 3333, role);
			nameChangeDialog.show();

		}
	}

	/**
	 * type is the current postMessageType; the worker thread refreshes and displayUI then redraws.
	 */
	private void refreshMessageCall(final double gangGroupId, final int type) {

		showWaitDialog("Refreshing...");
		Thread t = new Thread() {

			public void run() {
				refreshMessage(gangGroupId, type);
				handler.post(displayUI);

			}
		};
		t.start();

	}

	/**
	 * The parsed status and message are shown as a toast whatever the outcome; nothing is shown
	 * when the reply is empty.
	 */
	private void refreshMessage(double gangGroupId, int type) {
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("gangGroupId", gangGroupId + "");
			params.put("type", type + "");
			response = ConnectionManager.sendRequest(
					"RefereshMessageGanggroup.aspx", params);

		} catch (GWException e) {

		}
		if (!(response.equals(""))) {
			try {
				responseMsg = XMLResponseParser.refreshMessagesStatus(response);
				if (responseMsg[0] != null
						&& responseMsg[0].equals("success")) {

					showToast(responseMsg[1], this);
				} else {
					showToast(responseMsg[1], this);
				}

			} catch (Exception e) {

			}
		}

	}

	/**
	 * An empty wait text is the silent mode used by adjustMainTabs; the result is handled on the
	 * main thread by loadInvitationDialog.
	 */
	private void getInvitationsCall(final double gangGroupId,
			final String showWaitDialog) {
		if (!showWaitDialog.equals("")) {
			showWaitDialog(showWaitDialog);
		}
		Thread t = new Thread() {

			public void run() {
				getInvitations(gangGroupId);
				handler.post(displayUIAfterLoadingInvitations);
			}
		};
		t.start();

	}

	/**
	 * Only failures are reported here; on success loadInvitationDialog reads the invitation lists
	 * from CoreConstants.GANGGROUP.
	 */
	private void getInvitations(double gangGroupId) {

		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("gangGroupId", gangGroupId + "");
			response = ConnectionManager.sendRequest(
					"getGanggroupsWarInvitationList.aspx", params);

		} catch (GWException e) {

		}
		if (!(response.equals(""))) {
			try {
				responseMsg = XMLResponseParser.getInvitationsStatus(response,
						CoreConstants.FILTERTYPES.GANG_INVITATIONS);

				if (responseMsg[0] == null
						|| !responseMsg[0].equals("success")) {
					showToast(responseMsg[1], this);
				}

			} catch (Exception e) {

			}
		}

	}

	/**
	 * Adds a member to (1) or removes one from (2) the fighters list on a worker thread, then
	 * redraws.
	 */
	private void addorRemoveFromFightersCall(final long targetId,
			final int addRemove) {
		showWaitDialog("Loading...");
		Thread t = new Thread() {

			public void run() {
				addorRemoveFromFighters(targetId, addRemove);
				handler.post(displayUI);
			}
		};
		t.start();
	}

	/**
	 * After a confirmed change the cached lists are edited to match: adding flags the member and
	 * appends that same object to the fighters list, while removing drops it from fighters and
	 * clears the flag on the member entry. Each loop stops at the first id match.
	 */
	private void addorRemoveFromFighters(long targetId, int addRemove) {
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("targetId", targetId + "");
			params.put("addRemove", addRemove + "");
			response = ConnectionManager.sendRequest(
					"gangGroupAddRemoveFighters.aspx", params);

		} catch (GWException e) {

		}
		if (!(response.equals(""))) {
			try {
				responseMsg = XMLResponseParser.getStatus(response);
				if (responseMsg[0] != null
						&& responseMsg[0].equals("success")) {

					showToast(responseMsg[1], this);
					try {
						if (addRemove == 1) {
							// 1 = Add Member to fighters list
							for (int i = 0; i < GangGroupResponseBO
									.getMembersListGw1().size(); i++) {
								if (GangGroupResponseBO.getMembersListGw1()
										.get(i).getId() == targetId) {
									GangGroupResponseBO.getMembersListGw1()
											.get(i).setGangGroupfighter(true);
									GangGroupResponseBO
											.getFightersListGw1()
											.add(GangGroupResponseBO
													.getMembersListGw1()
													.get(i));
									break;
								}
							}

						} else if (addRemove == 2) {
							// 2 = Remove Member from fighters list
							try {
								for (int i = 0; i < GangGroupResponseBO
										.getFightersListGw1().size(); i++) {
									if (GangGroupResponseBO
											.getFightersListGw1().get(i)
											.getId() == targetId) {
										GangGroupResponseBO
												.getFightersListGw1()
												.remove(i);
										break;
									}
								}
							} catch (Exception e) {

							}
							try {
								for (int i = 0; i < GangGroupResponseBO
										.getMembersListGw1().size(); i++) {
									if (GangGroupResponseBO.getMembersListGw1()
											.get(i).getId() == targetId) {
										GangGroupResponseBO.getMembersListGw1()
												.get(i).setGangGroupfighter(
														false);
										break;
									}
								}
							} catch (Exception e) {

							}
						}
					} catch (Exception e) {

					}
				} else {
					showToast(responseMsg[1], this);
				}

			} catch (Exception e) {

			}
		}

	}

	/**
	 * targetGroupId 0 leaves the group; a member id from the boss-leave dialog is sent as
	 * MembergangId instead.
	 */
	private void leaveGangCall(final double gangGroupId,
			final long targetGroupId) {
		showWaitDialog("Loading...");
		Thread t = new Thread() {

			public void run() {
				leaveGang(gangGroupId, targetGroupId);
				handler.post(displayUI);
			}
		};
		t.start();
	}

	private void leaveGang(double gangGroupId, long targetGroupId) {
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("gangGroupId", gangGroupId + "");// works both if you
			// want to trasfer
			// bossrole or leave
			// group
			params.put("MembergangId", targetGroupId + "");
			response = ConnectionManager.sendRequest(
					"LeaveOrTranserGanggroup.aspx", params);

		} catch (GWException e) {

		}
		if (!(response.equals(""))) {
			try {
				responseMsg = XMLResponseParser.getStatus(response);
				if (responseMsg[0] != null
						&& responseMsg[0].equals("success")) {
					// The player's group role, id and tag message are cleared locally so other
					// screens see the player as groupless, and finishThis returns to the group
					// list after the redraw.
					finishThis = true;
					CoreConstants.GANG_INFO.setGangGroupRole("");
					CoreConstants.GANG_INFO.setGangGroupId(0);
					CoreConstants.GANG_INFO.setTagMessage("");
				} else {
					showToast(responseMsg[1], this);
				}

			} catch (Exception e) {

			}
		}

	}

	/**
	 * Sends a join request for the visited group, then redraws.
	 */
	private void joinGangCall(final double gangGroupId) {
		showWaitDialog("Loading...");
		Thread t = new Thread() {

			public void run() {
				joinGang(gangGroupId);
				handler.post(displayUI);
			}
		};
		t.start();
	}

	/**
	 * Only the server's message is shown, for success and failure alike; the cached group is not
	 * changed.
	 */
	private void joinGang(double gangGroupId) {
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("gangGroupId", gangGroupId + "");
			response = ConnectionManager.sendRequest("joinGangGroup.aspx",
					params);

		} catch (GWException e) {

		}
		if (!(response.equals(""))) {
			try {
				responseMsg = XMLResponseParser.getStatus(response);
				if (responseMsg[0] != null
						&& responseMsg[0].equals("success")) {

					showToast(responseMsg[1], this);

				} else {
					showToast(responseMsg[1], this);
				}

			} catch (Exception e) {

			}
		} else {
			showToast(getString(R.string.msg_action_fail), this);
		}

	}

	/**
	 * Replaces any bubble in the tutorial layout with a new one holding message, moved right by
	 * leftMargin dp (20, 40, 60, 80 or 100 for the five tabs).
	 */
	private void runAnimation(String message, int leftMargin) {
		try {
			params.leftMargin = Settings.dpToPx(leftMargin, this);
			if (((RelativeLayout) findViewById(R.id.tutorialLayout))
					.getChildCount() > 0) {
				((RelativeLayout) findViewById(R.id.tutorialLayout))
						.removeAllViews();
			}
			((RelativeLayout) findViewById(R.id.tutorialLayout))
					.addView(LayoutUtility
							.createTutorialDialogView(
									message,
									this,
									true, this), params);
		} catch (Exception e) {

		}

	}

	/**
	 * Removes the tutorial bubble, if present.
	 */
	void removeChild() {
		if (((RelativeLayout) findViewById(R.id.tutorialLayout)).getChildCount() > 0) {
			((RelativeLayout) findViewById(R.id.tutorialLayout))
					.removeAllViews();
		}
	}

	/**
	 * Handles the results of this screen's dialogs. The tutorial check is separate from the chain
	 * below, so it runs alongside it. Each request-code branch first resets that dialog's static
	 * isInitialized flag, and super.onDialogResult runs at the end unless the rename branch
	 * returns early.
	 */
	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {

		// Closing the help dialog in tutorial mode disables the help button and shows the first
		// bubble: members for the player's own group, fighters for any other.
		if (isGangTutorial && requestCode == 2000
				&& resultCode == Activity.RESULT_OK) {
			(findViewById(R.id.help))
					.setOnClickListener(null);
			if (GangGroupResponseBO.getId() == CoreConstants.GANG_INFO
					.getGangGroupId()) {
				if (!ARMY_DIALOG_TUTORIAL) {
					ARMY_DIALOG_TUTORIAL = true;
					runAnimation(getString(R.string.msg_define_army), 20);
				}
			} else {
				if (!FIGHTER_DIALOG_TUTORIAL) {
					FIGHTER_DIALOG_TUTORIAL = true;
					runAnimation(getString(R.string.msg_define_fighters), 40);
				}
			}

		}

		if (requestCode == 3333 && !(data == null)) {
			try {
				EditGangMemberRoleDialog.isInitialized = false;
				if (resultCode == Activity.RESULT_OK) {

					Bundle bundle = data.getExtras();
					int selectedRole = bundle
							.getInt("selectedRole");
					// The role dialog either kicks the member out or assigns selectedRole, in both
					// cases for memberGangID.
					boolean isKichout = bundle
							.getBoolean("isKichout");
					if (isKichout) {
						KickoutMamberCall(selectedRole, GangGroupResponseBO
								.getId(), memberGangID);
					} else {
						ChangeRoleCall(selectedRole, GangGroupResponseBO
								.getId(), memberGangID);
					}

				}
			} catch (Exception e) {

			}
		} else if (requestCode == INVITATION_CODE && !(data == null)) {
			try {
				InvitationsDialog.isInitialized = false;
				if (resultCode == Activity.RESULT_OK) {

					Bundle bundle = data.getExtras();
					int buttonId = bundle.getInt("buttonId");
					String strTtargetId = bundle
							.getString("targetId");
					// targetId arrives as text, is parsed as a double and passed on as a long.
					// Button ids 6010 and 6020 accept or decline a join invitation; 6030 and 6040
					// accept or decline a war invitation.
					double targetId = Double.parseDouble(strTtargetId);

					if (buttonId == 6010) {
						acceptInvitationCall(GangGroupResponseBO.getId(),
								(long) targetId);

					} else if (buttonId == 6020) {
						rejectInvitationCall(GangGroupResponseBO.getId(),
								(long) targetId);

					} else if (buttonId == 6030) {
						acceptRejectFightInvitationCall(GangGroupResponseBO
								.getId(), (long) targetId, 0);
					} else if (buttonId == 6040) {
						acceptRejectFightInvitationCall(GangGroupResponseBO
								.getId(), (long) targetId, 1);
					}

				}
			} catch (Exception e) {

			}
		} else if (requestCode == BOOS_LEAVE_GANG_CODE && !(data == null)) {
			try {
				BossLeaveDialog.isInitialized = false;
				if (resultCode == Activity.RESULT_OK) {

					Bundle bundle = data.getExtras();

					long MembergangId = bundle
							.getLong("MembergangId");
					// A member id of 0 or less means none was chosen, so nothing is sent.
					if (MembergangId > 0) {
						leaveGangCall(GangGroupResponseBO.getId(),
								MembergangId);
					}

				}
			} catch (Exception e) {

			}
		} else if (requestCode == CHANGE_GANGGROUP_NAME_CODE && !(data == null)) {

			try {
				ChangeGangGroupNameDialog.isInitialized = false;
				if (resultCode == Activity.RESULT_OK) {

					Bundle bundle = data.getExtras();
					// action 2 returns at once, which also skips super.onDialogResult; otherwise
					// the new name goes to prepareOffer.
					if (bundle.getInt("action") == 2) {
						return;
					}

					String name = bundle.getString("newName");
					prepareOffer(name);

				}
			} catch (Exception e) {

			}

		} else if (requestCode == REDIRECT_DIALOG_CODE
				&& resultCode == Activity.RESULT_OK) {
			try {
				Bundle bundle = data.getExtras();

				@SuppressWarnings("unused")
				String status = bundle.getString("status");

				String action = bundle.getString("action");

				// The refill dialog's action string chooses between the jobs and fight screens.
				if (action.equalsIgnoreCase("btnGOTOJOBS")) {
					finishAndGoToJobs();
				} else if (action.equalsIgnoreCase("btnGOTOFIGHT")) {
					finishAndGoToFight();
				}

			} catch (Exception e) {

			}
		}

		super.onDialogResult(requestCode, resultCode, data);

	}

	/**
	 * Clears the cached jobs list through Settings before opening the jobs screen.
	 */
	private void finishAndGoToJobs() {
		Settings.ClearJobsList();
		Intent intent = new Intent(this, Jobs.class);
		startActivity(intent);
		finish();
	}

	private void finishAndGoToFight() {
		Intent intent = new Intent(this, Fight.class);
		startActivity(intent);
		finish();
	}

	private void ChangeRoleCall(final int selectedRole, final double gangGroupId,
			final long membergangId) {
		showWaitDialog("assigning role...");
		Thread t = new Thread() {

			public void run() {
				ChangeRole(selectedRole, gangGroupId, membergangId);
				handler.post(displayUI);
			}
		};
		t.start();
	}

	/**
	 * On success the new role is written into both the member and fighter entries, since one
	 * member can appear in both lists.
	 */
	private void ChangeRole(int selectedRole, double gangGroupId,
			long membergangId) {
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("MembergangId", membergangId + "");
			params.put("gangGroupId", gangGroupId + "");
			params.put("gangGroupRole", selectedRole + "");
			response = ConnectionManager.sendRequest(
					"assignGangGroupRole.aspx", params);

		} catch (GWException e) {

		}
		if (!(response.equals(""))) {
			try {
				responseMsg = XMLResponseParser.getStatus(response);
				if (responseMsg[0] != null
						&& responseMsg[0].equals("success")) {
					try {
						for (int i = 0; i < GangGroupResponseBO
								.getMembersListGw1().size(); i++) {
							if (GangGroupResponseBO.getMembersListGw1().get(i)
									.getId() == membergangId) {
								GangGroupResponseBO.getMembersListGw1()
										.get(i).setGangGroupRole(
												selectedRole + "");
								break;
							}
						}

						for (int i = 0; i < GangGroupResponseBO
								.getFightersListGw1().size(); i++) {
							if (GangGroupResponseBO.getFightersListGw1().get(i)
									.getId() == membergangId) {
								GangGroupResponseBO.getFightersListGw1()
										.get(i).setGangGroupRole(
												selectedRole + "");
								break;
							}
						}
					} catch (Exception e) {

					}

					showToast(responseMsg[1], this);

				} else {

					showToast(responseMsg[1], this);
				}

			} catch (Exception e) {

			}
		} else {
			showToast(getString(R.string.msg_action_fail), this);
		}

	}

	private void KickoutMamberCall(final int selectedRole,
			final double gangGroupId, final long membergangId) {
		showWaitDialog("Sending...");
		Thread t = new Thread() {

			public void run() {
				KickoutMamber(selectedRole, gangGroupId, membergangId);
				handler.post(displayUI);
			}
		};
		t.start();
	}

	/**
	 * On success the member is removed from both lists and the member count goes down by one; the
	 * server message is shown on failure only.
	 */
	private void KickoutMamber(int selectedRole, double gangGroupId,
			long membergangId) {
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("MembergangId", membergangId + "");
			params.put("gangGroupId", gangGroupId + "");
			response = ConnectionManager.sendRequest(
					"KickOutGanggroupMember.aspx", params);

		} catch (GWException e) {

		}
		if (!(response.equals(""))) {
			try {
				responseMsg = XMLResponseParser.getStatus(response);
				if (responseMsg[0] != null
						&& responseMsg[0].equals("success")) {
					try {

						for (int i = 0; i < GangGroupResponseBO
								.getMembersListGw1().size(); i++) {
							if (GangGroupResponseBO.getMembersListGw1().get(i)
									.getId() == membergangId) {
								GangGroupResponseBO
										.setGangMembersCount(
												GangGroupResponseBO
														.getGangMembersCount() - 1);
								GangGroupResponseBO.getMembersListGw1().remove(i);
								break;
							}
						}
					} catch (Exception e) {

					}
					try {
						for (int i = 0; i < GangGroupResponseBO
								.getFightersListGw1().size(); i++) {
							if (GangGroupResponseBO.getFightersListGw1().get(i)
									.getId() == membergangId) {
								GangGroupResponseBO.getFightersListGw1().remove(i);
								break;
							}
						}
					} catch (Exception e) {

					}
				} else {
					showToast(responseMsg[1], this);
				}

			} catch (Exception e) {

			}
		} else {
			showToast(getString(R.string.msg_action_fail), this);
		}
	}

	private void postMessageCall(final double gangGroupId,
			final String message, final int type) {
		showWaitDialog("Sending...");
		Thread t = new Thread() {

			public void run() {
				postMessage(gangGroupId, message, type);
				handler.post(displayUI);
			}
		};
		t.start();
	}

	/**
	 * On success a local copy of the message is placed first in the wall list (type 0) or chat
	 * list (any other type), labelled "0 sec ago", so the redraw shows it without reloading. For
	 * example 3 cached wall messages become 4 with the new one at index 0.
	 */
	private void postMessage(double gangGroupId, String message, int type) {
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("gangGroupId", gangGroupId + "");
			params.put("message", message + "");
			params.put("type", type + "");
			response = ConnectionManager.sendRequest(
					"SendMessageGanggroup.aspx", params);

		} catch (GWException e) {

		}
		if (!(response.equals(""))) {
			try {
				responseMsg = XMLResponseParser.getStatus(response);
				if (responseMsg[0] != null
						&& responseMsg[0].equals("success")) {

					if (type == 0) {
						GangMessageInfo info = new GangMessageInfo();
						info.setSenderName(CoreConstants.GANG_INFO.getName());
						info.setMessage(message);
						info.setSenderGender(CoreConstants.GANG_INFO
								.getGender());
						try {
							info.setArmyId(CoreConstants.GANG_INFO.getMyArmy()
									.getArmyId());
						} catch (Exception e) {

						}

						info.setTime("0 sec ago");
						List<GangMessageInfo> infolist = new ArrayList<GangMessageInfo>();
						infolist.add(info);
						if (GangGroupResponseBO.getMessagesList() != null) {
							for (int i = 0; i < GangGroupResponseBO
									.getMessagesList().size(); i++) {
								infolist
										.add(GangGroupResponseBO
												.getMessagesList().get(i));
							}
							GangGroupResponseBO.setMessagesList(null);
						}

						GangGroupResponseBO.setMessagesList(infolist);
					} else {
						GangMessageInfo info = new GangMessageInfo();
						info.setSenderName(CoreConstants.GANG_INFO.getName());
						info.setSenderGender(CoreConstants.GANG_INFO
								.getGender());
						info.setMessage(message);

						try {
							info.setArmyId(CoreConstants.GANG_INFO.getMyArmy()
									.getArmyId());
						} catch (Exception e) {

						}

						info.setTime("0 sec ago");
						List<GangMessageInfo> infolist = new ArrayList<GangMessageInfo>();
						infolist.add(info);
						if (GangGroupResponseBO.getChatMessagesList() != null) {
							for (int i = 0; i < GangGroupResponseBO
									.getChatMessagesList().size(); i++) {
								infolist.add(GangGroupResponseBO
										.getChatMessagesList().get(i));
							}
							GangGroupResponseBO.setChatMessagesList(null);
						}

						GangGroupResponseBO.setChatMessagesList(infolist);

					}
					showToast(responseMsg[1], this);

				} else {

					showToast(responseMsg[1], this);
				}

			} catch (Exception e) {

			}
		} else {
			showToast(getString(R.string.msg_action_fail), this);
		}

	}

	/**
	 * Shows wins, losses, member count and reputation step for the group. The rename button is
	 * visible only to role "1" in the player's own group. In tutorial mode the dialog cannot be
	 * cancelled, and OK ends the tutorial by returning to the group list.
	 */
	private void viewGangStatsDialog() {
		if (!viewStat) {
			viewStat = true;
			try {
				final Dialog dialog_confirmation = new Dialog(this,
						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialog_confirmation.setContentView(R.layout.viewstats_dialog);
				dialog_confirmation.onKeyDown(0, null);

				if (CoreConstants.GANG_INFO.getGangGroupRole().trim()
						.equalsIgnoreCase("1")
						&& CoreConstants.GANG_INFO.getGangGroupId() == GangGroupResponseBO
								.getId()) {
					((Button) dialog_confirmation
							.findViewById(R.id.btnChangGangName))
							.setVisibility(View.VISIBLE);
				} else {
					((Button) dialog_confirmation
							.findViewById(R.id.btnChangGangName))
							.setVisibility(View.INVISIBLE);
				}
				((TextView) dialog_confirmation.findViewById(R.id.txtGangGroupName))
						.setText(GangGroupResponseBO.getName() + "");
				((TextView) dialog_confirmation.findViewById(R.id.txtwincount))
						.setText((long) GangGroupResponseBO.getWarWinCount() + "");
				((TextView) dialog_confirmation.findViewById(R.id.txtlosecount))
						.setText((long) GangGroupResponseBO.getWarLostCount() + "");
				((TextView) dialog_confirmation.findViewById(R.id.txtmemcount))
						.setText(GangGroupResponseBO.getGangMembersCount() + "");
				((TextView) dialog_confirmation.findViewById(R.id.txtrespctlvl))
						.setText(repLevel + "");

				dialog_confirmation
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							public void onDismiss(DialogInterface d) {
								viewStat = false;
							}
						});
				((Button) dialog_confirmation.findViewById(R.id.btnOk))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {

								viewStat = false;

								dialog_confirmation.dismiss();
								if (isGangTutorial) {
									((RelativeLayout) findViewById(R.id.tutorialLayout))
											.removeAllViews();
									goBackToGangGroupActivity();
								}
							}
						});

				((Button) dialog_confirmation
						.findViewById(R.id.btnChangGangName))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								viewStat = false;
								dialog_confirmation.dismiss();
								// The stats dialog is closed before the rename dialog opens; its
								// result returns under CHANGE_GANGGROUP_NAME_CODE.
								openChangeGangGroupNameDialog();

							}
						});

				if (isGangTutorial) {
					dialog_confirmation.setCancelable(false);
				}

				dialog_confirmation.show();

			} catch (Exception e) {
				viewStat = false;
			}
		}

	}

	/**
	 * Passes the current name and the value from getGangGroupChangeNameRps to the rename dialog.
	 */
	private void openChangeGangGroupNameDialog() {
		try {
			ChangeGangGroupNameDialog dialog = new ChangeGangGroupNameDialog(
					this, CHANGE_GANGGROUP_NAME_CODE,
					GangGroupResponseBO.getName(),
					GangGroupResponseBO.getGangGroupChangeNameRps());
			dialog.show();
		} catch (final Exception e) {
		}
	}

	/**
	 * Posts the toast through handler so worker threads can call it; c is this activity in every
	 * call in this class.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2001 resets Constants.IS_FIGHTACTION_INITIALIZED; super is not called.
		if (requestCode == 2001) {
			Constants.IS_FIGHTACTION_INITIALIZED = false;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back cancels the timer when set, marks the screen stopped and returns to the group list,
		// then still lets the parent handle the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				timer.cancel();
			} catch (Exception e) {

			}
			timer = null;
			isStopped = true;
			goBackToGangGroupActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// The refresh loop stops while paused; onResume restarts it.
		StopUiThread();
		isPaused = true;
		super.onPause();
	}

	/**
	 * Opens ReportErr with the given package name and closes this screen.
	 */
	private void reportErr(String packageName) {
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		this.finish();

	}

	/**
	 * Runs its checks only after a pause, so the first resume after onCreate does nothing extra. A
	 * non-empty result from Settings.checkGameChoori opens ReportErr with it; otherwise the
	 * refresh loop restarts and the stat bar is redrawn.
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
			}
			isPaused = false;
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		isStopped = true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onRestart() {
		// After a stop the player's stats may have changed, so the stat bar is redrawn.
		if (isStopped) {
			loadAndDisplayUserData();
			isStopped = false;
		}

		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Releases the drawables under the root view before the activity is destroyed.
		Settings.unbindDrawables(findViewById(R.id.Root_GangGroups));
		System.gc();
		super.onDestroy();
	}

	/**
	 * Reuses a single ProgressDialog. The text changes only when it is not already showing, so a
	 * second call while it is open keeps the first text.
	 */
	public void showWaitDialog(String dialogtxt) {
		try {
			if (waitDialog == null) {
				waitDialog = new ProgressDialog(this);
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
		} catch (Exception e) {
		}
	}

	public void dismissWaitDialog() {
		try {
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Sends a war request from the player's group to the visited one on a worker thread, then
	 * redraws.
	 */
	public void RequestWar(final double RequesterWARgangGroupid,
			final double TargetWarRequestGangGroupid) {

		showWaitDialog(getString(R.string.msg_sending_war_request));
		Thread t = new Thread() {

			public void run() {
				RequestWarCall(RequesterWARgangGroupid,
						TargetWarRequestGangGroupid);
				handler.post(displayUI);
			}
		};
		t.start();
	}

	/**
	 * The server's message is shown for success and failure alike; an empty reply shows the
	 * action-failed text.
	 */
	public void RequestWarCall(final double RequesterWARgangGroupid,
			final double TargetWarRequestGangGroupid) {
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("RequesterWARgangGroupid", RequesterWARgangGroupid + "");
			params.put("TargetWarRequestGangGroupid",
					TargetWarRequestGangGroupid
							+ "");

			response = ConnectionManager.sendRequest("warRequest.aspx", params);

		} catch (GWException e) {

		}
		if (!(response.equals(""))) {
			try {
				responseMsg = XMLResponseParser.getStatus(response);
				if (responseMsg[0] != null
						&& responseMsg[0].equals("success")) {

					showToast(responseMsg[1], this);
				} else {
					showToast(responseMsg[1], this);
				}

			} catch (Exception e) {

			}
		} else {

			showToast(getString(R.string.msg_action_fail), this);

		}

	}

	/**
	 * Non-cancelable dialog shown when the group could not be loaded. The listener named
	 * positiveButton sits on the negative-slot button labelled msg_load_gang and retries the load;
	 * the one named negativeButton sits on the "Close" button and finishes the screen.
	 */
	public void showLoadVisitGangGroupDialog(Context context, String message) {
		try {
			DialogInterface.OnClickListener positiveButton, negativeButton;

			positiveButton = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					loadGangFromServer("0", gangGroupId, CoreConstants.FILTERTYPES.GANG_VISIT, true);
				}
			};
			negativeButton = new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {

					finish();

				}
			};

			AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(message)
					.setNegativeButton(
							context.getString(R.string.msg_load_gang),
							positiveButton).setPositiveButton("Close",
							negativeButton).setCancelable(false);

			confirmDialog.show();
		} catch (Exception e) {

		}
	}

	// ******************************* Change GangGroup name

	private void prepareOffer(final String FriendCodeOrName) {
		// Renames the group: availOffer runs on a worker thread, then updateUIStats shows the
		// outcome on the main thread.
		try {
			showWaitDialog("Changing...");
			Thread t = new Thread() {

				public void run() {

					try {
						availOffer(FriendCodeOrName);
						handler.post(updateUIStats);
					} catch (Exception e1) {

					}
				}
			};
			t.start();
		} catch (Exception e) {

		}
	}

	/**
	 * Sends the rename as a paid offer with OFFER_ID and the new name. responseMessage is cleared
	 * first so an earlier success cannot be reused. On success the cached name is updated with
	 * doubled quotes collapsed, so "O''Neil" becomes "O'Neil".
	 */
	private void availOffer(String friendCodeorName) {
		boolean isSingleWeaponOffer = false;

		String response = "";
		responseMessage = null;

		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("offerId", OFFER_ID + "");
			try {
				if (friendCodeorName != null) {
					params.put("friendCodeOrName", (friendCodeorName + ""));
				} else {
					params.put("friendCodeOrName", "");
				}
			} catch (Exception e) {

			}

			params.put("gender", "");
			params.put("profileOption", "");

			response = ConnectionManager.sendRequest("availgfoffer.aspx",
					params);

		} catch (GWException e) {

		}
		if (!(response.equals(""))) {
			try {
				responseMessage = XMLResponseParser.availGFOffer(response,
						isSingleWeaponOffer);

				if (responseMessage.equals("success")) {

					if (friendCodeorName != null) {
						try {
							GangGroupResponseBO.setName(friendCodeorName.replace("''", "'"));
						} catch (Exception e) {
						}
					}

				}

			} catch (GWException e) {

			}
		}
	}

	/**
	 * Main-thread end of the rename. Success redraws the name in upper case; any other result
	 * shows the server text, or the rename-failed string when that text is null or empty.
	 */
	private void updateUI() {
		try {

			dismissWaitDialog();

			if (responseMessage != null
					&& responseMessage.equals("success")) {

				((TextView) findViewById(R.id.txt_ganggroupname)).setText(
						GangGroupResponseBO.getName().toUpperCase() + "");

			} else {
				if (responseMessage == null || responseMessage.equals("")) {
					responseMessage = getString(R.string.msg_avail_gf_offer_fail_gg_change);
				}
				AlertDialog.Builder failureDialog = new AlertDialog.Builder(
						this).setTitle(getString(R.string.dialog_title))
						.setMessage(responseMessage).setPositiveButton(
								getString(R.string.txt_ok), null);
				failureDialog.show();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Posted by prepareOffer to run updateUI on the main thread.
	 */
	private final Runnable updateUIStats = new Runnable() {
		public void run() {
			updateUI();
		}

	};
}
