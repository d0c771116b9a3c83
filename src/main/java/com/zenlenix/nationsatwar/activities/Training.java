/*
 * Runs the training screen. It loads the trainings list from the server on a background thread,
 * shows the gang's cash, energy, health, stamina, gang size and level, and lets the player tap a
 * training to spend energy on it. Each training is applied at once to the shared
 * CoreConstants.GANG_INFO and recorded in CoreConstants.SYNCDATA, which syncToServer pushes to the
 * server when the player saves, levels a training up, or leaves for another screen through
 * CallToServer. Worker threads do the network and training work and post Runnables to Handlers so
 * views are only touched on the UI thread, while a one-second refresh thread drives the countdown
 * labels. While isMercTrainingComplete is false the screen walks the player through two tutorial
 * trainings and a save, and clearTraining rolls that tutorial state back if they leave early.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.Sync;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.PowerUpPackInfo;
import com.melviren.roleplayinggame.bo.SyncIndivisualTrainingPerformed;
import com.melviren.roleplayinggame.bo.SyncInfo;
import com.melviren.roleplayinggame.bo.SyncTrainingsPerformed;
import com.melviren.roleplayinggame.bo.SyncWeaponInfo;
import com.melviren.roleplayinggame.bo.TrainingInfo;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.dao.UserData;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Enums;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.MessageDialog;
import com.zenlenix.nationsatwar.UI.Views.RefillDialog;
import com.zenlenix.nationsatwar.UI.Views.TrainingListAdapter;
import com.zenlenix.nationsatwar.bl.DataReaderWriter;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.HashMap;
import java.util.List;

/**
 * A single onClick handles the back, stat-box, save and refresh buttons; a tap on any other view
 * falls through to doTraining, which acts on the view's tag.
 */
public class Training extends RPGParentActivity implements View.OnClickListener {
	/**
	 * Countdown labels, rewritten once a second by updateCounters from the refresh thread's posts.
	 */
	private TextView txtCashTime, txtEnergyTime, txtHealthTime, txtStaminaTime;
	private ProgressDialog waitDialog;
	private ProgressBar progressBar;
	/**
	 * responseMsg holds the parser result of the last trainings load: "success", "" when the
	 * request failed or returned nothing, or an error text shown to the player. status becomes
	 * "success" after a sync and is reset to "" at the end of updateUI, which picks the generic
	 * failure text only when it is empty.
	 */
	private String responseMsg = "", status = "";
	/**
	 * isPaused makes onResume redo its checks only after an onPause, and isStopped makes onRestart
	 * reload the stats only after an onStop or a back-key exit.
	 */
	private boolean isPaused = false, isStopped = false, avoidUIUpdation = false;
	/**
	 * Set by calculateAndWriteSyncData on the training thread and read and cleared by updateUI on
	 * the UI thread; if it is still false there, the training did not complete and a failure
	 * dialog is shown.
	 */
	private boolean trainingPerformed = false;
	boolean itemGained = false;

	/**
	 * Handlers built with no looper bind to the thread constructing the activity, the UI thread,
	 * so everything posted to them runs where views may be changed.
	 */
	private final Handler timerViewsHandler = new Handler();
	private final Handler jobsHandler = new Handler();

	/**
	 * While true, further training taps and the back key are ignored; updateUI or the OK button of
	 * the id-1 dialog clears it.
	 */
	private boolean isDoingTraining = false;
	/**
	 * Chooses what LoadScreen does once any pending sync is done: 1 Bank, 2 GodfatherNew, 3
	 * Doctor, 4 Recruit, 5 GangInfoDialog, 6 reload the list, 7 refresh in place; any other value,
	 * such as 100, does nothing.
	 */
	private int screenno = 0;
	/**
	 * -1 means no category; the refill dialog result sets it to 1, and LoadScreen then passes it
	 * to GodfatherNew as the "categoryId" extra.
	 */
	private int regCategoryID = -1;
	/**
	 * True while syncToServer runs; doTraining ignores taps and CallToServer starts no second sync
	 * thread during that time.
	 */
	private boolean isSyncing = false;
	/**
	 * Makes the next updateListAdapter rebuild the adapter rather than only notify it; it is
	 * consumed after one use.
	 */
	private boolean isFromSync = false;
	private final Handler uiHandler = new Handler();

	/**
	 * Posted each second by the refresh thread to update the countdown labels and the current stat
	 * values.
	 */
	final Runnable updateTimers = new Runnable() {
		public void run() {
			updateCounters();
			updateTimelyStats();
		}
	};

	/**
	 * Posted by the load thread once loadTraining has set responseMsg.
	 */
	final Runnable displayUI = new Runnable() {
		public void run() {
			updateUIWithResults();
		}
	};

	/**
	 * Time in milliseconds of the last accepted click, used for the 600 ms debounce in onClick.
	 */
	private long clickedTime = 0;
	/**
	 * Set after a successful sync; trainingTutorial uses it to finish the tutorial and re-enable
	 * the other buttons.
	 */
	private boolean trainingSynced;

	/**
	 * Posted by the training thread when performTraining returns.
	 */
	final Runnable updateUIStats = new Runnable() {
		public void run() {
			updateUI();
		}
	};

	/**
	 * Posted by the sync thread so navigation happens on the UI thread after syncToServer returns.
	 */
	final Runnable displayNextScreen = new Runnable() {
		public void run() {
			LoadScreen();
		}
	};

	/**
	 * Posted for screenno 7 so a save refreshes the screen instead of leaving it.
	 */
	final Runnable displayUIAfterSync = new Runnable() {
		public void run() {
			updateUIWithResultsAfterSave();
		}
	};

	/**
	 * Energy as it was before loadTraining raised it for the tutorial; -1 means it was never
	 * recorded, so clearTraining leaves energy alone.
	 */
	private int cEnergy = -1;

	/**
	 * Set when a training's level rises; while true, a training tap saves instead of training, and
	 * updateUI saves too. Only a successful sync clears it.
	 */
	private boolean isLevelUp;

	private boolean updateListAdapter;

	/**
	 * Keeps one refill dialog open at a time; onDialogResult clears it when that dialog returns
	 * RESULT_OK.
	 */
	private boolean refillDialogOpend;

	// ~~~~~~~~~~ REPEATITIVE TASK THREAD (MYREFRESHTHREAD) METHODS S

	// FOR THREAD INITIALIZATION
	public void StartUiThread() {
		// The null check keeps repeated starts (onCreate, then onResume after a pause) from
		// running two refresh threads.
		if (myRefreshThread == null) {
			myRefreshThread = new Thread(new updateUI());
			myRefreshThread.start();
		}
	}

	// TO STOP THREAD
	public void StopUiThread() {
		if (myRefreshThread != null) {
			// The interrupt wakes the sleeping loop, which then exits; clearing the field lets the
			// next StartUiThread make a fresh thread.
			myRefreshThread.interrupt();
			myRefreshThread = null;
		}
	}

	// ~~~~~~~~~~ REPEATITIVE TASK THREAD (MYREFRESHTHREAD) METHODS E

	// DEFINITION OF REPEATITIVE TASK
	class updateUI implements Runnable {
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				// The thread only posts; the Runnable runs on the UI thread where the TextViews
				// may be updated.
				timerViewsHandler.post(updateTimers);
				try {
					Thread.sleep(1000); // Wait for 1 seconds
				} catch (InterruptedException e) {
					// Catching InterruptedException clears the interrupt flag, so it is set again
					// here; otherwise the while condition would stay true and the loop would never
					// end.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	private Thread myRefreshThread = null;

	ListView listView;
	TrainingListAdapter listAdapter;

	/**
	 * Id of the tutorial training whose help text should be shown once after it is performed (1 or
	 * 2); 0 or less means nothing is pending.
	 */
	private int ID_SHOW_HELP;

	// ~~~~~~~~~~~~~ ON CREATE S
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		android.util.Log.i("dalvikvm", "Training.java");
		System.gc();
		try {

			setContentView(UIManager.getUserInterface().getTrainingScreen());
			super.onCreate(savedInstanceState);
			// Nothing on this screen works without the shared gang state, so the game restarts
			// from StartGame and setup stops.
			if (CoreConstants.GANG_INFO == null) {
				restartGame();
				return;
			}

			if (!CoreConstants.GANG_INFO.isMercTrainingComplete())// tutorial
				// step no
				// 10
				Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP10_LOGIN);

			findViewById(R.id.BG_Screen_Training).setLayoutParams(
					Settings.SCREEN_RESOLUTION);
			listView = (ListView) findViewById(R.id.listView);
			showTimeBaseBundleOffer(8);
			prepareGameScreen();
			// setClickListeners reads GANG_INFO, so it must run after the null check above.
			setClickListeners();
			txtCashTime = (TextView) findViewById(R.id.txtCashTime);
			txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
			txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
			txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);
			// Publishes this instance through a static field; onDestroy sets it back to null.
			Constants.TRAINING = this;
			if (CoreConstants.GANG_INFO == null) {
				restartGame();
			} else {
				// The timer thread starts first, then the stats are shown from local data, and the
				// trainings list is loaded from the server behind a progress dialog.
				StartUiThread();
				loadAndDisplayUserData();
				loadTrainingFromServer(getString(R.string.msg_load_training));
			}
		} catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN Training " + e.toString());
			Settings.showDialog(this, getString(R.string.msg_load_training_failed));
		}
	}

	/**
	 * During the tutorial only the back button is wired here; trainingTutorial calls this again
	 * after the first successful sync, and showArrowAndActiveSaveButton wires the save button on
	 * its own before that.
	 */
	private void setClickListeners() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		if (CoreConstants.GANG_INFO.isMercTrainingComplete()) {
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);
			findViewById(R.id.btnSave).setOnClickListener(this);
			findViewById(R.id.btnRefresh).setOnClickListener(this);
		}
	}

	/**
	 * Both this screen and the dashboard are closed; the empty catch covers a dashboard that is
	 * already gone or null.
	 */
	private void restartGame() {
		Intent restart = new Intent(this, StartGame.class);
		startActivity(restart);
		this.finish();
		try {
			Constants.dashBoard.finish();
			Constants.dashBoard = null;
		} catch (Exception e) {
		}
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
	 * Fills every stat view from GANG_INFO and is used at creation, on resume after a pause and on
	 * restart after a stop; without gang state it restarts the game instead.
	 */
	private void loadAndDisplayUserData() {
		if (CoreConstants.GANG_INFO == null)
			this.restartGame();
		else {
			String cash;
			try {
				cash = Methods.getFormattedCash(CoreConstants.GANG_INFO
						.getCashInHand());

				((TextView) findViewById(R.id.txtCash)).setText(cash);
				((TextView) findViewById(R.id.txtLevel)).setText("0");
				((TextView) findViewById(R.id.txtCurrentEnergy))
						.setText(CoreConstants.GANG_INFO.getCurrentEnergy()
								+ "");
				((TextView) findViewById(R.id.txtMaxEnergy))
						.setText("/" + CoreConstants.GANG_INFO.getMaxEnergy());
				((TextView) findViewById(R.id.txtCurrentHealth))
						.setText(CoreConstants.GANG_INFO.getCurrentHealth()
								+ "");
				((TextView) findViewById(R.id.txtMaxHealth))
						.setText("/" + CoreConstants.GANG_INFO.getMaxHealth());
				((TextView) findViewById(R.id.txtCurrentStamina))
						.setText(CoreConstants.GANG_INFO.getCurrentStamina()
								+ "");
				((TextView) findViewById(R.id.txtMaxStamina))
						.setText("/" + CoreConstants.GANG_INFO.getMaxStamina());
				((TextView) findViewById(R.id.txtGangSize))
						.setText(CoreConstants.GANG_INFO.getGangSize() + "");
				((TextView) findViewById(R.id.txtLevel))
						.setText(CoreConstants.GANG_INFO.getLevel() + "");
				// Progress Bar
				progressBar = (ProgressBar) findViewById(R.id.levelProgress);
				// The bar spans the current level's experience; for example, 40 of 100 fills it
				// 40% and the label reads "(40/100)".
				progressBar.setMax(CoreConstants.GANG_INFO
						.getLevelMaxExperience());
				progressBar.setProgress(CoreConstants.GANG_INFO
						.getLevelExperience());
				TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
				txtExpPoints.setText("("
						+ CoreConstants.GANG_INFO.getLevelExperience() + "/"
						+ CoreConstants.GANG_INFO.getLevelMaxExperience()
						+ ")");
			} catch (Exception e) {
				Settings.showDialog(this, getString(R.string.msg_load_training_failed));
			}

		}
	}

	/**
	 * Methods.updateCounters returns four strings in order: cash, energy, health and stamina
	 * countdowns. Errors are ignored since this runs every second.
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
	 * Indexes 0, 1 and 2 of the returned array are current energy, health and stamina.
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
	 * Shows a progress dialog on the UI thread, runs loadTraining on a worker thread, then posts
	 * displayUI so updateUIWithResults dismisses the dialog and shows the outcome. Each call
	 * replaces waitDialog.
	 */
	private void loadTrainingFromServer(String message) {
		try {
			waitDialog = new ProgressDialog(Training.this);
			waitDialog.setMessage(message + "...");
			waitDialog.setIndeterminate(true);
			waitDialog.show();
			Thread t = new Thread() {
				public void run() {
					loadTraining();
					jobsHandler.post(displayUI);
				}
			};
			t.start();
		}
		// Don't remove this catch block
		catch (Error e) {
		}
	}

	/**
	 * Runs off the UI thread, so it only sets fields such as responseMsg and leaves all view work
	 * to updateUIWithResults.
	 */
	private void loadTraining() {
		try {
			responseMsg = "";
			String response = "";
			try {

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("gangId",
						CoreConstants.GANG_INFO.getId() + ""); //$NON-NLS-1$ //$NON-NLS-2$

				// On a request error the response stays "", so responseMsg stays "" (reset above)
				// and updateUIWithResults shows the load failure.
				response = ConnectionManager.sendRequest(
						"getTrainings.aspx", params); //$NON-NLS-1$ 
			} catch (GWException e1) {
			}
			// An empty response skips parsing, so responseMsg stays "" and the load-failure dialog
			// follows.
			if (!response.equals("")) { //$NON-NLS-1$
				try {
					responseMsg = XMLResponseParser.getTrainingList(response);
					if (responseMsg.equals("success")) {//$NON-NLS-1$
						// In the tutorial, energy is raised to at least 10 and the real value is
						// kept; for example, 4 becomes 10 with cEnergy = 4, and clearTraining puts
						// back 4 if the player leaves before finishing.
						if (!CoreConstants.GANG_INFO.isMercTrainingComplete()) {
							cEnergy = CoreConstants.GANG_INFO.getCurrentEnergy();
							if (CoreConstants.GANG_INFO.getCurrentEnergy() < 10) {
								CoreConstants.GANG_INFO
										.setCurrentEnergy(10);
							}
						}
					}
				} catch (GWException e) {
				}
			}
		} catch (Error e) {
		}
	}

	/**
	 * Runs on the UI thread after a load or refresh.
	 */
	private void updateUIWithResults() {
		try {
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception e) {
		}
		try {
			// On success the stats and list are redrawn and the tutorial intro may show; an empty
			// result shows the generic load failure, and any other text is shown as it is. Both
			// failure dialogs close the screen on OK.
			if (responseMsg.equals("success")) { //$NON-NLS-1$
				updateUserStats();
				if (CoreConstants.TRAINING != null)
					setAdapter();
				introTOTrainingMessageAndHideRefresh();
				showTimebaseBundle();
			} else if (responseMsg.equals("")) { //$NON-NLS-1$
				showDialog(getString(R.string.msg_load_training_failed));
			} else {
				// other error message
				showDialog(responseMsg);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * While either tutorial training is still undone, it shows one message built from the name and
	 * help text of every training whose help is neither empty nor the coming-soon marker, each
	 * followed by a blank line, and hides the refresh button.
	 */
	private void introTOTrainingMessageAndHideRefresh() {
		if (!CoreConstants.GANG_INFO.isMercTrainingComplete()) {
			if (!Settings.TRAINING_ATTACK_DON || !Settings.TRAINING_DEFENSE_DON) {
				String message = "";

				if (CoreConstants.TRAINING != null
						&& CoreConstants.TRAINING.size() > 0) {
					for (int i = 0; i < CoreConstants.TRAINING.size(); i++) {

						if (!CoreConstants.TRAINING.get(i).getHelp()
								.equals("")
								&& !CoreConstants.TRAINING.get(i).getHelp()
										.equals(Constants.COMINGSOON)) {
							message += CoreConstants.TRAINING.get(i).getName();
							message += "\n"
									+ CoreConstants.TRAINING.get(i).getHelp()
									+ "\n\n";
						}
					}
				}
				// The message is empty when no training has usable help.
				showMessageDialog(message);

				((Button) findViewById(R.id.btnRefresh))
						.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Pressing OK finishes the activity, so this is used for failures the screen cannot recover
	 * from.
	 */
	private void showDialog(String message) {
		try {

			AlertDialog.Builder b = new AlertDialog.Builder(Training.this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(message)

					.setPositiveButton(getString(R.string.txt_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										Training.this.finish();
									} catch (Exception e) {
									}
								}
							});
			b.show();

		} catch (Exception e) {
		}
	}

	/**
	 * Cannot be cancelled; with id 1, OK clears isDoingTraining so the player can train again, and
	 * other ids only close the dialog.
	 */
	private void showDialog(String message, final int id) {
		try {
			AlertDialog.Builder b = new AlertDialog.Builder(Training.this)
					.setTitle(getString(R.string.dialog_title))
					.setCancelable(false)
					.setMessage(message)
					.setPositiveButton(getString(R.string.txt_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										if (id == 1)// doTraining
											isDoingTraining = false;
									} catch (Exception e) {
									}
								}
							});
			b.show();

		} catch (Exception e) {
		}
	}

	/**
	 * Builds a new adapter over the shared CoreConstants.TRAINING list.
	 */
	private void setAdapter() {
		try {
			listAdapter = new TrainingListAdapter(this,
					R.layout.training_row_layout, CoreConstants.TRAINING);
			listView.setAdapter(listAdapter);

		} catch (Exception e) {
		}
	}

	/**
	 * Notifies the current adapter first; after a sync it also builds a new adapter, and the
	 * isFromSync flag is consumed.
	 */
	private void updateListAdapter() {
		try {
			listAdapter.notifyDataSetChanged();
			if (isFromSync) {
				isFromSync = false;
				setAdapter();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Refreshes only cash and the current energy, health and stamina values, not their maxima or
	 * the level.
	 */
	private void updateUserStats() {
		String cash;
		try {
			cash = Methods.getFormattedCash(CoreConstants.GANG_INFO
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
		long cr = System.currentTimeMillis();
		if (cr >= clickedTime + 600) {
			clickedTime = System.currentTimeMillis();
			// The parent activity also gets every accepted click before this screen routes it.
			super.onClick(v);
			if (v.getId() == R.id.btnBack) {
				// Leaving mid-tutorial undoes the tutorial progress before closing.
				clearTraining();
				this.finish();
			} else if (v.getId() == R.id.txtCash) {
				screenno = 1;
				// Each stat box sets a target screen and goes through CallToServer, so pending
				// training data is synced before leaving.
				CallToServer();
			} else if (v.getId() == R.id.EnergyBox) {
				screenno = 2;
				CallToServer();
			} else if (v.getId() == R.id.StaminaBox) {
				// The stamina box leads to the same screen as the energy box.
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
			} else if (v.getId() == R.id.btnSave) {
				Settings.logEvent(CoreConstants.FlurryEvents.TRAININGS_SAVE);
				saveToServer();
			} else if (v.getId() == R.id.btnRefresh) {
				Settings.logEvent(Constants.FlurryEvents.TRAININGS_REFRESH);
				screenno = 6;
				CallToServer();
			} else
				doTraining(v);
		}
	}

	/**
	 * Screen 7 makes LoadScreen stay here and refresh after the sync.
	 */
	private void saveToServer() {
		screenno = 7;
		CallToServer();
	}

	private void refreshTrainings() {
		loadTrainingFromServer(getString(R.string.msg_refreshing_training));
	}

	/**
	 * A String tag is shown as a message; a TrainingInfo tag starts a training unless a sync is
	 * running, and while a level-up is pending the tap saves instead.
	 */
	private void doTraining(View v) {
		try {
			if (!isDoingTraining) {
				Object object = v.getTag();
				if (object != null) {
					if (object instanceof String)
						showMessageDialog((String) object);
					else {
						if (object instanceof TrainingInfo) {
							if (!isSyncing) {
								if (isLevelUp) {
									saveToServer();
								} else {
									if (!CoreConstants.GANG_INFO
											.isMercTrainingComplete())
										Settings.logEvent(CoreConstants.FlurryEvents.STEP11_TAP_TRAIN);// tutorial
									verifyAndPerformTraining((TrainingInfo) object);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Nothing is shown while MessageDialog.CLASS_ACCESSED is true.
	 */
	private void showMessageDialog(final String message) {
		if (MessageDialog.CLASS_ACCESSED == false) {
			MessageDialog messageDialog = new MessageDialog(this, "Training",
					message);
			messageDialog.show();
		}
	}

	/**
	 * Request code 1902 is the one RefillDialog gets in verifyAndPerformTraining; 1810 only resets
	 * ItemDialog.isInitialized when it brings data.
	 */
	public void onDialogResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1810 && data != null) {
			try {
				ItemDialog.isInitialized = false;
			} catch (Exception e1) {
			}
		}
		if (requestCode == 1902) {

			// Only an OK result clears refillDialogOpend.
			if (resultCode == RESULT_OK) {
				refillDialogOpend = false;
				try {
					Bundle b = data.getExtras();

					String status = b.getString("status");
					String action = b.getString("action");
					// The godfather actions sync and open GodfatherNew at category 1; the social,
					// online war, business, RP and properties actions do nothing here.
					if (action.equalsIgnoreCase("btnRefillGodfather")
							|| action.equalsIgnoreCase("btnGOTOGF")) {

						regCategoryID = 1;
						screenno = 2;
						CallToServer();
					} else if (action.equalsIgnoreCase("btnGOTOSOCIAL")
							|| action.equalsIgnoreCase("btnRefillOnlineWar")
							|| action.equalsIgnoreCase("btnRefillBusiness")
							|| action.equalsIgnoreCase("btnRefillRP")
							|| action.equalsIgnoreCase("btnRefillProperties"))
						;

					else if (status
							.equalsIgnoreCase(Constants.StatsName.ENRGY)) {
						// The refill-pack action applies the power-up pack stored under key "15"
						// to the pending sync data, then screenno 100 makes LoadScreen keep the
						// player on this screen after the sync.
						if (action.equalsIgnoreCase("btnRefillPack")) {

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
		}
		// The parent's handler always runs, whatever the code.
		super.onDialogResult(requestCode, resultCode, data);
	}

	/**
	 * A result with request code 2015 closes this screen; other codes are ignored here.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2015) {
			finish();
		}
	}

	/**
	 * Reuses or creates the non-cancellable wait dialog, then checks energy. For example, 8 energy
	 * against a cost of 10 dismisses the dialog and opens the refill dialog, unless one is already
	 * open; enough energy starts the training.
	 */
	private void verifyAndPerformTraining(final TrainingInfo trainingInfo) {
		if (waitDialog == null) {
			waitDialog = new ProgressDialog(Training.this);
			waitDialog.setMessage(getString(R.string.msg_performing_actiom)
					+ "...");
			waitDialog.setIndeterminate(true);
			waitDialog.setCancelable(false);
		}
		if (!waitDialog.isShowing()) {
			waitDialog.setMessage(getString(R.string.msg_performing_actiom)
					+ "...");
			waitDialog.show();
		}

		String problem = "";
		if (CoreConstants.GANG_INFO.getCurrentEnergy() < trainingInfo
				.getEnergyRequiredTotal())
			problem = getString(R.string.msg_insufficient_energy_training);

		if (!problem.equals("")) {
			try {
				if (waitDialog != null)
					waitDialog.dismiss();
			} catch (Exception e) {
			}
			if (problem
					.equals(getString(R.string.msg_insufficient_energy_training))) {
				if (!refillDialogOpend) {
					refillDialogOpend = true;
					RefillDialog refillDialog = new RefillDialog(this, 1902,
							Constants.StatsName.ENRGY);
					refillDialog.show();
				}
				return;
			}

		} else {
			prepareAndPerformTraining(trainingInfo);
		}
	}

	/**
	 * Sets isDoingTraining before starting the worker so a second tap cannot start another
	 * training. The worker applies the training, posts updateUIStats and then flags an energy
	 * update.
	 */
	private void prepareAndPerformTraining(final TrainingInfo trainingInfo) {
		isDoingTraining = true;
		Thread t = new Thread() {
			public void run() {
				performTraining(trainingInfo);
				jobsHandler.post(updateUIStats);
				try {
					// When the energy timer reads exactly 0 minutes 0 seconds, the thread waits
					// one more second before setting ENERGY_UPDATE_REQUIRED.
					if (CoreConstants.Timers.ENERGY_TIMER
							.getTime(Enums.Time.MINUTES) == 0
							&& CoreConstants.Timers.ENERGY_TIMER
									.getTime(Enums.Time.SECONDS) == 0)
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					CoreConstants.ENERGY_UPDATE_REQUIRED = true;
				} catch (Exception e) {
				}
			}
		};
		t.start();
	}

	private void performTraining(TrainingInfo trainingInfo) {

		try {
			// The 750 ms pause keeps the wait dialog up at least that long before the training is
			// applied.
			Thread.sleep(750);
		} catch (InterruptedException e) {
		}

		calculateAndWriteSyncData(trainingInfo);

	}

	/**
	 * Adds one training to the pending sync totals. For an existing entry with achieved 20, gained
	 * 5, cost 3, count 2 and energy 6, the entry becomes achieved 25, count 3 and energy 9, and
	 * the overall totals rise by 1 and 3. Achieved is stored as a new total, not a delta.
	 */
	private void calculateAndUpdateTrainingsSyncData(TrainingInfo trainingInfo) {
		List<SyncIndivisualTrainingPerformed> trainingsList;
		SyncTrainingsPerformed totalTrainingsPerformed = CoreConstants.SYNCDATA
				.getSyncTrainingsPerformed();
		trainingsList = totalTrainingsPerformed.getTrainingPerformedList();
		boolean jobExist = false;
		// With no list yet, a fresh SyncTrainingsPerformed is put into SYNCDATA and its list is
		// used for the new entry below.
		if (trainingsList != null) {
			for (int i = 0; i < trainingsList.size(); i++) {
				if (trainingInfo.getId() == trainingsList.get(i).getId()) {
					trainingsList.get(i).setTrainingAchieved(
							trainingInfo.getTrainingAchieved()
									+ trainingInfo.getTrainingGained());
					trainingsList.get(i).setTrainingPerformedCount(
							trainingsList.get(i).getTrainingPerformedCount()
									+ 1);
					trainingsList.get(i).setEnergyConsumed(
							trainingsList.get(i).getEnergyConsumed()
									+ trainingInfo.getEnergyRequiredTotal());

					jobExist = true;
					break;
				}

			}
		} else {

			totalTrainingsPerformed = new SyncTrainingsPerformed();
			CoreConstants.SYNCDATA
					.setSyncTrainingsPerformed(totalTrainingsPerformed);
			trainingsList = totalTrainingsPerformed.getTrainingPerformedList();
		}
		// The first time a training id is performed since the last sync, it gets a new entry with
		// count 1.
		if (!jobExist) {
			SyncIndivisualTrainingPerformed indivisualTrainingPerformed = new SyncIndivisualTrainingPerformed();
			indivisualTrainingPerformed.setId(trainingInfo.getId());
			indivisualTrainingPerformed
					.setTrainingAchieved(trainingInfo.getTrainingAchieved()
							+ trainingInfo.getTrainingGained());
			indivisualTrainingPerformed
					.setTrainingPerformedCount(1);
			indivisualTrainingPerformed
					.setEnergyConsumed(trainingInfo.getEnergyRequiredTotal());
			trainingsList.add(indivisualTrainingPerformed);
		}
		totalTrainingsPerformed
				.setTotalTrainingsPerformed(totalTrainingsPerformed
						.getTotalTrainingsPerformed() + 1);
		totalTrainingsPerformed.setTotalEnergyConsumed(totalTrainingsPerformed
				.getTotalEnergyConsumed() + trainingInfo.getEnergyRequiredTotal());
	}

	/**
	 * Order matters here: the sync values read GANG_INFO energy before it is reduced, and
	 * calculateAndUpdateTrainingsSyncData reads trainingAchieved before it is raised. For example,
	 * with 30 energy and a cost of 4, the sync energy is 26, the energy delta falls by 4 and
	 * GANG_INFO ends at 26.
	 */
	private void calculateAndWriteSyncData(TrainingInfo trainingInfo) {
		CoreConstants.SYNCDATA.setIsChanged(true);
		CoreConstants.SYNCDATA.setCurrentEnergy(CoreConstants.GANG_INFO
				.getCurrentEnergy() - trainingInfo.getEnergyRequiredTotal());
		CoreConstants.SYNCDATA.setEnergyDelat(CoreConstants.SYNCDATA
				.getEnergyDelat() - trainingInfo.getEnergyRequiredTotal());
		CoreConstants.SYNCDATA.setIncome(CoreConstants.GANG_INFO.getIncome());
		CoreConstants.SYNCDATA.setUpkeep(CoreConstants.GANG_INFO.getUpkeep());
		CoreConstants.SYNCDATA.setCurrentStamina(CoreConstants.GANG_INFO
				.getCurrentStamina());
		CoreConstants.SYNCDATA.setCurrentHealth(CoreConstants.GANG_INFO
				.getCurrentHealth());

		calculateAndUpdateTrainingsSyncData(trainingInfo);

		CoreConstants.GANG_INFO.setCurrentEnergy(CoreConstants.GANG_INFO
				.getCurrentEnergy() - trainingInfo.getEnergyRequiredTotal());

		// The level is read before and after adding the gain; any rise sets isLevelUp so the next
		// step saves to the server.
		int level = trainingInfo.getTrainingLevel();
		trainingInfo.setTrainingAchieved(trainingInfo.getTrainingAchieved()
				+ trainingInfo.getTrainingGained());
		int newLevel = trainingInfo.getTrainingLevel();
		if (level < newLevel)
			isLevelUp = true;

		// The first attack training (id 1) and then defense training (id 2) are stored in user
		// data and in Settings and queue their help text; defense also marks the tutorial complete
		// in the sync data.
		if (Settings.TRAINING_ATTACK_DON == false && trainingInfo.getId() == 1) {
			UserData.saveAttackDon(this, "md_userdata", true);
			Settings.TRAINING_ATTACK_DON = true;
			ID_SHOW_HELP = trainingInfo.getId();

		} else if (Settings.TRAINING_DEFENSE_DON == false
				&& trainingInfo.getId() == 2) {
			UserData.saveDefenseDon(this, "md_userdata", true);
			Settings.TRAINING_DEFENSE_DON = true;
			ID_SHOW_HELP = trainingInfo.getId();

			CoreConstants.SYNCDATA.setMercTrainingComplete(true);
		}

		trainingPerformed = true;
	}

	/**
	 * Runs on the UI thread after a training: it dismisses the wait dialog, redraws stats, shows
	 * help and the list, moves the tutorial on, and saves straight away if a level-up happened.
	 */
	private void updateUI() {
		try {
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception e) {
		}
		try {
			updateUserStats();
			if (trainingPerformed) {
				isDoingTraining = false;
				trainingPerformed = false;
			} else {
				String message = "";
				if (status.equals("")) {
					message = getString(R.string.msg_training_failed);

				}
				// With a non-empty status the dialog text is empty, yet it still clears
				// isDoingTraining through id 1.
				showDialog(message, 1);

			}
			showHelpOnFirstTime();
			updateListAdapter();
			trainingTutorial();
			status = "";
			if (isLevelUp)
				saveToServer();
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the help of the training in ID_SHOW_HELP once during the tutorial, then clears it so
	 * it is not repeated.
	 */
	private void showHelpOnFirstTime() {
		try {
			if (!CoreConstants.GANG_INFO.isMercTrainingComplete()
					&& ID_SHOW_HELP > 0
					&& CoreConstants.TRAINING != null
					&& CoreConstants.TRAINING.size() > 0) {
				for (int i = 0; i < CoreConstants.TRAINING.size(); i++) {
					if (ID_SHOW_HELP == CoreConstants.TRAINING.get(i).getId()) {
						showMessageDialog(CoreConstants.TRAINING.get(i)
								.getHelp());
						ID_SHOW_HELP = 0;
						return;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed while a training runs; otherwise tutorial progress is undone and the
		// screen closes before the parent sees the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isDoingTraining)
				return true;
			else {
				clearTraining();
				isStopped = true;
				avoidUIUpdation = true;
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only mid-tutorial: clears both done flags in storage and Settings, drops all pending sync
	 * data and restores the energy saved before the tutorial top-up.
	 */
	private void clearTraining() {
		if (!CoreConstants.GANG_INFO.isMercTrainingComplete()) { // tutorial
			UserData.saveAttackDon(Training.this, "md_userdata",
					false);
			UserData.saveDefenseDon(Training.this, "md_userdata",
					false);
			Settings.TRAINING_ATTACK_DON = false;
			Settings.TRAINING_DEFENSE_DON = false;
			CoreConstants.SYNCDATA = new SyncInfo();
			if (cEnergy >= 0)
				CoreConstants.GANG_INFO.setCurrentEnergy(cEnergy);
		}
	}

	@Override
	public void onPause() {
		// Stopping the refresh thread here pairs with the restart in onResume, so no thread posts
		// while the screen is hidden.
		StopUiThread();
		isPaused = true;
		super.onPause();
	}

	/**
	 * Opens ReportErr with the package name from the check in onResume and closes this screen.
	 */
	private void reportErr(String packageName) {
		Intent reportErrIntent = new Intent(Training.this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		this.finish();
	}

	@Override
	public void onResume() {
		// The check and the thread restart run only when coming back from a pause; the first
		// resume relies on onCreate. A non-empty package name from Settings.checkGameChoori sends
		// the player to ReportErr instead.
		if (isPaused) {
			String packageName = Settings.checkGameChoori(Training.this);
			if (packageName != null && !packageName.equals("")) {
				reportErr(packageName);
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
		isStopped = true;
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		Constants.TRAINING = null;
		System.gc();
		// Drawables are unbound from the root view so this screen's images are released with the
		// activity.
		Settings.unbindDrawables(findViewById(R.id.Root_Training));
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onRestart() {
		// After a stop the stats are reloaded and the training lock is cleared so taps work again.
		if (isStopped) {
			loadAndDisplayUserData();
			isDoingTraining = false;
			isStopped = false;
		}
		super.onRestart();
	}

	// Reverts a weapon purchase in the pending sync data
	private void revertBack(WeaponInfo weapon, int weaponCount) {
		// For example, a buying amount of 100 with a count of 3 adds 300 back to pending cash and
		// the weapon cash delta and records the weapon with count -3.
		double totalCost = weapon.getBuyingAmount() * weaponCount;
		SyncWeaponInfo tradWeapon = new SyncWeaponInfo();
		tradWeapon.setId(weapon.getId());
		tradWeapon.setCount(weaponCount * -1);
		CoreConstants.SYNCDATA.setCashInHand(CoreConstants.SYNCDATA
				.getCashInHand() + totalCost);
		CoreConstants.SYNCDATA
				.setWeaponCashDelta(CoreConstants.SYNCDATA.getWeaponCashDelta()
						+ totalCost);
		CoreConstants.SYNCDATA.setUpkeep(CoreConstants.GANG_INFO.getUpkeep());
		CoreConstants.SYNCDATA.setWeaponGained(tradWeapon);

	}

	/**
	 * With pending changes, it shows a sync dialog and runs syncToServer on a worker thread that
	 * then posts displayNextScreen; if a sync is already running, only the dialog shows. With no
	 * changes, it goes straight to LoadScreen.
	 */
	private void CallToServer() {

		if (CoreConstants.SYNCDATA.getIsChanged()) {

			waitDialog = new ProgressDialog(Training.this);
			waitDialog.setMessage(getString(R.string.msg_syncing_stats)
					+ "...");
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

	private void LoadScreen() {

		try {
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception e) {
		}
		// After a restart request, syncToServer has already sent the game back to StartGame, so
		// nothing is opened.
		if (!CoreConstants.restart) {
			// A failed sync keeps the player here and offers retry or close instead of navigating.
			if (!CoreConstants.IS_SYNC_FAIL) {
				switch (screenno) {
				case 1:
					startActivity(new Intent(Training.this, Bank.class));
					this.finish();
					break;
				case 2:
					Intent intent = new Intent(Training.this,
							GodfatherNew.class);
					if (regCategoryID != -1)
						intent.putExtra("categoryId", regCategoryID);
					startActivity(intent);
					this.finish();
					break;
				case 3:
					startActivity(new Intent(Training.this, Doctor.class));
					this.finish();
					break;
				case 4:
					startActivity(new Intent(Training.this, Recruit.class));
					this.finish();
					break;
				case 5:

					Intent gangDialog = new Intent(Training.this,
							GangInfoDialog.class);
					gangDialog
							.putExtra("gang", CoreConstants.GANG_INFO);
					// GangInfoDialog opens with the gang data, and this screen closes at once.
					startActivityForResult(gangDialog, 1901);

					this.finish();
					break;
				case 6:
					// Reloads the trainings list unless the wait dialog is still showing.
					if (!waitDialog.isShowing())
						refreshTrainings();
					break;
				case 7:
					try {
						// The refresh after a save is posted to the UI thread as
						// displayUIAfterSync.
						Thread t = new Thread() {
							public void run() {
								jobsHandler.post(displayUIAfterSync);
							}
						};
						t.start();
					} catch (Exception e) {
					}
					break;
				default:
					break;
				}

			} else {
				syncFailDialog();
			}
		}
	}

	/**
	 * Retry runs CallToServer again with the same screenno; Close writes the pending sync data to
	 * a file, clears the failure flag and closes the screen.
	 */
	private void syncFailDialog() {
		if (CoreConstants.IS_SYNC_FAIL) {
			AlertDialog.Builder syncFailDialog = new AlertDialog.Builder(
					Training.this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_sync_fail))
					.setPositiveButton("Retry",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									CallToServer();
								}
							})
					.setNegativeButton("Close",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									DataReaderWriter.writeDeltaInFile(
											Training.this,
											CoreConstants.SYNCDATA);
									CoreConstants.IS_SYNC_FAIL = false;
									closeActivity();
								}
							});
			syncFailDialog.show();

		}

	}

	private void closeActivity() {
		this.finish();
	}

	/**
	 * After a save, it redraws stats, rebuilds the list through isFromSync and lets
	 * trainingTutorial finish the tutorial.
	 */
	private void updateUIWithResultsAfterSave() {
		try {
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception e) {
		}
		try {
			updateUserStats();
			status = "success";
			trainingSynced = true;
			if (status.equals("success") && trainingSynced) {
				isFromSync = true;
				updateListAdapter();
				trainingTutorial();
			} else {
				showDialog(getString(R.string.msg_trainings_save_fail), 0);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * The tutorial moves in three stages: after attack training, the list scrolls on; after both
	 * trainings, the save button is shown and an arrow points at it; after a successful sync, the
	 * tutorial is marked complete and the other buttons are wired.
	 */
	private void trainingTutorial() {
		if (!CoreConstants.GANG_INFO.isMercTrainingComplete()) {

			if (trainingSynced) {
				CoreConstants.GANG_INFO.setMercTrainingComplete(true);
				hideView((ImageView) findViewById(R.id.ArrowSaveTraining));
				((Button) findViewById(R.id.btnRefresh))
						.setVisibility(View.VISIBLE);
				setClickListeners();
			} else if (Settings.TRAINING_ATTACK_DON
					&& Settings.TRAINING_DEFENSE_DON) {
				showArrowAndActiveSaveButton();
			} else if (Settings.TRAINING_ATTACK_DON) {
				trainingDefenseScrollUp();
			}
		}
	}

	private void trainingDefenseScrollUp() {
		try {
			// Scrolls the list toward index 2.
			listView.smoothScrollToPosition(2);
		} catch (Exception e) {
		}
	}

	/**
	 * Wires the save button, starts the arrow animation and removes the refresh button from the
	 * layout.
	 */
	private void showArrowAndActiveSaveButton() {
		findViewById(R.id.btnSave).setOnClickListener(this);// active save
		// button
		annimateView((ImageView) findViewById(R.id.ArrowSaveTraining));
		findViewById(R.id.btnRefresh)
				.setVisibility(View.GONE);

	}

	private void annimateView(ImageView view) {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.shake_right_left);
		// Each 10-second shake cycle repeats until hideView clears the animation.
		animation.setDuration(10000);
		animation.setRepeatCount(Animation.INFINITE);
		view.setVisibility(View.VISIBLE);
		view.setAlpha(Constants.ARROW_ALPHA);
		view.startAnimation(animation);
	}

	private void hideView(ImageView view) {
		try {
			view.clearAnimation();
		} catch (Exception e) {
		}
		try {
			view.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * Synchronized so only one sync runs at a time. It copies the current stats from GANG_INFO
	 * into SYNCDATA before sending, so the server gets values that include timer regeneration.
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
			CoreConstants.SYNCDATA.setUpkeep(CoreConstants.GANG_INFO
					.getUpkeep());
			CoreConstants.SYNCDATA.setIncome(CoreConstants.GANG_INFO
					.getIncome());

			// On success the pending data is replaced with a fresh SyncInfo, the tutorial can
			// complete and the level-up save is no longer needed; on failure SYNCDATA is kept for
			// a retry.
			if (Sync.syncDataToServer("gw_syncRequest.aspx",
					Constants.DEVICE_IDENTIFIER)) {
				status = "success";
				Log.d("Status", status);
				CoreConstants.SYNCDATA = new SyncInfo();
				trainingSynced = true;
				isLevelUp = false;

				Settings.logEvent(CoreConstants.FlurryEvents.STEP11_TRAINING_SUCCESS);
			}
			// A restart request clears and writes empty sync data and restarts the game, leaving
			// isSyncing true; otherwise isSyncing is cleared.
			if (CoreConstants.restart) {
				CoreConstants.SYNCDATA = new SyncInfo();
				DataReaderWriter.writeDeltaInFile(Training.this, CoreConstants.SYNCDATA);
				restartGame();
			} else
				isSyncing = false;
		}
	}
}
