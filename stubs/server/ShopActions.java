// The game server's stand-in: the shop's actions (respect-point offers, bundles, events), computed from the GameState
// in the reply convention of stubs/server/REPLIES.md.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class ShopActions implements Area {

    /** Offer ids the client treats by number (AvailOffer, UpdateStatsAfterAvailOffer). */
    static final long CASH = 2, GANGSTERS = 3, ENERGY = 4, HEALTH = 5, STAMINA = 6, RENAME = 9, ARMY = 10,
            PROFILE = 1000, REALLOCATE = 11, SUICIDE = 12;
    /** Suicide attackers that the suicide offer gives. */
    static final int SUICIDE_ATTACKERS = 3;
    /** The offer type that AvailOffer opens SPReAllocationDialog for. */
    static final int REALLOCATE_TYPE = 5;
    /** Cash per level that the cash offer gives; gangsters per gangsters offer. */
    static final int CASH_PER_LEVEL = 1000, NEW_GANGSTERS = 5;
    /** The global event: jobs done by everyone; its milestones for one player. */
    static final int EVENT_ID = 5, EVENT_GOAL = 500, EVENT_REWARD = 5;
    static final int[] MILESTONES = {5, 10, 20, 35, 50};
    /**
     * The running event: -Dserver.event=bonus runs the bonus event (type 1, id 1: double experience on jobs, which
     * BonusEventDialog shows) instead of the supply drive (type 2, id 5, with its milestones).
     */
    static final boolean BONUS_EVENT = "bonus".equals(System.getProperty("server.event"));
    static final int BONUS_EVENT_ID = 1;
    /** The block-users right (MyWall, ShoutOut and BlockUsers send the player to the Refills for it). */
    static final long BLOCK_USERS = 13;
    /**
     * Respect points for liking the game's page (DashBoard's like dialog; the sync's facbooklikestatus), once;
     * -Dserver.likeReward=false offers it to no one (the tests, whose DashBoard it would cover).
     */
    static final int LIKE_REWARD = 5;
    static final boolean LIKE_OFFERED = !"false".equals(System.getProperty("server.likeReward"));

    /** A shop offer: a refill or other numbered service, an item (weapon × count), or a bundle of offers. */
    static class Offer {
        final long id;
        final int category, price;
        final String description;
        long weaponId;
        int count, offerType;
        String message = "Nothing";
        final List<Offer> items = new ArrayList<Offer>();

        Offer(long id, int category, int price, String description) {
            this.id = id; this.category = category; this.price = price; this.description = description;
        }

        Offer item(long weaponId, int count) {
            this.weaponId = weaponId;
            this.count = count;
            return this;
        }

        Offer bundle(Offer... offers) {
            items.addAll(Arrays.asList(offers));
            return this;
        }
    }

    private final GameState state;
    /** Categories by id, in the order the shop lists them (id 5 is a category the client never lists). */
    private final String[] categories = {"", "Refills", "Cash and gang", "Power-ups", "Black market", "",
            "Mercenaries", "Bundles", "Promotions"};
    private final List<Offer> offers = new ArrayList<Offer>();
    /** The time-limited bundle (bought through availgfoffer with ismonetized=true). */
    private final Offer timedBundle;
    /** The bundle that a first real-money purchase would bring. */
    private final Offer firstPurchaseBundle;

    ShopActions(GameState state) {
        this.state = state;
        offers.add(new Offer(ENERGY, 1, 3, "Refill energy"));
        offers.add(new Offer(HEALTH, 1, 2, "Refill health"));
        offers.add(new Offer(STAMINA, 1, 3, "Refill stamina"));
        offers.add(new Offer(PROFILE, 1, 5, "Change profile type"));
        offers.add(new Offer(BLOCK_USERS, 1, 5, "Right to block users"));
        offers.add(new Offer(CASH, 2, 5, "Cash ($" + CASH_PER_LEVEL + " a level)"));
        offers.add(new Offer(GANGSTERS, 2, 10, NEW_GANGSTERS + " new gangsters"));
        offers.add(new Offer(RENAME, 2, 20, "Change gang name"));
        offers.add(new Offer(ARMY, 2, 25, "Change nation"));
        Offer reallocate = new Offer(REALLOCATE, 2, 5, "Move skill points");
        reallocate.offerType = REALLOCATE_TYPE;
        offers.add(reallocate);
        offers.add(new Offer(174, 3, 8, "Attack boost x2"));
        offers.add(new Offer(176, 3, 8, "Defence boost x2"));
        offers.add(new Offer(SUICIDE, 3, 2, SUICIDE_ATTACKERS + " suicide attackers"));
        offers.add(new Offer(107, 4, 15, "Rocket Launcher").item(7, 1));
        offers.add(new Offer(108, 6, 12, "Mercenary Sniper").item(8, 1));
        offers.add(new Offer(201, 7, 40, "War chest").bundle(new Offer(CASH, 0, 5, "Cash"),
                new Offer(GANGSTERS, 0, 10, "Gangsters"), new Offer(HEALTH, 0, 2, "Health refill"),
                new Offer(101, 0, 2, "Rifle").item(1, 5), new Offer(103, 0, 2, "Helmet").item(3, 5),
                new Offer(108, 0, 12, "Mercenary Sniper").item(8, 1)));
        Offer tank = new Offer(106, 8, 30, "Tank").item(6, 1);
        tank.message = "-25%";
        offers.add(tank);
        timedBundle = new Offer(301, 0, 20, "Limited time bundle").bundle(new Offer(101, 0, 2, "Rifle").item(1, 3),
                new Offer(103, 0, 2, "Helmet").item(3, 3), new Offer(102, 0, 6, "Machine Gun").item(2, 1),
                new Offer(104, 0, 6, "Body Armor").item(4, 1), new Offer(107, 0, 15, "Rocket Launcher").item(7, 1),
                new Offer(ENERGY, 0, 3, "Energy refill"));
        firstPurchaseBundle = new Offer(302, 0, 0, "First purchase pack").bundle(new Offer(101, 0, 2, "Rifle").item(1, 5),
                new Offer(103, 0, 2, "Helmet").item(3, 5), new Offer(105, 0, 12, "Jeep").item(5, 1),
                new Offer(107, 0, 15, "Rocket Launcher").item(7, 1), new Offer(108, 0, 12, "Mercenary Sniper").item(8, 2),
                new Offer(GANGSTERS, 0, 10, "Gangsters"));
    }

    @Override
    public String answer(String action, GameState.Player p, Map<String, String> params, long now) throws Exception {
        if (action.equals("getgfPage.aspx"))
            return gfPage(p);
        if (action.equals("availgfoffer.aspx"))
            return availGfOffer(p, params, now);
        if (action.equals("getPreferBundleOffer.aspx"))
            return timedBundleOffer(p, now);
        if (action.equals("getFirstTimePurchasedBundleOffer.aspx"))
            return singleCategory(firstPurchaseBundle, p, 0);
        if (action.equals("firsttimepurchasebundle.aspx"))
            // Billing never completes against this stand-in, so no player has made the first purchase
            // that earns the free pack: there is nothing to hand out.
            return Actions.success("", "");
        if (action.equals("getglobaeventsinfo.aspx"))
            return globalEvent(p, now);
        if (action.equals("updatePowerUpOption.aspx"))
            return powerUpOption(p, params);
        if (action.equals("godfatherPage.aspx"))
            return godfatherPage(p);
        if (action.equals("availGodfatherOffer.aspx"))
            return availOld(p, find(Actions.value(params, "offerId"), OLD_OFFERS), params);
        if (action.equals("availPromotionalItems.aspx"))
            return availOld(p, find(Actions.value(params, "itemId"), OLD_ITEMS), params);
        if (action.equals("changeName.aspx"))
            return availOld(p, find(RENAME), params);
        return null;
    }

    /** The respect-point packs sold for real money (SKU, points), as InAppProducts lists them. */
    static final Object[][] PACKS = {{"rp_pack_small", 25}, {"rp_pack_medium", 60}, {"rp_pack_large", 150}};

    /** Jobs done after which a player gets the time-limited offers (the bundle, the daily and timed packs). */
    static final int SEASONED_JOBS = 10;
    /** The daily pack and the timed pack: SKU, points, price before and after, discount (%). */
    static final Object[] DAILY_PACK = {"rp_pack_daily", 60, 9.99f, 6.99f, 30};
    static final Object[] TIMED_PACK = {"rp_pack_timed", 150, 19.99f, 14.99f, 25};

    /**
     * What the login reply carries for the shop: the packs (and the free video entry, "-100"), the event, and
     * for a seasoned player the time-limited offers, which run until UTC midnight.
     */
    static void login(StringBuilder b, GameState.Player p, long now) {
        for (Object[] pack : PACKS)
            pack(b, (String) pack[0], (Integer) pack[1], 0, 0, 0, 0, 0);
        pack(b, "-100", 0, 0, 0, 0, 0, 0);
        b.append("<EventInfo>");
        event(b, now);
        b.append("</EventInfo>");
        if (p.numberOfJobs < SEASONED_JOBS)
            return;
        long left = (86400000L - now % 86400000L) / 1000;
        Actions.el(b, "showTimeBaseBundleOffer", true);
        b.append("<dailyInAppOffer>");
        pack(b, (String) DAILY_PACK[0], (Integer) DAILY_PACK[1], 0, (Float) DAILY_PACK[2], (Float) DAILY_PACK[3],
                (Integer) DAILY_PACK[4], 0);
        b.append("</dailyInAppOffer><timeBaseInAppOffer>");
        int points = (Integer) TIMED_PACK[1];
        pack(b, (String) TIMED_PACK[0], points, points * (100 + (Integer) TIMED_PACK[4]) / 100, (Float) TIMED_PACK[2],
                (Float) TIMED_PACK[3], (Integer) TIMED_PACK[4], left);
        b.append("</timeBaseInAppOffer>");
    }

    private static void pack(StringBuilder b, String sku, int points, int specialPoints, float oldPrice, float newPrice,
                             int discount, long depleteTime) {
        b.append("<RespectPointsInfo>");
        Actions.el(b, "offerId", sku);
        Actions.el(b, "respectPoints", points);
        Actions.el(b, "offerHeading", points == 0 ? "Watch a video" : points + " respect points");
        Actions.el(b, "description", points == 0 ? "Earn respect points by watching a video"
                : "Buy " + (specialPoints > 0 ? specialPoints : points) + " respect points");
        if (specialPoints > 0)
            Actions.el(b, "newSpecialRps", specialPoints);
        if (newPrice > 0) {
            Actions.el(b, "oldpricefloat", oldPrice);
            Actions.el(b, "newpricefloat", newPrice);
            Actions.el(b, "discount", discount);
        }
        if (depleteTime > 0)
            Actions.el(b, "depleteTime", depleteTime);
        b.append("</RespectPointsInfo>");
    }

    /** Partner games of the offer wall: name, package, respect points for installing. */
    static final Object[][] PARTNERS = {{"Street Racer", "com.example.streetracer", 5},
            {"Castle Siege", "com.example.castlesiege", 8}};

    /**
     * offers.aspx {imei_Number (Offers) or phoneId (Godfather), applicationID}, called at its own address: the
     * partner offers of the offer wall, for a device that plays the game.
     */
    static String offerWall(GameState state, Map<String, String> params) {
        String device = Actions.value(params, "imei_Number");
        if (state.byDevice(device.equals("") ? Actions.value(params, "phoneId") : device) == null)
            return Actions.failure("Unknown device");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < PARTNERS.length; i++) {
            b.append("<OfferInfo>");
            Actions.el(b, "id", 10 + i);
            Actions.el(b, "description", "Install " + PARTNERS[i][0]);
            Actions.el(b, "marketUrl", "market://details?id=" + PARTNERS[i][1]);
            Actions.el(b, "respectPoints", PARTNERS[i][2]);
            b.append("</OfferInfo>");
        }
        return Actions.success("", b);
    }

    // ---- the shop (GodfatherNew) ------------------------------------------------------------------

    /** The price for this player: in the tutorial its two offers (health refill, profile type) are free. */
    private static int price(GameState.Player p, Offer o) {
        if (!p.tutorialComplete && (o.id == HEALTH || o.id == PROFILE))
            return 0;
        return o.price;
    }

    /** getgfPage.aspx {gangId}: the categories and their offers, the featured offers, the starter bundle. */
    private String gfPage(GameState.Player p) {
        StringBuilder b = new StringBuilder();
        for (int c = 1; c < categories.length; c++) {
            if (categories[c].equals(""))
                continue;
            b.append("<GFOfferCategory>");
            Actions.el(b, "categoryID", c);
            Actions.el(b, "description", categories[c]);
            Actions.el(b, "sortingID", c);
            Actions.el(b, "message", "Nothing");
            b.append("<categoryOffers>");
            for (Offer o : offers)
                if (o.category == c)
                    offer(b, p, o, 1);
            b.append("</categoryOffers></GFOfferCategory>");
        }
        b.append("<featuredOffers>");
        for (Offer o : offers)
            if (!o.items.isEmpty() || !o.message.equals("Nothing"))
                offer(b, p, o, 1);
        b.append("</featuredOffers>");
        StringBuilder starter = new StringBuilder();
        offer(starter, p, find(201), 1); // its fields straight under <starterOffer>
        b.append("<starterOffer>").append(starter, "<CategoryOffer>".length(),
                starter.length() - "</CategoryOffer>".length()).append("</starterOffer>");
        return Actions.success("", b);
    }

    /** One <CategoryOffer>; a bundle (categoryType 5) lists its items. depleteTime only for timed offers. */
    private void offer(StringBuilder b, GameState.Player p, Offer o, long depleteTime) {
        b.append("<CategoryOffer>");
        Actions.el(b, "offerID", o.id);
        Actions.el(b, "categoryId", o.category);
        Actions.el(b, "offerDescription", o.description);
        Actions.el(b, "respectPointsRequired", price(p, o));
        int worth = o.price;
        if (!o.items.isEmpty()) {
            worth = 0;
            for (Offer item : o.items)
                worth += item.price * Math.max(1, item.count);
            Actions.el(b, "discount", 100 - o.price * 100 / worth);
        }
        Actions.el(b, "actualrespectPointsRequired", worth);
        Actions.el(b, "message", o.message);
        Actions.el(b, "messageEnable", !o.message.equals("Nothing"));
        Actions.el(b, "categoryType", o.items.isEmpty() ? (o.weaponId != 0 ? 3 : 1) : 5);
        Actions.el(b, "offerType", o.offerType);
        Actions.el(b, "offerItemCount", Math.max(1, o.count));
        if (depleteTime > 1)
            Actions.el(b, "depleteTime", depleteTime);
        if (o.weaponId != 0) {
            StringBuilder w = new StringBuilder();
            Actions.weapon(w, p, state.weapon(o.weaponId));
            // The offer's count, not the player's, in the item's <count>.
            b.append(w.toString().replace("<WeaponInfo>", "<weaponInfo>").replace("</WeaponInfo>", "</weaponInfo>")
                    .replaceFirst("<count>\\d+</count>", "<count>" + o.count + "</count>"));
        }
        if (!o.items.isEmpty()) {
            b.append("<categoryOffer>");
            for (Offer item : o.items)
                offer(b, p, item, 1);
            b.append("</categoryOffer>");
        }
        b.append("</CategoryOffer>");
    }

    /** A fight reply's <mercSuggestion>: the mercenary offer, for the client's MercRecomendedDialog. */
    void mercSuggestion(StringBuilder b, GameState.Player p) {
        b.append("<mercSuggestion>");
        offer(b, p, find(108), 1);
        b.append("</mercSuggestion>");
    }

    private Offer find(long id) {
        for (Offer o : offers)
            if (o.id == id)
                return o;
        return null;
    }

    /**
     * availgfoffer.aspx {gangId, offerId, categoryId, friendCodeOrName, [newArmyId], gender, profileOption,
     * ismonetized, [itemcount], [ReallocateskillPointsType]}: takes the respect points and gives the offer.
     */
    private String availGfOffer(GameState.Player p, Map<String, String> params, long now) {
        long id = (long) Actions.number(Actions.value(params, "offerId"));
        boolean timed = "true".equalsIgnoreCase(Actions.value(params, "ismonetized"));
        Offer o = timed ? (id == timedBundle.id ? timedBundle : null) : find(id);
        if (o == null)
            return Actions.failure("This offer is not available");
        if (timed && p.bundleDay == now / 86400000L)
            return Actions.failure("You have already bought today's bundle");
        int times = Math.max(1, (int) Actions.number(Actions.value(params, "itemcount")));
        int cost = price(p, o) * times;
        if (p.respectPoints < cost)
            return Actions.failure("You do not have enough respect points for this offer");
        String refused = give(p, o, times, params);
        if (refused != null)
            return Actions.failure(refused);
        p.respectPoints -= cost;
        if (timed)
            p.bundleDay = now / 86400000L;
        state.recomputeIncome(p);
        StringBuilder b = new StringBuilder();
        Actions.el(b, "respectPoints", p.respectPoints);
        Actions.el(b, "cashInHand", p.cash);
        Actions.el(b, "gangSize", p.gangSize);
        Actions.el(b, "currentEnergy", p.energy);
        Actions.el(b, "suicideAttackers", p.suicideAttackers);
        Actions.el(b, "blockUserOfferAvailed", p.blockUsers);
        if (o.offerType == REALLOCATE_TYPE) {
            Actions.el(b, "skillPoints", p.skillPoints);
            Actions.el(b, "attackStrength", p.attack);
            Actions.el(b, "defenceStrength", p.defence);
            Actions.el(b, "maxEnergy", p.maxEnergy);
            Actions.el(b, "maxHealth", p.maxHealth);
            Actions.el(b, "maxStamina", p.maxStamina);
        }
        return Actions.success("", b);
    }

    /** Gives an offer (times over); the reason when it cannot be given, else null. */
    private String give(GameState.Player p, Offer o, int times, Map<String, String> params) {
        for (Offer item : o.items) {
            String refused = give(p, item, times, params);
            if (refused != null)
                return refused;
        }
        if (!o.items.isEmpty())
            return null;
        if (o.weaponId != 0) {
            p.weapons.put(o.weaponId, GameState.count(p.weapons, o.weaponId) + o.count * times);
        } else if (o.id == CASH) {
            p.cash += (double) CASH_PER_LEVEL * p.level * times;
        } else if (o.id == GANGSTERS) {
            p.gangSize += NEW_GANGSTERS * times;
        } else if (o.id == ENERGY) {
            p.energy = p.maxEnergy;
        } else if (o.id == HEALTH) {
            p.health = p.maxHealth;
        } else if (o.id == STAMINA) {
            p.stamina = p.maxStamina;
        } else if (o.id == RENAME) {
            String name = Actions.value(params, "friendCodeOrName").trim();
            if (name.equals(""))
                return "Please enter a name";
            GameState.Player named = state.byName(name);
            if (named != null && named != p)
                return "This name is already taken";
            p.name = name;
        } else if (o.id == ARMY) {
            int army = (int) Actions.number(Actions.value(params, "newArmyId"));
            if (army < 1 || army >= GameState.NATIONS.length)
                return "Unknown nation";
            if (army == p.armyId)
                return "You already serve " + GameState.NATIONS[army];
            if (!state.recruiting(army))
                return GameState.NATIONS[army] + " is not recruiting";
            p.armyId = army;
        } else if (o.id == SUICIDE) {
            p.suicideAttackers += SUICIDE_ATTACKERS * times;
        } else if (o.id == REALLOCATE) {
            // ReallocateskillPointsType: stamina 1, health 2, energy 3, attack 4, defence 5. The stat goes back to
            // its starting value and the skill points put into it (consumeSkillPoints' costs) come back.
            GameState.Player start = new GameState.Player();
            int points;
            switch ((int) Actions.number(Actions.value(params, "ReallocateskillPointsType"))) {
                case 1: points = (p.maxStamina - start.maxStamina) * 2; p.maxStamina = start.maxStamina; break;
                case 2: points = (p.maxHealth - start.maxHealth) / 10; p.maxHealth = start.maxHealth; break;
                case 3: points = p.maxEnergy - start.maxEnergy; p.maxEnergy = start.maxEnergy; break;
                case 4: points = p.attack - start.attack; p.attack = start.attack; break;
                case 5: points = p.defence - start.defence; p.defence = start.defence; break;
                default: return "Please choose a stat";
            }
            if (points <= 0)
                return "No skill points were put into that stat";
            p.skillPoints += points;
            p.stamina = Math.min(p.stamina, p.maxStamina);
            p.health = Math.min(p.health, p.maxHealth);
            p.energy = Math.min(p.energy, p.maxEnergy);
        } else if (o.id == PROFILE) {
            int gender = (int) Actions.number(Actions.value(params, "gender"));
            int profile = (int) Actions.number(Actions.value(params, "profileOption"));
            if (gender < 1 || gender > 2 || profile < 1 || profile > 4)
                return "Please choose a character and a profile";
            p.gender = gender;
            p.profileType = profile;
        } else if (o.id == BLOCK_USERS) {
            if (p.blockUsers)
                return "You already have the right to block users";
            p.blockUsers = true;
        } else {
            p.powerBoosts.put(o.id, GameState.count(p.powerBoosts, o.id) + times);
        }
        return null;
    }

    /** The profile's rights: blocking users (bought), the like reward (while not had). */
    static void rights(StringBuilder b, GameState.Player p) {
        Actions.el(b, "blockUserOfferAvailed", p.blockUsers);
        Actions.el(b, "likeRP", LIKE_OFFERED && !p.likeRewarded);
    }

    /** A sync that says the player liked the game's page (facbooklikestatus): the reward, once. */
    static void likeReward(GameState.Player p) {
        if (!p.likeRewarded)
            p.respectPoints += LIKE_REWARD;
        p.likeRewarded = true;
    }

    /**
     * After a sync: each milestone of the supply drive that the player's jobs have reached and that he has not had
     * gives its item, and the reply carries its offer (<eventAchievedOffers>, CategoryOffer*); a sync that brought the
     * like also answers the like reward's state (the respect points stand in every sync reply).
     */
    void afterSync(StringBuilder b, GameState.Player p, boolean liked) {
        StringBuilder achieved = new StringBuilder();
        for (; !BONUS_EVENT && p.milestonesGiven < MILESTONES.length
                && p.numberOfJobs >= MILESTONES[p.milestonesGiven]; p.milestonesGiven++) {
            Offer o = milestoneOffer(p.milestonesGiven);
            give(p, o, 1, null);
            offer(achieved, p, o, 1);
        }
        if (achieved.length() > 0)
            b.append("<eventAchievedOffers>").append(achieved).append("</eventAchievedOffers>");
        if (liked)
            Actions.el(b, "likeRP", LIKE_OFFERED && !p.likeRewarded);
    }

    /** The item of the milestone of that index: Rifles, one more at each. */
    private static Offer milestoneOffer(int index) {
        return new Offer(101, 0, 0, "Rifle").item(1, index + 1);
    }

    // ---- power-ups --------------------------------------------------------------------------------------

    /** The orders in which a fight may use the player's power-ups. */
    static final String[] POWER_UP_ORDERS = {"Strongest first", "Cheapest first"};

    /** The profile's power-up fields: enabled, the order, the orders to choose from. */
    static void powerUps(StringBuilder b, GameState.Player p) {
        Actions.el(b, "powerUpEnable", p.powerUpEnable);
        Actions.el(b, "powerUpOrder", p.powerUpOrder);
        b.append("<powerUpItems>");
        for (String order : POWER_UP_ORDERS)
            Actions.el(b, "item", order);
        b.append("</powerUpItems>");
    }

    /**
     * updatePowerUpOption.aspx {gangId, poweruporder, enable}: the client compares the whole reply with
     * "success", so the reply is that bare word, or the reason.
     */
    private static String powerUpOption(GameState.Player p, Map<String, String> params) {
        String order = Actions.value(params, "poweruporder");
        if (!Arrays.asList(POWER_UP_ORDERS).contains(order))
            return "Unknown power-up order";
        p.powerUpOrder = order;
        p.powerUpEnable = "true".equalsIgnoreCase(Actions.value(params, "enable"));
        return "success";
    }

    // ---- the older shop (Godfather) --------------------------------------------------------------------

    /** Its offers by the key it reads them under, and the shop offer (id) each one is. */
    static final Object[][] OLD_OFFERS = {{"weapon", 1L}, {"cash", CASH}, {"gangsters", GANGSTERS},
            {"energy", ENERGY}, {"health", HEALTH}, {"stamina", STAMINA}, {"changeGangName", RENAME},
            {"createArmy", ARMY}, {"powerBoostAttackTwo", 174L}, {"powerBoostDefenceTwo", 176L}};
    /** Its items by list (promotions, black market) and the shop offer (weapon) each one is. */
    static final Object[][] OLD_ITEMS = {{"promotions", 106L}, {"blackMarketWeapons", 107L}};

    /** The shop offer of an older-shop id: the weapon offer (1) is the black-market item; items go by weapon id. */
    private Offer find(String id, Object[][] table) {
        long n = (long) Actions.number(id);
        for (Object[] entry : table)
            if (table == OLD_OFFERS && (Long) entry[1] == n)
                return find(n == 1 ? 107 : n);
            else if (table == OLD_ITEMS && find((Long) entry[1]).weaponId == n)
                return find((Long) entry[1]);
        return null;
    }

    /** godfatherPage.aspx {gangId}: the older shop's offers by key, its promotions and black market. */
    private String godfatherPage(GameState.Player p) {
        StringBuilder b = new StringBuilder("<GodfatherOffers>");
        for (Object[] entry : OLD_OFFERS) {
            long id = (Long) entry[1];
            Offer o = find(id == 1 ? 107 : id);
            b.append('<').append(entry[0]).append('>');
            Actions.el(b, "id", id);
            Actions.el(b, "respectPoints", price(p, o));
            Actions.el(b, "description", o.description);
            if (o.weaponId != 0) {
                StringBuilder w = new StringBuilder();
                Actions.weapon(w, p, state.weapon(o.weaponId));
                b.append(w.toString().replace("WeaponInfo>", "weapon>"));
            }
            b.append("</").append(entry[0]).append('>');
        }
        b.append("</GodfatherOffers>");
        for (Object[] entry : OLD_ITEMS) {
            Offer o = find((Long) entry[1]);
            GameState.Weapon w = state.weapon(o.weaponId);
            b.append('<').append(entry[0]).append("><PromotionalItem>");
            Actions.el(b, "itemId", w.id);
            Actions.el(b, "itemType", w.type == 12 ? 12 : 4);
            Actions.el(b, "offerId", o.id);
            Actions.el(b, "requiredRespectPoints", price(p, o));
            Actions.el(b, "itemCount", o.count);
            Actions.el(b, "itemName", w.name);
            Actions.el(b, "description", w.description);
            Actions.el(b, "attack", w.attack);
            Actions.el(b, "defence", w.defense);
            Actions.el(b, "active", true);
            b.append("</PromotionalItem></").append(entry[0]).append('>');
        }
        return Actions.success("", b);
    }

    /**
     * availGodfatherOffer.aspx {gangId, offerId}, availPromotionalItems.aspx {gangId, itemId, type, offerid,
     * respectPoints}, changeName.aspx {gangId, newName, respectPoints}: the older shop's purchases, at the shop's
     * prices; the client takes the points off itself.
     */
    private String availOld(GameState.Player p, Offer o, Map<String, String> params) {
        if (o == null)
            return Actions.failure("This offer is not available");
        if (p.respectPoints < price(p, o))
            return Actions.failure("You do not have enough respect points for this offer");
        if (params.containsKey("newName"))
            params.put("friendCodeOrName", params.get("newName"));
        String refused = give(p, o, 1, params);
        if (refused != null)
            return Actions.failure(refused);
        p.respectPoints -= price(p, o);
        state.recomputeIncome(p);
        StringBuilder b = new StringBuilder();
        Actions.el(b, "cashInHand", p.cash);
        Actions.el(b, "gangSize", p.gangSize);
        Actions.el(b, "currentEnergy", p.energy);
        return Actions.success("", b);
    }

    // ---- bundles ----------------------------------------------------------------------------------

    /** One <GFOfferCategory> holding one offer, as the single-bundle replies carry it. */
    private String singleCategory(Offer o, GameState.Player p, long depleteTime) {
        StringBuilder b = new StringBuilder("<GFOfferCategory>");
        Actions.el(b, "categoryID", 5);
        Actions.el(b, "description", o.description);
        Actions.el(b, "isBundle", true);
        Actions.el(b, "requiredRP", o.price);
        b.append("<categoryOffers>");
        offer(b, p, o, depleteTime);
        b.append("</categoryOffers></GFOfferCategory>");
        return Actions.success("", b);
    }

    /**
     * getPreferBundleOffer.aspx {gangId, screenBundle}: the day's time-limited bundle until UTC midnight, to a
     * seasoned player past the tutorial who has not bought it today; otherwise none.
     */
    private String timedBundleOffer(GameState.Player p, long now) {
        long day = now / 86400000L;
        if (!p.tutorialComplete || p.numberOfJobs < SEASONED_JOBS || p.bundleDay == day)
            return Actions.success("", "");
        return singleCategory(timedBundle, p, ((day + 1) * 86400000L - now) / 1000);
    }

    // ---- events -----------------------------------------------------------------------------------

    /** The event runs in weeks from Monday 00:00 UTC; the seconds left of this one. */
    static long eventSecondsLeft(long now) {
        long week = 7 * 86400000L, monday = 4 * 86400000L; // 1970-01-05 was a Monday
        return (week - (now - monday) % week) / 1000;
    }

    /**
     * getglobaeventsinfo.aspx {gangId}: the weekly supply drive. Everyone's jobs count towards the global goal;
     * the player's own jobs reach the milestones; the top three contributors.
     */
    private String globalEvent(GameState.Player p, long now) {
        long total = 0;
        List<GameState.Player> top = new ArrayList<GameState.Player>();
        for (GameState.Player o : state.players.values()) {
            total += o.numberOfJobs;
            if (o.numberOfJobs > 0)
                top.add(o);
        }
        Collections.sort(top, (x, y) -> y.numberOfJobs - x.numberOfJobs);
        StringBuilder b = new StringBuilder("<EventInfo>");
        event(b, now);
        b.append("<globalEventGoalsInfo>");
        Actions.el(b, "id", EVENT_ID);
        Actions.el(b, "eventStatus", total >= EVENT_GOAL);
        Actions.el(b, "userStatus", p.numberOfJobs > 0);
        Actions.el(b, "requiredCount", EVENT_GOAL);
        Actions.el(b, "currentCount", total);
        Actions.el(b, "reward", EVENT_REWARD);
        b.append("<topGangs>");
        for (GameState.Player o : top.subList(0, Math.min(3, top.size()))) {
            b.append("<GangInfo>");
            Actions.el(b, "id", o.id);
            Actions.el(b, "name", o.name);
            Actions.el(b, "armyId", o.armyId);
            Actions.el(b, "eventContribution", o.numberOfJobs);
            b.append("</GangInfo>");
        }
        b.append("</topGangs></globalEventGoalsInfo><personalEventGoalsInfo>");
        Actions.el(b, "currentCount", p.numberOfJobs);
        b.append("<milestoneInfoList>");
        for (int i = 0; i < MILESTONES.length; i++) {
            b.append("<MilestoneInfo>");
            Actions.el(b, "id", i + 1);
            Actions.el(b, "requiredCount", MILESTONES[i]);
            b.append("<categoryOfferList>");
            offer(b, p, milestoneOffer(i), 1);
            b.append("</categoryOfferList></MilestoneInfo>");
        }
        b.append("</milestoneInfoList></personalEventGoalsInfo></EventInfo>");
        return Actions.success("", b);
    }

    /** The event's own fields (also sent with the login, so that DashBoard's event button knows it). */
    static void event(StringBuilder b, long now) {
        if (BONUS_EVENT) {
            Actions.el(b, "id", BONUS_EVENT_ID);
            Actions.el(b, "name", "Double Experience");
            Actions.el(b, "description", "Every job gives twice its experience this week.");
            Actions.el(b, "type", 1);
            Actions.el(b, "remainingTime", eventSecondsLeft(now));
            return;
        }
        Actions.el(b, "id", EVENT_ID);
        Actions.el(b, "name", "Supply Drive");
        Actions.el(b, "description", "Do jobs for your nation: every job counts towards the global goal of "
                + EVENT_GOAL + ".");
        Actions.el(b, "type", 2);
        Actions.el(b, "remainingTime", eventSecondsLeft(now));
    }
}
