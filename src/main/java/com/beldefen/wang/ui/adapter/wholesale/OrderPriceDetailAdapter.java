/*
 * Binds a list of price detail entries to rows with two texts: the entry name and its unit price
 * with the quantity. The row children are cached in a PriceDetailViewHolder stored as the view
 * tag, and a null list counts as empty.
 */
package com.beldefen.wang.ui.adapter.wholesale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.wholesale.OrderPriceDetailBean;

import java.util.List;

public class OrderPriceDetailAdapter extends BaseAdapter{
    List<OrderPriceDetailBean.DetailListBean> list;
    private Context context;
    public OrderPriceDetailAdapter(Context context,List<OrderPriceDetailBean.DetailListBean> list){
        this.context=context;
        this.list=list;

    }
    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        PriceDetailViewHolder holder=null;
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.dialog_line_order_pice_detail_item,null);
            holder=new PriceDetailViewHolder();
            holder.tvPricelistName=convertView.findViewById(R.id.tv_pricelist_name);
            holder.tvUnitPrice=convertView.findViewById(R.id.tv_unit_price);
            convertView.setTag(holder);
        }else{
            holder=(PriceDetailViewHolder) convertView.getTag();
        }
        OrderPriceDetailBean.DetailListBean priceDetailBean=list.get(i);
        holder.tvPricelistName.setText(priceDetailBean.pricelist_name);
        // Joins the ¥ sign, the unit price, an asterisk and the quantity; for example, unit_price
        // 120.00 with quantity 2 gives "¥120.00*2". Both values go through string concatenation,
        // so no numeric formatting is applied here.
        holder.tvUnitPrice.setText("¥" +priceDetailBean.unit_price + "*"+priceDetailBean.quantity);
        return convertView;
    }


    class PriceDetailViewHolder {
        TextView tvPricelistName;
        TextView tvUnitPrice;
    }
}
