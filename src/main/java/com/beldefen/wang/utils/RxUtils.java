/*
 * Cancels an RxJava subscription when one is given; a null subscription is ignored.
 */
package com.beldefen.wang.utils;

import rx.Subscription;

public class RxUtils
{

    public static void unsubscribeIfNotNull(Subscription subscription)
    {
        if(subscription != null)
        {
            subscription.unsubscribe();
        }
    }
}
