/*
 * Confirmation alert for leaving the game. OK finishes the screen identified by the activity code,
 * finishes Constants.dashBoard and then kills the process; Cancel only dismisses.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melviren.roleplayinggame.dao.UserData;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.activities.Fight;
import com.zenlenix.nationsatwar.activities.FightActions;
import com.zenlenix.nationsatwar.activities.GodfatherNew;
import com.zenlenix.nationsatwar.activities.Hitlist;
import com.zenlenix.nationsatwar.activities.Jobs;
import com.zenlenix.nationsatwar.activities.Properties;
import com.zenlenix.nationsatwar.activities.Recruit;
import com.zenlenix.nationsatwar.activities.Registration;
import com.zenlenix.nationsatwar.activities.Training;
import com.zenlenix.nationsatwar.activities.Weapons;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

/**
 * Dialog asking the user to confirm exiting the game.
 */

public class ExitGameDialog extends AlertDialog {
	/**
	 * Screen code from 1 to 11 choosing which class the context is cast to and finished; any other
	 * value skips straight to the shutdown after the switch.
	 */
	private int activity;

	/** Store context */
	Context contx;

	public ExitGameDialog(Context context, int pActivity) {
		super(context);

		activity = pActivity;

		this.contx = context;

		setTitle(context.getString(R.string.dialog_title));

		setMessage(context.getString(R.string.msg_exit_game));

		setButton(context.getString(R.string.txt_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// activity identifies the screen that opened the dialog
						switch (activity) {

						// Each case casts contx to its screen's class, so a code that does not
						// match the real context throws ClassCastException before shutdown.
						case 1:
							((Jobs) contx).finish();
							break;

						case 2:
							((FightActions) contx).finish();
							break;

						// Code 3 only dismisses here; the shutdown after the switch still runs.
						case 3:
							dismiss();
							break;
						case 4:
							((Weapons) contx).finish();
							break;
						case 5:
							((Properties) contx).finish();
							break;
						case 6:
							dismiss();
							((Fight) contx).finish();
							break;
						case 7:
							((Hitlist) contx).finish();
							break;
						case 8:
							((Recruit) contx).finish();
							break;
						// Registration also finishes the dashboard here, before the finish that
						// follows the switch.
						case 9:
							Constants.dashBoard.finish();
							((Registration) contx).finish();
							break;
						case 10:
							((android.app.Activity) contx).finish();
							break;

						// Training also resets the saved and in-memory training flags before the
						// process ends.
						case 11:
							((Training) contx).finish();
							clearTraining();
							break;
						}

						// Every OK path reaches this shutdown unless a cast above threw.
						Constants.dashBoard.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(10);
					}

				});
		setButton2(context.getString(R.string.txt_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				});

	}

	/**
	 * Resets the saved and in-memory training flags.
	 */
	private void clearTraining() {
		// Writes false under the "md_userdata" name and clears the static Settings flags, so both
		// the stored and the in-memory state reset.
		UserData.saveAttackDon(getContext(),
				"md_userdata", false);
		UserData.saveDefenseDon(getContext(),
				"md_userdata", false);
		Settings.TRAINING_ATTACK_DON = false;
		Settings.TRAINING_DEFENSE_DON = false;
	}
}
