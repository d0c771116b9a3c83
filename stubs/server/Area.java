// The game server's stand-in: one part of its actions (jobs and trade, fights, social screens, gang groups,
// the shop), each in its own file and listed in Actions; it answers null for an action that it does not hold.
package server;

import java.util.Map;

interface Area {
    String answer(String action, GameState.Player p, Map<String, String> params, long now) throws Exception;
}
