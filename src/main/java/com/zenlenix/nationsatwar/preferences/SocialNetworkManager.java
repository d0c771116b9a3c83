/*
 * GetInstance returns the same lazily created SocialNetworkManager on every call, building and
 * logging it on first use; FB_POST_MSG is mutable static text shared process-wide.
 */
package com.zenlenix.nationsatwar.preferences;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.util.Log;

public class SocialNetworkManager {

	private static final String TAG = "SocialNetworkManager";
	
	private static SocialNetworkManager instance;
	
	
	private ProgressDialog waitDialog;
	private SharedPreferences prefs;
	private static Activity activity;
	public static String FB_POST_MSG = "hiiii";
	
	public static SocialNetworkManager GetInstance() {
		if (instance == null) instance = new SocialNetworkManager();
		return instance;
	}
	
	public SocialNetworkManager() {
		Log.d(TAG, "SocialNetworkManager -> Instantiated!");
	}

	
	
}
