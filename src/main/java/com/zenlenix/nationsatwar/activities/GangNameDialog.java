/*
 * Lets the player edit a gang name and returns the choice to the calling activity as a result
 * Intent. onCreate fills the text box from the "oldName" extra. OK reads the box and checks it
 * through verifyUserName; only when the check passes does it return "newName" with action 1.
 * Cancel always returns action 2. When the screen comes back after a pause, it may hand off to
 * ReportErr instead.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;

public class GangNameDialog extends RPGParentActivity implements View.OnClickListener
{
	/**
	 * gangName is set only by an OK press, so a Cancel before any OK returns null as "newName".
	 */
	private String gangName, oldName;
	private EditText editGangName;
	/**
	 * Set in onPause so that onResume runs its package check only on a return from the background,
	 * not on first start.
	 */
	private boolean isPaused = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(UIManager.getUserInterface().getGangNameDialogScreen());

			findViewById(R.id.btnOk).setOnClickListener(this);
			findViewById(R.id.btnCancel).setOnClickListener(this);

			// getExtras() must not be null here: an Intent without extras throws, and the catch
			// below turns that into a failure dialog.
			oldName = this.getIntent().getExtras().getString("oldName");

			editGangName = (EditText) findViewById(R.id.editGangName);
			editGangName.setText(oldName);
		}
		catch (Exception e)
		{
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN GangNameDialog: " + e.toString());
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String exceptionAsString = sw.toString();
			Settings.showDialog(GangNameDialog.this, getString(R.string.msg_action_failure));
		}
	}

	@Override
	public void onClick(View v)
	{
		int action;
		Intent data = new Intent();
		switch (v.getId())
		{
			case R.id.btnOk:
				action = 1;
				gangName = ((TextView) findViewById(R.id.editGangName)).getText().toString();

				// On a failed check the dialog stays open, since finish() is skipped and
				// verifyUserName has already shown the reason.
				if (verifyUserName())
				{
					data.putExtra("newName", gangName);
					data.putExtra("action", action);
					setResult(RESULT_OK, data);
					finish();
				}
				break;
			case R.id.btnCancel:
				// Cancel still reports RESULT_OK, so callers tell it apart from OK only by action
				// 2.
				action = 2;
				data.putExtra("newName", gangName);
				data.putExtra("action", action);
				setResult(RESULT_OK, data);
				finish();
				break;
		}
	}

	/**
	 * Checks run in order and only the first failure is reported: empty, equal to the current
	 * gang's name, containing a space, <, >, & or a double quote, then longer than 20 characters.
	 */
	private boolean verifyUserName()
	{
		boolean result = false;
		String errMsg = "";

		if (gangName.equals(""))
		{
			errMsg = getString(R.string.msg_enter_name);
		}
		else if (gangName.equals(CoreConstants.GANG_INFO.getName()))
		{
			errMsg = getString(R.string.name_already_exits);
		}
		else if (gangName.contains(" "))
		{
			errMsg = getString(R.string.msg_name_error);
		}
		else if (gangName.contains("<"))
		{
			errMsg = getString(R.string.msg_name_error);
		}
		else if (gangName.contains(">"))
		{
			errMsg = getString(R.string.msg_name_error);
		}
		else if (gangName.contains("&"))
		{
			errMsg = getString(R.string.msg_name_error);
		}
		else if (gangName.contains("\""))
		{
			errMsg = getString(R.string.msg_name_error);
		}
		else if (gangName.length() > 20)
		{
			errMsg = getString(R.string.msg_name_larger);
		}
		// Each apostrophe is doubled, e.g. O'Neil becomes O''Neil. This runs whether or not a
		// check failed, so gangName is changed even on error.
		gangName = gangName.replace("'", "''");
		if (!errMsg.equals(""))
		{
			AlertDialog.Builder errorDialog = new AlertDialog.Builder(GangNameDialog.this).setTitle(getString(R.string.dialog_title)).setMessage(errMsg).setPositiveButton(getString(R.string.txt_ok), null);
			errorDialog.show();
		}
		else
		{
			result = true;
		}
		return result;
	}

	@Override
	public void onPause()
	{
		isPaused = true;
		super.onPause();
	}

	private void reportErr(String packageName)
	{
		Intent reportErrIntent = new Intent(GangNameDialog.this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);
		startActivity(reportErrIntent);
		finish();
	}

	@Override
	public void onResume()
	{
		if (isPaused)
		{
			// A non-empty package name sends the user to ReportErr, which also finishes this
			// dialog.
			String packageName = Settings.checkGameChoori(GangNameDialog.this);
			if ((packageName != null) && (!packageName.equals("")))
			{
				reportErr(packageName);
			}
			isPaused = false;
		}
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		Settings.unbindDrawables(findViewById(R.id.Root_GangName));
		System.gc();
		super.onDestroy();
	}

}
