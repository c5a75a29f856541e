/*
 * Builds one equal-width TextView tab per adapter page and keeps the selection and an underline in
 * step with the pager. Control runs from onAttachedToWindow to setViewPager, which registers the
 * single PageListener for page changes and adapter swaps, then to updateAdapter, which moves the
 * data set observer to the new adapter and rebuilds the tabs through updateTabs. A page selection
 * calls setCurrentTab, which flags the matching child as selected and redraws, and dispatchDraw
 * then paints the bar under that child. mPager must be set before any rebuild, because updateTabs
 * reads its current item.
 */
package android.support.v4.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravan.lib.R;

/**
 * A row of page titles (getPageTitle) for a ViewPager: the current page's title is selected and
 * underlined, and tapping a title shows that page. It binds itself to the pager given by the
 * pagerId attribute or, as a ViewPager.Decor, to its ViewPager parent.
 */
public class PagerTabWidget extends LinearLayout implements ViewPager.Decor {
    private ViewPager mPager;
    private PagerAdapter mAdapter;
    /**
     * Id of the pager read from the pagerId attribute, or View.NO_ID when the attribute is absent,
     * which makes onAttachedToWindow fall back to the parent.
     */
    private int mResid;
    /**
     * Holds the one accent colour used for both the selected tab text and the underline bar.
     */
    private Paint mPaint = new Paint();
    /**
     * One object fills all three listener roles, so updateAdapter can unregister exactly the
     * instance it registered earlier.
     */
    private final PageListener mPageListener = new PageListener();

    public PagerTabWidget(Context context) {
        this(context, null);
    }

    public PagerTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // ViewGroup sets the will-not-draw flag by default, and this line clears it.
        setWillNotDraw(false);
        mPaint.setColor(Color.parseColor("#00b5ff"));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerIndicatorWidget);
        mResid = a.getResourceId(R.styleable.PagerIndicatorWidget_pagerId, View.NO_ID);
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mResid != View.NO_ID) {
            // The search starts from the root view, so the pager can sit anywhere in this window's
            // hierarchy, not only beside this widget.
            setViewPager((ViewPager) getRootView().findViewById(mResid));
        } else {
            ViewParent parent = getParent();
            if (parent instanceof ViewPager) {
                setViewPager((ViewPager) parent);
            }
        }
    }

    public void setViewPager(ViewPager pager) {
        // mPager is assigned before updateAdapter, because updateTabs calls
        // mPager.getCurrentItem() at its end.
        mPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        pager.setOnAdapterChangeListener(mPageListener);
        updateAdapter(pager.getAdapter());
    }

    private void updateAdapter(PagerAdapter adapter) {
        // The old adapter is detached first, so changes to a replaced adapter no longer trigger a
        // rebuild.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mPageListener);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mPageListener);
        }
        updateTabs();
    }

    private void updateTabs() {
        removeAllViews();
        // With a null adapter the count is 0, so all tabs are removed and none are added.
        int count = mAdapter != null ? mAdapter.getCount() : 0;
        // 12dp of vertical padding converted to pixels, for example 24px at density 2.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            // A final copy of the loop index, so each click listener keeps its own page number.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(mAdapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            // The state sets are matched in order: a selected tab gets the accent colour, and the
            // empty set matches every other state, which gives gray.
            tab.setTextColor(new ColorStateList(new int[][]{SELECTED_STATE_SET, EMPTY_STATE_SET},
                    new int[]{mPaint.getColor(), Color.GRAY}));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly, for example 3 tabs in 360px are 120px
            // each.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The new children all start unselected, so the pager's current page is marked again after
        // each rebuild.
        setCurrentTab(mPager.getCurrentItem());
    }

    private void setCurrentTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        // Redraw so that dispatchDraw moves the underline to the newly selected tab.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            if (tab.isSelected()) {
                // The bar is 2dp high, for example 6px at density 3, and runs from getHeight() - 6
                // to getHeight() across the selected tab's left and right edges.
                int height = (int) (2 * getResources().getDisplayMetrics().density);
                canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), mPaint);
            }
        }
    }

    private class PageListener extends DataSetObserver implements ViewPager.OnPageChangeListener,
            ViewPager.OnAdapterChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            setCurrentTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onChanged() {
            // Any data set change rebuilds every tab, so both the titles and the count follow the
            // adapter.
            updateTabs();
        }

        @Override
        public void onAdapterChanged(PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            updateAdapter(newAdapter);
        }
    }
}
