/*
 * Asks AccountManager for the device's Google accounts and returns the first account's name, or an
 * empty string when there is none or the lookup throws.
 */
package com.zenlenix.nationsatwar;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class GetDefaulfEmail {
	Context cntx;
	private String desfaultEmail;

	public GetDefaulfEmail(Context c) {
		this.cntx = c;
	}

	public String getDeviceEmail() {
		try {
			Account[] accounts = AccountManager.get(cntx).getAccountsByType(
					"com.google");
			Account myAccount;
			if (accounts.length > 0) {
				myAccount = accounts[0];
			} else {
				myAccount = null;
			}
			if (myAccount != null) {
				desfaultEmail = myAccount.name;
			} else {
				desfaultEmail = "";
			}

		} catch (Exception e) {
			desfaultEmail = "";
		}
		// The result is also kept in desfaultEmail, which every call overwrites.
		return desfaultEmail;
	}

}
