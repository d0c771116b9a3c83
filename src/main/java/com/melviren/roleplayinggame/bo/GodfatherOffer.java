/*
 * Pairs an offer's id, text and respect-point price with an optional weapon; every field has a
 * plain getter and setter and no validation.
 */
package com.melviren.roleplayinggame.bo;

/**
 * An offer bought with respect points, optionally carrying a weapon.
 */
public class GodfatherOffer {

	private long id;
	private String description;
	private int respectPoints;
	/**
	 * Stays null unless setWeapon is called, so readers must handle a null weapon.
	 */
	private WeaponInfo weapon;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getRespectPoints() {
		return respectPoints;
	}

	public void setRespectPoints(int respectPoints) {
		this.respectPoints = respectPoints;
	}

	public WeaponInfo getWeapon() {
		return weapon;
	}

	public void setWeapon(WeaponInfo weapon) {
		this.weapon = weapon;
	}
}
