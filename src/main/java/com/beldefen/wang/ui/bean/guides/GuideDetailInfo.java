/*
 * Carries one person's profile as public fields: identity and contact details and image path and
 * base-URL pairs; only id and status are ints, and the rest are strings.
 */
package com.beldefen.wang.ui.bean.guides;

import java.io.Serializable;

public class GuideDetailInfo implements Serializable {

    public String gic_front_base_url;
    public String id_tail_path;
    public String age;
    public String gic_tail_path;
    public String tail_picture;
    public String work_years;
    public String gic_tail_base_url;
    public String sex;
    public String level;
    public String id_front_path;
    public String mobile;
    public String id_card;
    public String language;
    public String name;
    public String front_picture;
    /**
     * An int, so it defaults to 0 when unset.
     */
    public int id;
    public String type;
    public String gic_front_path;
    public int status;
    public String remark;
    public String address;
    public String guide_id_card;
    public String birthday;
    public String mobile2;
    public String mobile3;
}
