/*
 * Plain holder of an event row's name, message and time TextViews and the GangMessageInfo shown in
 * them; it has no behaviour.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.widget.TextView;

import com.melviren.roleplayinggame.bo.GangMessageInfo;

/**
 * View holder for an event row.
 */
public class EventRowViewHolder {

    public TextView txtName;
    public TextView txtMessage;
    public TextView txtTime;
    public GangMessageInfo info;

}
