/*
 * Backs a list of a guide's tour groups. getView binds each GuideGrouplistBean.ItemsBean to a
 * recycled row, and the row's date text and status button depend on the tab type mtype ("1", "2"
 * or "3"). Tapping a row opens GuideGroupDetailsActivity through the hosting fragment. Tapping the
 * status button in tabs "1" or "2" checks the date, asks for confirmation in a MsgDialog, then
 * groupupdate sends the new state. mposition carries the tapped row index from the click handlers
 * to toGuideGroupDetailsActivity, so it must be set before that method runs.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.plugin.network.Api;
import com.beldefen.wang.plugin.network.BaseSubscriber;
import com.beldefen.wang.plugin.network.NetWorkManager;
import com.beldefen.wang.plugin.network.NetWorkResultFunc2;
import com.beldefen.wang.plugin.network.Params;
import com.beldefen.wang.ui.activity.guides.GuideGroupDetailsActivity;
import com.beldefen.wang.ui.bean.guides.GuideGrouplistBean;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SysConstant;
import com.beldefen.wang.widget.MsgDialog;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 导游端团队列表Adapter
 */

public class GudieGroupListAdapter extends BaseAdapter {

    /**
     * Used only to start the details screen, so its result returns to this fragment rather than to
     * the activity.
     */
    private Fragment mFragment;
    private Context context;
    /**
     * Selects the tab: "1" shows the date the group was sent, "2" the departure time, "3" the
     * return time and review state; any other value hides the status button.
     */
    private String mtype;
    private String mCompanyId;
    /**
     * Index of the row whose row or status button was tapped last; it stays -1 until the first
     * tap.
     */
    private int mposition = -1;

    /**
     * Keeps the caller's list reference, so the rows reflect whatever that list holds when the
     * view is next drawn.
     */
    public GudieGroupListAdapter(Context context, List<GuideGrouplistBean.ItemsBean> list, String mtype, Fragment mFragment, String mCompanyId) {
        this.context = context;
        this.list = list;
        this.mtype = mtype;
        this.mFragment = mFragment;
        this.mCompanyId = mCompanyId;
    }

    List<GuideGrouplistBean.ItemsBean> list;

    @Override
    public int getCount() {
        // A null list is treated as empty, so no row is requested.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, since the items carry no stable numeric key here.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final GroupViewHolder holder;
        // Inflates and looks up the child views only for a new row; a recycled row gets its holder
        // back from the tag set below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_gudie_bill_list_item, null);
            holder = new GroupViewHolder();
            holder.tvGroupName = (TextView) view.findViewById(R.id.tv_group_name);
            holder.tvStartEnd = (TextView) view.findViewById(R.id.tv_start_end);
            holder.tvAdultsChildren = (TextView) view.findViewById(R.id.tv_adults_children);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
            holder.divider = (View) view.findViewById(R.id.v1);
            holder.ll = (LinearLayout) view.findViewById(R.id.ll);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        // The item is captured as final so the click listeners created below act on this row's
        // data even after the view is recycled.
        final GuideGrouplistBean.ItemsBean mItemsBean = list.get(position);
        holder.tvGroupName.setText("[" + mItemsBean.group_no + "]" + mItemsBean.group_name);
        Drawable drawable;
        // A null or empty type, or any type without this character, falls through to the dingzhi
        // icon.
        if (!TextUtils.isEmpty(mItemsBean.type) && mItemsBean.type.contains("散")) {

            drawable = context.getResources().getDrawable(R.mipmap.sanpin);
        } else {
            drawable = context.getResources().getDrawable(R.mipmap.dingzhi);
        }

        //这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, DeviceUtils.dip2px(context, 28), DeviceUtils.dip2px(context, 14));
        // The icon goes in the right-hand slot at 28 by 14 dp, converted to pixels for this
        // screen.
        holder.tvGroupName.setCompoundDrawables(null, null, drawable, null);

        holder.tvStartEnd.setText(DateUtil.formatDate("MM.dd", mItemsBean.start_at) + "-" + DateUtil.formatDate("MM.dd", mItemsBean.end_at));
        holder.tvAdultsChildren.setText("成人 " + mItemsBean.adults + "    儿童 " + mItemsBean.children);
        // This is reset on every bind because the fallback branch hides the button, and a recycled
        // row would otherwise stay hidden.
        holder.tvStatus.setVisibility(View.VISIBLE);
        // Each branch below sets width, text size, colour and background again, because a recycled
        // row keeps whatever the previous row applied.
        ViewGroup.LayoutParams layoutParams = holder.tvStatus.getLayoutParams();
        if ("1".equals(mtype)) {
            //待出团
            holder.tvTime.setText("(" + DateUtil.formatDate("MM.dd HH:mm", mItemsBean.guide_dp.send_time) + "派团)");
            // The countdown shows unless DateUtil.isafter(today, start day) returns true; once it
            // does, the row switches to a fixed 76 dp green "出团" button.
            if (!DateUtil.isafter(DateUtil.getNowDate(), DateUtil.formatDate("yyyy-MM-dd", mItemsBean.start_at))) {
                holder.tvStatus.setBackgroundResource(R.color.wd_ffffff);
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.tvStatus.setLayoutParams(layoutParams);
                holder.tvStatus.setTextSize(12);
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_3b9bff));
                holder.tvStatus.setText(DateUtil.getDayFromStimeToEtime(DateUtil.getNowDate(), DateUtil.formatDate("yyyy-MM-dd", mItemsBean.start_at)) + " 天后出团");
            } else {
                holder.tvStatus.setTextSize(14);
                layoutParams.width = DeviceUtils.dip2px(context, 76);
                holder.tvStatus.setLayoutParams(layoutParams);
                holder.tvStatus.setText("出团");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_00c8af));
                holder.tvStatus.setBackgroundResource(R.drawable.green_bg_btn);
            }

        } else if ("2".equals(mtype)) {
            //已出团
            holder.tvTime.setText("(" + DateUtil.formatDate("MM.dd HH:mm", mItemsBean.depart_at) + "出团)");
            // The same pattern as tab "1", but it is keyed on end_at: the elapsed-day count shows
            // until isafter reports today past the end day, then the "下团" button appears.
            if (!DateUtil.isafter(DateUtil.getNowDate(), DateUtil.formatDate("yyyy-MM-dd", mItemsBean.end_at))) {
                holder.tvStatus.setBackgroundResource(R.color.wd_ffffff);
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.tvStatus.setLayoutParams(layoutParams);
                holder.tvStatus.setTextSize(12);
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_3b9bff));
                holder.tvStatus.setText("已出团 " + DateUtil.getDayFromStimeToEtime(DateUtil.formatDate("yyyy-MM-dd", mItemsBean.depart_at), DateUtil.getNowDate()) + " 天");
            } else {
                holder.tvStatus.setTextSize(14);
                layoutParams.width = DeviceUtils.dip2px(context, 76);
                holder.tvStatus.setLayoutParams(layoutParams);
                holder.tvStatus.setText("下团");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_00c8af));
                holder.tvStatus.setBackgroundResource(R.drawable.green_bg_btn);
            }
        } else if ("3".equals(mtype)) {
            //已完成

            holder.tvTime.setText("(" + DateUtil.formatDate("MM.dd HH:mm", mItemsBean.return_at) + "下团)");
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_8c8c8c));
            holder.tvStatus.setBackgroundResource(R.color.wd_ffffff);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.tvStatus.setLayoutParams(layoutParams);
            holder.tvStatus.setTextSize(12);
            // Maps the review state to a label: 4 is 未报账, 5 with resource_status 0 is 审核中, 6 or 7
            // is 已通过, and 8 or 5 with a non-zero resource_status is 被拒绝. Any other status leaves
            // the text as it was.
            if (4 == mItemsBean.status) {
                holder.tvStatus.setText("未报账");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_8c8c8c));
            } else if (5 == mItemsBean.status & mItemsBean.resource_status == 0) {
                holder.tvStatus.setText("审核中");
                holder.tvStatus.setTextColor(Color.parseColor("#ffac47"));
            } else if ((6 == mItemsBean.status | 7 == mItemsBean.status)) {
                holder.tvStatus.setText("已通过");
                holder.tvStatus.setTextColor(Color.parseColor("#3fb768"));
            } else if (8 == mItemsBean.status | (5 == mItemsBean.status & mItemsBean.resource_status != 0)) {
                holder.tvStatus.setText("被拒绝");
                holder.tvStatus.setTextColor(Color.parseColor("#ff4558"));
            }

        } else {
            // Clears the time text as well, so a recycled row shows no text from another tab.
            holder.tvTime.setText("");
            holder.tvStatus.setVisibility(View.GONE);

        }
        // Listeners are replaced on every bind so that they capture this row's position and item
        // and not those of the row that last used the view.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                mposition = position;
                toGuideGroupDetailsActivity(mItemsBean);
            }
        });
        // The same date check that chose the label is repeated at click time. A row drawn before
        // the day changed is therefore still checked against the current date.
        holder.tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                mposition = position;
                // Tab "3" has no branch here, so taps on its status label only update mposition.
                if ("1".equals(mtype)) {
                    if (!DateUtil.isafter(DateUtil.getNowDate(), DateUtil.formatDate("yyyy-MM-dd", mItemsBean.start_at))) {
                        NToast.shortToast(context, "不可提前出发");
                    } else {
                        // Empty title; the confirm button sends state "1" through groupupdate.
                        final MsgDialog msgDialog = new MsgDialog(context, "", "出发前,请仔细核对游客人员情况!", "取消", "确认出团");
                        msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
                            @Override
                            public void onClickNOListener(TextView btnNo) {

                                msgDialog.dismiss();
                            }
                        });
                        msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
                            @Override
                            public void onClickOKListener(TextView btnOk) {

                                // The status is changed locally once the update succeeds, so the
                                // details screen opened after a successful update receives 3 in
                                // its intent.
                                groupupdate(mItemsBean, "1");
                                msgDialog.dismiss();
                            }
                        });
                        // Routes the show through VdsAgent.showDialog when MsgDialog is a Dialog,
                        // and otherwise calls show() directly.
                        if (!(msgDialog instanceof Dialog)) {
                            msgDialog.show();
                        } else {
                            VdsAgent.showDialog((Dialog) msgDialog);
                        }
                    }
                } else if ("2".equals(mtype)) {
                    if (!DateUtil.isafter(DateUtil.getNowDate(), DateUtil.formatDate("yyyy-MM-dd", mItemsBean.end_at))) {
                        NToast.shortToast(context, "不可提前下团");
                    } else {
                        final MsgDialog msgDialog = new MsgDialog(context, "", "请确保已经完成了该团的所有行程,确定是否下团", "否", "确认下团");
                        msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
                            @Override
                            public void onClickNOListener(TextView btnNo) {

                                msgDialog.dismiss();
                            }
                        });
                        msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
                            @Override
                            public void onClickOKListener(TextView btnOk) {
                                // Sends state "2"; after a successful update the item's status
                                // becomes 4 and the details screen opens.
                                groupupdate(mItemsBean, "2");
                                msgDialog.dismiss();
                            }
                        });
                        if (!(msgDialog instanceof Dialog)) {
                            msgDialog.show();
                        } else {
                            VdsAgent.showDialog((Dialog) msgDialog);
                        }
                    }
                }
                //已完成不再操作
            }
        });

        return view;
    }

    /**
     * Passes the position so the fragment can find the affected row when request code 13 returns
     * to its onActivityResult.
     */
    private void toGuideGroupDetailsActivity(GuideGrouplistBean.ItemsBean mItemsBean) {

        Intent intent = new Intent(context, GuideGroupDetailsActivity.class);
        intent.putExtra("id", mItemsBean.id);
        intent.putExtra("status", mItemsBean.status);
        intent.putExtra("position", mposition);
        intent.putExtra("type", mtype);
        intent.putExtra("company_id", mCompanyId);
        // Request code 13 identifies this launch in the fragment's onActivityResult.
        mFragment.startActivityForResult(intent, 13);
    }

    private void groupupdate(final GuideGrouplistBean.ItemsBean mItemsBean, final String groupupdatestatus) {
        // Copies mposition now because the request is asynchronous. If another row is tapped
        // before the reply, onNext still restores this row's index before it opens the details
        // screen.
        final int position = mposition;

        // The group id is sent as a string together with the user token and the requested state.
        NetWorkManager.create(SysConstant.host_url, Api.class)
                .grouplistgroupupdate(mItemsBean.id + "", Params.getUserToken(context), groupupdatestatus)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Object>(context) {
                    @Override
                    public void onNext(Object o) {
                        // State "1" (departure) moves the item to 3 and any other state moves it
                        // to 4. Nothing is changed locally unless onNext receives an item.
                        mItemsBean.status = "1".equals(groupupdatestatus) ? 3 : 4;
                        mposition = position;
                        toGuideGroupDetailsActivity(mItemsBean);
                    }
                });
    }


    /**
     * Holds one row's child views, stored as the row's tag so that findViewById runs only when a
     * row is first inflated.
     */
    class GroupViewHolder {
        TextView tvGroupName;  //团队名称
        TextView tvStartEnd;   //出游日期
        TextView tvAdultsChildren; //成人  儿童
        TextView tvTime;           //时间
        TextView tvStatus;         //按钮状态
        private View divider;
        LinearLayout ll;
    }
}
