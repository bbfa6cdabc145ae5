/*
 * Serializable public-field holder for one audited record: identity and audit fields, contact and
 * branding text, int timestamps and a nested LicensePath.
 */
package com.beldefen.wang.ui.bean;

import java.io.Serializable;

public class CarCenter implements Serializable{

    public int id;
    public int user_id;
    public int audit_status;
    public int auditor_id;
    public String name;
    public String brand_name;
    public String contact_phone;
    public String contact_name;
    public String delegate_name;
    public String delegate_idcard;
    public String logo_base_url;
    public String thumbnail_path;
    public String thumbnail_base_url;
    public String logonail_path;
    public String address;
    public String description;
    public String service_phone;
    public String website;
    public String email;
    public int is_deleted;
    public String audit_remark;
    public int request_by;
    public int request_at;
    public int audit_at;
    public int created_at;
    public int updated_at;
    public String business_license;
    public LicensePath license_path;
    public int city_name;

    /**
     * Holds a base URL and a path. The name, order, type and size fields are plain Objects, so a
     * reader has to check and cast them before use.
     */
    public static class LicensePath {

        public String base_url;
        public String path;
        public Object name;
        public Object order;
        public Object type;
        public Object size;
    }
}
