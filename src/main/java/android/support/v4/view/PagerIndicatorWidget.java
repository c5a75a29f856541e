/*
 * Draws a horizontal row of indicators, one per page of a ViewPager, with the current page's
 * drawable put in the selected state. On attach it finds its pager by the pagerId attribute or by
 * being the pager's child. It then registers one PageListener as the pager's page-change and
 * adapter-change listener and as a data-set observer on the adapter. Adapter swaps and data
 * changes recount the items and re-read the current page; getActureCount supplies the count for a
 * PagerAdapterWrapper. onMeasure sizes the row from that count, and onDraw places each item from
 * the measured width.
 */
package android.support.v4.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;

import com.ralravan.lib.R;

public class PagerIndicatorWidget extends View implements ViewPager.Decor {
    ViewPager mPager;

    private PagerAdapter mAdapter;

    /**
     * -1 means no item is selected: onDraw compares each index with it, so no drawable gets the
     * selected state until setCurrentTab accepts an index.
     */
    private int mSelectedTab = -1;//選中

    /**
     * NO_ID means no pagerId attribute was given, so onAttachedToWindow falls back to a ViewPager
     * parent.
     */
    private int mResid = View.NO_ID;

    private final PageListener mPageListener = new PageListener();

    private Drawable mDrawDivider;

    private Rect mDrawRect = new Rect();

    // 高度
    private int mSelectorHeight = 0;

    // 寬度
    private int mSelectorWidth = 0;

    // item個數
    private int mnCount = 0;

    // 選項之間的間隔
    private int mMargin = 5;

    /**
     * Width of the whole row including horizontal padding, set in onMeasure and used by onDraw to
     * center the row; for example, 3 items of width 10 with margin 5 and no padding give
     * 3*(10+5)-5 = 40.
     */
    private int mMeasureItemWidth = 0;

    public PagerIndicatorWidget(final Context context) {
        this(context, null);
    }

    public PagerIndicatorWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Reads drawablePadding (default 5 px), listSelector and pagerId from the styled
        // attributes; the TypedArray is recycled only after all three are read.
        final TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.PagerIndicatorWidget);

        // 獲取drawablePadding
        mMargin = a.getDimensionPixelSize(
                R.styleable.PagerIndicatorWidget_android_drawablePadding, 5);
        // 獲取listSelector
        setListSelector(a.getDrawable(
                R.styleable.PagerIndicatorWidget_android_listSelector));
        mResid = a.getResourceId(
                R.styleable.PagerIndicatorWidget_pagerId, View.NO_ID);
        a.recycle();
    }

    /**
     * Set the divider drawable and reset intrinsic dimensions.
     *
     * @param drawable This drawable should have state_selected set to use appropriate colors.
     */
    public void setListSelector(Drawable drawable) {
        mDrawDivider = drawable;
        // A null drawable keeps the previous selector sizes and requests no layout; onDraw then
        // draws nothing because mDrawDivider is null.
        if (mDrawDivider != null) {
            mSelectorHeight = mDrawDivider.getIntrinsicHeight();
            mSelectorWidth = mDrawDivider.getIntrinsicWidth();
            requestLayout();
        }
    }

    /**
     * Sets the margin between selectors.
     *
     * @param margin margin in pixels.
     */
    public void setDrawableMargin(final int margin) {
        mMargin = margin;
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The pagerId is looked up from the root view, so the pager can sit anywhere in the same
        // view hierarchy, not only as the parent.
        if(mResid != View.NO_ID){
            setViewPager((ViewPager)getRootView().findViewById(mResid));
        }else {
            final ViewParent parent = getParent();
            if (parent instanceof ViewPager) {
                final ViewPager pager = (ViewPager) parent;
                setViewPager(pager);
            }
        }
    }

    public void setViewPager(final ViewPager pager) {
        pager.setInternalPageChangeListener(mPageListener);
        pager.setOnAdapterChangeListener(mPageListener);
        // mPager must be set before updateAdapter runs, since updateAdapter only resets the
        // selection and recounts items when a pager is known.
        mPager = pager;
        updateAdapter(pager.getAdapter());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Moves the observer from the old adapter to the new one, so only one adapter notifies this
     * view at a time; a null new adapter leaves mAdapter null, and updateTabs then keeps the old
     * count.
     */
    private void updateAdapter(final PagerAdapter newAdapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mPageListener);
            mAdapter = null;
        }
        if (newAdapter != null) {
            newAdapter.registerDataSetObserver(mPageListener);
            mAdapter = newAdapter;
        }
        if (mPager != null) {
            // The selection is cleared first, so if the current item is out of range for the new
            // count, no stale index stays selected.
            mSelectedTab = -1;
            updateTabs();
            requestLayout();
        }
    }

    private void updateTabs() {
        // bringToFront moves this view to the top of its parent's child order, so it draws over
        // sibling views such as the pages.
        bringToFront();
        if (mAdapter != null) {
            mnCount = mAdapter.getCount();
            final int selectedTab = mPager.getCurrentItem();
            if (mAdapter instanceof PagerAdapterWrapper) {
                // For a wrapping adapter the real item count comes from getActureCount, while the
                // current item is still read from the pager as is; a position at or past that
                // count is then ignored by setCurrentTab.
                mnCount = ((PagerAdapterWrapper) mAdapter).getActureCount();
            }
            setCurrentTab(selectedTab);
        }
    }

    private void setCurrentTab(final int i) {
        // Out-of-range indexes, including -1 and any index at or past mnCount, are ignored and
        // leave the previous selection in place.
        if (i >= 0 && i < mnCount) {
            mSelectedTab = i;
            invalidate();
            if (isShown()) {
                sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            }
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // offset centers the row: with a measured width of 100 and a row width of 40 it is 30.
        final int offset = (getMeasuredWidth() - mMeasureItemWidth) / 2;
        // A single item draws nothing, and so does a zero count.
        if (mnCount != 1 && mDrawDivider != null) {
            for (int i = 0; i < mnCount; i++) {
                // One drawable is shared by all items, so its state is reset for each one; without
                // this, the selected state would carry over to the items after the selected one.
                mDrawDivider.setState(EMPTY_STATE_SET);
                // Each item starts one selector width plus one margin after the previous one: with
                // width 10 and margin 5, item 2 starts at offset + 30.
                mDrawRect.left = offset + (mMargin + mSelectorWidth) * i;
                mDrawRect.top = getPaddingTop();
                mDrawRect.bottom = mDrawRect.top + mSelectorHeight;
                mDrawRect.right = mDrawRect.left + mSelectorWidth;
                mDrawDivider.setBounds(mDrawRect);
                if (i == mSelectedTab) {
                    mDrawDivider.setState(SELECTED_STATE_SET);
                }
                mDrawDivider.draw(canvas);
            }
        }
    }

    @Override
    public void sendAccessibilityEventUnchecked(final AccessibilityEvent event) {
        // Focus events that arrive while this view holds focus are recycled and not dispatched;
        // every other event goes to the default handling.
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_FOCUSED && isFocused()) {
            event.recycle();
        } else {
            super.sendAccessibilityEventUnchecked(event);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //FIXME 審查每個模式
        mMeasureItemWidth = mnCount * (mSelectorWidth + mMargin) - mMargin +
                getPaddingLeft() + getPaddingRight();
        // Only an UNSPECIFIED width uses the row's own width, and AT_MOST and EXACTLY both take
        // the offered size. Height is always the selector height plus vertical padding, whatever
        // heightMeasureSpec says.
        final int finalWidth = widthMode == MeasureSpec.UNSPECIFIED ? mMeasureItemWidth
                : widthSize;
        final int finalHeight = mSelectorHeight + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(finalWidth, finalHeight);
    }

    /**
     * One object watches pager scrolling, adapter swaps and adapter data changes, and keeps the
     * last scroll state so that page selections wait for the pager to settle.
     */
    private class PageListener extends DataSetObserver implements ViewPager.OnPageChangeListener,
            ViewPager.OnAdapterChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(final int position, final float positionOffset,
                                   final int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
            // While a drag or settle is in progress the selection is left alone;
            // onPageScrollStateChanged picks up the final page once the state returns to idle.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                setCurrentTab(position);
            }
        }

        @Override
        public void onChanged() {
            super.onChanged();
            // A data change recounts items, re-reads the current page and measures the row again.
            updateTabs();
            requestLayout();
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            mScrollState = state;
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                setCurrentTab(mPager.getCurrentItem());
            }
        }

        @Override
        public void onAdapterChanged(final PagerAdapter oldAdapter,
                                     final PagerAdapter newAdapter) {
            // A swapped adapter moves the observer and recounts items through updateAdapter.
            updateAdapter(newAdapter);
        }
    }
}
