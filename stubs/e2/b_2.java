// Stand-in for the ads SDK's rewarded load callback, so that BaseAdActivity builds and runs
// without the SDK. Subclasses override what they need and call super.
package e2;

import n1.l_2;

public abstract class b_2 {

    /** Failed to load. */
    public void a(l_2 error) {
    }

    /** Loaded. */
    public void b(a_2 ad) {
    }
}
