/*
 * Invisible support fragment that NetHelper adds to a FragmentManager so that request handles
 * learn when their screen goes away. Listeners are stored as keys of an ArrayMap with null values,
 * so adding the same listener twice keeps one entry, and onDestroy calls each one before the
 * fragment's own teardown. The remaining overrides keep the normal fragment behaviour, then report
 * hidden, pause, resume and visibility changes to VdsAgent.
 */
package com.beldefen.wang.server.network.http.core;

import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Map;

@Instrumented
public class LifecycleImp extends Fragment implements Lifecycle {
    private ArrayMap<LifecycleListener, Object> listener ;

    public LifecycleImp() {
        listener = new ArrayMap<>();
    }



    @Override
    public void onDestroy() {
        // Null keys are skipped.
        for (Map.Entry<LifecycleListener, Object> lifecycleListenerObjectEntry : listener.entrySet()) {
            LifecycleListener key = lifecycleListenerObjectEntry.getKey();
            if(key!=null){
                key.onDestroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void setLifecycleListener(LifecycleListener listener) {
        this.listener.put(listener,null);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }


    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
