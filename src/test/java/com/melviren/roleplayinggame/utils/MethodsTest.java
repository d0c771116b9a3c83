/*
 * Exercises static helpers of Methods: the level/experience curve, job payouts by mastery, the
 * energy countdown and its refill, and time formatting. The timer test drives shared CoreConstants
 * state (GANG_INFO, SYNCDATA, Timers.ENERGY_GAIN_TIME and ENERGY_TIMER). It calls updateAllTimers
 * to bring the countdown to zero before updateTimelyStats adds the energy point.
 */
package com.melviren.roleplayinggame.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.bo.JobInfo;
import com.melviren.roleplayinggame.bo.SyncInfo;

import org.junit.Test;

public class MethodsTest {

	@Test
	public void levelAndExperienceAgree() {
		assertEquals(20, Methods.getUserLevelNaw(2500));
		assertEquals(625, Methods.getExperiencePointsNaw(10));
		// The rounded-up experience of a level always maps back to that level.
		for (int level = 1; level <= 300; level++) {
			// The FAW variant produces the experience and the Naw variant reads it back, across
			// 300 levels.
			assertEquals(level, Methods.getUserLevelNaw(Methods.getExperiencePointsFAW(level)));
		}
	}

	@Test
	public void payoutGrowsWithMasteryBands() {
		// Mastery 99 earns the bare payout. At 100, 250 and 1000 the test expects one, two and
		// three payoutInc steps of 10%, so 1000 becomes 1100, 1200 and 1300.
		assertEquals(1000, Methods.getPayout(job(1000, 10, 99)), 0);
		assertEquals(1100, Methods.getPayout(job(1000, 10, 100)), 0);
		assertEquals(1200, Methods.getPayout(job(1000, 10, 250)), 0);
		assertEquals(1300, Methods.getPayout(job(1000, 10, 1000)), 0);
		// 999 * 1.15 = 1148.85, floored
		assertEquals(1148, Methods.getPayout(job(999, 15, 100)), 0);
	}

	@Test
	public void energyTimerCountsDownAndRefills() {
		GangInfo gang = new GangInfo();
		gang.setMaxEnergy(10);
		// Energy 5 of 10 keeps the stat below its maximum, so the finished countdown at 0 seconds
		// is restarted rather than stopped.
		gang.setCurrentEnergy(5);
		CoreConstants.GANG_INFO = gang;
		CoreConstants.SYNCDATA = new SyncInfo();
		CoreConstants.Timers.ENERGY_GAIN_TIME = 2;
		CoreConstants.Timers.ENERGY_TIMER.setTimeInSeconds(0);

		// A finished countdown below the maximum restarts at the gain time (minutes).
		Methods.updateAllTimers();
		assertTrue(CoreConstants.ENERGY_UPDATE_REQUIRED);
		assertEquals("02:00", Methods.getTimeStringForCustomTime(CoreConstants.Timers.ENERGY_TIMER));
		Methods.updateAllTimers();
		assertEquals("01:59", Methods.getTimeStringForCustomTime(CoreConstants.Timers.ENERGY_TIMER));

		// At 0:00 one energy point is added, once per call.
		CoreConstants.Timers.ENERGY_TIMER.setTimeInSeconds(1);
		Methods.updateAllTimers();
		// From one second left, a single call ends the countdown, and the formatted time is then
		// empty rather than 00:00.
		assertEquals("", Methods.getTimeStringForCustomTime(CoreConstants.Timers.ENERGY_TIMER));
		Methods.updateTimelyStats();
		assertEquals(6, gang.getCurrentEnergy());
		// The refill raises energy from 5 to 6 and also marks the shared SyncInfo as changed.
		assertTrue(CoreConstants.SYNCDATA.getIsChanged());

		// A full stat stops its countdown.
		gang.setCurrentEnergy(10);
		CoreConstants.Timers.ENERGY_TIMER.setTimeInSeconds(90);
		Methods.updateAllTimers();
		assertFalse(CoreConstants.ENERGY_UPDATE_REQUIRED);
		// Both seconds and minutes read zero, so the 90 seconds that were left are discarded, not
		// kept for later.
		assertEquals(0, CoreConstants.Timers.ENERGY_TIMER.getTime(Enums.Time.SECONDS));
		assertEquals(0, CoreConstants.Timers.ENERGY_TIMER.getTime(Enums.Time.MINUTES));
	}

	@Test
	public void timesRollOverAtAWholeUnit() {
		// Exactly one hour, 3600 seconds, carries into the hour field in all three formats:
		// bracketed, plain and the H/M event form.
		assertEquals("[01:00:00]", Methods.formateTime(3600));
		assertEquals("00:01:00", Methods.formateTimeWithoutBrace(60));
		assertEquals("1 H 0 M ", Methods.eventTimeFormate(3600));
	}

	/**
	 * Sets only payout, increment and mastery, the three inputs getPayout is checked against.
	 */
	private static JobInfo job(double payout, int payoutInc, int mastery) {
		JobInfo job = new JobInfo();
		job.setPayout(payout);
		job.setPayoutInc(payoutInc);
		job.setAchievedMastery(mastery);
		return job;
	}
}
