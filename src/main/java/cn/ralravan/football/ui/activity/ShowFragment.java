/*
 * Hosts a single fragment whose Class comes in the "fragment" extra. It creates the fragment
 * through its no-argument constructor, gives it all the intent extras as arguments, and shows it
 * in R.id.frame. If creation fails, the stack trace is printed and the frame stays empty.
 */
package cn.ralravan.football.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.ralravan.football.R;

/**
 * 独立显示fragment
 */
public class ShowFragment extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fragment);
		@SuppressWarnings("unchecked")
		Class<Fragment> fragmentClass = (Class<Fragment>) getIntent()
			.getSerializableExtra("fragment");
		try {
			Fragment fragment = fragmentClass.newInstance();
			fragment.setArguments(getIntent().getExtras());
			showFragment(R.id.frame, fragment, null);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
