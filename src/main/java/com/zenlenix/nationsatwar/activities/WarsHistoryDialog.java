/*
 * Shows a summary of one gang-group war from a GangGroupWarsHistoryInfo handed to the constructor:
 * winner, both sides' names, coins looted, win and kill counts, and duration. onCreate sets the
 * layout, wires the close button and calls loadWar. loadWar shows a wait dialog and starts a
 * thread that only posts displayUI back to the handler. displayUI dismisses the wait dialog and
 * fills the text views. A static isInitialized flag marks an open instance; closing, the back key
 * and detaching from the window all clear it.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.GangGroupWarsHistoryInfo;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.RPGDialog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class WarsHistoryDialog extends RPGDialog implements View.OnClickListener
{

	private ProgressDialog waitDialog;
	/**
	 * Created on the thread that builds the dialog, so displayUI is posted back to that thread.
	 */
	private final Handler handler = new Handler();
	private int requestCode;
	/**
	 * Static, so it is shared by every instance. It is set on create and cleared whenever the dialog is removed.
	 */
	public static boolean isInitialized = false;
	private GangGroupWarsHistoryInfo gangGroupWarsHistoryInfo;
	
	/**
	 * gangGroupWarsHistoryInfo must not be null, since showResult reads it without a check.
	 */
	public WarsHistoryDialog(Context context, RPGDialog pParentDialog,
			HashMap<String, String> data, int requestCode, GangGroupWarsHistoryInfo gangGroupWarsHistoryInfo) {
		super(context, pParentDialog);
		this.requestCode = requestCode;
		this.gangGroupWarsHistoryInfo = gangGroupWarsHistoryInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "WarsHistoryDialog.java");
		System.gc();

		try {
			super.onCreate(savedInstanceState);
			// If the flag is already set, this instance dismisses itself; the flag is then set
			// again either way.
			if (isInitialized) {
				dismiss();
			}
			isInitialized = true;
			setContentView(UIManager.getUserInterface().getWarsHistoryDialogScreen());			
			
			Button btnClose = (Button)findViewById(R.id.imageViewClose);
			btnClose.setOnClickListener(this);			
			
			loadWar();
			
		} catch (Exception e) {
			Log.e(activityContext.getString(R.string.tag_exception_oncreate),"ERROR IN ItemDialog: " + e.toString());
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			// Dismissing through dismissDialog also clears the flag, so a later dialog can open.
			dismissDialog();
		}
	}
	
	
	/**
	 * The data already exists, so the thread only posts displayUI; it runs after the wait dialog
	 * is shown.
	 */
	private void loadWar() {

		showWaitDialog("Loading...");

		Thread t = new Thread() {
			public void run() {
				handler.post(displayUI);
			}
		};
		t.start();	
	}
	
	private void updateUIWithResults() {
		dismissWaitDialog();
		showResult(gangGroupWarsHistoryInfo);
	}

	/**
	 * A null getWinner(), as for a war not yet decided, is shown as empty text. Other null values
	 * appear as the text "null".
	 */
	private void showResult(GangGroupWarsHistoryInfo gangGroupWarsHistoryInfo)
	{
		
		TextView mywarWon = (TextView)findViewById(R.id.warWonMessage);
		String winner = gangGroupWarsHistoryInfo.getWinner();
		mywarWon.setText((winner != null ? winner.toUpperCase() : "")+"");
	
		TextView myGangName = (TextView)findViewById(R.id.mygang_name_result);
		myGangName.setText(gangGroupWarsHistoryInfo.getMyGangGroupName()+"");
		
		TextView myOpponentGang = (TextView)findViewById(R.id.opponentgang_name_result);
		myOpponentGang.setText(gangGroupWarsHistoryInfo.getOpponentGangGroupName()+"");
		
		TextView myLootedA = (TextView)findViewById(R.id.looted_valA_result);
		myLootedA.setText(gangGroupWarsHistoryInfo.getCoinGainedMyGangFormated()+"");
		
		TextView myWinA = (TextView)findViewById(R.id.wins_valA_result);
		myWinA.setText(gangGroupWarsHistoryInfo.getWinCountMyGang()+"");
		
		TextView myKillA = (TextView)findViewById(R.id.kills_valA_result);
		myKillA.setText(gangGroupWarsHistoryInfo.getKillCountMyGang()+"");
		
		TextView myLootedB = (TextView)findViewById(R.id.looted_valB_result);
		myLootedB.setText(gangGroupWarsHistoryInfo.getCoinGainedOppnentsFormated()+"");
		
		TextView myWinB = (TextView)findViewById(R.id.wins_valB_result);
		myWinB.setText(gangGroupWarsHistoryInfo.getWinCountOppnents()+"");
		
		TextView myKillB = (TextView)findViewById(R.id.kills_valB_result);
		myKillB.setText(gangGroupWarsHistoryInfo.getKillCountOppnents()+"");
		
		TextView mywarDuration= (TextView)findViewById(R.id.warDuration);
		// The lasted time is passed as a string argument into the msg_war_duration resource
		// format.
		mywarDuration.setText(activityContext.getString(R.string.msg_war_duration, String.valueOf(gangGroupWarsHistoryInfo.getLastedTime())));
	}
	final Runnable displayUI = new Runnable() {
		public void run() {
			updateUIWithResults();
		}
	};

	public void onClick(View v) {
		Intent data = new Intent();
		// Only the close button is handled; other views do nothing.
		if (v.getId() == R.id.imageViewClose) 
			dismissDialog();
	}
	
	private void dismissDialog()
	{
		dismiss();
		// Cleared after dismissing so the next WarsHistoryDialog is not turned away by the check
		// in onCreate.
		isInitialized = false;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears the flag however the dialog was removed, including paths that skip dismissDialog.
		isInitialized = false;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// The back key still reaches super after the dialog is dismissed.
			isInitialized = false;
			dismissDialog();
		}
		return super.onKeyDown(keyCode, event);
	}
	

	/**
	 * One ProgressDialog is reused. The first call creates and shows it. Later calls change the
	 * text only when it is hidden, so a dialog already showing keeps its old text. Exceptions are
	 * ignored.
	 */
	public void showWaitDialog(String dialogtxt) {
		try {
			if (waitDialog == null) {
				waitDialog = new ProgressDialog(activityContext);
				waitDialog.setMessage(dialogtxt);
				waitDialog.setIndeterminate(true);
				if (!waitDialog.isShowing()) {
					waitDialog.show();
				}
			} else {
				// Show the current dialog if not showing
				if (!waitDialog.isShowing()) {
					waitDialog.setMessage(dialogtxt);
					waitDialog.show();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Safe to call before any wait dialog exists; any exception from dismissing is ignored.
	 */
	public void dismissWaitDialog() {
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
}
