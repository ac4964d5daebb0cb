// Stand-in for the ads SDK's interstitial load callback, so that BaseAdActivity builds and runs
// without the SDK. Subclasses override what they need and call super.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded(InterstitialAd ad) {
    }
}
