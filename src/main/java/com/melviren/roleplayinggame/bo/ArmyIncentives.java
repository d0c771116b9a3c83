package com.melviren.roleplayinggame.bo;

import java.io.Serializable;

/**
 * One named bonus a nation offers to players who join it.
 */
public class ArmyIncentives implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
