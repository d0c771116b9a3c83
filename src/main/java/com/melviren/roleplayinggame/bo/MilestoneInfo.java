/*
 * One milestone offer: an id, three integer counts and the category offers tied to it. The counts
 * are stored independently. Nothing here checks that minCount, rangeCount and requiredCount relate
 * to each other or are non-negative, and categoryOfferList stays null until set.
 */
package com.melviren.roleplayinggame.bo;

import java.util.List;

/**
 * Info class for milestone offers.
 *
 */
public class MilestoneInfo {
	private int id;
	private int requiredCount;
	private int minCount;
	private	int rangeCount;
	private List<CategoryOffer> categoryOfferList;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getRequiredCount() {
		return requiredCount;
	}
	public void setRequiredCount(int requiredCount) {
		this.requiredCount = requiredCount;
	}
	public int getMinCount() {
		return minCount;
	}
	public void setMinCount(int minCount) {
		this.minCount = minCount;
	}
	public int getRangeCount() {
		return rangeCount;
	}
	public void setRangeCount(int rangeCount) {
		this.rangeCount = rangeCount;
	}
	public List<CategoryOffer> getCategoryOfferList() {
		return categoryOfferList;
	}
	public void setCategoryOfferList(List<CategoryOffer> categoryOfferList) {
		this.categoryOfferList = categoryOfferList;
	}
	
}
