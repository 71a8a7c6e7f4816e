/*
 * Lazily builds one SettingsDatabase shared by all callers, synchronizing on INSTANCE so that
 * concurrent first calls create it only once.
 */
package unnamed;

import android.content.Context;

public final class DatabaseSingleton {
    public SettingsDatabase database = null;
    public static final DatabaseSingleton INSTANCE = new DatabaseSingleton();

    public static SettingsDatabase getInstance(Context context) {
        SettingsDatabase result;
        DatabaseSingleton dataBaseContext = INSTANCE;
        synchronized (dataBaseContext) {
            if (dataBaseContext.database == null) {
                Context appCtx = context;
                // Only the first call's context is used, and its application context is preferred
                // when present.
                if (context.getApplicationContext() != null) {
                    appCtx = context.getApplicationContext();
                }
                dataBaseContext.database = new SettingsDatabase(appCtx);
            }
            result = dataBaseContext.database;
        }
        return result;
    }
}
