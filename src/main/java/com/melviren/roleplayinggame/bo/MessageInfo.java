/*
 * Carries one wall message as a mutable bean: message, receiver and sender ids, sender name, army
 * and avatar ids, text, time and type, each with a getter and setter and no checks.
 */
package com.melviren.roleplayinggame.bo;

/**
 * One message on the player's wall.
 */
public class MessageInfo {

	private long id;
	/**
	 * Receiver and sender ids are longs, the same width as the message id.
	 */
	private long receiverId;
	private long senderId;
	private String senderName;
	private String detail;
	/**
	 * Time is a String and is not parsed here.
	 */
	private String time;
	/**
	 * The message type is a long while the sender's army and avatar ids are ints, so only the type
	 * can hold values beyond the int range.
	 */
	private long messagetype;
	private int senderArmyId;
	private int senderAvatarId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(long receiverId) {
		this.receiverId = receiverId;
	}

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

	public long getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(long messagetype) {
		this.messagetype = messagetype;
	}

	public int getSenderArmyId() {
		return senderArmyId;
	}

	public void setSenderArmyId(int senderArmyId) {
		this.senderArmyId = senderArmyId;
	}

	public int getSenderAvatarId() {
		return senderAvatarId;
	}

	public void setSenderAvatarId(int senderAvatarId) {
		this.senderAvatarId = senderAvatarId;
	}
}
