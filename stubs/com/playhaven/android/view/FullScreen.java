// Stand-in for the PlayHaven SDK's full-screen content activity (no registry serves it): there
// is no content screen.
package com.playhaven.android.view;

import android.content.Context;
import android.content.Intent;

import com.playhaven.android.Placement;

public class FullScreen {

	private FullScreen() {
	}

	/**
	 * The stand-in placement never loads content, so callers never reach this; the Intent names
	 * no screen.
	 */
	public static Intent createIntent(Context context, Placement placement) {
		return new Intent();
	}
}
