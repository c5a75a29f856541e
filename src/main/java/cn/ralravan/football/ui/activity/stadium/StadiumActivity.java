/*
 * Stadium list screen with two ViewPager pages. Both pages are StadiumFragment loading
 * STADIUM_LIST; the first passes no parameters and the second passes type "2". Tapping the action
 * bar's custom title view opens SearchActivity, and the map menu item opens MapStadiumsActivity.
 */
package cn.ralravan.football.ui.activity.stadium;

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

import cn.ralravan.football.R;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.ui.fragment.StadiumFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class StadiumActivity extends BaseActivity implements OnClickListener{
	private ViewPager mViewPager;
	private PagerTabWidget mTabWidget;
	private ArrayList<Fragment> fragmentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The whole title view is clickable and acts as the entry point to search.
		View view=LayoutInflater.from(this).inflate(R.layout.title_stadium, null);
		ActionBar.LayoutParams lp=new ActionBar.LayoutParams(Gravity.CENTER);
		lp.height=ActionBar.LayoutParams.MATCH_PARENT;
		lp.width=ActionBar.LayoutParams.MATCH_PARENT;
		view.setOnClickListener(this);
		getSupportActionBar().setCustomView(view,lp);
		setContentView(R.layout.activity_stadium);
		initViewPager();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.stadium_list, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=true;
		switch (item.getItemId()) {
		case R.id.action_map:
			startActivityByClass(MapStadiumsActivity.class);
			break;

		default:
			result=super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Serves fragments from fragmentList, which must be filled before the adapter is set. Titles
	 * are given only for positions 0 and 1.
	 */
	private class OrderViewAdapter extends FragmentStatePagerAdapter {

		public OrderViewAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			CharSequence result;
			switch (position) {
			case 0:
				result = "附近球场";
				break;
			case 1:
				result = "在线预订";
				break;
			default:
				// Positions beyond 1 fall back to the base adapter's title.
				result = super.getPageTitle(position);
				break;
			}
			return result;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

	}

	@SuppressLint("NewApi")
	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager_store);
		mTabWidget = (PagerTabWidget) findViewById(R.id.pagertab);
		fragmentList = new ArrayList<Fragment>();
		HashMap<String, String> params = new HashMap<String, String>();
		// Only the second page gets type "2"; the first page is created with null parameters.
		params.put("type", "2");
		fragmentList.add(StadiumFragment.newInstance(TaskMethod.STADIUM_LIST,
				null));
		fragmentList.add(StadiumFragment.newInstance(TaskMethod.STADIUM_LIST,
				params));
		// The adapter reads fragmentList on demand, so both fragments are added before it is
		// attached.
		mViewPager.setAdapter(new OrderViewAdapter(getSupportFragmentManager()));
	}

	@Override
	public void onClick(View view) {
		// The title view is the only view wired to this listener, so every click opens search.
		startActivityByClass(SearchActivity.class);
	}
}
