/*
 * Declares one getter per screen or dialog, and each getter returns an int Android layout resource
 * ID rather than a view. UIManager returns the implementation in use, UI480x320, which answers
 * every getter with a fixed R.layout constant. Adding a layout means adding a getter here and an
 * override there.
 */
package com.zenlenix.nationsatwar.UI;

/**
 * Every getter returns a resource ID. An implementation that returns 0 or a non-layout ID would
 * only fail once that ID is inflated.
 */
public interface UserInterface {
    public int getSplashScreen();

    public int getHelpDialog();

    public int getTrainingScreen();

    public int getGangGroupInvitationsDialogScreen();

    public int getGangGroupBossLeaveDialogScreen();

    public int getChangeGangGroupNameDialogScreen();

    public int getRefillDialogScreen();

    public int getWarsHistoryDialogScreen();

    public int getGangGroupsActivityScreen();

    public int getVisitGangGroupActivityScreen();

    public int getWarScreen();

    public int getMessageDialogScreen();

    public int getChangeGangMemberRoleDialogScreen();

    public int getNameChangeDialogScreen();

    public int getRegisterationScreen();

    public int getHomeScreen();

    public int getChangeProfileTypeDialogScreen();

    public int getJobsScreen();

    public int getWeaponsScreen();

    public int getWeaponsProduceScreen();

    public int getUpgradeFactoryScreen();

    public int getMyGangScreen();

    public int getDoctorScreen();

    public int getPropertiesScreen();

    public int getFightScreen();

    public int getBankScreen();

    public int getGodfatherScreen();

    public int getHitlistScreen();

    public int getNewsScreen();

    public int getInvitationsScreen();

    public int getProfileScreen();

    public int getRecruitScreen();

    public int getFightResultScreen();

    public int getOptionsScreen();

    public int getUpgradeSkillPointsScreen();

    public int getItemDialogScreen();

    public int getFightActionScreen();

    public int getLeadersBoardScreen();

    public int getPostMessageScreen();

    public int getMyWallScreen();

    public int getOffersScreen();

    public int getShoutOutScreen();

    public int getShoutOutMessageScreen();

    public int getGangNameDialogScreen();

    public int getFacebookDialogScreen();

    public int getGiftScreen();

    public int getHaloweenBoardScreen();

    /**
     * getListArmy and getJoinArmyScreen are separate getters, which UI480x320 answers with
     * join_country and join_arrmy respectively.
     */
    public int getListArmy();

    public int getJoinArmyScreen();

    public int getArmyShoutOutScreen();

    public int getShoutOutArmyMessageScreen();

    public int getCreateArmyScreen();

    public int getTransferRespectPointsScreen();

    public int getArmyLeadersBoardScreen();

    /**
     * The three nation getters return the layouts for the map, a nation's status and choosing a
     * nation to fight.
     */
    public int getNationsMap();

    public int getNationStatus();

    public int getSelectNationToFight();

    public int getFeaturedAppWebView();

    public int getInAppProductsScreen();

    public int getCustomAlertDialogScreen();

    public int getForgetPasswordScreen();

    public int getFreeGiftsScreen();

    public int getDailyOfferScreen();

    public int getFacebookFriendsScreen();

    public int getBlockUsersScreen();

    public int getAddsDialog();

    public int getGodfatherNewScreen();

    public int getInappTimeBaseDialogScreen();

    public int getDailySpinGiftScreen();

    public int getFirstTimePurchaseOffer();

    public int getLimitedTimeBundleOffer();

    public int getLimitedTimeBundleAvailedOffer();

    /**
     * Every implementation must keep the Mece spelling, because an override matches only by exact
     * method name.
     */
    public int getMeceWeaponSuggest();

    /**
     * Skill-point reallocation has its own dialog layout, separate from the upgrade skill points
     * screen getter above.
     */
    public int getSPReAllocationDialog();

    public int getEventDialog();

    public int getGlobalEventDialog();
}
