package com.obtazo.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that writes its content description in its middle, so an image button carries its
 * word and shows or hides with it.
 */
public class WordImageView extends ImageView {

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public WordImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setColor(Color.WHITE);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    CharSequence word = getContentDescription();
    if (word != null) {
      canvas.drawText(word.toString(), getWidth() / 2f,
          (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
  }
}
