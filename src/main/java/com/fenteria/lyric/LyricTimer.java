/*
 * A java.util.Timer that drives lyric views from a TimeSource. loadLyric parses a file into a
 * Lyric, and setStopped(false) schedules a LyricTickTask. Each tick calls updateViews, which hands
 * the lyric and current time to every registered LyricView, or clears them when nothing is loaded.
 * Ticks run on the timer thread, so views are called away from the UI thread. The view set and the
 * stop state are guarded by synchronizing on this timer. The static wrapLines is used by
 * LyricListView to split over-wide lines.
 */
package com.fenteria.lyric;

import android.graphics.Paint;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public final class LyricTimer extends Timer
{
	/**
	 * The scheduled tick; it is null when not ticking, set by startTicking and cleared by
	 * LyricTickTask after stopping.
	 */
	TimerTask task;

	private Lyric lyric;

	private boolean loaded = false;

	boolean stopped = true;

	private final Set<LyricView> views = new HashSet<LyricView>();

	final TimeSource timeSource;

	public LyricTimer(TimeSource timeSource)
	{
		super();
		this.timeSource = timeSource;
	}

	/**
	 * Builds a new line list. Lines without words are left out, and lines that fit the view's
	 * width are kept with a new index. Wider lines are cut into chunks that become new lines. The
	 * words of a split line are removed from its word list as they are used.
	 */
	public static void wrapLines(Lyric lyric, final Paint paint, View analyzer)
	{
		if (lyric != null)
		{
			List<LyricLine> lines = new ArrayList<LyricLine>();

			for (LyricLine line : lyric.getLines())
			{
				List<LyricWord> words = line.getWords();
				if (words == null || words.isEmpty())
					continue;

				if (paint.measureText(line.getText()) > analyzer.getWidth())
				{
					while (!words.isEmpty())
					{
						LyricWord word;
						StringBuilder text = new StringBuilder(32);
						List<LyricWord> newWords = new ArrayList<LyricWord>();
						int totalWidth = 0;
						while (!words.isEmpty())
						{
							word = words.get(0);
							totalWidth += paint.measureText(word.getText());
							float ratio = (float) totalWidth / analyzer.getWidth();
							// A chunk takes words while the running width stays under 90% of the
							// view width, and also ends after a word containing a space once it
							// passes 75%. Example: width 1000 and words of 300 give 0.3, then 0.6,
							// then 0.9, which fails, so the chunk has two words and the third
							// starts the next chunk.
							if (ratio < 0.90f)
							{
								word.setIndex(newWords.size());
								newWords.add(word);
								text.append(word.getText());
								words.remove(0);

								// 在不作为断句符的空格后，ratio太小不处理
								if (word.getText().contains(" "))
									if (ratio > 0.75f)
										break;
							}
							else
							{
								break;
							}
						}

						// A single word wider than 90% still becomes a chunk of its own, so each
						// pass takes at least one word and the loop ends.
						if (newWords.isEmpty())
						{
							word = words.remove(0);
							word.setIndex(newWords.size());
							newWords.add(word);
							text.append(word.getText());
						}

						LyricWord firstWord = newWords.get(0);
						LyricWord lastWord = newWords.get(newWords.size() - 1);
						long startTime = firstWord.getStartTime();

						LyricLine newLine = new LyricLine();
						newLine.setText(text.toString());
						newLine.setIndex(lines.size());
						newLine.setDuration(lastWord.getEndTime() - startTime);
						// The new line starts at the original line's start plus the first word's
						// offset, and runs until the last word's end. Word starts are then shifted
						// so the first word starts at 0. Example: line start 10000 with words
						// 2000–2500 and 2500–3100 gives start 12000, duration 1100, and word
						// starts 0 and 500.
						newLine.setStartTime(line.getStartTime() + startTime);

						for (LyricWord temp : newWords)
							temp.setStartTime(temp.getStartTime() - startTime);

						newLine.setWords(newWords);
						lines.add(newLine);
					}
				}
				else
				{
					line.setIndex(lines.size());
					lines.add(line);
				}
			}

			lyric.setLines(lines);
		}
	}

	private void startTicking()
	{
		task = new LyricTickTask(this);

		// The period is 75 ms with a lyric and 1000 ms without one. It is fixed when scheduled, so
		// loading a lyric later does not change it until ticking restarts.
		schedule(task, 0L, lyric == null ? 1000 : 75);
	}

	/**
	 * 更新歌词播放位置
	 * 
	 * @param time
	 */
	public synchronized void updateViews(long time)
	{
		// The time source can veto an update; with no views registered nothing happens.
		if (timeSource == null || timeSource.shouldUpdate(time))
		{
			if (views.size() == 0)
				return;

			if (lyric != null && isLoaded())
			{
				for (LyricView view : views)
				{
					// The lyric is passed on every tick, which relies on views ignoring a lyric
					// they already show.
					view.setLyric(lyric);
					view.setCurrentTime(time);
				}
			}
			else
			{
				for (LyricView view : views)
					view.setLyric(null);
			}
		}
	}

	public synchronized void addView(LyricView view)
	{
		views.add(view);
	}

	/**
	 * 停止或启动计时
	 * 
	 * @param stopped
	 */
	public synchronized void setStopped(boolean stopped)
	{
		if (this.stopped != stopped)
		{
			this.stopped = stopped;

			if (!stopped && task == null)
				startTicking();
		}
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public boolean loadLyric(File lyricFile)
	{
		// A missing file clears every view and returns false; the previous lyric object is kept,
		// but loaded stays false, so updateViews clears views too.
		loaded = false;
		if (lyricFile == null || !lyricFile.exists())
		{
			for (LyricView view : views)
				view.setLyric(null);

			return loaded;
		}

		// Case-insensitive suffix checks pick the parser: "ksc" or "txt" use KaraokeParser, "trc"
		// uses LyricParser2, and anything else uses LyricParser.
		if (lyricFile.getPath().toLowerCase().endsWith("ksc") || lyricFile.getPath().toLowerCase().endsWith("txt"))
			lyric = new KaraokeParser().parseFile(lyricFile);
		else if (lyricFile.getPath().toLowerCase().endsWith("trc"))
			lyric = new LyricParser2().parseFile(lyricFile);
		else
			lyric = new LyricParser().parseFile(lyricFile);

		if (lyric != null && lyric.getLines() != null && lyric.getLines().size() > 0)
		{
			loaded = true;
		}

		return loaded;
	}

	public synchronized void removeView(LyricView view)
	{
		// The view is cleared before removal so it stops showing this timer's lyric.
		if (view != null)
			view.setLyric(null);

		views.remove(view);
	}

}
