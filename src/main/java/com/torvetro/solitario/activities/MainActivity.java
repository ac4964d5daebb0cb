package com.torvetro.solitario.activities;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torvetro.solitario.R;
import com.torvetro.solitario.tapeteView.TapeteView;
import com.google.android.gms.ads.AdView;

import ads.base.BaseAdActivity;

import billing.PurchaseMessages;

import app.dialogs.BigCardsDialog;
import app.dialogs.InitialDialog;
import app.dialogs.OptionsDialog;

import app.solitaire.StringParts;
import app.solitaire.SettingsStore;
import app.solitaire.SoundEffects;

import app.util.FileManager;
import app.util.RatePrompt;
import util.ShareHelper;

import model.SolitaireGame;

import java.io.File;

/**
 * Actividad principal del juego donde ocurre todo lo relacionado a mostrar las cartas y aceptar que
 * el usuario realice movimientos con ellas.
 */
public class MainActivity extends BaseAdActivity {

    // Vistas
    private TapeteView tapete;
    private LinearLayoutCompat buttonsBackground;
    private AppCompatImageView soundButton;
    private AppCompatImageView rotateButton;
    private AppCompatImageView arrowButton;
    private ConstraintLayout buttonsLayout;

    // Referencias
    private SettingsStore settings;
    private SolitaireGame game;
    private InitialDialog initialDialog;

    // Gestion del panel de botones
    private boolean panelVisible;
    private boolean panelAnimating;

    // Indica que al volver a la actividad hay que repartir de nuevo
    private boolean dealOnResume;

    // MÉTODOS
    // -------

    /**
     * Accion del boton atras
     * @param view vista de la accion
     */
    private void onUndoClick(View view) {
        tapete.undoMove();
    }

    /**
     * Accion del boton repartir
     * @param view vista de la accion
     */
    private void onDealClick(View view) {
        confirmAbandon();
    }

    /**
     * Abre el dialogo de opciones
     *
     * @param view vista de la accion
     */
    private void onOptionsClick(View view) {
        openSettings();
    }

    /**
     * Tarea que llama compartir la app
     * @param view vista de la accion
     */
    private void onShareClick(View view) {
        shareApp();
    }

    /**
     * Accion del boton mas juegos
     * @param view vista de la accion
     */
    private void onMoreGamesClick(View view) {
        rateApp();
    }

    /**
     * Tarea que activa/desactiva al sonido
     * @param view vista de la accion
     */
    private void onSoundClick(View view) {
        toggleSound();
    }

    /**
     * Accion del boton rotar: con anuncios llama a removeAds,
     * si no cambia la bandera de rotación
     * @param view vista de la accion
     */
    private void onRotateClick(View view) {
        if (isAdsEnabled()) {
            removeAds();
        } else {
            toggleOrientationLock();
        }
    }

    /**
     * Acciones a realizar cuando el usuario presiona la flecha
     * @param view vista de la accion
     */
    private void onArrowClick(View view) {
        if (panelVisible) {
            slidePanelDown();
        } else {
            slidePanelUp(false);
        }
    }

    private void onRateDialogResult(RatePrompt.RateResult result) {
        if (result != RatePrompt.RateResult.POSITIVO) {
            tapete.startDeckAnimation();
        } else {
            // A positive answer sends the user away, so dealing is left to onResume.
            dealOnResume = true;
        }
    }

    private void onFinishDialogPositive(DialogInterface dialog, int which) {
        // The rating prompt goes first. When it shows, onRateDialogResult decides whether to
        // deal now or after returning.
        if (!RatePrompt.showRateDialogIfDue(this, getPreferences(MODE_PRIVATE), 1, getString(R.string.enlace_market), getString(R.string.enlace_web), this::onRateDialogResult)) {
            if (isAdsEnabled() && isInterstitialLoaded()) {
                dealOnResume = true;
                showInterstitial(null, null, this::loadInterstitialAd, null);
            } else {
                tapete.startDeckAnimation();
            }
        }
    }

    /**
     * Se llama cuando el usuario confirma que desea abandonar la partida. Si hay un anuncio
     * intersticial disponible se muestra y se reparte al volver; si no, se reparte directamente.
     */
    private void onAbandonConfirmed(DialogInterface dialog, int which) {
        // The board is dealt here only when no interstitial was arranged. Otherwise onResume deals
        // via dealOnResume.
        boolean showedAd = false;

        if (isAdsEnabled()) {
            if (isInterstitialLoaded()) {
                showedAd = true;
                dealOnResume = true;
                showInterstitial(null, null, this::loadInterstitialAd, null);
            }
        }

        if (!showedAd)
            tapete.startDeckAnimation();
    }

    /**
     * Muestra el panel de botones y, si se indica, lo vuelve a ocultar
     */
    private synchronized void slidePanelUp(boolean slideDown) {
        // The guard drops taps while an animation runs. panelAnimating is cleared only in
        // onAnimationEnd, so a second slide cannot stack its offset on top of the first.
        if (!panelVisible && !panelAnimating) {
            panelAnimating = true;
            buttonsLayout.animate()
                    .setDuration(500)
                    .translationYBy(getPanelOffset())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (arrowButton != null) arrowButton.setImageResource(R.drawable.flecha_arriba);
                            panelVisible = true;
                            panelAnimating = false;

                            // Passing true gives a show-then-hide sequence.
                            // onInitialDialogResult uses it to hint that the panel exists.
                            if (slideDown) slidePanelDown();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();
        }
    }

    private synchronized void slidePanelDown() {
        if (panelVisible && !panelAnimating) {
            panelAnimating = true;
            buttonsLayout.animate()
                    .setDuration(500)
                    .translationYBy(-getPanelOffset())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (arrowButton != null) arrowButton.setImageResource(R.drawable.flecha_abajo);
                            panelVisible = false;
                            panelAnimating = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();
        }
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        // Guardo la partida en un archivo para recuperarla al volver
        byte[] data = tapete.saveState();
        if (data != null) {
            // This file name must match the one read and deleted in loadGame. When saveState
            // returns null, nothing is written.
            File file = new File(getFilesDir() + File.separator + "archivo_recuperacion.dat");
            FileManager.writeBytes(file, data);
        }
        // This calls the superclass directly so the exit dialog in this class's onBackPressed does
        // not open again.
        super.onBackPressed();
    }

    private void onExitWithoutSave(DialogInterface dialog, int which) {
        super.onBackPressed();
    }

    /**
     * Cancel only closes the dialog, and the game continues.
     */
    private static void onExitCancelled(DialogInterface dialog, int which) {
        return;
    }

    /**
     * habilita/deshabilita el uso del audio
     * Actualiza el icono del botón
     */
    private void toggleSound() {
        settings.setSoundEnabled(!settings.getSoundEnabled());
        updateSoundIcon();
    }

    @SuppressLint("WrongConstant")
    private void updateOrientation(boolean onCreate) {
        // While ads can show, the rotate button becomes a remove-ads button and the orientation is
        // left unchanged. onRotateClick routes the same way.
        if (isAdsEnabled()) {
            if (rotateButton != null) {
                rotateButton.setImageResource(R.drawable.ic_remove_ads);
            }
            return;
        }
        // When getRotateEnabled is true, the sensor is followed freely. When it is false, the
        // current orientation is locked with sensor flipping.
        boolean rotateEnabled = settings.getRotateEnabled();
        if (rotateButton != null) {
            rotateButton.setImageResource(rotateEnabled ? R.drawable.icono_rotar_on : R.drawable.icono_rotar_off);
        }

        // At creation only the stored orientation is reapplied, unless rotation is enabled.
        // Nothing is written back.
        if (onCreate) {
            if (!rotateEnabled) {
                setRequestedOrientation(settings.getOrientation());
            }
            return;
        }

        // Con la rotacion activa se sigue al sensor; si no, se fija
        // la orientacion actual de la pantalla.
        int screenOrientation = getResources().getConfiguration().orientation;
        int value;
        if (rotateEnabled) {
            value = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        } else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            value = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            value = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        // The value is stored so onCreate can reapply it.
        setRequestedOrientation(value);
        settings.setOrientation(value);
    }


    /**
     * Cambia el valor de la bandera de rotación.
     * Actualiza la imagen del ícono de rotación
     */
    private void toggleOrientationLock() {
        settings.setRotateEnabled(!settings.getRotateEnabled());
        updateOrientation(false);
    }

    private void updateSoundIcon() {
        boolean audioEnabled = settings.getSoundEnabled();

        // The player's mute state follows the stored setting on every call, including at creation.
        SoundEffects.getSoundManager(this).getPlayer().setMuted(!audioEnabled);

        if (soundButton != null) {
            soundButton.setImageResource(audioEnabled ? R.drawable.icono_sonido_on : R.drawable.icono_sonido_off);
        }
    }

    /**
     * Saved instance state wins over the recovery file. The file is deleted after reading, so a
     * saved game is restored only once. If neither source exists, data stays null, and a false
     * result from load starts a fresh game.
     */
    private SolitaireGame loadGame(Bundle savedInstanceState) {
        SolitaireGame game = new SolitaireGame();
        byte[] data = null;

        if (savedInstanceState != null) {
            // This key must match the one written in onSaveInstanceState.
            data = savedInstanceState.getByteArray("com.torvetro.solitario.partida.bytes_saved_instance");
        } else {
            File file = new File(this.getFilesDir() + File.separator + "archivo_recuperacion.dat");
            if (file.exists()) {
                data = FileManager.readBytes(file);
                file.delete();
            }
        }

        if (!game.load(data))
            game.newGame();
        return game;
    }

    private float getPanelOffset() {
        // Up and down move by equal and opposite amounts, so the panel returns to its original
        // translation. For example, a 200 px background moves 180 px.
        return buttonsBackground.getHeight() * 0.9f;
    }

    private void setupButtons() {
        buttonsLayout = findViewById(R.id.layout_botones);
        buttonsBackground = findViewById(R.id.fondo_botones);

        // The undo, deal and options buttons are required in the layout. The remaining buttons are
        // null-checked because the layout may lack them.
        AppCompatImageView undoButton = findViewById(R.id.boton_atras);
        undoButton.setOnClickListener(this::onUndoClick);

        AppCompatImageView dealButton = findViewById(R.id.boton_repartir);
        dealButton.setOnClickListener(this::onDealClick);

        AppCompatImageView optionsButton = findViewById(R.id.boton_opciones);
        optionsButton.setOnClickListener(this::onOptionsClick);

        optionsButton = findViewById(R.id.boton_compartir);
        if (optionsButton != null)
            optionsButton.setOnClickListener(this::onShareClick);

        optionsButton = findViewById(R.id.boton_mas_juegos);
        if (optionsButton != null)
            optionsButton.setOnClickListener(this::onMoreGamesClick);


        soundButton = findViewById(R.id.boton_sonido);
        if (soundButton != null) {
            soundButton.setOnClickListener(this::onSoundClick);
        }

        rotateButton = findViewById(R.id.boton_rotar);
        if (rotateButton != null) {
            rotateButton.setOnClickListener(this::onRotateClick);
        }

        arrowButton = findViewById(R.id.boton_flecha);
        if (arrowButton != null) {
            arrowButton.setOnClickListener(this::onArrowClick);
        }

        // The panel starts hidden and idle. The slide methods rely on these flags.
        panelVisible = false;
        panelAnimating = false;
    }


    // INTERFAZ PARA LA App
    // --------------------

    public void showInstructions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialogo);

        builder.setView(R.layout.layout_instrucciones);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.dialogo_inicial_ok, null);
        builder.show();
    }

    public void showWinDialog() {
        SoundEffects.applauseSound.play();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.dialogo_fin_titulo);
        builder.setMessage(R.string.dialogo_fin_mensaje);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.dialogo_fin_positive_button, this::onFinishDialogPositive);
        builder.setNeutralButton(R.string.dialogo_fin_neutral_button, this::onFinishDialogNeutral);

        builder.show();
    }

    private void onFinishDialogNeutral(DialogInterface dialog, int which) {
        finish();
    }

    public void shareApp() {
        ShareHelper.share(this, R.string.enlace_web, R.string.compartir_titulo_chooser);
    }

    public void rateApp() {
        RatePrompt.openStore(this, getPreferences(MODE_PRIVATE), getString(R.string.enlace_market), getString(R.string.enlace_web));
    }


    // INTERFAZ PARA LOS DIALOGOS
    // --------------------------

    public void onInitialDialogResult(final InitialDialog dialog) {
        if (dialog.isDontShowAgainChecked()) {
            settings.hideIntroDialog();
        }

        // Settings are saved before auto-deal runs, so confirmAbandon sees the new values.
        settings.setDealOnStart(dialog.isAutoNewGameChecked());

        // Ejecuto las acciones si hubiera que hacerlas, ahora que
        // guarde los valores
        if (settings.getDealOnStart()) {
            confirmAbandon();
        }

        slidePanelUp(true);
    }

    public void onOptionsAccepted(OptionsDialog dialog) {
        dialog.saveSettings(settings);

        // The game mode is copied again because the dialog may have changed it.
        game.bigCards = settings.getBigCards();

        updateSoundIcon();
        updateOrientation(false);

        tapete.refresh(true);
        // reabro otra partida
        if (!game.isDealComplete() && settings.getDealOnStart()) {
            tapete.startDeckAnimation();
        }
    }

    /**
     * Reparte de nuevo. Si hay una partida en curso que no ha terminado
     * pide confirmacion para abandonarla.
     */
    public void confirmAbandon() {
        // With no game in progress, or with a finished one, the cards are dealt without asking.
        // Only an unfinished game asks for confirmation.
        if (!game.isDealComplete()) {
            tapete.startDeckAnimation();
            return;
        }

        if (!game.isFoundationsComplete()) {
            AlertDialog.Builder ab = new AlertDialog.Builder(this);

            ab.setCancelable(false);
            ab.setTitle(R.string.dialogo_abandonar_titulo);
            ab.setMessage(R.string.dialogo_abandonar_mensaje);
            ab.setPositiveButton(R.string.dialogo_abandonar_si, this::onAbandonConfirmed);
            ab.setNeutralButton(R.string.dialogo_abandonar_no, null);

            ab.show();
        } else {
            tapete.startDeckAnimation();
        }
    }

    // ACCIONES PROPIAS
    // ----------------

    @Override
    public AdView getAdView() {
        return findViewById(R.id.banner);
    }

    @Override
    public PurchaseMessages.MessageProvider getPurchaseMessages() {
        return message -> getBillingMessage(message);
    }

    @Override
    public String getAdUnitId() {
        return "com.torvetro.solitario.ads_removal";
    }

    @Override
    public String getAdsKey() {
        // The key is the concatenation of these pieces in this order. Reordering or changing any
        // piece yields a different key.
        return "MIIBIjAVPumedjmA8b1WFBUJCOJCCC5RJQTSOnMBPCFFuwMJ1RXcUvEe+tOVKnb+agz7feWgbIUbSc5fUSzTZJLvBqLNKjsfwuRiluR1preG/QQpnlYlU8Ra4lgvhSAHa/3Wqs+80GoOlYiHKXBlLIF2sdNg" + StringParts.getFirstPart() + getKeySuffix() + StringParts.getSecondPart();
    }

    @Override
    public void onAdsStatusChanged() {
        super.onAdsStatusChanged();
        updateOrientation(false);
    }

    @Override
    public void onAdsRefreshed() {
        updateBanner();
        updateOrientation(false);
    }

    @Override
    public void onBackPressed() {
        // El usuario presiono el back,
        // si la partida no finalizo le pregunta si quiere guardar la partida
        if (game.isDealComplete()) {
            AlertDialog.Builder exitBuilder = new AlertDialog.Builder(this);

            exitBuilder.setCancelable(false);
            exitBuilder.setTitle(R.string.dialogo_salida_titulo);
            exitBuilder.setMessage(R.string.dialogo_salida_mensaje);
            exitBuilder.setPositiveButton(R.string.dialogo_salida_si, this::onExitConfirmed);
            exitBuilder.setNegativeButton(R.string.dialgo_salida_no, this::onExitWithoutSave);
            exitBuilder.setNeutralButton(R.string.dialogo_salida_cancelar, MainActivity::onExitCancelled);

            exitBuilder.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so overrides that use findViewById, such as
        // getAdView, can find their views if the base class calls them during its onCreate.
        setContentView(R.layout.activity_juego);
        super.onCreate(savedInstanceState);

        settings = new SettingsStore(this);
        game = loadGame(savedInstanceState);
        game.bigCards = settings.getBigCards();

        tapete = findViewById(R.id.tapete);
        tapete.setup(this, game, settings);
        dealOnResume = false;

        initialDialog = new InitialDialog(this, settings);

        setupButtons();
        updateSoundIcon();
        updateOrientation(true);

        // Mantiene a la pantalla siempre encendida.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // ------------------------------------Mostrar Anuncio consiguiente

        if (isAdsEnabled()) {
            // An interstitial is requested on every creation while ads are allowed.
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        loadInterstitial(R.string.interstitial_ad_id, null, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The board is paused while the activity is not in front.
        tapete.setEnPausa(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tapete.setEnPausa(false);

        // dealOnResume defers dealing until the user comes back from an ad or the store. It
        // is cleared first so that the deal happens only once.
        if (dealOnResume) {
            dealOnResume = false;
            tapete.startDeckAnimation();
        } else if (!game.isDealComplete()) {
            if (!initialDialog.isShowing()) {
                // On a fresh start the initial dialog takes priority. It is marked as shown so it
                // opens only once, and auto-deal is skipped this time.
                if (!settings.shouldShowInitialDialog()) {
                    if (!settings.getNewFeatureBigCards()) {
                        BigCardsDialog.showBigCardsDialog(this, settings);
                    }

                    // Muestro la animacion luego de que se dibujen
                    // las vistas
                    if (settings.getDealOnStart()) {
                        // The deck animation waits for the first layout pass so the table has its
                        // real size. The listener removes itself, so it deals only once.
                        tapete.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Remuevo el observador
                                tapete.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                // Muestro la animacion
                                tapete.startDeckAnimation();
                            }
                        });
                    }
                } else {
                    initialDialog.show();
                    settings.setInitialDialogShown(true);
                }
            }
        } else {
            // Partida en curso, vemos si tenemos que mostrar el dialogo de cartas grandes
            if (!settings.getNewFeatureBigCards())
                BigCardsDialog.showBigCardsDialog(this, settings);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        byte[] data = tapete.saveState();
        if (data != null) {
            outState.putByteArray("com.torvetro.solitario.partida.bytes_saved_instance", data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The sound manager is started and stopped in step with the activity's visibility.
        SoundEffects.getSoundManager(this).start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SoundEffects.getSoundManager(this).stop();
    }

    /**
     * Abre el dialogo de opciones
     */
    private void openSettings() {

        OptionsDialog optionsDialog = new OptionsDialog(this, settings);
        optionsDialog.showDialog();
    }

    public void removeAds() {
        launchAdsManager();
    }

    private String getBillingMessage(PurchaseMessages.PurchaseMessage id) {
        switch (id) {
            case purchase_ok_dialog_title:
                return getString(R.string.in_app_purchase_ok_dialog_title);
            case purchase_ok_dialog_message:
                return getString(R.string.in_app_purchase_ok_dialog_message);
            case verify_pruchase_error_dialog_title:
                return getString(R.string.in_app_verify_pruchase_error_dialog_title);
            case verify_pruchase_error_dialog_message:
                return getString(R.string.in_app_verify_pruchase_error_dialog_message);
            case not_connected_dialog_tittle:
                return getString(R.string.in_app_not_connected_dialog_tittle);
            case not_connected_dialog_message:
                return getString(R.string.in_app_not_connected_dialog_message);
            case product_not_available_dialog_title:
                return getString(R.string.in_app_product_not_available_dialog_title);
            case product_not_available_dialog_message:
                return getString(R.string.in_app_product_not_available_dialog_message);
            case purchase_cancelled_by_user_dialog_title:
                return getString(R.string.in_app_purchase_cancelled_by_user_dialog_title);
            case purchase_cancelled_by_user_dialog_message:
                return getString(R.string.in_app_purchase_cancelled_by_user_dialog_message);
            case purchase_cancelled_by_other_error_dialog_title:
                return getString(R.string.in_app_purchase_cancelled_by_other_error_dialog_title);
            case purchase_cancelled_by_other_error_dialog_message:
                return getString(R.string.in_app_purchase_cancelled_by_other_error_dialog_message);
        }
        // Messages not listed in the switch map to null.
        return null;
    }

    // Parte central de la clave publica
    private String getKeySuffix() {
        return "JmlOc7T1dOB/DP9z5Ffar0EVTdSDbpxa+W9/YXxlqZ/6DMEHPqcwlwMusghO3V9IjHXaBxyHS8VZxg";
    }
}
