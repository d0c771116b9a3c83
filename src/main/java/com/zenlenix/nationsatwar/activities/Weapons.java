/*
 * Runs the store screen where the player browses item categories and buys or sells items. On
 * creation it shows the gang's header stats, then builds the category lists in
 * CoreConstants.WEAPONS from the gang's cached items or fetches them from the server on a worker
 * thread, and posts the result back through Handlers to fill a ListView of fixed-width rows. A
 * click on an item opens ItemDialog; its result passes through verifyWeaponTrade and tradeWeapon,
 * which change GANG_INFO and record deltas in CoreConstants.SYNCDATA. Navigating to another screen
 * first pushes those deltas through syncToServer when SYNCDATA is marked changed, then LoadScreen
 * picks the target from screenno. A background thread posts timer refreshes every second while the
 * activity is resumed, and lifecycle flags defer dialogs that arrive while it is hidden.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.Sync;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.JobInfo;
import com.melviren.roleplayinggame.bo.SyncInfo;
import com.melviren.roleplayinggame.bo.SyncWeaponInfo;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.bo.WeaponsRowInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.ExitGameDialog;
import com.zenlenix.nationsatwar.UI.Views.WeaponsListAdapter;
import com.zenlenix.nationsatwar.bl.DataReaderWriter;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity for the item store; it is its own click listener for header boxes, category buttons and
 * item boxes, and its own cancel listener for the loading dialog.
 */
public class Weapons extends RPGParentActivity implements View.OnClickListener, DialogInterface.OnCancelListener
{
	/**
	 * Level experience bar; its max and progress are set from GANG_INFO in loadAndDisplayUserData.
	 */
	private ProgressBar progressBar;
	/**
	 * Set by checkGame: true only when a launcher activity belongs to the item's promotional
	 * package; installGame() opens the store link only while it is false.
	 */
	private boolean installGame = false;
	/**
	 * Message from the last weapons load; the empty string means success, and updateUIWithResults
	 * checks exactly that.
	 */
	private String errorMsg = "";
	/**
	 * Set to "success" by tradeWeapon; updateUI shows the failure dialog for any other value.
	 */
	private String tradeResult = "";
	/**
	 * Item of the trade in flight, stored before the worker thread starts so that updateUIStats
	 * can refresh its count label later.
	 */
	private WeaponInfo weaponForUIUpdation = null;
	/**
	 * True between onPause and the next onResume; onResume restarts the refresh thread and reloads
	 * stats only when it is set.
	 */
	private boolean isPaused = false;
	/**
	 * Set by onStop and the back key; showError defers its dialog while this or isPaused is true,
	 * and onRestart reloads stats once and clears it.
	 */
	private boolean isStopped = false;
	/**
	 * Set when back finishes the screen so that GenerateLog's worker does not post the error
	 * dialog to an activity that is closing.
	 */
	private boolean avoidUIUpdation = false;
	/**
	 * Records an error dialog that arrived while the screen was hidden; onResume posts showError
	 * again and clears it.
	 */
	private boolean isErrorPending = false;
	/**
	 * True while a buy or sell is being verified or applied; onKeyDown swallows back presses while
	 * it is set.
	 */
	private boolean isInprocess = false;
	/**
	 * Package name of the promotional game for the last clicked item, filled by checkGame and read
	 * by installGame.
	 */
	String gamePackageName = "";
	private Timer timer;
	/**
	 * Shared progress dialog; several paths create a new one into this field, and dismiss calls
	 * close whichever was created last.
	 */
	private ProgressDialog waitDialog;
	private TextView txtCashTime, txtEnergyTime, txtHealthTime, txtStaminaTime;
	/**
	 * Blocks further item dialogs after AddsDialog is started with request 2011, until
	 * onActivityResult receives that request code.
	 */
	private boolean purchaseWeaponLock;
	/**
	 * Background thread that drives the one-second header refresh; null when it is not running, so
	 * StartUiThread starts at most one.
	 */
	private Thread myRefreshThread = null;
	
	WeaponsListAdapter weaponsListAdapter;
	ListView weaponsListView;
	/**
	 * Set once the list has been shown; it suppresses showLoadWaitDialog and makes onCancel ignore
	 * dialog cancels.
	 */
	private boolean isWeaponLoaded;
	
	/**
	 * Number of item boxes per list row, computed once in onCreate from the available width.
	 */
	private int weaponsInEachRow;
	
	/**
	 * Starts the refresh loop only when no thread is recorded, so repeated calls from onCreate and
	 * onResume leave just one running.
	 */
	public void StartUiThread()
	{
		if (myRefreshThread == null)
		{
			myRefreshThread = new Thread(new updateUI());
			myRefreshThread.start();
		}
	}


	/**
	 * Interrupts the refresh loop and forgets the thread; the updateUI loop sees the interrupt
	 * flag and exits.
	 */
	public void StopUiThread()
	{
		if (myRefreshThread != null)
		{
			myRefreshThread.interrupt();
			myRefreshThread = null;
		}
	}

	/**
	 * Builds the screen, wires listeners, and starts loading data; any failure is logged and shown
	 * as the load-failed dialog instead of crashing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.i("dalvikvm", "Weapons.java" + " onCreate");
		System.gc();

		try
		{

			// The content view must be set before findViewById can return the list and the layout
			// views used below.
			setContentView(UIManager.getUserInterface().getWeaponsScreen());
			weaponsListView =(ListView) findViewById(R.id.weaponsListView);
			
			super.onCreate(savedInstanceState);

			// If the background layout cannot be sized to the screen, the activity finishes; the
			// rest of onCreate still runs on the finishing instance.
			try
			{
				LinearLayout bgScreen = (LinearLayout) findViewById(R.id.BG_Screen_Weapons);
				bgScreen.setLayoutParams(Settings.getScreenResolution(this));
			}
			catch (Exception e)
			{
				this.finish();
			}

			prepareGameScreen();
			
			// Must run before any list is shown, because splitWeaponListIntoWeaponsRowInfo groups
			// items by weaponsInEachRow.
			setWeaponsInEachRow();

			// In tutorial mode no header or category listeners are set here; updateUI sets the
			// back button's listener after the tutorial purchase.
			if (!Constants.TUTORIAL_MODE)
			{
				findViewById(R.id.btnBack).setOnClickListener(this);
				findViewById(R.id.txtCash).setOnClickListener(this);
				findViewById(R.id.EnergyBox).setOnClickListener(this);
				findViewById(R.id.StaminaBox).setOnClickListener(this);
				findViewById(R.id.HealthBox).setOnClickListener(this);
				findViewById(R.id.GangBox).setOnClickListener(this);
				findViewById(R.id.ExperienceBox).setOnClickListener(this);
				findViewById(R.id.btnSave).setOnClickListener(this);
				
				//Button categories
				findViewById(R.id.btnCategory_weapons).setOnClickListener(this);
				findViewById(R.id.btnCategory_armor).setOnClickListener(this);
				findViewById(R.id.btnCategory_vehicles).setOnClickListener(this);
				findViewById(R.id.btnCategory_mecrenaries).setOnClickListener(this);
				findViewById(R.id.btnCategory_consumableAttackers).setOnClickListener(this);
				findViewById(R.id.btnCategory_BlackMarketWeapons).setOnClickListener(this);
				findViewById(R.id.btnCategory_special).setOnClickListener(this);
			}
			// Kept as fields because updateCounters writes to them every second.
			txtCashTime = (TextView) findViewById(R.id.txtCashTime);
			txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
			txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
			txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);

			// Publishes this instance through Constants.WEAPONS; onDestroy sets it back to null.
			Constants.WEAPONS = this;

			// Starting new UI thread
			StartUiThread();

			// Without gang data nothing can be shown, so the game restarts from StartGame;
			// otherwise the stats are shown and the item lists are loaded.
			if (CoreConstants.GANG_INFO == null)
			{
				restartGame();
			}
			else
			{
				loadAndDisplayUserData();
				getWeaponsList();
			}
		}
		catch (Exception e)
		{
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN Weapons: " + e.toString());

			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			sw.toString();
			
			Settings.showDialog(this, getString(R.string.msg_load_weapons_failed));
		}
	}
	
	/**
	 * Computes how many 110 dp boxes fit across the offer area, with integer division dropping the
	 * remainder.
	 */
	private void setWeaponsInEachRow()
	{
		
		int smallDeceisionContainerWidthInPixels = 110;
		int smallDeceisionContainerWidth = Settings.dpToPx(smallDeceisionContainerWidthInPixels,this);
		// For example, if dpToPx returns 220 and the offer area is 1000 pixels wide, 1000 / 220
		// truncates to 4 boxes per row.
		int smallDeceisionContainerCount = Settings.getOfferAreaWidth() / smallDeceisionContainerWidth;
		weaponsInEachRow = smallDeceisionContainerCount;
		
	}

	/**
	 * Replaces the list adapter with a new one for the given rows and category; errors while
	 * creating or setting it are ignored.
	 */
	private void setAdapter(List<WeaponsRowInfo> weaponsRowInfoList,int categoryID) {

		try {

			weaponsListAdapter = new WeaponsListAdapter(Weapons.this, R.layout.weapon_row_layout, weaponsRowInfoList,categoryID);
			weaponsListView.setAdapter(weaponsListAdapter);
		} catch (Exception e) {

		}

	}
	
	private void updateJobsListAdapter() {

		weaponsListAdapter.notifyDataSetChanged();

	}
	
/**
 * Groups a flat item list into consecutive rows of weaponsInEachRow items, with the last row
 * holding the remainder.
 */
private List<WeaponsRowInfo> splitWeaponListIntoWeaponsRowInfo(List<WeaponInfo> weaponList) {
		
		// A null input throws at size() inside the try, so the method returns this empty list and
		// the adapter shows nothing.
		List<WeaponsRowInfo> weaponsRowInfoList = new ArrayList<WeaponsRowInfo>();
		
		try {
		
		int index = 0;
		
		// The outer loop starts a new row whenever items remain; for example, 7 items with 3 per
		// row give rows of 3, 3 and 1.
		while (index < weaponList.size()) {
		
		WeaponsRowInfo weaponsRowInfo = new WeaponsRowInfo();
		
		List<WeaponInfo> wSmallList = new ArrayList<WeaponInfo>();
		
		// The inner loop stops early through the break once the source is used up, so no row is
		// padded.
		for(int i=0;i<weaponsInEachRow;i++) {
		
			if (index < weaponList.size()) {
		
			wSmallList.add(weaponList.get(index));
			index++;
		
			} else {
			break;
			}
		
		}
		
		weaponsRowInfo.setWeaponsList(wSmallList);
		weaponsRowInfoList.add(weaponsRowInfo);
		
		}
		
		} catch (Exception ex) {
		
		
		
		}
		
		return weaponsRowInfoList;
		
		}
	
	/**
	 * Returns the stored list for a category id, or null when the map is missing, the category has
	 * no items, or the id matches no case.
	 */
	private List<WeaponInfo> getWeaponsCategoryList(int categoryId)
	{
		List<WeaponInfo> weaponsList = null;

		if(CoreConstants.WEAPONS == null)
		{
			return weaponsList;
		}

		// The map keys used here must match those written by extractWeaponsFromList in
		// getWeaponsList.
		switch(categoryId)
		{
			case CoreConstants.WeaponType.WEAPONS:
				if(CoreConstants.WEAPONS.get("weapons").size() > 0)
				{
					weaponsList = CoreConstants.WEAPONS.get("weapons");
				}
				break;
			case CoreConstants.WeaponType.ARMOR:
				if(CoreConstants.WEAPONS.get("armor").size() > 0)
				{
					weaponsList = CoreConstants.WEAPONS.get("armor");
				}
				break;
			case CoreConstants.WeaponType.VEHICLE:
				if(CoreConstants.WEAPONS.get("vehicles").size() > 0)
				{
					weaponsList = CoreConstants.WEAPONS.get("vehicles");
				}
				break;
			case CoreConstants.WeaponType.SPECIAL:
				// The special category yields nothing in tutorial mode, and it is the only case
				// that checks the list for null before reading its size.
				if(!Constants.TUTORIAL_MODE) {
						if(CoreConstants.WEAPONS.get("special") != null && CoreConstants.WEAPONS.get("special").size() > 0)
						{
							weaponsList = CoreConstants.WEAPONS.get("special");
						}
					}
				break;
			case CoreConstants.WeaponType.CONSUMABLE_ATTACKER:
				if(CoreConstants.WEAPONS.get("consumableAttackers").size() > 0)
				{
					weaponsList = CoreConstants.WEAPONS.get("consumableAttackers");
				}				
				break;
			case CoreConstants.WeaponType.BLACK_MARKET:
				if(CoreConstants.WEAPONS.get("BlackMarketWeapons").size() > 0)
				{
					weaponsList = CoreConstants.WEAPONS.get("BlackMarketWeapons");
				}
				break;
			case CoreConstants.WeaponType.MERCENARIES:
				if(CoreConstants.WEAPONS.get("mecrenaries").size() > 0)
				{
					weaponsList = CoreConstants.WEAPONS.get("mecrenaries");
				}
				break;
		}
		return weaponsList;
	}

	// Restart the game from the start screen

	private void restartGame()
	{
		// Opens StartGame, closes this screen, and also closes the dashboard; a failure there, for
		// example when no dashboard exists, is ignored.
		Intent restart = new Intent(Weapons.this, StartGame.class);
		startActivity(restart);
		finish();
		try
		{
			Constants.dashBoard.finish();
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Sets the fonts for the header and title labels; called in onCreate before any text is filled
	 * in.
	 */
	private void prepareGameScreen()
	{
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
		((TextView) findViewById(R.id.labelWeapons)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtWeaponsExtraInfo)).setTypeface(CoreConstants.Typefaces.REGULAR);
	}

	/**
	 * Fills the header with cash, energy, health, stamina, gang size, level and experience from
	 * GANG_INFO, or restarts the game when GANG_INFO is null.
	 */
	private void loadAndDisplayUserData()
	{
		if (CoreConstants.GANG_INFO == null)
		{
			restartGame();
		}
		else
		{
			try
			{
				String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
				((TextView) findViewById(R.id.txtCash)).setText(cash);

				((TextView) findViewById(R.id.txtLevel)).setText("0");
				((TextView) findViewById(R.id.txtCurrentEnergy)).setText(CoreConstants.GANG_INFO.getCurrentEnergy() + "");
				((TextView) findViewById(R.id.txtMaxEnergy)).setText("/" + CoreConstants.GANG_INFO.getMaxEnergy());

				((TextView) findViewById(R.id.txtCurrentHealth)).setText(CoreConstants.GANG_INFO.getCurrentHealth() + "");
				((TextView) findViewById(R.id.txtMaxHealth)).setText("/" + CoreConstants.GANG_INFO.getMaxHealth());

				((TextView) findViewById(R.id.txtCurrentStamina)).setText(CoreConstants.GANG_INFO.getCurrentStamina() + "");
				((TextView) findViewById(R.id.txtMaxStamina)).setText("/" + CoreConstants.GANG_INFO.getMaxStamina());
				((TextView) findViewById(R.id.txtGangSize)).setText(CoreConstants.GANG_INFO.getGangSize() + "");
				((TextView) findViewById(R.id.txtLevel)).setText(CoreConstants.GANG_INFO.getLevel() + "");
				// The bar's max is the level's experience cap and its progress is the current
				// level experience, matching the "(current/max)" label below.
				progressBar = (ProgressBar) findViewById(R.id.levelProgress);
				progressBar.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
				progressBar.setProgress(CoreConstants.GANG_INFO.getLevelExperience());
				TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
				txtExpPoints.setText("(" + CoreConstants.GANG_INFO.getLevelExperience() + "/" + CoreConstants.GANG_INFO.getLevelMaxExperience() + ")");
			}
			catch (Exception e)
			{
				Settings.showDialog(this, getString(R.string.msg_load_failure));
			}
		}
	}

	/**
	 * Schedules a task every 1000 ms, starting at once, that refreshes the shared timers on the
	 * timer thread and posts updateTimers to the main thread for the views.
	 */
	private void startTimer()
	{
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask()
		{
			@Override
			public void run()
			{
				Methods.updateAllTimers();
				timerViewsHandler.post(updateTimers);
			}
		}, 0, 1000);
	}

	/**
	 * Shows the four countdown strings from Methods.updateCounters, in the order cash, energy,
	 * health, stamina; any exception leaves the old text in place.
	 */
	private void updateCounters()
	{
		try
		{
			String[] values = Methods.updateCounters();
			txtCashTime.setText(values[0]);
			txtEnergyTime.setText(values[1]);
			txtHealthTime.setText(values[2]);
			txtStaminaTime.setText(values[3]);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Shows the current energy, health and stamina values from Methods.getUpdateTimelyStats, in
	 * that index order.
	 */
	private void updateTimelyStats()
	{
		try
		{
			int[] stats = Methods.getUpdateTimelyStats();
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(stats[0] + "");
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(stats[1] + "");
			((TextView) findViewById(R.id.txtCurrentStamina)).setText(stats[2] + "");
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Uses the gang's cached items when present, splitting them into category lists; otherwise
	 * fetches them from the server. Both paths end in updateUIWithResults.
	 */
	private void getWeaponsList()
	{
		List<WeaponInfo> weaponsList = CoreConstants.GANG_INFO.getWeaponsList();
		// With no cached items, loadWeaponsFromServer(true) makes the network call before the UI
		// is updated.
		if (weaponsList == null || weaponsList.size() == 0)
		{
			loadWeaponsFromServer(true);
		}
		else
		{
			CoreConstants.GANG_INFO.setWeaponsList(weaponsList);

			// A new map replaces any earlier one, so categories never collect duplicates from
			// previous loads.
			CoreConstants.WEAPONS = new HashMap<String, List<WeaponInfo>>();

			extractWeaponsFromList(weaponsList, "weapons", CoreConstants.WeaponType.WEAPONS);
			extractWeaponsFromList(weaponsList, "armor", CoreConstants.WeaponType.ARMOR);
			extractWeaponsFromList(weaponsList, "vehicles", CoreConstants.WeaponType.VEHICLE);
			extractWeaponsFromList(weaponsList, "special", CoreConstants.WeaponType.SPECIAL);
			extractWeaponsFromList(weaponsList, "consumableAttackers", CoreConstants.WeaponType.CONSUMABLE_ATTACKER);
			// Consumable defenders are stored in the map but have no category button or case in
			// getWeaponsCategoryList.
			extractWeaponsFromList(weaponsList, "consumableDefencers", CoreConstants.WeaponType.CONSUMABLE_DEFENCER);
			extractWeaponsFromList(weaponsList, "BlackMarketWeapons", CoreConstants.WeaponType.BLACK_MARKET);
			extractWeaponsFromList(weaponsList, "mecrenaries", CoreConstants.WeaponType.MERCENARIES);
            // With false, no request is made; the worker only waits 200 ms and then posts
            // displayUI.
            loadWeaponsFromServer(false);
		}
	}

	/**
	 * Collects the items whose type equals weaponType and stores them under weaponName, replacing
	 * any list already under that key.
	 */
	private void extractWeaponsFromList(List<WeaponInfo> weaponsList, String weaponName, int weaponType)
	{
		List<WeaponInfo> list = new ArrayList<WeaponInfo>();

		for (int i = 0; i < weaponsList.size(); i++)
		{
			// The "special" bucket also takes promotional items, so both types appear under one
			// category.
			if (weaponName.equalsIgnoreCase("special"))
			{
				if (weaponsList.get(i).getType() == CoreConstants.WeaponType.SPECIAL || weaponsList.get(i).getType() == CoreConstants.WeaponType.PROMOTIONAL)
				{
					list.add(weaponsList.get(i));
				}
			}
			else
			{
				if (weaponsList.get(i).getType() == weaponType)
				{
					list.add(weaponsList.get(i));
				}
			}
		}
		CoreConstants.WEAPONS.put(weaponName, list);
	}

	/**
	 * Shows the cancelable loading dialog, runs the optional server load on a new thread, then
	 * posts displayUI to the main-thread handler so views are touched only there.
	 */
	private void loadWeaponsFromServer(final boolean loadWeapons)
	{
		showLoadWaitDialog();

		Thread t = new Thread()
		{
			public void run()
			{
				if (loadWeapons)
				{
					loadWeapons();
				}
				else
				{
					try
					{
						// An interrupted sleep is ignored; the UI update is still posted.
						Thread.sleep(200);
					}
					catch (InterruptedException e)
					{
					}
				}
				weaponsHandler.post(displayUI);
			}
		};
		t.start();
	}

	/**
	 * Posted from worker threads so that updateUIWithResults runs on the main thread.
	 */
	final Runnable displayUI = new Runnable()
	{
		public void run()
		{
			updateUIWithResults();
		}
	};
	
	/**
	 * Runs the no-argument category switch, which depends on categoryButton being set beforehand.
	 */
	final Runnable loadWeaponsRunnable = new Runnable()
	{
		public void run()
		{
			loadWeaponsCategoriesWise();
		}
	};

	/**
	 * Requests the item list for this gang on the calling worker thread and leaves the outcome in
	 * errorMsg for updateUIWithResults.
	 */
	private void loadWeapons()
	{
		String response = "";
		try
		{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			// The request carries the gang id, a type of "1", and a market name chosen from
			// Constants.MARKET_SERVER; no market parameter is sent when neither server matches.
			params.put("type", "1");
			
			if(Constants.MARKET_SERVER == Constants.GOOGLE_SERVER) {
			    params.put("market", "google");  
			}
			else if(Constants.MARKET_SERVER == Constants.AMAZOM_SERVER) {
			    params.put("market", "amazon");  
			}			

			// If this throws, response stays empty, errorMsg is set, and the parse step below is
			// skipped.
			response = ConnectionManager.sendRequest("getWeaponsList.aspx", params);
		}
		catch (GWException e)
		{
			errorMsg = getString(R.string.msg_load_weapons_unable);
		}

		// The parser's return value becomes errorMsg, so an empty return string means the load
		// succeeded.
		if (!response.equals(""))
		{
			try
			{
				errorMsg = XMLResponseParser.getWeaponsList(response);
			}
			catch (GWException e)
			{
				errorMsg = getString(R.string.msg_load_weapons_unable);
			}
		}
	}

	/**
	 * Posted on the main thread when a promotional item's game is not installed: it closes any
	 * wait dialog, then offers the download.
	 */
	final Runnable showlink = new Runnable()
	{
		public void run()
		{
			try
			{
				if (waitDialog != null)
					waitDialog.dismiss();
			}
			catch (Exception ex)
			{
			}
			ShowGameDialogBox();
		}
	};

	/**
	 * Shows the error dialog on the main thread unless the activity is finishing; while it is
	 * hidden, the dialog is deferred through isErrorPending.
	 */
	final Runnable showError = new Runnable()
	{
		public void run()
		{
			if (isFinishing())
				return;
			if (isPaused || isStopped)
			{
				isErrorPending = true;
				return;
			}
			try
			{
				if (waitDialog != null)
					waitDialog.dismiss();
			}
			catch (Exception ex)
			{
			}
			ShowDialogBox();
		}
	};

	/**
	 * Refreshes the countdown texts and current stats; posted once a second by the refresh thread.
	 */
	final Runnable updateTimers = new Runnable()
	{
		public void run()
		{
			updateCounters();
			updateTimelyStats();
		}
	};
	
	/**
	 * Created during construction, so these handlers post to the main thread's looper and the
	 * Runnables they receive may touch views.
	 */
	private final Handler gameHandler = new Handler();
	private final Handler timerViewsHandler = new Handler();
	private final Handler weaponsHandler = new Handler();

	/**
	 * Main-thread end of a load: closes the wait dialog, refreshes the header, then shows the list
	 * on success or the failure dialog on error.
	 */
	private void updateUIWithResults()
	{
		try
		{
			if (waitDialog != null)
				waitDialog.dismiss();
		}
		catch (Exception ex)
		{
		}

		// Locks the same monitor as tradeWeapon and syncToServer, so the header is not read while
		// those methods are running.
		synchronized (this)
		{
			updateUserStats();
		}

		if (errorMsg.equals(""))
		{
			// Setting this first stops onCancel and showLoadWaitDialog from treating the screen as
			// still loading.
			isWeaponLoaded = true;
			try
            {
				LinearLayout bodyLayout = (LinearLayout) findViewById(R.id.Body);
				bodyLayout.setVisibility(View.VISIBLE);
				
				// Hides empty categories before the default category is highlighted and loaded.
				showAndHideCatgoriesButtons();
				
				resetButtonBackground();
				((Button) findViewById(R.id.btnCategory_weapons)).setBackgroundDrawable(getResources().getDrawable(R.drawable.left_button_selected));
				((Button) findViewById(R.id.btnCategory_weapons)).setTypeface(null, Typeface.BOLD);
				
				// Category 0 is the same id the weapons category button passes in onClick, so the
				// list opens on the highlighted button.
				loadWeaponsFromView(0);

            }
			
            catch (Exception e)
            {
	            e.printStackTrace();
            }
		}
		else
		{
			// The failure dialog finishes the activity when OK is pressed.
			failuerMessage();
		}
	}
	
	/**
	 * Shows each category button only when its map list exists and is non-empty; any exception,
	 * such as a null map, leaves the buttons as they were.
	 */
	private void showAndHideCatgoriesButtons()
	{
		try
        {
			Log.e("showAndHideCatgoriesButtons", "showAndHideCatgoriesButtons start");
			List<WeaponInfo> weaponsList = CoreConstants.WEAPONS.get("weapons");
			if (weaponsList != null && weaponsList.size() > 0) {
				findViewById(R.id.btnCategory_weapons).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.btnCategory_weapons).setVisibility(View.GONE);
			}
			List<WeaponInfo> armorList = CoreConstants.WEAPONS.get("armor");
			if (armorList != null && armorList.size() > 0) {
				findViewById(R.id.btnCategory_armor).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.btnCategory_armor).setVisibility(View.GONE);
			}
			List<WeaponInfo> vehiclesList = CoreConstants.WEAPONS.get("vehicles");
			if (vehiclesList != null && vehiclesList.size() > 0) {
				findViewById(R.id.btnCategory_vehicles).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.btnCategory_vehicles).setVisibility(View.GONE);
			}
			List<WeaponInfo> mecrenariesList = CoreConstants.WEAPONS.get("mecrenaries");
			if (mecrenariesList != null && mecrenariesList.size() > 0) {
				findViewById(R.id.btnCategory_mecrenaries).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.btnCategory_mecrenaries).setVisibility(View.GONE);
			}
			List<WeaponInfo> consumableAttackersList = CoreConstants.WEAPONS.get("consumableAttackers");
			if (consumableAttackersList != null && consumableAttackersList.size() > 0) {
				findViewById(R.id.btnCategory_consumableAttackers).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.btnCategory_consumableAttackers).setVisibility(View.GONE);
			}
			List<WeaponInfo> blackMarketWeaponsList = CoreConstants.WEAPONS.get("BlackMarketWeapons");
			if (blackMarketWeaponsList != null && blackMarketWeaponsList.size() > 0) {
				findViewById(R.id.btnCategory_BlackMarketWeapons).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.btnCategory_BlackMarketWeapons).setVisibility(View.GONE);
			}
			List<WeaponInfo> specialList = CoreConstants.WEAPONS.get("special");
			if (specialList != null && specialList.size() > 0) {
				findViewById(R.id.btnCategory_special).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.btnCategory_special).setVisibility(View.GONE);
			}
			Log.e("showAndHideCatgoriesButtons", "showAndHideCatgoriesButtons end");
        }
        catch (Exception e)
        {
        }
	}
	
	/**
	 * Inputs for the no-argument loadWeaponsCategoriesWise, which clears categoryButton after use.
	 */
	private Button categoryButton = null;
	private int categoryId = 0;
	/**
	 * Shows a non-cancelable wait dialog, then waits 200 ms on a new thread before switching the
	 * category through an AsyncTask.
	 */
	private void loadWeaponsCategoriesWise(final int cateId, final Button btn)
	{
		waitDialogShow(getString(R.string.msg_load_weapons) + "...");
		
		Thread t = new Thread()
		{
			public void run()
			{
				try
				{
					Thread.sleep(200);
				}
				catch (InterruptedException e)
				{
				}
				
				loadUsingAsyncTask(cateId, btn);

			}
		};
		t.start();
	}
	
	/**
	 * doInBackground only calls publishProgress, so the list swap and button highlight happen in
	 * onProgressUpdate; onPostExecute then dismisses the wait dialog.
	 */
	private void loadUsingAsyncTask(final int categoryId, final Button btn)
	{
		try
        {
	        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>()
	        {
	
				@Override
		        protected void onPreExecute()
		        {
		        	super.onPreExecute();
		        }
	        	
		        @Override
		        protected Void doInBackground(Void... params)
		        {
		        	publishProgress();
	                return null;
		        }
				
		        // Clears all category highlights, fills the list for the new category, then marks
		        // the chosen button as selected and bold; a missing drawable is ignored.
		        @Override
		        protected void onProgressUpdate(Void... values)
		        {
		        	try
                    {
                    	resetButtonBackground();
                    	loadWeaponsFromView(categoryId);
                    	btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_button_selected));
        				btn.setTypeface(null, Typeface.BOLD);
                    }
                    catch (Resources.NotFoundException e)
                    {
                    }
		        }

		        @Override
		        protected void onPostExecute(Void result)
		        {
		        	super.onPostExecute(result);
		        	waitDialogDismiss();
		        }
	        	
	        };
	        asyncTask.execute((Void)null, (Void)null, (Void)null);
        }
        catch (Exception e)
        {
        }
	}
	
	/**
	 * Same switch as the AsyncTask path, but for the stored categoryId and categoryButton; it
	 * fails if categoryButton is null.
	 */
	private void loadWeaponsCategoriesWise()
	{
		resetButtonBackground();
		loadWeaponsFromView(categoryId);
		categoryButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_button_selected));
		categoryButton.setTypeface(null, Typeface.BOLD);
		categoryButton = null;
	}
	
	/**
	 * Replaces waitDialog with a new indeterminate dialog that the user cannot cancel;
	 * waitDialogDismiss closes it.
	 */
	private void waitDialogShow(String message)
	{
		try
		{
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(message);
			waitDialog.setIndeterminate(true);
			waitDialog.setCancelable(false);
			waitDialog.show();
		}
		catch (Exception ex)
		{
		}
	}
	
	private void waitDialogDismiss()
	{
		try
		{
			if (waitDialog != null)
				waitDialog.dismiss();
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Returns all seven category buttons to the unselected look before one is highlighted again.
	 */
	private void resetButtonBackground()
	{
		try
		{
			// Resets background of all buttons of weapons categories
			resetButton((Button) findViewById(R.id.btnCategory_weapons));
			resetButton((Button) findViewById(R.id.btnCategory_armor));
			resetButton((Button) findViewById(R.id.btnCategory_vehicles));
			resetButton((Button) findViewById(R.id.btnCategory_mecrenaries));
			resetButton((Button) findViewById(R.id.btnCategory_consumableAttackers));
			resetButton((Button) findViewById(R.id.btnCategory_BlackMarketWeapons));
			resetButton((Button) findViewById(R.id.btnCategory_special));
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Unselected look: the default category background with normal text; a null button or missing
	 * resource is ignored.
	 */
	private void resetButton(Button button)
	{
		try
		{
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_categories));
			button.setTypeface(null, Typeface.NORMAL);
		}
		catch (Exception e)
		{
		}
	}
	

	/**
	 * Shows the given category: fetches its list, groups it into rows and installs a new adapter;
	 * a missing resource restarts the game and a null pointer shows the failure dialog.
	 */
	public void loadWeaponsFromView(int categoryId)
	{
		try
		{
			List<WeaponInfo> weaponsList = getWeaponsCategoryList(categoryId);
			
			List<WeaponsRowInfo> weaponsRowInfoList = splitWeaponListIntoWeaponsRowInfo(weaponsList);
    		setAdapter(weaponsRowInfoList,categoryId);
		}
		catch (Resources.NotFoundException n)
		{
				restartGame();
		}
		catch (NullPointerException n)
		{
			failuerMessage();
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Shows the load-failed message; its OK button finishes the activity.
	 */
	private void failuerMessage()
	{
		try
		{
			AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(getString(R.string.msg_load_weapons_failed)).setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					try
					{
						Weapons.this.finish();
					}
					catch (Exception e)
					{
					}
				}
			});
			b.show();
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Refreshes only the cash and current energy, health and stamina from GANG_INFO; the maximums
	 * and level stay as set by loadAndDisplayUserData.
	 */
	private void updateUserStats()
	{
		try
		{
			String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
			((TextView) findViewById(R.id.txtCash)).setText(cash);
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(CoreConstants.GANG_INFO.getCurrentEnergy() + "");
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(CoreConstants.GANG_INFO.getCurrentHealth() + "");
			((TextView) findViewById(R.id.txtCurrentStamina)).setText(CoreConstants.GANG_INFO.getCurrentStamina() + "");
		}
		catch (NullPointerException npe)
		{
		}
		catch (Exception e)
		{
		}
	}
	
	//this to avoid double click
	private long clickedTime = 0;
	/**
	 * Number of completed ItemDialog results with action 1 or 2; onDialogResult forces a sync when
	 * it equals CoreConstants.FORCESYNC_ONBUYING_COUNT.
	 */
	private int clickCount = 0;
	/**
	 * The last clicked item box; updateUI stops its animation after a tutorial purchase.
	 */
	private LinearLayout weaponBox = null;
	/**
	 * Handles header boxes, category buttons and item boxes; tutorial mode first limits what may
	 * be clicked, then a 600 ms guard drops repeat clicks.
	 */
	@Override
	public void onClick(View v)
	{
		// The parent activity also receives every click before this screen's own handling.
		super.onClick(v);
		if (Constants.TUTORIAL_MODE)
		{
			// During the tutorial purchase step, only the cheapest active item with zero upkeep in
			// the weapons list may be clicked.
			if (Constants.weapon)
			{
				// Identify cheapest weapon
				List<WeaponInfo> weaponsFullList = CoreConstants.WEAPONS.get("weapons");
				// The starting minimum is a large bound, and the strict less-than keeps the first
				// of several items with the same lowest price.
				double min = 1000000000;
				WeaponInfo weaponArrow = null;
				for (int i = 0; i < weaponsFullList.size(); i++)
				{
					if (weaponsFullList.get(i).isActive() && weaponsFullList.get(i).getBuyingAmount() < min &&  weaponsFullList.get(i).getUpkeepAmount() == 0)
					{
						min = weaponsFullList.get(i).getBuyingAmount();
						weaponArrow = weaponsFullList.get(i);
					}
				}

				// A click whose tag does not parse, or any click when no candidate exists, returns
				// through the catch.
				try
				{
					// Check for comparison
					long weaponId = Long.parseLong(v.getTag().toString());
					if (weaponArrow.getId() == weaponId)
					{
					}
					else
						return;
				}
				catch (Exception e)
				{
					return;
				}
			}
			else if (v.getId() == R.id.btnBack)
			{

				// After the tutorial purchase the back button is allowed; its guide arrow is
				// hidden and the click continues to the normal handling below.
				findViewById(R.id.ArrowBack).clearAnimation();
				findViewById(R.id.ArrowBack).setVisibility(View.GONE);
			}
			else
				return;
		}
		
		// Debounce: with a click at 1000 ms, a second click at 1400 ms is ignored, since 1400 is
		// below 1000 + 600.
		long cr = System.currentTimeMillis();
		if(cr>=clickedTime+600) {
			clickedTime = System.currentTimeMillis();
			if (v.getId() == R.id.btnBack)
			{
				finish();
			}
			else if (v.getId() >= 1000)
			{
	            // Header boxes choose a target screen in screenno and go through CallToServer,
	            // which syncs pending changes before LoadScreen navigates.
	            if (v.getId() == R.id.txtCash)
	            {
	            	screenno = 1;
	                CallToServer();
	          	}
	            else if (v.getId() == R.id.EnergyBox)
	            {
	            	screenno = 2;
	            	CallToServer();
	            }
	            else if (v.getId() == R.id.StaminaBox)
	            {
	            	screenno = 2;
	            	CallToServer();
	            }
	            else if (v.getId() == R.id.HealthBox)
	            {
	            	screenno = 3;
	                CallToServer();
	            }
	            else if (v.getId() == R.id.GangBox)
	            {
	                screenno = 4;
	                CallToServer();
	            }
	            else if (v.getId() == R.id.ExperienceBox)
	            {
	            	screenno = 5;
	                CallToServer();
	            }
	            else if (v.getId() == R.id.btnSave)
	            {
	            	// Save records its event and syncs with screenno left at its current value;
	            	// with 0, LoadScreen opens no other screen.
	            	Settings.logEvent(CoreConstants.FlurryEvents.WEAPON_SAVE);
	            	CallToServer();
	            }
	            else 
	            {
	            	//Category Buttons
	            	if (v.getId() == R.id.btnCategory_weapons) 
	            	{
	            		// Each category button passes its own category id and button to the
	            		// delayed switch; handling then continues into the item-box code below.
	            		loadWeaponsCategoriesWise(0, ((Button) findViewById(R.id.btnCategory_weapons)));
	            	}
	            	else if (v.getId() == R.id.btnCategory_armor) 
	            	{
	            		loadWeaponsCategoriesWise(1, ((Button) findViewById(R.id.btnCategory_armor)));
	            	}
	            	else if (v.getId() == R.id.btnCategory_vehicles) 
	            	{
	            		loadWeaponsCategoriesWise(2, ((Button) findViewById(R.id.btnCategory_vehicles)));
	            	}
	            	else if (v.getId() == R.id.btnCategory_mecrenaries) {   
	            		loadWeaponsCategoriesWise(16, ((Button) findViewById(R.id.btnCategory_mecrenaries)));
	            	}
	            	else if (v.getId() == R.id.btnCategory_consumableAttackers) {  
	            		loadWeaponsCategoriesWise(10, ((Button) findViewById(R.id.btnCategory_consumableAttackers)));
	            	}
	            	else if (v.getId() == R.id.btnCategory_BlackMarketWeapons) {  
	            		loadWeaponsCategoriesWise(12, ((Button) findViewById(R.id.btnCategory_BlackMarketWeapons)));
	            	}
	            	else if (v.getId() == R.id.btnCategory_special) {  
	            		loadWeaponsCategoriesWise(3, ((Button) findViewById(R.id.btnCategory_special)));
	            	}

	            	
	                try
	                {
	                	// For an item box, a new drawable is made from the image's constant state
	                	// and stored in Constants.ITEM_IMAGE, so it does not share its drawable
	                	// instance with this view.
	                	weaponBox = (LinearLayout) v;
	                	ImageView imgWeapon = (ImageView)(v.findViewById(R.id.imgWeapon));
						
						Drawable bitmapDrawable = imgWeapon.getDrawable();
						Drawable copyDrawable = bitmapDrawable.getConstantState().newDrawable();		
						Constants.ITEM_IMAGE = copyDrawable; 
	                }
	                catch (Exception ex)
	                {
	                }

	                try
	                {
	                	// Item box ids are offset by 1000: an id of 1002 gives category 2, which
	                	// selects the armor list below.
	                	int weaponCategoryId = v.getId() - 1000;
	                    List<WeaponInfo> weaponsList;

	                    // Only categories 1, 2 and 3 give lists to search; 4, 11, 13 and 17 show a
	                    // message and use an empty list, so no item is found and nothing opens.
	                    switch (weaponCategoryId)
	                    {
	                        case 1:
	                        	weaponsList = CoreConstants.WEAPONS.get("weapons");
	                            break;
	                        case 2:
	                        	weaponsList = CoreConstants.WEAPONS.get("armor");
	                        	break;
	                        case 3:
	                           weaponsList = CoreConstants.WEAPONS.get("vehicles");
	                            break;
	                        case 4:
	                        	Toast.makeText(Weapons.this, "Special items can only be received through Missions", Toast.LENGTH_SHORT).show();
	                        	weaponsList = new ArrayList<WeaponInfo>();
	                            break;
	                             
	                        case 11:
	                        	Toast.makeText(Weapons.this, "Power ups can be purchased from Chief", Toast.LENGTH_LONG).show();
	                        	weaponsList = new ArrayList<WeaponInfo>();
	                            break;
	                        case 13:
	                        	Toast toast = Toast.makeText(Weapons.this, getString(R.string.msg_black_market_weapon_purchase), Toast.LENGTH_SHORT);
	                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
	                            toast.show();
	                            weaponsList = new ArrayList<WeaponInfo>();
	                            break;
	                         case 17:
	                        	 Toast.makeText(Weapons.this, "Mercenaries can be purchased from CHIEF", Toast.LENGTH_LONG).show();
	                        	 weaponsList = new ArrayList<WeaponInfo>();
	                        	 break;
	                        default:
	                            weaponsList = new ArrayList<WeaponInfo>();
	                            break;
	                    }

	                    // The box's tag holds the item id, which is matched by a linear search of
	                    // the chosen list.
	                    long weaponId = Long.parseLong(v.getTag().toString());
	                    
	                    WeaponInfo weapon = null;
	                    for (int i = 0; i < weaponsList.size(); i++)
	                    {
	                        if (weaponsList.get(i).getId() == weaponId)
	                        {
	                            weapon = weaponsList.get(i);
	                            break;
	                        }
	                    }

	                    if (weapon != null)
	                    {
	                    	// While the lock is held, because AddsDialog is open, clicks on items
	                    	// do nothing.
	                    	if(!purchaseWeaponLock) {
		                    	// Constants.tadadedhathair goes up by one on each trade in
		                    	// tradeWeapon; while it is below the level-based threshold, the
		                    	// item dialog opens, otherwise AddsDialog opens.
		                    	if (Constants.tadadedhathair < Methods.calculateDialogBoxShowValue(CoreConstants.GANG_INFO.getLevel()))
		                        {
		                            // A promotional item opens its dialog only if its game is
		                            // installed; otherwise showlink is posted to offer the
		                            // download, and the method returns.
		                            if (weapon.isPromotionalGame())
		                            {
		                                checkGame(weapon);
		                                if (!installGame)
		                                {
		                                	Thread t = new Thread()
		            						{
		          
		                                        public void run()
		                                        {
		                                            try
		                                            {
		                                                gameHandler.post(showlink);
		                                            }
		                                            catch (Exception ex)
		                                            {
		                                            }
		                                        }
		                                    };
		                                    t.start();
		                                    return;
		                                }
		                            }
		                            startItemDialog(weapon, weaponCategoryId);                        
		                        }
		                        else
		                        {	
		                        	// The lock is set before AddsDialog starts and is cleared only
		                        	// when request 2011 returns in onActivityResult.
		                        	purchaseWeaponLock = true;

		       	                    Intent addsIntent = new Intent(this, AddsDialog.class);
		       	                    addsIntent.putExtra("page", "weapons");
		       	                    startActivityForResult(addsIntent, 2011);                        	
		                        }
	                    	}
	                    }
	                }
	                catch (Exception ex)
	                {
	                	Log.d("Loc1", "ClickEvent");
	                }
	                
	            }
	        }
	    }
	}

	/**
	 * Opens ItemDialog with request code 1801, passing the item id, name, category, formatted
	 * upkeep, page and active flag; its result comes back through onDialogResult.
	 */
	private void startItemDialog(WeaponInfo weapon, int weaponCategoryId)
	{
		if (Constants.TUTORIAL_MODE)
		{
			Settings.logEvent(CoreConstants.FlurryEvents.TUTORIAL_SETP2_CROWBAR);
		}
	     int requestCode = 1801;
	        try
	        {
	            HashMap<String, String> itemDialodData = new HashMap<String, String>();
	            itemDialodData.put("itemId", weapon.getId() + "");
	            itemDialodData.put("itemName", weapon.getName());
	            itemDialodData.put("typeId", weaponCategoryId + "");
	            itemDialodData.put("builtOn", "");
	            itemDialodData.put("upkeep", Methods.getFormattedCash(weapon.getUpkeepAmount()));
	            itemDialodData.put("page", "weapons");
	            itemDialodData.put("isActive",weapon.isActive()+"");

	            ItemDialog ObjItemDialog = new ItemDialog(this, null, itemDialodData, requestCode, Constants.TUTORIAL_MODE);
	            ObjItemDialog.show();
	        }
	        catch (Exception ex)
	        {
	        }
	}
	

	/**
	 * Handles the ItemDialog result: action 0 does nothing, while 1 and 2 find the item by id and
	 * category and start the trade check.
	 */
	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
		    if (requestCode == 1801 && data != null)
		    {
		    	// Cleared for every 1801 result that carries data, whether it was confirmed or
		    	// not.
		    	ItemDialog.isInitialized = false;
		        if (resultCode == Activity.RESULT_OK)
		        {
		            Bundle b = data.getExtras();
		            int action = b.getInt("action");

		            if (action == 0)
		            {
		                return;
		            }

		            int weaponCount = b.getInt("count");
		            long weaponId = b.getLong("itemId");

		            List<WeaponInfo> weaponsList;
		            // typeId is the category sent by startItemDialog; categories other than 1, 2
		            // and 3 search an empty list, so weapon stays null.
		            int type = b.getInt("typeId");

		            switch (type)
		            {
		                case 1:
		                    weaponsList = CoreConstants.WEAPONS.get("weapons");
		                    break;
		                case 2:
		                    weaponsList = CoreConstants.WEAPONS.get("armor");
		                    break;
		                case 3:
		                    weaponsList = CoreConstants.WEAPONS.get("vehicles");
		                    break;
		                default:
		                    weaponsList = new ArrayList<WeaponInfo>();
		                    break;
		            }
		            WeaponInfo weapon = null;
		            for (int i = 0; i < weaponsList.size(); i++)
		            {
		                if (weaponsList.get(i).getId() == weaponId)
		                {
		                    weapon = weaponsList.get(i);
		                    break;
		                }
		            }

		            try
		            {
		            if (action == 1 || action == 2)
		            {
		            	verifyWeaponTrade(weapon, weaponCount, action);

		            	// The counter is never reset in this class, so the forced sync with
		            	// screenno 6 happens only when the count equals the constant exactly, and
		            	// LoadScreen then finishes the screen.
		            	clickCount++;
		            	if (clickCount == CoreConstants.FORCESYNC_ONBUYING_COUNT)
		            	{
		            		screenno = 6;
		            		CallToServer();
		            	}
		            }
		            }
		            catch (Exception ex)
		            {
		            }
		        }
		    }
		}
		catch (Exception ex)
		{
		}
	}
	
	
	/**
	 * Only request 2011, from AddsDialog, releases the purchase lock; other results are ignored.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {	
		if(requestCode == 2011) {
	    	purchaseWeaponLock = false;
	    }
		
    }

	/**
	 * Copies the promotional message into Constants and offers Download, which logs an event and
	 * calls installGame, or Cancel.
	 */
	private void ShowGameDialogBox()
	{
		Constants.promoitionalGameMessage = CoreConstants.promoitionalGameMessage;

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(Constants.promoitionalGameMessage).setPositiveButton(getString(R.string.txt_download), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Settings.logEvent(CoreConstants.FlurryEvents.WEAPON_FWINSTALL_PARAMS);
				installGame();
			}
		}).setNegativeButton(getString(R.string.txt_zoo_cancel), null);
		alertDialog.show();
	}

	/**
	 * Sets installGame to true if any launcher activity's package equals the item's promotional
	 * package; on an exception it stays false.
	 */
	public void checkGame(WeaponInfo weapon)
	{
		try
		{
			installGame = false;
			gamePackageName = weapon.getPromotionalGamePackage();
			// Launcher activities are found by resolving a MAIN intent with the LAUNCHER category,
			// the same query used to list app icons.
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			final List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);

			for (ResolveInfo resInfo : pkgAppsList)
			{
				if (resInfo.activityInfo.packageName.equals(gamePackageName))
					installGame = true;
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Opens Constants.marketLinkPrefix plus the package name with ACTION_VIEW, but only when
	 * checkGame found the game absent.
	 */
	public void installGame()
	{
		
		try
		{
			if (!installGame)
			{
				String gameLink = Constants.marketLinkPrefix + gamePackageName;
				Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(gameLink));
				startActivity(browser);
			}
		}
		catch (Exception ex)
		{
			
		}
	}

	/**
	 * Shows a non-cancelable wait dialog, then on a new thread reports an invalid purchase and
	 * posts showError.
	 */
	private void GenerateLog(final int weaponCount)
	{
		
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("Loading...");
		waitDialog.setIndeterminate(true);
		waitDialog.setCancelable(false);
		waitDialog.show();

		Thread t = new Thread()
		{
			
			public void run()
			{
				try
				{
					SendError(weaponCount);
					// The error dialog is posted unless back was pressed; while the screen is
					// hidden it waits for onResume.
					if (!avoidUIUpdation)
						errorHandler.post(showError);
				}
				catch (Exception ex)
				{
				}
			}
		};
		t.start();
	}

	/**
	 * Main-thread handler used for showError, both from GenerateLog's worker and when onResume
	 * replays a deferred error.
	 */
	private final Handler errorHandler = new Handler();

	/**
	 * Shows the insufficient-memory message with an OK button that only closes it.
	 */
	private void ShowDialogBox()
	{
		String msg = getString(R.string.msg_insufficient_memory);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(msg).setPositiveButton(getString(R.string.txt_ok), null);
		dialog.show();
	}

	/**
	 * Sends gang id, count and page "Weapon" to logInvalidPurchase.aspx on the calling thread; the
	 * response is not read, and GWException is printed rather than thrown.
	 */
	private void SendError(int weaponCount) throws Exception
	{
		try
		{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", "" + CoreConstants.GANG_INFO.getId());
			params.put("weaponCount", "" + weaponCount);
			params.put("page", "Weapon");
			ConnectionManager.sendRequest("logInvalidPurchase.aspx", params);
		}
		catch (GWException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Action of the last verified trade, 1 for buy and otherwise sell; updateUI uses it to word
	 * the failure message.
	 */
	private int action;

	/**
	 * Checks a buy against cash and income, or a sale against the owned count, and starts the
	 * trade only if the check passes; otherwise it shows a dialog and clears isInprocess.
	 */
	private void verifyWeaponTrade(WeaponInfo weapon, int weaponCount, int action)
	{
		isInprocess = true;
		try
		{
			boolean success = true;
			if (action == 1)
			{
				String problem = "";
				// Example: price 500 and count 3 give a cost of 1500; with 1200 cash in hand, the
				// insufficient-cash message is shown.
				double totalCost = weapon.getBuyingAmount() * weaponCount;
				// Example: income 100, current upkeep 80, and item upkeep 10 times 3 give 110
				// total; 100 - 110 = -10 is below zero, so the income message is shown.
				double totalUpkeep = CoreConstants.GANG_INFO.getUpkeep() + weapon.getUpkeepAmount() * weaponCount;
				if (CoreConstants.GANG_INFO.getCashInHand() < totalCost)
				{
					problem = getString(R.string.msg_insufficient_cash_weapons);
				}
				else if (CoreConstants.GANG_INFO.getIncome() - totalUpkeep < 0)
				{
					problem = getString(R.string.msg_insufficient_income, Methods.getFormattedCash(weapon.getUpkeepAmount() * weaponCount));
				}

				if (!problem.equals(""))
				{
					success = false;
					isInprocess = false;
					// The cash case is recognized by comparing against the same string; its button
					// leads through CallToServer to screenno 2.
					if (problem.equals(getString(R.string.msg_insufficient_cash_weapons)))
					{
						AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(problem).setPositiveButton(getString(R.string.txt_get_more), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								screenno = 2;
								CallToServer();
							}
						});

						dialog.show();
					}
					else
					{
						AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(problem).setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
							}
						});
						dialog.show();
					}
				}
			}
			else
			{
				// Any action other than 1 is treated as a sale; selling more than is owned is
				// refused, with a separate message when none is owned.
				if (weapon.getCount() < weaponCount)
				{
					success = false;
					isInprocess = false;
					String msg = "";
					if (weapon.getCount() == 0)
					{
						msg = getString(R.string.msg_not_own_weapons);
					}
					else
						msg = getString(R.string.msg_cant_sell_weapons, weapon.getCount(), weapon.getName());

					AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(msg).setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
						}
					});
					dialog.show();
				}
			}
			// The action is stored before the trade runs so that updateUI can describe a failure.
			if (success)
			{
				this.action = action;
				prepareAndTradeWeapon(weapon, weaponCount, action);
			}
		}
		catch (Exception ex)
		{
			Log.d("Loc2", "verifyWeaponTrade");
		}
	}

	/**
	 * Records the item for the UI refresh and marks sync data changed, then applies the trade on a
	 * new thread and posts updateUIStats when it finishes.
	 */
	private void prepareAndTradeWeapon(final WeaponInfo weapon, final int weaponCount, final int action)
	{
		weaponForUIUpdation = weapon;
		CoreConstants.SYNCDATA.setIsChanged(true);
		Thread t = new Thread()
		{
			public void run()
			{
				tradeWeapon(weapon, weaponCount, action);
				weaponsHandler.post(updateUIStats);
			}
		};
		t.start();
	}

	/**
	 * Applies a trade to the sync deltas and to GANG_INFO; synchronized with syncToServer and the
	 * header refresh, so a trade is not applied while they run.
	 */
	private synchronized void tradeWeapon(WeaponInfo weapon, int weaponCount, int action)
	{
		Constants.tadadedhathair += 1;
		
		CoreConstants.SYNCDATA.setIsChanged(true);
        SyncWeaponInfo tradWeapon = new SyncWeaponInfo();
        tradWeapon.setId(weapon.getId());
        
		// Buying charges the full cost and selling returns half: for example, price 400 and 2 sold
		// give a cost of 800 and a credit of 400.
		double totalCost = weapon.getBuyingAmount() * weaponCount;
		double updatedUpkep = CoreConstants.GANG_INFO.getUpkeep();
		// Upkeep goes up by item upkeep times count on a buy and down by the same amount on a
		// sale.
		if (action == 1)
		{
			updatedUpkep += weapon.getUpkeepAmount() * weaponCount;
		}
		else
		{
			updatedUpkep -= weapon.getUpkeepAmount() * weaponCount;
		}
		
		// Delta's computation
		if (action == 1)
		{
			// A buy is recorded as a positive count and a sale as a negative one, together with
			// the owned total before the trade, since updateStats changes the count later.
			tradWeapon.setCount(weaponCount);
			tradWeapon.setTotalCount(weapon.getCount());
			CoreConstants.SYNCDATA.setCashInHand(CoreConstants.SYNCDATA.getCashInHand()-totalCost);
			CoreConstants.SYNCDATA.setWeaponCashDelta(CoreConstants.SYNCDATA.getWeaponCashDelta()-totalCost);
			CoreConstants.SYNCDATA.setUpkeep(updatedUpkep);
			CoreConstants.SYNCDATA.setWeaponGained(tradWeapon);
			CoreConstants.SYNCDATA.setIncome(CoreConstants.GANG_INFO.getIncome());
			CoreConstants.SYNCDATA.setCurrentEnergy(CoreConstants.GANG_INFO.getCurrentEnergy()); 
			CoreConstants.SYNCDATA.setCurrentHealth(CoreConstants.GANG_INFO.getCurrentHealth()); 
			CoreConstants.SYNCDATA.setCurrentStamina(CoreConstants.GANG_INFO.getCurrentStamina()); 
			
		}
		else
		{
			tradWeapon.setCount(weaponCount * -1);
			tradWeapon.setTotalCount(weapon.getCount());
			CoreConstants.SYNCDATA.setCashInHand(CoreConstants.SYNCDATA.getCashInHand()+totalCost/2);
			CoreConstants.SYNCDATA.setWeaponCashDelta(CoreConstants.SYNCDATA.getWeaponCashDelta()+totalCost/2);
			CoreConstants.SYNCDATA.setUpkeep(updatedUpkep);
			CoreConstants.SYNCDATA.setWeaponGained(tradWeapon);
			CoreConstants.SYNCDATA.setIncome(CoreConstants.GANG_INFO.getIncome());
			CoreConstants.SYNCDATA.setCurrentEnergy(CoreConstants.GANG_INFO.getCurrentEnergy());
			CoreConstants.SYNCDATA.setCurrentHealth(CoreConstants.GANG_INFO.getCurrentHealth());
			CoreConstants.SYNCDATA.setCurrentStamina(CoreConstants.GANG_INFO.getCurrentStamina());
		}

		// GANG_INFO's cash gets the same change as the SYNCDATA cash delta above.
		if (action == 1)
		{
			CoreConstants.GANG_INFO.setCashInHand(CoreConstants.GANG_INFO.getCashInHand() - totalCost);
		}
		else
		{
			CoreConstants.GANG_INFO.setCashInHand(CoreConstants.GANG_INFO.getCashInHand() + totalCost / 2);
		}
		// This method always reports success; the tutorial flags are cleared here, which also ends
		// the cheapest-item click limit in onClick.
		tradeResult = "success";
		Constants.weapon = false;
		Constants.weapon_tutorial = true;
		CoreConstants.GANG_INFO.setUpkeep(updatedUpkep);
		// Updates the owned count and job requirements; after that, clearing isInprocess allows
		// the back key again.
		updateStats(weapon, weaponCount, action);
		isInprocess = false;
		
	}

	/**
	 * Reverses the sync deltas written by tradeWeapon: a buy becomes a negative count plus a
	 * refund of the full cost, and a sale becomes a positive count minus the half-price credit.
	 * GANG_INFO cash is not changed here.
	 */
	private void revertBack(WeaponInfo weapon, int weaponCount, int action)
	{
		double totalCost = weapon.getBuyingAmount() * weaponCount;
		SyncWeaponInfo tradWeapon = new SyncWeaponInfo();
		tradWeapon.setId(weapon.getId());
		if (action == 1)
		{
			tradWeapon.setCount(weaponCount * -1);
			CoreConstants.SYNCDATA.setCashInHand(CoreConstants.SYNCDATA.getCashInHand()+totalCost);
			CoreConstants.SYNCDATA.setWeaponCashDelta(CoreConstants.SYNCDATA.getWeaponCashDelta()+totalCost);
			CoreConstants.SYNCDATA.setUpkeep(CoreConstants.GANG_INFO.getUpkeep());
			CoreConstants.SYNCDATA.setWeaponGained(tradWeapon);
		}
		else
		{
			tradWeapon.setCount(weaponCount);
			CoreConstants.SYNCDATA.setCashInHand(CoreConstants.SYNCDATA.getCashInHand()-totalCost/2);
			CoreConstants.SYNCDATA.setWeaponCashDelta(CoreConstants.SYNCDATA.getWeaponCashDelta()-totalCost/2);
			CoreConstants.SYNCDATA.setUpkeep(CoreConstants.GANG_INFO.getUpkeep());
			CoreConstants.SYNCDATA.setWeaponGained(tradWeapon);
		}
	}

	/**
	 * Updates the item's owned count, then updates each job that needs this item so that its
	 * has-required-items flag matches the new count.
	 */
	private void updateStats(WeaponInfo weapon, int weaponCount, int action)
	{
		if (action == 1)
			weapon.addToCount(weaponCount);
		else
			weapon.addToCount(weaponCount * -1);

		List<JobInfo> jobsList = CoreConstants.JOBS;
		if (jobsList != null && jobsList.size() != 0)
		{
			for (int i = 0; i < jobsList.size(); i++)
			{
				for (int j = 0; j < jobsList.get(i).getWeaponsRequired().size(); j++)
				{
					WeaponInfo wep = jobsList.get(i).getWeaponsRequired().get(j);
					if (wep.getId() == weapon.getId())
					{
						// After a buy, the job's record takes the new owned count, and the job is
						// flagged once that reaches the required count.
						if (action == 1)
						{
							wep.setUserWeaponCount(weapon.getCount());
							if (wep.getUserWeaponCount() >= wep.getCount())
								CoreConstants.JOBS.get(i).setHasRequiredWeapons(true);
						}
						else
						{
							// After a sale, the job is updated only if its recorded count covered
							// the amount sold; it is unflagged when the new count falls below the
							// requirement.
							if (wep.getUserWeaponCount() >= weaponCount)
							{
								wep.setUserWeaponCount(weapon.getCount());
								if (wep.getUserWeaponCount() < wep.getCount())
									CoreConstants.JOBS.get(i).setHasRequiredWeapons(false);
							}
						}
					}
				}
			}
		}
		// After the counts change, Methods.avoidNegativeStats runs on the shared stats.
		Methods.avoidNegativeStats();
	}

	/**
	 * Posted after tradeWeapon finishes so that updateUI runs on the main thread with the stored
	 * item.
	 */
	final Runnable updateUIStats = new Runnable()
	{
		public void run()
		{
			updateUI(weaponForUIUpdation);
		}
	};
	
	/**
	 * Posted after syncToServer so that the screen switch runs on the main thread.
	 */
	final Runnable displayNextScreen = new Runnable()
	{
		public void run()
		{
			// Starting Next Screen
			LoadScreen();
		}
	};

	/**
	 * After a trade, refreshes the header and shows a failure dialog or, on success, the updated
	 * count and cash, plus the tutorial guidance when in tutorial mode.
	 */
	private void updateUI(WeaponInfo weapon)
	{
		try
		{
			updateUserStats();
			if (!tradeResult.equals("success"))
			{
				String message = "Unable to " + (action == 1 ? "buy" : "sell") + " item. Please try again!";
				AlertDialog.Builder failureDialog = new AlertDialog.Builder(Weapons.this).setTitle(getString(R.string.dialog_title)).setMessage(message).setPositiveButton("OK", null);
				failureDialog.show();
			}
			else
			{
				// In tutorial mode, the back arrow starts shaking and the buy arrow is hidden. In
				// every successful case the count label is then found by view id 1050 plus the
				// item id; for example, item 7 uses view 1057.
				if (Constants.TUTORIAL_MODE)
				{
					findViewById(R.id.btnBack).setOnClickListener(this);
					Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake_right_left);
					animation.setDuration(10000);
					animation.setRepeatCount(Animation.INFINITE);

					ImageView animateImage = (ImageView) findViewById(R.id.ArrowBack);
					animateImage.setVisibility(View.VISIBLE);
					animateImage.setAlpha(Constants.ARROW_ALPHA);
					animateImage.startAnimation(animation);
					
					weaponBox.clearAnimation();
					findViewById(R.id.ArrowBuyWeapon).clearAnimation();
					findViewById(R.id.ArrowBuyWeapon).setVisibility(View.GONE);
					
					Animation blink = AnimationUtils.loadAnimation(this, R.anim.tutorial_scapupdown);
					findViewById(R.id.btnBack).startAnimation(blink);
				}

				((TextView) findViewById((int) (1050 + weapon.getId()))).setText("" + weapon.getCount());
				String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
				((TextView) findViewById(R.id.txtCash)).setText(cash);
			}
		}
		catch (Exception e)
		{
			Log.d("Loc3", "UpdateUI");
		}
	}
	
	/**
	 * Target screen for LoadScreen: 1 bank, 2 GodfatherNew, 3 doctor, 4 recruit, 5 gang info, 6
	 * just close; any other value opens nothing.
	 */
	private int screenno = 0;
	/**
	 * True while syncToServer is running, so CallToServer does not start a second sync thread.
	 */
	private boolean isSyncing = false;
	private final Handler uiHandler = new Handler();
	/**
	 * Syncs pending changes before leaving the screen, or navigates at once when nothing changed.
	 */
	private void CallToServer()
	{
		try
		{
			// A dirty SYNCDATA shows a non-cancelable dialog; if a sync is already running, no new
			// thread starts and the dialog stays until something dismisses waitDialog.
			if(CoreConstants.SYNCDATA.getIsChanged())
			{
	            waitDialog = new ProgressDialog(this);
				waitDialog.setMessage(getString(R.string.msg_syncing_stats) + "...");
				waitDialog.setIndeterminate(true);
				waitDialog.setCancelable(false);
				waitDialog.show();
				
				if(!isSyncing)
				{
					Thread t = new Thread()
					{
						public void run()
						{
							
				        	// The sync runs off the main thread; displayNextScreen is posted
				        	// afterward whether or not it succeeded.
				        	syncToServer();
				        	uiHandler.post(displayNextScreen);
						}
					};
					t.start();
				}
			}
			else
			{
				LoadScreen();
			}
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Closes the wait dialog, then opens the screen chosen by screenno unless a restart is
	 * pending, and finally shows the sync-failure dialog if the last sync failed.
	 */
	private void LoadScreen()
	{
		try
        {
	        if (waitDialog != null)
	            waitDialog.dismiss();
        }
        catch (Exception ex)
        {
        }
		// When CoreConstants.restart is set, syncToServer has already started StartGame, so no
		// navigation happens here.
		if (!CoreConstants.restart)
		{
			switch (screenno)
			{
				case 1:
					{
						startActivity(new Intent(Weapons.this, Bank.class));
						finish();
						break;
					}
				case 2:
					{
						startActivity(new Intent(Weapons.this, GodfatherNew.class));
						finish();
						break;
					}
				case 3:
					{
						startActivity(new Intent(Weapons.this, Doctor.class));
						finish();
						break;
					}
				case 4:
					{
						startActivity(new Intent(Weapons.this, Recruit.class));
						finish();
						break;
					}
				case 5:
				{
					Intent gangDialog = new Intent(Weapons.this, GangInfoDialog.class);
					gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
					startActivity(gangDialog);
					finish();
					break;
				}
				case 6:
				{
					finish();
					break;
				}
			}
			// Displaying sync fail dialog
			syncFailDialog();
		}
	}
	
	/**
	 * Shown only when CoreConstants.IS_SYNC_FAIL is set: Retry runs CallToServer again, while
	 * Cancel saves SYNCDATA through DataReaderWriter and clears the flag.
	 */
	private void syncFailDialog()
	{
		if(CoreConstants.IS_SYNC_FAIL)
		{
			AlertDialog.Builder syncFailDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(getString(R.string.msg_sync_fail)).setPositiveButton("Retry", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Retrying to sync data with server
					CallToServer();
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					DataReaderWriter.writeDeltaInFile(Weapons.this, CoreConstants.SYNCDATA);
					CoreConstants.IS_SYNC_FAIL = false;
				}
			});
			syncFailDialog.show();
		}
	}
	
	/**
	 * Set to "success" after a successful sync and only logged.
	 */
	private String status = "";
	
	/**
	 * Sends SYNCDATA to the server when it is marked changed, after copying the latest energy,
	 * stamina, health, upkeep and income into it; it is synchronized with tradeWeapon.
	 */
	private synchronized void syncToServer()
	{
		boolean isChanged = CoreConstants.SYNCDATA.getIsChanged();
		if(isChanged)
		{
			// Just for safety.. i.e. avoid resuming syncing when previous is incomplete.
			isSyncing = true;
			
			CoreConstants.SYNCDATA.setCurrentEnergy(CoreConstants.GANG_INFO.getCurrentEnergy());
			CoreConstants.SYNCDATA.setCurrentStamina(CoreConstants.GANG_INFO.getCurrentStamina());
			CoreConstants.SYNCDATA.setCurrentHealth(CoreConstants.GANG_INFO.getCurrentHealth());
			CoreConstants.SYNCDATA.setUpkeep(CoreConstants.GANG_INFO.getUpkeep());
			CoreConstants.SYNCDATA.setIncome(CoreConstants.GANG_INFO.getIncome());
			
			// On success the pending deltas are replaced by a new SyncInfo; on failure SYNCDATA is
			// kept for a retry or for syncFailDialog to save.
			if(Sync.syncDataToServer("gw_syncRequest.aspx", Constants.DEVICE_IDENTIFIER))
			{
				status = "success";
				
				Log.d("Status", status);
				CoreConstants.SYNCDATA = new SyncInfo();
				
			}
			
			// On restart... close dashboard and start new
			if(CoreConstants.restart)
			{
				// On restart the deltas are reset and written to file, the dashboard is closed,
				// and StartGame opens; isSyncing stays true because this screen is finishing.
				CoreConstants.SYNCDATA = new SyncInfo();
				DataReaderWriter.writeDeltaInFile(this, CoreConstants.SYNCDATA);
				
				if (Constants.dashBoard != null)
				{
					Constants.dashBoard.finish();
				}
				Constants.dashBoard = null;
				
				startActivity(new Intent(getApplicationContext(), StartGame.class));
				finish();
			}
			else
			{
				isSyncing = false;	
			}
		}
	}
	
	/**
	 * Back is ignored during a trade and opens ExitGameDialog in tutorial mode; otherwise it stops
	 * the timer, sets the flags that suppress late dialogs, and finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    boolean handled = true;
	    
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	// Do not perform any actions when buying/selling item is under progress
	    	if (isInprocess)
				return handled;
	    	
	    	try
	        {
	    		if(Constants.TUTORIAL_MODE)
		    	{
		    		ExitGameDialog mExitGameDialog = new ExitGameDialog(Weapons.this, KeyEvent.KEYCODE_BACK);
		    		mExitGameDialog.show();
		    		return handled;
		    	}
	    		
	            // Cancelling a null timer throws; the empty catch absorbs it and timer is set to
	            // null either way.
	            timer.cancel();
	        }
	        catch(Exception ex){}
	    	timer = null;
	        
			isStopped = true;
			avoidUIUpdation = true;
			this.finish();
	    }
	    
	    // super.onKeyDown is called for back, after finish, and for every other key.
	    handled = super.onKeyDown(keyCode, event); 
	    return handled;
	}
	
	/**
	 * Stops the refresh loop while the screen is not in front; onResume starts it again.
	 */
	@Override
	public void onPause()
	{
		StopUiThread();
		isPaused = true;
		super.onPause();
	}
	
	/**
	 * Opens ReportErr with the given package name and closes this screen.
	 */
	private void reportErr(String packageName) 
	{
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		this.finish();
	}

	/**
	 * On a return from pause, either reports the package that Settings.checkGameChoori returns or
	 * restarts the refresh loop, reloads stats and replays a deferred error.
	 */
	@Override
	public void onResume()
	{
		Log.i("dalvikvm", "Weapons.java" + " onResume");
		System.gc();
		
		if (isPaused)
		{
			// A null or empty result means nothing to report; on the first resume after onCreate,
			// isPaused is false and this block is skipped.
			String packageName = Settings.checkGameChoori(this);
			if(packageName != null && !packageName.equals(""))
			{
				reportErr(packageName);
				isStopped = false;
			}
			else
			{
				StartUiThread();
				loadAndDisplayUserData();
				if (isErrorPending)
				{
					isErrorPending = false;
					errorHandler.post(showError);
				}
			}
			// isPaused is cleared before super.onResume, so dialogs posted after this point are
			// shown, not deferred.
			isPaused = false;
		}
		super.onResume();
	}
	
	@Override
	public void onStop()
	{
		isStopped = true;
		super.onStop();
	}

	/**
	 * Returning from the stopped state reloads the header once, since stats may have changed on
	 * another screen.
	 */
	@Override
	public void onRestart()
	{
		if (isStopped)
		{
			// Updating user data once when backing to stopped screen
			loadAndDisplayUserData();
			isStopped = false;
		}
		super.onRestart();
	}
	
	/**
	 * Removes the static reference set in onCreate, and unbinds the drawables under the root
	 * layout before the activity is destroyed.
	 */
	@Override
	protected void onDestroy() 
	{
		Constants.WEAPONS = null;
		
		System.gc();
		Settings.unbindDrawables(findViewById(R.id.Root_Weapons));
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * Asked when the loading dialog is cancelled: YES finishes the screen, while NO shows the
	 * loading dialog again, so the user stays in this loop until loading ends or they leave.
	 */
	private void showExitDialog()
	{
		try
        {
			AlertDialog.Builder exitDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title))
					.setMessage("Are you sure to close this screen?").setPositiveButton("YES", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							try
	                        {
								Weapons.this.finish();
	                        }
	                        catch (Exception e)
	                        {
	                        }
						}
					}).setNegativeButton("NO", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							showLoadWaitDialog();
						}
					});
			exitDialog.show();
        }
        catch (Exception e)
        {
        }
	}
	
	/**
	 * Shows a cancelable loading dialog while nothing has loaded yet; cancelling it reaches
	 * onCancel.
	 */
	private void showLoadWaitDialog()
	{
		try
		{
			if(!isWeaponLoaded)
			{
				waitDialog = new ProgressDialog(this);
				waitDialog.setMessage(getString(R.string.msg_load_weapons) + "...");
				waitDialog.setIndeterminate(true);
				waitDialog.setOnCancelListener(this);
				waitDialog.show();
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	/**
	 * Only while loading is unfinished does a cancel of the loading dialog open the exit question;
	 * later cancels are ignored.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		if(!isWeaponLoaded)
		{
			Log.e("onCancel", "showExitDialog");
			showExitDialog();
		}
	}
	
	/**
	 * Loop for the refresh thread: it posts updateTimers to the main thread, then sleeps one
	 * second, until the thread is interrupted.
	 */
	class updateUI implements Runnable
	{

		public void run()
		{
			while (!Thread.currentThread().isInterrupted())
			{
				// Updating timers
				timerViewsHandler.post(updateTimers);
				try
				{
					// Update every second
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					// Sleep clears the interrupt flag when it throws, so setting it again lets the
					// while check end the loop after StopUiThread.
					Thread.currentThread().interrupt();
				}
			}
		}
	}
}
