/*
 * Stateless singleton handler that ignores its map, casts the target, passes a message string on,
 * and sets visibility 0 (visible) on what the target returns.
 */
package com.google.android.gms.internal.ads;

import java.util.Map;

public final class ll1 implements n40 {
    public static final ll1 a = new ll1();

    @Override
    public final void a(Object target, Map map) {
        sq0 host = (sq0) target;
        mk0.b("Show native ad policy validator overlay.");
        host.N().setVisibility(0);
    }

    private ll1() {
    }
}
