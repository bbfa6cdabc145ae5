/*
 * Holds a shopping account record with its picture list, and a toString that spells out most of
 * its fields.
 */
package com.beldefen.wang.ui.bean.guides.account;

import java.io.Serializable;
import java.util.List;

public class ShoppingAccount implements Serializable {

    public String grouplist_id;
    public String checklist_id;
    public String company_name;
    public String user_id;
    public String user_name;
    public String extend_attribute;
    public String head_img;
    public String actual_persons;
    public String actual_price;
    public String which_date;
    public String rate;
    public String remark;
    public String register_time;
    public String resource_id;
    /**
     * Each element is a PicListBean, whose own toString supplies the text for that picture.
     */
    public List<PicListBean> pic_list;

    @Override
    public String toString() {
        // head_img, register_time and resource_id are not printed. pic_list goes through
        // List.toString, so a one-picture list prints as [PicListBean{file_id='a', file_url='b',
        // file_small_url='c'}] and a null list prints as null.
        return "ShoppingAccount{" +
                "grouplist_id='" + grouplist_id + '\'' +
                ", checklist_id='" + checklist_id + '\'' +
                ", company_name='" + company_name + '\'' +
                ", user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", extend_attribute='" + extend_attribute + '\'' +
                ", actual_persons='" + actual_persons + '\'' +
                ", actual_price='" + actual_price + '\'' +
                ", which_date='" + which_date + '\'' +
                ", rate='" + rate + '\'' +
                ", remark='" + remark + '\'' +
                ", pic_list=" + pic_list +
                '}';
    }
}
