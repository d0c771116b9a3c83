/*
 * Sends the collected game data to the server as a URL-encoded XML request and applies the
 * returned stats to CoreConstants.GANG_INFO when the server reports success. The request body
 * comes from XMLSyncRequestBuilder.xmlGenerator(false), which is the non-login form, and
 * XMLResponseParser parses the reply. The outcome is reported through the return value and the
 * shared IS_SYNC_FAIL flag.
 */
package com.melviren.roleplayinggame.bl;

import android.util.Log;

import com.melviren.roleplayinggame.bo.SyncResponseInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;

import java.util.HashMap;

/**
 * @Class_Name : Sync
 * 
 * @Class_Description : this class syncs the collected game data to the server.
 */

public class Sync {
	/**
	 * Holds the status of the last parsed reply, or the server's reason when that reply was not a
	 * success.
	 */
	private static String responseMsg = "";

	/**
	 * Set to true after a successful sync; nothing in this class resets it.
	 */
	private static boolean isSync = false;
	
	/**
	 * @Method_Name : syncDataToServer
	 * 
	 * @Method_Parameters : ServerActions, DEVICE_IDENTIFIER
	 * 
	 * @Method_ReturnType : boolean
	 * 
	 * @Method_Description : sends the XML sync request to the server and applies the returned
	 *                     stats to the gang info; returns true if the sync succeeded
	 */

	public synchronized static boolean syncDataToServer(String ServerActions,
			String DEVICE_IDENTIFIER)
	{
		boolean result = false;
		String response = "";
		boolean status = false;
		// Reset on entry; only an empty response sets it back to true, so a reply carrying a
		// failure status still leaves it false.
		CoreConstants.IS_SYNC_FAIL = false;
		if (!CoreConstants.CHOORI)
		{
			SyncResponseInfo syncResponse = new SyncResponseInfo();
			HashMap<String, String> params = new HashMap<String, String>();
			String request = XMLSyncRequestBuilder.xmlGenerator(false);

			params.put("syncRequestXML", request);
			params.put("imeiNumber", DEVICE_IDENTIFIER);

			try
			{
				// On GWException the response stays empty, so the call is treated like an empty
				// reply and IS_SYNC_FAIL is set.
				response = ConnectionManager.sendRequest(ServerActions, params);
			}
			catch (GWException e)
			{
				e.printStackTrace();
			}
			if (!response.equals("")) 
			{
				try {
					CoreConstants.IS_SYNC_FAIL = false;
					syncResponse = XMLResponseParser.getSyncResponse(
							response);

					Log.d("SYNC RESPONCE", "" + syncResponse);
					if (syncResponse != null) {
						responseMsg = syncResponse.getStatus();
						// Only the exact text "success" applies the stats; otherwise responseMsg
						// is replaced by the reason from the response and false is returned.
						if (responseMsg.equals("success")) {
							

							CoreConstants.GANG_INFO.setCashInHand(syncResponse
									.getCashInHand());

					
							CoreConstants.GANG_INFO
							.setFightsLost(syncResponse.getFightsLost());
							CoreConstants.GANG_INFO.setFightsWon(syncResponse
									.getFightsWon());
						
					
							CoreConstants.GANG_INFO
									.setKillCount(syncResponse.getKillCount());
							CoreConstants.GANG_INFO
									.setDeathCount(syncResponse.getDeathCount());
			
							CoreConstants.GANG_INFO.setIncome(syncResponse
									.getIncome());
							CoreConstants.GANG_INFO.setUpkeep(syncResponse
									.getUpkeep());
							CoreConstants.GANG_INFO.setSkillPoints(syncResponse
									.getSkillPoints());
							CoreConstants.GANG_INFO
									.setExperiencePoints(syncResponse
											.getExperiencePoints());
							// Energy, health and stamina are copied only when DB_NAME matches
							// WORLD_WAR or FW, and both branches do the same work; for any other
							// game these three values stay as they were.
							if(CoreConstants.DB_NAME.equals(CoreConstants.GamesNames.WORLD_WAR))
							{
								CoreConstants.GANG_INFO
										.setCurrentEnergy(syncResponse
												.getCurrentEnergy());
								CoreConstants.GANG_INFO
										.setCurrentHealth(syncResponse
												.getCurrentHealth());
								CoreConstants.GANG_INFO
										.setCurrentStamina(syncResponse
												.getCurrentStamina());
							}
							else if(CoreConstants.DB_NAME.equals(CoreConstants.GamesNames.FW))
							{
								CoreConstants.GANG_INFO
								.setCurrentEnergy(syncResponse
										.getCurrentEnergy());
								CoreConstants.GANG_INFO
								.setCurrentHealth(syncResponse
										.getCurrentHealth());
								CoreConstants.GANG_INFO
								.setCurrentStamina(syncResponse
										.getCurrentStamina());
							}

							try {
								// The power-up packs replace the shared map that
								// XMLSyncRequestBuilder reads into the Packs element of the next
								// request. A failure here is swallowed, so the sync still counts
								// as a success.
								CoreConstants.POWER_UP_PACKS = syncResponse.getPowerupPacks();
							} catch (Exception e) {
							}
							
							isSync = true;

							status = true;

						} else {
							responseMsg = syncResponse.getReason();
							status = false;
						}
					}
				} catch (GWException e) {
				}
			} else {

				CoreConstants.IS_SYNC_FAIL = true;
			}
			// A GWException from parsing skips the success branch, so status stays false while
			// IS_SYNC_FAIL also stays false.
			result = status;
		}
		return result;
	}



}
