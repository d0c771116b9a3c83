/*
 * Gathers a user's attack and defence, each split into four separate contributions (level-ups,
 * gained weapons, purchased weapons, trophies), along with a table of power packs and a list of
 * bot opponents. No totals are computed here, so a caller wanting overall attack or defence must
 * add the four parts itself. The two collection fields stay null until their setters run. The
 * getters hand back the stored references, so changes made through them are seen by every holder
 * of this object.
 */
package com.melviren.roleplayinggame.bo;

import com.melviren.roleplayinggame.dao.ArenaPlayerInfo;

import java.util.Hashtable;
import java.util.List;

public class UserPowerInfo {
	private int levelUpAttack;
	private int gainedWeaponAttack;
	private int purchasedWeaponAttack;
	private int trophyAttack;
	
	private int levelUpDefense;
	private int gainedWeaponDefense;
	private int purchasedWeaponDefense;
	private int trophyDefense;
	
	/**
	 * A Hashtable, so single put and get calls are synchronized; the Long keys are chosen by
	 * whoever fills it.
	 */
	private Hashtable<Long,WeaponInfo> powerPackList;
		
	/**
	 * Holds arena participants from the dao package, reusing the same type that describes human
	 * players.
	 */
	private List<ArenaPlayerInfo> botPlayers;
	

	public int getLevelUpAttack() {
		return levelUpAttack;
	}
	public void setLevelUpAttack(int levelUpAttack) {
		this.levelUpAttack = levelUpAttack;
	}
	public int getGainedWeaponAttack() {
		return gainedWeaponAttack;
	}
	public void setGainedWeaponAttack(int gainedWeaponAttack) {
		this.gainedWeaponAttack = gainedWeaponAttack;
	}
	public int getPurchasedWeaponAttack() {
		return purchasedWeaponAttack;
	}
	public void setPurchasedWeaponAttack(int purchasedWeaponAttack) {
		this.purchasedWeaponAttack = purchasedWeaponAttack;
	}
	public int getTrophyAttack() {
		return trophyAttack;
	}
	public void setTrophyAttack(int trophyAttack) {
		this.trophyAttack = trophyAttack;
	}
	public int getLevelUpDefense() {
		return levelUpDefense;
	}
	public void setLevelUpDefense(int levelUpDefense) {
		this.levelUpDefense = levelUpDefense;
	}
	public int getGainedWeaponDefense() {
		return gainedWeaponDefense;
	}
	public void setGainedWeaponDefense(int gainedWeaponDefense) {
		this.gainedWeaponDefense = gainedWeaponDefense;
	}
	public int getPurchasedWeaponDefense() {
		return purchasedWeaponDefense;
	}
	public void setPurchasedWeaponDefense(int purchasedWeaponDefense) {
		this.purchasedWeaponDefense = purchasedWeaponDefense;
	}
	public int getTrophyDefense() {
		return trophyDefense;
	}
	public void setTrophyDefense(int trophyDefense) {
		this.trophyDefense = trophyDefense;
	}
	public Hashtable<Long, WeaponInfo> getPowerPackList() {
		return powerPackList;
	}
	public void setPowerPackList(Hashtable<Long, WeaponInfo> powerPackList) {
		this.powerPackList = powerPackList;
	}
	public List<ArenaPlayerInfo> getBotPlayers() {
		return botPlayers;
	}
	public void setBotPlayers(List<ArenaPlayerInfo> botPlayers) {
		this.botPlayers = botPlayers;
	}
	
	
	
}
