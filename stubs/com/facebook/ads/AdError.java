// Stand-in for the ad service's SDK: why an ad failed to load.
package com.facebook.ads;

/**
 * The reason a load failed, as the listener's onError receives it.
 */
public class AdError {
    private final String errorMessage;

    /**
     * Takes only a message; the SDK's AdError also carries an error code.
     */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
