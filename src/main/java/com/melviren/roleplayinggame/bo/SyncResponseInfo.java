/*
 * Holds the result of a sync: a status string, a failure reason, and the player's cash, income,
 * upkeep, current energy, health and stamina, fight and kill tallies, skill points, experience,
 * attack and defence totals, trophies and power-up packs. Most fields have a getter and setter.
 * The job count, the four attack and defence values and the trophy list have only getters, so
 * through this class they keep whatever they held when the object was built. The list and map are
 * stored and returned as the same references.
 */
package com.melviren.roleplayinggame.bo;

import java.util.HashMap;
import java.util.List;

/**
 * The server's answer to a sync: its status (or failure reason) and the player's stats as the server
 * now holds them.
 */
public class SyncResponseInfo {

	/**
	 * Paired with reason, which carries the explanation when the status is not a success.
	 */
	private String status;
	private String reason;
	/**
	 * Money amounts are doubles; counts are ints; experience and attack or defence totals are
	 * longs.
	 */
	private double cashInHand;
	private double income;
	private double upkeep;
	private int currentEnergy;
	private int currentHealth;
	private int currentStamina;
	private int deathCount;
	private int killCount;
	private int fightsLost;
	private int fightsWon;
	private int skillPoints;
	/**
	 * Read-only through this class: it has a getter but no setter.
	 */
	private int jobsCompletedCount;
	private long experiencePoints;
	/**
	 * The four attack and defence totals here are read-only through this class: each has a getter
	 * but no setter.
	 */
	private long specialAttack;
	private long specialDefence;
	private long weaponAttack;
	private long weaponDefence;
	/**
	 * Null unless filled; the getter hands out the list itself, so a caller's changes alter this
	 * object.
	 */
	private List<TrophyBO> objResponseTrophy;
	/**
	 * Keyed by a string; the setter stores the given map and the getter returns that same
	 * instance.
	 */
	private HashMap<String, PowerUpPackInfo> powerupPacks;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public double getCashInHand() {
		return cashInHand;
	}

	public void setCashInHand(double cashInHand) {
		this.cashInHand = cashInHand;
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

	public int getCurrentEnergy() {
		return currentEnergy;
	}

	public void setCurrentEnergy(int currentEnergy) {
		this.currentEnergy = currentEnergy;
	}

	public int getCurrentHealth() {
		return currentHealth;
	}

	public void setCurrentHealth(int currentHealth) {
		this.currentHealth = currentHealth;
	}

	public int getCurrentStamina() {
		return currentStamina;
	}

	public void setCurrentStamina(int currentStamina) {
		this.currentStamina = currentStamina;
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

	public int getFightsLost() {
		return fightsLost;
	}

	public void setFightsLost(int fightsLost) {
		this.fightsLost = fightsLost;
	}

	public int getFightsWon() {
		return fightsWon;
	}

	public void setFightsWon(int fightsWon) {
		this.fightsWon = fightsWon;
	}

	public int getSkillPoints() {
		return skillPoints;
	}

	public void setSkillPoints(int skillPoints) {
		this.skillPoints = skillPoints;
	}

	public int getJobsCompletedCount() {
		return jobsCompletedCount;
	}

	public long getExperiencePoints() {
		return experiencePoints;
	}

	public void setExperiencePoints(long experiencePoints) {
		this.experiencePoints = experiencePoints;
	}

	public long getSpecialAttack() {
		return specialAttack;
	}

	public long getSpecialDefence() {
		return specialDefence;
	}

	public long getWeaponAttack() {
		return weaponAttack;
	}

	public long getWeaponDefence() {
		return weaponDefence;
	}

	public List<TrophyBO> getObjResponseTrophy() {
		return objResponseTrophy;
	}

	public HashMap<String, PowerUpPackInfo> getPowerupPacks() {
		return powerupPacks;
	}

	public void setPowerupPacks(HashMap<String, PowerUpPackInfo> powerupPacks) {
		this.powerupPacks = powerupPacks;
	}
}
