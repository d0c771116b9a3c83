/*
 * Tests of the nations and armies screens and of the server's army actions, all run against the
 * local GameServer. Players are seeded by a short name and looked up by that name afterwards. id
 * and armyOf log in through login.aspx and pull numbers out of the GangInfo reply. Screen tests
 * call play to reach DashBoard and then tap through Host. Rule tests call createArmy.aspx,
 * joinArmy.aspx, leaveArmy.aspx and getAllArmyStats.aspx directly and read the replies with
 * XMLResponseParser. Army ids 1 to 4 are the nations, and in each test the first army created gets
 * id 5.
 */
package com.zenlenix.nationsatwar.activities;

import static com.zenlenix.nationsatwar.host.Host.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.UnderWorldArmy;
import com.melviren.roleplayinggame.dao.UserData;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.GameServer;

/**
 * The nations and armies against the game-server stand-in: JoinCountry's offer mode, the nations map
 * and its task, a nation's status, creating an army, the armies' list, joining an army by its code,
 * the army's shout-outs, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class NationsTest {

    /**
     * A new server is started in setUp for each test.
     */
    private GameServer server;
    private final Host host = new Host();
    /**
     * The application context, used to load the expected strings and to save the credentials.
     */
    private Context ctx;
    /**
     * Counts the sync requests so each one gets its own syncId ("test-1", "test-2", …).
     */
    private int syncs;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        ctx = RuntimeEnvironment.getApplication();
        // Clears a profile left over from an earlier test, so the screens load the player who is
        // logged in now.
        CoreConstants.GANG_INFO = null;
        // The results are not checked; the only goal is that these two players no longer add to
        // their nation's strength.
        leave("900", "1"); // the seeded veteran and sergeant (900, 901): the standing rests on the soldiers
        leave("901", "1");
    }

    @After
    public void tearDown() {
        host.close();
        server.stop();
    }

    // ---- jobs ----

    @Test
    public void joinCountryRefusesAFullNationAndHandsAChangeOfArmyBack() throws Exception {
        for (int i = 0; i < 3; i++)
            seed("uk" + i, 2, 0, 0, 0); // the UK: 5 soldiers against 2, it stops recruiting
        // seed returns the player's name, and play logs in with that name's email.
        play(seed("me", 3, 0, 0, 0));
        // The change-army offer opens JoinCountry for a result (AvailOffer.OpenCreateArmyScreen).
        Intent offer = new Intent(host.current(), JoinCountry.class).putExtra("reqdRP", 10)
                .putExtra("offer", "yes").putExtra("offerId", "10");
        // It is started for a result from the current screen, so JoinCountry's reply goes back to
        // DashBoard. settle then lets the new screen come up.
        host.current().startActivityForResult(offer, 1001);
        host.settle();
        Activity join = host.current();
        assertEquals(JoinCountry.class, join.getClass());
        assertEquals("5 soldiers", host.text("txtIncentUK"));
        assertEquals("Not recruiting", host.text("txtIncentUK1"));
        assertEquals("Recruiting", host.text("txtIncentChina1"));
        assertEquals("Strength", host.text("txtIncentChina21"));
        assertEquals("59", host.text("txtIncentChina2"));
        assertFalse(host.find("rdbUSA").isEnabled()); // the army served now

        host.tap("rdbBritin");
        // Choosing a nation that has stopped recruiting brings up a message, and the choice stays
        // open.
        assertEquals(ctx.getString(R.string.msg_not_recruting, "UK"), host.text("message"));
        host.tap("OK");
        host.tap("rdbChina");
        host.tap("Join");
        // Offer mode hands the choice back without joining; the offer itself is the shop's.
        assertEquals(4, shadowOf(join).getResultIntent().getIntExtra("newArmy", 0));
        assertEquals(0, shadowOf(join).getResultIntent().getIntExtra("action", -1));
        assertTrue(host.current() instanceof DashBoard);
        // On the server the player is still in army 3, because offer mode only reports the choice
        // back.
        assertEquals("3", armyOf("me"));
    }

    @Test
    public void nationsMapShowsTheStandingMyNationAndRunsTodaysTask() throws Exception {
        play(seed("me", 3, 0, 0, 0));
        host.tap("btnNawMap");
        assertEquals(NationsMap.class, host.current().getClass());
        // Strengths 71, 59, 81 (with me), 59: the USA 2 lights above the average, the UK 1 below.
        assertNotNull(host.find("imgPointer3"));
        assertNull(host.find("imgPointer1"));
        // Each status bar is checked by the drawable it was made from; see bar.
        assertEquals(R.drawable.map_bar_yellow, bar("stBarUsa3"));
        assertEquals(R.drawable.map_bar_green, bar("stBarUsa4"));
        assertEquals(R.drawable.map_bar_red, bar("stBarUk1"));
        assertEquals(R.drawable.map_bar_yellow, bar("stBarUk2"));
        assertEquals(R.drawable.map_bar_green, bar("stBarGer5"));
        assertEquals("Do jobs to earn cash and experience for USA.", host.text("txtTask"));
        host.tap("btnDoIt");
        assertEquals(Jobs.class, host.current().getClass());
        // Leaves Jobs and returns to the map, so the Skip button can be tested there.
        backTo(NationsMap.class);
        host.tap("btnSkipIt");
        assertTrue(host.current() instanceof DashBoard);
    }

    @Test
    public void nationStatusShowsANationAndSendsMeToFightForIt() throws Exception {
        play(seed("me", 3, 0, 0, 0));
        host.tap("btnNawMap");
        host.tap("flgGermany");
        assertEquals(NationStatus.class, host.current().getClass());
        // Germany's strength is 71 and it has won nothing yet.
        assertEquals("71", host.text("txtStrength"));
        assertEquals("0%", host.text("txtWonRatio"));
        assertEquals("Germany is winning by 16% against UK. Fight for Germany against UK!",
                host.text("txtWinningText"));
        assertNull(host.find("txtLoosingText")); // it loses to my own nation: the row is hidden
        host.tap("btnIwillFight");
        assertEquals(Fight.class, host.current().getClass());
        // Tapping the German flag sends nationId 1, the army id the seeded Germans were given.
        assertEquals(1, host.current().getIntent().getIntExtra("nationId", -1));
    }

    @Test
    public void createArmyChecksItsFieldsAndKeepsTheCodeForARetry() throws Exception {
        play(seed("me", 1, 0, 0, 2500)); // level 20: 13 respect points
        open(new Intent(host.current(), CreateArmy.class).putExtra("reqdRP", 10));
        // Each row is a name, a secret code and the message expected. A blank code counts as
        // missing, "ab" is too short, and "a'bc" passes the code check but the name Germany is
        // already taken.
        String[][] steps = {{"Germany", "", "Please accept Terms and Conditions before creating an Army"},
                {"Germany", " ", "Please enter Secret Code"}, {"Germany", "ab", "Secret code should be 4 characters"},
                {"Germany", "a'bc", "There is already an army named Germany"}};
        for (String[] s : steps) {
            // Terms are ticked only after the first row, because the first row expects the terms
            // message. The test compares array references, which works because each row is the
            // same array object.
            if (s == steps[1])
                host.tap("chkTerms");
            host.type("edtArmyName", s[0]);
            host.type("edtArmySecretCode", s[1]);
            host.tap("btnCreateArmy");
            assertEquals(s[2], host.text("message"));
            host.tap("OK");
        }
        // The code field still holds what was typed, so the retry passes.
        host.type("edtArmyName", "Wolves");
        host.tap("btnCreateArmy");
        assertEquals("you have successfully created 'Wolves' army", host.text("message"));
        // Creating the army uses 10 of the 13 respect points, leaving 3.
        assertEquals(3, CoreConstants.GANG_INFO.getRespectPoints());
        host.tap("OK");
        assertTrue(host.current() instanceof DashBoard);
        // The creator is already in army 5 (the new Wolves), so joining it again is not refused.
        // "a'bc" is accepted as the code exactly as typed, quote and all.
        assertEquals("success", XMLResponseParser.ParseJoinArmyXML(call("joinArmy.aspx", "gangId", id("me"),
                "armyId", "5", "secretCode", "a'bc")));

        // This time reqdRP is not sent. Tapping the cash display opens Bank.
        open(new Intent(host.current(), CreateArmy.class));
        host.tap("txtCash");
        assertEquals(Bank.class, host.current().getClass());
    }

    @Test
    public void armiesListFromTheDashBoardFoundsAnArmyAndJoinsItByItsCode() throws Exception {
        play(seed("me", 1, 0, 0, 2500)); // level 20: 13 respect points
        host.tap("btnUnderWorld");
        assertEquals(ArmiesList.class, host.current().getClass());
        host.tap("#2"); // a nation asks for no code: its confirm dialog
        assertEquals(ctx.getString(R.string.msg_confirm_army), host.text("message"));
        // The cancel button is found by its text.
        host.tap(ctx.getString(R.string.txt_cancel));
        host.tap("btnNewArmy");
        host.tap("chkTerms");
        host.type("edtArmyName", "Wolves");
        host.type("edtArmySecretCode", "w0lf");
        host.tap("btnCreateArmy");
        host.tap("OK");
        // 13 − 10 = 3, the same as with the form above.
        assertEquals(3, CoreConstants.GANG_INFO.getRespectPoints());
        host.tap("btnUnderWorld");
        // Row #5 is the new army, which gets the first id after the four nations.
        host.tap("#5");
        assertEquals("Wolves", host.text("lblArmyName"));
        host.type("edtArmySecretCode", "w0lf");
        host.tap("btnConfirm");
        assertEquals("you have sucessfully joined Wolves army", host.text("message"));
        host.tap("OK");
        assertEquals(ArmyShoutOut.class, host.current().getClass());
        assertEquals("5", armyOf("me"));
    }

    @Test
    public void joinArmyByItsCodeThenShoutPostMessageAndLeave() throws Exception {
        createWolves();
        play(seed("me", 1, 0, 0, 0));
        // Index 4 of the list is Wolves, after the four nation entries.
        UnderWorldArmy wolves = XMLResponseParser.getArmiesList(call("getArmies.aspx", "gangId", id("me"))).get(4);
        open(new Intent(host.current(), JoinArmy.class).putExtra("Army", wolves));
        assertEquals("Wolves", host.text("lblArmyName"));
        // The code differs from "w0lf" by one character and is refused.
        host.type("edtArmySecretCode", "wolf");
        host.tap("btnConfirm");
        assertEquals("Invalid secret code for Wolves", host.text("message"));
        host.tap("OK");
        host.type("edtArmySecretCode", "w0lf");
        host.tap("btnConfirm");
        host.tap("OK");
        assertEquals(ArmyShoutOut.class, host.current().getClass());
        assertEquals("WOLVES", host.text("labelListArmy"));
        assertEquals(ctx.getString(R.string.txt_no_shoutout), host.text("txt_MessageResult"));

        host.tap("btnShoutArmy");
        assertEquals(PostShoutOutArmy.class, host.current().getClass());
        host.tap("btn_PostShoutOutArmy");
        assertEquals(ctx.getString(R.string.msg_enter_message), host.text("message"));
        host.tap("OK");
        // A message containing brackets is refused.
        host.type("txtPostShoutOutArmy", "Hold [the] line");
        host.tap("btn_PostShoutOutArmy");
        assertEquals(ctx.getString(R.string.msg_invalid_message), host.text("message"));
        host.tap("OK");
        // Commas, question marks, colons and digits are accepted.
        host.type("txtPostShoutOutArmy", "Hold the line, ready? Yes: 100 percent!");
        host.tap("btn_PostShoutOutArmy");
        assertEquals(ctx.getString(R.string.msg_sent_success), host.toast());
        assertEquals(ArmyShoutOut.class, host.current().getClass());
        // The boss joins and posts straight through the server actions. "Well+said" is a
        // form-encoded space, so it appears as "Well said" after Refresh.
        call("joinArmy.aspx", "gangId", id("boss"), "armyId", "5", "secretCode", "w0lf");
        call("sendArmyShoutOut.aspx", "gangId", id("boss"), "armyId", "5", "message", "Well+said");
        host.tap("btnRefreshArmy");
        assertNotNull(host.find("Hold the line, ready? Yes: 100 percent!"));
        assertNotNull(host.find("Well said"));
        host.tap("#6060"); // the newest: the boss's
        assertEquals(PostMessage.class, host.current().getClass());
        // The reply screen is given the id of the player who posted the row that was tapped.
        assertEquals(Long.parseLong(id("boss")), host.current().getIntent().getLongExtra("GANGMEMBER_ID", 0));
        backTo(ArmyShoutOut.class);

        host.tap("btnLeaveArmy");
        // Leaving clears the army on the local profile, and the server then reports army 0.
        assertNull(CoreConstants.GANG_INFO.getMyArmy());
        assertTrue(host.current() instanceof DashBoard);
        assertEquals("0", armyOf("me"));
    }

    // ---- slips ----

    /** NationsMap's current nation stays null when my army is not on the map: "Do it" crashed for tasks 2, 5, 8, 9. */
    @Test
    public void doItWithMyArmyOffTheMapOpensItsScreen() throws Exception {
        createWolves();
        // China's six tanks raise its strength above Germany's, which decides the task shown
        // below.
        seed("china", 4, 0, 6, 0); // six tanks: China beats Germany
        seed("me", 1, 5, 1, 0);
        // "me" is moved out of Germany into Wolves, an army that is not on the map.
        assertEquals("success", join(id("me"), "5", "w0lf"));
        play("me");
        host.tap("btnNawMap");
        assertEquals("Fight China, which is beating Germany.", host.text("txtTask"));
        // No pointer is shown for any of the four nations because the player's army is not one of
        // them.
        for (int p = 1; p <= 4; p++)
            assertNull(host.find("imgPointer" + p));
        host.tap("btnDoIt");
        assertEquals(Fight.class, host.current().getClass());
        assertEquals(0, host.current().getIntent().getIntExtra("nationId", -1)); // as from DashBoard: all nations
    }

    // ---- rules ----

    @Test
    public void todaysTaskFollowsProgressThenTheNationsStanding() throws Exception {
        String me = id(seed("me", 3, 0, 0, 0));
        // A new player in army 3 with no progress gets task 1.
        assertEquals(1, task(me));
        sync(me, 5, 0, 0); // 5 jobs: the event's first milestone brings a Rifle, so the weapons task (4) is done
        assertEquals(2, task(me)); // the USA (85) beats the UK and China (59)
        sync(me, 5, 1, 0);
        assertEquals(2, task(me)); // the USA (111)
        assertEquals("Keep watch on the soldiers of UK, which USA is beating.", CoreConstants.nationTask.getTask());
        // China's six tanks change the standing, the task becomes 8, and the third entry of the
        // map loses to nation 4.
        seed("china", 4, 0, 6, 0);
        assertEquals(8, task(me));
        assertEquals(4, CoreConstants.nationsMap.get(2).getLoosingNationId());
        // Army 0 means the player belongs to no nation, which gives the recruiting task 3.
        String none = id(seed("none", 0, 5, 1, 0));
        assertEquals(3, task(none)); // no nation: recruit
    }

    @Test
    public void armiesAreMadeForRespectPointsJoinedByCodeAndLeft() throws Exception {
        String boss = id(seed("boss", 1, 0, 0, 1200)); // level 13: 9 respect points
        // A request naming a cost of 5 is refused with the fixed cost of 10.
        assertEquals("An army costs 10 respect points", create(boss, "Wolves", "w0lf", 5));
        // 9 respect points are 1 short of the 10 needed.
        assertEquals("You need 10 respect points to create an army", create(boss, "Wolves", "w0lf", 10));
        sync(boss, 0, 0, 1300); // level 20: 13 respect points
        // "w0l''f" has 6 characters, so it fails the 4-character rule.
        assertEquals("The secret code must have 4 characters", create(boss, "Wolves", "w0l''f", 10));
        // Army names are compared with the nations' names regardless of case: "usa" matches USA.
        assertEquals("There is already an army named USA", create(boss, "usa", "w0lf", 10));
        // "w'lf" is 4 characters, a quote included, and it becomes the code.
        assertEquals("success", create(boss, "Wolves", "w'lf", 10));
        // 13 − 10 leaves 3, which is too few for a second army.
        assertEquals("You need 10 respect points to create an army", create(boss, "Bears", "b3ar", 10));

        String me = id(seed("me", 2, 0, 0, 0));
        // A player seeded into army 2 is refused army 3 as already serving UK.
        assertEquals("You already serve UK", join(me, "3", ""));
        // "w0lf" is not this army's code; the code set above is "w'lf".
        assertEquals("Wrong secret code for Wolves", join(me, "5", "w0lf"));
        assertEquals("success", join(me, "5", "w'lf"));
        assertEquals("You already serve Wolves", join(me, "5", "w'lf")); // the code as the list gives it
        // Army 1 is Germany, which "me" does not serve, so posting there is refused.
        assertEquals("You do not serve this army", XMLResponseParser.sendShoutOutArmyMessage(
                call("sendArmyShoutOut.aspx", "gangId", me, "armyId", "1", "message", "hi"), (byte) 1));
        assertEquals("You do not serve this army", leave(me, "2"));
        assertEquals("success", leave(me, "5"));
        // After leaving, the player's army is 0, and leaving again is refused.
        assertEquals("You serve no army", leave(me, "0"));
        assertEquals("success", join(me, "3", "")); // a soldier without an army chooses a nation again
    }

    // ---- helpers ----

    /** A registered player past the tutorial on the stand-in, in an army, with jobs, rifles, tanks and experience. */
    private String seed(String name, int armyId, int jobs, int tanks, int experience) throws Exception {
        // Each name gets its own device id and email, and both are built from the name. The
        // numeric id is not returned; callers look it up again through id(name).
        String id = "" + StartFlowTest.seedPlayer("device-" + name, name, name + "@example.org", armyId);
        // A sync is sent only when some progress is asked for, so an all-zero seed adds no
        // request.
        if (jobs + tanks + experience > 0)
            sync(id, jobs, tanks, experience);
        return name;
    }

    /** Applies a progress delta on the stand-in through the sync action: jobs done, tanks (weapon 6) gained, experience. */
    private void sync(String id, int jobs, int tanks, int experience) throws Exception {
        // For example, sync("7", 5, 1, 0) as the first call sends syncId test-1 with 5 jobs, 0
        // experience and a count of 1 for weapon 6.
        String xml = "<SyncStats><gangId>" + id + "</gangId><syncId>test-" + (++syncs) + "</syncId><numberOfJobs>"
                + jobs + "</numberOfJobs><experiencePoints>" + experience + "</experiencePoints><weapons><weapon><Id>6"
                + "</Id><count>" + tanks + "</count></weapon></weapons></SyncStats>";
        // The XML is URL-encoded because it travels as a form value, and the device id is left
        // empty.
        call("gw_syncRequest.aspx", "syncRequestXML", URLEncoder.encode(xml, "UTF-8"), "imeiNumber", "");
    }

    /** Starts the game on this device as the given seeded player: StartGame logs in and opens DashBoard. */
    private void play(String name) {
        UserData.SaveEmailSettings(ctx, "md_userdata", name + "@example.org");
        UserData.SavePasswordSettings(ctx, "md_userdata", StartFlowTest.PASSWORD);
        StartFlowTest.launchPastTheDailySpin(host);
        assertTrue(host.current() instanceof DashBoard);
    }

    /** Opens a screen from the current one, as a screen of the game would. */
    private void open(Intent intent) {
        // The new screen starts from the current one, and settle waits until it is the current
        // screen.
        host.current().startActivity(intent);
        host.settle();
    }

    private void backTo(Class<? extends Activity> screen) {
        // Stops after four steps so a screen that never appears cannot loop forever. An open
        // dialog is dismissed with android.R.id.button1 when possible, and Back is pressed when
        // there is no dialog or the tap fails.
        for (int i = 0; i < 4 && host.current().getClass() != screen; i++)
            if (host.dialog() == null || !host.tap("button1"))
                host.back();
        // Fails the test if the wanted screen was not reached within those steps.
        assertEquals(screen, host.current().getClass());
    }

    /** The drawable a status bar was coloured with. */
    private int bar(String id) {
        View v = host.find(id);
        // Robolectric's shadow records the resource id the background drawable was loaded from,
        // and the tests compare it with R.drawable ids.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** "boss" makes the army Wolves (id 5, code w0lf) for Germany. */
    private void createWolves() throws Exception {
        // 2500 experience gives 13 respect points, enough for the cost of 10.
        assertEquals("success", create(id(seed("boss", 1, 0, 0, 2500)), "Wolves", "w0lf", 10));
    }

    private static String create(String id, String name, String code, int rp) throws Exception {
        // The server's reply is reduced to "success" or to its error message.
        return XMLResponseParser.ParseCreateArmyXML(call("createArmy.aspx", "gangId", id, "armyName", name,
                "secretCode", code, "requiredRespectPoints", "" + rp));
    }

    private static String join(String id, String army, String code) throws Exception {
        return XMLResponseParser.ParseJoinArmyXML(call("joinArmy.aspx", "gangId", id, "armyId", army,
                "secretCode", code));
    }

    private static String leave(String id, String army) throws Exception {
        return XMLResponseParser.ParseLeaveArmyXML(call("leaveArmy.aspx", "gangId", id, "armyId", army));
    }

    private static int task(String id) throws Exception {
        // The parser fills CoreConstants.nationTask and nationsMap, and the tests read both after
        // this call.
        assertEquals("success", XMLResponseParser.getNationsMap(call("getAllArmyStats.aspx", "gangId", id)));
        return CoreConstants.nationTask.getTaskId();
    }

    /** The stand-in's id of a seeded player (by logging in on the server). */
    private static String id(String name) throws Exception {
        return field(name, "id");
    }

    private static String armyOf(String name) throws Exception {
        return field(name, "armyId");
    }

    private static String field(String name, String field) throws Exception {
        // The login is sent with an empty sync, so it only reads the player's data.
        String reply = call("login.aspx", "eid", name + "@example.org", "password", StartFlowTest.PASSWORD,
                "syncRequestXML", "");
        // The search starts at "<GangInfo>", so a tag with the same name earlier in the reply
        // cannot match. Only digits are captured.
        Matcher m = Pattern.compile("<" + field + ">(\\d+)</" + field + ">").matcher(reply.substring(reply.indexOf("<GangInfo>")));
        // If nothing matches, the whole reply is shown as the failure message.
        assertTrue(reply, m.find());
        return m.group(1);
    }

}
