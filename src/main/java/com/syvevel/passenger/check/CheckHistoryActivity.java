/*
 * Shows the user's past approval decisions in two swipeable tabs. Each tab is a
 * CheckHistoryFragment created with an order state: 2 and 3, the same codes CheckActivity sends
 * for approve and reject. initViews must find the ViewPager before initTabs gives it an adapter.
 * The tab strip is attached only after the adapter is set, because it builds its tabs from the
 * pager.
 */
package com.syvevel.passenger.check;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.check.fragment.CheckHistoryFragment;
import com.syvevel.passenger.common.helper.FragmentList;
import com.syvevel.passenger.common.helper.ModelPagerAdapter;
import com.syvevel.passenger.common.util.DensityUtils;
import com.syvevel.passenger.common.view.PagerSlidingTabStrip;

/**
 *审批完成
 */
public class CheckHistoryActivity extends BaseActivity{

    private PagerSlidingTabStrip tabStrip;
    private ModelPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkhistory);
        setTitleBarText("审批");
        initViews();
        initData();
    }

    private void initViews(){
        viewPager = (ViewPager) findViewById(R.id.vp_main);

    }

    private void initData(){
        initTabs();
    }


    private void initTabs(){
        FragmentList fragmentList = new FragmentList();
        // Tab order follows insertion order: the approved tab, state 2, comes first and the
        // rejected tab, state 3, second.
        fragmentList.addTab(CheckHistoryFragment.newInstance(2), "已批准");
        fragmentList.addTab(CheckHistoryFragment.newInstance(3), "已驳回");
        pagerAdapter = new ModelPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both tabs' fragments alive, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tabs);
        tabStrip.setShouldExpand(false);
        tabStrip.setAllCaps(false);
        tabStrip.setTabPaddingLeftRight(0);
        // Converts 3 dp to pixels for the current screen density, so the indicator keeps the same
        // physical height on any screen.
        tabStrip.setIndicatorHeight(DensityUtils.dip2px(this,3));
        tabStrip.setLineWidth("文字文");
        tabStrip.setViewPager(viewPager);
    }
}
