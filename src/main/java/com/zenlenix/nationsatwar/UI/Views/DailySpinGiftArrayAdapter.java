/*
 * Wheel adapter that draws one daily-spin slot per index, using the category at index spin in
 * DAILY_SPIN_CATEGORIES. Each slot shows an offer image and description. Jackpot slots use the
 * offer's own image and plain description. Other slots use the first item's weapon image, falling
 * back to the item image, and append the item count. The slot count is fixed in the constructor,
 * and getItemText returns empty text, so all visible content comes from getItem.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.UrlImageLoader;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class DailySpinGiftArrayAdapter extends AbstractWheelTextAdapter {



	int spin =0;
	private int itemCount;

	public DailySpinGiftArrayAdapter(Context context, int spin, int noOfItems) {
		super(context, R.layout.daily_spin_item);
		this.spin = spin;
		itemCount = noOfItems;
		imageLoader = new UrlImageLoader(context.getApplicationContext());
	}

	private UrlImageLoader imageLoader;
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = super.getItem(index, cachedView, parent);
		// Jackpot status comes from Methods.isJackpot for this spin and slot, and it chooses both
		// the image source and the name format.
		boolean jakpot = Methods.isJackpot(spin,index);

		try 
		{
			ImageView img_item = (ImageView) view.findViewById(R.id.img_item);
			try {
				String imageURL ="";
				if (jakpot)
					imageURL = CoreConstants.DAILY_SPIN_CATEGORIES.get(spin).getCategoryOffers().get(index).getImgURL();
				else
					try {
						// If reaching the weapon image throws, for example when the item has no
						// weapon info, the item's own image URL is used.
						imageURL = CoreConstants.DAILY_SPIN_CATEGORIES.get(spin).getCategoryOffers().get(index).getCategoryOffer().get(0).getWeaponInfo().getImageUrl();
					} catch (Exception e) {
						imageURL = CoreConstants.DAILY_SPIN_CATEGORIES.get(spin).getCategoryOffers().get(index).getCategoryOffer().get(0).getImgURL();
					}
				
				if(imageURL != null && !imageURL.equalsIgnoreCase("") && imageURL.startsWith("http://"))
				{
					imageLoader.DisplayImage(imageURL, img_item);
					img_item.setVisibility(View.VISIBLE);
				}
				else
				img_item.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				img_item.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			
		}

		int count=0;
		try {

			// count stays 0 when this lookup fails, so the name is then shown without a number.
			count= CoreConstants.DAILY_SPIN_CATEGORIES.get(spin).getCategoryOffers().get(index).getCategoryOffer().get(0).getOfferItemCount();
		}catch (Exception e) 
		{
		}

		try 
		{
			TextView name = (TextView) view.findViewById(R.id.name);
			// For example, a description "Gold" with a count of 5 on a non-jackpot slot reads
			// "Gold 5"; a jackpot slot always shows the plain description.
			if((count > 0 && !jakpot))
				name.setText(CoreConstants.DAILY_SPIN_CATEGORIES.get(spin).getCategoryOffers().get(index).getOfferDescription()+" "+count);
						else{
						name.setText(CoreConstants.DAILY_SPIN_CATEGORIES.get(spin).getCategoryOffers().get(index).getOfferDescription());
				
			}
		} catch (Exception e) {
		}

		return view;
	}

	@Override
	public int getItemsCount() {
		// Taken from the constructor, not from the offer list; a slot past the end of the list
		// hides its image and leaves the name text untouched.
		return itemCount;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Returns empty text for every slot; names are set in getItem instead.
		return "";
	}
}
