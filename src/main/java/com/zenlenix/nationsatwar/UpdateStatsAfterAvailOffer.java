/*
 * Applies a claimed offer to the gang state held in CoreConstants. Each offer goes through the
 * same steps in order: updateStatsByOfferID picks an effect by offer id, then
 * Methods.avoidNegativeStats runs, then updateJobsWithWeapon credits the weapon to the jobs list,
 * and last updatePacks may set Constants.AVAILOFFERMESSAGE. A bundle runs these steps for each
 * offer it contains, and the afterSync variant can skip the pack step. Exceptions are caught and
 * ignored throughout, so a failing step ends silently.
 */
package com.zenlenix.nationsatwar;

import android.content.Context;

import com.melviren.roleplayinggame.bo.CategoryOffer;
import com.melviren.roleplayinggame.bo.PowerUpPackInfo;
import com.melviren.roleplayinggame.bo.PropertyInfo;
import com.melviren.roleplayinggame.bo.WeaponInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;
import com.zenlenix.nationsatwar.preferences.Constants;

import java.util.List;

public class UpdateStatsAfterAvailOffer {
	Context cntx;
	/**
	 * Set only by the bundle-aware updateStats and handed to
	 * Methods.updateWeaponsListFromGodfather; the other overload reuses its last value, which is 0
	 * on a new instance.
	 */
	int itemCount ;	// help in delete item from godfather
	
	
	/**
	 * With this constructor cntx is null, so building a pack message fails inside its try block
	 * and AVAILOFFERMESSAGE stays empty.
	 */
	public UpdateStatsAfterAvailOffer() {
		
	}
	
	public UpdateStatsAfterAvailOffer(Context c) {
		this.cntx = c;
	}

	
	/**
	 * The message is cleared first so a stale one is never shown. In a bundle, each entry is
	 * applied with its own offer id, and a later pack entry overwrites the message of an earlier
	 * one.
	 */
	public void updateStats(CategoryOffer objOffer,boolean isBundle,int itemCount){
		this.itemCount = itemCount; 
		Constants.AVAILOFFERMESSAGE="";
		try {
			
			if(isBundle){
				
				for(int i =0;i<objOffer.getCategoryOffer().size();i++){
					updateStatsByOfferID((int) objOffer.getCategoryOffer().get(i)
							.getOfferID(), objOffer.getCategoryOffer().get(i));
					Methods.avoidNegativeStats();
					updateJobsWithWeapon(objOffer.getCategoryOffer().get(i));
					updatePacks(objOffer.getCategoryOffer().get(i));
				}
			}else {
				
				int offerId = (int) objOffer.getOfferID();
				updateStatsByOfferID(offerId, objOffer);
				Methods.avoidNegativeStats();
				updateJobsWithWeapon(objOffer);
				updatePacks(objOffer);
			}
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Passing afterSync as true skips updatePacks, so no pack is applied and no pack message is
	 * built.
	 */
	public void updateStats(CategoryOffer objOffer,boolean afterSync){
		
		Constants.AVAILOFFERMESSAGE="";
		
		try {
			int offerId = (int) objOffer.getOfferID();
			updateStatsByOfferID(offerId, objOffer);
			Methods.avoidNegativeStats();
			updateJobsWithWeapon(objOffer);
			
			if(!afterSync){
				updatePacks(objOffer);
			}
		} catch (Exception e) {
		}
	}
	
	private void updateWeaponsList(
			CategoryOffer objOffer) {
		
		WeaponInfo offeredWeapon = objOffer.getWeaponInfo();
		Methods.updateWeaponsListFromGodfather(offeredWeapon,itemCount);
	}

	private void updateStatsByOfferID(int offerId, CategoryOffer objOffer) {
		
		
		
		try {
			// Offer id 1 goes to the weapons list. The listed ids change nothing here. Ids 4, 5
			// and 6 refill energy, health and stamina. Any other id goes to the properties or
			// weapons list.
			if (offerId == 1) {
				updateWeaponsList(objOffer);
			} 
			else if (offerId == 2
					|| offerId == 3
						|| offerId == 7
							|| offerId == 8
								|| offerId == 9
									|| offerId == 10
										|| offerId == 173
											|| offerId == 174
												|| offerId == 175
													|| offerId == 176
														|| offerId == 177){
				
			} else if (offerId == 4) {

				// Energy is refilled to its maximum and copied into SYNCDATA with a zero delta and
				// the changed flag set. If the server has supplied an energy value other than -1,
				// that value then replaces the local current energy, and the value is reset to -1
				// so it is used only once.
				CoreConstants.GANG_INFO
						.setCurrentEnergy(CoreConstants.GANG_INFO
								.getMaxEnergy());
				CoreConstants.SYNCDATA.setCurrentEnergy(CoreConstants.GANG_INFO
						.getCurrentEnergy());
				CoreConstants.SYNCDATA.setEnergyDelat(0);
				CoreConstants.SYNCDATA.setIsChanged(true);
				
				try {
					if (CoreConstants.ENERGY_FROM_SERVER != -1) {
						CoreConstants.GANG_INFO.setCurrentEnergy(CoreConstants.ENERGY_FROM_SERVER);
				        
						CoreConstants.ENERGY_FROM_SERVER = -1 ;
					}
				} catch (Exception e) {
				}
				
			} else if (offerId == 5) {
				CoreConstants.GANG_INFO
				.setCurrentHealth(CoreConstants.GANG_INFO.getMaxHealth());
				// Here only the health delta in SYNCDATA is reset, while the stamina case below
				// changes GANG_INFO alone.
				CoreConstants.SYNCDATA.setHealthDelta(0);
			} else if (offerId == 6) {
				CoreConstants.GANG_INFO.setCurrentStamina(CoreConstants.GANG_INFO.getMaxStamina());
			}else {
				// property offers update the property list, everything else the weapons list
				try {
				// An offer of type 2 that has no property info falls through to the weapons list.
				if(objOffer.getOfferType()==2 && objOffer.getPropertyInfo()!=null){
					updatePropertiesList(objOffer);
				}else{
					updateWeaponsList(objOffer);
				}
				} catch (Exception e) {
				}
			
			}
		} catch (Exception e) {
		}
	
	
	}

	private void updatePropertiesList(CategoryOffer objOffer) {

		try {
			
			  PropertyInfo propertyInfo= objOffer.getPropertyInfo();
		
			  List<PropertyInfo> propertyInfoList=CoreConstants.GANG_INFO.getPropertiesList();
		
			  // Only an existing entry is updated: a property that matches no listed id is not
			  // added, and only the first match receives the count.
			  if(propertyInfoList==null ||propertyInfoList.size()==0)
			  {
				  return;
			  }
		
			  for(int i=0;i<propertyInfoList.size();i++)
			  {
				  if(propertyInfoList.get(i).getId()==propertyInfo.getId())
				  {
					  propertyInfoList.get(i).addToCount(propertyInfo.getCount());
					  break;
				  }
			  }
				
		} catch (Exception e) {
		}
		
	
	}

	private void updateJobsWithWeapon(CategoryOffer objOffer) {
		try {
			
			// A weapon count of 0 is credited as 1. An offer without weapon info throws, which is
			// caught, so the jobs update is skipped.
			if(objOffer.getWeaponInfo().getCount()==0)
				Methods.updateJobsList(objOffer.getWeaponInfo().getId(),1);
			else
				Methods.updateJobsList(objOffer.getWeaponInfo().getId(),objOffer.getWeaponInfo().getCount());
		} catch (Exception e) {
		}
		
	}
	
	
	private void updatePacks(CategoryOffer objOffer) {
		
		try {
			WeaponInfo weaponInfo = objOffer.getWeaponInfo();
			if(weaponInfo.getType()==CoreConstants.WeaponType.STAMINA_PACK 
					|| weaponInfo.getType()==CoreConstants.WeaponType.HEALTH_PACK
						|| weaponInfo.getType()==CoreConstants.WeaponType.ENERGY_PACK){
				
				updatePacksMessage(weaponInfo);
			}
		} catch (Exception e) {
		}
		
	}

	private void updatePacksMessage(WeaponInfo weaponInfo){
		PowerUpPackInfo powerUpPackInfo;
		
		try {
			// The message uses the offer's count and the pack total that Methods.updatePacks
			// returns; a null result leaves the message empty.
			powerUpPackInfo = Methods.updatePacks(weaponInfo);
			
			if(powerUpPackInfo!=null  && weaponInfo != null){
				if(weaponInfo.getType() == CoreConstants.WeaponType.ENERGY_PACK){
					Constants.AVAILOFFERMESSAGE = cntx.getString(R.string.msg_avail_energy_pack_success,weaponInfo.getCount(),powerUpPackInfo.getPackCount());
				}else if(weaponInfo.getType() == CoreConstants.WeaponType.STAMINA_PACK){
					Constants.AVAILOFFERMESSAGE = cntx.getString(R.string.msg_avail_stamina_pack_success,weaponInfo.getCount(),powerUpPackInfo.getPackCount());
				}else if(weaponInfo.getType() == CoreConstants.WeaponType.HEALTH_PACK){
					Constants.AVAILOFFERMESSAGE = cntx.getString(R.string.msg_avail_health_pack_success,weaponInfo.getCount(),powerUpPackInfo.getPackCount());
				}else{
					Constants.AVAILOFFERMESSAGE =  cntx.getString(R.string.msg_avail_gf_promotionalItem_success);// fall back message
				}
			}
			
		} catch (Exception e) {
		}
		
	}
}
