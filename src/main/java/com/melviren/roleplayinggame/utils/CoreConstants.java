/*
 * Holds the game's shared state and lookup tables as public static fields, with related values
 * grouped into nested static classes. There are no methods, so data moves only when other code
 * writes a field and later code reads it. Fields with initializers get their values when the class
 * is initialized, and each nested class is initialized separately the first time it is used.
 * Nearly every list, map and model reference has no initializer, so it stays null until some other
 * code assigns it; callers must check for null or make sure the loading step has run first.
 */
package com.melviren.roleplayinggame.utils;

import android.graphics.Typeface;

import com.melviren.roleplayinggame.bo.AchievementInfo;
import com.melviren.roleplayinggame.bo.ApplicationInfo;
import com.melviren.roleplayinggame.bo.BossInfo;
import com.melviren.roleplayinggame.bo.CategoryOffer;
import com.melviren.roleplayinggame.bo.ChallengeInfo;
import com.melviren.roleplayinggame.bo.DailyInAppOffer;
import com.melviren.roleplayinggame.bo.EventInfo;
import com.melviren.roleplayinggame.bo.FactoryToolsInfo;
import com.melviren.roleplayinggame.bo.FriendInfo;
import com.melviren.roleplayinggame.bo.GFOfferCategory;
import com.melviren.roleplayinggame.bo.GangGroup;
import com.melviren.roleplayinggame.bo.GangGroupWarsHistoryInfo;
import com.melviren.roleplayinggame.bo.GangGroupWarsInfo;
import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.bo.GangInfoNew;
import com.melviren.roleplayinggame.bo.GiftInfo;
import com.melviren.roleplayinggame.bo.GodfatherOffer;
import com.melviren.roleplayinggame.bo.HackingSoftwareInfo;
import com.melviren.roleplayinggame.bo.JobCategory;
import com.melviren.roleplayinggame.bo.JobInfo;
import com.melviren.roleplayinggame.bo.NationsMapInfo;
import com.melviren.roleplayinggame.bo.NationsTask;
import com.melviren.roleplayinggame.bo.NeighborhoodCityInfo;
import com.melviren.roleplayinggame.bo.PowerUpPackInfo;
import com.melviren.roleplayinggame.bo.PromotionalItem;
import com.melviren.roleplayinggame.bo.PropertyInfo;
import com.melviren.roleplayinggame.bo.PropertyInfoCategory;
import com.melviren.roleplayinggame.bo.RespectPointsInfo;
import com.melviren.roleplayinggame.bo.RewardInfo;
import com.melviren.roleplayinggame.bo.SendFreeGiftInfo;
import com.melviren.roleplayinggame.bo.SkillPointInfo;
import com.melviren.roleplayinggame.bo.StageInfo;
import com.melviren.roleplayinggame.bo.SyncInfo;
import com.melviren.roleplayinggame.bo.TapjoyFeaturedInfo;
import com.melviren.roleplayinggame.bo.TrainingInfo;
import com.melviren.roleplayinggame.bo.TrophyBO;
import com.melviren.roleplayinggame.bo.UnderWorldArmy;
import com.melviren.roleplayinggame.bo.WeaponCategory;
import com.melviren.roleplayinggame.bo.WeaponCountInfo;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.bo.WeaponInfoCategory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The only constructor is the implicit public one, and ISRESET is the only member that is not
 * static, so an instance is needed only to reach that flag, and each instance has its own copy of
 * it.
 */
public class CoreConstants {

	/**
	 * These are final compile-time int constants, so they can be used as switch case labels; the
	 * two values are 4 and 5.
	 */
	public static class OfferType {
		public static final int SKILL_POINT_ADDITION = 4;
		public static final int SKILL_POINT_REALLOCATION = 5;
	}

	/**
	 * Starts empty and must be assigned before any request is built from it; the three fields
	 * below that are initialized from it copy its value at class initialization.
	 */
	public static String URL = "";
	/**
	 * Takes a copy of URL's value when the class is initialized, which is the empty string; a
	 * later assignment to URL does not change this field, so each one needs its own assignment.
	 */
	public static String SERVER_URL = URL;
	public static String IMAGES_WEAPON_URL = "";
	public static String IMAGES_PROPERTY_URL = "";
	public static String IMAGE_EXTENSION = "";
	/**
	 * Like SERVER_URL, this takes URL's value at class initialization and does not track later
	 * changes to URL.
	 */
	public static String HELP_PAGE_URL = URL;
	/**
	 * Also a one-time copy of URL, independent of HELP_PAGE_URL after initialization.
	 */
	public static String TIPS_PAGE_URL = URL;
	public static String MARKET_URL = "";
	public static String GAMEBOSS_MARKET_URL = "";
	/**
	 * Has no initializer, so it is null rather than empty like its neighbours; string
	 * concatenation with it produces the text "null".
	 */
	public static String FACEBOOK_LIKE_LINK;
	public static String URL_SHOUTOUT = "";
	public static String CHABI = "";
	public static String TERMS = "";
	public static String VAMPIRE_MARKET_URL = "market://details?id=com.zenlenix.vampire.lite";
	public static String STREETRACING_MARKET_URL = "market://details?id=com.zenlenix.streetracing.lite5pp";
	public static String MISSDROID_MARKET_URL = "market://details?id=com.zenlenix.missdroid.lite";
	public static String SOCCER_MARKET_URL = "market://details?id=com.zenlenix.soccer.lite";
	public static String GANGWARS_MARKET_URL = "market://details?id=com.melviren.gangwars.lite";
	public static String NAW_MARKET_URL = "market://details?id=com.zenlenix.nationsatwar";
	public static String FAW_MARKET_URL = "market://details?id=com.zenlenix.fantasywarrior";
	public static String DG_MARKET_URL = "market://details?id=com.crime.games.dtmafia.gangster";
	/**
	 * The backslashes exist only for the Java literal, so the stored text holds plain double
	 * quotes and spaces inside the query, with no URL encoding applied here.
	 */
	public static String CHOPPERCONTROL_MARKET_URL = "http://market.android.com/search?q=\"chopper control\"pub:\"Sample Studio\"";
	public static String COLORCOCKTAIL_MARKET_URL = "http://market.android.com/search?q=\"color cocktail\"pub:\"Sample Studio\"";
	public static String BRAINTWISTER_MARKET_URL = "http://market.android.com/search?q=\"brain twister\"pub:\"Sample Studio\"";
	public static String PHYSCOCYCLIST_MARKET_URL = "http://market.android.com/search?q=\"psycho cyclist\"pub:\"Sample Studio\"";
	/**
	 * Unlike most URL fields above it, this one has a fixed non-empty default.
	 */
	public static String TO_CHECKOUT_URL = "http://studio.example/new/MOB/gang_war.html";
	/**
	 * Empty until assigned; any database opened with this name before assignment would use the
	 * empty string.
	 */
	public static String DB_NAME = "";
	public static String ACTION_PREFIX = "";
	public static String VERIFICATION_KEY = "";
	public static String USER_REGISTRATION_ID = "";
	/**
	 * Null until assigned and separate from DEVICE_ID further down; writing one does not update
	 * the other.
	 */
	public static String DEVICE_IDENTIFIER;
	public static String FACEBOOK_REQUESTID = "";

	// Achievements
	public static HashMap<Integer, List<AchievementInfo>> ACHIEVEMENTS_TABLE;

	/**
	 * Two levels of String keys lead to a list, so a lookup must check the outer map, then the
	 * inner map, then the list, each of which can be null.
	 */
	public static HashMap<String, HashMap<String, List<RewardInfo>>> REWARDINFO_DATA;
	public static List<RewardInfo> REWARDINFO_LEADERBOARD;
	/**
	 * Same two-level shape as REWARDINFO_DATA but holding GangInfo lists; the two maps are filled
	 * independently.
	 */
	public static HashMap<String, HashMap<String, List<GangInfo>>> LEADERBOARD_DATA;

	/**
	 * Keyed by Integer, unlike WEAPONS which is keyed by String; HashMap.get accepts any Object,
	 * so passing a key of the wrong type compiles and quietly returns null.
	 */
	public static HashMap<Integer, List<WeaponInfo>> USERWEAPONS;
	public static List<WeaponInfoCategory> WEAPONS_CATEGORY_LIST;
	public static List<WeaponCountInfo> WEAPONS_COUNT_LIST;
	public static List<PropertyInfoCategory> PROPERTIES_CATEGORY_LIST;

	public static List<FactoryToolsInfo> UPGRADE_FACTORY_TOOLS;
	public static List<JobCategory> JOBS_CATEGORIES;
	public static List<JobInfo> JOBS;
	public static List<GFOfferCategory> DAILY_SPIN_CATEGORIES;
	/**
	 * String keys here; a lookup with an int compiles through boxing but never matches a String
	 * key.
	 */
	public static HashMap<String, List<WeaponInfo>> WEAPONS;
	public static HashMap<String, WeaponCategory> WEAPONS_CATEGORY;
	/**
	 * This field shares its name with the class GFOfferCategory. Inside this class an expression
	 * that starts with that name refers to the field, because Java prefers a variable when a
	 * simple name could mean either; type positions such as declarations are unaffected. Being a
	 * LinkedHashMap, iteration follows insertion order.
	 */
	public static LinkedHashMap<Integer, GFOfferCategory> GFOfferCategory;

	/**
	 * A single reference, kept apart from the ACTIVE_CHALLENGES list; nothing here makes one part
	 * of the other.
	 */
	public static ChallengeInfo MY_CHALLENGE;
	public static List<ChallengeInfo> ACTIVE_CHALLENGES;
	/**
	 * PROPERTYCOUNT and PROPERTYCOUNT_INT are separate lists of String and Integer; nothing in
	 * this class keeps them in step.
	 */
	public static List<String> PROPERTYCOUNT;
	public static List<Integer> PROPERTYCOUNT_INT;
	/**
	 * The only lower-case list field in this group; a different field from WEAPONS_COUNT_LIST and
	 * from WEAPON_COUNT.
	 */
	public static List<String> weaponCount;
	public static List<PromotionalItem> PROMOTIONS;
	public static List<EventInfo> EVENT_INFOLIST;
	public static List<CategoryOffer> EVENT_ACHIEVED_OFFER_LIST;
	public static List<CategoryOffer> featuredGFOffers;
	public static List<PropertyInfo> PROPERTIES;
	/**
	 * A single WeaponInfo, separate from the GiftInfo in DAILY_GIFT.
	 */
	public static WeaponInfo GIFT;
	public static List<WeaponInfo> WEAPONS_PRODUCE;
	public static List<TrainingInfo> TRAINING;
	public static List<BossInfo> BOSSINFO_LIST;
	public static List<NeighborhoodCityInfo> NEIGHBORHOOD_CITIES_LIST;
	public static List<NationsMapInfo> nationsMap;
	/**
	 * Despite the capital letter, Armies is a field of type List of UnderWorldArmy, not a type.
	 */
	public static List<UnderWorldArmy> Armies;

	// Starter Kit Offer
	public static CategoryOffer starterCategoryOffer;

	/**
	 * Two lists of the same element type, each assigned on its own and not kept in sync by this
	 * class.
	 */
	public static List<PromotionalItem> CONSUMABLE_WEAPONS_GODFATHER;
	public static List<PromotionalItem> BLACKMARKET_WEAPONS_GODFATHER;
	public static List<String> FBFRIENDSINGAME;
	/**
	 * Both maps are keyed by String; POWERUP_ORDER maps String to String and has no link to
	 * POWER_UP_PACKS here.
	 */
	public static HashMap<String, PowerUpPackInfo> POWER_UP_PACKS;
	public static HashMap<String, String> POWERUP_ORDER;
	/**
	 * Defaults to false until some other code sets it.
	 */
	public static boolean POWERUP_ACTIVE;
	public static List<SendFreeGiftInfo> SENDFREEGIFTSLIST;
	public static List<RespectPointsInfo> RESPECTPOINTSLIST;
	public static NationsTask nationTask;
	public static DailyInAppOffer DAILYINAPPOFFER;
	public static List<RespectPointsInfo> DAILYINAPPOFFERLIST;
	public static List<GodfatherOffer> GODFATHER_OFFERS;
	public static List<GangInfo> GANG_MEMBERS;
	public static List<FriendInfo> FACEBOOK_FRIENDS;
	/**
	 * A plain array, so its length is fixed once it is created; it is null until assigned.
	 */
	public static String[] FACEBOOK_INVITED_FRIENDS;
	public static List<TrophyBO> LIST_SYNC_RESPONSE_TROPHY;
	public static List<GangInfo> BLOCKED_USERS;

	public static GiftInfo DAILY_GIFT;

	public static HackingSoftwareInfo HACKING_SOFTWARE_INFO;

	/**
	 * SYNCDATA and SYNCDATA_BACKUP are two independent references. Assigning one to the other
	 * makes both names point to one object, because nothing in this class copies it.
	 */
	public static SyncInfo SYNCDATA;
	public static SyncInfo SYNCDATA_BACKUP;
	/**
	 * Both flags default to false.
	 */
	public static boolean IS_SYNC_FAIL;
	public static boolean RESET_TIME_OUT;

	// GangInfo reference
	public static GangInfo GANG_INFO;

	// GangGroup reference
	public static GangGroup GANGGROUP;
	/**
	 * Not the same field as GANG_INFO: the names differ by one underscore and the types differ
	 * (GangInfoNew against GangInfo).
	 */
	public static GangInfoNew GANGINFO;
	/**
	 * This field and the next have the same type and names that differ by one underscore; they are
	 * independent, so writing one leaves the other unchanged.
	 */
	public static GangGroupWarsInfo GANGGROUP_WARS_INFO;
	public static GangGroupWarsInfo GANGGROUP_WARSINFO;
	public static GangGroupWarsHistoryInfo GANGGROUP_WARS_HISTORY_INFO;

	/**
	 * Two separate flags, both false by default; setting one does not affect the other.
	 */
	public static boolean IS_DAILYINAPPOFFERENABLE = false;
	public static boolean IS_DAILYINAPPOFFERENABLEFORUSER = false;
	/**
	 * Defaults to 0 when unassigned.
	 */
	public static int RECOMENDED_MERC_FREQUENCY;
	public static boolean HAS_MORE_MESSAGES;
	public static boolean HAS_MORE_MEMBERS;
	public static boolean HAS_MORE_SHOUTOUTS;
	public static boolean SHOW_ADVERTISEMENT;
	/**
	 * Both remaining-time fields default to 0; their units are set by whatever code writes them.
	 */
	public static int LEADERBOARD_WEAKLY_REMAINING_TIME;
	public static int LEADERBOARD_MONTHLY_REMAINING_TIME;
	/**
	 * Null until assigned.
	 */
	public static String AD_ID;
	/**
	 * Both tutorial flags start false; they are separate fields with no link between them.
	 */
	public static boolean isGangsSTutorialComplete = false;
	public static boolean IS_TUTORIAL_COMPLETE = false;
	public static String ShoutOutMessage = "";
	public static int ShoutOutMessageCount = 0;
	/**
	 * The count starts at 0 and the limit at 2; both are plain, non-final ints that any code can
	 * change.
	 */
	public static int ShoutOutMessageLimit = 2;
	/**
	 * Stored as a String, not a number or a date.
	 */
	public static String BLOCKED_USERS_TIME;
	public static TapjoyFeaturedInfo TJF_INFO;
	public static CategoryOffer MERC_SUGGESTION_OFFER_TEMP;
	public static GFOfferCategory TIME_BASED_BUNDLE_OFFER;
	public static boolean SHOW_TIME_BASE_BUNDLE_OFFER;
	public static GFOfferCategory FIRST_TIME_PURCHASED_BUNDLE;
	public static String FB_ID;
	/**
	 * Starts at -1, so a value that was never received can be told apart from a real count of
	 * zero.
	 */
	public static int ENERGY_FROM_SERVER = -1;
	/**
	 * Held as a String, so any numeric comparison needs parsing first.
	 */
	public static String FACTORY_LEVEL;

	/**
	 * Both counters default to 0; JOBS_UNLOCK_LEVEL is set to 0 explicitly, which matches the
	 * default.
	 */
	public static int DAILY_GIFT_COUNTER;
	public static int JOBS_UNLOCK_LEVEL = 0;

	/**
	 * Defaults to 0; nothing here bounds it or resets it.
	 */
	public static int SERVER_CALL_COUNTER;
	public static SkillPointInfo SKILL_POINT_INFO;
	public static int UPDATE_RP;
	public static RespectPointsInfo RESPECTPOINT_TIMEBASE;
	public static int FORCESYNC_ONBUYING_COUNT;
	public static StageInfo STAGE_INFO;
	/**
	 * Defaults to false.
	 */
	public static boolean IS_TIMER_PAUSE;
	public static ApplicationInfo APPLICATION_INFO;
	/**
	 * Explicitly false until other code enables it.
	 */
	public static boolean IS_GIFTS_ENABLE = false;
	public static boolean isNeedToCloseJobScreen;
	/**
	 * These three ints default to 0 and are independent of the WEAPONS_PRODUCE list.
	 */
	public static int TOTAL_WEAPON_PRODUCED_TIME;
	public static int WEAPONS_PRODUCE_TIME;
	public static int WEAPON_COUNT;
	/**
	 * Both default to 0.
	 */
	public static int VOTES;
	public static int VOTETIME;
	/**
	 * The three flags start false and are set independently.
	 */
	public static boolean ENERGY_UPDATE_REQUIRED = false;
	public static boolean HEALTH_UPDATE_REQUIRED = false;
	public static boolean STAMINA_UPDATE_REQUIRED = false;
	/**
	 * Defaults to false.
	 */
	public static boolean isGangLoaded;

	// World war constants
	public static class WARTYPES {
		/**
		 * Not final, so these are neither compile-time constants nor usable as switch case labels,
		 * and any code can reassign them.
		 */
		public static int NEIGHBOURHOOD = 1;
		public static int SURVIVAL = 2;
		public static int ONETOONE = 3;
	}

	/**
	 * Mutable Strings rather than final constants; their values are lower-case identifiers with no
	 * spaces.
	 */
	public static class GamesNames {
		public static String WORLD_WAR = "nationsatwar";
		public static String FW = "fantasywarrior";
	}

	/**
	 * Values 1 to 3; not final, so comparisons read whatever value is current.
	 */
	public static class Ads {
		public static int NONE = 1;
		public static int BASIC = 2;
		public static int FULL = 3;
	}

	/**
	 * Null until assigned.
	 */
	public static String promoitionalGameMessage;

	/**
	 * Starts at 0.
	 */
	public static int BUILD_TYPE = 0;
	/**
	 * Separate from DEVICE_IDENTIFIER; both start null.
	 */
	public static String DEVICE_ID;

	/**
	 * This nested class is initialized on first access to any of its members, not when
	 * CoreConstants loads, so the timer objects are created at that moment.
	 */
	public static class Timers {
		/**
		 * Calendar.getInstance captures the current time in the default time zone when Timers is
		 * initialized, and the object is shared by every reader.
		 */
		public static Calendar CASH_TIMER = Calendar.getInstance();
		/**
		 * Each of the three timers is its own object, created once when Timers is initialized.
		 */
		public static CustomTime ENERGY_TIMER = new CustomTime();
		public static CustomTime HEALTH_TIMER = new CustomTime();
		public static CustomTime STAMINA_TIMER = new CustomTime();
		/**
		 * All four gain times start at 0.
		 */
		public static int CASH_GAIN_TIME = 0;
		public static int ENERGY_GAIN_TIME = 0;
		public static int HEALTH_GAIN_TIME = 0;
		public static int STAMINA_GAIN_TIME = 0;
	}

	/**
	 * All four names start empty and must be assigned before they carry meaning.
	 */
	public static class StatsNames {
		public static String CASH = "";
		public static String ENRGY = "";
		public static String HEALTH = "";
		public static String STAMINA = "";
	}

	// Challenges
	public static int CHALLENGE_ID = 0;
	/**
	 * Defaults to false; it is separate from CHALLENGE_ID, which starts at 0.
	 */
	public static boolean ChallengeFound = false;

	// Nation's War
	public static int SUICIDE_ACTIVE = 0;
	/**
	 * SUPPORTED_ID and SUICIDE_ACTIVE are both ints that start at 0.
	 */
	public static int SUPPORTED_ID = 0;

	/**
	 * String keys compared by exact, case-sensitive text, such as "respectPoint" and "attachPU".
	 */
	public static class PHRewards {
		public static String REWARD_COINS = "coins";
		public static String REWARD_RP = "respectPoint";
		public static String REWARD_STAMINAPACK = "staminaPack";
		public static String REWARD_HEALTHPACK = "healthPack";
		public static String REWARD_ENERGYPACK = "energyPack";
		public static String REWARD_ATTACH_PU = "attachPU";
		public static String REWARD_DEFENSE_PU = "defensePU";
	}

	/**
	 * The only map or list field in this class that gets an instance here, so it can be used
	 * without a null check; it starts empty.
	 */
	public static HashMap<String, String> nationsHashList = new HashMap<String, String>();

	/**
	 * Final ints, so they can be used as switch case labels; the values are not contiguous.
	 */
	public static class WeaponType {
		public static final int WEAPONS = 0;
		public static final int ARMOR = 1;
		public static final int VEHICLE = 2;
		public static final int SPECIAL = 3;
		public static final int PROMOTIONAL = 4;
		public static final int ANIMAL = 5;
		/**
		 * The values jump from 5 to 8 and from 8 to 10, so 6, 7 and 9 have no name in this class
		 * and a loop over 0 to 16 would hit them.
		 */
		public static final int CONSUMABLE = 8;
		public static final int CONSUMABLE_ATTACKER = 10;
		public static final int CONSUMABLE_DEFENCER = 11;
		public static final int BLACK_MARKET = 12;
		public static final int STAMINA_PACK = 13;
		public static final int HEALTH_PACK = 14;
		public static final int ENERGY_PACK = 15;
		public static final int MERCENARIES = 16;
	}

	public static class GFCategoriesIds {

		/**
		 * Final ints numbered from 1.
		 */
		public static final int GODFATHER = 1;
		public static final int PROMOTIONAL = 2;
		public static final int POWER_UP = 3;
		public static final int BLACK_MARKET = 4;
		public static final int GFBUNDLE = 5;
		public static final int MERCENARIES = 6;
		public static final int PACKS = 6;

	}

	/**
	 * Event labels as fixed text. Go by the value, not the field name, since several field names
	 * and values number their steps differently.
	 */
	public static class FlurryEvents {
		// login screen
		public static String LOGIN_SUCCESS = "Login, Success";
		public static String LOGIN_FAILURE = "Login, Failure";
		public static String REGISTRATION_SUCCESS = "Registration, Success";
		public static String REGISTRATION_FAILURE = "Registration, Failure";
		public static String LOGOUT_BUTTON = "Logout";
		public static String BACK = "Back";
		public static String M_BACK = "MBack";
		public static String BACK_BUTTON = "back button";
		public static String TOP_BACK_BUTTON = "TopBack";
		public static String PRE_REGISTRATION_SUCCESS = "PreRegistration, Success";
		public static String PRE_REGISTRATION_FAILURE = "PreRegistration, Failure";
		public static String LOGIN_SIGNUP_BUTTON = "Login, Signup";
		public static String LOGIN_LOGIN_BUTTON = "Login, login";
		public static String LOGIN_FORGOT_BUTTON = "Login, forgetPwd";
		public static String FORGOT_PASSWORDS_SEND_BUTTON = "ForgetPwd, Send";
		public static String REGISTRATION_NEXT_BUTTON = "Registration, Next";

		// Tutorial
		public static String TUTORIAL_START = "Tutorial Start";
		/**
		 * The SETP spelling is part of the field names, so code must use it as written.
		 */
		public static String TUTORIAL_SETP1_JOB = "Step1: Jobs";
		public static String TUTORIAL_SETP1_DOJOB = "Step1: Do Job";
		public static String TUTORIAL_SETP2_WEAPONS = "Step2: Weapons";
		public static String TUTORIAL_SETP2_CROWBAR = "Step2: Tap Weapon";
		public static String TUTORIALSTEP2_BUY = "Step2: Buy Weapon";
		public static String TUTORIALSTEP3_PROPERTIES = "Step3: Properties";
		public static String TUTORIALSTEP3_EMPTYLOT = "Step3:Tap Property";
		public static String TUTORIALSTEP3_BUY = "Step3: Buy Property";
		public static String TUTORIALSTEP4_FIGHT = "Step4: Fight";
		public static String TUTORIALSTEP4_DOFIGHT = "Step4: Tap Fight";
		public static String TUTORIALSTEP4_FIGHTRESULT_OK = "Step4: Fight Result";
		public static String TUTORIALSTEP5_RECRUIT = "Step5:Recruit";
		public static String TUTORIALSTEP5_INVITE = "Step5:Tap Invite";
		public static String TUTORIALSTEP5_INVITE_SUCCESS = "Step5: Invite Success";
		public static String TUTORIALSTEP6_HITLIST = "Step6: Hitlist";
		public static String TUTORIALSTEP6_HITLIST_ATTACK = "Step6: Attack";
		public static String TUTORIALSTEP6_FIGHTRESULT_OK = "Step6: Attack Result";
		public static String TUTORIALSTEP7_GODFATHER = "Step7: Godfather";
		/**
		 * Fields named STEP7 carry the text Step8, Step9 and Step10 from here on.
		 */
		public static String TUTORIALSTEP7_HEALTH_REFILL = "Step8: Health Refill";
		public static String TUTORIALSTEP7_HEALTH_REFILL_SUCCESS = "Step8: HealthRefill Success";
		public static String TUTORIALSTEP7_PROFILE_OPTION = "Step9: Profile";
		public static String TUTORIALSTEP7_PROFILE_RUNNER = "Step9:Runner";
		public static String TUTORIALSTEP7_PROFILE_WRESTLER = "Step9: Wrestler";
		public static String TUTORIALSTEP7_PROFILE_FIGHTER = "Step9:Fighter";
		public static String TUTORIALSTEP7_PROFILE_SUCCESS = "Step9: Profile Success";
		public static String TUTORIALSTEP7_LOGIN = "Step10:Register";
		public static String TUTORIALSTEP7_LOGIN_SUCCESS = "Step10: Registration Success";
		/**
		 * Named STEP10 but holds "Step11: Training".
		 */
		public static String TUTORIALSTEP10_LOGIN = "Step11: Training";
		public static String STEP11_TAP_TRAIN = "Step11: Tap Train";
		/**
		 * Holds "Step 11" with a space, while the two entries above use "Step11" without one, so
		 * exact string comparisons treat them as different.
		 */
		public static String STEP11_TRAINING_SUCCESS = "Step 11: Training Success";

		// Dashboard Screen
		public static String DASHBOARD_JOBS = "Dashboard, Jobs";
		public static String DASHBOARD_WEAPONS = "Dashboard, Weapons";
		public static String DASHBOARD_FIGHT = "Dashboard, Fight";
		public static String DASHBOARD_PROPERTIES = "Dashboard, Properties";
		public static String DASHBOARD_HITLIST = "Dashboard, Hitlist";
		public static String DASHBOARD_INVITATIONS = "Dashboard, Invitations";
		public static String DASHBOARD_WATCHLIST = "Dashboard, Watchlist";
		public static String DASHBOARD_GODFATHER = "Dashboard, Godfather";
		public static String DASHBOARD_DOCTOR = "Dashboard, Doctor";
		public static String DASHBOARD_BANK = "Dashboard, Bank";
		public static String DASHBOARD_LEADERBOARD = "Dashboard, Leaderboard";
		public static String DASHBOARD_NEWS = "Dashboard, News";
		public static String DASHBOARD_MYWALL = "Dashboard, My Wall";
		public static String DASHBOARD_OPTIONS = "Dashboard, Options";
		public static String DASHBOARD_SHOUTOUT = "Dashboard, ShoutOut";
		public static String DASHBOARD_UNDERWORLD = "Dashboard, Underworld";
		public static String DASHBOARD_CHALLENGES = "Dashboard, Challenges";
		public static String DASHBOARD_FBLIKE_PARAMS = "Dashboard, FBLike";
		public static String FB_LIKE_BUTTONS = "FB Like Buttons";

		// Job Screen
		public static String JOB_PERFORMJOB_PARAMS = "Job, PerformJob";

		// Weapon Screen
		public static String WEAPON_BUY = "Weapon, Buy";
		public static String WEAPON_SELL = "Weapon, Sell";
		public static String WEAPON_FWINSTALL_PARAMS = "Weapon, FWInstall";
		public static String WEAPON_SAVE = "Weapon, Save";

		// Fight Screen

		public static String FIGHT_GANGLOADISSUE = "Fight, GangLoadIssue";
		public static String FIGHT_ADD2HL = "Fight, Add2HL";
		public static String FIGHT_PUNCH = "Fight, Punch";
		public static String FIGHT_FIGHT = "Fight, Fight";
		public static String FIGHT_RIVAL = "Fight, Rival";
		public static String FIGHT_RESULT_OK = "Fight, Result, OK";
		public static String FIGHT_RESULT_GETPOWERUP = "Fight, Result, GetPowerUp";
		public static String FIGHT_ENABLEPOWERUP = "Fight, EnablePowerUp";
		public static String FIGHT_DISABLEPOWERUP = "Fight, DisablePowerUp";
		public static String FIGHT_SAVE = "Fight, Save";
		public static String FIGHT_POWERUPORDER_PARAMS = "Fight, PowerUpOrder";
		public static String FIGHT_POWERUPHIDE = "Fight, PowerUpHide";

		// Factory

		public static String FACTORYDIALOG_FIRSTTIME_OK = "FactoryDialog, FirstTime, OK";
		public static String FACTORYDIALOG_PLACEORDER_PARAMS = "FactoryDialog, PlaceOrder";
		public static String FACTORYDIALOG_ORDERCOMPLETE_PARAMS = "FactoryDialog, OrderComplete";
		public static String FACTORYDIALOG_GETMORE_BUY_PARAMS = "FactoryDialog, GetMore, Buy";
		/**
		 * The stored text reads "Remaing", and anything matching on it must use that exact
		 * spelling.
		 */
		public static String FACTORYDIALOG_GETMORE_BUY_REMAINING = "FactoryDialog, GetMore, Remaing";
		public static String FACTORYDIALOG_GETMORE_FINISH = "FactoryDialog, GetMore, Finish";
		public static String FACTORYDIALOG_UPGRADE_OK = "FactoryDialog, Upgrade, ok";
		public static String FACTORYDIALOG_UPGRADE_LATER = "FactoryDialog, Upgrade, Later";

		// Properties

		public static String PROPERTY_ZOOLIFEINSTALL_PARAMS = "Properties, ZooLifeInstall";
		public static String PROPERTY_BUY = "Properties, Buy";
		public static String PROPERTY_SELL = "Properties, Sell";
		public static String PROPERTY_SAVE = "Properties, Save";

		// Trainings Screen

		public static String TRAININGS_SAVE = "Trainings, Save";

		// Level up

		public static String LEVELUP_FB = "LevelUp, FB";
		public static String LEVELUP_TWEET = "LevelUp, Tweet";
		public static String LEVELUP_UPGRADE_SKILLPOINTS_PARAMS = "LevelUp, Upgrade, SKillPoints";

		// Hitlist Screen

		public static String HITLIST_EMPTY = "Hitlist, Empty";
		public static String HITLIST_ATTACK = "Hitlist, Attack";

		// Invitation Screen

		public static String INVITATION_ACCEPT = "Invitation, Accept";
		public static String INVITATION_REJECT = "Invitation, Reject";
		public static String INVITATION_ACCEPTALL = "Invitation, AcceptAll";
		public static String INVITATION_REJECTALL = "Invitation, RejectAll";

		// Watchlist Screen

		public static String WATCHLIST_ADD = "WatchList, Add";
		public static String WATCHLIST_ACTION_DETAILS = "WatchList, Action, Details";
		public static String WATCHLIST_ACTION_REMOVE = "WatchList, Action, Remove";
		public static String WATCHLIST_ACTION_MESSAGE = "WatchList, Action, Message";
		public static String WATCHLIST_ACTION_ADD2HL = "WatchList, Action, Add2HL";
		public static String WATCHLIST_ACTION_PUNCH = "WatchList, Action, Punch";
		public static String WATCHLIST_ACTION_FIGHT = "WatchList, Action, Fight";
		public static String WATCHLIST_ACTION_CHALLENGE = "WatchList, Action, Challenge";
		public static String WATCHLIST_ACTION_SUICIDE = "WatchList, Action, Suicide";
		public static String WATCHLIST_ACTION_TRANSFERRP = "WatchList, Action, TransferRP";

		// Godfather Screen
		public static String GODFATHER_OFFERS_PARAMS = "GodFather, Offers";
		public static String GODFATHER_POWERUP_BUY_PARAMS = "GodFather, PowerUp, Buy, Name";
		public static String GODFATHER_BLACKMARKET_PARAMS = "GodFather, BlackMarket";
		public static String GODFATHER_PROMOS_PARAMS = "GodFather, Promos";

		// Global WeaponDialog

		public static String GWDIALOG_NOTENOUGHRP_PARAMS = "GWDialog, NotEnoughRP";
		public static String GWDIALOG_NOTENOUGHENERGY_PARAMS = "GWDialog, NotEnoughEnergy";
		public static String GWDIALOG_AVAILBLOCKUSEROFFER_PARAMS = "GWDialog, AvailBlockUserOffer";
		public static String GWDIALOG_NOTENOUGHSTAMINA_PARAMS = "GWDialog, NotEnoughStamina";
		public static String GWDIALOG_NOTENOUGHEALTH_PARAMS = "GWDialog, NotEnoughHealth";

		// Doctor Screen
		public static String DOCTOR_REFILL = "Doctor, Refill";
		public static String DOCTOR_NOTHANKS = "Doctor, NoThanks";

		// Bank Screen
		public static String BANK_WITHDRAW = "Bank, WithDraw";
		public static String BANK_DEPOSIT = "Bank, Deposit";
		public static String BANK_DEPOSITALL = "Bank, DepositAll";

		// LeaderBoard

		public static String LEADERBOARD_TABS_PARAM = "Leaderboard, Tabs";

		// News
		public static String NEWS_VIEW_PARAMS = "News, View";
		public static String NEWS_FIGHTBACK = "News, Fightback";
		public static String NEWS_HITLIST = "News, Hitlist";
		public static String NEWS_VIEW = "News, View";
		public static String NEWS_PUNCH = "News, Punch";
		public static String NEWS_SHOUTOUT = "News, Shoutout";

		// Mywall Screen
		public static String MYWALL_REPLY = "MyWall, Reply";
		public static String MYWALL_BLOCK = "MyWall, Block";
		public static String BLOCKUSERS_UNBLOCK = "BlockUsers, Unblock";
		public static String MYWALL_LOADBLOCKEDUSERS = "MyWall, LoadBlockedUsers";
		public static String MYWALL_DELETE = "MyWall, Delete";

		// OptionsScreen
		public static String OPTIONS_PARAMS = "Options";
		public static String OPTIONS_SAVE = "Options, Save";

		// shoutOutScreen
		public static String SHOUTOUT_REFRESH = "ShoutOut, Refresh";
		public static String SHOUTOUT_SHOUT = "ShoutOut, Shout";
		public static String SHOUTOUT_SHOUT_SHOUTOUT = "ShoutOut, Shout, ShoutOut";
		public static String SHOUTOUT_ADMINMESSAGE_CLICK = "ShoutOut, AdminMessage, Click";
		public static String SHOUTOUT_LOADBLOCKEDUSERS = "Shoutout, LoadBlockedUsers";
		public static String SHOUTOUT_BLOCK = "Shoutout, Block";

		// Underworld ShoutOut Screen
		public static String UNDERWORLD_SHOUTOUT_SHOUT = "Underworld, ShoutOut, Shout";
		public static String UNDERWORLD_SHOUTOUT_REFRESH = "Underworld, ShoutOut, Refresh";
		public static String UNDERWORLD_JOIN = "Underworld, Join";

		// Challenges
		public static String CHALLENGES_SUPPORT = "Challenges, Support";

		// InApp Purchase Param
		public static String INAPP_BUY_PARAM = "InApp, Buy";
		public static String INAPP_SUCCESS = "InApp, Purchase, Success";
		public static String INAPP_PURCHASE_FAILURE_PARAM = "InApp, Purchase, Failure";

		/**
		 * These labels have no comma-separated screen prefix, unlike most entries above.
		 */
		public static String CURRENT_SCREEN_NAME = "Current Screen Name";
		public static String PURCHASE_PAID_ITEM_SUCCESS_PARAM = "Purchase Paid Item, Success";
		public static String PURCHASE_PAID_ITEM_FAILURE_PARAM = "Purchase Paid Item, Failure";
		public static String ITEM_ID = "Item ID";
		public static String PURCHASE_ITEM = "Purchase Item";
		public static String ITEM_CATEGORY = "Item Category";

		public static String NATIONS_MAP_SCREEN = "Nations, Map Screen";
		public static String PROPERTIES_BUY = "Properties, Buy";
		public static String VIEW_ARMIES_SCREEN = "View, Armies Screen";

	}

	/**
	 * Keys are matched by exact, case-sensitive text, and several keep irregular casing such as
	 * "Ganginfo" and "appInfo".
	 */
	public static class Response {

		public static String KEY_APPLICATION_INFO = "appInfo";
		public static String KEY_TOTALATTACKDEFENCEINFO = "TotalAttackDefenceInfo";
		public static String KEY_GANGINFO = "Ganginfo";
		public static String KEY_GANGGROUPWARS = "GangGroupWarsHistoryInfo";
		/**
		 * The field name and its value both read "poweruproder" as written.
		 */
		public static String KEY_POWERUPRODER = "poweruproder";
		public static String KEY_INAPPPACKAGESLIST = "InAppPackagesList";
		public static String KEY_BOSSES_LIST = "bossesList";
		public static String KEY_NEIGHBORHOOD_LIST = "neighborhoodList";
		public static String KEY_NEIGHBORHOOD_VISIT = "neighborhoodVisit";
		public static String KEY_SURVIVALINFO = "survivalInfo";
		public static String KEY_NEIGHBOURHOOD_CLAIM = "neighbourhoodClaim";
		public static String KEY_SURVIVAL_WARS_INFO = "SurvivalWarsInfo";
		public static String KEY_LISTOBJPROPERTYCOUNT = "listobjpropertycount";
		public static String KEY_GETPH2COURL = "getPh2CoUrl";
		public static String KEY_LISTOBJWEAPONCOUNT = "listobjweaponcount";
		public static String KEY_SYNCFORCETIME = "syncforcetime";
		public static String KEY_LISTUPDATEFACTORYWEAPN = "listUpdatefactoryWeapn";
		public static String KEY_DAILYINAPPOFFER = "dailyinappoffer";
		public static String KEY_RESPONSESTATUS = "ResponseStatus";
		public static String KEY_HACKINGSOFTWARELIST = "hackingSoftwareList";
		public static String KEY_FACEBOOKLINK = "facebooklink";
		public static String KEY_JOBS = "jobCategory";
		public static String KEY_PROPERTIES = "PropertiesList";
		public static String KEY_NEWS = "NewsList";
		/**
		 * The value "userArenaStats" does not follow the field name, so search by value when
		 * tracing where it is read.
		 */
		public static String KEY_USERPOWER_INFO = "userArenaStats";
		public static String KEY_ARENA_RESULTBO = "getArenaResultBO";
		public static String KEY_GETSETTINGS = "getSettings";
		public static String KEY_GODFATHER_LOAD = "godfatheroffers";
		public static String KEY_NEWS_LIST_ARRAY = "NewsListArray";
		public static String KEY_WEAPONS = "weaponCategory";
		public static String KEY_USERWEAPONS = "weaponlist";
		public static String KEY_SYNCRESPONS = "SyncServerResponse";
		public static String KEY_POWERUPPACKS = "PowerUpPacks";
		public static String KEY_REWARDWEAPON = "weaponinfo";
		public static String KEY_INAPP = "InAppPurchase";
		public static String KEY_2COURL = "getPh2CoUrl";
		public static String KEY_ACHIEVEMENT = "Achievements";
		public static String KEY_FIGHTERSLIST = "FightersList";
		public static String KEY_FIGHTRESULTINFO = "fightResultInfo";

		// facebook integration
		public static String KEY_SOCIAL_FREINDS = "SocialMediaFriend";

		public static String KEY_GETINVITATION = "invitationList";

		// GangGroup Response
		public static String KEY_GANGSGROUPRESPONSE = "getGangGroups";
		public static String KEY_VISITGANGGROUPRESPONSE = "getGangGroup";

	}

	/**
	 * Each of the first three placements has a twin whose value adds an "_ads" suffix.
	 */
	public static class Placements {
		// Placements
		public static String JOB_PLACEMENT = "job";
		public static String DASHBOARD_PLACEMENT = "dashboard";
		public static String GODFATHER_PLACEMENT = "godfather";

		public static String JOB_PLACEMENT_ADS = "job_ads";
		public static String DASHBOARD_PLACEMENT_ADS = "dashboard_ads";
		public static String GODFATHER_PLACEMENT_ADS = "godfather_ads";

		// PH
		public static String PH_DAY1_A = "day1_a";
		/**
		 * Eight days, each with an a and a b value, sixteen strings in all, following the dayN_a
		 * and dayN_b pattern.
		 */
		public static String PH_DAY1_B = "day1_b";
		public static String PH_DAY2_A = "day2_a";
		public static String PH_DAY2_B = "day2_b";
		public static String PH_DAY3_A = "day3_a";
		public static String PH_DAY3_B = "day3_b";
		public static String PH_DAY4_A = "day4_a";
		public static String PH_DAY4_B = "day4_b";
		public static String PH_DAY5_A = "day5_a";
		public static String PH_DAY5_B = "day5_b";
		public static String PH_DAY6_A = "day6_a";
		public static String PH_DAY6_B = "day6_b";
		public static String PH_DAY7_A = "day7_a";
		public static String PH_DAY7_B = "day7_b";
		public static String PH_DAY8_A = "day8_a";
		public static String PH_DAY8_B = "day8_b";
	}

	/**
	 * Both typefaces are null until assigned; nothing here loads them.
	 */
	public static class Typefaces {
		public static Typeface REGULAR;
		public static Typeface BOLD;
	}

	/**
	 * Fourteen values rising from 5 to 10000, the same length as experiencePerLevel, so a shared
	 * index from 0 to 13 is in range for both.
	 */
	public static int[] levels = { 5, 10, 15, 30, 50, 75, 100, 150, 200, 250,
			500, 1000, 5000, 10000 };
	/**
	 * Fourteen values rising from 25 to 100000; for example, index 4 pairs with 50 in levels and
	 * holds 170 here.
	 */
	public static int[] experiencePerLevel = { 25, 50, 75, 100, 170, 250, 500,
			750, 1000, 1500, 3000, 5000, 10000, 100000 };

	/**
	 * Defaults to false.
	 */
	public static boolean restart = false;
	/**
	 * Defaults to 0 until assigned.
	 */
	public static int USER_SDK_VERSION_RELEASE_CODE;

	/**
	 * The war and gang groups reuse values (1 for both message filters, 100 for both ALL filters),
	 * so which group a value belongs to must be known from context.
	 */
	public static class FILTERTYPES {

		public static final int WAR_ALL = 100;
		public static final int WAR_MESSAGES = 1;

		public static final int GANG_VISIT = 0;
		public static final int GANG_MESSAGES = 1;
		public static final int GANG_HISTORY = 2;
		public static final int GANG_INVITATIONS = 3;
		public static final int GANG_ALL = 100;
		/**
		 * 101 keeps this distinct from GANG_ALL at 100 and from the small values 0 to 3.
		 */
		public static final int GANG_NONE = 101;
	}

	/**
	 * Defaults to false.
	 */
	public static boolean CHOORI = false;

	/**
	 * The only instance field in the class; each object has its own copy, which starts false.
	 */
	public boolean ISRESET;
}
