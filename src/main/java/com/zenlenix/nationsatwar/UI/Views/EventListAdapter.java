package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.view.View;

import com.melviren.roleplayinggame.bo.GangMessageInfo;

import java.util.List;

/**
 * Shows a war's events: the message rows of MessagesListAdapter in the event row layout.
 */
public class EventListAdapter extends MessagesListAdapter {

    public EventListAdapter(Context context, int textViewResourceId, List<GangMessageInfo> objects, View.OnClickListener mOnClickListener) {
        super(context, textViewResourceId, objects, mOnClickListener);
    }
}
