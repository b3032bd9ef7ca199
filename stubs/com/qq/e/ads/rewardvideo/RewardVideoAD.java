package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for GDT's rewarded video ad: without the ad network no ad is ever loaded, so it is never
 * valid. It logs under the tag "GDT".
 */
public class RewardVideoAD {

    private final String posId;

    public RewardVideoAD(Context context, String posId) {
        this.posId = posId;
    }

    public boolean isValid() {
        Log.i("GDT", "RewardVideoAD.isValid " + posId);
        return false;
    }
}
