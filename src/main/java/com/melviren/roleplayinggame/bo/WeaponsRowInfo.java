/*
 * Wraps a list of weapons for one row; the constructor starts it as an empty ArrayList, so the
 * getter is non-null unless a setter passes null.
 */
package com.melviren.roleplayinggame.bo;

import java.util.ArrayList;
import java.util.List;

public class WeaponsRowInfo {
	private List<WeaponInfo> weaponsList;
	
	public WeaponsRowInfo()
	{
		this.weaponsList = new ArrayList<WeaponInfo>();
	}

	public List<WeaponInfo> getWeaponsList() {
		return weaponsList;
	}

	public void setWeaponsList(List<WeaponInfo> weaponsList) {
		this.weaponsList = weaponsList;
	}
	
}
