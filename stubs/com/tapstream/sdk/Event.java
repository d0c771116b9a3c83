// Stand-in for the Tapstream SDK's event (no registry serves it): holds nothing.
package com.tapstream.sdk;

public class Event {

	/** A store purchase event. */
	public Event(String purchaseJson, String skuDetailsJson, String signature) {
	}

	/** A purchase event given by order, product and quantity. */
	public Event(String orderId, String productId, int quantity) {
	}
}
