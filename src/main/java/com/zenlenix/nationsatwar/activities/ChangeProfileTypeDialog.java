/*
 * A full-screen dialog lets the player pick a gender and one of three profile types, then hands
 * the choice to the hosting activity. onCreate fills the layout, preselects the current values
 * from CoreConstants.GANG_INFO through the two update methods, and wires the click listeners.
 * onClick keeps genderValue and profileValue up to date, and on OK sends them in an Intent to
 * RPGParentActivity.onDialogResult along with requestCode. A static isInitialized flag allows only
 * one live instance, and only finishDialog clears it. In tutorial mode, dismiss and back are
 * blocked and the OK button pulses.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.RPGDialog;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

public class ChangeProfileTypeDialog extends RPGDialog implements View.OnClickListener {

	/**
	 * Static, so it is shared by every instance. While it is true, any newly created instance
	 * dismisses itself in onCreate. A dialog closed without going through finishDialog leaves it
	 * set.
	 */
	public static boolean isInitialized = false;

	/**
	 * Passed back unchanged to onDialogResult so the activity can match this result to its
	 * request.
	 */
	private int requestCode;

	/**
	 * Both are -1 until the preselection in onCreate runs. Gender 1 is the man layout and 2 the
	 * girl layout. Profile 2, 3 and 4 are the energy, stamina and health panels.
	 */
	int genderValue = -1, profileValue = -1;

	public ChangeProfileTypeDialog(Context context, int requestCode) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.requestCode = requestCode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "ChangeProfileTypeDialog.java");
		System.gc();
		// Records whether this instance took the static flag. A failure then releases the flag
		// only if this instance owns it, and a duplicate that fails never clears another
		// instance's claim.
		boolean claimed = false;
		try {

			super.onCreate(savedInstanceState);

			// A second dialog opened while one is showing closes at once and never touches the
			// flag.
			if (isInitialized) {
				dismiss();
			} else {
				isInitialized = true;
				claimed = true;
				setContentView(UIManager.getUserInterface().getChangeProfileTypeDialogScreen());

				// gender initialization
				updateGenderSeclection(CoreConstants.GANG_INFO.getGender());

				// button listeners; dismiss is disabled during the tutorial
				findViewById(R.id.btn_ok).setOnClickListener(this);
				if (Constants.TUTORIAL_MODE) {
					findViewById(R.id.btn_dismiss).setOnClickListener(null);
				} else {
					findViewById(R.id.btn_dismiss).setOnClickListener(this);
				}

				((RelativeLayout) findViewById(R.id.energy)).setBackgroundResource(R.drawable.po_panel_black);
				((RelativeLayout) findViewById(R.id.health)).setBackgroundResource(R.drawable.po_panel_black);
				((RelativeLayout) findViewById(R.id.stamina)).setBackgroundResource(R.drawable.po_panel_black);
				// Highlights the stored profile. A stored type of 1 appears as energy and sets
				// profileValue to 2.
				updateProfileSeclection(CoreConstants.GANG_INFO.getProfileType());

				((RelativeLayout) findViewById(R.id.energy)).setOnClickListener(this);
				((RelativeLayout) findViewById(R.id.health)).setOnClickListener(this);
				((RelativeLayout) findViewById(R.id.stamina)).setOnClickListener(this);

				((RelativeLayout) findViewById(R.id.man_char_layout)).setOnClickListener(this);
				((RelativeLayout) findViewById(R.id.girl_char_layout)).setOnClickListener(this);

				// Tutorial-only cue that loops an animation on OK to draw attention to it.
				if (Constants.TUTORIAL_MODE) {
					Animation anim = AnimationUtils.loadAnimation(activityContext, R.anim.scapupdown);
					findViewById(R.id.btn_ok).startAnimation(anim);
				}
			}
		} catch (Exception e) {
			Log.e("ItemDialog", "ERROR IN ItemDialog: " + e.toString());

			if (claimed) {
				finishDialog();
			} else {
				dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		switch (v.getId()) {
		case R.id.btn_ok:
			// During the tutorial, OK always reports a result, even when nothing changed.
			if (Constants.TUTORIAL_MODE) {
				data.putExtra("genderValue", genderValue);
				data.putExtra("profileValue", profileValue);
				((RPGParentActivity) activityContext).onDialogResult(requestCode, Activity.RESULT_OK, data);
				finishDialog();
			} else {
				// Outside the tutorial, an unchanged pair is rejected and the dialog stays open.
				// For example, if the stored values are profile 3 and gender 1 and the player
				// touches nothing, both comparisons match and only the toast appears.
				if (profileValue == CoreConstants.GANG_INFO.getProfileType()
						&& genderValue == CoreConstants.GANG_INFO.getGender()) {
					Toast.makeText(activityContext, "Please select another.", Toast.LENGTH_LONG).show();
				} else {
					data.putExtra("genderValue", genderValue);
					data.putExtra("profileValue", profileValue);
					((RPGParentActivity) activityContext).onDialogResult(requestCode, Activity.RESULT_OK, data);
					finishDialog();
				}
			}
			break;
		case R.id.man_char_layout:
			updateGenderSeclection(1);
			break;
		case R.id.girl_char_layout:
			updateGenderSeclection(2);
			break;
		// The panels do not map in layout order: energy is 2, health is 4 and stamina is 3.
		case R.id.energy:
			logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP7_PROFILE_RUNNER);
			updateProfileSeclection(2);
			break;
		case R.id.health:
			logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP7_PROFILE_WRESTLER);
			updateProfileSeclection(4);
			break;
		case R.id.stamina:
			logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP7_PROFILE_FIGHTER);
			updateProfileSeclection(3);
			break;
		// Reached only outside the tutorial, because the dismiss button has no listener there.
		case R.id.btn_dismiss:
			finishDialog();
			break;
		default:
			break;
		}
	}
	private void logEvent(String eventname){
		Settings.logEvent(eventname);
	}
	/**
	 * Stores the raw value, but any value other than 1 highlights the girl layout. For example, 0
	 * sets genderValue to 0 while the girl layout shows as selected.
	 */
	void updateGenderSeclection(int selectionType) {
		try {
			genderValue = selectionType;
			if (selectionType == 1) {
				((RelativeLayout) findViewById(R.id.man_char_layout))
						.setBackgroundResource(R.drawable.bg_gender_selected);
				((RelativeLayout) findViewById(R.id.girl_char_layout)).setBackgroundResource(R.drawable.bg_gender);
				((ImageView) findViewById(R.id.imgMaleOk)).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.imgFMaleOk)).setVisibility(View.GONE);
			} else {
				((RelativeLayout) findViewById(R.id.man_char_layout)).setBackgroundResource(R.drawable.bg_gender);
				((RelativeLayout) findViewById(R.id.girl_char_layout))
						.setBackgroundResource(R.drawable.bg_gender_selected);
				((ImageView) findViewById(R.id.imgMaleOk)).setVisibility(View.GONE);
				((ImageView) findViewById(R.id.imgFMaleOk)).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Type 1 is normalised to 2. Any value outside 1 to 4 still becomes profileValue but leaves
	 * every panel as it was.
	 */
	void updateProfileSeclection(int selectionType) {
		try {
			// type 1 is treated as the energy profile (2)
			if (selectionType == 1) {
				profileValue = 2;
			} else {
				profileValue = selectionType;
			}
			if (selectionType == 2 || selectionType == 1) {
				((ImageView) findViewById(R.id.imgEnergyOk)).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.imgHealthOk)).setVisibility(View.GONE);
				((ImageView) findViewById(R.id.imgStaminaOk)).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.energy)).setBackgroundResource(R.drawable.po_panel_yellow);
				((RelativeLayout) findViewById(R.id.health)).setBackgroundResource(R.drawable.po_panel_black);
				((RelativeLayout) findViewById(R.id.stamina)).setBackgroundResource(R.drawable.po_panel_black);
			} else if (selectionType == 3) {
				((ImageView) findViewById(R.id.imgEnergyOk)).setVisibility(View.GONE);
				((ImageView) findViewById(R.id.imgHealthOk)).setVisibility(View.GONE);
				((ImageView) findViewById(R.id.imgStaminaOk)).setVisibility(View.VISIBLE);
				((RelativeLayout) findViewById(R.id.energy)).setBackgroundResource(R.drawable.po_panel_black);
				((RelativeLayout) findViewById(R.id.health)).setBackgroundResource(R.drawable.po_panel_black);
				((RelativeLayout) findViewById(R.id.stamina)).setBackgroundResource(R.drawable.po_panel_yellow);
			} else if (selectionType == 4) {
				((ImageView) findViewById(R.id.imgEnergyOk)).setVisibility(View.GONE);
				((ImageView) findViewById(R.id.imgHealthOk)).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.imgStaminaOk)).setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.energy)).setBackgroundResource(R.drawable.po_panel_black);
				((RelativeLayout) findViewById(R.id.health)).setBackgroundResource(R.drawable.po_panel_yellow);
				((RelativeLayout) findViewById(R.id.stamina)).setBackgroundResource(R.drawable.po_panel_black);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Clearing the flag before dismissing lets the next instance of this dialog open normally.
	 */
	private void finishDialog() {
		isInitialized = false;
		dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// In tutorial mode, returning false skips super.onKeyDown, so the base dialog's back
		// handling never starts and the dialog stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Constants.TUTORIAL_MODE) {
				return false;
			} else {
				// Releases the flag here and then still falls through to the superclass handling
				// below.
				finishDialog();
			}
		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Adds nothing beyond the superclass start.
	 */
	@Override
	public void onStart() {
		super.onStart();

	}

}
