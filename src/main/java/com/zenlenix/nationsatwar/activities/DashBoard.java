/*
 * Runs the game's hub screen: it shows the gang's stats, routes each button to a game screen, and
 * drives in-app purchases, events, offers and startup dialogs. Before most screens open,
 * loadNextScreen pushes pending CoreConstants.SYNCDATA changes on a worker thread, and
 * updateUIAfterSync or displayUI finish the step on the main thread through Handler posts. A
 * Google purchase runs from inappProcess through mPurchaseFinishedListener and
 * onPurchaseStateChanged to callToServerToUpdateRPs, whose outcome showResponseMsg reads from
 * transactionStatusNew. State is shared through static CoreConstants and Constants fields, and
 * missing gang info restarts the game.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.Sync;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.CategoryOffer;
import com.melviren.roleplayinggame.bo.EventInfo;
import com.melviren.roleplayinggame.bo.InappResponseInfo;
import com.melviren.roleplayinggame.bo.SyncInfo;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.dao.UserData;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.google.android.gcm.GCMRegistrar;
import com.playhaven.android.Placement;
import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.req.PurchaseTrackingRequest;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenView;
import com.tapstream.sdk.ConversionListener;
import com.tapstream.sdk.Event;
import com.tapstream.sdk.Tapstream;
import com.zenlenix.inapp.IabHelper;
import com.zenlenix.inapp.IabResult;
import com.zenlenix.inapp.Inventory;
import com.zenlenix.inapp.Purchase;
import com.zenlenix.inapp.SkuDetails;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.ServerUtilities;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.BonusEventDialog;
import com.zenlenix.nationsatwar.UI.Views.CustomAlertDialogNew;
import com.zenlenix.nationsatwar.UI.Views.ExitGameDialog;
import com.zenlenix.nationsatwar.UI.Views.GlobalEventDialog;
import com.zenlenix.nationsatwar.UnityAdsUtil;
import com.zenlenix.nationsatwar.UpdateStatsAfterAvailOffer;
import com.zenlenix.nationsatwar.bl.DataReaderWriter;
import com.zenlenix.nationsatwar.preferences.AmazonBillingObserver;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.CustomTimer;
import com.zenlenix.nationsatwar.preferences.EventsUtils;
import com.zenlenix.nationsatwar.preferences.Settings;
import com.zenlenix.nationsatwar.services.updateTimer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements View.OnClickListener so every dashboard button goes through onClick, and
 * PlacementListener so PlayHaven content callbacks come back to this screen.
 */
public class DashBoard extends RPGParentActivity implements View.OnClickListener,
		PlacementListener {
	/**
	 * Loaded in onCreate before loadAndDisplayUserData, which attaches this rotation to the
	 * new-event label; loading it later would make that step throw, and the swallowed exception
	 * would leave the label unanimated.
	 */
	private RotateAnimation ranim;
	/**
	 * The four countdown labels are looked up once in prepareGameScreen and rewritten each second
	 * by updateCounters; until then they are null and updateCounters fails quietly.
	 */
	private TextView txtCashTime;
	private TextView txtEnergyTime;
	private TextView txtHealthTime;
	private TextView txtStaminaTime;
	private ProgressBar progressBar;
	double min;
	List<WeaponInfo> weaponsFullList;
	/**
	 * Result of the last in-app verification request: 1 recorded, 0 already recorded, -1 missed or
	 * not yet known. sendUpdateRequest writes it on a worker thread, and showResponseMsg reads it
	 * and puts it back to -1.
	 */
	private int transactionStatusNew = -1;
	/**
	 * Created with the activity on the main thread, so updateUI posted here from the verification
	 * thread runs showResponseMsg on the main thread.
	 */
	private final Handler billingHandler = new Handler();
	private boolean billingSupported = true;
	/**
	 * Holds the conflict-scan Timer from startSearchGameCIH; the help, company-page, back-key,
	 * home-key, account-reset and onDestroy exits cancel it and set it to null.
	 */
	private Timer timer = null;
	/**
	 * Target for loadNextScreen and updateUIAfterSync: 1 fight, 2 weapons, 3 properties, 4 jobs, 5
	 * hit list, 6 bank, 7 godfather, 8 doctor, 9 leader board, 10 news, 11 invitations, 12 shout
	 * out, 13 wall, 14 army leader board, 15 recruit, 16 training, 17 gang groups, 18 own gang
	 * group, 19 watch list, 20 global events; 0 opens nothing and only forces a sync.
	 */
	private int screenNumber = 0;
	/**
	 * Set in onPause so onResume reruns the conflict check, restarts the refresh thread and
	 * reloads stats only after a real pause, not on the first start.
	 */
	private boolean isPaused = false;
	private boolean isStopped = false;
	/**
	 * True while syncToServer pushes data; the sync paths check it before starting another thread,
	 * and the back key refuses to close the screen while it is set.
	 */
	private boolean isSyncing = false;
	/**
	 * Tells a finished sync whether to open screenNumber; the direct path in loadNextScreen and
	 * updateUIAfterSync clear it, so a later sync from onActivityResult falls through to displayUI
	 * instead.
	 */
	private boolean loadNextScreen = false;
	/**
	 * Shared progress dialog for syncs, event loading and purchase verification; each sync path
	 * dismisses it before replacing it, and the completion runnables dismiss whichever instance
	 * the field holds at that time.
	 */
	private ProgressDialog waitDialog;
	/**
	 * Separate "performing action" dialog from showWaitDialog(); displayUI, the 2029 result and
	 * the end of the tutorial weapon load close it.
	 */
	private ProgressDialog waitDialogTutorial;
	/**
	 * Set only in tutorial mode from the returning request code ("job", "weapon" or "fight") so
	 * displayUI can pick the next tutorial step.
	 */
	private String fromWhichScreen = "";
	WeaponInfo weaponArrow = null;
	private String errorMsg = "";
	private CustomTimer customTimer;
	/**
	 * PlayHaven placement preloaded in onStart; contentLoaded shows it full screen with request
	 * code 9898, whose result goes to getPHVGP.
	 */
	Placement PHrequest = new Placement(
			CoreConstants.Placements.DASHBOARD_PLACEMENT);
	String TAG = "Gangwars";

	/**
	 * Google billing helper; null means disposed, and each billing listener below returns early
	 * when it finds null.
	 */
	IabHelper mHelper;
	/**
	 * Product id of the Google purchase in flight, set by inappProcess; the purchase callback
	 * sends a purchase to the server only when its SKU equals this.
	 */
	String SKU = "";

	/**
	 * At most one refresh thread runs: StartUiThread starts one only while this is null, and
	 * StopUiThread interrupts it and clears the field.
	 */
	private Thread myRefreshThread = null;

	/**
	 * Called from onCreate and from onResume after a pause, paired with StopUiThread in onPause.
	 */
	public void StartUiThread() {
		if (myRefreshThread == null) {
			myRefreshThread = new Thread(new updateUI());
			myRefreshThread.start();
		}
	}

	/**
	 * Posts updateTimers to the main thread once a second until interrupted; the view writes
	 * happen in the posted runnable because views may be touched only on the main thread.
	 */
	class updateUI implements Runnable {
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				timerViewsHandler.post(updateTimers); // code to update
														// timer
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// Thread.sleep clears the interrupt flag when it throws, so it is set again
					// here; without this the while test would keep the loop running after
					// StopUiThread.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Interrupting is enough to end the loop; the thread is not joined, so one last post may still
	 * arrive after onPause.
	 */
	public void StopUiThread() {
		if (myRefreshThread != null) {
			myRefreshThread.interrupt();
			myRefreshThread = null;
		}
	}

	/**
	 * Set to "success" by syncToServer after a successful push and cleared by updateUIAfterSync
	 * when it opens the target screen; any other value makes updateUIAfterSync open nothing.
	 */
	private String status = "";
	/**
	 * Main-thread handler for the once-a-second counter refresh posted from the refresh thread or
	 * from startTimer.
	 */
	private final Handler timerViewsHandler = new Handler();
	/**
	 * Main-thread handler that the sync, event and bundle worker threads use to hand their results
	 * back.
	 */
	public final Handler uiHandler = new Handler();
	/**
	 * Set once a PlayHaven placement has been shown outside the tutorial; onStart stops preloading
	 * after that.
	 */
	boolean isContentLoaded;

	/*
	 * runnable to handle the timer
	 */
	final Runnable updateTimers = new Runnable() {
		// Refreshes countdown texts and current stats from Methods; each helper catches its own
		// errors, so a failure in one does not skip the other.
		public void run() {
			updateCounters();
			updateTimelyStats(); // To update the timely stats
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "Dashboard.java onCreate");
		System.gc();
		try {
			// The home layout is set before super.onCreate, and its views must exist before
			// prepareGameScreen, loadAndDisplayUserData and setClickListeners look them up.
			setContentView(UIManager.getUserInterface().getHomeScreen());
			super.onCreate(savedInstanceState);
			// Published as a global so other classes can reach this screen; it is assigned again
			// near the end of onCreate.
			Constants.dashBoard = this;
			Constants.objUnityAdsUtil = new UnityAdsUtil(this);
			try {
				// Starts a background weapons download when the gang has none; false lets a load
				// failure show a dialog that restarts the game.
				checkWeaponsList(false);
			} catch (Exception ex) {
			}
			try {
				// A purchase record saved by onPurchaseStateChanged and not yet confirmed by the
				// server is resent on each launch; isFirstTime false skips the Tapstream purchase
				// event it already fired.
				InappResponseInfo inappResponseInfo;
				inappResponseInfo = UserData
						.getInappJson(this, "md_userdata");
				if (inappResponseInfo != null) {
					callToServerToUpdateRPs(inappResponseInfo.getProductId(),
							inappResponseInfo.getOrderId(),
							inappResponseInfo.getSignedData(),
							inappResponseInfo.getSignature(),
							inappResponseInfo.isFromMonetizationDialog(), false);
				}
			} catch (Exception e) {
			}
			tapStreamTracking();
			// Must stay before loadAndDisplayUserData, which applies this rotation to the
			// new-event label.
			ranim = (RotateAnimation) AnimationUtils.loadAnimation(this,
					R.anim.roatate);
			// In tutorial mode the next tutorial step is shown, and the startup dialog sequence
			// further down is skipped.
			if (Constants.TUTORIAL_MODE)
				gameIsInTutorialMode();
			else {
				openFromFBRequest();
			}
			Constants.FACEBOOK_LIKE_LINK = CoreConstants.FACEBOOK_LIKE_LINK;
			setWakeLock();
			settingUpGCM();
			setScreenResolution();
			// prepareGameScreen caches the countdown labels that updateCounters writes, so it has
			// to run before StartUiThread begins the one-second refresh.
			prepareGameScreen();
			loadAndDisplayUserData();
			Methods.updateStatsAndTimersWithProfileOption(CoreConstants.GANG_INFO);
			// Starts the updateTimer service, which onDestroy stops.
			startService(new Intent(this, updateTimer.class));
			StartUiThread();
			// Scans for conflicting apps at once and then every 120000 ms (two minutes), reporting
			// any hit through reportErr.
			startSearchGameCIH();
			setClickListeners();
			displayWelcomeMessage();
			Constants.dashBoard = this;
			if (!Constants.TUTORIAL_MODE)
				displayStartUpDialog();

			// Billing setup completes asynchronously, and the inventory query and first consume
			// follow in the listeners below; afterwards, missing gang info restarts the game,
			// otherwise the in-app time-based offer countdown starts.
			initIabHelper();
			/*
			 * start timer for inapp time base offer
			 */
			if (CoreConstants.GANG_INFO == null)
				restartGame();
			else
				startTimerInappTimeBase();

		} catch (Exception ex) {
			// Any failure during setup is logged and reported with the launch-failure dialog,
			// while the activity itself stays open with whatever steps had completed.
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN DashBoard: " + ex.toString());
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			sw.toString();
			Settings.showDialog(this, getString(R.string.msg_app_lauch));
		}
	}

	/**
	 * Asks Tapstream for conversion data; the callback ignores the result and any error is
	 * swallowed.
	 */
	private void tapStreamTracking() {
		try {
			Tapstream tracker = Tapstream.getInstance();

			tracker.getConversionData(new ConversionListener() {
				@Override
				public void conversionData(String jsonStr) {
				}
			});

		} catch (Exception ex) {

		}
	}

	/**
	 * Builds the public key by concatenating fields of Constants and Settings in a fixed order,
	 * hands it to IabHelper for signature checks and starts setup; on success the listener queries
	 * inventory into mGotInventoryListener.
	 */
	private void initIabHelper() {

		// The order of the pieces matters: the helper receives exactly this concatenation, so
		// reordering or changing any piece yields a different key.
		String base64EncodedPublicKey = Constants.thisa
				+ Constants.settingsb
				+ Constants.publicc
				+ Constants.simpled
				+ Constants.accuratee
				+ Settings.dilf
				+ Settings.maing
				+ Settings.javah
				+ Settings.readmei
				+ Settings.seej
				+ Settings.pleasek
				+ Constants.containl
				+ Settings.mem
				+ Settings.letn
				+ Settings.checko
				+ Settings.appp
				+ Settings.ifq
				+ Settings.startr
				+ Settings.ends
				+ Constants.putt
				+ Constants.quicku
				+ Constants.basev
				+ Constants.runw
				+ Constants.cutx
				+ Constants.meaty
				+ Constants.seatz;

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		Log.d(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		mHelper.enableDebugLogging(Constants.INAPP_LOGGING);
		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					complain("Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				Log.d(TAG, "Setup successful. Querying inventory.");
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});

	}

	// Listener that's called when we finish querying the items and subscriptions
	// we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Keeps the inventory for SKU lookups by the purchase callback and consumes only the first
		// owned purchase; with two unconsumed purchases, the second stays until a later query.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			// Consume the first owned purchase, if any
			try {
				// Stored before the consume so mPurchaseFinishedListener can read SKU details for
				// its tracking event; if no query ever succeeds it stays null and that event is
				// skipped through the caught exception.
				mInventory = inventory;
				List<Purchase> allPurchases = inventory.getAllPurchases();
				if (allPurchases != null && allPurchases.size() > 0) {
					Log.d(TAG, "We have gas. Consuming it.");
					mHelper.consumeAsync(allPurchases.get(0),
							mConsumeFinishedListener);
				}
			} catch (Exception ex) {

			}

			updateUi();
			setWaitScreen(false);
			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};

	/**
	 * Request code given to launchPurchaseFlow; onActivityResult forwards results with this code
	 * to mHelper, which then calls mPurchaseFinishedListener.
	 */
	static final int RC_REQUEST = 10001;
	/**
	 * Runs after the Google purchase screen. On success it fires a Tapstream event built from the
	 * purchase JSON and SKU details, and for the SKU that inappProcess launched it consumes the
	 * purchase and hands it to onPurchaseStateChanged for server verification. Afterwards it
	 * records the outcome with PlayHaven through Constants.purchase and requests a consume.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			// Starts as Error and becomes Bought only on success; the value feeds the PlayHaven
			// purchase tracking below.
			com.playhaven.android.data.Purchase.Result pResult = com.playhaven.android.data.Purchase.Result.Error;
			if (result.isFailure()) {
				pResult = com.playhaven.android.data.Purchase.Result.Error;
				alert("Error while purchasing.");
				setWaitScreen(false);
			} else {
				pResult = com.playhaven.android.data.Purchase.Result.Bought;
				alert("Processing...");
				/*
				 * Tapstream: need to fire the transaction right away
				 */
				try {
					SkuDetails skuDetails = mInventory.getSkuDetails(purchase
							.getSku());
					Event event = new Event(purchase.getOriginalJson(),
							skuDetails.getJson(), purchase.getSignature());
					Tapstream tracker = Tapstream.getInstance();
					tracker.fireEvent(event);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				try {
					/*
					 * if the inapp id matches then consume it
					 */
					if (purchase != null && purchase.getSku().equals(SKU)) {
						Log.d(TAG,
								"Purchase is gas. Starting gas consumption.");
						mHelper.consumeAsync(purchase,
								mConsumeFinishedListener);
						// Saves the purchase and starts server verification; the saved copy lets
						// onCreate resend it if the app closes before the server answers.
						onPurchaseStateChanged(purchase.getSku(),
								purchase.getOrderId(),
								purchase.getOriginalJson(),
								purchase.getSignature());
					}
				} catch (Exception ex) {

				}
			}

			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				setWaitScreen(false);
			}
			try {
				// Constants.purchase is set by getPHVGP for PlayHaven purchases; when it is null
				// the exception is caught and nothing is tracked.
				Constants.purchase.setResult(pResult);
				PurchaseTrackingRequest tracker = new PurchaseTrackingRequest(
						Constants.purchase);
				tracker.send(getApplicationContext());
			} catch (Exception ex) {

			}

			Log.d(TAG, "Purchase successful.");

			try {
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} catch (Exception ex) {

			}
		}
	};

	/**
	 * Inventory from the last successful query, read only to look up SKU details for tracking.
	 */
	private Inventory mInventory;
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Consuming makes the item purchasable again; the outcome is only logged through complain,
		// while the server update runs separately in callToServerToUpdateRPs.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");
				complain("Successfully consumed");
			} else {
				complain("Error while consuming: " + result);
			}
			updateUi();
			setWaitScreen(false);
			Log.d(TAG, "End consumption flow.");
		}
	};

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		// The payload is read but not checked; every purchase is accepted.
		return true;
	}

	public void updateUi() {
	}

	void setWaitScreen(boolean set) {
	}

	/**
	 * Logs the message at error level and shows nothing to the player.
	 */
	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
	}

	/**
	 * Shows the message as a short toast and swallows any failure.
	 */
	void alert(String message) {
		try {
			String msg = "";
			msg += message;
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {

		}

	}

	/**
	 * Sizes the home background to Settings.getScreenResolution; if the view or the params cannot
	 * be applied, the screen finishes.
	 */
	private void setScreenResolution() {
		try {
			RelativeLayout Layout_Home = (RelativeLayout) findViewById(R.id.BG_Screen_Home);

			Layout_Home.setLayoutParams(Settings.getScreenResolution(this));

		} catch (Exception ex) {
			finish();
		}
	}

	private void openFromFBRequest() {
	}

	PowerManager.WakeLock wl;

	/**
	 * Creates a full wake lock shared through Constants.wakeLock; it is acquired here only when
	 * Settings.GAME_WAKE_ENABLED is false, and onDestroy releases wl, catching the error a release
	 * can throw.
	 */
	private void setWakeLock() {
		try {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
			Constants.wakeLock = wl;
			if (!Settings.GAME_WAKE_ENABLED)
				Constants.wakeLock.acquire();
		} catch (Exception ex) {
		}
	}

	AsyncTask<Void, Void, Void> mRegisterTask;

	/**
	 * Google build only, three cases: no stored registration id registers with GCM and sets
	 * Constants.GCM_REGISTER; an id equal to CoreConstants.USER_REGISTRATION_ID but unknown to the
	 * app server is sent to the server on an AsyncTask, which unregisters from GCM if that fails;
	 * any other id is unregistered and registered again.
	 */
	private void settingUpGCM() {
		try {
			if (Constants.MARKET_SERVER == Constants.GOOGLE_SERVER) {
				// Make sure the device has the proper dependencies.
				GCMRegistrar.checkDevice(this);
				// Make sure the manifest was properly set
				GCMRegistrar.checkManifest(this);
				// Get GCM registration id
				final String regId = GCMRegistrar.getRegistrationId(this);
				// Check if regid already presents
				if (regId.equals("")) {
					// Registration is not present, register now with GCM
					GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
					Constants.GCM_REGISTER = true;
				} else {
					/*
					 * Check if the previous registered user has been the same
					 * as current one
					 */
					if (CoreConstants.USER_REGISTRATION_ID != null
							&& CoreConstants.USER_REGISTRATION_ID.equals(regId)) {

						// Device is already registered on GCM
						if (!GCMRegistrar.isRegisteredOnServer(this)) {
							// Try to register again, but not on the UI thread.
							final DashBoard board = this;
							// The server call runs off the main thread; onPostExecute, which runs
							// on the main thread, clears mRegisterTask.
							mRegisterTask = new AsyncTask<Void, Void, Void>() {

								@Override
								protected Void doInBackground(Void... params) {
									boolean registered = ServerUtilities
											.register(board, regId);
									// Registration with the app server failed,
									// so unregister the device from GCM
									if (!registered) {
										GCMRegistrar.unregister(board);
									}
									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									mRegisterTask = null;
								}
							};
							mRegisterTask.execute(null, null, null);
						}
					} else {
						// Destroy old registrationId and register new regId
						GCMRegistrar.unregister(this);
						GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
						Constants.GCM_REGISTER = true;
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * With showIntro false both the intro text and the more-games panel are hidden; otherwise the
	 * more-games panel is hidden below level 5 or when ads are off, and the intro is hidden at
	 * level 5 or above with ads on. Example: level 7 with ADS_LEVEL above NONE hides the intro. A
	 * non-empty welcomeMessage is then shown; missing extras throw and nothing appears.
	 */
	private void displayWelcomeMessage() {
		try {
			Bundle b = getIntent().getExtras();
			boolean isUpdateAvailable = b.getBoolean("isUpdateAvailable");
			String welcomeMessage = b.getString("welcomeMessage");
			if (!b.getBoolean("showIntro")) {
				findViewById(R.id.intro_text_layout).setVisibility(View.GONE);
				findViewById(R.id.gamebossRPG_layout)
						.setVisibility(View.GONE);
			} else if (CoreConstants.GANG_INFO.getLevel() < 5)
				findViewById(R.id.gamebossRPG_layout)
						.setVisibility(View.GONE);
			else if (Settings.ADS_LEVEL > CoreConstants.Ads.NONE)
				findViewById(R.id.intro_text_layout).setVisibility(View.GONE);
			else
				findViewById(R.id.gamebossRPG_layout)
						.setVisibility(View.GONE);

			if (!welcomeMessage.equals(""))
				showOnLoadNotification(isUpdateAvailable, welcomeMessage);
		} catch (Exception ex) {

		}
	}

	/**
	 * Runs the startup sequence on a background thread: daily spin, 2 s, in-app time-based dialog,
	 * 2 s, time-based bundle offer, 1 s, daily and free gifts, 1 s, daily in-app offer, 1 s, like
	 * dialog, 1 s, first-purchase bundle, about 8 s in all. Dialogs go through main-thread
	 * handlers, while activities start directly from this thread. An exception at any step ends
	 * the rest of the sequence.
	 */
	private void displayStartUpDialog() {
		Thread t = new Thread() {
			public void run() {
				try {

					displayDailySpinGift();
					Thread.sleep(2000);

					if (CoreConstants.RESPECTPOINT_TIMEBASE != null) {
						dialogHandler.post(showInappTimeBaseDialogDisplayRunnable);
					}
					Thread.sleep(2000);
					showTimeBaseBundleOfferDashboard();
					Thread.sleep(1000);
					displayDailyGift();
					Thread.sleep(1000);
					getDailyInAppOffer();
					Thread.sleep(1000);
					FBDialogHandler.post(fbLikeDialogRunnable);
					Thread.sleep(1000);
					// isFreeBundleAvailed gates the first-purchase bundle both here and in the
					// purchase result dialogs.
					if (CoreConstants.GANG_INFO.isFreeBundleAvailed()) {
						offerFirstTimePurchasedBundleHandler
								.post(offerFirstTimePurchasedBundleRunnable);
					}
				} catch (Exception ex) {

				}
			}
		};
		t.start();
	}

	private void displayDailySpinGift() {

		if (CoreConstants.DAILY_SPIN_CATEGORIES != null) {
			Intent gift = new Intent(this, DailySpinGiftActivity.class);
			startActivity(gift);
		}
	}

	private void showTimeBaseBundleOfferDashboard() {
		showTimeBaseBundleOffer(-1);
	}

	/**
	 * The daily gift and the free gifts screen are checked separately, so both can open one after
	 * the other.
	 */
	private void displayDailyGift() {

		if (CoreConstants.GIFT != null) {
			Intent gift = new Intent(this, DailyGift.class);
			startActivity(gift);
		}
		if (CoreConstants.IS_GIFTS_ENABLE)
			startActivity(new Intent(this, FreeGifts.class));

	}

	/**
	 * Main-thread handlers that let the startup thread show dialogs.
	 */
	Handler FBDialogHandler = new Handler();
	final Runnable fbLikeDialogRunnable = new Runnable() {
		public void run() {
			displayFBLikeDialog();
		}
	};

	Handler dialogHandler = new Handler();

	/**
	 * Asks for a like only when the dialog has not been turned off, no in-app time-based offer is
	 * pending, and the gang info reports the like reward as available.
	 */
	private void displayFBLikeDialog() {
		try {

			if (Settings.LIKE_DIALOG_SHOW)
				if (CoreConstants.RESPECTPOINT_TIMEBASE == null)
					if (CoreConstants.GANG_INFO.isLikeRP())
						getFreeRPLikeOnFacebook();
		} catch (Exception ex) {

		}
	}

	/**
	 * Picks the tutorial step from gang progress: with no jobs done the start panel and its
	 * animated button show; otherwise the first unmet step of buying a weapon, a first fight and
	 * respect points decides the dialog, and exactly zero respect points opens Registration with
	 * request code 2040.
	 */
	private void gameIsInTutorialMode() {

		if (CoreConstants.GANG_INFO.getNumberOfJobs() == 0) {
			findViewById(R.id.OthersLayouts).setVisibility(View.INVISIBLE);
			findViewById(R.id.tutorial_layout).setVisibility(View.VISIBLE);
			runOnUiThread(new Runnable() {
				public void run() {

					// Load animation
					Animation anim = AnimationUtils.loadAnimation(
							DashBoard.this, R.anim.scapupdown);
					// start animation
					((Button) findViewById(R.id.button_tutorial_start))
							.startAnimation(anim);
				}
			});

		} else if (CoreConstants.GANG_INFO.getNumberOfJobs() != 0) {
			try {
				findViewById(R.id.tutorial_layout).setVisibility(View.INVISIBLE);
				if (!CoreConstants.GANG_INFO.isWeaponPurchasedForTutorial())
					openTutorialDialog(getString(R.string.txt_weapons_h),
							getString(R.string.msg_weapons_info));
				else if (CoreConstants.GANG_INFO.getFightsLost() == 0
						&& CoreConstants.GANG_INFO.getFightsWon() == 0)
					openTutorialDialog(getString(R.string.txt_fight_h),
							getString(R.string.msg_fight_info));
				else if (CoreConstants.GANG_INFO.getRespectPoints() > 0) {

					if (Settings.HEALTH_TUTORIAL_DONE)
						openTutorialDialog(
								getString(R.string.txt_godfather_h),
								getString(R.string.msg_godfather_info_profile_setteings));
					else
						openTutorialDialog(getString(R.string.txt_godfather_h),
								getString(R.string.msg_godfather_info));
				} else if (CoreConstants.GANG_INFO.getRespectPoints() == 0)
					startActivityForResult(new Intent(this,
							Registration.class), 2040);
			} catch (Exception ex) {

			}

		}
	}

	private void getDailyInAppOffer() {
		try {
			/*
			 * the daily inapp offer should not come in tutorial mode and
			 * the offer must be available and enabled from the server
			 */
			if (!Constants.TUTORIAL_MODE
					&& CoreConstants.IS_DAILYINAPPOFFERENABLE
					&& CoreConstants.IS_DAILYINAPPOFFERENABLEFORUSER
					&& CoreConstants.DAILYINAPPOFFERLIST != null
					&& CoreConstants.DAILYINAPPOFFERLIST.size() > 0) {
				Intent gift = new Intent(this, DailyInAppOffer.class);
				startActivity(gift);
			}

		} catch (Exception ex) {

		}
	}

	/**
	 * Three buttons, each logged: accept marks the like reward in SYNCDATA and opens the like
	 * page, later does nothing more, and the last one saves the choice and clears
	 * Settings.LIKE_DIALOG_SHOW.
	 */
	private void getFreeRPLikeOnFacebook() {
		AlertDialog.Builder b = new AlertDialog.Builder(DashBoard.this)
				.setTitle(getString(R.string.dialog_title))
				.setMessage(
						getString(R.string.msg_like_facebook_page_get_free_respectpoints))
				.setPositiveButton(getString(R.string.txt_absolutely),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								HashMap<String, String> events = new HashMap<String,String>();
								events.put(CoreConstants.FlurryEvents.FB_LIKE_BUTTONS,getString(R.string.txt_absolutely));
								Settings.logEvent(CoreConstants.FlurryEvents.DASHBOARD_FBLIKE_PARAMS,events);
								getFreeRPLikeGameOnFacebook();
								startActivity(new Intent(DashBoard.this,
										FacebookLikePage.class));
							}
						})
				.setNeutralButton(getString(R.string.txt_may_be_later),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								HashMap<String, String> events = new HashMap<String,String>();
								events.put(CoreConstants.FlurryEvents.FB_LIKE_BUTTONS,getString(R.string.txt_may_be_later));
								Settings.logEvent(CoreConstants.FlurryEvents.DASHBOARD_FBLIKE_PARAMS,events);
							}
						})
				.setNegativeButton(getString(R.string.txt_dont_show_again),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								HashMap<String, String> events = new HashMap<String,String>();
								events.put(CoreConstants.FlurryEvents.FB_LIKE_BUTTONS,getString(R.string.txt_dont_show_again));
								Settings.logEvent(CoreConstants.FlurryEvents.DASHBOARD_FBLIKE_PARAMS,events);
								boolean success = UserData
										.SaveLikeDialogSettings(DashBoard.this,
												"md_userdata",
												false);
								// If the save fails the flag stays true in memory and the dialog
								// can appear again.
								if (success)
									Settings.LIKE_DIALOG_SHOW = false;
							}
						});
		b.show();
	}

	/**
	 * Marks the sync data changed so the next sync sends the like value, set to 7 here, to the
	 * server.
	 */
	private void getFreeRPLikeGameOnFacebook() {
		CoreConstants.SYNCDATA.setIsChanged(true);
		CoreConstants.SYNCDATA.setLikeRP(7);
	}

	/**
	 * After finish() isFinishing is true, so a second call does nothing and StartGame starts once.
	 */
	private void restartGame() {
		if (isFinishing())
			return;
		Intent restart = new Intent(this, StartGame.class);
		startActivity(restart);
		finish();
	}

	/**
	 * Applies bold to values and regular to labels and countdowns, caches the four countdown views
	 * and sets the army flag; a missing army only logs.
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
		((TextView) findViewById(R.id.txtGangName))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		txtCashTime = (TextView) findViewById(R.id.txtCashTime);
		txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
		txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
		txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);
		try {
			Settings.setFlageBackground(
					(ImageView) findViewById(R.id.ImageViewArmyFlag),
					CoreConstants.GANG_INFO.getMyArmy().getArmyId());

		} catch (Exception ex) {

			Log.i("ExceptionArmyFlag",
					ex.getMessage() != null ? ex.getMessage()
							: "e.getMessage() = null");
		}

	}

	/**
	 * Fills every stat view from CoreConstants.GANG_INFO, or restarts the game when it is null.
	 * Views are null-checked one by one, but any other failure shows the load-failure dialog and
	 * skips the new-event label step.
	 */
	private void loadAndDisplayUserData() {
		try {

			if (CoreConstants.GANG_INFO == null) {
				restartGame();
				return;
			} else {
				String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO
						.getCashInHand());
				TextView txtcash = (TextView) findViewById(R.id.txtCash);

				if (txtcash != null)
					txtcash.setText(cash);
				// Show the character
				updateGenderSeclection(CoreConstants.GANG_INFO.getGender());

				updateDateNewTrainingStatus();

				TextView txtLevel = (TextView) findViewById(R.id.txtLevel);

				if (txtLevel != null) {
					// Overwritten with the real level further down.
					txtLevel.setText("0");
				}
				TextView txtCurrenyEnergy = (TextView) findViewById(R.id.txtCurrentEnergy);

				if (txtCurrenyEnergy != null) {
					txtCurrenyEnergy.setText(Integer
							.toString(CoreConstants.GANG_INFO
									.getCurrentEnergy()));
				}
				TextView txtMaxEnergy = (TextView) findViewById(R.id.txtMaxEnergy);

				if (txtMaxEnergy != null) {
					txtMaxEnergy.setText("/"
							+ Integer.toString(CoreConstants.GANG_INFO
									.getMaxEnergy()));
				}

				TextView txtCurrentStamina = (TextView) findViewById(R.id.txtCurrentStamina);
				if (txtCurrentStamina != null) {
					txtCurrentStamina.setText(Integer
							.toString(CoreConstants.GANG_INFO
									.getCurrentStamina()));
				}
				TextView txtMaxStamina = (TextView) findViewById(R.id.txtMaxStamina);
				if (txtMaxStamina != null) {
					txtMaxStamina.setText("/"
							+ Integer.toString(CoreConstants.GANG_INFO
									.getMaxStamina()));
				}

				TextView txtCurrentHealth = (TextView) findViewById(R.id.txtCurrentHealth);
				if (txtCurrentHealth != null) {
					txtCurrentHealth.setText(Integer
							.toString(CoreConstants.GANG_INFO.getCurrentHealth()));
				}

				TextView txtMaxHealth = (TextView) findViewById(R.id.txtMaxHealth);
				if (txtMaxHealth != null) {
					txtMaxHealth.setText("/"
							+ Integer.toString(CoreConstants.GANG_INFO
									.getMaxHealth()));
				}

				TextView txtGangSize = (TextView) findViewById(R.id.txtGangSize);

				if (txtGangSize != null) {
					txtGangSize.setText(Integer
							.toString(CoreConstants.GANG_INFO.getGangSize()));
				}

				LinearLayout llGangName = (LinearLayout) findViewById(R.id.GangName);
				// Gang name left margin is 90 dp on screens up to 380 px wide and 120 dp
				// otherwise, with 12 dp on top; a 360-wide screen gets 90 dp.
				RelativeLayout.LayoutParams rLparam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				if (Settings.ScreenSize.WIDTH <= 380)
					rLparam.setMargins(Settings.dpToPx(90, this),
							Settings.dpToPx(12, this), 0, 0);
				else
					rLparam.setMargins(Settings.dpToPx(120, this),
							Settings.dpToPx(12, this), 0, 0);

				llGangName.setLayoutParams(rLparam);
				TextView txtGangName = (TextView) findViewById(R.id.txtGangName);
				if (txtGangName != null) {
					txtGangName.setText(CoreConstants.GANG_INFO.getName());
				}

				TextView txtLevel1 = (TextView) findViewById(R.id.txtLevel);

				if (txtLevel1 != null) {
					txtLevel1.setText(Integer.toString(CoreConstants.GANG_INFO
							.getLevel()));
				}

				/* PROGRESS BAR FOR EXPERIENCE POINTS */
				progressBar = (ProgressBar) findViewById(R.id.levelProgress);
				// Bar maximum is the experience the level needs and progress the experience
				// earned; 40 of 100 fills the bar to 40% and prints (40/100).
				if (progressBar != null) {
					progressBar.setMax(CoreConstants.GANG_INFO
							.getLevelMaxExperience());
					progressBar.setProgress(CoreConstants.GANG_INFO
							.getLevelExperience());

					TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
					txtExpPoints.setText("("
							+ CoreConstants.GANG_INFO.getLevelExperience()
							+ "/"
							+ CoreConstants.GANG_INFO.getLevelMaxExperience()
							+ ")");
				}

			}
		} catch (Exception ex) {
			Settings.showDialog(this, getString(R.string.msg_load_failure));
			return;
		}
		try {
			TextView textNew = (TextView) findViewById(R.id.txtNew);
			// The label blinks and rotates only at level 5 or above with a first event whose
			// remaining time is positive; otherwise it is hidden.
			if (CoreConstants.GANG_INFO.getLevel() >= 5) {
				if (CoreConstants.EVENT_INFOLIST != null
						&& CoreConstants.EVENT_INFOLIST.size() > 0) {
					if (CoreConstants.EVENT_INFOLIST.get(0).getRemainingTime() > 0) {
						textNew.setVisibility(View.VISIBLE);
						ranim.setFillAfter(true);
						textNew.setAnimation(ranim);
						Animation anim = AnimationUtils.loadAnimation(this,
								R.anim.blink);
						textNew.startAnimation(anim);
					} else
						textNew.setVisibility(View.INVISIBLE);
				} else
					textNew.setVisibility(View.INVISIBLE);
			} else
				textNew.setVisibility(View.INVISIBLE);
		} catch (Exception ex) {

		}
	}

	/**
	 * At level 5 or above the label is made visible, and its animation is cancelled when there is
	 * no event, the first entry is null, or it is a type 1 event that has run out; in other cases
	 * the animation continues.
	 */
	private void stopAnimateNewText() {
		try {
			TextView textNew = (TextView) findViewById(R.id.txtNew);
			if (CoreConstants.GANG_INFO.getLevel() >= 5) {
				textNew.setVisibility(View.VISIBLE);
				if (CoreConstants.EVENT_INFOLIST == null
						|| CoreConstants.EVENT_INFOLIST.size() == 0
						|| CoreConstants.EVENT_INFOLIST.get(0) == null
						|| (CoreConstants.EVENT_INFOLIST.get(0).getType() == 1
								&& CoreConstants.EVENT_INFOLIST.get(0)
										.getRemainingTime() <= 0)) {
					try {
						Animation animation = textNew.getAnimation();
						animation.cancel();
						animation.reset();

					} catch (Exception ex) {

					}
					textNew.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception ex) {

		}
	}

	private void updateDateNewTrainingStatus() {
		try {

			if (!CoreConstants.GANG_INFO.isMercTrainingComplete()) {
				LinearLayout txtLevel = (LinearLayout) findViewById(R.id.txtLevel);
				txtLevel.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Gender 1 shows the male figure; any other value shows the female one.
	 */
	private void updateGenderSeclection(int selectionType) {
		try {
			if (selectionType == 1) {
				((ImageView) findViewById(R.id.imgChar))
						.setBackgroundResource(R.drawable.gender_male);
			} else {
				((ImageView) findViewById(R.id.imgChar))
						.setBackgroundResource(R.drawable.gender_female);
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Every listed view routes to onClick; a missing id throws out to onCreate's catch, which
	 * shows the launch-failure dialog and leaves the later listeners unset.
	 */
	private void setClickListeners() {
		findViewById(R.id.btnJobs).setOnClickListener(this);
		findViewById(R.id.btnWeapons).setOnClickListener(this);
		findViewById(R.id.btnMyGang).setOnClickListener(this);
		findViewById(R.id.btnDoctor).setOnClickListener(this);
		findViewById(R.id.btnMyStats).setOnClickListener(this);
		findViewById(R.id.btnEvents).setOnClickListener(this);

		findViewById(R.id.btnProperties).setOnClickListener(this);

		findViewById(R.id.btnFight).setOnClickListener(this);
		findViewById(R.id.btnHitlist).setOnClickListener(this);
		findViewById(R.id.btnBank).setOnClickListener(this);
		findViewById(R.id.btnGodfather).setOnClickListener(this);
		findViewById(R.id.btnNawMap).setOnClickListener(this);
		findViewById(R.id.btnLogout).setOnClickListener(this);
		findViewById(R.id.btnNews).setOnClickListener(this);
		findViewById(R.id.btnInvitations).setOnClickListener(this);
		findViewById(R.id.btnOptions).setOnClickListener(this);
		findViewById(R.id.btnHelp).setOnClickListener(this);
		findViewById(R.id.btnLeaderBoard).setOnClickListener(this);
		findViewById(R.id.btnMyWall).setOnClickListener(this);
		findViewById(R.id.btnShoutOut).setOnClickListener(this);
		findViewById(R.id.btnArmyLeaderBoard).setOnClickListener(this);
		findViewById(R.id.btnTips).setOnClickListener(this);
		findViewById(R.id.btnMoreGames).setOnClickListener(this);
		findViewById(R.id.btn_close_intro).setOnClickListener(this);
		findViewById(R.id.intro_text_layout).setOnClickListener(this);
		findViewById(R.id.btnBuyPoints).setOnClickListener(this);

		findViewById(R.id.btnTrainings).setOnClickListener(this);
		findViewById(R.id.btnGangs).setOnClickListener(this);

		// tutorial button
		findViewById(R.id.button_tutorial_start).setOnClickListener(this);

		findViewById(R.id.txtCash).setOnClickListener(this);
		findViewById(R.id.EnergyBox).setOnClickListener(this);
		findViewById(R.id.StaminaBox).setOnClickListener(this);
		findViewById(R.id.HealthBox).setOnClickListener(this);
		findViewById(R.id.GangBox).setOnClickListener(this);
		findViewById(R.id.ExperienceBox).setOnClickListener(this);

		// more games click or close listener
		findViewById(R.id.ImgGame1).setOnClickListener(this);
		findViewById(R.id.ImgGame2).setOnClickListener(this);
		findViewById(R.id.ImgGame3).setOnClickListener(this);
		findViewById(R.id.ImgGame4).setOnClickListener(this);
		findViewById(R.id.btn_close_gamescreen).setOnClickListener(this);

		findViewById(R.id.btnUnderWorld).setOnClickListener(this);

	}

	/**
	 * Ticks each second on a timer thread with Methods.updateAllTimers and posts the view refresh
	 * to the main thread; it reuses the timer field, so calling it replaces the conflict-scan
	 * timer reference.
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
	 * Methods.updateCounters returns countdown strings in the order cash, energy, health, stamina;
	 * a shorter array throws after the first writes and the remaining views keep their text.
	 */
	private void updateCounters() {
		try {
			String[] values = Methods.updateCounters();

			txtCashTime.setText(values[0]);
			txtEnergyTime.setText(values[1]);
			txtHealthTime.setText(values[2]);
			txtStaminaTime.setText(values[3]);
		} catch (Exception ex) {

		}

	}

	/**
	 * Index 0 is energy, 1 health and 2 stamina, matching the views written below.
	 */
	private void updateTimelyStats() {
		try {
			int[] stats = Methods.getUpdateTimelyStats();
			((TextView) findViewById(R.id.txtCurrentEnergy))
					.setText(stats[0] + "");
			((TextView) findViewById(R.id.txtCurrentHealth))
					.setText(stats[1] + "");
			((TextView) findViewById(R.id.txtCurrentStamina))
					.setText(stats[2] + "");
		} catch (Exception ex) {

		}
	}

	/**
	 * Without an update there is only an OK button; with one, the download button opens
	 * CoreConstants.MARKET_URL and closes the dashboard, while skip just dismisses.
	 */
	private void showOnLoadNotification(boolean isUpdateAvailable,
			String message) {
		if (!isUpdateAvailable) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(DashBoard.this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(message)
					.setPositiveButton(getString(R.string.txt_ok), null);
			dialog.show();
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(DashBoard.this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(message)
					.setPositiveButton(getString(R.string.txt_download),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									try {
										Intent browser = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(CoreConstants.MARKET_URL));
										startActivity(browser);
										finish();
									} catch (Exception ex) {

									}

								}
							})
					.setNegativeButton(getString(R.string.txt_skip), null);
			dialog.show();
		}
	}

	// ================== to open Tutorial dialog ======
	private void openTutorialDialog(String title, String msg) {
		// Hides the tutorial start panel and shows the custom dialog with request code 1902; its
		// OK comes back through onDialogResult, which opens the next tutorial screen.
		findViewById(R.id.tutorial_layout).setVisibility(View.INVISIBLE);
		Intent customDialog = new Intent();
		customDialog.putExtra("msg", msg);
		customDialog.putExtra("title", title);
		CustomAlertDialogNew ObjOffer = new CustomAlertDialogNew(this,
				1902,
				customDialog.getExtras());
		ObjOffer.show();
	}

	// ================== Action on click ==================
	@Override
	public void onClick(View v) {
		// In tutorial mode only the start button reacts. Otherwise a detected conflicting app
		// blocks every button: cached sync data, properties, weapons and jobs are dropped, and OK
		// sends the package name to reportErr. Without a conflict, each id is logged where it has
		// an event and routed either straight to an activity or through loadNextScreen with a
		// screen number, so pending changes sync first.
		super.onClick(v);
		// The conflict check runs on every click; an empty package name means no conflicting app
		// was found.
		final String packageName = Settings.checkGameChoori(this);
		if (Constants.TUTORIAL_MODE) {
			if (v.getId() == R.id.button_tutorial_start) {
				Settings.logEvent(CoreConstants.FlurryEvents.TUTORIAL_START);
				findViewById(R.id.OthersLayouts).setVisibility(View.VISIBLE);
				findViewById(R.id.tutorial_layout).setVisibility(View.INVISIBLE);
				openTutorialDialog(getString(R.string.txt_jobs_h),getString(R.string.msg_jobs_info));
			}
		} else if (!packageName.equals("")) {
			CoreConstants.SYNCDATA = null;
			CoreConstants.PROPERTIES = null;
			CoreConstants.WEAPONS = null;
			CoreConstants.JOBS = null;
			AlertDialog.Builder errorDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_confilict_software))
					.setPositiveButton(getString(R.string.txt_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (packageName != null
											&& !packageName.equals(""))
										reportErr(packageName);
								}
							});
			errorDialog.show();
		} else if (v.getId() == R.id.btnJobs) {
			Settings.logEvent(CoreConstants.FlurryEvents.DASHBOARD_JOBS);
			loadJobs();
		} else if (v.getId() == R.id.btnWeapons) {
			Settings.logEvent(CoreConstants.FlurryEvents.DASHBOARD_WEAPONS);
			loadWeapons();
		} else if (v.getId() == R.id.btnMyGang) {
			Settings.logEvent(CoreConstants.FlurryEvents.DASHBOARD_WATCHLIST);
			loadNextScreen = true;
			screenNumber = 19;
			loadNextScreen(screenNumber);
		} else if (v.getId() == R.id.btnDoctor) {
			Settings.logEvent(CoreConstants.FlurryEvents.DASHBOARD_DOCTOR);
			loadNextScreen = true;
			screenNumber = 8;
			loadNextScreen(screenNumber);
		} else if (v.getId() == R.id.btnMyStats) {
			// The stats and experience boxes both open the gang info dialog with code 1901; a
			// result carrying resetAccount true clears the sync delta in onActivityResult.
			Intent gangDialog = new Intent(this, GangInfoDialog.class);
			gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
			startActivityForResult(gangDialog, 1901);
		} else if (v.getId() == R.id.btnEvents) {
			openEvent();
		} else if (v.getId() == R.id.btnProperties) {
			Settings.logEvent(CoreConstants.FlurryEvents.DASHBOARD_PROPERTIES);
			loadProperties();
		} else if (v.getId() == R.id.btnFight) {
			Settings.logEvent(CoreConstants.FlurryEvents.DASHBOARD_FIGHT);
			loadNextScreen = true;
			screenNumber = 1;
			loadNextScreen(screenNumber);
		} else if (v.getId() == R.id.btnBank) {
			Settings.logEvent(CoreConstants.FlurryEvents.DASHBOARD_BANK);
			loadNextScreen = true;
			screenNumber = 6;
			loadNextScreen(screenNumber);
		} else if (v.getId() == R.id.btnGodfather) {
			Settings.logEvent(CoreConstants.FlurryEvents.DASHBOARD_GODFATHER);
			loadNextScreen = true;
			screenNumber = 7;
			loadNextScreen(screenNumber);
		} else if (v.getId() == R.id.btnHitlist) {
			Settings.logEvent(CoreConstants.FlurryEvents.DASHBOARD_HITLIST);
			loadNextScreen = true;
			screenNumber = 5;
			loadNextScreen(screenNumber);
		} else if (v.getId() == R.id.btnNews) {
			Settings.logEvent(CoreConstants.FlurryEvents.DASHBOARD_NEWS);
			loadNextScreen = true;
			screenNumber = 10;
			loadNextScreen(screenNumber);
		} else if (v.getId() == R.id.btnInvitations) {
			Settings.logEvent(CoreConstants.FlurryEvents.DASHBOARD_INVITATIONS);
			loadNextScreen = true;
			screenNumber = 11;
			loadNextScreen(screenNumber);
		} else if (v.getId() == R.id.btnNawMap) {
			Settings.logEvent(CoreConstants.FlurryEvents.NATIONS_MAP_SCREEN);
			Intent nationsMap = new Intent(DashBoard.this, NationsMap.class);
			nationsMap.putExtra("dashBoard", true);
			startActivity(nationsMap);
		} else if (v.getId() == R.id.btnLogout) {
			// Logout stores "empty" for both the saved password and email settings and closes the
			// screen.
			if (!Constants.TUTORIAL_MODE) {
				AlertDialog.Builder newDG = new AlertDialog.Builder(
						DashBoard.this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage("Do you want to logout from the game?")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Settings.logEvent(CoreConstants.FlurryEvents.LOGOUT_BUTTON);
										Settings.PASSWORD_ENABLED = "empty";
										UserData.SavePasswordSettings(
												DashBoard.this,
												"md_userdata",
												Settings.PASSWORD_ENABLED);
										// call for email logout
										Settings.EMAIL_ENABLED = "empty";
										UserData.SaveEmailSettings(
												DashBoard.this,
												"md_userdata",
												Settings.EMAIL_ENABLED);
										finish();
									}
								}).setNegativeButton("No", null);
				newDG.show();
			}
		} else if (v.getId() == R.id.btnOptions) {
			Settings.logEvent(CoreConstants.FlurryEvents.DASHBOARD_OPTIONS);
			startActivity(new Intent(this, Options.class));
		} else if (v.getId() == R.id.btnHelp) {
			openHelpPage();
		} else if (v.getId() == R.id.btnTips) {
			openTipsPage();
		} else if (v.getId() == R.id.btnBuyPoints) {
			Intent intent = new Intent(DashBoard.this, InAppProducts.class);
			intent.putExtra("inAppFrom", "DashBoard");
			startActivity(intent);
		} else if (v.getId() == R.id.btnMoreGames) {
			openCompanyPage();
		} else if (v.getId() == R.id.btn_close_intro) {
			findViewById(R.id.intro_text_layout).setVisibility(View.GONE);
		}
		// more games close button
		else if (v.getId() == R.id.btn_close_gamescreen) {
			findViewById(R.id.gamebossRPG_layout).setVisibility(View.GONE);
		} else if (v.getId() == R.id.btnLeaderBoard) {
			Settings.logEvent(CoreConstants.FlurryEvents.DASHBOARD_LEADERBOARD);
			loadNextScreen = true;
			screenNumber = 9;
			loadNextScreen(screenNumber);
		} else if (v.getId() == R.id.btnArmyLeaderBoard) {
			loadNextScreen = true;
			screenNumber = 14;
			loadNextScreen(screenNumber);
		} else if (v.getId() == R.id.btnMyWall) {
			Settings.logEvent(CoreConstants.FlurryEvents.DASHBOARD_MYWALL);
			loadNextScreen = true;
			screenNumber = 13;
			loadNextScreen(screenNumber);
		} else if (v.getId() == R.id.btnShoutOut) {
			Settings.logEvent(CoreConstants.FlurryEvents.DASHBOARD_SHOUTOUT);
			loadNextScreen = true;
			screenNumber = 12;
			loadNextScreen(screenNumber);
		} else if (v.getId() == R.id.txtCash) {
			startActivity(new Intent(this, Bank.class));
		} else if (v.getId() == R.id.EnergyBox) {
			// Energy and stamina boxes both open the godfather screen with request code 2029,
			// whose result refreshes the dashboard through displayUI.
			startActivityForResult(
					new Intent(this, GodfatherNew.class),
					2029);
		} else if (v.getId() == R.id.StaminaBox) {
			startActivityForResult(
					new Intent(this, GodfatherNew.class),
					2029);
		} else if (v.getId() == R.id.HealthBox) {
			startActivity(new Intent(this, Doctor.class));
		} else if (v.getId() == R.id.GangBox) {
			startActivity(new Intent(this, Recruit.class));
		} else if (v.getId() == R.id.ExperienceBox) {
			Intent gangDialog = new Intent(this, GangInfoDialog.class);
			gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
			startActivityForResult(gangDialog, 1901);
		} else if (v.getId() == R.id.btnTrainings) {
			Settings.logEvent(Constants.FlurryEvents.DASHBOARD_TRAININGS);
			loadNextScreen = true;
			screenNumber = 16;
			loadNextScreen(screenNumber);
		} else if (v.getId() == R.id.btnGangs) {
			Settings.logEvent(Constants.FlurryEvents.DASHBOARD_GANGS);
			loadNextScreen = true;
			screenNumber = 17;
			loadNextScreen(screenNumber);
		} else if (v.getId() == R.id.btnUnderWorld) {
			startActivity(new Intent(this, ArmiesList.class));
		}
		// more games listeners
		else if (v.getId() == R.id.ImgGame1) {
			// Each game tile opens a store search in the browser and closes the dashboard.
			String url = "http://market.android.com/search?q=\"soccer\"pub:\"Sample Publisher\"";
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
			this.finish();

		} else if (v.getId() == R.id.ImgGame2) {
			String url = "http://market.android.com/search?q=\"miss\"pub:\"Sample Publisher\"";
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
			this.finish();

		} else if (v.getId() == R.id.ImgGame3) {
			String url = "http://market.android.com/search?q=\"street\"pub:\"Sample Publisher\"";
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
			this.finish();

		} else if (v.getId() == R.id.ImgGame4) {
			String url = "http://market.android.com/search?q=\"vampire\"pub:\"Sample Publisher\"";
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
			this.finish();

		}
	}

	/**
	 * Posts openEvent to the main thread, so it can be called from any thread, for example after
	 * the shout-out screen returns with request code 562.
	 */
	public void openEventDialog() {
		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				openEvent();
			}
		});

	}

	/**
	 * Events open from level 5. Constants.isEventTapped blocks repeat taps until the event flow
	 * ends; a first event of a type other than 1 syncs and loads global events as screen 20, while
	 * type 1 or no event at all shows the bonus dialog with request code 563. At level 4 only the
	 * event-level toast appears.
	 */
	private void openEvent() {
		try {
			if (CoreConstants.GANG_INFO.getLevel() >= 5) {
				EventInfo eventInfo = null;
				if (CoreConstants.EVENT_INFOLIST != null
						&& CoreConstants.EVENT_INFOLIST.size() > 0)
					eventInfo = CoreConstants.EVENT_INFOLIST.get(0);
				if (!Constants.isEventTapped) {
					Constants.isEventTapped = true;
					if (eventInfo != null && eventInfo.getType() != 1)
						syncAndLoadGlobalEventsData();
					else {
						BonusEventDialog dialog = new BonusEventDialog(this,
								563,
								eventInfo);
						dialog.show();
					}
				}
			} else
				Toast.makeText(this,
						new StringBuilder(getString(R.string.event_level))
								.toString(), Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {

		}
	}

	private void syncAndLoadGlobalEventsData() {
		loadNextScreen = true;
		screenNumber = 20;
		loadNextScreen(screenNumber);

	}

	/**
	 * Shows the loading dialog, fetches events on a worker thread, then posts showEventsRunnable
	 * so the dialog closes and the result shows on the main thread.
	 */
	private void loadGlobalEventsFromServer() {
		try {
			waitDialog = new ProgressDialog(this);
			waitDialog.setMessage(new StringBuilder(
					getString(R.string.msg_load_events)).append("...")
					.toString());
			waitDialog.setIndeterminate(true);
			waitDialog.show();
		} catch (Exception ex) {
			;
		}
		try {
			Thread t = new Thread() {
				public void run() {
					loadEvents();
					uiHandler.post(showEventsRunnable);
				}
			};
			t.start();
		} catch (Error error) {

		}
	}

	private void loadEvents() {

		try {
			// Goals are cleared first, so if the request or parse fails the dialog finds no goals
			// and reports no events instead of showing old ones.
			CoreConstants.EVENT_INFOLIST.get(0).setGlobalEventGoalsInfo(null);
			CoreConstants.EVENT_INFOLIST.get(0).setPersonalEventGoalsInfo(null);
		} catch (Exception ex) {

		}
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId",
					new StringBuilder(String.valueOf(CoreConstants.GANG_INFO
							.getId())).toString());

			// A failed request leaves the response empty, and the parse below is still attempted
			// on it.
			response = ConnectionManager.sendRequest(
					"getglobaeventsinfo.aspx", params);
		} catch (GWException e) {

		}

		try {
			XMLResponseParser.getEventList(response);
		} catch (GWException e) {

		}
	}

	final Runnable showEventsRunnable = new Runnable() {
		public void run() {
			showGlobalEventsDialog();
		}
	};

	/**
	 * Shows the global event dialog with request code 561 when the first event has personal or
	 * global goals; otherwise a toast, and only then is Constants.isEventTapped cleared so the
	 * button works again.
	 */
	private void showGlobalEventsDialog() {
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception ex) {

		}
		if (CoreConstants.EVENT_INFOLIST != null
				&& CoreConstants.EVENT_INFOLIST.size() > 0
				&& CoreConstants.EVENT_INFOLIST.get(0) != null) {
			if (CoreConstants.EVENT_INFOLIST.get(0).getPersonalEventGoalsInfo() != null
					|| CoreConstants.EVENT_INFOLIST.get(0)
							.getGlobalEventGoalsInfo() != null) {
				GlobalEventDialog dialog = new GlobalEventDialog(
						this,561,
						CoreConstants.EVENT_INFOLIST.get(0));
				dialog.show();
				return;
			} else
				Toast.makeText(this, "No events available at this time.",
						Toast.LENGTH_SHORT).show();
		} else
			Toast.makeText(this, "No events available at this time.",
					Toast.LENGTH_SHORT).show();
		Constants.isEventTapped = false;
	}

	/**
	 * Requests the weapon list with type 1 and passes the response to
	 * XMLResponseParser.getWeaponsList. isByThread true keeps errors silent; false shows a dialog
	 * whose OK restarts the game, shown through runOnUiThread because this runs on a worker
	 * thread.
	 */
	private void loadWeaponsForTutuorial(final boolean isByThread) {
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId",
					new StringBuilder(String.valueOf(CoreConstants.GANG_INFO
							.getId())).toString());
			params.put("type", "1");

			response = ConnectionManager.sendRequest("getWeaponsList.aspx",
					params);
		} catch (GWException e) {
			if (!isByThread) {
				try {
					errorMsg = getString(R.string.msg_load_weapons_unable);
					final AlertDialog.Builder errorDialog = new AlertDialog.Builder(
							this)
							.setTitle(getString(R.string.dialog_title))
							.setMessage(getString(R.string.gps_data_settings))
							.setPositiveButton(getString(R.string.txt_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											restartGame();
										}
									});
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								errorDialog.show();
							} catch (Exception ex) {
							}
						}
					});
				} catch (Exception ex) {

				}
			}
		}

		if (!response.equals("")) {
			try {
				// An empty string from the parser means success; a non-empty one is an error
				// message.
				errorMsg = XMLResponseParser.getWeaponsList(response);
				if (errorMsg.equals("")) {
				} else {
					if (!isByThread) {
					}
				}
			} catch (GWException e) {
			}
		} else if (response.equals("")) {
			if (!isByThread) {
				try {
					final AlertDialog.Builder errorDialog = new AlertDialog.Builder(
							this)
							.setTitle(getString(R.string.dialog_title))
							.setMessage(getString(R.string.gps_data_settings))
							.setPositiveButton(getString(R.string.txt_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											restartGame();
										}
									});
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								errorDialog.show();
							} catch (Exception ex) {
							}
						}
					});
				} catch (Exception ex) {
				}
			}
		}
		// Closes the tutorial wait dialog whatever the outcome.
		try {
			if (waitDialogTutorial != null) {
				waitDialogTutorial.dismiss();
			}
		} catch (Exception ex) {

		}

	}

	/**
	 * Requests the gang's properties with myStats 1 and, on a non-empty response, parses them and
	 * copies CoreConstants.PROPERTIES into the gang info; failures leave the list as it was.
	 */
	private void loadPropertiesfromServer() {
		String response = "";
		try {

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId",
					new StringBuilder(String.valueOf(CoreConstants.GANG_INFO
							.getId())).toString());
			params.put("myStats", "1");
			response = ConnectionManager.sendRequest(
					"getPropertyInfo.aspx", params);
		} catch (GWException e) {

		}

		if (!response.equals("")) {
			try {
				XMLResponseParser.getPropertiesList(response);
				CoreConstants.GANG_INFO.setPropertiesList(CoreConstants.PROPERTIES);
			} catch (GWException e) {
			}

		}
	}

	// ============== what to do on activity result after a new activity return
	// the control ======
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results by request code: 9898 PlayHaven, 562 shout-out, RC_REQUEST billing, 2029
		// godfather, 1901 gang info, 2010 to 2020 the synced game screens, plus gang-group jumps
		// flagged in Constants. Several branches can run for one result, and the launcher scan
		// runs for every result that gets past the early returns.
		try {
			if (requestCode == 9898) {
				getPHVGP(data);
			}
			// When the shout-out screen returns naming an event dialog, the event flow reopens on
			// the main thread and the rest of this method, including the super call, is skipped.
			if (requestCode == 562
					&& data != null) {
				// A result without extras or without a screen entry throws here, and the catch
				// then skips every later branch.
				String screen = data.getExtras().getString("screen");
				if (screen.equals("BonusEventDialog")
						|| screen.equals("GlobalEventDialog")) {
					openEventDialog();
					return;
				}
			}
			if (requestCode == RC_REQUEST) {
				Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode
						+ "," + data);
				if (mHelper == null)
					return;
				// Pass on the activity result to the helper for handling
				if (!mHelper.handleActivityResult(requestCode, resultCode,
						data)) {
					// not handled, so handle it ourselves
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}

			// Lists launcher apps and, when the package compared below is installed, shows a
			// dialog whose OK closes the dashboard.
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> pkgAppsList = this.getPackageManager()
					.queryIntentActivities(mainIntent, 0);
			for (ResolveInfo resInfo : pkgAppsList) {
				if (resInfo.activityInfo.packageName
						.equals("com.cih.gamecih")) {
					AlertDialog.Builder errorDialog = new AlertDialog.Builder(
							this)
							.setTitle(getString(R.string.dialog_title))
							.setMessage(
									"Game was unable to resolve the conflict between a recently installed program and NAW.")
							.setPositiveButton(getString(R.string.txt_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									});
					errorDialog.show();
				}
			}
			// The thread only posts displayUI, so the refresh runs on the main thread after this
			// method returns.
			if (requestCode == 2029) {
				try {
					Thread t = new Thread() {
						public void run() {
							uiHandler.post(displayUI);
						}
					};
					t.start();
					if (waitDialogTutorial != null) {
						waitDialogTutorial.dismiss();
					}
				} catch (Exception ex) {

				}
			}
			if (requestCode == 1901
					&& resultCode == RESULT_OK) {

				// A reset empties the pending sync delta in memory and on disk, then a dialog
				// whose quit button stops the conflict timer and closes the screen.
				boolean resetAccount = data.getExtras().getBoolean(
						"resetAccount");

				if (resetAccount) {

					CoreConstants.SYNCDATA = new SyncInfo();
					DataReaderWriter.writeDeltaInFile(this,
							CoreConstants.SYNCDATA);

					/*
					 * cancel the timer task before closing the activity
					 */
					AlertDialog.Builder resetDialog = new AlertDialog.Builder(
							DashBoard.this)
							.setTitle(getString(R.string.dialog_title))
							.setMessage(getString(R.string.msg_account_reset))
							.setPositiveButton(getString(R.string.txt_quit),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												timer.cancel();
											} catch (Exception ex) {

											}
											timer = null;
											isStopped = true;
											finish();
										}
									});

					resetDialog.show();

				}
			}

			// For these codes, changed SYNCDATA outside the tutorial gets a progress dialog; if an
			// earlier sync is still running the method returns, and that sync's completion closes
			// this dialog because it dismisses whatever waitDialog holds.
			if (requestCode == 2010
					|| requestCode == 2011
					|| requestCode == 2012
					|| requestCode == 2013
					|| requestCode == 2014
					|| requestCode == 2015
					|| requestCode == 2016
					|| requestCode == 2017
					|| requestCode == 2019
					|| requestCode == 2020) {
				if (CoreConstants.SYNCDATA.getIsChanged()
						&& !Constants.TUTORIAL_MODE) {
					try {
						if (waitDialog != null) // one a sync still running showed is replaced, not left open
							waitDialog.dismiss();
						waitDialog = new ProgressDialog(this);
						waitDialog
								.setMessage(new StringBuilder(
										getString(R.string.msg_syncing_stats))
										.append("...").toString());
						waitDialog.setIndeterminate(true);
						waitDialog.show();
					} catch (Exception ex) {

					}

				}
				// Returning here also skips the gang-group checks and the super call below.
				if (isSyncing)
					return;

				// Tutorial results record which screen returned so displayUI can choose the next
				// step; other codes leave the previous value in place.
				if (Constants.TUTORIAL_MODE) {
					if (requestCode == 2010)
						fromWhichScreen = "job";
					else if (requestCode == 2011)
						fromWhichScreen = "weapon";
					else if (requestCode == 2013)
						fromWhichScreen = "fight";
				}

				// The sync runs for each listed result, and syncToServer does nothing when nothing
				// changed; the post afterwards opens a pending screen or refreshes the dashboard.
				Thread t = new Thread() {
					public void run() {
						syncToServer();
						if (loadNextScreen)
							uiHandler.post(displayNextScreen);
						else
							uiHandler.post(displayUI);
					}
				};
				t.start();
			}
			// When the gang-groups screen sets Constants.GOTO_GANGGROUP it is reopened through
			// loadNextScreen; GOTO_MYGANGGROUP below opens the player's own gang group after any
			// result.
			if (requestCode == 2017
					&& Constants.GOTO_GANGGROUP) {
				Constants.GOTO_GANGGROUP = false;
				loadNextScreen = true;
				screenNumber = 17;
				loadNextScreen(screenNumber);
			}
			if (Constants.GOTO_MYGANGGROUP) {
				Constants.GOTO_MYGANGGROUP = false;
				loadNextScreen = true;
				screenNumber = 18;
				loadNextScreen(screenNumber);
			}
		} catch (Exception ex) {

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Weapons, properties and jobs use the same sync-first path as the other buttons.
	 */
	private void loadWeapons() {
		loadNextScreen = true;
		screenNumber = 2;
		loadNextScreen(screenNumber);
	}

	private void loadProperties() {
		loadNextScreen = true;
		screenNumber = 3;
		loadNextScreen(screenNumber);
	}

	private void loadJobs() {
		loadNextScreen = true;
		screenNumber = 4;
		loadNextScreen(screenNumber);
	}

	/**
	 * With unsynced changes it shows the sync dialog and syncs on a worker thread, and
	 * updateUIAfterSync opens the screen only if the push succeeded. Without changes it clears
	 * loadNextScreen and opens the screen at once. Example: screen 2 with no changes opens Weapons
	 * with request code 2011 now; with changes, after a successful push. Screen 0 matches no
	 * branch.
	 */
	private void loadNextScreen(int nextScreen) {

		if (CoreConstants.SYNCDATA.getIsChanged()) {

			try {
				// One shown already (onActivityResult's sync) is replaced, not left open.
				if (waitDialog != null)
					waitDialog.dismiss();
				waitDialog = new ProgressDialog(this);
				waitDialog.setMessage(new StringBuilder(
						getString(R.string.msg_syncing_stats)).append("...")
						.toString());
				waitDialog.setIndeterminate(true);
				waitDialog.show();
			} catch (Exception ex) {

			}

			// A running sync posts its own completion, which dismisses the dialog just shown and,
			// on success, opens screenNumber, since the caller set both fields before this call.
			if (isSyncing)
				return;

			Thread t = new Thread() {
				public void run() {
					syncToServer();

					if (loadNextScreen)
						uiHandler.post(displayNextScreen);
				}
			};
			t.start();

		}

		else {
			loadNextScreen = false;
			// Screen 1 opens SelectNationToFight here, while the after-sync path in
			// updateUIAfterSync opens Fight directly.
			if (nextScreen == 1) {
				startActivityForResult(new Intent(this,
						SelectNationToFight.class),
						2013);
			} else if (nextScreen == 2) {
				startActivityForResult(new Intent(this, Weapons.class),
						2011);
			}
			else if (nextScreen == 3) {
				startActivityForResult(new Intent(this, Properties.class),
						2012);
			} else if (nextScreen == 4) {
				Settings.ClearJobsList();
				startActivityForResult(new Intent(this, Jobs.class),
						2010);
			}

			else if (nextScreen == 5) {
				startActivityForResult(new Intent(this, Hitlist.class),
						2014);
			} else if (nextScreen == 6) {
				Intent bank = new Intent(this, Bank.class);
				startActivity(bank);
			} else if (nextScreen == 7) {
				startActivityForResult(new Intent(this, GodfatherNew.class),
						2029);
			} else if (nextScreen == 8) {
				Intent doctor = new Intent(this, Doctor.class);
				startActivity(doctor);
			} else if (nextScreen == 9) {
				Intent leaderBoard = new Intent(this, LeaderBoard.class);
				startActivity(leaderBoard);
			} 
			else if (nextScreen == 10) {
				gotoNewsActivity();
			} else if (nextScreen == 11) {
				Intent invitations = new Intent(this, Invitations.class);
				startActivity(invitations);
			} else if (nextScreen == 12) {
				startActivityForResult(new Intent(this, ShoutOut.class),
						562);
			} else if (nextScreen == 13) {
				Intent myWall = new Intent(this, MyWall.class);

				startActivity(myWall);
			} else if (nextScreen == 14) {
				Intent armyLB = new Intent(this, ArmyLeaderBoard.class);
				startActivity(armyLB);
			} else if (nextScreen == 15) {
				startActivityForResult(new Intent(this, Recruit.class),
						2015);
			} else if (nextScreen == 16) {
				startActivityForResult(new Intent(this, Training.class),
						2016);
			} else if (nextScreen == 17) {
				startActivityForResult(new Intent(this,
						GangGroupsActivity.class),
						2017);
			} else if (nextScreen == 18) {
				gotoVisitGangGroupActivity();
			} else if (nextScreen == 19) {
				gotoWatchListActivity();
			}
			// Screen 20 is not an activity: it starts the global event download.
			if (nextScreen == 20)
				loadGlobalEventsFromServer();
		}
	}

	private void gotoNewsActivity() {
		Intent i = new Intent(this, News.class);
		startActivityForResult(i, 2020);
	}

	private void gotoWatchListActivity() {
		Intent i = new Intent(this, MyGang.class);
		startActivityForResult(i, 2019);
	}

	/**
	 * Opens the player's own gang group with request code 2017, so its result also passes the
	 * gang-group check in onActivityResult.
	 */
	private void gotoVisitGangGroupActivity() {
		Intent i = new Intent(this, VisitGangGroupActivity.class);
		i.putExtra("gangGroupId", CoreConstants.GANG_INFO.getGangGroupId());
		i.putExtra("action", "myGang");
		i.putExtra("isGangTutorial", false);
		startActivityForResult(i, 2017);
	}

	/**
	 * Synchronized on the activity, so two worker threads never push at once. Current energy,
	 * stamina, health, upkeep and income are copied from GANG_INFO just before sending. On success
	 * status becomes "success" and a fresh SyncInfo starts the next delta; on failure the old one
	 * is kept for a retry. If CoreConstants.restart is set, the delta is cleared on disk and
	 * StartGame replaces this screen.
	 */
	synchronized private void syncToServer() {

		boolean isChanged = CoreConstants.SYNCDATA.getIsChanged();

		if (isChanged) {
			isSyncing = true;

			CoreConstants.SYNCDATA.setCurrentEnergy(CoreConstants.GANG_INFO.getCurrentEnergy());
			CoreConstants.SYNCDATA.setCurrentStamina(CoreConstants.GANG_INFO.getCurrentStamina());
			CoreConstants.SYNCDATA.setCurrentHealth(CoreConstants.GANG_INFO.getCurrentHealth());
			CoreConstants.SYNCDATA.setUpkeep(CoreConstants.GANG_INFO.getUpkeep());
			CoreConstants.SYNCDATA.setIncome(CoreConstants.GANG_INFO.getIncome());
			if (Sync.syncDataToServer("gw_syncRequest.aspx",
					Constants.DEVICE_IDENTIFIER)) {
				status = "success";
				Log.d("Status", status);
				CoreConstants.SYNCDATA = new SyncInfo();
			}

			if (CoreConstants.restart) {
				CoreConstants.SYNCDATA = new SyncInfo();
				DataReaderWriter.writeDeltaInFile(this, CoreConstants.SYNCDATA);
				startActivity(new Intent(this, StartGame.class));
				finish();
			}

			isSyncing = false;

		}

	}

	final Runnable displayNextScreen = new Runnable() {
		public void run() {
			updateUIAfterSync();
		}
	};

	/**
	 * Runs on the main thread after a sync. It closes the sync dialog, stops if a restart is
	 * pending, and opens the pending screen only when status is "success", clearing status for the
	 * next round; a failed sync clears Constants.isEventTapped instead. Only screens 1 to 4 reset
	 * screenNumber to 0. The sync-failure dialog is checked in every case but restart.
	 */
	private void updateUIAfterSync() {
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception ex) {

		}

		if (CoreConstants.restart)
			return;

		if (loadNextScreen) {
			loadNextScreen = false;
			if (status.equals("success")) {
				status = "";// initialize to be reused again
				if (screenNumber == 1) {
					screenNumber = 0;
					startActivityForResult(new Intent(this, Fight.class),
							2013);
				} else if (screenNumber == 2) {
					screenNumber = 0;
					startActivityForResult(new Intent(this, Weapons.class),
							2011);
				} else if (screenNumber == 3) {
					screenNumber = 0;
					startActivityForResult(new Intent(this, Properties.class),
							2012);
				} else if (screenNumber == 4) {
					screenNumber = 0;
					Settings.ClearJobsList();

					startActivityForResult(new Intent(this, Jobs.class),
							2010);
				} else if (screenNumber == 5) {
					startActivityForResult(new Intent(this, Hitlist.class),
							2014);
				} else if (screenNumber == 6) {
					Intent bank = new Intent(this, Bank.class);
					startActivity(bank);
				} else if (screenNumber == 7) {
					startActivityForResult(
							new Intent(this, GodfatherNew.class),
							2029);
				} else if (screenNumber == 8) {
					Intent doctor = new Intent(this, Doctor.class);
					startActivity(doctor);
				} else if (screenNumber == 9) {
					Intent leaderBoard = new Intent(this, LeaderBoard.class);
					startActivity(leaderBoard);
				}

				else if (screenNumber == 10) {
					gotoNewsActivity();
				} else if (screenNumber == 11) {
					Intent invitations = new Intent(this, Invitations.class);
					startActivity(invitations);
				} else if (screenNumber == 12) {
					startActivityForResult(new Intent(this, ShoutOut.class),
							562);
				} else if (screenNumber == 13) {
					Intent myWall = new Intent(this, MyWall.class);
					startActivity(myWall);
				}
				else if (screenNumber == 14) {
					Intent armyLB = new Intent(this, ArmyLeaderBoard.class);
					startActivity(armyLB);
				} else if (screenNumber == 15) {
					startActivityForResult(new Intent(this, Recruit.class),
							2015);
				} 
				else if (screenNumber == 16) {
					startActivityForResult(new Intent(this, Training.class),
							2016);
				} else if (screenNumber == 17) {
					startActivityForResult(new Intent(this,
							GangGroupsActivity.class),
							2017);
				} else if (screenNumber == 18) {
					gotoVisitGangGroupActivity();
				} else if (screenNumber == 19) {
					gotoWatchListActivity();
				}
				if (screenNumber == 20)
					loadGlobalEventsFromServer();
			} else
				Constants.isEventTapped = false;

		}
		syncFailDialog();

	}

	/**
	 * Shown while CoreConstants.IS_SYNC_FAIL is set: retry runs syncAgain, and cancel writes the
	 * pending delta to disk and clears the flag.
	 */
	private void syncFailDialog() {
		if (CoreConstants.IS_SYNC_FAIL)
			try {
				final AlertDialog.Builder syncFailDialog = new AlertDialog.Builder(
						this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(getString(R.string.msg_sync_fail))
						.setPositiveButton("Retry",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										syncAgain();
									}

								}).setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										DataReaderWriter.writeDeltaInFile(
												DashBoard.this,
												CoreConstants.SYNCDATA);
										CoreConstants.IS_SYNC_FAIL = false;
									}
								});
				syncFailDialog.show();
			} catch (Exception ex) {

			}
	}

	/**
	 * Follows loadNextScreen's sync path with a one-second pause after the push, then posts
	 * displayNextScreen if a screen is pending or displayUI otherwise; with no changed data it
	 * does nothing and IS_SYNC_FAIL stays as it was.
	 */
	private void syncAgain() {
		if (CoreConstants.SYNCDATA.getIsChanged())// Check if it is allowed to
													// make sync request
		{
			try {
				if (waitDialog != null)
					waitDialog.dismiss();
				waitDialog = new ProgressDialog(this);
				waitDialog.setMessage(new StringBuilder(
						getString(R.string.msg_syncing_stats)).append("...")
						.toString());
				waitDialog.setIndeterminate(true);
				waitDialog.show();
			} catch (Exception ex) {

			}

			// As in loadNextScreen, a sync already in flight closes this dialog when its
			// completion runs.
			if (isSyncing)
				return;
			Thread t = new Thread() {
				public void run() {
					try {
						syncToServer();
						sleep(1000);
					} catch (Exception e) {
						Log.e("syncAgain: ", e.getMessage());
					}
					if (loadNextScreen) {
						uiHandler.post(displayNextScreen);
					} else {
						uiHandler.post(displayUI);
					}
				}
			};
			t.start();

		}
	}

	/**
	 * Main-thread refresh after a sync or a returning screen: redraws the army flag, offers a
	 * retry if the sync failed, closes both wait dialogs, shows any category offer reached and, in
	 * tutorial mode, the next step.
	 */
	final Runnable displayUI = new Runnable() {
		public void run() {
			Settings.setFlageBackground(
					(ImageView) findViewById(R.id.ImageViewArmyFlag),
					CoreConstants.GANG_INFO.getMyArmy().getArmyId());
			syncFailDialog();
			try {
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
				if (waitDialogTutorial != null) {
					waitDialogTutorial.dismiss();
				}
				EventsUtils.showAchievedCategoryOfferAfterSync(DashBoard.this,true);
				if (Constants.TUTORIAL_MODE) {
					// Each tutorial step repeats its hint until its Constants flag is set, then
					// moves on: jobs to weapons, weapons to fight while marking the weapon bought,
					// and fight to godfather once any fight is won or lost.
					if (fromWhichScreen == "job") {
						if (!Constants.jobs_tutorial)
							openTutorialDialog(getString(R.string.txt_jobs_h),
									getString(R.string.msg_jobs_info));
						else {
							Constants.jobs_tutorial = false;
							openTutorialDialog(
									getString(R.string.txt_weapons_h),
									getString(R.string.msg_weapons_info));
						}
					} else if (fromWhichScreen == "weapon") {
						CoreConstants.GANG_INFO
								.setWeaponPurchasedForTutorial(true);
						if (!Constants.weapon_tutorial) {
							openTutorialDialog(
									getString(R.string.txt_weapons_h),
									getString(R.string.msg_weapons_info));
						} else {
							Constants.weapon_tutorial = false;
							openTutorialDialog(
									getString(R.string.txt_fight_h),
									getString(R.string.msg_fight_info));
						}
					}
					else if (fromWhichScreen == "fight") {
						if (CoreConstants.GANG_INFO.getFightsLost() == 0
								&& CoreConstants.GANG_INFO.getFightsWon() == 0)
							openTutorialDialog(getString(R.string.txt_fight_h),
									getString(R.string.msg_fight_info));
						else {
							Constants.fight_tutorial = false;
							openTutorialDialog(
									getString(R.string.txt_godfather_h),
									getString(R.string.msg_godfather_info));
						}
					} else {
						if (!Constants.godfather_tutorial) {
							openTutorialDialog(
									getString(R.string.txt_godfather_h),
									getString(R.string.msg_godfather_info));
						}
					}

				}
			} catch (Exception ex) {

			}
		}
	};

	/**
	 * Opens the help page in the browser, stops the conflict timer and closes the dashboard; if
	 * the browser cannot open, the exception skips the rest and the screen stays.
	 */
	private void openHelpPage() {
		try {
			Intent browser = new Intent(Intent.ACTION_VIEW, Uri
					.parse(CoreConstants.HELP_PAGE_URL));
			startActivity(browser);
			try {
				timer.cancel();
			} catch (Exception ex) {

			}
			timer = null;
			isStopped = true;
			finish();
		} catch (Exception ex) {

		}
	}

	/**
	 * Unlike help, the tips page leaves the dashboard open.
	 */
	private void openTipsPage() {
		try {
			Intent browser = new Intent(Intent.ACTION_VIEW, Uri
					.parse(CoreConstants.TIPS_PAGE_URL));
			startActivity(browser);
		} catch (Exception ex) {

		}
	}

	/**
	 * Uses the same exit steps as openHelpPage.
	 */
	private void openCompanyPage() {
		try {
			Intent browser = new Intent(Intent.ACTION_VIEW, Uri
					.parse(CoreConstants.GAMEBOSS_MARKET_URL));
			startActivity(browser);
			try {
				timer.cancel();
			} catch (Exception ex) {

			}
			timer = null;
			isStopped = true;
			finish();
		} catch (Exception ex) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back during a sync shows the wait dialog and consumes the key so the screen cannot close
		// mid-sync; in the tutorial it asks through ExitGameDialog and consumes it; otherwise it
		// stops the conflict timer and finishes.
		boolean isKeyDown = false;
		try {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// To make the user wait while thread is processing
				if (isSyncing)
				{
					try {
						if (waitDialog != null)
							waitDialog.dismiss();
						waitDialog = new ProgressDialog(this);
						waitDialog.setTitle("Wait");
						waitDialog
								.setMessage(new StringBuilder(
										getString(R.string.msg_syncing_stats))
										.append("...").toString());
						waitDialog.setIndeterminate(true);
						waitDialog.show();
					} catch (Exception ex) {

					}
					return true;
				}
				if (Constants.TUTORIAL_MODE) {
					ExitGameDialog mExitGameDialog = new ExitGameDialog(this,
							3);
					mExitGameDialog.show();
					
					return true;
				} 
				else 
				{

					/*
					 * cancel the timer task before closing the activity
					 */
					try {
						timer.cancel();
					} catch (Exception ex) {

					}
					timer = null;
					isStopped = true;
					finish();
				}

				
			} 
			// Home gets the same stop-and-finish steps as back outside the tutorial.
			if (keyCode == KeyEvent.KEYCODE_HOME) {
				/*
				 * cancel the timer task before closing the activity
				 */
				try {
					timer.cancel();
				} catch (Exception ex) {

				}
				timer = null;
				isStopped = true;
				finish();
			}
		} catch (Exception ex) {

		}
		// isKeyDown stays false, so keys not consumed above go to the superclass.
		return isKeyDown==true?isKeyDown:super.onKeyDown(keyCode, event);

	}

	/*
	 * Function to show wait dialog
	 */
	public void showWaitDialog() {
		// Creates the tutorial wait dialog once and reuses it, showing it only if it is not
		// already visible.
		try {
			if (waitDialogTutorial == null) {
				waitDialogTutorial = new ProgressDialog(this);
				waitDialogTutorial
						.setMessage(new StringBuilder(
								getString(R.string.msg_action_perform))
								.append("...").toString());
				waitDialogTutorial.setIndeterminate(true);
				if (!waitDialogTutorial.isShowing())
					waitDialogTutorial.show();
			} else {
				if (!waitDialogTutorial.isShowing())
					waitDialogTutorial.show();
			}
		} catch (Exception ex) {

		}

	}

	@Override
	public void onPause() {
		// Stops the refresh thread so no counter updates are posted while the screen is hidden;
		// isPaused tells onResume to restart it.
		isPaused = true;
		StopUiThread();
		super.onPause();
	}

	/**
	 * Opens the error report screen with the conflicting package name and closes the dashboard;
	 * the conflict scan also calls it from its timer thread.
	 */
	private void reportErr(String packageName) {
		Intent reportErr = new Intent(this, ReportErr.class);
		reportErr.putExtra("packageName", packageName);
		startActivity(reportErr);
		finish();
	}

	/**
	 * This method requests server to get the latest Weapon List for the current
	 * user
	 */
	private void checkWeaponsList(final boolean isBackground) {
		// Downloads weapons on a new thread only when the gang has none; isBackground true, from
		// onResume, keeps errors silent, and false, from onCreate, lets them show the restart
		// dialog.
		try {

			List<WeaponInfo> weaponsList = CoreConstants.GANG_INFO.getWeaponsList();
			if (weaponsList == null || weaponsList.size() == 0) {
				Thread t = new Thread() {
					public void run() {
						loadWeaponsForTutuorial(isBackground);
					}
				};
				t.start();
			}
		} catch (Exception ex) {

		}
	}

	@Override
	public void onResume() {
		Log.i("dalvikvm", "Dashboard.java onResume");
		System.gc();
		Constants.finish = false;
		// Non-tutorial resumes refill missing weapons and properties in the background.
		if (!Constants.TUTORIAL_MODE) {
			checkWeaponsList(true);
			checkPropertiesList();
		}
		stopAnimateNewText();

		// Only after a pause: the conflict check runs again and either reports the app or restarts
		// the refresh thread and reloads stats, and the scroll view returns to the top.
		if (isPaused) {

			// Game Cheat Blocker Choori Check
			final String packageName = Settings.checkGameChoori(this);

			if (packageName != null && !packageName.equals("")) {
				reportErr(packageName);
				isStopped = false;

			} else {
				StartUiThread();
				loadAndDisplayUserData();
			}
			try {// Scroll the screen to top
				((ScrollView) findViewById(R.id.scrollHome)).scrollTo(0, 0);
			} catch (Exception ex) {

			}
			isPaused = false;
		}
		// Runs any purchase queued in Constants.inAppId, for example by getPHVGP.
		inappProcess();

		super.onResume();
	}

	/**
	 * Google copies the id into SKU and clears Constants.inAppId before launching, so a later
	 * resume cannot launch it again; with mHelper null the id is still cleared and nothing starts.
	 * Amazon sends the id and then clears it. Without billing support the id is dropped after a
	 * message.
	 */
	private void inappProcess() {
		if (!Constants.inAppId.equals("") && billingSupported) {
			if (Constants.MARKET_SERVER == Constants.GOOGLE_SERVER) {
				SKU = Constants.inAppId;
				Constants.inAppId = "";
				String payload = "";

				if (mHelper != null) {
					try {
						mHelper.launchPurchaseFlow(this, SKU, RC_REQUEST,
								mPurchaseFinishedListener, payload);
					} catch (Exception ex) {

					}
				}
			} else if (Constants.MARKET_SERVER == Constants.AMAZOM_SERVER) {
				PurchasingManager.initiatePurchaseRequest(Constants.inAppId);
				Constants.inAppId = "";
			}
		} else if (!Constants.inAppId.equals("") && !billingSupported) {
			showMsgDialog(getString(R.string.msg_inapp_billing_not_supported));
			Constants.inAppId = "";
		}
	}

	/**
	 * Loads properties on a worker thread only when the gang has none.
	 */
	private void checkPropertiesList() {
		try {
			if (CoreConstants.GANG_INFO.getPropertiesList() == null
					|| CoreConstants.GANG_INFO.getPropertiesList().size() == 0) {
				Thread t = new Thread() {
					public void run() {
						loadPropertiesfromServer();
					}
				};
				t.start();
			}
		} catch (Exception ex) {

		}
	}

	@Override
	public void onStop() {

		isStopped = true;
		super.onStop();
	}

	@Override
	protected void onStart() {
		// Registers an Amazon billing observer on each start of the Amazon build, and preloads the
		// PlayHaven placement until one has been shown.
		super.onStart();
		if (Constants.MARKET_SERVER == Constants.AMAZOM_SERVER) {
			// Create a new instance of AmazonBillingObserver
			AmazonBillingObserver amazonBillingObserver = new AmazonBillingObserver(
					this);
			PurchasingManager.registerObserver(amazonBillingObserver);
		}
		try {
			if (!isContentLoaded) {
				PHrequest.setListener(this);
				PHrequest.preload(this);
			}
		} catch (Exception ex) {

		}
	}

	@Override
	public void onRestart() {
		if (isStopped)
			isStopped = false;
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Tears down drawables, the wake lock, the timer service, the conflict timer, the Google
		// billing helper and the offer countdown; the lock, timer, helper and countdown each sit
		// in their own try, so one failure there does not stop the rest.
		Settings.unbindDrawables(findViewById(R.id.Root_Home));
		System.gc();
		super.onDestroy();

		try {
			wl.release();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		stopService(new Intent(this, updateTimer.class));
		try {
			timer.cancel();
		} catch (Exception ex) {

		}
		timer = null;

		// The helper is disposed only above SDK version 3 in the Google build; nulling it makes
		// pending billing callbacks return early.
		if (Constants.CURRENT_SDK_VERSION > 3
				&& Constants.MARKET_SERVER == Constants.GOOGLE_SERVER)
			try {
				if (mHelper != null) {
					mHelper.dispose();
					mHelper = null;
				}
			} catch (Exception ex) {

			}
		try {
			customTimer.cancle();
		} catch (Exception ex) {

		}
	}

	/**
	 * Stores the default display size in Settings.ScreenSize, which loadAndDisplayUserData reads
	 * for the gang name margin, and builds full-screen layout params; the 320 by 480 fallback
	 * applies only if those params are null.
	 */
	public void setResolution() {
		Display display = getWindowManager().getDefaultDisplay();

		Settings.ScreenSize.WIDTH = display.getWidth();
		Settings.ScreenSize.HEIGHT = display.getHeight();

		Settings.SCREEN_RESOLUTION = new LinearLayout.LayoutParams(
				new ViewGroup.MarginLayoutParams(display.getWidth(), display
						.getHeight()));

		if (Settings.SCREEN_RESOLUTION == null)
			Settings.SCREEN_RESOLUTION = new LinearLayout.LayoutParams(
					new ViewGroup.MarginLayoutParams(320,
							480));

	}

	// Periodically search for cheat tools
	private void startSearchGameCIH() {
		// Replaces the timer field; scans run on the timer thread, and a hit starts the report
		// screen and finishes the dashboard from there.
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {

				final String packageName = Settings.checkGameChoori(DashBoard.this);

				if (packageName != null && !packageName.equals("")) {

					reportErr(packageName);
				}
			}
		}, 0, 120000);

	}

	/**
	 * Saves the purchase together with Constants.isFromDialog before any network call, so a
	 * failure leaves a record that onCreate resends, then starts verification as a first-time
	 * call.
	 */
	public void onPurchaseStateChanged(final String productId,
			final String orderId, final String signedData,
			final String signature) {

		Log.i("InAppPurchase", "purchase state changed: " + productId);

		/* ---------- saving inapp data to phone s memory ----*/
		InappResponseInfo inappResponseInfo = new InappResponseInfo(productId,
				orderId, signedData, signature, Constants.isFromDialog);
		UserData.saveInappJson(this, "md_userdata",
				inappResponseInfo);

		callToServerToUpdateRPs(productId, orderId, signedData, signature,
				Constants.isFromDialog, true);
	}

	/**
	 * 
	 * @param productId
	 *            -product id
	 * @param orderId
	 *            -order id
	 * @param signedData
	 *            -signed data
	 * @param signature
	 *            -signature
	 * @param isFirstTime
	 *            -is this function is called for first time
	 */
	private void callToServerToUpdateRPs(final String productId,
			final String orderId, final String signedData,
			final String signature, final boolean isFromMonetizationDialog,
			final boolean isFirstTime) {
		// Replaces the wait dialog and, on the first call only, fires the Tapstream purchase event
		// with quantity from Constants.RPINFO's respect points, default 1, clearing RPINFO; 50
		// respect points send quantity 50. Verification then runs on a worker thread, which posts
		// updateUI to billingHandler so showResponseMsg runs on the main thread.
		dismissWaitDialog();
		showWaitDialog("Please wait...");
		if (isFirstTime) {
			int quantity = 1;
			/*
			 * fire the tapstream purchase event
			 */
			try {

				if (Constants.RPINFO != null) {
					quantity = (int) Constants.RPINFO.getRespectPoints();
					Constants.RPINFO = null;
				}
				Event event = new Event(orderId, productId, quantity);
				Tapstream tracker = Tapstream.getInstance();
				tracker.fireEvent(event);
			} catch (Exception ex) {

			}
		}

		Thread t = new Thread() {
			public void run() {
				sendUpdateRequest(productId, orderId, signedData, signature,
						isFromMonetizationDialog);
				billingHandler.post(updateUI);
			}

		};
		t.start();
	}

	/**
	 * Acts on transactionStatusNew: 1 and 0 clear the saved purchase record and show success or
	 * already-recorded, while -1 saves the record back and offers a retry that resends it. Other
	 * codes show nothing. The status is then reset to -1, so a later parse failure reads as
	 * missed.
	 */
	public void showResponseMsg() {

		try {

			if (waitDialog != null)
				waitDialog.dismiss();
			dismissWaitDialog();
		} catch (Exception ex) {

		}
		final String msgResponse;
		InappResponseInfo inappResponseInfo = UserData.getInappJson(this,
				"md_userdata");
		if (transactionStatusNew == 1) {
			msgResponse = getString(R.string.msg_transaction_success);
			inappResponseInfo = null;
			UserData.saveInappJson(this, "md_userdata",
					inappResponseInfo);
			showDialog(msgResponse);

		} else if (transactionStatusNew == 0) {
			msgResponse = getString(R.string.msg_inappalready_recorded);
			inappResponseInfo = null;
			UserData.saveInappJson(this, "md_userdata",
					inappResponseInfo);
			showDialog(msgResponse);
		} else if (transactionStatusNew == -1) {
			msgResponse = getString(R.string.msg_inapp_missed);

			UserData.saveInappJson(this, "md_userdata",
					inappResponseInfo);
			showDialogWithRetry(msgResponse, inappResponseInfo);

		}
		transactionStatusNew = -1;
	}

	/**
	 * The dialog's OK offers the first-purchase bundle when the gang has it available.
	 */
	private void showDialog(final String msgResponse) {
		try {
			// Display the message
			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							DashBoard.this)
							.setTitle(getString(R.string.dialog_title))
							.setMessage(msgResponse)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												if (CoreConstants.GANG_INFO
														.isFreeBundleAvailed())
													offerFirstTimePurchasedBundle();
											} catch (Exception ex) {

											}
										}
									});
					dialog.show();
				}
			});
		} catch (Exception ex) {
			Log.e("showResponseMsg", "showResponseMsg" + ex.getMessage());
		}
	}

	/**
	 * Retry resends the saved purchase as a first-time call, so the tracking event fires again.
	 */
	private void showDialogWithRetry(final String msgResponse,
			final InappResponseInfo inappResponseInfo) {
		try {
			// Display the error message
			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							DashBoard.this)
							.setTitle(getString(R.string.dialog_title))
							.setMessage(msgResponse)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												if (CoreConstants.GANG_INFO
														.isFreeBundleAvailed())
													offerFirstTimePurchasedBundle();
											} catch (Exception ex) {

											}
										}
									})
							.setNegativeButton("RETRY",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												if (inappResponseInfo != null) {
													callToServerToUpdateRPs(
															inappResponseInfo
																	.getProductId(),
															inappResponseInfo
																	.getOrderId(),
															inappResponseInfo
																	.getSignedData(),
															inappResponseInfo
																	.getSignature(),
															inappResponseInfo
																	.isFromMonetizationDialog(),
															true);
												}
											} catch (Exception ex) {

											}
										}
									});
					dialog.show();
				}
			});
		} catch (Exception ex) {
			Log.e("showResponseMsg", "showResponseMsg" + ex.getMessage());
		}
	}

	/**
	 * Runs on the worker thread from callToServerToUpdateRPs and blocks on the request. Sends gang
	 * id, signed purchase JSON, signature, order and product ids and the market name; purchaseType
	 * 3 marks purchases from the monetization dialog. Constants.isFromDialog is cleared whatever
	 * the outcome. An empty response sets -1; a parse error leaves the previous value, which
	 * showResponseMsg keeps at -1 between calls.
	 */
	public void sendUpdateRequest(final String productId,
			String orderId, String signedData,
			String signature, boolean isFromMonetizationDialog)
	{
		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();

			params.put(
					"gangId",
					new StringBuilder(String.valueOf(CoreConstants.GANG_INFO.getId()))
							.toString());

			params.put("jsonData", signedData);

			params.put("signature", signature);
			params.put("orderId", orderId);
			params.put("productId", productId);
			if (Constants.MARKET_SERVER == Constants.GOOGLE_SERVER) {
				params.put("market", "google");
			} else if (Constants.MARKET_SERVER == Constants.AMAZOM_SERVER) {
				params.put("market", "amazon");
			}
			if (isFromMonetizationDialog)
				params.put("purchaseType", "3");
			response = ConnectionManager
					.sendRequest("inapppurchase.aspx", params);
		} catch (GWException e) {
		}
		Constants.isFromDialog = false;
		if (!response.equals("")) {
			try {
				transactionStatusNew = XMLResponseParser
						.inAppPurchaseResponse(response);
			} catch (GWException e) {
			}
		} else {
			transactionStatusNew = -1;
		}

	}

	/*
	 * To show the dialog message
	 */
	private void showMsgDialog(final String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(DashBoard.this)
				.setTitle(getString(R.string.dialog_title)).setMessage(msg)
				.setPositiveButton("OK", null);
		dialog.show();
	}

	/*
	 * Runnable to display msg dialog after purchase product
	 */
	final Runnable updateUI = new Runnable() {
		// Shares its name with the refresh Runnable class; this field is the runnable posted after
		// purchase verification.
		public void run() {
			showResponseMsg();
		}
	};

	/** Offer the First Time purchased user to take the new created bundle **/
	Handler offerFirstTimePurchasedBundleHandler = new Handler();

	final Runnable offerFirstTimePurchasedBundleRunnable = new Runnable() {
		public void run() {
			offerFirstTimePurchasedBundle();
		}
	};

	/** Offer the First Time purchased user to take the new created bundle **/
	public void offerFirstTimePurchasedBundle() {
		// Fetches the bundle offer on a worker thread, then shows it on the main thread through
		// uiHandler.
		Thread t = new Thread() {
			public void run() {
				offerFirstTimePurchasedBundleCall();
				uiHandler.post(updateFirstTimePurchaseBundleUI);
			}
		};
		t.start();
	}

	private void offerFirstTimePurchasedBundleCall() {
		// Requests the bundle for the gang; when parsing yields an offer, the stats of its first
		// category offer are applied through UpdateStatsAfterAvailOffer before the dialog appears,
		// and an offer with no category offers throws and is swallowed.
		String response = "";

		try {

			HashMap<String, String> params = new HashMap<String, String>();
			params.put(
					"gangId",
					new StringBuilder(String.valueOf(CoreConstants.GANG_INFO.getId()))
							.toString());

			response = ConnectionManager.sendRequest(
					"firsttimepurchasebundle.aspx", params);
		} catch (GWException e) {
		}
		if (!response.equals("")) {
			try {
				CoreConstants.FIRST_TIME_PURCHASED_BUNDLE = XMLResponseParser
						.parseFirstTimePurchasedBundleOffers(response);

				if (CoreConstants.FIRST_TIME_PURCHASED_BUNDLE != null) {
					UpdateStatsAfterAvailOffer updateStatsAfterAvailOffer = new UpdateStatsAfterAvailOffer(
							DashBoard.this);
					updateStatsAfterAvailOffer
							.updateStats(
									(CategoryOffer) CoreConstants.FIRST_TIME_PURCHASED_BUNDLE
											.getCategoryOffers().get(0), true,
									0);
				}
			} catch (Exception e) {
			}
		}

	}

	/*
	 * Runnable to display First time purchased bundle offering dialog
	 */
	final Runnable updateFirstTimePurchaseBundleUI = new Runnable() {
		public void run() {
			// Shows the bundle dialog with request code 1901 only when the fetch produced an
			// offer.
			try {
				if (waitDialog != null)
					waitDialog.dismiss();
				if (CoreConstants.FIRST_TIME_PURCHASED_BUNDLE != null) {
					FirstTimPurchaseOfferDialog ObjOffer = new FirstTimPurchaseOfferDialog(
							DashBoard.this, null,
							CoreConstants.FIRST_TIME_PURCHASED_BUNDLE,
							1901, false);
					ObjOffer.show();
				}
			} catch (Exception ex) {

			}
		}
	};

	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {
		// Codes 563 from the bonus dialog and 561 from the global event dialog, once the first
		// event has run out, mark data changed and call loadNextScreen with screen 0, forcing a
		// sync that opens nothing; 563 also clears jobs and stops the label animation. An empty
		// event list throws in these checks and falls through to 556 and 1902.
		try {
			if (requestCode == 563
					&& CoreConstants.EVENT_INFOLIST.get(0).getRemainingTime() <= 0) {
				Settings.ClearJobsList();
				stopAnimateNewText();
				CoreConstants.SYNCDATA.setIsChanged(true);
				loadNextScreen = true;
				screenNumber = 0;
				loadNextScreen(screenNumber);
				return;
			}
		} catch (Exception ex) {

		}
		try {
			if (requestCode == 561
					&& CoreConstants.EVENT_INFOLIST.get(0).getRemainingTime() <= 0) {
				CoreConstants.SYNCDATA.setIsChanged(true);
				loadNextScreen = true;
				screenNumber = 0;
				loadNextScreen(screenNumber);
				return;
			}
		} catch (Exception ex) {

		}
		// The time-based dialog guard is cleared whatever the result, and an OK with data runs the
		// queued purchase.
		if (requestCode == 556) {
			try {
				InappTimeBaseDialog.isInitialized = false;
				if (resultCode == RESULT_OK) {
					if (data != null) {
						inappProcess();
					}
				}
			} catch (Exception ex) {

			}
		}
		if (requestCode == 1902
				&& resultCode == RESULT_OK) {
			// Tutorial order: jobs first, then weapons, then a fight as screen 1, then godfather
			// as screen 7, matching gameIsInTutorialMode.
			if (CoreConstants.GANG_INFO != null
					&& CoreConstants.GANG_INFO.getNumberOfJobs() == 0) {
				Settings.ClearJobsList();
				startActivityForResult(new Intent(this, Jobs.class),
						2010);
			} else if (CoreConstants.GANG_INFO != null
					&& CoreConstants.GANG_INFO.getNumberOfJobs() != 0) {
				try {
					if (!CoreConstants.GANG_INFO.isWeaponPurchasedForTutorial())
						loadWeapons();
					else if (CoreConstants.GANG_INFO.getFightsLost() == 0
							&& CoreConstants.GANG_INFO.getFightsWon() == 0) {
						loadNextScreen = true;
						screenNumber = 1;
						loadNextScreen(screenNumber);
					} else {
						loadNextScreen = true;
						screenNumber = 7;
						loadNextScreen(screenNumber);
					}
				} catch (Exception ex) {
					Log.e("Error", "Error" + ex.getMessage());
				}
			}
		}

		super.onDialogResult(requestCode, resultCode, data);
	}

	/**
	 * hide inapp timebase offer
	 */
	@Override
	public void hideInappTimeBaseOffer() {
		// Hides the offer banner, clears the offer and stops the countdown; the time-based bundle
		// offer uses the same banner and customTimer, so hiding one also stops the other's
		// countdown.
		try {
			findViewById(R.id.rl_timebasedoffer).setVisibility(View.INVISIBLE);
			CoreConstants.RESPECTPOINT_TIMEBASE = null;
			customTimer.cancle();
		} catch (Exception ex) {

		}
	}

	/**
	 * start timer for inapp time base offer
	 */
	private void startTimerInappTimeBase() {
		// Only with a pending offer: a new CustomTimer counts down to its deplete time and
		// replaces the object held in customTimer.
		try {
			if (CoreConstants.RESPECTPOINT_TIMEBASE != null) {
				customTimer = new CustomTimer(this);
				customTimer
						.setInappTimeBaseOfferDepleteTime(CoreConstants.RESPECTPOINT_TIMEBASE);
			}
		} catch (Exception ex) {

		}
	}

	final Runnable showInappTimeBaseDialogDisplayRunnable = new Runnable() {
		public void run() {
			showInappTimeBaseDialog();
		}
	};

	/**
	 * show inapp timebase dialog
	 */
	private void showInappTimeBaseDialog() {
		// The static InappTimeBaseDialog.isInitialized flag keeps a second copy from opening;
		// onDialogResult clears it when the dialog returns with 556.
		if (CoreConstants.RESPECTPOINT_TIMEBASE != null
				&& !InappTimeBaseDialog.isInitialized) {
			InappTimeBaseDialog.isInitialized = true;
			InappTimeBaseDialog inappTimeBaseDialog = new InappTimeBaseDialog(
					this, 556);
			inappTimeBaseDialog.show();
		}
	}

	/**
	 * hide time base bundle offer
	 */
	@Override
	public void hideTimeBaseBundleOffer() {
		try {
			findViewById(R.id.rl_timebasedoffer).setVisibility(View.INVISIBLE);
			CoreConstants.TIME_BASED_BUNDLE_OFFER = null;
			customTimer.cancle();
		} catch (Exception ex) {

		}
	}

	/***
	 * start timer for time base bundle offer
	 */
	public void startTimerTimeBaseBundleOffer() {

		// Starts the bundle countdown when an offer exists, then the parent's offer timer in
		// either case.
		try {
			if (CoreConstants.TIME_BASED_BUNDLE_OFFER != null) {
				customTimer = new CustomTimer(this);
				customTimer
						.setTimeBaseBundleOfferDepleteTime(CoreConstants.TIME_BASED_BUNDLE_OFFER);
			}
			super.StartOfferTimer();
		} catch (Exception ex) {

		}
	}

	/***
	 * handling play haven
	 */
	@Override
	public void contentLoaded(Placement placement) {
		// Outside the tutorial, shows the preloaded placement full screen and marks it loaded so
		// onStart stops preloading; in tutorial mode the content is not shown and preloading
		// repeats on the next start.
		try {
			if (!Constants.TUTORIAL_MODE) {
				isContentLoaded = true;
				Intent contentViewIntent = FullScreen.createIntent(
						getApplicationContext(), PHrequest);
				startActivityForResult(contentViewIntent,
						9898);

			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	@Override
	public void contentFailed(Placement placement, PlayHavenException exception) {
	}

	@Override
	public void contentDismissed(Placement placement,
			PlayHavenView.DismissType dismissType, Bundle resultData) {
	}

	/*
	 * Play haven code for content views
	 */
	private void getPHVGP(Intent data) {
		try {

			// Acts only when the PlayHaven view closed with a purchase. Each purchased item is
			// kept in Constants.purchase for later tracking, so with several items it ends up
			// holding the last one. A SKU containing the substring checked below opens the
			// external checkout page when CoreConstants.TO_CHECKOUT_URL is set; any other SKU goes
			// through inappProcess like a store purchase.
			PlayHavenView.DismissType dissmissType = (PlayHavenView.DismissType) data
					.getSerializableExtra("dismissType");
			if (dissmissType == PlayHavenView.DismissType.Purchase) {
				Bundle contentData = data.getBundleExtra("data");
				if (contentData != null) {
					ArrayList<com.playhaven.android.data.Purchase> purchasedItems = contentData
							.getParcelableArrayList("data.purchase");
					for (com.playhaven.android.data.Purchase purchase : purchasedItems) {
						// Get product ID
						if (purchase != null) {
							String productId = purchase.getSKU();

							Constants.purchase = purchase;
							if (productId.toLowerCase().contains(
									"2co".toLowerCase())) {

								if (!CoreConstants.TO_CHECKOUT_URL
										.equals("")) {
									String url;
									String packageCode = Methods
											.getPHPckageCode(productId);
									if (packageCode != null
											&& !packageCode.equals("")) {
										// Friend code F1 and package code P2 give TO_CHECKOUT_URL
										// followed by ?id=F1&code=P2; without a package code only
										// the id is added.
										url = CoreConstants.TO_CHECKOUT_URL
												+ "?id="
												+ CoreConstants.GANG_INFO
														.getFriendCode()
												+ "&code=" + packageCode;
									} else {
										url = CoreConstants.TO_CHECKOUT_URL
												+ "?id="
												+ CoreConstants.GANG_INFO
														.getFriendCode();

									}

									Intent browser = new Intent(
											Intent.ACTION_VIEW, Uri.parse(url));
									startActivity(browser);

								}

							} else {
								// Handle product

								Constants.inAppId = productId;
								inappProcess();

							}

						}
						Log.d("PH-UPSight",
								"Purchase: (" + purchase.getSKU() + ") "
										+ purchase.getTitle());

					}
				}
			}
		} catch (Exception ex) {

		}

	}

	/**
	 * Dismisses and then reuses the shared dialog: after the first call the object is kept, so
	 * later calls show it again with the new text.
	 */
	public void showWaitDialog(String dialogtxt) {
		try {

			if (waitDialog != null)
				waitDialog.dismiss();

			if (waitDialog == null) {
				waitDialog = new ProgressDialog(this);
				waitDialog.setMessage(dialogtxt);
				waitDialog.setIndeterminate(true);
				if (!waitDialog.isShowing())
					waitDialog.show();
			} else {
				if (!waitDialog.isShowing()) {
					waitDialog.setMessage(dialogtxt);
					waitDialog.show();
				}
			}
		} catch (Exception ex) {

		}

	}

	public void dismissWaitDialog() {
		try {
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception ex) {

		}
	}

}
