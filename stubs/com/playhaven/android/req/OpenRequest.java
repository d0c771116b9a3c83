// Stand-in for the PlayHaven SDK's session-open request (no registry serves it): sends nothing.
package com.playhaven.android.req;

import android.content.Context;

public class OpenRequest {

	public OpenRequest() {
	}

	public void send(Context context) {
	}
}
