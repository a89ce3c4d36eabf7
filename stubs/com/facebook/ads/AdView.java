// Stand-in for the ad service's SDK: a banner view. No ad ever loads, so it stays empty.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * An empty banner view.
 */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    /**
     * Loads nothing.
     */
    public void loadAd() {
    }
}
