/*
 * Builds a vertical list with one row per GangInfo, inflating rival_row for each and filling it
 * with name, level, gang size, hit count and expire time. Each row's fight button carries its
 * GangInfo as a tag and sends clicks to the context. The context must therefore implement
 * View.OnClickListener, or the cast throws.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.GangInfo;
import com.zenlenix.nationsatwar.R;

import java.util.List;

public class RivalsView extends LinearLayout
{
	public RivalsView(Context context, List<GangInfo> fightersList) throws ClassNotFoundException, Resources.NotFoundException
	{
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams params;

		// An empty list produces no rows; each row is added in list order.
		for (int i = 0; i < fightersList.size(); i++){
			RelativeLayout fightRow = createFightRow(context, fightersList.get(i));
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Adds a 7-pixel gap above every row, including the first.
			params.setMargins(0,7,0,0);
			addView(fightRow, params);
		}
	}


	private RelativeLayout createFightRow(Context context, GangInfo fighter)
			throws ClassNotFoundException, Resources.NotFoundException
			{

		RelativeLayout fighterRow = (RelativeLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.rival_row, null);

		TextView txtGangName = (TextView) fighterRow.findViewById(R.id.txtFighterName); 	
		txtGangName.setText(fighter.getName());
		// Long names are cut to one line and end with an ellipsis.
		txtGangName.setMaxLines(1);
		txtGangName.setEllipsize(TextUtils.TruncateAt.END);

		TextView txtLevel = (TextView) fighterRow.findViewById(R.id.txtFighterLevel); 
		txtLevel.setText("Level " + fighter.getLevel());

		TextView txtGangCount = (TextView) fighterRow.findViewById(R.id.gangCount);
		// Appending "" turns the value into text for the view.
		txtGangCount.setText(fighter.getGangSize()+"");

		TextView txtHitCountValue = (TextView) fighterRow.findViewById(R.id.txtHitCountValue);
		txtHitCountValue.setText(fighter.getHitCount()+"");

		TextView txtExpireTime = (TextView) fighterRow.findViewById(R.id.txtExpireTime);
		txtExpireTime.setText(fighter.getExpireTime()+"");

		Button btnFight = (Button) fighterRow.findViewById(R.id.btnFightBack);
		// Every row's button gets the same id 1040, so a click handler tells rivals apart only by
		// the GangInfo tag.
		btnFight.setId(1040);
		btnFight.setTag(fighter);
		// Throws ClassCastException if the context does not implement View.OnClickListener.
		btnFight.setOnClickListener((View.OnClickListener)context);

		return fighterRow;
			}
}
