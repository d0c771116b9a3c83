// The game server's stand-in: the gang groups' actions (groups, members, roles, messages, invitations, wars), computed from the GameState
// in the reply convention of stubs/server/REPLIES.md.
package server;

import java.util.Map;

class GangGroupActions implements Area {

    private final GameState state;
    private final Actions actions;

    GangGroupActions(GameState state, Actions actions) {
        this.state = state;
        this.actions = actions;
    }

    @Override
    public String answer(String action, GameState.Player p, Map<String, String> params, long now) throws Exception {
        return null;
    }
}
