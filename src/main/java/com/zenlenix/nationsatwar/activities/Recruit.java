/*
 * Runs the recruit screen, where the player invites new gang members by email or friend code and
 * sees gang stats read from CoreConstants.GANG_INFO. A background thread posts updateTimers to a
 * main-thread Handler about once a second to refresh countdowns and current stats. The social
 * friends list and each invite request run on worker threads behind a ProgressDialog, and each
 * worker writes its parsed reply into responseMsg. The invite worker posts updateUIStats, which
 * calls updateUI to show the result. The flags isPaused, isStopped, avoidUIUpdation and
 * recruitResultPending tie that result to the activity lifecycle, so it is shown only while the
 * screen is visible.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.CustomAlertDialogNew;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.InputController;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Recruit extends RPGParentActivity implements View.OnClickListener {
	private Timer timer;

	/**
	 * Shared by the friends-loading and invite flows; each reassigns it, so a later dismiss closes
	 * only the most recent dialog.
	 */
	private ProgressDialog waitDialog;
	/**
	 * Written on worker threads by loadSocialFriends and recruitUser, read on the UI thread by
	 * updateUI: "success" means success, empty means no parsed reply, and any other text is shown
	 * as the error.
	 */
	private String responseMsg = "";
	/**
	 * Set in onPause and cleared in onResume; while true, updateUIStats holds the recruit result
	 * instead of showing it.
	 */
	private boolean isPaused = false;
	/**
	 * Set by onStop and by Back; cleared by onRestart, or by onResume when it diverts to
	 * reportErr.
	 */
	private boolean isStopped = false;
	/**
	 * Set only when Back is pressed, so a running invite worker never posts its result to a
	 * finishing screen.
	 */
	private boolean avoidUIUpdation = false;
	/**
	 * Marks a recruit result that arrived while paused or stopped; onResume clears it and posts
	 * the result again.
	 */
	private boolean recruitResultPending = false;
	private TextView txtCashTime, txtEnergyTime, txtHealthTime, txtStaminaTime;

	/**
	 * True while GANG_INFO reports the tutorial recruit step as not completed; it limits the
	 * screen to the friend-code invite and is cleared after a successful invite.
	 */
	private boolean tutorialRecruit;
	/**
	 * Null means no refresh loop is running; StartUiThread and StopUiThread keep this class from
	 * holding more than one.
	 */
	private Thread myRefreshThread = null;

	/**
	 * Starts the updateUI loop only if none is running, so the calls from onCreate and onResume
	 * never stack threads.
	 */
	public void StartUiThread() {
		if (myRefreshThread == null) {
			myRefreshThread = new Thread(new updateUI());
			myRefreshThread.start();
		}
	}

	/**
	 * The loop exits at its next interrupt check; nulling the field lets a later StartUiThread
	 * build a new Thread, because a finished Thread cannot be restarted.
	 */
	public void StopUiThread() {
		if (myRefreshThread != null) {
			myRefreshThread.interrupt();
			myRefreshThread = null;
		}
	}

	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(UIManager.getUserInterface().getRecruitScreen());
			super.onCreate(savedInstanceState);
			try {
				// A failure here finishes the activity, but onCreate still runs the rest of its
				// setup.
				LinearLayout bgScreen = (LinearLayout) findViewById(R.id.BG_Screen_Recruit);
				bgScreen.setLayoutParams(Settings.getScreenResolution(this));

			} catch (Exception e) {
				finish();
			}
			prepareGameScreen();
			if (CoreConstants.GANG_INFO != null
					&& !CoreConstants.GANG_INFO.isTutorialRecruitCompleted()) {
				tutorialRecruit = true;
				openTutorialDialog(getString(R.string.txt_recruit_h)
						.toUpperCase(), getString(R.string.msg_tut_recruit));
			}
			setClickListener();
			// Checking recruit tool tip
			if (tutorialRecruit) {

				// A repeat count of -1 is Animation.INFINITE, so the arrow keeps shaking until
				// updateUI clears it after a successful tutorial invite.
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.shake_right_left);
				animation.setDuration(10000);
				animation.setRepeatCount(-1);
				ImageView animateImage = (ImageView) findViewById(R.id.ArrowInvite);
				animateImage.setVisibility(View.VISIBLE);
				animateImage.setAlpha(Constants.ARROW_ALPHA);
				animateImage.startAnimation(animation);
				// The tutorial friend code is prefilled, and setClickListener disables the field,
				// so the player can only press the friend-code invite button.
				EditText editText = (EditText) findViewById(R.id.edtFriendCode);
				editText.setText(CoreConstants.GANG_INFO
						.getTutorialFriendCode());
			}

			txtCashTime = (TextView) findViewById(R.id.txtCashTime);
			txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
			txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
			txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);
			// The refresh thread starts before GANG_INFO is checked; if restartGame finishes the
			// activity, onDestroy stops the thread.
			StartUiThread();
			if (CoreConstants.GANG_INFO == null) {
				restartGame();
			} else {
				loadAndDisplayUserData();
				// Only reached when GANG_INFO exists, because loadSocialFriends reads the gang id
				// from it.
				loadSocialFriendsFromServer();
			}

		} catch (Exception e) {
			Log.e(this.getString(R.string.tag_exception_oncreate),
					"ERROR IN Recruit: " + e.toString());
			final StringWriter sw = new StringWriter();
			final PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			sw.toString();
			// Any failure in setup ends with a generic failure dialog rather than a crash, and the
			// activity stays open.
			Settings.showDialog(this, getString(R.string.msg_action_failure));
		}

	}

	private void openTutorialDialog(String title, String msg) {

		// The Intent only carries a Bundle of extras for the custom dialog; it is never started.
		Intent CustomDialog = new Intent();

		CustomDialog.putExtra("msg", msg);
		CustomDialog.putExtra("title", title);
		CustomDialog.putExtra("showMessagAndClose", true);
		CustomAlertDialogNew ObjOffer = new CustomAlertDialogNew(this,
				1991, CustomDialog.getExtras());

		ObjOffer.show();

	}

	/**
	 * In tutorial mode only Back and the friend-code invite respond, and both text fields are
	 * disabled; otherwise every stat box and invite button is wired. updateUI calls this again
	 * once the tutorial flag is cleared, which restores the full set.
	 */
	private void setClickListener() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		if (!tutorialRecruit) {
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);
			findViewById(R.id.btnInviteByEmail).setOnClickListener(this);

			findViewById(R.id.btnGetFriendsFB).setOnClickListener(this);
			findViewById(R.id.btnInviteByFC).setOnClickListener(this);
			((EditText) findViewById(R.id.edtEmailAddress)).setClickable(true);
			((EditText) findViewById(R.id.edtEmailAddress)).setEnabled(true);
			((EditText) findViewById(R.id.edtFriendCode)).setClickable(true);
			((EditText) findViewById(R.id.edtFriendCode)).setEnabled(true);

		} else {
			findViewById(R.id.btnInviteByFC).setOnClickListener(this);
			((EditText) findViewById(R.id.edtEmailAddress)).setClickable(false);
			((EditText) findViewById(R.id.edtEmailAddress)).setEnabled(false);
			((EditText) findViewById(R.id.edtFriendCode)).setClickable(false);
			((EditText) findViewById(R.id.edtFriendCode)).setEnabled(false);
		}
	}

	/**
	 * Besides opening StartGame and finishing this screen, it also finishes the activity held in
	 * Constants.dashBoard.
	 */
	private void restartGame() {
		final Intent restart = new Intent(this, StartGame.class);
		startActivity(restart);
		finish();
		Constants.dashBoard.finish();
	}

	private void loadSocialFriendsFromServer() {

		// The dialog cannot be cancelled, so the screen stays blocked until loadSocialFriends
		// dismisses it.
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("Loading ...");
		waitDialog.setIndeterminate(true);
		waitDialog.setCancelable(false);
		waitDialog.show();
		Thread t = new Thread() {
			@Override
			public void run() {
				loadSocialFriends();
				if (!avoidUIUpdation && !isPaused) {

				}
			}
		};
		t.start();
	}

	/**
	 * Sends the gang id to getsocialmediafriends.aspx; a GWException leaves response empty, so
	 * parsing is skipped and only the final dismiss runs.
	 */
	private void loadSocialFriends() {
		String response = "";
		try {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			response = ConnectionManager.sendRequest(
					"getsocialmediafriends.aspx", param);

		} catch (GWException exp) {

		}
		if (!response.equals("")) {
			try {
				this.responseMsg = XMLResponseParser
						.getSicialFriendsList(response);
				// The match here ignores case, unlike the exact "success" check in updateUI.
				if (responseMsg.equalsIgnoreCase("success"))
					updateLocalFBFriendListInfo();
				try {
					if (waitDialog != null) {
						waitDialog.dismiss();
					}
				} catch (Exception e) {
				}

			} catch (GWException e) {
			}
		}
		// Runs on every path, so the dialog closes even when the request or the parse failed.
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Flags each FACEBOOK_FRIENDS entry whose id, as a string, equals any entry of
	 * FBFRIENDSINGAME. For example, a server list of ["42"] and a friend with id 42 gives
	 * "42".equals("42"), so that friend is marked as already a gang member. Returns early when
	 * either list is null or empty, and any exception is swallowed.
	 */
	private void updateLocalFBFriendListInfo() {
		// This will set the Friends in the game from Facebook IN my Master
		// List....
		/* Check If It is available in my friend List... */
		/* FBFRIENDSINGAME IS THE LIST WHICH I RECEIVED FROM SERVER */
		try {
			if (CoreConstants.FBFRIENDSINGAME == null
					|| CoreConstants.FBFRIENDSINGAME.size() <= 0)
				return;
			if (CoreConstants.FACEBOOK_FRIENDS == null
					|| CoreConstants.FACEBOOK_FRIENDS.size() <= 0)
				return;

			for (int i = 0; i < CoreConstants.FBFRIENDSINGAME.size(); i++) {
				for (int j = 0; j < CoreConstants.FACEBOOK_FRIENDS.size(); j++) {
					// The comparison is n×m; appending "" turns the friend id into a String so it
					// can be compared with the server's entries.
					if (CoreConstants.FBFRIENDSINGAME.get(i).equals(
							CoreConstants.FACEBOOK_FRIENDS.get(j).getFriendId()
									+ ""))

						CoreConstants.FACEBOOK_FRIENDS.get(j)
								.setIsAlreadyGangMember(true);

				}

			}

		} catch (Exception exp) {
		}
	}

	/**
	 * Applies the bold typeface to values and the regular one to labels and countdowns; it needs
	 * the content view already set, because it looks each view up by id.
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
		((TextView) findViewById(R.id.txtLevel)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtCurrentEnergy))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtCurrentHealth))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtCurrentStamina))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtGangSize)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtMaxEnergy))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtMaxHealth)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtMaxStamina))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.txtEnergyTime)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtHealthTime))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtStaminaTime)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.labelRecruit))
				.setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.labelGang))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.lblMyFriendCode)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtMyFriendCode)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.lblRecruitMsg)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.lblFriendCodeMsg)).setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.edtEmailAddress)).setTypeface(CoreConstants.Typefaces.BOLD);
		((TextView) findViewById(R.id.edtFriendCode)).setTypeface(CoreConstants.Typefaces.BOLD);

	}

	/**
	 * Starting the timer
	 */
	private void startTimer() {
		// Zero delay and a 1000 ms period; the task runs on the Timer's own thread, so view
		// updates are posted to timerViewsHandler rather than done directly.
		int mTime = 0;
		int sTime = 1000;
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {

			public void run() {

				Methods.updateAllTimers();
				timerViewsHandler.post(updateTimers);

			}
		}, mTime, sTime);

	}

	/**
	 * Both Handlers are created during field initialisation on the thread that builds the
	 * activity, so whatever is posted to them runs on the main thread, where views may be touched.
	 */
	private final Handler timerViewsHandler = new Handler();
	private final Handler recruitHandler = new Handler();
	/**
	 * Blocks a second invite while one is in flight or its empty-input dialog is open; the
	 * dialog's OK button or updateUI clears it.
	 */
	private boolean isProcess = false;

	/**
	 * Posted about once a second by the updateUI thread to refresh the countdown texts and the
	 * current energy, health and stamina.
	 */
	final Runnable updateTimers = new Runnable() {

		public void run() {
			updateCounters();
			updateTimelyStats();

		}
	};
	final Runnable openFriendsDialog = new Runnable() {

		public void run() {
			OpenFBFirendsDialog();
		}
	};

	/**
	 * Fills the header from GANG_INFO, or restarts the game if it is null.
	 */
	private void loadAndDisplayUserData() {
		if (CoreConstants.GANG_INFO == null) {
			restartGame();
		} else {
			try {
				String cash = Methods
						.getFormattedCash(CoreConstants.GANG_INFO
								.getCashInHand());

				((TextView) findViewById(R.id.txtCash)).setText(cash);

				((TextView) findViewById(R.id.txtLevel)).setText("0");
				((TextView) findViewById(R.id.txtCurrentEnergy))
						.setText(CoreConstants.GANG_INFO.getCurrentEnergy()
								+ "");
				((TextView) findViewById(R.id.txtMaxEnergy))
						.setText("/" + CoreConstants.GANG_INFO.getMaxEnergy());
				((TextView) findViewById(R.id.txtCurrentHealth))
						.setText(CoreConstants.GANG_INFO.getCurrentHealth()
								+ "");
				((TextView) findViewById(R.id.txtMaxHealth))
						.setText("/" + CoreConstants.GANG_INFO.getMaxHealth());
				((TextView) findViewById(R.id.txtCurrentStamina))
						.setText(CoreConstants.GANG_INFO.getCurrentStamina()
								+ "");
				((TextView) findViewById(R.id.txtMaxStamina))
						.setText("/" + CoreConstants.GANG_INFO.getMaxStamina());

				((TextView) findViewById(R.id.txtGangSize))
						.setText(CoreConstants.GANG_INFO.getGangSize() + "");
				((TextView) findViewById(R.id.txtLevel))
						.setText(CoreConstants.GANG_INFO.getLevel() + "");
				((TextView) findViewById(R.id.txtMyFriendCode))
						.setText(CoreConstants.GANG_INFO.getFriendCode());
				// For example, with level experience 30 and a level maximum of 100, the bar is 30%
				// full and the label reads "(30/100)".
				progressBar = (ProgressBar) findViewById(R.id.levelProgress);
				progressBar.setMax(CoreConstants.GANG_INFO
						.getLevelMaxExperience());
				progressBar.setProgress(CoreConstants.GANG_INFO
						.getLevelExperience());
				TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
				txtExpPoints.setText("("+CoreConstants.GANG_INFO
						.getLevelExperience()+"/"+CoreConstants.GANG_INFO.getLevelMaxExperience()+")");

			} catch (Exception e) {

				// Any exception while filling views shows the load-failure dialog instead of
				// crashing.
				Settings.showDialog(this, getString(R.string.msg_load_failure));
			}
		}
	}

	/**
	 * Display the local data
	 */
	private void updateCounters() {
		// Indexes 0 to 3 of Methods.updateCounters are the cash, energy, health and stamina
		// countdowns; any failure leaves the previous text until the next tick.
		try {
			String[] counters = Methods.updateCounters();
			txtCashTime.setText(counters[0]);
			txtEnergyTime.setText(counters[1]);
			txtHealthTime.setText(counters[2]);
			txtStaminaTime.setText(counters[3]);

		} catch (Exception e) {
		}

	}

	private void updateTimelyStats() {
		try {
			// Indexes 0 to 2 are current energy, health and stamina; a failed tick is ignored.
			int[] stats = Methods.getUpdateTimelyStats();
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText(stats[0]
					+ "");
			((TextView) findViewById(R.id.txtCurrentHealth)).setText(stats[1]
					+ "");
			((TextView) findViewById(R.id.txtCurrentStamina)).setText(stats[2]
					+ "");
		} catch (Exception e) {
		}
	}

	private void setClickListeners() {
		if (!Constants.TUTORIAL_MODE) {
			findViewById(R.id.btnBack).setOnClickListener(this);
			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);
			findViewById(R.id.btnInviteByEmail).setOnClickListener(this);
			findViewById(R.id.btnInviteByFC).setOnClickListener(this);
			findViewById(R.id.btnGetFriendsFB).setOnClickListener(this);
		} else {
			// Tutorial methods
			findViewById(R.id.btnInviteByFC).setOnClickListener(this);
			((EditText) findViewById(R.id.edtEmailAddress)).setClickable(false);
			((EditText) findViewById(R.id.edtEmailAddress)).setEnabled(false);
			((EditText) findViewById(R.id.edtFriendCode)).setClickable(false);
			((EditText) findViewById(R.id.edtFriendCode)).setEnabled(false);
		}
	}

	/**
	 * Shown when InputController rejects the email; isProcess was never set on this path, so
	 * nothing needs clearing.
	 */
	private void LoadErrorDialog() {
		new AlertDialog.Builder(this)
				.setTitle("Nations At War")
				.setMessage("Invalid Email Address")
				.setPositiveButton("OK", null)

				.show();

	}

	@Override
	public void onClick(View v) {
		// The parent's onClick runs first; the navigation cases below open their target and close
		// this screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.txtCash:
			startActivity(new Intent(this, Bank.class));
			finish();
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.ExperienceBox:
			final Intent i = new Intent(this, GangInfoDialog.class);
			i.putExtra("gang", CoreConstants.GANG_INFO);
			startActivityForResult(i, 1901);
			finish();
			break;
		case R.id.EnergyBox:

			startActivity(new Intent(this, GodfatherNew.class));
			finish();
			break;

		case R.id.HealthBox:
			startActivity(new Intent(this, Doctor.class));
			finish();
			break;
		case R.id.StaminaBox:

			startActivity(new Intent(this, GodfatherNew.class));
			finish();
			break;
		case R.id.btnInviteByEmail:
			// Ignored while isProcess is set, so repeated taps cannot start parallel invites.
			if (!isProcess) {
				String emailAddress = ((EditText) findViewById(R.id.edtEmailAddress))
						.getText().toString();
				boolean bValid = InputController
						.isValidEmailAddress(emailAddress);
				if (bValid == true) {
					// Action 1 means email and 2 means friend code; verifyAndRecruit and
					// recruitUser choose their message and endpoint from it.
					verifyAndRecruit(emailAddress, (byte) 1);
				} else {
					LoadErrorDialog();

				}
			}
			break;
		case R.id.btnInviteByFC:
			if (!isProcess) {
				String friendCode = ((EditText) findViewById(R.id.edtFriendCode))
						.getText().toString();
				// Only emptiness is checked for a friend code, in verifyAndRecruit; the server
				// judges whether it is valid.
				verifyAndRecruit(friendCode, (byte) 2);

			}

			break;
		case R.id.btnGetFriendsFB:
			OpenFBFirendsDialog();
			break;
		}
	}

	void OpenFBFirendsDialog() {
		Intent i = new Intent(this, FacebookFriends.class);
		startActivity(i);
	}

	/**
	 * Sets isProcess before any check. An empty value shows a prompt whose OK button clears the
	 * flag; otherwise prepareAndRecruit starts the request and updateUI clears the flag later.
	 */
	private void verifyAndRecruit(String inviteValue, final byte action) {
		String problem = "";
		isProcess = true;
		if (inviteValue.equals("")) {
			if (action == 1) {
				problem = getString(R.string.msg_enter_email);
			} else {
				problem = getString(R.string.msg_enter_fricode);
			}
		}

		if (!problem.equals("")) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(problem)
					.setPositiveButton(getString(R.string.txt_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									isProcess = false;
								}
							});
			dialog.show();
		} else {
			prepareAndRecruit(inviteValue, action);
		}
	}

	/**
	 * The worker runs recruitUser off the main thread, and its result is applied on the main
	 * thread through recruitHandler.
	 */
	private void prepareAndRecruit(final String inviteValue, final byte action) {
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.msg_inviting) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();
		Thread t = new Thread() {
			@Override
			public void run() {
				recruitUser(inviteValue, action);
				// The result is not posted after Back. While paused or stopped, updateUIStats
				// keeps it pending and onResume shows it.
				if (!avoidUIUpdation)
					recruitHandler.post(updateUIStats);
			}
		};
		t.start();
	}

	/**
	 * Sends the gang id with targetEmail to inviteUserByEmail.aspx when action is 1; any other
	 * action sends friendCode to inviteMemberByFriendCode.aspx.
	 */
	private void recruitUser(String inviteValue, byte action) {
		boolean inviteByEmail;
		// responseMsg is cleared first; when sendRequest throws, response stays empty and
		// responseMsg stays empty.
		this.responseMsg = "";
		String response = "";
		try {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			String actionName;
			if (action == 1) {
				param.put("targetEmail", inviteValue + "");
				actionName = "inviteUserByEmail.aspx";
			} else {
				param.put("friendCode", inviteValue + "");
				actionName = "inviteMemberByFriendCode.aspx";
			}

			response = ConnectionManager.sendRequest(actionName, param);
		} catch (GWException exp) {

		}
		if (!response.equals("")) {
			// Tells the parser which kind of invite the reply belongs to.
			inviteByEmail = action == 1 ? true
					: false;
			try {
				this.responseMsg = XMLResponseParser.recruitUser(response,
						inviteByEmail);
			} catch (GWException e) {
			}
		}
	}

	/**
	 * Runs on the main thread through updateUIStats. On success during the tutorial, it marks the
	 * step done in GANG_INFO, restores all listeners, raises the local gang size by one without
	 * asking the server (4 becomes 5), clears the field, removes the arrow and logs both events.
	 * On failure, it shows the parser's text, or the generic message when that text is empty.
	 * isProcess is cleared either way.
	 */
	private void updateUI() {
		try {
			if (waitDialog != null) {
				waitDialog.dismiss();
			}
		} catch (Exception e) {
		}
		// Must be exactly "success"; any other text counts as a failure message.
		if (responseMsg.equals("success")) {
			if (tutorialRecruit) {
				Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP5_INVITE);
				CoreConstants.GANG_INFO.setTutorialRecruitCompleted(true);
				tutorialRecruit = false;
				setClickListener();
				CoreConstants.GANG_INFO.setGangSize(CoreConstants.GANG_INFO.getGangSize() + 1);
				((TextView) findViewById(R.id.txtGangSize)).setText(CoreConstants.GANG_INFO.getGangSize() + "");
				((EditText) findViewById(R.id.edtFriendCode)).setText("");
				findViewById(R.id.ArrowInvite).clearAnimation();
				findViewById(R.id.ArrowInvite).setVisibility(View.GONE);
				Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP5_INVITE_SUCCESS);
			}
			AlertDialog.Builder successDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(getString(R.string.msg_invite_success))
					.setPositiveButton(getString(R.string.txt_ok), null);
			successDialog.show();
		} else {
			String message = getString(R.string.msg_invite_failed);
			// An empty responseMsg means the request threw, the reply was empty or the parser
			// threw, because recruitUser reset it to "" first.
			if (!responseMsg.equals("")) {
				message = responseMsg;
			}
			AlertDialog.Builder failureDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(message)
					.setPositiveButton(getString(R.string.txt_ok), null);
			failureDialog.show();

		}
		isProcess = false;
	}

	/**
	 * Defers the result while the screen is hidden. When onResume posts it again, the post runs
	 * after onResume returns; by then isPaused is false and onRestart has cleared isStopped, so
	 * the result is shown instead of being held a second time.
	 */
	final Runnable updateUIStats = new Runnable() {

		public void run() {
			if (isPaused || isStopped) {
				recruitResultPending = true;
				return;
			}
			updateUI();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// isStopped and avoidUIUpdation are set before finish so a running invite worker neither
		// posts nor shows its result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				timer.cancel();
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
		// The Back key is still passed to the parent after this handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// Stops the per-second posts while hidden; isPaused also makes updateUIStats hold any
		// result that arrives meanwhile.
		StopUiThread();
		isPaused = true;
		super.onPause();
	}

	/**
	 * Opens ReportErr with the package name and closes this screen.
	 */
	private void reportErr(String packageName) {
		final Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();
	}

	@Override
	public void onResume() {
		// Skipped on the first resume after onCreate, because isPaused starts false and onCreate
		// has already done this setup.
		if (isPaused) {
			String packageName = Settings.checkGameChoori(this);
			// A non-empty package name from Settings.checkGameChoori sends the player to reportErr
			// instead of restoring the screen.
			if (packageName != null && !packageName.equals("")) {
				reportErr(packageName);
				isStopped = false;
			} else {
				StartUiThread();
				loadAndDisplayUserData();
				if (recruitResultPending) {
					recruitResultPending = false;
					recruitHandler.post(updateUIStats);
				}
			}

			isPaused = false;
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		// Lets updateUIStats hold a result that arrives while the activity is not visible.
		isStopped = true;
		super.onStop();
	}

	@Override
	public void onRestart() {
		// Reloads the stats after the screen was stopped; onRestart runs before onResume.
		if (isStopped) {
			loadAndDisplayUserData();

			isStopped = false;
		}
		super.onRestart();
	}

	/**
	 * Posts updateTimers, then sleeps about a second, until the thread is interrupted.
	 */
	class updateUI implements Runnable {

		public void run() {
			while (!Thread.currentThread().isInterrupted()) {

				timerViewsHandler.post(updateTimers);
				try {
					Thread.sleep(1000);

				} catch (InterruptedException e) {
					// Thread.sleep clears the interrupt status when it throws, so re-interrupting
					// is what lets the while check end the loop.
					Thread.currentThread().interrupt();
				}

			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the refresh loop so nothing is posted to the views of a destroyed activity.
		StopUiThread();
		Settings.unbindDrawables(findViewById(R.id.Root_Recruit));
		System.gc();
		super.onDestroy();
	}

	/**
	 * Posting through recruitHandler lets worker threads call this, because the Toast is built and
	 * shown on the main thread.
	 */
	public void showToast(final String msg) {
		recruitHandler.post(new Runnable() {

			public void run() {
				final Toast toast = Toast.makeText(Recruit.this, msg,
						Toast.LENGTH_LONG);

				toast.show();

			}
		});
	}
}
