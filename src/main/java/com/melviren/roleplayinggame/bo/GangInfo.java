/*
 * Holds one gang record as a serializable bean: identity, counters, flags, board positions,
 * location, lists of properties and weapons, and event data, mostly exposed through plain getters
 * and setters. Eleven values are kept twice, as a plain field and as an encoded shadow built with
 * encryptKey: id, cash in hand, current and max energy, health and stamina, attack, defence and
 * skill points. Their getters return only the decoded shadow. Their setters first compare the
 * plain field with the decoded shadow, and all but setId reset both to zero when the two differ. A
 * guarded value must therefore be changed through its named setter, not through the public shadow
 * setters, or the pair falls out of step.
 */
package com.melviren.roleplayinggame.bo;

import com.melviren.roleplayinggame.utils.Methods;

import java.io.Serializable;
import java.util.List;

/**
 * No field is transient, so serializing an instance writes both the plain copy and the encoded
 * copy of each guarded value, and a restored object keeps them in step.
 */
public class GangInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after recompilation
     * while the fields stay compatible. Changing it makes old streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2121529027836775458L;
    private long id;
    private String name;
    private UnderWorldArmy myArmy;
    private String status;
    private String message = "";
    private int avatarId, numberOfJobs, currentEnergy, maxEnergy, level, levelExperience, levelMaxExperience,
            healthInterval, energyInterval, staminaInterval;
    private boolean isPowerUpEnable, isTutorilaComplete, weaponPurchasedForTutorial,freeBundleAvailed;
    private List<String> powerUpItems;
    private int maxHealth, currentHealth;
    private boolean GOLevelCompleted;
    private int maxStamina, currentStamina;
    private int stage, hitCount, gangWarWinsCount, gangWarWinsGainedCash, recruitBoard, winLossBoard, purchasedRespectPointsBoard, bountKillerBoard, winArmy, strengthArmy, fightArmy;
    private double bankBalance, cashInHand, income, upkeep, cashFlow, latitude, longitude;
    private int fightsWon, fightsLost, bountykills, killCount, deathCount, attackStrength,
            defenceStrength, respectPoints, currentReputation, skillPoints, challengesWon, sucideAttackers, securityWall;
    private int cashCounter, energyCounter, healthCounter, staminaCounter;
    private long experiencePoints;
    private String friendCode, tutorialFriendCode, tutorialMessage, powerUpOrder, expireTime, stageCompletionBoard, stagetitle;
    private List<PropertyInfo> propertiesList;
    private List<WeaponInfo> weaponsList;
    private boolean isLikeRP, isMercTrainingComplete, isTutorialMode, isRecruited, isRefered, sendGiftsEnable;
    private String themeInfo;
    private boolean canFight;
    /**
     * Every encode and decode helper uses this key. Ints and longs are XORed with it, and doubles
     * have it added before hex formatting. Changing it makes shadows written under the old key
     * decode to different numbers. Example: encode(5) = 5 ^ 786 = 791.
     */
    private final static int encryptKey = 786;
    private String eid, pword;
    private int gender, profileType;
    private int reallocatedSkillPoints, gangSize, gangPosition, gangMembersCount;
    private double halloweenCash;
    private int halloweenTotalJobs;
    private int halloweenItemsCount;
    private int eventContribution;
    private boolean tutorialPropertyCompleted, tutorialRecruitCompleted;
    // XOR-encoded copies of the guarded stats; the plain fields are checked against them
    private int majudaTawani = encode(0);
    private int majudaSehat = encode(0);
    private int majudaTaqat = encode(0);
    /**
     * Field initializers run in declaration order after defaults are set, so cashInHand is still
     * 0.0 here. This stores encodeDouble(0.0), the hex string of 786.0, which decodes back to 0.
     */
    private String hathMainPaisay = encodeDouble(cashInHand);
    private int hadTaqat = encode(0);
    private int hadSehat = encode(0);
    private int hadTawani = encode(0);
    private int hamla = encode(0);
    private int diffa = encode(0);
    private int nakatMaharat = encode(0);
    /**
     * Encoded 0 matches the default id of 0, which setId compares against.
     */
    private long shankhat = encodeLong(0);
    private String tagMessage, gangGroupRole,gangGroupstatus;
    private boolean blockUserOfferAvailed;
    private boolean gangGroupfighter;
    private long gangGroupId;
	private int armyId;
    
	public boolean isWeaponPurchasedForTutorial() {
		return weaponPurchasedForTutorial;
	}

	public void setWeaponPurchasedForTutorial(boolean weaponPurchasedForTutorial) {
		this.weaponPurchasedForTutorial = weaponPurchasedForTutorial;
	}

	public int getGangWarWinsCount() {
		return gangWarWinsCount;
	}

	public void setGangWarWinsCount(int gangWarWinsCount) {
		this.gangWarWinsCount = gangWarWinsCount;
	}

	public int getGangWarWinsGainedCash() {
		return gangWarWinsGainedCash;
	}

	public void setGangWarWinsGainedCash(int gangWarWinsGainedCash) {
		this.gangWarWinsGainedCash = gangWarWinsGainedCash;
	}
	
	public boolean isFreeBundleAvailed() {
		return freeBundleAvailed;
	}

	public void setFreeBundleAvailed(boolean freeBundleAvailed) {
		this.freeBundleAvailed = freeBundleAvailed;
	}
    
	public int getArmyId() {
		return armyId;
	}

	public void setArmyId(int armyId) {
		this.armyId = armyId;
	}

	public String getGangGroupstatus() {
		return gangGroupstatus;
	}

	public void setGangGroupstatus(String gangGroupstatus) {
		this.gangGroupstatus = gangGroupstatus;
	}

	public boolean isGOLevelCompleted() {
		return GOLevelCompleted;
	}

	public void setGOLevelCompleted(boolean gOLevelCompleted) {
		GOLevelCompleted = gOLevelCompleted;
	}

	public int getHitCount() {
		return hitCount;
	}

	public void setHitCount(int hitCount) {
		this.hitCount = hitCount;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getProfileType() {
		return profileType;
	}

	public void setProfileType(int profileType) {
		this.profileType = profileType;
	}

	public int getHealthInterval() {
		return healthInterval;
	}

	public void setHealthInterval(int healthInterval) {
		this.healthInterval = healthInterval;
	}

	public int getEnergyInterval() {
		return energyInterval;
	}

	public void setEnergyInterval(int energyInterval) {
		this.energyInterval = energyInterval;
	}

	public int getStaminaInterval() {
		return staminaInterval;
	}

	public void setStaminaInterval(int staminaInterval) {
		this.staminaInterval = staminaInterval;
	}

	public String getTutorialFriendCode() {
		return tutorialFriendCode;
	}

	public void setTutorialFriendCode(String tutorialFriendCode) {
		this.tutorialFriendCode = tutorialFriendCode;
	}

	public String getTutorialMessage() {
		return tutorialMessage;
	}

	public void setTutorialMessage(String tutorialMessage) {
		this.tutorialMessage = tutorialMessage;
	}
	
	public boolean isTutorilaComplete() {
		return isTutorilaComplete;
	}

	public void setTutorilaComplete(boolean isTutorilaComplete) {
		this.isTutorilaComplete = isTutorilaComplete;
	}

	public boolean isPowerUpEnable() {
		return isPowerUpEnable;
	}

	public void setPowerUpEnable(boolean isPowerUpEnable) {
		this.isPowerUpEnable = isPowerUpEnable;
	}

	public String getPowerUpOrder() {
		return powerUpOrder;
	}

	public void setPowerUpOrder(String powerUpOrder) {
		this.powerUpOrder = powerUpOrder;
	}

	/**
	 * The list is stored and returned by reference with no copy, so changes a caller makes to it
	 * are seen through this object and the reverse.
	 */
	public List<String> getPowerUpItems() {
		return powerUpItems;
	}

	public void setPowerUpItems(List<String> powerUpItems) {
		this.powerUpItems = powerUpItems;
	}

	public boolean isSendGiftsEnable() {
        return sendGiftsEnable;
    }

    public void setSendGiftsEnable(boolean sendGiftsEnable) {
        this.sendGiftsEnable = sendGiftsEnable;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public String getStagetitle() {
        return stagetitle;
    }

    public void setStagetitle(String stagetitle) {
        this.stagetitle = stagetitle;
    }
    
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isTutorialMode() {
        return isTutorialMode;
    }

    public void setTutorialMode(boolean isTutorialMode) {
        this.isTutorialMode = isTutorialMode;
    }

    public boolean isRecruited() {
        return isRecruited;
    }

    public void setRecruited(boolean isRecruited) {
        this.isRecruited = isRecruited;
    }

    public boolean isRefered() {
        return isRefered;
    }

    public void setRefered(boolean isRefered) {
        this.isRefered = isRefered;
    }

    public int getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(int avatarId) {
        this.avatarId = avatarId;
    }

       
    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getPurchasedRespectPointsBoard() {
        return purchasedRespectPointsBoard;
    }

    public void setPurchasedRespectPointsBoard(int purchasedRespectPointsBoard) {
        this.purchasedRespectPointsBoard = purchasedRespectPointsBoard;
    }

    public int getWinLossBoard() {
        return winLossBoard;
    }

    public void setWinLossBoard(int winLossBoard) {
        this.winLossBoard = winLossBoard;
    }

    public int getRecruitBoard() {
        return recruitBoard;
    }

    public void setRecruitBoard(int recruitBoard) {
        this.recruitBoard = recruitBoard;
    }

    public String getStageCompletionBoard() {
        return stageCompletionBoard;
    }

    public void setStageCompletionBoard(String stageCompletionBoard) {
        this.stageCompletionBoard = stageCompletionBoard;
    }

    public int getBountKillerBoard() {
        return bountKillerBoard;
    }

    public void setBountKillerBoard(int bountKillerBoard) {
        this.bountKillerBoard = bountKillerBoard;
    }

    public int getWinArmy() {
        return winArmy;
    }

    public void setWinArmy(int winArmy) {
        this.winArmy = winArmy;
    }

    public int getFightArmy() {
        return fightArmy;
    }

    public void setFightArmy(int fightArmy) {
        this.fightArmy = fightArmy;
    }

    public int getStrengthArmy() {
        return strengthArmy;
    }

    public void setStrengthArmy(int strengthArmy) {
        this.strengthArmy = strengthArmy;
    }

    public UnderWorldArmy getMyArmy() {
        return myArmy;
    }

    public void setMyArmy(UnderWorldArmy myArmy) {
        this.myArmy = myArmy;
    }

   

    /**
     * The result comes from shankhat, not from the id field. It changes only when setId takes its
     * matching branch or setShankhat is called.
     */
    public long getId() {
        return decodeLong(getShankhat());
    }

    /**
     * When the plain id still equals the decoded shankhat, the new id is encoded into shankhat;
     * otherwise shankhat is left as it was. On both paths the plain id field ends up holding the
     * argument.
     */
    public void setId(long id) {
        if (this.id == decodeLong(getShankhat())) {
            this.setShankhat(encodeLong(id));
            this.id = id;
        } else {
            this.id = decodeLong(getShankhat());
        }
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumberOfJobs() {
        return numberOfJobs;
    }

    public void setNumberOfJobs(int numberOfJobs) {
        this.numberOfJobs = numberOfJobs;
    }

    public int getFightsWon() {
        return fightsWon;
    }

    public void setFightsWon(int fightsWon) {
        this.fightsWon = fightsWon;
    }

    public int getChallengesWon() {
        return challengesWon;
    }

    public void setChallengesWon(int challengesWon) {
        this.challengesWon = challengesWon;
    }

    public int getFightsLost() {
        return fightsLost;
    }

    public void setFightsLost(int fightsLost) {
        this.fightsLost = fightsLost;
    }

    public int getBountykills() {
        return bountykills;
    }

    public void setBountykills(int bountykills) {
        this.bountykills = bountykills;
    }

    public int getKillCount() {
        return killCount;
    }

    public void setKillCount(int killCount) {
        this.killCount = killCount;
    }

    public int getDeathCount() {
        return deathCount;
    }

    public int getGangSize() {
        return gangSize;
    }
    
    public void setSuicideAttackers(int suicider) {
    	this.sucideAttackers = suicider;
    }
    
    public int getSuicideAttackers() {
    	return sucideAttackers;
    }
    
    public void setSecurityWall(int securityWall) {
    	this.securityWall = securityWall;
    }
    
    public int getSecurityWall() {
    	return securityWall;
    }

    public void setGangSize(int gangSize) {
        this.gangSize = gangSize;
    }

    public void setDeathCount(int deathCount) {
        this.deathCount = deathCount;
    }

    public double getBankBalance() {
        return bankBalance;
    }

    public void setBankBalance(double bankBalance) {
        this.bankBalance = bankBalance;
    }

    /**
     * Parses the hex string in hathMainPaisay and subtracts the key. Example: after
     * setCashInHand(100) the shadow is "0x1.bbp9", which is 886.0, and 886.0 - 786 gives 100.0.
     */
    public double getCashInHand() {
        return decodeDouble(getHathMainPaisay());
    }

    /**
     * Compares the plain copy with the decoded shadow using exact double equality. A match stores
     * the new amount in both. A mismatch discards the argument and sets both to 0.0. The call
     * itself does not report which branch ran; reading getCashInHand afterward shows the stored
     * amount.
     */
    public void setCashInHand(double cashInHand) {
    	if(this.cashInHand == decodeDouble(getHathMainPaisay())) {
    		this.setHathMainPaisay(encodeDouble(cashInHand));
    		this.cashInHand = cashInHand;
    	} else {
    		this.cashInHand = 0d;
    		this.setHathMainPaisay(encodeDouble(0d));
    	}
    }
    
    /**
     * Double.toHexString writes the exact binary value, so parsing it back yields the same double
     * that was formatted. The "0.0" default is returned only if formatting throws.
     */
    private String encodeDouble(double value) {
    	String doubleValu = "0.0";
    	try {
    		doubleValu = Double.toHexString(value+encryptKey);
    	} catch (Exception e) {}
    	return doubleValu;
    }
    
    /**
     * Double.parseDouble accepts the hex form that encodeDouble produces. A null string throws
     * NullPointerException and other unparsable text throws NumberFormatException. A bad string
     * passed to setHathMainPaisay therefore fails here and in the next setCashInHand.
     */
    private double decodeDouble(String value) {
    	return Double.parseDouble(value)-encryptKey;
    }

    /**
     * Reads only the encoded majudaTawani. The plain currentEnergy field serves solely as the
     * comparison copy for the setter.
     */
    public int getCurrentEnergy() {
    	return decode(this.getMajudaTawani());
    }

    /**
     * Trace from a new object: plain 0, shadow 786, which decodes to 0, so setCurrentEnergy(5)
     * stores 791 and 5. If setMajudaTawani(encode(9)) were then called directly, the next
     * setCurrentEnergy(7) would compare 5 with 9, ignore the 7 and leave both at 0.
     */
    public void setCurrentEnergy(int currentEnergy) {
    	if ( this.currentEnergy == decode(this.getMajudaTawani())) {
    		this.setMajudaTawani(encode(currentEnergy));
    		this.currentEnergy = currentEnergy;
    	} else {
    		this.currentEnergy = 0;
    		this.setMajudaTawani(encode(0));
    	}
    	
    }

    public int getMaxEnergy() {
    	return decode(this.getHadTawani());
    }

    /**
     * Uses the same guard as setCurrentEnergy, paired with hadTawani. No check here relates max
     * energy to current energy.
     */
    public void setMaxEnergy(int maxEnergy) {
    	if ( this.maxEnergy == decode(this.getHadTawani())) {
    		this.setHadTawani(encode(maxEnergy));
    		this.maxEnergy = maxEnergy;
    	} else {
    		this.maxEnergy = 0;
    		this.setHadTawani(encode(0));
    	}
    }

    public int getCurrentHealth() {
    	return decode(this.getMajudaSehat());
    }

    /**
     * Guarded through majudaSehat. A mismatch zeroes current health rather than keeping the last
     * matching value.
     */
    public void setCurrentHealth(int currentHealth) {
    	if ( this.currentHealth == decode(this.getMajudaSehat()) ) {
    		this.setMajudaSehat(encode(currentHealth));
    		this.currentHealth = currentHealth;
    	} else {
    		this.currentHealth = 0;
    		this.setMajudaSehat(encode(0));
    	}
    }

    public int getMaxHealth() {
    	return decode(this.getHadSehat());
    }

    /**
     * Uses the same compare-then-store guard, paired with hadSehat.
     */
    public void setMaxHealth(int maxHealth) {
    	if ( this.maxHealth == decode(this.getHadSehat()) ) {
    		this.setHadSehat(encode(maxHealth));
    		this.maxHealth = maxHealth;
    	} else {
    		this.maxHealth = 0;
    		this.setHadSehat(encode(0));
    	}
        
    }

    public int getCurrentStamina() {
    	return decode(this.getMajudaTaqat());
    }

    /**
     * Uses the same compare-then-store guard, paired with majudaTaqat.
     */
    public void setCurrentStamina(int currentStamina) {
    	if (this.currentStamina == decode(this.getMajudaTaqat())) {
    		this.setMajudaTaqat(encode(currentStamina));
    		this.currentStamina = currentStamina;
    	} else {
    		this.currentStamina = 0;
    		this.setMajudaTaqat(encode(0));
    	}
        
    }

    public int getMaxStamina() {
    	return decode(this.getHadTaqat());
    }

    /**
     * Uses the same compare-then-store guard, paired with hadTaqat.
     */
    public void setMaxStamina(int maxStamina) {
    	if ( this.maxStamina == decode(this.getHadTaqat()) ) {
    		this.setHadTaqat(encode(maxStamina));
    		this.maxStamina = maxStamina;
    	} else {
    		this.maxStamina = 0;
    		this.setHadTaqat(encode(0));
    	}
    }

    public int getAttackStrength() {
    	return decode(this.getHamla());
    }

    /**
     * Guarded through hamla. XOR with the key flips only fixed low bits, so any int, including a
     * negative one, round-trips exactly through encode and decode.
     */
    public void setAttackStrength(int attackStrength) {
    	if ( this.attackStrength == decode(this.getHamla())) {
        	this.setHamla(encode(attackStrength));
        	this.attackStrength = attackStrength;
        } else {
        	this.attackStrength = 0;
        	this.setHamla(encode(0));
        }
    }

    public int getDefenceStrength() {
    	return decode(this.getDiffa());
    }

    /**
     * Uses the same compare-then-store guard, paired with diffa.
     */
    public void setDefenceStrength(int defenceStrength) {
    	if ( this.defenceStrength == decode(this.getDiffa()) ) {
    		this.setDiffa(encode(defenceStrength));
    		this.defenceStrength = defenceStrength;
    	} else {
    		this.defenceStrength = 0;
    		this.setDiffa(encode(0));
    	}
    }

    /**
     * Experience points, level and level experience are plain fields with no shadow, so they are
     * stored and returned exactly as set.
     */
    public long getExperiencePoints() {
        return experiencePoints;
    }

    public void setExperiencePoints(long experiencePoints) {
        this.experiencePoints = experiencePoints;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevelExperience() {
        return levelExperience;
    }

    public void setLevelExperience(int levelExperience) {
        this.levelExperience = levelExperience;
    }

    public int getLevelMaxExperience() {
        return levelMaxExperience;
    }

    public void setLevelMaxExperience(int levelMaxExperience) {
        this.levelMaxExperience = levelMaxExperience;
    }

    /**
     * Skill points are guarded through nakatMaharat, while reallocatedSkillPoints is a plain field
     * with no shadow.
     */
    public int getSkillPoints() {
    	return decode(this.getNakatMaharat());
    }

    public void setSkillPoints(int skillPoints) {
    	if ( this.skillPoints == decode(this.getNakatMaharat())) {
    		this.setNakatMaharat(encode(skillPoints));
    		this.skillPoints = skillPoints;
    	} else {
    		this.skillPoints = 0;
    		this.setNakatMaharat(encode(0));
    	}
        
    }

    public int getReallocatedSkillPoints() {
        return reallocatedSkillPoints;
    }

    public void setReallocatedSkillPoints(int reallocatedSkillPoints) {
        this.reallocatedSkillPoints = reallocatedSkillPoints;
    }

    public int getRespectPoints() {
        return respectPoints;
    }

    public void setRespectPoints(int respectPoints) {
        this.respectPoints = respectPoints;
    }

    public String getFriendCode() {
        return friendCode;
    }

    public void setFriendCode(String friendCode) {
        this.friendCode = friendCode;
    }

    public int getCashCounter() {
        return cashCounter;
    }

    public void setCashCounter(int cashCounter) {
        this.cashCounter = cashCounter;
    }

    public int getEnergyCounter() {
        return energyCounter;
    }

    public void setEnergyCounter(int energyCounter) {
        this.energyCounter = energyCounter;
    }

    public int getHealthCounter() {
        return healthCounter;
    }

    public void setHealthCounter(int healthCounter) {
        this.healthCounter = healthCounter;
    }

    public int getStaminaCounter() {
        return staminaCounter;
    }

    public void setStaminaCounter(int staminaCounter) {
        this.staminaCounter = staminaCounter;
    }

    public List<WeaponInfo> getWeaponsList() {
        return weaponsList;
    }

    public List<PropertyInfo> getPropertiesList() {
        return propertiesList;
    }

    /**
     * Stored by reference like the other list fields, so later changes to the caller's list show
     * up here.
     */
    public void setPropertiesList(List<PropertyInfo> propertiesList) {
        this.propertiesList = propertiesList;
    }

    public void setWeaponsList(List<WeaponInfo> weaponsList) {
        this.weaponsList = weaponsList;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public double getUpkeep() {
        return upkeep;
    }

    public void setUpkeep(double upkeep) {
        this.upkeep = upkeep;
    }

    public double getCashFlow() {
        return cashFlow;
    }

    public void setCashFlow(double cashFlow) {
        this.cashFlow = cashFlow;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getThemeInfo() {
        return themeInfo;
    }

    public void setThemeInfo(String themeInfo) {
        this.themeInfo = themeInfo;
    }

    public void setCanFight(boolean canFight) {
        this.canFight = canFight;
    }

    /**
     * The method is named canFight rather than isCanFight, so JavaBeans introspection will not
     * pair it with setCanFight as a property.
     */
    public boolean canFight() {
        return canFight;
    }

    public boolean isLikeRP() {
        return isLikeRP;
    }

    public void setLikeRP(boolean isLikeRP) {
        this.isLikeRP = isLikeRP;
    }

    public boolean isMercTrainingComplete() {
        return isMercTrainingComplete;
    }

    public void setMercTrainingComplete(boolean isMercTrainingComplete) {
        this.isMercTrainingComplete = isMercTrainingComplete;
    }

	/**
	 * The event fields behind these one-line accessors are plain, unguarded values.
	 */
	public void setHalloweenCash(double cash ){ halloweenCash = cash; }
	public void setHalloweenTotalJobs(int jobs){ halloweenTotalJobs = jobs; }
	
	
    public void setHalloweenItemsCount(int count ){halloweenItemsCount = count;}
	public double getHalloweenCash(){return halloweenCash;}

	    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getPword() {
        return pword;
    }

    public void setPword(String pword) {
        this.pword = pword;
    }
	
	public int getHalloweenTotalJobs(){return halloweenTotalJobs;}
	public int getHalloweenItemsCount(){return halloweenItemsCount;}

	/**
	 * These public raw accessors return and accept encoded numbers, not stat values. Writing one
	 * directly leaves the plain copy stale, so the next call to the matching named setter zeroes
	 * the value.
	 */
	public int getMajudaTawani() {
		return majudaTawani;
	}

	public void setMajudaTawani(int majudaTawani) {
		this.majudaTawani = majudaTawani;
	}

	public int getMajudaSehat() {
		return majudaSehat;
	}

	public void setMajudaSehat(int majudaSehat) {
		this.majudaSehat = majudaSehat;
	}

	public int getMajudaTaqat() {
		return majudaTaqat;
	}

	public void setMajudaTaqat(int majudaTaqat) {
		this.majudaTaqat = majudaTaqat;
	}

	/**
	 * Returns the key-offset hex string, not an amount. Only getCashInHand and setCashInHand turn
	 * it back into cash.
	 */
	public String getHathMainPaisay() {
		return hathMainPaisay;
	}

	public void setHathMainPaisay(String hathMainPaisay) {
		this.hathMainPaisay = hathMainPaisay;
	}

	public int getHadTaqat() {
		return hadTaqat;
	}

	public void setHadTaqat(int hadTaqat) {
		this.hadTaqat = hadTaqat;
	}

	public int getHadSehat() {
		return hadSehat;
	}

	public void setHadSehat(int hadSehat) {
		this.hadSehat = hadSehat;
	}

	public int getHadTawani() {
		return hadTawani;
	}

	public void setHadTawani(int hadTawani) {
		this.hadTawani = hadTawani;
	}

	public int getHamla() {
		return hamla;
	}

	public void setHamla(int hamla) {
		this.hamla = hamla;
	}

	public int getDiffa() {
		return diffa;
	}

	public void setDiffa(int diffa) {
		this.diffa = diffa;
	}

	public int getNakatMaharat() {
		return nakatMaharat;
	}

	public void setNakatMaharat(int nakatMaharat) {
		this.nakatMaharat = nakatMaharat;
	}

	/**
	 * Holds the encoded form of the id. A value set here should come from encodeLong, because
	 * getId XORs it with the key before returning it.
	 */
	public long getShankhat() {
		return shankhat;
	}

	public void setShankhat(long shankhat) {
		this.shankhat = shankhat;
	}

	/**
	 * XOR is its own inverse, so encode and decode perform the same operation and each undoes the
	 * other. decode(encode(x)) equals x for every int.
	 */
	private int encode(int value) {
		return (value ^ encryptKey);
	}

	private int decode(int strValue) {
		return (strValue ^ encryptKey);
	}
	
	/**
	 * The int key is widened to long before the XOR, so only the low bits of the value change and
	 * the sign bit is untouched.
	 */
	private long encodeLong(long value) {
		return ((long)encryptKey ^ value);
	}

	private long decodeLong(long strValue) {
		return ((long)encryptKey ^ strValue);
	}

	public String getGangGroupRole() {
		return gangGroupRole;
	}

	public void setGangGroupRole(String gangGroupRole) {
		// Stores whatever Methods.getGangGroupRole returns for the argument, not the argument
		// itself, so getGangGroupRole may return a different string from the one passed in.
		this.gangGroupRole = Methods.getGangGroupRole(gangGroupRole);
	}

	public String getTagMessage() {
		return tagMessage;
	}

	public void setTagMessage(String tagMessage) {
		this.tagMessage = tagMessage;
	}

	public long getGangGroupId() {
		return gangGroupId;
	}

	public void setGangGroupId(long gangGroupId) {
		this.gangGroupId = gangGroupId;
	}

	public boolean isBlockUserOfferAvailed() {
		return blockUserOfferAvailed;
	}

	public void setBlockUserOfferAvailed(boolean blockUserOfferAvailed) {
		this.blockUserOfferAvailed = blockUserOfferAvailed;
	}

	public boolean isGangGroupfighter() {
		return gangGroupfighter;
	}

	public void setGangGroupfighter(boolean gangGroupfighter) {
		this.gangGroupfighter = gangGroupfighter;
	}

	/**
	 * Reputation is a plain field, unlike the guarded combat stats.
	 */
	public int getCurrentReputation() {
		return currentReputation;
	}

	public void setCurrentReputation(int currentReputation) {
		this.currentReputation = currentReputation;
	}

	public int getGangMembersCount() {
		return gangMembersCount;
	}

	public void setGangMembersCount(int gangMembersCount) {
		this.gangMembersCount = gangMembersCount;
	}

	public int getGangPosition() {
		return gangPosition;
	}

	public void setGangPosition(int gangPosition) {
		this.gangPosition = gangPosition;
	}

	/**
	 * The tutorial progress flags are plain booleans with no encoded copy.
	 */
	public boolean isTutorialPropertyCompleted() {
		return tutorialPropertyCompleted;
	}

	public void setTutorialPropertyCompleted(boolean tutorialPropertyCompleted) {
		this.tutorialPropertyCompleted = tutorialPropertyCompleted;
	}

	public boolean isTutorialRecruitCompleted() {
		return tutorialRecruitCompleted;
	}

	public void setTutorialRecruitCompleted(boolean tutorialRecruitCompleted) {
		this.tutorialRecruitCompleted = tutorialRecruitCompleted;
	}

	/**
	 * The event contribution is stored as given, with no range check or shadow.
	 */
	public int getEventContribution() {
		return eventContribution;
	}

	public void setEventContribution(int eventContribution) {
		this.eventContribution = eventContribution;
	}

	
}
