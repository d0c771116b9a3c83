/*
 * Carries one message line as a mutable bean with getter and setter pairs, except sender gender,
 * which can be set but has no getter here.
 */
package com.melviren.roleplayinggame.bo;

/**
 * One chat, wall or event line of a gang group or war.
 */
public class GangMessageInfo {

	private String senderName;
	private int senderGender;
	private int armyId;
	private String message;
	/**
	 * Time is kept as a String, so no parsing or ordering by time happens in this class.
	 */
	private String time;

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public void setSenderGender(int senderGender) {
		this.senderGender = senderGender;
	}

	public int getArmyId() {
		return armyId;
	}

	public void setArmyId(int armyId) {
		this.armyId = armyId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
