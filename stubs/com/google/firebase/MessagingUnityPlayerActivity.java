/*
 * Stand-in for the activity of Firebase's Unity messaging plug-in, which ships only inside the
 * Unity package: Unity's activity with nothing added.
 */
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
