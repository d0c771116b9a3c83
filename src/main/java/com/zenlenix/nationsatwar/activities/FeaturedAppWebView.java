/*
 * Opens a web page whose address arrives in the launching intent's "AppURL" extra, loading it into
 * the FeaturedAppWebView1 view of the layout that UIManager supplies.
 */
package com.zenlenix.nationsatwar.activities;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;

import java.io.PrintWriter;
import java.io.StringWriter;

public class FeaturedAppWebView extends RPGParentActivity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// If anything throws, onCreate finishes the activity.
		try {
			super.onCreate(savedInstanceState);
			setContentView(UIManager.getUserInterface()
					.getFeaturedAppWebView());
			webView = (WebView) findViewById(R.id.FeaturedAppWebView1);
			// An intent without extras makes getExtras() return null, which throws here and takes
			// the catch path.
			webView.loadUrl(getIntent().getExtras().getString("AppURL"));
		} catch (Exception e) {
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN FeaturedAppWebView: " + e.toString());
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String exceptionAsString = sw.toString();
			finish();
		}
	}
}
