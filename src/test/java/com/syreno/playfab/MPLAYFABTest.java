/*
 * Checks the MPLAYFAB activity under Robolectric, with the UnityPlayer class in place of Unity's.
 * One test starts the activity, checks that it is registered as the current activity on both
 * classes, then checks the message that javaTestFunc sends to Unity. The other test calls the
 * private album action through reflection and checks the pick intent it starts. It then feeds back
 * a canceled result and an OK result and reads the private picked-image field after each.
 */
package com.syreno.playfab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MPLAYFABTest {
    @Test
    public void startsAsCurrentActivityAndAnswersUnity() {
        MPLAYFAB activity = Robolectric.buildActivity(MPLAYFAB.class).setup().get();
        assertSame(activity, MPLAYFAB.currentActivity);
        assertSame(activity, UnityPlayer.currentActivity);

        // sentMessages is static and kept across tests, so it is cleared here to make index 0 the
        // message from this call.
        UnityPlayer.sentMessages.clear();
        activity.javaTestFunc("x");
        // The argument "x" is expected back with "HelloWorld" appended, sent to
        // AndroidManager.SetJavaLog.
        assertArrayEquals(new String[]{"AndroidManager", "SetJavaLog", "xHelloWorld"}, UnityPlayer.sentMessages.get(0));
    }

    @Test
    public void albumPickReturnsThePickedImageAndIgnoresACancel() throws Exception {
        MPLAYFAB activity = Robolectric.buildActivity(MPLAYFAB.class).setup().get();
        // doTakeAlbumAction is private, so it is reached by reflection with setAccessible.
        Method doTakeAlbumAction = MPLAYFAB.class.getDeclaredMethod("doTakeAlbumAction");
        doTakeAlbumAction.setAccessible(true);
        doTakeAlbumAction.invoke(activity);

        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(MediaStore.Images.Media.CONTENT_TYPE, started.intent.getType());
        assertEquals(1, started.requestCode);

        Field picked = MPLAYFAB.class.getDeclaredField("mImageCaptureUri");
        picked.setAccessible(true);
        // Robolectric matches the result to request code 1 through the same started intent, so
        // that intent is reused. A cancel with null data must leave the field null.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertNull(picked.get(activity));

        Uri image = Uri.parse("content://media/external/images/media/42");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, picked.get(activity));
    }
}
