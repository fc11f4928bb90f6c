package com.fenteria.mystyle.ui.lyric;

/**
 * A word of a karaoke line, read from the word com.fenteria.lyric's parsers built.
 */
public class LyricWord {
	private final com.fenteria.lyric.LyricWord word;

	public LyricWord(com.fenteria.lyric.LyricWord word) {
		this.word = word;
	}

	public String getText() {
		return word.getText();
	}

	/** Start relative to the line start, in ms. */
	public long getStartTime() {
		return word.getStartTime();
	}

	public long getDuration() {
		return word.getDuration();
	}
}
