package com.melviren.roleplayinggame.bo;

import java.util.List;

/**
 * The weapons of one category.
 */
public class WeaponInfoCategory {

	private List<WeaponInfo> weaponInfoList;

	public List<WeaponInfo> getWeaponInfoList() {
		return weaponInfoList;
	}
}
