// Stand-in for the ads SDK's ad error, so that BaseAdActivity builds and runs without the SDK.
package n1;

public class a_2 {

    public final int code;
    public final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
