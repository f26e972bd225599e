/*
 * Displays one vehicle class's fee rule on a pager page. The one-argument constructor stores the
 * FeeRuleDetailInfo in the arguments Bundle under "info". Kept there, the info also reaches a page
 * that the fragment manager re-creates through the no-argument constructor. onCreateView inflates
 * the layout, reads the info back and calls bindDetail. bindDetail fills the title, the per-km and
 * overtime prices, and seven hourly rows, hiding each row whose price is empty.
 */
package com.syvevel.passenger.side.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.FeeRuleDetailInfo;
import com.syvevel.passenger.common.util.LogUtil;

public class FeeRuleDetailFragment extends Fragment {

    /**
     * Set in onCreateView before bindDetail and bindTitle look up their views in it.
     */
    private View rootView;
    private FeeRuleDetailInfo info;

    /**
     * For the fragment manager, which re-creates the page with the arguments it kept.
     */
    public FeeRuleDetailFragment(){
    }

    /**
     * The arguments are set here, before the fragment is attached, because setArguments is not
     * allowed once the fragment's state is saved.
     */
    public FeeRuleDetailFragment(FeeRuleDetailInfo info){
        Bundle args = new Bundle();
        args.putSerializable("info", info);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fee_rule_detail,container,false);
        // Expects the arguments set by the one-argument constructor. If the Bundle has no "info"
        // entry, info becomes null and bindDetail leaves the layout unfilled.
        info = (FeeRuleDetailInfo) getArguments().getSerializable("info");
        bindDetail();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each hour row follows the same rule: a non-empty price is written into the row's text view,
     * and an empty or null one hides the whole row. For example, a type 10 info with no 1-hour
     * price hides fee_rule_item_1h and leaves h1 untouched.
     */
    private void bindDetail(){
        if(this.info == null) {
            LogUtil.logDebug("FeeRuleDetailFragment", "initView:  info == null ");
            return;
        }else{
            bindTitle();

            TextView km = (TextView)rootView.findViewById(R.id.fee_rule_detail_km);
            TextView outTime = (TextView)rootView.findViewById(R.id.fee_rule_detail_outtime);
            TextView h1 = (TextView)rootView.findViewById(R.id.fee_rule_detail_1h);
            TextView h2 = (TextView)rootView.findViewById(R.id.fee_rule_detail_2h);
            TextView h4 = (TextView)rootView.findViewById(R.id.fee_rule_detail_4h);
            TextView h8 = (TextView)rootView.findViewById(R.id.fee_rule_detail_8h);
            TextView h12 = (TextView)rootView.findViewById(R.id.fee_rule_detail_12h);
            TextView h24 = (TextView)rootView.findViewById(R.id.fee_rule_detail_24h);
            TextView h48 = (TextView)rootView.findViewById(R.id.fee_rule_detail_48h);

            // Per-km and overtime prices are set without an emptiness check, so these two rows
            // always stay visible.
            km.setText(this.info.getPerkm());
            outTime.setText(this.info.getOutTime());

            if(!TextUtils.isEmpty(this.info.getHour1())){
                h1.setText(this.info.getHour1());
            }else{
                rootView.findViewById(R.id.fee_rule_item_1h).setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(this.info.getHour2())){
                h2.setText(this.info.getHour2());
            }else{
                rootView.findViewById(R.id.fee_rule_item_2h).setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(this.info.getHour4())){
                h4.setText(this.info.getHour4());
            }else{
                rootView.findViewById(R.id.fee_rule_item_4h).setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(this.info.getHour8())){
                h8.setText(this.info.getHour8());
            }else{
                rootView.findViewById(R.id.fee_rule_item_8h).setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(this.info.getHour12())){
                h12.setText(this.info.getHour12());
            }else{
                rootView.findViewById(R.id.fee_rule_item_12h).setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(this.info.getHour24())){
                h24.setText(this.info.getHour24());
            }else{
                rootView.findViewById(R.id.fee_rule_item_24h).setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(this.info.getHour48())){
                h48.setText(this.info.getHour48());
            }else{
                rootView.findViewById(R.id.fee_rule_item_48h).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the same type-to-name mapping as the activity's tab labels. A type not listed here
     * leaves the title with the layout's own text rather than a default name.
     */
    private void bindTitle(){
        // Always true when reached from bindDetail, which has already returned on a null info.
        if(this.info != null){
            TextView ttile = (TextView)rootView.findViewById(R.id.fee_rule_detail_title);
            switch(this.info.getType()){
                case 1:
                    ttile.setText("优选轿车");
                    break;
                case 2:
                    ttile.setText("舒适轿车");
                    break;
                case 3:
                    ttile.setText("商务MPV");
                    break;
                case 4:
                    ttile.setText("越野SUV");
                    break;
                case 5:
                    ttile.setText("中型客车");
                    break;
                case 10:
                    ttile.setText("考斯特");
                    break;
            }

        }
    }
}
