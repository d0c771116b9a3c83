/*
 * Full-screen dialog for changing a gang member's role to boss (1), wingman (2) or member (0), or
 * for kicking the member out. Clicks on the four check boxes update selectedRole and isKichout,
 * and also swap the boxes' drawables by hand. OK validates the choice and hands it to the hosting
 * RPGParentActivity through onDialogResult with the constructor's requestCode, then dismisses. The
 * static isInitialized flag makes any instance created while one is open dismiss itself;
 * finishDialog is the only path that clears it.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.activities.RPGParentActivity;

public class EditGangMemberRoleDialog extends RPGDialog implements
		android.view.View.OnClickListener {

	/**
	 * Shared by all instances: set when a dialog shows its content and cleared only by
	 * finishDialog, so a dialog closed any other way leaves later instances dismissing themselves
	 * in onCreate.
	 */
	public static boolean isInitialized = false;
	int preRole = -1;
	/**
	 * Stays -1 until a role box is clicked; OK with -1 and no kick-out shows an error instead of
	 * sending a result.
	 */
	int selectedRole = -1;
	boolean isKichout = false;
	/**
	 * Bound to the Looper of the thread that created the dialog; showToast posts through it.
	 */
	private final Handler handler = new Handler();

	/**
	 * Passed back unchanged to onDialogResult so the activity can tell which request this result
	 * answers.
	 */
	private int requestCode;

	public EditGangMemberRoleDialog(Context context, int requestCode,
			int prevRole) {

		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		this.requestCode = requestCode;
		preRole = prevRole;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.i("dalvikvm", "NameChangeDialog.java");
		System.gc();
		// Any exception in setup is swallowed, which can leave the dialog showing without
		// listeners or content.
		try {
			super.onCreate(savedInstanceState);
			if (isInitialized) {
				this.dismiss();
			} else {
				isInitialized = true;

				this.setContentView(UIManager.getUserInterface()
						.getChangeGangMemberRoleDialogScreen());
				this.findViewById(R.id.chk_boss).setOnClickListener(this);
				this.findViewById(R.id.chk_wingmen).setOnClickListener(this);
				this.findViewById(R.id.chk_member).setOnClickListener(this);
				this.findViewById(R.id.chk_kickout).setOnClickListener(this);
				this.findViewById(R.id.btnOk).setOnClickListener(this);
				this.findViewById(R.id.btnClose).setOnClickListener(this);
				// Runs after setContentView, since it looks up the check boxes by id.
				updateUserData(preRole);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Checks the box matching the member's current role.
	 */
	private void updateUserData(int preRole) {
		try {
			// Codes are 1 boss, 2 wingman and 0 member; any other value leaves all three boxes
			// unchecked, and the drawable is set alongside the checked state because the boxes
			// show custom images.
			if (preRole == 1) {
				((CheckBox) findViewById(R.id.chk_boss)).setChecked(true);
				((CheckBox) findViewById(R.id.chk_boss))
						.setButtonDrawable(R.drawable.checked);
			} else {
				((CheckBox) findViewById(R.id.chk_boss)).setChecked(false);
				((CheckBox) findViewById(R.id.chk_boss))
						.setButtonDrawable(R.drawable.unchecked);

			}

			if (preRole == 2) {
				((CheckBox) findViewById(R.id.chk_wingmen)).setChecked(true);
				((CheckBox) findViewById(R.id.chk_wingmen))
						.setButtonDrawable(R.drawable.checked);
			} else {
				((CheckBox) findViewById(R.id.chk_wingmen)).setChecked(false);
				((CheckBox) findViewById(R.id.chk_wingmen))
						.setButtonDrawable(R.drawable.unchecked);
			}

			if (preRole == 0) {
				((CheckBox) findViewById(R.id.chk_member)).setChecked(true);
				((CheckBox) findViewById(R.id.chk_member))
						.setButtonDrawable(R.drawable.checked);
			} else {
				((CheckBox) findViewById(R.id.chk_member)).setChecked(false);
				((CheckBox) findViewById(R.id.chk_member))
						.setButtonDrawable(R.drawable.unchecked);
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			// Kick-out wins over any role choice and sends role -1.
			if (isKichout) {
				kickOrSelectRole(isKichout, -1);
			} else if (selectedRole == -1) {
				Toast.makeText(
						activityContext,
						activityContext
								.getString(R.string.msg_member_already_have_this_role_err),
						Toast.LENGTH_LONG).show();

			} else if (selectedRole != preRole) {

				kickOrSelectRole(isKichout, selectedRole);

			} else {
				Toast.makeText(
						activityContext,
						activityContext
								.getString(R.string.msg_member_already_have_this_role_err),
						Toast.LENGTH_LONG).show();

			}

			break;
		case R.id.btnClose:
			finishDialog();
			break;
		case R.id.chk_boss:
			updateBossSelection(v);
			break;
		case R.id.chk_wingmen:
			updateWingmanSelection(v);
			break;
		case R.id.chk_member:
			updateMemberSelection(v);
			break;
		case R.id.chk_kickout:
			updateKickoutSelection(v);
			break;
		}
	}

	/**
	 * The result is always RESULT_OK; the activity reads the extras "selectedRole" and "isKichout"
	 * to tell a kick-out from a role change.
	 */
	private void kickOrSelectRole(final boolean isKickout, final int role) {
		Intent data = new Intent();
		data.putExtra("selectedRole", role);
		data.putExtra("isKichout", isKickout);
		((RPGParentActivity) activityContext).onDialogResult(requestCode,
				Activity.RESULT_OK, data);
		finishDialog();
	}

	/**
	 * Selects the boss role.
	 * 
	 * @param v
	 */
	private void updateBossSelection(View v) {
		// The CheckBox has already toggled when its click listener runs, so isChecked here is the
		// new state.
		try {
			unCkeckAll();
			// Set before the branch, so clicking an already selected box still records boss as the
			// choice.
			selectedRole = 1;
			if (((CheckBox) v.findViewById(R.id.chk_boss)).isChecked()) {
				((CheckBox) findViewById(R.id.chk_boss))
						.setButtonDrawable(R.drawable.checked);
				((CheckBox) v.findViewById(R.id.chk_boss)).setChecked(true);

				((CheckBox) findViewById(R.id.chk_wingmen))
						.setButtonDrawable(R.drawable.unchecked);
				((CheckBox) findViewById(R.id.chk_wingmen)).setChecked(false);

				((CheckBox) findViewById(R.id.chk_member))
						.setButtonDrawable(R.drawable.unchecked);
				((CheckBox) findViewById(R.id.chk_member)).setChecked(false);
			} else {
				((CheckBox) findViewById(R.id.chk_boss))
						.setButtonDrawable(R.drawable.checked);
				((CheckBox) v.findViewById(R.id.chk_boss)).setChecked(true);
				showToast("Boss already selected, please select other.",
						activityContext);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Selects the wingman role.
	 * 
	 * @param v
	 */
	private void updateWingmanSelection(View v) {
		try {
			unCkeckAll();
			// Same pattern as the boss handler, with wingman as role 2.
			selectedRole = 2;
			if (((CheckBox) v.findViewById(R.id.chk_wingmen)).isChecked()) {
				((CheckBox) findViewById(R.id.chk_wingmen))
						.setButtonDrawable(R.drawable.checked);
				((CheckBox) v.findViewById(R.id.chk_wingmen)).setChecked(true);

				((CheckBox) findViewById(R.id.chk_boss))
						.setButtonDrawable(R.drawable.unchecked);
				((CheckBox) findViewById(R.id.chk_boss)).setChecked(false);

				((CheckBox) findViewById(R.id.chk_member))
						.setButtonDrawable(R.drawable.unchecked);
				((CheckBox) findViewById(R.id.chk_member)).setChecked(false);
			} else {
				((CheckBox) findViewById(R.id.chk_wingmen))
						.setButtonDrawable(R.drawable.checked);
				((CheckBox) v.findViewById(R.id.chk_wingmen)).setChecked(true);
				showToast("Wingmen already selected, please select other.",
						activityContext);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Selects the member role.
	 * 
	 * @param v
	 */
	private void updateMemberSelection(View v) {
		try {
			unCkeckAll();
			// Same pattern as the boss handler, with member as role 0.
			selectedRole = 0;
			if (((CheckBox) v.findViewById(R.id.chk_member)).isChecked()) {
				((CheckBox) findViewById(R.id.chk_member))
						.setButtonDrawable(R.drawable.checked);
				((CheckBox) v.findViewById(R.id.chk_member)).setChecked(true);

				((CheckBox) findViewById(R.id.chk_boss))
						.setButtonDrawable(R.drawable.unchecked);
				((CheckBox) findViewById(R.id.chk_boss)).setChecked(false);

				((CheckBox) findViewById(R.id.chk_wingmen))
						.setButtonDrawable(R.drawable.unchecked);
				((CheckBox) findViewById(R.id.chk_wingmen)).setChecked(false);
			} else {
				((CheckBox) findViewById(R.id.chk_member))
						.setButtonDrawable(R.drawable.checked);
				((CheckBox) v.findViewById(R.id.chk_member)).setChecked(true);
				showToast("Member already selected, please select other.",
						activityContext);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Toggles the kick-out option.
	 * 
	 * @param v
	 */
	private void updateKickoutSelection(View v) {
		try {
			// Kick-out toggles freely and leaves selectedRole as it is; on OK it takes priority
			// over any role.
			if (((CheckBox) v.findViewById(R.id.chk_kickout)).isChecked()) {
				isKichout = true;
				((CheckBox) findViewById(R.id.chk_kickout))
						.setButtonDrawable(R.drawable.checked);
				((CheckBox) v.findViewById(R.id.chk_kickout)).setChecked(true);
			} else {
				isKichout = false;
				((CheckBox) findViewById(R.id.chk_kickout))
						.setButtonDrawable(R.drawable.unchecked);
				((CheckBox) v.findViewById(R.id.chk_kickout)).setChecked(false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the unchecked image on all role boxes.
	 */
	private void unCkeckAll() {
		// Only swaps drawables; each role handler then sets the checked states and restores the
		// drawable of the box it keeps.
		try {
			((CheckBox) findViewById(R.id.chk_wingmen))
					.setButtonDrawable(R.drawable.unchecked);
			((CheckBox) findViewById(R.id.chk_boss))
					.setButtonDrawable(R.drawable.unchecked);
			((CheckBox) findViewById(R.id.chk_member))
					.setButtonDrawable(R.drawable.unchecked);
		} catch (Exception e) {
		}
	}

	private void finishDialog() {
		// Clearing the static flag is what lets the next instance show its content.
		isInitialized = false;
		this.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The back key still goes on to the superclass handler after finishing the dialog.
			finishDialog();

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {

		super.onStart();

	}

	/**
	 * Posting through the handler lets the toast be requested from any thread; it is shown on the
	 * handler's Looper.
	 */
	public void showToast(final String msg, final Context c) {
		try {

			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast toast = Toast.makeText(c, msg,
							Toast.LENGTH_LONG);
					toast.show();
				}
			});
		} catch (Exception ex) {
		}

	}

}
