/*
 * Unity activity extended so that other native modules can observe its lifecycle. Listeners
 * register through the static AddEpochCallBack. They receive pause, resume, stop, destroy,
 * permission, configuration and activity-result calls, each one before the superclass handler
 * runs. The listener list and the context are static, so they outlive any single activity
 * instance. onNewIntent passes new intents to the Singular Unity bridge.
 */
package com.platform.epoch;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.singular.unitybridge.SingularUnityBridge;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class EpochCorePlayerActivity extends UnityPlayerActivity {
    private static final String TAG = "EpochCoreActivity";
    private static final String Version = "Version_1.0.0";
    /**
     * Set in onCreate. It is cleared in onDestroy only if it still points at the activity being
     * destroyed, so a newer instance's value is kept.
     */
    private static Context context;
    /**
     * Listeners are called in registration order. A listener registered twice is called twice, and
     * RemoveEpochCallBack removes only the first match. Adding or removing a listener from inside
     * a callback throws ConcurrentModificationException, because the list is being iterated at
     * that moment.
     */
    private static List<EpochApplicationCallBack> applicationCallBacks = new ArrayList<>();

    public static Context GetContext() {return context;}
    public static void AddEpochCallBack(EpochApplicationCallBack callBack) { applicationCallBacks.add(callBack); }
    public static void RemoveEpochCallBack(EpochApplicationCallBack callBack) {applicationCallBacks.remove(callBack); }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // No title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        context = this;

        Log.i(TAG, TAG + " Version :: " + Version);
    }

    //Singular 관련 코드
    //앱이 기존 프로세스로 깨어났을 때(백그라운드에서 복귀할 때)
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs after the superclass has handled the intent, so the bridge sees every intent that
        // reaches the running activity.
        SingularUnityBridge.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        if(!applicationCallBacks.isEmpty())
        {
            for (EpochApplicationCallBack callBack : applicationCallBacks) {
                callBack.onDestroy();
            }
        }
        if (context == this) {
            context = null;
        }
        // Listeners receive onDestroy before the Unity activity's own teardown runs.
        super.onDestroy();
    }

    protected void onPause() {
        if(!applicationCallBacks.isEmpty())
        {
            for (EpochApplicationCallBack callBack : applicationCallBacks) {
                callBack.onPause();
            }
        }
        super.onPause();
    }

    protected void onResume() {
        if(!applicationCallBacks.isEmpty())
        {
            for (EpochApplicationCallBack callBack : applicationCallBacks) {
                callBack.onResume();
            }
        }
        super.onResume();
    }


    protected void onStop() {
        if(!applicationCallBacks.isEmpty())
        {
            for (EpochApplicationCallBack callBack : applicationCallBacks) {
                callBack.onStop();
            }
        }
        super.onStop();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(!applicationCallBacks.isEmpty())
        {
            for (EpochApplicationCallBack callBack : applicationCallBacks) {
                callBack.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        // Listeners see the permission results first. The superclass receives the same arrays
        // afterwards.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public void onConfigurationChanged(Configuration newConfig) {
        if(!applicationCallBacks.isEmpty())
        {
            for (EpochApplicationCallBack callBack : applicationCallBacks) {
                callBack.onConfigurationChanged(newConfig);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(!applicationCallBacks.isEmpty())
        {
            for (EpochApplicationCallBack callBack : applicationCallBacks) {
                callBack.onActivityResult(requestCode,resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
