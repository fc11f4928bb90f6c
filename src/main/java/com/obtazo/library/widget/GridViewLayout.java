/*
 * Shows the views a BaseAdapter produces as cells of a GridLayout, and sizes them to equal cells
 * when its own size is known and its height is not wrap_content. layoutItems moves every child
 * into recycledViews and removes it, then builds each position's view from the adapter, passing a
 * recycled view as convert view, and adds it. onSizeChanged resizes the existing children and
 * posts this object so that run requests another layout. setAdapter moves adapterObserver to the
 * new adapter and lays out at once.
 */
package com.obtazo.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * 一个类似{@link android.widget.GridView}的{@link android.view.ViewGroup}，使用了{@link GridLayout}作为容器。
 * 
 * <p>
 * 每个单元格的大小都是相等的。<br>
 * 当它的高度不是wrap_content时，它会强制让每个子元素的大小都是相等的。
 * 
 * 
 * @see android.widget.GridView
 * 
 */
public final class GridViewLayout extends GridLayout implements View.OnClickListener, Runnable
{

	/** OnGridItemClickListener under the name the gift and tag screens use. */
	public interface OnItemClickListener extends OnGridItemClickListener {
	}

	private final DataSetObserver adapterObserver = new GridDataObserver(this);
	/**
	 * Holds the children removed by the last layoutItems. getConvertView takes them out one at a
	 * time, and any the adapter does not reuse stay here.
	 */
	private final Set<View> recycledViews = new HashSet<>();

	private BaseAdapter adapter;
	private OnGridItemClickListener onItemClickListener;

	public GridViewLayout(Context context)
	{
		super(context);
		init();
	}

	public GridViewLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public GridViewLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init()
	{
	}

	/**
	 * 重新设置子元素的大小。
	 */
	private void resizeChild(int parentWidth, int parentHeight, View child, LayoutParams lp)
	{
		// measure(0, 0) measures with UNSPECIFIED specs, so the measured size is the child's own
		// preferred size. Example: a cell 120 wide with margins 4 and 4 and a child measuring 100
		// gives 100+8, which differs from 120, so lp.width becomes 112.
		child.measure(0, 0);
		if (lp.width == 0 || lp.width == LayoutParams.WRAP_CONTENT || child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin != parentWidth)
		{
			lp.width = parentWidth - lp.leftMargin - lp.rightMargin;
		}
		if (lp.height == 0 || lp.height == LayoutParams.WRAP_CONTENT || child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin != parentHeight)
		{
			lp.height = parentHeight - lp.topMargin - lp.bottomMargin;
		}
		child.postInvalidate();
	}

	final void layoutItems()
	{

		for (int i = 0, nc = getChildCount(); i < nc; ++i)
		{
			final View child = getChildAt(i);
			recycledViews.add(child);
		}
		removeAllViews();
		if (adapter == null) return;
		final int cols = getColumnCount(), rows = getRowCount();
		// Cells get fixed sizes only when this view has a laid-out size, at least one column and
		// one row, and a height other than wrap_content. Example: width 400, padding 10 and 10 and
		// 4 columns give w = 95.
		final boolean canResize = getWidth() > 0 && getHeight() > 0 && cols > 0 && rows > 0 && getLayoutParams() != null && getLayoutParams().height != LayoutParams.WRAP_CONTENT;
		final int w = canResize ? (getWidth() - getPaddingLeft() - getPaddingRight()) / cols : 0, h = canResize ? (getHeight() - getPaddingTop() - getPaddingBottom()) / rows : 0;
		for (int i = 0; i < adapter.getCount(); ++i)
		{
			final View child = adapter.getView(i, getConvertView(), this);
			child.setOnClickListener(this);
			child.setFocusable(true);
			// Copies the child's params into GridLayout params, keeping its margins when it has
			// them, so that resizeChild and onSizeChanged can cast and edit them.
			final LayoutParams lp = child.getLayoutParams() == null ? new LayoutParams() : child.getLayoutParams() instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) child.getLayoutParams()) : new LayoutParams(child.getLayoutParams());
			if (canResize)
			{
				resizeChild(w, h, child, lp);
			}
			addView(child, lp);
		}
	}

	private View getConvertView()
	{
		View view = null;
		if (!recycledViews.isEmpty())
		{
			// HashSet order is not defined, so the view passed in for a position may have shown
			// any other position, and the adapter has to rebind it fully.
			view = recycledViews.iterator().next();
			recycledViews.remove(view);
		}
		return view;
	}

	/**
	 * 获得当前绑定的Adapter。
	 */
	public BaseAdapter getAdapter()
	{
		return this.adapter;
	}

	@Override
	public void onClick(View v)
	{
		if (onItemClickListener != null && adapter != null)
		{
			// Children are added in adapter order right after removeAllViews, so the child index
			// equals the adapter position.
			final int position = indexOfChild(v);
			onItemClickListener.onItemClick(this, v, position, adapter.getItemId(position));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0 || getLayoutParams() == null || getLayoutParams().height == LayoutParams.WRAP_CONTENT) return;
		final int cw = (w - getPaddingLeft() - getPaddingRight()) / getColumnCount(), ch = (h - getPaddingTop() - getPaddingBottom()) / getRowCount();
		for (int i = 0; i < getChildCount(); ++i)
		{
			final View child = getChildAt(i);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			resizeChild(cw, ch, child, lp);
		}
		// This runs inside a layout pass, which has already measured the children with their old
		// params; the posted run lays them out again with the new ones.
		post(this);
	}

	@Override
	public void run()
	{
		requestLayout();
	}

	/**
	 * 设置Adapter
	 * 
	 * @param adapter
	 */
	public void setAdapter(BaseAdapter adapter)
	{
		if (this.adapter != null)
		{
			this.adapter.unregisterDataSetObserver(adapterObserver);
		}
		this.adapter = adapter;
		if (adapter != null)
		{
			adapter.registerDataSetObserver(adapterObserver);
			layoutItems();
		}
	}

	public void setOnItemClickListener(OnGridItemClickListener listener)
	{
		this.onItemClickListener = listener;
	}
}
