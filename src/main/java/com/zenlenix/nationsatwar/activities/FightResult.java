/*
 * Dialog that shows the outcome of one fight from a map of string values. onCreate sets the
 * layout, parses the map into fields with fillReceivedData (which also starts background loads of
 * weapon images), styles the screen with prepareGameScreen, then writes the fields into the views
 * with populateData. Weapon images and the power-up count arrive later: loader threads post
 * drawables through weapenLoadHandler, and onWindowFocusChanged recounts the power-up weapon
 * whenever focus returns. OK buttons and the back key log tutorial or normal analytics events, and
 * returnResult reports RESULT_OK to the owning RPGParentActivity under requestCode.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ImageLoader;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.RPGDialog;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.HashMap;
import java.util.List;

public class FightResult extends RPGDialog implements View.OnClickListener {

	private int enemyHealth;

	private long cash;

	private int experience;

	private String result;

	private String extraInfo;

	private String myName;

	private String enemyName;

	private int myLevel;

	private int enemyLevel;

	private int myAttack;

	private int enemyDefence;

	private int myHealth;

	private List myWeapons;

	private List enemyWeapons;

	private int myGangSize;

	private int enemyGangSize;

	private int targetArmyId;

	private String powerBoostAttck;

	private String powerUpStatus;

	private String powerUpWeaponName;

	private int powerUpWeaponRemainingCount;

	private String powerUpErrorReason;

	private String powerupWeaponUrl;

	private String bountyStatus;

	/**
	 * Passed back unchanged to onDialogResult so the owning activity can tell which dialog
	 * answered.
	 */
	private int requestCode;

	/**
	 * Created with the dialog, on the thread that builds it; loader threads post their drawables
	 * here so the ImageViews are updated on that thread.
	 */
	private final Handler weapenLoadHandler = new Handler();

	private final HashMap<String, String> fightResultData;

	/**
	 * The map is parsed in onCreate once the layout is set (it hides the empty weapon slots);
	 * populateData reads these fields later, so this order must hold.
	 */
	public FightResult(Context context, RPGDialog pParenDialog,
			HashMap<String, String> fightResultData, int requestCode) {
		super(context, pParenDialog);
		this.fightResultData = fightResultData;
		this.requestCode = requestCode;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {

			super.onCreate(savedInstanceState);
			setContentView(UIManager.getUserInterface()
					.getFightResultScreen());
			findViewById(R.id.btn_OK).setOnClickListener(this);
			findViewById(R.id.btnOk).setOnClickListener(this);
			fillReceivedData(fightResultData);
			prepareGameScreen();
			populateData();

			// btnAgain is hidden in every case; the tutorial check below only decides whether
			// btnGetMore and btnAgain get this listener, so in tutorial mode tapping them does
			// nothing.
			findViewById(R.id.btnAgain).setVisibility(View.GONE);
			// With power-ups inactive, btnGetMore is made INVISIBLE rather than GONE, so it keeps
			// its space in the layout.
			if (!CoreConstants.POWERUP_ACTIVE) {
				findViewById(R.id.btnGetMore).setVisibility(View.INVISIBLE);
			}
			if (!Constants.TUTORIAL_MODE) {
				findViewById(R.id.btnGetMore).setOnClickListener(this);
				findViewById(R.id.btnAgain).setOnClickListener(this);
				findViewById(R.id.btnAgain).setVisibility(View.GONE);
			}

		} catch (Exception e) {
			// Setup stops at the first step that throws, so views filled before it keep their new
			// values and later ones keep the layout defaults.
			Log.e(activityContext
					.getString(R.string.tag_exception_oncreate), "ERROR IN FightResult: "
					+ e.toString());
			Settings.showDialog(activityContext, activityContext.getString(R.string.msg_load_fight_result_failed));
		}
	}

	/**
	 * One outer try wraps every key, so the first parse failure aborts the fill; onCreate then
	 * shows msg_load_fight_result_failed. All values are strings; numeric ones go through
	 * Integer.parseInt or Long.parseLong.
	 */
	private void fillReceivedData(HashMap<String, String> fightResultData) {
		if (fightResultData != null) {
			try {
				if (fightResultData.containsKey("myHealth"))
					myHealth = Integer.parseInt((fightResultData
							.get("myHealth")));
				if (fightResultData.containsKey("enemyHealth"))
					enemyHealth = Integer.parseInt((fightResultData
							.get("enemyHealth")));

				if (fightResultData.containsKey("experience"))
					experience = Integer.parseInt(fightResultData
							.get("experience"));

				if (fightResultData.containsKey("cash"))
					cash = Long.parseLong(fightResultData.get("cash"));

				if (fightResultData.containsKey("result"))
					result = fightResultData.get("result");

				if (fightResultData.containsKey("extraInfo"))
					extraInfo = fightResultData.get("extraInfo");

				if (fightResultData.containsKey("powerboostattck"))
					powerBoostAttck = fightResultData
							.get("powerboostattck");

				if (fightResultData.containsKey("powerupstatus"))
					powerUpStatus = fightResultData.get("powerupstatus");

				// powerUpStatus must be in the map: without the key it stays null and this call
				// throws, aborting the fill. "Yes" in any case reads the weapon name, count and
				// image URL; any other value reads only the error reason.
				if (powerUpStatus.equalsIgnoreCase("Yes")) {
					if (fightResultData.containsKey("powerupweaponname"))
						powerUpWeaponName = fightResultData
								.get("powerupweaponname");

					if (fightResultData.containsKey("powerupweaponcount"))
						powerUpWeaponRemainingCount = Integer
								.parseInt(fightResultData
										.get("powerupweaponcount"));
					if (fightResultData.containsKey("powerupweaponurl"))
						powerupWeaponUrl = fightResultData
								.get("powerupweaponurl");
				} else {
					// only for error
					if (fightResultData.containsKey("powerupreason"))
						powerUpErrorReason = fightResultData
								.get("powerupreason");
				}
				// Unlike the numeric keys, a failure while reading bountyStatus is swallowed here
				// and the fill carries on; a null value leaves the field null, which populateData
				// treats as no bounty.
				try {
					if (fightResultData.containsKey("bountyStatus"))
						if (fightResultData.get("bountyStatus") != null)
							bountyStatus = fightResultData
									.get("bountyStatus");

				} catch (Exception e) {
				}

				if (fightResultData.containsKey("targetArmyId"))
					targetArmyId = Integer.parseInt(fightResultData
							.get("targetArmyId"));

				if (fightResultData.containsKey("gangName"))
					myName = fightResultData.get("gangName");

				if (fightResultData.containsKey("targetName"))
					enemyName = fightResultData.get("targetName");

				if (fightResultData.containsKey("gangLevel"))
					myLevel = Integer.parseInt(fightResultData.get("gangLevel"));

				if (fightResultData.containsKey("targetLevel"))
					enemyLevel = Integer.parseInt(fightResultData
							.get("targetLevel"));

				if (fightResultData.containsKey("gangAttack"))
					myAttack = Integer.parseInt(fightResultData.get("gangAttack"));

				if (fightResultData.containsKey("targetDefense"))
					enemyDefence = Integer.parseInt(fightResultData
							.get("targetDefense"));

				if (fightResultData.containsKey("gangSize"))
					myGangSize = Integer.parseInt(fightResultData.get("gangSize"));

				if (fightResultData.containsKey("targetSize"))
					enemyGangSize = Integer.parseInt(fightResultData
							.get("targetSize"));

				// Weapon slots run in their own try: a failing slot, such as a null URL that
				// throws in setWeaponVisibility, skips the remaining slots but keeps all fields
				// parsed above.
				try {

					if (fightResultData.containsKey("gangWeaponUrl0")) {
						setWeaponVisibility(
								fightResultData.get("gangWeaponUrl0"),
								R.id.ImageViewYourWeapon1);
					}

					if (fightResultData.containsKey("gangWeaponUrl1")) {
						setWeaponVisibility(
								fightResultData.get("gangWeaponUrl1"),
								R.id.ImageViewYourWeapon2);
					}

					if (fightResultData.containsKey("gangWeaponUrl2")) {
						setWeaponVisibility(
								fightResultData.get("gangWeaponUrl2"),
								R.id.ImageViewYourWeapon3);
					}
					if (fightResultData.containsKey("gangWeaponUrl3")) {
						setWeaponVisibility(
								fightResultData.get("gangWeaponUrl3"),
								R.id.ImageViewYourWeapon4);
					}
					// for target

					if (fightResultData.containsKey("targetWeaponUrl0")) {
						setWeaponVisibility(
								fightResultData.get("targetWeaponUrl0"),
								R.id.ImageViewHisWeapon1);
						loadWeapensImage(
								fightResultData.get("targetWeaponUrl0"),
								R.id.ImageViewHisWeapon1);
					}

					if (fightResultData.containsKey("targetWeaponUrl1")) {
						setWeaponVisibility(
								fightResultData.get("targetWeaponUrl1"),
								R.id.ImageViewHisWeapon2);
						loadWeapensImage(
								fightResultData.get("targetWeaponUrl1"),
								R.id.ImageViewHisWeapon2);
					}

					if (fightResultData.containsKey("targetWeaponUrl2")) {
						setWeaponVisibility(
								fightResultData.get("targetWeaponUrl2"),
								R.id.ImageViewHisWeapon3);
						loadWeapensImage(
								fightResultData.get("targetWeaponUrl2"),
								R.id.ImageViewHisWeapon3);
					}
					if (fightResultData.containsKey("targetWeaponUrl3")) {
						setWeaponVisibility(
								fightResultData.get("targetWeaponUrl3"),
								R.id.ImageViewHisWeapon4);
						loadWeapensImage(
								fightResultData.get("targetWeaponUrl3"),
								R.id.ImageViewHisWeapon4);
					}

				} catch (Exception e) {
					e.printStackTrace();

				}

			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * A non-empty URL starts a background load into the ImageView with the given id; an empty one
	 * sets that slot to GONE so it takes no space.
	 */
	private void setWeaponVisibility(String weaponUrl, int id) {
		if (!weaponUrl.equals("")) {
			loadWeapensImage(weaponUrl, id);
		} else {
			try {
				((ImageView) findViewById(id)).setVisibility(View.GONE);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Gives the four result text views the shared bold typeface and, in tutorial mode only, starts
	 * the tutorial_scapupdown animation on btnOk.
	 */
	private void prepareGameScreen() {
		((TextView) findViewById(R.id.txtExtraResult))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtMyHealth))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtExperience))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtOtherHealth))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		if (Constants.TUTORIAL_MODE) {
			Animation anim = AnimationUtils.loadAnimation(activityContext,
					R.anim.tutorial_scapupdown);
			((Button) findViewById(R.id.btnOk)).startAnimation(anim);
		}
	}

	private void populateData() {

		// A null or whitespace-only extraInfo hides the line with INVISIBLE, keeping its space.
		if (extraInfo != null && !extraInfo.trim().equals("")) {
			((TextView) findViewById(R.id.txtExtraResult)).setText(extraInfo);
			((TextView) findViewById(R.id.txtExtraResult))
					.setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.txtExtraResult))
					.setVisibility(View.INVISIBLE);
		}

		// Only "lost", in any case, shows the red loss text; any other result, e.g. "won" or
		// "draw", shows the green win text.
		if (!result.equalsIgnoreCase("lost")) {
			((TextView) findViewById(R.id.txt_result)).setText("You Won !!!");
			((TextView) findViewById(R.id.txt_result))
					.setTextColor(Color.GREEN);
		} else {
			((TextView) findViewById(R.id.txt_result)).setText("You Lost...");
			((TextView) findViewById(R.id.txt_result)).setTextColor(Color.RED);
		}

		// Both flags come from Settings.getFlage by army id: the player's from the global gang
		// info, the opponent's from targetArmyId, which stays 0 if the map lacked it.
		int myArmyId = CoreConstants.GANG_INFO.getMyArmy().getArmyId();

		LinearLayout learLayoutMyFlage = (LinearLayout) findViewById(R.id.LinearLayoutMyFlag);
		ImageView myFlage = Settings.getFlage(activityContext, myArmyId);
		learLayoutMyFlage.addView(myFlage);

		LinearLayout linearLayoutOppFlag = (LinearLayout) findViewById(R.id.LinearLayoutOppFlag);
		ImageView oppFlage = Settings.getFlage(activityContext, targetArmyId);
		linearLayoutOppFlag.addView(oppFlage);

		((TextView) findViewById(R.id.txtMyHealth)).setText("-" + myHealth);
		// The health lines around this call get a minus sign (myHealth 25 shows "-25"), while
		// setExperienceText prefixes the experience with a plus.
		setExperienceText();
		((TextView) findViewById(R.id.txtOtherHealth)).setText("-"
				+ enemyHealth);
		((TextView) findViewById(R.id.lblYourName)).setText(myName);
		((TextView) findViewById(R.id.lblHisName)).setText(enemyName);
		((TextView) findViewById(R.id.TextViewMyLevel)).setText("" + myLevel);
		((TextView) findViewById(R.id.TextViewOppLevel))
				.setText("" + enemyLevel);
		((TextView) findViewById(R.id.txtMyAttack)).setText("" + myAttack);
		((TextView) findViewById(R.id.TextViewDefence))
				.setText("" + enemyDefence);
		((TextView) findViewById(R.id.TextViewGangSize)).setText("" + myGangSize);
		((TextView) findViewById(R.id.TextViewOppGangSize)).setText("" + enemyGangSize);

		// Every "$" in the formatted cash text is removed before it is shown.
		String cashValue = Methods.getFormattedCash(cash);

		((TextView) findViewById(R.id.txtCash)).setText(cashValue.replace("$",
				""));
		// Both checks are case-sensitive, unlike the loss test above: the boost note appears only
		// for exactly "true" and "won", and powerboostattck must be in the map because a null
		// value throws here.
		if (powerBoostAttck.equals("true") && result.equals("won")) {
			((TextView) findViewById(R.id.textView1)).setVisibility(View.VISIBLE);

		}

		// The "Yes" branch shows the weapon panel and hides the error panel; otherwise the
		// reverse, and a null reason prints as "null" through the + "" concatenation.
		if (powerUpStatus.equalsIgnoreCase("Yes")) {
			((RelativeLayout) findViewById(R.id.powerup_enable))
					.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.powerup_error))
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_weaponName))
					.setText(powerUpWeaponName);
			((TextView) findViewById(R.id.txt_remaingcount))
					.setText(powerUpWeaponRemainingCount + "");

			Drawable d;
			// Unlike the weapon slots, this image loads synchronously on the calling thread while
			// onCreate is still running.
			d = ImageLoader.load(powerupWeaponUrl);
			((ImageView) findViewById(R.id.pu_img)).setBackgroundDrawable(d);
			((ImageView) findViewById(R.id.pu_img)).forceLayout();
			((RelativeLayout) findViewById(R.id.powerup_enable))
					.refreshDrawableState();
		} else {
			((RelativeLayout) findViewById(R.id.powerup_error))
					.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.powerup_enable))
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.pu_reason))
					.setText(powerUpErrorReason + "");
		}

		try {
			// A null or empty bountyStatus hides txtbounty with GONE; any other text is shown as
			// given.
			if (bountyStatus == null || bountyStatus.equals("")) {
				((TextView) findViewById(R.id.txtbounty))
						.setVisibility(View.GONE);
			} else {
				((TextView) findViewById(R.id.txtbounty))
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.txtbounty))
						.setText(bountyStatus + "");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * In every branch, including the catch, the text is "+" followed by the experience; it is
	 * enlarged to 20, bold and green only when the first entry of CoreConstants.EVENT_INFOLIST has
	 * id 2 and a remaining time above 0.
	 */
	void setExperienceText() {
		TextView txtEperience = (TextView) findViewById(R.id.txtExperience);
		try {

			if (CoreConstants.EVENT_INFOLIST != null && CoreConstants.EVENT_INFOLIST.size() > 0
					&& CoreConstants.EVENT_INFOLIST.get(0) != null
					&& CoreConstants.EVENT_INFOLIST.get(0).getId() == 2) {

				if (CoreConstants.EVENT_INFOLIST.get(0).getRemainingTime() > 0) {
					txtEperience.setText("+" + experience);
					txtEperience.setTextColor(Color.GREEN);
					txtEperience.setTypeface(null, Typeface.BOLD);
					txtEperience.setTextSize(20.0f);
				} else
					txtEperience.setText("+" + experience);
			} else {
				txtEperience.setText("+" + experience);
			}

		} catch (Exception e) {
			txtEperience.setText("+" + experience);
		}

	}

	/**
	 * Each id is tested on its own. Both OK ids log the event, set Constants.fight_tutorial and
	 * close without the again flag; btnGetMore opens GodfatherNew on category 3 with request code
	 * 1000 and leaves this dialog open.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.btn_OK || v.getId() == R.id.btnOk) {
			tutorial();
			Constants.fight_tutorial = true;
			returnResult(false);
		}
		if (v.getId() == R.id.btnAgain) {
			returnResult(true);
		}
		if (v.getId() == R.id.btnGetMore) {
			Settings.logEvent(CoreConstants.FlurryEvents.FIGHT_RESULT_GETPOWERUP);
			Intent intent = new Intent(activityContext, GodfatherNew.class);
			intent.putExtra("categoryId", 3);
			((Activity) activityContext).startActivityForResult(intent, 1000);
		}

	}

	/**
	 * The dialog is dismissed before the result is delivered. The Intent stays null unless isAgain
	 * is true, so onDialogResult gets null data for a plain OK and an Intent with isAgain=true for
	 * a repeat request.
	 */
	private void returnResult(boolean isAgain) {
		this.dismiss();
		this.dismissAll();
		Intent i = null;
		if (isAgain) {
			i = new Intent();
			i.putExtra("isAgain", isAgain);
		}
		((RPGParentActivity) activityContext).onDialogResult(requestCode,
				RPGParentActivity.RESULT_OK, i);

	}

	/**
	 * Back is consumed: it logs through tutorial() and sets fight_tutorial, then returns true
	 * without passing the key to super.onKeyDown; every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int Keycode, KeyEvent Event) {
		boolean handled = true;
		if (Keycode == KeyEvent.KEYCODE_BACK) {
			tutorial();
			Constants.fight_tutorial = true;
		} else {
			handled = super.onKeyDown(Keycode, Event);
		}
		return handled;
	}

	/**
	 * Picks the analytics event for an OK press: in tutorial mode a non-empty bountyStatus selects
	 * the step-6 event and a missing one the step-4 event; outside tutorial mode it logs the plain
	 * fight-result event.
	 */
	private void tutorial() {
		if (Constants.TUTORIAL_MODE) {
			if (bountyStatus != null && !bountyStatus.equals(""))
				Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP6_FIGHTRESULT_OK);
			else
				Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP4_FIGHTRESULT_OK);
			Constants.fight_tutorial = true;
		} else {
			Settings.logEvent(CoreConstants.FlurryEvents.FIGHT_RESULT_OK);
		}
	}

	/**
	 * Runs ImageLoader.load on a new thread, then posts the drawable to weapenLoadHandler to set
	 * it as the background of the view with the given id; a failed or null load leaves the slot
	 * unchanged.
	 */
	private void loadWeapensImage(final String url, final int id) {
		Thread t = new Thread() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				Drawable d = null;
				try {
					d = ImageLoader.load(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				runUIThread(d);
			}

			private void runUIThread(final Drawable d) {
				weapenLoadHandler.post(new Runnable() {
					@Override
					public void run() {
						ImageView imageView = ((ImageView) findViewById(id));
						if (d != null)
							try {
								imageView.setBackgroundDrawable(d);
							} catch (Exception e) {
							}

					}

				});

			}
		};
		t.start();

	}

	/**
	 * Whenever the dialog gains focus, e.g. after the activity opened by btnGetMore closes, the
	 * remaining count is recomputed from the consumableAttackers list in CoreConstants.WEAPONS.
	 * Names match ignoring case and the last match wins. With no match the text shows 0, and a
	 * null or empty list leaves the value set by populateData.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (hasFocus) {

			try {

				int count = 0;
				if (CoreConstants.WEAPONS!=null && CoreConstants.WEAPONS.get("consumableAttackers")!=null && CoreConstants.WEAPONS.get("consumableAttackers")
						.size() > 0) {
					for (int i = 0; i < CoreConstants.WEAPONS
							.get("consumableAttackers").size(); i++) {

						if (CoreConstants.WEAPONS.get("consumableAttackers")
								.get(i).getName().equalsIgnoreCase(powerUpWeaponName)) {
							count = CoreConstants.WEAPONS
									.get("consumableAttackers").get(i).getCount();
						}
					}

					((TextView) findViewById(R.id.txt_remaingcount))
							.setText(count + "");
				}
			} catch (Exception e) {

			}

		}

		super.onWindowFocusChanged(hasFocus);
	}
}
