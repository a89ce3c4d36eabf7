// Stand-in for the ad service's SDK: the ad handed to listener callbacks.
package com.facebook.ads;

/**
 * An ad that listener callbacks report on.
 */
public interface Ad {
}
