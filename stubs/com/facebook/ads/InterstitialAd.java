// Stand-in for the ad service's SDK: a full-screen ad. No ad ever loads here.
package com.facebook.ads;

import android.content.Context;

/**
 * A full-screen ad that never loads: loadAd reports onError to the config's listener.
 */
public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    /**
     * Reports onError at once, while the SDK's load goes to the network and reports later.
     */
    public void loadAd(LoadAdConfig config) {
        if (config.listener != null) {
            config.listener.onError(this, new AdError("No ad service in this build"));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    /**
     * Shows nothing, since no ad is ever loaded.
     */
    public void show() {
    }
}
