/*
 * Robolectric tests of the activity that hosts Unity. Launching it must make it both
 * UnityPlayer.currentActivity and the class's static context. A callback message must reach
 * UnityPlayer as an object, method and JSON triple. Lifecycle, result, permission and
 * configuration events are forwarded to listeners registered on the class until they are removed,
 * and a new intent is handed to the Singular bridge. UnityPlayer.sentMessages is static, so it is
 * emptied before each test.
 */
package com.platform.epoch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Window;

import com.singular.unitybridge.SingularUnityBridge;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EpochCorePlayerActivityTest {
    @Before
    public void clearMessages() {
        // Without this, index 0 could hold a message left over from an earlier test.
        UnityPlayer.sentMessages.clear();
    }

    @Test
    public void launcherStartsAsUnityActivityAndCallbackMessagesReachUnityAsJson() {
        EpochCorePlayerActivity activity = Robolectric.buildActivity(EpochCorePlayerActivity.class).setup().get();
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, EpochCorePlayerActivity.GetContext());
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));

        // The registered object name becomes the first element of what Unity receives, and
        // "Callback" is the method.
        EpochCorePlayer.SetCallBackObject("EpochCallBackObject");
        EpochCallBackMessage message = new EpochCallBackMessage(7);
        message.AddMessageData("WebViewState", "0");
        message.AddMessageData("WebLocation", "Web");
        EpochCorePlayer.sendMessage(message);

        assertArrayEquals(new String[]{"EpochCallBackObject", "Callback",
                "{\"CallBackID\":7,\"MessageData\":{\"WebViewState\":\"0\",\"WebLocation\":\"Web\"}}"},
                UnityPlayer.sentMessages.get(0));
    }

    @Test
    public void everyActivityEventReachesListenersUntilRemoved() {
        List<String> heard = new ArrayList<>();
        EpochApplicationCallBack listener = new EpochApplicationCallBack() {
            public void onConfigurationChanged(Configuration newConfig) { heard.add("configuration"); }
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { heard.add("permissions " + requestCode); }
            public void onActivityResult(int requestCode, int resultCode, Intent data) { heard.add("result " + requestCode); }
            public void onPause() { heard.add("pause"); }
            public void onResume() { heard.add("resume"); }
            public void onDestroy() { heard.add("destroy"); }
            public void onStop() { heard.add("stop"); }
        };
        ActivityController<EpochCorePlayerActivity> controller = Robolectric.buildActivity(EpochCorePlayerActivity.class).setup();
        // The listener is registered after setup, so it does not hear the create, start and first
        // resume; its list begins with the pause below.
        EpochCorePlayerActivity.AddEpochCallBack(listener);
        try {
            EpochCorePlayerActivity activity = controller.get();
            controller.pause().resume();
            // A rotation reaches the listeners without rebuilding the activity.
            Configuration rotated = new Configuration(activity.getResources().getConfiguration());
            rotated.orientation = rotated.orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
            controller.configurationChange(rotated);
            assertSame(activity, controller.get());
            // These are called directly with request codes 5 and 6, so each entry shows which call
            // reached the listener.
            activity.onActivityResult(5, 0, null);
            activity.onRequestPermissionsResult(6, new String[0], new int[0]);
            controller.pause().stop().destroy();
        } finally {
            // The listener list lives on the class, so removing the listener in finally keeps a
            // failed assertion from leaving it behind for later tests.
            EpochCorePlayerActivity.RemoveEpochCallBack(listener);
        }
        // The eight entries come in order: the pause/resume cycle, the rotation, the two results,
        // then the pause, stop and destroy of the teardown.
        assertEquals(Arrays.asList("pause", "resume", "configuration", "result 5", "permissions 6",
                "pause", "stop", "destroy"), heard);

        // A second activity run after removal must add nothing, so the count stays at eight.
        Robolectric.buildActivity(EpochCorePlayerActivity.class).setup().pause().stop().destroy();
        assertEquals(8, heard.size());
    }

    @Test
    public void newIntentIsHandedToSingular() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Robolectric.buildActivity(EpochCorePlayerActivity.class).setup().newIntent(intent);
        // The bridge must receive the very Intent object that was passed to the activity.
        assertSame(intent, SingularUnityBridge.latestIntent);
    }
}
