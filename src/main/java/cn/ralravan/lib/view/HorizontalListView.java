/*
 * Shows every adapter item in one row that scrolls sideways when dragged. All item views are built
 * whenever the adapter is set or its data changes. onMeasure and onLayout place them left to
 * right, and mMaxScroll limits the scroll to the content width. onInterceptTouchEvent takes the
 * gesture from the children once the finger moves past the touch slop, and onTouchEvent turns
 * moves into scrolling. A tap that is not a drag checks the item under the finger and fires the
 * item click listener.
 */
package cn.ralravan.lib.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ListAdapter;

/**
 * The adapter's items in one row, scrolled sideways by dragging. A tap on an item makes it the
 * checked one (selected, or checked if it is Checkable) and calls the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Starts at 0, so the first item shows as checked until setSelection is called; it is not
     * reset when the data changes.
     */
    private int mCheckedIndex;
    /**
     * The greatest scrollX, found in onLayout from the content width minus the view width.
     */
    private int mMaxScroll;
    /**
     * mDownX is where the touch began, used for the slop test; mLastX is the previous x, used for
     * the scroll step.
     */
    private float mDownX, mLastX;
    private boolean mDragging;
    private int mTouchSlop;
    /**
     * Any data change or invalidation rebuilds all child views.
     */
    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer is moved from the old adapter to the new one, so the old adapter's changes
        // no longer rebuild this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        reset();
    }

    public int getCheckedIndex() {
        return mCheckedIndex;
    }

    @Override
    public View getSelectedView() {
        // Returns null when the checked index has no child, e.g. an empty adapter.
        return getChildAt(mCheckedIndex);
    }

    @Override
    public void setSelection(int position) {
        // The position is not checked against the item count; an index out of range simply leaves
        // no item checked.
        mCheckedIndex = position;
        updateChecked();
    }

    private void reset() {
        // Every child is dropped and recreated from the adapter with no recycled view, so each
        // rebuild costs one getView per item.
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                // Children are added without triggering a layout per item; requestLayout below
                // lays them out once.
                addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
            }
        }
        // The checked state is applied again because the new views do not carry it over.
        updateChecked();
        requestLayout();
        invalidate();
    }

    private void updateChecked() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == mCheckedIndex);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(i == mCheckedIndex);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured in turn and the row width is their sum; the row height is the
        // tallest child plus padding.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int innerHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int totalWidth = getPaddingLeft() + getPaddingRight();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Only a positive width is used exactly; MATCH_PARENT and WRAP_CONTENT both measure at
            // the child's own width.
            int childWidthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec;
            if (params.height > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                // A MATCH_PARENT child gets the exact inner height only when this view's height is
                // exact; otherwise the inner height is an upper bound.
                childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, params.height == LayoutParams.MATCH_PARENT
                        && heightMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            }
            child.measure(childWidthSpec, childHeightSpec);
            totalWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // resolveSize keeps the summed width unless the parent's spec limits it.
        int width = resolveSize(totalWidth, widthMeasureSpec);
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are laid out side by side from the left padding, all aligned to the top
        // padding.
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // The scroll limit is the overflow, e.g. 600 px of content in a 400 px wide view gives
        // 200; content that fits gives 0.
        mMaxScroll = Math.max(0, left + getPaddingRight() - (r - l));
        // The current scroll is clamped again, so it stays valid when the content shrinks.
        scrollTo(Math.min(getScrollX(), mMaxScroll), 0);
    }

    /**
     * Taps go to the children until the finger moves more than the touch slop; from then on this
     * view takes the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    // mLastX is moved to the current x, so scrolling starts from here and does not
                    // jump by the slop distance.
                    mLastX = ev.getX();
                }
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent instead of the child.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop test is repeated here for gestures that reach onTouchEvent directly,
                // when no child took the down event.
                if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Once dragging, the parent is told not to intercept, so a vertical scroller
                    // around this view does not take over.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Moving the finger 30 px left raises scrollX by 30, clamped to 0 through
                    // mMaxScroll.
                    scrollTo(Math.max(0, Math.min(mMaxScroll, getScrollX() + (int) (mLastX - x))), 0);
                    mLastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release without a drag counts as a tap on the item under the finger.
                if (!mDragging) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        // Adding scrollX turns the touch x into content coordinates, which child
                        // left and right use.
                        if (x + getScrollX() >= child.getLeft() && x + getScrollX() < child.getRight()) {
                            setSelection(i);
                            // mAdapter is set here, because children exist only after an adapter
                            // was given.
                            performItemClick(child, i, mAdapter.getItemId(i));
                            break;
                        }
                    }
                }
                mDragging = false;
                break;
        }
        // Always returning true keeps the move and up events coming after the down.
        return true;
    }
}
