/*
 * Data holder for a parsed lyric; setLines derives the start time from the first line and adds a
 * closing line.
 */
package com.fenteria.lyric;

import java.util.List;

public class Lyric
{
	private List<LyricLine> lines;

	private List<Sentence> sentences;

	private long startTime;

	private boolean enabled;

	/** 默认-1 */
	private int index = -1;

	public List<LyricLine> getLines()
	{
		return lines;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	/**
	 * 设置歌词行，并在末尾追加一个从最后一行结束时间开始的空行
	 * 
	 * @param lines
	 *            行歌词
	 */
	public void setLines(List<LyricLine> lines)
	{
		// The list passed in is changed: an empty LyricLine that starts at the last line's end is
		// appended. The list must therefore be modifiable, and each call on the same list appends
		// another one. A null or empty list sets the start time to 0.
		this.lines = lines;
		if (this.lines != null && !this.lines.isEmpty())
		{
			this.startTime = this.lines.get(0).getStartTime();
			LyricLine line = new LyricLine();
			line.setStartTime(this.lines.get(this.lines.size() - 1).getEndTime());
			this.lines.add(line);
		}
		else
			this.startTime = 0;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	private int totalTime;

	public void setTotalTime(int totalTime)
	{
		this.totalTime = totalTime;
	}

	public List<Sentence> getSentences()
	{
		return sentences;
	}

	public void setSentences(List<Sentence> sentences)
	{
		this.sentences = sentences;
	}

}
