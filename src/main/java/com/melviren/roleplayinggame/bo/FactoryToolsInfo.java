package com.melviren.roleplayinggame.bo;

/**
 * A tool that upgrades a weapons factory: how many are fitted, how many are needed and its price.
 */
public class FactoryToolsInfo {

	private String code;
	private int currentCount;
	private int maxCount;
	private int requiredRP;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getCurrentCount() {
		return currentCount;
	}

	public void setCurrentCount(int currentCount) {
		this.currentCount = currentCount;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public int getRequiredRP() {
		return requiredRP;
	}

	public void setRequiredRP(int requiredRP) {
		this.requiredRP = requiredRP;
	}
}
