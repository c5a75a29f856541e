/*
 * Hosts the four main tabs in a FragmentTabHost, each pairing a fragment class with an icon-only
 * indicator and a tag string taken by the same index from three parallel arrays. onCreate builds
 * the tabs in array order and picks the starting tab from intent extras. onResume releases the
 * three flow helper singletons and requests a location only when none is cached. The up arrow is
 * hidden and home presses are left unhandled.
 */
package cn.ralravan.football.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import cn.ralravan.football.R;
import cn.ralravan.football.ui.fragment.ActivityUserCenterFragment;
import cn.ralravan.football.ui.fragment.TabStadiumFragment;
import cn.ralravan.football.ui.fragment.TabTeamListFragment;
import cn.ralravan.football.ui.fragment.TabVsListFragment;
import cn.ralravan.football.utils.ActivityCreateHelper;
import cn.ralravan.football.utils.LocationServer;
import cn.ralravan.football.utils.VsCreateHelper;
import cn.ralravan.football.utils.VsJoinHelper;

public class ActivityMainTabActivity extends BaseActivity {
	
    /**
     * Bound in onCreate to the support fragment manager and the fragment_conainer view, where the
     * selected tab's fragment is shown.
     */
    private FragmentTabHost mTabHost;
    //定义数组来存放Fragment界面
    private Class fragmentArray[] = {TabStadiumFragment.class, TabVsListFragment.class, TabTeamListFragment.class, ActivityUserCenterFragment.class};
    
    /**
     * This array, fragmentArray and mTextviewArray are read with one index up to
     * fragmentArray.length, so all three must keep the same length and order.
     */
    private int mImageViewArray[] = {R.drawable.menu_icon1_selector,
    		R.drawable.menu_icon2_selector,
            R.drawable.menu_icon3_selector, 
            R.drawable.menu_icon4_selector};
    //Tab选项卡的文字
    private String mTextviewArray[] = {"球场", "约赛", "球队", "我的"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        // setup has to run before any addTab call, because it attaches the host to the fragment
        // manager and the content container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.fragment_conainer);
        //得到fragment的个数
        int count = fragmentArray.length;
        for(int i = 0; i < count; i++){
        	//为每一个Tab按钮设置图标和内容
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            //将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
        // The "tab" extra wins, then "start", then 0; an intent carrying only start=2 opens the
        // third tab.
        mTabHost.setCurrentTab(getIntent().getIntExtra("tab", getIntent().getIntExtra("start", 0)));

    }

    @Override
	protected void onResume() {
		super.onResume();
		// The payment callbacks in ActivityOrderInfoActivity branch on these helpers'
		// isVsCreate(), so they are released every time this screen returns to the front.
		VsCreateHelper.getInstance().release();
		VsJoinHelper.getInstance().release();
		ActivityCreateHelper.getInstance().release();
		if(LocationServer.getInstance(this).getLocation() == null)
			LocationServer.getInstance(this).requestLocation();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
    	// mTextView belongs to the base class; when it is non-null, it is reinstalled as a
    	// centered custom action bar view after each title change.
    	if(mTextView != null){
    		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(Gravity.CENTER);
    		getSupportActionBar().setCustomView(mTextView, lp);
    	}
	}

	/**
     * 给Tab按钮设置图标
     */
    private View getTabItemView(int index){
    	// The indicator is a bare ImageView with a selector drawable, so tabs show no text and the
    	// label strings serve only as tab tags.
    	ImageView view = new ImageView(this);
    	view.setImageResource(mImageViewArray[index]);
    	return view;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Returning false leaves the home item unhandled and skips the base class handling.
		if(id == android.R.id.home)
			return false;
		return super.onOptionsItemSelected(item);
	}
    
}
