/*
 * Plain Serializable holder of text fields and two string lists, img_arr and context, for one
 * supplementary note; it has no methods, so any parsing or formatting happens in the code that
 * uses it.
 */
package com.beldefen.wang.ui.bean.guides;

import java.io.Serializable;
import java.util.List;

/**
 * 补充说明
 **/
public class TipDescriptionBean implements Serializable{

    public String which_day;
    public String day;
    public String stay_city_id;
    public String hotel_level;
    public String hotel;
    public String repast;
    public String description;
    public String definite_day;
    public String cus_hotel_level;


    public List<String> img_arr;
    public String traffic_way;
    public String traffic_str;
    public String repast_str;
    public List<String> context;
}
