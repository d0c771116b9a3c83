/*
 * Robolectric tests that drive the job, training, skill-point and weapon screens through Host and
 * then log in again to check what the local GameServer stored. Each test gets a new server and
 * resets static fields that would otherwise carry over between tests. startAsVeteran seeds a
 * player through StartFlowTest, can apply an XML progress delta with a sync request, and opens
 * DashBoard. After that, taps on widgets by id or text move the game along, and the assertions
 * read back screen text. onServer is called last in each test: it replaces CoreConstants.GANG_INFO
 * with the server's copy of the player, so any check that comes after it sees server values and
 * not local ones.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.Application;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.dao.UserData;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.Views.MessageDialog;
import com.zenlenix.nationsatwar.UI.Views.RefillDialog;
import com.zenlenix.nationsatwar.host.Host;
import com.zenlenix.nationsatwar.preferences.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.HashMap;

import server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The tutorial's job and weapon steps, Jobs, Training, UpgradeSP and Weapons from DashBoard against the
 * game-server stand-in; the local trades reach the server through the sync.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsAndWeaponsTest {

    /**
     * Seeding, the saved credentials and onServer's login all use this address, so they must agree
     * for the read-back to find the same player.
     */
    private static final String EMAIL = "jobs@example.org";
    /** A property whose income pays the upkeep of a few weapons. */
    private static final String BARRACKS = "<properties><property><Id>2</Id><count>1</count></property></properties>";

    /**
     * A new server is started for each test in setUp and stopped in tearDown.
     */
    private GameServer server;
    /**
     * JUnit 4 makes a new instance for each test, so each test gets its own Host.
     */
    private final Host host = new Host();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startAsVeteran and used only to address its sync request.
     */
    private long gangId;

    @Before
    public void setUp() throws Exception {
        // The server has to be up before any request is made, including the seeding at the start
        // of each test.
        server = Host.startServer();
        // Static fields outlive a test within the JVM, so the cached job list is cleared here;
        // otherwise an earlier test's list would be reused.
        CoreConstants.JOBS = null;
        // A new process: no dialog of an earlier test is still marked open.
        MessageDialog.CLASS_ACCESSED = false;
        RefillDialog.isInitialized = false;
        ItemDialog.isInitialized = false;
    }

    @After
    public void tearDown() {
        // The host is closed before the server stops, so no screen is left working against a
        // stopped server.
        host.close();
        server.stop();
    }

    /** A registered player of Germany past the tutorial, given a delta (XML inside SyncStats), logged in on DashBoard. */
    private void startAsVeteran(String delta) throws Exception {
        // The last argument, 1, is the army id given to the player. The returned gang id is kept
        // so the sync below can target this player.
        gangId = StartFlowTest.seedPlayer("veteran-phone", "Veteran", EMAIL, 1);
        // An empty delta skips the sync entirely, so the player keeps the seeded values.
        // trainingSpendsEnergy relies on this.
        if (!delta.isEmpty()) {
            HashMap<String, String> params = new HashMap<String, String>();
            // For example, the delta "<cashInHand>1000</cashInHand>" turns into
            // <GangWars><SyncStats><gangId>N</gangId><syncId>seed</syncId><cashInHand>1000</cashInHand></SyncStats></GangWars>,
            // which is URL-encoded as a form value.
            params.put("syncRequestXML", URLEncoder.encode("<GangWars><SyncStats><gangId>" + gangId
                    + "</gangId><syncId>seed</syncId>" + delta + "</SyncStats></GangWars>", "UTF-8"));
            params.put("imeiNumber", "veteran-phone");
            ConnectionManager.sendRequest("gw_syncRequest.aspx", params);
        }
        // The saved email and password are what the launch uses to log in, which puts the game on
        // the seeded player rather than a new one.
        UserData.SaveEmailSettings(app, "md_userdata", EMAIL);
        UserData.SavePasswordSettings(app, "md_userdata", StartFlowTest.PASSWORD);
        StartFlowTest.launchPastTheDailySpin(host);
        // The intro must be closed before DashBoard is the current screen.
        host.tap("btn_close_intro");
        assertTrue(host.current() instanceof DashBoard);
    }

    /** The player as the server now holds it (a fresh login's profile). */
    private GangInfo onServer() throws Exception {
        // Logs in with the same credentials as the device. The parser fills the static
        // CoreConstants.GANG_INFO, and the method returns that object, so the app's in-memory
        // profile is overwritten as well.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eid", EMAIL);
        params.put("password", StartFlowTest.PASSWORD);
        XMLResponseParser.getLoginResponse(ConnectionManager.sendRequest("login.aspx", params));
        return CoreConstants.GANG_INFO;
    }

    /**
     * Returns -1 when the weapon is missing from the list, so "never owned" can be told apart from
     * a count of 0.
     */
    private static int owned(GangInfo gang, long weaponId) {
        for (WeaponInfo w : gang.getWeaponsList())
            if (w.getId() == weaponId)
                return w.getCount();
        return -1;
    }

    /**
     * Formats a string resource with arguments, so the expected message matches the one the screen
     * formats.
     */
    private String text(int id, Object... args) {
        return app.getString(id, args);
    }

    @Test
    public void tutorialRunsTheJobAndTheWeaponStepOnToTheFight() throws Exception {
        // No credentials are saved here, so the launch starts a new player and goes through the
        // country choice and then the tutorial.
        StartFlowTest.launchPastTheDailySpin(host);
        host.tap("rdbUSA");
        host.tap("Join");
        host.tap("OK");
        host.tap("btnSkipIt");
        host.tap("OK");
        assertTrue(Constants.TUTORIAL_MODE);
        host.tap("btnJobs"); // only 'Start tutorial' goes through
        assertTrue(host.current() instanceof DashBoard);

        host.tap("button_tutorial_start");
        assertEquals(text(R.string.txt_jobs_h), host.text("lblStartJob"));
        host.tap("btnStartJob");
        assertTrue(host.current() instanceof Jobs);
        host.tap("#1002"); // only the first job reacts
        // Cash is still $500 because the tap on the second job did nothing. Doing the first job
        // then adds 120, which gives $620.
        assertEquals("$500", host.text("txtCash"));
        host.tap("#1001");
        assertEquals("$620", host.text("txtCash"));
        host.tap("btnBack");

        assertEquals(text(R.string.txt_weapons_h), host.text("lblStartJob"));
        host.tap("btnStartJob");
        assertTrue(host.current() instanceof Weapons);
        host.scroll(1);
        // 620 − 520 means the knife costs $100.
        host.tap("Combat Knife"); // the cheapest weapon without upkeep
        host.tap("btnBuy");
        assertEquals("$520", host.text("txtCash"));
        host.tap("btnBack");

        assertEquals(text(R.string.txt_fight_h), host.text("lblStartJob"));
        // The server should show the one job, the $520 left, and the knife as weapon 21.
        GangInfo gang = onServer();
        assertEquals(1, gang.getNumberOfJobs());
        assertEquals(520, gang.getCashInHand(), 0);
        assertEquals(1, owned(gang, 21));
        assertTrue(gang.isWeaponPurchasedForTutorial());
    }

    @Test
    public void aJobPaysAndLevelsUpIntoUpgradeSPWhereTheSkillPointsAreSpent() throws Exception {
        // The job's experience takes the player to level 2, which grants 2 skill points, and the
        // game opens UpgradeSP.
        startAsVeteran("<experiencePoints>18</experiencePoints>"); // 1 short of level 2
        host.tap("btnJobs");
        assertTrue(host.current() instanceof Jobs);
        host.tap("#1001");

        assertTrue(host.current() instanceof UpgradeSP);
        assertEquals("2", host.text("txtAvailable_SP"));
        // Attack takes 1 point. Stamina is then refused because it needs 2 and only 1 is left.
        // Health takes the last point, and Energy is refused because none remain.
        host.tap("btnAddAttack");
        host.tap("btnAddStamina");
        assertEquals(text(R.string.msg_two_skillpoints_required), host.text("message"));
        host.tap("OK");
        host.tap("btnAddHealth");
        host.tap("btnAddEnergy");
        assertEquals(text(R.string.msg_nomore_skillpoint), host.text("message"));
        host.tap("OK");
        host.tap("btnUpgrade");
        assertEquals(text(R.string.msg_upgrad_skills_success), host.text("message"));

        GangInfo gang = onServer();
        // One point went to attack and one to health, which the server shows as 6 and 110. Cash is
        // 500 + 120 from the job.
        assertEquals(2, gang.getLevel());
        assertEquals(620, gang.getCashInHand(), 0);
        assertEquals(18, gang.getCurrentEnergy());
        assertEquals(6, gang.getAttackStrength());
        assertEquals(110, gang.getMaxHealth());
        assertEquals(0, gang.getSkillPoints());
    }

    @Test
    public void aMissingWeaponIsBoughtFromTheJobAndEveryBoughtWeaponReachesTheServer() throws Exception {
        // The delta sets cash to 1000 and adds the property from BARRACKS, whose income covers the
        // upkeep of the weapons bought here.
        startAsVeteran("<cashInHand>1000</cashInHand>" + BARRACKS);
        host.tap("btnJobs");
        host.scroll(1);
        host.tap("#1002"); // Guard the supply line needs a rifle: the buy dialog opens
        assertEquals(text(R.string.msg_insufficient_weapon), host.toast());
        host.tap("btnBuyFromJob");
        assertEquals("$1,200", host.text("txtCash"));
        host.scroll(2);
        host.tap("#100504"); // Scout enemy lines needs 2 rifles: one more
        host.tap("btnBuyFromJob");
        // The second rifle costs $300: $1,200 → $900.
        assertEquals("$900", host.text("txtCash"));
        host.scroll(1);
        host.tap("#1002");
        assertEquals("$1,200", host.text("txtCash"));
        host.tap("btnBack");

        GangInfo gang = onServer();
        // Rifles are weapon 1, and both purchases reach the server.
        assertEquals(2, owned(gang, 1));
        assertEquals(1200, gang.getCashInHand(), 0);
        assertEquals(1, gang.getNumberOfJobs());
    }

    @Test
    public void trainingSpendsEnergyAndIsSavedAndRefreshed() throws Exception {
        startAsVeteran("");
        host.tap("btnTrainings");
        assertTrue(host.current() instanceof Training);
        // The image is compared through the host's text dump of the screen, which shows the view's
        // id and its description.
        assertTrue(host.screen().contains("ImageView [trainingImage] \"Training\"\n")); // an empty bitmap, no name
        assertTrue(host.text("message").startsWith("Attack drill")); // the trainings' help, first time
        host.tap("btn_ok");
        host.tap("#1001");
        host.tap("btn_ok");
        // Each training costs 3 energy at level 1, so energy goes 20 → 17 and then → 14.
        assertEquals("17", host.text("txtCurrentEnergy"));
        host.tap("#1002");
        host.tap("btn_ok");
        assertEquals("14", host.text("txtCurrentEnergy"));
        // Save sends the trainings to the server. The energy changes below are made only on the
        // local profile.
        host.tap("btnSave");
        // Energy is set below the training's cost of 3 directly on the static profile, which
        // brings up the insufficient-energy dialog without another server step.
        CoreConstants.GANG_INFO.setCurrentEnergy(2);
        host.tap("#1001"); // costs 3 at level 1
        assertEquals(text(R.string.msg_insufficient_stats, Constants.StatsName.ENRGY), host.text("textMessage"));
        host.tap("btn_dismiss");
        // Energy goes back to 14, the value Save sent, so the local profile and the server agree
        // again.
        CoreConstants.GANG_INFO.setCurrentEnergy(14);
        assertTrue(CoreConstants.GANG_INFO.isMercTrainingComplete());
        host.tap("btnRefresh");
        assertEquals("30% Training", host.text("trainingPercent")); // as the server keeps it

        GangInfo gang = onServer();
        assertTrue(gang.isMercTrainingComplete());
        assertEquals(14, gang.getCurrentEnergy());
    }

    @Test
    public void weaponsAreBrowsedBoughtSoldAndSaved() throws Exception {
        // Same starting point as the rifle test: $1000 and the property for upkeep.
        startAsVeteran("<cashInHand>1000</cashInHand>" + BARRACKS);
        host.tap("btnWeapons");
        assertTrue(host.current() instanceof Weapons);
        host.tap("btnCategory_armor");
        host.tap("Helmet");
        host.tap("spnItemsCount");
        host.tap("5"); // the count, chosen from the spinner's rows
        host.tap("btnBuy"); // 5
        // #1053 is the Helmet row's owned count.
        assertEquals("5", host.text("#1053"));
        assertEquals("$250", host.text("txtCash"));
        host.tap("Helmet");
        host.tap("spnItemsCount");
        host.tap("10");
        host.tap("btnSell"); // 10
        // Selling 10 is refused and the message names the 5 actually owned.
        assertEquals(text(R.string.msg_cant_sell_weapons, 5, "Helmet"), host.text("message"));
        host.tap("OK");
        host.tap("Helmet");
        host.tap("spnItemsCount");
        host.tap("1");
        host.tap("btnSell"); // 1, for half its price
        assertEquals("4", host.text("#1053"));
        // 10 Helmets cost $2,500, so one costs $250. Selling one at half that adds 125: $250 →
        // $375.
        assertEquals("$375", host.text("txtCash"));
        host.tap("Helmet");
        host.tap("spnItemsCount");
        host.tap("10");
        host.tap("btnBuy"); // 10 for $2,500
        // $2,500 is more than the $375 in hand, so nothing is bought.
        assertEquals(text(R.string.msg_insufficient_cash_weapons), host.text("message"));
        // Back closes the open dialog without leaving Weapons.
        host.back();
        host.tap("btnCategory_weapons");
        host.tap("Rifle");
        host.tap("btnSell");
        // The player owns no Rifle, so selling one is refused.
        assertEquals(text(R.string.msg_not_own_weapons), host.text("message"));
        host.tap("OK");
        host.tap("btnSave");

        GangInfo gang = onServer();
        // Helmets are weapon 3 on the server, and 4 are left after buying 5 and selling 1.
        assertEquals(4, owned(gang, 3));
        assertEquals(375, gang.getCashInHand(), 0);
        assertEquals(8, gang.getUpkeep(), 0);
    }

    @Test
    public void jobChecksComeInOrderAndMasteryRaisesThePayout() throws Exception {
        // Two rifles (weapon 1) meet the weapon needs of the jobs below. Mastery 80 on job 1 is
        // one job away from the 100 that raises its pay.
        startAsVeteran("<experiencePoints>19</experiencePoints>" // level 2
                + "<weapons><weapon><Id>1</Id><count>2</count></weapon></weapons>"
                + "<JobsPerformed><IndivisualJobPerformed><job><JobId>1</JobId><achivedMastery>80</achivedMastery>"
                + "</job></IndivisualJobPerformed></JobsPerformed>");
        host.tap("btnJobs");
        host.scroll(2);
        host.tap("#1003");
        // Job 1003 is blocked until "Patrol the border" has been done, and the check comes before
        // any cost is taken.
        assertEquals(text(R.string.msg_required_job, "Patrol the border"), host.text("message"));
        host.tap("OK");
        host.scroll(0);
        host.tap("#1001"); // mastery 80 + 20 reaches 100: 10% more from now on
        assertEquals("$620", host.text("txtCash"));
        // The payout shown moves from 120 to 132 once mastery reaches 100.
        assertEquals("132", host.text("txtJobPayout"));
        host.waitFor(1500); // the job's own pause before the next one
        host.tap("#1001");
        // The second run pays the raised amount: 620 + 132 = 752.
        assertEquals("$752", host.text("txtCash"));
        host.scroll(2);
        host.tap("#1003"); // its drop chance is 100%
        assertEquals(text(R.string.msg_weapon_gained, "Helmet"), host.text("message"));
        host.tap("OK");
        // The job pays $500 on top of the Helmet it drops: 752 + 500 = 1,252.
        assertEquals("$1,252", host.text("txtCash"));

        host.scroll(3);
        host.tap("#1004");
        // Job 1004 fails on gang size. Job 1005 fails on its level 3 requirement, since the player
        // is level 2.
        assertEquals(text(R.string.msg_insufficient_stats, Constants.StatsName.GANG_SIZE), host.text("textMessage"));
        host.tap("btn_dismiss");
        host.scroll(4);
        host.tap("#1005");
        assertEquals(text(R.string.msg_required_level, 3), host.text("message"));
        host.tap("OK");
        // Energy is set to 1 on the local profile only. The read-back later shows this value did
        // reach the server when Back was tapped.
        CoreConstants.GANG_INFO.setCurrentEnergy(1);
        host.scroll(0);
        host.tap("#1001");
        assertEquals(text(R.string.msg_insufficient_stats, Constants.StatsName.ENRGY), host.text("textMessage"));
        host.tap("btn_dismiss");
        host.tap("btnBack");

        GangInfo gang = onServer();
        // Three jobs count: two runs of job 1 and one of job 1003. None of the refused attempts
        // count.
        assertEquals(3, gang.getNumberOfJobs());
        assertEquals(1252, gang.getCashInHand(), 0);
        assertEquals(1, owned(gang, 3));
        assertEquals(1, gang.getCurrentEnergy());
    }
}
