/*
 * Runs through invoke, which builds a fresh instance via create carrying the value argument and
 * then calls invokeSuspend once. None of the bodies suspends, so each finishes in that single
 * call. Kind 0 launches source registrations, kind 1 passes the value to a function, and kinds 2
 * and 3 return a Boolean test on the value.
 */
package measurement;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import u.e1_2;

/**
 * One class holds several coroutine bodies. Kind picks the body that runs and fixes what target
 * and value must hold: kind 1 uses a Function1 target, kind 2 an e1_2, kind 3 a Set of names.
 */
public final class MeasurementSuspendLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Fixed at construction; create copies it to the new instance, except that a kind above 3 or
     * below 0 comes back as kind 3.
     */
    public final int kind;
    /**
     * The first invoke argument, set by create; it stays unset on an instance that was constructed
     * directly.
     */
    public Object value;
    public final Object target;
    // kind 0 only: the web request whose sources it registers
    public WebRequestParams params;

    /**
     * Arity 2 matches Function2: the value and the completion.
     */
    public MeasurementSuspendLambda(Object obj, Continuation completion, int i) {
        super(2, completion);
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        int i = this.kind;
        Continuation continuation = completion;
        switch (i) {
            case 0:
                MeasurementSuspendLambda measurementSuspendLambda = new MeasurementSuspendLambda((MeasurementFacade) this.target, continuation, 0);
                measurementSuspendLambda.value = value;
                // params must be copied, since the kind 0 body reads it from the new instance.
                measurementSuspendLambda.params = this.params;
                return measurementSuspendLambda;
            case 1:
                MeasurementSuspendLambda measurementSuspendLambda2 = new MeasurementSuspendLambda((Function1) this.target, continuation, 1);
                measurementSuspendLambda2.value = value;
                return measurementSuspendLambda2;
            case 2:
                MeasurementSuspendLambda measurementSuspendLambda3 = new MeasurementSuspendLambda((e1_2) this.target, continuation, 2);
                measurementSuspendLambda3.value = value;
                return measurementSuspendLambda3;
            case 3:
                MeasurementSuspendLambda measurementSuspendLambda4 = new MeasurementSuspendLambda((Set) this.target, continuation, 3);
                measurementSuspendLambda4.value = value;
                return measurementSuspendLambda4;
            default:
        }
        // Any other kind ends here and is rebuilt as kind 3 with a Set target.
        MeasurementSuspendLambda measurementSuspendLambda5 = new MeasurementSuspendLambda((Set) this.target, continuation, 3);
        measurementSuspendLambda5.value = value;
        return measurementSuspendLambda5;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // Each call makes a fresh copy through create and runs it at once, so a single instance can
        // start many runs.
        switch (this.kind) {
            case 0:
                // Kind 0 expects the CoroutineScope that ScopeCoroutine passes as the receiver.
                return ((MeasurementSuspendLambda) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((MeasurementSuspendLambda) create((y.b_2) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((MeasurementSuspendLambda) create((e1_2) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            // Kind 3 and any other kind take a y.b_2 value, as kind 1 does.
            default:
                return ((MeasurementSuspendLambda) create((y.b_2) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        int i = this.kind;
        boolean matches = true;
        Object target = this.target;
        switch (i) {
            case 0:
                // Rethrows if the coroutine was resumed with a failure; every kind does this
                // first.
                ResultKt.throwOnFailure(outcome);
                CoroutineScope scope = (CoroutineScope) this.value;
                // One child per source URI; the scope ends when all of them have.
                for (Uri uri : params.sourceUris) {
                    // Each child calls registerSource with its own continuation. A failing
                    // registration fails its child, which cancels the whole scope and its
                    // siblings.
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            (s, c) -> ((MeasurementFacade) target).registerSource(uri, params.inputEvent, c));
                }
                // Returns without waiting; the enclosing scope holds the caller until the launched
                // children finish.
                return Unit.INSTANCE;
            case 1:
                ResultKt.throwOnFailure(outcome);
                ((Function1) target).invoke((y.b_2) this.value);
                return Unit.INSTANCE;
            case 2:
                ResultKt.throwOnFailure(outcome);
                e1_2 current = (e1_2) this.value;
                // True only when the value is a u.c and its a field does not exceed the target's.
                return Boolean.valueOf(current instanceof u.c && current.a <= ((e1_2) target).a);
            default:
                ResultKt.throwOnFailure(outcome);
                Set keys = ((y.b_2) this.value).a().keySet();
                // Sized from the key set; 10 is the fallback used for non-collections.
                ArrayList names = new ArrayList(CollectionsKt.collectionSizeOrDefault(keys, 10));
                for (y.d key : (Iterable<y.d>) keys) {
                    names.add(key.a);
                }
                Set set = (Set) target;
                // A target identical to x.k_2.a leaves matches true without any check.
                if (set != x.k_2.a) {
                    // An empty set yields false.
                    if (set != null && set.isEmpty()) {
                        matches = false;
                    }
                    if (matches) {
                        // true as soon as one entry of the set is missing from the key names
                        Iterator it = set.iterator();
                        // With key names a and b, the set {a, c} gives true because c is missing,
                        // while {a} gives false because every entry is present.
                        while (true) {
                            if (it.hasNext()) {
                                if (!names.contains((String) it.next())) {
                                    break;
                                }
                            } else {
                                matches = false;
                                break;
                            }
                        }
                    }
                }
                return Boolean.valueOf(matches);
        }
    }
}
