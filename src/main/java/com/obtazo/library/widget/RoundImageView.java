/*
 * ImageView that shows its image clipped to a rounded rectangle, or to a circle when the view is
 * square and both radii equal half its width, with an optional stroke. The caller's image is kept
 * in sourceBitmap, and a clipped copy sized to the view is kept in roundBitmap and shown through
 * super.setImageDrawable. Each image setter stores the source and rebuilds at once if the view has
 * a size; otherwise onSizeChanged builds it later. A null roundBitmap marks a pending build.
 */
package com.obtazo.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obtazo.library.R;

public final class RoundImageView extends ForegroundImageView {
    private Bitmap roundBitmap, sourceBitmap;
    /**
     * Corner radii in px; the defaults of 5 are scaled by density only when no attributes are
     * given.
     */
    private int roundWidth = 5, roundHeight = 5, strokeWidth, strokeColor;

    public RoundImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    // Clips the bitmap to a circle or a rounded rectangle, optionally with a stroke.
    private Bitmap createRoundBitmap(Bitmap bitmap, int requestedWidth,
            int requestedHeight, boolean drawStroke) {
        // A 100x100 view with radii 50 and stroke 4 becomes a circle of radius 46 centred at 50;
        // any other case becomes a rounded rectangle.
        boolean circle = false;
        int halfWidth = requestedWidth >> 1;
        if (requestedWidth == requestedHeight && roundWidth == roundHeight
                && roundWidth == halfWidth) {
            circle = true;
        }
        int radius = halfWidth - strokeWidth;
        // ARGB_8888 keeps the area outside the shape transparent; each build allocates width *
        // height * 4 bytes.
        Bitmap target = Bitmap.createBitmap(requestedWidth, requestedHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rectF = null;
        if (circle) {
            int middle = requestedWidth >> 1;
            canvas.drawCircle(middle, middle, radius, paint);
        } else {
            // The rectangle and radii are inset by the stroke width, so a stroke centred on this
            // edge stays inside the bitmap.
            rectF = new RectF(strokeWidth, strokeWidth, requestedWidth
                    - strokeWidth, requestedHeight - strokeWidth);
            canvas.drawRoundRect(rectF, roundWidth - strokeWidth, roundHeight
                    - strokeWidth, paint);
        }

        // SRC_IN keeps image pixels only where the shape was drawn, which does the clipping.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        drawCenterCropBitmap(bitmap, strokeWidth, canvas, paint);

        // The stroke is drawn over the same shape with no transfer mode. A strokeColor of 0, the
        // default, falls back to white.
        if (drawStroke && strokeWidth > 0) {
            if (strokeColor != 0) {
                paint.setColor(strokeColor);
            } else {
                paint.setColor(Color.WHITE);
            }

            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setXfermode(null);
            if (circle) {
                int middle = requestedWidth >> 1;
                canvas.drawCircle(middle, middle, radius, paint);
            } else {
                canvas.drawRoundRect(rectF, roundWidth - strokeWidth,
                        roundHeight - strokeWidth, paint);
            }
        }
        return target;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.RoundImageView);
            // Radii missing from the XML become -1; stroke width and color default to their
            // current value of 0.
            roundWidth = a.getDimensionPixelSize(
                    R.styleable.RoundImageView_roundWidth, -1);
            roundHeight = a.getDimensionPixelSize(
                    R.styleable.RoundImageView_roundHeight, -1);
            strokeWidth = a.getDimensionPixelSize(
                    R.styleable.RoundImageView_strokeWidth, strokeWidth);
            strokeColor = a.getColor(R.styleable.RoundImageView_strokeColor,
                    strokeColor);
            a.recycle();
        } else {
            // At density 2 the default 5 becomes 10 px; the compound assignment truncates the
            // result back to int.
            float density = context.getResources().getDisplayMetrics().density;
            roundWidth *= density;
            roundHeight *= density;
        }
    }

    /**
     * Aspect ratios within 10% of each other leave bounds null, so the whole image is scaled into
     * the inset target. Otherwise a centred slice of the image is cropped to the view's ratio. A
     * 200x100 canvas with a 100x100 image gives multiple 2, a crop height of 100 / 2 = 50, and
     * rows 25 to 75. A 100x200 canvas gives a crop width of 50 and columns 25 to 75.
     */
    private void drawCenterCropBitmap(Bitmap bitmap, int strokeWidth,
            Canvas canvas, Paint paint) {
        Rect target = new Rect(strokeWidth, strokeWidth, canvas.getWidth()
                - strokeWidth, canvas.getHeight() - strokeWidth);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float src = (float) canvas.getWidth() / (float) canvas.getHeight();
        float dest = (float) bitmapWidth / (float) bitmapHeight;
        float multiple = src / dest;
        Rect bounds = null;
        if (multiple >= 1.1f || multiple <= 0.9f) {
            if (multiple > 1.0F) {
                bitmapWidth = (int) (((float) bitmapWidth) / src);
                bounds = new Rect(0, (bitmapHeight - bitmapWidth) >> 1,
                        bitmap.getWidth(),
                        ((bitmapHeight - bitmapWidth) >> 1)
                                + bitmapWidth);
            } else {
                bitmapHeight = (int) (((float) bitmapHeight) * src);
                bounds = new Rect((bitmapWidth - bitmapHeight) >> 1, 0,
                        ((bitmapWidth - bitmapHeight) >> 1)
                                + bitmapHeight, bitmap.getHeight());
            }
        }
        canvas.drawBitmap(bitmap, bounds, target, paint);
    }

    /**
     * Requires sourceBitmap to be set. The result goes to super.setImageDrawable, since this
     * class's override would make the clipped bitmap the new source and clip it again on the next
     * build.
     */
    public void rebuildRoundBitmap(int width, int height) {
        roundBitmap = createRoundBitmap(sourceBitmap, width, height, true);
        super.setImageDrawable(new BitmapDrawable(getResources(), roundBitmap));
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Setting the same bitmap again is ignored; with no size yet, the build waits for
        // onSizeChanged.
        if (sourceBitmap != bitmap) {
            sourceBitmap = bitmap;
            roundBitmap = null;
            if (bitmap != null) {
                if (getWidth() <= 0 || getHeight() <= 0) {
                    return;
                }
                rebuildRoundBitmap(getWidth(), getHeight());
            } else {
                super.setImageDrawable(null);
            }
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        roundBitmap = null;
        if (drawable != null) {
            // Only a BitmapDrawable is accepted; any other type fails this cast.
            sourceBitmap = ((BitmapDrawable) drawable).getBitmap();
            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }
            rebuildRoundBitmap(getWidth(), getHeight());
        } else {
            sourceBitmap = null;
            super.setImageDrawable(null);
        }
    }

    @Override
    public void setImageResource(int resId) {
        roundBitmap = null;
        // Ids of 0 or less clear the image, as does a resource that does not decode to a bitmap.
        if (resId > 0) {
            sourceBitmap = BitmapFactory.decodeResource(getResources(), resId);
            if (sourceBitmap == null) {
                super.setImageDrawable(null);
                return;
            }
            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }
            rebuildRoundBitmap(getWidth(), getHeight());
        } else {
            sourceBitmap = null;
            super.setImageDrawable(null);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth,
            int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width <= 0 || height <= 0) {
            return;
        }
        // Builds only when no clipped bitmap exists, so after the first build a resize keeps the
        // bitmap made for the earlier size.
        if (sourceBitmap != null && roundBitmap == null) {
            rebuildRoundBitmap(width, height);
        }
    }
}
