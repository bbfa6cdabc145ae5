/*
 * Stand-in for the GrowingIO SDK's start options: keeps the channel; the options change nothing.
 */
package com.growingio.android.sdk.collection;

public class Configuration {
    String channel;

    public Configuration useID() {
        return this;
    }

    public Configuration trackAllFragments() {
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
