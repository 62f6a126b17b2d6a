/*
 * Fragment that shows page fragments in a ViewPager under a message badge. newInstance stores the
 * page classes by name in the arguments, and onCreateView creates each page from its name when the
 * pager asks for it. The badge count is kept in a field, so updateMessageBadge may be called
 * before the view exists.
 */
package com.wellebex.lib.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.lib.R;

/**
 * The main screen's content: the home pages side by side in a pager, under the unread message
 * badge.
 */
public class MainUIContentFragment extends BaseFragment {
    private static final String ARG_PAGES = "pages";

    private TextView mBadge;
    private int mMessageCount;

    /** The content with these page fragments, in this order. */
    public static MainUIContentFragment newInstance(Class<?>... pages) {
        String[] names = new String[pages.length];
        for (int i = 0; i < pages.length; i++) {
            // Names rather than classes go into the Bundle, so the page list survives the fragment
            // being recreated from its arguments.
            names[i] = pages[i].getName();
        }
        Bundle args = new Bundle();
        args.putStringArray(ARG_PAGES, names);
        MainUIContentFragment fragment = new MainUIContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_mui_content, container, false);
        mBadge = (TextView) view.findViewById(R.id.mui_message_badge);
        final String[] pages = getArguments().getStringArray(ARG_PAGES);
        ((ViewPager) view.findViewById(R.id.mui_pager)).setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // instantiate builds the page by class name, which requires a public no-argument
                // constructor; the child fragment manager keeps the pages nested in this fragment.
                return Fragment.instantiate(getContext(), pages[position]);
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        // Applies a count received before the view existed.
        updateMessageBadge(mMessageCount);
        return view;
    }

    /** Shows the number of unread messages; 0 hides the badge. */
    public void updateMessageBadge(int count) {
        mMessageCount = count;
        if (mBadge != null) {
            mBadge.setText(String.valueOf(count));
            // A count of 3 shows "3"; 0 or a negative count hides the badge.
            mBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
