/*
 * One job category: its name, id, unlock level, star and feature values, trophy ids, a lock flag
 * and the jobs it contains. It is Serializable, and its job list holds JobInfo objects, which are
 * Serializable too, so a category and its jobs can be written as one object graph.
 */
package com.melviren.roleplayinggame.bo;

import java.io.Serializable;
import java.util.ArrayList;

public class JobCategory implements Serializable {

	/**
	 * A fixed stream version. Data serialized under this value still loads after compatible field
	 * changes; changing it makes older serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -55997124097131363L;
	private String name;

	private int star;
	private int unlockLevel;

	private int feature;

	/**
	 * An int rather than a boolean; no range is checked here.
	 */
	private int isActive;

	private int silverTrophyId;

	private int goldTrophyId;

	private int platinumTrophyId;
	/**
	 * Independent of unlockLevel; nothing here derives the lock state from a level.
	 */
	private boolean locked;
	/**
	 * Starts as an empty list, so getJobsList() returns a non-null list that can be appended to
	 * until setJobsList replaces it, possibly with null.
	 */
	private ArrayList<JobInfo> jobsList = new ArrayList<JobInfo>();;
	private int catId;

	public String getName() {
		return name;
	}

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<JobInfo> getJobsList() {
		return jobsList;
	}

	public void setJobsList(ArrayList<JobInfo> jobsList) {
		this.jobsList = jobsList;
	}

	public int getUnlockLevel() {
		return unlockLevel;
	}

	public void setUnlockLevel(int unlockLevel) {
		this.unlockLevel = unlockLevel;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public int getFeature() {
		return feature;
	}

	public void setFeature(int feature) {
		this.feature = feature;
	}

	public int getIsActive() {
		return isActive;
	}

	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}

	public int getSilverTrophyId() {
		return silverTrophyId;
	}

	public void setSilverTrophyId(int silverTrophyId) {
		this.silverTrophyId = silverTrophyId;
	}

	public int getGoldTrophyId() {
		return goldTrophyId;
	}

	public void setGoldTrophyId(int goldTrophyId) {
		this.goldTrophyId = goldTrophyId;
	}

	public int getPlatinumTrophyId() {
		return platinumTrophyId;
	}

	public void setPlatinumTrophyId(int platinumTrophyId) {
		this.platinumTrophyId = platinumTrophyId;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;

	}

	public boolean isLocked() {
		return this.locked;
	}

}
