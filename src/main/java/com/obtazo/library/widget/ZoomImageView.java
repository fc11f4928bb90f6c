/*
 * ImageView that draws its bitmap through its own matrix and lets the user pan with one finger and
 * zoom, and optionally rotate, with two. The matrix is captured on the first draw after an image
 * is set, and its scale becomes the base that the zoom limits and the settle animation refer to.
 * Each move is tried on savedMatrix and copied to imageMatrix only if it passes the zoom or pan
 * bounds. On release, animateToFit works out per-frame scale and shift steps and posts the view
 * itself, whose run steps the matrix 20 times 10 ms apart; a new touch stops it.
 */
package com.obtazo.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obtazo.library.abs.BaseApplication;
import com.obtazo.library.util.BitmapUtil;

/**
 * 图像播放器组件
 */
public final class ZoomImageView extends ImageView implements Runnable {
    private float lastY;
    /**
     * Finger distance at the previous two-finger event; each move scales by the new distance over
     * this.
     */
    private float lastSpan = 1;
    private float lastX;
    /**
     * Per-frame shift and scale used by the settle animation: one twentieth of the total shift,
     * and the twentieth root of the total scale.
     */
    private float dxStep;
    private float scaleStep;
    private float dyStep;
    private Bitmap bitmap;
    /**
     * The live draw matrix, taken from getImageMatrix on the first draw; null before that and
     * after a new image, and touches are ignored while null.
     */
    private Matrix imageMatrix;
    /**
     * Scratch copy used to try a change before committing it to imageMatrix.
     */
    private Matrix savedMatrix;
    /**
     * X scale of the matrix when captured; the zoom range and the shrink-back target are both
     * relative to it.
     */
    private float baseScale;
    private boolean animating;
    /**
     * Advanced by 10 per frame up to 200, so an animation lasts 20 frames.
     */
    private int animFrames;
    /**
     * Centre the animation scales about; moved by each frame's shift so it follows the image.
     */
    private float pivotX;
    private float pivotY;
    private final PointF midPoint = new PointF();
    /**
     * Pointer count at the last baseline; a change makes the next move re-baseline instead of
     * jumping.
     */
    private int lastPointerCount;
    /**
     * Bitmap size at baseScale; the halves below feed the pan limits.
     */
    private float imageWidth;
    private float imageHeight;
    /**
     * Angle in degrees between the two fingers at the previous event.
     */
    private float lastAngle;
    /**
     * Display metrics from the application's resources; the pan limits use the screen size from
     * here, not the view size.
     */
    private DisplayMetrics metrics = BaseApplication.getInstance().getResources().getDisplayMetrics();
    private float halfHeight;
    private float halfWidth;
    /**
     * Off by default; two-finger rotation applies only when set.
     */
    private boolean needRotate;
    private boolean needBack = true;

    public ZoomImageView(Context context) {
        super(context);
    }

    /**
     * Reads the captured matrix's X scale as baseScale and derives the image size from it; a
     * 2000x1000 bitmap at 0.54 gives 1080x540 with halves 540 and 270.
     */
    private void updateImageBounds() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        baseScale = values[Matrix.MSCALE_X];
        imageWidth = baseScale * bitmap.getWidth();
        imageHeight = baseScale * bitmap.getHeight();
        halfWidth = imageWidth / 2;
        halfHeight = imageHeight / 2;
    }

    /**
     * Takes one twentieth of the shift that brings a stray edge to the view's edge: with the left
     * edge inside, a wider image moves its left edge to 0 and a narrower one moves its right edge
     * to the view's right; with the right edge inside, the reverse. Other layouts give 0. E.g.
     * transX 40, width 1200 in a 1080 view gives a step of -2, so 20 frames remove the 40.
     */
    private void computeHorizontalStep(float width, float transX, float right, int viewWidth) {
        if (transX > 0 && right > viewWidth) {
            if (width > viewWidth) {
                dxStep = -transX * 0.05F;
            } else {
                dxStep = ((float) viewWidth - right) * 0.05F;
            }
        } else if (transX < 0 && right < viewWidth) {
            if (width > viewWidth) {
                dxStep = ((float) viewWidth - right) * 0.05F;
            } else {
                dxStep = -transX * 0.05F;
            }
        } else {
            dxStep = 0;
        }
    }

    /**
     * Baselines the single-finger pan at the current point and records the pointer count.
     */
    private void saveTouchDown(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        lastPointerCount = event.getPointerCount();
    }

    /**
     * Midpoint of pointers 0 and 1; callers must have at least two pointers.
     */
    private void computeMidpoint(PointF pointOut, MotionEvent event) {
        pointOut.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    /**
     * Refuses a rightward move once the left edge is past screen width minus halfWidth while the
     * right edge is off screen, and a leftward move once the right edge is left of halfWidth while
     * the left edge is off screen. With a 1080 screen and halfWidth 300, dragging right stops once
     * the left edge passes 780.
     */
    private boolean canTranslateX(float[] imageValues, float dx) {
        final float imgX = imageValues[Matrix.MTRANS_X];
        float dRight = imgX + imageValues[Matrix.MSCALE_X] * bitmap.getWidth();
        return !(dx > 0 && imgX > metrics.widthPixels - halfWidth && dRight > metrics.widthPixels)
                && !(dx < 0 && dRight < halfWidth && imgX < 0);
    }

    private void animateToFit() {
        // Does nothing while a settle runs. scaleStep starts as the ratio back to baseScale and
        // selects one of three plans: grow back, shrink toward the view, or only pull edges in.
        if (!animating) {
            animating = true;
            animFrames = 0;
            float[] values = new float[9];
            imageMatrix.getValues(values);
            final float currentScale = scaleOf(values);
            scaleStep = baseScale / currentScale;

            final float width = currentScale * bitmap.getWidth();
            final float height = currentScale * bitmap.getHeight();
            final float transX = values[Matrix.MTRANS_X];
            final float right = transX + width;
            final float transY = values[Matrix.MTRANS_Y];
            final float bottom = transY + height;
            int viewWidth = getWidth();
            int viewHeight = getHeight();

            // Image smaller than base: it scales up by the twentieth root of the ratio each frame
            // while its centre moves to the view's centre. E.g. scale 0.25 against base 0.5 gives
            // ratio 2, about 1.035 per frame.
            if (scaleStep > 1) {
                scaleStep = (float) Math.pow(scaleStep, 0.05F);
                pivotX = width / 2 + transX;
                pivotY = height / 2 + transY;
                dxStep = ((viewWidth >> 1) - pivotX) * 0.05F;
                dyStep = ((viewHeight >> 1) - pivotY) * 0.05F;
                postDelayed(this, 10L);
            } else if (scaleStep < 1) {
                boolean edgeCorrectionOnly = true;
                float scaleWidth = (float) viewWidth / width;
                float scaleHeight = (float) viewHeight / height;
                if (scaleWidth < 1 && scaleHeight < 1) {
                    pivotX = width / 2 + transX;
                    pivotY = height / 2 + transY;

                    // The larger ratio wins, so the image shrinks until one side just fills the
                    // view and the other still overflows. E.g. a 3000x2500 image in a 1000x2000
                    // view has ratios 0.33 and 0.8, so it shrinks by 0.8 to 2400x2000, about 0.989
                    // per frame, centred vertically.
                    if (scaleWidth <= scaleHeight) {
                        dxStep = 0f;
                        dyStep = ((viewHeight >> 1) - pivotY) * 0.05F;

                        // The horizontal shift aims the shrunk image's edges: the side that was
                        // inside the view lands on the view's edge; when both sides overflow, the
                        // side with less overflow is pulled to the edge only if the shrink would
                        // open a gap there.
                        float finalWidth = width * scaleHeight;
                        if (transX > 0 && right > viewWidth) {
                            if (width >= viewWidth) {
                                dxStep = (finalWidth / 2 - pivotX) * 0.05F;
                            } else {
                                dxStep = ((float) viewWidth - finalWidth / 2 - pivotX) * 0.05F;
                            }
                        } else if (transX < 0 && right < viewWidth) {
                            if (width >= viewWidth) {
                                dxStep = ((float) viewWidth - finalWidth / 2 - pivotX) * 0.05F;
                            } else {
                                dxStep = (finalWidth / 2 - pivotX) * 0.05F;
                            }
                        } else if (transX < 0 && right > viewWidth) {
                            if (-transX <= (right - viewWidth)) {
                                float finalLeft = pivotX - finalWidth / 2;
                                if (finalLeft > 0)
                                    dxStep = -finalLeft * 0.05F;
                            } else {
                                float finalRight = finalWidth / 2 + pivotX;
                                if (finalRight < viewWidth)
                                    dxStep = ((float) viewWidth - finalRight) * 0.05F;
                            }
                        }
                    } else {
                        // Mirror of the case above: the width ratio is used, the image is centred
                        // horizontally and the vertical shift aims its top or bottom edge.
                        dxStep = ((viewWidth >> 1) - pivotX) * 0.05F;
                        dyStep = 0;

                        scaleHeight = scaleWidth;
                        float finalHeight = height * scaleHeight;
                        if (transY > 0 && bottom > viewHeight) {
                            if (height >= viewHeight) {
                                dyStep = (finalHeight / 2 - pivotY) * 0.05F;
                            } else {
                                dyStep = ((float) viewHeight - finalHeight / 2 - pivotY) * 0.05F;
                            }
                        } else if (transY < 0 && bottom < viewHeight) {
                            if (height >= viewHeight) {
                                dyStep = ((float) viewHeight - finalHeight / 2 - pivotY) * 0.05F;
                            } else {
                                dyStep = (finalHeight / 2 - pivotY) * 0.05F;
                            }
                        } else if (transY < 0 && bottom > viewHeight) {

                            if (-transY <= (bottom - viewHeight)) {
                                float finalTop = pivotY - finalHeight / 2;
                                if (finalTop > 0)
                                    dyStep = -finalTop * 0.05F;
                            } else {
                                float finalBottom = finalHeight / 2 + pivotY;
                                if (finalBottom < viewHeight)
                                    dyStep = ((float) viewHeight - finalBottom) * 0.05F;
                            }

                        }
                    }

                    // Applied as the twentieth root so that 20 frames compound to the chosen
                    // ratio.
                    scaleStep = (float) Math.pow(scaleHeight, 0.05F);
                    edgeCorrectionOnly = false;
                    postDelayed(this, 10L);
                }

                // No scaling: edge pull-in steps are computed, and the animation runs only if some
                // edge is out of place.
                if (edgeCorrectionOnly) {
                    scaleStep = 1;
                    computeHorizontalStep(width, transX, right, viewWidth);
                    computeVerticalStep(height, transY, bottom, viewHeight);
                    if (dxStep != 0 || dyStep != 0) {
                        postDelayed(this, 10L);
                    }
                }

            } else {
                // Already at base scale: same edge correction as above.
                scaleStep = 1;
                computeHorizontalStep(width, transX, right, viewWidth);
                computeVerticalStep(height, transY, bottom, viewHeight);
                if (dxStep != 0 || dyStep != 0) {
                    postDelayed(this, 10L);
                }
            }
        }
    }

    /**
     * Vertical twin of computeHorizontalStep, using transY, bottom and the view height.
     */
    private void computeVerticalStep(float height, float transY, float bottom, int viewHeight) {
        if (transY > 0 && bottom > viewHeight) {
            if (height > viewHeight) {
                dyStep = -transY * 0.05F;
            } else {
                dyStep = ((float) viewHeight - bottom) * 0.05F;
            }
        } else if (transY < 0 && bottom < viewHeight) {
            if (height > viewHeight) {
                dyStep = ((float) viewHeight - bottom) * 0.05F;
            } else {
                dyStep = -transY * 0.05F;
            }
        } else {
            dyStep = 0;
        }
    }

    /**
     * Sets the two-finger baseline of span, midpoint as pan origin, pointer count and angle, so
     * the next move measures its deltas from here.
     */
    private void beginMultiTouch(MotionEvent event) {
        lastSpan = spanOf(event);
        computeMidpoint(midPoint, event);
        lastX = midPoint.x;
        lastY = midPoint.y;
        lastPointerCount = event.getPointerCount();
        lastAngle = angleOf(event);
    }

    /**
     * Same test as canTranslateX on the vertical axis, using screen height and halfHeight.
     */
    private boolean canTranslateY(float[] imageValues, float dy) {
        final float imgY = imageValues[Matrix.MTRANS_Y];
        float dBottom = imgY + imageValues[Matrix.MSCALE_X] * bitmap.getHeight();
        return !(dy > 0 && imgY > metrics.heightPixels - halfHeight && dBottom > metrics.heightPixels
        ) && !(dy < 0 && dBottom < halfHeight && imgY < 0);
    }

    /**
     * Straight-line distance between pointers 0 and 1.
     */
    private float spanOf(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Each call adds 10 to animFrames; calls 1 to 20 scale about the pivot, move the pivot with
     * the image, translate and repost after 10 ms, and the 21st, at 210, only clears animating. If
     * a touch cleared animating, the next call stops without moving.
     */
    private void animateStep() {
        if (animating) {
            if (animFrames <= 200) {
                animFrames += 10;

                if (animFrames > 200) {
                    animating = false;
                } else {
                    // During edge correction scaleStep is exactly 1, so the pivot is left alone.
                    if (scaleStep != 1f) {
                        imageMatrix.postScale(scaleStep, scaleStep, pivotX, pivotY);
                        pivotX += dxStep;
                        pivotY += dyStep;
                    }
                    imageMatrix.postTranslate(dxStep, dyStep);
                    postDelayed(this, 10L);
                }
                invalidate();
                return;
            }
        }
        animating = false;
    }

    /**
     * Direction of the line from pointer 1 to pointer 0 in degrees, within atan2's range of -180
     * to 180.
     */
    private float angleOf(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first draw after an image is set captures the matrix ImageView prepared and measures
        // the base size; touches do nothing until this has happened.
        if (bitmap != null && imageMatrix == null) {
            imageMatrix = getImageMatrix();
            savedMatrix = new Matrix();
            updateImageBounds();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, imageMatrix, null);
        } else {
            // With no bitmap or a recycled one, ImageView draws as usual.
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch stops a running settle: the next posted step sees the flag cleared and ends.
        animating = false;
        if (bitmap != null && imageMatrix != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    saveTouchDown(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Lifting or cancelling settles the image back into the view unless needBack
                    // is off.
                    if (needBack)
                        animateToFit();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (event.getPointerCount() == 2)
                        beginMultiTouch(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // savedMatrix restarts from the live matrix on each move; each accepted change
                    // is copied forward and each rejected one undone.
                    savedMatrix.set(imageMatrix);
                    float[] values = new float[9];
                    float dx;
                    float dy;
                    boolean beChanged = false;
                    if (event.getPointerCount() > 1) {
                        computeMidpoint(midPoint, event);
                        dx = midPoint.x - lastX;
                        dy = midPoint.y - lastY;
                        lastX = midPoint.x;
                        lastY = midPoint.y;
                        // A pointer count changed since the baseline re-baselines and skips this
                        // move, so a joining finger causes no jump.
                        if (lastPointerCount != event.getPointerCount()) {
                            beginMultiTouch(event);
                            break;
                        } else {
                            if (needRotate) {
                                final float rotation = angleOf(event);
                                // Rotation since the last event, about the midpoint; committed at
                                // once, before the scale is checked.
                                float deltaAngle = rotation - lastAngle;
                                lastAngle = rotation;
                                savedMatrix.postRotate(deltaAngle, midPoint.x, midPoint.y);
                                imageMatrix.set(savedMatrix);
                                beChanged = true;
                            }

                            final float span = spanOf(event);
                            // Ratio of spans, e.g. fingers moving from 200 to 220 px apart scale
                            // by 1.1 about their midpoint.
                            final float scale = span / lastSpan;
                            lastSpan = span;
                            savedMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            savedMatrix.getValues(values);
                            // Zoom is limited to between 0.25 and 8 times the base scale.
                            final float zoom = scaleOf(values);
                            if (zoom >= 0.25F * baseScale && zoom <= 8.0F * baseScale) {
                                imageMatrix.set(savedMatrix);
                                beChanged = true;
                            } else {
                                // Out of range: the scale is dropped, but the pan below still
                                // applies.
                                savedMatrix.set(imageMatrix);
                            }
                        }
                    } else {
                        dx = event.getX() - lastX;
                        dy = event.getY() - lastY;
                        lastX = event.getX();
                        lastY = event.getY();
                        // Going from two fingers to one, the first move only re-baselines so the
                        // image does not jump to the remaining finger.
                        if (lastPointerCount > 1) {
                            saveTouchDown(event);
                            break;
                        }
                    }

                    // X and Y pans are tested separately, so a blocked axis does not stop the
                    // other.
                    savedMatrix.postTranslate(dx, 0);
                    savedMatrix.getValues(values);
                    if (canTranslateX(values, dx)) {
                        imageMatrix.set(savedMatrix);
                        beChanged = true;
                    } else {
                        savedMatrix.set(imageMatrix);
                    }

                    savedMatrix.postTranslate(0, dy);
                    savedMatrix.getValues(values);
                    if (canTranslateY(values, dy)) {
                        imageMatrix.set(savedMatrix);
                        beChanged = true;
                    }

                    // Redraws only when something was committed.
                    if (beChanged) {
                        invalidate();
                    }
                    break;
            }
        }

        // True in every case, so the view keeps each gesture even before an image is ready.
        return true;
    }

    @Override
    public void run() {
        // Posted callbacks can outlive an image change; with the matrix dropped the animation just
        // stops.
        if (imageMatrix != null) {
            animateStep();
        } else {
            animating = false;
        }
    }

    /** The matrix's scale with any rotation taken out, so it stays positive past a quarter turn. */
    private static float scaleOf(float[] values) {
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Setting or clearing the image drops both matrices, so the next image captures a new one on draw.
        if (drawable != null) {
            bitmap = BitmapUtil.toBitmap(drawable);
        } else {
            bitmap = null;
        }
        imageMatrix = null;
        savedMatrix = null;

        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resid) {
        // super runs first so getDrawable returns the new image; the bitmap and both matrices are
        // then reset as in setImageDrawable.
        super.setImageResource(resid);

        if (getDrawable() != null) {
            bitmap = BitmapUtil.toBitmap(getDrawable());
        } else {
            bitmap = null;
        }
        imageMatrix = null;
        savedMatrix = null;
    }

    /**
     * 是否需要回弹
     *
     * @param needBack true，需要回弹，默认为true
     */
    public void setNeedBack(boolean needBack) {
        this.needBack = needBack;
    }

    /**
     * 是否需要旋转
     *
     * @param needRotate true，需要旋转，默认为false
     */
    public void setNeedRotate(boolean needRotate) {
        this.needRotate = needRotate;
    }
}
