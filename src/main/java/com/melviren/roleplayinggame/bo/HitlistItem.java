/*
 * Holds one hit-list entry as a mutable bean: target id and name, army id, payer name, bounty
 * amount and bounty date, each with a getter and setter.
 */
package com.melviren.roleplayinggame.bo;

import java.util.Calendar;

/**
 * A player on the hit list and the bounty on them.
 */
public class HitlistItem {

	/**
	 * A boxed Long, so the target id may be null, and unboxing a null into a long throws a
	 * NullPointerException.
	 */
	private Long targetId;
	private String targetName;
	private int armyId;
	private String payerName;
	/**
	 * A double, so amounts are binary floating-point and can pick up rounding error in arithmetic.
	 */
	private double bountyAmount;
	/**
	 * The Calendar is stored and returned as the same mutable object, so a caller's changes show
	 * through here.
	 */
	private Calendar bountyDate;

	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public int getArmyId() {
		return armyId;
	}

	public void setArmyId(int armyId) {
		this.armyId = armyId;
	}

	public String getPayerName() {
		return payerName;
	}

	public void setPayerName(String payerName) {
		this.payerName = payerName;
	}

	public double getBountyAmount() {
		return bountyAmount;
	}

	public void setBountyAmount(double bountyAmount) {
		this.bountyAmount = bountyAmount;
	}

	public Calendar getBountyDate() {
		return bountyDate;
	}

	public void setBountyDate(Calendar bountyDate) {
		this.bountyDate = bountyDate;
	}
}
