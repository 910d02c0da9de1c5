package measurement;

import android.adservices.measurement.MeasurementManager;
import android.net.Uri;
import android.view.InputEvent;

import l4.y_2;

import q3.k_2;

/**
 * Turns MeasurementManager callback calls into suspend-style calls. Each takes the caller's
 * completion and returns either a value or COROUTINE_SUSPENDED.
 */
public abstract class MeasurementFacade {
    public final MeasurementManager manager;

    public MeasurementFacade(MeasurementManager mMeasurementManager) {
        b4.h_2.e(mMeasurementManager, "mMeasurementManager");
        this.manager = mMeasurementManager;
    }

    public static Object registerWebSourceImpl(MeasurementFacade facade, WebSourceParams params, s3.d completion) {
        new h4.h_2(1, y4.b_2.s(completion)).u();
        MeasurementManager measurementManager = facade.manager;
        throw null;
    }

    public static Object getMeasurementApiStatusImpl(MeasurementFacade facade, s3.d completion) {
        // The continuation is built and prepared before the manager call, so the q.c callback
        // always has something to resume.
        h4.h_2 continuation = new h4.h_2(1, y4.b_2.s(completion));
        continuation.u();
        facade.manager.getMeasurementApiStatus(new CallbackExecutor(), new q.c(continuation));
        // The status is returned as is, so the caller gets the callback's value.
        return continuation.t();
    }

    public static Object registerSourceImpl(MeasurementFacade facade, Uri uri, InputEvent inputEvent, s3.d completion) {
        h4.h_2 continuation = new h4.h_2(1, y4.b_2.s(completion));
        continuation.u();
        MeasurementManager measurementManager = facade.manager;
        measurementManager.registerSource(uri, inputEvent, new CallbackExecutor(), new q.c(continuation));
        Object result = continuation.t();
        // Any result other than suspended is replaced by k_2.a. Callers of registerSource and
        // registerTrigger see only completion and never the callback value.
        return result == t3.a_2.COROUTINE_SUSPENDED ? result : k_2.a;
    }

    public static Object executeWebRequestImpl(MeasurementFacade facade, WebRequestParams params, s3.d completion) {
        // Kind 0 is built with a null completion. It runs inside a y_2 scope made from the
        // caller's completion and its context.
        MeasurementSuspendLambda measurementSuspendLambda = new MeasurementSuspendLambda(facade, null, 0);
        y_2 scope = new y_2(completion, completion.getContext());
        Object result = y1.b_2.v(scope, scope, measurementSuspendLambda);
        return result == t3.a_2.COROUTINE_SUSPENDED ? result : k_2.a;
    }

    public static Object registerTriggerImpl(MeasurementFacade facade, Uri uri, s3.d completion) {
        h4.h_2 continuation = new h4.h_2(1, y4.b_2.s(completion));
        continuation.u();
        facade.manager.registerTrigger(uri, new CallbackExecutor(), new q.c(continuation));
        Object result = continuation.t();
        return result == t3.a_2.COROUTINE_SUSPENDED ? result : k_2.a;
    }

    public static Object deleteRegistrationsImpl(MeasurementFacade facade, DeletionParams params, s3.d completion) {
        new h4.h_2(1, y4.b_2.s(completion)).u();
        MeasurementManager measurementManager = facade.manager;
        throw null;
    }

    public static Object registerAppSourceImpl(MeasurementFacade facade, AppSourceParams params, s3.d completion) {
        new h4.h_2(1, y4.b_2.s(completion)).u();
        MeasurementManager measurementManager = facade.manager;
        throw null;
    }

    /**
     * The public methods only pass this to the static Impl methods, so each behaves like its Impl.
     */
    public Object registerWebSource(WebSourceParams params, s3.d completion) {
        return registerWebSourceImpl(this, params, completion);
    }

    public Object getMeasurementApiStatus(s3.d completion) {
        return getMeasurementApiStatusImpl(this, completion);
    }

    public Object registerSource(Uri uri, InputEvent inputEvent, s3.d completion) {
        return registerSourceImpl(this, uri, inputEvent, completion);
    }

    public Object executeWebRequest(WebRequestParams params, s3.d completion) {
        return executeWebRequestImpl(this, params, completion);
    }

    public Object registerTrigger(Uri uri, s3.d completion) {
        return registerTriggerImpl(this, uri, completion);
    }

    public Object deleteRegistrations(DeletionParams params, s3.d completion) {
        return deleteRegistrationsImpl(this, params, completion);
    }

    public Object registerAppSource(AppSourceParams params, s3.d completion) {
        return registerAppSourceImpl(this, params, completion);
    }
}
