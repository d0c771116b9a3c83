package com.zenlenix.nationsatwar.activities;

import android.preference.PreferenceManager;

import com.zenlenix.nationsatwar.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    private GameServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", "https://localhost:" + server.getPort() + "/").commit();
        host = new Host();
    }

    @After
    public void tearDown() {
        host.close();
        server.stop();
    }

    @Test
    public void newDeviceJoinsANationAndReachesDashBoard() throws Exception {
        host.launch(StartGame.class);
        System.out.println(host.screen());
        host.tap("rdbUSA");
        System.out.println(host.screen());
        host.tap("Join");
        System.out.println(host.screen());
        host.tap("OK");
        System.out.println(host.screen());
        host.tap("btnSkipIt");
        System.out.println(host.screen());
        host.waitFor(3000);
        System.out.println(host.screen());
    }
}
