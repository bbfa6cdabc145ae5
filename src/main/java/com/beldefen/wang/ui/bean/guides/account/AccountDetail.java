/*
 * Carries an account record as public String fields plus a list of nested price rows, with no
 * logic; any field never set stays null.
 */
package com.beldefen.wang.ui.bean.guides.account;

import java.util.List;

public class AccountDetail {

    public String resource_id;
    public String guide_id;
    public String which_date;
    public String grouplist_id;
    public String contacts_name;
    public String contacts_mobile;
    public String address;
    public String checklist_id;
    public String province;
    public String city;
    public String company_name;
    public String actual_persons;
    public String dinner_type;
    public String details;
    public String type;
    public String rate;
    public String settlement_mode;
    public List<ScheduledList> scheduled_list;


    /**
     * Inside AccountDetail this name resolves to this nested type, not the top-level ScheduledList
     * in the same package; from outside it must be written AccountDetail.ScheduledList.
     */
    public static class ScheduledList {

        public String price_name;
        public String check_count;
        public String check_price;
    }
}
