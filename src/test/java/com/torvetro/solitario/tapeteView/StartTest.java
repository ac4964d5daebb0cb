package com.torvetro.solitario.tapeteView;

import android.app.Dialog;
import android.view.MotionEvent;

import com.torvetro.solitario.R;
import com.torvetro.solitario.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartLaysOutTableAndShowsIntro() {
        MainActivity activity = Table.start().get();
        TapeteView tapete = Table.tapete(activity);

        assertTrue(tapete.getWidth() > 0);
        assertTrue(tapete.layout.cardWidth > 0);
        assertTrue(tapete.layout.stockRect.width() > 0);
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        assertNotNull(intro.findViewById(R.id.dialogo_inicial_checkbox));
    }

    @Test
    public void dragProbe() throws Exception {
        // 1 face-up king in waste; drag to empty column 0
        MainActivity activity = Table.startWith(Table.position("13c", "1t", new String[]{"", "5p", "", "", "", "", ""}, new String[]{"", "", "", ""})).get();
        TapeteView tapete = Table.tapete(activity);
        assertEquals(1, tapete.board.getWasteSize());
        Table.drag(tapete, tapete.layout.baseRects[tapete.layout.baseRects.length - 1], tapete.layout.tableauRects[0][0]);
        assertEquals(0, tapete.board.getWasteSize());
        assertEquals(1, tapete.board.getColumnSize(0));
    }
}
