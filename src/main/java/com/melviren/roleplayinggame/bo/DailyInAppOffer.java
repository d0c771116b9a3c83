/*
 * Daily in-app offer state: a global enable flag, a per-user enable flag and the list of
 * RespectPointsInfo entries on offer. Both flags are false and the list is null until set.
 */
package com.melviren.roleplayinggame.bo;

import java.util.List;

public class DailyInAppOffer {
	private boolean is_dailyInAppOfferEnable;
	private boolean is_dailyInAppOfferEnableForUser;
	private List<RespectPointsInfo> dailyInAppOfferList;

	public boolean is_dailyInAppOfferEnable() {
		return is_dailyInAppOfferEnable;
	}

	/**
	 * Writes is_dailyInAppOfferEnable; unlike set_dailyInAppOfferEnableForUser it has no
	 * underscore after set, so callers must use this exact name.
	 */
	public void setdailyInAppOfferEnable(boolean is_dailyInAppOfferEnable) {
		this.is_dailyInAppOfferEnable = is_dailyInAppOfferEnable;
	}

	public boolean is_dailyInAppOfferEnableForUser() {
		return is_dailyInAppOfferEnableForUser;
	}

	public void set_dailyInAppOfferEnableForUser(boolean is_dailyInAppOfferEnableForUser) {
		this.is_dailyInAppOfferEnableForUser = is_dailyInAppOfferEnableForUser;
	}

	public List<RespectPointsInfo> getDailyInAppOfferList() {
		return dailyInAppOfferList;
	}

	public void setDailyInAppOfferList(List<RespectPointsInfo> dailyInAppOfferList) {
		this.dailyInAppOfferList = dailyInAppOfferList;
	}

}
