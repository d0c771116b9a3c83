// Stand-in for the GCM client helper (no registry serves it): push registration that never
// happens; the device stays unregistered.
package com.google.android.gcm;

import android.content.Context;

public class GCMRegistrar {

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	/** Always "": no registration id is ever issued. */
	public static String getRegistrationId(Context context) {
		return "";
	}

	public static void register(Context context, String senderId) {
	}

	public static boolean isRegisteredOnServer(Context context) {
		return false;
	}

	public static void unregister(Context context) {
	}
}
