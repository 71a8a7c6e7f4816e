/*
 * Adapts an Android LocaleList to LocaleListCompat by forwarding each call to the wrapped list.
 * equals accepts any LocaleListCompat and compares its getLocaleList result with the wrapped list
 * through LocaleListUtils, while hashCode uses the wrapped list's own hash.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleListCompat {
    public final LocaleList localeList;

    public LocaleListWrapper(Object data) {
        // The argument must be a LocaleList; anything else throws ClassCastException here.
        this.localeList = (LocaleList) data;
    }

    @Override
    public final String toLanguageTags() {
        return this.localeList.toLanguageTags();
    }

    @Override
    public final Object getLocaleList() {
        return this.localeList;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof LocaleListCompat)) {
            return false;
        }
        return LocaleListUtils.equalsLocale(((LocaleListCompat) other).getLocaleList(), localeList);
    }

    @Override
    public final Locale get(int index) {
        return this.localeList.get(index);
    }

    @Override
    public final int hashCode() {
        return this.localeList.hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return this.localeList.isEmpty();
    }

    @Override
    public final int size() {
        return this.localeList.size();
    }

    @Override
    public final String toString() {
        return this.localeList.toString();
    }
}
