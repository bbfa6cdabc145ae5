/*
 * Binds the visitor list for GuideVisitorListActivity into rows with name, sex, phone, an adult or
 * child icon and a check mark. Tapping the phone number dials it through DeviceUtils. Rows are
 * recycled through a VisitorHolder kept in each view's tag, so every bind resets each visibility,
 * image, text and colour.
 */
package com.beldefen.wang.ui.adapter.guides;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.guides.GuideVisitorListActivity;
import com.beldefen.wang.ui.bean.guides.Todaytourist;
import com.beldefen.wang.utils.DeviceUtils;

import java.util.List;

public class VisitorAdapter extends BaseAdapter {
    List<Todaytourist.Bean> list;
    /**
     * Supplies the inflater, the colour resources and the context for dialling.
     */
    private GuideVisitorListActivity context;

    public VisitorAdapter(GuideVisitorListActivity context, List<Todaytourist.Bean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list produces no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Row ids are simply positions.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        VisitorHolder holder;
        // Only a newly inflated row looks up its children. A recycled row reuses the holder from
        // its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.visitorgridadapter,null);
            holder = new VisitorHolder();
            holder.v1 = (View) view.findViewById(R.id.v1);
            holder.iv = (ImageView) view.findViewById(R.id.iv);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvMobile = (TextView) view.findViewById(R.id.tv_mobile);
            holder.ivCheck = (ImageView) view.findViewById(R.id.iv_check);
            holder.v2 = (View) view.findViewById(R.id.v2);
            holder.v3 = (View) view.findViewById(R.id.v3);
            holder.tvSex = (TextView) view.findViewById(R.id.tv_sex);
            view.setTag(holder);
        }else {
            holder = (VisitorHolder) view.getTag();
        }
        // v1 appears only on the first row and elsewhere stays invisible but keeps its space. v2
        // shows on every row except the last, and v3 only on the last. With three rows, row 2
        // hides v2 and shows v3. A single row shows v1 and v3.
        holder.v1.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
        holder.v2.setVisibility(i == getCount() - 1 ? View.GONE : View.VISIBLE);
        holder.v3.setVisibility(i == getCount() - 1 ? View.VISIBLE : View.GONE);
        final Todaytourist.Bean bean = list.get(i);
        // Sex code "0" gives "/女" and "1" gives "/男". Any other value, including null, gives an
        // empty suffix.
        String s = "0".equals(bean.sex) ? "/女" : "1".equals(bean.sex) ? "/男" : "";
        holder.tvName.setText(bean.name);
        holder.tvSex.setText(s);
        holder.tvMobile.setText(bean.mobile);
        // The listener is recreated on each bind so it captures this row's bean rather than a
        // recycled one.
        holder.tvMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                DeviceUtils.call(VisitorAdapter.this.context,bean.mobile);
            }
        });
        // Type "1" shows the cheng icon. Any other value, including null, shows ertong.
        if ("1".equals(bean.type)) {
            holder.iv.setImageResource(R.mipmap.cheng);
        } else {
            holder.iv.setImageResource(R.mipmap.ertong);
        }
        // A check value of 2 draws the unchecked image and greys the name and sex. Every other
        // value counts as checked and uses the normal text colour.
        if (bean.check == 2) {
            holder.ivCheck.setImageResource(R.mipmap.checked_false);
            holder.tvName.setTextColor(context.getResources().getColor(R.color.wd_8c8c8c));
            holder.tvSex.setTextColor(context.getResources().getColor(R.color.wd_8c8c8c));
        }else {
            holder.ivCheck.setImageResource(R.mipmap.checked_true);
            holder.tvName.setTextColor(context.getResources().getColor(R.color.wd_505050));
            holder.tvSex.setTextColor(context.getResources().getColor(R.color.wd_505050));
        }
        return view;
    }

    /**
     * Holds the views found once per inflated row.
     */
    class VisitorHolder {
        View v1, v2, v3;
        ImageView iv;
        ImageView ivCheck;
        TextView tvName;
        TextView tvSex;
        TextView tvMobile;

    }
}
