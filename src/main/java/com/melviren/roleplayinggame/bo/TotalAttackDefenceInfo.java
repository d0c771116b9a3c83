/*
 * Pairs a total attack and a total defence as longs with no arithmetic of its own; both read 0
 * until set.
 */
package com.melviren.roleplayinggame.bo;

public class TotalAttackDefenceInfo {

	private long totalAttack;
	private long totalDefense;
	
	public long getTotalAttack() {
		return totalAttack;
	}
	public void setTotalAttack(long totalAttack) {
		this.totalAttack = totalAttack;
	}
	public long getTotalDefense() {
		return totalDefense;
	}
	public void setTotalDefense(long totalDefense) {
		this.totalDefense = totalDefense;
	}	
	
}
