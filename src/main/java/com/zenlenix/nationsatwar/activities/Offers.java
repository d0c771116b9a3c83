/*
 * Shows the player's gang stats and a server-provided list of offers, and opens a tapped offer's
 * market URL. onCreate builds the screen, starts a background thread that posts a stats refresh to
 * the main thread every second, and loads offers on a worker thread that hands the result to
 * displayUI through offersHandler. The lifecycle callbacks set isPaused and isStopped, which make
 * displayUI and postAvailOffer defer their work by setting isListPending or isResponsePending.
 * onResume replays whatever was deferred. Gang data is read from the shared
 * CoreConstants.GANG_INFO, and when it is null the game is restarted instead.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.OfferInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.CoreConstants.Typefaces;
import com.melviren.roleplayinggame.utils.Enums;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.OffersView;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;
import com.zenlenix.nationsatwar.preferences.Settings.ScreenSize;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Offers  extends RPGParentActivity implements View.OnClickListener{

	/**
	 * Replaced each time a load or avail starts, and dismissed by updateUIWithResults or updateUI
	 * inside a try, so a stale or detached dialog is ignored.
	 */
	private ProgressDialog waitDialog;
	private ProgressBar progressBar;
	/**
	 * Stays null until loadOffers parses a response. Null after loading means the request or the
	 * parse failed, which updateUIWithResults reports differently from an empty list.
	 */
	private List<OfferInfo> offersList = null;
	private OfferInfo selectedOffer;
	/**
	 * Read by updateUI to choose between opening the offer URL and showing the failure dialog.
	 */
	private boolean offerAvailed = false;
	private boolean isPaused = false;
	private boolean isStopped = false;
	/**
	 * Set only by the Back key. Once true, worker threads stop posting their results to the main
	 * thread.
	 */
	private boolean avoidUIUpdation = false;
	private boolean isListPending = false;
	private boolean isResponsePending = false;
	/**
	 * Holds the single running refresh thread. Null means none is running, so StartUiThread may
	 * create one.
	 */
	private Thread myRefreshThread = null;

	
	private TextView txtCashTime;
	private TextView txtEnergyTime;
	private TextView txtHealthTime;
	private TextView txtStaminaTime;

	/**
	 * Only created by startTimer. onKeyDown cancels it inside a try and then nulls it.
	 */
	private Timer timer;
	/**
	 * Created on the thread that constructs the activity (the main thread), so runnables posted
	 * here from background threads touch views safely.
	 */
	private final Handler timerViewsHandler = new Handler();
	private final Handler offersHandler = new Handler();
	
	
	/**
	 * The null check keeps onCreate and onResume from stacking a second refresh thread if both run
	 * without a pause in between.
	 */
	public void StartUiThread(){
		if(myRefreshThread == null){
			myRefreshThread = new Thread(new updateUI());
			myRefreshThread.start();	
		}		
	}
	
	/**
	 * Interrupting ends the updateUI loop. Clearing the field lets the next StartUiThread after a
	 * resume create a fresh thread.
	 */
	public void StopUiThread(){		
		if(myRefreshThread != null){
			myRefreshThread.interrupt();			
			myRefreshThread = null;
		}
		
	}

	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        
	        // Any failure during setup is logged and shown as a load-failure dialog instead of
	        // crashing the activity.
	        try {
	             super.onCreate(savedInstanceState);	     
	        setContentView(UIManager.getUserInterface().getOffersScreen());
	            
		        try
		        {
		            // If the background layout cannot be found or resized, the activity is
		            // finished, but the rest of onCreate still runs.
		            RelativeLayout bgScreen = (RelativeLayout) findViewById(R.id.BG_Screen_Offers);
		            bgScreen.setLayoutParams(Settings.getScreenResolution(this));
		        }
		        catch (Exception ex) {
		            finish();
		        }
	        
	        prepareGameScreen();
	        
	        //Button actions
	        findViewById(R.id.btnBack).setOnClickListener(this);
	        findViewById(R.id.txtCash).setOnClickListener(this);
	        findViewById(R.id.EnergyBox).setOnClickListener(this);
	        findViewById(R.id.StaminaBox).setOnClickListener(this);
	        findViewById(R.id.HealthBox).setOnClickListener(this);
	        findViewById(R.id.GangBox).setOnClickListener(this);
	        findViewById(R.id.ExperienceBox).setOnClickListener(this);
	        
	        //Get user timers
	        txtCashTime = (TextView)findViewById(R.id.txtCashTime);
	        txtEnergyTime = (TextView)findViewById(R.id.txtEnergyTime);
	        txtHealthTime = (TextView)findViewById(R.id.txtHealthTime);
	        txtStaminaTime = (TextView)findViewById(R.id.txtStaminaTime);
	        
	        //Start update timers thread
	        StartUiThread();
	        
	        	// Without gang data nothing on this screen can be filled in, so the player is sent
	        	// back to the start of the game.
	        	if(CoreConstants.GANG_INFO == null)
	        		restartGame();
	        	else{
            //Load and display user data
            loadAndDisplayUserData();

            //Show wait dialog and retrieve offers
            waitDialog = new ProgressDialog(this);
            waitDialog.setMessage(getString(R.string.msg_load_offers) + "...");
            waitDialog.setIndeterminate(true);
            waitDialog.show();

            // The network request must not run on the main thread. The result reaches the UI only
            // through offersHandler.
            Thread t = new Thread(){
                @Override
                public void run(){
                    loadOffers();
                    // The loaded list is left undisplayed after Back; after pause or stop it is
                    // shown on resume.
                    if(!avoidUIUpdation)
                    	offersHandler.post(displayUI);
                }
            };
            t.start();
	        	}
	        }
	        catch (Exception ex) {
	            Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN Offers: " + ex.toString());
	            StringWriter sw = new StringWriter();
	            ex.printStackTrace(new PrintWriter(sw));
	            String stacktrace = sw.toString();
	            Settings.showDialog(this, getString(R.string.msg_load_offers_failed));
	        }
	    }
	
        /**
         * Finishes both this screen and the dashboard activity held in Constants.dashBoard, so
         * StartGame becomes the only screen left.
         */
        private void restartGame() {
		Intent restart = new Intent(this, StartGame.class);
				startActivity(restart);
				this.finish();
				Constants.dashBoard.finish();
			
		}
	private void prepareGameScreen()
    {
        //Cash
        ((TextView)findViewById(R.id.txtCash)).setTypeface(Typefaces.BOLD);
        ((TextView)findViewById(R.id.txtCashTime)).setTypeface(Typefaces.REGULAR);
        ((TextView)findViewById(R.id.labelExperience)).setTypeface(Typefaces.REGULAR);
        ((TextView)findViewById(R.id.txtExpPoints)).setTypeface(Typefaces.BOLD);
        ((TextView)findViewById(R.id.labelLevel)).setTypeface(Typefaces.REGULAR);
        ((TextView)findViewById(R.id.txtLevel)).setTypeface(Typefaces.BOLD);
        ((TextView)findViewById(R.id.txtCurrentEnergy)).setTypeface(Typefaces.BOLD);
        ((TextView)findViewById(R.id.txtCurrentHealth)).setTypeface(Typefaces.BOLD);
        ((TextView)findViewById(R.id.txtCurrentStamina)).setTypeface(Typefaces.BOLD);
        ((TextView)findViewById(R.id.txtGangSize)).setTypeface(Typefaces.BOLD);
        ((TextView)findViewById(R.id.txtMaxEnergy)).setTypeface(Typefaces.BOLD);
        ((TextView)findViewById(R.id.txtMaxHealth)).setTypeface(Typefaces.BOLD);
        ((TextView)findViewById(R.id.txtMaxStamina)).setTypeface(Typefaces.BOLD);
        ((TextView)findViewById(R.id.txtEnergyTime)).setTypeface(Typefaces.REGULAR);
        ((TextView)findViewById(R.id.txtHealthTime)).setTypeface(Typefaces.REGULAR);
        ((TextView)findViewById(R.id.txtStaminaTime)).setTypeface(Typefaces.REGULAR);
        ((TextView)findViewById(R.id.labelGang)).setTypeface(Typefaces.REGULAR);
        ((TextView)findViewById(R.id.labelOffers)).setTypeface(Typefaces.BOLD);

        //Set layout params
        findViewById(R.id.EnergyBox).setLayoutParams(new LinearLayout.LayoutParams(ScreenSize.WIDTH/4,38));
        findViewById(R.id.HealthBox).setLayoutParams(new LinearLayout.LayoutParams(ScreenSize.WIDTH/4,38));
        findViewById(R.id.StaminaBox).setLayoutParams(new LinearLayout.LayoutParams(ScreenSize.WIDTH/4,38));
        // The gang box takes whatever width remains, so the four boxes always add up to the full
        // width despite integer division. For example, WIDTH 481 gives three boxes of 120 and a
        // gang box of 481 - 360 = 121.
        findViewById(R.id.GangBox).setLayoutParams(new LinearLayout.LayoutParams(ScreenSize.WIDTH - ((ScreenSize.WIDTH/4)*3),38));
    }

	/**
	 * The first run starts immediately and then repeats every 1000 ms. The TimerTask runs on the
	 * Timer's own thread, so view updates are posted to timerViewsHandler.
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
	 * Also called from onResume and onRestart, so stats changed on other screens show up again
	 * when this one returns.
	 */
	private void loadAndDisplayUserData()
	{
		// Show user details
        	if(CoreConstants.GANG_INFO==null){
        		restartGame();
        	}
        	else{
        // Any error while reading gang data shows a load-failure dialog rather than leaving the
        // activity half drawn.
        try
        {
        		String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
                ((TextView)findViewById(R.id.txtCash)).setText(cash);
                ((TextView)findViewById(R.id.txtLevel)).setText("" + "0");
                ((TextView)findViewById(R.id.txtCurrentEnergy)).setText(CoreConstants.GANG_INFO.getCurrentEnergy() + "");
                ((TextView)findViewById(R.id.txtMaxEnergy)).setText("/" + CoreConstants.GANG_INFO.getMaxEnergy());
                ((TextView)findViewById(R.id.txtCurrentHealth)).setText(CoreConstants.GANG_INFO.getCurrentHealth() + "");
                ((TextView)findViewById(R.id.txtMaxHealth)).setText("/" + CoreConstants.GANG_INFO.getMaxHealth());
                ((TextView)findViewById(R.id.txtCurrentStamina)).setText(CoreConstants.GANG_INFO.getCurrentStamina() + "");
                ((TextView)findViewById(R.id.txtMaxStamina)).setText("/" + CoreConstants.GANG_INFO.getMaxStamina());
                ((TextView)findViewById(R.id.txtGangSize)).setText(CoreConstants.GANG_INFO.getGangSize() + "");
                
                ((TextView)findViewById(R.id.txtLevel)).setText(CoreConstants.GANG_INFO.getLevel() + "");
        
                // The bar's maximum is the experience needed for the current level. For example,
                // 40 of 100 fills it to 40%, and the text below reads "(40/100)".
                progressBar = (ProgressBar) findViewById(R.id.levelProgress);
                progressBar.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
                progressBar.setProgress(CoreConstants.GANG_INFO.getLevelExperience());
        
                TextView txtExpPoints = (TextView)findViewById(R.id.txtExpPoints);
                txtExpPoints.setText("(" + CoreConstants.GANG_INFO.getLevelExperience() + "/" +	CoreConstants.GANG_INFO.getLevelMaxExperience() + ")");
                
        }
        catch (Exception e) {
            Settings.showDialog(this, getString(R.string.msg_load_failure));
        }
        	}
}
	
	
	/**
	 * Runs on the main thread. It refreshes the countdown texts first, then the current energy,
	 * health and stamina values.
	 */
	final Runnable updateTimers = new Runnable(){
        public void run(){
            updateCounters();
            updateTimelyStats();
        }
    };
	
	/**
	 * Loops once a second until interrupted by StopUiThread.
	 */
	class updateUI implements Runnable {	 
        public void run() {           
            while(!Thread.currentThread().isInterrupted()){
                timerViewsHandler.post(updateTimers);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Catching InterruptedException clears the thread's interrupt flag. Setting
                    // the flag again is what lets the while condition see it and end the loop.
                    Thread.currentThread().interrupt();
                }
            }
        }      
    }
	
	 /**
	  * Expects at least four strings from Methods.updateCounters, in the order cash, energy,
	  * health, stamina. Any error is swallowed, so a bad tick leaves the previous texts in place.
	  */
	 private void updateCounters()
     {
         try
         {
             String[] values = Methods.updateCounters();
             
             txtCashTime.setText(values[0]);
             txtEnergyTime.setText(values[1]);
             txtHealthTime.setText(values[2]);
             txtStaminaTime.setText(values[3]);
         }
         catch (Exception ex) { }
     }
	 private void updateTimelyStats()
	    {
	        try
	        {
	            // The array order is energy, health, stamina, matching the three TextViews below.
	            int[] stats = Methods.getUpdateTimelyStats();
	            ((TextView)findViewById(R.id.txtCurrentEnergy)).setText(stats[0] + "");
	            ((TextView)findViewById(R.id.txtCurrentHealth)).setText(stats[1] + "");
	            ((TextView)findViewById(R.id.txtCurrentStamina)).setText(stats[2] + "");
	        }
	        catch (Exception ex) { }
	    }

    /**
     * Runs on the worker thread started in onCreate. It sends the device identifier and
     * application ID "1" to the URL stored under "offers_url" in the default shared preferences,
     * falling back to the bundled resource string.
     */
    private void loadOffers() {
        String response = "";
        try {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("imei_Number", Constants.DEVICE_IDENTIFIER);
            paramsMap.put("applicationID", "1");
            
            response = ConnectionManager.sendRequest(PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("offers_url", getString(R.string.offers_url)), "", paramsMap);
            
        }
        catch (GWException ex) { }
        

		if(!response.equals(""))
		{
			try 
			{
				offersList = XMLResponseParser.getOffersList(response);
			}
            catch (GWException ex) {
            
            }
        }
	}

    /**
     * Skips all work once the activity is finishing. While paused or stopped it only marks the
     * list as pending, so onResume can post it again.
     */
    final Runnable displayUI = new Runnable() {
        public void run() {       	
            if(isFinishing())
                return;
            if(isPaused || isStopped){
                isListPending = true;
                return;
            }
            updateUIWithResults();
        }
    };
    
	
	
	/**
	 * Runs on the main thread. It first dismisses the wait dialog, then either reports a problem
	 * or adds an OffersView that fills the Offers_List container.
	 */
	private void updateUIWithResults()
	{
		try
		{
			if(waitDialog != null)
				waitDialog.dismiss();
		}
		catch(Exception ex){
			//Do nothing
		}
		
		// An empty problem string means the list exists and has at least one offer.
		String problem = "";
		if(offersList==null)
			problem = getString(R.string.msg_load_offers_failed);		
		else if(offersList.size()==0)
			problem = getString(R.string.msg_no_offers_avail);
		
		if(!problem.equals(""))
		{
			AlertDialog.Builder failureDialog = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.dialog_title))
			.setMessage(problem)
        	.setPositiveButton(getString(R.string.txt_ok), null);
    
			failureDialog.show();
		}
		else{
			//Populate offers on UI
			OffersView offersView = new OffersView(this, offersList);
			
	        LinearLayout Offers_List = (LinearLayout)findViewById(R.id.Offers_List);
	        Offers_List.addView(offersView, new LinearLayout.LayoutParams(
			       		LinearLayout.LayoutParams.FILL_PARENT,
			       		LinearLayout.LayoutParams.FILL_PARENT));
		}
		
	}


	/**
	 * Each stat box opens the matching screen and finishes this one. Energy and Stamina both open
	 * GodfatherNew.
	 */
	@Override
	public void onClick(View view) {
		
		switch (view.getId()){
		
		 case R.id.btnBack:
			 finish();
			 break;		
		case R.id.txtCash:
			startActivity(new Intent(this, Bank.class));
			finish();
			break;
		
		case R.id.EnergyBox:
			startActivity(new Intent(this, GodfatherNew.class));
			finish();
			break;
			
		case R.id.StaminaBox:
			startActivity(new Intent(this, GodfatherNew.class));
			finish();
			break;
			
		case R.id.HealthBox:
			startActivity(new Intent(this, Doctor.class));
			finish();
			break;
			
		case R.id.GangBox:
			startActivity(new Intent(this, Recruit.class));
			finish();
			break;
			
		case R.id.ExperienceBox:
			// The gang info goes to the dialog as an extra with request code 1901. This activity
			// finishes right after starting it.
			Intent intent = new Intent(this, GangInfoDialog.class);
            intent.putExtra("gang", CoreConstants.GANG_INFO);
            startActivityForResult(intent, 1901);
            finish();
			break;
			

		//Offer item clicked in the offers list
		case 1400:
            // Offer item views must carry their OfferInfo as the view tag, or this cast fails.
            OfferInfo offer = (OfferInfo)view.getTag();
            prepareAndAvailOffer(offer);
            break;


		}
	}
	
	/**
	 * Sets offerAvailed and stores the offer before the thread starts, so updateUI later opens
	 * selectedOffer's market URL.
	 */
	private void prepareAndAvailOffer(OfferInfo offer)
	{
		offerAvailed = true;
		selectedOffer = offer;
		
		//Show wait dialog
        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage(getString(R.string.msg_avail_offer) + "...");
        waitDialog.setIndeterminate(true);
        waitDialog.show();
        
        // The worker posts postAvailOffer unless Back was pressed. It then waits one extra second
        // when the energy timer reads exactly 0 minutes 0 seconds, before flagging that energy
        // needs updating.
        Thread t = new Thread(){
            @Override
            public void run(){
                if(!avoidUIUpdation)
                	offersHandler.post(postAvailOffer);
                
                 if(CoreConstants.Timers.ENERGY_TIMER.getTime(Enums.Time.MINUTES) == 0)
	             {
	            	 if(CoreConstants.Timers.ENERGY_TIMER.getTime(Enums.Time.SECONDS) == 0)
	            	 {
	            		 try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							
						}
	            	 }
	                
	             }
	             CoreConstants.ENERGY_UPDATE_REQUIRED = true;
            }
        };
        t.start();
	}
	
    /**
     * Mirrors displayUI. While paused or stopped it sets isResponsePending so that onResume can
     * post it again.
     */
    final Runnable postAvailOffer = new Runnable() {
        public void run() {       	
           if(isFinishing())
               return;
           if(isPaused || isStopped){
               isResponsePending = true;
               return;
           }
           updateUI();
    	  
        }
    };

	/**
	 * The request carries the application, platform, device, version and offer IDs. A response
	 * containing "true" sets offerAvailed. A GWException leaves the response empty and
	 * offerAvailed unchanged.
	 */
	private void availOffer(long offerId) {
		String response = "";
		
		try {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("applicationID", "1");
            paramsMap.put("plateformID", "1");
            paramsMap.put("deviceID", Constants.DEVICE_IDENTIFIER);
            paramsMap.put("versionID", "1");
            paramsMap.put("offerID", offerId + "");
            
            response = ConnectionManager.sendRequest("https://203.0.113.10:1059/client/offers.aspxGoToOffer.action", "", paramsMap);
        }
        catch (GWException ex) { }
        
        if(response.contains("true"))
			offerAvailed = true;
	}
	
	/**
	 * Runs on the main thread via postAvailOffer. It dismisses the wait dialog and then either
	 * opens the offer or shows the failure dialog.
	 */
	private void updateUI()
	{
		try{
			if(waitDialog != null){
				waitDialog.dismiss();
			}
		}
		catch(Exception ex){}
	    
		if(offerAvailed)
		{
			try {
			    
			    // Opens the market URL with ACTION_VIEW and finishes. Any exception, such as no
			    // app able to handle the URL, is swallowed and leaves the screen open.
			    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedOffer.getMarketUrl()));
			    
			    startActivity(browser);
			    finish();			    
		    	
		    } catch (Exception e) {
		    	
		    }
		}
		else
		{
			AlertDialog.Builder failureDialog = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.dialog_title))
			.setMessage(getString(R.string.msg_avail_offer_failed))
        	.setPositiveButton("OK", null);

			failureDialog.show();
		}
		
	}

	/**
	 * Back stops the timer and sets isStopped and avoidUIUpdation, so any worker thread that
	 * finishes later does not post to a finishing activity. The event is still passed to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
        	// Stop timer
        	try{
	        	timer.cancel();
        	}
        	catch(Exception ex){}
        	timer = null;
        	isStopped = true;
        	avoidUIUpdation = true;
        	
        	finish();
        }
        return super.onKeyDown(keyCode, event);
    }
	 /**
	  * Stopping the refresh thread avoids posting view updates while hidden. isPaused makes
	  * displayUI and postAvailOffer defer instead of drawing.
	  */
	 @Override
     public void onPause() {
		 StopUiThread();
         isPaused = true;
         super.onPause();
     }
	 /**
	  * Passes the detected package name to ReportErr and closes this screen.
	  */
	 private void reportErr(String packageName)
		{
			Intent reportErrIntent = new Intent(this, ReportErr.class);
	        reportErrIntent.putExtra("packageName", packageName);
	        startActivity(reportErrIntent);
	        finish();
		}    
	 @Override
     public void onResume() {
		 // Only runs after a real pause; the first resume after onCreate skips it because isPaused
		 // starts false. A non-empty package name from checkGameChoori sends the player to
		 // ReportErr. Otherwise the refresh thread and stats are restored and any deferred list or
		 // avail result is posted again.
		 if(isPaused){
			 String packageName = Settings.checkGameChoori(this);
	     	if(packageName != null && !packageName.equals("")){
	     		reportErr(packageName);
	     		isStopped = false;
	     	}
	     	else{
	     		StartUiThread();
	     		loadAndDisplayUserData();
	     		if(isListPending){
	     			isListPending = false;
	     			offersHandler.post(displayUI);
	     		}
	     		if(isResponsePending){
	     			isResponsePending = false;
	     			offersHandler.post(postAvailOffer);
	     		}
	     	}
	         // Cleared on both branches so that the next onPause-onResume cycle is detected
	         // afresh.
	         isPaused = false;
		 }
		
         super.onResume();
     }
	 
	 
	 @Override
	    public void onStop() {
	        // Together with isPaused, this makes results arriving after onStop wait for the next
	        // resume.
	        isStopped = true;
	        super.onStop();
	    }
	    
	    @Override
	    public void onRestart() {
	        // Refreshes stats after the activity has been stopped and then restarted, since values
	        // may have changed on other screens.
	        if(isStopped){
	        	loadAndDisplayUserData();
	        	isStopped = false;
	        }
	        super.onRestart();
	    }
	 @Override
	    protected void onDestroy() {		     
	        // Releases drawables under the Root_Offers view before asking the VM to run garbage
	        // collection.
	        Settings.unbindDrawables(findViewById(R.id.Root_Offers));	        
	        System.gc();
	        super.onDestroy();    
	    }
	 
}
