// Stand-in for the Play in-app billing helper's result (no registry serves it): success or
// failure with a message.
package com.zenlenix.inapp;

public class IabResult {

	private final boolean success;
	private final String message;

	IabResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}

	@Override
	public String toString() {
		return "IabResult: " + message + (success ? " (success)" : " (failure)");
	}
}
