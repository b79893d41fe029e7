package edu.bu.signstream.grepresentation.fields.glossField;

/**
 * One word typed on a gloss track, drawn at a fixed x coordinate until it is anchored to a time.
 */
public class EnteredWord {

	private final String text;
	/**
	 * The field is final, so placing a word elsewhere means making a new EnteredWord.
	 */
	private final int startCoord;

	public EnteredWord(String text, int startCoord) {
		this.text = text;
		this.startCoord = startCoord;
	}

	public String getText() {
		return text;
	}

	public int getStartCoord() {
		return startCoord;
	}
}
