// Stand-in for the ads SDK's initialiser, so that BaseAdActivity builds and runs without the SDK.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    /** Initialises the SDK; nothing to do here. */
    public static void initialize(Context context) {
    }
}
