/*
 * Holds one army's listing data: its id, name, image, incentive text and list, recruiting text, a
 * secret code, an active flag, and its standing in points, member count and two ratios. It is a
 * plain Serializable holder with a getter and setter for each field and no checks.
 */
package com.melviren.roleplayinggame.bo;

import java.io.Serializable;
import java.util.List;

/**
 * A nation (army) the player can join, with its standing on the nations board.
 */
public class UnderWorldArmy implements Serializable {

	/**
	 * Kept fixed so serialized copies stay readable while fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int armyId;
	private String armyName;
	private String imageUrl;
	private String incentive;
	/**
	 * Stored by reference: the setter keeps the given list and the getter returns it, so changes
	 * made through either are shared.
	 */
	private List<ArmyIncentives> armyIncentives;
	private String recruitingText;
	private String secretCode;
	private boolean active;
	/**
	 * Points and member count are whole numbers; the two ratios are doubles and are not
	 * range-checked here.
	 */
	private int points;
	private int totalMembers;
	private double totalFightsRatio;
	private double wonRatio;

	public int getArmyId() {
		return armyId;
	}

	public void setArmyId(int armyId) {
		this.armyId = armyId;
	}

	public String getArmyName() {
		return armyName;
	}

	public void setArmyName(String armyName) {
		this.armyName = armyName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getIncentive() {
		return incentive;
	}

	public void setIncentive(String incentive) {
		this.incentive = incentive;
	}

	public List<ArmyIncentives> getArmyIncentives() {
		return armyIncentives;
	}

	public void setArmyIncentives(List<ArmyIncentives> armyIncentives) {
		this.armyIncentives = armyIncentives;
	}

	public String getRecruitingText() {
		return recruitingText;
	}

	public void setRecruitingText(String recruitingText) {
		this.recruitingText = recruitingText;
	}

	public String getSecretCode() {
		return secretCode;
	}

	public void setSecretCode(String secretCode) {
		this.secretCode = secretCode;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getTotalMembers() {
		return totalMembers;
	}

	public void setTotalMembers(int totalMembers) {
		this.totalMembers = totalMembers;
	}

	public double getTotalFightsRatio() {
		return totalFightsRatio;
	}

	public void setTotalFightsRatio(double totalFightsRatio) {
		this.totalFightsRatio = totalFightsRatio;
	}

	public double getWonRatio() {
		return wonRatio;
	}

	public void setWonRatio(double wonRatio) {
		this.wonRatio = wonRatio;
	}
}
