/*
 * Holds one event's data as a plain mutable bean in which every field has a matching getter and
 * setter, and nothing is checked or derived. The two goal objects are stored and returned as the
 * same references, so a caller that changes a returned goal object changes what this event
 * reports.
 */
package com.melviren.roleplayinggame.bo;

/**
 * A running event, its remaining time in seconds and the goals of the player and of all players.
 */
public class EventInfo {

	private int id;
	/**
	 * A bare int with no range check; it keeps whatever value was last set.
	 */
	private int type;
	private String name;
	private String description;
	private String imageUrl;
	/**
	 * Not counted down here; it stays at the last value passed to setRemainingTime.
	 */
	private int remainingTime;
	/**
	 * Both goal objects stay null until their setters are called, since no constructor fills them.
	 */
	private GlobalEventGoalsInfo globalEventGoalsInfo;
	private PersonalEventGoalsInfo personalEventGoalsInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(int remainingTime) {
		this.remainingTime = remainingTime;
	}

	public GlobalEventGoalsInfo getGlobalEventGoalsInfo() {
		return globalEventGoalsInfo;
	}

	public void setGlobalEventGoalsInfo(GlobalEventGoalsInfo globalEventGoalsInfo) {
		this.globalEventGoalsInfo = globalEventGoalsInfo;
	}

	public PersonalEventGoalsInfo getPersonalEventGoalsInfo() {
		return personalEventGoalsInfo;
	}

	public void setPersonalEventGoalsInfo(PersonalEventGoalsInfo personalEventGoalsInfo) {
		this.personalEventGoalsInfo = personalEventGoalsInfo;
	}
}
