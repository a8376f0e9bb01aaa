/*
 * Draws the photo through three matrices. baseMatrix fits the drawable into the view, zoomMatrix
 * gathers pinch scaling and drag translation, and drawMatrix is their product and the only one
 * applied. Touches feed a ScaleGestureDetector and a GestureDetector whose callbacks edit
 * zoomMatrix and call applyMatrix, which then corrects zoomMatrix so the photo stays centred or
 * covers the view edge to edge. A new drawable or a new view size resets zoomMatrix. The zoom
 * factor read from zoomMatrix also decides whether the parent may intercept touches.
 */
package com.seldador.fix_master.view.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its photo in the view, zooms it with a pinch (up to 3x) and pans it with
 * a drag while zoomed. A single tap goes to the photo tap listener. While zoomed the parent (the
 * pager) may not take the drag.
 */
public class PhotoView extends ImageView {
    /**
     * Upper zoom bound, measured against the fitted size; the lower bound is 1, the fitted size
     * itself.
     */
    private static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused buffer for Matrix.getValues, so reading the scale does not allocate.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private PhotoTapListeners.OnPhotoTapListener photoTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes ImageView draw with the matrix given to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Example: at scale 2.5 with a factor of 1.5 the target is clamped to 3, so the
                // post-scale is 3 / 2.5 = 1.2.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                // Scaling by target / scale around the pinch focus keeps the point under the
                // fingers fixed while reaching the clamped absolute scale.
                zoomMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distance is the previous position minus the current one, so negating it
                // moves the photo along with the finger, and applyMatrix then pulls it back within
                // bounds.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    RectF rect = getDisplayRect();
                    // Without a drawable that has a measurable size, the fractions are of the view
                    // size instead of the photo.
                    if (rect == null) {
                        photoTapListener.onPhotoTap(PhotoView.this, e.getX() / getWidth(), e.getY() / getHeight());
                    } else {
                        // Example: for a photo shown from x 100 to x 500, a tap at x 300 reports
                        // 0.5, and taps outside the photo give values below 0 or above 1.
                        photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(),
                                (e.getY() - rect.top) / rect.height());
                    }
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(PhotoTapListeners.OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Any new image drops the earlier zoom and pan.
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size refits the photo and also discards the zoom.
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors get every event, so pinch and drag callbacks can act on the same gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // At the fitted scale the parent may intercept, so a drag there turns pages; once
            // zoomed, it may not.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        // Returning true keeps this view receiving the rest of the gesture, even when no detector
        // used the down event.
        return true;
    }

    /**
     * Fits the drawable centred in the view, unzoomed. Runs before the view is laid out too (the
     * ImageView constructor may set a drawable), and then does nothing.
     */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        if (getWidth() == 0 || drawable == null || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER fits the whole drawable and keeps its aspect ratio, e.g. a 2000x1000 photo in a
        // 1000x1000 view becomes 1000x500, placed from y 250 to y 750.
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoomMatrix.reset();
        applyMatrix();
    }

    /**
     * Keeps the photo centred along a side where it is smaller than the view, and without a gap
     * at the edges along a side where it is larger.
     */
    private void applyMatrix() {
        // With postConcat, zoomMatrix applies after baseMatrix, so zoom and pan act in view
        // coordinates.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = offset(rect.left, rect.right, getWidth());
            float dy = offset(rect.top, rect.bottom, getHeight());
            // The correction is added to zoomMatrix as well, so it carries into the next gesture
            // instead of being worked out again from an out-of-bounds state.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    private static float offset(float start, float end, int size) {
        // When the photo is smaller than the view it is shifted to the centre, e.g. start 100 and
        // end 300 in a view of 1000 give an offset of 400 - 100 = 300, moving it to 400 to 600.
        if (end - start <= size) return (size - (end - start)) / 2 - start;
        // When the photo is larger than the view but leaves a gap at the start, it is moved back
        // so it starts at 0.
        if (start > 0) return -start;
        // When it leaves a gap at the end, its end is moved to the view edge.
        if (end < size) return size - end;
        return 0;
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the drawable bounds through drawMatrix, so the result is in view coordinates and
        // relies on drawMatrix being current.
        drawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Reads only the X scale of zoomMatrix; scaling here is always uniform, so it stands for both
     * axes, and 1 means the fitted size.
     */
    private float getScale() {
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
