// Stand-in for the ads SDK's full-screen content callback, so that BaseAdActivity builds and runs
// without the SDK. Subclasses override what they need and call super.
package n1;

public abstract class k_2 {

    /** Dismissed. */
    public void b() {
    }

    /** Failed to show. */
    public void c(a_2 error) {
    }

    /** Impression. */
    public void d() {
    }

    /** Shown. */
    public void e() {
    }
}
