/*
 * Ordered container of pager fragments with optional titles, filled by chained addTab or
 * addFragment calls and read back by position.
 */
package com.syvevel.passenger.common.helper;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供Fragment 调用, 支持可含有 title
 */
public class FragmentList {
    /**
     * Kept parallel to fragments; a title index lines up with its fragment only when every entry
     * was added through addTab.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public int getCount() {
        return fragments.size();
    }

    public boolean hasTitles() {
        return titles.size() != 0;
    }

    public CharSequence getTitle(int position) {
        return titles.get(position);
    }

    public FragmentList addTab(Fragment fragment, String title) {
        titles.add(title);
        return addFragment(fragment);
    }

    public FragmentList addFragment(Fragment fragment) {
        fragments.add(fragment);
        return this;
    }
}
