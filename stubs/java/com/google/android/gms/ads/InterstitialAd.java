package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's full-screen ad: no ad ever loads, so isLoaded() stays false and the
 * app opens its next screen directly.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Fixed false; the SDK's gives true once an ad has loaded.
        return false;
    }

    public void setAdListener(AdListener listener) {
    }

    public void show() {
    }
}
