/*
 * Binds a list of ItemBean rows where each row is either a bill card (iszidingyi false) or an
 * "add" row (iszidingyi true). A bill card shows contact, address and amounts, and builds one
 * Intent carrying the group context passed to the constructor. It chooses the edit screen from
 * created_from. Together with the constructor's status and title2 values, is_tally decides the
 * action label, the "oval" extra, which sub-layouts are visible and how the payment total is
 * shown. The add row opens ResourceListActivity with the same group extras. Tapping the card or
 * one of its spot entries launches the Intent exactly as it was built during binding.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.guides.ResourceListActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideAddedAccountActivity;
import com.beldefen.wang.ui.activity.guides.account.GuideAddedAddAccountActivity;
import com.beldefen.wang.ui.bean.guides.GuideGroupDetailstDayBean;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.utils.StringUtils;
import com.beldefen.wang.widget.NoScrollListView;

import java.util.List;

public class GuideGroupDetailsjiadianAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GuideGroupDetailstDayBean.ItemBean> list;
    private Activity context;
    private int id;
    private String date;
    private int status;
    /**
     * Passed through unchanged as the "mSelectedPos" extra.
     */
    private int mSelectedPos;
    private String mCompanyId;
    /**
     * Filled from the constructor's status2 argument and combined with status to decide whether a
     * card can be edited.
     */
    private String title2;

    public GuideGroupDetailsjiadianAdapter(List<GuideGroupDetailstDayBean.ItemBean> list,
                                           Activity context, int id, int status, int mSelectedPos,
                                           String date, String company_id, String status2) {
        this.list = list;
        this.context = context;
        this.id = id;
        this.status = status;
        this.mSelectedPos = mSelectedPos;
        this.date = date;
        this.mCompanyId = company_id;
        this.title2 = status2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // getItemViewType returns only 1 for bill rows and 0 for add rows, so any value other than
        // 1 gets the footer layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_guide_group_details_hotel_item, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_guide_group_details_list_foot, parent, false);
            holder = new AddViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Read for both row kinds, although the add row uses none of the item's fields.
        final GuideGroupDetailstDayBean.ItemBean itemBean = list.get(position);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder holder1 = (ItemViewHolder) holder;
            final Intent intent = new Intent();
            final String currency_symbol = itemBean.currency_symbol;
            // Only the row at position 0 shows v1; setting both cases stops recycled holders from
            // keeping it.
            if (position == 0) {
                holder1.v1.setVisibility(View.VISIBLE);
            } else {
                holder1.v1.setVisibility(View.GONE);
            }
            // These resets run on every bind, so each reused card starts from the same base layout
            // before is_tally changes it.
            holder1.v3.setVisibility(View.GONE);
            holder1.ll4.setVisibility(View.GONE);
            holder1.ll.setPadding(0, DeviceUtils.dip2px(context, 12), 0, DeviceUtils.dip2px(context, 12));
            holder1.ivType.setImageResource(R.mipmap.guide_account_titck);
            holder1.tvName.setText(itemBean.name);
            holder1.tvContactName.setText("接待人: " + StringUtils.emptyToWu(itemBean.contact_name));
            holder1.tvContactPhone.setText(itemBean.contact_phone);
            holder1.tvAddress.setText("地址: " + StringUtils.emptyToWu(itemBean.address));
            holder1.tvImprestAmount.setText(currency_symbol + StringUtils.emptyTozero(itemBean.dp_all_price));
            // This dp_cash_payment text remains for cards that are not tallied; the tallied branch
            // replaces it with the cash plus signing sum.
            holder1.tvPayAllAmount.setText(currency_symbol + StringUtils.emptyTozero(itemBean.dp_cash_payment));
            holder1.tvNameTitle.setText("导游提成");
            // Example: guide_rebate "5" and guide_fee "20" give "5%，20/人", and an empty value
            // turns into zero through emptyTozero.
            holder1.tvImprest.setText(StringUtils.emptyTozero(itemBean.guide_rebate) + "%，" + StringUtils.emptyTozero(itemBean.guide_fee) + "/人");
            holder1.tvCashPayment.setText(currency_symbol + StringUtils.emptyTozero(itemBean.cash_payment));
            // An empty signing number shows the fixed "无签单号，" text; otherwise the number is
            // followed by ", ".
            holder1.tvSigningNo.setText(TextUtils.isEmpty(itemBean.signing_no) ? "无签单号，" : itemBean.signing_no + ", ");
            holder1.tvSigning.setText(currency_symbol + StringUtils.emptyTozero(itemBean.signing_amount));
            holder1.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_505050));//字体颜色
            holder1.tvPayType.setText("，导游现付：");
            holder1.ll2.setVisibility(View.VISIBLE);
            // Extras are sent as strings, so the int id is concatenated with "". A null mCompanyId
            // turns into the text "null" in the same way.
            intent.putExtra("group_list_id", id + "");
            intent.putExtra("mSelectedPos", mSelectedPos + "");
            intent.putExtra("date", date);
            intent.putExtra("company_id", mCompanyId + "");
            intent.putExtra("id", itemBean.id);
            // 作用：根据创建来源跳转不同的编辑页面
            if ("1".equals(itemBean.created_from)) {
                intent.setClass(context, GuideAddedAccountActivity.class);
            } else {
                intent.setClass(context, GuideAddedAddAccountActivity.class);
            }
            intent.putExtra("mType", "4");
            // is_tally "0" means not yet tallied: the label becomes 记账 (editable) or 查看 (view
            // only), and the spot list is shown.
            if ("0".equals(itemBean.is_tally)) {
                // && binds tighter than ||, so an untallied card is editable when status is 8 and
                // title2 is not "2", when status is 5 and title2 is "3" or "0", or when status is
                // 3 or 4. Example: status 5 with title2 "0" gives 记账 and oval true.
                if (8 == status && !"2".equals(title2)) {
                    holder1.tvStatus.setText("记账");
                    holder1.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_00c8af));//记账颜色
                    intent.putExtra("oval", true);
                } else if (5 == status && ("3".equals(title2) || "0".equals(title2)) ||
                        3 == status ||
                        4 == status) {
                    holder1.tvStatus.setText("记账");
                    holder1.tvStatus.setTextColor(context.getResources().getColor(R.color.wd_00c8af));//记账颜色
                    intent.putExtra("oval", true);
                } else {
                    holder1.tvStatus.setText("查看");
                    intent.putExtra("oval", false);
                }
                // The adapter is set even when lists is empty; the view is only hidden in that
                // case.
                if (itemBean.lists != null && itemBean.lists.size() > 0) {
                    holder1.listView.setVisibility(View.VISIBLE);
                } else {
                    holder1.listView.setVisibility(View.GONE);
                }
                holder1.listView.setAdapter(new GudieGroupitemListAdapter(context, currency_symbol, itemBean.lists, "加点景点"));
                // Tapping any spot entry opens the same edit Intent as tapping the card itself.
                holder1.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        Activity activity = context;
                        if (!(activity instanceof Context)) {
                            activity.startActivity(intent);
                        } else {
                            VdsAgent.startActivity((Context) activity, intent);
                        }
                    }
                });
                // Untallied cards show the advance type and amount, hide the ll3 and ll6 blocks
                // and the over-limit icon, and always use the orange total colour.
                holder1.ll6.setVisibility(View.GONE);
                holder1.ll3.setVisibility(View.GONE);
                holder1.tvImprestType.setVisibility(View.VISIBLE);
                holder1.tvImprestAmount.setVisibility(View.VISIBLE);
                holder1.ivChao.setVisibility(View.GONE);
                holder1.tvPayAllAmount.setTextColor(Color.parseColor("#ffac47"));
            }else {
                // Tallied cards use a stricter rule than untallied ones: status 5 counts only when
                // title2 is "3". So status 5 with title2 "0" shows 修改 here but 记账 when untallied.
                if (8==status&&!"2".equals(title2)||
                        3==status||
                        4==status||
                        5==status&&"3".equals(title2)
                ) {
                    holder1.tvStatus.setText("修改");
                    intent.putExtra("oval", true);
                } else {
                    holder1.tvStatus.setText("查看");
                    intent.putExtra("oval", false);
                }
                // The visibility changes are the mirror image of the untallied branch, so recycled
                // holders swap cleanly between the two states.
                holder1.tvImprestType.setVisibility(View.GONE);
                holder1.tvImprestAmount.setVisibility(View.GONE);
                holder1.ll6.setVisibility(View.VISIBLE);
                holder1.ll3.setVisibility(View.VISIBLE);
                holder1.listView.setVisibility(View.GONE);//隐藏景点列表
                holder1.tvPayType.setText("付款总额：");
                // The card is flagged only for items with created_from "1". Example: cash 300 plus
                // signing 250 is 550, which exceeds dp_all_price 500, so the total turns red and
                // ivChao is shown.
                if (StringUtils.stringTodouble(itemBean.cash_payment) + StringUtils.stringTodouble(itemBean.signing_amount) > StringUtils.stringTodouble(itemBean.dp_all_price) && "1".equals(itemBean.created_from)) {//超出应付总额
                    holder1.ivChao.setVisibility(View.VISIBLE);
                    holder1.tvPayAllAmount.setTextColor(Color.parseColor("#ff4558"));
                } else {
                    holder1.tvPayAllAmount.setTextColor(Color.parseColor("#ffac47"));
                    holder1.ivChao.setVisibility(View.GONE);
                }
                // The amount shown is the numeric sum of cash_payment and signing_amount after the
                // currency symbol, not the dp_cash_payment value set earlier.
                holder1.tvPayAllAmount.setText(currency_symbol + (StringUtils.stringTodouble(itemBean.cash_payment) + StringUtils.stringTodouble(itemBean.signing_amount)));
            }
            // 作用：点击跳转编辑页面
            holder1.ll.setOnClickListener(new View.OnClickListener() {
                // Launches the Intent captured during binding, so it holds the extras and target
                // screen chosen at that time.
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Activity activity = context;
                    if (!(activity instanceof Context)) {
                        activity.startActivity(intent);
                    } else {
                        VdsAgent.startActivity((Context) activity, intent);
                    }
                }
            });
        } else if (holder instanceof AddViewHolder) {
            AddViewHolder holder1 = (AddViewHolder) holder;
            // Like bill cards, only the first row shows v1.
            if (position == 0) {
                holder1.v1.setVisibility(View.VISIBLE);
            } else {
                holder1.v1.setVisibility(View.GONE);
            }
            holder1.tvAdd.setText("添加景点");
            holder1.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Unlike bill cards, this Intent is built at click time and carries no "id" or
                    // "oval" extra.
                    Intent intent = new Intent();
                    intent.putExtra("group_list_id", id + "");
                    intent.putExtra("mSelectedPos", mSelectedPos + "");
                    intent.putExtra("date", date);
                    intent.putExtra("company_id", mCompanyId + "");
                    intent.putExtra("mType", "4");
                    intent.setClass(context, ResourceListActivity.class);
                    Activity activity = context;
                    if (!(activity instanceof Context)) {
                        activity.startActivity(intent);
                    } else {
                        VdsAgent.startActivity((Context) activity, intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives a count of zero, so getItemViewType and onBindViewHolder are never
        // called with it.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The iszidingyi flag selects the row kind, and onCreateViewHolder maps that kind to a
        // layout.
        if (list.get(position).iszidingyi) {
            return 0;//自定义类型
        } else {
            return 1;//账单类型
        }
    }

    /**
     * Caches the footer row's views so binding avoids repeated findViewById lookups.
     */
    public static class AddViewHolder extends RecyclerView.ViewHolder {
        public View v1;
        public LinearLayout ll;
        public TextView tvAdd;
        public View v2;
        public AddViewHolder(View inflate) {
            super(inflate);
            v1 = inflate.findViewById(R.id.v1);
            ll = (LinearLayout) inflate.findViewById(R.id.ll);
            tvAdd = (TextView) inflate.findViewById(R.id.tv_add);
            v2 = inflate.findViewById(R.id.v2);
        }
    }

    /**
     * Caches every view of the bill card layout once per holder; onBindViewHolder then only sets
     * text, colours and visibility on them.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivChao;
        public TextView tvImprestType;
        public TextView tvSigningNo;
        public LinearLayout ll3;
        public LinearLayout ll4;
        public LinearLayout ll5;
        public LinearLayout ll6;
        public View v3;
        public LinearLayout ll2;
        public TextView tvPayType;
        public TextView tvNameTitle;
        public TextView tvImprest;
        public TextView tvCashPayment;
        public TextView tvSigning;
        public ImageView ivType;
        public TextView tvName;
        public TextView tvStatus;
        public TextView tvAddress;
        public TextView tvContactName;
        public TextView tvContactPhone;
        public NoScrollListView listView;
        public TextView tvImprestAmount;
        public TextView tvPayAllAmount;
        public View v1;
        public LinearLayout ll;
        public View v2;
        public ItemViewHolder(View inflate) {
            super(inflate);
            ivChao = (ImageView) inflate.findViewById(R.id.iv_chao);
            tvImprestType = (TextView) inflate.findViewById(R.id.tv_imprest_type);
            tvSigningNo = (TextView) inflate.findViewById(R.id.tv_signing_no);
            ll3 = (LinearLayout) inflate.findViewById(R.id.ll3);
            ll4 = (LinearLayout) inflate.findViewById(R.id.ll4);
            ll5 = (LinearLayout) inflate.findViewById(R.id.ll5);
            ll6 = (LinearLayout) inflate.findViewById(R.id.ll6);
            v3 = inflate.findViewById(R.id.v3);
            ll2 = (LinearLayout) inflate.findViewById(R.id.ll2);
            tvPayType = (TextView) inflate.findViewById(R.id.tv_pay_type);
            tvNameTitle = (TextView) inflate.findViewById(R.id.tv_name_title);
            tvImprest = (TextView) inflate.findViewById(R.id.tv_imprest);
            tvCashPayment = (TextView) inflate.findViewById(R.id.tv_cash_payment);
            tvSigning = (TextView) inflate.findViewById(R.id.tv_signing);
            ivType = (ImageView) inflate.findViewById(R.id.iv_type);
            tvName = (TextView) inflate.findViewById(R.id.tv_name);
            tvStatus = (TextView) inflate.findViewById(R.id.tv_status);
            tvAddress = (TextView) inflate.findViewById(R.id.tv_address);
            tvContactName = (TextView) inflate.findViewById(R.id.tv_contact_name);
            tvContactPhone = (TextView) inflate.findViewById(R.id.tv_contact_phone);
            listView = (NoScrollListView) inflate.findViewById(R.id.list_view);
            tvImprestAmount = (TextView) inflate.findViewById(R.id.tv_imprest_amount);
            tvPayAllAmount = (TextView) inflate.findViewById(R.id.tv_pay_all_amount);
            v1 = inflate.findViewById(R.id.v1);
            ll = (LinearLayout) inflate.findViewById(R.id.ll);
            v2 = inflate.findViewById(R.id.v2);
        }
    }
}
