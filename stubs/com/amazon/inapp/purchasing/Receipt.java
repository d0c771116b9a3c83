// Stand-in for the Amazon in-app purchasing SDK's purchase receipt (no registry serves it); the
// stand-in never issues one.
package com.amazon.inapp.purchasing;

public class Receipt {

	private final String sku;
	private final Item.ItemType itemType;
	private final String subscriptionPeriod;

	Receipt(String sku, Item.ItemType itemType, String subscriptionPeriod) {
		this.sku = sku;
		this.itemType = itemType;
		this.subscriptionPeriod = subscriptionPeriod;
	}

	public String getSku() {
		return sku;
	}

	public Item.ItemType getItemType() {
		return itemType;
	}

	public String getSubscriptionPeriod() {
		return subscriptionPeriod;
	}
}
