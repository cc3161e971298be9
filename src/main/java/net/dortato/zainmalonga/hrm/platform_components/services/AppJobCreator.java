package net.dortato.zainmalonga.hrm.platform_components.services;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

/**
 * Maps job tags to the app's jobs. Registered with JobManager in AppDelegate.onCreate.
 */
public class AppJobCreator implements JobCreator {

    /**
     * Unknown tags give null, which JobManager treats as "not handled here".
     */
    @Override
    public Job create(@NonNull String tag) {
        if (AppDataSyncJob.TAG.equals(tag)) {
            return new AppDataSyncJob();
        }
        return null;
    }
}
