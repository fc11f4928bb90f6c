/*
 * ImageView that paints an extra drawable over its image. The drawable is drawn after the image in
 * onDraw and transformed by ImageView's own draw matrix, so it lines up with the displayed image.
 * updateForegroundBounds sizes it whenever the frame, matrix or drawable changes, and the
 * overrides for state, invalidation, visibility and verifyDrawable wire it in as a drawable the
 * view owns.
 */
package com.obtazo.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obtazo.library.R;

import java.lang.reflect.Field;

/**
 * An ImageView that supports a foreground drawable.
 */
public class ForegroundImageView extends ImageView {

  private Drawable foreground;

  public ForegroundImageView(Context context) {
    super(context);
    initForeground(null);
  }

  public ForegroundImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initForeground(attrs);
  }

  public ForegroundImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initForeground(attrs);
  }

  /**
   * With a measurable image and any scale type but FIT_XY, the foreground takes the image's
   * intrinsic size, e.g. 0, 0, 200, 100 for a 200 by 100 image, and the draw matrix then maps it
   * onto the view; otherwise it fills the content box inside the padding.
   */
  private void updateForegroundBounds() {
    if (foreground != null) {
      Drawable drawable = getDrawable();
      if (drawable != null) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (intrinsicWidth > 0 && intrinsicHeight > 0
            && ScaleType.FIT_XY != getScaleType()) {
          foreground.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        } else {
          foreground.setBounds(0, 0, width, height);
        }
      }
    }
  }

  private void initForeground(AttributeSet attrs) {
    Drawable drawable = null;
    if (attrs != null) {
      TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
          R.styleable.ForegroundImageView);
      if (typedArray.hasValue(R.styleable.ForegroundImageView_foreground)) {
        drawable = typedArray.getDrawable(R.styleable.ForegroundImageView_foreground);
      }
      typedArray.recycle();
    }
    // Without the attribute, every instance gets the default selector foreground.
    if (drawable == null) {
      drawable = getResources().getDrawable(R.drawable.selector_button_foreground);
    }
    setForegroundDrawable(drawable);
  }

  /**
   * Pushes pressed and focused states into a stateful foreground so its selector changes.
   */
  @Override
  protected void drawableStateChanged() {
    super.drawableStateChanged();
    Drawable d = foreground;
    if (d != null && d.isStateful()) {
      d.setState(getDrawableState());
    }
  }

  public Drawable getForegroundDrawable() {
    return foreground;
  }

  /**
   * Foreground changes, including animation frames, redraw the whole view.
   */
  @Override
  public void invalidateDrawable(Drawable who) {
    if (who == foreground) {
      invalidate();
    } else {
      super.invalidateDrawable(who);
    }
  }

  @Override
  public void jumpDrawablesToCurrentState() {
    super.jumpDrawablesToCurrentState();
    if (foreground != null) {
      foreground.jumpToCurrentState();
    }
  }

  /**
   * Matches the foreground's visibility to the view's while attached, and hides it after detach.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (foreground != null) {
      foreground.setVisible(getVisibility() == VISIBLE, false);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (foreground != null) {
      foreground.setVisible(false, false);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (foreground != null) {
      Drawable drawable = getDrawable();
      if (drawable != null && drawable.getIntrinsicWidth() != 0
          && drawable.getIntrinsicHeight() != 0) {
        // read ImageView's private draw matrix so the foreground follows the image transform
        Matrix mDrawMatrix = null;
        try {
          // If the private field is missing or unreadable, the error is logged and only the
          // padding translation is applied below.
          Field field = ImageView.class.getDeclaredField("mDrawMatrix");
          field.setAccessible(true);
          try {
            mDrawMatrix = (Matrix) field.get(this);
          } catch (IllegalArgumentException e) {
            e.printStackTrace();
          } catch (IllegalAccessException e) {
            e.printStackTrace();
          }
        } catch (NoSuchFieldException e) {
          e.printStackTrace();
        }
        // The save and translate are skipped only when nothing would change the canvas;
        // restoreToCount returns the canvas to its prior state for any later drawing.
        if (mDrawMatrix != null || getPaddingTop() != 0 || getPaddingLeft() != 0) {
          int saveCount = canvas.getSaveCount();
          canvas.save();
          canvas.translate(getPaddingLeft(), getPaddingTop());
          if (mDrawMatrix != null) {
            canvas.concat(mDrawMatrix);
          }
          foreground.draw(canvas);
          canvas.restoreToCount(saveCount);
        } else {
          foreground.draw(canvas);
        }
      }
    }
  }

  /**
   * A null bitmap removes the foreground.
   */
  public void setForegroundBitmap(Bitmap bitmap) {
    if (bitmap == null) {
      setForegroundDrawable(null);
    } else {
      setForegroundDrawable(new BitmapDrawable(getResources(), bitmap));
    }
  }

  /**
   * An existing ColorDrawable is recoloured in place instead of being replaced.
   */
  public void setForegroundColor(int color) {
    if (foreground instanceof ColorDrawable) {
      ((ColorDrawable) foreground).setColor(color);
    } else {
      setForegroundDrawable(new ColorDrawable(color));
    }
  }

  /**
   * Setting the same instance does nothing. The old drawable loses its callback and scheduled
   * work. The new one takes this view as callback, which verifyDrawable accepts, and gets bounds
   * before the redraw; null just removes the foreground.
   */
  public void setForegroundDrawable(Drawable drawable) {
    if (drawable != foreground) {
      if (foreground != null) {
        foreground.setCallback(null);
        unscheduleDrawable(foreground);
      }
      foreground = drawable;
      if (foreground != null) {
        foreground.setCallback(this);
        updateForegroundBounds();
      }
      invalidate();
    }
  }

  public void setForegroundResource(int resId) {
    setForegroundDrawable(getResources().getDrawable(resId));
  }

  /**
   * A new frame changes the content box, so the bounds are recomputed.
   */
  @Override
  protected boolean setFrame(int l, int t, int r, int b) {
    boolean changed = super.setFrame(l, t, r, b);
    updateForegroundBounds();
    return changed;
  }

  @Override
  public void setImageMatrix(Matrix matrix) {
    // ImageView skips a matrix equal to the one it holds.
    super.setImageMatrix(matrix);
    updateForegroundBounds();
  }

  /**
   * Keeps the foreground's visibility in step with the view's.
   */
  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    if (foreground != null) {
      foreground.setVisible(visibility == VISIBLE, false);
    }
  }

  @Override
  protected boolean verifyDrawable(Drawable drawable) {
    return foreground == drawable || super.verifyDrawable(drawable);
  }

}
