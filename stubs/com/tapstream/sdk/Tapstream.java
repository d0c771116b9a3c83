// Stand-in for the Tapstream SDK (no registry serves it): tracking that records nothing.
package com.tapstream.sdk;

public class Tapstream {

	private static final Tapstream INSTANCE = new Tapstream();

	private Tapstream() {
	}

	/** One shared tracker, never null. */
	public static Tapstream getInstance() {
		return INSTANCE;
	}

	public void fireEvent(Event event) {
	}

	/** No conversion data exists, so the listener is never called. */
	public void getConversionData(ConversionListener listener) {
	}
}
