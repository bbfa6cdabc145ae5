/*
 * Feeds a ListView with message rows, choosing one of four row layouts for each position. Two
 * caller-set indexes mark the positions that get the type-1 and type-2 rows, which the switch
 * labels in-progress and history. The final position gets type 3, and every other position is a
 * normal message card. getView asks getItemViewType for the type and inflates a row and a holder
 * only when no recycled view is supplied. Type 0 rows then get an icon chosen by msg_type, a
 * title, a body, a formatted time and an unread badge, while types 2 and 3 only change the
 * visibility of their views. The index setters do not call notifyDataSetChanged, so a new index
 * shows only after the list redraws its rows.
 */
package com.beldefen.wang.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldefen.wang.R;
import com.beldefen.wang.ui.bean.MessageBean;
import com.beldefen.wang.utils.DateUtil;

import java.util.List;

public class MessageHomeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Position of the single type-1 row. The default of -1 matches no position, so no row takes
     * this layout until a caller sets it.
     */
    private int indexjin=-1;
    /**
     * Position of the single type-2 row. getView also tests whether it is 0 to decide how v1 is
     * hidden.
     */
    private int indexli=-1;

    /**
     * Held by reference. getCount treats null as zero rows, so getView is never asked for a row.
     */
    List<MessageBean.ItemsBean> list;

    public MessageHomeAdapter(Context context, List<MessageBean.ItemsBean> list) {

        this.context = context;
        this.list=list;
    }

    public int getIndexli() {
        return indexli;
    }

    public void setIndexli(int indexli) {
        this.indexli = indexli;
    }

    public int getIndexjin() {
        return indexjin;
    }

    public void setIndexjin(int indexjin) {
        this.indexjin = indexjin;
    }

    /**
     * The checks run in order, so on a clash the earlier rule wins. With 5 rows, indexjin 0 and
     * indexli 3, position 0 gives 1, position 3 gives 2, position 4 gives 3, and positions 1 and 2
     * give 0. If indexli were 4 instead, position 4 would be type 2 and no row would get type 3.
     */
    @Override
    public int getItemViewType(int position) {
        if (position==indexjin){
            return 1;
        }
        else if (position==indexli){
            return 2;
        }
        else if (position==getCount()-1){
            return 3;
        }
        else {
            return 0;
        }
    }

    /**
     * Must equal the number of distinct values getItemViewType returns, 0 to 3. ListView only
     * passes back a convertView of the same type, which is what lets the holder cast below match
     * the layout.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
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
            MessageHomeHolder holder = null;
            int type = getItemViewType(position);
            // A new holder is filled only with the views its type uses: type 1 fills none, type 2
            // only v1, type 3 v1 and ivStatus, and type 0 the five card views. The bind step below
            // touches only those fields.
            if (convertView == null) {
                holder = new MessageHomeHolder();
                switch (type) {
                    case 0://普通
                        // Inflating with a null parent means the layout params on the XML root are
                        // not applied to the row.
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.card_message_home, null);
                          holder.img = (ImageView) convertView.findViewById(R.id.img);
                        holder.msgTitle = (TextView) convertView.findViewById(R.id.msg_title);
                        holder.msgContent = (TextView) convertView.findViewById(R.id.msg_content);
                        holder.msgDate = (TextView) convertView.findViewById(R.id.msg_date);
                        holder.msgImg = (ImageView) convertView.findViewById(R.id.msg_img);

                        break;
                    case 1://进行中
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.activity_list_statu_item, null);


                        break;
                    case 2://历史
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.activity_list_statu_item2, null);

                        holder.v1=convertView.findViewById(R.id.v1);

                        break;

                    case 3://最后
                        // Type 3 reuses the type-2 layout but also looks up iv_status, which its
                        // bind step hides.
                        convertView = LayoutInflater.from(context).inflate(
                                R.layout.activity_list_statu_item2, null);
                        holder.ivStatus = (TextView) convertView.findViewById(R.id.iv_status);
                        holder.v1=convertView.findViewById(R.id.v1);

                        break;
                } convertView.setTag(holder);
            } else {
                // A recycled view carries the holder stored by setTag, built for the same view
                // type.
                holder = (MessageHomeHolder) convertView.getTag();
            }
            // Fetched for every row, although only the type 0 branch reads it.
            MessageBean.ItemsBean message=list.get(position);
        if (type == 0) {

            // Reset on every bind because msg_type 22 turns the body red. Without this, a recycled
            // row would keep red text for any other message type.
            holder.msgContent.setTextColor(context.getResources().getColor(R.color.wd_505050));

            // Maps msg_type to an icon, and several codes share one icon; for example 2, 4, 9 and
            // 32 all use xiaoxitubiao_16. Code 23, any value above 40 and any other unlisted code
            // fall through to the final else.
            if (1 == message.getMsg_type()) {


                holder.img.setImageResource(R.mipmap.xiaoxitubiao_03);

            } else if (2 == message.getMsg_type()) {

                holder.img.setImageResource(R.mipmap.xiaoxitubiao_16);

            } else if (3 == message.getMsg_type()) {

                holder.img.setImageResource(R.mipmap.chutuantixing_03);


            } else if (4 == message.getMsg_type()) {

                holder.img.setImageResource(R.mipmap.xiaoxitubiao_16);

            } else if (5 == message.getMsg_type()) {


                holder.img.setImageResource(R.mipmap.xiaoxitubiao_09);

            } else if (6 == message.getMsg_type()) {

                holder.img.setImageResource(R.mipmap.xiaoxitubiao_22);


            } else if (7 == message.getMsg_type()) {

                holder.img.setImageResource(R.mipmap.zijin_03_03);

            } else if (8 == message.getMsg_type()) {

                holder.img.setImageResource(R.mipmap.xiaoxitubiao_03);

            } else if (9 == message.getMsg_type()) {

                holder.img.setImageResource(R.mipmap.xiaoxitubiao_16);


            } else if (10 == message.getMsg_type()) {


                holder.img.setImageResource(R.mipmap.xiaoxitubiao_05);

            } else if (11 == message.getMsg_type()) {


                holder.img.setImageResource(R.mipmap.xiaoxitubiao_07);

            } else if (12 == message.getMsg_type()) {


                holder.img.setImageResource(R.mipmap.xiaoxitubiao_18);

            } else if (13 == message.getMsg_type()) {
                holder.img.setImageResource(R.mipmap.xiaoxitubiao_20);

            } else if (14 == message.getMsg_type()) {
                holder.img.setImageResource(R.mipmap.youbaojia);

            } else if (15 == message.getMsg_type()) {
                holder.img.setImageResource(R.mipmap.xingchengkaishi);

            } else if (16 == message.getMsg_type()) {
                holder.img.setImageResource(R.mipmap.xingchengjieshu);

            } else if (17 == message.getMsg_type()) {
                holder.img.setImageResource(R.mipmap.wuyingda);

            } else if (18 == message.getMsg_type()) {
                holder.img.setImageResource(R.mipmap.xingchengkaishi);

            } else if (19 == message.getMsg_type()) {
                holder.img.setImageResource(R.mipmap.wuyingda);

            } else if (20 == message.getMsg_type()) {
                holder.img.setImageResource(R.mipmap.paituan);

            } else if (21 == message.getMsg_type()) {
                holder.img.setImageResource(R.mipmap.baozhang);

            } else if (22 == message.getMsg_type()) {
                holder.img.setImageResource(R.mipmap.baozhang);
                // The only branch that changes the text color. The reset above undoes it for the
                // next row that reuses this view.
                holder.msgContent.setTextColor(Color.RED);

            } else if (24 == message.getMsg_type()) {

                holder.img.setImageResource(R.mipmap.invalid_hotel);

            } else if (25 == message.getMsg_type()) {
                holder.img.setImageResource(R.mipmap.invalid_restaurant);

            } else if (26 == message.getMsg_type()) {
                holder.img.setImageResource(R.mipmap.invalid_shop);

            } else if (27 == message.getMsg_type()) {
                holder.img.setImageResource(R.mipmap.invalid_car);


            } else if (28 == message.getMsg_type()) {
                holder.img.setImageResource(R.mipmap.invalid_zdj);


            } else if (29 == message.getMsg_type()) {
                holder.img.setImageResource(R.mipmap.invalid_add);

            } else if (30 == message.getMsg_type()) {
                holder.img.setImageResource(R.mipmap.invalid_scenery);


            } else if (31 == message.getMsg_type()) {

                holder.img.setImageResource(R.mipmap.invalid_car);

            } else if (32 == message.getMsg_type()) {
                holder.img.setImageResource(R.mipmap.xiaoxitubiao_16);


            } else if (33 == message.getMsg_type()) {
                holder.img.setImageResource(R.mipmap.invalid_scenery);

            } else if (34 == message.getMsg_type()) {

                holder.img.setImageResource(R.mipmap.invalid_scenery);

            } else if (35 == message.getMsg_type()) {

                holder.img.setImageResource(R.mipmap.invalid_scenery);

            } else if (36 == message.getMsg_type()) {
                holder.img.setImageResource(R.mipmap.invalid_cz);

            } else if (37 == message.getMsg_type()) {

                holder.img.setImageResource(R.mipmap.baozhang);

            } else if (38 == message.getMsg_type()) {

                holder.img.setImageResource(R.mipmap.xiaoxitubiao_38);

            } else if (39 == message.getMsg_type()) {

                holder.img.setImageResource(R.mipmap.xiaoxitubiao_39);

            } else if (40 == message.getMsg_type()) {

                holder.img.setImageResource(R.mipmap.xiaoxitubiao_40);

            } else {


                // Unlisted codes get the same icon as codes 1 and 8.
                holder.img.setImageResource(R.mipmap.xiaoxitubiao_03);


            }
            holder.msgTitle.setText(message.getTitle());
            holder.msgContent.setText(message.getMessage());
            // created_at is passed to DateUtil with a year-to-minute pattern.
            holder.msgDate.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm", message.getCreated_at()));

            // A status of 0 shows the msgImg badge. Any other value hides it with GONE, so it also
            // gives up its space in the row.
            if (0==message.getStatus()){
                holder.msgImg.setVisibility(View.VISIBLE);

            }else {
                holder.msgImg.setVisibility(View.GONE);

            }


        }

        else if (type == 1) {

        }
        else if (type == 2) {

            // When the type-2 row is the first row, v1 keeps its space but is not drawn. At any
            // other position v1 is removed from the layout.
            if (indexli==0){
                holder.v1.setVisibility(View.INVISIBLE);
            }else{
                holder.v1.setVisibility(View.GONE);

            }
        }

        else if (type == 3) {
            // The last row hides both the status text and v1, and neither takes up space.
            holder.ivStatus.setVisibility(View.GONE);
            holder.v1.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Cache of child views, stored as the row's tag. Which fields are non-null depends on the row
     * type the view was built for.
     */
    class MessageHomeHolder {
        TextView msgTitle;//标题
        TextView msgContent;//内容
        TextView msgDate;//日期
        ImageView msgImg;//申请未读状态
        ImageView img;
        View v1;
        TextView ivStatus;
    }


}
