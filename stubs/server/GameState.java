// The game server's stand-in: its in-memory state (players, devices, nations, armies, the hitlist) and plain
// content data (weapons, properties, factory tools). Nothing is stored on disk; a new server starts with the
// seeded soldiers only.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class GameState {

    /** Nation names by army id, as JoinCountry shows them (1 Germany, 2 UK, 3 USA, 4 China). */
    static final String[] NATIONS = {"", "Germany", "UK", "USA", "China"};
    /** Package names of cheat tools the game refuses to run beside (sent with the login). */
    static final String[] HACKING_SOFTWARE = {"com.example.gamecheater", "com.example.speedhacker"};

    static final int ENERGY_INTERVAL = 300, HEALTH_INTERVAL = 180, STAMINA_INTERVAL = 240, CASH_INTERVAL = 3600;
    static final int SKILL_POINTS_PER_LEVEL = 2;
    /** Respect points that creating an army costs at least (createArmy.aspx). */
    static final int ARMY_PRICE = 10;
    /** Factories: seconds a produced item takes; batch sizes with the respect points to reach each (a factory starts at the first). */
    static final int FACTORY_SECONDS_PER_ITEM = 1;
    static final int[][] FACTORY_TIERS = {{5, 0}, {10, 2}, {20, 5}};
    /** The doctor: cash per health point healed, paid from the bank, which must keep MIN_BANK_AFTER_HEAL. */
    static final int HEAL_PRICE = 10, MIN_BANK_AFTER_HEAL = 2000;
    /**
     * Respect points a new player starts with (the tutorial's Chief step needs some); the cash a seeded soldier
     * holds for each of his levels (the bounty on him, a sum a new player can pay).
     */
    static final int NEW_PLAYER_RP = 3, SEED_CASH_PER_LEVEL = 100;
    /** The seeded veteran's log-in (the log-in form's e-mail and password). */
    static final String VETERAN_EMAIL = "veteran@example.com", VETERAN_PASSWORD = "veteran1";
    /** The sergeant's log-in: a soldier of level 12 in no gang group, who can ask to join one. */
    static final String SERGEANT_EMAIL = "sergeant@example.com", SERGEANT_PASSWORD = "sergeant1";
    /** The veteran's and sergeant's ids, below the counted ids so that the seeded soldiers and new players keep theirs. */
    static final long VETERAN_ID = 900, SERGEANT_ID = 901;
    /** The server's own address (https://localhost:port/), for the pages it serves. */
    String address;
    /**
     * The mercenary suggestion sent at login: the client suggests one about once in this many fights (0 never,
     * 1 after each); -Dserver.mercFrequency sets it.
     */
    final int mercFrequency = Integer.getInteger("server.mercFrequency", 4);

    static class Weapon {
        final long id;
        final String name, description;
        final int type, attack, defense, requiredLevel;
        final double price, upkeep;

        Weapon(long id, String name, int type, int attack, int defense, double price, double upkeep,
               int requiredLevel, String description) {
            this.id = id; this.name = name; this.type = type; this.attack = attack; this.defense = defense;
            this.price = price; this.upkeep = upkeep; this.requiredLevel = requiredLevel;
            this.description = description;
        }
    }

    static class Property {
        final long id, builtOn;
        final String name, type;
        final double basePrice, income;
        final int factoryType;

        Property(long id, String name, String type, double basePrice, double income, long builtOn, int factoryType) {
            this.id = id; this.name = name; this.type = type; this.basePrice = basePrice; this.income = income;
            this.builtOn = builtOn; this.factoryType = factoryType;
        }
    }

    /** A tool that every factory needs before it produces: code, count needed, respect points. */
    static class FactoryTool {
        final String code;
        final int maxCount, requiredRP;

        FactoryTool(String code, int maxCount, int requiredRP) {
            this.code = code; this.maxCount = maxCount; this.requiredRP = requiredRP;
        }
    }

    /** A player's factory: its batch-size tier, the tools it holds, and the order it runs (weaponId 0 = none). */
    static class Factory {
        int tier;
        final Map<String, Integer> tools = new HashMap<String, Integer>();
        long weaponId, readyAt;
        int count;
    }

    static class Bounty {
        final long targetId, payerId, date;
        final double amount;

        Bounty(long targetId, long payerId, double amount, long date) {
            this.targetId = targetId; this.payerId = payerId; this.amount = amount; this.date = date;
        }
    }

    static class Player {
        long id;
        String name, email = "", password = "", friendCode;
        boolean registered, tutorialComplete;
        int armyId;
        int level = 1;
        long experience = threshold(1);
        double cash = 500, income, upkeep, bank;
        int energy = 20, maxEnergy = 20, health = 100, maxHealth = 100, stamina = 5, maxStamina = 5;
        int energyCounter, healthCounter, staminaCounter, cashCounter;
        int attack = 5, defence = 5, skillPoints, respectPoints, gangSize = 1;
        int numberOfJobs;
        int fightsWon, fightsLost;
        int gender = 1, profileType = 1;
        /** Whether fights use the player's power-ups, and in which order (one of ShopActions.POWER_UP_ORDERS). */
        boolean powerUpEnable;
        String powerUpOrder = "Strongest first";
        int killCount, deathCount, suicideAttackers;
        /** Players who hit this one: id → returns left (rivals). */
        final Map<Long, Integer> rivals = new LinkedHashMap<Long, Integer>();
        long lastSettled;
        /** The day (since 1970, UTC) the player last bought the time-limited bundle, -1 never. */
        long bundleDay = -1;
        /** Power boosts bought in the shop, by offer id. */
        final Map<Long, Integer> powerBoosts = new HashMap<Long, Integer>();
        final Map<Long, Integer> weapons = new HashMap<Long, Integer>();
        final Map<Long, Integer> properties = new HashMap<Long, Integer>();
        final Map<Long, Factory> factories = new HashMap<Long, Factory>();
        boolean propertyTutorialDone;
        final Set<String> appliedSyncIds = new HashSet<String>();
        final List<String> reportedPackages = new ArrayList<String>();
        /** Mastery reached in each job, progress in each training (by id); the tutorial's steps done. */
        final Map<Long, Integer> jobMastery = new HashMap<Long, Integer>();
        final Map<Long, Integer> trainings = new HashMap<Long, Integer>();
        boolean mercTrainingComplete, weaponPurchasedForTutorial;
        /** The block-users right (a shop offer), the like reward had, the event milestones whose items were given. */
        boolean blockUsers, likeRewarded;
        int milestonesGiven;
        // social: wall messages and news not yet delivered, blocked senders, gang members (accepted
        // invitations), watch list, pending invitations (id -> inviter id), options
        final List<Note> wall = new ArrayList<Note>(), news = new ArrayList<Note>();
        final Set<Long> blocked = new LinkedHashSet<Long>(), gang = new HashSet<Long>(), watchList = new LinkedHashSet<Long>();
        final Map<Long, Long> invitations = new LinkedHashMap<Long, Long>();
        boolean notificationsOff, seeded;
        /** Free gifts (weapon ids) received, each shown and landed at a login; the day a free gift was last sent. */
        final List<Long> pendingGifts = new ArrayList<Long>();
        long giftSentDay = -1;
        /** The days the daily spin's free prize and a paid prize were last claimed. */
        long freeSpinDay = -1, paidSpinDay = -1;
        int bountyKills;
    }

    /** An army made by a player (CreateArmy), numbered after the nations; it stands for its creator's nation. */
    static class Army {
        final int id, nation;
        final String name, secretCode;

        Army(int id, String name, String secretCode, int nation) {
            this.id = id; this.name = name; this.secretCode = secretCode; this.nation = nation;
        }
    }

    /** A shout-out to an army (sendArmyShoutOut.aspx). */
    static class Shout {
        final long senderId, time;
        final String senderName, detail;
        final int armyId;

        Shout(long senderId, String senderName, int armyId, String detail, long time) {
            this.senderId = senderId; this.senderName = senderName; this.armyId = armyId; this.detail = detail;
            this.time = time;
        }
    }

    /** A wall message, a news item or a shout-out. */
    static class Note {
        final long id, senderId, time;
        final String senderName, title, detail;
        final int senderArmyId, type;

        Note(long id, Player sender, String title, String detail, int type, long time) {
            this.id = id; this.senderId = sender == null ? 0 : sender.id; this.time = time; this.type = type;
            this.senderName = sender == null ? "" : sender.name; this.senderArmyId = sender == null ? 0 : sender.armyId;
            this.title = title; this.detail = detail;
        }
    }

    final List<Weapon> weapons = new ArrayList<Weapon>();
    final List<Property> properties = new ArrayList<Property>();
    final List<Army> armies = new ArrayList<Army>();
    final List<Shout> armyShouts = new ArrayList<Shout>();
    final List<FactoryTool> factoryTools = new ArrayList<FactoryTool>();

    final Map<Long, Player> players = new LinkedHashMap<Long, Player>();
    /** The hitlist: bounties on players, in the order placed. */
    final List<Bounty> hitlist = new ArrayList<Bounty>();
    final Map<String, Long> devices = new HashMap<String, Long>();
    private long nextId = 1001;
    /** Shout-outs, newest last. */
    final List<Note> shoutOuts = new ArrayList<Note>();
    long nextNoteId = 1;

    GameState() {
        weapons.add(new Weapon(1, "Rifle", 0, 3, 1, 300, 3, 1, "A bolt-action rifle."));
        weapons.add(new Weapon(2, "Machine Gun", 0, 7, 2, 2500, 20, 3, "Rapid fire support."));
        weapons.add(new Weapon(3, "Helmet", 1, 0, 3, 250, 2, 1, "Steel helmet."));
        weapons.add(new Weapon(4, "Body Armor", 1, 1, 7, 2200, 18, 4, "Plated vest."));
        weapons.add(new Weapon(5, "Jeep", 2, 4, 4, 6000, 45, 5, "Fast transport."));
        weapons.add(new Weapon(6, "Tank", 3, 14, 12, 25000, 150, 8, "Heavy armour."));
        weapons.add(new Weapon(21, "Combat Knife", 0, 1, 0, 100, 0, 1, "A recruit's first blade; no upkeep."));
        weapons.add(new Weapon(7, "Rocket Launcher", 12, 12, 3, 0, 0, 1, "Sold on the black market."));
        weapons.add(new Weapon(8, "Mercenary Sniper", 16, 9, 6, 0, 0, 1, "A hired marksman."));
        properties.add(new Property(1, "Farmland", "UNDEVELOPED", 1000, 0, 0, 0));
        properties.add(new Property(2, "Barracks", "DEVELOPED", 4000, 120, 1, 0));
        properties.add(new Property(3, "Supply Depot", "DEVELOPED", 10000, 320, 1, 0));
        properties.add(new Property(4, "Weapon Depot", "FACTORIES", 20000, 0, 1, 1));
        factoryTools.add(new FactoryTool("lathe", 1, 2));
        factoryTools.add(new FactoryTool("press", 2, 3));
        seed();
    }

    /** Soldiers already serving each nation, so that a new player has others to fight, invite and meet. */
    private void seed() {
        String[][] names = {{}, {"Hans Krieger", "Fritz Adler"}, {"Tommy Atkins", "Nigel Hart"},
                {"Joe Walker", "Mike Stone"}, {"Li Wei", "Zhang Min"}};
        for (int n = 1; n < names.length; n++) {
            for (int i = 0; i < names[n].length; i++) {
                Player p = create("seed-" + n + "-" + i, System.currentTimeMillis());
                p.name = names[n][i];
                p.armyId = n;
                p.registered = p.tutorialComplete = p.seeded = true;
                p.level = 2 + 2 * i + n % 2;
                p.experience = threshold(p.level);
                p.attack = 4 + p.level;
                p.defence = 3 + p.level;
                p.gangSize = p.level;
                p.cash = SEED_CASH_PER_LEVEL * p.level;
                p.weapons.put(1L, p.level);
                p.weapons.put(3L, i + 1);
                recomputeIncome(p);
            }
        }
        seedVeteran(System.currentTimeMillis());
        Player sergeant = account(SERGEANT_ID, "Karl Weber", SERGEANT_EMAIL, SERGEANT_PASSWORD, 12, System.currentTimeMillis());
        sergeant.respectPoints = 10;
        sergeant.cash = 5000;
        sergeant.gangSize = 12;
    }

    /** A registered seeded account of Germany at that level, past the tutorials, that logs in by e-mail and password. */
    private Player account(long id, String name, String email, String password, int level, long now) {
        Player p = new Player();
        p.id = id;
        p.friendCode = "FC" + p.id;
        p.lastSettled = now;
        players.put(p.id, p);
        p.name = name;
        p.email = email;
        p.password = password;
        p.armyId = 1;
        p.registered = p.tutorialComplete = p.seeded = true;
        p.mercTrainingComplete = p.weaponPurchasedForTutorial = p.propertyTutorialDone = true;
        p.level = level;
        p.experience = threshold(p.level);
        return p;
    }

    /**
     * A veteran of Germany past every level gate, with respect points, cash in hand and in the bank, wounded (the
     * doctor has work), income-giving properties, weapons, a factory with its tools, rivals and bounties it paid;
     * GangGroupActions gives it a group it leads. It logs in from the log-in form (VETERAN_EMAIL, VETERAN_PASSWORD).
     */
    private void seedVeteran(long now) {
        Player p = account(VETERAN_ID, "Otto Berger", VETERAN_EMAIL, VETERAN_PASSWORD, 30, now);
        p.respectPoints = 100;
        p.skillPoints = 10;
        p.cash = 50000;
        p.bank = 100000;
        p.attack = 40;
        p.defence = 35;
        p.maxEnergy = p.energy = 60;
        p.maxHealth = 200;
        p.health = 120;
        p.maxStamina = p.stamina = 20;
        p.gangSize = 30;
        p.numberOfJobs = 200;
        for (int milestone : ShopActions.MILESTONES) // the supply drive's milestones his jobs passed were given
            if (p.numberOfJobs >= milestone)
                p.milestonesGiven++;
        p.fightsWon = 150;
        p.fightsLost = 40;
        long[][] weapons = {{1, 30}, {2, 10}, {3, 20}, {4, 10}, {5, 5}, {6, 2}};
        for (long[] w : weapons)
            p.weapons.put(w[0], (int) w[1]);
        p.properties.put(2L, 5);
        p.properties.put(3L, 5);
        p.properties.put(4L, 1);
        Factory f = new Factory();
        for (FactoryTool t : factoryTools)
            f.tools.put(t.code, t.maxCount);
        p.factories.put(4L, f);
        for (long job = 1; job <= 4; job++)
            p.jobMastery.put(job, 100);
        recomputeIncome(p);
        for (String name : new String[]{"Joe Walker", "Li Wei"})
            p.rivals.put(byName(name).id, CombatActions.RIVAL_HITS);
        for (String name : new String[]{"Mike Stone", "Zhang Min"}) {
            Player t = byName(name);
            hitlist.add(new Bounty(t.id, p.id, CombatActions.bounty(t), now - 3600000L));
        }
    }

    // ---- players --------------------------------------------------------------------------------

    Player create(String imei, long now) {
        Player p = new Player();
        p.id = nextId++;
        p.name = "Recruit " + p.id;
        p.friendCode = "FC" + p.id;
        p.respectPoints = NEW_PLAYER_RP;
        p.lastSettled = now;
        players.put(p.id, p);
        devices.put(imei, p.id);
        return p;
    }

    Player byId(String gangId) {
        try {
            return players.get(Long.parseLong(gangId.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    Player byDevice(String imei) {
        Long id = imei == null ? null : devices.get(imei);
        return id == null ? null : players.get(id);
    }

    Player byEmail(String email) {
        for (Player p : players.values())
            if (p.registered && p.email.equalsIgnoreCase(email.trim()))
                return p;
        return null;
    }

    Player byName(String name) {
        for (Player p : players.values())
            if (p.name.equalsIgnoreCase(name.trim()))
                return p;
        return null;
    }

    Weapon weapon(long id) {
        for (Weapon w : weapons)
            if (w.id == id)
                return w;
        return null;
    }

    Property property(long id) {
        for (Property p : properties)
            if (p.id == id)
                return p;
        return null;
    }

    /** Adds a news item (newsType as the client's NewsView reads it) about initiator for receiver. */
    void addNews(Player receiver, Player initiator, int type, String title, String detail, long now) {
        receiver.news.add(new Note(nextNoteId++, initiator, title, detail, type, now));
    }

    // ---- rules ----------------------------------------------------------------------------------

    /** Experience at which a level starts: level^2 / 16 * 100, as the client's Methods.getExperiencePointsNaw. */
    static long threshold(int level) {
        return (long) (level * level / 16.0 * 100.0);
    }

    /** Adds experience; each level reached gives skill points, and an even level one respect point. */
    static void addExperience(Player p, long gained) {
        p.experience = Math.max(0, p.experience + gained);
        while (p.experience >= threshold(p.level + 1)) {
            p.level++;
            p.skillPoints += SKILL_POINTS_PER_LEVEL;
            if (p.level % 2 == 0)
                p.respectPoints++;
        }
    }

    /** Brings timed gains up to now: energy, health and stamina by interval, cash (income - upkeep) hourly. */
    static void settle(Player p, long now) {
        int elapsed = (int) Math.max(0, (now - p.lastSettled) / 1000);
        p.lastSettled += elapsed * 1000L;
        int[] e = regen(p.energy, p.maxEnergy, p.energyCounter + elapsed, ENERGY_INTERVAL);
        p.energy = e[0]; p.energyCounter = e[1];
        int[] h = regen(p.health, p.maxHealth, p.healthCounter + elapsed, HEALTH_INTERVAL);
        p.health = h[0]; p.healthCounter = h[1];
        int[] s = regen(p.stamina, p.maxStamina, p.staminaCounter + elapsed, STAMINA_INTERVAL);
        p.stamina = s[0]; p.staminaCounter = s[1];
        int seconds = p.cashCounter + elapsed;
        p.cash = Math.max(0, p.cash + (seconds / CASH_INTERVAL) * (p.income - p.upkeep));
        p.cashCounter = seconds % CASH_INTERVAL;
    }

    private static int[] regen(int value, int max, int seconds, int interval) {
        if (value >= max)
            return new int[]{value, 0};
        value = Math.min(max, value + seconds / interval);
        return new int[]{value, value >= max ? 0 : seconds % interval};
    }

    /** Income of the properties held and upkeep of the weapons held. */
    void recomputeIncome(Player p) {
        double income = 0, upkeep = 0;
        for (Property pr : properties)
            income += pr.income * count(p.properties, pr.id);
        for (Weapon w : weapons)
            upkeep += w.upkeep * count(p.weapons, w.id);
        p.income = income;
        p.upkeep = upkeep;
    }

    static int count(Map<Long, Integer> held, long id) {
        Integer n = held.get(id);
        return n == null ? 0 : n;
    }

    // ---- nations --------------------------------------------------------------------------------

    List<Player> members(int armyId) {
        List<Player> list = new ArrayList<Player>();
        for (Player p : players.values())
            if (p.armyId == armyId)
                list.add(p);
        return list;
    }

    /** A player-made army by id, or null (nations and unknown ids). */
    Army army(int armyId) {
        for (Army a : armies)
            if (a.id == armyId)
                return a;
        return null;
    }

    /** The name of a nation or of a player-made army; "" for none. */
    String armyName(int armyId) {
        if (armyId > 0 && armyId < NATIONS.length)
            return NATIONS[armyId];
        Army a = army(armyId);
        return a == null ? "" : a.name;
    }

    /** The nation an army stands for: a nation itself, a player-made army its creator's nation, else 0. */
    int nationOf(int armyId) {
        if (armyId > 0 && armyId < NATIONS.length)
            return armyId;
        Army a = army(armyId);
        return a == null ? 0 : a.nation;
    }

    /** A nation recruits unless it has 3 or more members above the smallest nation. */
    boolean recruiting(int armyId) {
        int smallest = Integer.MAX_VALUE;
        for (int n = 1; n < NATIONS.length; n++)
            smallest = Math.min(smallest, members(n).size());
        return members(armyId).size() < smallest + 3;
    }

    /** A nation's strength: its members' base attack and defence plus those of the weapons they hold. */
    int nationStrength(int armyId) {
        int s = 0;
        for (Player p : members(armyId)) {
            s += p.attack + p.defence;
            for (Weapon w : weapons)
                s += (w.attack + w.defense) * count(p.weapons, w.id);
        }
        return s;
    }
}
