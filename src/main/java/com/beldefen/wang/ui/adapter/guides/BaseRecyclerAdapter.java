/*
 * Generic RecyclerView adapter base: onCreateViewHolder inflates the stored layout, and
 * onBindViewHolder first lets the subclass fill the row through onBindView and then attaches the
 * registered child-view click listeners. The data list is held by reference and changed through
 * add, addAll, remove and clear, each followed by a notify call so the RecyclerView redraws.
 * Listeners registered by view id in canClickItem are shared by all rows, and each row's click
 * handler captures the position and item from the moment that row was bound.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView中 Adapter实现的基类
 * 使用了泛型
 * 包含一系列基本的使用和方法，拿来就用 使用抽象类意味着必须继承来使用
 */
public abstract class BaseRecyclerAdapter<E> extends RecyclerView.Adapter<BaseViewHolder> {

    public int resLayoutId;               // item的布局文件id
    public List<E> list;                  //存放数据的集合
    /**
     * Holds only the most recently inflated item view, because each onCreateViewHolder call
     * overwrites it.
     */
    public View view;

    public BaseRecyclerAdapter(int resLayoutId, List<E> list) {
        this.resLayoutId = resLayoutId;
        this.list = list;
    }

    /**
     * 声明一个 抽象方法来绑定数据
     */
    public abstract void onBindView(BaseViewHolder holder, int position);


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        view = inflater.inflate(resLayoutId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        onBindView(holder, position);
        // Runs after onBindView, so listeners set here replace any the subclass set on the same
        // child views.
        addInternalClickListener(holder.itemView, position, list.get(position)); //绑定组件的点击事件

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<E> getList() {
        return list;
    }

    public void setList(List<E> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void add(E entity) {
        list.add(entity);
        notifyItemInserted(list.size() - 1);
    }

    public void add(E entity, int index) {
        list.add(index, entity);
        notifyItemInserted(index);
        // The rows after it move down one: they rebind, so their click listeners get the new positions.
        notifyItemRangeChanged(index + 1, list.size() - index - 1);
    }

    public void addAll(List<E> list) {
        // The start position is read before appending: with 5 items and 3 new ones, the inserted
        // range is positions 5 to 7.
        int positionStart = this.list.size();
        this.list.addAll(list);
        notifyItemRangeInserted(positionStart, list.size());
    }

    public void remove(int position) {
        list.remove(position);
        // Full refresh rather than notifyItemRemoved, so every row rebinds and its click handler
        // gets its shifted position.
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * 扩展点击方法,点击itemView的子组件
     */
    public Map<Integer, onInternalClickListener> canClickItem;

    //封装后的点击监听接口 暴露了itemView的会点击的子组件
    public interface onInternalClickListener<T> {
        void OnClickListener(View parentV, View v, Integer position, T values);
    }


    //添加到各个组件的点击事件
    private void addInternalClickListener(final View itemV, final Integer position, final Object valuesMap) {
        if (null != canClickItem) {
            for (Integer viewId : canClickItem.keySet()) {
                //通过viewId获取绑定的控件，用户自定义的
                final View v = itemV.findViewById(viewId);
                //再通过viewId来获取对应的点击监听 ,用户自定义的
                final onInternalClickListener inviewListener = canClickItem.get(viewId);
                // Ids not found in this row's layout, or mapped to null, are skipped.
                if (v != null && inviewListener != null) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            inviewListener.OnClickListener(itemV, v, position, valuesMap);
                        }
                    });
                }
            }

        }
    }

    //设置 要点击 的组件
    public void setOnInViewClickListener(Integer viewId, onInternalClickListener customViewListener) {
        if (canClickItem == null) {
            canClickItem = new HashMap<Integer, onInternalClickListener>();
        }
        // Registering the same viewId again replaces the earlier listener, and only rows bound
        // afterwards pick up the change.
        canClickItem.put(viewId, customViewListener);
    }

}
