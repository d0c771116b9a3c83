package com.melviren.roleplayinggame.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bo.GangInfoNew;
import com.melviren.roleplayinggame.bo.SyncInfo;
import com.melviren.roleplayinggame.bo.SyncWeaponInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.GameServer;

/** The JSON sync (Methods.syncDataGw2 → NewSync → NewConnectionManager → UpdateResponse) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncGw2Test {

	private GameServer server;

	@Before
	public void startServer() throws Exception {
		server = GameServer.start(0);
		CoreConstants.SERVER_URL = "https://localhost:" + server.getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The stand-in's profile of the device's player (made on first login), as the XML login answers it. */
	private static String login(String device) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("imeiNumber", device);
		return ConnectionManager.sendRequest("login.aspx", params);
	}

	/** A finished job queued: $250, 10 experience and a rifle gained, 5 of the 20 energy spent. */
	private static GangInfoNew queueJob(long gangId) {
		GangInfoNew gang = new GangInfoNew();
		gang.setId(gangId);
		gang.setCashInHand(500);
		gang.setCurrentEnergy(15);
		gang.setCurrentHealth(100);
		gang.setCurrentStamina(5);
		CoreConstants.GANGINFO = gang;
		SyncInfo delta = new SyncInfo();
		delta.setIsChanged(true);
		delta.setCashInHand(250);
		delta.setJobCashDelta(250);
		delta.setExperiencePoints(10);
		delta.setNumberOfJobs(1);
		SyncWeaponInfo rifle = new SyncWeaponInfo();
		rifle.setId(1);
		rifle.setCount(1);
		delta.setWeaponGained(rifle);
		CoreConstants.SYNCDATA = delta;
		return gang;
	}

	@Test
	public void theDeltaReachesThePlayerAndTheServersStatsComeBack() throws Exception {
		Matcher id = Pattern.compile("<id>(\\d+)</id>").matcher(login("gw2-phone"));
		assertTrue(id.find());
		GangInfoNew gang = queueJob(Long.parseLong(id.group(1)));
		SyncInfo delta = CoreConstants.SYNCDATA;

		assertEquals("success", Methods.syncDataGw2("gw_syncRequest.aspx", "gw2-phone"));
		assertNotSame(delta, CoreConstants.SYNCDATA);
		assertFalse(CoreConstants.SYNCDATA.getIsChanged());
		assertEquals(0, CoreConstants.SYNCDATA.getCashInHand(), 0);
		// The server's stats: 500 + 250 cash, 6 + 10 experience, the energy left.
		assertEquals(750, gang.getCashInHand(), 0);
		assertEquals(16, gang.getExperiencePoints());
		assertEquals(15, gang.getCurrentEnergy());
		assertEquals(3, gang.getUpkeep(), 0); // the rifle's

		String profile = login("gw2-phone");
		assertTrue(profile, profile.contains("<cashInHand>750</cashInHand>"));
		assertTrue(profile, profile.contains("<numberOfJobs>1</numberOfJobs>"));
		assertTrue(profile, profile.contains("<currentEnergy>15</currentEnergy>"));
	}

	@Test
	public void aFailedSyncKeepsTheDelta() throws Exception {
		GangInfoNew gang = queueJob(1);
		SyncInfo delta = CoreConstants.SYNCDATA;

		// The stand-in knows no player on this device: it answers a failure.
		assertEquals("", Methods.syncDataGw2("gw_syncRequest.aspx", "unknown-phone"));
		assertSame(delta, CoreConstants.SYNCDATA);
		assertEquals(250, delta.getCashInHand(), 0);
		assertEquals(500, gang.getCashInHand(), 0);
		assertFalse(CoreConstants.IS_SYNC_FAIL);

		// No answer at all: the delta stays too, and the sync is marked failed.
		CoreConstants.SERVER_URL = "https://localhost:1/";
		assertEquals("", Methods.syncDataGw2("gw_syncRequest.aspx", "unknown-phone"));
		assertSame(delta, CoreConstants.SYNCDATA);
		assertTrue(CoreConstants.IS_SYNC_FAIL);
	}
}
