/*
 * Pins down how XMLResponseParser reads server XML replies. Most tests wrap a body in a Response
 * root through reply or failure, call one static parser and check both the returned value (a
 * status string, String array, list or map) and the static CoreConstants fields the parser fills
 * as a side effect. Because parsers write into shared static state such as GANG_INFO, setUp resets
 * that state before each test so results do not depend on test order. Replies that cannot be read
 * end in the checked GWException.
 */
package com.melviren.roleplayinggame.bl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.melviren.roleplayinggame.bo.GangGroup;
import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.bo.PropertyInfo;
import com.melviren.roleplayinggame.bo.SyncResponseInfo;
import com.melviren.roleplayinggame.bo.UnderWorldArmy;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Enums;

/**
 * The rules of the reply convention (stubs/server/REPLIES.md) as XMLResponseParser holds them.
 */
public class XMLResponseParserTest {

	/**
	 * Success status fragment, placed in front of each body a test passes to reply.
	 */
	private static final String OK = "<Status>success</Status>";

	private static String reply(String body) {
		return "<Response>" + body + "</Response>";
	}

	/**
	 * A failure status plus the given Message text, the form the parsers turn into their error
	 * result.
	 */
	private static String failure(String message) {
		return reply("<Status>failure</Status><Message>" + message + "</Message>");
	}

	@Before
	public void setUp() {
		// A gang with id 7 and an empty army gives parsers that update GANG_INFO a non-null
		// target, army included.
		GangInfo gang = new GangInfo();
		gang.setId(7);
		gang.setMyArmy(new UnderWorldArmy());
		CoreConstants.GANG_INFO = gang;
		// restart and POWER_UP_PACKS are reset because the sync parser sets them; without this an
		// earlier test could leave restart true.
		CoreConstants.restart = false;
		CoreConstants.POWER_UP_PACKS = null;
	}

	// success and failure replies ----------------------------------------------------------------

	@Test
	public void statusRepliesGiveSuccessOrTheErrorText() throws GWException {
		// forgetPassword returns the status text on success and the Message text on failure.
		assertEquals("success", XMLResponseParser.forgetPassword(reply(OK)));
		assertEquals("Unknown e-mail", XMLResponseParser.forgetPassword(failure("Unknown e-mail")));
		// no message: "" lets the screen show its own failure text
		assertEquals("", XMLResponseParser.recruitUser(reply("<Status>failure</Status>"), true));
		// a reply without <Status> is a failure
		assertEquals("why", XMLResponseParser.ParseJoinArmyXML(reply("<Message>why</Message>")));
	}

	@Test
	public void emptyMeansSuccessWhereTheCallersSaySo() throws GWException {
		// Here success is "" rather than "success", and the reply's weaponsProduceTime (90) is
		// copied into CoreConstants.WEAPONS_PRODUCE_TIME.
		assertEquals("", XMLResponseParser.produceWeaponsResponse(reply(OK + "<weaponsProduceTime>90</weaponsProduceTime>")));
		assertEquals(90, CoreConstants.WEAPONS_PRODUCE_TIME);
		assertEquals("Factory busy", XMLResponseParser.produceWeaponsResponse(failure("Factory busy")));
		// a failure never reads as success, even without a message
		assertEquals("failure", XMLResponseParser.getWeaponsList(reply("<Status>failure</Status>")));
	}

	@Test
	public void statusArraysHoldStatusAndMessage() throws GWException {
		// registration returns {status, message}; blockUser with no Message fills the second slot
		// with "" rather than null.
		assertArrayEquals(new String[] { "success", "Welcome!" },
				XMLResponseParser.registration(reply(OK + "<Message>Welcome!</Message>")));
		assertArrayEquals(new String[] { "failure", "duplicate_name" },
				XMLResponseParser.registration(failure("duplicate_name")));
		assertArrayEquals(new String[] { "success", "" }, XMLResponseParser.blockUser(reply(OK)));
	}

	@Test
	public void listsOfStringsKeepTheCallersIndexes() throws GWException {
		// Index 0 is the status and index 1 the balance as a numeric string; the add call checks
		// that the returned list accepts new entries.
		List<String> bank = XMLResponseParser.getBankInfo(reply(OK + "<bankBalance>1500.5</bankBalance>"));
		assertEquals("success", bank.get(0));
		assertEquals(1500.5, Double.parseDouble(bank.get(1)), 0);
		bank.add("mutable");

		// On a successful deposit (type 1) the list has three entries: status, balance and cash in
		// hand. On a refusal it holds only the Message, at index 0.
		List<String> deposit = XMLResponseParser.getTransactionResult(
				reply(OK + "<bankBalance>200</bankBalance><cashInHand>50</cashInHand>"), (byte) 1);
		assertEquals(3, deposit.size());
		assertEquals(50, Double.parseDouble(deposit.get(2)), 0);

		List<String> refused = XMLResponseParser.getTransactionResult(failure("Not enough cash"), (byte) 2);
		assertEquals(1, refused.size());
		assertEquals("Not enough cash", refused.get(0));
	}

	// lists --------------------------------------------------------------------------------------

	@Test
	public void listsAreRepeatedElementsNamedAfterTheBo() throws GWException {
		// Each UnderWorldArmy element becomes one list entry and its nested ArmyIncentives
		// elements become its incentives list. The second army, with no armyIncentives element,
		// gets an empty list rather than null.
		List<UnderWorldArmy> armies = XMLResponseParser.getArmiesList(reply(OK
				+ "<UnderWorldArmy><armyId>1</armyId><armyName>North</armyName><active>true</active>"
				+ "<armyIncentives><ArmyIncentives><name>Cash</name><value>5%</value></ArmyIncentives>"
				+ "<ArmyIncentives><name>XP</name><value>2%</value></ArmyIncentives></armyIncentives>"
				+ "</UnderWorldArmy>"
				+ "<UnderWorldArmy><armyId>2</armyId><armyName>South</armyName></UnderWorldArmy>"));
		assertEquals(2, armies.size());
		assertEquals("North", armies.get(0).getArmyName());
		assertTrue(armies.get(0).isActive());
		assertEquals(2, armies.get(0).getArmyIncentives().size());
		assertEquals("2%", armies.get(0).getArmyIncentives().get(1).getValue());
		assertEquals(2, armies.get(1).getArmyId());
		assertEquals(0, armies.get(1).getArmyIncentives().size());

		// A reply with only a status gives an empty list.
		assertEquals(0, XMLResponseParser.getInvitations(reply(OK)).size());
	}

	@Test
	public void sideEffectListsFillCoreConstants() throws GWException {
		// The weapons parser groups WeaponInfo elements under their parent element's name as keys
		// of CoreConstants.WEAPONS; the empty medals element still yields an empty list.
		String weapons = reply(OK
				+ "<weapons><WeaponInfo><id>1</id><name>Knife</name><type>0</type><attack>3</attack></WeaponInfo></weapons>"
				+ "<armor><WeaponInfo><id>2</id><type>1</type></WeaponInfo><WeaponInfo><id>3</id><type>1</type></WeaponInfo></armor>"
				+ "<medals/>");
		assertEquals("", XMLResponseParser.getWeaponsList(weapons));
		assertEquals(1, CoreConstants.WEAPONS.get("weapons").size());
		assertEquals(3, CoreConstants.WEAPONS.get("weapons").get(0).getAttack());
		assertEquals(2, CoreConstants.WEAPONS.get("armor").size());
		assertEquals(0, CoreConstants.WEAPONS.get("medals").size());
		// GANG_INFO's weapons list gets all three parsed items, 1 weapon plus 2 armor, since
		// medals has none.
		assertEquals(3, CoreConstants.GANG_INFO.getWeaponsList().size());

		// The type text FACTORIES maps to the PropertyType constant of that name, and the result
		// lands in CoreConstants.PROPERTIES.
		assertEquals("success", XMLResponseParser.getPropertiesList(reply(OK
				+ "<PropertyInfo><id>4</id><type>FACTORIES</type><income>12.5</income></PropertyInfo>")));
		assertSame(PropertyInfo.PropertyType.FACTORIES, CoreConstants.PROPERTIES.get(0).getType());
		assertEquals(12.5, CoreConstants.PROPERTIES.get(0).getIncome(), 0);

		List<GangInfo> members = XMLResponseParser.getMyGangMembers(reply(OK
				+ "<hasMore>true</hasMore><GangInfo><id>9</id><name>Ann</name><level>4</level></GangInfo>"));
		// hasMore is copied to CoreConstants.HAS_MORE_MEMBERS, and a member sent without myArmy
		// still gets an army, with id 0.
		assertTrue(CoreConstants.HAS_MORE_MEMBERS);
		assertEquals("Ann", members.get(0).getName());
		assertEquals(0, members.get(0).getMyArmy().getArmyId());
	}

	@Test
	public void aPartialGangGroupReplyReplacesOnlyItsLists() throws GWException {
		// The first visit (mode 0) stores the group in CoreConstants.GANGGROUP; its name comes
		// back upper-cased, Wolves as WOLVES.
		XMLResponseParser.visitGangGroups(reply(OK + "<GangGroup><id>3</id><name>Wolves</name>"
				+ "<membersListGw1><GangInfo><id>1</id></GangInfo></membersListGw1>"
				+ "<messagesList><GangMessageInfo><message>hi</message></GangMessageInfo></messagesList>"
				+ "</GangGroup>"), 0);
		GangGroup group = CoreConstants.GANGGROUP;
		assertEquals("WOLVES", group.getName());

		// The second reply (mode 1) carries only messages. The same group object is updated, its
		// name and one-member list stay, and its messages list is replaced by the two new ones.
		String[] status = XMLResponseParser.visitGangGroups(reply(OK + "<GangGroup><id>3</id>"
				+ "<messagesList><GangMessageInfo><message>a</message></GangMessageInfo>"
				+ "<GangMessageInfo><message>b</message></GangMessageInfo></messagesList></GangGroup>"), 1);
		assertEquals("success", status[0]);
		assertSame(group, CoreConstants.GANGGROUP);
		assertEquals("WOLVES", group.getName());
		assertEquals(1, group.getMembersListGw1().size());
		assertEquals("b", group.getMessagesList().get(1).getMessage());
	}

	// <Exception> --------------------------------------------------------------------------------

	@Test
	public void anExceptionElementIsAFailureCarryingItsText() throws GWException {
		// An Exception element counts as a failure whose text is the exception text, in whatever
		// form the parser returns: a string, a status array, a thrown GWException or a result map.
		String exception = reply("<Exception>Timeout expired</Exception>");
		assertEquals("Timeout expired", XMLResponseParser.forgetPassword(exception));
		assertArrayEquals(new String[] { "failure", "Timeout expired" }, XMLResponseParser.getStatus(exception));
		// even beside a success status
		assertEquals("Timeout expired",
				XMLResponseParser.sendFreeGift(reply(OK + "<Exception>Timeout expired</Exception>")));
		// A list parser has no error string to return, so getGameLeaders throws GWException with
		// the text as its message.
		try {
			XMLResponseParser.getGameLeaders(exception, null, Enums.Leaders.GameLevel);
			fail("a list reply holding <Exception> must throw");
		} catch (GWException e) {
			assertEquals("Timeout expired", e.getMessage());
		}
		HashMap<String, String> fight = XMLResponseParser.getFightAttackResultWorldWar(exception, true);
		assertEquals("failure", fight.get("status"));
		assertEquals("Timeout expired", fight.get("result"));
	}

	@Test
	public void resultMapsAreKeyedByElementName() throws GWException {
		// Each child element of the reply becomes a map entry keyed by its element name, with the
		// status under "status"; values stay strings.
		HashMap<String, String> fight = XMLResponseParser.getFightAttackResultWorldWar(reply(OK
				+ "<result>won</result><experienceGained>12</experienceGained><targetStatus>1</targetStatus>"), true);
		assertEquals("success", fight.get("status"));
		assertEquals("won", fight.get("result"));
		assertEquals(12, Integer.parseInt(fight.get("experienceGained")));
		// the player's stats after the fight go into GANG_INFO
		XMLResponseParser.getFightAttackResultWorldWar(reply(OK + "<result>lost</result><cashInHand>468</cashInHand>"
				+ "<currentHealth>84</currentHealth><currentStamina>0</currentStamina><respectPoints>4</respectPoints>"), true);
		// The post-fight stats of the second reply are written into GANG_INFO, so cash 468, health
		// 84, stamina 0 and RP 4 replace the earlier values.
		assertEquals(468, CoreConstants.GANG_INFO.getCashInHand(), 0);
		assertEquals(84, CoreConstants.GANG_INFO.getCurrentHealth());
		assertEquals(0, CoreConstants.GANG_INFO.getCurrentStamina());
		assertEquals(4, CoreConstants.GANG_INFO.getRespectPoints());

		// On failure the Message text goes under the "result" key.
		HashMap<String, String> cash = XMLResponseParser.addToHistlistResult(failure("You don't have that much cash."));
		assertEquals("You don't have that much cash.", cash.get("result"));

		// The key is the element name exactly as the server spells it, bankBanlance; currentHealth
		// also updates GANG_INFO.
		HashMap<String, String> heal = XMLResponseParser.healCharacter(reply(OK
				+ "<bankBanlance>80</bankBanlance><currentHealth>100</currentHealth>"));
		assertEquals("80", heal.get("bankBanlance"));
		assertEquals(100, CoreConstants.GANG_INFO.getCurrentHealth());
		// getDoctorInfo puts its failure text under "reason" instead.
		assertEquals("No one is hurt", XMLResponseParser.getDoctorInfo(failure("No one is hurt")).get("reason"));
	}

	// missing elements and unreadable replies ----------------------------------------------------

	@Test
	public void aMissingElementLeavesTheDefault() throws GWException {
		// With bankBalance absent, index 1 still holds a number, which parses to 0.
		List<String> bank = XMLResponseParser.getBankInfo(reply(OK));
		assertEquals(0, Double.parseDouble(bank.get(1)), 0);
		// A missing healingAmount is mapped as "0", and the unreadable bountyAmount x reads as 0
		// rather than throwing.
		assertEquals("0", XMLResponseParser.getDoctorInfo(reply(OK)).get("healingAmount"));
		assertEquals(0, XMLResponseParser.getBountyAmount(reply(OK + "<bountyAmount>x</bountyAmount>")), 0);
		// A GangInfo sent without tutorilaComplete reads as not complete.
		assertFalse(XMLResponseParser.getMyGangMembersDetail(reply(OK + "<GangInfo><id>5</id></GangInfo>"))
				.isTutorilaComplete());
		// parseUserOptions returns three strings even when only optNotice is sent, with "" in the
		// last slot.
		String[] options = XMLResponseParser.parseUserOptions(reply(OK + "<optNotice>true</optNotice>"));
		assertEquals(3, options.length);
		assertEquals("", options[2]);
		// Without any offer elements the bundle-offer parser returns null, not an empty list.
		assertNull(XMLResponseParser.parseTimeBasedBundleOffers(reply(OK)));
		// ENERGY_FROM_SERVER is set to 5 first so the test shows that availGFOffer, given no
		// energy value, resets it to -1.
		CoreConstants.ENERGY_FROM_SERVER = 5;
		assertEquals("success", XMLResponseParser.availGFOffer(reply(OK), false));
		assertEquals(-1, CoreConstants.ENERGY_FROM_SERVER);
	}

	@Test
	public void emptyOrBrokenRepliesThrowTheCheckedException() {
		// Empty, blank, truncated and non-XML text each throw GWException carrying a non-null
		// message.
		for (String bad : new String[] { "", "   ", "<Response><Status>", "not xml" }) {
			try {
				XMLResponseParser.getEventList(bad);
				fail("no GWException for [" + bad + "]");
			} catch (GWException e) {
				assertNotNull(e.getMessage());
			}
		}
	}

	// login and sync -----------------------------------------------------------------------------

	@Test
	public void theLoginReplyFillsGangInfo() throws GWException {
		// A full login reply: the parser returns {status, welcomeMessage, isUpdateAvailable} and
		// copies the GangInfo fields into CoreConstants.GANG_INFO.
		String[] result = XMLResponseParser.getLoginResponse(reply(OK
				+ "<welcomeMessage>Welcome back</welcomeMessage><isUpdateAvailable>true</isUpdateAvailable>"
				+ "<energyGainTime>5</energyGainTime>"
				+ "<GangInfo><id>42</id><name>Rex</name><level>3</level><experiencePoints>120</experiencePoints>"
				+ "<levelExperience>100</levelExperience><levelMaxExperience>200</levelMaxExperience>"
				+ "<currentEnergy>8</currentEnergy><maxEnergy>10</maxEnergy><energyInterval>5</energyInterval>"
				+ "<energyCounter>70</energyCounter><currentHealth>90</currentHealth><maxHealth>100</maxHealth>"
				+ "<currentStamina>4</currentStamina><maxStamina>5</maxStamina><cashInHand>250.5</cashInHand>"
				+ "<bankBalance>1000</bankBalance><income>30</income><upkeep>10</upkeep><skillPoints>2</skillPoints>"
				+ "<respectPoints>15</respectPoints><attackStrength>6</attackStrength><defenceStrength>7</defenceStrength>"
				+ "<gangSize>3</gangSize><tutorilaComplete>true</tutorilaComplete><numberOfJobs>11</numberOfJobs>"
				+ "<myArmy><armyId>2</armyId><armyName>South</armyName></myArmy></GangInfo>"));
		assertArrayEquals(new String[] { "success", "Welcome back", "true" }, result);
		GangInfo gang = CoreConstants.GANG_INFO;
		assertEquals(42, gang.getId());
		assertEquals("Rex", gang.getName());
		assertEquals(3, gang.getLevel());
		assertEquals(120, gang.getExperiencePoints());
		assertEquals(200, gang.getLevelMaxExperience());
		assertEquals(8, gang.getCurrentEnergy());
		assertEquals(10, gang.getMaxEnergy());
		assertEquals(90, gang.getCurrentHealth());
		assertEquals(5, gang.getMaxStamina());
		assertEquals(250.5, gang.getCashInHand(), 0);
		assertEquals(1000, gang.getBankBalance(), 0);
		assertEquals(15, gang.getRespectPoints());
		assertEquals(6, gang.getAttackStrength());
		assertEquals(7, gang.getDefenceStrength());
		assertTrue(gang.isTutorilaComplete());
		assertEquals(11, gang.getNumberOfJobs());
		assertEquals(2, gang.getMyArmy().getArmyId());
		// The armyId on GangInfo follows myArmy's armyId, 2.
		assertEquals(2, gang.getArmyId());
		// the energy countdown resumes from the counter: 5 min - 70 s
		assertEquals(5, CoreConstants.Timers.ENERGY_GAIN_TIME);
		// The 230 seconds left are split by the timer into 3 minutes and 50 seconds; adding 50 and
		// 60 * 3 gives 230 back.
		assertEquals(230, CoreConstants.Timers.ENERGY_TIMER.getTime(Enums.Time.SECONDS)
				+ 60 * CoreConstants.Timers.ENERGY_TIMER.getTime(Enums.Time.MINUTES));
	}

	@Test
	public void aPlayerWithoutArmyGetsArmyZeroAndAFailedLoginKeepsGangInfo() throws GWException {
		// Without a myArmy element the login still gives GANG_INFO a non-null army, with id 0.
		XMLResponseParser.getLoginResponse(reply(OK + "<GangInfo><id>1</id></GangInfo>"));
		assertNotNull(CoreConstants.GANG_INFO.getMyArmy());
		assertEquals(0, CoreConstants.GANG_INFO.getMyArmy().getArmyId());

		GangInfo before = CoreConstants.GANG_INFO;
		// On failure index 0 holds the Message text instead of the status, index 2 is "false", and
		// GANG_INFO remains the same object.
		String[] result = XMLResponseParser.getLoginResponse(failure("Wrong password"));
		assertEquals("Wrong password", result[0]);
		assertEquals("false", result[2]);
		assertSame(before, CoreConstants.GANG_INFO);
	}

	@Test
	public void theSyncReplyCarriesStatsPacksAndTheRestartRequest() throws GWException {
		// Pack info is keyed by its weaponType as a string ("14"), not by weaponId 8, and restart
		// true sets CoreConstants.restart.
		SyncResponseInfo sync = XMLResponseParser.getSyncResponse(reply(OK
				+ "<cashInHand>99</cashInHand><fightsWon>4</fightsWon><experiencePoints>300</experiencePoints>"
				+ "<powerupPacks><PowerUpPackInfo><weaponId>8</weaponId><weaponType>14</weaponType>"
				+ "<packCount>2</packCount></PowerUpPackInfo></powerupPacks><restart>true</restart>"));
		assertEquals("success", sync.getStatus());
		assertEquals(99, sync.getCashInHand(), 0);
		assertEquals(4, sync.getFightsWon());
		assertEquals(300, sync.getExperiencePoints());
		assertEquals(2, sync.getPowerupPacks().get("14").getPackCount());
		assertTrue(CoreConstants.restart);

		// The refusal gives status failure with the Message as reason, and sets restart back to
		// false although the previous reply had set it true.
		SyncResponseInfo refused = XMLResponseParser.getSyncResponse(failure("Bad delta"));
		assertEquals("failure", refused.getStatus());
		assertEquals("Bad delta", refused.getReason());
		assertFalse(CoreConstants.restart);
	}

	@Test
	public void theEventListIsKeptWithItsGoals() throws GWException {
		// EVENT_INFOLIST starts empty so the size check counts only this reply's single event.
		CoreConstants.EVENT_INFOLIST = new ArrayList<>();
		XMLResponseParser.getEventList(reply(OK + "<EventInfo><id>3</id><name>Rally</name>"
				+ "<remainingTime>600</remainingTime><personalEventGoalsInfo><currentCount>2</currentCount>"
				+ "<milestoneInfoList><MilestoneInfo><id>1</id><requiredCount>5</requiredCount></MilestoneInfo>"
				+ "</milestoneInfoList></personalEventGoalsInfo></EventInfo>"));
		assertEquals(1, CoreConstants.EVENT_INFOLIST.size());
		assertEquals(600, CoreConstants.EVENT_INFOLIST.get(0).getRemainingTime());
		// A missing globalEventGoalsInfo stays null, while the personal goals and their milestone
		// list (requiredCount 5) are read.
		assertNull(CoreConstants.EVENT_INFOLIST.get(0).getGlobalEventGoalsInfo());
		assertEquals(5, CoreConstants.EVENT_INFOLIST.get(0).getPersonalEventGoalsInfo()
				.getMilestoneInfoList().get(0).getRequiredCount());
	}
}
