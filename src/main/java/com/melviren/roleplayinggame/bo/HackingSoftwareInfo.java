package com.melviren.roleplayinggame.bo;

import java.io.Serializable;
import java.util.List;

/**
 * Package names of cheat tools the game refuses to run beside.
 */
public class HackingSoftwareInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> hackingSoftware;

	public List<String> getHackingSoftware() {
		return hackingSoftware;
	}

	public void setHackingSoftware(List<String> hackingSoftware) {
		this.hackingSoftware = hackingSoftware;
	}
}
