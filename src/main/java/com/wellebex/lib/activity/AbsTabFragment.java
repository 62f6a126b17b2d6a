/*
 * Fragment that draws a row of text tabs over a content area and builds the selected tab's content
 * through subclass callbacks. onCreateView makes the strip and the content area, then fills the
 * strip from getTabTitles. setup hands in the data and shows tab 0. Each tab click calls select,
 * which recolours every tab and rebuilds the content. Height, margins and fill only take effect
 * when resetTab builds the tabs again, while colours and background take effect on the next
 * select.
 */
package com.wellebex.lib.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import org.json.JSONObject;

/** Text tabs over the selected tab's content; the tab setters apply from the next resetTab. */
public abstract class AbsTabFragment extends Fragment {
    private LinearLayout mTabStrip;
    private FrameLayout mContent;
    private JSONObject mData;
    /**
     * Current titles; select builds content only for an index below their count.
     */
    private String[] mTitles;
    private boolean mFillTab;
    /**
     * mTabBackground starts at 0, a fully transparent colour, so by default the selected tab gets
     * no visible background.
     */
    private int mTabHeight = LayoutParams.WRAP_CONTENT, mNormalColor = 0xff666666, mSelectedColor = Color.BLACK, mTabBackground;
    private int[] mTabMargin = new int[4];

    protected abstract String[] getTabTitles();

    protected abstract View createTabContent(int index, JSONObject data);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = getActivity();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mTabStrip = new LinearLayout(ctx));
        root.addView(mContent = new FrameLayout(ctx));
        resetTab(getTabTitles());
        return root;
    }

    /** Keeps the data and shows the first tab's content. */
    public void setup(JSONObject data) {
        mData = data;
        select(0);
    }

    public int getTabCount() { return mTitles.length; }

    /** true: the tabs share the width equally. */
    public void setFillTab(boolean fill) { mFillTab = fill; }

    public void setTabHeightAndMargin(int height, int left, int top, int right, int bottom) {
        mTabHeight = height;
        mTabMargin = new int[] { left, top, right, bottom };
    }

    public void setTabTextStyle(int normalColor, int selectedColor) {
        mNormalColor = normalColor;
        mSelectedColor = selectedColor;
    }

    /** Background colour of the selected tab. */
    public void setTabBackground(int color) { mTabBackground = color; }

    /** Rebuilds the strip with these titles, the first selected. */
    public void resetTab(String... titles) {
        mTitles = titles;
        mTabStrip.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getActivity());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(20, 10, 20, 10);
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            // In fill mode each tab gets width 0 and weight 1, so three tabs each take a third of
            // the strip; otherwise tabs wrap their text and keep weight 0.
            LayoutParams lp = new LayoutParams(mFillTab ? 0 : LayoutParams.WRAP_CONTENT, mTabHeight, mFillTab ? 1 : 0);
            lp.setMargins(mTabMargin[0], mTabMargin[1], mTabMargin[2], mTabMargin[3]);
            mTabStrip.addView(tab, lp);
        }
        // Before setup has run mData is null, so this only recolours the tabs and empties the
        // content.
        select(0);
    }

    private void select(int index) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            TextView tab = (TextView) mTabStrip.getChildAt(i);
            tab.setTextColor(i == index ? mSelectedColor : mNormalColor);
            tab.setBackgroundColor(i == index ? mTabBackground : 0);
        }
        // Content is rebuilt from scratch on every selection, so createTabContent is called again
        // each time a tab is chosen.
        mContent.removeAllViews();
        if (mData != null && index < mTitles.length)
            mContent.addView(createTabContent(index, mData));
    }
}
