/*
 * Renders a vertical feed of NewsInfo items, choosing a row builder for each item by its news
 * type. Items with a positive type go through createFightNewsRow, which adds action buttons whose
 * visibility depends on that type. All other items get a plain title-and-detail row from
 * createNewsRow. Both builders inflate the same R.layout.news_row, and buttons report clicks to
 * the passed Context, which must implement OnClickListener and tells buttons apart by their fixed
 * ids and tags.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.NewsInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.List;

public class NewsView extends LinearLayout {

	public NewsView(Context _context, List<NewsInfo> _list)throws Resources.NotFoundException,
			ClassNotFoundException {
		super(_context);

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		int news_type;		
		// Items keep list order; each row gets 5 px margins at the sides and top, with none below.
		for (int x = 0; x<_list.size(); x++) {
			
			// Type 0 or negative falls through to the plain row, so only positive types can show
			// action buttons.
			if(_list.get(x).getNewstype()>0){			
												
				news_type=_list.get(x).getNewstype();
					
				RelativeLayout newsRow = createFightNewsRow(_context,_list.get(x), x ,news_type);
				LinearLayout.LayoutParams newsRowParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
	
				newsRowParams.setMargins(5, 5, 5, 0);
	
				addView(newsRow, newsRowParams);	
			}
			else{
		
			RelativeLayout shoutsRow = createNewsRow(_context,_list.get(x), x);
			LinearLayout.LayoutParams shoutRowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
	
			shoutRowParams.setMargins(5, 5, 5, 0);
	
			addView(shoutsRow, shoutRowParams);
			}
		}

	}
		
	/**
	 * Sets only title and detail text; any buttons in news_row keep the visibility the layout
	 * gives them.
	 */
	private RelativeLayout createNewsRow(Context _context, NewsInfo _news ,int _index)
			throws Resources.NotFoundException, ClassNotFoundException {
		
		RelativeLayout newsRow;		
		LayoutInflater inflater = (LayoutInflater) _context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		newsRow = (RelativeLayout)inflater.inflate(R.layout.news_row, null);	

		
		// News TITLE
		TextView txtTitle = (TextView) newsRow.findViewById(R.id.txtTitle);
		txtTitle.setText(_news.getTitle());	
		txtTitle.setTypeface(CoreConstants.Typefaces.BOLD);
		txtTitle.setTextSize(14);
		txtTitle.setTextColor(Color.WHITE);

		// LATEST newsS DETAIL
		TextView txtDetail = (TextView) newsRow.findViewById(R.id.txtDetail);
		txtDetail.setText(_news.getDetail());
		txtDetail.setTypeface(CoreConstants.Typefaces.REGULAR);
		txtDetail.setTextSize(12);
		txtDetail.setTextColor(Color.WHITE);
		txtDetail.setPadding(0, 0, 0, 5);
		return newsRow;
	}


/**
 * Each button is made visible only for certain types and is otherwise left as the inflated layout
 * has it. The suicide attack button is the exception and is hidden explicitly. For example, type 3
 * shows watchlist, fight back and target; type 6 shows watchlist and target; type 10 shows only
 * shout out.
 */
private RelativeLayout createFightNewsRow(Context _context, NewsInfo _news ,int _index, int newstype){

	RelativeLayout newsRow;		
	LayoutInflater inflater = (LayoutInflater) _context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	newsRow = (RelativeLayout)inflater.inflate(R.layout.news_row, null);	
		
	// Watchlist button
	Button btnAddToWL = (Button) newsRow.findViewById(R.id.btnAddToWL);
	btnAddToWL.refreshDrawableState();
	btnAddToWL.setId(8080);	
	// Most buttons carry the whole NewsInfo as their tag so the handler can read any field; the
	// shout out button carries just the id as a Long.
	btnAddToWL.setTag(_news);
	btnAddToWL.setBackgroundResource(R.drawable.button_watchlist_news);
	btnAddToWL.setOnClickListener((OnClickListener) _context);
	
	if(newstype==3 || newstype==6 || newstype==8 || newstype==15 || newstype==18){
		btnAddToWL.setVisibility(Button.VISIBLE);
	}
		
	// News TITLE
	TextView txtTitle = (TextView) newsRow.findViewById(R.id.txtTitle);
	txtTitle.setText(_news.getTitle());	
	txtTitle.setTypeface(CoreConstants.Typefaces.BOLD);
	txtTitle.setTextSize(13);
	txtTitle.setTextColor(Color.WHITE);

	// LATEST newsS DETAIL
	TextView txtDetail = (TextView) newsRow.findViewById(R.id.txtDetail);
	txtDetail.setText(_news.getDetail());
	txtDetail.setTypeface(CoreConstants.Typefaces.REGULAR);
	txtDetail.setTextSize(12);
	txtDetail.setTextColor(Color.WHITE);
	txtDetail.setPadding(0, 0, 0, 5);

	// YOU GOT FIGHT button
	Button btnFightBack = (Button) newsRow.findViewById(R.id.btnFightBack);
	btnFightBack.setId(2020);
	btnFightBack.setTag(_news);
	//To check screen resolution
	if(Settings.ScreenSize.WIDTH <= 380){
		btnFightBack.setLayoutParams(new LinearLayout.LayoutParams(46, 23));
	}
	btnFightBack.setOnClickListener((OnClickListener) _context);
	
	if (newstype == 3 || newstype == 8) {
		btnFightBack.setVisibility(Button.VISIBLE);
	}

	// Target Button
	Button btnHitList = (Button) newsRow.findViewById(R.id.btnHitList);
	btnHitList.setId(3030);
	btnHitList.setTag(_news);
	//To check screen resolution
	if(Settings.ScreenSize.WIDTH <= 380){
		btnHitList.setLayoutParams(new LinearLayout.LayoutParams(46, 23));
	}
	// The label is set in code, overriding whatever text the layout holds.
	btnHitList.setText("Target");
	btnHitList.setOnClickListener((OnClickListener) _context);
	if (newstype == 3 || newstype == 6 || newstype == 8) {
		btnHitList.setVisibility(Button.VISIBLE);
	}
	
	// Suicide Attack Button
	Button btnGuerrillaAttackBack = (Button) newsRow.findViewById(R.id.btnSuicideAttack);
	btnGuerrillaAttackBack.setId(2040);
	btnGuerrillaAttackBack.setTag(_news);
	btnGuerrillaAttackBack.setOnClickListener((OnClickListener) _context);
	// Needs both the global SUICIDE_ACTIVE above zero and type 18. Type 18 without that flag hides
	// this button even though the watchlist button still shows.
	if (CoreConstants.SUICIDE_ACTIVE > 0 && newstype == 18) {
		btnGuerrillaAttackBack.setVisibility(Button.VISIBLE);
	} else {
		btnGuerrillaAttackBack.setVisibility(Button.GONE);
	}	
		
	// VIEW button Click
	Button btnView = (Button) newsRow.findViewById(R.id.btnView);
	btnView.setId(5050);
	btnView.setTag(_news);
	btnView.setOnClickListener((OnClickListener) _context);
	if(newstype==7){
		btnView.setVisibility(Button.VISIBLE);
	}
	
	// PUNCH button Click
	Button btnPunch = (Button) newsRow.findViewById(R.id.btnPunch);
	btnPunch.setId(4040);
	btnPunch.setTag(_news);
	btnPunch.setOnClickListener((OnClickListener) _context);
	if(newstype==4){
		btnPunch.setVisibility(Button.VISIBLE);
	}
	
	// Shoutout button Click
	Button btnShoutOut = (Button) newsRow.findViewById(R.id.btnShoutout);
	btnShoutOut.setId(7070);
	btnShoutOut.setTag(Long.valueOf(_news.getId()));
	btnShoutOut.setOnClickListener((OnClickListener) _context);
	if(newstype==10){
		btnShoutOut.setVisibility(Button.VISIBLE);
	}	

	return newsRow;
	}
}
