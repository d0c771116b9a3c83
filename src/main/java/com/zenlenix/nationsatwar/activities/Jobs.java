/*
 * Runs the game's jobs screen. It lists jobs from a shared job list, lets the player perform a job
 * or buy a missing required weapon, and opens other screens after first syncing queued changes. A
 * job is checked on the UI thread and then run on a worker thread. That thread records rewards and
 * costs in the shared sync data and writes the delta to a file; only if the write succeeds does it
 * apply the change to the shared gang info, and it posts the result back through a Handler. Weapon
 * purchases and energy refills use the same worker-then-Handler pattern, and results that arrive
 * while the activity is paused or stopped are flagged and posted again in onResume. A background
 * loop posts a once-per-second refresh of timers and stats, and flags such as isDoingJob,
 * performJobLock, isSyncing and avoidUIUpdation decide which clicks, keys and posted results take
 * effect.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.ImageLoader;
import com.melviren.roleplayinggame.bl.Sync;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.JobInfo;
import com.melviren.roleplayinggame.bo.PowerUpPackInfo;
import com.melviren.roleplayinggame.bo.SyncIndivisualJobPerformed;
import com.melviren.roleplayinggame.bo.SyncInfo;
import com.melviren.roleplayinggame.bo.SyncJobsPerformed;
import com.melviren.roleplayinggame.bo.SyncWeaponInfo;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Enums;
import com.melviren.roleplayinggame.utils.Methods;
import com.playhaven.android.Placement;
import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.data.Purchase;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenView;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.ExitGameDialog;
import com.zenlenix.nationsatwar.UI.Views.JobsListAdapter;
import com.zenlenix.nationsatwar.UI.Views.RefillDialog;
import com.zenlenix.nationsatwar.bl.DataReaderWriter;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.EventsUtils;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener for the back button, the stat boxes, the job buttons and
 * the weapon boxes. It is also the listener for the full-screen placement that onStart preloads.
 */
public class Jobs extends RPGParentActivity implements View.OnClickListener,
		PlacementListener {
	/**
	 * Shared progress dialog for loading, performing a job, availing an offer and syncing. Each
	 * flow replaces it with a new one, and the result handlers dismiss whichever is current.
	 */
	private ProgressDialog waitDialog;

	private TextView txtCashTime, txtEnergyTime, txtHealthTime,
			txtStaminaTime;

	/**
	 * Receives the message returned by the weapons-list parser, or the unable-to-load text when
	 * the request throws.
	 */
	private String errorMsg = "";
	/**
	 * Result of parsing the jobs list. Only the value "success" shows the list; anything else,
	 * including the initial empty string left by a failed request, shows the failure dialog.
	 */
	private String responseMsg = "";
	/**
	 * Set to "success" by a successful sync and cleared at the start of each job and at the end of
	 * updateUI.
	 */
	private String status = "";
	/**
	 * Created only by startTimer. onKeyDown cancels it inside a try block, so a screen that never
	 * started it still finishes.
	 */
	private Timer timer;

	/**
	 * This is used to prevent UI updation if home or back button is pressed
	 * during Wait Dialogs
	 */
	private boolean isPaused = false, isStopped = false, avoidUIUpdation = false;
	/**
	 * Id of the last view clicked in the job-button branch of onClick, recorded even when the job
	 * was not started.
	 */
	int doJobButtonId;

	final private int animItemsCount = 14;

	/**
	 * Set on the job worker thread when the experience reaches the level's maximum, and read by
	 * updateUI on the UI thread, which clears it before opening the skill-point screen. A failed
	 * delta write clears it at once.
	 */
	private boolean isLevelUp = false;
	/**
	 * Parsed result of the energy offer request. When it is empty, a generic failure text replaces
	 * it before display.
	 */
	private String responseEnergyMsg = "";
	/**
	 * jobForSync is set after each successful job so the next energy refill syncs first. jobSynced
	 * is set by a successful sync, and both are cleared before the offer is availed.
	 */
	private boolean jobForSync = false, jobSynced = false;
	private ProgressBar progressBar;
	/**
	 * Non-null while the one-second refresh loop runs, so StartUiThread and StopUiThread keep at
	 * most one loop alive.
	 */
	private Thread myRefreshThread = null;
	/**
	 * True only when the last job's delta was written to file. updateUI chooses its success or
	 * failure path from it and resets it.
	 */
	private boolean jobPerformed = false;

	/**
	 * Name of the weapon won by the last job, or empty when none was won. updateUI shows the win
	 * dialog only when it is non-empty.
	 */
	private String weaponGained = "";
	/**
	 * Stays -1 until a job awards a weapon.
	 */
	private long weaponGainedId = -1;
	/**
	 * Gang weapon entry returned after adding the won weapon. addGainedWeapon applies it to every
	 * job and then clears it.
	 */
	private WeaponInfo gainedWeaponInfo;
	/**
	 * Set by the random roll in performJob and cleared once the win dialog is shown.
	 */
	boolean itemGained = false;
	/**
	 * All three handlers are created with the activity, so runnables posted to them from worker
	 * threads run on the UI thread.
	 */
	private final Handler timerViewsHandler = new Handler();
	private final Handler jobsHandler = new Handler();
	private final Handler jobsEnergyHandler = new Handler();
	/**
	 * Set while the dialog started for request 2011 is open, so job clicks are ignored. It is
	 * cleared by that dialog's result or by onRestart.
	 */
	private boolean performJobLock = false;
	/**
	 * True from the start of a job until the user dismisses its result. It blocks new jobs, the
	 * back key and button, and the automatic close in finishJobScreen.
	 */
	private boolean isDoingJob = false;

	/**
	 * Starts the refresh loop only if none is running, so the call from onResume after onPause
	 * never creates a second loop.
	 */
	public void StartUiThread() {
		if (myRefreshThread == null) {
			this.myRefreshThread = new Thread(new updateUI());
			this.myRefreshThread.start();
		}
	}

	/**
	 * Interrupts the loop and forgets it. The loop exits at its next check because run restores
	 * the interrupt flag after a sleep is interrupted.
	 */
	public void StopUiThread() {
		if (myRefreshThread != null) {
			myRefreshThread.interrupt();
			myRefreshThread = null;
		}
	}

	/**
	 * Builds the screen from the layout UIManager supplies, wires the listeners and starts the
	 * refresh loop. With no gang data loaded it restarts the game; otherwise it fills the stats,
	 * shows the jobs and fetches weapons when the gang owns none. Any exception ends in a
	 * load-failed dialog.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.i("dalvikvm", "Jobs.java onCreate");
		System.gc();
		try {
			super.onCreate(savedInstanceState);
			setContentView(UIManager.getUserInterface().getJobsScreen());
			super.onCreate(savedInstanceState);

			jobsListView = (ListView) findViewById(R.id.jobs_listView);
			try {

				// If the background layout is missing or of another type, the screen closes
				// instead of continuing with a broken layout.
				LinearLayout BG_Screen = (LinearLayout) findViewById(R.id.BG_Screen_Jobs);
				BG_Screen.setLayoutParams(Settings
						.getScreenResolution(this));
			} catch (Exception e) {
				finish();
			}

			prepareGameScreen();
			// Stat boxes and the back button stay unclickable in tutorial mode. onClick wires the
			// back button there once the first job is tapped.
			if (!Constants.TUTORIAL_MODE) {
				findViewById(R.id.btnBack).setOnClickListener(this);
				findViewById(R.id.txtCash).setOnClickListener(this);
				findViewById(R.id.EnergyBox).setOnClickListener(this);
				findViewById(R.id.StaminaBox).setOnClickListener(this);
				findViewById(R.id.HealthBox).setOnClickListener(this);
				findViewById(R.id.GangBox).setOnClickListener(this);
				findViewById(R.id.ExperienceBox).setOnClickListener(this);
			}

			txtCashTime = (TextView) findViewById(R.id.txtCashTime);
			txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
			txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
			txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);

			// Publishes this activity in a static field so other code can reach it. onDestroy
			// clears it.
			Constants.JOBS = Jobs.this;

			showTimeBaseBundleOffer(12);

			// The loop starts after the timer TextViews are looked up, because updateCounters
			// writes to them every second.
			StartUiThread();

			// Without gang info nothing on this screen can be filled, so the game goes back to
			// StartGame.
			if (CoreConstants.GANG_INFO == null) {
				restartGame();
			} else {
				loadAndDisplayUserData();

				getJobsList();

				List<WeaponInfo> weaponsList = CoreConstants.GANG_INFO
						.getWeaponsList();

				// Weapons are fetched in the background only when the gang's list is null or
				// empty. The result refreshes the top stats.
				if (weaponsList == null || weaponsList.size() == 0)
					loadWeaponsFromServer();
			}
		} catch (Exception ex) {
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN Jobs: "
					+ ex.toString());
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			String stacktrace = sw.toString();

			Settings.showDialog(this, getString(R.string.msg_load_jobs_failed));
		}
	}

	/**
	 * Returns to StartGame and closes both this screen and the dashboard activity held in
	 * Constants.dashBoard.
	 */
	private void restartGame() {
		Intent restart = new Intent(Jobs.this, StartGame.class);
		startActivity(restart);
		finish();
		Constants.dashBoard.finish();
	}

	/********** RefreshThread ***********/
	class updateUI implements Runnable {

		/**
		 * Posts updateTimers to the UI thread once a second until interrupted. An interrupt during
		 * the sleep is asserted again, so the while test sees it and the loop ends.
		 */
		@Override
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

	/**
	 * Closes the screen when the shared close flag is set, but not while a job is in progress.
	 * Because updateTimers calls it every second, the close happens on the first tick after the
	 * job's dialog is dismissed. The shared jobs list is cleared through Settings.ClearJobsList
	 * before finishing.
	 */
	private void finishJobScreen() {
		if (!isDoingJob && CoreConstants.isNeedToCloseJobScreen) {
			Settings.ClearJobsList();
			finish();
		}
	}

	/**
	 * Applies the bold or regular typeface to each header and stat TextView before any text is
	 * set.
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
		((TextView) findViewById(R.id.labelJobs))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtJobsExtraInfo))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
	}

	/**
	 * Fills the top bar from GANG_INFO: cash, energy, health and stamina as current over maximum,
	 * gang size, level, and the level progress bar with its label. It also runs on resume and
	 * restart, so changes made on other screens show. Example: level experience 40 of 120 gives a
	 * bar with maximum 120, progress 40 and the label (40/120).
	 */
	private void loadAndDisplayUserData() {
		try {

			if (CoreConstants.GANG_INFO == null) {
				restartGame();
			} else {
				try {
					String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO
							.getCashInHand());

					((TextView) findViewById(R.id.txtCash)).setText(cash);

					((TextView) findViewById(R.id.txtLevel)).setText("0");
					((TextView) findViewById(R.id.txtCurrentEnergy))
							.setText(new StringBuilder()
									.append(CoreConstants.GANG_INFO
											.getCurrentEnergy()).toString());
					((TextView) findViewById(R.id.txtMaxEnergy))
							.setText("/"
									+ CoreConstants.GANG_INFO.getMaxEnergy());
					((TextView) findViewById(R.id.txtCurrentHealth))
							.setText(new StringBuilder()
									.append(CoreConstants.GANG_INFO
											.getCurrentHealth()).toString());
					((TextView) findViewById(R.id.txtMaxHealth))
							.setText("/"
									+ CoreConstants.GANG_INFO.getMaxHealth());

					((TextView) findViewById(R.id.txtCurrentStamina))
							.setText(new StringBuilder()
									.append(CoreConstants.GANG_INFO
											.getCurrentStamina()).toString());
					((TextView) findViewById(R.id.txtMaxStamina)).setText("/"
							+ CoreConstants.GANG_INFO.getMaxStamina());

					((TextView) findViewById(R.id.txtGangSize))
							.setText(new StringBuilder().append(
									CoreConstants.GANG_INFO.getGangSize())
									.toString());
					((TextView) findViewById(R.id.txtLevel))
							.setText(new StringBuilder().append(
									CoreConstants.GANG_INFO.getLevel())
									.toString());

					// Kept in a field because updateUI refreshes it after each job.
					progressBar = (ProgressBar) findViewById(R.id.levelProgress);

					progressBar.setMax(CoreConstants.GANG_INFO
							.getLevelMaxExperience());
					progressBar.setProgress(CoreConstants.GANG_INFO
							.getLevelExperience());

					TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
					txtExpPoints.setText("("
							+ CoreConstants.GANG_INFO.getLevelExperience()
							+ "/"
							+ CoreConstants.GANG_INFO
									.getLevelMaxExperience() + ")");
				} catch (Exception ex) {
					Settings.showDialog(this,
							getString(R.string.msg_load_failure));

				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Ticks every second from time zero on a Timer thread. Each tick advances all stat timers
	 * through Methods.updateAllTimers and then posts the same UI refresh as the refresh loop.
	 */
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
	 * Each tick updates the counters, then the regenerated stats, then checks the auto-close. The
	 * first two catch their own errors, so finishJobScreen still runs when one of them fails.
	 */
	final Runnable updateTimers = new Runnable() {
		public void run() {
			updateCounters();
			updateTimelyStats();
			finishJobScreen();
		}
	};

	/**
	 * Methods.updateCounters returns four strings: the cash, energy, health and stamina timers, in
	 * that order. A shorter array or any error leaves the previous text in place.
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
	 * Shows regenerated energy, health and stamina read from indexes 0, 1 and 2 of the array that
	 * Methods.getUpdateTimelyStats returns.
	 */
	private void updateTimelyStats() {
		try {
			int[] stats = Methods.getUpdateTimelyStats();
			((TextView) findViewById(R.id.txtCurrentEnergy))
					.setText(new StringBuilder().append(stats[0]).toString());
			((TextView) findViewById(R.id.txtCurrentHealth))
					.setText(new StringBuilder().append(stats[1]).toString());
			((TextView) findViewById(R.id.txtCurrentStamina))
					.setText(new StringBuilder().append(stats[2]).toString());
		} catch (Exception e) {
		}

	}

	/**
	 * A shared list that already has entries is reused with a faked "success" response, so the
	 * same posted UI path runs. Otherwise the list is fetched from the server.
	 */
	private void getJobsList() {
		if (CoreConstants.JOBS != null && CoreConstants.JOBS.size() != 0) {
			responseMsg = "success";
			Log.w("getJobsList", "Loading from local");
			updateJobsUi();
		} else {
			Log.w("getJobsList", "Loading from server");
			loadJobsFromServer();
		}
	}

	/**
	 * Shows the loading dialog and fetches on a worker thread. The UI update is posted through
	 * jobsHandler unless the user left with back in the meantime.
	 */
	private void loadJobsFromServer() {
		try {
			// Dialog errors are only printed, so the fetch still runs.
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(getString(R.string.msg_load_jobs) + "...");
			waitDialog.setIndeterminate(true);
			waitDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Thread t = new Thread() {
			public void run() {
				loadJobs();

				// Results are dropped when the screen was closed during the request.
				if (!avoidUIUpdation) {
					updateJobsUi();
				}
			}
		};
		t.start();
	}

	/**
	 * Posts displayUI, so it can be called from any thread.
	 */
	public void updateJobsUi() {
		jobsHandler.post(displayUI);

	}

	/**
	 * Sends the gang id to the jobs request. XMLResponseParser fills the shared list and returns
	 * the status text that becomes responseMsg.
	 */
	private void loadJobs() {
		String response = "";

		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", new StringBuilder().append(
					CoreConstants.GANG_INFO.getId()).toString());

			response = ConnectionManager.sendRequest("getJobs.aspx",
					params);
		} catch (GWException e) {
		}

		// An empty response means the request threw or returned nothing, so parsing is skipped.
		if (!response.equals("")) {
			try {
				responseMsg = XMLResponseParser.getJobsList(response);
			} catch (GWException e) {
			}
		}
	}

	/**
	 * Skips the update once the activity is finishing, so no dialog opens on a closing window.
	 */
	final Runnable displayUI = new Runnable() {
		@Override
		public void run() {
			if (isFinishing()) return;
			updateUIWithResults();
		}
	};

	/**
	 * Dismisses the loading dialog and refreshes the stats. On "success" it binds the adapter and
	 * asks for the time-based bundle offer; otherwise it shows a dialog whose OK closes the
	 * screen.
	 */
	private void updateUIWithResults() {
		try {
			if (waitDialog != null)
				waitDialog.dismiss();

		} catch (Exception e) {
		}
		updateUserStats();

		if (responseMsg.equals("success")) {
			if (CoreConstants.JOBS != null) {
				setAdapter();
			}

			showTimebaseBundle();

		} else {
			AlertDialog.Builder b = new AlertDialog.Builder(Jobs.this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_load_jobs_failed))
					.setPositiveButton(getString(R.string.txt_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
			b.show();
		}
	}

	/**
	 * Waits 10 seconds on a worker thread, then calls showTimebaseBundle from that thread. Any
	 * error is ignored.
	 */
	private void showTimebaseBundleWithDelay() {
		try {
			Thread t = new Thread() {
				public void run() {
					try {
						Thread.sleep(10000);
						showTimebaseBundle();
					} catch (Exception e) {
					}
				}
			};
			t.start();
		} catch (Exception e1) {
		}

	}

	/**
	 * The adapter wraps the shared list itself, so later changes to job entries show after
	 * notifyDataSetChanged.
	 */
	private void setAdapter() {
		try {

			jobsListAdapter = new JobsListAdapter(Jobs.this,
					R.layout.job_row_layout, CoreConstants.JOBS);
			jobsListView.setAdapter(jobsListAdapter);
		} catch (Exception ex) {
		}
	}

	/**
	 * Requires setAdapter to have run. It is called after a job or a purchase so the rows redraw
	 * from the changed entries.
	 */
	private void updateJobsListAdapter() {
		jobsListAdapter.notifyDataSetChanged();
	}

	/**
	 * Created in setAdapter and null until the jobs are shown.
	 */
	JobsListAdapter jobsListAdapter;

	/**
	 * Looked up in onCreate before any load starts.
	 */
	ListView jobsListView;

	/**
	 * Refreshes only cash and current energy, health and stamina from GANG_INFO. Level and
	 * experience are refreshed by updateUI.
	 */
	private void updateUserStats() {
		String cash = Methods
				.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
		((TextView) findViewById(R.id.txtCash)).setText(cash);
		((TextView) findViewById(R.id.txtCurrentEnergy)).setText(new StringBuilder()
				.append(CoreConstants.GANG_INFO.getCurrentEnergy()).toString());
		((TextView) findViewById(R.id.txtCurrentHealth)).setText(new StringBuilder()
				.append(CoreConstants.GANG_INFO.getCurrentHealth()).toString());
		((TextView) findViewById(R.id.txtCurrentStamina)).setText(new StringBuilder()
				.append(CoreConstants.GANG_INFO.getCurrentStamina())
				.toString());

	}

	/**
	 * Starts at 0, so the first click always passes the debounce.
	 */
	private long clickedTime = 0;

	/**
	 * Dispatches by view id to the back button, the stat boxes that open other screens after
	 * syncing, the weapon boxes (ids above 100000) and the job buttons. In tutorial mode only the
	 * first job's button, and after it the back button, do anything.
	 */
	public void onClick(View v) {

		long cr = System.currentTimeMillis();

		// ignore clicks that follow each other within 600 ms
		if (cr >= (clickedTime + 600)) {

			clickedTime = System.currentTimeMillis();

			// The parent handler runs for every accepted click before this screen's own dispatch.
			super.onClick(v);

			if (Constants.TUTORIAL_MODE) {

				// Tapping the first job enables the back button and disables the tapped button, so
				// the tutorial job runs once. Any other view except back is ignored.
				if (((v.getId() - 1000) == (CoreConstants.JOBS
						.get(0).getId()))) {
					// for tutorial
					findViewById(R.id.btnBack).setOnClickListener(this);
					try {
						v.setClickable(false);
					} catch (Exception e) {
					}
				} else {
					if (v.getId() != R.id.btnBack) {
						return;
					}

					// Once back is tapped, the tutorial arrow is stopped and hidden.
					findViewById(R.id.ArrowBack).clearAnimation();
					findViewById(R.id.ArrowBack).setVisibility(View.GONE);
				}
			}

			if (v.getId() == R.id.btnBack) {

				// In tutorial mode back works only after at least one job has been done, and never
				// while a job is running.
				if (!Constants.TUTORIAL_MODE
						|| CoreConstants.GANG_INFO.getNumberOfJobs() != 0) {
					if (!isDoingJob)
						finish();
				}

			} else if (v.getId() >= 1000) {

				// Each stat box sets the screen LoadScreen opens after CallToServer: 1 bank, 2 the
				// godfather screen (for both energy and stamina), 3 doctor, 4 recruit, 5 the gang
				// info dialog.
				if (v.getId() == R.id.txtCash) {
					screenno = 1;

					CallToServer();
				}

				else if (v.getId() == R.id.EnergyBox) {
					screenno = 2;

					CallToServer();
				} else if (v.getId() == R.id.StaminaBox) {
					screenno = 2;

					CallToServer();
				} else if (v.getId() == R.id.HealthBox) {
					screenno = 3;

					CallToServer();
				} else if (v.getId() == R.id.GangBox) {
					screenno = 4;

					CallToServer();
				} else if (v.getId() == R.id.ExperienceBox) {
					screenno = 5;

					CallToServer();
				} else if (v.getId() > 100000) {

					// A copy of the weapon image, kept in the tag of the box's first child, is
					// shared through Constants.ITEM_IMAGE for the purchase dialog.
					try {

						WeaponBox = (RelativeLayout) v;
						Drawable drawable = (Drawable) WeaponBox.getChildAt(0)
								.getTag();

						Drawable clone = drawable.getConstantState()
								.newDrawable();
						Constants.ITEM_IMAGE = clone;

					} catch (Exception ex) {
					}

					JobInfo job = null;
					try {

						job = (JobInfo) v.getTag();
						// A weapon box id is 100000 plus the job id, the payout and the weapon id,
						// so the weapon id is recovered by subtracting them. Example: job 5 with
						// payout 200 and weapon 12 has id 100217, and 100217 - 100000 - 5 - 200 =
						// 12.
						int weaponId = (int) (v.getId() - 100000 - job.getId() - job
								.getPayout());
						onJobWeaponClick(job, weaponId);

					} catch (Exception ex) {
					}

				} else {
					// Job buttons are ignored while a sync or another job is running.
					if (!isSyncing && !isDoingJob) {
						try {

							// Job buttons carry the job id plus 1000, so id 1007 selects job 7,
							// which the loop then finds in the shared list.
							int jobId = v.getId() - 1000;

							JobInfo job = new JobInfo();
							for (int i = 0; i < CoreConstants.JOBS.size(); i++) {
								if (CoreConstants.JOBS.get(i).getId() == jobId) {
									job = CoreConstants.JOBS.get(i);
									break;
								}

							}

							if (!performJobLock) {

								// Constants.tadadedkamm, which each performed job increments, is
								// compared with the limit Methods.calculateDialogBoxShowValue
								// gives for the current level. Below the limit the job runs.
								// Otherwise AddsDialog opens for request 2011, and performJobLock
								// holds further job clicks until it returns.
								if (Constants.tadadedkamm < Methods.calculateDialogBoxShowValue(CoreConstants.GANG_INFO.getLevel())) {
									// The tutorial logs its own step event, while normal play logs
									// the job id as an event parameter.
									if (Constants.TUTORIAL_MODE) {
										try {
											Settings.logEvent(CoreConstants.FlurryEvents.TUTORIAL_SETP1_DOJOB);
										} catch (Exception e) {
										}

									} else {
										HashMap<String, String> parameters = new HashMap<String, String>();
										parameters.put("JobId", new StringBuilder().append(job.getId()).toString());
										Settings.logEvent(CoreConstants.FlurryEvents.JOB_PERFORMJOB_PARAMS,parameters);
									}

									verifyAndPerformJob(job);
								}else{
									performJobLock = true;
									Intent addsDialog = new Intent(Jobs.this, AddsDialog.class);
									addsDialog.putExtra("page", "jobs");
									startActivityForResult(addsDialog, 2011);
								}
							}
						} catch (Exception ex) {
						}
					}
					// Recorded for every click in this branch, including ignored ones.
					doJobButtonId = v.getId();
				}
			}
		}

	}

	/**
	 * Weapon chosen by onJobWeaponClick and kept for onDialogResult, which ignores a purchase
	 * result whose item id differs from it.
	 */
	private WeaponInfo weapon;
	private int weaponId = -1;

	/**
	 * Finds the required weapon with the given id in the job. When the user owns fewer than
	 * needed, it explains why the weapon can't be bought or opens a way to get it. Type 3 items
	 * are never sold. Type 8 and GF-based items come only from missions while their status is 0,
	 * and GF-based items with status 1 open the godfather screen at their category. Any other
	 * weapon opens the item dialog if the gang's level is high enough.
	 */
	private void onJobWeaponClick(JobInfo job, int weaponId) {

		for (int i = 0; i < job.getWeaponsRequired().size(); i++) {
			if (job.getWeaponsRequired().get(i).getId() == weaponId) {
				weapon = job.getWeaponsRequired().get(i);
				break;
			}
		}
		if (weapon != null) {

			// Owning at least the required count only shows a hint that the job can be done.
			if (weapon.getUserWeaponCount() < weapon.getCount()) {
				if (weapon.getType() == 3) {
					String text = "Special Items cannot be purchased";
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(this, text, duration);
					toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					toast.show();

				} else if (weapon.getType() == 8) {

					if (weapon.getStatus() == 0) {
						String text = "You can only recieve this item by performing Missions";
						int duration = Toast.LENGTH_SHORT;
						Toast toast = Toast.makeText(this, text, duration);
						toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						toast.show();
					}

				} else if (weapon.isGFBased()) {

					if (weapon.getStatus() == 0) {
						String text = "You can only recieve this item by performing Missions";
						int duration = Toast.LENGTH_SHORT;
						Toast toast = Toast.makeText(this, text, duration);
						toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						toast.show();
					} else if (weapon.getStatus() == 1) {
						// The category id reaches finishAndShowGF through this field.
						regCategoryID = weapon.getCategoryId();

						screenno = 2;

						CallToServer();
					}

				} else {

					int level;
					level = CoreConstants.GANG_INFO.getLevel();

					// Example: a level 4 gang tapping a weapon that needs level 6 gets a toast
					// naming level 6.
					if (level < weapon.getRequiredLevel()) {

						String text = "Required Level for this weapon is "
								+ weapon.getRequiredLevel();
						int duration = Toast.LENGTH_SHORT;
						Toast toast = Toast.makeText(this, text, duration);
						toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						toast.show();
					} else {
						startItemDialog();
					}

				}
			} else {
				String text = "You already have the required weapon, and can perform the Missions";
				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(this, text, duration);
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				toast.show();
			}

		}

	}

	/**
	 * Packs the chosen weapon's id, name, type, formatted upkeep, price and shortfall into a map
	 * for ItemDialog with request 1810, and onDialogResult handles the answer. Example: required 5
	 * and owned 2 gives reqCount 3.
	 */
	private void startItemDialog() {
		try {
			HashMap<String, String> itemDialodData = new HashMap<String, String>();
			itemDialodData.put("itemId",
					new StringBuilder().append(weapon.getId()).toString());
			itemDialodData.put("itemName", weapon.getName());
			itemDialodData.put("typeId",
					new StringBuilder().append(weapon.getType()).toString());
			itemDialodData.put("builtOn", "");
			itemDialodData
					.put("upkeep", Methods.getFormattedCash(weapon
							.getUpkeepAmount()));
			itemDialodData.put("page", "jobs");
			int count = weapon.getCount() - weapon.getUserWeaponCount();
			itemDialodData.put("reqCount",
					new StringBuilder().append(count).toString());

			itemDialodData.put("BuyingAmount", new StringBuilder().append(
					weapon.getBuyingAmount()).toString());

			ItemDialog ObjItemDialog = new ItemDialog(Jobs.this, null,
					itemDialodData, 1810);
			ObjItemDialog.show();

			dismissWaitDialog();
		} catch (Exception e) {
		}
	}

	private void dismissWaitDialog() {

		try {
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * Receives the results of this screen's in-activity dialogs: 1810 from ItemDialog and 1902
	 * from RefillDialog. Every result is then passed on to the parent.
	 */
	public void onDialogResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1810 && data != null) {

			try {
				// Any 1810 result marks the item dialog uninitialized, so it can be opened again.
				ItemDialog.isInitialized = false;

				if (resultCode == RESULT_OK) {
					Bundle b = data.getExtras();
					int action = b.getInt("action");
					// Action 0 means no purchase. Action 1 with the matching item id buys the
					// given count after verification.
					if (action == 0) {
						return;
					}

					int weaponCount = b.getInt("count");
					long weaponId = b.getLong("itemId");
					if (weapon.getId() != weaponId) {
						return;
					}
					if (action == 1) {
						verifyWeaponTrade(weapon, weaponCount);
					}

				}
			} catch (Exception e) {
			}

		}

		if (requestCode == 1902 && resultCode == RESULT_OK) {
			try {
				// Clearing the flag lets verifyAndPerformJob open a refill dialog again.
				refillDialogOpend = false;

				Bundle b = data.getExtras();
				String status = b.getString("status");
				String action = b.getString("action");

				// Each refill action chooses where to go. Godfather actions use screen 2, the
				// social action screen 4, and the properties action opens the properties screen.
				// The energy pack applies the shared pack stored under key "15" through Methods
				// and uses screen 100, which only syncs because LoadScreen has no case for it.
				// Online war, business and respect point refills do nothing here.
				if (action.equalsIgnoreCase("btnRefillGodfather")
						|| action.equalsIgnoreCase("btnGOTOGF")) {

					screenno = 2;

					CallToServer();
				} else if (action.equalsIgnoreCase("btnGOTOSOCIAL")) {

					screenno = 4;

					CallToServer();
				} else if (action.equalsIgnoreCase("btnRefillOnlineWar")
						|| action.equalsIgnoreCase("btnRefillBusiness")
						|| action.equalsIgnoreCase("btnRefillRP")) {

				} else if (action.equalsIgnoreCase("btnRefillProperties")) {
					finishAndGotoProperties();
				} else {
					if (status.equalsIgnoreCase(Constants.StatsName.ENRGY)
							&& action.equalsIgnoreCase("btnRefillPack")) {

						PowerUpPackInfo powerUpPackInfo = CoreConstants.POWER_UP_PACKS
								.get("15");

						Methods.powerUpPackSyncEnergyGW1(powerUpPackInfo);

						screenno = 100;

						CallToServer();

					}
				}

			} catch (Exception e) {
			}

		}
		super.onDialogResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the properties screen and closes this one.
	 */
	private void finishAndGotoProperties() {
		try {
			Intent intent = new Intent(Jobs.this, Properties.class);
			startActivity(intent);
			finish();
		} catch (Exception e) {
		}

	}

	/**
	 * Request 2015 is the skill-point screen opened on level-up, 2011 the dialog from the job
	 * limit check, and 9898 the full-screen placement whose purchase data getPHVGP reads.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2015) {
			finish();
		}

		if (requestCode == 2011) {
			performJobLock = false;
		}
		if (requestCode == 9898) {
			this.getPHVGP(data);
		}
	}

	/**
	 * Checks weapons, gang size, energy, level and prerequisite job in that order and reports only
	 * the first failure. Energy and gang-size shortfalls open a RefillDialog for request 1902, one
	 * at a time; a missing weapon shows a toast; the rest show an alert. The kind of failure is
	 * recognised by comparing the message with the same string resources. With no problem, the job
	 * runs.
	 */
	private void verifyAndPerformJob(JobInfo job) {

		String problem = "";

		boolean isInsufficientWeapon = false;

		String requiredJobName = getRequiredJobName(job);

		// hasRequiredWeapons may itself open a purchase path for a weapon the gang owns too few
		// of.
		if (!hasRequiredWeapons(job)) {
			problem = getString(R.string.msg_insufficient_weapon);

			isInsufficientWeapon = true;

		} else if (CoreConstants.GANG_INFO.getGangSize() < job
				.getGangstersRequired()) {
			problem = getString(R.string.msg_insufficient_gangmembers);
		} else if (CoreConstants.GANG_INFO.getCurrentEnergy() < job
				.getEnergyRequired()) {
			problem = getString(R.string.msg_insufficient_energy);
		} else if (CoreConstants.GANG_INFO.getLevel() < job.getLevelRequired()) {
			problem = getString(R.string.msg_required_level, job
					.getLevelRequired());
		} else if (!requiredJobName.equals("")) {
			problem = getString(R.string.msg_required_job, requiredJobName);
		}

		if (!problem.equals("")) {

			if (problem.equals(getString(R.string.msg_insufficient_energy))) {
				if (!refillDialogOpend) {
					refillDialogOpend = true;
					RefillDialog refillDialog = new RefillDialog(Jobs.this,
							1902, Constants.StatsName.ENRGY);
					refillDialog.show();
				}
			} else if (problem
					.equals(getString(R.string.msg_insufficient_gangmembers))) {
				if (!refillDialogOpend) {
					refillDialogOpend = true;
					RefillDialog refillDialog = new RefillDialog(Jobs.this,
							1902, Constants.StatsName.GANG_SIZE);
					refillDialog.show();
				}
			} else {
				try {
					if (isInsufficientWeapon) {
						Toast.makeText(this, problem, Toast.LENGTH_LONG).show();
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								Jobs.this)
								.setTitle(getString(R.string.dialog_title))
								.setMessage(problem)
								.setPositiveButton(getString(R.string.txt_ok),
										null);
						dialog.show();
					}
				} catch (Exception e) {
				}
			}
		} else {
			prepareAndPerformJob(job);
		}
	}

	/**
	 * Set when a refill dialog opens and cleared when a 1902 result with RESULT_OK arrives.
	 */
	private boolean refillDialogOpend = false;

	/**
	 * Needs at least 10 respect points. With fewer, it offers the in-app store and logs the user's
	 * choice. Otherwise it syncs pending job results first when a job was done since the last
	 * refill, and avails offer type 4 for 10 points only if that sync succeeds.
	 */
	private void verifyRefillEnergy() {
		if (CoreConstants.GANG_INFO.getRespectPoints() == 0
				|| CoreConstants.GANG_INFO.getRespectPoints() < 10) {

			// The store opens from the button labelled yes, which is set as the negative button.
			// The positive button, labelled no, only logs.
			AlertDialog.Builder b = new AlertDialog.Builder(Jobs.this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_buy_respectpoints))
					.setNegativeButton(getString(R.string.txt_yes),

					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							HashMap<String, String> parameters = new HashMap<String, String>();
							parameters.put("UserInputs", " Interested");
							Settings
									.logEvent(
											CoreConstants.FlurryEvents.GWDIALOG_NOTENOUGHRP_PARAMS,
											parameters);

							Intent intent = new Intent(Jobs.this,
									InAppProducts.class);
							intent.putExtra("inAppFrom", "Jobs");
							startActivity(intent);

						}
					})
					.setPositiveButton(getString(R.string.txt_no),

					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							HashMap<String, String> parameters = new HashMap<String, String>();
							parameters.put("UserInputs", " Later");
							Settings
									.logEvent(
											CoreConstants.FlurryEvents.GWDIALOG_NOTENOUGHRP_PARAMS,
											parameters);
						}
					});
			b.show();
		} else {
			// syncToServer runs on the calling thread here, before the offer request.
			if (jobForSync) {
				syncToServer();
				if (jobSynced) {
					jobForSync = false;
					jobSynced = false;
					prepareAndAvailOffer((byte) 4, 10);
				} else {
					AlertDialog.Builder failureDialog = new AlertDialog.Builder(
							Jobs.this)
							.setTitle(getString(R.string.dialog_title))
							.setMessage(
									getString(R.string.msg_syncing_stats_failed))
							.setPositiveButton(getString(R.string.txt_ok), null);
					failureDialog.show();
				}
			} else {
				prepareAndAvailOffer((byte) 4, 10);
			}
		}
	}

	/**
	 * Shows the wait dialog and runs the offer request on a worker thread. It then posts
	 * updateEnergyUIStats unless the screen was closed with back.
	 */
	private void prepareAndAvailOffer(final byte offerType, final int reqPoints) {

		waitDialog = new ProgressDialog(Jobs.this);
		waitDialog.setMessage(getString(R.string.msg_availing_godfather_offers)
				+ "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		Thread t = new Thread() {
			public void run() {
				availOffer(offerType, reqPoints);

				if (!avoidUIUpdation) {
					jobsEnergyHandler.post(updateEnergyUIStats);
				}
			}
		};
		t.start();
	}

	/**
	 * Sends the gang id and the offer id. The parser returns "success" or an error text, and only
	 * "success" changes the stats.
	 */
	private void availOffer(byte offerType, final int reqPoints) {
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId",
					new StringBuilder().append(CoreConstants.GANG_INFO.getId())
							.toString());
			params.put("offerId",
					new StringBuilder().append(offerType).toString());

			response = ConnectionManager.sendRequest("availGodfatherOffer.aspx",
					params);
		} catch (GWException e) {
		}

		if (!response.equals("")) {
			try {
				responseEnergyMsg = XMLResponseParser.availOfferResult(
						response, 0);
			} catch (GWException e) {
			}
		}

		if (responseEnergyMsg.equals("success")) {
			updateStats(offerType, reqPoints);
		}
	}

	/**
	 * For offer 4, energy becomes the value held in CoreConstants.ENERGY_FROM_SERVER and reqPoints
	 * are taken from the respect points, so 25 points with reqPoints 10 leaves 15.
	 * Methods.avoidNegativeStats then runs.
	 */
	private void updateStats(byte offerType, final int reqPoints) {
		if (offerType == 4) {
			CoreConstants.GANG_INFO
					.setCurrentEnergy(CoreConstants.ENERGY_FROM_SERVER);

			CoreConstants.GANG_INFO.setRespectPoints(CoreConstants.GANG_INFO
					.getRespectPoints() - reqPoints);
			Methods.avoidNegativeStats();
		}
	}

	/**
	 * Set when an energy result arrives while the screen is paused or stopped, so onResume posts
	 * it again.
	 */
	private boolean isEnergyResponsePending = false;

	final Runnable updateEnergyUIStats = new Runnable() {
		@Override
		public void run() {
			if (isFinishing()) return;
			if (isPaused || isStopped) {
				isEnergyResponsePending = true;
				return;
			}
			updateUIAfterEnergyRefill();
		}
	};

	/**
	 * Weapon whose purchase result updateUIStatsDueToWeapons shows. It is set before the trade
	 * thread starts.
	 */
	private WeaponInfo weaponForUIUpdation = null;

	/**
	 * On success it shows the new energy, resets the energy timer to zero seconds, clears
	 * ENERGY_UPDATE_REQUIRED and confirms. Otherwise it shows the parser's message, or a generic
	 * one when that message is empty.
	 */
	private void updateUIAfterEnergyRefill() {
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {
		}

		if (!responseEnergyMsg.equals("success")) {
			if (responseEnergyMsg.equals("")) {
				responseEnergyMsg = getString(R.string.msg_avail_gf_offer_fail);
			}
			AlertDialog.Builder failureDialog = new AlertDialog.Builder(
					Jobs.this).setTitle(getString(R.string.dialog_title))
					.setMessage(responseEnergyMsg)
					.setPositiveButton(getString(R.string.txt_ok), null);
			failureDialog.show();
		} else {
			((TextView) findViewById(R.id.txtCurrentEnergy))
					.setText(new StringBuilder().append(
							CoreConstants.GANG_INFO.getCurrentEnergy())
							.toString());

			CoreConstants.Timers.ENERGY_TIMER.setTimeInSeconds(0);
			CoreConstants.ENERGY_UPDATE_REQUIRED = false;

			String successMsg = getString(R.string.msg_avail_gf_offer_energy_success_in_jobs);

			AlertDialog.Builder successDialog = new AlertDialog.Builder(Jobs.this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(successMsg)
					.setPositiveButton(getString(R.string.txt_ok), null);
			successDialog.show();

		}
	}

	/**
	 * Returns the prerequisite job's name while that job's mastery is below 100. It returns an
	 * empty string when the job has no prerequisite (id 0) or the prerequisite is mastered.
	 * Example: a job needing job 3, whose mastery is 80, returns job 3's name, and
	 * verifyAndPerformJob blocks the job.
	 */
	private String getRequiredJobName(JobInfo jobInfo) {
		String requiredJobName = "";

		if (jobInfo.getRequiredJobId() != 0) {
			JobInfo requiredJobInfo = new JobInfo();
			int jobId = jobInfo.getRequiredJobId();
			for (int jobNo = 0; jobNo < CoreConstants.JOBS.size(); jobNo++) {
				requiredJobInfo = CoreConstants.JOBS.get(jobNo);
				if ((int) requiredJobInfo.getId() == jobId) {
					break;
				}
			}
			if (requiredJobInfo.getAchievedMastery() < 100) {
				requiredJobName = requiredJobInfo.getName();
			}
			return requiredJobName;
		} else {
			return requiredJobName;
		}
	}

	/**
	 * Trusts the job's own flag when it is true. Otherwise it compares the required weapons with
	 * the gang's weapons by id and count, adding one to count for each owned entry that covers a
	 * requirement. It returns true only when count equals the number of required weapons, so two
	 * covered weapons give 2 == 2. The outer loop stops if the first required weapon is not
	 * covered. With no owned weapons, the job's flag decides.
	 */
	private boolean hasRequiredWeapons(JobInfo job) {

		boolean hasWeapons = false;
		int count = 0;
		List<WeaponInfo> requiredWeaponsList = job.getWeaponsRequired();
		List<WeaponInfo> ownWeaponList = CoreConstants.GANG_INFO
				.getWeaponsList();

		if (job.hasRequiredWeapons()) {
			hasWeapons = job.hasRequiredWeapons();
		} else {

			if (ownWeaponList != null && ownWeaponList.size() != 0) {

				if (requiredWeaponsList != null
						&& requiredWeaponsList.size() != 0) {
					outer: for (int i = 0; i < requiredWeaponsList.size(); i++) {
						WeaponInfo weapon = requiredWeaponsList.get(i);
						for (int j = 0; j < ownWeaponList.size(); j++) {
							if (weapon.getId() == ownWeaponList.get(j).getId()
									&& weapon.getCount() <= ownWeaponList.get(j)
											.getCount()) {
								count++;
							} else if (weapon.getId() == ownWeaponList.get(j).getId()
									&& ownWeaponList.get(j).getCount() < weapon
											.getCount()) {

								// not enough of this weapon: offer to buy it
								int weaponId = (int) weapon.getId();
								// When an owned entry has too few units, the weapon's image is
								// loaded and shared through Constants.ITEM_IMAGE, and
								// onJobWeaponClick opens the purchase path.
								Drawable d = ImageLoader.load(weapon.getImageUrl());

								Constants.ITEM_IMAGE = d;

								onJobWeaponClick(job, weaponId);
								break;
							}

						}

						if (count == 0) {
							break outer;
						}

					}
				}
				if (count == requiredWeaponsList.size()) {
					hasWeapons = true;
				}
			} else {
				hasWeapons = job.hasRequiredWeapons();
			}
		}
		return hasWeapons;

	}

	/**
	 * Marks the job as running, shows a non-cancelable dialog, runs performJob on a worker thread
	 * and posts updateUIStats. Outside the tutorial, if the energy timer shows 0:00, the thread
	 * waits one more second before setting ENERGY_UPDATE_REQUIRED.
	 */
	private void prepareAndPerformJob(final JobInfo job) {
		isDoingJob = true;
		status = "";

		waitDialog = new ProgressDialog(this);
		waitDialog
				.setMessage(getString(R.string.msg_performing_actiom) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.setCancelable(false);
		waitDialog.show();
		Thread t = new Thread() {

			public void run() {
				performJob(job);
				// UI results are posted unless the screen was closed, so isDoingJob is cleared
				// only by this path.
				if (!avoidUIUpdation) {
					jobsHandler.post(updateUIStats);
				}
				if (!Constants.TUTORIAL_MODE) {
					if (CoreConstants.Timers.ENERGY_TIMER
							.getTime(Enums.Time.MINUTES) == 0
							&& CoreConstants.Timers.ENERGY_TIMER
									.getTime(Enums.Time.SECONDS) == 0) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					}
					CoreConstants.ENERGY_UPDATE_REQUIRED = true;
				}

			}
		};
		t.start();
	}

	/**
	 * Adds this run to the job's per-job entry in the sync data, creating the entry (and the
	 * holder for the list if missing), then adds the same payout, energy and experience to the
	 * totals. The entry's mastery is set, not added, to the job's mastery plus the gain. Example:
	 * a job with a Methods.getPayout of 200, energy 5 and experience 10, done twice before a sync,
	 * leaves count 2, cash 400, energy 10 and experience 20.
	 */
	private void calculateAndUpdateJobsSyncData(JobInfo job) {
		SyncJobsPerformed totalJobsPerformed = CoreConstants.SYNCDATA
				.getSyncJobs();
		List<SyncIndivisualJobPerformed> jobList = totalJobsPerformed
				.getJobsPerformedList();
		boolean jobExist = false;
		if (jobList != null) {

			for (int i = 0; i < jobList.size(); i++) {
				if ((int) job.getId() == jobList.get(i).getJobId()) {
					jobList.get(i).setAchievedMastery(
							job.getAchievedMastery() + job.getMasteryGained());
					jobList.get(i).setJobsPerformedCount(
							jobList.get(i).getJobsPerformedCount() + 1);
					jobList.get(i).setCashPayout(
							jobList.get(i).getCashPayout()
									+ Methods.getPayout(job));
					jobList.get(i).setEnergyConsumed(
							jobList.get(i).getEnergyConsumed()
									+ job.getEnergyRequired());
					jobList.get(i).setExperienceGained(
							jobList.get(i).getExperienceGained()
									+ job.getExperienceGained());

					jobExist = true;
					break;
				}
			}

		} else {
			totalJobsPerformed = new SyncJobsPerformed();
			CoreConstants.SYNCDATA.setSyncJobs(totalJobsPerformed);
			jobList = totalJobsPerformed.getJobsPerformedList();
		}

		if (!jobExist) {
			SyncIndivisualJobPerformed indivisualJob = new SyncIndivisualJobPerformed();
			indivisualJob.setJobId((int) job.getId());
			indivisualJob.setAchievedMastery(job.getAchievedMastery()
					+ job.getMasteryGained());
			indivisualJob.setJobsPerformedCount(1);
			indivisualJob.setCashPayout(Methods.getPayout(job));
			indivisualJob.setEnergyConsumed(job.getEnergyRequired());
			indivisualJob.setExperienceGained(job.getExperienceGained());
			jobList.add(indivisualJob);
		}

		totalJobsPerformed.setCashDelta(totalJobsPerformed.getCashDelta()
				+ Methods.getPayout(job));
		totalJobsPerformed
				.setTotalJobsPerformed(totalJobsPerformed
						.getTotalJobsPerformed() + 1);
		totalJobsPerformed.setTotalEnergyConsumed(totalJobsPerformed
				.getTotalEnergyConsumed() + job.getEnergyRequired());
		totalJobsPerformed.setTotalExperienceGained(totalJobsPerformed
				.getTotalExperienceGained() + job.getExperienceGained());
	}

	/**
	 * Runs updateUI on the UI thread after a job.
	 */
	final Runnable updateUIStats = new Runnable() {
		@Override
		public void run() {
			updateUI();
		}
	};

	/**
	 * Rolls a number from 0 to 99 and awards the job's gained weapon when the roll is at most that
	 * weapon's count, so a count of 10 wins on 11 of the 100 rolls. After a 750 ms pause it
	 * increments Constants.tadadedkamm and records the job.
	 */
	private void performJob(JobInfo job) {

		Random rand = new Random();
		int num = -1;
		num = rand.nextInt(100);
		itemGained = false;
		weaponGained = "";

		if (job.getWeaponGained() != null) {
			if (num <= job.getWeaponGained().getCount()) {
				itemGained = true;
				weaponGained = job.getWeaponGained().getName();
			}
		}

		try {
			Thread.sleep(750);
		} catch (InterruptedException e) {
		}

		Constants.tadadedkamm++;

		calculateAndWriteSyncData(job, itemGained);
	}

	/**
	 * GANG_INFO has not moved when this runs, so (level + 1) % 2 picks the same level whose
	 * respect point was added. A won weapon is cancelled by queueing a separate entry with count
	 * -1, not by removing the +1 entry.
	 */
	private void revertBack(JobInfo job, boolean weapongained, boolean isLevelUp) {

		CoreConstants.SYNCDATA.setCashInHand(CoreConstants.SYNCDATA
				.getCashInHand() - Methods.getPayout(job));
		CoreConstants.SYNCDATA.setJobCashDelta(CoreConstants.SYNCDATA
				.getJobCashDelta() - Methods.getPayout(job));

		CoreConstants.SYNCDATA.setExperiencePoints(CoreConstants.SYNCDATA
				.getExperiencePoints() - job.getExperienceGained());
		CoreConstants.SYNCDATA.setNumberOfJobs(CoreConstants.SYNCDATA
				.getNumberOfJobs() - 1);
		CoreConstants.SYNCDATA.setCurrentEnergy(CoreConstants.SYNCDATA
				.getCurrentEnergy() + job.getEnergyRequired());
		CoreConstants.SYNCDATA.setEnergyDelat(CoreConstants.SYNCDATA
				.getEnergyDelat() + job.getEnergyRequired());

		if (isLevelUp) {

			CoreConstants.SYNCDATA.setSkillPoints(CoreConstants.SYNCDATA
					.getSkillPoints() - Constants.spPerLevel);
			if ((CoreConstants.GANG_INFO.getLevel() + 1) % 2 == 0) {
				CoreConstants.SYNCDATA.setRespectPoints(CoreConstants.SYNCDATA
						.getRespectPoints() - 1);
			}
		}

		if (job.getId() == 29 || job.getId() == 30 || job.getId() == 31
				|| job.getId() == 32 || job.getId() == 33) {
			CoreConstants.SYNCDATA
					.setHalloweenJobCash(CoreConstants.SYNCDATA
							.getHalloweenJobCash()
							- Methods.getPayout(job));
			CoreConstants.SYNCDATA
					.setHalloweenJobsCount(CoreConstants.SYNCDATA
							.getHalloweenJobsCount() - 1);
		}

		SyncJobsPerformed totalJobsPerformed = CoreConstants.SYNCDATA
				.getSyncJobs();
		List<SyncIndivisualJobPerformed> jobList = totalJobsPerformed
				.getJobsPerformedList();
		for (int i = 0; i < jobList.size(); i++) {
			if ((int) job.getId() == jobList.get(i).getJobId()) {
				jobList.get(i).setJobsPerformedCount(
						jobList.get(i).getJobsPerformedCount() - 1);
				jobList.get(i).setCashPayout(
						jobList.get(i).getCashPayout()
								- Methods.getPayout(job));
				jobList.get(i).setEnergyConsumed(
						jobList.get(i).getEnergyConsumed()
								- job.getEnergyRequired());
				jobList.get(i).setExperienceGained(
						jobList.get(i).getExperienceGained()
								- job.getExperienceGained());
				break;
			}
		}
		totalJobsPerformed.setCashDelta(totalJobsPerformed.getCashDelta()
				- Methods.getPayout(job));
		totalJobsPerformed
				.setTotalJobsPerformed(totalJobsPerformed
						.getTotalJobsPerformed() - 1);
		totalJobsPerformed.setTotalEnergyConsumed(totalJobsPerformed
				.getTotalEnergyConsumed() - job.getEnergyRequired());
		totalJobsPerformed.setTotalExperienceGained(totalJobsPerformed
				.getTotalExperienceGained() - job.getExperienceGained());

		revertWeaponsState(job);

		if (weapongained) {
			SyncWeaponInfo weaponGained = new SyncWeaponInfo();
			weaponGained.setId(job.getWeaponGained().getId());
			weaponGained.setCount(-1);

			CoreConstants.SYNCDATA.setWeaponGained(weaponGained);
		}

	}

	/**
	 * For each consumable required weapon, it subtracts the job's required count from the queued
	 * consume count of the first sync entry with that id. Example: a consume count of 2 for a job
	 * needing 2 goes back to 0.
	 */
	private void revertWeaponsState(JobInfo job) {
		List<WeaponInfo> weaponsListd = job.getWeaponsRequired();
		List<SyncWeaponInfo> weapons = CoreConstants.SYNCDATA.getWeaponGained();
		for (int j = 0; j < weaponsListd.size(); j++) {
			WeaponInfo weapon = weaponsListd.get(j);
			if (weapon.getType() == CoreConstants.WeaponType.CONSUMABLE_ATTACKER || weapon.getType() == CoreConstants.WeaponType.CONSUMABLE_DEFENCER) {
				for (int i2 = 0; i2 < weapons.size(); i2++) {
					if (weapons.get(i2).getId() == weapon.getId()) {
						weapons.get(i2).addToConsumeCount(-weapon.getCount());
						break;
					}
				}
				// Gives back what updateWeaponsState took from the gang's list and every job's view,
				// matching the entries it changed (count was >= 0 before the subtraction).
				List<WeaponInfo> weaponsList = CoreConstants.GANG_INFO.getWeaponsList();
				for (int i2 = 0; weaponsList != null && i2 < weaponsList.size(); i2++) {
					if (weaponsList.get(i2).getId() == weapon.getId()
							&& weaponsList.get(i2).getCount() >= -weapon.getCount()) {
						weaponsList.get(i2).addToCount(weapon.getCount());
						break;
					}
				}
				for (int ii = 0; CoreConstants.JOBS != null && ii < CoreConstants.JOBS.size(); ii++) {
					for (WeaponInfo w : CoreConstants.JOBS.get(ii).getWeaponsRequired()) {
						if (w.getId() == weapon.getId() && w.getUserWeaponCount() >= -weapon.getCount())
							w.addToUserWeaponCount(weapon.getCount());
					}
				}
			}
		}
	}

	/**
	 * Total experience is taken before any change, so the level-up math below uses the pre-job
	 * total plus this job. Example: level experience 90 of 100 and a job worth 15 gives 105, which
	 * is at least 100, so the job levels up.
	 */
	private void calculateAndWriteSyncData(JobInfo job, boolean weapongained) {

		long totalExp = CoreConstants.GANG_INFO.getExperiencePoints()
				+ job.getExperienceGained();

		long newExp = CoreConstants.GANG_INFO.getLevelExperience()
				+ job.getExperienceGained();

		if (newExp >= CoreConstants.GANG_INFO.getLevelMaxExperience()) {
			isLevelUp = true;
		}

		// Marking the sync data changed makes CallToServer sync before leaving the screen.
		job.setUiUpdated(true);
		CoreConstants.SYNCDATA.setIsChanged(true);
		CoreConstants.SYNCDATA
				.setCashInHand(CoreConstants.SYNCDATA.getCashInHand()
						+ Methods.getPayout(job));
		CoreConstants.SYNCDATA
				.setJobCashDelta(CoreConstants.SYNCDATA.getJobCashDelta()
						+ Methods.getPayout(job));
		Log.d("CashDelta", "" + CoreConstants.SYNCDATA.getJobCashDelta());
		CoreConstants.SYNCDATA.setExperiencePoints(CoreConstants.SYNCDATA
				.getExperiencePoints() + job.getExperienceGained());
		// Job count and current energy are written as absolute values taken from GANG_INFO. Cash,
		// experience and the energy delta add to what the sync data already holds.
		CoreConstants.SYNCDATA.setNumberOfJobs(CoreConstants.GANG_INFO
				.getNumberOfJobs() + 1);
		CoreConstants.SYNCDATA.setCurrentEnergy(CoreConstants.GANG_INFO
				.getCurrentEnergy() - job.getEnergyRequired());
		CoreConstants.SYNCDATA.setEnergyDelat(CoreConstants.SYNCDATA
				.getEnergyDelat() - job.getEnergyRequired());
		CoreConstants.SYNCDATA.setIncome(CoreConstants.GANG_INFO.getIncome());
		CoreConstants.SYNCDATA.setUpkeep(CoreConstants.GANG_INFO.getUpkeep());
		CoreConstants.SYNCDATA.setCurrentStamina(CoreConstants.GANG_INFO
				.getCurrentStamina());
		CoreConstants.SYNCDATA.setCurrentHealth(CoreConstants.GANG_INFO
				.getCurrentHealth());

		updateWeaponsState(job);
		calculateAndUpdateJobsSyncData(job);

		// Halloween event jobs
		if (job.getId() == 29 || job.getId() == 30 || job.getId() == 31
				|| job.getId() == 32 || job.getId() == 33) {
			CoreConstants.SYNCDATA
					.setHalloweenJobCash(CoreConstants.SYNCDATA
							.getHalloweenJobCash()
							+ Methods.getPayout(job));
			CoreConstants.SYNCDATA
					.setHalloweenJobsCount(CoreConstants.SYNCDATA
							.getHalloweenJobsCount() + 1);
		}
		Constants.jobs_tutorial = true;

		if (isLevelUp) {
			CoreConstants.SYNCDATA.setSkillPoints(CoreConstants.SYNCDATA
					.getSkillPoints() + Constants.spPerLevel);

			int current_level = CoreConstants.GANG_INFO.getLevel();
			int new_level = current_level + 1;

			// A respect point is queued when the new level is even: going from level 5 to 6 adds
			// one, from 6 to 7 none.
			if (new_level % 2 == 0) {
				CoreConstants.SYNCDATA.setRespectPoints(CoreConstants.SYNCDATA
						.getRespectPoints() + 1);
			}

		}

		if (weapongained) {
			SyncWeaponInfo weaponGained = new SyncWeaponInfo();
			weaponGained.setId(job.getWeaponGained().getId());
			weaponGained.setCount(1);
			CoreConstants.SYNCDATA.setWeaponGained(weaponGained);
			weaponGainedId = job.getWeaponGained().getId();
		}

		// SYNCDATA is changed first and then written to the delta file. GANG_INFO moves only if
		// that write succeeds. If it fails, revertBack undoes the queued cash, experience, job
		// count, energy, skill and respect points, Halloween counts, per-job sync entry, weapon
		// consumption (sync, gang and job counts) and weapon gain.
		if (DataReaderWriter.writeDeltaInFile(Jobs.this,
				CoreConstants.SYNCDATA)) {

			CoreConstants.GANG_INFO.setCashInHand(CoreConstants.GANG_INFO
					.getCashInHand() + Methods.getPayout(job));
			CoreConstants.GANG_INFO.setExperiencePoints(CoreConstants.GANG_INFO
					.getExperiencePoints() + job.getExperienceGained());
			CoreConstants.GANG_INFO.setLevelExperience(CoreConstants.GANG_INFO
					.getLevelExperience() + job.getExperienceGained());

			CoreConstants.GANG_INFO
					.setNumberOfJobs(CoreConstants.GANG_INFO.getNumberOfJobs() + 1);
			CoreConstants.GANG_INFO.setCurrentEnergy(CoreConstants.GANG_INFO
					.getCurrentEnergy() - job.getEnergyRequired());

			// Methods returns the gang's updated entry, which addGainedWeapon later applies to the
			// jobs' counts.
			if (weapongained) {
				WeaponInfo weapon = job.getWeaponGained();
				gainedWeaponInfo = Methods
						.updateWeaponListWithPurchasedWeeapon(weapon);
			}
			jobPerformed = true;
			jobForSync = true;
			if (isLevelUp) {

				CoreConstants.GANG_INFO.setLevel(CoreConstants.GANG_INFO
						.getLevel() + 1);
				// The level maximum is the span between the cumulative experience of the next
				// level and that of the new one. Level experience is the total above the new
				// level's start. Example: if Methods.getExperiencePointsNaw gave 100 for the new
				// level 3 and 250 for level 4, a total of 130 leaves 30 of 150.
				int levelMaxExperience = (int) (Methods
						.getExperiencePointsNaw(CoreConstants.GANG_INFO
								.getLevel() + 1) - Methods
						.getExperiencePointsNaw(CoreConstants.GANG_INFO
								.getLevel()));

				int levelExp = (int) (totalExp - Methods
						.getExperiencePointsNaw(CoreConstants.GANG_INFO
								.getLevel()));
				CoreConstants.GANG_INFO.setLevelExperience(levelExp);
				CoreConstants.GANG_INFO.setLevelMaxExperience(levelMaxExperience);
			}

		} else {
			revertBack(job, weapongained, isLevelUp);
			jobPerformed = false;
			isLevelUp = false;
		}

		// Mastery grows whether or not the write succeeded, after its value was already copied
		// into the per-job sync entry.
		job.setAchievedMastery(job.getAchievedMastery()
				+ job.getMasteryGained());

	}

	private List<WeaponInfo> consumedWeaponsState;
	private JobInfo consumedWeaponJob;

	/**
	 * For each consumable required weapon, it subtracts the required count from the gang's first
	 * matching entry with a non-negative count. It adds the count to the matching sync entry's
	 * consume count, or queues a new entry, and lowers the owned count in every job that lists the
	 * weapon. This job, and any job left with a requirement above what is owned, loses its
	 * has-weapons flag, so the next attempt recounts. Example: needing 2 with 5 owned leaves 3.
	 */
	private void updateWeaponsState(JobInfo job) {

		boolean cWeaponFromBuyingList = false;
		List<WeaponInfo> weaponsListd = job.getWeaponsRequired();
		consumedWeaponsState = new ArrayList<WeaponInfo>();

		for (int j = 0; j < weaponsListd.size(); j++) {
			WeaponInfo weapon = weaponsListd.get(j);
			// consumable weapon types are used up by the job
			if (weapon.getType() == CoreConstants.WeaponType.CONSUMABLE_ATTACKER || weapon.getType() == CoreConstants.WeaponType.CONSUMABLE_DEFENCER) {
				cWeaponFromBuyingList = false;
				int req_count = weapon.getCount();
				int userWeaponCount = weapon.getUserWeaponCount();
				@SuppressWarnings("unused")
				int consume = req_count, i = userWeaponCount - req_count;
				Log.i("consume", "" + consume);
				List<SyncWeaponInfo> weapons = CoreConstants.SYNCDATA
						.getWeaponGained();
				List<WeaponInfo> weaponsList = CoreConstants.GANG_INFO
						.getWeaponsList();

				if (weaponsList != null && weaponsList.size() != 0) {
					for (int i2 = 0; i2 < weaponsList.size(); i2++) {
						if (weaponsList.get(i2).getId() == weapon.getId()
								&& weaponsList.get(i2).getCount() >= 0) {
							weaponsList.get(i2).subFromCount(consume);
							break;
						}

					}
				}

				for (int i2 = 0; i2 < weapons.size(); i2++) {
					if (weapons.get(i2).getId() == weapon.getId()) {
						weapons.get(i2).addToConsumeCount(consume);
						cWeaponFromBuyingList = true;
						break;
					}
				}

				if (cWeaponFromBuyingList == false) {
					SyncWeaponInfo consumableWeapon = new SyncWeaponInfo();
					consumableWeapon.setConsumableCount(consume);
					consumableWeapon.setId(weapon.getId());
					CoreConstants.SYNCDATA.setWeaponGained(consumableWeapon);
				}
				job.setHasRequiredWeapons(false);

				if (CoreConstants.JOBS != null
						&& CoreConstants.JOBS.size() != 0) {

					for (int ii = 0; ii < CoreConstants.JOBS.size(); ii++) {
						for (int e = 0; e < CoreConstants.JOBS.get(ii)
								.getWeaponsRequired().size(); e++) {

							if (CoreConstants.JOBS.get(ii).getWeaponsRequired()
									.get(e).getId() == weapon.getId()
									&& CoreConstants.JOBS.get(ii)
											.getWeaponsRequired().get(e)
											.getUserWeaponCount() >= 0) {
								CoreConstants.JOBS.get(ii)
										.getWeaponsRequired().get(e)
										.subToUserWeaponCount(consume);
							}

							if (CoreConstants.JOBS.get(ii).getWeaponsRequired()
									.get(e).getCount() > CoreConstants.JOBS
									.get(ii).getWeaponsRequired().get(e)
									.getUserWeaponCount()) {
								CoreConstants.JOBS.get(ii).setHasRequiredWeapons(false);
								String name = CoreConstants.JOBS.get(ii)
										.getName();
								Log.i("job name", name);
							}
						}
					}
				}

			}

			// Methods.avoidNegativeStats runs once per required weapon, consumable or not.
			Methods.avoidNegativeStats();
		}

	}

	/**
	 * The refresh is posted only while the screen is visible and was not closed with back.
	 */
	private void loadWeaponsFromServer() {

		Thread t = new Thread() {
			public void run() {
				loadWeapons();

				if (!avoidUIUpdation && !isPaused && !isStopped) {
					weaponsHandler.post(displayUIForWeapons);
				}
			}
		};
		t.start();
	}

	/**
	 * Requests weapon list type 1 for the gang. The parser's returned message, or the
	 * unable-to-load text when the request throws, is stored in errorMsg.
	 */
	private void loadWeapons() {
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", new StringBuilder().append(
					CoreConstants.GANG_INFO.getId()).toString());
			params.put("type", "1");

			response = ConnectionManager.sendRequest("getWeaponsList.aspx",
					params);
		} catch (GWException e) {
			errorMsg = getString(R.string.msg_load_weapons_unable);
		}

		if (!response.equals("")) {
			try {
				errorMsg = XMLResponseParser.getWeaponsList(response);
			} catch (GWException e) {
			}
		}
	}

	/**
	 * Carries purchase and weapon-load results to the UI thread.
	 */
	private final Handler weaponsHandler = new Handler();

	private final Handler reportErrHandler = new Handler();

	final Runnable displayUIForWeapons = new Runnable() {
		@Override
		public void run() {
			updateUIWithResultsForWeapons();
		}
	};

	/**
	 * Locks on the activity, the same lock syncToServer holds, so this refresh waits until a
	 * running sync finishes.
	 */
	private void updateUIWithResultsForWeapons() {
		synchronized (this) {
			updateUserStats();
		}
	}

	/**
	 * Maps a level to an experience value through two parallel arrays. Below level 5 it returns
	 * experiencePerLevel[0], and at or above the last entry of levels it returns the last
	 * experience value. Otherwise it returns experiencePerLevel[i + 1] for the i where levels[i]
	 * <= level < levels[i + 1]. Example with levels {5, 10, 20}: level 12 matches i = 1 and
	 * returns experiencePerLevel[2]. When no branch matches it returns 0.
	 */
	private int getMaxExpPoint(int level) {

		int exppoints = 0;

		for (int i = 0; i < CoreConstants.levels.length; i++) {

			int levelToAdd = CoreConstants.levels[i];

			if (level < 5) {

				exppoints = CoreConstants.experiencePerLevel[0];
				break;
			} else if (level >= CoreConstants.levels[CoreConstants.levels.length - 1]) {

				exppoints = CoreConstants.experiencePerLevel[CoreConstants.levels.length - 1];
				break;
			} else if (levelToAdd <= level
					&& CoreConstants.levels[(i + 1)] > level) {

				exppoints = CoreConstants.experiencePerLevel[(i + 1)];
				break;

			}

		}
		return exppoints;
	}

	/**
	 * Shows the outcome of a job on the UI thread. On success it refreshes level and experience
	 * and shows the tutorial arrow. It then either shows the weapon-won dialog, whose OK ends the
	 * job, or ends the job at once. On failure, a dialog's OK ends the job. Afterwards it redraws
	 * the list and, after a level-up, opens the skill-point screen for request 2015 and closes
	 * this one.
	 */
	private void updateUI() {
		try {
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception e1) {
		}
		updateUserStats();

		if (jobPerformed) {
			if (Constants.TUTORIAL_MODE) {

				try {
					Animation animation = AnimationUtils.loadAnimation(Jobs.this,
							R.anim.shake_right_left);
					// The arrow shakes in 10-second cycles and repeats until the back click clears
					// it.
					animation.setDuration(10000);
					animation.setRepeatCount(Animation.INFINITE);
					ImageView animateImage = (ImageView) findViewById(R.id.ArrowBack);
					animateImage.setVisibility(View.VISIBLE);
					animateImage.setAlpha(Constants.ARROW_ALPHA);
					animateImage.startAnimation(animation);
					Animation anim = AnimationUtils.loadAnimation(Jobs.this,
							R.anim.tutorial_scapupdown);

					findViewById(R.id.btnBack).startAnimation(anim);
				} catch (Resources.NotFoundException e1) {
				}
			}

			try {

				((TextView) findViewById(R.id.txtLevel))
						.setText(new StringBuilder().append(
								CoreConstants.GANG_INFO.getLevel()).toString());

				progressBar
						.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
				progressBar.setProgress(CoreConstants.GANG_INFO.getLevelExperience());
				TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
				txtExpPoints.setText("("
						+ CoreConstants.GANG_INFO.getLevelExperience()
						+ "/"
						+ CoreConstants.GANG_INFO.getLevelMaxExperience()
						+ ")");

				if (!weaponGained.equals("")) {

					// The won weapon is applied to the jobs before the dialog, so the list redrawn
					// below already counts it.
					addGainedWeapon();
					AlertDialog.Builder winDialog = new AlertDialog.Builder(Jobs.this)
							.setTitle(getString(R.string.dialog_title))
							.setCancelable(false)
							.setMessage(
									getString(R.string.msg_weapon_gained,
											weaponGained))
							.setPositiveButton(getString(R.string.txt_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											isDoingJob = false;
										}
									});
					winDialog.show();
					weaponGained = "";
					itemGained = false;
				} else {
					isDoingJob = false;
				}

			} catch (Exception ex) {
			} finally {
				// Reset in finally, so the next job starts from the failure default.
				jobPerformed = false;
			}

			eventMilestoneAchieved();

		} else {
			String message = "";
			if (status.equals("")) {
				message = getString(R.string.msg_job_failed);
			}

			AlertDialog.Builder failureDialog = new AlertDialog.Builder(
					Jobs.this).setTitle(getString(R.string.dialog_title))
					.setCancelable(false).setMessage(message)
					.setPositiveButton(getString(R.string.txt_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									isDoingJob = false;
								}
							});
			failureDialog.show();
		}

		updateJobsListAdapter();

		// eventMilestoneAchieved ran above while isLevelUp was still set, so a level-up skips that
		// close and leaves through UpgradeSP instead.
		if (isLevelUp) {
			isLevelUp = false;
			Intent upgradeSP = new Intent(Jobs.this, UpgradeSP.class);
			upgradeSP.putExtra("loadFromServer", true);
			startActivityForResult(upgradeSP, 2015);
			finish();
		}

		status = "";
	}

	/**
	 * Closes the screen when milestone 1 is reported achieved, unless a level-up is pending.
	 */
	void eventMilestoneAchieved() {
		try {
			boolean isAchieved = EventsUtils.isMilestoneAchieve(1);

			if (isAchieved && !isLevelUp) {
				finish();

			}
		} catch (Exception e) {
		}
		status = "";
	}

	/**
	 * Adds one owned unit of the won weapon to each job that requires it, and marks a job ready
	 * once owned meets required. Example: required 2 with 1 owned becomes 2, and the job is marked
	 * ready. With no won weapon, nothing changes.
	 */
	private void addGainedWeapon() {

		Iterator<JobInfo> i = CoreConstants.JOBS.iterator();
		while (i.hasNext()) {
			JobInfo jobs = i.next();

			for (int w = 0; w < jobs.getWeaponsRequired().size(); w++) {
				WeaponInfo rWeapon = jobs.getWeaponsRequired().get(w);
				if (gainedWeaponInfo != null
						&& rWeapon.getId() == gainedWeaponInfo.getId()) {

					rWeapon.addToUserWeaponCount(1);
					if (rWeapon.getCount() <= rWeapon.getUserWeaponCount()) {
						jobs.setHasRequiredWeapons(true);
					}
				}
			}

		}

		gainedWeaponInfo = null;
	}

	/**
	 * True while syncToServer talks to the server. It blocks job clicks and stops CallToServer
	 * from starting a second sync thread.
	 */
	private boolean isSyncing = false;

	/**
	 * Back is swallowed while a job runs, and in tutorial mode it opens the exit dialog instead.
	 * Otherwise it cancels the timer and sets isStopped and avoidUIUpdation, so worker threads
	 * drop their results, then finishes before passing the key on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isDoingJob)
				return true;
			try {
				if (Constants.TUTORIAL_MODE) {
					ExitGameDialog mExitGameDialog = new ExitGameDialog(this,
							1);
					mExitGameDialog.show();
					return true;
				} else {
					timer.cancel();
				}

			} catch (Exception ex) {
			}

			timer = null;

			isStopped = true;
			avoidUIUpdation = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops the refresh loop and marks the screen paused, so posted results wait and onResume
	 * knows to refresh.
	 */
	@Override
	public void onPause() {
		Log.i("dalvikvm", "Jobs.java onPause");
		System.gc();
		StopUiThread();

		isPaused = true;
		super.onPause();
	}

	/**
	 * Opens ReportErr with the package name and closes this screen.
	 */
	private void reportErr(String packageName) {
		Intent reportErrIntent = new Intent(Jobs.this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();
	}

	/**
	 * Runs its checks only after a pause. A non-empty package name from Settings.checkGameChoori
	 * sends the user to ReportErr. Otherwise the loop restarts, the stats reload, and energy or
	 * purchase results deferred while paused are posted again.
	 */
	@Override
	public void onResume() {
		Log.i("dalvikvm", "Jobs.java onResume");
		System.gc();
		if (isPaused) {
			String packageName = Settings.checkGameChoori(this);
			if (packageName != null && !packageName.equals("")) {
				reportErr(packageName);
				isStopped = false;
			} else {

				StartUiThread();

				loadAndDisplayUserData();
				if (isEnergyResponsePending) {
					isEnergyResponsePending = false;
					jobsEnergyHandler.post(updateEnergyUIStats);
				}
				if (isTradeResponsePending) {
					isTradeResponsePending = false;
					weaponsHandler.post(updateUIStatsDueToWeapons);
				}
			}

			isPaused = false;
		}
		super.onResume();
	}

	/**
	 * Drops the static reference published in onCreate and unbinds the drawables under the root
	 * view.
	 */
	@Override
	public void onDestroy() {
		Constants.JOBS = null;
		System.gc();
		Settings.unbindDrawables(findViewById(R.id.Root_Jobs));
		System.gc();
		super.onDestroy();
	}

	/**
	 * Marks the screen stopped, so posted energy and purchase results wait and onRestart reloads
	 * the stats.
	 */
	public void onStop() {
		isStopped = true;
		super.onStop();
	}

	/**
	 * Set during a weapon purchase check and trade. It is cleared by a failed check or when
	 * tradeWeapon finishes.
	 */
	private boolean isInprocess = false;
	/**
	 * Last weapon box clicked. The tag of its first child carries the weapon image.
	 */
	private RelativeLayout WeaponBox;

	/**
	 * Registers this activity as the placement listener and preloads the placement each time the
	 * screen starts. Errors are ignored.
	 */
	protected void onStart() {
		try {
			PHrequest.setListener(this);
			PHrequest.preload(Jobs.this);
		} catch (Exception e) {
		}

		super.onStart();
	}

	/**
	 * Reloads the stats after a stop and always releases performJobLock, so job clicks work again
	 * after returning from the limit dialog even without a result.
	 */
	@Override
	public void onRestart() {
		if (isStopped) {
			loadAndDisplayUserData();
			isStopped = false;
		}

		performJobLock = false;
		super.onRestart();
	}

	/**
	 * Reset before each trade. Only "success" shows the updated cash.
	 */
	private String tradeResult = "";
	/**
	 * Chooses the screen LoadScreen opens. Values without a case, such as 100, only sync.
	 */
	private int screenno = 0;

	/**
	 * Checks that cash covers price times count, and that income still covers upkeep once the new
	 * weapons' upkeep is added. Each failure opens a RefillDialog for cash or income. Example:
	 * income 1000, upkeep 950 and three weapons with upkeep 20 give 1000 - 1010 < 0, so the income
	 * dialog opens.
	 */
	private void verifyWeaponTrade(WeaponInfo weapon, int weaponCount) {
		isInprocess = true;
		boolean success = true;
		String problemUpkeep = "";
		String problem = "";
		double totalCost = weapon.getBuyingAmount() * weaponCount;
		double totalupkep = CoreConstants.GANG_INFO.getUpkeep()
				+ (weapon.getUpkeepAmount()) * weaponCount;

		if (CoreConstants.GANG_INFO.getCashInHand() < totalCost) {

			problem = getString(R.string.msg_insufficient_cash_weapons_goto_godfather);

		} else if (CoreConstants.GANG_INFO.getIncome() - totalupkep < 0) {

			problemUpkeep = getString(R.string.msg_insufficient_income,
					Methods.getFormattedCash(weapon.getUpkeepAmount()
							* weaponCount));
			problem = problemUpkeep;
		}

		if (!problem.equals("")) {
			success = false;

			isInprocess = false;
			if (problem
					.equalsIgnoreCase(getString(R.string.msg_insufficient_cash_weapons_goto_godfather))) {

				RefillDialog refillDialog = new RefillDialog(Jobs.this, 1902,
						Constants.StatsName.CASH);
				refillDialog.show();

			} else if (problem.equalsIgnoreCase(problemUpkeep)) {

				RefillDialog refillDialog = new RefillDialog(Jobs.this, 1902,
						Constants.StatsName.INCOME);
				refillDialog.show();

			} else {

				AlertDialog.Builder dialog = new AlertDialog.Builder(Jobs.this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(problem)
						.setPositiveButton(getString(R.string.txt_ok), null);
				dialog.show();

			}

		}

		if (success) {
			prepareAndTradeWeapon(weapon, weaponCount);
		}
	}

	/**
	 * Stores the weapon for the result handler and runs the trade on a worker thread with a 500 ms
	 * pause. It then posts the result unless the screen was closed with back.
	 */
	private void prepareAndTradeWeapon(final WeaponInfo weapon,
			final int weaponCount) {
		weaponForUIUpdation = weapon;
		tradeResult = "";

		Thread t = new Thread() {
			public void run() {
				try {
					tradeWeapon(weapon, weaponCount);
					sleep(500);
				} catch (Exception e) {
					Log.e("prepareAndTradeWeapon: ", e.getMessage());
				}
				if (!avoidUIUpdation)
					weaponsHandler.post(updateUIStatsDueToWeapons);
			}
		};
		t.start();
	}

	private boolean isTradeResponsePending = false;

	/**
	 * Defers the purchase result while paused or stopped, and onResume posts it again.
	 */
	final Runnable updateUIStatsDueToWeapons = new Runnable() {
		public void run() {
			if (isFinishing()) return;
			if (isPaused || isStopped) {
				isTradeResponsePending = true;
				return;
			}
			updateUIForWeapons(weaponForUIUpdation);
		}
	};

	/**
	 * Refreshes the stats. On success it redraws the job list and the cash; otherwise it shows a
	 * retry message.
	 */
	private void updateUIForWeapons(WeaponInfo weapon) {

		updateUserStats();

		if (!tradeResult.equals("success")) {
			String message = "Unable to Buy item. Please try again!";

			AlertDialog.Builder failureDialog = new AlertDialog.Builder(
					Jobs.this).setTitle(getString(R.string.dialog_title))
					.setMessage(message)
					.setPositiveButton("OK", null);
			failureDialog.show();
		} else {
			updateJobsListAdapter();

			String cash = Methods
					.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
			((TextView) findViewById(R.id.txtCash)).setText(cash);
		}
	}

	/**
	 * Queues the purchase in the sync data, adding to an entry already queued for the weapon, then
	 * charges it. Price times count comes off the sync data's cash, its weapon cash delta and
	 * GANG_INFO's cash, and upkeep rises by the weapon's upkeep times count. Example: three units
	 * at 500 with upkeep 20 cost 1500 and add 60 to upkeep.
	 */
	private void tradeWeapon(WeaponInfo weapon, int weaponCount) {
		boolean weaponAlreadyExist = false;
		CoreConstants.SYNCDATA.setIsChanged(true);

		List<SyncWeaponInfo> weapons = CoreConstants.SYNCDATA.getWeaponGained();

		if (weapons != null) {
			for (int i = 0; i < weapons.size(); i++) {
				if (weapons.get(i).getId() == weapon.getId()) {
					// An entry already queued for this weapon has weaponCount added to it.
					weapons.get(i).setCount(weapons.get(i).getCount() + weaponCount);
					weaponAlreadyExist = true;
					break;
				}
			}
		}

		if (!weaponAlreadyExist) {
			SyncWeaponInfo tradWeapon = new SyncWeaponInfo();
			tradWeapon.setId(weapon.getId());
			tradWeapon.setCount(weaponCount);

			CoreConstants.SYNCDATA.setWeaponGained(tradWeapon);
		}

		double totalCost = weapon.getBuyingAmount() * weaponCount;
		double beforeUpkep = CoreConstants.GANG_INFO.getUpkeep();

		double upkep = CoreConstants.GANG_INFO.getUpkeep()
				+ (weapon.getUpkeepAmount()) * weaponCount;

		CoreConstants.SYNCDATA.setCashInHand(CoreConstants.SYNCDATA
				.getCashInHand() - totalCost);
		CoreConstants.SYNCDATA.setWeaponCashDelta(CoreConstants.SYNCDATA
				.getWeaponCashDelta() - totalCost);
		CoreConstants.SYNCDATA.setUpkeep(upkep);
		CoreConstants.SYNCDATA.setIncome(CoreConstants.GANG_INFO.getIncome());
		CoreConstants.SYNCDATA.setCurrentEnergy(CoreConstants.GANG_INFO
				.getCurrentEnergy());
		CoreConstants.SYNCDATA.setCurrentStamina(CoreConstants.GANG_INFO
				.getCurrentStamina());
		CoreConstants.SYNCDATA.setCurrentHealth(CoreConstants.GANG_INFO
				.getCurrentHealth());

		CoreConstants.GANG_INFO
				.setCashInHand(CoreConstants.GANG_INFO.getCashInHand()
						- totalCost);
		// tradeResult becomes "success" once the cash is charged; the owned counts are updated
		// after it.
		tradeResult = "success";
		CoreConstants.GANG_INFO.setUpkeep(upkep);

		updateUserWeaponsStats(weapon, weaponCount);

		isInprocess = false;
	}

	/**
	 * Adds the bought units to the job's weapon entry, to the gang's matching weapon, and, through
	 * Methods.updateJobsList, to every job that lists it.
	 */
	private void updateUserWeaponsStats(WeaponInfo weapon, int weaponCount) {
		weapon.addToUserWeaponCount(weaponCount);
		List<WeaponInfo> weaponsList = CoreConstants.GANG_INFO.getWeaponsList();
		if (weaponsList != null && weaponsList.size() != 0) {
			for (int i = 0; i < weaponsList.size(); i++) {
				if (weaponsList.get(i).getId() == weapon.getId()) {
					weaponsList.get(i).addToCount(weaponCount);
					break;
				}
			}
		}

		Methods.updateJobsList(weapon.getId(), weaponCount);

		Methods.avoidNegativeStats();
	}

	private int regCategoryID = -1;

	/**
	 * When the sync data has unsaved changes, it shows a non-cancelable dialog and syncs on a
	 * worker thread, then runs LoadScreen on the UI thread. With nothing changed, it goes to
	 * LoadScreen at once. If a sync is already running, no second thread starts.
	 */
	private void CallToServer() {
		if (CoreConstants.SYNCDATA.getIsChanged()) {
			waitDialog = new ProgressDialog(Jobs.this);
			waitDialog
					.setMessage(getString(R.string.msg_syncing_stats) + "...");
			waitDialog.setIndeterminate(true);
			waitDialog.setCancelable(false);
			waitDialog.show();

			if (!isSyncing) {
				Thread t = new Thread() {
					public void run() {
						syncToServer();
						uiHandler.post(displayNextScreen);
					}
				};
				t.start();
			}
		} else
			LoadScreen();
	}

	private final Handler uiHandler = new Handler();
	final Runnable displayNextScreen = new Runnable() {
		public void run() {
			LoadScreen();
		}
	};

	/**
	 * Stops when a sync asked for a restart, because syncToServer has already moved to StartGame.
	 * After a failed sync it offers a retry. Otherwise it opens the screen for screenno and closes
	 * this one.
	 */
	private void LoadScreen() {
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {
		}
		if (!CoreConstants.restart) {
			if (!CoreConstants.IS_SYNC_FAIL) {
				switch (screenno) {
				case 1:// Bank
					startActivity(new Intent(Jobs.this, Bank.class));
					finish();
					break;

				case 2:// Godfather

					finishAndShowGF(regCategoryID);

					break;
				case 3:// Doctor
					startActivity(new Intent(Jobs.this, Doctor.class));
					finish();
					break;

				case 4:// Gangsters
					startActivity(new Intent(Jobs.this, Recruit.class));
					finish();
					break;
				case 5:

					Intent gangDialog = new Intent(Jobs.this,
							GangInfoDialog.class);

					// The gang object is passed as an Intent extra, so its class must be
					// Serializable or Parcelable.
					gangDialog.putExtra("gang", CoreConstants.GANG_INFO);

					startActivityForResult(gangDialog, 1901);
					finish();
					break;

				}
			} else {
				syncFailDialog();
			}

		}
	}

	/**
	 * Retry runs CallToServer again. Close writes the pending sync data to the delta file, clears
	 * the failure flag and closes the screen.
	 */
	private void syncFailDialog() {
		if (CoreConstants.IS_SYNC_FAIL) {
			AlertDialog.Builder syncFailDialog = new AlertDialog.Builder(
					Jobs.this).setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_sync_fail))
					.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							CallToServer();
						}
					}).setNegativeButton("Close", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							DataReaderWriter.writeDeltaInFile(Jobs.this,
									CoreConstants.SYNCDATA);
							CoreConstants.IS_SYNC_FAIL = false;
							closeActivity();
						}
					});
			syncFailDialog.show();
		}
	}

	private void closeActivity() {
		finish();
	}

	/**
	 * Opens the godfather screen, adding the category id when a weapon tap set regCategoryID.
	 */
	private void finishAndShowGF(int id) {
		Intent intent = new Intent(Jobs.this, GodfatherNew.class);
		if (regCategoryID != -1)
			intent.putExtra("categoryId", regCategoryID);
		startActivity(intent);
		finish();
	}

	/**
	 * Copies current energy, stamina, health, upkeep and income from GANG_INFO into the sync data
	 * and sends it. On success it sets status and jobSynced and replaces the sync data with an
	 * empty SyncInfo. On a restart request it writes the empty data to the delta file, closes the
	 * dashboard and opens StartGame. The method is synchronized on the activity, so two calls
	 * never overlap.
	 */
	private synchronized void syncToServer() {

		boolean isChanged = CoreConstants.SYNCDATA.getIsChanged();

		if (isChanged) {
			isSyncing = true;
			CoreConstants.SYNCDATA.setCurrentEnergy(CoreConstants.GANG_INFO
					.getCurrentEnergy());
			CoreConstants.SYNCDATA.setCurrentStamina(CoreConstants.GANG_INFO
					.getCurrentStamina());
			CoreConstants.SYNCDATA.setCurrentHealth(CoreConstants.GANG_INFO
					.getCurrentHealth());
			CoreConstants.SYNCDATA.setUpkeep(CoreConstants.GANG_INFO.getUpkeep());
			CoreConstants.SYNCDATA.setIncome(CoreConstants.GANG_INFO.getIncome());
			if (Sync.syncDataToServer("gw_syncRequest.aspx",
					Constants.DEVICE_IDENTIFIER)) {
				status = "success";
				jobSynced = true;

				Log.d("Status", status);
				CoreConstants.SYNCDATA = new SyncInfo();
			}

			if (CoreConstants.restart) {
				CoreConstants.SYNCDATA = new SyncInfo();
				DataReaderWriter.writeDeltaInFile(Jobs.this,
						CoreConstants.SYNCDATA);
				if (Constants.dashBoard != null) {
					Constants.dashBoard.finish();
				}
				Constants.dashBoard = null;
				startActivity(new Intent(getApplicationContext(),
						StartGame.class));
				finish();
			} else {
				isSyncing = false;
			}
		}
	}

	/**
	 * Full-screen placement for this screen. onStart preloads it and contentLoaded schedules its
	 * display.
	 */
	Placement PHrequest = new Placement(
			CoreConstants.Placements.JOB_PLACEMENT);

	Handler phHandler = new Handler();

	/**
	 * Errors while scheduling the display are ignored.
	 */
	final Runnable sendPHRequestRunnable = new Runnable() {
		public void run() {
			try {
				sendPHReques();
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Once the preloaded content is ready, schedules its display outside tutorial mode.
	 */
	@Override
	public void contentLoaded(Placement placement) {
		try {
			if (!Constants.TUTORIAL_MODE) {
				phHandler.post(sendPHRequestRunnable);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Failures and dismissals need no action on this screen.
	 */
	@Override
	public void contentFailed(Placement placement, PlayHavenException e) {
	}

	@Override
	public void contentDismissed(Placement placement,
			PlayHavenView.DismissType dismissType, Bundle extraBundle) {
	}

	/**
	 * Reads the purchases from a placement that was dismissed by a purchase. Outside the tutorial,
	 * a lower-cased SKU containing the fixed marker opens the checkout URL in the browser, with
	 * the gang's friend code as id plus the package code when Methods maps the SKU to one. Without
	 * a checkout URL, the pending in-app id is cleared. Any other SKU is stored with its Purchase
	 * in Constants, and the screen closes.
	 */
	private void getPHVGP(Intent data) {
		try {
			PlayHavenView.DismissType dismissType = (PlayHavenView.DismissType) data
					.getSerializableExtra("dismissType");

			if (dismissType == PlayHavenView.DismissType.Purchase) {
				Bundle adData = data.getBundleExtra("data");

				if (adData != null) {

					ArrayList<Purchase> purchases = adData
							.getParcelableArrayList("data.purchase");

					for (Purchase purchase : purchases) {
						if (!Constants.TUTORIAL_MODE && purchase != null) {
							String productId = purchase.getSKU();
							if (productId.toLowerCase().contains("2co")) {
								if (!(CoreConstants.TO_CHECKOUT_URL.equals(""))) {
									String packageCode = Methods
											.getPHPckageCode(productId);
									String url = "";
									if (packageCode == null
											|| packageCode.equals("")) {
										url = CoreConstants.TO_CHECKOUT_URL
												+ "?id="
												+ CoreConstants.GANG_INFO
														.getFriendCode();
									} else {
										url = CoreConstants.TO_CHECKOUT_URL
												+ "?id="
												+ CoreConstants.GANG_INFO
														.getFriendCode()
												+ "&code=" + packageCode;
									}
									Intent browser = new Intent(
											Intent.ACTION_VIEW, Uri.parse(url));
									browser.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(browser);
								} else {
									Constants.inAppId = "";
								}
							} else {
								Constants.inAppId = productId;
								Constants.purchase = purchase;
								finish();
							}

						}
						Log.d("PH-UPSight",
								"Purchase: (" + purchase.getSKU() + ") " + purchase.getTitle());
					}
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Waits six seconds on a worker thread, then starts the placement's full-screen activity for
	 * request 9898, whose result onActivityResult hands to getPHVGP.
	 */
	private void sendPHReques() {
		try {
			Thread t = new Thread() {

				public void run() {
					try {
						sleep(6000);
						Intent contentIntent = FullScreen.createIntent(
								getApplicationContext(), Jobs.this.PHrequest);

						startActivityForResult(contentIntent, 9898);
					} catch (Exception e) {
					}
				}
			};
			t.start();
		} catch (Exception e1) {
		}
	}

}
