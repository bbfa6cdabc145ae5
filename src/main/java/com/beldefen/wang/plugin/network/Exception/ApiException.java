package com.beldefen.wang.plugin.network.Exception;

/**
 * An answer the server refused: its status and its message.
 */
public class ApiException extends RuntimeException {
    private int status;

    public ApiException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
