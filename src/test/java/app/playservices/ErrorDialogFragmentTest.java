/*
 * Tests ErrorDialogFragment under Robolectric. One test checks that it shows the dialog it was
 * built with and passes that dialog's cancel to the given listener. The other checks that a null
 * dialog fails at once with a NullPointerException carrying a fixed message.
 */
package app.playservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogFragmentTest {

    @Test
    public void showsTheGivenDialogAndPassesCancelToListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new AlertDialog.Builder(activity).setMessage("Play services error").create();
        List<DialogInterface> cancelled = new ArrayList<>();
        FragmentManager manager = activity.getFragmentManager();

        ErrorDialogFragment.newInstance(dialog, cancelled::add).show(manager, "error");
        // show only commits a fragment transaction; running pending transactions and idling the
        // main looper attaches the fragment and shows the dialog before the check.
        manager.executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        dialog.cancel();
        // The cancel callback runs through the main looper, so the looper is idled before the
        // calls are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cancelled.size());
        assertSame(dialog, cancelled.get(0));
    }

    @Test
    public void refusesNullDialog() {
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> ErrorDialogFragment.newInstance(null, d -> { }));
        assertEquals("Cannot display null dialog", e.getMessage());
    }
}
