/*
 * A dialog where the player types the name of another gang to take the boss role. The name is
 * matched case-insensitively against the list passed in. An empty name, an unknown name or the
 * player's own gang shows a toast and keeps the dialog open. A valid match is sent to the owning
 * RPGParentActivity through onDialogResult with the request code and the gang id under
 * "MembergangId", and the dialog closes. The static isInitialized flag guards against a second
 * copy: it is set in onCreate and cleared by dismissDialog, the back key and onStop.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melviren.roleplayinggame.bo.GangInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.RPGDialog;

import java.util.List;

public class BossLeaveDialog extends RPGDialog implements View.OnClickListener {
	/**
	 * Passed back unchanged to onDialogResult so the owning activity can tell which dialog
	 * answered.
	 */
	private int requestCode;
	/**
	 * A static flag shared by all instances. If it is still set when onCreate runs, dismiss() is
	 * called. It is cleared through dismissDialog, the back key or when the dialog stops.
	 */
	public static boolean isInitialized = false;
	/**
	 * Candidate gangs searched by name; when null, getGang finds nothing and every entered name is
	 * rejected as unknown.
	 */
	List<GangInfo> totalList;

	public BossLeaveDialog(Context context, int requestCode,
			List<GangInfo> totalList) {

		super(context);
		this.requestCode = requestCode;
		this.totalList = totalList;
	}

	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "BossLeaveDialog.java" + "");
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
					.getGangGroupBossLeaveDialogScreen());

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

		if (v.getId() == R.id.imageViewClose) {
			dismissDialog();
		} else if (v.getId() == R.id.btnOk) {
			verifyAndPerformAction();
		}

	}

	private void verifyAndPerformAction() {
		String gangName = ((EditText) findViewById(R.id.editGangName))
				.getText().toString();
		if (gangName != null && !gangName.equalsIgnoreCase("")) {

			GangInfo gangInfo = getGang(gangName);
			// Errors are checked in order: unknown name first, then the player's own gang id, so a
			// typed own gang name gets the own-gang message, not the unknown-name one.
			if (gangInfo == null) {
				showToast(gangName
						+ activityContext
								.getString(R.string.msg_enter_correct_ganggroup_name_to_assign_role),
						activityContext);
			} else {
				if (gangInfo.getId() == CoreConstants.GANG_INFO.getId()) {
					showToast(
							activityContext
									.getString(R.string.msg_enter_other_ganggroup_name_to_assign_role),
							activityContext);
				} else {
					performActionAnddismissDialog(gangInfo.getId());
				}
			}
		} else {
			showToast(
					activityContext
							.getString(
									R.string.msg_enter_ganggroup_name_to_assign_role,
									activityContext
											.getString(R.string.msg_cap_gang),
									activityContext
											.getString(R.string.msg_cap_boss)),
					activityContext);
		}
	}

	private void performActionAnddismissDialog(long id) {
		Intent data = new Intent();
		// The owning activity reads the chosen gang's id from the "MembergangId" extra; the cast
		// requires the dialog's context to be an RPGParentActivity.
		data.putExtra("MembergangId", id);
		((RPGParentActivity) activityContext).onDialogResult(requestCode,
				Activity.RESULT_OK, data);
		dismissDialog();
	}

	/**
	 * Returns the first gang whose name equals the input ignoring case, so "wolves" matches
	 * "Wolves"; returns null when the list is null or has no match.
	 */
	private GangInfo getGang(String gangName) {
		GangInfo gangInfo = null;
		if (totalList != null) {
			for (int i = 0; i < totalList.size(); i++) {
				if (totalList.get(i).getName().equalsIgnoreCase(gangName)) {
					gangInfo = totalList.get(i);
					break;
				}
			}
		}
		return gangInfo;
	}

	/**
	 * Every close path goes through here so the static flag is cleared along with the dismiss.
	 */
	private void dismissDialog() {
		dismiss();
		isInitialized = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		isInitialized = false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key clears the flag and dismisses, then still passes the event to the
		// superclass.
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
