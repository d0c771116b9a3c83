/*
 * Builds a vertical list of fight rows that pair my gang group's fighters with the opponent's,
 * position by position, from a GangGroupWarsInfo. addFighterRows reads both fighter lists, walks
 * at most ten positions and stops at the first position where neither side has a fighter. For each
 * position, createRow inflates gangwarfight_row, fills the left half from my fighter and fills the
 * right half from the opponent. The fight button gets the constructor's listener, with the
 * opponent as its tag, only when the war status is 2 and an opponent is present.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.GangGroupWarsInfo;
import com.melviren.roleplayinggame.bo.GangInfo;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.ArrayList;
import java.util.List;

public class WarFightersView extends LinearLayout
{
	OnClickListener onClickListener;

	public WarFightersView(Context context, OnClickListener onClickListener, GangGroupWarsInfo gangGroupWarsInfo) throws ClassNotFoundException, Resources.NotFoundException,
			NullPointerException
	{
		super(context);
		this.setOrientation(VERTICAL);
		// Stored before the rows are built because createRow hands this listener to the fight
		// buttons.
		this.onClickListener = onClickListener;
		addFighterRows(context, gangGroupWarsInfo);

	}

	private void addFighterRows(Context context, GangGroupWarsInfo gangGroupWarsInfo) throws Resources.NotFoundException, NullPointerException, ClassNotFoundException
	{

		List<GangInfo> myMembersList = new ArrayList<GangInfo>();

		List<GangInfo> oppMembersList = new ArrayList<GangInfo>();

		// If reading fails, any list not yet assigned stays empty; a failing opponent group leaves
		// my fighters set and no opponents.
		try
		{
			myMembersList = gangGroupWarsInfo.getMyGangGroup().getFightersListGw1();
			oppMembersList = gangGroupWarsInfo.getOpponentGangGroup().getFightersListGw1();
		}
		catch (Exception ex)
		{

		}

		// Rows are capped at ten, and a position past the end of one list gives null for that
		// side; 3 of mine and 5 opponents give 5 rows, with the left half hidden in rows 3 and 4
		// (counting from 0).
		for (int rowNo = 0; rowNo < 10; rowNo++)
		{
			GangInfo myGangInfoNew = null;
			try
			{
				myGangInfoNew = myMembersList.get(rowNo);
			}
			catch (IndexOutOfBoundsException e)
			{

			}
			GangInfo oppGangInfoNew = null;
			try
			{
				oppGangInfoNew = oppMembersList.get(rowNo);
			}
			catch (IndexOutOfBoundsException e)
			{

			}
			if (myGangInfoNew == null && oppGangInfoNew == null)
				break;

			RelativeLayout row = createRow(context, myGangInfoNew, oppGangInfoNew, gangGroupWarsInfo.getStatus(), rowNo);
			RelativeLayout.LayoutParams params21 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			this.addView(row, params21);
		}

	}

	private RelativeLayout createRow(Context context, GangInfo myGangInfoNew, GangInfo oppGangInfoNew, int status, int rowNo) throws ClassNotFoundException,
			Resources.NotFoundException, NullPointerException
	{
		RelativeLayout row = null;

		// Inflated without a parent, so the row's layout params come from the addView call in
		// addFighterRows.
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		row = (RelativeLayout) li.inflate(R.layout.gangwarfight_row, null);

		RelativeLayout RLFirstFighterName = (RelativeLayout) row.findViewById(R.id.ll_left);

		TextView textFirstFighterName = ((TextView) row.findViewById(R.id.txt_membername));

		TextView textFirstRole = ((TextView) row.findViewById(R.id.txt_memberrank));

		TextView textFirstLevel = ((TextView) row.findViewById(R.id.txt_gangmem_lvl));

		if (myGangInfoNew != null)
		{
			// Fighter from my side
			textFirstFighterName.setText(myGangInfoNew.getName());
			textFirstRole.setText(Settings.getGangGroupRoleName(myGangInfoNew.getGangGroupRole()));
			textFirstLevel.setText("Level:" + myGangInfoNew.getLevel());
			// Gender 1 selects the male drawable and 2 the female one; any other value leaves the
			// layout's own background.
			if (myGangInfoNew.getGender() == 1)
				((RelativeLayout) row.findViewById(R.id.ll_img_mem)).setBackgroundResource(R.drawable.male);
			else if (myGangInfoNew.getGender() == 2)
				((RelativeLayout) row.findViewById(R.id.ll_img_mem)).setBackgroundResource(R.drawable.female);
		}
		else
		{
			// The left container is made INVISIBLE so it keeps its space and the opponent half
			// stays in place, while the texts inside are GONE.
			RLFirstFighterName.setVisibility(View.INVISIBLE);
			textFirstFighterName.setVisibility(View.GONE);
			textFirstRole.setVisibility(View.GONE);
			textFirstLevel.setVisibility(View.GONE);
		}

		RelativeLayout RLSecondFighterName = (RelativeLayout) row.findViewById(R.id.ll_right);

		TextView textSecondFighterName = ((TextView) row.findViewById(R.id.txt_opp_membername));

		TextView textSecondRole = ((TextView) row.findViewById(R.id.txt_opp_memberrank));

		TextView textSecondLevel = ((TextView) row.findViewById(R.id.txt_opp_gangmem_lvl));

		Button btn_fight = ((Button) row.findViewById(R.id.btn_fight));
		// Every row's fight button gets the same id 9090, so the listener can tell a fight click
		// by its id and read the opponent from the tag.
		btn_fight.setId(9090);

		if (oppGangInfoNew != null)
		{
			// Fighter from the opponent
			textSecondFighterName.setText(oppGangInfoNew.getName());
			textSecondRole.setText(Settings.getGangGroupRoleName(oppGangInfoNew.getGangGroupRole()));
			textSecondLevel.setText("Level:" + oppGangInfoNew.getLevel());
			if (oppGangInfoNew.getGender() == 1)
				((RelativeLayout) row.findViewById(R.id.ll_img_opp_mem)).setBackgroundResource(R.drawable.male);
			else if (oppGangInfoNew.getGender() == 2)
				((RelativeLayout) row.findViewById(R.id.ll_img_opp_mem)).setBackgroundResource(R.drawable.female);
			// Only status 2 enables fighting; any other status hides the button but keeps its
			// space.
			if (status == 2)
			{
				btn_fight.setOnClickListener(onClickListener);
				btn_fight.setVisibility(View.VISIBLE);
				btn_fight.setTag(oppGangInfoNew);
			}
			else
			{
				btn_fight.setVisibility(View.INVISIBLE);

			}
		}
		else
		{
			// fighter not assigned from opponent yet
			RLSecondFighterName.setVisibility(View.INVISIBLE);
			textSecondFighterName.setVisibility(View.INVISIBLE);
			textSecondRole.setVisibility(View.INVISIBLE);
			textSecondLevel.setVisibility(View.INVISIBLE);
			btn_fight.setVisibility(View.INVISIBLE);
		}

		return row;
	}

}
