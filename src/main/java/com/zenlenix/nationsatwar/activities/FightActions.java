/*
 * Runs one attack-type action against a target gang: a hitlist bounty, a punch, a fight, a fight
 * back or a suicide attack, picked by the action byte in the launch extras. verifyAndPerformAction
 * checks stamina, health and the hospitalized and dead lists first, and either shows a blocking
 * dialog or hands off to prepareAndPerformAction. That method sends the request on a worker thread
 * through performAction, which parses the reply into actionResults and updates the shared
 * CoreConstants stats. updateUI then shows the outcome on the main thread. For fights (actions 3
 * and 4) that hand-back waits until the bullet animation clears isAnimating, and endActivity
 * returns the updated hospitalized and dead lists to the launching screen.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.ListContainer;
import com.melviren.roleplayinggame.bo.PowerUpPackInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Enums;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.RefillDialog;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.EventsUtils;
import com.zenlenix.nationsatwar.preferences.Settings;
import com.zenlenix.nationsatwar.preferences.Sounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements AnimationListener so the last bullet animation can signal, through onAnimationEnd,
 * that the fight intro has finished.
 */
public class FightActions extends RPGParentActivity implements
		Animation.AnimationListener {

	/**
	 * Army id of the target as reported in a fight reply; parsed in openFightResultDialog and
	 * passed on to the result dialog.
	 */
	private int targetArmyId;
	/* Data members declaration */
	private ProgressDialog waitDialog;
	/**
	 * Created on the worker thread for fights only; polls every 400 ms until the animation ends,
	 * then cancels itself and sets this back to null.
	 */
	private Timer waitTimer;
	/**
	 * Parsed reply of the last request, written by the worker thread in performAction and read on
	 * the main thread in updateUI and updateStats. It stays null until a reply has been parsed.
	 */
	private HashMap<String, String> actionResults = null;
	/**
	 * working is set as true while an add to hitlist request is in progress
	 * and set back to false once its result has been applied
	 */
	private boolean working = false;

	/**
	 * Keeps the name from the launch extras, because updateUI blanks targetName after each result;
	 * a repeat fight restores it from here.
	 */
	private String targetNameBackup = "";
	private String targetName = "";

	/**
	 * Bounty passed in for the hitlist action; it is used only to format the confirmation text and
	 * to repeat the action.
	 */
	private double bountyAmount = 0;
	/**
	 * Set to "death" or "kill" by comparing a fight's returned counts with the stored ones; a
	 * "death" value replaces the extra info line in the result dialog.
	 */
	private String wonLostStatus = "";
	/**
	 * Names the launching screen ("Fight", "News", "MyGang" or the war label). It decides which
	 * screen closeActivities finishes, whether the war parameters are sent, and which activity
	 * endActivity returns to.
	 */
	private String fightFrom = "";
	/**
	 * Ids of targets known to be hospitalized. Filled from the extras, added to when a reply
	 * reports status "1", and handed back in endActivity.
	 */
	private List<Long> hospitalizedList = new ArrayList<Long>();
	/**
	 * Ids of targets known to be dead. Filled from the extras, added to when a reply reports
	 * status "2", and handed back in endActivity.
	 */
	private List<Long> deadList = new ArrayList<Long>();
	/**
	 * Set once the screen is leaving (endActivity or an upgrade redirect). Worker threads and
	 * later branches check it so they do not post dialogs onto a finishing activity.
	 */
	private boolean isStopped;
	/**
	 * Set by updateStats when the reply carries a level different from the stored one. The UI then
	 * sends the player to UpgradeSP instead of ending normally.
	 */
	private boolean levelIncreased = false;
	/**
	 * Outcome text of the offer request: "success", a message from the server, or empty when
	 * nothing could be read.
	 */
	private String responseOfferMsg = "";
	/**
	 * Request code given to every RefillDialog, so onDialogResult can tell its results apart from
	 * the fight result dialog's 1901 and the merc dialog's 559.
	 */
	private final int REDIRECT_DIALOG_CODE = 2201;
	/**
	 * Offer type recorded by updateStats(byte, int) only after a successful purchase;
	 * updateUIAfterOfferRefill reads it to pick the health (5) or stamina (6) success text.
	 */
	private byte offerId = 0;
	/* Fight result declaration variables */
	private boolean fightResult = true;
	/**
	 * Current action code: 1 hitlist, 2 punch, 3 fight, 4 fight back, 5 suicide attack, following
	 * the request names chosen in performAction.
	 */
	private byte action = 0;
	/**
	 * True from the start of a fight animation until the last bullet animation ends. The wait
	 * timer holds back updateUI while it is set, and Back is ignored during that time.
	 */
	private boolean isAnimating = false;
	/**
	 * Read only for the hitlist action; the value "news" makes the request send isBack=Yes.
	 */
	private String page = "";
	/**
	 * True when a request failed or its reply could not be parsed. updateUI then shows a generic
	 * failure dialog instead of reading actionResults.
	 */
	private boolean isResponseEmpty = false;
	/**
	 * Raw reply from the server. It is cleared after each parse, so a later request that throws
	 * leaves it empty instead of reusing an old reply.
	 */
	private String serverResponse="";
	
	/* Main Handler declaration */
	private final Handler fightsHandler = new Handler(); // Handler for display
															// purpose
	private final Handler OfferHandler = new Handler(); // Handler for offer
														// display purpose
	private final Handler displayMessageHandler = new Handler();
	/**
	 * Holds the hitlist confirmation dialog builder.
	 */
	private AlertDialog.Builder confirmDialog;

	/**
	 * Shared by the sound threads; endActivity and the failure branch stop whichever clip was
	 * created last.
	 */
	private MediaPlayer mediaPlayer;
	private AudioManager audioManager;

	/* Animation Objects */
	private ImageView imgBullet01, imgBullet02, imgBullet03, imgBullet04,
			imgBullet05, imgBullet06;

	/**
	 * Target id from the extras, kept so a repeat fight from the result dialog can use the same
	 * target.
	 */
	private long targetID;
	
	/**
	 * problem holds the reason an action was blocked, failureMessage the reason the server gave
	 * for a failure, and msg the text of the success dialog; msg is a field so the posted Runnable
	 * can read it.
	 */
	private String problem = "", failureMessage = "",msg="";

	@Override
	protected void onDestroy() {
		// Releases the drawables under the root view so the bitmaps of this screen can be
		// reclaimed before the activity goes away.
		Settings.unbindDrawables(findViewById(R.id.Root_Fight));
		System.gc();
		super.onDestroy();
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			// The layout comes from UIManager rather than a fixed resource id, so the same ids
			// must exist in whichever layout it returns.
			setContentView(UIManager.getUserInterface().getFightActionScreen());
			// Only one instance is meant to be active, and the flag is cleared again in
			// closeActivities. A second instance closes at once and sends nothing.
			if (Constants.IS_FIGHTACTION_INITIALIZED) {
				finish();
				return;
			}
			// Set before any further setup, so a launch that reaches this point blocks later
			// launches until closeActivities clears the flag.
			Constants.IS_FIGHTACTION_INITIALIZED = true;

			/* Fit layout to device screen */
			try {
				RelativeLayout bgScreen = (RelativeLayout) findViewById(R.id.BG_Screen_Fight);
				bgScreen.setLayoutParams(Settings.getScreenResolution(this));
			} catch (Exception e) {
				finish();
			}

			// getExtras() must not be null here; if it is, the outer catch logs the error and
			// finishes the activity.
			Bundle b = getIntent().getExtras();
			targetName = b.getString("targetName");
			targetNameBackup=targetName;
			action = b.getByte("action");
			targetID = b.getLong("targetId");
			try {
				// A missing or mistyped bounty is ignored and leaves the amount at 0.
				bountyAmount = b.getDouble("bountyAmount");
			} catch (Exception e) {
			}
			if (b.getString("fightFrom") != null) {
				fightFrom = b.getString("fightFrom");
			}
			if (action == 1) {
				// The page extra is read only for the hitlist action, the only one whose request
				// uses it.
				page = b.getString("page");
			}

			try {
				// Both lists travel wrapped in a ListContainer. If either extra is missing, the
				// failure is swallowed and the list that was not yet replaced stays empty.
				ListContainer hospitalizedContainer = (ListContainer) b
						.getSerializable("hospitalizedList");
				ListContainer deadContainer = (ListContainer) b
						.getSerializable("deadList");
				hospitalizedList = hospitalizedContainer.getList();
				deadList = deadContainer.getList();
			} catch (Exception e) {
			}

			prepareGameScreen();

			/* Prepare Animation Views */
			prepareAnimationViews();

			// Publishes this instance through a shared static so other screens can reach the
			// running fight action.
			Constants.FIGHT_ACTION = this;

			/* Call a method to perform the action */
			verifyAndPerformAction(targetID, action, bountyAmount);
		} catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate),"ERROR IN FightAction: " + e.toString());
			finish();
		}

	}

	/* This function prepares game screen by allocating views */
	private void prepareGameScreen() {

		// Looks up the six bullet sprites that runBulletsAnimation fades in and out; a lookup that
		// fails leaves the remaining fields null.
		try {
			imgBullet01 = (ImageView) findViewById(R.id.imgBullet01);
			imgBullet02 = (ImageView) findViewById(R.id.imgBullet02);
			imgBullet03 = (ImageView) findViewById(R.id.imgBullet03);
			imgBullet04 = (ImageView) findViewById(R.id.imgBullet04);
			imgBullet05 = (ImageView) findViewById(R.id.imgBullet05);
			imgBullet06 = (ImageView) findViewById(R.id.imgBullet06);

		} catch (Exception e) {
		}

	}

	/* This function prepares animation Views */
	private void prepareAnimationViews() {
		// Starts every bullet transparent and removed from layout, so nothing shows until a fight
		// begins.
		try {
			/* Set Alpha 0 */
			imgBullet01.setAlpha(0);
			imgBullet02.setAlpha(0);
			imgBullet03.setAlpha(0);
			imgBullet04.setAlpha(0);
			imgBullet05.setAlpha(0);
			imgBullet06.setAlpha(0);

			imgBullet01.setVisibility(View.GONE);
			imgBullet02.setVisibility(View.GONE);
			imgBullet03.setVisibility(View.GONE);
			imgBullet04.setVisibility(View.GONE);
			imgBullet05.setVisibility(View.GONE);
			imgBullet06.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/* This function verifies and performs the action */
	private void verifyAndPerformAction(final long gangId, final byte action,
			final double bountyAmount) {
		// Stores the action in the field as well, because updateUI and onDialogResult read it
		// later on another path.
		this.action = action;
		try {
			if (action == 1) {
				// Set first as a marker, so that if the hitlist action ever reaches the problem
				// checks, the error dialog is skipped for this text.
				problem = "cancelled add to hitlist";

				// Builds the confirmation text from the target name and the bounty formatted as
				// cash.
				String hitlistMsg = getString(
						R.string.msg_add_to_hitlist, targetName,
						Methods.getFormattedCash(bountyAmount));

				// The Yes label sits on the negative button and Cancel on the positive one; it is
				// the listeners, not the button roles, that decide what happens. Yes runs the
				// request without a progress dialog, and Cancel ends the activity.
				confirmDialog = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(hitlistMsg)
						.setNegativeButton(
								getString(R.string.txt_yes),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										prepareAndPerformAction(gangId, action);
									}
								})
						.setPositiveButton(
								getString(R.string.txt_cancel),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										endActivity();
									}
								}).setCancelable(false);

				confirmDialog.show();
			} else {
				/* Checking if the target is hospitalized or dead */
				if (action == 2
						|| action == 3
						|| action == 4
						|| action == 5)
				{
					/* Performing action if stamina is greater than 0 */
					if (CoreConstants.GANG_INFO.getCurrentStamina() != 0
							|| action == 5) {
						/* Assigning the Action name for specific actions */
						String actionString = "";
						if (action == 2) {
							actionString = getString(R.string.txt_punch);
						} else if (action == 3 || action == 4) {
							actionString = getString(R.string.txt_fight);
						} else if (action == 5) {
							actionString = getString(R.string.txt_suicide);
						}

						/*
						 * If the target is hospitalized/dead, then it assigns
						 * the message
						 */
						if (action == 3 || action == 4 || action == 5) {
							for (int h = 0; h < hospitalizedList.size(); h++) {
								if (gangId == hospitalizedList.get(h)) {
									problem = getString(
											R.string.msg_fighter_hospitalized,
											actionString, targetName);
									break;
								}
							}
						}

						// The dead check runs for every action from 2 to 5. Because it comes after
						// the hospitalized check, a target found in both lists reports the dead
						// message.
						for (int d = 0; d < deadList.size(); d++) {
							if (gangId == deadList.get(d)) {
								problem = getString(
										R.string.msg_fighter_dead, actionString,
										targetName);
								break;
							}
						}

					} else {
						problem = getString(R.string.msg_insufficient_stamina);
					}

				}

				/* Call health checker to check user's health */
				if (action == 2
						|| action == 3
						|| action == 4) {
					// Health is checked last for punches and fights. A non-empty message from
					// Settings.healthThreshold replaces any earlier problem.
					String msg = Settings.healthThreshold(this);
					if (msg != null && !msg.equals("")) {
						problem = msg;
					}
				}
				// An empty problem means every check passed. Otherwise health and stamina problems
				// open a RefillDialog, whose result comes back through onDialogResult with
				// REDIRECT_DIALOG_CODE.
				if (!problem.equals("")) {
					if (problem.equals(getString(R.string.msg_insufficient_health))) {
						RefillDialog dialog = new RefillDialog(this,
								REDIRECT_DIALOG_CODE, Constants.StatsName.HEALTH,-1);
						dialog.show();

					} else if (problem.equals(getString(R.string.msg_user_dead))) {
						RefillDialog dialog = new RefillDialog(this,
								REDIRECT_DIALOG_CODE, Constants.StatsName.HEALTH,-1);
						dialog.show();

					} else if (problem.equals(getString(R.string.msg_insufficient_stamina))) { 
						RefillDialog dialog = new RefillDialog(this,
								REDIRECT_DIALOG_CODE, Constants.StatsName.STAMINA,-1);
						dialog.show();

					} else {
						/* This will display the error dialog */
						if (!problem.equals("cancelled add to hitlist")) {
							if (!isStopped) {
								// Posted through the handler instead of shown at once; choosing OK
								// ends the activity with the current lists.
								displayMessageHandler.post(new Runnable() {
									public void run() {
										AlertDialog.Builder dialog = new AlertDialog.Builder(
												FightActions.this)
												.setTitle(
														getString(R.string.dialog_title))
												.setMessage(problem)
												.setPositiveButton(
														getString(R.string.txt_ok),
														new DialogInterface.OnClickListener() {

															public void onClick(
																	DialogInterface dialog,
																	int which) {
																endActivity();
															}
														}).setCancelable(false);

										dialog.show();
									}
								});
							}
							// Clears the animation flag for fights, so Back works again and no
							// timer waits on an animation that never started.
							if (action == 3 || action == 4) {
								isAnimating = false;
							}
						}
					}
				}

				else {
					if (action != 1) {
						/* Creating instance of progress dialog */
						if (action != 3 && action != 4) { // Action 3:
															// doFights
															// Action 4:
															// fightBack
															// -
															// These
															// actions
															// are
															// handled
															// by
															// animation
							waitDialog = new ProgressDialog(this);
							waitDialog.setMessage("Performing Action...");
							waitDialog.setIndeterminate(true);
							waitDialog.setCancelable(false);
							waitDialog.show();
						}
						/* This will call the method responsible for performing action */
						prepareAndPerformAction(gangId, action);
					}

				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Buys a health refill with 4 respect points when the player has at least that many; otherwise
	 * asks whether to buy respect points. With 3 points the purchase prompt is shown.
	 */
	private void verifyRefillHealth() {
		if (CoreConstants.GANG_INFO.getRespectPoints() != 0
				&& CoreConstants.GANG_INFO.getRespectPoints() >= 4) {
			prepareAndAvailOffer((byte) 5, 4);
		} else {
			// user is trying to refill health but has not enough respect
			// points...
			String fightFrom = this.fightFrom;

			AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_buy_respectpoints))
					.setNegativeButton(getString(R.string.txt_yes),
							new DialogInterface.OnClickListener() {

								public void onClick(final DialogInterface dialog,
										final int id) {
													// Logs the player's choice as an event parameter
													// before leaving for the in-app products screen.
													HashMap<String, String> parameters = new HashMap<String, String>();
													parameters.put("UserInputs", " Interested");
													Settings.logEvent(CoreConstants.FlurryEvents.GWDIALOG_NOTENOUGHRP_PARAMS, parameters);
														// Finishes the launching screen and clears the
														// single-instance flag before the store opens, so a
														// later fight action can start again.
														closeActivities();
														Intent intent2 = new Intent(FightActions.this,
														InAppProducts.class);
														intent2.putExtra("inAppFrom", "FightActions");
														startActivity(intent2);
								}
							})
					.setPositiveButton(getString(R.string.txt_no),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
											HashMap<String, String> parameters = new HashMap<String, String>();
											parameters.put("UserInputs", " Later");
											Settings.logEvent(CoreConstants.FlurryEvents.GWDIALOG_NOTENOUGHRP_PARAMS, parameters);
											finish();
								}
							});
			b.show();
		}
	}

	/**
	 * Finishes the screen named by fightFrom, using the static references that screen published.
	 * Only the News reference is checked for null, so any exception from the others is swallowed
	 * and then skips the flag reset below.
	 */
	private void closeActivities() {
		try {
			if (fightFrom.equals("Fight")) {
				// Fight
				Constants.FIGHT.finish();

			} else if (fightFrom.equals("News")) {

				if (Constants.NEWS != null)
					Constants.NEWS.finish();

			}

			else if (fightFrom.equals("MyGang")) {
				Constants.MYGANG.finish();

			}
			// Clearing the flag lets a new fight action pass the single-instance check in
			// onCreate.
			Constants.IS_FIGHTACTION_INITIALIZED = false;
			Constants.FIGHT_ACTION = this;

		} catch (Exception e) {
		}

	}

	/**
	 * Same flow as verifyRefillHealth but for stamina, at a cost of 10 respect points. For
	 * example, 12 points pass and leave 2 after a successful purchase.
	 */
	private void verifyRefillStamina() {
		if (CoreConstants.GANG_INFO.getRespectPoints() != 0
				&& CoreConstants.GANG_INFO.getRespectPoints() >= 10) {
			prepareAndAvailOffer((byte) 6, 10);
		} else {
			String fightFrom = this.fightFrom;
			AlertDialog.Builder b = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_buy_respectpoints))
					.setNegativeButton(getString(R.string.txt_yes),
							new DialogInterface.OnClickListener() {

								public void onClick(final DialogInterface dialog,
										final int id) {
									HashMap<String, String> parameters = new HashMap<String, String>();
									parameters.put("UserInputs", " Interested");
									Settings.logEvent(CoreConstants.FlurryEvents.GWDIALOG_NOTENOUGHRP_PARAMS, parameters);
									closeActivities();
									Intent intent2 = new Intent(FightActions.this,
									InAppProducts.class);
									intent2.putExtra("inAppFrom", "FightActions");
									startActivity(intent2);
								}
							})
					.setPositiveButton(getString(R.string.txt_no),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									HashMap<String, String> parameters = new HashMap<String, String>();
									parameters.put("UserInputs", " Later");
									Settings.logEvent(CoreConstants.FlurryEvents.GWDIALOG_NOTENOUGHRP_PARAMS, parameters);
									finish();
								}
							});
			b.show();
		}
	}

	/**
	 * Shows a progress dialog, runs availOffer on a worker thread, then posts updateOfferUIStats
	 * to the main thread unless the screen is leaving. The offer type is 5 for health or 6 for
	 * stamina, as passed by the callers.
	 */
	private void prepareAndAvailOffer(final byte offerType, final int reqPoints) {

		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.msg_availing_godfather_offers) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		Thread t = new Thread() {
			@Override
			public void run() {

				availOffer(offerType, reqPoints);

				if (!isStopped) {

					OfferHandler.post(updateOfferUIStats);
				}

			}
		};

		t.start();
	}

	/**
	 * Main-thread hop for the offer result; posted through OfferHandler.
	 */
	final Runnable updateOfferUIStats = new Runnable() {
		public void run() {
			updateUIAfterOfferRefill();
		}
	};

	/**
	 * Main-thread hop for the action result; posted through fightsHandler, either at once or by
	 * the wait timer.
	 */
	final Runnable updateUIStats = new Runnable() {
		public void run() {
			updateUI();
		}
	};

	/**
	 * Runs on the worker thread. A failed request leaves the response empty, so responseOfferMsg
	 * keeps its earlier value.
	 */
	private void availOffer(final byte offerType, final int reqPoints) {

		String response = "";
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", "" + CoreConstants.GANG_INFO.getId());
			params.put("offerId", "" + offerType);

			response = ConnectionManager.sendRequest("availGodfatherOffer.aspx", params);

		} catch (GWException e) {

		}

		if (!response.equals("")) {

			try {
				// The parsed outcome is stored in a field because the main-thread callback reads
				// it after this thread finishes.
				responseOfferMsg = XMLResponseParser.availOfferResult(response, 0);
			} catch (GWException e) {

			}
		}

		// Stats change only on the exact text "success"; any other text is shown to the player as
		// a failure.
		if (responseOfferMsg.equals("success")) {

			updateStats(offerType, reqPoints);
		}

	}

	/**
	 * Runs on the main thread after availOffer. It dismisses the spinner and then shows either the
	 * failure text or a success message that finishes the activity.
	 */
	private void updateUIAfterOfferRefill() {
		try {

			if (waitDialog != null) {

				waitDialog.dismiss();
			}
		} catch (Exception e) {

		}

		if (!responseOfferMsg.equals("success")) {

			if (responseOfferMsg.equals("")) {
				// An empty outcome means no reply was read, so a generic failure text is used in
				// its place.
				responseOfferMsg = getString(R.string.msg_avail_gf_offer_fail);
			}
			AlertDialog.Builder failureDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(responseOfferMsg)
					.setPositiveButton(getString(R.string.txt_ok), null);
			failureDialog.show();
		} else {
			String successMsg = "";

			if (offerId == 5) {
				// Zeroing the timer and the update flag stops the periodic health refill from
				// counting or syncing over the value just set to maximum.
				CoreConstants.Timers.HEALTH_TIMER.setTimeInSeconds(0);
				CoreConstants.HEALTH_UPDATE_REQUIRED = false;
				successMsg = getString(R.string.msg_avail_gf_offer_health_success);
			} else if (offerId == 6) {
				CoreConstants.Timers.STAMINA_TIMER.setTimeInSeconds(0);
				CoreConstants.STAMINA_UPDATE_REQUIRED = false;
				successMsg = getString(R.string.msg_avail_gf_offer_stamina_success);
			}

			AlertDialog.Builder succesDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(successMsg)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.txt_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									FightActions.this.finish();
								}
							});

			succesDialog.show();
		}
	}

	/**
	 * Applies a bought refill locally. Health or stamina is set to its maximum and reqPoints is
	 * taken from respect points; for example, 15 points minus 4 leaves 11.
	 */
	private void updateStats(final byte offerType, final int reqPoints) {

		if (offerType == 5) {
			CoreConstants.GANG_INFO.setCurrentHealth(CoreConstants.GANG_INFO.getMaxHealth());
			// The health delta is reset, so the next request does not report health changes that
			// this refill replaced.
			CoreConstants.SYNCDATA.setHealthDelta(0);
			CoreConstants.GANG_INFO.setRespectPoints(CoreConstants.GANG_INFO
					.getRespectPoints()
					- reqPoints);
		} else if (offerType == 6) {
			CoreConstants.GANG_INFO.setCurrentStamina(CoreConstants.GANG_INFO
					.getMaxStamina());
			CoreConstants.GANG_INFO.setRespectPoints(CoreConstants.GANG_INFO
					.getRespectPoints()
					- reqPoints);
		}

		// Recorded only on success, which is what updateUIAfterOfferRefill relies on to pick its
		// message.
		offerId = offerType;

		// Clamps any stat that the subtraction may have pushed below zero.
		Methods.avoidNegativeStats();
	}

	/* This will call the method responsible for performing action */
	private void prepareAndPerformAction(final long gangId, final byte action) {
		// Starts the fight visuals on the calling (main) thread, then runs the network work on a
		// new thread.
		try {

			switch (action) {
			case 1:
				getString(R.string.txt_adding_to_hitlist);
				break;
			case 2:
				getString(R.string.txt_punching);
				break;
			case 3:
				getString(R.string.txt_fighting);
				break;
			case 4:
				getString(R.string.txt_fighting);
				break;

			case 5:
				getString(R.string.txt_suicideAttacking);
				break;
			}

			// For fights, isAnimating is set before the worker starts, so the timer below cannot
			// post updateUI before the animation has run.
			if (action == 3 || action == 4) {
				/* Run FIGHT Animation */
				isAnimating = true;
				runFightAnimation();
				/* Run Bullets Animation */
				runBulletsAnimation(true);
				/* Play Attack Sound */
				if (Settings.SOUNDS_ENABLED) {
					audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
					// The intro sound is created on its own thread, with its volume taken from the
					// current music stream volume.
					Thread soundThread = new Thread() {
						public void run() {

							try {
								mediaPlayer = MediaPlayer.create(
										FightActions.this,
										Sounds.getFightAnimationSound());
								int streamVolume = audioManager
										.getStreamVolume(AudioManager.STREAM_MUSIC);
								mediaPlayer.setVolume(streamVolume,
										streamVolume);
								mediaPlayer.start();
							}

							catch (Exception ex) {

							}
						}
					};
					soundThread.start();
				}

			}

			// The worker sends the request, schedules the UI update, and then marks stamina and
			// health for resync.
			Thread t = new Thread() {
				@Override
				public void run() {

					performAction(gangId, action);

					// Action 3: doFights, Action 4: fightBack - these wait
					// for the animation to end before updating the UI
					if (action != 3 && action != 4 && !isStopped) {
						fightsHandler.post(updateUIStats);
					} else {

						waitTimer = new Timer();
						// Polls from time 0 every 400 ms. With the last bullet ending about 4500
						// ms after the animation starts, about a dozen polls pass before updateUI
						// is posted.
						waitTimer.scheduleAtFixedRate(new TimerTask() {
							public void run() {

								if (!isAnimating) {
									fightsHandler.post(updateUIStats);
									waitTimer.cancel();
									waitTimer = null;
								}
							}
						}, 0, 400);
					}

					// When the stamina timer reads 0:00 the worker sleeps one second before
					// raising the update flag, leaving the timer a moment to tick.
					if (CoreConstants.Timers.STAMINA_TIMER.getTime(Enums.Time.MINUTES) == 0
							&& CoreConstants.Timers.STAMINA_TIMER
									.getTime(Enums.Time.SECONDS) == 0) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					}
					CoreConstants.STAMINA_UPDATE_REQUIRED = true;

					// Because && binds tighter than ||, action 3 always sleeps here, while action
					// 4 sleeps only when the health timer reads 0:00.
					if (action == 3
							|| action == 4
							&& CoreConstants.Timers.HEALTH_TIMER
									.getTime(Enums.Time.MINUTES) == 0
							&& CoreConstants.Timers.HEALTH_TIMER
									.getTime(Enums.Time.SECONDS) == 0) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					}
					CoreConstants.HEALTH_UPDATE_REQUIRED = true;

				}
			};

			t.start();

		} catch (Exception e) {
		}
	}

	/* Sends the action request and parses its result */
	private void performAction(final long gangId,final byte action) {

		// Runs on the worker thread. It builds the shared parameters, picks the page for the
		// action, and parses the reply with the parser for that action.
		try {

			// Url to be called for the specific action
			String actionName = "";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", "" + CoreConstants.GANG_INFO.getId());
			params.put("targetId", "" + gangId);

			if (action == 3 || action == 4) {
				// Only fights carry the merc suggestion flag.
				params.put("mercSuggest", ""
						+ Settings.mercSuggest());
			}
			// Sends the pending health change and the current stamina with every action, so the
			// server can sync before applying it.
			params.put("healthDelta", ""
					+ CoreConstants.SYNCDATA.getHealthDelta());
			params.put("currentStamina", ""
					+ CoreConstants.GANG_INFO.getCurrentStamina());

                                // Adds the war type only when the launching screen matches the war
                                // label text.
                                if (fightFrom.equalsIgnoreCase(getString(R.string.lbl_war))) {
			params.put("Wartype", "" + CoreConstants.WARTYPES.ONETOONE);
                                }
                                
                                // Sends the war id whenever a group war with a positive id is
                                // recorded, whatever screen launched the action.
                                if (CoreConstants.GANGGROUP_WARS_INFO != null
                        && CoreConstants.GANGGROUP_WARS_INFO.getWarId() > 0) {
			params.put("WarId", "" + CoreConstants.GANGGROUP_WARS_INFO
					.getWarId());
		}

			switch (action) {

			case 1:
				// Raised before the request so Back is ignored while the bounty is being placed;
				// updateStats lowers it again after a successful reply.
				working = true;
				/* Setting url for add to hitlist request */
				actionName = "addToHitlist.aspx";
				// The constant goes first, so a null page simply sends No.
				if ("news".equals(page)) {
					params.put("isBack", "Yes");
				}
				else {
					params.put("isBack", "No");
				}
				break;

			case 2:
				/* Setting url for punch on face request */
				actionName = "punchOnFace.aspx";
				break;

			case 3:
				/* Setting url for do fight request */
				actionName = "doFights.aspx";
				break;

			case 4:
				/* Setting url for fight back request */
				actionName = "fightBack.aspx";
				break;

			case 5:
				/* Setting url for suicide attack - action id: 5 */
				actionName = "suicideAttack.aspx";
				break;

			}

			try {

				// A failed request is swallowed and serverResponse keeps its current value, which
				// is empty after any earlier parse.
				serverResponse = ConnectionManager.sendRequest(actionName,
						params);
			} catch (GWException e) {

			}
			
			if (!serverResponse.equals("")) {
				
				try {
					isResponseEmpty = false;
					switch (action) {

					case 1:
						actionResults = XMLResponseParser
								.addToHistlistResult(serverResponse);
						break;

					case 2:
						actionResults = XMLResponseParser
								.getPunchResult(serverResponse);
						break;

					case 3:
						// Fight and fight back share one parser for the reply.
						actionResults = XMLResponseParser
								.getFightAttackResultWorldWar(serverResponse, true);
						break;

					case 4:
						actionResults = XMLResponseParser
								.getFightAttackResultWorldWar(serverResponse, true);
						break;
					
					case 5:
						actionResults = XMLResponseParser
								.getSuicideAttackResult(serverResponse);
						break;
					}
				} catch (GWException e) {
					// A reply that cannot be read is reported like an empty one, not as the
					// previous result.
					actionResults = null;
					isResponseEmpty = true;
				}

				// Cleared after parsing, so the next request's empty check does not see this
				// reply.
				serverResponse = "";

				if (actionResults != null) {
					// A reply without a status entry throws here, and the outer catch drops it
					// without applying any stats.
					if (actionResults.get("status").equals("success")) {
						// On success the sent health delta has been applied by the server, so it
						// is reset before the local stats are updated.
						CoreConstants.SYNCDATA.setHealthDelta(0);
						// The (long, byte) arguments pick the action overload of updateStats, not
						// the offer overload.
						this.updateStats(gangId, action);
						Constants.fight = false;
					}
				}
			} else {
				isResponseEmpty = true;
			}

		} catch (Exception e) {

		}
	}

	/* Updates the gang stats with the action result */
	private void updateStats(final long gangId,final byte action) {

		if (action == 1) {

			// The bounty reply's result is the new cash in hand; if it is not a number, the
			// current cash is kept.
			double cash = CoreConstants.GANG_INFO.getCashInHand();

			try {
				cash = Double.parseDouble(actionResults.get("result"));
			} catch (NumberFormatException nfe) {

			}

			CoreConstants.GANG_INFO.setCashInHand(cash);

			/* Changing the flag value to false to allow Back Scrren Key event */
			working = false;
		} else if (action == 3
				|| action == 4) {
			// Fights add the experience gained to the total experience, apart from the level
			// experience handled below.
			int experienceGained = Integer.parseInt(actionResults
					.get("experienceGained"));
			CoreConstants.GANG_INFO
					.setExperiencePoints(CoreConstants.GANG_INFO
							.getExperiencePoints()
							+ experienceGained);

			int deathCount = Integer.parseInt(actionResults.get("deathCount"));
			int killCount = Integer.parseInt(actionResults.get("killCount"));

			// Compares the returned totals with the stored ones before overwriting them. With a
			// stored death count of 2 and a returned count of 3, the status becomes "death"; a
			// rise in deaths takes precedence over a rise in kills.
			if (deathCount > CoreConstants.GANG_INFO.getDeathCount()) {
				wonLostStatus = "death";
			} else if (killCount > CoreConstants.GANG_INFO.getKillCount()) {
				wonLostStatus = "kill";
			}

			CoreConstants.GANG_INFO.setDeathCount(deathCount);
			CoreConstants.GANG_INFO.setKillCount(killCount);
		}

		if (action == 2
				|| action == 3
				|| action == 4) {  // Punch and Fight Actions
			int level = Integer.parseInt(actionResults.get("level"));

			// Same level: level experience grows but is capped. For example, 90 plus 20 with a cap
			// of 100 stores 100.
			if (CoreConstants.GANG_INFO.getLevel() == level) {
				int experienceGained = Integer.parseInt(actionResults
						.get("experienceGained"));
				int exp = CoreConstants.GANG_INFO.getLevelExperience()
						+ experienceGained;

				if (exp > CoreConstants.GANG_INFO.getLevelMaxExperience()) {
					exp = CoreConstants.GANG_INFO.getLevelMaxExperience();
				}

				CoreConstants.GANG_INFO.setLevelExperience(exp);
			} else {
				// A new level replaces level, experience, cap and skill points with the server's
				// values and raises levelIncreased.
				int myExp = Integer.parseInt(actionResults.get("myExperience"));

				int maxExp = Integer.parseInt(actionResults.get("maxExperience"));
				int skillPoints = Integer.parseInt(actionResults.get("skillPoints"));

				CoreConstants.GANG_INFO.setLevel(level);
				CoreConstants.GANG_INFO.setLevelExperience(myExp);
				CoreConstants.GANG_INFO.setLevelMaxExperience(maxExp);
				CoreConstants.GANG_INFO.setSkillPoints(skillPoints);

				levelIncreased = true;

			}

			// Target status "1" adds the target to the hospitalized list and "2" to the dead list;
			// these lists later block new actions and go back to the caller.
			String targetStatus = actionResults.get("targetStatus");
			if (targetStatus.equals("1")) {
				hospitalizedList.add(Long.valueOf(gangId));
			} else if (targetStatus.equals("2")) {
				deadList.add(Long.valueOf(gangId));
			}

		}

		// Clamps any stat that the server values or the additions may have left below zero.
		Methods.avoidNegativeStats();
	}

	/* Updates UI along with animation */
	private void updateUI() {

		// Runs on the main thread after performAction. For fights it first fades the bullets out
		// and slides the bars away.
		if (action == 3 || action == 4) {
			/* Running Bullets Animation */
			runBulletsAnimation(false);
			/* Running back the Fight Animation Views */
			animateBack();
		}

		try {
			/* Dismiss the wait dialog */
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {
		}
		// Gives EventsUtils a chance to show an achievement offer after this sync, before the
		// outcome dialogs.
		EventsUtils.showAchievedCategoryOfferAfterSync(this, false);
		// An empty or unreadable reply ends with a generic dialog whose OK finishes the activity
		// without returning the lists.
		if (isResponseEmpty) {
			try {
				AlertDialog.Builder failureDialog = new AlertDialog.Builder(
						this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(getString(R.string.gps_data_settings))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.txt_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										isResponseEmpty = false;

										/* Finish current activity */
										finish();

									}
								});
				failureDialog.show();
			} catch (Exception e) {
			}
		}

		else {
		if (actionResults != null) {
			// As in performAction, a missing status entry throws here; updateUI has no outer catch
			// for it.
			if (actionResults.get("status").equals("success")) {

				if (action == 3 || action == 4) {
					/* Open Fight Result Screen */
					openFightResultDialog(actionResults);

					// Play Fight Result Sound
					if (Settings.SOUNDS_ENABLED) {

						Thread soundThread = new Thread() {
							public void run() {

								try {
									// The result sound is picked from the result text: "lost",
									// compared case-insensitively, plays the lost clip and
									// anything else plays the won clip.
									if ((actionResults.get("result"))
											.toLowerCase().equals("lost")) {
										mediaPlayer = MediaPlayer.create(
												FightActions.this,
												Sounds.getFightLostSound());
									} else {
										mediaPlayer = MediaPlayer.create(
												FightActions.this,
												Sounds.getFightWonSound());
									}
									// Uses the audioManager obtained when the intro sound started.
									int streamVolume = audioManager
											.getStreamVolume(AudioManager.STREAM_MUSIC);
									mediaPlayer.setVolume(streamVolume,
											streamVolume);
									mediaPlayer.start();
								}

								catch (Exception ex) {

								}
							}
						};
						soundThread.start();
					}
				}

				if (action != 3 && action != 4) { // Action 3: doFights Action
													// 4: fightBack - These
													// actions are handled by
													// animation

					/* Play Action Done Sound - Punch */
					if (action == 2) {
						if (Settings.SOUNDS_ENABLED) {
							audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
							Thread soundThread = new Thread() {
								public void run() {

									try {
										mediaPlayer = MediaPlayer.create(
												FightActions.this,
												Sounds.getPunchSound());
										int streamVolume = audioManager
												.getStreamVolume(AudioManager.STREAM_MUSIC);
										mediaPlayer.setVolume(streamVolume,
												streamVolume);
										mediaPlayer.start();
									}

									catch (Exception ex) {

									}
								}
							};
							soundThread.start();
						}
					}

					/* This is will be displayed in alert dialog */
					msg = actionResults.get("result");

					/* Show message */

					if (action == 1) { // ADD_TO_HITLIST_ACTION
						msg = getString(
								R.string.msg_added_to_hitlist, targetName);
					} else if (action == 2) { // PUNCH_ACTION
						String targetStatus = actionResults.get("targetStatus");

						if (targetStatus.equals("1")) {
							msg = getString(
									R.string.msg_punched_and_hospitalized,
									targetName);
						} else if (targetStatus.equals("2")) {
							msg = getString(
									R.string.msg_punched_and_killed, targetName);
							// A punch that kills adds one to the local kill count, since the punch
							// path in updateStats does not update kill counts.
							CoreConstants.GANG_INFO
									.setKillCount(CoreConstants.GANG_INFO
											.getKillCount() + 1);
						} else {
							msg = getString(R.string.msg_punched,
									targetName);
						}

						if (levelIncreased) {
							try {
								levelIncreased = false;
								// Set so no success dialog is shown below; the player goes
								// straight to UpgradeSP.
								isStopped = true;

								Intent upgradeSP = new Intent(this,
										UpgradeSP.class);
								/* Addin intent for Loading message */
								try {
									// Tells UpgradeSP the flow came from a war screen, so it can
									// return there.
									if (fightFrom != null
											&& fightFrom
													.equalsIgnoreCase(getString(R.string.lbl_war))) {
										upgradeSP.putExtra("fromScreen",
                                                                                        getString(R.string.lbl_war));
									}
								} catch (Exception e) {

								}
								upgradeSP.putExtra("loadFromServer", false);
								startActivity(upgradeSP);

								this.endActivity();
							} catch (Exception e) {

							}

						}

					}

					if (action == 5) { // SUICIDE_ACTION
						// The suicide message is the player's gang name followed by the formatted
						// text, and it is shown at once instead of through the handler.
						msg = CoreConstants.GANG_INFO.getName() + " "
								+ getString(R.string.msg_Suicide_and_killed, targetName);

						AlertDialog.Builder successDialog = new AlertDialog.Builder(
								this)
								.setTitle(getString(R.string.dialog_title))
								.setMessage(msg)
								.setPositiveButton(getString(R.string.txt_ok),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												endActivity();
											}
										})
								.setCancelable(false);

						successDialog.show();

					} else if (!isStopped) {
						// failureMessage is assigned only in the failure branch below, so this
						// compares whatever text an earlier failed result left there.
						if (failureMessage
								.equals(getString(
										R.string.msg_outof_health))) {
							RefillDialog dialog = new RefillDialog(this,
									REDIRECT_DIALOG_CODE,
									Constants.StatsName.HEALTH,-1);
							dialog.show();
						} else {
							displayMessageHandler.post(new Runnable() {
								public void run() {
									AlertDialog.Builder successDialog = new AlertDialog.Builder(
											FightActions.this)
											.setTitle(
													getString(R.string.dialog_title))
											.setMessage(msg)
											.setPositiveButton(
													getString(R.string.txt_ok),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															endActivity();
														}
													}).setCancelable(false);

									successDialog.show();
								}
							});
						}
					}
				}

			} else {
				// Stops any sound still playing before the failure message appears.
				if (mediaPlayer != null) {
					mediaPlayer.stop();
				}

				/* Initializing Default Failure message */
				failureMessage = getString(R.string.msg_action_failure);

				/* Fetching failure message from response */
				String serverErrorMsg = actionResults.get("result");
				// The server's text replaces the default only when it is non-empty; a missing
				// result entry throws here instead.
				if (!serverErrorMsg.equals("")) {
					failureMessage = serverErrorMsg;
				}

				/* Show action failure message */
				if (!isStopped) {
					displayMessageHandler.post(new Runnable() {
						public void run() {
							try {
								// The cash-shortage reply is matched by its exact English text. It
								// gets a Get More button that sets Constants.has_cash before
								// ending the activity.
								if (failureMessage
										.equals("You don't have that much cash.")) {
									AlertDialog.Builder failureDialog = new AlertDialog.Builder(
											FightActions.this)
											.setTitle(
													getString(R.string.dialog_title))
											.setMessage(failureMessage)
											.setPositiveButton(
													getString(R.string.txt_get_more),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															Constants.has_cash = true;
															endActivity();
														}
													}).setCancelable(false);

									failureDialog.show();
								} else {
									AlertDialog.Builder failureDialog = new AlertDialog.Builder(
											FightActions.this)
											.setTitle(
													getString(R.string.dialog_title))
											.setMessage(failureMessage)
											.setPositiveButton(
													getString(R.string.txt_ok),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															endActivity();
														}
													}).setCancelable(false);

									failureDialog.show();
								}

							} catch (Exception e) {
							}
						}
					});
				}
			}
		}

		// Blanks the name after each result; a repeat fight restores it from targetNameBackup.
		targetName = "";
		}
	}

	/* Opens up fight result screen after performing fight action */
	private void openFightResultDialog(
			HashMap<String, String> actionResults) {
		// Builds the map for FightResult from the reply. Any required numeric field that is
		// missing or not a number aborts the whole method, so no result dialog appears.
		try {
			HashMap<String, String> fightResultData = new HashMap<String, String>();
			// Get values from hashmap
			int myHealth = Integer.parseInt(actionResults
					.get("damageToUser"));
			int enemyHealth = Integer.parseInt(actionResults
					.get("damageToTarget"));
			int experienceGained = Integer.parseInt(actionResults
					.get("experienceGained"));
			// Cash is optional and defaults to 0 when absent or unparseable.
			long cashGained = 0;
			try {
				cashGained = Long.parseLong(actionResults
						.get("cashGained"));
			} catch (Exception e) {
			}
			targetArmyId = Integer.parseInt(actionResults
					.get("targetArmyId"));
			String extraInfo = "";
			String targetStatus = actionResults.get("targetStatus");

			if (targetStatus.equals("1")) {
				// This still uses the targetName field, because the local of the same name is
				// declared further down.
				extraInfo = getString(R.string.msg_fight_and_hospitalized,
						targetName);
			} else if (targetStatus.equals("2")) {
				extraInfo = getString(R.string.msg_fight_and_killed);
			}

			// The player's own death replaces any target status message.
			if (wonLostStatus.equals("death")) {
				extraInfo = getString(R.string.msg_user_died);

			}

			String powerboostattck = "";
                        try
                        {
                        powerboostattck = actionResults.get("powerboostattck");
                        }
                        catch (Exception e)
                        {
                            
                        }


			String gangName = actionResults.get("gangName");
			// From here on, targetName is the name sent by the server, not the field.
			String targetName = actionResults.get("targetName");
			int gangSize = Integer.parseInt(actionResults.get("gangSize"));
			int targetSize = Integer.parseInt(actionResults
					.get("targetSize"));
			int gangLevel = Integer.parseInt(actionResults.get("gangLevel"));
			int targetLevel = Integer.parseInt(actionResults
					.get("targetLevel"));
			int gangAttack = Integer
					.parseInt(actionResults.get("gangAttack"));
			int targetDefense = Integer.parseInt(actionResults
					.get("targetDefense"));

			// Fill hashmap elements
			fightResultData.put("myHealth", String.valueOf(myHealth));
			fightResultData.put("enemyHealth", String.valueOf(enemyHealth));
			fightResultData.put("experience",
					String.valueOf(experienceGained));
			fightResultData.put("cash", String.valueOf(cashGained));
			fightResultData.put("result",
					String.valueOf(actionResults.get("result")));
			try {
				// A "won" result sets the shared REVIVED flag; a missing result is ignored.
				if (actionResults.get("result").equals("won")) {
					Constants.REVIVED = true;
				}

			} catch (Exception e) {

			}

			try {
				// When the value is "Yes", the weapon name, count and url are copied; otherwise
				// the reason is copied. A missing count stops the copying at that point without
				// affecting the rest of the map.
				String powerupstatus = actionResults.get("powerupstatus"); // Yes/No
				fightResultData.put(
						"powerupstatus",
						String.valueOf(actionResults.get("powerupstatus")));

				if (powerupstatus.equalsIgnoreCase("Yes")) {

					fightResultData.put("powerupweaponname", String
							.valueOf(actionResults.get("powerupweaponname"))); // powerupname
					fightResultData
							.put("powerupweaponcount", String
									.valueOf(Integer.parseInt(actionResults
											.get("powerupweaponcount")))); // powerup
																			// count
					fightResultData
							.put("powerupweaponurl", actionResults
									.get("powerupweaponurl")); // powerup
																// weapon url
				} else {
					fightResultData.put(
							"powerupreason",
							String.valueOf(actionResults
									.get("powerupreason"))); // reason for
																// powerup
																// didn't get in
																// fight.
				}
			} catch (Exception ex) {

			}

			fightResultData.put("extraInfo",
					String.valueOf(extraInfo));

			fightResultData.put("powerboostattck",
					String.valueOf(powerboostattck));

			fightResultData.put("targetArmyId",
					String.valueOf(targetArmyId));
			fightResultData.put("gangName", String.valueOf(gangName));

			fightResultData.put("gangSize", String.valueOf(gangSize));

			fightResultData.put("gangLevel", String.valueOf(gangLevel));

			fightResultData.put("gangAttack", String.valueOf(gangAttack));

			// Weapon urls are copied as they are, so an absent url is stored as null rather than
			// the text "null".
			fightResultData
					.put("gangWeaponUrl0",
							actionResults.get("gangWeaponUrl0"));

			fightResultData
					.put("gangWeaponUrl1",
							actionResults.get("gangWeaponUrl1"));

			fightResultData
					.put("gangWeaponUrl2",
							actionResults.get("gangWeaponUrl2"));

			fightResultData
					.put("gangWeaponUrl3",
							actionResults.get("gangWeaponUrl3"));

			fightResultData.put("targetName",
					String.valueOf(targetName));

			fightResultData.put("targetSize", String.valueOf(targetSize));

			fightResultData.put("targetLevel",
					String.valueOf(targetLevel));

			fightResultData.put("targetDefense",
					String.valueOf(targetDefense));

			fightResultData
					.put("targetWeaponUrl0",
							actionResults.get("targetWeaponUrl0"));

			fightResultData
					.put("targetWeaponUrl1",
							actionResults.get("targetWeaponUrl1"));

			fightResultData
					.put("targetWeaponUrl2",
							actionResults.get("targetWeaponUrl2"));

			fightResultData
					.put("targetWeaponUrl3",
							actionResults.get("targetWeaponUrl3"));

			// Create object of Dialog and pass values and context to it
			// Show Dialog
			new FightResult(FightActions.this, null, fightResultData,
					1901).show();
		} catch (Exception ex) {

		}
	}

	@Override
	public void onDialogResult(int requestCode, int resultCode, Intent data) {

		// 1901 is the request code given to FightResult. A level-up goes to UpgradeSP; otherwise
		// the returned data decides between a repeat fight and ending.
		if (resultCode == RESULT_OK && requestCode == 1901) {
			try {

				/* Checking if level has been increased */
				if (levelIncreased) {

					try {
						// Marks the screen as leaving before endActivity, so no worker thread
						// posts further dialogs.
						isStopped = true;
						this.endActivity();
						Intent upgradeSP = new Intent(this, UpgradeSP.class);
						/* Addin intent for Loading message */
						if (fightFrom != null
								&& fightFrom
										.equalsIgnoreCase(getString(R.string.lbl_war))) {
							upgradeSP.putExtra("fromScreen",
                                                                getString(R.string.lbl_war));
						}

						upgradeSP.putExtra("loadFromServer", false);
						startActivity(upgradeSP);

					} catch (Exception e) {

					}
				} else {

					// Re-fight option through the fight result dialog
					if (data != null) {
						// A repeat restores the blanked target name and runs the whole check chain
						// again with the stored target, action and bounty.
						if (data.getExtras().getBoolean("isAgain"))//If the user chose to fight again - repeat the action on the same target.
						{
							targetName=targetNameBackup;
							verifyAndPerformAction(targetID, action, bountyAmount);
						}
					}
					//No result data - show the merc offer if one is pending.
					else {
						// With no data returned, a pending merc offer is shown under code 559; its
						// result comes back in the last branch of this method.
						if (CoreConstants.MERC_SUGGESTION_OFFER_TEMP != null) {
							MercRecomendedDialog.isInitialized = true;
							MercRecomendedDialog ObjOffer = new MercRecomendedDialog(
									this, null,
									559,
									CoreConstants.MERC_SUGGESTION_OFFER_TEMP);
							ObjOffer.show();
						} else {
							this.endActivity();
						}
					}
				}

			} catch (Exception ex) {
				return;
			}
		}
		else if (requestCode == REDIRECT_DIALOG_CODE
				&& resultCode == RESULT_OK) {

			try {
				// Handles RefillDialog choices. The button name picks a redirect, and for a refill
				// pack the stat name picks health or stamina.
				Bundle b = data.getExtras();
				String status = b.getString("status");
				String action = b.getString("action");

				if (action.equalsIgnoreCase("btnRefillGodfather")) {
					finishAndShowGF();
				} else if (action.equalsIgnoreCase("btnRefillHospital")) {
					finishAndShowDoctor();
				} else if (action.equalsIgnoreCase("Cancel")) {
					this.endActivity();
				} else if (status.equalsIgnoreCase(Constants.StatsName.HEALTH)
						&& action.equalsIgnoreCase("btnRefillPack")) {
					// Looks up the stored power-up pack under key "14" and syncs health through
					// Methods before ending.
					PowerUpPackInfo powerUpPackInfo = CoreConstants.POWER_UP_PACKS
							.get("14");
					Methods.powerUpPackSyncHealthGW1(powerUpPackInfo);
					this.endActivity();
				} else if (status
						.equalsIgnoreCase(Constants.StatsName.STAMINA)
						&& action.equalsIgnoreCase("btnRefillPack")) {
					// Same as above for stamina, using the pack under key "13".
					PowerUpPackInfo powerUpPackInfo = CoreConstants.POWER_UP_PACKS
							.get("13");
					Methods.powerUpPackSyncStaminaGW1(powerUpPackInfo);
					this.endActivity();
				}
			} catch (Exception e) {
			}

		} else {

			try {
				// The merc offer dialog has closed; clearing its flag allows it to be shown again.
				if (requestCode == 559) {
					MercRecomendedDialog.isInitialized = false;
					endActivity();
				}
			} catch (Exception e) {
				return;
			}
		}
		try {
			// Every result is also passed on to the parent after the handling above.
			super.onDialogResult(requestCode, resultCode, data);
		} catch (Exception ex) {

		}
	}

	/**
	 * Leaves this screen for GodfatherNew without returning the lists.
	 */
	private void finishAndShowGF() {
		Intent intent = new Intent(this, GodfatherNew.class);
		startActivity(intent);
		finish();

	}

	/**
	 * Leaves this screen for Doctor without returning the lists.
	 */
	private void finishAndShowDoctor() {

		Intent intent = new Intent(this, Doctor.class);
		startActivity(intent);
		finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Handles the 1901 code arriving as an activity result. Outside tutorial mode, a level-up
		// goes to UpgradeSP and anything else ends normally. In tutorial mode any result just
		// finishes.
		if (resultCode == RESULT_OK && requestCode == 1901
				&& !Constants.TUTORIAL_MODE) {

			/* Checking if level has been increased */
			if (levelIncreased) {

				try {
					this.endActivity();
					Intent upgradeSP = new Intent(this, UpgradeSP.class);
					/* Addin intent for Loading message */
					upgradeSP.putExtra("loadFromServer", false);
					startActivity(upgradeSP);

				} catch (Exception e) {

				}
			} else {
				this.endActivity();
			}

		} else if (Constants.TUTORIAL_MODE) {
			finish();
		}
	}

	/* This will execute at the end of action or when activity becomes finish */
	private void endActivity() {

		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {

		}

		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}

		Intent listData;
                // The result goes to WarActivity when the action came from the war screen,
                // otherwise to Fight.
                if (fightFrom.equalsIgnoreCase(getString(R.string.lbl_war))) {
			listData = new Intent(this, WarActivity.class);
		} else {
			listData = new Intent(this, Fight.class);
		}

		// The lists are wrapped in ListContainer, the same form onCreate reads from its extras.
		ListContainer hospitalizedContainer = new ListContainer();
		hospitalizedContainer.setList(hospitalizedList);
		ListContainer deadContainer = new ListContainer();
		deadContainer.setList(deadList);

		listData.putExtra("hospitalizedList", hospitalizedContainer);
		listData.putExtra("deadList", deadContainer);
		setResult(RESULT_OK, listData);

		isStopped = true;

		finish();
	}

	/* This function shows the opening effect of fight action */
	private void runFightAnimation() {
		// Shows the intro: two bars, each half the screen height, slide in from opposite sides
		// over 400 ms, then the names panel scales from 1.5x down to normal size between 500 and
		// 1500 ms.
		try {

			findViewById(R.id.AnimationPanel).setVisibility(View.VISIBLE);
			/* Resizing top and bottom bars dynamically for layout usage */
			int animBarHeight = Settings.ScreenSize.HEIGHT / 2;

			RelativeLayout.LayoutParams animTopBarParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, animBarHeight);
			FrameLayout fl = (FrameLayout) findViewById(R.id.AnimBarTop);
			fl.setLayoutParams(animTopBarParams);

			RelativeLayout.LayoutParams animBottomBarParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, animBarHeight);
			// Anchors the second bar to the bottom edge so the two halves meet in the middle.
			animBottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); // 12
			fl = (FrameLayout) findViewById(R.id.AnimBarBottom);
			fl.setLayoutParams(animBottomBarParams);

			// Allocating text to the textviews
			TextView txtFighter1 = (TextView) findViewById(R.id.txtFighter1);
			txtFighter1.setText(CoreConstants.GANG_INFO.getName());

			TextView txtFighter2 = (TextView) findViewById(R.id.txtFighter2);
			txtFighter2.setText(targetName);

			/*
			 * Top bar animation start
			 */
			findViewById(R.id.AnimBarTop).setVisibility(View.VISIBLE);
			// Starts one full own width to the left and ends in place; setFillAfter keeps it
			// there.
			Animation animToRight = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animToRight.setDuration(400);
			animToRight.setFillAfter(true);
			animToRight.setInterpolator(new AccelerateInterpolator(0.5f));

			/* Bottom bar animation start */
			findViewById(R.id.AnimBarBottom).setVisibility(View.VISIBLE);
			Animation animToLeft = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animToLeft.setDuration(400);
			animToLeft.setFillAfter(true);
			animToLeft.setInterpolator(new AccelerateInterpolator(0.5f));

			/* Displaying the VS */
			RelativeLayout vsView = (RelativeLayout) findViewById(R.id.AnimText);

			// Scales around the fixed pixel point (184, 23), not around the view's own center.
			Animation animAppear = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f,
					Animation.ABSOLUTE, 184.0f, Animation.ABSOLUTE, 23.0f);
			animAppear.setDuration(1000);
			animAppear.setFillAfter(true);
			animAppear.setStartOffset(500);

			/* Starting Animation */
			findViewById(R.id.AnimBarTop).startAnimation(animToRight);
			findViewById(R.id.AnimBarBottom).startAnimation(animToLeft);
			findViewById(R.id.AnimText).startAnimation(animAppear);

			vsView.setVisibility(View.VISIBLE);

		} catch (Exception e) {
		}
	}

	/* This function shows the Bullets animation */
	private void runBulletsAnimation(boolean isAppearing) {

		// Defaults describe the fade-in; the fade-out reverses the alpha range and shortens each
		// fade to 200 ms.
		int visibility = View.VISIBLE;
		int startAlpha = 0;
		int endAlpha = 255;
		int duration = 500;

		try {
			if (!isAppearing) {
				visibility = View.GONE;
				startAlpha = 255;
				endAlpha = 0;
				duration = 200;
			}

			imgBullet01.setVisibility(visibility);
			imgBullet02.setVisibility(visibility);
			imgBullet03.setVisibility(visibility);
			imgBullet04.setVisibility(visibility);
			imgBullet05.setVisibility(visibility);
			imgBullet06.setVisibility(visibility);

			try {
				findViewById(R.id.BulletsPanel).setVisibility(visibility); // Bullet
																			// Sprites
																			// Parent
																			// Panel

				// Bullet 01
				AlphaAnimation animBullet1 = new AlphaAnimation(startAlpha,
						endAlpha);
				animBullet1.setDuration(duration);
				animBullet1.setFillAfter(isAppearing);
				if (isAppearing) {
					// Fade-ins are staggered 400 ms apart, from 2000 ms to 4000 ms, each lasting
					// 500 ms, so the last one ends at about 4500 ms.
					animBullet1.setStartOffset(2000);
				}
				imgBullet01.setAnimation(animBullet1);

				// Bullet 02
				AlphaAnimation animBullet2 = new AlphaAnimation(startAlpha,
						endAlpha);
				animBullet2.setDuration(duration);
				animBullet2.setFillAfter(true);
				if (isAppearing) {
					animBullet2.setStartOffset(2400);
				}
				imgBullet02.setAnimation(animBullet2);

				// Bullet 03
				AlphaAnimation animBullet3 = new AlphaAnimation(startAlpha,
						endAlpha);
				animBullet3.setDuration(duration);
				animBullet3.setFillAfter(true);
				if (isAppearing) {
					animBullet3.setStartOffset(2800);
				}
				imgBullet03.setAnimation(animBullet3);

				// Bullet 04
				AlphaAnimation animBullet4 = new AlphaAnimation(startAlpha,
						endAlpha);
				animBullet4.setDuration(duration);
				animBullet4.setFillAfter(true);
				if (isAppearing) {
					animBullet4.setStartOffset(3200);
				}
				imgBullet04.setAnimation(animBullet4);

				// Bullet 05
				AlphaAnimation animBullet5 = new AlphaAnimation(startAlpha,
						endAlpha);
				animBullet5.setDuration(duration);
				animBullet5.setFillAfter(true);
				if (isAppearing) {
					animBullet5.setStartOffset(3600);
				}
				imgBullet05.setAnimation(animBullet5);

				// Bullet 06

				AlphaAnimation animBullet6 = new AlphaAnimation(startAlpha,
						endAlpha);
				animBullet6.setDuration(duration);
				animBullet6.setFillAfter(true);
				if (isAppearing) {
					animBullet6.setStartOffset(4000);
				}
				imgBullet06.setAnimation(animBullet6);

				// Only the sixth bullet reports its end. Its onAnimationEnd clears isAnimating,
				// which releases the wait timer. The listener is attached on the fade-out as well.
				animBullet6.setAnimationListener(this);

			} catch (Exception ex) {
				// If setting up the bullets fails, the player sees a short notice.
				Settings.showDialog(this,
						"Fight not possible,please try again later.");

			}
		} catch (Exception e) {
		}
	}

	/*
	 * This function shows the closing effect of fight action without disturbing
	 * panels
	 */
	private void animateBack() {
		// Slides the bars back out over 200 ms and briefly grows the names panel. The views and
		// the panel are set to GONE straight after the animations start.
		try {

			Animation animToLeft = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animToLeft.setDuration(200);
			animToLeft.setFillAfter(true);
			animToLeft.setInterpolator(new AccelerateInterpolator(0.5f));

			Animation animToRight = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animToRight.setDuration(200);
			animToRight.setFillAfter(true);
			animToRight.setInterpolator(new AccelerateInterpolator(0.5f));

			Animation animDisappear = new ScaleAnimation(1.0f, 1.1f, 1.0f,
					1.1f, Animation.ABSOLUTE, 184.0f, Animation.ABSOLUTE, 23.0f);
			animDisappear.setDuration(50);
			animDisappear.setFillAfter(false);

			findViewById(R.id.AnimText).startAnimation(animDisappear);
			findViewById(R.id.AnimBarTop).startAnimation(animToLeft);
			findViewById(R.id.AnimBarBottom).startAnimation(animToRight);

			findViewById(R.id.AnimBarTop).setVisibility(View.GONE);
			findViewById(R.id.AnimBarBottom).setVisibility(View.GONE);
			findViewById(R.id.AnimText).setVisibility(View.GONE);

			findViewById(R.id.AnimationPanel).setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * Called for the sixth bullet, on both fade-in and fade-out. Clearing the flag lets the wait
	 * timer post updateUI and lets Back work again.
	 */
	public void onAnimationEnd(Animation animation) {
		if (isAnimating) {
			isAnimating = false;
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {

	}

	/* This method will be called when the back button has been pressed */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back is consumed while a fight animation runs or a hitlist request is pending; at any
		// other time the default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (isAnimating || working) // It is being set from performAction
										// method
			{// It will check whether the Key is being Pressed durign Action
				// Mode or not
				return true;
			}

		}
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * Opens CustomDialog with the given message, then ends this activity with the current lists.
	 */
	private void LoadBomberDialog(String message) {
		Intent custom = new Intent(this, CustomDialog.class);
		custom.putExtra("message", message);
		startActivity(custom);

		this.endActivity();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
