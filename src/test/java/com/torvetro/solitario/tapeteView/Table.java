package com.torvetro.solitario.tapeteView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import androidx.appcompat.app.AlertDialog;

import com.torvetro.solitario.R;
import com.torvetro.solitario.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts MainActivity as the launcher does, waits for the table's animation threads,
 * touches the table, and writes game positions in the format SolitaireGame.load reads.
 */
final class Table {
    static final String INTRO = "com.torvetro.solitario.preferencias.mostrar_dialogo_iniical";
    static final String BIG_CARDS_NOTICE = "com.torvetro.solitario.preferences.new_feature_big_cards";
    static final String DEAL_ON_START = "com.torvetro.solitario.preferencias.repartir_al_inicio";

    private Table() {
    }

    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.torvetro.solitario", MainActivity.class.getName());
    }

    static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
        idle();
        return controller;
    }

    /** The activity's own preferences (Activity.getPreferences), where SettingsStore keeps them. */
    static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("activities.MainActivity", Context.MODE_PRIVATE);
    }

    /** Intro hidden, big-cards notice seen, no deal at start. */
    static void returningPlayer() {
        settings().edit().putBoolean(INTRO, false).putBoolean(BIG_CARDS_NOTICE, true).putBoolean(DEAL_ON_START, false).commit();
    }

    /**
     * A returning player (intro hidden, big-cards notice seen, no deal at start) whose saved game
     * is the given position; the activity restores it from the recovery file.
     */
    static ActivityController<MainActivity> startWith(byte[] position) throws IOException {
        returningPlayer();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "archivo_recuperacion.dat");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(position);
        }
        return start();
    }

    static TapeteView tapete(Activity activity) {
        return activity.findViewById(R.id.tapete);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the animation threads have been quiet for a while. */
    static void settle(TapeteView tapete) throws InterruptedException {
        int quiet = 0;
        while (quiet < 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            quiet = tapete.isAnimating() ? 0 : quiet + 1;
        }
    }

    /** Draws one frame, as the screen would; onDraw places the dragged cards under the finger. */
    static void frame(TapeteView tapete) {
        tapete.draw(new Canvas(Bitmap.createBitmap(tapete.getWidth(), tapete.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** AlertDialog buttons hand their click to the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static void touch(TapeteView tapete, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        tapete.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(TapeteView tapete, Rect r) throws InterruptedException {
        touch(tapete, MotionEvent.ACTION_DOWN, r.centerX(), r.top + 2);
        frame(tapete);
        touch(tapete, MotionEvent.ACTION_UP, r.centerX(), r.top + 2);
        settle(tapete);
    }

    /** Presses near the top of one card and lets go at the same point of another place. */
    static void drag(TapeteView tapete, Rect from, Rect to) throws InterruptedException {
        touch(tapete, MotionEvent.ACTION_DOWN, from.centerX(), from.top + 2);
        touch(tapete, MotionEvent.ACTION_MOVE, (from.centerX() + to.centerX()) / 2, (from.top + to.top) / 2 + 2);
        touch(tapete, MotionEvent.ACTION_MOVE, to.centerX(), to.top + 2);
        frame(tapete);
        touch(tapete, MotionEvent.ACTION_UP, to.centerX(), to.top + 2);
        settle(tapete);
    }

    /**
     * A position as SolitaireGame.save writes it, with no history. Each pile is a space-separated
     * list of cards from bottom to top, such as "13c #5p": value, then suit (c corazones,
     * d diamantes, p picas, t treboles), with # for a face-down card.
     */
    static byte[] position(String waste, String stock, String[] columns, String[] foundations) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        pile(out, waste);
        pile(out, stock);
        for (String column : columns) pile(out, column);
        for (String foundation : foundations) pile(out, foundation);
        out.write(0xFF);
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(0);
        return out.toByteArray();
    }

    private static void pile(ByteArrayOutputStream out, String cards) {
        String[] list = cards.isBlank() ? new String[0] : cards.trim().split(" +");
        out.write(list.length);
        for (String card : list) {
            boolean faceDown = card.startsWith("#");
            String c = faceDown ? card.substring(1) : card;
            out.write(Integer.parseInt(c.substring(0, c.length() - 1)));
            out.write("cdpt".indexOf(c.charAt(c.length() - 1)));
            out.write(faceDown ? 1 : 0);
        }
    }
}
