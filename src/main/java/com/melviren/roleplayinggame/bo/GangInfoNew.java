package com.melviren.roleplayinggame.bo;

import java.util.List;

/**
 * The player record of the newer protocol: everything in GangInfo plus trophies, completed jobs
 * and the attack and defence split into special and weapon parts.
 */
public class GangInfoNew extends GangInfo {

	private static final long serialVersionUID = 1L;

	private List<TrophyBO> arenaTrophyList;
	private List<TrophyBO> jobTrophyList;
	private List<TrophyBO> specialTrophyList;
	private int jobCompletedCount;
	private int spechalAttack;
	private int spechalDefence;
	private int weaponsAttack;
	private int weaponsDefence;

	public List<TrophyBO> getArenaTrophyList() {
		return arenaTrophyList;
	}

	public List<TrophyBO> getJobTrophyList() {
		return jobTrophyList;
	}

	public List<TrophyBO> getSpecialTrophyList() {
		return specialTrophyList;
	}

	public void setJobCompletedCount(int jobCompletedCount) {
		this.jobCompletedCount = jobCompletedCount;
	}

	public void setSpechalAttack(int spechalAttack) {
		this.spechalAttack = spechalAttack;
	}

	public void setSpechalDefence(int spechalDefence) {
		this.spechalDefence = spechalDefence;
	}

	public void setWeaponsAttack(int weaponsAttack) {
		this.weaponsAttack = weaponsAttack;
	}

	public void setWeaponsDefence(int weaponsDefence) {
		this.weaponsDefence = weaponsDefence;
	}
}
