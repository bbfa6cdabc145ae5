/*
 * Public-field holder for an id, name, picture, URL, type, sort order and active flag.
 */
package com.beldefen.wang.ui.bean;

public class AD {

    public int id;
    public String ad_name;
    public String front_picture;
    public String ad_h5_long_url;
    public int type;
    public int sort_order;
    public int active;
}
