/*
 * Carries name, mobile, licence number and type, audit fields and image path and base-URL pairs as
 * public fields; birthday, first_got_license_at and expiry_date are plain ints with no unit set
 * here.
 */
package com.beldefen.wang.ui.bean.driver;

import java.io.Serializable;

public class DriverInfoBeanV2 implements Serializable {

    public String name;
    public int gender;
    public int birthday;
    public String d_licence_s_path;
    public String d_licence_s_base_url;
    public String audit_status;
    public String audit_memo;
    public int first_got_license_at;
    public String driving_license_no;
    public int driving_license_type;
    public String mobile;
    public String d_licence_m_path;
    public String d_licence_m_base_url;
    public int expiry_date;
}
