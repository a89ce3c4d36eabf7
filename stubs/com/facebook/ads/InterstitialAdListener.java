// Stand-in for the ad service's SDK: callbacks of a full-screen ad.
package com.facebook.ads;

/**
 * Adds the full-screen ad's display callbacks, never called in this stand-in.
 */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDismissed(Ad ad);

    void onInterstitialDisplayed(Ad ad);
}
