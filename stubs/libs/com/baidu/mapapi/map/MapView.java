// Stand-in for the Baidu map SDK's map view (a renderer is not rebuilt): a plain view that draws each
// marker's icon and the user's position around the map centre (equirectangular projection scaled by
// zoom), calls the marker-click listener when a tap hits a marker, and shows the info window's view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View infoView;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(232, 238, 224));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here, like onPause below; the SDK's MapView needs both to resume and pause its map
     * rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Only clears the markers and the info window; the SDK's onDestroy releases the whole map
     * view.
     */
    public void onDestroy() {
        map.clear();
    }

    /** Where a map position falls on this view, in pixels from its top left corner. */
    public Point pointOf(LatLng latLng) {
        LatLng center = map.getCenter();
        double perDegree = 256 * getResources().getDisplayMetrics().density * Math.pow(2, map.getZoom()) / 360;
        double x = getWidth() / 2.0 + (latLng.longitude - center.longitude) * perDegree;
        double y = getHeight() / 2.0 - (latLng.latitude - center.latitude) * perDegree / Math.cos(Math.toRadians(center.latitude));
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    void refresh() {
        InfoWindow window = map.getInfoWindow();
        View shown = window == null ? null : window.getView();
        if (shown != infoView) {
            if (infoView != null) {
                removeView(infoView);
            }
            infoView = shown;
            if (infoView != null) {
                addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.getInfoWindow();
        if (infoView != null && window != null) {
            Point p = pointOf(window.getPosition());
            int w = infoView.getMeasuredWidth();
            int h = infoView.getMeasuredHeight();
            int bottomEdge = p.y + window.yOffset;
            infoView.layout(p.x - w / 2, bottomEdge - h, p.x - w / 2 + w, bottomEdge);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MyLocationData me = map.shownLocation();
        if (me != null) {
            Point p = pointOf(new LatLng(me.latitude, me.longitude));
            Point edge = pointOf(new LatLng(me.latitude + me.accuracy / 111320.0, me.longitude));
            paint.setColor(Color.argb(60, 30, 100, 220));
            canvas.drawCircle(p.x, p.y, p.y - edge.y, paint);
            paint.setColor(Color.rgb(30, 100, 220));
            canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
        }
        for (Marker marker : map.getMarkers()) {
            Drawable icon = iconBounds(marker);
            if (icon != null) {
                icon.draw(canvas);
            }
        }
    }

    /**
     * Taps on markers are the only gesture handled and every touch is consumed; unlike the SDK's
     * view, dragging or pinching neither pans nor zooms the map.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            List<Marker> markers = map.getMarkers();
            for (int i = markers.size() - 1; i >= 0; i--) {
                Drawable icon = iconBounds(markers.get(i));
                if (icon != null && icon.getBounds().contains((int) event.getX(), (int) event.getY())) {
                    if (map.markerClickListener != null) {
                        map.markerClickListener.onMarkerClick(markers.get(i));
                    }
                    break;
                }
            }
        }
        return true;
    }

    /** The marker's icon with its bounds set so that its bottom centre is on the marker's position. */
    private Drawable iconBounds(Marker marker) {
        if (marker.icon == null || marker.getPosition() == null) {
            return null;
        }
        Drawable icon = marker.icon.drawable(getContext());
        Point p = pointOf(marker.getPosition());
        int w = Math.max(icon.getIntrinsicWidth(), 1);
        int h = Math.max(icon.getIntrinsicHeight(), 1);
        icon.setBounds(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
        return icon;
    }
}
