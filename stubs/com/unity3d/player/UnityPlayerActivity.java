package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player activity: a plain Activity in the engine's place. It
 * shows no game; it only logs its creation under the tag "Unity".
 */
public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("Unity", "onCreate " + getClass().getName());
    }
}
