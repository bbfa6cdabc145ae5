/*
 * Shows a full-width popup listing TripListBean entries and reports which one the user picks. The
 * constructor inflates the layout, binds the list to a GuideFilterPopupListAdapter and wires the
 * touch targets so that each of them dismisses the popup. Picking a row moves the selection flag
 * in the caller's data list from the entry at mSelectedPos to the tapped entry. It then passes
 * that entry to the caller's listener before dismissing.
 */
package com.beldefen.wang.widget;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.adapter.guides.GuideFilterPopupListAdapter;
import com.beldefen.wang.ui.bean.guides.TripListBean;

import java.util.List;

/**
 * 弹出选择框
 */
public class FilterPopupWindow extends PopupWindow {

    private onInternalClickListener listener;
    private ListView listView;
    private View v1, v2;

    /**
     * Index whose selection flag is cleared when a row is picked.
     */
    private int mSelectedPos = 0;

    public FilterPopupWindow(BaseActivity context, final List<TripListBean> dataList, onInternalClickListener itemsOnClick) {
        View view = View.inflate(context, R.layout.item_popupwindows, null);
        listener = itemsOnClick;
        listView = (ListView) view.findViewById(R.id.list_view);
        v1 = (View) view.findViewById(R.id.v1);
        v2 = (View) view.findViewById(R.id.v2);
        // Tapping v1 or v2 only closes the popup, and no selection is reported.
        v1.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                dismiss();
            }
        });
        v2.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                dismiss();
            }
        });

        GuideFilterPopupListAdapter adapter = new GuideFilterPopupListAdapter(context, dataList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this,parent,view,position,id);
                // Both indexes must lie within the list. With three entries, a tap on position 2
                // updates the flags and notifies the listener, while an out-of-range index skips
                // both and only dismisses. The flags are set on the caller's own list objects, so
                // they stay changed after the popup closes.
                if (dataList != null && dataList.size() > mSelectedPos && dataList.size() > position) {
                    dataList.get(mSelectedPos).setIsselect(-1);
                    dataList.get(position).setIsselect(1);
                    if (listener != null) {
                        listener.OnClickListener(parent, view, position, id, dataList.get(position));
                    }
                }
                dismiss();
            }
        });

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets PopupWindow handle touches outside its content, so
        // setOutsideTouchable(true) can dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(view);
        this.setOutsideTouchable(true);
        update();
    }

    public interface onInternalClickListener {

        void OnClickListener(AdapterView<?> parent, View view, int position, long id, TripListBean bean);
    }
}
