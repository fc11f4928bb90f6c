/*
 * A horizontal strip of titles that cannot be dragged by touch and is scrolled only in code, one
 * title per half screen width. setRankings rebuilds the items: a fixed first title, then one per
 * ranking rule. It tags each item with its index and may defer a scroll to a chosen index through
 * ScrollToIndexOnPreDraw. Each scroll change, and each layout that leaves the bounds unchanged,
 * runs onScrollChanged, which shifts and fades the centered item and its neighbours by how far the
 * scroll lies between two pages. Clicks report the item's index to OnTitleClickListener.
 */
package com.fenteria.mystyle.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.RankingRule;
import com.obtazo.library.util.DisplayUtil;

import java.util.List;

public final class MainTitleView extends HorizontalScrollView implements
		View.OnClickListener {
	/**
	 * Width of every item and the scroll distance between adjacent items; ScrollToIndexOnPreDraw
	 * also reads it.
	 */
	public int pageWidth;
	/**
	 * Largest content shift given to an item while scrolling, a quarter of pageWidth; a 1080 px
	 * screen gives pageWidth 540 and childShift 135.
	 */
	public int childShift;
	private LinearLayout container;
	private FrameLayout.LayoutParams itemLayoutParams;
	private OnTitleClickListener titleClickListener;

	public MainTitleView(Context context) {
		super(context);
		pageWidth = DisplayUtil.getScreenWidth() >> 1; // pageWidth是屏幕宽度的一半
		childShift = pageWidth >> 2;
		initLayout();
	}

	public MainTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pageWidth = DisplayUtil.getScreenWidth() >> 1; // pageWidth是屏幕宽度的一半
		childShift = pageWidth >> 2;
		initLayout();
	}

	/**
	 * 创建标题项的TextView
	 * 
	 * @param value
	 *            标题内容
	 * @return 标题项的View
	 */
	private TextView createTitleView(String value) {
		TextView view = new TextView(getContext()); // 新建一个TextView
		view.setLayoutParams(itemLayoutParams);
		view.setPadding(0, 0, 0, DisplayUtil.dpToPxInt(5));
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
		view.setText(value);
		return view;
	}

	private void initLayout() {
		setHorizontalScrollBarEnabled(false);
		int shift = pageWidth >> 1;
		container = new LinearLayout(getContext());
		// Half a page of padding on each side centers item i at scroll i * pageWidth: with
		// pageWidth 540, item 0 spans 270 to 810 of a 1080 px screen.
		container.setPadding(shift, 0, shift, 0);
		addView(container);
		itemLayoutParams = new FrameLayout.LayoutParams(pageWidth, LayoutParams.MATCH_PARENT);
	}

	/**
	 * 设置标题总的透明度
	 * 
	 * @param child
	 *            标题项的View
	 * @param alpha
	 *            透明度, 0~255
	 */
	private void setChildAlpha(View child, int alpha) {
		// Plain items are TextViews; the others are the wrappers built in setRankings, whose child
		// 0 is the text and child 1 the arrow, so this order must match the addView order there.
		if (child instanceof TextView)
			((TextView) child).setTextColor(Color.argb(alpha, 255, 255, 255));
		else {
			int color = Color.argb(alpha, 255, 255, 255);
			((TextView) ((ViewGroup) child).getChildAt(0)).setTextColor(color);
			((ImageView) ((ViewGroup) child).getChildAt(1)).setAlpha(alpha);
		}
	}

	public void setRankings(List<RankingRule> rankings, int chooseIndex) {
		ViewGroup.LayoutParams params = container.getLayoutParams();
		if (params == null)
			container.setLayoutParams(new FrameLayout.LayoutParams(pageWidth, LayoutParams.MATCH_PARENT));
		else {
			params.width = pageWidth;
			container.requestLayout();
		}
		
		container.removeAllViews(); // 删除全部滚动标题项, 也就是标题项
		// The loop below runs size + 1 times: index 0 is the fixed first title and index i > 0
		// shows rankings[i - 1]; null rankings yield only the first title.
		int size = rankings == null ? 0 : rankings.size();
		View itemView;
		for (int i = 0; i <= size; i++) { // 根据标题项总个数，做循环
			if (i == 0) {
				itemView = createTitleView("\u597d\u53cb\u52a8\u6001");
			} else {
				RankingRule rule = rankings.get(i - 1);
				TextView tv = createTitleView(rule.ruleName);
				itemView = tv;
				// Rules with areaFlag 1 become a centered row holding the text (id R.id.summary,
				// wrapped size) and a 13 dp down arrow whose left margin is a third of its size.
				if (rule.areaFlag == 1) { // 如果该项需要显示区域信息
					tv.setId(R.id.summary); // 设置区域信息文本框的ID
					tv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

					ImageView iv = new ImageView(getContext());
					iv.setImageResource(R.drawable.main_triangle_arrow_down);
					int arrowSize = DisplayUtil.dpToPxInt(13);
					LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowSize, arrowSize);
					arrowParams.leftMargin = arrowSize / 3;
					iv.setLayoutParams(arrowParams);
					
					LinearLayout ll = new LinearLayout(getContext());
					itemView = ll;
					ll.setGravity(Gravity.CENTER);
					ll.setLayoutParams(params);
					
					ll.addView(tv);
					ll.addView(iv);
				}
			}
			// The tag is the item's position, which onClick casts back to Integer and passes on.
			itemView.setTag(i);
			itemView.setOnClickListener(this);
			container.addView(itemView);
		}
		// The scroll waits for the next pre-draw so it runs after the new items are laid out; an
		// index of 0 or below leaves the current scroll as it is.
		if(chooseIndex>0){
			ViewTreeObserver vto = getViewTreeObserver();
			vto.addOnPreDrawListener(new ScrollToIndexOnPreDraw(this, chooseIndex));
		}
	}

	@Override
	public void onClick(View v) {
		if (titleClickListener != null)
			titleClickListener.onTitleClick((Integer) v.getTag()); // 回调标题点击接口
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// When this view's bounds did not change, the scroll styling is reapplied at the current
		// position so newly added items get their shift and alpha.
		if (changed == false)
			onScrollChanged(getScrollX(), 0, 0, 0); // 触发onScrollChanged事件
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (container.getChildCount() > 0) {
			int current = l / pageWidth;
			// current is the item at or left of the scroll position and offset the fraction, 0 to
			// under 1, toward the next; l = 810 with pageWidth 540 gives current 1 and offset 0.5.
			float offset = (float)l % pageWidth / pageWidth; // 计算滚动偏差
			// 设置偏移动画
			View child = container.getChildAt(current); // 当前标题项
			// At offset 0.5 with childShift 135, the current item's content moves right by 67 px,
			// and it and both neighbours get alpha 191; the item two ahead gets 63. At offset 0,
			// the neighbours get 127 and the item two ahead gets 0.
			child.scrollTo((int) (-offset * childShift), 0);
			setChildAlpha(child, (int)(255 * (1 - offset / 2f)));
			if (current > 0) { // 前一个标题项，做个偏移动画
				child = container.getChildAt(current - 1);
				child.scrollTo((int) ((offset - 1) * childShift), 0);
				setChildAlpha(child, (int) (255 * (0.5 + offset / 2)));
			}
			if (current < container.getChildCount() - 1) {// 后一个标题项，做个偏移动画
				child = container.getChildAt(current + 1);
				child.scrollTo((int) ((1 - offset) * childShift), 0);
				setChildAlpha(child,
						(int) (255 * (0.5 + offset / 2)));
			}
			if (current < container.getChildCount() - 2) {// 后面一个标题项，则在可视范围之外了，不过还给它做动画
				child = container.getChildAt(current + 2);
				child.scrollTo((int) (offset * childShift), 0);
				setChildAlpha(child, (int) (255 * (offset / 2)));
			}
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Because every touch is consumed without calling super, the strip is never dragged; it
		// moves only through setCurrectIndex or ScrollToIndexOnPreDraw.
		return true; // 禁止手动滚动
	}

	public void setCurrectIndex(int index) {
		// Index 2 with pageWidth 540 scrolls to 1080, which with the half-page padding puts item 2
		// in the center.
		scrollTo(pageWidth * index, 0);
	}

	public void setOnTitleClickListener(OnTitleClickListener listener) {
		this.titleClickListener = listener;
	}
}
