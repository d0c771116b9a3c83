/*
 * Describes one free gift: an id, a String value, and optional weapon and property details. Fields
 * not set stay at 0 or null, so callers should check giftWeapon and giftProperty before use.
 */
package com.melviren.roleplayinggame.bo;

public class SendFreeGiftInfo {

	private long giftId;
	private String giftValue;
	private WeaponInfo giftWeapon;
	private PropertyInfo giftProperty;

	public long getGiftId() {
		return giftId;
	}

	public void setGiftId(long giftId) {
		this.giftId = giftId;
	}

	public String getGiftValue() {
		return giftValue;
	}

	public void setGiftValue(String giftValue) {
		this.giftValue = giftValue;
	}

	public WeaponInfo getGiftWeapon() {
		return giftWeapon;
	}

	public void setGiftWeapon(WeaponInfo giftWeapon) {
		this.giftWeapon = giftWeapon;
	}

	public PropertyInfo getGiftProperty() {
		return giftProperty;
	}

	public void setGiftProperty(PropertyInfo giftProperty) {
		this.giftProperty = giftProperty;
	}

}
