/*
 * Builds the properties screen from the shared CoreConstants.PROPERTIES list: an income, upkeep
 * and cash-flow panel, then a sub-heading and a grid of tiles for each property group. The
 * constructor first splits the list by type, then for each group calls setUpPropertiesViews, which
 * filters the group and lays tiles out in rows whose length depends on screen width, using
 * propertyIndex as the cursor into the filtered list. createPropertyView inflates one tile, fills
 * it and gives it ids and a tag for the context's click listener, while UrlImageLoader fetches its
 * image over a loading placeholder.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.PropertyInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;
import com.zenlenix.nationsatwar.preferences.UrlImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PropertiesView extends LinearLayout {

	/**
	 * Cursor into the filtered list of the section being built; it must be 0 before each
	 * setUpPropertiesViews call, which is why the constructor resets it per section.
	 */
	private int propertyIndex;
	private UrlImageLoader imageLoader;
	private final Handler imagePropetiesHandler = new Handler();
	private volatile boolean stop = false;
	private List<PropertyInfo> undeveloped;
	private List<PropertyInfo> developed;
	private List<PropertyInfo> factories;

	public PropertiesView(Context context) throws Resources.NotFoundException,
			ClassNotFoundException, Error {
		super(context);
		imageLoader = new UrlImageLoader(context.getApplicationContext());
		this.setOrientation(LinearLayout.VERTICAL);

		splitPropertiesByType();

		RelativeLayout userStats = createUserIncomeStats(context);
		LayoutParams userStatsParams = null;
		// Narrower stats panel (420 dp wide) when Settings.ScreenSize.WIDTH is below 380,
		// otherwise 458 dp; both are 53 dp tall.
		if (Settings.ScreenSize.WIDTH < 380) {
			userStatsParams = new LayoutParams(
					Settings.dpToPx(420, context),
					Settings.dpToPx(53, context));
		} else {
			userStatsParams = new LayoutParams(
					Settings.dpToPx(458, context),
					Settings.dpToPx(53, context));
		}

		userStatsParams.setMargins(0, 3, 0, 5);
		userStatsParams.gravity = Gravity.CENTER_HORIZONTAL;
		addView(userStats, userStatsParams);

		LinearLayout subHeading = null;
		LayoutParams subHeadingParams = null;

		propertyIndex = 0;

		// The factories section, header included, is added whenever the tutorial property is
		// complete, even with no factories; the other two sections appear only when their group is
		// non-empty.
		if (CoreConstants.GANG_INFO.isTutorialPropertyCompleted()) {
			subHeading = createSubHeading(context, "Factories Lots");
			subHeadingParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			addView(subHeading, subHeadingParams);
			setUpPropertiesViews(context, factories);
		}
		
		if (undeveloped.size() != 0) {
			subHeading = createSubHeading(context, "Undeveloped Lots");
			subHeadingParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			subHeadingParams.setMargins(0, 3, 0, 0);
			addView(subHeading, subHeadingParams);
			propertyIndex = 0;
			setUpPropertiesViews(context, undeveloped);

		}

		if (developed.size() != 0) {
			subHeading = createSubHeading(context, "Developed Places");
			subHeadingParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);

			subHeadingParams.setMargins(0, 3, 0, 0);
			addView(subHeading, subHeadingParams);
			propertyIndex = 0;
			setUpPropertiesViews(context, developed);
		}

	}

	/**
	 * Rebuilds the three groups from the shared list, keeping its order; a property of any other
	 * type lands in none of them.
	 */
	private void splitPropertiesByType() {

		undeveloped = new ArrayList<PropertyInfo>();
		developed = new ArrayList<PropertyInfo>();
		factories = new ArrayList<PropertyInfo>();

		for (int i = 0; i < CoreConstants.PROPERTIES.size(); i++) {
			if (CoreConstants.PROPERTIES.get(i).getType() == PropertyInfo.PropertyType.UNDEVELOPED) {
				undeveloped.add(CoreConstants.PROPERTIES.get(i));
			} else if (CoreConstants.PROPERTIES.get(i).getType() == PropertyInfo.PropertyType.DEVELOPED) {
				developed.add(CoreConstants.PROPERTIES.get(i));
			} else if (CoreConstants.PROPERTIES.get(i).getType() == PropertyInfo.PropertyType.FACTORIES) {
				factories.add(CoreConstants.PROPERTIES.get(i));
			}
		}

	}

	private LinearLayout createSubHeading(Context context, String subHeadingText) {
		LinearLayout subHeading = new LinearLayout(context);
		subHeading.setBackgroundResource(R.drawable.subheading_bg);
		subHeading.setGravity(Gravity.CENTER_VERTICAL);
		subHeading.setPadding(25, 0, 0, 0);
		TextView txtSubHeading = new TextView(context);
		txtSubHeading.setText(subHeadingText);
		txtSubHeading.setTypeface(CoreConstants.Typefaces.BOLD);
		txtSubHeading.setTextSize(13);
		txtSubHeading.setTextColor(Color.WHITE);
		subHeading.addView(txtSubHeading, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		return subHeading;
	}

	private void setUpPropertiesViews(Context context, List<PropertyInfo> propertyList)
			throws Resources.NotFoundException, ClassNotFoundException, Error {

		List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

		// keeping only active properties or ones the player already owns
		for (int i = 0; i < propertyList.size(); i++) {
			PropertyInfo pInfo = propertyList.get(i);
			if (pInfo.isActive() == true || pInfo.getCount() > 0) {
				properties.add(propertyList.get(i));
			}
		}

		// Each tile takes a 110 dp slot, so a row holds screen width divided by that, rounded
		// down. With a width of 1080 px and 330 px per slot, 3 tiles fit; 7 properties then give 2
		// full rows (indices 0–5) and a last row with 1. The width must fit at least one slot,
		// since 0 would make the divisions below throw ArithmeticException.
		int dpValue = Settings.dpToPx(110, context);

		int propertiesInEachRow = Settings.ScreenSize.WIDTH / dpValue;

		LinearLayout propertiesRow;
		// propertyIndex is not reset here, so it runs on through the full rows and into the
		// remainder row.
		for (int noOfRow = 0; noOfRow < properties.size()/ propertiesInEachRow; noOfRow++) {
			propertiesRow = new LinearLayout(context);
			for (int rowIndex = 0; rowIndex < propertiesInEachRow; rowIndex++) {
				LinearLayout propertyView = createPropertyView(context,
						properties.get(propertyIndex));
				LayoutParams propertyLayoutParams = new LayoutParams(
						Settings.dpToPx(93, context),
						Settings.dpToPx(162, context));
				propertyLayoutParams.setMargins(
						Settings.dpToPx(9, context), 0, Settings
								.dpToPx(9, context), 0);
				propertiesRow.addView(propertyView, propertyLayoutParams);

				propertyIndex++;
			}
			LayoutParams propertyRowParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			propertyRowParams.setMargins(10, 5, 0, 10);
			addView(propertiesRow, propertyRowParams);
		}

		// Leftover tiles that do not fill a row go into one shorter final row.
		if ((properties.size() % propertiesInEachRow) > 0) {

			propertiesRow = new LinearLayout(context);
			for (int rowIndex = 0; rowIndex < (properties.size() % propertiesInEachRow); rowIndex++) {

				LinearLayout propertyView = createPropertyView(context,
						properties.get(propertyIndex));
				LayoutParams propertyLayoutParams = new LayoutParams(
						Settings.dpToPx(93, context),
						Settings.dpToPx(162, context));
				propertyLayoutParams.setMargins(
						Settings.dpToPx(9, context), 0, Settings
								.dpToPx(9, context), 0);
				propertiesRow.addView(propertyView, propertyLayoutParams);

				propertyIndex++;
			}
			LayoutParams propertyRowParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			propertyRowParams.setMargins(10, 5, 0, 10);
			addView(propertiesRow, propertyRowParams);
		}

	}

	private LinearLayout createPropertyView(Context context, PropertyInfo property)
			throws Resources.NotFoundException, ClassNotFoundException, Error {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout propertyView;

		// Factory tiles use their own layout and show only image and name, with no price, income,
		// count or tutorial arrow.
		if (property.getType() == PropertyInfo.PropertyType.FACTORIES) {
			propertyView = (LinearLayout) inflater.inflate(
					R.layout.property_produce_weapon_layout, null);

			ImageView imgProperty = (ImageView) propertyView
					.findViewById(R.id.imgproperty);

			imgProperty.setBackgroundResource(R.drawable.loading_properties);
			displayImgeLazyLoading(property.getImageUrl(), imgProperty);

			TextView txtPropertyname = (TextView) propertyView
					.findViewById(R.id.txtPropertyName);
			txtPropertyname.setText(property.getName());

		} else {

			propertyView = (LinearLayout) inflater.inflate(
					R.layout.property_item_layout, null);

			if (property.isActive() == false) {
				propertyView.setBackgroundResource(R.drawable.weapons_bg_inactive);
			} else {
				propertyView.setBackgroundResource(R.drawable.weapons_bg);
			}

			// animating first property arrow, when more then one property is
			// available then animating property with lowest
			// buying amount
			if (CoreConstants.GANG_INFO.isTutorialPropertyCompleted() == false) {
				// The search covers the full PROPERTIES list, not the filtered group; the huge
				// start value lets the first match win, and strict < keeps the earlier property on
				// a tie.
				PropertyInfo animationProperty = null;
				PropertyInfo property1;
				double buyingAmount = 1000000000000000.0D;
				for (int index = 0; index < CoreConstants.PROPERTIES.size(); index++) {
					property1 = CoreConstants.PROPERTIES.get(index);

					if (property1.isActive()
							&& property1.getBuyingAmount() < buyingAmount
							&& property1.getType() == PropertyInfo.PropertyType.UNDEVELOPED) {
						buyingAmount = property1.getBuyingAmount();
						animationProperty = property1;
					}
				}

				// Reference comparison; it matches because the groups hold the same objects as
				// CoreConstants.PROPERTIES.
				if (animationProperty == property) {
					Animation shakeRightLeft = AnimationUtils.loadAnimation(
							context, R.anim.shake_right_left);
					// Overrides the duration to 10 seconds per cycle and repeats without end.
					shakeRightLeft.setDuration(10000);
					shakeRightLeft.setRepeatCount(Animation.INFINITE);
					ImageView animateImage = (ImageView) propertyView
							.findViewById(R.id.ArrowBuyProperty);
					animateImage.setVisibility(View.VISIBLE);
					animateImage.setAlpha(Constants.ARROW_ALPHA);
					animateImage.startAnimation(shakeRightLeft);
				}
			}

			ImageView imgProperty = (ImageView) propertyView
					.findViewById(R.id.imgproperty);

			imgProperty.setBackgroundResource(R.drawable.loading_properties);
			displayImgeLazyLoading(property.getImageUrl(), imgProperty);

			TextView txtPropertyname = (TextView) propertyView
					.findViewById(R.id.txtPropertyName);
			txtPropertyname.setText(property.getName());

			// set income text view
			TextView txtIncome = (TextView) propertyView
					.findViewById(R.id.txtIncome);
			// Every tile's income view gets the same id 742, while price and count ids come from
			// the property id: property 7 gives price id 1507 and count id 507.
			txtIncome.setId(742);
			String income = Methods.getFormattedCash(property.getIncome());
			txtIncome.setText(income.replace("$", ""));
			// set amount text view

			TextView txtAmount = (TextView) propertyView
					.findViewById(R.id.txtPropertyPrice);
			txtAmount.setId((int) (1500 + property.getId()));

			String buyingAmount = Methods.getFormattedCash(property.getBuyingAmount());
			txtAmount.setText(buyingAmount.replace("$", ""));

			// set count text view
			TextView txtCount = (TextView) propertyView
					.findViewById(R.id.txtCount);
			txtCount.setId((int) (500 + property.getId()));
			txtCount.setText(property.getCount() + "");
		}

		// All tiles share id 499 and carry the property id as a String tag, which lets a click be
		// matched to a property; the context must implement View.OnClickListener or this cast
		// throws ClassCastException.
		propertyView.setId(499);
		propertyView.setTag(property.getId() + "");
		propertyView
				.setOnClickListener((android.view.View.OnClickListener) context);

		return propertyView;
	}

	/**
	 * Any exception from the loader is swallowed, leaving the loading_properties placeholder that
	 * the caller set beforehand.
	 */
	private void displayImgeLazyLoading(final String url, final ImageView imgItem) {

		try {
			imageLoader.DisplayImage(url, imgItem);

		} catch (Exception exp) {

		}

	}

	/**
	 * Only raises the stop flag and asks for garbage collection; the property lists and views are
	 * left as they are.
	 */
	public void clearAllLists() {
		stop = true;
		System.gc();
	}

	/**
	 * Fills the stats panel from CoreConstants.GANG_INFO with fixed ids 731–733, cash flow being
	 * income minus upkeep: income 500 and upkeep 200 show 300, with any "$" stripped.
	 */
	private RelativeLayout createUserIncomeStats(Context context) throws ClassNotFoundException, Resources.NotFoundException, Error {
		RelativeLayout userStats = (RelativeLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.income_stats_layout, null);
		TextView txtTotalIncome = (TextView) userStats
				.findViewById(R.id.txtTotalIncome);
		txtTotalIncome.setId(731);
		txtTotalIncome.setText(Methods.getFormattedCash(CoreConstants.GANG_INFO
				.getIncome()).replace("$", ""));

		TextView txtCashFlow = (TextView) userStats
				.findViewById(R.id.txtCashFlow);
		txtCashFlow.setId(732);
		txtCashFlow.setText(Methods.getFormattedCash(
				CoreConstants.GANG_INFO.getIncome()
						- CoreConstants.GANG_INFO.getUpkeep()).replace("$", ""));
		
		TextView txtTotalUpkeep = (TextView) userStats
				.findViewById(R.id.txtTotalUpkeep);
		txtTotalUpkeep.setId(733);
		txtTotalUpkeep.setText(Methods.getFormattedCash(
				CoreConstants.GANG_INFO.getUpkeep()).replace("$", ""));
		return userStats;

	}
}
