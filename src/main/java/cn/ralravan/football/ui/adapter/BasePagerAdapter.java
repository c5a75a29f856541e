/*
 * Generic ViewPager adapter that recycles page views by view type, the way a list adapter does.
 * Between startUpdate and finishUpdate, ViewPager's instantiateItem and destroyItem calls only
 * record positions. finishUpdate then moves the views of destroyed positions into the RecycleBin
 * and builds views for new positions through the subclass's getView, reusing scrap views. Each
 * page view carries a ViewHolder tag with its position and view type, which isViewFromObject, the
 * click listener and the recycler all read. Because getItemPosition returns POSITION_NONE, every
 * notifyDataSetChanged rebuilds the visible pages.
 */
package cn.ralravan.football.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ralravan.football.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Stack;

public abstract class BasePagerAdapter<T> extends PagerAdapter {
    private onItemClickListener mOnItemClickListener;
    private ViewGroup mContainer;
    /**
     * One shared listener is attached to every page view while an item listener is set. It reads
     * the position from the view's ViewHolder tag and passes the parent ViewPager along with it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // R.attr.actionBarDivider serves only as the resource-id key for the ViewHolder tag,
            // here and in every other lookup in this class.
            ViewHolder holder = (ViewHolder) v.getTag(R.attr.actionBarDivider);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick((ViewPager) v.getParent(), holder.position);
            }
        }
    };
    protected ArrayList<T> mData = new ArrayList<T>();
    /**
     * Positions that ViewPager requested or released during the current update; both lists are
     * emptied in startUpdate and again at the end of finishUpdate.
     */
    ArrayList<Integer> instantiatedItemsKeys = new ArrayList<Integer>();
    ArrayList<Integer> destroyedItems = new ArrayList<Integer>();
    protected RecycleBin mRecycleBin = new RecycleBin();
    protected LayoutInflater mInflater;

    public interface onItemClickListener {
        public void onItemClick(ViewPager pager, int position);
    }

    public BasePagerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public BasePagerAdapter<T> setOnItemClickListener(onItemClickListener listener) {
        this.mOnItemClickListener = listener;
        return this;
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        mData.addAll(collection);
        notifyDataSetChanged();
    }

    public void addAll(T... collection) {
        this.addAll(Arrays.asList(collection));
    }

    /**
     * Returns the backing list itself, so changes made through it are not followed by
     * notifyDataSetChanged unless the caller calls it.
     */
    public ArrayList<T> getAll(){
    	return mData;
    }
    public void remove(T apply) {
        mData.remove(apply);
        this.notifyDataSetChanged();
    }

    public void addItem(int index, T item) {
        mData.add(index, item);
        this.notifyDataSetChanged();
    }

    public void addItem(T item) {
        mData.add(item);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * POSITION_NONE makes ViewPager treat every page as removed on each data change, so all pages
     * are destroyed and instantiated again, and that sends them through the recycler.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public final void startUpdate(ViewGroup container) {
        mContainer = container;
        instantiatedItemsKeys.clear();
        destroyedItems.clear();
    }

    /**
     * The page key is the position itself. The view is only created later in finishUpdate, and
     * isViewFromObject matches it through the holder's position.
     */
    public final Object instantiateItem(ViewGroup container, int position) {
        mContainer = container;
        instantiatedItemsKeys.add(position);
        return position;
    }

    /**
     * Only records the position; the view stays in the container until finishUpdate removes it.
     */
    public final void destroyItem(ViewGroup container, int position, Object object) {
        mContainer = container;
        destroyedItems.add(position);
    }

    /**
     * Works in two passes. First, each child whose tagged position is in destroyedItems is
     * detached and scrapped. Then each instantiated position gets a view from getViewInternal, fed
     * with a scrap view when one exists. For example, if page 0 is destroyed and page 3
     * instantiated, page 0's view goes to scrap and is then rebound for position 3.
     */
    public void finishUpdate(ViewGroup container) {
        // setViewTypeCount returns early when the count is unchanged; a changed count replaces the
        // pools with empty stacks.
        mRecycleBin.setViewTypeCount(getItemTypeCount());

        // The outer loop ends as soon as every destroyed position has been matched to a child.
        for (int i = 0; i < container.getChildCount() && destroyedItems.size() > 0; i++) {
            View v = container.getChildAt(i);
            for (int j = 0; j < destroyedItems.size(); j++) {
                Integer destroyedItem = destroyedItems.get(j);
                ViewHolder holder = (ViewHolder) v.getTag(R.attr.actionBarDivider);
                if (holder != null && destroyedItem.equals(holder.position)) {
                    container.removeView(v);
                    mRecycleBin.addScrapView(v);
                    destroyedItems.remove(j);
                    // the next child has moved down to index i
                    i--;
                    break;
                }
            }
        }
        for (int i = 0; i < instantiatedItemsKeys.size(); i++) {
            int position = instantiatedItemsKeys.get(i);
            View convertView = mRecycleBin.getScrapView(position);
            convertView = getViewInternal(position, convertView, container);
            container.addView(convertView);
        }
        instantiatedItemsKeys.clear();
        destroyedItems.clear();
    }

    /**
     * Wraps getView: it reuses or creates the ViewHolder tag and refreshes its position and type,
     * so a recycled view reports its new position to isViewFromObject and to the click listener.
     */
    private View getViewInternal(int position, View convertView, ViewGroup parent) {
        View view = getView(position, convertView, parent);
        ViewHolder holder = (ViewHolder) view.getTag(R.attr.actionBarDivider);
        if (holder == null) {
            holder = new ViewHolder();
        }
        holder.position = position;
        holder.viewType = getItemViewType(position);
        view.setTag(R.attr.actionBarDivider, holder);
        if (mOnItemClickListener != null) {
            view.setOnClickListener(mOnClickListener);
        }
        return view;
    }

    /**
     * A view matches because instantiateItem returned the Integer position and the holder stores
     * an equal Integer; views without a holder tag never match.
     */
    public final boolean isViewFromObject(View view, Object object) {
        return view.getTag(R.attr.actionBarDivider) != null
                && ((ViewHolder) view.getTag(R.attr.actionBarDivider)).position.equals(object);
    }

    /**
     * Subclasses build or rebind a page here; convertView is either a scrapped view of the same
     * type or null.
     */
    protected abstract View getView(int position, View convertView, ViewGroup parent);

    public int getItemViewType(int position) {
        return 0;
    }

    public int getItemTypeCount() {
        return 1;
    }

    private static class ViewHolder {
        Integer position;
        Integer viewType;
    }

    /**
     * Pools detached page views with one stack per view type; with a single type it uses
     * mCurrentScrap directly.
     */
    class RecycleBin {
        private Stack<View>[] mScrapViews;
        private int mViewTypeCount;
        private Stack<View> mCurrentScrap;

        public void setViewTypeCount(int viewTypeCount) {
            if (mViewTypeCount == viewTypeCount) {
                return;
            }

            // Reached only when the count changes, and counts below 1 are rejected. Scrap already
            // pooled is dropped, because fresh stacks replace the array.
            if (viewTypeCount < 1) {
                throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
            }

            Stack<View>[] scrapViews = new Stack[viewTypeCount];
            for (int i = 0; i < viewTypeCount; i++) {
                scrapViews[i] = new Stack<View>();
            }

            mViewTypeCount = viewTypeCount;
            mCurrentScrap = scrapViews[0];
            mScrapViews = scrapViews;
        }

        /**
         * Forces a new layout pass on every pooled view, across all type stacks.
         */
        public void markChildrenDirty() {
            if (mViewTypeCount == 1) {
                final Stack<View> scrap = mCurrentScrap;
                final int scrapCount = scrap.size();
                for (int i = 0; i < scrapCount; i++) {
                    scrap.get(i).forceLayout();
                }
            } else {
                final int typeCount = mViewTypeCount;
                for (int i = 0; i < typeCount; i++) {
                    final Stack<View> scrap = mScrapViews[i];
                    final int scrapCount = scrap.size();
                    for (int j = 0; j < scrapCount; j++) {
                        scrap.get(j).forceLayout();
                    }
                }
            }
        }

        public boolean shouldRecycleViewType(int viewType) {
            return viewType >= 0;
        }

        View getScrapView(int position) {
            View view = null;
            Stack<View> scrapViews;
            if (mViewTypeCount == 1) {
                scrapViews = mCurrentScrap;
            } else {
                final int whichScrap = getItemViewType(position);
                // An out-of-range view type gets no scrap view, so getView receives null.
                if (whichScrap < 0 || whichScrap >= mScrapViews.length) {
                    return view;
                }
                scrapViews = mScrapViews[whichScrap];
            }

            int size = scrapViews.size();
            if (size > 0) {
                // prefer the view that last showed this position, otherwise take any
                for (View v : scrapViews) {
                    ViewHolder holder = (ViewHolder) v.getTag(R.attr.actionBarDivider);
                    // holder.position is an Integer that is unboxed here for the comparison with
                    // the int position.
                    if (holder.position == position) {
                        view = v;
                        scrapViews.remove(v);
                        break;
                    }
                }
                if (view == null)
                    view = scrapViews.remove(0);
                return view;
            }
            return null;
        }

        /**
         * Empties each stack by removing from the end.
         */
        void clear() {
            if (mViewTypeCount == 1) {
                final Stack<View> scrap = mCurrentScrap;
                final int scrapCount = scrap.size();
                for (int i = 0; i < scrapCount; i++) {
                    scrap.remove(scrapCount - 1 - i);
                }
            } else {
                final int typeCount = mViewTypeCount;
                for (int i = 0; i < typeCount; i++) {
                    final Stack<View> scrap = mScrapViews[i];
                    final int scrapCount = scrap.size();
                    for (int j = 0; j < scrapCount; j++) {
                        scrap.remove(scrapCount - 1 - j);
                    }
                }
            }
        }

        /**
         * The view type is read from the holder set in getViewInternal, so only views built by
         * this adapter can be scrapped; with several types it indexes mScrapViews directly.
         */
        void addScrapView(View scrap) {
            ViewHolder holder = (ViewHolder) scrap.getTag(R.attr.actionBarDivider);
            int viewType = holder.viewType;
            if (mViewTypeCount == 1) {
                mCurrentScrap.add(scrap);
            } else {
                mScrapViews[viewType].push(scrap);
            }
        }
    }

}
