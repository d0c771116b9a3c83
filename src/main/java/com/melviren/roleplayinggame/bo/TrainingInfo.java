/*
 * Describes one training and derives its level figures from raw counts. The level and the progress
 * within that level come from trainingAchieved divided by trainingLevelMax. That level then drives
 * both the progress a tap grants (getTrainingGained) and the energy a tap costs
 * (getEnergyRequiredTotal). Setters store values as given, while the derived getters recompute on
 * every call.
 */
package com.melviren.roleplayinggame.bo;

public class TrainingInfo {
	
	private static final long serialVersionUID = 398799252730983781L;
	private int id;
	private String name;
	private String message;
	private String help;
	private int trainingAchieved;
	private int trainingLevelMax;
	private int trainingGained;
	private int trainingEnergyRequired;
	private int energyRequired;
	private String url;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getHelp() {
		return help;
	}
	public void setHelp(String help) {
		this.help = help;
	}
	
	public int getTrainingAchieved() {
		return trainingAchieved;
	}
	public void setTrainingAchieved(int trainingAchieved) {
		this.trainingAchieved = trainingAchieved;
	}
	
	public int getTrainingLevelMax() {
		return trainingLevelMax;
	}
	public void setTrainingLevelMax(int trainingLevelMax) {
		this.trainingLevelMax = trainingLevelMax;
	}
	
	/**
	 * Returns the per-tap progress for the current level, not the stored trainingGained value.
	 */
	public int getTrainingGained() {
		return progressGained(this.trainingGained,getTrainingLevel());
	}
	public void setTrainingGained(int trainingGained) {
		this.trainingGained = trainingGained;
	}
	public int getTrainingEnergyRequired() {
		return trainingEnergyRequired;
	}
	public void setTrainingEnergyRequired(int trainingEnergyRequired) {
		this.trainingEnergyRequired = trainingEnergyRequired;
	}
	public int getEnergyRequired() {
		return energyRequired;
	}
	public void setEnergyRequired(int energyRequired) {
		this.energyRequired = energyRequired;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * 100000 is returned only if the calculation below throws; otherwise the result depends on the
	 * level alone.
	 */
	public int getEnergyRequiredTotal() {
		int calculateEnergy = 100000;
		try {
			int level=getTrainingLevel();
			
			calculateEnergy=requiredEnergyPerTap(this.energyRequired,level);
		} catch (Exception ex) {
			
		}
		return calculateEnergy;
	}
	
	public int getTrainingLevel() {
		int trainingLevel = 1;
		try {
			// Integer division: 250 achieved with a max of 100 gives level 3. A max of 0 throws
			// ArithmeticException, which is caught and leaves level 1.
			trainingLevel = (this.trainingAchieved / this.trainingLevelMax) + 1;
		} catch (Exception ex) {

		}
		return trainingLevel;
	}
	
	
	public int getTrainingLevelProgress() {
		int trainingLevelProgress = 0;
		try {
			
			// 250 achieved with a max of 100 gives 50; a max of 0 throws, is caught, and leaves 0.
			trainingLevelProgress = this.trainingAchieved % this.trainingLevelMax;
		} catch (Exception ex) {

		}
		return trainingLevelProgress;
	}
	// progress per tap drops by one each level, and is 1 beyond level 30
	public int progressGained(int trainingGained,int level)
	{
		int baseProgress=30;
		int progress=0;
		if(level<=30)
		{
			// The result depends only on level: level 1 gives 30, level 10 gives 21, level 30
			// gives 1.
			progress=baseProgress-(level-1);
		}
		else
		{
			progress=1;
		}
		return progress;
		
	}

	public static int requiredEnergyPerTap(int energyRequired,int level)
	{
		int base=1;
		float energy=0;
		// Only level affects the cost. Level 5 costs 1 + 2*5 = 11. Past 30 the slope drops to 1.6
		// and the float is rounded up, so level 31 costs ceil(50.6) = 51, which is below the 61 of
		// level 30.
		if(level<=30)
		{
			energy=base + (2 * level);
		}
		else
		{
			energy=base + (1.6f * level);
			
		}
		return (int)Math.ceil(energy);
	}
	
}
