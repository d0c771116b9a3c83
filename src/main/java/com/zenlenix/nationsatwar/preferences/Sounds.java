/*
 * Each static getter returns a fixed R.raw id for splash, fight animation, win, loss or punch, so
 * callers load sounds by id without naming resources.
 */
package com.zenlenix.nationsatwar.preferences;

import com.zenlenix.nationsatwar.R;

/**
 * Raw resource ids of the game's sound effects.
 */
public class Sounds {

	public static int getSplashSound() {
		return R.raw.splash;
	}
	
	public static int getFightAnimationSound() {
		return R.raw.fight;
	}
	
	public static int getFightWonSound() {
		return R.raw.fight_won;
	}
	
	public static int getFightLostSound() {
		return R.raw.fight_lost;
	}
	
	public static int getPunchSound() {
		return R.raw.punch;
	}

}
