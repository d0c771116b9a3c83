package com.melviren.roleplayinggame.bo;

import java.io.Serializable;

/**
 * A stamina, health or energy pack and how many of it the player holds; keyed by its weapon type.
 */
public class PowerUpPackInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int weaponId;
	private int weaponType;
	private int packCount;

	public int getWeaponId() {
		return weaponId;
	}

	public void setWeaponId(int weaponId) {
		this.weaponId = weaponId;
	}

	public int getWeaponType() {
		return weaponType;
	}

	public void setWeaponType(int weaponType) {
		this.weaponType = weaponType;
	}

	public int getPackCount() {
		return packCount;
	}

	public void setPackCount(int packCount) {
		this.packCount = packCount;
	}
}
