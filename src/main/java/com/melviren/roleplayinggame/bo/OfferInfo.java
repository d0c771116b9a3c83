/*
 * Describes one external offer: its id, text, image and market links and its respect-point value,
 * each with a plain getter and setter.
 */
package com.melviren.roleplayinggame.bo;

/**
 * An outside offer that earns respect points.
 */
public class OfferInfo {

	private int id;
	private String description;
	private String imageUrl;
	/**
	 * The market link is only stored as a String; nothing here opens or checks it.
	 */
	private String marketUrl;
	private int respectPoints;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getMarketUrl() {
		return marketUrl;
	}

	public void setMarketUrl(String marketUrl) {
		this.marketUrl = marketUrl;
	}

	public int getRespectPoints() {
		return respectPoints;
	}

	public void setRespectPoints(int respectPoints) {
		this.respectPoints = respectPoints;
	}
}
