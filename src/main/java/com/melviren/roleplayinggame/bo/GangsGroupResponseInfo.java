/*
 * Bundles four lists of gang groups for one response with the cost of creating a gang. The fields
 * are package-private and declared after the accessors. The cost lives in gangCreatingRequiredRP
 * but is exposed only as the gangCreatingCost property.
 */
package com.melviren.roleplayinggame.bo;

import java.util.List;

public class GangsGroupResponseInfo {
	int gangCreatingRequiredRP;

	public List<GangGroup> getNewList() {
		return newList;
	}

	public void setNewList(List<GangGroup> newList) {
		this.newList = newList;
	}

	public List<GangGroup> getRandomList() {
		return randomList;
	}

	public void setRandomList(List<GangGroup> randomList) {
		this.randomList = randomList;
	}

	public List<GangGroup> getWarWonList() {
		return warWonList;
	}

	public void setWarWonList(List<GangGroup> warWonList) {
		this.warWonList = warWonList;
	}

	public List<GangGroup> getRespectedList() {
		return respectedList;
	}

	public void setRespectedList(List<GangGroup> respectedList) {
		this.respectedList = respectedList;
	}

	/**
	 * Reads gangCreatingRequiredRP. Bean-based tools see this value under the property name
	 * gangCreatingCost, not the field name.
	 */
	public int getGangCreatingCost() {
		return gangCreatingRequiredRP;
	}

	public void setGangCreatingCost(int gangCreatingCost) {
		this.gangCreatingRequiredRP = gangCreatingCost;
	}

	/**
	 * Package-private, so code in the same package can bypass the accessors. All four lists are
	 * null until set.
	 */
	List<GangGroup> newList;
	List<GangGroup> randomList;
	List<GangGroup> warWonList;
	List<GangGroup> respectedList;

}
