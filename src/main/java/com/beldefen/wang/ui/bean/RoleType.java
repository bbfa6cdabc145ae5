package com.beldefen.wang.ui.bean;

/**
 * Codes compared with a parsed CompanyRole.type; Store, for example, matches 100.
 */
public interface RoleType {
    int GUIDE = 1; //导游
    int DRIVER = 2; //司机
    int HOTEL = 3; //酒店
    int Verification = 5;//认证
    int UBER_PERSONAL = -1;//个人UBER

    int UBER = 9;  //UBER
    int STORE = 100;  //门店
    int WHOLESALE = 101;

    int SEARCH =103; //找产品
    int PRICESALE =104; //销售
}
