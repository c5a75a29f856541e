// Stand-in for the table-fix-headers library's BaseTableAdapter: cells by (row, column), -1 = header row/column, with data-set observers.
package com.inqbarna.tablefixheaders.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseTableAdapter {
    private final DataSetObservable mObservable = new DataSetObservable();

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }

    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract View getView(int row, int column, View convertView, ViewGroup parent);

    public abstract int getWidth(int column);

    public abstract int getHeight(int row);

    /**
     * TableFixHeaders in these stubs never calls this or getViewTypeCount, since it recycles no
     * views.
     */
    public abstract int getItemViewType(int row, int column);

    public abstract int getViewTypeCount();
}
