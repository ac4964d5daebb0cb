// Stand-in for the ads SDK's banner size, so that BaseAdActivity builds and runs without the SDK.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    /** The standard banner, 50dp high. */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }

    /** The banner height in pixels. */
    public int getHeightInPixels(Context context) {
        return Math.round(50 * context.getResources().getDisplayMetrics().density);
    }
}
