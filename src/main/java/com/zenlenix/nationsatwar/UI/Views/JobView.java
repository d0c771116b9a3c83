/*
 * Builds the on-screen row for one job by inflating a row layout and filling it from a JobInfo:
 * payout, experience, name, energy and gangster costs, up to three required weapons, an optional
 * gained item, and a mastery bar with up to three stars. Many child views get ids computed from
 * the job id, so callers elsewhere can look them up. Image URLs are gathered into imageViews while
 * the row is built, then loadImages starts one thread per URL. Each thread stores its drawable and
 * queues the URL under the JobView lock, then posts displayUI so displayImage sets it on the
 * handler's thread; clearAllLists halts launches and empties the shared collections.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ImageLoader;
import com.melviren.roleplayinggame.bo.JobInfo;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class JobView extends RelativeLayout {

	/**
	 * Handler() binds to the Looper of the thread running the constructor, so displayImage runs on
	 * that thread.
	 */
	private final Handler imageHandler = new Handler();
	/**
	 * Set by clearAllLists; once true, loadImages starts no further loader threads.
	 */
	private volatile boolean stop = false;
	private HashMap<String, Drawable> drawables;
	/**
	 * Keyed by image URL, so two slots sharing a URL keep only the ImageView put last.
	 */
	private HashMap<String, ImageView> imageViews;
	/**
	 * Queue of URLs whose drawable is ready but not yet shown; loader threads append and
	 * displayImage removes the head.
	 */
	private List<String> loadedURLs;

	public JobView(Context context, JobInfo jobInfo)
			throws Resources.NotFoundException, ClassNotFoundException {
		super(context);
		Log.i("dalvikvm", "JobView.java JobView");

		System.gc();
		drawables = new HashMap<String, Drawable>();
		imageViews = new HashMap<String, ImageView>();
		loadedURLs = new ArrayList<String>();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout jobRowView = (RelativeLayout) inflater.inflate(
				R.layout.job_row_layout, null);

		Button btnDoJob = (Button) jobRowView.findViewById(R.id.btnPerformJob);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Settings.dpToPx(107,
				context), Settings.dpToPx(40, context));
		layoutParams.setMargins(0, 0, Settings.dpToPx(10, context), 0);
		// Ids are offset by job id, e.g. job 5 gives button 1005, payout text 3005, mastery panel
		// 6005, progress bar 7005 and stars 8006 to 8008.
		btnDoJob.setId((int) (1000 + jobInfo.getId()));

		// Each listener assignment in this class casts the context, so the context must implement
		// View.OnClickListener.
		if (Constants.TUTORIAL_MODE) {
			// In the tutorial only the first job is clickable and gets the arrow hint
			if (CoreConstants.JOBS.get(0) == jobInfo) {
				btnDoJob.setOnClickListener((OnClickListener) context);

				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.shake_right_left);
				animation.setDuration(10000);
				animation.setRepeatCount(Animation.INFINITE);
				ImageView animateImage = (ImageView) jobRowView
						.findViewById(R.id.ArrowDoJob);
				animateImage.setVisibility(View.VISIBLE);
				animateImage.setAlpha(Constants.ARROW_ALPHA);
				animateImage.startAnimation(animation);
			} else {
				btnDoJob.setOnClickListener(null);
			}

		} else {
			btnDoJob.setOnClickListener((OnClickListener) context);
		}

		TextView txtCash = (TextView) jobRowView.findViewById(R.id.txtJobPayout);
		String jobPayout = Methods.getFormattedCash(Methods
				.getPayout(jobInfo));
		// Drops the first character of the formatted payout string before showing it.
		txtCash.setText(jobPayout.substring(1) + "");
		txtCash.setTypeface(CoreConstants.Typefaces.REGULAR);
		txtCash.setId((int) (3000 + jobInfo.getId()));

		TextView txtEperience = (TextView) jobRowView
				.findViewById(R.id.txtExperience);
		txtEperience.setText(jobInfo.getExperienceGained() + "");

		TextView txtJobName = (TextView) jobRowView
				.findViewById(R.id.txtJobName);
		txtJobName.setText(jobInfo.getName());

		LinearLayout specialItems = (LinearLayout) jobRowView.findViewById(R.id.specialItems);
		// With a gained weapon its image slot is queued for loading and its count is shown with a
		// percent sign; otherwise the panel is hidden but keeps its space.
		if (jobInfo.getWeaponGained() != null) {
			imageViews.put(
					jobInfo.getWeaponGained().getImageUrl() + "",
					(ImageView) specialItems.findViewById(R.id.imgSpecialItem));
			TextView txtProbability = (TextView) jobRowView.findViewById(R.id.txtProbability);
			txtProbability.setText(jobInfo.getWeaponGained().getCount() + "%");
		}else {
			specialItems.setVisibility(View.INVISIBLE);
		}

		TextView txtEnergy = (TextView) jobRowView
				.findViewById(R.id.txtRequiredEnergy);
		txtEnergy.setText(jobInfo.getEnergyRequired() + "");

		TextView txtGang = (TextView) jobRowView
				.findViewById(R.id.requiredGangsters);
		txtGang.setText(jobInfo.getGangstersRequired() + "");

		// Indices 0, 1 and 2 map to the three fixed weapon slots of the row layout.
		for (int w = 0; w < jobInfo.getWeaponsRequired().size(); w++) {
			WeaponInfo rWeapon = jobInfo.getWeaponsRequired().get(w);
			RelativeLayout weaponView = null;
			TextView txtWeaponCount = null;
			ImageView weaponImg = null;
			if (w == 0) {
				weaponView = (RelativeLayout) jobRowView
						.findViewById(R.id.requiredWeapon1);
				txtWeaponCount = (TextView) jobRowView
						.findViewById(R.id.txtWeaponCount1);
				weaponImg = (ImageView) jobRowView
						.findViewById(R.id.imgWeapon1);
			} else if (w == 1) {
				weaponView = (RelativeLayout) jobRowView
						.findViewById(R.id.requiredWeapon2);
				txtWeaponCount = (TextView) jobRowView
						.findViewById(R.id.txtWeaponCount2);
				weaponImg = (ImageView) jobRowView
						.findViewById(R.id.imgWeapon2);

			} else if (w == 2) {
				weaponView = (RelativeLayout) jobRowView
						.findViewById(R.id.requiredWeapon3);
				txtWeaponCount = (TextView) jobRowView
						.findViewById(R.id.txtWeaponCount3);
				weaponImg = (ImageView) jobRowView
						.findViewById(R.id.imgWeapon3);
			}
			// Example: weapon 4, job 5, payout 200 gives id 100209.
			weaponView.setId((int) (100000 + rWeapon.getId()
					+ jobInfo.getId() + jobInfo.getPayout()));
			if (jobInfo.getName()
					.equals("Pick off the Enemy Troops")) {
				int i1 = (int) (100000 + rWeapon.getId()
						+ jobInfo.getId() + jobInfo.getPayout());
			}
			// Attaches the JobInfo so a listener receiving this view can reach the job.
			weaponView.setTag(jobInfo);

			if (!Constants.TUTORIAL_MODE) {
				weaponView.setOnClickListener((OnClickListener) context);
			}

			imageViews.put(rWeapon.getImageUrl() + "", weaponImg);
			txtWeaponCount.setId((int) (100000080 + rWeapon.getId()));
			// The background is chosen by comparing the required count with the user's count; text
			// and clickability are the same in both branches.
			if (rWeapon.getCount() <= rWeapon.getUserWeaponCount()) {
				txtWeaponCount.setBackgroundResource(R.drawable.weapon_count_bg);
				txtWeaponCount.setText(rWeapon.getCount() + "");
				weaponView.setClickable(true);
			} else {
				txtWeaponCount
						.setBackgroundResource(R.drawable.weapon_count_red_bg);
				weaponView.setClickable(true);
				txtWeaponCount.setText(rWeapon.getCount() + "");
			}
			txtWeaponCount.setTextColor(Color.rgb(46, 46, 46));
			weaponView.setVisibility(View.VISIBLE);
		}
		LinearLayout progressBarPanel = (LinearLayout) jobRowView
				.findViewById(R.id.ProgressBarPanel);
		progressBarPanel.setId((int) jobInfo.getId() + 6000);
		ProgressBar progressBar = (ProgressBar) jobRowView
				.findViewById(R.id.jobMasteryProgress);
		progressBar.setId((int) jobInfo.getId() + 7000);
		progressBar.setMax(100);
		// Mastery of 300 or more fills the bar; below that the bar shows the remainder, e.g. 250
		// shows 50.
		if (jobInfo.getAchievedMastery() >= 300) {
			progressBar.setProgress(100);
		} else {
			progressBar.setProgress(jobInfo.getAchievedMastery() % 100);
		}
		ImageView starImage1 = (ImageView) jobRowView
				.findViewById(R.id.starImage1);
		starImage1.setId((int) jobInfo.getId() + 8001);
		ImageView starImage2 = (ImageView) jobRowView
				.findViewById(R.id.starImage2);
		starImage2.setId((int) jobInfo.getId() + 8002);
		ImageView starImage3 = (ImageView) jobRowView
				.findViewById(R.id.starImage3);
		starImage3.setId((int) jobInfo.getId() + 8003);
		// One star per full 100 mastery, capped at three, e.g. 250 shows two.
		if (jobInfo.getAchievedMastery() >= 300) {
			starImage1.setVisibility(View.VISIBLE);
			starImage2.setVisibility(View.VISIBLE);
			starImage3.setVisibility(View.VISIBLE);
		} else if (jobInfo.getAchievedMastery() >= 200) {
			starImage1.setVisibility(View.VISIBLE);
			starImage2.setVisibility(View.VISIBLE);
			starImage3.setVisibility(View.INVISIBLE);
		} else if (jobInfo.getAchievedMastery() >= 100) {
			starImage1.setVisibility(View.VISIBLE);
			starImage2.setVisibility(View.INVISIBLE);
			starImage3.setVisibility(View.INVISIBLE);
		} else {
			starImage1.setVisibility(View.INVISIBLE);
			starImage2.setVisibility(View.INVISIBLE);
			starImage3.setVisibility(View.INVISIBLE);
		}
		this.addView(jobRowView);

		// Runs after every slot has been registered in imageViews, since loadImages only iterates
		// that map.
		loadImages();
	}

	/**
	 * Starts one background thread per URL key; ImageLoader failures are swallowed, so that slot
	 * keeps its layout image.
	 */
	private void loadImages() {

		Iterator<String> iterator = imageViews.keySet().iterator();

		// stop is checked only before starting each thread; threads already running still finish.
		while (iterator.hasNext() && !stop) {
			final String url = iterator.next();
			Thread t = new Thread() {
				public void run() {
					try {
						Drawable d = ImageLoader.load(url);

						// Locks on the JobView, the same monitor the synchronized displayImage and
						// clearAllLists use.
						synchronized (JobView.this) {
							drawables.put(url, d);
							loadedURLs.add(url);
						}
						// Each successful load posts exactly one displayUI, matching the one URL
						// it queued.
						imageHandler.post(displayUI);
					} catch (Exception e) {
					}
				}
			};

			t.start();
		}

	}

	/**
	 * Runs on the handler's thread so views are only touched there.
	 */
	final Runnable displayUI = new Runnable() {
		public void run() {
			displayImage();
		}
	};

	// Shows the oldest loaded image that has not been displayed yet
	private synchronized void displayImage() {
		Log.i("dalvikvm", "JobView.java displayImage");
		System.gc();

		// The empty string marks an empty queue.
		String url = "";
		if (loadedURLs.size() > 0) {
			url = loadedURLs.get(0);
			if (url != null) {
				loadedURLs.remove(0);
			}
		}

		// Nothing to show when the queue was empty, e.g. after clearAllLists emptied it before a
		// queued post ran.
		if (url != null && url.equals("")) {
		} else {
			ImageView img = imageViews.get(url);
			Drawable d = drawables.get(url);
			// Skipped when ImageLoader returned null or the maps were cleared.
			if (d != null && img != null) {
				try {
					img.setImageDrawable(d);
					// The drawable is also kept as the view's tag.
					img.setTag(d);
				} catch (Exception e) {
				}
				img.forceLayout();
				postInvalidate();
				refreshDrawableState();
			}
		}

	}

	/**
	 * Synchronized so it cannot interleave with a loader thread's queue update or with
	 * displayImage.
	 */
	public synchronized void clearAllLists() {
		stop = true;
		imageViews.clear();
		loadedURLs.clear();
		drawables.clear();
		System.gc();
	}
}
