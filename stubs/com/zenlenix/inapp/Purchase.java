// Stand-in for the Play in-app billing helper's purchase record (no registry serves it): plain
// values.
package com.zenlenix.inapp;

/**
 * Stores values as passed; the Play billing helper's Purchase parses them from the JSON.
 */
public class Purchase {

	private final String sku;
	private final String orderId;
	private final String originalJson;
	private final String signature;
	private final String developerPayload;

	Purchase(String sku, String orderId, String originalJson, String signature,
			String developerPayload) {
		this.sku = sku;
		this.orderId = orderId;
		this.originalJson = originalJson;
		this.signature = signature;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	@Override
	public String toString() {
		return "Purchase(" + sku + ", order " + orderId + ")";
	}
}
