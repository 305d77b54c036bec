// Stand-in for the Google Mobile Ads AdListener, written for this app from its callers. It is
// not the real ad service: subclasses override onAdLoaded to hear of a (blank) loaded ad.
package com.google.android.gms.ads;

public class AdListener {

    /**
     * The only callback here; the library also reports failed loads.
     */
    public void onAdLoaded() {
    }
}
