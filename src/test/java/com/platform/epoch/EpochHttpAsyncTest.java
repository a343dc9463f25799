/*
 * End-to-end test of log sending. A local LogServer collects each request body into a queue, and
 * the log URL, title and PID are set as Unity would set them. SendLogs must then post JSON in
 * which the numeric ids arrive as strings. Its I_LogDes must join the given fields with the PID,
 * the game code, OS code 1 and a time carrying +0900.
 */
package com.platform.epoch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import logserver.LogServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EpochHttpAsyncTest {
    @Test
    public void logsArePostedAsJsonToTheLogServerSetFromUnity() throws Exception {
        Activity activity = Robolectric.buildActivity(EpochCorePlayerActivity.class).setup().get();
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Port 0 picks a free port, and bodies::add hands each received body to the queue from the
        // server's thread.
        HttpServer server = LogServer.start(0, bodies::add);
        try {
            EpochCorePlayer.SetFOBISURL("http://127.0.0.1:" + server.getAddress().getPort() + "/log");
            EpochCorePlayer.SetTitleID("title-1");
            EpochCorePlayer.SetPID("pid-1");
            HashMap<String, Object> fields = new HashMap<>();
            fields.put("I_Stage", "3");

            new EpochHttpAsync().SendLogs(activity, 1001, 7, fields);

            // Sending is asynchronous, so the test waits up to 20 seconds; null means nothing
            // arrived.
            String body = bodies.poll(20, TimeUnit.SECONDS);
            assertNotNull("no log reached the server", body);
            JSONObject log = new JSONObject(body);
            assertEquals("1001", log.getString("I_LogID"));
            assertEquals("7", log.getString("I_LogDetailId"));
            String description = log.getString("I_LogDes");
            for (String part : new String[]{"I_Stage=3", "I_PID=pid-1", "I_GameCode=title-1", "I_OS=1", "+0900)"}) {
                assertTrue(description, description.contains(part));
            }
        } finally {
            server.stop(0);
        }
    }
}
