package com.zenlenix.nationsatwar.activities;

import android.app.Application;
import android.view.View;

import com.melviren.roleplayinggame.bl.Sync;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.SyncInfo;
import com.melviren.roleplayinggame.dao.UserData;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.Views.RefillDialog;
import com.zenlenix.nationsatwar.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.GameServer;

import static com.zenlenix.nationsatwar.host.Host.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Fights, hitlist, watch list and profile from DashBoard against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CombatTest {

    // The soldiers GameState.seed makes first: Germany (1) Hans (level 3), Fritz (5); UK (2) Tommy (2), Nigel (4);
    // USA (3) Joe (3), Mike (5); China (4) Li (2), Zhang (4).
    private static final String HANS = "1001", FRITZ = "1002", TOMMY = "1003", MIKE = "1006", JOE = "1005";

    private GameServer server;
    private final Host host = new Host();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        host.close();
        server.stop();
    }


    /** A sync delta for the player, as the client sends it (stats as XMLSyncRequestBuilder names them). */
    static String sync(String gangId, String stats) throws Exception {
        String xml = "<GangWars><SyncStats><gangId>" + gangId + "</gangId><syncId>" + Math.random() + "</syncId>"
                + stats + "</SyncStats></GangWars>";
        return call("gw_syncRequest.aspx", "syncRequestXML", URLEncoder.encode(xml, "UTF-8"), "imeiNumber", "x");
    }

    /** A registered player in a nation, made on another device; its login is kept on this one. Returns its id. */
    private String seed(String name, int armyId, boolean tutorial) throws Exception {
        Matcher m = Pattern.compile("<id>(\\d+)</id>").matcher(call("login.aspx", "imeiNumber", "dev-" + name));
        assertTrue(m.find());
        String id = m.group(1);
        call("joinArmy.aspx", "gangId", id, "armyId", "" + armyId);
        String email = name.toLowerCase() + "@example.org";
        call("registerUser.aspx", "gangId", id, "name", name, "eid", email, "password", StartFlowTest.PASSWORD,
                "Istutorial", tutorial ? "True" : "False");
        UserData.SaveEmailSettings(app, "md_userdata", email);
        UserData.SavePasswordSettings(app, "md_userdata", StartFlowTest.PASSWORD);
        return id;
    }

    private String string(int id) {
        return app.getString(id);
    }

    /** The tutorial's fight step as DashBoard leads it: the nation choice, a fight, its result, then the next step. */
    @Test
    public void tutorialFightStepLeadsToTheChief() throws Exception {
        String id = seed("Rookie", 3, true);
        sync(id, "<numberOfJobs>1</numberOfJobs>"); // the jobs step done
        StartFlowTest.launchPastTheDailySpin(host);
        assertTrue(host.current() instanceof DashBoard);
        CoreConstants.GANG_INFO.setWeaponPurchasedForTutorial(true); // the weapons step done
        host.tap("btnStartJob");
        assertEquals(SelectNationToFight.class, host.current().getClass());
        host.tap("btn_Go");
        assertEquals(Fight.class, host.current().getClass());
        host.tap("#1030"); // the first fighter's Fight
        host.waitFor(5000); // the fight animation, then the result
        assertEquals("You Lost...", host.text("txt_result")); // attack 5 against defence 12
        host.tap("btnOk");
        host.tap("btnBack");
        assertEquals(DashBoard.class, host.current().getClass());
        assertEquals(string(R.string.txt_godfather_h), host.text("lblStartJob"));
        host.tap("btnStartJob");
        assertEquals(GodfatherNew.class, host.current().getClass());
    }

    /** SelectNationToFight: the nation we are beating, the one beating us, any; the stat boxes lead on. */
    @Test
    public void selectNationToFightOpensFightOnTheChosenNation() throws Exception {
        seed("Briton", 2, false); // UK (59 + 10) beats China (59) and is beaten by Germany (71)
        StartFlowTest.launchPastTheDailySpin(host);
        String[][] choices = {{"btn_Go_Fight", "Li Wei"}, {"btnGoDefend", "Hans Krieger"}, {"btn_Go", "Hans Krieger"}};
        for (String[] choice : choices) {
            host.tap("btnFight");
            assertEquals(SelectNationToFight.class, host.current().getClass());
            host.tap(choice[0]);
            assertEquals(Fight.class, host.current().getClass());
            assertEquals(choice[1], host.text("txtFighterName")); // the first of the list
            assertEquals(choice[0].equals("btn_Go"), host.find("Li Wei") != null && host.find("Hans Krieger") != null);
            host.tap("btnBack");
        }
        host.tap("btnFight");
        host.tap("ExperienceBox");
        assertEquals(GangInfoDialog.class, host.current().getClass());
        assertEquals("Briton", host.text("txtGangName"));
    }

    /** Taps the button of the list row that shows the name (a fighter, rival, bounty or watched gang). */
    private void tapRow(String name, int buttonId) {
        View row = host.find(name);
        while (row.findViewById(buttonId) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(buttonId).performClick();
        host.waitFor(1500);
    }

    /** Fight: the fighters and rivals, a bounty from a row, a fight, a rival hit, the power-up settings saved. */
    @Test
    public void fightListsFightersAndRivalsAndActsOnThem() throws Exception {
        String id = seed("Yankee", 3, false);
        sync(id, "<cashInHand>10000</cashInHand>");
        call("doFights.aspx", "gangId", HANS, "targetId", id); // Hans (attack 16) beats us (defence 5): a rival
        StartFlowTest.launchPastTheDailySpin(host);
        assertEquals(9450, CoreConstants.GANG_INFO.getCashInHand(), 0); // a tenth of 10500 went to Hans
        host.tap("btnFight");
        host.tap("btn_Go");
        assertEquals("Hans Krieger", host.text("txtFighterName"));

        host.tap("#1010"); // the bounty on Hans is the cash he holds
        assertEquals(app.getString(R.string.msg_add_to_hitlist, "Hans Krieger", "$1,350"), host.text("message"));
        host.tap("Yes");
        assertEquals(app.getString(R.string.msg_added_to_hitlist, "Hans Krieger"), host.text("message"));
        host.tap("OK");
        assertEquals(8100, CoreConstants.GANG_INFO.getCashInHand(), 0);

        host.tap("#1030");
        host.waitFor(5000);
        assertEquals("You Lost...", host.text("txt_result"));
        assertEquals("-17", host.text("txtMyHealth")); // 10 + 12 - 5
        assertEquals(null, host.find("Weapon 1")); // no weapon images: the slots are hidden
        host.tap("btnOk");
        assertEquals(Fight.class, host.current().getClass());

        host.tap("tabRivals");
        assertEquals("3", host.text("txtHitCountValue"));
        tapRow("Hans Krieger", 1040);
        host.waitFor(5000);
        assertEquals("You Lost...", host.text("txt_result"));
        host.tap("btnOk");

        assertTrue(host.tap("pu_checkbox"));
        assertEquals("Change only effective by pressing the save button", host.toast());
        host.tap("btn_save");
        assertTrue(call("getGangDetails.aspx", "gangId", id).contains("<powerUpEnable>true</powerUpEnable>"));
    }

    /** Leaves the screen (through its dialog's button if one holds it) back to DashBoard. */
    private void toDashBoard() {
        for (int i = 0; i < 4 && !(host.current() instanceof DashBoard); i++) {
            if (host.dialog() == null || !host.tap("button1")) {
                host.back();
            }
        }
        assertTrue(host.current() instanceof DashBoard);
    }

    /** Opens Fight on every nation from DashBoard. */
    private void openFight() {
        host.tap("btnFight");
        host.tap("btn_Go");
        assertEquals(Fight.class, host.current().getClass());
    }

    /**
     * FightActions' rules: a kill and a hospitalised target are kept and refused next time (here, and by the
     * server on a new list); a bounty beyond one's cash offers more; no stamina or health opens the refill.
     */
    @Test
    public void fightActionsRefuseHospitalisedAndDeadTargetsAndSendToRefills() throws Exception {
        String id = seed("Gunner", 3, false);
        sync(id, "<weapons><weapon><Id>6</Id><count>7</count></weapon></weapons>"); // 7 tanks: attack 103
        StartFlowTest.launchPastTheDailySpin(host);
        openFight();
        host.tap("#1030"); // Hans, defence 12: 10 + 91 damage kills him
        host.waitFor(5000);
        assertEquals("You Won !!!", host.text("txt_result"));
        assertEquals(string(R.string.msg_fight_and_killed), host.text("txtExtraResult"));
        host.tap("btnOk");
        host.tap("#1030");
        assertEquals(app.getString(R.string.msg_fighter_dead, string(R.string.txt_fight), "Hans Krieger"),
                host.text("message"));
        host.tap("OK");
        tapRow("Fritz Adler", 1030); // defence 19: 94 damage leaves him 6, in hospital
        host.waitFor(5000);
        assertEquals(app.getString(R.string.msg_fight_and_hospitalized, "Fritz Adler"), host.text("txtExtraResult"));
        host.tap("btnOk");
        tapRow("Fritz Adler", 1030);
        assertEquals(app.getString(R.string.msg_fighter_hospitalized, string(R.string.txt_fight), "Fritz Adler"),
                host.text("message"));
        host.tap("OK");
        host.tap("btnBack");
        openFight(); // a new list knows nothing of him: the server refuses
        tapRow("Fritz Adler", 1030);
        host.waitFor(5000);
        assertEquals("Fritz Adler is in hospital", host.text("message"));
        host.tap("OK");

        tapRow("Tommy Atkins", 1010); // his bounty, the 200 he holds, from our 580 (500, a tenth of Hans's and Fritz's)
        host.tap("Yes");
        assertEquals(app.getString(R.string.msg_added_to_hitlist, "Tommy Atkins"), host.text("message"));
        assertEquals(380, CoreConstants.GANG_INFO.getCashInHand(), 0);
        host.tap("OK");
        tapRow("Otto Berger", 1010); // the veteran's bounty (50000) is more than our 380
        host.tap("Yes");
        assertEquals("You don't have that much cash.", host.text("message"));
        host.tap("Get More");
        assertEquals(GodfatherNew.class, host.current().getClass());
        toDashBoard();

        CoreConstants.GANG_INFO.setCurrentStamina(0); // as a sync would leave it
        openFight();
        host.tap("#1030");
        assertTrue(host.dialog() instanceof RefillDialog);
        host.tap("btn_dismiss");
        assertEquals(Fight.class, host.current().getClass());
        CoreConstants.GANG_INFO.setCurrentStamina(3);
        CoreConstants.GANG_INFO.setCurrentHealth(19);
        host.tap("#1030");
        assertTrue(host.dialog() instanceof RefillDialog);
        host.tap("btnRefillHospital");
        assertEquals(Doctor.class, host.current().getClass());
    }

    /** Hitlist: the bounties; an attack that kills its target wins the bounty; one's own death is told; refresh. */
    @Test
    public void hitlistAttackWinsTheBountyOnAKill() throws Exception {
        String id = seed("Hunter", 4, false);
        sync(JOE, "<cashInHand>200</cashInHand>");
        call("addToHitlist.aspx", "gangId", JOE, "targetId", FRITZ); // 500, all Fritz holds
        call("addToHitlist.aspx", "gangId", "1008", "targetId", "1004"); // Zhang on Nigel: 400
        StartFlowTest.launchPastTheDailySpin(host);
        host.tap("btnHitlist");
        assertEquals(Hitlist.class, host.current().getClass());
        host.tap("btn_ok"); // the hitlist tutorial's message
        assertEquals("Otto Berger", host.text("txtPayerName")); // the veteran's bounty on Mike comes first

        sync(id, "<weapons><weapon><Id>6</Id><count>10</count></weapon></weapons>");
        tapRow("Mike Stone", 1010); // attack 145: a kill (until the first, only the first row can be attacked)
        assertEquals("You Won !!!", host.text("txt_result"));
        assertEquals(string(R.string.msg_fight_and_killed), host.text("txtExtraResult"));
        assertEquals(string(R.string.msg_bounty_won), host.text("txtbounty"));
        host.tap("btnOk"); // the list is loaded again: Mike is off it
        assertEquals(null, host.find("Mike Stone"));
        // 500, a tenth of Mike's 500 and the veteran's bounty on him (500)
        assertTrue(call("getGangDetails.aspx", "gangId", id).contains("<cashInHand>1050</cashInHand>"));
        assertEquals(1, CoreConstants.GANG_INFO.getBountykills());

        sync(id, "<currentHealth>22</currentHealth><weapons><weapon><Id>6</Id><count>-10</count></weapon></weapons>");
        tapRow("Nigel Hart", 1010); // defence 17 against attack 5: 22 damage, all our health
        assertEquals("You Lost...", host.text("txt_result"));
        assertEquals(string(R.string.msg_user_died), host.text("txtExtraResult"));
        assertEquals(string(R.string.msg_bounty_msg), host.text("txtbounty"));
        host.tap("btnOk");

        call("addToHitlist.aspx", "gangId", TOMMY, "targetId", "1007"); // Tommy on Li Wei
        sync(HANS, "<cashInHand>5000</cashInHand>");
        call("addToHitlist.aspx", "gangId", HANS, "targetId", MIKE); // a new bounty on the one we killed
        host.tap("btnRefreshHitList");
        assertTrue(host.find("Li Wei") != null && host.find("Nigel Hart") != null);
        tapRow("Mike Stone", 1010);
        assertEquals(string(R.string.msg_fighter_killed), host.text("message"));

        host.close(); // the process was made again while the hitlist showed: no game state, no screen under it
        host.settle(); // what the closed screens still had in flight
        CoreConstants.GANG_INFO = null;
        host.launch(Hitlist.class);
        assertTrue(!(host.current() instanceof Hitlist)); // the game starts again, with no load failure shown
    }

    /** MyGang's suicide attack: none held leads to the shop, whose attackers then kill a watched enemy. */
    @Test
    public void suicideAttackersBoughtInTheShopKillAWatchedEnemy() throws Exception {
        String id = seed("Bomber", 3, false);
        sync(id, "<experiencePoints>100</experiencePoints>"); // level 4: 3 + 2 respect points
        call("addToWatchList.aspx", "gangId", id, "friendCode", "FC" + FRITZ);
        StartFlowTest.launchPastTheDailySpin(host);
        host.tap("btnMyGang");
        tapRow("Fritz Adler", 14010);
        host.tap("btn_suicide");
        host.tap("Yes");
        assertEquals(GodfatherNew.class, host.current().getClass());
        host.tap("Power-ups");
        host.tap("3 suicide attackers");
        host.tap("OK");
        assertEquals(3, CoreConstants.GANG_INFO.getSuicideAttackers());
        host.tap("btnBack");
        host.tap("btnMyGang");
        tapRow("Fritz Adler", 14010);
        host.tap("btn_suicide");
        host.waitFor(3000);
        assertEquals(2, CoreConstants.GANG_INFO.getSuicideAttackers()); // as the reply gives it
        assertTrue(call("login.aspx", "eid", "bomber@example.org", "password", StartFlowTest.PASSWORD)
                .contains("<suicideAttackers>2</suicideAttackers>"));
        assertTrue(call("getGangDetails.aspx", "gangId", FRITZ).contains("<currentHealth>0</currentHealth>"));
    }

    /** A server that suggests a mercenary after each fight: the suggestion follows the result; Get buys it for respect points. */
    @Test
    public void mercenarySuggestedAfterAFightIsBoughtForRespectPoints() throws Exception {
        server.stop();
        String frequency = System.getProperty("server.mercFrequency");
        System.setProperty("server.mercFrequency", "1");
        try {
            startServer();
        } finally {
            System.setProperty("server.mercFrequency", frequency == null ? "0" : frequency);
        }
        String id = seed("Hirer", 3, false);
        sync(id, "<experiencePoints>10000</experiencePoints>"); // level 40: 3 + 20 respect points
        StartFlowTest.launchPastTheDailySpin(host);
        openFight();
        host.tap("#1030");
        host.waitFor(5000);
        host.tap("btnOk");
        assertEquals("Mercenary Sniper", host.text("textViewWeaponName"));
        assertEquals("12 RP", host.text("txtDiscountPrice"));
        host.tap("btnGet");
        assertEquals("The item has been added to your gang.", host.text("message"));
        host.tap("OK");
        String login = call("login.aspx", "eid", "hirer@example.org", "password", StartFlowTest.PASSWORD);
        assertTrue(login.contains("<respectPoints>11</respectPoints>"));
        assertTrue(login.contains("<name>Mercenary Sniper</name><type>16</type><categoryId>16</categoryId>"
                + "<attack>9</attack><defense>6</defense><count>1</count>"));
        host.tap("imageViewClose");
        assertEquals(Fight.class, host.current().getClass());
    }

    /** MyGang, the watch list: add by friend code, details, message, punch, fight, bounty, respect points, remove. */
    @Test
    public void watchListAddsActsOnAndRemovesMembers() throws Exception {
        String id = seed("Watcher", 3, false);
        sync(id, "<cashInHand>10000</cashInHand><experiencePoints>100</experiencePoints>"); // level 4: 3 + 2 respect points
        StartFlowTest.launchPastTheDailySpin(host);
        host.tap("btnMyGang");
        assertEquals(MyGang.class, host.current().getClass());
        host.tap("btnAddToWL");
        host.tap("btnAddByFC");
        assertEquals(string(R.string.msg_enter_fricode_wl), host.text("message"));
        host.tap("OK");
        host.type("edtFriendCode_WL", CoreConstants.GANG_INFO.getFriendCode());
        host.tap("btnAddByFC");
        assertEquals(string(R.string.msg_own_fricode), host.text("message"));
        host.tap("OK");
        host.type("edtFriendCode_WL", "FC999");
        host.tap("btnAddByFC");
        assertEquals("No soldier has the friend code FC999", host.text("message"));
        host.tap("OK");
        host.tap("btnAddToWL");
        host.type("edtFriendCode_WL", "FC" + FRITZ);
        host.tap("btnAddByFC");
        tapRow("Fritz Adler", 14010);

        host.tap("btnDetails_WL");
        assertEquals(GangInfoDialog.class, host.current().getClass());
        assertEquals("Fritz Adler", host.text("txtGangName"));
        host.tap("btnClose");
        host.tap("btnMessage_WL");
        assertEquals(PostMessage.class, host.current().getClass());
        host.back();

        host.tap("btnPunch_WL");
        assertEquals(app.getString(R.string.msg_punched, "Fritz Adler"), host.text("message"));
        host.tap("OK");
        host.tap("btnFight_WL"); // a fight back: attack 5 against defence 19
        host.waitFor(5000);
        assertEquals("You Lost...", host.text("txt_result"));
        host.tap("btnOk");
        host.tap("btn_suicide"); // no suicide attackers: the offer to get some
        assertEquals(string(R.string.no_suicider_exists_text), host.text("message"));
        host.tap("No");
        host.tap("btnAddToHitlist_WL"); // the bounty is all the cash Fritz holds: 5000 and our 10% (1050)
        host.tap("Yes");
        assertEquals(app.getString(R.string.msg_added_to_hitlist, "Fritz Adler"), host.text("message"));
        host.tap("OK");
        assertEquals(MyGang.class, host.current().getClass());

        host.tap("btnTransferRespectPoint");
        assertEquals(TransferRespectPoints.class, host.current().getClass());
        String[][] wrong = {{"", "Please enter respect point!"}, {"abc", "Please enter the correct value"},
                {"0", "Respect point should be at least one!"},
                {"6", "Respect points cannot be greater than total respect points"}};
        for (String[] w : wrong) {
            host.type("edtRespectPoint", w[0]);
            host.tap("btnTransfer");
            assertEquals(w[1], host.text("message"));
            host.tap("OK");
        }
        host.type("edtRespectPoint", "5");
        host.tap("btnTransfer");
        assertEquals(MyGang.class, host.current().getClass());
        assertEquals(0, CoreConstants.GANG_INFO.getRespectPoints());
        assertTrue(call("getGangDetails.aspx", "gangId", FRITZ).contains("<respectPoints>8</respectPoints>")); // 3 of his own

        host.tap("btnRemove_WL");
        assertEquals(null, host.find("Fritz Adler"));
        host.tap("btnAddToWL");
        host.type("edtFriendCode_WL", "FC" + JOE); // a soldier of our own nation
        host.tap("btnAddByFC");
        tapRow("Joe Walker", 14010);
        host.tap("btnFight_WL");
        assertEquals(string(R.string.msg_own_soldier), host.text("message"));
    }

    /** GangInfoDialog, the profile: the stats, on to UpgradeSP with skill points, reset the account and start again. */
    @Test
    public void profileShowsTheStatsAndResetStartsAgain() throws Exception {
        String id = seed("Elder", 3, false);
        sync(id, "<experiencePoints>25</experiencePoints>"); // level 2: 2 skill points
        call("doFights.aspx", "gangId", id, "targetId", HANS); // lost
        StartFlowTest.launchPastTheDailySpin(host);
        host.tap("btnMyStats");
        assertEquals(GangInfoDialog.class, host.current().getClass());
        assertEquals("Elder", host.text("txtGangName"));
        assertEquals("1", host.text("txtLost"));
        assertEquals("2", host.text("txtLevel"));
        host.tap("btnUpgradeSP");
        assertEquals(UpgradeSP.class, host.current().getClass());
        toDashBoard();

        host.tap("btnMyStats");
        host.tap("btnResetAccount");
        host.tap(string(R.string.txt_reset));
        assertEquals(DashBoard.class, host.current().getClass());
        assertEquals(string(R.string.msg_account_reset), host.text("message"));
        host.tap(string(R.string.txt_quit));
        assertEquals(null, host.current());

        StartFlowTest.launchPastTheDailySpin(host); // start again
        assertEquals("1", host.text("txtLevel"));
        host.tap("btnMyStats");
        assertEquals("0", host.text("txtLost"));
    }

    /**
     * The app learns a fight's cost only from the next sync, which still sends its old health and stamina:
     * the sync answers them less the fight, with the fight counted; with no stamina left the server refuses.
     */
    @Test
    public void syncAfterFightsKeepsTheirCostAndNoStaminaIsRefused() throws Exception {
        XMLResponseParser.getLoginResponse(call("login.aspx", "imeiNumber", "sync-fighter"));
        String id = "" + CoreConstants.GANG_INFO.getId();
        call("joinArmy.aspx", "gangId", id, "armyId", "2");
        CoreConstants.DB_NAME = CoreConstants.GamesNames.WORLD_WAR; // as StartGame sets it
        call("doFights.aspx", "gangId", id, "targetId", HANS); // lost: 10 + 12 - 5 damage
        SyncInfo delta = new SyncInfo();
        delta.setIsChanged(true);
        delta.setCurrentHealth(CoreConstants.GANG_INFO.getCurrentHealth()); // 100, as before the fight
        delta.setCurrentStamina(CoreConstants.GANG_INFO.getCurrentStamina());
        CoreConstants.SYNCDATA = delta;
        assertTrue(Sync.syncDataToServer("gw_syncRequest.aspx", "sync-fighter"));
        assertEquals(83, CoreConstants.GANG_INFO.getCurrentHealth());
        assertEquals(4, CoreConstants.GANG_INFO.getCurrentStamina());
        assertEquals(1, CoreConstants.GANG_INFO.getFightsLost());
        for (int i = 0; i < 4; i++) {
            call("punchOnFace.aspx", "gangId", id, "targetId", HANS);
        }
        HashMap<String, String> refused = XMLResponseParser.getFightAttackResultWorldWar(
                call("doFights.aspx", "gangId", id, "targetId", HANS), true);
        assertEquals("failure", refused.get("status"));
        assertEquals("You don't have enough stamina", refused.get("result"));
    }
}
