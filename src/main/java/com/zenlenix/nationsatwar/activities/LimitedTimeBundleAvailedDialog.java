/*
 * Shows a confirmation dialog after a time-limited bundle is bought. It lists up to six bundle
 * items read from Constants.TIME_BASED_BUNDLE_OFFER_TEMP, the copy that LimitedTimeBundleDialog
 * stores when it is constructed. onCreate sets the layout, fills the item slots through
 * populateData and updateOfferView, then wires the two buttons. Both buttons go through exitAnim,
 * which waits 350 ms on a worker thread before returnResult closes this dialog and calls
 * dismissAll. The back key calls returnResult at once.
 */
package com.zenlenix.nationsatwar.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.CategoryOffer;
import com.melviren.roleplayinggame.bo.PropertyInfo;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.RPGDialog;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.UrlImageLoader;

public class LimitedTimeBundleAvailedDialog extends RPGDialog implements
		View.OnClickListener {

	private int requestCode;

	/**
	 * Static, so it is shared by every instance; this class only ever sets it to false, on each
	 * close path and on a failed build.
	 */
	public static boolean isInitialized = false;

	private UrlImageLoader imageLoader;
	Context context;

	public LimitedTimeBundleAvailedDialog(Context context,
			RPGDialog pParentDialog, int requestCode) {
		super(context, pParentDialog);
		this.requestCode = requestCode;
		this.context = context;

		imageLoader = new UrlImageLoader(context.getApplicationContext());

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// Logs the runtime class name under the dalvikvm tag; any failure here is swallowed so
			// it cannot stop the dialog from building.
			Log.i("dalvikvm", ""+ this.getClass().getCanonicalName());
		}

		catch (Exception e) {
		}

		System.gc();

		try {

			super.onCreate(savedInstanceState);			
			// The layout comes from UIManager's current interface, and it must be set before
			// populateData and the findViewById calls below, which look views up by ID in it.
			setContentView(UIManager.getUserInterface()
					.getLimitedTimeBundleAvailedOffer());
			populateData();

			findViewById(R.id.btn_close).setOnClickListener(this);
			findViewById(R.id.btn_getbundle).setOnClickListener(this);


		} catch (Exception e) {
			// Any failure while building dismisses the dialog instead of showing it half filled.
			isInitialized = false;
			dismiss();
		}

	}

	/**
	 * Slot n (1 to 6) is filled from index n-1 of the first category's offer list. Each lookup has
	 * its own catch, so a list of four offers leaves offer null for slots 5 and 6, and
	 * updateOfferView hides those slots.
	 */
	private void populateData() {
		try {
			TextView bundleDescriptionTxt = (TextView) findViewById(R.id.offer_desc);
			CategoryOffer offer;
			bundleDescriptionTxt.setText("You have successfully purchased the bundle offer.");

			offer = null;
			try {
				offer = Constants.TIME_BASED_BUNDLE_OFFER_TEMP.getCategoryOffers()
						.get(0).getCategoryOffer().get(0);
			} catch (Exception e) {
			}
			updateOfferView(
					(RelativeLayout) findViewById(R.id.offer1),
					(ImageView) findViewById(R.id.img_off1),
					(TextView) findViewById(R.id.txt_off1),
					(TextView) findViewById(R.id.price_off1),
					(TextView) findViewById(R.id.count_off1), offer);

			offer = null;
			try {
				offer = Constants.TIME_BASED_BUNDLE_OFFER_TEMP.getCategoryOffers()
						.get(0).getCategoryOffer().get(1);
			} catch (Exception e) {
			}
			updateOfferView(
					(RelativeLayout) findViewById(R.id.offer2),
					(ImageView) findViewById(R.id.img_off2),
					(TextView) findViewById(R.id.txt_off2),
					(TextView) findViewById(R.id.price_off2),
					(TextView) findViewById(R.id.count_off2), offer);

			offer = null;
			try {
				offer = Constants.TIME_BASED_BUNDLE_OFFER_TEMP.getCategoryOffers()
						.get(0).getCategoryOffer().get(2);
			} catch (Exception e) {
			}
			updateOfferView(
					(RelativeLayout) findViewById(R.id.offer3),
					(ImageView) findViewById(R.id.img_off3),
					(TextView) findViewById(R.id.txt_off3),
					(TextView) findViewById(R.id.price_off3),
					(TextView) findViewById(R.id.count_off3), offer);

			offer = null;
			try {
				offer = Constants.TIME_BASED_BUNDLE_OFFER_TEMP.getCategoryOffers()
						.get(0).getCategoryOffer().get(3);
			} catch (Exception e) {
			}
			updateOfferView(
					(RelativeLayout) findViewById(R.id.offer4),
					(ImageView) findViewById(R.id.img_off4),
					(TextView) findViewById(R.id.txt_off4),
					(TextView) findViewById(R.id.price_off4),
					(TextView) findViewById(R.id.count_off4), offer);

			offer = null;
			try {
				offer = Constants.TIME_BASED_BUNDLE_OFFER_TEMP.getCategoryOffers()
						.get(0).getCategoryOffer().get(4);
			} catch (Exception e) {
			}
			updateOfferView(
					(RelativeLayout) findViewById(R.id.offer5),
					(ImageView) findViewById(R.id.img_off5),
					(TextView) findViewById(R.id.txt_off5),
					(TextView) findViewById(R.id.price_off5),
					(TextView) findViewById(R.id.count_off5), offer);
			
			offer = null;
			try {
				offer = Constants.TIME_BASED_BUNDLE_OFFER_TEMP.getCategoryOffers()
						.get(0).getCategoryOffer().get(5);
			} catch (Exception e) {
			}
			updateOfferView(
					(RelativeLayout) findViewById(R.id.offer6),
					(ImageView) findViewById(R.id.img_off6),
					(TextView) findViewById(R.id.txt_off6),
					(TextView) findViewById(R.id.price_off6),
					(TextView) findViewById(R.id.count_off6), offer);

			// When the stored offer is null every lookup above threw, so all six slots are already
			// hidden; the dialog then closes itself after the exitAnim delay.
			if (Constants.TIME_BASED_BUNDLE_OFFER_TEMP == null) {
				exitAnim();
			} 

		} catch (Exception e) {
		}
	}
	
	/**
	 * Image, name and count come from the weapon info if present, else the property info, else the
	 * offer's own fields. The price is that count times respectPointsRequired, cast to int as a
	 * whole: a count of 3 at 50 RP shows 150 RP. A null offer hides the slot; an exception stops
	 * filling the slot partway.
	 */
	private void updateOfferView(RelativeLayout parentLayout,
									ImageView offer_img,
				 					TextView offer_name,
				 					TextView offer_price,
				 					TextView offer_itemcount,
				 					CategoryOffer offer)
	{
		try {
			PropertyInfo propertyInfo;
			WeaponInfo info;
			int totalPrice;
			if(offer != null)
			{
					info = offer.getWeaponInfo();
					propertyInfo = offer.getPropertyInfo();
					totalPrice = 0;
					if(info != null)
					{
						imageLoader.DisplayImage(info.getImageUrl(), offer_img);
						offer_name.setText(info.getName() + "");						
						offer_itemcount.setText(info.getCount()+"");
						totalPrice = (int) (info.getCount() * offer.getRespectPointsRequired());
					}
					else if(propertyInfo != null)
					{
						imageLoader.DisplayImage(propertyInfo.getImageUrl(), offer_img);
						offer_name.setText(propertyInfo.getName() + "");
						offer_itemcount.setText(propertyInfo.getCount()+"");		
						totalPrice = (int) (propertyInfo.getCount() * offer.getRespectPointsRequired());
					}
					else
					{
						imageLoader.DisplayImage(offer.getImgURL(), offer_img);
						offer_name.setText(offer.getOfferDescription() + "");
						offer_itemcount.setText(offer.getOfferItemCount()+"");		
						totalPrice = (int) (offer.getOfferItemCount() * offer.getRespectPointsRequired());
					}
					offer_price.setText(totalPrice + " RP");
					
					//Below code for respect Point update
					if(offer.getOfferID() == 5000)
					{
						// An offer with ID 5000 replaces the name set above with its RP amount and
						// hides price and count.
						offer_name.setText(offer.getRespectPointsRequired() + " RespectPoints");
						offer_price.setVisibility(View.INVISIBLE);
						offer_itemcount.setVisibility(View.INVISIBLE);
					}
			}
			else
			{
				// INVISIBLE keeps the slot's space in the layout, so the remaining slots do not
				// shift.
				parentLayout.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Both buttons only close the dialog; neither reports a result.
			if (v.getId() == R.id.btn_close || v.getId()==R.id.btn_getbundle) {
				exitAnim();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The Intent is not read; closing clears the flag, dismisses this dialog and then calls
	 * dismissAll from RPGDialog.
	 */
	private void returnResult(Intent i) {
		isInitialized = false;
		dismiss();
		dismissAll();
	}

	private void exitAnim() {

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					// The 350 ms wait runs on a new thread so the UI thread is not blocked; an
					// interrupt during the sleep skips the close.
					Thread.sleep(350);
					returnResult(null);

				} catch (InterruptedException e) {
				}

			}
		});
		t.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes without the delay and still passes the key to the superclass.
			returnResult(null);
		}

		return super.onKeyDown(keyCode, event);
	}

}
