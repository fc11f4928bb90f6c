/*
 * Draws a strip of equally weighted TextView labels, by default #, & and A to Z, and turns taps
 * and drags along it into a selected label. onInterceptTouchEvent passes each event to
 * onTouchEvent, which maps the touch position to an index for scrollToIndex. That moves the
 * selection, shows a large popup letter held in the activity's decor view while attached, and
 * reports the label to the listener only when indexes contains it.
 */
package com.obtazo.library.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtazo.library.R;
import com.obtazo.library.util.AnimationUtils;
import com.obtazo.library.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;

public final class FastScrollIndexView extends LinearLayout implements View.OnClickListener {

  /**
   * LoadCallbacks under the names the index screens use: a letter pressed with its position, and
   * the press starting and ending.
   */
  public interface OnIndexPressedListener extends LoadCallbacks {
    void onIndexPressed(String text, int position);

    void onIndexPressedStart();

    void onIndexPressedEnd();

    @Override
    default void onLoadStart() {
      onIndexPressedStart();
    }

    /**
     * Each pressed label arrives through onLoadError, so this default routes it to onIndexPressed.
     */
    @Override
    default void onLoadError(String text, int position) {
      onIndexPressed(text, position);
    }

    @Override
    default void onLoadComplete() {
      onIndexPressedEnd();
    }
  }


  private static final String[] INDEX_LABELS = {
      "#", "&", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
      "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
  };

  /** The labels shown; INDEX_LABELS until setCurrentTexts gives others. */
  private String[] labels = INDEX_LABELS;

  private LoadCallbacks listener;
  private View selectedView;
  /**
   * Created on each attach and removed on detach; scrollToIndex and the up or cancel branch of
   * onTouchEvent use it, so they need the view attached.
   */
  private TextView popupView;

  private LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
  private int textSize;
  private int textColor = Color.parseColor("#6d6d6d");
  private ColorStateList textColors;
  private int itemSelectorRes;
  /**
   * Labels that may be reported, with the positions they are reported at; null means none are
   * reported.
   */
  private ArrayList<String> indexes;

  public FastScrollIndexView(Context context) {
    super(context);
    initAttributes(null);
  }

  public FastScrollIndexView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(attrs);
  }

  private void populateIndexViews() {
    for (String text : labels) {
      TextView indexView = createItemView();
      indexView.setText(text);
      addView(indexView);
    }
    selectedView = getChildAt(0);
    if (selectedView != null) {
      selectedView.setSelected(true);
    }
  }

  /**
   * Runs after the superclass has applied the XML attributes, and reads the styled colors, size
   * and selector before populateIndexViews builds the children that use them.
   */
  private void initAttributes(AttributeSet attrs) {
    // Zero size along the axis with weight 1 gives each label an equal share of the strip, while
    // the cross axis matches the parent.
    itemLayoutParams = new LinearLayout.LayoutParams(0, 0, 1);
    if (getOrientation() == LinearLayout.VERTICAL) {
      itemLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    } else {
      itemLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }
    if (attrs != null) {
      TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
          R.styleable.FastScrollIndexView);
      textColors = typedArray.getColorStateList(R.styleable.FastScrollIndexView_textColor);
      textSize = typedArray.getDimensionPixelSize(R.styleable.FastScrollIndexView_textSize, 0);
      itemSelectorRes = typedArray.getResourceId(R.styleable.FastScrollIndexView_itemSelector, 0);
      typedArray.recycle();
    }
    populateIndexViews();
  }

  private TextView createItemView() {
    TextView item = new TextView(getContext());
    item.setFocusable(true);
    if (textColors != null) {
      item.setTextColor(textColors);
    } else {
      item.setTextColor(textColor);
    }
    item.setLayoutParams(itemLayoutParams);
    item.setSingleLine();
    item.setGravity(Gravity.CENTER);
    item.setBackgroundResource(itemSelectorRes);
    item.setNextFocusDownId(getNextFocusDownId());
    item.setNextFocusUpId(getNextFocusUpId());
    item.setNextFocusForwardId(getNextFocusForwardId());
    item.setOnClickListener(this);
    if (textSize > 0) {
      item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    } else {
      item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }
    return item;
  }

  /**
   * Centres the popup horizontally over the strip in window coordinates: a strip at x 1000, 40
   * wide, with a 360-pixel popup gets a left margin of 1000 + (40 - 360) / 2 = 840.
   */
  private void positionPopup() {
    int[] loc = new int[2];
    getLocationInWindow(loc);
    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) popupView.getLayoutParams();
    lp.leftMargin = loc[0] + ((getWidth() - lp.width) >> 1);
    popupView.requestLayout();
  }

  public void scrollToIndex(int index) {
    if (index < labels.length) {
      String id = labels[index];
      // The popup fades in and is placed only at the first index of a gesture; after that only its
      // text changes.
      if (popupView.getVisibility() == View.GONE) {
        popupView.setVisibility(View.VISIBLE);
        AnimationUtils.fadeIn(popupView);
        positionPopup();
      }
      popupView.setText(id);
      // The position reported is the label's place in indexes, not in labels: with indexes [A, C],
      // pressing C reports 1, and a label absent from indexes is not reported.
      if (listener != null && indexes != null && indexes.contains(id)) {
        listener.onLoadError(id, indexes.indexOf(id));
      }
      View target = getChildAt(index);
      if (target != null && selectedView != target) {
        if (selectedView != null) {
          selectedView.setSelected(false);
        }
        target.setSelected(true);
        selectedView = target;
      }
    }
  }

  public ArrayList<String> getIndexes() {
    return indexes;
  }

  /**
   * The popup lives in the window's decor view so it floats over other content; the cast needs an
   * Activity context.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    popupView = new TextView(getContext());
    popupView.setVisibility(View.GONE);
    popupView.setGravity(Gravity.CENTER);
    popupView.setSingleLine();
    popupView.getPaint().setFakeBoldText(true);
    popupView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
    popupView.setTextColor(Color.WHITE);
    popupView.setBackgroundResource(R.drawable.round_black_transparent);
    int width = DisplayUtil.dpToPxInt(120);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width);
    lp.gravity = Gravity.CENTER_VERTICAL;
    popupView.setLayoutParams(lp);
    ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(popupView);
  }

  @Override
  public void onClick(View view) {
    String id = ((TextView) view).getText().toString();
    if (listener != null && indexes != null && indexes.contains(id)) {
      listener.onLoadError(id, indexes.indexOf(id));
    }
    if (selectedView != null) {
      selectedView.setSelected(false);
    }
    view.setSelected(true);
    selectedView = view;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).removeView(popupView);
  }

  /**
   * Feeds every event to onTouchEvent before children see it, so a drag that starts on a clickable
   * label still moves the index, yet returns the superclass result so the labels keep their own
   * events.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    boolean intercepted = super.onInterceptTouchEvent(event);
    if (!intercepted) {
      onTouchEvent(event);
    }
    return intercepted;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      // Down marks the strip and its children pressed, reports the start and falls through to the
      // move branch, so the first touch already selects a label.
      case MotionEvent.ACTION_DOWN:
        setPressed(true);
        dispatchSetPressed(true);
        if (listener != null) {
          listener.onLoadStart();
        }
      case MotionEvent.ACTION_MOVE:
        if (getOrientation() == LinearLayout.VERTICAL) {
          float y = event.getY();
          // Touches in the padding are ignored, and the strict bounds keep the index below the
          // label count. With 28 labels over 560 content pixels, a touch 100 pixels below the top
          // padding gives 100 * 28 / 560 = 5, the label D.
          if (y > getPaddingTop() && y < getHeight() - getPaddingBottom()) {
            scrollToIndex((int) ((y - getPaddingTop()) * labels.length
                / (getHeight() - getPaddingTop() - getPaddingBottom())));
          }
        } else {
          float x = event.getX();
          if (x > getPaddingLeft() && x < getWidth() - getPaddingRight()) {
            scrollToIndex((int) ((x - getPaddingLeft()) * labels.length
                / (getWidth() - getPaddingLeft() - getPaddingRight())));
          }
        }
        break;

      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        setPressed(false);
        dispatchSetPressed(false);
        // Up and cancel clear the pressed state, hide the popup so the next gesture fades it in
        // again, and report the end.
        if (popupView.getVisibility() == View.VISIBLE) {
          popupView.setVisibility(View.GONE);
          AnimationUtils.fadeOut(popupView);
        }
        if (listener != null) {
          listener.onLoadComplete();
        }
        break;
    }
    // Always true, so the rest of the gesture keeps arriving here.
    return true;
  }

  /**
   * Shows texts in place of the letter labels, in their order; touches then map onto them, and a
   * touched text is reported with its place among them.
   */
  public void setCurrentTexts(String[] texts) {
    // labels and indexes come from one array, so each label is reported at its own place; the
    // children are rebuilt and the selection resets to the first.
    labels = texts;
    indexes = new ArrayList<String>(Arrays.asList(texts));
    removeAllViews();
    populateIndexViews();
  }

  /**
   * Changes which labels are reported, and at what positions, without changing what is shown.
   */
  public void setIndexes(ArrayList<String> indexes) {
    this.indexes = indexes;
  }

  @Override
  public void setNextFocusUpId(int nextFocusUpId) {
    super.setNextFocusUpId(nextFocusUpId);
    for (int i = 0, count = getChildCount(); i < count; i++) {
      getChildAt(i).setNextFocusUpId(nextFocusUpId);
    }
  }

  public void setOnIndexPressedListener(LoadCallbacks listener) {
    this.listener = listener;
  }

}
