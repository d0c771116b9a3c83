/*
 * Lazily builds one UserInterface and caches it in the static field ui. Both branches of the
 * screen-size check create UI480x320, so every size gets the same layouts.
 */
package com.zenlenix.nationsatwar.UI;

import com.zenlenix.nationsatwar.preferences.Settings;

public class UIManager {

    public static UserInterface ui = null;

    public static UserInterface getUserInterface() {
        if (ui == null) {
            if (Settings.ScreenSize.WIDTH == 480
                    && Settings.ScreenSize.HEIGHT == 320) {

                ui = new UI480x320();
            } else {
                ui = new UI480x320();
            }
        }
        return ui;
    }
}
