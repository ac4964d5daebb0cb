/*
 * Keeps the game's settings in fields that are loaded once from the activity's private
 * preferences, and writes each change back. Each setter updates its field and then stores it under
 * the same key the constructor reads, so getters return the in-memory value without touching
 * storage. The new-feature flag is the exception: it is never cached and is read and written
 * directly. Whether the intro dialog shows depends on a stored flag combined with a flag that
 * lasts only for this instance.
 */
package app.solitaire;

import android.app.Activity;
import android.content.SharedPreferences;

import com.torvetro.solitario.activities.MainActivity;

public class SettingsStore {
    private final MainActivity activity;

    private boolean soundEnabled;
    private boolean rotateEnabled;
    private int orientation;
    private int cardColor;
    private int numCards;
    private boolean revealCards;
    private boolean autoFinish;
    private boolean autoMove;
    private boolean showIntroDialog;
    private boolean bigCards;
    private boolean dealOnStart;
    // Held in memory only, so the intro dialog opens once per start of the activity.
    private boolean initialDialogShown;

    public SettingsStore(MainActivity activity) {
        this.activity = activity;

        // getPreferences gives a file private to this activity, and the setters reopen the same
        // file later.
        SharedPreferences p = activity.getPreferences(Activity.MODE_PRIVATE);

        // Obtener preferencias guardadas
        bigCards = p.getBoolean("com.torvetro.solitario.preferences.big_cards", false);
        soundEnabled = p.getBoolean("com.torvetro.solitario.preferences.sonido", true);
        rotateEnabled = p.getBoolean("com.torvetro.solitario.preferencias.rotar", true);
        orientation = p.getInt("com.torvetro.solitario.preferencias.orientacion", 4);
        cardColor = p.getInt("com.torvetro.solitario.preferencias.color_carta", 0);
        numCards = p.getInt("com.torvetro.solitario.preferencias.num_cartas", 3);
        revealCards = p.getBoolean("com.torvetro.solitario.preferencias.destapar", true);
        autoFinish = p.getBoolean("com.torvetro.solitario.preferencias.terminar", true);
        autoMove = p.getBoolean("com.torvetro.solitario.preferencias.auto_mover", true);
        showIntroDialog = p.getBoolean("com.torvetro.solitario.preferencias.mostrar_dialogo_iniical", true);
        dealOnStart = p.getBoolean("com.torvetro.solitario.preferencias.repartir_al_inicio", true);
    }

    public void setRevealCards(boolean value) {
        this.revealCards = value;
        // apply() updates the stored value in memory at once and writes to disk in the background,
        // so a failed write is not reported to the caller.
        activity.getPreferences(Activity.MODE_PRIVATE).edit()
                .putBoolean("com.torvetro.solitario.preferencias.destapar", this.revealCards)
                .apply();
    }

    public void setAutoMove(boolean value) {
        this.autoMove = value;
        activity.getPreferences(Activity.MODE_PRIVATE).edit()
                .putBoolean("com.torvetro.solitario.preferencias.auto_mover", this.autoMove)
                .apply();
    }

    public void setAutoFinish(boolean value) {
        this.autoFinish = value;
        activity.getPreferences(Activity.MODE_PRIVATE).edit()
                .putBoolean("com.torvetro.solitario.preferencias.terminar", this.autoFinish)
                .apply();
    }

    public void setBigCards(boolean value) {
        this.bigCards = value;
        activity.getPreferences(Activity.MODE_PRIVATE).edit()
                .putBoolean("com.torvetro.solitario.preferences.big_cards", this.bigCards)
                .apply();
    }

    public void setCardColor(int value) {
        this.cardColor = value;
        activity.getPreferences(Activity.MODE_PRIVATE).edit()
                .putInt("com.torvetro.solitario.preferencias.color_carta", this.cardColor)
                .apply();
    }

    public void hideIntroDialog() {
        // No method here sets it back to true, so once hidden the dialog stays off for every later
        // SettingsStore.
        this.showIntroDialog = false;
        activity.getPreferences(Activity.MODE_PRIVATE).edit()
                .putBoolean("com.torvetro.solitario.preferencias.mostrar_dialogo_iniical", this.showIntroDialog)
                .apply();
    }

    public void setNumCards(int value) {
        this.numCards = value;
        activity.getPreferences(Activity.MODE_PRIVATE).edit()
                .putInt("com.torvetro.solitario.preferencias.num_cartas", this.numCards)
                .apply();
    }

    public void setOrientation(int value) {
        this.orientation = value;
        activity.getPreferences(Activity.MODE_PRIVATE).edit()
                .putInt("com.torvetro.solitario.preferencias.orientacion", this.orientation)
                .apply();
    }

    public void setDealOnStart(boolean value) {
        this.dealOnStart = value;
        activity.getPreferences(Activity.MODE_PRIVATE).edit()
                .putBoolean("com.torvetro.solitario.preferencias.repartir_al_inicio", this.dealOnStart)
                .apply();
    }

    public void setRotateEnabled(boolean value) {
        this.rotateEnabled = value;
        activity.getPreferences(Activity.MODE_PRIVATE).edit()
                .putBoolean("com.torvetro.solitario.preferencias.rotar", this.rotateEnabled)
                .apply();
    }

    public void setSoundEnabled(boolean value) {
        this.soundEnabled = value;
        activity.getPreferences(Activity.MODE_PRIVATE).edit()
                .putBoolean("com.torvetro.solitario.preferences.sonido", this.soundEnabled)
                .apply();
    }

    public int getCardColor() {
        return cardColor;
    }

    public int getNumCards() {
        return numCards;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean getRevealCards() {
        return revealCards;
    }

    public boolean getAutoMove() {
        return autoMove;
    }

    public boolean getAutoFinish() {
        return autoFinish;
    }

    public boolean getBigCards() {
        return bigCards;
    }

    /**
     * Returns the stored flag alone, without regard to whether the dialog was already shown by
     * this instance.
     */
    public boolean getShowIntroDialog() {
        return showIntroDialog;
    }

    public boolean shouldShowInitialDialog() {
        // True only while the stored flag is on and this instance has not yet recorded a showing;
        // a new SettingsStore starts with the shown flag false.
        return showIntroDialog && !initialDialogShown;
    }

    public void setInitialDialogShown(boolean value) {
        this.initialDialogShown = value;
    }

    public boolean getNewFeatureBigCards() {
        // Reads storage on each call and defaults to false, because no field caches this value.
        return activity.getPreferences(Activity.MODE_PRIVATE)
                .getBoolean("com.torvetro.solitario.preferences.new_feature_big_cards", false);
    }

    public boolean getDealOnStart() {
        return dealOnStart;
    }

    public boolean getRotateEnabled() {
        return rotateEnabled;
    }

    public boolean getSoundEnabled() {
        return soundEnabled;
    }

    public void setNewFeatureBigCards(boolean value) {
        // Writes only to storage, and getNewFeatureBigCards sees the value on its next read.
        activity.getPreferences(Activity.MODE_PRIVATE).edit()
                .putBoolean("com.torvetro.solitario.preferences.new_feature_big_cards", value)
                .apply();
    }
}
