// Stand-in for the ads SDK's banner size, so that BaseAdActivity builds and runs without the SDK.
package n1;

import android.content.Context;

public final class g_2 {

    /** The standard banner, 50dp high. */
    public static final g_2 o = new g_2();

    private g_2() {
    }

    /** The banner height in pixels. */
    public int b(Context context) {
        return Math.round(50 * context.getResources().getDisplayMetrics().density);
    }
}
