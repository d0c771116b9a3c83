/*
 * Checks, sends and shows the result of offer purchases paid with respect points. varifyOffer
 * refuses refills for stats already at maximum and purchases the player cannot afford, and sends
 * special offers to their own screens or dialogs. Every other offer goes to prepareOffer. The
 * prepare methods show a waiting dialog and run availOffer on a new thread, which posts the
 * request, parses the reply into responseMsg and, on success, updates the shared gang info. The
 * worker then posts updateUIStats so that updateUI picks a failure or success dialog and refreshes
 * views. The fields offerId, objOffer, responseMsg and spinFreeOrRP carry state from the request
 * to that UI step, and cntx is cast to Activity for view lookups.
 */
package com.zenlenix.nationsatwar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.roleplayinggame.bl.ConnectionManager;
import com.melviren.roleplayinggame.bl.XMLResponseParser;
import com.melviren.roleplayinggame.bo.CategoryOffer;
import com.melviren.roleplayinggame.bo.GFOfferCategory;
import com.melviren.roleplayinggame.bo.UnderWorldArmy;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.UI.Views.CustomAlertDialogNew;
import com.zenlenix.nationsatwar.UI.Views.FeaturedOffers;
import com.zenlenix.nationsatwar.UI.Views.SPReAllocationDialog;
import com.zenlenix.nationsatwar.activities.ChangeProfileTypeDialog;
import com.zenlenix.nationsatwar.activities.GangNameDialog;
import com.zenlenix.nationsatwar.activities.InAppProducts;
import com.zenlenix.nationsatwar.activities.JoinCountry;
import com.zenlenix.nationsatwar.activities.LimitedTimeBundleAvailedDialog;
import com.zenlenix.nationsatwar.activities.RPGParentActivity;
import com.zenlenix.nationsatwar.activities.StarterPurchaseOfferDialog;
import com.zenlenix.nationsatwar.preferences.Constants;
import com.zenlenix.nationsatwar.preferences.EventsUtils;
import com.zenlenix.nationsatwar.preferences.Settings;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AvailOffer {

	Context cntx;
	/**
	 * Built during construction, so it uses the looper of the thread that creates this object.
	 * Posts from the worker therefore run updateUI on that thread.
	 */
	private final Handler godfatherHandler = new Handler();// Handler for refreshing UI stats
	/**
	 * Cleared by availOffer, then set from the parsed reply. "success" drives the success path in
	 * updateUI. "" means no reply was parsed and becomes generic failure text.
	 */
	String responseMsg = "";
	/**
	 * Set by varifyOffer and prepareOfferForProfile. updateOfferUI reads it for single-offer
	 * results. prepareOffer and availOfferFromSPReAllocationDialog leave it unchanged.
	 */
	private int offerId = 0;
	private ProgressDialog waitDialog;
	/**
	 * Assigned only in varifyOffer. updateUI, updateOfferUI and showDialogSpin read it after the
	 * request, so it must still be the offer being availed.
	 */
	CategoryOffer objOffer;
	/**
	 * A non-empty value marks the daily spin flow. It changes the request's categoryId, the
	 * failure text and which result dialog is shown, and it is passed to the activity when a spin
	 * dialog closes.
	 */
	private String spinFreeOrRP = "";
	LinkedHashMap<Integer,GFOfferCategory> GFOfferCategoryList;
	private boolean isTimebaseBundle;
	/**
	 * Set only by the two-argument constructor. availOfferFromSPReAllocationDialog sends it, while
	 * varifyOffer and prepareOffer use their own parameter of the same name.
	 */
	private int itemCount=0;
	/**
	 * Kept so that updateOfferUI can flag a successful re-allocation on the dialog that started
	 * it.
	 */
	SPReAllocationDialog ObjReAllocationDialog;
	FeaturedOffers objFeaturedOffer;
	public AvailOffer() {}
	
	public AvailOffer(Context cntex) {
		cntx = cntex;
	}
	public AvailOffer(Context cntex,int itemCount) {
		cntx = cntex;
		this.itemCount=itemCount;
	}
	public AvailOffer(Context cntex, String str) {
		cntx = cntex;
		spinFreeOrRP = str;
	}
	/**
	 * Avails a profile offer with the given gender and profile option on a background thread
	 * 
	 * @param objOffer
	 *            Offer object
	 * @param genderValue
	 *            Gender value
	 * @param profileValue
	 *            profile option
	 */
	public void prepareOfferForProfile(CategoryOffer objOffer, int genderValue, int profileValue) {
		// Sets offerId so that updateUI, via updateOfferUI, picks the profile-option success
		// message for this request.
		try {
			offerId = (int) objOffer.getOfferID();
		} catch (Exception ex) {}

		try {
			showWaitingDialog(cntx.getString(R.string.msg_availing_godfather_offers) + "...");
		} catch (Exception ex) {}

		try {
			final CategoryOffer objOfferfinalH = objOffer;
			final int genderfinal = genderValue;
			final int profileItemfinal = profileValue;
			// Sends a non-bundle request carrying gender and profile option. It has no friend code
			// or army, is not monetized, and sends no item count or re-allocation type.
			Thread t = new Thread() {

				@Override
				public void run() {
					try {
						availOffer(objOfferfinalH, false, null, null, genderfinal, profileItemfinal,false,0,-1);
						// availOffer returns normally when its request or parsing fails, so this
						// post still runs and updateUI dismisses the waiting dialog.
						godfatherHandler.post(updateUIStats);
					} catch (Exception ex) {}
				}
			};
			t.start();
		} catch (Exception ex) {}
	}

	/**
	 * Called when category offer is selected from offer list before availing offer varify offer is available for user or not
	 * 
	 * @param objOffer
	 *            Offer object
	 */
	public void varifyOffer(CategoryOffer objOffer,boolean isTimebaseBundle,int itemCount) {
		try {
			this.isTimebaseBundle=isTimebaseBundle;
			boolean isBundle = false;
			// Category type 5 marks a bundle. Bundles skip the full-stat checks below and are sent
			// with isBundle true.
			if (5 == objOffer.getCategoryType()) {
				isBundle = true;
			}
			this.objOffer=objOffer;
			int OfferID = (int) objOffer.getOfferID();
			offerId=OfferID;
			if(Constants.TUTORIAL_MODE){
				if(OfferID==5){
					try {
						Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP7_HEALTH_REFILL);
					} catch (Exception ex) {}
				}else if(OfferID==Constants.PROFILE_OPTION_OFF_ID){
					try {
						Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP7_PROFILE_OPTION);
					} catch (Exception ex) {}
				}
			}
			// myPoints comes from the shared gang info, the same value updateUI later writes into
			// the respect-points label.
			int myPoints = CoreConstants.GANG_INFO.getRespectPoints();
			int reqPoints = 0;
			String problem = "";

			if (isBundle == false) {
				// Offer ids 4, 5 and 6 are energy, health and stamina refills. Each is refused
				// when its current value equals its maximum, except that a health refill is
				// allowed in tutorial mode.
				switch (OfferID) {
				case 4:
					if (CoreConstants.GANG_INFO.getCurrentEnergy() == CoreConstants.GANG_INFO
							.getMaxEnergy()) {
						problem = cntx
								.getString(R.string.msg_energy_maximum);
					}
					break;
				case 5:
					if (CoreConstants.GANG_INFO.getCurrentHealth() == CoreConstants.GANG_INFO
							.getMaxHealth()) {
						if (Constants.TUTORIAL_MODE == false) 
							problem = cntx.getString(R.string.msg_health_maximum);
					}
					break;
				case 6:
					if (CoreConstants.GANG_INFO.getCurrentStamina() == CoreConstants.GANG_INFO.getMaxStamina()) {
						problem = cntx.getString(R.string.msg_stamina_maximum);
					}
					break;
				default:
					break;
				}
			}

			if (objOffer != null) {
				// Multi-item purchases multiply the unit price, so 20 points times itemCount 3
				// needs 60. A count of 0 or less uses the single price.
				if(itemCount>0)
					reqPoints=(int) objOffer.getRespectPointsRequired()*itemCount;
				else
					reqPoints = (int) objOffer.getRespectPointsRequired();
			}

			// A full-stat problem only shows an alert. It does not check points or send the user
			// to the store.
			if (!problem.equals("")) {
				AlertDialog.Builder failureDialog = new AlertDialog.Builder(cntx)
						.setTitle(cntx.getString(R.string.dialog_title))
						.setMessage(problem)
						.setPositiveButton(cntx.getString(R.string.txt_ok), null);
				failureDialog.show();
			} else {
				// With zero points, the no-points message is set only outside the spin flow. A
				// spin offer therefore continues whatever reqPoints is. For example, 50 points
				// against 60 required gives the insufficient-points message.
				if (myPoints == 0) {
					if (spinFreeOrRP == null || spinFreeOrRP.equals(""))
						problem = cntx.getString(R.string.msg_no_respectpoint);
				} else if (myPoints < reqPoints) {
					problem = cntx
							.getString(R.string.msg_insufficient_respectpoints);
				}

				if (!problem.equals("")) {

					// Any point shortfall shows a toast and opens the in-app purchase screen,
					// tagged with the GodfatherNew source.
					Toast.makeText(cntx, problem, Toast.LENGTH_LONG).show();
					Intent intent=new Intent( cntx, InAppProducts.class);
					intent.putExtra("inAppFrom", "GodfatherNew");
					cntx.startActivity(intent);
				} else if (OfferID == 9) {
					OpenGangNameDialog();
				} else if (OfferID == 10) {
					OpenCreateArmyScreen(reqPoints, OfferID);
				} else if (offerId == Constants.PROFILE_OPTION_OFF_ID) {
					OpenChooseProfileTypeDialog();
				}else if(objOffer.getOfferType()==5){
					OpenSPReAllocationDialog(objOffer);
				} else {
					prepareOffer(objOffer, isBundle, null, null,isTimebaseBundle,itemCount);
				}
			}
		} catch (Exception ex) {}
	}

	/**
	 * Shows a waiting dialog and avails the offer on a background thread,
	 * then updates the UI
	 * 
	 * @param objOffer
	 *            Offer object
	 * @param isBundle
	 *            Offer type bundle or not
	 */
	public void prepareOffer(CategoryOffer objOffer, boolean isBundle, String FriendCodeOrName,
			UnderWorldArmy myArmy,boolean ismonetized,int itemCount) {

		try {
			// Unlike varifyOffer, this method does not set objOffer or offerId, so the result step
			// uses whatever those fields already hold.
			showWaitingDialog(cntx.getString(R.string.msg_availing_godfather_offers) + "...");
		} catch (Exception ex) {}

		try {
			
			final boolean isBundlefinal = isBundle;
			final boolean ismonetizedfinal=ismonetized;
			final CategoryOffer objOfferfinal = objOffer;
			final String FriendCodeOrNamefinal=FriendCodeOrName;
			final UnderWorldArmy myArmyfinal=myArmy;
			final int itemCountfinal=itemCount;
			// Gender, profile option and re-allocation type are passed as -1. availOffer then
			// sends empty gender and profile fields and leaves out the re-allocation parameter.
			Thread t = new Thread() {

				@Override
				public void run() {
					try {
						availOffer(objOfferfinal, isBundlefinal, FriendCodeOrNamefinal, myArmyfinal,-1,-1,ismonetizedfinal,itemCountfinal,-1);
						godfatherHandler.post(updateUIStats);
					} catch (Exception ex) {

					}
				}
			};
			t.start();
		} catch (Exception ex) {

		}
	}

	// update UI any changes of stats
	final Runnable updateUIStats = new Runnable() {
		// Runs on the handler's thread once the worker's availOffer call has returned.
		public void run() {

			updateUI();

		}
	};

	/**
	 * Called when avail offer job is completed to update UI
	 */
	private void updateUI() {
		// Runs after every request, successful or not. The waiting dialog is dismissed first so
		// that it never stays on screen under a result dialog.
		try {
			//Dismiss waiting dialog when job is done
			try {
				if (waitDialog != null)
					waitDialog.dismiss();
			} catch (Exception ex) {}

			// Achieved category offers are shown on both paths, before the result is checked.
			EventsUtils.showAchievedCategoryOfferAfterSync(cntx, false);
			// Anything other than "success" is a failure. An empty message, meaning no parsed
			// reply, becomes spin-specific or general failure text. Spin failures use a dialog
			// whose OK button also refreshes the spin screen.
			if (!responseMsg.equals("success")) {
				if (responseMsg.equals("")){
					if (!spinFreeOrRP.equals(""))
						responseMsg = cntx.getString(R.string.txt_dailyspinOfferAvailedFail);
					else
						responseMsg = cntx.getString(R.string.msg_avail_gf_offer_fail);
				}
				if (!spinFreeOrRP.equals("")){
					showDialogSpinFail(responseMsg);
				}
				else {
					AlertDialog.Builder failureDialog = new AlertDialog.Builder(cntx)
								.setTitle(cntx.getString(R.string.dialog_title))
								.setMessage(responseMsg)
								.setPositiveButton(cntx.getString(R.string.txt_ok), null);
					failureDialog.show();
				}
			} else {
				// On success, a bundle refreshes the UI for each child offer by that child's own
				// id. isBundle is true there, so updateOfferUI shows no per-item dialog, and one
				// summary dialog follows.
				boolean isBundle = false;
				if (5 == objOffer.getCategoryType()) {
					isBundle = true;
				}
				if (isBundle) {
					for(int i=0;i<objOffer.getCategoryOffer().size();i++){
						updateOfferUI((int) objOffer.getCategoryOffer().get(i).getOfferID(), isBundle);
					}
					
					// A time-based bundle shows the limited-time dialog instead of the summary,
					// but only while TIME_BASED_BUNDLE_OFFER_TEMP is set.
					if(isTimebaseBundle&&Constants.TIME_BASED_BUNDLE_OFFER_TEMP!=null){
						showTimeBaseBundleOfferResult();
					}else {
						if (!spinFreeOrRP.equals(""))
							showDialogSpin(cntx.getString(R.string.txt_dailyspinOfferAvailed));
						else
							showDialog(cntx.getString(R.string.txt_bundleOfferAvailed));
					}
				} else {
					// A single offer is handled by the offerId field. Both paths then rewrite the
					// respect-points label from the gang info that availOffer updated.
					updateOfferUI(offerId, isBundle);
				}

				((TextView) ((Activity)cntx).findViewById(R.id.rp_value)).setText(CoreConstants.GANG_INFO.getRespectPoints()+"");
			}

		} catch (Exception ex) {

		}
	}

	private void showTimeBaseBundleOfferResult() {
		// The static flag is set before the dialog is constructed.
		LimitedTimeBundleAvailedDialog.isInitialized = true;
		LimitedTimeBundleAvailedDialog availedDialog = new LimitedTimeBundleAvailedDialog(cntx,null, 558);
		availedDialog.show();
	}

	/**
	 * called Update local data according to availed offer id and show success dialog
	 * @param offerId
	 * @param isBundle
	 */
	private void updateOfferUI(int offerId,boolean isBundle){
		// Maps an offer id to its success message. Ids 2, 3, 4, 5 and 6 also refresh their
		// on-screen values, and 4, 5 and 6 reset their stat timers. Any id not listed falls to the
		// last branch, which decides by weapon type or offer type.
		try{
			String successMsg="";
			if (offerId == 1) {
			    successMsg = cntx.getString(R.string.msg_avail_gf_offer_weapon_success);
			} else if (offerId == 2) {
				// cash
				String cash = Methods.getFormattedCash(CoreConstants.GANG_INFO.getCashInHand());
				try {
					((TextView) ((Activity)cntx).findViewById(R.id.txtCash)).setText(cash);
				} catch (Exception ex) {}
				CoreConstants.Timers.CASH_TIMER.set(Calendar.MINUTE, 0);
				CoreConstants.Timers.CASH_TIMER.set(Calendar.SECOND, 0);
				successMsg = cntx.getString(R.string.msg_avail_gf_offer_cash_success);
			} else if (offerId == 3) {
				updateGangSizeUI();
				successMsg = cntx.getString(R.string.msg_avail_gf_offer_newgangsters_success);
			} else if (offerId == 4) {
				try {
					((TextView) ((Activity)cntx).findViewById(R.id.txtCurrentEnergy)).setText(CoreConstants.GANG_INFO.getCurrentEnergy()+"");
				} catch (Exception ex) {}
				CoreConstants.Timers.ENERGY_TIMER.setTimeInSeconds(0);
				CoreConstants.ENERGY_UPDATE_REQUIRED = false;
				successMsg = cntx.getString(R.string.msg_avail_gf_offer_energy_success);
			} else if (offerId == 5) {
				try {
					((TextView) ((Activity)cntx).findViewById(R.id.txtCurrentHealth)).setText(CoreConstants.GANG_INFO.getCurrentHealth()+"");
				} catch (Exception e) {}
				CoreConstants.Timers.HEALTH_TIMER.setTimeInSeconds(0);
				CoreConstants.HEALTH_UPDATE_REQUIRED = false;
				successMsg = cntx.getString(R.string.msg_avail_gf_offer_health_success);
				if(Constants.TUTORIAL_MODE){
					Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP7_HEALTH_REFILL_SUCCESS);
				}
			} else if (offerId == 6) {
				try {
					((TextView) ((Activity)cntx).findViewById(R.id.txtCurrentStamina)).setText(CoreConstants.GANG_INFO.getCurrentStamina()+"");
				} catch (Exception e) {}
				CoreConstants.Timers.STAMINA_TIMER.setTimeInSeconds(0);
				CoreConstants.STAMINA_UPDATE_REQUIRED = false;
				successMsg = cntx.getString(R.string.msg_avail_gf_offer_stamina_success);
			} else if (offerId == 7) {
				successMsg = cntx.getString(R.string.msg_avail_gf_offer_camouflage_success);
			} else if (offerId == 8) {
				successMsg = cntx.getString(R.string.msg_avail_gf_offer_sucider_success);
			} else if (offerId == 9) {
				successMsg = cntx.getString(R.string.msg_avail_gf_offer_changegangname_success);
			} else if (offerId == 10) {
				successMsg = cntx.getString(R.string.msg_avail_gf_offer_joinarmy_success);
			} else if (offerId == 174) {
				successMsg = cntx.getString(R.string.msg_avail_gf_offer_powerboostattcktwo_success);
			} else if (offerId == 175) {
				successMsg = cntx.getString(R.string.msg_avail_gf_offer_powerboostattackfour_success);
			} else if (offerId == 176) {
				successMsg = cntx.getString(R.string.msg_avail_gf_offer_powerboostdefencetwo_success);
			} else if (offerId == 177) {
				successMsg = cntx.getString(R.string.msg_avail_gf_offer_powerboostdefencefour_success);
			} else if (offerId == Constants.PROFILE_OPTION_OFF_ID) {
				successMsg = cntx.getString(R.string.msg_avail_gf_offer_profile_success);
				if(Constants.TUTORIAL_MODE){
					Settings.logEvent(CoreConstants.FlurryEvents.TUTORIALSTEP7_PROFILE_SUCCESS);
				}
			}else {
				// Weapon type and offer type stay 0 if their getters throw, for example when
				// objOffer has no weapon info. Those offers then get the promotional-item message.
				updateStatsUI();
				int type=0,offerType=0;
				try {
					WeaponInfo weaponInfo = objOffer.getWeaponInfo();
					type=weaponInfo.getType();
				} catch (Exception ex) {}
				
				try {
					offerType=objOffer.getOfferType();
				} catch (Exception ex) {}
                // Stamina, health and energy packs use the shared message in
                // Constants.AVAILOFFERMESSAGE rather than a string resource.
                if(type == CoreConstants.WeaponType.STAMINA_PACK || type == CoreConstants.WeaponType.HEALTH_PACK || type==CoreConstants.WeaponType.ENERGY_PACK)
                	successMsg=Constants.AVAILOFFERMESSAGE;
                else {
                	if(offerType==4)
                		successMsg = cntx.getString(R.string.msg_avail_gf_spa_success);
                	else if(offerType==5){
                		((TextView) ((Activity)cntx).findViewById(R.id.txtMaxEnergy)).setText("/"+CoreConstants.GANG_INFO.getMaxEnergy());
            			((TextView) ((Activity)cntx).findViewById(R.id.txtMaxHealth)).setText("/"+CoreConstants.GANG_INFO.getMaxHealth());
            			((TextView) ((Activity)cntx).findViewById(R.id.txtMaxStamina)).setText("/"+CoreConstants.GANG_INFO.getMaxStamina());
            			
            			
            			// Set only when this instance opened the re-allocation dialog through
            			// OpenSPReAllocationDialog.
            			if(ObjReAllocationDialog!=null)
            				ObjReAllocationDialog.isResponceReadyToShowWithSuccess=true;
            			
            			successMsg = cntx.getString(R.string.msg_avail_gf_spr_success);
                	}else
                		successMsg = cntx.getString(R.string.msg_avail_gf_promotionalItem_success);
				}
			}
			
			// Bundle children stay silent here because updateUI shows one summary dialog for the
			// whole bundle.
			if(!isBundle)
				showDialog(successMsg);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Currently refreshes only the gang size label.
	 */
	private void updateStatsUI() {
		updateGangSizeUI();
	}

	private void updateGangSizeUI() {
		try {
			((TextView) ((Activity)cntx).findViewById(R.id.txtGangSize)).setText("" + CoreConstants.GANG_INFO.getGangSize());
		} catch (Exception ex) {}
	}

	
	/**
	 * Called from the SP re-allocation dialog to avail the selected offer with the chosen re-allocation type
	 */
	public void availOfferFromSPReAllocationDialog(final int reAllocationType,final CategoryOffer objOffer) {
		 
		// Sends the re-allocation type chosen in the dialog together with the constructor's
		// itemCount. It passes an empty friend code rather than null.
		try {
			showWaitingDialog(cntx.getString(R.string.msg_availing_godfather_offers) + "...");
		} catch (Exception ex) {}

		try {
			Thread t = new Thread() {

				@Override
				public void run() {
					try {
						availOffer(objOffer, false, "", null,-1,-1,false,itemCount,reAllocationType);
						godfatherHandler.post(updateUIStats);
					} catch (Exception ex) {

					}
				}
			};
			t.start();
		} catch (Exception ex) {

		}
	}
	
	/**
	 * Sends the avail offer request to the server and, on success, updates the local stats
	 * 
	 * @param objOffer
	 *            CategoryOffer object
	 * @param isBundle
	 *            offer type
	 */
	public void availOffer(CategoryOffer objOffer, boolean isBundle, String friendCodeorName,
			UnderWorldArmy myArmy,int genderValue,int profileValue,boolean ismonetized,int itemCount,int ReallocateskillPointsType) {

		// Cleared before anything else so that a "success" left by an earlier call on this
		// instance cannot drive updateUI, including when this method returns early.
		responseMsg = "";
		// The parser is told whether this is a single weapon offer. If getWeaponInfo throws, no
		// request is sent and responseMsg stays empty.
		boolean isSingleWeaponOffer = false;
		if (!isBundle) {
			WeaponInfo weaponInfo;
			try {
				weaponInfo = objOffer.getWeaponInfo();
				if (weaponInfo != null)
					isSingleWeaponOffer = true;
			} catch (Exception e1) {
				return;
			}
		}
		
		String response = "";
		try {

			HashMap<String, String> params = new HashMap<String, String>();
			// For example, gang 12 buying offer 4 outside the spin flow sends gangId "12", offerId
			// "4" and categoryId "0".
			params.put("gangId", CoreConstants.GANG_INFO.getId()+"");
			params.put("offerId", objOffer.getOfferID()+"");
			// category id is only sent for daily spin offers
			if(spinFreeOrRP!=null && !spinFreeOrRP.equalsIgnoreCase("")) {
				params.put("categoryId", objOffer.getCategoryId()+"");
			} else {
				params.put("categoryId", "0");
			}
			// friendCodeOrName, gender and profileOption are always sent, as an empty string when
			// not given. newArmyId, itemcount and ReallocateskillPointsType are sent only when
			// given.
			if (friendCodeorName != null)
				params.put("friendCodeOrName", friendCodeorName+"");
			else
				params.put("friendCodeOrName", "");

			if (myArmy != null)
				params.put("newArmyId", myArmy.getArmyId()+"");

			// -1 is the value that means no gender was chosen. The same holds for profileValue
			// below.
			if (genderValue != -1)
				params.put("gender", genderValue+"");
			else
				params.put("gender", "");

			if (profileValue != -1)
				params.put("profileOption", profileValue+"");
			else
				params.put("profileOption", "");
			
			params.put("ismonetized", ismonetized+"");
			
			// itemcount is sent only for counts above zero, matching the single-price case in
			// varifyOffer.
			if(itemCount>0)
				params.put("itemcount", itemCount+"");
			
			if(ReallocateskillPointsType!=-1)
				params.put("ReallocateskillPointsType", ReallocateskillPointsType+"");


			// A GWException leaves response as "", so nothing is parsed and responseMsg stays
			// empty. Any other exception returns at once. In both cases the caller still
			// posts updateUIStats.
			response = ConnectionManager.sendRequest(
					"availgfoffer.aspx", params);
		} catch (GWException e) {

		} catch (Exception e) {
			return;
		}

		// A GWException from the parser leaves responseMsg empty, and updateUI shows that as
		// generic failure text.
		try {
			if (!response.equals("")) {
				//Parse XML response
				try {
					responseMsg = XMLResponseParser.availGFOffer(response, isSingleWeaponOffer);
					if (responseMsg.equals("success")) {
						//update local stats
						UpdateStatsAfterAvailOffer updateStatsAfterAvailOffer=new UpdateStatsAfterAvailOffer(cntx);
						updateStatsAfterAvailOffer.updateStats(objOffer,isBundle,itemCount);

						//update gang name or friend code
						try {
							// The text is stored according to the offer id: 9 sets the gang name
							// and 173 sets the friend code. Other ids ignore it.
							if ((friendCodeorName != null)) {
								if ((int) objOffer.getOfferID() == 9) {
									CoreConstants.GANG_INFO
											.setName(friendCodeorName);
								} else if ((int) objOffer.getOfferID() == 173) {
									CoreConstants.GANG_INFO
											.setFriendCode(friendCodeorName);
								}
							}
						} catch (Exception e) {
						}
						
						// The army is stored only for offer 10, the join-army offer that
						// OpenCreateArmyScreen starts.
						if (myArmy != null) {
							try {
								if ((int) objOffer.getOfferID() == 10) {
									CoreConstants.GANG_INFO.setMyArmy(myArmy);
								}
							} catch (Exception e) {
							}
						}

					}
				} catch (GWException e) {

				}
			}
		} catch (Exception e) {
			return;
		}

	}

	/**
	 * Called when join army offer is availed by user used to select army screen and called with returned result
	 */
	private void OpenCreateArmyScreen(int points, int offerId) {
		
		// The required points and offer id go to the army screen. Its result comes back with
		// request code 1001 to the activity held in cntx, which must be an Activity.
		Intent changeArmyScreen = new Intent(cntx,
				JoinCountry.class);
		changeArmyScreen.putExtra("reqdRP", points);
		changeArmyScreen.putExtra("offer", "yes");
		changeArmyScreen.putExtra("offerId", "" + offerId);
		((Activity)cntx).startActivityForResult(changeArmyScreen, 1001);

	}

	/**
	 * Called when change gang name offer is availed by user
	 */
	private void OpenGangNameDialog() {
		try {
			// The current gang name goes to the rename screen. Its result comes back with request
			// code 1701.
			Intent gangNameDialog = new Intent(cntx, GangNameDialog.class);
			gangNameDialog.putExtra("oldName", CoreConstants.GANG_INFO.getName());
			((Activity)cntx).startActivityForResult(gangNameDialog, 1701);
		} catch (Exception e) {
		}
	}

	/**
	 * Called when change profile type offer is availed by user
	 */
	private void OpenChooseProfileTypeDialog() {
		try {
			ChangeProfileTypeDialog profileTypeDialog = new ChangeProfileTypeDialog(
					cntx, 1711);
			profileTypeDialog.show();
		} catch (Exception e) {
		}
	}
	/**
	 * called when spr single allocation type power boosts offer is called
	 * @param objOffer
	 */
	private void OpenSPReAllocationDialog(CategoryOffer objOffer) {
		try {
			// Held in a field so that updateOfferUI can set isResponceReadyToShowWithSuccess on
			// this dialog after a successful request.
			ObjReAllocationDialog = new SPReAllocationDialog(
					cntx, CoreConstants.GANG_INFO,objOffer,1500);
			ObjReAllocationDialog.show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Called for confirmation dialog before availing offer
	 * @param objCO Selected CategoryOffer object to avail offer
	 */
	public void openConfirmationDialog(final CategoryOffer objCO) {

		try {
			
			// The full-screen translucent dialog shows the shared Constants.offerDrawable image at
			// 100 by 280 dp.
			final Dialog dialog_confirmation = new Dialog(cntx,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialog_confirmation.setContentView(R.layout.offer_avail_confirmation);
			dialog_confirmation.setCancelable(true);
			((ImageView) dialog_confirmation.findViewById(R.id.img_offer)).setImageDrawable(Constants.offerDrawable);
			((ImageView) dialog_confirmation.findViewById(R.id.img_offer)).getLayoutParams().height=Settings.dpToPx(100, cntx);
			((ImageView) dialog_confirmation.findViewById(R.id.img_offer)).getLayoutParams().width=Settings.dpToPx(280, cntx);
			((Button) dialog_confirmation.findViewById(R.id.btnYes))
			.setOnClickListener((View.OnClickListener) cntx);
			((Button) dialog_confirmation.findViewById(R.id.btnYes))
					.setTag(objCO);
			((Button) dialog_confirmation.findViewById(R.id.btnYes))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Checks the offer as a plain purchase: not time-based and with item
							// count 0, which means single price.
							varifyOffer(objCO,false,0);
							dialog_confirmation.cancel();
						}
					});
			((Button) dialog_confirmation.findViewById(R.id.btn_cancel))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog_confirmation.cancel();
						}
					});

			dialog_confirmation.show();
		} catch (Exception e) {
		}
	}

	

	/**
	 * Show success message for availed offer; in tutorial mode OK continues the tutorial
	 */
	private void showDialog(String msg) {
		try {
			// Used for success only. In tutorial mode, OK moves the tutorial on.
			AlertDialog.Builder successDialog = new AlertDialog.Builder(cntx)
					.setTitle(cntx.getString(R.string.dialog_title))
					.setMessage(msg)
					.setPositiveButton(
							cntx.getString(R.string.txt_ok),

							new DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialog,
										int which) {
									// The first success in tutorial mode sets HEALTH_TUTORIAL_DONE
									// and enables the profile-option listeners. A later success
									// ends the tutorial and shows the completion dialog.
									if(Constants.TUTORIAL_MODE){
										if(Settings.HEALTH_TUTORIAL_DONE){
											try {
												Constants.godfather=false;
												((RPGParentActivity)cntx).setClickListenerGF();
												Intent customDialog = new Intent();
												customDialog.putExtra("msg", cntx.getString(R.string.tutorial_completed));
								    			customDialog.putExtra("title", cntx.getString(R.string.dialog_title));
								    			customDialog.putExtra("isTutorialEnd", true);
								    			CustomAlertDialogNew tutorialEndDialog = new CustomAlertDialogNew(cntx, 1234, customDialog.getExtras());
								    			tutorialEndDialog.show();
											} catch (Exception ex) {}
					    					}else {
					    						try {
					    							Settings.HEALTH_TUTORIAL_DONE=true;
					    							((RPGParentActivity)cntx).setClickListenersForProfileOption();
					    						}catch (Exception ex) {}
					    					}
									}
								}
							});

			// Not cancelable, so the back key cannot skip the tutorial step in the OK handler.
			successDialog.setCancelable(false);
			successDialog.show();

		} catch (Exception ex) {

		}
	}

	/**
	 *  Show result dialog for availed daily spin offer
	 */
	public void showDialogSpin(String msg) {

		try {
			// The text comes from the objOffer field, not from msg. More than one child offer is
			// treated as a jackpot and shows the description only. Otherwise a positive child
			// count is put in front, so count 3 and description gold give "3 GOLD".
			final Dialog dialog_confirmation = new Dialog(cntx,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialog_confirmation.setContentView(R.layout.daily_spin_dialog_result);
			dialog_confirmation.setCancelable(false);
			boolean jakpot=false;
			int count=0;

			// item count of the first offer in the bundle
			try {
				count=objOffer.getCategoryOffer().get(0).getOfferItemCount();
			}catch (Exception ex) {}
			
			//bind values
			try {
				
				if(objOffer.getCategoryOffer().size()>1)
					jakpot=true;
				
				if(jakpot){
					((TextView)dialog_confirmation.findViewById(R.id.textCenter)).setText(objOffer.getOfferDescription().toUpperCase());
				}else{
					if(count>0)
						((TextView)dialog_confirmation.findViewById(R.id.textCenter)).setText(count+" "+objOffer.getOfferDescription().toUpperCase());
					else
						((TextView)dialog_confirmation.findViewById(R.id.textCenter)).setText(objOffer.getOfferDescription().toUpperCase());
				}
				
				
				((Button) dialog_confirmation.findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						 // Outside tutorial mode, closing also tells the activity to refresh the
						 // spin state.
						 if(!Constants.TUTORIAL_MODE)
		                    closeDialogAfterAvailSpin();
						dialog_confirmation.cancel();
					}
				});
			} catch (Exception ex) {}
			
			dialog_confirmation.show();
		} catch (Exception ex) {

		}
	}
	
	
	private void showDialogSpinFail(String msg) {

		try {
			// A failure dialog for the spin flow. It cannot be cancelled, so the activity refresh
			// in its OK handler runs before the user returns.
			AlertDialog.Builder failureDialog = new AlertDialog.Builder(cntx)
					.setTitle(cntx.getString(R.string.dialog_title))
					.setMessage(msg)
					.setPositiveButton(
							cntx.getString(R.string.txt_ok),

							new DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialog,
										int which) {

									if(!Constants.TUTORIAL_MODE)
										closeDialogAfterAvailSpin();
									

								}
							});

			failureDialog.setCancelable(false);
			failureDialog.show();

		} catch (Exception ex) {

		}
	}
	
	
	/**
	 * Passes the spin mode string to the hosting activity. Any error, such as cntx not being an
	 * RPGParentActivity, is ignored.
	 */
	private void closeDialogAfterAvailSpin(){
		
		try {
			((RPGParentActivity)cntx).updateAfterAvailDailySpin(spinFreeOrRP);
		} catch (Exception ex) {}
	}
	
	/**
	 * Opens the starter purchase offer dialog for the given offer
	 * @param objCO Selected CategoryOffer object
	 */
	private void openConfirmationDialogStarter( CategoryOffer objCO) {
		
		StarterPurchaseOfferDialog starterPurchaseOfferDialog=new StarterPurchaseOfferDialog(cntx, null, objCO,555);
		starterPurchaseOfferDialog.show();
	}
	
	/**
	 * Show waiting dialog box - uses when service is called and dialog is shown
	 * 
	 * @param message
	 *            - Message to be shown in the dilog Dialog
	 */
	private void showWaitingDialog(String message) {

		try {
			// A new dialog replaces the field on each call. It is indeterminate and cannot be
			// cancelled, so it stays until updateUI dismisses it.
			waitDialog = new ProgressDialog(cntx);
			waitDialog.setMessage(message);
			waitDialog.setIndeterminate(true);
			waitDialog.setCancelable(false);
			waitDialog.show();
		} catch (Exception ex) {

		}

	}
}
