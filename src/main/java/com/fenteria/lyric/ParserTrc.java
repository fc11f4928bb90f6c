package com.fenteria.lyric;

import java.io.File;

/**
 * Reads a TRC file ("<ms>" word cells, when the name ends in "trc") through LyricParser2 and gives
 * the lines also as sentences.
 */
public class ParserTrc {

	public Lyric parseLyricFile(File file) {
		return Parser.withSentences(new LyricParser2().parseFile(file));
	}
}
