/*
 * Holds one item on offer as a mutable bean: its identity and display text, a numeric item type
 * and count, attack and defence values, the id of its offer, its respect-point price and an active
 * flag.
 */
package com.melviren.roleplayinggame.bo;

/**
 * An item offered for respect points (promotion, consumable or black-market weapon).
 */
public class PromotionalItem {

	private long itemId;
	private String itemName;
	private String description;
	private String imageUrl;
	/**
	 * Item type is a bare int; nothing in this class maps it to a kind of item.
	 */
	private int itemType;
	private int itemCount;
	private int attack;
	private int defence;
	/**
	 * offerId is an int while itemId is a long, so the two ids have different ranges.
	 */
	private int offerId;
	/**
	 * Nothing keeps the price, count, attack or defence non-negative.
	 */
	private int requiredRespectPoints;
	/**
	 * Defaults to false, so a new item reads as inactive until setActive(true) is called.
	 */
	private boolean active;

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public int getAttack() {
		return attack;
	}

	public void setAttack(int attack) {
		this.attack = attack;
	}

	public int getDefence() {
		return defence;
	}

	public void setDefence(int defence) {
		this.defence = defence;
	}

	public int getOfferId() {
		return offerId;
	}

	public void setOfferId(int offerId) {
		this.offerId = offerId;
	}

	public int getRequiredRespectPoints() {
		return requiredRespectPoints;
	}

	public void setRequiredRespectPoints(int requiredRespectPoints) {
		this.requiredRespectPoints = requiredRespectPoints;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
