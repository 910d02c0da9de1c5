/*
 * Holds one DeletionRequest in a final field set by the constructor.
 */
package measurement;

import android.adservices.measurement.DeletionRequest;

/**
 * The platform request behind deleteRegistrations.
 */
public final class DeletionParams {
    public final DeletionRequest request;

    public DeletionParams(DeletionRequest request) {
        this.request = request;
    }
}
