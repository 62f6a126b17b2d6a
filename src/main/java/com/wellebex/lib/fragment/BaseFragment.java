/*
 * Fragment base that records its activity as a BaseActivity and otherwise returns the default
 * empty view.
 */
package com.wellebex.lib.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.medclientuikit.activity.BaseActivity;

/**
 * Fragment shown in a BaseActivity, which it reaches as mParent once onCreateView has begun.
 */
public class BaseFragment extends Fragment {
    protected BaseActivity mParent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws if the hosting activity is not a BaseActivity; before this runs, mParent
        // is null.
        mParent = (BaseActivity) getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
