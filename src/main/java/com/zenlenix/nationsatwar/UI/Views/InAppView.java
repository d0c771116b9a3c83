/*
 * Builds a vertical list of offer rows, one inflated in_app_layout_row per RespectPointsInfo. Each
 * row shows the points count, or a free label when the count is zero, along with a heading and a
 * description. The whole row is clickable, with the hosting context as listener. The
 * RespectPointsInfo tagged on the row and a computed view id are what a click hands over.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.RespectPointsInfo;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.List;

public class InAppView extends LinearLayout{

	public InAppView(Context context,List<RespectPointsInfo> messageList)
			throws ClassNotFoundException, Resources.NotFoundException, OutOfMemoryError {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);


		for (int i = 0; i < messageList.size(); i++) {
			LinearLayout inAppRow = createInAppRow(context,
					messageList.get(i),i);
			
			LinearLayout.LayoutParams messageRowParams =
					new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);

			// Margins of 5 on each side and 8 at the bottom, all converted through dpToPx.
			messageRowParams.setMargins(Settings.dpToPx(5, context), 0,
					Settings.dpToPx(5, context),Settings.dpToPx(8, context));

			addView(inAppRow, messageRowParams);
		}
	}
	
	private LinearLayout createInAppRow(Context context,
			RespectPointsInfo respectPointsVal, int i) throws ClassNotFoundException,
			Resources.NotFoundException, OutOfMemoryError {

		LinearLayout inAppRow = null;
		inAppRow = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.in_app_layout_row, null);
		
		TextView RP = (TextView) inAppRow.findViewById(R.id.rp);
		TextView rpFree = (TextView) inAppRow.findViewById(R.id.rpFree);
		
		// Zero points hides the number view and shows the rpFree view. Otherwise the number is
		// written as text, and rpFree keeps the visibility set in its layout.
		if(respectPointsVal.getRespectPoints()==0){
			RP.setVisibility(View.GONE);
			rpFree.setVisibility(View.VISIBLE);
		}else {
			RP.setText(respectPointsVal.getRespectPoints()+"");
		}
	
		TextView offerHeading = (TextView) inAppRow.findViewById(R.id.offerHeading);
		offerHeading.setText(respectPointsVal.getOfferHeading());
		
		TextView rpdesc = (TextView) inAppRow.findViewById(R.id.rpdesc);
		rpdesc.setText(respectPointsVal.getDescription());

		
		// The id is points plus 1000 plus the row index; for example, 50 points at index 2 gives
		// 1052.
		inAppRow.setId((int)respectPointsVal.getRespectPoints()+1000+i);
		inAppRow.setTag(respectPointsVal);
		// The context must implement OnClickListener, otherwise this cast throws
		// ClassCastException and construction stops.
		inAppRow.setOnClickListener((OnClickListener) context);
		return inAppRow;
	}
}
