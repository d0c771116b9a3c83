// Stand-in for the Unity Ads SDK (no registry serves it): no ad is ever ready, none is shown
// and no reward is given.
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {

	private UnityAds() {
	}

	public static void setDebugMode(boolean debugMode) {
	}

	public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
	}

	public static void setListener(IUnityAdsListener listener) {
	}

	public static void changeActivity(Activity activity) {
	}

	public static boolean canShow() {
		return false;
	}

	public static boolean canShowAds() {
		return false;
	}

	/** Shows nothing and returns false. */
	public static boolean show() {
		return false;
	}
}
