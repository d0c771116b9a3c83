/*
 * Shows a leaderboard of the top gangs in one of five categories (level, fights won, jobs, bounty
 * kills, bank balance), above a header with the player's cash, energy, health, stamina, gang size
 * and experience. onCreate fills the header from CoreConstants.GANG_INFO, starts a background
 * thread that posts a countdown refresh to the main thread every second, and loads the level
 * category. Each tab tap calls loadLeaders, which draws a cached list at once or fetches the list
 * on a worker thread. The worker stores the parsed list in that category's field and posts
 * updateUIViews back to the main thread. The lifecycle flags decide whether that redraw runs now,
 * waits for onResume, or is dropped after a back press.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.GangInfo;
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
 * Activity for the leaderboard screen; it is also the click listener for its tabs and header
 * boxes, and passes each click to the parent's onClick first.
 */
public class LeaderBoard extends RPGParentActivity implements View.OnClickListener {
   
	/**
	 * Indeterminate spinner shown while a category is fetched; updateUI dismisses it whether or
	 * not the fetch worked.
	 */
	private ProgressDialog    waitDialog;
    /**
     * Countdown labels for cash, energy, health and stamina, found in onCreate and rewritten every
     * second by updateCounters.
     */
    private TextView          txtCashTime, txtEnergyTime, txtHealthTime, txtStaminaTime;
    /**
     * Created only by startTimer; onKeyDown cancels it inside a try, so a timer that was never
     * created does not stop the back press from finishing.
     */
    private Timer             timer;
    private ProgressBar       progressBar;
    /**
     * One cached top-gangs list per category; null means not fetched yet or the fetch failed, so
     * the next tap on that tab fetches again. The worker thread writes these and the main thread
     * reads them after the handler post.
     */
    private List<GangInfo>     gameLeaders = null, fightLeaders = null, jobsLeaders = null,
                              bountyLeaders = null, richLeaders = null;
    /**
     * Category on screen; loadLeaders sets it before a fetch starts so updateUI and
     * getAppropriateStat pick the matching list and stat.
     */
    private Enums.Leaders     type;
    /**
     * isPaused is set by onPause and cleared by onResume, isStopped by onStop and the back key,
     * and avoidUIUpdation only by the back key so a fetch still running does not post its result.
     */
    private boolean           isPaused = false, isStopped = false, avoidUIUpdation = false;
    /**
     * Set when a fetch finishes while the screen is paused or stopped; onResume then posts the
     * held redraw once.
     */
    private boolean           isResponsePending = false;
    /**
     * Null whenever no refresh thread is running, which keeps StartUiThread from starting a second
     * one.
     */
    private Thread myRefreshThread = null;

    /**
     * Starts the once-a-second refresh thread if none is running; called from onCreate and again
     * from onResume after onPause stopped it.
     */
    public void StartUiThread()
    {
        if (myRefreshThread == null)
        {
            myRefreshThread = new Thread(new updateUI());
            myRefreshThread.start();
        }
    }
    /**
     * Interrupts the refresh thread so its loop ends at the next check, and clears the field so a
     * later StartUiThread can make a new thread.
     */
    public void StopUiThread()
    {
        if (myRefreshThread != null)
        {
            myRefreshThread.interrupt();
            myRefreshThread = null;
        }
    }
    // Posts a timer refresh to the UI thread once a second until interrupted
    class updateUI implements Runnable
    {
        public void run()
        {
            while (!Thread.currentThread().isInterrupted())
            {
                // Views may only be touched on the main thread, so the refresh is posted to a
                // handler rather than run here.
                timerViewsHandler.post(updateTimers);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Catching the interrupt clears the thread's interrupt flag, so it is set
                    // again here; without this the while check would never see it and the thread
                    // would keep running.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
	/**
	 * Both handlers are built when the activity is constructed on the main thread, so anything
	 * posted to them runs on the main looper.
	 */
	private final Handler timerViewsHandler = new Handler();
    /**
     * Delivers finished leaderboard fetches from the worker thread to the main thread.
     */
    private final Handler lBoardHandler = new Handler();    
    
	// Create runnable for posting
	final Runnable updateTimers = new Runnable() {
		// Rewrites the four countdown labels, then the current energy, health and stamina values.
		public void run() {
			updateCounters();
			updateTimelyStats();
		}
	};
	
    // Create runnable for posting
    final Runnable updateUIViews = new Runnable() {
        public void run() {
        	// A result that arrives after the activity began finishing is dropped.
        	if (isFinishing())
        		return;
        	// While paused or stopped the redraw is held: the flag is set and onResume posts this
        	// runnable again.
        	if (isPaused || isStopped) {
        		isResponsePending = true;
        		return;
        	}
        	updateUI();
        }
    };
    
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			// The layout view comes from UIManager rather than from a layout resource id.
			setContentView(UIManager.getUserInterface().getLeadersBoardScreen());
			
			super.onCreate(savedInstanceState);

			// If the background layout cannot be found or resized, the activity finishes; finish
			// does not return early, so the rest of onCreate still runs, and any later failure
			// lands in the outer catch.
			try {
				LinearLayout bgScreen = (LinearLayout) findViewById(R.id.BG_Screen_LBoard);
				bgScreen.setLayoutParams(Settings.getScreenResolution(this));
			} catch (Exception e) {
				this.finish();
			}

			prepareGameScreen();

			// setClickListeners sets the back listener again; the second call only replaces it
			// with the same listener.
			findViewById(R.id.btnBack).setOnClickListener(this);

			txtCashTime = (TextView) findViewById(R.id.txtCashTime);
			txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
			txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
			txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);

            // The refresh thread starts before the GANG_INFO check, so it also runs on the restart
            // path until onPause stops it.
            StartUiThread();
            // Without the player's gang info neither the header nor the request parameters can be
            // built, so control goes back to StartGame.
            if(CoreConstants.GANG_INFO == null)
                restartGame();
            else{
    			loadAndDisplayUserData();
    			setClickListeners();
    			// The level tab is the category shown first.
    			loadLeaders(Enums.Leaders.GameLevel);
            }
		} catch (Exception e) {
			// Any failure during creation is logged and reported in a dialog; the activity stays
			// open.
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN LeaderBoard: " + e.toString());
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String str = sw.toString();
			Settings.showDialog(this, getString(R.string.msg_load_lb_failed));
		}
	}

	/**
	 * Opens StartGame, then finishes both this screen and the dashboard activity held in
	 * Constants.dashBoard.
	 */
	private void restartGame() {
        Intent restart=new Intent(this, StartGame.class);
        startActivity(restart);
        finish();       
        Constants.dashBoard.finish(); 
    }
	/**
	 * Gives value texts the shared bold typeface and labels, countdowns, rank numbers and player
	 * names the regular one, across all ten leaderboard rows.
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
		((TextView) findViewById(R.id.lblRank01))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.lblRank02))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.lblRank03))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.lblRank04))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.lblRank05))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.lblRank06))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.lblRank07))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.lblRank08))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.lblRank09))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.lblRank10))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtPlayerName01))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtPlayerName02))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtPlayerName03))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtPlayerName04))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtPlayerName05))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtPlayerName06))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtPlayerName07))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtPlayerName08))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtPlayerName09))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtPlayerName10))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtStats01))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtStats02))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtStats03))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtStats04))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtStats05))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtStats06))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtStats07))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtStats08))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtStats09))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtStats10))
				.setTypeface(CoreConstants.Typefaces.BOLD);
	}

	/**
	 * Schedules a java.util.Timer to run at once and then every 1000 ms; each tick advances the
	 * game timers with Methods.updateAllTimers, then posts the view refresh because the task runs
	 * on the timer's own thread.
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
	 * Fills the header from CoreConstants.GANG_INFO; it runs in onCreate, in onResume after a
	 * pause and in onRestart after a stop, so changes made on other screens show up here. Any
	 * exception while filling shows the load-failure dialog.
	 */
	private void loadAndDisplayUserData() {
		if(CoreConstants.GANG_INFO == null)
			restartGame();
		else {
			try {
				String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO
						.getCashInHand());
				((TextView) findViewById(R.id.txtCash)).setText(cash);
				((TextView) findViewById(R.id.txtLevel)).setText("0");
				((TextView) findViewById(R.id.txtCurrentEnergy))
						.setText(String.valueOf(CoreConstants.GANG_INFO
								.getCurrentEnergy()));
				((TextView) findViewById(R.id.txtMaxEnergy)).setText("/"+ CoreConstants.GANG_INFO.getMaxEnergy());
				((TextView) findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(CoreConstants.GANG_INFO.getCurrentHealth()));
				((TextView) findViewById(R.id.txtMaxHealth)).setText("/"+ CoreConstants.GANG_INFO.getMaxHealth());
				((TextView) findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(CoreConstants.GANG_INFO.getCurrentStamina()));
				((TextView) findViewById(R.id.txtMaxStamina)).setText("/"+ CoreConstants.GANG_INFO.getMaxStamina());
				((TextView) findViewById(R.id.txtGangSize))
						.setText(String.valueOf(CoreConstants.GANG_INFO
								.getGangSize()));
				((TextView) findViewById(R.id.txtLevel)).setText(String.valueOf(CoreConstants.GANG_INFO.getLevel()));
	
				// The bar's maximum is the experience the level needs and its progress the
				// experience gained so far; for example 120 of 500 fills about a quarter of the
				// bar and the label reads "(120/500)".
				progressBar = (ProgressBar) findViewById(R.id.levelProgress);
				progressBar.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
				progressBar.setProgress(CoreConstants.GANG_INFO.getLevelExperience());
	
				TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
				txtExpPoints.setText("(" + CoreConstants.GANG_INFO.getLevelExperience() + "/"
						+ CoreConstants.GANG_INFO.getLevelMaxExperience() + ")");
			} catch (Exception e) {
				Settings.showDialog(this, getString(R.string.msg_load_failure));
			}
			
		}
        
	}

	/**
	 * Methods.updateCounters returns the countdown texts in the order cash, energy, health,
	 * stamina; any exception skips that tick without a message.
	 */
	private void updateCounters() {
		try{
			String [] values = Methods.updateCounters();
			txtCashTime.setText(values[0]);
			txtEnergyTime.setText(values[1]);
			txtHealthTime.setText(values[2]);
			txtStaminaTime.setText(values[3]);
		}catch(Exception e){}
	}

	private void updateTimelyStats() {
		try{
			// The array holds current energy, health and stamina in that order.
			int[] stats = Methods.getUpdateTimelyStats();
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(String.valueOf(stats[0]));
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(stats[1]));
			((TextView) findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(stats[2]));
		}catch(Exception e){}
	}

	/**
	 * Routes every tab, the back button, the cash text and the five stat boxes to this activity's
	 * onClick.
	 */
	private void setClickListeners() {
		findViewById(R.id.tabLevel).setOnClickListener(this);
		findViewById(R.id.tabFights).setOnClickListener(this);
		findViewById(R.id.tabJobs).setOnClickListener(this);
		findViewById(R.id.tabKills).setOnClickListener(this);
		findViewById(R.id.tabBalance).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);

		findViewById(R.id.txtCash).setOnClickListener(this);
		findViewById(R.id.EnergyBox).setOnClickListener(this);
		findViewById(R.id.StaminaBox).setOnClickListener(this);
		findViewById(R.id.HealthBox).setOnClickListener(this);
		findViewById(R.id.GangBox).setOnClickListener(this);
		findViewById(R.id.ExperienceBox).setOnClickListener(this);
	}

	/**
	 * The cash and stat boxes open another screen and finish this one; the tabs log which tab was
	 * chosen, clear all tab backgrounds and rows, mark themselves pressed and load their category.
	 */
	public void onClick(View v) {
		super.onClick(v);

		Intent gangDialog;

		switch (v.getId()) {
			case R.id.txtCash:
				startActivity(new Intent(this, Bank.class));
				this.finish();
				break;
	
			case R.id.btnBack:
				this.finish();
				break;
	
			case R.id.ExperienceBox:
				gangDialog = new Intent(this, GangInfoDialog.class);
				// The current gang info travels to the dialog under the key "gang".
				gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
				startActivityForResult(gangDialog, 1901);
				this.finish();
				break;
	
			case R.id.EnergyBox:
				// Energy and stamina both open the GodfatherNew screen.
				startActivity(new Intent(this, GodfatherNew.class));
				this.finish();
				break;
	
			case R.id.HealthBox:
				startActivity(new Intent(this, Doctor.class));
				this.finish();
				break;
	
			case R.id.StaminaBox:
				startActivity(new Intent(this, GodfatherNew.class));
				this.finish();
				break;
	
			case R.id.GangBox:
				startActivity(new Intent(this, Recruit.class));
				this.finish();
				break;
	
			/****** ========== Tabs ========== ******/
			case R.id.tabLevel:
				HashMap<String, String> parameters1 = new HashMap<String, String>();
				parameters1.put("Tabs", "Level");
				
				Settings.logEvent(CoreConstants.FlurryEvents.LEADERBOARD_TABS_PARAM, parameters1);
	
				// All tab backgrounds are cleared before this tab is marked pressed; in the other
				// order the reset would undo the highlight.
				resetTabsAndData(true);
				findViewById(R.id.tabLevel).setBackgroundResource(R.drawable.tab_pressed);
				loadLeaders(Enums.Leaders.GameLevel);
				break;
	
			case R.id.tabFights:
				HashMap<String, String> parameters2 = new HashMap<String, String>();
				parameters2.put("Tabs", "FightsWon");
				
				Settings.logEvent(CoreConstants.FlurryEvents.LEADERBOARD_TABS_PARAM, parameters2);
	
				resetTabsAndData(true);
				findViewById(R.id.tabFights).setBackgroundResource(R.drawable.tab_pressed);
				loadLeaders(Enums.Leaders.FightsWon);
				break;
	
			case R.id.tabJobs:
				HashMap<String, String> parameters3 = new HashMap<String, String>();
				parameters3.put("Tabs", "Missions");
				
				Settings.logEvent(CoreConstants.FlurryEvents.LEADERBOARD_TABS_PARAM, parameters3);
	
				resetTabsAndData(true);
				findViewById(R.id.tabJobs).setBackgroundResource(R.drawable.tab_pressed);
				loadLeaders(Enums.Leaders.JobsDone);
				break;
	
			case R.id.tabKills:
				HashMap<String, String> parameters4 = new HashMap<String, String>();
				parameters4.put("Tabs", "BountyKills");
				
				Settings.logEvent(CoreConstants.FlurryEvents.LEADERBOARD_TABS_PARAM, parameters4);
	
				resetTabsAndData(true);
				findViewById(R.id.tabKills).setBackgroundResource(R.drawable.tab_pressed);
				loadLeaders(Enums.Leaders.BountyKills);
				break;
	
			case R.id.tabBalance:
				HashMap<String, String> parameters5 = new HashMap<String, String>();
				parameters5.put("Tabs", "Balance");
				
				Settings.logEvent(CoreConstants.FlurryEvents.LEADERBOARD_TABS_PARAM, parameters5);
	
				resetTabsAndData(true);
				findViewById(R.id.tabBalance).setBackgroundResource(R.drawable.tab_pressed);
				loadLeaders(Enums.Leaders.BankBalance);
				break;
		}
	}

	/**
	 * With resetTabs false only the ten rows are cleared, which updateUI relies on so a shorter
	 * list leaves no old names: a list of 7 leaves rows 8 to 10 showing "---" and "--".
	 */
	private void resetTabsAndData(boolean resetTabs) {
		if (resetTabs) {
			findViewById(R.id.tabLevel).setBackgroundResource(R.drawable.tab_up);
			findViewById(R.id.tabFights).setBackgroundResource(R.drawable.tab_up);
			findViewById(R.id.tabJobs).setBackgroundResource(R.drawable.tab_up);
			findViewById(R.id.tabKills).setBackgroundResource(R.drawable.tab_up);
			findViewById(R.id.tabBalance).setBackgroundResource(R.drawable.tab_up);
		}

		((TextView) findViewById(R.id.txtPlayerName01)).setText("---");
		((TextView) findViewById(R.id.txtPlayerName02)).setText("---");
		((TextView) findViewById(R.id.txtPlayerName03)).setText("---");
		((TextView) findViewById(R.id.txtPlayerName04)).setText("---");
		((TextView) findViewById(R.id.txtPlayerName05)).setText("---");
		((TextView) findViewById(R.id.txtPlayerName06)).setText("---");
		((TextView) findViewById(R.id.txtPlayerName07)).setText("---");
		((TextView) findViewById(R.id.txtPlayerName08)).setText("---");
		((TextView) findViewById(R.id.txtPlayerName09)).setText("---");
		((TextView) findViewById(R.id.txtPlayerName10)).setText("---");

		((TextView) findViewById(R.id.txtStats01)).setText("--");
		((TextView) findViewById(R.id.txtStats02)).setText("--");
		((TextView) findViewById(R.id.txtStats03)).setText("--");
		((TextView) findViewById(R.id.txtStats04)).setText("--");
		((TextView) findViewById(R.id.txtStats05)).setText("--");
		((TextView) findViewById(R.id.txtStats06)).setText("--");
		((TextView) findViewById(R.id.txtStats07)).setText("--");
		((TextView) findViewById(R.id.txtStats08)).setText("--");
		((TextView) findViewById(R.id.txtStats09)).setText("--");
		((TextView) findViewById(R.id.txtStats10)).setText("--");
	}


	/**
	 * Scrolls back to the top, then draws from the category's cached list if one exists, or else
	 * fetches it from the server.
	 */
	private void loadLeaders(Enums.Leaders type) {
		boolean needToLoad = false;
		
		((ScrollView) findViewById(R.id.scrollLBoard)).scrollTo(0, 0);

		/* Check if we have data for the desired leaders type yet */
		if (type == Enums.Leaders.GameLevel && gameLeaders == null)
			needToLoad = true;
		else if (type == Enums.Leaders.FightsWon && fightLeaders == null)
			needToLoad = true;
		else if (type == Enums.Leaders.JobsDone && jobsLeaders == null)
			needToLoad = true;
		else if (type == Enums.Leaders.BountyKills && bountyLeaders == null)
			needToLoad = true;
		else if (type == Enums.Leaders.BankBalance && richLeaders == null)
			needToLoad = true;
		
		if (needToLoad) { // need to load from server
			// The type field is set before the worker starts so updateUI reads the list the worker
			// fills.
			this.type = type;

            waitDialog = new ProgressDialog(this);
            waitDialog.setMessage(getString(R.string.txt_load) + "...");
            waitDialog.setIndeterminate(true);
            waitDialog.show();
			
			// The network call runs off the main thread; only the posted updateUIViews touches the
			// views.
			Thread t = new Thread() {
				@Override
				public void run() {
					loadTopGangsters(type);
					// The result is posted unless back was pressed. After back the list is still
					// cached but the rows are not redrawn; after pause or stop they are redrawn
					// on resume.
					if (!avoidUIUpdation)
						lBoardHandler.post(updateUIViews);
				}
			};
			t.start();
		} else { // already have the data. load it.
			// Cached data is drawn at once on the main thread with no spinner.
			this.type = type;
			updateUI();
		}
	}
	
	/**
	 * Runs on the worker thread. It asks for 10 gangs, sends the player's gang id under both key
	 * spellings and maps the category to a LeaderType value before calling LeadersBoard.aspx. On a
	 * GWException the response stays empty, nothing is parsed and the field stays null, so
	 * updateUI shows the failure dialog.
	 */
	private void loadTopGangsters(Enums.Leaders type) {
		String response = "";
		try {
			// Make the request
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("GangLimitSize", "10");
			params.put("GangID", String.valueOf(CoreConstants.GANG_INFO.getId()));
			params.put("gangId", String.valueOf(CoreConstants.GANG_INFO.getId()));
			
			if (type == Enums.Leaders.GameLevel)
				params.put("LeaderType", "Levels");
			if (type == Enums.Leaders.FightsWon)
				params.put("LeaderType", "Fighters");
			if (type == Enums.Leaders.JobsDone)
				params.put("LeaderType", "Jobs");
			if (type == Enums.Leaders.BountyKills)
				params.put("LeaderType", "Bounty");
			if (type == Enums.Leaders.BankBalance)
				params.put("LeaderType", "Bankers");

			response = ConnectionManager.sendRequest("LeadersBoard.aspx", params);
		} catch (GWException e) {
			// avoid pop-up dialog here and continue with the processing
		}

		// An empty response or one containing "<Exception>" is not parsed, which leaves the
		// category's field null.
		if (!response.equals("") && !response.contains("<Exception>")){
			try {
				// The parsed list goes into the field for this category; a parse failure also
				// leaves the field null.
				List<GangInfo> leaders = XMLResponseParser.getGameLeaders(response, null, type);

				if (type == Enums.Leaders.GameLevel)
					gameLeaders = leaders;
				else if (type == Enums.Leaders.FightsWon)
					fightLeaders = leaders;
				else if (type == Enums.Leaders.JobsDone)
					jobsLeaders = leaders;
				else if (type == Enums.Leaders.BountyKills)
					bountyLeaders = leaders;
				else if (type == Enums.Leaders.BankBalance)
					richLeaders = leaders;
				
			 }catch (GWException e) {
				 // avoid pop-up dialog here and continue with the processing
			}
		}
	}

	/**
	 * Runs on the main thread. It dismisses the spinner, picks the list for the current category,
	 * clears the rows, then shows either a failure dialog for a null list or up to ten rows. It
	 * ends by refreshing the header values.
	 */
	private void updateUI() {
		try{
           if (waitDialog != null) 
                waitDialog.dismiss();  
		}catch(Exception e){}

		List<GangInfo> leaders = null;
	
		if (type == Enums.Leaders.GameLevel)
			leaders = gameLeaders;
		else if (type == Enums.Leaders.FightsWon)
			leaders = fightLeaders;
		else if (type == Enums.Leaders.JobsDone)
			leaders = jobsLeaders;
		else if (type == Enums.Leaders.BountyKills)
			leaders = bountyLeaders;
		else if (type == Enums.Leaders.BankBalance)
			leaders = richLeaders;
		
		resetTabsAndData(false);
		
		if (leaders == null){
			AlertDialog.Builder failureDialog = new AlertDialog.Builder(this)
	    		.setTitle(getString(R.string.dialog_title))
				.setMessage(getString(R.string.msg_load_lb_failed))
				.setPositiveButton(getString(R.string.txt_ok), null);
			
			failureDialog.show();
		}else{
	
			// Each row is filled only if the list is long enough; entries past the tenth are never
			// shown, and the request asks for ten.
			if (leaders.size() > 0) {
				((TextView) findViewById(R.id.txtPlayerName01)).setText(leaders.get(0).getName());
				((TextView) findViewById(R.id.txtStats01)).setText(getAppropriateStat(leaders.get(0), type));
			}
			
			if (leaders.size() > 1) {
				((TextView) findViewById(R.id.txtPlayerName02)).setText(leaders.get(1).getName());
				((TextView) findViewById(R.id.txtStats02)).setText(getAppropriateStat(leaders.get(1), type));
			}
			
			if (leaders.size() > 2) {
				((TextView) findViewById(R.id.txtPlayerName03)).setText(leaders.get(2).getName());
				((TextView) findViewById(R.id.txtStats03)).setText(getAppropriateStat(leaders.get(2), type));
			}
			
			if (leaders.size() > 3) {
				((TextView) findViewById(R.id.txtPlayerName04)).setText(leaders.get(3).getName());
				((TextView) findViewById(R.id.txtStats04)).setText(getAppropriateStat(leaders.get(3), type));
			}
			
			if (leaders.size() > 4) {
				((TextView) findViewById(R.id.txtPlayerName05)).setText(leaders.get(4).getName());
				((TextView) findViewById(R.id.txtStats05)).setText(getAppropriateStat(leaders.get(4), type));
			}
			
			if (leaders.size() > 5) {
				((TextView) findViewById(R.id.txtPlayerName06)).setText(leaders.get(5).getName());
				((TextView) findViewById(R.id.txtStats06)).setText(getAppropriateStat(leaders.get(5), type));
			}
			
			if (leaders.size() > 6) {
				((TextView) findViewById(R.id.txtPlayerName07)).setText(leaders.get(6).getName());
				((TextView) findViewById(R.id.txtStats07)).setText(getAppropriateStat(leaders.get(6), type));
			}
			
			if (leaders.size() > 7) {
				((TextView) findViewById(R.id.txtPlayerName08)).setText(leaders.get(7).getName());
				((TextView) findViewById(R.id.txtStats08)).setText(getAppropriateStat(leaders.get(7), type));
			}
			
			if (leaders.size() > 8) {
				((TextView) findViewById(R.id.txtPlayerName09)).setText(leaders.get(8).getName());
				((TextView) findViewById(R.id.txtStats09)).setText(getAppropriateStat(leaders.get(8), type));
			}
			
			if (leaders.size() > 9) {
				((TextView) findViewById(R.id.txtPlayerName10)).setText(leaders.get(9).getName());
				((TextView) findViewById(R.id.txtStats10)).setText(getAppropriateStat(leaders.get(9), type));
			}
			
		}
		
		// The header values are refreshed after both the failure and the success paths.
		updateUserStats();
	}
	
	/**
	 * The stat is chosen by the type field, which loadLeaders set to the same category updateUI
	 * passes in. Bank balance is formatted as cash, the other stats as plain numbers, and "???" is
	 * returned if no category matches.
	 */
	private String getAppropriateStat(GangInfo gang, Enums.Leaders type) {
		String statValue = "???";
		
		if (this.type == Enums.Leaders.GameLevel)
			statValue = String.valueOf(gang.getLevel());
		else if (this.type == Enums.Leaders.FightsWon)
			statValue = String.valueOf(gang.getFightsWon());
		else if (this.type == Enums.Leaders.JobsDone)
			statValue = String.valueOf(gang.getNumberOfJobs());
		else if (this.type == Enums.Leaders.BountyKills)
			statValue = String.valueOf(gang.getBountykills());
		else if (this.type == Enums.Leaders.BankBalance)
			statValue = Methods.getFormattedCash(gang.getBankBalance());
		
		return statValue;
	}
		
	/**
	 * Refreshes cash and the current energy, health and stamina, but not the maxima, level or
	 * experience.
	 */
	private void updateUserStats() {
		String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
		((TextView) findViewById(R.id.txtCash)).setText(cash);

		((TextView) findViewById(R.id.txtCurrentEnergy)).setText(String.valueOf(CoreConstants.GANG_INFO.getCurrentEnergy()));
		((TextView) findViewById(R.id.txtCurrentHealth)).setText(String.valueOf(CoreConstants.GANG_INFO.getCurrentHealth()));
		((TextView) findViewById(R.id.txtCurrentStamina)).setText(String.valueOf(CoreConstants.GANG_INFO.getCurrentStamina()));
	}

	/**
	 * On back, cancels the timer, marks the screen stopped and blocks the posting of any fetch
	 * still running, then finishes; the key still goes to super.onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				timer.cancel();
			} catch (Exception e) {
			}
			timer = null;
            isStopped = true;
			avoidUIUpdation = true; // don't have to update UI later
			this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {        
		// Stops the once-a-second refresh. isPaused also holds a finished load's redraw until
		// onResume.
		StopUiThread();
        // onResume uses this flag to tell a return from a pause apart from the first resume after
        // onCreate.
        isPaused = true;    
		super.onPause();
	}
	/**
	 * Opens ReportErr with the given package name and finishes this screen.
	 */
	private void reportErr(String packageNameProvided){
		Intent reportErrIntent = new Intent(this, ReportErr.class);
			reportErrIntent.putExtra("packageName", packageNameProvided);
			startActivity(reportErrIntent);
	    	finish();
		}
	@Override
	public void onResume() {
		// Only a resume that follows a pause does this work, so the first resume after onCreate
		// does not repeat creation.
		if (isPaused) {
			// A non-empty name from Settings.checkGameChoori sends the user to ReportErr instead
			// of restoring the screen.
			String packageName=Settings.checkGameChoori(this);
			if(packageName != null && !packageName.equals("")) {
				reportErr(packageName);
				isStopped = false;
			}
			else {
                // Restarts the refresh thread that onPause stopped and reloads the header, which
                // may have changed while paused.
                StartUiThread();
				loadAndDisplayUserData();
				if (isResponsePending) {
					isResponsePending = false;
					// The held redraw is posted rather than run here because isPaused is still
					// true until the end of this block; when the handler runs it, both flags are
					// clear and updateUIViews draws instead of holding it again.
					lBoardHandler.post(updateUIViews);
				}
			}
			isPaused = false;
		}	

		super.onResume();	
	}
	
	@Override
	public void onStop() {
		// From here until onRestart, finished fetches are held instead of drawn.
		isStopped = true;
		super.onStop();
	}
	
	@Override
	public void onRestart() {
		// After a stop the header is reloaded and the flag cleared before onResume, so a held
		// result can be drawn there.
		if (isStopped) {
			loadAndDisplayUserData();
			isStopped = false;
		}

		super.onRestart();		
	}
	
	@Override
	protected void onDestroy() {
		// Passes the root view of this screen to Settings.unbindDrawables, then asks the runtime
		// for a garbage collection before the parent's onDestroy.
		Settings.unbindDrawables(findViewById(R.id.Root_LBoard));
		System.gc();
		super.onDestroy();
	}
}
