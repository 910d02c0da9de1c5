/*
 * Serves two separate callbacks through three untyped fields, whose meaning depends on the
 * constructor used. Built with the app, an Activity and the banner, it handles a loaded consent
 * form: it shows the form, which ConsentFormDismissListener reloads on close, until the status
 * settles, and then loads the banner. Built with a TaskCompletionSource, its c callback completes
 * that task with the fourth constructor argument. When waitForLoad is set, it first waits up to
 * two seconds on a latch handed to a newly started thread.
 */
package app.norriren;

import android.app.Activity;

import com.ftpcafe.norriren.lite.AndroidApp;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ConsentFormLoadListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener,
                                         h1.f_2 {
    public final Object app;
    public final Object holder;
    public final Object view;
    public final boolean waitForLoad;

    /**
     * Fields for the c path; onConsentFormLoadSuccess fails its casts on an instance built here.
     */
    public ConsentFormLoadListener(q2.b_2 a, TaskCompletionSource h2, boolean w, j2.b_2 v) {
        app = a;
        holder = h2;
        waitForLoad = w;
        view = v;
    }

    public ConsentFormLoadListener(AndroidApp a, boolean w, Activity h, AdView v) {
        app = a;
        waitForLoad = w;
        holder = h;
        view = v;
    }

    @Override
    public void c(Exception e) {
        q2.b_2 app = (q2.b_2) this.app;
        TaskCompletionSource task = (TaskCompletionSource) holder;
        j2.b_2 stream = (j2.b_2) view;

        // A non-null error fails the task and skips the wait.
        if (e != null) {
            task.trySetException(e);
            return;
        }
        if (waitForLoad) {
            CountDownLatch latch = new CountDownLatch(1);

            Thread thread = new Thread(new d2.g_2(7, app, latch));
            thread.start();

            boolean interrupted = false;
            try {
                long remaining = TimeUnit.SECONDS.toNanos(2);
                long deadline = System.nanoTime() + remaining;
                for (;;) {
                    try {
                        // A timed-out await returns false but still breaks, so the task completes
                        // after about two seconds at most, whether or not the latch was counted
                        // down.
                        latch.await(remaining, TimeUnit.NANOSECONDS);
                        break;
                    }
                    catch (InterruptedException ex) {
                        // keep waiting for the remaining time
                    }
                    // After an interruption it waits only for what is left of the original two
                    // seconds, and the flag makes the finally block restore the interrupt status.
                    remaining = deadline - System.nanoTime();
                    interrupted = true;
                }
            } finally {
                if (interrupted)
                    Thread.currentThread().interrupt();
            }
            task.trySetResult(stream);
            return;
        }

        task.trySetResult(stream);
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm form) {
        AndroidApp app = (AndroidApp) this.app;
        Activity activity = (Activity) holder;
        AdView adView = (AdView) view;

        app.consentInfo = UserMessagingPlatform.getConsentInformation(app);

        // With waitForLoad true the form is shown even when consent is already settled.
        if (app.consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED ||
                app.consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.UNKNOWN ||
                waitForLoad) {
            form.show(activity, new ConsentFormDismissListener(app, adView));
        }
        else {
            app.loadBanner(adView);
        }
    }
}
