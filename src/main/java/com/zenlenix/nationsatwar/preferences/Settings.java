/*
 * Gathers game-wide mutable settings as public static fields, plus static helpers for layout,
 * flags, dialogs, analytics and game rules. getScreenResolution caches the display size in
 * SCREEN_RESOLUTION and writes it into ScreenSize. getCategoryAreaWidth, getOfferAreaWidth and
 * setTextSizes then read ScreenSize, so until that call they work from the 480 by 480 defaults.
 * mercSuggest and showMerc together decide whether to suggest a mercenary, keeping their state in
 * Constants.FIGHT_COUNT and Constants.MERC_SHOW across calls. Most helpers catch and drop
 * exceptions, so a failure yields a default return value instead of propagating.
 */
package com.zenlenix.nationsatwar.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gameanalytics.android.GameAnalytics;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.zenlenix.nationsatwar.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings {

				    // Unique Application Identifier
				    public static final int APPLICATION_ID = 1;
				
				    // Application Type
				    public static final int APPLICATION_TYPE = 5000;
				
				    public static final int APPLICATION_VERSION = 1;
				
				    public static final int APPLICATION_BUILT = 47;
				
						public static final String SETTINGS_FILE = "md_userdata";
						public final static String FACTORY_FILE = "FactoryTools";
						public static int ADS_LEVEL = CoreConstants.Ads.NONE;
						public static boolean SOUNDS_ENABLED = true;
						public static boolean MAP_ENABLED = true;
						public static boolean GAME_WAKE_ENABLED = true;
						public static boolean IS_GPS_ENABLED = true;
						public static boolean LIKE_DIALOG_SHOW = true;
						public static boolean RATEUS_ENABLED = true;
						public static boolean FIRST_VISIT = true;
						public static boolean FIRST_VISIT_GF = true;
						public static String PASSWORD_ENABLED = "";
						public static String DISABLE_NOTIFICATION = "";
						public static String EMAIL_ENABLED = "";
    				
    public static int INTRODUCTION_COUNTER = 5;
    public static boolean HEALTH_TUTORIAL_DONE = false;
    public static boolean IS_GANG_VISITED= false ;
    public static boolean TRAINING_ATTACK_DON = false ;
    public static boolean TRAINING_DEFENSE_DON = false ;
    
 /**
  * Display size in pixels, overwritten by the first successful getScreenResolution call; until
  * then both values stay 480.
  */
 public static class ScreenSize{
    	 public static int WIDTH = 480 ;
    	 public static int HEIGHT = 480 ;
     }   
    /**
     * Lazily built cache; null means getScreenResolution has not yet succeeded.
     */
    public static LinearLayout.LayoutParams SCREEN_RESOLUTION = null;
    
    public static String dilf = "Tnfo"+"UJ"+"3dIqd"+"7z"; 
	public static String maing = "6m"+"U"+"3Z"+"KPVlT";
	public static String mem = "bMAVuoExQ1XFzH+"+"99z"+"3u";
	public static String letn = "x"+"M"+"n";
	public static String checko = "f1Nx"+"B"+"ux"+"i";
	public static String pleasek = "llB8hv/Ie8J"+"Pe"+"39"+"jsF+c2Dim";
	public static  String appp = "eKmC"+"5"+"y";
	public static  String ifq = "9"+"3e"+"3Z";
	public static String startr = "Ku"+"NP";
	public static String ends = "Jr"+"oL";
	public static  String javah = "L"+"9Z"+"V"+"8"+"Quv";
	public static  String readmei = "pZ"+"lN"+"oeG"+"Cu"+"s";
	public static String seej = "Tl"+"DOd8"+"JvzasG"+"1y";
    
		/**
		 * Splits the width with getOfferAreaWidth, 40/60 at widths up to 320 and 30/70 above,
		 * using truncating integer math; width 320 gives 128 here and width 480 gives 144.
		 */
		public static int getCategoryAreaWidth(){
			return ScreenSize.WIDTH <= 320 ?  (ScreenSize.WIDTH * 40)/100 :  (ScreenSize.WIDTH * 30)/100;
		}

		/**
		 * Complement of getCategoryAreaWidth; width 480 gives 336, and for widths not divisible by
		 * 100 the two truncated parts can sum to one pixel less, e.g. 481 gives 144 plus 336.
		 */
		public static int getOfferAreaWidth(){
			return ScreenSize.WIDTH <= 320 ?  (ScreenSize.WIDTH * 60)/100 :  (ScreenSize.WIDTH * 70)/100;
		}
		
		public  static void  setFlurryTrackingDemographics( Context c ){
		}
		
		public static void logEvent(String eventID){
		}
		
		public static void logEvent(String eventID, HashMap<String, String> params){
		}
		
		/**
		 * Copies each entry as a string property; a JSONException ends the loop and returns
		 * whatever was added so far, while a null map throws NullPointerException, which is not
		 * caught.
		 */
		public static JSONObject convertHashMapToJSON(HashMap<String, String> params){
		    JSONObject JSONparams = new JSONObject();        
		    try {
				for (String key : params.keySet()) {
						JSONparams.put(key, params.get(key));
				}
			} catch (JSONException e) {
			}
			return JSONparams;
		}
		
 /**
  * Maps nation codes 1 to 4 to a flag drawable on a new ImageView; any other code returns a view
  * with no background. The same code mapping is used by setFlageBackground, setFlageBackgroundView
  * and getCountryName.
  */
 public static  ImageView getFlage(Context c,int merc)
{
	ImageView img  = new ImageView(c);
	try{
		   switch (merc) {
		case 1:
    		img.setBackgroundResource(R.drawable.russia);   		 
			break;
		case 2:
    		img.setBackgroundResource(R.drawable.britin);
			break;
		case 3:
    		img.setBackgroundResource(R.drawable.usa);
				break;
		case 4:
    		img.setBackgroundResource(R.drawable.chaina);
			break;
		default:
			break;
		}
  }catch (Exception e) {}
  
return img;
}
 
 /**
  * Applies the same code-to-flag mapping to an existing ImageView; codes outside 1 to 4 leave its
  * current background unchanged.
  */
 public static  void  setFlageBackground(ImageView img ,int merc){
 
	 try{
		   switch (merc) {
		case 1:
    		img.setBackgroundResource(R.drawable.russia);
			break;
		case 2:
    		img.setBackgroundResource(R.drawable.britin);
			break;
		case 3:
    		img.setBackgroundResource(R.drawable.usa); 
			break;
		case 4:
    		img.setBackgroundResource(R.drawable.chaina);
			break;
		default:
			break;
		}
  }catch (Exception e) {}
  
}
 
 /**
  * Same mapping as setFlageBackground, but accepting any View.
  */
 public static  void  setFlageBackgroundView(View img ,int merc){
	 
	 try{
		   switch (merc) {
		case 1:
    		img.setBackgroundResource(R.drawable.russia);
			break;
		case 2:
    		img.setBackgroundResource(R.drawable.britin);
			break;
		case 3:
    		img.setBackgroundResource(R.drawable.usa);
			break;
		case 4:
    		img.setBackgroundResource(R.drawable.chaina);
			break;
		default:
			break;
		}
  }catch (Exception e) {}
  
}


 /**
  * For codes 1 to 4 the name comes back wrapped in double quote characters, e.g. 3 gives "USA"
  * with the quotes included; any other code gives the unquoted text other armies.
  */
 public  static String getCountryName(int merc)
{
	 String selectedCityInfo = "";
	 try{
		   switch (merc) {
				case 1:
					selectedCityInfo = "\"Russia\"";
					break;
				case 2:
					selectedCityInfo = "\"Britin\"";
					break;
				case 3:
				selectedCityInfo = "\"USA\"";
					break;
				case 4:
					selectedCityInfo = "\"China\"";
					break;
				default:
					selectedCityInfo = "other armies";
					break;
		   				}
		   }catch (Exception e) {
					
			} 
		return selectedCityInfo;
			
	}
 
		/**
		 * Runs its measurement once per process. The first call casts ctx to Activity, reads the
		 * default display, stores width and height in ScreenSize and caches layout params of that
		 * size; later calls return the cache untouched. If ctx is not an Activity the exception is
		 * swallowed, null is returned and ScreenSize keeps its defaults.
		 */
		public static LinearLayout.LayoutParams getScreenResolution(Context ctx){
			try{
			if( SCREEN_RESOLUTION == null  ){
				Display display = ((Activity) ctx).getWindowManager().getDefaultDisplay();
				ScreenSize.WIDTH  = display.getWidth();
				ScreenSize.HEIGHT = display.getHeight();
				// Wrapping a MarginLayoutParams gives the result the display width and height in
				// pixels with zero margins.
				SCREEN_RESOLUTION = new LinearLayout.LayoutParams(new ViewGroup.MarginLayoutParams(display.getWidth(), display.getHeight()));
			}
			if( SCREEN_RESOLUTION == null )
				SCREEN_RESOLUTION = new LinearLayout.LayoutParams(new ViewGroup.MarginLayoutParams(320, 480));
	  }catch (Exception e) { }
			return SCREEN_RESOLUTION;
		}
		
		// Returns the package name of the first installed launcher app that is listed as hacking software
		public static String checkGameChoori(Context ctx){
		    String app;
		
		    // A MAIN intent in the LAUNCHER category matches entry activities shown in the
		    // launcher, so only apps with a launcher icon are compared.
		    Intent intent = new Intent(Intent.ACTION_MAIN, null);
		    intent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		    PackageManager manager;
		    List<ResolveInfo> pkgAppsList;
		
		    try {
		        manager = ctx.getPackageManager();
		        pkgAppsList = manager.queryIntentActivities(intent, 0);
		        // Checks every launcher package against each name in
		        // CoreConstants.HACKING_SOFTWARE_INFO. On the first match it sets
		        // CoreConstants.CHOORI and returns that package. With no list, no match or a
		        // thrown exception it returns an empty string and leaves the flag as it was.
		        for ( ResolveInfo resInfo  : pkgAppsList) {
		        	if( CoreConstants.HACKING_SOFTWARE_INFO != null && CoreConstants.HACKING_SOFTWARE_INFO.getHackingSoftware() != null )
		        		for (String app1 : CoreConstants.HACKING_SOFTWARE_INFO.getHackingSoftware()) {
		        			app = app1;
		        			if (resInfo.activityInfo.packageName.equals(app)) {
		        				CoreConstants.CHOORI = true;
		        				return app;
		        			}
		        		}
		        }
		
		    } catch (Exception e) {}
		    	
		    return "";
		}
		
		/**
		 * Multiplies by display density and truncates toward zero, e.g. 10 dp at density 1.5 gives
		 * 15 and 3 dp gives 4 (from 4.5); if the resources lookup throws, 0 is returned.
		 */
		public static int dpToPx(int dp, Context context){
		    int px = 0;
		    try{
		        float density = context.getResources().getDisplayMetrics().density;
		        px = (int) ((float) dp * density);
		    }catch( Exception e )
		    {}
		    return px;
		}

	/**
	 * The OK listener does nothing, so pressing it only dismisses the dialog and the activity
	 * stays open; compare showDialog.
	 */
	public static void showDialogFinish(Context ctx, String msg){
		try {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			};
	
			AlertDialog.Builder b = new AlertDialog.Builder(ctx).setTitle(ctx.getString(R.string.dialog_title)).setMessage(msg).setPositiveButton(ctx.getString(R.string.txt_ok), listener);
			b.show();
		} catch (Exception e) {}
	}
		
	/**
	 * Same dialog, but OK or a Back key press calls finish on ctx, which therefore must be an
	 * Activity; ctx is final because both anonymous listeners capture it.
	 */
	public static void showDialog(final Context ctx, String msg){
		try{
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						((Activity) ctx).finish();
					} catch (Exception e) {}
				}
			};
			
			AlertDialog.Builder b = new AlertDialog.Builder(ctx).setTitle(ctx.getString(R.string.dialog_title)).setMessage(msg).setPositiveButton(ctx.getString(R.string.txt_ok), listener);
			b.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
				        // Acting only on key-down makes one Back press finish once rather than on
				        // both down and up; returning false leaves the key unconsumed, so the
				        // dialog still handles Back as usual.
				        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) { 
				        	((Activity) ctx).finish();
				        }
				        return false;
				} 
				
			});
			b.show();
		}catch(Exception e){}
	}
	
	/**
	 * Walks the view tree depth first, clearing each background drawable's callback so it no
	 * longer points at its view, then empties each ViewGroup. AdapterView is excluded from
	 * removeAllViews because AdapterView throws UnsupportedOperationException there, but its
	 * children are still visited.
	 */
	public static void unbindDrawables(View view) {
	    try{
		    if(view.getBackground() != null) 
		            view.getBackground().setCallback(null);
		    if (view instanceof ViewGroup) {
		        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
		            unbindDrawables(((ViewGroup) view).getChildAt(i));
		        if(!(view instanceof AdapterView<?>))
		        	((ViewGroup) view).removeAllViews();
		    }
	    }catch(Exception e){}
	}
	
	/**
	 * Replaces the view's layout params entirely. Passing -1 as weight keeps the default weight of
	 * 0, and -1 as leftMagin skips all four margins, so the other three margin arguments are then
	 * ignored.
	 */
	public static void setLinearLayoutParams(Context ctx, View view, int width, int height, int weight, int leftMagin, int topMargin, int rightMagin, int bottomMargin){
		try{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
			if( weight != -1)
				params.weight = weight;
			if( leftMagin != -1)
				params.setMargins(leftMagin, topMargin, rightMagin, bottomMargin);
			view.setLayoutParams(params);
		}catch( Exception e ){
			
		}
	}

	/**
	 * Forwards to GameAnalytics and drops any exception, so analytics failures never reach the
	 * caller.
	 */
	public static void logDesignEvent(String eventId, float eventValue) {

		try {
			GameAnalytics.newDesignEvent(eventId, eventValue);

		} catch (Exception e) {
		}

	}

	/**
	 * Like logDesignEvent, any failure inside GameAnalytics is swallowed.
	 */
	public static void logBusinessEvent(String eventId, String currency, int cash) {

		try {
			GameAnalytics.newBusinessEvent(eventId, currency, cash);

		} catch (Exception e) {
		}

	}	
	
	/**
	 * Accepts the numeric code or the name, case-insensitively: 1 or director gives Director, 2
	 * gives Officer, 0 gives Agent, anything else an empty string; a null role throws
	 * NullPointerException.
	 */
	public static String getGangGroupRoleName( String role){
		String roleDescription = "";
		if( role.equalsIgnoreCase("1") || role.equalsIgnoreCase("Director") ){
			roleDescription = "Director";
		}else if( role.equalsIgnoreCase("2") || role.equalsIgnoreCase("Officer") ){
			roleDescription = "Officer";
		}else if( role.equalsIgnoreCase("0") || role.equalsIgnoreCase("Agent") ){
			roleDescription = "Agent";
		}
		return roleDescription;
	}
	
	/**
	 * Writes a verbose log only when Constants.MODE equals Constants.DEV; in other modes the
	 * message is dropped.
	 */
	public static void Loge( String tag, String msg ){
		if( Constants.MODE == Constants.DEV )
		Log.v(tag, msg);
	}
	
	/**
	 * Returns 1 to suggest a mercenary for this fight, else 0. Frequencies 0 and 1 are returned as
	 * is without counting; larger values add one to FIGHT_COUNT per call and give one suggestion
	 * per cycle. With frequency 4 and both counters at 0, calls 1 to 3 ask showMerc. If call 2
	 * hits, it returns 1, and calls 3 and 4 return 0, with call 4 resetting both counters. With no
	 * hit, call 4 forces 1, and call 5 returns 0 and resets.
	 */
	public static  int mercSuggest() {
		int merceSuggest = 0 ;

		try {
			if(  CoreConstants.RECOMENDED_MERC_FREQUENCY == 0 || CoreConstants.RECOMENDED_MERC_FREQUENCY == 1)
			 return CoreConstants.RECOMENDED_MERC_FREQUENCY;
			// no merc? okay so 0 0 0 0
			// merc present and suggested every time? lets try 1 1 1 1

			int min = 0;
			int max = CoreConstants.RECOMENDED_MERC_FREQUENCY;
			Constants.FIGHT_COUNT = Constants.FIGHT_COUNT + 1;
			if( Constants.FIGHT_COUNT >= min ){
				if( Constants.FIGHT_COUNT >= min && Constants.FIGHT_COUNT < max  ){ 
					if (Constants.MERC_SHOW == 0) { 
						Constants.MERC_SHOW = showMerc();
						merceSuggest = Constants.MERC_SHOW;
					}
				}else if( Constants.FIGHT_COUNT >= max  ){
					if( Constants.MERC_SHOW == 0 ) {
						Constants.MERC_SHOW = 1;
						merceSuggest = Constants.MERC_SHOW;
					}  else {
						Constants.MERC_SHOW = 0;
						Constants.FIGHT_COUNT = 0 ;
						merceSuggest = Constants.MERC_SHOW;
					}
				}				
			}			
		} catch (Exception e) { }
		
		return merceSuggest;
	}
	
	/**
	 * Draws a uniform integer from 0 to the frequency inclusive and returns 1 only when it equals
	 * half the frequency under integer division; for frequency 4 that is a draw of 2 among 5
	 * values, one chance in five.
	 */
	public static  int showMerc() {
		int showMerc = 0 ; 
		try{
			// call random number
			int Min = 0 ;		 
			int Max = CoreConstants.RECOMENDED_MERC_FREQUENCY;
			int random = Min + (int)(Math.random() * ((Max - Min) + 1));
			int half = CoreConstants.RECOMENDED_MERC_FREQUENCY/2;
			if( random == half ){
				showMerc = 1;
			}
		}catch(Exception e){}
		return showMerc;
	}
	
	/**
	 * Returns an empty string when health suffices, otherwise a message. Zero health gives the
	 * dead message. The minimum rises with level: 20 up to level 20, 35 for levels 21 to 50, 50
	 * above. For example, level 30 with health 34 is refused but 35 passes. Any exception also
	 * yields the empty string.
	 */
	public static  String healthThreshold(Context ctx) {
		String problem = null ;
		try{
			problem = "";
			if( CoreConstants.GANG_INFO.getCurrentHealth() == 0 ){
				problem = ctx.getString(R.string.msg_user_dead) ;
			}else if( CoreConstants.GANG_INFO.getLevel() <=20 && CoreConstants.GANG_INFO.getCurrentHealth()  < 20 ){
				problem = ctx.getString(R.string.msg_insufficient_health);
			}else if( CoreConstants.GANG_INFO.getLevel() > 20 && CoreConstants.GANG_INFO.getLevel() <=50 && CoreConstants.GANG_INFO.getCurrentHealth()  < 35 ){
				problem = ctx.getString(R.string.msg_insufficient_health);
			}else if( CoreConstants.GANG_INFO.getLevel() > 50  && CoreConstants.GANG_INFO.getCurrentHealth()  < 50 ){
				problem = ctx.getString(R.string.msg_insufficient_health);
			}
		}catch(Exception e){}
		return problem;
	}	
	
    /**
     * Acts only while isNeedToCloseJobScreen is set. It clears EVENT_INFOLIST when the first event
     * has type 1 (an empty or null list is ignored through the caught exception) and nulls JOBS.
     * It then sleeps 100 ms on the calling thread before clearing the flag; if interrupted, the
     * flag stays set and the next call repeats the work.
     */
    public static  void ClearJobsList() {
		 if( CoreConstants.isNeedToCloseJobScreen ){
	    	 try{
	    		 if( CoreConstants.EVENT_INFOLIST.get(0).getType() == 1 )
	    			 CoreConstants.EVENT_INFOLIST = null ;
	    	 }catch(Exception e){}
	    	 CoreConstants.JOBS = null ;	
	    	 try {
				Thread.sleep(100);
				CoreConstants.isNeedToCloseJobScreen = false ;	
			} catch (InterruptedException e) {
			}
	     }	 
	}
	
    /**
     * Enlarges text, in sp, only when ScreenSize.WIDTH is at least 1024 and density is known: 1.7
     * times up to density 1, 1.5 up to 1.5, 1.2 up to 2, so 14 at density 1.5 becomes 21.
     * Otherwise, including density above 2 or getScreenResolution not yet run, the view keeps its
     * current size.
     */
    public static void setTextSizes( float size, TextView btn){
			if ( Constants.DENSITY > 0f) { 
			if ( ScreenSize.WIDTH >= 1024 && Constants.DENSITY <=1 ) {
				size = size * 1.7f;
				btn.setTextSize(size);
			} 
			else if ( ScreenSize.WIDTH >= 1024 && Constants.DENSITY <=1.5) {
				size = size* 1.5f;
				btn.setTextSize(size);
			}
			else if ( ScreenSize.WIDTH >= 1024 && Constants.DENSITY <= 2) {
				size = size * 1.2f;
				btn.setTextSize(size);
			} 
			}
			Log.e("Constants.DENSITY ", "Constants.DENSITY = "+Constants.DENSITY ); 
	}
   
	/**
	 * Same scaling rules as the TextView overload, selected for Button arguments as the more
	 * specific match.
	 */
	public static void setTextSizes( float size, Button btn){
				if ( Constants.DENSITY > 0f) { 
				if ( ScreenSize.WIDTH >= 1024 && Constants.DENSITY <=1 ) {
					size = size * 1.7f;
					btn.setTextSize(size);
				} 
				else if ( ScreenSize.WIDTH >= 1024 && Constants.DENSITY <=1.5) {
					size = size* 1.5f;
					btn.setTextSize(size);
				}
				else if ( ScreenSize.WIDTH >= 1024 && Constants.DENSITY <= 2) {
					size = size * 1.2f;
					btn.setTextSize(size);
				} 
				}
				Log.e("Constants.DENSITY ", "Constants.DENSITY = "+Constants.DENSITY ); 
		}
   
    
}
