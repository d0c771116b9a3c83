/*
 * Shows a full-screen translucent dialog saying a stat is too low and offering ways to act on it.
 * onCreate inflates the layout from UIManager, shows the option rows that match the status string,
 * reads a pack count from CoreConstants.POWER_UP_PACKS for three of the statuses, then sets the
 * message text and wires the listeners. Every button, and any key press, goes through
 * refillAndFinishDialog. That method hands the status and a button tag to the owning
 * RPGParentActivity under the caller's requestCode, then dismisses. The static isInitialized flag
 * is shared by all instances: a dialog created while it is set dismisses itself, and finishDialog
 * clears it.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.PowerUpPackInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.activities.RPGParentActivity;
import com.zenlenix.nationsatwar.preferences.Constants;

public class RefillDialog extends RPGDialog implements View.OnClickListener {

	/**
	 * status chooses the visible rows and the message, and is sent back as the "status" extra.
	 */
	String status, message;
	/**
	 * Passed unchanged to onDialogResult so the activity can tell which caller opened the dialog.
	 */
	private int requestCode;
	/**
	 * joinOrCreate values 1 and 2 add an extra level message; any other value, including the
	 * default 0, leaves it empty.
	 */
	int screen, joinOrCreate;
	/**
	 * Stays 0 when no pack info is found, which leaves the pack button without a listener.
	 */
	int packCount;
	/**
	 * Set in onCreate and cleared only in finishDialog, so it stays true while a dialog is being
	 * shown.
	 */
	public static boolean isInitialized = false;
	
	/**
	 * Constructors that omit screen or joinOrCreate leave them at 0.
	 */
	public RefillDialog(Context context, int requestCode, String status) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.requestCode = requestCode;
		this.status = status;
	}

	public RefillDialog(Context context, int requestCode, String status, int screen) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.requestCode = requestCode;
		this.status = status;
		this.screen = screen;
	}
	
	public RefillDialog(Context context, int requestCode, String status, int screen, int joinOrCreate) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.requestCode = requestCode;
		this.status = status;
		this.screen = screen;
		this.joinOrCreate = joinOrCreate;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "RefillDialog.java");
		System.gc();
		try{
			super.onCreate(savedInstanceState);
			// Another dialog is already open, so this one closes without building its layout.
			if(isInitialized){
				this.dismiss();
			}else{
				isInitialized = true;
				setContentView(UIManager.getUserInterface().getRefillDialogScreen());
				// Matching ignores case; a null status throws here and is handled by the outer
				// catch, which closes the dialog.
				if(status.equalsIgnoreCase(Constants.StatsName.ENRGY)) {
					((RelativeLayout)findViewById(R.id.RLRefillPack)).setVisibility(View.VISIBLE);
					((RelativeLayout)findViewById(R.id.RLGodfather)).setVisibility(View.VISIBLE);
					// Lookup errors are swallowed so the dialog still opens, with packCount left
					// at 0.
					try{
						if(CoreConstants.POWER_UP_PACKS != null){
							PowerUpPackInfo powerUpPackInfo = CoreConstants.POWER_UP_PACKS.get("15");
							if(powerUpPackInfo != null){
								packCount = powerUpPackInfo.getPackCount();
							}
						}
					}catch(Exception e){
					}
				} else if (status.equalsIgnoreCase(Constants.StatsName.CASH)){
					((RelativeLayout)findViewById(R.id.RLGodfather)).setVisibility(View.VISIBLE);
					((Button)findViewById(R.id.btnRefillGodfather)).setText("BUY " + Constants.StatsName.CASH);
				} else if (status.equalsIgnoreCase(Constants.StatsName.LEVEL)){
					((RelativeLayout)findViewById(R.id.RLGOTOJOBS)).setVisibility(View.VISIBLE);
					((RelativeLayout)findViewById(R.id.RLGOTOFIGHT)).setVisibility(View.VISIBLE);
				}else if (status.equalsIgnoreCase(Constants.StatsName.RP)){
					((RelativeLayout)findViewById(R.id.RLRP)).setVisibility(View.VISIBLE);
				} else if (status.equalsIgnoreCase(Constants.StatsName.GANG_SIZE)){
					((RelativeLayout)findViewById(R.id.RLGOTOGF)).setVisibility(View.VISIBLE);
					((RelativeLayout)findViewById(R.id.RLGOTOSOCIAL)).setVisibility(View.VISIBLE);
				} else if (status.equalsIgnoreCase(Constants.StatsName.INCOME)){
					((RelativeLayout)findViewById(R.id.RLProperties)).setVisibility(View.VISIBLE);
				} else if (status.equalsIgnoreCase(Constants.StatsName.HEALTH)){
					((RelativeLayout)findViewById(R.id.RLRefillPack)).setVisibility(View.VISIBLE);
					((RelativeLayout)findViewById(R.id.RLGodfather)).setVisibility(View.VISIBLE);
					((RelativeLayout)findViewById(R.id.RLHospital)).setVisibility(View.VISIBLE);
					try{
						if(CoreConstants.POWER_UP_PACKS != null){
							PowerUpPackInfo powerUpPackInfo = CoreConstants.POWER_UP_PACKS.get("14");
							if(powerUpPackInfo != null){
								packCount = powerUpPackInfo.getPackCount();
							}	
						}
					}catch(Exception e){
					}
				}else if (status.equalsIgnoreCase(Constants.StatsName.STAMINA)){
					((RelativeLayout)findViewById(R.id.RLRefillPack)).setVisibility(View.VISIBLE);
					((RelativeLayout)findViewById(R.id.RLGodfather)).setVisibility(View.VISIBLE);
					try{
						if(CoreConstants.POWER_UP_PACKS != null){
							PowerUpPackInfo powerUpPackInfo = CoreConstants.POWER_UP_PACKS.get("13");
							if(powerUpPackInfo != null)
								packCount = powerUpPackInfo.getPackCount();
						}
					}catch(Exception e){
					}
				}
				
				// Runs after setContentView because it looks up the text views.
				setMessage(status);
				// Must follow the pack lookup, since packCount decides whether the pack button
				// gets a listener.
				setClickListener();
				
				((Button)findViewById(R.id.btnRefillPack)).setText("REFILL BY PACK("+packCount+")");
			}
		}catch (Exception e) {
			// Any setup failure is logged and the dialog is closed, which also clears
			// isInitialized.
			Log.e("ItemDialog", "ERROR IN ItemDialog: " + e.toString());
			finishDialog();
		}
	}

	private void setMessage(String stat) {
		String levelMessage = "";
		// Tests the field status rather than the stat argument; onCreate passes the same value to
		// both.
		if (status.equalsIgnoreCase(Constants.StatsName.LEVEL)){
			if(joinOrCreate == 1){// join gang
				// For example, joinOrCreate 1 formats the join message with 10, and 2 formats the
				// create message with 25.
				levelMessage = activityContext.getString(R.string.msg_insufficient_join_level_stats, Integer.valueOf(10));
			} else if(joinOrCreate == 2){// create gang
				levelMessage = activityContext.getString(R.string.msg_insufficient_create_level_stats, Integer.valueOf(25));
			}
			message = activityContext.getString(R.string.msg_insufficient_level_stats, stat);
		}else{
			message = activityContext.getString(R.string.msg_insufficient_stats, stat);
		}

		((TextView) findViewById(R.id.textMessageLevel)).setText(levelMessage);
		((TextView) findViewById(R.id.textMessage)).setText(message);
	}

	/**
	 * With no packs, taps on the pack button do nothing, though its label still reads "REFILL BY
	 * PACK(0)".
	 */
	private void setClickListener() {
		if(packCount == 0)
			findViewById(R.id.btnRefillPack).setOnClickListener(null);
		else
			findViewById(R.id.btnRefillPack).setOnClickListener(this);
		// The remaining buttons get the listener even when their rows stay hidden.
		findViewById(R.id.btnRefillGodfather).setOnClickListener(this);
		findViewById(R.id.btnRefillHospital).setOnClickListener(this);
		findViewById(R.id.btnRefillOnlineWar).setOnClickListener(this);
		findViewById(R.id.btnRefillJob).setOnClickListener(this);
		findViewById(R.id.btnRefillBusiness).setOnClickListener(this);
		findViewById(R.id.btnRefillRP).setOnClickListener(this);
		findViewById(R.id.btnRefillProperties).setOnClickListener(this);
		findViewById(R.id.btnGOTOGF).setOnClickListener(this);
		findViewById(R.id.btnGOTOSOCIAL).setOnClickListener(this);
		findViewById(R.id.btnGOTOJOBS).setOnClickListener(this);
		findViewById(R.id.btnGOTOFIGHT).setOnClickListener(this);
		findViewById(R.id.btn_dismiss).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The tag passed on tells the activity which option was chosen; ids not listed here are
		// ignored.
		switch (v.getId()) {
			case R.id.btn_dismiss:
				refillAndFinishDialog("Cancel");
				break;
			case R.id.btnRefillPack:
				refillAndFinishDialog("btnRefillPack");
				break;
			case R.id.btnRefillGodfather:
				refillAndFinishDialog("btnRefillGodfather");
				break;
			case R.id.btnRefillHospital:
				refillAndFinishDialog("btnRefillHospital");
				break;
			case R.id.btnRefillOnlineWar:
				refillAndFinishDialog("btnRefillOnlineWar");
				break;
			case R.id.btnRefillJob:
				refillAndFinishDialog("btnRefillJob");
				break;
			case R.id.btnRefillBusiness:
				refillAndFinishDialog("btnRefillBusiness");
				break;
			case R.id.btnRefillProperties:
				refillAndFinishDialog("btnRefillProperties");
				break;
			case R.id.btnRefillRP:
				refillAndFinishDialog("btnRefillRP");
				break;
			case R.id.btnGOTOGF:
				refillAndFinishDialog("btnGOTOGF");
				break;
			case R.id.btnGOTOSOCIAL:
				refillAndFinishDialog("btnGOTOSOCIAL");
				break;
			case R.id.btnGOTOJOBS:
				refillAndFinishDialog("btnGOTOJOBS");
				break;
			case R.id.btnGOTOFIGHT:
				refillAndFinishDialog("btnGOTOFIGHT");
				break;
		}
	}

	/**
	 * tag becomes the "action" extra; dismissal and key presses send "Cancel".
	 */
	private void refillAndFinishDialog(String tag) {
		Intent data = new Intent();
		data.putExtra("status", status);
		data.putExtra("action", tag);
		((RPGParentActivity) activityContext).onDialogResult(requestCode, RPGParentActivity.RESULT_OK, data);
		// Closes only after the activity has received the result.
		finishDialog();
	}
	
	private void finishDialog(){
		isInitialized = false;
		this.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, reports "Cancel" and closes the dialog before the default key
		// handling runs.
		refillAndFinishDialog("Cancel");
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
