/*
 * Shows the gang's stat header and a list of news items. It fetches new items from the server on a
 * background thread, saves them to the local database and reads them back for display. Each
 * background task (initial load, type filter, delete, watch list, bounty lookup) stores its result
 * in fields and posts a Runnable to newsHandler, which runs on the main thread. If the activity is
 * paused or stopped when a result arrives, the runnable sets a pending flag and onResume posts it
 * again. While resumed, a refresh thread posts updateTimers once a second to redraw countdowns and
 * current energy, health and stamina.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melviren.roleplaying.dto.DBManager;
import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.ListContainer;
import com.melviren.roleplayinggame.bo.NewsInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.NewsView;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class News  extends RPGParentActivity implements View.OnClickListener {
	/**
	 * Countdown views are cached in fields because updateCounters writes them on every one-second
	 * tick.
	 */
	private TextView txtCashTime; 
	private TextView txtEnergyTime;
	private TextView txtHealthTime;
	private TextView txtStaminaTime;

	/**
	 * Shared by every background operation: each one replaces it with a new dialog, and the
	 * matching result runnable dismisses whatever dialog the field holds when it runs.
	 */
	private ProgressDialog waitDialog;

	private ProgressBar progressBar;
	
	/**
	 * Result of addToWatchList: "success", a server message, or "" when the request or parsing
	 * failed. It is reset before each request and read by updateUIAfteraddToWL.
	 */
	private String status = "";
	/**
	 * Set in onPause and cleared at the end of onResume. Together with isStopped it makes the
	 * result runnables defer instead of touching the UI.
	 */
	private boolean isPaused = false;
	private boolean isStopped = false;
	/**
	 * Set only when Back is pressed. Background threads check it before posting their result, so
	 * nothing new is queued after that.
	 */
	private boolean avoidUIUpdation = false;
	/**
	 * Each pending flag records one deferred result runnable. onResume clears the flag and posts
	 * that runnable again.
	 */
	private boolean isDisplayPending = false;
	private boolean isHitlistPending = false;
	private boolean isWatchListPending = false;
	private boolean isResponsePending = false;
	
	/**
	 * Filled by loadBountyAmount and passed to FightActions by addToHitlist. It is 0.0 when the
	 * lookup fails.
	 */
	private double bountyAmount = 0;
	/**
	 * Id of the last item in the most recent download. While it is non-zero, updateUIWithResults
	 * sends a delete request for it each time it runs.
	 */
	private long lastNewsId = 0;
	/**
	 * The list for the initial view, edited by updateUI after deletions. If it is null,
	 * updateUIWithResults shows the load-failure text.
	 */
	private List<NewsInfo> newsList;
	/**
	 * First item of the latest download, held so updateUIWithResults can put it in front of the
	 * list read back from the database.
	 */
	private NewsInfo firstNews;
	private List<NewsInfo> typedNewsList;
	
	/**
	 * targetId, targetName and action describe the clicked item's initiator and the chosen action.
	 * onClick sets them and they are sent as extras to FightActions.
	 */
	private long targetId;
	private String targetName = "";
	private byte action = 0;
	/**
	 * Two slots written by the background delete: [0] is the server result and [1] is the id that
	 * was sent, as text. updateUI reads both on the main thread.
	 */
	private String[] responseMsg;
	private String page = "news";
	/**
	 * Both lists come back from FightActions in onActivityResult and are sent again with the next
	 * fight, so that screen gets its own earlier values back.
	 */
	private List<Long> hospitalizedList = new ArrayList<Long>();
	private List<Long> deadList = new ArrayList<Long>();

	/**
	 * Null whenever no refresh thread is running. StartUiThread and StopUiThread keep at most one
	 * at a time.
	 */
	private Thread myRefreshThread = null;
	private Timer timer;
	
	/**
	 * The activity is constructed on the main thread, so both handlers run posted runnables there.
	 * This is what lets background threads update views through them.
	 */
	private final Handler timerViewsHandler = new Handler();
	private final Handler newsHandler = new Handler();
	
	/**
	 * Posted once a second by the refresh thread. It first updates the countdown texts, then the
	 * current stat values.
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
	 * Posted when the initial load finishes. If the screen is not visible, it sets
	 * isDisplayPending so onResume can post it again.
	 */
	final Runnable displayUI = new Runnable() {
		public void run() {
			if (isPaused || isStopped) {
				isDisplayPending = true;
				return;
			}
			updateUIWithResults(true);
		}
	};

	/**
	 * Unlike the other result runnables, it has no pause or finishing check. It passes false so
	 * the rebuilt list is also invalidated.
	 */
	final Runnable updateUIWithTypedNews = new Runnable() {
		public void run() {
			updateUIWithTypedNews(false);
		}
	};
	
	/**
	 * Posted after the bounty lookup. It does nothing if the activity is finishing and defers
	 * through isHitlistPending if the activity is paused or stopped.
	 */
	final Runnable add_ToHitlist = new Runnable() {
		public void run() {
			if (isFinishing())
				return;
			if (isPaused || isStopped) {
				isHitlistPending = true;
				return;
			}
			addToHitlist();
		}
	};

	/**
	 * Posted after the watch-list request. It defers through isWatchListPending while the screen
	 * is not visible.
	 */
	final Runnable add_ToWatchList = new Runnable() {
		public void run() {
			if (isFinishing())
				return;
			if (isPaused || isStopped) {
				isWatchListPending = true;
				return;
			}
			updateUIAfteraddToWL();
		}
	};

	/**
	 * Posted after a delete request. It defers through isResponsePending while the screen is not
	 * visible.
	 */
	final Runnable updateUIStats = new Runnable() {
		public void run() {
			if (isFinishing())
				return;
			if (isPaused || isStopped) {
				isResponsePending = true;
				return;
			}
			updateUI();
		}
	};
	
	/**
	 * Called from onCreate and onResume. Because onPause stops and clears the thread, each resume
	 * starts a fresh one.
	 */
	public void StartUiThread() {

		if (myRefreshThread == null) {

			myRefreshThread = new Thread(new updateUI());

			myRefreshThread.start();

		}

	}

	/**
	 * The interrupt ends the loop in the updateUI runnable. Clearing the field lets the next
	 * StartUiThread create a new thread.
	 */
	public void StopUiThread() {

		if (myRefreshThread != null) {

			myRefreshThread.interrupt();

			myRefreshThread = null;
		}

	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		try 
		{
			// The layout comes from UIManager's current user interface rather than a fixed
			// resource id.
			setContentView(UIManager.getUserInterface().getNewsScreen());
			super.onCreate(savedInstanceState);
	
			try 
			{
				// If the background view cannot be found or sized, the activity is asked to
				// finish. The rest of onCreate still runs, since finish() does not return early.
				LinearLayout bgScreen = (LinearLayout) findViewById(R.id.BG_Screen_News);
				bgScreen.setLayoutParams(Settings.getScreenResolution(this));
			} 
			catch (Exception ex) 
			{
				finish();
			}
			
			prepareGameScreen();
	
			findViewById(R.id.btnDeleteAll).setOnClickListener(this);
			findViewById(R.id.btnBack).setOnClickListener(this);
				
			txtCashTime = (TextView)findViewById(R.id.txtCashTime); 
			txtEnergyTime = (TextView)findViewById(R.id.txtEnergyTime);
			txtHealthTime = (TextView)findViewById(R.id.txtHealthTime);
			txtStaminaTime = (TextView)findViewById(R.id.txtStaminaTime); 
			
			// Allocated before any delete can run, because both deleteNews and updateUI index into
			// it.
			responseMsg = new String[2];
			
			StartUiThread();
			
			// Without GANG_INFO there is nothing to show, so the game restarts and no listeners,
			// dialog or load thread are set up.
			if (CoreConstants.GANG_INFO == null) 
			{
				restartGame();
			} 
			else 
			{
				loadAndDisplayUserData();
				setClickListeners();
			
				
				// Registers this instance globally. onDestroy clears the reference only if it
				// still points here.
				Constants.NEWS = this;
				waitDialog = new ProgressDialog(this);
				waitDialog.setMessage(getString(R.string.msg_load_news)+ "...");
				waitDialog.setIndeterminate(true);
				waitDialog.show();
	
				// The network request and database work run off the main thread. The result
				// reaches the UI only through displayUI.
				Thread t = new Thread() {
					public void run() {
						loadNews();
						
						// This flag stops background work from posting UI updates after Back; after
						// onPause or onStop they are shown on resume. The work itself still runs to
						// completion.
						if(!avoidUIUpdation)
							newsHandler.post(displayUI);
					}
				};
	
				t.start();
			}
	
		} 
		catch (Exception e) 
		{
			// Any setup failure is logged with the exception text and reported in a dialog, and
			// the activity stays open.
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN News: "
					+ e.toString());
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			sw.toString();
			Settings.showDialog(this, getString(R.string.msg_load_news_failed));
		}

	}
	
	/**
	 * Opens StartGame, then finishes both this screen and the dashboard activity held in
	 * Constants.dashBoard.
	 */
	private void restartGame() {
		Intent restart = new Intent(News.this, StartGame.class);
		startActivity(restart);
		finish();
		Constants.dashBoard.finish();
	}

	/**
	 * Values such as cash, level and maximum stats get the bold typeface. Labels and countdown
	 * texts get the regular one.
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
		((TextView) findViewById(R.id.labelGang))
				.setTypeface(CoreConstants.Typefaces.REGULAR);
		((TextView) findViewById(R.id.labelNews))
				.setTypeface(CoreConstants.Typefaces.BOLD);
	}
	
	/**
	 * Creates a new Timer that fires immediately and then every 1000 ms. Each tick advances the
	 * shared timers off the main thread and posts updateTimers to draw them.
	 */
	private void startTimer() {
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				Methods.updateAllTimers();
				timerViewsHandler.post(updateTimers);
			}
		}, 0, 1000);
	}
	
	/**
	 * Fills the header from GANG_INFO and is called from onCreate, onResume and onRestart. For
	 * example, a level experience of 40 with a maximum of 100 gives a progress bar at 40 of 100
	 * and the text "(40/100)".
	 */
	private void loadAndDisplayUserData() {
		if (CoreConstants.GANG_INFO == null) {
			// Method to re-initialize the Game constants.
			restartGame();
		} else {
			// Display the UserInfo
			try {
				// Any exception while filling the header shows the load-failure dialog instead of
				// crashing.
				String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO
						.getCashInHand());
				((TextView) findViewById(R.id.txtCash)).setText(cash);
				((TextView) findViewById(R.id.txtLevel)).setText("0");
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
				
				((TextView) findViewById(R.id.txtGangSize)).setText(CoreConstants.GANG_INFO.getGangSize() +"");
				((TextView) findViewById(R.id.txtLevel)).setText(CoreConstants.GANG_INFO.getLevel() +"");
				progressBar = (ProgressBar) findViewById(R.id.levelProgress); 
				progressBar.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
				progressBar.setProgress(CoreConstants.GANG_INFO.getLevelExperience());
				TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
				txtExpPoints.setText("("+CoreConstants.GANG_INFO.getLevelExperience()+"/"+CoreConstants.GANG_INFO.getLevelMaxExperience() +")");
			} catch (Exception eee) {
				Settings.showDialog(this, getString(R.string.msg_load_failure));
			}
		}
	}
	
	/**
	 * Each filter has a button and a text label, and both route to the same onClick branch. The
	 * stat boxes and the cash text open other screens.
	 */
	private void setClickListeners() {
		findViewById(R.id.btnAllType).setOnClickListener(this);
		findViewById(R.id.btnActionType).setOnClickListener(this);
		findViewById(R.id.btnTransactionType).setOnClickListener(this);
		findViewById(R.id.btnHitListType).setOnClickListener(this);
		findViewById(R.id.btnLevelUpType).setOnClickListener(this);
		
		findViewById(R.id.txtAll).setOnClickListener(this);
		findViewById(R.id.txtAction).setOnClickListener(this);
		findViewById(R.id.txtTransaction).setOnClickListener(this);
		findViewById(R.id.txtHitList).setOnClickListener(this);
		findViewById(R.id.txtLevelUp).setOnClickListener(this);
		
		// Tag "1" marks the selected filter. Action starts selected because loadNews reads type 3,
		// the same type the Action filter requests, so tapping Action first does nothing.
		findViewById(R.id.btnAllType).setTag("0");
		findViewById(R.id.btnActionType).setTag("1");
		findViewById(R.id.btnTransactionType).setTag("0");
		findViewById(R.id.btnHitListType).setTag("0");
		findViewById(R.id.btnLevelUpType).setTag("0");
		
		findViewById(R.id.txtCash).setOnClickListener(this);
		findViewById(R.id.EnergyBox).setOnClickListener(this);
		findViewById(R.id.StaminaBox).setOnClickListener(this);
		findViewById(R.id.HealthBox).setOnClickListener(this);
		findViewById(R.id.GangBox).setOnClickListener(this);
		findViewById(R.id.ExperienceBox).setOnClickListener(this);
	}
	
	/**
	 * Methods.updateCounters returns four strings in the order cash, energy, health, stamina.
	 * Exceptions are swallowed, so a bad tick leaves the previous text in place.
	 */
	private void updateCounters() {
		try
		{
			String[] values = Methods.updateCounters();
			txtCashTime.setText(values[0]);
			txtEnergyTime.setText(values[1]);
			txtHealthTime.setText(values[2]);
			txtStaminaTime.setText(values[3]);
		}
		catch(Exception ex)
		{}
	}
	
	/**
	 * Indexes 0 to 2 of the returned array are current energy, health and stamina, in that order.
	 * Failures keep the old values.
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
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Runs on a background thread. It asks the server only for items after the newest id already
	 * stored in "news_new". On network failure the response stays "" and the database contents are
	 * shown anyway.
	 */
	private void loadNews() {
		String response = "";
		// firstNews stays null unless the download returns news, so nothing is inserted at
		// index 0 otherwise.
		firstNews = null;
		
		try 
		{
			// This local id, not the field of the same name, is sent as the starting point of the
			// request.
			long lastNewsId = DBManager.getLastRecordId(this, "news_new", "newsId");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("newsId", lastNewsId + "");
			
			response = ConnectionManager.sendRequest("getNewsUpdates.aspx",	params);
		} 
		catch (GWException e) 
		{}

		if (!response.equals("")) 
		{
			try 
			{
				newsList = XMLResponseParser.getNewsList(response);
				
				// For example, with downloaded ids [105, 106, 107], firstNews becomes item 105 and
				// the field lastNewsId becomes 107. A final id of 0 leaves the field unchanged.
				if(newsList!=null && newsList.size()!=0)
				{
					firstNews = newsList.get(0);

					int size = newsList.size() - 1;
					long id = newsList.get(size).getId();
					if(id!=0)
						this.lastNewsId = id;
				}
				
				// The download is saved first and the displayed list is then always read back from
				// the database as type 3. A parse failure still falls back to that database read.
				DBManager.saveNews(newsList, this);
				newsList = DBManager.getTypeWiseNews(this, 3);
			}
			catch (GWException e) 
			{
				newsList = DBManager.getTypeWiseNews(this, 3);
			}
		}	
		else
		{
			newsList = DBManager.getTypeWiseNews(this, 3);
		}
	}

	/**
	 * Runs on the main thread. firstTime is true when called from displayUI and false when
	 * updateUI rebuilds the list after a deletion.
	 */
	private void updateUIWithResults(boolean firstTime) 
	{
		try 
		{
			if (waitDialog != null)
				waitDialog.dismiss();
		}
		catch (Exception ex) 
		{
		}
		
		updateUserStats();
		
		String problem = "";
		
		// The background delete uses a throwaway array, so responseMsg, which updateUI relies on,
		// is not overwritten.
		if(lastNewsId!=0)
		{
			Thread t = new Thread() {
				public void run() {
					deleteNews(lastNewsId, new String[2]);
				}
			};
			t.start();
		}
		
		// A null list means failure. An empty list on first display shows the no-news text. An
		// empty list on a later call, such as after delete all, falls through and builds an empty
		// NewsView.
		if (newsList == null) 
		{
			problem = getString(R.string.msg_load_news_failed);
		} 
		else if(newsList.size()==0 && firstTime)
		{
			problem = getString(R.string.txt_no_news);
		}
		else
		{
			// This inserts at index 0 once. firstNews is then cleared, so later calls from
			// updateUI with firstTime false do not add it again.
			if(firstNews!=null && newsList!=null)
			{
				newsList.add(0, firstNews);
				firstNews = null;
			}
			
			NewsView newsView;
			
			try {
				// The view is added to News_List without clearing it here. updateUI removes the
				// old views before calling this method. A missing resource or class restarts the
				// game.
				newsView = new NewsView(this, newsList);
				((LinearLayout) findViewById(R.id.News_List)).addView(newsView,
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT));
			} catch (Resources.NotFoundException e) {
				restartGame();
				return;
			} catch (ClassNotFoundException e) {
				restartGame();
				return;
			}
			
			
			// Forces a redraw only on refresh calls, where the container already existed on
			// screen.
			if(!firstTime)
			{
				findViewById(R.id.News_List).postInvalidate();
				findViewById(R.id.News_List).refreshDrawableState();
			}
		}
		
		// The message view is only shown here, never hidden. getTypeWisedNews hides it before each
		// filter load.
		if (!problem.equals("")) {
			((TextView) findViewById(R.id.txt_NewsResult)).setText(problem);
			findViewById(R.id.txt_NewsResult).setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Refreshes cash and the current values only. Maximums, level and experience stay as
	 * loadAndDisplayUserData set them.
	 */
	private void updateUserStats()
	{
		String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO
				.getCashInHand());
		((TextView) findViewById(R.id.txtCash)).setText(cash);
		
		
		((TextView) findViewById(R.id.txtCurrentEnergy))
				.setText(CoreConstants.GANG_INFO.getCurrentEnergy() + "");
		((TextView) findViewById(R.id.txtCurrentHealth))
				.setText(CoreConstants.GANG_INFO.getCurrentHealth() + "");
		((TextView) findViewById(R.id.txtCurrentStamina))
				.setText(CoreConstants.GANG_INFO.getCurrentStamina() + "");
	}
	
	/**
	 * Request code 2001 is used by both paths that open FightActions. If Constants.has_cash is
	 * set, the flag is consumed and the user goes to GodfatherNew.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(requestCode==2001) 
		{
			if(Constants.has_cash)
			{
				Constants.has_cash = false;
				
				Intent cash = new Intent(News.this, GodfatherNew.class);
				startActivity(cash);
				finish();
			}
			
			// Cleared after any 2001 result, whatever its result code, so the next fight can
			// start. Both launch sites skip startActivityForResult while it is true.
			Constants.IS_FIGHTACTION_INITIALIZED = false;
		}
		// On success, the returned lists replace the stored ones. A missing extra throws inside
		// the try, which keeps the previous lists.
		if (resultCode == RESULT_OK && requestCode == 2001) {

			try {
				ListContainer hospitalizedContainer = (ListContainer) data
						.getSerializableExtra("hospitalizedList");
				ListContainer deadContainer = (ListContainer) data
						.getSerializableExtra("deadList");
				hospitalizedList = hospitalizedContainer.getList();
				deadList = deadContainer.getList();
			} catch (Exception ex) {
			}
		} 
	}
	
	/**
	 * Hides the old message, shows the loading dialog, reads the chosen type on a background
	 * thread and posts updateUIWithTypedNews.
	 */
	private void getTypeWisedNews(final int type)
	{
		findViewById(R.id.txt_NewsResult).setVisibility(View.GONE);
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.msg_load_news)+ "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();
		
		Thread t = new Thread() {
			public void run() {
				getTypedNews(type);
				newsHandler.post(updateUIWithTypedNews);
			}
		};

		t.start();
	}
	
	private void getTypedNews(int type)
	{
		// The list is replaced by the database result, which may be null. updateUIWithTypedNews
		// treats null the same as empty.
		typedNewsList = new ArrayList<NewsInfo>();
		typedNewsList = DBManager.getTypeWiseNews(this, type);
	}

	/**
	 * An empty or null result clears the list and shows the no-news-for-type text. Otherwise the
	 * current list view is replaced by a NewsView of typedNewsList.
	 */
	private void updateUIWithTypedNews(boolean firstTime)
	{

		try 
		{
			if (waitDialog != null)
				waitDialog.dismiss();
		}
		catch(Exception ex)
		{}
		
		String problem = "";
		
		if(typedNewsList==null || typedNewsList.size()==0)
		{
			problem = getString(R.string.txt_no_news_type);
			((LinearLayout) findViewById(R.id.News_List)).removeAllViews();
		}
		else
		{
			
			// If the initial display has not yet used firstNews, it is inserted into newsList
			// here, not into the typed list shown below.
			if(firstNews!=null && newsList!=null)
			{
				newsList.add(0, firstNews);
				firstNews = null;
			}
			
			NewsView newsView;
			
			try {
				newsView = new NewsView(this, typedNewsList);
				((LinearLayout) findViewById(R.id.News_List)).removeAllViews();
				((LinearLayout) findViewById(R.id.News_List)).addView(newsView,
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT));
			} catch (Resources.NotFoundException e) {
				restartGame();
				return;
			} catch (ClassNotFoundException e) {
				restartGame();
				return;
			}
			
			
			if(!firstTime)
			{
				findViewById(R.id.News_List).postInvalidate();
				findViewById(R.id.News_List).refreshDrawableState();
			}
		}
		
		if (!problem.equals("")) {
			((TextView) findViewById(R.id.txt_NewsResult)).setText(problem);
			findViewById(R.id.txt_NewsResult).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Leaves exactly one filter tagged "1" with the checked background. The tag is how onClick
	 * detects a repeat tap on the current filter.
	 */
	private void changeButtonState(Button btn)
	{
		findViewById(R.id.btnAllType).setTag("0");
		findViewById(R.id.btnActionType).setTag("0");
		findViewById(R.id.btnTransactionType).setTag("0");
		findViewById(R.id.btnHitListType).setTag("0");
		findViewById(R.id.btnLevelUpType).setTag("0");
		
		findViewById(R.id.btnAllType).setBackgroundResource(R.drawable.btn_news_unchecked);
		findViewById(R.id.btnActionType).setBackgroundResource(R.drawable.btn_news_unchecked);
		findViewById(R.id.btnTransactionType).setBackgroundResource(R.drawable.btn_news_unchecked);
		findViewById(R.id.btnHitListType).setBackgroundResource(R.drawable.btn_news_unchecked);
		findViewById(R.id.btnLevelUpType).setBackgroundResource(R.drawable.btn_news_unchecked);
		
		btn.setTag("1");
		btn.setBackgroundResource(R.drawable.btn_news_checked);
	}
	
	/**
	 * The first if/else chain handles Back, Delete All and the All filter. The other filters are
	 * separate ifs, and a final else-if chain handles navigation and the fixed ids of item views.
	 */
	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		
		if(v.getId()==R.id.btnBack)
			finish();
		else if(v.getId()==R.id.btnDeleteAll)
			prepareAndDelete(0);
		else if (v.getId() == R.id.btnAllType || v.getId()==R.id.txtAll)
		{
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("View", "Others");
			Settings.logEvent(CoreConstants.FlurryEvents.NEWS_VIEW_PARAMS, parameters);
			// The view event is logged even when the filter is already selected. A repeat tap then
			// returns without reloading.
			if(findViewById(R.id.btnAllType).getTag().equals("1"))
				return;
			changeButtonState((Button)findViewById(R.id.btnAllType));
			getTypeWisedNews(0);
		}
		if (v.getId() == R.id.btnActionType ||  v.getId()==R.id.txtAction)
		{
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("View", "Action");
			Settings.logEvent(CoreConstants.FlurryEvents.NEWS_VIEW_PARAMS, parameters);
			if(findViewById(R.id.btnActionType).getTag().equals("1"))
				return;
			changeButtonState((Button)findViewById(R.id.btnActionType));
			// The filter type codes are: All 0, Action 3, Hitlist 6, LevelUp 2.
			getTypeWisedNews(3);
		}
		if (v.getId() == R.id.btnHitListType || v.getId()==R.id.txtHitList)
		{
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("View", "Hitlist");
			Settings.logEvent(CoreConstants.FlurryEvents.NEWS_VIEW_PARAMS, parameters);
			if(findViewById(R.id.btnHitListType).getTag().equals("1"))
				return;
			changeButtonState((Button)findViewById(R.id.btnHitListType));
			getTypeWisedNews(6);
		}
		if (v.getId() == R.id.btnLevelUpType || v.getId()==R.id.txtLevelUp)
		{
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("View", "LevelUp");
			Settings.logEvent(CoreConstants.FlurryEvents.NEWS_VIEW_PARAMS, parameters);
			if(findViewById(R.id.btnLevelUpType).getTag().equals("1"))
				return;
			changeButtonState((Button)findViewById(R.id.btnLevelUpType));
			getTypeWisedNews(2);
		}
		
		
		if(v.getId()==R.id.txtCash)
		{
			Intent bank = new Intent(News.this, Bank.class);
			startActivity(bank);
			finish();
		}
		else if(v.getId()==R.id.EnergyBox)
		{
			Intent train = new Intent(News.this, GodfatherNew.class);
			startActivity(train);
			finish();
		}
		else if(v.getId()==R.id.StaminaBox)
		{
			Intent train = new Intent(News.this, GodfatherNew.class);
			startActivity(train);
			finish();
		}
		else if(v.getId()==R.id.HealthBox)
		{
			Intent doctor = new Intent(News.this, Doctor.class);
			startActivity(doctor);
			finish();
		}
		else if(v.getId() == R.id.GangBox)
		{
			Intent myGang = new Intent(News.this, Recruit.class);
			startActivity(myGang);
			finish();
		}
		else if(v.getId() == R.id.ExperienceBox)
		{
			Intent gangDialog = new Intent(News.this,GangInfoDialog.class);
			gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
			startActivityForResult(gangDialog, 1901);
			finish();
		}
		else if(v.getId() == 2020 || v.getId() == 4040 || v.getId() == 2040)
		{
			// Item views carry their NewsInfo as the view tag. getAction maps id 2020 to 4, 4040
			// to 2 and 2040 to 5.
			NewsInfo news = (NewsInfo)v.getTag();
			
			if(newsList==null || newsList.size()==0)
				return;
			
			if(getAction(v.getId()) == 2){
				Settings.logEvent(CoreConstants.FlurryEvents.NEWS_PUNCH);
			}else{
				Settings.logEvent(CoreConstants.FlurryEvents.NEWS_FIGHTBACK);
			}
			targetId = news.getInitiatorId();
			targetName = news.getInitiatorName();
			action = getAction(v.getId());
			
			// For example, id 2040 gives action 5, and a gang with zero suicide attackers gets the
			// dialog instead of the fight screen.
			if(action == 5 && CoreConstants.GANG_INFO.getSuicideAttackers()==0)
			{
				OpenSuiciderDialog();
				return;
			}
			
			Intent action = new Intent(News.this, FightActions.class);
			action.putExtra("targetName", targetName);
			action.putExtra("targetId", targetId);
			action.putExtra("action", this.action);
			
			try {
				action.putExtra("bountyAmount", 0.0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			action.putExtra("fightFrom", "News");
			ListContainer c1 = new ListContainer();
			c1.setList(hospitalizedList);
			ListContainer c2 = new ListContainer();
			c2.setList(deadList);

			action.putExtra("hospitalizedList", c1);
			action.putExtra("deadList", c2);
			// Prevents opening a second FightActions while one is marked initialized. The flag is
			// cleared in onActivityResult.
			if(!Constants.IS_FIGHTACTION_INITIALIZED)
				startActivityForResult(action, 2001);
		}
		else if(v.getId() == 3030)
		{
			Settings.logEvent(CoreConstants.FlurryEvents.NEWS_HITLIST);
			NewsInfo news = (NewsInfo)v.getTag();
			
			if(newsList!=null && newsList.size()!=0)
			{
				targetId = news.getInitiatorId();
				targetName = news.getInitiatorName();
			}
			
			action = 1;
			verifyAndAddToHitlist();
		}
		else if(v.getId() == 5050)
		{
			// Opens the wall without finishing this screen, so the news list stays underneath.
			Intent wall = new Intent(News.this, MyWall.class);
			startActivity(wall);
		}
		else if(v.getId() == 7070)
		{
			Settings.logEvent(CoreConstants.FlurryEvents.NEWS_SHOUTOUT);
			Intent shoutOut = new Intent(News.this, ShoutOut.class);
			// Started with request code 562, which onActivityResult does not handle.
			startActivityForResult(shoutOut, 562);
		}
		else if(v.getId() == 8080)
		{
			NewsInfo news = (NewsInfo)v.getTag();
			
			if(newsList==null || newsList.size()==0)
				return;
			
			targetId = news.getInitiatorId();
			// Sends the request for the initiator of the clicked item. The result is shown by
			// updateUIAfteraddToWL.
			prepareAndaddToWatchList(targetId);
		}
	}
	
	/**
	 * Yes opens GodfatherNew and finishes this screen, and No only closes the dialog. Because the
	 * dialog is not cancelable, the user must pick one.
	 */
	private void OpenSuiciderDialog(){
		String msg = getString(R.string.no_suicider_exists_text);
		AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_title))
				.setMessage(msg)
				.setPositiveButton(getString(R.string.txt_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(new Intent(News.this,
										GodfatherNew.class));
								finish();
							}

						})
				.setNegativeButton(getString(R.string.txt_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
	
							}
	
						}).setCancelable(false);
		confirmDialog.show();
	}
	
	private void prepareAndaddToWatchList(final long targrtId)
	{
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.msg_adding) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		// The thread reads the field targetId, which onClick set to the same value just before
		// calling this method.
		Thread t = new Thread() {
			public void run() {
				addToWatchList(targetId);
				
				if(!avoidUIUpdation)
					newsHandler.post(add_ToWatchList);
			}
		};

		t.start();
	}
	
	/**
	 * Sends the caller's gang id, the member to watch and a totalSize of 0. If the request or
	 * parsing fails, status stays "", so the UI shows the generic failure text.
	 */
	private void addToWatchList(long targetId)
	{
		String response = "";
		status = "";
		int totalSize = 0;
		try 
		{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("memberId", targetId + "");
			params.put("totalSize", totalSize + "");
			
			response = ConnectionManager.sendRequest("addToWatchListByGangId.aspx", params);
		} 
		catch (GWException e) 
		{}

		if (!response.equals("")) 
		{
			try 
			{
				status = XMLResponseParser.addToWatchListFromNews(response);
			}
			catch (GWException e) 
			{ }
		} 
	}

	private void updateUIAfteraddToWL() 
	{
		try 
		{
			if (waitDialog != null)
				waitDialog.dismiss();
		} 
		catch (Exception ex) 
		{
		}

		// Any status other than "success" is failure. A non-empty status is shown as the server's
		// own message.
		if (status.equals("success")) 
		{
			AlertDialog.Builder successDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(
							getString(R.string.txt_addtowatchlist_success))
					.setPositiveButton(getString(R.string.txt_ok), null);
			successDialog.show();
		} 
		else 
		{
			String message = getString(R.string.msg_action_failure);
			String serverErrorMsg = status; 
			
			if(!serverErrorMsg.equals(""))
				message = serverErrorMsg;
			AlertDialog.Builder failureDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(message)
					.setPositiveButton(getString(R.string.txt_ok), null);
			failureDialog.show();
		}
	}
	
	/**
	 * Called from the Delete All button with id 0. If nothing is listed, no request is sent and no
	 * dialog appears.
	 */
	private void prepareAndDelete(final long newsId)
	{
		if(newsList==null || newsList.size()==0)
			return;
		
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.msg_delete_news)+ "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();
		
		Thread t = new Thread() {
			public void run() {
				deleteNews(newsId);
				
				if(!avoidUIUpdation)
					newsHandler.post(updateUIStats);
			}
		};

		t.start();
	}
	
	/**
	 * Writes into the shared responseMsg so that updateUI can read the outcome.
	 */
	private void deleteNews(final long newsId)
	{
		deleteNews(newsId, responseMsg);
	}
	
	private void deleteNews(final long newsId, String[] msg)
	{
		try 
		{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("newsId", newsId + "");
			
			// msg[1] records the id before the request, and msg[0] starts empty. If sendRequest
			// throws, msg[0] stays "" and the caller shows the generic failure.
			msg[0] = "";
			msg[1] = newsId + "";
			msg[0] = XMLResponseParser.deleteNews(ConnectionManager.sendRequest("deleteNewsUpdates.aspx",	params));
			// Id 0 (delete all) also empties the stored news.
			if(newsId==0 && msg[0].equals("success"))
				DBManager.deleteMessage(this, "news_new", 0);
		} 
		catch (GWException e) 
		{ }
	}
	
	/**
	 * On success, it removes the matching item, or clears the whole list for id 0, then rebuilds
	 * the view through updateUIWithResults(false). For example, {"success", "0"} empties the list
	 * and shows the delete-all confirmation.
	 */
	private void updateUI(){
		try {
			if (waitDialog != null)
				waitDialog.dismiss();
		} catch (Exception ex) {
		}
		if (responseMsg[0].equals("success")) {
			int newsId = Integer.parseInt(responseMsg[1]);
			if(newsId!=0)
			{
				for(int i=0; i<newsList.size(); i++)
				{
					NewsInfo info = newsList.get(i);
					if(info.getId() == newsId)
					{
						newsList.remove(i);
						break;
					}
				}
			}
			else
				newsList.clear();
			
			try
			{
				((LinearLayout) findViewById(R.id.News_List)).removeAllViews();
				// Exceptions while rebuilding are ignored, so the confirmation dialog below still
				// appears.
				updateUIWithResults(false);
			}
			catch(Exception ex)
			{
				
			}
			
			if(newsId==0)
			{
				AlertDialog.Builder successDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.dialog_title))
				.setMessage(
						getString(R.string.msg_delete_allnews))
				.setPositiveButton(getString(R.string.txt_ok), null);
				successDialog.show();
			}
		} 
		else 
		{
			String message = getString(R.string.msg_action_failure);
			String serverErrorMsg = responseMsg[0]; 
			
			if(!serverErrorMsg.equals(""))
				message = serverErrorMsg;
			AlertDialog.Builder failureDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_title))
					.setMessage(message)
					.setPositiveButton(getString(R.string.txt_ok), null);
			failureDialog.show();
		}
	}
	
	/**
	 * Any other id returns 0.
	 */
	private byte getAction(int id)
	{
		byte action = 0;
		if(id == 2020)
			action = 4;
		else if(id == 4040)
			action = 2;
		else if(id == 2040)
			action = 5;
		
		return action;
	}

	/**
	 * The bounty for the target must be known before FightActions opens, so it is loaded first and
	 * add_ToHitlist is posted afterwards.
	 */
	private void verifyAndAddToHitlist()
	{
		waitDialog = new ProgressDialog(this);
		waitDialog.setMessage(getString(R.string.txt_loading_bountyamount) + "...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();

		Thread t = new Thread() {
			public void run() {
				loadBountyAmount();
				
				if(!avoidUIUpdation)
					newsHandler.post(add_ToHitlist);
			}
		};

		t.start();
	}	
	
	/**
	 * The target's id is sent under the "gangId" parameter.
	 */
	private void loadBountyAmount()
	{
		String response = "";
		bountyAmount = 0.0;
		try 
		{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", targetId + "");
			
			response = ConnectionManager.sendRequest("getBountyAmount.aspx", params);
		} 
		catch (GWException e) 
		{}

		if (!response.equals("")) 
		{
			try 
			{
				// On any failure bountyAmount stays 0.0 as set above.
				bountyAmount =  XMLResponseParser.getBountyAmount(response);
			} 
			catch (GWException e) 
			{}
		} 
	}

	
	/**
	 * Same launch as a fight, plus bountyAmount and page extras, under request code 2001.
	 */
	private void addToHitlist()
	{
		try 
		{
			if (waitDialog != null)
				waitDialog.dismiss();
		}
		catch (Exception ex) 
		{}

		Intent action = new Intent(News.this, FightActions.class);
		action.putExtra("targetId", targetId);
		action.putExtra("targetName", targetName);
		action.putExtra("action", this.action);
		action.putExtra("bountyAmount", bountyAmount);
		action.putExtra("page", page);
		action.putExtra("fightFrom", "News");
		ListContainer c1 = new ListContainer();
		c1.setList(hospitalizedList);
		ListContainer c2 = new ListContainer();
		c2.setList(deadList);

		action.putExtra("hospitalizedList", c1);
		action.putExtra("deadList", c2);

		if (!Constants.IS_FIGHTACTION_INITIALIZED) 
		{
			startActivityForResult(action, 2001);
		}
	}	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Cancels any timer, with the exception ignored when none was started. It then sets
		// isStopped and avoidUIUpdation, so background threads stop posting and any runnable
		// already queued defers instead of updating the closing screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//Stop the timers
			try{
				timer.cancel();	
			}catch(Exception e){}
			timer = null;
			isStopped = true;
			avoidUIUpdation = true;
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Stops the once-a-second refresh while the screen is not visible. isPaused makes result
	 * runnables set their pending flags.
	 */
	public void onPause()
	{
		StopUiThread();
		isPaused = true;
		super.onPause();
	}
	
	
	private void reportErr(String packageName)
	{
		Intent reportErrIntent = new Intent(News.this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();
	}
	
	/**
	 * Acts only after a pause, since isPaused is false on first start. If Settings.checkGameChoori
	 * returns a non-empty package name, ReportErr opens instead of restoring the screen.
	 */
	public void onResume()
	{
		if(isPaused)
		{
			// Check for tampered apps.
			String packageName = Settings.checkGameChoori(this);
			if(packageName!=null && !packageName.equals("")) {
				reportErr(packageName);
				isStopped = false;
			}
			else {
				StartUiThread();
				loadAndDisplayUserData();
				// Pending work is posted rather than called directly, so each runnable runs after
				// isPaused is cleared below and its own check passes.
				if (isDisplayPending) {
					isDisplayPending = false;
					newsHandler.post(displayUI);
				}
				if (isHitlistPending) {
					isHitlistPending = false;
					newsHandler.post(add_ToHitlist);
				}
				if (isWatchListPending) {
					isWatchListPending = false;
					newsHandler.post(add_ToWatchList);
				}
				if (isResponsePending) {
					isResponsePending = false;
					newsHandler.post(updateUIStats);
				}
			}
			// Cleared on both branches, so a later pause starts fresh.
			isPaused = false;
		}
		super.onResume();
	}
	
	public void onStop()
	{
		isStopped = true;
		super.onStop();
	}
	
	/**
	 * Runs before onResume when returning from stopped, so runnables replayed there see isStopped
	 * already false.
	 */
	public void onRestart()
	{
		if(isStopped)
		{
			loadAndDisplayUserData();
			isStopped = false;
		}
		super.onRestart();
	}
	
	/**
	 * Stops the refresh thread, drops the global reference if it still points here, releases
	 * drawables under the root view, and asks for garbage collection.
	 */
	public void onDestroy() {

		StopUiThread();
		if (Constants.NEWS == this)
			Constants.NEWS = null;

		Settings.unbindDrawables(findViewById(R.id.Root_News));

		System.gc();

		super.onDestroy();
	}
	
	/**
	 * Body of the refresh thread, separate from the updateUI() method above. It posts updateTimers
	 * about once a second until interrupted.
	 */
	class updateUI implements Runnable 
	{

		public void run() 
		{

			while (!Thread.currentThread().isInterrupted()) 
			{

				timerViewsHandler.post(updateTimers);
				
				try 
				{
					Thread.sleep(1000);

				} catch (InterruptedException e) {

					// An interrupt during sleep clears the flag, so setting it again lets the
					// while condition end the loop.
					Thread.currentThread().interrupt();
				}
			}

		}

	}
}
