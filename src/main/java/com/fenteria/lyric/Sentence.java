/*
 * Holds one timed lyric line, with its start time, end time, text and word list, and derives the
 * total text width and the end time from the words. Widths are measured with a shared Paint at
 * text size 1, so they are relative units to scale by the real text size. setTimestamp and
 * setWords both recompute the end time, so once words are present the call order does not matter.
 * SentenceComp orders sentences by start time.
 */
package com.fenteria.lyric;

import android.graphics.Paint;

import com.obtazo.library.util.StringUtil;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/**
 * 歌词句子
 */
public class Sentence implements Serializable {
    private static final long serialVersionUID = 4615119349549151953L;
    /**
     * Shared by all instances and fixed at size 1 by the static block, so measureText gives width
     * per unit of text size; a word measured as 0.6 would be 24 px at size 40.
     */
    private static final Paint paint = new Paint();//用来计算文字宽度

    static {
        paint.setTextSize(1);
    }

    /**
     * The time at which this event occurs.
     */
    private long mTimestamp;
    /**
     * 句子的播放时长
     */
    private long mTimespan;
    /**
     * The content of this event.
     */
    private String mContent = "";

    /**
     * Start time plus the last word's end time, which is thus relative to the sentence start; it
     * keeps its old value while the word list is null or empty.
     */
    private long mTimeEnd;

    /**
     * 分割句子成为单个字
     */
    private List<Word> mWords;
    /**
     * 整个句子的宽度
     */
    private float width;
    /**
     * 句子的索引
     */
    private int mIndex;

    public String getContent() {
        return mContent;
    }

    public int getIndex() {
        return mIndex;
    }

    public long getTimespan() {
        return mTimespan;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public long getTimeEnd() {
        return mTimeEnd;
    }

    public List<Word> getWords() {
        return mWords;
    }

    private boolean isEmpty;

    public void setContent(String contentString) {
        mContent = contentString;
        // isEmpty changes only here, so it reads false until setContent is called.
        isEmpty = StringUtil.isEmpty(contentString);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setTimespan(long timespan) {
        mTimespan = timespan;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;

        setTimeEnd();
    }

    public void setWords(List<Word> words) {
        mWords = words;
        // Reset before summing so a replaced list does not add to the old total; a null or empty
        // list leaves the width at 0.
        width = 0;

        if (words != null && !words.isEmpty()) {
            float temp;
            String text;

            for (Word word : words) {
                text = word.getContent();
                temp = paint.measureText(text);

                // Writes each measured unit width back into the word objects passed in.
                word.setWidth(temp);
                width += temp;
            }
        }

        setTimeEnd();
    }

    private void setTimeEnd() {
        if (mWords != null && !mWords.isEmpty()) {
            // For example, a timestamp of 12000 and a last word ending at 2500 give an end time of
            // 14500.
            mTimeEnd = mTimestamp + mWords.get(mWords.size() - 1).getTimeEnd();
        }
    }

    @Override
    public String toString() {
        return mIndex + ":" + mContent;
    }

    static class SentenceComp implements Comparator<Sentence> {

        @Override
        public int compare(Sentence lhs, Sentence rhs) {
            // Returns -1, 0 or 1 by comparison instead of subtracting, so no long difference is
            // cast to int.
            return lhs.mTimestamp == rhs.mTimestamp ? 0 : (lhs.mTimestamp < rhs.mTimestamp ? -1 : 1);
        }
    }

    public float getWordsWidth() {
        return width;
    }

    public boolean isEmpty() {
        return isEmpty;
    }
}
