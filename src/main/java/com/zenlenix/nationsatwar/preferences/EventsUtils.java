/*
 * Static helpers over shared event state in CoreConstants. The first entry of EVENT_INFOLIST
 * carries personal-event goals whose current count is raised by job counts and compared with
 * milestone required counts, while EVENT_ACHIEVED_OFFER_LIST holds a pending reward offer.
 * Achieved offers are announced with a long toast. The after-sync variant also applies the reward
 * through UpdateStatsAfterAvailOffer and then clears the pending list, so the same reward is not
 * shown twice. Most methods swallow exceptions, so missing or empty state gives a silent no-op,
 * false or null.
 */
package com.zenlenix.nationsatwar.preferences;

import android.content.Context;
import android.widget.Toast;

import com.melviren.roleplayinggame.bo.CategoryOffer;
import com.melviren.roleplayinggame.bo.EventInfo;
import com.melviren.roleplayinggame.bo.MilestoneInfo;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.UpdateStatsAfterAvailOffer;

public class EventsUtils {

	public static void updateJobCount() {
		// The checks stop at the first failure, so no call is made on a null list, an empty list
		// or a missing goals object.
		if (CoreConstants.EVENT_INFOLIST != null
				&& CoreConstants.EVENT_INFOLIST.size() > 0
				&& CoreConstants.EVENT_INFOLIST.get(0) != null
				&& CoreConstants.EVENT_INFOLIST.get(0).getType() == 2
				&& CoreConstants.EVENT_INFOLIST.get(0)
						.getPersonalEventGoalsInfo() != null
				&& CoreConstants.EVENT_INFOLIST.get(0)
						.getPersonalEventGoalsInfo().getMilestoneInfoList() != null) {

			int validSize = CoreConstants.EVENT_INFOLIST.get(0)
					.getPersonalEventGoalsInfo().getMilestoneInfoList()
					.size() ;
			
		}
	}

	/**
	 * Adds count to the first event's goal count; for example, a count of 3 with count 2 gives 5.
	 * A null or empty event list throws inside the try, so the increment is lost without notice.
	 */
	public static void increaseJobCountInPersonalEvent(int count) {
		try {

			if (CoreConstants.EVENT_INFOLIST.get(0)
					.getPersonalEventGoalsInfo() != null) {
				CoreConstants.EVENT_INFOLIST
						.get(0)
						.getPersonalEventGoalsInfo()
						.setCurrentCount(
								CoreConstants.EVENT_INFOLIST.get(0)
										.getPersonalEventGoalsInfo()
										.getCurrentCount() + count);

			}
		} catch (Exception e) {

		}

	}
	
	/**
	 * Only when the first event has id 5 does this add count and then test for a milestone. The
	 * test needs exact equality, so jumping past a threshold, such as 4 + 2 = 6 against a required
	 * count of 5, returns false.
	 */
	public static boolean isMilestoneAchieve(int count) {
		try {

			if (CoreConstants.EVENT_INFOLIST.get(0).getId() == 5) {
				if (CoreConstants.EVENT_INFOLIST.get(0)
						.getPersonalEventGoalsInfo() != null) {
					CoreConstants.EVENT_INFOLIST
							.get(0)
							.getPersonalEventGoalsInfo()
							.setCurrentCount(
									CoreConstants.EVENT_INFOLIST.get(0)
											.getPersonalEventGoalsInfo()
											.getCurrentCount() + count);
					
				}	
			}
			
		} catch (Exception e) {
			// If the increment fails, the method returns false before any milestone comparison.
			return false;
		}

		try {

			if (CoreConstants.EVENT_INFOLIST.get(0).getId() == 5) {
				for (int i = 0; i < CoreConstants.EVENT_INFOLIST.get(0)
						.getPersonalEventGoalsInfo().getMilestoneInfoList()
						.size(); i++) {
					if (CoreConstants.EVENT_INFOLIST.get(0)
							.getPersonalEventGoalsInfo().getCurrentCount() == CoreConstants.EVENT_INFOLIST
							.get(0).getPersonalEventGoalsInfo()
							.getMilestoneInfoList().get(i).getRequiredCount()) {
						// Any milestone whose required count matches is enough; the list order
						// does not matter.
						return true;
					}

				}

			}

		} catch (Exception e) {
			return false;
		}

		return false;
	}

	/**
	 * Returns only the first pending offer, or null when there is no list, the list is empty or
	 * its first entry is null.
	 */
	public static CategoryOffer getAchievedCategoryOffer() {
		try {
			if (CoreConstants.EVENT_ACHIEVED_OFFER_LIST != null
					&& CoreConstants.EVENT_ACHIEVED_OFFER_LIST.size() > 0
					&& CoreConstants.EVENT_ACHIEVED_OFFER_LIST
					.get(0) != null) {
				return CoreConstants.EVENT_ACHIEVED_OFFER_LIST.get(0);
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static void showAchievedCategoryOfferAfterSync(Context context, final boolean reAvailOffer) {
		CategoryOffer categoryOffer = null;
		categoryOffer = getAchievedCategoryOffer();
		try {
			if (categoryOffer != null
					&& categoryOffer.getWeaponInfo() != null) {
				WeaponInfo w = categoryOffer.getWeaponInfo();

				String message = "";
				// Offer type 4 shows just the weapon name and marks the sync data as changed;
				// other types read like "You have achieved 3 Sword".
				if (categoryOffer.getOfferType() == 4) {
					CoreConstants.SYNCDATA.setIsChanged(true);
					message = w.getName();

				} else {
					message = "You have achieved " + w.getCount() + " "
							+ w.getName();
				}
				showToast(context, message);
				// reAvailOffer is passed through unchanged to the stats update.
				new UpdateStatsAfterAvailOffer(context).updateStats(categoryOffer, reAvailOffer);
				// The list is cleared only after the stats update succeeds; if that update throws,
				// the offer stays pending for the next call.
				CoreConstants.EVENT_ACHIEVED_OFFER_LIST = null;
			}
			
		} catch (Exception e) {
		}
		
	}

	/**
	 * Only shows the toast: it does not update stats, mark sync data or clear the pending list. A
	 * position past the end of the milestone list throws and is ignored.
	 */
	public static void showAchievedCategoryOffer(Context context,
			EventInfo eventInfo, int position) {
		CategoryOffer categoryOffer = null;
		try {
			if (eventInfo != null
					&& eventInfo.getPersonalEventGoalsInfo() != null
					&& eventInfo.getPersonalEventGoalsInfo()
							.getMilestoneInfoList() != null
					&& eventInfo.getPersonalEventGoalsInfo()
							.getMilestoneInfoList().size() > 0
					&& eventInfo.getPersonalEventGoalsInfo()
							.getMilestoneInfoList().get(position) != null
					&& eventInfo.getPersonalEventGoalsInfo()
							.getMilestoneInfoList().get(position)
							.getCategoryOfferList() != null
					&& eventInfo.getPersonalEventGoalsInfo()
							.getMilestoneInfoList().get(position)
							.getCategoryOfferList().size() > 0
					&& eventInfo.getPersonalEventGoalsInfo()
							.getMilestoneInfoList().get(position)
							.getCategoryOfferList().get(0) != null) {
				categoryOffer = eventInfo.getPersonalEventGoalsInfo()
						.getMilestoneInfoList().get(position)
						.getCategoryOfferList().get(0);

				if (categoryOffer.getWeaponInfo() != null) {
					WeaponInfo w = categoryOffer.getWeaponInfo();

					String message = "";
					if (categoryOffer.getOfferType() == 4) {
						message = w.getName();

					} else {
						message = "You have achieved " + w.getCount() + " "
								+ w.getName();
					}
					showToast(context, message);
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Any failure while building or showing the toast is ignored, so callers never see an error
	 * from here.
	 */
	public static void showToast(Context context, String message) {
		try {

			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
		}
	}

}
