package com.zenlenix.nationsatwar.activities;

import static com.zenlenix.nationsatwar.host.Host.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Gallery;

import com.melviren.roleplayinggame.dao.UserData;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.Views.BonusEventDialog;
import com.zenlenix.nationsatwar.UI.Views.GlobalEventDialog;
import com.zenlenix.nationsatwar.host.Host;
import com.zenlenix.nationsatwar.preferences.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.GameServer;

/** The shop (GodfatherNew), respect points, InAppProducts, offers, events and ads against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private static final String EMAIL = "shop@example.org";

    private GameServer server;
    private Host host;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        ctx = RuntimeEnvironment.getApplication();
        host = new Host();
    }

    @After
    public void tearDown() {
        host.close();
        server.stop();
        CoreConstants.TIME_BASED_BUNDLE_OFFER = null; // the day's offers stay with the process
        Constants.SCREEN_BUNDLE = 0;
    }


    /** Experience sent as a sync delta: each even level reached gives a respect point. */
    static void gainExperience(long gangId, int experience, int jobs) throws Exception {
        String delta = "<SyncStats><gangId>" + gangId + "</gangId><syncId>xp" + experience + "</syncId>"
                + "<experiencePoints>" + experience + "</experiencePoints><numberOfJobs>" + jobs
                + "</numberOfJobs></SyncStats>";
        call("gw_syncRequest.aspx", "syncRequestXML", URLEncoder.encode(delta, "UTF-8"), "imeiNumber", "");
    }

    /** A registered player of nation 1 with the given experience (level 20: 10 RP, 13 with the start's 3), logged in. */
    private long seedAccount(int experience) throws Exception {
        long id = StartFlowTest.seedPlayer("seed", "Shopper", EMAIL, 1);
        gainExperience(id, experience, 3);
        UserData.SaveEmailSettings(ctx, "md_userdata", EMAIL);
        UserData.SavePasswordSettings(ctx, "md_userdata", StartFlowTest.PASSWORD);
        return id;
    }

    /** The player's respect points on the server (its login reply). */
    private static int respectPoints() throws Exception {
        Matcher m = Pattern.compile("<respectPoints>(\\d+)</respectPoints>")
                .matcher(call("login.aspx", "eid", EMAIL, "password", StartFlowTest.PASSWORD));
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    /** DashBoard's shop: an offer bought with respect points; one too dear leads to InAppProducts, whose pack goes unpaid. */
    @Test
    public void shopSellsForRespectPointsAndTooFewLeadToUnpaidPacks() throws Exception {
        long id = seedAccount(2500);
        call("gw_syncRequest.aspx", "syncRequestXML", URLEncoder.encode("<SyncStats><gangId>" + id
                + "</gangId><syncId>tired</syncId><currentEnergy>1</currentEnergy></SyncStats>", "UTF-8"), "imeiNumber", "");
        StartFlowTest.launchPastTheDailySpin(host);
        assertEquals(DashBoard.class, host.current().getClass());
        host.tap("btnGodfather");
        assertEquals(GodfatherNew.class, host.current().getClass());
        assertEquals("13", host.text("rp_value"));

        // The cash offer (5 RP): the server takes the points and gives $1000 a level.
        host.tap("Cash and gang");
        host.tap("Cash ($1000 a level)");
        assertEquals(ctx.getString(R.string.msg_avail_gf_offer_cash_success), host.text("message"));
        host.tap("OK");
        assertEquals("8", host.text("rp_value"));
        assertEquals("$20,500", host.text("txtCash"));
        assertEquals(8, respectPoints());

        // The featured carousel's first offer, the 40-RP bundle: too dear, on to InAppProducts with the packs.
        Gallery featured = (Gallery) host.find("gallery");
        featured.performItemClick(featured.getSelectedView(), 0, 0);
        host.settle();
        host.tap("btnYes");
        assertEquals(ctx.getString(R.string.msg_insufficient_respectpoints), host.toast());
        assertEquals(InAppProducts.class, host.current().getClass());
        assertEquals("Rifle", host.text("txt_off1")); // the first-purchase bundle's dialog
        host.tap("btn_close");

        // A pack goes to billing (DashBoard), which answers unpaid: the code's message and no points.
        host.tap("60 respect points");
        assertEquals(DashBoard.class, host.current().getClass());
        assertEquals("Error while purchasing.", host.toast());
        assertEquals(8, CoreConstants.GANG_INFO.getRespectPoints());
        assertEquals(8, respectPoints());

        // The energy refill (3 RP) fills the energy, also in the changes that the next sync sends.
        host.tap("btnGodfather");
        host.tap("Refills");
        host.tap("Refill energy");
        assertEquals(ctx.getString(R.string.msg_avail_gf_offer_energy_success), host.text("message"));
        host.tap("OK");
        assertEquals(CoreConstants.GANG_INFO.getMaxEnergy(), CoreConstants.SYNCDATA.getCurrentEnergy());

        // A purchase that reaches no server fails, also right after one that succeeded.
        String url = CoreConstants.SERVER_URL;
        CoreConstants.SERVER_URL = "https://localhost:1/";
        try {
            host.tap("Cash and gang");
            host.tap("Cash ($1000 a level)");
            assertEquals(ctx.getString(R.string.msg_avail_gf_offer_fail), host.text("message"));
        } finally {
            CoreConstants.SERVER_URL = url;
        }
    }

    /** The tutorial's Chief step as DashBoard leads it: health refill, profile type, then Registration. */
    @Test
    public void tutorialChiefStepRunsOnToRegistration() throws Exception {
        StartFlowTest.launchPastTheDailySpin(host);
        host.tap("rdbUSA");
        host.tap("Join");
        host.tap("OK");
        host.tap("btnSkipIt");
        host.tap("OK"); // the welcome message
        // Past the jobs, weapon and fight steps (other screens' work): a job's experience gave level 2: 4 RP.
        gainExperience(CoreConstants.GANG_INFO.getId(), 30, 1);
        CoreConstants.GANG_INFO.setNumberOfJobs(1);
        CoreConstants.GANG_INFO.setWeaponPurchasedForTutorial(true);
        CoreConstants.GANG_INFO.setFightsWon(1);
        CoreConstants.GANG_INFO.setRespectPoints(4);
        host.launch(DashBoard.class);
        assertEquals(ctx.getString(R.string.msg_godfather_info), host.text("txtStartJob"));
        host.tap("btnStartJob");
        assertEquals(GodfatherNew.class, host.current().getClass());
        host.tap("Refill health"); // free in the tutorial
        assertEquals(ctx.getString(R.string.msg_avail_gf_offer_health_success), host.text("message"));
        host.tap("OK");
        host.tap("Change profile type");
        host.tap("Wrestler");
        host.tap("btn_ok");
        assertEquals(ctx.getString(R.string.msg_avail_gf_offer_profile_success), host.text("message"));
        host.tap("OK");
        assertEquals(ctx.getString(R.string.tutorial_completed), host.text("txtStartJob"));
        host.tap("btn_ok");
        assertEquals(Registration.class, host.current().getClass());
        assertEquals(4, CoreConstants.GANG_INFO.getRespectPoints()); // both were free
    }

    /** The event button opens the global (or a bonus) event; after Close its countdown stops and reports nothing. */
    @Test
    public void eventButtonOpensTheEventDialogsWhoseCountdownStopsOnClose() throws Exception {
        seedAccount(2500);
        StartFlowTest.launchPastTheDailySpin(host);
        host.tap("btnEvents");
        Dialog event = host.dialog();
        assertEquals(GlobalEventDialog.class, event.getClass());
        host.tap("btnGlobal");
        assertEquals("500", host.text("txtGlobalRequiredCount"));
        assertEquals("Otto Berger", host.text("txtName")); // the top contributor: the veteran's 200 jobs
        assertEquals("200", host.text("txtContribution"));
        host.tap("btnClose");
        // The event runs out after Close: the closed dialog's countdown no longer reports it (no sync follows).
        CoreConstants.EVENT_INFOLIST.get(0).setRemainingTime(0);
        host.waitFor(2500);
        assertSame(event, ShadowDialog.getLatestDialog());

        // An event with global goals only: its Personal tab draws no milestones, and the dialog stays.
        CoreConstants.EVENT_INFOLIST.get(0).setRemainingTime(3600);
        CoreConstants.EVENT_INFOLIST.get(0).setPersonalEventGoalsInfo(null);
        new GlobalEventDialog(host.current(), 561, CoreConstants.EVENT_INFOLIST.get(0)).show();
        host.tap("btnPersonal");
        host.tap("btnClose");

        // A bonus event (type 1) opens BonusEventDialog; the same holds for its countdown.
        CoreConstants.EVENT_INFOLIST.get(0).setType(1);
        CoreConstants.EVENT_INFOLIST.get(0).setRemainingTime(3600);
        host.tap("btnEvents");
        event = host.dialog();
        assertEquals(BonusEventDialog.class, event.getClass());
        assertEquals("Supply Drive", host.text("txtHeading"));
        host.tap("btnOk");
        CoreConstants.EVENT_INFOLIST.get(0).setRemainingTime(0);
        host.waitFor(2500);
        assertSame(event, ShadowDialog.getLatestDialog());
    }

    /** No video ad is ever ready: the code's own message, no points. The ad gate of Weapons opens AddsDialog. */
    @Test
    public void noAdIsReadyAndTheAdGateLetsThePlayerGoOn() throws Exception {
        seedAccount(2500);
        StartFlowTest.launchPastTheDailySpin(host);
        host.tap("btnBuyPoints");
        host.tap("btn_close"); // the first-purchase bundle
        host.tap("Watch a video");
        assertEquals(" No video ad available. Please try again. ", host.toast());
        assertEquals(InAppProducts.class, host.current().getClass());
        assertEquals("13", host.text("rp_value"));
        host.tap("Button_back");

        host.tap("btnWeapons");
        Constants.tadadedhathair = Methods.calculateDialogBoxShowValue(20); // trades enough for the gate
        host.tap("Rifle");
        assertEquals(AddsDialog.class, host.current().getClass());
        host.tap("Ok");
        String word = host.text("txtWord");
        host.type("editRandomWord", "xxxx");
        host.tap("btnOkDownload");
        assertEquals("Please enter the correct word.", host.text("message"));
        host.tap("OK");
        host.type("editRandomWord", word.toLowerCase());
        host.tap("btnOkDownload"); // opens the promoted game's market page (outside the app)
        assertEquals(Weapons.class, host.current().getClass());
        assertEquals(0, Constants.tadadedhathair);
        host.tap("Rifle"); // the gate let go: the item dialog
        assertEquals(ItemDialog.class, host.dialog().getClass());
    }

    /** Offers that open a screen first (rename, nation), a bundle and items: the points taken, the things given. */
    @Test
    public void renameNationBundleAndItemsTakePointsAndGiveTheirThings() throws Exception {
        long id = seedAccount(202500); // level 180: 93 RP
        call("consumeSkillPoints.aspx", "gangId", "" + id, "attack", "3", "defense", "0", "maxEnergy", "0",
                "maxHealth", "0", "maxStamina", "0"); // attack 8
        StartFlowTest.seedPlayer("other", "Ironfist", "iron@example.org", 2);
        StartFlowTest.launchPastTheDailySpin(host);
        host.tap("btnGodfather");
        host.tap("Cash and gang");
        host.tap("Change gang name");
        assertEquals(GangNameDialog.class, host.current().getClass());
        host.type("editGangName", "Ironfist"); // another player's
        host.tap("btnOk");
        assertEquals("This name is already taken", host.text("message"));
        host.tap("OK");
        assertEquals(93, respectPoints());
        host.tap("Change gang name");
        host.type("editGangName", "Steelfist");
        host.tap("btnOk");
        assertEquals(ctx.getString(R.string.msg_avail_gf_offer_changegangname_success), host.text("message"));
        host.tap("OK");
        assertEquals("Steelfist", CoreConstants.GANG_INFO.getName());
        assertEquals(73, respectPoints());

        host.tap("Change nation");
        assertEquals(JoinCountry.class, host.current().getClass());
        host.tap("rdbUSA");
        host.tap("Join");
        assertEquals(ctx.getString(R.string.msg_avail_gf_offer_joinarmy_success), host.text("message"));
        host.tap("OK");
        assertEquals(3, CoreConstants.GANG_INFO.getMyArmy().getArmyId());
        assertEquals(48, respectPoints());

        // A bundle of six: cash, gangsters, a health refill and items, for 40 RP.
        host.tap("Bundles");
        host.tap("War chest");
        assertEquals(ctx.getString(R.string.txt_bundleOfferAvailed), host.text("message"));
        host.tap("OK");
        assertEquals("6", host.text("txtGangSize"));
        assertEquals("8", host.text("rp_value"));
        String profile = call("login.aspx", "eid", EMAIL, "password", StartFlowTest.PASSWORD);
        assertTrue(profile.contains("<id>1</id><name>Rifle</name><type>0</type><categoryId>0</categoryId>"
                + "<attack>3</attack><defense>1</defense><count>5</count>"));
        assertTrue(profile.contains("<name>Mercenary Sniper</name><type>16</type><categoryId>16</categoryId>"
                + "<attack>9</attack><defense>6</defense><count>1</count>"));
        assertTrue(profile.contains("<armyId>3</armyId>"));

        // The points put into attack come back as skill points, for 5 RP (SPReAllocationDialog).
        int skillPoints = CoreConstants.GANG_INFO.getSkillPoints();
        host.tap("Cash and gang");
        host.tap("Move skill points");
        host.tap("btn_attackreallocate");
        host.tap("OK");
        assertEquals(5, CoreConstants.GANG_INFO.getAttackStrength());
        assertEquals(skillPoints + 3, CoreConstants.GANG_INFO.getSkillPoints());
        assertEquals(3, respectPoints());
    }

    /** A seasoned player's time-limited offers on DashBoard: the daily pack (unpaid), the bundle (bought), the timed pack. */
    @Test
    public void timeLimitedOffersOfASeasonedPlayer() throws Exception {
        long id = seedAccount(10000); // level 40: 23 RP
        gainExperience(id, 1, 10); // 10 jobs: a seasoned player
        StartFlowTest.launchPastTheDailySpin(host);
        // DashBoard's start-up offers, one over the other: the timed pack, the bundle, the daily pack on top.
        for (int i = 0; i < 40 && !(host.current() instanceof DailyInAppOffer); i++)
            host.waitFor(250);
        assertEquals("$6.99", host.text("txt_newprice"));
        host.tap("btn_butpoints"); // billing answers unpaid
        if (host.current() instanceof DailySpinGiftActivity) { // DashBoard back on top offers the unclaimed spin again
            host.tap("btnClose");
            host.tap("YES");
        }
        assertEquals(DashBoard.class, host.current().getClass());
        assertEquals("Error while purchasing.", host.toast());

        // The limited-time bundle (getPreferBundleOffer.aspx): 20 RP for items worth 42.
        assertEquals("53% OFF", host.text("txt_discount"));
        host.tap("btn_getbundle");
        assertEquals("You have successfully purchased the bundle offer.", host.text("offer_desc"));
        host.tap("btn_close");
        assertEquals(3, respectPoints());
        String gangId = "" + id;
        assertTrue(call("login.aspx", "eid", EMAIL, "password", StartFlowTest.PASSWORD)
                .contains("<name>Rocket Launcher</name><type>12</type><categoryId>12</categoryId>"
                        + "<attack>12</attack><defense>3</defense><count>1</count>"));
        assertEquals("<Response><Status>success</Status></Response>", // bought today: none until tomorrow
                call("getPreferBundleOffer.aspx", "gangId", gangId, "screenBundle", "-1"));

        // The timed pack (InappTimeBaseDialog), under them: 150 RP and 25 % more, counting down.
        assertEquals("$14.99", host.text("txt_rp"));
        assertEquals("187RP", host.text("txt_newprice"));
        assertTrue(host.text("txtInappTimeBaseOfferTimer").matches("\\d+:\\d\\d:\\d\\d"));
        host.tap("btnClose");
        assertEquals(3, CoreConstants.GANG_INFO.getRespectPoints());
    }

    /** The screens no class opens, each opened with the extras it reads. */
    @Test
    public void screensNoClassOpensRunWithTheirExtras() throws Exception {
        seedAccount(202500); // 93 RP
        StartFlowTest.launchPastTheDailySpin(host);
        // The offer wall's address is a setting (here this machine's stand-in).
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("offers_url", CoreConstants.SERVER_URL + "client/offers.aspx").commit();
        // The older shop: its offers (godfatherPage.aspx) and the wall's, cash bought, a rename (changeName.aspx).
        open(new Intent().putExtra("isFromPowerUpFeature", true), Godfather.class);
        assertEquals("93", host.text("txtRewardPoints"));
        assertTrue(host.find("Install Castle Siege") != null); // DashBoardOffersView
        host.tap("Cash ($1000 a level)");
        assertEquals("$180,500", host.text("txtCash"));
        host.tap("OK");
        host.tap("Change gang name");
        host.type("editGangName", "Warlord");
        host.tap("btnOk");
        assertEquals(ctx.getString(R.string.msg_avail_gf_offer_changegangname_success), host.text("message"));
        host.tap("OK");
        assertEquals("68", host.text("txtRewardPoints"));
        assertEquals(68, respectPoints());
        host.back();

        // The offer wall: an offer opens its market page.
        open(new Intent(), Offers.class);
        assertEquals("Install Street Racer", host.text("#502"));
        host.tap("#1400"); // the market page opens (outside the app) and the wall closes
        assertEquals(DashBoard.class, host.current().getClass());

        // A featured app's page stays on screen.
        String page = CoreConstants.SERVER_URL + "featured";
        open(new Intent().putExtra("AppURL", page), FeaturedAppWebView.class);
        assertEquals(FeaturedAppWebView.class, host.current().getClass());
        assertEquals(page, shadowOf((WebView) host.find("FeaturedAppWebView1")).getLastLoadedUrl());
        host.back();

        // The starter bundle of the shop (getgfPage.aspx), shown by its dialog; closing it buys nothing.
        host.tap("btnGodfather");
        new StarterPurchaseOfferDialog(host.current(), null, CoreConstants.starterCategoryOffer, 555).show();
        host.settle();
        assertEquals("War chest", host.text("txtNew"));
        host.tap("btn_close");
        assertEquals(null, host.dialog());
        assertEquals(68, respectPoints());
        host.tap("ExperienceBox"); // the shop's XP box, as on the other screens
        assertEquals(GangInfoDialog.class, host.current().getClass());
    }

    /** The power-up order saved from MyGang (updatePowerUpOption.aspx); a failed save tells the player. */
    @Test
    public void powerUpOrderIsSavedAndAFailedSaveTellsThePlayer() throws Exception {
        seedAccount(2500);
        StartFlowTest.launchPastTheDailySpin(host);
        host.tap("btnMyGang");
        host.tap("btn_pu_showhide");
        host.tap("pu_checkbox");
        assertEquals("Strongest first", host.text("text1")); // the orders of the profile
        host.tap("btn_save");
        host.waitFor(500);
        assertTrue(call("login.aspx", "eid", EMAIL, "password", StartFlowTest.PASSWORD)
                .contains("<powerUpEnable>true</powerUpEnable><powerUpOrder>Strongest first</powerUpOrder>"));

        String url = CoreConstants.SERVER_URL;
        CoreConstants.SERVER_URL = "https://localhost:1/"; // the server cannot be reached
        try {
            host.tap("pu_checkbox");
            host.tap("btn_save");
            host.waitFor(1000);
            assertEquals("Fail to update powerup setting. Please try again", host.toast());
        } finally {
            CoreConstants.SERVER_URL = url;
        }
    }

    /** Back in the older shop during the tutorial asks to quit; OK ends the game (code 10 is the shop's). */
    @Test
    public void quittingFromTheOlderShopInTheTutorialEndsTheGame() throws Exception {
        seedAccount(2500);
        StartFlowTest.launchPastTheDailySpin(host);
        Constants.TUTORIAL_MODE = true;
        int status;
        try {
            open(new Intent().putExtra("isFromPowerUpFeature", false), Godfather.class);
            Activity shop = host.current();
            shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals(ctx.getString(R.string.msg_exit_game), host.text("message"));
            status = Host.exitStatus(() -> host.tap("OK"));
            assertTrue(shop.isFinishing());
        } finally {
            Constants.TUTORIAL_MODE = false;
        }
        assertEquals(10, status);
    }

    /** Opens a screen as another screen of the app would, with the given extras. */
    private void open(Intent intent, Class<?> screen) {
        host.current().startActivity(intent.setClass(host.current(), screen));
        host.settle();
    }

    /** Lets the app run until a view shows (at most 10 s). */
    private void waitFor(String idOrText) {
        for (int i = 0; i < 40 && host.find(idOrText) == null; i++)
            host.waitFor(250);
        assertTrue("no " + idOrText, host.find(idOrText) != null);
    }
}
