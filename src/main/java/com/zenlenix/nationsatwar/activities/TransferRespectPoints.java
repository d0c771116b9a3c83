/*
 * Lets the player send an amount of their gang's respect points to the target id given in the
 * "targetId" intent extra. The entered text is checked against the gang's current points in
 * CoreConstants.GANG_INFO. A valid amount is posted to sendGift.aspx on a background thread, and
 * the parsed reply is stored in responseMsg. The updateUIStats runnable then brings the result
 * back to the UI thread. If the activity is paused or stopped when the result arrives, the update
 * is parked in pendingUIUpdate and replayed from onResume. On success the local point total is
 * reduced and the activity finishes.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class TransferRespectPoints extends RPGParentActivity implements View.OnClickListener{

	private EditText edtRespectPoint;
	private TextView txtRewardPoints;
	private String responseMsg;
	private int targetId;
	private ProgressDialog waitDialog;
	private boolean isPaused = false;
	private boolean isStopped = false;
	private boolean avoidUIUpdation = false;
	private boolean pendingUIUpdate = false;
	/**
	 * The parsed amount, kept so updateUI can subtract it from the local total after a successful
	 * send.
	 */
	private int sentPoints = 0;
	/**
	 * Created with the activity on the main thread, so runnables posted from the worker thread run
	 * on the UI thread.
	 */
	private final Handler postHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  try {
				super.onCreate(savedInstanceState);
				setContentView(UIManager.getUserInterface().getTransferRespectPointsScreen());
				findViewById(R.id.btnCancel).setOnClickListener(this);
				findViewById(R.id.btnTransfer).setOnClickListener(this);
				edtRespectPoint = (EditText)findViewById(R.id.edtRespectPoint);
				txtRewardPoints = (TextView)findViewById(R.id.txtRewardPoints);	
				txtRewardPoints.setText(CoreConstants.GANG_INFO.getRespectPoints() + "");
				// A missing extra or non-numeric id throws. The catch shows an error dialog but
				// leaves the screen open with targetId still 0.
				String txtTargetId = getIntent().getExtras().getString("targetId");
				targetId = Integer.parseInt(txtTargetId);
		  }
		  catch (Exception e) {
				Log.e(getString(R.string.tag_exception_oncreate),"ERROR IN TransferRespectPoints: " + e.toString());
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				String stackTrace = sw.toString();
				Settings.showDialog(this, getString(R.string.msg_action_failure));
			}
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.btnCancel){
			finish();
		}
		else if(v.getId() == R.id.btnTransfer){
			verifyAndsendRespectPoints(edtRespectPoint.getText().toString());
		}
	}
	
	/**
	 * The checks run in order. Empty text gets "Please enter respect point!", even though parsing
	 * also failed. "abc" gets the wrong-value message. "0" fails the minimum. 500 against a total
	 * of 300 fails the maximum. After a parse failure sentPoints keeps its old value, but the
	 * problem.equals("") guards stop it from being checked.
	 */
	private void verifyAndsendRespectPoints(String txtRespectPoints) {
		String problem = "";
		try {
			sentPoints = Integer.parseInt(txtRespectPoints);
		} catch (NumberFormatException e) {
			problem = "Please enter the correct value";
		}
		
		if(txtRespectPoints.equals(""))
			problem = "Please enter respect point!";
		else if (problem.equals("") && sentPoints < 1)
			problem = "Respect point should be at least one!";
		else if (problem.equals("") && sentPoints > CoreConstants.GANG_INFO.getRespectPoints())
			problem ="Respect points cannot be greater than total respect points";
		
		// On any problem only the alert is shown and nothing is sent.
		if(!problem.equals("")){
			AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_title))
				.setMessage(problem)
				.setPositiveButton(getString(R.string.txt_ok), null);
			dialog.show();
		}
		else {
			// The original text is sent, not the parsed number, so "007" goes to the server as
			// typed.
			prepareAndPostRespectPoint(txtRespectPoints);
		}
	}
	
	private void prepareAndPostRespectPoint(String message) {
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("sending points..."); 
		waitDialog.setIndeterminate(true);
		waitDialog.show();
	    final String msg = message;
		// The request runs off the UI thread. Its result is posted back to the UI thread; if the activity
		// is paused or stopped then, the UI update waits until it resumes.
		Thread t = new Thread() 
		{
			public void run() {				
				postRespectPoint(msg, targetId);
				if(!avoidUIUpdation){
					postHandler.post(updateUIStats);
				}			
			}
		};
		t.start();
	}

	/**
	 * A GWException from either call is swallowed. Then responseMsg stays null, and updateUI
	 * falls back to its generic message.
	 */
	private void postRespectPoint(String respectPoints, int targetId) {
		// response starts empty so that a failed request skips parsing.
		String response = "";
		// Cleared so that a message from an earlier attempt is not reported for this one.
		responseMsg = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("targetId", targetId+"");
			params.put("quantity", respectPoints);
			params.put("giftType", "RespectPoint");
			params.put("itemId", "0");
			response = ConnectionManager.sendRequest("sendGift.aspx", params);
			
		} catch (GWException e) {
		}
		if (!response.equals("")) {
			try {
				responseMsg = XMLResponseParser.sendRespectPointMessage(response);
			} catch (GWException e) {
			}
		}
	}

	/**
	 * Runs on the UI thread; while paused or stopped it only records that an update is owed.
	 */
	final Runnable updateUIStats = new Runnable() 
	{
		public void run() 
		{
			if (isPaused || isStopped) {
				pendingUIUpdate = true;
				return;
			}
			updateUI();
		}
	};
	
	/**
	 * Success requires responseMsg to equal "success" exactly. Then the local total drops by
	 * sentPoints, for example from 300 to 200 after sending 100, and the activity finishes.
	 * Otherwise a non-empty server message is shown as it is, or a generic retry text.
	 */
	private void updateUI() {
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}			
		} catch (Exception e) {
		}
		try {
			if (responseMsg != null && responseMsg.equals("success")) {
				String message = "Respect Points has successfully sent";
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				//update respect point
				CoreConstants.GANG_INFO.setRespectPoints(CoreConstants.GANG_INFO.getRespectPoints() - sentPoints);
				finish();
			} else {	
				String errormessage = "Unable to send respect Points. Please try again!";
				if (responseMsg != null && !responseMsg.equals("")) {
					errormessage = responseMsg;
				}					
				Toast.makeText(this, errormessage, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			String errormessage = "Error occure during sending Respect Points.";
			Toast.makeText(this, errormessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onPause() {
		isPaused = true;
		super.onPause();	
	}

	/**
	 * Opens ReportErr with the package name and closes this screen.
	 */
	private void reportErr(String packageName) {
		Intent reportErrIntent = new Intent(TransferRespectPoints.this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();
	}
	
	@Override
	public void onResume() {
		// The Settings check runs only when returning from a pause; a non-empty package name sends
		// the user to ReportErr.
		if (isPaused) {
			String packageName = Settings.checkGameChoori(this);
			if (packageName != null && !packageName.equals("")) {
				reportErr(packageName);
				isStopped = false;
			}
			isPaused = false;
		}
		// onRestart has already cleared isStopped and isPaused was cleared above, so the reposted
		// runnable now reaches updateUI.
		if (pendingUIUpdate) {
			pendingUIUpdate = false;
			postHandler.post(updateUIStats);
		}
		super.onResume();
	}

	@Override
	public void onStop() {		
		isStopped = true;
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();		
	}
	
	@Override
	public void onRestart() {
		// Runs before onStart and onResume after a stop, so a parked result can be shown on
		// resume.
		if (isStopped) {			
			isStopped = false;
		}
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		// Releases drawables under the root view before the activity is destroyed.
		Settings.unbindDrawables(findViewById(R.id.Root_TransferPointArmy));
		System.gc();
		super.onDestroy();
	}
	
}
