// Stand-in for the Baidu map SDK's MapView: a plain view with no map tiles; draws its BaiduMap's markers and own location on a flat projection around the centre, shows the info window, pans by drag and reports taps (a marker near the tap, else the tapped point).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap mMap = new BaiduMap(this);
    private final SparseArray<Drawable> mIcons = new SparseArray<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDp;
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mMoved;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDp = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setBackgroundColor(0xFFEDEAE2);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /**
     * Empty here, so pausing and resuming the activity has no effect on this view, unlike the
     * SDK's MapView, which pauses and resumes its map rendering in these calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Only removes the info-window view, whereas the SDK's MapView frees its map in onDestroy.
     */
    public void onDestroy() {
        removeAllViews();
    }

    void refresh() {
        InfoWindow w = mMap.getInfoWindow();
        if (getChildCount() > 0 && (w == null || getChildAt(0) != w.mView)) removeAllViews();
        if (w != null && getChildCount() == 0) {
            if (w.mView.getParent() != null) ((ViewGroup) w.mView.getParent()).removeView(w.mView);
            addView(w.mView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
        invalidate();
    }

    /**
     * Pixels per degree, used alike for latitude and longitude, so the stub's layout drifts from
     * the SDK's Mercator-projected map as points move away from the equator.
     */
    private double scale() {
        return 256 * Math.pow(2, mMap.getZoom()) / 360 * mDp;
    }

    private float[] toScreen(LatLng p) {
        LatLng c = mMap.getTarget();
        double s = scale();
        return new float[]{(float) (getWidth() / 2 + (p.longitude - c.longitude) * s),
                (float) (getHeight() / 2 - (p.latitude - c.latitude) * s)};
    }

    private LatLng fromScreen(float x, float y) {
        LatLng c = mMap.getTarget();
        double s = scale();
        return new LatLng(c.latitude - (y - getHeight() / 2) / s, c.longitude + (x - getWidth() / 2) / s);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        InfoWindow w = mMap.getInfoWindow();
        if (w == null || getChildCount() == 0) return;
        float[] p = toScreen(w.mPosition);
        int x = (int) p[0] - w.mView.getMeasuredWidth() / 2, y = (int) (p[1] - 32 * mDp) - w.mYOffset - w.mView.getMeasuredHeight();
        w.mView.layout(x, y, x + w.mView.getMeasuredWidth(), y + w.mView.getMeasuredHeight());
    }

    private void drawIcon(Canvas canvas, BitmapDescriptor icon, float[] p, int color) {
        Drawable d = null;
        if (icon != null) {
            d = mIcons.get(icon.resId);
            if (d == null) {
                try {
                    d = getResources().getDrawable(icon.resId, null);
                    mIcons.put(icon.resId, d);
                } catch (RuntimeException e) {
                    d = null;
                }
            }
        }
        if (d == null) {
            mPaint.setColor(color);
            canvas.drawCircle(p[0], p[1], 6 * mDp, mPaint);
            return;
        }
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : (int) (24 * mDp);
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : (int) (32 * mDp);
        d.setBounds((int) p[0] - w / 2, (int) p[1] - h, (int) p[0] + w / 2, (int) p[1]);
        d.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay o : mMap.getOverlays())
            if (o instanceof Marker && ((Marker) o).getPosition() != null)
                drawIcon(canvas, ((Marker) o).getIcon(), toScreen(((Marker) o).getPosition()), Color.RED);
        if (mMap.isMyLocationShown()) {
            MyLocationData d = mMap.getLocationData();
            MyLocationConfiguration c = mMap.getLocationConfiguration();
            drawIcon(canvas, c != null ? c.icon : null, toScreen(new LatLng(d.latitude, d.longitude)), Color.BLUE);
        }
    }

    /**
     * Handles single-finger drag and tap only, while the SDK's MapView also zooms when the user
     * pinches.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = mLastY = ev.getY();
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(ev.getX() - mDownX) > slop || Math.abs(ev.getY() - mDownY) > slop) mMoved = true;
                if (mMoved) {
                    LatLng c = fromScreen(getWidth() / 2 - (ev.getX() - mLastX), getHeight() / 2 - (ev.getY() - mLastY));
                    mMap.setMapStatus(MapStatusUpdateFactory.newLatLng(c));
                }
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved) tap(ev.getX(), ev.getY());
                break;
        }
        return true;
    }

    private void tap(float x, float y) {
        Marker hit = null;
        double best = 24 * mDp;
        for (Overlay o : mMap.getOverlays()) {
            if (!(o instanceof Marker) || ((Marker) o).getPosition() == null) continue;
            float[] p = toScreen(((Marker) o).getPosition());
            double d = Math.hypot(p[0] - x, p[1] - 16 * mDp - y);
            if (d <= best) {
                best = d;
                hit = (Marker) o;
            }
        }
        if (hit == null || !mMap.performMarkerClick(hit)) mMap.performMapClick(fromScreen(x, y));
    }
}
