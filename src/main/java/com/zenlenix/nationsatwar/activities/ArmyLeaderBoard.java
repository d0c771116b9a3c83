/*
 * Shows the top armies' leader board next to the player's own gang stats, which it reads from
 * CoreConstants.GANG_INFO. onCreate builds the screen and starts a ticker thread that posts
 * updateTimers to the main thread once a second. If GANG_INFO is present, it also starts a worker
 * thread that requests armyLeaderBoard.aspx, parses the reply into winnerLeaders and posts
 * updateUIViews back to the main thread. Lifecycle callbacks and the back key set isPaused,
 * isStopped and avoidUIUpdation. These flags make updateUIViews defer the render through
 * renderPending, and onResume replays it. Tapping a stat box opens another screen and finishes
 * this one.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.bo.UnderWorldArmy;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Enums;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as the click listener for the back button and the stat boxes. onClick calls the
 * parent activity's onClick before its own dispatch.
 */
public class ArmyLeaderBoard extends RPGParentActivity implements
	View.OnClickListener {

    /**
     * Shows experience within the current level; assigned in loadAndDisplayUserData.
     */
    private ProgressBar progressBar;

    /**
     * Countdown texts refreshed on each tick from Methods.updateCounters, at indices 0 to 3 in the
     * order cash, energy, health, stamina.
     */
    private TextView txtHealthTime;
    private TextView txtStaminaTime;
    private TextView txtEnergyTime;
    private TextView txtCashTime;
    private Timer timer;
    /**
     * Stat whose leaders are shown. loadLeaders sets it before loadTopGangsters or updateUI reads
     * it; Winner is the only value handled.
     */
    private Enums.Leaders type;
    /**
     * Null means not loaded yet or the load failed, and loadLeaders treats null as the signal to
     * fetch. It is written on the worker thread and read on the main thread after the handler
     * post.
     */
    private List<UnderWorldArmy> winnerLeaders = null;
    /**
     * Shown while the board loads and dismissed at the start of updateUI.
     */
    private ProgressDialog waitDialog;

    /**
     * onPause sets isPaused and onResume clears it. onStop and the back key set isStopped, and
     * onRestart clears it. Only the back key sets avoidUIUpdation, and nothing clears it.
     * renderPending records a render that updateUIViews skipped.
     */
    private boolean isPaused = false;
    private boolean isStopped = false;
    private boolean avoidUIUpdation = false;
    private boolean renderPending = false;

    /**
     * The refresh thread.
     */
    private Thread myRefreshThread = null;

    /**
     * Both handlers are created while the activity is constructed, so they bind to the main
     * thread's looper, and every runnable posted to them may touch views.
     */
    private final Handler timerViewsHandler = new Handler();
    private final Handler lBoardHandler = new Handler();
    
    /**
     * The null check keeps repeated calls from onCreate and onResume from starting a second
     * ticker; a new thread starts only after StopUiThread has cleared the reference.
     */
    public void StartUiThread() {
	if (myRefreshThread == null) {
	    myRefreshThread = new Thread(new updateUI());
	    myRefreshThread.start();
	}
    }

    /**
     * The interrupt ends the ticker's loop, and clearing the reference lets the next StartUiThread
     * create a fresh thread.
     */
    public void StopUiThread() {
	if (myRefreshThread != null) {
	    myRefreshThread.interrupt();
	    myRefreshThread = null;
	}
    }

    /**
     * Ticker body: posts updateTimers to the main thread every second. It does not call
     * Methods.updateAllTimers itself.
     */
    class updateUI implements Runnable {
	public void run() {
	    while (!Thread.currentThread().isInterrupted()) {
		timerViewsHandler.post(updateTimers);
		try {
		    Thread.sleep(1000);
		} catch (InterruptedException e) {
		    // Thread.sleep clears the interrupt flag when it throws. Setting the flag again is
		    // what lets the while condition see the interrupt and exit.
		    Thread.currentThread().interrupt();
		}
	    }
	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	try {
	    // The layout comes from UIManager at runtime and is set before super.onCreate.
	    setContentView(UIManager.getUserInterface()
		    .getArmyLeadersBoardScreen());
	    super.onCreate(savedInstanceState);

	    // set values
	    try {
		// Scales the root layout to the screen resolution; if this throws, the activity finishes.
		LinearLayout bgScreen = (LinearLayout) findViewById(R.id.BG_Screen_LBoard);
		bgScreen.setLayoutParams(Settings.getScreenResolution(this));
	    } catch (Exception e) {
		// scaling failed so user can't play the game
		finish();
	    }
	    prepareGameScreen();

	    findViewById(R.id.btnBack).setOnClickListener(this);
	    txtCashTime = (TextView) findViewById(R.id.txtCashTime);
	    txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
	    txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
	    txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);

	    // The ticker starts whether or not GANG_INFO is present.
	    StartUiThread();

	    // Without GANG_INFO there is nothing to display, so the game restarts. Otherwise the stats
	    // are filled, listeners are attached and the Winner leaders are loaded.
	    if (CoreConstants.GANG_INFO == null) {
		restartGame();
	    } else {
		loadAndDisplayUserData();
		setClickListeners();
		loadLeaders(Enums.Leaders.Winner);
	    }

	} catch (Exception e) {
	    Log.e(getString(R.string.tag_exception_oncreate),
		    "ERROR IN HaloweenLeaderBoard: " + e.toString());
	    StringWriter sw = new StringWriter();
	    e.printStackTrace(new PrintWriter(sw));
	    sw.toString();
	    // Any setup failure ends in a generic failure dialog rather than a crash.
	    Settings.showDialog(this, getString(R.string.msg_action_failure));
	}
    }

    /**
     * Opens StartGame and finishes both this screen and the activity held in Constants.dashBoard.
     */
    private void restartGame() {
	// show main menu
	Intent restart = new Intent(this, StartGame.class);
	startActivity(restart);
	finish();
	// finish the dashboard screen
	Constants.dashBoard.finish();
    }

    /**
     * Applies the bold typeface to values and headings, and the regular typeface to labels and
     * countdown times.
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
	((TextView) findViewById(R.id.labelLBoard))
		.setTypeface(CoreConstants.Typefaces.BOLD);
	((TextView) findViewById(R.id.labelGang))
		.setTypeface(CoreConstants.Typefaces.REGULAR);
    }

    /**
     * Starts the periodic timer
     */
    private void startTimer() {
	// Fixed-rate task with no initial delay. Each second it advances the timers on the Timer
	// thread, then posts updateTimers, because views may be changed only on the main thread.
	timer = new Timer();
	timer.scheduleAtFixedRate(new TimerTask() {
	    public void run() {
		Methods.updateAllTimers();
		timerViewsHandler.post(updateTimers);
	    }
	}, 0, 1000);
    }

    /**
     * Loads the data and displays it. The data includes cash, level, energy,
     * health, stamina, gang size, experience points and maximum experience
     * points of the current level
     */
    private void loadAndDisplayUserData() {
	// The null check repeats here because onResume and onRestart also call this method.
	if (CoreConstants.GANG_INFO == null) {
	    restartGame();
	} else {
	    try {
		// set data to be displayed
		String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO
			.getCashInHand());
		((TextView) findViewById(R.id.txtCash)).setText(cash);
		((TextView) findViewById(R.id.txtLevel)).setText("0");
		((TextView) findViewById(R.id.txtCurrentEnergy))
			.setText(String.valueOf(CoreConstants.GANG_INFO
				.getCurrentEnergy()));
		((TextView) findViewById(R.id.txtMaxEnergy)).setText("/"
			+ CoreConstants.GANG_INFO.getMaxEnergy());
		((TextView) findViewById(R.id.txtCurrentHealth))
			.setText(String.valueOf(CoreConstants.GANG_INFO
				.getCurrentHealth()));
		((TextView) findViewById(R.id.txtMaxHealth)).setText("/"
			+ CoreConstants.GANG_INFO.getMaxHealth());
		((TextView) findViewById(R.id.txtCurrentStamina))
			.setText(String.valueOf(CoreConstants.GANG_INFO
				.getCurrentStamina()));
		((TextView) findViewById(R.id.txtMaxStamina)).setText("/"
			+ CoreConstants.GANG_INFO.getMaxStamina());
		((TextView) findViewById(R.id.txtGangSize)).setText(String
			.valueOf(CoreConstants.GANG_INFO.getGangSize()));
		((TextView) findViewById(R.id.txtLevel)).setText(String
			.valueOf(CoreConstants.GANG_INFO.getLevel()));
		// The bar's max is the level's maximum experience and its progress is the experience
		// gained so far. For example, 40 and 100 fill 40% of the bar and show "(40/100)".
		progressBar = (ProgressBar) findViewById(R.id.levelProgress);
		progressBar
			.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
		progressBar.setProgress(CoreConstants.GANG_INFO
			.getLevelExperience());
		TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
		txtExpPoints.setText("(" + CoreConstants.GANG_INFO.getLevelExperience()
			+ "/" + CoreConstants.GANG_INFO.getLevelMaxExperience()
			+ ")");
	    } catch (Exception e) {
		// Any exception shows the load-failure dialog; fields set before the failure keep their
		// new text.
		Settings.showDialog(this, this.getString(R.string.msg_load_failure));
	    }
	}
    }

    /**
     * Exceptions are swallowed, so a failed tick leaves the previous countdown texts.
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
     * Updates the player's current energy, health and stamina from the
     * timely updated stats
     */
    private void updateTimelyStats() {
	try {
	    // The indices are 0 energy, 1 health and 2 stamina, one less than the same stats in
	    // updateCounters' array, which starts with cash.
	    int[] stats = Methods.getUpdateTimelyStats();
	    ((TextView) findViewById(R.id.txtCurrentEnergy)).setText(String
		    .valueOf(stats[0]));
	    ((TextView) findViewById(R.id.txtCurrentHealth)).setText(String
		    .valueOf(stats[1]));
	    ((TextView) findViewById(R.id.txtCurrentStamina)).setText(String
		    .valueOf(stats[2]));

	} catch (Exception e) {
	}
    }

    /**
     * Set click listeners on the buttons
     */
    private void setClickListeners() {
	// btnBack was already registered in onCreate; setting it again just replaces the same
	// listener.
	findViewById(R.id.btnBack).setOnClickListener(this);
	findViewById(R.id.txtCash).setOnClickListener(this);
	findViewById(R.id.EnergyBox).setOnClickListener(this);
	findViewById(R.id.StaminaBox).setOnClickListener(this);
	findViewById(R.id.HealthBox).setOnClickListener(this);
	findViewById(R.id.GangBox).setOnClickListener(this);
	findViewById(R.id.ExperienceBox).setOnClickListener(this);
    }

    /**
     * Each navigation finishes this screen after starting the next one. Energy and stamina both
     * lead to GodfatherNew.
     */
    public void onClick(View v) {
	super.onClick(v);
	switch (v.getId()) {

	case R.id.txtCash:
		startActivity(new Intent(this, Bank.class));
		finish();
	    break;

	case R.id.btnBack:
	    finish();
	    break;

	case R.id.ExperienceBox:
	    Intent gangDialog = new Intent(this, GangInfoDialog.class);
	    gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
	    // Passes GANG_INFO under the key "gang", with request code 1901.
	    this.startActivityForResult(gangDialog, 1901);
	    finish();
	    break;

	case R.id.EnergyBox:
		startActivity(new Intent(this, GodfatherNew.class));
		finish();
	    break;
	    
	case R.id.HealthBox:
		startActivity(new Intent(this, Doctor.class));
		finish();
	    break;
	case R.id.StaminaBox:
		startActivity(new Intent(this, GodfatherNew.class));
		finish();
	    break;
	case R.id.GangBox:
		startActivity(new Intent(this, Recruit.class));
		finish();
	    break;
	default:
	    break;
	}
    }

    /**
     * Initializes the leader board's top-players' list according to the type of
     * stats given
     * 
     * @param type
     *            the type of stat against which to load leaders
     */
    private void loadLeaders(Enums.Leaders type) {
	boolean needToLoad = false;
	// always bring scroll-view to the top
	((ScrollView) findViewById(R.id.scrollLBoard)).scrollTo(0, 0);

	// Load the leaders of a stat if they are not already loaded
	if (type == Enums.Leaders.Winner && winnerLeaders == null) {
	    needToLoad = true;
	}

	if (needToLoad) {
	    // initialize the waiting
	    // dialog
	    this.type = type;
	    // Indeterminate dialog shown on the main thread before the worker starts; updateUI
	    // dismisses it.
	    waitDialog = new ProgressDialog(this);
	    waitDialog
		    .setMessage(getString(R.string.txt_load) + "...");
	    waitDialog.setIndeterminate(true);
	    waitDialog.show();
	    // start the loading thread
	    Thread t = new Thread() {
		public void run() {
		    loadTopGangsters(type);
		    // The list is stored even when the render is skipped. A later loadLeaders call then
		    // finds winnerLeaders set and renders it without a new request. isStopped and isPaused
		    // defer the render until resume, and avoidUIUpdation is set on back press.
		    // update the UI; the flags are checked on the main thread
		    lBoardHandler.post(updateUIViews);
		}
	    };
	    t.start();

	} else {
	    // Cached path: updateUI picks the list by this.type, so the field is set first.
	    this.type = type;
	    updateUI();
	}

    }

    /**
     * function to handle re-rendering of UI when notified from a thread
     */
    final Runnable updateTimers = new Runnable() {
	// Runs on the main thread and refreshes both countdowns and current stats.
	public void run() {
	    updateCounters();
	    updateTimelyStats();
	}
    };

    /**
     * The flags are read on the main thread, the same thread that changes them in the lifecycle
     * callbacks. A skipped render is remembered for onResume.
     */
    final Runnable updateUIViews = new Runnable() {
	public void run() {
	    if (avoidUIUpdation == false && isPaused == false
		    && isStopped == false) {
		updateUI();
	    } else {
		renderPending = true;
	    }
	}
    };

    /**
     * Performs the actual loading of the leader board
     * 
     * @param type
     *            the type of stats to load
     */
    private void loadTopGangsters(Enums.Leaders type) {
	// Starts empty, so a GWException from sendRequest falls through the empty check and nothing is
	// stored.
	String response = "";
	try {

	    HashMap<String, String> params = new HashMap<String, String>();
	    // The request asks for 10 gangs, but updateUI fills only the first four rows. The player's
	    // id is sent under both GangID and gangId.
	    params.put("GangLimitSize", "10");
	    params.put("GangID", String.valueOf(CoreConstants.GANG_INFO.getId()));
	    params.put("gangId", String.valueOf(CoreConstants.GANG_INFO.getId()));
	    // The request reads the field this.type, while the parser receives the parameter;
	    // loadLeaders sets both to the same value before the thread starts.
	    if (this.type == Enums.Leaders.Winner){
	    	params.put("LeaderType", "Winner");
	    }
	    response = ConnectionManager.sendRequest("armyLeaderBoard.aspx",
		    params);
	} catch (GWException e) {
	}

	// A reply containing "<Exception>" counts as a server error. winnerLeaders then stays null,
	// and updateUI shows the failure dialog.
	if (!response.equals("") && !response.contains("<Exception>")) {
	    try {
		List<UnderWorldArmy> leaders = XMLResponseParser.getArmyLeaders(
			response, type);

		this.winnerLeaders = leaders;

	    } catch (GWException e) {
	    }
	}
    }

    /**
     * Updates the UI
     */
    private void updateUI() {
	// dismiss the dialog if it is initialized and is showing
	try {
	    // Exceptions from dismissing the dialog are ignored so that rendering still goes ahead.
	    if (waitDialog != null) {
		waitDialog.dismiss();
	    }
	} catch (Exception e) {

	}

	// now get the leaders according to the stat
	List<UnderWorldArmy> leaders = null;
	if (type == Enums.Leaders.Winner) {
	    leaders = winnerLeaders;

	}

	// Null means the load failed. The alert has only an OK button and no retry.
	if (leaders == null) {
	    AlertDialog.Builder failureDialog = new AlertDialog.Builder(this)
		    .setTitle(this.getString(R.string.dialog_title))
		    .setMessage(getString(R.string.msg_load_lb_failed))
		    .setPositiveButton(getString(R.string.txt_ok), null);
	    failureDialog.show();
	} else {
	    // Set the data to UI
	    if (leaders.size() > 0) {
		// set the player
		int armyId = leaders.get(0).getArmyId();
		// Rows 1 to 4 map to list indices 0 to 3. A list of two fills rows 1 and 2, and the other
		// rows keep their layout defaults.
		ImageView flage = (ImageView) findViewById(R.id.ImageViewFlage1);
		// Sets the row's flag image from the army id.
		Settings.setFlageBackground(flage, armyId);
		((TextView) findViewById(R.id.TextViewName1)).setText(leaders.get(0).getArmyName());
		((TextView) findViewById(R.id.TextViewFights1))
			.setText(String.valueOf(leaders.get(0).getTotalFightsRatio()));
		((TextView) findViewById(R.id.TextViewWon1))
			.setText(String.valueOf(leaders.get(0).getWonRatio()));
		((TextView) findViewById(R.id.TextViewMembers1))
			.setText(String.valueOf(leaders.get(0).getTotalMembers()));
		((TextView) findViewById(R.id.TextViewPoints1))
			.setText(String.valueOf(leaders.get(0).getPoints()));
	     }
	    if (leaders.size() > 1) {
		// set the player
		int armyId = leaders.get(1).getArmyId();
		ImageView flage = (ImageView) findViewById(R.id.ImageViewFlage2);
		Settings.setFlageBackground(flage, armyId);
		((TextView) findViewById(R.id.TextViewName2)).setText(leaders.get(1).getArmyName());
		((TextView) findViewById(R.id.TextViewFights2))
			.setText(String.valueOf(leaders.get(1).getTotalFightsRatio()));
		((TextView) findViewById(R.id.TextViewWon2))
			.setText(String.valueOf(leaders.get(1).getWonRatio()));
		((TextView) findViewById(R.id.TextViewMembers2))
			.setText(String.valueOf(leaders.get(1).getTotalMembers()));
		((TextView) findViewById(R.id.TextViewPoints2))
			.setText(String.valueOf(leaders.get(1).getPoints()));

	    }
	    if (leaders.size() > 2) {
		// set the player
		int armyId = leaders.get(2).getArmyId();
		ImageView flage = (ImageView) findViewById(R.id.ImageViewFlage3);
		Settings.setFlageBackground(flage, armyId);
		((TextView) findViewById(R.id.TextViewName3)).setText(leaders.get(2).getArmyName());
		((TextView) findViewById(R.id.TextViewFights3))
			.setText(String.valueOf(leaders.get(2).getTotalFightsRatio()));
		((TextView) findViewById(R.id.TextViewWon3))
			.setText(String.valueOf(leaders.get(2).getWonRatio()));
		((TextView) findViewById(R.id.TextViewMembers3))
			.setText(String.valueOf(leaders.get(2).getTotalMembers()));
		((TextView) findViewById(R.id.TextViewPoints3))
			.setText(String.valueOf(leaders.get(2).getPoints()));
	     }
	    if (leaders.size() > 3) {
		// set the player
		int armyId = leaders.get(3).getArmyId();
		ImageView flage = (ImageView) findViewById(R.id.ImageViewFlage4);
		Settings.setFlageBackground(flage, armyId);
		((TextView) findViewById(R.id.TextViewName4)).setText(leaders.get(3).getArmyName());
		((TextView) findViewById(R.id.TextViewFights4))
			.setText(String.valueOf(leaders.get(3).getTotalFightsRatio()));
		((TextView) findViewById(R.id.TextViewWon4))
			.setText(String.valueOf(leaders.get(3).getWonRatio()));
		((TextView) findViewById(R.id.TextViewMembers4))
			.setText(String.valueOf(leaders.get(3).getTotalMembers()));
		((TextView) findViewById(R.id.TextViewPoints4))
			.setText(String.valueOf(leaders.get(3).getPoints()));

	    }
	  
	}
	// Runs even after a failed load, refreshing cash and current energy, health and stamina from
	// GANG_INFO.
	updateUserStats();
    }

    /**
     * Gets the appropriate value of a user's stat that is marked
     * 
     * @param gang
     *            user's gang
     * @param type
     *            type of stats
     * @return user's corresponding stat value
     */
    private String getAppropriateStat(GangInfo gang,
	    Enums.Leaders type) {
	// Returns "???" unless the field this.type is Winner, in which case it returns the gang's win
	// army value as text.
	String statValue = "???";
	if (this.type == Enums.Leaders.Winner) {
	    statValue = String.valueOf(gang.getWinArmy());
	} 
	return statValue;
    }

    /**
     * Refreshes a subset of what loadAndDisplayUserData fills, with no GANG_INFO null check of its
     * own.
     */
    private void updateUserStats() {
	// set data to be displayed
	String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO
		.getCashInHand());
	((TextView) findViewById(R.id.txtCash)).setText(cash);
	((TextView) findViewById(R.id.txtCurrentEnergy))
		.setText(String.valueOf(CoreConstants.GANG_INFO
			.getCurrentEnergy()));
	((TextView) findViewById(R.id.txtCurrentHealth))
		.setText(String.valueOf(CoreConstants.GANG_INFO
			.getCurrentHealth()));
	((TextView) findViewById(R.id.txtCurrentStamina))
		.setText(String.valueOf(CoreConstants.GANG_INFO
			.getCurrentStamina()));
    }

    /**
     * Back key: cancels the timer, sets the flags that stop a pending leader render, and finishes.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    try {
		// timer is only set by startTimer, so this may be a null reference; the catch swallows
		// that. The flags below keep a late load thread from rendering on the closing screen.
		timer.cancel();
	    } catch (Exception e) {
	    }
	    timer = null;
	    isStopped = true;
	    avoidUIUpdation = true;
	    finish();
	}
	// Returns super's result so the default key handling also runs.
	return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops the ticker so no ticks run while the screen is hidden; isPaused makes any render
     * arriving meanwhile wait for resume.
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
     * Does work only when returning from a pause, since isPaused starts false on the first resume.
     */
    public void onResume() {
	if (isPaused) {
	    String packageName = Settings.checkGameChoori(this);
	    // A non-empty package name from Settings.checkGameChoori sends the user to ReportErr,
	    // which finishes this screen.
	    if (packageName != null && !packageName.equals("")) {
		reportErr(packageName);
		isStopped = false;
	    } else {
		// Otherwise it restarts the ticker, refreshes the stats and replays any render deferred
		// while hidden.
		StartUiThread();
		loadAndDisplayUserData();
		if (renderPending) {
		    renderPending = false;
		    // Posted rather than called directly: updateUIViews checks the flags, and isPaused is
		    // still true until the line below. The posted runnable runs after onResume returns,
		    // when both flags are clear, because onRestart has already cleared isStopped.
		    lBoardHandler.post(updateUIViews);
		}
	    }
	    isPaused = false;
	}
	super.onResume();
    }

    /**
     * Set before super.onStop, so a load that finishes while the screen is hidden sets
     * renderPending instead of rendering.
     */
    public void onStop() {
	// Also defers the load thread's render until resume (see renderPending).
	isStopped = true;
	super.onStop();
    }

    /**
     * Runs before onStart and onResume, so the stats are refreshed and isStopped is cleared before
     * the deferred render is replayed.
     */
    public void onRestart() {
	if (isStopped) {
	    loadAndDisplayUserData();
	    isStopped = false;
	}
	super.onRestart();
    }

}
