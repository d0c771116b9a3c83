// The game server's stand-in: the social actions (news, wall, shout-outs, recruiting, invitations, gifts, leaderboards, options), computed from the GameState
// in the reply convention of stubs/server/REPLIES.md.
package server;

import static server.Actions.el;
import static server.Actions.failure;
import static server.Actions.number;
import static server.Actions.success;
import static server.Actions.value;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class SocialActions implements Area {

    /** News types as the client's NewsView and News tabs read them. */
    static final int NEWS_WALL = 7, NEWS_WATCHED = 15, NEWS_GANG = 1;
    static final int SHOUT_OUT_PAGE = 10;
    static final long DAY = 24 * 3600 * 1000L;

    private final GameState state;
    private final Actions actions;

    SocialActions(GameState state, Actions actions) {
        this.state = state;
        this.actions = actions;
    }

    @Override
    public String answer(String action, GameState.Player p, Map<String, String> params, long now) throws Exception {
        switch (action) {
            case "getNewsUpdates.aspx": return getNews(p, params, now);
            case "deleteNewsUpdates.aspx": return delete(p.news, (long) number(value(params, "newsId")));
            case "addToWatchListByGangId.aspx": return addToWatchList(p, params, now);
            case "getMessages.aspx": return getMessages(p, params, now);
            case "deleteMessages.aspx": return delete(p.wall, (long) number(value(params, "messageId")));
            case "sendMessages.aspx": return sendMessage(p, params, now);
            case "getShoutOutMessages.aspx": return getShoutOuts(p, params, now);
            case "sendShoutOutMessages.aspx": return sendShoutOut(p, params, now);
            case "blockUser.aspx": return blockUser(p, params);
            case "getblockandunblockUserOnWallshoutout.aspx": return getBlocked(p);
            case "inviteMemberByFriendCode.aspx": return invite(p, byFriendCode(value(params, "friendCode")), "friend code");
            case "inviteUserByEmail.aspx": return inviteByEmail(p, value(params, "targetEmail").trim());
            case "getsocialmediafriends.aspx": return success("", ""); // no player has linked a social account
            case "getInvitations.aspx": return getInvitations(p);
            case "acceptInvitations.aspx": return react(p, value(params, "invitationIds"), true, now);
            case "rejectInvitationById.aspx":
            case "rejectInvitations.aspx": return react(p, value(params, "invitationIds"), false, now);
            case "sendFreeGifts.aspx": return sendFreeGift(p, params, now);
            case "LeadersBoard.aspx": return leaders(value(params, "LeaderType"), (int) number(value(params, "GangLimitSize")));
            case "armyLeaderBoard.aspx": return armyLeaders();
            case "availgfoffer.aspx": return claimSpin(p, params, now);
            case "loadOptNotice.aspx": return loadOptions(p);
            case "optNotice.aspx": return saveOptions(p, params);
            default: return null;
        }
    }

    // ---- news ----------------------------------------------------------------------------------

    /**
     * getNewsUpdates.aspx {gangId, newsId}: a headline (id 0, kept by the client apart from its
     * stored news) followed by the news newer than newsId, oldest first, so that the last id is the
     * one the client acknowledges with deleteNewsUpdates.aspx.
     */
    private String getNews(GameState.Player p, Map<String, String> params, long now) {
        long after = (long) number(value(params, "newsId"));
        StringBuilder b = new StringBuilder();
        b.append("<NewsInfo>");
        el(b, "id", 0);
        el(b, "title", "Headlines");
        el(b, "detail", p.wall.size() + " new wall messages, " + p.invitations.size() + " invitations.");
        el(b, "receiverId", p.id);
        el(b, "newsType", 0);
        b.append("</NewsInfo>");
        for (GameState.Note n : p.news) {
            if (n.id <= after)
                continue;
            b.append("<NewsInfo>");
            el(b, "id", n.id);
            el(b, "title", n.title);
            el(b, "detail", n.detail);
            el(b, "time", ago(n.time, now));
            el(b, "initiatorId", n.senderId);
            el(b, "initiatorName", n.senderName);
            el(b, "receiverId", p.id);
            el(b, "newsType", n.type);
            b.append("</NewsInfo>");
        }
        return success("", b);
    }

    /** deleteNewsUpdates.aspx / deleteMessages.aspx: drops the delivered items up to the id (0: all). */
    private static String delete(List<GameState.Note> notes, long upTo) {
        notes.removeIf(n -> upTo == 0 || n.id <= upTo);
        return success("", "");
    }

    /** addToWatchListByGangId.aspx {gangId, memberId, totalSize}: watches the soldier; he hears of it. */
    private String addToWatchList(GameState.Player p, Map<String, String> params, long now) {
        GameState.Player target = state.byId(value(params, "memberId"));
        if (target == null)
            return failure("No such soldier");
        if (target == p)
            return failure("You cannot watch yourself");
        if (!p.watchList.add(target.id))
            return failure(target.name + " is already on your watch list");
        state.addNews(target, p, NEWS_WATCHED, "Watched", p.name + " added you to the watch list.", now);
        return success("", "");
    }

    // ---- wall ------------------------------------------------------------------------------------

    /** getMessages.aspx {gangId, messageId}: the wall messages newer than messageId, newest first. */
    private String getMessages(GameState.Player p, Map<String, String> params, long now) {
        long after = (long) number(value(params, "messageId"));
        StringBuilder b = new StringBuilder();
        for (int i = p.wall.size() - 1; i >= 0; i--) {
            GameState.Note m = p.wall.get(i);
            if (m.id <= after)
                continue;
            b.append("<MessageInfo>");
            el(b, "id", m.id);
            el(b, "senderId", m.senderId);
            el(b, "senderName", m.senderName);
            el(b, "receiverId", p.id);
            el(b, "detail", m.detail);
            el(b, "time", ago(m.time, now));
            el(b, "senderArmyId", m.senderArmyId);
            el(b, "messagetype", m.type);
            b.append("</MessageInfo>");
        }
        el(b, "hasMore", false);
        return success("", b);
    }

    /** sendMessages.aspx {gangId, imeiNumber, message (URL-encoded), targetId}: a message on the target's wall. */
    private String sendMessage(GameState.Player p, Map<String, String> params, long now) throws Exception {
        GameState.Player target = state.byId(value(params, "targetId"));
        String text = URLDecoder.decode(value(params, "message"), "UTF-8").trim();
        if (target == null)
            return failure("No such soldier");
        if (target == p)
            return failure("You cannot write on your own wall");
        if (text.equals(""))
            return failure("Please write a message");
        if (target.blocked.contains(p.id))
            return failure(target.name + " has blocked you");
        target.wall.add(new GameState.Note(state.nextNoteId++, p, "", text, 1, now));
        state.addNews(target, p, NEWS_WALL, "Wall", p.name + " wrote on your wall.", now);
        return success("", "");
    }

    // ---- shout-outs --------------------------------------------------------------------------------

    /**
     * getShoutOutMessages.aspx {gangId, imeiNumber, pageNumber}: first a notice of the game (sender 0,
     * opening Invitations while some wait, else Recruit), then the shout-outs newest first, a page of
     * 10 (page 0 first), without those of blocked senders.
     */
    private String getShoutOuts(GameState.Player p, Map<String, String> params, long now) {
        int page = (int) number(value(params, "pageNumber"));
        StringBuilder b = new StringBuilder();
        if (page == 0) {
            boolean invited = !p.invitations.isEmpty();
            b.append("<ShoutOutInfo>");
            el(b, "senderId", 0);
            el(b, "senderName", "Headquarters");
            el(b, "detail", invited ? "You have " + p.invitations.size() + " invitations waiting."
                    : "Recruit soldiers to make your gang stronger.");
            el(b, "redirectScreen", invited ? "Invitations" : "Recruit");
            b.append("</ShoutOutInfo>");
        }
        List<GameState.Note> shown = new ArrayList<GameState.Note>();
        for (int i = state.shoutOuts.size() - 1; i >= 0; i--)
            if (!p.blocked.contains(state.shoutOuts.get(i).senderId))
                shown.add(state.shoutOuts.get(i));
        for (int i = page * SHOUT_OUT_PAGE; i < Math.min(shown.size(), (page + 1) * SHOUT_OUT_PAGE); i++) {
            GameState.Note s = shown.get(i);
            b.append("<ShoutOutInfo>");
            el(b, "senderId", s.senderId);
            el(b, "senderName", s.senderName);
            el(b, "armyId", s.senderArmyId);
            el(b, "detail", s.detail);
            el(b, "time", ago(s.time, now));
            b.append("</ShoutOutInfo>");
        }
        el(b, "hasMore", shown.size() > (page + 1) * SHOUT_OUT_PAGE);
        return success("", b);
    }

    /** sendShoutOutMessages.aspx {gangId, imeiNumber, message (URL-encoded)}. */
    private String sendShoutOut(GameState.Player p, Map<String, String> params, long now) throws Exception {
        String text = URLDecoder.decode(value(params, "message"), "UTF-8").trim();
        if (text.equals(""))
            return failure("Please write a message");
        state.shoutOuts.add(new GameState.Note(state.nextNoteId++, p, "", text, 0, now));
        return success("", "");
    }

    // ---- blocking ----------------------------------------------------------------------------------

    /** blockUser.aspx {gangId, targetId, block (1 block, 2 unblock)}. */
    private String blockUser(GameState.Player p, Map<String, String> params) {
        GameState.Player target = state.byId(value(params, "targetId"));
        if (target == null)
            return failure("No such soldier");
        if (value(params, "block").equals("1")) {
            if (target == p)
                return failure("You cannot block yourself");
            if (!p.blocked.add(target.id))
                return failure(target.name + " is already blocked");
        } else if (!p.blocked.remove(target.id)) {
            return failure(target.name + " is not blocked");
        }
        return success("", "");
    }

    /** getblockandunblockUserOnWallshoutout.aspx {gangId}: the blocked soldiers. */
    private String getBlocked(GameState.Player p) {
        StringBuilder b = new StringBuilder();
        for (long id : p.blocked) {
            GameState.Player g = state.players.get(id);
            b.append("<GangInfo>");
            el(b, "id", g.id);
            el(b, "name", g.name);
            el(b, "armyId", g.armyId);
            b.append("</GangInfo>");
        }
        el(b, "blockedUsersTime", p.blockUsers ? "You hold the block-users right."
                : "Blocking needs the block-users right. Get it?");
        return success("", b);
    }

    // ---- recruiting and invitations ---------------------------------------------------------------

    private GameState.Player byFriendCode(String code) {
        for (GameState.Player g : state.players.values())
            if (g.friendCode.equalsIgnoreCase(code.trim()))
                return g;
        return null;
    }

    /** inviteMemberByFriendCode.aspx {gangId, friendCode}: an invitation into the inviter's gang. */
    private String invite(GameState.Player p, GameState.Player target, String by) {
        if (target == null)
            return failure("No soldier has this " + by);
        if (target == p)
            return failure("This is your own " + by);
        if (p.gang.contains(target.id))
            return failure(target.name + " is already in your gang");
        if (target.invitations.containsValue(p.id))
            return failure(target.name + " has your invitation already");
        if (target.seeded) { // the stand-in's own soldiers answer at once: they join
            join(p, target);
            return success(target.name + " joined your gang", "");
        }
        target.invitations.put(state.nextNoteId++, p.id);
        return success("", "");
    }

    private static void join(GameState.Player a, GameState.Player b) {
        if (a.gang.add(b.id)) {
            b.gang.add(a.id);
            a.gangSize++;
            b.gangSize++;
        }
    }

    /**
     * The profile's recruit tutorial fields: done for a seeded account and once the player has a gang member or
     * has invited someone; its friend code is that of a soldier of the stand-in, of the player's nation if it has one.
     */
    static void recruitTutorial(StringBuilder b, GameState state, GameState.Player p) {
        boolean invited = false;
        GameState.Player soldier = null;
        for (GameState.Player g : state.players.values()) {
            invited |= g.invitations.containsValue(p.id);
            if (g.seeded && (soldier == null || g.armyId == p.armyId && soldier.armyId != p.armyId))
                soldier = g;
        }
        el(b, "tutorialRecruitCompleted", p.seeded || invited || !p.gang.isEmpty());
        el(b, "tutorialFriendCode", soldier == null ? "" : soldier.friendCode);
    }

    /** inviteUserByEmail.aspx {gangId, targetEmail}: a player with the address is invited, another address gets a mail. */
    private String inviteByEmail(GameState.Player p, String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return failure("The email is not valid");
        GameState.Player target = state.byEmail(email);
        return target == null ? success("An invitation was mailed to " + email, "") : invite(p, target, "e-mail");
    }

    /** getInvitations.aspx {gangId}. */
    private String getInvitations(GameState.Player p) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<Long, Long> i : p.invitations.entrySet()) {
            b.append("<InvitationInfo>");
            el(b, "id", i.getKey());
            el(b, "invitorName", state.players.get(i.getValue()).name);
            b.append("</InvitationInfo>");
        }
        return success("", b);
    }

    /** acceptInvitations.aspx / rejectInvitation(s).aspx {gangId, invitationIds (an id or *)}. */
    private String react(GameState.Player p, String ids, boolean accept, long now) {
        boolean all = ids.trim().equals("*");
        Long one = all ? null : (long) number(ids);
        if (!all && !p.invitations.containsKey(one))
            return failure("No such invitation");
        Iterator<Map.Entry<Long, Long>> it = p.invitations.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, Long> i = it.next();
            if (!all && !i.getKey().equals(one))
                continue;
            it.remove();
            GameState.Player inviter = state.players.get(i.getValue());
            if (accept && !p.gang.contains(inviter.id)) {
                join(p, inviter);
                state.addNews(inviter, p, NEWS_GANG, "Gang", p.name + " joined your gang.", now);
            }
        }
        StringBuilder b = new StringBuilder();
        el(b, "gangSize", p.gangSize);
        return success("", b);
    }

    // ---- gifts -------------------------------------------------------------------------------------

    /**
     * sendFreeGifts.aspx {gangId, itemId (a weapon id)}: once a day, one of the item to each member of
     * the sender's gang; it lands at the member's next login (loginGifts).
     */
    private String sendFreeGift(GameState.Player p, Map<String, String> params, long now) {
        GameState.Weapon w = state.weapon((long) number(value(params, "itemId")));
        if (w == null || w.requiredLevel > p.level)
            return failure("No such gift");
        if (p.gang.isEmpty())
            return failure("Recruit friends into your gang to send them gifts");
        if (p.giftSentDay == now / DAY)
            return failure("You sent today's gift already");
        p.giftSentDay = now / DAY;
        for (long id : p.gang)
            state.players.get(id).pendingGifts.add(w.id);
        return success("", "");
    }

    /**
     * The login reply's gifts: the first gift received lands (one of the weapon) and is shown as
     * <dailyGift>; <isGiftsEnable> and <sendFreeGiftsList> (the weapons of the player's level) while the
     * player has a gang and has not sent today's gift.
     */
    static void loginGifts(StringBuilder b, GameState state, GameState.Player p, long now) {
        if (!p.pendingGifts.isEmpty()) {
            GameState.Weapon w = state.weapon(p.pendingGifts.remove(0));
            p.weapons.put(w.id, GameState.count(p.weapons, w.id) + 1);
            state.recomputeIncome(p);
            b.append("<dailyGift>");
            el(b, "id", w.id);
            el(b, "name", w.name);
            el(b, "attack", w.attack);
            el(b, "defense", w.defense);
            b.append("</dailyGift>");
        }
        boolean enabled = !p.gang.isEmpty() && p.giftSentDay != now / DAY;
        el(b, "isGiftsEnable", enabled);
        if (!enabled)
            return;
        b.append("<sendFreeGiftsList>");
        for (GameState.Weapon w : state.weapons) {
            if (w.requiredLevel > p.level)
                continue;
            b.append("<SendFreeGiftInfo>");
            el(b, "giftId", w.id);
            b.append("<giftWeapon>");
            el(b, "id", w.id);
            el(b, "name", w.name);
            el(b, "attack", w.attack);
            el(b, "defense", w.defense);
            el(b, "active", true);
            b.append("</giftWeapon></SendFreeGiftInfo>");
        }
        b.append("</sendFreeGiftsList>");
    }

    // ---- the daily spin ----------------------------------------------------------------------------

    /** Daily spin categories: ids, RP needed to spin, and the count of the weapon each prize gives. */
    static final long[] SPIN_CATEGORIES = {9001, 9002, 9003, 9004};
    static final int[] SPIN_RP = {0, 1, 3, 5}, SPIN_COUNT = {1, 2, 5, 10};
    static final int SPIN_LEVEL = 2;

    /**
     * The login reply's <dailySpinCategories>: from level 2, while the day's free prize is not
     * claimed; four wheels (free, then 1, 3 and 5 RP), each of the weapons as prizes (offer id =
     * category id * 100 + weapon id), each prize a bundle of its one item, as the spin's claim dialog expects.
     */
    static void dailySpin(StringBuilder b, GameState state, GameState.Player p, long now) {
        if (p.level < SPIN_LEVEL || p.freeSpinDay == now / DAY)
            return;
        b.append("<dailySpinCategories>");
        for (int c = 0; c < SPIN_CATEGORIES.length; c++) {
            b.append("<GFOfferCategory>");
            el(b, "categoryID", SPIN_CATEGORIES[c]);
            el(b, "description", c == 0 ? "Free spin" : "Spin for " + SPIN_RP[c] + " RP");
            el(b, "requiredRP", SPIN_RP[c]);
            b.append("<categoryOffers>");
            for (GameState.Weapon w : state.weapons) { // each prize a bundle (type 5) of one item
                b.append("<CategoryOffer>");
                el(b, "offerID", SPIN_CATEGORIES[c] * 100 + w.id);
                el(b, "categoryId", SPIN_CATEGORIES[c]);
                el(b, "offerDescription", w.name);
                el(b, "respectPointsRequired", SPIN_RP[c]);
                el(b, "categoryType", 5);
                b.append("<categoryOffer><CategoryOffer>");
                el(b, "offerID", SPIN_CATEGORIES[c] * 100 + w.id);
                el(b, "categoryId", SPIN_CATEGORIES[c]);
                el(b, "offerDescription", w.name);
                el(b, "offerItemCount", SPIN_COUNT[c]);
                b.append("<weaponInfo>");
                el(b, "id", w.id);
                el(b, "name", w.name);
                el(b, "type", w.type);
                el(b, "attack", w.attack);
                el(b, "defense", w.defense);
                b.append("</weaponInfo></CategoryOffer></categoryOffer></CategoryOffer>");
            }
            b.append("</categoryOffers></GFOfferCategory>");
        }
        b.append("</dailySpinCategories>");
    }

    /**
     * availgfoffer.aspx {gangId, offerId, categoryId, …} for a daily spin category (others are the
     * shop's: null): the prize lands; the free one once a day, one paid one a day for its RP.
     */
    private String claimSpin(GameState.Player p, Map<String, String> params, long now) {
        long category = (long) number(value(params, "categoryId"));
        int c = 0;
        while (c < SPIN_CATEGORIES.length && SPIN_CATEGORIES[c] != category)
            c++;
        if (c == SPIN_CATEGORIES.length)
            return null;
        long offer = (long) number(value(params, "offerId"));
        GameState.Weapon w = offer / 100 == category ? state.weapon(offer % 100) : null;
        if (w == null || p.level < SPIN_LEVEL)
            return failure("No such prize");
        if ((c == 0 ? p.freeSpinDay : p.paidSpinDay) == now / DAY)
            return failure("You claimed today's prize already");
        if (p.respectPoints < SPIN_RP[c])
            return failure("You don't have enough RP to avail this spin gift.");
        p.respectPoints -= SPIN_RP[c];
        if (c == 0)
            p.freeSpinDay = now / DAY;
        else
            p.paidSpinDay = now / DAY;
        p.weapons.put(w.id, GameState.count(p.weapons, w.id) + SPIN_COUNT[c]);
        state.recomputeIncome(p);
        StringBuilder b = new StringBuilder();
        el(b, "respectPoints", p.respectPoints);
        return success("", b);
    }

    // ---- leaderboards ------------------------------------------------------------------------------

    /** LeadersBoard.aspx {GangLimitSize, GangID, gangId, LeaderType (Levels|Fighters|Jobs|Bounty|Bankers)}. */
    private String leaders(String type, int limit) {
        Comparator<GameState.Player> by;
        switch (type) {
            case "Levels": by = Comparator.comparingLong(g -> g.experience); break;
            case "Fighters": by = Comparator.comparingInt(g -> g.fightsWon); break;
            case "Jobs": by = Comparator.comparingInt(g -> g.numberOfJobs); break;
            case "Bounty": by = Comparator.comparingInt(g -> g.bountyKills); break;
            case "Bankers": by = Comparator.comparingDouble(g -> g.bank); break;
            default: return failure("Unknown leader type");
        }
        List<GameState.Player> all = new ArrayList<GameState.Player>(state.players.values());
        all.sort(by.reversed());
        StringBuilder b = new StringBuilder();
        for (GameState.Player g : all.subList(0, Math.min(all.size(), limit > 0 ? limit : 10))) {
            b.append("<GangInfo>");
            el(b, "id", g.id);
            el(b, "name", g.name);
            el(b, "level", g.level);
            el(b, "fightsWon", g.fightsWon);
            el(b, "numberOfJobs", g.numberOfJobs);
            el(b, "bountykills", g.bountyKills);
            el(b, "bankBalance", g.bank);
            el(b, "armyId", g.armyId);
            b.append("</GangInfo>");
        }
        return success("", b);
    }

    /** armyLeaderBoard.aspx {GangLimitSize, GangID, gangId, LeaderType}: the nations by points (their soldiers' experience). */
    private String armyLeaders() {
        List<Integer> nations = new ArrayList<Integer>();
        long[] points = new long[GameState.NATIONS.length];
        for (int n = 1; n < GameState.NATIONS.length; n++) {
            nations.add(n);
            for (GameState.Player m : state.members(n))
                points[n] += m.experience;
        }
        nations.sort((x, y) -> Long.compare(points[y], points[x]));
        StringBuilder b = new StringBuilder();
        for (int n : nations)
            actions.army(b, "UnderWorldArmy", n);
        return success("", b);
    }

    // ---- options -----------------------------------------------------------------------------------

    /** loadOptNotice.aspx {gangId}: optNotice (notifications off), password, eid. */
    private String loadOptions(GameState.Player p) {
        StringBuilder b = new StringBuilder();
        el(b, "optNotice", p.notificationsOff);
        el(b, "password", p.password);
        el(b, "eid", p.email);
        return success("", b);
    }

    /**
     * optNotice.aspx {gangId, optNotice, password, eid}: saves them. The client tests the raw reply
     * for "Success" and for "alreadytaken".
     */
    private String saveOptions(GameState.Player p, Map<String, String> params) {
        String password = value(params, "password");
        String eid = value(params, "eid").trim();
        if (!password.matches("[_A-Za-z0-9-]{6,10}"))
            return failure("The password needs 6 to 10 letters, digits, _ or -");
        if (!eid.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return failure("The email is not valid");
        GameState.Player owner = state.byEmail(eid);
        if (owner != null && owner != p)
            return failure("alreadytaken");
        p.notificationsOff = value(params, "optNotice").equals("true");
        p.password = password;
        p.email = eid;
        p.registered = true;
        return success("Success", "");
    }

    // ---- shapes ------------------------------------------------------------------------------------

    /** A time as the screens show it: how long ago. */
    static String ago(long then, long now) {
        long minutes = Math.max(0, now - then) / 60000;
        if (minutes < 1)
            return "just now";
        if (minutes < 60)
            return minutes + " min ago";
        if (minutes < 24 * 60)
            return minutes / 60 + " h ago";
        return minutes / (24 * 60) + " days ago";
    }
}
