package com.zenlenix.nationsatwar.preferences;

import android.util.Patterns;

/**
 * Checks on what the player types.
 */
public class InputController {

	/** True for a whole, plain e-mail address; false for null. */
	public static boolean isValidEmailAddress(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
