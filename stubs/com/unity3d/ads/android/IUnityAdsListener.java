// Stand-in for the Unity Ads SDK's listener (no registry serves it); the stand-in UnityAds
// never calls it.
package com.unity3d.ads.android;

public interface IUnityAdsListener {

	void onVideoStarted();

	void onVideoCompleted(String rewardItemKey, boolean skipped);

	void onShow();

	void onHide();

	void onFetchFailed();

	void onFetchCompleted();
}
