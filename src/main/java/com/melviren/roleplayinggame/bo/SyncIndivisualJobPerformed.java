/*
 * Records the totals for one job type and renders them as an XML fragment through toXML. The
 * parent SyncJobsPerformed collects these objects and concatenates their fragments. Whether
 * mastery is written depends on the global CoreConstants.DB_NAME, so the same object can serialise
 * differently from one game database to another.
 */
package com.melviren.roleplayinggame.bo;

import com.melviren.roleplayinggame.utils.CoreConstants;

import java.io.Serializable;

public class SyncIndivisualJobPerformed implements Serializable{
	
	private static final long serialVersionUID = 8435182538243572894L;

	/**
	 * These fields are package-private with no initializer, so they read as 0 until set.
	 */
	int jobId;
	int jobsPerformedCount;
	int energyConsumed;
	int experienceGained;
	double cashPayout;
	private int achievedMastery;
	
	public int getJobId() {
		return jobId;
	}
	public void setJobId(int jobId) {
		this.jobId = jobId;
	}
	public int getJobsPerformedCount() {
		return jobsPerformedCount;
	}
	public void setJobsPerformedCount(int jobsPerformedCount) {
		this.jobsPerformedCount = jobsPerformedCount;
	}
	public int getEnergyConsumed() {
		return energyConsumed;
	}
	public void setEnergyConsumed(int energyConsumed) {
		this.energyConsumed = energyConsumed;
	}
	public int getExperienceGained() {
		return experienceGained;
	}
	public void setExperienceGained(int experienceGained) {
		this.experienceGained = experienceGained;
	}
	public double getCashPayout() {
		return cashPayout;
	}
	public void setCashPayout(double cashPayout) {
		this.cashPayout = cashPayout;
	}
	
	public int getAchievedMastery() {
		return achievedMastery;
	}
	public void setAchievedMastery(int achievedMastery) {
		this.achievedMastery = achievedMastery;
	}
	/**
	 * Builds the job element by plain string concatenation. For example, jobId 3 with cashPayout
	 * 150.0 and count 2 gives
	 * <job><JobId>3</JobId><JobCashDelta>150.0</JobCashDelta><JobPerformedCount>2</JobPerformedCount>…
	 * The double prints as 150.0, not 150.
	 */
	public StringBuffer toXML()
	{
		StringBuffer indivisualJob = new StringBuffer();
		indivisualJob.append("<job>");
		indivisualJob.append("<JobId>"+getJobId()+"</JobId>");
		indivisualJob.append("<JobCashDelta>"+getCashPayout()+"</JobCashDelta>");
		indivisualJob.append("<JobPerformedCount>"+getJobsPerformedCount()+"</JobPerformedCount>");
		indivisualJob.append("<JobTotalEnergyConsumed>"+getEnergyConsumed()+"</JobTotalEnergyConsumed>");
		indivisualJob.append("<experienceGain>"+getExperienceGained()+"</experienceGain>");
		// The achivedMastery element, spelled as shown, is written only when DB_NAME equals
		// WORLD_WAR or FW. For any other database the element is omitted entirely.
		if (CoreConstants.DB_NAME.equals(CoreConstants.GamesNames.WORLD_WAR))
		{
			indivisualJob.append("<achivedMastery>"+getAchievedMastery()+"</achivedMastery>");
		}
		else if (CoreConstants.DB_NAME.equals(CoreConstants.GamesNames.FW))
		{
			indivisualJob.append("<achivedMastery>"+getAchievedMastery()+"</achivedMastery>");
		}
		indivisualJob.append("</job>");
		return indivisualJob;
		
	}
}
