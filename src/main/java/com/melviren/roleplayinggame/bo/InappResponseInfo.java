/*
 * Holds one purchase record whose fields are set once by the constructor and only read afterwards,
 * since the class has no setters.
 */
package com.melviren.roleplayinggame.bo;

/**
 * A store purchase kept until the server has confirmed it; stored as JSON in the preferences.
 */
public class InappResponseInfo {

	private String productId;
	private String orderId;
	private String signedData;
	private String signature;
	/**
	 * True only when the constructor is passed true; there is no default other than the argument.
	 */
	private boolean fromMonetizationDialog;

	/**
	 * Takes every field at once; no argument is checked, so nulls are stored unchanged.
	 */
	public InappResponseInfo(String productId, String orderId, String signedData, String signature,
			boolean fromMonetizationDialog) {
		this.productId = productId;
		this.orderId = orderId;
		this.signedData = signedData;
		this.signature = signature;
		this.fromMonetizationDialog = fromMonetizationDialog;
	}

	public String getProductId() {
		return productId;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSignedData() {
		return signedData;
	}

	public String getSignature() {
		return signature;
	}

	public boolean isFromMonetizationDialog() {
		return fromMonetizationDialog;
	}
}
