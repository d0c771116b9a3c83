/*
 * Holds one property kind's listing and ownership data: its id, name, image, kind, price, income
 * and owned count. Every field has a plain getter and setter, and addToCount changes the count by
 * a delta. The class is Serializable, so instances can be written out and read back as a whole.
 */
package com.melviren.roleplayinggame.bo;

import java.io.Serializable;

/**
 * One property kind with its price, income and the number the player owns.
 */
public class PropertyInfo implements Serializable {

	/**
	 * Kept fixed so serialized copies stay readable while fields remain compatible; change it when
	 * a field change breaks old copies.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Undeveloped land, a developed property (which may need land to be built on) or a factory.
	 */
	public enum PropertyType {
		UNDEVELOPED, DEVELOPED, FACTORIES
	}

	private long id;
	private String name;
	private String imageUrl;
	private PropertyType type;
	private int factoryType;
	private long builtOn;
	private String builtOnName;
	private double basePrice;
	private double buyingAmount;
	private double income;
	/**
	 * Starts at 0 for a new object and is changed through setCount or addToCount.
	 */
	private int count;
	private boolean active;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public PropertyType getType() {
		return type;
	}

	public void setType(PropertyType type) {
		this.type = type;
	}

	public int getFactoryType() {
		return factoryType;
	}

	public void setFactoryType(int factoryType) {
		this.factoryType = factoryType;
	}

	public long getBuiltOn() {
		return builtOn;
	}

	public void setBuiltOn(long builtOn) {
		this.builtOn = builtOn;
	}

	public String getBuiltOnName() {
		return builtOnName;
	}

	public void setBuiltOnName(String builtOnName) {
		this.builtOnName = builtOnName;
	}

	public double getBasePrice() {
		return basePrice;
	}

	public void setBasePrice(double basePrice) {
		this.basePrice = basePrice;
	}

	public double getBuyingAmount() {
		return buyingAmount;
	}

	public void setBuyingAmount(double buyingAmount) {
		this.buyingAmount = buyingAmount;
	}

	public double getIncome() {
		return income;
	}

	public void setIncome(double income) {
		this.income = income;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Adds value to count with no bounds, so a negative value lowers it; for example, count 3 and
	 * addToCount(-1) gives 2.
	 */
	public void addToCount(int value) {
		this.count += value;
	}
}
