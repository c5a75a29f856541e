/*
 * Shows a paged list of stadiums, filtered by team size, under a strip of promotional pictures in
 * a sliding-up panel. The root view is a PageListLoader used only for pull-to-refresh, and a
 * second PageListLoader wraps the ListView to load more pages. Both report back to onRefresh and
 * onLoading, which call request. request builds the STADIUM_LIST parameters and lets only one list
 * request run at a time through mbRequest; onSuccess and onError clear that flag and stop both
 * loaders. The picture request is sent once per view creation and its results fill the pager
 * adapter.
 */
package cn.ralravan.football.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.PictureLoader;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.HotPic;
import cn.ralravan.football.net.model.Stadium;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.stadium.MapStadiumsActivity;
import cn.ralravan.football.ui.activity.stadium.StadiumInfoActivity;
import cn.ralravan.football.ui.activity.util.WebViewActivity;
import cn.ralravan.football.ui.adapter.BasePagerAdapter;
import cn.ralravan.football.ui.adapter.ItemStadiumAdapter;
import cn.ralravan.football.utils.LocationServer;
import cn.ralravan.football.utils.ModelUtils;
import cn.ralravan.lib.view.IPageListener;
import cn.ralravan.lib.view.PageListLoader;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.HashMap;

public class TabStadiumFragment extends Fragment implements IRequestCallback, IPageListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    private ListView mListView;
    private RadioGroup rdgPeople;
    private RadioButton rbtAll, rbt3, rbt5, rbt7, rbt9, rbt11;
    private ItemStadiumAdapter mAdapter;

    /**
     * True while a list request is pending. request drops any call made while it is set, so a
     * refresh during a page load is ignored rather than queued.
     */
    private boolean mbRequest = false;
    /**
     * Start offset of the pending request; onSuccess checks it for zero to tell a fresh list from
     * an appended page.
     */
    private int mPageStart = 0;

    /**
     * The fragment's root view, used only for pull-to-refresh.
     */
    private PageListLoader mLoaderRefresh;
    /**
     * Wraps the list view and drives loading of further pages.
     */
    private PageListLoader mListLoader;

    private SlidingUpPanelLayout mSlidingUpPanelLayout;
    private ViewPager mViewPager;

    private BasePagerAdapter<HotPic> mPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View mView = inflater.inflate(R.layout.tab_stadium, null);
        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.stadium_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRet = true;
        if (item.getItemId() == R.id.action_map) {
            ActivityTrans.startActivity(getActivity(), MapStadiumsActivity.class, 0);
        } else {
            bRet = super.onOptionsItemSelected(item);
        }
        return bRet;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("球场");
        // Each resume reloads the list from offset 0. If the request started by onViewCreated is
        // still pending, this call is dropped because mbRequest is set.
        onRefresh(mListLoader);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The inflated root must be a PageListLoader or this cast fails. Only pull-to-refresh is
        // enabled on it; paging is left to mListLoader.
        PageListLoader mLoader = (PageListLoader) view;
        mLoader.setOnLoadingListener(this);
        mLoader.setPullLoadEnable(false);
        mLoader.setPullRefreshEnable(true);
        mLoaderRefresh = mLoader;

        mSlidingUpPanelLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
        mSlidingUpPanelLayout.setWrapContent(true);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager_store);
        // The pager keeps a 750:206 width-to-height ratio of the screen width. For example, a 1080
        // px wide screen gives 1080 * 206 / 750 = 296 px after integer division.
        final int pagerHeight = getResources().getDisplayMetrics().widthPixels * 206 / 750;
        // On every layout pass, the collapsed panel height is set to the panel's measured height
        // minus the pager height, so the collapsed panel leaves exactly the pager strip visible.
        // The listener is never removed, so later layouts, such as the one requested after
        // pictures arrive, recompute it.
        mSlidingUpPanelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = mSlidingUpPanelLayout.getMeasuredHeight();
                mSlidingUpPanelLayout.setPanelHeight(height - pagerHeight);
            }
        });

        mSlidingUpPanelLayout.setShadowHeight(0);

        mListView = (ListView) view.findViewById(R.id.lsv_stadium);
        rdgPeople = (RadioGroup) view.findViewById(R.id.rdg_people);
        rbtAll = (RadioButton) view.findViewById(R.id.rbt_all);
        rbt3 = (RadioButton) view.findViewById(R.id.rbt_3);
        rbt5 = (RadioButton) view.findViewById(R.id.rbt_5);
        rbt7 = (RadioButton) view.findViewById(R.id.rbt_7);
        rbt9 = (RadioButton) view.findViewById(R.id.rbt_9);
        rbt11 = (RadioButton) view.findViewById(R.id.rbt_11);

        mListLoader = new PageListLoader(mListView);
        // Passing the list loader as the scrollable view lets the panel tell a list scroll apart
        // from a drag of the panel.
        mSlidingUpPanelLayout.setScrollableView(mListLoader);
        mListView.setOnItemClickListener(this);

        // Tapping a picture opens its url in a WebViewActivity.
        mPagerAdapter = new ImageAdapter(getActivity()).setOnItemClickListener(new BasePagerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(ViewPager mPager, int position) {
                String url = ((ImageAdapter) mPager.getAdapter()).getItem(position).getUrl();
                Bundle bd = new Bundle();
                bd.putString("url", url);
                ActivityTrans.startActivity(getActivity(), WebViewActivity.class, 0, bd);
            }
        });
        mViewPager.setAdapter(mPagerAdapter);

        mAdapter = new ItemStadiumAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        mListLoader.setOnLoadingListener(this);
        rdgPeople.setOnCheckedChangeListener(this);
        // If this changes the selection, onCheckedChanged fires and starts the first list load
        // with the "all" filter.
        rdgPeople.check(R.id.rbt_all);

        // The picture list is requested once for each created view; onSuccess adds the results to
        // the pager.
        TaskMethod.HOME_Pic.newRequest(null, getActivity(), this).execute(1);
    }

    /**
     * The checked button is mapped to team_size: 0 for "all", otherwise 3, 5, 7, 9 or 11, and 0
     * for any other id. A page of 20 is then requested from start. Only a start of 0 sends the
     * current GPS coordinates and clears the adapter, so a refresh or filter change replaces the
     * list while paging appends to it.
     */
    private void request(int start) {
        int num = 0;
        switch (rdgPeople.getCheckedRadioButtonId()) {
            case R.id.rbt_all:
                num = 0;
                break;
            case R.id.rbt_3:
                num = 3;
                break;
            case R.id.rbt_5:
                num = 5;
                break;
            case R.id.rbt_7:
                num = 7;
                break;
            case R.id.rbt_9:
                num = 9;
                break;
            case R.id.rbt_11:
                num = 11;
                break;
        }

        if (!mbRequest) {
            mbRequest = true;
            mPageStart = start;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("start", String.valueOf(start));
            params.put("num", "20");
            if (start == 0) {
                params.put("gps", String.format("%s,%s", LocationServer.getInstance(getActivity()).getLatitude(), LocationServer.getInstance(getActivity()).getLontitude()));
                // The adapter is cleared before the response arrives, so the list empties at once.
                mAdapter.clear();
            }
            params.put("team_size", String.valueOf(num));
            TaskMethod.STADIUM_LIST.newRequest(params, getActivity(), this).execute();
        }
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        switch (method) {
            case STADIUM_LIST:
                mbRequest = false;
                mListLoader.onLoadFinished();
                mLoaderRefresh.stopRefresh();
                // Setting the adapter again for a first page puts the list back at its top row.
                if (mPageStart == 0) {
                    mListView.setAdapter(mAdapter);
                }
                Stadium[] stadiums = ModelUtils.getModelListFromResponse(result, Stadium.class);
                mAdapter.addAll(stadiums);
                break;
            case HOME_Pic:
                HotPic[] pics = ModelUtils.getModelListFromResponse(result, HotPic.class);
                mPagerAdapter.addAll(pics);
                // Forces a new layout so the global layout listener recomputes the panel height
                // now that the pager has content.
                mSlidingUpPanelLayout.requestLayout();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        // Clears the in-flight flag and stops both loaders, as onSuccess does.
        mbRequest = false;
        mListLoader.onLoadFinished();
        mLoaderRefresh.stopRefresh();
        return false;
    }


    @Override
    public void onRefresh(PageListLoader listLoader) {
        this.request(0);
    }

    @Override
    public void onLoading(PageListLoader listLoader) {
        // The next page starts at the number of rows already loaded. For example, after two full
        // pages of 20 the count is 40, so start = 40.
        this.request(mAdapter.getCount());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any filter change reloads from offset 0, and request reads the new checked id itself.
        this.request(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views, so the header count is subtracted to get the adapter
        // index.
        Stadium stadium = mAdapter.getItem(position - mListView.getHeaderViewsCount());
        Bundle bd = new Bundle();
        bd.putString("stadium_id", stadium.getStadium_id());
        bd.putString("stadium_name", stadium.getName());
        bd.putString("stadium_image", stadium.getImage());
        ActivityTrans.startActivity(this, StadiumInfoActivity.class, 1, bd);
    }

    /**
     * Pager pages reuse convertView when one is given, and load each picture's image into the
     * first child of the item_pic layout.
     */
    private class ImageAdapter extends BasePagerAdapter<HotPic> {

        public ImageAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_pic, parent, false);
            }
            PictureLoader.getInstance().loadImage(getItem(position).getImage(), (ImageView) ((ViewGroup) convertView).getChildAt(0));
            return convertView;
        }
    }
}
