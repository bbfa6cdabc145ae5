/*
 * Holds the roll-call tourists split into adults and children, plus a separate list for the
 * locally kept roll.
 */
package com.beldefen.wang.ui.bean.guides;

import java.io.Serializable;
import java.util.List;

/**
 * 当日游客(点名)
 **/
public class Todaytourist implements Serializable {

    public List<Bean> adults;
    public List<Bean> children;
    public List<Bean> list; // 本地缓存的点名列表
    /**
     * Counts stored apart from the lists, so they can differ from adults.size() and
     * children.size().
     */
    public int adultsNum;
    public int childrenNum;

    public static class Bean implements Serializable {
        public String id;
        public int check; // 1 已点, 2 未点
        public String name;
        public String sex; // 0 女, 1 男
        public String mobile;
        public String type; // 1 成人
    }
}
