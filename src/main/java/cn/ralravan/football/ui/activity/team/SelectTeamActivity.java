/*
 * Lets the user pick one of their own teams and returns it to the caller as the "team" extra with
 * RESULT_OK. onCreate sets the layout, changes the heading when the caller is VsJoinActivity, and
 * attaches the SearchHistory list fragment. That fragment loads teams with TEAM_MYLIST in pages of
 * ten starting at 0 and appends each successful page to its adapter. If a request fails while
 * nothing is listed, it asks the activity to overlay an empty view showing the error text.
 */
package cn.ralravan.football.ui.activity.team;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.Team;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.ui.activity.vs.VsJoinActivity;
import cn.ralravan.football.ui.adapter.ItemTeamAdapter;
import cn.ralravan.football.ui.fragment.BaseListFragment;
import cn.ralravan.football.utils.ModelUtils;
import cn.ralravan.football.utils.UIUtil;

import java.util.HashMap;

/**
 * 选择球队页面
 */
public class SelectTeamActivity extends BaseActivity {
	private SearchHistory mFragment;
	private TextView labelTeam,labelInfo;
	private FrameLayout frame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_list);
		labelTeam = (TextView) findViewById(R.id.label_team);
		// The activity must be started for a result, because getCallingActivity() is null
		// otherwise and this line would throw.
		if(TextUtils.equals(getCallingActivity().getClassName(), VsJoinActivity.class.getName())){
			labelTeam.setText("以哪支球队的名义发起应战？");
		}
		frame=(FrameLayout) findViewById(R.id.frame);
		labelInfo=(TextView) findViewById(R.id.label_info);
		
		// After a restore the rebuilt fragment is kept: replacing it with itself changes nothing.
		mFragment = (SearchHistory) getSupportFragmentManager().findFragmentByTag("team");
		if (mFragment == null)
			mFragment = new SearchHistory();
		FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
		tr.replace(R.id.frame, mFragment, "team");
		tr.commit();
	}



	
	public static class SearchHistory extends BaseListFragment implements
			IRequestCallback {
		private ItemTeamAdapter mAdapter;

		public SearchHistory() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mAdapter = new ItemTeamAdapter(getActivity());
			setListAdapter(mAdapter);
			// The first page is requested as soon as the adapter exists, before any view is
			// created.
			request(0);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			super.onListItemClick(l, v, position, id);
			Intent intent=new Intent();
			// The chosen Team is put in the result and the activity finishes, returning control to
			// the caller.
			intent.putExtra("team", mAdapter.getItem(position));
			getActivity().setResult(RESULT_OK,intent);
			getActivity().finish();
		}

		@Override
		protected void request(int start) {
			super.request(start);
			// A start of 0 means a fresh load, so earlier rows are dropped; any other start
			// appends the next page.
			if (start == 0) {
				mAdapter.clear();
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("start", String.valueOf(start));
			// Pages are ten rows and start is the offset sent with the request, so start=10 asks
			// for the second page.
			params.put("num", "10");
			params.put("type", "1");
			TaskMethod.TEAM_MYLIST.newRequest(params,
					getActivity(), this).execute(1);
		}

		@Override
		public boolean onError(TaskMethod method, int errorcoode,
				String errorMessage) {
			// The loader is released on failure too, and the empty view appears only when no team
			// has loaded, so a failed later page keeps the rows already shown.
			mListLoader.onLoadFinished();
			if (mAdapter.isEmpty()) {
				((SelectTeamActivity) getActivity()).showEmpty(errorMessage);
			}
			return false;
		}

		@Override
		public void onPreExe(TaskMethod method) {

		}

		@Override
		public void onSuccess(TaskMethod method, Object result, String message) {
			switch (method) {
			case TEAM_MYLIST:
				// On success the loader is released and the page's Team models are appended to the
				// adapter.
				mListLoader.onLoadFinished();
				mAdapter.addAll(ModelUtils.getModelListFromResponse(result,
						Team.class));
			default:
				break;
			}
		}

	}

	private void showEmpty(String error) {
		View view = View.inflate(this, R.layout.empty_view, null);
		TextView textView = (TextView) view.findViewById(R.id.txt_null);
		textView.setText(error);
		textView.setCompoundDrawables(null, UIUtil.getDrawableWithBounds(this,
				R.drawable.pic5), null, null);
		// addContentView lays the view over the existing content at full size rather than
		// replacing it.
		addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
