// Stand-in for the Play in-app billing helper (no registry serves it): billing answers unpaid.
// Set-up and inventory queries fail with "billing unavailable", the inventory holds no
// purchase, a purchase flow fails and there is nothing to consume. Every answer is given at
// once, on the caller's thread.
package com.zenlenix.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private static final String UNAVAILABLE = "Billing unavailable";

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		if (listener != null)
			listener.onIabSetupFinished(new IabResult(false, UNAVAILABLE));
	}

	/** Fails; the inventory it hands over holds no purchase. */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		if (listener != null)
			listener.onQueryInventoryFinished(new IabResult(false, UNAVAILABLE), new Inventory());
	}

	/**
	 * Fails, reporting the attempt as a purchase with the asked SKU and payload and no order,
	 * data or signature (the caller reads the purchase on failure too).
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String payload) {
		if (listener != null)
			listener.onIabPurchaseFinished(new IabResult(false, UNAVAILABLE + ": nothing was bought"),
					new Purchase(sku, "", "", "", payload));
	}

	/** No flow ever waits for an activity result, so nothing is handled here. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** Fails: no flow ever hands out a purchase. */
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (listener != null)
			listener.onConsumeFinished(purchase, new IabResult(false, "Nothing to consume"));
	}

	public void dispose() {
	}
}
