/*
 * One job's requirements (level, energy, gangsters, weapons, properties, a prior job), rewards
 * (payout, experience, a weapon, mastery) and mastery values, plus category and item-chance data.
 * Values are only stored. The two has-required flags are whatever the caller last set, not
 * computed from the required lists. Serializing an instance writes the nested weapon and property
 * objects as part of the same graph.
 */
package com.melviren.roleplayinggame.bo;

import java.io.Serializable;
import java.util.List;

public class JobInfo implements Serializable {
	/**
	 * A fixed stream version. Keep it when adding compatible fields so previously serialized
	 * JobInfo objects still deserialize.
	 */
	private static final long serialVersionUID = -55997124047131363L;
	/**
	 * A long, while requiredJobId and categoryId are ints. Comparing requiredJobId with another
	 * job's id widens safely, but storing an id above Integer.MAX_VALUE as requiredJobId needs a
	 * narrowing cast that wraps.
	 */
	private long id;

	private String name;

	private double payout;

	private int levelRequired;

	private int energyRequired;

	private int gangstersRequired;

	/**
	 * Not derived from weaponsRequired; a job with a null or empty list still reports whatever
	 * flag was set.
	 */
	private boolean hasRequiredWeapons;

	/**
	 * When an instance is serialized, this list and each of its elements, like weaponGained and
	 * propertiesRequired, must be Serializable, or writeObject throws NotSerializableException.
	 */
	private List<WeaponInfo> weaponsRequired;

	private int experienceGained;

	private WeaponInfo weaponGained;

	private boolean hasRequiredProperties;

	private List<PropertyInfo> propertiesRequired;

	/**
	 * maxMastery, masteryGained and achievedMastery are separate ints. Nothing caps one by
	 * another, e.g. setAchievedMastery(120) with maxMastery 100 is stored as 120.
	 */
	private int maxMastery;

	private int masteryGained;

	/**
	 * An int alongside the double payout; nothing here applies it to payout.
	 */
	private int payoutInc;

	private int achievedMastery;

	private int requiredJobId;
	private boolean uiUpdated;
	private int categoryId;
	
	/**
	 * No range is checked, so values outside any percentage range are stored as given.
	 */
	private int itemChance;
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPayout() {
		return payout;
	}

	public void setPayout(double payout) {
		this.payout = payout;
	}

	public int getLevelRequired() {
		return levelRequired;
	}

	public void setLevelRequired(int levelRequired) {
		this.levelRequired = levelRequired;
	}

	public int getEnergyRequired() {
		return energyRequired;
	}

	public void setEnergyRequired(int energyRequired) {
		this.energyRequired = energyRequired;
	}

	public int getGangstersRequired() {
		return gangstersRequired;
	}

	public void setGangstersRequired(int gangstersRequired) {
		this.gangstersRequired = gangstersRequired;
	}

	/**
	 * Named has… rather than get… or is…, so JavaBeans introspection pairs no getter with
	 * setHasRequiredWeapons; the same holds for hasRequiredProperties.
	 */
	public boolean hasRequiredWeapons() {
		return hasRequiredWeapons;
	}

	public void setHasRequiredWeapons(boolean hasRequiredWeapons) {
		this.hasRequiredWeapons = hasRequiredWeapons;
	}

	public List<WeaponInfo> getWeaponsRequired() {
		return weaponsRequired;
	}

	public void setWeaponsRequired(List<WeaponInfo> weaponsRequired) {
		this.weaponsRequired = weaponsRequired;
	}

	public int getExperienceGained() {
		return experienceGained;
	}

	public void setExperienceGained(int experienceGained) {
		this.experienceGained = experienceGained;
	}

	public WeaponInfo getWeaponGained() {
		return weaponGained;
	}

	public void setWeaponGained(WeaponInfo weaponGained) {
		this.weaponGained = weaponGained;
	}

	public boolean hasRequiredProperties() {
		return hasRequiredProperties;
	}

	public void setHasRequiredProperties(boolean hasRequiredProperties) {
		this.hasRequiredProperties = hasRequiredProperties;
	}

	public List<PropertyInfo> getPropertiesRequired() {
		return propertiesRequired;
	}

	public void setPropertiesRequired(List<PropertyInfo> propertiesRequired) {
		this.propertiesRequired = propertiesRequired;
	}

	public int getMaxMastery() {
		return maxMastery;
	}

	public void setMaxMastery(int maxMastery) {
		this.maxMastery = maxMastery;
	}

	public int getMasteryGained() {
		return masteryGained;
	}

	public void setMasteryGained(int masteryGained) {
		this.masteryGained = masteryGained;
	}

	public int getPayoutInc() {
		return payoutInc;
	}

	public void setPayoutInc(int payoutInc) {
		this.payoutInc = payoutInc;
	}

	public int getAchievedMastery() {
		return achievedMastery;
	}

	public void setAchievedMastery(int achievedMastery) {
		this.achievedMastery = achievedMastery;
	}

	public int getRequiredJobId() {
		return requiredJobId;
	}

	public void setRequiredJobId(int requiredJobId) {
		this.requiredJobId = requiredJobId;
	}

	public boolean isUiUpdated() {
		return uiUpdated;
	}

	public void setUiUpdated(boolean uiUpdated) {
		this.uiUpdated = uiUpdated;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
		
	}

	public int getCategoryId()
	{
		return categoryId;
	}

	public int getItemChance() {
		return itemChance;
	}

	public void setItemChance(int itemChance) {
		this.itemChance = itemChance;
	}

}
