// Stand-in for the Play in-app billing helper's product details (no registry serves it); the
// stand-in inventory holds none.
package com.zenlenix.inapp;

public class SkuDetails {

	private final String json;

	SkuDetails(String json) {
		this.json = json;
	}

	public String getJson() {
		return json;
	}
}
