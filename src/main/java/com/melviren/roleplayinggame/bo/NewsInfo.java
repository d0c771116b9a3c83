/*
 * Holds one news item as a Serializable bean: its id, title, detail, time, receiver id, the
 * initiator's id and name, and a numeric type.
 */
package com.melviren.roleplayinggame.bo;

import java.io.Serializable;

/**
 * One news item about the player (a fight, a hit, a message...).
 */
public class NewsInfo implements Serializable {

	/**
	 * A fixed version id for Java serialization; changing it makes instances serialized under the
	 * old id fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private String title;
	private String detail;
	/**
	 * Time is a String, so no date parsing happens here.
	 */
	private String time;
	private long receiverId;
	private long initiatorId;
	private String initiatorName;
	/**
	 * Its setter is named setnewsType while the getter is getNewstype, so callers must use those
	 * exact spellings.
	 */
	private int newstype;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public long getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(long receiverId) {
		this.receiverId = receiverId;
	}

	public long getInitiatorId() {
		return initiatorId;
	}

	public void setInitiatorId(long initiatorId) {
		this.initiatorId = initiatorId;
	}

	public String getInitiatorName() {
		return initiatorName;
	}

	public void setInitiatorName(String initiatorName) {
		this.initiatorName = initiatorName;
	}

	public int getNewstype() {
		return newstype;
	}

	public void setnewsType(int newstype) {
		this.newstype = newstype;
	}
}
