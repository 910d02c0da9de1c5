/*
 * Turns the platform MeasurementManager's callback methods into Kotlin suspend functions. Each
 * static Impl method wraps the caller's continuation in a cancellable one and hands the manager an
 * outcome receiver that resumes it. It then returns either the suspended marker, so the coroutine
 * machinery waits, or the finished value. The public instance methods only forward to those
 * statics with this. executeWebRequest differs: it launches one registerSource per source URI
 * through MeasurementSuspendLambda and waits for all of them.
 */
package measurement;

import android.adservices.measurement.MeasurementManager;
import android.net.Uri;
import android.view.InputEvent;

import androidx.core.os.OutcomeReceiverKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.internal.ScopeCoroutine;
import kotlinx.coroutines.intrinsics.UndispatchedKt;

public abstract class MeasurementFacade {
    public final MeasurementManager manager;

    public MeasurementFacade(MeasurementManager mMeasurementManager) {
        // A null manager throws at construction rather than at the first call.
        Intrinsics.checkNotNullParameter(mMeasurementManager, "mMeasurementManager");
        this.manager = mMeasurementManager;
    }

    public static Object registerWebSourceImpl(MeasurementFacade facade, WebSourceParams params, Continuation completion) {
        // Resume mode 1 makes the continuation cancellable; intercepting first lets it resume on
        // the caller's dispatcher rather than on the thread the callback uses.
        CancellableContinuationImpl continuation = new CancellableContinuationImpl(IntrinsicsKt.intercepted(completion), 1);
        // Links this continuation to the caller's job, so cancelling the caller cancels the wait.
        continuation.initCancellability();
        MeasurementManager measurementManager = facade.manager;
        measurementManager.registerWebSource(params.request, new CallbackExecutor(), OutcomeReceiverKt.asOutcomeReceiver(continuation));
        // Returns the suspended marker if the receiver has not fired yet; if it already fired with
        // an error, getResult throws here.
        Object result = continuation.getResult();
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    public static Object getMeasurementApiStatusImpl(MeasurementFacade facade, Continuation completion) {
        // The continuation is built and prepared before the manager call, so the receiver callback
        // always has something to resume.
        CancellableContinuationImpl continuation = new CancellableContinuationImpl(IntrinsicsKt.intercepted(completion), 1);
        continuation.initCancellability();
        facade.manager.getMeasurementApiStatus(new CallbackExecutor(), OutcomeReceiverKt.asOutcomeReceiver(continuation));
        // Unlike the others, the value is returned as delivered, so callers get the status from
        // the receiver.
        return continuation.getResult();
    }

    public static Object registerSourceImpl(MeasurementFacade facade, Uri uri, InputEvent inputEvent, Continuation completion) {
        CancellableContinuationImpl continuation = new CancellableContinuationImpl(IntrinsicsKt.intercepted(completion), 1);
        continuation.initCancellability();
        MeasurementManager measurementManager = facade.manager;
        measurementManager.registerSource(uri, inputEvent, new CallbackExecutor(), OutcomeReceiverKt.asOutcomeReceiver(continuation));
        Object result = continuation.getResult();
        // Any result other than suspended is replaced by Unit. Callers of registerSource and
        // registerTrigger see only completion and never the callback value.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    public static Object executeWebRequestImpl(MeasurementFacade facade, WebRequestParams params, Continuation completion) {
        // Kind 0 is built with a null completion. It runs inside a ScopeCoroutine made from the
        // caller's completion and its context.
        MeasurementSuspendLambda measurementSuspendLambda = new MeasurementSuspendLambda(facade, null, 0);
        measurementSuspendLambda.params = params;
        // The scope uses the caller's context and completes the caller only after every child
        // launched inside it has finished.
        ScopeCoroutine scope = new ScopeCoroutine(completion.getContext(), completion);
        // Runs the body on the current thread without dispatching. The result is the suspended
        // marker while any launched child is still running.
        Object result = UndispatchedKt.startUndispatchedOrReturn(scope, scope, measurementSuspendLambda);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    public static Object registerTriggerImpl(MeasurementFacade facade, Uri uri, Continuation completion) {
        CancellableContinuationImpl continuation = new CancellableContinuationImpl(IntrinsicsKt.intercepted(completion), 1);
        continuation.initCancellability();
        // The trigger URI goes straight to the manager, and the result is handled as in
        // registerSource.
        facade.manager.registerTrigger(uri, new CallbackExecutor(), OutcomeReceiverKt.asOutcomeReceiver(continuation));
        Object result = continuation.getResult();
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    public static Object deleteRegistrationsImpl(MeasurementFacade facade, DeletionParams params, Continuation completion) {
        CancellableContinuationImpl continuation = new CancellableContinuationImpl(IntrinsicsKt.intercepted(completion), 1);
        continuation.initCancellability();
        MeasurementManager measurementManager = facade.manager;
        // Only the platform request held in params is passed on.
        measurementManager.deleteRegistrations(params.request, new CallbackExecutor(), OutcomeReceiverKt.asOutcomeReceiver(continuation));
        Object result = continuation.getResult();
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    public static Object registerAppSourceImpl(MeasurementFacade facade, AppSourceParams params, Continuation completion) {
        CancellableContinuationImpl continuation = new CancellableContinuationImpl(IntrinsicsKt.intercepted(completion), 1);
        continuation.initCancellability();
        MeasurementManager measurementManager = facade.manager;
        // Uses the request-object overload of registerSource, unlike registerSourceImpl, which
        // passes a URI and an event.
        measurementManager.registerSource(params.request, new CallbackExecutor(), OutcomeReceiverKt.asOutcomeReceiver(continuation));
        Object result = continuation.getResult();
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    /**
     * The public methods are the suspend entry points that Kotlin callers use; each passes this
     * and its arguments to the matching static.
     */
    public Object registerWebSource(WebSourceParams params, Continuation completion) {
        return registerWebSourceImpl(this, params, completion);
    }

    public Object getMeasurementApiStatus(Continuation completion) {
        return getMeasurementApiStatusImpl(this, completion);
    }

    public Object registerSource(Uri uri, InputEvent inputEvent, Continuation completion) {
        return registerSourceImpl(this, uri, inputEvent, completion);
    }

    public Object executeWebRequest(WebRequestParams params, Continuation completion) {
        return executeWebRequestImpl(this, params, completion);
    }

    public Object registerTrigger(Uri uri, Continuation completion) {
        return registerTriggerImpl(this, uri, completion);
    }

    public Object deleteRegistrations(DeletionParams params, Continuation completion) {
        return deleteRegistrationsImpl(this, params, completion);
    }

    public Object registerAppSource(AppSourceParams params, Continuation completion) {
        return registerAppSourceImpl(this, params, completion);
    }
}
