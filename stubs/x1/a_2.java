// Stand-in for the ads SDK's interstitial ad, so that BaseAdActivity builds and runs without the
// SDK. Every load answers "no fill" unless a test hands in an ad through fill.
package x1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import n1.f_2;
import n1.k_2;
import n1.l_2;

public abstract class a_2 {

    /** The ad that loads answer with; null means "no fill". Only tests set it. */
    public static a_2 fill;

    /** Loads an interstitial; the callback runs later on the main looper. */
    public static void a(Context context, String adUnitId, f_2 request, b_2 callback) {
        a_2 ad = fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) {
                callback.b(ad);
            } else {
                callback.a(new l_2(3, "No fill"));
            }
        });
    }

    /** Sets the content callback. */
    public abstract void b(k_2 callback);

    /** Shows the ad. */
    public abstract void d(Activity activity);
}
