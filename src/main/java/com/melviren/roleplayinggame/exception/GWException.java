package com.melviren.roleplayinggame.exception;

/**
 * Thrown when a server call or its reply fails. The message is never null: a missing cause
 * message becomes "", so callers may compare or show it directly.
 */
public class GWException extends Exception {

	private static final long serialVersionUID = 1L;

	public GWException(String message) {
		super(message == null ? "" : message);
	}

	/**
	 * The same text as getMessage, for screens that show it to the player.
	 */
	public String getCustomMessage() {
		return getMessage();
	}
}
