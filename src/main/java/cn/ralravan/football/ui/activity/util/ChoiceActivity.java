/*
 * Shows the given items as a single-choice list with the passed row pre-checked and scrolled into
 * view. Tapping any row returns its position under "choice" with RESULT_OK and closes the screen.
 * Backing out sets no result.
 */
package cn.ralravan.football.ui.activity.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.ralravan.football.R;
import cn.ralravan.football.ui.activity.BaseActivity;

/**
 * Single-choice list of the "adapter" extra. The "choice" extra is the checked row (-1 for none),
 * both in and out.
 */
public class ChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        setContentView(listView);

        // Expects the extra to be an Object[]; a value of any other type makes this cast fail.
        Object[] items = (Object[]) getIntent().getSerializableExtra("adapter");
        listView.setAdapter(new ArrayAdapter<Object>(this, R.layout.item_single, items));
        int choice = getIntent().getIntExtra("choice", -1);
        // Out-of-range choices are ignored. For example, choice 5 with 3 items, or the default -1,
        // leaves no row checked.
        if (choice >= 0 && choice < items.length)
        {
            listView.setItemChecked(choice, true);
            listView.setSelection(choice);
        }
        setTitle(getIntent().getStringExtra("title"));
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id)
    {
        Intent intent = new Intent();
        intent.putExtra("choice", pos);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static int getSelectPosition(Intent intent)
    {
        // Falls back to 0, not the -1 onCreate uses, so a result without the extra reads as the
        // first row.
        return intent.getIntExtra("choice", 0);
    }
}
