/*
 * Builds a vertical grid of tappable offer cells for one offer category and fills in their item
 * images from a background thread. The constructor sizes cells from the screen width, looks the
 * category up in CoreConstants.GFOfferCategory, and inflates one cell per offer in rows. Only then
 * does it start the loader, which reads the URL-to-view map filled while inflating. The loader
 * thread and the Handler-run displayImage share imageViews, drawables and the loadedURLs queue
 * under the view's own lock. Each loaded URL is queued once and followed by one post, so each
 * displayImage call drains one entry. clearAllLists stops further loading and empties the shared
 * state.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ImageLoader;
import com.melviren.roleplayinggame.bo.CategoryOffer;
import com.melviren.roleplayinggame.bo.GFOfferCategory;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GodfatherOffersNewView extends LinearLayout {

	/**
	 * Stays null when the category id is not found in the map, which leaves the view with no rows.
	 */
	private List<CategoryOffer> categoryOffers;
	/**
	 * Created with the view, so displayUI runs on the looper of the thread that constructed it;
	 * the loader thread posts here instead of touching views itself.
	 */
	private final Handler imageHandler = new Handler();
	/**
	 * Set by clearAllLists and read by the loader thread before each URL, hence volatile.
	 */
	private volatile boolean stop = false;
	final Runnable displayUI = new Runnable() {
		@Override
		public void run() {
			displayImage();
		}
	};
	/**
	 * Maps each image URL to the most recently registered ImageView for it; older views with the
	 * same URL hang off that view's tag chain. Guarded by this view's lock.
	 */
	private HashMap<String, ImageView> imageViews;
	/**
	 * Maps each URL to its loaded drawable; the loader thread writes it under the lock.
	 */
	private HashMap<String, Drawable> drawables;
	/**
	 * FIFO of URLs whose drawable is ready but not yet applied, with one entry for each post of
	 * displayUI.
	 */
	private List<String> loadedURLs ;
	/**
	 * One RotateAnimation instance is attached to every visible discount text.
	 */
	RotateAnimation ranim;
	int rightButtonWidthInDP, rightButtonHeightInDP, rightDiscountWidthInDP,
			rightDiscountHeightInDP, offerTotalWidthInDP, offerTotalHeightInDP,
			imageWidthInDP, imageHeightInDP, imageLeftMarginInDP;
	int offerAreaWidthInPixel, offerAreaWidthInDP;

	public GodfatherOffersNewView(Context context, int categoryId)
			throws ClassNotFoundException, Resources.NotFoundException {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		imageViews = new HashMap<String, ImageView>();
		drawables = new HashMap<String, Drawable>();
		loadedURLs = new ArrayList<String>();
		ranim = (RotateAnimation) AnimationUtils.loadAnimation(context,
				R.anim.roatate);

		// to fit screen size or respective DPI density
		rightButtonWidthInDP = Settings.dpToPx(178, context);
		rightButtonHeightInDP = Settings.dpToPx(48, context);
		rightDiscountWidthInDP = Settings.dpToPx(50, context);
		rightDiscountHeightInDP = Settings.dpToPx(50, context);
		offerTotalWidthInDP = Settings.dpToPx(185, context);
		offerTotalHeightInDP = Settings.dpToPx(57, context);
		imageWidthInDP = Settings.dpToPx(21, context);
		imageHeightInDP = Settings.dpToPx(19, context);
		imageLeftMarginInDP = Settings.dpToPx(45, context);

		// use 60 % of small screens and 70 % of larger ones as offer area
		if (Settings.ScreenSize.WIDTH <= 320) {
			// Integer math, for example: a 320-pixel-wide screen gets 192 for the offer area, and
			// a 480-pixel one gets 336.
			offerAreaWidthInPixel = Settings.ScreenSize.WIDTH * 60 / 100;

		} else {
			offerAreaWidthInPixel = Settings.ScreenSize.WIDTH * 70 / 100;

		}

		// Copied unchanged; the row split divides it by offerTotalWidthInDP.
		offerAreaWidthInDP = offerAreaWidthInPixel;

		// Rows must exist before loadImages, because the loader snapshots imageViews, which
		// createItemLayout fills.
		ParentView(context, categoryId);
		loadImages();
	}

	private void ParentView(Context context, int categoryId)
			throws ClassNotFoundException, Resources.NotFoundException {

		LinearLayout itemRow;
		// find the offers of the requested category
		HashMap<Integer, GFOfferCategory> map = CoreConstants.GFOfferCategory;
		// A null map, or no entry with the requested key, leaves categoryOffers null, so no rows
		// are built.
		if (map != null) {
			Iterator<Map.Entry<Integer, GFOfferCategory>> categories = map
					.entrySet().iterator();
			while (categories.hasNext()) {

				Map.Entry<Integer, GFOfferCategory> entry = categories.next();
				int categoryKey = entry.getKey();
				// Keys are compared by value after unboxing, and the scan stops at the first
				// match.
				if (categoryKey == categoryId) {
					try {

						GFOfferCategory category = entry
								.getValue();
						categoryOffers = category.getCategoryOffers();

						break;

					} catch (Exception e) {

						// A failure reading the matched category is logged, and the scan goes on
						// with the remaining entries.
						Log.e("Exception", "Exception " + e.getMessage());
						Log.e("Exception", "Exception ");

					}

				}

			}

		}

		if (categoryOffers != null) {

			// The number of cells that fit across the offer area, never less than one so the
			// divisions below stay defined. For example, an area of 336 with cells of 185 gives 1;
			// with cells of 150 it would give 2.
			int itemPerRow = Math.max(1, offerAreaWidthInDP / offerTotalWidthInDP);
			int index = 0;
			int item;
			// Full rows come first: 5 offers at 2 per row give 2 rows here, and index reaches 4.
			for (int row = 0; row < categoryOffers.size() / itemPerRow; row++) {
				itemRow = new LinearLayout(context);
				for (item = 1; item <= itemPerRow; item++) {
					RelativeLayout itemLayout = createItemLayout(context,
							categoryOffers.get(index));

					LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
							offerTotalWidthInDP, offerTotalHeightInDP);

					itemRow.addView(itemLayout, itemLayoutParams);

					index++;
				}

				itemRow.setGravity(Gravity.CENTER_HORIZONTAL);

				addView(itemRow);

			}
			// The leftover offers, 5 % 2 = 1 in that example, go in a last, shorter row that is
			// also centred.
			if (categoryOffers.size() % itemPerRow > 0) {
				itemRow = new LinearLayout(context);

				for (item = 1; item <= categoryOffers.size() % itemPerRow; item++) {
					RelativeLayout itemLayout = createItemLayout(context,
							categoryOffers.get(index));

					LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
							offerTotalWidthInDP, offerTotalHeightInDP);

					itemRow.addView(itemLayout, itemLayoutParams);
					index++;
				}
				itemRow.setGravity(Gravity.CENTER_HORIZONTAL);

				addView(itemRow);
			}
		}
	}

	// method for creating item layout
	// cash points and some other promotional items are displayed
	private RelativeLayout createItemLayout(final Context context,
			final CategoryOffer categoryOffer)
			throws ClassNotFoundException, Resources.NotFoundException {
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout itemLayout = (RelativeLayout) inflater.inflate(
				R.layout.godfather_item_layout_new, null);
		itemLayout.setTag(categoryOffer);
		// The hosting context must implement View.OnClickListener or this cast throws; the offer
		// stored in the tag above lets the listener tell which cell was tapped.
		itemLayout.setOnClickListener((OnClickListener) context);

		RelativeLayout PromotionalItem = (RelativeLayout) itemLayout
				.findViewById(R.id.PromotionalItem);
		RelativeLayout.LayoutParams itemsRowParams = new RelativeLayout.LayoutParams(
				rightButtonWidthInDP, rightButtonHeightInDP);
		PromotionalItem.setLayoutParams(itemsRowParams);

		TextView txtCashPoints = (TextView) itemLayout
				.findViewById(R.id.txtPoints);
		txtCashPoints.setText(""
				+ categoryOffer.getRespectPointsRequired());

		// shrink the text for values above 999
		if (categoryOffer.getRespectPointsRequired() > 999) {
			txtCashPoints.setTextSize(14);
		}

		// item name
		TextView txtPromoItemName = (TextView) itemLayout
				.findViewById(R.id.txtPromoItemName);
		if (categoryOffer.getWeaponInfo() == null) {
			txtPromoItemName.setText(""
					+ categoryOffer.getOfferDescription());

		} else {
			txtPromoItemName.setText(""
					+ categoryOffer.getWeaponInfo().getName());

			// category type 3 shows the count before the name
			if (categoryOffer.getCategoryType() == 3) {
				txtPromoItemName.setText(""
						+ categoryOffer.getWeaponInfo().getCount()
						+ " "
						+ categoryOffer.getWeaponInfo().getName());
			}
		}

		ImageView imgPromoItem = (ImageView) itemLayout
				.findViewById(R.id.imgPromoItem);

		// size and position the item image
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				imageWidthInDP, imageHeightInDP);
		imageParams.setMargins(imageLeftMarginInDP, 0, 0, 0);
		imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imgPromoItem.setLayoutParams(imageParams);

		// align the discount layout to the right, centered vertically
		LinearLayout discountLayout = (LinearLayout) itemLayout
				.findViewById(R.id.DiscountLayout);
		RelativeLayout.LayoutParams discountLayoutParam = new RelativeLayout.LayoutParams(
				rightDiscountWidthInDP, rightDiscountHeightInDP);
		discountLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		discountLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
		discountLayout.setLayoutParams(discountLayoutParam);

		// rotate the message text view
		if (!categoryOffer.isMessageEnable()
				|| categoryOffer.getMessage().equalsIgnoreCase("Nothing")) {
			// Hidden when messages are off or the message reads "Nothing" in any letter case.
			discountLayout.setVisibility(View.GONE);
		} else {

			TextView txtOfferDiscount = (TextView) itemLayout
					.findViewById(R.id.txtOfferDiscount);
			// The same ranim object is shared by all cells, so every badge shows the same
			// rotation.
			txtOfferDiscount.setText(categoryOffer.getMessage());
			ranim.setFillAfter(true); // set mode to apply or retain final
			// rotate position of textview
			txtOfferDiscount.setAnimation(ranim); // set animation to
			// View
		}

		// weapon types 13, 14 and 15 show count and name only,
		// type 10 shows its description, others show attack and defence

		// if weapon info is null then just hide layout
		if (categoryOffer.getWeaponInfo() == null) {

			itemLayout.findViewById(R.id.AttackDefenceLayout).setVisibility(
					View.GONE);
		} else if (categoryOffer.getWeaponInfo() != null
				&& categoryOffer.getWeaponInfo().getType() != CoreConstants.WeaponType.ENERGY_PACK
				&& categoryOffer.getWeaponInfo().getType() != CoreConstants.WeaponType.STAMINA_PACK
				&& categoryOffer.getWeaponInfo().getType() != CoreConstants.WeaponType.HEALTH_PACK) {

			// type 10 shows its description
			if (categoryOffer.getWeaponInfo().getType() == CoreConstants.WeaponType.CONSUMABLE_ATTACKER) {

				TextView txtPromoItemMessage = (TextView) itemLayout
						.findViewById(R.id.txtPromoItemMessage);
				txtPromoItemMessage
						.setVisibility(android.view.View.VISIBLE);
				// For example, a description "PLUS 5 attack" is shown as "+5 attack"; the attack
				// and defence numbers are hidden for this type.
				String strPowerUps = categoryOffer.getWeaponInfo()
						.getDescription().replace("PLUS ", "+");
				txtPromoItemMessage.setText(strPowerUps);
				itemLayout.findViewById(R.id.AttackDefenceLayout)
						.setVisibility(android.view.View.GONE);
			} else {
				
				// Other weapons that are not packs show their attack and defence numbers in
				// AttackDefenceLayout.
				TextView txtAttack=(TextView) itemLayout.findViewById(R.id.txtAttack);
				txtAttack.setText(""+ categoryOffer.getWeaponInfo().getAttack());
				
				TextView txtDefence=(TextView) itemLayout.findViewById(R.id.txtDefence);
				txtDefence.setText(""+ categoryOffer.getWeaponInfo().getDefense());
				
			}
		} else {
			// Packs overwrite the name set earlier with count, a space and the name; for example,
			// count 3 and name Energy gives "3 Energy".
			txtPromoItemName.setText(""
					+ categoryOffer.getWeaponInfo().getCount()
					+ " "
					+ categoryOffer.getWeaponInfo().getName());
			itemLayout.findViewById(R.id.AttackDefenceLayout).setVisibility(
					View.GONE);
		}

		// URL image loading
		if (categoryOffer.getWeaponInfo() != null) {
			ImageView imgItem = (ImageView) itemLayout
					.findViewById(R.id.imgPromoItem);
			// Keyed by image URL; a view already registered under the same URL is kept in the
			// new view's tag so it gets the image too. A null URL becomes the key "null".
			imgItem.setTag(imageViews.put(categoryOffer.getWeaponInfo().getImageUrl() + "",
					imgItem));
		} else {

			((ImageView) itemLayout.findViewById(R.id.imgPromoItem))
					.setVisibility(View.GONE);
			// Without an item image, the name area is indented by the margin the image would have
			// used, so text lines up across cells.
			LinearLayout linearLayout = (LinearLayout) itemLayout
					.findViewById(R.id.llNameMessageOrAttackDefence);
			linearLayout.setPadding(imageLeftMarginInDP, 0, 0, 0);
		}

		// tutorial arrow for offer 5 and the profile option offer
		final ImageView animateImage = (ImageView) itemLayout
				.findViewById(R.id.ArrowGF);
		// In tutorial mode, offer 5 is the active step only while the health tutorial is
		// unfinished: it gets the shaking arrow and a pulsing button, and sets
		// Constants.godfather. Once that tutorial is done, it loses its arrow and click listener.
		if (categoryOffer.getOfferID() == 5) {
			if (Constants.TUTORIAL_MODE
					&& !Settings.HEALTH_TUTORIAL_DONE) {
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.shake_right_left);
				animation.setDuration(10000);
				animation.setRepeatCount(Animation.INFINITE);
				animateImage.setVisibility(View.VISIBLE);
				animateImage.setAlpha(Constants.ARROW_ALPHA);
				animateImage.startAnimation(animation);
				Animation anim = AnimationUtils.loadAnimation(context,
						R.anim.scapupdown);
				itemLayout.findViewById(R.id.PromotionalItem)
						.startAnimation(anim);
				Constants.godfather = true;
			} else if (Constants.TUTORIAL_MODE) {
				animateImage.setVisibility(View.GONE);
				itemLayout.setOnClickListener(null);
			}

		} else if (categoryOffer.getOfferID() == Constants.PROFILE_OPTION_OFF_ID) {

			// The profile option cell is published through Constants.RELATIVELAYOUT in every mode.
			// It becomes the tutorial target only after the health tutorial is done; before that,
			// in tutorial mode, it is made untappable.
			Constants.RELATIVELAYOUT = itemLayout;
			if (Constants.TUTORIAL_MODE && Settings.HEALTH_TUTORIAL_DONE) {
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.shake_right_left);
				animation.setDuration(10000);
				animation.setRepeatCount(Animation.INFINITE);
				animateImage.setVisibility(View.VISIBLE);
				animateImage.setAlpha(Constants.ARROW_ALPHA);
				animateImage.startAnimation(animation);
				Animation anim = AnimationUtils.loadAnimation(context,
						R.anim.scapupdown);
				itemLayout.findViewById(R.id.PromotionalItem)
						.startAnimation(anim);
				Constants.godfather = true;

			} else if (Constants.TUTORIAL_MODE) {
				animateImage.setVisibility(View.GONE);
				itemLayout.setOnClickListener(null);
			}
		} else if (Constants.TUTORIAL_MODE) {
			// Every other offer is untappable during the tutorial.
			itemLayout.setOnClickListener(null);
		}

		return itemLayout;
	}

	private void loadImages() {
		// ImageLoader.load returns the drawable directly, so the loads run on a separate thread to
		// keep them off the view's thread.
		final Thread t = new Thread() {
			public void run() {
				List<String> urls;
				synchronized (GodfatherOffersNewView.this) {
					// The keys are copied under the lock so clearAllLists can empty the map while
					// this loop runs.
					urls = new ArrayList<String>(imageViews.keySet());
				}
				for (String url : urls) {
					// Checked between loads only, so a load already in progress finishes first.
					if (stop)
						return;

					try {
						// A failing URL is skipped silently and gets no post, so its views keep no
						// image.
						Drawable d = ImageLoader.load(url);
						synchronized (GodfatherOffersNewView.this) {
							drawables.put(url, d);
							loadedURLs.add(url);
						}
						// One post per queued URL, so each displayImage call has exactly one entry
						// to take.
						imageHandler.post(displayUI);

					} catch (Exception e) {
					}
				}
			}
		};
		t.start();
	}

	/**
	 * Uses the same lock as the loader thread, so the queue and maps are read consistently.
	 */
	private synchronized void displayImage() {
		String url = "";
		// An empty queue, as after clearAllLists, makes the call do nothing.
		if (loadedURLs.size() > 0) {
			url = loadedURLs.get(0);
			loadedURLs.remove(0);
		}
		if (!url.equals("")) {
			ImageView img = imageViews.get(url);
			Drawable d = drawables.get(url);
			if (d != null) {
				// Walks the chain built in createItemLayout: the newest view for the URL comes
				// first, then each earlier one through its tag, ending at the first view, whose
				// tag is null.
				while (img != null) {
					try {
						img.setBackgroundDrawable(d);
					} catch (Exception e) {
						Log.w(getClass().getSimpleName(), e.getMessage());
					}
					img.forceLayout();
					this.postInvalidate();
					this.refreshDrawableState();
					img = (ImageView) img.getTag();
				}
			}
		}
	}

	public void clearAllLists() {
		// Set before taking the lock, so the loader stops at its next URL check even while this
		// method waits.
		stop = Boolean.TRUE;
		synchronized (this) {
			imageViews.clear();
			loadedURLs.clear();
			drawables.clear();
		}
		// Only a hint to the runtime to collect the released drawables.
		System.gc();
	}

}
