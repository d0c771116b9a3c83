/*
 * Shows the player's army shout-out messages under a stats header, and lets the player refresh the
 * list, post a shout-out, leave the army, or tap stat boxes to open other screens. onCreate fills
 * the header from the shared CoreConstants.GANG_INFO, starts a background thread that posts a
 * one-second tick to the main thread to refresh countdowns and stats, and loads messages on a
 * worker thread that hands its result back through messageHandler to updateUIWithResults. Loading
 * and leaving run off the UI thread and write into messageList or leaveMsg; views are touched only
 * from runnables posted to Handlers. The avoidUIUpdation flag, set when back is pressed, stops
 * workers from posting results, while onPause interrupts the tick thread and onResume starts a new
 * one.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.ShoutOutInfo;
import com.melviren.roleplayinggame.bo.UnderWorldArmy;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.ArmyShoutOutView;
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
 * Acts as the click listener for every button and stat box, so a single onClick sorts taps by view
 * id, including message rows that carry id 6060.
 */
public class ArmyShoutOut extends RPGParentActivity implements View.OnClickListener
{
       private int pageno=0;
       /**
        * A worker thread replaces this with a new list on each successful load, and
        * updateUIWithResults reads it on the main thread; it stays null until a response first
        * parses, which the display step reports as a load failure.
        */
       private List<ShoutOutInfo> messageList;
       /**
        * Shared by the initial load, refresh and leave flows; each flow's display step dismisses
        * it. Refresh reuses whichever instance was created last, by onCreate or CallToLeaveArmy.
        */
       private ProgressDialog waitDialog;
       private double bountyAmount=0;
       private String targetName="";
       /**
        * Written by leaveArmy on the worker thread: "success" means the army was left, empty means
        * no parsed reply, and any other text is shown to the player as the error.
        */
       private String leaveMsg="";
       private String [] responseMsg ;
       private long targetId;
       private ProgressBar progressBar;
       private TextView txtCashTime;
       private TextView txtEnergyTime;
       private TextView txtHealthTime;
       private TextView txtStaminaTime;
       /**
        * Lets onResume skip its reload and checks on the first resume after onCreate; only a real
        * pause sets it.
        */
       private boolean isPaused = false;
       /**
        * Set by onStop and by the back key; onRestart uses it to reload the header only after the
        * screen was stopped.
        */
       private boolean isStopped = false;
       /**
        * Set only when back is pressed; each worker checks it before posting, so a result that
        * arrives after that is never shown.
        */
       private boolean avoidUIUpdation = false;
       /**
        * Null means no tick thread is running; StartUiThread and StopUiThread keep at most one
        * alive at a time.
        */
       private Thread myRefreshThread = null;  
       private Timer timer;
       private final Handler timerViewsHandler = new Handler();
       private final Handler messageHandler = new Handler();
       /**
        * Runs on the main thread once per tick, refreshing the countdown labels and then the
        * current energy, health and stamina numbers.
        */
       final Runnable updateTimers = new Runnable()
       {
             public void run()
             {
                       updateCounters();
                       updateTimelyStats();
             }
       };
      
       /**
        * The null check makes a repeated call harmless: a second thread starts only after
        * StopUiThread has cleared the reference.
        */
       public void StartUiThread( )
     {
          if(myRefreshThread==null)
          {
                 myRefreshThread= new Thread(new updateUI());
                 myRefreshThread.start();
                
          }
     }
      
     /**
      * Interrupting ends the loop in updateUI, and clearing the reference lets the next
      * StartUiThread create a fresh thread instead of returning early.
      */
     public void StopUiThread( )
     {
          if(myRefreshThread!=null)
          {
                 myRefreshThread.interrupt();
                 myRefreshThread= null;
          }
     }
      
       class updateUI implements Runnable
     {
          public void run() {
                 // The loop ends only through an interrupt, which StopUiThread sends.
                 while(!Thread.currentThread().isInterrupted())
                 {
                       // Posted rather than run here, because views may only be changed on the
                       // main thread that owns the handler.
                       timerViewsHandler.post(updateTimers);
                                  try {
                                                Thread.sleep(1000);
                                  } catch (InterruptedException e) {
                                                // Thread.sleep clears the interrupt status when it
                                                // throws, so setting it again is what lets the while
                                                // condition see it and end the loop; without this
                                                // the thread would keep ticking after onPause.
                                                Thread.currentThread().interrupt();
                                   		
                                  }
                 }
          }
     }
       /**
        * Always passes true, so a refresh that returns an empty list also shows the no-shout-out
        * text instead of an empty list.
        */
       final Runnable displayUI = new Runnable()
       {
             public void run()
             {
                       updateUIWithResults(true);
             }
       };
      
         @Override
         public void onCreate(Bundle savedInstanceState)
         {
         // Any exception during setup lands in the outer catch, which logs it and shows a failure
         // dialog while the screen stays open.
         try
         {

         	   super.onCreate(savedInstanceState);
               setContentView(UIManager.getUserInterface().getArmyShoutOutScreen());
               // If the background layout cannot be sized, finish() is requested but the rest of
               // this method still runs.
               try{
                    LinearLayout bgScreen = (LinearLayout) findViewById(R.id.BG_Screen_Army);
                    bgScreen.setLayoutParams(Settings.getScreenResolution(this));
               }
               catch (Exception e)
               {
                      finish();
               }
              
               // Typefaces and box widths need the views from setContentView, so this must follow
               // it.
               prepareGameScreen();
               
               findViewById(R.id.btnBack).setOnClickListener(this);
               findViewById(R.id.btnShoutArmy).setOnClickListener(this);
               findViewById(R.id.btnRefreshArmy).setOnClickListener(this);
               findViewById(R.id.btnLeaveArmy).setOnClickListener(this);
              
               findViewById(R.id.txtCash).setOnClickListener(this);
               findViewById(R.id.EnergyBox).setOnClickListener(this);
               findViewById(R.id.StaminaBox).setOnClickListener(this);
               findViewById(R.id.HealthBox).setOnClickListener(this);
               findViewById(R.id.GangBox).setOnClickListener(this);
               findViewById(R.id.ExperienceBox).setOnClickListener(this);
              
               // Kept in fields because updateCounters writes to them every second.
               txtCashTime = (TextView) findViewById(R.id.txtCashTime);
               txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
               txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
               txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);
              
               responseMsg = new String[2];
              
               // The tick thread starts before the gang-data check, so it is already running when
               // restartGame ends the screen.
               StartUiThread();
              
               // Without gang data there is nothing to fill the header or build the request from,
               // so the game restarts instead.
               if(CoreConstants.GANG_INFO == null)
               {
                       restartGame();
               }
               else
               {
                       loadAndDisplayUserData();
                      
                       // Shown before the worker starts and dismissed in updateUIWithResults once
                       // the result is posted.
                       waitDialog = new ProgressDialog(this);
                       waitDialog.setMessage(getString(R.string.msg_load_army_shoutout)+"...");
                       waitDialog.setIndeterminate(true);
                       waitDialog.show();
                      
                       // The network request runs on its own thread because it blocks until the
                       // server replies.
                       Thread t = new Thread() {
                          public void run() {
                                 loadArmyShoutOutMessages(true);
                                 // The result is posted unless back has been pressed. If the post
                                 // is skipped, messageList still holds the loaded data, but nothing
                                 // here displays it later.
                                 if(!avoidUIUpdation)
                                         messageHandler.post(displayUI);
                          }
                       };
                      
                       t.start();
                      
                       try{
                      
                               // Offset the message scroll view from the top of its parent
                               RelativeLayout.LayoutParams mywallParams =
                                     new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT , RelativeLayout.LayoutParams.FILL_PARENT);
                               // The new FILL_PARENT params replace whatever the layout gave the
                               // scroll view; any failure here is ignored so loading still goes
                               // on.
                               mywallParams.setMargins(0, 23, 0, 0);
                                findViewById(R.id.scrollMessages).setLayoutParams(mywallParams);
                       }
                       catch (Exception e) {
                       }
               }
         }
         catch(Exception ex)
         {
               // Logs under a tag taken from string resources, then tells the player the
               // shout-outs could not be loaded.
               Log.e(getString(R.string.tag_exception_oncreate),"ERROR IN ArmyShoutOut: "+ex.toString());
              
                             StringWriter errors = new StringWriter();
                             ex.printStackTrace(new PrintWriter(errors));
                             String stacktrace = errors.toString();
                             Settings.showDialog(this, getString(R.string.msg_load_army_shoutout_failed));
         }
         }
        
   
       /**
        * Opens the start screen and finishes both this screen and the dashboard held in
        * Constants.dashBoard, so neither stays on the back stack without gang data.
        */
       private void restartGame()
       {
                           Intent restart = new Intent(this, StartGame.class);
                           startActivity(restart);
                           finish();
                           Constants.dashBoard.finish();
       }
      
       /**
        * Sets bold typefaces on values and regular ones on labels and timers, then sizes the four
        * stat boxes along one row.
        */
       private void prepareGameScreen()
       {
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
                    ((TextView) findViewById(R.id.labelListArmy)).setTypeface(CoreConstants.Typefaces.BOLD);
                   
                    ((TextView) findViewById(R.id.txtEnergyTime)).setTypeface(CoreConstants.Typefaces.REGULAR);
                    ((TextView) findViewById(R.id.txtHealthTime)).setTypeface(CoreConstants.Typefaces.REGULAR);
                    ((TextView) findViewById(R.id.txtStaminaTime)).setTypeface(CoreConstants.Typefaces.REGULAR);
                    ((TextView) findViewById(R.id.labelGang)).setTypeface(CoreConstants.Typefaces.REGULAR);
                   
                    // Energy, health and stamina boxes each get a quarter of the screen width and
                    // a fixed height of 38.
                    findViewById(R.id.EnergyBox).setLayoutParams(new LinearLayout.LayoutParams((Settings.ScreenSize.WIDTH)/4,38));
                    findViewById(R.id.HealthBox).setLayoutParams(new LinearLayout.LayoutParams((Settings.ScreenSize.WIDTH)/4, 38));
                    findViewById(R.id.StaminaBox).setLayoutParams(new LinearLayout.LayoutParams((Settings.ScreenSize.WIDTH)/4, 38));
                    // The gang box gets what is left after three truncated quarters, so rounding
                    // leftovers go to it: for a width of 482, each quarter is 120 and the gang box
                    // is 482 - 360 = 122.
                    findViewById(R.id.GangBox).setLayoutParams(new LinearLayout.LayoutParams((Settings.ScreenSize.WIDTH) - (((Settings.ScreenSize.WIDTH)/4)*3), 38));
       }
      
       /**
        * TimerTask runs on the timer's own thread, so the view update is posted to the handler
        * rather than done here; the task runs at once and then every 1000 ms.
        */
       private void startTimer()
       {
             timer = new Timer();
             timer.scheduleAtFixedRate(new TimerTask() {
              
               public void run() {
                      // Runs on the timer thread before the post, so the posted updateTimers runs
                      // after it.
                      Methods.updateAllTimers();
                      timerViewsHandler.post(updateTimers);
               }
             }, 0, 1000);
       }
      

       
  
       /**
        * Fills the whole header from GANG_INFO; called from onCreate, from onResume after a pause
        * and from onRestart after a stop.
        */
       private void loadAndDisplayUserData()
       {
             if(CoreConstants.GANG_INFO == null)
             {
                           restartGame();
             }
             else
             {
                           // Any exception while reading the gang values shows a load-failure
                           // dialog, and labels set before the failure keep their new text.
                           try
                           {
                                 //GANG DATA
                                 String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
                                 ((TextView) findViewById(R.id.txtCash)).setText(cash);
                                 ((TextView) findViewById(R.id.txtLevel)).setText("0");
                                  ((TextView) findViewById(R.id.txtCurrentEnergy)).setText(""+CoreConstants.GANG_INFO.getCurrentEnergy());
                                  ((TextView) findViewById(R.id.txtMaxEnergy)).setText("/"+CoreConstants.GANG_INFO.getMaxEnergy());
                                  ((TextView) findViewById(R.id.txtCurrentHealth)).setText(""+CoreConstants.GANG_INFO.getCurrentHealth());
                                  ((TextView) findViewById(R.id.txtMaxHealth)).setText("/"+CoreConstants.GANG_INFO.getMaxHealth());
                                  ((TextView) findViewById(R.id.txtCurrentStamina)).setText(""+CoreConstants.GANG_INFO.getCurrentStamina());
                                  ((TextView) findViewById(R.id.txtMaxStamina)).setText("/"+CoreConstants.GANG_INFO.getMaxStamina());
                                  ((TextView) findViewById(R.id.txtGangSize)).setText(""+CoreConstants.GANG_INFO.getGangSize());
                                  ((TextView) findViewById(R.id.txtLevel)).setText(""+CoreConstants.GANG_INFO.getLevel());
                                 
                                  // The bar and the label below show the same pair: with 40 of 100
                                  // experience, the bar is 40 of 100 full and the label reads
                                  // "(40/100)".
                                  progressBar = (ProgressBar) findViewById(R.id.levelProgress);
                                  progressBar.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
                                  progressBar.setProgress(CoreConstants.GANG_INFO.getLevelExperience());
                                 
                                  TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
                                  txtExpPoints.setText("("+CoreConstants.GANG_INFO.getLevelExperience() + "/" + CoreConstants.GANG_INFO.getLevelMaxExperience()+")");
                           }
                           catch(Exception ex)
                           {
                                 Settings.showDialog(this, getString(R.string.msg_load_failure));
                           }
             }
       }
      
       /**
        * Expects four strings, in order cash, energy, health and stamina; a shorter array throws,
        * the exception is swallowed, and the labels not yet reached keep their old text.
        */
       private void updateCounters()
       {
             try
             {
                    String []values = Methods.updateCounters();
                   
                    txtCashTime.setText(values[0]);
                    txtEnergyTime.setText(values[1]);
                    txtHealthTime.setText(values[2]);
                    txtStaminaTime.setText(values[3]);
             }
             catch (Exception e) {
             }
       }
      
       /**
        * Index 0 is energy, 1 is health and 2 is stamina; any failure leaves the numbers as they
        * were until the next tick.
        */
       private void updateTimelyStats()
       {
             try
             {
             int [] stats = Methods.getUpdateTimelyStats();
            
             ((TextView) findViewById(R.id.txtCurrentEnergy)).setText(stats[0]+"");
             ((TextView) findViewById(R.id.txtCurrentHealth)).setText(stats[1]+"");
             ((TextView) findViewById(R.id.txtCurrentStamina)).setText(stats[2]+"");
             }
             catch(Exception ex)
             {
            	 
             }
       }
      
       /**
        * Runs on a worker thread, so it only fills messageList and never touches views; the caller
        * posts displayUI afterwards.
        */
       private void loadArmyShoutOutMessages(boolean isUpdate)
       {
                    String response= "";
                    boolean checkempty;
             try
             {
                           HashMap<String,String> params = new HashMap<String, String>();
                           params.put("gangId", ""+CoreConstants.GANG_INFO.getId());
                           params.put("armyId", ""+CoreConstants.GANG_INFO.getMyArmy().getArmyId());
                           // A GWException from the request leaves response empty, and the empty
                           // check below then skips parsing.
                           response = ConnectionManager.sendRequest("getArmyShoutOut.aspx", params);                    
             }
             catch(GWException gEx )
             {
             }
             try{
                    // With an empty response messageList is left alone: still null on the first
                    // load, or the previous list on a refresh.
                    checkempty = response.equals("");
                   
                    if(!checkempty)
                    {
                           List<ShoutOutInfo> tempList = new ArrayList<ShoutOutInfo>();
                           tempList = XMLResponseParser.getArmyShoutOutList(response, isUpdate);
                          
                           // A null parse result also keeps the previous list.
                           if(tempList != null)
                           {
                                 // A new list replaces the old one each time, so entries never
                                 // pile up across refreshes.
                                 messageList = new ArrayList<ShoutOutInfo>();
                                 for(int i= 0 ; i < tempList.size(); i++)
                                        messageList.add(tempList.get(i));
                           }
                    }
             }
             catch(GWException gwEx)
             {
             }
       }
      
       /**
        * Runs on the main thread through displayUI; firstTime decides whether an empty list counts
        * as "no shout-outs".
        */
       private void updateUIWithResults(boolean firstTime)
       {
             try
             {
                    // Dismiss failures are ignored so the list still renders.
                    if(waitDialog != null)
                           waitDialog.dismiss();
             }
             catch(Exception ex)
             {
                   
             }
             updateUserStats();
             String problem = "";       
             try
             {
                   
                    // An empty army name brings up a dialog whose OK button finishes the screen;
                    // otherwise the list title shows the army name in upper case.
                    if(CoreConstants.GANG_INFO.getMyArmy().getArmyName().toString().equals(""))
                    {
                                  
                    		AlertDialog.Builder failure = new AlertDialog.Builder(this)
                            .setMessage("Unable to load Shoutout").setTitle(R.string.dialog_title)
                            .setPositiveButton("OK", new  DialogInterface.OnClickListener() {
                               
                                 public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                 }
                            });
                    failure.show();
           		 	}
                    else
                    {
                   	 Log.i("ArmyName",CoreConstants.GANG_INFO.getMyArmy().getArmyName().toString());
                    	 ((TextView) findViewById(R.id.labelListArmy)).setText(CoreConstants.GANG_INFO.getMyArmy().getArmyName().toString().toUpperCase());
                    }
             }
             catch(Exception ex)
             {
                  
             }      
             // Three outcomes: null gives the load-failure text, an empty list on a first load
             // gives the no-shout-out text, and anything else, including an empty list when
             // firstTime is false, is rendered as a list.
             if(messageList == null)       
                    problem = getString(R.string.msg_load_army_shoutout_failed);
             else if(messageList.size() == 0 && firstTime)
             problem = getString(R.string.txt_no_shoutout);
             else
             {               
                    // The old list view is removed before the new one is added, so a refresh
                    // replaces the list instead of stacking a second copy under it.
                    ArmyShoutOutView messageView = new ArmyShoutOutView(this, messageList);
                    ((LinearLayout)findViewById(R.id.Msg_List)).removeAllViews();  
                    LinearLayout.LayoutParams shoutOutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
                    shoutOutParams.setMargins(0, 5, 0, 0);
                    ((LinearLayout)findViewById(R.id.Msg_List)).addView(messageView,shoutOutParams);
                    // Only a refresh asks the container to redraw.
                    if(!firstTime)
                    {
                           findViewById(R.id.Msg_List).postInvalidate();
                           findViewById(R.id.Msg_List).refreshDrawableState();                
                    }
             }
            
             // The message text is shown only when a problem was found; the refresh button hides
             // it again before reloading.
             if(!problem.equals(""))
             {
                    ((TextView)findViewById(R.id.txt_MessageResult)).setText(problem);
                    findViewById(R.id.txt_MessageResult).setVisibility(View.VISIBLE);
             }
       }
       /**
        * Updates only cash and current energy, health and stamina; the max values, level and
        * experience keep what loadAndDisplayUserData set.
        */
       private void updateUserStats()
       {
             String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());          
             ((TextView)findViewById(R.id.txtCash)).setText(cash);
             ((TextView)findViewById(R.id.txtCurrentEnergy)).setText(""+CoreConstants.GANG_INFO.getCurrentEnergy());
             ((TextView)findViewById(R.id.txtCurrentHealth)).setText(""+CoreConstants.GANG_INFO.getCurrentHealth());
             ((TextView)findViewById(R.id.txtCurrentStamina)).setText(""+CoreConstants.GANG_INFO.getCurrentStamina());
       }
      
      
       /**
        * Reuses the current waitDialog; onClick calls this only while that dialog is hidden, so
        * only one refresh runs at a time.
        */
       private void RefreshShoutOut()
       {
             waitDialog.setMessage(getString(R.string.msg_refresh_hitlist));
             waitDialog.show();
            
             Thread t = new Thread() {
                          public void run() {
                                 // Passes false where the first load passes true, and that flag
                                 // goes straight to the parser.
                                 loadArmyShoutOutMessages(false);
                                 if(!avoidUIUpdation)
                                         messageHandler.post(displayUI);
                          }
                       };
                      
                       t.start();
       }
      
       /**
        * Carries the leave result back to the main thread, as messageHandler does for loads.
        */
       private final Handler armyHandler = new Handler();
       private Runnable myRun = new Runnable(){
             public void run() {
                    UpdateUIAfterLeaving();
             }
       };
       /**
        * Creates a new dialog and stores it in waitDialog, so a later refresh reuses this instance
        * with its message replaced.
        */
       private void CallToLeaveArmy()
        {
               waitDialog = new ProgressDialog(this);
               waitDialog.setMessage("Leaving army...");
               waitDialog.setIndeterminate(true);
               waitDialog.show();  
              
                       Thread t = new Thread() {
                          public void run() {
                                 // Blocks on the network, hence the worker thread; leaveMsg is
                                 // ready by the time myRun is posted.
                                 leaveArmy();
                                 if(!avoidUIUpdation)
                                         armyHandler.post(myRun);
                          }
                       };
                      
                       t.start();
        }
       /**
        * Runs on the main thread after leaveArmy and decides between an error dialog and leaving
        * the screen.
        */
       private void UpdateUIAfterLeaving()
       {
              
              
              
              try{
                    if(waitDialog != null)
                           waitDialog.dismiss();
             }
             catch(Exception e){}
                    // Anything other than "success" counts as failure; an empty message, meaning
                    // no parsed reply, is replaced by a default text.
                    if (!leaveMsg.equals("success")) {
                   	 if(leaveMsg.equals(""))
                   			 leaveMsg="Could not leave army.try again";
                           AlertDialog.Builder failureDialog = new AlertDialog.Builder(this)
                                        .setTitle(R.string.dialog_title)
                                        .setMessage(leaveMsg)
                                        .setPositiveButton("OK", null);
                           failureDialog.show();
                    }
                    else {
                          // Clears the army on the shared gang object before the screen closes.
                          UnderWorldArmy army=null;
                          CoreConstants.GANG_INFO.setMyArmy(army);
                          // A toast, unlike a dialog, outlives the finishing screen without leaking.
                          Toast.makeText(this, "you have sucessfully leaved army", Toast.LENGTH_SHORT).show();
                          finish();
                    }
                   
           }
      
      
       /**
        * Runs on the worker thread; it only sets leaveMsg and leaves all display to
        * UpdateUIAfterLeaving.
        */
       private void leaveArmy()
       {
                           String response= "";
                          
             try
             {
            	   // Cleared first so a message from an earlier attempt is not reused; any
            	   // exception below leaves it empty, which later becomes the default failure
            	   // text.
            	   leaveMsg="";
                           HashMap<String,String> parameters = new HashMap<String, String>();
                       parameters.put("gangId", ""+CoreConstants.GANG_INFO.getId());
                       parameters.put("armyId", ""+CoreConstants.GANG_INFO.getMyArmy().getArmyId());
                      
                           response = ConnectionManager.sendRequest("leaveArmy.aspx", parameters);
                          
                           // An empty response skips parsing and keeps leaveMsg empty.
                           if(!response.equals(""))
                           {

                                
                                 leaveMsg = XMLResponseParser.ParseLeaveArmyXML(response);

                           }
             }
             catch(Exception e)
             {
            	 
             }
                    
       }
      
	   /**
	    * Sorts taps by view id; most stat boxes open another screen and finish this one.
	    */
	   public void onClick(View v)
	   {
			 if(v.getId() == R.id.btnBack)
			 {
			       finish();
			 }
			 else if(v.getId() == R.id.btnShoutArmy)
			 {
			       Settings.logEvent(CoreConstants.FlurryEvents.UNDERWORLD_SHOUTOUT_SHOUT);
			       // Request code 2005 is not handled in onActivityResult, so nothing here changes
			       // when the post screen returns.
			       startActivityForResult(new Intent(this, PostShoutOutArmy.class), 2005);
			 }
			 else if(v.getId() == R.id.btnRefreshArmy)
			 {
			       Settings.logEvent(CoreConstants.FlurryEvents.UNDERWORLD_SHOUTOUT_REFRESH);
			       findViewById(R.id.txt_MessageResult).setVisibility(View.GONE);
			       // Skips a new refresh while the dialog from a load, refresh or leave is still
			       // showing.
			       if(!waitDialog.isShowing())
					     RefreshShoutOut();
			 }
			 else if(v.getId() == R.id.btnLeaveArmy)
			       CallToLeaveArmy();
			 else if(v.getId() == 6060)
			 {
			       // The row's tag holds the sender's gang id as text; a missing or unparsable tag
			       // is ignored.
			       try
			       {
			               long gangId = Long.parseLong(v.getTag().toString());
			               // Tapping your own shout-out opens no message screen.
			               if(gangId != CoreConstants.GANG_INFO.getId())
			               {
			                       Intent send_Message = new Intent(this, PostMessage.class);
			                       send_Message.putExtra("GANGMEMBER_ID", gangId);
			                       startActivityForResult(send_Message, 2004);
			               }
			       }
			       catch(Exception ex){	}
			 }
			 else if(v.getId() == R.id.txtCash)
			 {
			       // Each stat box opens its related screen and finishes this one, so back does
			       // not return here.
			       Intent bank = new Intent(this, Bank.class);
			       startActivity(bank);
			       finish();
			 }
			 else if(v.getId() == R.id.EnergyBox)
			 {
			       // Energy and stamina boxes open the same screen.
			       Intent godfather = new Intent(this, GodfatherNew.class);
			       startActivity(godfather);
			       finish();
			 }
			 else if(v.getId() == R.id.StaminaBox)
			 {
			       Intent godfather = new Intent(this, GodfatherNew.class);
			       startActivity(godfather);
			       finish();
			 }
			 else if(v.getId() == R.id.HealthBox)
			 {
			       Intent godfather = new Intent(this, Doctor.class);
			       startActivity(godfather);
			       finish();
			 }
			 else if(v.getId() == R.id.GangBox)
			 {
			       Intent recruit = new Intent(this, Recruit.class);
			       startActivity(recruit);
			       finish();
			 }
			 else if(v.getId() == R.id.ExperienceBox)
			 {
			       Intent gangDialog = new Intent(this, GangInfoDialog.class);
			       gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
			       startActivityForResult(gangDialog, 1901);
			       finish();
			 }
       
	   }
       /*********************************************************
        * Management of Activity Lifecyle
       ***************************************************** */
      
       @Override
       protected void onActivityResult(int requestCode, int resultCode, Intent data)
       {
             // Only request code 2001 is handled; codes 2004, 2005 and 1901 from this screen fall
             // through with no effect.
             if(requestCode == 2001)
             {
                    Constants.IS_FIGHTACTION_INITIALIZED = false;
             }
       }
      
       /**
        * Back cancels the timer, blocks result posting from workers and finishes the screen, then
        * still passes the key on to the superclass.
        */
       @Override
       public boolean onKeyDown(int keyCode, KeyEvent event) {
              
               if(keyCode == KeyEvent.KEYCODE_BACK)
               {
                           try
                           {
                                 // timer is null unless startTimer has run; the resulting
                                 // exception is swallowed.
                                 timer.cancel();
                           }
                           catch (Exception e) {
                           }
                           timer = null;
                           isStopped = true;
                           avoidUIUpdation = true;
                           finish();
               }
               return super.onKeyDown(keyCode, event);
       }
      
       @Override
       public void onPause()
       {
             // Stops the tick thread so no view updates are posted while the screen is not
             // visible.
             StopUiThread();
             isPaused = true;
             super.onPause();
       }
      
       private void reportErr(String packageName)
       {
                 Intent report = new Intent(this, ReportErr.class);
                 report.putExtra("packageName", packageName);
                 startActivity(report);
                 finish();
       }
      
       @Override
       public void onResume()
       {
             // False on the first resume after onCreate, so the checks and reload run only after a
             // real pause.
             if(isPaused)
             {
             // A non-empty package name sends the player to the error-report screen and finishes
             // this one, and the tick thread is not restarted in that case.
             String packageName = Settings.checkGameChoori(this);
                            if(packageName != null && !packageName.equals(""))
                            {
                                        reportErr(packageName);
                                        isStopped = false;
                            }
                            else {
                                          StartUiThread();
                                          loadAndDisplayUserData();
                                                  
                            }
                           
                          // Reset in both branches so the next resume without a pause skips this
                          // block.
                          isPaused = false;
             }
             super.onResume();
       }
      
       public void onStop()
       {
               
             // Marks the stop so onRestart reloads the header.
             isStopped = true;
             super.onStop();
       }
      
       public void onRestart()
       {
             // A stop always follows a pause, so after a restart the header is loaded here and
             // again in onResume.
             if(isStopped)
             {
                    loadAndDisplayUserData();
                    isStopped = false;
             }
             super.onRestart();
       }
      
       @Override
         protected void onDestroy()
         {
                   // Releases drawables under the root view before the activity is destroyed.
                   Settings.unbindDrawables(findViewById(R.id.Root_ListArmy));
                   System.gc();
                     super.onDestroy();
         }
  
}
