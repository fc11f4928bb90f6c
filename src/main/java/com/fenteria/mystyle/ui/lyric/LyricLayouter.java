/*
 * Widths come from the given Paint. Each sentence records the index of its source line and its
 * position in the whole result.
 */
package com.fenteria.mystyle.ui.lyric;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits each line of a lyric into sentences no wider than the given width, breaking between
 * words.
 */
public class LyricLayouter {

	public List<LyricSentence> layout(LyricData data, int width, Paint paint) {
		List<LyricSentence> result = new ArrayList<LyricSentence>();
		if (data == null || data.getLines() == null)
			return result;
		int lineIndex = 0;
		for (LyricLine line : data.getLines()) {
			StringBuilder piece = new StringBuilder();
			List<LyricWord> words = line.getWords();
			if (words.isEmpty()) {
				piece.append(line.getText() == null ? "" : line.getText());
			} else {
				for (LyricWord word : words) {
					String text = word.getText() == null ? "" : word.getText();
					// Words are never split, so one word wider than width still makes its own
					// sentence. With width 100, pieces of 60 then 50 break into two.
					if (piece.length() > 0 && paint.measureText(piece + text) > width) {
						result.add(new LyricSentence(piece.toString(), lineIndex, result.size()));
						piece.setLength(0);
					}
					piece.append(text);
				}
			}
			// Each line always adds its last piece, so it yields at least one sentence, even if
			// that sentence is empty.
			result.add(new LyricSentence(piece.toString(), lineIndex, result.size()));
			lineIndex++;
		}
		return result;
	}
}
