// The game server's stand-in: the economy's actions (jobs, training, skill points, weapons, the factory, properties, bank, doctor), computed from the GameState
// in the reply convention of stubs/server/REPLIES.md.
package server;

import java.util.Map;

class EconomyActions implements Area {

    private final GameState state;
    private final Actions actions;

    EconomyActions(GameState state, Actions actions) {
        this.state = state;
        this.actions = actions;
    }

    @Override
    public String answer(String action, GameState.Player p, Map<String, String> params, long now) throws Exception {
        return null;
    }
}
