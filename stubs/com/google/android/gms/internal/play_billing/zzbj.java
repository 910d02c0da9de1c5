// Stand-in for the billing client library's null check (the billing client library and the store
// behind it, a billing service, not rebuilt here).
package com.google.android.gms.internal.play_billing;

public final class zzbj {
    // Refuses a null with the message, else returns the object.
    public static <T> T zzc(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
