/*
 * Shows the game's shout-out wall: a header of the player's gang stats with one-second countdowns,
 * and a list of messages fetched from the server page by page. Each network action (loading
 * messages, loading blocked users, blocking a user, fetching a bounty) follows one pattern. It
 * shows a ProgressDialog, runs the request on a new thread that writes its result into a field
 * such as messageList, responseMsg or bountyAmount, then posts a Runnable to messageHandler so the
 * result is applied on the UI thread. The waitDialog field holds whichever dialog was shown last.
 * A background thread started in StartUiThread and stopped in onPause drives the countdown
 * refresh. List-item clicks are told apart by fixed view ids and carry their data in the view tag.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.ShoutOutInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.ShoutOutView;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShoutOut extends RPGParentActivity implements View.OnClickListener {

	/**
	 * Progress dialog of the most recent load; each loader replaces it, and the result Runnables
	 * dismiss whatever it holds at that time.
	 */
	private ProgressDialog waitDialog;
	private TextView txtCashTime, txtEnergyTime, txtHealthTime, txtStaminaTime;
	/**
	 * Page index sent as pageNumber; starts at 0 and only grows, by one per click on the view with
	 * id 2003.
	 */
	private int pageno = 0;
	private ProgressBar progressBar;
	private Timer timer;
	/**
	 * Messages of the latest successful load after filtering; stays null until a response is
	 * parsed, which updateUIWithResults reports as a load failure.
	 */
	private List<ShoutOutInfo> messageList;
	/**
	 * Sender id and name of the message last tapped (view id 1950); read by the bounty request and
	 * passed to FightActions.
	 */
	private long targetId;
	private double bountyAmount = 0.0;
	private String targetName = "";
	/**
	 * Result of the block-user and blocked-user requests: index 0 is compared with "success",
	 * index 1 is a message to show. Each request resets it to a fresh two-element array, so both
	 * entries are null when the request or parse fails.
	 */
	private String[] responseMsg;
	/**
	 * isPaused gates the reload in onResume; isStopped gates the reload in onRestart.
	 */
	private boolean isPaused = false;
	private boolean isStopped = false;
	/**
	 * Set while the BlockUsers screen is open so a second tap cannot start it twice; cleared in
	 * onActivityResult for request 2000.
	 */
	private boolean goToBlockUsers;
	/**
	 * Set on the back key; loader threads check it before posting displayUI so results are not
	 * applied after leaving.
	 */
	private boolean avoidUIUpdation = false;
	/**
	 * The single countdown thread, or null when none runs.
	 */
	private Thread updationThread = null;
	/**
	 * Both handlers are created with the activity, so their Runnables run on the UI thread while
	 * the worker threads only fetch data.
	 */
	private final Handler timerViewsHandler = new Handler();
	private final Handler messageHandler = new Handler();
	/**
	 * Refreshes the countdown texts and the current energy, health and stamina values.
	 */
	final Runnable updateTimers = new Runnable() {
		@Override
		public void run() {
			updateCounters();
			updateTimelyStats();
		}
	};
	/**
	 * Always passes true, so an empty result shows the no-shout-out text.
	 */
	final Runnable displayUI = new Runnable() {
		@Override
		public void run() {
			updateUIWithResults(true);
		}
	};
	final Runnable add_ToHitlist = new Runnable() {
		@Override
		public void run() {
			addToHitlist();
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

	/**
	 * Starts the countdown thread only if none is running, so repeated onCreate and onResume calls
	 * do not stack threads.
	 */
	public void StartUiThread() {
		if (updationThread == null) {
			updationThread = new Thread(new ShoutOut.updateUI());
			updationThread.start();
		}
	}

	/**
	 * Clearing the field after the interrupt lets the next StartUiThread create a fresh thread.
	 */
	public void StopUiThread() {
		if (updationThread != null) {
			updationThread.interrupt();
			updationThread = null;
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// The content view is set before super.onCreate, so the layout already exists when the
			// parent's onCreate runs.
			setContentView(UIManager.getUserInterface().getShoutOutScreen());
			super.onCreate(savedInstanceState);

			try {
				LinearLayout bgScreen = (LinearLayout) findViewById(R.id.BG_Screen_ShoutOut);
				// Any failure while sizing the root layout finishes the screen; the setup below
				// still runs inside the outer try.
				bgScreen.setLayoutParams(Settings.getScreenResolution(this));
			} catch (Exception ex) {
				finish();
			}

			prepareGameScreen();
			findViewById(R.id.btnBack).setOnClickListener(this);
			findViewById(R.id.btnShout).setOnClickListener(this);
			findViewById(R.id.btnRefresh).setOnClickListener(this);
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);
			findViewById(R.id.btnManageBlockUsers).setOnClickListener(this);
			txtCashTime = (TextView) findViewById(R.id.txtCashTime);
			txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
			txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
			txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);
			responseMsg = new String[2];
			// Publishes this instance through Constants.SHOUTOUT.
			Constants.SHOUTOUT = ShoutOut.this;
			
			StartUiThread();
			// Without gang data nothing can be shown or requested, so the game is restarted from
			// StartGame.
			if (CoreConstants.GANG_INFO == null) {
				restartGame();
			} else {
				loadAndDisplayUserData();

				waitDialog = new ProgressDialog(this);
				waitDialog.setMessage(getString(R.string.msg_load_shoutout)
						+ "...");
				waitDialog.setIndeterminate(true);
				waitDialog.show();

				// The first page (pageno 0) is fetched off the UI thread; displayUI then dismisses
				// the dialog and draws the list.
				Thread t = new Thread() {
					@Override
					public void run() {
						loadShoutOutMessages(true);
						// Results are posted unless back has been pressed, so views are not
						// touched after leaving.
						if (!avoidUIUpdation)
							messageHandler.post(displayUI);
					}
				};
				t.start();
			}

		} catch (Exception ex) {

			// Any setup failure is logged and reported in a dialog instead of ending the activity
			// with an exception.
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN ShoutOut: " + ex.toString());

			// Write the stack trace to a string
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			String stackTrace = sw.toString();

			Settings.showDialog(ShoutOut.this,
					getString(R.string.msg_load_shoutout_failed));
		}
	}

	/**
	 * Finishes both this screen and the one held in Constants.dashBoard, leaving StartGame in
	 * front.
	 */
	private void restartGame() {
		Intent restart = new Intent(this, StartGame.class);
		startActivity(restart);
		finish();
		Constants.dashBoard.finish();
	}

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

		((TextView) findViewById(R.id.labelShoutOut))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtEnergyTime))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtHealthTime))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtStaminaTime))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.labelGang))
				.setTypeface(CoreConstants.Typefaces.REGULAR);

		// Scales 38 by the display density, e.g. 38 × 1.5 = 57 on a screen of density 1.5.
		int pixelsValue = 38;
		float d = this.getResources().getDisplayMetrics().density;
		int i = (int) (pixelsValue * d);

	}

	/**
	 * Every second updateAllTimers advances the game timers on the timer thread, then updateTimers
	 * is posted to redraw on the UI thread.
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
	 * Fills the header from CoreConstants.GANG_INFO; any exception while filling it shows a
	 * load-failure dialog instead.
	 */
	private void loadAndDisplayUserData() {
		if (CoreConstants.GANG_INFO == null) {
			restartGame();
		} else {
			try {
				// Cash goes through Methods.getFormattedCash; the other values are printed raw,
				// with each maximum prefixed by "/" so current and max read as e.g. "12" and
				// "/20".
				String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO
						.getCashInHand());
				((TextView) findViewById(R.id.txtCash)).setText(cash);
				((TextView) findViewById(R.id.txtLevel)).setText("0");
				((TextView) findViewById(R.id.txtCurrentEnergy))
						.setText(CoreConstants.GANG_INFO.getCurrentEnergy() + "");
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

				// The level bar's maximum is the experience needed for the level and its progress
				// the experience earned, e.g. 40 of 100 fills 40% and txtExpPoints reads
				// "(40/100)".
				progressBar = (ProgressBar) findViewById(R.id.levelProgress);
				progressBar.setMax(CoreConstants.GANG_INFO
						.getLevelMaxExperience());
				progressBar.setProgress(CoreConstants.GANG_INFO
						.getLevelExperience());

				TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
				txtExpPoints.setText("("
						+ CoreConstants.GANG_INFO.getLevelExperience() + "/"
						+ CoreConstants.GANG_INFO.getLevelMaxExperience() + ")");
			} catch (Exception ex) {
				Settings.showDialog(this,
						getString(R.string.msg_load_failure));
			}
		}
	}

	/**
	 * Methods.updateCounters supplies four strings in the order cash, energy, health, stamina; any
	 * exception, such as a shorter array, leaves the texts unchanged.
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
	 * Only current energy, health and stamina are redrawn here, from the three ints in that order.
	 */
	private void updateTimelyStats() {
		try {
			int[] stats = Methods.getUpdateTimelyStats();
			((TextView) findViewById(R.id.txtCurrentEnergy))
					.setText(stats[0] + "");
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(stats[1]
					+ "");
			((TextView) findViewById(R.id.txtCurrentStamina))
					.setText(stats[2] + "");
		} catch (Exception e) {
		}
	}


	/**
	 * Requests one page of messages for this gang and device; isUpdate is passed to the parser
	 * unchanged (true for the first and next pages, false for refresh).
	 */
	private void loadShoutOutMessages(boolean isUpdate) {
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("imeiNumber", Constants.DEVICE_IDENTIFIER + "");
			params.put("pageNumber", pageno + "");

			// If sendRequest throws GWException, response stays empty and the parse below is
			// skipped, leaving messageList as it was.
			response = ConnectionManager.sendRequest("getShoutOutMessages.aspx", params);
		} catch (GWException ex) {
		}
		if (!response.equals("")) {
			try {
				List<ShoutOutInfo> tempList = new ArrayList<ShoutOutInfo>();
				tempList = XMLResponseParser.getShoutOutList(response,
						isUpdate);
				// The list is replaced only after getShoutOutList returns, so a parse exception
				// keeps the previous messages; a null parse result yields an empty list.
				messageList = new ArrayList<ShoutOutInfo>();
				if (tempList != null) {
					for (int i = 0; i < tempList.size(); i++) {
						ShoutOutInfo tempMessage = tempList.get(i);
						// Keeps the player's own messages and messages from other armies; messages
						// from other gangs in the player's own army are dropped. E.g. with own id
						// 7 and army 3: sender 7 army 3 is kept, sender 9 army 3 dropped, sender 9
						// army 5 kept.
						if (CoreConstants.GANG_INFO.getId() == tempMessage
								.getSenderId())
							messageList.add(tempList.get(i));
						else if (CoreConstants.GANG_INFO.getMyArmy()
								.getArmyId() != tempMessage.getArmyId())
							messageList.add(tempList.get(i));
					}
				}
			} catch (GWException ex) {
			}
		}
	}

	/**
	 * Runs on the UI thread after a load: dismisses the dialog, refreshes the stats, then either
	 * shows a problem text or rebuilds the message list.
	 */
	private void updateUIWithResults(boolean firstTime) {
		/**
		 * Checking dialog. If available, stop it.
		 */
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {

		}

		// Stats are refreshed even when the load failed.
		updateUserStats();
		String problem = "";
		// null means no response was ever parsed; an empty list is reported only when firstTime is
		// true, otherwise an empty view is drawn.
		if (messageList == null)
			problem = getString(R.string.msg_load_shoutout_failed);
		else if (messageList.size() == 0 && firstTime)
			problem = getString(R.string.txt_no_shoutout);
		else {
			try {
				// The whole list is replaced with one new ShoutOutView built from messageList
				// rather than appended to.
				ShoutOutView messageView = new ShoutOutView(this, messageList);
				((LinearLayout) findViewById(R.id.Msg_List))
						.removeAllViews();
				((LinearLayout) findViewById(R.id.Msg_List)).addView(
						messageView, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT));
			} catch (Resources.NotFoundException e) {
				// If the list view cannot be built, the game restarts and the result text below is
				// not set.
				restartGame();
				return;
			} catch (ClassNotFoundException e) {
				restartGame();
				return;
			}

			// For later loads the list container is asked to redraw.
			if (!firstTime) {
				findViewById(R.id.Msg_List).postInvalidate();
				findViewById(R.id.Msg_List).refreshDrawableState();
			}
		}
		// The result text is only made visible here; the refresh click hides it again.
		if (!problem.equals("")) {
			((TextView) findViewById(R.id.txt_MessageResult))
					.setText(problem);
			findViewById(R.id.txt_MessageResult).setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * Unlike loadAndDisplayUserData, this refreshes only cash and current energy, health and
	 * stamina, with no try around it.
	 */
	private void updateUserStats() {
		String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
		((TextView) findViewById(R.id.txtCash)).setText(cash);

		((TextView) findViewById(R.id.txtCurrentEnergy))
				.setText(CoreConstants.GANG_INFO.getCurrentEnergy()
						+ "");
		((TextView) findViewById(R.id.txtCurrentHealth))
				.setText(CoreConstants.GANG_INFO
						.getCurrentHealth()
						+ "");
		((TextView) findViewById(R.id.txtCurrentStamina))
				.setText(CoreConstants.GANG_INFO
						.getCurrentStamina()
						+ "");

	}


	/**
	 * Called after pageno has been increased, so this fetches the next page under a new dialog.
	 */
	private void loadNextMessages() {
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.msg_load_shoutout) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();
		Thread t = new Thread() {
			@Override
			public void run() {
				loadShoutOutMessages(true);
				if (!avoidUIUpdation)
					messageHandler.post(displayUI);
			}
		};
		t.start();
	}

	/**
	 * Reuses the existing waitDialog with a new message, and requests the current pageno with
	 * isUpdate false.
	 */
	private void RefreshShoutOut() {
		waitDialog
				.setMessage(getString(R.string.msg_refresh_hitlist));
		waitDialog.show();
		Thread t = new Thread() {
			@Override
			public void run() {
				loadShoutOutMessages(false);
				if (!avoidUIUpdation)
					messageHandler.post(displayUI);
			}
		};
		t.start();
	}

	/**
	 * Dispatches on the clicked view id; the parent's onClick runs first for every view.
	 */
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.btnShout) {
			Settings.logEvent(CoreConstants.FlurryEvents.SHOUTOUT_SHOUT);
			startActivityForResult(new Intent(this, PostShoutOut.class),
					2005);
		}

		else if (v.getId() == R.id.btnManageBlockUsers) {
			Settings.logEvent(CoreConstants.FlurryEvents.SHOUTOUT_LOADBLOCKEDUSERS);
			loadBlockedUsers();
		} else if (v.getId() == 2003) {
			// The page counter is raised before the load so loadShoutOutMessages sends the next
			// page number.
			pageno++;
			loadNextMessages();
		} else if (v.getId() == 4040) {
			Settings.logEvent(CoreConstants.FlurryEvents.SHOUTOUT_BLOCK);
			// The tag holds the target gang id as text; 1 is passed as the block flag.
			long gangMember_ID = Long.parseLong(v.getTag().toString());
			verifyAndPerformBlockUsers(gangMember_ID, 1);

		} else if (v.getId() == R.id.btnRefresh) {
			Settings.logEvent(CoreConstants.FlurryEvents.SHOUTOUT_REFRESH);
			findViewById(R.id.txt_MessageResult).setVisibility(View.GONE);
			// A refresh is ignored while the dialog is still showing, so two refreshes cannot
			// overlap.
			if (!waitDialog.isShowing())
				RefreshShoutOut();
		} else if (v.getId() == 1950) {

			try {

				// The tag is the ShoutOutInfo itself; tapping one's own message does nothing.
				ShoutOutInfo message = (ShoutOutInfo) v.getTag();
				targetId = message.getSenderId();
				targetName = message.getSenderName();
				if (targetId != CoreConstants.GANG_INFO.getId())
					verifyAndAddToHitlist();

			} catch (Exception ex) {

				ex.printStackTrace();

			}
		} else if (v.getId() == 6060) {
			Settings.logEvent(CoreConstants.FlurryEvents.SHOUTOUT_ADMINMESSAGE_CLICK);
			try {
				// Opens PostMessage for the sender's gang id unless it is the player's own; a tag
				// that does not parse is ignored.
				long gangId = Long.parseLong(v.getTag().toString());
				if (gangId != CoreConstants.GANG_INFO.getId()) {
					Intent send_Message = new Intent(this, PostMessage.class);
					send_Message.putExtra("GANGMEMBER_ID", gangId);
					startActivityForResult(send_Message, 2004);
				}

			} catch (Exception ex) {
			}
		}
		// Link click: open the URL from the view's tag
		else if (v.getId() == 6080) {
			// The tag holds the URL, which is opened with ACTION_VIEW.
			String url = v.getTag().toString();
			Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(browser);
		} else if (v.getId() == R.id.txtCash) {
			// Each header box opens its related screen and finishes this one.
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
		}
		else if (v.getId() == R.id.GangBox) {
			startActivity(new Intent(this, Recruit.class));
			finish();
		}
		else if (v.getId() == R.id.ExperienceBox) {
			//Navigation to Rank details
			Intent intent = new Intent(this, GangInfoDialog.class);
			// GANG_INFO is passed as the "gang" extra; this screen finishes right after starting
			// GangInfoDialog.
			intent.putExtra("gang", CoreConstants.GANG_INFO);
			startActivityForResult(intent, 1901);
			finish();
		}
	}

	// Check the block-users right; block the user or offer the right in a dialog
	private void verifyAndPerformBlockUsers(long id, int block) {
		// problem is set only when the block-user offer has not been taken, so the dialog path and
		// the block path exclude each other.
		String problem = "";

		if (!CoreConstants.GANG_INFO.isBlockUserOfferAvailed())
			problem = getString(R.string.msg_insufficient_right_to_block_users);

		if (!problem.equals("")) {

			if (problem
					.equals(getString(R.string.msg_insufficient_right_to_block_users))) {
				// The button labelled txt_yes is the negative button and leads to gotoGodfather;
				// the txt_no button only dismisses. Both log the choice with a UserInputs
				// parameter.
				AlertDialog.Builder b = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(
								getString(R.string.msg_insufficient_right_to_block_users))
						.setNegativeButton(getString(R.string.txt_yes),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										HashMap<String, String> parameters = new HashMap<String, String>();
										parameters
												.put("UserInputs", " Interested");
										Settings.logEvent(
												CoreConstants.FlurryEvents.GWDIALOG_AVAILBLOCKUSEROFFER_PARAMS,
												parameters);
										gotoGodfather();
									}
								})
						.setPositiveButton(getString(R.string.txt_no),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										HashMap<String, String> parameters = new HashMap<String, String>();
										parameters.put("UserInputs", " Later");
										Settings.logEvent(
												CoreConstants.FlurryEvents.GWDIALOG_AVAILBLOCKUSEROFFER_PARAMS,
												parameters);
										try {
											dialog.dismiss();
										} catch (Exception ex) {
										}
									}
								});
				b.show();
			}
		} else
			prepareAndBlockUser(id, block);
	}

	/**
	 * Opens GodfatherNew with categoryId 1 and finishes this screen.
	 */
	private void gotoGodfather() {
		Intent intent = new Intent(this, GodfatherNew.class);
		intent.putExtra("categoryId", 1);
		startActivity(intent);
		finish();

	}

	private void gotoManageBlockDialog() {
		if (!goToBlockUsers) {
			goToBlockUsers = true;
			Intent intent = new Intent(this, BlockUsers.class);
			startActivityForResult(intent, 2000);
		}
	}

	/**
	 * Loads the blocked-user list off the UI thread; updateUIGetBlockedUsers then decides whether
	 * to open BlockUsers.
	 */
	private void loadBlockedUsers() {
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.txt_load) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		Thread t = new Thread() {
			@Override
			public void run() {
				loadBlockedUsersCall();
				messageHandler.post(updateUIGetBlockedUsers);
			}
		};
		t.start();
	}

	/**
	 * Only status and message land in responseMsg; the list itself is read later from
	 * CoreConstants.BLOCKED_USERS.
	 */
	private void loadBlockedUsersCall() {
		String response = "";
		responseMsg = new String[2];
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			response = ConnectionManager.sendRequest("getblockandunblockUserOnWallshoutout.aspx",
					params);
		} catch (GWException ex) {
		}
		if (!response.equals("")) {
			try {
				responseMsg = XMLResponseParser.getBlockedUsers(response);
			} catch (GWException ex) {
			}
		}
	}

	/**
	 * The id and block arguments are captured by the worker thread, which fills responseMsg before
	 * updateUIForBlockedUser runs.
	 */
	private void prepareAndBlockUser(long id, int block) {
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.msg_blocking) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		Thread t = new Thread() {
			@Override
			public void run() {
				blockUserCall(id, block);
				messageHandler.post(updateUIStatsForBlockedUser);
			}
		};
		t.start();
	}

	/**
	 * Sends the player's gang id, the target id and the block flag; the parameter targetId shadows
	 * the field of the same name.
	 */
	private void blockUserCall(long targetId, int block) {
		String response = "";
		responseMsg = new String[2];
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("targetId", targetId + "");
			params.put("block", block + "");
			response = ConnectionManager.sendRequest("blockUser.aspx", params);
		} catch (GWException ex) {
		}
		if (!response.equals("")) {
			try {
				// If the request fails, responseMsg keeps the empty array set above.
				responseMsg = XMLResponseParser.blockUser(response);
			} catch (GWException ex) {
			}
		}
	}

	/**
	 * Shows the server's message when index 1 is non-empty, otherwise a default success or failure
	 * text chosen by whether index 0 equals "success". A failed request leaves index 0 null and so
	 * shows the failure text.
	 */
	private void updateUIForBlockedUser() {
		/**
		 * Checking dialog. If available, stop it.
		 */
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {

		}

		if (responseMsg[0] != null && responseMsg[0].equals("success")) {
			String successrmessage = getString(R.string.msg_user_block_success);
			if (responseMsg[1] != null && !responseMsg[1].equals(""))
				successrmessage = responseMsg[1];
			Toast.makeText(this, successrmessage, Toast.LENGTH_LONG).show();
		} else {
			String errormessage = getString(R.string.msg_user_block_fail);
			if (responseMsg[1] != null && !responseMsg[1].equals(""))
				errormessage = responseMsg[1];
			Toast.makeText(this, errormessage, Toast.LENGTH_LONG).show();
		}
	}

	private void updateUIGetBlockedUsers() {
		/**
		 * Checking dialog. If available, stop it.
		 */
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {

		}

		// A successful load opens BlockUsers only when BLOCKED_USERS has at least one entry; with
		// none, nothing is shown. A failed request leaves index 0 null and shows the fixed text.
		if (responseMsg != null && responseMsg[0] != null) {
			if (responseMsg[0].equals("success")) {
				if (CoreConstants.BLOCKED_USERS != null
						&& CoreConstants.BLOCKED_USERS.size() > 0)
					gotoManageBlockDialog();
			} else {
				if (responseMsg[0].equals("success") == false)
					showToast(responseMsg[1]);
			}
		} else
			showToast("Could't load Blocked users, please try later.");
	}

	/**
	 * Fetches the bounty for targetId, then add_ToHitlist opens FightActions with it.
	 */
	private void verifyAndAddToHitlist() {
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.txt_loading_bountyamount) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		Thread t = new Thread() {
			@Override
			public void run() {
				loadBountyAmount();
				messageHandler.post(add_ToHitlist);
			}
		};
		t.start();
	}

	private void loadBountyAmount() {
		String response = "";
		// Reset first so a failed request sends 0.0 rather than an earlier target's bounty.
		bountyAmount = 0.0;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// The target's id is sent under the gangId key.
			params.put("gangId", targetId + "");
			response = ConnectionManager.sendRequest("getBountyAmount.aspx", params);
		} catch (GWException ex) {
		}
		if (!response.equals("")) {
			try {
				// If the request or parse fails, bountyAmount stays 0.0 as set above.
				bountyAmount = XMLResponseParser.getBountyAmount(response);
			} catch (GWException ex) {
			}
		}
	}

	private void addToHitlist() {
		/**
		 * Checking dialog. If available, stop it.
		 */
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {

		}
		// The action extra is the byte 1; the result arrives with request code 2001.
		Intent fightAction = new Intent(this, FightActions.class);
		fightAction.putExtra("targetId", targetId);
		fightAction.putExtra("targetName", targetName);
		fightAction.putExtra("action", (byte) 1);
		fightAction.putExtra("bountyAmount", bountyAmount);
		startActivityForResult(fightAction, 2001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 2001 clears the fight-action flag; 2000 ends the BlockUsers guard and closes any
		// leftover dialog.
		if (requestCode == 2001) {
			Constants.IS_FIGHTACTION_INITIALIZED = false;
		} else if (requestCode == 2000) {
			goToBlockUsers = false;

			try {
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// timer is set only by startTimer, so cancel can meet null; the catch ignores
				// that.
				timer.cancel();
			} catch (Exception e) {
			}
			timer = null;
			// avoidUIUpdation keeps loader threads that are still running from posting displayUI
			// after finish.
			isStopped = true;
			avoidUIUpdation = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops the countdown thread so no redraws are posted while paused.
	 */
	public void onPause() {
		StopUiThread();
		isPaused = true;
		super.onPause();
	}

	private void reportErr(String packageName) {
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();
	}

	/**
	 * Only after a pause: if Settings.checkGameChoori returns a non-empty package name the
	 * ReportErr screen opens and this one finishes; otherwise the countdown thread restarts and
	 * the header is reloaded.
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

		super.onResume();

	}

	public void onStop() {
		isStopped = true;
		super.onStop();
	}

	/**
	 * After onStop the header is refilled from GANG_INFO so stats changed on other screens appear.
	 */
	public void onRestart() {
		if (isStopped) {
			loadAndDisplayUserData();
			isStopped = false;
		}
		super.onRestart();
	}

	@Override
	protected void onDestroy() {

		// Drawables under the root view are released before the activity is destroyed.
		Settings.unbindDrawables(findViewById(R.id.Root_ShoutOut));
		System.gc();
		super.onDestroy();

	}

	/**
	 * Posting through messageHandler lets this be called from worker threads as well.
	 */
	public void showToast(final String msg) {

		messageHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(ShoutOut.this, msg,
						Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	/**
	 * Posts updateTimers to the UI thread once a second until interrupted.
	 */
	class updateUI implements Runnable {
		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				timerViewsHandler.post(updateTimers);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// Catching InterruptedException clears the flag, so it is set again to end the
					// loop; otherwise a StopUiThread during sleep would leave the thread running.
					Thread.currentThread().interrupt();
				}

			}
		}
	}
}
