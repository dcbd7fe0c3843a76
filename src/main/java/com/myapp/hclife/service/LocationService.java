/*
 * Seeds the app-wide coordinates from each provider's last known fix, then registers this listener
 * for updates on each provider with a 60 s minimum interval and a 50 m minimum distance. Every
 * fix, cached or new, overwrites MyApplication's mLatitude and mLontitude as strings.
 */
package com.myapp.hclife.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.myapp.hclife.MyApplication;

/**
 * 定位服务：应用启动时创建，取设备最后一次的位置并监听新的位置，存入MyApplication的mLatitude、mLontitude
 */
public class LocationService implements LocationListener {

	public LocationService(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// The loop covers every provider, enabled or not. One SecurityException ends the whole
			// loop, so later providers are not registered.
			for (String provider : lm.getAllProviders()) {
				Location last = lm.getLastKnownLocation(provider);
				if (last != null) {
					onLocationChanged(last);
				}
				lm.requestLocationUpdates(provider, 60000, 50, this);
			}
		} catch (SecurityException e) {
			// 没有定位权限：不定位，列表不带距离
			e.printStackTrace();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// The latest callback wins, whichever provider sent it.
		MyApplication.getInstance().mLatitude = String.valueOf(location.getLatitude());
		MyApplication.getInstance().mLontitude = String.valueOf(location.getLongitude());
	}
}
