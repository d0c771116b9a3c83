/*
 * Holds one item's catalogue data, its requirements and two counters, count and userWeaponCount.
 * Each counter can be set outright or moved by a delta through its add and subtract methods. clone
 * gives a field-by-field copy, so a caller can change a copy's counters without touching the
 * original. The class is Serializable and Cloneable, and apart from the counter helpers it is a
 * plain holder with no checks.
 */
package com.melviren.roleplayinggame.bo;

import java.io.Serializable;

/**
 * One weapon, armour, vehicle or consumable item. In the shop lists count is the number the player
 * holds; in a job's or boss's required weapons count is the number needed and userWeaponCount the
 * number the player holds.
 */
public class WeaponInfo implements Serializable, Cloneable {

	/**
	 * Kept fixed so serialized copies stay readable while fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String description;
	private String imageUrl;
	private int type;
	private int categoryId;
	/**
	 * Attack and defense are whole-number values stored as given.
	 */
	private int attack;
	private int defense;
	private int count;
	private int userWeaponCount;
	/**
	 * The buying amount and upkeep amount are doubles stored as given, with no rounding.
	 */
	private double buyingAmount;
	private double upkeepAmount;
	/**
	 * Level and RP requirements are stored only; nothing in this class compares them with a
	 * player's values.
	 */
	private int requiredLevel;
	private int requiredRP;
	/**
	 * Status and produceWeaponStatus are plain ints whose meanings are set by the code that uses
	 * them.
	 */
	private int status;
	private int produceWeaponStatus;
	private boolean active;
	/**
	 * Exposed through isGFBased and setGFBased, with the upper-case GF in the method names.
	 */
	private boolean gfBased;
	private boolean promotionalGame;
	/**
	 * Read together with promotionalGame; nothing in this class links the two.
	 */
	private String promotionalGamePackage;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getAttack() {
		return attack;
	}

	public void setAttack(int attack) {
		this.attack = attack;
	}

	public int getDefense() {
		return defense;
	}

	public void setDefense(int defense) {
		this.defense = defense;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getUserWeaponCount() {
		return userWeaponCount;
	}

	public void setUserWeaponCount(int userWeaponCount) {
		this.userWeaponCount = userWeaponCount;
	}

	public double getBuyingAmount() {
		return buyingAmount;
	}

	public void setBuyingAmount(double buyingAmount) {
		this.buyingAmount = buyingAmount;
	}

	public double getUpkeepAmount() {
		return upkeepAmount;
	}

	public void setUpkeepAmount(double upkeepAmount) {
		this.upkeepAmount = upkeepAmount;
	}

	public int getRequiredLevel() {
		return requiredLevel;
	}

	public void setRequiredLevel(int requiredLevel) {
		this.requiredLevel = requiredLevel;
	}

	public int getRequiredRP() {
		return requiredRP;
	}

	public void setRequiredRP(int requiredRP) {
		this.requiredRP = requiredRP;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getProduceWeaponStatus() {
		return produceWeaponStatus;
	}

	public void setProduceWeaponStatus(int produceWeaponStatus) {
		this.produceWeaponStatus = produceWeaponStatus;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isGFBased() {
		return gfBased;
	}

	public void setGFBased(boolean gfBased) {
		this.gfBased = gfBased;
	}

	public boolean isPromotionalGame() {
		return promotionalGame;
	}

	public void setPromotionalGame(boolean promotionalGame) {
		this.promotionalGame = promotionalGame;
	}

	public String getPromotionalGamePackage() {
		return promotionalGamePackage;
	}

	public void setPromotionalGamePackage(String promotionalGamePackage) {
		this.promotionalGamePackage = promotionalGamePackage;
	}

	/**
	 * Adds to count with no bounds; for example, count 2 and addToCount(3) gives 5.
	 */
	public void addToCount(int value) {
		this.count += value;
	}

	/**
	 * Subtracts with no floor, so count can go below zero; for example, count 1 and
	 * subFromCount(3) gives -2.
	 */
	public void subFromCount(int value) {
		this.count -= value;
	}

	/**
	 * Adds to userWeaponCount with no bounds, and leaves count unchanged.
	 */
	public void addToUserWeaponCount(int value) {
		this.userWeaponCount += value;
	}

	/**
	 * Subtracts from userWeaponCount with no floor; for example, 2 minus 5 gives -3.
	 */
	public void subToUserWeaponCount(int value) {
		this.userWeaponCount -= value;
	}

	/**
	 * Shallow copy: the fields are values and strings, so the copy's counts change independently.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Because the class implements Cloneable, Object.clone copies the fields rather than
		// throwing. Callers must cast the result to WeaponInfo.
		return super.clone();
	}
}
