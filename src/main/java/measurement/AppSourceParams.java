/*
 * Holds one SourceRegistrationRequest, set once in the constructor and not replaced afterwards.
 */
package measurement;

import android.adservices.measurement.SourceRegistrationRequest;

/**
 * The platform request behind registerAppSource.
 */
public final class AppSourceParams {
    public final SourceRegistrationRequest request;

    public AppSourceParams(SourceRegistrationRequest request) {
        this.request = request;
    }
}
