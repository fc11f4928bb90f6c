/*
 * Shows one lyric line at a time for a Lyric and advances through its sentence list as playback
 * times arrive. Before a line that follows a long gap, it draws a countdown of up to four stop
 * icons. rend swaps in a lyric and shows or hides the view, and initLyric prepares it through
 * LyricController.checkLyric once the view has a width. onSizeChanged sizes the text to two thirds
 * of the height and repeats that preparation. setCurrentTime lets the inherited logic update the
 * line, then steps past finished sentences or works out the countdown and turns drawing on or off
 * on the UI thread.
 */
package com.fenteria.lyric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import java.util.List;

public class SingleLineLyricView extends LyricSurfaceView implements LyricRender {
    private final Paint paint = new Paint();
    /**
     * isInitted marks the current lyric as prepared for the current size; isWillNotDraw is set
     * when setCurrentTime posts setWillNotDraw(true), so that post is sent once.
     */
    private boolean isInitted, isWillNotDraw;
    private Lyric lyric;
    private int left;
    private int top;
    private Bitmap stopBitmap;
    /**
     * Whole seconds until the next sentence starts, from setCurrentTime; onDraw draws that many
     * icons when it is 1 to 4.
     */
    private int preperSecond;

    public SingleLineLyricView(Context context) {
        super(context);
        init();
    }

    public SingleLineLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleLineLyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(true);//加载完成前不画
        setGravity(Gravity.CENTER);
    }

    @Override
    public void rend(final Lyric lyric) {
        if (lyric != null) {
            // Only a different lyric instance resets state; passing the same one again just
            // reassigns the field.
            if (this.lyric != lyric) {
                this.lyric = lyric;
                isInitted = false;
                post(new Runnable() {

                    @Override
                    public void run() {
                        setVisibility(View.VISIBLE);
                    }
                });
                // Does nothing yet while the view has no width; onSizeChanged calls it again once
                // the size is known.
                initLyric();
            }
        } else if (this.lyric != null) {
            setSentence(null);
            post(new Runnable() {

                @Override
                public void run() {
                    setVisibility(View.GONE);
                }
            });
        }

        this.lyric = lyric;
    }

    /**
     * 把读取到的歌词进行修正与初始化
     */
    private void initLyric() {
        // Runs once per lyric and size, because rend and onSizeChanged clear isInitted, and it
        // needs a positive width since rend can call it before layout.
        if (lyric != null && !isInitted && getWidth() > 0) {
            isInitted = true;
            // Called before the sentence list is read, with the paint already at the current lyric
            // size.
            LyricController.checkLyric(lyric, paint, this);
            List<Sentence> list = lyric.getSentences();
            if (list != null) {
                int size = list.size();
                if (size > 0) {
                    setSentence(list.get(0));
                    setPosition(0);
                    // Starting at time 0 makes the first-line countdown check run right away.
                    this.setCurrentTime(0);
                }
            }
        }
    }

    @Override
    public void setCurrentTime(long currentTime) {
        // A local copy keeps the rest of the method on one lyric even if rend replaces the field
        // meanwhile.
        Lyric lyric = this.lyric;
        if (lyric != null) {
            super.setCurrentTime(currentTime);
            int position = getPosition();
            search:
            if (isSentenceEnd()) {
                Sentence sentence;
                do {
                    if (lyric == null) break search;
                    position += 1;
                    if (position < lyric.getSentences().size()) {
                        sentence = lyric.getSentences().get(position);
                    } else break search;

                } while (isSentenceEnd(sentence));
                setSentence(sentence);
                setPosition(position);
                // Returns right after switching lines, so the countdown is not evaluated on that
                // call.
                return;
            }

            // 如果开始时间和前一句歌词结束之间空了很长时间，则给出一些准备提示
            if (position < lyric.getSentences().size()) {
                long startTime = lyric.getSentences().get(position).getTimestamp();
                // Applies to the first line, to a gap of at least 6000 ms, or while a countdown is
                // running; a start of 20000 at time 17300 gives 2700/1000 = 2 icons, while a start
                // already passed gives zero or less, which enables drawing but draws no icons.
                if (position == 0 || startTime - currentTime >= 6000L || preperSecond > 0) {
                    preperSecond = (int) (startTime - currentTime) / 1000;
                    if (preperSecond <= 4) {
                        post(new Runnable() {

                            @Override
                            public void run() {
                                setWillNotDraw(false);
                                invalidate();
                            }
                        });
                        // Returning here skips the step below that turns drawing off.
                        return;
                    }
                }
            }
        }

        if (!isWillNotDraw) {
            isWillNotDraw = true;
            post(new Runnable() {

                @Override
                public void run() {
                    setWillNotDraw(true);
                }
            });
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            isInitted = false;
            // Text is two thirds of the height, so a 90 px view gets 60 px; isInitted is cleared
            // so the lyric is prepared again for the new size.
            setLyricSize(h * 2 / 3);
            initLyric();
        }
    }

    @Override
    public void setLyricSize(int lyricSize) {
        super.setLyricSize(lyricSize);
        paint.setTextSize(lyricSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (preperSecond > 0 && preperSecond <= 4) {
            if (stopBitmap == null) {
                // Loaded once and cached, with left computed at the same time, so later width
                // changes do not move the icons.
                stopBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop)).getBitmap();
                if (stopBitmap != null) {
                    // Subtraction binds before the shift, which centers a strip six icons wide: a
                    // 720 px view and 40 px icons give (720 - 240) >> 1 = 240.
                    left = getWidth() - (stopBitmap.getWidth() * 6) >> 1;
                }
            }

            if (stopBitmap != null) {
                for (int i = 0; i < preperSecond; i++) {
                    // Icons are 1.5 icon widths apart, so four of them span 5.5 widths and stay
                    // inside the six-width strip.
                    canvas.drawBitmap(stopBitmap, left + (int) (1.5 * stopBitmap.getWidth() * i), top, null);
                }
            }
        }
    }
}
