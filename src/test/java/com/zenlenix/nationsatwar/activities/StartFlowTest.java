/*
 * Each test starts a fresh game server through Host.startServer and clears the shared GANG_INFO,
 * then drives the app through a new Host. tearDown closes the host before stopping the server. The
 * flow tests launch StartGame and then assert which activity is on top and what the named views
 * show. The rule tests send requests straight through Host.call and check the static CoreConstants
 * fields that parsing and sync fill in. seedPlayer builds accounts with login, joinArmy and
 * registerUser requests, so a test can begin as a returning player or one whose name and e-mail
 * are already taken.
 */
package com.zenlenix.nationsatwar.activities;

import static com.zenlenix.nationsatwar.host.Host.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.melviren.roleplayinggame.bl.Sync;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.bo.SyncInfo;
import com.melviren.roleplayinggame.dao.UserData;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.bl.DataReaderWriter;
import com.zenlenix.nationsatwar.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.GameServer;

/**
 * The start of the game under the host, against the game-server stand-in: a new device, a
 * returning player, registration, the login form of a logged-out player with ForgetPassword, and
 * the rules of the traffic (XOR fold, login, sync).
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Every account that seedPlayer or a test registers gets this password, so the login and
     * saved-password checks compare against it.
     */
    static final String PASSWORD = "secret1";

    private GameServer server;
    /**
     * This keeps the working server address so a test that points CoreConstants.SERVER_URL
     * elsewhere can set it back, as the logged-out login test does before Retry.
     */
    private String url;
    private Host host;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        ctx = RuntimeEnvironment.getApplication();
        url = CoreConstants.SERVER_URL;
        // GANG_INFO is static and outlives a test, so it is cleared here so that no test begins
        // with the previous test's gang already loaded.
        CoreConstants.GANG_INFO = null;
        host = new Host();
    }

    @After
    public void tearDown() {
        // The host closes the app's services and screens first, while the server is still running,
        // and only then is the server stopped.
        host.close();
        server.stop();
    }

    @Test
    public void newDeviceJoinsANationAndReachesACountingDashBoard() {
        host.launch(StartGame.class);
        assertEquals(JoinCountry.class, host.current().getClass());
        host.tap("rdbUSA");
        host.tap("Join");
        host.tap("OK");
        assertEquals(NationsMap.class, host.current().getClass());
        host.tap("btnSkipIt");
        assertEquals(DashBoard.class, host.current().getClass());
        host.tap("OK"); // the welcome message
        // An unknown device gets this name and $500 from the server's login reply; the fold test
        // expects the same name for its new device.
        assertEquals("Recruit 1009", host.text("txtGangName"));
        assertEquals("$500", host.text("txtCash"));
        assertEquals("", host.text("txtEnergyTime")); // full energy: no countdown

        // Below max, the updateTimer service's tick starts the countdown and the screen shows it.
        CoreConstants.GANG_INFO.setCurrentEnergy(CoreConstants.GANG_INFO.getMaxEnergy() - 3);
        String first = "";
        // This polls for at most ten rounds of 500 ms, which is 5 s, and stops at the first
        // non-empty countdown.
        for (int i = 0; i < 10 && first.isEmpty(); i++) {
            host.waitFor(500);
            first = host.text("txtEnergyTime");
        }
        // After another 2.5 s the countdown must still read as minutes:seconds but must differ
        // from the first reading, which shows that the timer ticks.
        host.waitFor(2500);
        String later = host.text("txtEnergyTime");
        assertTrue(first, first.matches("\\d+:\\d\\d"));
        assertTrue(later, later.matches("\\d+:\\d\\d"));
        assertNotEquals(first, later);
        // 17 is the maximum minus 3, so the maximum here is 20 and no energy was gained while the
        // test waited.
        assertEquals("17", host.text("txtCurrentEnergy"));
    }

    @Test
    public void returningPlayerStartsInDashBoardAndSendsThePendingDelta() throws Exception {
        // armyId 2 gives this account a nation, so StartGame can go straight to DashBoard instead
        // of JoinCountry.
        seedPlayer("veteran-phone", "Veteran", "vet@example.com", 2);
        // The account was made for another device id, so these saved credentials are what let this
        // launch find it by e-mail.
        UserData.SaveEmailSettings(ctx, "md_userdata", "vet@example.com");
        UserData.SavePasswordSettings(ctx, "md_userdata", PASSWORD);
        SyncInfo delta = new SyncInfo();
        delta.setIsChanged(true);
        delta.setCashInHand(250);
        delta.setNumberOfJobs(3);
        // The delta is written to the file before launch, so StartGame must send it; the check at
        // the end confirms the file's delta is no longer marked changed.
        DataReaderWriter.writeDeltaInFile(ctx, delta);

        host.launch(StartGame.class);
        assertEquals(DashBoard.class, host.current().getClass());
        assertEquals("Veteran", host.text("txtGangName"));
        // The server's profile already holds the delta: 500 + 250, and the jobs.
        assertEquals("$750", host.text("txtCash"));
        assertEquals(3, CoreConstants.GANG_INFO.getNumberOfJobs());
        assertFalse(DataReaderWriter.readDataFromFile(ctx).getIsChanged());
    }

    @Test
    public void registrationChecksTheFieldsAndLeadsToJoinCountry() throws Exception {
        // armyId 0 leaves Alpha without a nation; the account exists only so that its name and
        // e-mail are taken.
        seedPlayer("other-phone", "Alpha", "alpha@example.com", 0);
        host.launch(StartGame.class);
        // As DashBoard opens it from the tutorial (request 2040).
        host.launch(Registration.class);

        // There are three refused attempts in turn: a taken name, a taken e-mail and an empty
        // password. Each message is closed with OK before the next try.
        register("Alpha", "bravo@example.com", PASSWORD);
        assertEquals(ctx.getString(R.string.msg_already_registered, "Alpha"), host.text("message"));
        host.tap("OK");
        register("Bravo", "alpha@example.com", PASSWORD);
        assertEquals("The email is already taken", host.text("message"));
        host.tap("OK");
        register("Bravo", "bravo@example.com", "");
        assertEquals(ctx.getString(R.string.msg_password_error), host.text("message"));
        host.tap("OK");

        register("Bravo", "bravo@example.com", PASSWORD);
        assertEquals(JoinCountry.class, host.current().getClass());
        // A successful registration saves the e-mail under md_userdata.
        assertEquals("bravo@example.com", UserData.getEmailSettings(ctx, "md_userdata"));
    }

    @Test
    public void loggedOutPlayerLogsInThroughTheFormAfterForgetPassword() throws Exception {
        host.launch(StartGame.class);
        // This registers the gang that the launch just created, straight on the server, so the
        // account has credentials that the device never saved.
        call("registerUser.aspx", "gangId", "" + CoreConstants.GANG_INFO.getId(), "name", "Charlie",
                "eid", "charlie@example.com", "password", PASSWORD, "Istutorial", "False");
        host.close(); // the next start: the account is registered, the saved e-mail is "empty"

        // No answer from the server keeps Retry/Quit; the server's refusal brings the form.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("server_url", "https://localhost:1/").commit();
        // Port 1 gives no answer, so StartGame shows the connection message with Retry.
        host.launch(StartGame.class);
        assertEquals(ctx.getString(R.string.gps_data_settings), host.text("message"));
        // SERVER_URL is pointed back at the running server before Retry, so the retried request
        // reaches it.
        CoreConstants.SERVER_URL = url;
        host.tap("Retry");
        // Now the server answers but refuses the device, because its account is registered, and
        // the login form shows.
        assertEquals("Please log in with your e-mail and password", host.text("message"));
        host.tap("Forgot password");
        assertEquals(ForgetPassword.class, host.current().getClass());
        host.type("editEmail_forget", "charlie@example.com");
        host.tap("btn_forget");
        assertEquals(ctx.getString(R.string.msg_forget_pwd), host.text("message"));
        host.tap("OK");

        // Closing the ForgetPassword message returns to StartGame, where the form's fields are
        // still there to fill.
        assertEquals(StartGame.class, host.current().getClass());
        host.type("editEmail", "charlie@example.com");
        host.type("editPassword", PASSWORD);
        host.tap("Log in");
        // Charlie never joined a nation, so a successful login leads to JoinCountry; both
        // credentials are then saved.
        assertEquals(JoinCountry.class, host.current().getClass());
        assertEquals("charlie@example.com", UserData.getEmailSettings(ctx, "md_userdata"));
        assertEquals(PASSWORD, UserData.getPasswordSettings(ctx, "md_userdata"));
    }

    // ---- rules ----

    @Test
    public void clientAndServerFoldTheTrafficAlike() throws Exception {
        // A key whose fold (the XOR of its chars, 0x01) turns no reply char into a line break,
        // which the client's line reader would drop.
        CoreConstants.CHABI = "pq";
        // The finally block puts the key back to the value the other tests run with, even when an
        // assertion fails.
        try {
            // A new device's login reply must come back readable through the folded transport.
            String reply = call("login.aspx", "imeiNumber", "fold-phone");
            assertTrue(reply, reply.startsWith("<Response><Status>success</Status>"));
            assertTrue(reply, reply.contains("<name>Recruit 1009</name>"));
        } finally {
            CoreConstants.CHABI = "";
        }
    }

    @Test
    public void loginFillsGangInfoFromTheReply() throws Exception {
        long id = seedPlayer("veteran-phone", "Veteran", "vet@example.com", 2);
        // This logs in by e-mail and password, not by device, and the parsed reply fills
        // CoreConstants.GANG_INFO.
        String[] result = XMLResponseParser.getLoginResponse(call("login.aspx",
                "eid", "vet@example.com", "password", PASSWORD));
        assertEquals("success", result[0]);
        GangInfo gang = CoreConstants.GANG_INFO;
        assertEquals(id, gang.getId());
        assertEquals("Veteran", gang.getName());
        // armyId 2, joined in seedPlayer, comes back as this army name.
        assertEquals("UK", gang.getMyArmy().getArmyName());
        assertTrue(gang.isTutorilaComplete());
        assertEquals(300, gang.getEnergyInterval());
        assertEquals(5, CoreConstants.Timers.ENERGY_GAIN_TIME);
        assertFalse(gang.getWeaponsList().isEmpty());
    }

    @Test
    public void syncAppliesTheDeltaToThePlayerOnTheServer() throws Exception {
        // A new device's login fills GANG_INFO with the starting $500.
        XMLResponseParser.getLoginResponse(call("login.aspx", "imeiNumber", "sync-phone"));
        CoreConstants.DB_NAME = CoreConstants.GamesNames.WORLD_WAR; // as StartGame sets it
        SyncInfo delta = new SyncInfo();
        delta.setIsChanged(true);
        delta.setCashInHand(120);
        delta.setCurrentEnergy(17);
        delta.setCurrentStamina(4);
        CoreConstants.SYNCDATA = delta;

        // The sync adds the delta's cash, so 500 + 120 = 620, and sets the energy to 17.
        assertTrue(Sync.syncDataToServer("gw_syncRequest.aspx", "sync-phone"));
        assertEquals(620, CoreConstants.GANG_INFO.getCashInHand(), 0);
        assertEquals(17, CoreConstants.GANG_INFO.getCurrentEnergy());

        // The server keeps it: the next login answers the new values.
        XMLResponseParser.getLoginResponse(call("login.aspx", "imeiNumber", "sync-phone"));
        assertEquals(620, CoreConstants.GANG_INFO.getCashInHand(), 0);
        assertEquals(17, CoreConstants.GANG_INFO.getCurrentEnergy());
        assertEquals(4, CoreConstants.GANG_INFO.getCurrentStamina());
    }

    // ---- helpers ----

    /** Starts the game from the launcher; closes the daily spin that DashBoard opens from level 2 unclaimed. */
    static void launchPastTheDailySpin(Host host) {
        host.launch(StartGame.class);
        // The daily spin opens only for some players, so closing it is conditional.
        if (host.current() instanceof DailySpinGiftActivity) {
            host.tap("btnClose");
            host.tap("YES");
        }
    }

    /** Fills Registration's fields and taps its button. */
    private void register(String name, String email, String password) {
        // These are Registration's field ids; each type call settles the app before the next one.
        host.type("editGangName", name);
        host.type("editEmail", email);
        host.type("editPassword", password);
        host.tap("btnNext");
    }


    /**
     * A registered player with the tutorial done (and a nation unless armyId is 0), made on another
     * device through the game's protocol; returns its id.
     */
    static long seedPlayer(String device, String name, String email, int armyId) throws Exception {
        // Logging in with an unknown device creates a gang, and the first <id> element in the
        // reply is taken as its id.
        Matcher m = Pattern.compile("<id>(\\d+)</id>").matcher(call("login.aspx", "imeiNumber", device));
        assertTrue(m.find());
        String id = m.group(1);
        // armyId 0 skips joinArmy and leaves the player without a nation.
        if (armyId != 0) {
            call("joinArmy.aspx", "gangId", id, "armyId", "" + armyId);
        }
        // Istutorial False marks the tutorial as done, which the login test reads back as
        // complete.
        call("registerUser.aspx", "gangId", id, "name", name, "eid", email, "password", PASSWORD,
                "Istutorial", "False");
        return Long.parseLong(id);
    }
}
