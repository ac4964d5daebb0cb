/*
 * Pairs a model class with the l_2 function that ViewModelFactory calls, passing in the extras, to
 * create an instance of that class.
 */
package app.viewmodel;

import androidx.lifecycle.d0_2;

import app.viewmodel.a_2;

import r3.l_2;

import s3.g_2;

public final class ViewModelInitializer<T extends d0_2> {
    private final Class<T> modelClass;
    private final l_2<a_2, T> initializer;

    public ViewModelInitializer(Class<T> clazz, l_2<? super a_2, ? extends T> initializer) {
        g_2.e(clazz, "clazz");
        g_2.e(initializer, "initializer");
        this.modelClass = clazz;
        // This unchecked cast only narrows the wildcards; generics are erased, so nothing is
        // checked at run time.
        this.initializer = (l_2<a_2, T>) (l_2) initializer;
    }

    public final Class<T> getModelClass() {
        return modelClass;
    }

    public final l_2<a_2, T> getInitializer() {
        return initializer;
    }
}
