// Stand-in for the ad service's SDK: a banner view. No ad ever loads, so it stays empty.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An empty banner view: with no ad in it, it takes no room.
 */
public class AdView extends FrameLayout implements Ad {

    /**
     * placementId and adSize are dropped, while the SDK's view uses them to load a banner.
     */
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
