package com.melviren.roleplayinggame.utils;

/**
 * This class act as catalog of Enumerations.
 * 
 */
public class Enums {
	/**
	 * Enum For Leaderboard_time ids.
	 */
	public enum LeaderboardTime {
		WEEKLY, MONTHLY, ALLTIME
	};
	
	/**
	 * Time Enum
	 */
	public enum Time{
		SECONDS,MINUTES,HOURS
	}
	
	/**
	 * Enum For Leaderboard ids.
	 */
	public enum Leaders {
		/**
		 * Declaration order fixes each constant's ordinal; reordering or renaming changes
		 * ordinal() and name() for any code that relies on them.
		 */
		GameLevel, FightsWon, JobsDone, BountyKills, BankBalance, GangSize, ChallengesWon, HalloweenCash, HalloweenJobs, SpecialItems, Winner, Fight, Strength,
		Purchasedrespectpointsboard,Winlossboard,Recruitboard,Stagecompletionboard,Bountkillerboard,
		GangGroupWars_wins,GangGroup_reputation,GangGroup_size,GangGroupWars_wins_cash
	};

}
