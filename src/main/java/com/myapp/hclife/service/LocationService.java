package com.myapp.hclife.service;

import android.content.Context;

/**
 * 定位服务：应用启动时创建，没有页面向它要位置，所以不做定位
 */
public class LocationService {

	public LocationService(Context context) {
	}
}
