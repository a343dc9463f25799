/*
 * Unity activity built on the Firebase messaging Unity activity. It keeps a static reference to
 * its latest instance and sends a test string to a Unity object. It can also open the system image
 * picker, and when the picker returns OK it stores and logs the chosen image's URI.
 */
package com.syreno.playfab;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

public class MPLAYFAB extends MessagingUnityPlayerActivity {

    public static Object currentActivity;
    /**
     * The request code that onActivityResult checks to recognise the picker's result.
     */
    private static final int PICK_FROM_ALBUM = 1;
    private Uri mImageCaptureUri;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        currentActivity = this;
    }

    public void javaTestFunc(String TestString)
    {
        // Appends "HelloWorld" directly, so "abc" becomes "abcHelloWorld". The string is sent to
        // method SetJavaLog on object AndroidManager.
        UnityPlayer.UnitySendMessage("AndroidManager", "SetJavaLog" , TestString + "HelloWorld");
    }

    private void doTakeAlbumAction() {
        // 앨범 호출
        Log.i("MPLAYFAB", "doTakeAlbumAction()");
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, PICK_FROM_ALBUM);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("MPLAYFAB", "onActivityResult");

        // Cancelled or failed results return early, so mImageCaptureUri keeps its previous value.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
            if (requestCode == PICK_FROM_ALBUM) {

                Log.d("MPLAYFAB", "PICK_FROM_ALBUM");
                mImageCaptureUri = data.getData();

                Log.d("MPLAYFAB", mImageCaptureUri.getPath().toString());
            }
    }

 }
