/*
 * Builds an a_2 whose a() contents start as a copy of another a_2's entries and grow through
 * putValue.
 */
package app.viewmodel;

import app.viewmodel.a_2;

import s3.g_2;

public final class ExtrasBuilder extends a_2 {
    public ExtrasBuilder(a_2 initialExtras) {
        g_2.e(initialExtras, "initialExtras");
        a().putAll(initialExtras.a());
    }

    public ExtrasBuilder(a_2 initialExtras, int mask, s3.e_2 marker) {
        // Bit 1 of mask picks a_2.a_3.b over initialExtras; the no-argument constructor passes 1.
        this((mask & 1) != 0 ? a_2.a_3.b : initialExtras);
    }

    public ExtrasBuilder() {
        this(null, 1, null);
    }

    public final <T> void putValue(a_2.b_2<T> key, T value) {
        g_2.e(key, "key");
        a().put(key, value);
    }

}
