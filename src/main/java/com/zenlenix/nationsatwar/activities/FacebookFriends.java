/*
 * Shows the player's social friends on a screen with a close button. onCreate registers the
 * activity in Constants.FACEBOOK_FRIENDS. When CoreConstants.FACEBOOK_FRIENDS is set, it starts a
 * thread that posts updateUIStats to listHandler, and that Runnable rebuilds the friends_List
 * container with a FacebookFriendsView on the main thread. Clicks pass a 600 ms debounce: the
 * close image finishes the activity, and any other view whose tag is a FriendInfo gets a request
 * bundle built for that friend. showToast also goes through listHandler, so any thread can call
 * it.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melviren.roleplayinggame.bo.FriendInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.FacebookFriendsView;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

public class FacebookFriends extends RPGParentActivity implements View.OnClickListener {
	FriendInfo friendInfo;

	private boolean isPaused = false;

	private boolean isStopped = false;

	private FacebookFriendsView facebookFriendsUI;

	private ProgressDialog waitDialog;

	private Thread myRefreshThread = null;

	private long clickedTime = 0;

	private String graph_or_fql;

	/**
	 * Called when stop refresh request is there, and stops the thread depend on
	 * conditions.
	 */
	public void StopUiThread() {
		// Interrupting only asks the thread to stop; clearing the field makes a second call do
		// nothing.
		if (myRefreshThread != null) {
			myRefreshThread.interrupt();
			myRefreshThread = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "FacebookFriends.java");
		System.gc();
		try {

			super.onCreate(savedInstanceState);

			setContentView(UIManager.getUserInterface()
					.getFacebookFriendsScreen());

			Constants.FACEBOOK_FRIENDS = this;
			findViewById(R.id.imageViewClose).setOnClickListener(this);
			if (CoreConstants.FACEBOOK_FRIENDS != null) {
				try {
					loadSocialFriends();
				} catch (Throwable te) {

				}
			} else {
				Settings.showDialog(this, "Could't load friends.");
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Created while the activity is constructed, so posted Runnables run on the main thread, where
	 * view changes must happen.
	 */
	private final Handler listHandler = new Handler();

	private void loadSocialFriends() {

		Thread t = new Thread() {

			public void run() {
				listHandler.post(updateUIStats);
			}
		};
		t.start();

	}

	/**
	 * The container is emptied before the new view is added, so running this again replaces the
	 * list instead of stacking a second copy.
	 */
	final Runnable updateUIStats = new Runnable() {
		public void run() {
			try {
				((LinearLayout) FacebookFriends.this
						.findViewById(R.id.friends_List)).removeAllViews();
				try {
					facebookFriendsUI = new FacebookFriendsView(
							FacebookFriends.this);
				} catch (Throwable te) {
				}

				((LinearLayout) FacebookFriends.this
						.findViewById(R.id.friends_List)).addView(
						facebookFriendsUI, new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT));

			} catch (Throwable te) {
			}
		}
	};

	public void onClick(View v) {

		long cr = System.currentTimeMillis();
		// clickedTime starts at 0, so the first click always passes; after a click handled at 1000
		// ms, one at 1500 is ignored (1500 < 1600) and one at 1700 is handled.
		if (cr >= clickedTime + 600) {
			clickedTime = cr;
			if (v.getId() == R.id.imageViewClose) {
				this.finish();
			} else {
				friendInfo = (FriendInfo) v.getTag();
				if (friendInfo != null) {
					try {
						Bundle params = new Bundle();
						params.putString("message",
								"Learn how to make your android apps social");
						String friendCode = CoreConstants.GANG_INFO
								.getFriendCode();
						// The data value is a one-key JSON object, e.g. {"friend_code":"AB12"} for
						// friend code AB12; "to" carries the friend id as text.
						params.putString("data", "{\"friend_code\":\""
								+ friendCode + "\"}");
						params.putString("to", friendInfo.getFriendId() + "");
					} catch (Exception re) {
					}

				}
			}
		}
	}

	public void showToast(final String msg) {
		listHandler.post(new Runnable() {

			public void run() {
				Toast toast = Toast.makeText(FacebookFriends.this, msg,
						Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}
}
