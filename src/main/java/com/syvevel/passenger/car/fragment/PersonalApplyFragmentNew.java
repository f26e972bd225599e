/*
 * Hosts the personal ride-request screens as two tabs, daily and chartered, in a pager with
 * scrolling turned off. A tab strip switches between them. The root view is inflated once and
 * reused: if it still has a parent from an earlier creation, it is detached before being returned.
 * A fare-rules link opens a web page, but it starts hidden.
 */
package com.syvevel.passenger.car.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.common.helper.FragmentList;
import com.syvevel.passenger.common.helper.ModelPagerAdapter;
import com.syvevel.passenger.common.util.DensityUtils;
import com.syvevel.passenger.common.view.NoScrollViewPager;
import com.syvevel.passenger.common.view.PagerSlidingTabStrip;
import com.syvevel.passenger.main.WebViewActivity;

/**
 * 个人用车
 */
public class PersonalApplyFragmentNew extends Fragment {
    private View rootView;
    private PagerSlidingTabStrip tabStrip;
    private NoScrollViewPager viewPager;
    private ModelPagerAdapter pagerAdapter;
    private PersonalApplyDailyFragment dailyFragment;
    private PersonalApplyCharteredFragment charteredFragment;

    private TextView calculateMoneyView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call builds the views and wires the tabs. Later calls return the cached root
        // after removing it from its previous parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_personalapplynew, container,false);
            initViews();
            setupListeners();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews() {
        viewPager = (NoScrollViewPager) rootView.findViewById(R.id.vp_main1);
        // With scrolling off, pages are changed through the tab strip.
        viewPager.setNoScroll(true);

        calculateMoneyView = (TextView)rootView.findViewById(R.id.tv_calculatemoney);
    }

    private void setupListeners() {
        setupTabs();

        // Hidden from the start. The click handler is still attached in case something makes the
        // link visible.
        calculateMoneyView.setVisibility(View.GONE);
        calculateMoneyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // Opens WebViewActivity with the title 计费规则 (billing rules) and key_type 3.
                intent.putExtra("key_title", "计费规则");
                intent.putExtra("key_type", 3);
                getActivity().startActivity(intent);
            }
        });
    }

    private void setupTabs() {
        FragmentList fragments = new FragmentList();
        // New instances are created every time setupTabs runs. The fields point at the pages
        // currently in the adapter.
        dailyFragment = new PersonalApplyDailyFragment();
        charteredFragment = new PersonalApplyCharteredFragment();
        // The tab order sets the page index: daily is 0 and chartered is 1.
        fragments.addTab(dailyFragment, "日常");
        fragments.addTab(charteredFragment, "包车");
        // Uses the activity's support FragmentManager, not this fragment's child manager, so the
        // pages are registered with the activity.
        pagerAdapter = new ModelPagerAdapter(getActivity().getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, any limit of 1 or more keeps both pages in memory. Switching tabs
        // therefore does not rebuild a page's form.
        viewPager.setOffscreenPageLimit(2);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.sliding_tabs1);
        tabStrip.setShouldExpand(false);
        tabStrip.setAllCaps(false);
        tabStrip.setTabPaddingLeftRight(0);
        tabStrip.setIndicatorHeight(DensityUtils.dip2px(getActivity(), 3.0F));
        // Takes the string "文字" (text) as a LineWidth argument, passed as shown.
        tabStrip.setLineWidth("文字");
        // Called last, after the adapter is set, because the strip builds its tabs from the
        // pager's adapter.
        tabStrip.setViewPager(viewPager);
    }
}
