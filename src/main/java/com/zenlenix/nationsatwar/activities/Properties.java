/*
 * Shows the gang's properties list with header stats, lets the player buy or sell properties
 * through an item dialog, and syncs the accumulated changes to the server before moving to another
 * screen. onCreate either uses the cached list on GANG_INFO or fetches it on a background thread,
 * and displayUI then builds the PropertiesView. A tap on a property entry opens a dialog, and its
 * result goes through verifyPropertyTrade. An accepted trade is applied on a trade thread to both
 * GANG_INFO and the SYNCDATA delta, then updateUIStats refreshes the views. Navigation taps go
 * through CallToServer, which waits for that trade thread, syncs, and lets LoadScreen pick the
 * destination from screenno.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.Sync;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.PropertyInfo;
import com.melviren.roleplayinggame.bo.SyncInfo;
import com.melviren.roleplayinggame.bo.SyncPropertyInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.CustomAlertDialogNew;
import com.zenlenix.nationsatwar.UI.Views.PropertiesView;
import com.zenlenix.nationsatwar.bl.DataReaderWriter;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Properties extends RPGParentActivity implements View.OnClickListener {

	/**
	 * Shared progress dialog. Each operation replaces it, and whichever callback finishes next
	 * dismisses it.
	 */
	private ProgressDialog waitDialog;
	/**
	 * Compared against "success" by updateUIWithResults. It is set by getPropertyList for a cached
	 * list, or by loadProperties from the parser result or an error message.
	 */
	private String responseMsg = "";
	/**
	 * Starts empty and is set to "success" by tradeProperty. While it holds anything else,
	 * updateUI shows the failure dialog instead of refreshing.
	 */
	private String tradeResult = "";
	/**
	 * Written on the trade thread and read on the UI thread by updateUIStats, so it must be set
	 * before updateUIStats is posted.
	 */
	private PropertyInfo propertyForUIUpdation = null;
	/**
	 * Together with isStopped, decides whether displayUI shows the fetched list at once or defers
	 * it to onResume.
	 */
	private boolean isPaused = false;
	private boolean isStopped = false;
	/**
	 * Set when back is pressed so that a fetch finishing afterwards does not post displayUI.
	 */
	private boolean avoidUIUpdation = false;
	private boolean isSomethingClicked = false;
	/**
	 * True from the start of trade validation until tradeProperty finishes. While it is set,
	 * onKeyDown swallows the back key.
	 */
	private boolean isInprocess = false;
	/**
	 * Holds at most one refresh thread; null means none is running.
	 */
	private Thread myRefreshThread = null;
	/**
	 * Latest trade thread. CallToServer joins it before syncing so the trade's delta is included
	 * in the sync.
	 */
	private Thread tradeThread = null;
	/**
	 * Set when the fetched list arrived while the screen was paused or stopped; onResume consumes
	 * it.
	 */
	private boolean pendingDisplay = false;
	private Timer timer;
	private final Handler timerViewsHandler = new Handler();
	private final Handler propertiesHandler = new Handler();
	/**
	 * Destination picked in onClick and read by LoadScreen after any sync. Zero, or any unmatched
	 * value, takes the default branch.
	 */
	private int screenno = 0;
	private TextView txtCashTime;
	private TextView txtEnergyTime;
	private TextView txtHealthTime;
	private TextView txtStaminaTime;
	/**
	 * True while syncToServer runs. CallToServer starts no new sync thread while it is set.
	 */
	private boolean isSyncing = false;
	private final Handler uiHandler = new Handler();
	private final Handler errorHandler = new Handler();
	private ProgressBar progressBar;
	private RelativeLayout propertyBox = null;
	private PropertiesView props = null;
	/**
	 * Read only by the failure message in updateUI, where 1 selects the buy wording and any other
	 * value the sell wording.
	 */
	private int action;
	/**
	 * Static, so the re-entry guard in weaponClick is shared by every instance of this screen.
	 */
	private static boolean isClicked = false;
	private String status = "";
	private int clickCount = 0;
	/**
	 * True while the property tutorial is pending. It limits which views get listeners and which
	 * properties a tap may open.
	 */
	private boolean tutorialProperty;
	/**
	 * Set while the AddsDialog screen is open. It blocks openPropertyDialog until onActivityResult
	 * receives request 2011.
	 */
	private boolean puchasePropertyLock;
	/**
	 * Time of the last accepted tap, used for the 600 ms debounce in onClick.
	 */
	private long clickedTime = 0;

	/**
	 * Starts the updateUI loop only if none is running. onPause and onDestroy stop it, and
	 * onResume starts it again.
	 */
	public void StartUiThread() {
		if (this.myRefreshThread == null) {
			this.myRefreshThread = new Thread(new updateUI());
			this.myRefreshThread.start();
		}
	}

	/**
	 * Interrupting ends the loop in updateUI. Nulling the field lets the next StartUiThread create
	 * a fresh thread.
	 */
	public void StopUiThread() {
		if (this.myRefreshThread != null) {
			this.myRefreshThread.interrupt();
			this.myRefreshThread = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {

			setContentView(UIManager.getUserInterface().getPropertiesScreen());
			super.onCreate(savedInstanceState);
			try {
				// Sizes the root layout to the screen resolution. A failure here finishes the
				// activity, but the rest of onCreate still runs.
				LinearLayout bgScreen = (LinearLayout) findViewById(R.id.BG_Screen_Properties);
				bgScreen.setLayoutParams(Settings.getScreenResolution(this));
			} catch (Exception e) {
				this.finish();
			}

			// The tutorial flag is set before setClickListener runs, so during the tutorial only
			// the back button gets a listener.
			if (CoreConstants.GANG_INFO != null && !CoreConstants.GANG_INFO.isTutorialPropertyCompleted()) {
				this.tutorialProperty = true;
				this.openTutorialDialog(getString(R.string.txt_properties_h).toUpperCase(), getString(R.string.msg_tut_properties));
			}
			showTimeBaseBundleOffer(9);
			prepareGameScreen();
			setClickListener();
			txtCashTime = (TextView) findViewById(R.id.txtCashTime);
			txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
			txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
			txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);
			// Static reference to this screen, cleared again in onDestroy.
			Constants.PROPERTIES = this;
			StartUiThread();

			// Without GANG_INFO there is no player data to show, so the game restarts instead of
			// loading the list.
			if (CoreConstants.GANG_INFO == null)
				this.restartGame();
			else {
				loadAndDisplayUserData();
				this.getPropertyList();
			}
		} catch (Exception e) {
			// Any failure in setup is logged and reported through a load-failure dialog rather
			// than crashing.
			Log.e(this.getString(R.string.tag_exception_oncreate), "ERROR IN Properties: " + e.toString());
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			sw.toString();
			Settings.showDialog(this, this.getString(R.string.msg_load_properties_failed));
		}
	}

	/**
	 * Builds an Intent only to collect the extras into a Bundle, which CustomAlertDialogNew
	 * receives with code 1991 and shows as a message that closes.
	 */
	private void openTutorialDialog(String title, String msg) {
		Intent customDialog = new Intent();
		customDialog.putExtra("msg", msg);
		customDialog.putExtra("title", title);
		customDialog.putExtra("showMessagAndClose", true);
		CustomAlertDialogNew ObjOffer = new CustomAlertDialogNew(this, 1991, customDialog.getExtras());
		ObjOffer.show();
	}

	/**
	 * The back button always gets a listener. The header boxes and the save button get one only
	 * outside the tutorial, and LoadScreen calls this again once the tutorial ends.
	 */
	private void setClickListener() {
		this.findViewById(R.id.btnBack).setOnClickListener(this);
		if (!tutorialProperty) {
			this.findViewById(R.id.txtCash).setOnClickListener(this);
			this.findViewById(R.id.EnergyBox).setOnClickListener(this);
			this.findViewById(R.id.StaminaBox).setOnClickListener(this);
			this.findViewById(R.id.HealthBox).setOnClickListener(this);
			this.findViewById(R.id.GangBox).setOnClickListener(this);
			this.findViewById(R.id.ExperienceBox).setOnClickListener(this);
			this.findViewById(R.id.btnSave).setOnClickListener(this);
		}
	}

	/**
	 * Launches StartGame and finishes this screen. It also tries to finish the dashboard, and any
	 * exception from that call, including a null reference, is ignored.
	 */
	private void restartGame() {
		Intent restart = new Intent(this, StartGame.class);
		startActivity(restart);
		finish();

		try {
			Constants.dashBoard.finish();
		} catch (Exception e) {
		}
	}

	/**
	 * Applies bold or regular typefaces to the header labels and values. It needs the layout set
	 * by onCreate first.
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
		((TextView) findViewById(R.id.labelProperties)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.labelGang)).setTypeface(CoreConstants.Typefaces.REGULAR);
	}

	/**
	 * Runs every 1000 ms from an initial delay of 0. Methods.updateAllTimers runs on the timer
	 * thread, and the views are touched only via the posted updateTimers. onKeyDown cancels the
	 * timer.
	 */
	private void startTimer() {
		this.timer = new Timer();
		this.timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				Methods.updateAllTimers();
				timerViewsHandler.post(updateTimers);
			}
		}, 0, 1000);
	}

	/**
	 * Fills the header from GANG_INFO, or restarts the game when it is null. Any failure while
	 * filling shows a load-failure dialog.
	 */
	private void loadAndDisplayUserData() {
		if (CoreConstants.GANG_INFO == null)
			this.restartGame();
		else {
			try {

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
				// The bar spans this level's experience. For example, 40 of 100 gives a bar 40%
				// full and the text "(40/100)".
				progressBar = (ProgressBar) findViewById(R.id.levelProgress);
				progressBar.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
				progressBar.setProgress(CoreConstants.GANG_INFO.getLevelExperience());

				TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
				txtExpPoints.setText("(" + CoreConstants.GANG_INFO.getLevelExperience() + "/" + CoreConstants.GANG_INFO.getLevelMaxExperience()
						+ ")");
			}

			catch (Exception e) {
				Settings.showDialog(this, this.getString(R.string.msg_load_failure));
			}
		}
	}

	/**
	 * Expects four strings, in the order cash, energy, health and stamina timers. Exceptions are
	 * ignored, for example when the views are not yet found.
	 */
	private void updateCounters() {
		try {
			String[] values = Methods.updateCounters();
			txtCashTime.setText(values[0]);
			txtEnergyTime.setText(values[1]);
			txtHealthTime.setText(values[2]);
			txtStaminaTime.setText(values[3]);
		} catch (Exception e) {
		}
	}

	/**
	 * Shows current energy, health and stamina from the array returned by
	 * Methods.getUpdateTimelyStats. Failures are ignored.
	 */
	private void updateTimelyStats() {
		try {
			int[] stats = Methods.getUpdateTimelyStats();
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(stats[0] + "");
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(stats[1] + "");
			((TextView) findViewById(R.id.txtCurrentStamina)).setText(stats[2] + "");
		} catch (Exception e) {
		}
	}

	/**
	 * A null or empty cached list triggers a server fetch. Otherwise the cached list becomes
	 * CoreConstants.PROPERTIES, which differs from the activity reference Constants.PROPERTIES,
	 * and is shown at once.
	 */
	private void getPropertyList() {
		List<PropertyInfo> propertiesList = CoreConstants.GANG_INFO.getPropertiesList();
		if (propertiesList == null || propertiesList.size() == 0) {
			loadPropertiesFromServer();
		} else {
			CoreConstants.PROPERTIES = propertiesList;
			responseMsg = "success";
			updateUIWithResults();
		}
	}

	/**
	 * The request runs off the UI thread. The result comes back via propertiesHandler, which was
	 * created on the UI thread.
	 */
	private void loadPropertiesFromServer() {
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(this.getString(R.string.msg_load_properties) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();
		Thread t = new Thread() {
			public void run() {
				loadProperties();
				// The loaded list is shown only when back was not pressed; a paused or stopped
				// screen shows it on resume.
				if (!avoidUIUpdation) {
					propertiesHandler.post(displayUI);
				}
			}
		};
		t.start();
	}

	/**
	 * Requests the list for this gang with myStats set to 1. On a network error, response stays
	 * empty, so parsing is skipped and responseMsg keeps the error text.
	 */
	private void loadProperties() {
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("myStats", "1");
			response = ConnectionManager.sendRequest("getPropertyInfo.aspx", params);
		} catch (GWException e) {
			responseMsg = e.getMessage();
		}

		if (!response.equals("")) {
			try {
				// The parser's return value becomes responseMsg and is compared with "success" in
				// updateUIWithResults.
				responseMsg = XMLResponseParser.getPropertiesList(response);
			} catch (GWException e) {
				responseMsg = e.getMessage();
			}
		}
	}

	/**
	 * Must run on the UI thread. It dismisses the wait dialog and refreshes the header stats. On
	 * success it adds a new PropertiesView that fills Properties_List; on failure it shows an
	 * alert.
	 */
	private void updateUIWithResults() {
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {
		}
		updateUserStats();
		if (responseMsg.equals("success")) {
			try {
				props = new PropertiesView(this);
				((LinearLayout) findViewById(R.id.Properties_List)).addView(props, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
				showTimebaseBundle();
			} catch (Resources.NotFoundException e) {
				// A missing resource or class while building the list view restarts the game.
				this.restartGame();
			} catch (ClassNotFoundException e) {
				this.restartGame();
			}

		} else {
			AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(this.getString(R.string.dialog_title))
					.setMessage(this.getString(R.string.msg_load_properties_failed)).setPositiveButton(this.getString(R.string.txt_ok), null);
			b.show();
		}
	}

	private void updateUserStats() {
		String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
		((TextView) findViewById(R.id.txtCash)).setText(cash);
		((TextView) findViewById(R.id.txtCurrentEnergy)).setText(CoreConstants.GANG_INFO.getCurrentEnergy() + "");
		((TextView) findViewById(R.id.txtCurrentHealth)).setText(CoreConstants.GANG_INFO.getCurrentHealth() + "");
		((TextView) findViewById(R.id.txtCurrentStamina)).setText(CoreConstants.GANG_INFO.getCurrentStamina() + "");
	}

	/*
	 * ################### PROPERTYOPTIONS #############################
	 */

	private void openPropertyDialog(View v) {
		// Dismisses the dialog shown by weaponClick before any other dialog or screen opens.
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {
		}
		try {
			// Stores a separate Drawable built from the tapped image's constant state in
			// Constants.ITEM_IMAGE. A missing image is ignored.
			Drawable drawable = ((ImageView) v.findViewById(R.id.imgproperty)).getDrawable();
			Drawable clone = drawable.getConstantState().newDrawable();
			Constants.ITEM_IMAGE = clone;
		} catch (Exception e) {
		}

		// The view tag carries the property id. A tag that is not numeric throws here and
		// propagates to the caller.
		long propertyId = Long.parseLong(v.getTag().toString());

		PropertyInfo property = null;
		for (int i = 0; i < CoreConstants.PROPERTIES.size(); i++) {
			if (CoreConstants.PROPERTIES.get(i).getId() == propertyId) {
				property = CoreConstants.PROPERTIES.get(i);
				break;
			}
		}
		// An id with no matching list entry does nothing. So does any tap while the purchase lock
		// is held.
		if (property != null) {
			if (!puchasePropertyLock) {
				// Opens the property only while Constants.tadadeasasajaat is below the value
				// Methods.calculateDialogBoxShowValue gives for the gang's level. Otherwise it
				// opens AddsDialog and locks purchases until that screen returns.
				// verifyPropertyTrade raises the counter on each accepted trade.
				if (Constants.tadadeasasajaat < Methods.calculateDialogBoxShowValue(CoreConstants.GANG_INFO.getLevel())) {
					// Factories open WeaponsProduce for result code 1902, and onActivityResult
					// then refreshes income, cash flow and upkeep. Other types go to the item
					// dialog.
					if (property.getType() == PropertyInfo.PropertyType.FACTORIES) {
						Intent weaponsProduce = new Intent(this, WeaponsProduce.class);
						weaponsProduce.putExtra("itemId", property.getId());
						weaponsProduce.putExtra("itemName", property.getName());
						weaponsProduce.putExtra("factoryType", property.getFactoryType());
						startActivityForResult(weaponsProduce, 1902);
					} else {
						if (tutorialProperty)
							Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP3_EMPTYLOT);
						startItemDialog(property);
					}

				} else {
					this.puchasePropertyLock = true;
					Intent addsDialog = new Intent(this, AddsDialog.class);
					addsDialog.putExtra("page", "properties");
					startActivityForResult(addsDialog, 2011);
				}
			}
		}
	}

	/**
	 * Passes the item dialog its data as strings. typeId is 0 for undeveloped land and 1
	 * otherwise, and upkeep is left empty. The outcome returns through onDialogResult with code
	 * 1901. Exceptions are swallowed.
	 */
	private void startItemDialog(PropertyInfo property) {
		try {
			HashMap<String, String> itemDialodData = new HashMap<String, String>();
			itemDialodData.put("itemId", property.getId() + "");
			itemDialodData.put("itemName", property.getName() + "");
			itemDialodData.put("typeId", (property.getType() == PropertyInfo.PropertyType.UNDEVELOPED ? 0 : 1) + "");
			itemDialodData.put("builtOn", property.getBuiltOnName() + "");
			itemDialodData.put("upkeep", "");
			itemDialodData.put("page", "properties");
			itemDialodData.put("isActive", property.isActive() + "");
			ItemDialog ObjItemDialog = new ItemDialog(this, null, itemDialodData, 1901, this.tutorialProperty);
			ObjItemDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * During the tutorial, only the cheapest active undeveloped property may be opened. For
	 * example, with such lots priced 500, 300 and 800, only the 300 one proceeds, and tapping any
	 * other property returns here.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (this.tutorialProperty) {
			// Starts far above any expected price so that the first matching property always
			// becomes the minimum.
			double min = 1000000000000000L;
			PropertyInfo propertyArrow = null;
			for (int i = 0; i < CoreConstants.PROPERTIES.size(); i++) {
				if (CoreConstants.PROPERTIES.get(i).isActive() && CoreConstants.PROPERTIES.get(i).getBuyingAmount() < min
						&& CoreConstants.PROPERTIES.get(i).getType() == PropertyInfo.PropertyType.UNDEVELOPED) {
					min = CoreConstants.PROPERTIES.get(i).getBuyingAmount();
					propertyArrow = CoreConstants.PROPERTIES.get(i);
				}
			}

			// A view without a property id tag, or no cheapest match, lands in the catch. Only the
			// back button acts there; other views fall through to normal handling.
			try {
				// A view without a property id tag, or no cheapest match, lands in the catch
				// below.
				long propertyId = Long.parseLong(v.getTag().toString());
				if (propertyArrow.getId() != propertyId)
					return;
			} catch (Exception e) {
				if (v.getId() == R.id.btnBack) {
					finish();
				}
			}
		}

		// Taps within 600 ms of the last accepted tap are dropped. With an accepted tap at 1000
		// ms, one at 1400 ms is ignored and one at 1700 ms is accepted.
		long cr = System.currentTimeMillis();
		if (cr < clickedTime + 600L) {
			return;
		}
		clickedTime = System.currentTimeMillis();
		isSomethingClicked = true;
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == 499) {
			weaponClick(v);
		} else if (v.getId() == R.id.txtCash) {
			this.screenno = 1;
			// Cash goes to Bank (1). Energy and stamina both go to GodfatherNew (2), health to
			// Doctor (3), gang to Recruit (4) and experience to GangInfoDialog (5). Save leaves
			// screenno unchanged.
			CallToServer();
		} else if (v.getId() == R.id.EnergyBox) {
			this.screenno = 2;
			CallToServer();
		} else if (v.getId() == R.id.StaminaBox) {
			this.screenno = 2;
			CallToServer();
		} else if (v.getId() == R.id.HealthBox) {
			this.screenno = 3;
			CallToServer();
		} else if (v.getId() == R.id.GangBox) {
			this.screenno = 4;
			CallToServer();
		} else if (v.getId() == R.id.ExperienceBox) {
			this.screenno = 5;
			CallToServer();
		} else if (v.getId() == R.id.btnSave) {
			Settings.logEvent(CoreConstants.FlurryEvents.PROPERTY_SAVE);
			CallToServer();
		}
	}

	/**
	 * Shows a wait dialog, then opens the property dialog synchronously. The static isClicked
	 * guard only covers re-entry during that call, and openPropertyDialog dismisses the dialog.
	 */
	private void weaponClick(View v) {
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(this.getString(R.string.msg_load_properties) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		final View view = v;
		if (!isClicked) {
			isClicked = true;
			openPropertyDialog(view);
			isClicked = false;
		}
	}

	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == 1901) {
				ItemDialog.isInitialized = false;
				if (resultCode == RESULT_OK) {
					Bundle b = data.getExtras();
					int action = b.getInt("action");
					if (action != 0) {
						int propertyCount = b.getInt("count");
						// For example, a count of 101 or -1 is reported, while 100 or 0 continues
						// to the trade check.
						if (propertyCount > 100 || propertyCount < 0) {
							GenerateLog(propertyCount);
							return;
						}

						long propertyId = b.getLong("itemId");
						// If the id is not found, property stays null, and the resulting exception
						// in verifyPropertyTrade is swallowed by the outer catch.
						PropertyInfo property = null;
						for (int i = 0; i < CoreConstants.PROPERTIES.size(); i++) {
							if (CoreConstants.PROPERTIES.get(i).getId() == propertyId) {
								property = CoreConstants.PROPERTIES.get(i);
								break;
							}
						}

						switch (action) {
						case 1:
						case 2:
							verifyPropertyTrade(property, propertyCount, action);
							try {
								// Counts trades made through this dialog. The equality check
								// forces a sync and exit (screen 6) once, when the count reaches
								// CoreConstants.FORCESYNC_ONBUYING_COUNT.
								clickCount++;
								if (clickCount == CoreConstants.FORCESYNC_ONBUYING_COUNT) {
									screenno = 6;
									CallToServer();
								}
							} catch (Exception e) {
							}

							return;
						}
					}
				}
			}
		} catch (Exception e) {
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2011) {
			puchasePropertyLock = false;
		}
		if (requestCode == 1902) {
			updateIncomeCashFlowUpkeep();
		}
	}

	/**
	 * Sends the rejected count to logInvalidPurchase.aspx off the UI thread. showError is posted
	 * only after SendError returns, and it dismisses the wait dialog and shows the message.
	 */
	private void GenerateLog(final int weaponCount) {
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("Loading...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();
		Thread t = new Thread() {
			public void run() {
				try {
					SendError(weaponCount);
					errorHandler.post(showError);
				} catch (Exception e) {
				}

			}
		};
		t.start();
	}

	final Runnable showError = new Runnable() {
		public void run() {
			try {
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
			} catch (Exception e) {
			}
			ShowDialogBox();

		}
	};

	/**
	 * Uses the msg_insufficient_memory string as the message for a rejected purchase count.
	 */
	private void ShowDialogBox() {
		String msg = this.getString(R.string.msg_insufficient_memory);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(this.getString(R.string.dialog_title)).setMessage(msg)
				.setPositiveButton(this.getString(R.string.txt_ok), null);
		dialog.show();
	}

	/**
	 * Network errors are printed and swallowed, so the message dialog still follows.
	 */
	private void SendError(int weaponCount) throws Exception {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("weaponCount", weaponCount + "");
			params.put("page", "Property");
			ConnectionManager.sendRequest("logInvalidPurchase.aspx", params);
		} catch (GWException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs on the UI thread and rejects a trade with a dialog before anything is changed. Only an
	 * accepted trade raises Constants.tadadeasasajaat and starts prepareAndTradeProperty.
	 */
	private void verifyPropertyTrade(final PropertyInfo property, final int propertyCount, final int action) {
		isInprocess = true;
		boolean success = true;
		if (action == 1)// Buying
		{

			// Buying two units at 1500 costs 3000, so cash in hand must be at least 3000. The "get
			// more" button syncs and goes to screen 2.
			double totalCost = property.getBuyingAmount() * propertyCount;
			if (CoreConstants.GANG_INFO.getCashInHand() < totalCost) {
				isInprocess = false;
				new AlertDialog.Builder(this).setTitle(this.getString(R.string.dialog_title)).setMessage(this.getString(R.string.msg_insufficient_cash_prop))
						.setPositiveButton(this.getString(R.string.txt_get_more), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								screenno = 2;
								CallToServer();
							}
						}).show();
				return;
			}

			// A non-zero builtOn names the property each unit is built on. Building 3 units needs
			// at least 3 of that property.
			long requiredPropertyId = property.getBuiltOn();

			if (requiredPropertyId != 0 && success) {
				PropertyInfo reqProperty = null;
				for (int i = 0; i < CoreConstants.PROPERTIES.size(); i++) {
					if (CoreConstants.PROPERTIES.get(i).getId() == requiredPropertyId) {
						reqProperty = CoreConstants.PROPERTIES.get(i);
						break;
					}
				}

				if (reqProperty != null) {

					if (reqProperty.getCount() < propertyCount) {
						success = false;
						isInprocess = false;
						String msg = this.getString(R.string.msg_no_required_prop, reqProperty.getName());
						new AlertDialog.Builder(this).setTitle(this.getString(R.string.dialog_title)).setMessage(msg)
								.setPositiveButton(this.getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
					}
				}
			}
		} else if (action == 2) {
			// Selling needs that many units owned. With 0 owned, the message says the property is
			// not owned; otherwise it shows the owned count.
			if (property.getCount() < propertyCount) {
				success = false;
				isInprocess = false;
				String msg = null;
				if (property.getCount() == 0) {
					msg = this.getString(R.string.msg_not_own_prop);
				} else {
					msg = this.getString(R.string.msg_cant_sell_prop, property.getCount(), property.getName());
				}
				new AlertDialog.Builder(this).setTitle(this.getString(R.string.dialog_title)).setMessage(msg)
						.setPositiveButton(this.getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
			} else {
				// Selling must leave income at or above upkeep. With income 1000, property income
				// 200, 2 sold and upkeep 700, the remainder is 600, so the sale is rejected.
				double remainingIncome = CoreConstants.GANG_INFO.getIncome() - (property.getIncome() * propertyCount);
				if (remainingIncome - CoreConstants.GANG_INFO.getUpkeep() < 0) {
					success = false;
					isInprocess = false;
					new AlertDialog.Builder(this).setTitle(this.getString(R.string.dialog_title)).setMessage(this.getString(R.string.msg_sell_prop_failed))
							.setPositiveButton(this.getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();

				}
			}
		}

		if (success) {
			Constants.tadadeasasajaat++;
			prepareAndTradeProperty(property, propertyCount, action);
		}

	}

	/**
	 * Marks SYNCDATA as changed on the UI thread before the trade thread starts, so an immediate
	 * CallToServer already sees a pending change and joins tradeThread.
	 */
	private void prepareAndTradeProperty(final PropertyInfo property, final int propertyCount, final int action) {
		String title = (action == 1 ? this.getString(R.string.txt_buying) : this.getString(R.string.txt_selling));
		propertyForUIUpdation = property;
		CoreConstants.SYNCDATA.setIsChanged(true);
		Thread t = new Thread() {
			public void run() {
				tradeProperty(property, propertyCount, action, true);
				propertiesHandler.post(updateUIStats);
			}
		};
		tradeThread = t;
		t.start();

	}

	/**
	 * Price is the base price times (1 + 0.1 × the count after the trade), rounded. With base
	 * 1000, 2 owned and 3 bought, the quantity is 5, giving 1500.
	 */
	private double getPropertyNextBuyingPrice(PropertyInfo property, int propertyCount) {
		int quantity = property.getCount() + propertyCount;
		double buyingPrice = Math.round(property.getBasePrice() * (1 + (quantity * 0.1)));
		return buyingPrice;
	}

	/**
	 * Applies a trade to both the SYNCDATA delta and GANG_INFO. Buying pays the current buying
	 * amount per unit; selling returns half the base price per unit. When isUpdateStats is true,
	 * the cached list is updated and the required property is consumed.
	 */
	private void tradeProperty(PropertyInfo property, int propertyCount, int action, boolean isUpdateStats) {
		CoreConstants.SYNCDATA.setIsChanged(true);
		SyncPropertyInfo tradProperty = new SyncPropertyInfo();
		tradProperty.setId(property.getId());

		double newBuyingPrice = property.getBuyingAmount();
		// For example, selling 3 units with a base of 1000 gives 3000 here, and half of that,
		// 1500, is credited below.
		double totalSellingCost = property.getBasePrice() * propertyCount;
		double totalCost = newBuyingPrice * propertyCount;
		double curIncome = CoreConstants.GANG_INFO.getIncome();
		double updatedIncome = 0.0;
		if (action == 1)// Buying
		{
			updatedIncome = CoreConstants.GANG_INFO.getIncome() + property.getIncome() * propertyCount;
		} else {
			updatedIncome = CoreConstants.GANG_INFO.getIncome() - property.getIncome() * propertyCount;
		}

		// Computed before updateStats changes the count, so the price reflects the count after
		// this trade.
		double nextBuyingAmount = getPropertyNextBuyingPrice(property, propertyCount);
		if (action == 1)// Buying
		{
			tradProperty.setCount(propertyCount);
			tradProperty.setPropertyPrice(newBuyingPrice);
			tradProperty.setTotalCount(property.getCount());
			CoreConstants.SYNCDATA.setCashInHand(CoreConstants.SYNCDATA.getCashInHand() - totalCost);
			CoreConstants.SYNCDATA.setPropertyCashDelta(CoreConstants.SYNCDATA.getPropertyCashDelta() - totalCost);
			CoreConstants.SYNCDATA.setIncome(updatedIncome);
			CoreConstants.SYNCDATA.setProperty(tradProperty);
			CoreConstants.SYNCDATA.setUpkeep(CoreConstants.GANG_INFO.getUpkeep());
			CoreConstants.SYNCDATA.setCurrentEnergy(CoreConstants.GANG_INFO.getCurrentEnergy());
			CoreConstants.SYNCDATA.setCurrentStamina(CoreConstants.GANG_INFO.getCurrentStamina());
			CoreConstants.SYNCDATA.setCurrentHealth(CoreConstants.GANG_INFO.getCurrentHealth());
		} else {
			// A sale is recorded with a negative count and a unit price of half the base price.
			tradProperty.setCount(propertyCount * -1);
			tradProperty.setPropertyPrice(property.getBasePrice() / 2.0);
			tradProperty.setTotalCount(property.getCount());
			CoreConstants.SYNCDATA.setCashInHand(CoreConstants.SYNCDATA.getCashInHand() + Math.round(totalSellingCost / 2));
			CoreConstants.SYNCDATA.setPropertyCashDelta(CoreConstants.SYNCDATA.getPropertyCashDelta() + (totalSellingCost / 2.0));
			CoreConstants.SYNCDATA.setIncome(updatedIncome);
			CoreConstants.SYNCDATA.setProperty(tradProperty);
			CoreConstants.SYNCDATA.setUpkeep(CoreConstants.GANG_INFO.getUpkeep());
			CoreConstants.SYNCDATA.setCurrentEnergy(CoreConstants.GANG_INFO.getCurrentEnergy());
			CoreConstants.SYNCDATA.setCurrentStamina(CoreConstants.GANG_INFO.getCurrentStamina());
			CoreConstants.SYNCDATA.setCurrentHealth(CoreConstants.GANG_INFO.getCurrentHealth());
		}

		if (action == 1)// Buying
		{

			CoreConstants.GANG_INFO.setCashInHand(CoreConstants.GANG_INFO.getCashInHand() - totalCost);
		} else {
			CoreConstants.GANG_INFO.setCashInHand(CoreConstants.GANG_INFO.getCashInHand() + Math.round(totalSellingCost / 2.0));
		}
		CoreConstants.GANG_INFO.setIncome(updatedIncome);
		// Set unconditionally, so updateUI takes the success branch after each applied trade.
		tradeResult = "success";
		Constants.property_tutorial = true;
		if (isUpdateStats) {
			updateStats(property, propertyCount, nextBuyingAmount, action);
		}
		// Cleared last so that the back key stays blocked until every change above is done.
		isInprocess = false;
	}

	/**
	 * Mirrors tradeProperty's SYNCDATA changes with the opposite sign and resets SYNCDATA income
	 * to GANG_INFO's. GANG_INFO cash and the cached list are left as they are.
	 */
	private void revertBack(PropertyInfo property, int propertyCount, int action) {
		double totalCost = property.getBuyingAmount() * propertyCount;
		double totalSellingCost = property.getBasePrice() * propertyCount;
		SyncPropertyInfo tradProperty = new SyncPropertyInfo();
		tradProperty.setId(property.getId());
		if (action == 1)// Buying
		{
			tradProperty.setCount(propertyCount * -1);
			CoreConstants.SYNCDATA.setCashInHand(CoreConstants.SYNCDATA.getCashInHand() + totalCost);
			CoreConstants.SYNCDATA.setPropertyCashDelta(CoreConstants.SYNCDATA.getPropertyCashDelta() + totalCost);
			CoreConstants.SYNCDATA.setIncome(CoreConstants.GANG_INFO.getIncome());
			CoreConstants.SYNCDATA.setProperty(tradProperty);
		} else {
			tradProperty.setCount(propertyCount);
			CoreConstants.SYNCDATA.setCashInHand(CoreConstants.SYNCDATA.getCashInHand() - Math.round(totalSellingCost / 2));
			CoreConstants.SYNCDATA.setPropertyCashDelta(CoreConstants.SYNCDATA.getPropertyCashDelta() - (totalSellingCost / 2.0));
			CoreConstants.SYNCDATA.setIncome(CoreConstants.GANG_INFO.getIncome());
			CoreConstants.SYNCDATA.setProperty(tradProperty);
		}

	}

	/**
	 * One pass finds both the traded entry and the entry it is built on in
	 * CoreConstants.PROPERTIES. For a buy, the required property is consumed: its count and price
	 * drop, and a further recursive sale records those units.
	 */
	private void updateStats(PropertyInfo property, int propertyCount, double nextPrice, int action) {
		PropertyInfo reqProperty = null;
		PropertyInfo tradedProperty = null;
		for (int i = 0; i < CoreConstants.PROPERTIES.size(); i++) {
			if (CoreConstants.PROPERTIES.get(i).getId() == property.getBuiltOn())
				reqProperty = CoreConstants.PROPERTIES.get(i);

			if (CoreConstants.PROPERTIES.get(i).getId() == property.getId()) {
				tradedProperty = CoreConstants.PROPERTIES.get(i);
			}
		}

		if (action == 1)// Buying
		{
			tradedProperty.addToCount(propertyCount);
			tradedProperty.setBuyingAmount(nextPrice);
			if (reqProperty != null) {
				reqProperty.setCount(reqProperty.getCount() - propertyCount);
				// The price is recomputed from the remaining count without rounding. For example,
				// a base of 100 with 4 left gives 140.
				reqProperty.setBuyingAmount(reqProperty.getBasePrice() * (1 + (reqProperty.getCount() * 0.1)));
				// Half the required property's base price is charged once per purchase, not per
				// unit, in both GANG_INFO and SYNCDATA.
				CoreConstants.GANG_INFO.setCashInHand(CoreConstants.GANG_INFO.getCashInHand() - (reqProperty.getBasePrice() / 2.0));

				CoreConstants.SYNCDATA.setCashInHand(CoreConstants.SYNCDATA.getCashInHand() - (reqProperty.getBasePrice() / 2.0));
				CoreConstants.SYNCDATA.setPropertyCashDelta(CoreConstants.SYNCDATA.getPropertyCashDelta() - (reqProperty.getBasePrice() / 2.0));

				// Passing false stops the recursion after one level. The sale credits half the
				// base price per consumed unit and removes their income.
				tradeProperty(reqProperty, propertyCount, 2, false);
			}
		} else {
			tradedProperty.addToCount(propertyCount * -1);
			tradedProperty.setBuyingAmount(tradedProperty.getBasePrice() * (1 + (0.1 * tradedProperty.getCount())));
		}
		propertyForUIUpdation = tradedProperty;
		Methods.avoidNegativeStats();
	}

	/**
	 * Runs on the UI thread via updateUIStats. It refreshes header cash, income, cash flow and
	 * upkeep, the traded row, and the row of the property it is built on.
	 */
	private void updateUI(PropertyInfo property) {
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {
		}
		updateUserStats();
		updateIncomeCashFlowUpkeep();
		if (tradeResult.equals("success")) {
			if (tutorialProperty) {
				// The first successful tutorial trade enables the save button, moves the arrow
				// from buy to save, and marks the tutorial as done.
				this.findViewById(R.id.btnSave).setOnClickListener(this);

				Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake_right_left);
				// Sets the shake to 10000 ms and repeats it until LoadScreen clears it.
				animation.setDuration(10000);
				animation.setRepeatCount(Animation.INFINITE);

				ImageView animateImage = (ImageView) findViewById(R.id.ArrowSave);
				animateImage.setVisibility(View.VISIBLE);
				animateImage.setAlpha(Constants.ARROW_ALPHA);
				animateImage.startAnimation(animation);

				findViewById(R.id.ArrowBuyProperty).clearAnimation();
				findViewById(R.id.ArrowBuyProperty).setVisibility(View.GONE);

				CoreConstants.GANG_INFO.setTutorialPropertyCompleted(true);
			}
			// count and price views carry ids offset by the property id
			((TextView) findViewById((int) (500 + property.getId()))).setText("" + property.getCount());

			String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
			((TextView) findViewById(R.id.txtCash)).setText(cash);

			// The formatted amount loses its "$" sign before display.
			String buyingAmount = Methods.getFormattedCash(property.getBuyingAmount());
			((TextView) findViewById((int) (1500 + property.getId()))).setText(buyingAmount.replace("$", ""));

			// The required property's count and price changed in updateStats, so its row is
			// refreshed too.
			PropertyInfo reqProperty = null;
			for (int i = 0; i < CoreConstants.PROPERTIES.size(); i++) {
				if (CoreConstants.PROPERTIES.get(i).getId() == property.getBuiltOn()) {
					reqProperty = CoreConstants.PROPERTIES.get(i);
					break;
				}
			}
			if (reqProperty != null) {
				((TextView) findViewById((int) (500 + reqProperty.getId()))).setText("" + reqProperty.getCount());
				String requiredProerty_buyingAmount = Methods.getFormattedCash(reqProperty.getBuyingAmount());
				((TextView) findViewById((int) (1500 + reqProperty.getId()))).setText(requiredProerty_buyingAmount.replace("$", ""));
			}

		} else {
			String action1 = (action == 1 ? this.getString(R.string.txt_buy) : this.getString(R.string.txt_sell));
			String message = this.getString(R.string.msg_unable, action1);
			AlertDialog.Builder failureDialog = new AlertDialog.Builder(this).setTitle(this.getString(R.string.dialog_title)).setMessage(message)
					.setPositiveButton(this.getString(R.string.txt_ok), null);
			failureDialog.show();
		}
	}

	/**
	 * Fills the views with ids 731, 732 and 733 with income, income minus upkeep, and upkeep. With
	 * income 1000 and upkeep 700, cash flow shows 300. Failures, such as views not yet built, are
	 * ignored.
	 */
	private void updateIncomeCashFlowUpkeep() {
		try {
			String income = Methods.getFormattedCash(CoreConstants.GANG_INFO.getIncome());
			((TextView) findViewById(731)).setText(income.replace("$", ""));

			String cashFlow = Methods.getFormattedCash(CoreConstants.GANG_INFO.getIncome() - CoreConstants.GANG_INFO.getUpkeep());
			((TextView) findViewById(732)).setText(cashFlow.replace("$", ""));

			String upkeep = Methods.getFormattedCash(CoreConstants.GANG_INFO.getUpkeep());
			((TextView) findViewById(733)).setText(upkeep.replace("$", ""));
		} catch (Exception e) {
		}
	}

	/**
	 * With no pending change, it goes straight to LoadScreen. Otherwise it shows a dialog that
	 * cannot be cancelled, waits for the last trade thread, syncs, and posts displayNextScreen. A
	 * call made while a sync runs only shows the dialog.
	 */
	private void CallToServer() {
		if (CoreConstants.SYNCDATA.getIsChanged()) {
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(this.getString(R.string.msg_syncing_stats) + "...");
			waitDialog.setIndeterminate(true);
			waitDialog.setCancelable(false);
			waitDialog.show();
			if (!isSyncing) {
				final Thread pendingTrade = tradeThread;
				Thread t = new Thread() {
					public void run() {
						try {
							if (pendingTrade != null)
								pendingTrade.join();
						} catch (InterruptedException e) {
						}
						syncToServer();
						uiHandler.post(displayNextScreen);
					}
				};
				t.start();
			}
		} else {
			LoadScreen();
		}

	}

	final Runnable displayNextScreen = new Runnable() {
		public void run() {
			LoadScreen();
		}
	};

	/**
	 * Dismisses the wait dialog and, unless a restart is pending, opens the screen chosen by
	 * screenno. A pending restart is handled by syncToServer.
	 */
	private void LoadScreen() {
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {
		}
		if (!CoreConstants.restart) {
			switch (screenno) {
			case 1: {
				Intent bank = new Intent(this, Bank.class);
				startActivity(bank);
				this.finish();
				break;
			}
			case 2: {
				Intent godfather = new Intent(this, GodfatherNew.class);
				startActivity(godfather);
				this.finish();
				break;
			}
			case 3: {
				Intent doctor = new Intent(this, Doctor.class);
				startActivity(doctor);
				this.finish();
				break;
			}
			case 4: {
				Intent recruit = new Intent(this, Recruit.class);
				startActivity(recruit);
				this.finish();
				break;
			}
			case 5: {
				Intent gangDialog = new Intent(this, GangInfoDialog.class);
				gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
				// Starts the gang dialog for a result, yet this screen finishes right after.
				startActivityForResult(gangDialog, 1901);
				this.finish();
				break;
			}
			case 6: {
				this.finish();
				break;
			}
			// Screen 0, the save button's usual case, stays here. If the tutorial is active, it
			// clears the save arrow and restores the full set of listeners.
			default:
				if (tutorialProperty) {
					try {
						findViewById(R.id.ArrowSave).clearAnimation();
						findViewById(R.id.ArrowSave).setVisibility(View.GONE);
						tutorialProperty = false;
						CoreConstants.GANG_INFO.setTutorialPropertyCompleted(true);
						setClickListener();
					} catch (Exception e) {
					}

				}
				break;
			}
			// Runs after any branch, so a failed sync can still offer a retry.
			syncFailDialog();
		}
	}

	/**
	 * Retry repeats CallToServer. Cancel writes the pending delta to a file and clears the failure
	 * flag.
	 */
	private void syncFailDialog() {
		if (CoreConstants.IS_SYNC_FAIL) {
			AlertDialog.Builder syncFailDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_sync_fail)).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							CallToServer();
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							DataReaderWriter.writeDeltaInFile(Properties.this, CoreConstants.SYNCDATA);
							CoreConstants.IS_SYNC_FAIL = false;

						}
					});
			syncFailDialog.show();
		}

	}

	/**
	 * Synchronized so two sync threads of this screen cannot send at once. Current stats, upkeep
	 * and income are copied into SYNCDATA before sending.
	 */
	private synchronized void syncToServer() {

		boolean isChanged = CoreConstants.SYNCDATA.getIsChanged();
		if (isChanged) {
			isSyncing = true;
			CoreConstants.SYNCDATA.setCurrentEnergy(CoreConstants.GANG_INFO.getCurrentEnergy());
			CoreConstants.SYNCDATA.setCurrentStamina(CoreConstants.GANG_INFO.getCurrentStamina());
			CoreConstants.SYNCDATA.setCurrentHealth(CoreConstants.GANG_INFO.getCurrentHealth());
			CoreConstants.SYNCDATA.setUpkeep(CoreConstants.GANG_INFO.getUpkeep());
			CoreConstants.SYNCDATA.setIncome(CoreConstants.GANG_INFO.getIncome());

			if (Sync.syncDataToServer("gw_syncRequest.aspx", Constants.DEVICE_IDENTIFIER)) {
				status = "success";
				Log.d("Status", status);
				// A successful send replaces the delta with an empty SyncInfo, so getIsChanged no
				// longer reports pending work.
				CoreConstants.SYNCDATA = new SyncInfo();
			}
			// On restart, the delta is cleared and written to file, the dashboard is closed, and
			// StartGame opens. isSyncing stays true because this screen is finishing.
			if (CoreConstants.restart) {
				CoreConstants.SYNCDATA = new SyncInfo();
				DataReaderWriter.writeDeltaInFile(this, CoreConstants.SYNCDATA);
				if (Constants.dashBoard != null) {
					Constants.dashBoard.finish();
				}
				Constants.dashBoard = null;
				startActivity(new Intent(getApplicationContext(), StartGame.class));
				finish();
			} else {
				isSyncing = false;
			}
		}
	}

	/**
	 * Back is ignored while a trade is in process. Otherwise the timer is cancelled, which fails
	 * harmlessly if it was never started, and the fetched list is suppressed before finishing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (isInprocess) {
					return true;
				}

				try {
					timer.cancel();
				} catch (Exception e) {
				}
				timer = null;
				isStopped = true;
				avoidUIUpdation = true;
				this.finish();
			} catch (Exception e) {
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// The refresh thread is stopped so no timer updates are posted while the screen is hidden.
		this.StopUiThread();
		isPaused = true;
		super.onPause();
	}

	private void reportErr(String packageName) {
		Intent reportErr = new Intent(this, ReportErr.class);
		reportErr.putExtra("packageName", packageName);
		this.startActivity(reportErr);
		this.finish();
	}

	@Override
	public void onResume() {
		// Only after a pause: a non-empty result from Settings.checkGameChoori routes to
		// ReportErr. Otherwise the refresh thread restarts, the header reloads, and any deferred
		// list is shown.
		if (isPaused) {
			String packageName = Settings.checkGameChoori(this);
			if (packageName != null && (!packageName.equals(""))) {
				this.reportErr(packageName);
				this.isStopped = false;
			} else {
				this.StartUiThread();
				loadAndDisplayUserData();
				if (pendingDisplay) {
					pendingDisplay = false;
					updateUIWithResults();
				}
			}
			isPaused = false;
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		// Marks the screen stopped so displayUI defers the list and onRestart reloads the header.
		this.isStopped = true;
		super.onStop();
	}

	@Override
	public void onRestart() {
		if (this.isStopped) {
			loadAndDisplayUserData();
			isStopped = false;
		}
		super.onRestart();
	}

	/**
	 * Clears the static reference, stops the refresh thread, empties the list view's lists and
	 * unbinds drawables under the root view.
	 */
	@Override
	public void onDestroy() {
		Constants.PROPERTIES = null;
		this.StopUiThread();
		System.gc();
		if (props != null)
			props.clearAllLists();
		Settings.unbindDrawables(findViewById(R.id.Root_Properties));
		System.gc();
		super.onDestroy();
	}

	/**
	 * Posts updateTimers about once a second until interrupted. Interrupt status is set again
	 * after InterruptedException so the loop condition sees it and exits.
	 */
	class updateUI implements Runnable {
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				timerViewsHandler.post(updateTimers);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Runs on the UI thread, refreshing the timer texts and the current stats.
	 */
	final Runnable updateTimers = new Runnable() {
		public void run() {
			updateCounters();
			updateTimelyStats();
		}
	};

	/**
	 * Shows the fetched list only while visible; otherwise sets pendingDisplay for onResume.
	 */
	final Runnable displayUI = new Runnable() {
		public void run() {
			if (!isPaused && !isStopped) {
				updateUIWithResults();
			} else {
				pendingDisplay = true;
			}
		}
	};

	/**
	 * Reads the field at run time, so it uses whatever the trade thread stored last.
	 */
	final Runnable updateUIStats = new Runnable() {
		public void run() {
			updateUI(propertyForUIUpdation);
		}
	};

}
