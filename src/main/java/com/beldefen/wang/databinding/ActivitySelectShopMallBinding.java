package com.beldefen.wang.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ListView;

import com.beldefen.wang.R;
import com.beldefen.wang.widget.ScrollChildSwipeRefreshLayout;

/**
 * Binding of layout activity_select_shop_mall: the shop list to pick from, its refresh layout and its empty view.
 */
public class ActivitySelectShopMallBinding extends ViewDataBinding {
    public final ScrollChildSwipeRefreshLayout swipeRefresh;
    public final ListView listView;
    public final View llNo;

    public ActivitySelectShopMallBinding(View root) {
        super(root);
        swipeRefresh = (ScrollChildSwipeRefreshLayout) root.findViewById(R.id.swipe_refresh);
        listView = (ListView) root.findViewById(R.id.list_view);
        llNo = root.findViewById(R.id.ll_no);
    }
}
