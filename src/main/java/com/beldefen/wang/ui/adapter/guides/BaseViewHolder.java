/*
 * Looks up child views of an item view and caches them in a SparseArray stored as that view's tag,
 * so repeated binds skip findViewById.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T get(View itemViwe, int viewId) {
        // The item view's tag must not be used for anything else, or this cast fails.
        SparseArray<View> viewSparseArray = (SparseArray<View>) itemViwe.getTag();
        if (viewSparseArray == null) {
            viewSparseArray = new SparseArray<View>();
            itemViwe.setTag(viewSparseArray);
        }
        View childView = viewSparseArray.get(viewId);
        if (childView == null) {
            childView = itemViwe.findViewById(viewId);
            viewSparseArray.put(viewId, childView);
        }
        return (T) childView;

    }
}
