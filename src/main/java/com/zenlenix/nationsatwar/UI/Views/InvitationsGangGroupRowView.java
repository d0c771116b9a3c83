/*
 * Builds the rows of one invitations section from the ganginvitation_row layout: join invitations
 * from GangInfo items, or war invitations from GangGroup items. Each non-empty list gets an outer
 * container with 5 dp margins that holds an inner vertical column of rows. The two row builders
 * differ in the second label (level or agency size), in whether wartext is visible, and in the ids
 * placed on the accept and reject buttons. Those ids let the shared listener tell the four actions
 * apart, and the entity id travels as a string tag. Failures are absorbed at each step, so a bad
 * entry drops a row, or part of one, without stopping the view.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.GangGroup;
import com.melviren.roleplayinggame.bo.GangInfo;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.List;

public class InvitationsGangGroupRowView extends LinearLayout {

	public InvitationsGangGroupRowView(Context context,
			OnClickListener onClickListener, List<GangInfo> gilist,
			List<GangGroup> gglist) throws ClassNotFoundException,
			Resources.NotFoundException {
		super(context);
		try {
			// Requests a garbage collection before any rows are inflated; any exception here is
			// ignored.
			System.gc();
		} catch (Exception e) {

		}

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		// If both lists are given, the join section is added before the war section.
		if (gilist != null && gilist.size() > 0) {
			addListViewGGInvitations(context, onClickListener, gilist);
		}
		if (gglist != null && gglist.size() > 0) {
			addListViewGFInvitations(context, onClickListener, gglist);
		}

	}

	private void addListViewGGInvitations(Context context,
			OnClickListener onClickListener, List<GangInfo> gilist)
			throws ClassNotFoundException, Resources.NotFoundException {
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams weaponsRowParams1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		weaponsRowParams1.gravity = Gravity.CENTER_HORIZONTAL;
		// The same params object is stored on ll, so the margins set just below still apply when
		// ll is added.
		ll.setLayoutParams(weaponsRowParams1);

		weaponsRowParams1.setMargins(Settings.dpToPx(5, context),
				Settings.dpToPx(5, context), Settings.dpToPx(5, context),
				Settings.dpToPx(5, context));
		ll.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < gilist.size(); i++) {
			GangInfo friInfo = gilist.get(i);

			// Throwable, including OutOfMemoryError, is caught per entry, so a failing entry is
			// skipped and the loop goes on. A null row from the builder makes addView throw, and
			// that entry is skipped the same way.
			try {

				RelativeLayout weaponBox = createItemGGInvitations(context,
						onClickListener, friInfo);

				row.addView(weaponBox);

			} catch (Throwable e) {

			}

		}
		ll.addView(row);
		addView(ll);

	}

	/**
	 * If inflating or filling the text fails, the row is returned as it stands, or null if
	 * inflation itself failed. Each later step has its own try, so a missing button or flag leaves
	 * only that piece unset.
	 */
	private RelativeLayout createItemGGInvitations(Context context,
			OnClickListener onClickListener, GangInfo info)
			throws ClassNotFoundException, Resources.NotFoundException {
		RelativeLayout inAppRow = null;
		try {
			inAppRow = (RelativeLayout) ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.ganginvitation_row, null);

			TextView txtInvitorName = (TextView) inAppRow
					.findViewById(R.id.txt_invitorName);
			txtInvitorName.setText(info.getName() + "");

			TextView txtInvitorLevel = (TextView) inAppRow
					.findViewById(R.id.txt_invitorLevel);
			txtInvitorLevel.setText("Level:" + info.getLevel());

			TextView wartext = (TextView) inAppRow.findViewById(R.id.wartext);
			wartext.setVisibility(View.GONE);

		} catch (Exception e) {
			return inAppRow;
		}
		try {
			Button btnaccept = (Button) inAppRow.findViewById(R.id.btnaccept);
			// Ids 6010 and 6020 mark join accept and join reject; war rows use 6030 and 6040
			// instead.
			btnaccept.setId(6010);
			btnaccept.setTag(info.getId() + "");
			btnaccept.setOnClickListener(onClickListener);

		} catch (Exception e) {

		}
		try {
			Button btnreject = (Button) inAppRow.findViewById(R.id.btnreject);
			btnreject.setId(6020);
			btnreject.setTag(info.getId() + "");
			btnreject.setOnClickListener(onClickListener);

		} catch (Exception e) {

		}
		try {
			Settings.setFlageBackgroundView((ImageView) inAppRow
					.findViewById(R.id.imageView1), info.getArmyId());
		} catch (Exception e) {

		}
		return inAppRow;
	}

	private void addListViewGFInvitations(Context context,
			OnClickListener onClickListener, List<GangGroup> list)
			throws ClassNotFoundException, Resources.NotFoundException {
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams weaponsRowParams1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		weaponsRowParams1.gravity = Gravity.CENTER_HORIZONTAL;
		weaponsRowParams1.setMargins(Settings.dpToPx(5, context),
				Settings.dpToPx(5, context), Settings.dpToPx(5, context),
				Settings.dpToPx(5, context));
		ll.setLayoutParams(weaponsRowParams1);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < list.size(); i++) {
			GangGroup gg = list.get(i);

			try {

				RelativeLayout weaponBox = createItemGFInvitations(context,
						onClickListener, gg);

				row.addView(weaponBox);

			} catch (Throwable e) {

			}

		}
		ll.addView(row);
		addView(ll);
	}

	private RelativeLayout createItemGFInvitations(Context context,
			OnClickListener onClickListener, GangGroup gg)
			throws ClassNotFoundException, Resources.NotFoundException {
		RelativeLayout inAppRow = null;
		try {
			inAppRow = (RelativeLayout) ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.ganginvitation_row, null);

			TextView txtInvitorName = (TextView) inAppRow
					.findViewById(R.id.txt_invitorName);
			txtInvitorName.setText(gg.getName() + "");

			TextView txtInvitorLevel = (TextView) inAppRow
					.findViewById(R.id.txt_invitorLevel);
			// The level label is reused here to show the member count, for example "Agency
			// Size:12".
			txtInvitorLevel.setText("Agency Size:" + gg.getGangMembersCount());

			TextView wartext = (TextView) inAppRow.findViewById(R.id.wartext);
			wartext.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			return inAppRow;
		}
		try {
			Button btnaccept = (Button) inAppRow.findViewById(R.id.btnaccept);
			btnaccept.setId(6030);
			// The id is cast to long and turned into a decimal string; for example, 42 becomes
			// "42".
			btnaccept.setTag((long) gg.getId() + "");
			btnaccept.setOnClickListener(onClickListener);

		} catch (Exception e) {

		}
		try {
			Button btnreject = (Button) inAppRow.findViewById(R.id.btnreject);
			btnreject.setId(6040);
			btnreject.setTag((long) gg.getId() + "");
			btnreject.setOnClickListener(onClickListener);

		} catch (Exception e) {

		}
		try {
			Settings.setFlageBackgroundView((ImageView) inAppRow
					.findViewById(R.id.imageView1), gg.getArmyId());
		} catch (Exception e) {

		}
		return inAppRow;
	}

}
