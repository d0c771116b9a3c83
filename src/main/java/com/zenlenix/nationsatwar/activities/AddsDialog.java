/*
 * Shows a full-screen ad for one of six games, picked at random, behind an Ok/Cancel pair whose
 * labels are randomly swapped. Pressing the button labelled Ok reveals a panel with a four-letter
 * random word. Typing that word back, case ignored, opens the chosen game's market URL and closes
 * the screen. The button labelled Cancel just closes it. adNo is set once during setup and read
 * again at download time, so the picture and the link always match. When the screen returns from a
 * pause, Settings.checkGameChoori may send the user to ReportErr instead.
 */
package com.zenlenix.nationsatwar.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;
import com.zenlenix.nationsatwar.UI.UIManager;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.Random;

public class AddsDialog extends RPGParentActivity implements View.OnClickListener {

	private String page = "";
	private boolean isPaused = false;
	/**
	 * 0 keeps the layout's labels in place and 1 swaps them; it is set once in onCreate.
	 */
	private int btnNo;
	private Random random;
	/**
	 * The word the user must retype; it stays null until openRandomWordDialog runs.
	 */
	private String randomWord;
	private String alphaNumeric="ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private int wordLength=4;
	private String gameUrl;
	private Button btnOk,btnCancel;
	/**
	 * Index 0 to 5 of the advertised game, shared by loadSetBackGroundAdds and
	 * openBrowserAndDonwnload.
	 */
	private int adNo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(UIManager.getUserInterface().getAddsDialog());
			// Must run after setContentView, because it looks up the ad image view in the loaded
			// layout.
			loadSetBackGroundAdds();
			// nextInt(2) yields 0 or 1. With 1, btnOk reads Cancel and btnCancel reads Ok, so the
			// user has to read the labels rather than tap a fixed position.
			btnNo=new Random().nextInt(2);
			btnOk=(Button) findViewById(R.id.btnOk);
			btnOk.setOnClickListener(this);
				
			btnCancel=(Button) findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(this);
			findViewById(R.id.btnCancel).setOnClickListener(this);
                if(btnNo==0)
                {
                	btnOk.setText("Ok");
                	btnCancel.setText("Cancel");
                }
                else
                {
                	btnOk.setText("Cancel");
                	btnCancel.setText("Ok");
                }
				
			
		} catch (Exception e) {
			// Any setup failure is logged and the dialog closes rather than showing a half-built
			// screen.
			Log.e(getString(R.string.tag_exception_oncreate),
					"ERROR IN AddsDialog: " + e.toString());
			finish();
		}
	}

	

	/**
	 * Click listener of the ad dialog buttons
	 */
	public void onClick(View v) {
		
		// The download button only gets this listener in openRandomWordDialog, so randomWord has
		// been generated whenever this branch runs.
		if(v.getId()==R.id.btnOkDownload)
		{
			EditText editRandomWord = (EditText) findViewById(R.id.editRandomWord);
	        if(randomWord.equalsIgnoreCase(editRandomWord.getText().toString()))
	        {
	        	openBrowserAndDonwnload();
	        }
	        else{
				AlertDialog.Builder b = null;
				b = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage("Please enter the correct word.")
						.setPositiveButton(getString(R.string.txt_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
				
				
				b.show();
			 }
		}
		else
		{
		// These three shared counters in Constants are reset to zero for either label, before the
		// choice is acted on.
		Constants.tadadedkamm = 0;
		Constants.tadadeasasajaat = 0;
		Constants.tadadedhathair = 0;
		Button btn=null;
		btn = (Button) findViewById(v.getId());
		  
	      // The action follows the button's current label rather than its id, because onCreate may
	      // have swapped the labels.
	      if(btn.getText()=="Ok")
	      {
	    		 runOnUiThread(new Runnable() { 
						public void run() 
						{
							openRandomWordDialog();
						}
	      			});
	      }
	      else if(btn.getText()=="Cancel")
	      {
	    	  finish();
	      }
		}
	    

	}

	private void openRandomWordDialog() {
		// Hides the ad panel, shows the word panel in the same layout and arms its download
		// button.
		findViewById(R.id.changeGangName_Layout).setVisibility(View.GONE);
        findViewById(R.id.RandomWordLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.btnOkDownload).setOnClickListener(this);
        
        random = new Random();
        randomWord=generateString(random, alphaNumeric, wordLength);
        TextView txtWord = (TextView) findViewById(R.id.txtWord);
        txtWord.setText(randomWord);
		
	}
	/**
	 * Builds a string of length characters, each drawn uniformly from characters. With the
	 * 26-letter set and length 4, draws of 0, 1, 2, 3 give ABCD. A length of 0 returns an empty
	 * string, and an empty character set makes nextInt throw.
	 */
	public static String generateString(Random rng, String characters, int length)
    {
        char[] text = new char[length];
        for (int i = 0; i < length; i++)
        {
            text[i] = characters.charAt(rng.nextInt(characters.length()));
        }
        return new String(text);
    }
	private void openBrowserAndDonwnload() {
		
		Intent i=null;
		
		// Maps adNo to the same game as the background chosen in loadSetBackGroundAdds. Values
		// outside 0 to 5 fall back to the street racing link.
		switch(adNo) 
		{
		   case 0 :
			    i = new Intent(Intent.ACTION_VIEW, Uri.parse(CoreConstants.VAMPIRE_MARKET_URL));
		        break;
		   case 1 :
			    i = new Intent(Intent.ACTION_VIEW, Uri.parse(CoreConstants.STREETRACING_MARKET_URL));
		        break;
		        
		   case 2 :
			    i = new Intent(Intent.ACTION_VIEW, Uri.parse(CoreConstants.GANGWARS_MARKET_URL));
		        break;       
		        
		   case 3 :
			    i = new Intent(Intent.ACTION_VIEW, Uri.parse(CoreConstants.SOCCER_MARKET_URL));
		        break;
		        
		   case 4 :
			    i = new Intent(Intent.ACTION_VIEW, Uri.parse(CoreConstants.MISSDROID_MARKET_URL));
		        break;
		        
		   case 5 :
			    i = new Intent(Intent.ACTION_VIEW, Uri.parse(CoreConstants.FAW_MARKET_URL));
		        break;        
		        
		   default : 
			    i = new Intent(Intent.ACTION_VIEW, Uri.parse(CoreConstants.STREETRACING_MARKET_URL));
		}

		startActivity(i);
		// The dialog finishes after launching the viewer, so returning from the viewer does not
		// show it again.
		finish();
	}

	private void loadSetBackGroundAdds() {
		try {
		       // nextInt(6) gives 0 to 5, one value per case below. The default branch shows the
		       // same image as case 1.
		       adNo=new Random().nextInt(6);
		
		
			switch(adNo) 
			{
			   case 0 :
			        ((ImageView) findViewById(R.id.editGangName)).setBackgroundResource(R.drawable.ads_vm);
			        break;
			   case 1 :
			        ((ImageView) findViewById(R.id.editGangName)).setBackgroundResource(R.drawable.ads_sr);
			        break;
			        
			   case 2 :
			        ((ImageView) findViewById(R.id.editGangName)).setBackgroundResource(R.drawable.ads_gw);
			        break;       
			        
			   case 3 :
			        ((ImageView) findViewById(R.id.editGangName)).setBackgroundResource(R.drawable.ads_sm);
			        break;
			        
			   case 4 :
			        ((ImageView) findViewById(R.id.editGangName)).setBackgroundResource(R.drawable.ads_md);
			    	break;
			        
			   case 5 :
			        ((ImageView) findViewById(R.id.editGangName)).setBackgroundResource(R.drawable.ads_faw);
			        break;        
			        
			   default : 
				        ((ImageView) findViewById(R.id.editGangName)).setBackgroundResource(R.drawable.ads_sr);
			}
		} 
		catch (Exception e) {
			
		}
		
	}
	/**
	 * This method Handles the functionality of Back key
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the dialog can only be left through its buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// Marks the pause so that onResume can tell a return from a first start.
		isPaused = true;
		super.onPause();
	}

	/**
	 * navigates to report problem screen
	 * 
	 * @param packageName
	 */
	private void reportErr(String packageName) {
		Intent reportErrIntent = new Intent(this, ReportErr.class);
		reportErrIntent.putExtra("packageName", packageName);

		startActivity(reportErrIntent);
		try {
			// If the screen that started this one is one of the three listed, it is closed too.
			// Any exception here is ignored, and this screen still finishes.
			String actName = this.getCallingActivity().getClassName();

			if (actName != null
					&& actName.equals(Constants.ACTIVITIES_PKG + ".Weapons")) {
				Constants.WEAPONS.finish();
			} else if (actName != null
					&& actName.equals(Constants.ACTIVITIES_PKG + ".Properties")) {
				Constants.PROPERTIES.finish();
			} else if (actName != null
					&& actName.equals(Constants.ACTIVITIES_PKG + ".Jobs")) {
				Constants.JOBS.finish();
			}

		} catch (Exception e) {
		}

		this.finish();
	}

	@Override
	public void onResume() {
		if (isPaused) {
			// When Activity comes backs this code executes
			String packageName = Settings.checkGameChoori(this);
			// A null or empty package name means there is nothing to report, and the dialog stays
			// open.
			if (packageName != null && !packageName.equals("")) {
				reportErr(packageName);

			}
			isPaused = false;
		}
		super.onResume();

	}

	@Override
	public void onDestroy() {
		// Releases the drawables held under the root layout, then requests a garbage collection.
		Settings.unbindDrawables(findViewById(R.id.Root_AddsDialog_Layout));
		System.gc();
		super.onDestroy();
	}
}
