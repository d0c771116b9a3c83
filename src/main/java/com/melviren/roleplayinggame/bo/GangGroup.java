/*
 * Mutable record of a gang group: numeric ids and counters, name and code, reputation values, and
 * lists of members, invitations, fight invitations, owned neighborhoods, messages, chat messages
 * and war history. Member and invitation lists come in two parallel forms, one typed GangInfoNew
 * and one typed GangInfo with a Gw1 suffix, and callers decide which to fill. Setters store what
 * they receive, except setName and setGangCode, which upper-case their input. List setters keep
 * the caller's list reference.
 */
package com.melviren.roleplayinggame.bo;

import java.util.List;

public class GangGroup {
	/**
	 * id, creatorID and bossID are doubles, so ids compared with == must match as exact floating
	 * values, and integers above 9007199254740992 lose precision.
	 */
	private double id;
	private String name;
	private int armyId;
	private String gangCode;
	private double creatorID;
	private double bossID;
	private int rank;
	private String respectLevel;
	private String message;
	private int currentReputation;
	private int maxReputation;
	private int time;
	/**
	 * War, cash, survival and tournament counters are doubles as well, so adding 1 at a time stays
	 * exact only up to 9007199254740992.
	 */
	private double warLostCount;
	private double warWinCount;
	private double totalCashGained;
	private double survivalWinsCount;
	private double tournamentWinsCount;
	/**
	 * Stored as int and returned as int by isEngagedInFight, despite the is prefix.
	 */
	private int engagedInFight;
	private int gangMembersCount;
	/**
	 * membersList and invitations hold GangInfoNew, while the Gw1 lists hold GangInfo; each list
	 * has its own accessors and nothing here copies entries between them.
	 */
	private List<GangInfoNew> membersList;
	private List<GangInfo> membersListGw1;
	private List<GangInfoNew> invitations;
	private List<GangInfo> invitationsGw1;
	/**
	 * Capitalized field, reached through getFightersListGw1 and setFightersListGw1.
	 */
	private List<GangInfo> FightersListGw1;
	/**
	 * List of the enclosing type, so a group can hold other groups as fight invitations; a
	 * recursive walk must guard against a group showing up in its own chain.
	 */
	private List<GangGroup> fightInvitations;
	
	private List<NeighborhoodInfo> neighborhoodsOwnedList;
	private List<GangMessageInfo> messagesList;
	private List<GangMessageInfo> chatMessagesList;
	private List<GangGroupWarsHistoryInfo> warHistoryList;
	private double survivalWarStatus;
	private String creationDate;
	private double coinsInvestedInSurvival;
	private double coinsLootedFromSurvival;
	private int gangGroupChangeNameRps;

	public double getId() {
		return id;
	}

	public void setId(double id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Upper-cases before storing, e.g. "wolves" becomes "WOLVES"; a null name throws
		// NullPointerException, and toUpperCase() follows the default locale, so the stored text
		// can vary by locale.
		this.name = name.toUpperCase();
	}

	public int getArmyId() {
		return armyId;
	}

	public void setArmyId(int armyId) {
		this.armyId = armyId;
	}

	public String getGangCode() {
		return gangCode;
	}

	public void setGangCode(String gangCode) {
		// Same upper-casing as setName, so codes are kept in one case and a null code throws
		// NullPointerException.
		this.gangCode = gangCode.toUpperCase();
	}

	public double getCreatorID() {
		return creatorID;
	}

	public void setCreatorID(double creatorID) {
		this.creatorID = creatorID;
	}

	public double getBossID() {
		return bossID;
	}

	public void setBossID(double bossID) {
		this.bossID = bossID;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getRespectLevel() {
		return respectLevel;
	}

	public void setRespectLevel(String respectLevel) {
		this.respectLevel = respectLevel;
	}

	public int getCurrentReputation() {
		return currentReputation;
	}

	public void setCurrentReputation(int currentReputation) {
		this.currentReputation = currentReputation;
	}

	public int getMaxReputation() {
		return maxReputation;
	}

	public void setMaxReputation(int maxReputation) {
		this.maxReputation = maxReputation;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public double getWarLostCount() {
		return warLostCount;
	}

	public void setWarLostCount(double warLostCount) {
		this.warLostCount = warLostCount;
	}

	public double getWarWinCount() {
		return warWinCount;
	}

	public void setWarWinCount(double warWinCount) {
		this.warWinCount = warWinCount;
	}

	public double getTotalCashGained() {
		return totalCashGained;
	}

	public void setTotalCashGained(double totalCashGained) {
		this.totalCashGained = totalCashGained;
	}

	public double getSurvivalWinsCount() {
		return survivalWinsCount;
	}

	public void setSurvivalWinsCount(double survivalWinsCount) {
		this.survivalWinsCount = survivalWinsCount;
	}

	public double getTournamentWinsCount() {
		return tournamentWinsCount;
	}

	public void setTournamentWinsCount(double tournamentWinsCount) {
		this.tournamentWinsCount = tournamentWinsCount;
	}

	public int isEngagedInFight() {
		return engagedInFight;
	}

	public void setEngagedInFight(int engagedInFight) {
		this.engagedInFight = engagedInFight;
	}

	public int getGangMembersCount() {
		return gangMembersCount;
	}

	public void setGangMembersCount(int gangMembersCount) {
		this.gangMembersCount = gangMembersCount;
	}

	public List<GangInfoNew> getInvitations() {
		return invitations;
	}

	public void setInvitations(List<GangInfoNew> invitations) {
		this.invitations = invitations;
	}

	public List<GangInfoNew> getMembersList() {
		return membersList;
	}

	public void setMembersList(List<GangInfoNew> membersList) {
		this.membersList = membersList;
	}
	
	public List<GangInfo> getInvitationsGw1() {
		return invitationsGw1;
	}

	public void setInvitationsGw1(List<GangInfo> invitationsGw1) {
		this.invitationsGw1 = invitationsGw1;
	}
	
	public List<GangInfo> getMembersListGw1() {
		return membersListGw1;
	}

	public void setMembersListGw1(List<GangInfo> membersListGw1) {
		this.membersListGw1 = membersListGw1;
	}

	public List<GangInfo> getFightersListGw1() {
		return FightersListGw1;
	}

	public void setFightersListGw1(List<GangInfo> fightersListGw1) {
		FightersListGw1 = fightersListGw1;
	}

	public List<GangGroup> getFightInvitations() {
		return fightInvitations;
	}

	public void setFightInvitations(List<GangGroup> fightInvitations) {
		this.fightInvitations = fightInvitations;
	}

	public List<GangMessageInfo> getMessagesList() {
		return messagesList;
	}

	public void setMessagesList(List<GangMessageInfo> messagesList) {
		this.messagesList = messagesList;
	}

	public List<GangMessageInfo> getChatMessagesList() {
		return chatMessagesList;
	}

	public void setChatMessagesList(List<GangMessageInfo> chatMessagesList) {
		this.chatMessagesList = chatMessagesList;
	}

	public List<NeighborhoodInfo> getNeighborhoodsOwnedList() {
		return neighborhoodsOwnedList;
	}

	public void setNeighborhoodsOwnedList(List<NeighborhoodInfo> neighborhoodsOwnedList) {
		this.neighborhoodsOwnedList = neighborhoodsOwnedList;
	}

	public List<GangGroupWarsHistoryInfo> getWarHistoryList() {
		return warHistoryList;
	}

	public void setWarHistoryList(List<GangGroupWarsHistoryInfo> warHistoryList) {
		this.warHistoryList = warHistoryList;
	}

	public double getCoinsInvestedInSurvival() {
		return coinsInvestedInSurvival;
	}

	public void setCoinsInvestedInSurvival(double coinsInvestedInSurvival) {
		this.coinsInvestedInSurvival = coinsInvestedInSurvival;
	}

	public int getGangGroupChangeNameRps() {
		return gangGroupChangeNameRps;
	}

	public void setGangGroupChangeNameRps(int gangGroupChangeNameRps) {
		this.gangGroupChangeNameRps = gangGroupChangeNameRps;
	}

}
