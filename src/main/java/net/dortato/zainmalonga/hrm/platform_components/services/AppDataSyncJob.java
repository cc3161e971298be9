package net.dortato.zainmalonga.hrm.platform_components.services;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import net.dortato.zainmalonga.hrm.AppConfig;

/**
 * Periodic job that refreshes the offline data by running OfflineDataNetworkService.
 */
public class AppDataSyncJob extends Job {
    public static final String TAG = "app_data_sync_job";

    /**
     * Runs every OFFLINE_DATA_SYNC_INTERVAL_MILLISECONDS while a network is connected. Calling it
     * again replaces the pending request instead of adding another one.
     */
    public static void scheduleJob() {
        new JobRequest.Builder(TAG)
                .setPeriodic(AppConfig.OFFLINE_DATA_SYNC_INTERVAL_MILLISECONDS)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        getContext().startService(new Intent(getContext(), OfflineDataNetworkService.class));
        return Result.SUCCESS;
    }
}
