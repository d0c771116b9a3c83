/*
 * Checks the XML that XMLSyncRequestBuilder.xmlGenerator builds from shared CoreConstants state.
 * The test fills DB_NAME, GANG_INFO, POWER_UP_PACKS and SYNCDATA, calls the builder, URL-decodes
 * the result and matches fragments of it. One SyncInfo is used three times: for a normal sync, for
 * a login sync (true flag) and, after its changed flag is cleared, for an empty one. All inputs
 * are static fields, so they must be set before each xmlGenerator call, and they stay set after
 * the test ends.
 */
package com.melviren.roleplayinggame.bl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.bo.PowerUpPackInfo;
import com.melviren.roleplayinggame.bo.SyncIndivisualJobPerformed;
import com.melviren.roleplayinggame.bo.SyncIndivisualTrainingPerformed;
import com.melviren.roleplayinggame.bo.SyncInfo;
import com.melviren.roleplayinggame.bo.SyncWeaponInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;

import org.junit.Test;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.UUID;

public class XMLSyncRequestBuilderTest {

	@Test
	public void requestCarriesJobsWeaponsTrainingsAndPacks() throws Exception {
		CoreConstants.DB_NAME = CoreConstants.GamesNames.WORLD_WAR;
		GangInfo gang = new GangInfo();
		gang.setId(77);
		// The gang id 77 set here is what the first assertion expects inside gangId.
		CoreConstants.GANG_INFO = gang;

		SyncInfo sync = new SyncInfo();
		UUID syncId = UUID.randomUUID();
		sync.setSyncId(syncId);
		sync.setIsChanged(true);
		sync.setCashInHand(1500);
		sync.setHealthDelta(2);
		sync.setEnergyDelat(-3);
		sync.setCurrentEnergy(4);
		// The negative energy delta and stamina are deliberate: the normal request is expected to
		// leave out energyDelta and currentStamina, while healthDelta 2 and currentEnergy 4
		// appear.
		sync.setCurrentStamina(-1);

		SyncWeaponInfo weapon = new SyncWeaponInfo();
		weapon.setId(12);
		weapon.setCount(3);
		// The consumed count 1 and total 5 appear as consumed and perviousCount in the weapon
		// element, next to the plain count 3.
		weapon.addToConsumeCount(1);
		weapon.setTotalCount(5);
		sync.setWeaponGained(weapon);

		SyncIndivisualJobPerformed job = new SyncIndivisualJobPerformed();
		job.setJobId(4);
		job.setJobsPerformedCount(2);
		job.setEnergyConsumed(6);
		job.setExperienceGained(8);
		job.setCashPayout(150);
		job.setAchievedMastery(40);
		// The total of 2 is set apart from the job's own performed count; the request carries
		// both, as totalJobsPerformed and JobPerformedCount.
		sync.getSyncJobs().setTotalJobsPerformed(2);
		sync.getSyncJobs().getJobsPerformedList().add(job);

		SyncIndivisualTrainingPerformed training = new SyncIndivisualTrainingPerformed();
		training.setId(9);
		training.setTrainingPerformedCount(1);
		sync.getSyncTrainingsPerformed().getTrainingPerformedList().add(training);

		PowerUpPackInfo pack = new PowerUpPackInfo();
		pack.setWeaponId(31);
		pack.setPackCount(2);
		pack.setWeaponType(14);
		// A fresh map replaces any packs left from before. The Pack element lists the weapon id,
		// count and type in that order: 31, 2, 14.
		CoreConstants.POWER_UP_PACKS = new HashMap<String, PowerUpPackInfo>();
		CoreConstants.POWER_UP_PACKS.put("14", pack);
		CoreConstants.SYNCDATA = sync;

		// The builder's output is URL-decoded with UTF-8 before the string checks; false asks for
		// a non-login sync.
		String xml = URLDecoder.decode(XMLSyncRequestBuilder.xmlGenerator(false), "UTF-8");
		assertTrue(xml, xml.startsWith("<GangWars><SyncStats><gangId>77</gangId><syncId>" + syncId + "</syncId>"));
		assertTrue(xml, xml.endsWith("</SyncStats></GangWars>"));
		// Cash amounts are written as doubles, so 1500 appears as 1500.0, and the job payout below
		// as 150.0.
		assertTrue(xml, xml.contains("<cashInHand>1500.0</cashInHand>"));
		assertTrue(xml, xml.contains("<healthDelta>2</healthDelta><currentEnergy>4</currentEnergy>"));
		assertFalse(xml, xml.contains("<energyDelta>"));
		assertFalse(xml, xml.contains("<currentStamina>"));
		assertTrue(xml, xml.contains("<weapons><weapon><Id>12</Id><count>3</count><consumed>1</consumed>"
				+ "<perviousCount>5</perviousCount></weapon></weapons>"));
		assertTrue(xml, xml.contains("<Packs><Pack><id>31</id><count>2</count><type>14</type></Pack></Packs>"));
		assertTrue(xml, xml.contains("<totalJobsPerformed>2</totalJobsPerformed>"));
		assertTrue(xml, xml.contains("<job><JobId>4</JobId><JobCashDelta>150.0</JobCashDelta>"
				+ "<JobPerformedCount>2</JobPerformedCount><JobTotalEnergyConsumed>6</JobTotalEnergyConsumed>"
				+ "<experienceGain>8</experienceGain><achivedMastery>40</achivedMastery></job>"));
		assertTrue(xml, xml.contains("<training><id>9</id><trainingPerformedCount>1</trainingPerformedCount>"));

		// A login request drops the gang id and the current stats but sends the energy spent.
		String login = URLDecoder.decode(XMLSyncRequestBuilder.xmlGenerator(true), "UTF-8");
		assertFalse(login, login.contains("<gangId>"));
		assertFalse(login, login.contains("<currentEnergy>"));
		assertTrue(login, login.contains("<energyDelta>-3</energyDelta>"));

		// Nothing changed: only the empty envelope.
		sync.setIsChanged(false);
		// The gang id and syncId disappear too, so the changed flag gates the whole body, not only
		// the deltas.
		assertEquals("<GangWars><SyncStats></SyncStats></GangWars>",
				URLDecoder.decode(XMLSyncRequestBuilder.xmlGenerator(false), "UTF-8"));
	}
}
