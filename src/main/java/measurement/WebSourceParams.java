/*
 * Holds one WebSourceRegistrationRequest, assigned once in the constructor and final from then on.
 */
package measurement;

import android.adservices.measurement.WebSourceRegistrationRequest;

/**
 * The platform request behind registerWebSource.
 */
public final class WebSourceParams {
    public final WebSourceRegistrationRequest request;

    public WebSourceParams(WebSourceRegistrationRequest request) {
        this.request = request;
    }
}
