/*
 * Binds each GangGroupWarsHistoryInfo to a ganggroupwar_row view that shows the war name, both
 * group names, status, winner, duration and the time since the war finished. A recycled row is
 * reused as it is, and every text is written again on each call, so no value carries over from an
 * earlier item. The view-history button carries the info as its tag and sends clicks to the
 * listener passed to the constructor.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.GangGroupWarsHistoryInfo;
import com.zenlenix.nationsatwar.R;

import java.util.List;

public class WarsListAdapter extends ArrayAdapter<GangGroupWarsHistoryInfo>
{
        private Context context;
        private LayoutInflater inflater;
        View.OnClickListener mOnClickListener;

        public WarsListAdapter(Context ctx, int resourceId, List<GangGroupWarsHistoryInfo> objects, View.OnClickListener clickListener)
        {

                // The resource id goes only to the superclass; getView always inflates
                // R.layout.ganggroupwar_row.
                super(ctx, resourceId, objects);
                inflater = LayoutInflater.from(ctx);
                this.mOnClickListener = clickListener;
                this.context = ctx;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
        	try
        	{
                GangGroupWarsHistoryInfo info = getItem(position);
               

                // No holder is kept, so each bind looks up every widget again with findViewById.
                if (convertView == null)
                {
                        convertView = (RelativeLayout) inflater.inflate(R.layout.ganggroupwar_row, null);
                }

                TextView warname = (TextView) convertView.findViewById(R.id.txt_warname);
                // Fixed label text; the war name itself goes into txt_neighborhoodname.
                warname.setText("War Name: ");

                TextView txt_neighborhoodname = (TextView) convertView.findViewById(R.id.txt_neighborhoodname);
                // Appending "" turns each value into its string form, so a null name is shown as
                // the text "null".
                txt_neighborhoodname.setText(info.getWarName() + "");

                TextView txtMyGangGroupName = (TextView) convertView.findViewById(R.id.txt_gang1name);
                txtMyGangGroupName.setText(info.getMyGangGroupName() + "");


                TextView txt_gang2name = (TextView) convertView.findViewById(R.id.txt_gang2name);
                txt_gang2name.setText(info.getOpponentGangGroupName() + "" );


                TextView txt_status = (TextView) convertView.findViewById(R.id.txt_war_status);
                txt_status.setText(info.getStatus() + "");

                TextView txt_winner = (TextView) convertView.findViewById(R.id.txt_winnername);
                // A null winner, as for a war not yet decided, is shown as empty text.
                String winner = info.getWinner();
                txt_winner.setText((winner != null ? winner.toUpperCase() : "") + "");
                
                TextView txt_warduration = (TextView) convertView.findViewById(R.id.txt_warduration);
                txt_warduration.setText(info.getLastedTime() + "");
                
                TextView txt_timepassed = (TextView) convertView.findViewById(R.id.txt_timepasssed);
                txt_timepassed.setText(info.getPassedTimeAfterFinish() + "");


                Button btn_view = (Button) convertView.findViewById(R.id.btn_view_warhistory);


                btn_view.setTag(info);
                // The listener is set again on every bind, and the tag always points at the
                // current row's item, so a recycled button opens the right war.
                btn_view.setOnClickListener(mOnClickListener);
        	}
        	catch (Exception ex)
        	{
        		
        	}

                return convertView;
        }

}
