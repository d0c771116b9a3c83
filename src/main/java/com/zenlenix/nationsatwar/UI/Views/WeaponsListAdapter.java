/*
 * Renders a list whose rows each hold a horizontal strip of weapon boxes, and recycles both the
 * row view and the boxes inside it. getView hides every existing box in the row. Then, for each
 * weapon in the row, it reuses the child at the same index or inflates and appends a new one.
 * createOrupdateWeaponBox fills a box from one WeaponInfo and stores the weapon id in the box tag,
 * so a later reuse can find the count view it renamed. Images load through one UrlImageLoader
 * shared by all rows, and box clicks go to the Context, which must implement View.OnClickListener.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.bo.WeaponsRowInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;
import com.zenlenix.nationsatwar.preferences.UrlImageLoader;

import java.util.List;

public class WeaponsListAdapter extends ArrayAdapter<WeaponsRowInfo> {

	private LayoutInflater infalInflater;
	private int resource;
	private Context context;
	private int categoryId;

	private UrlImageLoader imageLoader;

	public WeaponsListAdapter(Context context, int resourceId,
			List<WeaponsRowInfo> objects, int categoryId) {
		super(context, resourceId, objects);

		this.resource = resourceId;
		this.infalInflater = LayoutInflater.from(context);
		this.context = context;
		imageLoader = new UrlImageLoader(context.getApplicationContext());
		// Stored one higher than given. A caller passing 0 makes createOrupdateWeaponBox see
		// category 1, where the tutorial check runs, and passing 3 gives category 4, which hides
		// the price area.
		this.categoryId = categoryId + 1;

	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		WeaponsRowInfo weaponsRowInfo = getItem(position);

		LinearLayout view;
		if (convertView == null) {
			view = (LinearLayout) this.infalInflater.inflate(resource, null);
		} else {
			view = (LinearLayout) convertView;
		}

		LinearLayout weaponsRowLayout = (LinearLayout) view
				.findViewById(R.id.weaponsRowLayout);

		// Every box left from the row's previous use is hidden first, and only the boxes reused
		// below become visible again. A recycled row with 5 boxes showing 3 weapons keeps the last
		// 2 hidden.
		setAllBoxInvisible(weaponsRowLayout);

		List<WeaponInfo> weaponsInfoList = weaponsRowInfo.getWeaponsList();

		// Box j always pairs with weapon j. A missing child at index j means the row never held
		// that many boxes, so the new box is appended, which puts it at index j.
		for (int j = 0; j < weaponsInfoList.size(); j++) {
			LinearLayout weaponBox = (LinearLayout) weaponsRowLayout
					.getChildAt(j);
			boolean create = false;
			if (weaponBox == null) {
				create = true;
			}
			try {
				weaponBox = createOrupdateWeaponBox(weaponBox, context,
						weaponsInfoList.get(j), categoryId, create);
				if (create == true) {
					// New boxes get a fixed size of 93x162 dp with a 10 dp left margin. Reused
					// boxes keep the params they were added with.
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Settings.dpToPx(93,
							context), Settings.dpToPx(162, context));
					param.setMargins(Settings.dpToPx(10, context), 0,
							Settings.dpToPx(0, context), 0);
					weaponsRowLayout.addView(weaponBox, param);
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// These margins are raw pixels, unlike the dp-converted box margins.
		param.setMargins(10, 10, 0, 0);
		weaponsRowLayout.setLayoutParams(param);

		Log.e("weaponsRowLayout.getChildCount()",
				"weaponsRowLayout.getChildCount()="
						+ weaponsRowLayout.getChildCount());
		Log.e("weaponsInfoList.size()",
				"weaponsInfoList.size() =" + weaponsInfoList.size());
		return view;
	}

	/**
	 * Every visible property is reset on each call, because a reused box still shows the previous
	 * weapon. The method ends by setting the box id to category + 1000 and the tag to the weapon
	 * id as a string, which the next reuse of this box reads.
	 */
	private LinearLayout createOrupdateWeaponBox(LinearLayout weaponBox,
			Context context, WeaponInfo weapon, int category, boolean create)
			throws ClassNotFoundException, Resources.NotFoundException,
			NullPointerException {

		if (create == true) {
			weaponBox = (LinearLayout) infalInflater.inflate(
					R.layout.weapon_box_layout, null);
		}
		if (weapon.isActive()) {
			weaponBox.setBackgroundResource(R.drawable.weapons_bg);
		} else {
			weaponBox.setBackgroundResource(R.drawable.weapons_bg_inactive);
		}
		weaponBox.setVisibility(View.VISIBLE);
		// Animations and the arrow left from an earlier weapon are cleared, so only the tutorial
		// target below shows them.
		weaponBox.clearAnimation();
		ImageView arrowImage = (ImageView) weaponBox.findViewById(R.id.ArrowBuyWeapon);
		arrowImage.clearAnimation();
		arrowImage.setVisibility(View.GONE);

		if (Constants.TUTORIAL_MODE && Constants.weapon_tutorial == false) {
			if (category == 1) {
				List<WeaponInfo> weaponsFullList = CoreConstants.WEAPONS
						.get("weapons");

				// cheapest active weapon without upkeep gets the tutorial arrow
				double minPrice = 1000000000;
				WeaponInfo tutorialWeapon = null;
				// Scans the whole "weapons" list, not just this row, so at most one weapon is
				// chosen. With strict <, the first of equally cheap weapons wins: active
				// zero-upkeep prices 500, 200, 200 select the second entry. If none qualifies,
				// tutorialWeapon stays null and no box is marked.
				for (int i = 0; i < weaponsFullList.size(); i++) {
					if (weaponsFullList.get(i).isActive()
							&& weaponsFullList.get(i).getBuyingAmount() < minPrice
							&& weaponsFullList.get(i).getUpkeepAmount() == 0) {
						minPrice = weaponsFullList.get(i).getBuyingAmount();
						tutorialWeapon = weaponsFullList.get(i);
					}
				}
				// This is a reference comparison, so the box is marked only when weapon is the
				// same object held in the full list.
				if (tutorialWeapon == weapon) {
					Animation shake = AnimationUtils.loadAnimation(context,
							R.anim.shake_right_left);
					shake.setDuration(10000);
					shake.setRepeatCount(Animation.INFINITE);

					ImageView animateImage = (ImageView) weaponBox
							.findViewById(R.id.ArrowBuyWeapon);
					animateImage.setVisibility(View.VISIBLE);
					animateImage.setAlpha(Constants.ARROW_ALPHA);
					animateImage.startAnimation(shake);
					
					Animation anim = AnimationUtils.loadAnimation(context, R.anim.scapupdown);
					weaponBox.startAnimation(anim);					
				}

			}
			Constants.weapon = true;
		}

		// INVISIBLE hides the price area but keeps its space in the box.
		if (category == 4) {
			LinearLayout priceInfoLayout = (LinearLayout) weaponBox.findViewById(R.id.priceInfoLayout);
			priceInfoLayout.setVisibility(View.INVISIBLE);
		}
		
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

		// The first call saves the layout's original text size (in px) in the tag, and every call
		// restores it. Without this, a reused box would keep the 9 sp size set by the locked
		// branch below.
		if (txtWeaponPrice.getTag() == null) {
			txtWeaponPrice.setTag(txtWeaponPrice.getTextSize());
		}
		txtWeaponPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) txtWeaponPrice.getTag());
		txtWeaponPrice.setVisibility(View.VISIBLE);
		txtDollarSign.setVisibility(View.VISIBLE);

		// Order of precedence: a level lock shows "Required Level N", else an RP requirement shows
		// "N RP", else a positive price shows the formatted amount minus its first character, else
		// both price and sign are hidden.
		if (weapon.getRequiredLevel() > CoreConstants.GANG_INFO.getLevel()) {
			txtDollarSign.setVisibility(View.GONE);
			txtWeaponPrice.setText("Required Level " + weapon.getRequiredLevel());
			txtWeaponPrice.setTextSize(9);
		}  else if (weapon.getRequiredRP() > 0) {
			txtWeaponPrice.setText(weapon.getRequiredRP() + " RP");
			txtDollarSign.setVisibility(View.GONE);
		} else if (weapon.getBuyingAmount() > 0) {
			txtWeaponPrice.setText(buyingAmount.substring(1) + "");
		} else {
			txtWeaponPrice.setVisibility(View.GONE);
			txtDollarSign.setVisibility(View.GONE);
		}

		ImageView imgWeapon = (ImageView) weaponBox
				.findViewById(R.id.imgWeapon);
		
		ImageView imgWeaponlock = (ImageView) weaponBox.findViewById(R.id.imgWeaponlock);
		
		// Locked weapons show the lock image and become unclickable. Unlocked ones get their image
		// loaded and the Context as click listener, and setting that listener makes a previously
		// locked reused box clickable again.
		if(weapon.getRequiredLevel() > CoreConstants.GANG_INFO.getLevel()){
			imgWeapon.setVisibility(View.INVISIBLE);
			imgWeaponlock.setVisibility(View.VISIBLE);
			weaponBox.setClickable(false);
		}else{
			imgWeapon.setVisibility(View.VISIBLE);
			imgWeaponlock.setVisibility(View.INVISIBLE);
			setImageviewBackgroudNull(imgWeapon);
			// The "" + turns a null URL into the string "null".
			displayImgeLazyLoading("" + weapon.getImageUrl(), imgWeapon);
			weaponBox.setOnClickListener((View.OnClickListener) context);
		}
		

		try {
			// The count view's id is replaced by weapon id + 1050, so R.id.txtCount no longer
			// finds it after the first fill. For example, a box that last held weapon 7 has tag
			// "7", its count view is found at id 1057, and that view is renamed to the new
			// weapon's id + 1050. A non-numeric tag throws NumberFormatException, which is
			// ignored.
			if (create == true) {

				TextView txtNumber = (TextView) weaponBox
						.findViewById(R.id.txtCount);
				txtNumber.setText(weapon.getCount() + "");
				txtNumber.setId((int) weapon.getId() + 1050);
			}else{
				// count view id was derived from the previous weapon id stored in the tag
				int preWeaponid = Integer.parseInt(weaponBox.getTag()+"");
				TextView txtNumber = (TextView) weaponBox
						.findViewById(preWeaponid + 1050);
				if(txtNumber == null){
					// With no view at that id, the count keeps the old weapon's number.
					Log.e("null", "null");
				}else{
					txtNumber.setText(weapon.getCount() + "");
					txtNumber.setId((int) weapon.getId() + 1050);
				}
			}

		} catch (NumberFormatException e) {
		}

		TextView txtDefence = (TextView) weaponBox
				.findViewById(R.id.txtDefense);

		TextView txtattack = (TextView) weaponBox.findViewById(R.id.txtAttack);

		TextView txtPowerUpMessage = (TextView) weaponBox
				.findViewById(R.id.txtPowerUpMessage);
		
		// Consumable attackers show their description as a power-up line in place of attack and
		// defense. For example, "PLUS 5 Attack Strength" becomes "+5 ".
		if (weapon.getType() == CoreConstants.WeaponType.CONSUMABLE_ATTACKER) {
			String strPowerUps = weapon.getDescription().replace("PLUS ", "+");
			strPowerUps = strPowerUps.replace("Attack Strength", "");
			txtPowerUpMessage.setText(strPowerUps);
			

			LinearLayout weaponDefenceLayout = (LinearLayout) weaponBox
					.findViewById(R.id.weaponDefenceLayout);

			weaponDefenceLayout.setVisibility(View.GONE);
			LinearLayout weaponAttackLayout = (LinearLayout) weaponBox
					.findViewById(R.id.weaponAttackLayout);
			weaponAttackLayout.setVisibility(View.GONE);

			LinearLayout weaponPowerUpMessageLayout = (LinearLayout) weaponBox
					.findViewById(R.id.weaponPowerUpMessageLayout);
			weaponPowerUpMessageLayout.setVisibility(View.VISIBLE);

		} else {

			txtDefence.setText(weapon.getDefense() + "");

			txtattack.setText(weapon.getAttack() + "");

		}
		// Every box in one category gets the same id, so the id tells the category and only the
		// tag tells the weapon.
		weaponBox.setId(category + 1000);
		weaponBox.setTag("" + weapon.getId());
		return weaponBox;
	}

	@SuppressLint("NewApi")
	private void setImageviewBackgroudNull(ImageView imageView) {
		// setBackground exists from API 16, and older versions use setBackgroundDrawable. Any
		// Exception or Error is swallowed.
		try {
			if (Build.VERSION.SDK_INT >= 16) {
				imageView.setBackground(null);
			} else {
				imageView.setBackgroundDrawable(null);
			}
		} catch (Exception e) {
		} catch (Error e) {
		}
	}

	private void setAllBoxInvisible(LinearLayout weaponsRowLayout) {
		if (weaponsRowLayout != null) {
			for (int i = 0; i < weaponsRowLayout.getChildCount(); i++) {
				// GONE makes the hidden boxes take no width in the row.
				weaponsRowLayout.getChildAt(i).setVisibility(View.GONE);
			}
		}

	}

	private void displayImgeLazyLoading(String url, ImageView imgWeapon) {
		try {
			// Loader failures are swallowed and leave the ImageView unchanged.
			imageLoader.DisplayImage(url, imgWeapon);

		} catch (Exception e) {
		}

	}

}
