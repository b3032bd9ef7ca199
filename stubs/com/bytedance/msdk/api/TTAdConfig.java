package com.bytedance.msdk.api;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for GroMore's ad configuration: the builder keeps each setting, logs it under the tag
 * "GroMore", and the built config shows them all.
 */
public class TTAdConfig {

    private final String settings;

    private TTAdConfig(String settings) {
        this.settings = settings;
    }

    @Override
    public String toString() {
        return settings;
    }

    public static class Builder {

        private final StringBuilder settings = new StringBuilder();

        private Builder set(String name, Object value) {
            Log.i("GroMore", "TTAdConfig.Builder." + name + " " + value);
            settings.append(settings.length() == 0 ? "" : ",").append(name).append('=').append(value);
            return this;
        }

        public Builder appId(String appId) {
            return set("appId", appId);
        }

        public Builder appName(String appName) {
            return set("appName", appName);
        }

        public Builder openAdnTest(boolean openAdnTest) {
            return set("openAdnTest", openAdnTest);
        }

        public Builder isPanglePaid(boolean paid) {
            return set("isPanglePaid", paid);
        }

        public Builder openDebugLog(boolean openDebugLog) {
            return set("openDebugLog", openDebugLog);
        }

        public Builder usePangleTextureView(boolean use) {
            return set("usePangleTextureView", use);
        }

        public Builder setPangleTitleBarTheme(int theme) {
            return set("pangleTitleBarTheme", theme);
        }

        public Builder allowPangleShowNotify(boolean allow) {
            return set("allowPangleShowNotify", allow);
        }

        public Builder allowPangleShowPageWhenScreenLock(boolean allow) {
            return set("allowPangleShowPageWhenScreenLock", allow);
        }

        public Builder setPangleDirectDownloadNetworkType(int... types) {
            return set("pangleDirectDownloadNetworkType", Arrays.toString(types));
        }

        public Builder needPangleClearTaskReset(String... activities) {
            return set("needPangleClearTaskReset", Arrays.toString(activities));
        }

        public Builder setUserInfoForSegment(UserInfoForSegment userInfo) {
            return set("userInfoForSegment", userInfo);
        }

        public TTAdConfig build() {
            return new TTAdConfig(settings.toString());
        }
    }
}
