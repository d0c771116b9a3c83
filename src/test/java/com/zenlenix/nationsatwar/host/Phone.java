package com.zenlenix.nationsatwar.host;

import com.zenlenix.nationsatwar.activities.StartGame;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import server.GameServer;

/**
 * The console "phone": starts the game-server stand-in on this machine, then runs the game under
 * Robolectric from its launcher StartGame. It prints the screen after every command and takes
 * typed taps: tap ID-or-TEXT [N], type ID [TEXT], scroll ROW, back, wait [seconds], launch, screen, quit.
 * A second console joins the server that holds port 8443 (or -Dserver.url) as another device.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // The app's own stack traces and logs go to a file, the screen to the console.
        new java.io.File("target").mkdirs();
        System.setErr(new java.io.PrintStream(new java.io.FileOutputStream("target/phone-errors.log"), true));
        Result r = JUnitCore.runClasses(Phone.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String url = System.getProperty("server.url");
        GameServer server = null;
        if (url == null) {
            try {
                server = GameServer.start(8443);
            } catch (java.net.BindException e) {
                url = "https://localhost:8443/";
            }
        }
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        if (url != null) {
            System.out.println("(joining the game server at " + url + " as another device)");
            GameServer.trustCertificate();
            android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", url).commit();
        }
        // Each console is a device of its own, so each has its own player on a shared server.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID,
                "console-" + ProcessHandle.current().pid());
        try {
            play();
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    private void play() throws Exception {
        Host host = new Host();
        host.launch(StartGame.class);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.print(host.screen());
        while (true) {
            System.out.print("> ");
            System.out.flush();
            String line = in.readLine();
            if (line == null) {
                break;
            }
            String[] parts = line.trim().split("\\s+", 3);
            String cmd = parts[0];
            try {
                if (cmd.equals("quit")) {
                    break;
                } else if (cmd.equals("tap") && parts.length > 1) {
                    String key = line.trim().substring(4).trim();
                    // "tap #1030 3": the third view of that id or text, unless a view reads "#1030 3"
                    String[] nth = key.split("\\s+(?=\\d+$)");
                    if (!host.tap(key) && (nth.length < 2 || !host.tap(nth[0], Integer.parseInt(nth[1])))) {
                        System.out.println("no such view: " + key);
                    }
                } else if (cmd.equals("type") && parts.length > 1) {
                    if (!host.type(parts[1], parts.length > 2 ? parts[2] : "")) {
                        System.out.println("no edit field: " + parts[1]);
                    }
                } else if (cmd.equals("back")) {
                    host.back();
                } else if (cmd.equals("launch")) {
                    // The launcher icon: StartGame again, with the device's data and the server as they are.
                    host.launch(StartGame.class);
                } else if (cmd.equals("scroll") && parts.length > 1) {
                    if (!host.scroll(Integer.parseInt(parts[1]))) {
                        System.out.println("no list on the screen");
                    }
                } else if (cmd.equals("wait")) {
                    host.waitFor(1000L * (parts.length > 1 ? Integer.parseInt(parts[1]) : 2));
                } else if (!cmd.equals("screen") && cmd.length() > 0) {
                    System.out.println("commands: tap ID-or-TEXT [N] | type ID [TEXT] | scroll ROW | back | wait [s] | launch | screen | quit");
                    continue;
                }
            } catch (RuntimeException e) {
                System.out.println("the app failed: " + e);
            }
            System.out.print(host.screen());
        }
        host.close();
    }
}
