/*
 * Shows a single-choice list of the years 1900 to 2015 and returns the tapped year as a string
 * under "choice". The caller may pass the current year under "choice" to preselect it, otherwise
 * 1988 is checked, and may pass a title under "title". List index and year are tied by index =
 * year - 1900, both in the adapter and in the preselection.
 */
package cn.ralravan.football.ui.activity.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.ralravan.football.R;
import cn.ralravan.football.ui.activity.BaseActivity;

public class YearChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mListView = new ListView(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(this);
        setContentView(mListView);

        // An empty or non-digit value falls back to the default; for example, "2000" maps to index
        // 100.
        String select = getIntent().getStringExtra("choice");
        mListView.setAdapter(new YearAdapter(this, R.layout.item_single));
        if (!TextUtils.isEmpty(select) && TextUtils.isDigitsOnly(select))
        {
            int selectIndex = Integer.parseInt(select) - 1900;
            mListView.setItemChecked(selectIndex, true);
            mListView.setSelection(selectIndex);
        }
        else
        {
            // 默认选中 1988 年
            mListView.setItemChecked(88, true);
            mListView.setSelection(88);
        }
        setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id)
    {
        Intent intent = new Intent();
        // The adapter item is already the year string, so pos 88 gives "1988".
        intent.putExtra("choice", String.valueOf(mListView.getAdapter().getItem(pos)));
        setResult(RESULT_OK, intent);
        finish();
    }

    public static String getSelectPosition(Intent intent)
    {
        return intent.getStringExtra("choice");
    }

    /**
     * An ArrayAdapter with no backing list: count and items are computed, and the inherited
     * getView shows getItem in item_single, so that layout's root has to be a TextView.
     */
    private class YearAdapter extends ArrayAdapter<String>
    {
        public YearAdapter(Context context, int resource)
        {
            super(context, resource);
        }

        @Override
        public int getCount()
        {
            // 116 rows, positions 0 to 115, cover the years 1900 to 2015.
            return 116;
        }

        @Override
        public String getItem(int position)
        {
            return String.valueOf(position + 1900);
        }
    }
}
