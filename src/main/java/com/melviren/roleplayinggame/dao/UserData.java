/*
 * Stores small per-user game settings, progress flags, counters, login and FB credentials and an
 * in-app purchase response in Android SharedPreferences. Every static method takes a Context and
 * the name of a preferences file. It opens that file in MODE_PRIVATE and reads or writes one or
 * two keys from the constants below, so a getter sees what its matching setter saved only when
 * both get the same file name. Most getters fall back to one default when the key is absent and to
 * their initial local value when any exception is thrown, and in several getters these two values
 * differ. Setters commit synchronously and return false only when an exception is thrown, except
 * removeLoginInfo, which returns commit's own result.
 */
package com.melviren.roleplayinggame.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.melviren.roleplayinggame.bo.InappResponseInfo;
import com.google.gson.Gson;

/**
 * Holds no instance state: every member is static, and the key constants below are the only names
 * these methods write into the preferences files.
 */
public class UserData {
	/**
	 * USERNAME and PASSWORD are written together by writeLoginInfo and removed together by
	 * removeLoginInfo.
	 */
	private static final String USERNAME="username";
	private static final String PASSWORD="password";
	private static final String GAME_EMAIL="email";
	/**
	 * GAME_PASSWORD has the same value as PASSWORD, so the password getter and setter below and
	 * the login-info methods all use one stored entry when they are given the same file name.
	 */
	private static final String GAME_PASSWORD="password";
	private static final String SOUNDS="sounds";	
	private static final String LOCATION="location";	
	private static final String MAP="map";
	private static final String LIKE_DIALOG="LikeDialog";
	private static final String FACTORY_VISIT="factory";
	/**
	 * TUTORIAL_STEP and GF_VISIT are distinct keys, so the int step counter and the boolean visit
	 * flag are stored independently.
	 */
	private static final String TUTORIAL_STEP="gf_step";
	private static final String HELTH_TUTORIAL="ht";
	private static final String GF_VISIT="gf";
	private static final String TRAINING_ATTACK="ta";
	private static final String TRAINING_DEFENSE="td";
	private static final String GAME_VISIT="gamevisit";
	private static final String LASTMESSAGEID="lastMessageId";
	private static final String LASTSELECTEDCOUNT="lastSelectedCount" ; 
	private static final String LASTSELECTEDWEAPNSCOUNT="lastSelectedWeaponsCount" ;
	private static final String FBID = "fb_id";
	private static final String FBToken = "token";
	private static final String FBTokenExpires = "token_expires";
	private static final String FBReqID = "req_id";
	private static final String NOTIFICATION = "notification";
	private static final String GAMEWAKE = "GameWake";
	private static final String RATEUS = "rateus";
	private static final String ACHIEVEMENTS_UNLOCKED = "achive";
	private static final String VERSIONSCREEN="versionscreen";
	/**
	 * INTRODUCTION is written as an int by saveIntroScreenCounter and as a boolean by
	 * SaveIntroSettings, so whichever was saved last decides which getter can read it.
	 */
	private static final String INTRODUCTION="introScreen";
	private static final String INTERSTITIALADD="interstitialAdd";
	private static final String ISFREEBUNDLE_AVAILED="bundleavail";
	/**
	 * This key holds the Gson JSON text of an InappResponseInfo rather than a primitive value.
	 */
	private static final String INAPP_RESPONSE="inapp_response";
	private static final String LAST_EXPANDED_GROUP_POSITION="jobsGroupId";
	private static final String NEWS_UPDATE_COUNT="newsUpdateCount";
	
	
	//Static Functions
	public static boolean getSoundSettings(Context context,String settingsKey){
		// Starts at true, so a failure opening the file reports sound as on. An absent key also
		// gives true, so sound reads as on until SaveSoundSettings stores false.
		boolean result = true;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         result = settings.getBoolean(SOUNDS, true);				
		} catch (Exception e) {
		}
		return result;
		
	}
	
	/**
	 * Returns true once commit has run, whatever commit itself returned; false comes back only
	 * when an exception is thrown. The other setters, except removeLoginInfo, follow the same
	 * rule.
	 */
	public static boolean SaveSoundSettings(Context context,String settingKey,boolean soundEnabled){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean(SOUNDS, soundEnabled);
	        editor.commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	/**
	 * Returns 0 both when no position was saved and when reading throws, so a fresh file restores
	 * group position 0.
	 */
	public static int getLastJobsGroupExpandedSettings(Context context,String settingsKey){
		int result = 0;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         result = settings.getInt(LAST_EXPANDED_GROUP_POSITION, 0);				
		} catch (Exception e) {
		}
		return result;
		
	}
	
	/**
	 * Stores the value read back by getLastJobsGroupExpandedSettings under
	 * LAST_EXPANDED_GROUP_POSITION in the named file.
	 */
	public static boolean setLastJobsGroupExpandedSettings(Context context,String settingsKey,int groupId){
		boolean result = false;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putInt(LAST_EXPANDED_GROUP_POSITION, groupId);
		        editor.commit();				
		        result = true;
		} catch (Exception e) {
		}
		return result;
		
	}
	
	/**
	 * Returns 0 both when no count was saved and when reading throws, so callers cannot tell a
	 * stored 0 from either case.
	 */
	public static int getNewsUpdateCountSettings(Context context,String settingsKey){
		int result = 0;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         result = settings.getInt(NEWS_UPDATE_COUNT, 0);				
		} catch (Exception e) {
		}
		return result;
		
	}
	
	/**
	 * Overwrites the count under NEWS_UPDATE_COUNT; getNewsUpdateCountSettings reads it back from
	 * the same file.
	 */
	public static boolean setNewsUpdateCountSettings(Context context,String settingsKey,int newsUpdateCount){
		boolean result = false;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putInt(NEWS_UPDATE_COUNT, newsUpdateCount);
		        editor.commit();				
		        result = true;
		} catch (Exception e) {
		}
		return result;
		
	}
	
	/**
	 * Returns true for both an absent key and a failure, so the like-dialog flag reads as enabled
	 * until false is saved.
	 */
	public static boolean getLikeDialogSettings(Context context,String settingsKey){
		boolean result = true;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         result = settings.getBoolean(LIKE_DIALOG, true);				
		} catch (Exception e) {
		}
		return result;
		
	}
	
	/**
	 * Writes the flag that getLikeDialogSettings reads under LIKE_DIALOG.
	 */
	public static boolean SaveLikeDialogSettings(Context context,String settingKey,boolean likeDialogEnabled){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean(LIKE_DIALOG, likeDialogEnabled);
	        editor.commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	public static String getPasswordSettings(Context context,String settingsKey){
		// Three outcomes: the stored string, "empty" when the key is absent (the getString
		// default), or "" when an exception is thrown before getString returns.
		String result = "";
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         result = settings.getString(GAME_PASSWORD, "empty");				
		} catch (Exception e) {
		}
		return result;
		
	}
	
	/**
	 * Writes through PASSWORD, the same key as GAME_PASSWORD, so in a shared file this value
	 * replaces the password that readLoginInfo returns.
	 */
	public static boolean SavePasswordSettings(Context context,String settingKey,String gamePassword){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putString(PASSWORD, gamePassword);
	        editor.commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	public static String getEmailSettings(Context context,String settingsKey){
		// Same pattern as getPasswordSettings: "empty" for an absent key, "" if reading throws.
		String email = "";
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         email = settings.getString(GAME_EMAIL, "empty");				
		} catch (Exception e) {
		}
		return email;
		
	}
	
	/**
	 * Stores under GAME_EMAIL, the key getEmailSettings reads.
	 */
	public static boolean SaveEmailSettings(Context context,String settingKey,String gameEmail){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putString(GAME_EMAIL, gameEmail);
	        editor.commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	public static boolean getFacotryStatus(Context context,String settingsKey){
		// An absent key gives false through the getBoolean default, but an exception leaves this
		// initial true. For example, a failing getSharedPreferences call makes this method report
		// true.
		boolean value = true;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         value = settings.getBoolean(FACTORY_VISIT, false);				
		} catch (Exception e) {
		}
		return value;
		
	}
	
	/**
	 * Writes the FACTORY_VISIT flag read by getFacotryStatus.
	 */
	public static boolean saveFacotryStatus(Context context,String settingKey, boolean factoryVisited){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean(FACTORY_VISIT,factoryVisited);
	        editor.commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	//GF Visit:Start
	public static boolean getGFVisit(Context context,String settingsKey){
		// Same split as getFacotryStatus: false for an absent key, true when an exception is
		// thrown.
		boolean value = true;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         value = settings.getBoolean(GF_VISIT, false);				
		} catch (Exception e) {
		}
		return value;
		
	}
	
	/**
	 * Stores the GF_VISIT flag; it is independent of the step saved by setGFStep.
	 */
	public static boolean saveGFVisit(Context context,String settingKey, boolean gfVisit){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean(GF_VISIT,gfVisit);
	        editor.commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	//GF Visit:End
	
	//Training Attack:Start
		public static boolean getAttackDon(Context context,String settingsKey){
			// Unlike the neighbouring progress getters, the initial value is also false, so an
			// absent key and a failure both report false.
			boolean value = false;
			try {
				 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
		         value = settings.getBoolean(TRAINING_ATTACK, false);				
			} catch (Exception e) {
			}
			return value;
			
		}
		
		/**
		 * Writes the TRAINING_ATTACK flag read by getAttackDon.
		 */
		public static boolean saveAttackDon(Context context,String settingKey, boolean attackDone){
			boolean result = false;
			try {
				SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
		        SharedPreferences.Editor editor = settings.edit();
		        editor.putBoolean(TRAINING_ATTACK,attackDone);
		        editor.commit();
		        result = true;
			} catch (Exception e) {			
			}
			return result;
			
		}
		//Training Attack:End
		
	//Training Defense:Start
	public static boolean getDefenseDon(Context context,String settingsKey){
		// False for an absent key through the default, but true if an exception is thrown, unlike
		// getAttackDon.
		boolean value = true;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         value = settings.getBoolean(TRAINING_DEFENSE, false);				
		} catch (Exception e) {
		}
		return value;
		
	}
	
	/**
	 * Writes the TRAINING_DEFENSE flag read by getDefenseDon.
	 */
	public static boolean saveDefenseDon(Context context,String settingKey, boolean defenseDone){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean(TRAINING_DEFENSE,defenseDone);
	        editor.commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	//Training Defense:End
		
	
	
	//Health Tutorial:Start
	public static boolean getHealthTutorial(Context context,String settingsKey){
		// Absent key gives false, failure gives the initial true.
		boolean value = true;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         value = settings.getBoolean(HELTH_TUTORIAL, false);				
		} catch (Exception e) {
		}
		return value;
		
	}
	
	/**
	 * Stores the HELTH_TUTORIAL flag read by getHealthTutorial.
	 */
	public static boolean saveHealthTutorial(Context context,String settingKey, boolean healthTutorialDone){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean(HELTH_TUTORIAL,healthTutorialDone);
	        editor.commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	//Health Tutorial:End
	
	//Game Visit:Start
	public static boolean getGameVisit(Context context,String settingsKey){
		// Absent key gives false, failure gives the initial true.
		boolean value = true;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         value = settings.getBoolean(GAME_VISIT, false);				
		} catch (Exception e) {
		}
		return value;
		
	}
	
	/**
	 * Stores the GAME_VISIT flag read by getGameVisit.
	 */
	public static boolean saveGameVisit(Context context,String settingKey, boolean gameVisit){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean(GAME_VISIT,gameVisit);
	        editor.commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	//Game Visit:End
	
	public static String getDisableNotificationSettings(Context context,String settingsKey){
		// The value is kept as a string, not a boolean. It reads as "" both when nothing was saved
		// and on failure, so any meaning of "" is up to callers.
		String result = "";
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         result = settings.getString(NOTIFICATION, "");				
		} catch (Exception e) {
		}
		return result;
		
	}
	
	/**
	 * Stores the string as given under NOTIFICATION; getDisableNotificationSettings returns it
	 * unchanged.
	 */
	public static boolean SaveDisableNotificationSettings(Context context,String settingKey,String disableNotification){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putString(NOTIFICATION, disableNotification);
	        editor.commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	public static boolean getMapSettings(Context context,String settingsKey){
		// Returns true for an absent key and on failure, so the map reads as enabled by default.
		boolean map= true;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         map = settings.getBoolean(MAP, true);				
		} catch (Exception e) {
		}
		return map;
		
	}
	
	/**
	 * Writes the MAP flag read by getMapSettings.
	 */
	public static boolean SaveMapSettings(Context context,String settingKey,boolean mapEnabled){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean(MAP, mapEnabled);
	        editor.commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	public static boolean getGameWakeSettings(Context context,String settingsKey){
		// Returns true for an absent key and on failure.
		boolean gameWake= true;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         gameWake = settings.getBoolean(GAMEWAKE, true);				
		} catch (Exception e) {
		}
		return gameWake;
		
	}
	
	/**
	 * Writes the GAMEWAKE flag read by getGameWakeSettings.
	 */
	public static boolean SaveGameWakeSettings(Context context,String settingKey,boolean gameWakeEnabled){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean(GAMEWAKE, gameWakeEnabled);
	        editor.commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	public static int getIntroScreenCounter(Context context,String settingKey){
		// An absent key yields 5 and a failure yields 1. If the file holds a boolean under
		// INTRODUCTION, saved by SaveIntroSettings, getInt throws ClassCastException, the catch
		// swallows it, and 1 is returned.
		int result =1;
		try {
			SharedPreferences   settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
			result	= settings.getInt(INTRODUCTION, 5);
		} catch (Exception e) {
		}
		
		return result ; 
		
	}
	
	/**
	 * Puts an int under INTRODUCTION. After that, getIntroSettings gets a ClassCastException from
	 * getBoolean and returns its initial true.
	 */
	public static boolean saveIntroScreenCounter(Context context,String settingKey, int counter){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putInt(INTRODUCTION, counter);
	        editor.commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	public static int getInterstitialAddCounter(Context context,String settingKey){
		// An absent key yields 10 and a failure yields 1, so a read error gives a different
		// counter than a fresh file.
		int result =1;
		try {
			SharedPreferences   settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
			result	= settings.getInt(INTERSTITIALADD, 10);
		} catch (Exception e) {
		}
		
		return result ; 
		
	}
	
	/**
	 * Stores the counter under INTERSTITIALADD, replacing any earlier value.
	 */
	public static boolean saveInterstitialAddCounter(Context context,String settingKey, int counter){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putInt(INTERSTITIALADD, counter);
	        editor.commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	public static boolean getIntroSettings(Context context,String settingsKey){
		// Reads INTRODUCTION as a boolean. If saveIntroScreenCounter stored an int there,
		// getBoolean throws ClassCastException and the initial true is returned, the same as for
		// an absent key.
		boolean introScreen= true;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
			 introScreen = settings.getBoolean(INTRODUCTION, true);				
		} catch (Exception e) {
		}
		return introScreen;
		
	}
	
	/**
	 * Puts a boolean under INTRODUCTION. A later getIntroScreenCounter then hits
	 * ClassCastException and returns 1.
	 */
	public static boolean SaveIntroSettings(Context context,String settingKey,boolean introEnabled){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean(INTRODUCTION, introEnabled);
	        editor.commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	public static boolean getLocationSettings(Context context,String settingsKey){
		// Returns true for an absent key and on failure, so location reads as enabled until false
		// is saved.
		boolean location = true;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         location = settings.getBoolean(LOCATION, true);				
		} catch (Exception e) {
		}
		return location;
		
	}
	
	/**
	 * Writes the LOCATION flag read by getLocationSettings.
	 */
	public static boolean saveLocationSettings(Context context,String settingKey, boolean gpsenabled){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean(LOCATION,gpsenabled);
	        editor.commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	public static boolean getRatusSettings(Context context,String settingsKey){
		// Returns true for an absent key and on failure.
		boolean ratus = true;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         ratus = settings.getBoolean(RATEUS, true);				
		} catch (Exception e) {
		}
		return ratus;
		
	}
	
	/**
	 * Writes the RATEUS flag read by getRatusSettings.
	 */
	public static boolean saveRatusSettings(Context context,String settingKey, boolean rateusenabled){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean(RATEUS,rateusenabled);
	        editor.commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	public static long getLastMessageId(Context context,String settingsKey){
		// Returns 0 for both an absent key and a failure, so a stored id of 0 cannot be told from
		// none.
		long lastMsgId = 0l;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         lastMsgId = settings.getLong(LASTMESSAGEID, 0);				
		} catch (Exception e) {
		}
		return lastMsgId;
		
	}
	
	/**
	 * Stores the id as a long under LASTMESSAGEID, replacing the previous one.
	 */
	public static boolean saveLastMessageId(Context context,String settingKey, long messageId){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putLong(LASTMESSAGEID, messageId);
	        editor.commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	//saving the last selected amount 
	public static boolean saveLastSelectedCount(Context context,String settingKey, int lastCount){
		// Paired with getLastSelectedCount; both use LASTSELECTEDCOUNT in the given file.
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putInt(LASTSELECTEDCOUNT, lastCount);
	        editor.commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	public static int getLastSelectedCount(Context context,String settingsKey){
		// Returns 0 when no count was saved or reading fails.
		int lastCount = 0;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
			 lastCount = settings.getInt(LASTSELECTEDCOUNT, 0);				
		} catch (Exception e) {
		}
		return lastCount;
		
	}
	
	/**
	 * Uses LASTSELECTEDWEAPNSCOUNT, a key separate from LASTSELECTEDCOUNT, so the two counts do
	 * not overwrite each other.
	 */
	public static boolean saveLastSelectedWeaponsCount(Context context,String settingKey, int lastCount){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putInt(LASTSELECTEDWEAPNSCOUNT, lastCount);
	        editor.commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	public static int getLastSelectedWeaponsCount(Context context,String settingsKey){
		// Returns 0 when no weapons count was saved or reading fails.
		int lastCount = 0;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
			 lastCount = settings.getInt(LASTSELECTEDWEAPNSCOUNT, 0);				
		} catch (Exception e) {
		}
		return lastCount;
		
	}
	
	//Static Functions
	
	public static String[] readLoginInfo(Context context, String settingsKey){
		// Always returns a two-element array with the username at index 0 and the password at
		// index 1.
		String result[] = new String[2];
		String username = "";
		String password = "";
		try {
			
		SharedPreferences settings;
		settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
		// Each field keeps "" if its key is absent or if an exception is thrown before it is read.
		// For example, a throw after the username read returns that username with an empty
		// password.
		username=settings.getString(USERNAME, "");
		password=settings.getString(PASSWORD, "");
		 
		
		} catch (Exception e) {						}
		result[0]=username;result[1]=password;
		return result;
		
	}
	
	/**
	 * Both keys go into one editor and a single commit, so the username and password are stored
	 * together.
	 */
	public static boolean writeLoginInfo(Context context, String settingsKey,String username, String password){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putString(USERNAME, username);
	        editor.putString(PASSWORD, password);
	        editor.commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	
	/**
	 * Removes both login keys in one commit. Unlike the setters, it returns commit's own boolean,
	 * so false also covers a commit that reports failure.
	 */
	public static boolean removeLoginInfo(Context context,String settingKey){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.remove(USERNAME);
	        editor.remove(PASSWORD);
	        result = editor.commit();	        
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	public static String getFBToken(Context context,String settingsKey){
		String result = "";
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         // Returns "empty" when no token is stored and "" when reading throws.
	         result = settings.getString(FBToken, "empty");				
		} catch (Exception e) {
		}
		return result;
		
	}
	
	public static long getFBTokenExpiries(Context context,String settingsKey){
		long result = 0;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         // Returns -1 when no expiry was saved and 0 when reading throws, so callers can tell
	         // these two cases apart.
	         result = settings.getLong(FBTokenExpires, -1);				
		} catch (Exception e) {
		}
		return result;
		
	}
	
	/**
	 * The token and the expiry are committed in two separate calls on one editor. The token is
	 * stored first, so a read between the commits can see the new token with the previous expiry.
	 */
	public static boolean SaveFBToken(Context context,String settingKey,String token, long token_expires){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putString(FBToken, token).commit();
	        editor.putLong(FBTokenExpires, token_expires).commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	public static String getFBID(Context context,String settingsKey){
		String result = "";
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         // Returns "" both when no id is stored and on failure.
	         result = settings.getString(FBID, "");				
		} catch (Exception e) {
		}
		return result;
		
	}
	
	public static boolean SaveFBID(Context context,String settingKey,String fbId){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        // Chains edit, put and commit in one expression; no editor is kept.
	        settings.edit().putString(FBID, fbId).commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	public static int getGFStep(Context context,String settingsKey){
		int result = 0;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         // Returns step 0 when nothing is stored or reading fails, so a fresh file starts at
	         // the first step.
	         result = settings.getInt(TUTORIAL_STEP, 0);				
		} catch (Exception e) {
		}
		return result;
		
	}
	
	/**
	 * Stores the step under TUTORIAL_STEP, separate from the GF_VISIT flag.
	 */
	public static boolean setGFStep(Context context,String settingKey,int step){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        settings.edit().putInt(TUTORIAL_STEP, step).commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	public static boolean isAchievementsUnlocked(Context context,String settingsKey){		
		boolean result = false;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         // Returns false for both an absent key and a failure.
	         result = settings.getBoolean(ACHIEVEMENTS_UNLOCKED, false);				
		} catch (Exception e) {
		}
		return result;
		
	}
	
	/**
	 * Writes the ACHIEVEMENTS_UNLOCKED flag in one chained commit.
	 */
	public static boolean setisAchievementsUnlocked(Context context,String settingKey,boolean unlocked){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        settings.edit().putBoolean(ACHIEVEMENTS_UNLOCKED, unlocked).commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	public static boolean isFirstTimePuchaseBundleAvailed(Context context,String settingsKey){		
		boolean result = false;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         // Returns false for both an absent key and a failure.
	         result = settings.getBoolean(ISFREEBUNDLE_AVAILED, false);				
		} catch (Exception e) {
		}
		return result;
		
	}
	
	/**
	 * The parameter named reqID carries the boolean stored under ISFREEBUNDLE_AVAILED.
	 */
	public static boolean setIsFirstTimePuchaseBundleAvailed(Context context,String settingKey,boolean reqID){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        settings.edit().putBoolean(ISFREEBUNDLE_AVAILED, reqID).commit();
	        result = true;
		} catch (Exception e) {			
		}
		return result;
		
	}
	
	public static InappResponseInfo getInappJson(Context context,String settingsKey){
		InappResponseInfo result = null;
		try {
			 SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
	         // The string "empty" marks an absent key. An absent key, a stored string equal to
	         // "empty", malformed JSON (fromJson throws and the catch swallows it) and any read
	         // failure all return null.
	         String jsonString = settings.getString(INAPP_RESPONSE,"empty");
	         if(!jsonString.equals("empty")){
	        	 Gson  gson = new Gson();
		         result = gson.fromJson(jsonString,InappResponseInfo.class);
	         }
		} catch (Exception e) {
		}
		return result;
		
	}
	
	/**
	 * Serializes the whole object to one JSON string with a fresh Gson, replacing any earlier
	 * response under INAPP_RESPONSE. getInappJson parses that string back into InappResponseInfo.
	 */
	public static boolean saveInappJson(Context context,String settingKey,InappResponseInfo inappJson){
		boolean result = false;
		try {
			SharedPreferences settings = context.getSharedPreferences(settingKey, Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        Gson  gson = new Gson();
	        String json = gson.toJson(inappJson);
	        editor.putString(INAPP_RESPONSE, json);
	        editor.commit();	        
	        result = true;
		} catch (Exception e) {		
		}
		return result;
		
	}
	
}
