// Stand-in for the Play in-app billing helper (no registry serves it): billing answers unpaid.
// Set-up and inventory queries fail with "billing unavailable", the inventory holds no
// purchase, and a purchase flow fails, unless a test has handed in a purchase through
// setTestPurchase. Every answer is given at once, on the caller's thread.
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

	/** Set by tests only: the next purchase flow succeeds with it. */
	private static Purchase testPurchase;

	/** The purchase a flow has handed out and that is not consumed yet. */
	private Purchase unconsumed;

	public IabHelper(Context context, String base64PublicKey) {
	}

	/**
	 * Test-only hook, never called by the app: the next launched purchase flow finishes
	 * successfully with this purchase (once). Null clears it.
	 */
	public static synchronized void setTestPurchase(Purchase purchase) {
		testPurchase = purchase;
	}

	private static synchronized Purchase takeTestPurchase() {
		Purchase purchase = testPurchase;
		testPurchase = null;
		return purchase;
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
		Purchase purchase = takeTestPurchase();
		IabResult result;
		if (purchase != null) {
			unconsumed = purchase;
			result = new IabResult(true, "Purchase successful");
		} else {
			purchase = new Purchase(sku, "", "", "", payload);
			result = new IabResult(false, UNAVAILABLE + ": nothing was bought");
		}
		if (listener != null)
			listener.onIabPurchaseFinished(result, purchase);
	}

	/** No flow ever waits for an activity result, so nothing is handled here. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** Succeeds only for the purchase a flow handed out, once. */
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		IabResult result;
		if (purchase != null && purchase == unconsumed) {
			unconsumed = null;
			result = new IabResult(true, "Consumed");
		} else {
			result = new IabResult(false, "Nothing to consume");
		}
		if (listener != null)
			listener.onConsumeFinished(purchase, result);
	}

	public void dispose() {
	}
}
