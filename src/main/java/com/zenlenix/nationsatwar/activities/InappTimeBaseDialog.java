/*
 * Shows a time-limited respect-point offer as an animated dialog over an RPGParentActivity and
 * reports a purchase back to it. onCreate reads the offer from
 * CoreConstants.RESPECTPOINT_TIMEBASE, fills the price labels and starts a thread that posts
 * updateTimer to the main thread every second. The timer text follows the offer's deplete time.
 * When that time reaches zero, when the offer is gone or when drawing fails, the dialog slides out
 * and closes without a result. The buy button stores the offer in Constants and passes an empty
 * Intent to the host's onDialogResult under the requestCode given at construction.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.RespectPointsInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.RPGDialog;
import com.zenlenix.nationsatwar.preferences.Constants;

import java.util.HashMap;

public class InappTimeBaseDialog extends RPGDialog implements View.OnClickListener
{
	RespectPointsInfo respectPointsInfo;
	private int requestCode;
	private ProgressDialog waitDialog;
	/**
	 * Static, so every instance shares it; dismissDialog resets it to false.
	 */
	public static boolean isInitialized;
	private boolean showMessage;
	private final Handler handler = new Handler();
	/**
	 * Non-null only while the timer thread runs; StopUiThread clears it so that StartUiThread can
	 * start a new one.
	 */
	private Thread myRefreshThread = null;
	private final Handler timerViewsHandler = new Handler();
	/* Animation */
	Animation animationOUT;
	Animation animationIN;

	public InappTimeBaseDialog(Context context, int requestCode)
	{
		super(context, null);
		this.requestCode = requestCode;
		// Both animations are set to 500 ms, longer than the 350 ms exitAnim waits before closing.
		animationIN = AnimationUtils.loadAnimation(context, R.anim.push_up_in);
		animationIN.setDuration(500);
		animationOUT = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
		animationOUT.setDuration(500);
	}

	public void StartUiThread()
	{
		if (this.myRefreshThread == null)
		{
			this.myRefreshThread = new Thread(new updateUI());
			this.myRefreshThread.start();
		}
	}

	public void StopUiThread()
	{
		if (this.myRefreshThread != null)
		{
			this.myRefreshThread.interrupt();
			this.myRefreshThread = null;
		}
	}

	private void updateTimer()
	{
		try
		{
			// Any exception here, such as a missing view, also ends the dialog.
			if (CoreConstants.RESPECTPOINT_TIMEBASE != null && CoreConstants.RESPECTPOINT_TIMEBASE.getDepleteTime() > 0)
			{
				((TextView) findViewById(R.id.txtInappTimeBaseOfferTimer)).setText(Methods.formateTimeWithoutBrace((int) CoreConstants.RESPECTPOINT_TIMEBASE.getDepleteTime()) + "");
			}
			else
			{
				exitAnim();
			}
		}
		catch (Exception e)
		{
			exitAnim();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.i("dalvikvm", "ItemDialog.java");
		System.gc();
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(UIManager.getUserInterface().getInappTimeBaseDialogScreen());

			try
			{
				((RelativeLayout) findViewById(R.id.inapp_time_base_Layout)).setAnimation(animationIN);
			}
			catch (Exception e)
			{
			}
			((Button) findViewById(R.id.btnClose)).setOnClickListener(this);
			((Button) findViewById(R.id.btn_butpoints)).setOnClickListener(this);

			// With no offer the close is posted, as dismiss inside onCreate does nothing, and
			// nothing is reported to the host.
			respectPointsInfo = CoreConstants.RESPECTPOINT_TIMEBASE;
			if (respectPointsInfo != null)
			{
				updateData();
			}
			else
			{
				handler.post(new Runnable()
				{
					public void run()
					{
						returnResult(null);
					}
				});
				return;
			}

			StartUiThread();
		}
		catch (Exception e)
		{
			Log.e(activityContext.getString(R.string.tag_exception_oncreate), "ERROR IN ItemDialog: " + e.toString());
			dismissDialog();
		}
	}

	private void updateData()
	{
		try
		{
			((TextView) findViewById(R.id.txt_rp)).setText("$" + String.format("%.2f", respectPointsInfo.getNewpricefloat()));
		}
		catch (Exception e)
		{
		}
		((TextView) findViewById(R.id.txt_oldprice)).setText(respectPointsInfo.getRespectPoints() + "RP");
		((TextView) findViewById(R.id.txt_newprice)).setText(respectPointsInfo.getNewSpecialRps() + "RP");
		((TextView) findViewById(R.id.txt_disc)).setText(respectPointsInfo.getDescription());
		((TextView) findViewById(R.id.txt_discount)).setText(respectPointsInfo.getDiscount() + " % Extra");
	}

	@Override
	public void onClick(View view)
	{
		try
		{
			if (view.getId() == R.id.btn_butpoints)
			{
				if (respectPointsInfo != null)
				{
					// The chosen offer is left in shared Constants fields before the host is told,
					// with isFromDialog set. With no offer, the empty Intent is still sent.
					Constants.inAppId = respectPointsInfo.getOfferId();
					Constants.RPINFO = respectPointsInfo;
					Constants.isFromDialog = true;
					HashMap<String, String> parameters = new HashMap<String, String>();
					parameters.put("RespectPoints", respectPointsInfo.getRespectPoints() + "");
				}
				returnResult(new Intent());
			}
			if (view.getId() == R.id.btnClose)
			{
				exitAnim();
			}
		}
		catch (Exception e)
		{

		}
	}

	private void exitAnim()
	{
		((RelativeLayout) findViewById(R.id.inapp_time_base_Layout)).startAnimation(animationOUT);
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// Waits through most of the slide-out animation before closing; an interrupt
					// skips the close.
					Thread.sleep(350);
					returnResult(null);
				}
				catch (InterruptedException e)
				{
				}
			}
		});
		t.start();
	}

	private void returnResult(Intent intent)
	{
		// Always dismisses the dialog and stops the timer. The host is told only for a non-null
		// Intent, and activityContext must be an RPGParentActivity or the cast throws.
		dismissDialog();
		if (intent != null)
		{
			Constants.finish = true;
			((RPGParentActivity) activityContext).onDialogResult(requestCode, Activity.RESULT_OK, intent);
		}
	}

	private void dismissDialog()
	{
		dismiss();
		isInitialized = false;
		StopUiThread();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back also stops the timer thread before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			dismissDialog();
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One ProgressDialog is created and then reused. Its message changes only while it is hidden,
	 * so a call made while it is showing keeps the old text.
	 */
	public void showWaitDialog(String dialogtxt)
	{
		try
		{
			if (waitDialog == null)
			{
				waitDialog = new ProgressDialog(activityContext);
				waitDialog.setMessage(dialogtxt);
				waitDialog.setIndeterminate(true);
				if (!waitDialog.isShowing())
				{
					waitDialog.show();
				}
			}
			else
			{
				if (!waitDialog.isShowing())
				{
					waitDialog.setMessage(dialogtxt);
					waitDialog.show();
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	public void dismissWaitDialog()
	{
		try
		{
			if (waitDialog != null)
			{
				waitDialog.dismiss();
			}

		}
		catch (Exception e)
		{

		}
	}

	class updateUI implements Runnable
	{
		@Override
		public void run()
		{
			// Posts one timer update per second until the thread is interrupted.
			while (!Thread.currentThread().isInterrupted())
			{
				timerViewsHandler.post(updateTimers);
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					// Thread.sleep clears the interrupt flag when it throws, so the flag is set
					// again here to end the loop.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	final Runnable updateTimers = new Runnable()
	{
		public void run()
		{
			updateTimer();
		}
	};

}
