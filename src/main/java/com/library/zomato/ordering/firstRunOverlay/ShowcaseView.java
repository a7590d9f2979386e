package com.library.zomato.ordering.firstRunOverlay;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * First-run overlay: dims the screen, rings the target view and explains it with a title and a
 * message. A tap anywhere hides it.
 */
public class ShowcaseView extends FrameLayout {

    private final ViewTarget target;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Runnable onHideListener;
    private boolean showing;

    public ShowcaseView(Activity activity, ViewTarget target, String title, String message) {
        super(activity);
        this.target = target;
        // FrameLayout skips onDraw by default; without this the ring is never drawn.
        setWillNotDraw(false);
        // An alpha of 0xCC (204 of 255) dims the screen to about 80% opaque black.
        setBackgroundColor(0xCC000000);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        // Scaled by density, e.g. 12 px on a 3.0 screen.
        ringPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextColor(Color.WHITE);
        texts.addView(titleView);
        texts.addView(messageView);
        addView(texts, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Being clickable also makes the overlay consume taps, so views beneath get none while it
        // shows.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void setOnHideListener(Runnable onHideListener) {
        this.onHideListener = onHideListener;
    }

    /**
     * Added to the decor view so it covers the whole window. A view takes one parent, so call this
     * only while hidden.
     */
    public void show() {
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
    }

    public void hide() {
        // The flag makes repeat hide calls do nothing, so the listener runs once per show.
        if (showing) {
            showing = false;
            ((ViewGroup) getParent()).removeView(this);
            if (onHideListener != null)
                onHideListener.run();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = target.getRect();
        // An empty rect, e.g. a target that is not laid out, leaves only the dimming.
        if (!rect.isEmpty()) {
            // Half the larger side plus the stroke, e.g. 100x60 px with a 12 px stroke gives 50 +
            // 12 = 62.
            float radius = Math.max(rect.width(), rect.height()) / 2f + ringPaint.getStrokeWidth();
            canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), radius, ringPaint);
        }
    }
}
