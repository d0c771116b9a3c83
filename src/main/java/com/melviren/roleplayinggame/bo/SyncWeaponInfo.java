/*
 * Carries counts for one item identified by id: a weapon count, a consumable count, a purchased
 * count and a total. Each counter except the total can be set outright or raised by a delta
 * through its add method, and a negative delta lowers it.
 */
package com.melviren.roleplayinggame.bo;

import java.io.Serializable;

public class SyncWeaponInfo implements Serializable {

	private static final long serialVersionUID = 5575334130284320255L;
	private int consumableCount;
	private long id;
	private int weaponCount;
	private int totalCount;
	private int purchasedcount;
	
	public int getConsumableCount() {
		return consumableCount;
	}
	public void setConsumableCount(int consumableCount) {
		this.consumableCount = consumableCount;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getId() {
		return id;
	}
	/**
	 * The count accessors read and write the weaponCount field.
	 */
	public int getCount() {
		return weaponCount;
	}
	public void setCount(int count) {
		this.weaponCount = count;
	}
	public void addToCount(int count) {
		this.weaponCount=this.weaponCount+count;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void addToConsumeCount(int value)
	{
		this.consumableCount+=value;
	}
	/**
	 * Only this setter changes totalCount; the add methods leave it alone, so a caller adjusting
	 * the other counts must reset the total itself.
	 */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public void setPurchasedcount(int purchasedcount) {
		this.purchasedcount = purchasedcount;
	}
	public int getPurchasedcount() {
		return purchasedcount;
	}
	public void addToPurchasedcoun(int value)
	{
		this.purchasedcount+=value;
	}
	
	 
	
	
	
}
