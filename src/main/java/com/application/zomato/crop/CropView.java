package com.application.zomato.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo fitted in the view with a crop frame on it. Dragging inside the frame moves it,
 * dragging a corner resizes it, within the photo, the smallest side, the largest size and the
 * aspect ratio that are set. The frame and the photo are kept in the bitmap's pixels.
 */
public class CropView extends View {

    private Bitmap bitmap;
    private RectF photo;
    private RectF crop;
    private int rotation;
    private int aspectX;
    private int aspectY;
    private float maxWidth;
    private float maxHeight;
    private float minSide;

    private final Matrix matrix = new Matrix();
    private final Paint shade = new Paint();
    private final Paint frame = new Paint();
    private float scale = 1f;
    private int corner = -1;
    private boolean moving;
    private float lastX;
    private float lastY;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 150 of 255 dims the part of the photo outside the frame.
        shade.setColor(Color.argb(150, 0, 0, 0));
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        // A 2 dp line, converted to pixels for this screen.
        frame.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImage(Bitmap bitmap, RectF crop, RectF photo, int rotation) {
        this.bitmap = bitmap;
        // Copies, so later changes to the caller's rectangles don't move the frame.
        this.photo = new RectF(photo);
        this.crop = new RectF(crop);
        this.rotation = rotation;
        invalidate();
    }

    public void initialize(Bitmap bitmap, RectF crop, RectF photo, int rotation) {
        setImage(bitmap, crop, photo, rotation);
    }

    public void restoreCrop(RectF crop, RectF photo) {
        if (crop != null && photo != null) {
            this.crop = new RectF(crop);
            this.photo = new RectF(photo);
            invalidate();
        }
    }

    public void refresh() {
        invalidate();
    }

    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        // Keeps the width and top edge and sets the height from it; for example, width 300 at 4:3
        // gives 225. If that runs past the photo's bottom, the height stops there and the width
        // shrinks to match.
        if (crop != null && x > 0 && y > 0) {
            float height = crop.width() * y / x;
            if (crop.top + height > photo.bottom) {
                height = photo.bottom - crop.top;
                crop.right = crop.left + height * x / y;
            }
            crop.bottom = crop.top + height;
            invalidate();
        }
    }

    public void setMaxCropSize(float width, float height) {
        maxWidth = width;
        maxHeight = height;
    }

    public void setMinInnerSideSize(int side) {
        minSide = side;
    }

    public RectF getCrop() {
        return crop == null ? null : new RectF(crop);
    }

    public RectF getPhoto() {
        return photo == null ? null : new RectF(photo);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || photo == null || crop == null || photo.width() <= 0 || photo.height() <= 0) {
            return;
        }
        // The factor that fits the whole photo in the view. For example, a 1080x1920 view and a
        // 2000x1000 photo give min(0.54, 1.92) = 0.54.
        scale = Math.min(getWidth() / photo.width(), getHeight() / photo.height());
        matrix.reset();
        // Each post step applies after the ones before, so the order matters: bitmap pixels to
        // photo size, rotate about the photo's centre, move the photo's origin to 0, fit, then
        // centre.
        matrix.postScale(photo.width() / bitmap.getWidth(), photo.height() / bitmap.getHeight());
        matrix.postRotate(rotation, photo.width() / 2f, photo.height() / 2f);
        matrix.postTranslate(-photo.left, -photo.top);
        matrix.postScale(scale, scale);
        matrix.postTranslate(offsetX(), offsetY());
        canvas.drawBitmap(bitmap, matrix, null);
        RectF shown = toView(crop);
        RectF all = toView(photo);
        // Full-width bands above and below the frame, then bands only beside it, so no area is
        // shaded twice.
        canvas.drawRect(all.left, all.top, all.right, shown.top, shade);
        canvas.drawRect(all.left, shown.bottom, all.right, all.bottom, shade);
        canvas.drawRect(all.left, shown.top, shown.left, shown.bottom, shade);
        canvas.drawRect(shown.right, shown.top, all.right, shown.bottom, shade);
        canvas.drawRect(shown, frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero-sized view sets scale to 0 in onDraw, and the move deltas below divide by it.
        if (crop == null || photo == null || scale <= 0) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners win over moving. A touch on neither returns false, and the rest of that
                // gesture goes elsewhere.
                corner = findCorner(x, y);
                moving = corner < 0 && toView(crop).contains(x, y);
                lastX = x;
                lastY = y;
                return corner >= 0 || moving;
            case MotionEvent.ACTION_MOVE:
                // Turns finger movement from view pixels into bitmap pixels.
                float dx = (x - lastX) / scale;
                float dy = (y - lastY) / scale;
                lastX = x;
                lastY = y;
                if (moving) {
                    // Clamps the move so the frame stays inside the photo. The lower bound is
                    // never above 0 and the upper never below it.
                    dx = Math.max(photo.left - crop.left, Math.min(photo.right - crop.right, dx));
                    dy = Math.max(photo.top - crop.top, Math.min(photo.bottom - crop.bottom, dy));
                    crop.offset(dx, dy);
                } else if (corner >= 0) {
                    resize(dx, dy);
                }
                invalidate();
                return true;
            default:
                // Up, cancel and any other action end the drag.
                corner = -1;
                moving = false;
                return true;
        }
    }

    /** Corner 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left; -1 when none is near. */
    private int findCorner(float x, float y) {
        RectF shown = toView(crop);
        // Touches within 24 dp of a corner on each axis catch it. Corners are tried in order, so
        // on a tiny frame the top-left wins.
        float slop = 24 * getResources().getDisplayMetrics().density;
        float[][] corners = {{shown.left, shown.top}, {shown.right, shown.top}, {shown.right, shown.bottom}, {shown.left, shown.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(corners[i][0] - x) <= slop && Math.abs(corners[i][1] - y) <= slop) {
                return i;
            }
        }
        return -1;
    }

    private void resize(float dx, float dy) {
        boolean left = corner == 0 || corner == 3;
        boolean top = corner == 0 || corner == 1;
        // The dragged edge follows the finger. Dragging a left corner left (negative dx) widens
        // the frame.
        float width = crop.width() + (left ? -dx : dx);
        float height = crop.height() + (top ? -dy : dy);
        // The room reaches from the fixed opposite edge to the photo's edge on the dragged side.
        float maxW = left ? crop.right - photo.left : photo.right - crop.left;
        float maxH = top ? crop.bottom - photo.top : photo.bottom - crop.top;
        if (maxWidth > 0) {
            maxW = Math.min(maxW, maxWidth);
        }
        if (maxHeight > 0) {
            maxH = Math.min(maxH, maxHeight);
        }
        // minSide is applied last, so it wins when it exceeds maxW or maxH.
        width = Math.max(minSide, Math.min(maxW, width));
        height = Math.max(minSide, Math.min(maxH, height));
        if (aspectX > 0 && aspectY > 0) {
            // The width leads. For example, width 400 at 1:1 with maxH 300 caps the height at 300
            // and sets the width back to 300.
            height = width * aspectY / aspectX;
            if (height > maxH) {
                height = maxH;
                width = height * aspectX / aspectY;
            }
        }
        // The edges opposite the dragged corner stay where they are.
        if (left) {
            crop.left = crop.right - width;
        } else {
            crop.right = crop.left + width;
        }
        if (top) {
            crop.top = crop.bottom - height;
        } else {
            crop.bottom = crop.top + height;
        }
    }

    /**
     * From bitmap pixels to view pixels: shift by the photo's origin, scale, then add the centring
     * offset.
     */
    private RectF toView(RectF rect) {
        return new RectF(offsetX() + (rect.left - photo.left) * scale, offsetY() + (rect.top - photo.top) * scale,
                offsetX() + (rect.right - photo.left) * scale, offsetY() + (rect.bottom - photo.top) * scale);
    }

    /**
     * Centres the fitted photo. For example, a 1080 px wide view with a 2000 px photo at 0.54
     * gives an offset of 0.
     */
    private float offsetX() {
        return (getWidth() - photo.width() * scale) / 2f;
    }

    private float offsetY() {
        return (getHeight() - photo.height() * scale) / 2f;
    }
}
