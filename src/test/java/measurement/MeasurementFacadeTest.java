/*
 * Calls MeasurementFacade's suspend functions from Java by running each one under runBlocking with
 * the continuation it is given. Against the platform's MeasurementManager in Robolectric, the
 * status call answers 0 at once and every other call fails with the manager's
 * IllegalStateException. A second facade wraps a manager whose callbacks are answered 100 ms later
 * from the LATER thread, so each call must suspend until then: a result must come back as the
 * return value and an error must be thrown from run. executeWebRequest must register a source for
 * each of its two URIs concurrently, pass its input event through, and return only after both are
 * answered. Each test has a 20 second timeout, so a continuation that is never resumed fails the
 * test instead of blocking forever.
 */
package measurement;

import static org.junit.Assert.*;

import android.adservices.measurement.*;
import android.net.Uri;
import android.os.OutcomeReceiver;
import android.view.InputEvent;
import android.view.MotionEvent;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeasurementFacadeTest {
    /**
     * One shared scheduler thread delivers every delayed answer, so callbacks always arrive off
     * the thread blocked in runBlocking.
     */
    private static final ScheduledExecutorService LATER = Executors.newSingleThreadScheduledExecutor();
    private final Uri uri = Uri.parse("https://ad.test/s");

    /**
     * runBlocking waits on the calling thread until the suspend call resumes its continuation,
     * then returns its value or rethrows its exception.
     */
    private static Object run(Function2<CoroutineScope, Continuation<? super Object>, Object> call) throws Exception {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, call);
    }

    @Test(timeout = 20000)
    public void callsReachThePlatformManager() throws Exception {
        // The empty braces make an anonymous subclass of the facade around the manager Robolectric
        // supplies for the application.
        MeasurementFacade f = new MeasurementFacade(MeasurementManager.get(RuntimeEnvironment.getApplication())) {};
        // answered at once: the status, or the platform's error for its missing service
        assertEquals(0, run((s, c) -> f.getMeasurementApiStatus(c)));
        List<Function2<CoroutineScope, Continuation<? super Object>, Object>> calls = List.of(
                (s, c) -> f.registerSource(uri, null, c),
                (s, c) -> f.registerTrigger(uri, c),
                (s, c) -> f.registerWebSource(new WebSourceParams(new WebSourceRegistrationRequest.Builder(
                        List.of(new android.adservices.measurement.WebSourceParams.Builder(uri).build()), uri).build()), c),
                (s, c) -> f.deleteRegistrations(new DeletionParams(new DeletionRequest.Builder().build()), c),
                (s, c) -> f.registerAppSource(new AppSourceParams(new SourceRegistrationRequest.Builder(List.of(uri)).build()), c),
                // suspends while its children run
                (s, c) -> f.executeWebRequest(new WebRequestParams(List.of(uri, uri), null), c));
        for (Function2<CoroutineScope, Continuation<? super Object>, Object> call : calls) {
            // Each call must surface the manager's failure unchanged: the same exception type and
            // message, not a wrapped one.
            assertEquals("Unable to find the service", assertThrows(IllegalStateException.class, () -> run(call)).getMessage());
        }
    }

    @Test(timeout = 20000)
    public void suspendedCallsGetTheLaterAnswer() throws Exception {
        InputEvent event = MotionEvent.obtain(0, 0, 0, 0, 0, 0);
        AtomicInteger sources = new AtomicInteger();
        AtomicInteger answered = new AtomicInteger();
        MeasurementFacade f = new MeasurementFacade(new MeasurementManager(
                MeasurementCompatibleManager.get(RuntimeEnvironment.getApplication())) {
            @Override
            public void getMeasurementApiStatus(Executor e, OutcomeReceiver<Integer, Exception> r) {
                // Answers 1 after 100 ms, so the 1 asserted below can only come from a call that
                // waited for the callback.
                LATER.schedule(() -> r.onResult(1), 100, TimeUnit.MILLISECONDS);
            }

            @Override
            public void registerTrigger(Uri u, Executor e, OutcomeReceiver<Object, Exception> r) {
                // An error reported through the receiver must reach the caller as the thrown
                // IOException "late".
                LATER.schedule(() -> r.onError(new IOException("late")), 100, TimeUnit.MILLISECONDS);
            }

            @Override
            public void registerSource(Uri u, InputEvent i, Executor e, OutcomeReceiver<Object, Exception> r) {
                // Counts calls as they arrive, before any answer is scheduled.
                sources.incrementAndGet();
                // both registrations must be under way before either is answered
                LATER.schedule(() -> {
                    answered.incrementAndGet();
                    // Success also requires the same InputEvent object the request was given, so
                    // the facade must pass it on unchanged.
                    if (sources.get() == 2 && i == event) r.onResult(u); else r.onError(new IOException("one at a time"));
                }, 100, TimeUnit.MILLISECONDS);
            }
        }) {};
        assertEquals(1, run((s, c) -> f.getMeasurementApiStatus(c)));
        assertEquals("late", assertThrows(IOException.class, () -> run((s, c) -> f.registerTrigger(uri, c))).getMessage());
        // The web request completes with Unit only if both source registrations succeed; a
        // registration answered before the second one started would fail with "one at a time".
        assertSame(Unit.INSTANCE, run((s, c) -> f.executeWebRequest(new WebRequestParams(List.of(uri, uri), event), c)));
        // the call ends only when every registration has been answered
        assertEquals(2, answered.get());
    }
}
