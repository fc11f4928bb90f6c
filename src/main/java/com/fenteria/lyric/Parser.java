package com.fenteria.lyric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an LRC or LRCX file (LRCX when the name ends in "lrcx") through LyricParser and gives the
 * lines also as sentences.
 */
public class Parser {

	public Lyric parseLyricFile(File file) {
		return withSentences(new LyricParser().parseFile(file));
	}

	/**
	 * Adds one Sentence per timed line that has text, with the line's words, times and index.
	 * The empty line that Lyric.setLines appends is left out. Returns the lyric, null for null.
	 */
	static Lyric withSentences(Lyric lyric) {
		if (lyric == null)
			return null;
		List<Sentence> sentences = new ArrayList<Sentence>();
		if (lyric.getLines() != null) {
			for (LyricLine line : lyric.getLines()) {
				if (line.getText() == null || line.getText().length() == 0)
					continue;
				Sentence sentence = new Sentence();
				sentence.setContent(line.getText());
				sentence.setIndex(sentences.size());
				sentence.setTimespan(line.getDuration());
				sentence.setTimestamp(line.getStartTime());
				List<Word> words = new ArrayList<Word>();
				if (line.getWords() != null)
					words.addAll(line.getWords());
				sentence.setWords(words);
				sentences.add(sentence);
			}
		}
		lyric.setSentences(sentences);
		return lyric;
	}
}
