// Stand-in for the commonlibs ScaleImageView: an ImageView whose height follows its width at the set image aspect.
package com.anzewei.commonlibs.view;

import android.content.Context;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {
    private int mWidth, mHeight;

    public ScaleImageView(Context context) {
        super(context);
    }

    public void setImageWidth(int width) {
        mWidth = width;
        requestLayout();
    }

    public void setImageHeight(int height) {
        mHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidth <= 0 || mHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int w = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, (int) ((long) w * mHeight / mWidth));
    }
}
