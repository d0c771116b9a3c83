/*
 * Carries one shout-out entry: the sender's id and name, an army id, the text, a time and an
 * optional link or target screen. It is a plain holder with a getter and setter for each field,
 * and it does no checks.
 */
package com.melviren.roleplayinggame.bo;

/**
 * One shout-out line, with an optional link or screen it leads to.
 */
public class ShoutOutInfo {

	private long senderId;
	private String senderName;
	private int armyId;
	private String detail;
	/**
	 * Kept as text exactly as it was set; nothing here parses it as a time.
	 */
	private String time;
	/**
	 * The getter and setter keep the upper-case name URL.
	 */
	private String URL;
	private String redirectScreen;

	public long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public int getArmyId() {
		return armyId;
	}

	public void setArmyId(int armyId) {
		this.armyId = armyId;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

	public String getRedirectScreen() {
		return redirectScreen;
	}

	public void setRedirectScreen(String redirectScreen) {
		this.redirectScreen = redirectScreen;
	}
}
