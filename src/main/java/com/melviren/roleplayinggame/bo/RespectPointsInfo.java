/*
 * Carries one respect-points offer: point amounts, offer text and id, an old and a new price, a
 * discount and a deplete time. It implements Serializable so instances can be written out with
 * Java serialization.
 */
package com.melviren.roleplayinggame.bo;

import java.io.Serializable;

public class RespectPointsInfo implements Serializable {

	private static final long serialVersionUID = -55997124047131363L;
	/**
	 * These counts are long, while both prices are float, so a fractional price cannot be assigned
	 * to an amount field without a cast.
	 */
	private long respectPoints;
	private long newSpecialRps;
	private String description;
	private String offerHeading;
	private String offerId;
	/**
	 * The new and the old price are set separately; nothing here derives one from the other or
	 * from discount.
	 */
	private float newpricefloat;
	private float oldpricefloat;
	private long discount;
	private long depleteTime;

	public long getRespectPoints() {
		return respectPoints;
	}

	public void setRespectPoints(long respectPoints) {
		this.respectPoints = respectPoints;
	}

	public long getNewSpecialRps() {
		return newSpecialRps;
	}

	public void setNewSpecialRps(long newSpecialRps) {
		this.newSpecialRps = newSpecialRps;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	public String getOfferHeading() {
		return offerHeading;
	}

	/**
	 * The parameter is named offer, but it fills offerHeading, not offerId.
	 */
	public void setOfferHeading(String offer) {
		this.offerHeading = offer;
	}

	public String getOfferId() {
		return offerId;
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}	
	/**
	 * The getters and setters for the two prices are not grouped in pairs: newpricefloat's setter
	 * comes after the oldpricefloat accessors.
	 */
	public float getNewpricefloat() {
		return newpricefloat;
	}

	public float getOldpricefloat() {
		return oldpricefloat;
	}

	public void setOldpricefloat(float oldpricefloat) {
		this.oldpricefloat = oldpricefloat;
	}

	public void setNewpricefloat(float newpricefloat) {
		this.newpricefloat = newpricefloat;
	}

	public long getDiscount() {
		return discount;
	}

	public void setDiscount(long discount) {
		this.discount = discount;
	}

	public long getDepleteTime() {
		return depleteTime;
	}

	public void setDepleteTime(long depleteTime) {
		this.depleteTime = depleteTime;
	}


}
