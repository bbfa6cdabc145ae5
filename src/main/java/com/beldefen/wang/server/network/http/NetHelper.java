/*
 * Creates request handles of type HttpHandle, optionally tied to the lifetime of an activity or
 * fragment. For those, one invisible LifecycleImp fragment is added per FragmentManager and
 * cached; each new handle registers a listener on it, so when that fragment is destroyed every
 * handle made through it is stopped and the cache entry is dropped. The Context form binds nothing
 * and only supplies the connectivity service.
 */
package com.beldefen.wang.server.network.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;

import com.beldefen.wang.server.network.http.core.HttpHandle;
import com.beldefen.wang.server.network.http.core.LifecycleImp;
import com.beldefen.wang.server.network.http.core.LifecycleListener;
import com.beldefen.wang.server.network.http.core.NetConfig;

/**
 * 网络请求核心类
 * 请求http的框架
 */
public class NetHelper {
    private ArrayMap<FragmentManager, LifecycleImp> lifecycles = new ArrayMap<>();

    @NonNull
    private HttpHandle getNetConfig(final FragmentManager manager) {
        if (manager == null) throw new IllegalStateException("错误: 没有attach的fragment");
        LifecycleImp imp = lifecycles.get(manager);
        if (imp == null) {
            imp = new LifecycleImp();
            // commitAllowingStateLoss lets the fragment be added even after the host has saved its
            // state.
            manager.beginTransaction().add(imp, "nethelper_lifecycle").commitAllowingStateLoss();
            lifecycles.put(manager, imp);
        }

        final HttpHandle handle = new HttpHandle();
        // LifecycleImp keeps every listener, not just the latest, so several handles on one screen
        // are all stopped.
        imp.setLifecycleListener(new LifecycleListener() {
            @Override
            public void onDestroy() {
                handle.stop();
                NetHelper.this.lifecycles.remove(manager);
            }
        });

        return handle;
    }


    public static NetConfig bindLifecycel(Context context) {
        // Takes the connectivity service from the application context.
        return new HttpHandle().setConnectiveManager((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public static NetConfig bindLifecycel(FragmentActivity activity) {
        return InstanceHolder.INSTANCE.getNetConfig(activity.getSupportFragmentManager()).setConnectiveManager((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public static NetConfig bindLifecycel(Fragment fragment) {
        // The fragment must already be attached, since its activity provides the connectivity
        // service.
        return InstanceHolder.INSTANCE.getNetConfig(fragment.getChildFragmentManager()).setConnectiveManager((ConnectivityManager) fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    private static class InstanceHolder {
        private final static NetHelper INSTANCE = new NetHelper();
    }

    private NetHelper() {

    }
}
