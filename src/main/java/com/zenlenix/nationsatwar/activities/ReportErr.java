/*
 * Sends a package name, taken from the packageName extra, to the server's gw_loggame.aspx together
 * with the current gang id, then ends the whole process. The request runs on a worker thread
 * behind a wait dialog, and the Handler created with the activity returns control to
 * updateUIAfeterErr on the main thread. The shared CoreConstants game data is cleared before the
 * request, and back is disabled so the user cannot leave while it runs.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Constants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class ReportErr extends RPGParentActivity
{
	private ProgressDialog waitDialog;
	private final Handler reportErrHandler = new Handler();
    final Runnable updateUIAfeterErr = new Runnable() {
        public void run() {
        	updateUIAfeterErr();  
        	
            }
        };
	
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
            super.onCreate(savedInstanceState);
            
            setContentView(R.layout.report_err);
            
        	Bundle bundle = getIntent().getExtras();                
			// If the intent has no extras, bundle is null and the exception is caught below, which
			// finishes the activity without reporting.
			final String packageName = bundle.getString("packageName");
			
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(getString(R.string.txt_load) + "...");
			waitDialog.setIndeterminate(true);
			waitDialog.show();
			Thread t = new Thread() {
		        public void run()
		        {
		        	reportErrToServer(packageName);
		        	reportErrHandler.post(updateUIAfeterErr);
		        }
			};
			t.start();
        } 
		catch (Exception e) 
		{
        	Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN ReportErr: "  + e.toString());
			StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            sw.toString();
			finish();
		}
	}
	
	private void reportErrToServer(String packageName) 
	{
		String response = "";
		try
		{
			HashMap<String, String> params = new HashMap<String, String>();
			// The gang id is read before the shared data is cleared; reading it after the clearing
			// would throw on the null GANG_INFO.
			params.put("gangId", "" + CoreConstants.GANG_INFO.getId());
			params.put("PackageName", packageName);
			
			CoreConstants.GANG_INFO = null;			
			CoreConstants.SYNCDATA = null;
			CoreConstants.PROPERTIES = null;
			CoreConstants.WEAPONS = null;
			CoreConstants.JOBS = null;
				
			response = ConnectionManager.sendRequest("gw_loggame.aspx", params); 
		}
		catch (GWException e) {}
		
		if(response.equals(""))
		{
			//Do nothing;
		}
	}
	
	private void updateUIAfeterErr() 
	{
		try
		{
			if(waitDialog != null) 
				waitDialog.dismiss();
		}
		catch (Exception e) {}
		

		// The dashboard, if one is open, is finished before the process is killed.
		if (Constants.dashBoard != null && !Constants.dashBoard.isFinishing())
			Constants.dashBoard.finish();
		
		// The process is killed whether or not the request succeeded, so the game cannot go on
		// after this report.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
		
		finish();	
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back is swallowed so the report cannot be cancelled; the screen ends only when the
			// process is killed.
			return true;
		}	   
		return super.onKeyDown(keyCode, event);
	}
}
