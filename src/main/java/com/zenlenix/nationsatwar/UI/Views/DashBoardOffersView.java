/*
 * Builds a vertical list of offer tiles under a fixed header, two tiles per row, with any odd last
 * offer in a row of its own. Each tile shows the offer's points, an icon and its description,
 * stores the OfferInfo in its tag, and sends clicks to the context, which must be a
 * View.OnClickListener. Every icon is registered in imageViews by image URL while the tiles are
 * built; the constructor then starts a thread that downloads each URL and posts displayUI through
 * imageHandler. Each post applies one downloaded drawable to every view chained under its URL. The
 * downloader and displayImage share the maps under the view's monitor, and clearAllLists stops the
 * thread and empties them.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
import java.util.Iterator;
import java.util.List;

/**
 * Dashboard view listing the offers, two per row.
 */
public class DashBoardOffersView extends LinearLayout {

	/**
	 * Created during construction, so it is bound to the Looper of the thread building the view,
	 * normally the UI thread; displayImage therefore touches views only on that thread.
	 */
	private final Handler imageHandler = new Handler();

	/**
	 * Read by the loader thread outside any lock, so it is volatile to make clearAllLists' write
	 * visible at the next loop check.
	 */
	private volatile boolean stop = false;

	/**
	 * Each post of this runnable consumes exactly one entry of loadedURLs, so the loader posts it
	 * once per successful download.
	 */
	final Runnable displayUI = new Runnable() {
		@Override
		public void run() {
			displayImage();
		}
	};
	/**
	 * Keyed by image URL. Offers that share a URL share one entry; each earlier ImageView is kept
	 * in the tag of the next one built for it, so all of them get the image.
	 */
	private HashMap<String, ImageView> imageViews = new HashMap<String, ImageView>();
	/**
	 * Downloaded drawables by URL, written by the loader thread and read by displayImage, both
	 * while holding this view's monitor.
	 */
	private HashMap<String, Drawable> drawables = new HashMap<String, Drawable>();
	/**
	 * FIFO of URLs downloaded but not yet shown; the loader appends and displayImage removes index
	 * 0.
	 */
	private List<String> loadedURLs = new ArrayList<String>();

	public DashBoardOffersView(Context context, List<OfferInfo> offersList) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		ParentView(context, offersList);
		// Must follow ParentView, because loadImages snapshots the URLs registered while the tiles
		// were built; tiles added later would never get images.
		loadImages();
	}

	/**
	 * This function created for child view of offers
	 */
	private void ParentView(Context context, List<OfferInfo> offersList) {

		LinearLayout mainHeader = new LinearLayout(context);
		mainHeader.setBackgroundResource(R.drawable.subheading_bg);
		mainHeader.setGravity(Gravity.CENTER_VERTICAL);
		mainHeader.setPadding(25, 0, 0, 0);

		TextView txtMainHeading = new TextView(context);
		txtMainHeading.setText("The Game Boss Offers");
		txtMainHeading.setTypeface(CoreConstants.Typefaces.BOLD);
		txtMainHeading.setTextSize(13f);
		txtMainHeading.setTextColor(Color.BLACK);

		mainHeader.addView(txtMainHeading, new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		LayoutParams mainHeadingParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mainHeadingParams.setMargins(0, 0, 0, 5);
		this.addView(mainHeader, mainHeadingParams);

		// Shared position in offersList across both loops, so the remainder row continues where
		// the full rows stopped.
		int index = 0;
		LinearLayout itemRow;
		int item;
		// Integer division gives the number of full rows; with 5 offers, rows 0 and 1 take indices
		// 0 to 3 and index 4 is left for the remainder block.
		for (int row = 0; row < offersList.size() / 2; row++) {
			itemRow = new LinearLayout(context);
			for (item = 0; item < 2; item++) {
				RelativeLayout itemLayout = createItemLayout(context,
						offersList.get(index));
				// Tiles are a fixed 210 by 50 pixels, not scaled to the screen.
				LayoutParams itemLayoutParams = new LayoutParams(210, 50);
				itemRow.addView(itemLayout, itemLayoutParams);
				index++;
			}

			LayoutParams itemsRowParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			itemsRowParams.setMargins(0, 2, 0, 0);
			this.addView(itemRow, itemsRowParams);
		}
		// Only true for an odd count, so the inner loop below runs once and adds the single
		// leftover tile.
		if (offersList.size() % 2 > 0) {
			itemRow = new LinearLayout(context);
			for (item = 1; item <= offersList.size() % 2; item++) {
				RelativeLayout itemLayout = createItemLayout(context,
						offersList.get(index));
				LayoutParams itemLayoutParams = new LayoutParams(210, 50);
				itemRow.addView(itemLayout, itemLayoutParams);
				index++;
			}

			LayoutParams itemsRowParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			itemsRowParams.setMargins(0, 2, 0, 0);
			this.addView(itemRow, itemsRowParams);
		}

	}

	private RelativeLayout createItemLayout(Context context, OfferInfo Item) {
		RelativeLayout itemLayout = new RelativeLayout(context);
		itemLayout.setBackgroundResource(R.drawable.reward_point_offers);
		itemLayout.setId(1150);
		itemLayout.setTag(Item);
		// Throws ClassCastException unless the hosting context implements View.OnClickListener;
		// the listener can read the offer back from the tag set above.
		itemLayout.setOnClickListener((View.OnClickListener) context);

		TextView txtCashPoints = new TextView(context);
		txtCashPoints.setPadding(0, 0, 1, 8);
		txtCashPoints.setMaxLines(1);
		txtCashPoints.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		// The concatenation passes a String; an int given to setText would be read as a resource
		// id.
		txtCashPoints.setText("" + Item.getRespectPoints() + "");
		txtCashPoints.setTypeface(CoreConstants.Typefaces.BOLD);
		txtCashPoints.setTextSize(24f);
		txtCashPoints.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams txtCashPointsParams = new RelativeLayout.LayoutParams(
				50, LayoutParams.MATCH_PARENT);

		itemLayout.addView(txtCashPoints, txtCashPointsParams);

		TextView lblCashPoints = new TextView(context);
		lblCashPoints.setPadding(2, 0, 0, 0);
		lblCashPoints.setMaxLines(1);
		lblCashPoints.setGravity(Gravity.CENTER_HORIZONTAL);
		lblCashPoints.setText("Points");
		lblCashPoints.setTypeface(CoreConstants.Typefaces.REGULAR);
		lblCashPoints.setTextSize(10f);
		lblCashPoints.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams lblCashPointsParams = new RelativeLayout.LayoutParams(50,
				LayoutParams.WRAP_CONTENT);
		lblCashPointsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lblCashPointsParams.setMargins(0, 0, 0, 5);
		itemLayout.addView(lblCashPoints, lblCashPointsParams);

		ImageView imgItem = new ImageView(context);
		// Offer ids 2 to 5 get a bundled icon and every other id shows the loading placeholder;
		// either background is replaced once the URL's image arrives.
		if (Item.getId() == 2) {
				imgItem.setBackgroundResource(R.drawable.streetracing_icon);
			} else if (Item.getId() == 3) {
				imgItem.setBackgroundResource(R.drawable.missdroid_icon);

			} else if (Item.getId() == 4) {
				imgItem.setBackgroundResource(R.drawable.vampire_icon);

			} else if (Item.getId() == 5) {
				imgItem.setBackgroundResource(R.drawable.soccer_icon);

			} else {
				imgItem.setBackgroundResource(R.drawable.loading_offers);
			}
		// keyed by image URL so the loader thread can fill it in later; a view already registered
		// under the same URL is kept in the new view's tag so it gets the image too
		imgItem.setTag(imageViews.put(Item.getImageUrl() + "", imgItem));
		RelativeLayout.LayoutParams imgItemParams = new RelativeLayout.LayoutParams(
				31, 28);
		imgItemParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imgItemParams.setMargins(55, 0, 0, 0);
		itemLayout.addView(imgItem, imgItemParams);

		TextView txtItemName = new TextView(context);
		txtItemName.setMaxLines(2);
		txtItemName.setEllipsize(TextUtils.TruncateAt.END);
		txtItemName.setText(Item.getDescription());
		txtItemName.setTypeface(CoreConstants.Typefaces.BOLD);
		txtItemName.setTextSize(9f);
		txtItemName.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams txtItemNameParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtItemNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
		txtItemNameParams.setMargins(90, 0, 0, 0);
		itemLayout.addView(txtItemName, txtItemNameParams);

		return itemLayout;
	}

	// ====================================================================
	// Images loading Methods
	// ====================================================================

	/**
	 * This Thread Start when Screen is started load all Image one by one.
	 */
	private void loadImages() {
		// Copies the keys up front so the thread never iterates the live map, which clearAllLists
		// may clear at any time; a null URL was registered under the key "null".
		final List<String> urls = new ArrayList<String>(imageViews.keySet());
		Thread t = new Thread() {
			@Override
			public void run() {
				Iterator<String> iterator = urls.iterator();
				// Stop is checked before each download, so clearAllLists ends the loop after the
				// download in progress.
				while (iterator.hasNext() && !stop) {
					String url = iterator.next();
					try {
						Drawable d = ImageLoader.load(url);
						synchronized (DashBoardOffersView.this) {
							// Rechecked under the lock after the slow download, so nothing is
							// added once clearAllLists has emptied the collections.
							if (stop) {
								break;
							}
							drawables.put(url, d);
							loadedURLs.add(url);
						}
						// Posted after the lock is released, since displayImage takes the same
						// monitor on the handler's thread.
						imageHandler.post(displayUI);
					} catch (Exception e) {
					}
				}
			}
		};
		t.start();
	}

	/**
	 * display Image in views while loading one by one.
	 */
	private synchronized void displayImage() {
		String url = "";
		// An empty queue leaves url as "" and the method does nothing, which is what posts still
		// pending after clearAllLists hit.
		if (loadedURLs.size() > 0) {
			url = loadedURLs.get(0);
			loadedURLs.remove(0);
		}
		if (!url.equals("")) {
			ImageView img = imageViews.get(url);
			Drawable d = drawables.get(url);
			// Walks the chain built in createItemLayout: with three offers sharing URL u, the map
			// holds the third view, whose tag is the second, whose tag is the first, whose tag is
			// null and ends the loop.
			while (d != null && img != null) {
				try {
					img.setBackgroundDrawable(d);
				} catch (Exception e) {
					Log.w(this.getClass().getSimpleName(), e.getMessage());
				}
				img.forceLayout();
				this.postInvalidate();
				this.refreshDrawableState();
				img = (ImageView) img.getTag();
			}
		}
	}

	/**
	 * Stops image loading and clears all lists.
	 */
	public void clearAllLists() {
		// Set before taking the lock so the loader can exit without waiting; a download already
		// running is discarded by its check at the locked block.
		stop = true;
		synchronized (this) {
			imageViews.clear();
			loadedURLs.clear();
			drawables.clear();
		}
		System.gc();
	}
}
