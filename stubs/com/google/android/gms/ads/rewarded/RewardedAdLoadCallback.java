// Stand-in for the ads SDK's rewarded load callback, so that BaseAdActivity builds and runs
// without the SDK. Subclasses override what they need and call super.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded(RewardedAd ad) {
    }
}
