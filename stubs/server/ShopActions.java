// The game server's stand-in: the shop's actions (respect-point offers, bundles, events), computed from the GameState
// in the reply convention of stubs/server/REPLIES.md.
package server;

import java.util.Map;

class ShopActions implements Area {

    private final GameState state;
    private final Actions actions;

    ShopActions(GameState state, Actions actions) {
        this.state = state;
        this.actions = actions;
    }

    @Override
    public String answer(String action, GameState.Player p, Map<String, String> params, long now) throws Exception {
        return null;
    }
}
