/*
 * Drives the gang-group screens reached from DashBoard by tapping and reading views through Host,
 * and checks the server's group rules directly by posting actions with Host.call and reading the
 * replies through XMLResponseParser, the same parser the app uses. Each test gets a freshly
 * started GameServer, which is stopped with the Host afterwards, so players and groups seeded in
 * one test never reach another. The helpers seed players at a chosen level with a sync request,
 * log one of them in on the device, and wrap each group action. Several helpers read results from
 * static CoreConstants fields that the parser fills, so the order of calls decides what those
 * fields hold.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.ListContainer;
import com.melviren.roleplayinggame.dao.UserData;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.Views.EditGangMemberRoleDialog;
import com.zenlenix.nationsatwar.UI.Views.HelpDialog;
import com.zenlenix.nationsatwar.host.Host;
import com.zenlenix.nationsatwar.preferences.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.GameServer;

import static com.zenlenix.nationsatwar.host.Host.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Gang groups from DashBoard against the game-server stand-in: browsing and visiting groups, founding
 * one, running it (messages, requests, roles, fighters, rename, leave) and its war; then the rules.
 * The stand-in seeds Iron Eagles (GG101: Hans Krieger boss, Fritz Adler) and Jade Tigers (GG102: Li Wei,
 * Zhang Min), who fought a war a day ago, and the veteran's Steel Lions (GG103); a new group gets the next code.
 */
@RunWith(RobolectricTestRunner.class)
public class GangGroupsTest {

    /**
     * Iron Eagles have group id 1. Three groups are seeded, so the first group founded in a test
     * gets id 4 and code GG104. A second group founded in the same test gets id 5, as the rules
     * test relies on.
     */
    private static final long EAGLES = 1, NEW_GROUP = 4;

    /**
     * Started again before every test, so the seeded groups always begin in the same state.
     */
    private GameServer server;
    /**
     * JUnit builds a new test instance for each test, so each test also gets a new Host.
     */
    private final Host host = new Host();
    /**
     * The Robolectric application, used to format the app's string resources for comparison with
     * what the screens show.
     */
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        // Taken after the server starts; it is only used to read strings and saved login settings.
        ctx = RuntimeEnvironment.getApplication();
        // The flag is static, so it is set on every run to undo a test that cleared it.
        CoreConstants.isGangsSTutorialComplete = true; // the first-visit help is its own case below
    }

    @After
    public void tearDown() {
        // Closes the screens the Host opened before the server goes away.
        host.close();
        server.stop();
    }

    // ---- jobs ----

    @Test
    public void browseTabsVisitByCodeAWarOfTheHistoryAndHelp() throws Exception {
        // Level 9 is below both limits checked here: 10 to join a group and 25 to found one.
        play("Ada", 9);
        host.tap("btnGangs");
        assertEquals(GangGroupsActivity.class, host.current().getClass());
        assertNotNull(host.find("Jade Tigers")); // New: the newest first
        host.tap("btn_warswon");
        assertNotNull(host.find("Iron Eagles"));
        assertNull(host.find("Jade Tigers")); // no war won
        host.tap("help");
        assertTrue(host.dialog() instanceof HelpDialog);
        host.tap("img_close");
        host.tap("btn_creategang"); // below level 25
        // The refusal shows the required level formatted into the app's own message, so the text
        // is compared in full.
        assertEquals(ctx.getString(R.string.msg_insufficient_create_level_stats, 25), host.text("textMessageLevel"));
        host.tap("btn_dismiss");

        host.tap("btn_visit");
        // With an empty code the Visit button only shows a hint; no group is looked up.
        assertEquals(ctx.getString(R.string.msg_enter_gangs_group_code), host.toast());
        host.type("et_gangcode", "GG999");
        host.tap("btn_visit");
        assertEquals("No group has the code GG999", host.toast());
        // A lower-case code still opens Iron Eagles.
        host.type("et_gangcode", "gg101");
        host.tap("btn_visit");
        assertEquals(VisitGangGroupActivity.class, host.current().getClass());
        // The group name is shown in upper case, whatever case it was stored in.
        assertEquals("IRON EAGLES", host.text("txt_ganggroupname"));
        assertNotNull(host.find("Fritz Adler")); // another group opens on its fighters
        assertNull(host.find("btn_fight_gang")); // wars are asked for by a boss or wingman
        host.tap("btn_join_gang"); // below level 10
        assertEquals(ctx.getString(R.string.msg_insufficient_join_level_stats, 10), host.text("textMessageLevel"));
        host.tap("btn_dismiss");

        host.tap("btn_wars");
        host.tap("btn_view_warhistory");
        // The history lists the seeded war, with the winner and the loser in upper case.
        assertTrue(host.dialog() instanceof WarsHistoryDialog);
        assertEquals("IRON EAGLES", host.text("warWonMessage"));
        assertEquals("JADE TIGERS", host.text("opponentgang_name_result"));
        host.tap("imageViewClose");
        host.tap("btn_viewstats_gang");
        // One war won, the seeded one, and two members, Hans Krieger and Fritz Adler.
        assertEquals("1", host.text("txtwincount"));
        assertEquals("2", host.text("txtmemcount"));
    }

    @Test
    public void theFirstVisitGuidesThroughHelpHintsAndTheStatsOnce() throws Exception {
        // Both tutorial flags are cleared so that this test starts the guide at its first step.
        CoreConstants.isGangsSTutorialComplete = false;
        Constants.GANG_TUTORIAL = 0;
        play("Ada", 9);
        host.tap("btnGangs");
        assertTrue(host.dialog() instanceof HelpDialog);
        host.tap("img_close");
        // Once the help closes, the visit-tab hint is shown as text on the screen.
        assertNotNull(host.find(ctx.getString(R.string.msg_tab__visit_gangs_group_info)));
        host.type("et_gangcode", "GG102");
        host.tap("btn_visit");
        assertTrue(host.dialog() instanceof HelpDialog);
        host.tap("img_close");
        // Visiting a group shows a second help dialog, then the hint about defining fighters.
        assertNotNull(host.find(ctx.getString(R.string.msg_define_fighters)));
        host.tap("btn_viewstats_gang");
        host.tap("btnOk"); // the stats end the tutorial
        // Confirming the stats dialog moves GANG_TUTORIAL from 0 to 1 and marks the tutorial
        // complete.
        assertEquals(1, Constants.GANG_TUTORIAL);
        assertTrue(CoreConstants.isGangsSTutorialComplete);
        host.tap("btnGangs");
        // A second visit opens no help, because both flags now record the tutorial as done.
        assertNull(host.dialog());
    }

    @Test
    public void foundAGroupPostToItsWallAndChatAndRenameIt() throws Exception {
        play("Bea", 34); // 3 to start and the 17 that level 34 has earned: a group and two new names
        host.tap("btnGangs");
        host.tap("btn_creategang");
        host.back(); // Back closes the dialog; Create must still open it
        assertTrue(host.tap("btn_creategang"));
        assertNotNull(host.find("editGangGroupName"));
        // An empty name is refused with a toast, and no points are spent.
        host.tap("btnOk");
        assertEquals(ctx.getString(R.string.msg_creat_gang_text), host.toast());
        host.tap("btn_creategang");
        host.type("editGangGroupName", "Steel Wolves");
        host.tap("btnOk");
        // Id 4 gives the new group the code GG104, as NEW_GROUP assumes.
        assertEquals("You founded Steel Wolves. Your code: GG104", host.toast());

        host.tap("btn_mygang");
        assertEquals("STEEL WOLVES", host.text("txt_ganggroupname"));
        assertEquals("GG104", host.text("TextViewGangCodeValue"));
        host.tap("btn_wall");
        host.tap("btn_postmsg");
        // Posting an empty message only shows a hint.
        assertEquals(ctx.getString(R.string.msg_enter_message_post), host.toast());
        host.type("et_postmsg", "Hold the line");
        host.tap("btn_postmsg");
        assertEquals("Posted on the wall", host.toast());
        assertNotNull(host.find("Hold the line"));
        host.tap("btn_chat");
        host.type("et_postmsg", "Regroup at dawn");
        host.tap("btn_postmsg");
        assertEquals("Sent to the chat", host.toast());
        host.tap("btn_refresh");
        assertNotNull(host.find("Regroup at dawn")); // now from the server's chat

        // Rename for 5 of the 10 points left: the name shows as typed.
        host.tap("btn_viewstats_gang");
        host.tap("btnChangGangName");
        host.type("editGangName", "Wolf's_Den");
        host.tap("btnOk");
        // The apostrophe and the underscore are kept; only the case changes.
        assertEquals("WOLF'S_DEN", host.text("txt_ganggroupname"));
        // The next attempt (5 points left) gets no answer: it fails with the code's message.
        server.stop();
        host.tap("btn_viewstats_gang");
        host.tap("btnChangGangName");
        host.type("editGangName", "Wolfpack");
        host.tap("btnOk");
        // With the server stopped the rename cannot complete, so the dialog shows the failure
        // text.
        assertEquals(ctx.getString(R.string.msg_avail_gf_offer_fail_gg_change), host.text("message"));
        // After the failure the old name is still shown.
        assertEquals("WOLF'S_DEN", host.text("txt_ganggroupname"));
    }

    @Test
    public void theBossAnswersRequestsSetsRolesFightersKicksAndHandsOver() throws Exception {
        long ada = play("Ada", 30);
        // Ada founds Night Owls through the server, so it becomes group 4 before any screen opens.
        assertEquals("success", status("createganggroup.aspx", "gangId", "" + ada, "gangGroupName", "Night Owls")[0]);
        long carl = seed("carl-phone", "Carl", 10), dora = seed("dora-phone", "Dora", 12),
                eve = seed("eve-phone", "Eve", 11);
        for (long p : new long[]{carl, dora, eve})
            status("joinGangGroup.aspx", "gangId", "" + p, "gangGroupId", NEW_GROUP + ".0");
        host.tap("btnGangs");
        host.tap("btn_mygang");
        // The count of open join requests, shown on the group's page.
        assertEquals("3", host.text("txt_invitationCount"));

        host.tap("gangs_invitations");
        assertTrue(host.dialog() instanceof InvitationsDialog);
        host.tap("Accept"); // Carl
        assertEquals("Carl joined Night Owls", host.toast());
        host.tap("gangs_invitations");
        host.tap("Accept"); // Dora
        host.tap("gangs_invitations");
        host.tap("Reject"); // Eve
        assertEquals("You turned down Eve", host.toast());
        // Counts the rows of the member list: Eve was turned down, so only Ada, Carl and Dora
        // remain.
        assertEquals(3, members()); // Ada, Carl, Dora

        // The row buttons have no ids of their own, so they are found by their text inside Carl's
        // row.
        tapInRow("Carl", ctx.getString(R.string.msg_add_to_fighters));
        assertEquals("Carl joins the fighters", host.toast());
        host.tap("btn_fighters");
        // Removal is done from the fighters tab, where Carl's row now offers the remove button.
        tapInRow("Carl", ctx.getString(R.string.msg_remove_from_fighters));
        assertEquals("Carl leaves the fighters", host.toast());
        host.tap("btn_members");
        tapInRow("Carl", ctx.getString(R.string.msg_assign));
        assertTrue(host.dialog() instanceof EditGangMemberRoleDialog);
        host.tap("chk_wingmen");
        host.tap("btnOk");
        assertEquals("Carl is now a wingman", host.toast());
        // A wingman is labelled as an officer in the member list.
        assertNotNull(host.find("( Officer )"));
        tapInRow("Carl", ctx.getString(R.string.msg_assign));
        // Kicking out goes through the same role dialog as assigning a role.
        host.tap("chk_kickout");
        host.tap("btnOk");
        assertNull(host.find("Carl"));
        assertNotNull(host.find("Dora"));

        host.tap("btn_leave_gang");
        host.tap("btnOk");
        // Leaving as boss first asks for a successor's name; an empty name is refused with this
        // message.
        assertEquals(ctx.getString(R.string.msg_enter_ganggroup_name_to_assign_role,
                ctx.getString(R.string.msg_cap_gang), ctx.getString(R.string.msg_cap_boss)), host.toast());
        host.type("editGangName", "Ada");
        host.tap("btnOk");
        // The boss cannot name herself.
        assertEquals(ctx.getString(R.string.msg_enter_other_ganggroup_name_to_assign_role), host.toast());
        // The successor's name is matched without regard to case.
        host.type("editGangName", "dora");
        host.tap("btnOk");
        // Group id 0 in the player's info shows that Ada no longer belongs to a group.
        assertEquals(0, CoreConstants.GANG_INFO.getGangGroupId());
        // Dora now holds role "1", the boss role, and Carl, who was kicked out earlier, has no
        // role at all.
        assertEquals("1", role(dora));
        assertEquals("", role(carl));
    }

    @Test
    public void aWarRequestAcceptedWaitsRunsLetsFightersAttackAndEnds() throws Exception {
        // The ids of the Iron Eagles are read from their group page as Ada sees it, before Ada
        // founds her own group.
        long ada = play("Ada", 30), hans = eagle(ada, "Hans Krieger"), fritz = eagle(ada, "Fritz Adler");
        status("createganggroup.aspx", "gangId", "" + ada, "gangGroupName", "Night Owls");
        // Hans, as the Eagles' boss, asks Night Owls for a war through the server, so the request
        // is already waiting when Ada opens her invitations.
        assertEquals("success", status("warRequest.aspx", "gangId", "" + hans, "RequesterWARgangGroupid", "" + EAGLES,
                "TargetWarRequestGangGroupid", "" + NEW_GROUP)[0]);
        host.tap("btnGangs");
        // Night Owls ask Jade Tigers for a war; a player in a group joins no other.
        host.type("et_gangcode", "GG102");
        host.tap("btn_visit");
        host.tap("btn_fight_gang");
        assertEquals("Your war request was sent to Jade Tigers", host.toast());
        host.tap("btn_join_gang");
        // The Join button still shows on another group's page, but the player is refused because
        // she is already a member elsewhere.
        assertEquals("You already belong to Night Owls", host.toast());
        host.tap("btnBack");
        host.tap("btnGangs");
        host.tap("btn_mygang");
        host.tap("gangs_invitations");
        assertNotNull(host.find("Iron Eagles"));
        host.tap("Accept");
        // Accepting a war request opens the war screen straight away, in its waiting stage.
        assertEquals(WarActivity.class, host.current().getClass());
        assertEquals("NIGHT OWLS", host.text("waiting_textA"));
        assertEquals("IRON EAGLES", host.text("waiting_textB"));
        // The countdown is written as [00:00:SS], so the wait is under one minute.
        assertTrue(host.text("remaining_time"), host.text("remaining_time").matches("\\[00:00:[0-5]\\d\\]"));

        // The waiting countdown ends (CustomTimer): the war runs and the opponents' fighters can be attacked.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // Lets the screen apply what the timer triggered before its views are read.
        host.settle();
        assertEquals("50%", host.text("TextViewGangReputationValue")); // no fight yet: even
        assertNotNull(host.find("Hans Krieger"));
        Activity fight = attackFirstFighter();
        // The attack passes the target's id, name and an action code of 3 to FightActions.
        assertEquals(hans, fight.getIntent().getLongExtra("targetId", 0));
        assertEquals("Hans Krieger", fight.getIntent().getStringExtra("targetName"));
        assertEquals(3, fight.getIntent().getByteExtra("action", (byte) 0));
        // The fight screen returns the target as hospitalised; the next attack carries that on.
        Intent back = new Intent();
        // Builds the result that FightActions would return: Hans in hospital and nobody dead.
        ListContainer hospitalised = new ListContainer();
        hospitalised.setList(new ArrayList<Long>(Collections.singletonList(hans)));
        ListContainer dead = new ListContainer();
        dead.setList(new ArrayList<Long>());
        back.putExtra("hospitalizedList", hospitalised);
        back.putExtra("deadList", dead);
        fight.setResult(Activity.RESULT_OK, back);
        fight.finish();
        // Lets the war screen receive the result and return to the front.
        host.settle();
        assertEquals(WarActivity.class, host.current().getClass());
        fight = attackFirstFighter();
        List<?> carried = ((ListContainer) fight.getIntent().getSerializableExtra("hospitalizedList")).getList();
        // The hospital list from the last fight is passed on to the next attack.
        assertEquals(Collections.singletonList(hans), carried);
        fight.finish();
        host.settle();
        // Away and back through the groups screen: my war is there while it runs.
        host.tap("btnBack");
        host.tap("btnGangs");
        host.tap("btn_mywar");
        assertEquals(WarActivity.class, host.current().getClass());
        // Another minute passes, so the screen refreshes while the war runs.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        host.settle();

        host.tap("btn_events");
        // Accepting the war is recorded in the events tab.
        assertNotNull(host.find("Night Owls accepted the war with Iron Eagles"));
        host.tap("btn_wall");
        host.type("et_postmsg", "Charge!");
        host.tap("btn_postmsg");
        assertEquals("Posted on the wall", host.toast());
        assertNotNull(host.find("Charge!"));

        // Iron Eagles break up: the war is over and Night Owls won it.
        status("LeaveOrTranserGanggroup.aspx", "gangId", "" + fritz, "gangGroupId", "" + EAGLES, "MembergangId", "0");
        // Once both Eagles have left, their group is gone, and the refreshed war screen shows
        // Night Owls as the winner.
        status("LeaveOrTranserGanggroup.aspx", "gangId", "" + hans, "gangGroupId", "" + EAGLES, "MembergangId", "0");
        host.tap("refreshWarStats");
        assertEquals(ctx.getString(R.string.msg_congratulations), host.text("congratsTxt"));
        assertEquals("NIGHT OWLS", host.text("mygang_name_result"));
    }

    @Test
    public void membersShowTwentyAPageAndFilterByTheStartOfTheName() throws Exception {
        long ada = play("Ada", 30);
        status("createganggroup.aspx", "gangId", "" + ada, "gangGroupName", "Night Owls");
        // Twenty soldiers join and are accepted, so the group has 21 members including Ada.
        for (int i = 1; i <= 20; i++) {
            long m = seed("soldier-" + i, "Soldier " + i, 10);
            status("joinGangGroup.aspx", "gangId", "" + m, "gangGroupId", "" + NEW_GROUP);
            status("acceptjoingangGroupRequest.aspx", "gangId", "" + ada, "groupid", "" + NEW_GROUP, "sendergangid", "" + m);
        }
        host.tap("btnGangs");
        host.tap("btn_mygang");
        // Pages hold 20 rows, so the first page is full and Next is enabled.
        assertEquals(20, members());
        assertTrue(host.find("btn_next").isEnabled());
        host.tap("btn_next");
        // The second page holds the one member left over.
        assertEquals(1, members()); // the 21st
        assertTrue(host.find("btn_pre").isEnabled());
        // A prefix that matches nobody shows a toast, with the search text formatted into it.
        host.type("et_search_gang", "zed");
        host.tap("btn_search_gang");
        assertEquals(ctx.getString(R.string.msg_user_not_found, "zed"), host.toast());
        host.type("et_search_gang", "soldier 1");
        host.tap("btn_search_gang");
        // The search matches the start of the name, ignoring case. "soldier 1" matches Soldier 1
        // and Soldier 10 to 19, which is 11 rows; Soldier 20 does not match.
        assertEquals(11, members()); // Soldier 1 and 10 to 19
        host.tap("btn_clear_search_gang");
        // Clearing the search shows the first page of 20 again.
        assertEquals(20, members());
    }

    // ---- rules ----

    @Test
    public void rolesDecideWhoMayAnswerAssignKickAndLeave() throws Exception {
        // These rule tests call the server directly; no screen is opened.
        long boss = seed("boss-phone", "Boss", 30), m1 = seed("m1", "Mia", 10), m2 = seed("m2", "Max", 10),
                m3 = seed("m3", "Moe", 10), low = seed("low", "Low", 9);
        String g = "" + NEW_GROUP;
        // The second element of the reply is the server's message; Low is at level 9.
        assertEquals("You need level 10 to join a group",
                status("joinGangGroup.aspx", "gangId", "" + low, "gangGroupId", "" + EAGLES)[1]);
        // Mia, at level 10, may join groups but may not found one.
        assertEquals("You need level 25 to found a group",
                status("createganggroup.aspx", "gangId", "" + m1, "gangGroupName", "Mia's")[1]);
        status("createganggroup.aspx", "gangId", "" + boss, "gangGroupName", "Owls");
        // A group costs 10 of the 15 respect points of level 25: once only; and its name is free.
        long lone = seed("lone", "Lone", 25);
        // Names are compared without regard to case.
        assertEquals("A group named Iron Eagles already exists",
                status("createganggroup.aspx", "gangId", "" + lone, "gangGroupName", "iron eagles")[1]);
        // Wolves becomes group 5, because Owls already took id 4.
        assertEquals("success", status("createganggroup.aspx", "gangId", "" + lone, "gangGroupName", "Wolves")[0]);
        // Lone is the only member, so leaving with no successor (0) ends the group.
        assertEquals("success", status("LeaveOrTranserGanggroup.aspx", "gangId", "" + lone, "gangGroupId", "5",
                "MembergangId", "0")[0]);
        // The first group used 10 of Lone's 15 points. The 5 left are not enough for another
        // group.
        assertEquals("A group costs 10 respect points",
                status("createganggroup.aspx", "gangId", "" + lone, "gangGroupName", "Wolves")[1]);
        for (long m : new long[]{m1, m2, m3}) {
            status("joinGangGroup.aspx", "gangId", "" + m, "gangGroupId", g);
            assertEquals("success", status("acceptjoingangGroupRequest.aspx", "gangId", "" + boss, "groupid", g,
                    "sendergangid", "" + m)[0]);
        }
        // A member of one group cannot ask to join another.
        assertEquals("You already belong to Owls", status("joinGangGroup.aspx", "gangId", "" + m1, "gangGroupId", "" + EAGLES)[1]);
        // A plain member leads nothing.
        assertEquals("Only the boss and the wingmen of Owls may do this",
                status("getGanggroupsWarInvitationList.aspx", "gangId", "" + m1, "gangGroupId", g)[1]);
        // Mia is only a plain member and may not assign roles.
        assertEquals("Only the boss assigns roles", assign(m1, m2, "2")[1]);
        // Two wingmen at most; a wingman sends away plain members only.
        assertEquals("success", assign(boss, m1, "2")[0]);
        assertEquals("success", assign(boss, m2, "2")[0]);
        assertEquals("A group has at most 2 wingmen", assign(boss, m3, "2")[1]);
        // A wingman cannot send away another wingman, but can send away a plain member such as
        // Moe.
        assertEquals("A wingman can only send plain members away", kick(m1, m2)[1]);
        assertEquals("success", kick(m1, m3)[0]);
        // Handing over the boss role keeps the old boss as wingman (the reply updates the player).
        assertEquals("success", assign(boss, m1, "1")[0]);
        assertEquals("2", role(boss));
        assertEquals("1", role(m1));
        // The boss leaves only after naming a successor; the last member to leave ends the group.
        assertEquals("Name the member who becomes boss before you leave", leave(m1, 0)[1]);
        assertEquals("success", leave(boss, 0)[0]);
        // Mia names Max as the new boss and leaves. Max is then the only member, so his leaving
        // ends the group.
        assertEquals("success", leave(m1, m2)[0]);
        assertEquals("success", leave(m2, 0)[0]);
        assertEquals("This group no longer exists",
                status("getGangGroup.aspx", "gangId", "" + m2, "gangGroupCode", "0", "gangGroupId", g, "filterType", "0")[1]);
    }

    @Test
    public void warsNeedLeadersFightersAndFreeGroupsAndWaitBeforeTheyRun() throws Exception {
        long boss = seed("boss-phone", "Boss", 30), member = seed("m1", "Mia", 10), hans = eagle(boss, "Hans Krieger");
        String g = "" + NEW_GROUP;
        status("createganggroup.aspx", "gangId", "" + boss, "gangGroupName", "Owls");
        status("joinGangGroup.aspx", "gangId", "" + member, "gangGroupId", g);
        status("acceptjoingangGroupRequest.aspx", "gangId", "" + boss, "groupid", g, "sendergangid", "" + member);
        // A plain member may not ask for a war.
        assertEquals("Only the boss and the wingmen of Owls may do this", war(member, g, "" + EAGLES)[1]);
        // A group cannot ask itself for a war.
        assertEquals("Choose another group", war(boss, g, g)[1]);
        assertEquals("Owls has fought no war yet", status("getWar.aspx", "gangId", "" + boss)[1]);
        // Without fighters a group cannot go to war.
        status("gangGroupAddRemoveFighters.aspx", "gangId", "" + boss, "targetId", "" + boss, "addRemove", "2");
        assertEquals("success", war(boss, g, "" + EAGLES)[0]);
        // A second request to the same group is refused while the first one is still open.
        assertEquals("A war request between Owls and Iron Eagles is open", war(boss, g, "" + EAGLES)[1]);
        // The request could be sent without fighters, but accepting it fails.
        assertEquals("Owls has no fighters", answerWar(hans, "" + EAGLES, g)[1]);
        status("gangGroupAddRemoveFighters.aspx", "gangId", "" + boss, "targetId", "" + member, "addRemove", "1");
        // The request is sent again after Mia joins the fighters; its reply is not checked.
        war(boss, g, "" + EAGLES);
        assertEquals("success", answerWar(hans, "" + EAGLES, g)[0]);
        // Once the war is accepted, Owls may not ask any other group for a war.
        assertEquals("Owls is already at war", war(boss, g, "2")[1]);
        // Accepted: it waits a minute before it runs, with the whole length still ahead.
        assertEquals("success", XMLResponseParser.getGangGroupWars(call("getWar.aspx", "gangId", "" + member), 100)[0]);
        assertEquals(1, CoreConstants.GANGGROUP_WARS_INFO.getStatus());
        // Status 1 is the waiting stage: at most 60 seconds until the start, and the full 600
        // seconds of the war still ahead.
        assertTrue(CoreConstants.GANGGROUP_WARS_INFO.getWarStartRemainingTime() <= 60);
        assertEquals(600, CoreConstants.GANGGROUP_WARS_INFO.getWarCompleteReamingTime());
        // Mia is the only fighter, so she is first in the list.
        assertEquals("Mia", CoreConstants.GANGGROUP_WARS_INFO.getMyGangGroup().getFightersListGw1().get(0).getName());
        // The player's own info reports group status "1" while the war is waiting.
        assertEquals("1", stats(member).getGangGroupstatus());
    }

    // ---- helpers ----

    /** A registered soldier of Germany at the given level, through the stand-in's own actions. */
    private static long seed(String device, String name, int level) throws Exception {
        // Army 1 is passed to the seeding for every player made here.
        long id = StartFlowTest.seedPlayer(device, name, email(name), 1);
        // The experience sent is level squared, divided by 16, times 100, cut down to a whole
        // number. Level 30 gives 5625 and level 9 gives 506.25, sent as 506. The tests rely on the
        // server raising the player to the chosen level from this value.
        String delta = "<SyncStats><gangId>" + id + "</gangId><syncId>level</syncId><experiencePoints>"
                + (long) (level * level / 16.0 * 100) + "</experiencePoints></SyncStats>";
        // The XML is URL-encoded into one request parameter, together with the device id given for
        // this player.
        call("gw_syncRequest.aspx", "syncRequestXML", URLEncoder.encode(delta, "UTF-8"), "imeiNumber", device);
        return id;
    }

    /** Seeds the player of this phone and starts the game to DashBoard. */
    private long play(String name, int level) throws Exception {
        // The player who logs in always uses the device id "seed".
        long id = seed("seed", name, level);
        // The saved email and password let the launch log in without typing; they must be stored
        // before the game starts.
        UserData.SaveEmailSettings(ctx, "md_userdata", email(name));
        UserData.SavePasswordSettings(ctx, "md_userdata", StartFlowTest.PASSWORD);
        StartFlowTest.launchPastTheDailySpin(host);
        assertEquals(DashBoard.class, host.current().getClass());
        return id;
    }

    /** The id of a seeded member of Iron Eagles, as the group's page lists it to the viewer. */
    private static long eagle(long viewer, String name) throws Exception {
        // Fills CoreConstants.GANGGROUP with the Iron Eagles' page (looked up by code, with id 0)
        // and replaces whatever it held.
        XMLResponseParser.visitGangGroups(call("getGangGroup.aspx", "gangId", "" + viewer,
                "gangGroupCode", "GG101", "gangGroupId", "0", "filterType", "0"), 0);
        for (com.melviren.roleplayinggame.bo.GangInfo m : CoreConstants.GANGGROUP.getMembersListGw1())
            if (m.getName().equals(name))
                return m.getId();
        // Fails the test if the name is not among the members.
        throw new AssertionError(name);
    }

    private static String email(String name) {
        return name.toLowerCase().replace(' ', '.') + "@example.org";
    }


    /** {status, message} as the app reads a gang-group reply. */
    private static String[] status(String action, String... keyValues) throws Exception {
        // Element 0 is the status ("success" when the action succeeds) and element 1 is the
        // message.
        return XMLResponseParser.getStatus(call(action, keyValues));
    }

    private static String[] assign(long by, long member, String role) throws Exception {
        // Every role change is made in group 4, and the group id is sent as "4.0".
        return status("assignGangGroupRole.aspx", "gangId", "" + by, "MembergangId", "" + member,
                "gangGroupId", NEW_GROUP + ".0", "gangGroupRole", role);
    }

    private static String[] kick(long by, long member) throws Exception {
        return status("KickOutGanggroupMember.aspx", "gangId", "" + by, "MembergangId", "" + member,
                "gangGroupId", NEW_GROUP + ".0");
    }

    private static String[] leave(long who, long heir) throws Exception {
        // Successor 0 means that no member is named to take over.
        return status("LeaveOrTranserGanggroup.aspx", "gangId", "" + who, "gangGroupId", NEW_GROUP + ".0",
                "MembergangId", "" + heir);
    }

    private static String[] war(long by, String from, String to) throws Exception {
        return status("warRequest.aspx", "gangId", "" + by, "RequesterWARgangGroupid", from,
                "TargetWarRequestGangGroupid", to);
    }

    private static String[] answerWar(long by, String group, String requester) throws Exception {
        // With isReject set to "0", the request is accepted, as the tests' checks of a running war
        // show.
        return status("acceptWarRequest.aspx", "gangId", "" + by, "groupid", group,
                "requesterGangGroupid", requester, "isReject", "0");
    }

    /** The player's group, role and war status as the server reports them (into GANG_INFO). */
    private static com.melviren.roleplayinggame.bo.GangInfo stats(long player) throws Exception {
        // The parser writes into GANG_INFO, so it must exist before the call.
        if (CoreConstants.GANG_INFO == null)
            CoreConstants.GANG_INFO = new com.melviren.roleplayinggame.bo.GangInfo();
        // The fields of GANG_INFO that this reply carries are overwritten with this player's
        // values.
        XMLResponseParser.getGangsGroupResponseInfo(call("getGangGroups.aspx", "gangId", "" + player), 0);
        return CoreConstants.GANG_INFO;
    }

    private static String role(long player) throws Exception {
        // The logged-in player's info is kept aside. Clearing the field makes stats write into a
        // new object, so another player's values never end up in the app's own object.
        com.melviren.roleplayinggame.bo.GangInfo saved = CoreConstants.GANG_INFO;
        CoreConstants.GANG_INFO = null;
        try {
            return stats(player).getGangGroupRole();
        } finally {
            // Restored even if the call fails, so later screens still see their own player.
            CoreConstants.GANG_INFO = saved;
        }
    }

    private int members() {
        // Counts only the rows of the page shown and of the current search.
        return ((ListView) host.find("ll_list")).getAdapter().getCount();
    }

    /** Taps the button with the given text in the list row that shows the name. */
    private void tapInRow(String name, String button) {
        // Looks up the view that shows the member's name.
        View v = host.find(name);
        assertNotNull(name, v);
        View target = null;
        // Walks up from the name's parent, searching each ancestor's whole subtree. The nearest
        // enclosing row that holds such a button wins over the rows around it, and the walk stops
        // at the root.
        for (ViewGroup row = (ViewGroup) v.getParent(); target == null && row != null;
                row = row.getParent() instanceof ViewGroup ? (ViewGroup) row.getParent() : null)
            target = withText(row, button);
        assertNotNull(button, target);
        target.performClick();
        // Lets the app handle the click before the test goes on.
        host.settle();
    }

    private static View withText(View v, String text) {
        // Only visible views count, so a hidden button with the same text in the row is skipped.
        // Text is compared without regard to case.
        if (v.isShown() && v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Searches the children in order, depth first, and returns the first match.
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Taps the first fighter row's attack button (id 9090) and returns the FightActions it opens. */
    private Activity attackFirstFighter() {
        // findViewById returns the first view with id 9090 in depth-first order, which is the
        // button of the top fighter row.
        host.find("ll_fight").findViewById(9090).performClick();
        host.settle();
        assertEquals(FightActions.class, host.current().getClass());
        return host.current();
    }
}
