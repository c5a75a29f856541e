/*
 * Sizes a ViewPager to the height of its tallest page instead of the height its parent offers.
 * onMeasure first measures normally to get the width. It then measures each non-decor child at
 * that exact width with an unspecified height and keeps the tallest. Finally it adds vertical
 * padding and measures again with that exact height.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WrapHeightPager extends ViewPager {

    public WrapHeightPager(Context context) {
        super(context);
    }

    public WrapHeightPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
        int h = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lParams = (LayoutParams) child.getLayoutParams();
            if (!lParams.isDecor) {
                child.measure(widthSpec, heightSpec);
                h = Math.max(h, child.getMeasuredHeight());
            } else {
                // Decor children, such as a pager indicator, are measured at zero size here and do
                // not count toward the height.
                measureChild(child,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
            }
        }

        h += getPaddingBottom() + getPaddingTop();
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
        );
    }
}
