/*
 * Shows the success screen after an activity is created. Back navigation and the Up arrow are
 * turned off, and a close menu item returns to the main tab screen. The summary text comes from
 * the shared ActivityCreateHelper singleton: the stadium name, then the field if one is set, then
 * the date description, each on its own line. The share button shares the helper's share info. If
 * there is none, it passes the click to the host activity, but only when the host is a
 * View.OnClickListener.
 */
package cn.ralravan.football.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.model.Team;
import cn.ralravan.football.ui.activity.ActivityMainTabActivity;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.utils.ActivityCreateHelper;
import cn.ralravan.football.utils.ShareProvider;

public class ActivitySuccessFragment extends Fragment implements
		View.OnClickListener {
	private static final String ARG_PARAM1 = "p1";
	private static final String ARG_PARAM2 = "p2";
	private static final String ARG_PARAM3 = "p3";
	private TextView txtName;

	public static ActivitySuccessFragment newInstance(String param1,
			String param2, Team team) {
		ActivitySuccessFragment fragment = new ActivitySuccessFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, param1);
		args.putSerializable(ARG_PARAM2, param2);
		// putSerializable needs a Serializable value, so Team has to implement Serializable.
		args.putSerializable(ARG_PARAM3, team);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		((BaseActivity) getActivity()).disableBack();
		((BaseActivity) getActivity()).getSupportActionBar()
				.setDisplayHomeAsUpEnabled(false);
		return inflater.inflate(R.layout.activity_collect_success, container,
				false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		txtName = (TextView) view.findViewById(R.id.txt_main);
		((TextView) view.findViewById(R.id.txt_info))
				.setText("活动已经创建好了\n快去邀请你的小伙伴吧~");
		Bundle bundle = getArguments();
		// The arguments only decide whether a summary is shown. Its text is read from
		// ActivityCreateHelper, not from the bundle.
		if (bundle != null) {
			// Example: stadium "A", field "B" gives "A\nB\n" plus the date description. If the
			// field is empty, the middle line is dropped and the text is "A\n" plus the date.
			SpannableStringBuilder builder = new SpannableStringBuilder(
					ActivityCreateHelper.getInstance().getStadium_name())
					.append("\n");
			if (!TextUtils
					.isEmpty(ActivityCreateHelper.getInstance().getField())) {
				builder.append(ActivityCreateHelper.getInstance().getField())
						.append("\n");
			}
			builder.append(ActivityCreateHelper.getInstance().getDate_desc());
			txtName.setText(builder);
		}
		view.findViewById(R.id.btn_share).setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle("创建活动");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The close menu provides the action_complete item handled in onOptionsItemSelected.
		inflater.inflate(R.menu.close, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_complete
				|| item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(getActivity(),
					ActivityMainTabActivity.class);
			// Only CLEAR_TOP is set, so under the standard launch mode an existing
			// ActivityMainTabActivity is finished and created again, not reused.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {
		// Sharing needs share info on the helper. Without it, the click is passed to the host
		// activity, and if the host is not a View.OnClickListener the tap does nothing.
		if (ActivityCreateHelper.getInstance().getShareInfo() != null) {
			ShareProvider
					.share(getActivity(), ActivityCreateHelper.getInstance()
							.getShareInfo());
		} else if (getActivity() instanceof View.OnClickListener) {
			((View.OnClickListener) getActivity()).onClick(v);
		}
	}
}
