/*
 * A tab strip of four text tabs with underline views above a ViewPager, inflated from
 * my_product_page in the constructor. Callers must call setManager before setFragments, because
 * building the FragAdapter needs the FragmentManager. Selecting a tab, by click or setCurrentItem,
 * recolours every tab, shows only its underline, tells the change listener and moves the pager
 * without animation.
 */
package com.beldefen.wang.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.widget.FragAdapter;
import com.beldefen.wang.widget.OnChangeListener;

import java.util.ArrayList;
import java.util.List;

public class MyProductLibPage extends RelativeLayout implements View.OnClickListener{
    private FragAdapter adapter;
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager pager;
    private FragmentManager manager;
    private View order_pending_view;
    private View connected_list_view;
    private View gone_view;
    private TextView tv_order_pending,tv_order_pending1,tv_connected_list,tv_gone;
    /**
     * Both lists are filled in the same order in the constructor, so index i in each is tab i and
     * pager page i.
     */
    List<TextView> mTextViews = new ArrayList<>();
    List<View> mLineViews = new ArrayList<>();
    private RecyclerView mRecyclerView;
    /*
     * 选择卡片后、监听卡片改变
     */
    private OnChangeListener changeListener;
    private ImageView iv_route;
    public MyProductLibPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.my_product_page, this);
        pager = (ViewPager) findViewById(R.id.pager);
        tv_order_pending = (TextView) findViewById(R.id.tv_order_pending);
        tv_order_pending1 = (TextView) findViewById(R.id.tv_order_pending1);
        tv_connected_list = (TextView) findViewById(R.id.tv_connected_list);
        tv_gone = (TextView) findViewById(R.id.tv_gone);
        iv_route = (ImageView) findViewById(R.id.iv_route);
        // Keeps up to four pages on each side of the current one alive.
        pager.setOffscreenPageLimit(4);
        // Runs before the lists are filled; it only wires the click listeners and marks the first
        // tab selected.
        initView();
        mTextViews.add(tv_order_pending);
        mTextViews.add(tv_order_pending1);
        mTextViews.add(tv_connected_list);
        mTextViews.add(tv_gone);
        mLineViews.add(findViewById(R.id.order_pending_view1));
        mLineViews.add(findViewById(R.id.order_pending_view2));
        mLineViews.add(findViewById(R.id.order_pending_view3));
        mLineViews.add(findViewById(R.id.order_pending_view4));
    }

    public void setOnChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setManager(FragmentManager manager) {
        this.manager = manager;
    }

    /**
     * Replaces the list and rebuilds the adapter each time, returning to page 0; the manager must
     * already be set.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        initFragement();
    }
    /**
     * Needs at least three strings, or an ArrayIndexOutOfBoundsException is thrown; the second
     * tab's title is left as it is.
     */
    public void setTabTitle(String... strings ){
        tv_order_pending.setText(strings[0]);
        tv_connected_list.setText(strings[1]);
        tv_gone.setText(strings[2]);
    }
    private void initView(){
        tv_order_pending.setOnClickListener(this);
        tv_order_pending1.setOnClickListener(this);
        tv_connected_list.setOnClickListener(this);
        tv_gone.setOnClickListener(this);
        tv_order_pending.setSelected(true);
    }

    private void initFragement() {
        adapter = new FragAdapter(manager, pager);
        adapter.setFragments(fragments);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
    }

    private void resetStatus(){
        tv_order_pending.setSelected(false);
        tv_order_pending1.setSelected(false);
        tv_connected_list.setSelected(false);
        tv_gone.setSelected(false);
    }
    public void setCurrentItem(int item){
        resetStatus();
        setSelectedPosition(item);
    }
    /**
     * A position outside 0 to 3 leaves every tab unselected and grey with its underline hidden. It
     * is still passed to the listener, and ViewPager clamps it to a valid page.
     */
    private void setSelectedPosition(int position) {
        for (int i = 0; i < mTextViews.size(); i++) {
            TextView view = mTextViews.get(i);
            view.setSelected(i == position);
            view.setTextColor(i  == position ?  getResources().getColor(R.color.wd_00c8af) :  getResources().getColor(R.color.wd_8c8c8c));
            mLineViews.get(i).setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
        }
        // The listener is told of the new position before the pager moves.
        if (changeListener != null) {
            changeListener.onChangeListener(position);
        }
        pager.setCurrentItem(position,false);
    }

    /**
     * Maps each tab view id to its index: 0, 1, 2 or 3.
     */
    @Override
    public void onClick(View v) {
        resetStatus();
        switch (v.getId()){
            case R.id.tv_order_pending:
                if(!tv_order_pending.isSelected()){
                    setSelectedPosition(0);
                }
                break;
            case R.id.tv_order_pending1:
                if(!tv_order_pending.isSelected()){
                    setSelectedPosition(1);
                }
                break;
            case R.id.tv_connected_list:
                if(!tv_connected_list.isSelected()){
                    setSelectedPosition(2);
                }
                break;
            case R.id.tv_gone:
                if(!tv_gone.isSelected()){
                    setSelectedPosition(3);
                }
                break;
        }

    }
}
