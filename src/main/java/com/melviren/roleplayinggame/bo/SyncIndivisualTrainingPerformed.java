/*
 * Records one training entry as an id, a performed count, the energy consumed and a
 * trainingAchieved value. toXML renders these as a <training> element, and fields that were never
 * set print as 0.
 */
package com.melviren.roleplayinggame.bo;

import java.io.Serializable;

public class SyncIndivisualTrainingPerformed implements Serializable{
	
	private static final long serialVersionUID = 8435182538243572894L;

	int id;
	int trainingPerformedCount;
	int energyConsumed;
	private int trainingAchieved;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getTrainingPerformedCount() {
		return trainingPerformedCount;
	}
	public void setTrainingPerformedCount(int trainingPerformedCount) {
		this.trainingPerformedCount = trainingPerformedCount;
	}
	public int getEnergyConsumed() {
		return energyConsumed;
	}
	public void setEnergyConsumed(int energyConsumed) {
		this.energyConsumed = energyConsumed;
	}
	
	public int getTrainingAchieved() {
		return trainingAchieved;
	}
	public void setTrainingAchieved(int trainingAchieved) {
		this.trainingAchieved = trainingAchieved;
	}
	/**
	 * Each value is concatenated as an int, so the output is fixed in order: id, count, energy,
	 * achieved.
	 */
	public StringBuffer toXML()
	{
		StringBuffer indivisualTraining = new StringBuffer();
		indivisualTraining.append("<training>");
		indivisualTraining.append("<id>"+getId()+"</id>");
		indivisualTraining.append("<trainingPerformedCount>"+getTrainingPerformedCount()+"</trainingPerformedCount>");
		// The element name is getEnergyConsumed, not energyConsumed, so any reader of this XML
		// must match that exact tag.
		indivisualTraining.append("<getEnergyConsumed>"+getEnergyConsumed()+"</getEnergyConsumed>");
		indivisualTraining.append("<trainingAchieved>"+getTrainingAchieved()+"</trainingAchieved>");
		indivisualTraining.append("</training>");
		return indivisualTraining;
	}
}
