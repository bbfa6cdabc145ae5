/*
 * Holds constants shared across the app: string keys, request codes for discussion member changes,
 * codes for where a personal profile was opened from, a discussion feature switch and a version
 * string.
 */
package com.beldefen.wang.utils;

public class SealConst {

    public static final String CHANGEINFO = "CHANGEINFO";
    public static final String EXIT ="EXIT";

    public static final String NO_CONNECT = "NOCONNECT";
    /**
     * The two values differ so that one result callback can tell member removal from member
     * addition.
     */
    public static final int DISCUSSION_REMOVE_MEMBER_REQUEST_CODE = 1;
    public static final int DISCUSSION_ADD_MEMBER_REQUEST_CODE = 2;



    //PersonalProfile个人资料来源于：
    //1.chatting conversation聊天
    //2.group member
    public static final int PERSONALPROFILEFROMCONVERSATION = 3;
    public static final int PERSONALPROFILEFROMGROUP = 4;


    //讨论组的开发
    public static final boolean ISOPENDISCUSSION=false;/**如果用到讨论的开发，需要设为true*/

    //版本号
    public static final String SEALTALKVERSION = "1.1.0";
}
