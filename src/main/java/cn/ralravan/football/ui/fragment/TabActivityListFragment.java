/*
 * Switches between two ActivityFragment lists, the "0" list and the "1" list, with a radio group.
 * Each change of the checked button shows a new ActivityFragment in R.id.frame.
 */
package cn.ralravan.football.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.ralravan.football.R;

/**
 * Hosts two ActivityFragment lists, all my events ("0") and those I created ("1"), chosen by radio
 * button.
 */
public class TabActivityListFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so its root layout params are not applied against
		// the container.
		return inflater.inflate(R.layout.tab_activity_list, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		RadioGroup rdgActivity = (RadioGroup) view.findViewById(R.id.rdg_activity);
		rdgActivity.setOnCheckedChangeListener(this);
		// Checking the button fires onCheckedChanged, and that is what shows the first list when
		// the view is created.
		rdgActivity.check(R.id.rbt_all);
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle("我的活动");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbt_all:
			// A new fragment instance is built on every switch, so the list reloads each time its
			// tab is chosen.
			showFragment(R.id.frame, ActivityFragment.newInstance("0"), null);
			break;
		case R.id.rbt_create:
			showFragment(R.id.frame, ActivityFragment.newInstance("1"), null);
			break;
		default:
			break;
		}
	}
}
