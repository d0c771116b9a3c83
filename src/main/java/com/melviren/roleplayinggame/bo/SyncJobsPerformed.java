/*
 * Holds the overall job totals for a sync plus a list of SyncIndivisualJobPerformed entries, and
 * renders both as one XML fragment. ToXML writes the totals first, then wraps each entry's toXML
 * output in an IndivisualJobPerformed element.
 */
package com.melviren.roleplayinggame.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SyncJobsPerformed implements Serializable{
	
	private static final long serialVersionUID = 7079724023859229452L;
	
	
	/**
	 * The totals are set directly and never computed from jobsPerformedList, so callers must keep
	 * them consistent with the list.
	 */
	double cashDelta=0;
	int totalJobsPerformed=0;
	int totalEnergyConsumed=0;
	int totalExperienceGained;
	/**
	 * Starts as an empty list. If setJobsPerformedList is passed null, ToXML fails with
	 * NullPointerException at the size call.
	 */
	List<SyncIndivisualJobPerformed> jobsPerformedList=new ArrayList<SyncIndivisualJobPerformed>();
	
	public double getCashDelta() {
		return cashDelta;
	}
	public void setCashDelta(double cashDelta) {
		this.cashDelta = cashDelta;
	}
	public int getTotalJobsPerformed() {
		return totalJobsPerformed;
	}
	public void setTotalJobsPerformed(int totalJobsPerformed) {
		this.totalJobsPerformed = totalJobsPerformed;
	}
	public int getTotalEnergyConsumed() {
		return totalEnergyConsumed;
	}
	public void setTotalEnergyConsumed(int totalEnergyConsumed) {
		this.totalEnergyConsumed = totalEnergyConsumed;
	}
	public int getTotalExperienceGained() {
		return totalExperienceGained;
	}
	public void setTotalExperienceGained(int totalExperienceGained) {
		this.totalExperienceGained = totalExperienceGained;
	}
	public List<SyncIndivisualJobPerformed> getJobsPerformedList() {
		return jobsPerformedList;
	}
	public void setJobsPerformedList(
			List<SyncIndivisualJobPerformed> jobsPerformedList) {
		this.jobsPerformedList = jobsPerformedList;
	}
	/**
	 * With totals 150.0, 2, 10, 5 and an empty list, the output is
	 * <JobsPerformed><totalCashDelta>150.0</totalCashDelta><totalJobsPerformed>2</totalJobsPerformed><totalEnergyConsumed>10</totalEnergyConsumed><totalExpDelta>5</totalExpDelta><IndivisualJobPerformed></IndivisualJobPerformed></JobsPerformed>.
	 */
	public StringBuffer ToXML()
	{
		StringBuffer jobsPerformed = new StringBuffer();
		jobsPerformed.append("<JobsPerformed>");
		jobsPerformed.append("<totalCashDelta>"+getCashDelta()+"</totalCashDelta>");
		jobsPerformed.append("<totalJobsPerformed>"+getTotalJobsPerformed()+"</totalJobsPerformed>");
		jobsPerformed.append("<totalEnergyConsumed>"+getTotalEnergyConsumed()+"</totalEnergyConsumed>");
		jobsPerformed.append("<totalExpDelta>"+getTotalExperienceGained()+"</totalExpDelta>");
		jobsPerformed.append("<IndivisualJobPerformed>");
		// Appends each entry in list order. An empty list still writes the wrapper element.
		for(int i=0;i<jobsPerformedList.size();i++)
		{
			SyncIndivisualJobPerformed job = jobsPerformedList.get(i);
			jobsPerformed.append(job.toXML());
		}
		jobsPerformed.append("</IndivisualJobPerformed>");
		jobsPerformed.append("</JobsPerformed>");
		return jobsPerformed;
	}
}
