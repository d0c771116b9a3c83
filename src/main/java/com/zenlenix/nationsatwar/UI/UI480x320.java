/*
 * Supplies an Android layout resource ID for every screen and dialog declared in UserInterface,
 * each taken from the generated R.layout class. Every method returns a fixed constant, and the
 * class keeps no fields, so one instance can be shared freely; UIManager hands it out for any
 * screen size. Callers inflate or set the returned int themselves, since nothing here touches a
 * Context or a view.
 */
package com.zenlenix.nationsatwar.UI;

import com.zenlenix.nationsatwar.R;

/**
 * Only the name ties this class to a 480 by 320 screen: its methods do no size checks, and
 * UIManager returns this class for other sizes too.
 */
public class UI480x320 implements UserInterface {

    /**
     * There is no state to set up, because super() reaches Object, so UIManager can construct it
     * lazily at no real cost.
     */
    public UI480x320() {
        super();
    }

    /**
     * The splash screen maps to the layout named main rather than to a splash-named layout, so
     * edits meant for the splash screen belong in that file.
     */
    @Override
    public int getSplashScreen() {
        return R.layout.main;
    }

    @Override
    public int getHelpDialog() {
        return R.layout.help_dialog;
    }

    @Override
    public int getTrainingScreen() {
        return R.layout.training;
    }

    @Override
    public int getGangGroupInvitationsDialogScreen() {
        return R.layout.gangs_invitations;
    }

    @Override
    public int getGangGroupBossLeaveDialogScreen() {
        return R.layout.gangs_boss_leave_dialog;
    }

    @Override
    public int getChangeGangGroupNameDialogScreen() {
        return R.layout.gangs_change_gg_name_dialog;
    }

    @Override
    public int getRefillDialogScreen() {
        return R.layout.refill_dialog;
    }

    @Override
    public int getWarsHistoryDialogScreen() {
        return R.layout.gangs_wars_history_dialog;
    }

    @Override
    public int getGangGroupsActivityScreen() {
        return R.layout.ganggroups;
    }

    @Override
    public int getVisitGangGroupActivityScreen() {
        return R.layout.visitganggroup;
    }

    /**
     * The war screen uses the gang-group layout ganggroup_war, while the wars history dialog above
     * uses a separate gangs_ layout.
     */
    @Override
    public int getWarScreen() {
        return R.layout.ganggroup_war;
    }

    @Override
    public int getMessageDialogScreen() {
        return R.layout.message_dialog;
    }

    /**
     * Changing a gang member's role uses the assigngangrole_dialog layout, whose name differs from
     * the method's.
     */
    @Override
    public int getChangeGangMemberRoleDialogScreen() {
        return R.layout.assigngangrole_dialog;
    }

    @Override
    public int getNameChangeDialogScreen() {
        return R.layout.name_change_dialog;
    }

    @Override
    public int getRegisterationScreen() {
        return R.layout.registration;
    }

    /**
     * The home screen is the dashboard layout.
     */
    @Override
    public int getHomeScreen() {
        return R.layout.dashboard;
    }

    /**
     * Changing the profile type shows the profile_options layout.
     */
    @Override
    public int getChangeProfileTypeDialogScreen() {
        return R.layout.profile_options;
    }

    @Override
    public int getJobsScreen() {
        return R.layout.jobs;
    }

    @Override
    public int getWeaponsScreen() {
        return R.layout.weapons;
    }

    @Override
    public int getWeaponsProduceScreen() {
        return R.layout.weapon_produce;
    }

    @Override
    public int getUpgradeFactoryScreen() {
        return R.layout.factory_upgrade;
    }

    @Override
    public int getMyGangScreen() {
        return R.layout.my_gang;
    }

    @Override
    public int getDoctorScreen() {
        return R.layout.doctor;
    }

    @Override
    public int getPropertiesScreen() {
        return R.layout.properties;
    }

    @Override
    public int getFightScreen() {
        return R.layout.fight;
    }

    @Override
    public int getBankScreen() {
        return R.layout.bank;
    }

    /**
     * Two godfather layouts exist: this method returns godfather, while getGodfatherNewScreen
     * further down returns godfather_new.
     */
    @Override
    public int getGodfatherScreen() {
        return R.layout.godfather;
    }

    @Override
    public int getHitlistScreen() {
        return R.layout.hitlist;
    }

    @Override
    public int getNewsScreen() {
        return R.layout.news;
    }

    @Override
    public int getInvitationsScreen() {
        return R.layout.invitations;
    }

    /**
     * The profile screen resolves to gang_profile.
     */
    @Override
    public int getProfileScreen() {
        return R.layout.gang_profile;
    }

    @Override
    public int getRecruitScreen() {
        return R.layout.recruit;
    }

    @Override
    public int getFightResultScreen() {
        return R.layout.fight_result;
    }

    @Override
    public int getOptionsScreen() {
        return R.layout.options;
    }

    @Override
    public int getUpgradeSkillPointsScreen() {
        return R.layout.upgrade_skill_points;
    }

    @Override
    public int getItemDialogScreen() {
        return R.layout.item_dialog;
    }

    @Override
    public int getFightActionScreen() {
        return R.layout.fightaction;
    }

    @Override
    public int getLeadersBoardScreen() {
        return R.layout.leader_board;
    }

    @Override
    public int getPostMessageScreen() {
        return R.layout.post_message;
    }

    @Override
    public int getMyWallScreen() {
        return R.layout.mywall;
    }

    @Override
    public int getOffersScreen() {
        return R.layout.offers;
    }

    @Override
    public int getShoutOutScreen() {
        return R.layout.shoutout;
    }

    @Override
    public int getShoutOutMessageScreen() {
        return R.layout.shoutout_message;
    }

    @Override
    public int getGangNameDialogScreen() {
        return R.layout.gangname_dialog;
    }

    @Override
    public int getFacebookDialogScreen() {
        return R.layout.facebook_dialog;
    }

    /**
     * The gift screen is daily_gift_scheme, separate from the free_gifts and daily_spin_gifts
     * layouts returned by getFreeGiftsScreen and getDailySpinGiftScreen.
     */
    @Override
    public int getGiftScreen() {
        return R.layout.daily_gift_scheme;
    }

    @Override
    public int getHaloweenBoardScreen() {
        return R.layout.haloween_leader_board;
    }

    /**
     * Listing armies returns join_country, while joining an army returns join_arrmy from the next
     * method, so the two are distinct layouts despite the similar names.
     */
    @Override
    public int getListArmy() {
        return R.layout.join_country;
    }

    @Override
    public int getJoinArmyScreen() {
        return R.layout.join_arrmy;
    }

    /**
     * The army shout-out list and its post form use shoutout_army and postshoutout_army, parallel
     * to the shoutout and shoutout_message layouts used outside armies.
     */
    @Override
    public int getArmyShoutOutScreen() {
        return R.layout.shoutout_army;
    }

    @Override
    public int getShoutOutArmyMessageScreen() {
        return R.layout.postshoutout_army;
    }

    @Override
    public int getCreateArmyScreen() {
        return R.layout.create_army;
    }

    @Override
    public int getTransferRespectPointsScreen() {
        return R.layout.transferpoint_army;
    }

    @Override
    public int getArmyLeadersBoardScreen() {
        return R.layout.leaderboard_army;
    }


    @Override
    public int getNationsMap() {
        return R.layout.nations_map;
    }

    @Override
    public int getNationStatus() {
        return R.layout.nation_status;
    }

    @Override
    public int getSelectNationToFight() {
        return R.layout.select_nation_tofight;
    }

    /**
     * The featured-app web view is returned as a layout ID like every other member, not as a URL.
     */
    @Override
    public int getFeaturedAppWebView() {
        return R.layout.featuredappwebview;
    }

    @Override
    public int getInAppProductsScreen() {
        return R.layout.in_app_products;
    }

    @Override
    public int getCustomAlertDialogScreen() {
        return R.layout.custom_dialog_box;
    }

    @Override
    public int getForgetPasswordScreen() {
        return R.layout.forget_password;
    }

    @Override
    public int getFreeGiftsScreen() {
        return R.layout.free_gifts;
    }

    @Override
    public int getDailyOfferScreen() {

        return R.layout.dailyoffer;
    }

    @Override
    public int getFacebookFriendsScreen() {

        return R.layout.facebook_friends;
    }

    @Override
    public int getBlockUsersScreen() {

        return R.layout.block_users;
    }

    @Override
    public int getAddsDialog() {

        return R.layout.adds_dialog;
    }

    @Override
    public int getGodfatherNewScreen() {

        return R.layout.godfather_new;
    }

    @Override
    public int getInappTimeBaseDialogScreen() {

        return R.layout.inapp_time_base_dialog;
    }

    @Override
    public int getDailySpinGiftScreen() {

        return R.layout.daily_spin_gifts;
    }

    @Override
    public int getFirstTimePurchaseOffer() {
        return R.layout.firsttime_purchase_offer;

    }

    @Override
    public int getLimitedTimeBundleOffer() {
        return R.layout.limitedtime_bundleoffer;

    }

    /**
     * The availed state of the limited-time bundle offer has its own layout,
     * limitedtime_bundleoffer_availed, apart from the offer layout above.
     */
    @Override
    public int getLimitedTimeBundleAvailedOffer() {
        return R.layout.limitedtime_bundleoffer_availed;


    }

    /**
     * The layout is spelled merce_weapon_suggest but the method name is spelled Mece, so search
     * both spellings when renaming.
     */
    @Override
    public int getMeceWeaponSuggest() {
        return R.layout.merce_weapon_suggest;

    }
    @Override
    public int getSPReAllocationDialog() {
        return R.layout.sp_reallocation_dialog;

    }

    /**
     * Event dialogs come in two layouts: events_dialog here and events_global_dialog for
     * getGlobalEventDialog.
     */
    @Override
    public int getEventDialog() {
        return R.layout.events_dialog;
    }
    @Override
    public int getGlobalEventDialog() {
        return R.layout.events_global_dialog;
    }

}
