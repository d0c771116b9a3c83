/*
 * Result of one fight: points, a result string, damage dealt each way, experience, cash, kill and
 * death counts, level progress, bounty, dead and hospitalized markers, consumed weapons on both
 * sides, skill points and power-up details. Most fields have no access modifier, so classes in the
 * same package can read and write them directly as well as through the accessors. Gang data can be
 * carried in two shapes, GangInfoNew and GangInfo, each with its own getter and setter.
 */
package com.melviren.roleplayinggame.bo;

import java.util.List;

public class FightResultInfo {

	/**
	 * Package-private like every field here except gangInfoGW1, which is the only one limited to
	 * its accessors.
	 */
	int points;

	String result;

	/**
	 * Set independently of gangInfoGW1; nothing here keeps the two in step, and either can be
	 * null.
	 */
	GangInfoNew gangInfo;
	
	private GangInfo gangInfoGW1;

	int damageToUser;

	int damageToTarget;

	int experienceGained;

	int cashGained;

	int deathCount;

	int killCount;

	int gangLevel;

	int bountyStatus;

	int levelExp;

	int levelMaxExp;

	/**
	 * An int rather than a boolean, returned as int by getIsDead; isHospitalized works the same
	 * way, so callers compare values instead of testing truth.
	 */
	int isDead;

	int isHospitalized;

	/**
	 * Separate lists for the attacking and defending sides; both start null and the setters keep
	 * the caller's reference.
	 */
	List<WeaponInfo> consumableAttackers;
	List<WeaponInfo> consumableDefencers;
	
	int skillPoints;

	/**
	 * powerupstatus, powerupweaponid and powerupreason are set separately, and the class does not
	 * tie the weapon id or reason to the status flag.
	 */
	boolean powerupstatus;

	int powerupweaponid;

	String powerupreason;
	
	/**
	 * Read by isAttackboost and written by setattackboost, the one setter here with a lower-case
	 * name after set.
	 */
	boolean isattackboost;
	
	String description;

	public GangInfoNew getGangInfo() {
		return gangInfo;
	}

	public void setGangInfo(GangInfoNew gangInfo) {
		this.gangInfo = gangInfo;
	}

	public int getDamageToUser() {
		return damageToUser;
	}

	public void setDamageToUser(int damageToUser) {
		this.damageToUser = damageToUser;
	}

	public int getExperienceGained() {
		return experienceGained;
	}

	public void setExperienceGained(int experienceGained) {
		this.experienceGained = experienceGained;
	}

	public int getCashGained() {
		return cashGained;
	}

	public void setCashGained(int cashGained) {
		this.cashGained = cashGained;
	}

	public int getDeathCount() {
		return deathCount;
	}

	public void setDeathCount(int deathCount) {
		this.deathCount = deathCount;
	}

	public int getKillCount() {
		return killCount;
	}

	public void setKillCount(int killCount) {
		this.killCount = killCount;
	}

	public int getGangLevel() {
		return gangLevel;
	}

	public void setGangLevel(int gangLevel) {
		this.gangLevel = gangLevel;
	}

	public int getLevelExp() {
		return levelExp;
	}

	public void setLevelExp(int levelExp) {
		this.levelExp = levelExp;
	}

	public int getLevelMaxExp() {
		return levelMaxExp;
	}

	public void setLevelMaxExp(int levelMaxExp) {
		this.levelMaxExp = levelMaxExp;
	}

	public int getSkillPoints() {
		return skillPoints;
	}

	public void setSkillPoints(int skillPoints) {
		this.skillPoints = skillPoints;
	}

	public boolean isPowerupstatus() {
		return powerupstatus;
	}

	public void setPowerupstatus(boolean powerupstatus) {
		this.powerupstatus = powerupstatus;
	}

	public int getPowerupweaponid() {
		return powerupweaponid;
	}

	public void setPowerupweaponid(int powerupweaponid) {
		this.powerupweaponid = powerupweaponid;
	}

	public String getPowerupreason() {
		return powerupreason;
	}

	public void setPowerupreason(String powerupreason) {
		this.powerupreason = powerupreason;
	}

	public int getDamageToTarget() {
		return damageToTarget;
	}

	public void setDamageToTarget(int damageToTarget) {
		this.damageToTarget = damageToTarget;
	}

	public int getBountyStatus() {
		return bountyStatus;
	}

	public void setBountyStatus(int bountyStatus) {
		this.bountyStatus = bountyStatus;
	}

	public int getIsDead() {
		return isDead;
	}

	public void setIsDead(int isDead) {
		this.isDead = isDead;
	}

	public int getIsHospitalized() {
		return isHospitalized;
	}

	public void setIsHospitalized(int isHospitalized) {
		this.isHospitalized = isHospitalized;
	}

	public List<WeaponInfo> getConsumableAttackers() {
		return consumableAttackers;
	}

	public void setConsumableAttackers(List<WeaponInfo> consumableAttackers) {
		this.consumableAttackers = consumableAttackers;
	}

	public List<WeaponInfo> getConsumableDefencers() {
		return consumableDefencers;
	}

	public void setConsumableDefencers(List<WeaponInfo> consumableDefencers) {
		this.consumableDefencers = consumableDefencers;
	}
	
	public boolean isAttackboost(){
		return isattackboost;
	}
	
	public void setattackboost(boolean isattackboost){
		this.isattackboost=isattackboost;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public GangInfo getGangInfoGW1() {
		return gangInfoGW1;
	}

	public void setGangInfoGW1(GangInfo gangInfoGW1) {
		this.gangInfoGW1 = gangInfoGW1;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

}
