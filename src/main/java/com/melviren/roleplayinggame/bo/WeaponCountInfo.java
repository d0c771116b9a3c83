/*
 * Pairs a weapons count with a respect-points value as plain getters and setters; both start at 0
 * and nothing here links them.
 */
package com.melviren.roleplayinggame.bo;

public class WeaponCountInfo {

	private static final long serialVersionUID = -55997124047177363L;
	private int weaponsCount;
	private int respectPoints;
	
	public int getWeaponsCount() {
		return weaponsCount;
	}

	public void setWeaponsCount(int weaponsCount) {
		this.weaponsCount = weaponsCount;
	}

	public int getRespectPoints() {
		return respectPoints;
	}

	public void setRespectPoints(int respectPoints) {
		this.respectPoints = respectPoints;
	}
	
	
}
