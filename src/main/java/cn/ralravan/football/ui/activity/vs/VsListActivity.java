/*
 * Shows TabVsListFragment inside the frame of a plain fragment layout; the activity adds no
 * behaviour of its own.
 */
package cn.ralravan.football.ui.activity.vs;

import android.os.Bundle;

import cn.ralravan.football.R;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.ui.fragment.TabVsListFragment;

/**
 * 约战列表
 */
public class VsListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment);
        showFragment(R.id.frame, new TabVsListFragment(), null);
    }
}
