/*
 * Keeps one process-wide helper, created from the first context passed in, that registers
 * receivers for single actions, sends action broadcasts with a text extra and unregisters
 * receivers by action. Receivers are remembered by action in receiverMap so destroy can find them
 * again; HttpHandle uses sendBroadcast to announce a missing connection.
 */
package com.beldefen.wang.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * 广播管理
 */

public class BroadcastManager {
    private static BroadcastManager instance;
    private Map<String, BroadcastReceiver> receiverMap;

    private Context mContext;

    private BroadcastManager(Context context) {
        mContext = context;
        receiverMap = new HashMap<>();
    }

    /**
     * Not synchronized, and a context passed after the first call is ignored.
     */
    public static BroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastManager(context);
        }
        return instance;
    }

    /**
     * Registers before recording, so a registration that throws is logged and swallowed and leaves
     * no entry for destroy.
     */
    public void addAction(String action, BroadcastReceiver receiver) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            mContext.registerReceiver(receiver, filter);
            receiverMap.put(action, receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendBroadcast(String action) {
        sendBroadcast(action, "");
    }

    public void sendBroadcast(String action, String extra) {
        Intent intent = new Intent();
        intent.setAction(action);
        // The extra is stored under the key "String"; the one-argument form sends an empty string.
        intent.putExtra("String", extra);
        mContext.sendBroadcast(intent);
    }

    /**
     * An action with no recorded receiver does nothing.
     */
    public void destroy(String action) {
        if (receiverMap != null) {
            BroadcastReceiver broadcastReceiver = receiverMap.remove(action);
            if (broadcastReceiver != null) {
                mContext.unregisterReceiver(broadcastReceiver);
            }
        }
    }
}
