/*
 * Runs one-second countdowns from remaining-seconds values held on game data objects. Each tick
 * subtracts one from that seconds field so the object stays in step with the countdown, and the
 * two war timers also show the formatted time in a TextView. On finish, each timer calls back into
 * the host by casting the stored context to RPGParentActivity, and any exception from that cast or
 * call is ignored. All four timers share the single countDownTimer field, which cancle() stops.
 */
package com.zenlenix.nationsatwar.preferences;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.CategoryOffer;
import com.melviren.roleplayinggame.bo.GFOfferCategory;
import com.melviren.roleplayinggame.bo.GangGroupWarsInfo;
import com.melviren.roleplayinggame.bo.RespectPointsInfo;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.activities.RPGParentActivity;

/**
 * The war timers cancel the previous timer before overwriting countDownTimer; the offer timers
 * do not, so cancle() stops only the most recently started one.
 */
public class CustomTimer {

	/**
	 * Finish callbacks only run when this is an RPGParentActivity; with any other context the cast
	 * throws inside the try and the timer just ends.
	 */
	Context context;
	public CustomTimer(Context context) {
		this.context = context;
	}

	CountDownTimer countDownTimer;
	
	public void setTimerWarWaiting(final TextView warWaitingTimeTextView,
			final GangGroupWarsInfo gangGroupWarsInfo) {
		// Seconds become milliseconds for CountDownTimer, so 90 remaining seconds becomes 90000
		// ms, ticking every 1000 ms.
		final long timeInLong = (gangGroupWarsInfo.getWarStartRemainingTime() * 1000);
		// Without this, the old timer would keep writing to its view and still fire its finish
		// callback after being replaced.
		cancle();
		countDownTimer = new CountDownTimer(timeInLong, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 89500 ms left shows as 89 seconds.
				int millisUntilFinishedSeconds = (int) (millisUntilFinished / 1000);
				// Each tick lowers the stored value by one, so a later read of the remaining time
				// matches the countdown rather than the starting value.
				gangGroupWarsInfo
						.setWarStartRemainingTime(gangGroupWarsInfo
								.getWarStartRemainingTime() - 1);
				warWaitingTimeTextView
						.setText(Methods
								.formateTime(millisUntilFinishedSeconds));
			}

			@Override
			public void onFinish() {
				// The text is cleared before the callback so the view shows nothing once the wait
				// ends, even if the callback fails.
				warWaitingTimeTextView.setText("");
				try {
					((RPGParentActivity) context).startWarAfterWaiting();
				} catch (Exception e) {
				}
			}
		}.start();

	}

	public void setTimerWarStarting(final TextView warCompleteReamingTimeTextView,
			final GangGroupWarsInfo enemyWarGangData) {
		// Same seconds-to-milliseconds conversion, using the war-completion remaining time.
		final long timeInLong = (enemyWarGangData.getWarCompleteReamingTime() * 1000);
		cancle();
		countDownTimer = new CountDownTimer(timeInLong, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				int millisUntilFinishedSeconds = (int) (millisUntilFinished / 1000);
				enemyWarGangData
						.setWarCompleteReamingTime(enemyWarGangData
								.getWarCompleteReamingTime() - 1);
				warCompleteReamingTimeTextView
						.setText(Methods
								.formateTime(millisUntilFinishedSeconds));
			}

			@Override
			public void onFinish() {
				warCompleteReamingTimeTextView.setText("");
				try {
					((RPGParentActivity) context).loadWarResult();
				} catch (Exception e) {
				}
			}
		}.start();

	}

	public void setInappTimeBaseOfferDepleteTime(final RespectPointsInfo respectPointsInfo) {
		// This timer updates no view; it only counts down the stored deplete seconds and hides the
		// offer at zero.
		final long timeInLong = (respectPointsInfo.getDepleteTime() * 1000);
		countDownTimer = new CountDownTimer(timeInLong, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				respectPointsInfo
						.setDepleteTime(respectPointsInfo.getDepleteTime() - 1);
			}

			@Override
			public void onFinish() {
				try {
					((RPGParentActivity) context).hideInappTimeBaseOffer();
				} catch (Exception e) {
				}
			}
		}.start();

	}

	public void setTimeBaseBundleOfferDepleteTime(GFOfferCategory data) {
		data.getCategoryOffers().get(0).getDepleteTime();
		final GFOfferCategory categoryOffer = data;
		// Only the first category offer is timed; an empty offer list throws here before any timer
		// starts.
		final long timeInLong = (data.getCategoryOffers().get(0).getDepleteTime() * 1000);
		countDownTimer = new CountDownTimer(timeInLong, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				categoryOffer.getCategoryOffers().get(0).setDepleteTime(categoryOffer.getCategoryOffers().get(0).getDepleteTime() - 1);
			}

			@Override
			public void onFinish() {
				try {
					((RPGParentActivity) context).hideTimeBaseBundleOffer();
				} catch (Exception e) {
				}
			}
		}.start();

	}
	
	
	/**
	 * Safe to call before any timer exists, because a null field is skipped; errors from cancel
	 * are ignored.
	 */
	public void cancle() {
		try {
			if (countDownTimer!=null) {
				countDownTimer.cancel();
			}
		} catch (Exception e) {
		}
		
	}
}
