/*
 * Gathers one player's state changes for a sync: cash deltas, energy, health, stamina, stats,
 * experience, factory collection and trade gains. It also holds the per-job and per-training
 * records that render themselves to XML. Scalar fields start at zero or false. The trade lists,
 * job and training holders and the power-up map start empty, while weaponsList, propertiesList and
 * syncJobInfoList stay null until set. Each instance gets a random UUID unless a caller replaces
 * it. Several getters hand back the internal collections, so callers mutate this object's state
 * directly.
 */
package com.melviren.roleplayinggame.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class SyncInfo implements Serializable {
	private static final long serialVersionUID = -94913138896523308L;
	/**
	 * Generated once per instance at construction. Two SyncInfo objects therefore differ in id
	 * unless setSyncId copies one into the other.
	 */
	private UUID syncId = UUID.randomUUID();
	private long gangId = 0;
	private int fightsWon;
	private int fightsLost;
	private int numberOfJobs;
	/**
	 * The cash deltas are stored independently; nothing here sums them into cashInHand.
	 */
	private double cashInHand = 0;
	private double jobCashDelta = 0;
	private double propertyCashDelta = 0;
	private double weaponCashDelta = 0;
	private int currentEnergy = 0;
	private int maxEnergy = 0;
	private int energyDelta = 0;
	private int currentHealth = 0;
	private int maxHealth = 0;
	private int healthDelta = 0;
	private int currentStamina = 0;
	private int maxStamina = 0;
	private int attackStrength = 0;
	private int defenceStrength = 0;
	private long experiencePoints = 0;
	private int skillPoints = 0;
	/**
	 * These two lists start null, unlike the trade lists below, so callers must check or set them
	 * before iterating.
	 */
	private List<WeaponInfo> weaponsList;
	private List<PropertyInfo> propertiesList;
	private long cashFlow = 0;
	private double income = 0;
	private double upkeep = 0;
	private int respectPoints = 0;
	/**
	 * This is an int rather than a boolean, and its getter returns the raw value.
	 */
	private int isFactoryCollect = 0;
	private long factorPropertyId = 0;
	private int factoryWeaponCount = 0;
	private long factoryWeaponId = 0;
	private int likeRP = 0;
	private boolean isMercTrainingComplete = false;
	private int hoursConsumed = 0;
	private boolean isChanged = false;

	private boolean isNeedToSync = false;

	// extra parameters for trading
	public List<SyncWeaponInfo> tradeWeapon = new ArrayList<SyncWeaponInfo>();
	/**
	 * This public list is the same object returned by getProperty, so writes through either path
	 * are shared.
	 */
	public List<SyncPropertyInfo> tradeProperty = new ArrayList<SyncPropertyInfo>();

	/**
	 * Created eagerly so getSyncJobs returns a usable empty holder unless setSyncJobs replaces it
	 * with null.
	 */
	public SyncJobsPerformed syncJobs = new SyncJobsPerformed();

	public SyncTrainingsPerformed syncTrainingsPerformed = new SyncTrainingsPerformed();

	private double halloweenJobCash = 0;
	private int halloweenJobsCount = 0;
	/**
	 * Stays null until setSyncJobInfoList is called.
	 */
	private List<SyncJobInfo> syncJobInfoList;
	private int jobMasteredCount;
	
	/**
	 * Sets jobMasteredCount to 0, the same value an int field already has. All other fields take
	 * their declared initializers.
	 */
	public SyncInfo() {
		setJobMasteredCount(0);
	}

	public UUID getSyncId() {
		return syncId;
	}

	public long getGangId() {
		return gangId;
	}

	public void setGangId(long gangId) {
		this.gangId = gangId;
	}

	/**
	 * Replaces the random id assigned at construction.
	 */
	public void setSyncId(UUID newId) {
		syncId = newId;
	}

	public int getNumberOfJobs() {
		return numberOfJobs;
	}

	public void setFightsWon(int fightsWon) {
		this.fightsWon = fightsWon;
	}

	public int getFightsWon() {
		return fightsWon;
	}

	public void setFightsLost(int fightsLost) {
		this.fightsLost = fightsLost;
	}

	public int getFightsLost() {
		return fightsLost;
	}

	public void setNumberOfJobs(int numberOfJobs) {
		this.numberOfJobs = numberOfJobs;
	}

	public double getJobCashDelta() {
		return jobCashDelta;
	}

	public void setJobCashDelta(double jobCashDelta) {
		this.jobCashDelta = jobCashDelta;
	}

	public double getPropertyCashDelta() {
		return propertyCashDelta;
	}

	public void setPropertyCashDelta(double propertyCashDelta) {
		this.propertyCashDelta = propertyCashDelta;
	}

	public double getWeaponCashDelta() {
		return weaponCashDelta;
	}

	public void setWeaponCashDelta(double weaponCashDelta) {
		this.weaponCashDelta = weaponCashDelta;
	}

	public double getCashInHand() {
		return cashInHand;
	}

	public void setCashInHand(double cashInHand) {
		this.cashInHand = cashInHand;
	}

	public int getCurrentEnergy() {
		return currentEnergy;
	}

	public void setCurrentEnergy(int currentEnergy) {
		this.currentEnergy = currentEnergy;
	}

	/**
	 * Reads energyDelta; the accessor pair is spelled Delat, and callers must use that spelling.
	 */
	public int getEnergyDelat() {
		return energyDelta;
	}

	public void setEnergyDelat(int energyDelta) {
		this.energyDelta = energyDelta;
	}

	public int getMaxEnergy() {
		return maxEnergy;
	}

	public void setMaxEnergy(int maxEnergy) {
		this.maxEnergy = maxEnergy;
	}

	public int getCurrentHealth() {
		return currentHealth;
	}

	public void setCurrentHealth(int currentHealth) {
		this.currentHealth = currentHealth;
	}

	public int getMaxHealth() {
		return maxHealth;
	}

	public void setMaxHealth(int maxHealth) {
		this.maxHealth = maxHealth;
	}

	public int getHealthDelta() {
		return healthDelta;
	}

	public void setHealthDelta(int health) {
		this.healthDelta = health;
	}

	public int getCurrentStamina() {
		return currentStamina;
	}

	public void setCurrentStamina(int stamina) {
		this.currentStamina = stamina;
	}

	public int getMaxStamina() {
		return maxStamina;
	}

	public void setMaxStamina(int maxStamina) {
		this.maxStamina = maxStamina;
	}

	public int getAttackStrength() {
		return attackStrength;
	}

	public void setAttackStrength(int attackStrength) {
		this.attackStrength = attackStrength;
	}

	public int getDefenceStrength() {
		return defenceStrength;
	}

	public void setDefenceStrength(int defenceStrength) {
		this.defenceStrength = defenceStrength;
	}

	public long getExperiencePoints() {
		return experiencePoints;
	}

	public void setExperiencePoints(long experiencePoints) {
		this.experiencePoints = experiencePoints;
	}

	public int getSkillPoints() {
		return skillPoints;
	}

	public void setSkillPoints(int skillPoints) {
		this.skillPoints = skillPoints;
	}

	public List<WeaponInfo> getWeaponsList() {
		return weaponsList;
	}

	

	public List<PropertyInfo> getPropertiesList() {
		return propertiesList;
	}

	public void setPropertiesList(List<PropertyInfo> propertiesList) {
		this.propertiesList = propertiesList;
	}

	public void setWeaponsList(List<WeaponInfo> weaponsList) {
		this.weaponsList = weaponsList;
	}

	public double getIncome() {
		return income;
	}

	public void setIncome(double income) {
		this.income = income;
	}

	public double getUpkeep() {
		return upkeep;
	}

	public void setUpkeep(double upkeep) {
		this.upkeep = upkeep;
	}

	/**
	 * cashFlow is declared long, so the value widens to double on return.
	 */
	public double getCashFlow() {
		return cashFlow;
	}

	/**
	 * isChanged defaults to false and changes only through this setter.
	 */
	public void setIsChanged(boolean ischanged) {
		this.isChanged = ischanged;

	}

	public boolean getIsChanged() {
		return isChanged;
	}

	/**
	 * @return the hour
	 */
	public int getHourConsumed() {
		// Returns hoursConsumed, although the accessor names use Hour.
		return hoursConsumed;
	}

	/**
	 * @param hour
	 *            the hour to set
	 */
	public void setHourConsumed(int hour) {
		this.hoursConsumed = hour;
	}

	public int getRespectPoints() {
		return respectPoints;
	}

	public void setRespectPoints(int respectPoints) {
		this.respectPoints = respectPoints;
	}

	/**
	 * @return the isFactoryCollect
	 */
	public int getIsFactoryCollect() {
		return isFactoryCollect;
	}

	/**
	 * @param isFactoryCollect
	 *            the isFactoryCollect to set
	 */
	public void setIsFactoryCollect(int isFactoryCollect) {
		this.isFactoryCollect = isFactoryCollect;
	}

	/**
	 * @return the factorPropertyId
	 */
	public long getFactorPropertyId() {
		return factorPropertyId;
	}

	/**
	 * @param factorPropertyId
	 *            the factorPropertyId to set
	 */
	public void setFactorPropertyId(long factorPropertyId) {
		this.factorPropertyId = factorPropertyId;
	}

	/**
	 * @return the factoryWeaponCount
	 */
	public int getFactoryWeaponCount() {
		return factoryWeaponCount;
	}

	/**
	 * @param factoryWeaponCount
	 *            the factoryWeaponCount to set
	 */
	public void setFactoryWeaponCount(int factoryWeaponCount) {
		this.factoryWeaponCount = factoryWeaponCount;
	}

	/**
	 * @return the factoryWeaponId
	 */
	public long getFactoryWeaponId() {
		return factoryWeaponId;
	}

	/**
	 * @param factoryWeaponId
	 *            the factoryWeaponId to set
	 */
	public void setFactoryWeaponId(long factoryWeaponId) {
		this.factoryWeaponId = factoryWeaponId;
	}

	public int getLikeRP() {
		return likeRP;
	}

	public void setLikeRP(int likeRP) {
		this.likeRP = likeRP;
	}

	public boolean isMercTrainingComplete() {
		return isMercTrainingComplete;
	}

	public void setMercTrainingComplete(boolean isMercTrainingComplete) {
		this.isMercTrainingComplete = isMercTrainingComplete;
	}

	// setter getter for trade weapon sync
	public void setWeaponGained(SyncWeaponInfo weapon) {
		// Appends rather than replaces. Each call adds one entry, duplicates are kept and list
		// order follows call order.
		tradeWeapon.add(weapon);
	}

	public List<SyncWeaponInfo> getWeaponGained() {
		// Returns the live tradeWeapon list, so changes by the caller affect this object.
		return tradeWeapon;
	}

	// setter getter for trade weapon sync ends

	// setter getter for trade property sync
	public void setProperty(SyncPropertyInfo property) {
		// The getId result is not used. A null argument throws NullPointerException here, so
		// nothing is added.
		property.getId();
		tradeProperty.add(property);
	}

	/**
	 * Returns the live tradeProperty list, not a copy.
	 */
	public List<SyncPropertyInfo> getProperty() {
		return tradeProperty;
	}

	// setter getter for trade property ends

	public double getHalloweenJobCash() {
		return halloweenJobCash;
	}

	public int getHalloweenJobsCount() {
		return halloweenJobsCount;
	}

	public void setHalloweenJobCash(double cash) {
		this.halloweenJobCash = cash;
	}

	public void setHalloweenJobsCount(int count) {
		this.halloweenJobsCount = count;
	}

	public List<SyncJobInfo> getSyncJobInfoList() {
		return syncJobInfoList;
	}

	public void setSyncJobInfoList(List<SyncJobInfo> syncJobInfoList) {
		this.syncJobInfoList = syncJobInfoList;
	}

	public SyncJobsPerformed getSyncJobs() {
		return syncJobs;
	}

	public void setSyncJobs(SyncJobsPerformed syncJobs) {
		this.syncJobs = syncJobs;
	}

	public SyncTrainingsPerformed getSyncTrainingsPerformed() {
		return syncTrainingsPerformed;
	}

	public void setSyncTrainingsPerformed(SyncTrainingsPerformed syncTrainingsPerformed) {
		this.syncTrainingsPerformed = syncTrainingsPerformed;
	}

	/**
	 * Starts as an empty map keyed by String. The setter swaps in the caller's map, and later
	 * changes to that map show through this object.
	 */
	private HashMap<String, PowerUpPackInfo> usedPowerUpPacks = new HashMap<String, PowerUpPackInfo>();

	public HashMap<String, PowerUpPackInfo> getUsedPowerUpPacks() {
		return usedPowerUpPacks;
	}

	public void setUsedPowerUpPacks(HashMap<String, PowerUpPackInfo> usedPowerUpPacks) {
		this.usedPowerUpPacks = usedPowerUpPacks;
	}
	/**
	 * Plain setter; the constructor calls it to start the count at 0.
	 */
	public void setJobMasteredCount(int jobMasteredCount) {
		this.jobMasteredCount = jobMasteredCount;
	}
	public int getJobMasteredCount() {
		return jobMasteredCount;
	}
	
}
