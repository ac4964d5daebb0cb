// Stand-in for the ads SDK's initialiser, so that BaseAdActivity builds and runs without the SDK.
package n1;

import android.content.Context;

public final class n_2 {

    private n_2() {
    }

    /** Initialises the SDK; nothing to do here. */
    public static void a(Context context) {
    }
}
