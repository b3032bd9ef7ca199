package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.union.UnionAdViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * Starts the app as Android does (the manifest's application, then the launcher activity) and
 * plays the game's C# scripts: it calls the bridge, printing what comes back and, through the log,
 * what the SDK stand-ins were sent. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() {
        ShadowLog.stream = System.out;
        MyUnityPlayerActivity activity = Robolectric.buildActivity(MyUnityPlayerActivity.class).setup().get();

        UnionAdViewManager.submitPolicyGrantResult(true);
        UnionAdViewManager.initGromoreSDK("5001", "gy1", "Game", "taptap", "player-1");
        UnionAdViewManager.initGromoreGY("gy1", "taptap");
        System.out.println("getAndroidId -> " + UnionAdViewManager.getAndroidId());
        System.out.println("getSystemVersion -> " + UnionAdViewManager.getSystemVersion());
        UnionAdViewManager.keyNodesUpLoad(1, false);
        UnionAdViewManager.keyNodesUpLoad(2, true);
        UnionAdViewManager.uploadBabaId("open-id-1");
        System.out.println("CheckPermission -> " + UnionAdViewManager.CheckPermission(null));
        UnionAdViewManager.ReqPermission();
        UnionAdViewManager.jumpToApp("Other", "com.example.other", "http://127.0.0.1:9/other.apk", "https://example.com");
        System.out.println("jumpToApp asked for -> "
                + Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        System.out.println("isAdValid -> " + UnionAdViewManager.isAdValid(new RewardVideoAD(activity, "pos-1")));
    }
}
