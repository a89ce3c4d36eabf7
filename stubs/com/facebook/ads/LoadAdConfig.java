// Stand-in for the ad service's SDK: the load config, which is its own builder.
package com.facebook.ads;

/**
 * Carries the listener that a load reports to.
 */
public class LoadAdConfig {
    AdListener listener;

    public LoadAdConfig withAdListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public LoadAdConfig build() {
        return this;
    }
}
