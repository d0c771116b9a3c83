// Stand-in for the GameAnalytics SDK (no registry serves it): records nothing.
package com.gameanalytics.android;

import android.content.Context;

public class GameAnalytics {

	private GameAnalytics() {
	}

	public static void setDebugLogLevel(int level) {
	}

	public static void initialise(Context context, String secretKey, String gameKey) {
	}

	/**
	 * Sets no handler; the real SDK logs uncaught exceptions.
	 */
	public static void logUnhandledExceptions() {
	}

	public static void startSession(Context context) {
	}

	public static void stopSession() {
	}

	public static void newDesignEvent(String eventId, float value) {
	}

	public static void newBusinessEvent(String eventId, String currency, int amount) {
	}
}
