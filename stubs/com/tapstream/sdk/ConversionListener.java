// Stand-in for the Tapstream SDK's conversion callback (no registry serves it).
package com.tapstream.sdk;

public interface ConversionListener {

	void conversionData(String jsonStr);
}
