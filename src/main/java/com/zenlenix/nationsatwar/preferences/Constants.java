package com.zenlenix.nationsatwar.preferences;

import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.widget.RelativeLayout;

import com.melviren.roleplayinggame.bo.GFOfferCategory;
import com.melviren.roleplayinggame.bo.RespectPointsInfo;
import com.playhaven.android.data.Purchase;
import com.zenlenix.nationsatwar.UnityAdsUtil;
import com.zenlenix.nationsatwar.activities.BlockUsers;
import com.zenlenix.nationsatwar.activities.DashBoard;
import com.zenlenix.nationsatwar.activities.FacebookFriends;
import com.zenlenix.nationsatwar.activities.Fight;
import com.zenlenix.nationsatwar.activities.FightActions;
import com.zenlenix.nationsatwar.activities.GangGroupsActivity;
import com.zenlenix.nationsatwar.activities.Godfather;
import com.zenlenix.nationsatwar.activities.GodfatherNew;
import com.zenlenix.nationsatwar.activities.Hitlist;
import com.zenlenix.nationsatwar.activities.Jobs;
import com.zenlenix.nationsatwar.activities.MyGang;
import com.zenlenix.nationsatwar.activities.MyWall;
import com.zenlenix.nationsatwar.activities.NationsMap;
import com.zenlenix.nationsatwar.activities.News;
import com.zenlenix.nationsatwar.activities.Properties;
import com.zenlenix.nationsatwar.activities.ShoutOut;
import com.zenlenix.nationsatwar.activities.Training;
import com.zenlenix.nationsatwar.activities.VisitGangGroupActivity;
import com.zenlenix.nationsatwar.activities.Weapons;
import com.zenlenix.nationsatwar.activities.WeaponsProduce;

import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Build settings and process-wide state of the app screens, held in public static fields like
 * CoreConstants. Activity fields hold the live screen while it is open (set in onCreate, cleared on
 * exit), so other screens can close it.
 */
public class Constants {

	// Build settings
	public static final int DEV = 0;
	/**
	 * DEV turns on debug logging, test ads and the development analytics keys; any other value is a
	 * release build.
	 */
	public static int MODE = 1;
	public static final int GOOGLE_SERVER = 1;
	public static final int AMAZOM_SERVER = 2;
	/**
	 * The store the build is sold through; decides which billing service is used.
	 */
	public static int MARKET_SERVER = GOOGLE_SERVER;
	public static boolean INAPP_LOGGING = false;
	public static final String ACTIVITIES_PKG = "com.zenlenix.nationsatwar.activities";
	public static final String marketLinkPrefix = "market://details?id=";

	// Store key pieces, joined with those in Settings; not part of this source.
	public static String thisa = "";
	public static String settingsb = "";
	public static String publicc = "";
	public static String simpled = "";
	public static String accuratee = "";
	public static String containl = "";
	public static String putt = "";
	public static String quicku = "";
	public static String basev = "";
	public static String runw = "";
	public static String cutx = "";
	public static String meaty = "";
	public static String seatz = "";

	// Analytics keys; not part of this source.
	public static String GAME_ANALYTICS_SECRET_KEY = "";
	public static String GAME_ANALYTICS_GAME_KEY = "";
	public static String GAME_ANALYTICS_SECRET_KEY_DEV = "";
	public static String GAME_ANALYTICS_GAME_KEY_DEV = "";

	/**
	 * Salt of the password-based cipher that seals the local game files (8 bytes, as PBE with MD5
	 * and DES needs).
	 */
	public static byte[] SALT = { (byte) 0x3a, (byte) 0x91, (byte) 0x5c, (byte) 0x07, (byte) 0xe4,
			(byte) 0x2b, (byte) 0xd8, (byte) 0x66 };
	/**
	 * The PBEWithMD5AndDES key, derived once from a fixed password, that seals the local game
	 * files. Null only if the platform lacks the algorithm.
	 */
	public static Key KEY;

	static {
		try {
			KEY = SecretKeyFactory.getInstance("PBEWithMD5AndDES")
					.generateSecret(new PBEKeySpec("local-game-data".toCharArray()));
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
	}

	// Values from the device, set at start-up
	public static String DEVICE_IDENTIFIER;
	public static float DENSITY;
	public static int CURRENT_SDK_VERSION;

	// Game values
	/**
	 * The help text of a training that is not yet available.
	 */
	public static final String COMINGSOON = "Coming Soon";
	/**
	 * The two kinds of daily-spin claim.
	 */
	public static final String FREE = "free";
	public static final String RP = "rp";
	/**
	 * The id of the change-profile offer (gender and profile type).
	 */
	public static final int PROFILE_OPTION_OFF_ID = 1000;
	public static int spPerLevel = 5;
	/**
	 * Alpha (0-255) of the tutorial arrows.
	 */
	public static int ARROW_ALPHA = 255;

	public static String AVAILOFFERMESSAGE = "";
	public static String FACEBOOK_LIKE_LINK;
	public static String promoitionalGameMessage;
	/**
	 * The product id of the purchase in progress, "" when none.
	 */
	public static String inAppId = "";
	public static int FIGHT_COUNT = 0;
	public static int MERC_SHOW = 0;
	public static int GANG_TUTORIAL = 0;
	/**
	 * The screen that asked for the time-based bundle offer; 0 or less while none has.
	 */
	public static int SCREEN_BUNDLE = 0;
	// Trades since the last ad dialog, per screen
	public static int tadadeasasajaat = 0;
	public static int tadadedhathair = 0;
	public static int tadadedkamm = 0;

	// Flags
	public static boolean TUTORIAL_MODE = false;
	public static boolean IS_FIGHTACTION_INITIALIZED = false;
	public static boolean GCM_REGISTER = false;
	public static boolean GOTO_GANGGROUP = false;
	public static boolean GOTO_MYGANGGROUP = false;
	public static boolean REVIVED = false;
	public static boolean fight = false;
	public static boolean fight_tutorial = false;
	public static boolean finish = false;
	public static boolean godfather = false;
	public static boolean godfather_tutorial = false;
	public static boolean has_cash = false;
	public static boolean hitlist = false;
	public static boolean isEventTapped = false;
	public static boolean isFromDialog = false;
	public static boolean jobs_tutorial = false;
	public static boolean property_tutorial = false;
	public static boolean weapon = false;
	public static boolean weapon_tutorial = false;

	// Live screens
	public static DashBoard dashBoard;
	public static BlockUsers BLOCKUSERS;
	public static FacebookFriends FACEBOOK_FRIENDS;
	public static Fight FIGHT;
	public static FightActions FIGHT_ACTION;
	public static GangGroupsActivity GANGGROUPSACTIVITY;
	public static Godfather GODFATHER;
	public static GodfatherNew GODFATHER_NEW;
	public static Hitlist HITLIST;
	public static Jobs JOBS;
	public static MyGang MYGANG;
	public static MyWall MYWALL;
	public static NationsMap NATION_MAP;
	public static News NEWS;
	public static Properties PROPERTIES;
	public static ShoutOut SHOUTOUT;
	public static Training TRAINING;
	public static VisitGangGroupActivity VISITGANGGROUPACTIVITY;
	public static Weapons WEAPONS;
	public static WeaponsProduce WEAPONS_PRODUCE;

	// Other shared objects
	public static Drawable ITEM_IMAGE;
	public static Drawable offerDrawable;
	public static RelativeLayout RELATIVELAYOUT;
	public static PowerManager.WakeLock wakeLock;
	public static UnityAdsUtil objUnityAdsUtil;
	public static Purchase purchase;
	public static RespectPointsInfo RPINFO;
	public static GFOfferCategory TIME_BASED_BUNDLE_OFFER_TEMP;

	/**
	 * Names of the player's stats, passed to the refill dialog and shown in its messages.
	 */
	public static class StatsName {
		public static final String ENRGY = "Energy";
		public static final String CASH = "Cash";
		public static final String LEVEL = "Level";
		public static final String RP = "RP";
		public static final String GANG_SIZE = "Gang Size";
		public static final String INCOME = "Income";
		public static final String HEALTH = "Health";
		public static final String STAMINA = "Stamina";
	}

	public static class FlurryEvents {
		public static String DASHBOARD_TRAININGS = "Dashboard, Trainings";
		public static String DASHBOARD_GANGS = "Dashboard, Gangs";
		public static String TRAININGS_REFRESH = "Trainings, Refresh";
	}

	/**
	 * A fight result whose points lie within these bounds (inclusive) ends the war countdown.
	 */
	public static class War {
		public static int MIN_POINTS_THRESHULD = 0;
		public static int MAX_POINTS_THRESHULD = 0;
	}
}
