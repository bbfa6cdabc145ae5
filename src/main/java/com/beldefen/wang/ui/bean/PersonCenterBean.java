/*
 * Holds the personal page's summary in public fields, each with a getter and no setter, so whoever
 * builds it assigns the fields directly; being Serializable, it can be written out whole.
 */
package com.beldefen.wang.ui.bean;

import java.io.Serializable;

/**
 * “我的”页摘要 (v1/personal/home)
 */
public class PersonCenterBean implements Serializable {

    /**
     * A double, so an amount such as 0.1 is not held exactly.
     */
    public double total_asset;
    public String nickname;
    public String username;
    public String avatar_base_url;
    public String avatar_path;

    public double getTotal_asset() {
        return total_asset;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar_base_url() {
        return avatar_base_url;
    }

    public String getAvatar_path() {
        return avatar_path;
    }
}
