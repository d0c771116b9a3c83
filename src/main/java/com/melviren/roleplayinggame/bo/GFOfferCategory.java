package com.melviren.roleplayinggame.bo;

import java.util.List;

/**
 * A category of offers. categoryOffers holds the CategoryOffer entries and is stored and returned
 * by reference.
 */
public class GFOfferCategory {

	private long categoryID;

	private String description;

	/**
	 * An int here, unlike the boolean discount flag in CategoryOffer, so any value is accepted.
	 * Nothing limits it to zero and one.
	 */
	private int discountEnable;

	private String message;

	private boolean isMessageEnable;

	/**
	 * Only stored. No sorting happens in this class.
	 */
	private int sortingID;

	private boolean isBundle;

	private int requiredRP;

	private List<CategoryOffer> categoryOffers;

	/**
	 * @return the categoryID
	 */
	public long getCategoryID() {
		return categoryID;
	}

	/**
	 * @param categoryID
	 *            the categoryID to set
	 */
	public void setCategoryID(long categoryID) {
		this.categoryID = categoryID;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the discountEnable
	 */
	public int getDiscountEnable() {
		return discountEnable;
	}

	/**
	 * @param discountEnable
	 *            the discountEnable to set
	 */
	public void setDiscountEnable(int discountEnable) {
		this.discountEnable = discountEnable;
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
	 * @return the isMessageEnable
	 */
	public boolean isMessageEnable() {
		return isMessageEnable;
	}

	/**
	 * @param isMessageEnable
	 *            the isMessageEnable to set
	 */
	public void setMessageEnable(boolean isMessageEnable) {
		this.isMessageEnable = isMessageEnable;
	}

	/**
	 * @return the sortingID
	 */
	public int getSortingID() {
		return sortingID;
	}

	/**
	 * @param sortingID
	 *            the sortingID to set
	 */
	public void setSortingID(int sortingID) {
		this.sortingID = sortingID;
	}

	/**
	 * @return the isBundle
	 */
	public boolean isBundle() {
		return isBundle;
	}

	/**
	 * @param isBundle
	 *            the isBundle to set
	 */
	public void setIsBundle(boolean isBundle) {
		// Bean introspection reads setIsBundle as property isBundle and isBundle() as property
		// bundle, so the two do not pair as one property.
		this.isBundle = isBundle;
	}

	/**
	 * @return the categoryOffers
	 */
	public List<CategoryOffer> getCategoryOffers() {
		return categoryOffers;
	}

	/**
	 * @param categoryOffers
	 *            the categoryOffers to set
	 */
	public void setCategoryOffers(List<CategoryOffer> categoryOffers) {
		this.categoryOffers = categoryOffers;
	}

	public int getRequiredRP() {
		return requiredRP;
	}

	public void setRequiredRP(int requiredRP) {
		this.requiredRP = requiredRP;
	}

}
