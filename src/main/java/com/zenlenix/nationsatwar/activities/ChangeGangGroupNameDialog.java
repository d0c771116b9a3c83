/*
 * A dialog that asks for a new name for the player's gang group and shows the respect-point cost
 * of the change. OK reads the text and runs verifyUserName; on success it sends the new name with
 * action 1 to the owning RPGParentActivity through onDialogResult and closes. The close icon sends
 * action 2 with whatever name was last read, and closes. Like the other dialogs, a static
 * isInitialized flag set in onCreate makes a second copy dismiss itself.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.RPGDialog;

public class ChangeGangGroupNameDialog extends RPGDialog implements
		View.OnClickListener {
	private int requestCode;
	/**
	 * Shared by all instances: set in onCreate, cleared by dismissDialog and the back key. If it
	 * is still set when onCreate runs, dismiss() is called on the new dialog.
	 */
	public static boolean isInitialized = false;

	private String oldName;
	/**
	 * Respect points needed for the change; shown in the header text and compared with the gang's
	 * current respect points during validation.
	 */
	private int gangGroupChangeNameRps;
	/**
	 * The last text read by the OK button, with apostrophes doubled by verifyUserName; it stays
	 * null until OK has been pressed once.
	 */
	private String gangName;

	public ChangeGangGroupNameDialog(Context context, int requestCode,
			String oldName, int gangGroupChangeNameRps) {

		super(context);
		this.requestCode = requestCode;
		this.oldName = oldName;
		this.gangGroupChangeNameRps = gangGroupChangeNameRps;
	}

	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "ChangeGangGroupNameDialog.java" + "");
		System.gc();

		try {
			super.onCreate(savedInstanceState);

			// avoid multiple dialog bug
			if (isInitialized == true) {
				dismiss();
			}
			isInitialized = true;
			// use custom layout for this dialog
			setContentView(UIManager.getUserInterface()
					.getChangeGangGroupNameDialogScreen());
			((TextView) this.findViewById(R.id.TextView01))
					.setText(activityContext.getString(
							R.string.msg_avail_gf_offer_rp_gg_change,
							gangGroupChangeNameRps));

			// close btn event
			((View) findViewById(R.id.imageViewClose)).setOnClickListener(this);

			// ok btn event
			((View) findViewById(R.id.btnOk)).setOnClickListener(this);

		} catch (Exception e) {
			Log.e(activityContext.getString(R.string.tag_exception_oncreate),
					"ERROR IN ItemDialog: " + e.toString());
		}
	}

	public void onClick(View v) {
		Intent data = new Intent();
		int action = 0;
		// Action 1 means an accepted new name and action 2 means the dialog was closed; the close
		// path sends gangName too, which is null if OK was never pressed.
		switch (v.getId()) {
		case R.id.btnOk:
			action = 1;
			gangName = ((TextView) findViewById(R.id.editGangName)).getText()
					.toString();
			if (verifyUserName()) {
				data.putExtra("newName", gangName);
				data.putExtra("action", action);
				((RPGParentActivity) activityContext).onDialogResult(
						requestCode, Activity.RESULT_OK, data);
				dismissDialog();
			}
			break;
		case R.id.imageViewClose:
			action = 2;
			data.putExtra("newName", gangName);
			data.putExtra("action", action);
			((RPGParentActivity) activityContext).onDialogResult(requestCode,
					Activity.RESULT_OK, data);
			dismissDialog();
			break;
		}
	}

	/**
	 * Checks run in order and the first failure sets the message: empty, same as oldName ignoring
	 * case, space, any of < > & ", longer than 20 chars, then too few respect points. For example
	 * "a b" fails on the space before length or points are looked at. Any failure shows an alert
	 * with a plain OK button and returns false.
	 */
	private boolean verifyUserName() {

		String errMsg = "";

		if (gangName.equals("")) {
			errMsg = activityContext.getString(R.string.msg_enter_gg_name);
		}
		else if (gangName.equalsIgnoreCase(oldName)) {
			errMsg = activityContext.getString(R.string.name_gg_already_exits);
		} else if (gangName.contains(" ")) {
			errMsg = activityContext.getString(R.string.msg_gg_name_error);
		}

		else if (gangName.contains("<")) {
			errMsg = activityContext.getString(R.string.msg_gg_name_error);
		} else if (gangName.contains(">")) {
			errMsg = activityContext.getString(R.string.msg_gg_name_error);
		} else if (gangName.contains("&")) {
			errMsg = activityContext.getString(R.string.msg_gg_name_error);
		} else if (gangName.contains("\"")) {
			errMsg = activityContext.getString(R.string.msg_gg_name_error);
		}

		else if (gangName.length() > 20) {
			errMsg = activityContext.getString(R.string.msg_gg_name_larger);
		} else if (CoreConstants.GANG_INFO.getRespectPoints() < gangGroupChangeNameRps) {
			errMsg = activityContext
					.getString(R.string.msg_gg_insufficient_respectpoints);
		}
		// Every single quote is doubled after all checks, whether they passed or not, so "O'Neil"
		// is returned as "O''Neil". Length is checked before this, so a 20-char name with quotes
		// can come back longer than 20.
		gangName = gangName.replace("'", "''");
		if (!errMsg.equals("")) {

			AlertDialog.Builder errorDialog = new AlertDialog.Builder(
					activityContext)
					.setTitle(activityContext.getString(R.string.dialog_title))
					.setMessage(errMsg)
					.setPositiveButton(
							activityContext.getString(R.string.txt_ok), null);
			errorDialog.show();

			return false;
		} else {
			return true;
		}

	}

	private void dismissDialog() {
		dismiss();
		isInitialized = false;
	}

	/**
	 * The back key clears the flag and dismisses, then still passes the event to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isInitialized = false;
			dismissDialog();
		}
		return super.onKeyDown(keyCode, event);
	}

	private final Handler handler = new Handler();

	/**
	 * Posts the toast through a Handler bound to the thread that built the dialog; an exception
	 * from posting is swallowed.
	 */
	public void showToast(final String msg, final Context c) {
		try {
			handler.post(new Runnable() {
				public void run() {
					Toast toast = Toast.makeText(c, msg, Toast.LENGTH_LONG);
					toast.show();
				}
			});
		} catch (Exception ex) {

		}
	}

}
