/*
 * Adapter for a wall of gang messages. Each row shows the sender name, the message text and the
 * time, plus a flag background chosen from the sender's army id. Rows are reused from convertView
 * when one is offered, and they are never selectable.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.GangMessageInfo;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.List;

public class MessagesListAdapter extends ArrayAdapter<GangMessageInfo> {

    private LayoutInflater inflater;
    View.OnClickListener mOnClickListener;
    private Context context;
    private int rowLayout;

    public MessagesListAdapter(Context context, int textViewResourceId, List<GangMessageInfo> objects, View.OnClickListener mOnClickListener) {
        super(context, textViewResourceId, objects);
        this.inflater = LayoutInflater.from(context);
        this.mOnClickListener = mOnClickListener;
        this.context = context;
        this.rowLayout = textViewResourceId;

    }

    @Override
    public boolean areAllItemsEnabled() {
        // this will remove all dividers between Conversations
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so tapping a row neither selects it nor fires an item click.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is kept, so the three text views and the flag view are looked up on each bind.
        // Any exception during binding is swallowed. The method then returns the row as far as it
        // was filled, or convertView if no row was obtained.
        RelativeLayout conversation = null;
        try {
            GangMessageInfo conversationInfo = getItem(position);
            if (convertView == null) {
                conversation = (RelativeLayout) inflater.inflate(rowLayout, null);
            } else {
                // A recycled view must be a RelativeLayout inflated from rowLayout for the lookups
                // below to find their views.
                conversation = (RelativeLayout) convertView;
            }

            TextView txtSenderName = (TextView) conversation.findViewById(R.id.txt_wallmsg_sendername);
            TextView txtConversation = (TextView) conversation.findViewById(R.id.txt_wallmsg);
            TextView txtTime = (TextView) conversation.findViewById(R.id.txt_messagetime);

            // Null fields show as the text "null" through String.valueOf.
            txtSenderName.setText((new StringBuilder(String.valueOf(conversationInfo.getSenderName()))).toString());
            txtConversation.setText((new StringBuilder(String.valueOf(conversationInfo.getMessage()))).toString());
            txtTime.setText((new StringBuilder(String.valueOf(conversationInfo.getTime()))).toString());

            View flage = conversation.findViewById(R.id.ll_img);
            Settings.setFlageBackgroundView(flage, conversationInfo.getArmyId());

        } catch (Exception e) {
        }
        return conversation != null ? conversation : convertView;
    }


}
