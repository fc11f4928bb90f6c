package com.fenteria.mystyle.ui.lyric;

import com.fenteria.lyric.Lyric;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of a lyric at a play time: the current line and word, and how far the word is sung.
 * Built from a com.fenteria.lyric.Lyric; setCurrentTime moves it.
 */
public class LyricData {
	private final ArrayList<LyricLine> lines = new ArrayList<LyricLine>();
	private long currentTime;
	private int currentIndex;
	private int wordIndex;
	private float wordProgress;

	public LyricData(Lyric lyric) {
		if (lyric != null && lyric.getLines() != null) {
			for (com.fenteria.lyric.LyricLine line : lyric.getLines()) {
				if (line.getText() != null && line.getText().length() > 0)
					lines.add(new LyricLine(line));
			}
		}
	}

	public List<LyricLine> getLines() {
		return lines;
	}

	/**
	 * The current line is the last one started by time; the current word the last one of it
	 * started, with the sung fraction of its duration.
	 */
	public void setCurrentTime(long time) {
		currentTime = time;
		currentIndex = 0;
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).getStartTime() <= time)
				currentIndex = i;
		}
		wordIndex = 0;
		wordProgress = 0;
		LyricLine line = getCurrentLine();
		if (line == null)
			return;
		long inLine = time - line.getStartTime();
		List<LyricWord> words = line.getWords();
		for (int i = 0; i < words.size(); i++) {
			LyricWord w = words.get(i);
			if (w.getStartTime() <= inLine) {
				wordIndex = i;
				wordProgress = w.getDuration() <= 0 ? 1f
						: Math.min(1f, (float) (inLine - w.getStartTime()) / w.getDuration());
			}
		}
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public LyricLine getCurrentLine() {
		return lines.isEmpty() ? null : lines.get(currentIndex);
	}

	public LyricWord getCurrentWord() {
		LyricLine line = getCurrentLine();
		if (line == null || line.getWords().isEmpty())
			return null;
		return line.getWords().get(wordIndex);
	}

	public int getWordIndex() {
		return wordIndex;
	}

	public float getWordProgress() {
		return wordProgress;
	}
}
