/*
 * Lists the armies a gang can join, fetched from the server on a background thread, and lets the
 * user join one or start founding a new army. Loading and joining follow the same path: show a
 * progress dialog, run a request on a worker thread into shared state (CoreConstants.Armies or
 * responseMsg), then post a Runnable through a Handler to update the UI. The Runnables stop if the
 * activity is finishing. If it is paused or stopped, they set a pending flag that onResume uses to
 * post them again. Back sets avoidUIUpdation, so workers skip posting altogether.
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
import android.widget.LinearLayout;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.UnderWorldArmy;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.UnderWorldArmiesView;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * Class used for displaying the list of armies to user. In this class user can
 * able to join into a army
 */

public class ArmiesList extends RPGParentActivity implements View.OnClickListener {
	/** The respect points that founding an army costs (CreateArmy's reqdRP). */
	private static final int ARMY_PRICE_RP = 10;
	/**
	 * The army picked in onClick. The join worker reads it, and on success it is stored into
	 * GANG_INFO.
	 */
	private UnderWorldArmy myArmy;
	private ProgressDialog waitDialog; // Holds progress dialog
	private boolean isPaused = false;
	private boolean isStopped = false;
	/**
	 * Set only by Back; it tells worker threads not to post UI updates.
	 */
	private boolean avoidUIUpdation = false;
	private final Handler amryListHandler = new Handler();
	private final Handler joinHandler = new Handler();
	/**
	 * Set when ListRun or serResponse arrived while the screen was paused or stopped. onResume
	 * clears these flags and posts the Runnables again.
	 */
	private boolean isListPending = false;
	private boolean isResponsePending = false;

	/**
	 * Result of the join call: the parsed server text, or empty if the request threw or returned
	 * nothing.
	 */
	private String responseMsg = "";

	/**
	 * Called when the activity is first created. Loads the layout and the list
	 * of armies
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			setContentView(UIManager.getUserInterface().getListArmy());

			// Clearing the shared list first means a failed fetch leaves it null, so ListRun shows
			// the error dialog rather than a list from an earlier visit.
			CoreConstants.Armies = null;

			findViewById(R.id.btnNewArmy).setVisibility(View.VISIBLE);
			findViewById(R.id.btnNewArmy).setOnClickListener(this);
			LoadArmiesList();

		} catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN ArmiesList: " + e.toString());

			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			sw.toString();

			// On a setup failure an error dialog is shown, and the screen stays open.
			Settings.showDialog(this,
					getString(R.string.msg_load_armylist_failed));
		}
	}

	/**
	 * Loads the list of armies in a second thread
	 */
	private void LoadArmiesList() {

		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("Loading Armies...");
		waitDialog.setIndeterminate(true);
		// The dialog stays up until ListRun dismisses it on the UI thread.
		waitDialog.show();

		try {
			Thread thread = new Thread() {
				public void run() {

					ArmyList();

					// No point of updating UI after Back; a pause defers it to onResume.
					if (!avoidUIUpdation)
						amryListHandler.post(ListRun);
				}
			};

			thread.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Method used for invoking the web service for retrieving the list of
	 * available armies.
	 */
	private void ArmyList() {
		try {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("gangId", "" + CoreConstants.GANG_INFO.getId());
			String response = ConnectionManager.sendRequest("getArmies.aspx",
					parameters);

			// An empty response leaves Armies null, which ListRun treats as a failed load.
			if (!response.equals(""))
				CoreConstants.Armies = XMLResponseParser.getArmiesList(response);

		} catch (Exception e) {
			Log.i("ExceptionArmies", e.getMessage());
		}
	}

	/**
	 * Shows the loaded armies, or an error dialog if loading failed
	 */

	private Runnable ListRun = new Runnable() {
		public void run() {
			// Nothing is drawn once the activity is finishing.
			if (isFinishing())
				return;
			if (isPaused || isStopped) {
				// Drawing is deferred, and onResume posts this Runnable again.
				isListPending = true;
				return;
			}

			try {
				if (waitDialog != null)
					waitDialog.dismiss();
			} catch (Exception e) {
			}

			if (CoreConstants.Armies != null) {
				UnderWorldArmiesView armiesView = new UnderWorldArmiesView(
						ArmiesList.this, CoreConstants.Armies);
				((LinearLayout) findViewById(R.id.Army_List)).addView(
						armiesView, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT));
			} else {
				AlertDialog.Builder b = null;
				b = new AlertDialog.Builder(ArmiesList.this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(getString(R.string.msg_load_List_failed))
						.setPositiveButton(getString(R.string.txt_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// A failed load leaves nothing to show, so OK closes the
										// screen.
										finish();
									}
								});
				b.show();
			}
		}
	};

	public void onClick(View v) {
		if (v.getId() == R.id.btnNewArmy) {
			// Founding costs ARMY_PRICE_RP, passed as reqdRP. This list closes because CreateArmy
			// takes over.
			startActivity(new Intent(this, CreateArmy.class).putExtra("reqdRP", ARMY_PRICE_RP));
			finish();
			return;
		}
		// The clicked view must carry its UnderWorldArmy as its tag. An army of players is joined
		// by its secret code, which JoinArmy asks for; a nation after the confirm dialog.
		myArmy = (UnderWorldArmy) v.getTag();
		if (myArmy != null && myArmy.getSecretCode() != null && myArmy.getSecretCode().length() > 0) {
			startActivity(new Intent(this, JoinArmy.class).putExtra("Army", myArmy));
			return;
		}

		// Armies with a null or empty secret code go through this confirm dialog. If the tag was
		// null, ArmyCall fails on myArmy and the user sees the default failure message.
		try {
			AlertDialog.Builder b = null;
			b = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_confirm_army))
					.setPositiveButton(getString(R.string.txt_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									JoinArmy();
								}
							});
			b.setNegativeButton(getString(R.string.txt_cancel), null);

			b.show();

		} catch (Exception e) {
			// If building or showing the dialog throws, a plain failure notice is shown instead.
			AlertDialog.Builder dialog = null;
			dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage("Could not join the Army")
					.setPositiveButton(getString(R.string.txt_ok), null);
			dialog.show();
		}
	}

	private void JoinArmy() {

		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("Joining ");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		Thread joinThread = new Thread() {
			public void run() {

				ArmyCall();
				// No point of updating UI after Back; a pause defers it to onResume.
				if (!avoidUIUpdation)
					joinHandler.post(serResponse);
			}
		};

		joinThread.start();

	}

	private void ArmyCall() {
		try {
			// Reset before the call, so a thrown exception or an empty response leaves it empty,
			// which UpdateUIAfterCall turns into a default message.
			responseMsg = "";
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("gangId", "" + CoreConstants.GANG_INFO.getId());
			parameters.put("armyId", "" + myArmy.getArmyId());
			parameters.put("secretCode", myArmy.getSecretCode());

			String response = ConnectionManager.sendRequest("joinArmy.aspx",
					parameters);

			if (!response.equals("")) {
				responseMsg = XMLResponseParser.ParseJoinArmyXML(response);
			}
		} catch (Exception e) {

		}
	}

	final Runnable serResponse = new Runnable() {
		public void run() {
			if (isFinishing())
				return;
			if (isPaused || isStopped) {
				// The join result is kept, and onResume posts this Runnable again.
				isResponsePending = true;
				return;
			}
			UpdateUIAfterCall();
		}
	};

	private void UpdateUIAfterCall() {
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception ex) {
		}

		// Only the exact text success counts. An empty result becomes the default retry message,
		// and any other server text is shown unchanged.
		if (!responseMsg.equals("success")) {
			if (responseMsg.equals("")) {
				responseMsg = "Could not join army.try again";
			}
			AlertDialog.Builder failureDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_title).setMessage(responseMsg)
					.setPositiveButton("OK", null);
			failureDialog.show();
		} else {
			// Records the joined army on the shared gang info before the dashboard opens.
			CoreConstants.GANG_INFO.setMyArmy(myArmy);

			AlertDialog.Builder failureDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_title)
					.setMessage(
							"you have sucessfully joined "
									+ myArmy.getArmyName() + " army")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									startActivity(new Intent(ArmiesList.this,
											DashBoard.class));
									finish();
								}
							});
			failureDialog.show();
		}

	}

	/**
	 * This method Handles the functionality of Back key
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Marks the screen stopped and silences the workers before finishing; the key event
			// still passes to super.
			isStopped = true;
			avoidUIUpdation = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Set after super.onPause so that onResume can tell a return from a first start.
		isPaused = true;
	}

	/**
	 * navigates to report problem screen
	 * 
	 * @param packageName
	 */
	private void reportErr(String packageName) {
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);

		startActivity(reportErrIntent);

		this.finish();
	}

	@Override
	public void onResume() {
		if (isPaused) {
			// When Activity comes backs this code executes
			String packageName = Settings.checkGameChoori(this);

			if (packageName != null && !packageName.equals("")) {
				reportErr(packageName);
				// Leaving for ReportErr drops any pending updates, because this screen finishes.
				isStopped = false;
			} else {
				if (isListPending) {
					isListPending = false;
					// Posting rather than calling directly means the Runnable runs after this
					// method has set isPaused to false, so it draws instead of deferring again.
					amryListHandler.post(ListRun);
				}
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
		// Updates that arrive while the screen is stopped are deferred through the pending flags.
		isStopped = true;
	}

	@Override
	public void onRestart() {
		if (isStopped) {
			// Cleared before onResume so that the Runnables posted again there are not deferred a
			// second time.
			isStopped = false;
		}
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Releases the drawables held under the root layout, then requests a garbage collection.
		Settings.unbindDrawables(findViewById(R.id.Root_ListArmy));
		System.gc();
		super.onDestroy();
	}

}
