// Stand-in for the Baidu Navi SDK's BNSubject (com.baidu.navisdk.comapi.base, Navi SDK 1.x): the sender of
// navigation engine events.
package com.baidu.navisdk.comapi.base;

/**
 * The sender of engine events.
 */
public class BNSubject {
}
