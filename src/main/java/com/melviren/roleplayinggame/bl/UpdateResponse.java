/*
 * Turns one server reply, a JSON string, into game objects. The reply is parsed once into a table
 * that maps string keys to JSON-text values, and that table is cached in respnseTable. Each getter
 * looks up one CoreConstants.Response key and parses that value with the shared Gson into its own
 * type. Because of the cache, an instance serves one reply only: later calls read the first table
 * whatever string they are given. Login and registration go through registerAndLogin, which checks
 * the reply's status and, on success, stores many parsed parts in static CoreConstants fields for
 * use elsewhere.
 */
package com.melviren.roleplayinggame.bl;

import android.util.Log;

import com.melviren.roleplayinggame.bo.AchievementInfo;
import com.melviren.roleplayinggame.bo.ApplicationInfo;
import com.melviren.roleplayinggame.bo.ArenaResultResponseBO;
import com.melviren.roleplayinggame.bo.BossInfo;
import com.melviren.roleplayinggame.bo.FightResultInfo;
import com.melviren.roleplayinggame.bo.GFOfferCategoryLinkedHasMap;
import com.melviren.roleplayinggame.bo.GangGroup;
import com.melviren.roleplayinggame.bo.GangGroupWarsHistoryInfo;
import com.melviren.roleplayinggame.bo.GangGroupWarsInfo;
import com.melviren.roleplayinggame.bo.GangInfoNew;
import com.melviren.roleplayinggame.bo.GangsGroupResponseInfo;
import com.melviren.roleplayinggame.bo.HackingSoftwareInfo;
import com.melviren.roleplayinggame.bo.InAppResponseBO;
import com.melviren.roleplayinggame.bo.InvitationInfo;
import com.melviren.roleplayinggame.bo.JobCategory;
import com.melviren.roleplayinggame.bo.NeighborhoodCityInfo;
import com.melviren.roleplayinggame.bo.NeighborhoodInfo;
import com.melviren.roleplayinggame.bo.NewsInfo;
import com.melviren.roleplayinggame.bo.NewsList;
import com.melviren.roleplayinggame.bo.PowerUpPackInfo;
import com.melviren.roleplayinggame.bo.PropertyInfo;
import com.melviren.roleplayinggame.bo.RPGServerResponse;
import com.melviren.roleplayinggame.bo.RespectPointsInfo;
import com.melviren.roleplayinggame.bo.ResponseStatus;
import com.melviren.roleplayinggame.bo.SettingsBO;
import com.melviren.roleplayinggame.bo.SyncResponseInfo;
import com.melviren.roleplayinggame.bo.TotalAttackDefenceInfo;
import com.melviren.roleplayinggame.bo.UserPowerInfo;
import com.melviren.roleplayinggame.bo.WeaponCategory;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class UpdateResponse {

	/**
	 * Response data of the first reply this instance parsed. It stays null until getRespnseTable
	 * succeeds and, once set, is never replaced, so each new reply needs a new instance.
	 */
	private Hashtable<String, String> respnseTable;

	/**
	 * Single Gson instance that every parse in this class goes through.
	 */
	private Gson gson = new GsonBuilder().serializeNulls().create();

	/**
	 * Parses a login reply and, on success, fills the CoreConstants globals. It returns the parsed
	 * status so the caller can branch on it.
	 */
	public ResponseStatus UpdateLoginResponse(String serverResponse)
			throws GWException {
		return registerAndLogin(serverResponse, false);
	}

	/**
	 * Registration entry point; it shares the whole parse-and-store path of login, passing true.
	 */
	public ResponseStatus registration(String serverResponse)
			throws GWException {
		return registerAndLogin(serverResponse, true);
	}

	/**
	 * Reads the status first; a null status or null status text returns at once with no globals
	 * touched. With "success" in any case, it overwrites the CoreConstants entries in the order
	 * below; any other text only refreshes APPLICATION_INFO. An exception on the success path,
	 * such as a NullPointerException when no table could be built, leaves the globals already
	 * written in place and is rethrown as a GWException carrying its message.
	 */
	private ResponseStatus registerAndLogin(String serverResponse,
			boolean registerUser) throws GWException {
		ResponseStatus status = null;
		try {
			status = getResponseStatus(serverResponse);
			// A missing status key gives null here, because Gson returns null for null text; that
			// null is passed back unchanged.
			if (status == null || status.getStatus() == null) {
				return status;
			}

			// Case is ignored, so "SUCCESS" and "Success" also take this branch.
			if (status.getStatus().equalsIgnoreCase("success")) {

				// Every call below reads the same cached table. The order only decides which
				// globals are already set if a later call throws.
				CoreConstants.APPLICATION_INFO = getApplicationInfo(serverResponse);
				CoreConstants.GANGINFO = getGangInfo(serverResponse);
				CoreConstants.POWER_UP_PACKS = getPowerUpPacks(serverResponse);
				CoreConstants.HACKING_SOFTWARE_INFO = getHackingSoftwareInfo(serverResponse);
				CoreConstants.RESPECTPOINTSLIST = getInAppOffersList(serverResponse);
				CoreConstants.weaponCount = getWeaponsBuyCountList(serverResponse);
				CoreConstants.PROPERTYCOUNT = getPropertiesBuyCountList(serverResponse);
				CoreConstants.FACEBOOK_LIKE_LINK = getFBLikeLink(serverResponse);
				CoreConstants.FORCESYNC_ONBUYING_COUNT = getForceSyncCount(serverResponse);
				CoreConstants.USERWEAPONS = getUserWeaponsList(serverResponse);
				CoreConstants.TO_CHECKOUT_URL = get2COURL(serverResponse);
				CoreConstants.ACHIEVEMENTS_TABLE = getAchievements(serverResponse);

			} else {
				// Both Exception and Error are caught, so a broken or missing application-info
				// entry never changes the status returned for a non-success reply.
				try {
					CoreConstants.APPLICATION_INFO = getApplicationInfo(serverResponse);
				} catch (Exception e) {

				} catch (Error e) {

				}

			}
		} catch (Exception e) {
			// The trace is printed here because only the message is passed on to GWException.
			e.printStackTrace();
			throw new GWException(e.getMessage());
		}
		return status;
	}

	/**
	 * Parses the whole reply once: the string is read leniently into RPGServerResponse, and its
	 * response data table is cached. When the cache is already set, the argument is ignored.
	 * Syntax errors and any other failure are logged, so the method returns null instead of
	 * throwing. Every getter then calls get on that null and throws NullPointerException.
	 */
	public Hashtable<String, String> getRespnseTable(String serverResponse) {
		if (respnseTable == null) {
			try {
				RPGServerResponse rpgServerResponse = null;
				try {
					final JsonReader jsonReader = new JsonReader(
							new StringReader(serverResponse));
					// Lenient mode lets the reader accept input that strict JSON would reject,
					// such as unquoted names or single-quoted strings.
					jsonReader.setLenient(true);
					rpgServerResponse = gson.fromJson(jsonReader,
							RPGServerResponse.class);
				} catch (JsonSyntaxException exception) {
					Log.e("UpdateResponse",
							"getResponseTable = " + exception.getMessage());
				}
				// When fromJson threw, rpgServerResponse is still null. The NullPointerException
				// raised here is caught and logged below, and the table stays null.
				respnseTable = rpgServerResponse.getServerResponse()
						.getResponseData();
			} catch (Exception exe) {
				Log.e("UpdateResponse",
						"getResponseTable failed to read response data", exe);
			}
		}
		return respnseTable;
	}

	/**
	 * Builds the status from the table's response-status entry. Any failure, including a null
	 * table, is logged, and the freshly built ResponseStatus is returned, so this method does not
	 * throw. A missing entry gives null instead.
	 */
	public ResponseStatus getResponseStatus(String serverResponse) {
		ResponseStatus status = new ResponseStatus();
		try {
			String responseStatusGsonStr = getRespnseTable(serverResponse).get(
					CoreConstants.Response.KEY_RESPONSESTATUS);
			status = gson.fromJson(responseStatusGsonStr, ResponseStatus.class);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse",
					"getResponseStatus" + exception.getMessage());
		} catch (Exception e) {
			Log.e("UpdateResponse", "getResponseStatus" + e.getMessage());
		}
		return status;
	}

	/**
	 * Getters in this shape start from a new default object but replace it with Gson's result, so
	 * a missing key yields null, not the default. Only a JsonSyntaxException leaves the default in
	 * place, and here it is dropped without logging. A null table throws NullPointerException,
	 * which is not caught.
	 */
	private ApplicationInfo getApplicationInfo(String serverResponse) {
		ApplicationInfo applicationInfo = new ApplicationInfo();
		String appInfoGsonStr = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_APPLICATION_INFO);
		try {
			applicationInfo = gson.fromJson(appInfoGsonStr,
					ApplicationInfo.class);
		} catch (JsonSyntaxException exception) {

		}
		return applicationInfo;
	}

	/**
	 * Attack and defence totals; a malformed entry is ignored silently and the empty default is
	 * returned.
	 */
	public TotalAttackDefenceInfo getTotalAttackDefenceInfo(String serverResponse) {
		TotalAttackDefenceInfo totalInfo = new TotalAttackDefenceInfo();
		String totalInfoJson = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_TOTALATTACKDEFENCEINFO);
		try {
			totalInfo = gson.fromJson(totalInfoJson,
					TotalAttackDefenceInfo.class);
		} catch (JsonSyntaxException exception) {

		}
		return totalInfo;
	}

	/**
	 * Gang info is also stored in CoreConstants.GANGINFO on login. A syntax error is logged and
	 * leaves the empty default.
	 */
	public GangInfoNew getGangInfo(String serverResponse) {
		GangInfoNew gangInfoNew = new GangInfoNew();
		String gangInfoGsonStr = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_GANGINFO);
		try {
			gangInfoNew = gson.fromJson(gangInfoGsonStr, GangInfoNew.class);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse", "getResponseStatus" + exception.getMessage());
		}
		return gangInfoNew;
	}

	private HashMap<String, PowerUpPackInfo> getPowerUpPacks(
			String serverResponse) {
		HashMap<String, PowerUpPackInfo> powerUpPacks = new HashMap<String, PowerUpPackInfo>();
		String powerUpPacksJson = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_POWERUPPACKS);
		try {
			// The TypeToken subclass carries the generic map type, so Gson builds PowerUpPackInfo
			// values rather than untyped maps. The JSON object names become the map keys.
			Type powerUpPacksType = new TypeToken<HashMap<String, PowerUpPackInfo>>() {
			}.getType();
			powerUpPacks = gson.fromJson(powerUpPacksJson,
					powerUpPacksType);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse", "getResponseStatus" + exception.getMessage());
		}
		return powerUpPacks;
	}

	/**
	 * Hacking software entry for login; a syntax error is dropped silently and the empty default
	 * is returned.
	 */
	private HackingSoftwareInfo getHackingSoftwareInfo(String serverResponse) {
		HackingSoftwareInfo hackingSoftwareInfo = new HackingSoftwareInfo();
		String HackingSoftwareInfoGsonStr = getRespnseTable(serverResponse)
				.get(CoreConstants.Response.KEY_HACKINGSOFTWARELIST);

		try {
			hackingSoftwareInfo = gson.fromJson(HackingSoftwareInfoGsonStr,
					HackingSoftwareInfo.class);
		} catch (JsonSyntaxException exception) {

		}
		return hackingSoftwareInfo;
	}

	/**
	 * Reads the in-app packages entry as a JSON array of RespectPointsInfo. A syntax error returns
	 * the empty list; a missing key returns null.
	 */
	private List<RespectPointsInfo> getInAppOffersList(String serverResponse) {
		List<RespectPointsInfo> InAppOfferList = new ArrayList<RespectPointsInfo>();
		String inAppOfferList = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_INAPPPACKAGESLIST);

		try {
			Type InAppOfferListType = new TypeToken<List<RespectPointsInfo>>() {
			}.getType();
			InAppOfferList = gson.fromJson(inAppOfferList, InAppOfferListType);
		} catch (JsonSyntaxException exception) {

		}
		return InAppOfferList;
	}

	/**
	 * Boss list for this reply, with the same empty-list-or-null outcome as the in-app offers.
	 */
	public List<BossInfo> getBossesList(String serverResponse) {
		List<BossInfo> bossInfoList = new ArrayList<BossInfo>();
		String bossInfoListString = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_BOSSES_LIST);

		try {
			Type bossInfoListType = new TypeToken<List<BossInfo>>() {
			}.getType();
			bossInfoList = gson.fromJson(bossInfoListString, bossInfoListType);
		} catch (JsonSyntaxException exception) {

		}

		return bossInfoList;
	}

	/**
	 * Neighborhood cities, parsed as a JSON array. An empty list is returned on a syntax error,
	 * null when the key is absent.
	 */
	public List<NeighborhoodCityInfo> getNeighborhoodList(String serverResponse) {
		List<NeighborhoodCityInfo> neighborInfoList = new ArrayList<NeighborhoodCityInfo>();
		String listString = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_NEIGHBORHOOD_LIST);

		try {
			Type infoListType = new TypeToken<List<NeighborhoodCityInfo>>() {
			}.getType();
			neighborInfoList = gson.fromJson(listString, infoListType);
		} catch (JsonSyntaxException exception) {

		}

		return neighborInfoList;
	}

	/**
	 * Gang-group war history; a syntax error is logged and leaves the empty default.
	 */
	public GangGroupWarsHistoryInfo getGangGroupWarsHistoryInfo(
			String serverResponse) {
		GangGroupWarsHistoryInfo gangGroupWarsHistoryInfo = new GangGroupWarsHistoryInfo();
		String warHistoryJson = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_GANGGROUPWARS);
		try {
			gangGroupWarsHistoryInfo = gson.fromJson(warHistoryJson,
					GangGroupWarsHistoryInfo.class);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse", "getResponseStatus" + exception.getMessage());
		}
		return gangGroupWarsHistoryInfo;
	}

	public NeighborhoodInfo getNeighborhoodVisit(String serverResponse) {
		NeighborhoodInfo neighborhoodInfo = new NeighborhoodInfo();
		String neighborhoodInfoGsonStr = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_NEIGHBORHOOD_VISIT);
		try {
			neighborhoodInfo = gson.fromJson(neighborhoodInfoGsonStr,
					NeighborhoodInfo.class);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse", "getResponseStatus" + exception.getMessage());

		}
		return neighborhoodInfo;
	}

	/**
	 * Reads the neighbourhood-claim entry, not a war key, into GangGroupWarsInfo.
	 */
	public GangGroupWarsInfo getGangGroupWarsInfo(String serverResponse) {
		GangGroupWarsInfo gangGroupWarsInfo = new GangGroupWarsInfo();
		String str = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_NEIGHBOURHOOD_CLAIM);
		try {
			gangGroupWarsInfo = gson.fromJson(str, GangGroupWarsInfo.class);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse",	"getGangGroupWarsInfo" + exception.getMessage());

		}
		return gangGroupWarsInfo;
	}

	/**
	 * Weapon buy counts arrive as a JSON array of strings, e.g. ["3","1"]. Bare numbers such as
	 * [3,1] also parse, because Gson's String adapter reads numbers as text.
	 */
	private List<String> getWeaponsBuyCountList(String serverResponse) {
		List<String> stringList = new ArrayList<String>();
		String string = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_LISTOBJWEAPONCOUNT);
		try {
			Type st = new TypeToken<List<String>>() {
			}.getType();
			stringList = gson.fromJson(string, st);
		} catch (JsonSyntaxException exception) {

		}
		return stringList;
	}

	/**
	 * Friends list as a JSON array of strings; a syntax error returns the empty list, a missing
	 * key null.
	 */
	public List<String> getFBFrindsList(String serverResponse) {
		List<String> stringList = new ArrayList<String>();
		String string = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_SOCIAL_FREINDS);
		try {
			Type st = new TypeToken<List<String>>() {
			}.getType();
			stringList = gson.fromJson(string, st);
		} catch (JsonSyntaxException exception) {

		}
		return stringList;
	}

	/**
	 * Property buy counts, same shape and outcomes as the weapon counts.
	 */
	private List<String> getPropertiesBuyCountList(String serverResponse) {
		List<String> stringList = new ArrayList<String>();
		String string = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_LISTOBJPROPERTYCOUNT);
		try {
			Type st = new TypeToken<List<String>>() {
			}.getType();
			stringList = gson.fromJson(string, st);
		} catch (JsonSyntaxException exception) {

		}
		return stringList;
	}

	/**
	 * The entry holds JSON text for one string, so "\"abc\"" comes back as abc without quotes. The
	 * empty-string default survives only a syntax error; a missing key gives null.
	 */
	private String getFBLikeLink(String serverResponse) {
		String FBLikeLink = "";
		String fbLikeLinkStr = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_FACEBOOKLINK);

		try {
			FBLikeLink = gson.fromJson(fbLikeLinkStr, String.class);
		} catch (JsonSyntaxException exception) {

		}
		return FBLikeLink;
	}

	/**
	 * Same parsing as getFBLikeLink, applied to the KEY_2COURL entry.
	 */
	private String get2COURL(String serverResponse) {
		String FBLikeLink = "";
		String fbLikeLinkStr = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_2COURL);

		try {
			FBLikeLink = gson.fromJson(fbLikeLinkStr, String.class);
		} catch (JsonSyntaxException exception) {

		}
		return FBLikeLink;
	}

	/**
	 * Parses the count as an Integer and unboxes it; for example, entry "5" returns 5 and a syntax
	 * error leaves 0. A missing key gives null from Gson, so intValue throws NullPointerException.
	 * That exception is not caught here and, during login, becomes the GWException in
	 * registerAndLogin.
	 */
	private Integer getForceSyncCount(String serverResponse) {
		int forceSyncCount = 0;
		String forceSyncCountStr = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_SYNCFORCETIME);

		try {
			forceSyncCount = gson
					.fromJson(forceSyncCountStr, Integer.class).intValue();
		} catch (JsonSyntaxException exception) {

		}
		return forceSyncCount;
	}

	/**
	 * List getters from here start from null, so both a missing key and a syntax error return
	 * null, and callers must check for it.
	 */
	public List<JobCategory> getJobsList(String serverResponse) {
		List<JobCategory> jobCategoryList = null;
		String jobListString = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_JOBS);

		try {
			Type jobListType = new TypeToken<List<JobCategory>>() {
			}.getType();
			jobCategoryList = gson.fromJson(jobListString, jobListType);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse", "getJobsList = " + exception.getMessage());

		}

		return jobCategoryList;
	}

	/**
	 * Property list parsed from a JSON array; a syntax error is logged and returns null.
	 */
	public List<PropertyInfo> getPropertiesList(String serverResponse) {
		List<PropertyInfo> propertyInfoList = null;
		String propertyInfoListString = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_PROPERTIES);

		try {
			Type propertyInfoListType = new TypeToken<List<PropertyInfo>>() {
			}.getType();
			propertyInfoList = gson.fromJson(propertyInfoListString,
					propertyInfoListType);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse",
					"getPropertiesList = " + exception.getMessage());

		}

		return propertyInfoList;
	}

	/**
	 * Reads KEY_NEWS as a single NewsList object. getNewsList reads the same entry as an array, so
	 * for a given reply only one of the two can parse.
	 */
	public NewsList getNewsInfoList(String serverResponse) {
		NewsList newsList = null;
		String newsListString = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_NEWS);

		try {
			newsList = gson.fromJson(newsListString, NewsList.class);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse", "getJobsList = " + exception.getMessage());

		}

		return newsList;
	}

	/**
	 * Godfather offers parsed straight into GFOfferCategoryLinkedHasMap. It returns null on a
	 * missing key or a logged syntax error.
	 */
	public GFOfferCategoryLinkedHasMap getGFOfferCategoryList(
			String serverResponse) {
		GFOfferCategoryLinkedHasMap gfcategory = null;

		String offersJson = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_GODFATHER_LOAD);
		try {

			gfcategory = gson.fromJson(offersJson,
					GFOfferCategoryLinkedHasMap.class);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse",
					"gFOfferCategoryList = " + exception.getMessage());

		}

		return gfcategory;
	}

	public SyncResponseInfo getSyncResponse(String serverResponse) {
		SyncResponseInfo syncResponseInfo = null;
		String syncJson = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_SYNCRESPONS);
		try {
			// The TypeToken here wraps a non-generic type, so it gives the same result as passing
			// SyncResponseInfo.class.
			Type SyncResponseType = new TypeToken<SyncResponseInfo>() {
			}.getType();

			syncResponseInfo = gson.fromJson(syncJson, SyncResponseType);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse", "getJobsList = " + exception.getMessage());

		}

		return syncResponseInfo;
	}

	/**
	 * Weapon categories keyed by the JSON object's names. getStateWeaponsList reads the same
	 * KEY_WEAPONS entry as a single category instead.
	 */
	public HashMap<String, WeaponCategory> getWeaponsList(String serverResponse) {
		HashMap<String, WeaponCategory> weaponsHashmap = null;
		String weaponListString = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_WEAPONS);

		try {
			Type weaponsListType = new TypeToken<HashMap<String, WeaponCategory>>() {
			}.getType();
			weaponsHashmap = gson
					.fromJson(weaponListString, weaponsListType);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse", "getJobsList = " + exception.getMessage());

		}

		return weaponsHashmap;
	}

	/**
	 * Achievement lists keyed by Integer: Gson parses each JSON object name as a number, so
	 * {"2":[...]} gives key 2. A non-numeric name raises JsonSyntaxException, which is logged and
	 * gives null. The result is also stored in CoreConstants.ACHIEVEMENTS_TABLE on login.
	 */
	public HashMap<Integer, List<AchievementInfo>> getAchievements(
			String serverResponse) {
		HashMap<Integer, List<AchievementInfo>> achHashmap = null;
		String achListString = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_ACHIEVEMENT);

		try {
			Type achListType = new TypeToken<HashMap<Integer, List<AchievementInfo>>>() {
			}.getType();
			achHashmap = gson.fromJson(achListString, achListType);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse", "getJobsList = " + exception.getMessage());

		}

		return achHashmap;
	}

	/**
	 * Reads KEY_WEAPONS as one WeaponCategory object, so it only succeeds when that entry is a
	 * single category rather than a keyed map.
	 */
	public WeaponCategory getStateWeaponsList(String serverResponse) {
		WeaponCategory weaponCategory = null;
		String weaponListString = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_WEAPONS);

		try {
			weaponCategory = gson.fromJson(weaponListString,
					WeaponCategory.class);

		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse", "getJobsList = " + exception.getMessage());

		}

		return weaponCategory;
	}

	/**
	 * The player's weapons, grouped under Integer keys parsed from the JSON names as in
	 * getAchievements. The result is stored in CoreConstants.USERWEAPONS on login.
	 */
	public HashMap<Integer, List<WeaponInfo>> getUserWeaponsList(
			String serverResponse) {

		HashMap<Integer, List<WeaponInfo>> weaponsHashmap = null;
		String weaponListString = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_USERWEAPONS);

		try {
			Type userWeaponsListType = new TypeToken<HashMap<Integer, List<WeaponInfo>>>() {
			}.getType();
			weaponsHashmap = gson.fromJson(weaponListString,
					userWeaponsListType);

		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse", "getJobsList = " + exception.getMessage());

		}

		return weaponsHashmap;
	}

	/**
	 * The KEY_NEWS entry read as a JSON array of NewsInfo; an object-shaped entry fails here and
	 * returns null after logging.
	 */
	public List<NewsInfo> getNewsList(String serverResponse) {
		List<NewsInfo> newsInfoList = null;
		String newsJson = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_NEWS);
		try {
			Type newsListType = new TypeToken<List<NewsInfo>>() {
			}.getType();

			newsInfoList = gson.fromJson(newsJson, newsListType);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse",
					"getNewsInfoList = " + exception.getMessage());

		}

		return newsInfoList;
	}

	/**
	 * Arena power for the user; a syntax error keeps the empty default.
	 */
	public UserPowerInfo getArenaUserPower(String serverResponse) {
		UserPowerInfo userPowerInfo = new UserPowerInfo();
		String arenaPowerJson = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_USERPOWER_INFO);
		try {
			userPowerInfo = gson.fromJson(arenaPowerJson, UserPowerInfo.class);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse",
					"getNewsInfoList = " + exception.getMessage());

		}

		return userPowerInfo;
	}

	/**
	 * Arena result; it returns null on a missing key or a logged syntax error.
	 */
	public ArenaResultResponseBO getArenaResultResponseBO(String serverResponse) {
		ArenaResultResponseBO arenaResultResponseBo = null;
		String resultResponseBoString = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_ARENA_RESULTBO);
		try {
			arenaResultResponseBo = gson.fromJson(resultResponseBoString,
					ArenaResultResponseBO.class);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse",
					"getNewsInfoList = " + exception.getMessage());

		}

		return arenaResultResponseBo;
	}

	/**
	 * Settings object; null when the key is missing or the text fails to parse.
	 */
	public SettingsBO getSettingsData(String serverResponse) {
		SettingsBO settingsData = null;
		String settingsJson = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_GETSETTINGS);
		try {

			settingsData = gson.fromJson(settingsJson, SettingsBO.class);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse",
					"getNewsInfoList = " + exception.getMessage());

		}

		return settingsData;
	}

	/**
	 * Reward weapon; a syntax error is logged and leaves the new WeaponInfo default.
	 */
	public WeaponInfo getRewardWeapon(String serverResponse) {
		WeaponInfo weaponInfo = new WeaponInfo();
		String weaponInfoGsonStr = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_REWARDWEAPON);
		try {
			weaponInfo = gson.fromJson(weaponInfoGsonStr, WeaponInfo.class);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse", "getResponseStatus" + exception.getMessage());

		}
		return weaponInfo;
	}

	/**
	 * In-app purchase result, parsed into InAppResponseBO despite the weapon-named locals. A
	 * syntax error keeps the default.
	 */
	public InAppResponseBO getInAppResponse(String serverResponse) {
		InAppResponseBO weaponInfo = new InAppResponseBO();
		String weaponInfoGsonStr = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_INAPP);
		try {
			weaponInfo = gson.fromJson(weaponInfoGsonStr,
					InAppResponseBO.class);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse",
					"getResponseStatus" + exception.getMessage());

		}
		return weaponInfo;
	}

	/**
	 * Fighters arrive as a JSON array, each element parsed as a GangInfoNew; null on a missing key
	 * or a syntax error.
	 */
	public List<GangInfoNew> getFightersList(String serverResponse) {
		List<GangInfoNew> GangInfoNewList = null;
		String GangInfoNewString = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_FIGHTERSLIST);
		try {

			Type GangInfoNewType = new TypeToken<List<GangInfoNew>>() {
			}.getType();

			GangInfoNewList = gson.fromJson(GangInfoNewString,
					GangInfoNewType);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse", "getJobsList = " + exception.getMessage());

		}

		return GangInfoNewList;
	}

	/**
	 * Fight outcome; a logged syntax error leaves the empty default.
	 */
	public FightResultInfo getFightResultInfo(String serverResponse) {
		FightResultInfo fightResultInfo = new FightResultInfo();
		String fightResultString = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_FIGHTRESULTINFO);
		try {
			fightResultInfo = gson.fromJson(fightResultString,
					FightResultInfo.class);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse",
					"getResponseStatus" + exception.getMessage());

		}
		return fightResultInfo;
	}

	/**
	 * Invitations array; a syntax error returns the empty list silently, a missing key null.
	 */
	public List<InvitationInfo> getInvitationsList(String serverResponse) {
		List<InvitationInfo> list = new ArrayList<InvitationInfo>();
		String strList = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_GETINVITATION);

		try {
			Type st = new TypeToken<List<InvitationInfo>>() {
			}.getType();
			list = gson.fromJson(strList, st);
		} catch (JsonSyntaxException exception) {

		}
		return list;
	}
	
	/**
	 * Gang groups summary; a syntax error is logged and leaves the empty default.
	 */
	public GangsGroupResponseInfo getGangGroupsInfo(String serverResponse) {
		GangsGroupResponseInfo gangsGroupResponseInfo = new GangsGroupResponseInfo();
		String str = getRespnseTable(serverResponse).get(
				CoreConstants.Response.KEY_GANGSGROUPRESPONSE);
		try {
			gangsGroupResponseInfo = gson.fromJson(str,GangsGroupResponseInfo.class);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse", "getResponseStatus" + exception.getMessage());
		}
		return gangsGroupResponseInfo;
	}
	
	/**
	 * Gang group for a visit, read from its own response key; a syntax error keeps the new
	 * GangGroup.
	 */
	public GangGroup getGangGroup(String serverResponse) {
		GangGroup gangGroup = new GangGroup();
		String str = getRespnseTable(serverResponse).get(CoreConstants.Response.KEY_VISITGANGGROUPRESPONSE);
		try {
			gangGroup = gson.fromJson(str,GangGroup.class);
		} catch (JsonSyntaxException exception) {
			Log.e("UpdateResponse", "getResponseStatus" + exception.getMessage());
		}
		return gangGroup;
	}
}
