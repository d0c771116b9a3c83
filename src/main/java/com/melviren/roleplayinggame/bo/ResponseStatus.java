package com.melviren.roleplayinggame.bo;

import java.util.List;

/**
 * The status of a server reply and its extra info lines.
 */
public class ResponseStatus {

	private String status;
	private List<String> info;

	public String getStatus() {
		return status;
	}

	public List<String> getInfo() {
		return info;
	}
}
