/*
 * Result of an arena round for one player: position, current health and stamina, score, arena
 * experience gained and the power-up packs consumed. Values arrive through the constructor and can
 * be replaced later by the underscore-named setters.
 */
package com.melviren.roleplayinggame.bo;

import java.util.List;

public class ArenaResultBO {

	private int position;
	private int currentStamina;
	private int currentHealth;
	private int scores;
	private int arenaGainedXp;
	/**
	 * Public and also reachable through getPowerupConsuemArena and setPowerupConsuemArena; the
	 * constructor and setter keep the caller's list reference, so later changes to that list show
	 * here.
	 */
	public List<PowerUpPackInfo> PowerupConsumedArena;

	/**
	 * Health comes before stamina in the parameters, the reverse of the field order, so swapping
	 * the two arguments compiles silently.
	 */
	public ArenaResultBO(int pos, int health, int stam, int score,
			int arenaXp, List<PowerUpPackInfo> PowerupConsumed) {

		position = pos;
		currentStamina = stam;
		currentHealth = health;
		scores = score;
		arenaGainedXp = arenaXp;
		PowerupConsumedArena = PowerupConsumed;
	}

	public List<PowerUpPackInfo> getPowerupConsuemArena() {
		return PowerupConsumedArena;
	}

	public void setPowerupConsuemArena(
			List<PowerUpPackInfo> powerupConsuemArena) {
		PowerupConsumedArena = powerupConsuemArena;
	}

	public int get_position() {
		return position;
	}

	public void set_position(int position) {
		this.position = position;
	}

	public int get_currentHealth() {
		return currentHealth;
	}

	public void set_currentHealth(int currentHealth) {
		this.currentHealth = currentHealth;
	}

	public int get_currentStamina() {
		return currentStamina;
	}

	public void set_currentStamina(int currentStamina) {
		this.currentStamina = currentStamina;
	}

	public int get_scores() {
		return scores;
	}

	public void set_scores(int scores) {
		this.scores = scores;
	}

	public int getArenaGainedXp() {
		return arenaGainedXp;
	}

	public void setArenaGainedXp(int arenaGainedXp) {
		this.arenaGainedXp = arenaGainedXp;
	}

}
