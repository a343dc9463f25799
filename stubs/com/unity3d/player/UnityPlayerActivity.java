/*
 * Stand-in for Unity's activity, which only the Unity engine ships: a plain Activity that makes
 * itself UnityPlayer.currentActivity when it is created, as Unity's does.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
