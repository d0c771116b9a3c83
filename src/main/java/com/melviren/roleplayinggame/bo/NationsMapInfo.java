/*
 * Holds one nation's map entry: its id, the ids of the nations it beats and loses to, the margins,
 * the green and red light counts and some display figures, as a Serializable bean with a getter
 * and setter for each field.
 */
package com.melviren.roleplayinggame.bo;

import java.io.Serializable;

/**
 * One nation's state on the nations map: whom it is beating and losing to, and by how much.
 */
public class NationsMapInfo implements Serializable {

	/**
	 * A fixed version id for Java serialization; changing it makes instances serialized under the
	 * old id fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int nationId;
	private int winningNationId;
	private int loosingNationId;
	/**
	 * The margins are Strings, not numbers, so they are stored as given and never computed here.
	 */
	private String winningDiff;
	private String loosingDiff;
	/**
	 * Green and red light counts are plain ints with no bounds or relation enforced between them.
	 */
	private int greenLights;
	private int redLights;
	/**
	 * Fights, strength and win ratio are Strings too, so this class does no arithmetic or
	 * formatting on them.
	 */
	private String fights;
	private String strength;
	private String winRatio;

	public int getNationId() {
		return nationId;
	}

	public void setNationId(int nationId) {
		this.nationId = nationId;
	}

	public int getWinningNationId() {
		return winningNationId;
	}

	public void setWinningNationId(int winningNationId) {
		this.winningNationId = winningNationId;
	}

	public int getLoosingNationId() {
		return loosingNationId;
	}

	public void setLoosingNationId(int loosingNationId) {
		this.loosingNationId = loosingNationId;
	}

	public String getWinningDiff() {
		return winningDiff;
	}

	public void setWinningDiff(String winningDiff) {
		this.winningDiff = winningDiff;
	}

	public String getLoosingDiff() {
		return loosingDiff;
	}

	public void setLoosingDiff(String loosingDiff) {
		this.loosingDiff = loosingDiff;
	}

	public int getGreenLights() {
		return greenLights;
	}

	public void setGreenLights(int greenLights) {
		this.greenLights = greenLights;
	}

	public int getRedLights() {
		return redLights;
	}

	public void setRedLights(int redLights) {
		this.redLights = redLights;
	}

	public String getFights() {
		return fights;
	}

	public void setFights(String fights) {
		this.fights = fights;
	}

	public String getStrength() {
		return strength;
	}

	public void setStrength(String strength) {
		this.strength = strength;
	}

	public String getWinRatio() {
		return winRatio;
	}

	public void setWinRatio(String winRatio) {
		this.winRatio = winRatio;
	}
}
