/*
 * Robolectric tests of the push service and its scheduled worker. A push carries its JSON under
 * the data key "data". Without a mode it becomes a big-text notification; "bigimage" adds a
 * downloaded picture, and "backimage" fills custom RemoteViews with the image and the text
 * colours. Images come from a local HttpServer serving the app's own push icon, and deep links get
 * the push id appended. Local pushes from Unity are posted at once or, with intervalSec, stored as
 * daily WorkManager work that a later process can run and that can be cancelled by id.
 */
package com.platform.epoch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.startup.InitializationProvider;
import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class EpochCustomNotificationServiceTest {
    private Context context;
    private HttpServer imageServer;
    private String imageUrl;

    @Before
    public void startGame() throws Exception {
        // Each test is a new process: no service created yet and nothing kept from earlier pushes.
        EpochCustomNotificationService.sContext = null;
        EpochCustomNotificationService._notiInfo.clear();
        // Text colours carry over from one push to the next, so each test starts from black.
        EpochCustomNotificationService.titlefontcolor = "000000";
        EpochCustomNotificationService.messagefontcolor = "000000";
        UnityPlayer.sentMessages.clear();
        // Work handed to an AsyncTask runs at once on the calling thread, so it has finished
        // before posted() looks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildActivity(EpochCorePlayerActivity.class).setup();
        context = RuntimeEnvironment.getApplication();

        // A real image is served so the download yields bytes that decode. The path is relative to
        // the module directory the tests run in.
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/push_icon.png").toPath());
        // Port 0 lets the system pick a free port, which is read back below to build imageUrl.
        imageServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        imageServer.createContext("/", exchange -> {
            // Every path answers 200 with the same bytes, so the "/push.png" part of the URL is
            // never checked.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        imageServer.start();
        imageUrl = "http://127.0.0.1:" + imageServer.getAddress().getPort() + "/push.png";
    }

    @After
    public void stop() throws Exception {
        imageServer.stop(0);
        // WorkManagerImpl keeps static instances that survive between tests. Clearing both lets
        // the next test's startup provider initialise a fresh one.
        WorkManagerImpl.setDelegate(null);
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private List<Notification> posted() {
        // Posts queued on the main looper run first, so the manager holds every notification the
        // push produced.
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static void push(EpochCustomNotificationService service, String json) {
        // The JSON travels as a string under the single data key "data", as a push sent from a
        // server would.
        service.onMessageReceived(new RemoteMessage.Builder("game@fcm.googleapis.com").addData("data", json).build());
    }

    private Intent tapIntent(Notification notification) {
        // The shadow returns the Intent wrapped in the PendingIntent, so its target and data can
        // be checked.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushDataBecomesABigTextNotificationThatOpensTheApp() {
        EpochCustomNotificationService service = Robolectric.setupService(EpochCustomNotificationService.class);
        push(service, "{\"title\":\"Event\",\"message\":\"Double gold today\",\"pushid\":11}");

        Notification notification = posted().get(0);
        assertEquals("Event", notification.extras.getString(Notification.EXTRA_TITLE));
        // With no mode, the message becomes the expanded big text, and a tap opens the game's
        // activity.
        assertEquals("Double gold today", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(EpochCorePlayerActivity.class.getName(), tapIntent(notification).getComponent().getClassName());
    }

    @Test
    public void bigImagePushShowsTheDownloadedImageAndOpensTheDeepLink() {
        EpochCustomNotificationService service = Robolectric.setupService(EpochCustomNotificationService.class);
        push(service, "{\"title\":\"Event\",\"message\":\"See inside\",\"pushid\":12,\"mode\":\"bigimage\","
                + "\"imageUrl\":\"" + imageUrl + "\",\"deepLink\":\"game://shop?tab=2\"}");

        Notification notification = posted().get(0);
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals("See inside", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertEquals("game://shop?tab=2&pushId=12", tapIntent(notification).getDataString());
    }

    @Test
    public void backImagePushUsesTheCustomLayoutsWithImageAndColours() {
        EpochCustomNotificationService service = Robolectric.setupService(EpochCustomNotificationService.class);
        push(service, "{\"title\":\"Event\",\"message\":\"Night sale\",\"pushid\":13,\"mode\":\"backimage\",\"imageUrl\":\""
                + imageUrl + "\",\"style\":{\"titlefontcolor\":\"FF0000\",\"messagefontcolor\":\"00FF00\"},\"deepLink\":\"game://sale\"}");

        Notification notification = posted().get(0);
        FrameLayout parent = new FrameLayout(context);
        // Inflating the RemoteViews into a real view makes its text, colours and image readable.
        android.view.View collapsed = notification.contentView.apply(context, parent);
        TextView title = collapsed.findViewById(R.id.epochpush_title);
        TextView body = collapsed.findViewById(R.id.epochpush_body);
        assertEquals("Event", title.getText().toString());
        // The six digits FF0000 are taken as RGB with full alpha added, giving 0xFFFF0000.
        assertEquals(0xFFFF0000, title.getCurrentTextColor());
        assertEquals("Night sale", body.getText().toString());
        assertEquals(0xFF00FF00, body.getCurrentTextColor());
        assertNotNull(((ImageView) collapsed.findViewById(R.id.epochpush_background)).getDrawable());
        android.view.View expanded = notification.bigContentView.apply(context, parent);
        assertNotNull(((ImageView) expanded.findViewById(R.id.epochpush_backgroundbig)).getDrawable());
        assertEquals("game://sale?pushId=13", tapIntent(notification).getDataString());

        // A later push without style keeps the colours.
        push(service, "{\"title\":\"Again\",\"message\":\"Still on\",\"pushid\":14,\"mode\":\"backimage\",\"imageUrl\":\"" + imageUrl + "\"}");
        TextView again = posted().get(0).contentView.apply(context, parent).findViewById(R.id.epochpush_title);
        assertEquals(0xFFFF0000, again.getCurrentTextColor());

        // A colour given with its '#' is taken as it is; one that can't be read shows black.
        push(service, "{\"title\":\"Hash\",\"message\":\"Blue\",\"pushid\":16,\"mode\":\"backimage\",\"imageUrl\":\""
                + imageUrl + "\",\"style\":{\"titlefontcolor\":\"#0000FF\",\"messagefontcolor\":\"blue\"}}");
        android.view.View hashed = posted().get(0).contentView.apply(context, parent);
        // #0000FF gives 0xFF0000FF, while "blue" is not hex and falls back to 0xFF000000.
        assertEquals(0xFF0000FF, ((TextView) hashed.findViewById(R.id.epochpush_title)).getCurrentTextColor());
        assertEquals(0xFF000000, ((TextView) hashed.findViewById(R.id.epochpush_body)).getCurrentTextColor());
    }

    @Test
    public void localPushFromUnityPostsAtOnceWithoutTheService() {
        // An empty string is not JSON, so nothing is posted; 3 is only the callback id.
        EpochCustomNotificationService.BuildNotiWithJSonData("", 3);
        assertTrue(posted().isEmpty());

        // With no intervalSec, the push is shown at once even though no service instance exists.
        EpochCustomNotificationService.BuildNotiWithJSonData("{\"title\":\"Energy\",\"message\":\"Full\",\"pushid\":1}", 3);
        assertEquals("Energy", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void scheduledLocalPushIsRunByTheWorkerDailyAndCanBeCancelled() throws Exception {
        // Android creates WorkManager at the app's start through the manifest's startup provider.
        Robolectric.setupContentProvider(InitializationProvider.class, context.getPackageName() + ".androidx-startup");
        // With intervalSec 90.9 the push is scheduled instead of shown. The 90.9 seconds become an
        // initial delay of 90_000 ms with the fraction dropped, and the push then repeats every
        // day.
        EpochCustomNotificationService.BuildNotiWithJSonData("{\"title\":\"Daily\",\"message\":\"Reward ready\",\"pushid\":2,"
                + "\"intervalSec\":90.9,\"mode\":\"bigimage\",\"imageUrl\":\"" + imageUrl + "\"}", 5);

        // The reply goes to the fixed object EpochPushObject with method OnRegisterLocalPush. It
        // carries the callback id and, as OptString, the work id.
        String[] reply = UnityPlayer.sentMessages.get(0);
        assertEquals("EpochPushObject", reply[0]);
        assertEquals("OnRegisterLocalPush", reply[1]);
        JSONObject message = new JSONObject(reply[2]);
        assertEquals(5, message.getInt("CallBackID"));
        UUID workId = UUID.fromString(message.getJSONObject("MessageData").getString("OptString"));
        assertTrue(posted().isEmpty());

        // WorkManager's serial task executor answers after the enqueue has been stored.
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(context).getWorkInfoById(workId).get().getState());
        // Room refuses queries on the main thread.
        WorkSpec spec = Executors.newSingleThreadExecutor().submit(() ->
                WorkManagerImpl.getInstance(context).getWorkDatabase().workSpecDao().getWorkSpec(workId.toString())).get();
        assertEquals(90_000L, spec.initialDelay);
        assertEquals(TimeUnit.DAYS.toMillis(1), spec.intervalDuration);
        // The push fields are stored as the work's input data, which is all a later process has to
        // rebuild the notification from.
        assertEquals("Reward ready", spec.input.getString("message"));

        // A day's first run comes in a process where neither the service nor the push data exist.
        // WorkManager builds the stored worker class with the stored input data and runs it on a
        // background thread.
        EpochCustomNotificationService.sContext = null;
        EpochCustomNotificationService._notiInfo.clear();
        Configuration configuration = WorkManagerImpl.getInstance(context).getConfiguration();
        // The parameters are built the way WorkManager would build them: run attempt 0, no tags,
        // and the configuration's executor, task executor and worker factory.
        WorkerParameters parameters = new WorkerParameters(workId, spec.input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, configuration.getExecutor(),
                WorkManagerImpl.getInstance(context).getWorkTaskExecutor(), configuration.getWorkerFactory(), null, null);
        // The factory falls back to constructing the stored class name by reflection, as
        // WorkManager does for a stored worker.
        Worker worker = (Worker) configuration.getWorkerFactory().createWorkerWithDefaultFallback(context, spec.workerClassName, parameters);
        // A success result followed by a posted notification with its picture shows that the
        // worker rebuilt a bigimage push from its input alone.
        assertEquals(ListenableWorker.Result.success(), Executors.newSingleThreadExecutor().submit(worker::doWork).get());
        Notification notification = posted().get(0);
        assertEquals("Daily", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));

        // Cancellation is applied asynchronously, so the loop polls every 50 ms, up to 100 times
        // or about 5 seconds, until the state is CANCELLED.
        EpochCustomNotificationService.CancelScheduledPushByWorkId(workId.toString());
        WorkInfo info = null;
        for (int i = 0; i < 100 && (info == null || info.getState() != WorkInfo.State.CANCELLED); i++) {
            Thread.sleep(50);
            info = WorkManager.getInstance(context).getWorkInfoById(workId).get();
        }
        assertEquals(WorkInfo.State.CANCELLED, info.getState());
    }

    @Test
    public void plainPushKeepsNothingOfAnEarlierDeepLinkPush() {
        EpochCustomNotificationService service = Robolectric.setupService(EpochCustomNotificationService.class);
        push(service, "{\"title\":\"Event\",\"message\":\"See inside\",\"pushid\":12,\"mode\":\"bigimage\","
                + "\"imageUrl\":\"" + imageUrl + "\",\"deepLink\":\"game://shop\"}");
        // The second push replaces the first. It must show no picture and carry no data URI, so
        // nothing of the deep-link push is reused.
        push(service, "{\"title\":\"Plain\",\"message\":\"Just text\",\"pushid\":15}");

        Notification notification = posted().get(0);
        assertEquals("Plain", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertNull(tapIntent(notification).getData());
        assertEquals(EpochCorePlayerActivity.class.getName(), tapIntent(notification).getComponent().getClassName());
    }

    @Test
    public void pushThatFailsToParsePostsAndSchedulesNothing() {
        EpochCustomNotificationService service = Robolectric.setupService(EpochCustomNotificationService.class);
        push(service, "{\"title\":\"Event\",\"message\":\"Double gold today\",\"pushid\":11}");
        assertEquals(1, posted().size());
        // The first notification is cleared so the checks below see only what the bad inputs post.
        context.getSystemService(NotificationManager.class).cancelAll();
        // Malformed JSON posts nothing. A local push with intervalSec but no pushid neither posts,
        // schedules nor replies to Unity.
        push(service, "{not json");
        EpochCustomNotificationService.BuildNotiWithJSonData("{\"title\":\"Now\",\"message\":\"No id\",\"intervalSec\":60}", 4);
        assertTrue(posted().isEmpty());
        assertTrue(UnityPlayer.sentMessages.isEmpty());
    }

    @Test
    public void newTokenIsKeptAndGivenToUnity() {
        EpochCustomNotificationService service = Robolectric.setupService(EpochCustomNotificationService.class);
        service.onNewToken("token-1");
        assertEquals("token-1", EpochCustomNotificationService.GetFCMToken());
        // The token is kept under the key "fb" in the preferences file named "_".
        assertEquals("token-1", context.getSharedPreferences("_", Context.MODE_PRIVATE).getString("fb", null));

        // This overload sends the token to the named object and method as plain text, not as
        // callback JSON.
        EpochCustomNotificationService.GetFCMToken("PushObject", "OnToken");
        assertArrayEquals(new String[]{"PushObject", "OnToken", "token-1"}, UnityPlayer.sentMessages.get(0));
    }
}
