/*
 * Shows a notice dialog over the given activity, sets the flag through
 * setNewFeatureBigCards(true), and wires the dialog's button to close it. Nothing happens when the
 * activity is finishing.
 */
package app.dialogs;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.torvetro.solitario.R;

import app.solitaire.SettingsStore;

public class BigCardsDialog {

    public static void showBigCardsDialog(final AppCompatActivity activity, final SettingsStore settingsStore) {
        if (activity.isFinishing()) {
            return;
        }

        // The flag is set before the dialog appears, so it is stored even if the dialog is never
        // closed through its button.
        settingsStore.setNewFeatureBigCards(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Dialogo);
        builder.setView(R.layout.dialogo_nuevo_big_cards);

        final AlertDialog dialog = builder.create();
        dialog.show();

        Button dialogButton = dialog.findViewById(R.id.dialogo_boton);
        if (dialogButton != null) {
            dialogButton.setOnClickListener(v -> BigCardsDialog.dismissDialog(dialog, v));
        }
    }

    private static void dismissDialog(final AlertDialog dialog, View v) {
        dialog.dismiss();
    }

}
