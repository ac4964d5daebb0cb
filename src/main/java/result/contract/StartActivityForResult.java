package result.contract;

import android.content.Context;
import android.content.Intent;

public final class StartActivityForResult extends ActivityResultContract<Intent, androidx.activity.result.ActivityResult> {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    @Override
    public Intent createIntent(Context context, Intent input) {
        // The caller's intent is launched exactly as given.
        return input;
    }

    @Override
    public androidx.activity.result.ActivityResult parseResult(int resultCode, Intent intent) {
        // The result code is not checked, so a cancelled activity still produces a result object.
        return new androidx.activity.result.ActivityResult(resultCode, intent);
    }
}
