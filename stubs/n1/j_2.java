// Stand-in for the ads SDK's ad view base class, so that BaseAdActivity builds and runs without
// the SDK. It loads nothing.
package n1;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class j_2 extends FrameLayout {

    public j_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Destroy. */
    public void a() {
    }

    /** Load an ad. */
    public void b(f_2 request) {
    }

    /** Pause. */
    public void c() {
    }

    /** Resume. */
    public void d() {
    }
}
