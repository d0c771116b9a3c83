/*
 * Android screen that moves the gang's cash between hand and bank account, using the shared
 * CoreConstants.GANG_INFO as the local copy of the gang's money and stats. onCreate fills the
 * stats header, then fetches the bank balance on a worker thread and posts displayUI through
 * bankHandler. Deposit, withdraw and deposit-all pass through validation (deposit-all also through
 * a confirm dialog), then prepareAndDoTransaction runs doTransaction off the main thread and posts
 * updateUIStats. A refresh thread posts updateTimers every second. The flags isPaused, isStopped
 * and avoidUIUpdation decide whether a posted result is shown at once, held until onResume, or
 * dropped. Action codes are 1 for deposit, 2 for withdraw and 0 for unparsable input.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Bank extends RPGParentActivity implements View.OnClickListener
{
	/**
	 * Countdown text views, looked up in onCreate and written on each tick by updateCounters.
	 */
	private TextView txtCashTime;
	private TextView txtEnergyTime;
	private TextView txtHealthTime;
	private TextView txtStaminaTime;
	private ProgressBar progressBar;
	/**
	 * Set only by startTimer; onKeyDown cancels and clears it, and the cancel sits in a try
	 * because the field can be null at that point.
	 */
	private Timer timer;
	/**
	 * Shared by the initial bank load and by every transaction; prepareAndDoTransaction replaces
	 * it each time, and updateUI or updateUIWithResults dismisses whichever one is current.
	 */
	private ProgressDialog waitDialog;
	private AudioManager audioManager;
	private MediaPlayer mediaPlayer;
	/**
	 * Written by the worker thread in doTransaction and read on the main thread by updateUI;
	 * element 0 is "success", a server error message, or "" when no answer was parsed.
	 */
	private List<String> transactionResults = null;
	/**
	 * Set in onPause and cleared at the end of onResume; while it is true, posted results are held
	 * instead of shown.
	 */
	private boolean isPaused = false;
	/**
	 * Set by onStop and by the Back key, cleared by onRestart; it holds posted results the same
	 * way isPaused does.
	 */
	private boolean isStopped = false;
	/**
	 * Set only when Back is pressed; worker threads then skip posting their results at all.
	 */
	private boolean avoidUIUpdation = false;
	/**
	 * Records that displayUI ran while the screen was paused or stopped, so onResume posts it
	 * again.
	 */
	private boolean isDisplayPending = false;
	/**
	 * Records that updateUIStats ran while paused or stopped, so onResume posts it again.
	 */
	private boolean isResponsePending = false;
	/**
	 * Filled by loadBankInfo: element 0 is the status and element 1 the balance string; an error
	 * message, if there is one, is appended at the end.
	 */
	private List<String> bankInfo;
	
	/**
	 * Null whenever no refresh thread runs; StartUiThread and StopUiThread keep it that way.
	 */
	private Thread myRefreshThread = null;
	
	/**
	 * Starts a refresh thread only when none exists, so repeated onResume calls never run two
	 * threads at once.
	 */
	public void StartUiThread() { 
		if (myRefreshThread == null) { 
			myRefreshThread = new Thread(new updateUI()); 
			myRefreshThread.start(); 
		} 
	} 
	    
	/**
	 * Interrupting ends the loop in the updateUI class; clearing the field lets the next
	 * StartUiThread create a fresh thread.
	 */
	public void StopUiThread() { 
		if (myRefreshThread != null) { 
			myRefreshThread.interrupt(); 
			myRefreshThread = null; 
		} 
	} 
	/**
	 * Both handlers are built when the activity is constructed on the main thread, so runnables
	 * posted from worker threads run where views may be changed.
	 */
	private final Handler timerViewsHandler = new Handler();
	private final Handler bankHandler = new Handler();
	
	/**
	 * Redraws the countdown texts and the current energy, health and stamina; posted once a second
	 * by the refresh thread.
	 */
	final Runnable updateTimers = new Runnable() {
         public void run() { 
        	 updateCounters(); 
        	 updateTimelyStats();
        } 
    }; 
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try
		{
			this.setContentView(UIManager.getUserInterface().getBankScreen());
			super.onCreate(savedInstanceState);
			
			try
			{
				
				// If the background cannot be fitted to the screen, the activity is told to
				// finish, but the remaining setup in this call still runs.
				LinearLayout bgScreen = (LinearLayout)findViewById(R.id.BG_Screen_Bank);
				bgScreen.setLayoutParams(Settings.getScreenResolution(this));
			}
			catch(Exception e)
			{
				this.finish();
			}
			
			this.prepareGameScreen();
			
			this.txtCashTime = (TextView)this.findViewById(R.id.txtCashTime);
			this.txtEnergyTime = (TextView)this.findViewById(R.id.txtEnergyTime);
			this.txtHealthTime = (TextView)this.findViewById(R.id.txtHealthTime);
			this.txtStaminaTime = (TextView)this.findViewById(R.id.txtStaminaTime);
			
			// The refresh thread starts before the GANG_INFO check, so it is already running if
			// restartGame then finishes this screen.
			StartUiThread();
			
			// Without GANG_INFO there are no stats or gang id to show or send, so the game is sent
			// back to StartGame.
			if(CoreConstants.GANG_INFO == null)
			{
				this.restartGame();
			}
			else
			{
				this.loadAndDisplayUserData();
				
				this.setClickListeners();
				
				// Stays on screen until updateUIWithResults dismisses it after the balance
				// arrives.
				this.waitDialog = new ProgressDialog(this);
				this.waitDialog.setMessage(this.getString(R.string.msg_load_bank) + "...");
				this.waitDialog.setIndeterminate(true);
				this.waitDialog.show();
				
				// The bank request runs off the main thread; only the posted displayUI touches
				// views.
				Thread thread = new Thread()
				{
					public void run()
					{
						try
						{
							loadBankInfo();
							// Same rule as after a transaction: no UI update once the screen is
							// closed with Back; a pause or stop holds it until onResume.
							if (avoidUIUpdation)
								return;
							bankHandler.post(displayUI);
						}
						catch(Exception e)
						{}
					}
				};
				thread.start();
			}
		}
		catch(Exception e)
		{
			// Any failure during setup is logged under the oncreate tag and reported to the user
			// with the bank-load-failed dialog.
			Log.e(this.getString(R.string.tag_exception_oncreate), "ERROR IN Bank: " + e.toString());
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String stackTrace = sw.toString(); // stack trace as a string
			
			Settings.showDialog(this, this.getString(R.string.msg_load_bank_failed));
		}
	}
	/**
	 * Opens StartGame and closes both this screen and the dashboard activity held in
	 * Constants.dashBoard.
	 */
	private void restartGame()
	{
		Intent intent = new Intent(this, StartGame.class);
		this.startActivity(intent);
		this.finish();
		Constants.dashBoard.finish();
	}
	/**
	 * Gives value texts the bold typeface and labels and timer texts the regular one.
	 */
	private void prepareGameScreen()
	{
		((TextView)this.findViewById(R.id.txtCash)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView)this.findViewById(R.id.txtCashTime)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView)this.findViewById(R.id.labelExperience)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView)this.findViewById(R.id.txtExpPoints)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView)this.findViewById(R.id.labelLevel)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView)this.findViewById(R.id.txtLevel)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView)this.findViewById(R.id.txtCurrentEnergy)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView)this.findViewById(R.id.txtCurrentHealth)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView)this.findViewById(R.id.txtCurrentStamina)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView)this.findViewById(R.id.txtGangSize)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView)this.findViewById(R.id.txtMaxEnergy)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView)this.findViewById(R.id.txtMaxHealth)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView)this.findViewById(R.id.txtMaxStamina)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView)this.findViewById(R.id.txtEnergyTime)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView)this.findViewById(R.id.txtHealthTime)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView)this.findViewById(R.id.txtStaminaTime)).setTypeface(CoreConstants.Typefaces.REGULAR);
		
		((TextView)this.findViewById(R.id.labelBank)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView)this.findViewById(R.id.labelGang)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView)this.findViewById(R.id.lblBankBalance)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView)this.findViewById(R.id.txtBankBalance)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView)this.findViewById(R.id.edtAmount)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView)this.findViewById(R.id.txtRule1)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView)this.findViewById(R.id.lblEditDollar)).setTypeface(CoreConstants.Typefaces.BOLD);
	}
	/**
	 * Ticks every 1000 ms starting at once; Methods.updateAllTimers runs on the timer thread and
	 * the view update is posted to the main thread.
	 */
	private void startTimer()
	{
		this.timer = new Timer();
		this.timer.scheduleAtFixedRate(new TimerTask(){
			@Override
			public void run() 
			{
				Methods.updateAllTimers();
                timerViewsHandler.post(updateTimers); 
			}
			
		}, 0, 1000);
	}

	/**
	 * Fills the whole header from GANG_INFO; a failure while reading it shows the load-failure
	 * dialog instead.
	 */
	private void loadAndDisplayUserData() 
	{
		if(CoreConstants.GANG_INFO == null)
		{
			this.restartGame();
		}
		else
		{
			try
			{
				String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
				((TextView)findViewById(R.id.txtCash)).setText(cash);
				
				((TextView)findViewById(R.id.txtLevel)).setText("0");
				((TextView)this.findViewById(R.id.txtCurrentEnergy)).setText(CoreConstants.GANG_INFO.getCurrentEnergy() + "");
				((TextView)this.findViewById(R.id.txtMaxEnergy)).setText("/" + CoreConstants.GANG_INFO.getMaxEnergy());
				((TextView)this.findViewById(R.id.txtCurrentHealth)).setText(CoreConstants.GANG_INFO.getCurrentHealth() + "");
				((TextView)this.findViewById(R.id.txtMaxHealth)).setText("/" + CoreConstants.GANG_INFO.getMaxHealth());
				((TextView)this.findViewById(R.id.txtCurrentStamina)).setText(CoreConstants.GANG_INFO.getCurrentStamina() + "");
				((TextView)this.findViewById(R.id.txtMaxStamina)).setText("/" + CoreConstants.GANG_INFO.getMaxStamina());
				((TextView)this.findViewById(R.id.txtGangSize)).setText(CoreConstants.GANG_INFO.getGangSize() + "");
				((TextView)findViewById(R.id.txtLevel)).setText(CoreConstants.GANG_INFO.getLevel() + "");
				
				// Example: level experience 40 of a level maximum of 100 gives a bar filled to 40
				// percent and the text "(40/100)".
				this.progressBar = (ProgressBar) this.findViewById(R.id.levelProgress);
				progressBar.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
				progressBar.setProgress(CoreConstants.GANG_INFO.getLevelExperience());
				
				TextView txtExpPoints = (TextView) this.findViewById(R.id.txtExpPoints);
				txtExpPoints.setText("(" + CoreConstants.GANG_INFO.getLevelExperience()+"/"+CoreConstants.GANG_INFO.getLevelMaxExperience() + ")");
			}
			catch (Exception e) 
			{
				Settings.showDialog(this, this.getString(R.string.msg_load_failure));
			}
		}
	}
	/**
	 * The array is read as cash, energy, health, stamina timers in that order; any exception is
	 * swallowed, so a bad tick leaves the old text in place.
	 */
	private void updateCounters()
	{
		try
		{
			String[] values = Methods.updateCounters();
			this.txtCashTime.setText(values[0]);
			this.txtEnergyTime.setText(values[1]);
			this.txtHealthTime.setText(values[2]);
			this.txtStaminaTime.setText(values[3]);
		}
		catch (Exception e) 
		{}
	}
	/**
	 * The array is read as current energy, health and stamina in that order; failures are ignored
	 * like in updateCounters.
	 */
	private void updateTimelyStats()
	{
    	try
    	{
			int[] stats = Methods.getUpdateTimelyStats();
			((TextView)this.findViewById(R.id.txtCurrentEnergy)).setText(stats[0]+"");
			((TextView)this.findViewById(R.id.txtCurrentHealth)).setText(stats[1]+"");
			((TextView)this.findViewById(R.id.txtCurrentStamina)).setText(stats[2]+"");
    	}
		catch (Exception e) 
		{}
	}
	/**
	 * Every button and stats box is routed to onClick, which tells them apart by view id.
	 */
	private void setClickListeners() {
		this.findViewById(R.id.btnDeposit).setOnClickListener(this);
		this.findViewById(R.id.btnWithdraw).setOnClickListener(this);
		this.findViewById(R.id.btnBack).setOnClickListener(this);
		this.findViewById(R.id.btnDepositAll).setOnClickListener(this);
		this.findViewById(R.id.EnergyBox).setOnClickListener(this);
		this.findViewById(R.id.StaminaBox).setOnClickListener(this);
		this.findViewById(R.id.HealthBox).setOnClickListener(this);
		this.findViewById(R.id.GangBox).setOnClickListener(this);
		this.findViewById(R.id.ExperienceBox).setOnClickListener(this);
	}
	/**
	 * Runs on a worker thread. bankInfo always ends as a fresh list: on a request error it holds
	 * only the message, whose first element is not "success", so updateUIWithResults shows the
	 * failure dialog.
	 */
	private void loadBankInfo()
	{
		String response = "";
		String errorMsg = "";
		try
		{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			response = ConnectionManager.sendRequest("getBankInfo.aspx", params);
		}
		catch (GWException e1)
		{
			errorMsg = e1.getMessage();
		}
		this.bankInfo = new ArrayList<String>();
		// An empty response means the request failed, so parsing is skipped and only the error
		// message is kept.
		if(!response.equals(""))
		{
			try
			{
				this.bankInfo = XMLResponseParser.getBankInfo(response);
			}
			catch (GWException e)
			{
				errorMsg = e.getMessage();
			}
		}
		if(!errorMsg.equals(""))
		{
			this.bankInfo.add(errorMsg);
		}
	}
	/**
	 * Runs on the main thread through displayUI and dismisses the loading dialog before checking
	 * the result.
	 */
	private void updateUIWithResults()
	{
		try
		{
			if(waitDialog != null)
			{
				waitDialog.dismiss();
			}
		}
		catch(Exception e)
		{}
		this.updateUserStats();
		// A null or empty list, or a first element other than "success", shows the generic
		// load-failed message rather than the server's text.
		if(this.bankInfo == null || bankInfo.size() == 0 || !bankInfo.get(0).equals("success"))
		{
			
			AlertDialog.Builder b = new AlertDialog.Builder(Bank.this)
				.setTitle(Bank.this.getString(R.string.dialog_title))
				.setMessage(Bank.this.getString(R.string.msg_load_bank_failed))
				.setPositiveButton(Bank.this.getString(R.string.txt_ok), null);
			b.show();
		}
		else
		{
			// Example: ["success", "1500"] shows 1500 formatted as cash; ["success"] alone leaves
			// the balance text as it was.
			if(bankInfo.size() > 1)
			{
				double balance = Double.parseDouble(bankInfo.get(1));
				((TextView)this.findViewById(R.id.txtBankBalance)).setText(Methods.getFormattedCash(balance));
			}
		}
	}
	/**
	 * Refreshes cash in hand and the current stats only; the maximum values shown are left
	 * unchanged.
	 */
	private void updateUserStats()
	{
		String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
		((TextView)this.findViewById(R.id.txtCash)).setText(cash);
		((TextView)this.findViewById(R.id.txtCurrentEnergy)).setText(CoreConstants.GANG_INFO.getCurrentEnergy() + "");
		((TextView)this.findViewById(R.id.txtCurrentHealth)).setText(CoreConstants.GANG_INFO.getCurrentHealth() + "");
		((TextView)this.findViewById(R.id.txtCurrentStamina)).setText(CoreConstants.GANG_INFO.getCurrentStamina() + "");
	}
	/**
	 * Click Events of the control 
	 */
	@Override
	public void onClick(View v) 
	{
		// The parent class handles the click first, then this switch handles the bank's own views.
		super.onClick(v);
		switch(v.getId())
		{
			case R.id.btnDeposit: 
			{
				/**
				 * Firing Flurry Event For Bank Deposit
				 */
				Settings.logEvent(CoreConstants.FlurryEvents.BANK_DEPOSIT);
				String depositAmount = ((EditText)this.findViewById(R.id.edtAmount)).getText().toString();
				// Action 1 is a deposit; the amount text is validated before any request is sent.
				this.verifyAndDoTransaction(depositAmount, (byte) 1);
				break;
			}
			case R.id.btnWithdraw: 
			{
				/**
				 * Firing Flurry Event For Bank Withdraw
				 */
				Settings.logEvent(CoreConstants.FlurryEvents.BANK_WITHDRAW);
				String withdrawnAmount = ((EditText)this.findViewById(R.id.edtAmount)).getText().toString();
				// Action 2 is a withdrawal; it is checked against the local bank balance.
				this.verifyAndDoTransaction(withdrawnAmount, (byte) 2);
				break;
			}
			case R.id.btnDepositAll:
			{
				/**
				 * Firing Flurry Event For Bank Deposit All
				 */
				Settings.logEvent(CoreConstants.FlurryEvents.BANK_DEPOSITALL);
				// Deposit-all sends the entire cash in hand as the amount, after a confirmation.
				verifyDirectTransaction(CoreConstants.GANG_INFO.getCashInHand(), (byte) 1);
				break;
			}
			case R.id.btnBack:
			{
				this.finish();
				break;
			}
			// Each stats box opens its related screen and closes the bank; this one passes the
			// gang object to GangInfoDialog with request code 1901.
			case R.id.ExperienceBox:
			{
				Intent gangDialog = new Intent(this, GangInfoDialog.class);
				gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
				this.startActivityForResult(gangDialog, 1901);
				this.finish();
				break;
			}
			case R.id.EnergyBox:
			{
				this.startActivity(new Intent(this, GodfatherNew.class));
				this.finish();
				break;
			}
			case R.id.HealthBox:
			{
				this.startActivity(new Intent(this, Doctor.class));
				this.finish();
				break;
			}
			case R.id.StaminaBox:
			{
				this.startActivity(new Intent(this, GodfatherNew.class));
				this.finish();
				break;
			}
			case R.id.GangBox:
			{
				this.startActivity(new Intent(this, Recruit.class));
				this.finish();
				break;
			}
		}
	}
	/**
	 * Refuses when cash in hand is below 1, for example 0.5; otherwise asks for confirmation
	 * before prepareAndDoTransaction runs.
	 */
	private void verifyDirectTransaction(double amount, byte action)
	{
		
		if(CoreConstants.GANG_INFO.getCashInHand() < 1 )
		{
			AlertDialog.Builder errorDG = new AlertDialog.Builder(Bank.this)
			.setTitle(Bank.this.getString(R.string.dialog_title))
			.setMessage(Bank.this.getString(R.string.msg_insufficient_cash))
			.setPositiveButton(Bank.this.getString(R.string.txt_ok), null);
			errorDG.show();
			
		}
		else{
		// The listener needs final copies of the arguments to capture them.
		final double newAmount=amount;
		final byte newAction=action;
		AlertDialog.Builder newDG = new AlertDialog.Builder(Bank.this)
		.setTitle(Bank.this.getString(R.string.dialog_title))
		.setMessage("Are you sure you want to transfer all of your Cash to Bank Account")
		.setPositiveButton("Confirm",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				prepareAndDoTransaction(newAmount, newAction);
			}})
		.setNegativeButton("Cancel",null);
		newDG.show();
			
		}
		
		
		
	}
		
	
	/**
	 * Example: "abc" fails to parse, sets action 0 so neither balance check applies, and shows the
	 * invalid-amount message; depositing "500" with 300 in hand shows insufficient cash;
	 * withdrawing "500" with a 300 balance shows insufficient balance.
	 */
	private void verifyAndDoTransaction(String amountEntered, byte action)
	{
		String problem = "";
		double amount = 0;
		try
		{
			amount = Double.parseDouble(amountEntered);
		}
		catch(Exception ex)
		{
			action = 0;
			problem = this.getString(R.string.msg_invalid_amount);
		}
		// These checks compare against the local GANG_INFO values; the server's answer decides the
		// final result.
		if(action == 1 && CoreConstants.GANG_INFO.getCashInHand() < amount)
		{
			problem = this.getString(R.string.msg_insufficient_cash);
		}
		if(action == 2 && CoreConstants.GANG_INFO.getBankBalance() < amount)
		{
			problem = this.getString(R.string.msg_insufficient_balance);
		}
		if(problem.equals(""))
		{
			this.prepareAndDoTransaction(amount, action);
		}
		else
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(Bank.this)
				.setTitle(Bank.this.getString(R.string.dialog_title))
				.setMessage(problem)
				.setPositiveButton(Bank.this.getString(R.string.txt_ok), null);
			dialog.show();
		}
	}
	/**
	 * Shows a depositing or withdrawing wait dialog on the main thread, then does the network work
	 * on a new thread.
	 */
	private void prepareAndDoTransaction(final double amount, final byte action)
	{
		String s = (action == 1) ? Bank.this.getString(R.string.txt_depositing) : Bank.this.getString(R.string.txt_withdrawing);
		Bank.this.waitDialog = new ProgressDialog(this);
		Bank.this.waitDialog.setMessage(s + "...");
		Bank.this.waitDialog.setIndeterminate(true);
		Bank.this.waitDialog.show();
		
		Thread thread = new Thread()
		{
			public void run()
			{
				doTransaction(amount, action);
				// The result is posted unless Back was pressed; after onPause or onStop it is
				// shown on resume.
				if (!avoidUIUpdation)
					bankHandler.post(updateUIStats);
				
				// When the energy timer reads 0 minutes 0 seconds, the worker waits one second
				// before raising the flag.
				if(CoreConstants.Timers.ENERGY_TIMER.getTime(Enums.Time.MINUTES) == 0 && CoreConstants.Timers.ENERGY_TIMER.getTime(Enums.Time.SECONDS) == 0)
				{
					try 
					{
						Thread.sleep(1000);
					} 
					catch (InterruptedException e) {}
				}
				// Raised after every transaction, whether it succeeded or not.
				CoreConstants.ENERGY_UPDATE_REQUIRED = true;
			}
		};
		thread.start();
		
	}
	/**
	 * Sends gangId plus cashToDeposit to depositCash.aspx, or cashToWithdraw to withdrawCash.aspx;
	 * the amount is a Java double string, so 250 is sent as "250.0".
	 */
	private void doTransaction(double amount, byte action)
	{
		String response = "";
		// Until the server answers, this transaction has failed.
		this.transactionResults = new ArrayList<String>();
		this.transactionResults.add("");
		try
		{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			if(action == 1)
				params.put("cashToDeposit", amount + "");
			else
				params.put("cashToWithdraw", amount + "");
			String actionName = "";
			if(action == 1)
				actionName = "depositCash.aspx";
			else
				actionName = "withdrawCash.aspx";
			response = ConnectionManager.sendRequest(actionName, params);
		}
		catch(GWException e)
		{}
		// An empty response leaves the list as [""], which updateUI shows as the generic
		// transaction-failed message.
		if(!response.equals(""))
		{
			try
			{
				this.transactionResults = XMLResponseParser.getTransactionResult(response, action);
			}
			catch(GWException e)
			{}
		}
		
		// GANG_INFO changes only when the server reports success.
		if(this.transactionResults != null && this.transactionResults.size() != 0 && this.transactionResults.get(0).equals("success"))
		{
			updateStats(this.transactionResults);
		}
		
	}
	/**
	 * Element 1 is the new bank balance and element 2 the new cash in hand; for example,
	 * ["success", "1200", "300"] sets the balance to 1200 and the cash to 300, then negative stats
	 * are corrected.
	 */
	private void updateStats(List<String> results)
	{
		if(results.size() > 1)
		{
			double amount = Double.parseDouble(results.get(1));
			CoreConstants.GANG_INFO.setBankBalance(amount);
		}
		if(results.size() > 2)
		{
			double amount = Double.parseDouble(results.get(2));
			CoreConstants.GANG_INFO.setCashInHand(amount);
		}
		Methods.avoidNegativeStats();
	}
	
	/**
	 * Dropped if the activity is finishing; held for onResume if the screen is paused or stopped.
	 */
	final Runnable displayUI = new Runnable() {
        public void run() { 
        	if (isFinishing())
        		return;
        	if (isPaused || isStopped) {
        		isDisplayPending = true;
        		return;
        	}
        	updateUIWithResults(); 
       } 
   };
   
   /**
    * Same holding rule as displayUI, but for the transaction result.
    */
   final Runnable updateUIStats = new Runnable() {
       public void run() { 
       	if (isFinishing())
       		return;
       	if (isPaused || isStopped) {
       		isResponsePending = true;
       		return;
       	}
       	updateUI(); 
      } 
  };
 
	/**
	 * On failure it shows the server message from element 0, or the generic message when that is
	 * ""; otherwise it shows the new balance and cash from GANG_INFO and clears the amount field.
	 */
	private void updateUI()
	{
		try
		{
			if(waitDialog != null)
			{
				waitDialog.dismiss();
			}
		}
		catch(Exception e)
		{}
		if(transactionResults != null && transactionResults.size() != 0 && !transactionResults.get(0).equals("success"))
		{
			String message = getString(R.string.msg_transaction_failed);
			if(!transactionResults.get(0).equals(""))
				message = transactionResults.get(0);
			AlertDialog.Builder failureDialog = new AlertDialog.Builder(Bank.this)
				.setTitle(Bank.this.getString(R.string.dialog_title))
				.setMessage(message)
				.setPositiveButton(Bank.this.getString(R.string.txt_ok), null);
			failureDialog.show();
		}
		else
		{
			String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getBankBalance());
			((TextView)findViewById(R.id.txtBankBalance)).setText(cash);
			cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
			((TextView)findViewById(R.id.txtCash)).setText(cash);
			((TextView)findViewById(R.id.edtAmount)).setText("");
		}
	}
	
	/**
	 * Back stops the timer and sets isStopped and avoidUIUpdation, so running workers never post
	 * their results; the key event still reaches the parent afterward.
	 */
	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    { 
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        { 
        	try
        	{
        		timer.cancel();
        	} 
        	catch (Exception e){}
        	timer = null;
        	isStopped = true;
            avoidUIUpdation = true;
            this.finish();
        } 
        return super.onKeyDown(keyCode, event); 
    }
	/**
	 * Stopping the refresh thread here means no ticks are posted while the screen is hidden.
	 */
	@Override
	public void onPause()
	{
		this.isPaused = true;
		StopUiThread();
		super.onPause();
	}
	private void reportErr(String packageName)
	{
		Intent intent = new Intent(this, ReportErr.class);
		intent.putExtra("packageName", packageName);
		this.startActivity(intent);
		this.finish();
	}
	/**
	 * Does its work only after a pause, so the first resume following onCreate skips it. A
	 * non-empty package name from Settings.checkGameChoori leads to reportErr; otherwise the
	 * thread restarts, the header is refreshed and held results are posted again.
	 */
	@Override
	public void onResume()
	{
		if(this.isPaused)
		{
			String packageName = Settings.checkGameChoori(this);
			if(packageName != null && !packageName.equals(""))
			{
				this.reportErr(packageName);
				this.isStopped = false;
			}
			else
			{
				StartUiThread();
				this.loadAndDisplayUserData();
				if(isDisplayPending)
				{
					isDisplayPending = false;
					// The posted runnable runs after onResume returns, when isPaused is already
					// false and onRestart has cleared isStopped, so it is shown instead of held
					// again.
					bankHandler.post(displayUI);
				}
				if(isResponsePending)
				{
					isResponsePending = false;
					bankHandler.post(updateUIStats);
				}
			}
			// Cleared in both branches, including the one that opens ReportErr.
			this.isPaused = false;
		}
		super.onResume();
	}
	
	@Override 
	public void onStop()
	{
		this.isStopped = true;
		super.onStop();
	}
	/**
	 * Android calls onRestart before onResume, so returning from a stop refreshes the header and
	 * clears isStopped before onResume posts any held results.
	 */
	@Override
	public void onRestart()
	{
		if(this.isStopped)
		{
			this.loadAndDisplayUserData();
			this.isStopped = false;
		}
		super.onRestart();
	}
	/**
	 * Unbind all references of background image
	 */
	@Override
	protected void onDestroy()
	{
		// Releases the drawables under the Root_Bank view and asks for a garbage collection before
		// the parent tears down.
		Settings.unbindDrawables(findViewById(R.id.Root_Bank));
		System.gc();
		super.onDestroy();
	}
	/**
	 * Posts updateTimers once a second until interrupted. Sleep clears the interrupt flag when it
	 * throws, so the catch sets the flag again; that lets the while condition see it and end the
	 * loop.
	 */
	class updateUI implements Runnable {
	     public void run() { 
	          while(!Thread.currentThread().isInterrupted()) { 
	                timerViewsHandler.post(updateTimers); 
	               
	                // wait a second 
	                try { 
	                        Thread.sleep(1000); 
	                } 
	                catch (InterruptedException e) { 
	                        Thread.currentThread().interrupt(); 
	                } 
	          } 
	     } 
	}
}
