package com.zenlenix.nationsatwar.activities;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.melviren.roleplayinggame.dao.UserData;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;

import java.util.Collections;

import server.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DashBoard reached from the launcher against the game-server stand-in: its screens, logout and the cheat check. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardTest {

    private static final String EMAIL = "dash@example.org";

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

    /** Registers an account past the tutorial through the stand-in's actions and keeps its login on the device. */
    private String seedAccount(int armyId) throws Exception {
        long gangId = StartFlowTest.seedPlayer("seed", "Dash", EMAIL, armyId);
        Application app = RuntimeEnvironment.getApplication();
        UserData.SaveEmailSettings(app, "md_userdata", EMAIL);
        UserData.SavePasswordSettings(app, "md_userdata", StartFlowTest.PASSWORD);
        return "" + gangId;
    }

    /** Each DashBoard control opens its screen (which may show a failure) and back; the intro closes; logout. */
    @Test
    public void everyControlOpensItsScreenTheIntroClosesAndLogoutForgetsTheLogin() throws Exception {
        seedAccount(0);
        StartFlowTest.launchPastTheDailySpin(host);
        // No army yet: join one, then skip the map to a DashBoard that shows the intro.
        host.tap("rdbGermany");
        host.tap("btnCross");
        host.tap("Join");
        host.tap("OK");
        host.tap("btnSkipIt");
        assertTrue(host.current() instanceof DashBoard);
        assertTrue(host.tap("btn_close_intro"));
        assertEquals(null, host.find("btn_close_intro"));

        Object[][] controls = {{"btnJobs", Jobs.class}, {"btnWeapons", Weapons.class}, {"btnMyGang", MyGang.class},
                {"btnDoctor", Doctor.class}, {"btnMyStats", GangInfoDialog.class}, {"btnProperties", Properties.class},
                {"btnFight", SelectNationToFight.class}, {"btnBank", Bank.class}, {"btnGodfather", GodfatherNew.class},
                {"btnHitlist", Hitlist.class}, {"btnNews", News.class}, {"btnInvitations", Invitations.class},
                {"btnNawMap", NationsMap.class}, {"btnOptions", Options.class}, {"btnBuyPoints", InAppProducts.class},
                {"btnLeaderBoard", LeaderBoard.class}, {"btnArmyLeaderBoard", ArmyLeaderBoard.class},
                {"btnMyWall", MyWall.class}, {"btnShoutOut", ShoutOut.class}, {"GangBox", Recruit.class},
                {"btnTrainings", Training.class}, {"btnGangs", GangGroupsActivity.class}};
        for (Object[] c : controls) {
            assertTrue("no " + c[0], host.tap((String) c[0]));
            assertEquals("" + c[0], c[1], host.current().getClass());
            // Leave the screen (through its dialog's button if one holds it) back to the same DashBoard.
            for (int i = 0; i < 4 && !(host.current() instanceof DashBoard); i++)
                if (host.dialog() == null || !host.tap("button1"))
                    host.back();
            assertTrue("back from " + c[0], host.current() instanceof DashBoard);
        }

        host.tap("btnLogout");
        host.tap("Yes");
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("empty", UserData.getEmailSettings(app, "md_userdata"));
        assertEquals("empty", UserData.getPasswordSettings(app, "md_userdata"));
        assertEquals(null, host.current());
    }

    /** DashBoard's cheat scan finds a listed tool: ReportErr tells the server and ends the process. */
    @Test
    public void aListedToolOnTheDeviceIsReportedAndEndsTheGame() throws Exception {
        String gangId = seedAccount(1);
        String tool = "com.example.gamecheater"; // on the cheat list that the login reply carries
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = tool;
        packages.installPackage(info);
        ComponentName main = new ComponentName(tool, tool + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);

        int status;
        try {
            status = Host.exitStatus(() -> {
                StartFlowTest.launchPastTheDailySpin(host);
                host.settle();
            });
        } finally {
            CoreConstants.HACKING_SOFTWARE_INFO = null;
            CoreConstants.CHOORI = false;
        }
        assertEquals(10, status);
        assertTrue(host.current() instanceof ReportErr);
        assertEquals(Collections.singletonList(tool), server.reportedPackages(gangId));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
