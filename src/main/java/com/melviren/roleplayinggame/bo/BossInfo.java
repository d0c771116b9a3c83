package com.melviren.roleplayinggame.bo;

import java.util.List;

/**
 * A boss and the weapons needed to fight it.
 */
public class BossInfo {

	private List<WeaponInfo> requiredWeaponsList;

	public List<WeaponInfo> getRequiredWeaponsList() {
		return requiredWeaponsList;
	}
}
