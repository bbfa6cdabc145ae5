/*
 * Fills a list with one card per entry of the visitor record's traffic_dp list, shown inside
 * GuideVisitorDetailActivity. getView binds each card from its traffic_dp entry and from the
 * order_info that every card shares. Most text goes through setText, so an empty value falls back
 * to a default or hides the view. Tapping a phone number dials it, and the edit icon, shown only
 * when order_info.oval is true, opens TrafficAccountActivity for a result. Each card's tally
 * images go into a nested ImageAdapter grid, padded with "1" placeholder cells so the last partial
 * row of four sits at the right.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.imagepicker.bean.ImageItem;
import com.beldefen.wang.R;
import com.beldefen.wang.WeiLvApplication;
import com.beldefen.wang.ui.activity.guides.GuideVisitorDetailActivity;
import com.beldefen.wang.ui.activity.guides.ImagePreviewActivity;
import com.beldefen.wang.ui.activity.guides.account.TrafficAccountActivity;
import com.beldefen.wang.ui.bean.guides.Visitors;
import com.beldefen.wang.utils.DeviceUtils;
import com.beldefen.wang.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class GudieGroupTourisListAdapter extends BaseAdapter {
    /**
     * Typed as the detail activity rather than a plain Context because the edit click reads its
     * mCompanyId and calls startActivityForResult on it.
     */
    private GuideVisitorDetailActivity context;
    /**
     * Shared record: rows come from traffic_dp, while order_info supplies the same staff name,
     * mobile and edit flag to every row.
     */
    private Visitors info;

    public GudieGroupTourisListAdapter(GuideVisitorDetailActivity context, Visitors info) {

        this.context = context;
        this.info = info;
    }

    @Override
    public int getCount() {
        // Row count follows traffic_dp; a null list yields an empty list instead of failing.
        return info.traffic_dp == null ? 0 : info.traffic_dp.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TouristHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_gudie_touris_list_item, null);
            holder = new TouristHolder();
            holder.tvTop = (TextView) convertView.findViewById(R.id.tv_top);
            holder.tvSupName = (TextView) convertView.findViewById(R.id.tv_sup_name);
            holder.tvContactName = (TextView) convertView.findViewById(R.id.tv_contact_name);
            holder.tvContactPhone = (TextView) convertView.findViewById(R.id.tv_contact_phone);
            holder.tvAdultsChildren = (TextView) convertView.findViewById(R.id.tv_adults_children);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tvOrderAmount = (TextView) convertView.findViewById(R.id.tv_order_amount);
            holder.tvYu = (TextView) convertView.findViewById(R.id.tv_yu);
            holder.tvStaffName = (TextView) convertView.findViewById(R.id.tv_staff_name);
            holder.tvStaffMobile = (TextView) convertView.findViewById(R.id.tv_staff_mobile);
            holder.tvMemo = (TextView) convertView.findViewById(R.id.tv_memo);
            holder.ivEdit = (ImageView) convertView.findViewById(R.id.iv_edit);
            holder.tvCashPayment = (TextView) convertView.findViewById(R.id.tv_cash_payment);
            holder.tvSigningAmount = (TextView) convertView.findViewById(R.id.tv_signing_amount);
            holder.tvSigningNo = (TextView) convertView.findViewById(R.id.tv_signing_no);
            holder.noScrollGridView = (NoScrollGridView) convertView.findViewById(R.id.noScrollGridView);
            holder.tvTallyMemo = (TextView) convertView.findViewById(R.id.tv_tally_memo);
            holder.tvExpenseAmount = (TextView) convertView.findViewById(R.id.tv_expense_amount);
            holder.tvImprestAmount = (TextView) convertView.findViewById(R.id.tv_imprest_amount);
            holder.tvWu = (TextView) convertView.findViewById(R.id.tv_wu);
            holder.bottomDivider=(View) convertView.findViewById(R.id.v1);
            convertView.setTag(holder);
        } else {
            holder = (TouristHolder) convertView.getTag();
        }
        // Only the final row shows its bottom divider; for 3 rows, position 2 gets VISIBLE and
        // positions 0 and 1 get GONE.
        holder.bottomDivider.setVisibility(getCount()-1==position?View.VISIBLE:View.GONE);
        final Visitors.Traffic_dp traffic_dp = info.traffic_dp.get(position);
        // A lone card shows the bare heading; with several cards the heading gets a 1-based
        // number, so position 0 shows the heading followed by 1.
        holder.tvTop.setText(getCount() == 1 ? "大交通调配" : "大交通调配" + (position + 1));
        setText(holder.tvSupName, traffic_dp.sup_name, "无");
        setText(holder.tvContactName, traffic_dp.contact_name, "无");
        // The empty default hides the phone view when the entry has no number.
        setText(holder.tvContactPhone, traffic_dp.contact_phone, "");
        // Because the default contains 元, a non-empty imprest_amount such as 200 is shown as 200元,
        // and an empty one as 0元.
        setText(holder.tvImprestAmount, traffic_dp.imprest_amount, "0元");

        //联系电话
        holder.tvContactPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Dials the number captured from this row's entry; the listener is replaced on
                // every bind, so a recycled view never dials the previous row's number.
                DeviceUtils.call(context, traffic_dp.contact_phone);
            }
        });
        holder.tvAdultsChildren.setText(traffic_dp.adults + "+" + traffic_dp.children + " 人");
        holder.tvType.setText(traffic_dp.type + "(" + traffic_dp.back_type + ")");
        holder.tvOrderAmount.setText(traffic_dp.order_amount + "元");
        setText(holder.tvMemo, traffic_dp.memo, "无");
        // Summary line joining the three payment amounts from the entry itself, not from its
        // tally.
        holder.tvYu.setText("预付" + traffic_dp.imprest_amount + " | 现付" + traffic_dp.cash_payment + " | 签单" + traffic_dp.signing_amount);
        // Reset to hidden first so a recycled row does not keep the icon; it becomes visible again
        // only through the order_info check below.
        holder.ivEdit.setVisibility(View.GONE);

        if (info.order_info != null) {
            setText(holder.tvStaffName, info.order_info.staff_name, "无");
            setText(holder.tvStaffMobile, info.order_info.staff_mobile, "");
            holder.tvStaffMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    DeviceUtils.call(context, info.order_info.staff_mobile);
                }
            });
            // oval decides whether this row's edit icon is offered.
            holder.ivEdit.setVisibility(info.order_info.oval ? View.VISIBLE : View.GONE);
        }
        // Tally figures come from the entry's tally object; when it is absent, null values are
        // passed so setText writes each default and overwrites whatever a recycled row showed.
        if (traffic_dp.tally != null) {
            setText(holder.tvCashPayment, traffic_dp.tally.cash_payment, "0元");
            setText(holder.tvSigningAmount, traffic_dp.tally.signing_amount, "0元");
            setText(holder.tvSigningNo, traffic_dp.tally.signing_no, "无签单号");
            setText(holder.tvTallyMemo, traffic_dp.tally.memo, "无");
            setText(holder.tvExpenseAmount, traffic_dp.tally.expense_amount, "0元");
        } else {
            setText(holder.tvExpenseAmount, null, "0元");
            setText(holder.tvCashPayment, null, "0元");
            setText(holder.tvSigningAmount, null, "0元");
            setText(holder.tvSigningNo, null, "无签单号");
            setText(holder.tvTallyMemo, null, "无");
        }
        // The click dereferences info.order_info, which holds because the icon is only made
        // visible inside the non-null order_info branch.
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                //编辑大交通流水账
                Intent intent = new Intent(context, TrafficAccountActivity.class);
                intent.putExtra("company_id", context.mCompanyId);
                intent.putExtra("id", traffic_dp.id);
                intent.putExtra("oval", info.order_info.oval);
                // The hosting activity receives the result under request code 1003.
                context.startActivityForResult(intent, 1003);
            }
        });
        // Height is reset to WRAP_CONTENT on each bind so the grid sizes itself to this row's
        // image count.
        ViewGroup.LayoutParams layoutParams = holder.noScrollGridView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.noScrollGridView.setLayoutParams(layoutParams);
        // With no tally images the grid is hidden and tvWu is shown in its place; otherwise the
        // reverse.
        if (traffic_dp.tally_img == null || traffic_dp.tally_img.size() <= 0) {
            //无照片
            holder.noScrollGridView.setVisibility(View.GONE);
            holder.tvWu.setVisibility(View.VISIBLE);
        } else {
            // With 5 images, imageNum is 1 and needAddImageNum is 3. With 8 images, imageNum is 0
            // and needAddImageNum is 0.
            int imageNum = traffic_dp.tally_img.size() % 4;
            int needAddImageNum = imageNum == 0 ? 0 : 4 - imageNum;
            // mList holds only the real images, in order, for the full-screen preview; each
            // Img_url is stamped with its index in this list so a grid cell can open the preview
            // at the right image even after placeholders shift grid positions.
            ArrayList<ImageItem> mList = new ArrayList<>();
            for (int j = 0; j < traffic_dp.tally_img.size(); j++) {
                ImageItem item = new ImageItem();
                Visitors.Img_url url = traffic_dp.tally_img.get(j);
                item.img_url = url.img_url;
                url.position = j;
                mList.add(item);
            }
            //插入占位图("1")，补齐每行4张
            List<Visitors.Img_url> gridList = new ArrayList<>(traffic_dp.tally_img);
            for (int j = 0; j < needAddImageNum; j++) {
                Visitors.Img_url item = new Visitors.Img_url();
                item.img_url = "1";
                // Each placeholder goes just before the trailing partial row, pushing those images
                // to the right end. With 6 images, imageNum is 2 and two placeholders land at
                // indices 4 and 5, giving real, real, real, real, placeholder, placeholder, real,
                // real.
                gridList.add(gridList.size() - imageNum, item);
            }
            ImageAdapter adapter = new ImageAdapter(context, gridList, mList);
            holder.noScrollGridView.setAdapter(adapter);
            holder.noScrollGridView.setVisibility(View.VISIBLE);
            holder.tvWu.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Writes value into tv and makes it visible first, since a recycled view may have been hidden.
     * An empty value falls back to setDefaultStr, or hides tv when that default is empty too. A
     * non-empty value gets 元 appended only when the default contains 元, so ("35", "0元") shows 35元
     * while ("35", "无") shows 35. A null tv is ignored.
     */
    public void setText(TextView tv, String value, String setDefaultStr) {
        if (tv != null) {
            tv.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(value)) {
                if (TextUtils.isEmpty(setDefaultStr)) {
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setText(setDefaultStr);
                }
            } else {
                if (!TextUtils.isEmpty(setDefaultStr) && setDefaultStr.contains("元")) {
                    tv.setText(value + "元");
                } else {
                    tv.setText(value);
                }
            }
        }
    }

    /**
     * View lookups cached per row through setTag so findViewById runs only when a row is first
     * inflated.
     */
    class TouristHolder {
        TextView tvTop, tvSupName, tvContactName, tvContactPhone, tvAdultsChildren, tvType,
                tvOrderAmount, tvYu, tvStaffName, tvStaffMobile, tvMemo, tvCashPayment, tvSigningAmount,
                tvSigningNo, tvTallyMemo, tvExpenseAmount, tvImprestAmount, tvWu;
        ImageView ivEdit;
        View bottomDivider;
        NoScrollGridView noScrollGridView;
    }

    /**
     * Grid adapter for one card's tally images: list drives the cells, including "1" placeholders,
     * while imageList holds just the real images handed to the preview.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        List<Visitors.Img_url> list;
        ArrayList<ImageItem> imageList;

        public ImageAdapter(Context context, List<Visitors.Img_url> list, ArrayList<ImageItem> imageList) {
            this.context = context;
            this.list = list;
            this.imageList = imageList;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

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
            ImageView imageView = null;
            if (convertView == null) {
                imageView = new ImageView(context);
            } else {
                imageView = (ImageView) convertView;
            }
            final Visitors.Img_url imgUrl = list.get(position);
            final String url = imgUrl.img_url;
            imageView.setLayoutParams(new ViewGroup.LayoutParams(DeviceUtils.dip2px(context, 63.0F), DeviceUtils.dip2px(context, 63.0F)));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Placeholder cells ignore taps; a real cell opens the preview read-only over
                    // all real images, starting at the index stamped when mList was built.
                    if (!"1".equals(url)) {
                        Intent intent = new Intent(context, ImagePreviewActivity.class);
                        intent.putExtra("images", imageList);
                        intent.putExtra("isEditAble", false);
                        intent.putExtra("position", imgUrl.position);
                        if (!(context instanceof Context)) {
                            context.startActivity(intent);
                        } else {
                            VdsAgent.startActivity(context, intent);
                        }
                    }
                }
            });

            if (!"1".equals(url)) {
                // Real images load through Glide with the application context, cropped to fill the
                // cell, and show default_img while loading or on error.
                Glide.with(WeiLvApplication.getApplication()).load(url).placeholder(R.mipmap.default_img).error(R.mipmap.default_img).centerCrop().into(imageView);
            } else {
                // Placeholder cells get a plain color so they appear as blank slots.
                imageView.setImageResource(R.color.wd_ffffff);
            }
            return imageView;
        }
    }
}
