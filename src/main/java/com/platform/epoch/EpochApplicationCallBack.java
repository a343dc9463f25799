/*
 * Declares the lifecycle and result hooks that EpochCorePlayerActivity passes to each registered
 * listener before running its own superclass handler.
 */
package com.platform.epoch;

import android.content.Intent;
import android.content.res.Configuration;

public interface EpochApplicationCallBack {

    public void onConfigurationChanged(Configuration newConfig);

    public void onRequestPermissionsResult(int requestCode, String [] permissions, int [] grantResults);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onPause();

    public void onResume();

    public void onDestroy();

    public void onStop();

}
