/*
 * Shows one page of guide income records in a list and keeps the host activity's shared ll view
 * raised or lowered depending on whether this page's list is scrolled to the top. The income,
 * company id and page position come from the fragment arguments in onCreate. onCreateView then
 * resets this page's entry in the activity's map2 before initView wires the adapter, the scroll
 * listener and the row click. The scroll callbacks and setUserVisibleHint all use map2 keyed by
 * position, so each page only changes the elevation when its own flag changes.
 */
package com.beldefen.wang.ui.fragment.guides;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.guides.GuideBillDetailsActivity;
import com.beldefen.wang.ui.activity.guides.GuideIncomeListActivity;
import com.beldefen.wang.ui.adapter.guides.BaseListAdapter;
import com.beldefen.wang.ui.adapter.guides.ViewHolder;
import com.beldefen.wang.ui.bean.guides.Income;
import com.beldefen.wang.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by GuideIncomeListActivity, because onCreateView casts getActivity() to that
 * type.
 */
@Instrumented
public class GuideIncomeFragment extends Fragment {

    private String mCompanyId;
    private LinearLayout mEmptyLayout;
    private ListView mListView;
    private IncomeAdapter incomeAdapter;
    /**
     * The income passed in the arguments; its recode list is the initial list content.
     */
    private Income income;
    /**
     * This page's index, used as the key into the activity's map2. It defaults to 0 when the
     * argument is missing.
     */
    public int position;
    private GuideIncomeListActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set with the "income" key before the fragment is created.
        Bundle bundle = getArguments();
        income = (Income) bundle.getSerializable("income");
        mCompanyId = bundle.getString("company_id");
        position = bundle.getInt("position", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_income, container, false);
        activity = (GuideIncomeListActivity) getActivity();
        // Seeds this page's flag as false (lowered), so the map2.get calls in the scroll callbacks
        // find a value. This must run before initView attaches the scroll listener.
        activity.map2.put(position,false);
        initView(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && activity != null && mListView != null) {
            // setElevation is only available from API 21, so older devices skip all elevation
            // changes.
            if(Build.VERSION.SDK_INT >= 21) {
                int firstVisibleItem = mListView.getFirstVisiblePosition();
                final int count = mListView.getChildCount();
                // With no child rows, getChildAt(0) would return null, so nothing is done.
                if (count > 0) {
                    // The list counts as at the top only when the first adapter item is showing
                    // and its top edge sits exactly at 0.
                    final boolean topRowVerticalPosition = (mListView.getChildAt(0).getTop() == 0) && (firstVisibleItem == 0);
                    if (topRowVerticalPosition){
                        //滚动到顶部
                        if (activity.map2.get(position)){
                            activity.ll.setElevation(DeviceUtils.dip2px(activity,0.5f));
                            activity.map2.put(position,false);
                        }
                    }else{
                        if (!activity.map2.get(position)){
                            activity.ll.setElevation(DeviceUtils.dip2px(activity,1.5f));
                            activity.map2.put(position,true);
                        }
                    }
                }
            }
        }
    }

    private void initView(View view) {
        mEmptyLayout = (LinearLayout) view.findViewById(R.id.emptyLayout);
        mListView = (ListView) view.findViewById(R.id.listView);
        // The adapter starts empty and is filled by the refreshData call at the end of initView.
        incomeAdapter = new IncomeAdapter(activity, new ArrayList<Income.Recode>());
        mListView.setAdapter(incomeAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Raises ll as soon as the user starts dragging, before onScroll reports any
                // movement away from the top.
                if (getUserVisibleHint() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    if(Build.VERSION.SDK_INT >= 21) {
                        if (!activity.map2.get(position)){
                            activity.ll.setElevation(DeviceUtils.dip2px(activity,1.5f));
                            activity.map2.put(position,true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The visibleItemCount > 0 check keeps getChildAt(0) from being read on an empty
                // list.
                if (getUserVisibleHint() && visibleItemCount>0){
                    if(Build.VERSION.SDK_INT >= 21) {
                        boolean topRowVerticalPosition = (mListView.getChildAt(0).getTop()==0)&&(firstVisibleItem==0);
                        if (topRowVerticalPosition){
                            //滚动到顶部
                            if (activity.map2.get(position)){
                                activity.ll.setElevation(DeviceUtils.dip2px(activity,0.5f));
                                activity.map2.put(position,false);
                            }
                        }else{
                            if (!activity.map2.get(position)){
                                activity.ll.setElevation(DeviceUtils.dip2px(activity,1.5f));
                                activity.map2.put(position,true);
                            }
                        }
                    }
                }
            }
        });

        incomeAdapter.setOnInViewClickListener(R.id.container, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                Income.Recode bill = (Income.Recode) values;
                Intent intent = new Intent(getActivity(), GuideBillDetailsActivity.class);
                intent.putExtra("group_list_id", bill.dj_group_list_id);
                intent.putExtra("company_id", mCompanyId);
                startActivity(intent);
            }
        });

        // Runs after the listeners are attached, so the initial data goes through the same
        // empty-state check as later refreshes.
        refreshData(income.recode);
    }

    /**
     * Replaces the adapter contents with data. The empty layout is shown when data is null or
     * empty.
     */
    public void refreshData(List<Income.Recode> data) {
        mEmptyLayout.setVisibility(data == null || data.size() == 0 ? View.VISIBLE : View.GONE);
        incomeAdapter.clear();
        incomeAdapter.addAll(data);
    }

    /**
     * 列表Adapter
     */
    private class IncomeAdapter extends BaseListAdapter<Income.Recode> {

        public IncomeAdapter(Context context, List<Income.Recode> items) {
            super(context, items);
        }

        @Override
        public View bindView(int position, View view, ViewGroup parent) {

            if (view == null) {
                view = mInflater.inflate(R.layout.guide_income_item_adapter, null);
            }
            TextView lineName = ViewHolder.get(view, R.id.line_name);
            TextView time = ViewHolder.get(view, R.id.time);
            TextView money = ViewHolder.get(view, R.id.money);

            LinearLayout zhankai = ViewHolder.get(view,R.id.ll_zhankai);
            TextView tvZhankai = ViewHolder.get(view,R.id.tv_zhankai);
            final ImageView ivZhankai = ViewHolder.get(view,R.id.iv_zhankai);
            final LinearLayout ll = ViewHolder.get(view,R.id.ll);
            TextView fee = ViewHolder.get(view,R.id.money1);
            TextView roy = ViewHolder.get(view,R.id.money2);
            TextView split = ViewHolder.get(view,R.id.money3);
            View v1 = ViewHolder.get(view,R.id.v1);
            View v2 = ViewHolder.get(view,R.id.v2);
            View v3 = ViewHolder.get(view,R.id.v3);

            ll.setVisibility(View.GONE);
            tvZhankai.setText("展开");
            ivZhankai.setImageResource(R.mipmap.down);

            // The v1 divider is shown on every row except the last, and v2 and v3 only on the
            // last. For example, with 3 items, position 2 hides v1 and shows v2 and v3.
            v1.setVisibility(position == getCount()-1?View.GONE:View.VISIBLE);
            v2.setVisibility(position == getCount()-1?View.VISIBLE:View.GONE);
            v3.setVisibility(position == getCount()-1?View.VISIBLE:View.GONE);

            // Tapping either zhankai or the amount toggles the same ll section, along with its
            // label text and arrow icon.
            zhankai.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(ll.getVisibility() == View.GONE) {
                        tvZhankai.setText("收起");
                        ivZhankai.setImageResource(R.mipmap.up);
                        ll.setVisibility(View.VISIBLE);
                    }else {
                        tvZhankai.setText("展开");
                        ivZhankai.setImageResource(R.mipmap.down);
                        ll.setVisibility(View.GONE);
                    }
                }
            });
            money.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(ll.getVisibility() == View.GONE) {
                        tvZhankai.setText("收起");
                        ivZhankai.setImageResource(R.mipmap.up);
                        ll.setVisibility(View.VISIBLE);
                    }else {
                        tvZhankai.setText("展开");
                        ivZhankai.setImageResource(R.mipmap.down);
                        ll.setVisibility(View.GONE);
                    }
                }
            });
            Income.Recode bill = getList().get(position);
            lineName.setText(bill.group_name);
            // The time is shown as trip start and trip end joined by a hyphen.
            time.setText(bill.trip_start_at + "-" + bill.trip_end_at);
            // The received amount and its three parts are each prefixed with the yuan sign.
            money.setText("¥" + bill.received_amount);
            fee.setText("¥" + bill.fee);
            roy.setText("¥" + bill.roy);
            split.setText("¥" + bill.split);

            return view;
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }


    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

}
