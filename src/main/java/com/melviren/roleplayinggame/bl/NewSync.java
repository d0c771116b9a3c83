/*
 * Sends the shared sync state to the server as JSON and, when the server reports success, copies
 * the returned stats into CoreConstants.GANGINFO. parseSyncObjectToJson first stamps the gang id
 * and current health from GANGINFO into SYNCDATA, so both must be set before syncDataToServer
 * runs. The reply goes through UpdateResponse for both the stats and a status object, and the
 * status text decides whether the stats are applied.
 */
package com.melviren.roleplayinggame.bl;

import android.util.Log;

import com.melviren.roleplayinggame.bo.ResponseStatus;
import com.melviren.roleplayinggame.bo.SyncResponseInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

public class NewSync {

	private static String responseMsg = "";
	private static ResponseStatus responseStatus;
	private static boolean isSync = false;

	/**
	 * Returns true only for the exact status "Sync successfully". It returns false when CHOORI is
	 * set, when the reply is empty, when parsing throws, or on any other status. Because the
	 * method is synchronized on the class, concurrent calls do not interleave their writes to the
	 * shared CoreConstants state.
	 */
	public synchronized static boolean syncDataToServer(String ServerActions,
			String DEVICE_IDENTIFIER) {
		boolean result = false;
		String response = "";
		boolean status = false;
		// Cleared first so that an earlier failure does not linger; only an empty reply sets it
		// again, including a reply left empty by a GWException.
		CoreConstants.IS_SYNC_FAIL = false;
		if (!CoreConstants.CHOORI) {
			SyncResponseInfo syncResponse = new SyncResponseInfo();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("syncRequest", parseSyncObjectToJson());
			params.put("imeiNumber", DEVICE_IDENTIFIER);
			params.put("PageName",CoreConstants.ACTION_PREFIX + ServerActions);

			try {
				response = NewConnectionManager.sendRequest(params);
			} catch (GWException e) {
				e.printStackTrace();
			}
			if (!response.equals("")) {
				try {
					CoreConstants.IS_SYNC_FAIL = false;
					try {
						// If parsing throws, syncResponse is set to null so no stats are applied.
						UpdateResponse updaterespone = new UpdateResponse();
						syncResponse = updaterespone.getSyncResponse(response);
						responseStatus = updaterespone
								.getResponseStatus(response);
					} catch (Exception e) {
						syncResponse = null;
					}

					Log.d("SYNC RESPONCE", "" + syncResponse);
					if (syncResponse != null) {
						responseMsg = responseStatus.getStatus();
						if (responseMsg.equals("Sync successfully")) {
							CoreConstants.GANGINFO.setCashInHand(syncResponse
									.getCashInHand());

							CoreConstants.GANGINFO
									.setFightsLost(syncResponse.getFightsLost());
							CoreConstants.GANGINFO.setFightsWon(syncResponse
									.getFightsWon());
							CoreConstants.GANGINFO
									.setKillCount(syncResponse.getKillCount());
							CoreConstants.GANGINFO
									.setDeathCount(syncResponse.getDeathCount());
							CoreConstants.GANGINFO.setIncome(syncResponse
									.getIncome());
							CoreConstants.GANGINFO.setUpkeep(syncResponse
									.getUpkeep());
							CoreConstants.GANGINFO.setSkillPoints(syncResponse
									.getSkillPoints());
							CoreConstants.GANGINFO
									.setExperiencePoints(syncResponse
											.getExperiencePoints());
							CoreConstants.GANGINFO
									.setCurrentEnergy(syncResponse
											.getCurrentEnergy());
							CoreConstants.GANGINFO
									.setCurrentHealth(syncResponse
											.getCurrentHealth());
							CoreConstants.GANGINFO
									.setCurrentStamina(syncResponse
											.getCurrentStamina());

							CoreConstants.GANGINFO.setSpechalAttack((int) (syncResponse.getSpecialAttack()));
							CoreConstants.GANGINFO.setSpechalDefence((int) (syncResponse.getSpecialDefence()));

							CoreConstants.GANGINFO.setWeaponsAttack((int) (syncResponse.getWeaponAttack()));
							CoreConstants.GANGINFO.setWeaponsDefence((int) (syncResponse.getWeaponDefence()));

							CoreConstants.GANGINFO
									.setJobCompletedCount(syncResponse
											.getJobsCompletedCount());

							// The trophy list is replaced as a whole rather than merged.
							CoreConstants.LIST_SYNC_RESPONSE_TROPHY = syncResponse.getObjResponseTrophy();
							isSync = true;

							status = true;

						} else {
							status = false;
						}
						// a partial sync invalidates the cached job and weapon lists
						if (responseStatus.getInfo().get(2) != null) {

							// This check runs after both outcomes, including a non-success status,
							// and compares the third info entry with the exact text "Partial Sync
							// Successfully".
							if (responseStatus.getInfo().get(2)
									.equals("Partial Sync Successfully")) {
								CoreConstants.JOBS_CATEGORIES = null;
								CoreConstants.WEAPONS_CATEGORY_LIST = null;
							}
						}

					}
				} catch (Exception e) {
				}
			} else {

				CoreConstants.IS_SYNC_FAIL = true;
			}
			// status stays false unless the success branch finished, so an exception anywhere in
			// that block also returns false.
			result = status;
		}
		return result;
	}

	/**
	 * Writes the gang id and current health into the shared SYNCDATA as a side effect, then
	 * serializes it with nulls written out explicitly and pretty-printing on.
	 */
	private static String parseSyncObjectToJson() {

		Gson gsonObj = new GsonBuilder().serializeNulls()
				.setPrettyPrinting().create();

		CoreConstants.SYNCDATA.setGangId(CoreConstants.GANGINFO.getId());
		CoreConstants.SYNCDATA.setCurrentHealth(CoreConstants.GANGINFO
				.getCurrentHealth());

		return gsonObj.toJson(CoreConstants.SYNCDATA);

	}

}
