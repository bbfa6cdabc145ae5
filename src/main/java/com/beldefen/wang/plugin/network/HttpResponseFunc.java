/*
 * Rx error-resume function that passes any Throwable through ExceptionHandler.handleException and
 * re-emits the result as an error, so subscribers get the handled form.
 */
package com.beldefen.wang.plugin.network;

import com.beldefen.wang.plugin.network.Exception.ExceptionHandler;

import rx.Observable;
import rx.functions.Func1;

public class HttpResponseFunc<T> implements Func1<Throwable, Observable<T>> {

    @Override
    public Observable<T> call(Throwable throwable) {
        return Observable.error(ExceptionHandler.handleException(throwable));
    }
}
