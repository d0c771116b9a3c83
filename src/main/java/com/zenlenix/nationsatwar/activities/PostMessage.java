package com.zenlenix.nationsatwar.activities;

import com.zenlenix.nationsatwar.UI.UIManager;

import java.util.HashMap;

/**
 * Screen for writing a wall message to one gang member (long extra "GANGMEMBER_ID"). It is the
 * shout-out screen with its own layout, sending to the member's wall instead of the shout-out
 * board.
 */
public class PostMessage extends PostShoutOut {

	@Override
	protected int getScreen() {
		return UIManager.getUserInterface().getPostMessageScreen();
	}

	@Override
	protected String getAction(HashMap<String, String> params) {
		params.put("targetId", getIntent().getLongExtra("GANGMEMBER_ID", 0) + "");
		return "sendMessages.aspx";
	}
}
