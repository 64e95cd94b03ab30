/*
 * Minimal JobService that logs the job id when a job starts and when it is stopped.
 */
package com.pelridor.erban.libcommon.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.orhanobut.logger.Logger;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ErBanService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.d("开始后台任务......%d", params.getJobId());
        // false tells the JobScheduler that no work is still running, so the job ends at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.d("停止后台任务......%d", params.getJobId());
        // false asks the scheduler not to reschedule the stopped job.
        return false;
    }
}
