/*
 * Shows a modal dialog for a timed game event with three tabs: personal milestone progress, global
 * goal progress and the final result. The constructor works out each milestone's lower bound and
 * span from its required count. onCreate then loads the layout, caches the 32 personal bullet
 * views and opens the result tab when no time remains, or the personal tab otherwise. Personal
 * progress fills bullets in consecutive blocks per milestone, while global progress fills up to 19
 * bullets and a ten-digit counter. A background thread posts a countdown refresh each second; at
 * zero the dialog dismisses itself and reports RESULT_OK to the parent activity, with two static
 * flags shared by all instances governing reopening and the timer's lifetime.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.EventInfo;
import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.bo.MilestoneInfo;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.activities.RPGParentActivity;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.EventsUtils;
import com.zenlenix.nationsatwar.preferences.Settings;
import com.zenlenix.nationsatwar.preferences.UrlImageLoader;

import java.util.List;

/**
 * Serves as the click listener for its own tab, close and milestone buttons, so every tap goes
 * through onClick.
 */
public class GlobalEventDialog extends RPGDialog implements View.OnClickListener {
	/**
	 * Static, so it is shared by every instance: onCreate sets it, and dismissDialog and the back
	 * key clear it.
	 */
	public static boolean isInitialized = false;
	/**
	 * Static flag read by the timer thread on each loop and by closeDialog. onCreate clears it,
	 * while dismissDialog, onStop and closeDialog set it; because it is shared, a new dialog's
	 * onCreate also clears it for any older timer thread still running.
	 */
	static boolean isDialogClosed = false;
	private EventInfo eventInfo;
	private int requestCode;
	/**
	 * Bullets per milestone, in order. The five values add up to 32, the size of bullets, so
	 * milestone 4 covers indexes 24 to 31.
	 */
	private int[] noOfBullets = { 6, 6, 6, 6, 8 };
	/**
	 * bullets is filled by setBullets in onCreate; globalBullets is filled only by
	 * setGlobalLayoutActive, so it stays null until the global tab is first opened.
	 */
	private ImageView[] bullets,globalBullets;
	private int[] rangeLayoutMarginLeft = { 42, 90, 138, 186, 250 };
	/**
	 * Built from the application context rather than the dialog's context.
	 */
	private UrlImageLoader imageLoader;

	/**
	 * requestCode is handed back unchanged to the parent activity in closeDialog.
	 */
	public GlobalEventDialog(Context context, int requestCode,
			EventInfo eventInfo) {
		super(context);
		this.eventInfo = eventInfo;
		this.requestCode = requestCode;
		imageLoader=new UrlImageLoader(context.getApplicationContext());
		// Runs before onCreate, so the min and range counts already exist when setProgressBar
		// first draws.
		setMilestoneData();
	}

	/**
	 * Derives each milestone's span from the gap between its required count and the previous one.
	 * Example: required counts 10, 25 and 45 give milestone 0 range 10; milestone 1 min 10, range
	 * 15; milestone 2 min 25, range 20. Any exception, such as missing personal goals, is
	 * swallowed and leaves the counts unchanged.
	 */
	void setMilestoneData() {
		try {
			List<MilestoneInfo> milestoneList = eventInfo
					.getPersonalEventGoalsInfo().getMilestoneInfoList();
			for (int i = 0; i < milestoneList.size(); i++) {
				// Milestone 0 gets a range only; its minCount is left as the list supplied it.
				if (i == 0) {
					milestoneList
							.get(i)
							.setRangeCount(
									milestoneList.get(i).getRequiredCount());
				} else {
					milestoneList
							.get(i)
							.setMinCount(
									milestoneList.get(i - 1).getRequiredCount());
					milestoneList.get(i).setRangeCount(
							milestoneList.get(i).getRequiredCount()
									- milestoneList.get(i - 1)
											.getRequiredCount());
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "" + this.getClass().getName());
		System.gc();
		try {
			super.onCreate(savedInstanceState);
			// The flag is still set from an earlier dialog that was never closed, so this new
			// instance is dismissed.
			if (isInitialized) {
				this.dismiss();
			}
			isInitialized = true;
			// The content view must be set before any findViewById call below, or they all return
			// null.
			setContentView(UIManager.getUserInterface().getGlobalEventDialog());
			findViewById(R.id.btnClose).setOnClickListener(this);
			findViewById(R.id.btnPersonal).setOnClickListener(this);
			findViewById(R.id.btnGlobal).setOnClickListener(this);
			findViewById(R.id.btnResult).setOnClickListener(this);
			isDialogClosed = false;
			// Starts the countdown thread; if eventInfo is null, the exception is caught inside
			// updateTimer.
			updateTimer();
			// Must come before LoadAndDisplayData, because setProgressBar writes into the bullets
			// array.
			setBullets();
			if (eventInfo != null) {
				LoadAndDisplayData();
			}
		} catch (Exception e) {
			// Clears the tap flag so that a failed open does not block a later tap from opening a
			// dialog.
			Constants.isEventTapped = false;
			Log.e(activityContext
					.getString(R.string.tag_exception_oncreate),
					"ERROR IN ItemDialog: " + e.toString());
		}
	}

	void LoadAndDisplayData() {
		resultDataMapping();
	}
	void setResultTextSizes(){
		try{
			Settings.setTextSizes(16f,(TextView)findViewById(R.id.txtGlobalResultEventGoal));
			Settings.setTextSizes(12f,(TextView)findViewById(R.id.textstart));
			Settings.setTextSizes(20f,((TextView)findViewById(R.id.RPcount)));
			Settings.setTextSizes(12f,((TextView)findViewById(R.id.textend)));
			Settings.setTextSizes(12f,((TextView)findViewById(R.id.globalnotachieved)));
			Settings.setTextSizes(12f,((TextView)findViewById(R.id.usermissed)));
			Settings.setTextSizes(12f,((TextView)findViewById(R.id.lblTopContributorResult)));
		}catch (Exception e) {
		}
		
	}
	void resultDataMapping() {
		// Only a remaining time of exactly 0 selects result mode; any other value, including a
		// negative one, shows the personal tab.
		if (eventInfo.getRemainingTime() == 0) {
			setResultTextSizes();
			// Shows the result tab and locks the other two tabs, so the finished event can't be
			// browsed.
			openTab(findViewById(R.id.btnResult));
			((Button) findViewById(R.id.btnPersonal)).setEnabled(false);
			((Button) findViewById(R.id.btnGlobal)).setEnabled(false);
			// Three outcomes: global goal met and user qualified shows WinCase with the reward;
			// goal met but user not qualified shows LostCase with usermissed; goal missed shows
			// LostCase with globalnotachieved.
			boolean EventResultSuccess = eventInfo.getGlobalEventGoalsInfo()
					.isEventStatus();
				if (eventInfo.getGlobalEventGoalsInfo().getTopGangs() != null){
					// Passing 2 puts the contributors into the result layout instead of the global
					// tab.
					showTopContributors(2);
				}
			if (EventResultSuccess) {
				boolean UserEventResultSuccess = eventInfo
						.getGlobalEventGoalsInfo().isUserStatus();
				if (UserEventResultSuccess) {
					((RelativeLayout) findViewById(R.id.WinCase))
							.setVisibility(View.VISIBLE);
					// A failure while writing the reward leaves the count text as it was, and the
					// win layout is still shown.
					try{
						((TextView)findViewById(R.id.RPcount)).setText(new StringBuilder().append(eventInfo
							.getGlobalEventGoalsInfo().getReward()).toString());
					}catch(Exception e){
						
					}
					
					((RelativeLayout) findViewById(R.id.LostCase))
							.setVisibility(View.GONE);
				} else {
					((RelativeLayout) findViewById(R.id.WinCase))
							.setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.LostCase))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.globalnotachieved))
							.setVisibility(View.GONE);
					((TextView) findViewById(R.id.usermissed))
							.setVisibility(View.VISIBLE);
				}
			} else {
				((RelativeLayout) findViewById(R.id.WinCase))
						.setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.LostCase))
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.globalnotachieved))
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.usermissed))
				.setVisibility(View.GONE);
			}

		} else {
			// Draws personal progress and opens that tab; the result tab stays disabled while time
			// remains.
			setActivePersonalEventGoals();
			openTab(findViewById(R.id.btnPersonal));
			((Button) findViewById(R.id.btnResult)).setEnabled(false);
		}
	}

	private void displayImgeLazyLoading(String url, ImageView img) {
		try {
			// Any loader failure is swallowed, so a bad URL leaves the view's current image in
			// place.
			imageLoader.DisplayImage(url, img);
			Log.d("url", "url = " + url);

		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnClose) {
			dismissDialog();
		} else if (v.getId() == R.id.btnPersonal) {
			openTab(v);
		} else if (v.getId() == R.id.btnGlobal) {
			openTab(v);
			// The global tab's data is rebuilt on every click, after openTab has made its layout
			// visible.
			setGlobalLayoutActive();
		} else if (v.getId() == R.id.btnResult) {
			openTab(v);
		} else if (v.getId() == R.id.btn1stMilestone) {
			// These listeners are attached only in setPersonalEventGoalsMilestone, so within this
			// code taps arrive only from reached milestones. The nth button passes the zero-based
			// index n-1.
			EventsUtils.showAchievedCategoryOffer(activityContext, eventInfo, 0);
		} else if (v.getId() == R.id.btn2ndMilestone) {
			EventsUtils.showAchievedCategoryOffer(activityContext, eventInfo, 1);
		} else if (v.getId() == R.id.btn3rdMilestone) {
			EventsUtils.showAchievedCategoryOffer(activityContext, eventInfo, 2);
		} else if (v.getId() == R.id.btn4thMilestone) {
			EventsUtils.showAchievedCategoryOffer(activityContext, eventInfo, 3);
		} else if (v.getId() == R.id.btn5thMilestone) {
			EventsUtils.showAchievedCategoryOffer(activityContext, eventInfo, 4);
		}
	}

	/**
	 * Resetting first hides every tab and restores all "_up" backgrounds, so only the chosen tab
	 * ends up visible and highlighted.
	 */
	void openTab(View v) {
		ResetToDefaultViews();
		UpdateTabStatus(v);
	}

	void ResetToDefaultViews() {
		((RelativeLayout) findViewById(R.id.personalEventLayout))
				.setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.globalEventGoalsLayout))
				.setVisibility(View.GONE);
		((RelativeLayout) findViewById(R.id.ResultLayout))
				.setVisibility(View.GONE);
		((Button) findViewById(R.id.btnPersonal))
				.setBackgroundResource(R.drawable.personal_event_goal_bg_up);
		((Button) findViewById(R.id.btnGlobal))
				.setBackgroundResource(R.drawable.global_event_goal_bg_up);
		((Button) findViewById(R.id.btnResult))
				.setBackgroundResource(R.drawable.global_event_result_bg_up);
	}

	/**
	 * Ids other than the three tab buttons change nothing, leaving every tab hidden after the
	 * reset.
	 */
	void UpdateTabStatus(View v) {
		if (v.getId() == R.id.btnPersonal) {
			((RelativeLayout) findViewById(R.id.personalEventLayout))
					.setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btnPersonal))
					.setBackgroundResource(R.drawable.personal_event_goal_bg);
			// Personal data is refilled each time this tab opens; bullet backgrounds are only ever
			// set to the filled drawable and never cleared.
			setActivePersonalEventGoals();
		} else if (v.getId() == R.id.btnGlobal) {
			((RelativeLayout) findViewById(R.id.globalEventGoalsLayout))
					.setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btnGlobal))
					.setBackgroundResource(R.drawable.global_event_goal_bg);
		} else if (v.getId() == R.id.btnResult) {
			((RelativeLayout) findViewById(R.id.ResultLayout))
					.setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.btnResult))
					.setBackgroundResource(R.drawable.global_event_result_bg);
		}
	}

	/**
	 * Clearing both flags lets a later tap open a new event dialog; isDialogClosed ends the ticker.
	 */
	private void dismissDialog() {
		Constants.isEventTapped = false;
		this.dismiss();
		isInitialized = false;
		isDialogClosed = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears both flags and dismisses the dialog; the event still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isInitialized = false;
			dismissDialog();
		}

		return super.onKeyDown(keyCode, event);
	}
	void setPersonalTextSize(){
		try{
			Settings.setTextSizes(16f,((TextView)findViewById(R.id.txtPersonalEventGoal)));
			Settings.setTextSizes(12f,((TextView)findViewById(R.id.txtHeading)));
			Settings.setTextSizes(12f,((TextView)findViewById(R.id.txtDescription)));
			Settings.setTextSizes(11f,((TextView)findViewById(R.id.txtTimeLeft)));
			Settings.setTextSizes(11f,(TextView)findViewById(R.id.txtTime));
		}catch (Exception e) {
		}
	}

	/**
	 * Text and image are set only when eventInfo exists. The five progress calls always run, and
	 * with a null eventInfo each one fails inside setProgressBar's catch.
	 */
	void setActivePersonalEventGoals() {
			if (eventInfo != null) {
				setPersonalTextSize();
				if (eventInfo.getImageUrl() != null) {
					displayImgeLazyLoading(eventInfo.getImageUrl(),
							(ImageView) findViewById(R.id.imgEvent));
				}
				if (eventInfo.getName() != null) {
					((TextView)findViewById(R.id.txtHeading)).setText(eventInfo.getName());
				}
				if (eventInfo.getDescription() != null) {
					((TextView)findViewById(R.id.txtDescription)).setText(eventInfo.getDescription());
				}
			}
			// The loop is fixed at five, matching the five bullet blocks and the five milestone
			// buttons.
			for (int i=0;i<5;i++) {
				setProgressBar(i);
			}
	}

	/**
	 * A reached milestone fills all its bullets and shows its offer image. Otherwise only the
	 * earned share is filled, and the count label appears only when the current count lies in
	 * [min, required). A list with fewer than five milestones throws at get(index), and an event
	 * without personal goals throws at once; that is logged and this index is skipped.
	 */
	void setProgressBar(int index) {
		try {
			int currentCount = eventInfo.getPersonalEventGoalsInfo()
					.getCurrentCount();
			// A milestone counts as reached once currentCount is at least its requiredCount, e.g.
			// 25 of 25.
			if (currentCount >= eventInfo.getPersonalEventGoalsInfo()
					.getMilestoneInfoList().get(index).getRequiredCount()) {
				fillMileStoneProgress(index);
				// set Offer Image
				String url = null;
				try {
					url = eventInfo.getPersonalEventGoalsInfo()
							.getMilestoneInfoList().get(index)
							.getCategoryOfferList().get(0).getWeaponInfo()
							.getImageUrl();
				} catch (Exception e) {

				}
				// A null url still shows the button and tick, just without a loaded image.
				setMilestonrOfferImage(url, index);
			} else {
				// milesstone progress
				setMilestoneProgress(index);
				// show Range Layout
				if (currentCount >= eventInfo.getPersonalEventGoalsInfo()
						.getMilestoneInfoList().get(index).getMinCount()
						&& currentCount < eventInfo.getPersonalEventGoalsInfo()
								.getMilestoneInfoList().get(index)
								.getRequiredCount()) {
					// Example: with min 10 and required 25, a count of 18 shows the label, while 9
					// or 25 do not.
					setRangeLayout(index);
				}
			}
		} catch (Exception e) {
			Log.e("setProgressBar", "setProgressBar =" + e.getMessage());
		}
	}

	void fillMileStoneProgress(int index) {
		// Example: index 2 starts at 6 + 6 = 12 and fills bullets 12 to 17.
		int startIndex = getStartingBulletIndexOfferAt(index);
		int endIndex = startIndex + getNoOfBullets(index);
		changeBulletsBG(startIndex, endIndex);
	}

	void setMilestoneProgress(int index) {
		int startIndex = getStartingBulletIndexOfferAt(index);
		// Fills only the earned share of this milestone's block, as computed by
		// getNoOfBulletsForMilestone.
		int endIndex = startIndex + getNoOfBulletsForMilestone(index);
		changeBulletsBG(startIndex, endIndex);
	}


	void setRanageLayoutActive() {
		((RelativeLayout) findViewById(R.id.progressValueLayout1))
				.setVisibility(View.INVISIBLE);
		((RelativeLayout) findViewById(R.id.progressValueLayout2))
				.setVisibility(View.INVISIBLE);
		((RelativeLayout) findViewById(R.id.progressValueLayout3))
				.setVisibility(View.INVISIBLE);
		((RelativeLayout) findViewById(R.id.progressValueLayout4))
				.setVisibility(View.INVISIBLE);
		((RelativeLayout) findViewById(R.id.progressValueLayout5))
				.setVisibility(View.INVISIBLE);
	}

	/**
	 * An index outside 0 to 4 leaves layout null, and the resulting exception in setRangLayout is
	 * swallowed here.
	 */
	void setRangeLayout(int index) {
		RelativeLayout layout = null;
		try {
			if (index == 0) {
				layout = (RelativeLayout) findViewById(R.id.progressValueLayout1);
			} else if (index == 1) {
				layout = (RelativeLayout) findViewById(R.id.progressValueLayout2);
			} else if (index == 2) {
				layout = (RelativeLayout) findViewById(R.id.progressValueLayout3);
			} else if (index == 3) {
				layout = (RelativeLayout) findViewById(R.id.progressValueLayout4);
			} else if (index == 4) {
				layout = (RelativeLayout) findViewById(R.id.progressValueLayout5);
			}
			setRangLayout(index, layout);
		} catch (Exception e) {
		}
	}

	void setRangLayout(int index, RelativeLayout layout) {
		TextView txtCurrentCount = (TextView) layout
				.findViewById(R.id.txtPMCurrentCount);
		// Shows the count as two parts, e.g. "18" and "/25".
		txtCurrentCount.setText(new StringBuilder().append(
				eventInfo.getPersonalEventGoalsInfo().getCurrentCount())
				.toString());
		TextView txtRequiredCount = (TextView) layout
				.findViewById(R.id.txtPMRequiredCount);
		txtRequiredCount.setText("/"
				+ eventInfo.getPersonalEventGoalsInfo().getMilestoneInfoList()
						.get(index).getRequiredCount());
		Settings.setTextSizes(11f, txtCurrentCount);
		Settings.setTextSizes(11f, txtRequiredCount);
		layout.setVisibility(View.VISIBLE);
		// Animation starts only after the label is visible.
		setAnimationOnProgressValueLayout(layout);
	}

	void setAnimationOnProgressValueLayout(View progressValueLayout) {
		try {
			// A missing animation resource is ignored, and the label stays visible without
			// animating.
			Animation anim = AnimationUtils.loadAnimation(getContext(),
					R.anim.event_progress_layout);
			progressValueLayout.startAnimation(anim);
		} catch (Resources.NotFoundException e) {
		}
	}

	/**
	 * Picks the placeholder, button and tick views for the milestone; other indexes do nothing.
	 */
	void setMilestonrOfferImage(String url, int index) {
		if (index == 0) {
			setPersonalEventGoalsMilestone(
					(ImageView) findViewById(R.id.img1stMilestone),
					(ImageView) findViewById(R.id.btn1stMilestone),(ImageView)findViewById(R.id.img1st_icon_tik), url);
		} else if (index == 1) {
			setPersonalEventGoalsMilestone(
					(ImageView) findViewById(R.id.img2ndMilestone),
					(ImageView) findViewById(R.id.btn2ndMilestone),(ImageView)findViewById(R.id.img2nd_icon_tik), url);
		} else if (index == 2) {
			setPersonalEventGoalsMilestone(
					(ImageView) findViewById(R.id.img3rdMilestone),
					(ImageView) findViewById(R.id.btn3rdMilestone),(ImageView)findViewById(R.id.img3rd_icon_tik), url);
		} else if (index == 3) {
			setPersonalEventGoalsMilestone(
					(ImageView) findViewById(R.id.img4thMilestone),
					(ImageView) findViewById(R.id.btn4thMilestone),(ImageView)findViewById(R.id.img4th_icon_tik), url);
		} else if (index == 4) {
			setPersonalEventGoalsMilestone(
					(ImageView) findViewById(R.id.img5thMilestone),
					(ImageView) findViewById(R.id.btn5thMilestone),(ImageView)findViewById(R.id.img5th_icon_tik), url);
		}
	}

	/**
	 * The placeholder is hidden and the clickable offer button shown in its place.
	 */
	void setPersonalEventGoalsMilestone(ImageView img, ImageView btn,ImageView tImg,
			String url) {
		try {
			img.setVisibility(View.INVISIBLE);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(this);
			if (url != null) {
				displayImgeLazyLoading(url, btn);
			}
		} catch (Exception e) {
		}
		// Sits outside the try, so the tick still appears when an earlier step fails; a null tick
		// view throws up to setProgressBar's catch.
		tImg.setVisibility(View.VISIBLE);
	}

	void changeBulletsBG(int start, int end) {
		// end is exclusive, and when end is at or below start nothing is filled. An end above 32
		// throws, and that exception reaches setProgressBar's catch.
		for (int i = start; i < end; i++) {
			setBackground(bullets[i]);
		}
	}

	void setBackground(ImageView img) {
		try {
			// A null bullet view is caught and logged here, so the loop in changeBulletsBG carries
			// on.
			img.setBackgroundResource(R.drawable.event_progress_bullet);
		} catch (Exception e) {
			Log.e("Exception", "Exception " + e.getMessage());
		}
	}

	/**
	 * Divides progress past the milestone's min by the count each bullet stands for. Example: min
	 * 10, range 15 and 6 bullets give 2.5 per bullet, so a count of 18 yields 8 / 2.5 = 3.2 and
	 * fills 3 bullets.
	 */
	int getNoOfBulletsForMilestone(int index) {
		float bIndex = 0;
		try {
			float rc = getRequiredCountForEachBullet(index);
			float cc = eventInfo.getPersonalEventGoalsInfo().getCurrentCount()
					- eventInfo.getPersonalEventGoalsInfo().getMilestoneInfoList().get(index).getMinCount();
			bIndex = cc / rc;
		} catch (Exception e) {

		}
		// The int cast truncates toward zero. A count below min gives a negative value or 0, so
		// changeBulletsBG fills nothing.
		return (int)bIndex;
	}

	/**
	 * Sums the block sizes before the index. Example: index 4 gives 6 + 6 + 6 + 6 = 24.
	 */
	int getStartingBulletIndexOfferAt(int index) {
		int bIndex = 0;
		for (int i = 0; i < index; i++) {
			bIndex += noOfBullets[i];
		}
		return bIndex;
	}

	/**
	 * Example: range 15 over 6 bullets gives 2.5 counts per bullet; float division keeps the
	 * fraction.
	 */
	float getRequiredCountForEachBullet(int index) {
		float rc = eventInfo.getPersonalEventGoalsInfo().getMilestoneInfoList()
				.get(index).getRangeCount();
		float nc = getNoOfBullets(index);
		return rc / nc;
	}

	int getNoOfBullets(int index) {
		return noOfBullets[index];
	}
	 void setBullets() {
		 // Each index maps to the view with the same number, so the blocks in noOfBullets line up
		 // with the layout order.
		 bullets=new ImageView[32];
		 bullets[0 ]= (ImageView) findViewById(R.id.b0);
		 bullets[1 ]= (ImageView) findViewById(R.id.b1);
		 bullets[2 ]= (ImageView) findViewById(R.id.b2);
		 bullets[3 ]= (ImageView) findViewById(R.id.b3);
		 bullets[4 ]= (ImageView) findViewById(R.id.b4);
		 bullets[5 ]= (ImageView) findViewById(R.id.b5);
		 bullets[6 ]= (ImageView) findViewById(R.id.b6);
		 bullets[7 ]= (ImageView) findViewById(R.id.b7);
		 bullets[8 ]= (ImageView) findViewById(R.id.b8);
		 bullets[9 ]= (ImageView) findViewById(R.id.b9);
		 bullets[10]= (ImageView) findViewById(R.id.b10);
		 bullets[11]= (ImageView) findViewById(R.id.b11);
		 bullets[12]= (ImageView) findViewById(R.id.b12);
		 bullets[13]= (ImageView) findViewById(R.id.b13);
		 bullets[14]= (ImageView) findViewById(R.id.b14);
		 bullets[15]= (ImageView) findViewById(R.id.b15);
		 bullets[16]= (ImageView) findViewById(R.id.b16);
		 bullets[17]= (ImageView) findViewById(R.id.b17);
		 bullets[18]= (ImageView) findViewById(R.id.b18);
		 bullets[19]= (ImageView) findViewById(R.id.b19);
		 bullets[20]= (ImageView) findViewById(R.id.b20);
		 bullets[21]= (ImageView) findViewById(R.id.b21);
		 bullets[22]= (ImageView) findViewById(R.id.b22);
		 bullets[23]= (ImageView) findViewById(R.id.b23);
		 bullets[24]= (ImageView) findViewById(R.id.b24);
		 bullets[25]= (ImageView) findViewById(R.id.b25);
		 bullets[26]= (ImageView) findViewById(R.id.b26);
		 bullets[27]= (ImageView) findViewById(R.id.b27);
		 bullets[28]= (ImageView) findViewById(R.id.b28);
		 bullets[29]= (ImageView) findViewById(R.id.b29);
		 bullets[30]= (ImageView) findViewById(R.id.b30);
		 bullets[31]= (ImageView) findViewById(R.id.b31);
	}
	void setGlobalTextSieze(){
		try{
			Settings.setTextSizes(16f,((TextView)findViewById(R.id.txtGlobalEventGoal))); 
			Settings.setTextSizes(10f,((TextView)findViewById(R.id.lvlReward))); 
			Settings.setTextSizes(12f,((TextView)findViewById(R.id.txtRewardValue))); 
			Settings.setTextSizes(10f,((TextView)findViewById(R.id.lblRP))); 
			Settings.setTextSizes(16f,((TextView)findViewById(R.id.txtGlobalRequiredCount))); 
			Settings.setTextSizes(11f,((TextView)findViewById(R.id.txtGTimeLeft))); 
			Settings.setTextSizes(11f,((TextView)findViewById(R.id.txtGTime))); 
			Settings.setTextSizes(12f,((TextView)findViewById(R.id.lblTopContributor))); 
			
		}catch (Exception e) {
		}
		
	}
	/**
	 * setGlobalBullets must run before setProgress, which reads globalBullets; the text sizes are
	 * applied before the digits are written.
	 */
	void setGlobalLayoutActive() {
		((RelativeLayout) findViewById(R.id.globalEventGoalsLayout))
				.setVisibility(View.VISIBLE);
		setGlobalTextSieze();
		setGlobalBullets();
		setProgress();
		setGlobalText();
		showTopContributors(1);
	}

	void setGlobalText() {
		TextView txtGlobalRequiredCount = (TextView) findViewById(R.id.txtGlobalRequiredCount);
		txtGlobalRequiredCount.setText(new StringBuilder().append(
				eventInfo.getGlobalEventGoalsInfo().getRequiredCount())
				.toString());
		TextView txtRewardValue = (TextView) findViewById(R.id.txtRewardValue);
		txtRewardValue.setText(new StringBuilder().append(
				eventInfo.getGlobalEventGoalsInfo().getReward()).toString());
		setGlobalCurrent();
	}

	/**
	 * Writes the global count as ten digit cells, left-padded with zeros. Example: 4213 becomes
	 * "0000004213", so the cells get six '0's followed by '4', '2', '1' and '3'.
	 */
	private void setGlobalCurrent() {
		int i = 0;
		// Resets every digit cell to '0' before the real digits are written.
		for (i = 0; i < 10; i++) {
			setGlobalCurrentValues(i, '0');
		}
		String currentCounStr = new StringBuilder().append(
				eventInfo.getGlobalEventGoalsInfo().getCurrentCount())
				.toString();
		int strSize = currentCounStr.length();
		for (i = 0; i < 10 - strSize; i++) {
			currentCounStr = "0" + currentCounStr;
		}

		for (i = (currentCounStr.length() - 1); i >= 0; i--) {
			setGlobalCurrentValues(i, currentCounStr.charAt(i));
		}
	}
	void setGlobalCurrentTextSize(TextView textView, char value){
		textView.setText(new StringBuilder().append(value).toString());
		Settings.setTextSizes(10f,textView);
		
	}

	/**
	 * Positions run left to right while the ids run in reverse: position 0 is txtC9 and position 9
	 * is txtC0.
	 */
	void setGlobalCurrentValues(int index, char value) {
		switch (index) {
		case 0:
			setGlobalCurrentTextSize((TextView) findViewById(R.id.txtC9), value);
			break;
		case 1:
			setGlobalCurrentTextSize((TextView) findViewById(R.id.txtC8), value);
			break;
		case 2:
			setGlobalCurrentTextSize((TextView) findViewById(R.id.txtC7), value);
			break;
		case 3:
			setGlobalCurrentTextSize((TextView) findViewById(R.id.txtC6), value);
			break;
		case 4:
			setGlobalCurrentTextSize((TextView) findViewById(R.id.txtC5), value);
			break;
		case 5:
			setGlobalCurrentTextSize((TextView) findViewById(R.id.txtC4), value);
			break;
		case 6:
			setGlobalCurrentTextSize((TextView) findViewById(R.id.txtC3), value);
			break;
		case 7:
			setGlobalCurrentTextSize((TextView) findViewById(R.id.txtC2), value);
			break;
		case 8:
			setGlobalCurrentTextSize((TextView) findViewById(R.id.txtC1), value);
			break;
		case 9:
			setGlobalCurrentTextSize((TextView) findViewById(R.id.txtC0), value);
			break;
		}
	}
	/**
	 * 1 selects the global tab's container and 2 the result tab's. Any other value passes a null
	 * layout.
	 */
	private void showTopContributors(int globalOrResult) {
		List<GangInfo> topGangs = eventInfo.getGlobalEventGoalsInfo().getTopGangs();
		LinearLayout layout = null;
		if(globalOrResult == 1)
		{
			layout= (LinearLayout) findViewById(R.id.topConributors);
		}
		else if(globalOrResult == 2)
		{
			layout= (LinearLayout) findViewById(R.id.topResultConributors);
		}
		new ContributorsView(getContext(), topGangs, layout);
	}
	/**
	 * Clamps to the 19 available views, so a computed count can never index past globalBullets.
	 */
	void setProgress(){
		int noOfBullets=getGlobalButtlet();
		if(noOfBullets>globalBullets.length){
			noOfBullets=globalBullets.length;
		}
		for(int i=0;i<noOfBullets;i++){
			setGBulletBackgound(globalBullets[i]);
		}
	}
	void setGBulletBackgound(ImageView b){
		b.setBackgroundResource(R.drawable.reward_progress_bar_bullet_h);
	}
	 void setGlobalBullets() {
		 // The global bar has 19 bullets, and this length is the divisor in getForOneGBullet.
		 globalBullets=new ImageView[19];
		 globalBullets[0]= (ImageView) findViewById(R.id.bh0);
		 globalBullets[1]= (ImageView) findViewById(R.id.bh1);
		 globalBullets[2]= (ImageView) findViewById(R.id.bh2);
		 globalBullets[3]= (ImageView) findViewById(R.id.bh3);
		 globalBullets[4]= (ImageView) findViewById(R.id.bh4);
		 globalBullets[5]= (ImageView) findViewById(R.id.bh5);
		 globalBullets[6]= (ImageView) findViewById(R.id.bh6);
		 globalBullets[7]= (ImageView) findViewById(R.id.bh7);
		 globalBullets[8]= (ImageView) findViewById(R.id.bh8);
		 globalBullets[9]= (ImageView) findViewById(R.id.bh9);
		 globalBullets[10]= (ImageView) findViewById(R.id.bh10);
		 globalBullets[11]= (ImageView) findViewById(R.id.bh11);
		 globalBullets[12]= (ImageView) findViewById(R.id.bh12);
		 globalBullets[13]= (ImageView) findViewById(R.id.bh13);
		 globalBullets[14]= (ImageView) findViewById(R.id.bh14);
		 globalBullets[15]= (ImageView) findViewById(R.id.bh15);
		 globalBullets[16]= (ImageView) findViewById(R.id.bh16);
		 globalBullets[17]= (ImageView) findViewById(R.id.bh17);
		 globalBullets[18]= (ImageView) findViewById(R.id.bh18);
	}
	/**
	 * A reached goal fills all 19 bullets; otherwise the count is divided by the count per bullet.
	 * Example: required 1000 and current 400 give 400 / 52.63 = 7.6, so 7 bullets. Any exception
	 * leaves the result at 0.
	 */
	int getGlobalButtlet(){
		float noOfGBullets = 0;
		try{
			if(eventInfo.getGlobalEventGoalsInfo().getCurrentCount()>=eventInfo.getGlobalEventGoalsInfo().getRequiredCount()){
				noOfGBullets=globalBullets.length;
			}else{
				noOfGBullets=eventInfo.getGlobalEventGoalsInfo().getCurrentCount()/getForOneGBullet();
			}
		}catch(Exception e){
		}
		return (int) noOfGBullets;
	}
	float getForOneGBullet(){
		// The float cast avoids integer division: 1000 / 19 gives 52.63 rather than 52.
		return (float)eventInfo.getGlobalEventGoalsInfo().getRequiredCount()/globalBullets.length;
	}
	
	
	 /**
	  * The no-argument Handler binds to the Looper of the thread that builds the dialog, so posted
	  * runnables run on that thread.
	  */
	 private Handler uiHandler = new Handler();
	  Runnable updateTimers = new Runnable() {
	    @Override
	    public void run() {
	    	// While time remains, both tab clocks show the same formatted value, each with a
	    	// leading space.
	    	if(eventInfo.getRemainingTime()>0){
		    	TextView txtTime=(TextView)findViewById(R.id.txtTime);
		    	txtTime.setText(" "+Methods.eventTimeFormate(eventInfo.getRemainingTime()));
		    	TextView txtGTime=(TextView)findViewById(R.id.txtGTime);
		    	txtGTime.setText(" "+Methods.eventTimeFormate(eventInfo.getRemainingTime()));
	    	}else{
	    		// Time has run out, so the dialog closes and reports to the parent; the guard in
	    		// closeDialog stops repeated posts from reporting twice.
	    		closeDialog();
	    	}
	    	
	    }
	  };
	/**
	 * The timer only starts when time remains. The thread stops once isDialogClosed is set (also
	 * by onStop), the activity is finishing or the thread is interrupted.
	 */
	void updateTimer() {
		try {
			// With no time left, no thread starts and the clocks are never refreshed.
			if(eventInfo.getRemainingTime()>0){
				// posts a countdown refresh to the UI thread once per second until the dialog closes
				Thread t = new Thread() {
					@Override
					public void run() {
						try {
							while (!Thread.currentThread().isInterrupted() && !isDialogClosed
									&& !((Activity) activityContext).isFinishing()) {
								// Only the view update is posted; the thread itself never touches
								// views.
								uiHandler.post(updateTimers);
								try {
									Thread.sleep(1000);
								} catch (InterruptedException ex) {
									// Restores the interrupt flag, which the loop condition
									// checks, so the thread exits.
									Thread.currentThread().interrupt();
								}
							}
						} catch (Exception e) {
						}
					}
				};
				t.start();
			}
		} catch (Exception e) {
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Ends the timer thread on its next check, and also stops closeDialog from reporting once
		// the dialog has stopped.
		isDialogClosed = true;
	}

	/**
	 * isDialogClosed makes sure the result reaches the parent activity only once, even if several
	 * queued timer posts get here, and only from a dialog still on screen. Setting it also ends the timer thread. activityContext must be
	 * an RPGParentActivity.
	 */
	void closeDialog(){
		if(!isDialogClosed && isShowing()){
		  isDialogClosed=true;
		  // dismissDialog also clears isInitialized and the tap flag, so a new event dialog can
		  // open once the result is delivered.
		  dismissDialog();
		  ((RPGParentActivity) activityContext).onDialogResult(requestCode,
					Activity.RESULT_OK, null);
		}
	}
}
