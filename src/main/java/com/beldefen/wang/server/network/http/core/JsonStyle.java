/*
 * Names the JSON fields HttpHandle reads for status, data and message, and the status texts that
 * count as success; the varargs constructor replaces the default "1", and null leaves none.
 */
package com.beldefen.wang.server.network.http.core;

public class JsonStyle {
    public String statusKey="status";
    public String dataKey="data";
    public String messageKey="msg";
    public String[] statusRightValue={"1"};

    public JsonStyle() {
    }

    public JsonStyle(String... s) {
        if (s == null) {
            statusRightValue = new String[0];
        } else {
            this.statusRightValue = s;
        }
    }

}
