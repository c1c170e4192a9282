package com.alritix.kunyi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter that asks for the next page itself: when the last row is shown and
 * hasNextPage() is true, onLoading() is called. Subclasses give the row layout and bind the row.
 */
public abstract class BaseLoadingAdapter extends BaseAdapter {

    /** Layout inflated for a new row at this position. */
    public abstract int getConvertViewRsc(int position);

    /** Fills the row view with the data at position. */
    public abstract void setDataToConvertView(int position, View convertView, ViewGroup parent);

    /**
     * Rows loaded so far. getCount returns this number, so there is no extra footer row.
     */
    public abstract int getDataSize();

    public abstract boolean hasNextPage();

    /** Loads the next page; called from getView, so it must not block. */
    public abstract void onLoading();

    @Override
    public int getCount() {
        return getDataSize();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getConvertViewRsc is consulted only when nothing is recycled. A recycled row keeps the
        // layout it was first inflated with.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getConvertViewRsc(position), parent, false);
        }
        setDataToConvertView(position, convertView, parent);
        // This fires every time the last row is bound while hasNextPage() holds, not once per
        // page.
        if (position == getDataSize() - 1 && hasNextPage()) {
            onLoading();
        }
        return convertView;
    }
}
