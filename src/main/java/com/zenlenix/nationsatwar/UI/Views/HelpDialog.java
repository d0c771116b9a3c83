package com.zenlenix.nationsatwar.UI.Views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.melviren.roleplayinggame.bo.FriendInfo;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.activities.RPGParentActivity;

/**
 * The Class HelpDialog shows the help screen, with the gang or the visit
 * gang section depending on where it was opened from.
 */

public class HelpDialog extends RPGDialog implements View.OnClickListener {

	FriendInfo friendInfo;
	private ProgressDialog waitDialog;
	private long clickedTime = 0;
	private final Handler listHandler = new Handler();
	int from = -1;
	Context context;

	/** The request code passed back with the dialog result. */
	int requestCode;

	/***
	 * Instantiates a new help dialog.
	 * 
	 * @param context
	 *            the context
	 * @param requestCode
	 *            the request code
	 * @param from
	 *            1 shows the gang section, 2 the visit gang section
	 */
	public HelpDialog(Context context, int requestCode, int from) {
		// Full-screen translucent theme with no title bar.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.from = from;
		this.requestCode = requestCode;
	}

	/**
	 * Any failure while building is swallowed, so the dialog may show partly set up. A failed zoom
	 * animation alone does not stop the section switch.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "HelpDialog");
		System.gc();
		try {

			super.onCreate(savedInstanceState);

			setContentView(UIManager.getUserInterface().getHelpDialog());
			findViewById(R.id.img_close).setOnClickListener(this);

			try {
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.zoom_enter);
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativeLayout1);
				animation.setDuration(400);
				layout.setAnimation(animation);
			} catch (Exception e) {
			}
			// A from value of 1 shows only the gang section and 2 only the visit gang section.
			// Other values leave the inflated layout as it is.
			if (from == 1){
				findViewById(R.id.rl_gangs).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_visitgangs).setVisibility(View.GONE);
				
			}
			if (from == 2){
				findViewById(R.id.rl_gangs).setVisibility(View.GONE);
				findViewById(R.id.rl_visitgangs).setVisibility(View.VISIBLE);
				
			}

		} catch (Exception e) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so this dialog handles no key itself.
		return false;
	}

	@Override
	public void onClick(View v) {
		long cr = System.currentTimeMillis();
		if (cr >= clickedTime + 600) {
			clickedTime = cr;
			// Only the close image reacts.
			if (v.getId() == R.id.img_close) {

				finishDialog();
			}
		}
	}

	/**
	 * Finish dialog.
	 */
	private void finishDialog() {
		// Dismisses first, then reports RESULT_OK with requestCode. activityContext must be an
		// RPGParentActivity.
		dismiss();
		((RPGParentActivity) activityContext).onDialogResult(requestCode,
				Activity.RESULT_OK, null);
	}
}
