/*
 * A checked exception carrying an optional message and cause through the four standard Exception
 * constructors.
 */
package com.beldefen.wang.server.network.http;

/**
 *
 * 错误定义
 */
public class HttpException extends Exception {
    private static final long serialVersionUID = 4010634120321127684L;

    public HttpException() {
        super();
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
