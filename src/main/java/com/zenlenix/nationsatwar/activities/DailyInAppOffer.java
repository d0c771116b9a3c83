/*
 * Shows the first entry of CoreConstants.DAILYINAPPOFFERLIST: its respect points, old and new
 * prices, description and discount. The buy button stores that offer's id in Constants.inAppId and
 * closes the screen, and the close button just closes it. The screen does not start a purchase
 * itself.
 */
package com.zenlenix.nationsatwar.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.preferences.Constants;

public class DailyInAppOffer extends RPGParentActivity implements View.OnClickListener {

	@Override                   
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the layout or listeners fail, the exception is swallowed and the screen stays open
		// with whatever was set up.
		try{
			setContentView(UIManager.getUserInterface().getDailyOfferScreen());
			findViewById(R.id.btn_butpoints).setOnClickListener(this);
			findViewById(R.id.btnClose).setOnClickListener(this);
			getRespectPointsList();
		}catch(Exception e){
			
		}
	}
	
	@Override
	public void onClick(View view) {
		
		if(view.getId()==R.id.btn_butpoints){
			// The buy tap does nothing unless the list exists, is non-empty and its first offer
			// gives a non-zero number of respect points.
			if(CoreConstants.DAILYINAPPOFFERLIST != null && CoreConstants.DAILYINAPPOFFERLIST.size() != 0
					&& CoreConstants.DAILYINAPPOFFERLIST.get(0).getRespectPoints()!=0){
				
				// Only the offer id is recorded. It is left in the shared Constants field for
				// other code to act on after this screen finishes.
				Constants.inAppId = CoreConstants.DAILYINAPPOFFERLIST.get(0).getOfferId();
				finish();
			}
			
		}
		if(view.getId()==R.id.btnClose){
			
			finish();
		}
	}
	
	/**
	 * Shows the daily offer if the offer list has been loaded
	 */
	private void getRespectPointsList(){
		// With a null or empty list, the layout's default texts stay in place.
		if (CoreConstants.DAILYINAPPOFFERLIST != null ){
			if (CoreConstants.DAILYINAPPOFFERLIST.size() != 0){
				try {
					// If a view is missing or an offer field throws, filling stops part-way and
					// the error is ignored.
					updateUIWithResults();
				} catch (Exception e) {
				}
			}
		}

	}


	/**
	 * This method will fill the UI with the first daily in-app offer
	 */
	private void updateUIWithResults() {
		((TextView) findViewById(R.id.txt_rp)).setText(CoreConstants.DAILYINAPPOFFERLIST.get(0).getRespectPoints()+"");
		((TextView) findViewById(R.id.txt_oldprice)).setText("$"+CoreConstants.DAILYINAPPOFFERLIST.get(0).getOldpricefloat());
		((TextView) findViewById(R.id.txt_newprice)).setText("$"+CoreConstants.DAILYINAPPOFFERLIST.get(0).getNewpricefloat());
		((TextView) findViewById(R.id.txt_disc)).setText(CoreConstants.DAILYINAPPOFFERLIST.get(0).getDescription());
		((TextView) findViewById(R.id.txt_discount)).setText(CoreConstants.DAILYINAPPOFFERLIST.get(0).getDiscount()+" %");

	}
}
