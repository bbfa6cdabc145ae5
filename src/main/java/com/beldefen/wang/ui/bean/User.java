/*
 * Holds one user's account and profile data as public string fields plus an integer is_validata,
 * with toString rendering every field into one string.
 */
package com.beldefen.wang.ui.bean;

public class User {

    public String user_id;
    public String user_name;
    public String pay_password;
    public String user_salt;
    public String real_name;
    public String id_card;
    public String user_mobile;
    public String sex;
    public String email;
    public String birthday;
    public String province_id;
    public String city_id;
    public String area_id;
    public String status;
    public String sso;
    public String photo;
    public String qrcode;
    public String ry_token;
    public String ry_token_expires;
    public String user_type;
    public String is_protect;
    public String create_date;
    public String update_date;
    /**
     * The only non-string field, so it is 0 rather than null when never set.
     */
    public int is_validata;
    @Override
    public String toString() {
        // Fields are printed in declaration order, each string wrapped in single quotes. A null
        // field prints as the word null inside the quotes, e.g. user_id='null', while is_validata
        // is printed without quotes.
        return "User{" +
                "user_id='" + user_id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", pay_password='" + pay_password + '\'' +
                ", user_salt='" + user_salt + '\'' +
                ", real_name='" + real_name + '\'' +
                ", id_card='" + id_card + '\'' +
                ", user_mobile='" + user_mobile + '\'' +
                ", sex='" + sex + '\'' +
                ", email='" + email + '\'' +
                ", birthday='" + birthday + '\'' +
                ", province_id='" + province_id + '\'' +
                ", city_id='" + city_id + '\'' +
                ", area_id='" + area_id + '\'' +
                ", status='" + status + '\'' +
                ", sso='" + sso + '\'' +
                ", photo='" + photo + '\'' +
                ", qrcode='" + qrcode + '\'' +
                ", ry_token='" + ry_token + '\'' +
                ", ry_token_expires='" + ry_token_expires + '\'' +
                ", user_type='" + user_type + '\'' +
                ", is_protect='" + is_protect + '\'' +
                ", create_date='" + create_date + '\'' +
                ", update_date='" + update_date + '\'' +
                ", is_validata=" + is_validata +
                '}';
    }
}
