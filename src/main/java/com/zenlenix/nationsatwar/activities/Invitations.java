/*
 * Shows the gang's pending invitations and lets the player accept or reject one of them or all of
 * them, above a header of gang stats that refreshes every second. onCreate fills the header,
 * starts the refresh thread and fetches the invitations on a worker thread, which posts displayUI
 * to the main thread to build the list. A click passes through prepareAndDoAction to doAction on
 * another worker, whose result reaches updateUI through updateUIStats. invitationsList and
 * responseMsg are written by worker threads and read on the main thread after the handler post.
 * isProcessed lets one action run at a time, and avoidUIUpdation stops workers from posting once
 * Back has closed the screen.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.InvitationInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.InvitationsView;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.EventsUtils;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Invitations extends RPGParentActivity implements View.OnClickListener
{
	/**
	 * Used by startTimer and cancelled on Back; the per-second header refresh in this class comes
	 * from myRefreshThread.
	 */
	private Timer timer;
	private ProgressBar progressBar;
	private TextView txtCashTime, txtEnergyTime, txtHealthTime, txtStaminaTime;
	private ProgressDialog waitDialog;
	private List<InvitationInfo> invitationsList;
	/**
	 * Result of the last action, filled by doAction: [0] is the parsed reply or null, [1] the
	 * action code, [2] the invitation id, both as text.
	 */
	private String[] responseMsg;
	private boolean isPaused = false,
			isStopped = false,
			avoidUIUpdation = false;
	/**
	 * Holds the running header refresh thread; it is null while none runs, which StartUiThread
	 * checks to avoid starting a second one.
	 */
	private Thread myRefreshThread=null;
	private final Handler timerViewsHandler = new Handler();
	private final Handler invitationsHandler = new Handler();
	/**
	 * True while an accept or reject request is in flight; set in prepareAndDoAction and cleared
	 * at the end of updateUI.
	 */
	private boolean isProcessed = false;

	  /**
	   * Starts the updateUI loop only when no thread is held, so calling it again from onResume
	   * does not add a second loop.
	   */
	  public void StartUiThread() {
 	    if(myRefreshThread == null){
 	   	 myRefreshThread = new Thread(new updateUI());
 	     myRefreshThread.start();
 	 	}
 	  }

 	 /**
 	  * Interrupting ends the loop in updateUI; clearing the field lets StartUiThread create a
 	  * fresh thread later.
 	  */
 	 public void StopUiThread(){
 	    	if(myRefreshThread!=null){
 	    		myRefreshThread.interrupt();
 	    		myRefreshThread = null;
 	    	}
 	    }
 	 
 	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
		    setContentView(UIManager.getUserInterface().getInvitationsScreen());
			super.onCreate(savedInstanceState);
			try {
				// If the background layout cannot be sized, the activity is finished, but the rest
				// of onCreate still runs.
				LinearLayout bgScreen = (LinearLayout) findViewById(R.id.BG_Screen_Invitations);
				bgScreen.setLayoutParams(Settings.getScreenResolution(this));
			}
			catch (Exception e) {
				finish();
			}
			prepareGameScreen();
			findViewById(R.id.btnBack).setOnClickListener(this);
			findViewById(R.id.btnAcceptAll).setOnClickListener(this);
			findViewById(R.id.btnRejectAll).setOnClickListener(this);
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);
			txtCashTime = (TextView) findViewById(R.id.txtCashTime);
			txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
			txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
			txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);
			responseMsg = new String[3];
			
			StartUiThread();
			// Without gang data nothing can be shown or requested, so the game is restarted from
			// StartGame.
			if (CoreConstants.GANG_INFO == null)
				restartGame();
			else {
				loadAndDisplayUserData();
				waitDialog = new ProgressDialog(this);
				waitDialog.setMessage(getString(R.string.msg_load_invitation) + "...");
				waitDialog.setIndeterminate(true);
				waitDialog.show();
				// The request runs off the main thread. Its result is posted back unless the
				// screen was closed with Back in the meantime.
				Thread t = new Thread() {
					@Override
					public void run() {
						loadInvitations();
						if (!avoidUIUpdation)
							invitationsHandler.post(displayUI);
					}
				};
				t.start();
			}
		}
		catch (Exception e) {
			// Any failure while building the screen is logged and reported to the player as a
			// failed invitations load.
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN Invitations: " + e.toString());
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			sw.toString();
			Settings.showDialog(this, getString(R.string.msg_load_invitation_failed));
		}
	}

    /**
     * Opens StartGame and closes both this screen and the dashboard held in Constants.dashBoard.
     */
    private void restartGame() {
        Intent restart = new Intent(this, StartGame.class);
        startActivity(restart);
        finish();
        Constants.dashBoard.finish();
    }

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
        ((TextView) findViewById(R.id.labelInvitations)).setTypeface(CoreConstants.Typefaces.BOLD);
    }

    /**
     * Runs every 1000 ms from time zero on the Timer thread; it advances the timers there and
     * posts updateTimers to apply them to the views.
     */
    private void startTimer() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                Methods.updateAllTimers();
                timerViewsHandler.post(updateTimers);
            }
        }, 0, 1 * 1000);
    }

    /**
     * Fills the header from CoreConstants.GANG_INFO, such as cash, energy, health, stamina, gang
     * size, level and experience; the progress bar max is the level's max experience, so 40 of 100
     * draws 40% and reads "(40/100)".
     */
    private void loadAndDisplayUserData()
	{
		if (CoreConstants.GANG_INFO == null)
			restartGame();
		else
		{
			try
			{
				String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
				((TextView) findViewById(R.id.txtCash)).setText(cash);
				((TextView) findViewById(R.id.txtLevel)).setText("0");
				((TextView) findViewById(R.id.txtCurrentEnergy)).setText(""+CoreConstants.GANG_INFO.getCurrentEnergy());
				((TextView) findViewById(R.id.txtMaxEnergy)).setText("/" + CoreConstants.GANG_INFO.getMaxEnergy());
				((TextView) findViewById(R.id.txtCurrentHealth)).setText(""+CoreConstants.GANG_INFO.getCurrentHealth());
				((TextView) findViewById(R.id.txtMaxHealth)).setText("/" + CoreConstants.GANG_INFO.getMaxHealth());
				((TextView) findViewById(R.id.txtCurrentStamina)).setText(""+CoreConstants.GANG_INFO.getCurrentStamina());
				((TextView) findViewById(R.id.txtMaxStamina)).setText("/" + CoreConstants.GANG_INFO.getMaxStamina());
				((TextView) findViewById(R.id.txtGangSize)).setText(""+CoreConstants.GANG_INFO.getGangSize());
				((TextView) findViewById(R.id.txtLevel)).setText(""+CoreConstants.GANG_INFO.getLevel());
				progressBar = (ProgressBar) findViewById(R.id.levelProgress);
				progressBar.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
				progressBar.setProgress(CoreConstants.GANG_INFO.getLevelExperience());
				TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
				txtExpPoints.setText("(" + CoreConstants.GANG_INFO.getLevelExperience() + "/" + CoreConstants.GANG_INFO.getLevelMaxExperience() + ")");
			}
			catch (Exception e) {
				Settings.showDialog(this, getString(R.string.msg_load_failure));
			}
		}
	}

	/**
	 * The four values are shown in order as cash, energy, health and stamina countdowns; any
	 * error, such as a short array, is ignored for that tick.
	 */
	private void updateCounters() {
		try {
			String[] values = Methods.updateCounters();
			txtCashTime.setText(values[0]);
			txtEnergyTime.setText(values[1]);
			txtHealthTime.setText(values[2]);
			txtStaminaTime.setText(values[3]);
		}
		catch (Exception e) {}
	}
	
	private void updateTimelyStats() {
		try {
			// Updates User Stats (Timely Stats like Energy, Health, Stamina) according to passage of time.
			
			//Sets the values of particular stats after updating them
			int[] stats = Methods.getUpdateTimelyStats();
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText("" + stats[0]);
			((TextView) findViewById(R.id.txtCurrentHealth)).setText("" + stats[1]);
			((TextView) findViewById(R.id.txtCurrentStamina)).setText("" + stats[2]);
		}
		catch (Exception e) {}
	}

	/**
	 * On success invitationsList is replaced by the parsed list; if the request or parsing fails
	 * it stays as it was, null on first load, which updateUIWithResults reports as a load failure.
	 */
	private void loadInvitations() {
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", "" + CoreConstants.GANG_INFO.getId());
			response = ConnectionManager.sendRequest("getInvitations.aspx", params);
		}
		catch (GWException ex) {}
		// An empty reply means the request failed, so parsing is skipped.
		if (!response.equals("")) {
			try {
				invitationsList = XMLResponseParser.getInvitations(response);
			}
			catch (GWException ex) {}
		}
	}
	
	/**
	 * Posted once a second, by the refresh thread and by the Timer task, and runs on the main
	 * thread so it can touch views.
	 */
	final Runnable updateTimers = new Runnable() {
		public void run() {
			updateCounters();
			updateTimelyStats();
		}
	};

	final Runnable displayUI = new Runnable() {
		public void run() {
			// Skips the update if the activity is already closing.
			if (isFinishing()) return;
			updateUIWithResults(true);
		}
	};
	
	/**
	 * firstTime is true for the first load and false after an action; the empty-list message is
	 * shown only on the first load.
	 */
	private void updateUIWithResults(boolean firstTime) {
		try {
			if (waitDialog != null)
				waitDialog.dismiss();
		}
		catch (Exception e) {}
		String problem = "";
		// A null list means the load failed; with firstTime false an empty list still goes to the
		// else branch and builds an empty InvitationsView, as after accept all.
		if (invitationsList == null)
			problem = getString(R.string.msg_load_invitation_failed);
		else if (invitationsList.size() == 0 && firstTime) {
			problem = getString(R.string.msg_invitation_empty);
			sponsoryBanner();
		}
		else {
			try {
				// A missing resource or class while building the list restarts the game instead of
				// showing a broken screen.
				InvitationsView invitationsView = new InvitationsView(this, invitationsList);
				((LinearLayout) findViewById(R.id.Invitations_List)).addView(invitationsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			}
			catch (Resources.NotFoundException e) {
				restartGame();
				return;
			}
			catch (ClassNotFoundException e) {
				restartGame();
				return;
			}
			if (!firstTime) {
				findViewById(R.id.Invitations_List).postInvalidate();
				findViewById(R.id.Invitations_List).refreshDrawableState();
			}
		}
		// The result text stays hidden unless a problem message was chosen above.
		if (!problem.equals("")) {
			((TextView) findViewById(R.id.txt_InvitationsResult)).setText(problem);
			findViewById(R.id.txt_InvitationsResult).setVisibility(View.VISIBLE);
		}
	}

	void sponsoryBanner() {
		String gangId = "" + CoreConstants.GANG_INFO.getId();
	}

	
	@Override
	public void onClick(View v)
	{
		// The superclass handler runs first for every click.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btnBack)
			finish();
		else
		{
			// All branches below, the header shortcuts included, run only after invitations have
			// loaded into a non-null list.
			if (invitationsList != null)
			{
				// Stays 0 when the view has no numeric tag, as for the bulk buttons, whose calls
				// pass 0 anyway.
				long invitationId = 0;
				try {
					invitationId = Long.parseLong(v.getTag().toString());
				}
				catch (Exception e) {}
				// 1020 and 1010 are the ids of the per-invitation accept and reject buttons
				if (id == 1020) {
					Settings.logEvent(CoreConstants.FlurryEvents.INVITATION_ACCEPT);
					prepareAndDoAction(invitationId, (byte) 1);
				}
				else if (id == 1010) {
					Settings.logEvent(CoreConstants.FlurryEvents.INVITATION_REJECT);
					prepareAndDoAction(invitationId, (byte) 2);
				}
				else if (id == R.id.btnAcceptAll) {
					Settings.logEvent(CoreConstants.FlurryEvents.INVITATION_ACCEPTALL);
					prepareAndDoAction(0, (byte) 3);
				}
				else if (id == R.id.btnRejectAll) {
					Settings.logEvent(CoreConstants.FlurryEvents.INVITATION_REJECTALL);
					prepareAndDoAction(0, (byte) 4);
				}
				else if (id == R.id.txtCash)
				{
					startActivity(new Intent(this, Bank.class));
					finish();
				} else if (id == R.id.EnergyBox){
	        		startActivity(new Intent(this, GodfatherNew.class));
	        		finish();
		        }
				else  if (id == R.id.StaminaBox)
				{
					startActivity(new Intent(this, GodfatherNew.class));
					finish();
				}
				else if (id == R.id.HealthBox)
				{
					startActivity(new Intent(this, Doctor.class));
					finish();
				} else if (id == R.id.GangBox)
				{
					startActivity(new Intent(this, Recruit.class));
					finish();
				} else if (id == R.id.ExperienceBox)
				{
					Intent gangDialog = new Intent(this, GangInfoDialog.class);
					gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
					// Starts the gang info dialog with request code 1901 and then finishes this
					// screen.
					startActivityForResult(gangDialog, 1901);
					finish();
				}
			}
		}
	}

	// action: 1 = accept one, 2 = reject one, 3 = accept all, 4 = reject all
	private void prepareAndDoAction(final long invitationId, final byte action) {
		// A click arriving while an action is in flight is dropped; isProcessed is cleared in
		// updateUI.
		if (!isProcessed) {
			// Accept all or reject all with nothing listed does nothing and shows no dialog.
			if ((action == 3 || action == 4) && invitationsList.size() == 0)
				return;
			isProcessed = true;
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(getString(R.string.msg_action_perform) + "...");
			waitDialog.setIndeterminate(true);
			waitDialog.show();
			Thread t = new Thread() {
				@Override
				public void run() {
					doAction(invitationId, action);
					// The result is not posted after Back, so updateUI and its reset of
					// isProcessed do not run then.
					if (!avoidUIUpdation)
						invitationsHandler.post(updateUIStats);
				}
			};
			t.start();
		}
	}

	/**
	 * Chooses the endpoint and parameters from the action code and leaves its outcome in
	 * responseMsg for updateUI.
	 */
	private void doAction(long invitationId, byte action) {
		String response = "";
		// Cleared first so a failed request leaves null, which updateUI shows as the generic
		// failure message.
		responseMsg[0] = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gangId", "" + CoreConstants.GANG_INFO.getId());
		// Single actions send the invitation id; bulk actions send "*".
		if (action == 1 || action == 2)
			params.put("invitationIds", "" + invitationId);
		else
			params.put("invitationIds", "*");
		String actionName;
		// Actions 1 and 3 use acceptInvitations.aspx, 2 uses rejectInvitationById.aspx and 4 uses
		// rejectInvitations.aspx; for example action 4 sends "*" to rejectInvitations.aspx.
		if (action == 1 || action == 3)
			actionName = "acceptInvitations.aspx";
		else if (action == 2)
			actionName = "rejectInvitationById.aspx";
		else
			actionName = "rejectInvitations.aspx";
		try {
			response = ConnectionManager.sendRequest(actionName, params);
		}
		catch (GWException ex) {}
		if (!response.equals("")) {
			try {
				boolean isAccept = false;
				// Odd codes, 1 and 3, are accepts, so reject replies are parsed with isAccept
				// false.
				if (action % 2 != 0) {
					isAccept = true;
				}
				responseMsg[0] = XMLResponseParser.reactToInvitationResult(response, isAccept);
				responseMsg[1] = "" + action;
				responseMsg[2] = "" + invitationId;
			}
			catch (GWException ex) {}
		}
	}

	/**
	 * Posted by the action worker; it runs on the main thread and does nothing if the screen is
	 * closing.
	 */
	final Runnable updateUIStats = new Runnable() {
		public void run() {
			if (isFinishing()) return;
			updateUI();
		}
	};
	
	private void updateUI() {
	    try {
	        if (waitDialog != null)
	            waitDialog.dismiss();
	    }
	    catch (Exception e) {}
	    EventsUtils.showAchievedCategoryOfferAfterSync(Invitations.this, false);
	    // Only the reply "success" changes the list; anything else, null included, takes the
	    // failure branch below.
	    if (responseMsg[0] != null && responseMsg[0].equals("success")) {
	        byte action = Byte.parseByte(responseMsg[1]);
	        int invitationId = Integer.parseInt(responseMsg[2]);
	        // Bulk actions empty the whole local list; a single action removes the first entry
	        // whose id matches the id sent.
	        if (action == 3 || action == 4)
	            invitationsList.clear();
	        else if (invitationsList != null) {
	            for (int i = 0; i < invitationsList.size(); i++) {
	                if (invitationsList.get(i).getId() == invitationId)
	                {
	                    invitationsList.remove(i);
	                    break;
	                }
	            }
	        }
	        try {
	            ((LinearLayout) findViewById(R.id.Invitations_List)).removeAllViews();
	            updateUIWithResults(false);
	        }
	        catch (Exception e) {}
	        if (action == 3 || action == 4) {
	                String message;
	                if (action == 3)
	                        message = getString(R.string.msg_invitation_allaccepted);
	                else
	                        message = getString(R.string.msg_invitation_allrejected);
	                AlertDialog.Builder successDialog = new AlertDialog.Builder(Invitations.this).setTitle(getString(R.string.dialog_title)).setMessage(message).setPositiveButton(getString(R.string.txt_ok), null);
	                successDialog.show();
	        }
	        ((TextView) findViewById(R.id.txtGangSize)).setText("" + CoreConstants.GANG_INFO.getGangSize());
	    }
	    else {
	        String message = getString(R.string.msg_action_failure);
	        String serverErrorMsg = responseMsg[0];
	        // A non-empty message from the server replaces the generic failure text.
	        if (serverErrorMsg != null && !serverErrorMsg.equals(""))
	            message = serverErrorMsg;
	        AlertDialog.Builder failureDialog = new AlertDialog.Builder(Invitations.this).setTitle(getString(R.string.dialog_title)).setMessage(message).setPositiveButton(getString(R.string.txt_ok), null);
	        failureDialog.show();
	    }
	    // Cleared after either outcome so the next click can start a new action.
	    isProcessed = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			try {
				// Errors from cancel, such as a timer that was never created, are ignored.
				timer.cancel();
			}
			catch (Exception e) {}
			timer = null;
			isStopped = true;
			// Stops worker threads still running from posting results to this closing screen.
			avoidUIUpdation = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
	    // The refresh loop stops while the screen is not visible and restarts in onResume.
	    StopUiThread();
	    isPaused = true;
	    super.onPause();
	}
	
	private void reportErr(String packageName)
	{
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();
	}
	
	@Override
	public void onResume() {
	    // Only a resume that follows a pause runs these checks; a non-empty package name from
	    // Settings.checkGameChoori opens the ReportErr screen instead of refreshing.
	    if (isPaused) {
	            String packageName = Settings.checkGameChoori(this);
	            if (packageName != null && !packageName.equals("")) {
	                    // Starts the error report activity
	                    reportErr(packageName);
	                    isStopped = false;
	            }
	            else {
	                    // The refresh loop is restarted and the header reloaded from the current
	                    // gang data.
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
	public void onRestart() {
		// After a stop the header is reloaded from the gang data, which may have changed while the
		// screen was hidden.
		if (isStopped) {
			loadAndDisplayUserData();
			isStopped = false;
		}
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Drawables under the root view are unbound before the activity is destroyed.
		Settings.unbindDrawables(findViewById(R.id.Root_Invitations));
		System.gc();
		super.onDestroy();
	}

	/**
	 * Posts updateTimers to the main thread once a second until the thread is interrupted.
	 */
	class updateUI implements Runnable {
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				timerViewsHandler.post(updateTimers);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// sleep clears the interrupt flag when it throws, so it is set again for the
					// loop condition to see it and end.
					Thread.currentThread().interrupt();
				}
			}
		}
	}
}
