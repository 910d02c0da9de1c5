/*
 * Robolectric tests of ConsentFormLoadListener against a TaskCompletionSource: a call with an
 * error must leave the task failed with that error, a call with null must leave the stream as its
 * result even if an error call follows, and with the third argument true the call must still
 * return within a second.
 */
package app.norriren;

import static org.junit.Assert.*;

import com.google.android.gms.tasks.TaskCompletionSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentFormLoadListenerTaskTest {
    /**
     * One instance for all cases, so assertSame can check the task's result is this very object.
     */
    private final j2.b_2 stream = new j2.b_2();

    @Test
    public void completesTheTaskOnce() {
        TaskCompletionSource<j2.b_2> failed = new TaskCompletionSource<>();
        Exception error = new Exception("load");
        new ConsentFormLoadListener(new q2.b_2(), failed, false, stream).c(error);
        assertSame(error, failed.getTask().getException());

        TaskCompletionSource<j2.b_2> loaded = new TaskCompletionSource<>();
        ConsentFormLoadListener listener = new ConsentFormLoadListener(new q2.b_2(), loaded, false, stream);
        // The later call with an error must leave the earlier result in place.
        listener.c(null);
        listener.c(error);
        assertSame(stream, loaded.getTask().getResult());
    }

    @Test
    public void waitsForTheThreadToCountDown() {
        TaskCompletionSource<j2.b_2> loaded = new TaskCompletionSource<>();
        long start = System.nanoTime();
        // The third argument set to true, the case the test name ties to waiting for a countdown.
        new ConsentFormLoadListener(new q2.b_2(), loaded, true, stream).c(null);
        // well before the two second limit
        assertTrue(System.nanoTime() - start < 1_000_000_000L);
        assertSame(stream, loaded.getTask().getResult());
    }
}
