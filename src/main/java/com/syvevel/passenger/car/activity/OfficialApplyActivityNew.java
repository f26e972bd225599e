/*
 * Lets the user apply for an official car under two tabs, daily and chartered, hosted in a
 * NoScrollViewPager with scrolling turned off. onCreate must call initViews first, because
 * initTabsAndPriceView uses viewPager and priceView. initTabs also creates the two fragments that
 * applyOrderFromIntent later hands an incoming order to. A page change can open a TransBGActivity
 * overlay, depending on a stored setting. A price text view, hidden here, opens a web page of
 * billing rules when tapped.
 */
package com.syvevel.passenger.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.car.fragment.OfficialApplyCharteredFragment;
import com.syvevel.passenger.car.fragment.OfficialApplyDailyFragment;
import com.syvevel.passenger.common.helper.FragmentList;
import com.syvevel.passenger.common.helper.ModelPagerAdapter;
import com.syvevel.passenger.common.util.DensityUtils;
import com.syvevel.passenger.common.util.LogUtil;
import com.syvevel.passenger.common.util.PrefsUtil;
import com.syvevel.passenger.common.view.NoScrollViewPager;
import com.syvevel.passenger.common.view.PagerSlidingTabStrip;
import com.syvevel.passenger.main.WebViewActivity;

public class OfficialApplyActivityNew extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_officialapplynew);
        setRightBtnVisible(false);
        setTitleBarText("公务用车申请");
        initViews();
        initTabsAndPriceView();
        applyOrderFromIntent();
    }

    private void initViews() {
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_main);
        viewPager.setNoScroll(true);
        priceView = (TextView) findViewById(R.id.tv_calculatemoney);
    }

    private void initTabsAndPriceView() {
        initTabs();
        // Nothing in this class makes the price view visible again, so its click listener only
        // fires if the view is shown from elsewhere.
        priceView.setVisibility(View.GONE);
        priceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WebViewActivity with a title extra and the type extra 3.
                Intent i = new Intent(OfficialApplyActivityNew.this, WebViewActivity.class);
                i.putExtra("key_title", "计费规则");
                i.putExtra("key_type", 3);
                startActivity(i);
            }
        });
    }

    private void initTabs() {
        FragmentList fragmentList = new FragmentList();
        dailyFragment = new OfficialApplyDailyFragment();
        charteredFragment = new OfficialApplyCharteredFragment();
        // The order of addTab sets the page indexes: daily is page 0 and chartered is page 1,
        // which applyOrderFromIntent relies on.
        fragmentList.addTab(dailyFragment,"日常");
        fragmentList.addTab(charteredFragment,"包车");

        pagerAdapter = new ModelPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive when switching tabs, so
        // input in one tab is kept while the other is shown.
        viewPager.setOffscreenPageLimit(2);

        tabStrip = (PagerSlidingTabStrip)findViewById(R.id.sliding_tabs);
        tabStrip.setBoldSelected(false);
        tabStrip.setAllCaps(false);
        tabStrip.setTabPaddingLeftRight(0);
        tabStrip.setIndicatorHeight(DensityUtils.dip2px(OfficialApplyActivityNew.this, 3.0F));
        tabStrip.setShouldExpand(true);
        tabStrip.setLineWidth("文字");
        // The listener is set on the tab strip, which receives the pager's page events once
        // setViewPager is called below.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The overlay opens on every tab selection only while the stored "isFix" setting
                // is "1". A missing setting falls back to "0" and shows nothing.
                if("1".equals(PrefsUtil.getSetting(OfficialApplyActivityNew.this,"isFix","0"))) {
                    showTransOverlay();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        LogUtil.logError("resume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtil.logError("paused");
        super.onPause();
    }

    /**
     * Starts TransBGActivity after a 30 ms delay posted on the tab strip.
     * overridePendingTransition(0, 0) removes the transition animation, so the overlay appears
     * without one.
     */
    private void showTransOverlay(){
        tabStrip.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(OfficialApplyActivityNew.this, TransBGActivity.class);
                startActivity(i);
                overridePendingTransition(0, 0);
            }
        }, 30);
    }

    /**
     * Both type fields are compared as strings after appending "". For example, order_type 1 with
     * booking_type 2 gives the order to the chartered fragment and moves the pager to page 1.
     * order_type 1 with booking_type 1 gives it to the daily fragment and leaves page 0 showing.
     * Any other pair leaves both fragments untouched.
     */
    private void applyOrderFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            MyOrder order = (MyOrder)bundle.getSerializable("key_object_myorder");
            String order_type = order.getOrder_type() + "";
            String booking_type = order.getBooking_type() + "";
            if(order_type.equals("1") && booking_type.equals("1")) {
                dailyFragment.setOrder(order, true);
            }else if(order_type.equals("1") && booking_type.equals("2")) {
                charteredFragment.setOrder(order, true);
                viewPager.setCurrentItem(1);
            }
        }
    }

    private PagerSlidingTabStrip tabStrip;
    private ModelPagerAdapter pagerAdapter;
    private NoScrollViewPager viewPager;
    private TextView priceView;
    private OfficialApplyDailyFragment dailyFragment;
    private OfficialApplyCharteredFragment charteredFragment;
}
