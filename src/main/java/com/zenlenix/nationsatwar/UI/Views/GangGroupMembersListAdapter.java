/*
 * Adapter for the rows of a gang group's member list, showing each member's name, role name, level
 * and army flag. Rows themselves can never be selected; the only interaction is through the two
 * row buttons, which share a single click listener and carry the member as their tag. The buttons
 * appear only when the list shows the player's own gang, the current player's group role is "1",
 * and the row is not the player.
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

import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.List;

public class GangGroupMembersListAdapter extends ArrayAdapter<GangInfo> {

	/**
	 * isMygang enables the management buttons; isArmyList hides the fighter button for members who
	 * are already fighters.
	 */
	boolean isMygang = false;
	boolean isArmyList = false;
	private LayoutInflater inflater;
	private Context context;
	View.OnClickListener mOnClickListener;
	
	public GangGroupMembersListAdapter(Context ctx, int textViewResourceId,
			List<GangInfo> objects, View.OnClickListener onClickListener,boolean mygangInfo,boolean fighterlist) {
		super(ctx, textViewResourceId, objects);
		isMygang=mygangInfo;
		isArmyList=fighterlist;
		inflater = LayoutInflater.from(ctx);
		mOnClickListener=onClickListener;
		context=ctx;
	}
	
	/**
	 * Combined with isEnabled returning false, this keeps every row from being selectable, so
	 * clicks reach only the buttons.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View gangMemberRow=convertView;
		try
		{
			
			GangInfo rowItem = getItem(position);
			
			// Reuses a recycled row when one is given; every field below is reset on each call, so
			// nothing is carried over from the row's previous member.
			if (convertView == null)
            {
				gangMemberRow = (RelativeLayout) inflater.inflate(R.layout.gangmember_row, null);
            }
			
			TextView txt_membername=(TextView) gangMemberRow.findViewById(R.id.txt_membername);
			txt_membername.setText(""+rowItem.getName());
			
			TextView txt_memberrank=(TextView) gangMemberRow.findViewById(R.id.txt_memberrank);
			
			String ganggrouprole=Settings.getGangGroupRoleName(rowItem.getGangGroupRole()); 
			
			txt_memberrank.setText("( "+ganggrouprole+" )");
			
			TextView txt_gangmem_lvl=(TextView) gangMemberRow.findViewById(R.id.txt_gangmem_lvl);
			txt_gangmem_lvl.setText("Level:"+rowItem.getLevel());
			final Button btn_addToFighters=(Button) gangMemberRow.findViewById(R.id.btn_addToFighters);
			final Button btn_assignrole=(Button) gangMemberRow.findViewById(R.id.btn_assignrole);
			// Both buttons are hidden first because a recycled row may still show buttons set up
			// for another member; they become visible again only in the branch below.
			btn_assignrole.setVisibility(View.GONE);
			btn_addToFighters.setVisibility(View.GONE);
			
			try
			{
				// The flag background comes from the member's army id, and any failure here just
				// leaves the flag unset without stopping the rest of the row.
				Settings.setFlageBackgroundView(gangMemberRow.findViewById(R.id.ll_img), rowItem.getArmyId());
			}
			catch (Exception e) {
			}
			
			if (isMygang) 
			{
				if (CoreConstants.GANG_INFO.getGangGroupRole().equalsIgnoreCase("1")) 
				{
					// Members who are not the current player get the buttons; the player's own row
					// keeps them hidden.
					if (CoreConstants.GANG_INFO.getId() != rowItem.getId()) {
						//Assign role button
						btn_assignrole.setTag(rowItem);
						btn_assignrole.setVisibility(View.VISIBLE);
						btn_assignrole.setText(context.getString(R.string.msg_assign));
						btn_assignrole.setOnClickListener(mOnClickListener);
	
						// Add/remove fighter button
						if (rowItem.isGangGroupfighter()) {
							btn_addToFighters.setText(context.getString(R.string.msg_remove_from_fighters));
						} else {
							btn_addToFighters.setText(context.getString(R.string.msg_add_to_fighters));
						}
						// Within the army list, a member who is already a fighter gets no button;
						// in the plain member list, the same member shows "remove".
						if (isArmyList && rowItem.isGangGroupfighter()) {
							btn_addToFighters.setVisibility(View.GONE);
						} else 
						{
							btn_addToFighters.setTag(rowItem);
							btn_addToFighters.setVisibility(View.VISIBLE);
							btn_addToFighters.setOnClickListener(mOnClickListener);
						}
					}
	
				} else if (CoreConstants.GANG_INFO.getGangGroupRole().equalsIgnoreCase("2")) 
				{
					if (CoreConstants.GANG_INFO.getId() != rowItem.getId()) 
					{
						if (!rowItem.getGangGroupRole().equalsIgnoreCase("1")) 
						{
							if (rowItem.getGangGroupRole().equalsIgnoreCase("2")) {
							}
						}
	
					}
				}
			}
		}
		catch (Exception e) {
		}
		
	return gangMemberRow;
	
	}

}
