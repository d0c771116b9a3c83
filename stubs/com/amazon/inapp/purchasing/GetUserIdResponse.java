// Stand-in for the Amazon in-app purchasing SDK's user-id answer (no registry serves it).
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {

	public enum GetUserIdRequestStatus {
		SUCCESSFUL, FAILED
	}

	private final String requestId;
	private final String userId;
	private final GetUserIdRequestStatus status;

	GetUserIdResponse(String requestId, String userId, GetUserIdRequestStatus status) {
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

	public GetUserIdRequestStatus getUserIdRequestStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "GetUserIdResponse(" + requestId + ", " + status + ")";
	}
}
