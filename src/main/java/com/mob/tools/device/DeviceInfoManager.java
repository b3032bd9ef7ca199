/*
 * Reads device, telephony, location, package and system-property data for the DeviceInfoProvider
 * interface, reaching most platform calls through ReflectHelper with method and class names
 * produced by StringCodec.decode. Telephony and location reads first ask AccessPolicy's checker
 * whether a decoded key is allowed and check the SDK level, and return null or -1 when refused or
 * when anything throws. The telephony manager and package manager are fetched lazily and kept in
 * fields shared by the methods. Package info for the app's own package goes through a small
 * in-memory cache keyed by string, which the constructor warms with the combined flag set.
 */
package com.mob.tools.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import com.mob.commons.StringCodec;
import com.mob.commons.thread.LooperProvider;
import com.mob.tools.MobLog;
import com.mob.tools.utils.ReflectHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceInfoManager implements DeviceInfoProvider {

	private Context context;
	private String packageName;
	private PackageManager packageManager;
	private Object telephonyManager;

	private ConcurrentHashMap<String, Object> cacheValues;
	private ConcurrentHashMap<String, Integer> cacheCounts;
	private ConcurrentHashMap<String, Long> cacheExpiries;

	/**
	 * Warms the own-package cache entry with the same combined flags that getPackageInfo maps
	 * common requests to, so later calls with those flags hit that entry; failures are only
	 * logged.
	 */
	public DeviceInfoManager(Context context) {
		this.context = context;
		cacheValues = new ConcurrentHashMap<String, Object>();
		cacheCounts = new ConcurrentHashMap<String, Integer>();
		cacheExpiries = new ConcurrentHashMap<String, Long>();
		packageName = context.getPackageName();
		try {
			getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES | PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
	}

	@Override
	public String getDeviceId() {
		try {
			// Only runs below Android Q; from Q on the method falls through and returns null.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				AccessPolicy accessPolicy = AccessPolicy.getInstance(context);
				if (accessPolicy.getChecker().isAllowed(
						StringCodec
								.decode("035%dfdkZh<dhecde!h%el_ei[dh@l,defgfgdeecdkelgdgcejfiddgghcfkefgcddeheiejeigc"))) {
					// Lazily fetched and shared with the other telephony reads, so whichever
					// method runs first creates it.
					if (telephonyManager == null) {
						telephonyManager = getSystemService(Context.TELEPHONY_SERVICE);
					}
					return invokeMethod(telephonyManager, StringCodec.decode("011BffUidOfiQij[dedg0i4egBh"));
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return null;
	}

	@Override
	public String getDeviceIdBySlot(int slot) {
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				AccessPolicy accessPolicy = AccessPolicy.getInstance(context);
				if (accessPolicy.getChecker().isAllowed(
						StringCodec
								.decode("035EdfdkCh.dhecde:h_elLei8dh6l@defgfgdeecdkelgdgcejfiddgghcfkefgcddeheiejeigc"))) {
					if (telephonyManager == null) {
						telephonyManager = getSystemService(Context.TELEPHONY_SERVICE);
					}
					// The slot is passed with an explicit int.class parameter type so reflection
					// matches a primitive int parameter rather than the boxed Integer.
					return invokeMethod(telephonyManager, StringCodec.decode(
							"011FffMid2fiCijPdedg9i2eg9h"), new Object[] {
							slot
					}, new Class<?>[] {
						int.class
					});
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return null;
	}

	@Override
	public String getSubscriberId() {
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				AccessPolicy accessPolicy = AccessPolicy.getInstance(context);
				if (accessPolicy.getChecker().isAllowed(
						StringCodec
								.decode("035$dfdkChUdhecdeHh%el[ei$dh=l.defgfgdeecdkelgdgcejfiddgghcfkefgcddeheiejeigc"))) {
					if (telephonyManager == null) {
						telephonyManager = getSystemService(Context.TELEPHONY_SERVICE);
					}
					return invokeMethod(telephonyManager, StringCodec.decode("015=ffFidMehdcfcfgdgdhdefc?iOdheg-h"));
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return null;
	}

	@Override
	public String getSystemProperty(String key) {
		try {
			// The class and static method names come from StringCodec.decode; a null result or any
			// failure yields an empty string.
			Class<?> targetClass = ReflectHelper.importClass(StringCodec.decode("0276dfdk;hZdhecde9h6elecfgelehdifg1dil>ggdhecFei!dhWdUde3iIfg"));
			Object result = ReflectHelper.invokeStaticMethod(targetClass, StringCodec.decode("003_ffKid"), key);
			if (result != null) {
				return String.valueOf(result);
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return "";
	}

	@Override
	public String getSystemPropertyOrDefault(String key, String def) {
		try {
			Class<?> targetClass = ReflectHelper.importClass(StringCodec.decode("027?dfdk2hXdhecdeKh$elecfgelehdifg3dil ggdhecOeiDdh9dSde'iQfg"));
			// Same lookup as getSystemProperty but passes def as a second argument, and returns
			// def when the call yields null or throws.
			Object result = ReflectHelper.invokeStaticMethod(targetClass, StringCodec.decode("003:ff)id"), key, def);
			if (result != null) {
				return String.valueOf(result);
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return def;
	}

	@Override
	public Enumeration<NetworkInterface> getNetworkInterfaces() {
		try {
			return NetworkInterface.getNetworkInterfaces();
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
			return null;
		}
	}

	@Override
	public List<ResolveInfo> queryIntentServices(Intent intent, int flag) {
		try {
			// Uses a fresh context.getPackageManager() rather than the cached field; explicit
			// types let the boxed flag match the int parameter.
			return ReflectHelper.invokeInstanceMethod(context.getPackageManager(), "queryIntentServices",
					new Object[] {intent, flag}, new Class<?>[] {Intent.class, int.class});
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return null;
	}

	@Override
	public ResolveInfo resolveActivity(Intent intent, int flags) {
		try {
			return ReflectHelper.invokeInstanceMethod(context.getPackageManager(), "resolveActivity", new Object[] {
					intent, flags}, new Class<?>[] {Intent.class, int.class});
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return null;
	}

	@Override
	public PackageInfo getPackageInfo(final String pkgName, final int flag) throws PackageManager.NameNotFoundException {
		if (packageManager == null) {
			packageManager = context.getPackageManager();
		}
		// Only the app's own package is cached; other packages go straight to the package manager
		// and can throw NameNotFoundException.
		if (pkgName.equals(packageName)) {
			int resolvedFlags;
			// Common flag values are mapped to one combined set so they share a cache entry
			if (flag == 0 || flag == PackageManager.GET_ACTIVITIES || flag == PackageManager.GET_META_DATA
					|| flag == PackageManager.GET_SIGNATURES) {
				// For example, flag 0 or GET_ACTIVITIES alone both become
				// GET_SIGNATURES|GET_ACTIVITIES|GET_META_DATA, so they share the key
				// "gpisys-<pkg>-<combined>" and receive the richer PackageInfo; any other value
				// keeps its own key.
				resolvedFlags = PackageManager.GET_SIGNATURES | PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA;
			} else {
				resolvedFlags = flag;
			}
			final int finalResolvedFlags = resolvedFlags;
			// CacheTask(null) ends up with threshold 1 and no expiry, so a successful result is
			// kept for the object's lifetime; a NameNotFoundException from load is caught inside
			// the cache and returned as null here rather than thrown.
			return getOrCreate("gpisys-" + pkgName + "-" + resolvedFlags, new CacheTask<PackageInfo>(null) {
				@Override
				protected PackageInfo load() throws Throwable {
					return loadPackageInfo();
				}

				protected PackageInfo loadPackageInfo() throws Throwable {
					return packageManager.getPackageInfo(pkgName, finalResolvedFlags);
				}
			});
		} else {
			return packageManager.getPackageInfo(pkgName, flag);
		}
	}

	@Override
	public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
		try {
			// Allowed if the first decoded key passes, or on Q and above if the second key passes
			// instead.
			if (AccessPolicy.getInstance(context).getChecker().isAllowed(
					StringCodec
							.decode("0397dfdk8hCdhecdeVh@elHeiTdh[lXdefgfgdeecdkelejgfgfgcehehddhdegefgcddekfkgfejeiegfkef"))
					|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && AccessPolicy.getInstance(context)
							.getChecker()
							.isAllowed(StringCodec
									.decode("045IdfdkJhEdhecdeOh;elUei_dh$lEdefgfgdeecdkelejgfgfgcehehddfjejgfhjhkgdfkeeeffiddekfkgfejeiegfkef")))) {
				LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				if (lm != null) {
					// Passes the LooperProvider looper so the listener's callbacks run on that
					// looper's thread instead of the caller's.
					ReflectHelper.invokeInstanceMethod(lm,StringCodec.decode(
							"022Ndh1ikVdcNi.fg7d]ekecdgdfBd^deecdkeeOehMdf5di;fg"),
									new Object[] {
											provider, minTime, minDistance, listener, LooperProvider.getInstance().getLooper()
									},
									new Class<?>[] {
											String.class, long.class, float.class, LocationListener.class, Looper.class
									});
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
	}

	@Override
	public Location getLastKnownLocation(String provider) {
		try {
			if (AccessPolicy.getInstance(context).getChecker().isAllowed(
					StringCodec
							.decode("039IdfdkPhTdhecdeOh+el?ei%dhGl!defgfgdeecdkelejgfgfgcehehddhdegefgcddekfkgfejeiegfkef"))
					|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && AccessPolicy.getInstance(context).getChecker().isAllowed(
							StringCodec
									.decode("045;dfdk_hMdhecdeVh8elEei_dh?lHdefgfgdeecdkelejgfgfgcehehddfjejgfhjhkgdfkeeeffiddekfkgfejeiegfkef")))) {

				LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				if (lm != null) {
					return ReflectHelper.invokeInstanceMethod(lm, StringCodec.decode(
							"0203ffVidHekdffg$d!hjdkecfddkekecdgdfUd>deecdk"), provider);
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return null;
	}

	@Override
	public int getPhoneType() {
		try {
			if (telephonyManager == null) {
				telephonyManager = getSystemService(Context.TELEPHONY_SERVICE);
			}
			// Has no policy or SDK check; a null result fails when unboxed to int, and that
			// exception is caught and turned into -1.
			return ReflectHelper.invokeInstanceMethod(telephonyManager, StringCodec.decode("014*ff!id]efPidJfdecdhdjeidiLei"));
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return -1;
	}

	@Override
	public int getNetworkType() {
		try {
			// Only queried on Android N and above; earlier versions return -1.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				AccessPolicy accessPolicy = AccessPolicy.getInstance(context);
				if (accessPolicy.getChecker().isAllowed(
						StringCodec
								.decode("035'dfdkXhHdhecde>hIel(ei3dhOlZdefgfgdeecdkelgdgcejfiddgghcfkefgcddeheiejeigc"))) {
					if (telephonyManager == null) {
						telephonyManager = getSystemService(Context.TELEPHONY_SERVICE);
					}
					return ReflectHelper.invokeInstanceMethod(telephonyManager, StringCodec.decode("018VffCidRfidfPd,dfef<idDfdecdhdjeidi=ei"));
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return -1;
	}

	@Override
	public Enumeration<InetAddress> getInetAddresses(NetworkInterface netInterface) {
		try {
			return ReflectHelper.invokeInstanceMethod(netInterface, "getInetAddresses");
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return null;
	}

	@Override
	public ApplicationInfo getApplicationInfo(String pkgName, int flags) throws PackageManager.NameNotFoundException {
		if (packageManager == null) {
			packageManager = context.getPackageManager();
		}
		// Not cached and lets NameNotFoundException reach the caller.
		return packageManager.getApplicationInfo(pkgName, flags);
	}

	@Override
	public ApplicationInfo getOwnApplicationInfo() {
		return context.getApplicationInfo();
	}

	public Object getSystemService(String name) {
		try {
			return context.getSystemService(name);
		} catch (Throwable t) {
			MobLog.getInstance().w(t);
		}
		return null;
	}

	/**
	 * Lets ReflectHelper pick the method from the runtime argument types; failures are logged at
	 * debug level and give null.
	 */
	public <T> T invokeMethod(Object target, String methodName,
			Object... params) {
		try {
			return ReflectHelper.invokeInstanceMethod(target, methodName, params);
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return null;
	}

	/**
	 * Takes explicit parameter types, needed when a parameter is a primitive such as int.
	 */
	public <T> T invokeMethod(Object target, String methodName,
			Object[] params, Class<?>[] parameterTypes) {
		try {
			return ReflectHelper.invokeInstanceMethod(target, methodName, params, parameterTypes);
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return null;
	}

	// ---------------------- 缓存部分 ----------------------
	private <T> T getOrCreate(String key, CacheTask<T> ct) {
		return getOrCreateCached(key, ct, false);
	}

	/**
	 * Returns the cached value, or runs ct.load() when nothing is cached, the entry has expired or
	 * syncCreate is set; ct.value is the fallback for a null result.
	 */
	@SuppressWarnings("unchecked")
	private <T> T getOrCreateCached(String key, CacheTask<T> ct,
			boolean syncCreate) {
		T res = null;
		try {
			// A null key disables caching: load runs on every call.
			if (key == null) {
				res = ct.load();
				return res == null ? ct.value : res;
			}
			// The count holds how many times load has run for the key; it is incremented only
			// after load returns, so a load that throws is retried next call.
			Integer count = cacheCounts.get(key);
			if (count != null) {
				res = (T) cacheValues.get(key);
				if (res == null) {
					// Once the count reaches the threshold with no stored value, the default is
					// returned without loading again; with threshold 1, a single null load makes
					// later calls return ct.value.
					if (count >= ct.threshold && !syncCreate) {
						return ct.value;
					}
				}
			}
			Long expiry = cacheExpiries.get(key);
			// Entries without a recorded expiry never expire; expiries are only set when
			// expireMillis is above zero.
			boolean expired = expiry == null ? false : System.currentTimeMillis() >= expiry;
			if (res == null || expired || syncCreate) {
				res = ct.load();
				// Null results are not stored, so only the count marks that the load ran.
				if (res != null) {
					cacheValues.put(key, res);
					if (ct.expireMillis > 0) {
						cacheExpiries.put(key, System.currentTimeMillis() + ct.expireMillis);
					}
				}
				if (count == null) {
					cacheCounts.put(key, 1);
				} else {
					cacheCounts.put(key, count + 1);
				}
			}
		} catch (Throwable t) {
			MobLog.getInstance().d(t);
		}
		return res == null ? ct.value : res;
	}

	// 延迟缓存触发器
	private static abstract class CacheTask<T> {

		/**
		 * Loads allowed for a key before a missing value is served as the default.
		 */
		public int threshold = 1;
		/**
		 * Default returned when load gives null or the cache refuses to reload.
		 */
		private T value;
		/**
		 * Lifetime of a cached value in milliseconds; zero or less means no expiry.
		 */
		private long expireMillis;

		public CacheTask(T defValue, int threshold, long expireMillis) {
			this.value = defValue;
			this.threshold = threshold;
			this.expireMillis = expireMillis;
		}

		public CacheTask(T defValue) {
			// The int 0 widens to long and selects the (defValue, expireMillis) constructor,
			// giving threshold 1 and expireMillis 0.
			this(defValue, 0);
		}

		public CacheTask(T defValue, long expireMillis) {
			this(defValue, 1, expireMillis);
		}

		/**
		 * Produces the value; a thrown Throwable is logged by the cache and the default is
		 * returned.
		 */
		protected abstract T load() throws Throwable;
	}
}
