package com.beldefen.wang.ui.activity.guides.account;

/**
 * Interface fields are implicitly public static final constants naming each account category.
 */
public interface AccountType {
    String CAR = "car";//用车
    String ADDED = "added";//加点
    String TICKET = "ticket";//门票
    String MEAL = "meal";//餐饮
    String SHOPPING = "shopping";//购物
    String HOTEL = "hotel";//酒店

}
