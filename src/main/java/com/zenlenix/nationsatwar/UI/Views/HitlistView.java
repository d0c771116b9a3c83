/*
 * Builds a vertical list of bounty rows, one inflated row per HitlistItem, kept in list order. The
 * constructor hands each item and its index to createHitlistRow, which fills the flag, names,
 * amount and date and wires the attack button to the hosting context. Shared global state decides
 * how each row behaves. While CoreConstants.GANG_INFO reports fewer than one bounty kill, only the
 * first row keeps a working attack button and shows an animated arrow, and building that row sets
 * Constants.hitlist to true.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.HitlistItem;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.List;

/**
 * Vertical list with one bounty row per hitlist entry. Each row gets a 10-pixel top margin; this
 * value is not passed through dpToPx.
 */
public class HitlistView extends LinearLayout {

	public HitlistView(Context context, List<HitlistItem> hitlist)
			throws Resources.NotFoundException, ClassNotFoundException {
		super(context);

		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);

		// The index is passed on because row 0 is handled differently from the rest; an empty list
		// gives an empty view.
		for (int i = 0; i < hitlist.size(); i++) {
			RelativeLayout hitlistRow = createHitlistRow(context,
					hitlist.get(i), i);
			LayoutParams hitlistRowParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			hitlistRowParams.setMargins(0, 10, 0, 0);
			addView(hitlistRow, hitlistRowParams);
		}
	}

	/**
	 * The row is inflated without a parent, so the LayoutParams given at addView are the only ones
	 * that place it.
	 */
	private RelativeLayout createHitlistRow(Context context,
			HitlistItem item, int index) throws ClassNotFoundException,
			Resources.NotFoundException {
		RelativeLayout hitlistRow = (RelativeLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.hitlist_row_layout, null);

		int targetArmyId = item.getArmyId();
		ImageView targetflag = (ImageView) hitlistRow.findViewById(R.id.imgFlag);
		Settings.setFlageBackground(targetflag, targetArmyId);

		TextView txtTargetName = (TextView) hitlistRow
				.findViewById(R.id.txtFighterName);
		txtTargetName.setText(item.getTargetName());
		txtTargetName.setMaxLines(1);
		txtTargetName.setEllipsize(TextUtils.TruncateAt.END);

		TextView txtPayerName = (TextView) hitlistRow
				.findViewById(R.id.txtPayerName);
		txtPayerName.setText(item.getPayerName());

		Button btnAttack = (Button) hitlistRow.findViewById(R.id.btnFight);
		btnAttack.setId(1010);
		btnAttack.setTag(item);
		// The context is cast to OnClickListener and must implement it, or a ClassCastException is
		// thrown; the item tagged on the button is what the listener can read back.
		btnAttack.setOnClickListener((OnClickListener) context);

		ImageView animateImage = (ImageView) hitlistRow
				.findViewById(R.id.Arrow);
		animateImage.setVisibility(View.GONE);

		// Until the first bounty kill, only the first row is attackable and gets a pointer arrow
		if (index == 0) {
			// With three items and zero bounty kills, row 0 gets the shaking arrow while rows 1
			// and 2 lose their attack listener. With one or more kills, every row keeps its
			// listener and no arrow shows.
			if (CoreConstants.GANG_INFO.getBountykills() < 1) {
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.shake_right_left);
				// The shake animation is stretched to 10000 ms and repeats without end.
				animation.setDuration(10000);
				animation.setRepeatCount(animation.INFINITE);
				animateImage.setVisibility(View.VISIBLE);
				animateImage.setAlpha(Constants.ARROW_ALPHA);
				animateImage.startAnimation(animation);
				Constants.hitlist = true;
			} else
				animateImage.setVisibility(View.GONE);

		} else {
			if (CoreConstants.GANG_INFO.getBountykills() < 1)
				btnAttack.setOnClickListener(null);
		}

		TextView txtBountyAmount = (TextView) hitlistRow
				.findViewById(R.id.txtBountyAmount);
		// Any "$" characters are removed from the formatted cash string, so only the figure is
		// shown.
		txtBountyAmount.setText(Methods.getFormattedCash(
				item.getBountyAmount()).replace("$", ""));

		TextView txtBountyDate = (TextView) hitlistRow
				.findViewById(R.id.txtDate);
		String dateString = Methods.getDateString(item.getBountyDate());
		txtBountyDate.setText(dateString);

		return hitlistRow;
	}

}
