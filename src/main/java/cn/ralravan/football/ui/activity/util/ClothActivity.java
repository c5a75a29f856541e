/*
 * Shows the nine large cloth images in a three-column grid, optionally leaving one out, and
 * returns the picked one to the caller. The caller may pass an index under "exclude"; onCreate
 * drops that entry from the list, and onItemClick shifts later taps up by one so the result still
 * uses indices into the full arrays. The result carries the small drawable for that index under
 * "resid" and the index under "choice", which callers read back with getSelectResource and
 * getSelectPosition.
 */
package cn.ralravan.football.ui.activity.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.ralravan.football.R;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.lib.adapter.BaseBeanAdapter;
import cn.ralravan.lib.utils.UIUtil;

import java.util.ArrayList;
import java.util.Collections;

public class ClothActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    private PicAdapter mAdapter;

    private GridView mGridView;

    /**
     * Index into pics and picsBig that is left out of the grid; -1 means none. It is read from the
     * intent in onCreate and used again in onItemClick.
     */
    private int mExclude = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mGridView = new GridView(this);
        setContentView(mGridView);
        mGridView.setPadding(0, UIUtil.dp2px(this, 15), 0, 0);
        mGridView.setVerticalSpacing(UIUtil.dp2px(this, 15));
        mGridView.setHorizontalSpacing(UIUtil.dp2px(this, 15));
        mAdapter = new PicAdapter(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setNumColumns(3);
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mExclude = getIntent().getIntExtra("exclude", -1);

        ArrayList<Integer> picArray = new ArrayList<Integer>();
        Collections.addAll(picArray, picsBig);
        if (mExclude >= 0 && mExclude < pics.length)
        {
            // mExclude is an int, so this removes by position, not by value.
            picArray.remove(mExclude);
        }
        mAdapter.addAll(picArray);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id)
    {
        Intent intent = new Intent();
        // 跳过被排除的一项，还原为原始下标
        if (mExclude >= 0 && mExclude <= pos)
        {
            pos++;
        }
        // For example, with exclude 2, tapping grid cell 2 becomes index 3, so clothes_s_04 is
        // returned; cells 0 and 1 are unchanged.
        intent.putExtra("resid", getClothDrawable(pos));
        intent.putExtra("choice", pos);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class PicAdapter extends BaseBeanAdapter<Integer>
    {

        public PicAdapter(Context context)
        {
            super(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            if (view == null)
            {
                view = new ImageView(ClothActivity.this);
            }
            ((ImageView) view).setImageResource(getItem(position));
            return view;
        }

    }

    public static int getSelectPosition(Intent intent)
    {
        return intent.getIntExtra("choice", 0);
    }

    public static int getSelectResource(Intent intent)
    {
        return intent.getIntExtra("resid", 0);
    }

    /**
     * Small drawables used for the result; picsBig at the same index holds the large image shown
     * in the grid, so both arrays have to keep the same order and length.
     */
    static Integer[] pics = new Integer[] { R.drawable.clothes_s_01, R.drawable.clothes_s_02, R.drawable.clothes_s_03,
            R.drawable.clothes_s_04, R.drawable.clothes_s_05, R.drawable.clothes_s_06, R.drawable.clothes_s_07,
            R.drawable.clothes_s_08, R.drawable.clothes_s_09, };

    static Integer[] picsBig = new Integer[] { R.drawable.clothes01, R.drawable.clothes02, R.drawable.clothes03,
            R.drawable.clothes04, R.drawable.clothes05, R.drawable.clothes06, R.drawable.clothes07,
            R.drawable.clothes08, R.drawable.clothes09, };

    /**
     * Returns -1 for any index outside pics, including a negative one.
     */
    public static int getClothDrawable(int pos)
    {
        if (pos >= 0 && pos < pics.length)
        {
            return pics[pos];
        }
        return -1;
    }
}
