// Stand-in for the sliding-up-panel library's SlidingUpPanelLayout: child 0 is the content, child 1 a panel shown collapsed (panel height), expanded or hidden; a drag or tap on the panel toggles it.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlidingUpPanelLayout extends ViewGroup {
    public enum PanelState {
        EXPANDED, COLLAPSED, HIDDEN
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    private int mPanelHeight;
    /**
     * Only three states exist here; the library also has ANCHORED and DRAGGING, so onPanelAnchored
     * is never called by this stub.
     */
    private PanelState mState = PanelState.COLLAPSED;
    private PanelSlideListener mListener;
    private View mScrollableView;
    private boolean mWrapContent, mDragging;
    private float mDownY;
    private final int mSlop;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPanelHeight = (int) (68 * getResources().getDisplayMetrics().density);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelHeight(int height) {
        if (height == mPanelHeight) return;
        mPanelHeight = height;
        requestLayout();
    }

    public void setShadowHeight(int height) {
        // no shadow is drawn
    }

    public void setScrollableView(View view) {
        mScrollableView = view;
    }

    /** true: the content keeps its own layout_height instead of filling the space above the panel. */
    public void setWrapContent(boolean wrap) {
        mWrapContent = wrap;
        requestLayout();
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mListener = listener;
    }

    public PanelState getPanelState() {
        return mState;
    }

    public void setPanelState(PanelState state) {
        if (state == mState) return;
        // The panel jumps to its new place on the next layout with no slide animation, and the
        // listener gets one onPanelSlide of 0 or 1 rather than offsets while it moves, unlike the
        // library.
        mState = state;
        requestLayout();
        View panel = getChildAt(1);
        if (mListener == null || panel == null) return;
        mListener.onPanelSlide(panel, state == PanelState.EXPANDED ? 1 : 0);
        if (state == PanelState.EXPANDED) mListener.onPanelExpanded(panel);
        else if (state == PanelState.COLLAPSED) mListener.onPanelCollapsed(panel);
        else mListener.onPanelHidden(panel);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        View main = getChildAt(0), panel = getChildAt(1);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            if (main != null) main.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), heightMeasureSpec);
            h = (main != null ? main.getMeasuredHeight() : 0) + mPanelHeight;
        } else if (main != null) {
            int avail = MeasureSpec.makeMeasureSpec(Math.max(0, h - mPanelHeight), MeasureSpec.EXACTLY);
            main.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    mWrapContent ? getChildMeasureSpec(avail, 0, main.getLayoutParams().height) : avail);
        }
        if (panel != null)
            panel.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View main = getChildAt(0), panel = getChildAt(1);
        if (main != null) main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
        if (panel != null) {
            int h = b - t;
            int top = mState == PanelState.EXPANDED ? 0 : mState == PanelState.HIDDEN ? h : Math.max(0, h - mPanelHeight);
            panel.layout(0, top, r - l, top + panel.getMeasuredHeight());
        }
    }

    private boolean onPanel(float y) {
        View panel = getChildAt(1);
        return panel != null && panel.getVisibility() == VISIBLE && mState != PanelState.HIDDEN && y >= panel.getTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging && onPanel(mDownY)) {
            float dy = ev.getY() - mDownY;
            mDragging = Math.abs(dy) > mSlop && (dy < 0 ? mState == PanelState.COLLAPSED
                    : mState == PanelState.EXPANDED && (mScrollableView == null || !mScrollableView.canScrollVertically(-1)));
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return onPanel(mDownY);
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                // The panel does not follow the finger as in the library; only on release does it
                // snap, expanded when moved up past the slop and collapsed otherwise.
                if (Math.abs(dy) > mSlop) setPanelState(dy < 0 ? PanelState.EXPANDED : PanelState.COLLAPSED);
                else setPanelState(mState == PanelState.EXPANDED ? PanelState.COLLAPSED : PanelState.EXPANDED);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
        }
        return true;
    }
}
