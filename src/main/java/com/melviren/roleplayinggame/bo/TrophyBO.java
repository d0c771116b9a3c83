package com.melviren.roleplayinggame.bo;

import java.io.Serializable;

/**
 * A trophy kind and how many of it the player has won.
 */
public class TrophyBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int trophyId;
	private int type;
	private int count;

	public int getTrophyId() {
		return trophyId;
	}

	public int getType() {
		return type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
