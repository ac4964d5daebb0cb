/*
 * Robolectric tests that drive MainActivity's screens around the table by clicking views and
 * pressing dialog buttons, then checking what was stored in SharedPreferences, which intents were
 * started, what the latest dialog shows and what state the table's board is in. Most tests start
 * from the fixed GAME position through the Table helpers. Several tests start the activity more
 * than once and rely on values persisted by an earlier start, so the order of steps inside each
 * test matters. SWITCH_KEYS and SWITCHES are index-aligned, and the options helpers depend on that
 * pairing.
 */
package com.torvetro.solitario.tapeteView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torvetro.solitario.R;
import com.torvetro.solitario.activities.MainActivity;
import com.torvetro.solitario.activities.PoliticaPrivacidadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.solitaire.CardSprites;
import app.solitaire.SoundEffects;
import app.util.RatePrompt;
import app.util.RatePrompt.RateResult;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens around the table: intro, exit and restore, options, panel buttons, rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Shared prefix for preference keys; ROTATE, ORIENTATION and several switch keys are built
     * from it.
     */
    private static final String P = "com.torvetro.solitario.preferencias.";
    private static final String SOUND = "com.torvetro.solitario.preferences.sonido";
    private static final String ROTATE = P + "rotar";
    private static final String ORIENTATION = P + "orientacion";
    /**
     * Parallel to SWITCHES: key i is the preference behind switch i. Both arrays hold seven
     * entries, matching the stored array in the options test.
     */
    private static final String[] SWITCH_KEYS = {"com.torvetro.solitario.preferences.big_cards", SOUND, ROTATE,
            Table.DEAL_ON_START, P + "destapar", P + "terminar", P + "auto_mover"};
    private static final int[] SWITCHES = {R.id.switch_big_cards, R.id.switch_sonido, R.id.switch_rotar,
            R.id.switch_repartir_al_inicio, R.id.switch_auto_destapar, R.id.switch_auto_terminar, R.id.switch_toque_auto_mover};

    /** A game in progress: a face-down card and four cards in the stock, so auto-finish never starts. */
    private static final byte[] GAME = Table.position("", "1t 2t 3t 4t",
            new String[]{"#5p 13c", "12d", "", "", "", "", ""}, new String[]{"", "", "", ""});

    /**
     * Covers two starts in one test. The first shows the intro, stores its choices and deals. The
     * next start shows a single notice dialog, and the one after that shows none.
     */
    @Test
    public void firstStartIntroStoresChoicesDealsAndHintsPanel_nextStartsShowBigCardsNoticeOnce() throws Exception {
        // Deal-at-start stored off, so the intro's checkbox must show it and the tick must be stored.
        Table.settings().edit().putBoolean(Table.DEAL_ON_START, false).commit();
        ActivityController<MainActivity> first = Table.start();
        MainActivity activity = first.get();
        TapeteView tapete = Table.tapete(activity);
        View panel = activity.findViewById(R.id.layout_botones);
        // hidden is the panel's resting translation and offset is how far it slides: 0.9 of the
        // button background's height. The hint step must reach hidden + offset and then return to
        // hidden.
        float hidden = panel.getTranslationY();
        float offset = 0.9f * activity.findViewById(R.id.fondo_botones).getHeight();

        AlertDialog intro = Table.latest();
        CompoundButton dealAtStart = intro.findViewById(R.id.dialogo_inicial_checkbox_auto_nueva_partida);
        assertFalse(dealAtStart.isChecked());
        dealAtStart.setChecked(true);
        ((CompoundButton) intro.findViewById(R.id.dialogo_inicial_checkbox)).setChecked(true);
        // The intro button replaces the first page with the hint page, so the intro checkbox is
        // gone. No deal or animation has started yet at this point.
        intro.findViewById(R.id.dialogo_inicial_boton).performClick();
        assertNull(intro.findViewById(R.id.dialogo_inicial_checkbox));
        assertFalse(tapete.isAnimating() || tapete.board.isDealComplete());
        // A paused choreographer lets the clock, not idling, drive the panel's animations.
        ShadowChoreographer.setPaused(true);
        // top keeps the largest translation seen over 1.5 s, stepped 20 ms at a time. This catches
        // the panel's peak even though it ends back at hidden.
        float top = hidden;
        try {
            intro.findViewById(R.id.dialogo_consejo_boton).performClick();
            for (int ms = 0; ms < 1500; ms += 20) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                top = Math.max(top, panel.getTranslationY());
            }
        } finally {
            // Unpausing in finally keeps a failed assertion in the loop from leaving the
            // choreographer paused for the rest of the run.
            ShadowChoreographer.setPaused(false);
        }
        assertFalse(intro.isShowing());
        assertFalse(Table.settings().getBoolean(Table.INTRO, true));
        assertTrue(Table.settings().getBoolean(Table.DEAL_ON_START, false));
        assertEquals(hidden + offset, top, 1f);
        assertEquals(hidden, panel.getTranslationY(), 1f);
        // settle runs the deal until it is complete, so the tick stored on the intro did lead to a
        // deal.
        Table.settle(tapete);
        assertTrue(tapete.board.isDealComplete());
        first.pause().stop().destroy();

        // Keeps the deal count low: the next starts need no deal.
        Table.settings().edit().putBoolean(Table.DEAL_ON_START, false).commit();
        // shown is the baseline count. The second start adds exactly one dialog, which has
        // dialogo_boton and no intro checkbox. The third start adds none, so that notice appears
        // only once.
        int shown = ShadowDialog.getShownDialogs().size();
        Table.start();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertNotNull(Table.latest().findViewById(R.id.dialogo_boton));
        assertNull(Table.latest().findViewById(R.id.dialogo_inicial_checkbox));
        Table.start();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backAsksToSaveAndNextStartRestoresOnce_configurationChangeKeepsGame() throws Exception {
        // The recovery file lives in the app's files directory and must not exist until the player
        // chooses to save on exit.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "archivo_recuperacion.dat");
        ActivityController<MainActivity> controller = Table.startWith(GAME);
        assertFalse(file.exists());
        // Snapshot of the board bytes, compared after recreation and again after the restore.
        byte[] game = Table.tapete(controller.get()).board.save();
        assertEquals(2, Table.tapete(controller.get()).board.getColumnSize(0));

        // recreate stands in for a configuration change, and the board bytes must come through it
        // unchanged.
        controller.recreate();
        Table.idle();
        MainActivity activity = controller.get();
        assertArrayEquals(game, Table.tapete(activity).board.save());

        // Neutral dismisses the exit dialog without finishing. Negative finishes and writes no
        // file. The positive case, handled next, finishes and writes the file.
        activity.onBackPressed();
        Table.press(Table.latest(), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        Table.press(Table.latest(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertFalse(file.exists());

        activity = Table.startWith(GAME).get();
        activity.onBackPressed();
        Table.press(Table.latest(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertTrue(file.exists());

        // The first start after saving restores the same bytes and deletes the file. The start
        // after that finds no file, so the board is not restored or dealt: the restore happens
        // once.
        assertArrayEquals(game, Table.tapete(Table.start().get()).board.save());
        assertFalse(file.exists());
        assertFalse(Table.tapete(Table.start().get()).board.isDealComplete());
    }

    @Test
    public void optionsShowStoredSettings_cancelStoresNothing_okStoresAndAppliesEach() throws Exception {
        adsOff();
        // Per switch index: big cards off, sound off, rotate on, deal-at-start off, auto-uncover
        // on, auto-finish on, tap-to-move off. Sound off is why muted() is true before any change.
        boolean[] stored = {false, false, true, false, true, true, false};
        SharedPreferences.Editor editor = Table.settings().edit();
        for (int i = 0; i < stored.length; i++) editor.putBoolean(SWITCH_KEYS[i], stored[i]);
        editor.commit();
        MainActivity activity = Table.startWith(GAME).get();
        TapeteView tapete = Table.tapete(activity);
        Table.frame(tapete);
        assertFalse(CardSprites.getBigCards());
        assertTrue(muted(activity));
        // A copy of every stored preference, so the cancel path can be shown to store nothing.
        Map<String, ?> before = new HashMap<>(Table.settings().getAll());

        AlertDialog options = openOptions(activity);
        flipAll(options, stored);
        Table.press(options, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(before, Table.settings().getAll());
        assertTrue(muted(activity));
        // After cancel the table still draws back colour 0.
        assertEquals(backRect(0), backSpec(tapete));

        options = openOptions(activity);
        flipAll(options, stored);
        Table.press(options, DialogInterface.BUTTON_POSITIVE);
        // Each key must now hold the negation of its stored value. Passing stored[i] as the
        // default makes a missing key fail the check.
        for (int i = 0; i < stored.length; i++) assertEquals(!stored[i], Table.settings().getBoolean(SWITCH_KEYS[i], stored[i]));
        // Spinner position 0 stores 1 card, and the red back stores colour 1.
        assertEquals(1, Table.settings().getInt(P + "num_cartas", 3));
        assertEquals(1, Table.settings().getInt(P + "color_carta", 0));

        assertFalse(muted(activity));
        assertEquals(R.drawable.icono_sonido_on, icon(activity, R.id.boton_sonido));
        // Rotate was stored on and is now flipped off, so the orientation locks to sensor portrait
        // and the rotate icon shows off.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(R.drawable.icono_rotar_off, icon(activity, R.id.boton_rotar));
        // The back drawn now matches colour 1, the red back picked in flipAll.
        assertEquals(backRect(1), backSpec(tapete));
        assertTrue(tapete.board.bigCards);
        // With 1-card draw, one tap on the stock moves exactly one card to the waste.
        Table.tap(tapete, tapete.layout.stockRect);
        assertEquals(1, tapete.board.getWasteSize());
        // CardSprites is checked after a frame, as at the start of the test, where it still
        // reported small cards.
        Table.frame(tapete);
        assertTrue(CardSprites.getBigCards());
    }

    @Test
    public void optionButtonsShareRateInstructPrivacyRemoveAdsAndNewGame() throws Exception {
        MainActivity activity = Table.startWith(GAME).get();
        TapeteView tapete = Table.tapete(activity);
        AlertDialog options = openOptions(activity);

        options.findViewById(R.id.opciones_boton_compartir).performClick();
        assertShare(activity);
        options.findViewById(R.id.opciones_boton_mas_juegos).performClick();
        assertView(next(activity), activity.getString(R.string.enlace_market));

        options.findViewById(R.id.opciones_boton_instrucciones).performClick();
        assertTrue(hasText(Table.latest(), activity.getString(R.string.instrucciones_texto)));

        options.findViewById(R.id.opciones_boton_privacidad).performClick();
        Intent privacy = next(activity);
        assertEquals(PoliticaPrivacidadActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy screen is built from the started intent itself. Its text must begin with the
        // heading and contain no leftover markup.
        PoliticaPrivacidadActivity policy = Robolectric.buildActivity(PoliticaPrivacidadActivity.class, privacy).setup().get();
        String text = ((TextView) policy.findViewById(R.id.textview_texo)).getText().toString();
        assertTrue(text.startsWith("Política de privacidad"));
        assertFalse(text.contains("<"));
        policy.findViewById(R.id.boton_ok).performClick();
        assertTrue(policy.isFinishing());

        View removeAds = options.findViewById(R.id.opciones_boton_remove_ads);
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        removeAds.performClick();
        // Clicking remove ads shows the dialog whose title is the not-connected string.
        assertTrue(hasText(Table.latest(), activity.getString(R.string.in_app_not_connected_dialog_tittle)));

        // New game first asks to abandon, and the old deal stays complete until Positive is
        // pressed. After settling, the new deal puts 7 cards in column 6.
        options.findViewById(R.id.opciones_boton_nuevo_juego).performClick();
        assertTrue(hasText(Table.latest(), activity.getString(R.string.dialogo_abandonar_titulo)));
        assertTrue(tapete.board.isDealComplete());
        Table.press(Table.latest(), DialogInterface.BUTTON_POSITIVE);
        Table.settle(tapete);
        assertTrue(tapete.board.isDealComplete());
        assertEquals(7, tapete.board.getColumnSize(6));
    }

    @Test
    public void soundButtonTogglesSound_rotateButtonLocksOrientationAndNextStartKeepsIt() throws Exception {
        adsOff();
        ActivityController<MainActivity> controller = Table.startWith(GAME);
        MainActivity activity = controller.get();
        View sound = activity.findViewById(R.id.boton_sonido);
        assertEquals(R.drawable.icono_sonido_on, icon(activity, R.id.boton_sonido));
        assertFalse(muted(activity));
        sound.performClick();
        assertEquals(R.drawable.icono_sonido_off, icon(activity, R.id.boton_sonido));
        assertTrue(muted(activity));
        // The default of true makes a missing key fail, so false really was stored.
        assertFalse(Table.settings().getBoolean(SOUND, true));
        sound.performClick();
        assertEquals(R.drawable.icono_sonido_on, icon(activity, R.id.boton_sonido));
        assertFalse(muted(activity));

        assertEquals(R.drawable.icono_rotar_on, icon(activity, R.id.boton_rotar));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        activity.findViewById(R.id.boton_rotar).performClick();
        assertEquals(R.drawable.icono_rotar_off, icon(activity, R.id.boton_rotar));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        // The locked orientation is stored as an int. The default of -1 fails the check if nothing
        // was stored.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, Table.settings().getInt(ORIENTATION, -1));
        controller.pause().stop().destroy();

        // A fresh start reads the stored orientation back, so the lock survives between starts.
        activity = Table.start().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(R.drawable.icono_rotar_off, icon(activity, R.id.boton_rotar));
        activity.findViewById(R.id.boton_rotar).performClick();
        assertEquals(R.drawable.icono_rotar_on, icon(activity, R.id.boton_rotar));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        assertTrue(Table.settings().getBoolean(ROTATE, false));
    }

    @Test
    public void shareAndMoreGamesButtonsOpenChooserAndStore_webLinkWhenNoStoreApp() throws Exception {
        MainActivity activity = Table.startWith(GAME).get();
        activity.findViewById(R.id.boton_compartir).performClick();
        assertShare(activity);

        activity.findViewById(R.id.boton_mas_juegos).performClick();
        assertView(next(activity), activity.getString(R.string.enlace_market));

        String web = activity.getString(R.string.enlace_web);
        // With activity checking on, only intents something can resolve are started. Only the web
        // link gets a resolver below, so the market link has none and the button falls back to the
        // web link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        activity.findViewById(R.id.boton_mas_juegos).performClick();
        Intent last = null;
        // Every started intent is drained and the last one kept, so any earlier entries in the
        // queue do not affect the check.
        for (Intent i = next(activity); i != null; i = next(activity)) last = i;
        assertView(last, web);
    }

    @Test
    public void ratePromptCountsCalls_laterKeepsIt_dontShowAgainAndOkStopIt() throws Exception {
        MainActivity activity = Table.startWith(GAME).get();
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        List<RateResult> results = new ArrayList<>();

        assertFalse(rate(activity, prefs, results));
        assertTrue(rate(activity, prefs, results));
        Table.press(Table.latest(), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(rate(activity, prefs, results));
        assertTrue(rate(activity, prefs, results));
        Table.press(Table.latest(), DialogInterface.BUTTON_NEGATIVE);
        for (int i = 0; i < 3; i++) assertFalse(rate(activity, prefs, results));

        // Removing this stored flag makes the prompt due again after its count.
        prefs.edit().remove("com.torvetro.utiles.pedirPuntuacion.sePuedePregunar").commit();
        assertFalse(rate(activity, prefs, results));
        assertTrue(rate(activity, prefs, results));
        Table.press(Table.latest(), DialogInterface.BUTTON_POSITIVE);
        assertView(next(activity), activity.getString(R.string.enlace_market));
        for (int i = 0; i < 3; i++) assertFalse(rate(activity, prefs, results));
        // Exactly one result per button press, in the order the buttons were pressed.
        assertEquals(List.of(RateResult.NEUTRAL, RateResult.NEGATIVO, RateResult.POSITIVO), results);
    }

    @Test
    public void arrowSlidesPanelOutAndBack() throws Exception {
        MainActivity activity = Table.startWith(GAME).get();
        View panel = activity.findViewById(R.id.layout_botones);
        View arrow = activity.findViewById(R.id.boton_flecha);
        float hidden = panel.getTranslationY();
        float offset = 0.9f * activity.findViewById(R.id.fondo_botones).getHeight();
        // A positive offset shows the layout has been measured, so the slide checks below mean
        // something.
        assertTrue(offset > 0);

        arrow.performClick();
        // slide advances the main looper 700 ms, enough for each slide animation to finish.
        slide();
        assertEquals(hidden + offset, panel.getTranslationY(), 1f);
        assertEquals(R.drawable.flecha_arriba, icon(activity, R.id.boton_flecha));
        arrow.performClick();
        slide();
        assertEquals(hidden, panel.getTranslationY(), 1f);
        assertEquals(R.drawable.flecha_abajo, icon(activity, R.id.boton_flecha));
    }

    // Helpers

    private static void adsOff() {
        // Writes the ads-removed flag into the named preferences file before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("monetization.AdsManager", Context.MODE_PRIVATE)
                .edit().putBoolean("ads_removed", true).commit();
    }

    private static AlertDialog openOptions(Activity activity) {
        activity.findViewById(R.id.boton_opciones).performClick();
        // Idling lets the dialog show before it is fetched. The switch lookup confirms the latest
        // dialog is the options dialog and not another one.
        Table.idle();
        AlertDialog options = Table.latest();
        assertNotNull(options.findViewById(R.id.switch_big_cards));
        return options;
    }

    /** Checks the dialog shows the stored values, then flips every switch, picks 1 card and the red back. */
    private static void flipAll(AlertDialog options, boolean[] stored) {
        // The key is used as the assertion message, so a failure names the switch. performClick
        // toggles each switch.
        for (int i = 0; i < SWITCHES.length; i++) {
            CompoundButton s = options.findViewById(SWITCHES[i]);
            assertEquals(SWITCH_KEYS[i], stored[i], s.isChecked());
            s.performClick();
        }
        Spinner count = options.findViewById(R.id.spinner_num_cartas);
        // Position 0 of the card-count spinner maps to a stored count of 1, as the options test
        // checks.
        assertEquals("3", count.getSelectedItem());
        count.setSelection(0);
        View red = options.findViewById(R.id.imageViewCartaRoja);
        View blue = options.findViewById(R.id.imageViewCartaAzul);
        // A scale of 0.5 marks the unselected back and 1 the selected one. Blue starts selected,
        // and after red is clicked blue shrinks.
        assertEquals(0.5f, red.getScaleX(), 0f);
        assertEquals(1f, blue.getScaleX(), 0f);
        red.performClick();
        assertEquals(0.5f, blue.getScaleX(), 0f);
    }

    private static void slide() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    private static int icon(Activity activity, int id) {
        // Returns the drawable resource id the ImageView was created from, which lets icons be
        // compared by id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static boolean muted(Activity activity) throws ReflectiveOperationException {
        // Reads the player's private muted field by reflection, since the test checks it directly.
        Object player = SoundEffects.getSoundManager(activity).getPlayer();
        Field muted = player.getClass().getDeclaredField("muted");
        muted.setAccessible(true);
        return muted.getBoolean(player);
    }

    /** The source rect of the card back the table draws. */
    private static Rect backSpec(TapeteView tapete) throws ReflectiveOperationException {
        Field spec = TapeteRenderer.class.getDeclaredField("backSpec");
        spec.setAccessible(true);
        // Copies the renderer's private rect, so the caller holds a snapshot that later drawing
        // cannot alter.
        return new Rect((Rect) spec.get(tapete.renderer));
    }

    private static Rect backRect(int colour) {
        Rect r = new Rect();
        // setSpecialRect fills r with the source rect for a back colour. In these tests 0 is the
        // back shown before the change and 1 is the red back.
        CardSprites.setSpecialRect(colour, r);
        return r;
    }

    private static Intent next(Activity activity) {
        // Takes one started intent per call from the shadow's queue and returns null once it is
        // empty.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertView(Intent intent, String uri) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(uri), intent.getData());
    }

    private static void assertShare(Activity activity) {
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is wrapped as the chooser's extra, and its text must be the web link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.enlace_web), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static boolean rate(MainActivity activity, SharedPreferences prefs, List<RateResult> results) {
        // 2 is the call count per prompt: the dialog shows on the second call after each reset.
        return RatePrompt.showRateDialogIfDue(activity, prefs, 2, activity.getString(R.string.enlace_market),
                activity.getString(R.string.enlace_web), results::add);
    }

    private static boolean hasText(Dialog dialog, String text) {
        // Only a showing dialog counts, and its whole view tree is searched from the decor view.
        return dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text);
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text still matches. Groups
        // are searched depth-first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (hasText(group.getChildAt(i), text)) return true;
        }
        return false;
    }
}
