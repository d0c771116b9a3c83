// The game server's stand-in: the armies' actions (create, leave, the army's shout-outs), computed from the
// GameState in the reply convention of stubs/server/REPLIES.md. The nations' list, joining and the map are in
// Actions (getArmies, joinArmy, getAllArmyStats).
package server;

import java.net.URLDecoder;
import java.util.Map;

class NationActions implements Area {

    /** The most shout-outs that one reply carries (the newest). */
    static final int SHOUTS_SHOWN = 20;

    private final GameState state;

    NationActions(GameState state) {
        this.state = state;
    }

    @Override
    public String answer(String action, GameState.Player p, Map<String, String> params, long now) throws Exception {
        if (action.equals("createArmy.aspx"))
            return createArmy(p, params);
        if (action.equals("leaveArmy.aspx"))
            return leaveArmy(p, params);
        if (action.equals("getArmyShoutOut.aspx"))
            return getArmyShoutOut(p, params, now);
        if (action.equals("sendArmyShoutOut.aspx"))
            return sendArmyShoutOut(p, params, now);
        return null;
    }

    /**
     * createArmy.aspx {gangId, armyName, secretCode ('' for '), requiredRespectPoints}: a new army with a
     * unique name and a 4-character code, for the respect points asked (at least ARMY_PRICE). It stands for
     * its creator's nation; the creator joins it like anyone else, by its code.
     */
    private String createArmy(GameState.Player p, Map<String, String> params) {
        String name = Actions.value(params, "armyName").trim();
        String code = Actions.value(params, "secretCode").replace("''", "'");
        int price = (int) Actions.number(Actions.value(params, "requiredRespectPoints"));
        if (name.equals(""))
            return Actions.failure("Please enter an army name");
        if (code.length() != 4)
            return Actions.failure("The secret code must have 4 characters");
        for (int n = 1; n < GameState.NATIONS.length + state.armies.size(); n++)
            if (state.armyName(n).equalsIgnoreCase(name))
                return Actions.failure("There is already an army named " + state.armyName(n));
        if (price < GameState.ARMY_PRICE)
            return Actions.failure("An army costs " + GameState.ARMY_PRICE + " respect points");
        if (p.respectPoints < price)
            return Actions.failure("You need " + price + " respect points to create an army");
        p.respectPoints -= price;
        state.armies.add(new GameState.Army(GameState.NATIONS.length + state.armies.size(), name, code,
                state.nationOf(p.armyId)));
        return Actions.success("Your army " + name + " is ready", "");
    }

    /** leaveArmy.aspx {gangId, armyId}: the player leaves the army they serve and has none (a nation to choose). */
    private String leaveArmy(GameState.Player p, Map<String, String> params) {
        String failed = checkOwnArmy(p, params);
        if (failed != null)
            return failed;
        String left = state.armyName(p.armyId);
        p.armyId = 0;
        return Actions.success("You left " + left, "");
    }

    /** getArmyShoutOut.aspx {gangId, armyId}: the newest shout-outs to the player's own army. */
    private String getArmyShoutOut(GameState.Player p, Map<String, String> params, long now) {
        String failed = checkOwnArmy(p, params);
        if (failed != null)
            return failed;
        StringBuilder b = new StringBuilder();
        int shown = 0, held = 0;
        for (int i = state.armyShouts.size() - 1; i >= 0; i--) {
            GameState.Shout s = state.armyShouts.get(i);
            if (s.armyId != p.armyId)
                continue;
            held++;
            if (shown++ >= SHOUTS_SHOWN)
                continue;
            b.append("<ShoutOutInfo>");
            Actions.el(b, "senderId", s.senderId);
            Actions.el(b, "senderName", s.senderName);
            Actions.el(b, "armyId", s.armyId);
            Actions.el(b, "detail", s.detail);
            Actions.el(b, "time", age(now - s.time));
            b.append("</ShoutOutInfo>");
        }
        Actions.el(b, "hasMore", held > SHOUTS_SHOWN);
        return Actions.success("", b);
    }

    /** sendArmyShoutOut.aspx {gangId, message (URL-encoded), armyId}: a shout-out to the player's own army. */
    private String sendArmyShoutOut(GameState.Player p, Map<String, String> params, long now) throws Exception {
        String failed = checkOwnArmy(p, params);
        if (failed != null)
            return failed;
        String message = URLDecoder.decode(Actions.value(params, "message"), "UTF-8").trim();
        if (message.equals(""))
            return Actions.failure("Please enter a message");
        if (message.length() > 500)
            return Actions.failure("A shout-out holds at most 500 characters");
        state.armyShouts.add(new GameState.Shout(p.id, p.name, p.armyId, message, now));
        return Actions.success("", "");
    }

    /** A failure reply unless the request's armyId is the army the player serves; null when it is. */
    private static String checkOwnArmy(GameState.Player p, Map<String, String> params) {
        if (p.armyId == 0)
            return Actions.failure("You serve no army");
        if ((int) Actions.number(Actions.value(params, "armyId")) != p.armyId)
            return Actions.failure("You do not serve this army");
        return null;
    }

    /** How long ago, as the shout-out lists show it. */
    static String age(long millis) {
        long minutes = Math.max(0, millis / 60000);
        if (minutes < 1)
            return "just now";
        if (minutes < 60)
            return minutes + " min ago";
        if (minutes < 24 * 60)
            return minutes / 60 + " h ago";
        return minutes / (24 * 60) + " d ago";
    }
}
