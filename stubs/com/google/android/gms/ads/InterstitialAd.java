// Stand-in for the Google Mobile Ads InterstitialAd, written for this app from its callers. It
// is not the real ad service and uses no network: loading answers onAdLoaded later on the main
// looper, and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class InterstitialAd {
    private AdListener adListener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Without a unit id nothing happens; otherwise onAdLoaded follows on the main looper. */
    public void loadAd(AdRequest request) {
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /** True once a load has been answered. */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Does nothing here, and isLoaded stays true; the library opens a full-screen ad.
     */
    public void show() {
    }
}
