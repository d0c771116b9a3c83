/*
 * Shows an Android game screen with two tabs of opponents loaded from a server, fighters and
 * rivals, and opens a separate activity for each attack the player picks. onCreate fills the
 * header from the shared CoreConstants.GANG_INFO, starts a thread that asks the main thread to
 * refresh timers and stats once a second, and loads fighters on a worker thread. The worker passes
 * its result back through a Handler. Tapping a tab first sends pending stat changes to the server
 * when SYNCDATA reports a change, then clears and reloads the chosen list. The paused and stopped
 * flags hold back results that arrive while the screen is hidden, and those results are shown on
 * resume. The attack activity's result updates rival hit counts and supplies the hospitalized and
 * dead id lists for the next attack.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.Sync;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.bo.ListContainer;
import com.melviren.roleplayinggame.bo.SyncInfo;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.CoreConstants.FlurryEvents;
import com.melviren.roleplayinggame.utils.CoreConstants.Typefaces;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.PowerUpFeatureUtility;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.ExitGameDialog;
import com.zenlenix.nationsatwar.UI.Views.FightsView;
import com.zenlenix.nationsatwar.UI.Views.RivalsView;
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

public class Fight extends RPGParentActivity implements View.OnClickListener
{
	private static int index;
	RelativeLayout Map_Layout, row_fight;
	private Button btnlist;
	ZoomControls mZoom;

	/**
	 * Both come from the intent extras and stay 0 when they are missing. loadFighters sends them
	 * to getFights as taskId and fighterArmyId, and nationId also names the country in the
	 * empty-result message.
	 */
	private int nationId = 0;
	private int taskId = 0;
	/**
	 * Written by the worker thread in loadFighters and read on the main thread in
	 * updateUIWithResults after displayUI is posted. It is null when the request or the parse
	 * fails.
	 */
	private List<GangInfo> fightersList;
	private List<GangInfo> rivalsList;
	/**
	 * True only when a non-empty response was parsed without a GWException. updateUIWithResults
	 * uses it to tell "no fighters, but the server gave a status" apart from a failed load.
	 */
	private boolean loadSuccessFight = false;
	private boolean loadSuccessRival = false;
	private TextView txtCashTime;
	private TextView txtEnergyTime;
	private TextView txtHealthTime;
	private TextView txtStaminaTime;
	private Timer timer;
	private ProgressDialog waitDialog;
	private ProgressBar progressBar;
	/**
	 * Ids sent with every attack inside a ListContainer and replaced with the lists the attack
	 * activity returns. They are reset when the player's level rises.
	 */
	private List<Long> hospitalizedList = new ArrayList<Long>();
	private List<Long> deadList = new ArrayList<Long>();
	/**
	 * Set by the lifecycle callbacks. displayUI and displayUIRivals check them and defer their
	 * work instead of touching a hidden screen.
	 */
	private boolean isPaused = false;
	private boolean isStopped = false;
	/**
	 * Set only by the back key. Worker threads still running then skip posting their results.
	 */
	private boolean avoidUIUpdation = false;
	/**
	 * Mark a fighters or rivals result that arrived while paused or stopped, so that onResume can
	 * post it again.
	 */
	private boolean isResponsePending = false;
	private boolean isRivalsPending = false;
	/**
	 * These Handlers are created while the activity is constructed on the main thread, so anything
	 * posted to them runs on the main thread, where views may be touched.
	 */
	private final Handler timerViewsHandler = new Handler();
	private final Handler fightsHandler = new Handler();
	/**
	 * Sets the save button's enabled state each time powerUpUIUpdate rebuilds the power-up
	 * controls. The checkbox and spinner listeners enable the button directly.
	 */
	private boolean isUpdateRequired = false;
	/**
	 * Sends the saved power-up settings to the server from savePowerUpChanges.
	 */
	private PowerUpFeatureUtility puUtility = new PowerUpFeatureUtility(this);
	/**
	 * Tab codes compared in setTabs.
	 */
	private int FIGHTERS = 1, RIVALS = 2, HITLIST = 3;

	/**
	 * Non-null while the once-a-second refresh thread is running. StartUiThread and StopUiThread
	 * use it to keep at most one such thread.
	 */
	private Thread myRefreshThread = null;

	/**
	 * Starts a thread only if none is running, so calls from both onCreate and onResume cannot
	 * start two refresh loops.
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
	 * Interrupts the loop and clears the reference. A finished Thread cannot be started again, so
	 * the next StartUiThread builds a new one.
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
	 * Loops until interrupted and posts updateTimers to the main thread about once a second. The
	 * loop itself never touches views.
	 */
	class updateUI implements Runnable
	{
		@Override
		public void run()
		{
			while ((!Thread.currentThread().isInterrupted()))
			{
				timerViewsHandler.post(updateTimers);
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					// Catching InterruptedException clears the interrupt flag. Setting it again
					// lets the while condition end the loop; without this, an interrupt that lands
					// during sleep would leave the loop running.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Runs on the main thread through timerViewsHandler and refreshes the countdown texts and the
	 * current energy, health and stamina.
	 */
	final Runnable updateTimers = new Runnable()
	{
		@Override
		public void run()
		{
			updateCounters();
			updateTimelyStats();
		}
	};
	/**
	 * Posted by the fighter-loading worker. It does nothing if the activity is finishing. If the
	 * screen is hidden it only records a pending result, which onResume posts again.
	 */
	final Runnable displayUI = new Runnable()
	{
		@Override
		public void run()
		{
			if (isFinishing())
				return;
			if (isPaused || isStopped)
			{
				isResponsePending = true;
				return;
			}
			updateUIWithResults();
		}
	};
	/**
	 * Does the same for the rivals tab, with its own pending flag.
	 */
	final Runnable displayUIRivals = new Runnable()
	{
		@Override
		public void run()
		{
			if (isFinishing())
				return;
			if (isPaused || isStopped)
			{
				isRivalsPending = true;
				return;
			}
			updateUIWithRivalsResults();
		}
	};
	Drawable drawable;
	/**
	 * Id of the rival attacked last through the 1040 button. updateRivalList looks for the row
	 * with this id.
	 */
	private long revialId;
	/**
	 * The player's level just before an attack is launched. onActivityResult compares it with the
	 * new level to see whether the player levelled up.
	 */
	private int currentLevel;

	/**
	 * Posts displayNextScreen to the main thread after a sync finishes on a worker thread.
	 */
	private final Handler uiHandler = new Handler();
	/**
	 * True while syncToServer is sending. CallToServer still shows the wait dialog but does not
	 * start a second sync thread.
	 */
	private boolean isSyncing = false;

	@Override
	public void onCreate(Bundle savedInstanceState)

	{
		try
		{
			setContentView(UIManager.getUserInterface().getFightScreen());
			super.onCreate(savedInstanceState);

			/* Start Making Layout And Setting it up */
			try
			{
				LinearLayout bgScreen = (LinearLayout) findViewById(R.id.BG_Screen_Fight);
				bgScreen.setLayoutParams(Settings.getScreenResolution(this));
			}
			catch (Exception e)
			{
				// finish() only asks for the activity to close. The rest of onCreate still runs
				// after it.
				finish();
			}

			showTimeBaseBundleOffer(6);

			/* Get the extra values passed from the previous screen */
			Bundle bundle = getIntent().getExtras();
			// If there are no extras, bundle is null and the exception is swallowed, so both ids
			// stay 0.
			try
			{
				nationId = bundle.getInt("nationId");
				taskId = bundle.getInt("taskId");
			}
			catch (Exception e)
			{
			}

			// Publishes this screen in a static field. onDestroy sets it back to null.
			Constants.FIGHT = this;
			// setup the required data
			prepareGameScreen();
			setListener();
			txtCashTime = (TextView) findViewById(R.id.txtCashTime);
			txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
			txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
			txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);
			row_fight = (RelativeLayout) findViewById(R.id.FightRow);

			// The refresh loop starts before the GANG_INFO check, so it also runs briefly on the
			// restart path.
			StartUiThread();

			// Without the loaded player data nothing on this screen can be filled in, so the game
			// is restarted from StartGame.
			if (CoreConstants.GANG_INFO == null)
			{
				restartGame();
			}
			else
			{
				loadAndDisplayUserData();

				// The dialog is dismissed by updateUIWithResults once the fighter result is shown.
				waitDialog = new ProgressDialog(this);
				waitDialog.setMessage(getString(R.string.msg_load_fight) + "...");
				waitDialog.setIndeterminate(true);
				waitDialog.show();
				setTabs(FIGHTERS);
				// The request runs off the main thread because Android does not allow network
				// calls there. The result reaches the views only through fightsHandler.
				Thread t = new Thread()
				{
					@Override
					public void run()
					{

						loadFighters();
						// Results are posted unless the screen is leaving through back. A result
						// that arrives while paused or stopped is shown on resume.
						if (!avoidUIUpdation)
						{
							fightsHandler.post(displayUI);
						}
					};
				};
				t.start();

			}

		}
		catch (Exception e)
		{

			// Any failure while building the screen is logged and shown as a load-failed dialog
			// instead of crashing the activity.
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN Fight: " + e.toString());
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String exceptionDetails = sw.toString();
			Settings.showDialog(this, getString(R.string.msg_load_fight_failed));
		}

	}

	/**
	 * Starts the cold-start activity, then closes this screen and the dashboard stored in
	 * Constants. A failure to finish the dashboard, such as a null reference, is only printed.
	 */
	private void restartGame()
	{
		// Start Cold start
		Intent restart = new Intent(this, StartGame.class);
		startActivity(restart);
		finish();
		try
		{
			Constants.dashBoard.finish();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * In tutorial mode none of these views get a listener here. Only btnBack is wired later in
	 * onActivityResult, and the power-up controls are made unclickable.
	 */
	private void setListener()
	{
		if (!Constants.TUTORIAL_MODE)
		{
			findViewById(R.id.btnBack).setOnClickListener(this);
			findViewById(R.id.btnclose_fightRow).setOnClickListener(this);
			findViewById(R.id.AnimationPanel).setOnClickListener(this);

			findViewById(R.id.txtCash).setOnClickListener(this);
			findViewById(R.id.EnergyBox).setOnClickListener(this);
			findViewById(R.id.StaminaBox).setOnClickListener(this);
			findViewById(R.id.HealthBox).setOnClickListener(this);
			findViewById(R.id.GangBox).setOnClickListener(this);
			findViewById(R.id.ExperienceBox).setOnClickListener(this);

			findViewById(R.id.btn_pu_showhide).setOnClickListener(this);
			findViewById(R.id.btn_save).setOnClickListener(this);

			findViewById(R.id.tabFighters).setOnClickListener(this);
			findViewById(R.id.tabRivals).setOnClickListener(this);

		}
		else
		{
			((CheckBox) findViewById(R.id.pu_checkbox)).setClickable(false);
			((Spinner) findViewById(R.id.pu_spinner_items)).setClickable(false);
		}
	}

	private void prepareGameScreen()
	{
		((TextView) findViewById(R.id.txtCash)).setTypeface(Typefaces.BOLD);
		((TextView) findViewById(R.id.txtCashTime)).setTypeface(Typefaces.REGULAR);

		((TextView) findViewById(R.id.labelExperience)).setTypeface(Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtExpPoints)).setTypeface(Typefaces.BOLD);
		((TextView) findViewById(R.id.labelLevel)).setTypeface(Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtLevel)).setTypeface(Typefaces.BOLD);

		((TextView) findViewById(R.id.txtCurrentEnergy)).setTypeface(Typefaces.BOLD);
		((TextView) findViewById(R.id.txtCurrentHealth)).setTypeface(Typefaces.BOLD);
		((TextView) findViewById(R.id.txtCurrentStamina)).setTypeface(Typefaces.BOLD);
		((TextView) findViewById(R.id.txtGangSize)).setTypeface(Typefaces.BOLD);

		((TextView) findViewById(R.id.txtMaxEnergy)).setTypeface(Typefaces.BOLD);
		((TextView) findViewById(R.id.txtMaxHealth)).setTypeface(Typefaces.BOLD);
		((TextView) findViewById(R.id.txtMaxStamina)).setTypeface(Typefaces.BOLD);

		((TextView) findViewById(R.id.txtEnergyTime)).setTypeface(Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtHealthTime)).setTypeface(Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtStaminaTime)).setTypeface(Typefaces.REGULAR);
		((TextView) findViewById(R.id.labelGang)).setTypeface(Typefaces.REGULAR);

		((TextView) findViewById(R.id.lblAttack)).setTypeface(Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtAttack)).setTypeface(Typefaces.REGULAR);
		((TextView) findViewById(R.id.lblDefence)).setTypeface(Typefaces.REGULAR);
		((TextView) findViewById(R.id.txtDefence)).setTypeface(Typefaces.REGULAR);

		((TextView) findViewById(R.id.txtFighter1)).setTypeface(Typefaces.BOLD);
		((TextView) findViewById(R.id.txtFighter2)).setTypeface(Typefaces.BOLD);
	}

	/**
	 * Fires at once and then every 1000 ms. Methods.updateAllTimers runs on the Timer's own
	 * thread, and only the view refresh is posted to the main thread. onKeyDown cancels the timer.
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
	 * Fills the header from GANG_INFO. The experience bar uses the level's maximum experience as
	 * its range, so 40 of 100 fills 40% and shows "(40/100)". Any exception here becomes a
	 * load-failure dialog.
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

				((TextView) findViewById(R.id.txtLevel)).setText("" + 0);

				((TextView) findViewById(R.id.txtCurrentEnergy)).setText("" + CoreConstants.GANG_INFO.getCurrentEnergy());
				((TextView) findViewById(R.id.txtMaxEnergy)).setText("/" + CoreConstants.GANG_INFO.getMaxEnergy());
				((TextView) findViewById(R.id.txtCurrentHealth)).setText("" + CoreConstants.GANG_INFO.getCurrentHealth());
				((TextView) findViewById(R.id.txtMaxHealth)).setText("/" + CoreConstants.GANG_INFO.getMaxHealth());
				((TextView) findViewById(R.id.txtCurrentStamina)).setText("" + CoreConstants.GANG_INFO.getCurrentStamina());
				((TextView) findViewById(R.id.txtMaxStamina)).setText("/" + CoreConstants.GANG_INFO.getMaxStamina());

				((TextView) findViewById(R.id.txtGangSize)).setText("" + CoreConstants.GANG_INFO.getGangSize());
				((TextView) findViewById(R.id.txtLevel)).setText("" + CoreConstants.GANG_INFO.getLevel());
				((TextView) findViewById(R.id.txtAttack)).setText("" + CoreConstants.GANG_INFO.getAttackStrength());
				((TextView) findViewById(R.id.txtDefence)).setText("" + CoreConstants.GANG_INFO.getDefenceStrength());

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
	 * Expects four strings in the order cash, energy, health, stamina. A shorter array or a
	 * missing view throws, and that tick is simply skipped.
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
		catch (Exception e)
		{
			// Do nothing.
		}
	}

	/**
	 * Expects at least three values in the order energy, health, stamina. Failures skip the tick
	 * as in updateCounters.
	 */
	private void updateTimelyStats()
	{
		try
		{
			int[] stats = Methods.getUpdateTimelyStats();
			((TextView) findViewById(R.id.txtCurrentEnergy)).setText("" + stats[0]);
			((TextView) findViewById(R.id.txtCurrentHealth)).setText("" + stats[1]);
			((TextView) findViewById(R.id.txtCurrentStamina)).setText("" + stats[2]);
		}
		catch (Exception e)
		{
			// Do nothing.
		}
	}

	/**
	 * Runs on a worker thread. The outputs are reset first, so a request or parse failure leaves
	 * fightersList null and loadSuccessFight false for updateUIWithResults.
	 */
	private void loadFighters()
	{
		fightersList = null;
		String response = "";
		loadSuccessFight = false;

		try
		{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", "" + CoreConstants.GANG_INFO.getId());
			params.put("taskId", "" + taskId);
			params.put("fighterArmyId", "" + nationId);
			response = ConnectionManager.sendRequest("getFights.aspx", params);

		}
		catch (GWException e)
		{
			// Do nothing.
		}
		// The response is still the empty string when sendRequest threw, and then parsing is
		// skipped.
		if (!response.equals(""))
		{
			try
			{
				// The status is cleared before parsing, so a status left over from an earlier
				// request is not shown by updateUIWithResults.
				CoreConstants.GANG_INFO.setStatus("");
				fightersList = XMLResponseParser.getFightersList(response);
				loadSuccessFight = true;
			}
			catch (GWException e)
			{
				// Do nothing.
			}
		}
		// Check if fighter's weapons are loaded. If not we can load from
		// server.
		checkAndLoadWeapons();
	}

	/**
	 * Does the same as loadFighters for the rivals tab. Only gangId is sent, and the weapon check
	 * is not made.
	 */
	private void loadRivals()
	{
		rivalsList = null;
		String response = "";
		loadSuccessRival = false;

		try
		{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", "" + CoreConstants.GANG_INFO.getId());
			response = ConnectionManager.sendRequest("getRivals.aspx", params);

		}
		catch (GWException e)
		{
			// Do nothing.
		}
		if (!response.equals(""))
		{
			try
			{
				CoreConstants.GANG_INFO.setStatus("");
				rivalsList = XMLResponseParser.getRivalsList(response);
				loadSuccessRival = true;
			}
			catch (GWException e)
			{
				// Do nothing.
			}
		}
	}

	/**
	 * Fetches weapons only when GANG_INFO holds none, meaning the list is null or empty.
	 * Exceptions, such as a null GANG_INFO, are ignored.
	 */
	private void checkAndLoadWeapons()
	{
		try
		{
			List<WeaponInfo> weaponsList = CoreConstants.GANG_INFO.getWeaponsList();
			if (weaponsList == null || weaponsList.size() == 0)
			{
				loadWeaponsFromServer();
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Uses its own thread, so loadFighters and the posting of its result do not wait for the
	 * weapon request.
	 */
	private void loadWeaponsFromServer()
	{
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				loadWeapons();
			};
		};
		t.start();
	}

	/**
	 * Requests weapon list type "1" for the current gang and hands a non-empty response to
	 * XMLResponseParser.getWeaponsList. A GWException from the request leaves the response empty.
	 */
	private void loadWeapons()
	{
		String response = "";
		try
		{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", "" + CoreConstants.GANG_INFO.getId());
			params.put("type", "1");
			response = ConnectionManager.sendRequest("getWeaponsList.aspx", params);
		}
		catch (GWException e)
		{
			getString(R.string.msg_load_weapons_unable);
		}
		if (!response.equals(""))
		{
			try
			{
				XMLResponseParser.getWeaponsList(response);
			}
			catch (GWException e)
			{
				// Do nothing.
			}
		}
	}

	/**
	 * Has three outcomes. A successful load with, for example, 5 fighters adds a FightsView to
	 * Fight_List. A successful load with no fighters but a non-empty status shows that status.
	 * Anything else shows the failure dialog and an info line naming the country for nationId.
	 */
	private void updateUIWithResults()
	{
		try
		{
			if (waitDialog != null)
				waitDialog.dismiss();

		}
		catch (Exception e)
		{
		}
		// Update User's stats
		updateUserStats();
		if (loadSuccessFight && fightersList != null && fightersList.size() > 0)
		{
			FightsView fightsView;
			try
			{
				// If the list view cannot find its resources or a class, the screen cannot be
				// built, so the game restarts and nothing is added.
				fightsView = new FightsView(this, fightersList);
			}
			catch (Resources.NotFoundException | ClassNotFoundException e)
			{
				restartGame();
				return;
			}
			((LinearLayout) findViewById(R.id.Fight_List)).addView(fightsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}
		else if (loadSuccessFight && CoreConstants.GANG_INFO.getStatus() != null && !CoreConstants.GANG_INFO.getStatus().equals(""))
		{
			showMessageDialog(CoreConstants.GANG_INFO.getStatus());
		}
		else
		{
			showMessageDialog(getString(R.string.msg_load_fight_failed));
			TextView txtFightListInfo = (TextView) findViewById(R.id.txt_FightListInfo);
			txtFightListInfo.setText("No one accepted your challenge from " + Settings.getCountryName(nationId)
					+ ". Perform missions and increase your soldiers and return back later to challenge again.");
		}
	}
	/**
	 * Does the same as updateUIWithResults for rivals: it adds a RivalsView to Rival_List or shows
	 * the status or failure message. There is no info line.
	 */
	private void updateUIWithRivalsResults()
	{
		try
		{
			if (waitDialog != null)
				waitDialog.dismiss();

		}
		catch (Exception e)
		{
		}
		// Update User's stats
		updateUserStats();
		if (loadSuccessRival && rivalsList != null && rivalsList.size() > 0)
		{
			RivalsView rivalsView;
			try
			{
				rivalsView = new RivalsView(this, rivalsList);
			}
			catch (ClassNotFoundException | Resources.NotFoundException e)
			{
				restartGame();
				return;
			}
			((LinearLayout) findViewById(R.id.Rival_List)).addView(rivalsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}
		else if (loadSuccessRival && CoreConstants.GANG_INFO.getStatus() != null && !CoreConstants.GANG_INFO.getStatus().equals(""))
		{
			showMessageDialog(CoreConstants.GANG_INFO.getStatus());
		}
		else
		{
			showMessageDialog(getString(R.string.msg_load_rival_failed));
		}
	}
	/**
	 * The OK button has an empty handler, so pressing it just closes the dialog.
	 */
	private void showMessageDialog(String msg)
	{
		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(msg)
				.setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});
		b.show();
	}

	/**
	 * Refreshes cash and the three current stats from GANG_INFO, then rebuilds the power-up
	 * controls.
	 */
	private void updateUserStats()
	{
		String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());

		((TextView) findViewById(R.id.txtCash)).setText(cash);
		((TextView) findViewById(R.id.txtCurrentEnergy)).setText("" + CoreConstants.GANG_INFO.getCurrentEnergy());
		((TextView) findViewById(R.id.txtCurrentHealth)).setText("" + CoreConstants.GANG_INFO.getCurrentHealth());
		((TextView) findViewById(R.id.txtCurrentStamina)).setText("" + CoreConstants.GANG_INFO.getCurrentStamina());

		powerUpUIUpdate();

	}

	private void powerUpUIUpdate()
	{
		// Position of the saved power-up order among the offered items. If the lookup throws, for
		// example on a null list, it stays 0.
		int index = 0;
		try
		{
			index = CoreConstants.GANG_INFO.getPowerUpItems().indexOf(CoreConstants.GANG_INFO.getPowerUpOrder());
		}
		catch (Exception e)
		{
		}

		// The spinner's adapter is built again on every call, with the items from GANG_INFO.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, CoreConstants.GANG_INFO.getPowerUpItems());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		try
		{
			((Spinner) findViewById(R.id.pu_spinner_items)).setAdapter(adapter);
			((Spinner) findViewById(R.id.pu_spinner_items)).setSelection(index);
		}
		catch (Exception e)
		{
		}

		((CheckBox) findViewById(R.id.pu_checkbox)).setChecked(CoreConstants.GANG_INFO.isPowerUpEnable());

		((CheckBox) findViewById(R.id.pu_checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			// Toggling only changes the screen. GANG_INFO and the server are updated only when
			// save is pressed, so the save button is enabled here.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					Settings.logEvent(FlurryEvents.FIGHT_ENABLEPOWERUP);
					((Spinner) findViewById(R.id.pu_spinner_items)).setEnabled(true);
				}
				else
				{
					Settings.logEvent(FlurryEvents.FIGHT_DISABLEPOWERUP);
					((Spinner) findViewById(R.id.pu_spinner_items)).setEnabled(false);
				}

				((Button) findViewById(R.id.btn_save)).setEnabled(true);

				Toast.makeText(Fight.this, "Change only effective by pressing the save button", Toast.LENGTH_LONG).show();
			}
		});

		// The spinner's enabled state follows the checkbox, because the listener above runs only
		// on later changes.
		if (((CheckBox) findViewById(R.id.pu_checkbox)).isChecked())
		{
			((Spinner) findViewById(R.id.pu_spinner_items)).setEnabled(true);
		}
		else
		{
			((Spinner) findViewById(R.id.pu_spinner_items)).setEnabled(false);
		}

		((Button) findViewById(R.id.btn_save)).setEnabled(isUpdateRequired);

		((Spinner) findViewById(R.id.pu_spinner_items)).setOnItemSelectedListener(onSpinnerclick());

	}

	/**
	 * Android calls onItemSelected for the initial selection too. Comparing with the saved order
	 * keeps that call from logging an event or enabling save, so only a real change does.
	 */
	private AdapterView.OnItemSelectedListener onSpinnerclick()
	{
		return new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id)
			{
				if (!parent.getSelectedItem().equals(CoreConstants.GANG_INFO.getPowerUpOrder()))
				{
					HashMap<String, String> parameters = new HashMap<String, String>();
					parameters.put("PowerUp Spinner", (String) parent.getSelectedItem());
					Settings.logEvent(FlurryEvents.FIGHT_POWERUPORDER_PARAMS, parameters);

					Toast.makeText(Fight.this, "Change only effective by pressing the save button", Toast.LENGTH_LONG).show();
					((Button) findViewById(R.id.btn_save)).setEnabled(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{

			}
		};
	}

	private void showListView()
	{
		try
		{
			btnlist.setBackgroundResource(R.drawable.list_button_pressed);
			Map_Layout.setVisibility(View.GONE);
			row_fight.setVisibility(View.GONE);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * In tutorial mode, taps are gated before the switch. While Constants.fight is set, only a
	 * view tagged with the very same object as the first fighter gets through, compared by
	 * reference, and its arrow is hidden. Otherwise only btnBack gets through.
	 */
	@Override
	public void onClick(View v)
	{
		super.onClick(v);

		if (Constants.TUTORIAL_MODE)
		{

			try
			{
				findViewById(R.id.btnFight).setClickable(false);
			}
			catch (Exception e)
			{
			}

			Settings.logEvent(FlurryEvents.TUTORIALSTEP4_FIGHT);

			if (Constants.fight)
			{
				GangInfo fighter = fightersList.get(0);

				try
				{

					if (fighter == v.getTag())
					{
						findViewById(R.id.ArrowDoFight).clearAnimation();
						findViewById(R.id.ArrowDoFight).setVisibility(View.GONE);
					}
					else
						return;

				}
				catch (Exception e)
				{
					return;
				}
			}
			else
			{
				if (v.getId() == R.id.btnBack)
				{
					findViewById(R.id.ArrowBack).clearAnimation();
					findViewById(R.id.ArrowBack).setVisibility(View.GONE);
				}
				else
					return;
			}
		}

		// Most navigation targets also finish this screen, so returning to it builds a new one.
		int v_id = v.getId();
		switch (v_id)
		{

			case R.id.btnclose_fightRow:
				row_fight.setVisibility(View.GONE);
				break;

			case R.id.txtCash:
				startActivity(new Intent(Fight.this, Bank.class));
				finish();
				break;

			case R.id.btnBack:
				finish();
				break;
			// screenno is read later by LoadScreen. CallToServer may first run a sync, so the tab
			// switch happens only after that completes.
			case R.id.tabFighters:
				screenno = 1;
				CallToServer();

				break;
			case R.id.tabRivals:
				screenno = 2;
				CallToServer();

				break;

			case R.id.AnimationPanel:

				break;

			case R.id.EnergyBox:
				startActivity(new Intent(this, GodfatherNew.class));
				finish();
				break;

			case R.id.StaminaBox:
				startActivity(new Intent(this, GodfatherNew.class));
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

			// The current GANG_INFO is passed as the "gang" extra with request code 1901.
			case R.id.ExperienceBox:
				Intent gangDialog = new Intent(this, GangInfoDialog.class);
				gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
				startActivityForResult(gangDialog, 1901);
				finish();
				break;

			case R.id.btn_pu_showhide:

				Settings.logEvent(FlurryEvents.FIGHT_POWERUPHIDE);

				if (((LinearLayout) findViewById(R.id.ll_powerups)).getVisibility() == View.VISIBLE)
				{
					((LinearLayout) findViewById(R.id.ll_powerups)).setVisibility(View.GONE);
					((Button) findViewById(R.id.btn_pu_showhide)).setBackgroundResource(R.drawable.button_updown_down);
				}
				else
				{
					((LinearLayout) findViewById(R.id.ll_powerups)).setVisibility(View.VISIBLE);
					((Button) findViewById(R.id.btn_pu_showhide)).setBackgroundResource(R.drawable.button_updown);
				}

				break;
			case R.id.btn_save:
				Settings.logEvent(FlurryEvents.FIGHT_SAVE);
				savePowerUpChanges();
				break;
			// The row buttons use these ids. 1010 adds to the hitlist (action 1, with the target's
			// cash as bounty). 1020 punches (action 2). 1030 fights (action 3). 1040 hits a rival
			// (action 3) and remembers the target for the hit-count update.
			default:
				// Row action buttons use ids from 1000 up and carry their GangInfo as tag
				if (v_id < 1000)
					break;
				try
				{
					GangInfo gang = (GangInfo) v.getTag();
					
					
					long targetId = gang.getId();
					int targetArmyId = gang.getMyArmy().getArmyId();
					String fighterName = gang.getName();
					
					// Reset on every row action, so only a 1040 click marks the next attack result
					// for updateRivalList.
					updateRevialList=false;

					if (v_id == 1020)
					{ // Punch

						Settings.logEvent(FlurryEvents.FIGHT_PUNCH);
						verifyAndPerformAction(fighterName, targetId, targetArmyId, (byte) 2, 0);

					}
					else if (v_id == 1030)
					{ // Fight
						if (Constants.TUTORIAL_MODE)
						{
							Settings.logEvent(FlurryEvents.TUTORIALSTEP4_DOFIGHT);
						}
						else
						{
							Settings.logEvent(FlurryEvents.FIGHT_FIGHT);
						}
						verifyAndPerformAction(fighterName, targetId, targetArmyId, (byte) 3, 0);
					}
					else if (v_id == 1010)
					{ // Hitlist
						Settings.logEvent(FlurryEvents.FIGHT_ADD2HL);
						verifyAndPerformAction(fighterName, targetId, targetArmyId, (byte) 1, gang.getCashInHand());
					}else if (v_id == 1040)
					{ // Rival Hit
						try
						{
							Settings.logEvent(FlurryEvents.FIGHT_RIVAL);
							// Cleared before the attack launches. updateRivalList changes the list
							// only if Constants.REVIVED is true again when the result arrives.
							Constants.REVIVED = false;
							updateRevialList = true;
							revialId = targetId;
							verifyAndPerformAction(fighterName, targetId, targetArmyId, (byte) 3, 0);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				catch (Exception e)
				{
					// Do nothing.
				}

				break;
		}
	}

	/**
	 * Gives both tabs the pressed background, then gives the selected tab the normal one. A value
	 * that matches neither tab leaves both pressed.
	 */
	private void setTabs(int tab)
	{
		((Button) findViewById(R.id.tabFighters)).setBackgroundResource(R.drawable.btn_inprocess_tab_pressed);
		((Button) findViewById(R.id.tabRivals)).setBackgroundResource(R.drawable.btn_inprocess_tab_pressed);

		if (FIGHTERS == tab)
		{
			((Button) findViewById(R.id.tabFighters)).setBackgroundResource(R.drawable.btn_inprocess_tab);
		}
		else if (RIVALS == tab)
		{
			((Button) findViewById(R.id.tabRivals)).setBackgroundResource(R.drawable.btn_inprocess_tab);
		}
	}
	/**
	 * Shows a wait dialog and saves on a worker thread. The checkbox and spinner values are stored
	 * into GANG_INFO and then sent through puUtility. The save button is disabled at once, before
	 * the worker finishes.
	 */
	private void savePowerUpChanges()
	{
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage("Updating changes ...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				// Save PowerUp items changes.
				if (((CheckBox) findViewById(R.id.pu_checkbox)).isChecked())
				{
					CoreConstants.GANG_INFO.setPowerUpEnable(true);
				}
				else
				{
					CoreConstants.GANG_INFO.setPowerUpEnable(false);
				}

				CoreConstants.GANG_INFO.setPowerUpOrder(((Spinner) findViewById(R.id.pu_spinner_items)).getSelectedItem().toString());

				puUtility.powerUpChangeCall(CoreConstants.GANG_INFO.getId(), CoreConstants.GANG_INFO.getPowerUpOrder(), CoreConstants.GANG_INFO.isPowerUpEnable());

				try
				{
					if (waitDialog != null)
					{
						waitDialog.dismiss();
					}

				}
				catch (Exception e)
				{
				}
			}
		};
		t.start();

		((Button) findViewById(R.id.btn_save)).setEnabled(false);
	} 
	/**
	 * Packs the target and the two id lists into extras for FightActions, and adds a "page" extra
	 * only for hitlist (action 1). While Constants.IS_FIGHTACTION_INITIALIZED is true nothing is
	 * launched, and onActivityResult sets it back to false. The level is recorded just before
	 * launching.
	 */
	private void verifyAndPerformAction(String fighterName, long targetId, int targetArmyId, byte action, double bountyAmount)
	{
		Intent fightAction = new Intent(Fight.this, FightActions.class);
		fightAction.putExtra("targetName", fighterName);
		fightAction.putExtra("targetId", targetId);
		fightAction.putExtra("action", action);
		fightAction.putExtra("bountyAmount", bountyAmount);
		fightAction.putExtra("fightFrom", "Fight");
		fightAction.putExtra("targetArmyId", targetArmyId);
		if(action==1)
		{
			fightAction.putExtra("page", "fightpage");
		}
		ListContainer hospitalizedContainer = new ListContainer();
		hospitalizedContainer.setList(hospitalizedList);
		ListContainer deadContainer = new ListContainer();
		deadContainer.setList(deadList);

		fightAction.putExtra("hospitalizedList", hospitalizedContainer);
		fightAction.putExtra("deadList", deadContainer);

		if (!Constants.IS_FIGHTACTION_INITIALIZED)
		{
			currentLevel = CoreConstants.GANG_INFO.getLevel();
			startActivityForResult(fightAction, 2002);
		}
	}
	/**
	 * Handles the attack result (request 2002). The action flag is reset and rival hit counts are
	 * updated first. A Constants.has_cash result sends the player to GodfatherNew. Tutorial mode
	 * instead points at the back button and stops there.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 2002)
		{

			if (Constants.TUTORIAL_MODE)
			{
				findViewById(R.id.btnBack).setOnClickListener(this);
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake_right_left);
				animation.setDuration(10000);
				// A repeat count of -1 is Animation.INFINITE, so the arrow keeps shaking until the
				// back button hides it.
				animation.setRepeatCount(-1);
				ImageView animateImage = (ImageView) findViewById(R.id.ArrowBack);
				animateImage.setVisibility(View.VISIBLE);
				animateImage.setAlpha(Constants.ARROW_ALPHA);
				animateImage.startAnimation(animation);
				findViewById(1030).clearAnimation();
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.tutorial_scapupdown);
				findViewById(R.id.btnBack).startAnimation(anim);
			}
			if (Constants.has_cash)
			{
				Constants.has_cash = false;
				startActivity(new Intent(Fight.this, GodfatherNew.class));
				finish();
			}
			Constants.IS_FIGHTACTION_INITIALIZED = false;
			updateRivalList();
		}
		if (Constants.TUTORIAL_MODE && requestCode == 2002)
			return;
		if (resultCode == RESULT_OK && requestCode == 2002)
		{
			try
			{
				// With currentLevel 7 and a new level of 8, the id lists are emptied and the
				// screen closes. At the same level, the lists returned by the attack activity
				// replace the current ones.
				if (CoreConstants.GANG_INFO.getLevel() > currentLevel)
				{
					hospitalizedList = new ArrayList<Long>();
					deadList = new ArrayList<Long>();
					finish();
				}
				else
				{
					ListContainer container1 = (ListContainer) data.getSerializableExtra("hospitalizedList");
					ListContainer container2 = (ListContainer) data.getSerializableExtra("deadList");

					hospitalizedList = container1.getList();
					deadList = container2.getList();
				}
			}
			catch (Exception e)
			{
			}

		}
	}
	private boolean updateRevialList;
	/**
	 * Decrements the hit count of the rival in revialId after a 1040 attack, and only when
	 * Constants.REVIVED is set. Rival_List's first child is the RivalsView, whose children are the
	 * rows. Each row's 1040 button carries that row's GangInfo as its tag.
	 */
	private void updateRivalList()
	{
		try
		{
			LinearLayout Rival_List;
			int count;
			GangInfo fighter = null;
			RelativeLayout relativeLayout = null;
			if (Constants.REVIVED)
			{
				if(updateRevialList){
					Rival_List = (LinearLayout)  ((LinearLayout) (findViewById(R.id.Rival_List))).getChildAt(0);
					count = Rival_List.getChildCount();
					for (int i = 0; i < count; i++)
					{
						relativeLayout = (RelativeLayout) Rival_List.getChildAt(i);
						fighter = (GangInfo) (relativeLayout.findViewById(1040)).getTag();
						if(revialId ==fighter.getId()){
							break;
						}
						// Cleared on each row that does not match, so after the loop a non-null
						// relativeLayout means the target's row was found.
						relativeLayout = null;
					}
					
					
					if (relativeLayout != null)
					{
						
						if(fighter!=null){
							// A count of 3 becomes 2 and the row shows "2". A count of 1 becomes 0
							// and the row is removed.
							fighter.setHitCount(fighter.getHitCount()-1);
							if (fighter.getHitCount() == 0)
							{
								Rival_List.removeView(relativeLayout);
								
							}else{
								 ((TextView) relativeLayout.findViewById(R.id.txtHitCountValue)).setText(fighter.getHitCount() + "");
							}
							
						}
					}
					// When the last row is gone, the player is told the rival list is empty.
					if(Rival_List.getChildCount()==0){
						showMessageDialog(getString(R.string.msg_load_rival_empty_list));
						Log.e("updateRivalList","There is no Rival in the list");
					}
					

			}
				return;	
			}
			
		}
		catch (Exception e)
		{
		}
		
	}
	/**
	 * Clears the old fighter view first, because updateUIWithResults appends with addView. Without
	 * clearing, every tab switch would stack another list. It then shows the fighter list and
	 * loads it on a worker thread.
	 */
	private void loadFighterList()
	{
		try
		{

			((LinearLayout) findViewById(R.id.Fight_List)).removeAllViews();
			findViewById(R.id.Fight_List).postInvalidate();
			findViewById(R.id.Fight_List).refreshDrawableState();
			
			((LinearLayout) findViewById(R.id.Rival_List)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.Fight_List)).setVisibility(View.VISIBLE);
		}
		catch (Exception e)
		{
			
		}

		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.msg_load_fight) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();
		Thread t = new Thread()
		{
			@Override
			public void run()
			{

				loadFighters();
				// Same guard as the first load: a result that arrives after back is not shown,
				// one that arrives after pause or stop is shown on resume.
				if (!avoidUIUpdation)
				{
					fightsHandler.post(displayUI);
				}
			};
		};
		t.start();

	}
	
	/**
	 * Does the same as loadFighterList for rivals, and reuses the fighters' loading message.
	 */
	private void loadRivalsList()
	{
		try
		{
			
				((LinearLayout) findViewById(R.id.Rival_List)).removeAllViews();
				findViewById(R.id.Rival_List).postInvalidate();
				findViewById(R.id.Rival_List).refreshDrawableState();
				((LinearLayout) findViewById(R.id.Rival_List)).setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.Fight_List)).setVisibility(View.GONE);
			
				
		}
		catch (Exception e)
		{
			
		}

		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.msg_load_fight) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				loadRivals();
				if (!avoidUIUpdation)
				{
					fightsHandler.post(displayUIRivals);
				}
			};
		};
		t.start();

	}

	/**
	 * In tutorial mode, back opens the exit dialog and the key is consumed. Otherwise the timer is
	 * cancelled (a null timer just throws into the catch) and both flags are set, so workers still
	 * loading do not post results. The screen then finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			try
			{
				if(Constants.TUTORIAL_MODE){
					ExitGameDialog mExitGameDialog = new ExitGameDialog(this, 6);
					mExitGameDialog.show();
					return true;
				}
				
				timer.cancel();
				
			}

			catch (Exception e)
			{
				// Do nothing.
			}
			timer = null;
			isStopped = true;
			avoidUIUpdation = true;
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops the refresh loop. isPaused makes any result that arrives now wait for onResume.
	 */
	@Override
	public void onPause()
	{
		isPaused = true;
		StopUiThread();
		super.onPause();
	}

	private void reportErr(String packageName)
	{
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish(); // Finish current activity.
	}

	/**
	 * Does work only after a pause, so the first resume after onCreate does nothing extra. An
	 * empty or null package name from Settings.checkGameChoori restarts the loop, refreshes the
	 * header and reposts deferred results. Any other value opens ReportErr and closes this screen.
	 */
	@Override
	public void onResume()
	{
		if (isPaused)
		{
			String packageName = Settings.checkGameChoori(this);
			if (packageName == null || packageName.equals(""))
			{
				StartUiThread();
				loadAndDisplayUserData();
				if (isResponsePending)
				{
					isResponsePending = false;
					// After a stop, onRestart has already cleared isStopped, so the reposted
					// runnable now gets past its hidden-screen check.
					fightsHandler.post(displayUI);
				}
				if (isRivalsPending)
				{
					isRivalsPending = false;
					fightsHandler.post(displayUIRivals);
				}
			}
			else
			{
				reportErr(packageName);
				isStopped = false;
			}
			isPaused = false;
		}
		super.onResume();
	}

	@Override
	public void onStop()
	{
		// Stays true until onRestart or the back key. displayUI defers its work while it is set.
		isStopped = true;
		super.onStop();
	}

	@Override
	public void onRestart()
	{
		// onRestart runs before onResume, so the header is refreshed and the stopped flag cleared
		// before pending results are reposted.
		if (isStopped)
		{
			loadAndDisplayUserData();
			isStopped = false;

		}

		super.onRestart();
	}

	@Override
	public void onDestroy()
	{
		// Clears the static reference set in onCreate and releases drawables under the root
		// layout.
		Constants.FIGHT = null;
		System.gc();
		Settings.unbindDrawables(findViewById(R.id.Root_Fight));
		System.gc();
		super.onDestroy();
	}
	/**
	 * 1 loads fighters and 2 loads rivals. Any other value, such as the initial 0, makes
	 * LoadScreen do nothing.
	 */
	private int screenno = 0;
	/**
	 * When SYNCDATA has changes, it shows a non-cancelable dialog, syncs on a worker thread, then
	 * posts displayNextScreen. LoadScreen dismisses whichever dialog waitDialog holds at that
	 * point. With no changes, the tab loads at once.
	 */
	private void CallToServer()
	{
		// Sync pending changes first, then load the selected tab
		try
		{
			if (CoreConstants.SYNCDATA.getIsChanged())
			{
				waitDialog = new ProgressDialog(this);
				waitDialog.setMessage(getString(R.string.msg_syncing_stats) + "...");
				waitDialog.setIndeterminate(true);
				waitDialog.setCancelable(false);
				waitDialog.show();
				if (!isSyncing)
				{
					Thread t = new Thread()
					{
						@Override
						public void run()
						{
							syncToServer();
							uiHandler.post(displayNextScreen);
						};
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
	 * Set to "success" and logged after a successful sync.
	 */
	private String status = "";
	final Runnable displayNextScreen = new Runnable()
	{
		@Override
		public void run()
		{

			LoadScreen();
		}

	};
	/**
	 * Synchronized on the activity, so two sync threads cannot interleave. The current stats are
	 * copied from GANG_INFO into SYNCDATA right before sending. A successful send replaces
	 * SYNCDATA with a fresh SyncInfo.
	 */
	private synchronized void syncToServer()
	{
		boolean isChanged = CoreConstants.SYNCDATA.getIsChanged();

		if (isChanged)
		{
			isSyncing = true;

			CoreConstants.SYNCDATA.setCurrentEnergy(CoreConstants.GANG_INFO.getCurrentEnergy());
			CoreConstants.SYNCDATA.setCurrentStamina(CoreConstants.GANG_INFO.getCurrentStamina());
			CoreConstants.SYNCDATA.setCurrentHealth(CoreConstants.GANG_INFO.getCurrentHealth());
			CoreConstants.SYNCDATA.setUpkeep(CoreConstants.GANG_INFO.getUpkeep());
			CoreConstants.SYNCDATA.setIncome(CoreConstants.GANG_INFO.getIncome());
			/*
			 * Sending sync data to the server. If it is successful, then the sync data is cleared.
			 */
			if (Sync.syncDataToServer("gw_syncRequest.aspx", Constants.DEVICE_IDENTIFIER))
			{
				status = "success";
				Log.d("Status", status);
				CoreConstants.SYNCDATA = new SyncInfo();
			}
			/*
			 * If the restart flag is set then the game will be restarted.
			 */
			if (CoreConstants.restart)
			{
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
	 * Runs on the main thread after a sync or straight from CallToServer. It does nothing when a
	 * restart is under way. A failed sync shows the retry dialog instead of loading the tab.
	 */
	private void LoadScreen()
	{
		try
		{
			if (waitDialog != null)
				waitDialog.dismiss();
		}
		catch (Exception e)
		{
		}
		if (!CoreConstants.restart)
		{
			if (!CoreConstants.IS_SYNC_FAIL)
			{
				switch (screenno)
				{
					case 1:
						setTabs(FIGHTERS);
						loadFighterList();

						break;
					case 2:
						setTabs(RIVALS);
						loadRivalsList();
						break;
				}

			}
			else
			{
				syncFailDialog();
			}
		}
	}
	/**
	 * Retry calls CallToServer again with the same screenno. Cancel writes the unsent SYNCDATA to
	 * file, clears the failure flag and closes the screen.
	 */
	private void syncFailDialog()
	{
		if (CoreConstants.IS_SYNC_FAIL)
		{
			AlertDialog.Builder syncFailDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(getString(R.string.msg_sync_fail))
					.setPositiveButton("Retry", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							CallToServer();
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							DataReaderWriter.writeDeltaInFile(Fight.this, CoreConstants.SYNCDATA);
							CoreConstants.IS_SYNC_FAIL = false;
							closeActivity();
						}
					});
			syncFailDialog.show();
		}
	}
	private void closeActivity()
	{
		finish();
	}
}
