/*
 * Hosts the user's match lists behind a radio group that places a VsFragment for the checked tab
 * in the frame container, plus an add action that checks the user's teams before opening the
 * create screen. Checking the first button in onViewCreated fires the listener, so the first list
 * appears without a tap.
 */
package cn.ralravan.football.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.ui.activity.vs.ActivityVsCreateActivity;

import java.util.HashMap;

public class TabMyVsListFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup rdgTeam;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Required for the add action to reach the options menu.
		setHasOptionsMenu(true);
		View layout = inflater.inflate(R.layout.tab_my_vs_list, null);
		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rdgTeam = (RadioGroup) view.findViewById(R.id.rdg_team);
		rdgTeam.setOnCheckedChangeListener(this);
		rdgTeam.check(R.id.rbt_vsing);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_add, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The add action first sends a TEAM_MYLIST request for a single entry (start 0, num 1,
		// type "1"); the create screen opens only when it succeeds, and the result itself is not
		// inspected.
		if (item.getItemId() == R.id.action_add) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("start", String
					.valueOf(0));
			params.put("num", "1");
			params.put("type", "1");
			TaskMethod.TEAM_MYLIST.newRequest(params, getActivity(),
					new IRequestCallback() {

						@Override
						public void onPreExe(TaskMethod method) {
						}

						@Override
						public void onSuccess(TaskMethod method, Object result,
								String message) {
							ActivityTrans.startActivity(getActivity(),
									ActivityVsCreateActivity.class,
									0);
						}

						@Override
						public boolean onError(TaskMethod method,
								int errorcoode, String errorMessage) {
							// The fragment may be detached by the time the response arrives, so
							// the error is shown only while an activity is attached; true is
							// returned either way.
							if (getActivity() != null) {
								((BaseActivity) getActivity())
										.showError(errorMessage);
							}
							return true;
						}
					}).execute();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle("我的约战");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each check builds a new VsFragment with argument "1", "2" or "3" for the three buttons;
		// unknown ids leave the current list in place.
		switch (checkedId) {
		case R.id.rbt_vsing:
			showFragment(R.id.frame, VsFragment.newInstance("1"),null);
			break;
		case R.id.rbt_success:
			showFragment(R.id.frame, VsFragment.newInstance("2"),null);
			break;
		case R.id.rbt_failed:
			showFragment(R.id.frame, VsFragment.newInstance("3"),null);
			break;
		default:
			break;
		}
	}

}
