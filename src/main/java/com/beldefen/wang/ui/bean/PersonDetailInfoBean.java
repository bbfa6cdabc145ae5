package com.beldefen.wang.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 个人资料 (v1/personal/personal)
 * gender: 0女，1男，2未知
 */
public class PersonDetailInfoBean implements Serializable {

    /**
     * Holds the profile reply: avatar, gender, names, region, email, note and the user's
     * companies. Region is three separate strings; companies is a list.
     */
    public String avatar;
    /**
     * Any int outside the three codes of the class comment is not defined here.
     */
    public int gender;
    public String username;
    public String nickname;
    /**
     * Province, city and area are plain names, not ids like those in CitylistBean.
     */
    public String province;
    public String city;
    public String area;
    public String email;
    public String note;
    /**
     * Null or empty when the user belongs to no company; callers must check before looping.
     */
    public List<MyCompanyBean> my_company;

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getEmail() {
        return email;
    }

    public String getNote() {
        return note;
    }

    public List<MyCompanyBean> getMy_company() {
        return my_company;
    }

    /**
     * 我所在的企业
     */
    public static class MyCompanyBean implements Serializable {
        /**
         * The logo comes as a base URL and a path in two fields.
         */
        public String logo_base_url;
        public String logonail_path;
        public String company_name;
        public String staff_name;
        public String mobile;
        public String department_name;
        /**
         * The user's groups in that company, as plain names; there may be several.
         */
        public List<String> user_group;

        public String getLogo_base_url() {
            return logo_base_url;
        }

        public String getLogonail_path() {
            return logonail_path;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getStaff_name() {
            return staff_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public List<String> getUser_group() {
            return user_group;
        }
    }
}
