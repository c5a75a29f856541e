/*
 * Shows a paged list of ActivityModel items loaded with TaskMethod.ACTIVITY_LIST. The list is
 * filtered by the type string given to newInstance. request(start) asks for 20 items from start,
 * and onSuccess appends the parsed models to the adapter. Either outcome ends the loader's busy
 * state. Tapping an item opens ActivityInfoActivity with request code 1, and an OK result
 * refreshes the list. When the list is empty, a custom view offers a button that opens
 * StadiumActivity.
 */
package cn.ralravan.football.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.ActivityModel;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.ActivityInfoActivity;
import cn.ralravan.football.ui.activity.stadium.StadiumActivity;
import cn.ralravan.football.ui.adapter.ItemActivityAdapter;
import cn.ralravan.football.utils.ModelUtils;

import java.util.HashMap;

public class ActivityFragment extends BaseListFragment implements
		IRequestCallback, View.OnClickListener {
	private static final String ARG_PARAM1 = "param1";
	private ItemActivityAdapter mAdapter;
	private TaskMethod mTaskMethod;
	private String mType;
	private HashMap<String, String> mParams;

	public static ActivityFragment newInstance(String type) {
		ActivityFragment fragment = new ActivityFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, type);
		fragment.setArguments(args);
		return fragment;
	}

	public ActivityFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only type is put here; request adds num and start to the same map, so type is sent with
		// every page.
		mParams = new HashMap<>();
		if (getArguments() != null) {
			mParams.put("type", getArguments().getString(ARG_PARAM1));
		}

		mTaskMethod = TaskMethod.ACTIVITY_LIST;
		mAdapter = new ItemActivityAdapter(getActivity());
		setListAdapter(mAdapter);

		// The first page starts loading in onCreate, before any view has been created.
		request(0);
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		View view = View.inflate(getActivity(), R.layout.layoutactivity_null,
				null);
		((TextView) view.findViewById(R.id.txt_null))
				.setText(R.string.activity_null);
		Button btn = (Button) view.findViewById(R.id.btn_find);
		btn.setOnClickListener(this);
		mListLoader.setEmptyView(view);
	}

	/**
	 * 返回结果为 RESULT_OK 时刷新列表
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			onRefresh(mListLoader);
		}
	}

	@Override
	protected void request(int start) {
		super.request(start);
		// Rebuilds the map if request runs before onCreate; in that case no type is sent.
		if (mParams == null) {
			mParams = new HashMap<>();
		}
		// Page size is fixed at 20. Each call overwrites the start value from the previous call,
		// e.g. 0 for the first page.
		mParams.put("num", String.valueOf(20));
		mParams.put("start", String.valueOf(start));
		mTaskMethod.newRequest(mParams, getActivity(), this).execute();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// List positions count header views. With one header, position 3 maps to adapter item 2.
		ActivityModel activityModel = mAdapter.getItem(position
				- getListView().getHeaderViewsCount());
		Bundle bundle = new Bundle();
		bundle.putSerializable("activity", activityModel);
		// Request code 1 brings the result back to this fragment's onActivityResult, where
		// RESULT_OK triggers a refresh.
		ActivityTrans.startActivity(this, ActivityInfoActivity.class, 1, bundle);
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		// Results for any other TaskMethod are ignored.
		if (method == mTaskMethod) {
			mListLoader.onLoadFinished();
			ActivityModel[] activityModels = ModelUtils.getModelListFromResponse(
					result, ActivityModel.class);
			// Adds to the rows already shown, so later pages extend the list.
			mAdapter.addAll(activityModels);
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		// Ends the loading state even on failure, so the loader does not stay busy.
		mListLoader.onLoadFinished();
		return false;
	}

	@Override
	public void onClick(View v) {
		// Request code 0; no result handling depends on it here.
		ActivityTrans.startActivity(getActivity(), StadiumActivity.class, 0);
	}
}
