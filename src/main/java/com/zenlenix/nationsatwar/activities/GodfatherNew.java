/*
 * Shows the Godfather offers screen. On create it styles the gang stats header and fills it from
 * CoreConstants.GANG_INFO, then loads the offer categories on a background thread while a progress
 * dialog shows, and posts back to the main thread to build the featured, category and offer views.
 * A separate refresh thread posts a runnable about once a second to update the countdowns and
 * current stats; onPause stops it and onResume starts it again. Offer choices arrive through
 * onClick, onItemClick and activity or dialog results, and are passed to the AvailOffer helper,
 * with the chosen offer kept in objOffer between those calls. A PlayHaven placement is preloaded
 * on start, shown full screen after a delay once loaded, and its purchase result is handled in
 * getPHVGP.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.CategoryOffer;
import com.melviren.roleplayinggame.bo.GFOfferCategory;
import com.melviren.roleplayinggame.bo.UnderWorldArmy;
import com.melviren.roleplayinggame.dao.UserData;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.playhaven.android.Placement;
import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.data.Purchase;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenView;
import com.zenlenix.nationsatwar.AvailOffer;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.ExitGameDialog;
import com.zenlenix.nationsatwar.UI.Views.FeaturedOffers;
import com.zenlenix.nationsatwar.UI.Views.GodfatherCategoryView;
import com.zenlenix.nationsatwar.UI.Views.GodfatherOffersNewView;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;
import com.zenlenix.nationsatwar.preferences.UrlImageLoader;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;

/**
 * Acts as the click listener for the header boxes and offer item views, the item listener for the
 * featured offers list, and the listener for placement load and dismiss callbacks.
 */
public class GodfatherNew extends RPGParentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener ,PlacementListener  {
	/**
	 * Non-null only while a refresh thread is running, so StartUiThread can tell whether one
	 * already exists and never starts a second.
	 */
	private Thread myRefreshThread = null;
	/**
	 * Created during construction on the main thread, so runnables posted from the refresh thread
	 * run on the UI thread.
	 */
	private final Handler timerViewsHandler = new Handler();
	/**
	 * Carries displayUI back to the main thread once the worker thread in loadGFOffers has
	 * finished.
	 */
	private final Handler godfatherHandler = new Handler();
	private Timer timer;
	private TextView txtCashTime, txtEnergyTime, txtHealthTime,
			txtStaminaTime;
	private UrlImageLoader imageLoader;
	private ProgressBar progressBar;
	/**
	 * isPaused tells onResume whether a pause came first, and isStopped tells onRestart whether
	 * the header needs a reload.
	 */
	private boolean isPaused = false, isStopped = false, avoidUIUpdation = false;
	/**
	 * Stays null if the request or the parse fails; a null or empty map blocks onClick handling
	 * and leads to the failure dialog in updateUIWithResults.
	 */
	LinkedHashMap<Integer, GFOfferCategory> GFOfferCategoryList;
	FeaturedOffers objFeaturedOffer;
	private ProgressDialog waitDialog;
	/**
	 * Holds the last offer chosen, so results for request codes 1701 and 1001 can finish preparing
	 * that same offer.
	 */
	CategoryOffer objOffer;
	public AvailOffer obj_avaAvailOffer;
	String responseMsg = "";
	private String availOfferMessage;
	private boolean isAvailingOffer;
	private int offerId=0;
	
	/**
	 * Defaults to 1 and may be replaced by the "categoryId" extra; both the category view and the
	 * offer view receive it.
	 */
	private int categoryId = 1;
	private static final int OFFERWALL_REQUEST_CODE = 879510;	
	/**
	 * Built when the activity is constructed; onStart registers this activity as its listener and
	 * preloads it.
	 */
	Placement PHrequest = new Placement(CoreConstants.Placements.GODFATHER_PLACEMENT);
 
	//~--- methods --------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// Reset before loading; it is set to true only once the offer view has been added in
			// updateUIWithResults.
			dataLoaded = false;
			// The layout is set before the parent's onCreate runs, so the parent finds the views
			// already in place.
			setContentView(UIManager.getUserInterface().getGodfatherNewScreen());
			super.onCreate(savedInstanceState);

			// A failure here is ignored and imageLoader stays null.
			try {
				this.imageLoader = new UrlImageLoader(getApplicationContext());

			} catch (Exception e) {
				
			}

			prepareGameScreen();

			Bundle b = this.getIntent().getExtras();
			// Publishes this instance in a static field so other code can reach it; onDestroy
			// clears it.
			Constants.GODFATHER_NEW = this;
			showTimeBaseBundleOffer(11);
			// Open a specific category if one was passed in
			if (b != null && b.containsKey("categoryId")) {
				categoryId = b.getInt("categoryId");
			}

			// Without gang data nothing on this screen can be filled, so the game restarts through
			// StartGame and no thread or load is started.
			if(CoreConstants.GANG_INFO == null){
				this.restartGame();
				return;
			}else{
				// AvailOffer is created before loadGFOffers, so it exists by the time offer views
				// are built and can be clicked.
				StartUiThread();
				loadAndDisplayUserData();
				setClickListenerGF();
				obj_avaAvailOffer = new AvailOffer(this);
				loadGFOffers();
			}

		} catch (Exception e) {
			// Any failure during setup is logged and the user sees the load failure message
			// instead of a crash.
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN Godfather: " + e.toString());
			
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			Settings.showDialog(this,
					getString(R.string.msg_load_godfather_offers_failed));
		}

	}

	/**
	 * Applies the typefaces to the header labels and caches the four countdown TextViews, which
	 * updateCounters rewrites every second.
	 */
	private void prepareGameScreen() {
		((TextView) findViewById(R.id.txtCash))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtCashTime))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.labelExperience))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtExpPoints))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.labelLevel))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtLevel))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtCurrentEnergy))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtCurrentHealth))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtCurrentStamina))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtGangSize))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtMaxEnergy))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtMaxHealth))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtMaxStamina))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtEnergyTime))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtHealthTime))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtStaminaTime))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.labelGodfather))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.rp_value))
				.setTypeface(CoreConstants.Typefaces.BOLD);

		txtCashTime = (TextView) findViewById(R.id.txtCashTime);
		txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
		txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
		txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);
	}

	/**
	 * In tutorial mode no header listeners are attached, so those boxes do nothing when tapped.
	 */
	@Override
	public void setClickListenerGF() {

		if (Constants.TUTORIAL_MODE == false) {
			findViewById(R.id.btnBack).setOnClickListener(this);
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.BuyRPLayout).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// During the Godfather tutorial step the tapped view is the highlighted item: its arrow
		// animation stops, the arrow hides and the listener is removed, so this runs only once.
		if (Constants.TUTORIAL_MODE && Constants.godfather) {
			v.findViewById(R.id.ArrowGF).clearAnimation();
			v.findViewById(R.id.ArrowGF).setVisibility(View.GONE);
			v.setOnClickListener(null);
			v.findViewById(R.id.PromotionalItem).clearAnimation();
			Constants.RELATIVELAYOUT.clearAnimation();
		}

		// Header navigation and offer taps are ignored until the categories have loaded.
		if (GFOfferCategoryList == null || GFOfferCategoryList.size() == 0)
			return;
		
		switch (v.getId()) {
		
		case R.id.txtCash:
		{
			// Bank, GangInfoDialog, Doctor and Recruit each replace this screen by finishing it;
			// the respect points purchase screen does not, so back returns here.
			startActivity(new Intent(this, Bank.class));
			finish();
		}
		break;
		
		case R.id.BuyRPLayout:
		{
			Intent intent2 = new Intent(this, InAppProducts.class);
			intent2.putExtra("inAppFrom", "GodfatherNew");
			startActivity(intent2);
		}
		break;

		case R.id.btnBack:
			finish();
			break;

		case R.id.ExperienceBox:
			Intent intentDialog = new Intent(this, GangInfoDialog.class);
			intentDialog.putExtra("gang", CoreConstants.GANG_INFO);
			startActivityForResult(intentDialog, 1901);
			finish();
			break;

		case R.id.HealthBox:
			startActivity(new Intent(this, Doctor.class));
			finish();
			break;

		case R.id.GangBox:
			startActivity(new Intent(this, Recruit.class));
			finish();
			break;
			
		default:
			
			try {
				// Any other view is treated as an offer item whose tag holds a CategoryOffer; a
				// failed cast is swallowed. The offer is kept in objOffer for later results.
				objOffer = (CategoryOffer) v.getTag();
				if (objOffer != null) {
					obj_avaAvailOffer.varifyOffer(objOffer, false,0);
				}
			} catch (Exception e) {
			}

			break;
		}
	}

	/**
	 * Fills the header from GANG_INFO. It runs from onCreate, from onResume after a pause and from
	 * onRestart after a stop.
	 */
	private void loadAndDisplayUserData() {

		if(CoreConstants.GANG_INFO == null){
			this.restartGame();
			return;
		}
		
		try {

			String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
			((TextView) findViewById(R.id.txtCash)).setText(cash);
			((TextView) findViewById(R.id.txtLevel))
					.setText("0");

			((TextView) findViewById(R.id.txtCurrentEnergy))
					.setText(CoreConstants.GANG_INFO.getCurrentEnergy() + "");
			((TextView) findViewById(R.id.txtMaxEnergy))
					.setText("/" + CoreConstants.GANG_INFO.getMaxEnergy());

			((TextView) findViewById(R.id.txtCurrentHealth))
					.setText(CoreConstants.GANG_INFO.getCurrentHealth() + "");
			((TextView) findViewById(R.id.txtMaxHealth))
					.setText("/" + CoreConstants.GANG_INFO.getMaxHealth());

			((TextView) findViewById(R.id.txtCurrentStamina))
					.setText(CoreConstants.GANG_INFO.getCurrentStamina() + "");
			((TextView) findViewById(R.id.txtMaxStamina))
					.setText("/" + CoreConstants.GANG_INFO.getMaxStamina());

			((TextView) findViewById(R.id.txtGangSize))
					.setText(CoreConstants.GANG_INFO.getGangSize() + "");
			((TextView) findViewById(R.id.txtLevel))
					.setText(CoreConstants.GANG_INFO.getLevel() + "");
			// Bar and label share the same two values; for example, level experience 40 with a
			// maximum of 100 gives a bar at 40 of 100 and the text "(40/100)".
			progressBar = (ProgressBar) findViewById(R.id.levelProgress);
			progressBar.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
			progressBar.setProgress(CoreConstants.GANG_INFO.getLevelExperience());
			TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
			txtExpPoints.setText("(" + CoreConstants.GANG_INFO.getLevelExperience()
					+ "/" + CoreConstants.GANG_INFO.getLevelMaxExperience() + ")");

		} catch (Exception e) {

			Settings.showDialog(this,
					getString(R.string.msg_load_godfather_offers_failed));
		}
	}
	
	/**
	 * Runs the network load off the main thread while the dialog shows; displayUI is posted after
	 * the load returns, even when it failed.
	 */
	private void loadGFOffers(){
		
		showWaitingDialog(getString(R.string.msg_load_godfather_offers)+"...");
		// We start the "work" as a thread so we can display the wait dialog
				// meanwhile
				Thread t = new Thread() {
					public void run() {

						loadGodfatherCategoriesOffers();
						godfatherHandler.post(displayUI);
					}

				};
				t.start();
	}
	
	/**
	 * Each call creates a new dialog and keeps only the latest reference, which
	 * updateUIWithResults dismisses.
	 */
	private void showWaitingDialog(String message) {
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(message);
		waitDialog.setIndeterminate(true);
		waitDialog.show();
	}

	/**
	 * Exceptions thrown while building the views are swallowed here, so a bad response cannot
	 * crash the main thread.
	 */
	final Runnable displayUI = new Runnable() {
		public void run() {
			try {

				updateUIWithResults();

			} catch (Exception e) {
			}
		}
	};

	/**
	 * Dismisses the wait dialog first, then builds the featured, category and offer sections. Each
	 * has its own try, so a failure in one still lets the others appear.
	 */
	private void updateUIWithResults() {

		try {
			if (waitDialog != null)
				waitDialog.dismiss();

		} catch (Exception e) {
		}
		if (GFOfferCategoryList != null && GFOfferCategoryList.size() != 0) {
			try {
				objFeaturedOffer = new FeaturedOffers(this);
				objFeaturedOffer.setupUI();

			} catch (Exception e) {
			}
			// Sets the category column to the width from Settings, then adds a
			// GodfatherCategoryView for categoryId, centred in the list.
			try {
				((RelativeLayout) this.findViewById(R.id.Catagories))
				.setLayoutParams(new LinearLayout.LayoutParams(Settings
						.getCategoryAreaWidth(),
						LinearLayout.LayoutParams.FILL_PARENT));
				GodfatherCategoryView godfatheCategory = new GodfatherCategoryView(
						this, categoryId);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						Settings.getCategoryAreaWidth(),
						RelativeLayout.LayoutParams.FILL_PARENT);
	
				((LinearLayout) this.findViewById(R.id.categoriesList)).addView(
						godfatheCategory, params);
				((LinearLayout) this.findViewById(R.id.categoriesList))
						.setGravity(Gravity.CENTER_HORIZONTAL);

			} catch (ClassNotFoundException e) {
				Log.e("ClassNotFoundException",
						"Catagories = " + e.getMessage());
			} catch (Resources.NotFoundException e) {
				Log.e("NotFoundException", "Catagories = " + e.getMessage());
			} catch (Exception e) {
				Log.e("Exception", "Catagories = " + e.getMessage());
			}
			
			try {
				((LinearLayout) this.findViewById(R.id.Offers))
				.setLayoutParams(new LinearLayout.LayoutParams(Settings
						.getOfferAreaWidth(),
						LinearLayout.LayoutParams.FILL_PARENT));
	
				GodfatherOffersNewView godfaterOffersItem = null;
	
				godfaterOffersItem = new GodfatherOffersNewView(this,
						categoryId);
	
				((LinearLayout) this.findViewById(R.id.OffersList)).addView(
						godfaterOffersItem, new LinearLayout.LayoutParams(Settings
								.getOfferAreaWidth(),
								LinearLayout.LayoutParams.FILL_PARENT));
				// dataLoaded, the offer timer and the time-based bundle are reached only if the
				// offer view was added without an exception.
				dataLoaded = true;
	
				StartOfferTimer();
	
				showTimebaseBundle();
	
			} catch (ClassNotFoundException e) {
				Log.e("ClassNotFoundException", "Offers = " + e.getMessage());
			} catch (Resources.NotFoundException e) {
				Log.e("NotFoundException", "Offers = " + e.getMessage());
			} catch (Exception e) {
				Log.e("Exception", "Offers = " + e.getMessage());
			}
			
			((TextView) findViewById(R.id.rp_value))
			.setText(CoreConstants.GANG_INFO	.getRespectPoints() + "");
			
			((LinearLayout) this.findViewById(R.id.Godfather_Body)).setVisibility(View.VISIBLE);
		} else {
			// The dialog cannot be cancelled, so its only exit is OK, which closes this screen.
			AlertDialog.Builder failureDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.gps_data_settings))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.txt_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									finish();
								}
							});
			failureDialog.show();
		}
	}
	
	/**
	 * Sends the gang id to getgfPage.aspx. A GWException leaves the response empty, so no parse
	 * runs and the field keeps its earlier value, which is null on the first load.
	 */
	private void loadGodfatherCategoriesOffers() {
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			response = ConnectionManager.sendRequest(
					"getgfPage.aspx",
					params);

		} catch (GWException e) {
		}
		if (!response.equals("")) {
			try {
				// Stores the parsed map both in the shared CoreConstants field, which onDestroy
				// clears, and in this activity's field.
				CoreConstants.GFOfferCategory = XMLResponseParser
						.parseGFCategoryOffers(
								response);
				
				GFOfferCategoryList = CoreConstants.GFOfferCategory;

			} catch (GWException e) {
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code checks below are separate ifs, not else-ifs, so each one is tested on
		// every result.
		if (requestCode == 1234
				&& Constants.TUTORIAL_MODE == true) {
			startActivityForResult(new Intent(GodfatherNew.this,
					Registration.class), 1235);
		}

		if (requestCode == 1235) {
			this.finish();
		}

		if(requestCode == 1701 && resultCode == RESULT_OK){
			Bundle b = data.getExtras();
			// An action value of 2 ends handling here, and this early return also skips the
			// parent's onActivityResult.
			if (b.getInt("action") == 2)
				return;
			String name = b.getString("newName");
			// The name the user entered is passed along with the offer kept in objOffer.
			obj_avaAvailOffer.prepareOffer(objOffer, false, name, null,false,0);
		}
		
		if(requestCode == 1001 && resultCode == RESULT_OK){
			Bundle b = data.getExtras();
			int newArmy;
			if (b.getInt("action") == 2)
				return;
			
			newArmy = b.getInt("newArmy");
			UnderWorldArmy myArmy = null;
			// Linear search for the army whose id matches the returned one; for example newArmy 3
			// picks the army with getArmyId() 3. If none matches, myArmy stays null and null is
			// passed on.
			Iterator<UnderWorldArmy> i = CoreConstants.Armies.iterator();
			while (i.hasNext()) {
				UnderWorldArmy army = i.next();
				if (army.getArmyId() == newArmy) {
					myArmy = army;
					break;
				}
			}
			obj_avaAvailOffer.prepareOffer(objOffer, false, null,myArmy,false,0);
			
		}
		// 9898 is the request code sendPHReques uses for the full-screen placement; its result is
		// read in getPHVGP.
		if (requestCode == 9898) {
			try {
				getPHVGP(data);
			} catch (Exception e) {}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {
		// Profile change result: the dialog's isInitialized flag is reset, and on OK a new offer
		// with id 1000 carries the gender and profile values into prepareOfferForProfile.
		if (requestCode == 1711 && data != null) {
			try {
				ChangeProfileTypeDialog.isInitialized = false;
				if (resultCode == RESULT_OK) {
					Bundle b = data.getExtras();
					int genderValue = b.getInt("genderValue");
					int profileValue = b.getInt("profileValue");
					objOffer = null;
					objOffer = new CategoryOffer();
					objOffer.setOfferID(1000L);
					obj_avaAvailOffer.prepareOfferForProfile(objOffer,genderValue,profileValue);
				}
			} catch (Exception e) {
			}
		}else if (requestCode == 555 && data != null ) {
			try {
				if (resultCode == RESULT_OK) {
					// The starter offer comes from CoreConstants and is verified with the flag set
					// to true, unlike the normal offer tap.
					objOffer = CoreConstants.starterCategoryOffer;
					obj_avaAvailOffer.varifyOffer(objOffer, true,0);
				}
			} catch (Exception e) {
			}
		}
		
		if (requestCode == 1234 && Constants.TUTORIAL_MODE == true) {
			startActivityForResult(
					new Intent(GodfatherNew.this, Registration.class), 1235);
		}

		super.onDialogResult(requestCode, resultCode, data);
	}
	
	@Override
	public void setClickListenersForProfileOption() {
		// Records the health tutorial as done, then lets this activity handle taps on the tutorial
		// layout; onClick later stops both animations.
		UserData.saveHealthTutorial(this, "md_userdata",
				Settings.HEALTH_TUTORIAL_DONE);

		Constants.RELATIVELAYOUT.setOnClickListener(this);
		ImageView animateImage = (ImageView) Constants.RELATIVELAYOUT
				.findViewById(R.id.ArrowGF);

		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.shake_right_left);
		// One shake cycle lasts 10 seconds and repeats until onClick clears it.
		animation.setDuration(10000);
		animation.setRepeatCount(Animation.INFINITE);

		animateImage.setVisibility(View.VISIBLE);
		animateImage.setAlpha(Constants.ARROW_ALPHA);
		animateImage.startAnimation(animation);

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.scapupdown);
		Constants.RELATIVELAYOUT.startAnimation(anim);
	}

	/**
	 * Starts the game again from StartGame and finishes this screen, along with the dashboard if
	 * one is held; an exception from that call is ignored.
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
	// -------------------------------------------------------------------------------------------------------
	// Timer and handler for the Application
	public void StartUiThread() {
		// Guards against a second refresh thread; onCreate and onResume both call this.
		if (myRefreshThread == null) {

			myRefreshThread = new Thread(new updateUI());
			myRefreshThread.start();
		}
	}

	// Custom implementation of the Runnable Interface
	class updateUI implements Runnable {
		/**
		 * Posts updateTimers about once a second until interrupted. An interrupt during sleep
		 * clears the flag, so it is set again so the loop condition sees it and exits.
		 */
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

	public void StopUiThread() {
		// Interrupts the thread and clears the reference, so the next StartUiThread creates a new
		// thread.
		if (myRefreshThread != null) {
			myRefreshThread.interrupt();
			myRefreshThread = null;
		}
	}

	final Runnable updateTimers = new Runnable() {
		public void run() {
			// Runs on the main thread because it is posted through timerViewsHandler.
			updateCounters();
			updateTimelyStats();
		}
	};

	/*
	 * Sets the countdown labels for cash, energy, health and stamina updates
	 */
	private void updateCounters() {
		try {
			// The array is read as four strings in the order cash, energy, health and stamina;
			// errors, such as null labels, are swallowed.
			String[] values = Methods.updateCounters();
			txtCashTime.setText(values[0]);
			txtEnergyTime.setText(values[1]);
			txtHealthTime.setText(values[2]);
			txtStaminaTime.setText(values[3]);
		} catch (Exception e) {

		}
	}

	/**
	 * Refreshes the current energy, health and stamina values
	 */
	private void updateTimelyStats() {
		try {
			// Indexes 0, 1 and 2 hold energy, health and stamina.
			int[] stats = Methods.getUpdateTimelyStats();

			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(String
					.valueOf(stats[0]));
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(String
					.valueOf(stats[1]));
			((TextView) findViewById(R.id.txtCurrentStamina)).setText(String
					.valueOf(stats[2]));
		} catch (Exception e) {

		}
	}

	/*
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent) Handling
	 * the onKeyDown event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		// Back in tutorial mode shows the exit dialog and consumes the key. Otherwise the screen
		// is marked stopped and finished, and the key still reaches the parent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (Constants.TUTORIAL_MODE) {
					ExitGameDialog mExitGameDialog = new ExitGameDialog(this, 10);
					mExitGameDialog.show();

					return handled;
				} else {
					timer.cancel();
				}
			} catch (Exception e) {

			}
			try {
				timer.cancel();
			} catch (Exception e) {

			}

			timer = null;
			isStopped = true;
			avoidUIUpdation = true;
			finish();
		}

		handled = super.onKeyDown(keyCode, event);

		return handled;
	}

	/*
	 * On Pause stop ui thread(non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {

		Log.i("dalvikvm", "GodfatherNew.java onPause");
		System.gc();

		// Stops the refresh thread so nothing is posted while the screen is hidden; isPaused tells
		// onResume to start it again.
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

	/*
	 * On resume create and start the threads (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {

		Log.i("dalvikvm", "GodfatherNew.java onResume");
		System.gc();
		// On the first resume after onCreate isPaused is false, so the thread started in onCreate
		// is not doubled.
		if (isPaused) {
			String packageName = Settings.checkGameChoori(this);
			// A non-empty result from checkGameChoori sends its value to ReportErr and closes this
			// screen; otherwise the thread restarts and the header reloads.
			if (packageName != null && !packageName.equals("")) {
				reportErr(packageName);
				isStopped = false;
			} else {
				StartUiThread();
				loadAndDisplayUserData();
			}
			isPaused = false;
		}
		super.onResume();
	}

	/*
	 * On Stop mark the screen as stopped (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {

		isStopped = true;
		super.onStop();
	}
	@Override
	protected void onStart() {
		try {

			// The listener is set before the preload, so contentLoaded reaches this activity.
			PHrequest.setListener(this);
			PHrequest.preload(this);

		} catch (Exception e) {
		}
		super.onStart();
	}
	// -------------------------------------------------------------------------------------------------------
	@Override
	public void onDestroy() {
		Log.i("dalvikvm", "GodfatherNew.java onDestroy");

		System.gc();
		// Clears the shared offer data and the static reference to this activity, then unbinds the
		// drawables under the root view.
		CoreConstants.GFOfferCategory = null;
		CoreConstants.featuredGFOffers = null;
		
		Constants.GODFATHER_NEW = null;
		System.gc();
		Settings.unbindDrawables(findViewById(R.id.Root_Godfather));
		System.gc();
		super.onDestroy();
	}

	// -------------------------------------------------------------------------------------------------------
	/*
	 * On Restart refresh the screen (non-Javadoc)
	 * 
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	public void onRestart() {
		// Reloads the header only if onStop or the back key marked the screen as stopped.
		if (isStopped) {
			loadAndDisplayUserData();
			isStopped = false;
		}

		super.onRestart();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		
		try {
			// The parent's tag holds the featured offer list, indexed the same way as the clicked
			// positions.
			@SuppressWarnings("unchecked")
			List<CategoryOffer> featuredGFOffers = (List<CategoryOffer>) parent.getTag();

			// Only a tap on the currently selected image opens the confirmation; any other
			// position is ignored. The drawable at that position is stored in
			// Constants.offerDrawable first.
			if (position == objFeaturedOffer.selectedImagePosition) {
				Constants.offerDrawable = objFeaturedOffer.list_drawabless.get(position);
				obj_avaAvailOffer.openConfirmationDialog(featuredGFOffers.get(position));
				
			}
		} catch (Exception ex) {
			
		}
		
	}
	
	@Override
	public void contentLoaded(Placement placement) {
		try {
			// Outside tutorial mode the loaded placement leads, through phHandler, to the delayed
			// full-screen request.
			if(!Constants.TUTORIAL_MODE){
				phHandler.post(sendPHRequestRunnable);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void contentFailed(Placement placement, PlayHavenException e) {
		
	}

	@Override
	public void contentDismissed(Placement placement,
			PlayHavenView.DismissType dismissType, Bundle data) {
		
	}
	
	/**
	 * Handles only the Purchase dismiss type. Outside tutorial mode, each SKU containing "2co" in
	 * any case opens the browser at TO_CHECKOUT_URL when that is set. Any other SKU is saved in
	 * Constants.inAppId and Constants.purchase, and the screen finishes.
	 */
	private void getPHVGP(Intent data){
		try {

			  PlayHavenView.DismissType dismissType = (PlayHavenView.DismissType) data.getSerializableExtra("dismissType");
		    
		      if (dismissType == PlayHavenView.DismissType.Purchase) {
		        final Bundle adData = data.getBundleExtra("data");
		          if (adData != null) {
		        	  List<Purchase> purchaseList = adData.getParcelableArrayList("data.purchase");
			          for (Purchase purchase : purchaseList) {
			        	  
			        	  if(!Constants.TUTORIAL_MODE && purchase != null){
				        	  String productId = purchase.getSKU();
				        	  if(productId.toLowerCase().contains("2co".toLowerCase())){
				        		 
				        		  if(!CoreConstants.TO_CHECKOUT_URL.equals("")){
				        			  String url = "";
				        			  String packageCode = Methods.getPHPckageCode(productId);
				        			  // With a package code the query carries both values, for
				        			  // example ?id=<friendCode>&code=<packageCode>; without one
				        			  // it carries only the id.
				        			  if(packageCode != null && !packageCode.equals(""))
				        				  url = CoreConstants.TO_CHECKOUT_URL+ "?id="+CoreConstants.GANG_INFO.getFriendCode()+"&code="+packageCode;
				        			  else
				        				   url = CoreConstants.TO_CHECKOUT_URL+ "?id="+CoreConstants.GANG_INFO.getFriendCode();
				        			  Intent browser=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					        		  browser.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					        		  startActivity(browser);
				        		  }
				        		  else{
				        			  Constants.inAppId = "";
				        		  }
				        	  }else {
				        		  Constants.inAppId = productId;
				        		  Constants.purchase = purchase;
				        		  finish();
				        	  }	
			        	  }
			        	  // The log line runs for every purchase, also in tutorial mode; a null
			        	  // purchase throws here, and the outer catch ends the loop.
			        	  Log.d("PH-UPSight", "Purchase: (" + purchase.getSKU() + ") " + purchase.getTitle());
			          }
		          }
		    }
		} catch (Exception e) {
		}
	}
	
	/**
	 * Created on the main thread, so sendPHRequestRunnable runs there.
	 */
	Handler phHandler = new Handler();
	final Runnable sendPHRequestRunnable = new Runnable() {
		public void run() {
			try {
				sendPHReques();
 			} catch (Exception e) {}
		}
	};
	
	private void sendPHReques(){
		try {
			 // A worker thread waits 6 seconds, then starts the full-screen placement with request
			 // code 9898; its result comes back through onActivityResult.
			 Thread t = new Thread() {
				public void run() {
					try {
						Thread.sleep(6000);
						Intent contentIntent = FullScreen.createIntent(getApplicationContext(),PHrequest);
					  	startActivityForResult(contentIntent, 9898); 
					   } catch (Exception e) {
						   
					   }
				}
			};
			t.start();
		} catch (Exception e) {
		}
	}
	
}
