/*
 * Builds the sync request that Sync sends, as one XML string read from the shared
 * CoreConstants.SYNCDATA, then URL-encodes it as UTF-8. When SYNCDATA is null, an empty string is
 * returned. Otherwise the GangWars and SyncStats wrapper is always written, and the body is added
 * only when the sync data reports a change. Most numeric fields are written only when non-zero or
 * non-negative, and the isLoginRequst flag switches a few tags on or off, so the same data gives
 * different bodies for login and for a regular sync. Weapons, properties, power-up packs, and the
 * job and training sections follow as nested lists.
 */
package com.melviren.roleplayinggame.bl;

import com.melviren.roleplayinggame.bo.PowerUpPackInfo;
import com.melviren.roleplayinggame.bo.SyncJobsPerformed;
import com.melviren.roleplayinggame.bo.SyncPropertyInfo;
import com.melviren.roleplayinggame.bo.SyncTrainingsPerformed;
import com.melviren.roleplayinggame.bo.SyncWeaponInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class XMLSyncRequestBuilder {

	/**
	 * Returns the URL-encoded request. With isLoginRequst true, the gang id, health delta, current
	 * energy and current stamina are left out, and a negative energy delta is added instead.
	 */
	public static String xmlGenerator(boolean isLoginRequst) {

		String request = "";

		StringBuffer syncRequest = new StringBuffer();
		syncRequest.append("<GangWars><SyncStats>");
		if (CoreConstants.SYNCDATA != null) {
			// Without the change flag no field is read, and the result is the bare wrapper
			// <GangWars><SyncStats></SyncStats></GangWars>, encoded.
			if (CoreConstants.SYNCDATA.getIsChanged()) {
				UUID syncId = CoreConstants.SYNCDATA.getSyncId();
				double cash = CoreConstants.SYNCDATA.getCashInHand();
				double jobCash = CoreConstants.SYNCDATA.getJobCashDelta();
				double propertyCash = CoreConstants.SYNCDATA.getPropertyCashDelta();
				double weaponCash = CoreConstants.SYNCDATA.getWeaponCashDelta();

				int numOfJobs = CoreConstants.SYNCDATA.getNumberOfJobs();

				int cur_energy = CoreConstants.SYNCDATA.getCurrentEnergy();
				int energy_delta = CoreConstants.SYNCDATA.getEnergyDelat();

				int cur_health = CoreConstants.SYNCDATA.getCurrentHealth();
				int health_delta = CoreConstants.SYNCDATA.getHealthDelta();

				int cur_stamina = CoreConstants.SYNCDATA.getCurrentStamina();

				long exp_point = CoreConstants.SYNCDATA.getExperiencePoints();

				double income = CoreConstants.SYNCDATA.getIncome();
				double upkeep = CoreConstants.SYNCDATA.getUpkeep();
				
				int isFactoryCollect = CoreConstants.SYNCDATA.getIsFactoryCollect();
				
				int FactoryWeaponcount = CoreConstants.SYNCDATA.getFactoryWeaponCount();
				
				long FactorPropertyId = CoreConstants.SYNCDATA.getFactorPropertyId();
				
				long FactoryWeaponid = CoreConstants.SYNCDATA.getFactoryWeaponId();
				
				int hour_consumed = CoreConstants.SYNCDATA.getHourConsumed();

				List<SyncWeaponInfo> weapons = CoreConstants.SYNCDATA.getWeaponGained();
				List<SyncPropertyInfo> property = CoreConstants.SYNCDATA.getProperty();
				CoreConstants.SYNCDATA.getSyncJobInfoList();
				SyncJobsPerformed jobsPerformed = CoreConstants.SYNCDATA.getSyncJobs();
				SyncTrainingsPerformed trainingsPerformed = CoreConstants.SYNCDATA.getSyncTrainingsPerformed();

				// The packs come from the shared map that Sync assigns from a successful reply,
				// not from SYNCDATA.
				HashMap<String, PowerUpPackInfo> PACKS = CoreConstants.POWER_UP_PACKS; 

				double halloweenCash = CoreConstants.SYNCDATA.getHalloweenJobCash();
				int halloweenJobCount = CoreConstants.SYNCDATA.getHalloweenJobsCount();

				int likeRP =  CoreConstants.SYNCDATA.getLikeRP();
				boolean isMercTrainingComplete = CoreConstants.SYNCDATA.isMercTrainingComplete();
				// while login no need to start with gangId
				if (!isLoginRequst) {
					// Non-login requests need GANG_INFO to be set here.
					syncRequest.append("<gangId>" + CoreConstants.GANG_INFO.getId() + "</gangId>");
				}

				// The sync id is written on every changed sync; a null id would be appended as the
				// text null.
				syncRequest.append("<syncId>" + syncId + "</syncId>");

				// A zero value counts as no change and is omitted. For example, a cash of 0.0 adds
				// no cashInHand tag, while 150.0 adds <cashInHand>150.0</cashInHand>.
				if (cash != 0) {
					syncRequest.append("<cashInHand>" + cash + "</cashInHand>");
				}

				if (jobCash != 0) {
					syncRequest.append("<jobCashDelta>" + jobCash + "</jobCashDelta>");
				}

				if (propertyCash != 0) {
					syncRequest.append("<propertyCashDelta>" + propertyCash + "</propertyCashDelta>");
				}

				if (weaponCash != 0) {
					syncRequest.append("<weaponCashDelta>" + weaponCash + "</weaponCashDelta>");
				}

				if (numOfJobs != 0) {
					syncRequest.append("<numberOfJobs>" + numOfJobs + "</numberOfJobs>");
				}

//				energy delta is only sent while login
				if (isLoginRequst) {
					// Only a negative delta is sent, so -5 gives <energyDelta>-5</energyDelta>;
					// zero and positive values are dropped.
					if (energy_delta < 0)
						syncRequest.append("<energyDelta>" + energy_delta + "</energyDelta>");
				}
//				while login no need to health delta
				if (!isLoginRequst) {
					if (health_delta != 0) {
						syncRequest.append("<healthDelta>" + health_delta + "</healthDelta>");
					}
				}
//				while login no need to energy
				if (!isLoginRequst) {
					// Energy and stamina use >= 0, so a value of zero is still sent, unlike
					// health, which is dropped at zero.
					if (cur_energy >= 0) {
						syncRequest.append("<currentEnergy>" + cur_energy + "</currentEnergy>");
					}
				}
				if (cur_health != 0) {
					syncRequest.append("<currentHealth>" + cur_health + "</currentHealth>");
				}
//				while login no need to stamina
				if (!isLoginRequst) {
					if (cur_stamina >= 0) {
						syncRequest.append("<currentStamina>" + cur_stamina + "</currentStamina>");
					}
				}

				if(isFactoryCollect != 0)
				{
					syncRequest.append("<isFactoryCollect>" + isFactoryCollect + "</isFactoryCollect>" );
				}
				if(FactoryWeaponcount != 0)
				{
					syncRequest.append("<FactoryWeaponcount>" + FactoryWeaponcount + "</FactoryWeaponcount>" );
				}
				if(FactorPropertyId != 0)
				{
					syncRequest.append("<FactorPropertyId>" + FactorPropertyId + "</FactorPropertyId>" );
				}
				if(FactoryWeaponid != 0)
				{
					syncRequest.append("<FactoryWeaponid>" + FactoryWeaponid + "</FactoryWeaponid>" );
				}
				// Only the value 7 writes the like-status tag; any other value omits it.
				if(likeRP == 7)
				{
					syncRequest.append("<facbooklikestatus>true</facbooklikestatus>" );
				}
				if(isMercTrainingComplete)
				{
					syncRequest.append("<isMercTrainingComplete>1</isMercTrainingComplete>");
				}
				if (exp_point != 0) {
					syncRequest.append("<experiencePoints>" + exp_point + "</experiencePoints>");
				}

				// Income and upkeep are sent when zero or positive, so only negative values are
				// omitted.
				if (income >= 0) {
					syncRequest.append("<income>" + income + "</income>");
				}

				if (upkeep >= 0) {
					syncRequest.append("<upkeep>" + upkeep + "</upkeep>");
				}

				if (hour_consumed != 0) {
					syncRequest.append("<hoursConsumed>" + hour_consumed + "</hoursConsumed>");
				}

				// Each weapon entry carries the id, count, consumed count and total count. A
				// failure while reading the consumed count skips only that tag.
				if (weapons != null && weapons.size() != 0) {
					syncRequest.append("<weapons>");
					for (int i = 0; i < weapons.size(); i++) {
						SyncWeaponInfo newWeapon = weapons.get(i);
						syncRequest.append("<weapon>");
						syncRequest.append("<Id>" + weapons.get(i).getId() + "</Id>" );
						syncRequest.append("<count>" + newWeapon.getCount() + "</count>" );

						try {
							syncRequest.append("<consumed>" + newWeapon.getConsumableCount() + "</consumed>" );
						} catch (Exception e) {
						}

						syncRequest.append("<perviousCount>" + newWeapon.getTotalCount() + "</perviousCount>" );
						syncRequest.append("</weapon>");
					}
					syncRequest.append("</weapons>");
				}

				// Properties follow the same pattern as weapons, with the property price in place
				// of the consumed count.
				if (property != null && property.size() != 0) {
					syncRequest.append("<properties>");
					for (int i = 0; i < property.size(); i++) {
						SyncPropertyInfo newproperty = property.get(i);
						syncRequest.append("<property>");
						syncRequest.append("<Id>" + newproperty.getId() + "</Id>" );
						syncRequest.append("<count>" + newproperty.getCount() + "</count>" );
						syncRequest.append("<propertyPrice>" + newproperty.getPropertyPrice() + "</propertyPrice>" );
						syncRequest.append("<previousCount>" + newproperty.getTotalCount() + "</previousCount>" );

						syncRequest.append("</property>");
					}

					syncRequest.append("</properties>");
				}
				if(PACKS != null)
				{
					
						// The buffer length is recorded before the Packs element. If any pack
						// throws while being written, setLength cuts away the partial Packs block
						// and the rest of the request stays well formed.
						int packsStart = syncRequest.length();
						try {
							syncRequest.append("<Packs>");
							
							Iterator<PowerUpPackInfo> iterator = PACKS.values().iterator();
							while (iterator.hasNext()) {
								
								PowerUpPackInfo powerUpPackInfo =  iterator.next();
								
								syncRequest.append("<Pack>");
								syncRequest.append("<id>" + powerUpPackInfo.getWeaponId() + "</id>" );
								syncRequest.append("<count>" + powerUpPackInfo.getPackCount() + "</count>" );
								syncRequest.append("<type>" + powerUpPackInfo.getWeaponType() + "</type>" );
								syncRequest.append("</Pack>");
							}								
							
							syncRequest.append("</Packs>");
						} catch (Exception e) {
							syncRequest.setLength(packsStart);
							
						}
				
				}

				// These two tags are written on every changed sync, zero values included, unlike
				// the conditional fields above.
				syncRequest.append("<SpecialCash>" + halloweenCash + "</SpecialCash>");
				syncRequest.append("<NumberOfSpecialJobs>" + halloweenJobCount + "</NumberOfSpecialJobs>");

				if (jobsPerformed != null) {
					// The job and training sections supply their own XML through ToXML, and it is
					// appended as-is.
					syncRequest.append(jobsPerformed.ToXML());
				}
				if (trainingsPerformed != null) {
					syncRequest.append(trainingsPerformed.ToXML());
				}
			}

			syncRequest.append("</SyncStats></GangWars>");

			request = syncRequest.toString();
			try {
				// The whole XML string is URL-encoded, so for example < becomes %3C. If
				// UnsupportedEncodingException were thrown, request would keep the raw XML.
				request = URLEncoder.encode(request, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}

		}
		return request;
	}


}
