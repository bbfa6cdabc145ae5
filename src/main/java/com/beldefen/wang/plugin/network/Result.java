/*
 * FastJson fills the public fields by name; getData returns only the payload, leaving status and
 * code for callers to check.
 */
package com.beldefen.wang.plugin.network;

/**
 * The server's envelope: {"status":200,"code":1,"message":"...","data":...}.
 */
public class Result<T> {
    public int status;
    public String message;
    public int code;
    public T data;

    public T getData() {
        return data;
    }
}
