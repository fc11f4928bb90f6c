package com.fenteria.mystyle.ui.lyric;

/**
 * A piece of a line that fits the view's width: its text, the index of the line it comes from and
 * its own index among all pieces.
 */
public class LyricSentence {
	private final String text;
	private final int lineIndex;
	private final int index;

	public LyricSentence(String text, int lineIndex, int index) {
		this.text = text;
		this.lineIndex = lineIndex;
		this.index = index;
	}

	public String getText() {
		return text;
	}

	public int getLineIndex() {
		return lineIndex;
	}

	public int getIndex() {
		return index;
	}
}
