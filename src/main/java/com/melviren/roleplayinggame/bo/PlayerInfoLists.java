/*
 * Holds two maps from a String key to lists of PlayerInfo, one for players and one for mvpplayers;
 * both stay null until their setters run.
 */
package com.melviren.roleplayinggame.bo;

import java.util.HashMap;
import java.util.List;

public class PlayerInfoLists {

	HashMap<String, List<PlayerInfo>> players;
	HashMap<String, List<PlayerInfo>> mvpplayers;
	/**
	 * Returns the stored map itself, so changes made by the caller show up here too.
	 */
	public HashMap<String, List<PlayerInfo>> getPlayers() {
		return players;
	}
	public void setPlayers(HashMap<String, List<PlayerInfo>> players) {
		this.players = players;
	}
	public HashMap<String, List<PlayerInfo>> getMvpplayers() {
		return mvpplayers;
	}
	public void setMvpplayers(HashMap<String, List<PlayerInfo>> mvpplayers) {
		this.mvpplayers = mvpplayers;
	}
	
	
}
