/*
 * Shows the gift held in CoreConstants.GIFT: it fills in the name, attack and defence texts, then
 * loads the gift image on a background thread and posts it to the UI through a Handler. The
 * isStopped flag is set when the screen pauses, stops or closes, and is cleared when it resumes or
 * restarts; the loader thread checks it before posting. When the screen resumes after a pause, it
 * runs Settings.checkGameChoori and opens ReportErr if that returns a package name. Tapping the
 * ads area opens a market URL with a VIEW intent and closes the screen.
 */
package com.zenlenix.nationsatwar.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ImageLoader;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.preferences.Settings;

public class DailyGift extends RPGParentActivity implements View.OnClickListener {

	/**
	 * Static, so it is shared by every instance; the loader thread writes it and the posted
	 * runnable reads it.
	 */
	private static Drawable itemImage = null;
	private Thread imgThread;

	private boolean isStopped = false;
	/**
	 * Created while the activity is being constructed, so runnables posted to it run on the UI
	 * thread.
	 */
	private Handler imgHandler = new Handler();

	private int adNo = 0;
	private boolean isPaused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(UIManager.getUserInterface().getGiftScreen());
			findViewById(R.id.Button01).setOnClickListener(this);
			findViewById(R.id.Ads_Layout).setOnClickListener(this);
			// Without a gift there is nothing to show, so the screen closes at once.
			if (CoreConstants.GIFT != null) {
				LoadGiftScreen();
			} else
				finish();
		} catch (Exception e) {
			// Setup failures are logged and reported in a dialog; the screen is left open.
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR: " + e.toString());
			Settings.showDialog(this,getString(R.string.msg_load_failure));
		}
	}

	private void LoadGiftScreen() {
		((TextView) findViewById(R.id.txtItemName)).setText(CoreConstants.GIFT.getName().toString());
		((TextView) findViewById(R.id.txtItemAttack)).setText(CoreConstants.GIFT.getAttack() + "");
		((TextView) findViewById(R.id.txtItemDefence)).setText(CoreConstants.GIFT.getDefense() + "");
		// Read on the UI thread before the worker starts, so the worker does not touch
		// CoreConstants itself.
		final String url = CoreConstants.GIFT.getImageUrl();

		imgThread = new Thread() {
			public void run() {
				try {
					itemImage = ImageLoader.load(url);
					// Nothing is posted if loading returned null or the screen has since paused,
					// stopped or been closed.
					if (!isStopped && itemImage != null) {
						if (isStopped)
							return;
						// ImageView changes must run on the UI thread, so the drawable is handed
						// back through imgHandler.
						imgHandler.post(new Runnable() {
							public void run() {
								((ImageView) findViewById(R.id.imgGift)).setBackgroundDrawable(itemImage);
							}
						});
					}
				} catch (Exception e) {
					System.out.println(String.valueOf(e.getMessage()));
				}
			}
		};
		imgThread.start();
	}

	private void LoadAds() {
	}

	public void onClick(View view) {
		if (view.getId() == R.id.Button01) {
			// Set before finishing so that an image load still in progress does not post to a
			// closing screen.
			isStopped = true;
			finish();
		}
		if (view.getId() == R.id.Ads_Layout) {
			Intent viewIntent;
			// Picks the market URL by adNo; any value outside 0 to 7 falls back to the first URL.
			switch (adNo) {
			case 0:
				viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(CoreConstants.BRAINTWISTER_MARKET_URL));
				break;
			case 1:
				viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(CoreConstants.VAMPIRE_MARKET_URL));
				break;
			case 2:
				viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(CoreConstants.STREETRACING_MARKET_URL));
				break;
			case 3:
				viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(CoreConstants.COLORCOCKTAIL_MARKET_URL));
				break;
			case 4:
				viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(CoreConstants.STREETRACING_MARKET_URL));
				break;
			case 5:
				viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(CoreConstants.MISSDROID_MARKET_URL));
				break;
			case 6:
				viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(CoreConstants.PHYSCOCYCLIST_MARKET_URL));
				break;
			case 7:
				viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(CoreConstants.SOCCER_MARKET_URL));
				break;
			default:
				viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(CoreConstants.BRAINTWISTER_MARKET_URL));
			}
			startActivity(viewIntent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Drawables are released while the root view still exists, before the parent's teardown
		// runs.
		Settings.unbindDrawables(findViewById(R.id.DailyGiftRoot));
		System.gc();
		super.onDestroy();

		try {
			if (imgThread != null) {
				imgThread.interrupt();
				imgThread = null;
			}
		} catch (Exception e) {
		}

	}

	public void onPause() {
		super.onPause();
		isPaused = true;
		isStopped = true;
	}

	private void reportErr(String packageName) {
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();
	}

	public void onResume() {

		// The check runs only when returning from a pause, not on the first resume after onCreate.
		if (isPaused) {
			String packageName = Settings.checkGameChoori(this);
			if (packageName != null && !packageName.equals("")) {
				reportErr(packageName);
			}
			isPaused = false;
		}

		isStopped = false;
		super.onResume();
	}

	public void onStop() {
		super.onStop();
		isStopped = true;
	}

	public void onStart() {
		super.onStart();
	}

	public void onRestart() {
		super.onRestart();
		isStopped = false;
	}

}
