package com.mob.tools.device;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Decides whether the SDK may read a guarded value: only with a permission this app holds.
 */
public class AccessPolicy {

	private final Context context;

	private AccessPolicy(Context context) {
		this.context = context;
	}

	public static AccessPolicy getInstance(Context context) {
		return new AccessPolicy(context);
	}

	public Checker getChecker() {
		return new Checker();
	}

	public class Checker {

		public boolean isAllowed(String permission) {
			return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		}
	}
}
