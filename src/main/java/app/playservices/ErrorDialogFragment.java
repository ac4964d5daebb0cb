/*
 * Shows a caller-supplied Dialog inside a framework DialogFragment and forwards cancellation to an
 * optional listener. The dialog can only be set through newInstance. onCreateDialog hands the
 * dialog to the framework, and onCancel relays the cancel event.
 */
package app.playservices;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.core.util.Preconditions;

public class ErrorDialogFragment extends DialogFragment {
  private Dialog dialog = null;
  private DialogInterface.OnCancelListener cancelListener = null;
  private Dialog defaultDialog = null;

  public static ErrorDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
    ErrorDialogFragment fragment = new ErrorDialogFragment();
    // A null dialog fails here with the given message, before anything is stored on the fragment.
    Dialog safeDialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
    // Listeners already on the dialog are cleared, so a cancel reaches the caller only through
    // cancelListener in onCancel.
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
    // The field is null when the fragment was built without newInstance, as when the framework
    // recreates it through the no-argument constructor. In that case the fragment stops showing a
    // dialog and returns a blank AlertDialog, which is built once and reused. getActivity() must
    // be non-null at that point.
    if (resultDialog == null) {
      setShowsDialog(false);
      if (this.defaultDialog == null) {
        this.defaultDialog = new AlertDialog.Builder(Preconditions.checkNotNull(getActivity())).create();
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
  public void show(FragmentManager manager, String tag) {
    super.show(manager, tag);
  }
}
