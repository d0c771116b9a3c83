/*
 * Builds a vertical list of shout-out messages, with one inflated row per entry and an optional
 * "more" button underneath. Each row's controls depend on the sender id: a positive id is a player
 * message with message, hit-list and block actions, 0 is a system message whose button opens a
 * link or a game screen, and -1 is a link-only message. Most clicks go to the hosting Context,
 * which must implement View.OnClickListener; it tells the buttons apart by the fixed ids set here
 * and reads row data from their tags. openScreen converts a screen name into an activity launch or
 * an activity result.
 */
package com.zenlenix.nationsatwar.UI.Views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melviren.roleplayinggame.bo.ShoutOutInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.activities.Bank;
import com.zenlenix.nationsatwar.activities.Doctor;
import com.zenlenix.nationsatwar.activities.Fight;
import com.zenlenix.nationsatwar.activities.GodfatherNew;
import com.zenlenix.nationsatwar.activities.Hitlist;
import com.zenlenix.nationsatwar.activities.InAppProducts;
import com.zenlenix.nationsatwar.activities.Invitations;
import com.zenlenix.nationsatwar.activities.Jobs;
import com.zenlenix.nationsatwar.activities.LeaderBoard;
import com.zenlenix.nationsatwar.activities.MyGang;
import com.zenlenix.nationsatwar.activities.MyWall;
import com.zenlenix.nationsatwar.activities.News;
import com.zenlenix.nationsatwar.activities.Options;
import com.zenlenix.nationsatwar.activities.Properties;
import com.zenlenix.nationsatwar.activities.Recruit;
import com.zenlenix.nationsatwar.activities.UpgradeSP;
import com.zenlenix.nationsatwar.activities.Weapons;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.List;

public class ShoutOutView extends LinearLayout
{
	/**
	 * Adds one row for each message in list order; an empty list produces no rows. The Resources
	 * and ClassNotFound exceptions declared here come up from createMessageRow.
	 */
	public ShoutOutView(Context context, List<ShoutOutInfo> messageList)
			throws Resources.NotFoundException, ClassNotFoundException
	{
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		for (int i = 0; i < messageList.size(); ++i)
		{
			RelativeLayout messageRow = createMessageRow(context,
					messageList.get(i), i);
			LinearLayout.LayoutParams messageRowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Rows get 5 dp on the sides and 10 dp above, and no bottom margin, so the gap between
			// rows comes only from each row's top margin.
			messageRowParams.setMargins(Settings.dpToPx(5, context),Settings.dpToPx(10, context), Settings.dpToPx(5, context),Settings.dpToPx(0, context));
			addView(messageRow, messageRowParams);
		}
		
		// The global flag decides whether the more button appears; its click goes to the context
		// listener, which recognises it by id 2003.
		if (CoreConstants.HAS_MORE_SHOUTOUTS) 
		{
			LinearLayout morePannel = new LinearLayout(context);
			Button btnMore = new Button(context);

			btnMore.setBackgroundResource(R.drawable.more_button);
			btnMore.setId(2003);
			btnMore.setOnClickListener((OnClickListener) context);
			LinearLayout.LayoutParams btnMoreParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			btnMoreParams.setMargins(0, 2, 0, 8);
			morePannel.addView(btnMore, btnMoreParams);
			LinearLayout.LayoutParams morePannelParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			addView(morePannel, morePannelParams);
		}
	}

	/**
	 * Inflates one row and styles its time, sender and text. It then configures the buttons
	 * according to the sender id; a negative id other than -1 leaves the row's buttons as the
	 * layout defines them.
	 */
	private RelativeLayout createMessageRow(final Context context,
			ShoutOutInfo message, int row) throws Resources.NotFoundException,
			ClassNotFoundException
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout messageRow = (RelativeLayout) inflater.inflate(
				R.layout.shoutout_row, null);
		
		ImageView flag = (ImageView) messageRow.findViewById(R.id.FlagImageView); 
		Settings.setFlageBackground(flag, message.getArmyId());
		flag.setId(800);

		TextView txtTime = (TextView) messageRow.findViewById(R.id.txtTime);
		txtTime.setTextSize(11f);
		txtTime.setTextColor(Color.WHITE);
		txtTime.setGravity(Gravity.TOP);
		txtTime.setMaxLines(1);
		txtTime.setText(message.getTime());

		TextView txtTitle = (TextView) messageRow.findViewById(R.id.txtTitle);
		txtTitle.setTextSize(13f);
		txtTitle.setTypeface(CoreConstants.Typefaces.BOLD);
		txtTitle.setTextColor(Color.rgb(0xE1, 0xC1, 0x1E));
		txtTitle.setText(message.getSenderName());
		txtTitle.setMaxLines(1);
		txtTitle.setEllipsize(TextUtils.TruncateAt.END);
		txtTitle.setPadding(0, 0, 5, 0);

		TextView txtDetail = (TextView) messageRow.findViewById(R.id.txtDetail);
		txtDetail.setTextSize(13f);
		txtDetail.setTextColor(Color.WHITE);

		String mesg = message.getDetail();
		// getDetail must not be null, because trim would throw and the whole view would fail to
		// build.
		mesg = mesg.trim();

		txtDetail.setText(mesg);

		// Player messages hide the link button and expose three actions to the context listener.
		if (message.getSenderId() > 0) {

			Button btnURL = (Button) messageRow.findViewById(R.id.btnURL);
			btnURL.setVisibility(View.GONE);
			Button btnMessage = (Button) messageRow.findViewById(R.id.btnMessage);
			// Every player row reuses these same fixed ids, so the listener can only tell the rows
			// apart by the tags: the sender id for message and block, and the whole ShoutOutInfo
			// for hit list.
			btnMessage.setId(6060);
			btnMessage.setTag(message.getSenderId());
			btnMessage.setOnClickListener((OnClickListener) context);

			Button btnAddToHitList = (Button) messageRow.findViewById(R.id.btnAddToHitList);
			btnAddToHitList.setId(1950);
			btnAddToHitList.setTag(message);
			btnAddToHitList.setOnClickListener((OnClickListener) context);

			Button btnBlockUser = (Button) messageRow.findViewById(R.id.btnBlockUser);
			btnBlockUser.setId(4040);
			btnBlockUser.setTag(message.getSenderId());
			btnBlockUser.setOnClickListener((OnClickListener) context);

			// no actions on the player's own shout-outs
			if (message.getSenderId() == CoreConstants.GANG_INFO.getId()) {
				btnMessage.setVisibility(View.GONE);
				btnAddToHitList.setVisibility(View.GONE);
				btnBlockUser.setVisibility(View.GONE);
			}
		} else if (message.getSenderId() == 0) {
			Button btnURL = (Button) messageRow.findViewById(R.id.btnURL);

			if (message.getURL().toString() != null
					&& !message.getURL().toString().equals("")){
				// The player's friend code and the game name are appended as query parameters, so
				// a URL U becomes U?id=<friend code>&gamename=naw, and the phone's browser or
				// another app opens it.
				final String url = message.getURL().toString()+"?id="+CoreConstants.GANG_INFO.getFriendCode()+"&gamename=naw";
				
				btnURL.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						context.startActivity(i);
					}
				});
			}else if(message.getRedirectScreen() != null && !message.getRedirectScreen().equals("")) {
				final String screen = message.getRedirectScreen();
				btnURL.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						openScreen(context, screen);
					}
				});
			}
			
			((Button) messageRow.findViewById(R.id.btnMessage)).setVisibility(View.GONE);
			((Button) messageRow.findViewById(R.id.btnAddToHitList)).setVisibility(View.GONE);
			((Button) messageRow.findViewById(R.id.btnBlockUser)).setVisibility(View.GONE);
			
			flag.setVisibility(View.GONE);
			txtTime.setVisibility(View.GONE);
		} 
		else if (message.getSenderId() == -1) 
		{
			// A -1 message changes only when it has a URL; otherwise the row keeps its default
			// buttons.
			if (message.getURL() != null && !message.getURL().toString().equals("")) 
			{
				
				((Button) messageRow.findViewById(R.id.btnMessage)).setVisibility(View.GONE);
				((Button) messageRow.findViewById(R.id.btnAddToHitList)).setVisibility(View.GONE);
				((Button) messageRow.findViewById(R.id.btnBlockUser)).setVisibility(View.GONE);
	
				flag.setVisibility(View.GONE);
				txtTime.setVisibility(View.GONE);
				
				Button btnURL = (Button) messageRow.findViewById(R.id.btnURL);
				btnURL.setVisibility(View.VISIBLE);
				// The fixed id 6080 marks a link-only click for the context listener, and the tag
				// carries the URL itself.
				btnURL.setId(6080);
				btnURL.setTag(message.getURL());
				btnURL.setOnClickListener((OnClickListener) context);
				
			}
		}
		 
		
		return messageRow;
	}
	
	/**
	 * Chooses an action by comparing the exact, case-sensitive screen name. Most names start the
	 * activity of the same name; "Challenge" and unknown names start nothing. ClearJobsList is
	 * called first, before any branch, whatever the name is.
	 */
	public void openScreen(Context context, String screen)
	{
    	Settings.ClearJobsList();
    	if(screen.equals("Jobs"))
    	{
    		context.startActivity(new Intent(context, Jobs.class));
    		
    	}
    	else if(screen.equals("Weapons"))
    	{
    		context.startActivity(new Intent(context, Weapons.class));
    	}
    	else if(screen.equals("MyGang"))
    	{
    		context.startActivity(new Intent(context, MyGang.class));
    	}
    	else if(screen.equals("Doctor"))
    	{
    		context.startActivity(new Intent(context,Doctor.class));
    	}
    	else if(screen.equals("Properties"))
    	{
    		context.startActivity(new Intent(context, Properties.class));
    	}
    	else if(screen.equals("Fight"))
    	{
    		context.startActivity(new Intent(context, Fight.class));
    	}
    	else if(screen.equals("Bank"))
    	{
    		context.startActivity(new Intent(context, Bank.class));
    	}   		
    	else if(screen.equals("GodfatherNew"))
    	{
    		context.startActivity(new Intent(context, GodfatherNew.class));
    	}   		
    	else if(screen.equals("Hitlist"))
    	{
    		context.startActivity(new Intent(context, Hitlist.class));
    	}   		
    	else if(screen.equals("News"))
    	{
    		context.startActivity(new Intent(context, News.class));
    	}   		
    	else if(screen.equals("Invitations"))
    	{
    		context.startActivity(new Intent(context, Invitations.class));
    	}
    	else if(screen.equals("Recruit"))
    	{
    		context.startActivity(new Intent(context,Recruit.class));
    	}
    	else if(screen.equals("Options"))
    	{
    		context.startActivity(new Intent(context, Options.class));
    	}
    	else if(screen.equals("UpgradeSP"))
    	{
    		context.startActivity(new Intent(context, UpgradeSP.class));
    	}
    	else if(screen.equals("LeaderBoard"))
    	{
    		context.startActivity(new Intent(context, LeaderBoard.class));
    	}
    	else if(screen.equals("MyWall"))
    	{
    		context.startActivity(new Intent(context, MyWall.class));
    	}
    	else if(screen.equals("Challenge"))
    	{
    		// nothing to open for challenges
    	}

    	else if(screen.equals("InAppProducts")) 
    	{
        	Intent i = new Intent(context, InAppProducts.class);
        	// The extra tells the products screen that the shout-out list opened it.
        	i.putExtra("inAppFrom", "ShoutOut");
        	context.startActivity(i);
    	}
    	else if(screen.equals("BonusEventDialog") || screen.equals("GlobalEventDialog"))
    	{
    		// event dialogs are opened by the calling activity from the result
    		try
    		{
    			// These names open no activity; instead the host activity finishes with RESULT_OK
    			// and the name in the "screen" extra. If context is not an Activity, the cast
    			// throws and the catch ignores it, so nothing happens.
    			Intent resultIntent = new Intent();
            	resultIntent.putExtra("screen", ""+screen);
            	((Activity)context).setResult(Activity.RESULT_OK, resultIntent);
            	((Activity)context).finish();
    		}
    		catch(Exception exp)
    		{
    			
    		}
    		
    	}
    	
    	
    }
	
	
	}
