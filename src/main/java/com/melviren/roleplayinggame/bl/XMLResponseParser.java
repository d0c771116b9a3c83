/*
 * Turns each game-server reply string into the values the screens need. Every public method first
 * parses the text with getRoot and decides success with isSuccess: there must be no Exception
 * element anywhere in the reply, and the Status child must equal "success" ignoring case. Each
 * method then returns a status string, a status array, a key/value map or bo objects built through
 * list and readBo. Many methods also write into CoreConstants fields and into GANG_INFO, so those
 * fields hold the last reply read; most GANG_INFO updates happen only when GANG_INFO is already
 * set. Missing elements read as "", 0 or false instead of failing, so only a blank or unparsable
 * reply, or a failed reply in a method that uses checkSuccess, throws GWException.
 */
package com.melviren.roleplayinggame.bl;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import com.melviren.roleplayinggame.bo.ArmyIncentives;
import com.melviren.roleplayinggame.bo.CategoryOffer;
import com.melviren.roleplayinggame.bo.EventInfo;
import com.melviren.roleplayinggame.bo.FactoryToolsInfo;
import com.melviren.roleplayinggame.bo.GFOfferCategory;
import com.melviren.roleplayinggame.bo.GangGroup;
import com.melviren.roleplayinggame.bo.GangGroupWarsHistoryInfo;
import com.melviren.roleplayinggame.bo.GangGroupWarsInfo;
import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.bo.GangMessageInfo;
import com.melviren.roleplayinggame.bo.GangsGroupResponseInfo;
import com.melviren.roleplayinggame.bo.GlobalEventGoalsInfo;
import com.melviren.roleplayinggame.bo.GodfatherOffer;
import com.melviren.roleplayinggame.bo.HackingSoftwareInfo;
import com.melviren.roleplayinggame.bo.HitlistItem;
import com.melviren.roleplayinggame.bo.InvitationInfo;
import com.melviren.roleplayinggame.bo.JobCategory;
import com.melviren.roleplayinggame.bo.JobInfo;
import com.melviren.roleplayinggame.bo.MessageInfo;
import com.melviren.roleplayinggame.bo.MilestoneInfo;
import com.melviren.roleplayinggame.bo.NationsMapInfo;
import com.melviren.roleplayinggame.bo.NationsTask;
import com.melviren.roleplayinggame.bo.NewsInfo;
import com.melviren.roleplayinggame.bo.OfferInfo;
import com.melviren.roleplayinggame.bo.PersonalEventGoalsInfo;
import com.melviren.roleplayinggame.bo.PowerUpPackInfo;
import com.melviren.roleplayinggame.bo.PromotionalItem;
import com.melviren.roleplayinggame.bo.RespectPointsInfo;
import com.melviren.roleplayinggame.bo.PropertyInfo;
import com.melviren.roleplayinggame.bo.SendFreeGiftInfo;
import com.melviren.roleplayinggame.bo.ShoutOutInfo;
import com.melviren.roleplayinggame.bo.SyncResponseInfo;
import com.melviren.roleplayinggame.bo.TrainingInfo;
import com.melviren.roleplayinggame.bo.UnderWorldArmy;
import com.melviren.roleplayinggame.bo.WeaponCountInfo;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Enums;
import com.melviren.roleplayinggame.utils.Methods;

/**
 * @Class_Name : XMLResponseParser
 * 
 * @Class_Description : reads the game server's XML replies into the values and bo objects the
 *                    screens use, and fills the CoreConstants fields the screens read afterwards.
 *                    The reply format (one convention for every action) is written down in
 *                    stubs/server/REPLIES.md: a root &lt;Response&gt; holding &lt;Status&gt;
 *                    (success|failure), an optional &lt;Message&gt; and the payload; bo fields are
 *                    elements named after the bo's setter; a reply holding an &lt;Exception&gt;
 *                    element is a failure carrying its text.
 */
public class XMLResponseParser {

	/**
	 * Compared ignoring case against the Status text by isSuccess, and returned unchanged by many
	 * methods as their success value.
	 */
	private static final String SUCCESS = "success";
	/**
	 * Used in status arrays, result maps and the sync info for a failed reply, and as the fallback
	 * error text when a failed reply carries neither an Exception nor a Message.
	 */
	private static final String FAILURE = "failure";

	// ------------------------------------------------------------------------------------------
	// Login and sync
	// ------------------------------------------------------------------------------------------

	/**
	 * login.aspx: {status ("success" or the error text), welcomeMessage, isUpdateAvailable
	 * ("true"/"false")}. On success GANG_INFO becomes the player's profile from the reply.
	 */
	public static String[] getLoginResponse(String response) throws GWException {
		// getRoot throws GWException for a blank or unparsable reply, so no CoreConstants field is
		// touched in that case.
		Element root = getRoot(response);
		// The array is built before the success check, so a failed login still returns the error
		// text in slot 0 together with any welcome message; the update flag becomes the string
		// "true" or "false", and "false" when the element is missing.
		String[] result = new String[] { status(root), str(root, "welcomeMessage"),
				String.valueOf(toBool(root, "isUpdateAvailable")) };
		// All global writes below happen only for a successful reply; on failure the array from
		// above is returned unchanged at the end.
		if (isSuccess(root)) {
			Element gangElement = child(root, "GangInfo");
			// Without a GangInfo element the login counts as failed for the caller: slot 0 is
			// overwritten with an error text, and none of the timers, gifts or offers below are
			// changed.
			if (gangElement == null) {
				result[0] = "The reply holds no profile.";
				return result;
			}
			// Each timer and setting is replaced only when its element is present, so a value from
			// an earlier login survives a reply that omits it; text that is present but unreadable
			// becomes 0 through toInt.
			if (child(root, "cashGainTime") != null)
				CoreConstants.Timers.CASH_GAIN_TIME = toInt(root, "cashGainTime");
			if (child(root, "energyGainTime") != null)
				CoreConstants.Timers.ENERGY_GAIN_TIME = toInt(root, "energyGainTime");
			if (child(root, "healthGainTime") != null)
				CoreConstants.Timers.HEALTH_GAIN_TIME = toInt(root, "healthGainTime");
			if (child(root, "staminaGainTime") != null)
				CoreConstants.Timers.STAMINA_GAIN_TIME = toInt(root, "staminaGainTime");
			if (child(root, "suicideActive") != null)
				CoreConstants.SUICIDE_ACTIVE = toInt(root, "suicideActive");
			if (child(root, "recomendedMercFrequency") != null)
				CoreConstants.RECOMENDED_MERC_FREQUENCY = toInt(root, "recomendedMercFrequency");
			if (child(root, "facebooklink") != null) // the like page (FacebookLikePage)
				CoreConstants.FACEBOOK_LIKE_LINK = str(root, "facebooklink");
			// The counts a weapon can be bought in at once (ItemDialog's and MercRecomendedDialog's spinners).
			Element counts = child(root, "listobjweaponcount");
			// The counts are replaced only when the wrapper exists; an empty wrapper gives an
			// empty list instead of keeping the old one.
			if (counts != null) {
				List<String> values = new ArrayList<String>();
				// Each count stays as its trimmed text in reply order, so "5" and " 10 " become
				// "5" and "10".
				for (Element count : children(counts, "count"))
					values.add(count.getTextContent().trim());
				CoreConstants.weaponCount = values;
			}
			Element hacking = child(root, "hackingSoftwareList");
			if (hacking != null) {
				List<String> names = new ArrayList<String>();
				for (Element name : children(hacking, "package"))
					names.add(name.getTextContent().trim());
				// A new HackingSoftwareInfo is made on each login, holding only the package names
				// in reply order.
				CoreConstants.HACKING_SOFTWARE_INFO = new HackingSoftwareInfo();
				CoreConstants.HACKING_SOFTWARE_INFO.setHackingSoftware(names);
			}
			// The gift received (shown by DailyGift) and the free gifts the player may send.
			Element gift = child(root, "dailyGift");
			// Unlike the timers, the gift, the free-gift list and the spin categories are set to
			// null when absent, so a value from an earlier login does not survive a reply without
			// it.
			CoreConstants.GIFT = gift == null ? null : readWeaponInfo(gift);
			// toBool gives false both for a missing element and for any text other than "true" in
			// any letter case.
			CoreConstants.IS_GIFTS_ENABLE = toBool(root, "isGiftsEnable");
			Element gifts = child(root, "sendFreeGiftsList");
			// Only SendFreeGiftInfo children of the wrapper are read; other children of the
			// wrapper are ignored by children().
			CoreConstants.SENDFREEGIFTSLIST = gifts == null ? null : list(gifts, "SendFreeGiftInfo");
			Element spin = child(root, "dailySpinCategories");
			CoreConstants.DAILY_SPIN_CATEGORIES = spin == null ? null : list(spin, "GFOfferCategory");
			// These lists sit directly under the root, and each one is kept from before when the
			// reply holds none of its elements.
			if (child(root, "EventInfo") != null)
				CoreConstants.EVENT_INFOLIST = list(root, "EventInfo");
			if (child(root, "RespectPointsInfo") != null)
				CoreConstants.RESPECTPOINTSLIST = list(root, "RespectPointsInfo");
			// Always written, so a reply without the element turns the flag off.
			CoreConstants.SHOW_TIME_BASE_BUNDLE_OFFER = toBool(root, "showTimeBaseBundleOffer");
			// The time-limited offers of this player, none when the reply holds none.
			Element daily = child(root, "dailyInAppOffer");
			CoreConstants.DAILYINAPPOFFERLIST = daily == null ? null
					: XMLResponseParser.<RespectPointsInfo>list(daily, "RespectPointsInfo");
			// Both enable flags only mirror whether the dailyInAppOffer wrapper exists; an empty
			// wrapper still turns them on, with an empty offer list.
			CoreConstants.IS_DAILYINAPPOFFERENABLE = daily != null;
			CoreConstants.IS_DAILYINAPPOFFERENABLEFORUSER = daily != null;
			Element timed = child(root, "timeBaseInAppOffer");
			// Only the first RespectPointsInfo inside the wrapper is read. If the wrapper holds
			// none, child returns null, and readRespectPointsInfo still builds an object with
			// empty text and zero numbers, because the helpers treat a null parent as having no
			// children.
			CoreConstants.RESPECTPOINT_TIMEBASE = timed == null ? null
					: readRespectPointsInfo(child(timed, "RespectPointsInfo"));
			// The profile is read after all global settings and stored in GANG_INFO before the
			// timers start, so anything reading GANG_INFO during updateStatsAndTimers already sees
			// the new profile.
			GangInfo gang = readGangInfo(gangElement);
			CoreConstants.GANG_INFO = gang;
			// Starts the energy, health and stamina countdowns from the counters of the reply.
			Methods.updateStatsAndTimers(gang);
		}
		// On success slot 0 is "success"; otherwise it holds the Exception or Message text, which
		// is "" when the server sent neither.
		return result;
	}

	/**
	 * gw_syncRequest.aspx: status "success" or "failure" with the reason, and the server's stats.
	 * A &lt;restart&gt; element asks the app to restart after the sync (CoreConstants.restart).
	 */
	public static SyncResponseInfo getSyncResponse(String response) throws GWException {
		// The restart flag and the rewards below are taken before the status is checked, so they
		// apply even to a failed sync.
		Element root = getRoot(response);
		// Always written, so a reply without a restart element clears a restart request left from
		// an earlier sync.
		CoreConstants.restart = toBool(root, "restart");
		applySyncRewards(root);
		SyncResponseInfo sync = new SyncResponseInfo();
		// The status is reduced to "success" or "failure" while the reason carries the message, so
		// a successful sync with a Message still has a reason.
		sync.setStatus(isSuccess(root) ? SUCCESS : FAILURE);
		sync.setReason(message(root));
		// Every stat defaults to 0 when absent, so the returned info always holds numbers, even
		// for a failed sync whose reply has only Status and Message.
		sync.setCashInHand(toDouble(root, "cashInHand"));
		sync.setFightsLost(toInt(root, "fightsLost"));
		sync.setFightsWon(toInt(root, "fightsWon"));
		sync.setKillCount(toInt(root, "killCount"));
		sync.setDeathCount(toInt(root, "deathCount"));
		sync.setIncome(toDouble(root, "income"));
		sync.setUpkeep(toDouble(root, "upkeep"));
		sync.setSkillPoints(toInt(root, "skillPoints"));
		// Experience is read as a long, while the other counters go through toInt and keep only
		// the low 32 bits of larger values.
		sync.setExperiencePoints(toLong(root, "experiencePoints"));
		sync.setCurrentEnergy(toInt(root, "currentEnergy"));
		sync.setCurrentHealth(toInt(root, "currentHealth"));
		sync.setCurrentStamina(toInt(root, "currentStamina"));
		// Respect points go straight into GANG_INFO, and only for a successful sync; the other
		// stats are returned to the caller instead.
		if (isSuccess(root))
			applyRespectPoints(root);
		Element packs = child(root, "powerupPacks");
		if (packs != null) {
			// Packs are keyed by their weapon type as text, so two packs of the same type leave
			// only the later one, e.g. types 3, 5, 3 give two entries with the second type-3 pack.
			HashMap<String, PowerUpPackInfo> packMap = new HashMap<String, PowerUpPackInfo>();
			for (Element packElement : children(packs, "PowerUpPackInfo")) {
				PowerUpPackInfo pack = new PowerUpPackInfo();
				pack.setWeaponId(toInt(packElement, "weaponId"));
				pack.setWeaponType(toInt(packElement, "weaponType"));
				pack.setPackCount(toInt(packElement, "packCount"));
				packMap.put(String.valueOf(pack.getWeaponType()), pack);
			}
			// An empty powerupPacks wrapper still replaces the packs, with an empty map.
			sync.setPowerupPacks(packMap);
		} else {
			// No packs in the reply: Sync copies the current ones back.
			sync.setPowerupPacks(CoreConstants.POWER_UP_PACKS);
		}
		// The info is returned for success and failure alike; callers tell them apart by its
		// status.
		return sync;
	}

	/**
	 * A sync reply's rewards: the offers of the event milestones reached (&lt;eventAchievedOffers&gt; →
	 * EVENT_ACHIEVED_OFFER_LIST, shown and landed by EventsUtils.showAchievedCategoryOfferAfterSync) and the like
	 * reward's state (likeRP).
	 */
	private static void applySyncRewards(Element root) {
		// The achieved offers are replaced only when the wrapper exists, so without one the
		// earlier list stays; an empty wrapper gives an empty list.
		Element achieved = child(root, "eventAchievedOffers");
		if (achieved != null)
			CoreConstants.EVENT_ACHIEVED_OFFER_LIST = list(achieved, "CategoryOffer");
		// Needs both a loaded profile and the element; an element whose text is not "true" sets
		// the flag to false.
		if (CoreConstants.GANG_INFO != null && child(root, "likeRP") != null)
			CoreConstants.GANG_INFO.setLikeRP(toBool(root, "likeRP"));
	}

	// ------------------------------------------------------------------------------------------
	// Account
	// ------------------------------------------------------------------------------------------

	/** registerUser.aspx: {status, message}. */
	public static String[] registration(String response) throws GWException {
		// Both profile updates need success. The tutorial flag also needs its element and a loaded
		// profile, while applyPlayerValues does its own null check.
		Element root = getRoot(response);
		if (isSuccess(root) && child(root, "tutorilaComplete") != null && CoreConstants.GANG_INFO != null)
			CoreConstants.GANG_INFO.setTutorilaComplete(toBool(root, "tutorilaComplete"));
		if (isSuccess(root))
			applyPlayerValues(root);
		// statusArray gives "success" or "failure" plus the message, unlike status(), which puts
		// the error text itself in place of "failure".
		return statusArray(root);
	}

	/** forgetPassword.aspx: "success" or the error text. */
	public static String forgetPassword(String response) throws GWException {
		// "success", or the Exception text, else the Message text; this is "" when a failed reply
		// carries neither, so callers can only rely on comparing with "success".
		return status(getRoot(response));
	}

	/** resetAccount.aspx: "success" or the error text. */
	public static String resetAccountResult(String response) throws GWException {
		return status(getRoot(response));
	}

	/** loadOptNotice.aspx: {optNotice, password, eid}. */
	public static String[] parseUserOptions(String response) throws GWException {
		// checkSuccess throws GWException with the error text on failure, so the array is only
		// built for a successful reply; each missing field comes back as "".
		Element root = checkSuccess(getRoot(response));
		return new String[] { str(root, "optNotice"), str(root, "password"), str(root, "eid") };
	}

	/** consumeSkillPoints.aspx: "success" or the error text. */
	public static String consumeSkillPoints(String response) throws GWException {
		return status(getRoot(response));
	}

	/** changeName.aspx: "success" or the error text. */
	public static String availOfferChangeGangNameResult(String response) throws GWException {
		return status(getRoot(response));
	}

	// ------------------------------------------------------------------------------------------
	// Armies and nations
	// ------------------------------------------------------------------------------------------

	/** getArmies.aspx: the armies. */
	public static List<UnderWorldArmy> getArmiesList(String response) throws GWException {
		// Gives an empty list, not null, when a successful reply has no UnderWorldArmy children;
		// the armies keep document order.
		return list(checkSuccess(getRoot(response)), "UnderWorldArmy");
	}

	/** armyLeaderBoard.aspx: the armies in rank order. */
	public static List<UnderWorldArmy> getArmyLeaders(String response, Enums.Leaders leaderType)
			throws GWException {
		// Reads the same shape as getArmiesList, and the rank order is the order of the elements
		// in the reply.
		return list(checkSuccess(getRoot(response)), "UnderWorldArmy");
	}

	/** joinArmy.aspx: "success" or the error text. */
	public static String ParseJoinArmyXML(String response) throws GWException {
		return status(getRoot(response));
	}

	/** createArmy.aspx: "success" or the error text. */
	public static String ParseCreateArmyXML(String response) throws GWException {
		return status(getRoot(response));
	}

	/** leaveArmy.aspx: "success" or the error text. */
	public static String ParseLeaveArmyXML(String response) throws GWException {
		return status(getRoot(response));
	}

	/** availGodfatherOffer.aspx for an army change: "success" or the error text. */
	public static String ParseChangeArmyXML(String response) throws GWException {
		return status(getRoot(response));
	}

	/** getAllArmyStats.aspx: fills CoreConstants.nationsMap and nationTask. */
	public static String getNationsMap(String response) throws GWException {
		Element root = getRoot(response);
		// A failure returns the message text (possibly "") instead of throwing, so callers tell
		// success only by comparing with "success".
		if (!isSuccess(root))
			return message(root);
		// Always replaced on success, with an empty list when the reply has no nations.
		CoreConstants.nationsMap = list(root, "NationsMapInfo");
		Element taskElement = child(root, "NationsTask");
		// nationTask is kept from before when the reply has no NationsTask, but a present one
		// always replaces it, even with empty fields.
		if (taskElement != null) {
			NationsTask task = new NationsTask();
			task.setTaskId(toInt(taskElement, "taskId"));
			task.setTask(str(taskElement, "task"));
			CoreConstants.nationTask = task;
		}
		return SUCCESS;
	}

	/** getArmyStats.aspx: the player's nation with its winning and losing rivals. */
	public static NationsMapInfo getSelectNationToFight(String response) throws GWException {
		// Only the first NationsMapInfo child is read; null when there is none.
		Element nation = child(checkSuccess(getRoot(response)), "NationsMapInfo");
		return nation == null ? null : readNationsMapInfo(nation);
	}

	// ------------------------------------------------------------------------------------------
	// Jobs, trainings, weapons, properties, factories
	// ------------------------------------------------------------------------------------------

	/** getJobs.aspx: fills JOBS_CATEGORIES and JOBS; "success" or the error text. */
	public static String getJobsList(String response) throws GWException {
		Element root = getRoot(response);
		if (!isSuccess(root))
			return message(root);
		// Each category's jobs come from its nested jobsList, so the flat list follows category
		// order, e.g. categories holding 3 and 2 jobs give 5 entries with the first three from the
		// first category.
		List<JobCategory> categories = list(root, "JobCategory");
		List<JobInfo> jobs = new ArrayList<JobInfo>();
		// readJobCategory sets the jobs from list(), which is an empty list rather than null when
		// jobsList is missing.
		for (JobCategory category : categories)
			jobs.addAll(category.getJobsList());
		// Both fields are assigned only after the whole reply has been read, so a reply that fails
		// part way leaves the old values in place.
		CoreConstants.JOBS_CATEGORIES = categories;
		CoreConstants.JOBS = jobs;
		return SUCCESS;
	}

	/** getTrainings.aspx: fills TRAINING; "success" or the error text. */
	public static String getTrainingList(String response) throws GWException {
		Element root = getRoot(response);
		if (!isSuccess(root))
			return message(root);
		CoreConstants.TRAINING = list(root, "TrainingInfo");
		return SUCCESS;
	}

	/**
	 * getWeaponsList.aspx: fills WEAPONS (one list per category wrapper) and the player's weapons
	 * list; "" on success or the error text.
	 */
	public static String getWeaponsList(String response) throws GWException {
		Element root = getRoot(response);
		if (!isSuccess(root))
			return messageOr(root, FAILURE);
		HashMap<String, List<WeaponInfo>> weapons = new HashMap<String, List<WeaponInfo>>();
		List<WeaponInfo> allWeapons = new ArrayList<WeaponInfo>();
		// Every root child except Status and Message is taken as a category wrapper named by its
		// tag, e.g. children <A> and <B> give two WEAPONS entries keyed "A" and "B"; a successful
		// reply holds no Exception, so that tag never shows up here.
		for (Element category : children(root, null)) {
			String name = category.getTagName();
			if (name.equals("Status") || name.equals("Message"))
				continue;
			// A wrapper with no WeaponInfo children still gets an entry, with an empty list.
			List<WeaponInfo> categoryWeapons = list(category, "WeaponInfo");
			weapons.put(name, categoryWeapons);
			// The player's list concatenates every category in reply order; a weapon listed under
			// two wrappers appears twice.
			allWeapons.addAll(categoryWeapons);
		}
		CoreConstants.WEAPONS = weapons;
		// The player's weapons are replaced only when a profile is loaded, while WEAPONS is set
		// either way.
		if (CoreConstants.GANG_INFO != null)
			CoreConstants.GANG_INFO.setWeaponsList(allWeapons);
		return "";
	}

	/** getPropertyInfo.aspx: fills PROPERTIES; "success" or the error text. */
	public static String getPropertiesList(String response) throws GWException {
		Element root = getRoot(response);
		if (!isSuccess(root))
			return message(root);
		// Always replaced on success, with an empty list when the reply has no properties.
		CoreConstants.PROPERTIES = list(root, "PropertyInfo");
		return SUCCESS;
	}

	/**
	 * getFactoryWepons.aspx: fills WEAPONS_PRODUCE, WEAPON_COUNT, TOTAL_WEAPON_PRODUCED_TIME,
	 * WEAPONS_PRODUCE_TIME, FACTORY_LEVEL and WEAPONS_COUNT_LIST; "" on success or the error text.
	 */
	public static String getWeaponsProduceList(String response) throws GWException {
		Element root = getRoot(response);
		if (!isSuccess(root))
			return messageOr(root, FAILURE);
		// Unlike applyFactoryValues, every field here is written whether or not its element
		// exists, so a missing one resets to 0 or "".
		CoreConstants.WEAPONS_PRODUCE = list(root, "WeaponInfo");
		CoreConstants.WEAPONS_COUNT_LIST = list(root, "WeaponCountInfo");
		CoreConstants.WEAPON_COUNT = toInt(root, "weaponCount");
		CoreConstants.TOTAL_WEAPON_PRODUCED_TIME = toInt(root, "totalWeaponProducedTime");
		CoreConstants.WEAPONS_PRODUCE_TIME = toInt(root, "weaponsProduceTime");
		CoreConstants.FACTORY_LEVEL = str(root, "factoryLevel");
		return "";
	}

	/** producerfactoryWeapon.aspx: takes the factory values; "" on success or the error text. */
	public static String produceWeaponsResponse(String response) throws GWException {
		Element root = getRoot(response);
		if (!isSuccess(root))
			return messageOr(root, FAILURE);
		// Only the factory values the reply holds are taken, plus the new cash and respect points
		// when a profile is loaded.
		applyFactoryValues(root);
		return "";
	}

	/** updateFactoryWeaponCount.aspx: the same reply as producerfactoryWeapon.aspx. */
	public static String updateWeaponsCountResponse(String response) throws GWException {
		// Delegates entirely, so the return rule is the same: "" on success, else the message or
		// "failure".
		return produceWeaponsResponse(response);
	}

	/** getUpgradeFactoryTools.aspx: fills UPGRADE_FACTORY_TOOLS; "" on success or the error text. */
	public static String getUpgradeFactoryToolList(String response) throws GWException {
		Element root = getRoot(response);
		if (!isSuccess(root))
			return messageOr(root, FAILURE);
		// Always replaced on success, with an empty list when the reply holds no tools.
		CoreConstants.UPGRADE_FACTORY_TOOLS = list(root, "FactoryToolsInfo");
		return "";
	}

	/** BuyWeaponsFactorytools.aspx: updates FACTORY_LEVEL; "success" or the error text. */
	public static String buyTools(String response) throws GWException {
		Element root = getRoot(response);
		if (!isSuccess(root))
			return message(root);
		// Unlike produceWeaponsResponse this returns "success" rather than "", although both take
		// the reply's factory values, cash and respect points the same way.
		applyFactoryValues(root);
		return SUCCESS;
	}

	// ------------------------------------------------------------------------------------------
	// Fights and hitlist
	// ------------------------------------------------------------------------------------------

	/** getFights.aspx: the fighters; the server's message goes to GANG_INFO's status. */
	public static List<GangInfo> getFightersList(String response) throws GWException {
		// readGangListWithStatus records the message in the profile before checking success, then
		// throws on failure.
		return readGangListWithStatus(getRoot(response));
	}

	/** getRivals.aspx: the rivals; the server's message goes to GANG_INFO's status. */
	public static List<GangInfo> getRivalsList(String response) throws GWException {
		return readGangListWithStatus(getRoot(response));
	}

	/**
	 * doFights.aspx, fightBack.aspx, attackToHitlist.aspx: the fight result keys; the player's fights
	 * won and lost, cash, health, stamina and respect points go to GANG_INFO, a suggested mercenary
	 * offer (or none) to MERC_SUGGESTION_OFFER_TEMP, the war a war screen's fight changed (if sent) to
	 * GANGGROUP_WARS_INFO.
	 */
	public static HashMap<String, String> getFightAttackResultWorldWar(String response,
			boolean isFight) throws GWException {
		Element root = getRoot(response);
		// fightsLost is taken whenever fightsWon exists, so a reply with only fightsWon sets
		// fightsLost to 0.
		if (isSuccess(root) && CoreConstants.GANG_INFO != null && child(root, "fightsWon") != null) {
			CoreConstants.GANG_INFO.setFightsWon(toInt(root, "fightsWon"));
			CoreConstants.GANG_INFO.setFightsLost(toInt(root, "fightsLost"));
		}
		if (isSuccess(root))
			applyPlayerValues(root);
		// The war info is replaced only when the reply sends one, so a fight outside a war leaves
		// the war screen's data as it was.
		if (isSuccess(root) && child(root, "GangGroupWarsInfo") != null)
			CoreConstants.GANGGROUP_WARS_INFO = readGangGroupWarsInfo(child(root, "GangGroupWarsInfo"));
		// Read regardless of success, and cleared to null whenever the reply has no
		// mercSuggestion. A wrapper without a CategoryOffer still gives an offer object with
		// default values, since readCategoryOffer on a null element finds no children.
		Element merc = child(root, "mercSuggestion");
		CoreConstants.MERC_SUGGESTION_OFFER_TEMP = merc == null ? null
				: readCategoryOffer(child(merc, "CategoryOffer"));
		// The map holds every text child of the reply, so values such as fightsWon or cashInHand
		// also appear as keys beside status and message.
		return readResultMap(root);
	}

	/** addToHitlist.aspx: status, and result = the new cash in hand (or the error text). */
	public static HashMap<String, String> addToHistlistResult(String response) throws GWException {
		// On failure the result key holds the error text unless the reply sets result itself, so a
		// caller can show result either way.
		return readResultMap(getRoot(response));
	}

	/** punchOnFace.aspx: the punch result keys; the player's new stats go to GANG_INFO. */
	public static HashMap<String, String> getPunchResult(String response) throws GWException {
		Element root = getRoot(response);
		// Cash, health, stamina, respect points, name and suicide attackers are each taken only
		// when present and only on success.
		if (isSuccess(root))
			applyPlayerValues(root);
		return readResultMap(root);
	}

	/** suicideAttack.aspx: status, result, and the player's suicide attackers left (into GANG_INFO). */
	public static HashMap<String, String> getSuicideAttackResult(String response) throws GWException {
		Element root = getRoot(response);
		// Same path as getPunchResult: applyPlayerValues picks up suicideAttackers among the other
		// player values.
		if (isSuccess(root))
			applyPlayerValues(root);
		return readResultMap(root);
	}

	/** getHitlist.aspx: the bounties; with isUpdateStats the player's bounty kills are taken. */
	public static List<HitlistItem> getHitlist(String response, boolean isUpdateStats)
			throws GWException {
		// Throws GWException with the error text on failure; the bounty kills are taken only when
		// asked for, a profile is loaded and the element exists.
		Element root = checkSuccess(getRoot(response));
		if (isUpdateStats && CoreConstants.GANG_INFO != null && child(root, "bountykills") != null)
			CoreConstants.GANG_INFO.setBountykills(toInt(root, "bountykills"));
		return list(root, "HitlistItem");
	}

	/** getBountyAmount.aspx: the bounty on the target. */
	public static double getBountyAmount(String response) throws GWException {
		// 0 when the element is missing or not a number; a failed reply throws instead.
		return toDouble(checkSuccess(getRoot(response)), "bountyAmount");
	}

	// ------------------------------------------------------------------------------------------
	// Bank and doctor
	// ------------------------------------------------------------------------------------------

	/** getBankInfo.aspx: ["success", bank balance] or [error text]. */
	public static List<String> getBankInfo(String response) throws GWException {
		return statusAndAmounts(getRoot(response), "bankBalance");
	}

	/**
	 * depositCash.aspx, withdrawCash.aspx: ["success", new bank balance, new cash in hand] or
	 * [error text].
	 */
	public static List<String> getTransactionResult(String response, byte action) throws GWException {
		// The amounts follow the order of the names passed, so index 1 is the bank balance and
		// index 2 the cash in hand, e.g. ["success", "200.0", "50.0"].
		return statusAndAmounts(getRoot(response), "bankBalance", "cashInHand");
	}

	/** getHospitalInfo.aspx: status, reason, healingAmount. */
	public static HashMap<String, String> getDoctorInfo(String response) throws GWException {
		HashMap<String, String> info = readResultMap(getRoot(response));
		// A default of "0" lets callers parse the amount even when the reply omits it, including
		// for a failed reply whose reason holds the error text.
		if (!info.containsKey("healingAmount"))
			info.put("healingAmount", "0");
		return info;
	}

	/** healCharacter.aspx: status, reason, bankBanlance; the healed health goes to GANG_INFO. */
	public static HashMap<String, String> healCharacter(String response) throws GWException {
		Element root = getRoot(response);
		HashMap<String, String> info = readResultMap(root);
		// Without a currentHealth element a successful heal counts as full: health is set to the
		// profile's maxHealth.
		if (isSuccess(root) && CoreConstants.GANG_INFO != null) {
			if (child(root, "currentHealth") != null)
				CoreConstants.GANG_INFO.setCurrentHealth(toInt(root, "currentHealth"));
			else
				CoreConstants.GANG_INFO.setCurrentHealth(CoreConstants.GANG_INFO.getMaxHealth());
		}
		return info;
	}

	// ------------------------------------------------------------------------------------------
	// My gang, invitations, recruiting
	// ------------------------------------------------------------------------------------------

	/** getWatchList.aspx: one page of gang members; sets HAS_MORE_MEMBERS. */
	public static List<GangInfo> getMyGangMembers(String response) throws GWException {
		// Throws on failure; HAS_MORE_MEMBERS is false when hasMore is missing or not "true".
		Element root = checkSuccess(getRoot(response));
		CoreConstants.HAS_MORE_MEMBERS = toBool(root, "hasMore");
		return list(root, "GangInfo");
	}

	/** getGangDetails.aspx: one member's profile. */
	public static GangInfo getMyGangMembersDetail(String response) throws GWException {
		Element gang = child(checkSuccess(getRoot(response)), "GangInfo");
		// A successful reply without a GangInfo child is still treated as an error, so callers
		// always get a profile or an exception.
		if (gang == null)
			throw new GWException("The reply holds no gang.");
		return readGangInfo(gang);
	}

	/** addToWatchList.aspx: appends the new member to GANG_MEMBERS; "success" or the error text. */
	public static String addToWatchList(String response) throws GWException {
		Element root = getRoot(response);
		Element member = child(root, "GangInfo");
		// The member is appended only on success and only when the reply holds one. There is no
		// check for an entry already held, so adding the same member twice gives two entries.
		if (isSuccess(root) && member != null) {
			// The list is created on first use so the add never meets null.
			if (CoreConstants.GANG_MEMBERS == null)
				CoreConstants.GANG_MEMBERS = new ArrayList<GangInfo>();
			CoreConstants.GANG_MEMBERS.add(readGangInfo(member));
		}
		// Also takes the new gang size into the profile before returning "success" or the error
		// text.
		return gangSizeStatus(root);
	}

	/** addToWatchListByGangId.aspx: "success" or the error text. */
	public static String addToWatchListFromNews(String response) throws GWException {
		return gangSizeStatus(getRoot(response));
	}

	/** deleteWatchListMember.aspx: "success" or the error text. */
	public static String deleteGangMember(String response) throws GWException {
		return gangSizeStatus(getRoot(response));
	}

	/** getInvitations.aspx: the pending invitations. */
	public static List<InvitationInfo> getInvitations(String response) throws GWException {
		return list(checkSuccess(getRoot(response)), "InvitationInfo");
	}

	/** acceptInvitations.aspx, rejectInvitation(s).aspx: "success" or the error text. */
	public static String reactToInvitationResult(String response, boolean isAccept)
			throws GWException {
		// Accepting and rejecting share this reply shape; a successful reply may carry a new gang
		// size.
		return gangSizeStatus(getRoot(response));
	}

	/** inviteUserByEmail.aspx, inviteMemberByFriendCode.aspx: "success" or the error text. */
	public static String recruitUser(String response, boolean byEmail) throws GWException {
		// Both recruiting ways answer with the same reply, read as "success" or the error text.
		return status(getRoot(response));
	}

	/** getsocialmediafriends.aspx: fills FBFRIENDSINGAME; "success" or the error text. */
	public static String getSicialFriendsList(String response) throws GWException {
		Element root = getRoot(response);
		if (!isSuccess(root))
			return message(root);
		List<String> friends = new ArrayList<String>();
		// Each friendId child becomes one trimmed text entry, in reply order; an empty list when
		// there are none.
		for (Element friend : children(root, "friendId"))
			friends.add(friend.getTextContent().trim());
		CoreConstants.FBFRIENDSINGAME = friends;
		return SUCCESS;
	}

	// ------------------------------------------------------------------------------------------
	// Messages, news, shout-outs, blocking, gifts
	// ------------------------------------------------------------------------------------------

	/** getMessages.aspx: the wall messages; sets HAS_MORE_MESSAGES. */
	public static List<MessageInfo> getMessageList(String response) throws GWException {
		// Throws on failure; the hasMore flag is read before the list, and is false when missing.
		Element root = checkSuccess(getRoot(response));
		CoreConstants.HAS_MORE_MESSAGES = toBool(root, "hasMore");
		return list(root, "MessageInfo");
	}

	/** getNewsUpdates.aspx: the news. */
	public static List<NewsInfo> getNewsList(String response) throws GWException {
		// An empty list, not null, when a successful reply has no news.
		return list(checkSuccess(getRoot(response)), "NewsInfo");
	}

	/** deleteNewsUpdates.aspx: "success" or the error text. */
	public static String deleteNews(String response) throws GWException {
		return status(getRoot(response));
	}

	/** getShoutOutMessages.aspx: the shout-outs; sets HAS_MORE_SHOUTOUTS. */
	public static List<ShoutOutInfo> getShoutOutList(String response, boolean isUpdate)
			throws GWException {
		Element root = checkSuccess(getRoot(response));
		// Both shout-out screens share HAS_MORE_SHOUTOUTS, so reading one kind overwrites the flag
		// the other set.
		CoreConstants.HAS_MORE_SHOUTOUTS = toBool(root, "hasMore");
		return list(root, "ShoutOutInfo");
	}

	/** getArmyShoutOut.aspx: the army's shout-outs; sets HAS_MORE_SHOUTOUTS. */
	public static List<ShoutOutInfo> getArmyShoutOutList(String response, boolean isUpdate)
			throws GWException {
		// Same reply shape as the general shout-outs, so it reuses that reader as is.
		return getShoutOutList(response, isUpdate);
	}

	/** sendShoutOutMessages.aspx: "success" or the error text. */
	public static String sendMessage(String response, byte type) throws GWException {
		return status(getRoot(response));
	}

	/** sendArmyShoutOut.aspx: "success" or the error text. */
	public static String sendShoutOutArmyMessage(String response, byte type) throws GWException {
		return status(getRoot(response));
	}

	/** blockUser.aspx: {status, message}. */
	public static String[] blockUser(String response) throws GWException {
		return statusArray(getRoot(response));
	}

	/** getblockandunblockUserOnWallshoutout.aspx: fills BLOCKED_USERS, BLOCKED_USERS_TIME. */
	public static String[] getBlockedUsers(String response) throws GWException {
		Element root = getRoot(response);
		// Both fields change only on success, so a failure keeps the list shown before.
		if (isSuccess(root)) {
			CoreConstants.BLOCKED_USERS = list(root, "GangInfo");
			CoreConstants.BLOCKED_USERS_TIME = str(root, "blockedUsersTime");
		}
		// status is "success" or "failure", and the message holds the server's text or "".
		return statusArray(root);
	}

	/** sendGift.aspx: "success" or the error text. */
	public static String sendRespectPointMessage(String response) throws GWException {
		return status(getRoot(response));
	}

	/** sendFreeGifts.aspx: "success" or the error text. */
	public static String sendFreeGift(String response) throws GWException {
		return status(getRoot(response));
	}

	// ------------------------------------------------------------------------------------------
	// Leaderboards and events
	// ------------------------------------------------------------------------------------------

	/** LeadersBoard.aspx: the leaders, also kept through Methods.setLeaderboradList. */
	public static List<GangInfo> getGameLeaders(String response, Enums.LeaderboardTime time,
			Enums.Leaders leaderType) throws GWException {
		// Throws on failure before anything is passed on, so setLeaderboradList only ever receives
		// a list from a successful reply.
		List<GangInfo> leaders = list(checkSuccess(getRoot(response)), "GangInfo");
		// leaderType and time are passed as their String.valueOf text, with a null time treated as
		// ALLTIME.
		Methods.setLeaderboradList(leaders, String.valueOf(leaderType),
				String.valueOf(time == null ? Enums.LeaderboardTime.ALLTIME : time));
		return leaders;
	}

	/** getglobaeventsinfo.aspx: fills EVENT_INFOLIST. */
	public static void getEventList(String response) throws GWException {
		// Throws on failure, otherwise replaces the list, with an empty one when the reply has no
		// events.
		CoreConstants.EVENT_INFOLIST = list(checkSuccess(getRoot(response)), "EventInfo");
	}

	// ------------------------------------------------------------------------------------------
	// Godfather offers, bundles, in-app
	// ------------------------------------------------------------------------------------------

	/**
	 * godfatherPage.aspx: the offers keyed by name; fills GODFATHER_OFFERS, PROMOTIONS,
	 * CONSUMABLE_WEAPONS_GODFATHER and BLACKMARKET_WEAPONS_GODFATHER.
	 */
	public static HashMap<String, GodfatherOffer> getGodfatherOffers(String response)
			throws GWException {
		Element root = checkSuccess(getRoot(response));
		HashMap<String, GodfatherOffer> offers = new HashMap<String, GodfatherOffer>();
		List<GodfatherOffer> offerList = new ArrayList<GodfatherOffer>();
		// Without a GodfatherOffers wrapper the map is empty and GODFATHER_OFFERS becomes an empty
		// list.
		Element offersElement = child(root, "GodfatherOffers");
		if (offersElement != null) {
			// Every child of the wrapper is an offer whatever its tag, and the tag is the map key,
			// so two offers under the same tag keep only the later one in the map while the list
			// keeps both.
			for (Element offerElement : children(offersElement, null)) {
				GodfatherOffer offer = new GodfatherOffer();
				offer.setId(toLong(offerElement, "id"));
				offer.setRespectPoints(toInt(offerElement, "respectPoints"));
				offer.setDescription(str(offerElement, "description"));
				Element weapon = child(offerElement, "weapon");
				// An offer without a weapon element keeps whatever weapon the bo starts with.
				if (weapon != null)
					offer.setWeapon(readWeaponInfo(weapon));
				offers.put(offerElement.getTagName(), offer);
				offerList.add(offer);
			}
		}
		// Always replaced, so offers from an earlier page visit do not survive.
		CoreConstants.GODFATHER_OFFERS = offerList;
		// Each of these three lists is kept from before when its wrapper is absent, and replaced,
		// even by an empty list, when present.
		if (child(root, "promotions") != null)
			CoreConstants.PROMOTIONS = list(child(root, "promotions"), "PromotionalItem");
		if (child(root, "consumableWeapons") != null)
			CoreConstants.CONSUMABLE_WEAPONS_GODFATHER = list(child(root, "consumableWeapons"),
					"PromotionalItem");
		if (child(root, "blackMarketWeapons") != null)
			CoreConstants.BLACKMARKET_WEAPONS_GODFATHER = list(child(root, "blackMarketWeapons"),
					"PromotionalItem");
		return offers;
	}

	/**
	 * availGodfatherOffer.aspx, availPromotionalItems.aspx: "success" or the error text; takes the
	 * new cash and gang size, and the new energy into ENERGY_FROM_SERVER.
	 */
	public static String availOfferResult(String response, int kind) throws GWException {
		Element root = getRoot(response);
		// A failure returns the message text and changes nothing, not even ENERGY_FROM_SERVER.
		if (!isSuccess(root))
			return message(root);
		// Sets ENERGY_FROM_SERVER to the new energy, or to -1 when the reply holds none, so
		// callers can tell whether to update it.
		applyOfferValues(root);
		// Only cash is taken here, not health or respect points, unlike availGFOffer.
		if (CoreConstants.GANG_INFO != null && child(root, "cashInHand") != null)
			CoreConstants.GANG_INFO.setCashInHand(toDouble(root, "cashInHand"));
		applyGangSize(root);
		return SUCCESS;
	}

	/**
	 * availgfoffer.aspx: "success" or the error text; the new energy into ENERGY_FROM_SERVER, and
	 * the player's new respect points, cash and gang size (AvailOffer shows them from GANG_INFO).
	 */
	public static String availGFOffer(String response, boolean isSingleWeaponOffer)
			throws GWException {
		Element root = getRoot(response);
		if (!isSuccess(root))
			return message(root);
		// applyOfferValues sets only a global, while applyPlayerValues and applyGangSize each skip
		// everything when no profile is loaded.
		applyOfferValues(root);
		applyPlayerValues(root);
		applyGangSize(root);
		if (CoreConstants.GANG_INFO != null && child(root, "blockUserOfferAvailed") != null)
			CoreConstants.GANG_INFO.setBlockUserOfferAvailed(toBool(root, "blockUserOfferAvailed"));
		// A skillPoints element marks a reallocation: all five stats are then overwritten, and any
		// one of them missing from the reply becomes 0.
		if (CoreConstants.GANG_INFO != null && child(root, "skillPoints") != null) {
			// A skill-point reallocation: the stats as the server now holds them.
			CoreConstants.GANG_INFO.setSkillPoints(toInt(root, "skillPoints"));
			CoreConstants.GANG_INFO.setAttackStrength(toInt(root, "attackStrength"));
			CoreConstants.GANG_INFO.setDefenceStrength(toInt(root, "defenceStrength"));
			CoreConstants.GANG_INFO.setMaxEnergy(toInt(root, "maxEnergy"));
			CoreConstants.GANG_INFO.setMaxHealth(toInt(root, "maxHealth"));
			CoreConstants.GANG_INFO.setMaxStamina(toInt(root, "maxStamina"));
		}
		return SUCCESS;
	}

	/** getgfPage.aspx: the offer categories keyed by id; fills featuredGFOffers, starterCategoryOffer. */
	public static LinkedHashMap<Integer, GFOfferCategory> parseGFCategoryOffers(String response)
			throws GWException {
		Element root = checkSuccess(getRoot(response));
		// LinkedHashMap keeps the categories in reply order for display.
		LinkedHashMap<Integer, GFOfferCategory> categories = new LinkedHashMap<Integer, GFOfferCategory>();
		List<GFOfferCategory> categoryList = list(root, "GFOfferCategory");
		for (GFOfferCategory category : categoryList)
			categories.put(Integer.valueOf((int) category.getCategoryID()), category);
		// The featured offers and starter offer are kept from before when their elements are
		// absent.
		if (child(root, "featuredOffers") != null)
			CoreConstants.featuredGFOffers = list(child(root, "featuredOffers"), "CategoryOffer");
		if (child(root, "starterOffer") != null)
			CoreConstants.starterCategoryOffer = readCategoryOffer(child(root, "starterOffer"));
		return categories;
	}

	/** firsttimepurchasebundle.aspx, getFirstTimePurchasedBundleOffer.aspx: the bundle or null. */
	public static GFOfferCategory parseFirstTimePurchasedBundleOffers(String response)
			throws GWException {
		// Throws on failure; a successful reply without a GFOfferCategory gives null.
		return readSingleCategory(getRoot(response));
	}

	/** getPreferBundleOffer.aspx: the time-based bundle or null. */
	public static GFOfferCategory parseTimeBasedBundleOffers(String response) throws GWException {
		// Same rule as the first-purchase bundle: null when no category, GWException on failure.
		return readSingleCategory(getRoot(response));
	}

	/** offers.aspx: the partner offers. */
	public static List<OfferInfo> getOffersList(String response) throws GWException {
		return list(checkSuccess(getRoot(response)), "OfferInfo");
	}

	/**
	 * updateRespectPoints.aspx: the server's message ("success" when it gave none), or "" on
	 * failure; takes the new RP.
	 */
	public static String updateRPsForAds(String response) throws GWException {
		Element root = getRoot(response);
		// A failure gives "" instead of the error text, the opposite of the methods where "" means
		// success.
		if (!isSuccess(root))
			return "";
		applyRespectPoints(root);
		// e.g. a success with Message "Thanks" returns "Thanks", and one with no Message returns
		// "success".
		return messageOr(root, SUCCESS);
	}

	/** inapppurchase.aspx: 1 recorded, 0 already recorded, -1 failed; takes the new RP. */
	public static int inAppPurchaseResponse(String response) throws GWException {
		Element root = getRoot(response);
		// A failure returns -1 without touching respect points.
		if (!isSuccess(root))
			return -1;
		applyRespectPoints(root);
		// A success without a result element counts as recorded (1); with one, its number is
		// returned, and unreadable text gives 0.
		return child(root, "result") == null ? 1 : toInt(root, "result");
	}

	// ------------------------------------------------------------------------------------------
	// Gang groups and wars
	// ------------------------------------------------------------------------------------------

	/**
	 * The gang-group and war actions that answer only {status, message}; the group stats and
	 * respect points they carry.
	 */
	public static String[] getStatus(String response) throws GWException {
		Element root = getRoot(response);
		// Group stats and respect points are taken only on success, each only when its elements
		// are present.
		if (isSuccess(root)) {
			applyGangGroupStats(root);
			applyRespectPoints(root);
		}
		return statusArray(root);
	}

	/** getGangGroups.aspx: the group lists and the cost of creating a group. */
	public static GangsGroupResponseInfo getGangsGroupResponseInfo(String response, int type)
			throws GWException {
		// Throws on failure before any group stats are taken.
		Element root = checkSuccess(getRoot(response));
		applyGangGroupStats(root);
		GangsGroupResponseInfo info = new GangsGroupResponseInfo();
		// Each list reads GangGroup elements under its own wrapper; a missing wrapper gives an
		// empty list because list accepts a null parent.
		info.setNewList(list(child(root, "newList"), "GangGroup"));
		info.setRandomList(list(child(root, "randomList"), "GangGroup"));
		info.setWarWonList(list(child(root, "warWonList"), "GangGroup"));
		info.setRespectedList(list(child(root, "respectedList"), "GangGroup"));
		// 0 when the reply holds no cost.
		info.setGangCreatingCost(toInt(root, "gangCreatingCost"));
		return info;
	}

	/** createganggroup.aspx: {status, message}; takes the player's new group and respect points. */
	public static String[] getCreategangGroups(String response, int type) throws GWException {
		// Creating a group answers like the other group actions, so the player's new group and
		// respect points come through getStatus.
		return getStatus(response);
	}

	/**
	 * getGangGroup.aspx: {status, message}; sets GANGGROUP. With filterType 1 or 2 only the lists
	 * the reply holds replace those of the group already shown.
	 */
	public static String[] visitGangGroups(String response, int filterType) throws GWException {
		Element root = getRoot(response);
		if (isSuccess(root)) {
			applyGangGroupStats(root);
			Element groupElement = child(root, "GangGroup");
			if (groupElement != null) {
				GangGroup group = readGangGroup(groupElement);
				// filterType 0, or no group held yet, replaces GANGGROUP outright. Any other value
				// merges only the lists the reply holds into the existing group, leaving its name,
				// reputation and counts as they were.
				if (filterType == 0 || CoreConstants.GANGGROUP == null)
					CoreConstants.GANGGROUP = group;
				else
					mergeGangGroupLists(groupElement, group, CoreConstants.GANGGROUP);
			}
		}
		return statusArray(root);
	}

	/** getGanggroupsWarInvitationList.aspx: {status, message}; the invitations into GANGGROUP. */
	public static String[] getInvitationsStatus(String response, int filterType) throws GWException {
		Element root = getRoot(response);
		if (isSuccess(root)) {
			// A group object is created first so the lists have somewhere to go even before any
			// group was visited.
			if (CoreConstants.GANGGROUP == null)
				CoreConstants.GANGGROUP = new GangGroup();
			// Both lists are always replaced, with empty lists when their wrappers are missing,
			// unlike the message refresh, which keeps absent lists.
			CoreConstants.GANGGROUP.setInvitationsGw1(list(child(root, "invitationsGw1"), "GangInfo"));
			CoreConstants.GANGGROUP.setFightInvitations(list(child(root, "fightInvitations"),
					"GangGroup"));
		}
		return statusArray(root);
	}

	/** RefereshMessageGanggroup.aspx: {status, message}; the message lists into GANGGROUP. */
	public static String[] refreshMessagesStatus(String response) throws GWException {
		Element root = getRoot(response);
		if (isSuccess(root)) {
			if (CoreConstants.GANGGROUP == null)
				CoreConstants.GANGGROUP = new GangGroup();
			// Each message list is replaced only when the reply holds its wrapper.
			if (child(root, "messagesList") != null)
				CoreConstants.GANGGROUP.setMessagesList(list(child(root, "messagesList"),
						"GangMessageInfo"));
			if (child(root, "chatMessagesList") != null)
				CoreConstants.GANGGROUP.setChatMessagesList(list(child(root, "chatMessagesList"),
						"GangMessageInfo"));
		}
		return statusArray(root);
	}

	/** getWar.aspx: {status, message}; sets GANGGROUP_WARS_INFO and GANGGROUP_WARS_HISTORY_INFO. */
	public static String[] getGangGroupWars(String response, int filterType) throws GWException {
		Element root = getRoot(response);
		if (isSuccess(root)) {
			Element war = child(root, "GangGroupWarsInfo");
			// Both fields are cleared to null when the reply lacks them, so a finished war does
			// not stay on screen.
			CoreConstants.GANGGROUP_WARS_INFO = war == null ? null : readGangGroupWarsInfo(war);
			Element history = child(root, "GangGroupWarsHistoryInfo");
			CoreConstants.GANGGROUP_WARS_HISTORY_INFO = history == null ? null
					: readGangGroupWarsHistoryInfo(history);
		}
		return statusArray(root);
	}

	/** acceptWarRequest.aspx: {status, message}. */
	public static String[] getAcceptRejectGangGroupWars(String response, int type)
			throws GWException {
		// Only the status is read; accepting and rejecting change no stored group or war data
		// here.
		return statusArray(getRoot(response));
	}

	// ------------------------------------------------------------------------------------------
	// Reply helpers
	// ------------------------------------------------------------------------------------------

	/** Parses the reply; an empty or unreadable reply is a GWException. */
	private static Element getRoot(String response) throws GWException {
		// A blank reply fails here before parsing. The text is trimmed before parsing, because
		// whitespace ahead of an XML declaration would make the parse fail.
		if (response == null || response.trim().length() == 0)
			throw new GWException("Empty response");
		try {
			// A new factory and builder are made for every reply, so no parser state is shared
			// between calls.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// The feature makes the parser reject any DOCTYPE declaration, so such a reply
				// fails in parse and becomes a GWException; a parser without the feature skips
				// this step.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
				// not every platform parser knows the feature
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Reports a broken reply through the exception only, not on the console.
			builder.setErrorHandler(new DefaultHandler());
			// The document element is the root that every other helper reads from.
			return builder.parse(new InputSource(new StringReader(response.trim())))
					.getDocumentElement();
		} catch (Exception e) {
			// Every parser or configuration exception becomes a GWException with the parser's
			// message appended.
			throw new GWException("Unreadable response: " + e.getMessage());
		}
	}

	/** The text of the reply's &lt;Exception&gt; element, or null when it has none. */
	private static String exceptionText(Element root) {
		// A reply whose root is itself an Exception element counts, as does one anywhere below it,
		// because getElementsByTagName searches all descendants; only the first one's text is
		// used.
		if (root.getTagName().equals("Exception"))
			return root.getTextContent().trim();
		NodeList exceptions = root.getElementsByTagName("Exception");
		if (exceptions.getLength() == 0)
			return null;
		return exceptions.item(0).getTextContent().trim();
	}

	private static boolean isSuccess(Element root) {
		// Both tests are needed: a Status of "success" with a nested Exception still fails, and a
		// missing Status gives "" from str, which never matches.
		return exceptionText(root) == null && SUCCESS.equalsIgnoreCase(str(root, "Status"));
	}

	/** The &lt;Exception&gt; text, else the &lt;Message&gt; text, else "". */
	private static String message(Element root) {
		String exception = exceptionText(root);
		// An Exception text wins over the Message; with neither, str gives "".
		return exception != null ? exception : str(root, "Message");
	}

	/** "success", or the error text ("" when the server gave none). */
	private static String status(Element root) {
		// On success the Message is dropped, so methods using this return plain "success" even
		// when the server wrote a message.
		return isSuccess(root) ? SUCCESS : message(root);
	}

	/** The message, or otherwise when the reply gives none (never "" where "" means success). */
	private static String messageOr(Element root, String otherwise) {
		String text = message(root);
		// e.g. an empty message with otherwise "failure" gives "failure", while "Not enough cash"
		// comes back as is.
		return text.length() > 0 ? text : otherwise;
	}

	/** {status, message}: "success" or "failure", and the message. */
	private static String[] statusArray(Element root) {
		// Unlike status(), slot 0 here is always one of the two fixed words, and the text goes in
		// slot 1.
		return new String[] { isSuccess(root) ? SUCCESS : FAILURE, message(root) };
	}

	/** The reply itself; a failure throws its error text (for the methods that return data). */
	private static Element checkSuccess(Element root) throws GWException {
		// e.g. a failure with no text throws GWException("failure") rather than one with an empty
		// message.
		if (!isSuccess(root))
			throw new GWException(messageOr(root, FAILURE));
		return root;
	}

	/**
	 * One entry per direct child holding text, keyed by its element name, plus status; on failure
	 * result and reason hold the error text unless the reply sets them.
	 */
	private static HashMap<String, String> readResultMap(Element root) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Every direct child except Status and Message becomes a key. Nested elements count too,
		// their text flattened by getTextContent, and a repeated tag keeps its last text.
		for (Element element : children(root, null)) {
			String name = element.getTagName();
			if (name.equals("Status") || name.equals("Message"))
				continue;
			map.put(name, element.getTextContent().trim());
		}
		boolean success = isSuccess(root);
		// The lowercase status and message keys are put after the children, so they overwrite a
		// child element that has one of those names.
		map.put("status", success ? SUCCESS : FAILURE);
		map.put("message", message(root));
		// e.g. a failure with Message "No cash" and no result or reason elements gives result and
		// reason both "No cash".
		if (!success) {
			if (!map.containsKey("result"))
				map.put("result", message(root));
			if (!map.containsKey("reason"))
				map.put("reason", message(root));
		}
		return map;
	}

	/** ["success", the amounts named] or [error text]. */
	private static List<String> statusAndAmounts(Element root, String... names) {
		List<String> result = new ArrayList<String>();
		// The first entry is "success" or the error text, so on failure the list holds only that
		// one entry.
		result.add(status(root));
		if (isSuccess(root)) {
			// Each named amount is added in the order given, as a double turned to text; a missing
			// one adds "0.0".
			for (String name : names)
				result.add(String.valueOf(toDouble(root, name)));
		}
		return result;
	}

	private static List<GangInfo> readGangListWithStatus(Element root) throws GWException {
		// The message is stored in the profile before the success check, so it is recorded even
		// when checkSuccess then throws.
		if (CoreConstants.GANG_INFO != null)
			CoreConstants.GANG_INFO.setStatus(message(root));
		return list(checkSuccess(root), "GangInfo");
	}

	private static GFOfferCategory readSingleCategory(Element root) throws GWException {
		// Throws on failure; only the first GFOfferCategory child is read.
		Element category = child(checkSuccess(root), "GFOfferCategory");
		return category == null ? null : readGFOfferCategory(category);
	}

	private static void applyFactoryValues(Element root) {
		// Each factory value is written only when present, so a reply holding only weaponCount
		// leaves the production times and level as they were.
		if (child(root, "weaponCount") != null)
			CoreConstants.WEAPON_COUNT = toInt(root, "weaponCount");
		if (child(root, "weaponsProduceTime") != null)
			CoreConstants.WEAPONS_PRODUCE_TIME = toInt(root, "weaponsProduceTime");
		if (child(root, "totalWeaponProducedTime") != null)
			CoreConstants.TOTAL_WEAPON_PRODUCED_TIME = toInt(root, "totalWeaponProducedTime");
		if (child(root, "factoryLevel") != null)
			CoreConstants.FACTORY_LEVEL = str(root, "factoryLevel");
		// What the factory's order, batch size or tools cost.
		if (CoreConstants.GANG_INFO != null && child(root, "cashInHand") != null)
			CoreConstants.GANG_INFO.setCashInHand(toDouble(root, "cashInHand"));
		// Respect points are set the same way as in applyRespectPoints: only with a loaded profile
		// and the element present.
		if (CoreConstants.GANG_INFO != null && child(root, "respectPoints") != null)
			CoreConstants.GANG_INFO.setRespectPoints(toInt(root, "respectPoints"));
	}

	/** ENERGY_FROM_SERVER: the new energy, or -1 when the reply holds none. */
	private static void applyOfferValues(Element root) {
		// -1 marks "no energy in this reply"; a present element with unreadable text gives 0
		// instead.
		CoreConstants.ENERGY_FROM_SERVER = child(root, "currentEnergy") != null ? toInt(root,
				"currentEnergy") : -1;
	}

	private static void applyGangSize(Element root) {
		// The gang size changes only with a loaded profile and the element present.
		if (CoreConstants.GANG_INFO != null && child(root, "gangSize") != null)
			CoreConstants.GANG_INFO.setGangSize(toInt(root, "gangSize"));
	}

	/** "success" (taking the new gang size) or the error text. */
	private static String gangSizeStatus(Element root) {
		// The size is taken only on success, and the status text follows the same rule as
		// status().
		if (isSuccess(root))
			applyGangSize(root);
		return status(root);
	}

	private static void applyRespectPoints(Element root) {
		// The shared path by which sync, purchases, ads and group actions update respect points.
		if (CoreConstants.GANG_INFO != null && child(root, "respectPoints") != null)
			CoreConstants.GANG_INFO.setRespectPoints(toInt(root, "respectPoints"));
	}

	/**
	 * The player's cash, health, stamina, respect points, name and suicide attackers, each when the
	 * reply holds it.
	 */
	private static void applyPlayerValues(Element root) {
		// Nothing happens without a loaded profile; every field below is then taken only when its
		// element is present.
		if (CoreConstants.GANG_INFO == null)
			return;
		if (child(root, "cashInHand") != null)
			CoreConstants.GANG_INFO.setCashInHand(toDouble(root, "cashInHand"));
		if (child(root, "currentHealth") != null)
			CoreConstants.GANG_INFO.setCurrentHealth(toInt(root, "currentHealth"));
		if (child(root, "currentStamina") != null)
			CoreConstants.GANG_INFO.setCurrentStamina(toInt(root, "currentStamina"));
		applyRespectPoints(root);
		if (child(root, "name") != null)
			CoreConstants.GANG_INFO.setName(str(root, "name"));
		if (child(root, "suicideAttackers") != null)
			CoreConstants.GANG_INFO.setSuicideAttackers(toInt(root, "suicideAttackers"));
	}

	/** The player's group id, role and status, when the reply holds any of them. */
	private static void applyGangGroupStats(Element root) {
		if (CoreConstants.GANG_INFO == null)
			return;
		// Nothing happens when the reply carries none of the three group fields, so replies
		// unrelated to groups do not reach updateGangGroupStats.
		if (child(root, "gangGroupId") == null && child(root, "gangGroupRole") == null
				&& child(root, "gangGroupstatus") == null)
			return;
		// A fresh GangInfo holds the three group fields, each from the reply or, when missing,
		// from the current profile, so updateGangGroupStats always gets a full set even when the
		// reply sends only one field.
		GangInfo gang = new GangInfo();
		gang.setGangGroupId(child(root, "gangGroupId") != null ? toLong(root, "gangGroupId")
				: CoreConstants.GANG_INFO.getGangGroupId());
		gang.setGangGroupRole(child(root, "gangGroupRole") != null ? str(root, "gangGroupRole")
				: CoreConstants.GANG_INFO.getGangGroupRole());
		gang.setGangGroupstatus(child(root, "gangGroupstatus") != null ? str(root,
				"gangGroupstatus") : CoreConstants.GANG_INFO.getGangGroupstatus());
		Methods.updateGangGroupStats(gang);
	}

	private static void mergeGangGroupLists(Element groupElement, GangGroup from, GangGroup to) {
		// The presence test looks at the reply element, not the read group, because readGangGroup
		// fills every list, empty when missing; without the test an absent list would wipe the one
		// already shown.
		if (child(groupElement, "membersListGw1") != null)
			to.setMembersListGw1(from.getMembersListGw1());
		if (child(groupElement, "fightersListGw1") != null)
			to.setFightersListGw1(from.getFightersListGw1());
		if (child(groupElement, "invitationsGw1") != null)
			to.setInvitationsGw1(from.getInvitationsGw1());
		if (child(groupElement, "fightInvitations") != null)
			to.setFightInvitations(from.getFightInvitations());
		if (child(groupElement, "messagesList") != null)
			to.setMessagesList(from.getMessagesList());
		if (child(groupElement, "chatMessagesList") != null)
			to.setChatMessagesList(from.getChatMessagesList());
		if (child(groupElement, "warHistoryList") != null)
			to.setWarHistoryList(from.getWarHistoryList());
	}

	// ------------------------------------------------------------------------------------------
	// Element helpers
	// ------------------------------------------------------------------------------------------

	/** The direct child elements named name (all of them when name is null). */
	private static List<Element> children(Element parent, String name) {
		// A null parent gives an empty list, which lets list, child and str accept a missing
		// wrapper without checks.
		List<Element> elements = new ArrayList<Element>();
		if (parent == null)
			return elements;
		NodeList nodes = parent.getChildNodes();
		// Only direct children are looked at; text, comment and other non-element nodes are
		// skipped.
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE
					&& (name == null || ((Element) node).getTagName().equals(name)))
				elements.add((Element) node);
		}
		return elements;
	}

	private static Element child(Element parent, String name) {
		List<Element> elements = children(parent, name);
		// The first match in document order; later elements with the same name are ignored.
		return elements.isEmpty() ? null : elements.get(0);
	}

	/** The text of the direct child named name, or "" when it is missing. */
	private static String str(Element parent, String name) {
		Element element = child(parent, name);
		// A present but empty element also gives "", so callers cannot tell it from a missing one.
		return element == null ? "" : element.getTextContent().trim();
	}

	private static double toDouble(Element parent, String name) {
		try {
			// e.g. "" or "abc" gives 0, and "1e3" gives 1000.0, as Double.parseDouble accepts
			// exponents.
			return Double.parseDouble(str(parent, name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long toLong(Element parent, String name) {
		String text = str(parent, name);
		try {
			// Plain integer text is parsed exactly; anything else falls back to the double parse
			// below.
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			try {
				// Decimal text is truncated toward zero, so "12.9" gives 12 and "-3.5" gives -3; a
				// value beyond the long range ends at Long.MAX_VALUE or MIN_VALUE through the
				// cast.
				return (long) Double.parseDouble(text);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	private static int toInt(Element parent, String name) {
		// The cast keeps the low 32 bits, so 2147483648 becomes -2147483648, while decimals are
		// already truncated by toLong.
		return (int) toLong(parent, name);
	}

	private static boolean toBool(Element parent, String name) {
		// Only "true" in any letter case is true; "1", "yes", "" and a missing element are all
		// false.
		return "true".equalsIgnoreCase(str(parent, name));
	}

	/** The bo objects of the direct children named tag (an empty list when parent is null). */
	@SuppressWarnings("unchecked")
	private static <T> ArrayList<T> list(Element parent, String tag) {
		// The cast to T is unchecked, so asking for the wrong element type only fails later, where
		// an item is used as T.
		ArrayList<T> items = new ArrayList<T>();
		// Only children with exactly this tag are read, so readBo always receives the tag the
		// caller asked for.
		for (Element element : children(parent, tag))
			items.add((T) readBo(element));
		return items;
	}

	private static Object readBo(Element e) {
		// Chooses the reader by exact tag name; each reader builds a new bo from the element's
		// direct children.
		String tag = e.getTagName();
		if (tag.equals("GangInfo"))
			return readGangInfo(e);
		if (tag.equals("WeaponInfo"))
			return readWeaponInfo(e);
		if (tag.equals("SendFreeGiftInfo"))
			return readSendFreeGiftInfo(e);
		if (tag.equals("PropertyInfo"))
			return readPropertyInfo(e);
		if (tag.equals("UnderWorldArmy"))
			return readUnderWorldArmy(e);
		if (tag.equals("ArmyIncentives"))
			return readArmyIncentives(e);
		if (tag.equals("NationsMapInfo"))
			return readNationsMapInfo(e);
		if (tag.equals("JobCategory"))
			return readJobCategory(e);
		if (tag.equals("JobInfo"))
			return readJobInfo(e);
		if (tag.equals("TrainingInfo"))
			return readTrainingInfo(e);
		if (tag.equals("WeaponCountInfo"))
			return readWeaponCountInfo(e);
		if (tag.equals("FactoryToolsInfo"))
			return readFactoryToolsInfo(e);
		if (tag.equals("HitlistItem"))
			return readHitlistItem(e);
		if (tag.equals("InvitationInfo"))
			return readInvitationInfo(e);
		if (tag.equals("MessageInfo"))
			return readMessageInfo(e);
		if (tag.equals("NewsInfo"))
			return readNewsInfo(e);
		if (tag.equals("ShoutOutInfo"))
			return readShoutOutInfo(e);
		if (tag.equals("EventInfo"))
			return readEventInfo(e);
		if (tag.equals("MilestoneInfo"))
			return readMilestoneInfo(e);
		if (tag.equals("PromotionalItem"))
			return readPromotionalItem(e);
		if (tag.equals("GFOfferCategory"))
			return readGFOfferCategory(e);
		if (tag.equals("CategoryOffer"))
			return readCategoryOffer(e);
		if (tag.equals("OfferInfo"))
			return readOfferInfo(e);
		if (tag.equals("RespectPointsInfo"))
			return readRespectPointsInfo(e);
		if (tag.equals("GangGroup"))
			return readGangGroup(e);
		if (tag.equals("GangMessageInfo"))
			return readGangMessageInfo(e);
		if (tag.equals("GangGroupWarsHistoryInfo"))
			return readGangGroupWarsHistoryInfo(e);
		// Every tag passed to list in this class has a branch above, so this is reached only if a
		// new list call names a tag without adding a reader here.
		throw new IllegalArgumentException("No reader for <" + tag + ">");
	}

	// ------------------------------------------------------------------------------------------
	// bo readers: one element per field, named after the setter
	// ------------------------------------------------------------------------------------------

	private static GangInfo readGangInfo(Element e) {
		// Every scalar field is set, missing ones defaulting to 0, "" or false, so any GangInfo
		// element, even an empty one, gives a complete profile.
		GangInfo gang = new GangInfo();
		gang.setId(toLong(e, "id"));
		gang.setName(str(e, "name"));
		gang.setLevel(toInt(e, "level"));
		gang.setExperiencePoints(toLong(e, "experiencePoints"));
		gang.setLevelExperience(toInt(e, "levelExperience"));
		gang.setLevelMaxExperience(toInt(e, "levelMaxExperience"));
		gang.setMaxEnergy(toInt(e, "maxEnergy"));
		gang.setCurrentEnergy(toInt(e, "currentEnergy"));
		gang.setMaxHealth(toInt(e, "maxHealth"));
		gang.setCurrentHealth(toInt(e, "currentHealth"));
		gang.setMaxStamina(toInt(e, "maxStamina"));
		gang.setCurrentStamina(toInt(e, "currentStamina"));
		gang.setEnergyInterval(toInt(e, "energyInterval"));
		gang.setHealthInterval(toInt(e, "healthInterval"));
		gang.setStaminaInterval(toInt(e, "staminaInterval"));
		gang.setCashCounter(toInt(e, "cashCounter"));
		gang.setEnergyCounter(toInt(e, "energyCounter"));
		gang.setHealthCounter(toInt(e, "healthCounter"));
		gang.setStaminaCounter(toInt(e, "staminaCounter"));
		gang.setCashInHand(toDouble(e, "cashInHand"));
		gang.setBankBalance(toDouble(e, "bankBalance"));
		gang.setIncome(toDouble(e, "income"));
		gang.setUpkeep(toDouble(e, "upkeep"));
		gang.setSkillPoints(toInt(e, "skillPoints"));
		gang.setReallocatedSkillPoints(toInt(e, "reallocatedSkillPoints"));
		gang.setRespectPoints(toInt(e, "respectPoints"));
		gang.setAttackStrength(toInt(e, "attackStrength"));
		gang.setDefenceStrength(toInt(e, "defenceStrength"));
		gang.setGangSize(toInt(e, "gangSize"));
		gang.setSuicideAttackers(toInt(e, "suicideAttackers"));
		gang.setSecurityWall(toInt(e, "securityWall"));
		gang.setFightsWon(toInt(e, "fightsWon"));
		gang.setFightsLost(toInt(e, "fightsLost"));
		gang.setKillCount(toInt(e, "killCount"));
		gang.setDeathCount(toInt(e, "deathCount"));
		gang.setBountykills(toInt(e, "bountykills"));
		gang.setNumberOfJobs(toInt(e, "numberOfJobs"));
		gang.setChallengesWon(toInt(e, "challengesWon"));
		gang.setFriendCode(str(e, "friendCode"));
		gang.setAvatarId(toInt(e, "avatarId"));
		gang.setGender(toInt(e, "gender"));
		gang.setProfileType(toInt(e, "profileType"));
		gang.setEventContribution(toInt(e, "eventContribution"));
		gang.setTutorilaComplete(toBool(e, "tutorilaComplete"));
		gang.setTutorialPropertyCompleted(toBool(e, "tutorialPropertyCompleted"));
		gang.setMercTrainingComplete(toBool(e, "mercTrainingComplete"));
		gang.setWeaponPurchasedForTutorial(toBool(e, "weaponPurchasedForTutorial"));
		gang.setTutorialRecruitCompleted(toBool(e, "tutorialRecruitCompleted"));
		gang.setTutorialFriendCode(str(e, "tutorialFriendCode"));
		gang.setPowerUpEnable(toBool(e, "powerUpEnable"));
		gang.setPowerUpOrder(str(e, "powerUpOrder"));
		// The power-up items are set only when their wrapper exists; otherwise the bo keeps
		// whatever it starts with.
		if (child(e, "powerUpItems") != null) {
			List<String> orders = new ArrayList<String>();
			for (Element item : children(child(e, "powerUpItems"), "item"))
				orders.add(item.getTextContent().trim());
			gang.setPowerUpItems(orders);
		}
		gang.setSendGiftsEnable(toBool(e, "sendGiftsEnable"));
		gang.setBlockUserOfferAvailed(toBool(e, "blockUserOfferAvailed"));
		gang.setLikeRP(toBool(e, "likeRP"));
		gang.setFreeBundleAvailed(toBool(e, "freeBundleAvailed"));
		gang.setGangGroupId(toLong(e, "gangGroupId"));
		gang.setGangGroupRole(str(e, "gangGroupRole"));
		gang.setGangGroupstatus(str(e, "gangGroupstatus"));
		gang.setGangGroupfighter(toBool(e, "gangGroupfighter"));
		gang.setHitCount(toInt(e, "hitCount"));
		gang.setExpireTime(str(e, "expireTime"));
		gang.setStatus(str(e, "status"));
		gang.setMessage(str(e, "message"));
		// Screens read getMyArmy().getArmyId() unguarded: a player without army gets army 0.
		Element armyElement = child(e, "myArmy");
		// A player without a myArmy element gets a blank army whose id comes from the profile's
		// armyId element, 0 when that is also missing.
		UnderWorldArmy army = armyElement != null ? readUnderWorldArmy(armyElement)
				: new UnderWorldArmy();
		if (armyElement == null)
			army.setArmyId(toInt(e, "armyId"));
		gang.setMyArmy(army);
		// The profile's own armyId element wins over the army's id, so a myArmy with armyId 4 and
		// no top-level armyId gives 4.
		gang.setArmyId(child(e, "armyId") != null ? toInt(e, "armyId") : army.getArmyId());
		// The weapons and properties are set only when their wrappers exist, so a profile without
		// them keeps the bo's starting values.
		if (child(e, "weaponsList") != null)
			gang.setWeaponsList(list(child(e, "weaponsList"), "WeaponInfo"));
		if (child(e, "propertiesList") != null)
			gang.setPropertiesList(list(child(e, "propertiesList"), "PropertyInfo"));
		return gang;
	}

	private static UnderWorldArmy readUnderWorldArmy(Element e) {
		UnderWorldArmy army = new UnderWorldArmy();
		// Read from the army element itself; readGangInfo may overwrite the stored armyId of the
		// profile separately.
		army.setArmyId(toInt(e, "armyId"));
		army.setArmyName(str(e, "armyName"));
		army.setIncentive(str(e, "incentive"));
		army.setActive(toBool(e, "active"));
		army.setRecruitingText(str(e, "recruitingText"));
		army.setSecretCode(str(e, "secretCode"));
		army.setImageUrl(str(e, "imageUrl"));
		army.setTotalFightsRatio(toDouble(e, "totalFightsRatio"));
		army.setWonRatio(toDouble(e, "wonRatio"));
		army.setTotalMembers(toInt(e, "totalMembers"));
		army.setPoints(toInt(e, "points"));
		// Always set, with an empty list when the army has no armyIncentives wrapper.
		army.setArmyIncentives(list(child(e, "armyIncentives"), "ArmyIncentives"));
		return army;
	}

	private static ArmyIncentives readArmyIncentives(Element e) {
		ArmyIncentives incentive = new ArmyIncentives();
		incentive.setName(str(e, "name"));
		incentive.setValue(str(e, "value"));
		return incentive;
	}

	private static NationsMapInfo readNationsMapInfo(Element e) {
		NationsMapInfo nation = new NationsMapInfo();
		// The nation ids are numbers, while fights, strength, ratios and differences are kept as
		// the server's text.
		nation.setNationId(toInt(e, "nationId"));
		nation.setGreenLights(toInt(e, "greenLights"));
		nation.setRedLights(toInt(e, "redLights"));
		nation.setFights(str(e, "fights"));
		nation.setStrength(str(e, "strength"));
		nation.setWinRatio(str(e, "winRatio"));
		nation.setWinningNationId(toInt(e, "winningNationId"));
		nation.setWinningDiff(str(e, "winningDiff"));
		nation.setLoosingNationId(toInt(e, "loosingNationId"));
		nation.setLoosingDiff(str(e, "loosingDiff"));
		return nation;
	}

	private static SendFreeGiftInfo readSendFreeGiftInfo(Element e) {
		SendFreeGiftInfo gift = new SendFreeGiftInfo();
		gift.setGiftId(toLong(e, "giftId"));
		gift.setGiftValue(str(e, "giftValue"));
		// The gift weapon is read only when present; the gift value stays text.
		if (child(e, "giftWeapon") != null)
			gift.setGiftWeapon(readWeaponInfo(child(e, "giftWeapon")));
		return gift;
	}

	private static WeaponInfo readWeaponInfo(Element e) {
		WeaponInfo weapon = new WeaponInfo();
		// Every field is set, so a weapon element with only an id still gives zero stats and empty
		// text.
		weapon.setId(toLong(e, "id"));
		weapon.setName(str(e, "name"));
		weapon.setType(toInt(e, "type"));
		weapon.setCategoryId(toInt(e, "categoryId"));
		weapon.setAttack(toInt(e, "attack"));
		weapon.setDefense(toInt(e, "defense"));
		weapon.setCount(toInt(e, "count"));
		weapon.setUserWeaponCount(toInt(e, "userWeaponCount"));
		weapon.setBuyingAmount(toDouble(e, "buyingAmount"));
		weapon.setUpkeepAmount(toDouble(e, "upkeepAmount"));
		weapon.setRequiredLevel(toInt(e, "requiredLevel"));
		weapon.setRequiredRP(toInt(e, "requiredRP"));
		weapon.setImageUrl(str(e, "imageUrl"));
		weapon.setDescription(str(e, "description"));
		weapon.setStatus(toInt(e, "status"));
		weapon.setActive(toBool(e, "active"));
		weapon.setGFBased(toBool(e, "GFBased"));
		weapon.setPromotionalGame(toBool(e, "promotionalGame"));
		weapon.setPromotionalGamePackage(str(e, "promotionalGamePackage"));
		weapon.setProduceWeaponStatus(toInt(e, "produceWeaponStatus"));
		return weapon;
	}

	private static PropertyInfo readPropertyInfo(Element e) {
		PropertyInfo property = new PropertyInfo();
		property.setId(toLong(e, "id"));
		property.setName(str(e, "name"));
		property.setImageUrl(str(e, "imageUrl"));
		property.setIncome(toDouble(e, "income"));
		property.setBuyingAmount(toDouble(e, "buyingAmount"));
		property.setBasePrice(toDouble(e, "basePrice"));
		property.setCount(toInt(e, "count"));
		// The type text goes through readPropertyType, so an unknown name leaves the type null.
		property.setType(readPropertyType(str(e, "type")));
		property.setFactoryType(toInt(e, "factoryType"));
		property.setBuiltOn(toLong(e, "builtOn"));
		property.setBuiltOnName(str(e, "builtOnName"));
		property.setActive(toBool(e, "active"));
		return property;
	}

	/** UNDEVELOPED, DEVELOPED or FACTORIES; any other text leaves the type unset. */
	private static PropertyInfo.PropertyType readPropertyType(String name) {
		// Matches the enum name ignoring case, so "developed" gives DEVELOPED, and "" or any other
		// text gives null.
		for (PropertyInfo.PropertyType type : PropertyInfo.PropertyType.values()) {
			if (type.name().equalsIgnoreCase(name))
				return type;
		}
		return null;
	}

	private static JobCategory readJobCategory(Element e) {
		JobCategory category = new JobCategory();
		category.setCatId(toInt(e, "catId"));
		category.setName(str(e, "name"));
		category.setUnlockLevel(toInt(e, "unlockLevel"));
		category.setStar(toInt(e, "star"));
		category.setFeature(toInt(e, "feature"));
		category.setIsActive(toInt(e, "isActive"));
		category.setSilverTrophyId(toInt(e, "silverTrophyId"));
		category.setGoldTrophyId(toInt(e, "goldTrophyId"));
		category.setPlatinumTrophyId(toInt(e, "platinumTrophyId"));
		category.setLocked(toBool(e, "locked"));
		// Always set, with an empty list when the category has no jobsList wrapper.
		category.setJobsList(list(child(e, "jobsList"), "JobInfo"));
		return category;
	}

	private static JobInfo readJobInfo(Element e) {
		JobInfo job = new JobInfo();
		job.setId(toLong(e, "id"));
		job.setName(str(e, "name"));
		job.setCategoryId(toInt(e, "categoryId"));
		job.setPayout(toDouble(e, "payout"));
		job.setLevelRequired(toInt(e, "levelRequired"));
		job.setEnergyRequired(toInt(e, "energyRequired"));
		job.setGangstersRequired(toInt(e, "gangstersRequired"));
		job.setExperienceGained(toInt(e, "experienceGained"));
		job.setMaxMastery(toInt(e, "maxMastery"));
		job.setMasteryGained(toInt(e, "masteryGained"));
		job.setAchievedMastery(toInt(e, "achievedMastery"));
		job.setPayoutInc(toInt(e, "payoutInc"));
		job.setRequiredJobId(toInt(e, "requiredJobId"));
		job.setItemChance(toInt(e, "itemChance"));
		job.setHasRequiredWeapons(toBool(e, "hasRequiredWeapons"));
		// Required weapons and properties are always set, empty when missing, while the gained
		// weapon is set only when present.
		job.setWeaponsRequired(list(child(e, "weaponsRequired"), "WeaponInfo"));
		if (child(e, "weaponGained") != null)
			job.setWeaponGained(readWeaponInfo(child(e, "weaponGained")));
		job.setHasRequiredProperties(toBool(e, "hasRequiredProperties"));
		job.setPropertiesRequired(list(child(e, "propertiesRequired"), "PropertyInfo"));
		return job;
	}

	private static TrainingInfo readTrainingInfo(Element e) {
		TrainingInfo training = new TrainingInfo();
		// The id is narrowed through toInt, so only its low 32 bits are kept.
		training.setId(toInt(e, "id"));
		training.setName(str(e, "name"));
		training.setMessage(str(e, "message"));
		training.setHelp(str(e, "help"));
		training.setUrl(str(e, "url"));
		training.setTrainingAchieved(toInt(e, "trainingAchieved"));
		training.setTrainingLevelMax(toInt(e, "trainingLevelMax"));
		training.setTrainingGained(toInt(e, "trainingGained"));
		training.setTrainingEnergyRequired(toInt(e, "trainingEnergyRequired"));
		training.setEnergyRequired(toInt(e, "energyRequired"));
		return training;
	}

	private static WeaponCountInfo readWeaponCountInfo(Element e) {
		WeaponCountInfo count = new WeaponCountInfo();
		// One purchasable batch size with its respect-point price, as sent in the reply.
		count.setWeaponsCount(toInt(e, "weaponsCount"));
		count.setRespectPoints(toInt(e, "respectPoints"));
		return count;
	}

	private static FactoryToolsInfo readFactoryToolsInfo(Element e) {
		FactoryToolsInfo tool = new FactoryToolsInfo();
		// The code stays text and the counts are read as ints, 0 when missing.
		tool.setCode(str(e, "code"));
		tool.setCurrentCount(toInt(e, "currentCount"));
		tool.setMaxCount(toInt(e, "maxCount"));
		tool.setRequiredRP(toInt(e, "requiredRP"));
		return tool;
	}

	private static HitlistItem readHitlistItem(Element e) {
		HitlistItem item = new HitlistItem();
		item.setTargetId(toLong(e, "targetId"));
		item.setTargetName(str(e, "targetName"));
		item.setPayerName(str(e, "payerName"));
		item.setBountyAmount(toDouble(e, "bountyAmount"));
		// bountyDate is read as milliseconds since the epoch into a UTC calendar; a missing or
		// unreadable value gives time 0.
		Calendar date = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		date.setTimeInMillis(toLong(e, "bountyDate"));
		item.setBountyDate(date);
		item.setArmyId(toInt(e, "armyId"));
		return item;
	}

	private static InvitationInfo readInvitationInfo(Element e) {
		InvitationInfo invitation = new InvitationInfo();
		// The invitation id goes through toInt, 0 when missing.
		invitation.setId(toInt(e, "id"));
		invitation.setInvitorName(str(e, "invitorName"));
		return invitation;
	}

	private static MessageInfo readMessageInfo(Element e) {
		MessageInfo message = new MessageInfo();
		// Ids and the message type are read as longs, and the time stays the server's text.
		message.setId(toLong(e, "id"));
		message.setSenderId(toLong(e, "senderId"));
		message.setSenderName(str(e, "senderName"));
		message.setReceiverId(toLong(e, "receiverId"));
		message.setDetail(str(e, "detail"));
		message.setTime(str(e, "time"));
		message.setSenderArmyId(toInt(e, "senderArmyId"));
		message.setSenderAvatarId(toInt(e, "senderAvatarId"));
		message.setMessagetype(toLong(e, "messagetype"));
		return message;
	}

	private static NewsInfo readNewsInfo(Element e) {
		NewsInfo news = new NewsInfo();
		news.setId(toLong(e, "id"));
		news.setTitle(str(e, "title"));
		news.setDetail(str(e, "detail"));
		news.setTime(str(e, "time"));
		news.setInitiatorId(toLong(e, "initiatorId"));
		news.setInitiatorName(str(e, "initiatorName"));
		news.setReceiverId(toLong(e, "receiverId"));
		// newsType is read as an int and passed to the bo's setnewsType setter.
		news.setnewsType(toInt(e, "newsType"));
		return news;
	}

	private static ShoutOutInfo readShoutOutInfo(Element e) {
		ShoutOutInfo shoutOut = new ShoutOutInfo();
		// The sender id is a long and the army id an int; the URL and redirect screen stay text.
		shoutOut.setSenderId(toLong(e, "senderId"));
		shoutOut.setSenderName(str(e, "senderName"));
		shoutOut.setArmyId(toInt(e, "armyId"));
		shoutOut.setDetail(str(e, "detail"));
		shoutOut.setTime(str(e, "time"));
		shoutOut.setURL(str(e, "URL"));
		shoutOut.setRedirectScreen(str(e, "redirectScreen"));
		return shoutOut;
	}

	private static EventInfo readEventInfo(Element e) {
		EventInfo event = new EventInfo();
		event.setId(toInt(e, "id"));
		event.setName(str(e, "name"));
		event.setDescription(str(e, "description"));
		event.setImageUrl(str(e, "imageUrl"));
		event.setType(toInt(e, "type"));
		event.setRemainingTime(toInt(e, "remainingTime"));
		// The global goals are set only when present; their top gangs are always a list, empty
		// when missing.
		Element global = child(e, "globalEventGoalsInfo");
		if (global != null) {
			GlobalEventGoalsInfo goals = new GlobalEventGoalsInfo();
			goals.setId(toInt(global, "id"));
			goals.setEventStatus(toBool(global, "eventStatus"));
			goals.setUserStatus(toBool(global, "userStatus"));
			goals.setRequiredCount(toLong(global, "requiredCount"));
			goals.setCurrentCount(toLong(global, "currentCount"));
			goals.setReward(toInt(global, "reward"));
			goals.setTopGangs(list(child(global, "topGangs"), "GangInfo"));
			event.setGlobalEventGoalsInfo(goals);
		}
		Element personal = child(e, "personalEventGoalsInfo");
		// The personal goals are set only when present; their milestones come from
		// milestoneInfoList, empty when missing.
		if (personal != null) {
			PersonalEventGoalsInfo goals = new PersonalEventGoalsInfo();
			goals.setCurrentCount(toInt(personal, "currentCount"));
			goals.setMilestoneInfoList(list(child(personal, "milestoneInfoList"), "MilestoneInfo"));
			event.setPersonalEventGoalsInfo(goals);
		}
		return event;
	}

	private static MilestoneInfo readMilestoneInfo(Element e) {
		MilestoneInfo milestone = new MilestoneInfo();
		milestone.setId(toInt(e, "id"));
		milestone.setRequiredCount(toInt(e, "requiredCount"));
		milestone.setMinCount(toInt(e, "minCount"));
		milestone.setRangeCount(toInt(e, "rangeCount"));
		// The category offers are always set, empty when the milestone has no categoryOfferList.
		milestone.setCategoryOfferList(list(child(e, "categoryOfferList"), "CategoryOffer"));
		return milestone;
	}

	private static PromotionalItem readPromotionalItem(Element e) {
		PromotionalItem item = new PromotionalItem();
		// The item id is a long and the remaining numbers ints; missing ones become 0.
		item.setItemId(toLong(e, "itemId"));
		item.setItemType(toInt(e, "itemType"));
		item.setOfferId(toInt(e, "offerId"));
		item.setRequiredRespectPoints(toInt(e, "requiredRespectPoints"));
		item.setItemCount(toInt(e, "itemCount"));
		item.setItemName(str(e, "itemName"));
		item.setDescription(str(e, "description"));
		item.setImageUrl(str(e, "imageUrl"));
		item.setAttack(toInt(e, "attack"));
		item.setDefence(toInt(e, "defence"));
		item.setActive(toBool(e, "active"));
		return item;
	}

	private static GFOfferCategory readGFOfferCategory(Element e) {
		GFOfferCategory category = new GFOfferCategory();
		category.setCategoryID(toLong(e, "categoryID"));
		category.setDescription(str(e, "description"));
		category.setDiscountEnable(toInt(e, "discountEnable"));
		category.setMessage(str(e, "message"));
		category.setMessageEnable(toBool(e, "messageEnable"));
		category.setSortingID(toInt(e, "sortingID"));
		category.setIsBundle(toBool(e, "isBundle"));
		category.setRequiredRP(toInt(e, "requiredRP"));
		// Each category's offers come from its categoryOffers wrapper, an empty list when it is
		// missing.
		category.setCategoryOffers(list(child(e, "categoryOffers"), "CategoryOffer"));
		return category;
	}

	private static CategoryOffer readCategoryOffer(Element e) {
		CategoryOffer offer = new CategoryOffer();
		offer.setOfferID(toLong(e, "offerID"));
		offer.setCategoryId(toLong(e, "categoryId"));
		offer.setOfferDescription(str(e, "offerDescription"));
		offer.setRespectPointsRequired(toLong(e, "respectPointsRequired"));
		offer.setActualrespectPointsRequired(toInt(e, "actualrespectPointsRequired"));
		offer.setDiscount(toInt(e, "discount"));
		offer.setMessage(str(e, "message"));
		offer.setImgURL(str(e, "imgURL"));
		offer.setCategoryType(toInt(e, "categoryType"));
		offer.setDiscountEnable(toBool(e, "discountEnable"));
		offer.setMessageEnable(toBool(e, "messageEnable"));
		offer.setFeatured(toBool(e, "featured"));
		offer.setOfferImgUrl(str(e, "offerImgUrl"));
		offer.setOfferItemCount(toInt(e, "offerItemCount"));
		offer.setDepleteTime(toLong(e, "depleteTime"));
		offer.setOfferType(toInt(e, "offerType"));
		offer.setRequiredCount(toInt(e, "requiredCount"));
		// The weapon and property are set only when present, so an offer carries at most one of
		// each.
		if (child(e, "weaponInfo") != null)
			offer.setWeaponInfo(readWeaponInfo(child(e, "weaponInfo")));
		if (child(e, "propertyInfo") != null)
			offer.setPropertyInfo(readPropertyInfo(child(e, "propertyInfo")));
		// Nested offers go back through list and readCategoryOffer, so an offer can hold offers of
		// its own at any depth the reply has.
		offer.setCategoryOffer(list(child(e, "categoryOffer"), "CategoryOffer"));
		return offer;
	}

	private static RespectPointsInfo readRespectPointsInfo(Element e) {
		RespectPointsInfo info = new RespectPointsInfo();
		info.setOfferId(str(e, "offerId"));
		info.setRespectPoints(toLong(e, "respectPoints"));
		info.setOfferHeading(str(e, "offerHeading"));
		info.setDescription(str(e, "description"));
		info.setNewSpecialRps(toLong(e, "newSpecialRps"));
		// The prices are read as doubles and narrowed to float, so very long decimals lose their
		// last digits.
		info.setOldpricefloat((float) toDouble(e, "oldpricefloat"));
		info.setNewpricefloat((float) toDouble(e, "newpricefloat"));
		info.setDiscount(toLong(e, "discount"));
		info.setDepleteTime(toLong(e, "depleteTime"));
		return info;
	}

	private static OfferInfo readOfferInfo(Element e) {
		OfferInfo offer = new OfferInfo();
		// The id is narrowed through toInt; the URLs stay text.
		offer.setId(toInt(e, "id"));
		offer.setDescription(str(e, "description"));
		offer.setImageUrl(str(e, "imageUrl"));
		offer.setMarketUrl(str(e, "marketUrl"));
		offer.setRespectPoints(toInt(e, "respectPoints"));
		return offer;
	}

	private static GangGroup readGangGroup(Element e) {
		GangGroup group = new GangGroup();
		// The group id and the war counts are read as doubles rather than longs.
		group.setId(toDouble(e, "id"));
		group.setName(str(e, "name"));
		group.setArmyId(toInt(e, "armyId"));
		group.setGangCode(str(e, "gangCode"));
		group.setMessage(str(e, "message"));
		group.setCurrentReputation(toInt(e, "currentReputation"));
		group.setMaxReputation(toInt(e, "maxReputation"));
		group.setGangMembersCount(toInt(e, "gangMembersCount"));
		group.setWarWinCount(toDouble(e, "warWinCount"));
		group.setWarLostCount(toDouble(e, "warLostCount"));
		group.setGangGroupChangeNameRps(toInt(e, "gangGroupChangeNameRps"));
		// Every list is set, empty when its wrapper is missing; mergeGangGroupLists relies on the
		// reply element to tell the two apart.
		group.setMembersListGw1(list(child(e, "membersListGw1"), "GangInfo"));
		group.setFightersListGw1(list(child(e, "fightersListGw1"), "GangInfo"));
		group.setInvitationsGw1(list(child(e, "invitationsGw1"), "GangInfo"));
		group.setFightInvitations(list(child(e, "fightInvitations"), "GangGroup"));
		group.setMessagesList(list(child(e, "messagesList"), "GangMessageInfo"));
		group.setChatMessagesList(list(child(e, "chatMessagesList"), "GangMessageInfo"));
		group.setWarHistoryList(list(child(e, "warHistoryList"), "GangGroupWarsHistoryInfo"));
		return group;
	}

	private static GangMessageInfo readGangMessageInfo(Element e) {
		GangMessageInfo message = new GangMessageInfo();
		// Sender gender and army id are ints, and the time stays the server's text.
		message.setSenderGender(toInt(e, "senderGender"));
		message.setSenderName(str(e, "senderName"));
		message.setMessage(str(e, "message"));
		message.setTime(str(e, "time"));
		message.setArmyId(toInt(e, "armyId"));
		return message;
	}

	private static GangGroupWarsInfo readGangGroupWarsInfo(Element e) {
		GangGroupWarsInfo war = new GangGroupWarsInfo();
		war.setWarId(toLong(e, "warId"));
		war.setWarName(str(e, "warName"));
		war.setStatus(toInt(e, "status"));
		// The two groups are read only when present, through the same readGangGroup as visited
		// groups, so each carries its own member and message lists.
		if (child(e, "myGangGroup") != null)
			war.setMyGangGroup(readGangGroup(child(e, "myGangGroup")));
		if (child(e, "opponentGangGroup") != null)
			war.setOpponentGangGroup(readGangGroup(child(e, "opponentGangGroup")));
		war.setCoinGainedMyGang(toLong(e, "coinGainedMyGang"));
		war.setCoinGainedOppnents(toLong(e, "coinGainedOppnents"));
		war.setCoinGainedMyGangFormated(str(e, "coinGainedMyGangFormated"));
		war.setCoinGainedOppnentsFormated(str(e, "coinGainedOppnentsFormated"));
		war.setPointsMyGang(toLong(e, "pointsMyGang"));
		war.setPointsOppnents(toLong(e, "pointsOppnents"));
		war.setMyProgressbarPoints(toInt(e, "myProgressbarPoints"));
		war.setWinCountMyGang(toLong(e, "winCountMyGang"));
		war.setWinCountOppnents(toLong(e, "winCountOppnents"));
		war.setKillCountMyGang(toLong(e, "killCountMyGang"));
		war.setKillCountOppnents(toLong(e, "killCountOppnents"));
		war.setWarStartRemainingTime(toLong(e, "warStartRemainingTime"));
		war.setWarCompleteReamingTime(toLong(e, "warCompleteReamingTime"));
		// The three message lists are always set, empty when their wrappers are missing.
		war.setMessagesList(list(child(e, "messagesList"), "GangMessageInfo"));
		war.setChatMessagesList(list(child(e, "chatMessagesList"), "GangMessageInfo"));
		war.setEventList(list(child(e, "eventList"), "GangMessageInfo"));
		return war;
	}

	private static GangGroupWarsHistoryInfo readGangGroupWarsHistoryInfo(Element e) {
		GangGroupWarsHistoryInfo history = new GangGroupWarsHistoryInfo();
		history.setWarId(toLong(e, "warId"));
		history.setWarType(toInt(e, "warType"));
		history.setWarName(str(e, "warName"));
		history.setMyGangGroupName(str(e, "myGangGroupName"));
		history.setMyGangGroupCode(str(e, "myGangGroupCode"));
		history.setOpponentGangGroupName(str(e, "opponentGangGroupName"));
		history.setOpponentGangGroupCode(str(e, "opponentGangGroupCode"));
		history.setStatus(str(e, "status"));
		history.setWinner(str(e, "winner"));
		history.setLastedTime(str(e, "lastedTime"));
		history.setEventsCount(toInt(e, "eventsCount"));
		history.setPassedTimeAfterFinish(str(e, "passedTimeAfterFinish"));
		// The coins are read here as doubles, while readGangGroupWarsInfo reads the same names as
		// longs.
		history.setCoinGainedMyGang(toDouble(e, "coinGainedMyGang"));
		history.setCoinGainedOppnents(toDouble(e, "coinGainedOppnents"));
		history.setCoinGainedMyGangFormated(str(e, "coinGainedMyGangFormated"));
		history.setCoinGainedOppnentsFormated(str(e, "coinGainedOppnentsFormated"));
		history.setPointsMyGang(toLong(e, "pointsMyGang"));
		history.setPointsOppnents(toLong(e, "pointsOppnents"));
		history.setWinCountMyGang(toLong(e, "winCountMyGang"));
		history.setWinCountOppnents(toLong(e, "winCountOppnents"));
		history.setKillCountMyGang(toLong(e, "killCountMyGang"));
		history.setKillCountOppnents(toLong(e, "killCountOppnents"));
		return history;
	}
}
