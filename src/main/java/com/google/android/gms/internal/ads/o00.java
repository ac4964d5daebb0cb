/*
 * Keeps a context and, when called, looks up a proxy object by class name through a helper and
 * hands the listener to it. Either of the two exception types caught is reported with a prefixed
 * message and does not propagate.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.RemoteException;

public final class o00 {
    private final Context a;

    public final void a(me0 listener) {
        try {
            if (false) {
                throw (RemoteException) null;
            }
            ((p00) qk0.b(this.a, "com.google.android.gms.ads.flags.FlagRetrieverSupplierProxy", n00.a)).r3(listener);
        } catch (pk0 e) {
            mk0.g("Could not load com.google.android.gms.ads.flags.FlagRetrieverSupplierProxy:".concat(String.valueOf(e.getMessage())));
        } catch (RemoteException e2) {
            mk0.g("Error calling setFlagsAccessedBeforeInitializedListener: ".concat(String.valueOf(e2.getMessage())));
        }
    }

    public o00(Context context) {
        this.a = context;
    }
}
