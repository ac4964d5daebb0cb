/*
 * Checks that the contract launches the caller's own intent unchanged, never answers
 * synchronously, and wraps whatever result code and data come back into an ActivityResult.
 */
package result.contract;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class StartActivityForResultTest {

    @Test
    public void launchesCallerIntentAndWrapsAnyResult() {
        StartActivityForResult contract = new StartActivityForResult();
        Intent input = new Intent("some.action");

        assertSame(input, contract.createIntent(RuntimeEnvironment.getApplication(), input));
        assertNull(contract.getSynchronousResult(RuntimeEnvironment.getApplication(), input));

        Intent data = new Intent().putExtra("k", 1);
        // Both an OK and a cancelled code are tried, so the wrapping must not depend on success,
        // and the very same data object must come back each time.
        for (int code : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            ActivityResult result = contract.parseResult(code, data);
            assertEquals(code, result.getResultCode());
            assertSame(data, result.getData());
        }
    }
}
