/*
 * Builds a vertical list of invitation rows, one inflated invitation_row per InvitationInfo. Each
 * row has the invitor name and accept and reject buttons. The text styling and the button
 * backgrounds are set in code on top of the layout. Both buttons report to the hosting context
 * with the invitation id as a string tag, and the listener tells accept from reject by view id.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.InvitationInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.List;

/**
 * Vertical list with one row per invitation. Rows have 7 on each side and 10 on top, converted
 * through dpToPx.
 */
public class InvitationsView extends LinearLayout {

	public InvitationsView(Context context,
			List<InvitationInfo> invitationsList) throws Resources.NotFoundException,
			ClassNotFoundException {
		super(context);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < invitationsList.size(); i++) {
			RelativeLayout invitationRow = createInvitationRow(context,
					invitationsList.get(i));
			
			LayoutParams invitationRowParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			invitationRowParams.setMargins(Settings.dpToPx(7, context), Settings.dpToPx(10, context), Settings.dpToPx(7, context),0);
			addView(invitationRow, invitationRowParams);
		}

	}

	/**
	 * The row is inflated without a parent, so the constructor's LayoutParams and margins are the
	 * only ones that place it.
	 */
	private RelativeLayout createInvitationRow(Context context,
			InvitationInfo invitation) throws Resources.NotFoundException,
			ClassNotFoundException {
		RelativeLayout invitationRow = (RelativeLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.invitation_row, null);

		TextView txtInvitorName = (TextView) invitationRow
				.findViewById(R.id.txtInvitorName);
		txtInvitorName.setText(invitation.getInvitorName());
		txtInvitorName.setMaxLines(1);
		txtInvitorName.setEllipsize(TextUtils.TruncateAt.END);

		txtInvitorName.setTypeface(CoreConstants.Typefaces.REGULAR);
		// setTextSize with a single argument uses sp units, so 18.67 scales with the user's font
		// size setting.
		txtInvitorName.setTextSize(18.67f);
		txtInvitorName.setTextColor(Color.WHITE);

		Button btnReject = (Button) invitationRow.findViewById(R.id.btnReject);
		btnReject.setId(1010);
		// Both buttons carry the same id string as tag; only the view ids 1010 and 1020 tell
		// reject from accept.
		btnReject.setTag(invitation.getId() + "");
		btnReject.setBackgroundResource(R.drawable.reject_button);
		// The context must implement OnClickListener; otherwise this cast throws
		// ClassCastException.
		btnReject.setOnClickListener((OnClickListener) context);

		Button btnAccept = (Button) invitationRow.findViewById(R.id.btnAccept);
		btnAccept.setId(1020);
		btnAccept.setTag(invitation.getId() + "");
		btnAccept.setBackgroundResource(R.drawable.accept_button);
		btnAccept.setOnClickListener((OnClickListener) context);

		return invitationRow;
	}
}
