// Stand-in for the Baidu Navi SDK's SensorData (com.baidu.navisdk.model.datastruct, Navi SDK 1.x): a sensor
// report from the navigator.
package com.baidu.navisdk.model.datastruct;

/**
 * A sensor report.
 */
public class SensorData {
}
