/*
 * Mutable description of one offer within a category: ids, texts, image URLs, respect-point
 * prices, discount, message and featured flags, a type code, an item count, a deplete time and
 * optional PropertyInfo or WeaponInfo. It can also hold a list of further CategoryOffer objects,
 * so offers may nest to any depth. Every accessor stores or returns its value unchanged, and
 * object and list fields stay null until set.
 */
package com.melviren.roleplayinggame.bo;

import java.util.List;

public class CategoryOffer {

	private long categoryId;

	private String offerDescription;

	/**
	 * A long, while actualrespectPointsRequired below is an int; moving a value from here into
	 * that field needs a narrowing cast, which wraps anything above 2147483647.
	 */
	private long respectPointsRequired;

	private int actualrespectPointsRequired;

	private int discount;

	/**
	 * Capitalized field name; it is reached through isMessageEnable and setMessageEnable.
	 */
	private boolean IsMessageEnable;

	private String message;

	private String imgURL;

	/**
	 * offerID and categoryId are longs, while offerType and categoryType are int codes.
	 */
	private long offerID;

	private int offerType;

	private String offerImgUrl;

	private int offerItemCount;

	private PropertyInfo propertyInfo;

	private int categoryType;

	/**
	 * Read through isDiscountEnable and written through setDiscountEnable, both of which drop the
	 * is prefix from the setter side.
	 */
	private boolean isDiscountEnable;

	private boolean isFeatured;

	private long depleteTime;

	/**
	 * Same type as the enclosing class, so one offer can carry child offers; a recursive walk must
	 * stop at null or empty lists, and a list holding an ancestor would loop forever.
	 */
	private List<CategoryOffer> categoryOffer;
	private int requiredCount;
	
	private WeaponInfo weaponInfo;

	/**
	 * @return the offerID
	 */
	public long getOfferID() {
		return offerID;
	}

	/**
	 * @param offerID the offerID to set
	 */
	public void setOfferID(long offerID) {
		this.offerID = offerID;
	}

	/**
	 * @return the categoryId
	 */
	public long getCategoryId() {
		return categoryId;
	}

	/**
	 * @param categoryId
	 *            the categoryId to set
	 */
	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * @return the offerDescription
	 */
	public String getOfferDescription() {
		return offerDescription;
	}

	/**
	 * @param offerDescription
	 *            the offerDescription to set
	 */
	public void setOfferDescription(String offerDescription) {
		this.offerDescription = offerDescription;
	}

	/**
	 * @return the respectPointsRequired
	 */
	public long getRespectPointsRequired() {
		return respectPointsRequired;
	}

	/**
	 * @param respectPointsRequired
	 *            the respectPointsRequired to set
	 */
	public void setRespectPointsRequired(long respectPointsRequired) {
		this.respectPointsRequired = respectPointsRequired;
	}

	public int getActualrespectPointsRequired() {
		return actualrespectPointsRequired;
	}

	/**
	 * Takes an int, so it cannot carry a respectPointsRequired value beyond the int range without
	 * loss.
	 */
	public void setActualrespectPointsRequired(int actualrespectPointsRequired) {
		this.actualrespectPointsRequired = actualrespectPointsRequired;
	}

	/**
	 * @return the discount
	 */
	public int getDiscount() {
		return discount;
	}

	/**
	 * @param discount
	 *            the discount to set
	 */
	public void setDiscount(int discount) {
		this.discount = discount;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the imgURL
	 */
	public String getImgURL() {
		return imgURL;
	}

	/**
	 * @param imgURL
	 *            the imgURL to set
	 */
	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	/**
	 * @return the categoryType
	 */
	public int getCategoryType() {
		return categoryType;
	}

	/**
	 * @param categoryType
	 *            the categoryType to set
	 */
	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	/**
	 * @return the categoryOffer
	 */
	public List<CategoryOffer> getCategoryOffer() {
		return categoryOffer;
	}

	/**
	 * @param categoryOffer
	 *            the categoryOffer to set
	 */
	public void setCategoryOffer(List<CategoryOffer> categoryOffer) {
		this.categoryOffer = categoryOffer;
	}

	public boolean isDiscountEnable() {
		return isDiscountEnable;
	}

	public void setDiscountEnable(boolean isDiscountEnable) {
		this.isDiscountEnable = isDiscountEnable;
	}

	public boolean isMessageEnable() {
		return IsMessageEnable;
	}

	public void setMessageEnable(boolean isMessageEnable) {
		IsMessageEnable = isMessageEnable;
	}

	public boolean isFeatured() {
		return isFeatured;
	}

	public void setFeatured(boolean isFeatured) {
		this.isFeatured = isFeatured;
	}

	public WeaponInfo getWeaponInfo() {
		return weaponInfo;
	}

	public void setWeaponInfo(WeaponInfo weaponInfo) {
		this.weaponInfo = weaponInfo;
	}

	public String getOfferImgUrl() {
		return offerImgUrl;
	}

	public void setOfferImgUrl(String offerImgUrl) {
		this.offerImgUrl = offerImgUrl;
	}

	public int getOfferItemCount() {
		return offerItemCount;
	}

	public void setOfferItemCount(int offerItemCount) {
		this.offerItemCount = offerItemCount;
	}

	public long getDepleteTime() {
		return depleteTime;
	}

	public void setDepleteTime(long depleteTime) {
		this.depleteTime = depleteTime;
	}

	public PropertyInfo getPropertyInfo() {
		return propertyInfo;
	}

	public void setPropertyInfo(PropertyInfo propertyInfo) {
		this.propertyInfo = propertyInfo;
	}

	public int getOfferType() {
		return offerType;
	}

	public void setOfferType(int offerType) {
		this.offerType = offerType;
	}

	public int getRequiredCount() {
		return requiredCount;
	}

	public void setRequiredCount(int requiredCount) {
		this.requiredCount = requiredCount;
	}

}
