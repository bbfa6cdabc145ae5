/*
 * Plain Serializable holder for one supplier resource: its identifiers, contact, city, a jzdata
 * pair of adult and child text values, and a pricelist of numbered price rows. It has no methods,
 * and apart from PricelistBean.number every value is stored as text, so callers parse prices and
 * rates themselves before doing any arithmetic. The nested beans are Serializable too, so the
 * whole resource with its price rows can be serialized as one object graph.
 */
package com.beldefen.wang.ui.bean.guides;

import java.io.Serializable;
import java.util.List;

public class SupResListBean implements Serializable {


    /**
     * cus_sup_id : 23
     * name : 酒店班车
     * contact_name :
     * contact_phone :
     * supplier_id : 30
     * resource_id : 31
     * name_spell_head : 襄阳市科技大学
     * city : 常州市
     * pricelist : [{"number":1,"name":"酒店班车","fee":"20","guide_fee":"18","rebate":"","guide_rebate":"","list_price":"20","cost_price":"18"},{"number":2,"name":"园区班车","fee":"20","guide_fee":"18","rebate":"","guide_rebate":"","list_price":"20","cost_price":"18"}]
     * jzdata : {"adult":"1.23","child":"22"}
     */

    public String cus_sup_id;
    public String name;
    public String contact_name;
    public String contact_phone;
    public String supplier_id;
    public String resource_id;
    public String name_spell_head;
    public String city;
    /**
     * Holds an adult and a child value, both kept as text.
     */
    public JzdataBean jzdata;
    /**
     * Holds one row per priced item; each row is identified by its int number.
     */
    public List<PricelistBean> pricelist;


    public static class JzdataBean implements Serializable {
        /**
         * adult : 1.23
         * child : 22
         */

        public String adult;
        public String child;
    }

    /**
     * One price row: fee, guide_fee, list_price and cost_price are text amounts, and rebate and
     * guide_rebate are also text.
     */
    public static class PricelistBean implements Serializable {
        /**
         * number : 1
         * name : 酒店班车
         * fee : 20
         * guide_fee : 18
         * rebate :
         * guide_rebate :
         * list_price : 20
         * cost_price : 18
         */

        public int number;
        public String name;
        public String fee;
        public String guide_fee;
        public String rebate;
        public String guide_rebate;
        public String list_price;
        public String cost_price;

    }
}
