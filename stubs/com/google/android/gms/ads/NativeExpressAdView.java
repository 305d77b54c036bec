// Stand-in for the Google Mobile Ads NativeExpressAdView, written for this app. It is not the
// real ad service: the app only declares a field of this type, so it is an empty class.
package com.google.android.gms.ads;

/**
 * Not a View here, unlike the library.
 */
public class NativeExpressAdView {
}
