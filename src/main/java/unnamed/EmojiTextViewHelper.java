/*
 * Adds or removes emoji support on a TextView by editing its input filter array and by wrapping or
 * unwrapping its transformation method. The outer class always installs an ActiveHelper, which
 * forwards each call to a ConfiguredHelper only while the static androidx.emoji2.text.d.k is
 * non-null. Otherwise, filters pass through unchanged and only the enabled flag is recorded.
 * ConfiguredHelper keeps that flag, and both filterInputs and applyTransformation read it to
 * decide whether to add or strip emoji handling.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

public final class EmojiTextViewHelper {
    public final FilterHelper helper;

    public EmojiTextViewHelper(TextView textView) {
        this.helper = new ActiveHelper(textView);
    }

    public static class FilterHelper {
        public InputFilter[] filterInputs(InputFilter[] filters) {
            throw null;
        }

        public void updateTransform(boolean update) {
            throw null;
        }

        public void setEnabled(boolean enabled) {
            throw null;
        }
    }

    public static final class ActiveHelper extends FilterHelper {
        public final ConfiguredHelper inner;

        public ActiveHelper(TextView textView) {
            this.inner = new ConfiguredHelper(textView);
        }

        // Each call only takes effect once the emoji library instance exists
        @Override
        public final InputFilter[] filterInputs(InputFilter[] filters) {
            if (androidx.emoji2.text.d.k == null) {
                return filters;
            }
            return this.inner.filterInputs(filters);
        }

        @Override
        public final void updateTransform(boolean update) {
            if (androidx.emoji2.text.d.k == null) {
                return;
            }
            this.inner.updateTransform(update);
        }

        @Override
        public final void setEnabled(boolean enabled) {
            if (androidx.emoji2.text.d.k != null) {
                this.inner.setEnabled(enabled);
                return;
            }
            // Only the flag is recorded and the TextView is left alone; a later
            // updateTransform(true) or setEnabled, once the static is set, acts on this value.
            this.inner.enabled = enabled;
        }
    }

    public static final class ConfiguredHelper extends FilterHelper {
        public boolean enabled;
        public final EmojiInputFilter emojiFilter;
        public final TextView textView;

        public ConfiguredHelper(TextView textView) {
            this.textView = textView;
            this.enabled = true;
            this.emojiFilter = new EmojiInputFilter(textView);
        }

        @Override
        public final InputFilter[] filterInputs(InputFilter[] filters) {
            EmojiInputFilter emojiFilter = this.emojiFilter;
            int i;
            if (!this.enabled) {
                // Drop every emoji filter from the list
                SparseArray filterIndices = new SparseArray(1);

                // Any EmojiInputFilter counts here, not just this helper's own instance, and the
                // SparseArray records which indices to skip.
                for (i = 0; i < filters.length; ++i) {
                    InputFilter filter = filters[i];
                    if (filter instanceof EmojiInputFilter) {
                        filterIndices.put(i, filter);
                    }
                }

                if (filterIndices.size() == 0) {
                    return filters;
                } else {
                    // The remaining filters keep their original order, so [A, E, B] with E an
                    // emoji filter becomes [A, B].
                    InputFilter[] result = new InputFilter[filters.length - filterIndices.size()];
                    int index = 0;

                    for (i = 0; i < filters.length; ++i) {
                        if (filterIndices.indexOfKey(i) < 0) {
                            result[index++] = filters[i];
                        }
                    }

                    return result;
                }
            } else {
                // Append the emoji filter unless it is already present
                int filterCount = filters.length;

                // Presence is tested by identity with this helper's own filter, so a different
                // EmojiInputFilter instance does not stop the append. Otherwise the filter goes
                // last, turning [A] into [A, emojiFilter].
                for (i = 0; i < filterCount; ++i) {
                    if (filters[i] == emojiFilter) {
                        return filters;
                    }
                }

                InputFilter[] result = new InputFilter[filters.length + 1];
                System.arraycopy(filters, 0, result, 0, filterCount);
                result[filterCount] = emojiFilter;
                return result;
            }
        }

        @Override
        public final void updateTransform(boolean update) {
            if (update) {
                this.applyTransformation();
            }
        }

        @Override
        public final void setEnabled(boolean enabled) {
            // The flag is set first because applyTransformation and filterInputs both read it; the
            // filter array is then rebuilt from the view's current filters.
            this.enabled = enabled;
            this.applyTransformation();
            TextView textView = this.textView;
            textView.setFilters(this.filterInputs(textView.getFilters()));
        }

        public final void applyTransformation() {
            TextView textView = this.textView;
            TransformationMethod method = textView.getTransformationMethod();
            if (this.enabled) {
                // Password transformations are left unwrapped, and an existing emoji wrapper is
                // not wrapped a second time.
                if (!(method instanceof EmojiTransformationMethod)
                        && !(method instanceof PasswordTransformationMethod)) {
                    method = new EmojiTransformationMethod(method);
                }
            } else if (method instanceof EmojiTransformationMethod) {
                // Unwraps one level by taking back the method held in delegate.
                method = ((EmojiTransformationMethod) method).delegate;
            }
            textView.setTransformationMethod(method);
        }
    }
}
