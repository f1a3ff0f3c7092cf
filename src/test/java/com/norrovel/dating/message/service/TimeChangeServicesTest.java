/*
 * Checks that both time-change paths recompute the client's offset from server time. A time-change
 * broadcast must queue a job under TimeChangeJobIntentService.JOB_ID. The job service and the
 * intent service, each run directly, must each bring IMManager.TimeDifference from a far-off seed
 * back to within five seconds.
 */
package com.norrovel.dating.message.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.norrovel.dating.message.Chat;
import com.norrovel.dating.message.im.IMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeChangeServicesTest {

    @Test
    public void aTimeChangeResyncsTheServerClockOffset() throws Exception {
        Chat.reset();
        Chat.signIn("ann");
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // Broadcast receivers run on the main looper, so the looper is drained before the job
        // scheduler's pending jobs are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(TimeChangeJobIntentService.JOB_ID, jobs.getAllPendingJobs().get(0).getId());

        // The seed lies far outside the 5000 ms bound, so the assertion below passes only if
        // handling the intent rewrites the offset.
        IMManager.TimeDifference = 987654321;
        Robolectric.buildService(TimeChangeJobIntentService.class).create().get()
                .onHandleWork(new Intent(Intent.ACTION_TIME_CHANGED));
        assertTrue(Math.abs(IMManager.TimeDifference) < 5000);

        IMManager.TimeDifference = 987654321;
        Robolectric.buildService(TimeChangeService.class).create().get()
                .onHandleIntent(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        assertTrue(Math.abs(IMManager.TimeDifference) < 5000);
    }
}
