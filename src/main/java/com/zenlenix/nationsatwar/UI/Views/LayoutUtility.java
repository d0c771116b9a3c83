/*
 * Builds the view for a tutorial popup. It inflates the tutorial_dialog layout, puts the message
 * text in it and wires the close button to the caller's listener. When asked, it also attaches a
 * 400 ms zoom-in animation to the main panel.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlenix.nationsatwar.R;

public class LayoutUtility {

    public static View createTutorialDialogView(String string, Context contxt, boolean isAnimation, View.OnClickListener listener) throws ClassNotFoundException, Resources.NotFoundException, java.lang.OutOfMemoryError {
        RelativeLayout returningLayout = null;
        // If inflation fails the method returns null. Each later step has its own catch, so a
        // missing child view skips only that step.
        try {
            LayoutInflater li = (LayoutInflater) contxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            returningLayout = (RelativeLayout) li.inflate(R.layout.tutorial_dialog, null);

        } catch (Exception exception) {
            return returningLayout;
        }
        try {
            TextView txtMessage = (TextView) returningLayout.findViewById(R.id.txtMessage);
            // StringBuilder.append turns a null message into the text "null".
            txtMessage.setText(new StringBuilder().append(string).toString());
        } catch (Exception e) {
        }
        try {
            Button btnClose = (Button) returningLayout.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(listener);
        } catch (Exception e) {
        }

        if (isAnimation) {
            try {
                Animation an = AnimationUtils.loadAnimation(contxt, R.anim.zoom_enter);
                an.setDuration(400);
                RelativeLayout relLayout = (RelativeLayout) returningLayout.findViewById(R.id.tutorial_main1);
                relLayout.setAnimation(an);
            } catch (Exception e) {
            }
        }


        return returningLayout;
    }


}
