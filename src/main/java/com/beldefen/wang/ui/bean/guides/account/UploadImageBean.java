/*
 * Holds an upload reply: a message and two separate ImageItem lists, url and files, which nothing
 * here links.
 */
package com.beldefen.wang.ui.bean.guides.account;

import com.lzy.imagepicker.bean.ImageItem;

import java.io.Serializable;
import java.util.List;

public class UploadImageBean implements Serializable {

    public String message;
    public List<ImageItem> url;
    public List<ImageItem> files;

}
