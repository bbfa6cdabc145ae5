package com.beldefen.wang.ui.bean.guides;

/**
 * 部门导航的一级: msg 为名称, status 为它在上一级列表中的下标
 */
public class Result {
    public String msg;
    public int status;
}
