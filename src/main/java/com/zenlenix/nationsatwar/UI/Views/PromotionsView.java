/*
 * Shows a heading bar and a grid of promotional items, then fetches each item's image in the
 * background. The constructor builds every item view first, registering its ImageView under the
 * item's image URL, and only then calls loadImages. loadImages copies those URLs and downloads
 * them on a worker thread, storing and queueing each finished one and posting displayUI to the
 * handler. On the handler's thread, displayImage applies one queued drawable per post, guarded by
 * the same view monitor as the worker. clearAllLists stops the worker before its next download and
 * empties the lists.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ImageLoader;
import com.melviren.roleplayinggame.bo.PromotionalItem;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PromotionsView extends LinearLayout {

	/**
	 * Created in the field initializer, so it posts to the looper of the thread that constructs
	 * the view.
	 */
	private final Handler imageHandler = new Handler();
	private volatile boolean stop = false;
	/**
	 * Posted once per downloaded URL; each run consumes one entry from loadedURLs.
	 */
	final Runnable displayUI = new Runnable() {
		public void run() {
			displayImage();
		}
	};
	/**
	 * Keyed by image URL. Two items with the same URL share one key; the earlier item's ImageView
	 * is kept in the later one's tag, so both get the image.
	 */
	private HashMap<String, ImageView> imageViews;
	/**
	 * Downloaded drawable per URL; written by the worker thread and read in displayImage, both
	 * under the view's monitor.
	 */
	private HashMap<String, Drawable> drawables;
	/**
	 * FIFO queue of URLs whose drawable is stored but not yet applied; the worker appends and
	 * displayImage removes from the front.
	 */
	private List<String> loadedURLs;

	public PromotionsView(Context context, List<PromotionalItem> itemsList,
			String heading) throws ClassNotFoundException,
			Resources.NotFoundException {
		super(context);
		imageViews = new HashMap<String, ImageView>();
		drawables = new HashMap<String, Drawable>();
		loadedURLs = new ArrayList<String>();

		this.setOrientation(LinearLayout.VERTICAL);
		this.ParentView(context, itemsList, heading);
		// Must run after ParentView: it copies the URL keys once, so a view registered later would
		// never get an image.
		loadImages();
	}

	private void ParentView(Context context, List<PromotionalItem> itemsList,
			String heading) throws ClassNotFoundException,
			Resources.NotFoundException {

		LinearLayout mainHeader = new LinearLayout(context);

		mainHeader.setBackgroundResource(R.drawable.subheading_bg);
		mainHeader.setGravity(Gravity.CENTER_VERTICAL);
		mainHeader.setPadding(25, 0, 0, 0);
		TextView txtMainHeading = new TextView(context);
		txtMainHeading.setText(heading);
		txtMainHeading.setTypeface(CoreConstants.Typefaces.BOLD);
		txtMainHeading.setTextSize(13);
		txtMainHeading.setTextColor(Color.BLACK);
		mainHeader.addView(txtMainHeading, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LayoutParams mainHeadingParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		mainHeadingParams.setMargins(0, 0, 0, 5);
		addView(mainHeader, mainHeadingParams);

		// after adding the main heading, add the items to the screen

		int index = 0;

		// One pass per full pair of items. With 5 items this runs twice for indices 0–3 and leaves
		// index 4 for the remainder block below.
		for (int row = 0; row < (itemsList.size() / 2); row++) {
			LinearLayout itemRow = new LinearLayout(context);
			for (int item = 0; item < 2; item++) {

				RelativeLayout itemLayout = createItemLayout(context,
						itemsList.get(index));
				LayoutParams itemLayoutParams = new LayoutParams(
						Settings.dpToPx(260, context),
						Settings.dpToPx(50, context));
				itemRow.addView(itemLayout, itemLayoutParams);
				index++;
				// On a screen narrower than 530 dp each item becomes its own row and a fresh row
				// is started; on wider screens both items share the row added after the inner
				// loop.
				if (Settings.ScreenSize.WIDTH < Settings.dpToPx(530, context)) {
					LayoutParams itemsRowParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					itemsRowParams.setMargins(0, 2, 0, 0);
					addView(itemRow, itemsRowParams);
					itemRow = new LinearLayout(context);
				}
			}

			if (Settings.ScreenSize.WIDTH >= Settings.dpToPx(530, context)) {
				LayoutParams itemsRowParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				itemsRowParams.setMargins(0, 2, 0, 0);
				addView(itemRow, itemsRowParams);

			}

		}

		// An odd size leaves exactly one item, which goes into a row of its own at the current
		// index.
		if ((itemsList.size() % 2) > 0) {

			LinearLayout itemRow = new LinearLayout(context);
			for (int item = 1; item <= (itemsList.size() % 2); item++) {

				RelativeLayout itemLayout = createItemLayout(context,
						itemsList.get(index));
				LayoutParams itemLayoutParams = new LayoutParams(
						Settings.dpToPx(260, context),
						Settings.dpToPx(50, context));
				itemRow.addView(itemLayout, itemLayoutParams);
				index++;

			}
			LayoutParams itemsRowParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			itemsRowParams.setMargins(0, 2, 0, 0);
			addView(itemRow, itemsRowParams);
		}

	}

	private RelativeLayout createItemLayout(Context context,
			PromotionalItem Item) throws Resources.NotFoundException,
			ClassNotFoundException {
		RelativeLayout itemLayout = (RelativeLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.promotional_item_layout, null);

		// The item is kept as the tag and its id is offset by 1000, so a click listener can read
		// the item back; the context must implement View.OnClickListener or the cast below throws
		// ClassCastException.
		itemLayout.setId((int) (1000 + Item.getItemId()));
		itemLayout.setTag(Item);

		if(Constants.TUTORIAL_MODE){
			itemLayout.setOnClickListener(null);
		}else{
			itemLayout.setOnClickListener((View.OnClickListener) context);
		}
		// text on right side
		TextView txtCashPoints = (TextView) itemLayout
				.findViewById(R.id.txtPoints);

		// right to cash text
		TextView lblPoints= (TextView) itemLayout
				.findViewById(R.id.lblPoints);	
		TextView lblAttackPoints = (TextView) itemLayout
				.findViewById(R.id.txtAttack);

		TextView lblDefencePoints = (TextView) itemLayout
				.findViewById(R.id.txtDefence);

		TextView txtItemName = (TextView) itemLayout
				.findViewById(R.id.txtPromoName);
		
		TextView txtPromoItemName=(TextView)itemLayout.findViewById(R.id.txtPromoItemName);
		TextView txtPromoItemMessage=(TextView)itemLayout.findViewById(R.id.txtPromoItemMessage);
		// set data according to the item type
		if (Item.getItemType() == 10) {
			LinearLayout AttackStrengthLayout = ((LinearLayout) itemLayout
					.findViewById(R.id.AttackStrength));
			AttackStrengthLayout.setVisibility(View.GONE);

			LinearLayout DefenceStrengthLayout = ((LinearLayout) itemLayout
					.findViewById(R.id.DefenceStrength));
			DefenceStrengthLayout.setVisibility(View.GONE);

			LinearLayout NameMessageLayoutLayout = ((LinearLayout) itemLayout
					.findViewById(R.id.llNameMessage));
			NameMessageLayoutLayout.setVisibility(View.VISIBLE);
			
			txtItemName.setVisibility(View.GONE);
			txtPromoItemName.setText(Item.getItemCount()+" "+Item.getItemName());
			String strPowerUps=Item.getDescription().replace("PLUS ", "+");
			txtPromoItemMessage.setText(strPowerUps);
			txtCashPoints.setText(Item.getRequiredRespectPoints()+"");
		} else {
			txtCashPoints.setText(Item.getRequiredRespectPoints()+"");
			lblAttackPoints.setText(Item.getAttack() + "");
			lblDefencePoints.setText(Item.getDefence() + "");
			txtItemName.setText(Item.getItemName());
		}
		final ImageView imgItem = (ImageView) itemLayout
				.findViewById(R.id.imgPromoItem);

		// Appending "" turns a null URL into the key "null". A view already registered under the
		// same URL is kept in the new view's tag so it gets the image too.
		imgItem.setTag(imageViews.put(Item.getImageUrl() + "", imgItem));

		return itemLayout;
	}

	private void loadImages() {
		// Copy of the distinct URLs, taken on the calling thread, so each URL is downloaded once
		// however many items use it.
		final List<String> urls = new ArrayList<String>(imageViews.keySet());
		Thread imageLoaderThread = new Thread() {

			public void run() {
				Iterator<String> iterator = urls.iterator();
				// stop is checked before each download, so a download already in progress still
				// finishes.
				while (iterator.hasNext() && !stop) {
					String url = iterator.next();
					// A URL whose load throws is skipped, and its views keep their layout default.
					try {
						Drawable d = ImageLoader.load(url);
						synchronized (PromotionsView.this) {
							drawables.put(url, d);
							loadedURLs.add(url);
						}
						imageHandler.post(displayUI);
					} catch (Exception ignored) {
					}
				}
			}
		};
		imageLoaderThread.start();
	}

	/**
	 * Runs on the handler's thread and takes the oldest queued URL; when the queue is empty, url
	 * stays as initialised and nothing is drawn.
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
			// Walks the chain built in createItemLayout: the map holds the last view registered
			// for the URL, each view's tag holds the previous one, and the first view's tag is
			// null, ending the loop. Three items sharing a URL give three passes. After
			// clearAllLists both lookups return null and nothing is drawn.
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

	public synchronized void clearAllLists() {

		// stop is volatile, so the worker sees it at its next loop check.
		stop = true;
		imageViews.clear();
		loadedURLs.clear();
		drawables.clear();
		
		System.gc();
	}

}
