package com.application.zomato.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.application.zomato.R;
import com.application.zomato.app.listeners.AppStateListener;

import java.util.ArrayList;

/**
 * A transparent layer over the map on which the user draws the area to search with one finger.
 * Until the first stroke it shows a hint at the position the screen sets. When the finger lifts,
 * the listener gets the screen points and the shape: 0 when the stroke ends near where it began
 * (a closed area), 1 otherwise (an open line).
 */
public class DrawOverlay extends View {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAWING = 1;

    private static final int SHAPE_POLYGON = 0;
    private static final int SHAPE_POLYLINE = 1;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final ArrayList<Point> points = new ArrayList<>();
    private AppStateListener listener;
    private float hintX = -1;
    private float hintY = -1;

    public DrawOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(6);
        strokePaint.setColor(Color.RED);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity makes this 16sp, so the hint follows the user's font scale.
        hintPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        hintPaint.setColor(Color.DKGRAY);
    }

    public void setDrawListener(AppStateListener listener) {
        this.listener = listener;
    }

    public void setHintPosition(float x, float y) {
        hintX = x;
        hintY = y;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch discards the previous stroke.
                points.clear();
                path.reset();
                path.moveTo(x, y);
                points.add(new Point(x, y));
                if (listener != null) {
                    listener.onDrawStateChanged(STATE_DRAWING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                points.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL both end the stroke. The last point is added, so the list holds
                // the ACTION_DOWN point and the end point.
                points.add(new Point(x, y));
                Point start = points.get(0);
                // A stroke is closed if it ends within an eighth of the view's width of its start.
                // For a width of 800, that means under 100 px apart.
                int shape = Math.hypot(x - start.x, y - start.y) < getWidth() / 8f ? SHAPE_POLYGON : SHAPE_POLYLINE;
                if (listener != null) {
                    listener.onDrawStateChanged(STATE_IDLE);
                    // The listener gets a copy, since points is cleared right after.
                    listener.onDrawComplete(new ArrayList<>(points), shape, new Point(x, y));
                }
                path.reset();
                points.clear();
                break;
            default:
                // Other actions, such as a second pointer, are not consumed.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The hint shows whenever no stroke is in progress, and only once setHintPosition has
        // given non-negative coordinates.
        if (points.isEmpty()) {
            if (hintX >= 0 && hintY >= 0) {
                canvas.drawText(getResources().getString(R.string.draw_area_hint), hintX, hintY, hintPaint);
            }
        } else {
            canvas.drawPath(path, strokePaint);
        }
    }
}
