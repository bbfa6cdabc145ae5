/*
 * Stand-in for the image picker's picture entry (the app's fork, with its server fields): a
 * plain Serializable value. ImageItem(String) fills img_url, the address a row shows; img_url is
 * "" until set, since callers read it unchecked.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String id;
    public String name;
    public String path;
    public String url;
    public String base_url;
    public String img_url = "";
    public boolean isSelected;
    public boolean hasMask;

    public ImageItem() {
    }

    public ImageItem(String img_url) {
        this.img_url = img_url;
    }
}
