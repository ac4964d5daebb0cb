// Stand-in for the ads SDK's rewarded ad, so that BaseAdActivity builds and runs without the SDK.
// Nothing ever creates one.
package e2;

import n1.k_2;

public abstract class a_2 {

    /** Sets the content callback. */
    public abstract void a(k_2 callback);
}
