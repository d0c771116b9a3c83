// Stand-in for the Play in-app billing helper's inventory (no registry serves it): holds no
// purchase and no product details.
package com.zenlenix.inapp;

import java.util.ArrayList;
import java.util.List;

public class Inventory {

	Inventory() {
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>();
	}

	/** Null: no product details are known. */
	public SkuDetails getSkuDetails(String sku) {
		return null;
	}
}
