/*
 * Serves a fixed list of prebuilt ImageViews to an AdapterView, one per position, in list order.
 * The item count is the list size and the item id is the position.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Feeds a Gallery the image views FeaturedOffers built, one per featured offer, in order.
 */
public class GalleryImageAdapter extends BaseAdapter {

	/**
	 * Stored by reference, so later changes to the list show up in getCount and getView.
	 */
	private final List<ImageView> imageViews;

	public GalleryImageAdapter(Activity activity, List<ImageView> imageViews) {
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public Object getItem(int position) {
		return imageViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Ignores convertView and returns the stored view itself, so each position always shows
		// the same ImageView instance.
		return imageViews.get(position);
	}
}
