/*
 * Pages through the strings of welcome_pages, one centred TextView each, and shows tv_enter only
 * on the last page. Tapping it records that the first launch is done, opens LoginActivity and
 * closes this screen so Back does not return to it.
 */
package com.syvevel.passenger.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.common.helper.UserManager;

/**
 * 首次启动引导页，最后一页点“进入”后去登录
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        final String[] pages = getResources().getStringArray(R.array.welcome_pages);
        final TextView enterText = (TextView) findViewById(R.id.tv_enter);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_welcome);
        // Pages are built anew on each instantiateItem and removed in destroyItem, so the pager
        // holds only the views it currently keeps.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity is the
                // match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(WelcomeActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(22);
                page.setText(pages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires only on a change of page, so tv_enter's state on the first page comes from
                // the layout; with a single page this never runs.
                enterText.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        enterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before leaving, and finish then removes the guide from the
                // back stack.
                UserManager.getInstance().setFirstIn(false);
                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
