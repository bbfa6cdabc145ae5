/*
 * Integer error codes from 1000 upward that group failures as unknown, parse, network or HTTP.
 */
package com.beldefen.wang.plugin.network.Exception;

public interface ERROR {
    /** 未知错误 */
    int UNKNOWN = 1000;
    /** 解析错误 */
    int PARSE_ERROR = 1001;
    /** 网络错误 */
    int NETWORD_ERROR = 1002;
    /** 协议出错 */
    int HTTP_ERROR = 1003;
}
