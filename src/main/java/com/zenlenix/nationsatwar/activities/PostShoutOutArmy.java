/*
 * A screen where the player writes a message and broadcasts it to their army, with a stats header
 * of cash, energy, health, stamina, gang size and level progress. onCreate binds the layout and
 * starts a background thread that posts to timerViewsHandler every second, so countdown texts and
 * current stat values refresh on the main thread. Posting trims and validates the text, shows a
 * progress dialog, then sends the request on a worker thread and hands the parsed reply to the
 * main thread through postHandler. The lifecycle flags decide whether that reply is shown at once,
 * held until onResume, or dropped after the back key.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PostShoutOutArmy extends RPGParentActivity implements
        View.OnClickListener {

    /**
     * Written by the worker thread in postMessage and read on the main thread in updateUI:
     * "success" means the message was accepted, any other non-empty text is shown as the error,
     * and null or empty gives the generic failure text.
     */
    private String responseMsg;
    /**
     * Created and shown in prepareAndPostMessage and dismissed in updateUI once the reply is
     * handled.
     */
    private ProgressDialog waitDialog;
    private ProgressBar progressBar;

    /**
     * Only assigned in startTimer; onKeyDown cancels it inside a try because it may still be null.
     */
    private Timer timer;
    private TextView txtCashTime;
    private TextView txtEnergyTime;
    private TextView txtHealthTime;
    private TextView txtStaminaTime;

    /**
     * Set in onPause and cleared in onResume; together with isStopped it decides whether a reply
     * arriving now must wait as resultPending.
     */
    private boolean isPaused = false;
    private boolean isStopped = false;
    /**
     * Set only by the back key and never cleared, so any reply still in flight when the user
     * leaves is discarded rather than shown on a finishing screen.
     */
    private boolean avoidUIUpdation = false;
    private boolean resultPending = false;

    /**
     * Null means no refresh thread is running; StartUiThread checks it so at most one thread is
     * started per cycle of start and stop.
     */
    private Thread myRefreshThread = null;

    /**
     * Called from onCreate and, after a pause, from onResume. Because onPause nulls the field,
     * each resume starts a fresh thread rather than reusing the interrupted one.
     */
    public void StartUiThread() {
        if (myRefreshThread == null) {
            myRefreshThread = new Thread(new updateUI());
            myRefreshThread.start();
        }
    }

    /**
     * The interrupt ends the updateUI loop either at its next check or by waking it from sleep.
     * The reference is dropped so the next StartUiThread creates a new thread; the old one may
     * still post one last tick before it exits.
     */
    public void StopUiThread() {
        if (myRefreshThread != null) {
            myRefreshThread.interrupt();
            myRefreshThread = null;
        }

    }

    @SuppressWarnings("static-access")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // If setting the layout or any later step throws, the outer catch logs it and shows
            // the generic action-failure dialog instead of crashing.
            setContentView(UIManager.getUserInterface().getShoutOutArmyMessageScreen());
            super.onCreate(savedInstanceState);
            try {
                RelativeLayout bgScreen = (RelativeLayout) findViewById(R.id.BG_PostSoutOut_Army);
                bgScreen.setLayoutParams(Settings.getScreenResolution(this));
            } catch (Exception e) {
                // finish() does not return early, so the rest of onCreate still runs after this
                // call.
                finish();
            }

            // Fonts and box sizes are set before any data is written into these views.
            prepareGameScreen();

            findViewById(R.id.btnBack).setOnClickListener(this);
            findViewById(R.id.btn_PostShoutOutArmy).setOnClickListener(this);

            findViewById(R.id.txtCash).setOnClickListener(this);
            findViewById(R.id.EnergyBox).setOnClickListener(this);
            findViewById(R.id.StaminaBox).setOnClickListener(this);
            findViewById(R.id.HealthBox).setOnClickListener(this);
            findViewById(R.id.GangBox).setOnClickListener(this);
            findViewById(R.id.ExperienceBox).setOnClickListener(this);

            txtCashTime = (TextView) findViewById(R.id.txtCashTime);
            txtEnergyTime = (TextView) findViewById(R.id.txtEnergyTime);
            txtHealthTime = (TextView) findViewById(R.id.txtHealthTime);
            txtStaminaTime = (TextView) findViewById(R.id.txtStaminaTime);

            // The refresh thread is started before the GANG_INFO check, so it also runs briefly
            // when restartGame follows.
            StartUiThread();

            // A null GANG_INFO means no gang data is loaded, so the app returns to StartGame
            // instead of showing empty stats.
            if (CoreConstants.GANG_INFO == null) {
                restartGame();
            } else {
                loadAndDisplayUserData();

                try {
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    p.setMargins(0, 5, 0, 0);
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
            // The message goes to the log with the exception text, and the user only sees the
            // generic failure dialog.
            Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN PostShoutOutArmy: "
                    + e.toString());
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            e.printStackTrace(printWriter);
            String stackTrace = result.toString();
            Settings.showDialog(this,
                    getString(R.string.msg_action_failure));

        }

    }

    /**
     * Applies bold or regular typefaces to the header texts and sizes the four stat boxes in the
     * header row, all at a height of 38 dp converted to pixels.
     */
    private void prepareGameScreen() {
        ((TextView) findViewById(R.id.txtCash))
                .setTypeface(CoreConstants.Typefaces.BOLD);
        ((TextView) findViewById(R.id.txtCashTime))
                .setTypeface(CoreConstants.Typefaces.REGULAR);
        ((TextView) findViewById(R.id.labelExperience))
                .setTypeface(CoreConstants.Typefaces.REGULAR);
        ((TextView) findViewById(R.id.txtExpPoints))
                .setTypeface(CoreConstants.Typefaces.BOLD);


        ((TextView) findViewById(R.id.labelLevel))
                .setTypeface(CoreConstants.Typefaces.REGULAR);
        ((TextView) findViewById(R.id.txtLevel))
                .setTypeface(CoreConstants.Typefaces.BOLD);
        ((TextView) findViewById(R.id.txtCurrentEnergy))
                .setTypeface(CoreConstants.Typefaces.BOLD);
        ((TextView) findViewById(R.id.txtCurrentHealth))
                .setTypeface(CoreConstants.Typefaces.BOLD);
        ((TextView) findViewById(R.id.txtCurrentStamina))
                .setTypeface(CoreConstants.Typefaces.BOLD);
        ((TextView) findViewById(R.id.txtGangSize))
                .setTypeface(CoreConstants.Typefaces.BOLD);
        ((TextView) findViewById(R.id.txtMaxEnergy))
                .setTypeface(CoreConstants.Typefaces.BOLD);
        ((TextView) findViewById(R.id.txtMaxHealth))
                .setTypeface(CoreConstants.Typefaces.BOLD);
        ((TextView) findViewById(R.id.txtMaxStamina))
                .setTypeface(CoreConstants.Typefaces.BOLD);

        ((TextView) findViewById(R.id.txtEnergyTime))
                .setTypeface(CoreConstants.Typefaces.REGULAR);
        ((TextView) findViewById(R.id.txtHealthTime))
                .setTypeface(CoreConstants.Typefaces.REGULAR);
        ((TextView) findViewById(R.id.txtStaminaTime))
                .setTypeface(CoreConstants.Typefaces.REGULAR);

        ((TextView) findViewById(R.id.labelGang))
                .setTypeface(CoreConstants.Typefaces.REGULAR);
        
        ((TextView) findViewById(R.id.labelPostSoutOutArmy))
        .setTypeface(CoreConstants.Typefaces.BOLD);
        

        // Energy, health and stamina each take a quarter of the screen width by integer division.
        // GangBox takes what is left, so the four add up to the exact width; with a width of 1081,
        // three boxes get 270 and GangBox gets 1081 − 810 = 271.
        findViewById(R.id.EnergyBox)
                .setLayoutParams(new LinearLayout.LayoutParams(
                        Settings.ScreenSize.WIDTH / 4, Settings.dpToPx(38,
                        this)));
        findViewById(R.id.HealthBox)
                .setLayoutParams(new LinearLayout.LayoutParams(
                        Settings.ScreenSize.WIDTH / 4, Settings.dpToPx(38,
                        this)));
        findViewById(R.id.StaminaBox)
                .setLayoutParams(new LinearLayout.LayoutParams(
                        Settings.ScreenSize.WIDTH / 4, Settings.dpToPx(38,
                        this)));
        findViewById(R.id.GangBox)
                .setLayoutParams(new LinearLayout.LayoutParams(
                        Settings.ScreenSize.WIDTH - (Settings.ScreenSize.WIDTH / 4)
                                * 3, Settings.dpToPx(38, this)));

    }

    /**
     * The task runs on the Timer's own thread: it advances the model timers there, then posts
     * updateTimers so the views are changed only on the main thread. The first run is immediate
     * and later runs follow every 1000 ms.
     */
    private void startTimer() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                Methods.updateAllTimers();
                timerViewsHandler.post(updateTimers);
            }
        }, 0, 1000);
    }

    /**
     * Starts StartGame, then finishes both this screen and the dashboard activity held in
     * Constants.dashBoard.
     */
    private void restartGame() {
        Intent restart = new Intent(this, StartGame.class);
        startActivity(restart);
        finish();
        Constants.dashBoard.finish();
    }

    /**
     * Also called from onResume and onRestart, so GANG_INFO is checked again here. Level text is
     * first set to "0" and overwritten later in the same block; if a getter in between throws, "0"
     * stays and the load-failure dialog appears.
     */
    private void loadAndDisplayUserData() {
        if (CoreConstants.GANG_INFO == null) {
            restartGame();
        } else {
            try {
                String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
                ((TextView) findViewById(R.id.txtCash)).setText(cash);
                ((TextView) findViewById(R.id.txtLevel)).setText("0");

                ((TextView) findViewById(R.id.txtCurrentEnergy))
                        .setText(CoreConstants.GANG_INFO.getCurrentEnergy() + "");
                ((TextView) findViewById(R.id.txtMaxEnergy))
                        .setText("/" + CoreConstants.GANG_INFO.getMaxEnergy());

                ((TextView) findViewById(R.id.txtCurrentHealth))
                        .setText(CoreConstants.GANG_INFO.getCurrentHealth() + "");
                ((TextView) findViewById(R.id.txtMaxHealth))
                        .setText("/" + CoreConstants.GANG_INFO.getMaxHealth());

                ((TextView) findViewById(R.id.txtCurrentStamina))
                        .setText(CoreConstants.GANG_INFO.getCurrentStamina() + "");
                ((TextView) findViewById(R.id.txtMaxStamina))
                        .setText("/"
                                + CoreConstants.GANG_INFO.getMaxStamina());

                ((TextView) findViewById(R.id.txtGangSize))
                        .setText(CoreConstants.GANG_INFO.getGangSize() + "");

                ((TextView) findViewById(R.id.txtLevel))
                        .setText(CoreConstants.GANG_INFO.getLevel() + "");
                // The bar's maximum and position both come from level experience, and the same
                // values are echoed as text, for example "(40/100)" for 40 points out of 100.
                progressBar = (ProgressBar) findViewById(R.id.levelProgress);
                progressBar.setMax(CoreConstants.GANG_INFO.getLevelMaxExperience());
                progressBar.setProgress(CoreConstants.GANG_INFO.getLevelExperience());
                TextView txtExpPoints = (TextView) findViewById(R.id.txtExpPoints);
                txtExpPoints.setText("(" + CoreConstants.GANG_INFO.getLevelExperience() + "/"
                        + CoreConstants.GANG_INFO.getLevelMaxExperience() + ")");

            } catch (Exception e) {
                Settings.showDialog(this, getString(R.string.msg_load_failure));
            }
        }
    }

    /**
     * Methods.updateCounters returns four strings in the order cash, energy, health, stamina. Any
     * exception is ignored, so a failed tick just leaves the previous text until the next second.
     */
    private void updateCounters() {
        try {
            String[] values = Methods.updateCounters();
            txtCashTime.setText(values[0]);
            txtEnergyTime.setText(values[1]);
            txtHealthTime.setText(values[2]);
            txtStaminaTime.setText(values[3]);
        } catch (Exception e) {

        }
    }

    /**
     * stats holds current energy, health and stamina in that order. Only the current values
     * refresh every tick; the maximums change only through loadAndDisplayUserData.
     */
    private void updateTimelyStats() {

        try {
            int[] stats = Methods.getUpdateTimelyStats();
            ((TextView) findViewById(R.id.txtCurrentEnergy))
                    .setText(stats[0] + "");
            ((TextView) findViewById(R.id.txtCurrentHealth))
                    .setText(stats[1] + "");
            ((TextView) findViewById(R.id.txtCurrentStamina)).setText(stats[2]
                    + "");

        } catch (Exception e) {

        }

    }

    /**
     * Posted once per second by the refresh thread, and by startTimer if it runs; it always
     * executes on the main thread through timerViewsHandler.
     */
    final Runnable updateTimers = new Runnable() {
        public void run() {
            updateCounters();
            updateTimelyStats();
        }
    };

    // Shout Out Army

    private boolean isSpecialChar(String message) {
        boolean retVal = false;
        String spCharacters[] = {">", "<", "&", "\"", "%", "[", "]"};
        for (String c : spCharacters) {
            if (message.contains(c)) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }

    /**
     * Validates the trimmed text. The special-character check runs second and overwrites the
     * problem text, but an empty string contains none of those characters, so the two messages
     * never compete. For example "   " becomes "" and asks for a message, while " hi <b> " becomes
     * "hi <b>" and is rejected for "<".
     */
    private void verifyAndPostMessage(final String message) {
        String problem = "";

        String s = message.trim();
        if (s.equals("")) {
            problem = getString(R.string.msg_enter_message);
        }
        if (isSpecialChar(s)) {
            problem = getString(R.string.msg_invalid_message);
        }

        if (!problem.equals("")) {
            // A null positive-button listener only closes the dialog, so the typed text stays in
            // the field for editing.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_title))
                    .setMessage(problem)
                    .setPositiveButton(getString(R.string.txt_ok), null);
            dialog.show();
        } else {
            prepareAndPostMessage(s);
        }
    }

    /**
     * The network call runs off the main thread. The dialog is dismissed and the result shown only
     * if back was not pressed; while the screen is paused or stopped they wait until it resumes.
     */
    private void prepareAndPostMessage(final String message) {
        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage(getString(R.string.msg_shouting) + "...");
        waitDialog.setIndeterminate(true);
        waitDialog.show();
        final Thread t = new Thread() {
            public void run() {
                postMessage(message);

                // Posted whatever the outcome, because postMessage catches request and parse
                // errors and reports them through responseMsg.
                postHandler.post(updateUIStats);

            }
        };
        t.start();
    }

    /**
     * Trims again, URL-encodes the text as UTF-8 (so "hi there" becomes "hi+there"), and sends it
     * with the gang id and army id taken from GANG_INFO. The parsed reply is stored in responseMsg
     * for updateUI to read.
     */
    private void postMessage(String txtmessage) {
        String message = txtmessage.trim();
        try {
            message = URLEncoder.encode(message, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String URL = "sendArmyShoutOut.aspx";
        // Stays empty if the request throws, and then no parsing happens and responseMsg stays
        // null.
        responseMsg = null;
        String response = "";
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
            params.put("message", message);
            params.put("armyId", CoreConstants.GANG_INFO.getMyArmy()
                    .getArmyId()
                    + "");
            response = ConnectionManager.sendRequest(URL, params);
        } catch (GWException e) {

        }

        if (!response.equals("")) {
            try {
                responseMsg = XMLResponseParser.sendShoutOutArmyMessage(response, (byte) 1);
            } catch (GWException e) {

            }
        }
    }

    /**
     * Runs on the main thread after each send. There are three outcomes: drop the reply after the
     * back key, hold it in resultPending while the screen is paused or stopped, or show it now.
     */
    final Runnable updateUIStats = new Runnable() {
        public void run() {
            if (avoidUIUpdation) {
                return;
            }
            if (isPaused || isStopped) {
                resultPending = true;
            } else {
                updateUI();
            }
        }
    };

    /**
     * Dismissing is wrapped in a try because the dialog may no longer be attached by the time the
     * reply arrives. On "success" a toast is shown and the screen closes; any other reply keeps
     * the screen open so the user can try again.
     */
    private void updateUI() {
        String message = "";
        try {
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
        } catch (Exception e) {

        }

        try {

            if ((responseMsg != null) && responseMsg.equals("success")) {
                message = getString(R.string.msg_sent_success);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                finish();

            } else {
                String errormessage = getString(R.string.msg_sent_failed);
                if ((responseMsg != null) && !responseMsg.equals("")) {
                    errormessage = responseMsg;
                }

                Toast.makeText(this, errormessage, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            String errormessage = getString(R.string.msg_sent_failed);
            Toast.makeText(this, errormessage, Toast.LENGTH_LONG).show();

        }

    }

    @SuppressWarnings("static-access")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Cancels the timer, marks the screen stopped and sets avoidUIUpdation so a reply still in
        // flight is ignored. The key event is still passed to the parent afterwards.
        if (keyCode == event.KEYCODE_BACK) {
            try {
                timer.cancel();
            } catch (Exception e) {

            }

            timer = null;
            isStopped = true;
            avoidUIUpdation = true;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The parent's click handling runs first. Each stat box then opens its related screen and
        // finishes this one, and energy and stamina both open the same screen.
        super.onClick(v);
        if (v.getId() == R.id.btnBack) {
            finish();

        } else if (v.getId() == R.id.btn_PostShoutOutArmy) {
            EditText txtMessage = (EditText) findViewById(R.id.txtPostShoutOutArmy);
            String message_body = txtMessage.getText().toString();
            verifyAndPostMessage(message_body);
        } else if (v.getId() == R.id.txtCash) {
            startActivity(new Intent(this, Bank.class));
            finish();
        } else if (v.getId() == R.id.EnergyBox) {
            startActivity(new Intent(this, GodfatherNew.class));
            finish();
        } else if (v.getId() == R.id.StaminaBox) {
            startActivity(new Intent(this, GodfatherNew.class));
            finish();
        } else if (v.getId() == R.id.HealthBox) {
            startActivity(new Intent(this, Doctor.class));
            finish();
        } else if (v.getId() == R.id.GangBox) {
            startActivity(new Intent(this, Recruit.class));
            finish();
        } else if (v.getId() == R.id.ExperienceBox) {
            Intent gangDialog = new Intent(this, GangInfoDialog.class);
            gangDialog.putExtra("gang", CoreConstants.GANG_INFO);
            startActivityForResult(gangDialog, 1901);
            finish();
        }
    }

    @Override
    public void onPause() {
        // The refresh thread is stopped while the screen is hidden; onResume starts a new one.
        StopUiThread();
        isPaused = true;
        super.onPause();
    }

    /**
     * Opens ReportErr with the given package name and closes this screen.
     */
    private void reportErr(String packageName) {
        Intent reportErrIntent = new Intent(this, ReportErr.class);
        reportErrIntent.putExtra("packageName",
                packageName);
        startActivity(reportErrIntent);
        finish();
    }

    @Override
    public void onResume() {
        // Only acts after a real pause, so the first resume after onCreate does not start a second
        // thread or reload data. A non-empty name from Settings.checkGameChoori sends the user to
        // ReportErr instead of restarting the refresh thread.
        if (isPaused) {
            String packageName = Settings.checkGameChoori(this);
            if (packageName != null && !packageName.equals("")) {
                reportErr(packageName);
                isStopped = false;
            } else {
                StartUiThread();
                loadAndDisplayUserData();
            }
            isPaused = false;
            // A reply that arrived while the screen was hidden is shown now, unless the back key
            // already asked for it to be discarded.
            if (resultPending && !avoidUIUpdation) {
                resultPending = false;
                updateUI();
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // Also read by updateUIStats, so replies arriving after this point are deferred.
        isStopped = true;
        super.onStop();
    }

    @Override
    public void onRestart() {
        // onRestart comes before onResume, so data is reloaded here and possibly again in onResume
        // after the pause.
        if (isStopped) {
            loadAndDisplayUserData();
            isStopped = false;
        }
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Stops the refresh thread and unbinds the drawables under the root view before the
        // parent's teardown.
        StopUiThread();
        Settings.unbindDrawables(findViewById(R.id.Root_PostSoutOutArmy));
        System.gc();
        super.onDestroy();
    }

    /**
     * Loops until interrupted, posting updateTimers about once a second. Catching
     * InterruptedException clears the interrupted flag, so it is set again here; otherwise the
     * while check would never see it and the loop would keep running.
     */
    class updateUI implements Runnable {
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {

                timerViewsHandler.post(updateTimers);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

    }

    /**
     * Field initializers run while the activity is constructed, before onCreate, so both handlers
     * exist when the refresh and worker threads first post. Each is bound to the thread that
     * constructs the activity, which is where the posted runnables then execute.
     */
    private final Handler timerViewsHandler = new Handler();
    private final Handler postHandler = new Handler();
}
