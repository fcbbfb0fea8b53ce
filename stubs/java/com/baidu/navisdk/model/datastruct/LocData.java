// Stand-in for the Baidu Navi SDK's LocData (com.baidu.navisdk.model.datastruct, Navi SDK 1.x): a position
// report from the navigator.
package com.baidu.navisdk.model.datastruct;

/**
 * A position report.
 */
public class LocData {
}
