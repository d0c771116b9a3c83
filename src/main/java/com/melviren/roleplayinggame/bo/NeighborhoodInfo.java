/*
 * One neighborhood: its identity and images, what collecting from it yields, which gang group runs
 * it, and its event, message and war-history lists. The war history reuses
 * GangGroupWarsHistoryInfo records. The event and message lists use the same GangMessageInfo type
 * as GangGroupWarsInfo. Every accessor stores or returns its value unchanged, and lists are shared
 * by reference.
 */
package com.melviren.roleplayinggame.bo;

import java.util.List;

/**
 * Info class for Neighborhood Info.
 *
 *
 */
public class NeighborhoodInfo {

	private	int		id;

	private String	name;
	private String	imgURL;
	private String  gangGroupUrl;
	/**
	 * Nothing keeps coinsGained inside minGainedCoins..maxGainedCoins, or the minimum at or below
	 * the maximum; a minimum of 50 with a maximum of 20 is stored as given.
	 */
	private	double	coinsGained;
	private int		xpGained;
	/**
	 * A plain int whose unit is not defined here.
	 */
	private int		timeToCollect;
	/**
	 * Set separately from runByGangGroupName; updating one leaves the other unchanged. The id
	 * defaults to 0 and the name to null when unset.
	 */
	private long	runByGangGroupId;
	private String	runByGangGroupName;
	private String	opertorName;
	private double  minGainedCoins;
	private double  maxGainedCoins;
	/**
	 * A boolean here, unlike the String and int statuses of the war classes.
	 */
	private boolean	status;
	private String	challengeName;
	private List<GangMessageInfo> eventList;
	private List<GangMessageInfo> messagesList;
	/**
	 * Group names in these records are upper-cased by their own setters, while runByGangGroupName
	 * is stored as given. Matching a war record to this neighborhood's group by name therefore
	 * needs equalsIgnoreCase rather than equals.
	 */
	private List<GangGroupWarsHistoryInfo> warHistoryList;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImgURL() {
		return imgURL;
	}
	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}
	public String getGangGroupUrl() {
		return gangGroupUrl;
	}
	public void setGangGroupUrl(String gangGroupUrl) {
		this.gangGroupUrl = gangGroupUrl;
	}
	public double getCoinsGained() {
		return coinsGained;
	}
	public void setCoinsGained(double coinsGained) {
		this.coinsGained = coinsGained;
	}
	public int getXpGained() {
		return xpGained;
	}
	public void setXpGained(int xpGained) {
		this.xpGained = xpGained;
	}
	public int getTimeToCollect() {
		return timeToCollect;
	}
	public void setTimeToCollect(int timeToCollect) {
		this.timeToCollect = timeToCollect;
	}
	public long getRunByGangGroupId() {
		return runByGangGroupId;
	}
	public void setRunByGangGroupId(long runByGangGroupId) {
		this.runByGangGroupId = runByGangGroupId;
	}
	public String getRunByGangGroupName() {
		return runByGangGroupName;
	}
	public void setRunByGangGroupName(String runByGangGroupName) {
		this.runByGangGroupName = runByGangGroupName;
	}
	public String getOpertorName() {
		return opertorName;
	}
	public void setOpertorName(String opertorName) {
		this.opertorName = opertorName;
	}
	public double getMinGainedCoins() {
		return minGainedCoins;
	}
	public void setMinGainedCoins(double minGainedCoins) {
		this.minGainedCoins = minGainedCoins;
	}
	public double getMaxGainedCoins() {
		return maxGainedCoins;
	}
	public void setMaxGainedCoins(double maxGainedCoins) {
		this.maxGainedCoins = maxGainedCoins;
	}
	public boolean isStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public String getChallengeName() {
		return challengeName;
	}
	public void setChallengeName(String challengeName) {
		this.challengeName = challengeName;
	}
	public List<GangMessageInfo> getEventList() {
		return eventList;
	}
	public void setEventList(List<GangMessageInfo> eventList) {
		this.eventList = eventList;
	}
	public List<GangMessageInfo> getMessagesList() {
		return messagesList;
	}
	public void setMessagesList(List<GangMessageInfo> messagesList) {
		this.messagesList = messagesList;
	}
	public List<GangGroupWarsHistoryInfo> getWarHistoryList() {
		return warHistoryList;
	}
	public void setWarHistoryList(List<GangGroupWarsHistoryInfo> warHistoryList) {
		this.warHistoryList = warHistoryList;
	}


}
