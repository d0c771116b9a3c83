/*
 * Wraps the Unity Ads SDK. The constructor starts the SDK with the given Activity and registers
 * this object as its listener, and displayInterstitial shows an ad when the SDK allows it. The
 * listener callbacks report to the in-app products screen set through setInappScreenreference: a
 * completed, unskipped video calls its videoAdsCallThread, and a fetch result switches its ads
 * view on or off. In DEV mode, debug mode is turned on and every callback shows a toast.
 */
package com.zenlenix.nationsatwar;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.zenlenix.nationsatwar.activities.InAppProducts;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class UnityAdsUtil implements IUnityAdsListener {

    private String UNITYAds_GAMEID = "YOUR_UNITY_ADS_GAME_ID";
    Context cntx;
    Context inappProductContext;
    private boolean isLoaded = false;

    /**
     * Any exception during setup is swallowed and leaves the SDK uninitialized, including a failed
     * cast in requestUnityAd when c is not an Activity.
     */
    public UnityAdsUtil(Context c) {
        try {
            if (Constants.MODE == Constants.DEV) {
                UnityAds.setDebugMode(true);
            }

            this.cntx = c;
            init();
        } catch (Exception e) {

        }
    }

    private void init() {
        requestUnityAd();
    }

    private void requestUnityAd() {
        UnityAds.init((Activity) cntx, UNITYAds_GAMEID, this);
        UnityAds.setListener(this);
    }

    public void displayInterstitial() {
        try {
            // show is called only when both canShow and canShowAds return true, and any SDK
            // exception is swallowed.
            if (UnityAds.canShow()) {
                if (UnityAds.canShowAds()) {
                    UnityAds.show();
                }
            }
        } catch (Exception e) {

        }
    }

    public boolean canShowUnityAd() {
        return UnityAds.canShow();
    }

    /**
     * Until this is set, the callbacks that would update the products screen do nothing.
     */
    public void setInappScreenreference(Context inappProductContext) {
        this.inappProductContext = inappProductContext;

    }


    @Override
    public void onVideoStarted() {
        showToast(cntx, "onVideoStarted", Toast.LENGTH_SHORT);
    }

    @Override
    public void onVideoCompleted(String placementId, boolean skip) {
        try {
            showToast(cntx, "onVideoCompleted", Toast.LENGTH_SHORT);
            // A skipped video triggers no reward call.
            if (!skip) {
                if (inappProductContext != null) {
                    ((InAppProducts) inappProductContext).videoAdsCallThread();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onShow() {
        showToast(cntx, "onShow", Toast.LENGTH_SHORT);
    }

    @Override
    public void onHide() {
        showToast(cntx, "onHide", Toast.LENGTH_SHORT);
    }

    @Override
    public void onFetchFailed() {
        showToast(cntx, "onFetchFailed", Toast.LENGTH_SHORT);
        try {
            if (inappProductContext != null) {
                ((InAppProducts) inappProductContext).updateAdsView(false);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onFetchCompleted() {
        showToast(cntx, "onFetchCompleted", Toast.LENGTH_SHORT);
        try {
            if (inappProductContext != null) {
                ((InAppProducts) inappProductContext).updateAdsView(true);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Toasts appear only when Constants.MODE is DEV.
     */
    private void showToast(Context c, String message, int length) {
        if (Constants.MODE == Constants.DEV) {
            Toast.makeText(c, message, length).show();
        }
    }
}
