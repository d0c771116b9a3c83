/*
 * Shows featured offers from CoreConstants.featuredGFOffers in a Gallery with left and right
 * arrows. The constructor creates one placeholder ImageView per offer, alongside a list of image
 * URLs with the same positions. setupUI must run after the Activity's layout is set: it finds the
 * arrows, starts a thread that replaces the placeholders one by one, and wires up the gallery. The
 * context is cast to Activity throughout. Outside tutorial mode it must also be an item-click
 * listener.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melviren.roleplayinggame.bl.ImageLoader;
import com.melviren.roleplayinggame.bo.CategoryOffer;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.ArrayList;
import java.util.List;

public class FeaturedOffers {
	Context cntx;
	private List<ImageView> list_imageViews;
	public List<Drawable> list_drawabless;
	private List<String> list_loadedURLs;
	List<CategoryOffer> featuredGFOffers;

	private GalleryImageAdapter galImageAdapter;
	private Gallery gallery;
	private ImageView leftArrowImageView, rightArrowImageView;
	/**
	 * Updated on every gallery selection. It drives both the arrow visibility and the dimming of
	 * unselected images.
	 */
	public int selectedImagePosition = 0;

	private final Handler imageHandler = new Handler();
	/**
	 * Set by each posted Runnable just before displayImage runs. Both run on the handler's thread,
	 * so no two displays interleave.
	 */
	private int index = 0;

	/**
	 * When there are no offers, the constructor already hides gallery_relative_layout, so the
	 * Activity layout must be in place before construction.
	 */
	public FeaturedOffers(Context c) {
		this.cntx = c;
		list_imageViews = new ArrayList<ImageView>();
		list_drawabless = new ArrayList<Drawable>();
		list_loadedURLs = new ArrayList<String>();
		this.featuredGFOffers = CoreConstants.featuredGFOffers;
		buildPlaceholderImages();
	}

	/**
	 * Loading starts before the adapter exists. Each replacement changes an ImageView that the
	 * adapter later hands out, so order does not matter for the result.
	 */
	public void setupUI() {
		leftArrowImageView = (ImageView) ((Activity) cntx).findViewById(R.id.left_arrow_imageview);
		rightArrowImageView = (ImageView) ((Activity) cntx).findViewById(R.id.right_arrow_imageview);
		loadImages();
		loadGallery();
	}

	void loadGallery() {
		gallery = (Gallery) ((Activity) cntx).findViewById(R.id.gallery);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				selectedImagePosition = pos;
				changeBorderForSelectedImage(selectedImagePosition);

				// Example with 5 images: position 2 shows both arrows, position 0 hides the left
				// one, and position 4 hides the right one. With a single image, position 0 hides
				// both.
				if ((selectedImagePosition > 0)
						&& (selectedImagePosition < list_imageViews.size() - 1)) {
					leftArrowImageView.setVisibility(View.VISIBLE);
					rightArrowImageView.setVisibility(View.VISIBLE);

					leftArrowImageView.setImageDrawable(cntx.getResources()
							.getDrawable(R.drawable.left_arrow));
					rightArrowImageView.setImageDrawable(cntx.getResources()
							.getDrawable(R.drawable.right_arrow));

				} else if (selectedImagePosition == 0) {
					leftArrowImageView.setImageDrawable(cntx.getResources()
							.getDrawable(R.drawable.left_arrow));
					leftArrowImageView.setVisibility(View.GONE);
					rightArrowImageView.setVisibility(list_imageViews.size() > 1 ? View.VISIBLE : View.GONE);
				} else if (selectedImagePosition == list_imageViews.size() - 1) {
					rightArrowImageView.setImageDrawable(cntx.getResources()
							.getDrawable(R.drawable.right_arrow));
					rightArrowImageView.setVisibility(View.GONE);
					leftArrowImageView.setVisibility(View.VISIBLE);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		galImageAdapter = new GalleryImageAdapter((Activity) cntx,
				list_imageViews);
		gallery.setAdapter(galImageAdapter);

		try {
			// Starts in the middle when there are more than two images. For example, 5 images give
			// position 2 and 3 images give position 1. Two images start at 0.
			if (list_imageViews.size() > 2) {
				int mid = list_imageViews.size() / 2;
				gallery.setSelection(mid);
			}
			if (list_imageViews.size() == 1) {
				rightArrowImageView.setVisibility(View.GONE);
				leftArrowImageView.setVisibility(View.GONE);

			}
		} catch (Exception e) {
		}

		// In tutorial mode the gallery gets no tag and no click listener, so tapping an offer does
		// nothing.
		if (Constants.TUTORIAL_MODE == false) {
			gallery.setTag(featuredGFOffers);
			gallery.setOnItemClickListener((AdapterView.OnItemClickListener) cntx);
		} 
		ImageView im = new ImageView(cntx);
		im.setImageDrawable(cntx.getResources().getDrawable(R.drawable.feature));
		int w = im.getDrawable().getIntrinsicWidth();
		im.getDrawable().getIntrinsicHeight();
		// The gallery is made twice as wide as the placeholder drawable. For example, a 150 px
		// intrinsic width gives 300 px.
		gallery.getLayoutParams().width = w * 2;
	}

	void setClickable() {

	}

	private void buildPlaceholderImages() {
		try {
			if (featuredGFOffers != null && featuredGFOffers.size() > 0) {
				for (int i = 0; i < featuredGFOffers.size(); i++) {
					ImageView im = new ImageView(cntx);
					im.setImageDrawable(cntx.getResources().getDrawable(
							R.drawable.feature));
					Bitmap bitmap = ((BitmapDrawable) im.getDrawable())
							.getBitmap();
					// On screens 320 px wide or less, the placeholder is scaled to 190 by 60 dp,
					// the same size displayImage uses for loaded images.
					if (Settings.ScreenSize.WIDTH <= 320) {
						Drawable da = new BitmapDrawable(
								Bitmap.createScaledBitmap(bitmap,
										Settings.dpToPx(190, cntx),
										Settings.dpToPx(60, cntx), true));
						im.setImageDrawable(da);
					}
					list_imageViews.add(im);
					// Kept at the same position as its ImageView, so loadImages can pair them by
					// index.
					list_loadedURLs.add(featuredGFOffers.get(i).getImgURL());
				}
			} else {
				((RelativeLayout) ((Activity) cntx)
						.findViewById(R.id.gallery_relative_layout))
						.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
	}

	private void loadImages() {
		Thread t = new Thread() {
			public void run() {
				try {
					// The try wraps the whole loop, so the first failed load stops the loading.
					// Later offers keep their placeholders, and list_drawabless stays aligned by
					// position with the image views.
					for (int i = 0; i < list_imageViews.size(); i++) {
						Drawable d = ImageLoader.load(list_loadedURLs.get(i));
						synchronized (FeaturedOffers.this) {
							list_drawabless.add(d);
						}
						// Each post carries its own position, so a later load cannot redirect an
						// earlier post.
						final int pos = i;
						imageHandler.post(new Runnable() {
							public void run() {
								index = pos;
								displayImage();
							}
						});
					}
				} catch (Exception ex) {

				}
			}
		};
		t.start();
	}

	@SuppressWarnings("deprecation")
	private synchronized void displayImage() {
		try {
			ImageView img = list_imageViews.get(index);
			Drawable d = list_drawabless.get(index);
			if (d != null && img != null) {
				try {
					Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
					// Marks the bitmap as default (160 dpi) density, so it is scaled against the
					// screen's density when drawn.
					bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
					if (Settings.ScreenSize.WIDTH <= 320) {
						Drawable da = new BitmapDrawable(
								Bitmap.createScaledBitmap(bitmap,
										Settings.dpToPx(190, cntx),
										Settings.dpToPx(60, cntx), true));
						img.setImageDrawable(da);
					} else {
						img.setImageBitmap(bitmap);
					}
				} catch (Exception e) {
				}
				img.forceLayout();
				img.postInvalidate();
				img.refreshDrawableState();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Tints each gallery child currently on screen with translucent white, then clears the tint on
	 * the selected view so that it stands out.
	 */
	private void changeBorderForSelectedImage(int selectedItemPos) {
		int count = gallery.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView imageView = ((ImageView) gallery.getChildAt(i));
			imageView.setColorFilter(Color.parseColor("#90ffffff"));
		}
		((ImageView) gallery.getSelectedView()).setColorFilter(0);
	}

}
