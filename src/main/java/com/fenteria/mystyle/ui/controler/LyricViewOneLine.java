/*
 * Draws one lyric line, centred, for the current playback time. setLyric loads parallel text and
 * time lists, updateTime selects the line index and redraws only when the shown text would change,
 * and onDraw draws it. onDraw splits a line wider than the view directly inside those lists.
 */
package com.fenteria.mystyle.ui.controler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenteria.mystyle.utils.DisplayHelper;
import com.obtazo.library.util.DisplayUtil;

import java.util.List;

public class LyricViewOneLine extends TextView {
    
    private Paint paint;
    private List<String> lyricLines = null;
    private List<Long> timeStamps = null;
    private int viewWidth;
    private int viewHeight;
    private float textX = 0.0F;
    private float textY = 0.0F;
    /**
     * Horizontal padding, 10 dp in pixels, taken off the view width when counting how many pieces
     * a long line needs.
     */
    private int padding = DisplayUtil.dpToPxInt(10.0F);
    
    /**
     * Index of the shown line; -1 means nothing is drawn.
     */
    private int currentIndex = 0;
    
    private int textSize = 20;
    
    private String currentLine = "";
    /**
     * Text drawn last. updateTime compares against it to skip redraws, and an empty value means
     * nothing is drawn.
     */
    private String lastDrawnLine = "";
    
    public LyricViewOneLine(Context context) {
        super(context);
        init();
    }

    public LyricViewOneLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LyricViewOneLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        this.setFocusable(true);
        if (DisplayHelper.getInstance() != null) {
            // A size of 20 is converted to pixels only when DisplayHelper is available; otherwise
            // 20 is used as a pixel size.
            textSize = (int)DisplayHelper.getInstance().dpToPx(textSize);
        }
        paint = new Paint();
        setupPaint(paint, 0xffffffff, textSize);
    }
    
    private void setupPaint(Paint p, int color, int textSize) {
        p.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.ITALIC));
        p.setTextAlign(Paint.Align.CENTER);
        p.setAntiAlias(true);
        p.setShadowLayer(1.2f, 0.6f, 0.6f, 0xff000000);
        p.setColor(color);
        p.setTextSize(textSize);
    }

    /**
     * Out-of-range input, or a time before the first stamp, clears the line. Any exception is
     * caught and printed, so a bad state never reaches the caller.
     */
    public void updateTime(long time) {
        try {
            if (time < 0 || timeStamps==null || timeStamps.size() == 0 || lyricLines==null) {
                currentIndex = -1;
                this.invalidate();
                return;
            }
            if (time < timeStamps.get(0)) {
                currentIndex = -1;
                this.invalidate();
                return;
            }
            
            if (currentIndex >= 0 && currentIndex < timeStamps.size()) {
                long startTime = timeStamps.get(currentIndex);
                // The last line has no successor, so its span is its start plus 10 * 1000 * 1000.
                long endTime = 10 * 1000 * 1000 + startTime;
                if (currentIndex < timeStamps.size() - 1) {
                    endTime = timeStamps.get(currentIndex + 1);
                }
                // Fast path: the time is still inside the current line's span [start, next start),
                // so there is no search and a redraw happens only if the text changed.
                if (time >= startTime && time < endTime) { //show lastest line
                	if (lyricLines.size() <= currentIndex) {
                		this.invalidate();
                		return;
                	}
                    if (!lyricLines.get(currentIndex).equals(lastDrawnLine)) {
                        this.invalidate();
                    }
                    return;
                }
            }
            
            currentIndex = -1;
            // The backward scan finds the last stamp at or before the time; with stamps [0, 3000,
            // 6000] and time 4500, the index is 1.
            for (int i = timeStamps.size()-1; i >= 0; i--) {
                if (timeStamps.get(i) <= time) {
                    currentIndex = i;
                    break;
                }
            }
            // If the time lists out-run the text list, a redraw is needed only to clear text that
            // is still shown.
            if (lyricLines.size() <= currentIndex) {
        		if (!lastDrawnLine.equals("")) {
        			this.invalidate();
        		}
        		return;
        	}
        	if (!lyricLines.get(currentIndex).equals(lastDrawnLine)) {
        		this.invalidate();
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    
    /**
     * A new loader each time means earlier lyrics are replaced, not added to.
     */
    public void setLyric(String lyricFilePath) {
        LyricLoader lyricLoader = new LyricLoader();
        lyricLoader.load(lyricFilePath);
        lyricLines = lyricLoader.getLyrics();
        timeStamps = lyricLoader.getTimes();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String drawText = "";
    	if (currentIndex < 0 || timeStamps == null || timeStamps.size() < 0 || lyricLines == null || lyricLines.size() < 1
    			|| currentIndex >= lyricLines.size()) {
            lastDrawnLine = "";
            return;
        }
        currentLine = lyricLines.get(currentIndex);
        drawText = currentLine;
        
        try {
            // Example: textWidth 900, viewWidth 400 and padding 30 give 900 / 370 = 2, remainder
            // 160, so 3 pieces. With start 1000 and next 7000, the second piece starts at 6000 / 3
            // + 1000 = 3000.
            int textWidth = (int)paint.measureText(currentLine);
            // a line wider than the view is split, its time span divided between the parts
            if (viewWidth > 0 && textWidth > viewWidth) {
                int lines = textWidth / (viewWidth - padding);
                int remain = textWidth % (viewWidth - padding);
                if (remain > 0) {
                    lines++;
                }
                final long startTime = timeStamps.get(currentIndex);
                // Without a next stamp, the remainder starts 4000 after this line.
                long endTime = 4000 + startTime;
                if (timeStamps.size() > currentIndex + 1) {
                    endTime = (timeStamps.get(currentIndex + 1) - startTime)/lines + startTime;
                }
                // The split is by character count, not width. The first length/lines characters
                // stay at this index, and the rest goes in after it; that rest can be split again
                // when it is drawn.
                drawText = currentLine.substring(0, currentLine.length()/lines);
                lyricLines.remove(currentIndex);
                lyricLines.add(currentIndex, drawText);
                timeStamps.remove(currentIndex);
                timeStamps.add(currentIndex, startTime);
                
                String nextLine = currentLine.substring(currentLine.length()/lines);
                lyricLines.add(currentIndex+1, nextLine);
                timeStamps.add(currentIndex+1, endTime);
            }
        } catch (Exception e) {
        }
        
        lastDrawnLine = drawText;
        canvas.drawText(drawText, textX, textY, paint);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        // onDraw needs viewWidth before it splits lines; it stays 0 until the first size change,
        // so nothing is split before layout.
        viewWidth = w;
        viewHeight = h;
        
        // Centre alignment makes textX the middle. textY uses integer halves, so h 100 with
        // textSize 60 gives 50 + 30 = 80.
        textX = w * 0.5f;
        textY = h/2 + textSize/2;
    }

}
