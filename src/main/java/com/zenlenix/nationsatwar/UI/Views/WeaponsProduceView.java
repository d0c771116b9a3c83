/*
 * Builds a one-row horizontal strip of production boxes from CoreConstants.WEAPONS_PRODUCE during
 * construction, then loads their images in the background. Each box's image view is registered by
 * image URL in imageViews. A worker thread loads each URL, stores the drawable in drawables and
 * queues the URL in loadedURLs while holding the view's lock, then posts displayUI to a Handler.
 * displayImage, synchronized on the same lock, takes one queued URL per post and sets that
 * drawable as the matching view's background.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ImageLoader;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WeaponsProduceView extends LinearLayout {

	private int weaponIndex = 0;

	/**
	 * Created in a field initializer, so it binds to the Looper of the thread constructing the
	 * view, and displayUI runs on that thread.
	 */
	private final Handler imageHandler = new Handler();

	private volatile boolean stop = false;

	final Runnable displayUI = new Runnable() {
		public void run() {
			displayImage();
		}
	};

	private  HashMap<String, Drawable> drawables = new HashMap<String, Drawable>();
	/**
	 * Keyed by URL string, so weapons sharing an image URL keep only the last box's view, and
	 * earlier boxes with that URL never get the image.
	 */
	private  HashMap<String, ImageView> imageViews = new HashMap<String, ImageView>();
	/**
	 * FIFO of URLs whose drawables are ready. The worker adds to it and each displayUI post
	 * removes one entry.
	 */
	private List<String> loadedURLs = new ArrayList<String>();

	Thread imageThread;

	public WeaponsProduceView(Context context) throws Throwable {
		super(context);

		setOrientation(HORIZONTAL);

		// With a null list nothing is built and no image thread starts.
		if (CoreConstants.WEAPONS_PRODUCE != null) {
			List<WeaponInfo> weaponsList = CoreConstants.WEAPONS_PRODUCE;

			LinearLayout weaponsRow = new LinearLayout(context);

			for (int j = 0; j < weaponsList.size(); j++) {
				RelativeLayout weaponBox = createWeaponBox(context,
						weaponsList.get(j));
				LayoutParams param = new LayoutParams(Settings.dpToPx(93, context),
						Settings.dpToPx(162, context));
				param.setMargins(Settings.dpToPx(9, context), 0,
						Settings.dpToPx(9, context), 0);
				weaponsRow.addView(weaponBox, param);

			}

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			param.setMargins(10, 5, 0, 10);

			addView(weaponsRow, param);

			// Called after every box is created, so the worker sees the complete imageViews map.
			loadImages();
		}
	}

	private RelativeLayout createWeaponBox(Context context, WeaponInfo weapon)
			throws Throwable {

		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout weaponBox = (RelativeLayout) li.inflate(
				R.layout.weapon_produce_box_layout, null);

		ImageView imgProperty = (ImageView) weaponBox
				.findViewById(R.id.imgWeapon);
		// The "" + stores a null URL under the key "null".
		imageViews.put(""+weapon.getImageUrl(), imgProperty);
		
		TextView txtWeaponName = (TextView) weaponBox
				.findViewById(R.id.txtWeaponName);
		txtWeaponName.setText(weapon.getName());

		// The price shows only for weapons with upkeep, and the cast to long drops any fraction,
		// so 1500.75 shows as 1500.
		if (weapon.getUpkeepAmount() > 0) {
			LinearLayout priceInfoLayout = (LinearLayout) weaponBox
					.findViewById(R.id.priceInfoLayout);
			priceInfoLayout.setVisibility(View.VISIBLE);
			
			TextView txtWeaponPrice = (TextView) weaponBox
					.findViewById(R.id.txtWeaponPrice);
			txtWeaponPrice.setText((long) weapon.getBuyingAmount() + "");
		}

		TextView txtAttack = (TextView) weaponBox.findViewById(R.id.txtAttack);
		txtAttack.setText(weapon.getAttack() + "");

		TextView txtDefense = (TextView) weaponBox
				.findViewById(R.id.txtDefense);
		txtDefense.setText(weapon.getDefense() + "");

		Button btnAvilable = (Button) weaponBox.findViewById(R.id.btnAvilable);

		Button btnInProcess = (Button) weaponBox
				.findViewById(R.id.btnInProcess);

		Button btnCollect = (Button) weaponBox.findViewById(R.id.btnCollect);

		// Statuses 0, 1 and 2 each show exactly one of the available, in-process and collect
		// buttons. Any other value leaves the layout's default visibilities.
		if (weapon.getProduceWeaponStatus() == 0) {
			btnAvilable.setVisibility(View.VISIBLE);
			btnInProcess.setVisibility(View.GONE);
			btnCollect.setVisibility(View.GONE);
		} else if (weapon.getProduceWeaponStatus() == 1) {
			btnAvilable.setVisibility(View.GONE);
			btnInProcess.setVisibility(View.VISIBLE);
			btnCollect.setVisibility(View.GONE);
		} else if (weapon.getProduceWeaponStatus() == 2) {
			btnAvilable.setVisibility(View.GONE);
			btnInProcess.setVisibility(View.GONE);
			btnCollect.setVisibility(View.VISIBLE);
		}

		// placeholder entry (id -1) only shows a "get more items" message
		if (weapon.getId() == -1) {
			weaponBox.findViewById(R.id.AttackDefenceLayout).setVisibility(
					View.INVISIBLE);
			weaponBox.findViewById(R.id.weaponDetailLayout).setVisibility(
					View.INVISIBLE);
			TextView lockName = (TextView) weaponBox
					.findViewById(R.id.txtWeaponName);
			lockName.setText(context.getString(R.string.msg_get_more_items));

		}

		// The id is weapon id + 1000, so the id -1 placeholder gets 999, and the tag carries the
		// WeaponInfo to the click handler. The Context must implement OnClickListener or the cast
		// throws ClassCastException.
		weaponBox.setId((int) weapon.getId() + 1000);
		weaponBox.setTag(weapon);
		weaponBox.setOnClickListener((OnClickListener) context);

		return weaponBox;

	}
	
	private void loadImages() {
		
		
		imageThread = new Thread() {
			public void run() {
				// Reads imageViews without the lock. This holds because the map is filled before
				// the thread starts and nothing in this class changes it afterwards.
				Iterator<String> it = imageViews.keySet().iterator();
				while(it.hasNext()){
					String url = it.next();
					try {
						Drawable bitmap = ImageLoader.load(url);
						synchronized (WeaponsProduceView.this) {
							drawables.put(url, bitmap);
							loadedURLs.add(url);
						}
						// One post per loaded URL, so each post consumes exactly one queue entry.
						// A failed load is skipped and posts nothing.
						imageHandler.post(displayUI);
					} catch (Exception e) {
					}
				}
				
				
				
			}
		};

		imageThread.start();
	}
	
	private synchronized void displayImage() {
		String url = "";
		// An empty queue leaves url empty, and the method returns without drawing.
		if(loadedURLs.size() > 0){
			url = loadedURLs.get(0);
			loadedURLs.remove(0);
		}
		if(url == null || url.equals("")){
			return;
		}
		ImageView img = imageViews.get(url);
		Drawable d = drawables.get(url);
		if(d != null && img != null){
			try {

				// The drawable is set as the background, not as the image source.
				img.setBackgroundDrawable(d);
			} catch (Exception e) {
				Log.w(getClass().getSimpleName(), e.getMessage());
			}
			img.forceLayout();
			postInvalidate();
			refreshDrawableState();
			
		}
		

	}


}
