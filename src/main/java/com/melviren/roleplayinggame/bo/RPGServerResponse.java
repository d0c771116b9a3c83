/*
 * Wraps one ServerResponse for callers that expect an outer response object.
 */
package com.melviren.roleplayinggame.bo;

public class RPGServerResponse {

	/**
	 * The field is named the same as its type.
	 */
	private ServerResponse ServerResponse;

	public ServerResponse getServerResponse() {
		return ServerResponse;
	}

	public void setServerResponse(
			ServerResponse serverResponse) {
		ServerResponse = serverResponse;
	}
	
	
}
