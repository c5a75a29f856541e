/*
 * Puts a SelectStadiumFragment built for STADIUM_LIST into R.id.frame. The tag is null, so nothing
 * goes on the back stack and back closes the whole screen.
 */
package cn.ralravan.football.ui.activity.stadium;

import android.os.Bundle;

import cn.ralravan.football.R;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.ui.fragment.SelectStadiumFragment;

/**
 * Stadium list for picking the field of a new match or event.
 */
public class StadiumSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment);
        setTitle("选择球场");
        showFragment(R.id.frame, SelectStadiumFragment.newInstance(TaskMethod.STADIUM_LIST, null), null);
    }
}
