/*
 * Settings screen that routes taps on its rows to other screens and handles logout. The fragment
 * itself is the click listener for all five views and the callback for the logout request. Success
 * and failure of that request end the same way: the activity finishes, the saved user key is
 * overwritten, and the main tab activity is started.
 */
package cn.ralravan.football.ui.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.ActivityMainTabActivity;
import cn.ralravan.football.ui.activity.setting.AboutActivity;
import cn.ralravan.football.ui.activity.setting.ActivityModifyActivity;
import cn.ralravan.football.ui.activity.setting.FeedActivity;
import cn.ralravan.football.ui.activity.util.WebViewActivity;
import cn.ralravan.football.utils.LoginUtils;

public class SettingFragment extends Fragment implements View.OnClickListener,
		IRequestCallback {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_setting, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.txt_about).setOnClickListener(this);
		view.findViewById(R.id.txt_modify).setOnClickListener(this);
		view.findViewById(R.id.txt_feedback).setOnClickListener(this);
		view.findViewById(R.id.btn_logout).setOnClickListener(this);
		view.findViewById(R.id.txt_protocol).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle(R.string.setting);
	}

	@Override
	public void onClick(View view) {
		// Ids not listed here fall through with no action.
		switch (view.getId()) {
		case R.id.txt_modify:
			startActivityByClass(ActivityModifyActivity.class);
			break;
		case R.id.txt_feedback:
			startActivityByClass(FeedActivity.class);
			break;
		case R.id.txt_about:
			startActivityByClass(AboutActivity.class);
			break;
		case R.id.btn_logout:
			// Notifications are cancelled right after the request starts, without waiting for its
			// result.
			TaskMethod.LOGOUT.newRequest(null, getActivity(), this).execute();
			NotificationManager nm = (NotificationManager) getActivity()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
			break;
		case R.id.txt_protocol:
			// The agreement page address goes to WebViewActivity under the "url" key, with request
			// code 0.
			Bundle bundle = new Bundle();
			bundle.putString("url", "http://m.sports-app.example/agreement.html");
			ActivityTrans.startActivity(this, WebViewActivity.class,
					0, bundle);
			break;
		}
	}

	/**
	 * Plain launch with no extras or request code, unlike the ActivityTrans calls used for the
	 * other screens.
	 */
	private void startActivityByClass(Class<? extends Activity> activityClass) {
		Intent intent = new Intent(getActivity(), activityClass);
		startActivity(intent);
	}

	@Override
	public void onPreExe(TaskMethod method) {
	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		// LOGOUT is the only request this fragment issues, so the method is not checked here;
		// finish only schedules the close, so getActivity() still serves the lines below.
		getActivity().finish();
		LoginUtils.setUserKey(getActivity(), "");
		Intent intent = new Intent(getActivity(), ActivityMainTabActivity.class);
		// CLEAR_TOP drops any activities above an existing main tab instance in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
		// A failed logout takes the same path as a successful one, so the key is still overwritten
		// and the main tab shown; true is returned only for LOGOUT, false for any other method.
		if (method == TaskMethod.LOGOUT) {
			getActivity().finish();
			LoginUtils.setUserKey(getActivity(), "");
			Intent intent = new Intent(getActivity(), ActivityMainTabActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		return false;
	}

}
