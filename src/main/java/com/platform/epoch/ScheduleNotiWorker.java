/*
 * A background worker that reads the notification fields from its input Data, passes them to
 * EpochCustomNotificationService.BuildNoti, and then reports success.
 */
package com.platform.epoch;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class ScheduleNotiWorker extends Worker {

    public ScheduleNotiWorker(
            Context context,
            WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Context applicationContext = getApplicationContext();
        // A key missing from the input comes back as null from getString and is passed on as null.
        Data data = getInputData();
        EpochCustomNotificationService.BuildNoti(applicationContext,
                data.getString("title"),
                data.getString("message"),
                data.getString("url"),
                data.getString("deepLink"),
                data.getString("mode"),
                data.getString("titlefontcolor"),
                data.getString("messagefontcolor"));
        return ListenableWorker.Result.success();
    }
}
