/*
 * Holds an invitation's int id and the inviting player's name, each with a plain getter and
 * setter.
 */
package com.melviren.roleplayinggame.bo;

/**
 * An invitation to join another player's gang.
 */
public class InvitationInfo {

	private int id;
	private String invitorName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getInvitorName() {
		return invitorName;
	}

	public void setInvitorName(String invitorName) {
		this.invitorName = invitorName;
	}
}
