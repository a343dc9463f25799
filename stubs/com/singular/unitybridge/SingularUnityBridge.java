/*
 * Stand-in for Singular's Unity bridge, an attribution service that ships only inside its Unity
 * package: it keeps the latest intent that the app hands it.
 */
package com.singular.unitybridge;

import android.content.Intent;

public class SingularUnityBridge {
    public static Intent latestIntent;

    public static void onNewIntent(Intent intent) {
        latestIntent = intent;
    }
}
