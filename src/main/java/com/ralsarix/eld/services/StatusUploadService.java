/*
 * Runs as a scheduled job: it reads the stored IMEI and the current lock task state and posts them
 * through the status call. Returning true from onStartJob keeps the job running until the callback
 * calls jobFinished. Any HTTP reply ends the job for good, while a network failure asks the
 * scheduler to run it again.
 */
package com.ralsarix.eld.services;

import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.ralsarix.eld.api.RetrofitClint;
import com.ralsarix.eld.models.Code;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Reports whether the device is held in lock task mode; a failed upload is retried.
public class StatusUploadService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        String imei = getSharedPreferences("phoneStatus", MODE_PRIVATE).getString("imei", null);
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Both LOCKED and PINNED lock task modes count as locked; only NONE counts as unlocked.
        boolean locked = activityManager.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
        RetrofitClint.getInstance(this).getApi().uploadStatus(imei, locked).enqueue(new Callback<Code>() {
            @Override
            public void onResponse(@NotNull Call<Code> call, @NotNull Response<Code> response) {
                // Any HTTP reply, including an error status or a body with code 1, counts as
                // delivered and is not retried.
                jobFinished(params, false);
            }

            @Override
            public void onFailure(@NotNull Call<Code> call, @NotNull Throwable t) {
                jobFinished(params, true);
            }
        });
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the scheduler to reschedule a job stopped before jobFinished was
        // called.
        return true;
    }
}
