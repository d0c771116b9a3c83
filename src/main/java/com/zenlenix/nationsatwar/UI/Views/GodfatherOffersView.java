/*
 * Lays out a vertical stack of rows of fixed-size offer cells, one per given GodfatherOffer. The
 * number of cells per row comes from the screen width left after a reserved 106 dp strip. All
 * cells are built in the constructor. Each cell is tapped through the hosting context, which must
 * be a View.OnClickListener. During the tutorial only offer 5 stays tappable, and it gets an
 * animated arrow.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.GodfatherOffer;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.List;

/***
 * The Class GodfatherOffersView shows the given offers in rows of cells.
 */
public class GodfatherOffersView extends LinearLayout {

	/***
	 * Instantiates a new GodfatherOffers view.
	 * 
	 * @param context
	 *            the context
	 * @param itemsList
	 *            the offers to show
	 * @throws Resources.NotFoundException 
	 * @throws ClassNotFoundException 
	 */
	public GodfatherOffersView(Context context,List<GodfatherOffer> itemsList) throws ClassNotFoundException, Resources.NotFoundException {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		ParentView(context,itemsList);
	}

	private void ParentView(Context context,List<GodfatherOffer> itemsList) throws ClassNotFoundException, Resources.NotFoundException {
		LinearLayout itemRow;
		
		//get no of items to display in row
		
		int rpSize=Settings.dpToPx(106, context);
		int itemSize=Settings.dpToPx(150, context);
	
		int remainingWidth=Settings.ScreenSize.WIDTH-rpSize;
		// For example, on an 800-pixel screen where dpToPx leaves values unchanged, 800 - 106 =
		// 694 and 694 / 150 = 4 cells per row. This must be at least 1, because the row counts
		// below divide by it.
		int itemPerRow=remainingWidth/itemSize;
		
		int index=0;
		int item;
		// Ten offers at 4 per row give 2 full rows here, then 10 % 4 = 2 cells in a last row.
		for (int row=0; row<itemsList.size()/itemPerRow; row++){
			itemRow = new LinearLayout(context);
			for (item=1; item<=itemPerRow; item++){
				RelativeLayout itemLayout = createItemLayout(context,itemsList.get(index));
				
				// Cells are 140 x 50 dp, narrower than the 150 dp used to count them, which leaves
				// slack in each row.
				LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
						Settings.dpToPx(140, context),
						Settings.dpToPx(50, context));
				
				itemRow.addView(itemLayout, itemLayoutParams);
				index++;
			}
			
			LinearLayout.LayoutParams itemsRowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, // width
					LinearLayout.LayoutParams.WRAP_CONTENT); // height
			// A 2-pixel top gap between rows; setMargins takes raw pixels, unlike the dp-converted
			// cell sizes.
			itemsRowParams.setMargins(0, 2, 0, 0);
			
			
			addView(itemRow,itemsRowParams);
		}	
		if (itemsList.size()%itemPerRow>0){
			itemRow = new LinearLayout(context);
			
			for (item=1; item<=itemsList.size()%itemPerRow; item++){
				RelativeLayout itemLayout = createItemLayout(context,itemsList.get(index));
				
				LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
						Settings.dpToPx(140, context),
						Settings.dpToPx(50, context));
				
				itemRow.addView(itemLayout, itemLayoutParams);
				index++;
			}
			LinearLayout.LayoutParams itemsRowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, // width
					LinearLayout.LayoutParams.WRAP_CONTENT); // height
			itemsRowParams.setMargins(0, 2, 0, 0);
			
			
			addView(itemRow,itemsRowParams);
		}	
	}
	
	/***
	 * Creates a item layout giving respect points as description
	 * 
	 * @param context
	 *            the context
	 * @param Item
	 *            the offer
	 * @return the relative layout
	 * @throws Resources.NotFoundException 
	 * @throws ClassNotFoundException 
	 */

	private RelativeLayout createItemLayout(final Context context,final GodfatherOffer Item) throws ClassNotFoundException, Resources.NotFoundException {
		RelativeLayout itemLayout = (RelativeLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.godfather_offer_cell, null);
		itemLayout.setTag(Item);
		// The context must implement View.OnClickListener or this cast throws; the offer stored in
		// the tag tells the listener which cell was tapped.
		itemLayout.setOnClickListener((OnClickListener) context);

		// RP Points text
		TextView txtCashPoints = (TextView) itemLayout
				.findViewById(R.id.txtPoints);
		txtCashPoints.setText(Item.getRespectPoints()
				+ "");		
		txtCashPoints.setTypeface(CoreConstants.Typefaces.BOLD);

		// label with Respect Point
		TextView lblCashPoints = (TextView) itemLayout
				.findViewById(R.id.lblPoints);
		lblCashPoints.setTypeface(CoreConstants.Typefaces.REGULAR);
		
			TextView txtItemName = (TextView) itemLayout
					.findViewById(R.id.txtMsg);
			txtItemName.setText(Item.getDescription()
					+ "");
			txtItemName.setTypeface(CoreConstants.Typefaces.BOLD);
			
			final ImageView animateImage = (ImageView) itemLayout
					.findViewById(R.id.ArrowGF);
			
			// tutorial arrow for offer 5
			animateImage.setVisibility(View.GONE);
			if(Item.getId()==5)
			{
				
				// Outside tutorial mode the arrow stays hidden and every cell stays tappable; in
				// tutorial mode offer 5 also sets Constants.godfather.
				if(Constants.TUTORIAL_MODE)
				{
					Animation animation =  AnimationUtils.loadAnimation(context, R.anim.shake_right_left) ;
					animation.setDuration(10000);
					animation.setRepeatCount(Animation.INFINITE) ;
					
					animateImage.setVisibility(View.VISIBLE);
					animateImage.setAlpha(Constants.ARROW_ALPHA);
					animateImage.startAnimation(animation);
					Constants.godfather=true;
				}
				else
				{
					animateImage.setVisibility(View.GONE);
				}
			}
			else
			{
				// During the tutorial, every cell except offer 5 loses its click listener.
				if(Constants.TUTORIAL_MODE)
				{
					itemLayout.setOnClickListener(null);
				}
			}
			


		return itemLayout;
	}
	}
