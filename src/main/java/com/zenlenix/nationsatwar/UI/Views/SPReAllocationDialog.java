/*
 * Shows a full-screen dialog where the player can spend respect points on a skill-point
 * reallocation offer for one of five stats. After onCreate the layout fills with the player's
 * current maximum for each stat, its skill-point value, and the offer's price on each stat button.
 * Tapping a stat button records that stat and asks for confirmation; OK hands the offer to the
 * host activity with a numeric type code. When the host sets isResponceReadyToShowWithSuccess, the
 * next window-focus change swaps that stat's button for its success label and reloads the figures
 * from the global gang info.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.CategoryOffer;
import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.activities.GodfatherNew;
import com.zenlenix.nationsatwar.activities.UpgradeSP;

public class SPReAllocationDialog extends RPGDialog implements View.OnClickListener {

	/**
	 * One value per stat row; confirmation maps each to the offer type code in its comment, and
	 * onSucceess maps each to its button and success label.
	 */
	public enum Stats{ENERGY, HEALTH, STAMINA, ATTACK, DEFENCE};
	CategoryOffer objOffer;
	/**
	 * The stat of the reallocate button tapped last; onWindowFocusChanged passes it to onSucceess
	 * to choose which row to mark as done.
	 */
	Stats stat;
	/**
	 * Set from outside this class once an offer succeeds; onWindowFocusChanged reads it and clears
	 * it, so each success is shown only once.
	 */
	public boolean isResponceReadyToShowWithSuccess = false;
	/**
	 * Static, so it is shared by every instance: the constructor sets it, and a key press or a
	 * failed onCreate clears it.
	 */
	public static boolean CLASS_ACCESSED = false;
	private GangInfo ganginfo;
	int requestCode;
	int totalSPAvailable = 0;
	
	/**
	 * Takes the gang info shown first and the one offer priced on all five stat buttons; the
	 * transparent full-screen theme has no title bar.
	 */
	public SPReAllocationDialog(Context context, GangInfo obj, CategoryOffer objOffer, int requestCode) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		CLASS_ACCESSED = true;
		this.objOffer = objOffer;
		this.requestCode = requestCode;
		this.ganginfo = obj;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "ToturialWelcomeDialog.java");
		System.gc();
		try {
			
			super.onCreate(savedInstanceState);
			// The layout must be set before the next two calls, because they look up views by id;
			// without it the lookups fail and the catch below closes the dialog.
			setContentView(UIManager.getUserInterface().getSPReAllocationDialog());
			setClickListners();
			populateInitialData(ganginfo);
			
			findViewById(R.id.btn_ok).setOnClickListener(this);

		} catch (Exception e) {
			// Any failure while building the dialog closes it at once and clears CLASS_ACCESSED,
			// so the flag does not stay set after a dialog that never appeared.
			Log.e("ToturialWelcomeDialog", "ERROR IN spdialog: "+e.toString());
			dismiss();
			CLASS_ACCESSED = false;
		}
		
	}
	
	/**
	 * Sends every button's click to onClick in this dialog and hides all five success labels, so
	 * each row starts with its button showing; an exception stops the remaining steps without any
	 * report.
	 */
	private void setClickListners() {
		try {
			findViewById(R.id.btn_energyreallocate).setOnClickListener(this); 
			findViewById(R.id.btn_healthreallocate).setOnClickListener(this); 
			findViewById(R.id.btn_staminareallocate).setOnClickListener(this); 
			findViewById(R.id.btn_attackreallocate).setOnClickListener(this); 
			findViewById(R.id.btn_defencereallocate).setOnClickListener(this); 
			findViewById(R.id.btn_gotoupgrads).setOnClickListener(this); 
			findViewById(R.id.btn_cancle).setOnClickListener(this); 
			findViewById(R.id.btn_close).setOnClickListener(this); 
			
			
			((TextView) findViewById(R.id.txt_energySuccess)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.txt_healthSuccess)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.txt_staminaSuccess)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.txt_attackSuccess)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.txt_defenceSuccess)).setVisibility(View.GONE);
		}
		catch(Exception exp)
		{
			
		}
		
	}
  
	/**
	 * Fills the total skill points and, for each stat, its raw maximum and its skill-point value.
	 * Every button gets the same offer text, written as description + " for " + cost + " RP".
	 * Because one try covers everything, a missing view leaves every later row empty.
	 */
	private void populateInitialData(GangInfo obj) {
		try {
			
			((TextView) findViewById(R.id.User_SkillPoints_Value)).setText(""+obj.getSkillPoints());
			
			((TextView) findViewById(R.id.txt_userStats_maxenergy)).setText(""+obj.getMaxEnergy());
			((TextView) findViewById(R.id.txt_spcalc_maxenergy)).setText(""+getSkillPointsFromStats(Stats.ENERGY, obj));
			
			
			((TextView) findViewById(R.id.txt_userStats_maxhealth)).setText(""+obj.getMaxHealth());
			((TextView) findViewById(R.id.txt_spcalc_maxhealth)).setText(""+getSkillPointsFromStats(Stats.HEALTH, obj));
			
			
			((TextView) findViewById(R.id.txt_userStats_maxstamina)).setText(""+obj.getMaxStamina());
			((TextView) findViewById(R.id.txt_spcalc_maxstamina)).setText(""+getSkillPointsFromStats(Stats.STAMINA, obj));
			
			
			((TextView) findViewById(R.id.txt_userStats_maxattack)).setText(""+obj.getAttackStrength());
			((TextView) findViewById(R.id.txt_spcalc_maxattack)).setText(""+getSkillPointsFromStats(Stats.ATTACK, obj));
			
			
			((TextView) findViewById(R.id.txt_userStats_maxdefence)).setText(""+obj.getDefenceStrength());
			((TextView) findViewById(R.id.txt_spcalc_maxdefence)).setText(""+getSkillPointsFromStats(Stats.DEFENCE, obj));
			
			((Button) findViewById(R.id.btn_energyreallocate)).setText(""+ objOffer.getOfferDescription()+ " for " + objOffer.getRespectPointsRequired() +" RP");
			((Button) findViewById(R.id.btn_healthreallocate)).setText(""+ objOffer.getOfferDescription()+ " for "+ objOffer.getRespectPointsRequired()+ " RP");
			((Button) findViewById(R.id.btn_staminareallocate)).setText(""+ objOffer.getOfferDescription()+ " for "+ objOffer.getRespectPointsRequired()+ " RP");
			((Button) findViewById(R.id.btn_attackreallocate)).setText(""+ objOffer.getOfferDescription()+ " for "+ objOffer.getRespectPointsRequired()+ " RP");
			((Button) findViewById(R.id.btn_defencereallocate)).setText(""+ objOffer.getOfferDescription()+ " for "+ objOffer.getRespectPointsRequired()+ " RP");
			
			
		} catch (Exception ex) {
			
		}
		
	}

	/**
	 * Converts a stat's maximum into skill points using a separate rate for each stat; it returns
	 * 0 when obj is null or a getter throws.
	 */
	private int getSkillPointsFromStats(Stats stat, GangInfo obj) {
		int skillpoints = 0;
		
		try
		{
			if (obj != null) {
				if (stat == Stats.ENERGY) {
					skillpoints = obj.getMaxEnergy();
				} else if (stat == Stats.HEALTH) {
					// Health costs 10 per point, and the integer division drops the remainder: a
					// max health of 105 gives 10.
					skillpoints = obj.getMaxHealth() / 10;
				} else if (stat == Stats.STAMINA) {
					// Stamina is worth two points each, so a max stamina of 30 gives 60.
					skillpoints = (obj.getMaxStamina() * 2);
				} else if (stat == Stats.ATTACK) {
					skillpoints = obj.getAttackStrength();
				} else if (stat == Stats.DEFENCE) {
					skillpoints = obj.getDefenceStrength();
				}
			}	
		}
		catch(Exception expbank)
		{
			
		}
		return skillpoints;

	}

	@Override
	public void onClick(View v) {
		
		try
		{
			// Each branch compares the clicked view's id; ids that match no branch, such as
			// btn_ok, do nothing here.
			if (R.id.btn_gotoupgrads == v.getId()) {
				Intent upgradeSP = new Intent(activityContext, UpgradeSP.class);
				activityContext.startActivity(upgradeSP);
				// The upgrade screen opens first and then the dialog chain closes, so the new
				// activity stays on top.
				dismissAll();
			} else if (R.id.btn_cancle == v.getId()) {
				dismissAll();
			} else if (R.id.btn_close == v.getId()) {
				dismissAll();
			} else if (R.id.btn_energyreallocate == v.getId()) {
				// The stat is saved for onWindowFocusChanged. Setting it before or after
				// confirmation makes no difference, because the confirm dialog only acts when the
				// user presses OK later.
				stat = Stats.ENERGY;
				confirmation(Stats.ENERGY);
				
			} else if (R.id.btn_healthreallocate == v.getId()) {
				confirmation(Stats.HEALTH);
				stat = Stats.HEALTH;				
			} else if (R.id.btn_staminareallocate == v.getId()) {
				confirmation(Stats.STAMINA);
				stat = Stats.STAMINA;
			} else if (R.id.btn_attackreallocate == v.getId()) {
				confirmation(Stats.ATTACK);
				stat = Stats.ATTACK;
			} else if (R.id.btn_defencereallocate == v.getId()) {
				confirmation(Stats.DEFENCE);
				stat = Stats.DEFENCE;
			}
		}
		catch(Exception exp)
		{
			
		}

	}

	/**
	 * Shows an OK/CANCEL prompt. Only OK passes the offer to the host activity's avail handler,
	 * using the code for the given stat; CANCEL just closes the prompt.
	 */
	private void confirmation(final Stats stat) {
		try
		{
			AlertDialog.Builder obj = new AlertDialog.Builder(
					activityContext).setTitle(activityContext.getString(R.string.dialog_title)).setMessage("Are you sure you want to avail this offer ?").setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						// Runs after this method has returned, so the try block around it does not
						// cover it. activityContext must be a GodfatherNew, or the cast throws
						// here.
						public void onClick(DialogInterface dialog, int which) {

								// offer type codes: stamina 1, health 2, energy 3, attack 4, defence 5
								if(stat == Stats.ENERGY)
								{
									((GodfatherNew)activityContext).obj_avaAvailOffer.availOfferFromSPReAllocationDialog(3, objOffer);
								}
								else if(stat == Stats.HEALTH)
								{
									((GodfatherNew)activityContext).obj_avaAvailOffer.availOfferFromSPReAllocationDialog(2, objOffer);
								}
								else if(stat == Stats.STAMINA)
								{
									((GodfatherNew)activityContext).obj_avaAvailOffer.availOfferFromSPReAllocationDialog(1, objOffer);
								}
								else if(stat == Stats.ATTACK)
								{
									((GodfatherNew)activityContext).obj_avaAvailOffer.availOfferFromSPReAllocationDialog(4, objOffer);
								}
								else if(stat == Stats.DEFENCE)
								{
									((GodfatherNew)activityContext).obj_avaAvailOffer.availOfferFromSPReAllocationDialog(5, objOffer);
								}
						}
					}).setNegativeButton("CANCEL",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			// The prompt cannot be dismissed with Back or by tapping outside, so it closes only
			// through OK or CANCEL.
			obj.setCancelable(false);
			obj.show();
			
		}
		catch(Exception exp)
		{
			
		}
		
	}
	
	/**
	 * Resets every row to its default state, with all buttons visible and all success labels
	 * hidden, then marks only the given stat. At most one row shows success at a time; a null stat
	 * leaves every row in its default state.
	 */
	private void onSucceess(Stats stat)
	{
		try
		{
			((Button) findViewById(R.id.btn_energyreallocate)).setVisibility(View.VISIBLE); 
			((Button) findViewById(R.id.btn_healthreallocate)).setVisibility(View.VISIBLE); 
			((Button) findViewById(R.id.btn_staminareallocate)).setVisibility(View.VISIBLE); 
			((Button) findViewById(R.id.btn_attackreallocate)).setVisibility(View.VISIBLE); 
			((Button) findViewById(R.id.btn_defencereallocate)).setVisibility(View.VISIBLE); 
		
			((TextView) findViewById(R.id.txt_energySuccess)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.txt_healthSuccess)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.txt_staminaSuccess)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.txt_attackSuccess)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.txt_defenceSuccess)).setVisibility(View.GONE);
			
			if(stat == Stats.ENERGY)
			{
				((Button)findViewById(R.id.btn_energyreallocate)).setVisibility(View.GONE); 
				((TextView) findViewById(R.id.txt_energySuccess)).setVisibility(View.VISIBLE);
				
			}
			else if(stat == Stats.HEALTH)
			{
				((TextView) findViewById(R.id.txt_healthSuccess)).setVisibility(View.VISIBLE);
				((Button)findViewById(R.id.btn_healthreallocate)).setVisibility(View.GONE); 
			}
			else if(stat == Stats.STAMINA)
			{
				((TextView) findViewById(R.id.txt_staminaSuccess)).setVisibility(View.VISIBLE);
				((Button)findViewById(R.id.btn_staminareallocate)).setVisibility(View.GONE); 
			}
			else if(stat == Stats.ATTACK)
			{
				((TextView) findViewById(R.id.txt_attackSuccess)).setVisibility(View.VISIBLE);;
				((Button)findViewById(R.id.btn_attackreallocate)).setVisibility(View.GONE); 
			}
			else if(stat == Stats.DEFENCE)
			{
				((TextView) findViewById(R.id.txt_defenceSuccess)).setVisibility(View.VISIBLE);;
				((Button)findViewById(R.id.btn_defencereallocate)).setVisibility(View.GONE); 
			}
		}
		catch(Exception exp)
		{
			
		}
		
	}
	
	
	/**
	 * Any key clears the shared flag before the normal key handling runs, for example a Back press
	 * that closes the dialog.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		CLASS_ACCESSED = false;
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		try
		{
			// The success view has to wait until the dialog gets focus again, for example after
			// the confirm prompt closes. The flag is cleared first, so later focus changes do not
			// show it again.
			if(isResponceReadyToShowWithSuccess)
			{
				isResponceReadyToShowWithSuccess = false;
				onSucceess(stat);
			}
		
			// Runs on every focus change and reads the global gang info rather than the
			// constructor's copy, so the figures reflect the stats after an offer is applied.
			populateInitialData(CoreConstants.GANG_INFO);
		}
		catch(Exception exx)
		{
			
		}
		super.onWindowFocusChanged(hasFocus);
		
	}
	
}
