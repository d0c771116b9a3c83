/*
 * Shows statistics for one nation, sent in the launching Intent as a serialized NationsMapInfo
 * plus a display name. The screen shows a flag, strength, fights, win ratio, and which nation this
 * one is winning against and losing to. Only nation ids 1 to 4 get a flag and these texts. The
 * wording depends on whether the player's army id in CoreConstants.GANG_INFO equals the shown
 * nation or the nation it is losing to. A zero opponent id hides the matching action button. The
 * fight and defend buttons start Fight with a target nation id and then finish this screen. The
 * lifecycle hooks record pauses and stops, and a resume after a pause asks
 * Settings.checkGameChoori for a package name, which, if non-empty, opens ReportErr.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.NationsMapInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;

public class NationStatus extends RPGParentActivity implements
		View.OnClickListener {

	private TextView txtNationName, txtStrength, txtFights, txtWonRatio;
	private TextView txtWinningText, txtLoosingText;
	private ImageView imageFlagNationStats;
	private NationsMapInfo nationStat;
	private ImageButton btnIwillFight, btnIwillDefend, btnDoItonStats, btnClose;
	private ProgressDialog waitDialog;
	private String nationName = "";

	/**
	 * Set in onPause and cleared by onResume, so the check in onResume runs only after a real
	 * pause and not on first start.
	 */
	private boolean isPaused = false;
	private boolean isStopped = false;

	private boolean avoidUIUpdation = false;
	private final Handler amryListHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// The layout must be set before the findViewById calls below, or they return null and
			// the outer catch shows the failure dialog.
			setContentView(UIManager.getUserInterface().getNationStatus());
			txtNationName = (TextView) findViewById(R.id.txtNationName);
			txtStrength = (TextView) findViewById(R.id.txtStrength);
			txtFights = (TextView) findViewById(R.id.txtFights);
			txtWonRatio = (TextView) findViewById(R.id.txtWonRatio);
			txtWinningText = (TextView) findViewById(R.id.txtWinningText);
			txtLoosingText = (TextView) findViewById(R.id.txtLoosingText);
			imageFlagNationStats = (ImageView) findViewById(R.id.ImageNationStatsFlag);
			btnClose = (ImageButton) findViewById(R.id.btnCloseNationStats);
			btnIwillFight = (ImageButton) findViewById(R.id.btnIwillFight);
			btnIwillDefend = (ImageButton) findViewById(R.id.btnIwillDefend);

			btnClose.setOnClickListener(this);
			btnIwillDefend.setOnClickListener(this);
			btnIwillFight.setOnClickListener(this);

			Bundle extras = getIntent().getExtras();

			// A missing extras bundle or nationStat throws here and is swallowed, leaving
			// nationStat null. The setText calls after this block then throw into the outer catch.
			try {
				nationStat = (NationsMapInfo) extras
						.getSerializable("nationStats");
				nationName = extras.getString("nationName");
				txtNationName.setText(nationName);

				// Each case sets its own flag and text resources. Any id other than 1 to 4 leaves
				// the flag and both texts as laid out, but still fills strength, fights and ratio.
				switch (nationStat.getNationId()) {
				case 1:// Russia
					imageFlagNationStats
							.setBackgroundResource(R.drawable.russia);

					// A winning id of 0 means there is no nation this one is ahead of, so the
					// fight button is hidden and the fixed text is shown instead.
					if (nationStat.getWinningNationId() == 0) {
						txtWinningText.setText("Russia is winning from no one.");
						btnIwillFight.setVisibility(View.INVISIBLE);
					} else {

						// When the player belongs to the shown nation, the self-variant string
						// gets the gap and the opponent's name. Otherwise the general string gets
						// the opponent's name twice. The nationsHashList lookup uses the id as a
						// string, for example id 2 becomes key "2".
						if (CoreConstants.GANG_INFO.getMyArmy().getArmyId() == nationStat
								.getNationId()) {
							txtWinningText
									.setText(getString(
											R.string.txt_self_germany_winning,
											nationStat.getWinningDiff() + "%",
											CoreConstants.nationsHashList.get(nationStat
													.getWinningNationId()
													+ "")));
						} else {
							if (nationStat.getWinningNationId() != 0)
								txtWinningText
										.setText(getString(
												R.string.txt_germany_winning,
												nationStat.getWinningDiff()
														+ "%",

												CoreConstants.nationsHashList
														.get(nationStat
																.getWinningNationId()
																+ ""),
												CoreConstants.nationsHashList
														.get(nationStat
																.getWinningNationId()
																+ "")));
						}
					}
					// A losing id of 0 means no nation is ahead of this one, so the defend button
					// is hidden.
					if (nationStat.getLoosingNationId() == 0) {
						txtLoosingText.setText("Russia is loosing from no one.");
						btnIwillDefend.setVisibility(View.INVISIBLE);
						;
					} else {
						if (CoreConstants.GANG_INFO.getMyArmy().getArmyId() == nationStat
								.getNationId()) {
							txtLoosingText
									.setText(getString(
											R.string.txt_self_germany_loosing,
											CoreConstants.nationsHashList.get(nationStat
													.getLoosingNationId()
													+ ""),

											nationStat.getLoosingDiff() + "%"));
						} else {
							// When the player's army is the nation this one is losing to, the view
							// LinearLayout21 is hidden and txtLoosingText keeps its layout text.
							if (CoreConstants.GANG_INFO.getMyArmy().getArmyId() == nationStat
									.getLoosingNationId()) {
								((LinearLayout) findViewById(R.id.LinearLayout21))
										.setVisibility(View.GONE);

							} else {
								txtLoosingText
										.setText(getString(
												R.string.txt_germany_loosing,
												CoreConstants.nationsHashList
														.get(nationStat
																.getLoosingNationId()
																+ ""),
												nationStat.getLoosingDiff()
														+ "%"));
							}
						}

					}
					break;
				// The same winning/losing logic as case 1, using the UK flag and the uk string
				// resources.
				case 2:// 2 UK
					imageFlagNationStats.setBackgroundResource(R.drawable.britin);
					if (nationStat.getWinningNationId() == 0) {
						txtWinningText.setText("U.K is winning from no one.");
						btnIwillFight.setVisibility(View.INVISIBLE);

					} else {
						if (CoreConstants.GANG_INFO.getMyArmy().getArmyId() == nationStat
								.getNationId()) {
							txtWinningText
									.setText(getString(
											R.string.txt_self_uk_winning,
											nationStat.getWinningDiff() + "%",

											CoreConstants.nationsHashList.get(nationStat
													.getWinningNationId()
													+ "")));
						} else {

							txtWinningText.setText(getString(
									R.string.txt_uk_winning,
									nationStat.getWinningDiff() + "%",

									CoreConstants.nationsHashList
											.get(nationStat.getWinningNationId()
													+ ""),
									CoreConstants.nationsHashList
											.get(nationStat.getWinningNationId()
													+ "")));
						}
					}
					if (nationStat.getLoosingNationId() == 0) {
						txtLoosingText.setText("U.K is loosing from no one.");
						btnIwillDefend.setVisibility(View.INVISIBLE);
						;
					} else {
						if (CoreConstants.GANG_INFO.getMyArmy().getArmyId() == nationStat
								.getNationId()) {
							txtLoosingText
									.setText(getString(
											R.string.txt_self_uk_loosing,
											CoreConstants.nationsHashList.get(nationStat
													.getLoosingNationId()
													+ ""),

											nationStat.getLoosingDiff() + "%"));
						} else {
							if (CoreConstants.GANG_INFO.getMyArmy().getArmyId() == nationStat
									.getLoosingNationId()) {
								((LinearLayout) findViewById(R.id.LinearLayout21))
										.setVisibility(View.GONE);

							} else {
								txtLoosingText

								.setText(getString(R.string.txt_uk_loosing,
										CoreConstants.nationsHashList
												.get(nationStat
														.getLoosingNationId()
														+ ""),
										nationStat.getLoosingDiff() + "%"));
							}
						}

					}
					break;
				// The same winning/losing logic as case 1, using the USA flag and the usa string
				// resources.
				case 3:// 3 USA
					imageFlagNationStats.setBackgroundResource(R.drawable.usa);

					if (nationStat.getWinningNationId() == 0) {
						txtWinningText.setText("U.S.A is winning from no one.");
						btnIwillFight.setVisibility(View.INVISIBLE);
					} else {
						if (CoreConstants.GANG_INFO.getMyArmy().getArmyId() == nationStat
								.getNationId()) {
							txtWinningText
									.setText(getString(
											R.string.txt_self_usa_winning,
											nationStat.getWinningDiff() + "%",

											CoreConstants.nationsHashList.get(nationStat
													.getWinningNationId()
													+ "")));
						} else {

							txtWinningText.setText(getString(
									R.string.txt_usa_winning,
									nationStat.getWinningDiff() + "%",

									CoreConstants.nationsHashList
											.get(nationStat.getWinningNationId()
													+ ""),
									CoreConstants.nationsHashList
											.get(nationStat.getWinningNationId()
													+ "")));
						}
					}
					if (nationStat.getLoosingNationId() == 0) {
						txtLoosingText.setText("U.S.A is loosing from no one.");
						btnIwillDefend.setVisibility(View.INVISIBLE);
						;
					} else {
						if (CoreConstants.GANG_INFO.getMyArmy().getArmyId() == nationStat
								.getNationId()) {
							txtLoosingText
									.setText(getString(
											R.string.txt_self_usa_loosing,
											CoreConstants.nationsHashList.get(nationStat
													.getLoosingNationId()
													+ ""),

											nationStat.getLoosingDiff() + "%"));
						} else {

							if (CoreConstants.GANG_INFO.getMyArmy().getArmyId() == nationStat
									.getLoosingNationId()) {
								((LinearLayout) findViewById(R.id.LinearLayout21))
										.setVisibility(View.GONE);

							} else {
								txtLoosingText.setText(getString(

								R.string.txt_usa_loosing,
										CoreConstants.nationsHashList
												.get(nationStat
														.getLoosingNationId()
														+ ""),
										nationStat.getLoosingDiff() + "%"));
							}
						}

					}

					break;
				// The same winning/losing logic as case 1, using the China flag and the china
				// string resources.
				case 4:// 4 CHINA
					imageFlagNationStats.setBackgroundResource(R.drawable.chaina);

					if (nationStat.getWinningNationId() == 0) {
						txtWinningText.setText("China is winning from no one.");
						btnIwillFight.setVisibility(View.INVISIBLE);
					} else {
						if (CoreConstants.GANG_INFO.getMyArmy().getArmyId() == nationStat
								.getNationId()) {
							txtWinningText
									.setText(getString(
											R.string.txt_self_china_winning,
											nationStat.getWinningDiff() + "%",

											CoreConstants.nationsHashList.get(nationStat
													.getWinningNationId()
													+ "")));
						} else {

							txtWinningText.setText(getString(
									R.string.txt_china_winning,
									nationStat.getWinningDiff() + "%",

									CoreConstants.nationsHashList
											.get(nationStat.getWinningNationId()
													+ ""),
									CoreConstants.nationsHashList
											.get(nationStat.getWinningNationId()
													+ "")));
						}
					}
					if (nationStat.getLoosingNationId() == 0) {
						txtLoosingText.setText("China is loosing from no one.");
						btnIwillDefend.setVisibility(View.INVISIBLE);
						;
					} else {
						if (CoreConstants.GANG_INFO.getMyArmy().getArmyId() == nationStat
								.getNationId()) {
							txtLoosingText
									.setText(getString(
											R.string.txt_self_china_loosing,
											CoreConstants.nationsHashList.get(nationStat
													.getLoosingNationId()
													+ ""),

											nationStat.getLoosingDiff() + "%"));
						} else {
							if (CoreConstants.GANG_INFO.getMyArmy().getArmyId() == nationStat
									.getLoosingNationId()) {
								((LinearLayout) findViewById(R.id.LinearLayout21))
										.setVisibility(View.GONE);

							} else {
								txtLoosingText.setText(getString(

								R.string.txt_china_loosing,
										CoreConstants.nationsHashList
												.get(nationStat
														.getLoosingNationId()
														+ ""),
										nationStat.getLoosingDiff() + "%"));
							}
						}

					}

					break;

				default:
					break;
				}

			} catch (Exception e) {

			}
			// These three fields are set outside the inner try, so a null nationStat makes them
			// throw into the outer catch instead of failing silently.
			txtStrength.setText(nationStat.getStrength());
			txtFights.setText(nationStat.getFights());
			// A percent sign is appended to the ratio as it arrives, for example 25 becomes "25%".
			txtWonRatio.setText(nationStat.getWinRatio() + "%");

		} catch (Exception e) {
			// Any set-up failure is logged with the exception text and the action-failure dialog
			// is shown. The activity itself is not finished here.
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN Jobs: " + e.toString());
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String exceptionAsString = sw.toString();
			Settings.showDialog(NationStatus.this,
					getString(R.string.msg_action_failure));
		}
	}

	private void LoadNationStats() {
		try {
			String usa = "<GangsWar><NationStats><status>success</status><stats><strength>769</strength><fights>769</fights><winRatio>25%</winRatio><winningNationId>2</winningNationId><loosingNationId>4</loosingNationId><winningNationText>Usa is winning from Germany by a difference of 300 fights.</winningNationText><loosingNationText>Usa is loosing from UK by a difference of 300 fights.</loosingNationText></stats></NationStats></GangsWar>";
			usa.equals("");
		} catch (Exception e) {
			Log.i("ExceptionArmies", e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		// Each button leads to at most one branch, and the fight and defend branches both finish
		// this screen after starting Fight.
		if (v.getId() == R.id.btnCloseNationStats) {
			finish();
		} else if (v.getId() == R.id.btnIwillFight) {
			Intent i = new Intent(NationStatus.this, Fight.class);
			// The target depends on the player's side. For example, a player in army 3 viewing
			// nation 3, whose winning id is 2, fights nation 2. The same player viewing nation 1
			// fights nation 1.
			if (CoreConstants.GANG_INFO.getMyArmy().getArmyId() == nationStat
					.getNationId()) {
				i.putExtra("nationId", nationStat.getWinningNationId());
			} else {
				i.putExtra("nationId", nationStat.getNationId());
			}
			startActivity(i);
			// Finishing after startActivity means that leaving Fight does not come back to this
			// screen.
			finish();
		}

		else if (v.getId() == R.id.btnIwillDefend) {
			Intent i = new Intent(NationStatus.this, Fight.class);
			// Defend always targets the losing nation id, whatever army the player belongs to.
			i.putExtra("nationId", nationStat.getLoosingNationId());
			startActivity(i);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)) {

			// The flags are set before finishing, and the key is still passed to the superclass
			// afterward.
			isStopped = true;
			avoidUIUpdation = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// Records the pause so that the next onResume runs the package check.
		isPaused = true;

		super.onPause();
	}

	/**
	 * Opens ReportErr with the reported package name and then finishes this screen. It also
	 * finishes the NationsMap screen when that screen started this one for a result.
	 */
	private void reportErr(String packageName) {
		Intent i = new Intent(this, ReportErr.class);
		i.putExtra("packageName", packageName);
		startActivity(i);
		try {
			// getCallingActivity returns null unless this activity was started for a result. The
			// resulting exception is caught, so only this screen finishes.
			String actName = getCallingActivity().getClassName();
			if (actName != null
					&& actName
							.equals("com.zenlenix.nationsatwar.activities.NationsMap")) {
				Constants.NATION_MAP.finish();
			}
		} catch (Exception e) {
		}
		finish();
	}

	@Override
	public void onResume() {
		if (isPaused) {
			// The check runs only when resuming after a pause. A null or empty name leaves the
			// screen as it is.
			String packageName = Settings.checkGameChoori(this);
			if (packageName != null && !packageName.equals("")) {
				reportErr(packageName);
				isStopped = false;
			}
			// Cleared whatever the result, so the next check again needs a new pause.
			isPaused = false;
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		isStopped = true;
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onRestart() {
		// Coming back from a stop clears the stopped flag before the activity is shown again.
		if (isStopped) {
			isStopped = false;
		}
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Releases the drawables under the root view before the activity is torn down.
		Settings.unbindDrawables(findViewById(R.id.Root_NationStatus));
		System.gc();
		super.onDestroy();
	}

}
