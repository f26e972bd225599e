/*
 * FragmentPagerAdapter that takes its pages, page count and titles from a FragmentList given at
 * construction.
 */
package com.syvevel.passenger.common.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ModelPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, so fragments added to the list later change what getCount reports.
     */
    protected FragmentList tabs;

    public ModelPagerAdapter(FragmentManager fragmentManager, FragmentList fragments) {
        super(fragmentManager);
        this.tabs = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.getFragment(position);
    }

    @Override
    public int getCount() {
        return tabs.getCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles it falls back to the base PagerAdapter title, which is null.
        if (tabs.hasTitles()) {
            return tabs.getTitle(position);
        } else {
            return super.getPageTitle(position);
        }
    }

}
