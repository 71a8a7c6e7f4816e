/*
 * Bundles three operations behind one Function1, fixed by kind at construction. Kind 0 formats a
 * map entry as its key, " : " and its value, and kind 1 forwards a Database to PingDao_Impl.c. Any
 * other kind counts matching rows of the workspec table through a prepared statement.
 */
package unnamed;

import info.mqtt.android.service.room.PingDao_Impl;

import java.util.Arrays;
import java.util.Map;

public final class MultiFunction implements Function1 {

    // Selects which operation invoke() performs.
    public final int kind;

    public MultiFunction(int i) {
        this.kind = i;
    }


    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Map.Entry entry = (Map.Entry) obj;
                entry.getClass();
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                StringBuilder concatBuilder = MiscUtils.concatBuilder(key, " : ");
                // Object arrays are expanded element by element, e.g. {1, 2} becomes "[1, 2]",
                // while other values are appended via their own string form.
                if (value instanceof Object[]) {
                    value = Arrays.toString((Object[]) value);
                    value.getClass();
                }
                return concatBuilder.append(value).toString();
            case 1:
                return PingDao_Impl.c((Database) obj);
            default:
                Database database = (Database) obj;
                database.getClass();
                // Counts work specs with non-empty content_uri_triggers whose state is not 2, 3 or
                // 5.
                SqlStatement sqlStatement = database.prepare("Select COUNT(*) FROM workspec WHERE LENGTH(content_uri_triggers)<>0 AND state NOT IN (2, 3, 5)");
                int count;
                try {
                    // A query that returns no row yields 0, and the finally block closes the
                    // statement even if stepping or reading fails.
                    count = sqlStatement.step() ? (int) sqlStatement.getLong(0) : 0;
                } finally {
                    sqlStatement.close();
                }
                return count;

        }
    }
}
