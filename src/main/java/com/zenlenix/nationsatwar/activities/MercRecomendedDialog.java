/*
 * Shows one CategoryOffer in a dialog. It fills the name, description, attack, defence and image
 * from the offer's weapon info, lets the user pick a quantity from a spinner, and shows the total
 * points required for that quantity. Each spinner selection runs updateRp, which reads the count
 * back through getSelecteditem and multiplies it by the offer's per-unit costs. The get button
 * passes the count and the offer to AvailOffer. Closing the dialog or pressing back reports
 * RESULT_OK with the constructor's request code to the host activity.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.bo.CategoryOffer;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.AvailOffer;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.UI.Views.RPGDialog;
import com.zenlenix.nationsatwar.preferences.UrlImageLoader;

public class MercRecomendedDialog extends RPGDialog implements
		View.OnClickListener {

	/**
	 * Passed back unchanged to onDialogResult so the host can tell which dialog produced the
	 * result.
	 */
	private int requestCode;
	Context context;
	private UrlImageLoader imageLoader;
	private CategoryOffer categoryOffer;
	boolean fromInApp;
	/**
	 * Static, so it is shared by every instance; this class only ever sets it to false, on a
	 * failed create and when returning a result.
	 */
	public static boolean isInitialized;

	public MercRecomendedDialog(final Context context,
			RPGDialog parentDialog, int requestCode, CategoryOffer categoryOffer) {
		super(context, parentDialog);
		this.requestCode = requestCode;
		this.context = context;
		// Built from the application context; populateData uses it once to load the weapon image
		// from its URL.
		imageLoader = new UrlImageLoader(context.getApplicationContext());
		this.categoryOffer = categoryOffer;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		/* Reducing the heap size */
		Log.i("dalvikvm", "FightResult.java");
		System.gc();

		try {
			super.onCreate(savedInstanceState);
			// The layout must be set before populateData, because every findViewById there and in
			// the listeners looks up views of this layout.
			setContentView(UIManager.getUserInterface().getMeceWeaponSuggest());
			populateData();
			findViewById(R.id.imageViewClose).setOnClickListener(this);
			findViewById(R.id.btnGet).setOnClickListener(this);
		} catch (Exception e) {
			// Any failure during set-up clears the shared flag and closes the dialog at once.
			isInitialized = false;
			dismiss();
		}

	}

	private void populateData() {
		try {
			TextView textViewWeaponName = (TextView) findViewById(R.id.textViewWeaponName);
			textViewWeaponName
					.setText(new StringBuilder().append(
							categoryOffer.getWeaponInfo().getName()).toString());

			TextView textViewMerceDes = (TextView) findViewById(R.id.textViewMerceDes);
			textViewMerceDes.setText(new StringBuilder().append(
					categoryOffer.getOfferDescription()).toString());

			TextView textViewAttack = (TextView) findViewById(R.id.textViewAttack);
			textViewAttack.setText(new StringBuilder().append(
					categoryOffer.getWeaponInfo().getAttack()).toString());
			TextView textViewDefence = (TextView) findViewById(R.id.textViewDefence);
			textViewDefence.setText(new StringBuilder().append(
					categoryOffer.getWeaponInfo().getDefense()).toString());

			ImageView imageViewWeapon = (ImageView) findViewById(R.id.imageViewWeapon);
			// Prices are not filled here; they appear only when the spinner reports a selection
			// and updateRp runs.
			setSpinner();
			imageLoader.DisplayImage(categoryOffer.getWeaponInfo()
					.getImageUrl(), imageViewWeapon);

		} catch (Exception e) {

		}
	}

	private void setSpinner() {
		try {
			/*
			 * to display spinner for number of weapons selection.
			 */
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					activityContext, android.R.layout.simple_spinner_item,
					CoreConstants.weaponCount);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Spinner mySpinner = (Spinner) findViewById(R.id.spnItemsCount);
			mySpinner.setAdapter(dataAdapter);
			/*
			 * for list item change listener.
			 */
			mySpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

							// The item itself is not passed on for the price; updateRp reads the
							// count again through getSelecteditem.
							Object item = parent.getItemAtPosition(position);
							if (item != null) {
								updateRp(item);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
		} catch (Exception e) {

		}
	}

	private void updateRp(Object item) {
		try {

			TextView txt_discount = (TextView) findViewById(R.id.txt_discount);
			TextView txtDiscountPrice = (TextView) findViewById(R.id.txtDiscountPrice);
			TextView txtActualPrice = (TextView) findViewById(R.id.txtActualPrice);

			TextView textViewPriceNow = (TextView) findViewById(R.id.textViewPriceNow);
			RelativeLayout actualPriceRL = (RelativeLayout) findViewById(R.id.actualPriceRL);
			/* total discounted RP for the selected list item count. */
			int txtDiscountPriceValue = getOfferDiscounteTotalRPRequired(getSelecteditem());
			txtDiscountPrice.setText(new StringBuilder().append(
					txtDiscountPriceValue).toString()
					+ context.getString(R.string.txt_rr));

			// When a discount is enabled, the percentage and the undiscounted total are shown next
			// to the discounted total. Otherwise the actual-price block is hidden and the
			// discounted total is shown as the only price.
			if (categoryOffer.isDiscountEnable()) {
				// true for discount
				int discount = categoryOffer.getDiscount();
				txt_discount.setText(new StringBuilder().append(discount)
						.toString()
						+ "% OFF");

				int txtActualPriceValue = getOfferActualTotalRPRequired(getSelecteditem());
				txtActualPrice
						.setText(new StringBuilder()
								.append(txtActualPriceValue).toString()
								+ context.getString(R.string.txt_rr));
			} else {

				txt_discount.setText("Special Offer");
				/*
				 * actual price is going to be none. Removing translucent view
				 * for actual price. Changing label to "Price".
				 */
				actualPriceRL.setVisibility(View.GONE);
				textViewPriceNow.setText("Price");

			}

		} catch (Exception e) {

		}
	}

	private void showToast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	private int getSelecteditem() {
		// This is the fallback count when the spinner is missing, has no selection, or holds text
		// that is not a number.
		int selectedPosition = 1;
		try {
			Spinner mySpinner = (Spinner) findViewById(R.id.spnItemsCount);
			selectedPosition = Integer
					.parseInt(mySpinner.getSelectedItem().toString());
		} catch (Exception e) {

		}
		return selectedPosition;
	}

	private int getOfferDiscounteTotalRPRequired(int selecteditem) {
		// The product is formed in the offer's own type, and the int cast then drops any fraction,
		// for example 3 × 12.5 = 37.5 gives 37.
		return (int) (selecteditem * categoryOffer.getRespectPointsRequired());
	}

	private int getOfferActualTotalRPRequired(int selecteditem) {
		// This is plain int multiplication, for example 40 × 5 = 200.
		return categoryOffer.getActualrespectPointsRequired() * selecteditem;
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.btnGet) {

				// The count is read at click time so that it matches the spinner's current
				// selection.
				int noOfWeapons = getSelecteditem();
				AvailOffer availOffer = new AvailOffer(getContext(),
						noOfWeapons);
				availOffer.varifyOffer(categoryOffer, false, noOfWeapons);
			}
			if (v.getId() == R.id.imageViewClose) {
				// Closing sends no Intent data, only the request code and RESULT_OK.
				returnResult(null);

			}
		} catch (Exception e) {

		}

	}

	private void returnResult(Intent data) {
		isInitialized = false;
		// The dialogs are closed before the host receives the result. The host must be an
		// RPGParentActivity, or the cast below throws.
		dismiss();
		dismissAll();
		((RPGParentActivity) activityContext).onDialogResult(requestCode,
				Activity.RESULT_OK, data);

	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		// Back sends the same result as the close button, and the key is still handed to the
		// superclass.
		if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)) {
			returnResult(null);

		}
		return super.onKeyDown(keyCode, event);
	}

}
