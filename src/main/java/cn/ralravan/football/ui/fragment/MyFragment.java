/*
 * Provides the paging and pull-to-refresh plumbing for a list of titled groups. onCreateView
 * builds an ExpandableListView inside a FrameLayout and attaches a PageListLoader that calls back
 * onRefresh and onLoading. setListAdapter may run before or after the view exists, because the
 * adapter is stored and applied once the view is there. A refresh requests position 0, and
 * load-more requests the current child count of the last group. The nested MyAdapter turns one
 * BaseBeanAdapter per title into the groups and forwards their change notifications.
 */
package cn.ralravan.football.ui.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.ralravan.lib.adapter.BaseBeanAdapter;
import cn.ralravan.lib.view.IPageListener;
import cn.ralravan.lib.view.PageListLoader;

/**
 * The ExpandableListView twin of BaseListFragment: paging and pull-to-refresh over groups of
 * lists. Subclasses override request(position) and call super so mStartPosition is recorded;
 * load-more pages the last group.
 */
public class MyFragment extends Fragment implements IPageListener, ExpandableListView.OnChildClickListener {

    /**
     * Created with the view, so it is null until onCreateView has run.
     */
    protected PageListLoader mListLoader;

    /**
     * 0 means a refresh; any other value is the offset of a further page of the last group.
     */
    protected int mStartPosition;

    private ExpandableListView mListView;

    /**
     * Kept separately from the list view so an adapter set early can still be applied in
     * onCreateView.
     */
    private ExpandableListAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout rootView = new FrameLayout(getActivity());
        mListView = new ExpandableListView(getActivity());
        mListView.setOnChildClickListener(this);
        rootView.addView(mListView);
        mListLoader = new PageListLoader(mListView);
        mListLoader.setOnLoadingListener(this);
        mListLoader.setPullRefreshEnable(true);
        // Applies an adapter given before the view existed.
        if (mAdapter != null) setListAdapter(mAdapter);
        return rootView;
    }

    public void setListAdapter(ExpandableListAdapter adapter) {
        mAdapter = adapter;
        if (mListView != null) {
            mListView.setAdapter(adapter);
            // Every group is expanded each time an adapter is set, so all groups start out open.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                mListView.expandGroup(i);
            }
        }
    }

    public ExpandableListAdapter getListAdapter() {
        return mAdapter;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returns false so the click is not consumed; this class does nothing on a child click.
        return false;
    }

    /**
     * 发起请求
     */
    protected void request(int position) {
        // Only records the offset; subclasses send the actual request after calling this.
        mStartPosition = position;
    }

    @Override
    public void onRefresh(PageListLoader listLoader) {
        request(0);
    }

    @Override
    public void onLoading(PageListLoader listLoader) {
        // Needs an adapter with at least one group. For example, groups holding 3 and 20 children
        // request position 20, so only the last group pages.
        request(mAdapter.getChildrenCount(mAdapter.getGroupCount() - 1));
    }

    /**
     * Groups with a title each; a group's children are the rows of its BaseBeanAdapter, and any
     * change in a group adapter refreshes the list.
     */
    public static class MyAdapter<T> extends BaseExpandableListAdapter {
        private String[] mTitles;
        /**
         * An entry stays null until setAdapter fills it; a null group counts as empty.
         */
        private BaseBeanAdapter[] mAdapters;
        /**
         * Registered on every group adapter, so a change in any group refreshes the whole
         * expandable list.
         */
        private DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        public MyAdapter(String[] titles) {
            mTitles = titles;
            // Sized by the titles, so valid group indexes run from 0 to titles.length - 1.
            mAdapters = new BaseBeanAdapter[titles.length];
        }

        /**
         * Returns this so groups can be set in a chain; group must be below the number of titles,
         * or the array store throws.
         */
        public MyAdapter<T> setAdapter(int group, BaseBeanAdapter<? extends T> adapter) {
            mAdapters[group] = adapter;
            adapter.registerDataSetObserver(mObserver);
            return this;
        }

        @Override
        public int getGroupCount() {
            return mTitles.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mAdapters[groupPosition] == null ? 0 : mAdapters[groupPosition].getCount();
        }

        @Override
        public BaseBeanAdapter<T> getGroup(int groupPosition) {
            return mAdapters[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Only called for counted children, and a null group counts 0, so a missing adapter is
            // never read here.
            return mAdapters[groupPosition].getItem(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids repeat across groups, which hasStableIds returning false allows.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
            }
            ((TextView) convertView).setText(mTitles[groupPosition]);
            return convertView;
        }

        @Override
        public int getChildTypeCount() {
            // One row type per group, so a recycled child view is only handed back to the group
            // adapter that built it. For example, two titles give types 0 and 1.
            return mTitles.length;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            return groupPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The convertView comes from the same group because of the per-group row type above.
            return mAdapters[groupPosition].getView(childPosition, convertView, parent);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean isEmpty() {
            // The list is empty only when every group has no children.
            for (int i = 0; i < mTitles.length; i++) {
                if (getChildrenCount(i) > 0) return false;
            }
            return true;
        }
    }
}
