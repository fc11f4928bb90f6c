/*
 * Draws a centered row of round dots that marks the current page. setCount adds or trims plain
 * child views, each with the shared layout params and its own StateListDrawable. That drawable
 * shows selectedDrawable when the child is selected and unselectedDrawable otherwise, and
 * setCurrentIndex moves the selected flag. Because every dot shares the same two ShapeDrawables,
 * color and size setters change all existing dots at once.
 */
package com.obtazo.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obtazo.library.R;
import com.obtazo.library.util.DisplayUtil;

public final class PointLay extends LinearLayout {

	private int currentIndex;
	private int count;
	private int selectedColor;
	private int unselectedColor;
	private ShapeDrawable selectedDrawable;
	private ShapeDrawable unselectedDrawable;
	private LinearLayout.LayoutParams itemLayoutParams;
	private int dotSize;
	private float[] cornerRadii;

	public PointLay(Context context) {
		super(context);
		init(null);
	}

	public PointLay(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		if (null != attrs) {
			TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.PointLay);
			dotSize = arr.getDimensionPixelSize(R.styleable.PointLay_size, 0);
			// The default colors apply only when attributes are given; without them, both colors
			// stay 0 until set.
			selectedColor = arr.getColor(R.styleable.PointLay_selected_color, Color.parseColor("#dbdbdb"));
			unselectedColor = arr.getColor(R.styleable.PointLay_unselected_color, Color.parseColor("#b6b6b6"));
			arr.recycle();
		}
		if (dotSize == 0) {
			dotSize = DisplayUtil.dpToPxInt(10);
		}
		itemLayoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
		// Corner radii of half the dot size make each dot a circle, e.g. size 20 gives radius 10
		// and a 20px gap between dots.
		int margin = dotSize / 2;
		itemLayoutParams.setMargins(margin, 0, margin, 0);
		setGravity(Gravity.CENTER);

		cornerRadii = new float[] { margin, margin, margin, margin, margin, margin, margin, margin };

		selectedDrawable = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
		selectedDrawable.getPaint().setColor(selectedColor);

		unselectedDrawable = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
		unselectedDrawable.getPaint().setColor(unselectedColor);

	}

	/**
	 * Each call builds a new StateListDrawable around the shared shapes, so selection state is per
	 * dot while color and shape stay common.
	 */
	private Drawable getDrawable() {
		StateListDrawable pointLayDrawable = new StateListDrawable();
		pointLayDrawable.addState(new int[] { android.R.attr.state_selected }, selectedDrawable);
		pointLayDrawable.addState(new int[] {}, unselectedDrawable);
		return pointLayDrawable;
	}

	public void setSelectedColor(int color) {
		selectedColor = color;
		selectedDrawable.getPaint().setColor(color);
		invalidateDots();
	}

	public void setUnselectedColor(int color) {
		unselectedColor = color;
		unselectedDrawable.getPaint().setColor(color);
		invalidateDots();
	}

	/**
	 * Dots become width pixels wide, half a width apart, for the dots there are and those to come.
	 */
	public void setPointWidth(int width) {
		dotSize = width;
		int margin = dotSize / 2;
		itemLayoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
		itemLayoutParams.setMargins(margin, 0, margin, 0);
		for (int i = 0; i < cornerRadii.length; i++) {
			cornerRadii[i] = margin;
		}
		selectedDrawable.setShape(new RoundRectShape(cornerRadii, null, null));
		unselectedDrawable.setShape(new RoundRectShape(cornerRadii, null, null));
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setLayoutParams(itemLayoutParams);
		}
		invalidateDots();
	}

	private void invalidateDots() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).invalidate();
		}
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
		int childCount = getChildCount();
		if (childCount != count) {
			if (childCount > count) {
				// Trims dots from the end.
				for (int i = childCount; i > count; i--) {
					removeViewAt(i - 1);
				}
			} else {
				for (int i = childCount; i < count; i++) {
					View child = new View(getContext());
					child.setLayoutParams(itemLayoutParams);
					child.setBackgroundDrawable(getDrawable());
					addView(child);
				}
			}
			// Resets to the first dot only when the count actually changes. With fewer than 2
			// dots, the row is INVISIBLE, which keeps its space in the layout.
			setCurrentIndex(0);
			if(count < 2) {
				setVisibility(INVISIBLE);
			} else {
				setVisibility(VISIBLE);
			}
		}
	}

	public void setCurrentIndex(int index) {
		// The previous dot is cleared only if it still exists. An index past the last dot is
		// stored but selects nothing.
		if (currentIndex < getChildCount()) {
			getChildAt(currentIndex).setSelected(false);
		}
		if (index < getChildCount()) {
			getChildAt(index).setSelected(true);
		}
		this.currentIndex = index;
	}
}
