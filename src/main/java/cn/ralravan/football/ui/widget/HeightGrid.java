/*
 * Makes a GridView as tall as all of its rows so it does not scroll by itself. After the normal
 * measure pass, it treats the measured content height as the height of one row and multiplies it
 * by the number of rows the adapter needs. Column count and vertical spacing are read from
 * GridView's private fields by reflection where the platform getters are not used.
 */
package cn.ralravan.football.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.lang.reflect.Field;

public class HeightGrid extends GridView {
    public HeightGrid(Context context) {
        super(context);
    }

    public HeightGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeightGrid(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ListAdapter adapter = getAdapter();
        // With no adapter or no items, the height from super.onMeasure is kept unchanged.
        if (adapter != null && !adapter.isEmpty()) {
            // Height left after removing top and bottom padding and both vertical fading edges; it
            // is used as the height of a single row.
            int hwithOutPad = getMeasuredHeight() - getPaddingTop() - getPaddingBottom()
                    - 2 * getVerticalFadingEdgeLength();
            // Always reads the column count by reflection, even on platforms where getNumColumns
            // uses the public getter.
            int num_col = getColumns();
            // Ceiling division, so a partly filled last row still counts: 10 items in 4 columns
            // gives (10 + 3) / 4 = 3 rows.
            int row_num = (getAdapter().getCount() + num_col - 1) / num_col;
            // Example: row height 100, spacing 8, 3 rows and padding 10 + 10 give (8 + 100) * 3 +
            // 20 = 344.
            int hNew = (getVerticalSpacing() + hwithOutPad) * row_num + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(getMeasuredWidth(), hNew);
        }
    }

    @Override
    public int getNumColumns() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? super.getNumColumns() : getColumns();
    }

    /**
     * Reads GridView's private mNumColumns field; if the lookup or read throws, the stack trace is
     * printed and 4 is returned.
     */
    private int getColumns() {
        int colums = 4;
        try {
            Field n = GridView.class.getDeclaredField("mNumColumns");
            n.setAccessible(true);
            colums = n.getInt(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return colums;
    }

    /**
     * Reads any private int field of GridView by name and returns 1 if the lookup or read throws.
     */
    private int getFiled(String name) {
        int column = 1;
        try {
            Field n = GridView.class.getDeclaredField(name);
            n.setAccessible(true);
            column = n.getInt(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return column;
    }

    @Override
    public int getVerticalSpacing() {

        // Below Jelly Bean the spacing comes from the private mVerticalSpacing field, which gives
        // 1 if reading it fails.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? super.getVerticalSpacing() : getFiled("mVerticalSpacing");
    }
}
