// Stand-in for the Google Mobile Ads AdRequest, written for this app from its callers. It is
// not the real ad service: a request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
