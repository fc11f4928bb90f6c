/*
 * Holds one timed piece of a lyric line: its text, start time, duration, index within the line and
 * the width that LyricLine measures for it. Setting either the start time or the duration
 * recomputes endTime as start plus duration, so the two setters may be called in any order; start
 * 300 and duration 200 give end 500. The Word methods expose the same fields, and setTimestamp
 * goes through setStartTime so that endTime stays in step.
 */
package com.fenteria.lyric;

public final class LyricWord implements Word {

    private long startTime;
    private long endTime;
    private long duration;
    private int index;
    private String text;
    private float width;

    public String getText()
    {
        return text;
    }

    public void setWidth(float w)
    {
        this.width = w;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }
    public void setDuration(long duration)
    {
        this.duration = duration;
        endTime = startTime + this.duration;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public long getDuration()
    {
        return duration;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
        endTime = this.startTime + duration;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public float getWidth()
    {
        return width;
    }

    @Override
    public String getContent()
    {
        return text;
    }

    @Override
    public long getTimestamp()
    {
        return startTime;
    }

    @Override
    public void setTimestamp(long timestamp)
    {
        setStartTime(timestamp);
    }

    @Override
    public long getTimespan()
    {
        return duration;
    }

    @Override
    public long getTimeEnd()
    {
        return endTime;
    }

}
