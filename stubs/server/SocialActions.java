// The game server's stand-in: the social actions (news, wall, shout-outs, recruiting, invitations, gifts, leaderboards, options), computed from the GameState
// in the reply convention of stubs/server/REPLIES.md.
package server;

import java.util.Map;

class SocialActions implements Area {

    private final GameState state;
    private final Actions actions;

    SocialActions(GameState state, Actions actions) {
        this.state = state;
        this.actions = actions;
    }

    @Override
    public String answer(String action, GameState.Player p, Map<String, String> params, long now) throws Exception {
        return null;
    }
}
