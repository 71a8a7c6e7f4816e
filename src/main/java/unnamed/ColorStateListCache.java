/*
 * Resource helpers: a process-wide cache of ColorStateList values, a callback base that posts
 * typeface delivery to the main thread, and a theme rebase shim. The cache maps a ThemeKey
 * (resources plus theme) to a SparseArray of entries indexed by resource id. Writes to it happen
 * under LOCK. Each entry also records the Configuration and a theme hash from when it was stored.
 * rebaseTheme calls Theme.rebase directly from API 29, and below that through a reflected method
 * that is looked up once.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;
import java.util.WeakHashMap;

public final class ColorStateListCache {
    public static final ThreadLocal<TypedValue> TYPED_VALUE_HOLDER = new ThreadLocal<>();

    /**
     * Keys are held weakly, so a key's entries can be dropped once nothing else refers to that
     * ThemeKey. Because ThemeKey overrides equals and hashCode, a new key with equal resources and
     * theme finds the same slot.
     */
    public static final WeakHashMap<ThemeKey, SparseArray<ColorStateListEntry>> CACHE = new WeakHashMap<>(0);
    public static final Object LOCK = new Object();

    /**
     * Adds a {@link android.content.res.ColorStateList} to the cache for the given {@code key} and
     * {@code resId} and {@code value}.
     */
    public static void addColorStateList(
        ThemeKey key, int resId, ColorStateList value, Resources.Theme theme) {
        // WeakHashMap and SparseArray are not thread-safe, so the get-or-create step and the
        // append both run under one lock.
        synchronized (LOCK) {
            SparseArray<ColorStateListEntry> entries = CACHE.get(key);
            if (entries == null) {
                entries = new SparseArray<>();
                CACHE.put(key, entries);
            }
            // SparseArray.append is a fast path for ascending ids. For an id that is not larger
            // than the last one, it falls back to put, so storing the same resId twice replaces
            // the earlier entry.
            entries.append(resId, new ColorStateListEntry(value, key.resources.getConfiguration(), theme));
        }
    }

    public static final class ThemeKey {
        public final Resources resources;
        public final Resources.Theme theme;

        public ThemeKey(Resources resources, Resources.Theme theme) {
            this.resources = resources;
            this.theme = theme;
        }

        @Override public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ThemeKey other = (ThemeKey) obj;
            // resources must be non-null because equals is called on it directly. theme may be
            // null, so two keys with equal resources and null themes are equal.
            return this.resources.equals(other.resources) && Objects.equals(this.theme, other.theme);
        }

        @Override public final int hashCode() {
            // The hash is built from the same two fields that equals compares, so keys that are
            // equal always land in the same bucket.
            return Objects.hash(this.resources, this.theme);
        }
    }

    public static final class ColorStateListEntry {
        public final int themeHash;
        public final ColorStateList colorStateList;
        public final Configuration configuration;

        public ColorStateListEntry(
            ColorStateList colorStateList,
            Configuration configuration,
            Resources.Theme theme) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
            // A null theme is recorded as hash 0.
            this.themeHash = theme == null ? 0 : theme.hashCode();
        }
    }
    /**
     * Subclasses implement onTypefaceLoaded. postResult wraps this callback in a
     * SetOnStateClickListener and posts it to the main looper, creating a new Handler on every
     * call.
     */
    public abstract static class TypefaceCallback {
        public abstract void onTypefaceLoaded(Typeface typeface);

        public final void postResult() {
            new Handler(Looper.getMainLooper())
                    .post(new SetOnStateClickListener(this));
        }
    }
    public static final class ThemeCompat {
        public static final class ThemeApi29 {
            public static void rebase2(Resources.Theme theme) {
                theme.rebase();
            }
        }

        /**
         * Callers can use this on any API level; the branch below picks the direct call or the
         * reflective path.
         */
        public static void rebaseTheme(Resources.Theme theme) {
            if (Build.VERSION.SDK_INT >= 29) {
                ThemeApi29.rebase2(theme);
            } else {
                // Before API 29 the hidden rebase() method is looked up once and called through reflection
                synchronized (RebaseReflection.LOCK) {
                    // REBASE_CHECKED limits the lookup to one attempt per process, even when it
                    // fails. After a failed lookup REBASE_METHOD stays null, and every later call
                    // does nothing.
                    if (!RebaseReflection.REBASE_CHECKED) {
                        try {
                            RebaseReflection.REBASE_METHOD = Resources.Theme.class.getDeclaredMethod("rebase");
                            // setAccessible is needed because the looked-up method is not public
                            // API.
                            RebaseReflection.REBASE_METHOD.setAccessible(true);
                        } catch (NoSuchMethodException e) {
                            Log.i(
                                "ResourcesCompat",
                                "Failed to retrieve rebase() method",
                                e);
                        }
                        RebaseReflection.REBASE_CHECKED = true;
                    }
                    if (RebaseReflection.REBASE_METHOD != null) {
                        try {
                            RebaseReflection.REBASE_METHOD.invoke(theme);
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            Log.i("ResourcesCompat", "Failed to invoke rebase() method via reflection", e);
                            // Clearing the method after a failed invoke turns all later calls
                            // below API 29 into no-ops, because REBASE_CHECKED stays true.
                            RebaseReflection.REBASE_METHOD = null;
                        }
                    }
                }
            }
        }
        /**
         * State shared by every rebaseTheme call below API 29. Both mutable fields are read and
         * written only while LOCK is held.
         */
        public static final class RebaseReflection {
            public static Method REBASE_METHOD;
            public static boolean REBASE_CHECKED;
            public static final Object LOCK = new Object();
        }

    }
}
