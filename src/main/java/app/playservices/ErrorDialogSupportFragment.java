/*
 * Does the same job for the androidx DialogFragment. It holds a caller-supplied Dialog, returns it
 * from onCreateDialog and relays cancel events to an optional listener.
 */
package app.playservices;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.common.Checks;

public class ErrorDialogSupportFragment extends DialogFragment {
  private Dialog dialog = null;
  private DialogInterface.OnCancelListener cancelListener = null;
  private Dialog defaultDialog = null;

  public static ErrorDialogSupportFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
    ErrorDialogSupportFragment fragment = new ErrorDialogSupportFragment();
    // A null dialog is rejected with this message, and the dialog's existing cancel and dismiss
    // listeners are cleared so that only cancelListener sees a cancel.
    Dialog safeDialog = Checks.checkNotNullWithMessage(dialog, "Cannot display null dialog");
    safeDialog.setOnCancelListener(null);
    safeDialog.setOnDismissListener(null);
    fragment.dialog = safeDialog;
    if (cancelListener != null) {
      fragment.cancelListener = cancelListener;
    }
    return fragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog resultDialog = this.dialog;
    // With no stored dialog, as after recreation through the no-argument constructor, it calls
    // N1(false) and returns a blank AlertDialog created once from t(), which must be non-null.
    if (resultDialog == null) {
      N1(false);
      if (this.defaultDialog == null) {
        this.defaultDialog = new AlertDialog.Builder(Checks.checkNotNull(t())).create();
      }
      resultDialog = this.defaultDialog;
    }
    return resultDialog;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    if (this.cancelListener != null) {
      this.cancelListener.onCancel(dialog);
    }
  }

  @Override
  public void P1(androidx.fragment.app.n_2 manager, String tag) {
    super.P1(manager, tag);
  }
}
