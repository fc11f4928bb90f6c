/*
 * Writes each lyric format to a temporary file and parses it with the parser class for that
 * format, checking sentence text, start times in milliseconds, word start times relative to the
 * sentence and, where given, the sentence end time.
 */
package com.fenteria.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each lyric format through the parser LyricController and LrcHandle pick for it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class LyricParsersTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the text as UTF-8 into a new file under the rule's temporary folder.
	 */
	private File write(String name, String text) throws IOException {
		File f = tmp.newFile(name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return f;
	}

	/**
	 * The word count must equal the number of starts given, and each word's timestamp must match
	 * in order.
	 */
	private static void assertWords(Sentence s, long... starts) {
		List<Word> words = s.getWords();
		assertEquals(starts.length, words.size());
		for (int i = 0; i < starts.length; i++)
			assertEquals(starts[i], words.get(i).getTimestamp());
	}

	@Test
	public void lrcGivesOneSentencePerTimeTagSortedWithEvenlySplitWords() throws IOException {
		// The "[ti:...]" tag yields no sentence, the line with two time tags yields two sentences
		// with the same text, and the result is sorted by time: 00:01.00 becomes 1000 ms, 00:04.50
		// becomes 4500 and 00:20.00 becomes 20000.
		Lyric lyric = new Parser().parseLyricFile(write("a.lrc",
				"[ti:Song]\n[00:04.50][00:20.00]Hello again\n[00:01.00]First line\n"));
		List<Sentence> s = lyric.getSentences();
		assertEquals(3, s.size());
		assertEquals("First line", s.get(0).getContent());
		assertEquals(1000, s.get(0).getTimestamp());
		assertEquals(4500, s.get(1).getTimestamp());
		assertEquals(20000, s.get(2).getTimestamp());
		assertEquals("Hello again", s.get(2).getContent());
		// 3500 ms over 10 characters: "First " then "line" at 6 x 350.
		assertWords(s.get(0), 0, 2100);
	}

	@Test
	public void lrcxReadsKuwoWordCells() throws IOException {
		Lyric lyric = new Parser().parseLyricFile(write("a.lrcx",
				"[kuwo:13]\n[00:01.00]<400,-400>Hel<800,0>lo<1200,400> you\n"));
		Sentence s = lyric.getSentences().get(0);
		assertEquals("Hello you", s.getContent());
		assertWords(s, 0, 400, 800);
		assertEquals(2200, s.getTimeEnd());
	}

	@Test
	public void lrcxKeepsALineWhoseTextHoldsALoneAngleBracket() throws IOException {
		Lyric lyric = new Parser().parseLyricFile(write("b.lrcx",
				"[kuwo:13]\n[00:01.00]<400,-400>I <800,0>love<1200,400> you <3\n"));
		assertNotNull(lyric);
		Sentence s = lyric.getSentences().get(0);
		assertEquals("I love you <3", s.getContent());
		assertWords(s, 0, 400, 800);
	}

	@Test
	public void trcReadsWordDurations() throws IOException {
		Lyric lyric = new ParserTrc().parseLyricFile(write("a.trc",
				"[00:01.00]<300>Hel<200>lo<500> you\n"));
		Sentence s = lyric.getSentences().get(0);
		assertEquals("Hello you", s.getContent());
		assertWords(s, 0, 300, 500);
		assertEquals(2000, s.getTimeEnd());
	}

	@Test
	public void kscReadsKaraokeAddLines() throws IOException {
		Lyric lyric = new ParserKsc().parseLyricFile(write("a.ksc",
				"karaoke.add('00:01.000', '00:03.000', 'Hello [ab]cd', '500,500,600');\n"));
		assertNotNull(lyric);
		Sentence s = lyric.getSentences().get(0);
		assertEquals("Hello abcd", s.getContent());
		assertEquals(1000, s.getTimestamp());
		assertEquals("ab", s.getWords().get(1).getContent());
		assertWords(s, 0, 500, 1000);
	}
}
