// Stand-in for the Amazon in-app purchasing SDK (no registry serves it): billing answers unpaid.
// The registered observer hears that the SDK is up in sandbox mode, and every request is
// answered FAILED with no user and no receipt, on the main thread.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

public class PurchasingManager {

	/** The user id of every answer: the stand-in knows no user. */
	private static final String NO_USER = "";

	private static BasePurchasingObserver observer;
	private static int lastRequestId;

	private PurchasingManager() {
	}

	public static void registerObserver(final BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		post(new Runnable() {
			public void run() {
				purchasingObserver.onSdkAvailable(true);
			}
		});
	}

	public static String initiateGetUserIdRequest() {
		final GetUserIdResponse response = new GetUserIdResponse(nextRequestId(), NO_USER,
				GetUserIdResponse.GetUserIdRequestStatus.FAILED);
		final BasePurchasingObserver target = observer;
		if (target != null)
			post(new Runnable() {
				public void run() {
					target.onGetUserIdResponse(response);
				}
			});
		return response.getRequestId();
	}

	public static String initiatePurchaseRequest(String sku) {
		final PurchaseResponse response = new PurchaseResponse(nextRequestId(), NO_USER,
				PurchaseResponse.PurchaseRequestStatus.FAILED, null);
		final BasePurchasingObserver target = observer;
		if (target != null)
			post(new Runnable() {
				public void run() {
					target.onPurchaseResponse(response);
				}
			});
		return response.getRequestId();
	}

	public static String initiatePurchaseUpdatesRequest(Offset offset) {
		final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(nextRequestId(),
				NO_USER, PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.FAILED);
		final BasePurchasingObserver target = observer;
		if (target != null)
			post(new Runnable() {
				public void run() {
					target.onPurchaseUpdatesResponse(response);
				}
			});
		return response.getRequestId();
	}

	private static synchronized String nextRequestId() {
		lastRequestId++;
		return String.valueOf(lastRequestId);
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
