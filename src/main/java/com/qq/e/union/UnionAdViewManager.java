/*
 * Static helpers that start the ad mediation and analytics SDKs, report game events, check
 * permissions, and open, download or install other apps, plus instance helpers that attach ad
 * views to an activity's content frame. The static methods read the application context from
 * MyApplication.MyApp and the foreground activity from MyUnityPlayerActivity.currentActivity, so
 * both must be set before they run. View changes go through a main-looper Handler owned by the
 * lazily created singleton. One download task at a time is tracked in a static field, and a new
 * download cancels the previous one.
 */
package com.qq.e.union;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.WhalerGameHelper;
import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.UserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.liulishuo.okdownload.DownloadTask;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.DownloadUtil;
import com.unity3d.player.MyApplication;
import com.unity3d.player.MyUnityPlayerActivity;
import com.unity3d.player.PermissionUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnionAdViewManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly constructed instance.
     */
    private volatile static UnionAdViewManager sInstance;
    /**
     * Bound to the main looper, so runnables posted by showAdView and removeAdView touch views on
     * the UI thread whichever thread calls them.
     */
    private final Handler handler;
    /**
     * Shared by every downloadApp call; each new download cancels the task held here before
     * replacing it, so only the latest task is tracked.
     */
    private static DownloadTask _downloadTask;

    public static void submitPolicyGrantResult(boolean granted) {
        UMConfigure.submitPolicyGrantResult(MyApplication.MyApp, granted);
    }

    /**
     * The config is built from appId, appName, channel and userId; gyAppId only appears in the log
     * line.
     */
    public static void initGromoreSDK(String appId, String gyAppId, String appName, String channel, String userId) {
        Log.e("ttsdk__", "initGromoreSDK : appid=" + appId + ",gyid=" + gyAppId + ",name=" + appName + ",channel=" + channel + ",userid+" + userId);
        TTMediationAdSdk.initialize(MyApplication.MyApp, buildConfig(appId, appName, channel, userId));
    }

    public static void initGromoreGY(String appId, String channel) {
        // The device identifier is fetched and logged before the appId check, so this happens even
        // when the method then returns early on a null or empty appId.
        Log.e("union_app", "oaid:" + GMMediationAdSdk.getZbh(MyApplication.MyApp));
        if (appId == null || appId.equals("")) {
            return;
        }
        Log.e("union_app", "initGromoreGY initGromoreGY--->" + appId);
        InitConfig initConfig = new InitConfig(appId, channel);
        initConfig.setUriConfig(0);
        initConfig.setEnablePlay(true);
        initConfig.setAbEnable(true);
        initConfig.setAutoStart(true);
        AppLog.init(MyApplication.MyApp, initConfig);
    }

    /**
     * Apart from the four arguments, the segment's gender, age and value group and every builder
     * option are fixed, so all users are reported with the same segment values.
     */
    private static TTAdConfig buildConfig(String appId, String appName, String channel, String userId) {
        UserInfoForSegment userInfoForSegment = new UserInfoForSegment();
        userInfoForSegment.setUserId(userId);
        userInfoForSegment.setGender("male");
        userInfoForSegment.setChannel(channel);
        userInfoForSegment.setAge(999);
        userInfoForSegment.setUserValueGroup("msdk demo user value group");
        return new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .openAdnTest(false)
                .isPanglePaid(false)
                .openDebugLog(false)
                .usePangleTextureView(true)
                .setPangleTitleBarTheme(1)
                .allowPangleShowNotify(true)
                .allowPangleShowPageWhenScreenLock(true)
                .setPangleDirectDownloadNetworkType(4, 3)
                .needPangleClearTaskReset()
                .setUserInfoForSegment(userInfoForSegment)
                .build();
    }

    /**
     * Returns null when the lookup throws, after printing the stack trace; callers must handle a
     * null result.
     */
    public static String getAndroidId() {
        String androidId = null;
        try {
            androidId = Settings.System.getString(MyApplication.MyApp.getContentResolver(), "android_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("ttsdk__", "AndroidID:" + androidId);
        return androidId;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Maps node to a reporting action: 1 reports account access and registration, 2 reports an
     * ad-show event (preceded by a payment-channel and purchase event when withPurchase is true),
     * 3 calls AppLog.onPause and 4 AppLog.onResume on the current activity; any other value only
     * logs. For example node 2 with withPurchase false sends just the game_addiction event and the
     * adShowEnd report.
     */
    public static void keyNodesUpLoad(int node, boolean withPurchase) {
        Log.e("union_app", "initGromoreGY keyNodesUpLoad--->" + node);
        if (node != 1) {
            if (node != 2) {
                if (node != 3) {
                    if (node == 4) {
                        AppLog.onResume(MyUnityPlayerActivity.currentActivity);
                        return;
                    }
                    return;
                }
                AppLog.onPause(MyUnityPlayerActivity.currentActivity);
                return;
            }
            if (withPurchase) {
                GameReportHelper.onEventAccessPaymentChannel("wechat", true);
                GameReportHelper.onEventPurchase("gift", "flower", "008", 1, "wechat", "¥", true, 100);
            }
            JSONObject eventParams = new JSONObject();
            // JSONObject.put declares a checked JSONException, so it is caught here and the event
            // is still sent afterwards.
            try {
                eventParams.put("name", "adshow");
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLog.onEventV3("game_addiction", eventParams);
            WhalerGameHelper.adShowEnd("type", "type1", "position1", "success", null);
            return;
        }
        GameReportHelper.onEventAccessAccount("wechat", true);
        GameReportHelper.onEventRegister("reg", true);
    }

    /**
     * Wraps the id in a new single-entry map under the wxopenid key and hands it to GlobalSetting
     * as extra user data.
     */
    public static void uploadBabaId(String openId) {
        Log.e("ttsdk__", "uploadBabaId : " + openId);
        Map<String, String> userData = new HashMap<String, String>();
        userData.put("wxopenid", openId);
        GlobalSetting.setExtraUserData(userData);
    }

    /**
     * Opens the target package when it is installed; otherwise starts downloadApp, which asks for
     * permissions first and falls back to officialUrl if they are refused.
     */
    public static void jumpToApp(final String appName, final String targetPac, final String downloadUrl, final String officialUrl) {
        if (checkInstalled(targetPac)) {
            openApp(targetPac);
        } else {
            downloadApp(appName, downloadUrl, officialUrl, targetPac);
        }
    }

    private UnionAdViewManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The unsynchronised first check skips the lock once the instance exists, and the second check
     * inside the lock stops two racing threads from each creating one.
     */
    public static UnionAdViewManager getInstance() {
        if (sInstance == null) {
            synchronized (UnionAdViewManager.class) {
                if (sInstance == null) {
                    sInstance = new UnionAdViewManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Flag 0 requests no extra package details; a NameNotFoundException means the package is
     * absent, so the result is false after the trace is printed.
     */
    public static boolean checkInstalled(String targetPac) {
        PackageInfo packageInfo;
        try {
            packageInfo = MyApplication.MyApp.getPackageManager().getPackageInfo(targetPac, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        Log.i("union_app", targetPac + "应用已安装:" + (packageInfo != null));
        return packageInfo != null;
    }


    /**
     * Downloads name + ".apk" from url via DownloadUtil. If INTERNET or either storage permission
     * is missing it requests them and downloads only on grant; on refusal it shows a toast and
     * opens officialUrl with an ACTION_VIEW intent on the UI thread. Both download paths cancel
     * any earlier task before starting the new one.
     */
    public static void downloadApp(String name, String url, String officialUrl, String targetPac) {
        Log.i("union_app","应用未安装,启动下载...:" + name + "|" + url + "|" + officialUrl);
        String[] permissions = {Manifest.permission.INTERNET,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
        if(!PermissionUtil.checkPermissions(MyUnityPlayerActivity.currentActivity,permissions))
        {
            PermissionUtil.applyPermissions(MyUnityPlayerActivity.currentActivity, permissions, new PermissionUtil.PermissionListener() {
                @Override
                public void onResult(Boolean result) {
                    if(result)
                    {
                        // Cancelling first keeps a single tracked download; the old task is
                        // replaced in _downloadTask right after.
                        if(_downloadTask != null)
                        {
                            _downloadTask.cancel();
                        }
                        _downloadTask = DownloadUtil.downLoad(MyUnityPlayerActivity.currentActivity,name + ".apk",url,targetPac);
                    }
                    else{
                        Toast.makeText(MyUnityPlayerActivity.currentActivity,"权限被禁用，需要前往应用设置开启",Toast.LENGTH_LONG).show();
                        MyUnityPlayerActivity.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Uri uri = Uri.parse(officialUrl);

                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                MyUnityPlayerActivity.currentActivity.startActivity(intent);
                            }
                        });
                    }
                }
            });
        }
        else
        {
            if(_downloadTask != null)
            {
                _downloadTask.cancel();
            }
            Toast.makeText(MyUnityPlayerActivity.currentActivity,"应用下载中...",Toast.LENGTH_LONG).show();
            _downloadTask = DownloadUtil.downLoad(MyUnityPlayerActivity.currentActivity,name + ".apk",url,targetPac);
        }

    }

    public static void ReqPermission(){
        TTAdSdk.getAdManager().requestPermissionIfNecessary(MyUnityPlayerActivity.currentActivity);
    }

    /**
     * With a null or empty argument it checks the default phone-state and two location
     * permissions; any other value replaces that list, so only that one permission is checked. For
     * example CheckPermission("") checks all three, while passing Manifest.permission.CAMERA
     * checks only the camera.
     */
    public static boolean CheckPermission(String permission){
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION //位置权限
        };
        if(permission != null && !permission.equals(""))
        {
            permissions = new String[]{permission};
        }
        return PermissionUtil.checkPermissions(MyUnityPlayerActivity.currentActivity,permissions);
    }



    /**
     * Runs on the UI thread and starts the installer from the current activity. The file is
     * exposed as a content URI from the FileProvider whose authority is the package name plus
     * ".fileprovider", which must match the provider declared in the manifest;
     * FLAG_GRANT_READ_URI_PERMISSION lets the installer read it. Any failure, such as a file
     * outside the provider's configured paths, ends in a toast rather than a thrown exception.
     */
    public static void installAPK(final File file) {
        MyUnityPlayerActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Log.e("union_app","packageName:" + MyUnityPlayerActivity.currentActivity.getPackageName());
                    Uri data = FileProvider.getUriForFile(MyUnityPlayerActivity.currentActivity, MyUnityPlayerActivity.currentActivity.getPackageName() + ".fileprovider", file);
                    intent.setDataAndType(data, "application/vnd.android.package-archive");
                    MyUnityPlayerActivity.currentActivity.startActivity(intent);

                } catch (Exception e) {
                    Toast.makeText(MyUnityPlayerActivity.currentActivity, "跳转失败!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Returns null on any failure, after printing the trace.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Does nothing when the package has no launch intent. FLAG_ACTIVITY_NEW_TASK is required
     * because the activity is started from the application context, not from an activity. The
     * return value is always an empty string.
     */
    public static String openApp(String packageName) {
        Log.i("union_app","打开其他app：" + packageName);
        Intent launchIntent = MyApplication.MyApp.getPackageManager().getLaunchIntentForPackage(packageName);
        if(launchIntent != null) {
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.MyApp.startActivity(launchIntent);
        }
        return "";
    }

    /**
     * Ignores null arguments. The view is placed at the bottom centre of the content frame, sized
     * to its content when isWrapContent is true and filling the frame otherwise; the work is
     * posted to the main thread.
     */
    public void showAdView(Activity activity, final View view, final boolean isWrapContent) {
        if (activity != null && view != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams layoutParams;
                    if (isWrapContent) {
                        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    } else {
                        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    }
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    addAdView(activity, view, layoutParams);
                }
            });
        }
    }

    /**
     * A view may have only one parent, so it is detached from any previous one before being added;
     * otherwise addView would throw IllegalStateException. Exceptions are logged, not rethrown.
     */
    private void addAdView(final Activity activity, final View adView, ViewGroup.LayoutParams layoutParams) {
        if (activity == null || adView == null || layoutParams == null) { return; }
        ViewGroup rootLayout = getRootLayout(activity);
        if (rootLayout == null) { return; }
        try {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            rootLayout.addView(adView, layoutParams);
        } catch (Exception e) {
            Log.w("ttsdk__", e);
        }
    }

    /**
     * Posted to the main thread like showAdView, and returns quietly if the activity has no
     * content frame.
     */
    private void removeAdView(final Activity activity, final View adView) {
        if (activity != null && adView != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup rootLayout = getRootLayout(activity);
                    if (rootLayout == null) { return; }
                    rootLayout.removeView(adView);
                }
            });
        }
    }

    public ViewGroup newFrameLayout(Activity activity) { return new FrameLayout(activity); }

    /**
     * android.R.id.content is the frame that holds the activity's content view, so ads are added
     * alongside that content.
     */
    private ViewGroup getRootLayout(final Activity activity) {
        if (activity == null) { return null; }
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Passes straight to RewardVideoAD.isValid, so the argument must not be null.
     */
    public static boolean isAdValid(RewardVideoAD rewardVideoAD)
    {
        return rewardVideoAD.isValid();
    }

}
