/*
 * Shows the nations map screen: it fetches army stats for the player's gang on a background
 * thread, then paints four five-segment status bars and the current task text. The result returns
 * to the UI thread through a Handler. The flags isPaused, isStopped and avoidUIUpdation decide
 * whether that result is shown at once, held in pendingResult until onResume, or dropped. Tapping
 * a flag opens a status screen for that nation, Do It opens a screen chosen by the task id, and
 * Skip or Back go to the dashboard unless the screen was opened with the dashBoard extra.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.NationsMapInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NationsMap extends RPGParentActivity implements View.OnClickListener {

	private ImageView stBarUsa1, stBarUsa2, stBarUsa3, stBarUsa4, stBarUsa5;
	private ImageView stBarUk1, stBarUk2, stBarUk3, stBarUk4, stBarUk5;
	private ImageView stBarGer1, stBarGer2, stBarGer3, stBarGer4, stBarGer5;
	private ImageView stBarChina1, stBarChina2, stBarChina3, stBarChina4,
			stBarChina5;
	private ImageView flgUSA, flgUK, flgGermany, flgChina;
	private ImageView pointer1, pointer2, pointer3, pointer4;
	/**
	 * Each list holds its nation's five bar views in order 1 to 5; fillStatusBar paints them front
	 * to back, so the order of the add calls sets which segment gets which colour.
	 */
	private List<ImageView> listBarUSA, listBarUK, listBarGermany,
			listBarChina;
	private ImageButton btnDoIt, btnSkipIt;
	/**
	 * Starts as a fresh instance. ListRun replaces it only when a map entry's nation id equals my
	 * army's id, and the Do It cases read its winning and losing nation ids.
	 */
	private NationsMapInfo currentNation = new NationsMapInfo();
	private final Handler amryListHandler = new Handler();
	/**
	 * Set in onPause and cleared in onResume; while it is true a finished load is held rather than
	 * drawn.
	 */
	private boolean isPaused = false;
	/**
	 * Set only by the Back key and cleared again in onRestart.
	 */
	private boolean isStopped = false;
	private ProgressDialog waitDialog;
	/**
	 * Once Back sets this, neither the worker thread nor deliverResult touches the UI, and
	 * onResume will not replay a held result.
	 */
	private boolean avoidUIUpdation = false;
	/**
	 * Stays empty unless the server returned a non-empty response and the parser produced a
	 * status; anything other than "success" makes ListRun show the failure dialog.
	 */
	private String responseMsg = "";
	private TextView txtTask;
	private boolean isUpdateAvailable = false;
	private String message = "";
	private boolean showintroPopup = false;
	/**
	 * When true, Skip and Back only finish this screen and do not start DashBoard.
	 */
	private boolean dashBorad = false;
	/**
	 * Marks a load that finished while paused or stopped, so that onResume can post ListRun once.
	 */
	private boolean pendingResult = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(UIManager.getUserInterface().getNationsMap());
			Bundle bundle = getIntent().getExtras();
			// getExtras may return null, and the resulting exception is swallowed here. All four
			// fields then keep their defaults instead of failing the whole screen.
			try {
				isUpdateAvailable = bundle.getBoolean("isUpdateAvailable");
				showintroPopup = bundle.getBoolean("showIntro");
				message = bundle.getString("welcomeMessage");
				dashBorad = bundle.getBoolean("dashBoard");
			} catch (Exception e) {
			}
			stBarUsa1 = (ImageView) findViewById(R.id.stBarUsa1);
			stBarUsa2 = (ImageView) findViewById(R.id.stBarUsa2);
			stBarUsa3 = (ImageView) findViewById(R.id.stBarUsa3);
			stBarUsa4 = (ImageView) findViewById(R.id.stBarUsa4);
			stBarUsa5 = (ImageView) findViewById(R.id.stBarUsa5);

			stBarUk1 = (ImageView) findViewById(R.id.stBarUk1);
			stBarUk2 = (ImageView) findViewById(R.id.stBarUk2);
			stBarUk3 = (ImageView) findViewById(R.id.stBarUk3);
			stBarUk4 = (ImageView) findViewById(R.id.stBarUk4);
			stBarUk5 = (ImageView) findViewById(R.id.stBarUk5);

			stBarGer1 = (ImageView) findViewById(R.id.stBarGer1);
			stBarGer2 = (ImageView) findViewById(R.id.stBarGer2);
			stBarGer3 = (ImageView) findViewById(R.id.stBarGer3);
			stBarGer4 = (ImageView) findViewById(R.id.stBarGer4);
			stBarGer5 = (ImageView) findViewById(R.id.stBarGer5);

			stBarChina1 = (ImageView) findViewById(R.id.stBarChina1);
			stBarChina2 = (ImageView) findViewById(R.id.stBarChina2);
			stBarChina3 = (ImageView) findViewById(R.id.stBarChina3);
			stBarChina4 = (ImageView) findViewById(R.id.stBarChina4);
			stBarChina5 = (ImageView) findViewById(R.id.stBarChina5);

			pointer1 = (ImageView) findViewById(R.id.imgPointer1);
			pointer2 = (ImageView) findViewById(R.id.imgPointer2);
			pointer3 = (ImageView) findViewById(R.id.imgPointer3);
			pointer4 = (ImageView) findViewById(R.id.imgPointer4);

			listBarUSA = new ArrayList<ImageView>();
			listBarUK = new ArrayList<ImageView>();
			listBarGermany = new ArrayList<ImageView>();
			listBarChina = new ArrayList<ImageView>();

			listBarUSA.add(stBarUsa1);
			listBarUSA.add(stBarUsa2);
			listBarUSA.add(stBarUsa3);
			listBarUSA.add(stBarUsa4);
			listBarUSA.add(stBarUsa5);

			listBarUK.add(stBarUk1);
			listBarUK.add(stBarUk2);
			listBarUK.add(stBarUk3);
			listBarUK.add(stBarUk4);
			listBarUK.add(stBarUk5);

			listBarGermany.add(stBarGer1);
			listBarGermany.add(stBarGer2);
			listBarGermany.add(stBarGer3);
			listBarGermany.add(stBarGer4);
			listBarGermany.add(stBarGer5);

			listBarChina.add(stBarChina1);
			listBarChina.add(stBarChina2);
			listBarChina.add(stBarChina3);
			listBarChina.add(stBarChina4);
			listBarChina.add(stBarChina5);

			flgUSA = (ImageView) findViewById(R.id.flgUSA);
			flgUSA.setOnClickListener(this);
			flgUK = (ImageView) findViewById(R.id.flgUK);
			flgUK.setOnClickListener(this);
			flgGermany = (ImageView) findViewById(R.id.flgGermany);
			flgGermany.setOnClickListener(this);
			flgChina = (ImageView) findViewById(R.id.flgChina);
			flgChina.setOnClickListener(this);

			btnDoIt = (ImageButton) findViewById(R.id.btnDoIt);
			btnSkipIt = (ImageButton) findViewById(R.id.btnSkipIt);
			btnDoIt.setOnClickListener(this);
			btnSkipIt.setOnClickListener(this);

			txtTask = (TextView) findViewById(R.id.txtTask);

			// Must run after every view lookup, because the posted result writes to txtTask, the
			// bar lists and the pointers.
			LoadNationsList();

		} catch (Exception e) {
			// Any failure while building the screen is logged and reported with the map-failed
			// dialog, and the activity stays open.
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN Jobs: " + e.toString());
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			sw.toString();
			Settings.showDialog(this,
					getString(R.string.msg_load_map_failed));
		}
	}

	private void LoadNationsList() {
		// The indeterminate dialog stays up until ListRun dismisses it, and ListRun runs for both
		// a successful and a failed load.
		waitDialog = new ProgressDialog(NationsMap.this);
		waitDialog.setMessage("Loading Map...");
		waitDialog.setIndeterminate(true);
		waitDialog.show();
		try {
			Thread mapThread = new Thread() {
				public void run() {
					nationsList();
					// The network call runs off the main thread; the result is posted back through
					// the handler and shown only while the screen is still active. A result that
					// arrives during a pause is held until resume; after Back it is dropped.
					if (!avoidUIUpdation) {
						amryListHandler.post(deliverResult);
					}
				}
			};
			mapThread.start();
		} catch (Exception e) {
		}
	}

	private void nationsList() {
		String response = "";

		try {
			HashMap<String, String> parameters = new HashMap<String, String>();
			// Both ids are sent as strings. The army id is also what ListRun later matches against
			// nation ids to find currentNation.
			parameters.put("gangId", "" + CoreConstants.GANG_INFO.getId());
			parameters.put("armyId", ""
					+ CoreConstants.GANG_INFO.getMyArmy().getArmyId());
			response = ConnectionManager
					.sendRequest("getAllArmyStats.aspx", parameters);
			// An empty response, or an exception caught below, leaves responseMsg unchanged, which
			// ListRun treats as a failed load.
			if (!response.equals("")) {
				responseMsg = XMLResponseParser.getNationsMap(response);
			}
		} catch (Exception e) {
			Log.i("ExceptionArmies",
					(e.getMessage() != null) ? e.getMessage()
							: "e.getMessage() = null");
		}
	}

	/**
	 * Runs on the UI thread through the handler and decides between drawing now and deferring, so
	 * ListRun itself never checks the lifecycle flags.
	 */
	private Runnable deliverResult = new Runnable() {
		public void run() {
			// The worker already checked this flag before posting, but Back may have been pressed
			// between that check and the moment this runnable runs.
			if (avoidUIUpdation)
				return;
			if (isPaused || isStopped) {
				pendingResult = true;
			} else {
				ListRun.run();
			}
		}
	};

	private Runnable ListRun = new Runnable() {
		public void run() {

			try {
				if (waitDialog != null)
					waitDialog.dismiss();

			} catch (Exception e) {
			}
			// Success needs the "success" status and also both CoreConstants.nationsMap and
			// nationTask set; otherwise the only way out is the OK button, which finishes the
			// screen.
			if (!responseMsg.equals("success")
					|| (CoreConstants.nationsMap == null || CoreConstants.nationTask == null)) {
				AlertDialog.Builder b = new AlertDialog.Builder(
						NationsMap.this)
						.setTitle(
								getString(R.string.dialog_title))
						.setMessage(
								getString(R.string.msg_load_map_failed))
						.setPositiveButton(
								getString(R.string.txt_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										finish();
									}
								});
				b.show();

			} else {
				txtTask.setText(CoreConstants.nationTask.getTask());
				Iterator<NationsMapInfo> i = CoreConstants.nationsMap
						.iterator();
				while (i.hasNext()) {
					NationsMapInfo nation = i.next();
					// Because currentNation is assigned before fillStatusBar is called for the
					// same entry, the pointer check inside fillStatusBar sees the match on that
					// iteration, wherever my army appears in the list.
					if (nation.getNationId() == CoreConstants.GANG_INFO
							.getMyArmy().getArmyId())
						currentNation = nation;
					fillStatusBar(nation.getNationId(),
							nation.getGreenLights(), nation.getRedLights());
				}
			}
		}
	};

	/**
	 * Maps ids 1 to 4 to the Germany, UK, USA and China bars and to pointers 1 to 4, and shows the
	 * pointer only for the player's own nation. Any other id leaves barList empty, so nothing is
	 * painted.
	 */
	public void fillStatusBar(int countryId, int greenFlag, int redFlag) {
		List<ImageView> barList = new ArrayList<ImageView>();
		switch (countryId) {
		case 1:
			barList = listBarGermany;
			if (currentNation != null) {
				if (currentNation.getNationId() == countryId)
					pointer1.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			barList = listBarUK;
			if (currentNation != null) {
				if (currentNation.getNationId() == countryId)
					pointer2.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			barList = listBarUSA;
			if (currentNation != null) {
				if (currentNation.getNationId() == countryId)
					pointer3.setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			barList = listBarChina;
			if (currentNation != null) {
				if (currentNation.getNationId() == countryId)
					pointer4.setVisibility(View.VISIBLE);
			}
			break;

		}
		// Whatever the red and green counts leave of the five segments is painted yellow. For
		// example, green 2 and red 1 give yellow 2, so bar 1 is red, bars 2 and 3 are yellow, and
		// bars 4 and 5 are green.
		int yellowFlag = 5 - redFlag - greenFlag;
		Iterator<ImageView> iterator = barList.iterator();
		ImageView imgV;
		boolean Countinueflag;
		while (iterator.hasNext()) {
			// Reset for each bar. Once a colour is chosen, the later checks are skipped, so a bar
			// that just used up the last red is not repainted yellow in the same pass.
			Countinueflag = false;
			imgV = iterator.next();
			if (redFlag > 0) {
				// RED
				imgV.setBackgroundResource(R.drawable.map_bar_red);
				redFlag--;
				Countinueflag = true;
			}
			// Yellow is used only after every red segment is placed, so red always comes first,
			// then yellow, then green.
			if (redFlag == 0 && yellowFlag > 0 && !Countinueflag) {
				// Yellow
				imgV.setBackgroundResource(R.drawable.map_bar_yellow);
				yellowFlag--;
				Countinueflag = true;
			}
			// Green is used only once red and yellow are both exhausted; any bars left after all
			// three counts reach zero keep their existing background.
			if (redFlag == 0 && yellowFlag == 0 && greenFlag > 0
					&& !Countinueflag) {
				// Green
				imgV.setBackgroundResource(R.drawable.map_bar_green);
				greenFlag--;
			}

		}
	}

	public void onClick(View v) {
		// Each flag scans CoreConstants.nationsMap for its fixed nation id and starts NationStatus
		// with that entry and a display name. An entry is opened once for each matching entry in
		// the list.
		if (v.getId() == R.id.flgUSA) {
			Iterator<NationsMapInfo> i = CoreConstants.nationsMap.iterator();
			while (i.hasNext()) {
				NationsMapInfo nation = i.next();
				if (nation.getNationId() == 3) {
					Intent nationStatus = new Intent(NationsMap.this,
							NationStatus.class);
					nationStatus.putExtra("nationStats", nation);
					nationStatus.putExtra("nationName", "U.S.A");
					startActivity(nationStatus);
				}
			}
		}
		if (v.getId() == R.id.flgGermany) {
			Iterator<NationsMapInfo> i = CoreConstants.nationsMap.iterator();

			while (i.hasNext()) {
				NationsMapInfo nation = i.next();
				if (nation.getNationId() == 1) {
					Intent nationStatus = new Intent(NationsMap.this,
							NationStatus.class);
					nationStatus.putExtra("nationStats", nation);
					nationStatus.putExtra("nationName", "Russia");
					startActivity(nationStatus);
				}
			}
		}
		if (v.getId() == R.id.flgUK) {

			Iterator<NationsMapInfo> i = CoreConstants.nationsMap.iterator();
			while (i.hasNext()) {
				NationsMapInfo nation = i.next();
				if (nation.getNationId() == 2) {
					Intent nationStatus = new Intent(NationsMap.this,
							NationStatus.class);
					nationStatus.putExtra("nationStats", nation);
					nationStatus.putExtra("nationName", "U.K");
					startActivity(nationStatus);
				}
			}
		}
		if (v.getId() == R.id.flgChina) {

			Iterator<NationsMapInfo> i = CoreConstants.nationsMap.iterator();
			while (i.hasNext()) {
				NationsMapInfo nation = i.next();
				if (nation.getNationId() == 4) {
					Intent nationStatus = new Intent(NationsMap.this,
							NationStatus.class);
					nationStatus.putExtra("nationStats", nation);
					nationStatus.putExtra("nationName", "China");
					startActivity(nationStatus);
				}
			}
		}
		// Passes the three extras it received on to DashBoard, so the dashboard gets the same
		// update, welcome and intro values.
		if (v.getId() == R.id.btnSkipIt) {
			if (!dashBorad) {
				Intent dashboard = new Intent(NationsMap.this,
						DashBoard.class);
				dashboard.putExtra("isUpdateAvailable", isUpdateAvailable);
				dashboard.putExtra("welcomeMessage", message);
				dashboard.putExtra("showIntro", showintroPopup);
				startActivity(dashboard);
			}
			finish();
		}
		if (v.getId() == R.id.btnDoIt) {
			// The task id picks the target screen; ids outside 1 to 10 do nothing. Cases 2, 5, 8
			// and 9 pass currentNation's winning or losing nation id, 0 (all nations) when my army
			// is not on the map.
			switch (CoreConstants.nationTask.getTaskId()) {
			case 1:
				startActivity(new Intent(NationsMap.this, Jobs.class));
				break;
			case 2:
				Intent intent = new Intent(NationsMap.this, MyGang.class);
				intent.putExtra("nationId", currentNation.getWinningNationId());
				startActivity(intent);
				break;
			case 3:
				startActivity(new Intent(NationsMap.this, Recruit.class));
				break;
			case 4:
				startActivity(new Intent(NationsMap.this, Weapons.class));
				break;
			case 5:
				Intent myGang = new Intent(NationsMap.this, MyGang.class);
				myGang.putExtra("nationId", currentNation.getWinningNationId());
				startActivity(myGang);
				break;
			case 6:
				startActivity(new Intent(NationsMap.this, Recruit.class));
				break;
			case 7:
				startActivity(new Intent(NationsMap.this, Weapons.class));
				break;
			case 8:
				Intent fight = new Intent(NationsMap.this, Fight.class);
				fight.putExtra("nationId", currentNation.getLoosingNationId());
				startActivity(fight);
				break;
			case 9:
				Intent enemyGang = new Intent(NationsMap.this, MyGang.class);
				enemyGang.putExtra("nationId", currentNation.getLoosingNationId());
				startActivity(enemyGang);
				break;
			case 10:
				startActivity(new Intent(NationsMap.this, GodfatherNew.class));
				break;

			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back: stop pending UI updates and return to the dashboard
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.isStopped = true;
			avoidUIUpdation = true;
			if (!dashBorad) {
				Intent dashboard = new Intent(NationsMap.this,
						DashBoard.class);
				dashboard.putExtra("isUpdateAvailable", isUpdateAvailable);
				dashboard.putExtra("welcomeMessage", message);
				dashboard.putExtra("showIntro", showintroPopup);
				startActivity(dashboard);
			}
			finish();
		}
		// The key still goes to the superclass after finish has been called, so the default Back
		// handling also runs.
		return super.onKeyDown(keyCode, event);
	}

	public void onPause() {
		isPaused = true;
		super.onPause();
	}

	private void reportErr(String packageName) {
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();
	}

	/**
	 * The check below runs only when coming back from a pause, not on the first resume. A
	 * non-empty package name from Settings.checkGameChoori sends the user to ReportErr and
	 * finishes this screen.
	 */
	public void onResume() {
		if (isPaused) {
			String packageName = Settings.checkGameChoori(this);
			if (packageName != null && !packageName.equals("")) {
				reportErr(packageName);
			}
			isPaused = false;
		}
		// A result held by deliverResult is replayed here through the handler instead of being
		// drawn directly, and only if Back has not been pressed.
		if (pendingResult && !avoidUIUpdation && !isStopped) {
			pendingResult = false;
			amryListHandler.post(ListRun);
		}
		super.onResume();
	}

	public void onStop() {
		super.onStop();
	}

	public void onStart() {
		super.onStart();
	}

	public void onRestart() {
		// Clears the Back flag so that a restarted screen can take results again.
		if (isStopped) {
			this.isStopped = false;
		}
		super.onRestart();
	}

	protected void onDestroy() {
		// Clears the shared NATION_MAP reference and unbinds drawables under the root view before
		// the activity is torn down.
		Constants.NATION_MAP = null;
		System.gc();
		Settings.unbindDrawables(findViewById(R.id.Root_NationsMap));
		System.gc();
		super.onDestroy();
	}
}
