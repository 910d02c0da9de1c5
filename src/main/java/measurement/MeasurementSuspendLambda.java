package measurement;

import a4.l_2;
import a4.p_2;

import h4.z_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import q3.k_2;

import r3.i_2;

import u.e1_2;

/**
 * One class holds several coroutine bodies. Kind picks the body that runs and fixes what target
 * and value must hold: kind 1 uses an l_2 target, kind 2 an e1_2, kind 3 a Set of names.
 */
public final class MeasurementSuspendLambda extends u3.h_2 implements p_2 {
    public final int kind;
    public Object value;
    public final Object target;

    public MeasurementSuspendLambda(Object obj, s3.d completion, int i) {
        super(2, completion);
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final s3.d k(Object value, s3.d completion) {
        int i = this.kind;
        s3.d continuation = completion;
        // Builds a fresh instance with the same target and kind and stores the argument in value.
        // Any kind above 3 is rebuilt as kind 3.
        switch (i) {
            case 0:
                MeasurementSuspendLambda measurementSuspendLambda = new MeasurementSuspendLambda((MeasurementFacade) this.target, continuation, 0);
                measurementSuspendLambda.value = value;
                return measurementSuspendLambda;
            case 1:
                MeasurementSuspendLambda measurementSuspendLambda2 = new MeasurementSuspendLambda((l_2) this.target, continuation, 1);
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
        MeasurementSuspendLambda measurementSuspendLambda5 = new MeasurementSuspendLambda((Set) this.target, continuation, 3);
        measurementSuspendLambda5.value = value;
        return measurementSuspendLambda5;
    }

    @Override
    public final Object i(Object value, Object completion) {
        // Each call makes a fresh copy through k and runs it at once, so a single instance can
        // start many runs.
        switch (this.kind) {
            case 0:
                ((MeasurementSuspendLambda) k((z_2) value, (s3.d) completion)).l(k_2.a);
                throw null;
            case 1:
                return ((MeasurementSuspendLambda) k((y.b_2) value, (s3.d) completion)).l(k_2.a);
            case 2:
                return ((MeasurementSuspendLambda) k((e1_2) value, (s3.d) completion)).l(k_2.a);
            default:
                return ((MeasurementSuspendLambda) k((y.b_2) value, (s3.d) completion)).l(k_2.a);
        }
    }

    @Override
    public final Object l(Object outcome) {
        int i = this.kind;
        boolean matches = true;
        Object target = this.target;
        switch (i) {
            case 0:
                y4.b_2.x(outcome);
                z_2 scope = (z_2) this.value;
                throw null;
            case 1:
                y4.b_2.x(outcome);
                ((l_2) target).c((y.b_2) this.value);
                return k_2.a;
            case 2:
                y4.b_2.x(outcome);
                e1_2 current = (e1_2) this.value;
                // True only when value is a u.c whose a is not greater than the target's a.
                return Boolean.valueOf(current instanceof u.c && current.a <= ((e1_2) target).a);
            default:
                y4.b_2.x(outcome);
                // The key names are collected first so that each set entry can be looked up
                // against them.
                Set keys = ((y.b_2) this.value).a().keySet();
                ArrayList names = new ArrayList(i_2.B(keys, 10));
                for (y.d key : (Iterable<y.d>) keys) {
                    names.add(key.a);
                }
                Set set = (Set) target;
                // The marker set x.k_2.a skips the check and leaves the result true. An empty set
                // gives false.
                if (set != x.k_2.a) {
                    if (set != null && set.isEmpty()) {
                        matches = false;
                    }
                    if (matches) {
                        // true as soon as one entry of the set is missing from the key names
                        Iterator it = set.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                if (!names.contains((String) it.next())) {
                                    break;
                                }
                            } else {
                                // Every entry was found among the key names, so the result is
                                // false.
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
