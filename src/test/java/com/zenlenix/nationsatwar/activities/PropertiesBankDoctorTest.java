/*
 * Drives the game's own screens under Robolectric against a local GameServer, then logs in again
 * to check what the server kept. Each test goes through start, which seeds a registered player,
 * stores its login and writes a pending SyncInfo delta, launches past the daily spin to DashBoard
 * and taps one control. The shared Host taps, types and reads views by id or text. onServer
 * answers through ConnectionManager and XMLResponseParser and returns the static
 * CoreConstants.GANG_INFO. Because that is the same object the screens read, server checks belong
 * at the end of a test.
 */
package com.zenlenix.nationsatwar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.bo.PowerUpPackInfo;
import com.melviren.roleplayinggame.bo.PropertyInfo;
import com.melviren.roleplayinggame.bo.SyncInfo;
import com.melviren.roleplayinggame.bo.SyncPropertyInfo;
import com.melviren.roleplayinggame.bo.SyncWeaponInfo;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.dao.UserData;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.Views.RefillDialog;
import com.zenlenix.nationsatwar.bl.DataReaderWriter;
import com.zenlenix.nationsatwar.host.Host;
import com.zenlenix.nationsatwar.preferences.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import server.GameServer;

/**
 * The holdings against the game-server stand-in: properties (and their tutorial), the factory, the bank and
 * the doctor, each from DashBoard; then the checks and rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertiesBankDoctorTest {

    /**
     * The same address is stored as the device's login and used by onServer, so both reach the one
     * seeded player.
     */
    private static final String EMAIL = "holder@example.org";

    private GameServer server;
    private Context ctx;
    /**
     * JUnit makes a new instance for every test method, so each test gets its own Host; server and
     * ctx are filled in by setUp.
     */
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        host.close();
        server.stop();
    }

    // ---- jobs ----

    @Test
    public void propertiesAreBoughtAndSoldAndSaveBringsThemToTheServer() throws Exception {
        // The seeded player already holds 500 in hand, so the cash trace below starts at 10,500.
        SyncInfo d = delta(10000, 0);
        own(d, 1); // a Farmland: the property tutorial is over
        start(d, "btnProperties");
        assertEquals(Properties.class, host.current().getClass());

        host.tap("Farmland");
        // Cash 10,500 - 1,100 = 9,400; owning 2 Farmlands raises the next price to 1,000 + 2 × 100
        // = 1,200.
        host.tap("btnBuy"); // 1,100 with one owned
        assertEquals("2", text(501));
        assertEquals("1,200", text(1501));
        host.tap("Barracks");
        // Cash 9,400 - 4,000 = 5,400, and one of the two Farmlands is used up.
        host.tap("btnBuy"); // 4,000, built on a Farmland, which it takes
        assertEquals("1", text(502));
        assertEquals("1", text(501));
        assertEquals("120", text(731)); // income
        host.tap("Farmland");
        // Half of the 1,000 base comes back: 5,400 + 500 = 5,900.
        host.tap("btnSell"); // half its base price
        assertEquals("0", text(501));
        assertEquals("$5,900", host.text("txtCash"));

        host.tap("btnSave");
        GangInfo gang = onServer();
        assertEquals(5900, gang.getCashInHand(), 0);
        assertEquals(120, gang.getIncome(), 0);
        assertEquals(0, property(gang, 1).getCount());
        assertEquals(1, property(gang, 2).getCount());
        // With one Barracks owned the price is 4,000 plus 10%, so 4,400.
        assertEquals(4400, property(gang, 2).getBuyingAmount(), 0);
    }

    @Test
    public void thePropertyTutorialLetsOnlyTheCheapestLotBeBoughtAndEndsWithSave() throws Exception {
        // No property is owned, so the property tutorial message shows instead of the plain
        // screen.
        start(delta(1000, 0), "btnProperties");
        assertEquals(ctx.getString(R.string.msg_tut_properties), host.text("txtStartJob"));
        host.tap("btn_ok");
        assertEquals(null, host.find("Weapon Depot")); // factories wait for the tutorial

        host.tap("Barracks");
        // Barracks is not the cheapest lot, so tapping it during the tutorial opens no dialog.
        assertEquals(null, host.dialog());
        host.tap("Farmland");
        host.tap("btnBuy");
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.ArrowSave).getVisibility());
        host.tap("btnSave");
        assertEquals(View.GONE, host.current().findViewById(R.id.ArrowSave).getVisibility());
        assertTrue(CoreConstants.GANG_INFO.isTutorialPropertyCompleted());
        // Tapping the cash box now returns true and opens Bank, which shows the tutorial no longer
        // blocks the stat boxes.
        assertTrue(host.tap("txtCash")); // the stat boxes work again
        assertEquals(Bank.class, host.current().getClass());
        assertTrue(onServer().isTutorialPropertyCompleted());
    }

    @Test
    public void theFactoryGetsItsToolsProducesABatchAndRaisesItsBatchSize() throws Exception {
        // With the 500 from seeding, cash starts at 10,500 and respect points at 11.
        SyncInfo d = delta(10000, 1600); // level 16: 8 respect points and the 3 of the start
        own(d, 1);
        own(d, 2); // Barracks: income for the items' upkeep
        start(d, "btnProperties");
        host.tap("Weapon Depot");
        assertEquals(WeaponsProduce.class, host.current().getClass());
        // The tools note appears only on a first visit, so it is dismissed only when it shows.
        if (host.current() instanceof CustomAlertDialog)
            host.tap("btn_ok"); // the tools note of a first visit
        assertEquals("Weapons Depot level 1", host.text("textView1"));
        assertEquals("5 weapons in 5", host.text("textView2"));

        host.tap("Upgrade to get more items");
        assertEquals(ctx.getString(R.string.txt_buy_remaing_parts, 5), host.text("message"));
        host.tap("Yes");
        assertEquals(null, host.find("Upgrade to get more items"));

        host.tap("Rifle");
        assertEquals(ctx.getString(R.string.msg_weapons_produce, "for 750 cash"), host.text("message"));
        host.tap("Yes, Place Order");
        assertTrue(host.find("In process").isShown());
        assertEquals(10500 - 750, CoreConstants.GANG_INFO.getCashInHand(), 0);
        // Production runs in real time: this polls up to 20 times at 500 ms, about 10 s, until the
        // Collect label appears.
        for (int i = 0; i < 20 && host.find("Collect") == null; i++)
            host.waitFor(500);
        host.tap("Rifle");
        assertEquals(ctx.getString(R.string.msg_success_collecting, "weapons"), host.text("message"));
        host.tap("OK");

        host.tap("btnUpgrade"); // syncs the collection first
        assertEquals(ctx.getString(R.string.txt_upgrade_weapons_count, "weapons", 10, 2), host.text("message"));
        host.tap("Yes");
        assertEquals("10 weapons in 10", host.text("textView2"));
        // Accepting the 10-item batch at once offers the next step, 20 items for 5 respect points,
        // which is declined.
        assertEquals(ctx.getString(R.string.txt_upgrade_weapons_count, "weapons", 20, 5), host.text("message"));
        host.tap("No");
        host.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.settle();
        assertEquals(Properties.class, host.current().getClass());

        GangInfo gang = onServer();
        assertEquals(10500 - 750, gang.getCashInHand(), 0);
        // 11 respect points less 5 for the tools and 2 for the 10-item batch leaves 4.
        assertEquals(11 - 5 - 2, gang.getRespectPoints());
        assertEquals(5, weapon(gang, 1).getCount());
    }

    @Test
    public void theBankTakesDepositsAndGivesWithdrawals() throws Exception {
        // Cash starts at the seeded 500 and the bank at 0.
        start(delta(0, 0), "btnBank");
        assertEquals("$0", host.text("txtBankBalance"));
        host.type("edtAmount", "300");
        host.tap("btnDeposit");
        assertEquals("$300", host.text("txtBankBalance"));
        assertEquals("$200", host.text("txtCash"));
        host.type("edtAmount", "100");
        host.tap("btnWithdraw");
        assertEquals("$200", host.text("txtBankBalance"));
        assertEquals("$300", host.text("txtCash"));
        // Deposit all moves the remaining 300 in hand, so the balance becomes 500 and cash 0.
        host.tap("btnDepositAll");
        host.tap("Confirm");
        assertEquals("$500", host.text("txtBankBalance"));
        assertEquals("$0", host.text("txtCash"));

        GangInfo gang = onServer();
        assertEquals(500, gang.getBankBalance(), 0);
        assertEquals(0, gang.getCashInHand(), 0);
    }

    @Test
    public void theDoctorHealsToFullHealthForMoneyFromTheBank() throws Exception {
        // Cash is 5,500 here; depositing 5,000 leaves the bank holding it all.
        SyncInfo d = delta(5000, 0);
        d.setCurrentHealth(40);
        start(d, "btnBank");
        host.type("edtAmount", "5000");
        host.tap("btnDeposit");
        host.tap("HealthBox");
        assertEquals(Doctor.class, host.current().getClass());
        // Healing from 40 to 100 costs 600, that is 10 per point.
        assertEquals("$600", host.text("txtHealingAmount"));

        host.tap("btnRefillHealth");
        assertEquals("100", host.text("txtCurrentHealth"));
        host.waitFor(1500); // the screen's ticker redraws the stats from GangInfo
        assertEquals("100", host.text("txtCurrentHealth"));
        assertEquals(100, CoreConstants.GANG_INFO.getCurrentHealth());
        // Payment comes from the bank: 5,000 - 600 = 4,400.
        assertEquals(4400, CoreConstants.GANG_INFO.getBankBalance(), 0);

        GangInfo gang = onServer();
        assertEquals(100, gang.getCurrentHealth());
        assertEquals(4400, gang.getBankBalance(), 0);
    }

    // ---- checks and rules ----

    @Test
    public void propertyTradesAreCheckedForCashLandOwnershipAndUpkeepAndPricesGrowPerUnitOwned() throws Exception {
        // Barracks brings income 120 and the Rifle upkeep 3, with no Farmland owned.
        SyncInfo d = delta(4500, 0); // 5,000 in hand
        own(d, 2); // Barracks: income 120
        arm(d, 1); // a Rifle: upkeep 3
        start(d, "btnProperties");
        // Each row names a lot, the button to press and the message expected; the rows cover
        // unaffordable, missing land, not owned and refused sale.
        String[][] refused = {
                {"Supply Depot", "btnBuy", ctx.getString(R.string.msg_insufficient_cash_prop)},
                {"Barracks", "btnBuy", ctx.getString(R.string.msg_no_required_prop, "Farmland")},
                {"Farmland", "btnSell", ctx.getString(R.string.msg_not_own_prop)},
                {"Barracks", "btnSell", ctx.getString(R.string.msg_sell_prop_failed)}};
        for (String[] r : refused) {
            host.tap(r[0]);
            host.tap(r[1]);
            // The lot name is the assertion message, so a failure says which row broke.
            assertEquals(r[0], r[2], host.text("message"));
            // Going back closes the message so the next row starts from the list.
            host.back();
        }
        // A stored last count of 1 makes the sell dialog offer 2 Barracks while only 1 is owned.
        UserData.saveLastSelectedCount(ctx, "md_userdata", 1); // the count the dialog offers: 2
        host.tap("Barracks");
        host.tap("btnSell");
        assertEquals(ctx.getString(R.string.msg_cant_sell_prop, 1, "Barracks"), host.text("message"));
        host.back();

        // Two at the price of the first; the next costs 10% of the base more per unit owned.
        host.tap("Farmland");
        // Two Farmlands cost 2 × 1,000 = 2,000, leaving 5,000 - 2,000 = 3,000; the next then costs
        // 1,000 + 2 × 100 = 1,200.
        host.tap("btnBuy");
        assertEquals("2", text(501));
        assertEquals("1,200", text(1501));
        assertEquals("$3,000", host.text("txtCash"));
        host.tap("btnSave");
        GangInfo gang = onServer();
        assertEquals(3000, gang.getCashInHand(), 0);
        assertEquals(1200, property(gang, 1).getBuyingAmount(), 0);
    }

    @Test
    public void theBankChecksAmountsAndAFailedRequestChangesNothing() throws Exception {
        start(delta(0, 0), "btnBank");
        // Rows: empty input, more than the 500 in hand, a withdrawal from a zero balance, and a
        // negative amount that only the server refuses.
        String[][] refused = {
                {"", "btnDeposit", ctx.getString(R.string.msg_invalid_amount)},
                {"600", "btnDeposit", ctx.getString(R.string.msg_insufficient_cash)},
                {"50", "btnWithdraw", ctx.getString(R.string.msg_insufficient_balance)},
                {"-5", "btnDeposit", "Please enter a valid amount"}}; // the server's answer
        for (String[] r : refused) {
            host.type("edtAmount", r[0]);
            host.tap(r[1]);
            assertEquals(r[0], r[2], host.text("message"));
            host.tap("OK");
        }
        host.tap("btnDepositAll");
        host.tap("Confirm");
        // The first deposit all emptied cash into a 500 balance, so a second one finds nothing to
        // deposit.
        host.tap("btnDepositAll");
        assertEquals(ctx.getString(R.string.msg_insufficient_cash), host.text("message"));
        host.tap("OK");

        // The hour's income arrives; then a withdrawal that reaches no server leaves both amounts as they are.
        CoreConstants.GANG_INFO.setCashInHand(1000);
        // Nothing listens on port 1 of localhost, so the withdrawal request fails to connect and
        // must leave cash at 1,000 and the balance at 500.
        CoreConstants.SERVER_URL = "https://localhost:1/";
        host.type("edtAmount", "100");
        host.tap("btnWithdraw");
        assertEquals(ctx.getString(R.string.msg_transaction_failed), host.text("message"));
        assertEquals(1000, CoreConstants.GANG_INFO.getCashInHand(), 0);
        assertEquals(500, CoreConstants.GANG_INFO.getBankBalance(), 0);
    }

    @Test
    public void theDoctorWantsABankBalanceThatPaysAndKeepsTwoThousand() throws Exception {
        // Cash is 3,000 and nothing is banked, and start opens Doctor directly.
        SyncInfo d = delta(2500, 0);
        d.setCurrentHealth(40); // healing costs 600
        start(d, "btnDoctor");
        // Trace: balance 0 gives no balance; 500 is below the 600 cost; 2,500 pays it but would
        // leave 1,900, under 2,000.
        String[][] steps = {{"0", ctx.getString(R.string.msg_no_balance)},
                {"500", ctx.getString(R.string.msg_low_bank_balance)},
                {"2000", ctx.getString(R.string.msg_low_remaining_balance)}};
        for (String[] s : steps) {
            // The first step keeps the empty balance, so no deposit is made.
            if (!s[0].equals("0")) {
                // The cash box leads to Bank and HealthBox back to Doctor, as in the other tests;
                // the deposits add up to 500, then 2,500.
                host.tap("txtCash");
                host.type("edtAmount", s[0]);
                host.tap("btnDeposit");
                host.tap("HealthBox");
            }
            host.tap("btnRefillHealth");
            assertEquals(s[1], host.text("message"));
            host.tap("OK");
        }
        // Every refusal left health where the delta set it.
        assertEquals(40, CoreConstants.GANG_INFO.getCurrentHealth());
    }

    @Test
    public void theFactoryChecksRespectPointsCashAndIncomeAndItsTopBatchSize() throws Exception {
        // Only a Farmland is owned, so income is 0.
        SyncInfo d = delta(3000, 1600); // 3,500 in hand; level 16: 8 RP and the 3 of the start; no income
        own(d, 1);
        start(d, "btnProperties");
        host.tap("Weapon Depot");
        if (host.current() instanceof CustomAlertDialog)
            host.tap("btn_ok");
        host.tap("btnUpgrade"); // each upgrade offers the next; the top batch offers itself again
        // 11 points minus 2 for the 10 batch and 5 for the 20 batch leaves 4, so the third offer,
        // again 20 for 5, cannot be paid.
        for (int count : new int[] {10, 20, 20}) {
            assertEquals(ctx.getString(R.string.txt_upgrade_weapons_count, "weapons", count, count == 10 ? 2 : 5),
                    host.text("message"));
            host.tap("Yes");
        }
        assertEquals(ctx.getString(R.string.msg_buy_respectpoints), host.text("message")); // 4 left
        host.tap("No");
        assertEquals("20 weapons in 20", host.text("textView2"));
        // The tools also cost 5, more than the 4 left.
        host.tap("Upgrade to get more items"); // the tools: 5 respect points
        host.tap("Yes");
        assertEquals(ctx.getString(R.string.msg_buy_respectpoints), host.text("message"));
        host.tap("No");

        // 20 × 1,250 = 25,000, far above 3,500 in hand.
        host.tap("Machine Gun"); // 20 at 1,250
        host.tap("Yes, Place Order");
        assertEquals(ctx.getString(R.string.msg_insufficient_cash_weapons), host.text("message"));
        host.tap("OK");
        // 20 × 150 = 3,000 is affordable, but 20 × 3 = 60 upkeep exceeds an income of 0.
        host.tap("Rifle"); // 20 at 150, upkeep 60
        host.tap("Yes, Place Order");
        assertEquals(ctx.getString(R.string.msg_insufficient_income, "$60"), host.text("message"));
    }

    @Test
    public void theRefillPanelsFitTheStatAndTheirButtonsReachTheScreenThatOpenedThem() throws Exception {
        start(delta(0, 0), "btnJobs");
        Jobs jobs = (Jobs) host.current();
        String[] panels = {"RLRefillPack", "RLGodfather", "RLHospital", "RLRP", "RLProperties", "RLGOTOJOBS",
                "RLGOTOFIGHT", "RLGOTOGF", "RLGOTOSOCIAL"};
        // Each row is a stat followed by exactly the panels its refill dialog must show; all
        // others must be absent.
        String[][] shown = {{Constants.StatsName.ENRGY, "RLRefillPack", "RLGodfather"},
                {Constants.StatsName.HEALTH, "RLRefillPack", "RLGodfather", "RLHospital"},
                {Constants.StatsName.STAMINA, "RLRefillPack", "RLGodfather"},
                {Constants.StatsName.CASH, "RLGodfather"},
                {Constants.StatsName.GANG_SIZE, "RLGOTOGF", "RLGOTOSOCIAL"},
                {Constants.StatsName.INCOME, "RLProperties"}};
        // One pack entry with a count of 2 is held, which the energy row expects as the label and
        // clickable button.
        CoreConstants.POWER_UP_PACKS = new HashMap<String, PowerUpPackInfo>();
        PowerUpPackInfo energyPacks = new PowerUpPackInfo();
        energyPacks.setPackCount(2);
        CoreConstants.POWER_UP_PACKS.put("15", energyPacks);
        for (String[] s : shown) {
            RefillDialog refill = new RefillDialog(jobs, 1902, s[0]);
            refill.show();
            assertEquals(ctx.getString(R.string.msg_insufficient_stats, s[0]), host.text("textMessage"));
            List<String> expected = Arrays.asList(s).subList(1, s.length);
            for (String panel : panels)
                assertEquals(s[0] + " " + panel, expected.contains(panel), host.find(panel) != null);
            // Only the energy packs are held: that panel's button works, the others' do nothing.
            View pack = refill.findViewById(R.id.btnRefillPack);
            // Only the energy dialog's pack button has a click listener.
            assertEquals(s[0], s[0].equals(Constants.StatsName.ENRGY), pack.hasOnClickListeners());
            if (s[0].equals(Constants.StatsName.ENRGY))
                assertEquals("REFILL BY PACK(2)", host.text("btnRefillPack"));
            // The income dialog stays open so its properties button can be tapped after the loop.
            if (!s[0].equals(Constants.StatsName.INCOME))
                host.tap("btn_dismiss");
        }
        // The pack map is a static field, so it is cleared before the next test uses it.
        CoreConstants.POWER_UP_PACKS = null;
        host.tap("btnRefillProperties");
        assertEquals(Properties.class, host.current().getClass());
    }

    // ---- helpers ----

    /** A delta that the seeded player's first login on this device brings: cash and experience gained. */
    private static SyncInfo delta(double cash, long experience) {
        // The delta is marked as changed and carries only cash and experience gains; own and arm
        // add items to it.
        SyncInfo d = new SyncInfo();
        d.setIsChanged(true);
        d.setCashInHand(cash);
        d.setExperiencePoints(experience);
        return d;
    }

    /**
     * One unit of the property with that id, for example 1 for Farmland or 2 for Barracks in the
     * tests above.
     */
    private static void own(SyncInfo d, long propertyId) {
        SyncPropertyInfo p = new SyncPropertyInfo();
        p.setId(propertyId);
        p.setCount(1);
        d.setProperty(p);
    }

    private static void arm(SyncInfo d, long weaponId) {
        SyncWeaponInfo w = new SyncWeaponInfo();
        w.setId(weaponId);
        w.setCount(1);
        d.setWeaponGained(w);
    }

    /** A registered player with a nation, logged in on this device with the delta pending; DashBoard taps the control. */
    private void start(SyncInfo delta, String control) throws Exception {
        // The player belongs to nation 1, so start skips choosing a nation.
        StartFlowTest.seedPlayer("seed-phone", "Holder", EMAIL, 1);
        UserData.SaveEmailSettings(ctx, "md_userdata", EMAIL);
        UserData.SavePasswordSettings(ctx, "md_userdata", StartFlowTest.PASSWORD);
        // The delta is written before launch so that the first login on this device brings it.
        DataReaderWriter.writeDeltaInFile(ctx, delta);
        StartFlowTest.launchPastTheDailySpin(host);
        assertEquals(DashBoard.class, host.current().getClass());
        // tap returns false when no such control is found, which fails here rather than later.
        assertTrue(host.tap(control));
    }

    /** The player as the server now holds it: its login reply, read by the game's parser. */
    private static GangInfo onServer() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("eid", EMAIL);
        params.put("password", StartFlowTest.PASSWORD);
        // The parser returns an array whose first element is the status; any other status fails
        // the test before GANG_INFO is returned.
        assertEquals("success", XMLResponseParser.getLoginResponse(ConnectionManager.sendRequest("login.aspx", params))[0]);
        return CoreConstants.GANG_INFO;
    }

    private static PropertyInfo property(GangInfo gang, long id) {
        for (PropertyInfo p : gang.getPropertiesList())
            if (p.getId() == id)
                return p;
        // An id absent from the list fails the test instead of returning null.
        throw new AssertionError("no property " + id);
    }

    private static WeaponInfo weapon(GangInfo gang, long id) {
        for (WeaponInfo w : gang.getWeaponsList())
            if (w.getId() == id)
                return w;
        throw new AssertionError("no weapon " + id);
    }

    /** The text of a view that the screen numbers itself (property counts, prices, income). */
    private String text(int id) {
        // The view must be a TextView; the ids are ones the current screen gives its views at run
        // time.
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }
}
