/*
 * Pairs two flags, order_oval and tra_oval, with two lists of GuideGroupDetailstDayBean.ItemBean,
 * reachable both as public fields and through accessors.
 */
package com.beldefen.wang.ui.bean.guides;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupResBean implements Serializable {
    public boolean order_oval;
    public boolean tra_oval;
    public ArrayList<GuideGroupDetailstDayBean.ItemBean> order_info;
    public ArrayList<GuideGroupDetailstDayBean.ItemBean> tra_info;

    public boolean isOrder_oval() {
        return order_oval;
    }

    public void setOrder_oval(boolean order_oval) {
        this.order_oval = order_oval;
    }

    public boolean isTra_oval() {
        return tra_oval;
    }

    public void setTra_oval(boolean tra_oval) {
        this.tra_oval = tra_oval;
    }

    /**
     * Returns the stored ArrayList typed as List, while the setter accepts only ArrayList, so a
     * List read here cannot be passed back to the setter without first copying it into an
     * ArrayList.
     */
    public List<GuideGroupDetailstDayBean.ItemBean> getOrder_info() {
        return order_info;
    }

    public void setOrder_info(ArrayList<GuideGroupDetailstDayBean.ItemBean> order_info) {
        this.order_info = order_info;
    }

    public List<GuideGroupDetailstDayBean.ItemBean> getTra_info() {
        return tra_info;
    }

    public void setTra_info(ArrayList<GuideGroupDetailstDayBean.ItemBean> tra_info) {
        this.tra_info = tra_info;
    }
}
