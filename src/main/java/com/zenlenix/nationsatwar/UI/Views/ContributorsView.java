/*
 * Fills a LinearLayout with one row per gang. The constructor clears the container, then inflates
 * a contributor_row for each GangInfo. Each row shows the gang's name, a flag chosen by army id,
 * and its event contribution. All the work happens in the constructor, and the object keeps no
 * state.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.List;

public class ContributorsView {
	public ContributorsView(Context mContext,List<GangInfo> topGangs,LinearLayout container)
	{
		try {
			container.removeAllViews();
			container.refreshDrawableState();
		} catch (Exception e2) {
		}
		try {
			// An exception anywhere in the loop stops it silently and keeps the rows already
			// added; a null list leaves the container empty.
			for (int i = 0; i < topGangs.size(); i++) {

				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each row gets its own params object with small fixed margins.
				param.setMargins(5, 2, 2, 5);
				RelativeLayout contributorRow = createRow(
						mContext, topGangs.get(i));
				container.addView(contributorRow,param);


			}
		} catch (Exception e1) {
		}
	}

	private RelativeLayout createRow(final Context mContext, GangInfo info)
	{
		RelativeLayout row = (RelativeLayout) ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.contributor_row, null);

		TextView txtName = (TextView) row.findViewById(R.id.txtName);
		txtName.setText(info.getName());
		txtName.setGravity(Gravity.CENTER_HORIZONTAL);
        Settings.setTextSizes(8f, txtName);

        ImageView imgProfile = (ImageView) row.findViewById(R.id.imgProfile);
        try {
			// If setting the flag throws, the army id of CoreConstants.GANG_INFO is used instead.
			Settings.setFlageBackground(imgProfile, info.getArmyId());
		} catch (Exception e) {
            Settings.setFlageBackground(imgProfile, CoreConstants.GANG_INFO.getArmyId()); 
            e.printStackTrace();
		}

        TextView txtContribution = (TextView) row.findViewById(R.id.txtContribution);
        // Appending an empty string turns the value into a String, so the CharSequence overload of
        // setText is used.
        txtContribution.setText(info.getEventContribution()+"");
        Settings.setTextSizes(10f, txtContribution);

		return row;
	}
}
