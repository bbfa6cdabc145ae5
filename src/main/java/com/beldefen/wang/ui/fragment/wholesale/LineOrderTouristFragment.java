/*
 * Shows the tourist section of a line order: the adult and child counts with their total, a
 * contact name and mobile, tvDangfangcha's value and a list of tourists. newInstance stores the
 * company and order ids as arguments, and onCreate reads them. Nothing is loaded here; setData
 * fills the views from an order detail bean. It must therefore run after onCreateView has bound
 * the views, and after onActivityCreated has set mActivity for the list adapter.
 */
package com.beldefen.wang.ui.fragment.wholesale;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.wholesale.LineOrderTouristlistAdapter;
import com.beldefen.wang.ui.bean.wholesale.LineOrderInfoBean;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.widget.NoScrollListView;

@Instrumented
public class LineOrderTouristFragment extends Fragment{
    /**
     * 公司id
     */
    private String mCompanyId;
    private String id;
    protected BaseActivity mActivity;
    private TextView tv;
    private TextView tvAdultsChildren;
    private TextView tvAdults;
    private TextView tvChildren;
    private TextView tvDangfangcha;
    private TextView tvTouristName;
    private TextView tvTouristMobile;
    private NoScrollListView mlistview;

    /**
     * Callers should create instances through this method so the ids survive in the arguments
     * bundle.
     */
    public static LineOrderTouristFragment newInstance(String company_id, String id) {
        LineOrderTouristFragment fragment = new LineOrderTouristFragment();
        Bundle args = new Bundle();
        args.putString("company_id", company_id);
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCompanyId = getArguments().getString("company_id");
            id = getArguments().getString("id");

        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 引入布局
        View view = inflater.inflate(R.layout.fragment_line_order_tourist, container, false);
        tv= (TextView) view.findViewById(R.id.tv);
        tvAdultsChildren= (TextView) view.findViewById(R.id.tv_adults_children);
        tvAdults= (TextView) view.findViewById(R.id.tv_adults);
        tvChildren= (TextView) view.findViewById(R.id.tv_children);
        tvDangfangcha= (TextView) view.findViewById(R.id.tv_dangfangcha);
        tvTouristName= (TextView) view.findViewById(R.id.tv_tourist_name);
        tvTouristMobile= (TextView) view.findViewById(R.id.tv_tourist_mobile);
        mlistview= (NoScrollListView) view.findViewById(R.id.mlistview);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (BaseActivity) getActivity();
    }
    /**
     * If bean.tourist is null, every view keeps its previous or layout-default content.
     */
    public void setData(LineOrderInfoBean bean){
        if (bean.tourist!=null){
            // The total is the sum of both counts after StringUtils.stringToint, so adults "2" and
            // children "1" give "(总计:3人)". The separate adults and children views show the raw
            // strings.
            tvAdultsChildren.setText("游客信息" + " (总计:" + ( StringUtils.stringToint(bean.tourist.adults) +  StringUtils.stringToint(bean.tourist.children)) + "人)");
            tvAdults.setText(bean.tourist.adults + "人");
            tvChildren.setText(bean.tourist.children + "人");
            tvDangfangcha.setText(bean.tourist.dangfangcha);
            tvTouristName.setText(bean.tourist.tourist_name);
            tvTouristMobile.setText(bean.tourist.tourist_mobile);

            // A new adapter is built on each call, so repeated calls replace the tourist rows
            // instead of adding to them.
            LineOrderTouristlistAdapter adapter = new LineOrderTouristlistAdapter(mActivity, bean.tourist.tourist_list);
            mlistview.setAdapter(adapter);
            // tv is visible only when tourist_list is null or empty, and hidden as soon as it has
            // at least one entry.
            tv.setVisibility(bean.tourist.tourist_list != null && bean.tourist.tourist_list.size() > 0 ? View.GONE : View.VISIBLE);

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

    /**
     * Passes each visibility change to VdsAgent after the framework has recorded it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
