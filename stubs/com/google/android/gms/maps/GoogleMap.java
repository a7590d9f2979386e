// Stand-in for the Google Maps SDK's GoogleMap (play-services-maps draws through the Google Play
// services app, which this host lacks; the renderer is not rebuilt). The map keeps its markers,
// shapes and camera; a camera update moves the camera at once and then tells the camera listener;
// the map reports itself loaded once its view is laid out. Its view draws a plain background, the
// shapes, each marker's icon at its point, the shown info window and the my-location button: no
// tiles, no network. A tap goes to the my-location button or the shown info window under it, else
// to the nearest marker under it (its click listener, then its info window); a drag pans the map.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        /** True when the listener handled the tap; otherwise the marker's info window opens. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        /** The whole window, or null for the default frame around getInfoContents. */
        View getInfoWindow(Marker marker);

        /** The window's contents, or null for the marker's title and snippet. */
        View getInfoContents(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMyLocationButtonClickListener {
        /** True when the listener handled the tap. */
        boolean onMyLocationButtonClick();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final int BACKGROUND = 0xFFE8E4DA, PIN = 0xFFD93025;

    private final MapView view;
    private final float density;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Map<Marker, MarkerOptions> markers = new LinkedHashMap<>();
    private final List<Object> shapes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(CameraUpdate.MIN_ZOOM).build();
    private boolean myLocationEnabled;
    private boolean destroyed;
    private Marker infoWindowMarker;
    private View infoWindow;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;

    GoogleMap(MapView view) {
        this.view = view;
        density = view.getResources().getDisplayMetrics().density;
    }

    /** The stand-in draws one plain kind of map. */
    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only the button appears and no permission is checked; the SDK also shows the user's
        // location dot and throws SecurityException without location permission.
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers.keySet(), this::markersChanged);
        markers.put(marker, options);
        view.invalidate();
        return marker;
    }

    /**
     * Returns nothing here; the SDK's addPolyline and addPolygon return the Polyline and Polygon.
     */
    public void addPolyline(PolylineOptions options) {
        shapes.add(options);
        view.invalidate();
    }

    public void addPolygon(PolygonOptions options) {
        shapes.add(options);
        view.invalidate();
    }

    /** Removes the markers and shapes. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers.keySet())) {
            marker.remove();
        }
        shapes.clear();
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), density);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** Moves the camera at once; the listener and the callback hear of it on the main thread. */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        // durationMs is ignored and onCancel is never called; the SDK calls onCancel when another
        // camera move interrupts the animation.
        camera = update.apply(camera, view.getWidth(), view.getHeight(), density);
        cameraMoved(callback);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    /** Called once the map's view has been laid out (at once if it has). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        laidOut();
    }

    void laidOut() {
        final OnMapLoadedCallback callback = mapLoadedCallback;
        if (callback != null && view.getWidth() > 0 && view.getHeight() > 0) {
            mapLoadedCallback = null;
            handler.post(() -> {
                if (!destroyed) {
                    callback.onMapLoaded();
                }
            });
        }
    }

    /** After the view's onDestroy the map calls no listener. */
    void destroy() {
        destroyed = true;
    }

    private void cameraMoved(final CancelableCallback callback) {
        view.invalidate();
        final CameraPosition position = camera;
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (callback != null) {
                callback.onFinish();
            }
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(position);
            }
        });
    }

    /** A marker was removed or opened its info window: the window of the marker showing one is built anew. */
    private void markersChanged() {
        infoWindowMarker = null;
        infoWindow = null;
        for (Marker marker : markers.keySet()) {
            if (marker.isInfoWindowShown()) {
                infoWindow = infoWindowOf(marker);
                infoWindowMarker = infoWindow == null ? null : marker;
            }
        }
        view.invalidate();
    }

    private View infoWindowOf(Marker marker) {
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
            String title = markers.get(marker).getTitle();
            if (contents == null && title == null) {
                return null;
            }
            if (contents == null) {
                TextView text = new TextView(view.getContext());
                text.setTextColor(Color.BLACK);
                text.setText(marker.getSnippet() == null ? title : title + "\n" + marker.getSnippet());
                contents = text;
            }
            if (contents.getParent() instanceof ViewGroup) {
                ((ViewGroup) contents.getParent()).removeView(contents);
            }
            FrameLayout frame = new FrameLayout(view.getContext());
            int padding = (int) (8 * density);
            frame.setPadding(padding, padding, padding, padding);
            frame.setBackgroundColor(Color.WHITE);
            frame.addView(contents);
            window = frame;
        }
        return window;
    }

    private Bitmap icon(MarkerOptions options) {
        return options.getIcon() == null ? null : options.getIcon().getBitmap(view.getResources());
    }

    /** Where the marker's icon is drawn: above its point, centred on it (a plain pin without an icon). */
    private Rect iconBounds(Projection projection, Marker marker) {
        Point point = projection.toScreenLocation(marker.getPosition());
        Bitmap icon = icon(markers.get(marker));
        int width = icon == null ? (int) (20 * density) : icon.getWidth(), height = icon == null ? width : icon.getHeight();
        return new Rect(point.x - width / 2, point.y - height, point.x - width / 2 + width, point.y);
    }

    /** Where the shown info window is drawn: above its marker's icon, at its own size (at most the map's width), on the map. */
    private Rect infoWindowBounds(Projection projection) {
        infoWindow.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        infoWindow.measure(View.MeasureSpec.makeMeasureSpec(Math.min(infoWindow.getMeasuredWidth(), view.getWidth()), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        infoWindow.layout(0, 0, infoWindow.getMeasuredWidth(), infoWindow.getMeasuredHeight());
        Rect icon = iconBounds(projection, infoWindowMarker);
        int left = Math.max(0, Math.min(icon.centerX() - infoWindow.getMeasuredWidth() / 2, view.getWidth() - infoWindow.getMeasuredWidth()));
        return new Rect(left, icon.top - infoWindow.getMeasuredHeight(), left + infoWindow.getMeasuredWidth(), icon.top);
    }

    private Rect myLocationButtonBounds() {
        int size = (int) (40 * density), margin = (int) (12 * density);
        return myLocationEnabled && uiSettings.myLocationButtonEnabled
                ? new Rect(view.getWidth() - margin - size, margin, view.getWidth() - margin, margin + size) : null;
    }

    void draw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        Projection projection = getProjection();
        // Polygons are only outlined: no fill colour is drawn, unlike the SDK.
        paint.setStyle(Paint.Style.STROKE);
        for (Object shape : shapes) {
            boolean polygon = shape instanceof PolygonOptions;
            List<LatLng> points = polygon ? ((PolygonOptions) shape).getPoints() : ((PolylineOptions) shape).getPoints();
            Path path = new Path();
            for (LatLng point : points) {
                Point screen = projection.toScreenLocation(point);
                if (path.isEmpty()) {
                    path.moveTo(screen.x, screen.y);
                } else {
                    path.lineTo(screen.x, screen.y);
                }
            }
            if (polygon) {
                path.close();
            }
            paint.setColor(polygon ? ((PolygonOptions) shape).getStrokeColor() : ((PolylineOptions) shape).getColor());
            paint.setStrokeWidth(polygon ? ((PolygonOptions) shape).getStrokeWidth() : ((PolylineOptions) shape).getWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : markers.keySet()) {
            Rect bounds = iconBounds(projection, marker);
            Bitmap icon = icon(markers.get(marker));
            if (icon != null) {
                canvas.drawBitmap(icon, bounds.left, bounds.top, null);
            } else {
                paint.setColor(PIN);
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 2f, paint);
            }
        }
        if (infoWindow != null) {
            Rect bounds = infoWindowBounds(projection);
            canvas.save();
            canvas.translate(bounds.left, bounds.top);
            infoWindow.draw(canvas);
            canvas.restore();
        }
        Rect button = myLocationButtonBounds();
        if (button != null) {
            paint.setColor(Color.WHITE);
            canvas.drawRect(button, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawCircle(button.centerX(), button.centerY(), button.width() / 5f, paint);
        }
    }

    boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                dragging |= uiSettings.scrollGesturesEnabled
                        && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                if (dragging) {
                    double pixelsPerDegree = Projection.pixelsPerDegree(camera.zoom, density);
                    camera = new CameraPosition.Builder().target(new LatLng(camera.target.latitude + (y - lastY) / pixelsPerDegree,
                            camera.target.longitude - (x - lastX) / pixelsPerDegree)).zoom(camera.zoom).build();
                    view.invalidate();
                }
                lastX = x;
                lastY = y;
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (dragging) {
                        cameraMoved(null);
                    } else {
                        tap((int) x, (int) y);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private void tap(int x, int y) {
        Projection projection = getProjection();
        Rect button = myLocationButtonBounds();
        if (button != null && button.contains(x, y)) {
            // The return value is ignored; when it is false, the SDK recentres the camera on the
            // user.
            if (myLocationButtonClickListener != null) {
                myLocationButtonClickListener.onMyLocationButtonClick();
            }
            return;
        }
        if (infoWindow != null && infoWindowBounds(projection).contains(x, y)) {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
            }
            return;
        }
        Marker nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Marker marker : markers.keySet()) {
            Rect bounds = iconBounds(projection, marker);
            double distance = Math.hypot(bounds.centerX() - x, bounds.centerY() - y);
            if (bounds.contains(x, y) && distance < nearestDistance) {
                nearest = marker;
                nearestDistance = distance;
            }
        }
        // A tap on no marker leaves the shown info window open, and a marker tap only opens its
        // window; the SDK closes the window on a map tap and by default also centres the camera on
        // the tapped marker.
        if (nearest != null && (markerClickListener == null || !markerClickListener.onMarkerClick(nearest))) {
            nearest.showInfoWindow();
        }
    }
}
