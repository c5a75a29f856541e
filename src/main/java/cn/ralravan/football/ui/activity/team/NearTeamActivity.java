/*
 * Shows a three-page pager of nearby lists, two team lists and one player list, under a custom
 * action bar title that opens team search when tapped. onCreate installs the title view, sets the
 * layout and then calls initViewPager, which builds all three fragments up front into
 * fragmentList. The inner adapter hands out those instances by position and labels them, so the
 * order of fragmentList and the title cases must agree. The options menu adds one item that
 * switches to the map view of teams.
 */
package cn.ralravan.football.ui.activity.team;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabWidget;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.ui.fragment.PlayerFragment;
import cn.ralravan.football.ui.fragment.TeamFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 附近球队，按人数排序，附近球员
 */
public class NearTeamActivity extends BaseActivity implements OnClickListener {

	/**
	 * Holds the pager's pages in display order; it is filled once in initViewPager and read by the
	 * adapter for both items and count.
	 */
	private ArrayList<Fragment> fragmentList;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(
				R.layout.title_stadium, null);
		((TextView) view.findViewById(R.id.txt_search)).setText("搜索球队或球员");
		// The custom view fills the whole action bar, so a tap anywhere on it reaches onClick and
		// opens search.
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				Gravity.CENTER);
		layoutParams.height = LayoutParams.MATCH_PARENT;
		layoutParams.width = LayoutParams.MATCH_PARENT;
		view.setOnClickListener(this);
		getSupportActionBar().setCustomView(view, layoutParams);

		// initViewPager looks up views in this layout, so it has to run after setContentView.
		setContentView(R.layout.activity_stadium);
		initViewPager();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_team, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_map) {
			startActivityByClass(MapTeamActivity.class);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private PagerTabWidget mTabWidget;
	private ViewPager mViewPager;

	@SuppressLint("NewApi")
	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager_store);
		mTabWidget = (PagerTabWidget) findViewById(R.id.pagertab);

		fragmentList = new ArrayList<Fragment>();
		HashMap<String, String> params = new HashMap<String, String>();
		// Only the second team page gets order=1; the first passes null params, so the two team
		// pages differ only by this entry.
		params.put("order", "1");
		fragmentList.add(TeamFragment.newInstance(TaskMethod.TEAM_LIST, null));
		fragmentList
				.add(TeamFragment.newInstance(TaskMethod.TEAM_LIST, params));
		fragmentList.add(PlayerFragment.newInstance(TaskMethod.PLAYER_LIST,
				null));

		mViewPager
				.setAdapter(new OrderViewAdapter(getSupportFragmentManager()));
	}

	@Override
	public void onClick(View v) {
		startActivityByClass(SearchTeamActivity.class);

	}

	private class OrderViewAdapter extends FragmentStatePagerAdapter {

		public OrderViewAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return "附近球队";
			case 1:
				return "按人数";
			case 2:
				return "附近球员";
			default:
				// Any position past 2 falls back to the superclass title, so a fourth fragment
				// needs its own case here.
				return super.getPageTitle(position);
			}
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instance made in initViewPager rather than creating a new fragment on
			// each call.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
}
