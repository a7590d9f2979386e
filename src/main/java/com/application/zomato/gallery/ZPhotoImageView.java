/*
 * Keeps three values, zoom, panX and panY, and rebuilds the image matrix from them in updateMatrix
 * whenever the zoom, the drag, the view size or the drawable changes. Pinches reach setZoom
 * through the ScaleGestureDetector. Single-finger moves add to the pan only while zoomed in and
 * not pinching. updateMatrix clamps the pan so the scaled photo never shows a gap along an edge
 * where it overflows the view.
 */
package com.application.zomato.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A gallery photo, fitted in the view, that can be pinched to zoom between 1x and 3x and dragged
 * while zoomed.
 */
public class ZPhotoImageView extends ImageView {

    private static final float MAX_ZOOM = 3f;

    private float zoom = 1f;
    private float panX;
    private float panY;
    private float lastX;
    private float lastY;
    private final ScaleGestureDetector scaleDetector;

    public ZPhotoImageView(Context context) {
        this(context, null);
    }

    public ZPhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the MATRIX scale type the view draws using the matrix set in updateMatrix instead
        // of fitting the image itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale factors multiply: two pinch steps of 1.5 from zoom 1 ask for 2.25, and a
                // third step asks for 3.375, which is held at 3.
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
    }

    /** Zooms about the centre; 1 shows the whole photo and clears any drag. */
    public void setZoom(float zoom) {
        // Clamped to the range 1 to 3, so 0.4 becomes 1 and 5 becomes 3. Reaching 1 also
        // re-centres the photo.
        this.zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom));
        if (this.zoom == 1f) {
            panX = 0;
            panY = 0;
        }
        updateMatrix();
    }

    public float getZoom() {
        return zoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves during a pinch only update lastX and lastY, so the pan does not jump when
                // the pinch ends.
                if (zoom > 1f && !scaleDetector.isInProgress()) {
                    panX += event.getX() - lastX;
                    panY += event.getY() - lastY;
                    updateMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one finger lifts, the drag continues from the other finger: index 1 if
                // finger 0 rose, otherwise index 0. Without this, the next move would jump by the
                // gap between the two fingers.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // The whole gesture is kept so that a second finger can start a pinch on an unzoomed photo.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        // Skipped until the view is laid out and the drawable has a size. onSizeChanged and
        // setImageDrawable call it again once those are known.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // Example: a 1000x500 photo in a 500x500 view fits at min(0.5, 1.0) = 0.5. At zoom 2 the
        // fit becomes 1.0 and the photo is drawn 1000x500, so maxPanX = (1000-500)/2 = 250 and
        // maxPanY = max(0, 0) = 0.
        float fit = Math.min(getWidth() / dw, getHeight() / dh) * zoom;
        float maxPanX = Math.max(0, (dw * fit - getWidth()) / 2);
        float maxPanY = Math.max(0, (dh * fit - getHeight()) / 2);
        panX = Math.max(-maxPanX, Math.min(maxPanX, panX));
        panY = Math.max(-maxPanY, Math.min(maxPanY, panY));
        Matrix matrix = new Matrix();
        matrix.postScale(fit, fit);
        // The scaled photo is centred in the view and then shifted by the clamped pan.
        matrix.postTranslate((getWidth() - dw * fit) / 2 + panX, (getHeight() - dh * fit) / 2 + panY);
        setImageMatrix(matrix);
    }
}
