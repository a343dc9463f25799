package com.platform.epoch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EpochCorePlayerActivityTest {
    @Before
    public void clearMessages() {
        UnityPlayer.sentMessages.clear();
    }

    @Test
    public void launcherStartsAsUnityActivityAndCallbackMessagesReachUnityAsJson() {
        EpochCorePlayerActivity activity = Robolectric.buildActivity(EpochCorePlayerActivity.class).setup().get();
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, EpochCorePlayerActivity.GetContext());

        EpochCorePlayer.SetCallBackObject("EpochCallBackObject");
        EpochCallBackMessage message = new EpochCallBackMessage(7);
        message.AddMessageData("WebViewState", "0");
        message.AddMessageData("WebLocation", "Web");
        EpochCorePlayer.sendMessage(message);

        assertArrayEquals(new String[]{"EpochCallBackObject", "Callback",
                "{\"CallBackID\":7,\"MessageData\":{\"WebViewState\":\"0\",\"WebLocation\":\"Web\"}}"},
                UnityPlayer.sentMessages.get(0));
    }
}
