/*
 * Shows fee rules per vehicle class as tabs over a ViewPager. addFeeRules builds six
 * FeeRuleDetailInfo objects with fixed price strings. Each one is wrapped in a
 * FeeRuleDetailFragment, and its tab title is appended at the same index in a second list. The
 * adapter reads both lists by page position, so the two lists must stay the same length and in the
 * same order. initViews must run before initPager, and addFeeRules must fill the lists before the
 * adapter is set on the pager.
 */
package com.syvevel.passenger.side;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.bean.FeeRuleDetailInfo;
import com.syvevel.passenger.side.fragment.FeeRuleDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class UseCarFeeRuleActivity extends BaseActivity {


    private TabLayout tabLayout;

    private ViewPager viewPager;

    private FragmentPagerAdapter pagerAdapter;

    /**
     * Parallel to titles: index i holds the page whose tab title is titles.get(i).
     */
    List<Fragment> fragments = new ArrayList<Fragment>();
    List<String> titles = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usecarfeerule);
        setTitleBarText("计费规则");
        setRightBtnVisible(false);
        // Assigns tabLayout and viewPager, which initPager dereferences.
        initViews();
        initPager();
    }


    /**
     * Only calls through to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews(){
        tabLayout = (TabLayout)findViewById(R.id.feerule_tablayout);
        viewPager = (ViewPager)findViewById(R.id.feerule_viewpager);
    }

    private void initPager(){

        // Fills the lists first, since the pager asks the adapter for getCount as soon as
        // setAdapter runs.
        addFeeRules();
        // FragmentPagerAdapter keeps a created page in the fragment manager and calls getItem only
        // when none exists yet for a position. So later changes to fragments do not replace pages
        // already shown.
        pagerAdapter  =  new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions run from 0 to fragments.size() - 1, which is 0 to 5 after addFeeRules.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Indexes titles with the page position, which relies on titles being as long as
                // fragments.
                return titles.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Builds one tab per adapter page, taking each label from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // Sets each tab's text again from getPageTitle, which yields the same entries of titles.
        for(int i = 0;i < tabLayout.getTabCount();i++){
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setText(pagerAdapter.getPageTitle(i));
        }
    }


    /**
     * Each call appends six more pages and titles. Running it after the adapter is set would grow
     * the lists behind the pager.
     */
    public void addFeeRules(){
        FeeRuleDetailInfo info_uc = new FeeRuleDetailInfo();
        info_uc.setType(1);
        info_uc.setPerkm("1.30元");
        info_uc.setOutTime("0.50元");
        info_uc.setHour1("40元");
        info_uc.setHour2("80元");
        info_uc.setHour4("150元");
        info_uc.setHour8("280元");
        info_uc.setHour12("360元");
        info_uc.setHour24("580元");
        info_uc.setHour48("1150元");

        // Title and page are added together so their indexes stay aligned.
        fragments.add(new FeeRuleDetailFragment(info_uc));
        titles.add(getTypeName(info_uc.getType()));

        FeeRuleDetailInfo info_uc2 = new FeeRuleDetailInfo();
        info_uc2.setType(2);
        info_uc2.setPerkm("1.50元");
        info_uc2.setOutTime("0.70元");
        info_uc2.setHour1("50元");
        info_uc2.setHour2("100元");
        info_uc2.setHour4("280元");
        info_uc2.setHour8("330元");
        info_uc2.setHour12("430元");
        info_uc2.setHour24("690元");
        info_uc2.setHour48("1370元");
        fragments.add(new FeeRuleDetailFragment(info_uc2));
        titles.add(getTypeName(info_uc2.getType()));

        FeeRuleDetailInfo info_uc3 = new FeeRuleDetailInfo();
        info_uc3.setType(3);
        info_uc3.setPerkm("1.70元");
        info_uc3.setOutTime("0.90元");
        info_uc3.setHour1("60元");
        info_uc3.setHour2("120元");
        info_uc3.setHour4("230元");
        info_uc3.setHour8("390元");
        info_uc3.setHour12("490元");
        info_uc3.setHour24("780元");
        info_uc3.setHour48("1530元");

        fragments.add(new FeeRuleDetailFragment(info_uc3));
        titles.add(getTypeName(info_uc3.getType()));

        // Carries the same prices as type 3; only the type, and so the tab title, differs.
        FeeRuleDetailInfo info_uc4 = new FeeRuleDetailInfo();
        info_uc4.setType(4);
        info_uc4.setPerkm("1.70元");
        info_uc4.setOutTime("0.90元");
        info_uc4.setHour1("60元");
        info_uc4.setHour2("120元");
        info_uc4.setHour4("230元");
        info_uc4.setHour8("390元");
        info_uc4.setHour12("490元");
        info_uc4.setHour24("780元");
        info_uc4.setHour48("1530元");

        fragments.add(new FeeRuleDetailFragment(info_uc4));
        titles.add(getTypeName(info_uc4.getType()));

        FeeRuleDetailInfo info_uc5 = new FeeRuleDetailInfo();
        info_uc5.setType(5);
        info_uc5.setPerkm("1.90元");
        info_uc5.setOutTime("1.00元");
        info_uc5.setHour1("90元");
        info_uc5.setHour2("180元");
        info_uc5.setHour4("320元");
        info_uc5.setHour8("620元");
        info_uc5.setHour12("760元");
        info_uc5.setHour24("1380元");
        info_uc5.setHour48("2380元");

        fragments.add(new FeeRuleDetailFragment(info_uc5));
        titles.add(getTypeName(info_uc5.getType()));


        // Type 10 sets no 1-, 2- or 12-hour price. If those getters give empty or null text,
        // FeeRuleDetailFragment hides the matching rows, so this tab shows fewer hour rows.
        FeeRuleDetailInfo info_uc6 = new FeeRuleDetailInfo();
        info_uc6.setType(10);
        info_uc6.setPerkm("6.00元");
        info_uc6.setOutTime("60.00元");
        info_uc6.setHour4("600元");
        info_uc6.setHour8("1000元");
        info_uc6.setHour24("2000元");
        info_uc6.setHour48("4000元");

        fragments.add(new FeeRuleDetailFragment(info_uc6));
        titles.add(getTypeName(info_uc6.getType()));
    }

    /**
     * Maps the vehicle type code to the tab label. Any code not listed keeps the default label.
     */
    private String getTypeName(int type) {
        String typeName = "默认";
        switch(type) {
            case 1:
                typeName = "优选轿车";
                break;
            case 2:
                typeName = "舒适轿车";
                break;
            case 3:
                typeName = "商务MPV";
                break;
            case 4:
                typeName = "越野SUV";
                break;
            case 5:
                typeName = "中型客车";
                break;
            case 10:
                typeName = "考斯特";
                break;
        }
        return typeName;
    }
}
