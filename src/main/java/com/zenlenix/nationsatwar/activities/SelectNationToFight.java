/*
 * Shows the player's gang stats and which rival nations are gaining or losing ground against the
 * player's army, then starts a fight with the chosen nation. onCreate fills the header from
 * CoreConstants.GANG_INFO and starts a background thread that runs loadOptionsToFightWith. That
 * thread stores the parsed result in selectNationToFight and posts displayUI through bankHandler,
 * which fills the winning and losing panels or shows an alert. A separate refresh thread posts
 * updateTimers once a second through timerViewsHandler; onCreate and onResume start it and onPause
 * stops it. Pressing back sets avoidUIUpdation so a late result is not posted, and each navigation
 * click finishes this screen.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.NationsMapInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SelectNationToFight extends RPGParentActivity implements View.OnClickListener {
	private TextView txtCashTime, txtEnergyTime, txtHealthTime, txtStaminaTime;
	private TextView txtWinning, txtLoosing;
	private ImageView imgLoosingNation, imgWinningNation;
	private Button btnGo, btnFight, btnDefend;
	private ProgressDialog waitDialog;
	/**
	 * isPaused is set in onPause and read in onResume, so the first resume after onCreate skips
	 * the reload. isStopped is set in onStop and read in onRestart.
	 */
	private boolean isPaused = false, isStopped = false;
	/**
	 * Set only on the back key. The loader thread checks it before posting displayUI, so a result
	 * that arrives after back is pressed is dropped.
	 */
	private boolean avoidUIUpdation = false;
	private Timer timer;
	private ProgressBar progressBar;
	/**
	 * Null means StartUiThread may start a new refresh loop. StopUiThread sets it back to null
	 * after interrupting the old loop.
	 */
	private Thread myRefreshThread = null;
	/**
	 * Both handlers are created during field initialisation, on the thread that builds the
	 * activity. Runnables posted to them from worker threads therefore run on that thread, which
	 * is where views may be touched.
	 */
	private final Handler timerViewsHandler = new Handler();
	private final Handler bankHandler = new Handler();

	/**
	 * Written by the loader thread and read by displayUI and onClick. It stays null if the request
	 * or the parse fails.
	 */
	private NationsMapInfo selectNationToFight;

	/**
	 * Guarded by the null check, so calling this from both onCreate and onResume starts no second
	 * loop while one is held.
	 */
	public void StartUiThread() {
		if (myRefreshThread == null) {
			myRefreshThread = new Thread(new updateUI());
			myRefreshThread.start();
		}
	}

	/**
	 * The interrupt ends the loop at its next check of the flag. Clearing the reference lets the
	 * next StartUiThread create a fresh thread.
	 */
	public void StopUiThread() {
		if (myRefreshThread != null) {
			myRefreshThread.interrupt();
			myRefreshThread = null;
		}
	}

	/**
	 * Loop body of the refresh thread: it posts updateTimers, then sleeps a second.
	 */
	class updateUI implements Runnable {
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				timerViewsHandler.post(updateTimers);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// Thread.sleep clears the interrupt flag when it throws. Setting the flag
					// again makes the while condition see it and stop the loop; without this, the
					// loop would keep running after StopUiThread.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Runs on the handler's thread each second. It redraws the countdown texts and then the
	 * current energy, health and stamina.
	 */
	final Runnable updateTimers = new Runnable() {
		public void run() {
			updateCounters();
			updateTimelyStats();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		try {
			// The layout comes from UIManager and is in place before the parent's onCreate runs.
			setContentView(UIManager.getUserInterface().getSelectNationToFight());
			super.onCreate(savedInstanceState);
			
			// In tutorial mode a pointing arrow is made visible and shaken forever, each cycle
			// taking 10000 ms.
			if (Constants.TUTORIAL_MODE) {
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake_right_left);
				animation.setDuration(10000);
				animation.setRepeatCount(Animation.INFINITE);
				ImageView animateImage = (ImageView) findViewById(R.id.ArrowDoFight);
				animateImage.setVisibility(View.VISIBLE);
				animateImage.setAlpha(Constants.ARROW_ALPHA);
				animateImage.startAnimation(animation);
			}
			prepareGameScreen();

			txtCashTime = (TextView) findViewById(R.id.txtCashTime);

			txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
			txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
			txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);

			txtWinning = (TextView) findViewById(R.id.txtWinning);
			txtLoosing = (TextView) findViewById(R.id.txtLoosing);

			imgLoosingNation = (ImageView) findViewById(R.id.imgLoosingNation);
			imgWinningNation = (ImageView) findViewById(R.id.imgWinning_Nation);

			btnGo = (Button) findViewById(R.id.btn_Go);
			btnFight = (Button) findViewById(R.id.btn_Go_Fight);
			btnDefend = (Button) findViewById(R.id.btnGoDefend);

			// The refresh loop starts before the GANG_INFO check, so it is running even on the
			// path that calls restartGame.
			StartUiThread();
			// Without gang data the screen cannot show anything, so the game is restarted instead.
			if (CoreConstants.GANG_INFO == null)
				restartGame();
			else {
				loadAndDisplayUserData();
				setClickListeners();
				
				// Indeterminate wait dialog; it stays up until displayUI dismisses it.
				waitDialog = new ProgressDialog(SelectNationToFight.this);
				waitDialog.setMessage(this.getString(R.string.msg_load_nation_to_fight_options) + "...");
				waitDialog.setIndeterminate(true);
				waitDialog.show();

				// The request runs off the main thread. Its result reaches the views only through
				// bankHandler.
				Thread t = new Thread() {
					public void run() {
						try {
							loadOptionsToFightWith();
							// The result is only posted if the user has not pressed back while the
							// request was running.
							if (!avoidUIUpdation) {

								bankHandler.post(displayUI);

							}
						} catch (Exception e) {
							// displayUI is still posted on failure so the wait dialog is
							// dismissed. If no result was stored, the user sees the load alert.
							if (!avoidUIUpdation)
								bankHandler.post(displayUI);
						}
					}
				};
				t.start();
			}
		} catch (Exception e) {
			// Any failure during setup is logged and reported to the user with a generic failure
			// dialog.
			Log.e(this.getString(R.string.tag_exception_oncreate), "ERROR IN Loading: " + e.toString());
			final Writer result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			String stacktrace = result.toString();
			Settings.showDialog(this, getString(R.string.msg_action_failure));
		}
	}

	/**
	 * Opens StartGame, then closes both this screen and the activity held in Constants.dashBoard.
	 */
	private void restartGame() {
		Intent restart = new Intent(SelectNationToFight.this, StartGame.class);
		startActivity(restart);
		SelectNationToFight.this.finish();
		Constants.dashBoard.finish();
	}

	/**
	 * Applies the shared bold typeface to value texts and the regular one to labels and
	 * countdowns.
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
		((TextView) findViewById(R.id.txtEnergyTime)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtHealthTime)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtStaminaTime)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.labelGang)).setTypeface(CoreConstants.Typefaces.REGULAR);
	}

	/**
	 * Runs on the Timer's own thread. It first calls Methods.updateAllTimers, then posts
	 * updateTimers, because views can only be changed through the handler. It fires immediately
	 * and then every 1000 ms at a fixed rate.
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
	 * Copies GANG_INFO into the header views. It is called from onCreate, from onResume after a
	 * pause and from onRestart after a stop. Any exception while filling the views shows the
	 * load-failure dialog instead.
	 */
	private void loadAndDisplayUserData() {
		if (CoreConstants.GANG_INFO == null)
			restartGame();
		else {
			try {
				String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
				((TextView) findViewById(R.id.txtCash)).setText(cash);
				((TextView) findViewById(R.id.txtLevel)).setText("0");
				((TextView) findViewById(R.id.txtCurrentEnergy)).setText(String.valueOf(CoreConstants.GANG_INFO.getCurrentEnergy()));
				((TextView) findViewById(R.id.txtMaxEnergy)).setText("/" + CoreConstants.GANG_INFO.getMaxEnergy());
				((TextView) findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(CoreConstants.GANG_INFO.getCurrentHealth()));
				((TextView) findViewById(R.id.txtMaxHealth)).setText("/" + CoreConstants.GANG_INFO.getMaxHealth());
				((TextView) findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(CoreConstants.GANG_INFO.getCurrentStamina()));
				((TextView) findViewById(R.id.txtMaxStamina)).setText("/" + CoreConstants.GANG_INFO.getMaxStamina());
				((TextView) findViewById(R.id.txtGangSize)).setText(String.valueOf(CoreConstants.GANG_INFO.getGangSize()));
				((TextView) findViewById(R.id.txtLevel)).setText(String.valueOf(CoreConstants.GANG_INFO.getLevel()));
				// The bar runs from zero to the level's maximum experience. For example, 40 of 100
				// fills it to 40 percent, and the label below reads "(40/100)".
				progressBar = (ProgressBar) findViewById(R.id.levelProgress);
				progressBar.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
				progressBar.setProgress(CoreConstants.GANG_INFO.getLevelExperience());
				TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
				txtExpPoints.setText("(" + (CoreConstants.GANG_INFO.getLevelExperience()) + "/" + CoreConstants.GANG_INFO.getLevelMaxExperience() + ")");

			} catch (Exception e) {
				Settings.showDialog(this, getString(R.string.msg_load_failure));
			}
		}
	}

	/**
	 * Methods.updateCounters supplies the four countdown strings in a fixed order: cash, energy,
	 * health, stamina. Exceptions are swallowed, so a failed tick leaves the texts as they were
	 * until the next second.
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

	private void updateTimelyStats() {
		try {
			// Index 0 is energy, 1 is health and 2 is stamina. Only the current values are
			// redrawn; the maximums set in loadAndDisplayUserData stay.
			int[] stats = Methods.getUpdateTimelyStats();
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(String.valueOf(stats[0]));
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(stats[1]));
			((TextView) findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(stats[2]));
		} catch (Exception e) {
		}
	}

	/**
	 * Every listener is this activity, so all taps go to onClick. This runs only when GANG_INFO is
	 * present.
	 */
	private void setClickListeners() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		btnDefend.setOnClickListener(this);
		btnFight.setOnClickListener(this);
		btnGo.setOnClickListener(this);

		findViewById(R.id.EnergyBox).setOnClickListener(this);
		findViewById(R.id.StaminaBox).setOnClickListener(this);
		findViewById(R.id.HealthBox).setOnClickListener(this);
		findViewById(R.id.GangBox).setOnClickListener(this);
		findViewById(R.id.ExperienceBox).setOnClickListener(this);
	}

	/**
	 * Asks getArmyStats.aspx for the stats of this gang's army.
	 */
	private void loadOptionsToFightWith() {
		// Stays empty if sendRequest throws a GWException, and an empty response skips parsing. A
		// parse error leaves selectNationToFight unchanged.
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", String.valueOf(CoreConstants.GANG_INFO.getId()));
			params.put("armyId", String.valueOf(CoreConstants.GANG_INFO.getMyArmy().getArmyId()));
			response = ConnectionManager.sendRequest("getArmyStats.aspx", params);
		} catch (GWException e) {
			e.getMessage();
		}
		if (!response.equals("")) {
			try {
				selectNationToFight = XMLResponseParser.getSelectNationToFight(response);
			} catch (GWException e) {
				e.getMessage();
			}
		}
	}

	/**
	 * Runs on the main thread after the loader thread finishes.
	 */
	final Runnable displayUI = new Runnable() {
		public void run() {
			try {
				if (waitDialog != null)
					waitDialog.dismiss();
			} catch (Exception e) {
			}
			// A finishing activity gets no panel updates or alert.
			if (isFinishing())
				return;
			if (selectNationToFight != null) {
				// A losing nation id of 0 keeps the losing panel hidden. Ids 1 to 4 set the flag
				// and the text; any other non-zero id shows the panel without changing them.
				if (selectNationToFight.getLoosingNationId() != 0) {
					switch (selectNationToFight.getLoosingNationId()) {
					case 1:
						imgLoosingNation.setBackgroundResource(R.drawable.russia);
						// Example: losing id 1, a losing diff of 30, and the player's army id
						// mapped to "X" in nationsHashList produce "Russia has captured 30% of X.
						// Save your country."
						txtLoosing.setText("Russia has captured " + selectNationToFight.getLoosingDiff() + "% of " + CoreConstants.nationsHashList.get(String.valueOf(CoreConstants.GANG_INFO.getMyArmy().getArmyId())) + ". Save your country.");
						break;
					case 2:
						imgLoosingNation.setBackgroundResource(R.drawable.britin);
						txtLoosing.setText("UK has captured " + selectNationToFight.getLoosingDiff() + "% of " + CoreConstants.nationsHashList.get(String.valueOf(CoreConstants.GANG_INFO.getMyArmy().getArmyId())) + ". Save your country.");
						break;
					case 3:
						imgLoosingNation.setBackgroundResource(R.drawable.usa);
						txtLoosing.setText("USA has captured " + selectNationToFight.getLoosingDiff() + "% of " + CoreConstants.nationsHashList.get(String.valueOf(CoreConstants.GANG_INFO.getMyArmy().getArmyId())) + ". Save your country.");
						break;
					case 4:
						imgLoosingNation.setBackgroundResource(R.drawable.chaina);
						txtLoosing.setText("China has captured " + selectNationToFight.getLoosingDiff() + "% of " + CoreConstants.nationsHashList.get(String.valueOf(CoreConstants.GANG_INFO.getMyArmy().getArmyId())) + ". Save your country.");
						break;
					}
					LinearLayout looserLayout = (LinearLayout) findViewById(R.id.LooserLayout);
					looserLayout.setVisibility(View.VISIBLE);
				}

				// Mirrors the losing branch. Here the player's nation is the captor and the
				// winning diff is the share taken from the rival.
				if (selectNationToFight.getWinningNationId() != 0) {
					switch (selectNationToFight.getWinningNationId()) {
					case 1:
						imgWinningNation.setBackgroundResource(R.drawable.russia);
						txtWinning.setText(CoreConstants.nationsHashList.get(String.valueOf(CoreConstants.GANG_INFO.getMyArmy().getArmyId())) + " has captured " + selectNationToFight.getWinningDiff() + "% of " + "Russia" + ". Join battle against " + "Russia" + ".");
						break;
					case 2:
						imgWinningNation.setBackgroundResource(R.drawable.britin);
						txtWinning.setText(CoreConstants.nationsHashList.get(String.valueOf(CoreConstants.GANG_INFO.getMyArmy().getArmyId())) + " has captured " + selectNationToFight.getWinningDiff() + "% of " + "UK" + ". Join battle against " + "UK" + ".");
						break;
					case 3:
						imgWinningNation.setBackgroundResource(R.drawable.usa);
						txtWinning.setText(CoreConstants.nationsHashList.get(String.valueOf(CoreConstants.GANG_INFO.getMyArmy().getArmyId())) + " has captured " + selectNationToFight.getWinningDiff() + "% of " + "USA" + ". Join battle against " + "USA" + ".");
						break;
					case 4:
						imgWinningNation.setBackgroundResource(R.drawable.chaina);
						txtWinning.setText(CoreConstants.nationsHashList.get(String.valueOf(CoreConstants.GANG_INFO.getMyArmy().getArmyId())) + " has captured " + selectNationToFight.getWinningDiff() + "% of " + "China" + ". Join battle against " + "China" + ".");
						break;
					}
					LinearLayout winnerLayout = (LinearLayout) findViewById(R.id.winnerLayout);
					winnerLayout.setVisibility(View.VISIBLE);
				}
			} else {
				// No result could be loaded. Pressing OK closes the screen.
				AlertDialog.Builder b = new AlertDialog.Builder(SelectNationToFight.this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(getString(R.string.msg_load_nation_to_fight))
						.setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
				b.show();
			}
		}
	};

	/**
	 * Refreshes only cash and the current energy, health and stamina. The maximums, level and
	 * experience are left as they are.
	 */
	private void updateUserStats() {
		String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
		((TextView) findViewById(R.id.txtCash)).setText(cash);
		((TextView) findViewById(R.id.txtCurrentEnergy)).setText(String.valueOf(CoreConstants.GANG_INFO.getCurrentEnergy()));
		((TextView) findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(CoreConstants.GANG_INFO.getCurrentHealth()));
		((TextView) findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(CoreConstants.GANG_INFO.getCurrentStamina()));
	}

	public void onClick(View v) {
		// The parent's handler runs first for every tap, before this screen's own routing.
		super.onClick(v);
		
		// In tutorial mode, only the Go button acts; every other tap is ignored here.
		if (Constants.TUTORIAL_MODE) {
			if (v.getId() == R.id.btn_Go) {
				Intent intent = new Intent(SelectNationToFight.this, Fight.class);
				intent.putExtra("nationId", 0);
				SelectNationToFight.this.startActivity(intent);
				SelectNationToFight.this.finish();
			}
		} else {
			if (v.getId() == R.id.btn_Go) {
				Intent intent = new Intent(SelectNationToFight.this, Fight.class);
				// A nationId of 0 starts a fight with no specific nation selected.
				intent.putExtra("nationId", 0);
				SelectNationToFight.this.startActivity(intent);
				SelectNationToFight.this.finish();
			} else if (v.getId() == R.id.btn_Go_Fight) {
				Intent intent = new Intent(SelectNationToFight.this, Fight.class);
				// Fight goes after the rival the player's nation is winning against, and Defend
				// after the one that is capturing it. Both read the loaded result.
				intent.putExtra("nationId", selectNationToFight.getWinningNationId());
				SelectNationToFight.this.startActivity(intent);
				SelectNationToFight.this.finish();
			} else if (v.getId() == R.id.btnGoDefend) {
				Intent intent = new Intent(SelectNationToFight.this, Fight.class);
				intent.putExtra("nationId", selectNationToFight.getLoosingNationId());
				SelectNationToFight.this.startActivity(intent);
				SelectNationToFight.this.finish();
			} else if (v.getId() == R.id.btnBack) {
				finish();
			} else if (v.getId() == R.id.EnergyBox || v.getId() == R.id.StaminaBox) {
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
				// Opens the gang dialog for a result with request code 1901, then finishes this
				// screen right away.
				startActivityForResult(gangDialog, 1901);
				finish();
			}
		}
	}

	/**
	 * Back cancels the timer, marks the screen stopped, and blocks the loader from posting, before
	 * finishing. timer is null unless startTimer ran, and that case is caught.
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
		// The key is still passed to the parent, even after finish.
		return super.onKeyDown(keyCode, event);
	}

	public void onPause() {
		// Marks the pause so onResume knows to check and reload, and stops the refresh loop while
		// the screen is hidden.
		isPaused = true;
		StopUiThread();
		super.onPause();
	}
	
	/**
	 * Hands the package name to ReportErr and closes this screen.
	 */
	private void reportErr(String packageName) {
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();
	}

	public void onResume() {
		// This block runs only after a real pause. A non-empty name from Settings.checkGameChoori
		// opens ReportErr; otherwise the refresh loop restarts and the header is reloaded.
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
		// Lets onRestart know the header must be refilled when the screen comes back.
		isStopped = true;
		super.onStop();
	}

	public void onRestart() {
		// The header is refilled only after a recorded stop; the flag is then cleared so it does
		// not run twice.
		if (isStopped) {
			loadAndDisplayUserData();
			isStopped = false;
		}
		super.onRestart();
	}

	protected void onDestroy() {
		// Drawables under Root_Fight are released before the parent tears the activity down.
		Settings.unbindDrawables(findViewById(R.id.Root_Fight));
		System.gc();
		super.onDestroy();
	}
}
