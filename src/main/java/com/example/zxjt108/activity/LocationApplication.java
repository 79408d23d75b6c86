package com.example.zxjt108.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.example.zxjt108.request.RequestManager;

/**
 * The application: holds the location client and the view (ChooseDepartmentActivity's province
 * text) that receives the located province.
 */
public class LocationApplication extends Application {
	public LocationClient mLocationClient;
	public TextView mLocationResult;

	@Override
	public void onCreate() {
		super.onCreate();
		// Screens reached directly (VideoPassActivity, SignalSetActivity) send before any init of their own.
		RequestManager.init(this);
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null || location.getProvince() == null || mLocationResult == null) {
					return;
				}
				mLocationResult.setText(location.getProvince());
				// One fix is enough; repeated fixes would reset the user's branch choice.
				mLocationClient.stop();
				sendBroadcast(new Intent(
						"com.example.zxjt108.activity.ChooseDepartmentActivity.MYBROADCASTRECEIVER"));
			}
		});
	}
}
