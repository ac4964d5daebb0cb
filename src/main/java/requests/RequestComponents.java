/*
 * Abstract holder whose subclasses supply three values, each typed by a Google Mobile Ads internal
 * class.
 */
package requests;

import com.google.android.gms.internal.ads.ia3;
import com.google.android.gms.internal.ads.ws1;
import com.google.android.gms.internal.ads.yv2;

public abstract class RequestComponents {
    public abstract ia3 getExtras();

    public abstract ws1 getConfig();

    public abstract yv2 getSettings();

}
