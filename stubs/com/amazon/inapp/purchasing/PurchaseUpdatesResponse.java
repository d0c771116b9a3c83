// Stand-in for the Amazon in-app purchasing SDK's purchase-updates answer (no registry serves
// it).
package com.amazon.inapp.purchasing;

public class PurchaseUpdatesResponse {

	public enum PurchaseUpdatesRequestStatus {
		SUCCESSFUL, FAILED
	}

	private final String requestId;
	private final String userId;
	private final PurchaseUpdatesRequestStatus status;

	PurchaseUpdatesResponse(String requestId, String userId, PurchaseUpdatesRequestStatus status) {
		this.requestId = requestId;
		this.userId = userId;
		this.status = status;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getUserId() {
		return userId;
	}

	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "PurchaseUpdatesResponse(" + requestId + ", " + status + ")";
	}
}
