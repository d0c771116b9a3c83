/*
 * Builds a vertical grid of gift boxes from the shared gift list and then fills the weapon
 * pictures in from a background thread. The constructor lays out as many whole rows as fit the
 * screen width, followed by one shorter row for any leftover gifts, and inflates each box through
 * createGiftBox. That method records the image view of every active weapon in imageViews, keyed by
 * image URL. loadImages then fetches each URL off the UI thread, stores the drawable and queues
 * the URL, and posts displayUI once per success. On the UI thread, displayImage takes one queued
 * URL per post and applies its drawable to every view chained under that URL.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ImageLoader;
import com.melviren.roleplayinggame.bo.SendFreeGiftInfo;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FreeGiftsView extends LinearLayout {

	/**
	 * Running position in the gift list, shared by the full-row loop and the remainder loop, so
	 * the last row continues exactly where the full rows stopped.
	 */
	private int	weaponIndex	= 0;

	/**
	 * The Handler binds to the looper of the thread that builds this view, so displayUI runs
	 * there; the view must therefore be built on a thread with a looper, such as the UI thread.
	 */
	private final Handler imageHandler = new Handler();
	Thread				  imageThread;
	private volatile boolean stop = false;

	@SuppressWarnings("unchecked")
    public FreeGiftsView(final Context context) throws Throwable
	{
		super(context);
		this.setOrientation(VERTICAL);
		if (CoreConstants.IS_GIFTS_ENABLE) {
            List<SendFreeGiftInfo> gifts = CoreConstants.SENDFREEGIFTSLIST;
            int boxWidthPx = 110;
            int boxWidth = Settings.dpToPx(boxWidthPx, context);

            int noOfRow;
            // Boxes per row are the screen width divided by a 110dp slot, and never fewer than
            // one; for example, a 330px-wide slot on a 1080px-wide screen gives 3 per row.
            int weaponInEachRow = Math.max(1, Settings.ScreenSize.WIDTH
                    / boxWidth);
            int noOfWeaponPerRow;
            LinearLayout itemsBox;
            RelativeLayout currentBox;
            LinearLayout.LayoutParams boxLayoutParam;
            // Integer division gives the number of completely filled rows; with 7 gifts and 3 per
            // row, this loop builds 2 rows and places gifts 0 to 5.
            for (noOfRow = 0; noOfRow < (gifts.size() / weaponInEachRow); noOfRow++) {
                itemsBox = new LinearLayout(context);
                for (noOfWeaponPerRow = 0; noOfWeaponPerRow < weaponInEachRow; noOfWeaponPerRow++) {

                    currentBox = createGiftBox(context,
                            gifts.get(weaponIndex));
                    // Each box is 93dp by 162dp with 9dp on each side, filling 111dp of the row,
                    // which is close to the 110dp slot used for the per-row count.
                    boxLayoutParam = new LinearLayout.LayoutParams(
                            Settings.dpToPx(93, context),
                            Settings.dpToPx(162, context));
                    boxLayoutParam.setMargins(
                            Settings.dpToPx(9, context),
                            0,
                            Settings.dpToPx(9,
                                    context), 0);
                    itemsBox.addView(currentBox, boxLayoutParam);
                    weaponIndex++;
                }
                boxLayoutParam = new LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                boxLayoutParam.setMargins(10, 5, 0, 10);
                this.addView(itemsBox, boxLayoutParam);
            }

            // The remainder picks up the leftover gifts; in the 7-gift, 3-per-row example, 7 % 3 =
            // 1, so a final row holds only gift 6.
            if (gifts.size() % weaponInEachRow > 0) {
                itemsBox = new LinearLayout(context);
                for (noOfWeaponPerRow = 0; noOfWeaponPerRow < (gifts
                        .size() % weaponInEachRow); noOfWeaponPerRow++) {
                    currentBox = createGiftBox(context,
                            gifts.get(weaponIndex));
                    boxLayoutParam = new LinearLayout.LayoutParams(
                            Settings.dpToPx(93, context),
                            Settings.dpToPx(162, context));
                    boxLayoutParam.setMargins(
                            Settings.dpToPx(9, context),
                            0,
                            Settings.dpToPx(9,
                                    context), 0);
                    itemsBox.addView(currentBox, boxLayoutParam);
                    weaponIndex++;
                }
                boxLayoutParam = new LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                boxLayoutParam.setMargins(10, 5, 0, 10);
                this.addView(itemsBox, boxLayoutParam);
            }
            // Starts only after every box has been created, so imageViews is already complete when
            // the background thread begins iterating over it.
            loadImages();
        }
	}

	private RelativeLayout createGiftBox(Context context,
			SendFreeGiftInfo gift) throws Throwable
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout box = (RelativeLayout) inflater.inflate(
				R.layout.free_gifts_box_layout, null);

        // Negative ids are not weapons, so the attack and defence area is hidden. An id of -1
        // shows the energy icon with a "+" before the value, -2 shows the cash icon, and any other
        // negative id only hides that area.
        if (gift.getGiftId() < 0) {
            TextView txtWeaponName = (TextView) box.findViewById(R.id.txtWeaponName);
				View frm = box.findViewById(R.id.AttackDefenceLayout);
				frm.setVisibility(View.GONE);
				if (gift.getGiftId() == -1) {
					ImageView gift_image = (ImageView) box.findViewById(R.id.imgWeapon);
					gift_image.setBackgroundResource(R.drawable.energy_icon);
					txtWeaponName.setText("+" + gift.getGiftValue());
				} else if (gift.getGiftId() == -2) {
                    ImageView gift_image = (ImageView) box.findViewById(R.id.imgWeapon);
                    gift_image.setBackgroundResource(R.drawable.gift_cash);
                    txtWeaponName.setText(gift.getGiftValue());
                }

            } else {
            WeaponInfo weapon = new WeaponInfo();
            weapon = gift.getGiftWeapon();
            ImageView weapon_image = (ImageView) box.findViewById(R.id.imgWeapon);
            // A locked weapon shows the lock picture, is never registered for image loading, and
            // gets no click listener.
            if (weapon.isActive() == false) {
                weapon_image.setBackgroundResource(R.drawable.weapon_lock);
                box.setClickable(false);
            } else {
                // Keyed by image URL. If two weapons share a URL, the earlier box's image view is
                // kept in the later one's tag, so both boxes receive the image.
                weapon_image.setTag(imageViews.put("" + weapon.getImageUrl(), weapon_image));
                // The context is cast to a click listener, so whatever creates this view must
                // implement View.OnClickListener or the cast throws.
                box.setOnClickListener((OnClickListener) context);
            }

            TextView txtWeaponName = (TextView) box
                    .findViewById(R.id.txtWeaponName);
            txtWeaponName.setText(weapon.getName());

            TextView txtAttack = (TextView) box
                    .findViewById(R.id.txtAttack);
            txtAttack.setText("" + weapon.getAttack());

            TextView txtDefense = (TextView) box
                    .findViewById(R.id.txtDefense);
            txtDefense.setText("" + weapon.getDefense());
        }
		// The view id is the gift id shifted by 1015; for example, the energy gift (-1) gets 1014
		// and weapon gift 0 gets 1015. The tag carries the gift itself to the click handler.
		box.setId((int) gift.getGiftId() + 1015);
		box.setTag(gift);

		return box;
	}

	@SuppressWarnings("unused")
    private HashMap<String, Drawable> drawables = new HashMap<String, Drawable>();
	/**
	 * Maps each image URL to the most recently created view using it; older views for the same URL
	 * are reachable through each view's tag.
	 */
	private HashMap<String, ImageView> imageViews = new HashMap<String, ImageView>();

	private void loadImages()
	{
		imageThread = new Thread() {
			@Override
			public void run()
			{
				// Runs on the background thread; once the constructor has finished, nothing else
				// adds to imageViews.
				Iterator<String> imageIter = imageViews.keySet().iterator();
				while (imageIter.hasNext()) {
					String imgUrl = imageIter.next();
					try {
						Drawable d = ImageLoader.load(imgUrl);
						// Locks the same monitor as the synchronized displayImage, so the UI
						// thread never reads the drawable map or the queue while they are half
						// updated.
						synchronized (FreeGiftsView.this) {
							drawables.put(imgUrl, d);
							loadedURLs.add(imgUrl);
						}
						// One post per successful load, matching one queued URL. A URL whose load
						// throws is skipped with no post, and its boxes keep their default
						// background.
						imageHandler.post(displayUI);
					} catch (Exception ex) {}
				}
			}
		};
		imageThread.start();
	}

	@SuppressWarnings("unused")
    private List<String> loadedURLs = new ArrayList<String>();
	final Runnable	displayUI		= new Runnable() {
										@Override
										public void run()
										{
											displayImage();
										}
									};

	private synchronized void displayImage()
	{
		String url = "";
		
		// Each call consumes at most one URL; an empty queue leaves url empty, and the method
		// returns without doing anything.
		if (loadedURLs.size() > 0)
		{
			url = loadedURLs.get(0);
			loadedURLs.remove(0);
		}
		
		if (url == null || url.equals(""))
			return;

		ImageView img = imageViews.get(url);
		
		Drawable d = drawables.get(url);
		
		// Walks the tag chain from the newest view for this URL back to the first, whose tag is
		// null, giving each view the same drawable and asking it to redraw.
		while(d!=null && img != null)
		{
			try {
				img.setBackgroundDrawable(d);
			} catch (Exception ex) {
				Log.w(getClass().getSimpleName(), ex.getMessage());
			}
			img.forceLayout();
			postInvalidate();
			refreshDrawableState();
			img = (ImageView) img.getTag();
		}
	}
}
