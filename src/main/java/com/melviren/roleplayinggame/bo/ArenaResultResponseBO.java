/*
 * Response payload after an arena result: current energy, health and stamina, a trophy list, and
 * recommended pack offers keyed by Integer. Members are plain getter and setter pairs with no
 * defaults, so unset lists stay null.
 */
package com.melviren.roleplayinggame.bo;

import java.util.Hashtable;
import java.util.List;

public class ArenaResultResponseBO {

	/**
	 * Read and written through getPackOffersList and setPackOffersList; being a Hashtable, it
	 * throws NullPointerException on a null key or null value.
	 */
	private Hashtable<Integer, CategoryOffer> recommendedPackOffersList;

	private int Currentenergy;
	private int Currenthealth;
	private int Currentstamina;
	private List<TrophyBO> trophyList;

	public List<TrophyBO> getTrophyList() {
		return trophyList;
	}

	public void setTrophyList(List<TrophyBO> trophyList) {
		this.trophyList = trophyList;
	}

	public Hashtable<Integer, CategoryOffer> getPackOffersList() {
		return recommendedPackOffersList;
	}

	public void setPackOffersList(
			Hashtable<Integer, CategoryOffer> packOffersList) {
		this.recommendedPackOffersList = packOffersList;
	}

	public int getCurrentenergy() {
		return Currentenergy;
	}

	public void setCurrentenergy(int currentenergy) {
		Currentenergy = currentenergy;
	}

	public int getCurrenthealth() {
		return Currenthealth;
	}

	public void setCurrenthealth(int currenthealth) {
		Currenthealth = currenthealth;
	}

	public int getCurrentstamina() {
		return Currentstamina;
	}

	public void setCurrentstamina(int currentstamina) {
		Currentstamina = currentstamina;
	}

}
