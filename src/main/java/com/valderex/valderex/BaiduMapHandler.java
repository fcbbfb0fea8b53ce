/*
 * Runs map actions on the handler's thread. Message 2 recalculates the route, 1 opens
 * SelectDestActivity for a result with request code 2, 0 puts the location layer in following
 * mode, and 3 starts navigation. Other codes are ignored.
 */
package com.valderex.valderex;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.map.MyLocationConfiguration;

class BaiduMapHandler extends Handler{
	final BaiduMapActivity activity;
	
	BaiduMapHandler(BaiduMapActivity _act){
		super();
		this.activity = _act;
	}
	
	@Override public void handleMessage(Message msg) {
		switch(msg.what){
		case 2:
			Log.d(this.activity.tag, "startCalcRoute");
			this.activity.calcRoute(1);
			break;
		case 1:
			try{
				Intent intentDest = new Intent(this.activity, SelectDestActivity.class);
        		this.activity.startActivityForResult(intentDest, 2);
        		// Zero animation ids suppress the transition animation.
        		this.activity.overridePendingTransition(0, 0);
			}catch(Exception ex){}
			break;
		case 0:
			try{
				MyLocationConfiguration.LocationMode mode = MyLocationConfiguration.LocationMode.FOLLOWING;
        		this.activity.baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mode, true, null));
			}catch(Exception ex){}
			break;
		case 3:
			// Passes the inverse of the simulate setting, so startNavi gets true when simulation
			// is off.
			this.activity.startNavi(!theApp.isSimulateNavi());
			break;
		default:
			break;
		}
	}
}
