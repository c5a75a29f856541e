/*
 * A list adapter over beans of type T, held in one ArrayList that this class owns. Subclasses
 * supply getView. Every mutating method calls notifyDataSetChanged so that attached views refresh.
 */
package cn.ralravan.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A list adapter over beans of type T; subclasses write getView. Every change notifies.
 */
public abstract class BaseBeanAdapter<T> extends BaseAdapter {
    protected LayoutInflater mInflater;
    /**
     * Items are kept in insertion order; positions in getItem and removeAt index into this list.
     */
    protected List<T> mData = new ArrayList<T>();

    public BaseBeanAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items before it are removed.
        return position;
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * A null array adds nothing.
     */
    public void addAll(T[] array) {
        if (array != null) {
            Collections.addAll(mData, array);
        }
        // The adapter notifies even when the array was null and nothing changed.
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        // A null collection throws here, unlike the array overload.
        mData.addAll(collection);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        // A position outside 0 to size-1 throws IndexOutOfBoundsException.
        mData.remove(position);
        notifyDataSetChanged();
    }

    public ArrayList<T> getAll() {
        // The caller gets a copy, so changing it does not change the adapter.
        return new ArrayList<T>(mData);
    }
}
