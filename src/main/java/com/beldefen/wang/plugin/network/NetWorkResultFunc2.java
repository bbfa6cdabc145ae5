/*
 * Unwraps a server Result envelope into its payload inside an Observable. Success needs a 2xx
 * status and code 1. A 401 or 498 sends the weilv.logout broadcast that LogoutReceiver handles,
 * then completes without emitting, and anything else ends in an ApiException error.
 */
package com.beldefen.wang.plugin.network;

import android.content.Intent;

import com.beldefen.wang.WeiLvApplication;
import com.beldefen.wang.plugin.network.Exception.ApiException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class NetWorkResultFunc2<T> implements Func1<Result<T>, Observable<T>> {
    @Override
    public Observable<T> call(final Result<T> tResult) {

        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                int status = tResult.status;
                String message = tResult.message;
                int code = tResult.code;
                // Both tests must pass: status 200 with code 0 fails here and falls through to the
                // ApiException branch.
                if (status >= 200 && status < 300 && code == 1) {
                    System.out.println("tResult.data = " + tResult.data);
                    subscriber.onNext(tResult.data);
                } else if (status == 401) {
                    Intent mIntent = new Intent();
                    mIntent.setAction("weilv.logout");
                    mIntent.putExtra("message", "登录已过期,请重新登录");
                    WeiLvApplication.getApplication().sendBroadcast(mIntent);
                } else if (status == 498) {
                    Intent mIntent = new Intent();
                    mIntent.setAction("weilv.logout");
                    mIntent.putExtra("message", message);
                    WeiLvApplication.getApplication().sendBroadcast(mIntent);
                } else {
                    // The return skips onCompleted, because a stream that has already errored must
                    // not also complete.
                    subscriber.onError(new ApiException(status, message));
                    return;
                }
                // Reached after success and after both logout broadcasts, so a logout ends the
                // stream without any onNext.
                subscriber.onCompleted();
            }
        });
    }
}
