/*
 * Shows the operation log of one line order as a list. newInstance stores the company and order
 * ids in the arguments, and onCreate reads them back. The log rows themselves arrive only through
 * setData, from the order detail bean. setData can therefore run only after onCreateView has bound
 * mlistview, and it needs onActivityCreated to have set mActivity for the adapter.
 */
package com.beldefen.wang.ui.fragment.wholesale;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.wholesale.LineOrderLoglistAdapter;
import com.beldefen.wang.ui.bean.wholesale.LineOrderInfoBean;

/**
 * 线路订单里的操作日志
 */
@Instrumented
public class LineOrderLogFragment extends Fragment {
    /**
     * 公司id
     */
    private String mCompanyId;
    private String id;
    protected BaseActivity mActivity;
    private ListView mlistview;
    /**
     * 线路订单里的操作日志
     */
    public static LineOrderLogFragment newInstance(String company_id, String id) {
        LineOrderLogFragment fragment = new LineOrderLogFragment();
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
        View view = inflater.inflate(R.layout.fragment_line_order_log, container, false);
        mlistview= (ListView) view.findViewById(R.id.mlistview);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (BaseActivity) getActivity();
    }
    /**
     * Builds a new adapter from bean.logs each time it is called, replacing whatever rows were
     * shown before.
     */
    public void setData(LineOrderInfoBean bean){
        LineOrderLoglistAdapter adapter = new LineOrderLoglistAdapter(mActivity, bean.logs);
        mlistview.setAdapter(adapter);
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
