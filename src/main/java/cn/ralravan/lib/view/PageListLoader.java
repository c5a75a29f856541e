/*
 * Wraps a scrollable view in a frame that adds pull-to-refresh and load-more. The frame owns a
 * header text view, added before any other child. Dragging down moves every other child down by
 * half the finger travel through setContentOffset. Releasing past the header height holds the
 * content at that height and calls onRefresh. As the list's scroll listener, the frame calls
 * onLoading when the last item shows during a scroll. mRefreshing and mLoading block repeat
 * callbacks until onLoadFinished or stopRefresh clears them.
 */
package cn.ralravan.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh and load-more around a list. From XML it wraps its children (refresh only);
 * new PageListLoader(list) puts itself in the list's place in its parent and wraps the list.
 * A downward drag where nothing under the finger can scroll up fires onRefresh; scrolling the
 * list to its end fires onLoading. onLoadFinished ends both.
 */
public class PageListLoader extends FrameLayout implements AbsListView.OnScrollListener {
    private IPageListener mListener;
    private AbsListView mListView;
    private TextView mHeader;
    private boolean mPullRefreshEnable = false;
    private boolean mPullLoadEnable = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mDragging;
    private float mDownY;
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mTouchSlop;
    private int mHeaderHeight;

    public PageListLoader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageListLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60dp in pixels. A pull that moves the content this far starts a refresh on release, and
        // a running refresh holds the content at this offset.
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        // Stays hidden until the content moves. As the first child it is drawn under the content,
        // and setContentOffset tells it apart from the other children by identity.
        mHeader.setVisibility(INVISIBLE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
    }

    public PageListLoader(View list) {
        this(list.getContext(), null, 0);
        // Takes the list's index and layout params in its old parent, so the surrounding layout is
        // unchanged. A list with no parent is only wrapped.
        ViewGroup parent = (ViewGroup) list.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(list);
            ViewGroup.LayoutParams params = list.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(this, index, params);
        }
        // This runs after the list has left its old parent, because a view can have only one
        // parent.
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Only an AbsListView gets load-more and the scroll check in canScrollVertically. Any
        // other view is wrapped for refresh only.
        if (list instanceof AbsListView) {
            mListView = (AbsListView) list;
            mListView.setOnScrollListener(this);
        }
    }

    public void setOnLoadingListener(IPageListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    /**
     * Ends a load-more or a refresh.
     */
    public void onLoadFinished() {
        // Clearing both flags lets the next scroll to the end or the next drag fire again.
        // stopRefresh also moves the content back to offset 0.
        mLoading = false;
        stopRefresh();
    }

    public void stopRefresh() {
        mRefreshing = false;
        setContentOffset(0);
    }

    /**
     * The view shows in place of the list while its adapter is empty.
     */
    public void setEmptyView(View emptyView) {
        // An empty view that already has a parent stays where it is. Otherwise it joins the frame,
        // so it moves with the content during a pull.
        if (emptyView.getParent() == null) {
            addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mListView != null) {
            mListView.setEmptyView(emptyView);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports the list's scroll state rather than the frame's, so canScrollUp and outer views
        // see whether the list is at its top.
        return mListView != null ? mListView.canScrollVertically(direction) : super.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refresh is off, a refresh is running or no listener is set, every touch goes
        // straight to the children.
        if (!mPullRefreshEnable || mRefreshing || mListener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes the gesture only after the finger has moved down more than the touch slop
                // and the view under the finger is already at its top. An upward move, or a child
                // that can still scroll up, leaves the gesture with the children.
                if (ev.getY() - mDownY > mTouchSlop && !canScrollUp(this, ev.getX(), ev.getY())) {
                    mDragging = true;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPullRefreshEnable || mRefreshing || mListener == null) {
            return super.onTouchEvent(ev);
        }
        // Half the downward travel, never negative. A finger 200px below the down point gives an
        // offset of 100px; a finger above it gives 0.
        int offset = (int) Math.max(0, (ev.getY() - mDownY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    mHeader.setText(offset >= mHeaderHeight ? "松开刷新" : "下拉刷新");
                    setContentOffset(offset);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel never starts a refresh, even past the threshold; only a lift does. In
                // every other case the content moves back to 0.
                if (mDragging && offset >= mHeaderHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    mHeader.setText("正在刷新…");
                    setContentOffset(mHeaderHeight);
                    mListener.onRefresh(this);
                } else {
                    setContentOffset(0);
                }
                mDragging = false;
                break;
        }
        // Claims every event while enabled, so the rest of the gesture keeps coming here.
        return true;
    }

    private void setContentOffset(int offset) {
        // Moves children by translation only, so layout is untouched and an offset of 0 puts them
        // back exactly.
        mHeader.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeader) {
                getChildAt(i).setTranslationY(offset);
            }
        }
    }

    /**
     * Whether a view under (x, y), given in v's coordinates, can still scroll up.
     */
    private static boolean canScrollUp(View v, float x, float y) {
        // This is checked before descending, so a scrollable parent counts even when the touched
        // child is at its top.
        if (v.canScrollVertically(-1)) {
            return true;
        }
        // Does not descend into AdapterViews; their own canScrollVertically has already answered
        // for their rows.
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) v;
            // Walks the children from last to first, which is topmost first, and follows only the
            // first visible child that contains the point.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                // Puts the point into the child's coordinates: add the parent's scroll, then
                // subtract the child's left edge and translation. For x=50, no scroll, left 20 and
                // translation 0, cx is 30.
                float cx = x + v.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + v.getScrollY() - child.getTop() - child.getTranslationY();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                    return canScrollUp(child, cx, cy);
                }
            }
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Kept for onScroll, which is also called for layout changes while the list is idle.
        mScrollState = scrollState;
    }

    /**
     * Only a scroll made by the user loads more, so a short list does not load again by itself.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last item is visible. For example, first item 10 plus 5 visible reaches a
        // total of 15. A total of 0 never fires.
        if (mPullLoadEnable && !mLoading && !mRefreshing && mListener != null && mScrollState != SCROLL_STATE_IDLE
                && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mLoading = true;
            mListener.onLoading(this);
        }
    }
}
