/*
 * Shows the list of free gifts a gang can send and sends the chosen one to the server. onCreate
 * inflates the screen and, when CoreConstants.IS_GIFTS_ENABLE is set, adds a FreeGiftsView to the
 * gifts list; otherwise it closes at once. A click on a view with id 1000 or more is treated as a
 * gift: the gift id in its tag is looked up in CoreConstants.SENDFREEGIFTSLIST. sendGiftRequest
 * then shows a progress dialog, runs sendGiftRequestToserver on a worker thread and posts
 * updateUIStats to show the outcome. onDestroy sets the shared list to null.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.SendFreeGiftInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.FreeGiftsView;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;

/**
 * Display the free gifts that can be sent.
 */
public class FreeGifts extends RPGParentActivity implements View.OnClickListener {

    private Thread imgThread; 

    private boolean isPaused = false;
    /**
     * Created on the UI thread, so updateUIStats posted from the worker thread runs where dialogs
     * may be shown.
     */
    private final Handler giftsHandler = new Handler();
    /**
     * The result of the last send as parsed from the server: "success", an error message to show,
     * or empty when no usable response arrived.
     */
    private String errorMsg = "";
    /**
     * Stops a second send while one is in flight; checked in onClick and cleared when the result
     * is shown.
     */
    private boolean isSendingGift = false;
    /**
     * Carries the gift across the thread hop so updateUIStats can pass it to
     * updateAfterSendGiftsUI.
     */
    private SendFreeGiftInfo giftInfoForUIUpdation;
    private ProgressDialog waitDialog;
    private FreeGiftsView giftsUI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("dalvikvm", "DailyGift.java");
        System.gc();
        try {

            super.onCreate(savedInstanceState);
            setContentView(UIManager.getUserInterface().getFreeGiftsScreen());

            findViewById(R.id.imageViewClose).setOnClickListener(this);

            // When gifts are disabled, the screen closes without showing anything.
            if (CoreConstants.IS_GIFTS_ENABLE) {
                LoadGiftScreen();
            } else {
                finish();
            }

            return;
        } catch (Exception exception) {
            // An Exception while building the screen is logged and closes it; any other Throwable
            // is only printed, and the screen stays open.
            Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN DailyGift: " + exception.toString());
            StringWriter sw = new StringWriter();

            exception.printStackTrace(new PrintWriter(sw));
            finish();
            return;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Clears the container first, so a repeat call replaces the gift view rather than adding a
     * second one; the view fills the whole list area.
     */
    private void LoadGiftScreen() throws Throwable {
        try {

            ((LinearLayout) findViewById(R.id.gifts_list)).removeAllViews();

            giftsUI = new FreeGiftsView(this);

            ((LinearLayout) findViewById(R.id.gifts_list)).addView(giftsUI, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        } catch (Exception u) {
            u.printStackTrace();
        }
    }

    public void onClick(View v) {

        if (v.getId() == R.id.imageViewClose) {
            this.finish();
        } else if (v.getId() >= 1000) {
            SendFreeGiftInfo weaponInfo = (SendFreeGiftInfo) v.getTag();
            long weaponId = weaponInfo.getGiftId();
            SendFreeGiftInfo gift = null;
            List<SendFreeGiftInfo> giftsList = CoreConstants.SENDFREEGIFTSLIST;
            for (int i = 0; i < giftsList.size(); i++) {
                if (giftsList.get(i).getGiftId() == weaponId) {
                    gift = giftsList.get(i);
                    break;
                }
            }
            if (!isSendingGift) {
                sendGiftRequest(gift);
            }
        }
    }

    /**
     * The indeterminate progress dialog stays up until updateAfterSendGiftsUI dismisses it on the
     * UI thread.
     */
    private void sendGiftRequest(final SendFreeGiftInfo gift) {
        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage(getString(R.string.msg_sending));
        waitDialog.setIndeterminate(true);
        waitDialog.show();
        giftInfoForUIUpdation = gift;
        Thread t = new Thread() {
            public void run() {
                sendGiftRequestToserver(gift);
                // Posted only after the blocking call returns, so errorMsg is already set when
                // updateUIStats runs.
                giftsHandler.post(updateUIStats);
            }
        };
        t.start();
    }

    final Runnable updateUIStats = new Runnable() {
        public void run() {
            // Nothing is shown once the activity is finishing.
            if (isFinishing())
                return;
            updateAfterSendGiftsUI(giftInfoForUIUpdation);
        }
    };

    /**
     * Dismisses the progress dialog first, then shows one of three outcomes. "success" shows the
     * sent-gift message. Any other text is shown as the error. In both cases OK closes the screen.
     * Empty shows the R.string.gps_data_settings message, and the screen stays open for another
     * try.
     */
    private void updateAfterSendGiftsUI(final SendFreeGiftInfo gift) {
        try {
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
        } catch (Exception e) {
        }
        isSendingGift = false;
        if (!errorMsg.equals("")) {
            // check for the errorMsg
            if (errorMsg.equals("success")) {
                AlertDialog.Builder b = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.dialog_title))
                        .setMessage(getString(R.string.msg_send_gift))
                        .setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FreeGifts.this.finish();
                            }
                        });
                b.show();

            } else {

                AlertDialog.Builder b = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.dialog_title))
                        .setMessage(errorMsg)
                        .setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FreeGifts.this.finish();
                            }
                        });
                b.show();
            }
        } else {
            AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title))
                    .setMessage(getString(R.string.gps_data_settings))
                    .setPositiveButton(getString(R.string.txt_ok), null);
            b.show();
        }
    }

    private void sendGiftRequestToserver(SendFreeGiftInfo gift) {
        String response = "";
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // The sender is the current gang from CoreConstants.GANG_INFO; the item is the chosen
            // gift id.
            params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
            params.put("itemId", gift.getGiftId() + "");
            isSendingGift = true;
            response = ConnectionManager.sendRequest("sendFreeGifts.aspx", params);
        } catch (Exception e) {
        }

        // An empty response clears errorMsg, so the generic failure dialog follows; a non-empty
        // one is parsed into errorMsg.
        if (!response.equals("")) {
            try {
                errorMsg = XMLResponseParser.sendFreeGift(response);
            } catch (GWException e) {
            }
        } else {
            errorMsg = "";
        }
    }

    @Override
    protected void onDestroy() {

        // Releases drawables under the root layout and nulls the shared gift list, so the list
        // must be filled again before this screen is next used.
        Settings.unbindDrawables(findViewById(R.id.Root_GiftLayout));
        System.gc();
        CoreConstants.SENDFREEGIFTSLIST = null;
        super.onDestroy();

        try {
            if (imgThread != null) {
                imgThread.interrupt();
                imgThread = null;
            }
        } catch (Exception u) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    private void reportErr(String packageName) {
        Intent reportErrIntent = new Intent(this, ReportErr.class);
        reportErrIntent.putExtra("packageName", packageName);
        startActivity(reportErrIntent);
        finish();
    }

    public void onResume() {
        // After a pause, a non-empty package name from Settings.checkGameChoori is passed to
        // ReportErr through reportErr, which also finishes this screen.
        if (isPaused) {
            String packageName = Settings.checkGameChoori(this);
            if (packageName != null && !packageName.equals("")) {
                // Problem detected. Take action.
                reportErr(packageName);
            }
            isPaused = false;
        }
        super.onResume();
    }

    public void onStop() {
        super.onStop();

    }

    protected void onStart() {
        super.onStart();

    }

    public void onRestart() {
        super.onRestart();

    }
}
