package com.platform.epoch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Android launches the game's activity, then Unity's C# calls the static methods. The
 * popup's page answers epoch://success, and every message that Unity receives is printed.
 * Run with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        // Android's part: start the launcher activity.
        Robolectric.buildActivity(EpochCorePlayerActivity.class).setup();

        // Unity's part, as its C# calls the Java side.
        EpochCorePlayer.SetCallBackObject("EpochCallBackObject");
        EpochWebViewUnity.ShowWebView("https://www.example.com/event", 7);
        ShadowLooper.idleMainLooper();

        // The page answers success; the WebView hands the link to its client.
        Dialog popup = ShadowDialog.getLatestDialog();
        FrameLayout body = popup.findViewById(EpochCorePlayer.getResourceId(popup.getContext(), "id", "epoch_webview_body"));
        WebView webView = (WebView) body.getChildAt(0);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "epoch://success");
        ShadowLooper.idleMainLooper();

        System.out.println("Unity received " + UnityPlayer.sentMessages.size() + " messages");
    }
}
