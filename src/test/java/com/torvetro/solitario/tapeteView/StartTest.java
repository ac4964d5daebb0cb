/*
 * Launches the main activity through the launcher intent on fresh preferences, then checks that
 * the table view was measured and laid out and that the intro dialog with its checkbox is up.
 */
package com.torvetro.solitario.tapeteView;

import android.app.Dialog;

import com.torvetro.solitario.R;
import com.torvetro.solitario.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartLaysOutTableAndShowsIntro() {
        MainActivity activity = Table.start().get();
        TapeteView tapete = Table.tapete(activity);

        // A positive view width shows measuring happened; the card width and stock rectangle show
        // the layout was computed from that size.
        assertTrue(tapete.getWidth() > 0);
        assertTrue(tapete.layout.cardWidth > 0);
        assertTrue(tapete.layout.stockRect.width() > 0);
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        assertNotNull(intro.findViewById(R.id.dialogo_inicial_checkbox));
    }
}
