/*
 * Hosts the user's order lists behind a radio group, placing a new OrderFragment for the checked
 * status in the frame container; checking the all button in onViewCreated fires the listener, so
 * that list shows first.
 */
package cn.ralravan.football.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.ralravan.football.R;

public class TabOrderListFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup rdgTeam;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.tab_order_list, null);
		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rdgTeam = (RadioGroup) view.findViewById(R.id.rdg_team);
		rdgTeam.setOnCheckedChangeListener(this);
		rdgTeam.check(R.id.rbt_all);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set on every resume, not only on the first.
		getActivity().setTitle("我的订单");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The four buttons map in order to arguments "0" through "3"; any other id leaves the
		// current list in place.
		switch (checkedId) {
		case R.id.rbt_all:
			showFragment(R.id.frame, OrderFragment.newInstance("0"), null);
			break;
		case R.id.rbt_payed:
			showFragment(R.id.frame, OrderFragment.newInstance("1"), null);
			break;
		case R.id.rbt_vs:
			showFragment(R.id.frame, OrderFragment.newInstance("2"), null);
			break;
		case R.id.rbt_canceled:
			showFragment(R.id.frame, OrderFragment.newInstance("3"), null);
			break;
		default:
			break;
		}
	}
}
