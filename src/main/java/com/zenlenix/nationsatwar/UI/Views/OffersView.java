/*
 * Shows a vertical list of offer rows, each with an image, a description and an avail button, and
 * fills in the images from the network after construction. Each row registers its ImageView in
 * imageViews, keyed by image URL. loadImages then fetches each URL on a background thread, stores
 * the Drawable and URL under this view's lock, and posts displayUI to the Handler. displayImage
 * takes one finished URL per post and applies its drawable to every view chained under that URL.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ImageLoader;
import com.melviren.roleplayinggame.bo.OfferInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class OffersView extends LinearLayout {

	public OffersView(Context _context, List<OfferInfo> _list) {
		super(_context);

		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);

		for (int x = 0; x < _list.size(); x++) {
			LinearLayout offerRow = createOfferRow(_context, _list.get(x));
			// Each row is a fixed 455 px wide, with 5 px below it.
			LinearLayout.LayoutParams offerRowParams = new LinearLayout.LayoutParams(
					455,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			offerRowParams.setMargins(0, 0, 0, 5);
			addView(offerRow, offerRowParams);
		}
		
		// Started only after every row is built, so the map the thread iterates is fully populated
		// and not modified afterwards.
		loadImages();
	}

	/**
	 * Stacks a top border image, a middle panel and a bottom border image. The panel places the
	 * image on the left, the button on the right and the description between them via RIGHT_OF and
	 * LEFT_OF, which rely on the ids 501 and 1400 set on those views.
	 */
	private LinearLayout createOfferRow(Context _context, OfferInfo _offer) {

		LinearLayout offerRow = new LinearLayout(_context);
		offerRow.setOrientation(LinearLayout.VERTICAL);

		ImageView topBorder = new ImageView(_context);
		topBorder.setImageResource(R.drawable.bg_top);
		offerRow.addView(topBorder, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		RelativeLayout offerPanel = new RelativeLayout(_context);

		offerPanel.setBackgroundResource(R.drawable.bg_middle);

		// Offer Image
		ImageView imgOffer = new ImageView(_context);
		imgOffer.setId(501);
		// The loading placeholder stays as the background until a download succeeds; a URL whose
		// load throws keeps it.
		imgOffer.setBackgroundResource(R.drawable.loading_offers);
		// Keyed by image URL, and a null URL becomes the key "null". A view already registered
		// under the same URL is kept in the new view's tag so it gets the image too.
		imgOffer.setTag(imageViews.put("" + _offer.getImageUrl(), imgOffer));
		RelativeLayout.LayoutParams imgOfferParams = new RelativeLayout.LayoutParams(
				48, 48);
		imgOfferParams.setMargins(6, 0, 0, 0);
		offerPanel.addView(imgOffer, imgOfferParams);

		Button btnAvailOffer = new Button(_context);
		// Id 1400 is also what the context's click handler sees; the tag carries the full
		// OfferInfo.
		btnAvailOffer.setId(1400);
		btnAvailOffer.setBackgroundResource(R.drawable.avail_button);
		btnAvailOffer.setTag(_offer);
		btnAvailOffer.setOnClickListener((OnClickListener) _context);
		RelativeLayout.LayoutParams btnAvailOfferParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		btnAvailOfferParams.setMargins(0, 0, 10, 0);
		btnAvailOfferParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		offerPanel.addView(btnAvailOffer, btnAvailOfferParams);

		// Offer DETAIL
		TextView txtHeading = new TextView(_context);
		txtHeading.setId(502);
		txtHeading.setText(_offer.getDescription());
		txtHeading.setTypeface(CoreConstants.Typefaces.REGULAR);
		txtHeading.setTextColor(Color.rgb(225, 193, 30));

		txtHeading.setTextSize(18);
		RelativeLayout.LayoutParams txtHeadingParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		txtHeadingParams.setMargins(5, 5, 5, 10);
		txtHeadingParams.addRule(RelativeLayout.RIGHT_OF, imgOffer.getId());
		txtHeadingParams.addRule(RelativeLayout.LEFT_OF, btnAvailOffer.getId());

		offerPanel.addView(txtHeading, txtHeadingParams);

		offerRow.addView(offerPanel, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ImageView bottomBorder = new ImageView(_context);
		bottomBorder.setImageResource(R.drawable.bg_bottom);
		offerRow.addView(bottomBorder, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		return offerRow;
	}

	/**
	 * Field initializers run before the constructor body, so these maps exist when the constructor
	 * calls createOfferRow.
	 */
	private HashMap<String, Drawable> drawables = new HashMap<String, Drawable>();
	private HashMap<String, ImageView> imageViews = new HashMap<String, ImageView>();
	/**
	 * Created on the constructing thread, so displayUI runs on that thread's Looper.
	 */
	private final Handler imageHandler = new Handler();
	final Runnable displayUI = new Runnable() {
		@Override
		public void run() {
			displayImage();

		}
	};
	/**
	 * Queue of downloaded URLs not yet applied; each successful load adds one entry, and each
	 * posted displayImage run removes one.
	 */
	private List<String> loadedURLs = new ArrayList<String>();

	private void loadImages() {
		Thread t = new Thread() {
			@Override
			public void run() {
				Set<String> urls = imageViews.keySet();
				for (String url : urls) {
					try {
						Drawable d = ImageLoader.load(url);
						synchronized (OffersView.this) {
							drawables.put(url, d);
							loadedURLs.add(url);
						}

						imageHandler.post(displayUI);

					} catch (Exception e) {
						Log.w(getClass().getSimpleName(), String.valueOf(e.getMessage()));
					}
				}
			}
		};

		// start the image loading thread
		t.start();
	}

	/**
	 * Synchronized on the same object as the loader's block, so the queue and the drawables are
	 * not read while being written.
	 */
	private synchronized void displayImage() {
		String url = "";
		if (loadedURLs.size() > 0) {
			url = loadedURLs.get(0);
			loadedURLs.remove(0);
		}

		if (!url.equals("")) {
			ImageView img = imageViews.get(url);
			Drawable d = drawables.get(url);

			// Follows the tag chain: each view's tag is the view registered earlier for the same
			// URL, ending at null, so offers that share a URL all get the image.
			while (d != null && img != null) {
				try {
					img.setBackgroundDrawable(d);
				} catch (Exception e) {
					Log.w(getClass().getSimpleName(), e.getMessage());
				}

				img.forceLayout();
				postInvalidate();
				refreshDrawableState();
				img = (ImageView) img.getTag();
			}

		}

	}

}
