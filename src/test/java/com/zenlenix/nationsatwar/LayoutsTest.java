/*
 * Finds every layout resource by reflection on the generated R.layout class and inflates each
 * inside a themed Robolectric context, so any layout whose views fail to build fails the test by
 * name.
 */
package com.zenlenix.nationsatwar;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;

/** Every layout the screens and dialogs use inflates, custom views included. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // Wrapping the application in a framework theme supplies theme attributes that the layouts
        // may resolve during inflation.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.R.style.Theme_NoTitleBar);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Field f : R.layout.class.getFields()) {
            try {
                // A throwaway FrameLayout serves as the parent so that layout parameters resolve,
                // and false keeps the view unattached to it.
                assertNotNull(inflater.inflate(f.getInt(null), new FrameLayout(context), false));
            } catch (RuntimeException e) {
                // The exception is rewrapped so the failure report names the layout field that
                // could not be inflated.
                throw new AssertionError("layout " + f.getName() + " does not inflate", e);
            }
        }
    }
}
