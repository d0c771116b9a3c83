/*
 * Sets up analytics at startup and installs itself as the process-wide uncaught-exception handler.
 * On a crash it writes pending sync data to a file and shows a toast from a short-lived looper
 * thread. It then waits 2.5 seconds and passes the exception to the handler that was in place
 * before.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.gameanalytics.android.GameAnalytics;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.bl.DataReaderWriter;
import com.zenlenix.nationsatwar.preferences.Constants;

public class RPGSApplication  extends Application implements Thread.UncaughtExceptionHandler{
	private Thread.UncaughtExceptionHandler mDfltExceptionHandler;
    Context mContext;	
	@Override
	public void onCreate() {
		super.onCreate();
		if(Constants.MARKET_SERVER==Constants.GOOGLE_SERVER){
			
		}else if(Constants.MARKET_SERVER==Constants.AMAZOM_SERVER){
			
		}
			
     try{
     Log.e("GameAnalytics.initialise", "before");
     // DEV mode uses the debug keys and log level, and other modes use the release keys. Errors as
     // well as exceptions are caught, so an analytics failure does not stop startup.
     if(Constants.MODE==Constants.DEV){
    	 GameAnalytics.setDebugLogLevel(0);
    	 GameAnalytics.initialise(this, Constants.GAME_ANALYTICS_SECRET_KEY_DEV, Constants.GAME_ANALYTICS_GAME_KEY_DEV);
     }
     else
    	 GameAnalytics.initialise(this, Constants.GAME_ANALYTICS_SECRET_KEY, Constants.GAME_ANALYTICS_GAME_KEY);
     Log.e("GameAnalytics.initialise", "After");
	 GameAnalytics.logUnhandledExceptions();
	 GameAnalytics.startSession(this);
     }catch(Exception e){
    	 e.printStackTrace();
    	 Log.e("GameAnalytics.initialise", "Exception");
     }catch(Error e){
    	 Log.e("GameAnalytics.initialise", "Error");
     }
		try{
        // Build.VERSION.SDK holds the API level as a string; if parsing fails, CURRENT_SDK_VERSION
        // is left unchanged.
        Constants.CURRENT_SDK_VERSION=Integer.parseInt(Build.VERSION.SDK);              
		}catch(Exception e){
		e.printStackTrace();}
		mContext = this;
        // The previous handler is saved before being replaced so that uncaughtException can hand
        // the crash on to it.
        mDfltExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this); 
	}

	 // Saves pending sync data and shows a toast before handing off to the default handler
	 @Override
	 public void uncaughtException(Thread thread, Throwable ex){
		    DataReaderWriter.writeDeltaInFile(this, CoreConstants.SYNCDATA);
		    // The crashing thread may have no looper, so a new thread prepares its own to host the
		    // toast.
		    new Thread() {
		       @Override
		       public void run() {
		           Looper.prepare();
		           Toast.makeText(mContext, "Application Crashed! Saving Stats", Toast.LENGTH_LONG).show();
		           Looper.loop();
		       }
		    }.start();
		    try {
		        // The pause gives the toast time to appear before control passes to the saved
		        // handler.
		        Thread.sleep(2500);
		    }catch (InterruptedException e){}
		   
		    mDfltExceptionHandler.uncaughtException(thread, ex);
		 }   
	
}
