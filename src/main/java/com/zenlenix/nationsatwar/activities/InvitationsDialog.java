/*
 * Shows a list of group invitations inside an RPGDialog and reports the button the player picks
 * back to the parent activity. onCreate sets the layout and shows a progress dialog. A worker
 * thread posts displayUI to the handler, so updateUIWithResults swaps in an
 * InvitationsGangGroupCatView on the handler's thread. onClick turns a press on one of the
 * invitation action ids into an Intent with the button id and the view's tag, then closes the
 * dialog. A static isInitialized flag is shared by every instance: onCreate sets it and each close
 * path clears it.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.InvitationsGangGroupCatView;
import com.zenlenix.nationsatwar.UI.Views.RPGDialog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class InvitationsDialog extends RPGDialog implements View.OnClickListener {

    /**
     * If the flag is already true when onCreate runs, this dialog calls dismiss, which clears it.
     * onCreate then sets it true again and goes on building the layout.
     */
    public static boolean isInitialized = false;
    private boolean showMessage;
    private ProgressDialog waitDialog;
    /**
     * Created with no Looper argument, so it binds to the thread that builds the dialog, and
     * posted runnables run there.
     */
    private final Handler handler = new Handler();

    /**
     * Posted from the worker thread so that the view is built on the handler's thread rather than
     * on the worker.
     */
    final Runnable displayUI = new Runnable() {
        @Override
        public void run() {
            updateUIWithResults();
        }
    };

    /**
     * Passed back unchanged to onDialogResult so the parent can tell which request this answer
     * belongs to.
     */
    private int requestCode;

    public InvitationsDialog(Context context, RPGDialog pParentDialog,
                             HashMap<String, String> data, int requestCode) {
        super(context, pParentDialog);
        this.requestCode = requestCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("dalvikvm", "ItemDialog.java");
        System.gc();
        try {
            super.onCreate(savedInstanceState);
            if (isInitialized)
                dismiss();
            isInitialized = true;

            setContentView(UIManager.getUserInterface()
                    .getGangGroupInvitationsDialogScreen());

            ((Button) findViewById(R.id.imageViewClose)).setOnClickListener(this);
            // Runs after setContentView because updateUIWithResults looks up R.id.main in this
            // layout.
            loadInvitations();
        }
        catch (Exception e) {
            // Any failure while building is logged with its full stack trace, and the dialog is
            // then closed, which clears the flag.
            Log.e(activityContext.getString(R.string.tag_exception_oncreate),
                    "ERROR IN ItemDialog: " + e.toString());
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            Log.e(activityContext.getString(R.string.tag_exception_oncreate), sw.toString());
            dismissDialog();
        }

    }

    private void loadInvitations() {
        showWaitDialog("Loading...");
        // The thread only posts displayUI, so the progress dialog is shown before the view is
        // built.
        Thread t = new Thread() {
            public void run() {
                handler.post(displayUI);
            }
        };
        t.start();
    }

    /**
     * Replaces the contents of R.id.main with one view that fills it. Exceptions are caught,
     * logged, and the dialog is closed.
     */
    private void updateUIWithResults() {
        // Dismissed before the try, so the progress dialog closes even when building the view
        // fails.
        dismissWaitDialog();
        try {
            // The view is given this dialog, which implements View.OnClickListener.
            InvitationsGangGroupCatView messageView = new InvitationsGangGroupCatView(activityContext, this);
            ((LinearLayout) findViewById(R.id.main)).removeAllViews();
            ((LinearLayout) findViewById(R.id.main)).addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        } catch (Resources.NotFoundException | ClassNotFoundException e) {
            Log.e("InvitationsDialog", "Failed to build invitations view", e);
            dismissDialog();
        } catch (Exception e) {
            Log.e("InvitationsDialog", "Failed to build invitations view", e);
            dismissDialog();
        }
    }

    public void onClick(View v) {
        Intent data = new Intent();
        if (v.getId() == R.id.imageViewClose) {
            dismissDialog();
        } else {
            // For example, a press on id 6020 whose tag is "abc" sends buttonId 6020 and targetId
            // "abc". A press on any other id is ignored and the dialog stays open.
            String targetId = (String) v.getTag();
            // ids of the invitation action buttons
            if (v.getId() == 6010
                    || v.getId() == 6020
                    || v.getId() == 6030
                    || v.getId() == 6040) {
                // The result code -1 has the same value as Activity.RESULT_OK.
                data.putExtra("buttonId", v.getId());
                data.putExtra("targetId", targetId);

                ((RPGParentActivity) activityContext).onDialogResult(
                        requestCode, -1, data);

                dismissDialog();
            }
        }

    }


    private void dismissDialog() {
        dismiss();
        isInitialized = false;
    }

    @Override
    public void dismiss() {
        // Overridden so that every dismissal, including the one inside onCreate, clears the shared
        // flag.
        super.dismiss();
        isInitialized = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The flag is cleared and the dialog closed, and the key event is still passed on to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isInitialized = false;
            dismissDialog();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * One ProgressDialog is reused. It is created and shown on the first call. Later calls change
     * the message only if it is not showing, so a dialog that is already showing keeps its old
     * text. Exceptions are swallowed.
     */
    public void showWaitDialog(String dialogtxt) {
        try {
            if (waitDialog == null) {
                waitDialog = new ProgressDialog(activityContext);
                waitDialog.setMessage(dialogtxt);
                waitDialog.setIndeterminate(true);
                if (!waitDialog.isShowing())
                    waitDialog.show();
            }
            else {
                if (!waitDialog.isShowing()) {
                    waitDialog.setMessage(dialogtxt);
                    waitDialog.show();
                }

            }
        }
        catch (Exception e) {

        }
    }

    /**
     * Does nothing if the progress dialog was never created. Exceptions are swallowed.
     */
    public void dismissWaitDialog() {
        try {

            if (waitDialog != null) {

                waitDialog.dismiss();

            }


        } catch (Exception e) {

        }
    }

}
