/*
 * Creates d0_2 objects for a requested class from a fixed list of ViewModelInitializer entries. b
 * runs the initializer of each entry whose model class matches and returns the last result, or
 * throws IllegalArgumentException when that result is null. a delegates to f0_2.a.
 */
package app.viewmodel;

import androidx.lifecycle.d0_2;
import androidx.lifecycle.e0_2;
import androidx.lifecycle.f0_2;

import s3.g_2;

public final class ViewModelFactory implements e0_2.b_2 {
    private final ViewModelInitializer<?>[] initializers;

    public ViewModelFactory(final ViewModelInitializer<?>... viewModelInitializerArr) {
        g_2.e(viewModelInitializerArr, "initializers");
        this.initializers = viewModelInitializerArr;
    }

    @Override // androidx.lifecycle.e0_2.b_2
    public <T extends d0_2> T b(Class<T> cls, h0.a_2 extras) {
        T candidate;
        g_2.e(cls, "modelClass");
        g_2.e(extras, "extras");
        ViewModelInitializer<?>[] viewModelInitializerArr = this.initializers;
        int length = viewModelInitializerArr.length;

        // The last initializer registered for the class wins
        d0_2 viewModel = null;
        int i = 0;
        while (i < length) {
            ViewModelInitializer<?> viewModelInitializer = viewModelInitializerArr[i];
            i++;
            // Every matching entry is invoked, not just the last. With entries A1, B and A2 for
            // class A, both A1 and A2 run and A2's result is returned. A match whose result is not
            // a d0_2 resets the result to null.
            if (g_2.a(viewModelInitializer.getModelClass(), cls)) {
                Object created = ((ViewModelInitializer) viewModelInitializer).getInitializer().c(extras);
                if (created instanceof d0_2) {
                    candidate = (T) (d0_2) created;
                } else {
                    candidate = null;
                }
                viewModel = candidate;
            }
        }
        if (viewModel != null) {
            return (T) viewModel;
        }
        String name = cls.getName();
        throw new IllegalArgumentException("No initializer set for given class " + ((Object) name));
    }

    @Override // androidx.lifecycle.e0_2.b_2
    public d0_2 a(Class cls) {
        return f0_2.a(this, cls);
    }
}
