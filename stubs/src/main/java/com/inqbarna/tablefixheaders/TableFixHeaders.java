// Stand-in for the table-fix-headers library's TableFixHeaders: lays out all cells of its adapter in a grid that scrolls by drag under a fixed header row and column.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;

public class TableFixHeaders extends ViewGroup {
    private BaseTableAdapter mAdapter;
    private final ArrayList<int[]> mCells = new ArrayList<>();
    private int[] mX = {0}, mY = {0};
    private int mScrollX, mScrollY;
    private float mLastX, mLastY;
    private boolean mDragging;
    private final int mSlop;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(BaseTableAdapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(mObserver);
        mScrollX = mScrollY = 0;
        populate();
    }

    // Body cells first, then the headers and the corner, so the headers are drawn on top.
    private void populate() {
        // Every cell is built up front, not only those on screen, and no view is ever reused; the
        // library's TableFixHeaders creates just the visible cells and recycles those that scroll
        // off.
        removeAllViews();
        mCells.clear();
        mX = mY = new int[]{0};
        if (mAdapter == null) return;
        int rows = mAdapter.getRowCount(), cols = mAdapter.getColumnCount();
        mX = new int[cols + 2];
        mY = new int[rows + 2];
        for (int c = -1; c < cols; c++) mX[c + 2] = mX[c + 1] + mAdapter.getWidth(c);
        for (int r = -1; r < rows; r++) mY[r + 2] = mY[r + 1] + mAdapter.getHeight(r);
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++) add(r, c);
        for (int c = 0; c < cols; c++) add(-1, c);
        for (int r = 0; r < rows; r++) add(r, -1);
        add(-1, -1);
        requestLayout();
        invalidate();
    }

    private void add(int row, int column) {
        // convertView is always null here, while the library passes a recycled view of the same
        // item view type when it has one.
        View v = mAdapter.getView(row, column, null, this);
        mCells.add(new int[]{row, column});
        addViewInLayout(v, -1, new LayoutParams(mAdapter.getWidth(column), mAdapter.getHeight(row)), true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            int[] p = mCells.get(i);
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mAdapter.getWidth(p[1]), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mAdapter.getHeight(p[0]), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(mX[mX.length - 1], widthMeasureSpec), resolveSize(mY[mY.length - 1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place();
    }

    private void place() {
        mScrollX = Math.max(0, Math.min(mScrollX, mX[mX.length - 1] - getWidth()));
        mScrollY = Math.max(0, Math.min(mScrollY, mY[mY.length - 1] - getHeight()));
        for (int i = 0; i < getChildCount(); i++) {
            int[] p = mCells.get(i);
            int x = mX[p[1] + 1] - (p[1] >= 0 ? mScrollX : 0), y = mY[p[0] + 1] - (p[0] >= 0 ? mScrollY : 0);
            View v = getChildAt(i);
            v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
        }
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int[] p = mCells.get(indexOfChild(child));
        canvas.save();
        canvas.clipRect(p[1] >= 0 ? mX[1] : 0, p[0] >= 0 ? mY[1] : 0, getWidth(), getHeight());
        boolean ret = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return ret;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 ? mScrollY > 0 : mScrollY < mY[mY.length - 1] - getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastX = ev.getX();
            mLastY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging
                && (Math.abs(ev.getX() - mLastX) > mSlop || Math.abs(ev.getY() - mLastY) > mSlop)) {
            mDragging = true;
            mLastX = ev.getX();
            mLastY = ev.getY();
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a drag moves the table here; unlike the library, there is no fling once the finger
        // lifts.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mScrollX += (int) (mLastX - ev.getX());
            mScrollY += (int) (mLastY - ev.getY());
            place();
        }
        mLastX = ev.getX();
        mLastY = ev.getY();
        return true;
    }
}
