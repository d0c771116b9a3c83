// Stand-in for the PlayHaven SDK's content view (no registry serves it): only the dismiss
// reason the callers read.
package com.playhaven.android.view;

public class PlayHavenView {

	/** Why placement content was closed; sent as the serializable extra "dismissType". */
	public enum DismissType {
		Purchase
	}

	private PlayHavenView() {
	}
}
