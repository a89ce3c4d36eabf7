// Stand-in for the ad service's SDK: callbacks of an ad load.
package com.facebook.ads;

/**
 * Callbacks of an ad load. In this stand-in only onError is ever called.
 */
public interface AdListener {
    void onAdClicked(Ad ad);

    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onLoggingImpression(Ad ad);
}
