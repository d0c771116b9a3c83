/*
 * Record of one arena attack whose public, non-final fields are filled by the constructor and can
 * be read or overwritten directly afterwards.
 */
package com.melviren.roleplayinggame.bo;

public class ArenaAttackInfo {
	public int attackerScore;
	public int attackerPosition;
	public String targetId;
	public int BOid;
	public int targetDamage;
	public String attackerId;

	/**
	 * Arguments map by position, not by name: id goes to BOid and pointgain to attackerScore.
	 */
	public ArenaAttackInfo(int id, int pointgain, int attackerpos,
			String target, int damage, String attackerid) {
		BOid = id;
		attackerScore = pointgain;
		attackerPosition = attackerpos;
		targetId = target;
		targetDamage = damage;
		attackerId = attackerid;
	}

}
