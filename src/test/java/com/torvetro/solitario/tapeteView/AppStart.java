/*
 * Starts MainActivity from a launcher intent at a fixed screen size with native graphics, clicks
 * through the intro dialogs, waits for the deal to end, presses the arrow button and saves the
 * drawn window as a PNG.
 */
package com.torvetro.solitario.tapeteView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.torvetro.solitario.R;
import com.torvetro.solitario.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app from the launcher intent, answers the first-start
 * dialog as a new user would, lets the deal finish and writes a picture of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.torvetro.solitario", MainActivity.class.getName());
        // setup runs create, start and resume; the intro dialog appears once the main looper is
        // idled.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog intro = (AlertDialog) ShadowDialog.getLatestDialog();
        intro.findViewById(R.id.dialogo_inicial_boton).performClick();
        intro.findViewById(R.id.dialogo_consejo_boton).performClick();

        TapeteView tapete = activity.findViewById(R.id.tapete);
        // Each pass sleeps 50 ms of real time and moves the paused main looper's clock on by 50
        // ms, until the view stops animating and the deal is complete.
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        } while (tapete.isAnimating() || !tapete.board.isDealComplete());
        // Two more seconds let any delayed work finish before the arrow button is pressed, and one
        // more second lets its effect run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        activity.findViewById(R.id.boton_flecha).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        View screen = activity.getWindow().getDecorView();
        // At xhdpi one dp is two pixels, so the 400dp width set by the qualifiers gives an
        // 800-pixel-wide bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Resolved against the working directory and made absolute, so the printed path can be
        // opened directly.
        File file = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the result.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
