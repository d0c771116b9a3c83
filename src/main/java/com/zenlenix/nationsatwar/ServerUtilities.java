package com.zenlenix.nationsatwar;

import android.content.Context;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.preferences.Constants;

import java.util.HashMap;

/**
 * Tells the game's server the push registration id of this device.
 */
public final class ServerUtilities {

	private ServerUtilities() {
	}

	/**
	 * Blocks; call it off the main thread. Returns whether the server took the id, in which case
	 * it becomes CoreConstants.USER_REGISTRATION_ID.
	 */
	public static boolean register(Context context, String regId) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("imeiNumber", Constants.DEVICE_IDENTIFIER);
			params.put("registrationId", regId);
			String response = ConnectionManager.sendRequest("updateRegistrationId.aspx", params);
			String[] result = XMLResponseParser.getStatus(response);
			if (result != null && "success".equals(result[0])) {
				CoreConstants.USER_REGISTRATION_ID = regId;
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
}
