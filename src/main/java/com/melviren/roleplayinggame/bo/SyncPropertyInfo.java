package com.melviren.roleplayinggame.bo;

import java.io.Serializable;

/**
 * Trade entry held in SyncInfo's tradeProperty. getCount and getTotalCount read different fields,
 * as do getPrice and getPropertyPrice. Nothing here keeps either pair in step.
 */
public class SyncPropertyInfo implements Serializable {
	
	private static final long serialVersionUID = 48176370999915148L;
	private long id;
	private int propertyCount;
	private double updatedPrice;
	private double propertyPrice;
	private int totalCount;
	
	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}
	/**
	 * @return the propertyCount
	 */
	public int getCount() {
		return propertyCount;
	}
	/**
	 * @param count the propertyCount to set
	 */
	public void setCount(int count) {
		this.propertyCount = count;
	}
	/**
	 * @return the updatedPrice
	 */
	public double getPrice() {
		return updatedPrice;
	}
	/**
	 * @param updatedPrice the updatedPrice to set
	 */
	public void setPrice(double updatedPrice) {
		this.updatedPrice = updatedPrice;
	}
	/**
	 * @return the propertyPrice
	 */
	public double getPropertyPrice() {
		return propertyPrice;
	}
	/**
	 * @param propertyPrice the propertyPrice to set
	 */
	public void setPropertyPrice(double propertyPrice) {
		this.propertyPrice = propertyPrice;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
