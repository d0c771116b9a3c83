// Stand-in for the PlayHaven SDK's purchase-tracking request (no registry serves it): sends
// nothing.
package com.playhaven.android.req;

import android.content.Context;

import com.playhaven.android.data.Purchase;

public class PurchaseTrackingRequest {

	public PurchaseTrackingRequest(Purchase purchase) {
	}

	public void send(Context context) {
	}
}
