/*
 * Binds a list screen to views with fixed ids in the fragment's layout and routes list events to
 * subclass hooks: item clicks go through VdsAgent to listItemClick, swipe-menu clicks go to
 * menuItemClick, and addMenu gives each row one menu button per title. The list view is cast to
 * MenuListView in setupListView and addMenu, so the layout must provide one under list_view.
 */
package com.beldefen.wang.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.widget.Menu;
import com.beldefen.wang.widget.MenuCreator;
import com.beldefen.wang.widget.MenuItem;
import com.beldefen.wang.widget.MenuListView;

/**
 * Covers createFooterView, which inflates the footer without a parent.
 */
@SuppressLint("InflateParams")
public abstract class BaseListRefreshFragment extends BaseRefreshFragment {

    @Override
    protected void initConfigView(View view) {
        // Each id must exist in the view with a matching widget type, or the casts fail.
        mSwipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        mListView= (ListView) view.findViewById(R.id.list_view);
        error= (TextView) view.findViewById(R.id.error);
        loadLayout= (LinearLayout) view.findViewById(R.id.load_layout);

    }

    @Override
    protected void initHeaderFooterView(LayoutInflater inflater) {
        mFooterView = createFooterView();
    }

    @Override
    protected void setupListView() {
        mListView.setOnItemClickListener(this);
        ((MenuListView)mListView).setOnMenuItemClickListener(this);
        mListView.setAdapter(mAdapter);
    }

    @Instrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click is reported to VdsAgent before the subclass handler runs.
        VdsAgent.onItemClick(this, parent, view, position, id);
        listItemClick(parent, view, position, id);
    }

    @Override
    public void onMenuItemClick(int itemPosition, Menu menu, int position) {
       menuItemClick(itemPosition, menu, position);
    }

    public void setMenuNull(){
    }

    /**
     * 增加菜单
     * @param args 菜单标题
     * */
    @Override
    public void addMenu(final String ... args){
        MenuCreator menuCreator = new MenuCreator() {
            @Override
            public void create(Menu menu) {
                // Titles become buttons in argument order, each red, 80 dp wide, with 8 sp white
                // text; no titles gives an empty menu.
                for (String title: args) {
                    MenuItem item = new MenuItem(getActivity());
                    item.setBackground(new ColorDrawable(0xFFFF0000));
                    item.setTitle(title);
                    item.setTitleSize(DeviceUtils.sp2px(getActivity(),8));
                    item.setTitleColor(0xFFFFFFFF);
                    item.setWidth(DeviceUtils.dip2px(getActivity(),80));
                    menu.addMenuItem(item);
                }
            }
        };
        ((MenuListView)mListView).setMenuCreator(menuCreator);
    }


    private View createFooterView() {
        // With a null parent the footer's root layout parameters are not applied.
        final  View footerView= LayoutInflater.from(getActivity()).inflate(R.layout.layout_footer,null);
        return footerView;
    }
}
