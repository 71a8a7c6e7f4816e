package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Gives the screens the language chosen in the user settings: "languageID" in the CommonPrefs
 * preferences, by position 0 = the device's language, 1 = English, 2 = Russian, 3 = Ukrainian,
 * 4 = Bengali (the order of the settings' language list).
 */
public final class ContextLocaleHelper {
    public static final String PREFS = "CommonPrefs";
    public static final String KEY_LANGUAGE = "languageID";
    public static final String[] LANGUAGES = {"", "en", "ru", "uk", "bn"};

    /** The chosen language, or null for the device's own. */
    public static Locale getLocale(Context context) {
        int languageID = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_LANGUAGE, 0);
        if (languageID <= 0 || languageID >= LANGUAGES.length) return null;
        return new Locale(LANGUAGES[languageID]);
    }

    /** For attachBaseContext: the base context, seen in the chosen language. */
    public static Context wrap(Context base) {
        Locale locale = getLocale(base);
        if (locale == null) return base;
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }

    public static Context wrapContext(Context base) {
        return wrap(base);
    }

    /** Puts the chosen language into the context's resources again, e.g. after a configuration change. */
    public static void applyLocale(Context context) {
        Locale locale = getLocale(context);
        if (locale == null) return;
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void updateLocale(Context context) {
        applyLocale(context);
    }

    public static void refreshLocale(Context context) {
        applyLocale(context);
    }
}
