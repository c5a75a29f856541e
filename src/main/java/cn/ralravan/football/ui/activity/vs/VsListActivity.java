package cn.ralravan.football.ui.activity.vs;

import cn.ralravan.football.ui.activity.BaseActivity;

/**
 * 约战列表
 */
public class VsListActivity extends BaseActivity {
}
