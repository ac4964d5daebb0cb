// Stand-in for the ads SDK's rewarded ad, so that BaseAdActivity builds and runs without the SDK.
// Nothing ever creates one.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class RewardedAd {

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);
}
