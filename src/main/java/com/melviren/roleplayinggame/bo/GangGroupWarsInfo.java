/*
 * The state of one war as seen from one gang group: both groups, per-side scores and counts, a
 * status, two remaining-time values and three message lists. Every accessor stores or returns its
 * value as given, with no conversion, copying or validation. Lists handed in are therefore shared
 * with the caller and stay null until set. Unlike GangGroupWarsHistoryInfo, coin totals here are
 * long and status is an int.
 */
package com.melviren.roleplayinggame.bo;

import java.util.List;

/**
 * Bean class to save Gang Wars Info.
 */
public class GangGroupWarsInfo {

	private long warId;
	private String warName;
	/**
	 * A long here, so fractional coin amounts from the double fields of GangGroupWarsHistoryInfo
	 * are lost when copied in with a cast.
	 */
	private long coinGainedMyGang;
	private long coinGainedOppnents;
	private String coinGainedMyGangFormated;
	private String coinGainedOppnentsFormated;
	private long pointsMyGang;
	private long pointsOppnents;
	/**
	 * An int while the points are longs. A value derived from pointsMyGang must be narrowed
	 * explicitly, and a cast of a long above Integer.MAX_VALUE wraps to a negative number. Nothing
	 * here computes it.
	 */
	private int myProgressbarPoints;
	private long winCountMyGang;
	private long winCountOppnents;
	private long killCountMyGang;
	private long killCountOppnents;
	/**
	 * Numeric status code; no values are defined or checked here.
	 */
	private int status;
	/**
	 * Public, unlike the other fields, so code can read or write it directly as well as through
	 * the accessors; both paths touch the same storage.
	 */
	public long warStartRemainingTime;
	/**
	 * The accessor names follow this field's spelling, so renaming the field or its accessors
	 * changes the bean property name that reflection-based code sees.
	 */
	public long warCompleteReamingTime;
	private GangGroup myGangGroup;
	private GangGroup opponentGangGroup;
	/**
	 * The three lists share the element type GangMessageInfo but are kept apart; the class never
	 * moves or copies entries between them.
	 */
	private List<GangMessageInfo> messagesList;
	private List<GangMessageInfo> eventList;
	private List<GangMessageInfo> chatMessagesList;
	
	

	/**
	 * Returns the stored reference itself, so the caller's changes to the list show up in this
	 * object.
	 */
	public List<GangMessageInfo> getChatMessagesList() {
		return chatMessagesList;
	}

	public void setChatMessagesList(List<GangMessageInfo> chatMessagesList) {
		this.chatMessagesList = chatMessagesList;
	}

	public List<GangMessageInfo> getEventList() {
		return eventList;
	}

	public void setEventList(List<GangMessageInfo> eventList) {
		this.eventList = eventList;
	}

	public long getWarId() {
		return warId;
	}

	public void setWarId(long warId) {
		this.warId = warId;
	}

	public String getWarName() {
		return warName;
	}

	public void setWarName(String warName) {
		this.warName = warName;
	}

	public long getCoinGainedMyGang() {
		return coinGainedMyGang;
	}

	public void setCoinGainedMyGang(long coinGainedMyGang) {
		this.coinGainedMyGang = coinGainedMyGang;
	}

	public long getCoinGainedOppnents() {
		return coinGainedOppnents;
	}

	public void setCoinGainedOppnents(long coinGainedOppnents) {
		this.coinGainedOppnents = coinGainedOppnents;
	}

	public String getCoinGainedMyGangFormated() {
		return coinGainedMyGangFormated;
	}

	public void setCoinGainedMyGangFormated(String coinGainedMyGangFormated) {
		this.coinGainedMyGangFormated = coinGainedMyGangFormated;
	}

	public String getCoinGainedOppnentsFormated() {
		return coinGainedOppnentsFormated;
	}

	public void setCoinGainedOppnentsFormated(String coinGainedOppnentsFormated) {
		this.coinGainedOppnentsFormated = coinGainedOppnentsFormated;
	}

	public long getPointsMyGang() {
		return pointsMyGang;
	}

	public void setPointsMyGang(long pointsMyGang) {
		this.pointsMyGang = pointsMyGang;
	}

	public long getPointsOppnents() {
		return pointsOppnents;
	}

	public void setPointsOppnents(long pointsOppnents) {
		this.pointsOppnents = pointsOppnents;
	}

	public int getMyProgressbarPoints() {
		return myProgressbarPoints;
	}

	public void setMyProgressbarPoints(int myProgressbarPoints) {
		this.myProgressbarPoints = myProgressbarPoints;
	}

	public long getWinCountMyGang() {
		return winCountMyGang;
	}

	public void setWinCountMyGang(long winCountMyGang) {
		this.winCountMyGang = winCountMyGang;
	}

	public long getWinCountOppnents() {
		return winCountOppnents;
	}

	public void setWinCountOppnents(long winCountOppnents) {
		this.winCountOppnents = winCountOppnents;
	}

	public long getKillCountMyGang() {
		return killCountMyGang;
	}

	public void setKillCountMyGang(long killCountMyGang) {
		this.killCountMyGang = killCountMyGang;
	}

	public long getKillCountOppnents() {
		return killCountOppnents;
	}

	public void setKillCountOppnents(long killCountOppnents) {
		this.killCountOppnents = killCountOppnents;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getWarStartRemainingTime() {
		return warStartRemainingTime;
	}

	public void setWarStartRemainingTime(long warStartRemainingTime) {
		this.warStartRemainingTime = warStartRemainingTime;
	}

	public long getWarCompleteReamingTime() {
		return warCompleteReamingTime;
	}

	public void setWarCompleteReamingTime(long warCompleteReamingTime) {
		this.warCompleteReamingTime = warCompleteReamingTime;
	}

	public GangGroup getMyGangGroup() {
		return myGangGroup;
	}

	public void setMyGangGroup(GangGroup myGangGroup) {
		this.myGangGroup = myGangGroup;
	}

	public GangGroup getOpponentGangGroup() {
		return opponentGangGroup;
	}

	public void setOpponentGangGroup(GangGroup opponentGangGroup) {
		this.opponentGangGroup = opponentGangGroup;
	}



	public List<GangMessageInfo> getMessagesList() {
		return messagesList;
	}

	public void setMessagesList(List<GangMessageInfo> messagesList) {
		this.messagesList = messagesList;
	}
	
	
	

}
