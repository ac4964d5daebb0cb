// Stand-in for the ads SDK's ad request, so that BaseAdActivity builds and runs without the SDK.
package n1;

public final class f_2 {

    private f_2() {
    }

    /** Builds an ad request. */
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
