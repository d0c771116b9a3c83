// Stand-in for the Amazon in-app purchasing SDK's purchase-updates offset (no registry serves
// it): a named position, kept as its text.
package com.amazon.inapp.purchasing;

public class Offset {

	public static final Offset BEGINNING = new Offset("BEGINNING");

	private final String text;

	private Offset(String text) {
		this.text = text;
	}

	public static Offset fromString(String text) {
		return new Offset(text);
	}

	@Override
	public String toString() {
		return text;
	}
}
