/*
 * Shows the store screen of respect-point offers and handles purchases, rewarded video ads and a
 * first-time bundle offer. onCreate builds the offer list from the shared
 * CoreConstants.RESPECTPOINTSLIST and starts a background request for the bundle offer. It also
 * readies the shared UnityAdsUtil held in Constants.objUnityAdsUtil. Offer views send their clicks
 * here with a RespectPointsInfo tag: a paid offer stores its id in Constants and closes this
 * screen together with the screen named by the "inAppFrom" extra, while offer id "-100" plays a
 * video ad. Network calls run on plain threads and post their results back through Handlers built
 * with the activity, so UI changes happen on the main thread.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.RespectPointsInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.InAppView;
import com.zenlenix.nationsatwar.UnityAdsUtil;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class InAppProducts extends RPGParentActivity implements View.OnClickListener
{

	private static final int OFFERWALL_REQUEST_CODE = 879510;
	private boolean godfather = false;
	/**
	 * inAppFrom names the screen that opened this one and decides which other activity is finished
	 * along with this one.
	 */
	private String inAppFrom = "", fightFrom = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(UIManager.getUserInterface().getInAppProductsScreen());
			findViewById(R.id.BG_Screen_InAppProducts).setLayoutParams(Settings.SCREEN_RESOLUTION);

			// The Intent must carry extras; without them getExtras() is null, this line throws,
			// and the catch shows the failure dialog.
			inAppFrom = getIntent().getExtras().getString("inAppFrom");
			setClickListeners();

			// A failure to start the offer lookup is ignored so the rest of the screen still
			// loads.
			try
			{
				offerFirstTimePurchasedBundle();
			}
			catch (Exception e)
			{
			}
			// The dialog's OK finishes the activity, but the setup below still runs while the
			// dialog is shown.
			if (Constants.CURRENT_SDK_VERSION < 4)
			{
				// unsupported version
				AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_title)).setMessage(getString(R.string.msg_inapp_billing_not_supported)).setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						finish();
					}
				});
				dialog.show();
			}
			getRespectPointsList();
			// Reuses the shared ads helper when it has an ad ready, or else drops it and builds a
			// fresh one; in both cases this screen is registered with it.
			if (getUnityAdsUtilObject(InAppProducts.this).canShowUnityAd())
			{
				getUnityAdsUtilObject(InAppProducts.this).setInappScreenreference(InAppProducts.this);
			}
			else
			{
				setUnityAdsUtilObject(null);
				getUnityAdsUtilObject(InAppProducts.this);
				getUnityAdsUtilObject(InAppProducts.this).setInappScreenreference(InAppProducts.this);
			}
		}
		catch (Exception e)
		{
			Log.e(getString(R.string.tag_exception_oncreate), "ERROR IN InAppProducts: " + e.toString());
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			String exceptionAsString = sw.toString();
			Settings.showDialog(InAppProducts.this, getString(R.string.msg_action_failure));
		}

	}

	/**
	 * Created on the thread that builds the activity, so runnables posted to it run on the main
	 * thread.
	 */
	Handler offerFirstTimePurchasedBundleHandler = new Handler();
	final Runnable offerFirstTimePurchasedBundleRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			offerFirstTimePurchasedBundle();
		}
	};

	public void offerFirstTimePurchasedBundle()
	{
		// The request runs off the main thread, and the UI runnable is posted afterwards even if
		// the request failed.
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				offerFirstTimePurchasedBundleCall();
				offerFirstTimePurchasedBundleHandler.post(updateFirstTimePurchaseBundleUI);
			}
		};
		t.start();
	}

	private void offerFirstTimePurchasedBundleCall()
	{
		String response = "";
		try
		{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			response = ConnectionManager.sendRequest("getFirstTimePurchasedBundleOffer.aspx", params);

		}
		catch (GWException e)
		{

		}
		// An empty response means the request threw. The shared bundle field is then left as it
		// was, so a bundle stored earlier can still be shown.
		if (!response.equals(""))
		{
			try
			{
				CoreConstants.FIRST_TIME_PURCHASED_BUNDLE = XMLResponseParser.parseFirstTimePurchasedBundleOffers(response);
			}
			catch (Exception e)
			{
			}
		}

	}

	final Runnable updateFirstTimePurchaseBundleUI = new Runnable()
	{

		@Override
		public void run()
		{
			try
			{
				if (CoreConstants.FIRST_TIME_PURCHASED_BUNDLE != null)
				{
					FirstTimPurchaseOfferDialog ObjOffer = new FirstTimPurchaseOfferDialog(InAppProducts.this, null, CoreConstants.FIRST_TIME_PURCHASED_BUNDLE, 1901, true);
					ObjOffer.show();
				}
			}
			catch (Exception e)
			{
			}
		}
	};

	// Method to set click listeners
	private void setClickListeners()
	{
		((Button) findViewById(R.id.Button_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.rp_value)).setText(CoreConstants.GANG_INFO.getRespectPoints() + "");
	}

	/**
	 * Fills the list only when offers are already held in CoreConstants; with a null or empty list
	 * the container stays as laid out.
	 */
	private void getRespectPointsList()
	{
		if (CoreConstants.RESPECTPOINTSLIST == null || CoreConstants.RESPECTPOINTSLIST.size() == 0)
		{
		}
		else
		{
			updateUIWithResults();
		}
	}

	/**
	 * Clears the container first so that repeated calls don't stack InAppView instances; any error
	 * leaves the screen without offers.
	 */
	private void updateUIWithResults()
	{
		try
		{
			((LinearLayout) findViewById(R.id.LinearLayout04)).removeAllViews();

			InAppView inAppViewUI = new InAppView(InAppProducts.this, CoreConstants.RESPECTPOINTSLIST);
			((LinearLayout) findViewById(R.id.LinearLayout04)).addView(inAppViewUI, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		catch (Throwable e)
		{

		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.Button_back)
		{
			try
			{
				// Coming back from the fight screen closes that activity too, through the
				// reference kept in Constants.FIGHT_ACTION.
				if (inAppFrom.equals("FightActions"))
				{
					Constants.FIGHT_ACTION.finish();
				}
			}
			catch (Exception e)
			{
			}

			finish();
		}
		else
		{
			// Offer views carry their RespectPointsInfo as the view tag; a view without one is
			// ignored.
			RespectPointsInfo info = (RespectPointsInfo) v.getTag();
			if (info != null)
			{
				HashMap<String, String> parameters = new HashMap<String, String>();
				// A non-zero points value marks a paid offer, and its offer id goes into
				// Constants.inAppId before the screens close.
				if (info.getRespectPoints() != 0)
				{
					parameters.put("RespectPoints", info.getRespectPoints() + "");
					Constants.inAppId = info.getOfferId();
					Constants.RPINFO = info;
					if (Constants.RPINFO != null)
					{
						Constants.RPINFO = null;
					}

					intiatePuchase();
				}
				else
				{
					// A zero-point offer with id -100 is the video-ad offer. When no ad is ready,
					// the helper is rebuilt so that a later tap can try again.
					if (info.getOfferId().equalsIgnoreCase("-100"))
					{
						if (getUnityAdsUtilObject(InAppProducts.this).canShowUnityAd())
						{
							getUnityAdsUtilObject(InAppProducts.this).displayInterstitial();
						}
						else
						{
							Toast.makeText(InAppProducts.this, " No video ad available. Please try again. ", Toast.LENGTH_SHORT).show();
							setUnityAdsUtilObject(null);
							getUnityAdsUtilObject(InAppProducts.this);
							getUnityAdsUtilObject(InAppProducts.this).setInappScreenreference(InAppProducts.this);
						}
					}
				}
				// The event is logged for every tagged click; parameters stays empty for
				// zero-point offers.
				Settings.logEvent(CoreConstants.FlurryEvents.INAPP_BUY_PARAM, parameters);
			}
		}
	}

	/**
	 * Each branch finishes this activity and the one named by inAppFrom, and a missing reference
	 * in Constants is swallowed. The FightActions branch also clears IS_FIGHTACTION_INITIALIZED.
	 * An unknown source closes only this screen.
	 */
	private void intiatePuchase()
	{
		if (inAppFrom.equals("GodfatherNew"))
		{
			finish();
			try
			{
				Constants.GODFATHER_NEW.finish();
			}
			catch (Exception e)
			{
			}
		}
		else if (inAppFrom.equals("Jobs"))
		{
			finish();
			try
			{
				Constants.JOBS.finish();
			}
			catch (Exception e)
			{
			}

		}
		else if (inAppFrom.equals("Hitlist"))
		{
			finish();
			try
			{
				Constants.HITLIST.finish();
			}
			catch (Exception e)
			{
			}

		}
		else if (inAppFrom.equals("FightActions"))
		{
			try
			{
				Constants.IS_FIGHTACTION_INITIALIZED = false;
				Constants.FIGHT_ACTION.finish();

			}
			catch (Exception e)
			{
			}

			finish();

		}
		else if (inAppFrom.equals("ShoutOut"))
		{
			finish();
			try
			{
				Constants.SHOUTOUT.finish();

			}
			catch (Exception e)
			{
			}

		}
		else
		{
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		Settings.unbindDrawables(findViewById(R.id.Root_InAppProducts));
		// Clears the shared ads helper so that the next screen to use it builds a new one.
		setUnityAdsUtilObject(null);
		System.gc();
		super.onDestroy();
	}

	public void updateAdsView(boolean isAddVisiable)
	{
	}

	/**
	 * Credits points for a watched video: the server call runs on a new thread, and
	 * updateVideoAdsRP then reports the result on the main thread.
	 */
	public void videoAdsCallThread()
	{
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				viewVideoAdsServerCall();
				handler.post(updateVideoAdsRP);
			}
		};
		t.start();
	}

	Handler handler = new Handler();
	/**
	 * Written by the worker thread in viewVideoAdsServerCall and read by updateVideoAdsRP after
	 * the post.
	 */
	String responceMessage = "";
	final Runnable updateVideoAdsRP = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				// A non-empty message counts as success and refreshes the RP label from GANG_INFO.
				// Either way a fresh ads helper is built for the next video.
				if (responceMessage != null && !responceMessage.equalsIgnoreCase(""))
				{
					Toast.makeText(InAppProducts.this, responceMessage, Toast.LENGTH_SHORT).show();
					((TextView) findViewById(R.id.rp_value)).setText(CoreConstants.GANG_INFO.getRespectPoints() + "");
					setUnityAdsUtilObject(null);
					getUnityAdsUtilObject(InAppProducts.this);
					getUnityAdsUtilObject(InAppProducts.this).setInappScreenreference(InAppProducts.this);
				}
				else
				{
					Toast.makeText(InAppProducts.this, " Failed to update ", Toast.LENGTH_SHORT).show();
					setUnityAdsUtilObject(null);
					getUnityAdsUtilObject(InAppProducts.this);
					getUnityAdsUtilObject(InAppProducts.this).setInappScreenreference(InAppProducts.this);
				}
			}
			catch (Exception e)
			{
			}
		}
	};

	private void viewVideoAdsServerCall()
	{
		String response = "";
		// Reset first so that a failed request leaves it empty and the UI shows the failure toast.
		responceMessage = "";
		try
		{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("gangId", CoreConstants.GANG_INFO.getId() + "");
			params.put("adid", CoreConstants.AD_ID + "");
			response = ConnectionManager.sendRequest("updateRespectPoints.aspx", params);

		}
		catch (GWException e)
		{
		}

		if (!response.equals(""))
		{
			try
			{
				responceMessage = XMLResponseParser.updateRPsForAds(response);
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Creates the shared helper lazily on first use; after setUnityAdsUtilObject(null), the next
	 * call builds a new one with the given context.
	 */
	private UnityAdsUtil getUnityAdsUtilObject(Context c)
	{
		if (Constants.objUnityAdsUtil == null)
		{
			Constants.objUnityAdsUtil = new UnityAdsUtil(c);
		}
		return Constants.objUnityAdsUtil;
	}

	private void setUnityAdsUtilObject(UnityAdsUtil obj)
	{
		Constants.objUnityAdsUtil = obj;
	}
}
