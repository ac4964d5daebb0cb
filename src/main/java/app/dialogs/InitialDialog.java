/*
 * Builds a startup dialog that cannot be cancelled. Its first page holds two checkboxes, and its
 * button swaps in a tip layout; the tip page's button closes the dialog and calls
 * MainActivity.onInitialDialogResult. The activity then reads the choices through
 * isAutoNewGameChecked and isDontShowAgainChecked. The views are looked up only in the show
 * listener, so both getters return false until show() has run.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import app.solitaire.SettingsStore;

import com.torvetro.solitario.R;
import com.torvetro.solitario.activities.MainActivity;

/**
 * Startup dialog that shows an initial page, then a tip page, and finally hands itself to the
 * activity through onInitialDialogResult.
 */
public class InitialDialog {
    private final AlertDialog dialog;

    private AppCompatCheckBox dontShowAgainCheckBox;
    private AppCompatCheckBox autoNewGameCheckBox;

    public InitialDialog(final MainActivity activity, final SettingsStore settingsStore) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Dialogo);
        builder.setView(R.layout.dialogo_inicial);
        // Back and outside taps cannot close it, so leaving always goes through the tip page's
        // button and onInitialDialogResult.
        builder.setCancelable(false);

        dialog = builder.create();
        dialog.setOnShowListener(di -> onDialogShown(settingsStore, activity, di));
    }

    private void onDialogShown(final SettingsStore settingsStore, final MainActivity activity, DialogInterface di) {
        // These references are kept after setContentView replaces the page, so the getters later
        // read the state these views held when the first page was left.
        dontShowAgainCheckBox = dialog.findViewById(R.id.dialogo_inicial_checkbox);
        autoNewGameCheckBox = dialog.findViewById(R.id.dialogo_inicial_checkbox_auto_nueva_partida);
        if (autoNewGameCheckBox != null) {
            // The auto new game box starts from the stored deal-on-start setting, while the
            // don't-show-again box is not preset here.
            autoNewGameCheckBox.setChecked(settingsStore.getDealOnStart());
        }

        Button dialogButton = dialog.findViewById(R.id.dialogo_inicial_boton);
        if (dialogButton != null) {
            dialogButton.setOnClickListener(new View.OnClickListener() {
                private void onTipDismissed(final MainActivity activity, View v) {
                    // Dismiss first, then report, so the activity handles the result with the
                    // dialog already closed.
                    dialog.dismiss();
                    activity.onInitialDialogResult(InitialDialog.this);
                }

                @Override
                public void onClick(View v) {
                    // Replace the initial content with the tip layout
                    dialog.setContentView(R.layout.dialogo_consejo);

                    Button tipButton = dialog.findViewById(R.id.dialogo_consejo_boton);
                    if (tipButton != null) {
                        tipButton.setOnClickListener(v2 -> onTipDismissed(activity, v2));
                    }
                }
            });
        }
    }

    public boolean isAutoNewGameChecked() {
        if (autoNewGameCheckBox == null) {
            return false;
        } else {
            return autoNewGameCheckBox.isChecked();
        }
    }

    public boolean isDontShowAgainChecked() {
        if (dontShowAgainCheckBox == null) {
            return false;
        } else {
            return dontShowAgainCheckBox.isChecked();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

}
