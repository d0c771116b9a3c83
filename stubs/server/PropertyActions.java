// The game server's stand-in: the holdings' actions (factories, bank, doctor) and the factory collection and property
// tutorial that a sync brings, computed from the GameState in the reply convention of stubs/server/REPLIES.md.
package server;

import java.util.Map;

import org.w3c.dom.Element;

class PropertyActions implements Area {

    private final GameState state;

    PropertyActions(GameState state) {
        this.state = state;
    }

    @Override
    public String answer(String action, GameState.Player p, Map<String, String> params, long now) throws Exception {
        switch (action) {
            case "getFactoryWepons.aspx":
            case "producerfactoryWeapon.aspx":
            case "updateFactoryWeaponCount.aspx":
            case "getUpgradeFactoryTools.aspx":
            case "BuyWeaponsFactorytools.aspx":
                GameState.Property pr = state.property((long) Actions.number(params.get("propertyid")));
                if (pr == null || !pr.type.equals("FACTORIES"))
                    return Actions.failure("This is not a factory");
                GameState.Factory f = p.factories.computeIfAbsent(pr.id, id -> new GameState.Factory());
                if (action.equals("getFactoryWepons.aspx"))
                    return factoryWeapons(p, pr, f, now);
                if (action.equals("producerfactoryWeapon.aspx"))
                    return produce(p, pr, f, params, now);
                if (action.equals("updateFactoryWeaponCount.aspx"))
                    return raiseBatch(p, f);
                if (action.equals("getUpgradeFactoryTools.aspx"))
                    return tools(f);
                return buyTools(p, f, params);
            case "getBankInfo.aspx":
                StringBuilder b = new StringBuilder();
                Actions.el(b, "bankBalance", p.bank);
                return Actions.success("", b);
            case "depositCash.aspx":
            case "withdrawCash.aspx":
                boolean deposit = action.equals("depositCash.aspx");
                double amount = Actions.number(params.get(deposit ? "cashToDeposit" : "cashToWithdraw"));
                if (!(amount > 0))
                    return Actions.failure("Please enter a valid amount");
                return bank(p, deposit ? amount : -amount);
            case "getHospitalInfo.aspx":
                return hospital(p);
            case "healCharacter.aspx":
                return heal(p);
            default:
                return null;
        }
    }

    // ---- factories ------------------------------------------------------------------------------

    /** The factory's items: the catalogue's of its type (factoryType - 1) at half price; id -1 asks for its tools. */
    private String factoryWeapons(GameState.Player p, GameState.Property pr, GameState.Factory f, long now) {
        StringBuilder b = new StringBuilder();
        for (GameState.Weapon w : state.weapons) {
            if (w.type != pr.factoryType - 1)
                continue;
            b.append("<WeaponInfo>");
            Actions.el(b, "id", w.id);
            Actions.el(b, "name", w.name);
            Actions.el(b, "type", w.type);
            Actions.el(b, "attack", w.attack);
            Actions.el(b, "defense", w.defense);
            Actions.el(b, "buyingAmount", w.price / 2);
            Actions.el(b, "upkeepAmount", w.upkeep);
            Actions.el(b, "userWeaponCount", GameState.count(p.weapons, w.id));
            Actions.el(b, "produceWeaponStatus", f.weaponId != w.id ? 0 : now < f.readyAt ? 1 : 2);
            Actions.el(b, "active", true);
            b.append("</WeaponInfo>");
        }
        if (!toolsComplete(f))
            b.append("<WeaponInfo><id>-1</id><name>Tools</name></WeaponInfo>");
        for (int[] tier : GameState.FACTORY_TIERS) {
            b.append("<WeaponCountInfo>");
            Actions.el(b, "weaponsCount", tier[0]);
            Actions.el(b, "respectPoints", tier[1]);
            b.append("</WeaponCountInfo>");
        }
        Actions.el(b, "weaponsProduceTime", f.weaponId == 0 ? 0 : Math.max(0, (f.readyAt - now + 999) / 1000));
        factoryValues(b, null, f);
        return Actions.success("", b);
    }

    /** The factory's batch, its seconds and level, and (after a payment) what the player has left to pay with. */
    private static void factoryValues(StringBuilder b, GameState.Player p, GameState.Factory f) {
        int count = GameState.FACTORY_TIERS[f.tier][0];
        if (p != null) {
            Actions.el(b, "cashInHand", p.cash);
            Actions.el(b, "respectPoints", p.respectPoints);
        }
        Actions.el(b, "weaponCount", count);
        Actions.el(b, "totalWeaponProducedTime", count * GameState.FACTORY_SECONDS_PER_ITEM);
        Actions.el(b, "factoryLevel", f.tier + 1);
    }

    private boolean toolsComplete(GameState.Factory f) {
        for (GameState.FactoryTool t : state.factoryTools)
            if (f.tools.getOrDefault(t.code, 0) < t.maxCount)
                return false;
        return true;
    }

    /** producerfactoryWeapon.aspx {propertyid, itemid, level, wepon_count}: pays the batch in cash and starts it. */
    private String produce(GameState.Player p, GameState.Property pr, GameState.Factory f, Map<String, String> params,
                           long now) {
        GameState.Weapon w = state.weapon((long) Actions.number(params.get("itemid")));
        int count = GameState.FACTORY_TIERS[f.tier][0];
        if (w == null || w.type != pr.factoryType - 1)
            return Actions.failure("This factory does not make that item");
        if (!toolsComplete(f))
            return Actions.failure("Buy all the tools of the factory first");
        if (f.weaponId != 0)
            return Actions.failure(now < f.readyAt ? "The factory is busy with an order" : "Collect your order first");
        if ((int) Actions.number(params.get("wepon_count")) != count)
            return Actions.failure("The factory makes batches of " + count);
        if (p.cash < count * w.price / 2)
            return Actions.failure("You do not have enough cash");
        if (p.income - p.upkeep - count * w.upkeep < 0)
            return Actions.failure("Your income is too low for the upkeep");
        p.cash -= count * w.price / 2;
        f.weaponId = w.id;
        f.count = count;
        f.readyAt = now + count * GameState.FACTORY_SECONDS_PER_ITEM * 1000L;
        StringBuilder b = new StringBuilder();
        Actions.el(b, "weaponsProduceTime", count * GameState.FACTORY_SECONDS_PER_ITEM);
        factoryValues(b, p, f);
        return Actions.success("", b);
    }

    /** updateFactoryWeaponCount.aspx {propertyid, level, weaponcount, respectpoint}: the next batch size, for respect points. */
    private String raiseBatch(GameState.Player p, GameState.Factory f) {
        if (f.tier + 1 >= GameState.FACTORY_TIERS.length)
            return Actions.failure("The factory already makes its largest batch");
        if (f.weaponId != 0)
            return Actions.failure("Collect your order first");
        int cost = GameState.FACTORY_TIERS[f.tier + 1][1];
        if (p.respectPoints < cost)
            return Actions.failure("You do not have enough respect points");
        p.respectPoints -= cost;
        f.tier++;
        StringBuilder b = new StringBuilder();
        factoryValues(b, p, f);
        return Actions.success("", b);
    }

    private String tools(GameState.Factory f) {
        StringBuilder b = new StringBuilder();
        for (GameState.FactoryTool t : state.factoryTools) {
            b.append("<FactoryToolsInfo>");
            Actions.el(b, "code", t.code);
            Actions.el(b, "currentCount", f.tools.getOrDefault(t.code, 0));
            Actions.el(b, "maxCount", t.maxCount);
            Actions.el(b, "requiredRP", t.requiredRP);
            b.append("</FactoryToolsInfo>");
        }
        return Actions.success("", b);
    }

    /** BuyWeaponsFactorytools.aspx {&lt;code&gt;count…, respectpoint, propertyid}: the tools asked for, each for its respect points. */
    private String buyTools(GameState.Player p, GameState.Factory f, Map<String, String> params) {
        int cost = 0;
        for (GameState.FactoryTool t : state.factoryTools)
            if (f.tools.getOrDefault(t.code, 0) < t.maxCount && Actions.number(params.get(t.code + "count")) >= t.maxCount)
                cost += t.requiredRP;
        if (cost == 0)
            return Actions.failure("The factory has these tools");
        if (p.respectPoints < cost)
            return Actions.failure("You do not have enough respect points");
        p.respectPoints -= cost;
        for (GameState.FactoryTool t : state.factoryTools)
            if (Actions.number(params.get(t.code + "count")) >= t.maxCount)
                f.tools.put(t.code, t.maxCount);
        StringBuilder b = new StringBuilder();
        factoryValues(b, p, f);
        return Actions.success("", b);
    }

    /**
     * The factory part of a sync: a collection (isFactoryCollect, FactorPropertyId, FactoryWeaponid,
     * FactoryWeaponcount) ends a finished order, whose items the delta's weapons already added; a collection
     * without one takes those items back. A property bought ends the property tutorial. False when refused.
     */
    static boolean applySync(GameState.Player p, Element stats) {
        for (Element e : Actions.children(stats, "properties", "property"))
            p.propertyTutorialDone |= Actions.number(Actions.child(e, "count")) > 0;
        if (Actions.number(Actions.child(stats, "isFactoryCollect")) != 1)
            return true;
        GameState.Factory f = p.factories.get((long) Actions.number(Actions.child(stats, "FactorPropertyId")));
        long weaponId = (long) Actions.number(Actions.child(stats, "FactoryWeaponid"));
        int count = (int) Actions.number(Actions.child(stats, "FactoryWeaponcount"));
        if (f != null && f.weaponId == weaponId && f.count == count && System.currentTimeMillis() >= f.readyAt) {
            f.weaponId = 0;
            return true;
        }
        int left = GameState.count(p.weapons, weaponId) - count;
        if (left > 0)
            p.weapons.put(weaponId, left);
        else
            p.weapons.remove(weaponId);
        return false;
    }

    // ---- bank and doctor ------------------------------------------------------------------------

    /** depositCash (amount > 0), withdrawCash (amount < 0): the new balance and cash in hand. */
    private static String bank(GameState.Player p, double amount) {
        if (amount > p.cash)
            return Actions.failure("You do not have enough cash");
        if (-amount > p.bank)
            return Actions.failure("You do not have enough money in the bank");
        p.cash -= amount;
        p.bank += amount;
        StringBuilder b = new StringBuilder();
        Actions.el(b, "bankBalance", p.bank);
        Actions.el(b, "cashInHand", p.cash);
        return Actions.success("", b);
    }

    private static long healingAmount(GameState.Player p) {
        return (long) (p.maxHealth - p.health) * GameState.HEAL_PRICE;
    }

    private static String hospital(GameState.Player p) {
        StringBuilder b = new StringBuilder();
        Actions.el(b, "reason", healingAmount(p) == 0 ? "You are in full health." : "");
        Actions.el(b, "healingAmount", healingAmount(p));
        return Actions.success("", b);
    }

    /** healCharacter.aspx: full health, paid from the bank, which keeps at least MIN_BANK_AFTER_HEAL. */
    private static String heal(GameState.Player p) {
        long cost = healingAmount(p);
        if (cost == 0)
            return Actions.failure("You are in full health.");
        if (p.bank - cost < GameState.MIN_BANK_AFTER_HEAL)
            return Actions.failure("Your bank balance is too low to pay the doctor.");
        p.bank -= cost;
        p.health = p.maxHealth;
        p.healthCounter = 0;
        StringBuilder b = new StringBuilder();
        Actions.el(b, "bankBanlance", Math.round(p.bank));
        Actions.el(b, "currentHealth", p.health);
        return Actions.success("", b);
    }
}
