// Stand-in for the PlayHaven SDK's placement (no registry serves it): it never has content;
// preload tells its listener contentFailed.
package com.playhaven.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Placement {

	private final String placementTag;
	private PlacementListener listener;

	public Placement(String placementTag) {
		this.placementTag = placementTag;
	}

	public void setListener(PlacementListener listener) {
		this.listener = listener;
	}

	/** Reports, on the main thread, that there is nothing to show. */
	public void preload(Context context) {
		final PlacementListener target = listener;
		if (target == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				target.contentFailed(Placement.this, new PlayHavenException(
						"No content for placement " + placementTag));
			}
		});
	}
}
