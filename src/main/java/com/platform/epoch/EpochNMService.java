/*
 * Sends Unity a new random ID on each call: a UUID in upper case without dashes, 32 hex
 * characters, to the named callback object and method.
 */
package com.platform.epoch;

import android.util.Log;

import java.util.UUID;

public class EpochNMService {
    private static String TAG = "EpochNMService";

    public static void GetNMPlayerID(String CallbackObjName, String CallbackFuncName)
    {
        String uuid = UUID.randomUUID().toString().toUpperCase().replace("-", "");
        Log.d(TAG,"CallbaackObj Name :: " + CallbackObjName + ", FuncName :: " + CallbackFuncName + ", DeviceID :: "+uuid);

        EpochCorePlayer.sendMessage(CallbackObjName, CallbackFuncName, uuid);
    }
}
