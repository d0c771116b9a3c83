package com.melviren.roleplayinggame.bo;

/**
 * A social-network friend and whether they are in the player's gang or already invited.
 */
public class FriendInfo {

	private long friendId;
	private String name;
	private String imageUrl;
	private boolean isAlreadyGangMember;
	private boolean requestSent;

	public long getFriendId() {
		return friendId;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean getIsAlreadyGangMember() {
		return isAlreadyGangMember;
	}

	public void setIsAlreadyGangMember(boolean isAlreadyGangMember) {
		this.isAlreadyGangMember = isAlreadyGangMember;
	}

	public boolean isRequestSent() {
		return requestSent;
	}
}
