/*
 * Main screen activity: it sets its own intent to a title-bar style and supplies the content
 * fragment holding the two home pages, which the MainActivity base class asks for.
 */
package com.wellebex.hospitalcloudclient;

import android.os.Bundle;

import com.wellebex.hospitalcloudclient.fragment.MainUIPageFragmentOne;
import com.wellebex.hospitalcloudclient.fragment.MainUIPageFragmentTwo;
import com.wellebex.hospitalcloudclient.xtsdermyy.R;
import com.wellebex.lib.activity.MainActivity;
import com.wellebex.lib.fragment.MainUIContentFragment;

/**
 * The app's start: the main screen with the hospital's two home pages.
 */
public class MainUIActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar's left button opens the drawer.
        setIntent(makeStyle(MainUIActivity.class, 0, getString(R.string.app_name), null, "菜单", null, null));
        // Runs after setIntent, so the style is already the activity's intent while the base
        // class's onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected MainUIContentFragment getMainUIContentFragment() {
        return MainUIContentFragment.newInstance(MainUIPageFragmentOne.class, MainUIPageFragmentTwo.class);
    }
}
