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
 * typed taps: tap ID-or-TEXT, type ID TEXT, back, wait [seconds], launch, screen, quit.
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
        GameServer server = GameServer.start(8443);
        try {
            play();
        } finally {
            server.stop();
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
                    if (!host.tap(key)) {
                        System.out.println("no such view: " + key);
                    }
                } else if (cmd.equals("type") && parts.length > 2) {
                    if (!host.type(parts[1], parts[2])) {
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
                    System.out.println("commands: tap ID-or-TEXT | type ID TEXT | scroll ROW | back | wait [s] | launch | screen | quit");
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
