/*
 * Full-screen translucent dialog that lets the player rename the gang held in
 * CoreConstants.GANGINFO. onCreate shows the screen and pre-fills the current name. OK runs
 * verifyUserName and, when it passes, hands the new name to the owning RPGParentActivity through
 * onDialogResult, along with the request code from the constructor. The static isInitialized flag
 * allows one open instance at a time and is cleared only by finishDialog.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.activities.RPGParentActivity;

public class NameChangeDialog extends RPGDialog implements View.OnClickListener {

	/**
	 * Shared by all instances; a dialog created while this is true dismisses itself in onCreate.
	 */
	public static boolean isInitialized = false;

	private EditText editGangName;
	private String gangName;
	/**
	 * Passed back unchanged in onDialogResult so the activity can match the result to its request.
	 */
	private int requestCode;

	public NameChangeDialog(Context context, int requestCall) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		requestCode = requestCall;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "NameChangeDialog.java");
		System.gc();
		try {
			super.onCreate(savedInstanceState);

			if (isInitialized) {

				dismiss();

			} else {
				isInitialized = true;
				
				setContentView(UIManager.getUserInterface() 
						.getNameChangeDialogScreen());
				findViewById(R.id.btnOk).setOnClickListener(this);
				findViewById(R.id.btnCancel).setOnClickListener(this);
				findViewById(R.id.btnOk).setOnClickListener(this);
				findViewById(R.id.btnCancel).setOnClickListener(this);
				
				editGangName = (EditText)findViewById(R.id.editGangName);
				editGangName.setText(CoreConstants.GANGINFO.getName());

			}

		} catch (Exception ex) {
			// Any exception while building the screen is logged and the dialog is closed via
			// finishDialog, which also resets isInitialized.
			Log.e("ItemDialog", "ERROR IN ItemDialog: " + ex.toString());
			finishDialog();
		}

	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		switch (v.getId()) {
		
		case R.id.btnOk:
			gangName = ((TextView) findViewById(R.id.editGangName))
			.getText().toString();
			// On failure, verifyUserName has already shown an error alert and this dialog stays
			// open for another try.
			if (verifyUserName() == true) {
				int action = 1;
				// The activity receives the extras "newName" (quote-escaped) and "action" = 1
				// together with RESULT_OK.
				data.putExtra("newName", gangName);
				data.putExtra("action", action);
				((RPGParentActivity) activityContext).onDialogResult(requestCode, Activity.RESULT_OK, data);
				finishDialog();
			}
		break;
		
	case R.id.btnCancel:
		finishDialog();
		break;
		}
	}

	/**
	 * Close through here rather than calling dismiss directly; otherwise isInitialized stays true
	 * and later dialogs close themselves at once.
	 */
	private void finishDialog() {
		isInitialized = false;
		dismiss();
	}

	// VERIFY USERNAME
	private boolean verifyUserName() {
		// Checks run in order: empty, same as the current name, then Methods.validateNameGw2. Only
		// the first failing check's message is shown.
		boolean flag = false;
		String errMsg = "";

		if (gangName.equals("")) {
			errMsg = getContext().getString(R.string.msg_enter_name);
		} else if (gangName.equals(CoreConstants.GANGINFO.getName())) {
			errMsg = getContext().getString(R.string.name_already_exits);
		} else if (!Methods.validateNameGw2(gangName)) {
			errMsg = getContext().getString(R.string.msg_name_alpha_numeric_error);
		}

		// Doubles each single quote after validation, so the checks see the raw text; for example
		// O'Neil becomes O''Neil in the Intent.
		gangName = gangName.replace("'", "''");

		if (errMsg.equals("")) {
			flag = true;
		} else {

			AlertDialog.Builder errorDialog = new AlertDialog.Builder(
					getContext())
					.setTitle(getContext().getString(R.string.dialog_title))
					.setMessage(errMsg)
					.setPositiveButton(
							getContext().getString(R.string.txt_ok), null);

			errorDialog.show();
		}

		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes through finishDialog so the static flag is cleared, and the key event still
		// goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishDialog();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {

		super.onStart();
	}

}
