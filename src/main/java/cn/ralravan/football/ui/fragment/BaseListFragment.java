/*
 * Base for paged list screens. It wraps the list in a PageListLoader with pull-to-refresh and
 * routes the loader's refresh and load-more callbacks into request(position). Refresh empties a
 * BaseBeanAdapter and asks from offset 0. Load-more asks from the adapter's current count, so a
 * list showing 20 rows asks from 20. Inside SearchResultActivity it also sets a custom empty view.
 */
package cn.ralravan.football.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.ui.activity.util.SearchResultActivity;
import cn.ralravan.football.utils.UIUtil;
import cn.ralravan.lib.adapter.BaseBeanAdapter;
import cn.ralravan.lib.view.IPageListener;
import cn.ralravan.lib.view.PageListLoader;

public class BaseListFragment extends ListFragment implements IPageListener {

    protected PageListLoader mListLoader;

    protected int mStartPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The ListFragment view must be built first, so that android.R.id.list exists for the
        // loader.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mListLoader = new PageListLoader(rootView.findViewById(android.R.id.list));
        mListLoader.setOnLoadingListener(this);
        mListLoader.setPullRefreshEnable(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Padding is 15dp on three sides with none at the bottom. The divider is removed before
        // its height is set to 8dp, because setDivider resets the divider height; together they
        // leave a blank gap between rows.
        int padding = UIUtil.dp2px(getActivity(), 15);
        getListView().setPadding(padding, padding, padding, 0);
        getListView().setDivider(null);
        getListView().setDividerHeight(UIUtil.dp2px(getActivity(), 8));

        if (getActivity() instanceof SearchResultActivity) {
            View emptyView = View.inflate(getActivity(), R.layout.empty_view, null);
            TextView txtNull = (TextView) emptyView.findViewById(R.id.txt_null);
            txtNull.setCompoundDrawables(null, UIUtil.getDrawableWithBounds(getActivity(), R.drawable.pic1), null, null);
            txtNull.setText("晕，没找到呀！");
            txtNull.setTextColor(getResources().getColor(R.color.red));
            mListLoader.setEmptyView(emptyView);

        }
    }

    /**
     * 发起请求
     */
    protected void request(int position) {
        // The base method only records the offset; overrides can read mStartPosition when they
        // fetch.
        mStartPosition = position;
    }

    @Override
    public void onRefresh(PageListLoader listLoader) {
        // Refresh clears the old rows before asking from offset 0, so the fresh page is not
        // appended to stale data.
        if (getListAdapter() != null && getListAdapter() instanceof BaseBeanAdapter) {
            ((BaseBeanAdapter) getListAdapter()).clear();
        }
        request(0);
    }

    @Override
    public void onLoading(PageListLoader listLoader) {
        request(getListAdapter().getCount());
    }

    protected void popup() {
        // Leaves the screen through the host activity's back handling.
        getActivity().onBackPressed();
    }
}
