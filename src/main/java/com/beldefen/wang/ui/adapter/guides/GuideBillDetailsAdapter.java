/*
 * Binds a guide's bill summary list, where each entry's addtype picks the row kind: 0 gives a
 * section card and any other value gives a footer with an add button. A card shows per-category
 * totals chosen by the entry's title. It compares paid or received amounts against the planned or
 * receivable total to flag excess, hosts a nested list adapter for the entry's data, and shows an
 * approval marker derived from the adapter-wide status and the entry's oval. Callers set the
 * public fields (status, mVisibility, ids) before binding. flag is written while binding a 自定义
 * card and read when binding the addtype 6 footer, whose spacer is sized to fill the screen below
 * the card above it.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.guides.account.CustomAccountActivity;
import com.beldefen.wang.ui.bean.guides.GuideBillDetailsListBean;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.widget.MemoDialog;
import com.beldefen.wang.widget.NoScrollListView;

import java.util.List;

public class GuideBillDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater inflater;
    /**
     * Group list id passed to each nested list adapter and, under the key group_list_id, to the
     * custom-account screen opened from the addtype 6 footer.
     */
    public String grouplist_id;
    /**
     * Company id forwarded the same way as grouplist_id, under the key company_id.
     */
    public String mCompanyId;
    /**
     * A View visibility constant applied to the addtype 6 footer button unless status is 8 and
     * flag is set; when it equals View.VISIBLE the spacer calculation reserves another 48 dp.
     */
    public int mVisibility;
    /**
     * Set while binding a 自定义 card to whether its oval is 2, so when the footer reads it, it holds
     * the value from the most recently bound 自定义 card.
     */
    public boolean flag;
    public String group_id;
    public String type;
    public String group_no;
    /**
     * Adapter-wide status: 6 or 7 shows the tongguo icon on every card with rows, 5 or 8 defers to
     * each entry's oval, and any other value hides the marker; it is also forwarded to every
     * nested adapter.
     */
    public int status;
    /**
     * Replaced by the parent's context in onCreateViewHolder, so resource lookups and activity
     * launches use the RecyclerView's context once a holder has been created.
     */
    public Context context;
    public List<GuideBillDetailsListBean.DataBean> list;

    public GuideBillDetailsAdapter(List<GuideBillDetailsListBean.DataBean> list, Context context) {
        // Keeps the caller's list reference, so later changes to that list show up once the caller
        // notifies the adapter.
        this.list = list;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        context = parent.getContext();
        // viewType is the entry's addtype (see getItemViewType): 0 inflates the section card
        // layout and every other value inflates the footer layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_guide_bill_details_item, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_guide_group_details_list_foot, parent, false);
            holder = new AddViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both row kinds read their entry from list at the same position, so footers are ordinary
        // list entries told apart only by addtype.
        final GuideBillDetailsListBean.DataBean dataBean = list.get(position);
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // The divider appears only above the first row.
            viewHolder.v1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // Holders are recycled, so every part that a title branch or the status logic below
            // may hide is made visible again first; without this, a card could keep sections
            // hidden by the row it showed before.
            viewHolder.llZong.setVisibility(View.VISIBLE);
            viewHolder.llZong2.setVisibility(View.VISIBLE);
            viewHolder.llZong3.setVisibility(View.VISIBLE);
            viewHolder.tvStatus.setVisibility(View.VISIBLE);
            viewHolder.ivType2.setVisibility(View.VISIBLE);
            viewHolder.llStatus.setVisibility(View.VISIBLE);
            viewHolder.rl.setVisibility(View.VISIBLE);
            viewHolder.listView.setVisibility(View.VISIBLE);
            viewHolder.tvName.setText(dataBean.title);
            // The default headline uses the planned total dp_total; the 团费 branch overwrites it
            // with the receivable total.
            viewHolder.tvZong11.setText(joinString(R.string.deploy_total, "调配总额：", StringUtils.emptyTozero("¥ " + StringUtils.stringTodouble(dataBean.dp_total))));
            viewHolder.tv12.setText("预付汇总");
            viewHolder.tv22.setText("现付汇总");
            viewHolder.tv32.setText("签单汇总");
            // Default cell amounts come from yufu, cash and signing through emptyTozero; the 加点项目
            // branch swaps in shouru, zhichu and ticheng.
            viewHolder.tv11.setText("¥ " + StringUtils.emptyTozero(dataBean.yufu));
            viewHolder.tv21.setText("¥ " + StringUtils.emptyTozero(dataBean.cash));
            viewHolder.tv31.setText("¥ " + StringUtils.emptyTozero(dataBean.signing));

            // Amount colors are reset on every bind because the 加点项目 branch recolors the first two
            // cells.
            viewHolder.tv11.setTextColor(context.getResources().getColor(R.color.wd_ff344a));
            viewHolder.tv21.setTextColor(context.getResources().getColor(R.color.wd_ff344a));
            viewHolder.tv31.setTextColor(context.getResources().getColor(R.color.wd_ff344a));
            // Excess means paid exceeds planned. For example, pay_total 1200 against dp_total 1000
            // picks the first color code and draws the excess icon to the right of the text, while
            // 1000 against 1000 picks the second color and clears the icon.
            boolean isExcess = StringUtils.stringTodouble(dataBean.pay_total) > StringUtils.stringTodouble(dataBean.dp_total);
            // pay_total is formatted with three arguments (label, color code, amount), while
            // deploy_total gets two (label, amount).
            viewHolder.tvZong12.setText(joinString(R.string.pay_total, "，付款总额：", isExcess ? "#ff4558" : "#ffac47", "¥ " + StringUtils.emptyTozero(dataBean.pay_total)));
            viewHolder.tvZong12.setCompoundDrawablesWithIntrinsicBounds(null, null, isExcess ? context.getResources().getDrawable(R.mipmap.excess) : null, null);
            TextPaint paint = viewHolder.tvZong12.getPaint();
            paint.setFakeBoldText(false);
            // The title selects the layout: most categories keep only the first totals row plus
            // the three cells, while 购物店 and 自定义 hide that row and the cells and fill the second
            // and third totals rows instead.
            if ("酒店".equals(dataBean.title)) {
                viewHolder.llZong2.setVisibility(View.GONE);
                viewHolder.llZong3.setVisibility(View.GONE);
                viewHolder.ivType.setImageResource(R.mipmap.hotel);
            } else if ("用餐".equals(dataBean.title)) {
                viewHolder.llZong2.setVisibility(View.GONE);
                viewHolder.llZong3.setVisibility(View.GONE);
                viewHolder.ivType.setImageResource(R.mipmap.restaurant);
            } else if ("用车".equals(dataBean.title)) {
                viewHolder.llZong2.setVisibility(View.GONE);
                viewHolder.llZong3.setVisibility(View.GONE);
                viewHolder.ivType.setImageResource(R.mipmap.car);
            } else if ("景点".equals(dataBean.title)) {
                viewHolder.llZong2.setVisibility(View.GONE);
                viewHolder.llZong3.setVisibility(View.GONE);
                viewHolder.ivType.setImageResource(R.mipmap.scenery);
            } else if ("购物店".equals(dataBean.title)) {
                // 购物店 reuses cash for its commission total and shows xianshou as the later
                // cash-received total.
                viewHolder.llZong.setVisibility(View.GONE);
                viewHolder.rl.setVisibility(View.GONE);
                viewHolder.tvZong21.setText("提成汇总：");
                viewHolder.tvZong31.setText("后返现收汇总：");
                viewHolder.tvZong22.setText("¥ " + StringUtils.emptyTozero(dataBean.cash));
                viewHolder.tvZong32.setText("¥ " + StringUtils.emptyTozero(dataBean.xianshou));
                viewHolder.ivType.setImageResource(R.mipmap.shop);
            } else if ("加点项目".equals(dataBean.title)) {
                // 加点项目 hides all three totals rows and shows only the cells, relabelled; only the
                // first two amounts are recolored, so the third keeps the default color.
                viewHolder.llZong.setVisibility(View.GONE);
                viewHolder.llZong2.setVisibility(View.GONE);
                viewHolder.llZong3.setVisibility(View.GONE);
                viewHolder.ivType.setImageResource(R.mipmap.add);
                viewHolder.tv12.setText("收入汇总");
                viewHolder.tv22.setText("支出汇总");
                viewHolder.tv32.setText("提成汇总");
                viewHolder.tv11.setText("¥ " + StringUtils.emptyTozero(dataBean.shouru));
                viewHolder.tv21.setText("¥ " + StringUtils.emptyTozero(dataBean.zhichu));
                viewHolder.tv31.setText("¥ " + StringUtils.emptyTozero(dataBean.ticheng));
                viewHolder.tv11.setTextColor(context.getResources().getColor(R.color.wd_3fb768));
                viewHolder.tv21.setTextColor(context.getResources().getColor(R.color.wd_3fb768));
            } else if ("自定义".equals(dataBean.title)) {
                // Recorded for the footer: when status is 8 and this card's oval is 2, the addtype
                // 6 footer's add button becomes invisible.
                flag = dataBean.oval == 2;
                viewHolder.tvZong21.setText("支出汇总：");
                viewHolder.tvZong31.setText("游客现收汇总：");
                viewHolder.tvZong22.setText("¥ " + StringUtils.emptyTozero(dataBean.to_cash));
                viewHolder.tvZong32.setText("¥ " + StringUtils.emptyTozero(dataBean.do_cash));
                viewHolder.llZong.setVisibility(View.GONE);
                viewHolder.rl.setVisibility(View.GONE);
                viewHolder.ivType.setImageResource(R.mipmap.customjzs);
            } else if ("转地接".equals(dataBean.title)) {
                // 转地接 keeps the default labels and amounts and only hides the second and third
                // totals rows.
                viewHolder.ivType.setImageResource(R.mipmap.zhuandijies);
                viewHolder.llZong2.setVisibility(View.GONE);
                viewHolder.llZong3.setVisibility(View.GONE);
            } else if ("团费".equals(dataBean.title)) {
                // 团费 compares cash received against the receivable total instead. For example,
                // cash 800 against should_received_cash 600 flags excess, and both parts of the
                // first totals row are rewritten.
                boolean isTuanfeiExcess = StringUtils.stringTodouble(dataBean.cash) > StringUtils.stringTodouble(dataBean.should_received_cash);
                viewHolder.tvZong11.setText(joinString(R.string.deploy_total, "应收总额：", "¥ " + StringUtils.emptyTozero(dataBean.should_received_cash)));
                viewHolder.llZong2.setVisibility(View.GONE);
                viewHolder.llZong3.setVisibility(View.GONE);
                viewHolder.rl.setVisibility(View.GONE);
                paint.setFakeBoldText(false);
                viewHolder.tvZong12.setText(joinString(R.string.pay_total, "，现收总额：", isTuanfeiExcess ? "#ff4558" : "#ffac47", "¥ " + StringUtils.emptyTozero(dataBean.cash)));
                viewHolder.tvZong12.setCompoundDrawablesWithIntrinsicBounds(null, null, isTuanfeiExcess ? context.getResources().getDrawable(R.mipmap.excess) : null, null);
                viewHolder.ivType.setImageResource(R.mipmap.tuanfei);
            } else if ("大交通".equals(dataBean.title)) {
                viewHolder.llZong2.setVisibility(View.GONE);
                viewHolder.llZong3.setVisibility(View.GONE);
                viewHolder.ivType.setImageResource(R.mipmap.dajiaotong);
            }


            // A new nested adapter is built on every bind from this entry's rows, its title and
            // oval, and the adapter-wide ids, status and type.
            viewHolder.listView.setAdapter(new GudieBillItemListAdapter(context, dataBean.data, dataBean.title, status, mCompanyId, grouplist_id, dataBean.oval, group_id, type, group_no));
            // A null or empty data list collapses the card to its header with grey status text: 无
            // for 自定义 and 未调配 for every other title.
            boolean isNo = dataBean.data == null || dataBean.data.size() == 0;
            if (isNo) {
                viewHolder.tvStatus.setVisibility(View.VISIBLE);
                String titles = dataBean.title;
                if ("自定义".equals(titles)) {
                    viewHolder.tvStatus.setText("无");
                } else {
                    viewHolder.tvStatus.setText("未调配");
                }
                viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_8c8c8c));
                viewHolder.llZong.setVisibility(View.GONE);
                viewHolder.llZong2.setVisibility(View.GONE);
                viewHolder.llZong3.setVisibility(View.GONE);
                viewHolder.ivType2.setVisibility(View.GONE);
                viewHolder.rl.setVisibility(View.GONE);
                viewHolder.listView.setVisibility(View.GONE);
            } else {
                viewHolder.ivType2.setVisibility(View.VISIBLE);
                // Status 6 or 7 shows the tongguo icon on every card with rows, whatever its oval.
                boolean isTongguo = status == 6 | status == 7;
                if (isTongguo) {
                    viewHolder.tvStatus.setVisibility(View.GONE);
                    viewHolder.ivType2.setImageResource(R.mipmap.tongguo);
                } else {
                    // Under status 5 or 8 the entry's oval decides: 2 shows the tongguo icon, 3
                    // shows a red 查看原因 link with the beiju icon, and any other value hides the
                    // whole marker.
                    boolean isTuihui = status == 8 | status == 5;
                    if (isTuihui) {
                        if (dataBean.oval == 2) {
                            viewHolder.tvStatus.setVisibility(View.GONE);
                            viewHolder.ivType2.setImageResource(R.mipmap.tongguo);
                        } else if (dataBean.oval == 3) {
                            viewHolder.tvStatus.setVisibility(View.VISIBLE);
                            viewHolder.tvStatus.setText("查看原因");
                            viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_ff344a));
                            viewHolder.ivType2.setImageResource(R.mipmap.beiju);
                            // This listener is attached only in this branch, so a recycled holder
                            // can still carry one from an earlier card. The visibility and text
                            // checks stop it from opening a dialog unless the card currently shows
                            // 查看原因.
                            viewHolder.llStatus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    if (viewHolder.tvStatus.getVisibility() == View.VISIBLE) {
                                        if ("查看原因".equals(viewHolder.tvStatus.getText().toString())) {
                                            // Shows this entry's oval_memo under a fixed title.
                                            MemoDialog dialog = new MemoDialog(context, "未通过原因", dataBean.oval_memo);
                                            if (!(dialog instanceof Dialog)) {
                                                dialog.show();
                                            } else {
                                                VdsAgent.showDialog((Dialog) dialog);
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            viewHolder.tvStatus.setVisibility(View.GONE);
                            viewHolder.ivType2.setVisibility(View.GONE);
                            viewHolder.llStatus.setVisibility(View.GONE);
                        }
                    } else {
                        // Statuses other than 5, 6, 7 and 8 hide the marker entirely.
                        viewHolder.tvStatus.setVisibility(View.GONE);
                        viewHolder.ivType2.setVisibility(View.GONE);
                        viewHolder.llStatus.setVisibility(View.GONE);
                    }
                }
            }

        } else if (holder instanceof AddViewHolder) {
            final AddViewHolder addviewHolder = (AddViewHolder) holder;
            // addtype picks the footer label; cases 1 to 5 only set the text and attach a listener
            // that reports the click to VdsAgent.
            switch (dataBean.addtype) {
                case 1:
                    addviewHolder.tvAdd.setText("添加餐厅");
                    addviewHolder.ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                        }
                    });
                    break;
                case 2:
                    addviewHolder.tvAdd.setText("添加酒店");
                    addviewHolder.ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                        }
                    });
                    break;
                case 3:
                    addviewHolder.tvAdd.setText("添加景点");
                    addviewHolder.ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                        }
                    });
                    break;
                case 4:
                    addviewHolder.tvAdd.setText("添加购物点");
                    addviewHolder.ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                        }
                    });
                    break;
                case 5:
                    addviewHolder.tvAdd.setText("添加加点景点");
                    addviewHolder.ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                        }
                    });
                    break;
                case 6:
                    //自定义
                    addviewHolder.v1.setVisibility(View.GONE);
                    // The add button keeps its space but is hidden when status is 8 and the last
                    // bound 自定义 card had oval 2; otherwise the caller's mVisibility applies.
                    if (status == 8 && flag) {
                        addviewHolder.ll.setVisibility(View.INVISIBLE);
                    } else {
                        addviewHolder.ll.setVisibility(mVisibility);
                    }
                    // Reads the entry just before the last one, which is the card above this
                    // footer when the footer is last; with fewer than two entries the index is
                    // negative and List.get throws.
                    GuideBillDetailsListBean.DataBean dataBean1 = list.get(getItemCount() - 2);
                    int deviceHeight = DeviceUtils.getScreenHeight(context);
                    int topHeight = DeviceUtils.getStatuBarHeight2(context);
                    int addHeight = DeviceUtils.dip2px(context, 220);
                    int itemHeight = DeviceUtils.dip2px(context, 52);
                    int Height = 0;
                    // Estimates the height above the spacer: 220 dp, plus 52 dp per row and 56 dp
                    // of offsets when that card has rows. For example, 3 rows give 220 + 156 + 56
                    // = 432 dp.
                    if (dataBean1 != null) {
                        if (dataBean1.data != null) {
                            if (dataBean1.data.size() > 0) {
                                int deviation = DeviceUtils.dip2px(context, 56);//各种偏移值
                                int size = dataBean1.data.size();
                                Height = addHeight + size * itemHeight + deviation;//计算高度
                            } else {
                                Height = addHeight;
                            }
                        } else {
                            Height = addHeight;
                        }
                    } else {
                        Height = addHeight;
                    }
                    // 48 dp more is reserved when the add button is visible, so the 3-row example
                    // becomes 480 dp.
                    if (mVisibility == View.VISIBLE) {
                        int topType = DeviceUtils.dip2px(context, 48);
                        Height += topType;
                    }
                    // The spacer v2 takes whatever screen height is left after the status bar and
                    // that estimate, which stretches the footer down to the bottom of the screen.
                    int dd = deviceHeight - topHeight - Height;
                    ViewGroup.LayoutParams layoutParams = addviewHolder.v2.getLayoutParams();
                    layoutParams.height = dd;
                    addviewHolder.v2.setLayoutParams(layoutParams);
                    addviewHolder.tvAdd.setText("添加自定义项目");
                    addviewHolder.ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Opens the custom-account screen with the group list id, the company
                            // id, and mSelectedPos set to the string 0, launched through
                            // VdsAgent.startActivity.
                            Intent intent = new Intent(context, CustomAccountActivity.class);
                            intent.putExtra("group_list_id", grouplist_id);
                            intent.putExtra("mSelectedPos", "0");
                            intent.putExtra("company_id", mCompanyId);
                            Context startContext = context;
                            if (!(startContext instanceof Context)) {
                                startContext.startActivity(intent);
                            } else {
                                VdsAgent.startActivity(startContext, intent);
                            }
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's addtype doubles as the view type, so onCreateViewHolder treats 0 as a card
        // and every other value as a footer.
        return list.get(position).addtype;
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll;
        public ImageView ivType;
        public TextView tvName;
        public TextView tvStatus;
        public ImageView ivType2;
        public LinearLayout llStatus;
        public NoScrollListView listView;
        public LinearLayout rl;
        public TextView tv11;
        public TextView tv12;
        public TextView tv21;
        public TextView tv22;
        public TextView tv31;
        public TextView tv32;
        public LinearLayout llZong;
        public LinearLayout llZong2;
        public LinearLayout llZong3;
        public TextView tvZong11;
        public TextView tvZong12;
        public TextView tvZong21;
        public TextView tvZong22;
        public TextView tvZong31;
        public TextView tvZong32;
        public View v1;
        public View v2;

        /**
         * Views are looked up once per holder. An id missing from the card layout leaves its field
         * null, and binding then fails on it.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            llStatus = itemView.findViewById(R.id.ll_status);
            v1 = itemView.findViewById(R.id.v1);
            ll = itemView.findViewById(R.id.ll);
            ivType = itemView.findViewById(R.id.iv_type);
            tvName = itemView.findViewById(R.id.tv_name);
            tvStatus = itemView.findViewById(R.id.tv_status);
            ivType2 = itemView.findViewById(R.id.iv_type2);
            listView = itemView.findViewById(R.id.list_view);
            rl = itemView.findViewById(R.id.rl);
            tv11 = itemView.findViewById(R.id.tv1_1);
            tv12 = itemView.findViewById(R.id.tv1_2);
            tv21 = itemView.findViewById(R.id.tv2_1);
            tv22 = itemView.findViewById(R.id.tv2_2);
            tv31 = itemView.findViewById(R.id.tv3_1);
            tv32 = itemView.findViewById(R.id.tv3_2);
            llZong = itemView.findViewById(R.id.ll_zong);
            tvZong11 = itemView.findViewById(R.id.tv_zong1_1);
            tvZong12 = itemView.findViewById(R.id.tv_zong1_2);
            llZong2 = itemView.findViewById(R.id.ll_zong2);
            tvZong21 = itemView.findViewById(R.id.tv_zong2_1);
            tvZong22 = itemView.findViewById(R.id.tv_zong2_2);
            llZong3 = itemView.findViewById(R.id.ll_zong3);
            tvZong31 = itemView.findViewById(R.id.tv_zong3_1);
            tvZong32 = itemView.findViewById(R.id.tv_zong3_2);
            v2 = itemView.findViewById(R.id.v2);
        }
    }

    /**
     * Footer views: v1 is hidden for addtype 6, v2 is the spacer whose height that case computes,
     * ll is the tappable add button and tvAdd is its label.
     */
    public static class AddViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll;
        public TextView tvAdd;
        public View v1;
        public View v2;

        public AddViewHolder(View itemView) {
            super(itemView);
            v1 = itemView.findViewById(R.id.v1);
            ll = itemView.findViewById(R.id.ll);
            tvAdd = itemView.findViewById(R.id.tv_add);
            v2 = itemView.findViewById(R.id.v2);
        }
    }

    /**
     * Fills the string resource's placeholders with formatArgs, then parses the result as HTML, so
     * markup in the resource or in the arguments is rendered; a resource with more placeholders
     * than arguments makes String.format throw.
     */
    public CharSequence joinString(@StringRes int resId, Object... formatArgs) {
        return Html.fromHtml(String.format(context.getString(resId), formatArgs));
    }

}
