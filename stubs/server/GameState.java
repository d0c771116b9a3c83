// The game server's stand-in: its in-memory state (players, devices, nations) and plain content data
// (weapons, properties). Nothing is stored on disk; a new server starts empty.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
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
    /** The orders in which a fight may use power-ups (the client's power-up spinner). */
    static final String[] POWER_UP_ORDERS = {"Strongest first", "Weakest first"};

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
        double cash = 500, income, upkeep;
        int energy = 20, maxEnergy = 20, health = 100, maxHealth = 100, stamina = 5, maxStamina = 5;
        int energyCounter, healthCounter, staminaCounter, cashCounter;
        int attack = 5, defence = 5, skillPoints, respectPoints, gangSize = 1;
        int numberOfJobs;
        int fightsWon, fightsLost, killCount, deathCount, bountyKills, suicideAttackers;
        boolean powerUpEnable;
        String powerUpOrder = POWER_UP_ORDERS[0];
        /** Players who hit this one: id → returns left (rivals). */
        final Map<Long, Integer> rivals = new LinkedHashMap<Long, Integer>();
        final List<Long> watchList = new ArrayList<Long>();
        long lastSettled;
        final Map<Long, Integer> weapons = new HashMap<Long, Integer>();
        final Map<Long, Integer> properties = new HashMap<Long, Integer>();
        final Set<String> appliedSyncIds = new HashSet<String>();
        final List<String> reportedPackages = new ArrayList<String>();
    }

    final List<Weapon> weapons = new ArrayList<Weapon>();
    final List<Property> properties = new ArrayList<Property>();

    final Map<Long, Player> players = new LinkedHashMap<Long, Player>();
    /** The hitlist: bounties on players, in the order placed. */
    final List<Bounty> hitlist = new ArrayList<Bounty>();
    final Map<String, Long> devices = new HashMap<String, Long>();
    private long nextId = 1001;

    GameState() {
        weapons.add(new Weapon(1, "Rifle", 0, 3, 1, 300, 3, 1, "A bolt-action rifle."));
        weapons.add(new Weapon(2, "Machine Gun", 0, 7, 2, 2500, 20, 3, "Rapid fire support."));
        weapons.add(new Weapon(3, "Helmet", 1, 0, 3, 250, 2, 1, "Steel helmet."));
        weapons.add(new Weapon(4, "Body Armor", 1, 1, 7, 2200, 18, 4, "Plated vest."));
        weapons.add(new Weapon(5, "Jeep", 2, 4, 4, 6000, 45, 5, "Fast transport."));
        weapons.add(new Weapon(6, "Tank", 3, 14, 12, 25000, 150, 8, "Heavy armour."));
        properties.add(new Property(1, "Farmland", "UNDEVELOPED", 1000, 0, 0, 0));
        properties.add(new Property(2, "Barracks", "DEVELOPED", 4000, 120, 1, 0));
        properties.add(new Property(3, "Supply Depot", "DEVELOPED", 10000, 320, 1, 0));
        properties.add(new Property(4, "Arms Factory", "FACTORIES", 20000, 0, 1, 1));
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
                p.registered = p.tutorialComplete = true;
                p.level = 2 + 2 * i + n % 2;
                p.experience = threshold(p.level);
                p.attack = 4 + p.level;
                p.defence = 3 + p.level;
                p.gangSize = p.level;
                p.cash = 1000 * p.level;
                p.weapons.put(1L, p.level);
                p.weapons.put(3L, i + 1);
                recomputeIncome(p);
            }
        }
    }

    // ---- players --------------------------------------------------------------------------------

    Player create(String imei, long now) {
        Player p = new Player();
        p.id = nextId++;
        p.name = "Recruit " + p.id;
        p.friendCode = "FC" + p.id;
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
