/*
 * Shows one war of the player's gang group: a countdown while it waits to start, live scores and
 * tabbed lists while it runs, and the final result once a history record exists. Each server call
 * (load war, refresh, post message) runs on its own worker thread and hands its outcome back to
 * the main thread through a Handler, where a Runnable redraws the screen. War data lives in static
 * CoreConstants fields, and gangGroupWarsInfo keeps a local working copy that the tabs and the
 * fight-return path update. A background ticker thread posts a stat refresh every second between
 * resume and pause, and the fight screen is opened for a result so the local lists and scores can
 * be synced back.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.FightResultInfo;
import com.melviren.roleplayinggame.bo.GangGroupWarsHistoryInfo;
import com.melviren.roleplayinggame.bo.GangGroupWarsInfo;
import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.bo.GangMessageInfo;
import com.melviren.roleplayinggame.bo.ListContainer;
import com.melviren.roleplayinggame.bo.ResponseStatus;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.CoreConstants.Typefaces;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.EventListAdapter;
import com.zenlenix.nationsatwar.UI.Views.MessagesListAdapter;
import com.zenlenix.nationsatwar.UI.Views.TextProgressBar;
import com.zenlenix.nationsatwar.UI.Views.WarFightersView;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.CustomTimer;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Displays the War Details
 *
 */

public class WarActivity extends RPGParentActivity implements OnClickListener {

   /**
    * Inserted into the hospitalized message of the fight result; it keeps its empty default unless
    * set elsewhere.
    */
   String targetName = "";
   /**
    * Ids of targets reported as hospitalized; these are sent to the fight screen and replaced by
    * the list it hands back.
    */
   private List<Long> hospitalizedList = new ArrayList<Long>();
   private List<Long> deadList = new ArrayList<Long>();
   /**
    * Request code that onActivityResult matches to tell a return from the fight screen apart from
    * other results.
    */
   private static final int OPEN_FIGHT_ACTION_FOR_FIGHTING = 9990;
   private final Handler updateHandler = new Handler();

   /**
    * Data that updateUI redraws with when a pending fightResult is shown.
    */
   GangGroupWarsInfo gangGroupWarsInfo_FightResult;

   /**
    * While false, onActivityResult adopts the hospitalized and dead lists returned by the fight
    * screen.
    */
   private boolean DONT_UPDATE_LISTS;
   /**
    * Gang level recorded just before the fight screen opens; a higher level on return means the
    * gang levelled up during the fight.
    */
   private int currentLevel;
   boolean levelIncreased = false;

   private FightResultInfo fightResult;
   private GangInfo gangInfo;

   /**
    * When it equals "death", openFightResultDialog replaces any hospitalized or killed text with
    * the user-died message.
    */
   String wonLostStatus = "";
   private int requestCode;
   /**
    * Parser result: index 0 holds the status, compared with "success", and index 1 holds the
    * message shown in toasts.
    */
   private String[] responseMsg;
   private ProgressBar progressBar;
   /**
    * Countdown driver for remaining_time; waitingWar and startingWar cancel it before starting a
    * new countdown, and onDestroy cancels it.
    */
   private CustomTimer customTimer;
   private TextView txtCashTime, txtEnergyTime, txtHealthTime, txtStaminaTime;

   private String errorMessage = "";

   /**
    * Set in onPause so that onResume reruns its checks only when coming back from a pause, not on
    * the first start.
    */
   private boolean isPaused = false;
   private boolean isStopped = false;
   /**
    * Created during field initialisation on the main thread, so runnables posted from worker
    * threads run on the UI thread.
    */
   private final Handler uiHandler = new Handler();
   private long clickedTime = 0;
   int oppGender = 1;
   /**
    * Local working copy of the war; loadWar either replaces it with the global or copies only the
    * message lists into it.
    */
   GangGroupWarsInfo gangGroupWarsInfo;
   private Timer timer;
   private final Handler timerViewsHandler = new Handler();
   /**
    * Ticker thread built from the updateUI runnable; a non-null value means a ticker is already
    * running.
    */
   private Thread myRefreshThread = null;
   ResponseStatus responseStatus;
   /**
    * Holds results of actions; no shown code here reads it.
    */
   private HashMap<String, String> actionResults = null;
   /**
    * Posted after the first full load, so a failed load can offer a retry dialog instead of the
    * plain failure message.
    */
   final Runnable displayUIAfterLoadWar = new Runnable() {
      public void run() {
         showUIAfterLoadWar();
      }
   };
   /**
    * Posted after refreshes, local status changes and fight returns to redraw whichever war state
    * is current.
    */
   final Runnable displayUIResult = new Runnable() {
      public void run() {
         updateUIForResults();
      }
   };

   /**
    * Starts the one-second ticker only when none is running, so repeated resumes never stack
    * several threads.
    */
   public void StartUiThread() {
      if (myRefreshThread == null) {
         myRefreshThread = new Thread(new updateUI());
         myRefreshThread.start();
      }

   }

   /**
    * Interrupting ends the ticker's loop; clearing the field lets StartUiThread create a fresh
    * thread later.
    */
   public void StopUiThread() {
      if (myRefreshThread != null) {
         myRefreshThread.interrupt();
         myRefreshThread = null;
      }
   }

   /**
    * Wraps the updateUI method so the fight-result redraw can be posted as a Runnable.
    */
   Runnable updateUIStats = new Runnable() {
      public void run() {
         updateUI();
      }
   };
   /**
    * Main-thread handler used by showToast and the post-message flow.
    */
   Handler handler = new Handler();
   /**
    * Tab ids passed to loadAndDisplayUserData(int) and setHeightOfVisitNeighborhood to choose
    * which list or panel to build.
    */
   private static final int EVENTS = 1, FIGHT = 2, WALLMESSAGES = 3, CHATMESSAGES = 4;

   /**
    * Tab currently shown; updateUIWithResults redraws this tab after a refresh or after a message
    * is posted.
    */
   private int tab;
   String message;
   /**
    * Message kind sent with a post: -1 outside the message tabs, 0 on the wall tab and 1 on the
    * chat tab, as set in loadAndDisplayUserData(int).
    */
   private int postMessageType = -1;

   /**
    * Sets up the screen, starts the ticker and begins the first war load; any exception during
    * setup shows the load-failed dialog instead of crashing.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      Log.i("dalvikvm", getClass().getName() + "");
      System.gc();
      try {
         // The layout is taken from UIManager and set before the parent onCreate runs.
         setContentView(UIManager.getUserInterface().getWarScreen());
         super.onCreate(savedInstanceState);
         responseMsg = new String[2];
         // Clearing both war globals first means showUIAfterLoadWar sees null only when this load
         // itself failed, never stale data from an earlier screen.
         CoreConstants.GANGGROUP_WARS_INFO = null;
         CoreConstants.GANGGROUP_WARS_HISTORY_INFO = null;
         // Resets the guard so the first attack tap may open the fight screen.
         Constants.IS_FIGHTACTION_INITIALIZED = false;
         prepareGameScreen();
         prepareScreen();
         setClickListners();

         // The stats header stays hidden until updateUIForResults shows it after war data arrives.
         hideHadderTop();
         // The ticker starts before data loads, so the counters begin updating straight away.
         StartUiThread();
         loadAndDisplayUserData();
         // Must exist before the war load finishes, because waitingWar and startingWar call cancle
         // and start a countdown on it.
         customTimer = new CustomTimer(this);

         // Full load with the WAR_ALL filter; the result goes through showUIAfterLoadWar.
         getWar(getString(R.string.msg_load_war), CoreConstants.FILTERTYPES.WAR_ALL);

      } catch (Exception e) {
         // Any setup failure is logged and reported with the load-war-failed dialog.
         Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN GangGroups: " + e.toString());
         Settings.showDialog(this, getString(R.string.msg_load_war_failed));
      }
   }

   /**
    * Always queries the server; posting displayUIAfterLoadWar afterwards hands control back to the
    * main thread, where the wait dialog is dismissed.
    */
   private void getWar(final String message, final int filterType) {
      showWaitDialog(message + "...");
      // The request blocks, so it runs off the main thread.
      Thread t = new Thread() {
         public void run() {
            loadWar(filterType);
            uiHandler.post(displayUIAfterLoadWar);
         }
      };
      t.start();
   }

   /**
    * When both war globals are still null after the load, the user gets a non-cancelable dialog
    * with Load to retry (mode 1) or Close to end the screen.
    */
   private void showUIAfterLoadWar() {
      dismissWaitDialog();
      // Both null means the parse did not fill either global, for example because the request
      // failed and loadWar skipped parsing.
      if (CoreConstants.GANGGROUP_WARS_HISTORY_INFO == null && CoreConstants.GANGGROUP_WARS_INFO == null) {
         showLoadWarDialog(this, getString(R.string.msg_could_not_load_war_net_fail), 1);
      } else {
         updateUIForResults();
      }
   }

   /**
    * Hides the stats header; updateUIForResults makes it visible again.
    */
   private void hideHadderTop() {
      ((LinearLayout) findViewById(R.id.haddertop)).setVisibility(View.GONE);
   }

   /**
    * Caches the four timer TextViews that updateCounters writes every second and applies the bold
    * or regular typefaces.
    */
   private void prepareGameScreen() {

      // Kept in fields because updateCounters sets them every second and repeating the lookup each
      // tick would be wasteful.
      txtCashTime = (TextView) findViewById(R.id.txtCashTime);
      txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
      txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
      txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);

      ((TextView) findViewById(R.id.txtCash)).setTypeface(Typefaces.BOLD);
      ((TextView) findViewById(R.id.txtCashTime)).setTypeface(Typefaces.REGULAR);

      ((TextView) findViewById(R.id.labelExperience)).setTypeface(Typefaces.REGULAR);
      ((TextView) findViewById(R.id.txtExpPoints)).setTypeface(Typefaces.BOLD);

      ((TextView) findViewById(R.id.labelLevel)).setTypeface(Typefaces.REGULAR);
      ((TextView) findViewById(R.id.txtLevel)).setTypeface(Typefaces.BOLD);

      ((TextView) findViewById(R.id.txtCurrentEnergy)).setTypeface(Typefaces.BOLD);
      ((TextView) findViewById(R.id.txtCurrentHealth)).setTypeface(Typefaces.BOLD);
      ((TextView) findViewById(R.id.txtCurrentStamina)).setTypeface(Typefaces.BOLD);
      ((TextView) findViewById(R.id.txtGangSize)).setTypeface(Typefaces.BOLD);
      ((TextView) findViewById(R.id.txtMaxEnergy)).setTypeface(Typefaces.BOLD);
      ((TextView) findViewById(R.id.txtMaxHealth)).setTypeface(Typefaces.BOLD);
      ((TextView) findViewById(R.id.txtMaxStamina)).setTypeface(Typefaces.BOLD);

      ((TextView) findViewById(R.id.txtEnergyTime)).setTypeface(Typefaces.REGULAR);
      ((TextView) findViewById(R.id.txtHealthTime)).setTypeface(Typefaces.REGULAR);
      ((TextView) findViewById(R.id.txtStaminaTime)).setTypeface(Typefaces.REGULAR);
      ((TextView) findViewById(R.id.labelGang)).setTypeface(Typefaces.REGULAR);

      // Missing views here are ignored, so the screen still opens when a layout lacks the header
      // or list.
      try {
         ((RelativeLayout) findViewById(R.id.hadder)).setVisibility(View.INVISIBLE);

         ((ListView) findViewById(R.id.ll_list)).setOnItemSelectedListener(null);
         ((ListView) findViewById(R.id.ll_list)).setCacheColorHint(Color.TRANSPARENT);
         ((ListView) findViewById(R.id.ll_list)).requestFocus(0);

      } catch (Exception ex) {

      }

   }

   /**
    * Fills the stats header from CoreConstants.GANG_INFO; with no gang loaded there is nothing to
    * show, so the game restarts from StartGame.
    */
   private void loadAndDisplayUserData() {

      // A null gang means global state was lost, so the app goes back to its start screen.
      if (CoreConstants.GANG_INFO == null) {
         restartGame();
      } else {
         try {

            // Cash is shown through Methods.getFormattedCash, while the other stats are shown as
            // plain numbers and "/max" labels.
            String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
            ((TextView) findViewById(R.id.txtCash)).setText(cash);
            ((TextView) findViewById(R.id.txtLevel)).setText("0");
            ((TextView) findViewById(R.id.txtCurrentEnergy)).setText(CoreConstants.GANG_INFO.getCurrentEnergy() + "");
            ((TextView) findViewById(R.id.txtMaxEnergy)).setText("/" + CoreConstants.GANG_INFO.getMaxEnergy());
            ((TextView) findViewById(R.id.txtCurrentHealth)).setText(CoreConstants.GANG_INFO.getCurrentHealth() + "");
            ((TextView) findViewById(R.id.txtMaxHealth)).setText("/" + CoreConstants.GANG_INFO.getMaxHealth());
            ((TextView) findViewById(R.id.txtCurrentStamina)).setText(CoreConstants.GANG_INFO.getCurrentStamina() + "");
            ((TextView) findViewById(R.id.txtMaxStamina)).setText("/" + CoreConstants.GANG_INFO.getMaxStamina());
            ((TextView) findViewById(R.id.txtGangSize)).setText(CoreConstants.GANG_INFO.getGangSize() + "");
            ((TextView) findViewById(R.id.txtLevel)).setText(CoreConstants.GANG_INFO.getLevel() + "");

            // The level bar runs from 0 to the level's max experience; for example max 500 with
            // 320 earned fills the bar to 320/500 and shows "(320/500)".
            progressBar = (ProgressBar) findViewById(R.id.levelProgress);
            progressBar.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
            progressBar.setProgress(CoreConstants.GANG_INFO.getLevelExperience());

            TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
            txtExpPoints.setText("(" + CoreConstants.GANG_INFO.getLevelExperience() + "/" + CoreConstants.GANG_INFO.getLevelMaxExperience() + ")");
         } catch (Exception e) {
            Settings.showDialog(this, getString(R.string.msg_load_ganggroups_failed));
         }
      }

   }

   /**
    * Opens StartGame and finishes this screen, then also finishes the saved dashboard activity; a
    * missing dashboard is ignored.
    */
   private void restartGame() {
      Intent restart = new Intent(this, StartGame.class);
      startActivity(restart);
      finish();
      // Constants.dashBoard may not be set; the exception is swallowed so the restart still
      // proceeds.
      try {
         Constants.dashBoard.finish();
      } catch (Exception ex) {
      }
   }

   /**
    * Clears the list's selection listener, makes its cache colour transparent and gives it focus.
    */
   private void prepareScreen() {
      ((ListView) findViewById(R.id.ll_list)).setOnItemSelectedListener(null);
      ((ListView) findViewById(R.id.ll_list)).setCacheColorHint(Color.TRANSPARENT);
      ((ListView) findViewById(R.id.ll_list)).requestFocus(0);
   }

   /**
    * Shows or hides the message input row; only the wall and chat tabs show it.
    */
   private void setPostMessageLayoutVisible(int visibility) {
      findViewById(R.id.hadder_postmeg).setVisibility(visibility);
   }

   /**
    * Unlike the two-argument getWar, the server call can be skipped to redraw from cached data;
    * WAR_MESSAGES results redraw the current tab, and every other filter redraws the whole war
    * view.
    */
   private void getWar(final boolean loadFromServer, final String message, final int filterType) {
      showWaitDialog(message + "...");
      Thread t = new Thread() {
         public void run() {
            // With loadFromServer false the cached gangGroupWarsInfo is redrawn as it stands, as
            // startWarAfterWaiting does after switching the status.
            if (loadFromServer) {
               loadWar(filterType);
            }
            // A messages-only refresh just rebuilds the active tab through displayUI instead of
            // redrawing the whole war screen.
            if (filterType == CoreConstants.FILTERTYPES.WAR_MESSAGES) {
               uiHandler.post(displayUI);
            } else {
               uiHandler.post(displayUIResult);
            }
         }
      };
      t.start();
   }

   /**
    * Fetches the war for the current gang and parses it with the given filter; any network or
    * parse failure leaves the previous data in place.
    */
   private void loadWar(int filterType) {
      String response = "";
      try {
         HashMap<String, String> params = new HashMap<String, String>();
         // The only parameter is the player's gang id; the server works out the war from it.
         params.put("gangId", CoreConstants.GANG_INFO.getId() + "");

         // On a failed request response stays empty and the parse block below is skipped.
         response = ConnectionManager.sendRequest("getWar.aspx", params);
      } catch (Exception e) {
      }
      try {
         if (!response.equals("")) {
            // The filter is passed to the parser, which returns the status and message pair.
            responseMsg = XMLResponseParser.getGangGroupWars(response, filterType);
            if (responseMsg[0] != null && responseMsg[0].equals("success")) {
               // A messages-only refresh copies just the wall and chat lists into the local
               // object, keeping its scores and status.
               if (filterType == CoreConstants.FILTERTYPES.WAR_MESSAGES) {
                  gangGroupWarsInfo.setChatMessagesList(CoreConstants.GANGGROUP_WARS_INFO.getChatMessagesList());
                  gangGroupWarsInfo.setMessagesList(CoreConstants.GANGGROUP_WARS_INFO.getMessagesList());
               } else {
                  // Any other filter adopts the freshly parsed global object as the local working
                  // copy.
                  gangGroupWarsInfo = CoreConstants.GANGGROUP_WARS_INFO;
               }
            } else {
               // Runs on the worker thread; showToast posts to the main-thread handler, so it can
               // be called from here.
               showToast(responseMsg[1], this);
            }

         }
      } catch (Exception e) {
      }
   }

   /**
    * Picks what to draw: a history record wins, otherwise status 1 draws the waiting view and
    * status 2 the running view, each followed by the fight tab.
    */
   private void updateUIForResults() {
      dismissWaitDialog();
      ((LinearLayout) findViewById(R.id.haddertop)).setVisibility(View.VISIBLE);
      // A non-null history means the war is over, so the result panel is shown whatever the local
      // status says.
      if (CoreConstants.GANGGROUP_WARS_HISTORY_INFO != null) {
         showResult(CoreConstants.GANGGROUP_WARS_HISTORY_INFO);
      } else if (gangGroupWarsInfo != null) {
         // Status values other than 1 or 2 draw nothing besides the header.
         if (gangGroupWarsInfo.getStatus() == 1) {
            waitingWar(gangGroupWarsInfo);
            loadAndDisplayUserData(FIGHT);
         } else if (gangGroupWarsInfo.getStatus() == 2) {
            startingWar(gangGroupWarsInfo);
            loadAndDisplayUserData(FIGHT);
         }
      } else {
         showLoadFailuerMessage();
      }
   }

   /**
    * Swaps the body for the result panel and colours each gang name green or red depending on
    * whether the winner matches the player's gang group name, ignoring case.
    */
   private void showResult(GangGroupWarsHistoryInfo gangGroupWarsHistoryInfo) {
      showResultVisible(true);
      String winner = gangGroupWarsHistoryInfo.getWinner();
      // A null winner is compared as an empty string instead of throwing.
      if ((winner != null ? winner : "").equalsIgnoreCase(gangGroupWarsHistoryInfo.getMyGangGroupName())) {
         ((TextView) findViewById(R.id.congratsTxt)).setText(getString(R.string.msg_congratulations));
         ((TextView) findViewById(R.id.warWonMessage)).setText(getString(R.string.msg_your_gang_won_war));

         ((TextView) findViewById(R.id.mygang_name_result)).setTextColor(Color.GREEN);
         ((TextView) findViewById(R.id.opponentgang_name_result)).setTextColor(Color.RED);
      } else {
         ((TextView) findViewById(R.id.congratsTxt)).setText(getString(R.string.msg_oh_sorry));
         ((TextView) findViewById(R.id.warWonMessage)).setText(getString(R.string.msg_ganggroup_lost_war));

         ((TextView) findViewById(R.id.mygang_name_result)).setTextColor(Color.RED);
         ((TextView) findViewById(R.id.opponentgang_name_result)).setTextColor(Color.GREEN);
      }

      ((TextView) findViewById(R.id.mygang_name_result)).setText(gangGroupWarsHistoryInfo.getMyGangGroupName() + "");
      ((TextView) findViewById(R.id.opponentgang_name_result)).setText(gangGroupWarsHistoryInfo.getOpponentGangGroupName() + "");
      ((TextView) findViewById(R.id.looted_valA_result)).setText(gangGroupWarsHistoryInfo.getCoinGainedMyGangFormated() + "");
      ((TextView) findViewById(R.id.wins_valA_result)).setText(gangGroupWarsHistoryInfo.getWinCountMyGang() + "");
      ((TextView) findViewById(R.id.kills_valA_result)).setText(gangGroupWarsHistoryInfo.getKillCountMyGang() + "");
      ((TextView) findViewById(R.id.looted_valB_result)).setText(gangGroupWarsHistoryInfo.getCoinGainedOppnentsFormated() + "");
      ((TextView) findViewById(R.id.wins_valB_result)).setText(gangGroupWarsHistoryInfo.getWinCountOppnents() + "");
      ((TextView) findViewById(R.id.kills_valB_result)).setText(gangGroupWarsHistoryInfo.getKillCountOppnents() + "");

   }

   /**
    * Waiting layout: both gang names appear only in the waiting labels, the stat columns and
    * centre block are hidden, and the start-in label and countdown are shown.
    */
   private void waitingWar(GangGroupWarsInfo gangGroupWarsInfo) {
      try {
         showResultVisible(false);
         TextView txtMyGangName = (TextView) findViewById(R.id.mygang_name);
         txtMyGangName.setText(gangGroupWarsInfo.getMyGangGroup().getName());
         // The name is still set while hidden, so startingWar only has to make it visible.
         txtMyGangName.setVisibility(View.GONE);

         ((TextView) findViewById(R.id.waiting_textA)).setVisibility(View.VISIBLE);
         ((TextView) findViewById(R.id.waiting_textA)).setText(gangGroupWarsInfo.getMyGangGroup().getName());

         ((LinearLayout) findViewById(R.id.leftA)).setVisibility(View.GONE);
         ((LinearLayout) findViewById(R.id.rightA)).setVisibility(View.GONE);

         ((RelativeLayout) findViewById(R.id.center_)).setVisibility(View.INVISIBLE);
         ((TextView) findViewById(R.id.txtStartIn)).setVisibility(View.VISIBLE);

         TextView txtOppGangName = (TextView) findViewById(R.id.opponentgang_name);
         txtOppGangName.setText(gangGroupWarsInfo.getOpponentGangGroup().getName());
         txtOppGangName.setVisibility(View.GONE);
         ((TextView) findViewById(R.id.waiting_textB)).setVisibility(View.VISIBLE);
         ((TextView) findViewById(R.id.waiting_textB)).setText(gangGroupWarsInfo.getOpponentGangGroup().getName());
         ((LinearLayout) findViewById(R.id.leftB)).setVisibility(View.GONE);
         ((LinearLayout) findViewById(R.id.rightB)).setVisibility(View.GONE);

         TextView txtTimeValue = (TextView) findViewById(R.id.remaining_time);
         // Any running countdown is cancelled first so only one timer writes to remaining_time.
         customTimer.cancle();
         customTimer.setTimerWarWaiting(txtTimeValue, gangGroupWarsInfo);
      } catch (Exception ex) {
      }
   }

   /**
    * Running layout: hides the waiting labels, shows both gang names with loot, wins and kills,
    * and fills the progress bar and percentage from the player's progress points.
    */
   private void startingWar(GangGroupWarsInfo gangGroupWarsInfo) {
      try {
         showResultVisible(false);
         ((TextView) findViewById(R.id.waiting_textA)).setVisibility(View.GONE);
         ((TextView) findViewById(R.id.waiting_textB)).setVisibility(View.GONE);
         ((TextView) findViewById(R.id.txtStartIn)).setVisibility(View.INVISIBLE);

         ((RelativeLayout) findViewById(R.id.center_)).setVisibility(View.VISIBLE);
         ((TextView) findViewById(R.id.mygang_name)).setVisibility(View.VISIBLE);
         ((TextView) findViewById(R.id.opponentgang_name)).setVisibility(View.VISIBLE);

         TextView txtMyGangName = (TextView) findViewById(R.id.mygang_name);
         txtMyGangName.setText(gangGroupWarsInfo.getMyGangGroup().getName());
         ((LinearLayout) findViewById(R.id.leftA)).setVisibility(View.VISIBLE);
         ((LinearLayout) findViewById(R.id.leftB)).setVisibility(View.VISIBLE);

         ((LinearLayout) findViewById(R.id.rightA)).setVisibility(View.VISIBLE);
         ((LinearLayout) findViewById(R.id.rightB)).setVisibility(View.VISIBLE);

         TextView txtFirstLootedValue = (TextView) findViewById(R.id.looted_valA);
         txtFirstLootedValue.setText(gangGroupWarsInfo.getCoinGainedMyGangFormated() + "");
         txtFirstLootedValue.setVisibility(View.VISIBLE);

         TextView wins_valA = (TextView) findViewById(R.id.wins_valA);
         wins_valA.setText(gangGroupWarsInfo.getWinCountMyGang() + "");

         TextView kills_valA = (TextView) findViewById(R.id.kills_valA);
         kills_valA.setText(gangGroupWarsInfo.getKillCountMyGang() + "");

         TextView txtOppGangName = (TextView) findViewById(R.id.opponentgang_name);
         txtOppGangName.setText(gangGroupWarsInfo.getOpponentGangGroup().getName());

         TextView txtOppLootedValue = (TextView) findViewById(R.id.looted_valB);
         txtOppLootedValue.setText(gangGroupWarsInfo.getCoinGainedOppnentsFormated() + "");
         txtOppLootedValue.setVisibility(View.VISIBLE);
         TextView wins_valB = (TextView) findViewById(R.id.wins_valB);
         wins_valB.setText(gangGroupWarsInfo.getWinCountOppnents() + "");

         TextView kills_valB = (TextView) findViewById(R.id.kills_valB);
         kills_valB.setText(gangGroupWarsInfo.getKillCountOppnents() + "");

         // The same value is shown as a percentage label and as the bar's progress; for example 65
         // shows "65%" and a bar at 65.
         TextView txtPointsValue = (TextView) findViewById(R.id.TextViewGangReputationValue);
         txtPointsValue.setVisibility(View.VISIBLE);
         txtPointsValue.setText(gangGroupWarsInfo.getMyProgressbarPoints() + "%");

         // The bar's own text is blanked, leaving the separate label to show the number.
         TextProgressBar fightProgress = (TextProgressBar) findViewById(R.id.fightProgress);
         fightProgress.setProgress(gangGroupWarsInfo.getMyProgressbarPoints());
         fightProgress.setText("");

         // Restarts the countdown in war-running mode, replacing any waiting countdown.
         TextView txtTimeValue = (TextView) findViewById(R.id.remaining_time);
         customTimer.cancle();
         customTimer.setTimerWarStarting(txtTimeValue, gangGroupWarsInfo);
      } catch (Exception ex) {
      }
   }

   /**
    * Toggles between the result panel and the live war body; exactly one of the two is visible
    * after the call.
    */
   private void showResultVisible(boolean visible) {
      if (visible) {
         ((LinearLayout) findViewById(R.id.war_result)).setVisibility(View.VISIBLE);
         ((RelativeLayout) findViewById(R.id.GangGroups_Body)).setVisibility(View.GONE);
      } else {
         ((LinearLayout) findViewById(R.id.war_result)).setVisibility(View.GONE);
         ((RelativeLayout) findViewById(R.id.GangGroups_Body)).setVisibility(View.VISIBLE);
      }

   }

   /**
    * Switches the cached war to status 2 and redraws without a server call, so updateUIForResults
    * draws the running view unless a history record exists.
    */
   @Override
   public void startWarAfterWaiting() {
      gangGroupWarsInfo.setStatus(2);
      getWar(false, getString(R.string.msg_load_war), -1);
   }

   /**
    * Shows the load-war-failed dialog when neither a history record nor a local war object exists.
    */
   private void showLoadFailuerMessage() {
      Settings.showDialog(this, getString(R.string.msg_load_war_failed));
   }

   /**
    * Dispatches by view id: navigation boxes open another screen and finish this one, tab buttons
    * switch the content, and the remaining buttons refresh, post, leave or attack.
    */
   public void onClick(View v) {
      super.onClick(v);
      try {
         // The parent handles the click first; this chain then acts on ids it knows and ignores
         // the rest.
         if (v.getId() == R.id.btnBack) {
            finish();
         } else if (v.getId() == R.id.txtCash) {
            // Each navigation branch finishes this screen after starting the next one.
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
            // Request code 1901 is the one onDialogResult checks for.
            startActivityForResult(gangDialog, 1901);
            finish();
         } else if (v.getId() == R.id.btn_events) {
            // Tab taps only redraw from cached data; the lists are not fetched again.
            tab = EVENTS;
            loadAndDisplayUserData(tab);
         } else if (v.getId() == R.id.btn_fight) {
            tab = FIGHT;
            loadAndDisplayUserData(tab);
         } else if (v.getId() == R.id.btn_wall) {
            tab = WALLMESSAGES;
            loadAndDisplayUserData(tab);
         } else if (v.getId() == R.id.btn_chat) {
            tab = CHATMESSAGES;
            loadAndDisplayUserData(tab);
         } else if (v.getId() == R.id.btn_refresh) {
            // A refresh is refused in the last moments before the war starts or ends, as decided
            // by isRefreshButtonDisable.
            if (!isRefreshButtonDisable()) {
               getWar(true, "Refreshing", CoreConstants.FILTERTYPES.WAR_MESSAGES);
            }
         } else if (v.getId() == R.id.btn_postmsg) {
            // An empty text shows a hint toast instead of sending; the message type comes from the
            // selected tab.
            message = ((EditText) findViewById(R.id.et_postmsg)).getText().toString();
            if (message != null && !message.equals("")) {
               postMessageCall(CoreConstants.GANG_INFO.getGangGroupId(), message, postMessageType);
            } else {
               showToast(getString(R.string.msg_enter_message_post), WarActivity.this);
            }

         } else if (v.getId() == R.id.Btn_returnToMyGang) {
            // Clears the war globals and flags GOTO_MYGANGGROUP and the sync data change before
            // leaving.
            try {
               clearData();
               finish();
               Constants.GOTO_MYGANGGROUP = true;
               CoreConstants.SYNCDATA.setIsChanged(true);
            } catch (Exception ex) {
            }
         } else if (v.getId() == R.id.refreshWarStats) {
            // A full WAR_ALL refresh goes through displayUIResult so scores, status and countdown
            // are redrawn.
            if (!isRefreshButtonDisable()) {
               getWar(true, getString(R.string.msg_refresh_war), CoreConstants.FILTERTYPES.WAR_ALL);
            }

         } else if (v.getId() == 9090) {
            // attack button of a fighter row; the tag holds the target gang
            try {
               // The tag set on the button is read as a GangInfo to get the target's id, name and
               // gender for the fight screen and result.
               GangInfo gang = (GangInfo) v.getTag();
               long targetId = gang.getId();
               String fighterName = gang.getName();
               if (gang != null) {
                  oppGender = gang.getGender();
                  verifyAndPerformAction(fighterName, targetId, (byte) 3, 0.0);
               }
            } catch (Exception e) {
               Log.d("WarFight", "ClickEvent");
            }
         }
      } catch (Exception e) {

      }
   }

   /**
    * Returns true when status 1 has under 30 left until start or status 2 has under 30 left until
    * the end, for example a waiting war with 20 remaining; any exception, such as no war loaded,
    * also returns true.
    */
   private boolean isRefreshButtonDisable() {
      boolean isDisable = false;
      try {
         if ((gangGroupWarsInfo.getStatus() == 1 && gangGroupWarsInfo.getWarStartRemainingTime() < 30L)
               || (gangGroupWarsInfo.getStatus() == 2 && gangGroupWarsInfo.getWarCompleteReamingTime() < 30L)) {
            isDisable = true;
         }

      } catch (Exception e) {
         // Treating errors as disabled blocks a refresh when there is no war to refresh.
         isDisable = true;
      }
      return isDisable;
   }

   /**
    * Drops the gang group and both war globals so the next war screen loads them afresh.
    */
   private void clearData() {
      CoreConstants.GANGGROUP = null;
      CoreConstants.GANGGROUP_WARS_INFO = null;
      CoreConstants.GANGGROUP_WARS_HISTORY_INFO = null;
   }

   /**
    * Packs the target and the current hospitalized and dead lists into an intent and opens the
    * fight screen for a result, unless IS_FIGHTACTION_INITIALIZED says it is already open.
    */
   private void verifyAndPerformAction(String fighterName, long targetId, byte action, double bountyAmount) {

      Intent fightAction = new Intent(this, com.zenlenix.nationsatwar.activities.FightActions.class);
      fightAction.putExtra("targetName", fighterName);
      fightAction.putExtra("targetId", targetId);
      fightAction.putExtra("action", action);
      fightAction.putExtra("bountyAmount", bountyAmount);
      fightAction.putExtra("fightFrom", getString(R.string.lbl_war));
      // The lists are wrapped in ListContainer objects so they can travel as intent extras.
      ListContainer hospitalizedContainer = new ListContainer();
      hospitalizedContainer.setList(hospitalizedList);

      ListContainer deadContainer = new ListContainer();
      deadContainer.setList(deadList);

      fightAction.putExtra("hospitalizedList", hospitalizedContainer);
      fightAction.putExtra("deadList", deadContainer);
      // onActivityResult resets this flag to false, so one fight screen can be opened per return.
      if (!Constants.IS_FIGHTACTION_INITIALIZED) {
         // Saved right before launch so the level comparison in onActivityResult measures only
         // this fight, for example 7 now and 8 on return counts as a level-up.
         currentLevel = CoreConstants.GANG_INFO.getLevel();

         startActivityForResult(fightAction, OPEN_FIGHT_ACTION_FOR_FIGHTING);
      }

   }

   // enables us to sync back the hopitalized/dead list while coming back from
   // fightactions screen
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {

      // The flag is cleared for every result, even a cancelled one, so the next attack tap can
      // open the fight screen again.
      Constants.IS_FIGHTACTION_INITIALIZED = false;
      if (resultCode == RESULT_OK) {
         if (requestCode == OPEN_FIGHT_ACTION_FOR_FIGHTING) {
            try {
               // After a level-up the lists start empty and this screen finishes; otherwise the
               // lists returned by the fight screen replace the local ones.
               if (CoreConstants.GANG_INFO.getLevel() > currentLevel) {
                  hospitalizedList = new ArrayList<Long>();
                  deadList = new ArrayList<Long>();
                  finish();
               }
               else if (!DONT_UPDATE_LISTS) {
                  // Expects the fight screen to put back both containers under the same keys used
                  // when launching it.
                  ListContainer hospitalizedContainer = (ListContainer) data.getSerializableExtra("hospitalizedList");
                  ListContainer deadContainer = (ListContainer) data.getSerializableExtra("deadList");
                  hospitalizedList = hospitalizedContainer.getList();
                  deadList = deadContainer.getList();
               }
               // Copies scores, progress, remaining time, status and events field by field from
               // the global into the local object, keeping the local message lists.
               if (CoreConstants.GANGGROUP_WARS_INFO != null) {
                  gangGroupWarsInfo.setCoinGainedMyGang(CoreConstants.GANGGROUP_WARS_INFO.getCoinGainedMyGang());
                  gangGroupWarsInfo.setKillCountMyGang(CoreConstants.GANGGROUP_WARS_INFO.getKillCountMyGang());
                  gangGroupWarsInfo.setWinCountMyGang(CoreConstants.GANGGROUP_WARS_INFO.getWinCountMyGang());
                  gangGroupWarsInfo.setPointsMyGang(CoreConstants.GANGGROUP_WARS_INFO.getPointsMyGang());

                  gangGroupWarsInfo.setCoinGainedOppnents(CoreConstants.GANGGROUP_WARS_INFO.getCoinGainedOppnents());
                  gangGroupWarsInfo.setKillCountOppnents(CoreConstants.GANGGROUP_WARS_INFO.getKillCountOppnents());
                  gangGroupWarsInfo.setWinCountOppnents(CoreConstants.GANGGROUP_WARS_INFO.getWinCountOppnents());
                  gangGroupWarsInfo.setPointsOppnents(CoreConstants.GANGGROUP_WARS_INFO.getPointsOppnents());

                  gangGroupWarsInfo.setCoinGainedMyGangFormated(CoreConstants.GANGGROUP_WARS_INFO.getCoinGainedMyGangFormated());
                  gangGroupWarsInfo.setCoinGainedOppnentsFormated(CoreConstants.GANGGROUP_WARS_INFO.getCoinGainedOppnentsFormated());

                  gangGroupWarsInfo.setMyProgressbarPoints(CoreConstants.GANGGROUP_WARS_INFO.getMyProgressbarPoints());
                  gangGroupWarsInfo.setWarCompleteReamingTime(CoreConstants.GANGGROUP_WARS_INFO.getWarCompleteReamingTime());

                  // Status is copied too, so a war that changed state during the fight is drawn in
                  // its new state.
                  gangGroupWarsInfo.setStatus(CoreConstants.GANGGROUP_WARS_INFO.getStatus());
                  gangGroupWarsInfo.setEventList(CoreConstants.GANGGROUP_WARS_INFO.getEventList());
               }

               // Posting runs the redraw after this callback returns instead of inside it.
               uiHandler.post(displayUIResult);

            } catch (Exception e) {
            }
         }
      }

      // The parent is called for every result, including ones handled above.
      super.onActivityResult(requestCode, resultCode, data);
   }

   /**
    * Sets all four tab buttons to the lighter fill and then gives the tapped view the darker fill,
    * so exactly one tab appears selected.
    */
   private void setBackgroundImage(View v) {
      try {

         ((RelativeLayout) findViewById(R.id.btn_events)).setBackgroundColor(Color.parseColor("#50000000"));
         ((RelativeLayout) findViewById(R.id.btn_fight)).setBackgroundColor(Color.parseColor("#50000000"));
         ((RelativeLayout) findViewById(R.id.btn_chat)).setBackgroundColor(Color.parseColor("#50000000"));
         ((RelativeLayout) findViewById(R.id.btn_wall)).setBackgroundColor(Color.parseColor("#50000000"));
         // Applied after the reset loop, so the selected tab's fill is never overwritten.
         v.setBackgroundColor(Color.parseColor("#99000000"));
      } catch (Exception e) {
      }
   }

   /**
    * Registers this activity as the click handler; the two try blocks are separate, so a missing
    * header view does not stop the war buttons being wired.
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
      } catch (Exception e) {
      }
      // Covers the war-specific buttons and tabs that onClick dispatches on.
      try {
         ((Button) findViewById(R.id.refreshWarStats)).setOnClickListener(this);

         ((Button) findViewById(R.id.btnBack)).setOnClickListener(this);
         ((Button) findViewById(R.id.Btn_returnToMyGang)).setOnClickListener(this);
         ((RelativeLayout) findViewById(R.id.btn_events)).setOnClickListener(this);
         ((RelativeLayout) findViewById(R.id.btn_fight)).setOnClickListener(this);
         ((RelativeLayout) findViewById(R.id.btn_wall)).setOnClickListener(this);
         ((RelativeLayout) findViewById(R.id.btn_chat)).setOnClickListener(this);
         ((Button) findViewById(R.id.btn_postmsg)).setOnClickListener(this);
         ((Button) findViewById(R.id.btn_refresh)).setOnClickListener(this);


      } catch (Exception e) {
      }

   }

   /**
    * Builds the content of one tab from gangGroupWarsInfo; list tabs use an adapter or a no-items
    * label, the fight tab a fresh fighters view, and the wall and chat tabs also show the message
    * input.
    */
   private void loadAndDisplayUserData(int listType) {
      try {
         // Reset first, so only the wall and chat branches leave a message type for the post
         // button.
         postMessageType = -1;
         if (listType == EVENTS) {
            setPostMessageLayoutVisible(View.GONE);
            final List<GangMessageInfo> list = gangGroupWarsInfo.getEventList();
            setHeightOfVisitNeighborhood(list, listType);
            setBackgroundImage((RelativeLayout) findViewById(R.id.btn_events));
            // A null or empty list hides the list and shows the no-items label instead.
            if (list != null && list.size() > 0) {
               ((ListView) findViewById(R.id.ll_list)).setVisibility(View.VISIBLE);
               ((TextView) findViewById(R.id.txt_noitem)).setVisibility(View.GONE);
               ((LinearLayout) findViewById(R.id.ll_fight)).setVisibility(View.GONE);
               ((ListView) findViewById(R.id.ll_list)).setAdapter(new EventListAdapter(WarActivity.this, R.layout.event_row, list, this));
            } else {
               ((ListView) findViewById(R.id.ll_list)).setVisibility(View.GONE);
               ((LinearLayout) findViewById(R.id.ll_fight)).setVisibility(View.GONE);
               ((TextView) findViewById(R.id.txt_noitem)).setVisibility(View.VISIBLE);
            }
         } else if (listType == FIGHT) {
            setPostMessageLayoutVisible(View.GONE);
            LinearLayout ll_fight = ((LinearLayout) findViewById(R.id.ll_fight));
            // Old fighter views are removed so repeated taps do not stack several panels.
            ll_fight.removeAllViews();
            ll_fight.setVisibility(View.VISIBLE);

            ((ListView) findViewById(R.id.ll_list)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.txt_noitem)).setVisibility(View.GONE);

            // Gets this activity both as context and as the listener for the fighter rows'
            // buttons.
            WarFightersView warFightersView = new WarFightersView(this, this, gangGroupWarsInfo);
            ((LinearLayout) findViewById(R.id.ll_fight)).addView(warFightersView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            setBackgroundImage((RelativeLayout) findViewById(R.id.btn_fight));
         } else if (listType == WALLMESSAGES) {
            // Wall posts are sent with type 0, which postMessage prepends to the messages list.
            postMessageType = 0;
            setPostMessageLayoutVisible(View.VISIBLE);
            final List<GangMessageInfo> list = gangGroupWarsInfo.getMessagesList();
            setHeightOfVisitNeighborhood(list, listType);
            setBackgroundImage((RelativeLayout) findViewById(R.id.btn_wall));
            if (list != null && list.size() > 0) {
               ((ListView) findViewById(R.id.ll_list)).setVisibility(View.VISIBLE);
               ((TextView) findViewById(R.id.txt_noitem)).setVisibility(View.GONE);
               ((LinearLayout) findViewById(R.id.ll_fight)).setVisibility(View.GONE);
               ((ListView) findViewById(R.id.ll_list)).setAdapter(new MessagesListAdapter(this, R.layout.message_row, list, this));
            } else {
               ((ListView) findViewById(R.id.ll_list)).setVisibility(View.GONE);
               ((LinearLayout) findViewById(R.id.ll_fight)).setVisibility(View.GONE);
               ((TextView) findViewById(R.id.txt_noitem)).setVisibility(View.VISIBLE);
            }
         } else if (listType == CHATMESSAGES) {
            // Chat posts are sent with type 1, which postMessage prepends to the chat list.
            postMessageType = 1;
            setPostMessageLayoutVisible(View.VISIBLE);
            final List<GangMessageInfo> list = gangGroupWarsInfo.getChatMessagesList();
            setHeightOfVisitNeighborhood(list, listType);
            setBackgroundImage((RelativeLayout) findViewById(R.id.btn_chat));
            if (list != null && list.size() > 0) {
               ((ListView) findViewById(R.id.ll_list)).setVisibility(View.VISIBLE);
               ((TextView) findViewById(R.id.txt_noitem)).setVisibility(View.GONE);
               ((LinearLayout) findViewById(R.id.ll_fight)).setVisibility(View.GONE);
               ((ListView) findViewById(R.id.ll_list)).setAdapter(new MessagesListAdapter(this, R.layout.message_row, list, this));
            } else {
               ((ListView) findViewById(R.id.ll_list)).setVisibility(View.GONE);
               ((LinearLayout) findViewById(R.id.ll_fight)).setVisibility(View.GONE);
               ((TextView) findViewById(R.id.txt_noitem)).setVisibility(View.VISIBLE);
            }
         }

      } catch (Exception e) {
      }
   }

   /**
    * Fixes the list's height to rows × row height instead of letting it wrap. Counts under 3 are
    * raised to 2, so 0 or 1 rows still get two rows of space. For example, 5 events give 5 ×
    * dpToPx(80). A null list leaves the height unchanged.
    */
   private void setHeightOfVisitNeighborhood(List list, int listType) {
      // The height is set from the list's size and the tab's row height.
      if (list != null) {
         int size = list.size();
         // Example: 1 row becomes 2, while 3 or more are kept as they are.
         if (size < 3)
            size = 2;
         int heightOfList = 0;
         if (listType == EVENTS) {
            heightOfList = size * Settings.dpToPx(80, this);
         } else if (listType == FIGHT) {
            heightOfList = size * Settings.dpToPx(360, this);
         } else if (listType == WALLMESSAGES) {
            heightOfList = size * Settings.dpToPx(80, this);
         } else if (listType == CHATMESSAGES) {
            heightOfList = size * Settings.dpToPx(80, this);
         }
         // The layout params assume the list sits in a LinearLayout.
         ListView ll_list = (ListView) findViewById(R.id.ll_list);
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, heightOfList);
         ll_list.setLayoutParams(params);

         Log.e("setHeightOfVisitNeighborhood", "heightOfList = " + heightOfList);
      }
   }

   /**
    * When a fight result is pending, redraws the running war view from the fight-result data and
    * then shows the result.
    */
   private void updateUI() {
      try {

         if (fightResult != null) {
            startingWar(gangGroupWarsInfo_FightResult);
            openFightResultDialog(fightResult);
         }

      } catch (Exception e) {
      }
   }

   /**
    * Collects damage, points, experience, cash and an outcome line into a string map, then shows a
    * toast.
    */
   private void openFightResultDialog(FightResultInfo fightResult) {
      try {
         HashMap<String, String> fightResultData = new HashMap<String, String>();

         int myHealth = fightResult.getDamageToUser();
         int points = fightResult.getPoints();
         int enemyHealth = fightResult.getDamageToTarget();
         int experienceGained = fightResult.getExperienceGained();
         String extraInfo = "";
         // Hospitalized is checked before dead; a fight reporting both gets the hospitalized
         // message.
         if (fightResult.getIsHospitalized() == 1) {
            extraInfo = getString(R.string.msg_fight_and_hospitalized, targetName);
         } else if (fightResult.getIsDead() == 1) {
            extraInfo = getString(R.string.msg_fight_and_killed);
         }

         // The user-died message overrides both messages above.
         if (wonLostStatus.equals("death")) {
            extraInfo = getString(R.string.msg_user_died);
         }
         String powerboostattck = fightResult.isAttackboost() + "";

         fightResultData.put("points", points + "");
         fightResultData.put("myHealth", myHealth + "");
         fightResultData.put("enemyHealth", enemyHealth + "");
         fightResultData.put("experience", experienceGained + "");
         fightResultData.put("extraInfo", extraInfo);
         fightResultData.put("powerboostattck", powerboostattck);
         fightResultData.put("oppGender", oppGender + "");

         // If reading the cash throws NumberFormatException the map records "0" instead.
         try {
            long cashGained = fightResult.getCashGained();
            fightResultData.put("cash", cashGained + "");
         } catch (NumberFormatException e) {
            fightResultData.put("cash", "0");
         }

         fightResultData.put("result", fightResult.getResult());

         showToast("show race Result ", WarActivity.this);

      } catch (Exception e) {

      }
   }

   /**
    * For request 1901, a pending level-up goes to the upgrade screen; otherwise a fight result
    * whose points lie between the two war thresholds, inclusive, cancels the countdown.
    */
   public void onDialogResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == 1901) {

         if (levelIncreased) {
            finishAndLevelUp();
            levelIncreased = false;
         } else {
            try {
               // Both ends are inclusive; a missing fightResult throws here and the countdown is
               // left running.
               if (Constants.War.MIN_POINTS_THRESHULD <= fightResult.getPoints() && fightResult.getPoints() <= Constants.War.MAX_POINTS_THRESHULD) {

                  // The cancellation is posted rather than run inline, so it runs after the
                  // current dialog callback.
                  new Handler().post(new Runnable() {
                     public void run() {
                        cancleTimer();

                     }
                  });
               }
            } catch (Exception e) {
            }
         }
      }

      super.onDialogResult(requestCode, resultCode, data);
   }

   /**
    * Opens UpgradeSP marked as coming from the war screen and then ends this screen.
    */
   private void finishAndLevelUp() {
      levelIncreased = false;
      isStopped = true;
      Intent upgradeSP = new Intent(WarActivity.this, UpgradeSP.class);
      upgradeSP.putExtra("fromScreen", getString(R.string.lbl_war));
      // Tells the upgrade screen to use local data rather than load from the server.
      upgradeSP.putExtra("loadFromServer", false);
      startActivity(upgradeSP);
      endActivity();
   }

   /**
    * Dismisses any wait dialog before finishing.
    */
   private void endActivity() {
      dismissWaitDialog();
      isStopped = true;
      finish();
   }

   /**
    * Shows a long toast with the given text through the main-thread handler.
    */
   public void showToast(final String msg, final Context context) {
      try {
         // posted to the handler so it can be called from worker threads
         handler.post(new Runnable() {
            public void run() {
               Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
               toast.show();

            }
         });

      } catch (Exception e) {

      }
   }

   // copies the given gang's current stats into the global gang info
   public void updateStats(GangInfo gang) {
      try {
         // A null gang is only logged and the globals are left unchanged.
         if (gang == null) {
            Log.i("WarFragment", "updateStats gang= null");
         } else {
            CoreConstants.GANG_INFO.setRespectPoints(gang.getRespectPoints());
            CoreConstants.GANG_INFO.setCurrentHealth(gang.getCurrentHealth());
            CoreConstants.GANG_INFO.setCurrentEnergy(gang.getCurrentEnergy());
            CoreConstants.GANG_INFO.setCurrentStamina(gang.getCurrentStamina());
            CoreConstants.GANG_INFO.setCashInHand(gang.getCashInHand());
            CoreConstants.GANG_INFO.setGangSize(gang.getGangSize());
         }
      } catch (Exception e) {
      }
   }

   /**
    * Fetches only the war result and then shows it, or a retry dialog in mode 2 when no history
    * record arrived.
    */
   @Override
   public void loadWarResult() {
      // The wait dialog here cannot be cancelled.
      showWaitDialogCancelFalse("Loading...");
      Thread t = new Thread() {
         public void run() {
            // Filter 100 is passed to the parser as given; the check afterwards uses only the
            // history global.
            loadWar(100);
            uiHandler.post(updateScreenRunnable);
         }
      };
      t.start();
   }

   final Runnable updateScreenRunnable = new Runnable() {

      public void run() {
         uiUpdateScreen();
      }
   };

   /**
    * Shows the history result if present, otherwise offers Load or Close, where Load calls
    * loadWarResult again.
    */
   private void uiUpdateScreen() {
      dismissWaitDialog();
      if (CoreConstants.GANGGROUP_WARS_HISTORY_INFO != null) {
         try {
            showResult(CoreConstants.GANGGROUP_WARS_HISTORY_INFO);
         } catch (Exception e) {
         }
      } else {
         showLoadWarDialog(this, getString(R.string.msg_could_not_load_war_net_fail), 2);
      }

   }

   /**
    * Non-cancelable dialog with two choices: Load retries (mode 1 runs the full getWar, any other
    * mode runs loadWarResult) and Close ends the screen.
    */
   public void showLoadWarDialog(Context context, String message, final int load) {
      try {
         final AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(message).setNegativeButton("Load", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
               if (load == 1) {
                  getWar(getString(R.string.msg_load_war), CoreConstants.FILTERTYPES.WAR_ALL);
               } else {
                  loadWarResult();
               }
            }
         }).setPositiveButton("Close", new DialogInterface.OnClickListener() {

            // Closing dismisses the wait dialog and finishes, so the user never stays on a screen
            // without war data.
            public void onClick(DialogInterface dialog, int which) {

               endActivity();
            }

         }).setCancelable(false);

         // A failure to build or show the dialog is swallowed.
         confirmDialog.show();
      } catch (Exception e) {
      }

   }

   /**
    * Sends the message on a worker thread, then posts displayUI to redraw the current tab and
    * clear the input.
    */
   private void postMessageCall(final double gangGroupId, final String message, final int type) {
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
    * Posts a message to the gang group and, on success, puts it at the top of the local wall or
    * chat list so it shows without reloading.
    */
   private void postMessage(double gangGroupId, String message, int type) {
      String response = "";
      try {
         HashMap<String, String> params = new HashMap<String, String>();
         // The request carries the player's gang id, the group id, the text and the message type.
         params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
         params.put("gangGroupId", gangGroupId + "");
         params.put("message", message + "");
         params.put("type", type + "");

         // A GWException shows the action-failed toast and leaves the response empty, so nothing
         // is parsed.
         response = ConnectionManager.sendRequest("SendMessageGanggroup.aspx", params);
      } catch (GWException e) {
         showToast(getString(R.string.msg_action_fail), WarActivity.this);
      }
      try {
         if (!response.equals("")) {
            // Only the status and message are parsed here; the reply is not used to update the
            // local lists.
            responseMsg = XMLResponseParser.getStatus(response);
            if (responseMsg[0] != null && responseMsg[0].equals("success")) {
               // Type 0 updates the wall list; every other type updates the chat list.
               if (type == 0) {
                  GangMessageInfo info = new GangMessageInfo();
                  info.setSenderName(CoreConstants.GANG_INFO.getName());
                  info.setMessage(message);
                  info.setSenderGender(CoreConstants.GANG_INFO.getGender());
                  try {
                     info.setArmyId(CoreConstants.GANG_INFO.getMyArmy().getArmyId());
                  } catch (Exception e) {

                  }
                  // The time label is set locally, so the new entry shows as just posted.
                  info.setTime("0 sec ago");
                  // The new message goes first, then the old entries in their order; for example
                  // [A, B] becomes [new, A, B].
                  List<GangMessageInfo> infolist = new ArrayList<GangMessageInfo>();
                  infolist.add(info);
                  if (gangGroupWarsInfo.getMessagesList() != null) {
                     for (int i = 0; i < gangGroupWarsInfo.getMessagesList().size(); i++) {
                        infolist.add(gangGroupWarsInfo.getMessagesList().get(i));
                     }
                     // The local object is handed the newly built list in place of its old one.
                     gangGroupWarsInfo.setMessagesList(null);
                  }
                  gangGroupWarsInfo.setMessagesList(infolist);

               } else {
                  GangMessageInfo info = new GangMessageInfo();
                  info.setSenderName(CoreConstants.GANG_INFO.getName());
                  info.setSenderGender(CoreConstants.GANG_INFO.getGender());
                  info.setMessage(message);
                  try {
                     info.setArmyId(CoreConstants.GANG_INFO.getMyArmy().getArmyId());
                  } catch (Exception e) {

                  }
                  info.setTime("0 sec ago");
                  List<GangMessageInfo> infolist = new ArrayList<GangMessageInfo>();
                  infolist.add(info);
                  // Same prepend as the wall branch, applied to the chat list.
                  if (gangGroupWarsInfo.getChatMessagesList() != null) {
                     for (int i = 0; i < gangGroupWarsInfo.getChatMessagesList().size(); i++) {
                        infolist.add(gangGroupWarsInfo.getChatMessagesList().get(i));
                     }
                     gangGroupWarsInfo.setChatMessagesList(null);
                  }
                  gangGroupWarsInfo.setChatMessagesList(infolist);
               }
               // The server's message is shown on success and failure alike.
               showToast(responseMsg[1], WarActivity.this);
            } else {
               showToast(responseMsg[1], WarActivity.this);
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Posted after posting a message and after messages-only refreshes.
    */
   final Runnable displayUI = new Runnable() {
      public void run() {
         updateUIWithResults();

      }
   };

   /**
    * Closes the wait dialog, rebuilds the current tab and empties the message field.
    */
   private void updateUIWithResults() {
      dismissWaitDialog();
      // Uses the remembered tab, so the user stays on the tab they posted from.
      loadAndDisplayUserData(tab);
      try {
         ((EditText) findViewById(R.id.et_postmsg)).setText("");
      } catch (Exception e) {

      }

   }

   /**
    * Opens ReportErr with the given package name and finishes this screen.
    */
   private void reportErr(String packageName) {
      Intent reportErrIntent = new Intent(this, ReportErr.class);
      reportErrIntent.putExtra("packageName", packageName);
      startActivity(reportErrIntent);
      finish();
   }

   /**
    * Stops the per-second ticker while the screen is not in the foreground.
    */
   @Override
   public void onPause() {

      StopUiThread();
      isPaused = true;
      super.onPause();
   }

   /**
    * Only after a pause: a non-empty name from Settings.checkGameChoori sends the user to
    * ReportErr; otherwise the ticker restarts and the header stats are refreshed.
    */
   public void onResume() {
      if (isPaused) {
         // A null or empty result lets the screen resume normally.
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

   /**
    * Marks the screen as stopped.
    */
   @Override
   public void onStop() {
      super.onStop();
      isStopped = true;

   }

   @Override
   public void onStart() {
      super.onStart();

   }

   /**
    * Cancels the countdown and drops the war globals so a later war screen starts without them.
    */
   @Override
   public void onDestroy() {
      Log.i("onDestroy", "onDestroy");

      cancleTimer();

      clearData();
      super.onDestroy();
   }

   /**
    * Cancels the countdown if one was created; errors are ignored so teardown still runs.
    */
   private void cancleTimer() {
      try {
         if (customTimer != null) {
            customTimer.cancle();
         }
      } catch (Exception e) {

      }

   }

   /**
    * The single progress dialog shared by all loading and sending steps.
    */
   private ProgressDialog waitDialog;

   /**
    * Creates the dialog only when none exists; if one is already there it is just shown again and
    * keeps its earlier text.
    */
   public void showWaitDialog(String dialogtxt) {
      try {
         if (waitDialog == null) {
            waitDialog = new ProgressDialog(this);

            waitDialog.setMessage(dialogtxt);
            waitDialog.setIndeterminate(true);

            if (!waitDialog.isShowing())
               waitDialog.show();
         } else if (!waitDialog.isShowing())
            waitDialog.show();
      } catch (Exception e) {

      }
   }

   /**
    * Same as showWaitDialog except a newly created dialog cannot be cancelled by the user.
    */
   public void showWaitDialogCancelFalse(String dialogtxt) {
      try {
         if (waitDialog == null) {
            waitDialog = new ProgressDialog(this);

            waitDialog.setMessage(dialogtxt);
            waitDialog.setIndeterminate(true);
            waitDialog.setCancelable(false);
            if (!waitDialog.isShowing())
               waitDialog.show();
         } else if (!waitDialog.isShowing())
            waitDialog.show();
      } catch (Exception e) {

      }
   }

   /**
    * Dismisses and drops the dialog, so the next show call builds a new one with new text.
    */
   public void dismissWaitDialog() {
      try {
         if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
         }
      } catch (Exception e) {
      }
   }

   /**
    * Ticker loop: posts updateTimers to the main thread about once a second until the thread is
    * interrupted.
    */
   class updateUI implements Runnable {
      public void run() {

         // The loop tests the interrupt flag, so StopUiThread ends it at the next check.
         while (!Thread.currentThread().isInterrupted()) {
            timerViewsHandler.post(updateTimers);
            try {
               Thread.sleep(1000);
            } catch (InterruptedException e) {

               // Sleep clears the flag when it is interrupted; setting it again makes the loop
               // condition see it and exit.
               Thread.currentThread().interrupt();
            }
         }
      }
   }

   /**
    * Runs on the main thread each tick to refresh the countdown labels and the current stats.
    */
   final Runnable updateTimers = new Runnable() {
      public void run() {
         updateCounters();
         updateTimelyStats();

      }
   };

   /**
    * Methods.updateCounters supplies four strings in the order cash, energy, health and stamina,
    * written to the matching timer views.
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
    * Methods.getUpdateTimelyStats supplies current energy, health and stamina at indexes 0, 1 and
    * 2.
    */
   private void updateTimelyStats() {
      try {
         int stats[] = Methods.getUpdateTimelyStats();
         ((TextView) findViewById(R.id.txtCurrentEnergy)).setText(stats[0] + "");
         ((TextView) findViewById(R.id.txtCurrentHealth)).setText(stats[1] + "");
         ((TextView) findViewById(R.id.txtCurrentStamina)).setText(stats[2] + "");

      } catch (Exception e) {
      }
   }

}
