// Stand-in for the billing client library's immutable list copy (the billing client library and the
// store behind it, a billing service, not rebuilt here).
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class zzbw {
    // An unmodifiable copy.
    public static List zzj(Collection collection) {
        return Collections.unmodifiableList(new ArrayList(collection));
    }
}
