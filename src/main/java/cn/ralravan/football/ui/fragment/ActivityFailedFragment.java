/*
 * Shows the failure screen at the end of creating an activity. It turns off back navigation and
 * shows a retry button. The Up item returns to the main tab screen and reuses an instance already
 * on the stack. Retry finishes the host, calls release on the shared ActivityCreateHelper, and
 * opens the new activity creation screen.
 */
package cn.ralravan.football.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.ui.activity.ActivityActionNewActivity;
import cn.ralravan.football.ui.activity.ActivityMainTabActivity;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.utils.ActivityCreateHelper;

public class ActivityFailedFragment extends Fragment implements
		View.OnClickListener {
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The fragment must take part in the options menu, or onOptionsItemSelected would never
		// see the home item.
		setHasOptionsMenu(true);
		((BaseActivity) getActivity()).disableBack();
		return inflater.inflate(R.layout.vs_book_failed, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getActivity().setTitle("创建活动");
		((TextView) view.findViewById(R.id.txt_failed)).setText("活动失败");
		view.findViewById(R.id.btn_try).setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(getActivity(),
					ActivityMainTabActivity.class);
			// CLEAR_TOP with SINGLE_TOP removes the screens above an existing
			// ActivityMainTabActivity and delivers the intent to that instance instead of
			// recreating it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {
		// finish() only schedules the host's end, so getActivity() below is still usable for
		// building and starting the next intent.
		getActivity().finish();
		// Called before the creation screen restarts, so the new attempt does not run on the old
		// shared state.
		ActivityCreateHelper.getInstance().release();
		Intent intent = new Intent(getActivity(), ActivityActionNewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
