package com.valderex.valderex;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

/**
 * BDLocationListener 接口的实现，用于接收定位的通知。\n
 * 记录最近一次定位及所在城市。\n
 * 当 BaiduMapActivity 的 centerOnNextFix 为真时，地图移动到定位点并显示定位图标，随后清除该标志。
 * 
 * @see BDLocationListener
 */
class MapLocationListener implements BDLocationListener {
    final BaiduMapActivity activity;

    MapLocationListener(BaiduMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        try {
            int type = (location != null) ? location.getLocType() : 0;
            if ((type == BDLocation.TypeGpsLocation) || (type == BDLocation.TypeCacheLocation)
                    || (type == BDLocation.TypeOffLineLocation) || (type == BDLocation.TypeNetWorkLocation)) {
                // Stored on every successful fix, whether or not the map is moved. A failed fix
                // (no GPS or network, server error) is dropped and the last fix kept.
                BaiduMapActivity.lastLocation = location;
                BaiduMapActivity.cityName = location.getCity();

                if (!BaiduMapActivity.locationFixed) {
                    BaiduMapActivity.locationFixed = true;
                }

                // Only the first fix after centerOnNextFix is set moves the map and shows the location.
                // Later fixes only update lastLocation and cityName.
                if (this.activity.centerOnNextFix) {
                    this.activity.searchBar.setVisibility(View.VISIBLE);
                    Toast.makeText(this.activity, R.string.navi_map_location_ok, Toast.LENGTH_SHORT).show();
                    Log.d("LocationOverlay", "receive location, animate to it");
                    this.activity.baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
                            location.getLatitude(), (location.getLongitude()))));

                    MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                            .direction(location.getDirection()).latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    this.activity.baiduMap.setMyLocationData(locData);
                    LocationMode mode = LocationMode.NORMAL;
                    this.activity.baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mode, true, null));

                    try {
                        // Sends message 0 to the activity handler about one second later, from
                        // another thread.
                        new LocationDelayThread(this).start();
                    } catch (Exception e) {
                    }
                }
                this.activity.centerOnNextFix = false;
            }
        } catch (Exception e) {

        }
    }

}
