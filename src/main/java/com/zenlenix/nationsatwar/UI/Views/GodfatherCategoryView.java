/*
 * Builds the vertical column of offer-category buttons for the GodfatherNew screen, one for each
 * entry in the shared category map except category 5. Each button can carry a rotating discount
 * badge, and the button whose id matches the selected category is drawn bold with the selected
 * background. Outside tutorial mode, a click resets every category button, rebuilds the offers
 * list for that category and then highlights the clicked button. Both of these steps look views up
 * in the GodfatherNew activity, so the context must be that activity.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.GFOfferCategory;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.activities.GodfatherNew;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class GodfatherCategoryView extends LinearLayout{	
	/**
	 * A single animation instance is shared by every badge that is shown, so all badges rotate
	 * together.
	 */
	private RotateAnimation 		ranim;
	/**
	 * Although the names say DP, these fields hold pixel values already converted from dp in the
	 * constructor.
	 */
	private int              		buttonWidthInDP;
	private int              		buttonHeightInDP;
	private int              		discountWidthInDP;
	private int              		discountHeightInDP;
	private int              		totalWidthInDP;
	private int              		totalHeightInDP;
	Context                         context;
	
	public ArrayList<GFOfferCategory> categoryList;
	public GodfatherCategoryView(Context ctxt,int selectedCategoryId) throws ClassNotFoundException, Resources.NotFoundException{
		super(ctxt);
        context = ctxt;
		this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

		// The animation and all the sizes are prepared before ParentView runs, because
		// createItemLayout reads them for every item.
		ranim= (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.roatate);

		buttonWidthInDP = Settings.dpToPx(144, context);
		buttonHeightInDP = Settings.dpToPx(38, context);
		discountWidthInDP= Settings.dpToPx(40, context);
		discountHeightInDP=Settings.dpToPx(40, context);
		totalWidthInDP = Settings.dpToPx(161, context);
		totalHeightInDP= Settings.dpToPx(43, context);
		
		ParentView(context,selectedCategoryId) ;

    }
    
	@SuppressWarnings("rawtypes")
	private void ParentView(Context ctxt,int selectedCategoryId) throws ClassNotFoundException, Resources.NotFoundException
	{
		// A null map leaves the view empty; otherwise, buttons appear in whatever order the map
		// returns its entries.
		Map map = CoreConstants.GFOfferCategory;
		if(map==null) return;
		Iterator i = map.entrySet().iterator();			
		RelativeLayout currentItemLayout;
		LinearLayout.LayoutParams itemLayoutParam;
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			GFOfferCategory gFOfferCategory = (GFOfferCategory) entry.getValue();			
			// Category 5 never gets a button.
			if( gFOfferCategory.getCategoryID()==5){
				continue;
			}
			currentItemLayout = createItemLayout(ctxt, gFOfferCategory,selectedCategoryId);
			itemLayoutParam = new LinearLayout.LayoutParams(totalWidthInDP, totalHeightInDP);							
			this.addView(currentItemLayout, itemLayoutParam);

		}
	}
	
	private RelativeLayout createItemLayout(final Context context,
            final GFOfferCategory Item,int selectedCategoryId) throws ClassNotFoundException, Resources.NotFoundException {
        LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout box = (RelativeLayout) inflater.inflate(
        R.layout.godfather_category_layout, null);
        
        final Button btnCategory = (Button) box.findViewById(R.id.btnCategory);
        btnCategory.setText(""+Item.getDescription());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonWidthInDP,buttonHeightInDP );
        btnCategory.setLayoutParams(layoutParams);
        btnCategory.setTag(Item.getCategoryID());
        // The selected category starts bold with the selected background, and every other category
        // starts normal.
        if(Item.getCategoryID() == selectedCategoryId){
        	btnCategory.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.left_button_selected));
        	btnCategory.setTypeface(null, Typeface.BOLD);
        } else {
        	btnCategory.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_categories));        	
        	btnCategory.setTypeface(null, Typeface.NORMAL);
        }
        LinearLayout imgLinearLayout = (LinearLayout)box.findViewById(R.id.discountBatchLayout);      
        // The badge is 40dp square, pinned to the top-right corner of the item.
        RelativeLayout.LayoutParams imagelLayoutParams = new RelativeLayout.LayoutParams(discountWidthInDP,discountHeightInDP );
        imagelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT );
        imagelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imgLinearLayout.setLayoutParams(imagelLayoutParams);
        
        // The badge shows only when its message is enabled and is not "Nothing" in any letter
        // case; otherwise its whole layout is hidden.
        if(Item.isMessageEnable() && !Item.getMessage().equalsIgnoreCase("Nothing") ){
             TextView txtLeftOfferDiscount = (TextView) box.findViewById(R.id.txtCategoryDiscount);
            txtLeftOfferDiscount.setText(Item.getMessage());           
            ranim.setFillAfter(true);
            txtLeftOfferDiscount.setAnimation(ranim);
        } else {
        	imgLinearLayout.setVisibility(GONE);
        }
                
        final int categoryId= (int) Item.getCategoryID();
        
        final Context contextUI = this.context;
        // In tutorial mode the buttons get no listener, so the categories cannot be switched.
        if (!Constants.TUTORIAL_MODE) {
        	btnCategory.setOnClickListener(new OnClickListener() {
        		public void onClick(View view) {
        			try {
        				((GodfatherNew)contextUI).runOnUiThread(new Runnable() {
    						public void run() {
    							try {
    							    resetButtonBackground(contextUI);
    						        loadOffers(categoryId);
    						        btnCategory.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.left_button_selected));
    						        btnCategory.setTypeface(null, Typeface.BOLD);
    							} catch (Resources.NotFoundException e) {					
    							} catch (Exception e) {							
    							}
    						}
    					});			
        			} catch (Exception e) {
        			}
        		}
        	});
        }
        
        return box;
	}
	
	@SuppressWarnings("static-access")
	private void resetButtonBackground(Context contextUI){
		try{
			Button btnCategory;
			LinearLayout linearLayout;
			RelativeLayout relativeLayout;
			// Finds the category container in the activity and scans its first child's items, the
			// layout that holds this view's buttons, resetting every button to the normal look.
			LinearLayout catlist = (LinearLayout)((Activity)contextUI).findViewById(R.id.categoriesList);
			linearLayout = (LinearLayout)catlist.getChildAt(0);
			if(linearLayout!=null) {
				int countL = linearLayout.getChildCount();
				for(int j=0; j<countL; j++){
					relativeLayout = (RelativeLayout) linearLayout.getChildAt(j);						
					if(relativeLayout !=null)
					{
						btnCategory = (Button)relativeLayout.findViewById(R.id.btnCategory);
						btnCategory.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_categories));
						btnCategory.setTypeface(null, Typeface.NORMAL);
					}
				}
			}

		} catch (Exception e){}
	}
	
	  public void loadOffers(int categoryId) {
		  try{
			  // A new offers view is built for the category first; then the scroll area returns to
			  // the top and the old offers are removed before the new view is added at the
			  // offer-area width.
			  GodfatherOffersNewView godfaterOffersItem = new GodfatherOffersNewView(context,categoryId);
		       ((ScrollView)((GodfatherNew)context).
		                    findViewById(R.id.scrollViewOffer)).scrollTo(0, 0);
		       ((LinearLayout)((GodfatherNew)context).
		        		      findViewById(R.id.OffersList)).removeAllViews();
		       ((LinearLayout)((GodfatherNew)context).
		    		         findViewById(R.id.OffersList)).refreshDrawableState();
		       ((LinearLayout)((GodfatherNew)context).
		    	    		 findViewById(R.id.OffersList))
		       				 .addView(godfaterOffersItem,new LinearLayout.LayoutParams(Settings.getOfferAreaWidth(),LayoutParams.MATCH_PARENT));
		
	  		} catch (ClassNotFoundException  e){
		
	  		} catch (Resources.NotFoundException e) {}
	  }
 
}
