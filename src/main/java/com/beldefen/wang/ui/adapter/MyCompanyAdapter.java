/*
 * Lists the companies linked to a person, one MyCompanyBean per ListView row. getView inflates a
 * row and caches its views in a holder the first time. It then fills the logo, company name, staff
 * name, mobile, department and the joined user-group names. The list is kept by reference and
 * nothing here changes it, so a caller that edits it must call notifyDataSetChanged.
 */
package com.beldefen.wang.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.PersonDetailInfoBean;

import java.util.List;

public class MyCompanyAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must not be null, because getCount, getItem and getView dereference it without a check.
     */
    private List<PersonDetailInfoBean.MyCompanyBean> dataList;

    public MyCompanyAdapter(Context mContext, List<PersonDetailInfoBean.MyCompanyBean> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public PersonDetailInfoBean.MyCompanyBean getItem(int i) {
        return this.dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyCompanyHolder holder = null;
        PersonDetailInfoBean.MyCompanyBean bean = this.dataList.get(i);
        if (view == null) {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.my_company_item, null);
            holder = new MyCompanyHolder();
            holder.iv_company_logo = (ImageView) view.findViewById(R.id.iv_company_logo);
            holder.tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
            holder.tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            holder.tv_user_mobile = (TextView) view.findViewById(R.id.tv_user_mobile);
            holder.tv_department = (TextView) view.findViewById(R.id.tv_department);
            holder.tv_job = (TextView) view.findViewById(R.id.tv_job);
            view.setTag(holder);
        } else {
            holder = (MyCompanyHolder) view.getTag();
        }
        //企业图标url（补全后：base_url/logonail）_path
        if (!TextUtils.isEmpty(bean.getLogo_base_url()) && !TextUtils.isEmpty(bean.getLogonail_path())) {
            // The logo URL is base and path joined by "/", e.g. base "a" and path "b" load "a/b".
            // If either part is empty, Glide is not called and the default image is shown.
            Glide.with(this.mContext)
                    .load(bean.getLogo_base_url() + "/" + bean.getLogonail_path())
                    .placeholder(R.mipmap.default_img)
                    .error(R.mipmap.default_img)
                    .into(holder.iv_company_logo);
        } else {
            // Set explicitly so a recycled row does not keep the previous company's logo.
            holder.iv_company_logo.setImageResource(R.mipmap.default_img);
        }
        holder.tv_company_name.setText(bean.getCompany_name());
        holder.tv_user_name.setText(bean.getStaff_name());
        holder.tv_user_mobile.setText(bean.getMobile());
        holder.tv_department.setText(bean.getDepartment_name());
        // Group names are joined with "/" and the trailing separator is cut off. For example,
        // ["guide", "driver"] builds "guide/driver/" and shows "guide/driver". A null or empty
        // list shows the fixed text 无.
        if (null != bean.getUser_group() && bean.getUser_group().size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (String str : bean.getUser_group()) {
                sb.append(str).append("/");
            }
            String jobs = sb.toString();
            holder.tv_job.setText(jobs.substring(0, jobs.length() - 1));
        } else {
            holder.tv_job.setText("无");
        }
        return view;
    }

    /**
     * Stored as the row tag so a recycled row skips the findViewById lookups.
     */
    private class MyCompanyHolder {
        private ImageView iv_company_logo;
        private TextView tv_company_name;
        private TextView tv_user_name;
        private TextView tv_user_mobile;
        private TextView tv_department;
        private TextView tv_job;
    }
}
