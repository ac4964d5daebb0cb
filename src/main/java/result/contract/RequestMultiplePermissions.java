/*
 * Requests several permissions in one launch and reports, per permission, whether it was granted.
 * createIntent stores the array under an extra key that parseResult reads back together with the
 * grant results. getSynchronousResult lets a caller skip the launch in some cases and returns null
 * in the others.
 */
package result.contract;

import android.content.Context;
import android.content.Intent;

import h3.h_2;
import h3.l_2;

import i3.w_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import v3.d_2;

public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final Intent createIntent(String[] input) {
            Intent putExtra = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            return putExtra;
        }
    }

    @Override
    public SynchronousResult<Map<String, Boolean>> getSynchronousResult(Context context, String[] input) {
        // An empty array is answered at once from w_2.d(), before any check runs.
        if (input.length == 0) {
            return new SynchronousResult<>(w_2.d());
        }
        boolean allGranted = true;
        for (String permission : input) {
            // The loop stops at the first permission whose check returns nonzero; a single such
            // permission is enough to return null.
            if (androidx.core.content.a_2.a(context, permission) != 0) {
                allGranted = false;
                break;
            }
        }
        // Only answers without launching when every permission is already granted
        SynchronousResult synchronousResult = null;
        if (allGranted) {
            int capacity = d_2.a(w_2.a(input.length), 16);
            // A LinkedHashMap keeps the input order, and each entry is built from the permission
            // paired with Boolean.TRUE.
            Map linkedHashMap = new LinkedHashMap<>(capacity);
            for (String str : input) {
                h_2 pair = l_2.a(str, Boolean.TRUE);
                linkedHashMap.put(pair.c(), pair.d());
            }
            synchronousResult = new SynchronousResult<>(linkedHashMap);
        }
        return synchronousResult;
    }

    @Override
    public Intent createIntent(Context context, String[] input) {
        return Companion.createIntent(input);
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        // Any result code other than -1 (Activity.RESULT_OK), such as a cancel, falls back to
        // w_2.d(), and so does a null Intent.
        if (resultCode != -1) {
            return w_2.d();
        }
        if (intent == null) {
            return w_2.d();
        }
        String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        // If either extra is missing, the same fallback is returned.
        if (grantResults != null && permissions != null) {
            Collection granted = new ArrayList<>(grantResults.length);
            for (int grantResult : grantResults) {
                // A grant result of 0 is PackageManager.PERMISSION_GRANTED; for example, results
                // [0, -1] become [true, false].
                granted.add(grantResult == 0);
            }
            // The permissions array and the granted list go together to helpers that build the
            // returned map.
            return w_2.g(i3.g_2.m(i3.a_2.d(permissions), granted));
        }
        return w_2.d();
    }
}
