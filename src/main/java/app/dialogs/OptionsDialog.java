/*
 * Builds the settings dialog. Each time it is shown, it finds its controls, fills them from
 * SettingsStore and attaches click handlers that forward to MainActivity. OK hands this object to
 * MainActivity.onOptionsAccepted, and the controls are written back only through saveSettings;
 * Cancel just cancels. Card color is tracked in selectedCardStyle rather than in a control, and
 * the two card images show the choice by their scale.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;

import app.solitaire.SettingsStore;

import com.torvetro.solitario.R;
import com.torvetro.solitario.activities.MainActivity;
import com.torvetro.solitario.activities.PoliticaPrivacidadActivity;

public class OptionsDialog {

    private final AlertDialog dialog;
    /**
     * These view fields stay null until the show listener runs loadSettingsIntoViews, and they are
     * filled again on every show.
     */
    private SwitchCompat bigCardsSwitch;
    private SwitchCompat soundSwitch;
    private SwitchCompat rotateSwitch;
    private SwitchCompat dealAtStartSwitch;
    private AppCompatSpinner cardCountSpinner;
    private SwitchCompat autoFlipSwitch;
    private SwitchCompat autoFinishSwitch;
    private SwitchCompat autoMoveSwitch;
    private AppCompatImageView redCardImage;
    private AppCompatImageView blueCardImage;
    /**
     * Holds 1 when the red card is chosen and 0 for the blue one, matching the click handlers and
     * the stored card color.
     */
    private int selectedCardStyle;

    public OptionsDialog(final MainActivity mainActivity, final SettingsStore settingsStore) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity, R.style.Dialogo);
        builder.setView(R.layout.layout_opciones);

        dialog = builder.create();
        dialog.setOnShowListener(di -> onDialogShown(mainActivity, settingsStore, di));
        // Cancel uses the neutral slot; AlertDialog closes itself after either button's listener
        // runs.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mainActivity.getString(android.R.string.cancel), OptionsDialog::onDialogCancelled);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, mainActivity.getString(android.R.string.ok), (di, i) -> onDialogAccepted(mainActivity, di, i));
    }

    private void loadSettingsIntoViews(final MainActivity mainActivity, final AlertDialog dialog, final SettingsStore settingsStore) {
        bigCardsSwitch = dialog.findViewById(R.id.switch_big_cards);
        soundSwitch = dialog.findViewById(R.id.switch_sonido);
        rotateSwitch = dialog.findViewById(R.id.switch_rotar);
        dealAtStartSwitch = dialog.findViewById(R.id.switch_repartir_al_inicio);
        cardCountSpinner = dialog.findViewById(R.id.spinner_num_cartas);
        autoFlipSwitch = dialog.findViewById(R.id.switch_auto_destapar);
        autoFinishSwitch = dialog.findViewById(R.id.switch_auto_terminar);
        autoMoveSwitch = dialog.findViewById(R.id.switch_toque_auto_mover);
        redCardImage = dialog.findViewById(R.id.imageViewCartaRoja);
        blueCardImage = dialog.findViewById(R.id.imageViewCartaAzul);

        // These calls assume every id exists in layout_opciones; unlike the buttons handled below,
        // a missing view here throws a NullPointerException.
        bigCardsSwitch.setChecked(settingsStore.getBigCards());
        soundSwitch.setChecked(settingsStore.getSoundEnabled());
        rotateSwitch.setChecked(settingsStore.getRotateEnabled());
        dealAtStartSwitch.setChecked(settingsStore.getDealOnStart());
        // saveSettings stores the integer parsed from the selected item's text. Here a stored
        // count of 1 maps to position 0 and any other count to position 1; for example, a stored 3
        // selects position 1.
        cardCountSpinner.setSelection(settingsStore.getNumCards() == 1 ? 0 : 1);
        autoFlipSwitch.setChecked(settingsStore.getRevealCards());
        autoFinishSwitch.setChecked(settingsStore.getAutoFinish());
        autoMoveSwitch.setChecked(settingsStore.getAutoMove());

        // Example: a stored color of 1 shrinks the blue image to half size, leaves the red one as
        // laid out, and records 1 as the selection.
        if (settingsStore.getCardColor() == 1) {
            blueCardImage.setScaleX(0.5f);
            blueCardImage.setScaleY(0.5f);
            selectedCardStyle = 1;
        } else {
            redCardImage.setScaleX(0.5f);
            redCardImage.setScaleY(0.5f);
            selectedCardStyle = 0;
        }

        redCardImage.setOnClickListener(this::onRedCardClick);
        blueCardImage.setOnClickListener(this::onBlueCardClick);

        AppCompatImageButton removeAdsButton = dialog.findViewById(R.id.opciones_boton_remove_ads);
        View removeAdsTitle = dialog.findViewById(R.id.opciones_boton_remove_ads_title);
        // Both views are shown or hidden together, depending on isAdsEnabled.
        if (removeAdsButton != null && removeAdsTitle != null) {
            removeAdsButton.setVisibility(mainActivity.isAdsEnabled() ? View.VISIBLE : View.GONE);
            removeAdsTitle.setVisibility(mainActivity.isAdsEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    private void onDialogShown(final MainActivity mainActivity, final SettingsStore settingsStore, DialogInterface di) {
        // Runs on every show, so reopening the dialog reloads the controls from the stored
        // settings.
        loadSettingsIntoViews(mainActivity, dialog, settingsStore);

        View dialogShareButton = dialog.findViewById(R.id.opciones_boton_compartir);
        if (dialogShareButton != null) {
            dialogShareButton.setOnClickListener(v -> shareGame(mainActivity, v));
        }

        View dialogMoreGamesButton = dialog.findViewById(R.id.opciones_boton_mas_juegos);
        if (dialogMoreGamesButton != null) {
            dialogMoreGamesButton.setOnClickListener(v -> showMoreGames(mainActivity, v));
        }

        View dialogNewGameButton = dialog.findViewById(R.id.opciones_boton_nuevo_juego);
        if (dialogNewGameButton != null) {
            dialogNewGameButton.setOnClickListener(v -> startNewGame(mainActivity, v));
        }

        View dialogInstructionsButton = dialog.findViewById(R.id.opciones_boton_instrucciones);
        if (dialogInstructionsButton != null) {
            dialogInstructionsButton.setOnClickListener(v -> showInstructions(mainActivity, v));
        }

        View dialogPrivacyPolicyButton = dialog.findViewById(R.id.opciones_boton_privacidad);
        if (dialogPrivacyPolicyButton != null) {
            dialogPrivacyPolicyButton.setOnClickListener(v -> showPrivacyPolicy(mainActivity, v));
        }

        // The remove ads button is looked up again here because loadSettingsIntoViews keeps it
        // only in a local variable.
        View dialogRemoveAdsButton = dialog.findViewById(R.id.opciones_boton_remove_ads);
        if (dialogRemoveAdsButton != null) {
            dialogRemoveAdsButton.setOnClickListener(v -> removeAds(mainActivity, v));
        }
    }

    // The card that is not selected is shown at half size
    private synchronized void selectCardStyle(final AppCompatImageView redCard, final AppCompatImageView blueCard, int color) {
        selectedCardStyle = color;

        // Both images are set on each call, so afterwards exactly one is at half size; for
        // example, color 0 makes red 0.5 and blue 1.0.
        if (color == 1) {
            blueCard.setScaleX(0.5f);
            blueCard.setScaleY(0.5f);

            redCard.setScaleX(1.0f);
            redCard.setScaleY(1.0f);
        } else {
            redCard.setScaleX(0.5f);
            redCard.setScaleY(0.5f);

            blueCard.setScaleX(1.0f);
            blueCard.setScaleY(1.0f);
        }
    }

    /**
     * Call this only after the dialog has been shown, because the control fields are null until
     * then. It copies each control into SettingsStore and takes the card color from
     * selectedCardStyle.
     */
    public void saveSettings(final SettingsStore settingsStore) {
        settingsStore.setBigCards(bigCardsSwitch.isChecked());
        settingsStore.setSoundEnabled(soundSwitch.isChecked());
        settingsStore.setRotateEnabled(rotateSwitch.isChecked());
        settingsStore.setDealOnStart(dealAtStartSwitch.isChecked());
        // The selected item's text is parsed as an integer, so the spinner entries must be numeric
        // strings or parseInt throws NumberFormatException.
        settingsStore.setNumCards(Integer.parseInt((String) cardCountSpinner.getSelectedItem()));
        settingsStore.setRevealCards(autoFlipSwitch.isChecked());
        settingsStore.setAutoFinish(autoFinishSwitch.isChecked());
        settingsStore.setAutoMove(autoMoveSwitch.isChecked());
        settingsStore.setCardColor(selectedCardStyle);
    }

    private void onBlueCardClick(View v) {
        // A blue selection is stored as 0 and shrinks the red image.
        selectCardStyle(redCardImage, blueCardImage, 0);
    }

    private void onRedCardClick(View v) {
        // A red selection is stored as 1 and shrinks the blue image.
        selectCardStyle(redCardImage, blueCardImage, 1);
    }

    private static void shareGame(final MainActivity mainActivity, View v) {
        mainActivity.shareApp();
    }

    private static void showMoreGames(final MainActivity mainActivity, View v) {
        mainActivity.rateApp();
    }

    private static void startNewGame(final MainActivity mainActivity, View v) {
        mainActivity.confirmAbandon();
    }

    private static void showInstructions(final MainActivity mainActivity, View v) {
        mainActivity.showInstructions();
    }

    private static void showPrivacyPolicy(final MainActivity activity, View view) {
        // Opens the privacy policy as a separate activity; the options dialog is not dismissed
        // here.
        activity.startActivity(new Intent(activity, PoliticaPrivacidadActivity.class));
    }

    private static void removeAds(final MainActivity mainActivity, View v) {
        mainActivity.removeAds();
    }

    private static void onDialogCancelled(DialogInterface di, int i) {
        // Goes through cancel() rather than dismiss(), so a cancel listener on the dialog would
        // fire; no settings are written.
        di.cancel();
    }

    private void onDialogAccepted(final MainActivity mainActivity, DialogInterface di, int i) {
        // OK does not save on its own: the activity receives this object, and settings are written
        // only if saveSettings is called.
        mainActivity.onOptionsAccepted(this);
    }

    public void showDialog() {
        dialog.show();
    }
}
