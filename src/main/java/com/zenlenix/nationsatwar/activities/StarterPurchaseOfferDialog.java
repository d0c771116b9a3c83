/*
 * Shows one bundle offer as a header text plus six fixed item slots, filled from a single
 * CategoryOffer passed to the constructor. The constructor wraps that offer in a one-element list
 * inside a GFOfferCategory. onCreate loads the layout and then calls populateData, which reads the
 * nested offers at indices 0 to 5 and hands each to updateOfferView for one slot. Closing goes
 * through returnResult(boolean), which clears the global first-time bundle, dismisses the dialog
 * and reports RESULT_OK with the request code to the parent activity. Every key press is consumed,
 * so the close button is the only exit.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ImageLoader;
import com.melviren.roleplayinggame.bo.CategoryOffer;
import com.melviren.roleplayinggame.bo.GFOfferCategory;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.RPGDialog;

import java.util.ArrayList;
import java.util.List;

public class StarterPurchaseOfferDialog extends RPGDialog implements View.OnClickListener {

	/**
	 * Passed back to onDialogResult so the parent can tell which dialog answered.
	 */
	private int requestCode;
	/**
	 * Holds a one-element list; populateData reads only entry 0 and the offers nested inside it.
	 */
	private GFOfferCategory data;
	
	Context context;		
	boolean fromInApp;
	public StarterPurchaseOfferDialog(Context context,RPGDialog pParentDialog, CategoryOffer categoryOffer , int requestCode) {
		super(context, pParentDialog);
		this.requestCode = requestCode;
		 data = new GFOfferCategory();
		 List<CategoryOffer> list = new ArrayList<CategoryOffer>();
		 list.add(categoryOffer);
		 data.setCategoryOffers(list);
		 this.context=context;
	}
	Animation animationIN;
	Animation animationOUT;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("dalvikvm", "FightResult.java");
		System.gc();
		try {
			super.onCreate(savedInstanceState);

			// The layout comes from the current UIManager interface, so every view id looked up
			// below must exist in it.
			setContentView(UIManager.getUserInterface().getFirstTimePurchaseOffer());
			// An exception while starting the entry animation is ignored, so the dialog is still
			// filled and shown.
			try {			
				((RelativeLayout)findViewById(R.id.mainUi)).startAnimation(animationIN);				
				} catch(Exception e){}
			populateData();			
			findViewById(R.id.btn_close).setOnClickListener(this);
			Button btn= (Button)findViewById(R.id.btn_getfree);
			// The get-free button is hidden and gets no listener here, leaving btn_close as the
			// way to close.
			btn.setVisibility(Button.INVISIBLE);
		} catch (Exception e) {
			// Any failure during setup dismisses the dialog instead of leaving a half-built
			// screen.
			dismiss();
			return;
		}

	}

	/**
	 * A null description is shown as the text "null" because of the string concatenation; a
	 * missing txtNew view is ignored.
	 */
	private void StarterData(String description)
	{
		try
		{
		
			TextView txtView = (TextView)this.findViewById(R.id.txtNew);
			txtView.setText("" + description);
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * The six slots are read by fixed index, so the nested list needs at least six entries. With
	 * four entries, get(4) throws, the catch below prints the trace, and slots 5 and 6 and the
	 * offer_desc text keep their layout contents.
	 */
	private void populateData()
	{

			int totalRespect = 0;
			try
			{
			StarterData(data.getCategoryOffers().get(0).getOfferDescription());
			CategoryOffer categoryOffer;					
			categoryOffer = data.getCategoryOffers().get(0).getCategoryOffer().get(0);
			updateOfferView((RelativeLayout) findViewById(R.id.offer1),
						(ImageView) findViewById(R.id.img_off1),
						(TextView) findViewById(R.id.txt_off1),
						(TextView) findViewById(R.id.price_off1),
						categoryOffer);
			totalRespect += categoryOffer.getRespectPointsRequired();

			categoryOffer = data.getCategoryOffers().get(0).getCategoryOffer().get(1);
			updateOfferView((RelativeLayout) findViewById(R.id.offer2),
						(ImageView) findViewById(R.id.img_off2),
						(TextView) findViewById(R.id.txt_off2),
						(TextView) findViewById(R.id.price_off2),
						categoryOffer);
			totalRespect += categoryOffer.getRespectPointsRequired();
			
			categoryOffer = data.getCategoryOffers().get(0).getCategoryOffer().get(2);
			updateOfferView((RelativeLayout) findViewById(R.id.offer3),
						(ImageView) findViewById(R.id.img_off3),
						(TextView) findViewById(R.id.txt_off3),
						(TextView) findViewById(R.id.price_off3),
						categoryOffer);
			totalRespect += categoryOffer.getRespectPointsRequired();
			
			categoryOffer = data.getCategoryOffers().get(0).getCategoryOffer().get(3);
			updateOfferView((RelativeLayout) findViewById(R.id.offer4),
						(ImageView) findViewById(R.id.img_off4),
						(TextView) findViewById(R.id.txt_off4),
						(TextView) findViewById(R.id.price_off4),
						categoryOffer);

			categoryOffer = data.getCategoryOffers().get(0).getCategoryOffer().get(4);
			updateOfferView((RelativeLayout) findViewById(R.id.offer5),
						(ImageView) findViewById(R.id.img_off5),
						(TextView) findViewById(R.id.txt_off5),
						(TextView) findViewById(R.id.price_off5),
						categoryOffer);
			totalRespect += categoryOffer.getRespectPointsRequired();
			
			categoryOffer = data.getCategoryOffers().get(0).getCategoryOffer().get(5);
			updateOfferView((RelativeLayout) findViewById(R.id.offer6),
						(ImageView) findViewById(R.id.img_off6),
						(TextView) findViewById(R.id.txt_off6),
						(TextView) findViewById(R.id.price_off6),
						categoryOffer);
			totalRespect += categoryOffer.getRespectPointsRequired();
			
			TextView txtView  = (TextView)findViewById(R.id.offer_desc);
			txtView.setText("Exiting Bundle offer".toUpperCase());
			}			
				catch(Exception e)

			{
				e.printStackTrace();
			}
	}
	
	/**
	 * A null offer hides its slot. With a weapon, its image is loaded when the URL is not blank
	 * and its name is shown. Without a weapon, the image is hidden and the offer description is
	 * used as the name. Any exception is swallowed, leaving the slot partly filled.
	 */
	private void updateOfferView(RelativeLayout rl , ImageView image,TextView name , TextView price , CategoryOffer categoryOffer) {
		
		try
		{
		if(categoryOffer != null)
		{
			WeaponInfo weaponInfo = (WeaponInfo)categoryOffer.getWeaponInfo();
		if(weaponInfo != null){
			String  imgurl = weaponInfo.getImageUrl();
			// A blank or whitespace-only URL skips loading, so the layout's own background stays.
			if(imgurl != null && !imgurl.trim().equals(""))
			{
				Drawable d = ImageLoader.load(imgurl);
				image.setBackgroundDrawable(d);
				rl.refreshDrawableState();
			}
 
			
			name.setText("" + weaponInfo.getName());
			} else{
				image.setVisibility(ImageView.INVISIBLE);
				name.setText(categoryOffer.getOfferDescription()+"");

			}
			// For 250 required points the price reads "250 RP".
			price.setText(categoryOffer.getRespectPointsRequired() + " RP");
			// An offer with ID 5000 overrides the name set above: for 250 points it reads "250
			// RespectPoints", and the price label is hidden.
			if(categoryOffer.getOfferID() == 5000)
			{
				name.setText(categoryOffer.getRespectPointsRequired() + " RespectPoints");
				price.setVisibility(TextView.INVISIBLE);
			}
		}
		else
		{
			rl.setVisibility(RelativeLayout.INVISIBLE);
		}
		}
		catch(Exception e)
		{
			
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			// Both buttons lead to the same result call.
			if (v.getId() == R.id.btn_getfree) {
				returnResult(false);
			}
			if (v.getId() == R.id.btn_close) {
				returnResult(false);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Unlike the boolean overload, this leaves FIRST_TIME_PURCHASED_BUNDLE untouched and passes an
	 * empty Intent instead of null.
	 */
	private void returnResult() {
		dismiss();
		dismissAll();
		Intent data = new Intent();
		((RPGParentActivity) activityContext).onDialogResult(requestCode,
				Activity.RESULT_OK, data);
	}
	
	/**
	 * The argument does not change the outcome. The parent's onDialogResult receives a null
	 * Intent, and activityContext must be an RPGParentActivity or the cast throws.
	 */
	private void returnResult(boolean isAgain) {
		{
			// The shared bundle is cleared before dismissing, so it is gone by the time the parent
			// handles the result.
			CoreConstants.FIRST_TIME_PURCHASED_BUNDLE =null;
		}
		
		dismiss();		
		dismissAll();
		Intent data = null;
		((RPGParentActivity) activityContext).onDialogResult(requestCode,
				Activity.RESULT_OK, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Returning true consumes every key, the back key included.
		return true;
	}
}
