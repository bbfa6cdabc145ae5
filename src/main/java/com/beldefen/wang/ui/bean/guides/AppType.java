/*
 * Declares one shared string constant, GUIDE, which is implicitly public, static and final.
 */
package com.beldefen.wang.ui.bean.guides;

public interface AppType {
    String GUIDE="guide";
}
