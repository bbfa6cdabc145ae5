/*
 * Binds a list of tourists to rows showing a name, a gender suffix, a phone and an ID line. Each
 * row's children are cached in a TouristViewHolder kept as the view tag. Every bind rewrites all
 * four views from the TouristListBean at that position, and setIDCard masks the ID number before a
 * label chosen from id_type is put in front of it.
 */
package com.beldefen.wang.ui.adapter.wholesale;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.wholesale.LineOrderInfoBean;
import com.beldefen.wang.utils.StringUtils;

import java.util.List;

public class LineOrderTouristlistAdapter extends BaseAdapter {
    List<LineOrderInfoBean.TouristListBean> list;
    private Context context;

    public LineOrderTouristlistAdapter(Context context, List<LineOrderInfoBean.TouristListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TouristViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.line_order_tourist_list_item, null);
            holder = new TouristViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvSex = (TextView) convertView.findViewById(R.id.tv_sex);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tvIdNumber = (TextView) convertView.findViewById(R.id.tv_id_number);
            convertView.setTag(holder);

        } else {
            holder = (TouristViewHolder) convertView.getTag();
        }
        LineOrderInfoBean.TouristListBean touristListbean = list.get(position);
        holder.tvName.setText(touristListbean.name);
        // A gender of "0" or "1" maps to one of two fixed suffixes. Any other value, null
        // included, clears the text, so a recycled row drops its old suffix.
        if ("0".equals(touristListbean.gender)) {
            holder.tvSex.setText("/女");
        } else if ("1".equals(touristListbean.gender)) {
            holder.tvSex.setText("/男");
        } else {
            holder.tvSex.setText("");
        }

        StringUtils.emptyTogone(holder.tvPhone,touristListbean.phone);
        // Visibility follows the raw id_number, not the masked result. A non-empty number whose
        // length is not 18 therefore keeps the view visible while it shows only the type label.
        holder.tvIdNumber.setVisibility(TextUtils.isEmpty(touristListbean.id_number) ? View.GONE : View.VISIBLE);
        String idStr = setIDCard(touristListbean.id_number);
        String str = "";
        // The codes "1" to "5" each pick a label that ends in a space. Any other id_type leaves
        // the prefix empty, so only the masked number, or nothing, is shown.
        if ("1".equals(touristListbean.id_type)) {
            str = "身份证 ";
        } else if ("2".equals(touristListbean.id_type)) {
            str = "军官证 ";
        } else if ("3".equals(touristListbean.id_type)) {
            str = "港澳通行证 ";
        } else if ("4".equals(touristListbean.id_type)) {
            str = "护照 ";
        }else if ("5".equals(touristListbean.id_type)){
            str="台胞证 ";
        }
        holder.tvIdNumber.setText( str+ idStr);
        return convertView;
    }
    /**
     * Masks only an 18-character value: it keeps indexes 0 to 3 and 14 to 17 and joins them with
     * six asterisks. Null, empty or any other length yields an empty string.
     */
    private String setIDCard(String wfIDCard) {
        String newIDCard = "";
        try {
            if (!TextUtils.isEmpty(wfIDCard)) {
                int length = wfIDCard.length();
                if(length==18){
                    int XBegin = 0;
                    int XEnd = 4;
                    int YBegin = length - 4;
                    int YEnd = length;
                    String xx = wfIDCard.substring(XBegin, XEnd);
                    String yy = wfIDCard.substring(YBegin, YEnd);
                    newIDCard = xx + "******" + yy;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newIDCard;
    }

    class TouristViewHolder {
        TextView tvName;
        TextView tvSex;
        TextView tvPhone;
        TextView tvIdNumber;
    }

}
