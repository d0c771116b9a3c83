/*
 * Shows the player's blocked users and lets them unblock one. onCreate registers the instance in
 * Constants.BLOCKUSERS and, when CoreConstants.BLOCKED_USERS is set, posts updateUIStats to the UI
 * thread, which fills the list container with a BlockedUsersView. A click on a view with id 6060
 * reads a member id from its tag and goes through verifyAndPerformBlockUsers. If the gang has not
 * availed the block-user offer, a dialog shows the blocked-users time text. Otherwise a worker
 * thread calls blockUser.aspx and then posts updateUIForBlockedUser, which reads the responseMsg
 * array the worker filled.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.BlockedUsersView;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.HashMap;

public class BlockUsers extends RPGParentActivity implements
		View.OnClickListener {
	private ProgressDialog waitDialog;
	private BlockedUsersView blockedUsersViewUI;
	/**
	 * Two slots filled by blockUserCall on the worker thread: element 0 is compared with "success"
	 * and element 1 holds an optional error message; both stay null when the request or the parse
	 * fails.
	 */
	private String responseMsg[];
	private Thread myRefreshThread = null;
	/**
	 * Time in milliseconds of the last click that onClick accepted, used to drop clicks that come
	 * too quickly after it.
	 */
	private long clickedTime = 0;

	public void StopUiThread() {
		if (myRefreshThread != null) {
			myRefreshThread.interrupt();
			myRefreshThread = null;
		}
	}

	@Override
	public void onDestroy() {
		// The static is cleared only if it still points to this instance, so destroying an old
		// instance does not wipe the reference a newer one has registered.
		if (Constants.BLOCKUSERS == this) {
			Constants.BLOCKUSERS = null;
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", getClass().getName() + "");
		System.gc();
		try {
			super.onCreate(savedInstanceState);

			setContentView(UIManager.getUserInterface().getBlockUsersScreen());

			// Publishes this instance in a static field of Constants, so it is reachable from
			// outside this activity until it is destroyed.
			Constants.BLOCKUSERS = this;

			// close btn event
			((View) findViewById(R.id.imageViewClose)).setOnClickListener(this);
			// The list is built only when the shared blocked-users data is present; when it is
			// null the user gets an error dialog instead, and any throwable from starting the load
			// is swallowed.
			if (CoreConstants.BLOCKED_USERS != null) {
				try {
					loadSocialFriends();
				} catch (Throwable ex) {

				}
			} else {
				Settings.showDialog(BlockUsers.this,
						"Could't load Blocked Users.");
			}
		} catch (Exception e) {
			Settings.showDialog(BlockUsers.this,
					"Could't load Blocked Users.");
		}
	}

	/**
	 * The worker thread does no work of its own; it only posts updateUIStats to listHandler, so
	 * the list is always built on the UI thread.
	 */
	private void loadSocialFriends() {
		Thread t = new Thread() {
			public void run() {

				listHandler.post(updateUIStats);
			}
		};
		t.start();
	}

	/**
	 * Created with the no-argument constructor while the activity is being built, so it is bound
	 * to that thread's looper and runs posted Runnables there.
	 */
	private final Handler listHandler = new Handler();

	// Create runnable for posting
	final Runnable updateUIStats = new Runnable() {
		public void run() {
			try {
				// The time label is updated only for a non-null, non-empty value; otherwise it
				// keeps its layout text. The container is emptied first so a repeated run does not
				// stack a second list view.
				if ((CoreConstants.BLOCKED_USERS_TIME != null)
						&& (!CoreConstants.BLOCKED_USERS_TIME.equals(""))) {
					((TextView) findViewById(R.id.timeLeft))
							.setText(CoreConstants.BLOCKED_USERS_TIME + "");
				}
				((LinearLayout) findViewById(R.id.List)).removeAllViews();
				try {
					// If the list view cannot be built, an error dialog is shown and the container
					// is left empty.
					blockedUsersViewUI = new BlockedUsersView(
							BlockUsers.this);
				} catch (Throwable e) {
					Settings.showDialog(BlockUsers.this,
							"Could't load Blocked Users.");
					return;
				}
				((LinearLayout) findViewById(R.id.List)).addView(
						blockedUsersViewUI, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT));
			} catch (Throwable e) {
			}

		}
	};

	public void onClick(View v) {
		long cr = System.currentTimeMillis();
		// Clicks less than 600 ms after the last accepted one are ignored: with a click accepted
		// at 1000, a click at 1500 is dropped (1500 < 1600) and one at 1600 is accepted.
		if (cr >= clickedTime + 600) {
			clickedTime = cr;
			if (v.getId() == R.id.imageViewClose) {
				finish();
			} else if (v.getId() == 6060) {
				Settings.logEvent(CoreConstants.FlurryEvents.BLOCKUSERS_UNBLOCK);
				// The member id comes from the clicked view's tag, so every view with id 6060 must
				// carry a tag whose text parses as a long, or parseLong throws.
				long gangMember_ID = Long.parseLong(v.getTag().toString());
				verifyAndPerformBlockUsers(gangMember_ID, 2);
			}
		}

	}

	private void verifyAndPerformBlockUsers(long id, int block) {
		String problem = "";
		// When the offer is not availed, the dialog appears only if the blocked-users time text is
		// non-empty; with an empty text the request is sent as if the offer were availed.
		if (!CoreConstants.GANG_INFO.isBlockUserOfferAvailed()) {
			problem = CoreConstants.BLOCKED_USERS_TIME;
		}
		if (!problem.equals("")) {
			if (problem.equals(CoreConstants.BLOCKED_USERS_TIME)) {
				AlertDialog.Builder b = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(CoreConstants.BLOCKED_USERS_TIME)
						.setNegativeButton(getString(R.string.txt_yes),
								new DialogInterface.OnClickListener() {
									// The "yes" label sits on the negative button; it logs
									// "Interested" and leaves for GodfatherNew.
									public void onClick(
											DialogInterface dialog,
											int which) {
										HashMap<String, String> parameters = new HashMap<String, String>();
										parameters.put("UserInputs",
												" Interested");
										Settings.logEvent(
												CoreConstants.FlurryEvents.GWDIALOG_AVAILBLOCKUSEROFFER_PARAMS,
												parameters);
										gotoGodfather();
									}

								})
						.setPositiveButton(getString(R.string.txt_no),
								new DialogInterface.OnClickListener() {
									// The "no" label sits on the positive button; it logs "Later"
									// and only closes the dialog.
									public void onClick(
											DialogInterface dialog,
											int which) {
										HashMap<String, String> parameters = new HashMap<String, String>();
										parameters.put("UserInputs", " Later");
										Settings.logEvent(
												CoreConstants.FlurryEvents.GWDIALOG_AVAILBLOCKUSEROFFER_PARAMS,
												parameters);
										try {
											dialog.dismiss();
										} catch (Exception e) {

										}
									}

								});
				b.show();
			}
		} else {
			prepareAndBlockUser(id, block);
		}
	}

	private void gotoGodfather() {

		Intent intent = new Intent(BlockUsers.this, GodfatherNew.class);

		// Opens GodfatherNew on category 1 and finishes this screen. Activities held in
		// Constants.SHOUTOUT and Constants.MYWALL are finished too; an exception, including the
		// one a null field causes, is swallowed so the other steps still run.
		intent.putExtra("categoryId", 1);
		startActivity(intent);
		finish();
		try {
			Constants.SHOUTOUT.finish();
		} catch (Exception e) {

		}
		try {
			Constants.MYWALL.finish();
		} catch (Exception e) {

		}
	}

	private void prepareAndBlockUser(final long id, final int block) {
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.msg_unblocking) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		// blockUserCall runs before the post, so updateUIForBlockedUser always sees the
		// responseMsg that this request produced.
		Thread t = new Thread() {
			public void run() {
				blockUserCall(id, block);
				blockUserHandler.post(updateUIStatsForBlockedUser);
			}
		};
		t.start();

	}

	private final Handler blockUserHandler = new Handler();

	// Create runnable for posting
	final Runnable updateUIStatsForBlockedUser = new Runnable() {
		public void run() {
			updateUIForBlockedUser();
		}
	};

	private void updateUIForBlockedUser() {
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception ex) {

		}
		// On success a toast is shown and the screen closes. On failure the server's message from
		// element 1 is used if non-empty, else the default unblock-failed text, and the screen
		// stays open.
		if (responseMsg[0] != null && responseMsg[0].equals("success")) {
			String message = getString(R.string.msg_user_unblock_success);
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			finish();
		} else {
			String errormessage = getString(R.string.msg_user_unblock_fail);

			if (responseMsg[1] != null && !responseMsg[1].equals("")) {
				errormessage = responseMsg[1];
			}
			Toast.makeText(this, errormessage, Toast.LENGTH_LONG).show();

		}
	}

	private void blockUserCall(long targetId, int block) {

		String response = "";
		// Reset before the request, so a failed send or parse leaves both slots null and
		// updateUIForBlockedUser takes the failure branch.
		responseMsg = new String[2];
		try {
			HashMap<String, String> params = new HashMap<String, String>();

			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("targetId", targetId + "");
			params.put("block", block + "");

			response = ConnectionManager.sendRequest("blockUser.aspx", params);
		} catch (GWException e) {
		}
		// An empty response, including the one left by a GWException from sendRequest, is not
		// parsed.
		if (response.equals("") == false) {
			try {
				responseMsg = XMLResponseParser.blockUser(response);
			} catch (GWException e) {

			}
		}
	}

	public void showToast(final String msg) {
		// Posting through listHandler lets this method be called from any thread while the toast
		// is still shown on the UI thread.
		listHandler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(BlockUsers.this, msg,
						Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}
}
