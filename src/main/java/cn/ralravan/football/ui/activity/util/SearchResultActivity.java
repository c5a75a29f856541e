/*
 * Hosts a search result list chosen by the caller. The fragment class comes from the "fragment"
 * extra and is instantiated by reflection. It receives every intent extra as its arguments and is
 * shown in R.id.frame. The title falls back to "搜索结果" when none is given, and the fragment can
 * report its hit count through setResultCount.
 */
package cn.ralravan.football.ui.activity.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.ui.activity.BaseActivity;

/**
 * Search results: the "fragment" extra is built with all extras as its arguments, as in
 * ShowFragment.
 */
public class SearchResultActivity extends BaseActivity {
    private TextView txtCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        txtCount = (TextView) findViewById(R.id.txt_count);
        String title = getIntent().getStringExtra("title");
        setTitle(title != null ? title : "搜索结果");
        @SuppressWarnings("unchecked")
        Class<Fragment> fragmentClass = (Class<Fragment>) getIntent().getSerializableExtra("fragment");
        Fragment fragment;
        try {
            // Needs a public no-argument constructor; otherwise the exception is rethrown
            // unchecked and the screen fails to open.
            fragment = fragmentClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        fragment.setArguments(getIntent().getExtras());
        showFragment(R.id.frame, fragment, null);
    }

    public void setResultCount(int count) {
        // Shows the count line when a count is reported. For example, 5 reads "共找到5个结果".
        txtCount.setVisibility(View.VISIBLE);
        txtCount.setText(String.format("共找到%d个结果", count));
    }
}
