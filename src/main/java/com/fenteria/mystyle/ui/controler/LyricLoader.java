/*
 * Parses a lyric file into two parallel lists, in which line i's text and its start time share
 * index i. The parser is chosen from the file-name ending, and the returned lists are the live
 * ones.
 */
package com.fenteria.mystyle.ui.controler;

import android.annotation.SuppressLint;
import android.util.Log;

import com.fenteria.lyric.KaraokeParser;
import com.fenteria.lyric.Lyric;
import com.fenteria.lyric.LyricLine;
import com.fenteria.lyric.LyricParser;
import com.fenteria.lyric.LyricParser2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LyricLoader {
    
    private List<String> lyrics = new ArrayList<String>();
    private List<Long> times = new ArrayList<Long>();
    
    public List<String> getLyrics() {
        return lyrics;
    }
    
    @SuppressLint("DefaultLocale")
    public void load(String fileName) {

    	File f = new File(fileName);
    	if (!f.exists()) {
    	    return;
    	}
    	Lyric lrc = null;
    	// The ending test is case-insensitive and has no dot, so "a.KSC" and "lyric.txt" both go
    	// to KaraokeParser. "trc" goes to LyricParser2, and everything else goes to LyricParser.
    	if (fileName.toLowerCase().endsWith("ksc") || fileName.toLowerCase().endsWith("txt")) {
    		KaraokeParser karaokeParser = new KaraokeParser();
    		lrc = karaokeParser.parseFile(f);
    	} else if (fileName.toLowerCase().endsWith("trc")) {
			LyricParser2 lyricParser = new LyricParser2();
			lrc = lyricParser.parseFile(f);
		}else {
			LyricParser lyricParser = new LyricParser();
			lrc = lyricParser.parseFile(f);
		}
		if(lrc == null){
			Log.e("LrcHandle", "parse lyric file failed: " + fileName);
		}else{
			List<LyricLine> lines = lrc.getLines();
			// Text and time are added in the same step, which keeps both lists the same length.
			for(LyricLine line : lines){
				lyrics.add(line.getText());
				times.add(line.getStartTime());
			}
		}
		
		
    }
    
    public List<Long> getTimes() {
        return times;
    }
}
