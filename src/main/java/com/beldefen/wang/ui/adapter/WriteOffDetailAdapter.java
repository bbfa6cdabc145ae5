/*
 * Shows write-off records in a list, one row per record with its electronic code and consuming
 * time, and lets a tap on a row fetch that record's verification detail and open a screen chosen
 * by the returned card status. The adapter keeps the very list passed to its constructor, so
 * addList and clear change the caller's list and then refresh the view. getView reuses row views
 * through a holder stored in the view tag and binds a new click listener on every call.
 */
package com.beldefen.wang.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.verification.VerificationOneActivity;
import com.beldefen.wang.ui.activity.verification.VerificationStatusActivity;
import com.beldefen.wang.ui.bean.driver.WriteOffDetailBean;
import com.beldefen.wang.ui.bean.verification.VerificationResult;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SysConstant;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WriteOffDetailAdapter extends BaseAdapter {
    private List<WriteOffDetailBean.ItemsBean> itemList;
    private Context mContext;
    private LayoutInflater inflater;

    //添加数据
    public void addList(List<WriteOffDetailBean.ItemsBean> orderList) {
        // Appends to the list object handed to the constructor, so that list must be non-null
        // before rows are added.
        itemList.addAll(orderList);
        notifyDataSetChanged();
    }

    /**
     * Empties the same shared list and redraws, leaving zero rows.
     */
    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    public WriteOffDetailAdapter(List<WriteOffDetailBean.ItemsBean> itemList, Context mContext) {
        this.mContext = mContext;
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list instead of failing.
        return itemList != null ? itemList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount there is no null check, so this is only valid for positions below
        // getCount.
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are added or cleared.
        return position;
    }


    /**
     * Builds a row only when none is recycled; the holder in the view tag spares repeated
     * findViewById calls on reused rows.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        WriteOffDetailHolder holder = null;
        final WriteOffDetailBean.ItemsBean info = itemList.get(position);
        if (view == null) {
            holder = new WriteOffDetailHolder();
            // The row is inflated with a null parent, so the list itself supplies the row's layout
            // parameters.
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.write_off_detail_item, null);
            holder.rl_write_off = (RelativeLayout) view.findViewById(R.id.rl_write_off);
            holder.tv_electronic_code = (TextView) view.findViewById(R.id.tv_electronic_code);
            holder.tv_consuming_at = (TextView) view.findViewById(R.id.tv_consuming_at);
            view.setTag(holder);
        } else {
            holder = (WriteOffDetailHolder) view.getTag();
        }
        holder.tv_electronic_code.setText(info.getElectronic_code());
        holder.tv_consuming_at.setText(DateUtil.SecondToHMS(info.getConsuming_at()));

        // The listener is replaced on each bind because a recycled row would otherwise still point
        // at the item it showed before.
        holder.rl_write_off.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Records with an id of zero or less do nothing on tap, so no request is sent for
                // them.
                if (info.getId() > 0) {
                    // Requests the record detail with the user token, runs the call on the io
                    // scheduler and delivers on the main thread so onNext can start activities
                    // directly.
                    NetWorkManager.create(SysConstant.host_url, Api.class).getRecordDetail(info.getId(),
                            Params.getUserToken(mContext))
                            .flatMap(new NetWorkResultFunc2())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<VerificationResult>(mContext) {
                                @Override
                                public void onNext(VerificationResult list) {
                                    // A status of 0 opens VerificationStatusActivity with status
                                    // 0, a status of 1 opens VerificationOneActivity, and any
                                    // other value opens nothing; both screens receive the whole
                                    // result under "result".
                                    if (list.is_passed_card == 0) {
                                        Intent i = new Intent(mContext, VerificationStatusActivity.class);
                                        i.putExtra("status", 0);
                                        i.putExtra("result", list);
                                        Context context = mContext;
                                        // For a non-null mContext this instanceof test is false,
                                        // so the launch goes through VdsAgent.startActivity.
                                        if (!(context instanceof Context)) {
                                            context.startActivity(i);
                                        } else {
                                            VdsAgent.startActivity(context, i);
                                        }
                                    }
                                    if (list.is_passed_card == 1) {
                                        Intent i = new Intent(mContext, VerificationOneActivity.class);
                                        i.putExtra("result", list);
                                        Context context = mContext;
                                        if (!(context instanceof Context)) {
                                            context.startActivity(i);
                                        } else {
                                            VdsAgent.startActivity(context, i);
                                        }
                                    }
                                }
                                @Override
                                public void onError(Throwable e) {
                                    // Closes the subscriber's dialog first, then shows the error
                                    // message as a short toast.
                                    dismissDialog();
                                    NToast.shortToast(mContext, e.getMessage());
                                }
                            });
                }
            }
        });
        return view;
    }

    /**
     * Keeps the three row views found once at inflation so later binds can reach them directly.
     */
    private class WriteOffDetailHolder {
        private RelativeLayout rl_write_off;
        private TextView tv_electronic_code;
        private TextView tv_consuming_at;
    }

}
