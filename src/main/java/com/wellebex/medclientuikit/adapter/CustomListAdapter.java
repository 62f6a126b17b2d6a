/*
 * Base for list adapters. It counts and returns items from the list passed in, keeping that same
 * list reference, while each subclass supplies getView, usually with mInflater.
 */
package com.wellebex.medclientuikit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items; a null list shows no rows.
 */
public abstract class CustomListAdapter<T> extends BaseAdapter {
    protected List<T> mData;
    protected LayoutInflater mInflater;

    public CustomListAdapter(Context context, List<T> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when items are added or removed.
        return position;
    }
}
