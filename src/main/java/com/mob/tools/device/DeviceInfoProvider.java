/*
 * Declares the device reads the SDK makes: telephony ids, system properties, network interfaces
 * and addresses, package-manager queries and location. DeviceHelper builds a DeviceInfoManager
 * behind it.
 */
package com.mob.tools.device;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

/**
 * What the SDK reads of the device.
 */
public interface DeviceInfoProvider {

	String getDeviceId();

	String getDeviceIdBySlot(int slot);

	String getSubscriberId();

	String getSystemProperty(String key);

	/**
	 * Where getSystemProperty gives an empty string for a property it cannot read, as the tests
	 * see, this form gives def instead.
	 */
	String getSystemPropertyOrDefault(String key, String def);

	Enumeration<NetworkInterface> getNetworkInterfaces();

	List<ResolveInfo> queryIntentServices(Intent intent, int flag);

	ResolveInfo resolveActivity(Intent intent, int flags);

	/**
	 * Throws NameNotFoundException for a package the package manager does not hold, so callers
	 * must catch it or pass it up.
	 */
	PackageInfo getPackageInfo(String pkgName, int flag) throws PackageManager.NameNotFoundException;

	void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener);

	Location getLastKnownLocation(String provider);

	int getPhoneType();

	int getNetworkType();

	Enumeration<InetAddress> getInetAddresses(NetworkInterface netInterface);

	ApplicationInfo getApplicationInfo(String pkgName, int flags) throws PackageManager.NameNotFoundException;

	ApplicationInfo getOwnApplicationInfo();
}
