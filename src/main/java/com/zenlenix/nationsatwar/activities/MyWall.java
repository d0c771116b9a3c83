/*
 * Shows the player's gang stats above a list of wall messages and lets the player delete, reply to
 * and block senders. onCreate builds the screen and starts a refresh loop that posts updateTimers
 * once a second. A worker thread loads messages from the server into the local database and posts
 * displayUI, which draws the list and asks the server to delete what was fetched. Delete, block
 * and blocked-user actions follow the same pattern: a worker thread runs the request and posts a
 * runnable to messageHandler. Lifecycle methods set the flags isPaused, isStopped, avoidUIUpdation
 * and isDisplayPending, and those runnables read them to decide whether to draw now, later or not
 * at all.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplaying.dto.DBManager;
import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.MessageInfo;
import com.melviren.roleplayinggame.dao.UserData;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.MyWallView;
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
 * The activity is its own click listener, so one onClick serves both the layout buttons and the
 * views with numeric ids that carry a message or member id in their tag.
 */
public class MyWall extends RPGParentActivity implements View.OnClickListener {
	/**
	 * Worker threads replace this whole list from DBManager.getMessages after each load or delete,
	 * and the UI thread reads it when drawing.
	 */
	private List<MessageInfo> messageList;
	private ProgressDialog waitDialog;
	private int pageno = 0;
	/**
	 * Id of the first message after a server load; while it is 0, updateUIWithResults sends no
	 * server delete.
	 */
	private long lastMessageId = 0;
	private TextView txtEnergyTime, txtHealthTime, txtStaminaTime, txtCashTime;
	private ProgressBar progressBar;
	private Timer timer;
	/**
	 * avoidUIUpdation is set only by the back key, and it stops background loads from posting
	 * displayUI; goToBlockUsers stops the block screen from opening twice before its result
	 * returns.
	 */
	private boolean isPaused = false, isStopped = false, avoidUIUpdation = false, goToBlockUsers;
	/**
	 * Non-null while a refresh loop is running, so repeated starts from onCreate, onResume and
	 * onActivityResult do not stack loops.
	 */
	private Thread myRefreshThread = null;
	/**
	 * Two-slot result shared by the block calls: slot 0 is compared with "success" and slot 1
	 * holds an optional message shown to the user.
	 */
	private String[] responseMsg;
	/**
	 * Set when displayUI arrives while the screen is hidden; onResume clears it and reposts
	 * displayUI.
	 */
	private boolean isDisplayPending = false;

	/**
	 * Starts the updateUI loop, or does nothing if one is already running.
	 */
	public void StartUiThread() {
		if (myRefreshThread == null) {
			myRefreshThread = new Thread(new updateUI());
			myRefreshThread.start();
		}
	}

	/**
	 * Interrupting makes the loop's while check fail at its next pass; clearing the field lets
	 * StartUiThread create a new loop later.
	 */
	public void StopUiThread() {
		if (myRefreshThread != null) {
			myRefreshThread.interrupt();
			myRefreshThread = null;
		}
	}

	/* Handlers */
	private final Handler timerViewsHandler = new Handler();
	/**
	 * Both handlers are created with the activity on the main thread, so runnables that worker
	 * threads post to them run on the UI thread.
	 */
	private final Handler messageHandler = new Handler();
	/**
	 * One tick: refreshes the countdown texts and the current energy, health and stamina.
	 */
	final Runnable updateTimers = new Runnable() {
		@Override
		public void run() {
			updateCounters();
			updateTimelyStats();
		}
	};

	final Runnable displayUI = new Runnable() {
		@Override
		public void run() {
			// The draw is deferred, not dropped, so a load that finishes while another screen is
			// on top is still shown when the user returns.
			if (isPaused || isStopped) {
				isDisplayPending = true;
				return;
			}
			updateUIWithResults(true);
		}
	};

	final Runnable updateUIStats = new Runnable() {
		@Override
		public void run() {
			updateUI();
		}
	};

	final Runnable updateUIStatsForBlockedUser = new Runnable() {
		@Override
		public void run() {
			updateUIForBlockedUser();
		}
	};

	final Runnable updateUIGetBlockedUsers = new Runnable() {
		@Override
		public void run() {
			updateUIGetBlockedUsers();
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {

			setContentView(UIManager.getUserInterface().getMyWallScreen());
			super.onCreate(savedInstanceState);
			messageList = new ArrayList<MessageInfo>();

			LinearLayout bgScreen;
			// If the background container is missing or of another type, finish() is called, but
			// the rest of onCreate still runs.
			try {
				bgScreen = (LinearLayout) findViewById(R.id.BG_Screen_MyWall);

				bgScreen.setLayoutParams(Settings.getScreenResolution(this));
			} catch (Exception e) {
				finish();
			}

			prepareGameScreen();
			findViewById(R.id.btnBack).setOnClickListener(this);
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);
			findViewById(R.id.btnManageBlockUsers).setOnClickListener(this);
			findViewById(R.id.btnDeleteAll).setOnClickListener(this);
			// Publishes this instance in a static field so other classes can reach the wall
			// screen.
			Constants.MYWALL = this;

			txtCashTime = (TextView) findViewById(R.id.txtCashTime);
			txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
			txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
			txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);

			// Holds empty slots until the first block call replaces the array.
			responseMsg = new String[2];

			StartUiThread();
			// Without the cached gang info the header and the requests have no gang id, so the
			// game restarts instead.
			if (CoreConstants.GANG_INFO == null)
				restartGame();
			else {
				loadAndDisplayUserData();
				waitDialog = new ProgressDialog(this);
				waitDialog.setMessage((getString(R.string.msg_load_msg)) + "...");
				waitDialog.setIndeterminate(true);
				waitDialog.show();
				// Messages load off the main thread. The result is drawn only if the user has not
				// pressed back; while the activity is paused or stopped it waits for onResume.
				Thread t = new Thread() {
					public void run() {
						try {
							loadMessages();
							// The flag is read after the network call returns, so a back press
							// during the load suppresses the draw.
							if (!avoidUIUpdation)
								messageHandler.post(displayUI);
						} catch (Exception e) {
						}
					}
				};
				t.start();
			}
		} catch (Exception e) {

			// Any setup failure is logged and reported in a dialog instead of crashing the
			// activity.
			Log.e((getString(R.string.tag_exception_oncreate)), "ERROR IN MyWall: " + e.toString());
			final StringWriter result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			String stacktrace = result.toString();
			Settings.showDialog(this, (getString(R.string.msg_load_msg_failed)));
		}
	}

	/**
	 * Opens StartGame, then finishes this screen and the dashboard held in Constants; if closing
	 * the dashboard throws, for example when it is null, the error is only printed.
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
	 * Bold is used for values and regular for labels and timers; this runs before any text is set.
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
		((TextView) findViewById(R.id.labelMyWall)).setTypeface(CoreConstants.Typefaces.BOLD);

		((TextView) findViewById(R.id.txtEnergyTime)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtHealthTime)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtStaminaTime)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.labelGang)).setTypeface(CoreConstants.Typefaces.REGULAR);
	}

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
	 * Fills the header from the cached gang info; for example, level experience 40 of 100 gives a
	 * bar at 40 and the text "(40/100)".
	 */
	private void loadAndDisplayUserData() {
		if (CoreConstants.GANG_INFO == null)
			restartGame();
		else {
			try {
				String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
				((TextView) findViewById(R.id.txtCash)).setText(cash);
				((TextView) findViewById(R.id.txtLevel)).setText("0");
				((TextView) findViewById(R.id.txtCurrentEnergy)).setText("" + CoreConstants.GANG_INFO.getCurrentEnergy());
				((TextView) findViewById(R.id.txtMaxEnergy)).setText("/" + CoreConstants.GANG_INFO.getMaxEnergy());
				((TextView) findViewById(R.id.txtCurrentHealth)).setText("" + CoreConstants.GANG_INFO.getCurrentHealth());
				((TextView) findViewById(R.id.txtMaxHealth)).setText("/" + CoreConstants.GANG_INFO.getMaxHealth());
				((TextView) findViewById(R.id.txtCurrentStamina)).setText("" + CoreConstants.GANG_INFO.getCurrentStamina());
				((TextView) findViewById(R.id.txtMaxStamina)).setText("/" + CoreConstants.GANG_INFO.getMaxStamina());
				((TextView) findViewById(R.id.txtGangSize)).setText("" + CoreConstants.GANG_INFO.getGangSize());
				((TextView) findViewById(R.id.txtLevel)).setText(CoreConstants.GANG_INFO.getLevel() + "");
				progressBar = (ProgressBar) findViewById(R.id.levelProgress);
				// Max is set before progress because ProgressBar clamps progress to the current
				// max; set the other way, 150 against an old max of 100 would stick at 100.
				progressBar.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
				progressBar.setProgress(CoreConstants.GANG_INFO.getLevelExperience());

				TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
				txtExpPoints.setText("(" + CoreConstants.GANG_INFO.getLevelExperience() + "/" + CoreConstants.GANG_INFO.getLevelMaxExperience() + ")");

			} catch (Exception e) {
				// A missing view or bad value in the header shows a dialog; any fields already set
				// before the failure keep their new values.
				Settings.showDialog(this, (getString(R.string.msg_load_failure)));
			}
		}

	}

	/**
	 * Methods.updateCounters returns four strings, in the order cash, energy, health and stamina;
	 * any failure leaves the previous texts.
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
	 * The three ints map to current energy, health and stamina; a failure leaves the old values
	 * shown.
	 */
	private void updateTimelyStats() {
		try {
			int[] stats = Methods.getUpdateTimelyStats();
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(stats[0] + "");
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(stats[1] + "");
			((TextView) findViewById(R.id.txtCurrentStamina)).setText(stats[2] + "");
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on a worker thread and requests messages newer than the id stored under "md_userdata".
	 * With a response, it appends the parsed messages, saves the first id, writes the whole list
	 * to the database and reloads it from there. With an empty response, including a failed
	 * request, it only reloads from the database, so stored messages still appear.
	 */
	private void loadMessages() {
		String response = "";
		try {
			long lastMesgeId = UserData.getLastMessageId(this, "md_userdata");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("messageId", lastMesgeId + "");
			response = ConnectionManager.sendRequest("getMessages.aspx", params);
		} catch (GWException e) {
		}

		if (!response.equals("")) {
			try {
				List<MessageInfo> tempList = new ArrayList<MessageInfo>();
				tempList = XMLResponseParser.getMessageList(response);
				for (int i = 0; i < tempList.size(); i++)
					messageList.add(tempList.get(i));

				if (messageList != null)
					if (messageList.size() != 0) {
						// The first entry's id is the one kept; if the parsed list starts with id
						// 57, then 57 is stored, sent as messageId on the next load and sent to
						// deleteMessages.aspx after drawing.
						lastMessageId = messageList.get(0).getId();
						UserData.saveLastMessageId(this, "md_userdata", lastMessageId);
					}
				DBManager.saveMessages(messageList, this);
				// Reloading makes the database the single source for what is drawn, so the list
				// matches what deleteMessage later works on.
				messageList = DBManager.getMessages(this);
			} catch (GWException e) {
			}
		}

		else {
			messageList = DBManager.getMessages(this);
		}
	}

	/**
	 * firstTime is true when called from displayUI and false when called after a delete through
	 * updateUI.
	 */
	private void updateUIWithResults(boolean firstTime) {
		try {
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception e) {
		}

		updateUserStats();
		String problem = "";

		// The server delete runs on its own thread after the messages are already stored locally;
		// the drawn list does not wait for it.
		if (lastMessageId != 0) {
			Thread t = new Thread() {
				public void run() {
					deleteMessagesFromServer(lastMessageId);
				}
			};
			t.start();
		}

		if (messageList == null)
			problem = getString(R.string.msg_load_msg_failed);

		else {
			// An empty list shows "no messages" only on the first draw; after a delete, the empty
			// list still goes to MyWallView, so the old rows are replaced.
			if (messageList.size() == 0 && firstTime)
				problem = getString(R.string.txt_no_msg);

			else
				try {

					MyWallView messageView = new MyWallView(MyWall.this, messageList);
					((LinearLayout) findViewById(R.id.Msg_List)).removeAllViews();
					((LinearLayout) findViewById(R.id.Msg_List)).addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

				} catch (Resources.NotFoundException e) {
					// A resource or class lookup failure while building the list restarts the game
					// instead of showing a partial list.
					restartGame();
					return;
				} catch (ClassNotFoundException e) {
					restartGame();
					return;
				}

			// Redraws run only after a delete, when the container already had rows.
			if (!firstTime) {
				findViewById(R.id.Msg_List).postInvalidate();
				findViewById(R.id.Msg_List).refreshDrawableState();
			}
		}

		if (!problem.equals("")) {
			((TextView) findViewById(R.id.txt_MessageResult)).setText(problem);
			findViewById(R.id.txt_MessageResult).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Refreshes only cash and current stats; max values, level and experience keep what
	 * loadAndDisplayUserData set.
	 */
	private void updateUserStats() {
		String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
		((TextView) findViewById(R.id.txtCash)).setText(cash);
		((TextView) findViewById(R.id.txtCurrentEnergy)).setText("" + CoreConstants.GANG_INFO.getCurrentEnergy());
		((TextView) findViewById(R.id.txtCurrentHealth)).setText("" + CoreConstants.GANG_INFO.getCurrentHealth());
		((TextView) findViewById(R.id.txtCurrentStamina)).setText("" + CoreConstants.GANG_INFO.getCurrentStamina());
	}

	/**
	 * Request failures are ignored, and the local copy is not affected either way.
	 */
	private void deleteMessagesFromServer(long messageId) {

		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("messageId", messageId + "");
			ConnectionManager.sendRequest("deleteMessages.aspx", params);
		} catch (GWException e) {
		}
	}

	/**
	 * Repeats the initial load with its own wait dialog; it is started by the view with id 2003.
	 */
	private void loadNextMessages() {
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage((getString(R.string.msg_load_msg)) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		Thread t = new Thread() {
			public void run() {

				loadMessages();
				if (!avoidUIUpdation)
					messageHandler.post(displayUI);
			}
		};

		t.start();

	}

	@Override
	public void onClick(View v) {

		// The parent's click handling runs before the cases below.
		super.onClick(v);
		// -1 means no delete: delete-all sets 0, a row delete sets the tag's id, and only values
		// above -1 reach prepareAndDelete.
		long messageId = -1;
		long gangMember_ID = -1;
		if (v.getId() == R.id.btnBack)
			finish();
		else if (v.getId() == R.id.btnManageBlockUsers) {
			Settings.logEvent(CoreConstants.FlurryEvents.MYWALL_LOADBLOCKEDUSERS);
			loadBlockedUsers();
		} else if (v.getId() == 4040) {
			Settings.logEvent(CoreConstants.FlurryEvents.MYWALL_BLOCK);
			// The tag holds the member id as text; a non-numeric tag makes parseLong throw.
			gangMember_ID = Long.parseLong(v.getTag().toString());
			verifyAndPerformBlockUsers(gangMember_ID, 1);

		} else if (v.getId() == 2020) {
			Settings.logEvent(CoreConstants.FlurryEvents.MYWALL_REPLY);
			gangMember_ID = Long.parseLong(v.getTag().toString());

			Intent send_Message = new Intent(this, PostMessage.class);
			send_Message.putExtra("GANGMEMBER_ID", gangMember_ID);
			// Request code 2002 brings the refresh loop back in onActivityResult.
			startActivityForResult(send_Message, 2002);

		} else if (v.getId() == 2003) {
			pageno++;
			loadNextMessages();
			// Returns early so that loading more messages never reaches the delete step.
			return;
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
			gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
			startActivityForResult(gangDialog, 1901);
			finish();
		} else if (v.getId() == R.id.btnDeleteAll) {
			Settings.logEvent(CoreConstants.FlurryEvents.MYWALL_DELETE);
			messageId = 0;
		} else if (v.getId() == 3030) {
			messageId = Long.parseLong(v.getTag().toString());
		} else
			return;

		if (messageId > -1) {
			prepareAndDelete(messageId);
		}
	}

	/**
	 * Blocking goes ahead only if the gang has the block offer; otherwise a dialog offers to go
	 * get it.
	 */
	private void verifyAndPerformBlockUsers(long id, int block) {
		String problem = "";
		if (!CoreConstants.GANG_INFO.isBlockUserOfferAvailed())
			problem = getString(R.string.msg_insufficient_right_to_block_users);

		if (!problem.equals("")) {
			if (problem.equals(getString(R.string.msg_insufficient_right_to_block_users))) {

				// Buttons are wired by label, not by position: the negative button shows txt_yes
				// and leads to gotoGodfather, and the positive button shows txt_no and only
				// dismisses.
				AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(getString(R.string.msg_insufficient_right_to_block_users))
						.setNegativeButton(getString(R.string.txt_yes), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								HashMap<String, String> parameters = new HashMap<String, String>();
								parameters.put("UserInputs", " Interested");
								Settings.logEvent(CoreConstants.FlurryEvents.GWDIALOG_AVAILBLOCKUSEROFFER_PARAMS, parameters);

								gotoGodfather();

							}
						}).setPositiveButton(getString(R.string.txt_no), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								HashMap<String, String> parameters = new HashMap<String, String>();
								parameters.put("UserInputs", " Later");
								Settings.logEvent(CoreConstants.FlurryEvents.GWDIALOG_AVAILBLOCKUSEROFFER_PARAMS, parameters);

								try {
									dialog.dismiss();
								} catch (Exception e) {
								}
								;

							}
						});

				b.show();
			}
		} else
			prepareAndBlockUser(id, block);
	}

	/**
	 * Opens the GodfatherNew screen with categoryId 1 and closes this one.
	 */
	private void gotoGodfather() {
		Intent intent = new Intent(this, GodfatherNew.class);
		intent.putExtra("categoryId", 1);
		startActivity(intent);
		finish();

	}

	/**
	 * The flag is cleared again in onActivityResult for request code 2000.
	 */
	private void gotoManageBlockDialog() {
		if (!goToBlockUsers) {
			goToBlockUsers = true;
			Intent intent = new Intent(this, BlockUsers.class);
			startActivityForResult(intent, 2000);
		}

	}

	/**
	 * The blocked-users result is posted without checking the pause flags, so its toast or screen
	 * change can run while this activity is not in front.
	 */
	private void loadBlockedUsers() {

		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage((getString(R.string.txt_load)) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		Thread t = new Thread() {
			public void run() {

				loadBlockedUsersCall();
				messageHandler.post(updateUIGetBlockedUsers);
			}
		};
		t.start();

	}

	private void loadBlockedUsersCall() {
		String response = "";
		// A fresh array means a failed request leaves both slots null, and updateUIGetBlockedUsers
		// reports that as a failure.
		responseMsg = new String[2];
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			response = ConnectionManager.sendRequest("getblockandunblockUserOnWallshoutout.aspx", params);
		} catch (GWException e) {
		}

		if (!response.equals("")) {
			try {
				responseMsg = XMLResponseParser.getBlockedUsers(response);
			} catch (GWException e) {
			}
		}

	}

	/**
	 * Same worker-then-post pattern as loadBlockedUsers; the result is shown by
	 * updateUIForBlockedUser.
	 */
	private void prepareAndBlockUser(final long id, final int block) {

		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage((getString(R.string.msg_blocking)) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		Thread t = new Thread() {
			public void run() {

				blockUserCall(id, block);
				messageHandler.post(updateUIStatsForBlockedUser);
			}
		};
		t.start();

	}

	/**
	 * targetId and the block value go to the server as text; onClick always passes 1.
	 */
	private void blockUserCall(long targetId, int block) {

		String response = "";
		// Resetting first keeps an earlier call's result from being shown for this one.
		responseMsg = new String[2];
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("targetId", targetId + "");
			params.put("block", block + "");

			response = ConnectionManager.sendRequest("blockUser.aspx", params);
		} catch (GWException e) {
		}

		if (!response.equals("")) {
			try {
				responseMsg = XMLResponseParser.blockUser(response);
			} catch (GWException e) {
			}
		}
	}

	/**
	 * Does nothing on a null or empty list. After the delete, the redraw is skipped if the screen
	 * is hidden or closing, and no pending flag is set for it.
	 */
	private void prepareAndDelete(final long messageId) {
		if (messageList != null)
			if (messageList.size() != 0) {
				Thread t = new Thread() {
					public void run() {
						deleteMessage(messageId);
						if (!avoidUIUpdation && !isPaused && !isStopped)
							messageHandler.post(updateUIStats);
					}
				};

				t.start();
			}
	}

	/**
	 * Slot 0 equal to "success" shows slot 1, or msg_user_block_success if slot 1 is empty; for
	 * example, {"success", null} shows the default text. Any other result shows slot 1 or
	 * msg_user_block_fail.
	 */
	private void updateUIForBlockedUser() {
		try {
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception e) {
		}

		String successrmessage, errormessage;
		if (responseMsg[0] != null && responseMsg[0].equals("success")) {

			successrmessage = getString(R.string.msg_user_block_success);
			if (responseMsg[1] != null && !responseMsg[1].equals(""))
				successrmessage = responseMsg[1];
			Toast.makeText(this, successrmessage, Toast.LENGTH_LONG).show();

		} else {

			errormessage = getString(R.string.msg_user_block_fail);
			if (responseMsg[1] != null && !responseMsg[1].equals(""))
				errormessage = responseMsg[1];
			Toast.makeText(this, errormessage, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Success with no blocked users only dismisses the dialog; the BlockUsers screen opens only
	 * when CoreConstants.BLOCKED_USERS has entries.
	 */
	private void updateUIGetBlockedUsers() {
		try {
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception e) {
		}

		if (responseMsg != null && responseMsg[0] != null) {
			if (responseMsg[0].equals("success")) {
				if (CoreConstants.BLOCKED_USERS != null && CoreConstants.BLOCKED_USERS.size() > 0)
					gotoManageBlockDialog();
			}

			else if (!responseMsg[0].equals("success"))
				showToast(responseMsg[1]);
		}

		else
			showToast("Could't load Blocked users, please try later.");

	}

	/**
	 * Delete-all's 0 and row ids both go to the same DBManager call on the "message_new" table,
	 * and the list is then reloaded.
	 */
	private void deleteMessage(long messageId) {
		DBManager.deleteMessage(this, "message_new", messageId);
		messageList = DBManager.getMessages(this);
	}

	/**
	 * Clears the rows, then redraws with firstTime false; any exception is ignored.
	 */
	private void updateUI() {

		try {
			((LinearLayout) findViewById(R.id.Msg_List)).removeAllViews();
			updateUIWithResults(false);

		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 2002) {
			// onActivityResult is delivered before onResume, so clearing isPaused here makes
			// onResume skip its branch; the refresh loop is restarted here instead.
			isPaused = false;
			StartUiThread();
		} else if (requestCode == 2000) {

			// Lets the block screen be opened again.
			goToBlockUsers = false;
			try {
				if (waitDialog != null)
					waitDialog.dismiss();
			} catch (Exception e) {
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// The timer may be null here; the exception is caught, so the flags below are
				// still set.
				timer.cancel();
			} catch (Exception e) {
			}
			timer = null;
			isStopped = true;
			// Background loads check this flag, so nothing is drawn on a finishing activity.
			avoidUIUpdation = true;
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// Stopping the refresh thread here keeps it from posting to a hidden screen. isPaused also
		// holds background loads' drawing until onResume.
		StopUiThread();
		isPaused = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the drawables under the root view before the activity is torn down.
		Settings.unbindDrawables(findViewById(R.id.Root_MyWall));
		System.gc();
		super.onDestroy();
	}

	private void reportErr(String packageName) {
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();
	}

	@Override
	public void onResume() {
		String packageName;
		if (isPaused) {
			// A non-empty package name sends the user to ReportErr in place of refreshing this
			// screen.
			packageName = Settings.checkGameChoori(this);
			if (packageName != null && !packageName.equals("")) {
				reportErr(packageName);
				isStopped = false;
			} else {
				StartUiThread();
				// Redraws the header with any stats that changed while another screen was on top.
				loadAndDisplayUserData();
				if (isDisplayPending) {
					isDisplayPending = false;
					messageHandler.post(displayUI);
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
		// Refreshes the header when returning from the stopped state; onResume then runs and
		// refreshes again only if isPaused is set.
		if (isStopped) {
			loadAndDisplayUserData();
			isStopped = false;
		}
		super.onRestart();
	}

	class updateUI implements Runnable {
		public void run() {
			// The catch re-sets the interrupt flag, because Thread.sleep clears it on throwing;
			// without that, an interrupt during sleep would keep the loop running.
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
	 * Posting through messageHandler lets worker threads call this; the toast is always created on
	 * the UI thread.
	 */
	public void showToast(final String msg) {
		messageHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast toast = Toast.makeText(MyWall.this, msg, Toast.LENGTH_LONG);
				toast.show();

			}
		});

	}

}
