// The game server's stand-in: the actions it answers, each computed from the request and the GameState,
// in the reply convention of stubs/server/REPLIES.md (<Response><Status>…</Status><Message>…</Message>…).
package server;

import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.LongPredicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

class Actions {

    /** The like page's name on this server (the login's facebooklink). */
    static final String LIKE_PAGE = "like.html";
    private static final List<String> PLAYER_ACTIONS = Arrays.asList("getArmies.aspx", "joinArmy.aspx",
            "getAllArmyStats.aspx", "gw_loggame.aspx", "getWeaponsList.aspx", "getPropertyInfo.aspx");

    private final GameState state;
    /** The other parts of the game, each in its own file; the first that holds an action answers it. */
    private final List<Area> areas;

    Actions(GameState state) {
        this.state = state;
        areas = Arrays.asList(
                new EconomyActions(state),
                new CombatActions(state, this),
                new SocialActions(state, this),
                new GangGroupActions(state),
                new ShopActions(state),
                new NationActions(state),
                new PropertyActions(state));
    }

    /** The area of the given class (one part of the game telling another). */
    <T extends Area> T area(Class<T> type) {
        for (Area a : areas)
            if (type.isInstance(a))
                return type.cast(a);
        return null;
    }

    String answer(String action, Map<String, String> params) throws Exception {
        long now = System.currentTimeMillis();
        if (action.equals("login.aspx"))
            return login(params, now);
        if (action.equals("registerUser.aspx"))
            return registerUser(params);
        if (action.equals("forgetPassword.aspx"))
            return forgetPassword(params);
        if (action.equals("gw_syncRequest.aspx"))
            return syncRequest(params, now);
        if (action.equals("offers.aspx"))
            return ShopActions.offerWall(state, params);
        // The remaining actions all belong to a known player.
        GameState.Player p = state.byId(value(params, "gangId"));
        if (p == null)
            return failure("Unknown player");
        GameState.settle(p, now);
        if (!PLAYER_ACTIONS.contains(action)) {
            for (Area area : areas) {
                String reply = area.answer(action, p, params, now);
                if (reply != null)
                    return reply;
            }
            return failure("unknown action: " + action);
        }
        if (action.equals("getArmies.aspx"))
            return getArmies();
        if (action.equals("joinArmy.aspx"))
            return joinArmy(p, params);
        if (action.equals("getAllArmyStats.aspx"))
            return getAllArmyStats(p);
        if (action.equals("gw_loggame.aspx"))
            return logGame(p, params);
        if (action.equals("getWeaponsList.aspx"))
            return getWeaponsList(p);
        return getPropertyInfo(p);
    }

    // ---- start actions --------------------------------------------------------------------------

    /**
     * login.aspx {imeiNumber, eid, password, syncRequestXML}. With an e-mail the credentials must match a
     * registered account (which then belongs to this device); without one the device's account is loaded,
     * or made on first contact. A registered account needs its credentials (its player logged out).
     */
    private String login(Map<String, String> params, long now) throws Exception {
        String imei = value(params, "imeiNumber");
        String eid = value(params, "eid");
        boolean created = false;
        GameState.Player p;
        if (!eid.equals("") && !eid.equals("empty")) {
            p = state.byEmail(eid);
            if (p == null || !p.password.equals(value(params, "password")))
                return failure("Wrong e-mail or password");
            if (!imei.equals(""))
                state.devices.put(imei, p.id);
        } else {
            if (imei.equals(""))
                return failure("Missing device id");
            p = state.byDevice(imei);
            if (p == null) {
                p = state.create(imei, now);
                created = true;
            } else if (p.registered) {
                return failure("Please log in with your e-mail and password");
            }
        }
        GameState.settle(p, now);
        applySync(p, syncStats(value(params, "syncRequestXML")), true);
        StringBuilder b = new StringBuilder();
        el(b, "welcomeMessage", created ? "Welcome to the front, " + p.name + "!" : "");
        el(b, "isUpdateAvailable", false);
        SocialActions.loginGifts(b, state, p, now);
        SocialActions.dailySpin(b, state, p, now);
        b.append("<GangInfo>");
        profile(b, p);
        b.append("</GangInfo>");
        el(b, "cashGainTime", GameState.CASH_INTERVAL / 60);
        el(b, "energyGainTime", GameState.ENERGY_INTERVAL / 60);
        el(b, "healthGainTime", GameState.HEALTH_INTERVAL / 60);
        el(b, "staminaGainTime", GameState.STAMINA_INTERVAL / 60);
        el(b, "suicideActive", 1); // suicide attacks are on (MyGang shows its button)
        el(b, "recomendedMercFrequency", state.mercFrequency);
        el(b, "facebooklink", state.address + LIKE_PAGE); // the like page, which GameServer serves
        b.append("<listobjweaponcount>");
        for (int count : new int[]{1, 2, 3, 5, 10})
            el(b, "count", count);
        b.append("</listobjweaponcount>");
        b.append("<hackingSoftwareList>");
        for (String name : GameState.HACKING_SOFTWARE)
            el(b, "package", name);
        b.append("</hackingSoftwareList>");
        ShopActions.login(b, p, now);
        return success("", b);
    }

    /** registerUser.aspx {imeiNumber, name ('' for '), eid, password, gangId, Istutorial, …}: names the device account. */
    private String registerUser(Map<String, String> params) {
        String name = value(params, "name").replace("''", "'").trim();
        String eid = value(params, "eid").trim();
        String password = value(params, "password");
        if (name.equals("") || eid.equals("") || password.equals(""))
            return failure("Please fill in the name, e-mail and password");
        if (!eid.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return failure("The email is not valid");
        GameState.Player p = state.byId(value(params, "gangId"));
        if (p == null)
            return failure("Unknown player");
        if (p.registered)
            return failure("This account is already registered");
        GameState.Player named = state.byName(name);
        if (named != null && named != p)
            return failure("duplicate_name");
        if (state.byEmail(eid) != null)
            return failure("The email is already taken");
        p.name = name;
        p.email = eid;
        p.password = password;
        p.registered = true;
        if (!"true".equalsIgnoreCase(value(params, "Istutorial")))
            p.tutorialComplete = true;
        StringBuilder b = new StringBuilder();
        el(b, "tutorilaComplete", p.tutorialComplete);
        el(b, "name", p.name);
        return success("Welcome to the war, " + p.name + "! Choose your nation.", b);
    }

    /** forgetPassword.aspx {eid}. */
    private String forgetPassword(Map<String, String> params) {
        String eid = value(params, "eid").trim();
        if (eid.equals(""))
            return failure("Please enter your e-mail");
        if (state.byEmail(eid) == null)
            return failure("No account uses this e-mail");
        return success("Your password was sent to " + eid, "");
    }

    /** getArmies.aspx {gangId}: the 4 nations, then the armies that players made. */
    private String getArmies() {
        StringBuilder b = new StringBuilder();
        for (int n = 1; n < GameState.NATIONS.length; n++)
            army(b, "UnderWorldArmy", n);
        for (GameState.Army a : state.armies)
            army(b, "UnderWorldArmy", a.id);
        return success("", b);
    }

    /**
     * joinArmy.aspx {gangId, armyId, [secretCode]}. A nation takes only a player without an army (a change of
     * nation goes through the Godfather's offer) while it recruits; a player-made army takes anyone who gives
     * its secret code, who then leaves the army they served.
     */
    private String joinArmy(GameState.Player p, Map<String, String> params) {
        int armyId = (int) number(value(params, "armyId"));
        GameState.Army made = state.army(armyId);
        if (made == null && (armyId < 1 || armyId >= GameState.NATIONS.length))
            return failure("Unknown army");
        if (p.armyId == armyId || (made == null && p.armyId != 0))
            return failure("You already serve " + state.armyName(p.armyId));
        if (made != null && !made.secretCode.equals(value(params, "secretCode")))
            return failure("Wrong secret code for " + made.name);
        if (made == null && !state.recruiting(armyId))
            return failure(GameState.NATIONS[armyId] + " is not recruiting");
        p.armyId = armyId;
        return success("You joined " + state.armyName(armyId), "");
    }

    /**
     * getAllArmyStats.aspx {gangId, armyId}: every nation's standing (strength, fights; lights: one green per
     * 10% above the average strength, one red per 10% below, at most 5) and today's task for the player,
     * the first that applies: 1 jobs (fewer than 5 done), 4 weapons (none held), 8 fight the nation that beats
     * the player's nation, 2 watch the nation it beats, 3 recruit (a gang under 5), else 10 the Godfather.
     * A player-made army stands for its creator's nation.
     */
    private String getAllArmyStats(GameState.Player p) {
        int[] strength = new int[GameState.NATIONS.length];
        int total = 0;
        for (int n = 1; n < strength.length; n++)
            total += strength[n] = state.nationStrength(n);
        double average = Math.max(1, total / (double) (strength.length - 1));
        int[] winning = new int[strength.length], losing = new int[strength.length];
        StringBuilder b = new StringBuilder();
        for (int n = 1; n < strength.length; n++) {
            int weakest = 0, strongest = 0, won = 0, fights = 0;
            for (int o = 1; o < strength.length; o++) {
                if (strength[o] < strength[n] && (weakest == 0 || strength[o] < strength[weakest]))
                    weakest = o;
                if (strength[o] > strength[n] && (strongest == 0 || strength[o] > strength[strongest]))
                    strongest = o;
            }
            for (GameState.Player m : state.members(n)) {
                won += m.fightsWon;
                fights += m.fightsWon + m.fightsLost;
            }
            long lights = Math.round((strength[n] - average) / average * 10);
            winning[n] = weakest;
            losing[n] = strongest;
            b.append("<NationsMapInfo>");
            el(b, "nationId", n);
            el(b, "strength", strength[n]);
            el(b, "fights", fights);
            el(b, "winRatio", fights == 0 ? 0 : won * 100 / fights);
            el(b, "greenLights", Math.max(0, Math.min(5, lights)));
            el(b, "redLights", Math.max(0, Math.min(5, -lights)));
            el(b, "winningNationId", weakest);
            el(b, "winningDiff", weakest == 0 ? 0 : (strength[n] - strength[weakest]) * 100 / strength[n]);
            el(b, "loosingNationId", strongest);
            el(b, "loosingDiff", strongest == 0 ? 0 : (strength[strongest] - strength[n]) * 100 / strength[strongest]);
            b.append("</NationsMapInfo>");
        }
        String army = p.armyId == 0 ? "your nation" : state.armyName(p.armyId);
        int nation = state.nationOf(p.armyId);
        b.append("<NationsTask>");
        if (p.numberOfJobs < 5) {
            task(b, 1, "Do jobs to earn cash and experience for " + army + ".");
        } else if (p.weapons.isEmpty()) {
            task(b, 4, "Buy weapons to make " + army + " stronger.");
        } else if (nation != 0 && losing[nation] != 0) {
            task(b, 8, "Fight " + GameState.NATIONS[losing[nation]] + ", which is beating "
                    + GameState.NATIONS[nation] + ".");
        } else if (nation != 0 && winning[nation] != 0) {
            task(b, 2, "Keep watch on the soldiers of " + GameState.NATIONS[winning[nation]] + ", which "
                    + GameState.NATIONS[nation] + " is beating.");
        } else if (p.gangSize < 5) {
            task(b, 3, "Recruit soldiers to grow " + army + ".");
        } else {
            task(b, 10, "Visit the Godfather to arm " + army + ".");
        }
        b.append("</NationsTask>");
        return success("", b);
    }

    private static void task(StringBuilder b, int id, String text) {
        el(b, "taskId", id);
        el(b, "task", text);
    }

    /** gw_loggame.aspx {gangId, PackageName}: the client reports a cheat tool; the server records it. */
    private String logGame(GameState.Player p, Map<String, String> params) {
        p.reportedPackages.add(value(params, "PackageName"));
        return success("", "");
    }

    /** getWeaponsList.aspx {gangId, type, [myStats], [market]}: the catalogue by category, with the player's counts. */
    private String getWeaponsList(GameState.Player p) {
        String[] wrappers = {"weapons", "armor", "vehicles", "special", "consumableAttackers",
                "consumableDefencers", "BlackMarketWeapons", "mecrenaries", "medals"};
        int[][] types = {{0}, {1}, {2}, {3, 4}, {10}, {11}, {12}, {16}, {}};
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < wrappers.length; i++) {
            b.append('<').append(wrappers[i]).append('>');
            for (GameState.Weapon w : state.weapons)
                for (int t : types[i])
                    if (w.type == t)
                        weapon(b, p, w);
            b.append("</").append(wrappers[i]).append('>');
        }
        return success("", b);
    }

    /** getPropertyInfo.aspx {gangId, myStats}: the properties with the player's counts and prices. */
    private String getPropertyInfo(GameState.Player p) {
        StringBuilder b = new StringBuilder();
        for (GameState.Property pr : state.properties)
            property(b, p, pr);
        return success("", b);
    }

    /** gw_syncRequest.aspx {syncRequestXML, imeiNumber}: applies the delta and answers the new stats. */
    private String syncRequest(Map<String, String> params, long now) throws Exception {
        Element stats = syncStats(value(params, "syncRequestXML"));
        String gangId = stats == null ? null : child(stats, "gangId");
        GameState.Player p = gangId != null ? state.byId(gangId) : state.byDevice(value(params, "imeiNumber"));
        if (p == null)
            return failure("Unknown player");
        GameState.settle(p, now);
        boolean consistent = applySync(p, stats, false);
        StringBuilder b = new StringBuilder();
        el(b, "cashInHand", p.cash);
        el(b, "fightsWon", p.fightsWon);
        el(b, "fightsLost", p.fightsLost);
        el(b, "killCount", p.killCount);
        el(b, "deathCount", p.deathCount);
        el(b, "income", p.income);
        el(b, "upkeep", p.upkeep);
        el(b, "skillPoints", p.skillPoints);
        el(b, "experiencePoints", p.experience);
        el(b, "currentEnergy", p.energy);
        el(b, "currentHealth", p.health);
        el(b, "currentStamina", p.stamina);
        el(b, "respectPoints", p.respectPoints); // a level reached gives respect points
        // A delta the server could not apply in full leaves the client's view behind: it reloads.
        el(b, "restart", !consistent);
        area(ShopActions.class).afterSync(b, p, stats != null && child(stats, "facbooklikestatus") != null);
        return success("", b);
    }

    // ---- the sync delta (XMLSyncRequestBuilder) --------------------------------------------------

    /** The <SyncStats> element of a URL-encoded XMLSyncRequestBuilder delta, or null when there is none. */
    static Element syncStats(String encoded) throws Exception {
        String xml = URLDecoder.decode(encoded, "UTF-8");
        if (xml.indexOf("<SyncStats>") < 0)
            return null;
        return (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getElementsByTagName("SyncStats").item(0);
    }

    /**
     * Applies a <SyncStats> delta once per syncId. Cash, experience and counts of weapons/properties are
     * deltas; numberOfJobs and current energy/health/stamina are values (the login form sends energyDelta
     * instead). Returns false when a part had to be clamped or dropped.
     */
    boolean applySync(GameState.Player p, Element stats, boolean login) {
        String syncId = stats == null ? null : child(stats, "syncId");
        if (syncId == null || !p.appliedSyncIds.add(syncId))
            return true;
        boolean consistent = true;
        p.cash += number(child(stats, "cashInHand"));
        GameState.addExperience(p, (long) number(child(stats, "experiencePoints")));
        p.numberOfJobs = Math.max(p.numberOfJobs, (int) number(child(stats, "numberOfJobs")));
        if (login)
            p.energy += (int) number(child(stats, "energyDelta"));
        else if (child(stats, "currentEnergy") != null)
            p.energy = (int) number(child(stats, "currentEnergy"));
        // Health and stamina fall only on the server (fights), which the client learns from the reply: a value
        // above the server's is stale.
        if (child(stats, "currentHealth") != null)
            p.health = Math.min(p.health, (int) number(child(stats, "currentHealth")));
        else
            p.health += (int) number(child(stats, "healthDelta"));
        if (!login && child(stats, "currentStamina") != null)
            p.stamina = Math.min(p.stamina, (int) number(child(stats, "currentStamina")));
        consistent &= addCounts(p.weapons, children(stats, "weapons", "weapon"), id -> state.weapon(id) != null);
        consistent &= addCounts(p.properties, children(stats, "properties", "property"),
                id -> state.property(id) != null);
        consistent &= PropertyActions.applySync(p, stats);
        if (number(child(stats, "weaponCashDelta")) < 0)
            p.weaponPurchasedForTutorial = true;
        Element jobs = first(stats, "JobsPerformed");
        for (Element job : jobs == null ? new ArrayList<Element>() : children(jobs, "IndivisualJobPerformed", "job"))
            consistent &= progress(p.jobMastery, job, "JobId", "achivedMastery",
                    id -> EconomyActions.job(id) != null, EconomyActions.MAX_MASTERY);
        Element trainings = first(stats, "SyncTrainingsPerformed");
        for (Element t : trainings == null ? new ArrayList<Element>()
                : children(trainings, "SyncIndivisualTrainingPerformed", "training"))
            consistent &= progress(p.trainings, t, "id", "trainingAchieved",
                    id -> id >= 1 && id <= EconomyActions.TRAININGS.length, Integer.MAX_VALUE);
        if (child(stats, "isMercTrainingComplete") != null)
            p.mercTrainingComplete = true;
        if (child(stats, "facbooklikestatus") != null)
            ShopActions.likeReward(p);
        consistent &= p.cash >= 0 && p.energy >= 0 && p.energy <= p.maxEnergy && p.health >= 0
                && p.health <= p.maxHealth && p.stamina >= 0 && p.stamina <= p.maxStamina;
        p.cash = Math.max(0, p.cash);
        p.energy = Math.max(0, Math.min(p.maxEnergy, p.energy));
        p.health = Math.max(0, Math.min(p.maxHealth, p.health));
        p.stamina = Math.max(0, Math.min(p.maxStamina, p.stamina));
        state.recomputeIncome(p);
        return consistent;
    }

    /** Adds each entry's <count> to held under its <Id>; false when an Id is unknown or a count goes below 0. */
    private static boolean addCounts(Map<Long, Integer> held, List<Element> entries, LongPredicate known) {
        boolean consistent = true;
        for (Element e : entries) {
            long id = (long) number(child(e, "Id"));
            if (!known.test(id)) {
                consistent = false;
                continue;
            }
            int n = GameState.count(held, id) + (int) number(child(e, "count"));
            if (n > 0)
                held.put(id, n);
            else
                held.remove(id);
            consistent &= n >= 0;
        }
        return consistent;
    }

    /** Sets held[id] to the entry's progress value (never lowered, at most max); false for an unknown id. */
    private static boolean progress(Map<Long, Integer> held, Element e, String idName, String valueName,
                                    LongPredicate known, int max) {
        long id = (long) number(child(e, idName));
        if (!known.test(id))
            return false;
        held.put(id, Math.min(max, Math.max(GameState.count(held, id), (int) number(child(e, valueName)))));
        return true;
    }

    // ---- shapes ---------------------------------------------------------------------------------

    void profile(StringBuilder b, GameState.Player p) {
        long levelStart = GameState.threshold(p.level);
        el(b, "id", p.id);
        el(b, "name", p.name);
        el(b, "level", p.level);
        el(b, "experiencePoints", p.experience);
        el(b, "levelExperience", Math.max(0, p.experience - levelStart));
        el(b, "levelMaxExperience", GameState.threshold(p.level + 1) - levelStart);
        el(b, "currentEnergy", p.energy);
        el(b, "maxEnergy", p.maxEnergy);
        el(b, "currentHealth", p.health);
        el(b, "maxHealth", p.maxHealth);
        el(b, "currentStamina", p.stamina);
        el(b, "maxStamina", p.maxStamina);
        el(b, "energyInterval", GameState.ENERGY_INTERVAL);
        el(b, "healthInterval", GameState.HEALTH_INTERVAL);
        el(b, "staminaInterval", GameState.STAMINA_INTERVAL);
        el(b, "cashCounter", p.cashCounter);
        el(b, "energyCounter", p.energyCounter);
        el(b, "healthCounter", p.healthCounter);
        el(b, "staminaCounter", p.staminaCounter);
        el(b, "cashInHand", p.cash);
        el(b, "bankBalance", p.bank);
        el(b, "income", p.income);
        el(b, "upkeep", p.upkeep);
        el(b, "skillPoints", p.skillPoints);
        el(b, "respectPoints", p.respectPoints);
        el(b, "attackStrength", p.attack);
        el(b, "defenceStrength", p.defence);
        el(b, "gangSize", p.gangSize);
        el(b, "numberOfJobs", p.numberOfJobs);
        el(b, "fightsWon", p.fightsWon);
        el(b, "fightsLost", p.fightsLost);
        el(b, "killCount", p.killCount);
        el(b, "deathCount", p.deathCount);
        el(b, "bountykills", p.bountyKills);
        el(b, "suicideAttackers", p.suicideAttackers);
        el(b, "friendCode", p.friendCode);
        el(b, "tutorilaComplete", p.tutorialComplete);
        el(b, "tutorialPropertyCompleted", p.propertyTutorialDone);
        el(b, "mercTrainingComplete", p.mercTrainingComplete);
        el(b, "weaponPurchasedForTutorial", p.weaponPurchasedForTutorial);
        SocialActions.recruitTutorial(b, state, p);
        el(b, "gender", p.gender);
        el(b, "profileType", p.profileType);
        ShopActions.powerUps(b, p);
        ShopActions.rights(b, p);
        el(b, "armyId", p.armyId);
        if (p.armyId == 0) {
            b.append("<myArmy>");
            el(b, "armyId", 0);
            b.append("</myArmy>");
        } else {
            army(b, "myArmy", p.armyId);
        }
        b.append("<weaponsList>");
        for (GameState.Weapon w : state.weapons)
            weapon(b, p, w);
        b.append("</weaponsList><propertiesList>");
        for (GameState.Property pr : state.properties)
            property(b, p, pr);
        b.append("</propertiesList>");
    }

    void army(StringBuilder b, String element, int n) {
        List<GameState.Player> members = state.members(n);
        long points = 0;
        for (GameState.Player m : members)
            points += m.experience;
        GameState.Army made = state.army(n);
        boolean recruiting = made != null || state.recruiting(n);
        b.append('<').append(element).append('>');
        el(b, "armyId", n);
        el(b, "armyName", state.armyName(n));
        if (made != null)
            el(b, "secretCode", made.secretCode); // JoinArmy and ArmiesList check and send it themselves
        el(b, "incentive", members.size() + (members.size() == 1 ? " soldier" : " soldiers"));
        el(b, "active", recruiting);
        el(b, "recruitingText", recruiting ? "Recruiting" : "Not recruiting");
        el(b, "totalMembers", members.size());
        el(b, "points", points);
        b.append("<armyIncentives>");
        incentive(b, "Strength", "" + state.nationStrength(n));
        incentive(b, "Points", "" + points);
        b.append("</armyIncentives>");
        b.append("</").append(element).append('>');
    }

    static void incentive(StringBuilder b, String name, String value) {
        b.append("<ArmyIncentives>");
        el(b, "name", name);
        el(b, "value", value);
        b.append("</ArmyIncentives>");
    }

    static void weapon(StringBuilder b, GameState.Player p, GameState.Weapon w) {
        int count = GameState.count(p.weapons, w.id);
        b.append("<WeaponInfo>");
        el(b, "id", w.id);
        el(b, "name", w.name);
        el(b, "type", w.type);
        el(b, "categoryId", w.type);
        el(b, "attack", w.attack);
        el(b, "defense", w.defense);
        el(b, "count", count);
        el(b, "userWeaponCount", count);
        el(b, "buyingAmount", w.price);
        el(b, "upkeepAmount", w.upkeep);
        el(b, "requiredLevel", w.requiredLevel);
        el(b, "description", w.description);
        el(b, "status", 0);
        el(b, "active", p.level >= w.requiredLevel);
        b.append("</WeaponInfo>");
    }

    void property(StringBuilder b, GameState.Player p, GameState.Property pr) {
        int count = GameState.count(p.properties, pr.id);
        b.append("<PropertyInfo>");
        el(b, "id", pr.id);
        el(b, "name", pr.name);
        el(b, "income", pr.income);
        el(b, "buyingAmount", Math.round(pr.basePrice * (1 + count * 0.1)));
        el(b, "basePrice", pr.basePrice);
        el(b, "count", count);
        el(b, "type", pr.type);
        el(b, "factoryType", pr.factoryType);
        el(b, "builtOn", pr.builtOn);
        if (pr.builtOn != 0)
            el(b, "builtOnName", state.property(pr.builtOn).name);
        el(b, "active", true);
        b.append("</PropertyInfo>");
    }

    // ---- reply and request helpers ---------------------------------------------------------------

    static String failure(String why) {
        StringBuilder b = new StringBuilder("<Response><Status>failure</Status>");
        el(b, "Message", why);
        return b.append("</Response>").toString();
    }

    static String success(String message, CharSequence payload) {
        StringBuilder b = new StringBuilder("<Response><Status>success</Status>");
        if (!message.equals(""))
            el(b, "Message", message);
        return b.append(payload).append("</Response>").toString();
    }

    static void el(StringBuilder b, String name, Object value) {
        String text;
        if (value instanceof Double || value instanceof Float) {
            text = BigDecimal.valueOf(((Number) value).doubleValue()).stripTrailingZeros().toPlainString();
        } else {
            text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    .replace("\"", "&quot;");
        }
        b.append('<').append(name).append('>').append(text).append("</").append(name).append('>');
    }

    static String value(Map<String, String> params, String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    static double number(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Element first(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && n.getNodeName().equals(name))
                return (Element) n;
        return null;
    }

    static String child(Element parent, String name) {
        Element e = first(parent, name);
        return e == null ? null : e.getTextContent();
    }

    static List<Element> children(Element parent, String wrapper, String name) {
        List<Element> list = new ArrayList<Element>();
        Element w = first(parent, wrapper);
        if (w != null)
            for (Node n = w.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element && n.getNodeName().equals(name))
                    list.add((Element) n);
        return list;
    }
}
