package com.melviren.roleplayinggame.bo;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps a list of player ids so it can travel as a Serializable intent extra.
 */
public class ListContainer implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Long> list;

	public List<Long> getList() {
		return list;
	}

	public void setList(List<Long> list) {
		this.list = list;
	}
}
