/*
 * Plain data holder for one achievement record: an int id, a google id string, a required count, a
 * type code, two int amounts named skillpoints and rps, and a description. Every setter stores its
 * value unchanged, with no checks.
 */
package com.melviren.roleplayinggame.bo;

public class AchievementInfo {

	private int id;

	private String googleid;

	/**
	 * Held as a double while the other numbers are int, so comparing an int progress value against
	 * it widens the int first, e.g. 5 becomes 5.0.
	 */
	private double requiredcount;

	private int achtype;

	private int skillpoints;

	private int rps;

	private String description;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getRequiredcount() {
		return requiredcount;
	}

	public void setRequiredcount(double requiredcount) {
		this.requiredcount = requiredcount;
	}

	public int getSkillpoints() {
		return skillpoints;
	}

	public void setSkillpoints(int skillpoints) {
		this.skillpoints = skillpoints;
	}

	public int getRps() {
		return rps;
	}

	public void setRps(int rps) {
		this.rps = rps;
	}

	public String getGoogleid() {
		return googleid;
	}

	public void setGoogleid(String googleid) {
		this.googleid = googleid;
	}

	public int getAchtype() {
		return achtype;
	}

	public void setAchtype(int achtype) {
		this.achtype = achtype;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
