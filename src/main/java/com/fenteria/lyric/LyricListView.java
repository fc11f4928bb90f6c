/*
 * A ListView that shows a Lyric one row per line and scrolls the current line to the top as
 * playback time advances. Before a line starts, it can draw a countdown of stop images. Time
 * arrives through setCurrentTime, possibly from the timer thread. That method stores the time in
 * the adapter and posts setLyricPosition, which scales the visible rows, passes them the time and
 * picks currentIndex. It then posts SelectLineTask for jumps or SmoothScrollTask for small forward
 * steps. setLyric posts InitLyricTask, whose prepareLyric wraps long lines to the view width once
 * the view is laid out. The task classes read currentIndex and currentTime directly.
 */
package com.fenteria.lyric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * {@link ListView}的实现，将行文本显示在指定位置
 */
public final class LyricListView extends ListView implements LyricView, AbsListView.OnScrollListener
{
	/**
	 * Package-visible so ClearLyricTask can empty it.
	 */
	final LyricAdapter adapter = new LyricAdapter();

	private final Paint paint = new Paint();

	private final Runnable selectLineTask = new SelectLineTask(this);

	private final Runnable smoothScrollTask = new SmoothScrollTask(this);

	/** 停止图片的纵向位置 */
	private int bitmapTop;
	/** 停止图片与屏幕左边的距离 */
	private int bitmapLeft;
	private boolean initialized;
	private Lyric lyric;

	/**
	 * 准备显示歌词
	 */
	final void prepareLyric()
	{
		// This runs once per lyric or size change, because setLyric and onSizeChanged reset
		// initialized. It waits for a width, which wrapping measures against. SeekTask then
		// replays the last time so the rebuilt rows land on the right line.
		if (lyric != null && !initialized && getWidth() > 0)
		{
			initialized = true;

			// Wrapping must come before replaceAll, because wrapLines replaces the lyric's line list
			// with the split lines.
			LyricTimer.wrapLines(lyric, paint, this);
			adapter.replaceAll(lyric.getLines());
			post(new SeekTask(this));
		}
	}

	/**
	 * currentTime is the last time handled by setLyricPosition and is compared against it to
	 * detect seeking backwards. currentIndex is the adapter position meant to sit at the top.
	 */
	long currentTime;
	int currentIndex;

	/**
	 * 滚动歌词
	 * 
	 * @param time
	 */
	private void setLyricPosition(long time)
	{
		int index = currentIndex;
		boolean select = false;
		for (int i = 0; i < getChildCount(); i++)
		{
			LyricDisplay child = (LyricDisplay) getChildAt(i);
			if (child != null)
			{

				// Rows shrink with distance from the top. At top 0 the scale is 0.55 + h/2h =
				// 1.05; at top h/2 it is 0.55 + 0.25 = 0.8; rows further away are clamped to 0.8.
				float scale = 0.55f + ((float) getHeight() - Math.abs(child.getTop())) / (getHeight() << 1);

				if (scale < 0.8f)
					scale = 0.8f;

				if (child.getScale() != scale)
					child.setScale(scale);
				// The time must be pushed before the isVisible check below, so that the finished
				// state reflects the new time.
				child.setCurrentTime(time);

				// 找到第一个没有播放过的
				if ((i != 0 && !select) || !child.isVisible())
				{
					select = false;
				}
				else
				{
					// Only a run of finished rows that begins at the first child moves index
					// forward. Example: children at positions 5, 6 and 7, with 5 and 6 finished,
					// give index 7.
					select = true;
					index = child.getPosition() + 1;
				}
			}
		}

		if (time == 0)
		{
			if (getChildCount() > 0)
			{
				LyricDisplay child = (LyricDisplay) getChildAt(0);

				if (child.getPosition() != 0 || child.getTop() != 0)
				{
					currentIndex = 0;
					removeCallbacks(smoothScrollTask);
					post(selectLineTask);
				}
			}
		}
		else if (time < currentTime)
		{
			// Playback moved backwards. cIndex counts lines that have already ended, including any
			// line with a non-positive end time, so it stops at the first line still playing. If
			// none is found, the index from the visible rows is used.
			int cIndex = 0;
			if (lyric == null)
				cIndex = index;
			else if (time == 0)
				cIndex = 0;
			else
			{
				boolean found = false;
				for (LyricLine line : lyric.getLines())
				{
					if (line.getEndTime() <= 0 || time > line.getEndTime())
					{
						cIndex++;
					}
					else
					{
						found = true;
						break;
					}
				}

				if (!found)
					cIndex = index;
			}

			if (currentIndex != cIndex)
			{
				currentIndex = cIndex;

				removeCallbacks(smoothScrollTask);
				post(selectLineTask);
			}
		}
		else if (index > currentIndex)
		{
			// Moving forward, index also skips later lines that have already ended, which covers
			// lines not currently on screen.
			if (lyric != null)
			{
				List<LyricLine> lines = lyric.getLines();
				for (int i = index; i < lines.size(); i++)
				{
					if (time < lines.get(i).getEndTime())
						break;

					index++;
				}
			}

			// A step of more than two lines jumps and a smaller one animates. With currentIndex 4,
			// index 7 jumps and index 6 scrolls smoothly.
			if (index - currentIndex > 2)
			{
				currentIndex = index;

				removeCallbacks(smoothScrollTask);
				post(selectLineTask);
			}
			else
			{
				currentIndex = index;
				post(smoothScrollTask);
			}
		}
		else if (index < currentIndex)
		{
			currentIndex = index;

			removeCallbacks(smoothScrollTask);
			post(selectLineTask);
		}

	}

	public LyricListView(Context context)
	{
		super(context);
		initView();
	}

	public LyricListView(Context context, AttributeSet attrs)
	{

		super(context, attrs);
		initView();
	}

	public LyricListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * 显示歌词
	 * 
	 * @param lyric
	 */
	@Override
	public void setLyric(Lyric lyric)
	{
		// Passing the same lyric again changes nothing, which matters because LyricTimer calls
		// this on every tick. If the view has no width yet, the onSizeChanged path prepares the
		// lyric later.
		if (lyric != null)
		{
			if (this.lyric != lyric)
			{
				initialized = false;
				if (getWidth() > 0)
					post(new InitLyricTask(this));
			}
		}
		else
		{
			if (this.lyric != null)
				post(new ClearLyricTask(this));
		}

		this.lyric = lyric;
	}

	@Override
	public View getView()
	{
		return this;
	}

	private int countdown;

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (countdown > 0)
		{

			// The stop bitmap is loaded on the first countdown draw and then cached. bitmapLeft
			// centres a strip six bitmap widths wide.
			if (stopBitmap == null)
			{
				stopBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.record_img_stop)).getBitmap();

				if (stopBitmap != null)
					bitmapLeft = (getWidth() - (stopBitmap.getWidth() * 6)) >> 1;

			}

			if (stopBitmap != null)
			{
				for (int i = 0; i < countdown; i++)
				{
					// One image is drawn per remaining second, with images spaced 1.5 bitmap
					// widths apart.
					canvas.drawBitmap(stopBitmap, bitmapLeft + (int) (i * 1.5 * stopBitmap.getWidth()), bitmapTop, null);
				}
			}
		}
	}

	// use by onDraw
	private Bitmap stopBitmap;

	private void initView()
	{
		// The list is configured to act as a display rather than a selectable list. It starts with
		// willNotDraw set, so onDraw stays off until ShowViewTask runs. The adapter is attached
		// through super because the overridden setAdapter rejects any adapter.
		setEnabled(false);
		setVerticalScrollBarEnabled(false);
		setDivider(null);
		setDividerHeight(0);
		setFadingEdgeLength(0);
		setCacheColorHint(0);
		setSelector(ColorResources.transparent);
		setWillNotDraw(true);
		setFocusable(false);
		setItemsCanFocus(false);
		setOnScrollListener(this);

		// This paint is only used to measure text for line wrapping; setLyricSize keeps its size
		// equal to the rows' text size.
		paint.setTextSize(50f);

		super.setAdapter(adapter);
	}

	/**
	 * Mirrors the flag passed to setWillNotDraw, so setCurrentTime posts HideViewTask only when
	 * drawing is still on.
	 */
	private boolean willNotDraw;

	/**
	 * 设置歌词在上面，否则歌词在底下
	 * 
	 * @param value
	 */
	public void setIsDrawOnTop(boolean value)
	{
		adapter.setDrawOnTop(value);
	}

	public void setLyricSize(int value)
	{
		adapter.setTextSize(value);
		paint.setTextSize(value);

		// Preparing here lets a pending lyric be wrapped with the new text size once the view has
		// a width.
		prepareLyric();
	}

	/**
	 * 设置LyricView的高度
	 * 
	 * @param value
	 */
	public void setLyricViewHeight(int value)
	{
		adapter.setViewHeight(value);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Once scrolling stops, the list returns to currentIndex if the top row is more than one
		// line above it. Example: first visible 3 and currentIndex 5 give 4 < 5, so it scrolls.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && getFirstVisiblePosition() + 1 < currentIndex)
		{
			smoothScrollToPositionFromTop(currentIndex, 0, 400);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		if (w > 0 && h > 0)
		{
			initialized = false;
			// Rows are half the view's height and the text is a third of it: h = 600 gives rows of
			// 300 and text of 200.
			setLyricViewHeight(h >> 1);
			setLyricSize(h / 3);
		}

		if (stopBitmap != null)
		{
			bitmapLeft = (w - (stopBitmap.getWidth() * 6)) >> 1;
		}

	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// The internal adapter is fixed; only null is accepted, and it detaches the list's
		// adapter.
		if (adapter != null)
			throw new RuntimeException("不支持此方法");

		super.setAdapter(null);
	}

	@Override
	public void setCurrentTime(long time)
	{
		if (time >= 0L)
		{
			adapter.setTime(time);
			// A final copy is needed for the posted runnable. currentTime is updated after
			// setLyricPosition, so that method still compares against the previous time.
			final long positionTime = time;
			post(new Runnable()
			{
				@Override
				public void run()
				{
					setLyricPosition(positionTime);
					currentTime = positionTime;
				}
			});
			long startTime;

			if (lyric != null && currentIndex < lyric.getLines().size())
			{
				startTime = lyric.getLines().get(currentIndex).getStartTime();

				// 歌曲开始前5s没有跳过前奏时的处理
				Log.i("lyric", currentIndex + ":" + (startTime - time) + ":" + countdown);
				if (currentIndex == 0 || (startTime - time) >= 6000L || countdown > 0)
				{
					countdown = (int) ((startTime - time) / 1000L);
					if (countdown <= 4)
					{
						post(new ShowViewTask(this));
						return;
					}
				}
			}

			if (!willNotDraw)
			{
				// The flag is set on the calling thread before posting, so later ticks do not post
				// HideViewTask again.
				willNotDraw = true;
				post(new HideViewTask(this));
			}
		}
	}

	@Override
	public void setWillNotDraw(boolean willNotDraw)
	{
		this.willNotDraw = willNotDraw;
		super.setWillNotDraw(willNotDraw);
	}
}
