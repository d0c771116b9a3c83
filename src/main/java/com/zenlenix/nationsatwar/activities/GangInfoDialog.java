/*
 * Shows a gang's profile screen: its name, level, fight and experience stats, medals, and grids of
 * the weapons and properties it owns. The reset-account and skill-point controls appear only when
 * the shown gang is the player's own, meaning its id matches CoreConstants.GANG_INFO. onCreate
 * reads the gang from the intent extra "gang" and fills the labels. loadUserStats then shows a
 * wait dialog and either builds the grids from lists already in memory or fetches them on worker
 * threads, which post addWeaponsViews and addPropertiesViews back through handler. The byte
 * counter actions tracks pending fetches, and the wait dialog closes when it reaches zero. While
 * the screen is resumed, a refresher thread posts updateTimers every second; the reset flow runs
 * resetAccount on a thread and then updateUI on the main thread.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplaying.dto.DBManager;
import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.bo.PowerUpPackInfo;
import com.melviren.roleplayinggame.bo.PropertyInfo;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;
import com.zenlenix.nationsatwar.preferences.UrlImageLoader;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for the three buttons wired in onCreate, so onClick dispatches on the
 * clicked view's id.
 */
public class GangInfoDialog extends RPGParentActivity implements View.OnClickListener {


	/**
	 * Shared by the stats load and the account reset: loadUserStats dismisses it when actions
	 * reaches zero, and updateUI dismisses it after a reset reply.
	 */
	private ProgressDialog waitDialog;
	/**
	 * Number of background fetches whose views are not built yet. It is raised in loadUserStats
	 * and lowered only by build calls made with loadedFromThread true. Both changes happen on the
	 * main thread, so the zero checks see a consistent value.
	 */
	private byte actions = 0;
	/**
	 * Stays null when the intent carries no "gang" extra; loadUserStats then shows a failure
	 * dialog and closes the screen.
	 */
	private GangInfo gang;

	String urlFirstImg = "";
	/**
	 * Runs the weapon and property builds on the main thread after the worker threads finish,
	 * because views may only be touched there.
	 */
	private final Handler handler = new Handler();
	/**
	 * Carries updateTimers from the refresher thread, and from startTimer, onto the main thread.
	 */
	private final Handler timerViewsHandler = new Handler();

	/**
	 * Created only by startTimer. onKeyDown cancels it inside a try, so a timer that was never
	 * created is tolerated.
	 */
	private Timer timer;

	/**
	 * Written by resetAccount on the worker thread and read, then cleared, by updateUI on the main
	 * thread; empty means no usable reply.
	 */
	private String responseMsg = "";
	/**
	 * Posts the updateUI runnable once the reset request has returned.
	 */
	private final Handler resetHandler = new Handler();


	private boolean isPaused = false;
	private boolean isStopped = false;


	/**
	 * Set when Back is pressed, so worker threads that finish later skip posting view builds or
	 * the reset result to a finishing screen.
	 */
	private boolean avoidUIUpdation = false;
	private UrlImageLoader imageLoader;

	/**
	 * The running refresher thread, or null when none runs; StartUiThread and StopUiThread keep at
	 * most one alive.
	 */
	private Thread myRefreshThread = null;
	private String rank;



	/**
	 * The null check stops a second refresher from starting when onResume runs after onCreate has
	 * already started one.
	 */
	public void StartUiThread() {
		if (myRefreshThread == null) {
			myRefreshThread = new Thread(new updateUI());
			myRefreshThread.start();
		}
	}

	/**
	 * Interrupting ends the loop in the updateUI class. Clearing the reference lets the next
	 * StartUiThread create a fresh thread, since a finished thread cannot be restarted.
	 */
	public void StopUiThread() {
		if (myRefreshThread != null) {
			myRefreshThread.interrupt();
			myRefreshThread = null;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// The layout comes from UIManager rather than a fixed resource, so every findViewById
			// below depends on that layout containing these ids.
			setContentView(UIManager.getUserInterface().getProfileScreen());

			imageLoader = new UrlImageLoader(getApplicationContext());
			try {
				// If the intent has no extras, getExtras returns null and the resulting exception
				// is swallowed, so gang simply stays null.
				gang = (GangInfo) getIntent().getExtras().getSerializable("gang");
			} catch (Exception e) {
			}

			findViewById(R.id.btnClose).setOnClickListener(this);
			findViewById(R.id.btnResetAccount).setOnClickListener(this);
			findViewById(R.id.btnUpgradeSP).setOnClickListener(this);

			StartUiThread();

			// The medal maps must be filled before addWeaponsViews can call getMedals, which looks
			// views up through them.
			setImageReferences();

			if (gang != null) {
				prepareGameScreen();
			}

			// Runs even when gang is null, because loadUserStats is what shows the failure dialog
			// in that case; setRank needs a gang and is skipped.
			loadUserStats();
			if (gang != null) {
				setRank();
			}


		} catch (Exception e) {
			// Any failure during setup is logged and reported with a dialog, but the activity
			// stays open with whatever was filled so far.
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN GangInfoDialog: " + e.toString());
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			writer.toString();
			Settings.showDialog(this, getString(R.string.msg_action_failure));
		}
	}

	/**
	 * Loader errors are ignored, leaving the image empty instead of aborting the grid being built.
	 */
	private void displayImgeLazyLoading(String Imageurl, final ImageView imgWeapon) {
		try {
			imageLoader.DisplayImage(Imageurl, imgWeapon);
		} catch (Exception e) {
		}
	}

	/**
	 * Both maps use the same keys, the ids of medal items, so showMedal can find the text view for
	 * every key it finds in imageView.
	 */
	private HashMap<Integer, Integer> imageView = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> textView = new HashMap<Integer, Integer>();

	private void setImageReferences() {
		// MEDALS
		// MEDAL 1
		imageView.put(45, R.id.medal1);
		// MEDAL 2
		imageView.put(50, R.id.medal2);
		// MEDAL 3
		imageView.put(54, R.id.medal3);
		// MEDAL 4
		imageView.put(57, R.id.medal4);
		// MEDAL 5
		imageView.put(61, R.id.medal5);
		// MEDAL 6
		imageView.put(64, R.id.medal6);
		// MEDAL 7
		imageView.put(67, R.id.medal7);
		// MEDAL 8
		imageView.put(70, R.id.medal8);
		// MEDAL 9
		imageView.put(73, R.id.medal9);
		// MEDAL 10
		imageView.put(78, R.id.medal10);
		// MEDAL 11
		imageView.put(81, R.id.medal11);
		// MEDAL 12
		imageView.put(83, R.id.medal12);
		// MEDAL 14
		imageView.put(86, R.id.medal14);
		// MEDALS
		// MEDAL 1
		textView.put(45, R.id.txtmedal1);
		// MEDAL 2
		textView.put(50, R.id.txtmedal2);
		// MEDAL 3
		textView.put(54, R.id.txtmedal3);
		// MEDAL 4
		textView.put(57, R.id.txtmedal4);
		// MEDAL 5
		textView.put(61, R.id.txtmedal5);
		// MEDAL 6
		textView.put(64, R.id.txtmedal6);
		// MEDAL 7
		textView.put(67, R.id.txtmedal7);
		// MEDAL 8
		textView.put(70, R.id.txtmedal8);
		// MEDAL 9
		textView.put(73, R.id.txtmedal9);
		// MEDAL 10
		textView.put(78, R.id.txtmedal10);
		// MEDAL 11
		textView.put(81, R.id.txtmedal11);
		// MEDAL 12
		textView.put(83, R.id.txtmedal12);
		// MEDAL 14
		textView.put(86, R.id.txtmedal14);
	}

	/**
	 * Reads the global "medals" list that XMLResponseParser.getWeaponsList fills, not the gang's
	 * own list. It is called only from addWeaponsViews, so medals appear only after this screen
	 * has fetched the weapons itself.
	 */
	private void getMedals() {
		List<WeaponInfo> medals = new ArrayList<WeaponInfo>();
		if (CoreConstants.WEAPONS != null) {
			List<WeaponInfo> temp = CoreConstants.WEAPONS.get("medals");
			if (temp != null) {

				for (int w = 0; w < temp.size(); w++) {
					// Only medals with a positive count are shown.
					if (temp.get(w).getCount()>0)
					showMedal((int) temp.get(w).getId(), temp.get(w).getCount());
				}
			}
		}
	}

	/**
	 * Ids missing from the map are ignored. For example, id 45 with count 3 makes medal1 and
	 * txtmedal1 visible, and txtmedal1 shows "3".
	 */
	private void showMedal(int id, int count) {
		try {
			if (imageView.containsKey(id)) {
				((ImageView) findViewById(imageView.get(id))).setVisibility(View.VISIBLE);
				((TextView) findViewById(textView.get(id))).setVisibility(View.VISIBLE);
				((TextView) findViewById(textView.get(id))).setText(count + "");
			}
		} catch (Exception e) {
			// A failed lookup or cast shows the load-failure dialog.
			Settings.showDialog(this, getString(R.string.msg_load_failure));
		}
	}

	/**
	 * With a gang, the wait dialog opens first, and each list is built either at once
	 * (loadedFromThread false) or after a fetch (true). The dialog is dismissed immediately only
	 * if no fetch was started.
	 */
	private void loadUserStats() {
		if (gang == null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_load_stats_failed))
					.setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							endActivity(false);
						}
					});
			dialog.show();
		} else {
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(getString(R.string.msg_load_stats) + "...");
			waitDialog.setIndeterminate(true);
			waitDialog.show();
			// A background property load is counted first, so a weapon view built at once does
			// not close the wait dialog before the properties arrive.
			if (gang.getId() == CoreConstants.GANG_INFO.getId() && (CoreConstants.GANG_INFO.getPropertiesList() == null
					|| CoreConstants.GANG_INFO.getPropertiesList().size() == 0)) {
				actions++;
			}

			// For the player's own gang, cached weapons are reused and otherwise fetched. Any
			// other gang is drawn only from the lists that arrived with the intent.
			if (gang.getId() == CoreConstants.GANG_INFO.getId()) {
				if (CoreConstants.GANG_INFO.getWeaponsList() != null && CoreConstants.GANG_INFO.getWeaponsList().size() > 0) {
					createWeaponsView(false);
				}
				else {
					Thread t = new Thread() {
						@Override
						public void run() {
							loadWeapons();
							if (!avoidUIUpdation) {
								handler.post(addWeaponsViews);
							}
						}
					};
					// The pending fetch is counted here. Its build is posted to the main thread
					// and cannot run until this method returns, so the zero check below still sees
					// it.
					actions++;
					t.start();
				}
			} else {
				createWeaponsView(false);
			}

			if (gang.getId() == CoreConstants.GANG_INFO.getId()) {
				if (CoreConstants.GANG_INFO.getPropertiesList() != null && CoreConstants.GANG_INFO.getPropertiesList().size() > 0) {
					createPropertiesView(false);
				} else {
					// This fetch does not raise actions here, because it was counted above under
					// the same condition.
					Thread t = new Thread() {
						@Override
						public void run() {
							loadProperties();
							if (!avoidUIUpdation) {
								handler.post(addPropertiesViews);
							}
						}
					};
					t.start();
				}
			} else {
				createPropertiesView(false);
			}

			// Example: own gang with cached weapons but no properties gives actions 1, so the
			// dialog stays until addPropertiesViews lowers it to 0.
			if (actions == 0) {
				try {
					if (waitDialog != null) {
						waitDialog.dismiss();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Fills the name, level, stats and rank-free labels from gang, then hides the private sections
	 * unless the gang is the player's own.
	 */
	private void prepareGameScreen() {
		TextView tv = (TextView) findViewById(R.id.txtGangName);
		tv.setTypeface(CoreConstants.Typefaces.BOLD);
		tv.setText(gang.getName());

		tv = (TextView) findViewById(R.id.lblLevel);
		tv.setTypeface(CoreConstants.Typefaces.REGULAR);
		tv = (TextView) findViewById(R.id.txtLevel);
		tv.setTypeface(CoreConstants.Typefaces.BOLD);
		tv.setText(gang.getLevel() + "");

		tv = (TextView) findViewById(R.id.lblJobsHeading);
		tv.setTypeface(CoreConstants.Typefaces.BOLD);
		tv = (TextView) findViewById(R.id.lblFightsHeading);
		tv.setTypeface(CoreConstants.Typefaces.BOLD);
		tv = (TextView) findViewById(R.id.lblExpPointsHeading);
		tv.setTypeface(CoreConstants.Typefaces.BOLD);
		tv = (TextView) findViewById(R.id.lblMiscHeading);
		tv.setTypeface(CoreConstants.Typefaces.BOLD);
		tv = (TextView) findViewById(R.id.lblFCHeading);
		tv.setTypeface(CoreConstants.Typefaces.BOLD);
		tv = (TextView) findViewById(R.id.lblPacksHeading);
		tv.setTypeface(CoreConstants.Typefaces.BOLD);
		tv = (TextView) findViewById(R.id.lblPropertiesHeading);
		tv.setTypeface(CoreConstants.Typefaces.BOLD);
		tv = (TextView) findViewById(R.id.lblWeaponsHeading);
		tv.setTypeface(CoreConstants.Typefaces.BOLD);


		tv = (TextView) findViewById(R.id.lblJobs);
		tv.setTypeface(CoreConstants.Typefaces.REGULAR);
		tv = (TextView) findViewById(R.id.lblWon);
		tv.setTypeface(CoreConstants.Typefaces.REGULAR);
		tv = (TextView) findViewById(R.id.lblLost);
		tv.setTypeface(CoreConstants.Typefaces.REGULAR);
		tv = (TextView) findViewById(R.id.lblLevelExp);
		tv.setTypeface(CoreConstants.Typefaces.REGULAR);
		tv = (TextView) findViewById(R.id.lblTotalExp);
		tv.setTypeface(CoreConstants.Typefaces.REGULAR);
		tv = (TextView) findViewById(R.id.lblKillCount);
		tv.setTypeface(CoreConstants.Typefaces.REGULAR);
		tv = (TextView) findViewById(R.id.lblDeathCount);
		tv.setTypeface(CoreConstants.Typefaces.REGULAR);
		tv = (TextView) findViewById(R.id.lblBountyKills);
		tv.setTypeface(CoreConstants.Typefaces.REGULAR);
		tv = (TextView) findViewById(R.id.lblGangSize);
		tv.setTypeface(CoreConstants.Typefaces.REGULAR);
		tv = (TextView) findViewById(R.id.lblSuicider);
		tv.setTypeface(CoreConstants.Typefaces.REGULAR);
		tv = (TextView) findViewById(R.id.lblEnergyPacks);
		tv.setTypeface(CoreConstants.Typefaces.REGULAR);
		tv = (TextView) findViewById(R.id.lblHealthPacks);
		tv.setTypeface(CoreConstants.Typefaces.REGULAR);
		tv = (TextView) findViewById(R.id.lblStaminaPacks);
		tv.setTypeface(CoreConstants.Typefaces.REGULAR);

		tv = (TextView) findViewById(R.id.txtJobs);
		tv.setTypeface(CoreConstants.Typefaces.BOLD);
		tv.setText(gang.getNumberOfJobs() + "");
		tv = (TextView) findViewById(R.id.txtWon);
		tv.setTypeface(CoreConstants.Typefaces.BOLD);
		tv.setText(gang.getFightsWon() + "");
		tv = (TextView) findViewById(R.id.txtLost);
		tv.setTypeface(CoreConstants.Typefaces.BOLD);
		tv.setText(gang.getFightsLost() + "");
		tv = (TextView) findViewById(R.id.txtKillCount);
		tv.setTypeface(CoreConstants.Typefaces.BOLD);
		tv.setText(gang.getKillCount() + "");
		tv = (TextView) findViewById(R.id.txtDeathCount);
		tv.setTypeface(CoreConstants.Typefaces.BOLD);
		tv.setText(gang.getDeathCount() + "");
		tv = (TextView) findViewById(R.id.txtBountyKills);
		tv.setTypeface(CoreConstants.Typefaces.BOLD);
		tv.setText(gang.getBountykills() + "");
		tv = (TextView) findViewById(R.id.txtGangSize);
		tv.setTypeface(CoreConstants.Typefaces.BOLD);
		tv.setText(gang.getGangSize() + "");
		tv = (TextView) findViewById(R.id.txtSuicider);
		tv.setTypeface(CoreConstants.Typefaces.BOLD);
		tv.setText(gang.getSuicideAttackers() + "");
		tv = (TextView) findViewById(R.id.txtLevelExp);
		tv.setTypeface(CoreConstants.Typefaces.BOLD);
		// Shown as current over maximum level experience, for example "1200/2000".
		tv.setText(gang.getLevelExperience() + "/" + gang.getLevelMaxExperience());
		tv = (TextView) findViewById(R.id.txtTotalExp);
		tv.setTypeface(CoreConstants.Typefaces.BOLD);
		tv.setText(gang.getExperiencePoints() + "");
		tv = (TextView) findViewById(R.id.txtFriendCode);
		tv.setTypeface(CoreConstants.Typefaces.BOLD);
		tv.setText(gang.getFriendCode() + "");
		// If any pack key is absent, getPackCount throws on null. The exception is swallowed, so
		// that pack field and the ones after it keep their layout text.
		try {
			PowerUpPackInfo powerUpPackInfo = CoreConstants.POWER_UP_PACKS.get("15");
			tv = (TextView) findViewById(R.id.txtEnergyPacks);
			tv.setTypeface(CoreConstants.Typefaces.BOLD);
			tv.setText(powerUpPackInfo.getPackCount() + "");

			powerUpPackInfo = CoreConstants.POWER_UP_PACKS.get("14");
			tv = (TextView) findViewById(R.id.txtHealthPacks);
			tv.setTypeface(CoreConstants.Typefaces.BOLD);
			tv.setText(powerUpPackInfo.getPackCount() + "");

			powerUpPackInfo = CoreConstants.POWER_UP_PACKS.get("13");
			tv = (TextView) findViewById(R.id.txtStaminaPacks);
			tv.setTypeface(CoreConstants.Typefaces.BOLD);
			tv.setText(powerUpPackInfo.getPackCount() + "");
		} catch (Exception e) {
		}
		// Buttons, experience, friend code and pack rows are GONE for other gangs and VISIBLE for
		// the player's own.
		int visibility = View.GONE;
		if (gang.getId() == CoreConstants.GANG_INFO.getId()) {

			visibility = View.VISIBLE;
		}
		findViewById(R.id.GangDialog_ButtonsPanel).setVisibility(visibility);

		findViewById(R.id.lblExpPointsHeading).setVisibility(visibility);
		findViewById(R.id.lblFCHeading).setVisibility(visibility);
		findViewById(R.id.lblPacksHeading).setVisibility(visibility);
		findViewById(R.id.LevelExp).setVisibility(visibility);
		findViewById(R.id.TotalExp).setVisibility(visibility);
		findViewById(R.id.FriendCode).setVisibility(visibility);

		findViewById(R.id.RLEnergyPacks).setVisibility(visibility);
		findViewById(R.id.RLHealthPacks).setVisibility(visibility);
		findViewById(R.id.RLStaminaPacks).setVisibility(visibility);

		// The upgrade button needs both the player's own gang and at least one skill point.
		if (visibility == View.VISIBLE && gang.getSkillPoints() > 0) {
			findViewById(R.id.btnUpgradeSP).setVisibility(visibility);
		} else {
			findViewById(R.id.btnUpgradeSP).setVisibility(View.GONE);
		}
	}

	/**
	 * Fires immediately and then every 1000 ms; the timer thread updates the timers and hands the
	 * view refresh to the main thread.
	 */
	private void startTimer() {
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				Methods.updateAllTimers();
				timerViewsHandler.post(updateTimers);
			}
		}, 0, 1000);
	}

	/**
	 * Posted after loadWeapons. It passes true so that this build lowers actions, and it also
	 * reveals medals because the fetch refreshed the medal list.
	 */
	final Runnable addWeaponsViews = new Runnable() {
		public void run() {
			getMedals();
			createWeaponsView(true);
		}
	};
	final Runnable addPropertiesViews = new Runnable() {
		public void run() {
			createPropertiesView(true);
		}
	};

	/**
	 * Marks that this screen fetched the weapons list, so onStop clears it from GANG_INFO and the
	 * next visit fetches again.
	 */
	private boolean myStatsWeaponLoaded = false;

	/**
	 * Runs on a worker thread. It always asks for the player's own gang id, which matches gang
	 * because it is only started for that gang.
	 */
	private void loadWeapons() {
		myStatsWeaponLoaded = true;
		String response = "";
		try {
			// Set the parameters for the request
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("type", "1");
			params.put("myStats", "1");
			// The market parameter is sent only for the two known servers; for any other value it
			// is omitted.
			if (Constants.MARKET_SERVER == Constants.GOOGLE_SERVER) {
				params.put("market", "google");
			} else if (Constants.MARKET_SERVER == Constants.AMAZOM_SERVER) {
				params.put("market", "amazon");
			}

			// Send the request
			response = ConnectionManager.sendRequest("getWeaponsList.aspx", params);
		} catch (GWException e) {
		}

		// Verify a response was received and parse it
		if (!response.equals("")) {
			try {
				// The parser stores the reply in CoreConstants.WEAPONS by category. The categories
				// below are merged in a fixed order, absent ones are skipped, and medals are left
				// out of the grid.
				XMLResponseParser.getWeaponsList(response);
				List<WeaponInfo> allWeapons = new ArrayList<WeaponInfo>();
				List<WeaponInfo> temp = CoreConstants.WEAPONS.get("weapons");
				if (temp != null) {
					allWeapons.addAll(temp);
				}

				temp = CoreConstants.WEAPONS.get("armor");
				if (temp != null) {
					allWeapons.addAll(temp);
				}

				temp = CoreConstants.WEAPONS.get("vehicles");
				if (temp != null) {
					allWeapons.addAll(temp);
				}

				temp = CoreConstants.WEAPONS.get("mecrenaries");
				if (temp != null) {
					allWeapons.addAll(temp);
				}

				temp = CoreConstants.WEAPONS.get("special");
				if (temp != null) {
					allWeapons.addAll(temp);
				}

				temp = CoreConstants.WEAPONS.get("consumableAttackers");
				if (temp != null) {
					allWeapons.addAll(temp);
				}

				temp = CoreConstants.WEAPONS.get("consumableDefencers");
				if (temp != null) {
					allWeapons.addAll(temp);
				}

				temp = CoreConstants.WEAPONS.get("BlackMarketWeapons");
				if (temp != null) {
					allWeapons.addAll(temp);
				}

				// On a network or parse failure this is never reached, so the gang keeps its
				// previous list.
				gang.setWeaponsList(allWeapons);
			} catch (GWException e) {
			}
		}
	}

	/**
	 * Runs on a worker thread. A failed request or parse leaves gang's property list unchanged.
	 */
	private void loadProperties() {
		String response = "";
		try {
			// Set the parameters for the request
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("myStats", "1");

			// Send the request
			response = ConnectionManager.sendRequest("getPropertyInfo.aspx", params);
		} catch (GWException e) {
		}

		// Verify a response was received and parse it
		if (!response.equals("")) {
			try {
				XMLResponseParser.getPropertiesList(response);
				// The parser fills CoreConstants.PROPERTIES, and that same reference is handed to
				// the gang.
				gang.setPropertiesList(CoreConstants.PROPERTIES);
			} catch (GWException e) {
			}
		}
	}

	/**
	 * Filters to items with a positive count and lays them out in rows of five. For example, 12
	 * weapons give rows of 5, 5 and 2: full rows are added when i is 5 and 10, and the row of 2 is
	 * added after the loop. Every exit lowers actions when loadedFromThread is true and dismisses
	 * the wait dialog at zero.
	 */
	private void createWeaponsView(boolean loadedFromThread) {
		try {
			// A null or empty list still releases the pending count, so the wait dialog cannot
			// stay open waiting for it.
			if (gang.getWeaponsList() == null || gang.getWeaponsList().size() == 0) {
				if (loadedFromThread)
				{
					actions--;
				}
				if (actions == 0) {
					try {if (waitDialog != null) {
						waitDialog.dismiss();
					}} catch (Exception e) {
					}
				}
				return;
			}
			List<WeaponInfo> weapons = new ArrayList<WeaponInfo>();
			for (int w = 0; w < gang.getWeaponsList().size(); w++) {
				if (gang.getWeaponsList().get(w).getCount() > 0) {
					weapons.add(gang.getWeaponsList().get(w));
				}
			}

			if (weapons.size() != 0) {
				RelativeLayout weaponView;
				ImageView image;

				LinearLayout weaponsRow = new LinearLayout(this);
				weaponsRow.setPadding(Settings.dpToPx(20, this), 0, 0, 0);
				for (int i = 1; i <= weapons.size(); i++) {
					weaponView = new RelativeLayout(this);
					image = new ImageView(this);
					// A new ImageView has no id (View.NO_ID, -1), so each image here ends up with
					// id 499.
					image.setId(image.getId() + 500);
					image.setContentDescription(weapons.get(i - 1).getName()); // which weapon, for a reader
					weaponView.addView(image, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

					// The count badge sits at the bottom right of the cell and is drawn only for
					// the player's own gang.
					if (gang.getId() == CoreConstants.GANG_INFO.getId()) {
						TextView txtCount = new TextView(this);
						txtCount.setBackgroundResource(R.drawable.weapon_count_bg);
						txtCount.setText(weapons.get(i - 1).getCount() + "");
						txtCount.setTypeface(CoreConstants.Typefaces.BOLD);
						txtCount.setTextSize(10.0f);
						txtCount.setTextColor(Color.BLACK);
						txtCount.setGravity(Gravity.CENTER_HORIZONTAL);
						txtCount.setPadding(1, 0, 1, 0);

						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						weaponView.addView(txtCount, params);
					}
					// Each cell is 80 by 61 dp, converted to pixels for the device density.
					weaponsRow.addView(weaponView, new LinearLayout.LayoutParams(Settings.dpToPx(80, this), Settings.dpToPx(61, this)));

					displayImgeLazyLoading(weapons.get(i - 1).getImageUrl(), image);

					if (i % 5 == 0) {

						try {
							if (weaponsRow != null) {
								((LinearLayout) findViewById(R.id.Section_Weapons)).addView(weaponsRow, new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
								// When the last item completes a row, the row is set to null so
								// the check after the loop does not add it twice.
								if (i < weapons.size()) {
									weaponsRow = new LinearLayout(this);
									weaponsRow.setPadding(Settings.dpToPx(20, this), 0, 0, 0);
								} else {
									weaponsRow = null;
								}
							}
						} catch (Exception e) {
							// Stops building; rows already added stay on screen.
							Log.e("SectionWeaponsCatch", "return   " + e.getMessage());
							return;
						}

					}

				}
				if (weaponsRow != null) {
					((LinearLayout) findViewById(R.id.Section_Weapons)).addView(weaponsRow, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}

				if (loadedFromThread)
				{
					actions--;
				}
				if (actions == 0) {
					try {if (waitDialog != null) {
						waitDialog.dismiss();
					}} catch (Exception e) {
					}
				}

				if (avoidUIUpdation) {
					return;
				}

			} else {
				if (loadedFromThread)
				{
					actions--;
				}
				if (actions == 0) {
					try {if (waitDialog != null) {
						waitDialog.dismiss();
					}} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
			Log.e("createWeaponsView", "return   " + e.getMessage());
		}


	}

	/**
	 * Works like createWeaponsView, but uses rows of four cells that are 86 dp wide with a 5 px
	 * right margin. Only a null list takes the early exit; an empty list reaches the else branch,
	 * which also releases the count.
	 */
	private void createPropertiesView(boolean loadedFromThread) {
		try {
			// As in the weapon view, a null property list is handled explicitly and still
			// releases the wait dialog.
			if (gang.getPropertiesList() == null) {
				if (loadedFromThread)
				{
					actions--;
				}
				if (actions == 0) {
					try {if (waitDialog != null) {
						waitDialog.dismiss();
					}} catch (Exception e) {
					}
				}


				return;
			}
			List<PropertyInfo> properties = new ArrayList<PropertyInfo>();
			for (int w = 0; w < gang.getPropertiesList().size(); w++) {
				if (gang.getPropertiesList().get(w).getCount() > 0) {
					properties.add(gang.getPropertiesList().get(w));
				}
			}

			if (properties.size() != 0) {
				RelativeLayout propertyView;
				ImageView image;

				LinearLayout propertiesRow = new LinearLayout(this);
				propertiesRow.setPadding(Settings.dpToPx(20, this), 0, 0, 3);
				for (int i = 1; i <= properties.size(); i++) {

					propertyView = new RelativeLayout(this);
					image = new ImageView(this);
					image.setId(image.getId() + 600);
					image.setContentDescription(properties.get(i - 1).getName());
					propertyView.addView(image, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

					if (gang.getId() == CoreConstants.GANG_INFO.getId()) {
						TextView txtCount = new TextView(this);
						txtCount.setBackgroundResource(R.drawable.weapon_count_bg);
						txtCount.setText(properties.get(i - 1).getCount() + "");

						txtCount.setTypeface(CoreConstants.Typefaces.BOLD);
						txtCount.setTextSize(10.0f);
						txtCount.setTextColor(Color.BLACK);
						txtCount.setGravity(Gravity.CENTER_HORIZONTAL);
						txtCount.setPadding(1, 0, 1, 0);

						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						propertyView.addView(txtCount, params);
					}

					displayImgeLazyLoading(properties.get(i - 1).getImageUrl(), image);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Settings.dpToPx(86, this), Settings.dpToPx(61, this));
					lp.setMargins(0, 0, 5, 0);
					propertiesRow.addView(propertyView, lp);

					// Example: 9 properties give rows of 4, 4 and 1, and the last row is added
					// after the loop.
					if (i % 4 == 0) {
						((LinearLayout) findViewById(R.id.Section_Properties)).addView(propertiesRow,
								new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT));
						if (i < properties.size()) {
							propertiesRow = new LinearLayout(this);
							propertiesRow.setPadding(Settings.dpToPx(20, this), 0, 0, 3);
						} else {
							propertiesRow = null;
						}
					}
				}

				if (propertiesRow != null) {
					((LinearLayout) findViewById(R.id.Section_Properties)).addView(propertiesRow, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}

				if (loadedFromThread)
				{
					actions--;
				}
				if (actions == 0) {
					try {
						if (waitDialog != null) {
							waitDialog.dismiss();
						}
					} catch (Exception e) {
						Log.e("createPropertiesView", "return   " + e.getMessage());
					}
				}

				if (avoidUIUpdation) {
					return;
				}

			} else {
				if (loadedFromThread)
				{
					actions--;
				}
				if (actions == 0) {
					try {if (waitDialog != null) {
						waitDialog.dismiss();
					}} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the drawable as the view's background and asks the parent to redraw; it does nothing
	 * when either the drawable or the image view is null.
	 */
	private void displayImage(Drawable d, ImageView imageView, LinearLayout parent) {
		if (d != null && imageView != null) {
			try {
				imageView.setBackgroundDrawable(d);
				imageView.forceLayout();
				parent.postInvalidate();
				parent.refreshDrawableState();
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnClose:
				endActivity(false);
				break;
			case R.id.btnResetAccount:
				AlertDialog.Builder resetDialog = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(getString(R.string.msg_reset_account_confirmation))
						.setPositiveButton(getString(R.string.txt_reset), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								prepareAndResetAccount();
							}
						}).setNegativeButton(getString(R.string.txt_cancel), null);
				resetDialog.show();
				break;
			case R.id.btnUpgradeSP:
				// This screen finishes with resetAccount false before UpgradeSP opens, with
				// loadFromServer false passed to it.
				Intent upgradeSP = new Intent(this, UpgradeSP.class);
				upgradeSP.putExtra("loadFromServer", false);
				endActivity(false);
				startActivity(upgradeSP);
				break;
		}
	}

	/**
	 * The result is always RESULT_OK; the resetAccount extra is what tells the caller whether a
	 * reset happened.
	 */
	private void endActivity(boolean resetAccount) {
		Intent data = new Intent();
		data.putExtra("resetAccount", resetAccount);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Drops the cached jobs, properties and weapons and resets the local database. The next time
	 * the player's own profile opens, loadUserStats finds empty lists and fetches them again.
	 */
	private void resetAllStats() {
		CoreConstants.JOBS = null;
		CoreConstants.PROPERTIES = null;
		CoreConstants.GANG_INFO.setPropertiesList(null);
		CoreConstants.WEAPONS = null;
		CoreConstants.GANG_INFO.setWeaponsList(null);

		DBManager.resetDB(this);
	}

	/**
	 * Shows a wait dialog, then runs the request off the main thread; updateUI later dismisses the
	 * dialog and handles the reply.
	 */
	private void prepareAndResetAccount() {
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.msg_reset_account) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		Thread t = new Thread() {
			@Override
			public void run() {
				resetAccount();
				if (!avoidUIUpdation) {
					// Refers to the updateUI field, which calls the updateUI method on the main
					// thread.
					resetHandler.post(updateUI);
				}
			}
		};
		t.start();
	}

	/**
	 * Sends the device identifier and the player's gang id. A network or parse failure leaves
	 * responseMsg empty, and updateUI reports that as a failed reset.
	 */
	private void resetAccount() {
		String response = "";
		try {
			// Set the parameters for the request
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("imeiNumber", Constants.DEVICE_IDENTIFIER + "");
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");

			// Send the request
			response = ConnectionManager.sendRequest("resetAccount.aspx", params);
		} catch (GWException e) {
		}

		// Verify a response was received and parse it
		if (!response.equals("")) {
			try {
				responseMsg = XMLResponseParser.resetAccountResult(response);
			} catch (GWException e) {
			}
		}
	}

	/**
	 * The rank text is derived from total experience points through Methods.getRank.
	 */
	private void setRank()
	{
		TextView tv = (TextView) findViewById(R.id.ArmyRank);
		tv.setText(Methods.getRank(gang.getExperiencePoints()));
	}

	/**
	 * Only the exact reply "success" clears the caches and closes the screen with resetAccount
	 * true. Any other non-empty reply is shown as the message, and an empty one is replaced by the
	 * failure text. responseMsg is cleared afterwards so the next attempt starts empty.
	 */
	private void updateUI(){
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {}
		if (responseMsg.equals("success")) {
			resetAllStats();
			endActivity(true);
		} else {
			if (responseMsg.equals("")) {
				responseMsg = getString(R.string.msg_reset_account_failed);
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(responseMsg)
					.setPositiveButton(getString(R.string.txt_ok), null);
			dialog.show();
		}

		responseMsg = "";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On Back, the timer is cancelled and the flags are set before finishing, so worker
		// threads still running do not post view builds afterwards. The key is still passed on to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				timer.cancel();
			} catch (Exception e) {
			}
			timer = null;
			isStopped = true;
			avoidUIUpdation = true;
			finish();

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// Stops the refresher while the screen is hidden; onResume restarts it.
		StopUiThread();
		isPaused = true;
		super.onPause();
	}

	private void reportErr(String packageName) {
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();
	}

	@Override
	public void onResume() {

		// Only a resume that follows a pause does this work, since onCreate already started the
		// refresher.
		if (isPaused) {
			try {
				String gameChooriPackage = Settings.checkGameChoori(this);
				// A non-empty package name from Settings.checkGameChoori opens ReportErr with that
				// name and finishes this screen; otherwise the refresher restarts.
				if (gameChooriPackage != null && !gameChooriPackage.equals("")) {
					reportErr(gameChooriPackage);
					isStopped = false;
				} else {
					StartUiThread();
				}

				isPaused = false;

			} catch (Exception e) {
			}
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		isStopped = true;
		super.onStop();
		// Clears the weapons list only when this screen fetched it, leaving a list that was loaded
		// elsewhere in place.
		if (myStatsWeaponLoaded) {
			myStatsWeaponLoaded = false;
			CoreConstants.GANG_INFO.setWeaponsList(null);
		}
	}

	@Override
	public void onRestart() {
		if (isStopped) {
			isStopped = false;
		}

		super.onRestart();
	}

	@Override
	public void onDestroy() {
		// Clears Constants.GODFATHER_NEW and unbinds drawables from the root view before the
		// activity is destroyed; the System.gc calls only request a collection.
		Constants.GODFATHER_NEW = null;


		System.gc();

		Settings.unbindDrawables(findViewById(R.id.Root_Gang_Profile));
		System.gc();

		super.onDestroy();
	}



	/**
	 * Posts updateTimers about once a second until interrupted. This class shares its name with
	 * the updateUI field and method, but only runs the timer refresh.
	 */
	class updateUI implements Runnable {

		@Override
		public void run() {

			while (!Thread.currentThread().isInterrupted()) {
				timerViewsHandler.post(updateTimers);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// Sleep clears the interrupt flag when it throws, so the flag is set again
					// here to end the while loop.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Runs on the main thread, and any exception from the stats refresh is ignored so one bad tick
	 * does not stop later ones.
	 */
	final Runnable updateTimers = new Runnable() {
		public void run() {
			try {
				Methods.getUpdateTimelyStats();
			} catch (Exception e) {
			}
		}
	};
	/**
	 * Lets resetHandler run the updateUI method on the main thread; the simple name updateUI in an
	 * expression resolves to this field.
	 */
	final Runnable updateUI = new Runnable() {
		public void run() {
			updateUI();
		}
	};

}
