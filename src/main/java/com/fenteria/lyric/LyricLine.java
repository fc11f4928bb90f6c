/*
 * Holds one timed lyric line: its text, start time, duration, position in the lyric and the timed
 * words that make it up. Setting the words measures each word and sums the results into the line
 * width. Setting either the words or the start time recomputes the end time from the last word.
 */
package com.fenteria.lyric;

import android.graphics.Paint;

import java.io.Serializable;
import java.util.List;

public class LyricLine implements Serializable {


    private static final long serialVersionUID = 4615119349549151953L;
    private String text = "";
    private int index;
    private long startTime;
    private long duration;
    private long endTime;
    private float width;
 
    /**
     * Widths are measured at text size 1, so they are relative values that have to be scaled by
     * the real font size when drawn.
     */
    private final static Paint measurePaint;

    static{
    	measurePaint = new Paint();
    	measurePaint.setTextSize(1);
    }
    
    

    private void computeEndTime()
    {
        if (words == null || words.isEmpty())
        {
            return;
        }
        // Word times count from the line start, so a line starting at 10000 whose last word ends
        // at 800 gets endTime 10800.
        endTime = startTime + words.get(words.size() - 1).getEndTime();
    }

    public String getText()
    {
        return text;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }
    
    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    private List<LyricWord> words;

    public void setWords(List<LyricWord> words)
    {
        this.words = words;
        // Width restarts at zero, so passing null or an empty list leaves width at 0 and keeps the
        // previous endTime.
        width = 0;
        if (words == null || words.isEmpty())
            return;
        for (LyricWord w : words)
        {
        	String str = w.getText();
        	float wl = measurePaint.measureText(str);
        	w.setWidth(wl);
        	width += wl;
        }
        computeEndTime();
    }

    public long getDuration()
    {
        return duration;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
        computeEndTime();
    }

    public long getStartTime()
    {
        return startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public List<LyricWord> getWords()
    {
        return words;
    }

    public float getWidth()
    {
        return width;
    }

}
