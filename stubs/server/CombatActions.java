// The game server's stand-in: the combat actions (fights, hitlist, watch list, profile), computed from the GameState
// in the reply convention of stubs/server/REPLIES.md.
package server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static server.Actions.el;
import static server.Actions.failure;
import static server.Actions.number;
import static server.Actions.success;
import static server.Actions.value;

class CombatActions implements Area {

    static final int WATCH_LIST_PAGE = 10;
    /** Returns a player may make on one who hit him (the rivals list). */
    static final int RIVAL_HITS = 3;
    /** News types of the blows a target hears of, as News and NewsView read them (Action tab: 3, 4, 8; Hit List: 6). */
    static final int NEWS_FIGHT = 3, NEWS_PUNCH = 4, NEWS_HITLIST = 6, NEWS_HITLIST_ATTACK = 8;

    private final GameState state;
    private final Actions actions;

    CombatActions(GameState state, Actions actions) {
        this.state = state;
        this.actions = actions;
    }

    @Override
    public String answer(String action, GameState.Player p, Map<String, String> params, long now) throws Exception {
        switch (action) {
            case "getArmyStats.aspx":
                return armyStats(p);
            case "getFights.aspx":
                return fighters(p, (int) number(value(params, "fighterArmyId")));
            case "getRivals.aspx":
                return rivals(p);
            case "doFights.aspx":
            case "fightBack.aspx":
                GameState.Player t = target(params, now);
                int won = p.fightsWon;
                double cash = p.cash;
                boolean war = !value(params, "Wartype").equals("");
                String reply = fight(p, t, false, war, value(params, "mercSuggest").equals("1"));
                if (war && t != null && reply.contains("<Status>success</Status>")) {
                    GangGroupActions groups = actions.area(GangGroupActions.class);
                    groups.warFight(p, t, p.fightsWon > won, Math.abs(p.cash - cash), now);
                    reply = reply.replace("</Response>", groups.warInfo(p, now) + "</Response>");
                }
                return reply;
            case "attackToHitlist.aspx":
                return fight(p, target(params, now), true, false, value(params, "mercSuggest").equals("1"));
            case "punchOnFace.aspx":
                return punch(p, target(params, now));
            case "suicideAttack.aspx":
                return suicide(p, target(params, now));
            case "addToHitlist.aspx":
                return addToHitlist(p, target(params, now), now);
            case "getBountyAmount.aspx": // gangId is the target here
                return success("", tag("bountyAmount", bounty(p)));
            case "getHitlist.aspx":
                return hitlist(p);
            case "getWatchList.aspx":
                return watchList(p, (int) number(value(params, "pageNumber")), (int) number(value(params, "armyId")));
            case "addToWatchList.aspx":
                return addToWatchList(p, value(params, "friendCode").trim());
            case "getGangDetails.aspx": // gangId is the member here
                StringBuilder b = new StringBuilder("<GangInfo>");
                actions.profile(b, p);
                return success("", b.append("</GangInfo>"));
            case "deleteWatchListMember.aspx":
                if (!p.watchList.remove((Long) (long) number(value(params, "memberId"))))
                    return failure("This soldier is not on your watch list");
                return success("", "");
            case "sendGift.aspx":
                return sendRespectPoints(p, state.byId(value(params, "targetId")), value(params, "quantity").trim());
            case "resetAccount.aspx":
                reset(p);
                return success("Your account was reset", "");
            default:
                return null;
        }
    }

    private GameState.Player target(Map<String, String> params, long now) {
        GameState.Player t = state.byId(value(params, "targetId"));
        if (t != null)
            GameState.settle(t, now);
        return t;
    }

    // ---- rules ----------------------------------------------------------------------------------

    static int attackPower(GameState state, GameState.Player p) {
        int a = p.attack;
        for (GameState.Weapon w : state.weapons)
            a += w.attack * GameState.count(p.weapons, w.id);
        return a;
    }

    static int defencePower(GameState state, GameState.Player p) {
        int d = p.defence;
        for (GameState.Weapon w : state.weapons)
            d += w.defense * GameState.count(p.weapons, w.id);
        return d;
    }

    /** Below this health a player is in hospital (as the client's Settings.healthThreshold). */
    static int hospitalLine(GameState.Player p) {
        return p.level <= 20 ? 20 : p.level <= 50 ? 35 : 50;
    }

    /** 0 fit, 1 hospitalised, 2 dead. */
    static int status(GameState.Player p) {
        return p.health == 0 ? 2 : p.health < hospitalLine(p) ? 1 : 0;
    }

    /** The bounty on a player: the cash he holds. */
    static long bounty(GameState.Player t) {
        return Math.round(t.cash);
    }

    /**
     * Why p cannot attack t (a fight needs stamina and health, a fit enemy of another nation, or of the other
     * side in a gang-group war); null when he can.
     */
    private static String refusal(GameState.Player p, GameState.Player t, boolean punch, boolean war) {
        if (t == null)
            return "Unknown soldier";
        if (t == p)
            return "You cannot attack yourself";
        if (t.armyId == p.armyId && !war)
            return "You cannot attack your own soldiers";
        if (p.stamina < 1)
            return "You don't have enough stamina";
        if (status(p) != 0)
            return p.health == 0 ? "You are dead. Heal to fight again." : "You are too weak to fight. Heal first.";
        if (status(t) == 2)
            return t.name + " is dead";
        if (status(t) == 1 && !punch)
            return t.name + " is in hospital";
        return null;
    }

    /** A blow has killed someone: counts the death and the kill. */
    private static void count(GameState.Player killer, GameState.Player dead) {
        if (dead.health == 0) {
            dead.deathCount++;
            killer.killCount++;
        }
    }

    /**
     * A fight: attack (base plus weapons) against the target's defence. The stronger side wins, the
     * loser takes 10 plus the difference in damage, the winner 5; the winner takes a tenth of the
     * loser's cash. A hitlist attack that kills the target wins every bounty on him. When the client asks
     * (mercSuggest), the reply suggests a mercenary.
     */
    private String fight(GameState.Player p, GameState.Player t, boolean hitlistAttack, boolean war,
            boolean suggestMerc) {
        String why = refusal(p, t, false, war);
        if (why == null && hitlistAttack && !onHitlist(t))
            why = t.name + " is no longer on the hitlist";
        if (why != null)
            return failure(why);
        int a = attackPower(state, p), d = defencePower(state, t);
        boolean won = a > d;
        int damageToTarget = Math.min(t.health, won ? 10 + a - d : 5);
        int damageToUser = Math.min(p.health, won ? 5 : 10 + d - a);
        p.stamina--;
        p.health -= damageToUser;
        t.health -= damageToTarget;
        GameState.Player winner = won ? p : t, loser = won ? t : p;
        long cash = (long) Math.floor(loser.cash / 10);
        loser.cash -= cash;
        winner.cash += cash;
        winner.fightsWon++;
        loser.fightsLost++;
        count(p, t);
        count(t, p);
        long experience = won ? 3 + t.level : 1;
        GameState.addExperience(p, experience);
        if (won && p.rivals.containsKey(t.id)) { // a return hit on a rival uses one of the returns
            int left = p.rivals.get(t.id) - 1;
            if (left > 0)
                p.rivals.put(t.id, left);
            else
                p.rivals.remove(t.id);
        }
        t.rivals.put(p.id, RIVAL_HITS);
        news(t, p, hitlistAttack ? NEWS_HITLIST_ATTACK : NEWS_FIGHT, hitlistAttack ? "Hitlist attack" : "Fight",
                p.name + (hitlistAttack ? " hit you from the hitlist" : " attacked you") + (won ? " and won: you lost $"
                + cash + " and " + damageToTarget + " health." : " and lost: you won $" + cash + "."));
        if (hitlistAttack && t.health == 0) {
            for (Iterator<GameState.Bounty> i = state.hitlist.iterator(); i.hasNext(); ) {
                GameState.Bounty bounty = i.next();
                if (bounty.targetId == t.id) {
                    p.cash += bounty.amount;
                    i.remove();
                }
            }
            p.bountyKills++;
        }
        StringBuilder b = new StringBuilder();
        el(b, "result", won ? "won" : "lost");
        el(b, "experienceGained", experience);
        progress(b, p);
        el(b, "deathCount", p.deathCount);
        el(b, "killCount", p.killCount);
        el(b, "fightsWon", p.fightsWon);
        el(b, "fightsLost", p.fightsLost);
        stats(b, p);
        el(b, "targetStatus", status(t));
        el(b, "damageToUser", damageToUser);
        el(b, "damageToTarget", damageToTarget);
        el(b, "cashGained", won ? cash : -cash);
        el(b, "targetArmyId", t.armyId);
        el(b, "powerboostattck", false);
        el(b, "gangName", p.name);
        el(b, "targetName", t.name);
        el(b, "gangSize", p.gangSize);
        el(b, "targetSize", t.gangSize);
        el(b, "gangLevel", p.level);
        el(b, "targetLevel", t.level);
        el(b, "gangAttack", a);
        el(b, "targetDefense", d);
        el(b, "powerupstatus", "No");
        el(b, "powerupreason", p.powerUpEnable ? "You hold no power-ups" : "Power-ups are off");
        for (int i = 0; i < 4; i++) {
            el(b, "gangWeaponUrl" + i, "");
            el(b, "targetWeaponUrl" + i, "");
        }
        if (hitlistAttack)
            el(b, "bountyStatus", p.bountyKills);
        if (suggestMerc)
            actions.area(ShopActions.class).mercSuggestion(b, p);
        return success("", b);
    }

    /** level, myExperience, maxExperience and skillPoints after a blow (the client reads them on a level-up). */
    private static void progress(StringBuilder b, GameState.Player p) {
        long start = GameState.threshold(p.level);
        el(b, "level", p.level);
        el(b, "myExperience", p.experience - start);
        el(b, "maxExperience", GameState.threshold(p.level + 1) - start);
        el(b, "skillPoints", p.skillPoints);
    }

    /** The player's cash, health, stamina and respect points after a blow (into the client's GANG_INFO). */
    private static void stats(StringBuilder b, GameState.Player p) {
        el(b, "cashInHand", Math.round(p.cash));
        el(b, "currentHealth", p.health);
        el(b, "currentStamina", p.stamina);
        el(b, "respectPoints", p.respectPoints);
    }

    /** A punch: 5 damage for a stamina point, also on a hospitalised target. */
    private String punch(GameState.Player p, GameState.Player t) {
        String why = refusal(p, t, true, false);
        if (why != null)
            return failure(why);
        p.stamina--;
        t.health -= Math.min(t.health, 5);
        count(p, t);
        GameState.addExperience(p, 1);
        t.rivals.put(p.id, RIVAL_HITS);
        news(t, p, NEWS_PUNCH, "Punch", p.name + " punched you in the face.");
        StringBuilder b = new StringBuilder();
        el(b, "result", "You punched " + t.name);
        el(b, "experienceGained", 1);
        el(b, "targetStatus", status(t));
        progress(b, p);
        stats(b, p);
        return success("", b);
    }

    /** A suicide attacker kills the target outright and is spent. */
    private String suicide(GameState.Player p, GameState.Player t) {
        String why = t == null ? "Unknown soldier"
                : t == p || t.armyId == p.armyId ? "You cannot attack your own soldiers"
                : status(t) == 2 ? t.name + " is dead"
                : p.suicideAttackers < 1 ? "You have no suicide attackers" : null;
        if (why != null)
            return failure(why);
        p.suicideAttackers--;
        t.health = 0;
        count(p, t);
        return success("", tag("result", t.name + " was killed") + tag("suicideAttackers", p.suicideAttackers));
    }

    /** The target hears of the blow in his news (getNewsUpdates.aspx), with the attacker to answer. */
    private void news(GameState.Player t, GameState.Player p, int type, String title, String detail) {
        state.addNews(t, p, type, title, detail, System.currentTimeMillis());
    }

    private boolean onHitlist(GameState.Player t) {
        for (GameState.Bounty bounty : state.hitlist)
            if (bounty.targetId == t.id)
                return true;
        return false;
    }

    /** Puts a bounty of the target's cash on him, paid from the payer's cash. */
    private String addToHitlist(GameState.Player p, GameState.Player t, long now) {
        String why = null;
        if (t == null || t == p || t.armyId == p.armyId)
            why = t == null ? "Unknown soldier" : "You cannot put your own soldiers on the hitlist";
        else if (onHitlist(t))
            why = t.name + " is already on the hitlist";
        else if (bounty(t) < 1)
            why = t.name + " holds no cash to set a bounty on";
        else if (p.cash < bounty(t))
            why = "You don't have that much cash.";
        if (why != null)
            return failure(why);
        p.cash -= bounty(t);
        state.hitlist.add(new GameState.Bounty(t.id, p.id, bounty(t), now));
        news(t, p, NEWS_HITLIST, "Hitlist", p.name + " put a bounty of $" + bounty(t) + " on you.");
        return success("", tag("result", Math.round(p.cash)));
    }

    // ---- lists ----------------------------------------------------------------------------------

    private String armyStats(GameState.Player p) {
        int own = state.nationStrength(p.armyId);
        int weakest = 0, strongest = 0;
        for (int n = 1; n < GameState.NATIONS.length; n++) {
            int s = state.nationStrength(n);
            if (n != p.armyId && s < own && (weakest == 0 || s < state.nationStrength(weakest)))
                weakest = n;
            if (n != p.armyId && s > own && (strongest == 0 || s > state.nationStrength(strongest)))
                strongest = n;
        }
        StringBuilder b = new StringBuilder("<NationsMapInfo>");
        el(b, "nationId", p.armyId);
        el(b, "winningNationId", weakest);
        el(b, "winningDiff", weakest == 0 ? 0 : (own - state.nationStrength(weakest)) * 100 / own);
        el(b, "loosingNationId", strongest);
        el(b, "loosingDiff", strongest == 0 ? 0 : (state.nationStrength(strongest) - own) * 100
                / state.nationStrength(strongest));
        return success("", b.append("</NationsMapInfo>"));
    }

    /** The soldiers of another nation (or of all others for 0). */
    private String fighters(GameState.Player p, int nation) {
        StringBuilder b = new StringBuilder();
        for (GameState.Player o : state.players.values())
            if (o != p && o.armyId != 0 && o.armyId != p.armyId && (nation == 0 || o.armyId == nation))
                gang(b, o, -1);
        if (b.length() == 0)
            return success("No one " + (nation == 0 ? "" : "from " + GameState.NATIONS[nation] + " ")
                    + "is ready to fight", "");
        return success("", b);
    }

    private String rivals(GameState.Player p) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<Long, Integer> r : p.rivals.entrySet())
            gang(b, state.players.get(r.getKey()), r.getValue());
        return success(b.length() == 0 ? "No one has attacked you lately" : "", b);
    }

    /** A player in a list: GangInfo id, name, level, gangSize, cashInHand, army (and hitCount for rivals). */
    private static void gang(StringBuilder b, GameState.Player o, int hitCount) {
        b.append("<GangInfo>");
        el(b, "id", o.id);
        el(b, "name", o.name);
        el(b, "level", o.level);
        el(b, "gangSize", o.gangSize);
        el(b, "cashInHand", Math.round(o.cash));
        el(b, "armyId", o.armyId);
        b.append("<myArmy>");
        el(b, "armyId", o.armyId);
        b.append("</myArmy>");
        if (hitCount >= 0)
            el(b, "hitCount", hitCount);
        b.append("</GangInfo>");
    }

    private String hitlist(GameState.Player p) {
        StringBuilder b = new StringBuilder();
        for (GameState.Bounty bounty : state.hitlist) {
            GameState.Player t = state.players.get(bounty.targetId);
            b.append("<HitlistItem>");
            el(b, "targetId", t.id);
            el(b, "targetName", t.name);
            el(b, "payerName", state.players.get(bounty.payerId).name);
            el(b, "bountyAmount", Math.round(bounty.amount));
            el(b, "bountyDate", bounty.date);
            el(b, "armyId", t.armyId);
            b.append("</HitlistItem>");
        }
        el(b, "bountykills", p.bountyKills);
        return success("", b);
    }

    private String watchList(GameState.Player p, int page, int nation) {
        List<GameState.Player> members = new ArrayList<GameState.Player>();
        for (Long id : p.watchList)
            if (nation == 0 || state.players.get(id).armyId == nation)
                members.add(state.players.get(id));
        StringBuilder b = new StringBuilder();
        for (int i = page * WATCH_LIST_PAGE; i < Math.min(members.size(), (page + 1) * WATCH_LIST_PAGE); i++)
            gang(b, members.get(i), -1);
        el(b, "hasMore", members.size() > (page + 1) * WATCH_LIST_PAGE);
        return success("", b);
    }

    private String addToWatchList(GameState.Player p, String friendCode) {
        GameState.Player m = null;
        for (GameState.Player o : state.players.values())
            if (o.friendCode.equalsIgnoreCase(friendCode))
                m = o;
        if (m == null)
            return failure("No soldier has the friend code " + friendCode);
        if (m == p)
            return failure("You cannot watch yourself");
        if (p.watchList.contains(m.id))
            return failure(m.name + " is already on your watch list");
        p.watchList.add(m.id);
        StringBuilder b = new StringBuilder();
        gang(b, m, -1);
        return success(m.name + " was added to your watch list", b);
    }

    private static String sendRespectPoints(GameState.Player p, GameState.Player t, String quantity) {
        int n = (int) number(quantity);
        if (t == null || t == p)
            return failure("Unknown soldier");
        if (n < 1 || n > p.respectPoints)
            return failure("You cannot give " + quantity + " respect points");
        p.respectPoints -= n;
        t.respectPoints += n;
        return success(n + " respect points sent to " + t.name, "");
    }

    /** Starts the player again: a new soldier's stats, nothing held, off every list; name, login and nation stay. */
    private void reset(GameState.Player p) {
        GameState.Player fresh = new GameState.Player();
        p.level = fresh.level;
        p.experience = fresh.experience;
        p.cash = fresh.cash;
        p.energy = p.maxEnergy = fresh.maxEnergy;
        p.health = p.maxHealth = fresh.maxHealth;
        p.stamina = p.maxStamina = fresh.maxStamina;
        p.attack = fresh.attack;
        p.defence = fresh.defence;
        p.skillPoints = p.respectPoints = p.numberOfJobs = 0;
        p.gangSize = fresh.gangSize;
        p.fightsWon = p.fightsLost = p.killCount = p.deathCount = p.bountyKills = p.suicideAttackers = 0;
        p.weapons.clear();
        p.properties.clear();
        p.rivals.clear();
        p.watchList.clear();
        state.hitlist.removeIf(bounty -> bounty.targetId == p.id);
        state.recomputeIncome(p);
    }

    private static String tag(String name, Object value) {
        StringBuilder b = new StringBuilder();
        el(b, name, value);
        return b.toString();
    }
}
