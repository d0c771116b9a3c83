package com.zenlenix.nationsatwar.activities;

import android.os.Bundle;

import com.zenlenix.nationsatwar.preferences.Constants;

/**
 * Opens the game's like page (Constants.FACEBOOK_LIKE_LINK) in the web view screen.
 */
public class FacebookLikePage extends FeaturedAppWebView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("AppURL", Constants.FACEBOOK_LIKE_LINK);
		super.onCreate(savedInstanceState);
	}
}
