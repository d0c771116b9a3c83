/*
 * Full-screen translucent dialog that shows a title and a message and closes on its OK button. The
 * public static CLASS_ACCESSED flag is set when a dialog is constructed and cleared on any click,
 * any key press or a failed onCreate, so other code can check whether such a dialog is pending.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;

/*
 * Dialog showing a title, a message and an OK button.
 */
public class MessageDialog extends RPGDialog implements View.OnClickListener {

    public static boolean CLASS_ACCESSED = false;
    private String title = "";
    private String message = "";

    public MessageDialog(Context context, String title, String message) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        CLASS_ACCESSED = true;
        this.message = message;
        this.title = title;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("dalvikvm", "ToturialWelcomeDialog.java");
        System.gc();
        try {
            super.onCreate(savedInstanceState);
            // The layout comes from the current user interface object rather than a fixed
            // resource, so it must contain title, message and btn_ok views.
            setContentView(UIManager.getUserInterface().getMessageDialogScreen());
            TextView txtWelcomeTitle = (TextView) findViewById(R.id.title);
            txtWelcomeTitle.setText((new StringBuilder(String.valueOf(title))).toString());
            TextView txtWelcomeMessage = (TextView) findViewById(R.id.message);
            // String.valueOf turns a null title or message into the text "null".
            txtWelcomeMessage.setText((new StringBuilder(String.valueOf(message))).toString());
            findViewById(R.id.btn_ok).setOnClickListener(this);
        } catch (Exception e) {
            Log.e("ToturialWelcomeDialog", (new StringBuilder("ERROR IN ItemDialog: ")).append(e.toString()).toString());
            // On any setup error the dialog is dismissed and the flag reset, so it is not left
            // marked as open.
            dismiss();
            MessageDialog.CLASS_ACCESSED = false;
        }
    }

    public void onClick(View view) {
        MessageDialog.CLASS_ACCESSED = false;
        int id = view.getId();
        if (R.id.btn_ok == id)
            dismiss();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MessageDialog.CLASS_ACCESSED = false;
        return super.onKeyDown(keyCode, event);
    }
}
