/*
 * Collects key/value pairs for one callback id and turns them into the JSON text Unity receives.
 * Both maps are LinkedHashMaps, so keys come out in the order they were added. toString is where
 * the conversion happens, through EpochCorePlayer.GetJsonFromMap.
 */
package com.platform.epoch;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * A reply to Unity: the caller's callback id and the added key/values, sent as JSON text such as
 * {"CallBackID":7,"MessageData":{"WebViewState":"0","WebLocation":"Web"}}.
 */
public class EpochCallBackMessage {
    private static final String TAG = "EpochCallBackMessage";

    private final int callBackId;
    /**
     * A repeated key replaces its value but keeps the position it was first added at.
     */
    private final Map<String, Object> messageData = new LinkedHashMap<>();

    public EpochCallBackMessage(int callBackId) {
        this.callBackId = callBackId;
    }

    public void AddMessageData(String key, String value) {
        messageData.put(key, value);
    }

    @Override
    public String toString() {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("CallBackID", callBackId);
        message.put("MessageData", messageData);
        try {
            return EpochCorePlayer.GetJsonFromMap(message).toString();
        } catch (JSONException e) {
            Log.e(TAG, "message to json failed :: " + e.getMessage());
            // A failed conversion is logged and yields an empty string, so the caller never sees
            // the exception.
            return "";
        }
    }
}
