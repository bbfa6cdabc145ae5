/*
 * Caches a row's child views in a SparseArray stored as the row view's tag, so repeated lookups by
 * id skip findViewById.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder
{
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The tag is reserved for this cache. Any other tag object on the view makes this cast
        // throw.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            // An id that is not found is stored as null and searched for again on the next call.
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
