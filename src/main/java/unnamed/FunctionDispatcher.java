/*
 * ValueMapper that chooses its action by kind and takes one stored argument plus one call
 * argument. Kind 0 reads dependent IDs from a database, kind 1 hands a Bundle and a String to
 * MqttAndroidClient.a, and any other kind stores its input in a ResultHolder. Any Throwable goes
 * back to the caller unchanged.
 */
package unnamed;

import android.os.Bundle;

import info.mqtt.android.service.MqttAndroidClient;

import java.util.ArrayList;

public final class FunctionDispatcher implements ValueMapper {

    public final int kind;

    public final Object argument;

    public FunctionDispatcher(Object argument, int kind) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object p) {
        try {
            int kind = this.kind;
            Object arg = this.argument;
            switch (kind) {
                case 0:
                    String str = (String) arg;
                    Database db = (Database) p;
                    // Lists the work_spec_id of every dependency row whose prerequisite_id equals
                    // the stored string.
                    SqlStatement statement = db.prepare("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?");
                    ArrayList arrayList;
                    try {
                        // The string binds to the first placeholder. Column 0 of each row is
                        // collected until step() reports no more rows, so a prerequisite with no
                        // dependents gives an empty list.
                        statement.bindText(1, str);
                        arrayList = new ArrayList();
                        while (statement.step()) {
                            arrayList.add(statement.getText(0));
                        }
                    } finally {
                        // The statement is closed in finally, so it is released even when binding
                        // or stepping throws.
                        statement.close();
                    }
                    return arrayList;
                case 1:
                    return MqttAndroidClient.a((Bundle) arg, (String) p);
                default:
                    ResultHolder ref = (ResultHolder) arg;
                    ResultData it = (ResultData) p;
                    // This kind only records the result in the holder and returns Unit.
                    ref.result = it;
                    return Unit.INSTANCE;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
