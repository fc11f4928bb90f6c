/*
 * Owns the current lyric and a set of renderers, and drives them from a timer. setCurrentLyric
 * picks a parser by file extension and marks the controller available only if the parse yields at
 * least one sentence. setIsStop(false) starts a Timer whose task asks the listener for the
 * playback time and passes it to updateByTime. updateByTime hands the lyric and the time to every
 * renderer, or null when nothing is available. Public methods and the timer task lock on this
 * instance. The static checkLyric splits sentences too wide for a view.
 */
package com.fenteria.lyric;

import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 歌词控制器。
 */
public final class LyricController {
	
	/** 内部管理的需要渲染的对象 */
	private final Set<LyricRender> mRenders = new HashSet<LyricRender>();
	
	/** 歌词对象 */
	private Lyric mLyric;
	
	/**
	 * May be null for updateByTime, but the timer task calls onGetCurrentTime on it directly.
	 */
	private final LyricControllerListener lyricControllerListener;
	
	/** 是否可用 */
	private boolean mIsAvaliable;
	
	/**
	 * Written without the lock but read by the timer task under it, where it also makes the task
	 * cancel itself.
	 */
	private boolean isStop;
	
	private Timer timer;
	private TimerTask timerTask;
	
	/**
	 * 构造函数
	 */
	public LyricController(final LyricControllerListener pLis) {
		this.mIsAvaliable = false;
		this.isStop = true;
		this.lyricControllerListener = pLis;
	}
	
	/**
	 * 添加渲染
	 */
	public synchronized void addRender(LyricRender render) {
		this.mRenders.add(render);
	}
	
	/**
	 * 移除渲染
	 */
	public synchronized void removeRender(LyricRender render) {
		if (render != null) {
			// The renderer receives null first so it can clear what it shows before it is removed.
			render.rend(null);
		}
		this.mRenders.remove(render);
	}
	
	/**
	 * 根据时间更新
	 */
	public synchronized void updateByTime(long updateTimestamp) {
		// A listener returning false skips this tick. A null listener lets every update through.
		if (this.lyricControllerListener == null || this.lyricControllerListener.onUpdateTime(updateTimestamp)) {
			// 无渲染器
			if (this.mRenders.size() == 0) {
				return;
			}
			
			// 更新歌词到渲染器里
			if (this.mLyric != null && isAvaliable()) {
				for (LyricRender lyricRender : this.mRenders) {
					lyricRender.rend(this.mLyric);
					lyricRender.setCurrentTime(updateTimestamp);
				}
			} else {
				for (LyricRender lyricRender : this.mRenders) {
					lyricRender.rend(null);
				}
			}
		}
	}
	
	/**
	 * 获取当前歌词
	 */
	public Lyric getCurrentLyric() {
		return this.mLyric;
	}
	
	/**
	 * 本控制器是否可用, 纯粹是为了方便判断的
	 */
	public boolean isAvaliable() {
		return this.mIsAvaliable;
	}
	
	/**
	 * 设置当前歌词
	 * 
	 * @param lyricFile
	 *            歌词文件
	 */
	public synchronized boolean setCurrentLyric(File lyricFile) {
		// Availability is reset first, so a failed or empty parse leaves the controller
		// unavailable. A missing file keeps the old lyric, but updateByTime will then send null.
		this.mIsAvaliable = false;

		if (lyricFile != null && lyricFile.exists()) {
			String path = lyricFile.getPath().toLowerCase();
			// The check runs on the lowercased path, so song.KSC and song.txt both go to
			// ParserKsc.
			if (path.endsWith("ksc") || path.endsWith("txt")) {
				this.mLyric = new ParserKsc().parseLyricFile(lyricFile);
				
			} else if (path.toLowerCase().endsWith("trc")) {
				this.mLyric = new ParserTrc().parseLyricFile(lyricFile);
				
			} else {
				this.mLyric = new Parser().parseLyricFile(lyricFile);
			}
			
			if (this.mLyric != null && this.mLyric.getSentences() != null 
					&& this.mLyric.getSentences().size() > 0) {
				this.mIsAvaliable = true;
			}
			
			return this.mIsAvaliable;
		} else {
			for (LyricRender render : this.mRenders) {
				render.rend(null);
			}
		}
		return this.mIsAvaliable;
	}
	
	/**
	 * Negative values from onGetCurrentTime make the task skip that tick.
	 */
	public interface LyricControllerListener {
		/** 获取当前播放时间 */
		long onGetCurrentTime();
		
		/** 歌词更新时 */
		boolean onUpdateTime(long currentTime);
	}

	public void setIsStop(boolean isStop) {
		Log.i("lyric", "setIsStop:" + isStop);
		this.isStop = isStop;
		
		synchronized (this) {
			if (isStop) {
				if (this.timerTask != null) {
					this.timerTask.cancel();
					this.timerTask = null;
				}
				
				if (this.timer != null) {
					this.timer.cancel();
					this.timer = null;
				}
			} else {
				// A timer is created only if none is running, so repeated calls to start it are
				// ignored.
				if (this.timer == null) {
					this.timer = new Timer();
					this.timerTask = new TimerTask() {
						@Override
						public void run() {
							// count cycles from 0 to 100, so the log appears every 101 ticks,
							// about 7.6 s at 75 ms.
							if (LyricController.this.count == 0) {
								Log.i("lyric", "LyricController is running");
							}
							if (LyricController.this.count == 100) {
								LyricController.this.count = 0;
							} else {
								LyricController.this.count++;
							}
							
							synchronized (LyricController.this) {
								if (!LyricController.this.isStop) {
									long currentTime = LyricController.this.lyricControllerListener.onGetCurrentTime();
									if (currentTime >= 0) {
										LyricController.this.updateByTime(currentTime);
									}
								} else if (LyricController.this.timerTask != null) {
									LyricController.this.timerTask.cancel();
									LyricController.this.timerTask = null;
								}
							}
						}
					};
					
					// The first tick runs at once. The period is 75 ms if a lyric is loaded and
					// 1000 ms otherwise, fixed when the timer starts until it is stopped and
					// restarted.
					this.timer.schedule(
						this.timerTask, 
						0, 
						(this.mLyric == null ? 1000 : 75));
				}
			}
		}
	}
	
	private int count;
	
	/**
	 * 检查歌词, 将超出宽度的句子拆分为多句
	 */
	public static void checkLyric(final Lyric lyric, final Paint paint, final View parent) {
		// Available width is the parent width minus its padding. Sentences without words are
		// dropped, and fitting sentences are kept with their index renumbered.
		if (lyric != null) {
			final float paddingWidth = (parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight());
			Sentence sub;
			List<Sentence> sentences = new ArrayList<Sentence>();
			for (Sentence sentence : lyric.getSentences()) {
				List<Word> words = sentence.getWords();
				
				// 判断是否有字
				if (words == null || words.isEmpty()) {
					continue;
				}
				
				// 判断是否越界
				final float measureText = paint.measureText(sentence.getContent());
				if (measureText <= paddingWidth) {
					sentence.setIndex(sentences.size());
					sentences.add(sentence);
					continue;
				}
				
				// 判断拆分位置
				while (!words.isEmpty()) {
					StringBuilder sb = new StringBuilder(32);
					List<Word> subWords = new ArrayList<Word>();
					int currentWidth = 0;
					while (!words.isEmpty()) {
						Word word = words.get(0);
						currentWidth += paint.measureText(word.getContent());
						final float percentage = ((float) currentWidth / paddingWidth);
						if (percentage < 0.90f) {
							word.setIndex(subWords.size());
							subWords.add(word);
							sb.append(word.getContent());
							words.remove(0);
							
							// 以空格为分界
							if (!word.getContent().contains(" ")
									|| percentage <= 0.75f) {
								continue;
							}
						}
						break;
					}
					
					// 当子歌词为空时, 至少得放一个字吧
					if (subWords.isEmpty()) {
						Word word = words.remove(0);
						word.setIndex(subWords.size());
						subWords.add(word);
						sb.append(word.getContent());
					}
					
					// 新建子歌词
					Word firstWord = subWords.get(0);
					Word lastWord = subWords.get(subWords.size() - 1);
					long startOffset = firstWord.getTimestamp();
					
					sub = new Sentence();
					sub.setContent(sb.toString());
					sub.setIndex(sentences.size());
					// Word timestamps are offsets from the sentence start. The sub-sentence starts
					// at the sentence time plus the first word's offset, and its words are rebased
					// to that start.
					sub.setTimespan(lastWord.getTimeEnd() - startOffset);
					sub.setTimestamp(sentence.getTimestamp() + startOffset);
					
					// 重置子歌词中Word相对时间
					for (Word it : subWords) {
						it.setTimestamp(it.getTimestamp() - startOffset);
					}
					
					sub.setWords(subWords);
					sentences.add(sub);
				}
			}
			// Replaces the list, so the result is indexed 0..n-1.
			lyric.setSentences(sentences);
		}
	}
}
