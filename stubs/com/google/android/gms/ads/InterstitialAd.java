/* Stand-in for the ads SDK's interstitial, which is not served here: it logs its requests and is never loaded. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // Unlike the SDK, an unset unit id gives no IllegalStateException here.
        Log.i(TAG, "interstitial " + adUnitId + " requested: " + request);
    }

    // Nothing is ever fetched.
    public boolean isLoaded() {
        return false;
    }

    // There is never an ad to show.
    public void show() {
        Log.i(TAG, "interstitial " + adUnitId + " not loaded, nothing shown");
    }
}
