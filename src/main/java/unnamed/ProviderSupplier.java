/*
 * Builds one of three objects from the stored databaseExecutor, chosen by kind. Kind 0 opens an
 * in-memory SQLite connection from a ConnectionConfig.Factory, and kind 1 delegates to
 * MqMessageDatabase_Impl.e. Any other kind wraps a WorkDatabase_Impl in a new WorkDatabaseDao. The
 * object's type must match its kind's cast, or create throws ClassCastException.
 */
package unnamed;

import androidx.work.impl.WorkDatabase_Impl;

import info.mqtt.android.service.room.MqMessageDatabase_Impl;

public final class ProviderSupplier implements Action {
    // Selects which object create() builds from databaseExecutor.
    public final int kind;
    public final Object databaseExecutor;

    public ProviderSupplier(Object obj, int i) {
        this.kind = i;
        this.databaseExecutor = obj;
    }

    @Override
    public final Object create() {
        int i = this.kind;
        Object obj = this.databaseExecutor;
        switch (i) {
            case 0:
                return ((ConnectionConfig.Factory) obj).open(":memory:");
            case 1:
                return MqMessageDatabase_Impl.e((MqMessageDatabase_Impl) obj);
            default:
                WorkDatabase_Impl workDatabase_Impl = (WorkDatabase_Impl) obj;
                return new WorkDatabaseDao(workDatabase_Impl);
        }
    }
}
