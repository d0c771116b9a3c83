/*
 * Builds a vertical list of army shout-out cards in code, one RelativeLayout per ShoutOutInfo, and
 * appends a More button when CoreConstants.HAS_MORE_SHOUTOUTS is set. Each card stacks a 6-pixel
 * top strip, a middle panel holding the sender name and message, and a 6-pixel bottom strip.
 * RelativeLayout BELOW rules link the three, using ids derived from the row index. Button clicks
 * go to the Context, which must implement View.OnClickListener.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.ShoutOutInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;

import java.util.List;

public class ArmyShoutOutView extends LinearLayout {

    /**
     * messageList must not be null, because size() is read directly. An empty list yields no
     * cards, leaving only the More button if the flag is set. All sizes here are raw pixels, not
     * dp.
     */
    public ArmyShoutOutView(Context context, List<ShoutOutInfo> messageList) {
        super(context);

        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setPadding(0, 5, 0, 0);

        for (int i = 0; i < messageList.size(); i++) {

            RelativeLayout messageRow = createMessageRow(context,
                    messageList.get(i), i);

            // Each card is a fixed 455 pixels wide with a 5-pixel gap below it, so it does not
            // stretch on wider screens.
            LayoutParams messageRowParams = new LayoutParams(455,
                    LayoutParams.WRAP_CONTENT);
            messageRowParams.setMargins(0, 0, 0, 5);
            this.addView(messageRow, messageRowParams);
        }

        if (CoreConstants.HAS_MORE_SHOUTOUTS) {
            LinearLayout morePannel = new LinearLayout(context);

            Button btnMore = new Button(context);
            btnMore.setBackgroundResource(R.drawable.more_button);
            // The listener recognises the More button by id 2003. Casting the Context to
            // View.OnClickListener throws ClassCastException if the Context does not implement it.
            btnMore.setId(2003);
            btnMore.setOnClickListener((View.OnClickListener) context);
            LayoutParams btnMoreParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            btnMoreParams.setMargins(0, 2, 0, 8);

            morePannel.addView(btnMore, btnMoreParams);

            this.addView(morePannel, new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * index offsets the child ids so that a row's strips get distinct ids: for index 2 they are
     * 5002, 6002 and 7002. BELOW rules only look up siblings inside the same RelativeLayout.
     */
    private RelativeLayout createMessageRow(Context context, ShoutOutInfo message, int index) {
        RelativeLayout messageRow = new RelativeLayout(context);

        RelativeLayout topLayer = new RelativeLayout(context);
        topLayer.setBackgroundResource(R.drawable.bg_top);
        topLayer.setId(index + 5000);

        RelativeLayout.LayoutParams topLayerParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 6);

        // The time label is built here but only added to the card inside the senderId check below,
        // so a card with sender id 0 shows no time.
        TextView txtTime = new TextView(context);
        txtTime.setTextSize(11);
        txtTime.setTextColor(Color.WHITE);
        txtTime.setGravity(Gravity.TOP);
        txtTime.setMaxLines(1);
        txtTime.setText(message.getTime());

        LinearLayout.LayoutParams txtTimeParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        txtTimeParams.setMargins(0, 2, 0, 0);

        topLayerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topLayerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageRow.addView(topLayer, topLayerParams);

        // middle layer layout
        LinearLayout middleLayer = new LinearLayout(context);
        middleLayer.setBackgroundResource(R.drawable.bg_middle);
        middleLayer.setOrientation(LinearLayout.VERTICAL);
        middleLayer.setId(index + 6000);
        middleLayer.setPadding(13, 0, 13, 0);

        RelativeLayout.LayoutParams middleLayerParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        // Sender name heading
        TextView txtTitle = new TextView(context);
        txtTitle.setTextSize(13);
        txtTitle.setTypeface(CoreConstants.Typefaces.BOLD);
        txtTitle.setTextColor(Color.rgb(225, 193, 30));
        txtTitle.setText(message.getSenderName());
        txtTitle.setMaxLines(1);
        // Long sender names are cut to one line within 150 pixels and end with an ellipsis.
        txtTitle.setEllipsize(TextUtils.TruncateAt.END);
        txtTitle.setPadding(0, 0, 5, 0);

        LinearLayout.LayoutParams txtTitleParams = new LinearLayout.LayoutParams(
                150, LayoutParams.WRAP_CONTENT);
        middleLayer.addView(txtTitle, txtTitleParams);

        TextView txtDetail = new TextView(context);
        txtDetail.setTextSize(13);
        txtDetail.setTextColor(Color.WHITE);
        // getDetail must not be null, because trim is called on it. Trimming drops leading and
        // trailing whitespace, including newlines.
        txtDetail.setText(message.getDetail().trim());
        LinearLayout.LayoutParams txtDetailParams = new LinearLayout.LayoutParams(
                335, LayoutParams.WRAP_CONTENT);
        txtDetailParams.setMargins(0, 0, 15, 0);
        middleLayer.addView(txtDetail, txtDetailParams);

        middleLayerParams.addRule(RelativeLayout.BELOW, topLayer.getId());
        messageRow.addView(middleLayer, middleLayerParams);

        // A sender id of 0 gets no button panel, so that card has no time label and no message
        // button.
        if (message.getSenderId() != 0) {
            LinearLayout buttonsPanel = new LinearLayout(context);
            buttonsPanel.setOrientation(LinearLayout.HORIZONTAL);
            buttonsPanel.setPadding(0, 0, 0, 5);
            RelativeLayout.LayoutParams buttonspanelParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            buttonsPanel.addView(txtTime, txtTimeParams);
            Button btnMessage = new Button(context);
            btnMessage.setBackgroundResource(R.drawable.message_button);
            // Every message button shares id 6060, so the listener identifies the sender from the
            // tag, which holds the value returned by getSenderId.
            btnMessage.setId(6060);
            btnMessage.setTag(message.getSenderId());
            btnMessage.setOnClickListener((OnClickListener) context);
            LayoutParams buttonsNessageParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            buttonsNessageParams.setMargins(75, 0, 0, 2);
            buttonsPanel.addView(btnMessage, buttonsNessageParams);

            // The panel is pinned to the card's top-right corner with no BELOW rule, and it is
            // added after the top strip and middle panel, so it draws over them.
            buttonspanelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            buttonspanelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            messageRow.addView(buttonsPanel, buttonspanelParams);

        }

        RelativeLayout bottomLayer = new RelativeLayout(context);
        bottomLayer.setBackgroundResource(R.drawable.bg_bottom);
        bottomLayer.setId(index + 7000);

        RelativeLayout.LayoutParams bottomLayerParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 6);

        // The bottom strip follows the middle panel's id, so its position moves with the height of
        // the message text.
        bottomLayerParams.addRule(RelativeLayout.BELOW, middleLayer.getId());
        messageRow.addView(bottomLayer, bottomLayerParams);
        return messageRow;
    }
}
