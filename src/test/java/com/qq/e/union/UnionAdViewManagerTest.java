/*
 * Exercises the static bridge UnionAdViewManager under Robolectric, with MyUnityPlayerActivity
 * started from the manifest before each test. The SDK classes on the test classpath log each call
 * under a tag such as "AppLog", "GroMore", "GDT", "Umeng" or "Pangle". Most tests call the bridge
 * and then read those log lines through logs(tag) to check what reached each SDK. The jumpToApp
 * tests work differently: they set up an installed package, a local HTTP server or a permission
 * answer, then check the toast and the started Intent.
 */
package com.qq.e.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.MyApplication;
import com.unity3d.player.MyUnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Robolectric resets ShadowLog between tests, so each test sees only the log lines its own calls
 * produced.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionAdViewManagerTest {

    /**
     * The download test grants all three of these permissions. The refusal test expects a request
     * for only indices 1 and 2, the two storage permissions.
     */
    private static final String[] STORAGE = {Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Tests compare this activity with MyUnityPlayerActivity.currentActivity and with log text
     * that embeds its toString.
     */
    private MyUnityPlayerActivity activity;

    @Before
    public void startApp() {
        // setup() runs the activity through create, start and resume, after Robolectric has
        // created the manifest's application.
        activity = Robolectric.buildActivity(MyUnityPlayerActivity.class).setup().get();
    }

    /**
     * Returns the message texts logged under one tag, in logging order. Test code relies on it
     * returning an empty list when nothing was logged under that tag.
     */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void appStartsFromManifest() {
        // Shows that the manifest's application stored itself in MyApp and that the activity
        // registered itself as current.
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.MyApp);
        assertSame(activity, MyUnityPlayerActivity.currentActivity);
    }

    @Test
    public void policyGrantAndSdkInitReachTheirSdks() {
        UnionAdViewManager.submitPolicyGrantResult(true);
        UnionAdViewManager.initGromoreSDK("5001", "gy1", "Game", "taptap", "u42");
        UnionAdViewManager.initGromoreGY("", "taptap");
        // An empty GY appId reaches no AppLog call, so only the second initGromoreGY call shows up
        // in the log.
        assertTrue(logs("AppLog").isEmpty());
        UnionAdViewManager.initGromoreGY("gy1", "taptap");

        assertEquals(Arrays.asList("submitPolicyGrantResult true"), logs("Umeng"));
        // Takes the GroMore line just before "getZbh" as the initialize line; for example, logs
        // [..., "initialize …", "getZbh"] give the entry at index n-1. If getZbh was never logged,
        // indexOf gives -1 and get(-2) throws.
        String init = logs("GroMore").get(logs("GroMore").indexOf("getZbh") - 1);
        assertTrue(init, init.startsWith("initialize appId=5001,appName=Game,"));
        // The gender "male" and age 999 are not taken from the arguments; the bridge sets them
        // itself.
        assertTrue(init, init.contains("userInfoForSegment={userId=u42,gender=male,channel=taptap,age=999,"));
        assertEquals(Arrays.asList("init appId=gy1,channel=taptap,uriConfig=0,enablePlay=true,abEnable=true,autoStart=true"),
                logs("AppLog"));
    }

    @Test
    public void keyNodesSendEachNodesEvents() {
        UnionAdViewManager.keyNodesUpLoad(1, false);
        // Node 1 reports an account access, then a registration.
        assertEquals(Arrays.asList("onEventAccessAccount wechat true", "onEventRegister reg true"), logs("AppLog"));

        ShadowLog.clear();
        UnionAdViewManager.keyNodesUpLoad(2, false);
        // Node 2 without a purchase reports an addiction event carrying {"name":"adshow"}, then an
        // ad-show end.
        assertEquals(Arrays.asList("onEventV3 game_addiction {\"name\":\"adshow\"}",
                "adShowEnd type type1 position1 success null"), logs("AppLog"));

        ShadowLog.clear();
        UnionAdViewManager.keyNodesUpLoad(2, true);
        assertEquals(Arrays.asList("onEventAccessPaymentChannel wechat true",
                "onEventPurchase gift flower 008 1 wechat ¥ true 100"), logs("AppLog").subList(0, 2));
        // With the purchase flag set, the two payment events come first and two more lines follow;
        // only the count of the later lines is checked here.
        assertEquals(4, logs("AppLog").size());

        ShadowLog.clear();
        UnionAdViewManager.keyNodesUpLoad(3, false);
        UnionAdViewManager.keyNodesUpLoad(4, false);
        UnionAdViewManager.keyNodesUpLoad(5, true);
        // Together, nodes 3, 4 and 5 log exactly onPause and then onResume for the current
        // activity.
        assertEquals(Arrays.asList("onPause " + activity, "onResume " + activity), logs("AppLog"));
    }

    @Test
    public void userDataAndDeviceValues() {
        UnionAdViewManager.uploadBabaId("oid-7");
        // The id is passed on as the single map entry wxopenid.
        assertEquals(Arrays.asList("setExtraUserData {wxopenid=oid-7}"), logs("GDT"));

        // Android forwards this System key to Secure; Robolectric's settings keep it where it is read.
        Settings.System.putString(activity.getContentResolver(), "android_id", "a1b2c3");
        // getAndroidId reads the value back through the content resolver.
        assertEquals("a1b2c3", UnionAdViewManager.getAndroidId());
        assertEquals(Build.VERSION.RELEASE, UnionAdViewManager.getSystemVersion());

        // isAdValid reports the ad's own isValid, which is false for this RewardVideoAD.
        assertFalse(UnionAdViewManager.isAdValid(new RewardVideoAD(activity, "pos1")));
    }

    @Test
    public void jumpToAppOpensAnInstalledApp() {
        PackageInfo target = new PackageInfo();
        target.packageName = "com.example.game";
        // Registers the package together with a MAIN/LAUNCHER activity, so a launch Intent for it
        // can be resolved.
        shadowOf(activity.getPackageManager()).installPackage(target);
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);

        // Port 1 makes any download fail, so the assertion shows the installed app was opened
        // instead of downloaded.
        UnionAdViewManager.jumpToApp("Game", "com.example.game", "http://127.0.0.1:1/none.apk", "https://example.com");

        // The Intent goes through the application context. Android requires FLAG_ACTIVITY_NEW_TASK
        // for activity starts from a non-activity context, which the next lines check.
        Intent started = shadowOf(MyApplication.MyApp).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void jumpToAppDownloadsAndOpensTheInstaller() throws Exception {
        // The body is arbitrary bytes; only its length is compared with the saved file.
        final byte[] apk = "not really an apk".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(apk);
            }
        });
        server.start();
        try {
            // With all three permissions granted there is no permission prompt, so the download
            // starts at once.
            shadowOf(MyApplication.MyApp).grantPermissions(STORAGE);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
            UnionAdViewManager.jumpToApp("Game", "com.example.missing", url, "https://example.com");
            assertEquals("应用下载中...", ShadowToast.getTextOfLatestToast());

            Intent installer = null;
            // Polls for up to 20 seconds. Each pass idles the main looper so that callbacks posted
            // from the download get run, then sleeps to give the background transfer time. The
            // loop ends at the first started activity.
            for (long end = System.currentTimeMillis() + 20000; installer == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(50);
                installer = shadowOf(activity).getNextStartedActivity();
            }
            assertNotNull("the installer was not opened", installer);
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            assertEquals("application/vnd.android.package-archive", installer.getType());
            assertEquals("content", installer.getData().getScheme());
            // The APK reaches the installer as a content URI under this FileProvider authority.
            assertEquals("com.qq.e.union.fileprovider", installer.getData().getAuthority());
            // The download is saved as appName + ".apk" in the external files dir, so "Game" gives
            // Game.apk.
            File file = new File(activity.getExternalFilesDir(null), "Game.apk");
            assertTrue(installer.getData().getPath().endsWith("/Game.apk"));
            assertEquals(apk.length, file.length());
        } finally {
            // Stopping the server in finally releases the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void jumpToAppRefusedOpensTheOfficialUrl() {
        // Only INTERNET is granted, so jumpToApp has to ask for the two storage permissions.
        shadowOf(MyApplication.MyApp).grantPermissions(Manifest.permission.INTERNET);
        UnionAdViewManager.jumpToApp("Game", "com.example.missing", "http://127.0.0.1:1/game.apk", "https://example.com/game");

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(STORAGE).subList(1, 3), Arrays.asList(request.requestedPermissions));
        // The second permission is denied, which leads to the settings toast and to opening the
        // official URL with ACTION_VIEW.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertEquals("权限被禁用，需要前往应用设置开启", ShadowToast.getTextOfLatestToast());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/game", opened.getDataString());
    }

    @Test
    public void permissionsAreCheckedAndAskedFor() {
        // With no permissions granted, the null form is false.
        assertFalse(UnionAdViewManager.CheckPermission(null));
        shadowOf(MyApplication.MyApp).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // An empty name is false even after grants.
        assertFalse(UnionAdViewManager.CheckPermission(""));
        assertTrue(UnionAdViewManager.CheckPermission(Manifest.permission.READ_PHONE_STATE));
        shadowOf(MyApplication.MyApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The null form turns true once fine location joins phone state and coarse location.
        assertTrue(UnionAdViewManager.CheckPermission(null));

        UnionAdViewManager.ReqPermission();
        // ReqPermission hands the current activity to Pangle's requestPermissionIfNecessary.
        assertEquals(Arrays.asList("requestPermissionIfNecessary " + activity), logs("Pangle"));
    }

    @Test
    public void showAdViewPutsTheViewAtTheBottomCentre() {
        UnionAdViewManager manager = UnionAdViewManager.getInstance();
        ViewGroup former = manager.newFrameLayout(activity);
        assertTrue(former instanceof FrameLayout);
        View ad = new View(activity);
        // The ad starts out inside another parent. A View can have only one parent, so showAdView
        // must detach it first; the check at 224 confirms that.
        former.addView(ad);

        manager.showAdView(activity, ad, true);
        // The new parent is checked only after idling the main looper, so any work that showAdView
        // posted there has run.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content, ad.getParent());
        assertEquals(0, former.getChildCount());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ad.getLayoutParams();
        // Passing true places the ad at the bottom centre with a wrap-content width.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.width);

        manager.showAdView(activity, ad, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Passing false fills the content view in both directions.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ad.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ad.getLayoutParams().height);
    }

    @Test
    public void installApkAndOpenAppOnTheirOwn() {
        // This file is under getFilesDir, not the external files dir that the download uses.
        // installAPK shows the failure toast and starts no activity.
        UnionAdViewManager.installAPK(new File(activity.getFilesDir(), "outside.apk"));
        assertEquals("跳转失败!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // openApp gives an empty string for a package that is not installed and starts nothing.
        assertEquals("", UnionAdViewManager.openApp("com.example.none"));
        assertNull(shadowOf(MyApplication.MyApp).getNextStartedActivity());
    }
}
