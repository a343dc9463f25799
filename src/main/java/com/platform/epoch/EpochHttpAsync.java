/*
 * Adds device and game fields to the caller's map, then sends the map's toString text, wrapped in
 * quote characters, as I_LogDes next to the log and detail IDs. Requests use a blocking client on
 * threads without a Looper and the asynchronous one elsewhere. The advertising ID is fetched in
 * the background on first use and cached, so the earliest logs carry it empty.
 */
package com.platform.epoch;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds device and game log payloads as JSON request entities and posts them to the log server
 * URL stored with EpochCorePlayer.SetFOBISURL.
 */
public class EpochHttpAsync {

    private static final String TAG        = EpochHttpAsync.class.getName();
    private static final String Version    = "1.0.0";
    private static volatile String advertisingId = "";

    public static AsyncHttpClient syncHttpClient  = new SyncHttpClient();
    public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    public final  String          POST            = "Post";
    public final  String          ENCODING        = "utf-8";

    /**
     * Mutates the caller's map, and these keys overwrite entries of the same name. A body looks
     * like {"I_LogID":"3","I_LogDetailId":"200","I_LogDes":"\"{I_OS=1, ...}\""}, where I_LogDes
     * holds HashMap text, not JSON, in no fixed key order.
     */
    protected void SendLogs(Context context, int LogID, int Code, HashMap<String, Object> hashMap) {

        hashMap.put("I_CountryCD", Locale.getDefault().getLanguage());
        hashMap.put("I_PID", EpochCorePlayer.GetPID(context));
        hashMap.put("I_GameVersion", Version);
        String androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        hashMap.put("I_UDID", androidId);
        hashMap.put("I_PlatformADID", getAdvertisingId(context));
        hashMap.put("I_OS", "1");
        hashMap.put("I_DeviceOSVersion", Build.VERSION.RELEASE);
        hashMap.put("I_DeviceModel", Build.MANUFACTURER + Build.MODEL);
        hashMap.put("I_TimeZone", getTimeZoneOnLog());
        hashMap.put("I_LanguageCD", Locale.getDefault().getLanguage());
        hashMap.put("I_SDKVersion", Version);
        hashMap.put("I_GameCode", EpochCorePlayer.GetTitleID(context));

        String requestBody = '\"' + hashMap.toString() + '\"';
        Log.d(TAG, "requestBody :: " + requestBody);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("I_LogID", Integer.toString(LogID));
            jsonParams.put("I_LogDetailId", Integer.toString(Code));
            jsonParams.put("I_LogDes", requestBody);
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }


        StringEntity entity = new StringEntity(jsonParams.toString(), ContentType.APPLICATION_JSON);

        Log.d(TAG, entity.toString());

        Request(context, entity);
    }

    /**
     * AsyncHttpClient delivers its callbacks through the calling thread's Looper, so threads
     * without one use SyncHttpClient, which runs the request on the caller's thread and blocks.
     */
    private static AsyncHttpClient getClient() {
        if (Looper.myLooper() == null) {
            return syncHttpClient;
        } else {
            return asyncHttpClient;
        }
    }

    private static void Request(Context context, StringEntity entity) {
        String ep = EpochCorePlayer.GetFOBISURL(context);

        Log.d(TAG, "Epoch Log Server ID :: " + ep);

        getClient().post(context, ep, entity, ContentType.APPLICATION_JSON.getMimeType(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d(TAG, "Epoch Log Send Success :: " + statusCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e(TAG, "Epoch Log Send Fail :: " + statusCode + ", " + error);
            }
        });
    }

    private String getAdvertisingId(Context context) {
        // Returns the cached value at once; the first call starts a background fetch and returns
        // the empty string. A null Info stores null, which starts another fetch on the next call.
        // getAdvertisingIdInfo may not run on the main thread.
        if (advertisingId == null || advertisingId.isEmpty()) {
            AsyncTask.execute(new Runnable() {

                @Override
                public void run() {
                    try {

                        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        advertisingId = info != null ? info.getId() : null;
                    } catch (IOException | GooglePlayServicesRepairableException
                            | GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        return advertisingId;
    }


    /**
     * Always Seoul time, whatever the device's zone, ending in the zone name and offset such as
     * "(KST +0900)".
     */
    private String getTimeZoneOnLog() {
        // 1. create the current time.
        Date currentTime = new Date();

        // 2. create a DateFormat Instance with a specific pattern.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss (z Z)");

        // 3. set the TimeZone for the DateFormat
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Seoul");
        dateFormat.setTimeZone(timeZone);

        // 4. format (String representation) the date according to the previous DateFormat
        return dateFormat.format(currentTime);
    }
}
