package com.fenteria.lyric;

import java.io.File;

/**
 * Reads a KSC file (karaoke.add lines) through KaraokeParser and gives the lines also as
 * sentences.
 */
public class ParserKsc {

	public Lyric parseLyricFile(File file) {
		return Parser.withSentences(new KaraokeParser().parseFile(file));
	}
}
