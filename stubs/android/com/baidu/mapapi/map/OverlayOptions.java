/*
 * Stand-in for the Baidu map SDK's overlay options (see MapView): what a shape on the map is made of.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
