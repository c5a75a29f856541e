/*
 * Builds its view in code: one centred TextView showing the app name, then 版本 and the version name
 * on a second line. setTitle runs after super.onCreate, so the custom title view already exists
 * and is updated.
 */
package cn.ralravan.football.ui.activity.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.ui.activity.BaseActivity;

import com.anzewei.commonlibs.utils.UpdateUtils;

/**
 * Shows the app name and its version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关于");
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(String.format("%s\n版本 %s", getString(R.string.app_name), UpdateUtils.getVersionName(this)));
        setContentView(textView);
    }
}
