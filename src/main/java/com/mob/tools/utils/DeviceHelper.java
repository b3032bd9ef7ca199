/*
 * Keeps one DeviceHelper per application context and passes getPInfo through to that helper's
 * DeviceInfoManager.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mob.tools.device.DeviceInfoManager;
import com.mob.tools.device.DeviceInfoProvider;

/**
 * The application's one DeviceInfoManager, so that its package cache serves every caller.
 */
public class DeviceHelper {

	private static DeviceHelper instance;
	private final Context context;
	private final DeviceInfoProvider provider;

	private DeviceHelper(Context context) {
		this.context = context;
		provider = new DeviceInfoManager(context);
	}

	public static synchronized DeviceHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A different application context replaces the instance, and with it the manager and its
		// cache; the same context keeps both, so repeated getPInfo calls share one cache.
		if (instance == null || instance.context != app) {
			instance = new DeviceHelper(app);
		}
		return instance;
	}

	public PackageInfo getPInfo(String pkgName, int flag) throws PackageManager.NameNotFoundException {
		return provider.getPackageInfo(pkgName, flag);
	}
}
