/*
 * Grid adapter that pads the data to whole rows and leaves the filling of each cell to
 * getTypedViewValue.
 */
package com.wellebex.lib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.wellebex.lib.R;

import java.util.List;

/**
 * grid_item cells; the last row is padded with empty, disabled cells (getItem null) up to the
 * grid's column count, known once the grid has measured itself.
 */
public abstract class GridAdapter extends BaseAdapter {
    private final GridView mGrid;
    private final List<?> mData;

    public GridAdapter(GridView grid, List<?> data) {
        mGrid = grid;
        mData = data;
    }

    @Override
    public int getCount() {
        // Before the grid is measured, getNumColumns can be below 1 (AUTO_FIT), so max makes it 1
        // and no padding is added.
        int cols = Math.max(1, mGrid.getNumColumns());
        // Rounds up to whole rows: 7 items in 3 columns give (7 + 2) / 3 * 3 = 9 cells, two of
        // them padding.
        return (mData.size() + cols - 1) / cols * cols;
    }

    @Override
    public Object getItem(int position) { return position < mData.size() ? mData.get(position) : null; }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public boolean isEnabled(int position) { return position < mData.size(); }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
        getTypedViewValue(parent, view, position, getItemViewType(position));
        return view;
    }

    /**
     * Called for every cell, padding included, so subclasses must handle positions whose getItem
     * is null.
     */
    protected abstract void getTypedViewValue(ViewGroup parent, View view, int position, int type);
}
