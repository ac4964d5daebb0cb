package com.torvetro.solitario.tapeteView;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.SoundPool;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

import com.torvetro.solitario.R;
import com.torvetro.solitario.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.solitaire.SoundEffects;
import app.solitaire.sound.SoundManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing a game from MainActivity: deal, stock, drag and drop, taps, undo, auto-finish and win. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private static final String P = "com.torvetro.solitario.preferencias.";
    private static final String[] NO_FOUNDATIONS = {"", "", "", ""};
    // Pile indexes in piles(): waste, stock, the 7 columns, the 4 foundations.
    private static final int WASTE = 0, STOCK = 1, COL = 2, FOUND = 9;

    @Test
    public void dealButtonAsksOnlyWhileAGameIsInProgress() throws Exception {
        // No game yet: a returning player who does not deal at start.
        Table.returningPlayer();
        MainActivity activity = Table.start().get();
        TapeteView tapete = Table.tapete(activity);
        assertFalse(tapete.board.isDealComplete());
        sounds(activity).clearPlayed();

        deal(activity);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        Table.settle(tapete);
        assertFreshDeal(tapete);
        assertTrue(sounds(activity).wasResourcePlayed(R.raw.repartir));

        // A game in progress: "no" keeps it, "yes" deals a new one.
        String game = board(tapete);
        deal(activity);
        Table.press(Table.latest(), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(tapete.isAnimating());
        assertEquals(game, board(tapete));
        deal(activity);
        Table.press(Table.latest(), DialogInterface.BUTTON_POSITIVE);
        Table.settle(tapete);
        assertFreshDeal(tapete);
        assertNotEquals(game, board(tapete));

        // A finished game: deals at once.
        String[] full = {run("c", 13), run("d", 13), run("p", 13), run("t", 13)};
        activity = Table.startWith(Table.position("", "", columns(), full)).get();
        tapete = Table.tapete(activity);
        int dialogs = ShadowDialog.getShownDialogs().size();
        deal(activity);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        Table.settle(tapete);
        assertFreshDeal(tapete);
    }

    @Test
    public void tappingTheStockDrawsTheSetNumberAndTheEmptyStockTakesBackTheWaste() throws Exception {
        byte[] position = Table.position("", "1c 2c 3c 4c", columns("#5t 6d"), NO_FOUNDATIONS);
        TapeteView tapete = Table.tapete(Table.startWith(position).get());
        Table.tap(tapete, tapete.layout.stockRect);
        assertEquals("1c 2c 3c", piles(tapete)[WASTE]);
        assertEquals("4c", piles(tapete)[STOCK]);
        Table.tap(tapete, tapete.layout.stockRect);
        assertEquals("1c 2c 3c 4c", piles(tapete)[WASTE]);
        assertEquals("", piles(tapete)[STOCK]);
        Table.tap(tapete, tapete.layout.stockRect);
        assertEquals("", piles(tapete)[WASTE]);
        assertEquals("1c 2c 3c 4c", piles(tapete)[STOCK]);

        Table.settings().edit().putInt(P + "num_cartas", 1).commit();
        tapete = Table.tapete(Table.startWith(position).get());
        Table.tap(tapete, tapete.layout.stockRect);
        assertEquals("1c", piles(tapete)[WASTE]);
        assertEquals("2c 3c 4c", piles(tapete)[STOCK]);
    }

    @Test
    public void dropsFollowTheRulesAndRefusedOnesGoBack() throws Exception {
        MainActivity activity = Table.startWith(Table.position("5d 1c", "9d",
                columns("2c", "3c 2p", "9t", "8c 7p", "3t", "#4t 13c", "#6p 10d"), NO_FOUNDATIONS)).get();
        TapeteView t = Table.tapete(activity);
        TapeteLayout l = t.layout;
        sounds(activity).clearPlayed();

        Table.drag(t, wasteTop(t), l.foundationRects[0]);      // ace from the waste
        Table.drag(t, l.tableauRects[0][0], l.foundationRects[0]); // same suit one higher from a column
        assertTrue(sounds(activity).wasResourcePlayed(R.raw.soltar));
        Table.drag(t, l.tableauRects[1][0], l.foundationRects[0]); // a run: refused
        Table.drag(t, l.tableauRects[1][1], l.foundationRects[1]); // not an ace: refused
        Table.drag(t, l.tableauRects[1][1], top(t, 4));            // same colour: refused
        Table.drag(t, l.foundationRects[0], top(t, 4));            // from a foundation
        Table.drag(t, l.tableauRects[3][0], top(t, 2));            // a run, other colour one lower
        Table.drag(t, l.tableauRects[1][1], top(t, 0));            // not a king on an empty column: refused
        Table.drag(t, wasteTop(t), top(t, 2));                     // wrong value from the waste: refused
        Table.drag(t, l.foundationRects[0], top(t, 4));            // same colour from a foundation: refused
        assertEquals(board("5d", "9d", columns("", "3c 2p", "9t 8c 7p", "", "3t 2c", "#4t 13c", "#6p 10d"),
                "1c", "", "", ""), board(t));

        // Muted with the sound button: the king's drop and the uncovered card's flip stay silent.
        activity.findViewById(R.id.boton_sonido).performClick();
        sounds(activity).clearPlayed();
        Table.drag(t, l.tableauRects[5][1], top(t, 0));            // a king onto an empty column
        assertEquals("13c", piles(t)[COL]);
        assertEquals("4t", piles(t)[COL + 5]);
        assertEquals(0, t.board.getHandSize());
        assertTrue(sounds(activity).getResourcePlaybacks(R.raw.soltar).isEmpty());
        assertTrue(sounds(activity).getResourcePlaybacks(R.raw.voltear).isEmpty());

        // A drag the system cancels goes back too.
        Rect from = l.tableauRects[4][1];
        Table.touch(t, MotionEvent.ACTION_DOWN, from.centerX(), from.top + 2);
        Table.touch(t, MotionEvent.ACTION_MOVE, from.centerX(), from.bottom + from.height());
        Table.frame(t);
        Table.touch(t, MotionEvent.ACTION_CANCEL, from.centerX(), from.bottom + from.height());
        Table.settle(t);
        assertEquals(0, t.board.getHandSize());
        assertEquals("3t 2c", piles(t)[COL + 4]);
    }

    @Test
    public void tapsMoveCardsOnlyWithAutoMoveAndTurnFaceDownTops() throws Exception {
        byte[] position = Table.position("1c", "9d", columns("#5t 12c", "13p", "2c", "3p", "", "", "#6p 10d"), NO_FOUNDATIONS);
        MainActivity activity = Table.startWith(position).get();
        TapeteView t = Table.tapete(activity);
        sounds(activity).clearPlayed();
        Table.tap(t, wasteTop(t));                  // to its foundation
        Table.tap(t, t.layout.tableauRects[2][0]);  // fits a foundation and a column: the foundation wins
        Table.tap(t, t.layout.tableauRects[0][1]);  // fits only a column; the card under it turns by itself
        assertEquals(board("", "9d", columns("5t", "13p 12c", "", "3p", "", "", "#6p 10d"), "1c 2c", "", "", ""), board(t));
        assertTrue(sounds(activity).wasResourcePlayed(R.raw.voltear));

        // Auto-move, auto-flip and sound off.
        Table.settings().edit().putBoolean(P + "auto_mover", false).putBoolean(P + "destapar", false)
                .putBoolean("com.torvetro.solitario.preferences.sonido", false).commit();
        activity = Table.startWith(position).get();
        t = Table.tapete(activity);
        sounds(activity).clearPlayed();
        String start = board(t);
        Table.tap(t, wasteTop(t));
        Table.tap(t, t.layout.tableauRects[0][1]);
        assertEquals(start, board(t));
        Table.drag(t, t.layout.tableauRects[0][1], top(t, 1));
        assertEquals("#5t", piles(t)[COL]);
        Table.tap(t, t.layout.tableauRects[0][0]);  // a face-down top turns when tapped
        assertEquals(board("1c", "9d", columns("5t", "13p 12c", "2c", "3p", "", "", "#6p 10d"), "", "", "", ""), board(t));
        assertTrue(sounds(activity).getResourcePlaybacks(R.raw.voltear).isEmpty());
    }

    @Test
    public void undoTakesBackMovesTurnsDrawsAndRecyclesNewestFirst() throws Exception {
        MainActivity activity = Table.startWith(Table.position("1c", "2d 9d",
                columns("#5t 12c", "13p", "", "", "", "", "#6p 10d"), NO_FOUNDATIONS)).get();
        TapeteView t = Table.tapete(activity);
        String start = board(t);
        Table.tap(t, wasteTop(t));                                   // waste to foundation
        String toFoundation = board(t);
        Table.drag(t, t.layout.tableauRects[0][1], top(t, 1)); // column to column, then 5t turns
        String moved = board(t);
        Table.tap(t, t.layout.stockRect);                            // draw
        String drawn = board(t);
        assertEquals(4, new HashSet<>(Arrays.asList(start, toFoundation, moved, drawn)).size());
        Table.tap(t, t.layout.stockRect);                            // recycle

        undo(activity, t);
        assertEquals(drawn, board(t));
        undo(activity, t);
        assertEquals(moved, board(t));
        undo(activity, t);
        assertEquals("#5t", piles(t)[COL]);
        assertEquals("13p 12c", piles(t)[COL + 1]);
        undo(activity, t);
        assertEquals(toFoundation, board(t));
        undo(activity, t);
        assertEquals(start, board(t));
        undo(activity, t);
        assertEquals(start, board(t));
    }

    @Test
    public void autoFinishWinsAndTheWinDialogDealsAgainOrCloses() throws Exception {
        // All 52 cards, the stock empty, one card in the waste and one face down.
        ActivityController<MainActivity> c = Table.startWith(Table.position("12p", "",
                columns("13p 12c", "13c", "13d 12t", "13t #12d 11c"),
                new String[]{run("c", 10), run("d", 11), run("p", 11), run("t", 11)}));
        TapeteView t = Table.tapete(c.get());
        sounds(c.get()).clearPlayed();
        Table.tap(t, t.layout.tableauRects[3][2]);   // uncovers the last face-down card, which turns: auto-finish
        assertTrue(t.board.isFoundationsComplete());
        assertEquals(board("", "", columns(), run("c", 13), run("d", 13), run("p", 13), run("t", 13)), board(t));
        AlertDialog win = Table.latest();
        assertTrue(win.isShowing());
        assertTrue(sounds(c.get()).wasResourcePlayed(R.raw.aplauso));
        Table.press(ratePrompt(), DialogInterface.BUTTON_NEUTRAL);   // remind me later
        assertDealing(c);

        // Due again: don't show again deals.
        c = winByLastCard();
        Table.press(ratePrompt(), DialogInterface.BUTTON_NEGATIVE);
        assertDealing(c);

        // The player opted out: no more prompts.
        c = winByLastCard();
        win = Table.latest();
        Table.press(win, DialogInterface.BUTTON_POSITIVE);
        assertSame(win, Table.latest());
        assertDealing(c);

        // Prompt due again: OK opens the store and the deal waits for the player's return.
        Table.settings().edit().remove("com.torvetro.utiles.pedirPuntuacion.sePuedePregunar").commit();
        c = winByLastCard();
        Table.press(ratePrompt(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(c.get().getString(R.string.enlace_market), store.getDataString());
        assertTrue(Table.tapete(c.get()).board.isFoundationsComplete());
        c.pause().stop().restart().start().resume();
        Table.idle();
        assertDealing(c);

        // The neutral button closes the game.
        c = winByLastCard();
        Table.press(Table.latest(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(c.get().isFinishing());
    }

    // ── helpers ──

    private static void deal(MainActivity activity) {
        activity.findViewById(R.id.boton_repartir).performClick();
        Table.idle();
    }

    private static void undo(MainActivity activity, TapeteView tapete) throws InterruptedException {
        activity.findViewById(R.id.boton_atras).performClick();
        Table.settle(tapete);
    }

    /** Where the waste's top card is shown. */
    private static Rect wasteTop(TapeteView t) {
        Rect[] slots = t.layout.baseRects;
        return slots[Math.max(0, slots.length - t.board.getWasteSize())];
    }

    /** The top card of a column, or its empty place. */
    private static Rect top(TapeteView t, int column) {
        return t.layout.tableauRects[column][Math.max(0, t.board.getColumnSize(column) - 1)];
    }

    /** Presses the win dialog's positive button; the rating prompt shows instead of a deal. */
    private static AlertDialog ratePrompt() {
        AlertDialog win = Table.latest();
        Table.press(win, DialogInterface.BUTTON_POSITIVE);
        assertNotSame(win, Table.latest());
        assertTrue(Table.latest().isShowing());
        return Table.latest();
    }

    /** Only the king of clubs is left, in the waste; a tap sends it home and the win dialog shows. */
    private static ActivityController<MainActivity> winByLastCard() throws Exception {
        ActivityController<MainActivity> c = Table.startWith(Table.position("13t", "", columns(),
                new String[]{run("c", 13), run("d", 13), run("p", 13), run("t", 12)}));
        TapeteView t = Table.tapete(c.get());
        Table.tap(t, wasteTop(t));
        assertTrue(Table.latest().isShowing());
        return c;
    }

    /** The won game gave way to a new deal; pausing the activity then stops it, to keep the test short. */
    private static void assertDealing(ActivityController<MainActivity> c) throws InterruptedException {
        TapeteView t = Table.tapete(c.get());
        for (int f = 0; f < 4; f++) assertTrue(t.board.isFoundationEmpty(f));
        c.pause();
        Table.settle(t);
    }

    private static void assertFreshDeal(TapeteView t) {
        assertTrue(t.board.isDealComplete());
        String[] piles = piles(t);
        Set<String> cards = new HashSet<>(Arrays.asList(piles[STOCK].split(" ")));
        assertEquals(24, cards.size());
        assertEquals("", piles[WASTE]);
        for (int c = 0; c < 7; c++) {
            String[] column = piles[COL + c].split(" ");
            assertEquals(c + 1, column.length);
            for (int k = 0; k <= c; k++) {
                assertEquals(k < c, column[k].startsWith("#"));
                cards.add(column[k].replace("#", ""));
            }
        }
        assertEquals(52, cards.size());
        for (int f = 0; f < 4; f++) assertEquals("", piles[FOUND + f]);
    }

    /** The piles as SolitaireGame.save writes them, in Table.position's notation. */
    private static String[] piles(TapeteView t) {
        ByteBuffer data = ByteBuffer.wrap(t.board.save());
        String[] piles = new String[13];
        for (int p = 0; p < piles.length; p++) {
            StringBuilder s = new StringBuilder();
            for (int n = data.get(); n > 0; n--) {
                int value = data.get(), suit = data.get();
                s.append(s.length() > 0 ? " " : "").append(data.get() != 0 ? "#" : "").append(value).append("cdpt".charAt(suit));
            }
            piles[p] = s.toString();
        }
        return piles;
    }

    private static String board(TapeteView t) {
        return String.join(" | ", piles(t));
    }

    private static String board(String waste, String stock, String[] columns, String... foundations) {
        return waste + " | " + stock + " | " + String.join(" | ", columns) + " | " + String.join(" | ", foundations);
    }

    /** Seven columns; the missing ones are empty. */
    private static String[] columns(String... given) {
        String[] columns = {"", "", "", "", "", "", ""};
        System.arraycopy(given, 0, columns, 0, given.length);
        return columns;
    }

    /** Ace up to the given value of one suit. */
    private static String run(String suit, int to) {
        StringBuilder s = new StringBuilder();
        for (int v = 1; v <= to; v++) s.append(v).append(suit).append(' ');
        return s.toString().trim();
    }

    private static ShadowSoundPool sounds(MainActivity activity) throws Exception {
        Field pool = SoundManager.Player.class.getDeclaredField("pool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(SoundEffects.getSoundManager(activity).getPlayer()));
    }
}
