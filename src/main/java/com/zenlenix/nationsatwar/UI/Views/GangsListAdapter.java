/*
 * Adapter for the list of gang groups, filling each row with the group's name, army flag,
 * reputation level, war wins, member count and message. Rows cannot be selected. Each row's visit
 * button carries its GangGroup as the tag and uses the listener given to the constructor. An
 * exception anywhere in filling a row is swallowed, and the row is returned as far as it got.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.GangGroup;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.List;

public class GangsListAdapter extends ArrayAdapter<GangGroup> {
	private LayoutInflater inflater;
	View.OnClickListener mOnClickListener;
	private Context context;
	/**
	 * Reputation level of the row being filled; it is recomputed on every getView call, so no
	 * value carries over between rows.
	 */
	private int repLevel;
	public GangsListAdapter(Context ctx, int textViewResourceId,
			List<GangGroup> objects, View.OnClickListener onClickListener) {
		super(ctx, textViewResourceId, objects);
		inflater = LayoutInflater.from(ctx);
		mOnClickListener=onClickListener;
		context=ctx;
	}
	
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View gang_groupRow =convertView;
		try
		{
		GangGroup rowItem = getItem(position);

		// A recycled row is reused, and every text and tag on it is overwritten below.
		if (convertView == null) {
			gang_groupRow = (RelativeLayout) inflater.inflate(R.layout.ganggroup_row, null);
		}
		TextView txt_ganggroupname=(TextView) gang_groupRow.findViewById(R.id.txt_ganggroupname);
		txt_ganggroupname.setText(""+rowItem.getName());
		try
		{
			Settings.setFlageBackgroundView(gang_groupRow.findViewById(R.id.imageView1), rowItem.getArmyId());
		}catch (Exception e) {
		}
		try 
		{
			// Reputation above 100 becomes one level per full hundred plus one, so 250 gives level
			// 3; 100 or less gives level 1, and an exception while reading gives 0.
			if (rowItem.getCurrentReputation() > 100) {
				repLevel = (int) ((rowItem.getCurrentReputation() / 100) + 1);
			} else {
				repLevel = 1;
			}
		} catch (Exception ex) 
		{
			repLevel = 0;
		}
		TextView txt_gangrespectLevel_val=(TextView) gang_groupRow.findViewById(R.id.txt_gangrespectLevel_val);
		txt_gangrespectLevel_val.setText(""+repLevel);

		TextView txt_gangWarWons_val=(TextView) gang_groupRow.findViewById(R.id.txt_gangWarWons_val);
		txt_gangWarWons_val.setText(""+(int)rowItem.getWarWinCount());

		TextView txt_ganggroupmem_val=(TextView) gang_groupRow.findViewById(R.id.txt_ganggroupmem_val);
		txt_ganggroupmem_val.setText(""+rowItem.getGangMembersCount());

		EditText et_gangmsg=(EditText) gang_groupRow.findViewById(R.id.et_gangmsg);
		// A null message shows as empty text.
		et_gangmsg.setText(rowItem.getMessage() == null ? "" : ""+rowItem.getMessage());
		
		// The tag lets the shared listener know which group's visit button was pressed.
		Button btn_visit_gang=(Button) gang_groupRow.findViewById(R.id.btn_visit_gang);
		btn_visit_gang.setTag(rowItem);
		btn_visit_gang.setOnClickListener(mOnClickListener);
	}
	catch (Exception e) {
	}
	return gang_groupRow;
	}
	
}
