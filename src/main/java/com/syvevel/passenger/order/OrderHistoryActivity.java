/*
 * Hosts the order history as two swipeable tabs. onCreate binds the ViewPager, then initTabs
 * builds one OrderHistoryFragment per order type. It attaches them through ModelPagerAdapter and
 * binds the tab strip to the pager, and each fragment loads its own orders.
 */
package com.syvevel.passenger.order;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.common.helper.FragmentList;
import com.syvevel.passenger.common.helper.ModelPagerAdapter;
import com.syvevel.passenger.common.util.DensityUtils;
import com.syvevel.passenger.common.view.PagerSlidingTabStrip;
import com.syvevel.passenger.order.fragment.OrderHistoryFragment;

public class OrderHistoryActivity extends BaseActivity{
    private PagerSlidingTabStrip tabStrip;
    private ModelPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderhistory);
        setTitleBarText("历史订单");
        // The spinner is hidden again within this same call, before any fragment request finishes,
        // since the fragments fetch their lists themselves.
        setLoadingVisible(true);
        initViews();
        initData();
        setLoadingVisible(false);
    }



    private void initViews(){
        viewPager = (ViewPager) findViewById(R.id.vp_main);

    }

    private void initData(){
        initTabs();
    }

    private void initTabs(){
        FragmentList tabs = new FragmentList();
        // The numbers 1 and 2 become the order_type each fragment sends with its request. Tab
        // order follows the order of the addTab calls.
        tabs.addTab(new OrderHistoryFragment(1), "统付订单");
        tabs.addTab(new OrderHistoryFragment(2), "公务订单");
        //初始化PagerAdapter
        pagerAdapter = new ModelPagerAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 2, both pages stay built, so switching tabs does not rebuild a
        // fragment's view or start a fresh load.
        viewPager.setOffscreenPageLimit(2);
        //使用ViewPager，初始化PagerSlidingTabStrip
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tabs);
        // Tabs keep their natural width instead of stretching across the strip, and titles are not
        // upper-cased.
        tabStrip.setShouldExpand(false);
        tabStrip.setAllCaps(false);
        //设置tab的左右内边距
        tabStrip.setTabPaddingLeftRight(0);
        //设置tab的指示条高度
        tabStrip.setIndicatorHeight(DensityUtils.dip2px(this, 3));
        //设置tab的指示条宽度
        tabStrip.setLineWidth("文字文字");
        //将标签栏与ViewPager绑定
        tabStrip.setViewPager(viewPager);

    }


}
