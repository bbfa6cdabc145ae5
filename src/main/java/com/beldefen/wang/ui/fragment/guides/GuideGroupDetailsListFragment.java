/*
 * Shows one category of a guide group's day details in a vertical RecyclerView. onCreateView
 * inflates the layout and finds the empty-state panel, its text and the list; onActivityCreated
 * then attaches a vertical LinearLayoutManager and, when arguments exist, hands them to initData.
 * initData splits the Title argument into a category (title1) and a second part (title2), may
 * append a placeholder item, picks the adapter class matching title1, and switches between the
 * list and the empty-state panel. The remaining overrides forward lifecycle and visibility events
 * to VdsAgent.
 */
package com.beldefen.wang.ui.fragment.guides;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.adapter.guides.GuideGroupDetailsCarAdapter;
import com.beldefen.wang.ui.adapter.guides.GuideGroupDetailsHotelAdapter;
import com.beldefen.wang.ui.adapter.guides.GuideGroupDetailsRestaurantAdapter;
import com.beldefen.wang.ui.adapter.guides.GuideGroupDetailsScenicspotAdapter;
import com.beldefen.wang.ui.adapter.guides.GuideGroupDetailsShopAdapter;
import com.beldefen.wang.ui.adapter.guides.GuideGroupDetailsTuanAdapter;
import com.beldefen.wang.ui.adapter.guides.GuideGroupDetailsZhuandijieAdapter;
import com.beldefen.wang.ui.adapter.guides.GuideGroupDetailscustomAdapter;
import com.beldefen.wang.ui.adapter.guides.GuideGroupDetailsjiadianAdapter;
import com.beldefen.wang.ui.adapter.guides.GuideGroupDetailstrafficAdapter;
import com.beldefen.wang.ui.bean.guides.GuideGroupDetailstDayBean;

import java.util.ArrayList;

@Instrumented
public class GuideGroupDetailsListFragment extends Fragment {



    private LinearLayout ll_no;
    private TextView tvKong;
    private RecyclerView recyclerVertical;
    private LinearLayoutManager mLayoutManager;
    /**
     * Holds the category adapter chosen by initData; initData leaves it unassigned when title1
     * matches no category, so setAdapter then receives the earlier value (null on a first call).
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private Activity mActivity;
    /**
     * title1 is the Title text before the first '-' and before any newline; title2 is the text
     * between the first and second '-', and is compared with "2" and "3" together with status.
     */
    private String title1, title2;
    private int status;
    private int position;
    /**
     * Items from the "list_child" argument; null when that key is absent, and replaced with an
     * empty list only in the placeholder branch.
     */
    private ArrayList<GuideGroupDetailstDayBean.ItemBean> mArrayList;
    private boolean order_oval,tra_oval;
    private int id;
    private int mSelectedPos;
    private String date,car_start_end,mCompanyId;

    /**
     * Android recreates fragments through this no-argument constructor, so all input arrives
     * through the arguments bundle read in initData.
     */
    public GuideGroupDetailsListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guide_group_details_list, container, false);
        ll_no = (LinearLayout) rootView.findViewById(R.id.ll_no);
        tvKong = (TextView) rootView.findViewById(R.id.tv_kong);
        recyclerVertical = (RecyclerView) rootView.findViewById(R.id.recycler_vertical);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        mLayoutManager=new LinearLayoutManager(mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerVertical.setLayoutManager(mLayoutManager);

        Bundle bundle = getArguments();
        if(bundle!=null){
            initData(bundle);
        }

    }

    /**
     * Public, but it writes to ll_no, tvKong and recyclerVertical, so it may only run after
     * onCreateView has inflated the view.
     */
    public void initData(Bundle bundle) {

        status = bundle.getInt("status", 1);
        order_oval = bundle.getBoolean("order_oval", false);
        tra_oval = bundle.getBoolean("tra_oval",false);
        position = bundle.getInt("position",0);
        id = bundle.getInt("id", 0);
        mSelectedPos = bundle.getInt("mSelectedPos",0);
        String title=bundle.getString("Title", "");
        // Title must contain '-': with the default empty string split yields one element and index
        // 1 throws. Example: "酒店\nA-3" splits into "酒店\nA" and "3", the newline split trims title1
        // to "酒店", and title2 becomes "3".
        title1 = title.split("-")[0];
        title1 = title1.split("\n")[0];
        title2 = title.split("-")[1];
        date = bundle.getString("date", "");
        car_start_end = bundle.getString("car_start_end", "");
        mCompanyId = bundle.getString("company_id", "");

        // Unchecked cast of the serialized list; the result is null when the key is missing.
        mArrayList = (ArrayList<GuideGroupDetailstDayBean.ItemBean>) bundle.getSerializable("list_child");
        // Placeholder rule: status 5 with title2 "3", status 8 with any title2 other than "2", or
        // status 3 or 4 with any title2. Every clause is evaluated because | is used, which has no
        // effect here as none has side effects.
        if ((5 == status && "3".equals(title2)) | (8 == status && !"2".equals(title2)) | 3 == status | 4 == status) {
            if (mArrayList == null) {
                mArrayList = new ArrayList<>();
            }
            // Only these six categories get an extra bean flagged iszidingyi at the end; e.g.
            // status 8, title2 "1", title1 "酒店" gains one item, which makes the list non-empty so
            // the empty-state panel is hidden below.
            if ("酒店".equals(title1) | "景点".equals(title1)|"用餐".equals(title1)|"购物店".equals(title1)|"加点景点".equals(title1)|"自定义".equals(title1)) {
                GuideGroupDetailstDayBean.ItemBean bean = new GuideGroupDetailstDayBean.ItemBean();
                bean.iszidingyi = true;
                mArrayList.add(bean);
            }
        }

        // One adapter per title1. The first eight share the argument list (items, activity, id,
        // status, mSelectedPos, date, mCompanyId, title2); "团费" and "大交通" take shorter lists
        // carrying order_oval and tra_oval respectively.
        if ("酒店".equals(title1)) {
            adapter = new GuideGroupDetailsHotelAdapter(mArrayList, mActivity,id,status,mSelectedPos,date,mCompanyId,title2);
        } else if ("用车".equals(title1)) {
            adapter = new GuideGroupDetailsCarAdapter(mArrayList, mActivity,id,status,mSelectedPos,date,mCompanyId,title2);
        } else if ("用餐".equals(title1)) {
            adapter = new GuideGroupDetailsScenicspotAdapter(mArrayList,mActivity,id,status,mSelectedPos,date,mCompanyId,title2);
        } else if ("景点".equals(title1)) {
            adapter = new GuideGroupDetailsRestaurantAdapter(mArrayList,mActivity,id,status,mSelectedPos,date,mCompanyId,title2);
        } else if ("购物店".equals(title1)) {
            adapter = new GuideGroupDetailsShopAdapter(mArrayList,mActivity,id,status,mSelectedPos,date,mCompanyId,title2);
        } else if ("加点景点".equals(title1)) {
            adapter = new GuideGroupDetailsjiadianAdapter(mArrayList,mActivity,id,status,mSelectedPos,date,mCompanyId,title2);
        } else if ("转地接".equals(title1)) {
            adapter = new GuideGroupDetailsZhuandijieAdapter(mArrayList,mActivity,id,status,mSelectedPos,date,mCompanyId,title2);
        }else if ("自定义".equals(title1)) {
            adapter = new GuideGroupDetailscustomAdapter(mArrayList,mActivity,id,status,mSelectedPos,date,mCompanyId,title2);
        }else if ("团费".equals(title1)) {
            adapter = new GuideGroupDetailsTuanAdapter(mArrayList,mActivity,id,order_oval,status,mCompanyId);
        }else if ("大交通".equals(title1)) {
            adapter = new GuideGroupDetailstrafficAdapter(mArrayList,mActivity,tra_oval,status,mCompanyId);
        }

        // The empty check uses mArrayList including any placeholder, and a null list counts as
        // empty; "自定义" shows "暂无数据" while every other title shows "未调配".
        if (mArrayList!=null&&mArrayList.size()>0) {
            ll_no.setVisibility(View.GONE);
            recyclerVertical.setVisibility(View.VISIBLE);
        }else {
            if ("自定义".equals(title1)) {
                tvKong.setText("暂无数据");
            }else {
               tvKong.setText("未调配");
            }
            ll_no.setVisibility(View.VISIBLE);
            recyclerVertical.setVisibility(View.GONE);
        }

        // The adapter is attached in both branches; only the visibility of the list and the empty
        // panel differs.
        recyclerVertical.setAdapter(adapter);
    }



    /**
     * This and the next three overrides call the superclass first and then report the event to
     * VdsAgent.
     */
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
