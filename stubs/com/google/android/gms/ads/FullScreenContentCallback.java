// Stand-in for the ads SDK's full-screen content callback, so that BaseAdActivity builds and runs
// without the SDK. Subclasses override what they need and call super.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
