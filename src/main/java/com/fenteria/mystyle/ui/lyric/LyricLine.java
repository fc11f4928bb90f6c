/*
 * Wraps a parser line. Text, start and duration are read from it on each call, while its words are
 * wrapped once here. Null words leave the list empty.
 */
package com.fenteria.mystyle.ui.lyric;

import java.util.ArrayList;
import java.util.List;

/**
 * A karaoke line, read from the line com.fenteria.lyric's parsers built.
 */
public class LyricLine {
	private final com.fenteria.lyric.LyricLine line;
	private final List<LyricWord> words = new ArrayList<LyricWord>();

	public LyricLine(com.fenteria.lyric.LyricLine line) {
		this.line = line;
		if (line.getWords() != null) {
			for (com.fenteria.lyric.LyricWord w : line.getWords())
				words.add(new LyricWord(w));
		}
	}

	public String getText() {
		return line.getText();
	}

	public long getStartTime() {
		return line.getStartTime();
	}

	public long getDuration() {
		return line.getDuration();
	}

	public List<LyricWord> getWords() {
		return words;
	}
}
