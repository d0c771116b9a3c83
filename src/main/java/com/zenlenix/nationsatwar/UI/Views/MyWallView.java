/*
 * Builds a vertical list of wall-message rows from a list of MessageInfo. A "more" button follows
 * the rows when CoreConstants.HAS_MORE_MESSAGES is set. createMessageRow inflates each row from
 * R.layout.mywall_row, fills in the sender flag, name and text, and wires three buttons. Every
 * button sends its clicks to the passed Context, which must implement OnClickListener. The fixed
 * ids and Long tags let that listener tell which button, and which sender or message, was pressed.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.MessageInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.List;

public class MyWallView extends LinearLayout {

	/**
	 * Walks the list from the last index down to 0, so a three-item list adds rows for indices 2,
	 * 1, 0. An empty list yields only the optional more button. The Context is cast to
	 * OnClickListener when buttons are wired, so it must implement that interface or the cast
	 * throws ClassCastException.
	 */
	public MyWallView(Context _context, List<MessageInfo> _list)
			throws Resources.NotFoundException, ClassNotFoundException {
		super(_context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		// newest messages first
		for (int x = _list.size() - 1; x >= 0; x--) {
			RelativeLayout messageRow = createMessageRow(_context,
					_list.get(x), x);
			LinearLayout.LayoutParams messageRowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// Uses 5 dp on every side, converted to pixels through Settings.dpToPx so the spacing
			// scales with screen density.
			messageRowParams
					.setMargins(Settings.dpToPx(5, _context), Settings.dpToPx(5, _context),
							Settings.dpToPx(5, _context), Settings.dpToPx(5, _context));
			addView(messageRow, messageRowParams);

		}

		// MORE BUTTON
		if (CoreConstants.HAS_MORE_MESSAGES) {
			// The wrapper layout holds only the more button; the button's own margins are raw
			// pixels, not dp.
			LinearLayout morePannel = new LinearLayout(_context);

			Button btnMore = new Button(_context);
			btnMore.setBackgroundResource(R.drawable.more_button);
			// Id 2003 is how the context's click handler recognizes the more button, since it
			// carries no tag.
			btnMore.setId(2003);
			btnMore.setOnClickListener((OnClickListener) _context);
			LinearLayout.LayoutParams btnMoreParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			btnMoreParams.setMargins(0, 2, 0, 8);
			morePannel.addView(btnMore, btnMoreParams);

			addView(morePannel, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}

	}

	/**
	 * Inflates with a null parent, so layout params from the row's root are not kept, and the
	 * caller's FILL_PARENT/WRAP_CONTENT params apply when the row is added.
	 */
	private RelativeLayout createMessageRow(Context _context,
			MessageInfo _message, int _index) throws Resources.NotFoundException,
			ClassNotFoundException {
		RelativeLayout messageRow;

		LayoutInflater inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		messageRow = (RelativeLayout) inflater.inflate(R.layout.mywall_row,
				null);

		ImageView imgAvatar = (ImageView) messageRow
				.findViewById(R.id.FlagImageView);

		Settings.setFlageBackground(imgAvatar, _message.getSenderArmyId());
		// After this the flag view has id 800, so a later findViewById(R.id.FlagImageView) on this
		// row no longer finds it.
		imgAvatar.setId(800);

		TextView txtTitle = (TextView) messageRow.findViewById(R.id.txtTitle);
		txtTitle.setTextSize(13);
		txtTitle.setTypeface(CoreConstants.Typefaces.BOLD);
		txtTitle.setTextColor(Color.rgb(225, 193, 30));
		txtTitle.setText(_message.getSenderName());
		txtTitle.setMaxLines(1);
		txtTitle.setEllipsize(TextUtils.TruncateAt.END);
		txtTitle.setPadding(0, 0, 5, 0);

		TextView txtDetail = (TextView) messageRow.findViewById(R.id.txtDetail);
		txtDetail.setTextSize(13);
		txtDetail.setTextColor(Color.WHITE);
		// getDetail must not return null, since trim is called on it before display.
		String mesg = _message.getDetail();
		mesg = mesg.trim();
		txtDetail.setText(mesg);

		Button btnBlockUser = (Button) messageRow
				.findViewById(R.id.btnBlockUser);

		btnBlockUser.setId(4040);
		// Block and reply carry the sender id as their tag, while delete carries the message's own
		// id, so the listener reads a different id depending on the button.
		btnBlockUser.setTag(Long.valueOf(_message.getSenderId()));
		btnBlockUser.setOnClickListener((OnClickListener) _context);

		Button btnReply = (Button) messageRow.findViewById(R.id.btnReply);
		btnReply.setBackgroundResource(R.drawable.replyicon);
		btnReply.setId(2020);
		btnReply.setTag(Long.valueOf(_message.getSenderId()));
		btnReply.setOnClickListener((OnClickListener) _context);

		Button btnDelete = (Button) messageRow.findViewById(R.id.btnDelete);
		btnDelete.setBackgroundResource(R.drawable.delete_button);
		btnDelete.setId(3030);
		btnDelete.setTag(Long.valueOf(_message.getId()));
		btnDelete.setOnClickListener((OnClickListener) _context);

		return messageRow;
	}
}
