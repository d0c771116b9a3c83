/*
 * Keeps the player's energy, health and stamina regeneration in step with countdown timers, and
 * supplies formatting, levelling and inventory helpers for the game's screens. All state lives in
 * static fields of CoreConstants. A tick method (updateAllTimers, its profile-interval form, or
 * the GW2 form that reports to an UpdateTimerService) counts the timers down, restarts them and
 * sets the *_UPDATE_REQUIRED flags. The matching updateTimelyStats method then adds one point to a
 * stat whose timer reads zero while its flag is set. Server responses are copied back through
 * updateStats and the updateStatsAndTimers family, which also rebuild each countdown as interval
 * minus elapsed counter. Methods without a GW2 suffix mostly use GANG_INFO and the GW2 ones use
 * GANGINFO; the rest format times and money, map experience to levels and ranks, and keep weapon,
 * job, boss, trophy, power-up, sync and leaderboard collections consistent.
 */
package com.melviren.roleplayinggame.utils;

import android.util.Log;

import com.melviren.roleplayinggame.bl.NewSync;
import com.melviren.roleplayinggame.bo.BossInfo;
import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.bo.GangInfoNew;
import com.melviren.roleplayinggame.bo.JobCategory;
import com.melviren.roleplayinggame.bo.JobInfo;
import com.melviren.roleplayinggame.bo.PowerUpPackInfo;
import com.melviren.roleplayinggame.bo.PromotionalItem;
import com.melviren.roleplayinggame.bo.RewardInfo;
import com.melviren.roleplayinggame.bo.SyncInfo;
import com.melviren.roleplayinggame.bo.SyncWeaponInfo;
import com.melviren.roleplayinggame.bo.TrophyBO;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.bo.WeaponInfoCategory;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every method is static; the ones marked synchronized all lock on the Methods class object, so
 * two such calls cannot interleave, while the unsynchronized helpers further down take no lock.
 */
public class Methods {
	
	private static GangInfo ganginfo;
	
	/**
	 * Method to update all Timers
	 */
	public synchronized static void updateAllTimers() {
		// Runs one tick. resetTimer is called first so that a stat already at its maximum has its
		// timer forced to zero; the branches below then see zero with the stat full and clear the
		// flag instead of restarting the countdown. Any exception ends the tick where it happened
		// and is discarded, so timers changed before it keep their new values.
		try {
			
		// Reset all timers
		resetTimer();

		// The tick needs gang info and all three stat timers; if any is missing it returns after
		// resetTimer has already run.
		if(CoreConstants.GANG_INFO == null || CoreConstants.Timers.ENERGY_TIMER == null || CoreConstants.Timers.HEALTH_TIMER == null
				|| CoreConstants.Timers.STAMINA_TIMER == null
				) return;
		
		// If cash timer is greater than zero than decrease it.
			if ((CoreConstants.Timers.CASH_TIMER.get(Calendar.HOUR) != 0)
					|| (CoreConstants.Timers.CASH_TIMER.get(Calendar.MINUTE) != 0)
					|| (CoreConstants.Timers.CASH_TIMER.get(Calendar.SECOND) != 0)) {
				// CASH_TIMER is a Calendar used as a countdown: it drops by one second while any
				// of its hour, minute or second fields is non-zero, and it stays put once all
				// three read zero.
				CoreConstants.Timers.CASH_TIMER.add(Calendar.SECOND, -1);
			}

		// If energy timer is finished than increase the energy
		if ((CoreConstants.Timers.ENERGY_TIMER
				.getTime(Enums.Time.MINUTES) == 0)
				&& (CoreConstants.Timers.ENERGY_TIMER
						.getTime(Enums.Time.SECONDS) == 0)) {
			// Current energy is less than maximum energy so increase energy by
			// one
			if (CoreConstants.GANG_INFO.getCurrentEnergy() < CoreConstants.GANG_INFO
					.getMaxEnergy()) {
				// The timer has reached 0:00 while energy is below maximum. Setting the flag lets
				// updateTimelyStats grant the point, and the timer restarts at ENERGY_GAIN_TIME
				// minutes; a gain time of 5 restarts it at 300 seconds. updateTimelyStats only
				// acts while the timer reads zero, so it must run after the tick that counted down
				// to zero and before this restart.
				CoreConstants.ENERGY_UPDATE_REQUIRED = true;
				CoreConstants.Timers.ENERGY_TIMER
						.setTimeInSeconds(CoreConstants.Timers.ENERGY_GAIN_TIME * 60);
			} else {
				// Energy is already full: the flag is cleared so updateTimelyStats adds nothing,
				// and the timer stays at zero until energy drops.
				CoreConstants.ENERGY_UPDATE_REQUIRED = false;
			}
		} else {
			// Still counting down: addTime(-1) steps the countdown back by one unit per call.
			CoreConstants.Timers.ENERGY_TIMER.addTime(-1);
		}

		// If health timer is finished than increase the health
		if ((CoreConstants.Timers.HEALTH_TIMER
				.getTime(Enums.Time.MINUTES) == 0)
				&& (CoreConstants.Timers.HEALTH_TIMER
						.getTime(Enums.Time.SECONDS) == 0)) {
			// Current health is less than maximum energy so increase health by
			// one
			if (CoreConstants.GANG_INFO.getCurrentHealth() < CoreConstants.GANG_INFO
					.getMaxHealth()) {
				// Same rule as energy; a finished health timer restarts from HEALTH_GAIN_TIME
				// minutes converted to seconds.
				CoreConstants.HEALTH_UPDATE_REQUIRED = true;
				CoreConstants.Timers.HEALTH_TIMER
						.setTimeInSeconds(CoreConstants.Timers.HEALTH_GAIN_TIME * 60);
			} else {
				CoreConstants.HEALTH_UPDATE_REQUIRED = false;
			}
		} else {
			// Health countdown still running, so it is stepped back by one unit.
			CoreConstants.Timers.HEALTH_TIMER.addTime(-1);
		}

		// If stamina timer is finished than increase the stamina
		if ((CoreConstants.Timers.STAMINA_TIMER
				.getTime(Enums.Time.MINUTES) == 0)
				&& (CoreConstants.Timers.STAMINA_TIMER
						.getTime(Enums.Time.SECONDS) == 0)) {
			// Current energy is less than maximum stamina so increase stamina
			// by one
			if (CoreConstants.GANG_INFO.getCurrentStamina() < CoreConstants.GANG_INFO
					.getMaxStamina()) {
				// Same rule for stamina, restarting from STAMINA_GAIN_TIME minutes converted to
				// seconds.
				CoreConstants.STAMINA_UPDATE_REQUIRED = true;
				CoreConstants.Timers.STAMINA_TIMER
						.setTimeInSeconds(CoreConstants.Timers.STAMINA_GAIN_TIME * 60);
			} else {
				CoreConstants.STAMINA_UPDATE_REQUIRED = false;
			}
		} else {
			// Stamina countdown still running, so it is stepped back by one unit.
			CoreConstants.Timers.STAMINA_TIMER.addTime(-1);
		}
		
		}
		catch(Exception e){
			
		}
	}
/**
 *  Method to update all Timers using the intervals of the user profile
 * */
	public synchronized static void updateAllTimersWithProfileOption() {
		// Same tick as updateAllTimers, except that a finished timer restarts from the intervals
		// stored on GANG_INFO. Those intervals go straight into setTimeInSeconds, so they are
		// treated as seconds, not minutes times 60.
		try{
		// Reset all timers
		resetTimer();

		if(CoreConstants.GANG_INFO == null || CoreConstants.Timers.ENERGY_TIMER == null || CoreConstants.Timers.HEALTH_TIMER == null
				|| CoreConstants.Timers.STAMINA_TIMER == null
				) return;
		// If cash timer is greater than zero than decrease it.
			if ((CoreConstants.Timers.CASH_TIMER.get(Calendar.HOUR) != 0)
					|| (CoreConstants.Timers.CASH_TIMER.get(Calendar.MINUTE) != 0)
					|| (CoreConstants.Timers.CASH_TIMER.get(Calendar.SECOND) != 0)) {
				CoreConstants.Timers.CASH_TIMER.add(Calendar.SECOND, -1);
			}

		// If energy timer is finished than increase the energy
		if ((CoreConstants.Timers.ENERGY_TIMER
				.getTime(Enums.Time.MINUTES) == 0)
				&& (CoreConstants.Timers.ENERGY_TIMER
						.getTime(Enums.Time.SECONDS) == 0)) {
			// Current energy is less than maximum energy so increase energy by
			// one
			if (CoreConstants.GANG_INFO.getCurrentEnergy() < CoreConstants.GANG_INFO
					.getMaxEnergy()) {
				CoreConstants.ENERGY_UPDATE_REQUIRED = true;
				// An energy interval of 180, for example, restarts the countdown at 180 seconds,
				// shown as 03:00 on the counter.
				CoreConstants.Timers.ENERGY_TIMER
						.setTimeInSeconds(CoreConstants.GANG_INFO.getEnergyInterval());
			} else {
				CoreConstants.ENERGY_UPDATE_REQUIRED = false;
			}
		} else {
			CoreConstants.Timers.ENERGY_TIMER.addTime(-1);
		}

		// If health timer is finished than increase the health
		if ((CoreConstants.Timers.HEALTH_TIMER
				.getTime(Enums.Time.MINUTES) == 0)
				&& (CoreConstants.Timers.HEALTH_TIMER
						.getTime(Enums.Time.SECONDS) == 0)) {
			// Current health is less than maximum energy so increase health by
			// one
			if (CoreConstants.GANG_INFO.getCurrentHealth() < CoreConstants.GANG_INFO
					.getMaxHealth()) {
				CoreConstants.HEALTH_UPDATE_REQUIRED = true;
				// The health interval is likewise used directly as seconds.
				CoreConstants.Timers.HEALTH_TIMER
						.setTimeInSeconds(CoreConstants.GANG_INFO.getHealthInterval());
			} else {
				CoreConstants.HEALTH_UPDATE_REQUIRED = false;
			}
		} else {
			CoreConstants.Timers.HEALTH_TIMER.addTime(-1);
		}

		// If stamina timer is finished than increase the stamina
		if ((CoreConstants.Timers.STAMINA_TIMER
				.getTime(Enums.Time.MINUTES) == 0)
				&& (CoreConstants.Timers.STAMINA_TIMER
						.getTime(Enums.Time.SECONDS) == 0)) {
			// Current energy is less than maximum stamina so increase stamina
			// by one
			if (CoreConstants.GANG_INFO.getCurrentStamina() < CoreConstants.GANG_INFO
					.getMaxStamina()) {
				
				CoreConstants.STAMINA_UPDATE_REQUIRED = true;
				CoreConstants.Timers.STAMINA_TIMER
						.setTimeInSeconds(CoreConstants.GANG_INFO.getStaminaInterval());
			} else {
				CoreConstants.STAMINA_UPDATE_REQUIRED = false;
			}
		} else {
			CoreConstants.Timers.STAMINA_TIMER.addTime(-1);
		}
		}
		catch(Exception e){
		}
		
	}
	/**
	 *  Method to update all Timers for GW2 and notify the UpdateTimerService
	 * */
	public synchronized static void updateAllTimersGW2(UpdateTimerService updateTimerService) {
		// Same tick on GANGINFO, reporting to the given service. resetTimerGW2 runs first and may
		// call energyFull or steminaFull. The service is also called on every branch where a timer
		// is still counting down, so a null service ends the tick through the discarded exception.
		try{
		// Reset all timers
		resetTimerGW2(updateTimerService);

		if(CoreConstants.GANGINFO == null || CoreConstants.Timers.ENERGY_TIMER == null || CoreConstants.Timers.HEALTH_TIMER == null
				|| CoreConstants.Timers.STAMINA_TIMER == null
				) return;
		// If cash timer is greater than zero than decrease it.
			if ((CoreConstants.Timers.CASH_TIMER.get(Calendar.HOUR) != 0)
					|| (CoreConstants.Timers.CASH_TIMER.get(Calendar.MINUTE) != 0)
					|| (CoreConstants.Timers.CASH_TIMER.get(Calendar.SECOND) != 0)) {
				CoreConstants.Timers.CASH_TIMER.add(Calendar.SECOND, -1);
			}

		// If energy timer is finished than increase the energy
		if ((CoreConstants.Timers.ENERGY_TIMER.getTime(Enums.Time.MINUTES) == 0)
				&& (CoreConstants.Timers.ENERGY_TIMER.getTime(Enums.Time.SECONDS) == 0)) {
			// Current energy is less than maximum energy so increase energy by one
			if (CoreConstants.GANGINFO.getCurrentEnergy() < CoreConstants.GANGINFO.getMaxEnergy()) {
				CoreConstants.ENERGY_UPDATE_REQUIRED = true;
				CoreConstants.Timers.ENERGY_TIMER
						.setTimeInSeconds(CoreConstants.GANGINFO.getEnergyInterval());
			} else {
				CoreConstants.ENERGY_UPDATE_REQUIRED = false;
			}
		} else {
			// Unlike the other tick methods, the service is told an update is required on each
			// call where the energy timer is still counting down, not on the call where it reaches
			// zero.
			updateTimerService.setEnergyUpdateRequired(true);
			CoreConstants.Timers.ENERGY_TIMER.addTime(-1);
		}

		// If health timer is finished than increase the health
		if ((CoreConstants.Timers.HEALTH_TIMER.getTime(Enums.Time.MINUTES) == 0)
				&& (CoreConstants.Timers.HEALTH_TIMER.getTime(Enums.Time.SECONDS) == 0)) {
			// Current health is less than maximum energy so increase health by one
			if (CoreConstants.GANGINFO.getCurrentHealth() < CoreConstants.GANGINFO.getMaxHealth()) {
				CoreConstants.HEALTH_UPDATE_REQUIRED = true;
				CoreConstants.Timers.HEALTH_TIMER
						.setTimeInSeconds(CoreConstants.GANGINFO.getHealthInterval());
			} else {
				CoreConstants.HEALTH_UPDATE_REQUIRED = false;
			}
		} else {
			// Health follows the same pattern: the service flag is raised while the countdown is
			// still running.
			updateTimerService.setHealthUpdateRequired(true);
			CoreConstants.Timers.HEALTH_TIMER.addTime(-1);
		}

		// If stamina timer is finished than increase the stamina
		if ((CoreConstants.Timers.STAMINA_TIMER.getTime(Enums.Time.MINUTES) == 0)
				&& (CoreConstants.Timers.STAMINA_TIMER.getTime(Enums.Time.SECONDS) == 0)) {
			// Current energy is less than maximum stamina so increase stamina by one
			if (CoreConstants.GANGINFO.getCurrentStamina() < CoreConstants.GANGINFO.getMaxStamina()) {
				
				CoreConstants.STAMINA_UPDATE_REQUIRED = true;
				CoreConstants.Timers.STAMINA_TIMER
						.setTimeInSeconds(CoreConstants.GANGINFO.getStaminaInterval());
			} else {
				CoreConstants.STAMINA_UPDATE_REQUIRED = false;
			}
		} else {
			// Stamina follows the same pattern, through the service's setSteminaUpdateRequired.
			updateTimerService.setSteminaUpdateRequired(true);
			CoreConstants.Timers.STAMINA_TIMER.addTime(-1);
		}
		}
		catch(Exception e){
		}
		
	}
	
	/**
	 * Method to reset timers
	 */
	public synchronized static void resetTimer() {
		// Zeroes the timer of each stat that sits exactly at its maximum; a stat below maximum
		// keeps its countdown, and because equality is tested, a stat above maximum also keeps it.
		// Without gang info nothing changes. An exception, such as a null timer, prints its
		// message and returns, leaving the earlier timers already zeroed.
		try{
		if(CoreConstants.GANG_INFO != null)	{
		// Set all timers if stats are full
		if ((CoreConstants.GANG_INFO.getCurrentEnergy() == CoreConstants.GANG_INFO
				.getMaxEnergy()))
			CoreConstants.Timers.ENERGY_TIMER.setTimeInSeconds(0);
		if ((CoreConstants.GANG_INFO.getCurrentHealth() == CoreConstants.GANG_INFO
				.getMaxHealth()))
			CoreConstants.Timers.HEALTH_TIMER.setTimeInSeconds(0);
		if ((CoreConstants.GANG_INFO.getCurrentStamina() == CoreConstants.GANG_INFO
				.getMaxStamina()))
			CoreConstants.Timers.STAMINA_TIMER.setTimeInSeconds(0);
		}
		}
		catch(Exception e){
			System.out.print(e.getMessage());
		}
	}
	
	
	public synchronized static void resetTimerGW2(UpdateTimerService updateTimerService) {
		try{
		// Same check against GANGINFO. Energy and stamina each tell the service they are full;
		// health only has its timer zeroed and sends no notification.
		if(CoreConstants.GANGINFO != null)	{
		// Set all timers if stats are full
		if ((CoreConstants.GANGINFO.getCurrentEnergy() == CoreConstants.GANGINFO
				.getMaxEnergy())){
			CoreConstants.Timers.ENERGY_TIMER.setTimeInSeconds(0);
			updateTimerService.energyFull();
		}
		if ((CoreConstants.GANGINFO.getCurrentHealth() == CoreConstants.GANGINFO
				.getMaxHealth())){
			CoreConstants.Timers.HEALTH_TIMER.setTimeInSeconds(0);
		}
		if ((CoreConstants.GANGINFO.getCurrentStamina() == CoreConstants.GANGINFO
				.getMaxStamina())){
			CoreConstants.Timers.STAMINA_TIMER.setTimeInSeconds(0);
			updateTimerService.steminaFull();
		}
		}
		}
		catch(Exception e){
			System.out.print(e.getMessage());
		}

	}
	
	public synchronized static int[] getUpdateTimelyStats() {
		
		// Slots 0, 1 and 2 hold current energy, health and stamina. Slot 3 is never written and
		// keeps Java's default of 0. All three read 0 when no gang info is loaded.
		int[] data = new int[4];
		data[0] = 0;
		data[1] = 0;
		data[2] = 0;
				
		if(CoreConstants.GANG_INFO != null)	{
			data[0] = CoreConstants.GANG_INFO.getCurrentEnergy();
			data[1] = CoreConstants.GANG_INFO.getCurrentHealth();
			data[2] = CoreConstants.GANG_INFO.getCurrentStamina();
		}
		
		return data;
    }
	
	public synchronized static int[] getUpdateTimelyStatsGW2() {
		
		// Same layout as getUpdateTimelyStats, read from GANGINFO.
		int[] data = new int[4];
		data[0] = 0;  
		data[1] = 0;  
		data[2] = 0;  
				
		if(CoreConstants.GANGINFO != null)	{
			data[0] = CoreConstants.GANGINFO.getCurrentEnergy(); 
			data[1] = CoreConstants.GANGINFO.getCurrentHealth(); 
			data[2] = CoreConstants.GANGINFO.getCurrentStamina(); 
		}
		
		return data;
    }

	/**
	 * Method to update all timely stats(energy,health,stamina).
	 */
	public synchronized static void updateTimelyStats() {
		// Grants one point to each stat whose timer reads 0:00, whose value is below maximum and
		// whose *_UPDATE_REQUIRED flag the tick left set. Example: energy 4 of 10, timer 0:00 and
		// flag true give energy 5, and SYNCDATA is marked changed. Nothing here restarts the timer
		// or clears the flag, so every call made while the timer still reads zero adds another
		// point.
		try{

		if(CoreConstants.GANG_INFO == null || CoreConstants.Timers.ENERGY_TIMER == null || CoreConstants.Timers.HEALTH_TIMER == null
				|| CoreConstants.Timers.STAMINA_TIMER == null
				) return;
		
		// If energy timer is finished than increase the energy
		int minutes = CoreConstants.Timers.ENERGY_TIMER
				.getTime(Enums.Time.MINUTES);
		int seconds = CoreConstants.Timers.ENERGY_TIMER
				.getTime(Enums.Time.SECONDS);
		int currentEnergy = CoreConstants.GANG_INFO.getCurrentEnergy();
		if ((minutes == 0) && (seconds == 0)
				&& (currentEnergy < CoreConstants.GANG_INFO.getMaxEnergy())) {
			// Energy is updated on the server so increase energy by one in
			// local copy also.
			if (CoreConstants.ENERGY_UPDATE_REQUIRED) {
				currentEnergy++;
				CoreConstants.SYNCDATA.setIsChanged(true);
				CoreConstants.GANG_INFO.setCurrentEnergy(currentEnergy);
			}
		}

		// If health timer is finished than increase the health
		minutes = CoreConstants.Timers.HEALTH_TIMER
				.getTime(Enums.Time.MINUTES);
		seconds = CoreConstants.Timers.HEALTH_TIMER
				.getTime(Enums.Time.SECONDS);
		int currentHealth = CoreConstants.GANG_INFO.getCurrentHealth();
		if ((minutes == 0) && (seconds == 0)
				&& (currentHealth < CoreConstants.GANG_INFO.getMaxHealth())) {
			// Health is updated on the server so increase health by one in
			// local copy also.
			if (CoreConstants.HEALTH_UPDATE_REQUIRED) {
				currentHealth++;
				CoreConstants.GANG_INFO.setCurrentHealth(currentHealth);
				CoreConstants.SYNCDATA.setIsChanged(true);
				// Only health also adds to SYNCDATA's health delta; energy and stamina just mark
				// the sync data changed.
				CoreConstants.SYNCDATA
						.setHealthDelta(CoreConstants.SYNCDATA
								.getHealthDelta() + 1);
			}
		}

		// If stamina timer is finished than increase the stamina
		minutes = CoreConstants.Timers.STAMINA_TIMER
				.getTime(Enums.Time.MINUTES);
		seconds = CoreConstants.Timers.STAMINA_TIMER
				.getTime(Enums.Time.SECONDS);
		int currentStamina = CoreConstants.GANG_INFO.getCurrentStamina();
		if ((minutes == 0)
				&& (seconds == 0)
				&& (currentStamina < CoreConstants.GANG_INFO.getMaxStamina())) {
			// Stamina is updated on the server so increase stamina by one in
			// local copy also.
			if (CoreConstants.STAMINA_UPDATE_REQUIRED) {
				currentStamina++;
				CoreConstants.SYNCDATA.setIsChanged(true);
				CoreConstants.GANG_INFO.setCurrentStamina(currentStamina);
			}
		}
		
		}
		catch(Exception e){
		}
	}
	
	public synchronized static void updateTimelyStatsGW2() {
		// Same point-granting rule applied to GANGINFO, with the same health-delta bookkeeping.
		try{
		if(CoreConstants.GANGINFO == null || CoreConstants.Timers.ENERGY_TIMER == null || CoreConstants.Timers.HEALTH_TIMER == null
				|| CoreConstants.Timers.STAMINA_TIMER == null
				) return;
		
		// If energy timer is finished than increase the energy
		int minutes = CoreConstants.Timers.ENERGY_TIMER.getTime(Enums.Time.MINUTES);
		int seconds = CoreConstants.Timers.ENERGY_TIMER.getTime(Enums.Time.SECONDS);
		int currentEnergy = CoreConstants.GANGINFO.getCurrentEnergy();
		if ((minutes == 0) && (seconds == 0)
				&& (currentEnergy < CoreConstants.GANGINFO.getMaxEnergy())) {
			// Energy is updated on the server so increase energy by one in local copy also.
			if (CoreConstants.ENERGY_UPDATE_REQUIRED) {
				currentEnergy++;
				CoreConstants.SYNCDATA.setIsChanged(true);
				CoreConstants.GANGINFO.setCurrentEnergy(currentEnergy);
			}
		}

		// If health timer is finished than increase the health
		minutes = CoreConstants.Timers.HEALTH_TIMER.getTime(Enums.Time.MINUTES);
		seconds = CoreConstants.Timers.HEALTH_TIMER.getTime(Enums.Time.SECONDS);
		int currentHealth = CoreConstants.GANGINFO.getCurrentHealth();
		if ((minutes == 0) && (seconds == 0)
				&& (currentHealth < CoreConstants.GANGINFO.getMaxHealth())) {
			// Health is updated on the server so increase health by one in local copy also.
			if (CoreConstants.HEALTH_UPDATE_REQUIRED) {
				currentHealth++;
				CoreConstants.GANGINFO.setCurrentHealth(currentHealth);
				CoreConstants.SYNCDATA.setIsChanged(true);
				CoreConstants.SYNCDATA.setHealthDelta(CoreConstants.SYNCDATA.getHealthDelta() + 1);
			}
		}

		// If stamina timer is finished than increase the stamina
		minutes = CoreConstants.Timers.STAMINA_TIMER.getTime(Enums.Time.MINUTES);
		seconds = CoreConstants.Timers.STAMINA_TIMER.getTime(Enums.Time.SECONDS);
		int currentStamina = CoreConstants.GANGINFO.getCurrentStamina();
		if ((minutes == 0) && (seconds == 0)
				&& (currentStamina < CoreConstants.GANGINFO.getMaxStamina())) {
			// Stamina is updated on the server so increase stamina by one in local copy also.
			if (CoreConstants.STAMINA_UPDATE_REQUIRED) {
				currentStamina++;
				CoreConstants.SYNCDATA.setIsChanged(true);
				CoreConstants.GANGINFO.setCurrentStamina(currentStamina);
			}
		}
		}
		catch(Exception e){
			
		}
	}

	/**
	 * Method to return new counter values after update
	 */
	public synchronized static String[] updateCounters() {
			// Builds four display strings in the order cash, energy, health, stamina. A stat shows
			// its MM:SS countdown only when the countdown is non-empty and the stat is below
			// maximum; otherwise its StatsNames label is shown. Cash shows the label once its
			// timer is empty. GANG_INFO must be loaded.
			String[] values = new String[4];
			
			// The cash timer is a Calendar, so getTimeString formats it from its minute and second
			// fields only and its hours are not shown.
			String cashTime = getTimeString(
					CoreConstants.Timers.CASH_TIMER);
			if (cashTime.equals(""))
				values[0] = CoreConstants.StatsNames.CASH;
			else
				values[0] = cashTime;

			String energyTime = getTimeStringForCustomTime(
					 CoreConstants.Timers.ENERGY_TIMER);
			if ((!energyTime.equals(""))
					&& (CoreConstants.GANG_INFO.getCurrentEnergy() != CoreConstants.GANG_INFO
							.getMaxEnergy()))
				values[1] = energyTime;
			else
				values[1] = CoreConstants.StatsNames.ENRGY;

			String healthTime = getTimeStringForCustomTime(
					 CoreConstants.Timers.HEALTH_TIMER);
			if ((!healthTime.equals(""))
					&& (CoreConstants.GANG_INFO.getCurrentHealth() != CoreConstants.GANG_INFO
							.getMaxHealth()))
				values[2] = healthTime;
			else
				values[2] = CoreConstants.StatsNames.HEALTH;

			String staminaTime = getTimeStringForCustomTime(
					 CoreConstants.Timers.STAMINA_TIMER);
			if ((!staminaTime.equals(""))
					&& (CoreConstants.GANG_INFO.getCurrentStamina() != CoreConstants.GANG_INFO
							.getMaxStamina()))
				values[3] = staminaTime;
			else
				values[3] = CoreConstants.StatsNames.STAMINA;

			return values;
		}
	
	
	/**
	 * Method to return new counter values after update
	 */
	public synchronized static String[] updateCountersGW2() {
			// Three entries, energy, health and stamina, using the same countdown-or-label rule
			// against GANGINFO; this form has no cash slot.
			String[] values = new String[3];
			
			String energyTime = getTimeStringForCustomTime(CoreConstants.Timers.ENERGY_TIMER);
			if ((!energyTime.equals(""))
					&& (CoreConstants.GANGINFO.getCurrentEnergy() != CoreConstants.GANGINFO
							.getMaxEnergy()))
				values[0] = energyTime;
			else
				values[0] = CoreConstants.StatsNames.ENRGY;

			String healthTime = getTimeStringForCustomTime(CoreConstants.Timers.HEALTH_TIMER);
			if ((!healthTime.equals(""))
					&& (CoreConstants.GANGINFO.getCurrentHealth() != CoreConstants.GANGINFO
							.getMaxHealth()))
				values[1] = healthTime;
			else
				values[1] = CoreConstants.StatsNames.HEALTH;

			String staminaTime = getTimeStringForCustomTime(CoreConstants.Timers.STAMINA_TIMER);
			if ((!staminaTime.equals(""))
					&& (CoreConstants.GANGINFO.getCurrentStamina() != CoreConstants.GANGINFO
							.getMaxStamina()))
				values[2] = staminaTime;
			else
				values[2] = CoreConstants.StatsNames.STAMINA;

			return values;
		}

	/**
	 * Method to update User stats everytime user makes any updates
	 */
	public synchronized static void updateStats(GangInfo gang) {
			// Copies the server's view of the player into the shared GANG_INFO field by field
			// rather than replacing the object, so every holder of the GANG_INFO reference sees
			// the new values. Counters and timers are not touched here.
			CoreConstants.GANG_INFO.setRespectPoints(gang.getRespectPoints());
			CoreConstants.GANG_INFO.setCurrentHealth(gang.getCurrentHealth());
			CoreConstants.GANG_INFO.setCurrentEnergy(gang.getCurrentEnergy());
			CoreConstants.GANG_INFO.setCurrentStamina(gang.getCurrentStamina());
			CoreConstants.GANG_INFO.setCashInHand(gang.getCashInHand());
			CoreConstants.GANG_INFO.setGangSize(gang.getGangSize());
			CoreConstants.GANG_INFO.setSuicideAttackers(gang
					.getSuicideAttackers());
			CoreConstants.GANG_INFO.setGender(gang.getGender());
			
			CoreConstants.GANG_INFO.setBlockUserOfferAvailed(gang.isBlockUserOfferAvailed());			
			CoreConstants.GANG_INFO.setProfileType(gang.getProfileType());
			
			CoreConstants.GANG_INFO.setHealthInterval(gang.getHealthInterval());
			CoreConstants.GANG_INFO.setEnergyInterval(gang.getEnergyInterval());
			CoreConstants.GANG_INFO.setStaminaInterval(gang.getStaminaInterval());
			
			CoreConstants.GANG_INFO.setGangGroupId(gang.getGangGroupId());
			CoreConstants.GANG_INFO.setGangGroupRole(gang.getGangGroupRole());
			
			// Max stats and strengths are copied in their own try block. If one setter throws,
			// everything above is already applied and only the rest of this block is skipped.
			try {
				CoreConstants.GANG_INFO.setMaxHealth(gang.getMaxHealth());
				CoreConstants.GANG_INFO.setMaxEnergy(gang.getMaxEnergy());
				CoreConstants.GANG_INFO.setMaxStamina(gang.getMaxStamina());

				CoreConstants.GANG_INFO
						.setAttackStrength(gang.getAttackStrength());
				CoreConstants.GANG_INFO
						.setDefenceStrength(gang.getDefenceStrength());
			} catch (Exception ex) {

			}
		}

/**
 * update group relrted stat
 * 
 * @param gang
 */
public synchronized static void updateGangGroupStats(GangInfo gang) {
		// Copies only the group id, role and status, leaving every other stat as it is.
		CoreConstants.GANG_INFO.setGangGroupId(gang.getGangGroupId());
			CoreConstants.GANG_INFO.setGangGroupRole(gang.getGangGroupRole());
			CoreConstants.GANG_INFO.setGangGroupstatus(gang.getGangGroupstatus());
}

private static boolean CheckNullBO() {
	// Returns false as soon as gang info or any of the cash, energy, health or stamina timers is
	// null; the updateStatsAndTimers methods apply nothing in that case.
	boolean isNotNull = true;
	if (CoreConstants.GANG_INFO == null)
		isNotNull = false;
	else if (CoreConstants.Timers.CASH_TIMER == null)
		isNotNull = false;
	else if (CoreConstants.Timers.ENERGY_TIMER == null)
		isNotNull = false;
	else if (CoreConstants.Timers.HEALTH_TIMER == null)
		isNotNull = false;
	else if (CoreConstants.Timers.STAMINA_TIMER == null)
		isNotNull = false;
	return isNotNull;
}

private static boolean CheckNullBOGW2() {
	boolean isNotNull = true;
	// Same null check against GANGINFO, used by updateStatsAndTimersGW2.
	if (CoreConstants.GANGINFO == null)
		isNotNull = false;
	else if (CoreConstants.Timers.CASH_TIMER == null)
		isNotNull = false;
	else if (CoreConstants.Timers.ENERGY_TIMER == null)
		isNotNull = false;
	else if (CoreConstants.Timers.HEALTH_TIMER == null)
		isNotNull = false;
	else if (CoreConstants.Timers.STAMINA_TIMER == null)
		isNotNull = false;
	return isNotNull;
}

/**
	 * 
	 * Method to update User stats and timers everytime user makes any updates.
	 * */
	public synchronized static void updateStatsAndTimers(GangInfo gang) {
			// Copies current stats, cash, gang size and the four elapsed counters, then rebuilds
			// the countdowns. The cash timer's hour, minute and second are zeroed, so it displays
			// as expired. Each stat timer is set to the full gain time minus its counter.
			try {
				if (CheckNullBO()) {
				CoreConstants.GANG_INFO.setCurrentHealth(gang.getCurrentHealth());
				CoreConstants.GANG_INFO.setCurrentEnergy(gang.getCurrentEnergy());
				CoreConstants.GANG_INFO.setCurrentStamina(gang.getCurrentStamina());
				CoreConstants.GANG_INFO.setCashInHand(gang.getCashInHand());
				CoreConstants.GANG_INFO.setGangSize(gang.getGangSize());
				
				CoreConstants.GANG_INFO.setCashCounter(gang.getCashCounter());
				CoreConstants.GANG_INFO.setEnergyCounter(gang.getEnergyCounter());
				CoreConstants.GANG_INFO.setHealthCounter(gang.getHealthCounter());
				CoreConstants.GANG_INFO.setStaminaCounter(gang.getStaminaCounter());
				CoreConstants.Timers.CASH_TIMER.set(Calendar.HOUR_OF_DAY, 0);
				CoreConstants.Timers.CASH_TIMER.set(Calendar.MINUTE,0);
				CoreConstants.Timers.CASH_TIMER.set(Calendar.SECOND, 0);
				CoreConstants.Timers.ENERGY_TIMER.setTimeInSeconds(0);
				CoreConstants.Timers.HEALTH_TIMER.setTimeInSeconds(0);
				CoreConstants.Timers.STAMINA_TIMER.setTimeInSeconds(0);
				
				// The counter is treated as seconds already spent. With ENERGY_GAIN_TIME 5 and an
				// energy counter of 120, the timer is set to 300 - 120 = 180 seconds, shown as
				// 03:00. A counter larger than the interval gives a negative argument.
				int secondsEnergy= (CoreConstants.Timers.ENERGY_GAIN_TIME *60)-gang.getEnergyCounter();
				CoreConstants.Timers.ENERGY_TIMER.setTimeInSeconds(secondsEnergy);					
				
				int secondsHealth= (CoreConstants.Timers.HEALTH_GAIN_TIME *60)-gang.getHealthCounter();
				CoreConstants.Timers.HEALTH_TIMER.setTimeInSeconds(secondsHealth);
					
				int secondsStamina= (CoreConstants.Timers.STAMINA_GAIN_TIME *60)-gang.getStaminaCounter();
				CoreConstants.Timers.STAMINA_TIMER.setTimeInSeconds(secondsStamina);
				
				
				}

			} catch (Exception ex) {

			}
		}
		
		/**
	 * 
	 * Method to update User stats and timers everytime user makes any updates,
	 * using the intervals of the user profile.
	 * */
	public synchronized static void updateStatsAndTimersWithProfileOption(GangInfo gang) {
			// Same rebuild as updateStatsAndTimers, but each countdown is the profile interval
			// minus the counter, with the interval used directly as seconds. The intervals are
			// read from the stored GANG_INFO, not from gang, so changed intervals take effect only
			// after updateStats has copied them in.
			try {
				if (CheckNullBO()) {
				CoreConstants.GANG_INFO.setCurrentHealth(gang.getCurrentHealth());
				CoreConstants.GANG_INFO.setCurrentEnergy(gang.getCurrentEnergy());
				CoreConstants.GANG_INFO.setCurrentStamina(gang.getCurrentStamina());
				CoreConstants.GANG_INFO.setCashInHand(gang.getCashInHand());
				CoreConstants.GANG_INFO.setGangSize(gang.getGangSize());
				
				CoreConstants.GANG_INFO.setCashCounter(gang.getCashCounter());
				CoreConstants.GANG_INFO.setEnergyCounter(gang.getEnergyCounter());
				CoreConstants.GANG_INFO.setHealthCounter(gang.getHealthCounter());
				CoreConstants.GANG_INFO.setStaminaCounter(gang.getStaminaCounter());
				CoreConstants.Timers.CASH_TIMER.set(Calendar.HOUR_OF_DAY, 0);
				CoreConstants.Timers.CASH_TIMER.set(Calendar.MINUTE,0);
				CoreConstants.Timers.CASH_TIMER.set(Calendar.SECOND, 0);
				CoreConstants.Timers.ENERGY_TIMER.setTimeInSeconds(0);
				CoreConstants.Timers.HEALTH_TIMER.setTimeInSeconds(0);
				CoreConstants.Timers.STAMINA_TIMER.setTimeInSeconds(0);
				
				// Example: an energy interval of 600 and a counter of 450 leave 150 seconds, shown
				// as 02:30.
				int secondsEnergy= CoreConstants.GANG_INFO.getEnergyInterval() -gang.getEnergyCounter();
				CoreConstants.Timers.ENERGY_TIMER.setTimeInSeconds(secondsEnergy);					
				
				int secondsHealth= CoreConstants.GANG_INFO.getHealthInterval() -gang.getHealthCounter();
				CoreConstants.Timers.HEALTH_TIMER.setTimeInSeconds(secondsHealth);
					
				int secondsStamina= CoreConstants.GANG_INFO.getStaminaInterval() -gang.getStaminaCounter();
				CoreConstants.Timers.STAMINA_TIMER.setTimeInSeconds(secondsStamina);
				
				
				}

			} catch (Exception ex) {

			}
		}
/**
 * Method to update the user info and timers in GW2
 */
public synchronized static void updateStatsAndTimersGW2(GangInfoNew gang) {
	// GW2 form of the rebuild: copies into GANGINFO and takes each interval from GANGINFO before
	// subtracting the counter from gang.
	try {
		if (CheckNullBOGW2()) {
		CoreConstants.GANGINFO.setCurrentHealth(gang.getCurrentHealth());
		CoreConstants.GANGINFO.setCurrentEnergy(gang.getCurrentEnergy());
		CoreConstants.GANGINFO.setCurrentStamina(gang.getCurrentStamina());
		CoreConstants.GANGINFO.setCashInHand(gang.getCashInHand());
		CoreConstants.GANGINFO.setGangSize(gang.getGangSize());
		
		CoreConstants.GANGINFO.setCashCounter(gang.getCashCounter());
		CoreConstants.GANGINFO.setEnergyCounter(gang.getEnergyCounter());
		CoreConstants.GANGINFO.setHealthCounter(gang.getHealthCounter());
		CoreConstants.GANGINFO.setStaminaCounter(gang.getStaminaCounter());
		
		CoreConstants.Timers.CASH_TIMER.set(Calendar.HOUR_OF_DAY, 0);
		CoreConstants.Timers.CASH_TIMER.set(Calendar.MINUTE,0);
		CoreConstants.Timers.CASH_TIMER.set(Calendar.SECOND, 0);
		CoreConstants.Timers.ENERGY_TIMER.setTimeInSeconds(0);
		CoreConstants.Timers.HEALTH_TIMER.setTimeInSeconds(0);
		CoreConstants.Timers.STAMINA_TIMER.setTimeInSeconds(0);
		
		// An interval of 300 with a counter of 0 starts a full 05:00 countdown.
		int secondsEnergy= CoreConstants.GANGINFO.getEnergyInterval() -gang.getEnergyCounter();
		CoreConstants.Timers.ENERGY_TIMER.setTimeInSeconds(secondsEnergy);					
		
		int secondsHealth= CoreConstants.GANGINFO.getHealthInterval() -gang.getHealthCounter();
		CoreConstants.Timers.HEALTH_TIMER.setTimeInSeconds(secondsHealth);
			
		int secondsStamina= CoreConstants.GANGINFO.getStaminaInterval() -gang.getStaminaCounter();
		CoreConstants.Timers.STAMINA_TIMER.setTimeInSeconds(secondsStamina);

	}
	}
	catch (Exception ex) {

	}
	
}

	/**
	 * Method to return time string In format MM:SS from Calendar
	 * 
	 * @param c
	 * @return
	 */
	public static String getTimeString(Calendar c) {
		// Formats only the MINUTE and SECOND fields, padding each to two digits, so a Calendar at
		// 1:05:07 gives 05:07. An empty string means both fields are zero, and callers use that to
		// show the stat label instead.
		String time = "";
		int minutes = c.get(Calendar.MINUTE);
		int seconds = c.get(Calendar.SECOND);

		if ((minutes == 0) && (seconds == 0)) {
			time = "";
		} else if ((minutes < 10) && (seconds < 10)) {
			time = "0" + minutes + ":" + "0" + seconds;
		} else if (minutes < 10) {
			time = "0" + minutes + ":" + seconds;
		} else if (seconds < 10) {
			time = minutes + ":" + "0" + seconds;
		} else {
			time = minutes + ":" + seconds;
		}
		return time;
	}

	/**
	 * Method to return time string(MM:SS) from CustomTime.
	 * 
	 * @param ct
	 * @return
	 */
	public static String getTimeStringForCustomTime(CustomTime ct) {
		String reqtime = "";
		// Same two-digit MM:SS rule applied to a CustomTime: 4 minutes 9 seconds gives 04:09, and
		// 0:00 gives an empty string.
		int minutes = ct.getTime(Enums.Time.MINUTES);
		int seconds = ct.getTime(Enums.Time.SECONDS);

		if ((minutes == 0) && (seconds == 0)) {
			reqtime = "";
		} else if ((minutes < 10) && (seconds < 10)) {
			reqtime = "0" + minutes + ":" + "0" + seconds;
		} else if (minutes < 10) {
			reqtime = "0" + minutes + ":" + seconds;
		} else if (seconds < 10) {
			reqtime = minutes + ":" + "0" + seconds;
		} else {
			reqtime = minutes + ":" + seconds;
		}
		return reqtime;
	}

	/**
	 * Method to return a formatted cash
	 * 
	 * @param amount
	 * @return
	 */
	public static String getFormattedCash(double amount) {
		// Formats with the US currency pattern, then drops the last three characters (the decimal
		// point and cents), so 1234.5 becomes $1,234.50 and then $1,234. The formatter rounds to
		// cents before the cut, so 1234.999 gives $1,235. A negative amount is formatted as its
		// absolute value with a leading minus, giving -$1,234 whatever the locale's own negative
		// style is.
		NumberFormat usFormat = NumberFormat.getCurrencyInstance(Locale.US);
		String cash = "";
		if (amount >= 0) {
			cash = usFormat.format(amount);
			cash = cash.substring(0, cash.length() - 3);
		} else {
			amount *= -1;
			String output = usFormat.format(amount);
			output = output.substring(0, output.length() - 3);
			cash = "-" + output;
		}
		return cash;
	}

	/**
	 * Method to return a formatted cash without currency symbol
	 * 
	 * @param amount
	 * @return
	 */
	public static String getFormattedCashWithoutDollorSign(double amount) {
		// Same result as getFormattedCash with every dollar sign removed, so 1234.5 gives 1,234
		// and -1234.5 gives -1,234.
		NumberFormat usFormat = NumberFormat.getCurrencyInstance(Locale.US);
		String cash = "";
		if (amount >= 0) {
			cash = usFormat.format(amount);
			cash = cash.substring(0, cash.length() - 3);
		} else {
			amount *= -1;
			String output = usFormat.format(amount);
			output = output.substring(0, output.length() - 3);
			cash = "-" + output;
		}
		if (cash != null && !cash.equals("")) {
			cash = cash.replace("$", "");
		}

		return cash;
	}
	
	/**
	 * Method to return a formatted cash in abbreviated form
	 * 
	 * @param amount
	 * @return
	 */
	public static String getabbreviateCash(double amount) {
		// Picks the largest power-of-1000 suffix that the amount strictly exceeds and truncates
		// the quotient to an int: 2,500,000 gives 2M and 999,999 gives 999K. Because the bounds
		// are exclusive, exactly 1000 prints as 1000 and exactly 1E6 prints as 1000K. A negative
		// amount falls to the last branch and prints its truncated value with no suffix.
		String cash = "";
		if(amount > 1E24) {
			double value = amount / 1E24;
			cash = String.valueOf((int)value) + "Y";
		} else if(amount > 1E21) {
			double value = amount / 1E21;
			cash = String.valueOf((int)value) + "Z";
		} else if(amount > 1E18) {
			double value = amount / 1E18;
			cash = String.valueOf((int)value) + "E";
		} else if(amount > 1E15) {
			double value = amount / 1E15;
			cash = String.valueOf((int)value) + "P";
		} else if(amount > 1E12) {
			double value = amount / 1E12;
			cash = String.valueOf((int)value) + "T";
		} else if(amount > 1E9) {
			double value = amount / 1E9;
			cash = String.valueOf((int)value) + "G";
		} else if(amount > 1E6) {
			double value = amount / 1E6;
			cash = String.valueOf((int)value) + "M";
		} else if(amount > 1000) {
			double value = amount / 1000.0;
			cash = String.valueOf((int)value) + "K";
		} else {
			double value = amount;
			cash = String.valueOf((int)value);
		}
		
		return cash;
	}

	/**
	 * Method to return a list of weapons from the weapons map
	 * according to specified type.
	 * 
	 * @param weaponType
	 * @return
	 */
	public static List<WeaponInfo> getWeaponsList(int weaponType) {
		// Maps a weapon type constant to its key in the shared WEAPONS map. Any other type returns
		// null, as does a key with no stored list. WEAPONS must exist for the listed types.
		List<WeaponInfo> weaponList = null;
		switch (weaponType) {
		case CoreConstants.WeaponType.WEAPONS:
			weaponList = CoreConstants.WEAPONS
					.get("weapons");
			break;
		case CoreConstants.WeaponType.ARMOR:
			weaponList = CoreConstants.WEAPONS
					.get("armor");
			break;
		case CoreConstants.WeaponType.VEHICLE:
			weaponList = CoreConstants.WEAPONS
					.get("vehicles");
			break;
		case CoreConstants.WeaponType.SPECIAL:
			weaponList = CoreConstants.WEAPONS
					.get("special");
			break;
		case CoreConstants.WeaponType.MERCENARIES:
			weaponList = CoreConstants.WEAPONS
					.get("mecrenaries");
			break;
		}
		return weaponList;
	}

	/**
	 * Method to return date as String from calendar
	 * 
	 * @param c
	 * @return
	 */
	public static String getDateString(Calendar c) {
		// Builds "Month DD, YYYY" with a full English month name; Calendar.MONTH is zero-based, so
		// 0 is January. A day below 10 gets a leading zero, so day 5 appends " 05, ". A month
		// outside 0 to 11 leaves the name empty.
		String date = "";
		int month = c.get(Calendar.MONTH);
		
		switch(month) {
			case 0:
				date = "January";
				break;
			case 1:
				date = "February";
				break;
			case 2:
				date = "March";
				break;
			case 3:
				date = "April";
				break;
			case 4:
				date = "May";
				break;
			case 5:
				date = "June";
				break;
			case 6:
				date = "July";
				break;
			case 7:
				date = "August";
				break;
			case 8:
				date = "September";
				break;
			case 9:
				date = "October";
				break;
			case 10:
				date = "November";
				break;
			case 11:
				date = "December";
				break;
		}
		
		int day = c.get(Calendar.DAY_OF_MONTH);
		if(day < 10)
			date = date + " 0" + day + ", ";
		else
			date = date + " " + day + ", ";
			
		date = date + c.get(Calendar.YEAR);
		return date;
	}

	/**
	 * Method to update jobs list after user gains weapons from arena.
	 * 
	 * @param weaponId
	 * @param weaponCount
	 */
	public static synchronized void updateJobsList(long weaponId, int weaponCount) {
		// If the jobs list is not null and has some jobs in it
		if (CoreConstants.JOBS != null && CoreConstants.JOBS.size() != 0) {
			// Check all jobs required weapons
			for (int i = 0; i < CoreConstants.JOBS.size(); i++) {
				// counter tallies the requirements the player now meets; a requirement is met when
				// its user count is at least the required count.
				int counter = 0;
				for (int j = 0; j < CoreConstants.JOBS.get(i).getWeaponsRequired()
						.size(); j++) {
					// If weapon id is same as specified update weapon count in
					// user info weapon object otherwise leave it as it is
					if (CoreConstants.JOBS.get(i).getWeaponsRequired().get(j).getId() == weaponId)
						CoreConstants.JOBS.get(i).getWeaponsRequired().get(j)
								.addToUserWeaponCount(weaponCount);
					// If job weapon count is equal to user weapon count
					// increase the counter by one
					if (CoreConstants.JOBS.get(i).getWeaponsRequired().get(j).getCount() <= CoreConstants.JOBS
							.get(i).getWeaponsRequired().get(j)
							.getUserWeaponCount())
						counter++;
				}

				// If user weapon count is equal to job weapon count set
				// hasRequiredWeapons == true for the job
				if (CoreConstants.JOBS.get(i).getWeaponsRequired().size() == counter) {
					// Only ever turns the flag on; this method never clears it. A job with no
					// required weapons has size 0, which equals counter 0, so it is marked as
					// well.
					CoreConstants.JOBS.get(i).setHasRequiredWeapons(true);
				}
			}
		}
	}

	/**
	 * Method to avoid negative stats(energy,health,stamina)
	 */
	public static synchronized void avoidNegativeStats() {
		// Clamps each current stat to a minimum of zero; values above maximum are left alone.
		// GANG_INFO must be loaded.
		if (CoreConstants.GANG_INFO.getCurrentEnergy() < 0)
			CoreConstants.GANG_INFO.setCurrentEnergy(0);
		if (CoreConstants.GANG_INFO.getCurrentHealth() < 0)
			CoreConstants.GANG_INFO.setCurrentHealth(0);
		if (CoreConstants.GANG_INFO.getCurrentStamina() < 0)
			CoreConstants.GANG_INFO.setCurrentStamina(0);
	}
	
	public static synchronized void avoidNegativeStatsNewGangInfo() {
		// Same clamp applied to GANGINFO.
		if (CoreConstants.GANGINFO.getCurrentEnergy() < 0)
			CoreConstants.GANGINFO.setCurrentEnergy(0);
		if (CoreConstants.GANGINFO.getCurrentHealth() < 0)
			CoreConstants.GANGINFO.setCurrentHealth(0);
		if (CoreConstants.GANGINFO.getCurrentStamina() < 0)
			CoreConstants.GANGINFO.setCurrentStamina(0);
	}

	// Method to return the user level on the basis of experience points
	/**
	 * Use getUserLevelNaw Method Method to return the user level on the basis
	 * of experience points
	 * 
	 * @param experiencePoints
	 * @return
	 */
	
	
	public static long getUserLevel(long experiencePoints) {
		// Walks tiered tables in which tier i holds levels[i] levels, each costing
		// experiencePerLevel[i]. At the first tier whose cumulative experience exceeds the input,
		// it backs off the levels not yet reached, rounding up. Example with levels {10, 20} and
		// costs {100, 200}: 1500 points pass tier 0 at 1000 and reach 5000 with 30 levels in tier
		// 1; ahead = 3500 and ceil(3500/200) = 18, so 12 levels are complete and 13 is returned.
		long cummulativeExperience = 0;
		long cummulativeLevel = 0;
		long userLevel = -1;
		for (int i = 0; i < CoreConstants.levels.length; i++) {
			cummulativeExperience += (CoreConstants.levels[i] * CoreConstants.experiencePerLevel[i]);
			cummulativeLevel += CoreConstants.levels[i];
			if (cummulativeExperience > experiencePoints) {
				long ahead = cummulativeExperience - experiencePoints;
				long no = (long) Math.ceil((double) (ahead) / CoreConstants.experiencePerLevel[i]);
				userLevel = cummulativeLevel - no;
				break;
			}
		}
		// Input at or beyond the whole table: each extra level costs the last tier's amount,
		// rounded down. With the table above, 6000 points give 30 + 1000/200 = 35, and 36 is
		// returned.
		if (userLevel == -1) {
			long additionalLevel = (experiencePoints - cummulativeExperience)
					/ CoreConstants.experiencePerLevel[CoreConstants.levels.length - 1];
			userLevel = cummulativeLevel + additionalLevel;
		}
		// Turns the count of completed levels into a one-based level; with the table above, zero
		// experience gives level 1.
		return userLevel + 1;
	}
	
	/**
	 * Method to return the user level on the basis of experience points
	 * @param experiencePoints
	 * @return
	 */
	public static long getUserLevelNaw(long experiencePoints) {
		// Computes floor(sqrt(16 * xp / 100)), which is 0.4 times the square root of the
		// experience rounded down: 2500 points give sqrt(400) = 20.
		double experiencePointsBy16 = 16L * experiencePoints;
		double expBeforSqRoot = experiencePointsBy16/100.0;
		double expAfterSqRoot = Math.sqrt(expBeforSqRoot);
		return (long)expAfterSqRoot;
	}

	// Method to get experience points using user level
	/**
	 * Use getExperiencePointsNaw Method Method to get experience points using
	 * user level
	 * 
	 * @param level
	 * @return
	 */
	public static long getExperiencePoints(int level) {
		// Reverse walk over the same tier tables. Whole tiers below the target level add levels[i]
		// times their cost, and the tier containing the level adds only the levels up to it. With
		// levels {10, 20} and costs {100, 200}, level 13 gives 1000 + 3 * 200 = 1600. Levels past
		// the table use the last tier's cost; level 0 stops in the first tier with nothing added.
		long cummulativeExperience = 0;
		long cummulativeLevel = 0;
		// Any exception, for example from an empty cost table, returns whatever had been
		// accumulated up to that point.
		try {
			boolean found = false;
			for (int i = 0; i < CoreConstants.levels.length; i++) {
				int levelToAdd = CoreConstants.levels[i];
				long experienceToAdd = CoreConstants.levels[i] * CoreConstants.experiencePerLevel[i];

				if ((levelToAdd + cummulativeLevel) >= level) {
					long ahead = level - cummulativeLevel;
					long experienceFor = CoreConstants.experiencePerLevel[i] * ahead;
					cummulativeExperience += experienceFor;
					found = true;
					break;
				}
				cummulativeExperience += experienceToAdd;
				cummulativeLevel += levelToAdd;
			}

			if (!found) {
				if (level > cummulativeLevel) {
					long levelAhead = level - cummulativeLevel;
					long experienceFor = levelAhead
							* CoreConstants.experiencePerLevel[CoreConstants.experiencePerLevel.length - 1];
					cummulativeExperience += experienceFor;
				}
			}
		} catch (Exception ex) {

		}
		return cummulativeExperience;
	}
	/**
	 * Computes 4 * level^2 + 30 * level in float: level 10 gives 400 + 300 = 700, and level 1
	 * gives 34.
	 */
	public static long getExperiencePointsRevised(int level) {
		long expi;
		float levelPOW = level*level;
		float levelPOS =4;//2*2
		double levelNew =30;
		expi= (long)((levelPOS * levelPOW) + (levelNew * level));
		return expi;
	}
	
	/**
	 * Method to get experience points using user level
	 * 
	 * @param level
	 * @return
	 * This is where the main calculation occurred
	 * 
	 * level= 4*(sqrt(experience/100))
	 * this is done like this
	 * EXP= ((level*level)/16)*100
	 */
	public static long getExperiencePointsNaw(int level) {
		// level*level is multiplied as an int before widening to double, so levels above 46340
		// overflow. Level 20 gives 400 / 16 * 100 = 2500, which getUserLevelNaw maps back to 20.
		double levelPOW = level*level;
		double ex = levelPOW/16.0;
		double experiencePointsDouble = ex;
		
		double experiencePointsDoubleAfter100 = experiencePointsDouble*100.0;
		return (long)experiencePointsDoubleAfter100;
	}
	
	public static long getExperiencePointsFAW(int level) {
		
		// Rounds up where getExperiencePointsNaw truncates. For level 5, 25 / 16 * 100 = 156.25
		// gives 157 here and 156 there; only 157 reaches level 5 through getUserLevelNaw.
		double levelPOW = level*level;
		double ex = levelPOW/16.0;
		double experiencePointsDouble = ex;
		
		double experiencePointsDoubleAfter100 = experiencePointsDouble*100.0;
		return (long)Math.ceil(experiencePointsDoubleAfter100);
	}

	/**
	 * Method to calculate when dialog box will first shown. It is ranging from
	 * 60 to 220 for different ranking.
	 * 
	 * @param levelNumber
	 * @return
	 */
	public static int calculateDialogBoxShowValue(int levelNumber) {
		// Steps by 20 per band, from 60 at levels 0 to 100 up to 220 above 1750. Upper bounds are
		// inclusive, so 1750 itself gets 200. Negative levels match no band and return 0.
		int number = 0;
		if (levelNumber >= 0 && levelNumber <= 100) {
			number = 60;
		} else if (levelNumber > 100 && levelNumber <= 250) {
			number = 80;
		} else if (levelNumber > 250 && levelNumber <= 500) {
			number = 100;
		} else if (levelNumber > 500 && levelNumber <= 750) {
			number = 120;
		} else if (levelNumber > 750 && levelNumber <= 1000) {
			number = 140;
		} else if (levelNumber > 1000 && levelNumber <= 1250) {
			number = 160;
		} else if (levelNumber > 1250 && levelNumber <= 1500) {
			number = 180;
		} else if (levelNumber > 1500 && levelNumber <= 1750) {
			number = 200;
		} else if (levelNumber >= 1750) {
			number = 220;
		}
		return number;
	}


	/**
	 * Method to return rank from experience
	 * 
	 */
	public static String getRank(long getExpPoint) {
		// Ranges are contiguous and inclusive, so 499 is Recruit and 500 is Private. Negative
		// experience matches no range and keeps the Recruit default.
		String rank = "Recruit";
		// 0-499=Recruit
		if (getExpPoint >= 0 && getExpPoint <= 499) {
			rank = "Recruit";
			// 500-999=Private
		} else if (getExpPoint >= 500 && getExpPoint <= 999) {
			rank = "Private";
			// 1000-1999=Private 1st Class
		} else if (getExpPoint >= 1000 && getExpPoint <= 1999) {
			rank = "Private 1st Class";
			// 2000-3499=Specialist
		} else if (getExpPoint >= 2000 && getExpPoint <= 3499) {
			rank = "Specialist";
			// 3500-5499=2nd Lt.
		} else if (getExpPoint >= 3500 && getExpPoint <= 5499) {
			rank = "2nd Lt.";
			// 5500-7499=Lt.
		} else if (getExpPoint >= 5500 && getExpPoint <= 7499) {
			rank = "Lt.";
			// 7500-10999=Captain
		} else if (getExpPoint >= 7500 && getExpPoint <= 10999) {
			rank = "Captain";
			// 11000-17499=Major
		} else if (getExpPoint >= 11000 && getExpPoint <= 17499) {
			rank = "Major";
			// 17500-29999=Lt. Colonol
		} else if (getExpPoint >= 17500 && getExpPoint <= 29999) {
			rank = "Lt. Colonol";
			// 30000-49999=Colonol
		} else if (getExpPoint >= 30000 && getExpPoint <= 49999) {
			rank = "Colonol";
			// 50000-199999=Brig General
		} else if (getExpPoint >= 50000 && getExpPoint <= 199999) {
			rank = "Brig General";
			// 200000-499999=Major General
		} else if (getExpPoint >= 200000 && getExpPoint <= 499999) {
			rank = "Major General";
			// 500000-4999999=Lt General
		} else if (getExpPoint >= 500000 && getExpPoint <= 4999999) {
			rank = "Lt General";
			// 5000000-24999999=General
		} else if (getExpPoint >= 5000000 && getExpPoint <= 24999999) {
			rank = "General";
			// 25000000 > Field Marshal
		} else if (getExpPoint >= 25000000) {
			rank = "Field Marshal";
		}

		return rank;

	}

	/**
	 * Method to return the new payout of the job on the basis of payout
	 * increment.
	 * 
	 * @param job
	 * @return
	 */
	public static double getPayout(JobInfo job) {
		// Mastery of at least 100, 200 or 300 raises the base payout by one, two or three times
		// payoutInc percent, and the result is rounded down. Example: payout 1000, payoutInc 10
		// and mastery 250 give 1000 + 1000 * 0.10 * 2 = 1200.
		double payout = job.getPayout();
		if (job.getAchievedMastery() >= 300) {
			payout = getPayoutInc(payout, job.getPayoutInc(), 3);
		} else if (job.getAchievedMastery() >= 200) {
			payout = getPayoutInc(payout, job.getPayoutInc(), 2);
		} else if (job.getAchievedMastery() >= 100) {
			payout = getPayoutInc(payout, job.getPayoutInc(), 1);
		}
		return Math.floor(payout);
	}

	/**
	 * Method to calculate payout increment
	 * 
	 * @param payout
	 * @param payoutIncPercent
	 * @param factor
	 * @return
	 */
	private static double getPayoutInc(double payout, double payoutIncPercent, double factor) {
		// The increase is linear, not compounded: factor multiplies the percentage, which is then
		// applied once to the base payout.
		double perPayOut = ((payout * ((payoutIncPercent / 100.0) * factor)));
		return (perPayOut + payout);
	}

	// Method to increase the server call counter
	public static void incServerCallCounter() {
		CoreConstants.SERVER_CALL_COUNTER++;
	}

	// Method to decrease the server call counter
	public static void decServerCallCounter() {
		CoreConstants.SERVER_CALL_COUNTER--;
	}

	public static String getFormattedTime(int totalSeconds) {
		// Splits seconds into hours, minutes and seconds and pads each to two digits: 3725 gives
		// 01:02:05. Hours are not capped, so 100 hours print as 100. Negative input leaves every
		// part at zero and gives 00:00:00.
		int hrs = 0;
		int mins = 0;
		int secs = 0;
		
		if(totalSeconds >= 0) {
			if(totalSeconds < 60) {
				hrs = 0;
				mins = 0;
				secs = totalSeconds;
			} else if(totalSeconds < 3600) {
				hrs = 0;
				mins = totalSeconds / 60;
				secs = totalSeconds % 60;
			} else {
				hrs = totalSeconds / 3600;
				int hourRemainder = totalSeconds % 3600;
				mins = hourRemainder / 60;
				secs = totalSeconds % 60;
			}
		}
		
		String seconds;
		if(secs < 10)
			seconds = "0" + secs;
		else
			seconds = (secs) + "";
		
		String minutes;
		if(mins < 10)
			minutes = "0" + mins;
		else
			minutes = (mins) + "";
		
		String hours;
		if(hrs < 10)
			hours = "0" + hrs;
		else
			hours = (hrs) + "";
		
		return hours + ":" + minutes + ":" + seconds;
	}
	
	public static boolean validatePassword (String password) {
		// Accepts 6 to 10 characters drawn only from ASCII letters, digits, underscore and hyphen.
		// A null password makes Pattern.matcher throw a NullPointerException.
		Pattern pattern  = Pattern.compile("^[_A-Za-z0-9-]{6,10}$" ) ;
		Matcher matcher = pattern.matcher(password);
		return matcher.matches();
	}
	
	
	public static boolean validateName (String name){
		// Accepts 1 to 20 characters from the same set as passwords.
		Pattern pattern1  = Pattern.compile("^[_A-Za-z0-9-]{1,20}$" ) ;
		Matcher matcher1 = pattern1.matcher(name);
		return matcher1.matches();
	}
	
	public static boolean validateNameGw2 (String name){
		// Accepts 1 to 15 letters, digits or underscores; unlike validateName, a hyphen is
		// rejected.
		Pattern pattern1  = Pattern.compile("^[_A-Za-z0-9]{1,15}$" ) ;
		Matcher matcher1 = pattern1.matcher(name);
		return matcher1.matches();
	}
	
	public static List<PromotionalItem> getDistinctWeaponsList (List<PromotionalItem> list) {
		// HashSet.add returns false for an id already seen, so only the first item with each id is
		// kept, in the input's order.
		Set<Long> setLong = new HashSet<Long>();
		List<PromotionalItem> uniqueList = new ArrayList<PromotionalItem>();

		for (PromotionalItem item : list) {
			if (setLong.add(item.getItemId())) // while adding elements to set, if
										// not already exists
			{
				uniqueList.add(item);
			}

		}
		
		return uniqueList;
	}

	public static List<PromotionalItem> getSameWeaponsList (List<PromotionalItem> list, long itemId) {

		// Collects every item with the given id in input order; an empty result means none
		// matched.
		List<PromotionalItem> sameWeaponList = new ArrayList<PromotionalItem>();

		for (PromotionalItem item : list) {
			if (item.getItemId() == itemId) {
				sameWeaponList.add(item);
			}

		}
		
		return sameWeaponList;
	}

	public static List<String> getWeaponsPakagesList (List<PromotionalItem> list, String rp) {

		List<String> sameWeaponList = new ArrayList<String>();

		for (PromotionalItem item : list) {
			// Each entry is the item's toString followed by a space and rp, so its wording depends
			// on PromotionalItem.toString.
			String weaponSinglePackage = item.toString()+" "+rp;
			sameWeaponList.add(weaponSinglePackage);
		}
		
		return sameWeaponList;
	}

	public static void updateWeaponsList(int offerType, PromotionalItem item) {
		
		// Turns a promotional item into a WeaponInfo, adds its count to the player's matching
		// weapon in GANG_INFO, and makes sure the catalogue list in WEAPONS for its type contains
		// it.
		WeaponInfo offeredWeapon = new WeaponInfo();
		
		offeredWeapon.setId(item.getItemId());
		offeredWeapon.setName(item.getItemName());
		offeredWeapon.setAttack(item.getAttack());
		offeredWeapon.setDefense(item.getDefence());
		offeredWeapon.setType(item.getItemType());
		offeredWeapon.setImageUrl(item.getImageUrl());
		offeredWeapon.setCount(item.getItemCount());
		offeredWeapon.setActive(item.isActive());
		offeredWeapon.setRequiredRP(item.getRequiredRespectPoints());

		// Only four weapon types map to a catalogue key; any other type leaves the key as the
		// empty string.
		String listName="";
		if (offeredWeapon.getType() == CoreConstants.WeaponType.CONSUMABLE_ATTACKER) {
			listName = "consumableAttackers";
		}
		if (offeredWeapon.getType() == CoreConstants.WeaponType.CONSUMABLE_DEFENCER) {
			listName = "consumableDefencers";
		}
		if(offeredWeapon.getType() == CoreConstants.WeaponType.BLACK_MARKET) {
			listName = "BlackMarketWeapons";
		}
		if (offeredWeapon.getType() == CoreConstants.WeaponType.MERCENARIES) {
			listName = "mecrenaries";
		}
		// Index of the weapon in the weapons map list
		int index = -1;
		//first check if it exist in user info
		List<WeaponInfo> weaponsList=CoreConstants.GANG_INFO.getWeaponsList();
		
		//add count to user object
		if(weaponsList!=null&&weaponsList.size()!=0){
			// Only the first user weapon with the same id receives the count. Nothing is added to
			// the user's list when the id is absent.
			for (int i = 0; i < weaponsList.size(); i++) {
				if (weaponsList.get(i).getId() == offeredWeapon.getId()) {
					(weaponsList.get(i)).addToCount(offeredWeapon.getCount());
					break;
					}
				}
				 }
			// Finds the offered weapon's position in the catalogue list; index stays -1 when it is
			// not there.
			if(CoreConstants.WEAPONS!=null){
				for (int i = 0; i < CoreConstants.WEAPONS.get(listName).size(); i++) {
					if (CoreConstants.WEAPONS.get(listName).get(i).getId() == offeredWeapon.getId()) {
						index = i;
						break;
					}
				}
			}

			// A weapon missing from the catalogue is appended to it. If WEAPONS does not exist
			// yet, it is created holding just this one list.
			if (index == -1) {
				if (CoreConstants.WEAPONS == null) {
					List<WeaponInfo> list = new ArrayList<WeaponInfo>();
					list.add(offeredWeapon);
					CoreConstants.WEAPONS = new HashMap<String, List<WeaponInfo>>();
					CoreConstants.WEAPONS.put(listName, list);
				} else {
					CoreConstants.WEAPONS.get(listName).add(offeredWeapon);
				}
			}
	}
	
	public static String getPHPckageCode(String procutId) {
		String phpackageCode = null;
		try{
			// Returns the text after the first character whose code is 95. indexOf gives -1 when
			// there is none, so substring(0) returns the whole id. A null id throws inside the
			// try, and null is returned.
			phpackageCode = procutId.substring(procutId.indexOf(95) + 1);
		}catch (Exception e) {
		}
		
		return phpackageCode;
	}
	
	public static String syncDataGw2(String syncData, String auth) {

		String syncStatus = "";
		// Copies current energy, stamina, health, upkeep and income from GANGINFO into SYNCDATA,
		// then sends syncData with auth through NewSync.syncDataToServer.
		try {
			CoreConstants.SYNCDATA.setCurrentEnergy(CoreConstants.GANGINFO
					.getCurrentEnergy());
			CoreConstants.SYNCDATA.setCurrentStamina(CoreConstants.GANGINFO
					.getCurrentStamina());
			CoreConstants.SYNCDATA.setCurrentHealth(CoreConstants.GANGINFO
					.getCurrentHealth());
			CoreConstants.SYNCDATA.setUpkeep(CoreConstants.GANGINFO
					.getUpkeep());
			CoreConstants.SYNCDATA.setIncome(CoreConstants.GANGINFO
					.getIncome());

			boolean isSuccess = NewSync.syncDataToServer(syncData, auth);
			if (isSuccess) {
				Log.d("Status", "Success");
				// After a successful send, SYNCDATA is replaced with a fresh SyncInfo, so the next
				// sync starts from no deltas or weapon records. A failed send or any exception
				// returns an empty string and keeps the accumulated SYNCDATA.
				CoreConstants.SYNCDATA = new SyncInfo();
				syncStatus = "success";
			}
		} catch (Exception ex) {

		}
		return syncStatus;
	}
	public static void increaseTrophyCount(TrophyBO trophyBO, List<TrophyBO> trophyList){
		try{
			// Every entry with the same trophy id is incremented, not just the first. A null list
			// is caught and ignored.
			for(int i = 0; i < trophyList.size(); i++){
				if(trophyList.get(i).getTrophyId() == trophyBO.getTrophyId()){
					trophyList.get(i).setCount(trophyList.get(i).getCount()+1);
				}
			}
			
		}catch (Exception e) {
		}
		
	}
	public static void updateWeaponList(int weaponType, WeaponInfo weaponBO, boolean chengeCount){
		// USERWEAPONS groups the player's weapons by type. For a weapon already in its type's
		// list, chengeCount true replaces the user count with weaponBO's count, and false adds to
		// it: 3 held plus 2 gives 5, while replace gives 2. Every matching entry is updated, since
		// the loop does not stop at the first.
		try{
			boolean isExist = false;
			if(CoreConstants.USERWEAPONS != null){
				if(CoreConstants.USERWEAPONS.containsKey(weaponType) && CoreConstants.USERWEAPONS.get(weaponType) != null
						&& CoreConstants.USERWEAPONS.get(weaponType).size() > 0){
					 for(int i = 0; i < CoreConstants.USERWEAPONS.get(weaponType).size(); i++){
						if(CoreConstants.USERWEAPONS.get(weaponType).get(i).getId() == weaponBO.getId()){
							isExist = true;
							if(chengeCount){
								CoreConstants.USERWEAPONS.get(weaponType).get(i).setUserWeaponCount(weaponBO.getCount());
							}else{
								CoreConstants.USERWEAPONS.get(weaponType).get(i).setUserWeaponCount(CoreConstants.USERWEAPONS.get(weaponType).get(i).getUserWeaponCount() + weaponBO.getCount());
							}
							
						}
					}
					 // A new weapon is stored as the weaponBO object itself, after its count has
					 // been added to its own user count.
					 if(!isExist){
						 weaponBO.setUserWeaponCount(weaponBO.getUserWeaponCount() + weaponBO.getCount());
						 CoreConstants.USERWEAPONS.get(weaponType).add(weaponBO);
					 }
				}else{
					// A missing or empty list for the type is replaced by a new list holding only
					// this weapon.
					ArrayList<WeaponInfo> infoList = new ArrayList<WeaponInfo>();
					weaponBO.setUserWeaponCount(weaponBO.getUserWeaponCount() + weaponBO.getCount());
					infoList.add(weaponBO);
					CoreConstants.USERWEAPONS.put(weaponType, infoList);
				}
			}else{
				
				// The type map is created on first use.
				CoreConstants.USERWEAPONS = new HashMap<Integer, List<WeaponInfo>>();
				ArrayList<WeaponInfo> infoList = new ArrayList<WeaponInfo>();
				weaponBO.setUserWeaponCount(weaponBO.getUserWeaponCount() + weaponBO.getCount());
				infoList.add(weaponBO);
				CoreConstants.USERWEAPONS.put(weaponType, infoList);
			}
		}catch (Exception e) {
		}
		
	}
	public static void updateTrophiesCount(){
		// Only the first trophy in the sync response is applied. Types 0 to 2 go to the job list,
		// 3 to 7 to the arena list and 8 or more to the special list; negative types are ignored.
		// An empty response list throws here, since this method has no try.
		TrophyBO trophyBO = CoreConstants.LIST_SYNC_RESPONSE_TROPHY.get(0);
		
		switch(trophyBO.getType())
		{
		case 0: //Job
		case 1:
		case 2:
			increaseTrophyCount(trophyBO, CoreConstants.GANGINFO.getJobTrophyList());
			break;
		case 3://Arena
		case 4:
		case 5:
		case 6:
		case 7:
			increaseTrophyCount(trophyBO, CoreConstants.GANGINFO.getArenaTrophyList());
			break;
		default:
			if(trophyBO.getType() >= 8){ //Special
				increaseTrophyCount(trophyBO, CoreConstants.GANGINFO.getSpecialTrophyList());
			}
		}
		
	}
	public static PowerUpPackInfo updatePacks(WeaponInfo weaponInfo){
		// Packs are keyed by the weapon's type as a string. An existing pack gains the weapon's
		// count; otherwise a new pack is created with that count and the weapon id cast to int. A
		// stored pack of 2 plus a weapon count of 3 becomes 5. The pack map is created when it is
		// null and replaced by a new one when it is empty.
		PowerUpPackInfo powerUpPackInfo = null;
		boolean exist = false;
		if(CoreConstants.POWER_UP_PACKS != null && CoreConstants.POWER_UP_PACKS.size() > 0){
			powerUpPackInfo = CoreConstants.POWER_UP_PACKS.get(weaponInfo.getType()+"");
			if(powerUpPackInfo != null)
				exist = true;
		}else{
			CoreConstants.POWER_UP_PACKS = new HashMap<String, PowerUpPackInfo>();
		}
		if(exist){
			powerUpPackInfo.setPackCount(powerUpPackInfo.getPackCount() + weaponInfo.getCount());
		}else{
			powerUpPackInfo = new PowerUpPackInfo();
			powerUpPackInfo.setPackCount(weaponInfo.getCount());
			powerUpPackInfo.setWeaponId((int)weaponInfo.getId());
			CoreConstants.POWER_UP_PACKS.put(weaponInfo.getType()+"", powerUpPackInfo);
		}
		return powerUpPackInfo;
	}
	public static void extractWeaponsFromList(List<WeaponInfo> listWeaponBO, String key, int type){
		try{
			// Keeps the weapons whose type equals type, in order, and stores them under key,
			// replacing any list already there. If WEAPONS is null, the exception is discarded and
			// nothing is stored.
			List<WeaponInfo> list = new ArrayList<WeaponInfo>();
			for(int i = 0; i < listWeaponBO.size(); i++){
				if(listWeaponBO.get(i).getType() == type){
					list.add(listWeaponBO.get(i));
				}
			}
			CoreConstants.WEAPONS.put(key, list);
		}catch (Exception e) {
		}
	}
	
	public static void updateJobListWitConsumableAttackerWeaponsCount(){
		if(CoreConstants.WEAPONS != null){
			// Copies each consumable attacker's count from the catalogue into job requirements
			// with the same id. It clears hasRequiredWeapons on any job whose requirement is now
			// short, and never sets the flag back to true.
			List<WeaponInfo> attackerSonilist = CoreConstants.WEAPONS.get("consumableAttackers");
			if(CoreConstants.JOBS != null && CoreConstants.JOBS.size() != 0 && attackerSonilist != null ){
				for(int i = 0; i < CoreConstants.JOBS.size(); i++){
					JobInfo jobInfo = (CoreConstants.JOBS.get(i));
					for(int j = 0; j < jobInfo.getWeaponsRequired().size(); j++){
						WeaponInfo wep = jobInfo.getWeaponsRequired().get(j);
						if(wep.getType() == CoreConstants.WeaponType.CONSUMABLE_ATTACKER){
							for(int k = 0; k < attackerSonilist.size(); k++){
								if(wep.getId() == attackerSonilist.get(k).getId()){
									wep.setUserWeaponCount(attackerSonilist.get(k).getCount());
									if(wep.getUserWeaponCount() < wep.getCount()){
										jobInfo.setHasRequiredWeapons(false);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	public static void updateSyncGainedAndConsumeWeapon(WeaponInfo weaponBO, int count, boolean consume, boolean purchased){
		try{
			boolean weaponAlreadyExist = false;
			// Records weapon movements for the next sync in SYNCDATA's gained list. consume adds
			// to the consumed count; otherwise the count grows and, when purchased, so does the
			// purchased count. The first entry with the same id is updated; if none exists, a new
			// SyncWeaponInfo is handed to setWeaponGained.
			List<SyncWeaponInfo> weaponsList = CoreConstants.SYNCDATA.getWeaponGained();
			for(int i = 0; i < weaponsList.size(); i++){
				if(weaponsList.get(i).getId() == weaponBO.getId()){
					if(consume){
						(weaponsList.get(i)).addToConsumeCount(count);
					}else{
						(weaponsList.get(i)).addToCount(count);
						if(purchased)
							(weaponsList.get(i)).addToPurchasedcoun(count);
					}
					weaponAlreadyExist = true;
					break;
				}
			}
			if(!weaponAlreadyExist)
			{
				SyncWeaponInfo tradWeapon=new SyncWeaponInfo();
				tradWeapon.setId(weaponBO.getId());
				
				if(consume){
					tradWeapon.setConsumableCount(count);
				}else{
					tradWeapon.addToCount(count);
					if(purchased)
						tradWeapon.addToPurchasedcoun(count);
				}
				
					CoreConstants.SYNCDATA.setWeaponGained(tradWeapon);
			}
		}catch (Exception e) {
		}
		
		
	}
	public static void updateJobList(WeaponInfo weaponInfo, int count, boolean addValue){
		try{
			// Adds or subtracts count on every required weapon with the same id across all
			// categories' jobs; hasRequiredWeapons is not recomputed here. A null weaponInfo
			// changes nothing.
			if(CoreConstants.JOBS_CATEGORIES != null && CoreConstants.JOBS_CATEGORIES.size() > 0){
				Iterator<JobCategory> itrJobCategoriesList = CoreConstants.JOBS_CATEGORIES.iterator();
				while(itrJobCategoriesList.hasNext()){
					JobCategory jobCategory = itrJobCategoriesList.next();
					List<JobInfo> jobInfoList = jobCategory.getJobsList();
					Iterator<JobInfo> itr = jobInfoList.iterator();
					while(itr.hasNext()){
						JobInfo jobInfo = itr.next();
						for(int i = 0; i < jobInfo.getWeaponsRequired().size();i++){
							WeaponInfo wInfo = jobInfo.getWeaponsRequired().get(i);
							if(weaponInfo != null &&wInfo.getId() == weaponInfo.getId()){
								if(addValue)
									wInfo.addToUserWeaponCount(count);
								else
									wInfo.subToUserWeaponCount(count);
							}
						}
					}
				}
				
			}
		}catch (Exception e) {
		}
		
	}
	public static void updateBossList(WeaponInfo weaponInfo, int count, boolean addValue){
		// Same add-or-subtract over each boss's required weapons; with no try here, a boss whose
		// required list is null throws to the caller.
		if(CoreConstants.BOSSINFO_LIST != null && CoreConstants.BOSSINFO_LIST.size() > 0){
			List<BossInfo> bossInfoList = CoreConstants.BOSSINFO_LIST;
			Iterator<BossInfo> itr = bossInfoList.iterator();
			while(itr.hasNext()){
				BossInfo bossInfo = itr.next();
				for(int i = 0; i < bossInfo.getRequiredWeaponsList().size();i++){
					WeaponInfo wInfo = bossInfo.getRequiredWeaponsList().get(i);
					if(weaponInfo != null &&wInfo.getId() == weaponInfo.getId()){
						if(addValue)
							wInfo.addToUserWeaponCount(count);
						else
							wInfo.subToUserWeaponCount(count);
					}
				}
			}
		}
	}
	public static void updateJobList(WeaponInfo weaponInfo, int count){
		// Sets, rather than adjusts, the user count on every job requirement with the same id.
		if(CoreConstants.JOBS_CATEGORIES != null && CoreConstants.JOBS_CATEGORIES.size() > 0){
			Iterator<JobCategory> itrJobCategoriesList = CoreConstants.JOBS_CATEGORIES.iterator();
			while(itrJobCategoriesList.hasNext()){
				JobCategory jobCategory = itrJobCategoriesList.next();
				List<JobInfo> jobInfoList = jobCategory.getJobsList();
				Iterator<JobInfo> itr = jobInfoList.iterator();
				while(itr.hasNext()){
					JobInfo jobInfo = itr.next();
					for(int i = 0; i < jobInfo.getWeaponsRequired().size();i++){
						WeaponInfo wInfo = jobInfo.getWeaponsRequired().get(i);
						if(weaponInfo != null && wInfo.getId() == weaponInfo.getId()){
								wInfo.setUserWeaponCount(count);
						}
					}
				}
			}
			
		}
	}
	public static void updateJobsAndBossesWithRewardsWeapons(List<WeaponInfo> weaponslist){
		if(weaponslist != null){
		// Each reward weapon's own count is added to job and boss requirements; the player's
		// inventory itself is not changed here.
		for(int j = 0; j < weaponslist.size(); j++){
			updateJobList(weaponslist.get(j), weaponslist.get(j).getCount(),true);
			updateBossList(weaponslist.get(j), weaponslist.get(j).getCount(),true);
			}
		}
	}
	public static void updateWeaponsList(WeaponInfo weaponInfo, int count){
		try{
		// Adds count to every entry with the same id in every weapon category, so a weapon listed
		// in two categories is increased in both.
		if(CoreConstants.WEAPONS_CATEGORY_LIST != null && CoreConstants.WEAPONS_CATEGORY_LIST.size()>0)
		{
			List<WeaponInfoCategory> list = CoreConstants.WEAPONS_CATEGORY_LIST;
			for(int i=0;i<list.size();i++)
				{
					for(int j=0;j<list.get(i).getWeaponInfoList().size();j++)
					{
						if(weaponInfo.getId() == list.get(i).getWeaponInfoList().get(j).getId()){
							list.get(i).getWeaponInfoList().get(j).addToCount(count);
						}
					}
				}
			}
		}catch (Exception e) {
		}
		
	}
	
	public static void powerUpPackSyncHealth(PowerUpPackInfo powerUpPackInfo){
		
		// Acts only when health is below maximum and the pack has a count other than zero. Health
		// is filled to maximum, the amount restored goes into SYNCDATA's health delta (health 40
		// of 100 adds 60), one pack is used, and the whole POWER_UP_PACKS map is attached to the
		// sync data. A null pack does nothing.
		if(CoreConstants.GANGINFO.getCurrentHealth() < CoreConstants.GANGINFO.getMaxHealth() && powerUpPackInfo != null && powerUpPackInfo.getPackCount() != 0){
			int delta = (CoreConstants.GANGINFO.getMaxHealth() -  CoreConstants.GANGINFO.getCurrentHealth());
			CoreConstants.SYNCDATA.setHealthDelta(CoreConstants.SYNCDATA.getHealthDelta() + delta);
			CoreConstants.GANGINFO.setCurrentHealth(CoreConstants.GANGINFO.getMaxHealth());
			powerUpPackInfo.setPackCount(powerUpPackInfo.getPackCount() - 1);
			CoreConstants.SYNCDATA.setIsChanged(true);
			CoreConstants.SYNCDATA.setUsedPowerUpPacks(CoreConstants.POWER_UP_PACKS);
		}
	}
	
	public static void powerUpPackSyncStamina(PowerUpPackInfo powerUpPackInfo){
		// Same as the health pack, but no delta is recorded; only the filled value and the pack
		// map reach the sync data.
		if(CoreConstants.GANGINFO.getCurrentStamina() < CoreConstants.GANGINFO.getMaxStamina() && powerUpPackInfo != null && powerUpPackInfo.getPackCount() != 0){
			CoreConstants.GANGINFO.setCurrentStamina(CoreConstants.GANGINFO.getMaxStamina());
			powerUpPackInfo.setPackCount(powerUpPackInfo.getPackCount() - 1);
			CoreConstants.SYNCDATA.setIsChanged(true);
			CoreConstants.SYNCDATA.setUsedPowerUpPacks(CoreConstants.POWER_UP_PACKS);
		}
	}

	public static void powerUpPackSyncEnergy(PowerUpPackInfo powerUpPackInfo){
		
		// Fills energy to maximum and uses one pack under the same conditions, again without a
		// delta.
		if(CoreConstants.GANGINFO.getCurrentEnergy() < CoreConstants.GANGINFO.getMaxEnergy() && powerUpPackInfo != null && powerUpPackInfo.getPackCount() != 0){
			
			CoreConstants.GANGINFO.setCurrentEnergy(CoreConstants.GANGINFO.getMaxEnergy());
			
			powerUpPackInfo.setPackCount(powerUpPackInfo.getPackCount() - 1);
			CoreConstants.SYNCDATA.setIsChanged(true);
			CoreConstants.SYNCDATA.setUsedPowerUpPacks(CoreConstants.POWER_UP_PACKS);

		}
	}
	
	public static void powerUpPackSyncEnergyGW1(PowerUpPackInfo powerUpPackInfo){
		try{
		// The GW1 pack methods act on GANG_INFO and discard any exception, such as GANG_INFO being
		// null; the energy and stamina forms record no delta.
		if(CoreConstants.GANG_INFO.getCurrentEnergy() < CoreConstants.GANG_INFO.getMaxEnergy() && powerUpPackInfo != null && powerUpPackInfo.getPackCount() != 0){
			CoreConstants.GANG_INFO.setCurrentEnergy(CoreConstants.GANG_INFO.getMaxEnergy());
			powerUpPackInfo.setPackCount(powerUpPackInfo.getPackCount() - 1);
			CoreConstants.SYNCDATA.setIsChanged(true);
			CoreConstants.SYNCDATA.setUsedPowerUpPacks(CoreConstants.POWER_UP_PACKS);
		}
		}
		catch (Exception e) {

		}
		
	}
	
	public static void powerUpPackSyncHealthGW1(PowerUpPackInfo powerUpPackInfo){
		try{
		// The restored amount goes into the health delta, as in powerUpPackSyncHealth.
		if(CoreConstants.GANG_INFO.getCurrentHealth() < CoreConstants.GANG_INFO.getMaxHealth() && powerUpPackInfo != null && powerUpPackInfo.getPackCount() != 0){
			int delta = (CoreConstants.GANG_INFO.getMaxHealth() -  CoreConstants.GANG_INFO.getCurrentHealth());
			CoreConstants.SYNCDATA.setHealthDelta(CoreConstants.SYNCDATA.getHealthDelta() + delta);
			CoreConstants.GANG_INFO.setCurrentHealth(CoreConstants.GANG_INFO.getMaxHealth());
			powerUpPackInfo.setPackCount(powerUpPackInfo.getPackCount() - 1);
			CoreConstants.SYNCDATA.setIsChanged(true);
			CoreConstants.SYNCDATA.setUsedPowerUpPacks(CoreConstants.POWER_UP_PACKS);
		}
		}catch (Exception e) {

		}
		
	}
	public static void powerUpPackSyncStaminaGW1(PowerUpPackInfo powerUpPackInfo){
		try{
		// Stamina is filled to maximum and one pack is used, with no delta.
		if(CoreConstants.GANG_INFO.getCurrentStamina() < CoreConstants.GANG_INFO.getMaxStamina() && powerUpPackInfo != null && powerUpPackInfo.getPackCount() != 0){
			CoreConstants.GANG_INFO.setCurrentStamina(CoreConstants.GANG_INFO.getMaxStamina());
			powerUpPackInfo.setPackCount(powerUpPackInfo.getPackCount() - 1);
			CoreConstants.SYNCDATA.setIsChanged(true);
			CoreConstants.SYNCDATA.setUsedPowerUpPacks(CoreConstants.POWER_UP_PACKS);
		}
		}
		catch (Exception e) {

		}
		
	}
	
	public static String getGangGroupRole(String strRole)
	{
		String role="";
		try	{
			
			// Folds the role names used by different themes into one code, case-insensitively:
			// each group of five spellings, including the digit itself, maps to "1", "2" or "0".
			// Any other text returns an empty string, and a null role is caught and also returns
			// empty.
			if(strRole.equalsIgnoreCase("1") || strRole.equalsIgnoreCase("Boss") || strRole.equalsIgnoreCase("Chief") || strRole.equalsIgnoreCase("Sire") || strRole.equalsIgnoreCase("Director"))
			{
				role="1";
			}
			else if(strRole.equalsIgnoreCase("2") || strRole.equalsIgnoreCase("Wingman") || strRole.equalsIgnoreCase("Partner") || strRole.equalsIgnoreCase("Ghoul") || strRole.equalsIgnoreCase("Officer"))
			{
				role="2";
			}
			else if(strRole.equalsIgnoreCase("0")|| strRole.equalsIgnoreCase("Member")|| strRole.equalsIgnoreCase("Driver")|| strRole.equalsIgnoreCase("Vampire") || strRole.equalsIgnoreCase("Agent"))
			{
				role="0";
			}
		}catch (Exception e) {

		}
	
		return role;
	}
	
	public static String formateTime(int sec) {
		int MINUTE=60;
		int HOUR=MINUTE*60;
		int DAY=24*3600;
		// Builds [HH:MM:SS] with two-digit parts: 3725 gives [01:02:05] and 59 gives [00:00:59].
		// Hours are not wrapped at a day, so 90000 gives [25:00:00]. Zero or negative input gives
		// [00:00:00].
		StringBuffer text = new StringBuffer("[");
		try{
			
			if (sec >= HOUR) {
				text.append(doubleString(sec / HOUR)).append(":");
				sec = sec % (HOUR);
			}else{
				text.append("00:");
			}

			if (sec >= MINUTE) {
				text.append(doubleString(sec / MINUTE)).append(":");
				sec = sec % (MINUTE);
			}else{
				text.append("00:");
			}

			if (sec > 0) {
				text.append(doubleString(sec)).append("]");
			}else{
				text.append("00]");
			}

		}catch (Exception e) {

		}
		return text.toString();
	}
	
	public static String eventTimeFormate(int sec) {
	
		int MINUTE=60;
		int HOUR=MINUTE*60;
		int DAY=24*3600;
		// Shows only the two largest units, unpadded, each followed by a space: 90061 gives "1 D 1
		// H ", 3725 gives "1 H 2 M ", 125 gives "2 M 5 S " and 45 gives "0 M 45 S ".
		StringBuffer text = new StringBuffer("");
		try{
			
			if (sec >= DAY) {
				text.append(sameDoubleString(sec / DAY)).append(" D ");
				text.append(sameDoubleString((sec % DAY) / HOUR)).append(" H ");
			}else if(sec >= HOUR){
				text.append(sameDoubleString(sec / HOUR)).append(" H ");
				text.append(sameDoubleString((sec % HOUR) / MINUTE)).append(" M ");
			}else if(sec >= MINUTE){
				text.append(sameDoubleString(sec / MINUTE)).append(" M ");
				text.append(sameDoubleString(sec % MINUTE)).append(" S ");
			}else{
				text.append(sameDoubleString(0)).append(" M ");
				text.append(sameDoubleString(sec)).append(" S ");
			}
		}catch (Exception e) {
 
		}
		return text.toString();
	}
	
	public static String sameDoubleString(int num) {
	
		// Plain decimal text with no padding, unlike doubleString.
		String strNo = "" + num;
		return strNo;
	}

	public static String formateTimeWithoutBrace(int sec) {
		int MINUTE=60;
		int HOUR=MINUTE*60;
		int DAY=24*3600;
		// Same HH:MM:SS rule as formateTime without the brackets: 3725 gives 01:02:05, and zero or
		// negative input gives 00:00:00.
		StringBuffer text = new StringBuffer("");
		try{
			if (sec >= HOUR) {
				text.append(doubleString(sec / HOUR)).append(":");
				sec = sec % (HOUR);
			}else{
				text.append("00:");
			}

			if (sec >= MINUTE) {
				text.append(doubleString(sec / MINUTE)).append(":");
				sec = sec % (MINUTE);
			}else{
				text.append("00:");
			}

			if (sec > 0) {
				text.append(doubleString(sec)).append("");
			}else{
				text.append("00");
			}
		}catch (Exception e) {

		}
		return text.toString();
	}

	public static String formateTimeText(int sec) {
		int MINUTE=60;
		int HOUR=MINUTE*60;
		int DAY=24*3600;
		int WEEK=DAY*7;
		// Names only the largest whole unit, truncated, with a trailing space: 7200 gives "2 hours
		// ", 3600 gives "1 hour " and 90 gives "1 minute ". Seconds always use the plural form, so
		// 1 gives "1 seconds ".
		StringBuffer text = new StringBuffer("");
		try{

			if (sec >= DAY) {
				if(sec / DAY>1){
				text.append(sec / DAY).append(" days ");
				}else{
					text.append(sec / DAY).append(" day ");
				}
			}else if (sec >= HOUR) {
				if(sec / HOUR>1){
					text.append(sec / HOUR).append(" hours ");
				}else{
					text.append(sec / HOUR).append(" hour ");
				}
			}else if (sec >= MINUTE) {
				if(sec / MINUTE>1){
					text.append(sec / MINUTE).append(" minutes ");
				}else{
					text.append(sec / MINUTE).append(" minute ");
				}
			}else{
				text.append(sec).append(" seconds ");
			}
		}catch (Exception e) {

		}
		return text.toString();
	}

	public static String doubleString(int num) {
	
		String strBalance="";
		
		// Pads values below 10 with one zero. Negatives fall in that branch too, so -5 gives 0-5.
		if (num < 10) {
			strBalance = "0" + num;
		} else {
			strBalance = "" + num;
		}
		return strBalance;
	}
	
	public static boolean isJackpot(int catId, int offerId){
		try{
			boolean jacpot=false;
			// An offer counts as a jackpot when its category offer holds more than one entry. Any
			// failed lookup, such as an out-of-range id or missing spin data, returns false.
			if(CoreConstants.DAILY_SPIN_CATEGORIES.get(catId).getCategoryOffers().get(offerId).getCategoryOffer().size() > 1){
				jacpot = true;
			}
			return jacpot;
		}catch (Exception ex) {

		}
		return false;
	}
	
	public static void setLeaderboradList(List<GangInfo> gangList, String key, String secKey){
		// LEADERBOARD_DATA is a two-level map from key to secKey to list. When no inner map exists
		// for key, a new one is created and registered; otherwise secKey's list is replaced in the
		// existing inner map.
		HashMap<String, List<GangInfo>> keyHashMap=getWMAHashMap(key);
		
		if(keyHashMap==null){
			keyHashMap=new HashMap<String, List<GangInfo>>();
			keyHashMap.put(secKey, gangList);
			CoreConstants.LEADERBOARD_DATA.put(key, keyHashMap);
			
		}else{
			keyHashMap.put(secKey, gangList);
		}
		
	}
	public static List<GangInfo> getLeaderboardList(String key, String secKey){
		
		// Returns null when either level of the map is missing.
		List<GangInfo> gangInfoGlobalList=null;
		HashMap<String, List<GangInfo>> keyHashMap=getWMAHashMap(key);
		
		if (keyHashMap!=null) {					
			gangInfoGlobalList = keyHashMap.get(secKey);
		}
		
		return gangInfoGlobalList;
	}
	public static HashMap<String, List<GangInfo>> getWMAHashMap(String key){
		// Creates LEADERBOARD_DATA on first use. In that call it returns null without looking up
		// key, since the new map holds nothing yet.
		HashMap<String, List<GangInfo>> keyHashMap=null;
		
		if(CoreConstants.LEADERBOARD_DATA==null){
			CoreConstants.LEADERBOARD_DATA=new HashMap<String, HashMap<String,List<GangInfo>>>();
		}else{
			keyHashMap=CoreConstants.LEADERBOARD_DATA.get(key);
		}
		
		return keyHashMap;
		
		
	}
	
	public static void setLeaderboradRewardInfoList(List<RewardInfo> rewardInfoList, String key, String secKey){
		// Same two-level store as setLeaderboradList, kept in REWARDINFO_DATA for reward lists.
		HashMap<String, List<RewardInfo>> keyHashMap=getWMARewardInfoHashMap(key);
		
		if(keyHashMap==null){
			keyHashMap=new HashMap<String, List<RewardInfo>>();
			keyHashMap.put(secKey, rewardInfoList);
			CoreConstants.REWARDINFO_DATA.put(key, keyHashMap);
			
		}else{
			keyHashMap.put(secKey, rewardInfoList);
		}
		
	}
	public static List<RewardInfo> getLeaderboardRewardInfoList(String key, String secKey){
		
		List<RewardInfo> rewardInfoList=null;
		HashMap<String, List<RewardInfo>> keyHashMap=getWMARewardInfoHashMap(key);
		
		if (keyHashMap!=null) {					
			rewardInfoList = keyHashMap.get(secKey);
		}
		
		return rewardInfoList;
	}
	
	public static HashMap<String, List<RewardInfo>> getWMARewardInfoHashMap(String key){
		// Creates REWARDINFO_DATA on first use and returns null in that call, like getWMAHashMap.
		HashMap<String, List<RewardInfo>> keyHashMap=null;
		
		if(CoreConstants.REWARDINFO_DATA==null){
			CoreConstants.REWARDINFO_DATA=new HashMap<String, HashMap<String,List<RewardInfo>>>();
		}else{
			keyHashMap=CoreConstants.REWARDINFO_DATA.get(key);
		}
		
		return keyHashMap;
	}
	
	
	
	public static List<WeaponInfo> removeInactiveCountZeroAndRemoveCountZeroTrueChange(List<WeaponInfo> weaponsFullList, boolean onlyCountPlus) {
		// Returns a new list and leaves weaponsFullList unchanged. With onlyCountPlus, only
		// weapons with a positive count are kept. Otherwise a weapon stays if it is active or has
		// a positive count, so only inactive weapons with a count of zero or less are dropped.
		WeaponInfo w = null;
		List<WeaponInfo> weaponsList = new ArrayList<WeaponInfo>();
		for(int l = 0; l < weaponsFullList.size(); l++){
			w = weaponsFullList.get(l);
			if(onlyCountPlus){
				if(w.getCount() > 0)
					weaponsList.add(weaponsFullList.get(l));
			}else if (w.isActive() || w.getCount() > 0){
				weaponsList.add(weaponsFullList.get(l));
			}
		}
		return weaponsList;
	}
	
	public static WeaponInfo updateWeaponListWithPurchasedWeeapon(WeaponInfo weaponInfo){
		// Adds one of the purchased weapon to the player's list in GANG_INFO and returns the entry
		// that now holds it. An existing entry with the same id gets +1; otherwise a clone with
		// count 1 is appended. When the player's list is null or empty, nothing is added and null
		// is returned.
		WeaponInfo gainedWeaponInfo = null;
		try{
			boolean weaponExist = false;
			//first fetch all user weapons if exist or not
			List<WeaponInfo> weaponsList=CoreConstants.GANG_INFO.getWeaponsList();
				if(weaponsList!=null && weaponsList.size()!=0)
				{
					for(int i=0;i<weaponsList.size();i++)
					{
						//if already present in the user info then add count to the weapon++
						if(weaponsList.get(i).getId()==weaponInfo.getId())
						{
							weaponsList.get(i).addToCount(1);
							gainedWeaponInfo = weaponsList.get(i);
							weaponExist=true;
							break;
						}
					}
					if(!weaponExist){
						try {
							//copy gained object to weapon and
							gainedWeaponInfo = (WeaponInfo) weaponInfo.clone();
							gainedWeaponInfo.setCount(1); //count =1 ++
						} catch (CloneNotSupportedException e) {
						} catch (Exception e) {
						}
						weaponsList.add(gainedWeaponInfo);
					}
				}
		}catch (Exception e) {

		}
		return gainedWeaponInfo;
	}
	
	public static void updateWeaponsListFromGodfather(WeaponInfo weaponInfo,int itemCount) {
		try{
			// Adds weaponInfo's count times itemCount to the player's matching weapon, or just its
			// count when itemCount is 0 or less: count 2 with itemCount 3 adds 6. A weapon not yet
			// held is cloned with the same scaling and appended. As in
			// updateWeaponListWithPurchasedWeeapon, a null or empty player list is left untouched.
			WeaponInfo w = null;
			boolean weaponExist = false;
			//first fetch all user weapons if exist or not
			List<WeaponInfo> weaponsList=CoreConstants.GANG_INFO.getWeaponsList();
				if(weaponsList!=null && weaponsList.size()!=0){
					for(int i=0;i<weaponsList.size();i++){
						//if already present in the user info then add count to the weapon++
						if(weaponsList.get(i).getId()==weaponInfo.getId()){
							if(itemCount > 0){
								weaponsList.get(i).addToCount(weaponInfo.getCount()*itemCount); //count = count + gain++
							}else{
								weaponsList.get(i).addToCount(weaponInfo.getCount()); //count = count + gain++
							}
							weaponExist=true;
							break;
						}
					}
					if(!weaponExist){
						try {
							//copy gaind object to weapon and
							w = (WeaponInfo) weaponInfo.clone();
							if(itemCount > 0){
								w.setCount(w.getCount() * itemCount);
							}
						} catch (CloneNotSupportedException e) {
						} catch (Exception e) {
						}
						weaponsList.add(w);
					}
				}
		}catch (Exception e) {

		}
	}
	
}
