package com.zenlenix.nationsatwar.host;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.utils.CoreConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import server.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the game under Robolectric: it launches the activities that the app
 * starts (keeping a back stack and handing results back), starts the services it starts, runs the
 * main looper while the app's worker threads work, and reads and taps the screen. The console
 * "phone" (Phone) and the tests drive the game through it.
 */
public class Host {

    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity activity;
        int requestCode;
        final List<Runnable> results = new ArrayList<>();
    }

    private final List<Entry> stack = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private Dialog lastDialog;
    private int toastsShown;
    /** The screen that was on top when each dialog first showed (for dialogs that name no owner). */
    private final Map<Dialog, Activity> dialogScreens = new WeakHashMap<>();
    /** Links the app handed outside (browser, market), not yet printed. */
    private final List<String> outside = new ArrayList<>();
    /** Disabled views a tap or typing reached, not yet printed. */
    private final List<String> refused = new ArrayList<>();
    /** The spinner that a tap opened: its rows are the choices of the next tap. */
    private AbsSpinner openSpinner;

    /** Starts the game-server stand-in on a free port and points the app's server setting and requests at it. */
    public static GameServer startServer() throws Exception {
        GameServer server = GameServer.start(0);
        String url = "https://localhost:" + server.getPort() + "/";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", url).commit();
        CoreConstants.SERVER_URL = url; // for requests sent before StartGame sets it
        return server;
    }

    /** One request through the game's own transport; params as key, value, key, value… */
    public static String call(String action, String... keyValues) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return ConnectionManager.sendRequest(action, params);
    }

    /** Stands in for the end of the process: System.exit throws this instead. */
    private static class Exit extends SecurityException {
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    /** Runs the action with System.exit ending it instead of the process; the status it gave, or -1. */
    public static int exitStatus(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkPermission(java.security.Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            action.run();
            return -1;
        } catch (Exit e) {
            return e.status;
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** Starts the given activity as the launcher would, then lets the app settle. */
    public void launch(Class<? extends Activity> activityClass) {
        push(activityClass, new Intent(), -1);
        settle();
    }

    /** The activity on top of the back stack, or null when the app has no screen left. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    /** The dialog on screen, if one shows (one of a screen under the current one is hidden by it). */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (onScreen(d)) {
            return d;
        }
        d = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (onScreen(shown)) {
                d = shown;
            }
        }
        return d;
    }

    private boolean onScreen(Dialog d) {
        if (d == null || !d.isShowing()) {
            return false;
        }
        Activity owner = d.getOwnerActivity();
        for (android.content.Context c = d.getContext(); owner == null && c instanceof android.content.ContextWrapper;
                c = ((android.content.ContextWrapper) c).getBaseContext()) {
            owner = c instanceof Activity ? (Activity) c : null;
        }
        if (owner == null) {
            owner = dialogScreens.computeIfAbsent(d, k -> current());
        }
        return owner == current();
    }

    /**
     * Runs the app until nothing new has happened for a while (at most maxMillis); a request that the app
     * has sent to the server keeps it running until its answer has been shown.
     */
    private void settle(long quietMillis, long maxMillis) {
        long start = System.currentTimeMillis();
        long lastChange = start;
        long lastTick = start;
        long lastRequest = 0;
        while (true) {
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(Math.max(0, now - lastTick), java.util.concurrent.TimeUnit.MILLISECONDS);
            lastTick = now;
            if (step()) {
                lastChange = System.currentTimeMillis();
            }
            now = System.currentTimeMillis();
            if (requestInFlight()) {
                lastRequest = now;
            }
            boolean answered = now - lastRequest >= 500 || now - start >= 60000;
            if (answered && (now - lastChange >= quietMillis || now - start >= maxMillis)) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** True while one of the app's threads waits on the server. */
    private static boolean requestInFlight() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : t.getValue()) {
                if (t.getKey() != Thread.currentThread()
                        && frame.getClassName().startsWith("com.melviren.roleplayinggame.bl.")
                        && frame.getClassName().endsWith("ConnectionManager")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void settle() {
        settle(1500, 20000);
    }

    /** Lets the app run for the given time, as a person waiting. */
    public void waitFor(long millis) {
        settle(millis, millis);
    }

    /** One round of the host's work; true when something changed on screen. */
    private boolean step() {
        boolean changed = false;
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        ShadowActivity.IntentForResult started;
        while ((started = shadowApp.getNextStartedActivityForResult()) != null) {
            shadowApp.getNextStartedActivity();
            Intent intent = started.intent;
            if (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                // a browser or market link: nothing of the app's own to show
                outside.add(intent.getAction() + " " + (intent.getDataString() == null ? "" : intent.getDataString()));
                changed = true;
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                Activity below = current();
                if (below != null && !below.isFinishing()) {
                    stackEntry(below).controller.pause().stop();
                }
                push(cls, intent, started.requestCode);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            changed = true;
        }
        Intent service;
        while ((service = shadowApp.getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(service.getComponent().getClassName())
                        .asSubclass(Service.class);
                ServiceController<? extends Service> sc = Robolectric.buildService(cls, service);
                sc.create().startCommand(0, services.size() + 1);
                services.add(sc);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.activity.isFinishing() || e.activity.isDestroyed()) {
                boolean top = i == stack.size() - 1;
                stack.remove(i);
                if (!e.activity.isDestroyed()) {
                    e.controller.pause().stop().destroy();
                }
                if (i > 0) {
                    // The result goes to the screen below when it comes back on top, also when the finishing
                    // one opened another first.
                    Entry parent = stack.get(i - 1);
                    if (e.requestCode >= 0) {
                        ShadowActivity shadowChild = shadowOf(e.activity);
                        Intent request = e.controller.getIntent();
                        int code = shadowChild.getResultCode();
                        Intent data = shadowChild.getResultIntent();
                        parent.results.add(() -> shadowOf(parent.activity).receiveResult(request, code, data));
                    }
                    if (top) {
                        for (Runnable result : parent.results) {
                            result.run();
                        }
                        parent.results.clear();
                    }
                    if (top && !parent.activity.isFinishing()) {
                        parent.controller.restart().start().resume().visible();
                    }
                }
                changed = true;
            }
        }
        Dialog d = dialog();
        if (d != lastDialog) {
            lastDialog = d;
            changed = true;
        }
        return changed;
    }

    private void push(Class<? extends Activity> cls, Intent intent, int requestCode) {
        Entry e = new Entry();
        e.requestCode = requestCode;
        e.controller = Robolectric.buildActivity(cls, intent);
        e.activity = e.controller.get();
        stack.add(e);
        e.controller.setup();
    }

    private Entry stackEntry(Activity a) {
        for (Entry e : stack) {
            if (e.activity == a) {
                return e;
            }
        }
        throw new IllegalStateException("not on the stack: " + a);
    }

    /** Stops the app's services and screens (the end of a run). */
    public void close() {
        for (ServiceController<? extends Service> sc : services) {
            try {
                sc.destroy();
            } catch (RuntimeException ignored) {
                // a service that failed to stop is gone with the run anyway
            }
        }
        services.clear();
        // From the top down, as a person backing out of every screen: each screen that was opened for a
        // result hands it to the one below, which may clear what it set for it (a one-run app's statics).
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            try {
                for (Runnable result : e.results) {
                    result.run();
                }
                if (i > 0 && e.requestCode >= 0) {
                    Entry parent = stack.get(i - 1);
                    Intent request = e.controller.getIntent();
                    int code = shadowOf(e.activity).getResultCode();
                    Intent data = shadowOf(e.activity).getResultIntent();
                    parent.results.add(() -> shadowOf(parent.activity).receiveResult(request, code, data));
                }
                e.controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // as above
            }
        }
        stack.clear();
    }

    // ---- reading the screen ----

    /** The name of a view's id, or "" for none. */
    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return "";
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "#" + v.getId();
        }
    }

    /** The screen as text: the activity, its visible views, and any open dialog. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity a = current();
        sb.append("== ").append(a == null ? "(no screen)" : a.getClass().getSimpleName()).append(" ==\n");
        Dialog d = dialog();
        if (a != null) {
            describe(a.getWindow().getDecorView(), sb, "  ");
        }
        if (d != null) {
            sb.append("-- dialog --\n");
            describe(d.getWindow().getDecorView(), sb, "  ");
        }
        if (openSpinner != null && openSpinner.isShown()) {
            sb.append("-- choices:");
            for (int i = 0; i < openSpinner.getCount(); i++) {
                sb.append(i == 0 ? " \"" : " | \"").append(openSpinner.getItemAtPosition(i)).append('"');
            }
            sb.append(" --\n");
        }
        for (String link : outside) {
            sb.append("-- opens outside: ").append(link).append(" --\n");
        }
        outside.clear();
        for (String view : refused) {
            sb.append("-- ").append(view).append(" is disabled: nothing happens --\n");
        }
        refused.clear();
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            sb.append("-- toast: \"").append(toast()).append("\" --\n");
        }
        return sb.toString();
    }

    /** The text of the latest toast the app showed, or null. */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void describe(View v, StringBuilder sb, String indent) {
        if (!v.isShown()) {
            return;
        }
        String id = idName(v);
        String text = null;
        if (v instanceof TextView) {
            text = ((TextView) v).getText().toString();
        } else if (v instanceof android.webkit.WebView) {
            text = "loads " + ((android.webkit.WebView) v).getUrl();
        } else if (v.getContentDescription() != null) {
            text = v.getContentDescription().toString();
        }
        boolean image = v instanceof ImageView
                || (v.isClickable() && !(v instanceof ViewGroup) && !(v instanceof EditText) && (text == null || text.trim().length() == 0));
        boolean interesting = (id.length() > 0 && !id.startsWith("#") && !(v instanceof ViewGroup && text == null))
                || (text != null && text.trim().length() > 0)
                || (image && v.isClickable());
        if (interesting) {
            sb.append(indent).append(v.getClass().getSimpleName());
            if (id.length() > 0) {
                sb.append(" [").append(id).append(']');
            }
            if (text != null) {
                sb.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            if (image) {
                Object img = v instanceof ImageView && ((ImageView) v).getDrawable() != null
                        ? ((ImageView) v).getDrawable() : v.getBackground();
                String res = drawableName(img);
                sb.append(res == null ? "" : " (image " + res + ")");
            }
            if (v instanceof CompoundButton && ((CompoundButton) v).isChecked()) {
                sb.append(" (checked)");
            }
            if (!v.isEnabled()) {
                sb.append(" (disabled)");
            }
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), sb, indent);
            }
        }
        if (v instanceof android.widget.AbsListView && ((AdapterView<?>) v).getCount() > ((ViewGroup) v).getChildCount()) {
            AdapterView<?> list = (AdapterView<?>) v;
            sb.append(indent).append("(rows ").append(list.getFirstVisiblePosition()).append('-')
                    .append(list.getLastVisiblePosition()).append(" of ").append(list.getCount())
                    .append(" shown: scroll <row> shows others)\n");
        }
    }

    /** The resource name a drawable was made from, or null (an image loaded from elsewhere). */
    private static String drawableName(Object drawable) {
        try {
            int res = drawable == null ? 0 : shadowOf((android.graphics.drawable.Drawable) drawable).getCreatedFromResId();
            return res <= 0 ? null : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(res);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- acting on the screen ----

    /** Finds a shown view by id name or by its text, first in the open dialog, then on the screen. */
    public View find(String idOrText) {
        return find(idOrText, 1);
    }

    /** The n-th shown view (from 1) with that id name or text, the open dialog's first; null if fewer show. */
    public View find(String idOrText, int n) {
        List<View> found = new ArrayList<>();
        Dialog d = dialog();
        if (d != null) {
            collect(d.getWindow().getDecorView(), idOrText, found);
        }
        if (current() != null) {
            collect(current().getWindow().getDecorView(), idOrText, found);
        }
        return n >= 1 && n <= found.size() ? found.get(n - 1) : null;
    }

    private static void collect(View v, String key, List<View> found) {
        if (!v.isShown()) {
            return;
        }
        if (key.equals(idName(v))
                || (v instanceof TextView && key.equalsIgnoreCase(((TextView) v).getText().toString().trim()))
                || (v.getContentDescription() != null && key.equalsIgnoreCase(v.getContentDescription().toString()))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), key, found);
            }
        }
    }

    /** Taps a view by id name or text (a dialog's button by its label); false if none shows. */
    public boolean tap(String idOrText) {
        return tap(idOrText, 1);
    }

    /**
     * Taps the n-th view with that id name or text. A tap on a spinner opens its choices, and the next tap
     * on a choice's text selects it; a tap on a list row's text clicks that row, as a finger does.
     */
    public boolean tap(String idOrText, int n) {
        AbsSpinner spinner = openSpinner;
        openSpinner = null;
        int choice = spinner != null && spinner.isShown() ? position(spinner, idOrText) : -1;
        View v = choice >= 0 ? null : find(idOrText, n);
        if (v == null && choice < 0) {
            spinner = firstSpinner(idOrText, current() == null ? null : current().getWindow().getDecorView());
            if (spinner == null) {
                return false;
            }
            choice = position(spinner, idOrText);
        }
        if (choice >= 0) {
            spinner.setSelection(choice);
            settle();
            return true;
        }
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) {
            View parent = (View) target.getParent();
            if (parent instanceof AdapterView && !(parent instanceof AbsSpinner)) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int row = list.getPositionForView(target);
                list.performItemClick(target, row, list.getItemIdAtPosition(row));
                settle();
                return true;
            }
            target = parent;
        }
        View off = v.isEnabled() ? target : v;
        if (!off.isEnabled()) {
            refused.add(idName(off).length() > 0 ? idName(off) : "\"" + idOrText + "\"");
            return true;
        }
        AbsSpinner asSpinner = (AbsSpinner) (target instanceof AbsSpinner ? target
                : v.getParent() instanceof AbsSpinner ? v.getParent() : null);
        if (asSpinner != null && asSpinner.isClickable() && asSpinner.isEnabled()) {
            openSpinner = asSpinner; // its choices print with the screen
        } else {
            (target.isClickable() ? target : v).performClick();
        }
        settle();
        return true;
    }

    /** The position of the spinner's choice with that text, or -1. */
    private static int position(AbsSpinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equalsIgnoreCase(String.valueOf(spinner.getItemAtPosition(i)).trim())) {
                return i;
            }
        }
        return -1;
    }

    /** The first shown, clickable spinner that offers a choice with that text. */
    private static AbsSpinner firstSpinner(String text, View v) {
        if (v == null || !v.isShown()) {
            return null;
        }
        if (v instanceof AbsSpinner && v.isClickable() && v.isEnabled() && position((AbsSpinner) v, text) >= 0) {
            return (AbsSpinner) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AbsSpinner found = firstSpinner(text, ((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types text into an edit field by id name ("" empties it). */
    public boolean type(String id, String text) {
        View v = find(id);
        if (!(v instanceof EditText)) {
            return false;
        } else if (!v.isEnabled()) {
            refused.add(id);
            return true;
        }
        ((EditText) v).setText(text);
        settle(300, 2000);
        return true;
    }

    /** The back key: closes the open dialog, else goes back on the screen. */
    public void back() {
        Dialog d = dialog();
        if (d != null) {
            d.onBackPressed();
        } else if (current() != null) {
            current().onBackPressed();
        }
        settle();
    }

    /** The text of a shown view, by id name, or null. */
    public String text(String id) {
        View v = find(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /**
     * Scrolls the first shown list that has rows off screen (else the first list) so that its row at
     * position comes first, as a finger would; false if none shows.
     */
    public boolean scroll(int position) {
        View root = current() == null ? null : current().getWindow().getDecorView();
        android.widget.AbsListView list = firstList(root, true);
        list = list != null ? list : firstList(root, false);
        if (list == null) {
            return false;
        }
        list.setSelection(position);
        // a row its adapter marks disabled is never selected: scroll to it row by row, as a finger would
        for (int i = 0; i < list.getCount() && list.getChildCount() > 0 && list.getFirstVisiblePosition() != position; i++) {
            int way = list.getFirstVisiblePosition() < position ? 1 : -1;
            if (!list.canScrollList(way)) {
                break;
            }
            list.scrollListBy(way * Math.max(1, list.getChildAt(0).getHeight()));
        }
        settle();
        return true;
    }

    private static android.widget.AbsListView firstList(View v, boolean withHiddenRows) {
        if (v == null || !v.isShown()) {
            return null;
        }
        if (v instanceof android.widget.AbsListView
                && (!withHiddenRows || ((android.widget.AbsListView) v).getCount() > ((ViewGroup) v).getChildCount())) {
            return (android.widget.AbsListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.AbsListView found = firstList(((ViewGroup) v).getChildAt(i), withHiddenRows);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
