// The game server's stand-in: the gang groups' actions (groups, members, roles, messages, invitations, wars), computed from the GameState
// in the reply convention of stubs/server/REPLIES.md.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps every gang group, its members, roles (the strings "1", "2" and "0"), messages and wars in
 * memory, seeded at construction with three groups, one finished war and one open war request.
 * answer first ends each war whose 60-second wait and 600-second run have passed, so wars end only
 * when the next request arrives, and then hands the action to one handler; it returns null for an
 * unknown action and for any availgfoffer.aspx offer other than 3001. Each handler checks the
 * player's group, role, level and the limits, then returns Actions.failure with a reason, or
 * changes the Group and War objects and returns Actions.success with XML built in a StringBuilder.
 * groupOf finds a player's group by scanning all groups, and warFight scores a win (10 points) or
 * a kill (25) only while both players' groups fight the same running war.
 */
class GangGroupActions implements Area {

    /** Respect points a new group costs, and its rename (the group offer of availgfoffer.aspx). */
    static final int CREATE_COST = 10, RENAME_COST = 5, RENAME_OFFER = 3001;
    static final int CREATE_LEVEL = 25, JOIN_LEVEL = 10;
    static final int MAX_MEMBERS = 50, MAX_FIGHTERS = 10, MAX_WINGMEN = 2, MAX_NAME = 20, MAX_MESSAGE = 200;
    /** A war waits this long after it is accepted, then runs this long (seconds). */
    static final int WAR_WAIT = 60, WAR_LENGTH = 600;

    static class Message {
        final String sender, text;
        final int armyId;
        final long time;

        Message(String sender, int armyId, String text, long time) {
            this.sender = sender; this.armyId = armyId; this.text = text; this.time = time;
        }
    }

    static class Group {
        long id;
        String name, code;
        int armyId, warsWon, warsLost;
        long created;
        /** Members in joining order with their role: "1" boss, "2" wingman, "0" member. */
        final Map<Long, String> roles = new LinkedHashMap<Long, String>();
        final Set<Long> fighters = new LinkedHashSet<Long>();
        final Set<Long> joinRequests = new LinkedHashSet<Long>();
        /** Groups that asked this one for a war. */
        final Set<Long> warRequests = new LinkedHashSet<Long>();
        final List<Message> wall = new ArrayList<Message>(), chat = new ArrayList<Message>();
        War war;
        final List<War> history = new ArrayList<War>();
    }

    static class War {
        long id;
        Group[] sides;
        long accepted, ended;
        String winner = "";
        final long[] coins = new long[2], wins = new long[2], kills = new long[2];
        final List<Message> events = new ArrayList<Message>(), wall = new ArrayList<Message>(),
                chat = new ArrayList<Message>();
    }

    private final GameState state;
    private final List<Group> groups = new ArrayList<Group>();
    private long nextGroupId = 1, nextWarId = 1;

    GangGroupActions(GameState state) {
        this.state = state;
        seed(System.currentTimeMillis());
    }

    /** Two groups led by seeded soldiers, with a war they fought a day ago; the veteran's group, asked for a war. */
    private void seed(long now) {
        Group eagles = newGroup("Iron Eagles", state.byName("Hans Krieger"), now - 3 * 86400000L);
        Group tigers = newGroup("Jade Tigers", state.byName("Li Wei"), now - 2 * 86400000L);
        addMember(eagles, state.byName("Fritz Adler"), true);
        addMember(tigers, state.byName("Zhang Min"), true);
        War w = startWar(eagles, tigers, now - 86400000L - (WAR_WAIT + WAR_LENGTH) * 1000L);
        w.wins[0] = 3; w.kills[0] = 1; w.coins[0] = 4500;
        w.wins[1] = 1; w.coins[1] = 1200;
        endWar(w, w.accepted + (WAR_WAIT + WAR_LENGTH) * 1000L, null);
        Group lions = newGroup("Steel Lions", state.byEmail(GameState.VETERAN_EMAIL), now - 5 * 86400000L);
        addMember(lions, state.byName("Tommy Atkins"), true);
        addMember(lions, state.byName("Nigel Hart"), false);
        lions.warRequests.add(eagles.id); // Iron Eagles ask the veteran's group for a war
    }

    @Override
    public String answer(String action, GameState.Player p, Map<String, String> params, long now) throws Exception {
        for (Group g : new ArrayList<Group>(groups))
            if (g.war != null && now >= g.war.accepted + (WAR_WAIT + WAR_LENGTH) * 1000L)
                endWar(g.war, g.war.accepted + (WAR_WAIT + WAR_LENGTH) * 1000L, null);
        switch (action) {
            case "getGangGroups.aspx":
                return getGangGroups(p, now);
            case "getGangGroup.aspx":
                return getGangGroup(p, params, now);
            case "createganggroup.aspx":
                return create(p, Actions.value(params, "gangGroupName").trim(), now);
            case "joinGangGroup.aspx":
                return join(p, group(params, "gangGroupId"));
            case "getGanggroupsWarInvitationList.aspx":
                return invitations(p, group(params, "gangGroupId"));
            case "acceptjoingangGroupRequest.aspx":
                return answerJoin(p, group(params, "groupid"), player(params, "sendergangid"), true);
            case "rejectGangGroupInvitation.aspx":
                return answerJoin(p, group(params, "GangGroupid"), player(params, "SendergangId"), false);
            case "warRequest.aspx":
                return warRequest(p, group(params, "RequesterWARgangGroupid"),
                        group(params, "TargetWarRequestGangGroupid"));
            case "acceptWarRequest.aspx":
                return answerWar(p, group(params, "groupid"), group(params, "requesterGangGroupid"),
                        "1".equals(Actions.value(params, "isReject").trim()), now);
            case "gangGroupAddRemoveFighters.aspx":
                return fighters(p, player(params, "targetId"), (int) Actions.number(params.get("addRemove")));
            case "assignGangGroupRole.aspx":
                return assignRole(p, group(params, "gangGroupId"), player(params, "MembergangId"),
                        Actions.value(params, "gangGroupRole").trim());
            case "KickOutGanggroupMember.aspx":
                return kick(p, group(params, "gangGroupId"), player(params, "MembergangId"));
            case "LeaveOrTranserGanggroup.aspx":
                return leave(p, group(params, "gangGroupId"), player(params, "MembergangId"), now);
            case "SendMessageGanggroup.aspx":
                return post(p, group(params, "gangGroupId"), Actions.value(params, "message").trim(),
                        Actions.value(params, "type").trim(), now);
            case "RefereshMessageGanggroup.aspx":
                return refresh(p, group(params, "gangGroupId"), Actions.value(params, "type").trim(), now);
            case "getWar.aspx":
                return getWar(p, now);
            case "availgfoffer.aspx":
                if ((int) Actions.number(params.get("offerId")) != RENAME_OFFER)
                    return null; // the other offers belong to the shop
                return rename(p, Actions.value(params, "friendCodeOrName").replace("''", "'").trim());
            default:
                return null;
        }
    }

    // ---- groups ---------------------------------------------------------------------------------

    /** getGangGroups.aspx: the four lists (newest, random, most wars won, most respected) and the cost. */
    private String getGangGroups(GameState.Player p, long now) {
        List<Group> newest = new ArrayList<Group>(groups);
        newest.sort(Comparator.comparingLong((Group g) -> g.created).reversed());
        List<Group> random = new ArrayList<Group>(groups);
        Collections.shuffle(random);
        List<Group> won = new ArrayList<Group>(groups);
        won.removeIf(g -> g.warsWon == 0);
        won.sort(Comparator.comparingInt((Group g) -> g.warsWon).reversed());
        List<Group> respected = new ArrayList<Group>(groups);
        respected.sort(Comparator.comparingInt((Group g) -> reputation(g)).reversed());
        StringBuilder b = new StringBuilder();
        groupList(b, "newList", newest, now);
        groupList(b, "randomList", random, now);
        groupList(b, "warWonList", won, now);
        groupList(b, "respectedList", respected, now);
        Actions.el(b, "gangCreatingCost", CREATE_COST);
        ownStats(b, p);
        return Actions.success("", b);
    }

    private void groupList(StringBuilder b, String element, List<Group> list, long now) {
        b.append('<').append(element).append('>');
        for (Group g : list.subList(0, Math.min(10, list.size())))
            group(b, "GangGroup", g, null, now);
        b.append("</").append(element).append('>');
    }

    /** getGangGroup.aspx: a group by id, else by its code. */
    private String getGangGroup(GameState.Player p, Map<String, String> params, long now) {
        Group g = group(params, "gangGroupId");
        String code = Actions.value(params, "gangGroupCode").trim();
        if (g == null && !code.equals("0"))
            for (Group o : groups)
                if (o.code.equalsIgnoreCase(code))
                    g = o;
        if (g == null)
            return Actions.failure(code.equals("0") || code.equals("") ? "This group no longer exists"
                    : "No group has the code " + code);
        StringBuilder b = new StringBuilder();
        group(b, "GangGroup", g, p, now);
        ownStats(b, p);
        return Actions.success("", b);
    }

    /** createganggroup.aspx: a player of level 25 in no group founds one for the respect points it costs. */
    private String create(GameState.Player p, String name, long now) {
        if (groupOf(p) != null)
            return Actions.failure("You already belong to " + groupOf(p).name);
        if (p.level < CREATE_LEVEL)
            return Actions.failure("You need level " + CREATE_LEVEL + " to found a group");
        String wrong = checkName(name, null);
        if (wrong != null)
            return Actions.failure(wrong);
        if (p.respectPoints < CREATE_COST)
            return Actions.failure("A group costs " + CREATE_COST + " respect points");
        p.respectPoints -= CREATE_COST;
        newGroup(name, p, now);
        StringBuilder b = new StringBuilder();
        ownStats(b, p);
        Actions.el(b, "respectPoints", p.respectPoints);
        return Actions.success("You founded " + name + ". Your code: " + groupOf(p).code, b);
    }

    /** availgfoffer.aspx (offer 3001): the boss renames the group for respect points. */
    private String rename(GameState.Player p, String name) {
        Group g = groupOf(p);
        if (g == null || !"1".equals(g.roles.get(p.id)))
            return Actions.failure("Only the boss can rename the group");
        if (name.equalsIgnoreCase(g.name))
            return Actions.failure("Your group already has this name");
        String wrong = checkName(name, g);
        if (wrong != null)
            return Actions.failure(wrong);
        if (p.respectPoints < RENAME_COST)
            return Actions.failure("A new name costs " + RENAME_COST + " respect points");
        p.respectPoints -= RENAME_COST;
        g.name = name;
        StringBuilder b = new StringBuilder();
        Actions.el(b, "respectPoints", p.respectPoints);
        return Actions.success("", b);
    }

    private String checkName(String name, Group self) {
        if (name.equals(""))
            return "Please enter a name for the group";
        if (name.length() > MAX_NAME)
            return "A group name has at most " + MAX_NAME + " characters";
        for (Group o : groups)
            if (o != self && o.name.equalsIgnoreCase(name))
                return "A group named " + o.name + " already exists";
        return null;
    }

    // ---- members --------------------------------------------------------------------------------

    /** joinGangGroup.aspx: a player of level 10 in no group asks to join; the boss or a wingman answers. */
    private String join(GameState.Player p, Group g) {
        if (g == null)
            return Actions.failure("This group no longer exists");
        if (groupOf(p) != null)
            return Actions.failure("You already belong to " + groupOf(p).name);
        if (p.level < JOIN_LEVEL)
            return Actions.failure("You need level " + JOIN_LEVEL + " to join a group");
        if (g.roles.size() >= MAX_MEMBERS)
            return Actions.failure(g.name + " is full");
        if (!g.joinRequests.add(p.id))
            return Actions.failure("You already asked to join " + g.name);
        return Actions.success("You asked to join " + g.name + ". Its boss will answer.", "");
    }

    /** getGanggroupsWarInvitationList.aspx: the join and war requests, for the group's boss and wingmen. */
    private String invitations(GameState.Player p, Group g) {
        String refused = leaderOnly(p, g);
        if (refused != null)
            return Actions.failure(refused);
        StringBuilder b = new StringBuilder();
        requests(b, g);
        return Actions.success("", b);
    }

    /** acceptjoingangGroupRequest.aspx / rejectGangGroupInvitation.aspx. */
    private String answerJoin(GameState.Player p, Group g, GameState.Player asker, boolean accept) {
        String refused = leaderOnly(p, g);
        if (refused != null)
            return Actions.failure(refused);
        if (asker == null || !g.joinRequests.remove(asker.id))
            return Actions.failure("This request is no longer open");
        if (!accept)
            return Actions.success("You turned down " + asker.name, "");
        if (groupOf(asker) != null)
            return Actions.failure(asker.name + " already joined " + groupOf(asker).name);
        if (g.roles.size() >= MAX_MEMBERS)
            return Actions.failure(g.name + " is full");
        addMember(g, asker, false);
        return Actions.success(asker.name + " joined " + g.name, "");
    }

    /** gangGroupAddRemoveFighters.aspx: the boss puts a member among the fighters (1) or takes one out (2). */
    private String fighters(GameState.Player p, GameState.Player target, int addRemove) {
        Group g = groupOf(p);
        if (g == null || !"1".equals(g.roles.get(p.id)))
            return Actions.failure("Only the boss chooses the fighters");
        if (target == null || !g.roles.containsKey(target.id))
            return Actions.failure("Not a member of " + g.name);
        if (addRemove == 1) {
            if (g.fighters.contains(target.id))
                return Actions.failure(target.name + " already fights");
            if (g.fighters.size() >= MAX_FIGHTERS)
                return Actions.failure("A group has at most " + MAX_FIGHTERS + " fighters");
            g.fighters.add(target.id);
            return Actions.success(target.name + " joins the fighters", "");
        }
        if (addRemove == 2 && g.fighters.remove(target.id))
            return Actions.success(target.name + " leaves the fighters", "");
        return Actions.failure(target.name + " is not a fighter");
    }

    /** assignGangGroupRole.aspx: the boss makes a member wingman or member, or hands over the boss role. */
    private String assignRole(GameState.Player p, Group g, GameState.Player target, String role) {
        if (g == null || !"1".equals(g.roles.get(p.id)))
            return Actions.failure("Only the boss assigns roles");
        if (target == null || target == p || !g.roles.containsKey(target.id))
            return Actions.failure("Choose another member of " + g.name);
        if (!role.equals("0") && !role.equals("1") && !role.equals("2"))
            return Actions.failure("Unknown role");
        if (role.equals(g.roles.get(target.id)))
            return Actions.failure(target.name + " already has this role");
        if (role.equals("2") && Collections.frequency(g.roles.values(), "2") >= MAX_WINGMEN)
            return Actions.failure("A group has at most " + MAX_WINGMEN + " wingmen");
        g.roles.put(target.id, role);
        StringBuilder b = new StringBuilder();
        if (role.equals("1")) {
            // The old boss stays as wingman while there is room, else as member.
            g.roles.put(p.id, Collections.frequency(g.roles.values(), "2") < MAX_WINGMEN ? "2" : "0");
            ownStats(b, p);
            return Actions.success(target.name + " is the new boss of " + g.name, b);
        }
        return Actions.success(target.name + " is now " + (role.equals("2") ? "a wingman" : "a member"), b);
    }

    /** KickOutGanggroupMember.aspx: the boss sends anyone away, a wingman only plain members. */
    private String kick(GameState.Player p, Group g, GameState.Player target) {
        String refused = leaderOnly(p, g);
        if (refused != null)
            return Actions.failure(refused);
        if (target == null || target == p || !g.roles.containsKey(target.id))
            return Actions.failure("Choose another member of " + g.name);
        if ("2".equals(g.roles.get(p.id)) && !"0".equals(g.roles.get(target.id)))
            return Actions.failure("A wingman can only send plain members away");
        g.roles.remove(target.id);
        g.fighters.remove(target.id);
        return Actions.success(target.name + " was sent away from " + g.name, "");
    }

    /**
     * LeaveOrTranserGanggroup.aspx: a member leaves (MembergangId 0); the boss names the member who takes
     * over, or leaves alone last, which ends the group (a war it fights is lost).
     */
    private String leave(GameState.Player p, Group g, GameState.Player heir, long now) {
        if (g == null || !g.roles.containsKey(p.id))
            return Actions.failure("You are not a member of this group");
        boolean boss = "1".equals(g.roles.get(p.id));
        if (heir != null) {
            if (!boss)
                return Actions.failure("Only the boss hands over the group");
            if (heir == p || !g.roles.containsKey(heir.id))
                return Actions.failure("Choose another member of " + g.name);
            g.roles.put(heir.id, "1");
        } else if (boss && g.roles.size() > 1) {
            return Actions.failure("Name the member who becomes boss before you leave");
        }
        g.roles.remove(p.id);
        g.fighters.remove(p.id);
        if (g.roles.isEmpty()) {
            if (g.war != null)
                endWar(g.war, now, g);
            groups.remove(g);
            for (Group o : groups)
                o.warRequests.remove(g.id);
        }
        StringBuilder b = new StringBuilder();
        ownStats(b, p);
        return Actions.success("You left " + g.name, b);
    }

    // ---- messages -------------------------------------------------------------------------------

    /** SendMessageGanggroup.aspx: type 0 the wall (anyone), 1 the chat (members); at war also the war's. */
    private String post(GameState.Player p, Group g, String text, String type, long now) {
        if (g == null)
            return Actions.failure("This group no longer exists");
        if (!type.equals("0") && !type.equals("1"))
            return Actions.failure("Choose the wall or the chat");
        if (type.equals("1") && !g.roles.containsKey(p.id))
            return Actions.failure("Only members talk in the chat");
        if (text.equals(""))
            return Actions.failure("Please write a message");
        if (text.length() > MAX_MESSAGE)
            return Actions.failure("A message has at most " + MAX_MESSAGE + " characters");
        Message m = new Message(p.name, p.armyId, text, now);
        (type.equals("0") ? g.wall : g.chat).add(0, m);
        if (g.war != null && g.roles.containsKey(p.id))
            (type.equals("0") ? g.war.wall : g.war.chat).add(0, m);
        return Actions.success(type.equals("0") ? "Posted on the wall" : "Sent to the chat", "");
    }

    /** RefereshMessageGanggroup.aspx: the wall (0) or the chat (1, members only). */
    private String refresh(GameState.Player p, Group g, String type, long now) {
        if (g == null)
            return Actions.failure("This group no longer exists");
        if (type.equals("1") && !g.roles.containsKey(p.id))
            return Actions.failure("Only members read the chat");
        if (!type.equals("0") && !type.equals("1"))
            return Actions.failure("Choose the wall or the chat");
        StringBuilder b = new StringBuilder();
        messages(b, type.equals("0") ? "messagesList" : "chatMessagesList", type.equals("0") ? g.wall : g.chat, now);
        int n = (type.equals("0") ? g.wall : g.chat).size();
        return Actions.success((type.equals("0") ? "Wall" : "Chat") + " refreshed: " + n + (n == 1 ? " message" : " messages"), b);
    }

    // ---- wars -----------------------------------------------------------------------------------

    /** warRequest.aspx: the boss or a wingman asks another group for a war. */
    private String warRequest(GameState.Player p, Group mine, Group target) {
        String refused = leaderOnly(p, mine);
        if (refused != null)
            return Actions.failure(refused);
        if (target == null || target == mine)
            return Actions.failure("Choose another group");
        if (mine.war != null || target.war != null)
            return Actions.failure((mine.war != null ? mine.name : target.name) + " is already at war");
        if (target.warRequests.contains(mine.id) || mine.warRequests.contains(target.id))
            return Actions.failure("A war request between " + mine.name + " and " + target.name + " is open");
        target.warRequests.add(mine.id);
        return Actions.success("Your war request was sent to " + target.name, "");
    }

    /** acceptWarRequest.aspx: the boss or a wingman accepts (the war starts waiting) or declines. */
    private String answerWar(GameState.Player p, Group mine, Group requester, boolean reject, long now) {
        String refused = leaderOnly(p, mine);
        if (refused != null)
            return Actions.failure(refused);
        if (requester == null || !mine.warRequests.remove(requester.id))
            return Actions.failure("This war request is no longer open");
        if (reject)
            return Actions.success("You declined the war with " + requester.name, "");
        if (mine.war != null || requester.war != null)
            return Actions.failure((mine.war != null ? mine.name : requester.name) + " is already at war");
        if (mine.fighters.isEmpty() || requester.fighters.isEmpty())
            return Actions.failure((mine.fighters.isEmpty() ? mine.name : requester.name) + " has no fighters");
        startWar(mine, requester, now);
        return Actions.success("The war with " + requester.name + " starts in " + WAR_WAIT + " seconds", "");
    }

    /** getWar.aspx: the player's group's war while it waits or runs, else the result of its last war. */
    private String getWar(GameState.Player p, long now) {
        Group g = groupOf(p);
        if (g == null)
            return Actions.failure("You are not in a group");
        if (g.war != null)
            return Actions.success("", warInfo(p, now));
        if (g.history.isEmpty())
            return Actions.failure(g.name + " has fought no war yet");
        StringBuilder b = new StringBuilder();
        history(b, g.history.get(0), g, now);
        return Actions.success("", b);
    }

    /** The player's group's waiting or running war as getWar gives it, or "" with none. */
    String warInfo(GameState.Player p, long now) {
        Group g = groupOf(p);
        StringBuilder b = new StringBuilder();
        War w = g == null ? null : g.war;
        if (w != null) {
            int me = w.sides[0] == g ? 0 : 1;
            long start = w.accepted + WAR_WAIT * 1000L, end = start + WAR_LENGTH * 1000L;
            long[] points = {points(w, 0), points(w, 1)};
            b.append("<GangGroupWarsInfo>");
            Actions.el(b, "warId", w.id);
            Actions.el(b, "warName", w.sides[0].name + " vs " + w.sides[1].name);
            Actions.el(b, "status", now < start ? 1 : 2);
            group(b, "myGangGroup", g, null, now);
            group(b, "opponentGangGroup", w.sides[1 - me], null, now);
            Actions.el(b, "coinGainedMyGang", w.coins[me]);
            Actions.el(b, "coinGainedOppnents", w.coins[1 - me]);
            Actions.el(b, "coinGainedMyGangFormated", "$" + w.coins[me]);
            Actions.el(b, "coinGainedOppnentsFormated", "$" + w.coins[1 - me]);
            Actions.el(b, "pointsMyGang", points[me]);
            Actions.el(b, "pointsOppnents", points[1 - me]);
            Actions.el(b, "myProgressbarPoints", points[0] + points[1] == 0 ? 50 : points[me] * 100 / (points[0] + points[1]));
            Actions.el(b, "winCountMyGang", w.wins[me]);
            Actions.el(b, "winCountOppnents", w.wins[1 - me]);
            Actions.el(b, "killCountMyGang", w.kills[me]);
            Actions.el(b, "killCountOppnents", w.kills[1 - me]);
            Actions.el(b, "warStartRemainingTime", Math.max(0, (start - now) / 1000));
            // While waiting the end countdown starts only with the war: its whole length.
            Actions.el(b, "warCompleteReamingTime", now < start ? WAR_LENGTH : Math.max(0, (end - now) / 1000));
            messages(b, "messagesList", w.wall, now);
            messages(b, "chatMessagesList", w.chat, now);
            messages(b, "eventList", w.events, now);
            b.append("</GangGroupWarsInfo>");
        }
        return b.toString();
    }

    private War startWar(Group a, Group b, long now) {
        War w = new War();
        w.id = nextWarId++;
        w.sides = new Group[]{a, b};
        w.accepted = now;
        w.events.add(new Message(a.name, a.armyId, a.name + " accepted the war with " + b.name, now));
        a.war = b.war = w;
        return w;
    }

    /** Ends a war at the given time: the higher score wins, or the side that did not give up. */
    private void endWar(War w, long at, Group gaveUp) {
        long a = points(w, 0), b = points(w, 1);
        Group winner = gaveUp != null ? w.sides[w.sides[0] == gaveUp ? 1 : 0] : a > b ? w.sides[0] : b > a ? w.sides[1] : null;
        w.ended = at;
        w.winner = winner == null ? "Draw" : winner.name;
        w.events.add(0, new Message(w.winner, winner == null ? 0 : winner.armyId,
                winner == null ? "The war ended in a draw" : winner.name + " won the war", at));
        for (Group g : w.sides) {
            g.war = null;
            g.history.add(0, w);
            if (winner == g)
                g.warsWon++;
            else if (winner != null)
                g.warsLost++;
        }
    }

    /**
     * A fight from the war screen (Wartype sent): during the war a win scores for the winner's side, a kill more;
     * the cash the fight moved counts as that side's loot.
     */
    void warFight(GameState.Player p, GameState.Player t, boolean won, double cash, long now) {
        Group mine = groupOf(p), theirs = groupOf(t);
        if (mine == null || theirs == null || mine.war == null || mine.war != theirs.war)
            return;
        War w = mine.war;
        if (now < w.accepted + WAR_WAIT * 1000L || now >= w.accepted + (WAR_WAIT + WAR_LENGTH) * 1000L)
            return;
        GameState.Player winner = won ? p : t, loser = won ? t : p;
        int side = w.sides[0] == groupOf(winner) ? 0 : 1;
        w.wins[side]++;
        w.coins[side] += (long) cash;
        if (loser.health == 0)
            w.kills[side]++;
        w.events.add(0, new Message(winner.name, winner.armyId, winner.name + " beat " + loser.name, now));
    }

    private static long points(War w, int side) {
        return w.wins[side] * 10 + w.kills[side] * 25;
    }

    // ---- shapes ---------------------------------------------------------------------------------

    /** A GangGroup; with a viewer its lists too (requests only for its boss and wingmen). */
    private void group(StringBuilder b, String element, Group g, GameState.Player viewer, long now) {
        b.append('<').append(element).append('>');
        Actions.el(b, "id", g.id);
        Actions.el(b, "name", g.name);
        Actions.el(b, "armyId", g.armyId);
        Actions.el(b, "gangCode", g.code);
        GameState.Player boss = null;
        for (Map.Entry<Long, String> e : g.roles.entrySet())
            if (e.getValue().equals("1"))
                boss = state.players.get(e.getKey());
        Actions.el(b, "message", boss == null ? "" : "Led by " + boss.name);
        Actions.el(b, "currentReputation", reputation(g));
        Actions.el(b, "maxReputation", (reputation(g) / 100 + 1) * 100);
        Actions.el(b, "gangMembersCount", g.roles.size());
        Actions.el(b, "warWinCount", g.warsWon);
        Actions.el(b, "warLostCount", g.warsLost);
        Actions.el(b, "gangGroupChangeNameRps", RENAME_COST);
        members(b, "fightersListGw1", g, g.fighters);
        if (viewer != null) {
            members(b, "membersListGw1", g, g.roles.keySet());
            if (leaderOnly(viewer, g) == null)
                requests(b, g);
            messages(b, "messagesList", g.wall, now);
            messages(b, "chatMessagesList", g.roles.containsKey(viewer.id) ? g.chat : new ArrayList<Message>(), now);
            b.append("<warHistoryList>");
            for (War w : g.history)
                history(b, w, g, now);
            b.append("</warHistoryList>");
        }
        b.append("</").append(element).append('>');
    }

    private void members(StringBuilder b, String element, Group g, Set<Long> ids) {
        b.append('<').append(element).append('>');
        for (long id : ids)
            member(b, g, state.players.get(id));
        b.append("</").append(element).append('>');
    }

    private void member(StringBuilder b, Group g, GameState.Player m) {
        b.append("<GangInfo>");
        Actions.el(b, "id", m.id);
        Actions.el(b, "name", m.name);
        Actions.el(b, "level", m.level);
        Actions.el(b, "armyId", m.armyId);
        if (g != null) {
            Actions.el(b, "gangGroupRole", g.roles.get(m.id));
            Actions.el(b, "gangGroupfighter", g.fighters.contains(m.id));
        }
        b.append("</GangInfo>");
    }

    private void requests(StringBuilder b, Group g) {
        b.append("<invitationsGw1>");
        for (long id : g.joinRequests)
            member(b, null, state.players.get(id));
        b.append("</invitationsGw1><fightInvitations>");
        for (long id : g.warRequests)
            group(b, "GangGroup", byId(id), null, 0);
        b.append("</fightInvitations>");
    }

    private static void messages(StringBuilder b, String element, List<Message> list, long now) {
        b.append('<').append(element).append('>');
        for (Message m : list) {
            b.append("<GangMessageInfo>");
            Actions.el(b, "senderName", m.sender);
            Actions.el(b, "message", m.text);
            Actions.el(b, "time", ago(now - m.time));
            Actions.el(b, "armyId", m.armyId);
            b.append("</GangMessageInfo>");
        }
        b.append("</").append(element).append('>');
    }

    /** A finished war as the given side saw it. */
    private static void history(StringBuilder b, War w, Group g, long now) {
        int me = w.sides[0] == g ? 0 : 1;
        b.append("<GangGroupWarsHistoryInfo>");
        Actions.el(b, "warId", w.id);
        Actions.el(b, "warName", w.sides[0].name + " vs " + w.sides[1].name);
        Actions.el(b, "myGangGroupName", w.sides[me].name);
        Actions.el(b, "myGangGroupCode", w.sides[me].code);
        Actions.el(b, "opponentGangGroupName", w.sides[1 - me].name);
        Actions.el(b, "opponentGangGroupCode", w.sides[1 - me].code);
        Actions.el(b, "status", "Over");
        Actions.el(b, "winner", w.winner);
        Actions.el(b, "lastedTime", Math.max(0, (w.ended - w.accepted) / 1000 - WAR_WAIT) / 60 + " min");
        Actions.el(b, "eventsCount", w.events.size());
        Actions.el(b, "passedTimeAfterFinish", ago(now - w.ended));
        Actions.el(b, "coinGainedMyGang", w.coins[me]);
        Actions.el(b, "coinGainedOppnents", w.coins[1 - me]);
        Actions.el(b, "coinGainedMyGangFormated", "$" + w.coins[me]);
        Actions.el(b, "coinGainedOppnentsFormated", "$" + w.coins[1 - me]);
        Actions.el(b, "pointsMyGang", points(w, me));
        Actions.el(b, "pointsOppnents", points(w, 1 - me));
        Actions.el(b, "winCountMyGang", w.wins[me]);
        Actions.el(b, "winCountOppnents", w.wins[1 - me]);
        Actions.el(b, "killCountMyGang", w.kills[me]);
        Actions.el(b, "killCountOppnents", w.kills[1 - me]);
        b.append("</GangGroupWarsHistoryInfo>");
    }

    /** The player's own group, role and war status ("1" while the group's war waits or runs). */
    private void ownStats(StringBuilder b, GameState.Player p) {
        Group g = groupOf(p);
        Actions.el(b, "gangGroupId", g == null ? 0 : g.id);
        Actions.el(b, "gangGroupRole", g == null ? "" : g.roles.get(p.id));
        Actions.el(b, "gangGroupstatus", g != null && g.war != null ? "1" : "0");
    }

    private static String ago(long millis) {
        long s = Math.max(0, millis / 1000);
        return s < 60 ? s + " sec ago" : s < 3600 ? s / 60 + " min ago" : s < 86400 ? s / 3600 + " h ago"
                : s / 86400 + " days ago";
    }

    // ---- lookups --------------------------------------------------------------------------------

    private Group newGroup(String name, GameState.Player boss, long now) {
        Group g = new Group();
        g.id = nextGroupId++;
        g.name = name;
        g.code = "GG" + (100 + g.id);
        g.armyId = boss.armyId;
        g.created = now;
        groups.add(g);
        g.roles.put(boss.id, "1");
        g.fighters.add(boss.id);
        return g;
    }

    private void addMember(Group g, GameState.Player m, boolean fighter) {
        g.roles.put(m.id, "0");
        if (fighter)
            g.fighters.add(m.id);
        for (Group o : groups)
            o.joinRequests.remove(m.id);
    }

    private static int reputation(Group g) {
        return g.roles.size() * 10 + g.warsWon * 25;
    }

    /** Null when the player leads the group as boss or wingman, else why not. */
    private static String leaderOnly(GameState.Player p, Group g) {
        if (g == null)
            return "This group no longer exists";
        String role = g.roles.get(p.id);
        return "1".equals(role) || "2".equals(role) ? null : "Only the boss and the wingmen of " + g.name + " may do this";
    }

    Group groupOf(GameState.Player p) {
        for (Group g : groups)
            if (g.roles.containsKey(p.id))
                return g;
        return null;
    }

    private Group byId(long id) {
        for (Group g : groups)
            if (g.id == id)
                return g;
        return null;
    }

    private Group group(Map<String, String> params, String key) {
        return byId((long) Actions.number(params.get(key)));
    }

    private GameState.Player player(Map<String, String> params, String key) {
        return state.players.get((long) Actions.number(params.get(key)));
    }
}
