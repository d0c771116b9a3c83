/*
 * One goal of a global event: a target count, the count reached so far, a reward, the top gangs
 * and two flags. Nothing here compares currentCount with requiredCount or sets the flags. For
 * example, a goal with requiredCount 1000 and currentCount 1000 still reports eventStatus false
 * until setEventStatus(true) is called.
 */
package com.melviren.roleplayinggame.bo;

import java.util.List;

/**
 * Class to save goals info of Global Event
 *
 */
public class GlobalEventGoalsInfo {
	private int id;
	private long requiredCount;
	private long currentCount;
	/**
	 * Null until set; the list reference is shared with whoever passed it in.
	 */
	private List<GangInfo> topGangs;
	private int reward;
	private boolean eventStatus;
	
	public boolean isEventStatus() {
		return eventStatus;
	}
	public void setEventStatus(boolean eventStatus) {
		this.eventStatus = eventStatus;
	}
	/**
	 * Declared between accessors but an ordinary instance field, defaulting to false like
	 * eventStatus.
	 */
	private boolean userStatus;
	public boolean isUserStatus() {
		return userStatus;
	}
	public void setUserStatus(boolean userStatus) {
		this.userStatus = userStatus;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getRequiredCount() {
		return requiredCount;
	}
	public void setRequiredCount(long requiredCount) {
		this.requiredCount = requiredCount;
	}
	public long getCurrentCount() {
		return currentCount;
	}
	public void setCurrentCount(long currentCount) {
		this.currentCount = currentCount;
	}
	public List<GangInfo> getTopGangs() {
		return topGangs;
	}
	public void setTopGangs(List<GangInfo> topGangs) {
		this.topGangs = topGangs;
	}
	public int getReward() {
		return reward;
	}
	public void setReward(int reward) {
		this.reward = reward;
	}
	
	
}
