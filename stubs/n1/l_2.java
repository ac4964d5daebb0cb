// Stand-in for the ads SDK's load error, so that BaseAdActivity builds and runs without the SDK.
package n1;

public class l_2 extends a_2 {

    public l_2(int code, String message) {
        super(code, message);
    }
}
