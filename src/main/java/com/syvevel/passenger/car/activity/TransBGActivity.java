/*
 * Shows a title bar and two tabs, daily and chartered requests, each backed by its own fragment in
 * a pager, then closes itself on a short timer. onCreate builds the tabs, finds the progress bar
 * and tip text, and posts tickRunnable on the title bar. The runnable clears the tip text once,
 * reposts itself every 150 ms, and calls finish when its counter reaches 5.
 */
package com.syvevel.passenger.car.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.car.fragment.OfficialApplyCharteredFragment;
import com.syvevel.passenger.car.fragment.OfficialApplyDailyFragment;
import com.syvevel.passenger.common.helper.ModelPagerAdapter;
import com.syvevel.passenger.common.helper.FragmentList;
import com.syvevel.passenger.common.util.DensityUtils;
import com.syvevel.passenger.common.view.NoScrollViewPager;
import com.syvevel.passenger.common.view.PagerSlidingTabStrip;
import com.syvevel.passenger.common.view.TitleBar;

/**
 * 公务用车申请页,显示"日常"与"包车"两个tab,并由定时任务自动关闭
 */

public class TransBGActivity extends AppCompatActivity {

    /**
     * 进度条
     */
    private ProgressBar progressBar;

    /**
     * 提示文字
     */
    TextView tipText;

    /**
     * 标题栏
     */
    TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);

        setTitle("");
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText("公务用车申请");

        initTabs();

        progressBar = (ProgressBar) findViewById(R.id.transparent_progress);
        tipText = (TextView) findViewById(R.id.transparent_text);

        // The first tick runs 50 ms after onCreate. Ticks then fire at about 50, 200, 350, 500,
        // 650 and 800 ms while the count rises from 0 to 5. The sixth run finishes the activity,
        // so the screen lasts roughly 800 ms.
        titleBar.postDelayed(tickRunnable, 50);
    }

    /**
     * 初始化顶部tab部分
     */
    private void initTabs() {
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.sliding_tabs);
        NoScrollViewPager vp = (NoScrollViewPager) findViewById(R.id.vp_main);
        FragmentList fragments = new FragmentList();

        OfficialApplyDailyFragment dailyFragment = new OfficialApplyDailyFragment();
        OfficialApplyCharteredFragment charteredFragment = new OfficialApplyCharteredFragment();
        fragments.addTab(dailyFragment, "日常");
        fragments.addTab(charteredFragment, "包车");
        vp.setAdapter(new ModelPagerAdapter(getSupportFragmentManager(), fragments));
        // A limit of 2 keeps both tab fragments alive while the other tab is selected.
        vp.setOffscreenPageLimit(2);
        tabs.setBoldSelected(false);
        tabs.setAllCaps(false);
        tabs.setTabPaddingLeftRight(0);
        tabs.setIndicatorHeight(DensityUtils.dip2px(this, 3.0F));
        tabs.setShouldExpand(true);
        tabs.setLineWidth("文字");
        tabs.setViewPager(vp);
    }

    /**
     * 定时任务:首次清空提示文字,之后每150ms计数一次,计数到5时关闭页面
     */
    int tickCount = 0;
    Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
            // Case 5 matches exactly even though it follows default. Default handles counts 1 to
            // 4, and count 0 falls into it after clearing the text. Once finish runs, nothing
            // reposts, so the ticks stop.
            switch (tickCount) {

                case 0:
                    tipText.setText("");
                    // 继续执行 default:计数并再次延时
                default:
                    ++tickCount;
                    titleBar.postDelayed(this, 150);
                    break;

                case 5:
                    TransBGActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
    }
}
