/*
 * Holds a serializable summary of trainings performed, made of two running totals plus a list of
 * per-training entries, and renders it as an XML fragment. Callers set the totals; they are not
 * computed from the list, so the two stay consistent only if callers keep them in step. ToXML
 * wraps the totals and then nests each entry's own toXML output inside one shared wrapper element.
 */
package com.melviren.roleplayinggame.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SyncTrainingsPerformed  implements Serializable{

private static final long serialVersionUID = 7079724023859229452L;
		
		int totalTrainingsPerformed=0;
		int totalEnergyConsumed=0;
		/**
		 * Starts empty rather than null, so ToXML works on a fresh instance; the list must be
		 * non-null whenever ToXML runs, because the loop calls size() on it.
		 */
		List<SyncIndivisualTrainingPerformed> trainingPerformedList=new ArrayList<SyncIndivisualTrainingPerformed>();

		public int getTotalTrainingsPerformed() {
			return totalTrainingsPerformed;
		}
		public void setTotalTrainingsPerformed(int totalTrainingsPerformed) {
			this.totalTrainingsPerformed = totalTrainingsPerformed;
		}
		public int getTotalEnergyConsumed() {
			return totalEnergyConsumed;
		}
		public void setTotalEnergyConsumed(int totalEnergyConsumed) {
			this.totalEnergyConsumed = totalEnergyConsumed;
		}
		public List<SyncIndivisualTrainingPerformed> getTrainingPerformedList() {
			return trainingPerformedList;
		}
		public void setTrainingPerformedList(
				List<SyncIndivisualTrainingPerformed> trainingPerformedList) {
			this.trainingPerformedList = trainingPerformedList;
		}
		
		/**
		 * Returns a mutable buffer rather than a String, so a caller can append it into a larger
		 * document. Totals are inserted as plain numbers, and an empty list still yields an empty
		 * <SyncIndivisualTrainingPerformed></SyncIndivisualTrainingPerformed> pair.
		 */
		public StringBuffer ToXML()
		{
			StringBuffer trainingsPerformed=new StringBuffer();
			
			trainingsPerformed.append("<SyncTrainingsPerformed>");
			trainingsPerformed.append("<totalTrainingsPerformed>"+this.getTotalTrainingsPerformed()+"</totalTrainingsPerformed>");
			trainingsPerformed.append("<totalEnergyConsumed>"+this.getTotalEnergyConsumed()+"</totalEnergyConsumed>");
			trainingsPerformed.append("<SyncIndivisualTrainingPerformed>");
			for(int i=0;i<this.trainingPerformedList.size();i++)
			{
				SyncIndivisualTrainingPerformed  syncIndivisualTrainingPerformed=this.trainingPerformedList.get(i);
				trainingsPerformed.append(syncIndivisualTrainingPerformed.toXML());
				
			}
			trainingsPerformed.append("</SyncIndivisualTrainingPerformed>");
			trainingsPerformed.append("</SyncTrainingsPerformed>");
			return trainingsPerformed;
		}
		
}
