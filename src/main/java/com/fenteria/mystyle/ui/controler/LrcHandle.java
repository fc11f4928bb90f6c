/*
 * Reads a lyric file into two parallel lists, where words at index i goes with times at index i.
 * The parser is chosen by the file's lower-cased ending.
 */
package com.fenteria.mystyle.ui.controler;

import android.annotation.SuppressLint;
import android.util.Log;

import com.fenteria.lyric.Lyric;
import com.fenteria.lyric.Parser;
import com.fenteria.lyric.ParserKsc;
import com.fenteria.lyric.ParserTrc;
import com.fenteria.lyric.Sentence;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LrcHandle {
	private List<String> mWords;//歌词list
	private List<Long> mTimeList; //歌词时间戳
	public LrcHandle() {
		mWords = new ArrayList<String>();
		mTimeList = new ArrayList<Long>();
	}
	
	@SuppressLint("DefaultLocale")
	public void readLRC(String path) {// 读取歌词
		Lyric lyrice;
		File lFile = new File(path);
		// A missing file or a failed parse leaves the lists unchanged. Each successful read
		// appends to the lists without clearing earlier entries.
		if(lFile.exists()){
			// The ending match has no dot, so any name ending in these letters counts.
			if (path.toLowerCase().endsWith("ksc") || path.toLowerCase().endsWith("txt")) {
				lyrice = new ParserKsc().parseLyricFile(lFile);
			} else if (path.toLowerCase().endsWith("trc")) {
				lyrice = new ParserTrc().parseLyricFile(lFile);
			} else {
				lyrice = new Parser().parseLyricFile(lFile);
			}
			if (null == lyrice) {
				Log.e("LrcHandle", "parse lyric file failed: " + path);
				return;
			}
			List<Sentence> sentenceList = lyrice.getSentences();
		
			for (Sentence st : sentenceList) {
				mWords.add(st.getContent());
				mTimeList.add(st.getTimestamp());
			}
		}
    }
	
	public List<String> getWords() {
		return mWords;
	}
	
	public List<Long> getTimeList() {
		return mTimeList;
	}
}
