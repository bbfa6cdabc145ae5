/*
 * ListView adapter for line orders. Each row shows a ListBean's number, status, product, amounts,
 * trip date, passenger counts and memo, plus a strip of action icons. Each icon's visibility comes
 * from the bean's buttons flags, and the strip llButton appears only when at least one flag is
 * true. Every action icon except ivMingxi goes through hasRoles, which checks the codes set by
 * setRoles. If the check passes, hasRoles starts a screen through the hosting Fragment's
 * startActivityForResult, passing order id, company id and a type value. ivMingxi instead fetches
 * the order's price detail over the network and shows it in a dialog.
 */
package com.beldefen.wang.ui.adapter.wholesale;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.activity.wholesale.BillOperateActivity;
import com.beldefen.wang.ui.activity.wholesale.ChangePriceActivity;
import com.beldefen.wang.ui.activity.wholesale.RefundOperateActivity;
import com.beldefen.wang.ui.activity.wholesale.SettleOperateActivity;
import com.beldefen.wang.ui.bean.wholesale.LineOrderListBean;
import com.beldefen.wang.ui.bean.wholesale.OrderPriceDetailBean;
import com.beldefen.wang.ui.view.wholesale.OrderPriceDetailDialog;
import com.beldefen.wang.utils.DateUtil;
import com.beldefen.wang.utils.NToast;
import com.beldefen.wang.utils.SysConstant;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LineOrderListAdapter extends BaseAdapter {
	List<LineOrderListBean.ListBean> list;
	/**
	 * Used for inflating rows, resolving colours, showing toasts, reading the user token and
	 * building the detail dialog.
	 */
	private BaseActivity context;
	/**
	 * Row-list type string; "4" is the only value checked, in the status styling below.
	 */
	private String mtype;
	/**
	 * Sent with every started action screen and with the price-detail request.
	 */
	private String mCompanyId;

    /**
     * Starts all action screens, so their results arrive in this Fragment's onActivityResult
     * rather than in the activity's.
     */
    private Fragment mFragment;

    /**
     * Permission codes checked by hasRoles; while this is null or empty, every action is refused
     * with a toast.
     */
    public List<Integer> roles;

    public List<Integer> getRoles() {
        return roles;
    }

    public void setRoles(List<Integer> roles) {
        this.roles = roles;
    }

	public LineOrderListAdapter(BaseActivity context,
			List<LineOrderListBean.ListBean> list,String mtype,Fragment fragment,String companyId) {
		this.context = context;
		this.list = list;
		this.mtype=mtype;
		this.mFragment = fragment;
		this.mCompanyId = companyId;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * Returns null for every position; row data is reached through list, not through getItem.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LineOrderHolder holder = null;
		// The holder caches all view lookups once per inflated row, and recycled rows reuse them
		// through the view tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_line_order_list_item, null);
			holder = new LineOrderHolder();
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tvStatusStr = (TextView) convertView.findViewById(R.id.tv_status_str);
			holder.tvProductName = (TextView) convertView.findViewById(R.id.tv_productName);
			holder.tvNeedSettlementAmt = (TextView) convertView.findViewById(R.id.tv_needSettlementAmt);
			holder.tvTripStartAt = (TextView) convertView.findViewById(R.id.tv_tripStartAt);
			holder.tvAdultChild = (TextView) convertView.findViewById(R.id.tv_adult_child);
			holder.tvRefundAmount = (TextView) convertView.findViewById(R.id.tv_refundAmount);
			holder.tvSettlementAmount = (TextView) convertView.findViewById(R.id.tv_settlementAmount);
			holder.tvNeedSettlementAmt2 = (TextView) convertView.findViewById(R.id.tv_needSettlementAmt2);
			holder.tvMemo = (TextView) convertView.findViewById(R.id.tv_memo);

			holder.ivQueren = (ImageView) convertView.findViewById(R.id.iv_queren);
			holder.ivGaijia = (ImageView) convertView.findViewById(R.id.iv_gaijia);
			holder.ivZhudongtuikuan = (ImageView) convertView.findViewById(R.id.iv_zhudongtuikuan);
			holder.ivZhudongjiesuan = (ImageView) convertView.findViewById(R.id.iv_zhudongjiesuan);
			holder.ivChulituikuan = (ImageView) convertView.findViewById(R.id.iv_chulituikuan);
			holder.ivChulijiesuan = (ImageView) convertView.findViewById(R.id.iv_chulijiesuan);
			holder.ivShenqingtuikuan = (ImageView) convertView.findViewById(R.id.iv_shenqingtuikuan);
			holder.ivShenqingjiesuan = (ImageView) convertView.findViewById(R.id.iv_shenqingjiesuan);
			holder.ivQuxiaodingdan = (ImageView) convertView.findViewById(R.id.iv_quxiaodingdan);
			holder.ivJujue = (ImageView) convertView.findViewById(R.id.iv_jujue);
			holder.ivMingxi = (ImageView) convertView.findViewById(R.id.iv_mingxi);

			holder.divider = convertView.findViewById(R.id.v1);
			holder.llButton = (LinearLayout) convertView.findViewById(R.id.ll_button);
			convertView.setTag(holder);
		} else {
			holder = (LineOrderHolder) convertView.getTag();
		}

		// Here divider is shown only under the last row, for example position 9 of 10, and hidden
		// for all others.
		if (getCount() - 1 == position) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}

		final LineOrderListBean.ListBean mItemsBean = list.get(position);

		holder.tvNumber.setText(mItemsBean.number);
        holder.tvStatusStr.setText(mItemsBean.status_str);
        // The status gets wd_505050 and fake bold only when it equals "待确认" and mtype is "4". The
        // else branch resets both, which a recycled row needs so styling from an earlier bean does
        // not stick.
        if ("待确认".equals(mItemsBean.status_str) && "4".equals(mtype)){
            holder.tvStatusStr.setTextColor(context.getResources().getColor(R.color.wd_505050));
            holder.tvStatusStr.getPaint().setFakeBoldText(true);
        }else {
            holder.tvStatusStr.getPaint().setFakeBoldText(false);
            holder.tvStatusStr.setTextColor(context.getResources().getColor(R.color.wd_8c8c8c));
        }
        holder.tvStatusStr.setText(mItemsBean.status_str);

        holder.tvProductName.setText(mItemsBean.productName);
        // Amounts are joined unformatted after the currency sign, so each bean field appears in
        // whatever string form it has.
        holder.tvNeedSettlementAmt.setText("¥"+mItemsBean.needSettlementAmt);
        holder.tvTripStartAt.setText("出行日期: "+ DateUtil.formatDate("yyyy.MM.dd",mItemsBean.tripStartAt));
        holder.tvAdultChild.setText("成人"+mItemsBean.adult+"   儿童"+mItemsBean.child);
        holder.tvRefundAmount.setText("已退:¥"+mItemsBean.refundAmount);
        holder.tvSettlementAmount.setText("已结:¥"+mItemsBean.settlementAmount);
        holder.tvNeedSettlementAmt2.setText("应结总额:¥"+mItemsBean.needSettlementAmt);
        // A null or empty memo shows "无" instead.
        holder.tvMemo.setText("备注:"+ (TextUtils.isEmpty(mItemsBean.memo)?"无":mItemsBean.memo));

        // Listeners are created again on every bind and capture the final mItemsBean, so a
        // recycled row's icons act on the bean currently bound to it.
        holder.ivMingxi.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showDialog(mItemsBean.orderId);
            }
        });
        holder.ivQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Each icon passes its own permission code, type value and request code. For
                // example, ivQueren needs role 50002 and starts BillOperateActivity with type 1
                // under request code 101.
                hasRoles(50002,1, 101,BillOperateActivity .class,mItemsBean.orderId);
            }
        });
        holder.ivGaijia.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hasRoles(50004,2, 103, ChangePriceActivity.class,mItemsBean.orderId);
            }
        });
        holder.ivZhudongtuikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hasRoles(50009,2, 105, RefundOperateActivity.class,mItemsBean.orderId);
            }
        });
        holder.ivZhudongjiesuan.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hasRoles(50006,2, 107, SettleOperateActivity.class,mItemsBean.orderId);
            }
        });
        holder.ivChulituikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hasRoles(50010,3, 109, RefundOperateActivity.class,mItemsBean.orderId);
            }
        });
        holder.ivChulijiesuan.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hasRoles(50007,3, 111, SettleOperateActivity.class,mItemsBean.orderId);
            }
        });
        holder.ivShenqingtuikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hasRoles(50008,1, 113, RefundOperateActivity.class,mItemsBean.orderId);
            }
        });
        holder.ivShenqingjiesuan.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hasRoles(50003,1, 115, SettleOperateActivity.class,mItemsBean.orderId);
            }
        });
        holder.ivQuxiaodingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hasRoles(50005,3, 117, BillOperateActivity.class,mItemsBean.orderId);
            }
        });
        holder.ivJujue.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                hasRoles(50002,2, 119, BillOperateActivity.class, mItemsBean.orderId);
            }
        });

        //设置按钮的可用性
        if (mItemsBean.buttons != null) {
            // The strip is hidden first, and setButtonVisibility shows it again if any flag is
            // true. For example, if only gaijia is true, just ivGaijia is visible inside a visible
            // strip. The reset matters because a recycled row may have left the strip visible.
            holder.llButton.setVisibility(View.GONE);
            setButtonVisibility(holder.llButton, holder.ivQueren,mItemsBean.buttons.queren);
            setButtonVisibility(holder.llButton, holder.ivGaijia,mItemsBean.buttons.gaijia);
            setButtonVisibility(holder.llButton, holder.ivZhudongtuikuan,mItemsBean.buttons.zd_tuikuang);
            setButtonVisibility(holder.llButton, holder.ivZhudongjiesuan,mItemsBean.buttons.zd_jiesuan);
            setButtonVisibility(holder.llButton, holder.ivChulituikuan,mItemsBean.buttons.cl_tuikuang);
            setButtonVisibility(holder.llButton, holder.ivChulijiesuan,mItemsBean.buttons.cl_jiesuan);
            setButtonVisibility(holder.llButton, holder.ivShenqingtuikuan,mItemsBean.buttons.sq_tuikuang);
            setButtonVisibility(holder.llButton, holder.ivShenqingjiesuan,mItemsBean.buttons.sq_jiesuan);
            setButtonVisibility(holder.llButton, holder.ivQuxiaodingdan,mItemsBean.buttons.quxiao);
            setButtonVisibility(holder.llButton, holder.ivJujue,mItemsBean.buttons.jujue);
        }else{
            // Without a buttons object, the whole strip is hidden, which hides every icon inside
            // it whatever its own visibility.
            holder.llButton.setVisibility(View.GONE);
        }

		return convertView;
	}

    /**
     * 根据role的值来判断是有权限操作
     * @param role
     */
    protected void hasRoles(int role, int type, int requestCode, Class<?> cls, String orderId) {
		// The check passes only when roles contains the exact code; the null and size checks keep
		// a missing list from throwing. The intent carries order_id, company_id and type, and the
		// result returns to mFragment tagged with requestCode, such as 101 or 119.
		if (roles != null && roles.size() > 0 && roles.contains(role)){
            Intent intent = new Intent();
            intent.putExtra("order_id",orderId);
            intent.putExtra("company_id",mCompanyId);
            intent.setClass(context, cls);
            intent.putExtra("type",type);
            mFragment.startActivityForResult(intent,requestCode);
        }else{
            // Any refusal, including an empty roles list, shows the same toast and starts nothing.
            NToast.shortToast(context,"您没有操作权限");
        }
    }

    /**
     * Requests the order's price detail with the user token, order id and company id, and passes
     * the response through NetWorkResultFunc2 via flatMap. The request runs on an IO thread, and
     * onNext runs on the main thread, where the dialog is built on context. A null result shows
     * nothing, and error handling is left to BaseSubscriber, built here with false.
     */
    private void showDialog(String orderId) {
        NetWorkManager.create(SysConstant.host_url,Api.class)
                .orderpricedetail(Params.getUserToken(context), orderId, mCompanyId)
                .flatMap(new NetWorkResultFunc2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<OrderPriceDetailBean>(context,false) {

                    @Override
                    public void onNext(OrderPriceDetailBean mOrderPriceDetailBean) {
                        if (mOrderPriceDetailBean != null) {
                            OrderPriceDetailDialog  mDialog = new OrderPriceDetailDialog(LineOrderListAdapter.this.context,mOrderPriceDetailBean);
                            // A Dialog instance is shown through VdsAgent.showDialog so the
                            // GrowingIO agent sees it; anything else would use its own show().
                            if (!(mDialog instanceof Dialog)) {
                                mDialog.show();
                            } else {
                                VdsAgent.showDialog((Dialog) mDialog);
                            }
                        }
                    }
                });

    }

    /**
     * Sets one icon's visibility from its flag and can only turn the strip on, never off. The
     * caller hides the strip before these calls, so the strip ends up visible exactly when at
     * least one flag is true.
     */
    private void setButtonVisibility(View llButton, View btn,boolean isvisibility) {
        btn.setVisibility(isvisibility ? View.VISIBLE : View.GONE);
        if(isvisibility){
            llButton.setVisibility(View.VISIBLE); //只要有一个B按钮，就设置LL可见
        }
    }


	/**
	 * Holder stored as the row view's tag; its fields are filled once at inflation and rebound on
	 * every getView.
	 */
	class LineOrderHolder {
		TextView tvNumber,tvStatusStr,tvProductName,
				tvTripStartAt,tvAdultChild,
				tvRefundAmount,tvSettlementAmount,tvNeedSettlementAmt2,tvMemo,
				tvNeedSettlementAmt;
		ImageView ivQueren,ivGaijia,ivZhudongtuikuan,ivZhudongjiesuan,ivChulituikuan,ivChulijiesuan,
				ivShenqingtuikuan,ivShenqingjiesuan,ivQuxiaodingdan,ivJujue,ivMingxi;
		View divider;
		LinearLayout llButton;
	}

}
