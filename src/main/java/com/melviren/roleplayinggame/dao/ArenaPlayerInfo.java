/*
 * Holds one arena participant's state: identity, combat stats, health, the bot, host and alive
 * flags, score and position, plus two lists of power packs. Most members are plain accessors. The
 * exceptions are the health setter, which floors values at 0, and the two power-pack setters,
 * which change lazily created lists instead of replacing them. setPowerUpPackInfo treats its list
 * as a queue, appending new packs and dropping the oldest on request, while setUsedPowerPack keeps
 * each pack id at most once. Both of those setters swallow any exception silently.
 */
package com.melviren.roleplayinggame.dao;

import com.melviren.roleplayinggame.bo.WeaponInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ArenaPlayerInfo implements Serializable {

	private static final long serialVersionUID = 8121527087954385498L;
	
	private String Id;
	private String name;
	private String imageUrl;
	private int attack;
	private int defense;
	private int arenaHealth;
	private int arenaStemina;
	private int maxHealth;
	private int currentHealth;
	private boolean isBot;
	private boolean alive;
	private boolean host;
	private String defficulty;
	private int score;
	private int position;
	/**
	 * Null until the first setUsedPowerPack call, which creates it.
	 */
	private ArrayList<WeaponInfo> usedPowerPack;
	private boolean powerUpEnable;
	/**
	 * Null until the first non-null pack is added, so getPowerUpPackInfo can return null.
	 */
	private ArrayList<WeaponInfo> pu_packInfo;
	private int powerUpType;
	private int powerUpTime;
	private int respect;
	private int experience;
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public int getAttack() {
		return attack;
	}
	public void setAttack(int attack) {
		this.attack = attack;
	}
	public int getDefense() {
		return defense;
	}
	public void setDefense(int defense) {
		this.defense = defense;
	}
	public int getArenaHealth() {
		return arenaHealth;
	}
	public void setArenaHealth(int arenaHealth) {
		this.arenaHealth = arenaHealth;
	}
	public int getCurrentHealth() {
		return currentHealth;
	}
	public void setCurrentHealth(int currentHealth) {
		// Clamps at zero, so setting -15 stores 0; there is no upper cap against maxHealth.
		if (currentHealth <= 0) {
            this.currentHealth = 0;
        } else {
            this.currentHealth = currentHealth;
        }
	}
	public int getMaxHealth() {
		return maxHealth;
	}
	public void setMaxHealth(int maxHealth) {
		this.maxHealth = maxHealth;
	}
	public int getArenaStemina() {
		return arenaStemina;
	}
	public void setArenaStemina(int arenaStemina) {
		this.arenaStemina = arenaStemina;
	}
	public boolean isAlive() {
		return alive;
	}
	public void setAlive(boolean alive) {
		this.alive = alive;
	}
	public String getDefficulty() {
		return defficulty;
	}
	public void setDefficulty(String defficulty) {
		this.defficulty = defficulty;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public boolean isPowerUpEnable() {
		return powerUpEnable;
	}
	public void setPowerUpEnable(boolean powerUpEnable) {
		this.powerUpEnable = powerUpEnable;
	}
	public ArrayList<WeaponInfo> getPowerUpPackInfo() {
		return pu_packInfo;
	}
	/**
	 * Three cases: a null pack with add false removes the oldest entry at index 0 if there is one;
	 * a non-null pack is appended whatever add is; a null pack with add true does nothing.
	 */
	public void setPowerUpPackInfo(WeaponInfo pu_packInf, boolean add) {
		try {
			if (pu_packInf == null && !add) {
	            if (this.pu_packInfo != null && this.pu_packInfo.size() > 0) {
	                this.pu_packInfo.remove(0);
	            }
	        }
	        if (pu_packInf != null) {
	            if (this.pu_packInfo == null) {
	            	this.pu_packInfo = new ArrayList<WeaponInfo>();
	            }
	            this.pu_packInfo.add(pu_packInf);
	        }
		} catch (Exception ex) {
			
		}
	}
	public int getPowerUpType() {
		return powerUpType;
	}
	public void setPowerUpType(int powerUpType) {
		this.powerUpType = powerUpType;
	}
	public int getPowerUpTime() {
		return powerUpTime;
	}
	public void setPowerUpTime(int powerUpTime) {
		this.powerUpTime = powerUpTime;
	}
	public int getRespect() {
		return respect;
	}
	public void setRespect(int respect) {
		this.respect = respect;
	}
	public boolean isBot() {
		return isBot;
	}
	public void setBot(boolean isBot) {
		this.isBot = isBot;
	}
	public boolean isHost() {
		return host;
	}
	public void setHost(boolean host) {
		this.host = host;
	}
	
	public ArrayList<WeaponInfo> getUsedPowerPack() {
		return usedPowerPack;
	}
	public void setUsedPowerPack(WeaponInfo usedPowerPac) {
		try {
			// The list is created even when the argument is null, so after any call the getter
			// returns a non-null list.
			if (this.usedPowerPack == null) {
	            this.usedPowerPack = new ArrayList<WeaponInfo>();

	        }
	        if (usedPowerPac != null) {
	            for (int i = 0; i < this.usedPowerPack.size(); i++) {
	                // A pack whose id is already present is skipped, so adding the same id twice
	                // leaves a single entry.
	                if (usedPowerPac.getId() == this.usedPowerPack.get(i).getId()) {
	                    return;
	                }
	            }
	            this.usedPowerPack.add(usedPowerPac);
	        }
		} catch (Exception ex) {
			
		}
	}
}
