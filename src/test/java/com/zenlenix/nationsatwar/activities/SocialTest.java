package com.zenlenix.nationsatwar.activities;

import static com.zenlenix.nationsatwar.host.Host.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.melviren.roleplaying.dto.DBManager;
import com.melviren.roleplayinggame.bo.MessageInfo;
import com.melviren.roleplayinggame.dao.UserData;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.host.Host;
import com.zenlenix.nationsatwar.preferences.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import server.GameServer;

/** The social screens from DashBoard against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    private GameServer server;
    private final Host host = new Host();

    @Before
    public void startServer() throws Exception {
        server = Host.startServer();
    }

    @After
    public void stopServer() {
        host.close();
        server.stop();
    }

    /** A registered player of the given nation whose login the device keeps; returns its id. */
    private long player(String device, String name, String email, int armyId) throws Exception {
        long id = StartFlowTest.seedPlayer(device, name, email, armyId);
        Application app = RuntimeEnvironment.getApplication();
        UserData.SaveEmailSettings(app, "md_userdata", email);
        UserData.SavePasswordSettings(app, "md_userdata", StartFlowTest.PASSWORD);
        return id;
    }


    private static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Leaves the screens above the given one (through a dialog's button if one holds it). */
    private void backTo(Class<?> screen) {
        for (int i = 0; i < 4 && !screen.isInstance(host.current()); i++) {
            if (host.dialog() == null || !host.tap("button1"))
                host.back();
        }
        assertEquals(screen, host.current().getClass());
    }

    private void backToDashBoard() {
        backTo(DashBoard.class);
    }

    /** News: the feed by tab, its actions (wall, watch list, fight back, target) and delete-all. */
    @Test
    public void newsListsTheFeedByTabActsOnItemsAndDeletesAll() throws Exception {
        long other = StartFlowTest.seedPlayer("other", "Other", "other@example.org", 2);
        long me = player("me", "Me", "me@example.org", 1);
        call("sendMessages.aspx", "gangId", "" + other, "targetId", "" + me, "message", "Hello");
        call("addToWatchListByGangId.aspx", "gangId", "" + other, "memberId", "" + me, "totalSize", "0");
        call("doFights.aspx", "gangId", "" + other, "targetId", "" + me); // the attacked hears of it
        host.launch(StartGame.class);
        host.tap("btnNews");
        assertTrue(host.find("Fight") != null && host.find("#2020") != null); // the Action tab: the fight
        host.tap("btnAllType");
        assertTrue(host.tap("Other wrote on your wall."));
        host.tap("#5050"); // View
        assertEquals(MyWall.class, host.current().getClass());
        host.back();
        host.tap("#8080"); // watch list, on the "added you to the watch list" item
        assertEquals(s(R.string.txt_addtowatchlist_success), text(host.dialog()));
        host.tap("OK");
        host.tap("#8080");
        assertEquals("Other is already on your watch list", text(host.dialog()));
        host.tap("OK");

        // The fight's news: fight back and target open FightActions against the attacker with their action.
        host.tap("btnActionType");
        host.tap("#2020");
        assertEquals(FightActions.class, host.current().getClass());
        assertEquals(4, host.current().getIntent().getByteExtra("action", (byte) 0));
        assertEquals(other, host.current().getIntent().getLongExtra("targetId", 0));
        backTo(News.class);
        host.tap("#3030");
        assertEquals(FightActions.class, host.current().getClass());
        assertEquals(1, host.current().getIntent().getByteExtra("action", (byte) 0));
        backTo(News.class);

        host.tap("btnDeleteAll");
        assertEquals(s(R.string.msg_delete_allnews), text(host.dialog()));
        host.tap("OK");
        backToDashBoard();
        host.tap("btnNews");
        host.tap("btnAllType");
        assertEquals(null, host.find("Other wrote on your wall."));
        host.tap("btnActionType");
        assertEquals(null, host.find("#2020"));
    }

    /**
     * MyWall: a message is read, answered through PostMessage (read back by the sender's wall), its
     * sender blocked (only with the right) and unblocked in BlockUsers; delete one and delete all.
     */
    @Test
    public void myWallRepliesBlocksUnblocksAndDeletes() throws Exception {
        long other = StartFlowTest.seedPlayer("other", "Other", "other@example.org", 2);
        long me = player("me", "Me", "me@example.org", 1);
        call("sendMessages.aspx", "gangId", "" + other, "targetId", "" + me, "message", "Hello");
        host.launch(StartGame.class);
        host.tap("btnMyWall");
        assertEquals("Hello", host.text("txtDetail"));
        MessageInfo stored = DBManager.getMessages(host.current()).get(0); // read back with its time and type
        assertEquals("just now", stored.getTime());
        assertEquals(1, stored.getMessagetype());
        host.tap("#2020"); // Reply
        assertEquals(PostMessage.class, host.current().getClass());
        host.tap("btn_ShoutOut");
        assertEquals(s(R.string.msg_enter_message), text(host.dialog()));
        host.tap("OK");
        host.type("Message_ShoutOut", "Hi, welcome!");
        host.tap("btn_ShoutOut");
        assertEquals(s(R.string.msg_sent_success), host.toast());
        assertEquals(MyWall.class, host.current().getClass());
        ((TextView) host.find("txtCurrentEnergy")).setText(""); // the header's refresh writes it again each second
        host.waitFor(1500);
        assertTrue(host.text("txtCurrentEnergy").length() > 0);
        assertTrue(call("getMessages.aspx", "gangId", "" + other, "messageId", "0")
                .contains("<detail>Hi, welcome!</detail>"));

        host.tap("#4040"); // Block, without the right: the offer is proposed
        assertEquals(s(R.string.msg_insufficient_right_to_block_users), text(host.dialog()));
        host.tap("No");
        // The right is the shop's offer (5 RP) in the category that "Yes" opens; its reply grants it.
        ShopTest.gainExperience(me, 2500, 0); // level 20: 10 respect points
        CoreConstants.GANG_INFO.setRespectPoints(10);
        host.tap("#4040");
        host.tap("Yes");
        assertEquals(GodfatherNew.class, host.current().getClass());
        host.tap("Right to block users");
        host.tap("OK");
        assertTrue(CoreConstants.GANG_INFO.isBlockUserOfferAvailed());
        assertTrue(call("login.aspx", "eid", "me@example.org", "password", StartFlowTest.PASSWORD)
                .contains("<blockUserOfferAvailed>true</blockUserOfferAvailed>"));
        backToDashBoard();
        host.tap("btnMyWall");
        host.tap("#4040");
        assertEquals(s(R.string.msg_user_block_success), host.toast());
        assertTrue(call("sendMessages.aspx", "gangId", "" + other, "targetId", "" + me, "message", "Hey")
                .contains("Me has blocked you"));
        host.tap("btnManageBlockUsers");
        assertEquals(BlockUsers.class, host.current().getClass());
        host.tap("#6060"); // Unblock
        assertEquals(s(R.string.msg_user_unblock_success), host.toast());
        backTo(MyWall.class);
        call("sendMessages.aspx", "gangId", "" + other, "targetId", "" + me, "message", "Again");

        // Without the right, unblocking proposes it; taking the offer closes BlockUsers and MyWall.
        CoreConstants.GANG_INFO.setBlockUserOfferAvailed(true);
        host.tap("#4040");
        CoreConstants.GANG_INFO.setBlockUserOfferAvailed(false);
        android.app.Activity wall = host.current();
        host.tap("btnManageBlockUsers");
        host.tap("#6060");
        host.tap("Yes");
        assertEquals(GodfatherNew.class, host.current().getClass());
        assertTrue(wall.isDestroyed());
        backToDashBoard();

        host.tap("btnMyWall"); // the stored message, and the one sent before the block
        host.tap("#3030"); // Delete the newest
        assertEquals("Hello", host.text("txtDetail"));
        host.tap("btnDeleteAll");
        assertEquals(null, host.find("Hello"));
        backToDashBoard();
        host.tap("btnMyWall");
        assertEquals(s(R.string.txt_no_msg), host.text("txt_MessageResult"));
    }

    /** ShoutOut: the game's notice opens its screen; post, refresh, message, target and block a poster. */
    @Test
    public void shoutOutPostsRefreshesAndActsOnAPoster() throws Exception {
        long other = StartFlowTest.seedPlayer("other", "Other", "other@example.org", 2);
        long me = player("me", "Me", "me@example.org", 1);
        call("sendShoutOutMessages.aspx", "gangId", "" + other, "message", "For+the+king");
        call("inviteMemberByFriendCode.aspx", "gangId", "" + other, "friendCode", "FC" + me);
        host.launch(StartGame.class);
        host.tap("btnShoutOut");
        assertEquals("You have 1 invitations waiting.", host.text("txtDetail"));
        host.tap("Open");
        assertEquals(Invitations.class, host.current().getClass());
        backTo(ShoutOut.class);
        host.tap("btnShout");
        host.tap("btn_ShoutOut");
        assertEquals(s(R.string.msg_enter_message), text(host.dialog()));
        host.tap("OK");
        host.type("Message_ShoutOut", "Charge!");
        host.tap("btn_ShoutOut");
        assertEquals(ShoutOut.class, host.current().getClass());
        host.tap("btnRefresh");
        assertTrue(host.find("Charge!") != null && host.find("For the king") != null);

        host.tap("#6060"); // Message the poster
        assertEquals(PostMessage.class, host.current().getClass());
        assertEquals(other, host.current().getIntent().getLongExtra("GANGMEMBER_ID", 0));
        backTo(ShoutOut.class);
        host.tap("#1950"); // Target
        assertEquals(FightActions.class, host.current().getClass());
        assertEquals("Other", host.current().getIntent().getStringExtra("targetName"));
        backTo(ShoutOut.class);
        CoreConstants.GANG_INFO.setBlockUserOfferAvailed(true);
        host.tap("#4040");
        host.tap("btnRefresh");
        assertEquals(null, host.find("For the king"));
    }

    /**
     * Recruit: the tutorial invites the soldier whose code it fills in; then the e-mail and friend-code
     * checks, an invitation that arrives, the server's refusal; the Facebook-friends button.
     */
    @Test
    public void recruitInvitesByFriendCodeAndEmailAndOpensFacebookFriends() throws Exception {
        long other = StartFlowTest.seedPlayer("other", "Other", "other@example.org", 2);
        player("me", "Me", "me@example.org", 1);
        host.launch(StartGame.class);
        host.tap("GangBox");
        host.tap("btn_ok"); // the tutorial's note
        assertEquals("FC1001", host.text("edtFriendCode")); // Hans Krieger, of the player's nation
        host.tap("btnInviteByFC");
        assertEquals(s(R.string.msg_invite_success), text(host.dialog()));
        host.tap("OK");
        assertEquals("2", host.text("txtGangSize"));

        host.type("edtEmailAddress", "nobody");
        host.tap("btnInviteByEmail");
        assertEquals("Invalid Email Address", text(host.dialog()));
        host.tap("OK");
        host.tap("btnInviteByFC");
        assertEquals(s(R.string.msg_enter_fricode), text(host.dialog()));
        host.tap("OK");
        host.type("edtFriendCode", "FC" + other);
        host.tap("btnInviteByFC");
        assertEquals(s(R.string.msg_invite_success), text(host.dialog()));
        host.tap("OK");
        assertTrue(call("getInvitations.aspx", "gangId", "" + other).contains("<invitorName>Me</invitorName>"));
        host.type("edtEmailAddress", "other@example.org");
        host.tap("btnInviteByEmail");
        assertEquals("Other has your invitation already", text(host.dialog()));
        host.tap("OK");

        host.tap("btnGetFriendsFB");
        assertEquals(FacebookFriends.class, host.current().getClass());
        assertEquals("Could't load friends.", text(host.dialog())); // no Facebook here
    }

    /** Invitations: reject one, accept one, accept all; reject all on a later visit. */
    @Test
    public void invitationsAreAcceptedAndRejectedOneByOneAndAll() throws Exception {
        long me = player("me", "Me", "me@example.org", 1);
        long inviter = 0;
        for (int i = 0; i < 5; i++) {
            inviter = StartFlowTest.seedPlayer("inviter" + i, "Inviter" + i, "i" + i + "@example.org", 2);
            if (i < 4)
                call("inviteMemberByFriendCode.aspx", "gangId", "" + inviter, "friendCode", "FC" + me);
        }
        host.launch(StartGame.class);
        host.tap("btnInvitations");
        assertEquals("Inviter0", host.text("txtInvitorName"));
        host.tap("#1010"); // Reject Inviter0
        assertEquals("Inviter1", host.text("txtInvitorName"));
        host.tap("#1020"); // Accept Inviter1
        assertEquals("2", host.text("txtGangSize"));
        host.tap("btnAcceptAll");
        assertEquals(s(R.string.msg_invitation_allaccepted), text(host.dialog()));
        host.tap("OK");
        assertEquals("4", host.text("txtGangSize"));
        assertEquals(null, host.find("txtInvitorName"));
        backToDashBoard();
        call("inviteMemberByFriendCode.aspx", "gangId", "" + inviter, "friendCode", "FC" + me);
        host.tap("btnInvitations");
        host.tap("btnRejectAll");
        assertEquals(s(R.string.msg_invitation_allrejected), text(host.dialog()));
        host.tap("OK");
        assertTrue(call("getInvitations.aspx", "gangId", "" + me).indexOf("<InvitationInfo>") < 0);
    }

    /** LeaderBoard ranks the soldiers by the tab's stat; ArmyLeaderBoard ranks the nations by points. */
    @Test
    public void leaderBoardsRankSoldiersByTabAndNationsByPoints() throws Exception {
        player("me", "Me", "me@example.org", 1);
        host.launch(StartGame.class);
        host.tap("btnLeaderBoard");
        assertEquals("Otto Berger", host.text("txtPlayerName01")); // the veteran, level 30
        assertEquals("30", host.text("txtStats01"));
        assertEquals("Karl Weber", host.text("txtPlayerName02")); // the sergeant, level 12
        assertEquals("Fritz Adler", host.text("txtPlayerName03")); // level 5, seeded first
        assertEquals("Li Wei", host.text("txtPlayerName10")); // level 2, the later seeded (Me, level 1, is 11th)
        host.tap("tabFights");
        assertEquals("150", host.text("txtStats01")); // the veteran's fights won
        host.tap("tabLevel"); // kept from the first load
        assertEquals("Fritz Adler", host.text("txtPlayerName03"));
        backToDashBoard();
        host.tap("btnArmyLeaderBoard");
        assertEquals("Germany", host.text("TextViewName1")); // the player's nation: five soldiers, the veteran's
        assertEquals("5", host.text("TextViewMembers1"));
    }

    /**
     * Options: a toggle is kept in preferences; a bad password, an unticked password and a taken
     * e-mail get the code's messages; new credentials and notices are saved and log in.
     */
    @Test
    public void optionsToggleCheckAndSaveTheCredentials() throws Exception {
        StartFlowTest.seedPlayer("other", "Other", "other@example.org", 2);
        long me = player("me", "Me", "me@example.org", 1);
        host.launch(StartGame.class);
        host.tap("btnOptions");
        Application app = RuntimeEnvironment.getApplication();
        boolean sound = UserData.getSoundSettings(app, "md_userdata");
        host.tap("chkSounds");
        assertEquals(!sound, UserData.getSoundSettings(app, "md_userdata"));

        host.type("txtPasssword", "ab");
        host.tap("chkPassword");
        assertEquals(s(R.string.msg_password_error), text(host.dialog()));
        host.tap("OK");
        host.tap("btnSave");
        assertEquals(s(R.string.msg_checked_pw), text(host.dialog()));
        host.tap("OK");
        host.type("txtPasssword", "newpass1");
        host.tap("chkPassword");
        host.type("txtEmail", "other@example.org");
        host.tap("chkEmail");
        host.tap("btnSave");
        assertEquals(s(R.string.msg_eid_taken), text(host.dialog()));
        host.tap("OK");
        assertEquals(StartFlowTest.PASSWORD, host.text("txtPasssword")); // the screen shows the saved one again
        host.type("txtPasssword", "newpass1");
        host.tap("chkPassword");
        host.type("txtEmail", "me2@example.org");
        host.tap("chkEmail");
        host.tap("chkNotification");
        host.tap("btnSave");
        assertEquals("me2@example.org", UserData.getEmailSettings(app, "md_userdata"));
        assertEquals("newpass1", UserData.getPasswordSettings(app, "md_userdata"));
        assertTrue(call("login.aspx", "imeiNumber", "me", "eid", "me2@example.org", "password", "newpass1")
                .contains("<id>" + me + "</id>"));
        boolean disabled = ((android.widget.CheckBox) host.find("chkNotification")).isChecked();
        backToDashBoard();
        Settings.DISABLE_NOTIFICATION = ""; // as after a log-out: Options loads the saved options
        host.tap("btnOptions");
        assertEquals(disabled, ((android.widget.CheckBox) host.find("chkNotification")).isChecked());
    }

    /**
     * A free gift from a gang member lands at the next login, where DailyGift shows it; FreeGifts
     * (opened then, the player having a gang) sends one back, once a day.
     */
    @Test
    public void aGangMembersGiftLandsAtLoginAndFreeGiftsSendsOneBack() throws Exception {
        long other = StartFlowTest.seedPlayer("other", "Other", "other@example.org", 2);
        long me = player("me", "Me", "me@example.org", 1);
        call("inviteMemberByFriendCode.aspx", "gangId", "" + other, "friendCode", "FC" + me);
        call("acceptInvitations.aspx", "gangId", "" + me, "invitationIds", "*");
        call("sendFreeGifts.aspx", "gangId", "" + other, "itemId", "3"); // a Helmet
        assertTrue(call("sendFreeGifts.aspx", "gangId", "" + other, "itemId", "3").contains("today's gift already"));
        host.launch(StartGame.class);
        host.waitFor(7000); // DashBoard's start-up sequence
        boolean shown = false, sent = false; // both screens are open, one above the other
        for (int i = 0; i < 2; i++) {
            if (host.current() instanceof DailyGift) {
                shown = "Helmet".equals(host.text("txtItemName"));
                host.tap("Button01");
            } else if (host.current() instanceof FreeGifts) {
                host.tap("#1016"); // the Rifle
                sent = s(R.string.msg_send_gift).equals(text(host.dialog()));
                host.tap("OK");
            }
        }
        assertTrue(shown && sent);
        assertEquals(DashBoard.class, host.current().getClass());
        for (com.melviren.roleplayinggame.bo.WeaponInfo w : CoreConstants.GANG_INFO.getWeaponsList())
            if (w.getId() == 3)
                assertEquals(1, w.getCount());
        assertTrue(call("login.aspx", "imeiNumber", "other", "eid", "other@example.org", "password",
                StartFlowTest.PASSWORD).contains("<dailyGift><id>1</id><name>Rifle</name>"));
    }

    /**
     * DailySpinGiftActivity (offered from level 2 until the day's free prize is claimed): a wheel
     * beyond the player's RP is refused; the free wheel and a paid one give what they stop on.
     */
    @Test
    public void theDailySpinGivesWhatTheWheelsStopOn() throws Exception {
        long me = player("me", "Me", "me@example.org", 1);
        String delta = "<SyncStats><gangId>" + me + "</gangId><syncId>up</syncId>"
                + "<experiencePoints>30</experiencePoints></SyncStats>"; // level 2: 3 + 1 RP
        call("gw_syncRequest.aspx", "imeiNumber", "me", "syncRequestXML", URLEncoder.encode(delta, "UTF-8"));
        host.launch(StartGame.class);
        assertEquals(DailySpinGiftActivity.class, host.current().getClass());
        host.tap("button4"); // 5 RP
        assertEquals("You don't have enough RP to avail this spin gift.", text(host.dialog()));
        host.tap("OK");
        int before = heldWeapons(login("me", "me@example.org"));
        for (String[] wheel : new String[][] {{"button1", "btnFreeClaim"}, {"button2", "btnRPClaim2"}}) {
            host.tap(wheel[0]);
            ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS); // the wheel turns for 10 s
            host.tap(wheel[1]);
            host.tap("btnClose"); // the prize's dialog
        }
        assertEquals(DashBoard.class, host.current().getClass()); // closed after the two claims
        String reply = login("me", "me@example.org");
        assertEquals(1 + 2, heldWeapons(reply) - before); // one free, two for 1 RP
        assertTrue(reply.contains("<respectPoints>3</respectPoints>"));
        assertTrue(reply.indexOf("<dailySpinCategories>") < 0); // claimed for today
    }

    private static String login(String device, String email) throws Exception {
        return call("login.aspx", "imeiNumber", device, "eid", email, "password", StartFlowTest.PASSWORD);
    }

    /** The number of weapons held in a login reply's profile. */
    private static int heldWeapons(String login) {
        int held = 0;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<count>(\\d+)</count>").matcher(login);
        while (m.find())
            held += Integer.parseInt(m.group(1));
        return held;
    }

    private static String text(android.app.Dialog d) {
        android.view.View v = d.findViewById(android.R.id.message);
        return v == null ? null : ((android.widget.TextView) v).getText().toString();
    }
}
