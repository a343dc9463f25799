/*
 * Receives Firebase pushes and local-push requests from Unity, turns their JSON into a system
 * notification, and handles token, topic-subscription and scheduled-work calls for Unity. A push's
 * "data" JSON goes through BuildNotiWithJSonData into the shared _notiInfo map. From there it
 * either becomes a daily WorkManager job or has its values passed to BuildNoti. BuildNoti picks a
 * layout from the image URL and mode, then hands the builder to LoadImageTask, which downloads the
 * image off the main thread and posts the notification when done. Static fields (sContext,
 * _notiInfo, the font colors and FCMToken) keep their values across calls in the process, and
 * results return to Unity as strings through EpochCorePlayer.sendMessage.
 */
package com.platform.epoch;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class EpochCustomNotificationService extends FirebaseMessagingService {
    /**
     * Every post uses this ID as both the notify ID and the PendingIntent request code, so each
     * new notification replaces the one shown before it.
     */
    public static final int notificationID = 12121;

    /**
     * MAIN_CHANNEL_ID is only ever deleted, in onCreate; ADMIN_CHANNEL_ID is the channel every
     * notification is built for and created with.
     */
    private static final String MAIN_CHANNEL_ID = "admin_channel";
    private static final String ADMIN_CHANNEL_ID = "admin_channel_1.1.1";
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * The JSON key read for the picture; its value is stored in _notiInfo under "url", not under
     * this name.
     */
    private static final String IMAGE_URL_EXTRA = "imageUrl";
    private static final String NOTIFICATION_ID_EXTRA = "notificationId";

    /**
     * Hex digits in RRGGBB or AARRGGBB form; BuildNoti prepends '#' where it is missing. A color set
     * by one push stays for later pushes that carry no style.
     */
    static String titlefontcolor = "000000";
    static String messagefontcolor = "000000";

    @Override
    public void onCreate() {
        // The static methods post notifications and reach WorkManager through this. Where Android
        // has not created this service, they take Unity's current activity instead.
        sContext = getApplicationContext();

        // FirebaseApp has to be initialized before the FirebaseMessaging and FirebaseInstanceId
        // calls the static methods make.
        FirebaseApp.initializeApp(getApplicationContext());
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Channels exist only from Android 8; this removes the MAIN_CHANNEL_ID channel and
        // "admin_channel_1.1.0", so only the ADMIN_CHANNEL_ID channel that BuildNoti creates stays
        // in use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notifManager = getSystemService(NotificationManager.class);
            notifManager.deleteNotificationChannel(MAIN_CHANNEL_ID);
            notifManager.deleteNotificationChannel("admin_channel_1.1.0");
        }
    }

    /**
     * Shared by every push and cleared when the next one is parsed, so keys a later push omits,
     * such as "deepLink" or "url", don't carry over.
     */
    static Map<String, Object> _notiInfo = new HashMap<String, Object>();
    private static LoadImageTask currentLoadImageTask = null;

    private NotificationManager notificationManager;

    public static Context sContext;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // A message with an empty data map stops here; of the map, only the JSON under the "data"
        // key is handled.
        if (remoteMessage.getData().size() <= 0) {
            Log.d(TAG, "Log Received.. no data");
            return;
        }

        // If the map has no "data" key this is null, and BuildNotiWithJSonData returns at once.
        String data = remoteMessage.getData().get("data");
        Log.d(TAG, "push Data :: " + data);

        // A negative callback ID, so remote pushes never report a work ID to Unity.
        BuildNotiWithJSonData(data, -100);
    }


    /**
     * Parses a push or local-push JSON into _notiInfo. With intervalSec > 0 it schedules a daily
     * repeat; otherwise it posts now. "title", "message" and "pushid" are required. A missing one,
     * or JSON that can't be parsed, posts and schedules nothing.
     */
    public static void BuildNotiWithJSonData(String jsonData, int callbackId) {

        if (jsonData == null || jsonData.equals("")) {
            Log.d(TAG, "Log Received Done :: Data is null");
            return;
        }

        if (sContext == null) {
            sContext = EpochCorePlayer.GetCurrentActivity().getApplicationContext();
        }

        long intervalSec = 0;
        // Cleared before parsing, so if parsing fails after "title" and "message" were stored,
        // those two stay in the map until the next call.
        _notiInfo.clear();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // getString and getLong throw JSONException for a missing key, which the catch below
            // turns into an early return.
            String title = jsonObject.getString("title");
            Log.d(TAG, "push data [title]:: " + title);
            String message = jsonObject.getString("message");
            Log.d(TAG, "push data [message]:: " + message);

            _notiInfo.put("title", title);
            _notiInfo.put("message", message);

            String mode = null;
            // Style colors are read only when "mode" is present; a push with "style" but no "mode"
            // keeps the colors of an earlier push.
            if (jsonObject.has("mode")) {
                mode = jsonObject.getString("mode");

                if(jsonObject.has("style")){
                    Log.d(TAG, "=== has style!");
                    JSONObject styleObj = (JSONObject)jsonObject.get("style");
                    if(styleObj != null)
                    {
                        if(styleObj.has("titlefontcolor")){
                            titlefontcolor = styleObj.getString("titlefontcolor");
                        }
                        if(styleObj.has("messagefontcolor")){
                            messagefontcolor = styleObj.getString("messagefontcolor");
                        }
                    }
                }
            }
            // Stored even when null, so the containsKey check for "mode" further down always
            // succeeds after a good parse.
            _notiInfo.put("mode", mode);
            _notiInfo.put("titlefontcolor", titlefontcolor);
            _notiInfo.put("messagefontcolor", messagefontcolor);

            Long pushID = jsonObject.getLong("pushid");
            Log.d(TAG, "pushID exist :: " + pushID);

            if (jsonObject.has("deepLink")) {
                String deepLink = jsonObject.getString("deepLink");
                Log.d(TAG, "deepLink exist :: " + deepLink);
                if (jsonObject.has("pushid")) {

                    Log.d(TAG, "pushID exist :: " + pushID);
                    if (deepLink.contains("?")) {
                        deepLink = deepLink + "&pushId=" + pushID;
                    } else {
                        deepLink = deepLink + "?pushId=" + pushID;
                    }
                }
                _notiInfo.put("deepLink", deepLink);
            }

            if (jsonObject.has("intervalSec")) {
                // Read as a double and cast, so fractions truncate: 90.7 becomes 90 seconds, and
                // anything below 1 gives 0, which posts right away.
                intervalSec = (long) jsonObject.getDouble("intervalSec");
            } else {
                intervalSec = 0;
            }

            if (jsonObject.has(IMAGE_URL_EXTRA)) {
                String url = jsonObject.getString(IMAGE_URL_EXTRA);
                _notiInfo.put("url", url);
            }
        } catch (JSONException e) {
            Log.d(TAG, "parsing Error  : " + e.getMessage());
            return;
        }


        // The first run waits intervalSec seconds, then the work repeats every day until cancelled
        // by its ID; the worker receives _notiInfo's current entries as input data.
        if (intervalSec > 0) {
            Data reqData = new Data.Builder().putAll(_notiInfo).build();

            Log.d(TAG, "==== will noti after sec  : " + intervalSec/1000);

            PeriodicWorkRequest request =
                    new PeriodicWorkRequest.Builder(ScheduleNotiWorker.class, 1, TimeUnit.DAYS)
                            .setInitialDelay(intervalSec, TimeUnit.SECONDS)
                            .setInputData(reqData)
                            .build();

            WorkManager.getInstance(sContext).enqueue(request);

            // Only callers with a non-negative ID get the work UUID back; Unity can later pass
            // that string to CancelScheduledPushByWorkId to stop the repeats.
            if (callbackId >= 0) {
                EpochCallBackMessage callBackMessage = new EpochCallBackMessage(callbackId);
                UUID requestID = request.getId();
                callBackMessage.AddMessageData("OptString", requestID.toString());
                EpochCorePlayer.sendMessage("EpochPushObject", "OnRegisterLocalPush", callBackMessage.toString());
            }
        } else {
            // Values come from the shared map, which holds only this push's keys.
            String title = null;
            String message = null;
            String urlImage = null;
            String mode = null;
            String messageFontColor = "000000";
            String titleFontColor = "000000";

            if (_notiInfo.containsKey("title")) title = (String) _notiInfo.get("title");
            if (_notiInfo.containsKey("message")) message = (String) _notiInfo.get("message");
            if (_notiInfo.containsKey("url")) urlImage = (String) _notiInfo.get("url");
            if (_notiInfo.containsKey("mode")) mode = (String) _notiInfo.get("mode");
            if (_notiInfo.containsKey("messagefontcolor")) messageFontColor = (String) _notiInfo.get("messagefontcolor");
            if (_notiInfo.containsKey("titlefontcolor")) titleFontColor = (String) _notiInfo.get("titlefontcolor");

            String deeplink = null;

            if (_notiInfo.containsKey("deepLink")) {
                deeplink = (String) _notiInfo.get("deepLink");
                Log.d(TAG, "deepLink string convert :: " + deeplink);
            }

            BuildNoti(sContext, title, message, urlImage, deeplink, mode, titleFontColor, messageFontColor);
        }
    }


    /**
     * Builds one notification and posts it through LoadImageTask. Without an image URL it uses
     * big-text style with title and message; with a URL and mode "backimage" it uses the custom
     * background layout; with a URL and any other mode it sets title and message and leaves the
     * style to the task. A null context posts nothing.
     */
    public static void BuildNoti(Context context, String title, String message, String urlImage, String deeplink, String mode, String titleFontColor, String messageFontColor) {


        if (context == null) {
            return;
        }

        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        String resourceType = "drawable";
        String resourceName = "push_icon";
        String iconResourcePath = packageName + ":" + resourceType + "/" + resourceName;
        // getIdentifier returns 0 when the app has no drawable named push_icon; the app's own icon
        // is used then.
        int smallIconResourceIdentifier = resources.getIdentifier(iconResourcePath, null, null);

        if(smallIconResourceIdentifier == 0)
        {
            Log.d(TAG, "=== push -- icon is 0");
            smallIconResourceIdentifier = context.getApplicationContext().getApplicationInfo().icon;
            Log.d(TAG, "=== push -- getApplication icon -> " + smallIconResourceIdentifier);
        }

        // Only the backimage layout shows this bitmap.
        Bitmap smallIcon = BitmapFactory.decodeResource(resources, smallIconResourceIdentifier);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The launch intent opens the app; a deep link replaces it with a VIEW intent for that
        // URI, which the system sends to whatever activity handles it.
        Intent newIntent = new Intent(context.getPackageManager().getLaunchIntentForPackage(packageName));

        if (deeplink != null) {
            newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
        }

        // NEW_TASK lets the activity start from outside any task; CLEAR_TOP drops activities above
        // an existing instance of the target.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;

        // Android 12 and later require every PendingIntent to state its mutability;
        // FLAG_UPDATE_CURRENT lets a matching PendingIntent under the fixed request code take this
        // intent's extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), notificationID, newIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), notificationID, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        }

        // setSound and setDefaults apply only below Android 8; from then on the channel's settings
        // decide sound and vibration.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ADMIN_CHANNEL_ID)
                .setSmallIcon(smallIconResourceIdentifier)
                .setAutoCancel(true)
                .setSound(uri)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setContentIntent(pendingIntent);

        NotificationCompat.BigTextStyle bigTextStyle = null;

        Boolean hasTitle = true;
        if (title == null || title.equalsIgnoreCase("")) {
            hasTitle = false;
        }

        RemoteViews contentView = null;
        if (urlImage != null) {
            if (mode != null && mode.equalsIgnoreCase("backimage")) {

                Log.d(TAG, "=== hasUrl 1 BackImage! ");

                // The custom layout shows title and message itself, so the builder's own title and
                // text stay unset.
                hasTitle = false;

                contentView  = new RemoteViews(packageName, R.layout.epochpushbackground);
                contentView.setImageViewBitmap(R.id.epochpush_smallicon, smallIcon);
                contentView.setTextViewText(R.id.epochpush_title, title);
                // For example "FF0000" is read as #FF0000, red; an unreadable value falls back to
                // black.
                contentView.setTextColor(R.id.epochpush_title, parseFontColor(titleFontColor));
                contentView.setTextViewText(R.id.epochpush_body, message);
                contentView.setTextColor(R.id.epochpush_body, parseFontColor(messageFontColor));
                builder.setCustomContentView(contentView);
            }
        } else {
            Log.d(TAG, "=== normal ");
            // Only set when there is no image URL, so a long message can expand in full.
            bigTextStyle = new NotificationCompat.BigTextStyle().bigText(message);
        }

        if (hasTitle) {
            Log.d(TAG, "=== title message apply ");
            builder.setContentTitle(title).setContentText(message);
        }

        if (bigTextStyle != null) {
            Log.d(TAG, "=== style apply ");
            builder.setStyle(bigTextStyle);
        }

        // Creating a channel that already exists only updates its name and description; lights,
        // vibration and importance stay as first created, so changing them needs a new channel ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Game Push Notification";
            String channelDescription = "Game Push Notification";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;  //Set the importance level
            NotificationChannel notificationChannel = new NotificationChannel(ADMIN_CHANNEL_ID, channelName, importance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{0, 250, 250, 250});
            manager.createNotificationChannel(notificationChannel);
        }

        // The task posts the notification once the image (if any) has been loaded
        // The task applies this notification's own mode and message, which a worker in a new
        // process has only from its input data.
        Map<String, Object> notiInfo = new HashMap<>();
        notiInfo.put("mode", mode);
        notiInfo.put("message", message);
        // The task keeps this builder, so the notification is finished and posted on the main
        // thread after the download, not here.
        currentLoadImageTask = new LoadImageTask(context, manager, builder, notiInfo, contentView);
        currentLoadImageTask.execute(urlImage);
    }

    /**
     * Takes the hex digits with or without a leading '#'. A color that Color.parseColor can't read
     * gives black, the default.
     */
    private static int parseFontColor(String fontColor) {
        try {
            return Color.parseColor(fontColor.startsWith("#") ? fontColor : "#" + fontColor);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "font color Error  : " + fontColor);
            return Color.BLACK;
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d(TAG, "Refreshed token: " + s);

        // Cached so GetFCMToken can answer without a request; the token is also written to the "_"
        // preferences under "fb".
        FCMToken = s;

        sendRegistrationToServer(s);

        SharedPreferences prefs = getSharedPreferences("_", MODE_PRIVATE);
        prefs.edit().putString("fb", s).apply();
    }

    private void setupChannels() {
    }

    private void sendRegistrationToServer(String token) {
        Log.e("Epoch Push Unity", "sendRegistrationToServer: " + token);
    }

    private static String FCMToken;

    /**
     * Answers at once with the cached token; otherwise it asks Firebase asynchronously, caches the
     * token and then calls back. A failed request sends Unity nothing.
     */
    public static void GetFCMToken(String CallBackObjName, String CallBackFuncName) {
        if (FCMToken == null) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    FCMToken = instanceIdResult.getToken();
                    EpochCorePlayer.sendMessage(CallBackObjName, CallBackFuncName, FCMToken);
                }
            });
        } else {
            EpochCorePlayer.sendMessage(CallBackObjName, CallBackFuncName, FCMToken);
        }

    }

    /**
     * Null until onNewToken or the asynchronous GetFCMToken has stored a token.
     */
    public static String GetFCMToken() {
        return FCMToken;
    }

    /**
     * Expects the string that BuildNotiWithJSonData sent to OnRegisterLocalPush; UUID.fromString
     * throws IllegalArgumentException for any other format.
     */
    public static void CancelScheduledPushByWorkId(String workIdStr) {
        if (workIdStr == null || workIdStr.isEmpty()) {
            return;
        }
        if (sContext == null) {
            sContext = EpochCorePlayer.GetCurrentActivity().getApplicationContext();
        }
        WorkManager.getInstance(sContext).cancelWorkById(UUID.fromString(workIdStr));
    }

    /**
     * Subscribes to the "EpochPush" topic and reports "true" or "false" to Unity once Firebase
     * completes the task.
     */
    public static void SetPushNotificationOn(String callBackObjName, String CallBackFuncName) {
        Log.d(TAG, "Enter SetPushNotificationOn");
        FirebaseMessaging.getInstance().subscribeToTopic("EpochPush")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            EpochCorePlayer.sendMessage(callBackObjName, CallBackFuncName, "true");
                        } else {
                            EpochCorePlayer.sendMessage(callBackObjName, CallBackFuncName, "false");
                        }

                        Log.d(TAG, "Exit Subscription");
                    }
                });
    }

    /**
     * Leaves the "EpochPush" topic and reports the result the same way SetPushNotificationOn does.
     */
    public static void SetPushNotificationOff(String callBackObjName, String CallBackFuncName) {
        Log.d(TAG, "Enter SetPushNotificationOff");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("EpochPush")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    boolean isSuccess = false;

                    @Override
                    public void onComplete(Task<Void> task) {
                        isSuccess = task.isSuccessful();
                        if (!task.isSuccessful()) {
                            EpochCorePlayer.sendMessage(callBackObjName, CallBackFuncName, "false");
                        } else {
                            EpochCorePlayer.sendMessage(callBackObjName, CallBackFuncName, "true");
                        }
                        Log.d(TAG, "Exit Subscription");
                    }
                });
    }

    /**
     * Blocks on the network, so it must run off the main thread, where Android throws
     * NetworkOnMainThreadException; any failure prints the trace and returns null.
     */
    public static Bitmap getBitmapFromUri(String bitmapURLString) {

        try {
            URL url = new URL(bitmapURLString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();

            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }


    /**
     * Downloads the image in the background and finishes the builder on the main thread. With mode
     * "bigimage" the picture is set as a big-picture style, and with "backimage" it becomes the
     * background of both custom layouts.
     */
    static class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

        final RemoteViews _backImage;
        final RemoteViews _backImageBig;
        final NotificationManager manager;
        final NotificationCompat.Builder builder;
        final Map<String, Object> _notiInfo;

        public LoadImageTask(Context context, NotificationManager manager, NotificationCompat.Builder builder, Map<String, Object> notiInfo, RemoteViews backImage) {
            this.manager = manager;
            this.builder = builder;
            this._notiInfo = notiInfo;
            this._backImage = backImage;
            // The expanded layout is built for every task, but only the backimage branch fills and
            // uses it.
            this._backImageBig  = new RemoteViews(context.getPackageName(), R.layout.epochpushbackgroundbig);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {

            Bitmap image = null;
            // A call with no argument yields no image.
            if (strings == null || strings.length == 0) {
                return null;
            }

            try {
                URL url = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();

                InputStream input = connection.getInputStream();
                image = BitmapFactory.decodeStream(input);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Null when the URL is missing or unreachable or the data is not a decodable image.
            return image;
        }

        @Override
        protected void onPostExecute(Bitmap image) {

            if (image != null && _notiInfo.get("mode") != null) {
                if (_notiInfo.get("mode").toString().equalsIgnoreCase("bigimage")) {

                    // An empty message gives a big picture with no summary line; otherwise the
                    // message becomes the summary text.
                    if (_notiInfo.get("message").toString().equalsIgnoreCase("") || _notiInfo.get("message").toString() == null) {
                        builder.setStyle(
                                new NotificationCompat.BigPictureStyle().bigPicture(image));

                    } else {
                        builder.setStyle(
                                new NotificationCompat.BigPictureStyle()
                                        .setSummaryText(_notiInfo.get("message").toString()).bigPicture(image));
                    }
                } else if (_notiInfo.get("mode").toString().equalsIgnoreCase("backimage")) {
                    // _backImage is non-null here: BuildNoti creates it whenever mode is backimage
                    // and a URL is given, and an image can only load from a URL.
                    _backImage.setImageViewBitmap(R.id.epochpush_background, image);
                    _backImageBig.setImageViewBitmap(R.id.epochpush_backgroundbig, image);
                    builder.setCustomContentView(_backImage);
                    builder.setCustomBigContentView(_backImageBig);
                }
            }

            // Runs in every case, with or without an image, so a failed download still shows the
            // notification as built.
            manager.notify(notificationID, builder.build());
        }
    }
}
