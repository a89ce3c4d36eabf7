// Stand-in for the ad service's SDK: banner sizes.
package com.facebook.ads;

/**
 * The banner size ShareActivity asks for.
 */
public enum AdSize {
    /**
     * The SDK offers more sizes than this one.
     */
    BANNER_HEIGHT_90
}
