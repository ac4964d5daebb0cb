/*
 * Adds or removes an emoji input filter and wraps or unwraps the transformation method of a
 * TextView, with the strategy fixed at construction. The constructor flag picks EnabledHelper,
 * which acts directly, or DisabledHelper, which forwards to an inner EnabledHelper only when
 * isEmojiCompatUnavailable returns false and otherwise passes inputs through. The public methods
 * delegate to the chosen helper. EnabledHelper's flag decides between adding and removing, so it
 * must be set before filters and transformation are recomputed.
 */
package emoji.widget;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

public final class EmojiTextViewHelper {

    private final EmojiHelperBase helper;

    /**
     * The inner helper starts with its flag true, so once the check passes, getFilters and
     * wrapTransformationMethod add emoji handling unless setEnabled(false) was called.
     */
    private static class DisabledHelper extends EmojiHelperBase {

        private final EnabledHelper enabledHelper;

        DisabledHelper(TextView textView) {
            this.enabledHelper = new EnabledHelper(textView);
        }

        /**
         * Re-evaluated on every call, so the same helper can pass inputs through at first and
         * forward later.
         */
        private boolean isEmojiCompatUnavailable() {
            return !androidx.emoji2.text.e_2.h();
        }

        @Override
        InputFilter[] getFilters(InputFilter[] inputFilterArr) {
            return isEmojiCompatUnavailable() ? inputFilterArr : this.enabledHelper.getFilters(inputFilterArr);
        }

        @Override
        public boolean isEnabled() {
            return this.enabledHelper.isEnabled();
        }

        @Override
        void setAllCaps(boolean allCaps) {
            if (isEmojiCompatUnavailable()) {
                return;
            }
            this.enabledHelper.setAllCaps(allCaps);
        }

        /**
         * While unavailable, only the flag is recorded and the TextView is left alone; its filters
         * and transformation change only on a later forwarding call.
         */
        @Override
        void setEnabled(boolean enabled) {
            if (isEmojiCompatUnavailable()) {
                this.enabledHelper.setEnabledFlag(enabled);
            } else {
                this.enabledHelper.setEnabled(enabled);
            }
        }

        @Override
        TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            return isEmojiCompatUnavailable() ? transformationMethod : this.enabledHelper.wrapTransformationMethod(transformationMethod);
        }
    }

    private static class EnabledHelper extends EmojiHelperBase {

        private final TextView textView;

        private final EmojiInputFilter emojiInputFilter;

        private boolean enabled;

        EnabledHelper(TextView textView) {
            this.textView = textView;
            this.enabled = true;
            this.emojiInputFilter = new EmojiInputFilter(textView);
        }

        private InputFilter[] addEmojiInputFilterIfMissing(InputFilter[] inputFilterArr) {
            int length = inputFilterArr.length;
            for (InputFilter inputFilter : inputFilterArr) {
                // Compared by identity, so only this helper's own filter counts and one from
                // elsewhere does not stop another being appended. Example: [A, B] becomes [A, B,
                // E], while [A, E] comes back as the same array.
                if (inputFilter == this.emojiInputFilter) {
                    return inputFilterArr;
                }
            }
            InputFilter[] inputFilterArr2 = new InputFilter[inputFilterArr.length + 1];
            System.arraycopy(inputFilterArr, 0, inputFilterArr2, 0, length);
            inputFilterArr2[length] = this.emojiInputFilter;
            return inputFilterArr2;
        }

        private SparseArray<InputFilter> getEmojiInputFilterPositions(InputFilter[] inputFilterArr) {
            SparseArray<InputFilter> sparseArray = new SparseArray<>(1);
            for (int i = 0; i < inputFilterArr.length; i++) {
                if (inputFilterArr[i] instanceof EmojiInputFilter) {
                    sparseArray.put(i, inputFilterArr[i]);
                }
            }
            return sparseArray;
        }

        private InputFilter[] removeEmojiInputFilterIfPresent(InputFilter[] inputFilterArr) {
            SparseArray<InputFilter> positions = getEmojiInputFilterPositions(inputFilterArr);
            if (positions.size() == 0) {
                return inputFilterArr;
            }
            int length = inputFilterArr.length;
            // Removal matches by type, unlike adding, so every EmojiInputFilter is dropped
            // whichever helper made it. Example: [A, E, B] gives positions {1}, a new array of
            // length 2, and [A, B].
            InputFilter[] inputFilterArr2 = new InputFilter[inputFilterArr.length - positions.size()];
            int destination = 0;
            for (int source = 0; source < length; source++) {
                // A negative indexOfKey means no emoji filter sits at this index, so the entry is
                // kept in its original order.
                if (positions.indexOfKey(source) < 0) {
                    inputFilterArr2[destination] = inputFilterArr[source];
                    destination++;
                }
            }
            return inputFilterArr2;
        }

        private TransformationMethod unwrapForDisabled(TransformationMethod transformationMethod) {
            // Only one layer is unwrapped; any other method, including null, is returned as it is.
            return transformationMethod instanceof EmojiTransformationMethod ? ((EmojiTransformationMethod) transformationMethod).getOriginalTransformationMethod() : transformationMethod;
        }

        private TransformationMethod wrapForEnabled(TransformationMethod transformationMethod) {
            // An already wrapped method is returned unchanged, so repeated calls never nest
            // wrappers.
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return transformationMethod;
            }
            // Password fields are left unwrapped
            if (transformationMethod instanceof PasswordTransformationMethod) {
                return transformationMethod;
            }
            // A null method is wrapped too, because instanceof is false for null.
            return new EmojiTransformationMethod(transformationMethod);
        }

        private void updateFilters() {
            // Reads the view's current filters and writes back the adjusted array, so filters
            // others placed on the view are kept.
            this.textView.setFilters(getFilters(this.textView.getFilters()));
        }

        @Override
        InputFilter[] getFilters(InputFilter[] inputFilterArr) {
            return this.enabled ? addEmojiInputFilterIfMissing(inputFilterArr) : removeEmojiInputFilterIfPresent(inputFilterArr);
        }

        @Override
        public boolean isEnabled() {
            return this.enabled;
        }

        void setEnabledFlag(boolean enabled) {
            this.enabled = enabled;
        }

        void updateTransformationMethod() {
            TransformationMethod transformationMethod = wrapTransformationMethod(this.textView.getTransformationMethod());
            this.textView.setTransformationMethod(transformationMethod);
        }

        @Override
        void setAllCaps(boolean allCaps) {
            // Only turning all-caps on rewraps the current method; turning it off changes nothing.
            if (allCaps) {
                updateTransformationMethod();
            }
        }

        @Override
        void setEnabled(boolean enabled) {
            // The flag is set first because both updates below read it.
            this.enabled = enabled;
            updateTransformationMethod();
            updateFilters();
        }

        @Override
        TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            return this.enabled ? wrapForEnabled(transformationMethod) : unwrapForDisabled(transformationMethod);
        }
    }

    public EmojiTextViewHelper(TextView textView, boolean enabled) {
        androidx.core.util.e_2.g(textView, "textView cannot be null");
        // The flag picks the helper, not the starting state: either path ends up with an
        // EnabledHelper whose flag is true.
        this.helper = !enabled ? new DisabledHelper(textView) : new EnabledHelper(textView);
    }

    public InputFilter[] getFilters(InputFilter[] inputFilterArr) {
        return this.helper.getFilters(inputFilterArr);
    }

    public boolean isEnabled() {
        return this.helper.isEnabled();
    }

    public void setAllCaps(boolean allCaps) {
        this.helper.setAllCaps(allCaps);
    }

    public void setEnabled(boolean enabled) {
        this.helper.setEnabled(enabled);
    }

    public TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
        return this.helper.wrapTransformationMethod(transformationMethod);
    }

    /**
     * Each method throws NullPointerException through throw null; both subclasses override all
     * five.
     */
    static class EmojiHelperBase {

        InputFilter[] getFilters(InputFilter[] inputFilterArr) {
            throw null;
        }

        public boolean isEnabled() {
            throw null;
        }

        void setAllCaps(boolean allCaps) {
            throw null;
        }

        void setEnabled(boolean enabled) {
            throw null;
        }

        TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
            throw null;
        }
    }
}
