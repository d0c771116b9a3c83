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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bl.ImageLoader;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Shows the gang's items, grouped by category in rows of boxes.
 * 
 */
public class WeaponsView extends LinearLayout {

	/**
	 * Shared cursor into the list passed to addCategory, so it must be reset to 0 before each
	 * category is added; every box built advances it by one.
	 */
	private int weaponIndex = 0;

	/**
	 * Created with the constructing thread's looper, so displayUI runs on that thread rather than
	 * on the loader thread.
	 */
	private final Handler imageHandler = new Handler();

	private volatile boolean stop = false;

	final Runnable displayUI = new Runnable() {

		@Override
		public void run() {
			displayImage();
		}
	};

	private HashMap<String, Drawable> drawables = new HashMap<String, Drawable>();
	private HashMap<String, ImageView> imageViews = new HashMap<String, ImageView>();
	private List<String> loadedURLs = new ArrayList<String>();

	/**
	 * Constructor with the passed parameter.
	 * 
	 * @param context
	 *            parameter to pass the current context to the super class.
	 * @throws ClassNotFoundException
	 * @throws NotFoundException
	 */
	public WeaponsView(Context context) throws Resources.NotFoundException,
			ClassNotFoundException {
		super(context);
		List<WeaponInfo> weaponsList;
		setOrientation(LinearLayout.VERTICAL);
		// check if WEAPONS map is not null.
		if (CoreConstants.WEAPONS != null) {

			// check if list of weapons is available
			if (CoreConstants.WEAPONS.get("weapons").size() > 0) {

				// display gang weapons and units list
				weaponIndex = 0;
				weaponsList = shownItems(
						CoreConstants.WEAPONS.get("weapons"), false);
				if (weaponsList != null && weaponsList.size() > 0) {
					addCategory(context, weaponsList, "Weapons & Units", 1);
				}
			}

			// displaying remaining item type categories only in case tutorail
			// mode is not being played.
			if (!Constants.TUTORIAL_MODE) {

				// check if list of armor is available
				if (CoreConstants.WEAPONS.get("armor").size() > 0) {

					// display gang armor
					weaponIndex = 0;
					weaponsList = shownItems(
							CoreConstants.WEAPONS.get("armor"), false);
					if (weaponsList != null && weaponsList.size() > 0) {
						addCategory(context, weaponsList, "Armor", 2);
					}
				}

				// check if list of vehicles is available
				if (CoreConstants.WEAPONS.get("vehicles").size() > 0) {

					// display gang's vehicles items
					weaponIndex = 0;
					weaponsList = shownItems(
							CoreConstants.WEAPONS.get("vehicles"), false);
					if (weaponsList != null && weaponsList.size() > 0) {
						addCategory(context, weaponsList,
								"Structures & Vehicles", 3);
					}
				}

				// check if list of mercenaries is available
				if (CoreConstants.WEAPONS.get("mecrenaries").size() > 0) {
					// display gang's mercenaries items whose count > 0
					weaponIndex = 0;
					weaponsList = shownItems(
							CoreConstants.WEAPONS.get("mecrenaries"), true);
					if (weaponsList != null && weaponsList.size() > 0) {
						addCategory(
								context,
								weaponsList,
								context.getString(R.string.heading_mercenaries),
								17);
					}
				}

				// check if list of Attacker Power Up items is available
				if (CoreConstants.WEAPONS.get("consumableAttackers").size() > 0) {

					// display items whose count > 0
					weaponIndex = 0;
					weaponsList = shownItems(
							CoreConstants.WEAPONS.get("consumableAttackers"),
							true);
					if (weaponsList != null && weaponsList.size() > 0) {
						addCategory(
								context,
								weaponsList,
								context.getString(R.string.heading_attacker_power_ups),
								11);
					}
				}

				// check if list of black market items is available
				if (CoreConstants.WEAPONS.get("BlackMarketWeapons").size() > 0) {

					// display items whose count > 0
					weaponIndex = 0;
					weaponsList = shownItems(
							CoreConstants.WEAPONS
									.get("BlackMarketWeapons"), true);
					if (weaponsList != null && weaponsList.size() > 0) {
						addCategory(
								context,
								weaponsList,
								context.getString(R.string.heading_black_market),
								13);
					}
				}

				// special items section is locked in tutorial mode.
				if (!Constants.TUTORIAL_MODE
						&& CoreConstants.WEAPONS
								.get("special") != null
						&& CoreConstants.WEAPONS
								.get("special").size() > 0) {

					// display special items whose count > 0
					weaponIndex = 0;
					weaponsList = shownItems(
							CoreConstants.WEAPONS.get("special"), true);
					if (weaponsList != null && weaponsList.size() > 0) {
						addCategory(context, weaponsList, "Special Items", 4);
					}
				}
			}

			// load all weapons images.
			loadImages();
		}
	}

	/**
	 * Remove item from list whose count is 0.
	 * 
	 * @param weaponsFullList
	 *            Weapons full list including all possible objects.
	 * @param ownedOnly
	 *            Flag to determine if method should return only weapons whose
	 *            count is bigger than 0.
	 * @return Filtered list
	 */
	public List<WeaponInfo> shownItems(
			List<WeaponInfo> weaponsFullList, boolean ownedOnly) {

		List<WeaponInfo> weaponsList = new ArrayList<WeaponInfo>();
		for (int index = 0; index < weaponsFullList.size(); index++) {
			WeaponInfo weapon = weaponsFullList.get(index);

			// When ownedOnly is true, only owned items are kept. When it is false, items that
			// are active or owned are kept. An empty input gives an empty list.
			if (ownedOnly) {
				if (weapon.getCount() > 0) {
					weaponsList.add(weaponsFullList.get(index));
				}
			} else {
				if (weapon.isActive() || (weapon.getCount() > 0)) {
					weaponsList.add(weaponsFullList.get(index));
				}
			}
		}
		return weaponsList;
	}

	/**
	 * Add a weapons area, divided to styled horizontal rows.
	 * 
	 * @param context
	 *            Context passed from super class.
	 * @param weaponsList
	 *            List of weapons, to be presented in this section.
	 * @param subHeadingTitle
	 *            Title for the weapons section.
	 * @param categoryId
	 *            Category ID of the type of weapons.
	 * @throws NotFoundException
	 * @throws ClassNotFoundException
	 */
	private void addCategory(Context context, List<WeaponInfo> weaponsList,
			String subHeadingTitle, int categoryId) throws Resources.NotFoundException,
			ClassNotFoundException {

		// creating the subheading of the weapons section.
		LinearLayout subHeading = new LinearLayout(context);
		subHeading.setBackgroundResource(R.drawable.subheading_bg);
		subHeading.setGravity(Gravity.CENTER_VERTICAL);
		subHeading.setPadding(25, 0, 0, 0);

		TextView txtSubHeading = new TextView(context);
		txtSubHeading.setText(subHeadingTitle);
		txtSubHeading.setTypeface(CoreConstants.Typefaces.BOLD);
		txtSubHeading.setTextSize(13f);
		txtSubHeading.setTextColor(Color.WHITE);

		subHeading
				.addView(txtSubHeading, new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams subHeadingParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		subHeadingParams.setMargins(0, 0, 0, 5);
		this.addView(subHeading, subHeadingParams);

		// calculating the number of weapons in every row. (Depending on
		// resolution)
		int dpValue = Settings.dpToPx(110, context);
		// Boxes per row come from the screen width over the per-box size. For example, a width of
		// 480 and a dpValue of 110 give 4 per row.
		int weaponsInEachRow = Settings.ScreenSize.WIDTH / dpValue;

		LinearLayout weaponsRow;
		// Integer division gives the full rows. For example, 4 boxes per row and 10 items give 2
		// full rows here and a last row of 2 below, which uses up all 10 indexes.
		for (int noOfRow = 0; noOfRow < weaponsList.size() / weaponsInEachRow; noOfRow++) {

			// row initialization.
			weaponsRow = new LinearLayout(context);

			for (int rowIndex = 0; rowIndex < weaponsInEachRow; rowIndex++) {

				// box creation and adding.
				LinearLayout weaponBox = createWeaponBox(context,
						weaponsList.get(weaponIndex), categoryId);
				LinearLayout.LayoutParams weaponBoxParams = new LinearLayout.LayoutParams(
						Settings.dpToPx(93, context), Settings.dpToPx(162,
								context));

				weaponBoxParams.setMargins(Settings.dpToPx(9, context), 0,
						Settings.dpToPx(9, context), 0);
				weaponsRow.addView(weaponBox, weaponBoxParams);

				// increase weapons count.
				weaponIndex++;
			}
			// complete row (contains number of weapons boxes).
			LinearLayout.LayoutParams weaponsRowParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			weaponsRowParams.setMargins(10, 5, 0, 10);
			this.addView(weaponsRow, weaponsRowParams);
		}

		// extra row (size < weaponsInEachRow).
		if (weaponsList.size() % weaponsInEachRow > 0) {

			// row initialization.
			weaponsRow = new LinearLayout(context);

			for (int noOfBoxes = 0; noOfBoxes < weaponsList.size()
					% weaponsInEachRow; noOfBoxes++) {

				// box styling.
				LinearLayout weaponBox = createWeaponBox(context,
						weaponsList.get(weaponIndex), categoryId);
				LinearLayout.LayoutParams weaponBoxParams = new LinearLayout.LayoutParams(
						Settings.dpToPx(93, context), Settings.dpToPx(162,
								context));

				weaponBoxParams.setMargins(Settings.dpToPx(9, context), 0,
						Settings.dpToPx(9, context), 0);
				weaponsRow.addView(weaponBox, weaponBoxParams);

				// increase weapons counter.
				weaponIndex++;
			}
			LinearLayout.LayoutParams weaponsRowParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			weaponsRowParams.setMargins(10, 5, 0, 10);
			this.addView(weaponsRow, weaponsRowParams);
		}
	}

	/**
	 * Create and styling the weapon box.
	 * 
	 * @param context
	 *            Context passed from super class.
	 * @param weapon
	 *            Weapon item, to extract weapon information from.
	 * @param categoryId
	 *            Category ID of the type of weapons.
	 * @return The linear layout presenting the box, filled with weapon data.
	 * @throws NotFoundException
	 * @throws ClassNotFoundException
	 */
	private LinearLayout createWeaponBox(Context context, WeaponInfo weapon,
			int categoryId) throws Resources.NotFoundException, ClassNotFoundException {

		// box initialization.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout weaponBox = (LinearLayout) inflater.inflate(
				R.layout.weapon_box_layout, null);

		// tutorial mode condition
		if (Constants.TUTORIAL_MODE) {
			if (categoryId == 1) {
				// the arrow points at the cheapest active weapon without upkeep
				List<WeaponInfo> weaponsFullList = CoreConstants.WEAPONS.get("weapons");
				WeaponInfo tutorialWeapon = null;
				// Only items cheaper than this starting bound can get the arrow. The strict
				// less-than keeps the first of several equally cheap items.
				double min = 1000000000;
				for (int i = 0; i < weaponsFullList.size(); i++) {
					if (weaponsFullList.get(i).isActive()
							&& weaponsFullList.get(i).getBuyingAmount() < min
							&& weaponsFullList.get(i).getUpkeepAmount() == 0) {
						min = weaponsFullList.get(i).getBuyingAmount();
						tutorialWeapon = weaponsFullList.get(i);
					}
				}
				// Reference comparison works because the filter method adds the same WeaponInfo
				// objects from the full list without copying them.
				if (tutorialWeapon == weapon) {
					Animation animation = AnimationUtils.loadAnimation(context,
							R.anim.shake_right_left);
					animation.setDuration(10000);
					animation.setRepeatCount(Animation.INFINITE);
					final ImageView animateImage = (ImageView) weaponBox
							.findViewById(R.id.ArrowBuyWeapon);
					animateImage.setVisibility(View.VISIBLE);

					animateImage.setAlpha(Constants.ARROW_ALPHA);
					animateImage.startAnimation(animation);
				}
			}
			// Set for every box built while the tutorial runs, in any category.
			Constants.weapon = true;
		}

		// Special items show no price.
		if (categoryId == 4)//for special items
		{
			LinearLayout layout=(LinearLayout) weaponBox.findViewById(R.id.priceInfoLayout);
			layout.setVisibility(View.INVISIBLE);
		}
		// checking if weapon active
		if (!weapon.isActive())
			weaponBox.setBackgroundResource(R.drawable.weapons_bg_inactive);

		else
			weaponBox.setBackgroundResource(R.drawable.weapons_bg);

		weaponBox.setOrientation(LinearLayout.VERTICAL);

		TextView txtWeaponName = (TextView) weaponBox
				.findViewById(R.id.txtWeaponName);
		txtWeaponName.setText(weapon.getName());

		TextView txtWeaponPrice = (TextView) weaponBox
				.findViewById(R.id.txtWeaponPrice);
		TextView txtDollarSign = (TextView) weaponBox
				.findViewById(R.id.dollarSign);

		String buyingAmount = Methods.getFormattedCash(weapon
				.getBuyingAmount());

		// checking if weapon can be locked
		if (weapon.getRequiredLevel() > CoreConstants.GANG_INFO.getLevel()) {
			txtDollarSign.setVisibility(View.GONE);
			txtWeaponPrice
					.setText("Required Level " + weapon.getRequiredLevel());
			txtWeaponPrice.setTextSize(9f);
		}
		// else setting the value according to kinds (Rp or Cash)
		else {
			txtDollarSign.setVisibility(View.VISIBLE);

			if (weapon.getRequiredRP() > 0) {
				txtWeaponPrice
						.setText(weapon.getRequiredRP() + " RP");
				txtDollarSign.setVisibility(View.GONE);
			} else if (weapon.getBuyingAmount() > 0) {
				txtWeaponPrice.setText("" + buyingAmount.substring(1));
			} else {
				txtWeaponPrice.setVisibility(View.GONE);
				txtDollarSign.setVisibility(View.GONE);
			}
		}

		// setting up image view of the item
		ImageView imgWeapon = (ImageView) weaponBox
				.findViewById(R.id.imgWeapon);

		// setting up image view lock in case of minimum level requirement
		if (weapon.getRequiredLevel() > CoreConstants.GANG_INFO.getLevel()) {

			imgWeapon
					.setBackgroundResource(R.drawable.weapon_lock);
			weaponBox.setClickable(false);
		} else {
			// add image to thread loader; a view already registered under the same URL is kept in
			// the new view's tag so it gets the image too.
			imgWeapon.setTag(imageViews.put("" + weapon.getImageUrl(), imgWeapon));

			// implementing OnClick event.
			weaponBox.setOnClickListener((OnClickListener) context);
		}

		// displaying and id addition of the amount.
		TextView txtNumber = (TextView) weaponBox.findViewById(R.id.txtCount);
		txtNumber.setText(weapon.getCount() + "");
		// Gives each count label a distinct id from the weapon id offset by 1050, so it can be
		// found again by weapon.
		txtNumber.setId(((int) weapon.getId()) + 1050);

		TextView txtDefence = (TextView) weaponBox
				.findViewById(R.id.txtDefense);
		txtDefence.setText(weapon.getDefense() + "");

		TextView txtattack = (TextView) weaponBox.findViewById(R.id.txtAttack);
		txtattack.setText(weapon.getAttack() + "");

		TextView txtPowerUpMessage = (TextView) weaponBox
				.findViewById(R.id.txtPowerUpMessage);
		// Type 10 items show their description with "PLUS " turned into "+" in place of the attack
		// and defence rows.
		if (weapon.getType() == CoreConstants.WeaponType.CONSUMABLE_ATTACKER) {
			String strPowerUps = weapon.getDescription().replace("PLUS ", "+");
			txtPowerUpMessage.setText(strPowerUps);
			((LinearLayout) weaponBox.findViewById(R.id.weaponDefenceLayout))
					.setVisibility(View.GONE);
			((LinearLayout) weaponBox.findViewById(R.id.weaponAttackLayout))
					.setVisibility(View.GONE);
			((LinearLayout) weaponBox
					.findViewById(R.id.weaponPowerUpMessageLayout))
					.setVisibility(View.VISIBLE);
		} else {
			txtDefence.setText(weapon.getDefense() + "");
			txtattack.setText(weapon.getAttack() + "");
		}

		// add weapon item id.
		weaponBox.setId(categoryId + 1000);
		weaponBox.setTag(weapon.getId() + "");
		return weaponBox;
	}

	private void loadImages() {

		// Loads images off the UI thread in the key order of imageViews. The stop flag is checked
		// before each URL, so after clearAllLists at most the current load finishes.
		final List<String> urls = new ArrayList<String>(imageViews.keySet());
		Thread t = new Thread() {
			Drawable d;

			@Override
			public void run() {
				Iterator<String> iterator = urls.iterator();

				while (iterator.hasNext() && !stop) {
					String url = iterator.next();

					try {
						d = ImageLoader.load(url);
						synchronized (WeaponsView.this) {
							drawables.put(url, d);
							loadedURLs.add(url);
						}
						// One post per loaded image matches displayImage taking one URL per run,
						// so each loaded image is applied exactly once.
						imageHandler.post(displayUI);
					} catch (Exception e) {
						// A failed URL is logged and skipped, and the loop goes on to the next
						// one.
						Log.w(getClass().getSimpleName(), String.valueOf(e.getMessage()));
					}
				}
			}
		};

		t.start();
	}

	public synchronized void clearAllLists() {

		// Ends the loader loop and drops the image references held by this view.
		stop = true;
		loadedURLs.clear();
		imageViews.clear();
		drawables.clear();
		System.gc();
	}

	/**
	 * Takes the oldest loaded URL and sets its drawable on the view registered for it. It returns
	 * early when nothing is queued.
	 */
	private synchronized void displayImage() {

		String url = "";

		if (loadedURLs.size() > 0) {
			url = loadedURLs.get(0);
			loadedURLs.remove(0);
		}

		if (url == null || url.equals(""))
			return;

		ImageView img = imageViews.get(url);
		Drawable d = drawables.get(url);

		// Either map may be empty after clearAllLists, and then nothing is drawn.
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
