/*
 * List adapter that shows each DoctorData as an item_doctor row with its name and title.
 */
package com.wellebex.lib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.lib.R;
import com.wellebex.medclientengine.object.DoctorData;

import java.util.List;

/** Doctor rows: name and title. */
public class DoctorListAdapter extends BaseAdapter {
    private final List<DoctorData> mData;

    /**
     * Keeps the caller's list itself, so later changes to it show up after notifyDataSetChanged.
     */
    public DoctorListAdapter(List<DoctorData> data) { mData = data; }

    @Override
    public int getCount() { return mData.size(); }

    @Override
    public DoctorData getItem(int position) { return mData.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused and only its two texts are overwritten; a new row is inflated
        // only when none is offered.
        if (view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor, parent, false);
        ((TextView) view.findViewById(R.id.item_doctor_name)).setText(getItem(position).getName());
        ((TextView) view.findViewById(R.id.item_doctor_title)).setText(getItem(position).getTitle());
        return view;
    }
}
