package com.melviren.roleplayinggame.bo;

import java.util.List;

/**
 * The player's own progress in an event: the count reached and the milestones on the way.
 */
public class PersonalEventGoalsInfo {

	private int currentCount;
	private List<MilestoneInfo> milestoneInfoList;

	public int getCurrentCount() {
		return currentCount;
	}

	public void setCurrentCount(int currentCount) {
		this.currentCount = currentCount;
	}

	public List<MilestoneInfo> getMilestoneInfoList() {
		return milestoneInfoList;
	}

	public void setMilestoneInfoList(List<MilestoneInfo> milestoneInfoList) {
		this.milestoneInfoList = milestoneInfoList;
	}
}
